/*
 * Builds a Swing dialog in which the user picks an exercise year, a period and one or more checked
 * list entries, then runs one of many report classes chosen by the tipo code given to the
 * constructor. The three-argument constructor creates the components, fills the period combo with
 * bimesters (or semesters when Global.Orgao.uf equals "RO"), fills the list with database organs
 * or four fixed entity kinds, and shows only the controls that tipo uses. The Print and Preview
 * buttons and the F6/F7 keys all go through ok. ok checks the input, turns the combo index into
 * the month pair bim1/bim2 plus mes and ref_titulo, and builds a SQL-style condition from the
 * checked items. It then constructs and shows the matching report and disposes the dialog.
 * initComponents must run before the fill methods, because those write into comboBim and srcOrgao,
 * and model must be set before ok reads it.
 */
package relatorio.reo;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import relatorio.balanco.RptAnexoVIII_ensino;
import relatorio.registro.Service.RelatorioRegistradoVersaoServiceImpl;

/**
 * Subclass of HotkeyDialog whose eventoF5, eventoF6 and eventoF7 hooks are overridden below, so
 * the function keys do the same as the Cancel, Print and Preview buttons.
 */
public class DlgREO extends HotkeyDialog {
    /**
     * Database handle used by getSuperravitF and preencherOrgao and passed to every report; only
     * the three-argument constructor sets it, so the two-argument one leaves it null.
     */
    private Acesso acesso;
    /**
     * bim1 and bim2 are the first and last month (1 to 12) of the chosen period, e.g. the 3rd
     * bimester gives 5 and 6 and the 2nd semester gives 7 and 12; ok recomputes them on every run
     * and some branches overwrite them again.
     */
    private int bim1;
    private int bim2;
    /**
     * Value typed in txt_rcl, parsed by ok only when uf equals "RO" and passed to the DDP and DGP
     * reports; otherwise it stays at its initial 0.
     */
    private double vl_rcl;
    /**
     * Intermediate strings of the number conversion in ok: ret_subst has the dots removed and
     * valores_rcl has the comma turned into a dot.
     */
    private String valores_rcl = null;
    private String ret_subst = null;
    private int quadrimestre;
    /**
     * semestre and bimestre are assigned only in the DP1, DDP and DGP branches of ok; of the two,
     * only semestre is passed on, to those reports.
     */
    private int semestre;
    private int mes;
    private int bimestre;
    /**
     * Starts as Global.exercicio, so the constructor's version checks use the global year; ok
     * replaces it with the spinner value before its year checks. Some branches (A5, F3, AnexoVIII)
     * compare Global.exercicio instead.
     */
    private int exercicioGlobal = Global.exercicio;
    
    /**
     * The Swing components below are created in initComponents and are null until it runs.
     */
    private JButton btnImprimir;
    private javax.swing.ButtonGroup buttonGroup1;
    private JCheckBox chkAjusteFeac;
    private JCheckBox chkDiario;
    private JCheckBox chkAntigo;
    private JCheckBox chkDespesaPessoaCompetenciaDezembro;
    /**
     * Holds CampoValor entries whose index 0 is the "SELECIONE..." entry; ok and
     * comboBimActionPerformed work from the selected index, and the reports get the display text.
     */
    private JComboBox comboBim;
    private JButton jButton2;
    private JButton jButton3;
    private javax.swing.JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labJornal;
    private javax.swing.JLabel labLDO;
    private javax.swing.JLabel labLDO2;
    private javax.swing.JLabel labMes;
    private javax.swing.JLabel labMes1;
    private javax.swing.JLabel labPubl;
    private javax.swing.JLabel labSubTitulo;
    private javax.swing.JLabel labSuperavit;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JLabel lblDataAtualizacao;
    private javax.swing.JLabel lblLayout;
    private javax.swing.JLabel lblVersaoData;
    private javax.swing.JLabel lblVersaoLayout;
    private JLabel lbl_rcl;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton publicaNao;
    private javax.swing.JRadioButton publicaSim;
    private javax.swing.JSpinner spiAno;
    private javax.swing.JScrollPane srcOrgao;
    /**
     * The numeric fields' text is handed to the reports mostly as typed; only the A5 branch parses
     * txtValorLDO first and only the RO path parses txt_rcl.
     */
    private componente.EddyNumericField txtSuperavit;
    private componente.EddyNumericField txtValorLDO;
    private componente.EddyNumericField txtValorPub;
    private EddyNumericField txt_rcl;
    /**
     * When checked, ok empties the condition after validation, so the report receives no organ
     * filter; it is shown only for tipo F5.
     */
    private javax.swing.JCheckBox zerado;

