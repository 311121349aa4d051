/*
 * Generates a contract for the current Global.Orgao and Global.exercicio. The constructor fills
 * one combo with CONTABIL_FATURAMENTO rows joined to their CONTABIL_OBRA, fills another with
 * CONTABIL_CONTRATO_MODELO templates, and proposes the next free contract number. The button
 * checks that the number is unused, reads the chosen template's bytes, runs them through
 * GerarContratoParser.substituirTags and shows them in a modal DlgEditor whose save action
 * replaces the shared bytes field. Those bytes are stored with new CONTABIL_CONTRATO and
 * CONTABIL_CONTRATO_ARQUIVO rows in one transaction, which is committed and then handed to a
 * ContratoCad panel in a second dialog.
 */
package contabil.contrato;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;
import componente.EddyFormattedTextField;
import componente.Util;

import comum.cadastro.ContratoCad;

import contabil.Global;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

public class DlgGerarContrato extends JDialog {
   private Acesso acesso;
   /**
    * Template content of the contract being generated: read from the database, replaced by the tag
    * substitution and again by the editor's save action, then reset to null when generation ends.
    */
   private byte[] bytes;

   /**
    * initComponents must run first because the fill methods add items to the combos it creates.
    * The fill methods and gerarIdContrato all query through acesso, so they run after it is
    * assigned.
    */
   public DlgGerarContrato(Acesso acesso) {
      super(Global.principal, true);
      initComponents();
      this.acesso = acesso;

      preencherFaturamentos();
      preencherModelos();

      setLocationRelativeTo(null);
      gerarIdContrato();
   }

   /**
    * Combo entry pairing a database id with the text the combo displays, since toString returns
    * descricao.
    */
   private class Id {
      public int id;
      public String descricao;

      public Id(int id, String descricao) {
         this.id = id;
         this.descricao = descricao;
      }

      /**
       * Equality looks only at id, so setFaturamento can pass an Id whose descricao is null and
       * JComboBox.setSelectedItem still matches the listed entry through equals.
       */
      @Override
      public boolean equals(Object obj) {
         return id == ((Id) obj).id;
      }

      /**
       * Derived from id alone to stay consistent with equals; for id 3 it gives 83 * 5 + 3 = 418.
       */
      @Override
      public int hashCode() {
         int hash = 5;
         hash = 83 * hash + this.id;
         return hash;
      }

      @Override
      public String toString() {
         return descricao;
      }
   }

