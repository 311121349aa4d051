/*
 * Shows a modal print dialog for supplementary credits ("créditos adicionais"). The user picks a
 * decree scope, a month or date range, an ordering and a credit type, and the code turns those
 * choices into a SQL query for one of three report classes. initComponents builds and lays out the
 * Swing widgets, and the constructor then fills the decree combo from the database and the type
 * combo from a fixed list. The Imprimir, Visualizar and Cancelar buttons, or the F6, F7 and F5
 * keys, start the flow: ok routes to credito, creditoAnulacao or creditoOcorrencia. Each of those
 * reads the shared widget state, scopes its WHERE clause to the organ and fiscal year held in
 * Global, runs the report and disposes the dialog.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.HotkeyDialog;
import componente.Util;

import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;

import relatorio.RptCredito;
import relatorio.RptCreditoAnulacao;
import relatorio.RptCreditoOcorrencia;

/**
 * Extends HotkeyDialog, whose eventoF5, eventoF6 and eventoF7 hooks are overridden below so the
 * function keys mirror the three buttons. Must be built through the Acesso constructor, because
 * the frame/modal constructor alone creates no widgets and fills no combos.
 */
public class DlgCredito extends HotkeyDialog
{


  /**
   * Pairs the two ordering choices, rdData and rdFicha, so only one of them is selected at a time
   * and it alone decides the ORDER BY clause.
   */
  private javax.swing.ButtonGroup buttonGroup;
  /**
   * Month picker; its zero-based selected index plus one is the month number used when rdMensal is
   * selected.
   */
  private JComboBox comboMes;
  /**
   * Chosen in GroupConta to send the run to creditoAnulacao; it takes precedence over the
   * occurrence checkbox in ok.
   */
  private JRadioButton rdAnulacao;
  private javax.swing.JLabel jLabel3;
  private javax.swing.JLabel jLabel6;
  private javax.swing.JPanel jPanel1;
  private javax.swing.JPanel jPanel2;
  private javax.swing.JPanel jPanel4;
  private javax.swing.JSeparator jSeparator1;
  private javax.swing.JSeparator jSeparator3;
  private javax.swing.JSeparator jSeparator7;
  private javax.swing.JSeparator jSeparator8;
  private javax.swing.JSeparator jSeparator9;
  private javax.swing.JLabel labSubTitulo;
  private javax.swing.JLabel labTitulo;
  private javax.swing.JPanel pnlCorpo;
  private javax.swing.JRadioButton rdData;
  private javax.swing.JRadioButton rdFicha;
  private javax.swing.JRadioButton rdMensal;
  private javax.swing.JRadioButton rdPeriodo;
  /**
   * Start of the dd/mm/yyyy range used when rdPeriodo is selected; typing here also selects
   * rdPeriodo.
   */
  private componente.EddyFormattedTextField txtData1;
  /**
   * End of the range; read only by the period branch of the three report methods.
   */
  private componente.EddyFormattedTextField txtData2;
  /**
   * Decree combo; each item is a CampoValor built by preencherDecreto from a raw ID_DECRETO value.
   */
  private JComboBox txtDecreto;
  /**
   * Default choice in GroupConta: no decree condition is added.
   */
  private JRadioButton rdGeral;
  /**
   * Selected in GroupConta together with a chosen decree, it adds the C.ID_DECRETO condition.
   */
  private JRadioButton rdIndividual;
  /**
   * Selected in GroupTipo, it adds the CREDITO_ADICIONAL condition using the id of the chosen
   * txtTipo item.
   */
  private JRadioButton rdIndividual1;
  private JRadioButton rdGeral1;
  /**
   * Credit type combo holding the ids "1", "2" and "3" filled in by preencherCredito.
   */
  private JComboBox txtTipo;
  private ButtonGroup GroupTipo;
  /**
   * Groups rdGeral, rdIndividual and rdAnulacao, so the single-decree filter and the cancellation
   * report cannot both be chosen.
   */
  private ButtonGroup GroupConta;
  private JButton btnCancelar;
  private JButton btnImprimir;
  /**
   * When checked, and rdAnulacao is not chosen, ok runs creditoOcorrencia instead of credito.
   */
  private JCheckBox chkOcorre;
  private JButton btnVisualizar;
  /**
   * Groups rdMensal and rdPeriodo, choosing between the month condition and the date range
   * condition.
   */
  private ButtonGroup GroupOpcao;

