/*
 * A Swing dialog that pairs an additional resource type, picked from a fixed numbered list, with a
 * resource code loaded from CONTABIL_RECURSO, and saves the pair both in the parent dialog's
 * shared list dlgTab.tab19Adclst and in the table contabil_tabela19SIOPS_adicional. The
 * constructor builds the widgets, fills the resource combo and then the type combo, and only then
 * clears iniciando. Picking a type shows its full text and preselects any resource already saved
 * for it in the shared list. Confirming, by button or F7, validates the choice, asks yes or no,
 * and then either updates the matching entry and row or appends a new entry and inserts a row.
 */
package relatorio.siops;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import java.awt.Component;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.UIManager;

/**
 * Dialog class built on HotkeyDialog, whose F5 and F7 hooks are overridden below so the keys do
 * the same as the Cancelar and Confirmar buttons.
 */
public class DlgTabelaSIOPSAdicionais extends componente.HotkeyDialog {

    /**
     * Bimester text shown in the second header label; the numeric bimester used for new rows is
     * kept separately in bim.
     */
    private String bimestre;
    /**
     * Stays true until the constructor has filled both combos, so the handlers skip work that
     * needs a finished dialog while items are being added.
     */
    private boolean iniciando = true;
    /**
     * Set only while a typed code is being matched in the description combo, so that combo's
     * action handler does not write the selection back into the field being typed in.
     */
    private boolean mudando_valor = false;
    /**
     * Parent dialog whose tab19Adclst list is read to preselect resources and is changed in place
     * when the user confirms.
     */
    private DlgTabelaSIOPS dlgTab;
    /**
     * Bimester number written into the bimestre column when a new row is inserted; updates instead
     * reuse the bimester stored in the matched entry.
     */
    private int bim;