   /**
    * Contract ids are read as a four-digit sequence followed by four characters compared with
    * Global.exercicio. The query takes the highest sequence among this órgão's ids for the
    * exercise, and one is added before padding back to four digits, so a highest prefix of "0007"
    * yields "0008" followed by the exercise. A failure is only printed, and the field keeps
    * whatever initComponents left in it.
    */
   private void gerarIdContrato() {
      String sql = "select max(substring(ID_CONTRATO from 1 for 4)) from CONTABIL_CONTRATO where substring(ID_CONTRATO from 5 for 4) = '" + Global.exercicio + "' and ID_CONTRATO <> '' and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
      try {
         Vector<Object[]> v = acesso.getVector(sql);
         // An aggregate query returns one row with one column, the max prefix.
         int id_contrato = Util.extrairInteiro(v.get(0)[0]) + 1;
         txtContrato.setText(Util.formatarDecimal("0000", id_contrato) + Global.exercicio);
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Each entry shows the faturamento id, the obra's short description, the count of its
    * CONTABIL_FATURAMENTO_PARCELA rows and the obra value converted by Util.parseSqlToBrFloat. The
    * join matches órgão and exercise as well as obra id. The connection is closed in finally even
    * when reading fails.
    */
   private void preencherFaturamentos() {
      try {
         String sql =
             "select F.ID_FATURAMENTO, O.DESC_SUCINTA, (select count(*) from CONTABIL_FATURAMENTO_PARCELA P where P.ID_FATURAMENTO = F.ID_FATURAMENTO) as NUM_PARCELA, O.VALOR from CONTABIL_FATURAMENTO F\n" +
                 "inner join CONTABIL_OBRA O on O.ID_OBRA = F.ID_OBRA and O.ID_ORGAO = F.ID_ORGAO and O.ID_EXERCICIO = F.ID_EXERCICIO\n" +
                 "where F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and F.ID_EXERCICIO = " + Global.exercicio;

         EddyConnection c = acesso.novaTransacao();
         try {
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            while (rs.next())
               txtFaturamento.addItem(new Id(rs.getInt(1),
                                             rs.getInt(1) + " - " + rs.getString(2) + " - Num. parcelas: " + rs.getInt(3) + " - Valor: " + Util.parseSqlToBrFloat(rs.getDouble(4))));
         } finally {
            if (c != null)
               c.close();
         }
      } catch (Exception ex) {
         Util.erro("Falha ao preencher faturamentos.", ex);
      }
   }

   /**
    * Entries display the "id - NOME" text built by the query, while the Id keeps the numeric
    * ID_MODELO used later to fetch the template bytes.
    */
   private void preencherModelos() {
      try {
         String sql =
             "select F.ID_MODELO, F.ID_MODELO || ' - ' || F.NOME from CONTABIL_CONTRATO_MODELO F\n" +
                 "where F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

         EddyConnection c = acesso.novaTransacao();
         try {
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            while (rs.next())
               txtModelo.addItem(new Id(rs.getInt(1), rs.getString(2)));
         } finally {
            if (c != null)
               c.close();
         }
      } catch (Exception ex) {
         Util.erro("Falha ao preencher modelos.", ex);
      }
   }

   /**
    * Selects the faturamento with the given id and disables the combo so the user cannot change
    * it. It only works after the constructor has filled the combo.
    */
   public void setFaturamento(int id_faturamento) {
      txtFaturamento.setSelectedItem(new Id(id_faturamento, null));
      txtFaturamento.setEnabled(false);
   }

   /**
    * Every read and write shares transaction c, which stays open until alterarContrato returns so
    * the ContratoCad panel works on the same connection. Any exception, including the
    * RuntimeException from alterarContrato, ends in Util.erro.
    */
   private void gerarEvisualizarContrato() {
      try {
         EddyConnection c = acesso.novaTransacao();

         try {
            // The typed number goes through Util.desmascarar with "/ " before the comparison.
            String sql = "select count(ID_CONTRATO) from CONTABIL_CONTRATO where ID_CONTRATO = " + Util.quotarStr(Util.desmascarar("/ ", txtContrato.getText())) + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            rs.next();

            int qtde = rs.getInt(1);
            rs.getStatement().close();

            // Returns before anything is written; the finally block still clears bytes and closes
            // the connection.
            if (qtde != 0) {
               Util.mensagemAlerta("O contrato digitado já existe!");
               return;
            }

            // Both combos need a selection here, and the casts rely on every item being an Id.
            sql = "select MODELO from CONTABIL_CONTRATO_MODELO where ID_MODELO = " + ((Id) txtModelo.getSelectedItem()).id + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            rs = c.createEddyStatement().executeQuery(sql);
            rs.next();
            bytes = rs.getBytes(1);

            int id_faturamento = ((Id) txtFaturamento.getSelectedItem()).id;

            // Tags in the template are replaced by GerarContratoParser using a SubstituidorTag
            // built from this connection and the chosen faturamento id.
            bytes = GerarContratoParser.substituirTags(bytes, new SubstituidorTag(c, id_faturamento));

            DlgEditor edt = new DlgEditor(Global.principal, true);
            // The save action only swaps the bytes field, so the archive insert below stores what
            // the user last saved, or the substituted template if nothing was saved.
            edt.setSalvarAcao(new DlgEditor.Salvar() {
               public void salvar(byte[] rtfData) {
                  bytes = rtfData;
               }
            });
            edt.carregar(bytes);
            edt.setVisible(true);

            sql =
                "select ID_OBRA from CONTABIL_FATURAMENTO where ID_FATURAMENTO = " + id_faturamento;
            rs = c.createEddyStatement().executeQuery(sql);
            rs.next();
            int id_obra = rs.getInt("ID_OBRA");
            rs.getStatement().close();

            String id_contrato = Util.desmascarar("/ ", txtContrato.getText());
            sql = "insert into CONTABIL_CONTRATO (ID_CONTRATO, ID_ORGAO, OBJETO, ID_CONTRATACAO) values (?, ?, ?, ?)";
            PreparedStatement ps = c.prepareStatement(sql);
            ps.setString(1, id_contrato);
            ps.setString(2, Global.Orgao.id);
            // id_obra is padded to eight digits (12 becomes "00000012") and then masked with
            // ####/#### for the OBJETO text.
            ps.setString(3, "Contrato referente à obra " + Util.mascarar("####/####", Util.formatarDecimal("00000000", id_obra) + "."));
            ps.setString(4, "3");
            ps.executeUpdate();

            // Subselect evaluated inside the insert: the next ID_ARQUIVO is the highest in the
            // whole table plus one, or 1 when the table is empty.
            String sql_arquivo = "(select coalesce(max(ID_ARQUIVO), 0) + 1 from CONTABIL_CONTRATO_ARQUIVO)";

            sql = "insert into CONTABIL_CONTRATO_ARQUIVO (ID_ARQUIVO, ID_CONTRATO, ARQUIVO, ULTIMA_MODIFICACAO, DESCRICAO) values (" + sql_arquivo + ", ?, ?, ?, ?)";
            ps = c.prepareStatement(sql);

            ps.setString(1, id_contrato);
            ps.setBytes(2, bytes);
            ps.setTimestamp(3, new Timestamp(new Date().getTime()));
            ps.setString(4, "Contrato gerado automaticamente");

            ps.executeUpdate();
            // Committed before alterarContrato so the new contract and its file are already stored
            // when the panel loads them.
            c.commit();

            alterarContrato(c, id_contrato);
         } finally {
            // Cleared on every exit so template content is not carried into the next run.
            bytes = null;
            if (c != null)
               c.close();
         }
      } catch (Exception ex) {
         Util.erro("Falha ao gerar contrato.", ex);
      }
   }

   /**
    * Shows the newly inserted contract in a ContratoCad panel inside a modal dialog that uses the
    * caller's transaction. The panel opens read-only only when COMPRA_PARAMETRO for the current
    * exercise and órgão holds "S" in CONTRATO_SOMENTE_LEITURA; a missing row or any other value
    * leaves it editable.
    */
   private void alterarContrato(EddyConnection transacao, String id_contrato) {
      final JDialog dlg = new JDialog();
      dlg.setModal(true);
      dlg.setTitle("Contrato");
      dlg.setSize(620, 500);
      dlg.setLocationRelativeTo(null);

      // When the panel signals completion, both its dialog and this generator dialog are disposed.
      Callback callback = new Callback() {
         public void acao() {
            dlg.dispose();
            DlgGerarContrato.this.dispose();
         }
      };

      boolean somenteLeitura = false;

      String sql = "select CONTRATO_SOMENTE_LEITURA \n" +
          " from COMPRA_PARAMETRO \n" +
          " where ID_EXERCICIO = " + Global.exercicio + "\n" +
          " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
      try {
         ResultSet qry = acesso.createEddyStatement().executeQuery(sql);
         if (qry.next()) {
            if (qry.getString(1) != null && qry.getString(1).equals("S")) {
               somenteLeitura = true;
            }
         }
         qry.getStatement().close();
      } catch (Exception ex) {
         // Wrapped so the failure reaches the catch in gerarEvisualizarContrato.
         throw new RuntimeException(ex);
      }

      // The contract id is passed quoted, inside a one-element array; btnIncluir is then hidden so
      // the panel handles only this generated contract.
      ContratoCad pnl =
          new ContratoCad(this.acesso, new String[]{Util.quotarStr(id_contrato)}, Global.Orgao.id, transacao, null, false, Global.Usuario.login, Global.exercicio, Global.validarDtHomologa, somenteLeitura);

      pnl.btnIncluir.setVisible(false);
      pnl.setCallback(callback);
      pnl.exibirArquivos();

      dlg.setContentPane(pnl);
      // Blocks until the modal dialog closes; only then does the caller's finally close the
      // transaction.
      dlg.setVisible(true);
   }

   private void initComponents() {
      jLabel1 = new JLabel();
      txtContrato = new EddyFormattedTextField();
      txtFaturamento = new JComboBox();
      jLabel2 = new JLabel();
      jButton1 = new JButton();
      jLabel3 = new JLabel();
      txtModelo = new JComboBox();

      setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      setTitle("Gerar contrato");
      jLabel1.setFont(new Font("Dialog", 0, 11));
      jLabel1.setText("Contrato:");

      txtContrato.setFont(new Font("Dialog",
                                   0,
                                   11));
      // The mask displays the eight-character id as sequence/exercise, matching the value
      // gerarIdContrato writes.
      txtContrato.setMask("####/####");
      txtFaturamento.setBackground(new Color(250,
                                             250,
                                             250));
      txtFaturamento.setFont(new Font("Dialog",
                                      0,
                                      11));
      jLabel2.setFont(new Font("Dialog", 0, 11));
      jLabel2.setText("Faturamento:");

      jButton1.setBackground(new Color(250, 250, 250));
      jButton1.setFont(new Font("Dialog", 0, 12));
      jButton1.setText("Gerar e visualizar");
      jButton1.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            jButton1ActionPerformed(evt);
         }
      });