    //<editor-fold defaultstate="collapsed" desc=" Interface Gráfica ">
    private void initComponents() {//GEN-BEGIN:initComponents
        // Every component is created first, because the property and layout code below refers to
        // all of them.
        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        labSubTitulo = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jButton3 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnImprimir = new javax.swing.JButton();
        lblVersaoData = new javax.swing.JLabel();
        lblDataAtualizacao = new javax.swing.JLabel();
        lblLayout = new javax.swing.JLabel();
        lblVersaoLayout = new javax.swing.JLabel();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        labMes = new javax.swing.JLabel();
        labMes1 = new javax.swing.JLabel();
        spiAno = new javax.swing.JSpinner();
        comboBim = new javax.swing.JComboBox();
        srcOrgao = new javax.swing.JScrollPane();
        labJornal = new javax.swing.JLabel();
        publicaNao = new javax.swing.JRadioButton();
        publicaSim = new javax.swing.JRadioButton();
        labPubl = new javax.swing.JLabel();
        txtValorPub = new componente.EddyNumericField();
        txtValorLDO = new componente.EddyNumericField();
        labLDO = new javax.swing.JLabel();
        zerado = new javax.swing.JCheckBox();
        labSuperavit = new javax.swing.JLabel();
        txtSuperavit = new componente.EddyNumericField();
        labLDO2 = new javax.swing.JLabel();
        chkAntigo = new javax.swing.JCheckBox();
        txt_rcl = new componente.EddyNumericField();
        lbl_rcl = new javax.swing.JLabel();
        chkDespesaPessoaCompetenciaDezembro = new javax.swing.JCheckBox();
        chkAjusteFeac = new JCheckBox();
        chkDiario = new javax.swing.JCheckBox();

        // DISPOSE_ON_CLOSE makes closing the window release it the same way fechar does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Balancetes");
        // Header panel: title, subtitle and a print icon, placed at the top of the content pane.
        jPanel1.setBackground(new java.awt.Color(249, 249, 244));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));
        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("RREO");
        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 11));
        labSubTitulo.setText("Selecione o ano e bimestre");
        // The icon is loaded from the classpath relative to this class, so the image must be
        // packaged at that path.
        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        // The title and subtitle stack on the left, and a stretchable gap pushes the icon to the
        // right edge.
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 467, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(labSubTitulo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 53, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The header goes NORTH; the button bar goes SOUTH and the body goes CENTER further down.
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);
        // jPanel2 is only a container that holds the button bar jPanel4 at a fixed height.
        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setForeground(new java.awt.Color(255, 255, 255));
        jPanel4.setOpaque(false);
        jPanel4.setPreferredSize(new java.awt.Dimension(657, 300));
        jButton3.setBackground(new java.awt.Color(250, 250, 250));
        jButton3.setFont(new java.awt.Font("Dialog", 0, 11));
        jButton3.setMnemonic('C');
        jButton3.setText("F5 - Cancelar");
        // Cancel closes the dialog without running a report; its label matches the F5 handled in
        // eventoF5.
        jButton3.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });
        jButton2.setBackground(new java.awt.Color(250, 250, 250));
        jButton2.setFont(new java.awt.Font("Dialog", 0, 11));
        jButton2.setMnemonic('O');
        jButton2.setText("F7 - Visualizar");
        // Preview runs ok(true); the flag reaches every report constructor as visualizar.
        jButton2.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));
        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        // Print runs ok(false), the same path as Preview but with visualizar false.
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });
        // Version labels start as "." and are filled by exibirVersao in the constructor.
        lblVersaoData.setFont(new java.awt.Font("Dialog", 0, 10));
        lblVersaoData.setForeground(new java.awt.Color(102, 102, 255));
        lblVersaoData.setText(".");
        lblDataAtualizacao.setBackground(new java.awt.Color(204, 204, 255));
        lblDataAtualizacao.setFont(new java.awt.Font("Dialog", 0, 10));
        lblDataAtualizacao.setForeground(new java.awt.Color(0, 0, 0));
        lblDataAtualizacao.setText("Data atualização:");
        lblLayout.setBackground(new java.awt.Color(204, 204, 255));
        lblLayout.setFont(new java.awt.Font("Dialog", 0, 10));
        lblLayout.setForeground(new java.awt.Color(0, 0, 0));
        lblLayout.setText("Layout:");
        lblVersaoLayout.setFont(new java.awt.Font("Dialog", 0, 10));
        lblVersaoLayout.setForeground(new java.awt.Color(102, 102, 255));
        lblVersaoLayout.setText(".");
        // Clicks on the layout version label are passed to lblVersaoLayoutMouseClicked.
        lblVersaoLayout.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblVersaoLayoutMouseClicked(evt);
            }
        });
        // Button bar layout: the layout and update-date label pairs stack on the left, a
        // stretchable gap follows, and the three buttons sit on the right.
        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(682, 682, 682)
                .add(jSeparator3))
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(jPanel4Layout.createSequentialGroup()
                        .add(lblDataAtualizacao)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblVersaoData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 196, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jPanel4Layout.createSequentialGroup()
                        .add(lblLayout)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblVersaoLayout, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jButton2)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jButton3)
                .add(36, 36, 36))
        );
        // linkSize gives the three buttons the same width, and the call after the vertical group
        // gives them the same height.
        jPanel4Layout.linkSize(new java.awt.Component[] {btnImprimir, jButton2, jButton3}, org.jdesktop.layout.GroupLayout.HORIZONTAL);
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(jButton3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(jButton2)
                        .add(btnImprimir))
                    .add(jPanel4Layout.createSequentialGroup()
                        .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(lblLayout)
                            .add(lblVersaoLayout))
                        .add(0, 0, 0)
                        .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(lblDataAtualizacao)
                            .add(lblVersaoData))))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(0, 0, Short.MAX_VALUE))
        );
        jPanel4Layout.linkSize(new java.awt.Component[] {btnImprimir, jButton2, jButton3}, org.jdesktop.layout.GroupLayout.VERTICAL);
        // jPanel2 keeps the bar at its preferred 655 by 50 size, with a small elastic gap on the
        // right.
        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 655, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(0, 2, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                .add(0, 0, 0)
                .add(jPanel4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 50, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );
        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);
        // Body panel holding the year/period row, option checkboxes, value fields and the organ
        // list.
        pnlCorpo.setBackground(new java.awt.Color(249, 249, 244));
        pnlCorpo.setMaximumSize(new java.awt.Dimension(32767, 300));
        pnlCorpo.setPreferredSize(new java.awt.Dimension(657, 300));
        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));
        labMes.setFont(new java.awt.Font("Dialog", 0, 11));
        labMes.setText("Selecione o Bimestre:");
        labMes1.setFont(new java.awt.Font("Dialog", 0, 11));
        labMes1.setText("Exercício:");
        spiAno.setFont(new java.awt.Font("Dialog", 1, 11));
        comboBim.setBackground(new java.awt.Color(250, 250, 250));
        // Each selection change in the combo updates bim1 and bim2 through
        // comboBimActionPerformed; ok still recomputes them, so it does not depend on this event.
        comboBim.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                comboBimActionPerformed(evt);
            }
        });
        labJornal.setFont(new java.awt.Font("Dialog", 0, 11));
        labJornal.setText("Publicação em Jornal:");
        publicaNao.setBackground(new java.awt.Color(249, 249, 244));
        // Both radio buttons share buttonGroup1, so only one is selected at a time; "Não" starts
        // selected, matching the non-editable publication field set in the constructor.
        buttonGroup1.add(publicaNao);
        publicaNao.setFont(new java.awt.Font("SansSerif", 0, 11));
        publicaNao.setSelected(true);
        publicaNao.setText("Não");
        publicaNao.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Mouse clicks on the radio buttons switch whether txtValorPub can be edited.
        publicaNao.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent evt) {
                publicaNaoMouseClicked(evt);
            }
        });
        publicaSim.setBackground(new java.awt.Color(249, 249, 244));
        buttonGroup1.add(publicaSim);
        publicaSim.setFont(new java.awt.Font("SansSerif", 0, 11));
        publicaSim.setText("Sim");
        publicaSim.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        publicaSim.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent evt) {
                publicaSimMouseClicked(evt);
            }
        });
        labPubl.setFont(new java.awt.Font("Dialog", 0, 11));
        labPubl.setText("Valor da Publicação:");
        txtValorPub.setFont(new java.awt.Font("Dialog", 1, 11));
        // txtValorPub, txtValorLDO and txtSuperavit all carry the component name "SALDO_ANTERIOR".
        txtValorPub.setName("SALDO_ANTERIOR");
        txtValorLDO.setFont(new java.awt.Font("Dialog", 1, 11));
        txtValorLDO.setName("SALDO_ANTERIOR");
        labLDO.setFont(new java.awt.Font("Dialog", 0, 11));
        labLDO.setText("Valor Meta Fiscal:");
        zerado.setBackground(new java.awt.Color(249, 249, 244));
        zerado.setFont(new java.awt.Font("Dialog", 0, 11));
        zerado.setText("Exibir relatório zerado");
        labSuperavit.setFont(new java.awt.Font("Dialog", 0, 11));
        labSuperavit.setText("Valor Superávit Financeiro:");
        txtSuperavit.setFont(new java.awt.Font("Dialog", 1, 11));
        txtSuperavit.setName("SALDO_ANTERIOR");
        labLDO2.setFont(new java.awt.Font("Dialog", 0, 9));
        labLDO2.setText(" (Demonstrativo da LDO - Valor Corrente");
        chkAntigo.setBackground(new java.awt.Color(249, 249, 244));
        chkAntigo.setFont(new java.awt.Font("Dialog", 0, 11));
        chkAntigo.setText("Emissão do modelo antigo");
        // Shown only for tipo F3; its checked state is passed to the F3 report.
        chkAntigo.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkAntigoActionPerformed(evt);
            }
        });
        txt_rcl.setToolTipText("");
        txt_rcl.setFont(new java.awt.Font("Dialog", 0, 11));
        lbl_rcl.setFont(new java.awt.Font("Dialog", 0, 11));
        lbl_rcl.setText("R$ RCL");
        chkDespesaPessoaCompetenciaDezembro.setBackground(new java.awt.Color(249, 249, 244));
        chkDespesaPessoaCompetenciaDezembro.setFont(new java.awt.Font("Dialog", 0, 11));
        chkDespesaPessoaCompetenciaDezembro.setText("Incluir Restos a Pagar Não Processados");
        // Shown only for tipo DP1, by the branch of the constructor that handles the listed codes.
        chkDespesaPessoaCompetenciaDezembro.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkDespesaPessoaCompetenciaDezembroActionPerformed(evt);
            }
        });
        chkAjusteFeac.setBackground(new java.awt.Color(249, 249, 244));
        chkAjusteFeac.setFont(new java.awt.Font("Dialog", 0, 11));
        chkAjusteFeac.setText("Aplicar ajuste FEAC 2018");
        // Shown for the ANEXO VI title and for DP1, where the constructor relabels it; ok reads it
        // for the A6 and DP1 reports.
        chkAjusteFeac.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkAjusteFeacActionPerformed(evt);
            }
        });
        chkDiario.setBackground(new java.awt.Color(249, 249, 244));
        chkDiario.setFont(new java.awt.Font("Dialog", 0, 11));
        chkDiario.setText("Emitir dados do livro diário");
        // Shown and pre-checked for A1 in newer exercises; its state is passed to the A1 report
        // and affects the wait message in ok.
        chkDiario.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkDiarioActionPerformed(evt);
            }
        });
        // Body layout: the year and period row with the checkboxes beside it, then the
        // publication, LDO, superavit and RCL fields, with the list scroll pane at the bottom
        // taking the remaining height.
        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(publicaNao)
                        .add(0, 0, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, txtValorPub, 0, 0, Short.MAX_VALUE)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, labPubl, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(lbl_rcl)
                            .add(txt_rcl, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 129, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(labSuperavit)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(txtSuperavit, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 139, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(labLDO2)))
                    .add(srcOrgao)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(publicaSim)
                            .add(labJornal)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(labMes1)
                                    .add(spiAno, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 65, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                .add(18, 18, 18)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(labMes)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(1, 1, 1)
                                        .add(comboBim, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 113, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .add(18, 18, 18)
                                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                            .add(chkAntigo)
                                            .add(zerado))))))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(chkDespesaPessoaCompetenciaDezembro)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(labLDO)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtValorLDO, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 139, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(chkAjusteFeac)
                            .add(chkDiario))))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 11, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labMes1)
                    .add(labMes))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(spiAno, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(comboBim, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(zerado)
                    .add(chkDespesaPessoaCompetenciaDezembro))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labJornal)
                    .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(chkAntigo)
                        .add(chkAjusteFeac)
                        .add(chkDiario)))
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(publicaNao)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(21, 21, 21)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(publicaSim)
                            .add(txtValorLDO, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(labLDO))))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(labPubl)
                            .add(labLDO2))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(txtValorPub, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                .add(labSuperavit)
                                .add(txtSuperavit, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                    .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(lbl_rcl)
                        .add(pnlCorpoLayout.createSequentialGroup()
                            .add(21, 21, 21)
                            .add(txt_rcl, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(srcOrgao, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 102, Short.MAX_VALUE)
                .addContainerGap())
        );
        // Gives the spinner, combo and zerado checkbox one height, and the next two calls do the
        // same for their groups, so that rows line up.
        pnlCorpoLayout.linkSize(new java.awt.Component[] {comboBim, spiAno, zerado}, org.jdesktop.layout.GroupLayout.VERTICAL);
        pnlCorpoLayout.linkSize(new java.awt.Component[] {chkAntigo, labJornal}, org.jdesktop.layout.GroupLayout.VERTICAL);
        pnlCorpoLayout.linkSize(new java.awt.Component[] {txtSuperavit, txtValorLDO, txtValorPub, txt_rcl}, org.jdesktop.layout.GroupLayout.VERTICAL);
        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);
        // pack sizes the dialog to the preferred sizes set above.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Maps combo index k to the months 2k-1 and 2k, e.g. index 4 gives 7 and 8; index 0 leaves the
     * previous values. In the two-entry semester combo this yields 1-2 or 3-4, but ok replaces
     * those with semester months on the RO path.
     */
    private void comboBimActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_comboBimActionPerformed
        switch (comboBim.getSelectedIndex()) {
            case 1:
                this.bim1 = 1;
                this.bim2 = 2;
                break;
            case 2:
                this.bim1 = 3;
                this.bim2 = 4;
                break;
            case 3:
                this.bim1 = 5;
                this.bim2 = 6;
                break;
            case 4:
                this.bim1 = 7;
                this.bim2 = 8;
                break;
            case 5:
                this.bim1 = 9;
                this.bim2 = 10;
                break;
            case 6:
                this.bim1 = 11;
                this.bim2 = 12;
                break;
        }
    }//GEN-LAST:event_comboBimActionPerformed

    /**
     * Print: calls ok with visualizar false.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        ok(false);
    }//GEN-LAST:event_btnImprimirActionPerformed

    /**
     * Cancel: disposes the dialog.
     */
    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        fechar();
    }//GEN-LAST:event_jButton3ActionPerformed

    /**
     * Preview: calls ok with visualizar true.
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        ok(true);
    }//GEN-LAST:event_jButton2ActionPerformed

    /**
     * Choosing "Sim" lets the user type the publication value, which ok then requires to be
     * filled.
     */
    private void publicaSimMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_publicaSimMouseClicked
        txtValorPub.setEditable(true);
    }//GEN-LAST:event_publicaSimMouseClicked

    /**
     * Choosing "Não" locks the publication field again; any text already typed stays and is still
     * passed to the reports.
     */
    private void publicaNaoMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_publicaNaoMouseClicked
        txtValorPub.setEditable(false);
    }//GEN-LAST:event_publicaNaoMouseClicked

    private void chkAntigoActionPerformed(ActionEvent evt) {
    }

    private void chkDespesaPessoaCompetenciaDezembroActionPerformed(ActionEvent evt) {
    }

    private void lblVersaoLayoutMouseClicked(MouseEvent evt) {
    }

    private void chkAjusteFeacActionPerformed(ActionEvent evt) {
    }

    private void chkDiarioActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkDiarioActionPerformed
    }//GEN-LAST:event_chkDiarioActionPerformed
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc=" Dialog ">
    protected void eventoF5() {
        // F5 hook from HotkeyDialog: same as the Cancel button.
        fechar();
    }

    protected void eventoF6() {
        // F6 hook: same as the Print button.
        ok(false);
    }

    protected void eventoF7() {
        // F7 hook: same as the Preview button.
        ok(true);
    }
    //</editor-fold>

    private String tipo = "";
    /**
     * List model of the organ or entity list, set by preencherOrgao or preencherEntidade and
     * scanned by ok for checked items; it stays null if neither has run.
     */
    ListModel model;

    /**
     * The dialog is created non-modal and non-resizable whatever modal holds; this constructor
     * builds no components, so the three-argument one calls initComponents after it.
     */
    public DlgREO(java.awt.Frame parent, boolean modal) {
        super(parent, false);
        this.setResizable(false);
    }

    /**
     * Placeholder plus six bimesters; the positions 1 to 6 are what ok and comboBimActionPerformed
     * turn into month pairs, and the CampoValor value strings are not read here.
     */
    private void preencherBimestre() {
        comboBim.removeAllItems();
        comboBim.addItem(new CampoValor("SELECIONE...", "0"));
        comboBim.addItem(new CampoValor("1º BIMESTRE", "1"));
        comboBim.addItem(new CampoValor("2º BIMESTRE", "2"));
        comboBim.addItem(new CampoValor("3º BIMESTRE", "3"));
        comboBim.addItem(new CampoValor("4º BIMESTRE", "4"));
        comboBim.addItem(new CampoValor("5º BIMESTRE", "5"));
        comboBim.addItem(new CampoValor("6º BIMESTRE", "6"));
    }

    /**
     * Placeholder plus two semesters, used when uf equals "RO"; ok turns index 1 into months 1-6
     * and index 2 into months 7-12.
     */
    private void preencherSemestre() {
        comboBim.removeAllItems();
        comboBim.addItem(new CampoValor("SELECIONE...", "0"));
        comboBim.addItem(new CampoValor("1º SEMESTRE", "1"));
        comboBim.addItem(new CampoValor("2º SEMESTRE", "2"));
    }

    /**
     * Order matters: the delegated constructor creates the window, initComponents creates the
     * controls, and only then are the combo, list and labels filled.
     */
    public DlgREO(Acesso acesso, String titulo, String tipo) {
        this(null, true);
        this.initComponents();
        this.setResizable(false);
        // The publication field stays locked until "Sim" is clicked.
        txtValorPub.setEditable(false);
        this.acesso = acesso;
        this.tipo = tipo;
        // The spinner starts at the global exercise; ok reads it back as the report year.
        this.spiAno.setValue(Global.exercicio);
        // When uf equals "RO" the period is a semester and the RCL field is shown; ok then parses
        // that field into vl_rcl.
        if (Global.Orgao.uf.equals("RO")) {
            preencherSemestre();
            txt_rcl.setVisible(true);
            lbl_rcl.setVisible(true);
        } else {
            preencherBimestre();
            txt_rcl.setVisible(false);
            lbl_rcl.setVisible(false);
        }
        // exibirVersao fills the layout version and date labels for this tipo and exercise.
        new RelatorioRegistradoVersaoServiceImpl(acesso).exibirVersao(tipo, Global.exercicio, null, lblVersaoLayout, null, lblVersaoData);
        this.labTitulo.setText(titulo);
        // A3, A10 and F9 list the four entity kinds, and every other code lists database organs;
        // ok repeats this same test, so the two must stay in step or the checked items are read
        // the wrong way.
        if (!tipo.equals("A3") && !tipo.equals("A10") && !tipo.equals("F9")) {
            this.preencherOrgao();
        } else {
            this.preencherEntidade();
        }
        // Sets fixed layout and update-date texts per tipo; A5, DF and DP1 also depend on the
        // global exercise, and any other code gets "-".
        if (tipo.equals("A5") && Global.exercicio >= 2019) {
            lblLayout.setText("Layout: Demonstrativo do Resultado Primário - 2020.xls");
            lblDataAtualizacao.setText("Data última atualização: 07/04/2020");
        } else if (tipo.equals("A2F")) {
            lblLayout.setText("Layout: RREO - ANEXO 2 - FUNÇÃO SUBFUNÇÃO MDF 10ª ed.xlsx");
            lblDataAtualizacao.setText("Data última atualização: 26/06/2020");
        } else if (tipo.equals("DF") && Global.exercicio >= 2018) {
            lblLayout.setText("Layout: demonstrativo_das_disponibilidades_financeiras_-_2018-2019.xls");
            lblDataAtualizacao.setText("Data última atualização: 19/06/2019");
        } else if (tipo.equals("A3")) {
            lblLayout.setText("Layout: Demonstrativo da RCL - 2020.xls");
            lblDataAtualizacao.setText("Data última atualização: 07/04/2020");
        } else if (tipo.equals("F3")) {
            lblLayout.setText("Layout: RREO - ANEXO 3 - RCL MDF 10ª ed.xlsx");
            lblDataAtualizacao.setText("Data última atualização: 01/2020");
        } else if (tipo.equals("DP1")) {
            if (Global.exercicio >= 2020) {
                lblLayout.setText("Layout: 2020");
            } else {
                lblLayout.setText("Layout: -");
            }
            lblDataAtualizacao.setText("Data última atualização: 07/04/2020");
        } else if (tipo.equals("A2E")) {
            lblLayout.setText("Layout: Demonstrativo das despesas por funcao e subfuncao-anexo do RREO - 2021.xls");
            lblDataAtualizacao.setText("Data última atualização: 08/03/2021");
        } else {
            lblLayout.setText("Layout: -");
            lblDataAtualizacao.setText("Data última atualização: -");
        }
        // Everything optional is hidden first and then shown again per tipo below.
        // chkDespesaPessoaCompetenciaDezembro is not in this list; only the branch for the listed
        // codes further down sets its visibility.
        zerado.setVisible(false);
        chkAntigo.setVisible(false);
        labJornal.setVisible(false);
        publicaNao.setVisible(false);
        publicaSim.setVisible(false);
        labPubl.setVisible(false);
        txtValorPub.setVisible(false);
        txtSuperavit.setVisible(false);
        labLDO2.setVisible(false);
        labSuperavit.setVisible(false);
        txtValorLDO.setVisible(false);
        labLDO.setVisible(false);
        chkAjusteFeac.setVisible(false);
        chkDiario.setVisible(false);
        // F3 alone shows the old-model checkbox.
        if (tipo.equals("F3")) {
            chkAntigo.setVisible(true);
        }
        // For F1, F7 and R7 the superavit field is shown and pre-filled by getSuperravitF, so
        // opening the dialog runs its two queries.
        if (tipo.equals("F1") || tipo.equals("F7") || tipo.equals("R7")) {
            labSuperavit.setVisible(true);
            txtSuperavit.setVisible(true);
            txtSuperavit.setValue(this.getSuperravitF());
        }
        // F6, F7, R6 and R7 always show the LDO and superavit fields; the publication controls
        // appear only when the title is exactly "Resultado Nominal".
        if (tipo.equals("F6") || tipo.equals("F7") || tipo.equals("R7") || tipo.equals("R6")) {
            if (titulo.equals("Resultado Nominal")) {
                labJornal.setVisible(true);
                publicaNao.setVisible(true);
                publicaSim.setVisible(true);
                labPubl.setVisible(true);
                txtValorPub.setVisible(true);
            }
            labLDO.setVisible(true);
            labLDO2.setVisible(true);
            txtValorLDO.setVisible(true);
            txtSuperavit.setVisible(true);
            labSuperavit.setVisible(true);
        } else if (tipo.equals("A5")) {
            labLDO.setVisible(true);
            labLDO2.setVisible(true);
            txtValorLDO.setVisible(true);
            txtSuperavit.setVisible(true);
            labSuperavit.setVisible(true);
            labJornal.setVisible(true);
            publicaNao.setVisible(true);
            publicaSim.setVisible(true);
            labPubl.setVisible(true);
            txtValorPub.setVisible(true);
        } else if (tipo.equals("F5")) {
            zerado.setVisible(true);
        } else if (tipo.equals("F5")) {
            zerado.setVisible(true);
        } else {
            // For these codes the publication controls appear only when titulo equals one of the
            // listed titles exactly; a title outside the list keeps them hidden.
            if (tipo.equals("A1") || tipo.equals("A2E") || tipo.equals("A3") || tipo.equals("A5") || tipo.equals("A6") || tipo.equals("A10") || tipo.equals("F6") || tipo.equals("R7") || tipo.equals("DP1")) {
                if (titulo.equals("ANEXO I") || titulo.equals("ANEXO II") || titulo.equals("ANEXO III") || titulo.equals("ANEXO V") || titulo.equals("ANEXO VI") || titulo.equals("ANEXO VII") || titulo.equals("ANEXO X") || titulo.equals("DESPESAS COM PESSOAL") || titulo.equals("Resultado Nominal")) {
                    labJornal.setVisible(true);
                    publicaNao.setVisible(true);
                    publicaSim.setVisible(true);
                    labPubl.setVisible(true);
                    txtValorPub.setVisible(true);
                    // The ANEXO VI title also shows the adjustment checkbox, whose state goes to
                    // the A6 report.
                    if (titulo.equals("ANEXO VI")) {
                        chkAjusteFeac.setVisible(true);
                    }
                }
                // Among these codes, only DP1 shows the "Restos a Pagar" checkbox.
                if (tipo.equals("DP1")) {
                    chkDespesaPessoaCompetenciaDezembro.setVisible(true);
                } else {
                    chkDespesaPessoaCompetenciaDezembro.setVisible(false);
                }
                // exercicioGlobal still equals Global.exercicio here because ok has not run yet,
                // so this check uses the global year, not the spinner.
                if (tipo.equals("A1") && this.exercicioGlobal >= 2018) {
                    chkDiario.setVisible(true);
                    chkDiario.setSelected(true);
                }
            }
        }
        // Runs after the chain, so DP1 always shows the adjustment checkbox under the new label;
        // ok passes its state to the DP1 report as naoProcessado.
        if (tipo.equals("DP1")) {
            chkAjusteFeac.setVisible(true);
            chkAjusteFeac.setText("Trazer valores NÃO processados");
        }

    }

    //<editor-fold defaultstate="collapsed" desc=" getSuperravitF ">    

    private Double getSuperravitF() {
        // Works out a previous-year balance: debits minus credits over ledger rows whose plan id
        // starts with "11", minus credits minus debits over rows starting with "21". Example: 500
        // from the first query and 200 from the second give 300.
        double total1 = 0;
        double total2 = 0;
        // The queries read the exercise before the global one, e.g. exercise N reads N-1.
        int id_exercicio = Global.exercicio - 1;

        // The shared WHERE clause is built from the int year, and both queries append their own
        // plan prefix filter to it.
        String where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio;

        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        // SUBSTRING FROM 1 FOR 2 keeps the first two characters of ID_PLANO, so every account
        // under that prefix is summed.
        String cmd_where = sql + where
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 2) = '11'";

        // An aggregate without GROUP BY returns one row, so a single next() reaches the total.
        EddyDataSource.Query qry = acesso.newQuery(cmd_where);
        qry.next();
        total1 = qry.getDouble("TOTAL");

        // The second query reverses the order of the sums, so a credit-heavy group comes out
        // positive before it is subtracted.
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        cmd_where = sql + where
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 2) = '21'";

        qry = acesso.newQuery(cmd_where);
        qry.next();
        total2 = qry.getDouble("TOTAL");

        return total1 - total2;
    }

    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc=" fechar ">
    private void fechar() {
        // ok also calls this after a report is dispatched, so the dialog closes after each run; ok
        // returns early on bad input and leaves it open.
        this.dispose();
    }

    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc=" preencherEntidade ">
    private void preencherEntidade() {
        // The order is significant: in entity mode ok maps list positions 0 to 3 to 'C', 'P', 'A'
        // and 'F' and ignores the CampoValor values.
        Object[] entidade = new Object[4];
        entidade[0] = new CampoValor("CÂMARA MUNICIPAL", "C");
        entidade[1] = new CampoValor("PREFEITURA MUNICIPAL", "P");
        entidade[2] = new CampoValor("AUTARQUIAS MUNICIPAIS", "A");
        entidade[3] = new CampoValor("FUNDAÇÕES MUNICIPAIS", "F");

        // createData builds the items from each label's toString and pre-checks the one whose
        // first eight characters equal Global.Orgao.id.
        final JList lstOrgao = new JList(createData(entidade));
        lstOrgao.setFont(new java.awt.Font("Dialog", 0, 11));
        lstOrgao.setCellRenderer(new CheckListRenderer());
        // Single selection only affects the highlight; checking is done by the mouse listener
        // toggling each item's own flag, so several items can be checked.
        lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));
        lstOrgao.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // locationToIndex gives the cell nearest the click; its checked flag is flipped
                // and only that cell is repainted, so the renderer redraws the box.
                int index = lstOrgao.locationToIndex(e.getPoint());
                CheckableItem item = (CheckableItem) lstOrgao.getModel().getElementAt(index);
                item.setSelected(!item.isSelected());
                Rectangle rect = lstOrgao.getCellBounds(index, index);
                lstOrgao.repaint(rect);
            }
        });
        // Kept so ok can read the checked flags after the list is built.
        model = lstOrgao.getModel();
        srcOrgao.setViewportView(lstOrgao);
    }

    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc=" preencherOrgao ">
    private void preencherOrgao() {

        // Organs are listed in id order, one list entry per row.
        String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The array is sized from getRowCount before the rows are read, one slot per row.
        Object[] orgao = new Object[qry.getRowCount()];
        int i = 0;

        while (qry.next()) {
            // The display text is the masked id followed by the name. ok later keeps only its
            // first two characters, e.g. a text starting "02" becomes the condition value
            // '020000'.
            orgao[i] = new CampoValor(Util.mascarar("##.##.##", qry.getString(1)) + " " + qry.getString(2), qry.getString(1));
            i++;
        }

        // Same checkable list setup as preencherEntidade, but over the organ rows.
        final JList lstOrgao = new JList(createData(orgao));
        lstOrgao.setFont(new java.awt.Font("Dialog", 0, 11));
        lstOrgao.setCellRenderer(new CheckListRenderer());
        lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));
        lstOrgao.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                int index = lstOrgao.locationToIndex(e.getPoint());
                CheckableItem item = (CheckableItem) lstOrgao.getModel().getElementAt(index);
                item.setSelected(!item.isSelected());
                Rectangle rect = lstOrgao.getCellBounds(index, index);
                lstOrgao.repaint(rect);
            }
        });
        model = lstOrgao.getModel();
        srcOrgao.setViewportView(lstOrgao);
    }

    /**
     * Wraps each label in a CheckableItem, pre-checking the one whose first eight characters equal
     * Global.Orgao.id. Every label must be at least eight characters long, or substring throws
     * StringIndexOutOfBoundsException.
     */
    private CheckableItem[] createData(Object[] strs) {
        int n = strs.length;
        CheckableItem[] items = new CheckableItem[n];
        for (int i = 0; i < n; i++) {
            items[i] = new CheckableItem(strs[i].toString());
            if (strs[i].toString().substring(0, 8).equals(Global.Orgao.id)) {
                items[i].setSelected(true);
            }
        }
        return items;
    }

    /**
     * List entry that carries its own checked flag, separate from the JList selection; toString
     * returns the label used by the renderer and by ok.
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
     * One JCheckBox instance draws every cell; each call reconfigures it for the given item and
     * returns it.
     */
    class CheckListRenderer extends JCheckBox implements ListCellRenderer {

        public CheckListRenderer() {
            // Colours come from the look-and-feel keys for list text, set once when the renderer
            // is created.
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
            setEnabled(list.isEnabled());
            // The check mark follows the item's own flag, not the list's isSelected argument, and
            // value must be a CheckableItem or the cast fails.
            setSelected(((CheckableItem) value).isSelected());
            setFont(list.getFont());
            setText(value.toString());
            return this;
        }
    }

    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc=" ok ">
    private void ok(boolean visualizar) {
        // The spinner year is stored first, so the later version checks that use exercicioGlobal
        // follow what the user chose rather than the global exercise.
        this.exercicioGlobal = Util.extrairInteiro(spiAno.getValue());
        // Index 0 is the "SELECIONE..." placeholder, so no period chosen stops the run here.
        if (comboBim.getSelectedIndex() <= 0) {
            Util.mensagemAlerta("Selecione uma opção!");
            return;
        }
        // When "Sim" is selected an empty publication value stops the run and keeps the dialog
        // open.
        if (publicaSim.isSelected()) {
            if (txtValorPub.getText().equals("")) {
                Util.mensagemAlerta("Por favor preencha o valor da publicação!");
                return;
            }
        }
        // The entity flags default to 'X' and are replaced by the quoted letter of each checked
        // kind; A3 and F9 receive them as separate arguments.
        boolean publica = false;
        String condicao = "";
        int qtdeOrgaos = 0;
        String prefeitura = "'X'";
        String camara = "'X'";
        String autarquia = "'X'";
        String fundacao = "'X'";
        int bim = 0;
        int mes = 0;
        // ano starts as the global exercise and is replaced by the spinner value when that is
        // positive.
        int ano = Global.exercicio;
        // bim is the combo index plus one, e.g. the 2nd bimester (index 2) gives 3; reports that
        // take bim receive this value.
        bim = comboBim.getSelectedIndex() + 1;

        // Both paths below assign ref_titulo, so it is always set before use.
        int ref_titulo;
        if (Util.extrairInteiro(spiAno.getValue()) > 0) {
            ano = Util.extrairInteiro(spiAno.getValue());
        }
        // The RCL text is turned from the 1.234,56 style into a Java number: "1.234,56" becomes
        // "1234,56", then "1234.56", then 1234.56. Empty or non-numeric text makes Double.valueOf
        // throw NumberFormatException, ending ok before any report.
        if (Global.Orgao.uf.equals("RO")) {
            this.ret_subst = txt_rcl.getText().replace(".", "");
            this.valores_rcl = ret_subst.replaceAll(",", ".");
            this.vl_rcl = Double.valueOf(valores_rcl);
            // Semester index 1 covers months 1-6 and index 2 covers months 7-12.
            if (comboBim.getSelectedIndex() == 1) {
                bim1 = 1;
                bim2 = 6;
            } else if (comboBim.getSelectedIndex() == 2) {
                bim1 = 7;
                bim2 = 12;
            }

            // Traced: the 2nd semester gives mes 1 and ref_titulo 7, and the 1st semester gives
            // mes 7 and ref_titulo 6.
            if (bim2 == 12) {
                mes = 1;
                ref_titulo = bim1;
            } else {
                mes = 7;
                ref_titulo = bim2;
            }
        } else {
            // The same index to month pair mapping as comboBimActionPerformed, recomputed here so
            // the result does not depend on that event having fired.
            if (comboBim.getSelectedIndex() == 1) {
                bim1 = 1;
                bim2 = 2;
            } else if (comboBim.getSelectedIndex() == 2) {
                bim1 = 3;
                bim2 = 4;
            } else if (comboBim.getSelectedIndex() == 3) {
                bim1 = 5;
                bim2 = 6;
            } else if (comboBim.getSelectedIndex() == 4) {
                bim1 = 7;
                bim2 = 8;
            } else if (comboBim.getSelectedIndex() == 5) {
                bim1 = 9;
                bim2 = 10;
            } else if (comboBim.getSelectedIndex() == 6) {
                bim1 = 11;
                bim2 = 12;
            }

            // mes is the month after the period's end, except for the last bimester, e.g. bim2 4
            // gives mes 5 and ref_titulo 4, while bim2 12 gives 12 and 12.
            if (bim2 == 12) {
                mes = 12;
                ref_titulo = 12;
            } else {
                mes = bim2 + 1;
                ref_titulo = bim2;
            }
        }
        // The period display text, passed to the reports that take a name instead of the bimester
        // number.
        String nome_bim = comboBim.getSelectedItem().toString();
        // Filled only in organ mode and passed only to the newer A1 report.
        java.util.List<String> orgaos = new ArrayList();
        int n = model.getSize();
        for (int i = 0; i < n; i++) {
            CheckableItem item = (CheckableItem) model.getElementAt(i);
            if (item.isSelected()) {
                // Entity mode: the item's position picks its letter, so checking the second and
                // fourth entries gives condicao "'P','F'", prefeitura "'P'" and fundacao "'F'".
                if (tipo.equals("A3") || tipo.equals("A10") || tipo.equals("F9")) {
                    if (i == 0) {
                        condicao += (condicao.length() == 0 ? "'C'" : ",'C'");
                        camara = "'C'";
                    } else if (i == 1) {
                        condicao += (condicao.length() == 0 ? "'P'" : ",'P'");
                        prefeitura = "'P'";
                    } else if (i == 2) {
                        condicao += (condicao.length() == 0 ? "'A'" : ",'A'");
                        autarquia = "'A'";
                    } else if (i == 3) {
                        condicao += (condicao.length() == 0 ? "'F'" : ",'F'");
                        fundacao = "'F'";
                    }
                } else {
                    // Organ mode: the two-character prefix is padded with "0000" and every entry
                    // gets a trailing comma, e.g. "'010000','030000',", which the trim below
                    // removes.
                    condicao += "'" + item.toString().substring(0, 2) + "0000',";
                    qtdeOrgaos++;
                    orgaos.add("'" + item.toString().substring(0, 2) + "0000'");
                }
            }
        }
        // At least one checked item is required even when zerado is checked, because zerado clears
        // the condition only after this test.
        if (condicao.equals("")) {
            Util.mensagemAlerta("Selecione um Órgão!");
            return;
        } else {
            // Only organ mode adds a trailing comma, so only organ mode drops the last character.
            if (!tipo.equals("A3") && !tipo.equals("A10") && !tipo.equals("F9")) {
                condicao = condicao.substring(0, condicao.length() - 1);
            }
        }
        if (publicaSim.isSelected()) {
            publica = true;
        }
        // Writes the built condition to standard output before zerado may clear it.
        System.out.println(condicao);
        if (zerado.isSelected()) {
            condicao = "";
        }
        // Each branch builds the report for this tipo with visualizar and the period values and
        // calls exibirRelatorio; a tipo with no branch runs no report but the dialog still closes.
        if (tipo.equals("A1")) {
            if (exercicioGlobal > 2017) {
                // The wait message appears only when more than three organs are checked and the
                // diary checkbox is on.
                if(qtdeOrgaos > 3){
                    if(this.chkDiario.isSelected()){
                        Util.mensagemInformacao("O relatório pode levar vários minutos para listar. Aguarde.");
                    }
                }                    
                // The newer A1 report gets the spinner year, the organ list and the diary flag;
                // the older one below gets Global.Orgao.id instead.
                RptREO_AnexoI_2018 rpt = new RptREO_AnexoI_2018(this, acesso, visualizar, bim, bim1, bim2, comboBim.getSelectedItem().toString(), condicao, orgaos, 0, ano, this.chkDiario.isSelected(), this);
                rpt.setVlPublicacao(txtValorPub.getText());
                rpt.setPublica(publica);
                rpt.exibirRelatorio();
            } else {
                RptREO_AnexoI rpt = new RptREO_AnexoI(this, acesso, visualizar, bim, bim1, bim2, comboBim.getSelectedItem().toString(), condicao, 0, Global.Orgao.id);
                rpt.setVlPublicacao(txtValorPub.getText());
                rpt.setPublica(publica);
                rpt.exibirRelatorio();
            }
        } else if (tipo.equals("F1")) {
            // The superavit text, pre-filled at construction for F1, is passed as typed.
            RptFED_AnexoI rpt = new RptFED_AnexoI(this, acesso, visualizar, bim1, bim1, bim2, comboBim.getSelectedItem().toString(), condicao, 1, tipo);
            rpt.setVlSuperavit(txtSuperavit.getText());
            rpt.setVlPublicacao(txtValorPub.getText());
            rpt.setPublica(publica);
            rpt.exibirRelatorio();
        } else if (tipo.equals("F1I")) {
            RptREO_AnexoI_Intra rpt = new RptREO_AnexoI_Intra(acesso, visualizar, bim, bim1, bim2, comboBim.getSelectedItem().toString(), condicao, 1);
            rpt.exibirRelatorio();
        } else if (tipo.equals("A2E")) {
            if (this.exercicioGlobal >= 2018) {
                RptREO_AnexoII_2018 rpt = new RptREO_AnexoII_2018(acesso, visualizar, bim, bim1, bim2, comboBim.getSelectedItem().toString(), condicao);
                rpt.setVlPublicacao(txtValorPub.getText());
                rpt.setPublica(publica);
                rpt.exibirRelatorio();
            } else {
                RptREO_AnexoII rpt = new RptREO_AnexoII(acesso, visualizar, bim, bim1, bim2, comboBim.getSelectedItem().toString(), condicao);
                rpt.setVlPublicacao(txtValorPub.getText());
                rpt.setPublica(publica);
                rpt.exibirRelatorio();
            }
        } else if (tipo.equals("A2F")) {
            if (this.exercicioGlobal >= 2019) {
                RptFED_AnexoII_2020 rpt = new RptFED_AnexoII_2020(acesso, visualizar, bim, bim1, bim2, comboBim.getSelectedItem().toString(), condicao);
                rpt.setVlPublicacao(txtValorPub.getText());
                rpt.setPublica(publica);
                rpt.exibirRelatorio();
            } else if (this.exercicioGlobal >= 2018) {
                RptFED_AnexoII_2018 rpt = new RptFED_AnexoII_2018(acesso, visualizar, bim, bim1, bim2, comboBim.getSelectedItem().toString(), condicao);
                rpt.setVlPublicacao(txtValorPub.getText());
                rpt.setPublica(publica);
                rpt.exibirRelatorio();
            } else {
                RptFED_AnexoII rpt = new RptFED_AnexoII(acesso, visualizar, bim, bim1, bim2, comboBim.getSelectedItem().toString(), condicao);
                rpt.setVlPublicacao(txtValorPub.getText());
                rpt.setPublica(publica);
                rpt.exibirRelatorio();
            }
        } else if (tipo.equals("A3")) {
            if (this.exercicioGlobal >= 2019) {
                // The A3 reports take the month as a string and the four entity flags rather than
                // the bimester pair.
                RptREO_AnexoIII_2019 rpt = new RptREO_AnexoIII_2019(this, acesso, visualizar, String.valueOf(mes), camara, prefeitura, autarquia, fundacao, false, exercicioGlobal);
                rpt.setVlPublicacao(txtValorPub.getText());
                rpt.setPublica(publica);
                rpt.exibirRelatorio();
            } else if (this.exercicioGlobal >= 2018) {
                RptREO_AnexoIII_2018 rpt = new RptREO_AnexoIII_2018(this, acesso, visualizar, String.valueOf(mes), camara, prefeitura, autarquia, fundacao, false, exercicioGlobal);
                rpt.setVlPublicacao(txtValorPub.getText());
                rpt.setPublica(publica);
                rpt.exibirRelatorio();
            } else {
                RptREO_AnexoIII rpt = new RptREO_AnexoIII(this, acesso, visualizar, String.valueOf(mes), camara, prefeitura, autarquia, fundacao, false, exercicioGlobal);
                rpt.setVlPublicacao(txtValorPub.getText());
                rpt.setPublica(publica);
                rpt.exibirRelatorio();
            }
        } else if (tipo.equals("DP1")) {
            // DP1 replaces the pair with semester months; index 1 gives the 1st semester and any
            // other index the 2nd. mes and ref_titulo keep the values computed above.
            if (comboBim.getSelectedIndex() == 1) {
                bim1 = 1;
                bim2 = 6;
                bimestre = 1;
                semestre = 1;
            } else {
                bim1 = 7;
                bim2 = 12;
                bimestre = 1;
                semestre = 2;
            }
            // The relabeled adjustment checkbox decides whether non-processed values are included.
            boolean naoProcessado = chkAjusteFeac.isSelected();
            RptPessoalApuracao1 rpt = new RptPessoalApuracao1(this, acesso, visualizar, String.valueOf(mes), condicao, String.valueOf(ref_titulo), semestre, exercicioGlobal, naoProcessado);
            rpt.setVlPublicacao(txtValorPub.getText());
            rpt.setPublica(publica);
            rpt.exibirRelatorio();
        } else if (tipo.equals("DDP")) {
            // Both choices keep months 1-6 here; only semestre differs between them.
            if (comboBim.getSelectedIndex() == 1) {
                bim1 = 1;
                bim2 = 6;
                bimestre = 1;
                semestre = 1;
            } else {
                bim1 = 1;
                bim2 = 6;
                bimestre = 1;
                semestre = 2;
            }
            // vl_rcl is set only when uf equals "RO"; otherwise it keeps its initial 0.
            RptAnexoIDemonsPessoal rpt = new RptAnexoIDemonsPessoal(this, acesso, visualizar, String.valueOf(mes), condicao, String.valueOf(ref_titulo), this.vl_rcl, semestre, bim1, bim2);
            rpt.exibirRelatorio();
        } else if (tipo.equals("DGP")) {
            if (comboBim.getSelectedIndex() == 1) {
                bim1 = 1;
                bim2 = 6;
                bimestre = 1;
                semestre = 1;
            } else {
                bim1 = 1;
                bim2 = 6;
                bimestre = 1;
                semestre = 2;
            }
            RptAnexoIDemonsGestaoPessoal rpt = new RptAnexoIDemonsGestaoPessoal(this, acesso, visualizar, String.valueOf(mes), condicao, String.valueOf(ref_titulo), this.vl_rcl, semestre, bim1, bim2);
            rpt.exibirRelatorio();
        } else if (tipo.equals("A5")) {
            // A5 chooses the report class by the global exercise, not by the spinner year.
            if (Global.exercicio >= 2020) {
                RptREO_AnexoV_diario_2020 rpt = new RptREO_AnexoV_diario_2020(this, acesso, visualizar, bim, bim1, bim2, comboBim.getSelectedItem().toString(), condicao);
                rpt.setVlSuperavit(txtSuperavit.getText());
                rpt.setVlPublicacao(txtValorPub.getText());
                rpt.setPublica(publica);
                // Here the LDO text is parsed by Util.parseBrStrToDouble first, while other
                // branches pass it as text.
                rpt.setVlLDO(Util.parseBrStrToDouble(txtValorLDO.getText()));
                rpt.exibirRelatorio();
            } else if (Global.exercicio == 2019) {
                RptREO_AnexoV_diario_2019 rpt = new RptREO_AnexoV_diario_2019(this, acesso, visualizar, bim, bim1, bim2, comboBim.getSelectedItem().toString(), condicao);
                rpt.setVlSuperavit(txtSuperavit.getText());
                rpt.setVlPublicacao(txtValorPub.getText());
                rpt.setPublica(publica);
                rpt.setVlLDO(Util.parseBrStrToDouble(txtValorLDO.getText()));
                rpt.exibirRelatorio();
            } else if (Global.exercicio == 2018) {
                RptREO_AnexoV_2018 rpt = new RptREO_AnexoV_2018(this, acesso, visualizar, bim, bim1, bim2, comboBim.getSelectedItem().toString(), condicao);
                rpt.setVlSuperavit(txtSuperavit.getText());
                rpt.setVlPublicacao(txtValorPub.getText());
                rpt.setPublica(publica);
                rpt.setVlLDO(Util.parseBrStrToDouble(txtValorLDO.getText()));
                rpt.exibirRelatorio();
            } else {
                RptREO_AnexoV_2010 rpt = new RptREO_AnexoV_2010(this, acesso, visualizar, bim, bim1, bim2, comboBim.getSelectedItem().toString(), condicao);
                rpt.setVlSuperavit(txtSuperavit.getText());
                rpt.setVlPublicacao(txtValorPub.getText());
                rpt.setPublica(publica);
                rpt.setVlLDO(Util.parseBrStrToDouble(txtValorLDO.getText()));
                rpt.exibirRelatorio();
            }
        } else if (tipo.equals("A6")) {
            RptREO_AnexoVI rpt = new RptREO_AnexoVI(acesso, visualizar, bim, bim1, bim2, comboBim.getSelectedItem().toString(), condicao, chkAjusteFeac.isSelected(),ano);
            rpt.setVlPublicacao(txtValorPub.getText());
            rpt.setPublica(publica);
            rpt.exibirRelatorio();
        } else if (tipo.equals("A6RP")) {
            RptREO_AnexoVI_RP rp = new RptREO_AnexoVI_RP(acesso, visualizar, bim, bim1, bim2, comboBim.getSelectedItem().toString(), condicao, ano);
            rp.setVlPublicacao(txtValorPub.getText());
            rp.setPublica(publica);
            rp.exibirRelatorio();
        } else if (tipo.equals("A10")) {
            RptREO_AnexoX rpt = new RptREO_AnexoX(acesso, visualizar, nome_bim, String.valueOf(mes), condicao);
            rpt.setVlPublicacao(txtValorPub.getText());
            rpt.setPublica(publica);
            rpt.exibirRelatorio();
        } else if (tipo.equals("F3")) {
            // F3 also chooses its class by the global exercise, and both classes receive the
            // old-model flag.
            if (Global.exercicio >= 2020) {
                RptFED_AnexoIII_2020 rpt = new RptFED_AnexoIII_2020(this, acesso, visualizar, String.valueOf(mes), condicao, String.valueOf(ref_titulo), this.chkAntigo.isSelected());
                rpt.exibirRelatorio();
            }
            else {
                RptFED_AnexoIII rpt = new RptFED_AnexoIII(this, acesso, visualizar, String.valueOf(mes), condicao, String.valueOf(ref_titulo), this.chkAntigo.isSelected());
                rpt.exibirRelatorio();
            }
        } else if (tipo.equals("F4")) {
            RptFED_AnexoIV rpt = new RptFED_AnexoIV(this, acesso, visualizar, bim, bim1, bim2, condicao);
            rpt.exibirRelatorio();
        } else if (tipo.equals("F5")) {
            RptFED_AnexoV rpt = new RptFED_AnexoV(this, acesso, visualizar, nome_bim, bim1, bim2, condicao, bim);
            rpt.exibirRelatorio();
        } else if (tipo.equals("F6")) {
            // F6 and R6 pass 13 in place of 12 as the end month; ok recomputes bim2 at the start
            // of each run, so the change does not carry over.
            if (bim2 == 12) {
                bim2 = 13;
            }
            RptFED_AnexoVI rpt = new RptFED_AnexoVI(this, acesso, visualizar, bim, bim1, bim2, comboBim.getSelectedItem().toString(), condicao, 0);

            rpt.setVlPublicacao(txtValorPub.getText());
            rpt.setVlLDO(txtValorLDO.getText());
            rpt.setPublica(publica);
            rpt.exibirRelatorio();
        } else if (tipo.equals("R6")) {
            if (bim2 == 12) {
                bim2 = 13;
            }
            if (this.exercicioGlobal >= 2018) {
                RptREOResultadoNominal_2018 rpt = new RptREOResultadoNominal_2018(this, acesso, visualizar, bim, bim1, bim2, comboBim.getSelectedItem().toString(), condicao);
                rpt.setVlPublicacao(txtValorPub.getText());
                rpt.setVlLDO(txtValorLDO.getText());
                rpt.setPublica(publica);
                rpt.exibirRelatorio();
            } else {
                RptREOResultadoNominal rpt = new RptREOResultadoNominal(this, acesso, visualizar, bim, bim1, bim2, comboBim.getSelectedItem().toString(), condicao);
                rpt.setVlPublicacao(txtValorPub.getText());
                rpt.setVlLDO(txtValorLDO.getText());
                rpt.setPublica(publica);
                rpt.exibirRelatorio();
            }
        } else if (tipo.equals("F7")) {
            // F7 passes 0 as its last argument and R7 below passes 1 to the same class; only R7
            // also sends the publication values.
            RptFED_AnexoVII rpt = new RptFED_AnexoVII(this, acesso, visualizar, bim, bim1, bim2, comboBim.getSelectedItem().toString(), condicao, 0);
            rpt.setVlLDO(txtValorLDO.getText());
            rpt.setVlSuperavit(txtSuperavit.getText());
            rpt.exibirRelatorio();
        } else if (tipo.equals("R7")) {
            RptFED_AnexoVII rpt = new RptFED_AnexoVII(this, acesso, visualizar, bim, bim1, bim2, comboBim.getSelectedItem().toString(), condicao, 1);
            rpt.setVlPublicacao(txtValorPub.getText());
            rpt.setVlLDO(txtValorLDO.getText());
            rpt.setVlSuperavit(txtSuperavit.getText());
            rpt.setPublica(publica);
            rpt.exibirRelatorio();
        } else if (tipo.equals("F9")) {
            // The F9 reports receive the entity flags together with the joined condition.
            if (this.exercicioGlobal >= 2019) {
                RptFED_AnexoIX_2019 rpt = new RptFED_AnexoIX_2019(this, acesso, visualizar, nome_bim, bim1, bim2, camara, prefeitura, autarquia, fundacao, condicao);
                rpt.exibirRelatorio();
            } else {
                RptFED_AnexoIX rpt = new RptFED_AnexoIX(this, acesso, visualizar, nome_bim, bim1, bim2, camara, prefeitura, autarquia, fundacao, condicao);
                rpt.exibirRelatorio();
            }
        } else if (tipo.equals("F10")) {
            RptFED_AnexoX rpt = new RptFED_AnexoX(this, acesso, visualizar, bim, bim1, bim2, comboBim.getSelectedItem().toString(), condicao);
            rpt.exibirRelatorio();
        } else if (tipo.equals("F11")) {
            RptFED_AnexoXI rpt = new RptFED_AnexoXI(this, acesso, visualizar, bim, bim1, bim2, condicao);
            rpt.exibirRelatorio();
        } else if (tipo.equals("OP")) {
            RptOperacaoCredito rpt = new RptOperacaoCredito(this, acesso, visualizar, bim, bim1, bim2, condicao);
            rpt.exibirRelatorio();
        } else if (tipo.equals("RAA")) {
            RptReceitaAlienacao rpt = new RptReceitaAlienacao(this, acesso, visualizar, bim, bim1, bim2, condicao, ano);
            rpt.exibirRelatorio();
        } else if (tipo.equals("DF")) {
            // DF picks its class by the spinner year and also receives ano.
            if (this.exercicioGlobal >= 2018) {
                RptDisponibilidadeFinanceira_2018 rpt = new RptDisponibilidadeFinanceira_2018(acesso, visualizar, nome_bim, bim1, bim2, condicao, ano);
                rpt.exibirRelatorio();
            } else {
                RptDisponibilidadeFinanceira rpt = new RptDisponibilidadeFinanceira(acesso, visualizar, nome_bim, bim1, bim2, condicao, ano);
                rpt.exibirRelatorio();
            }
        }
        else if (tipo.equals("AnexoVIII")) {

            // mensal false and bimestral true mark the run as bimestral for every Anexo VIII class
            // below.
            mes = bim2;
            boolean mensal = false;
            boolean bimestral = true;

            // Funcao.novaClassificacaoReceita first picks between the newer class group and the
            // older class; within the group the global exercise selects the class, and the spinner
            // year is passed as the year to the two newest ones.
            if (Funcao.novaClassificacaoReceita(Global.exercicio)) {
                try {
                    if (Global.exercicio >= 2022) {
                        RptAnexoVIII_ensino_receita_2021 rpt = new RptAnexoVIII_ensino_receita_2021(this, acesso, visualizar, nome_bim, bim1, bim2, condicao, Util.extrairInteiro(spiAno.getValue()), mensal, bimestral, this, publicaSim.isSelected());
                        rpt.exibirRelatorio();
                    } //2019, 2020 e 2021
                    else if (Global.exercicio >= 2019 && Global.exercicio <= 2021) {
                        RptAnexoVIII_ensino_2019 rpt = new RptAnexoVIII_ensino_2019(this, acesso, visualizar, nome_bim, bim1, bim2, condicao, Util.extrairInteiro(spiAno.getValue()), mensal, bimestral, this, publicaSim.isSelected());
                        rpt.setVlLDO(txtValorLDO.getText());
                        rpt.setPublica(publica);
                        rpt.exibirRelatorio();
                    } else {
                        RptAnexoVIII_ensino_2018 rpt = new RptAnexoVIII_ensino_2018(this, acesso, visualizar, nome_bim, bim1, bim2, condicao, Global.exercicio, mensal, bimestral, this, publicaSim.isSelected());
                        rpt.setVlLDO(txtValorLDO.getText());
                        rpt.setPublica(publica);
                        rpt.exibirRelatorio();
                    }
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            } else {
                RptAnexoVIII_ensino rpt = new RptAnexoVIII_ensino(this, acesso, visualizar, nome_bim, bim1, bim2, condicao, exercicioGlobal, mensal, bimestral, this, publicaSim.isSelected());
                try {
                    rpt.exibirRelatorio();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Reached after any dispatch, including a tipo with no branch; the validation failures
        // above return before this and keep the dialog open.
        this.fechar();
    }
}
