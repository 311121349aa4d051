/*
 * Edits one CONTABIL_PLANO_CONTA_ANTERIOR row, linking a level-6 account of the previous exercise
 * (comboRegMimeRix) to one of the current exercise (combodRegPlanoAtual). The constructor builds
 * the widgets and fills both combos; in edit mode it also loads the stored values and reselects
 * the stored previous account. On save, salvar checks both selections and that the previous
 * account is not yet mapped in this exercise. The base class then writes the fields plus ID_PLANO
 * from camposExtrasSalvar, and ID_EXERCICIO from camposExtrasInserir. Closing runs the owner's
 * callback, which lets MimeRix swap its grid back in.
 */
package mimerix;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.Util;

import contabil.Global;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class MimeRixCad extends ModeloCadastro {

    private final Acesso acesso;
    /**
     * Key of the edited row, null when inserting; selecionarMimeRix reads its first entry to find
     * the stored account.
     */
    private final String[] chaveValor;
    /**
     * Owner's callback, run by fechar after the base class has closed the form.
     */
    private componente.Callback callback;
    private Callback callbackNovoRegistro;
    /**
     * First nine characters of the previous account loaded for editing; unico compares the current
     * choice against it. It stays null when the stored account is not found in the combo, so every
     * save of that record runs the duplicate query.
     */
    private String mimeRix;
    /**
     * True when the stored previous-plan account was found in the combo while editing; only then
     * is mimeRix set.
     */
    private boolean temNoPlano = false;

    /**
     * One-method callback that receives a string, unlike componente.Callback, whose acao takes no
     * argument. An instance is stored through setCallbackNovoRegistro.
     */
    public static abstract class Callback {

        public abstract void acao(String valor);
    }

    public void setCallbackNovoRegistro(Callback c) {
        this.callbackNovoRegistro = c;
    }

    public MimeRixCad(Acesso acesso, String[] chave_valor) {
        // The table and key column given here match MimeRix.getTabela and
        // MimeRix.getChavePrimaria, so a key picked in the grid opens the same row.
        super(acesso, "CONTABIL_PLANO_CONTA_ANTERIOR", new String[]{"ID_REGPLANO_ITEM"}, chave_valor);
        this.acesso = acesso;
        this.chaveValor = chave_valor;
        initComponents();
        // Combos must be filled before inserirValoresCampos and selecionarMimeRix, which
        // select items from them.
        this.preencherPlano();
        setRoot(pnlCorpo);
        // Insert mode clears the fields. Edit mode fills them from the stored row and then selects
        // the previous-plan combo separately through selecionarMimeRix, because that combo has an
        // empty component name.
        if (isInsercao()) {
            Util.limparCampos(pnlCorpo);
        } else {
            inserirValoresCampos();
            temNoPlano =  selecionarMimeRix();
            if(temNoPlano){
                 // The item is read only after a match, because with no selection getSelectedItem
                 // would give null.
                 mimeRix = ((CampoValor)comboRegMimeRix.getSelectedItem()).getValor().substring(0, 9);
            }
            this.comboRegMimeRix.getSelectedIndex();
            // Shows the record key in the read-only number field.
            txtId.setText(chave_valor[0]);

        }

    }

    public void setCallback(componente.Callback callback) {
        this.callback = callback;
    }
        
    /**
     * Clearing the key returns the form to the state a null constructor key gives, so the next
     * save inserts a new row instead of updating the last one.
     */
    private void novoRegistro(){
        setChaveValor(null);
        Util.limparCampos(pnlCorpo);
        // Re-enabled so the previous-plan combo can be chosen again for the next record.
        comboRegMimeRix.setEnabled(true);
        comboRegMimeRix.setFocusable(true);
    }
    
    /**
     * Returns true when the chosen previous account may be saved. The COUNT query runs on every
     * insert, and on edit only when the choice differs from mimeRix, so a record that keeps its
     * own account does not count itself. Example: for a row loaded with account A, keeping A skips
     * the query and returns true; switching to B, already mapped in this exercise, gives a count
     * of 1 and returns false.
     */
    private boolean unico(){
        
        // Callers must make sure an item is selected; salvar checks this before calling.
        String idPlano = ((CampoValor)comboRegMimeRix.getSelectedItem()).getValor().substring(0, 9);
        String sql = "SELECT COUNT(*) \n" +
                    "FROM CONTABIL_PLANO_CONTA_ANTERIOR \n" +
                    "WHERE id_plano = " + idPlano + "\n" +
                    "AND ID_EXERCICIO = " + Global.exercicio;
        if((super.isInsercao()) || ((!super.isInsercao()) && (!idPlano.equals(mimeRix)))){
            int qtd = acesso.getPrimeiroValorInt(acesso.getEddyConexao(), sql);
        
            if(qtd > 0) 
                return false;
        }
        
        return true;
    }
    
    @Override
    public boolean salvar() {
        // The selection checks run before unico, which dereferences the selected item. Each failed
        // check shows an alert and returns false, which stops the save.
        if(comboRegMimeRix.getSelectedIndex() == -1){
            Util.mensagemAlerta("Selecione um plano de contas anterior!");
            return false;
        }
        if(combodRegPlanoAtual.getSelectedIndex() == -1){
            Util.mensagemAlerta("Selecione um plano de contas atual!");
            return false;
        }
        
        if(!unico()){
            Util.mensagemAlerta("Plano de contas anterior já utilizado!");
            return false;
        }
        
        return true;
    }

    @Override
    public void antesInserir() {
    }

    @Override
    public CampoValor[] camposExtrasSalvar() {
        // ID_PLANO is sent here rather than through a named component. The item value is trimmed,
        // then its first nine characters are kept.
        CampoValor[] out = new CampoValor[1];
        
        String idPlano = ((CampoValor)comboRegMimeRix.getSelectedItem()).getValor();
        idPlano = idPlano.trim().substring(0, 9);
        out[0] = new CampoValor(idPlano, "ID_PLANO");
        
        return out;
    }
    @Override
    public void fechar() {
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    @Override
    protected void antesAlterar() {
    }

    @Override
    protected void aposAlterar() {
    }

    @Override
    protected void aposInserir() {
    }

    /**
     * Both combos list level-6 accounts ordered by ID_PLANO: the current combo for
     * Global.exercicio and the previous combo for the exercise before it. Each item is built from
     * the text "ID_PLANO - NOME" and the account's ID_REGPLANO.
     */
    private void preencherPlano() {
        try {
            ResultSet qryAtual;
            qryAtual = acesso.getQuery("SELECT ID_PLANO, NOME, ID_REGPLANO \n" +
                                        "FROM CONTABIL_PLANO_CONTA \n" +
                                        "WHERE ID_EXERCICIO = " + Global.exercicio + "\n" +
                                        "and NIVEL in (6) \n" +
                                        "ORDER BY ID_PLANO");
            while (qryAtual.next()) 
                combodRegPlanoAtual.addItem(new CampoValor(qryAtual.getString(1) + " - " + qryAtual.getString(2), qryAtual.getString(3)));
            qryAtual.close();    
            
            ResultSet qryAnterior = acesso.getQuery("SELECT ID_PLANO, NOME, ID_REGPLANO \n" +
                                                "FROM CONTABIL_PLANO_CONTA \n" +
                                                "WHERE ID_EXERCICIO = " + (Global.exercicio-1) + "\n" +
                                                "and NIVEL in (6) \n" +
                                                "ORDER BY ID_PLANO");
            while (qryAnterior.next()) 
                comboRegMimeRix.addItem(new CampoValor(qryAnterior.getString(1) + " - " + qryAnterior.getString(2), qryAnterior.getString(3)));
            qryAnterior.close();    
            
            // No item is preselected, so the index checks in salvar catch a missing choice.
            combodRegPlanoAtual.setSelectedIndex(-1);
            comboRegMimeRix.setSelectedIndex(-1);
        } catch(Exception e) {
            // A failure is reported and leaves the combos with whatever items were added before
            // it.
            Util.erro("Falha ao preencher plano de conta . ", e);
        }
    }

    @Override
    protected CampoValor[] camposExtrasInserir() {
        CampoValor[] out = new CampoValor[1];
        
        // Stores the current exercise as ID_EXERCICIO, the column that both the grid filter in
        // MimeRix and the count in unico select on.
        out[0] = new CampoValor(Util.extrairStr(Global.exercicio), "ID_EXERCICIO");

        return out;
    }

    /**
     * Reads the stored ID_PLANO for the edited key and trims it. It then selects the first combo
     * item whose trimmed value starts with that id, comparing a prefix of the same length: a
     * stored id of nine characters is matched against the first nine characters of each item
     * value. Returns false when no row or no item matches, and also when an SQLException is
     * logged.
     */
    private boolean selecionarMimeRix() {
        String idPlano = "";
        String sqlMimeRix = "SELECT ID_PLANO \n" +
                                  "FROM contabil_plano_conta_anterior\n" +
                                  "WHERE ID_REGPLANO_ITEM = " + chaveValor[0];
        try {            
            ResultSet qry = acesso.getQuery(sqlMimeRix);
            if (qry.next()) {
                idPlano = qry.getString("ID_PLANO").trim();
                int tamPlan = idPlano.length();
                
                for (int i = 0; i < comboRegMimeRix.getItemCount(); i++) {
                    CampoValor cv = (CampoValor) comboRegMimeRix.getItemAt(i);
                    if (idPlano.equals(cv.getValor().trim().substring(0, tamPlan))) {
                        comboRegMimeRix.setSelectedIndex(i);
                        return true;
                    }
                }
                return false;
            }else
                return false;
        } catch (SQLException ex) {
            Logger.getLogger(MimeRixCad.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        } 
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new JPanel();
        pnlTopo = new JPanel();
        jLabel8 = new JLabel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        pnlCorpo = new JPanel();
        jLabel15 = new JLabel();
        jLabel16 = new JLabel();
        txtId = new EddyFormattedTextField();
        jLabel17 = new JLabel();
        combodRegPlanoAtual = new JComboBox<>();
        comboRegMimeRix = new JComboBox<>();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnIncluir = new JButton();

        // Focus given to the form is handed on to the previous-plan combo.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        jPanel1.setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(250, 250, 250));

        jLabel8.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel8.setText("Dados do Plano Anterior");

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 102, 0));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlTopoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel8)
                .addContainerGap(344, Short.MAX_VALUE))
            .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 487, Short.MAX_VALUE)
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jLabel8)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, 5, GroupLayout.PREFERRED_SIZE))
        );

        jPanel1.add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));
        pnlCentro.setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(250, 250, 250));
        pnlCorpo.setFont(new Font("Dialog", 1, 11)); // NOI18N

        jLabel15.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel15.setText("ID Plano Anterior:");

        jLabel16.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel16.setText("Número");

        // The number field only displays the key and cannot be edited.
        txtId.setEditable(false);
        txtId.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtId.setName(""); // NOI18N

        jLabel17.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel17.setText("ID Plano Atual:");

        combodRegPlanoAtual.setBackground(new Color(254, 254, 254));
        combodRegPlanoAtual.setFont(new Font("Dialog", 0, 11)); // NOI18N
        combodRegPlanoAtual.setForeground(new Color(0, 0, 255));
        // Named after the ID_REGPLANO column. comboRegMimeRix has an empty name, and its value
        // reaches ID_PLANO through camposExtrasSalvar.
        combodRegPlanoAtual.setName("ID_REGPLANO"); // NOI18N

        comboRegMimeRix.setBackground(new Color(254, 254, 254));
        comboRegMimeRix.setFont(new Font("Dialog", 0, 11)); // NOI18N
        comboRegMimeRix.setForeground(new Color(0, 0, 255));
        comboRegMimeRix.setName(""); // NOI18N

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel15)
                    .add(jLabel17)
                    .add(jLabel16))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(txtId, GroupLayout.PREFERRED_SIZE, 101, GroupLayout.PREFERRED_SIZE)
                        .add(0, 273, Short.MAX_VALUE))
                    .add(combodRegPlanoAtual, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, comboRegMimeRix, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel16)
                    .add(txtId, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel15)
                    .add(comboRegMimeRix, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel17)
                    .add(combodRegPlanoAtual, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(81, Short.MAX_VALUE))
        );

        pnlCentro.add(pnlCorpo, BorderLayout.CENTER);

        jPanel1.add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        // Saves the record, resets the form and closes it.
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setLabel("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new Color(204, 204, 204));
        btnIncluir.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        // Saves the record and keeps the form open for another one.
        btnIncluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 487, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnIncluir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(158, Short.MAX_VALUE))
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnCancelar)
                    .add(btnIncluir))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel1.add(pnlBaixo, BorderLayout.SOUTH);

        add(jPanel1, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        comboRegMimeRix.requestFocus();
    }//GEN-LAST:event_formFocusGained

    private void btnIncluirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
        // aplicar runs the save. On failure an error is shown only if a message was recorded,
        // since salvar's own rejections have already shown an alert.
        if (aplicar()) {
            novoRegistro();
        } else {
            if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }
    }//GEN-LAST:event_btnIncluirActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnSalvarFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarFecharActionPerformed
        if (aplicar()) {
            // novoRegistro runs before fechar, so the form is reset before the owner's callback
            // removes it and refills the grid.
            novoRegistro();
            fechar();            
        } else {
            if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }
    }//GEN-LAST:event_btnSalvarFecharActionPerformed


    // Variables declaration//GEN-BEGIN:variables
    private JButton btnCancelar;
    private JButton btnIncluir;
    private JButton btnSalvarFechar;
    /**
     * Previous-exercise accounts; the selected item supplies ID_PLANO.
     */
    private JComboBox comboRegMimeRix;
    /**
     * Current-exercise accounts; the selected item is read through the component name ID_REGPLANO.
     */
    private JComboBox combodRegPlanoAtual;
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
    private EddyFormattedTextField txtId;
    // End of variables declaration//GEN-END:variables
}