      jLabel3.setFont(new Font("Dialog", 0, 11));
      jLabel3.setText("Modelo de contrato:");
      txtModelo.setBackground(new Color(250,
                                        250,
                                        250));
      txtModelo.setFont(new Font("Dialog",
                                 0,
                                 11));
      GroupLayout layout = new GroupLayout(getContentPane());
      getContentPane().setLayout(layout);
      layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                     .addGroup(layout.createSequentialGroup()
                                                   .addContainerGap()
                                                   .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)

                                                        .addComponent(txtModelo,
                                                             0,
                                                             561,
                                                             Short.MAX_VALUE)

                                                        .addComponent(jButton1,
                                                             GroupLayout.Alignment.TRAILING)

                                                        .addGroup(GroupLayout.Alignment.TRAILING,
                                                             layout.createSequentialGroup()

                                                             .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                      .addComponent(txtContrato,
                                                                           GroupLayout.PREFERRED_SIZE,
                                                                           88,
                                                                           GroupLayout.PREFERRED_SIZE)
                                                                      .addComponent(jLabel1)
                                                             )
                                                             .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)

                                                             .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                      .addComponent(jLabel2)
                                                                      .addComponent(txtFaturamento,
                                                                           0,
                                                                           461,
                                                                           Short.MAX_VALUE)
                                                             )
                                                        )
                                                        .addComponent(jLabel3)
                                                   )
                                                   .addContainerGap()
                                     )
      );
      layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                  .addGroup(layout.createSequentialGroup()
                                                .addContainerGap()
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                         .addComponent(jLabel1)
                                                         .addComponent(jLabel2)
                                                )
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)

                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)

                                                     .addComponent(txtContrato,
                                                          GroupLayout.PREFERRED_SIZE,
                                                          24,
                                                          GroupLayout.PREFERRED_SIZE)

                                                     .addComponent(txtFaturamento,
                                                          GroupLayout.PREFERRED_SIZE,
                                                          GroupLayout.DEFAULT_SIZE,
                                                          GroupLayout.PREFERRED_SIZE)
                                                )
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)

                                                .addComponent(jLabel3)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)

                                                .addComponent(txtModelo,
                                                     GroupLayout.PREFERRED_SIZE,
                                                     GroupLayout.DEFAULT_SIZE,
                                                     GroupLayout.PREFERRED_SIZE)

                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED,
                                                                 21,
                                                                 Short.MAX_VALUE)
                                                .addComponent(jButton1)
                                                .addContainerGap()
                                  )
      );
      pack();
   }

   private void jButton1ActionPerformed(ActionEvent evt) {
      gerarEvisualizarContrato();
   }

   private JButton jButton1;
   private JLabel jLabel1;
   private JLabel jLabel2;
   private JLabel jLabel3;
   private EddyFormattedTextField txtContrato;
   private JComboBox txtFaturamento;
   private JComboBox txtModelo;
}
