/*
 * Holds the edit form for one CONTABIL_PUBLICA_DECRETO row, built on ModeloCadastro, which
 * receives the table, its key column and the key of the row to edit (null for a new row). The
 * constructor builds the Swing fields and names each one after a column, then either clears them
 * for an insert or loads the stored row for an edit. salvar checks the decree, both dates and
 * uniqueness, stopping at the first failure with an alert. camposExtrasInserir supplies a
 * generated key for inserts when the database is not SQL Server. Both save buttons go through
 * aplicar, and closing runs the caller's callback so the list screen can take the form away.
 */
package contabil.decreto;

import componente.Acesso;
import componente.CampoValor;
import componente.Util;

import contabil.Global;

import eddydata.modelo.ModeloCadastro;

public class DecretoPublicaCad extends ModeloCadastro {

    /**
     * Used by unico for the duplicate count and by camposExtrasInserir for the key generator.
     */
    private Acesso acesso;
    /**
     * Key of the row being edited; unico reads element 0 of it only in edit mode, where it is
     * non-null.
     */
    private String[] chave_valor;
    /**
     * Written with its package because the nested Callback class below shadows the simple name
     * inside this class.
     */
    private componente.Callback callback;
    private Callback callbackNovoRegistro;

    /**
     * A callback that receives a String, unlike componente.Callback, whose acao takes no argument.
     */
    public static abstract class Callback {

        public abstract void acao(String conta);
    }

    public void setCallbackNovoRegistro(Callback c) {
        callbackNovoRegistro = c;
    }

    public DecretoPublicaCad(Acesso acesso, String[] chave_valor) {
        // The key column matches getChavePrimaria in DecretoPublica, so a key taken from the grid
        // selection identifies the same row here.
        super(acesso, "CONTABIL_PUBLICA_DECRETO", new String[]{"ID_PLUBLICA_DESCRETO"}, chave_valor);
        this.acesso = acesso;
        this.chave_valor = chave_valor;
        // initComponents must run first, because pnlCorpo and the fields it holds are created
        // there and are used by setRoot and by the clearing or loading below.
        initComponents();
        setRoot(pnlCorpo);
        // In insert mode the fields are emptied; otherwise the stored row's values are loaded into
        // them.
        if (isInsercao()) {
            Util.limparCampos(pnlCorpo);
        } else {
            inserirValoresCampos();
        }
    }

    /**
     * DecretoPublica sets this before showing the form; fechar runs it on every close, whether
     * after a save or a cancel.
     */
    public void setCallback(componente.Callback callback) {
        this.callback = callback;
    }

    /**
     * Dropping the key in the superclass makes the next save an insert, and clearing pnlCorpo
     * leaves the form ready for a new entry.
     */
    private void novoRegistro() {
        setChaveValor(null);
        Util.limparCampos(pnlCorpo);
        txtDecreto.setEditable(true);
    }

    /**
     * Duplicates are checked on insert and on edit. While editing, the row itself is left out, so a
     * row is never rejected as a duplicate of itself.
     */
    public boolean unico() {
        // The mask is removed so that only the digits are compared, e.g. "12345/2024" becomes
        // "123452024".
        String decreto = Util.desmascarar(txtDecreto.getMask(), txtDecreto.getText());
        String sql = "SELECT COUNT(*) FROM CONTABIL_PUBLICA_DECRETO WHERE ID_DECRETO = " + decreto;
        // On edit the row itself is left out of the count.
        if (!isInsercao()) {
            sql += " AND ID_PLUBLICA_DESCRETO <> " + chave_valor[0];
        }
        // The query returns a single value, the number of other rows holding this decree.
        int qtd = acesso.getPrimeiroValorInt(acesso.getEddyConexao(),sql);
        // Any count above zero means the decree already belongs to another row.
        if (qtd > 0) {
            return false;
        }
        return true;
    }

    @Override
    public boolean salvar() {
        // The checks run in order and the first failure shows its alert and returns false, so
        // later checks, including the database query in unico, run only when every field check
        // passes.
        if (Util.desmascarar(txtDecreto.getMask(), txtDecreto.getText()).trim().isEmpty()) {
            Util.mensagemAlerta("Digite um decreto!");
            return false;
        } else if (Util.desmascarar(txtDecreto.getMask(), txtDecreto.getText()).trim().length() < 9) {
            Util.mensagemAlerta("Verifique o decreto");
            return false;
        } else if (Util.desmascarar(txtData.getMask(), txtData.getText()).trim().isEmpty()) {
            Util.mensagemAlerta("Digite uma data!");
            return false;
        } else if (Util.getAno(Util.parseBrStrToDate(txtData.getText())) != Global.exercicio) {
            Util.mensagemAlerta("Verifique o exercicio da data!");
            return false;
        } else if (Util.desmascarar(txtPublicacao.getMask(), txtPublicacao.getText()).trim().isEmpty()) {
            Util.mensagemAlerta("Digite uma data de publicação!");
            return false;
        } else if (Util.getAno(Util.parseBrStrToDate(txtPublicacao.getText())) != Global.exercicio) {
            Util.mensagemAlerta("Verifique o exercicio da data de publicação!");
            return false;
        } else if (!unico()) {
            Util.mensagemAlerta("Descreto já cadastrado!");
            return false;
        }
        return true;
    }