  /**
   * Builds every widget, wires its listeners and arranges three areas: a title header at the top,
   * a button bar at the bottom and the option body. It never touches acesso, which is why the
   * constructor can call it before the Acesso is stored.
   */
  private void initComponents()
  {
    this.buttonGroup = new javax.swing.ButtonGroup();
    this.GroupTipo = new ButtonGroup();
    this.GroupOpcao = new ButtonGroup();
    this.GroupConta = new ButtonGroup();
    this.jPanel1 = new javax.swing.JPanel();
    this.labTitulo = new javax.swing.JLabel();
    this.labSubTitulo = new javax.swing.JLabel();
    this.jLabel6 = new javax.swing.JLabel();
    this.jPanel2 = new javax.swing.JPanel();
    this.jPanel4 = new javax.swing.JPanel();
    this.btnCancelar = new JButton();
    this.btnImprimir = new JButton();
    this.jSeparator3 = new javax.swing.JSeparator();
    this.btnVisualizar = new javax.swing.JButton();
    this.pnlCorpo = new javax.swing.JPanel();
    this.jSeparator1 = new javax.swing.JSeparator();
    this.txtData1 = new componente.EddyFormattedTextField();
    this.jLabel3 = new javax.swing.JLabel();
    this.txtData2 = new componente.EddyFormattedTextField();
    this.comboMes = new javax.swing.JComboBox();
    this.rdMensal = new javax.swing.JRadioButton();
    this.rdPeriodo = new javax.swing.JRadioButton();
    this.jSeparator7 = new javax.swing.JSeparator();
    this.rdGeral = new JRadioButton();
    this.rdIndividual = new JRadioButton();
    this.txtDecreto = new JComboBox();
    this.jSeparator8 = new javax.swing.JSeparator();
    this.rdData = new javax.swing.JRadioButton();
    this.rdFicha = new javax.swing.JRadioButton();
    this.chkOcorre = new JCheckBox();
    this.jSeparator9 = new javax.swing.JSeparator();
    this.txtTipo = new javax.swing.JComboBox();
    this.rdGeral1 = new JRadioButton();
    this.rdIndividual1 = new JRadioButton();
    this.rdAnulacao = new JRadioButton();

    // Closing the window disposes the dialog, the same end that fechar reaches after a report or a
    // cancel.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Imprimir");

    this.jPanel1.setBackground(new java.awt.Color(237, 237, 237));
    this.jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

    this.labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
    this.labTitulo.setText("CRÉDITOS ADICIONAIS");

    this.labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 12));
    this.labSubTitulo.setText("Selecione as opções para a impressão");

    this.jLabel6.setIcon(new javax.swing.ImageIcon(
        getClass().getResource("/img/imprimir_48.png")));

    // Header layout: title and subtitle stacked on the left, the icon pushed to the right edge by
    // a stretchable gap of at least 83 pixels.
    org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(
        this.jPanel1);
    this.jPanel1.setLayout(jPanel1Layout);
    jPanel1Layout.setHorizontalGroup(
        jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup().addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(this.labTitulo)
                    .add(this.labSubTitulo))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 83, Short.MAX_VALUE).add(this.jLabel6)
                .addContainerGap())
    );
    jPanel1Layout.setVerticalGroup(
        jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup().addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(this.labTitulo).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(this.labSubTitulo))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, this.jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
    );
    // The header sits in the content pane's north region.
    getContentPane().add(this.jPanel1, "North");

    // jPanel2 wraps the button bar so it can sit in the south region with a preferred height of
    // 50.
    this.jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
    this.jPanel2.setLayout(new java.awt.BorderLayout());

    this.jPanel4.setBackground(new java.awt.Color(237, 237, 237));
    this.jPanel4.setOpaque(false);

    this.btnCancelar.setBackground(new java.awt.Color(255, 255, 255));
    this.btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
    this.btnCancelar.setMnemonic('C');
    this.btnCancelar.setText("F5 - Cancelar");
    // Cancel only disposes the dialog through fechar; no query is built.
    this.btnCancelar.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        btnCancelarActionPerformed(evt);
      }
    });

    this.btnImprimir.setBackground(new java.awt.Color(255, 255, 255));
    this.btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
    this.btnImprimir.setMnemonic('O');
    this.btnImprimir.setText("F6 - Imprimir");
    // Print path: ok(false) runs the chosen report without the preview flag.
    this.btnImprimir.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        btnImprimirActionPerformed(evt);
      }
    });

    this.jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
    this.jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

    this.btnVisualizar.setBackground(new java.awt.Color(255, 255, 255));
    this.btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11));
    this.btnVisualizar.setMnemonic('O');
    this.btnVisualizar.setText("F7 - Visualizar");
    // Preview path: ok(true); the flag travels unchanged to the report constructor.
    this.btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        btnVisualizarActionPerformed(evt);
      }
    });

    // Button bar: a separator on top, then the three buttons pushed to the right by a stretchable
    // leading gap and aligned on one baseline.
    org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(
        this.jPanel4);
    this.jPanel4.setLayout(jPanel4Layout);
    jPanel4Layout.setHorizontalGroup(
        jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(2,
            jPanel4Layout.createSequentialGroup().addContainerGap(55, Short.MAX_VALUE)
                .add(this.btnImprimir).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(this.btnVisualizar).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(this.btnCancelar).addContainerGap())
            .add(this.jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 368, Short.MAX_VALUE)
    );
    jPanel4Layout.setVerticalGroup(
        jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout
            .createSequentialGroup()
            .add(this.jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(this.btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(this.btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(this.btnImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addContainerGap())
    );
    this.jPanel2.add(this.jPanel4, "Center");
    getContentPane().add(this.jPanel2, "South");

    this.pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

    this.jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
    this.jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

    // Both date fields use a two-two-four digit mask, so their text reaches the subtitle and
    // Util.brToJavaDate in dd/mm/yyyy form.
    this.txtData1.setForeground(new java.awt.Color(0, 0, 255));
    this.txtData1.setFont(new java.awt.Font("Dialog", 1, 11));
    this.txtData1.setMask("##/##/####");
    this.txtData1.setName(""); // NOI18N
    // Typing in the start date switches GroupOpcao to the period option, so filling in dates is
    // enough to filter by range.
    this.txtData1.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(java.awt.event.KeyEvent evt) {
        txtData1KeyPressed(evt);
      }
    });

    // Label placed between the two date fields.
    this.jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
    this.jLabel3.setText("à");

    this.txtData2.setForeground(new java.awt.Color(0, 0, 255));
    this.txtData2.setFont(new java.awt.Font("Dialog", 1, 11));
    this.txtData2.setMask("##/##/####");
    this.txtData2.setName(""); // NOI18N

    // Month names in calendar order; the report methods add one to the selected index to get the
    // SQL month, so this order must not change.
    this.comboMes.setModel(
        new DefaultComboBoxModel(new String[]{"JANEIRO", "FEVEREIRO", "MARÇO",
            "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO",
            "NOVEMBRO", "DEZEMBRO"}));

    this.rdMensal.setBackground(new java.awt.Color(254, 254, 254));
    this.GroupOpcao.add(rdMensal);
    this.rdMensal.setFont(new java.awt.Font("Dialog", 0, 11));
    // Month is the default period, so a report run without touching the options filters on the
    // month shown in comboMes, which starts at JANEIRO because the model selects its first entry.
    this.rdMensal.setSelected(true);
    this.rdMensal.setText("Mensal:");
    this.rdMensal.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    this.rdPeriodo.setBackground(new java.awt.Color(254, 254, 254));
    this.GroupOpcao.add(rdPeriodo);
    this.rdPeriodo.setFont(new java.awt.Font("Dialog", 0, 11));
    this.rdPeriodo.setText("Período:");
    this.rdPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    this.rdGeral.setBackground(new java.awt.Color(254, 254, 254));
    // rdGeral, rdIndividual and rdAnulacao share GroupConta, so picking cancellations drops any
    // decree choice.
    this.GroupConta.add(rdGeral);
    this.rdGeral.setFont(new java.awt.Font("Dialog", 0, 11));
    this.rdGeral.setSelected(true);
    this.rdGeral.setText("Todas os créditos");
    this.rdGeral.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    this.rdIndividual.setBackground(new java.awt.Color(254, 254, 254));
    this.GroupConta.add(rdIndividual);
    this.rdIndividual.setFont(new java.awt.Font("Dialog", 0, 11));
    this.rdIndividual.setText("Somente o decreto:");
    this.rdIndividual.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    this.txtDecreto.setFont(new java.awt.Font("Dialog", 0, 11));
    // Clicking the decree combo selects rdIndividual, so choosing a decree turns the decree filter
    // on.
    this.txtDecreto.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(java.awt.event.MouseEvent evt) {
        txtDecretoMouseClicked(evt);
      }
    });

    this.rdData.setBackground(new java.awt.Color(254, 254, 254));
    // rdData and rdFicha share buttonGroup; rdData is preselected, giving date order by default.
    buttonGroup.add(rdData);
    this.rdData.setFont(new java.awt.Font("Dialog", 0, 11));
    this.rdData.setSelected(true);
    this.rdData.setText("Ordem de data");

    this.rdFicha.setBackground(new java.awt.Color(254, 254, 254));
    buttonGroup.add(rdFicha);
    this.rdFicha.setFont(new java.awt.Font("Dialog", 0, 11));
    this.rdFicha.setText("Ordem de ficha");

    // Not in any button group; its state is read only by ok.
    this.chkOcorre.setBackground(new java.awt.Color(254, 254, 254));
    this.chkOcorre.setFont(new java.awt.Font("Dialog", 0, 11));
    this.chkOcorre.setText("Separar por Ocorrência");

    this.txtTipo.setBackground(new java.awt.Color(255, 255, 251));
    this.txtTipo.setFont(new java.awt.Font("Dialog", 1, 11));
    // The component name equals the column used in the type condition built by the report methods.
    this.txtTipo.setName("CREDITO_ADICIONAL");
    // Clicking the type combo selects rdIndividual1, turning the type filter on.
    this.txtTipo.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(java.awt.event.MouseEvent evt) {
        txtTipoMouseClicked(evt);
      }
    });

    this.rdGeral1.setBackground(new java.awt.Color(254, 254, 254));
    this.GroupTipo.add(rdGeral1);
    this.rdGeral1.setFont(new java.awt.Font("Dialog", 0, 11));
    // All types is the default, so no CREDITO_ADICIONAL condition is added unless the user opts
    // in.
    this.rdGeral1.setSelected(true);
    this.rdGeral1.setText("Todos os Tipos");
    this.rdGeral1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    this.rdIndividual1.setBackground(new java.awt.Color(254, 254, 254));
    this.GroupTipo.add(rdIndividual1);
    this.rdIndividual1.setFont(new java.awt.Font("Dialog", 0, 11));
    this.rdIndividual1.setText("Somente o tipo:");
    this.rdIndividual1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    this.rdAnulacao.setBackground(new java.awt.Color(254, 254, 254));
    // rdAnulacao joins GroupConta instead of a group of its own, so it replaces both the
    // all-credits and the single-decree choices.
    this.GroupConta.add(rdAnulacao);
    this.rdAnulacao.setFont(new java.awt.Font("Dialog", 0, 11));
    this.rdAnulacao.setText("Somente anulações");
    this.rdAnulacao.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    // Body layout: decree scope and cancellation choice, then month or period, then ordering with
    // the occurrence checkbox, then credit type, with separators between the sections.
    org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(
        this.pnlCorpo);
    this.pnlCorpo.setLayout(pnlCorpoLayout);
    // Separators stretch across the full width from a default of 370 pixels, while each row of
    // controls is indented by container gaps.
    pnlCorpoLayout.setHorizontalGroup(
        pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(this.jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 370,
            Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup().addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(this.rdGeral)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(this.rdIndividual).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(this.txtDecreto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 121, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
            .add(pnlCorpoLayout.createSequentialGroup().add(
                pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlCorpoLayout
                    .createSequentialGroup().addContainerGap()
                    .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(this.rdMensal).add(this.rdPeriodo))
                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                    .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createSequentialGroup()
                            .add(this.txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                            .add(this.jLabel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                            .add(this.txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 84, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .add(this.comboMes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 116, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 119, Short.MAX_VALUE))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, this.jSeparator7, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 370, Short.MAX_VALUE)
                    .add(this.jSeparator8, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 370, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup().addContainerGap()
                        .add(this.rdData).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 267, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup().addContainerGap()
                        .add(this.rdFicha).add(50, 50, 50).add(this.chkOcorre)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 74, Short.MAX_VALUE))
                    .add(this.jSeparator9, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 370, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup().addContainerGap()
                        .add(pnlCorpoLayout
                                 .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                 .add(this.rdGeral1)
                                 .add(pnlCorpoLayout.createSequentialGroup()
                                          .add(this.rdIndividual1)
                                          .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                          .add(this.txtTipo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 151, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 112, Short.MAX_VALUE)))
                    .addContainerGap())
            .add(pnlCorpoLayout.createSequentialGroup().addContainerGap()
                .add(this.rdAnulacao).addContainerGap(247, Short.MAX_VALUE))
    );
    // Vertical order follows the same sections from top to bottom; rows that pair a label with an
    // input are baseline-aligned, and the trailing 53-pixel gap leaves space below the type row.
    pnlCorpoLayout
        .setVerticalGroup(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlCorpoLayout
                                                                        .createSequentialGroup()
                                                                        .add(this.jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                                        .add(this.rdGeral)
                                                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                                        .add(pnlCorpoLayout
                                                                                 .createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                                                                 .add(this.txtDecreto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                                                 .add(this.rdIndividual))
                                                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                                        .add(this.rdAnulacao)
                                                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 13, Short.MAX_VALUE)
                                                                        .add(this.jSeparator7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                                        .add(pnlCorpoLayout
                                                                                 .createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                                                                 .add(this.rdMensal)
                                                                                 .add(this.comboMes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                                        .add(pnlCorpoLayout
                                                                                 .createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                                                                 .add(this.rdPeriodo)
                                                                                 .add(this.jLabel3)
                                                                                 .add(this.txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                                                 .add(this.txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                                                        .add(this.jSeparator8, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                                                        .add(this.rdData)
                                                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                                                        .add(pnlCorpoLayout
                                                                                 .createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                                                                 .add(this.rdFicha)
                                                                                 .add(this.chkOcorre))
                                                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                                        .add(this.jSeparator9, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                                        .add(this.rdGeral1)
                                                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                                        .add(pnlCorpoLayout
                                                                                 .createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                                                                 .add(this.rdIndividual1)
                                                                                 .add(this.txtTipo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                                                        .add(53, 53, 53))
    );

    getContentPane().add(this.pnlCorpo, "After");

    // Sizes the dialog from the preferred sizes set above.
    pack();
  }

  private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt)
  {//GEN-FIRST:event_btnVisualizarActionPerformed
    // Same action as the F7 key.
    ok(true);
  }//GEN-LAST:event_btnVisualizarActionPerformed

  private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt)
  {//GEN-FIRST:event_btnCancelarActionPerformed
    fechar();
  }//GEN-LAST:event_btnCancelarActionPerformed

  private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt)
  {//GEN-FIRST:event_btnImprimirActionPerformed
    // Same action as the F6 key.
    ok(false);
  }//GEN-LAST:event_btnImprimirActionPerformed

  /**
   * keyPressed fires for any key, including navigation keys, so even moving the caret here selects
   * the period option.
   */
  private void txtData1KeyPressed(java.awt.event.KeyEvent evt)
  {//GEN-FIRST:event_txtData1KeyPressed
    rdPeriodo.setSelected(true);
  }//GEN-LAST:event_txtData1KeyPressed

  private void txtTipoMouseClicked(java.awt.event.MouseEvent evt)
  {//GEN-FIRST:event_txtTipoMouseClicked
    rdIndividual1.setSelected(true);
  }//GEN-LAST:event_txtTipoMouseClicked

  private void txtDecretoMouseClicked(java.awt.event.MouseEvent evt)
  {//GEN-FIRST:event_txtDecretoMouseClicked
    rdIndividual.setSelected(true);
  }//GEN-LAST:event_txtDecretoMouseClicked

  /**
   * F5 hotkey, same as the Cancelar button.
   */
  protected void eventoF5()
  {
    fechar();
  }

  /**
   * F6 hotkey, same as Imprimir: run the report without preview.
   */
  protected void eventoF6()
  {
    ok(false);
  }

  /**
   * F7 hotkey, same as Visualizar: run the report with preview.
   */
  protected void eventoF7()
  {
    ok(true);
  }


  /**
   * Loads every ID_DECRETO from CONTABIL_DECRETO, with no organ or year condition, and adds one
   * CampoValor per row. Its display text is the id passed through a mask of digits, a slash and
   * four digits, and its value is the raw id.
   */
  private void preencherDecreto()
  {
    String sql = "SELECT ID_DECRETO FROM CONTABIL_DECRETO";
    // getMatrizPura yields a Vector whose rows are cast to Object[]; only column 0, the decree id,
    // is read.
    Vector v = acesso.getMatrizPura(sql);
    for (int i = 0; i < v.size(); i++) {
      Object[] l = (Object[]) v.get(i);
      String maskDecreto = "";
      String decreto = Util.extrairStr(l[0]);
      // Adds one '#' for each character beyond the last four. For an id of length 6 the loop runs
      // twice and the mask becomes "##/####"; for four characters or fewer it does not run and the
      // mask is just "/####".
      for (int x = 0; x < decreto.length() - 4; x++) {
        maskDecreto = maskDecreto + "#";
      }
      // The masked text is what the user sees, while the unmasked id is what the report methods
      // read back through getId for the C.ID_DECRETO condition.
      txtDecreto.addItem(new CampoValor(Util.mascarar(maskDecreto + "/####",
          decreto), Util.extrairStr(l[0])));
    }
  }

  // Atributos
  private Acesso acesso;
  private int n_tent = 0;
  
  /**
   * Creates new form DlgCredito
   */
  public DlgCredito(java.awt.Frame parent, boolean modal)
  {
    // Only calls the HotkeyDialog constructor; no widgets exist until initComponents runs, which
    // the Acesso constructor does.
    super(parent, modal);
  }
  
  /**
   * Builds a modal dialog with no owner frame. The order matters: the widgets must exist before
   * the combos are filled, and acesso must be set before preencherDecreto queries through it.
   */
  public DlgCredito(Acesso acesso)
  {
    this(null, true);
    initComponents();
    this.acesso = acesso;
    preencherDecreto();
    preencherCredito();
    // Adding the first item to an empty JComboBox selects it, so this clears that automatic pick;
    // with no decree selected, the decree condition stays off even if rdIndividual is chosen.
    txtDecreto.setSelectedIndex(-1);
  }
  


  /**
   * Fixed credit types with the ids used in the CREDITO_ADICIONAL condition: "1" suplementar, "2"
   * especial, "3" extraordinário. Unlike txtDecreto, the first item stays selected, so txtTipo
   * starts with a selection and getSelectedItem is not null in the report methods.
   */
  private void preencherCredito() {
	    txtTipo.addItem(new CampoValor("SUPLEMENTAR", "1"));
	    txtTipo.addItem(new CampoValor("ESPECIAL", "2"));
	    txtTipo.addItem(new CampoValor("EXTRAORDINÁRIO", "3"));
	}

 
  /**
   * Disposes the dialog; each report method ends here once its report has been shown.
   */
  private void fechar()
  {
    this.dispose();
  }
  
  /**
   * Picks the report from the radio and checkbox state: rdAnulacao wins over everything; otherwise
   * chkOcorre chooses between the occurrence-grouped report and the plain one. The visualizar flag
   * is passed through unchanged.
   */
  private void ok(Boolean visualizar)
  {
    if (rdAnulacao.isSelected()){
      creditoAnulacao(visualizar);
      }
    else {
     if (!chkOcorre.isSelected()){
      credito(visualizar);
         }
      else {
        creditoOcorrencia(visualizar);
      }
    }
   
  }

/**
 * Plain credit report: one row per credit, with date, ficha, decree, project, value, expense,
 * function code and resource. The WHERE clause starts with the organ and year from Global and adds
 * a decree condition when a decree is selected under rdIndividual. It then adds the month or
 * range, then the type, and the ordering radio sets the ORDER BY.
 */
public void credito(Boolean visualizar)
  {

    // The organ id is quoted as a string, while the exercício is inserted as a bare value.
    String where = "WHERE C.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" "
                      +"AND C.ID_EXERCICIO = "+Global.exercicio;
    String cmd = "", ord = "", subtitulo ="", sql = "";
    String data1 = "", data2 = "", id_decreto ="";
    int mes = 1;    
    String titulo ="";
    
    boolean mensal;
    
    // DECRETO
    if ((txtDecreto.getSelectedIndex() >= 0) && (GroupConta.isSelected(rdIndividual.getModel())))
    {
      where += " AND C.ID_DECRETO = "+Util.quotarStr(((CampoValor)txtDecreto.getSelectedItem()).getId())+"";
      id_decreto= txtDecreto.getSelectedItem().toString();
    }
    
    // Joins each credit to its expense ficha on ficha, organ and year, then to the expense, the
    // sub-function and its parent function, and the resource. FUNCAO concatenates the parent
    // function id, the sub-function id and the program id. Inner joins leave out credits whose
    // ficha lacks any of these rows.
    sql = "SELECT C.DATA, C.ID_FICHA, C.ID_DECRETO, FH.ID_PROJETO, C.VALOR, D.ID_DESPESA, D.NOME AS DESPESA,\n" +
            "F.ID_FUNCAO||S.ID_FUNCAO||FH.ID_PROGRAMA AS FUNCAO, R.NOME AS RECURSO\n" +
            "FROM CONTABIL_CREDITO C\n" +
            "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
            "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
            "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n";
    
    // DATA
     if((rdMensal.isSelected()))
    {
      // In month mode the subtitle names the month and year. Selecting MARÇO gives index 2, so mes
      // is 3 and the condition reads EXTRACT(MONTH FROM C.DATA) = 3; the year is already fixed by
      // the C.ID_EXERCICIO condition.
      subtitulo = "REFERÊNCIA: "+comboMes.getSelectedItem().toString()+"/"+Global.exercicio+"    ";
      mes = comboMes.getSelectedIndex()+1;
      mensal = true;
    
      where+=" AND EXTRACT(MONTH FROM C.DATA) = "+mes+"";
    }
    else
    {
      // In period mode the typed dd/mm/yyyy text goes into the subtitle as it is. The BETWEEN
      // condition below uses both dates converted by Util.brToJavaDate and quoted, and both ends
      // of a SQL BETWEEN are inclusive.
      subtitulo = "PERÍODO DE "+txtData1.getText()+" À "+txtData2.getText()+"    ";
      data1 = Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd());
      data2 = Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd());
      mensal = false;
      where+=" AND C.DATA BETWEEN "+Util.quotarStr(Util.brToJavaDate(txtData1.getText()))+" AND "+ Util.quotarStr(Util.brToJavaDate(txtData2.getText()))+"\n";
 
    }
    
      if ((rdIndividual1.isSelected())) {
       // The type id is inserted unquoted, e.g. "and CREDITO_ADICIONAL = 2" for ESPECIAL, after a
       // leading newline that separates it from the date condition. The selected item's text
       // becomes the report title.
       String credito_adicional = ((CampoValor) txtTipo.getSelectedItem()).getId();
      where += "\nand CREDITO_ADICIONAL = " + credito_adicional;
      titulo= txtTipo.getSelectedItem().toString();
      }
      else
      {
      titulo="Todos os Tipos";  
      }
      
    
    // Date order by default, ficha order when rdFicha is selected; the clause starts with a space
    // so it can follow the WHERE text directly.
    if(rdData.isSelected()) {
      ord = " ORDER BY C.DATA";
    }
    else
    {
      ord = " ORDER BY C.ID_FICHA";
    }

    System.out.println(sql + where+cmd+ord);
    
    // The report gets the complete query text, the subtitle and the title, and uses acesso to run
    // it; the dialog closes once exibirRelatorio returns.
    RptCredito rpt = new RptCredito(acesso, visualizar, sql + where+cmd+ord, subtitulo, titulo);
    rpt.exibirRelatorio();
    fechar();
  }

/**
 * Cancellation report: it uses the same organ, year, decree, date and type conditions as credito.
 * The query instead lists fichas with their expense, project, function and resource, and the
 * selected type id is also handed to RptCreditoAnulacao.
 */
public void creditoAnulacao(Boolean visualizar)
  {

    String where = "WHERE C.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" "
                      +"AND C.ID_EXERCICIO = "+Global.exercicio;
    String cmd = "", ord = "", subtitulo ="", sql = "";
    String data1 = "", data2 = "", id_decreto ="";
    int mes = 1;    
    String titulo ="";
    
    boolean mensal;
    
    // DECRETO
    if ((txtDecreto.getSelectedIndex() >= 0) && (GroupConta.isSelected(rdIndividual.getModel())))
    {
      where += " AND C.ID_DECRETO = "+Util.quotarStr(((CampoValor)txtDecreto.getSelectedItem()).getId())+"";
      id_decreto= txtDecreto.getSelectedItem().toString();
    }
    
    // With no C.DATA, C.VALOR or C.ID_DECRETO columns, credits on the same ficha produce identical
    // rows that DISTINCT merges into one.
    sql = "SELECT distinct C.ID_FICHA, D.ID_DESPESA, FH.ID_PROJETO, D.ID_DESPESA, D.NOME AS DESPESA,\n" +
            "F.ID_FUNCAO||S.ID_FUNCAO||FH.ID_PROGRAMA AS FUNCAO, R.NOME AS RECURSO\n" +
            "FROM CONTABIL_CREDITO C\n" +
            "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
            "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
            "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n";
    
    // DATA
     if((rdMensal.isSelected()))
    {
      subtitulo = "REFERÊNCIA: "+comboMes.getSelectedItem().toString()+"/"+Global.exercicio+"    ";
      mes = comboMes.getSelectedIndex()+1;
      mensal = true;
    
      where+=" AND EXTRACT(MONTH FROM C.DATA) = "+mes+"";
    }
    else
    {
      subtitulo = "PERÍODO DE "+txtData1.getText()+" À "+txtData2.getText()+"    ";
      data1 = Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd());
      data2 = Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd());
      mensal = false;
      where+=" AND C.DATA BETWEEN "+Util.quotarStr(Util.brToJavaDate(txtData1.getText()))+" AND "+ Util.quotarStr(Util.brToJavaDate(txtData2.getText()))+"\n";
 
    }
    String credito_adicional = ((CampoValor) txtTipo.getSelectedItem()).getId();
    
    
      if ((rdIndividual1.isSelected())) {
      where += "\nand CREDITO_ADICIONAL = " + credito_adicional;
      titulo= txtTipo.getSelectedItem().toString();
      // This extra condition applies only when the type filter is on and ESPECIAL is picked;
      // SUPLEMENTAR and EXTRAORDINÁRIO add no VL_ORCADA condition.
      if (credito_adicional.equals("2")){
        where += "\nand fh.VL_ORCADA = 0";     
      }
      }
      else
      {
      titulo="Todos os Tipos";  
      }
      
    
    if(rdData.isSelected()) {
      ord = " ORDER BY C.DATA";
    }
    else
    {
      ord = " ORDER BY C.ID_FICHA";
    }

    System.out.println(sql + where+cmd+ord);
    
    // Unlike the other two reports, this one also receives credito_adicional.
    RptCreditoAnulacao rpt = new RptCreditoAnulacao(acesso, visualizar, sql + where+cmd+ord, subtitulo, titulo, credito_adicional);
    rpt.exibirRelatorio();
    fechar();
  }

 /**
  * Occurrence report: the same columns and conditions as credito, plus the credit type name
  * (OCORRENCIA) and ID_TIPOCRED taken from CONTABIL_TIPO_CREDITO.
  */
 public void creditoOcorrencia(Boolean visualizar)
  {

    String where = "WHERE C.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" "
                      +"AND C.ID_EXERCICIO = "+Global.exercicio;
    String cmd = "", ord = "", subtitulo ="", sql = "";
    String data1 = "", data2 = "", id_decreto ="";
    String titulo = "";
    int mes = 1;    
    
    boolean mensal;
    
    // DECRETO
    if ((txtDecreto.getSelectedIndex() >= 0) && (GroupConta.isSelected(rdIndividual.getModel())))
    {
      where += " AND C.ID_DECRETO = "+Util.quotarStr(((CampoValor)txtDecreto.getSelectedItem()).getId())+"";
      id_decreto= txtDecreto.getSelectedItem().toString();
    }
    
    // The extra inner join keeps only credits whose ID_TIPOCRED matches a row in
    // CONTABIL_TIPO_CREDITO.
    sql = "SELECT C.DATA, C.ID_FICHA, C.ID_DECRETO, FH.ID_PROJETO, C.VALOR, D.ID_DESPESA, D.NOME AS DESPESA,\n" +
            "F.ID_FUNCAO||S.ID_FUNCAO||FH.ID_PROGRAMA AS FUNCAO, R.NOME AS RECURSO, T.NOME AS OCORRENCIA, T.ID_TIPOCRED\n" +
            "FROM CONTABIL_CREDITO C\n" +
            "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
            "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
            "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n\n" +
            "INNER JOIN CONTABIL_TIPO_CREDITO T ON T.ID_TIPOCRED = C.ID_TIPOCRED\n";
    
    // DATA
     if((rdMensal.isSelected()))
    {
      // Same month handling as in credito: the selected index plus one is the month number.
      subtitulo = "REFERÊNCIA: "+comboMes.getSelectedItem().toString()+"/"+Global.exercicio+"    ";
      mes = comboMes.getSelectedIndex()+1;
      mensal = true;
    
      where+=" AND EXTRACT(MONTH FROM C.DATA) = "+mes+"";
    }
    else
    {
      subtitulo = "PERÍODO DE "+txtData1.getText()+" À "+txtData2.getText()+"    ";
      data1 = Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd());
      data2 = Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd());
      mensal = false;
      where+=" AND C.DATA BETWEEN "+Util.quotarStr(Util.brToJavaDate(txtData1.getText()))+" AND "+ Util.quotarStr(Util.brToJavaDate(txtData2.getText()))+"\n";
 
    }
    
      // Same optional type condition and title as in credito.
      if ((rdIndividual1.isSelected())) {
       String credito_adicional = ((CampoValor) txtTipo.getSelectedItem()).getId();
      where += "\nand CREDITO_ADICIONAL = " + credito_adicional;
      titulo= txtTipo.getSelectedItem().toString();
      }
      else
      {
      titulo="Todos os Tipos";  
      }
      
    
    if(rdData.isSelected()) {
      // ID_TIPOCRED leads both orderings, so all credits of one occurrence type come together,
      // ordered by date or by ficha within each group; with rdFicha the clause is ORDER BY
      // T.ID_TIPOCRED, C.ID_FICHA.
      ord = " ORDER BY T.ID_TIPOCRED, C.DATA";
    }
    else
    {
      ord = " ORDER BY T.ID_TIPOCRED, C.ID_FICHA";
    }

    System.out.println(sql + where+cmd+ord);
    
    RptCreditoOcorrencia rpt = new RptCreditoOcorrencia(acesso, visualizar, sql + where+cmd+ord, subtitulo, titulo);
    rpt.exibirRelatorio();
    // As in the other two report methods, the dialog is disposed after the report returns.
    fechar();
  }  
  
}
