/*
 * Modal dialog that collects a month or a date range, a set of checked organs and a few report
 * options, then turns them into an organ filter and opens one of many reports chosen by the tipo
 * code given to the constructor. The constructor builds the components, fills the month combo,
 * loads the organs from CONTABIL_ORGAO into a checkbox list and shows only the controls that the
 * tipo uses. The visualize, print and CSV buttons all lead to ok, which reads the shared list
 * model, builds a quoted, comma-separated list of organ codes from the checked rows and passes it
 * to the report for the tipo. acesso and tipo must be set before the month and organ lists are
 * filled, because both depend on them. After a report is started the dialog disposes itself; it
 * stays open only when validation fails.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Util;

import comum.Funcao;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import relatorio.RptAnexoXIVa;
import relatorio.RptAnexoXIVb;
import relatorio.RptDespesaReservada;
import relatorio.RptLanctoPagto;
import relatorio.RptRazonete;
import relatorio.balancete.RptBalanceteAcao;
import relatorio.balancete.RptBalanceteDespesa;
import relatorio.balancete.RptBalanceteDividaFlutuante;
import relatorio.balancete.RptBalanceteDividaFundada;
import relatorio.balancete.RptBalanceteElemento;
import relatorio.balancete.RptBalanceteExecucao;
import relatorio.balancete.RptBalanceteExtra;
import relatorio.balancete.RptBalanceteExtraSintetico;
import relatorio.balancete.RptBalanceteFinanceiro;
import relatorio.balancete.RptBalanceteGrupo;
import relatorio.balancete.RptBalanceteOrcamentario;
import relatorio.balancete.RptBalancetePatrimonial;
import relatorio.balancete.RptBalanceteProcessada;
import relatorio.balancete.RptBalanceteProcessadaAplicacao;
import relatorio.balancete.RptBalanceteProcessadaM2;
import relatorio.balancete.RptBalanceteProcessadaRecurso;
import relatorio.balancete.RptBalanceteProcessada_orgao;
import relatorio.balancete.RptBalanceteRazao;
import relatorio.balancete.RptBalanceteRazaoDiario;
import relatorio.balancete.RptBalanceteReceita;
import relatorio.balancete.RptBalanceteReceitaPrevista;
import relatorio.balancete.RptBalanceteRecurso;
import relatorio.balancete.RptBalanceteResto;
import relatorio.balancete.RptBalanceteSubElemento;
import relatorio.balancete.RptBalanceteSubRecurso;
import relatorio.balancete.RptBalanceteSubUA;
import relatorio.balancete.RptBalanceteSubUnidade;
import relatorio.balancete.RptBalanceteVariacao;
import relatorio.balancete.RptBalanceteVerificacao;
import relatorio.balancete.RptPatrimonialPCASP;
import relatorio.balancete.RptVariacaoPCASP;
import relatorio.rondonia.RptBalanceteExecucaoRO;
import relatorio.rondonia.RptComparativoReceita;
import relatorio.rondonia.RptLicitacaoRO;
import relatorio.rondonia.RptTC01;

/**
 * Report-launching dialog whose behaviour is driven by the tipo string: it decides which optional
 * controls are shown, whether closing months 13 and 14 are offered, and which report class ok
 * instantiates.
 */
public class DlgBalancete extends HotkeyDialog {

    /**
     * Database access object; preencherOrgao uses it for the organ query, and it is handed to
     * every report built in ok.
     */
    private Acesso acesso;
    private int n_tent;
    /**
     * Report code such as "BAR", "RAZ" or "A14"; it is compared with equals, so the match is exact
     * and case-sensitive. An unknown code opens no report, but ok still closes the dialog.
     */
    private String tipo;

    /**
     * Model of the organ checkbox list. It is set in preencherOrgao and read in ok, so ok depends
     * on preencherOrgao having already run.
     */
    ListModel model;

    /**
     * Base constructor only: it does not call initComponents, so a dialog built with it alone has
     * no components and no organ list. tipo starts as "" rather than null, so later equals checks
     * on it cannot throw.
     */
    public DlgBalancete(Frame parent, boolean modal) {
        super(parent, modal);
        this.n_tent = 0;
        this.tipo = "";
    }