    public CampoValor[] camposExtrasInserir() {
        // On SQL Server nothing extra is supplied; on any other database the key column gets a
        // value taken from the named generator.
        if (!acesso.getSgbd().equals("sqlserver")) {
            // Each call draws a new value from the generator.
            int idPublicaDecreto = Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_CONTABIL_PLUBLICA_DESCRETO");
            CampoValor[] campos = new CampoValor[6];
            // The generated number is sent as text for ID_PLUBLICA_DESCRETO, the key column given
            // to the superclass.
            campos[0] = new CampoValor(String.valueOf(idPublicaDecreto), "ID_PLUBLICA_DESCRETO");
            return campos;
        }
        return null;
    }

    @Override
    public void fechar() {
        // The superclass close runs before the callback, which in DecretoPublica removes this form
        // and reloads the grid.
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        pnlTopo = new javax.swing.JPanel();
        jLabel8 = new javax.swing.JLabel();
        jSeparator6 = new javax.swing.JSeparator();
        pnlCentro = new javax.swing.JPanel();
        pnlCorpo = new javax.swing.JPanel();
        txtDecreto = new componente.EddyFormattedTextField();
        jLabel5 = new javax.swing.JLabel();
        txtPublicacao = new componente.EddyFormattedTextField();
        jLabel9 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        txtData = new componente.EddyFormattedTextField();
        pnlBaixo = new javax.swing.JPanel();
        jSeparator5 = new javax.swing.JSeparator();
        btnSalvarFechar = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();
        btnIncluir = new javax.swing.JButton();

        // Whenever the form gains focus, focus moves on to the Data field.
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());

        jPanel1.setLayout(new java.awt.BorderLayout());

        pnlTopo.setBackground(new java.awt.Color(250, 250, 250));

        jLabel8.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel8.setText("Dados do Decreto");

        jSeparator6.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator6.setForeground(new java.awt.Color(0, 102, 0));

        org.jdesktop.layout.GroupLayout pnlTopoLayout = new org.jdesktop.layout.GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlTopoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel8)
                .addContainerGap(423, Short.MAX_VALUE))
            .add(jSeparator6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 530, Short.MAX_VALUE)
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

        txtDecreto.setFont(new java.awt.Font("Dialog", 1, 11));
        // The same mask DecretoPublica uses to show decrees, with the nine digit positions that
        // salvar requires.
        txtDecreto.setMask("#####/####");
        // The component is named after the column it edits; the two date fields below follow the
        // same rule.
        txtDecreto.setName("ID_DECRETO"); // NOI18N

        jLabel5.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel5.setText("Decreto:");

        txtPublicacao.setFont(new java.awt.Font("Dialog", 1, 11));
        txtPublicacao.setMask("##/##/####");
        txtPublicacao.setName("DT_PUBLICACAO"); // NOI18N

        jLabel9.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel9.setText("Data de publicação:");

        jLabel2.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel2.setText("Data:");

        txtData.setFont(new java.awt.Font("Dialog", 1, 11));
        txtData.setMask("##/##/####");
        txtData.setName("DATA"); // NOI18N

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Labels Decreto and Data share one column and their fields share the next; Data de
        // publicação and its field follow on the right.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel5)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(txtDecreto, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 92, Short.MAX_VALUE)
                    .add(txtData, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(18, 18, 18)
                .add(jLabel9, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 108, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtPublicacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 96, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(152, Short.MAX_VALUE))
        );
        // The first row holds Data and Data de publicação and the second row holds Decreto, so
        // txtData, which receives focus, is at the top.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(txtData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel9)
                    .add(txtPublicacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel5)
                    .add(txtDecreto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(77, Short.MAX_VALUE))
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
        btnSalvarFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setLabel("Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new java.awt.Color(204, 204, 204));
        btnIncluir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 530, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnIncluir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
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
    }// </editor-fold>//GEN-END:initComponents

    private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        txtData.requestFocus();
    }//GEN-LAST:event_formFocusGained

    /**
     * Salvar & Novo: on success the form stays open with empty fields in insert mode; on failure
     * the error dialog appears only when the superclass recorded a message.
     */
    private void btnIncluirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
        if (aplicar()) {
            novoRegistro();
        } else {
            if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }
    }//GEN-LAST:event_btnIncluirActionPerformed

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        // Cancel saves nothing, but fechar still runs the callback, so the list screen restores
        // itself.
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnSalvarFecharActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSalvarFecharActionPerformed
        // Salvar & Fechar: on success the form is reset and then closed, which runs the callback;
        // on failure it stays open and shows the error dialog only when a message was recorded.
        if (aplicar()) {
            novoRegistro();
            fechar();
        } else {
            if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }
    }//GEN-LAST:event_btnSalvarFecharActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnIncluir;
    private javax.swing.JButton btnSalvarFechar;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator6;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JPanel pnlTopo;
    private componente.EddyFormattedTextField txtData;
    private componente.EddyFormattedTextField txtDecreto;
    private componente.EddyFormattedTextField txtPublicacao;
    // End of variables declaration//GEN-END:variables
}
