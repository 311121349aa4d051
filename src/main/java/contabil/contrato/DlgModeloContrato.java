/*
 * Lets the user list, create, edit and delete the CONTABIL_CONTRATO_MODELO templates of the
 * current Global.Orgao. A single transaction carries every read and write: it is opened in the
 * constructor and closed when the window closes. The list model holds ContratoModelo entries
 * mirroring the rows. Editing opens a DlgEditor extended with a Variaveis panel that inserts tags
 * at the cursor, and saving in that editor writes the template bytes and commits.
 */
package contabil.contrato;

import componente.Acesso;
import componente.EddyConnection;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.text.BadLocationException;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgModeloContrato extends HotkeyDialog {
   /**
    * Opened once per dialog and shared by all methods; formWindowClosed closes it.
    */
   private EddyConnection transacao;
   private Acesso acesso;

   /**
    * initComponents creates lstContrato, so it must run before preencherModelos fills its model.
    */
   public DlgModeloContrato(Frame parent, boolean modal, Acesso acesso) {
      super(parent, modal);
      initComponents();
      centralizar();

      transacao = acesso.novaTransacao();
      this.acesso = acesso;

      try {
         preencherModelos();
      } catch (SQLException ex) {
         Util.erro("Falha ao preencher modelos.", ex);
      }
   }

   /**
    * List entry whose toString pads the id to three digits, so id 7 named "Obra" shows as "007 -
    * Obra".
    */
   private class ContratoModelo {
      private int id_modelo;
      private String nome;

      public ContratoModelo(int id_modelo, String nome) {
         this.id_modelo = id_modelo;
         this.nome = nome;
      }

      public String toString() {
         return Util.formatarDecimal("000", id_modelo) + " - " + nome;
      }

      public int getId_modelo() {
         return id_modelo;
      }
   }

   /**
    * Appends one entry per template of the current órgão to the DefaultListModel installed in
    * initComponents; the cast depends on that model.
    */
   private void preencherModelos() throws SQLException {
      String sql =
          "select ID_MODELO, NOME from CONTABIL_CONTRATO_MODELO\n" +
              "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

      ResultSet rs = transacao.createEddyStatement().executeQuery(sql);

      DefaultListModel mdl = (DefaultListModel) lstContrato.getModel();

      while (rs.next())
         mdl.addElement(new ContratoModelo(rs.getInt(1), rs.getString(2)));

      rs.getStatement().close();
   }

   /**
    * A null from the input dialog means the user cancelled, so nothing happens; a blank name is
    * refused with an alert.
    */
   private void novoModelo() throws SQLException {
      String NOME = JOptionPane.showInputDialog(this, "Digite uma descrição para o novo modelo:", "Modelo", JOptionPane.INFORMATION_MESSAGE);
      if (NOME == null) return;

      String ID_ORGAO = Global.Orgao.id;
      if (NOME.trim().equals("")) {
         Util.mensagemAlerta("É necessário digitar uma descrição!");
         return;
      }

      String sql = "insert into CONTABIL_CONTRATO_MODELO (ID_MODELO, NOME, ID_ORGAO) values (?, ?, ?)";
      PreparedStatement ps = transacao.prepareStatement(sql);
      // The new id is one more than the highest ID_MODELO of this órgão, so an órgão's first
      // template gets 1; it is read on the same transaction that runs the insert.
      ResultSet rs = transacao.createEddyStatement().executeQuery("select coalesce(max(ID_MODELO), 0) + 1 from CONTABIL_CONTRATO_MODELO where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id));
      rs.next();

      int ID_MODELO = rs.getInt(1);
      rs.getStatement().close();

      ps.setInt(1, ID_MODELO);
      ps.setString(2, NOME);
      ps.setString(3, ID_ORGAO);

      ps.executeUpdate();
      ps.close();

      DefaultListModel mdl = (DefaultListModel) lstContrato.getModel();
      // The list is updated directly rather than reloaded from the database.
      mdl.addElement(new ContratoModelo(ID_MODELO, NOME));
   }

   /**
    * Loads the stored MODELO bytes of the given template into a modal editor. The anonymous
    * DlgEditor subclass hooks aoInstanciar to add a Variaveis panel whose inserir puts the
    * selected tag at the cursor with the formatting in effect there.
    */
   private void editar(int ID_MODELO) {
      try {
         DlgEditor edt =
             new DlgEditor(null, true) {
                @Override
                protected void aoInstanciar() {
                   // Captured so the Variaveis subclass can reach the editor's document and
                   // cursor.
                   final DlgEditor edt = this;

                   Variaveis v = new Variaveis() {
                      @Override
                      protected void inserir() {
                         try {
                            edt.doc.insertString(edt.getPosicaoDoCursor(), getTagSelecao(), edt.getInputAttributesDoCursor());
                         } catch (BadLocationException ex) {
                         }
                      }
                   };
                   pnlInferior.add(v);
                }
             };
         // Final copy so the anonymous save action can use the id.
         final int id = ID_MODELO;

         // Each save overwrites MODELO for this id and órgão and then commits the shared
         // transaction.
         edt.setSalvarAcao(new DlgEditor.Salvar() {
            public void salvar(byte[] rtfData) {
               String sql = "update CONTABIL_CONTRATO_MODELO set MODELO = ? where ID_MODELO = ? and ID_ORGAO = ?";

               try {
                  PreparedStatement ps = transacao.prepareStatement(sql);
                  ps.setBytes(1, rtfData);
                  ps.setInt(2, id);
                  ps.setString(3, Global.Orgao.id);

                  ps.executeUpdate();
                  transacao.commit();
               } catch (SQLException ex) {
                  Util.erro("Falha ao salvar modelo.", ex);
               }
            }
         });

         String sql = "select MODELO from CONTABIL_CONTRATO_MODELO where ID_MODELO = " + ID_MODELO + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
         ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
         rs.next();

         byte[] rtfData = rs.getBytes(1);

         edt.carregar(rtfData);
         edt.setVisible(true);
      } catch (Exception ex) {
         Util.erro("Falha ao carregar contrato.", ex);
      }
   }

   /**
    * Deletes the selected template of the current órgão after confirmation, then removes the same
    * entry from the list. With no selection it only shows an alert.
    */
   private void removerModelo() {
      Object vl;

      if ((vl = lstContrato.getSelectedValue()) != null) {
         if (Util.confirmado("Tem certeza que deseja excluir o modelo selecionado?")) {
            int ID_MODELO = ((ContratoModelo) vl).getId_modelo();

            String sql = "delete from CONTABIL_CONTRATO_MODELO where ID_MODELO = " + ID_MODELO + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            acesso.executarUpdate(transacao, sql);

            ((DefaultListModel) lstContrato.getModel()).removeElement(vl);
         }
      } else
         Util.mensagemAlerta("Selecione um item!");
   }

   private void initComponents() {
      jScrollPane1 = new JScrollPane();
      lstContrato = new JList();
      jButton1 = new JButton();
      jButton2 = new JButton();
      jButton3 = new JButton();
      jButton4 = new JButton();

      setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      setTitle("Modelos de contratos");
      addWindowListener(new WindowAdapter() {
         @Override
         public void windowClosed(WindowEvent evt) {
            formWindowClosed(evt);
         }
      });
      lstContrato.setFont(new Font("Dialog", 0, 11));
      // Installed here because the other methods cast the list's model to DefaultListModel.
      lstContrato.setModel(new DefaultListModel());
      jScrollPane1.setViewportView(lstContrato);

      jButton1.setFont(new Font("Dialog", 0, 11));
      jButton1.setText("Novo");
      jButton1.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            jButton1ActionPerformed(evt);
         }
      });

      jButton2.setFont(new Font("Dialog", 0, 11));
      jButton2.setText("Editar");
      jButton2.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            jButton2ActionPerformed(evt);
         }
      });

      jButton3.setFont(new Font("Dialog", 0, 11));
      jButton3.setText("Remover");
      jButton3.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            jButton3ActionPerformed(evt);
         }
      });

      jButton4.setFont(new Font("Dialog", 0, 11));
      jButton4.setText("Fechar");
      jButton4.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            jButton4ActionPerformed(evt);
         }
      });

      GroupLayout layout = new GroupLayout(getContentPane());
      getContentPane().setLayout(layout);
      layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, layout.createSequentialGroup().addContainerGap().add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 228, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.LEADING).add(jButton1, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE).add(jButton2, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE).add(jButton3, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE).add(jButton4, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)).addContainerGap()));
      layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(jButton1).addPreferredGap(LayoutStyle.RELATED).add(jButton2).addPreferredGap(LayoutStyle.RELATED).add(jButton3).addPreferredGap(LayoutStyle.RELATED, 282, Short.MAX_VALUE).add(jButton4)).add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 382, Short.MAX_VALUE)).addContainerGap()));
      pack();
   }

   /**
    * Editing needs a selected entry, whose ContratoModelo supplies the id.
    */
   private void jButton2ActionPerformed(ActionEvent evt) {
      Object vl;

      if ((vl = lstContrato.getSelectedValue()) != null) {
         editar(((ContratoModelo) vl).getId_modelo());
      } else
         Util.mensagemAlerta("Selecione um item!");
   }

   private void jButton3ActionPerformed(ActionEvent evt) {
      removerModelo();
   }

   private void jButton1ActionPerformed(ActionEvent evt) {
      try {
         novoModelo();
      } catch (SQLException ex) {
         Util.erro("Falha ao inserir novo modelo.", ex);
      }
   }

   private void jButton4ActionPerformed(ActionEvent evt) {
      dispose();
   }

   /**
    * Both the Fechar button and the window close box dispose the dialog and fire this, so the
    * transaction is closed either way.
    */
   private void formWindowClosed(WindowEvent evt) {
      try {
         transacao.close();
      } catch (SQLException ex) {
         ex.printStackTrace();
      }
   }

   private JButton jButton1;
   private JButton jButton2;
   private JButton jButton3;
   private JButton jButton4;
   private JScrollPane jScrollPane1;
   private JList lstContrato;
}
