/*
 * Form that creates or edits one CNPJ account row of the current organ. The constructor picks
 * insert mode when the key is null and clears the fields, otherwise it fills them from the stored
 * row. The overridden hooks serve the parent's save: salvar validates the input, antesInserir
 * supplies the id outside SQL Server, camposExtrasInserir adds the organ, and aposInserir reports
 * the new CNPJ. Both save buttons call aplicar, then either reset the form for another record or
 * reset and close it; closing runs the callback set by the owning list.
 */
package contabil.contaCnpj;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.Util;

import contabil.Global;

import eddydata.modelo.ModeloCadastro;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class ContaCnpjCad extends ModeloCadastro
{

   private Acesso acesso;
   /**
    * Set by the owning list and run on every close, whether or not anything was saved.
    */
   private componente.Callback callback;
   /**
    * Uses the nested Callback type, not componente.Callback: it receives the unmasked CNPJ of a
    * row just inserted, and may stay null.
    */
   private Callback callbackNovoRegistro;
   private JButton btnCancelar;
   private JButton btnIncluir;
   private JButton btnSalvarFechar;
   private JLabel jLabel15;
   private JLabel jLabel16;
   private JLabel jLabel17;
   private JLabel jLabel8;
   private JPanel jPanel1;
   private JSeparator jSeparator5;
   private JSeparator jSeparator6;
   private JPanel pnlBaixo;
   private JPanel pnlCentro;
   private JPanel pnlCorpo;
   private JPanel pnlTopo;
   private EddyFormattedTextField txtCnpj;
   private EddyFormattedTextField txtIdContaCnpj;
   private EddyFormattedTextField txtNome;

   /**
    * Unlike componente.Callback, whose acao takes no argument, this acao is handed the CNPJ.
    */
   public static abstract class Callback
   {

      public abstract void acao(String cnpj);
   }

   public void setCallbackNovoRegistro(Callback callbackNovo)
   {
      this.callbackNovoRegistro = callbackNovo;
   }

   /**
    * A null chave_valor means insert; otherwise element 0 is the account number, and ID_CONTA_CNPJ
    * and ID_ORGAO are the key columns given to the parent.
    */
   public ContaCnpjCad(Acesso acesso, String[] chave_valor)
   {
      super(acesso, "CONTABIL_CONTA_CNPJ", new String[]
      {
         "ID_CONTA_CNPJ", "ID_ORGAO"
      }, chave_valor);
      this.acesso = acesso;
      initComponents();
      // setRoot needs pnlCorpo, which exists only after initComponents has run.
      this.setRoot(pnlCorpo);
      if (isInsercao())
      {
         Util.limparCampos(pnlCorpo);
      }
      else
      {
         // The id field has no column name, so it is filled by hand from the key before the named
         // fields are loaded.
         txtIdContaCnpj.setText(chave_valor[0]);
         inserirValoresCampos();
      }
   }

   public void setCallback(componente.Callback callback)
   {
      this.callback = callback;
   }

   private void novoRegistro()
   {
      // Sets the key to null, the same value the constructor gets for a new record, then empties
      // the fields and returns focus to the CNPJ box.
      this.setChaveValor(null);
      Util.limparCampos(pnlCorpo);
      txtCnpj.setEditable(true);
      txtCnpj.setFocusable(true);
      txtCnpj.requestFocus();
   }

   /**
    * Returns false when the current organ already has another row with the same CNPJ, on insert
    * and on edit.
    */
   public boolean unico()
   {
      String cnpj = Util.desmascarar(txtCnpj.getMask(), txtCnpj.getText());
      String sql = "";
      // On SQL Server the CNPJ is always compared as a quoted string.
      if (acesso.getSgbd().equals("sqlserver"))
      {
         sql = "SELECT COUNT(*) FROM CONTABIL_CONTA_CNPJ WHERE CNPJ = " + Util.quotarStr(cnpj) + " \n"
                 + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
      }
      else
      {
         // Elsewhere a digits-only CNPJ goes into the SQL unquoted, so 12345678000195 is compared
         // as a number, and any other text is quoted.
         String cnpjSql = cnpj.matches("\\d+") ? cnpj : Util.quotarStr(cnpj);
         sql = "SELECT COUNT(*) FROM CONTABIL_CONTA_CNPJ WHERE CNPJ = " + cnpjSql + "\n"
                 + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
      }

      // On edit the row itself is left out of the count.
      if (!isInsercao())
         sql += " AND ID_CONTA_CNPJ <> " + txtIdContaCnpj.getText();
      // Any count above zero means the CNPJ is already taken; a count of zero returns true.
      int qtd = acesso.getPrimeiroValorInt(acesso.getEddyConexao(), sql);
      if (qtd > 0)
         return false;
      return true;
   }

   @Override
   public boolean salvar()
   {
      // Checks run in this order and stop at the first failure with an alert: empty CNPJ, fewer
      // than 14 characters, already used in the organ, rejected by Util.cnpjValido, empty name. So
      // a 13-digit entry never reaches the database query, while a 14-digit one that cnpjValido
      // rejects is still counted first.
      if (Util.desmascarar(txtCnpj.getMask(), txtCnpj.getText()).trim().isEmpty())
      {
         Util.mensagemAlerta("Digite um CNPJ!");
         return false;
      }
      if (Util.desmascarar(txtCnpj.getMask(), txtCnpj.getText()).trim().length() < 14)
      {
         Util.mensagemAlerta("Digite um CNPJ válido. (possui 14 posições)");
         return false;
      }
      if (!unico())
      {
         Util.mensagemAlerta("Cnpj já está cadastrado!");
         return false;
      }
      if (!Util.cnpjValido(Util.desmascarar(txtCnpj.getMask(), txtCnpj.getText())))
      {
         Util.mensagemAlerta("Digite um CNPJ válido");
         return false;
      }
      if (txtNome.getText().trim().isEmpty())
      {
         Util.mensagemAlerta("Digite um nome!");
         return false;
      }
      return true;
   }

   @Override
   public void antesInserir()
   {
      // Only outside SQL Server is the id set here: the field gets its column name just now and
      // the next GEN_CONTA_CNPJ value as its text; on SQL Server its name stays empty.
      if (!acesso.getSgbd().equals("sqlserver"))
      {
         txtIdContaCnpj.setName("ID_CONTA_CNPJ");
         txtIdContaCnpj.setText(String.valueOf(Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_CONTA_CNPJ")));
      }
   }

   @Override
   protected void antesAlterar()
   {
   }

   @Override
   protected void aposAlterar()
   {

   }

   @Override
   protected void aposInserir()
   {
      // Passes the unmasked CNPJ of the inserted row to the listener, if one was set.
      if (callbackNovoRegistro != null)
         callbackNovoRegistro.acao(Util.desmascarar(txtCnpj.getMask(), txtCnpj.getText()));
   }

   @Override
   protected CampoValor[] camposExtrasInserir()
   {
      CampoValor[] out = null;
      // ID_ORGAO has no field on the form, so it is supplied here from Global.Orgao.id;
      // camposExtrasSalvar returns null and adds nothing.
      out = new CampoValor[1];
      out[0] = new CampoValor();
      out[0].setCampoValor("ID_ORGAO", Global.Orgao.id);
      return out;
   }

   @Override
   public CampoValor[] camposExtrasSalvar()
   {
      return null;
   }

   @Override
   public void fechar()
   {
      // The parent closes first, then the owner's callback runs, which in ContaCnpj removes this
      // form and reloads the grid.
      super.fechar();
      if (callback != null)
         callback.acao();
   }

   /**
    * This method is called from within the constructor to initialize the form.
    * WARNING: Do NOT modify this code. The content of this method is always
    * regenerated by the Form Editor.
    */
   @SuppressWarnings("unchecked")
   // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
   private void initComponents()
   {

      jPanel1 = new JPanel();
      pnlTopo = new JPanel();
      jLabel8 = new JLabel();
      jSeparator6 = new JSeparator();
      pnlCentro = new JPanel();
      pnlCorpo = new JPanel();
      jLabel15 = new JLabel();
      txtCnpj = new EddyFormattedTextField();
      jLabel16 = new JLabel();
      txtIdContaCnpj = new EddyFormattedTextField();
      txtNome = new EddyFormattedTextField();
      jLabel17 = new JLabel();
      pnlBaixo = new JPanel();
      jSeparator5 = new JSeparator();
      btnSalvarFechar = new JButton();
      btnCancelar = new JButton();
      btnIncluir = new JButton();

      // Any focus given to the form is passed on to the CNPJ box.
      addFocusListener(new java.awt.event.FocusAdapter()
      {
         @Override
         public void focusGained(java.awt.event.FocusEvent evt)
         {
            formFocusGained(evt);
         }
      });
      setLayout(new java.awt.BorderLayout());

      jPanel1.setLayout(new java.awt.BorderLayout());

      pnlTopo.setBackground(new java.awt.Color(250, 250, 250));

      jLabel8.setFont(new java.awt.Font("Dialog", 1, 11));
      jLabel8.setText("Dados do CNPJ");

      jSeparator6.setBackground(new java.awt.Color(238, 238, 238));
      jSeparator6.setForeground(new java.awt.Color(0, 102, 0));

      org.jdesktop.layout.GroupLayout pnlTopoLayout = new org.jdesktop.layout.GroupLayout(pnlTopo);
      pnlTopo.setLayout(pnlTopoLayout);
      pnlTopoLayout.setHorizontalGroup(
              pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
              .add(pnlTopoLayout.createSequentialGroup()
              .addContainerGap()
              .add(jLabel8)
              .addContainerGap(387, Short.MAX_VALUE))
              .add(jSeparator6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 479, Short.MAX_VALUE)
      );
      pnlTopoLayout.setVerticalGroup(
              pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
              .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
              .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
              .add(jLabel8)
              .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
              .add(jSeparator6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
      );

      jPanel1.add(pnlTopo, java.awt.BorderLayout.NORTH);

      pnlCentro.setBackground(new java.awt.Color(255, 255, 255));
      pnlCentro.setLayout(new java.awt.BorderLayout());

      pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));
      pnlCorpo.setFont(new java.awt.Font("Dialog", 1, 11));

      jLabel15.setFont(new java.awt.Font("Dialog", 1, 11));
      jLabel15.setText("CNPJ");

      txtCnpj.setFont(new java.awt.Font("Dialog", 0, 11));
      // The mask holds 14 digits, the length salvar requires after unmasking.
      txtCnpj.setMask("##.###.###/####-##");
      // CNPJ here and NOME below are the table's column names.
      txtCnpj.setName("CNPJ");

      jLabel16.setFont(new java.awt.Font("Dialog", 1, 11));
      jLabel16.setText("Número");

      txtIdContaCnpj.setEditable(false);
      txtIdContaCnpj.setFont(new java.awt.Font("Dialog", 0, 11));
      // Left without a column name; antesInserir names it only when it generates an id outside SQL
      // Server.
      txtIdContaCnpj.setName("");

      txtNome.setFont(new java.awt.Font("Dialog", 0, 11));
      txtNome.setName("NOME");

      jLabel17.setFont(new java.awt.Font("Dialog", 1, 11));
      jLabel17.setText("Nome");

      org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
      pnlCorpo.setLayout(pnlCorpoLayout);
      pnlCorpoLayout.setHorizontalGroup(
              pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
              .add(pnlCorpoLayout.createSequentialGroup()
              .addContainerGap()
              .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
              .add(jLabel16)
              .add(jLabel15)
              .add(jLabel17))
              .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
              .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
              .add(txtNome, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
              .add(pnlCorpoLayout.createSequentialGroup()
              .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
              .add(txtIdContaCnpj, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 77, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
              .add(txtCnpj, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 122, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
              .add(0, 283, Short.MAX_VALUE)))
              .addContainerGap())
      );
      pnlCorpoLayout.setVerticalGroup(
              pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
              .add(pnlCorpoLayout.createSequentialGroup()
              .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
              .add(jLabel16)
              .add(txtIdContaCnpj, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
              .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
              .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
              .add(jLabel15)
              .add(txtCnpj, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
              .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
              .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
              .add(jLabel17)
              .add(txtNome, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
              .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      );

      pnlCentro.add(pnlCorpo, java.awt.BorderLayout.CENTER);

      jPanel1.add(pnlCentro, java.awt.BorderLayout.CENTER);

      pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));

      jSeparator5.setBackground(new java.awt.Color(238, 238, 238));
      jSeparator5.setForeground(new java.awt.Color(0, 102, 0));

      btnSalvarFechar.setBackground(new java.awt.Color(204, 204, 204));
      btnSalvarFechar.setFont(new java.awt.Font("Dialog", 0, 11));
      btnSalvarFechar.setMnemonic('F');
      btnSalvarFechar.setText("Salvar & Fechar");
      btnSalvarFechar.addActionListener(new java.awt.event.ActionListener()
      {
         @Override
         public void actionPerformed(java.awt.event.ActionEvent evt)
         {
            btnSalvarFecharActionPerformed(evt);
         }
      });

      btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
      btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
      btnCancelar.setMnemonic('C');
      btnCancelar.setLabel("Cancelar");
      btnCancelar.addActionListener(new java.awt.event.ActionListener()
      {
         @Override
         public void actionPerformed(java.awt.event.ActionEvent evt)
         {
            btnCancelarActionPerformed(evt);
         }
      });

      btnIncluir.setBackground(new java.awt.Color(204, 204, 204));
      btnIncluir.setFont(new java.awt.Font("Dialog", 0, 11));
      btnIncluir.setMnemonic('O');
      btnIncluir.setText("Salvar & Novo");
      btnIncluir.addActionListener(new java.awt.event.ActionListener()
      {
         @Override
         public void actionPerformed(java.awt.event.ActionEvent evt)
         {
            btnIncluirActionPerformed(evt);
         }
      });

      org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
      pnlBaixo.setLayout(pnlBaixoLayout);
      pnlBaixoLayout.setHorizontalGroup(
              pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
              .add(jSeparator5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 479, Short.MAX_VALUE)
              .add(pnlBaixoLayout.createSequentialGroup()
              .addContainerGap()
              .add(btnIncluir)
              .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
              .add(btnSalvarFechar)
              .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
              .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
              .addContainerGap(150, Short.MAX_VALUE))
      );
      pnlBaixoLayout.setVerticalGroup(
              pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
              .add(pnlBaixoLayout.createSequentialGroup()
              .add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
              .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
              .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
              .add(btnSalvarFechar)
              .add(btnCancelar)
              .add(btnIncluir))
              .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      );

      jPanel1.add(pnlBaixo, java.awt.BorderLayout.SOUTH);

      add(jPanel1, java.awt.BorderLayout.CENTER);
   }// </editor-fold>                        

   private void formFocusGained(java.awt.event.FocusEvent evt)//GEN-FIRST:event_formFocusGained
   {//GEN-HEADEREND:event_formFocusGained
      txtCnpj.requestFocus();
   }//GEN-LAST:event_formFocusGained

   private void btnIncluirActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnIncluirActionPerformed
   {//GEN-HEADEREND:event_btnIncluirActionPerformed
      // On success the form is reset for the next record without closing; on failure an error is
      // shown only if the parent recorded a message.
      if (aplicar())
      {
         novoRegistro();
      }
      else if (this.getUltimaMsgErro() != null)
      {
         Util.erro("Falha ao salvar.", this.getUltimaMsgErro());
      }
   }//GEN-LAST:event_btnIncluirActionPerformed

   private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnCancelarActionPerformed
   {//GEN-HEADEREND:event_btnCancelarActionPerformed
      fechar();
   }//GEN-LAST:event_btnCancelarActionPerformed

   private void btnSalvarFecharActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnSalvarFecharActionPerformed
   {//GEN-HEADEREND:event_btnSalvarFecharActionPerformed
      if (aplicar())
      {
         // novoRegistro runs before fechar, so the form is already back in an empty insert state
         // when the owner's callback runs.
         novoRegistro();
         fechar();
      }
      else if (this.getUltimaMsgErro() != null)
      {
         Util.erro("Falha ao salvar.", this.getUltimaMsgErro());
      }

   }//GEN-LAST:event_btnSalvarFecharActionPerformed
}