    /**
     * Builds the layout: a header with the title, bimester text and an icon in the north, the
     * Confirmar and Cancelar buttons in the south, and a body with the type combo, a description
     * area and the resource code field and combo in the centre.
     */
    private void initComponents() {
   

        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        labTitulo1 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jButton3 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel4 = new javax.swing.JLabel();
        txtRecurso = new componente.EddyFormattedTextField();
        txtRecursoDescricao = new javax.swing.JComboBox<>();
        txtTipoRecurso = new javax.swing.JComboBox<>();
        jLabel5 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        lblInfoTipoRecurso = new javax.swing.JTextArea();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Tabelas do SIOPS");

        jPanel1.setBackground(new java.awt.Color(249, 249, 244));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("RREO");

        // The icon is loaded from the classpath, so the image must be packaged with the classes or
        // getResource returns null.
        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        labTitulo1.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo1.setText("1º BIMESTRE");

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labTitulo1))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 631, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(labTitulo1)
                        .add(0, 0, Short.MAX_VALUE))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // The header goes in NORTH, the button bar in SOUTH and the form body in CENTER of the
        // default BorderLayout.
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        jButton3.setBackground(new java.awt.Color(250, 250, 250));
        jButton3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jButton3.setMnemonic('C');
        jButton3.setText("F5 - Cancelar");
        // Cancelar closes without saving, the same as F5.
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton2.setBackground(new java.awt.Color(250, 250, 250));
        jButton2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jButton2.setMnemonic('O');
        jButton2.setText("F7 - Confirmar");
        // Confirmar runs the same save path as F7.
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(502, 502, 502)
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 1, Short.MAX_VALUE))
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jButton2)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jButton3)
                .add(19, 19, 19))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jButton3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jButton2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(114, 114, 114)
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(28, 28, 28))
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.LINE_END);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(249, 249, 244));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));


        jLabel4.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel4.setText("Recurso:");

        txtRecurso.setForeground(new java.awt.Color(204, 204, 204));
        // The code field is disabled, so the user sees the resource code but sets it through the
        // combos; the type handler and the description combo handler write its text.
        txtRecurso.setEnabled(false);
        txtRecurso.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtRecurso.setName(""); // NOI18N
        txtRecurso.setPreferredSize(new java.awt.Dimension(153, 21));
        // Both listeners are wired here, but the focus handler is empty and only the key handler
        // does any work.
        txtRecurso.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtRecursoFocusLost(evt);
            }
        });
        txtRecurso.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtRecursoKeyReleased(evt);
            }
        });

        txtRecursoDescricao.setBackground(new java.awt.Color(255, 255, 251));
        txtRecursoDescricao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtRecursoDescricao.setName("ID_RECURSO"); // NOI18N
        // Selecting a resource in this combo copies that resource's code into txtRecurso.
        txtRecursoDescricao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtRecursoDescricaoActionPerformed(evt);
            }
        });

        txtTipoRecurso.setBackground(new java.awt.Color(255, 255, 251));
        txtTipoRecurso.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtTipoRecurso.setName("ID_RECURSO"); // NOI18N
        // Choosing a type shows its description and looks up any resource already saved for that
        // type.
        txtTipoRecurso.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtTipoRecursoActionPerformed(evt);
            }
        });

        jLabel5.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel5.setText("Tipo Recurso:");

        lblInfoTipoRecurso.setColumns(20);
        lblInfoTipoRecurso.setRows(5);
        // The description area is disabled, so it only displays the chosen type's text; ok() later
        // reads the type number back from its first two characters.
        lblInfoTipoRecurso.setEnabled(false);
        jScrollPane1.setViewportView(lblInfoTipoRecurso);

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 778, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jLabel5)
                            .add(jLabel4))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(txtTipoRecurso, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(jScrollPane1)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(4, 4, 4)
                                .add(txtRecurso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 90, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtRecursoDescricao, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 11, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel5)
                    .add(txtTipoRecurso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(11, 11, 11)
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 115, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtRecurso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtRecursoDescricao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // pack() sizes the window from the preferred sizes set above, and the dialog is made
        // non-resizable in the constructors.
        pack();
    }//GEN-END:initComponents

    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        fechar();
    }//GEN-LAST:event_jButton3ActionPerformed

    /**
     * A SQLException from ok() is only logged here, so the user gets no message for it beyond any
     * shown inside ok().
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        try {
            ok();
        } catch (SQLException ex) {
            Logger.getLogger(DlgTabelaSIOPSAdicionais.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_jButton2ActionPerformed

    private void txtRecursoFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtRecursoFocusLost
    }//GEN-LAST:event_txtRecursoFocusLost

    /**
     * Matches what was typed in the code field against the resource combo.
     */
    private void txtRecursoKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtRecursoKeyReleased
       // Keystrokes during construction are ignored.
       if(iniciando) return ;
        // Raising the flag before the combo selection changes keeps
        // txtRecursoDescricaoActionPerformed from overwriting the field being typed in; it is
        // lowered again once the match is done.
        mudando_valor = true;

        Util.buscarItemCombo(txtRecurso.getText(), txtRecursoDescricao);

        mudando_valor = false;
    }//GEN-LAST:event_txtRecursoKeyReleased

    private void txtRecursoDescricaoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtRecursoDescricaoActionPerformed
        // Skips null selections, such as after removeAllItems, and selection changes made by the
        // key handler while mudando_valor is set.
        if (txtRecursoDescricao.getSelectedItem() != null && !mudando_valor) {
            componente.CampoValor cv = (componente.CampoValor) txtRecursoDescricao.getSelectedItem();
            // Item ids are the bare codes, so picking "00 - SELECIONE" writes "00", which ok()
            // treats as no resource chosen.
            txtRecurso.setText(cv.getId());
        }
    }//GEN-LAST:event_txtRecursoDescricaoActionPerformed

    /**
     * Keeps the description area and the resource fields in step with the chosen type.
     */
    private void txtTipoRecursoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtTipoRecursoActionPerformed
        // During construction the description area is left empty, which ok() reads as no type
        // chosen until the user picks one.
        if(!iniciando){
            componente.CampoValor cv = (componente.CampoValor) txtTipoRecurso.getSelectedItem();
            lblInfoTipoRecurso.setText(cv.getValor());
        }
        
        // The lookup below runs even while iniciando is true, so dlgTab must be assigned before
        // preencherTipoRecursos is called, and the resource combo must already be filled for the
        // match further down.
        boolean encontrou = false;
        for (Object tab19 : dlgTab.tab19Adclst) {
            componente.CampoValor cv = (componente.CampoValor) txtTipoRecurso.getSelectedItem();
            Tabela19Siops_Adicional t = (Tabela19Siops_Adicional) tab19;
            // Entries are matched on id_adicional alone, against the number in the chosen item's
            // id; for the item with id "3", an entry with id_adicional 3 supplies its saved
            // resource code.
            if (t.getId_adicional() == Util.extrairInteiro(cv.getId())) {
                txtRecurso.setText(t.getId_recurso());
                encontrou = true;
                break;
            }
        }
        // With no saved entry for the type, the code falls back to "00", so the resource combo
        // returns to the SELECIONE placeholder.
        if (!encontrou) {
            txtRecurso.setText("00");
        }
        // The resource combo is moved to the item for the code that was just set, so the field and
        // the combo show the same resource.
        if (!txtRecurso.getText().trim().equals("")) {
            Util.buscarItemCombo(txtRecurso.getText(), txtRecursoDescricao);
        }
        
        
    }//GEN-LAST:event_txtTipoRecursoActionPerformed

    /**
     * F5 hotkey closes the dialog without saving.
     */
    protected void eventoF5() {
        fechar();
    }

    @Override
    protected void eventoF7() {
        try {
            ok();
        } catch (SQLException ex) {
            Logger.getLogger(DlgTabelaSIOPSAdicionais.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

// Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JLabel labTitulo1;
    private javax.swing.JTextArea lblInfoTipoRecurso;
    private javax.swing.JPanel pnlCorpo;
    private componente.EddyFormattedTextField txtRecurso;
    private javax.swing.JComboBox txtRecursoDescricao;
    private javax.swing.JComboBox txtTipoRecurso;
    // End of variables declaration//GEN-END:variables
    private Acesso acesso;

    private String tipo = "";

    /**
     * The modal argument is not used; this constructor always calls the superclass constructor
     * with false.
     */
    public DlgTabelaSIOPSAdicionais(java.awt.Frame parent, boolean modal) {
        super(parent, false);
        setResizable(false);
    }

    /**
     * Main constructor: the steps run in order, since both fill methods need acesso, the type
     * combo's handler reads dlgTab, and iniciando may only be cleared after both combos are
     * filled.
     */
    public DlgTabelaSIOPSAdicionais(Acesso acesso, String titulo, DlgTabelaSIOPS dlgTab, String bimestre, int bim) {
        this(null, true);
        initComponents();
        setResizable(false);
        this.acesso = acesso;
        this.dlgTab = dlgTab;
        this.bimestre = bimestre;
        this.bim = bim;

        // Resources are loaded first so that the type handler, which fires as type items are
        // added, can match a code in a filled combo.
        preencherRecursos();
        preencherTipoRecursos();

        labTitulo.setText(titulo);
        labTitulo1.setText(bimestre);
        
        iniciando = false;
    }

    /**
     * Closes the window by disposing it; nothing is saved.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Refills the resource combo with a "00" placeholder followed by every matching row from the
     * database.
     */
    private void preencherRecursos() {
        txtRecursoDescricao.removeAllItems();
        // The placeholder's code "00" is the value ok() rejects as no resource chosen.
        txtRecursoDescricao.addItem(new componente.CampoValor("00 - SELECIONE", "00"));

        String sql = "SELECT ID_RECURSO, NOME \n"
                + "FROM CONTABIL_RECURSO \n"
                + "WHERE SUBSTRING(id_recurso, 1,5) = '05312' \n"
                + "ORDER BY ID_RECURSO";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        try {
            // Each item shows "code - name" and carries the bare code as its id, which is what
            // gets copied into txtRecurso.
            while (qry.next()) {
                txtRecursoDescricao.addItem(new componente.CampoValor(qry.getString(1) + " - " + qry.getString(2), qry.getString(1)));
            }

        } catch (Exception e) {
            // On a failure the user sees an error and the combo keeps the placeholder plus any
            // rows read before the failure.
            Util.erro("Falha ao obter recursos 05.312 ", e);
        }
 
    }

    /**
     * Fills the type combo with a fixed list; each item's text starts with a two-digit number
     * equal to its id, such as "07 - ..." with id "7", and ok() depends on that match.
     */
    private void preencherTipoRecursos() {
        txtTipoRecurso.removeAllItems();
        // The placeholder is added first, so it is what gets selected once the list is built, and
        // its "00" prefix makes ok() refuse to save.
        txtTipoRecurso.addItem(new componente.CampoValor("00 - SELECIONE", "00"));
        txtTipoRecurso.addItem(new componente.CampoValor("01 - Recursos advindos da transferência da União repassados pelo FNS conf. Portarias MS 488 e 545/2020.", "1"));
        txtTipoRecurso.addItem(new componente.CampoValor("02 - Recursos advindos da transferência da União do auxilio de recomposição do FPM conf. Medida Provisória 938/2020", "2"));
        // Embedded line breaks in these texts make the description area show them over several
        // lines.
        txtTipoRecurso.addItem(new componente.CampoValor("03 - Recursos advindos de transposição de saldos financeiros de exercícios anteriores provenientes de repasses \n federais do FNS aos fundos de saúde dos estados, DF e municípios conf. LC 172/2020.", "3"));
        txtTipoRecurso.addItem(new componente.CampoValor("04 - Recursos advindos do FNS no Bloco de Custeio das Ações e dos Serviços Públicos de Saúde - Grupos do Piso de Atenção Básica-PAB \n e de Atenção de Média e Alta Complexidade- MAC, a ser disponibilizado aos Estados, Distrito Federal e Municípios, \n destinados ao custeio de ações e serviços relacionados à atenção primária à saúde e à assistência ambulatorial e hospitalar \n decorrente do coronavírus - COVID 19 conf. Portaria MS 774/2020", "4"));
        txtTipoRecurso.addItem(new componente.CampoValor("05 - Recursos advindos do FNS do Bloco de Custeio das Ações e Serviços Públicos de Saúde - Grupo de \n"
                + "Atenção de Média e Alta Complexidade-MAC, a ser disponibilizado aos Estados e Distrito Federal,\n"
                + "destinados às ações de saúde para o enfrentamento do Coronavírus - COVID 19 Portaria MS 395/2020", "5"));
        txtTipoRecurso.addItem(new componente.CampoValor("06 - Recursos advindos do FNS de incentivo financeiro federal de custeio no âmbito da Atenção Primária à\n" +
                    "Saúde, em caráter excepcional e temporário, com o objetivo de apoiar o funcionamento em horário\n" +
                    "estendido das Unidades de Saúde da Família (USF) ou Unidades Básicas de Saúde (UBS) no país,\n" +
                    "para enfrentamento da emergência de saúde pública de importância internacional decorrente do coronavírus (covid-19).\n" +
                    "Portaria MS 430/2020", "6"));
        txtTipoRecurso.addItem(new componente.CampoValor("07 - Recursos advindos do FNS do Bloco de Custeio das Ações e Serviços Públicos de Saúde, a ser disponibilizado aos estados\n" +
                    "e Distrito Federal, destinados às ações de saúde para o enfrentamento do Coronavírus - COVID 19. Portaria 480/2020", "7"));
        txtTipoRecurso.addItem(new componente.CampoValor("08 - Recursos advindos do FNS do Bloco de Custeio das Ações e Serviços Públicos de Saúde, a ser disponibilizado aos estados\n" +
                    "e Distrito Federal, destinados às ações de saúde para o enfrentamento do Coronavírus - COVID 19. Portaria 480/2020", "8"));
        txtTipoRecurso.addItem(new componente.CampoValor("09 - Recursos advindos do FNS para habilitação de leitos de Unidade de Terapia Intensiva Adulto e Pediátrico, para atendimento exclusivo dos pacientes COVID-19. Portaria MS 414/2020", "9"));        
        txtTipoRecurso.addItem(new componente.CampoValor("10 - Recursos advindos do FNS para habilitação de leitos de Unidade de Terapia Intensiva Adulto para\n" +
                    "atendimento exclusivo dos pacientes COVID-19. Portaria MS 568/2020", "10"));
        txtTipoRecurso.addItem(new componente.CampoValor("11 - Recursos advindos do FNS para COMPLEMENTAÇÃO DE VALOR DE SESSÃO DE HEMODIÁLISE\n" +
                    "EM PACIENTE COM SUSPEIÇÃO OU CONFIRMAÇÃO DE COVID-19. Portaria MS 827/2020", "11"));          
        // The last entry, id "12", covers any other transfer that does not fit the numbered types
        // above.
        txtTipoRecurso.addItem(new componente.CampoValor("12 - Outros recursos advindos de transferências da União", "12"));
        
        

        
    }
    
    /**
     * List item that pairs a label with a checked flag; toString returns the label so a list can
     * display it.
     */
    class CheckableItem {

        private String str;
        private boolean isSelected;

        public CheckableItem(String str) {
            this.str = str;
            isSelected = false;
        }

        public void setSelected(boolean b) {
            isSelected = b;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public String toString() {
            return str;
        }
    }

    /**
     * Renders a CheckableItem as a check box that takes the list's enabled state and font, and
     * copies the item's flag into its own selected state.
     */
    class CheckListRenderer extends JCheckBox implements ListCellRenderer {

        public CheckListRenderer() {
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean hasFocus) {
            setEnabled(list.isEnabled());
            // The cast assumes every list value is a CheckableItem.
            setSelected(((CheckableItem) value).isSelected());
            setFont(list.getFont());
            setText(value.toString());
            return this;
        }
    }

    ListModel model;

    /**
     * Saves the chosen pair: it validates, asks for confirmation, then updates an existing entry
     * for the type or creates one, in memory and in the database.
     */
    private void ok() throws SQLException {


        // the description is empty until a type is chosen; treat that as "not selected"
        String infoTipo = lblInfoTipoRecurso.getText();
        // The type number is read from the first two characters of the description; "07 -
        // Recursos..." gives "07", while shorter text gives 0.
        int idAdcional = infoTipo.length() >= 2 ? Util.extrairInteiro(infoTipo.substring(0, 2)) : 0;

        // Either the placeholder type (prefix "00" or an empty description) or the placeholder
        // resource "00" stops the save with a warning.
        if (idAdcional == 0 || txtRecurso.getText().trim().equals("00")) {
            Util.mensagemAlerta("Tipo de Recurso e/ou Recurso devem ser selecionados.");
            return;
        }

        String[] opcoes = {"Sim", "Não"};

        // The Sim button is option index 0, which equals YES_OPTION, so clicking Não or closing
        // the prompt returns without saving.
        if (JOptionPane.showOptionDialog(this, "Deseja Confirmar o Tipo de Recurso: " + txtTipoRecurso.getSelectedItem().toString() + " \n para o Recurso: " + txtRecurso.getText() + "... ?",
          "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
          opcoes, opcoes[0]) != JOptionPane.YES_OPTION) {
            return;
        }
        boolean encontrou = false;
        // Looks for an entry already held for this type; only the first match is updated.
        for (Object tab19 : dlgTab.tab19Adclst) {
            // The list holds plain objects, so anything that is not a Tabela19Siops_Adicional is
            // skipped.
            if (!(tab19 instanceof Tabela19Siops_Adicional)) continue;
            Tabela19Siops_Adicional t = (Tabela19Siops_Adicional) tab19;
            componente.CampoValor cv = (componente.CampoValor) txtTipoRecurso.getSelectedItem();
            // Matching uses the combo item's id, while a new row takes its number from the
            // description prefix; the two agree because each item's text begins with its own id.
            if (t.getId_adicional() == Util.extrairInteiro(cv.getId())) {
                // The in-memory entry is changed before the SQL runs, so the parent's list shows
                // the new code whatever the update returns.
                t.setId_recurso(txtRecurso.getText());
                // The update is keyed on the órgão, year, bimester and type stored in the matched
                // entry, so only that row's resource code changes.
                String sql_update = "UPDATE contabil_tabela19SIOPS_adicional \n" +
                                "SET id_recurso = " + Util.quotarStr(txtRecurso.getText() )+ " \n" +
                                "WHERE id_orgao = " + Util.quotarStr(t.getId_orgao()) + " \n" +
                                "and id_exercicio = " + t.getId_exercicio() + " \n" +
                                "and bimestre = " + t.getBimestre() + " \n" +
                                "and id_adicional = " + t.getId_adicional()
                        ;

                // A false result from executarSQL only shows an error; the loop still marks the
                // entry as found and stops.
                if (!acesso.executarSQL(sql_update)) {
                    Util.mensagemErro("Falha ao atualizar dados no banco de dados.");
                }


                encontrou = true;

                break;
            }
        }

        // With no entry for the type yet, a new one is built from the global órgão and year and
        // this dialog's bim.
        if (!encontrou) {


            Tabela19Siops_Adicional tab = new Tabela19Siops_Adicional();
            tab.setId_orgao(Global.Orgao.id);
            tab.setId_exercicio(Global.exercicio);
            tab.setBimestre(bim);
            tab.setId_adicional(idAdcional);
            // The full description text is stored with the row, embedded line breaks included.
            tab.setDescricao_adicional(lblInfoTipoRecurso.getText());
            tab.setId_recurso(txtRecurso.getText());


            // The new entry is added to the parent's list before the insert, so reopening the type
            // selection finds it and updates it instead of inserting a duplicate.
            dlgTab.tab19Adclst.add(tab);

            // The insert writes the same six values that were just set on the new entry, keeping
            // the list and the table in step.
            String sql_insert = "INSERT INTO contabil_tabela19SIOPS_adicional \n"
                    + "(id_orgao, id_exercicio, bimestre, id_adicional, \n"
                    + "descricao_adicional, id_recurso) \n"
                    + "values (" + Util.quotarStr(Global.Orgao.id) + ", \n"
                    + "" + Global.exercicio + ", \n"
                    + "" + bim + ", \n"
                    + "" + idAdcional + ", \n"
                    + "" + Util.quotarStr(lblInfoTipoRecurso.getText()) + ", \n"
                    + "" + Util.quotarStr(txtRecurso.getText()) + ")";

            if (!acesso.executarSQL(sql_insert)) {
                Util.mensagemErro("Falha ao atualizar dados no banco de dados.");
            }

        }

        // This message is shown at the end of every path that got past the confirmation prompt.
        Util.mensagemAlerta("Dados atualizados com sucesso!");
    }
}