    /**
     * The order of steps matters: components first, then acesso and tipo, then the lists that read
     * them. Passing null as the parent Frame leaves the modal dialog without an owner window.
     */
    public DlgBalancete(Acesso acesso, String titulo, String tipo) {
        this(null, true);

        // Must run first, because every following line calls a component that this method creates.
        initComponents();
        this.acesso = acesso;
        this.tipo = tipo;
        // Runs after tipo is assigned, because preencherMes checks tipo to decide whether to add
        // the closing months 13 and 14.
        preencherMes();
        // The combo index matches the month number because index 0 is the year opening. For
        // example, Competencia.mes 3 selects "MARÇO", whose value is "3". A value above 12 is only
        // valid for tipos that add the closing months.
        comboMes.setSelectedIndex(Global.Competencia.mes);
        labTitulo.setText(titulo);
        // The synthetic option and all CSV controls start hidden; only the tipo checks below show
        // them again.
        ckSintetico.setVisible(false);
        lblCsv.setVisible(false);
        txtCaminho.setVisible(false);
        btnImprimirCSV.setVisible(false);
        btnProcurar.setVisible(false);
        
        // Needs acesso, which was assigned above, to run the organ query.
        preencherOrgao();
        // The two model checkboxes are meaningful only for the "BAP" report, where ok uses them to
        // pick among three report variants.
        if(tipo.equals("BAP")){
            ckModelo.setVisible(true);
            ckModelo2.setVisible(true);
        }
        else{
            ckModelo.setVisible(false);
            ckModelo2.setVisible(false);
        }
        
        // The period radio and date fields exist only for "RAZD". For every other tipo they are
        // hidden, so rdMes, which is selected by default, stays in effect.
        if(!tipo.equals("RAZD")){
            rdPeriodo.setVisible(false);
            txtData1.setVisible(false);
            txtData2.setVisible(false);
            jLabel3.setVisible(false);
        } else {
            rdPeriodo.setSelected(true);
            // Calls the handler directly because setSelected does not fire the ActionListener.
            // Passing null is fine because the handler never reads the event.
            rdPeriodoActionPerformed(null);
        }
        
        // Only the two ledger reports offer CSV export. ok reads txtCaminho only in their
        // branches.
        if(tipo.equals("RAZD") || tipo.equals("RAZ")){
            lblCsv.setVisible(true);
            txtCaminho.setVisible(true);
            btnImprimirCSV.setVisible(true);
            btnProcurar.setVisible(true);
        }
        
        // The synthetic checkbox is read only in the "BEO" branch of ok.
        if(tipo.equals("BEO"))
            ckSintetico.setVisible(true);
    }

    /**
     * Builds the header, the button bar and the body panel with GroupLayout and wires each button
     * to its handler. The month list set here is temporary: preencherMes clears it and fills it
     * again with CampoValor items.
     */
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        labSubTitulo = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        jPanel4 = new javax.swing.JPanel();
        jButton3 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnImprimir = new javax.swing.JButton();
        btnImprimirCSV = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        comboMes = new javax.swing.JComboBox();
        srcOrgao = new JScrollPane();
        ckModelo = new javax.swing.JCheckBox();
        ckModelo2 = new javax.swing.JCheckBox();
        txtData1 = new componente.EddyFormattedTextField();
        jLabel3 = new javax.swing.JLabel();
        txtData2 = new componente.EddyFormattedTextField();
        rdMes = new javax.swing.JRadioButton();
        rdPeriodo = new javax.swing.JRadioButton();
        ckSintetico = new javax.swing.JCheckBox();
        lblCsv = new javax.swing.JLabel();
        btnProcurar = new javax.swing.JButton();
        txtCaminho = new javax.swing.JTextField();

        // Closing the window disposes the dialog, the same as the cancel button and the end of ok.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Balancetes");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("BALANCETES MENSAIS");

        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labSubTitulo.setText("Selecione o mês para impressão");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 247, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 473, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(labSubTitulo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(0, 7, Short.MAX_VALUE))
                    .add(jLabel6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_START);

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        jButton3.setBackground(new java.awt.Color(250, 250, 250));
        jButton3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jButton3.setMnemonic('C');
        jButton3.setText("F5 - Cancelar");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton2.setBackground(new java.awt.Color(250, 250, 250));
        jButton2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jButton2.setMnemonic('O');
        jButton2.setText("F7 - Visualizar");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        btnImprimirCSV.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimirCSV.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnImprimirCSV.setMnemonic('O');
        btnImprimirCSV.setText("F4 - Gerar CSV");
        btnImprimirCSV.setToolTipText("");
        btnImprimirCSV.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirCSVActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator3)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(47, Short.MAX_VALUE)
                .add(btnImprimirCSV)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jButton2)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jButton3)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(3, 3, 3)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jButton3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jButton2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(btnImprimir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimirCSV, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel4, java.awt.BorderLayout.PAGE_END);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        comboMes.setBackground(new java.awt.Color(254, 254, 254));
        comboMes.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // These plain month strings are removed by preencherMes. ok casts the selected item to
        // CampoValor in the ANEXO_19_RO branch, so it relies on that replacement.
        comboMes.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO" }));

        ckModelo.setBackground(new java.awt.Color(255, 255, 255));
        ckModelo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckModelo.setText("Por Código de Aplicação");

        ckModelo2.setBackground(new java.awt.Color(255, 255, 255));
        ckModelo2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckModelo2.setText("Por Fonte de Recurso");

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        // The date fields start disabled and are enabled only while rdPeriodo is selected; see
        // rdPeriodoActionPerformed.
        txtData1.setEnabled(false);
        txtData1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel3.setText("à");
        jLabel3.setEnabled(false);

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setEnabled(false);
        txtData2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N

        rdMes.setBackground(new java.awt.Color(255, 255, 255));
        // Both radios share one ButtonGroup, so exactly one of month or period is active. rdMes is
        // selected at startup.
        buttonGroup1.add(rdMes);
        rdMes.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdMes.setSelected(true);
        rdMes.setText("Mês:");
        rdMes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdMesActionPerformed(evt);
            }
        });

        rdPeriodo.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(rdPeriodo);
        rdPeriodo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdPeriodo.setText("Período:");
        rdPeriodo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdPeriodoActionPerformed(evt);
            }
        });

        ckSintetico.setBackground(new java.awt.Color(255, 255, 255));
        ckSintetico.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckSintetico.setText("Sintético");

        lblCsv.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        lblCsv.setText("Informe o caminho caso queira gerar arquivo CSV");

        btnProcurar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnProcurar.setText("Procurar");
        btnProcurar.setActionCommand("");
        btnProcurar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnProcurarActionPerformed(evt);
            }
        });

        txtCaminho.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // The path field is disabled, so the user cannot type in it. Its text is set only through
        // the Procurar directory chooser.
        txtCaminho.setEnabled(false);

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(txtCaminho)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnProcurar)
                .addContainerGap())
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(lblCsv)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(10, 10, 10)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                        .add(srcOrgao, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
                        .add(13, 13, 13))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(ckModelo)
                                .add(10, 10, 10)
                                .add(ckModelo2))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(rdPeriodo)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jLabel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 8, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(rdMes)
                                .add(18, 18, 18)
                                .add(comboMes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 169, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(27, 27, 27)
                                .add(ckSintetico)))
                        .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rdMes)
                    .add(comboMes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(ckSintetico, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 18, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rdPeriodo)
                    .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(srcOrgao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 213, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(lblCsv)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnProcurar)
                    .add(txtCaminho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(ckModelo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 18, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(ckModelo2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 18, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(9, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes of the layout above; nothing in this method
        // positions it.
        pack();
    }

    /**
     * Print button. It calls ok with visualizar false.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    /**
     * Cancel button. It closes the dialog without running any report.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Preview button. It calls ok with visualizar true; each report decides what that flag means.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        ok(true);
    }

    /**
     * Switches the inputs between the two modes. In period mode both date fields and the "à" label
     * are enabled and the month combo is disabled; in month mode it is the reverse.
     */
    private void rdPeriodoActionPerformed(ActionEvent evt) {
        if(rdPeriodo.isSelected()){
            txtData1.setEnabled(true);
            txtData2.setEnabled(true);
            jLabel3.setEnabled(true);
            comboMes.setEnabled(false);
        } else {
            txtData1.setEnabled(false);
            txtData2.setEnabled(false);
            jLabel3.setEnabled(false);
            comboMes.setEnabled(true);
        }
    }

    /**
     * Uses the same logic as rdPeriodoActionPerformed and also tests rdPeriodo. Because of the
     * ButtonGroup, selecting rdMes means rdPeriodo is unselected, so the else branch runs and the
     * month combo is enabled again.
     */
    private void rdMesActionPerformed(ActionEvent evt) {
        if(rdPeriodo.isSelected()){
            txtData1.setEnabled(true);
            txtData2.setEnabled(true);
            jLabel3.setEnabled(true);
            comboMes.setEnabled(false);
        } else {
            txtData1.setEnabled(false);
            txtData2.setEnabled(false);
            jLabel3.setEnabled(false);
            comboMes.setEnabled(true);
        }
    }

    private void btnProcurarActionPerformed(ActionEvent evt) {
        selecionarCaminho();
    }

    /**
     * CSV button, shown only for RAZ and RAZD. It refuses an empty path and then runs ok in print
     * mode. The CSV itself comes from the setGerarCsv and setCaminhoCsv calls inside those two
     * branches of ok.
     */
    private void btnImprimirCSVActionPerformed(ActionEvent evt) {
        if(txtCaminho.getText().equals("")){
            Util.mensagemAlerta("Selecione um caminho para salvar o arquivo CSV");
            return;
        }
        ok(false);
    }

    /**
     * Releases the dialog. It is used by cancel and at the end of every successful ok.
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * PREENCHE O COMBO COM OS MESES DO EXERCICIO
     */
    private void preencherMes() {

        // Clears the placeholder month strings from initComponents so that every item is a
        // CampoValor pairing a label with its month number as text.
        comboMes.removeAllItems();
        // Index 0 is the year opening with value "0", so for every later entry the combo index
        // equals the month number that ok passes to the reports.
        comboMes.addItem(new CampoValor("ABERTURA EXERCICIO", "0"));
        comboMes.addItem(new CampoValor("JANEIRO", "1"));
        comboMes.addItem(new CampoValor("FEVEREIRO", "2"));
        comboMes.addItem(new CampoValor("MARÇO", "3"));
        comboMes.addItem(new CampoValor("ABRIL", "4"));
        comboMes.addItem(new CampoValor("MAIO", "5"));
        comboMes.addItem(new CampoValor("JUNHO", "6"));
        comboMes.addItem(new CampoValor("JULHO", "7"));
        comboMes.addItem(new CampoValor("AGOSTO", "8"));
        comboMes.addItem(new CampoValor("SETEMBRO", "9"));
        comboMes.addItem(new CampoValor("OUTUBRO", "10"));
        comboMes.addItem(new CampoValor("NOVEMBRO", "11"));
        comboMes.addItem(new CampoValor("DEZEMBRO", "12"));
        // Ledger-type reports also accept the closing periods. They are added at indexes 13 and
        // 14, so getSelectedIndex still equals the period number.
        if (tipo.equals("RAZ") || tipo.equals("RZO") || tipo.equals("RAZD")) {
            comboMes.addItem(new CampoValor("FECHAMENTO MÊS 13", "13"));
            comboMes.addItem(new CampoValor("FECHAMENTO MÊS 14", "14"));
        }

    }

    /**
     * Reads every organ ordered by id and shows it as a checkable list in srcOrgao. Each label
     * starts with the id masked as "##.##.##" followed by the name, and the list model is kept in
     * the model field for ok.
     */
    private void preencherOrgao() {

        String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        // The array is sized from the query's row count and then filled in cursor order, one
        // CampoValor per row.
        Object[] orgao = new Object[qry.getRowCount()];
        int i = 0;
        while (qry.next()) {
            // The label carries the masked id first. createData compares its first 8 characters,
            // and ok takes its first 2 characters as the organ code, so both depend on this order.
            orgao[i] = new CampoValor(Util.mascarar("##.##.##", qry.getString(1)) + " " + qry.getString(2), qry.getString(1));
            i++;
        }

        // createData wraps the rows as CheckableItems and pre-checks the row of the current
        // Global.Orgao.
        final JList lstOrgao = new JList(createData(orgao));
        lstOrgao.setFont(new java.awt.Font("Dialog", 0, 11));
        lstOrgao.setCellRenderer(new CheckListRenderer());
        // The JList selection is independent of the checkmarks. Checked state lives in each
        // CheckableItem and is toggled by the mouse listener below.
        lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));
        lstOrgao.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // locationToIndex returns the nearest cell, so a click in the empty area below the
                // last row toggles that last row.
                int index = lstOrgao.locationToIndex(e.getPoint());
                CheckableItem item = (CheckableItem) lstOrgao.getModel().getElementAt(index);
                // Every single click flips the item's own flag. A double click arrives as two
                // clicks and leaves the item unchanged.
                item.setSelected(!item.isSelected());
                Rectangle rect = lstOrgao.getCellBounds(index, index);
                // The flag change does not notify the list model, so only the clicked cell is
                // repainted so that the renderer shows the new checkbox state.
                lstOrgao.repaint(rect);
            }
        });
        // Kept so that ok can iterate all items and read their flags after the user has finished
        // clicking.
        model = lstOrgao.getModel();
        srcOrgao.setViewportView(lstOrgao);
    }

    /**
     * Wraps each row as an unchecked item, except those whose first 8 characters equal
     * Global.Orgao.id masked, which start checked. The 8 characters are the masked "##.##.##"
     * prefix, for example "02.00.00". A row with fewer than 8 characters would throw an exception
     * here.
     */
    private CheckableItem[] createData(Object[] strs) {
        int n = strs.length;
        CheckableItem[] items = new CheckableItem[n];
        for (int i = 0; i < n; i++) {
            items[i] = new CheckableItem(strs[i].toString());
            if (strs[i].toString().substring(0, 8).equals(Util.mascarar("##.##.##", Global.Orgao.id))) {
                items[i].setSelected(true);
            }
        }
        return items;
    }
    
    /**
     * Lets the user pick an output directory for the CSV. Only an approved choice overwrites
     * txtCaminho; cancelling keeps the previous path, including an empty one.
     */
    private void selecionarCaminho() {
        JDirectoryChooser dlg = new JDirectoryChooser();

        dlg.setVisible(true);
        if (dlg.showOpenDialog(dlg) == JFileChooser.APPROVE_OPTION) {
            // Stores the absolute path of the chosen directory. The RAZ and RAZD branches of ok
            // pass it to the report as the CSV location.
            String cam = dlg.getSelectedFile().getAbsoluteFile().toString();
            txtCaminho.setText(cam);
        }
    }

    /**
     * List entry that holds the display text and its own checked flag. ok reads the flag, and the
     * renderer draws it; the JList selection plays no part.
     */
    class CheckableItem {

        private String str;
        private boolean isSelected;

        /**
         * Items start unchecked. createData checks the current organ's item after construction.
         */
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

        /**
         * Returns the stored label. createData and ok take fixed substrings from it, namely the
         * first 8 and the first 2 characters.
         */
        @Override
        public String toString() {
            return str;
        }
    }

    /**
     * Draws every list cell with this single reused JCheckBox. It is reconfigured on each call, so
     * no state carries over from one cell to the next.
     */
    class CheckListRenderer extends JCheckBox implements ListCellRenderer {

        public CheckListRenderer() {
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        /**
         * Casts value to CheckableItem, so the list model must contain only CheckableItem
         * instances, which createData guarantees.
         */
        @Override
        public Component getListCellRendererComponent(
                JList list, Object value, int index, boolean isSelected,
                boolean hasFocus) {
            setEnabled(list.isEnabled());
            // Shows the item's checked flag and ignores the isSelected argument, so JList
            // selection highlighting is never drawn.
            setSelected(((CheckableItem) value).isSelected());
            setFont(list.getFont());
            setText(value.toString());
            return this;
        }
    }

    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JButton btnImprimir;
    private javax.swing.JButton btnImprimirCSV;
    private javax.swing.JButton btnProcurar;
    private javax.swing.JCheckBox ckModelo;
    private javax.swing.JCheckBox ckModelo2;
    private javax.swing.JCheckBox ckSintetico;
    private javax.swing.JComboBox comboMes;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labSubTitulo;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JLabel lblCsv;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rdMes;
    private javax.swing.JRadioButton rdPeriodo;
    private javax.swing.JScrollPane srcOrgao;
    /**
     * Directory for CSV output. An empty or blank value means no CSV is produced, and the CSV
     * button rejects an empty value.
     */
    private javax.swing.JTextField txtCaminho;
    /**
     * Masked as day/month/year. In period mode ok passes the masked text unchanged to the daily
     * ledger report.
     */
    private componente.EddyFormattedTextField txtData1;
    private componente.EddyFormattedTextField txtData2;

    // End of variables declaration

    private void ok(boolean visualizar) {

        // Runs before any validation, so it is called even when the method then returns because no
        // organ is checked.
        Funcao.estaContabilizando(acesso, Global.exercicio, Global.Orgao.id);
        
        String condicao = "";
        int n = model.getSize();
        // Scans every list item, not only the visible ones, and collects one entry per checked
        // organ.
        for (int i = 0; i < n; i++) {
            CheckableItem item = (CheckableItem) model.getElementAt(i);
            if (item.isSelected()) {
            // Keeps only the first two digits of the masked id and pads them with four zeros. For
            // example, checked rows "02.00.00 ..." and "05.00.00 ..." give "'020000','050000',".
            // Two checked rows with the same leading digits produce a duplicate entry.
            condicao += "\'" + item.toString().substring(0, 2) + "0000\',";
            }
        }
        
        
        // With nothing checked the method warns and returns, leaving the dialog open for another
        // try.
        if(condicao.isEmpty()){
            Util.mensagemAlerta("Selecione um orgão!");
            return;
        }
        
        // Removes the trailing comma, which is safe here because the string is known to be
        // non-empty. For example, "'020000'," becomes "'020000'".
        condicao = condicao.substring(0, condicao.length() - 1);
        
       
        System.out.println(condicao);

        // This test is a separate if and not part of the else-if chain below. An "EDD" report
        // therefore runs and then falls through the chain, where no branch matches, before the
        // dialog closes.
        if(tipo.equals("EDD")){
            
            
            // Passes the month index, the year as text, the selected month's label and the organ
            // filter, followed by extra arguments specific to this report.
            RptBalanceteReceitaPrevista rpt = new RptBalanceteReceitaPrevista(this, acesso, visualizar,comboMes.getSelectedIndex(), Global.exercicio + "", comboMes.getSelectedItem().toString(),condicao, false , "",-1);
            rpt.exibirRelatorio();
        }

        // Most branches below pass the same argument set: this dialog, acesso, visualizar, the
        // month index, the year as a string, the month label and condicao. Branches that differ
        // call a different constructor shape.
        if (tipo.equals("BAR")) {
            RptBalanceteReceita rpt = new RptBalanceteReceita(this, acesso, visualizar,
                    comboMes.getSelectedIndex(), Global.exercicio + "", comboMes.getSelectedItem().toString(), condicao);
            rpt.exibirRelatorio();
        } else if (tipo.equals("BAD")) {
            RptBalanceteDespesa rpt = new RptBalanceteDespesa(this, acesso, visualizar,
                    comboMes.getSelectedIndex(), Global.exercicio + "", comboMes.getSelectedItem().toString(), condicao);
            rpt.exibirRelatorio();
        } else if (tipo.equals("BRE")) {
            RptBalanceteRecurso rpt = new RptBalanceteRecurso(this, acesso, visualizar,
                    comboMes.getSelectedIndex(), Global.exercicio + "", comboMes.getSelectedItem().toString(), condicao);
            rpt.exibirRelatorio();
        } else if (tipo.equals("BRL")) {
            RptBalanceteProcessadaRecurso rpt = new RptBalanceteProcessadaRecurso(this, acesso, visualizar,
                    comboMes.getSelectedIndex(), Global.exercicio + "", comboMes.getSelectedItem().toString(), condicao);
            rpt.exibirRelatorio();
            
        } else if (tipo.equals("BEO")) {
            
            // "BEO" chooses between the synthetic and the detailed report based on the checkbox
            // that the constructor shows only for this tipo.
            if(ckSintetico.isSelected()){
                RptBalanceteExtraSintetico rpt = new RptBalanceteExtraSintetico(this, acesso, visualizar,
                        comboMes.getSelectedIndex(), Global.exercicio + "", comboMes.getSelectedItem().toString(), condicao);
                rpt.exibirRelatorio();
            }
            else{
                RptBalanceteExtra rpt = new RptBalanceteExtra(this, acesso, visualizar,
                    comboMes.getSelectedIndex(), Global.exercicio + "", comboMes.getSelectedItem().toString(), condicao);
                rpt.exibirRelatorio();
            }
            
            
        } else if (tipo.equals("BAP")) {
            // ckModelo2 is tested first, so when both boxes are checked the "Por Fonte de Recurso"
            // variant wins over "Por Código de Aplicação". With neither box checked, the plain
            // processed report runs.
            if(ckModelo2.isSelected()){
                RptBalanceteProcessadaM2 rpt = new RptBalanceteProcessadaM2(this, acesso, visualizar,
                    comboMes.getSelectedIndex(), Global.exercicio + "", comboMes.getSelectedItem().toString(), condicao);
                rpt.exibirRelatorio();
            }
            else if(ckModelo.isSelected()){
                RptBalanceteProcessadaAplicacao rpt = new RptBalanceteProcessadaAplicacao(this, acesso, visualizar,
                    comboMes.getSelectedIndex(), Global.exercicio + "", comboMes.getSelectedItem().toString(), condicao);
                rpt.exibirRelatorio();
            }
            else{
                RptBalanceteProcessada rpt = new RptBalanceteProcessada(this, acesso, visualizar,
                    comboMes.getSelectedIndex(), Global.exercicio + "", comboMes.getSelectedItem().toString(), condicao);
                rpt.exibirRelatorio();
            }
        } else if (tipo.equals("BAPO")) {
            RptBalanceteProcessada_orgao rpt = new RptBalanceteProcessada_orgao(this, acesso, visualizar,
                    comboMes.getSelectedIndex(), Global.exercicio + "", comboMes.getSelectedItem().toString(), condicao);
            rpt.exibirRelatorio();
            
            
        } else if (tipo.equals("BRP")) {
            RptBalanceteResto rpt = new RptBalanceteResto(this, acesso, visualizar,
                    comboMes.getSelectedIndex(), Global.exercicio + "", comboMes.getSelectedItem().toString(), condicao);
            rpt.exibirRelatorio();
        } else if (tipo.equals("BDA")) {
            RptBalanceteAcao rpt = new RptBalanceteAcao(this, acesso, visualizar,
                    comboMes.getSelectedIndex(), Global.exercicio + "", comboMes.getSelectedItem().toString(),condicao,"");
            rpt.exibirRelatorio();

        } else if (tipo.equals("BAG")) {
            RptBalanceteGrupo rpt = new RptBalanceteGrupo(this, acesso, visualizar,
                    comboMes.getSelectedIndex(), Global.exercicio + "", comboMes.getSelectedItem().toString(),condicao);
            rpt.exibirRelatorio();
        } else if (tipo.equals("A12")) {
            // The annex reports from A12 to A17 receive only the month index and the filter,
            // without the label or the year string.
            RptBalanceteOrcamentario rpt = new RptBalanceteOrcamentario(this, acesso, visualizar,
                    comboMes.getSelectedIndex(), condicao);
            rpt.exibirRelatorio();

        } else if (tipo.equals("A13")) {
            RptBalanceteFinanceiro rpt = new RptBalanceteFinanceiro(acesso, visualizar,
                    comboMes.getSelectedIndex(), condicao);
            rpt.exibirRelatorio();

        } else if (tipo.equals("A14")) {
            // Years before 2013 use the older patrimonial report; 2013 and later use the PCASP
            // version. For example, exercicio 2012 gives RptBalancetePatrimonial and 2013 gives
            // RptPatrimonialPCASP.
            if (Global.exercicio < 2013) {
                RptBalancetePatrimonial rpt = new RptBalancetePatrimonial(acesso, visualizar,
                        comboMes.getSelectedIndex(), condicao, this);
                rpt.exibirRelatorio();
            } else {
                RptPatrimonialPCASP rpt = new RptPatrimonialPCASP(acesso, visualizar,
                        comboMes.getSelectedIndex(), condicao);
                rpt.exibirRelatorio();
            }

        } else if (tipo.equals("A14A")) {
            RptAnexoXIVa rpt = new RptAnexoXIVa(acesso, visualizar, comboMes.getSelectedIndex(), condicao, this);
            rpt.exibirRelatorio();

        } else if (tipo.equals("A14B")) {
            RptAnexoXIVb rpt = new RptAnexoXIVb(acesso, visualizar, comboMes.getSelectedIndex(), condicao);
            rpt.exibirRelatorio();
        } else if (tipo.equals("A15")) {
            // The same year split applies to the variation annex: years before 2013 use the old
            // layout, and from 2013 on the PCASP report is used.
            if (Global.exercicio < 2013) {
                RptBalanceteVariacao rpt = new RptBalanceteVariacao(acesso, visualizar,
                        comboMes.getSelectedIndex(), condicao, this);
                rpt.exibirRelatorio();
            } else {
                RptVariacaoPCASP rpt = new RptVariacaoPCASP(acesso, visualizar, comboMes.getSelectedIndex(), condicao);
                rpt.exibirRelatorio();
            }
            
            
        } else if (tipo.equals("BDE")) {
            RptBalanceteElemento rpt = new RptBalanceteElemento(acesso, visualizar, comboMes.getSelectedIndex(),
                    Global.exercicio + "", comboMes.getSelectedItem().toString(), condicao);
            rpt.exibirRelatorio();
        } else if (tipo.equals("BSE")) {
            RptBalanceteSubElemento rpt = new RptBalanceteSubElemento(this, acesso, visualizar,
                    comboMes.getSelectedIndex(), Global.exercicio + "", comboMes.getSelectedItem().toString(), condicao);
            rpt.exibirRelatorio();

        } else if (tipo.equals("BSUA")) {
            RptBalanceteSubUA rpt = new RptBalanceteSubUA(this, acesso, visualizar,
                    comboMes.getSelectedIndex(), Global.exercicio + "", comboMes.getSelectedItem().toString(), condicao);
            rpt.exibirRelatorio();

        } else if (tipo.equals("BSU")) {
            RptBalanceteSubUnidade rpt = new RptBalanceteSubUnidade(this, acesso, visualizar,
                    comboMes.getSelectedIndex(), Global.exercicio + "", comboMes.getSelectedItem().toString(), condicao);
            rpt.exibirRelatorio();

        } else if (tipo.equals("BSR")) {
            RptBalanceteSubRecurso rpt = new RptBalanceteSubRecurso(this, acesso, visualizar,
                    comboMes.getSelectedIndex(), Global.exercicio + "", comboMes.getSelectedItem().toString(), condicao);
            rpt.exibirRelatorio();

        } else if (tipo.equals("DR")) {
            RptDespesaReservada rpt = new RptDespesaReservada(this, acesso, visualizar,
                    comboMes.getSelectedIndex(), Global.exercicio + "", comboMes.getSelectedItem().toString(), condicao);
            rpt.exibirRelatorio();
        } else if (tipo.equals("RAZ")) {
            // rdPeriodo is hidden for "RAZ", so month mode stays selected and this branch opens
            // the report. If the period radio were ever selected, nothing would run before the
            // dialog closes.
            if(!rdPeriodo.isSelected()){
                RptBalanceteRazao rpt = new RptBalanceteRazao(this, acesso, visualizar,
                        comboMes.getSelectedIndex(), Global.exercicio + "", comboMes.getSelectedItem().toString(), condicao);
                // A blank path, after trim, skips CSV generation. Otherwise the report is told to
                // also write a CSV into the chosen directory.
                if(!txtCaminho.getText().trim().equals("")){
                    rpt.setGerarCsv(true);
                    rpt.setCaminhoCsv(txtCaminho.getText());
                }
            
                rpt.exibirRelatorio();
            } 
        } else if (tipo.equals("RZO")) {
            RptRazonete rpt = new RptRazonete(this, acesso, visualizar, comboMes.getSelectedIndex(),
                    Global.exercicio + "", comboMes.getSelectedItem().toString(), condicao, "RZO");
            rpt.exibirRelatorio();

        }else if (tipo.equals("RAZD")) {
            // Month mode for the daily ledger. It passes empty dates, the month label, true and
            // the month index, so the report works by month.
            if(!rdPeriodo.isSelected()){
                RptBalanceteRazaoDiario rpt = new RptBalanceteRazaoDiario(this, acesso, visualizar,"","",Global.exercicio,
                    comboMes.getSelectedItem().toString(), condicao, true, comboMes.getSelectedIndex());
                if(!txtCaminho.getText().trim().equals("")){
                    rpt.setGerarCsv(true);
                    rpt.setCaminhoCsv(txtCaminho.getText());
                }
            
                rpt.exibirRelatorio();
            }
            else{
                // Unmasks both dates and rejects the pair if either one is blank. Only emptiness
                // is checked here, not whether the date is valid or whether the order of the two
                // dates is right.
                if(Util.desmascarar(txtData1.getMask(), txtData1.getText()).trim().isEmpty() ||
                    Util.desmascarar(txtData2.getMask(), txtData2.getText()).trim().isEmpty()){
                    Util.mensagemAlerta("Data digitada inválida!");
                    return;
                    
                }
                
                // Period mode passes the typed dates, a label such as "01/03/2024 - 31/03/2024"
                // built from them, false and a month index of 0.
                RptBalanceteRazaoDiario rpt = new RptBalanceteRazaoDiario(this, acesso, visualizar,txtData1.getText(), txtData2.getText(), Global.exercicio,
                    txtData1.getText() + " - " + txtData2.getText(), condicao, false, 0);
                
                // Applies the same CSV rule as month mode, so the path is honoured in both modes.
                if(!txtCaminho.getText().trim().equals("")){
                    rpt.setGerarCsv(true);
                    rpt.setCaminhoCsv(txtCaminho.getText());
                }
            
                rpt.exibirRelatorio();
            }
            

        } else if (tipo.equals("EXE")) {
            RptBalanceteExecucao rpt = new RptBalanceteExecucao(this, acesso, visualizar, comboMes.getSelectedIndex(),
                    Global.exercicio + "", comboMes.getSelectedItem().toString(), condicao);
            rpt.exibirRelatorio();

        } else if (tipo.equals("VER")) {
            RptBalanceteVerificacao rpt = new RptBalanceteVerificacao(acesso, visualizar,
                    comboMes.getSelectedIndex(), condicao);
            rpt.exibirRelatorio();
        } else if (tipo.equals("A16")) {
            RptBalanceteDividaFundada rpt = new RptBalanceteDividaFundada(this, acesso, visualizar,  
                    comboMes.getSelectedIndex(), condicao);
            rpt.exibirRelatorio();
        } else if (tipo.equals("A17")) {
            RptBalanceteDividaFlutuante rpt = new RptBalanceteDividaFlutuante(this, acesso, visualizar,  
                    comboMes.getSelectedIndex(), condicao);
            rpt.exibirRelatorio();
        } else if (tipo.equals("RZO_RO")) {
            // The reports ending in _RO come from the relatorio.rondonia package and all receive
            // the same organ filter.
            RptTC01 rpt = new RptTC01(this, acesso, visualizar, comboMes.getSelectedIndex(),
                    Global.exercicio + "", comboMes.getSelectedItem().toString(), condicao);
            rpt.exibirRelatorio();
        } else if (tipo.equals("BAR_RO")) {
            RptComparativoReceita rpt = new RptComparativoReceita(this, acesso, condicao, visualizar,
                    comboMes.getSelectedIndex());
            rpt.exibirRelatorio();
        } else if (tipo.equals("BAD_RO")) {
            RptBalanceteExecucaoRO rpt = new RptBalanceteExecucaoRO(this, acesso, visualizar,
                    comboMes.getSelectedIndex(), Global.exercicio + "", comboMes.getSelectedItem().toString(), condicao,
                    "RO");
            rpt.exibirRelatorio();

        } else if (tipo.equals("ANEXO_19_RO")) {
            // Receives the getCampo value of the selected CampoValor instead of the index or the
            // label, and unlike the other branches it receives no organ filter.
            RptLanctoPagto rpt = new RptLanctoPagto(this, acesso, "LISTAGEM GERAL DE PAGAMENTOS ORÇAMENTARIOS",
                    ((CampoValor) comboMes.getSelectedItem()).getCampo());
            // This branch calls obterFonteDados instead of exibirRelatorio.
            rpt.obterFonteDados();
        } else if (tipo.equals("CONTRATO_RO")) {
            // The contracts report receives exercicio as a number rather than as text, along with
            // a fixed title and the filter.
            RptLicitacaoRO rpt = new RptLicitacaoRO(this, acesso, comboMes.getSelectedIndex(),
                    Global.exercicio, "ROL DE CONTRATOS, LICITAÇÕES, JUSTIFICATIVAS DE DISPENSAS OU INEXIGIBILIDADE", condicao);

            rpt.exibirRelatorio();

        }
        // Closes the dialog after any matched or unmatched tipo. Only the two early returns above
        // leave it open.
        this.fechar();

    }
    
}
