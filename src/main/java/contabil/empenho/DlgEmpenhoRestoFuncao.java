/*
 * A Swing dialog that collects filters for a listing of restos a pagar grouped by função, builds
 * one SQL query from them and hands it to RptRestoFuncao to print or preview. The three-argument
 * constructor builds the widgets, stores the access object and tipo, and fills the função combo
 * from the top-level rows of CONTABIL_FUNCAO. The tipo value steers every branch of ok: 1 lists
 * the remaining balance of each empenho dated by the empenho, and any other value lists individual
 * payments dated by the payment. The Imprimir and Visualizar buttons and the F6 and F7 handlers
 * all run ok, differing only in the preview flag, while Cancelar and F5 dispose the dialog.
 */
package contabil.empenho;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyConnection;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptRestoFuncao;

/**
 * Widgets are created in initComponents; acesso, titulo and tipo are set afterwards by the
 * three-argument constructor, and modelo is written by each ok call just before it is passed to
 * the report.
 */
public class DlgEmpenhoRestoFuncao extends HotkeyDialog {

  /**
   * Holds rdGeral and rdIndividual so only one can be on; ok asks it whether rdIndividual is
   * selected to decide on the função filter.
   */
  private ButtonGroup Group;
  private ButtonGroup GroupOrdem;
  private JButton btnCancelar;
  private JButton btnImprimir;
  private JButton btnVisualizar;
  /**
   * When checked, ok adds an ID_EMPENHO range taken from txtFicha1 and txtFicha2; typing in
   * txtFicha1 checks it automatically.
   */
  private JCheckBox ckFicha;
  /**
   * When checked, ok filters by the txtData1 to txtData2 range, otherwise by the year in
   * Global.exercicio; the constructor relabels it to name which date is filtered.
   */
  private JCheckBox ckPeriodo;
  /**
   * When checked, ok selects report modelo 1 and adds FH.ID_APLICACAO as a second sort key.
   */
  private JCheckBox ckRecurso;
  private JLabel jLabel1;
  private JLabel jLabel2;
  private JLabel jLabel3;
  private JLabel jLabel6;
  private JPanel jPanel1;
  private JPanel jPanel2;
  private JPanel jPanel4;
  private JSeparator jSeparator1;
  private JSeparator jSeparator3;
  private JSeparator jSeparator5;
  /**
   * Shows the titulo passed to the constructor; ok later replaces the titulo field but never
   * updates this label.
   */
  private JLabel labTitulo;
  private JPanel pnlCorpo;
  private JRadioButton rdGeral;
  private JRadioButton rdIndividual;
  private EddyFormattedTextField txtData1;
  private EddyFormattedTextField txtData2;
  private EddyNumericField txtFicha1;
  private EddyNumericField txtFicha2;
  /**
   * Holds CampoValor items whose id is the função code; it is read only when rdIndividual is
   * selected.
   */
  private JComboBox txtFuncao;
  /**
   * Starts as the constructor argument, but each ok call overwrites it with a fixed report title
   * chosen by tipo.
   */
  private String titulo;

  /**
   * Builds the three regions of the dialog (header north, button bar south, filter body center)
   * and wires the button and key listeners; it has to run before any other method touches these
   * fields, which the three-argument constructor ensures.
   */
  private void initComponents() {
    GroupOrdem = new ButtonGroup();
    Group = new ButtonGroup();
    jPanel1 = new JPanel();
    labTitulo = new JLabel();
    jLabel2 = new JLabel();
    jLabel6 = new JLabel();
    jPanel2 = new JPanel();
    jPanel4 = new JPanel();
    btnCancelar = new JButton();
    btnImprimir = new JButton();
    jSeparator3 = new JSeparator();
    btnVisualizar = new JButton();
    pnlCorpo = new JPanel();
    jSeparator1 = new JSeparator();
    ckPeriodo = new JCheckBox();
    ckFicha = new JCheckBox();
    txtFicha1 = new EddyNumericField();
    txtFicha2 = new EddyNumericField();
    jLabel1 = new JLabel();
    txtData1 = new EddyFormattedTextField();
    jLabel3 = new JLabel();
    txtData2 = new EddyFormattedTextField();
    rdGeral = new JRadioButton();
    rdIndividual = new JRadioButton();
    jSeparator5 = new JSeparator();
    txtFuncao = new JComboBox<>();
    ckRecurso = new JCheckBox();

    // Closing the window disposes it, the same as Cancelar does.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Imprimir");

    jPanel1.setBackground(new Color(237, 237, 237));
    jPanel1.setPreferredSize(new Dimension(100, 65));
    labTitulo.setFont(new Font("Dialog", 1, 14));
    labTitulo.setText("IMPRIMIR");

    jLabel2.setFont(new Font("Dialog", 0, 12));
    jLabel2.setText("Selecione as opções para a impressão");

    jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

    // The header stacks title and subtitle at the left and pushes the icon to the right with a
    // stretchable gap.
    GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
    jPanel1.setLayout(jPanel1Layout);
    jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
            .addContainerGap()
            .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(labTitulo)
            .add(jLabel2))
            .addPreferredGap(LayoutStyle.RELATED, 63, Short.MAX_VALUE)
            .add(jLabel6)
            .addContainerGap())
    );
    jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
            .addContainerGap()
            .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
            .add(labTitulo)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jLabel2))
            .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addContainerGap())
    );

    getContentPane().add(jPanel1, BorderLayout.NORTH);

    jPanel2.setPreferredSize(new Dimension(100, 50));
    jPanel2.setLayout(new BorderLayout());

    jPanel4.setBackground(new Color(237, 237, 237));
    jPanel4.setOpaque(false);

    btnCancelar.setFont(new Font("Dialog", 0, 11));
    btnCancelar.setMnemonic('C');
    btnCancelar.setText("F5 - Cancelar");
    // Each button calls a small handler that runs ok or fechar, the same targets the F5 to F7
    // methods use.
    btnCancelar.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        btnCancelarActionPerformed(evt);
      }
    });

    btnImprimir.setFont(new Font("Dialog", 0, 11));
    btnImprimir.setMnemonic('O');
    btnImprimir.setText("F6 - Imprimir");
    btnImprimir.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        btnImprimirActionPerformed(evt);
      }
    });

    jSeparator3.setBackground(new Color(238, 238, 238));
    jSeparator3.setForeground(new Color(183, 206, 228));

    btnVisualizar.setFont(new Font("Dialog", 0, 11));
    btnVisualizar.setMnemonic('O');
    btnVisualizar.setText("F7 - Visualizar");
    btnVisualizar.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        btnVisualizarActionPerformed(evt);
      }
    });

    // Buttons are right-aligned under a thin separator; the leading gap of at least 33 absorbs any
    // extra width.
    GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
    jPanel4.setLayout(jPanel4Layout);
    jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
            .addContainerGap(33, Short.MAX_VALUE)
            .add(btnImprimir)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(btnVisualizar)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(btnCancelar)
            .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 352, Short.MAX_VALUE)
    );
    jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
            .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
            .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
            .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
            .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addContainerGap())
    );

    jPanel2.add(jPanel4, BorderLayout.CENTER);

    getContentPane().add(jPanel2, BorderLayout.SOUTH);

    pnlCorpo.setBackground(new Color(255, 255, 255));

    jSeparator1.setBackground(new Color(239, 243, 231));
    jSeparator1.setForeground(new Color(183, 206, 228));

    // The checkboxes are transparent and borderless so they sit flush on the white body panel.
    ckPeriodo.setBackground(new Color(255, 255, 255));
    ckPeriodo.setFont(new Font("Dialog", 0, 11));
    ckPeriodo.setText("Período de:");
    ckPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    ckPeriodo.setMargin(new Insets(0, 0, 0, 0));
    ckPeriodo.setOpaque(false);

    ckFicha.setBackground(new Color(255, 255, 255));
    ckFicha.setFont(new Font("Dialog", 0, 11));
    ckFicha.setText("Empenho Nº:");
    ckFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    ckFicha.setMargin(new Insets(0, 0, 0, 0));
    ckFicha.setOpaque(false);

    txtFicha1.setForeground(new Color(0, 0, 255));
    txtFicha1.setDecimalFormat("");
    txtFicha1.setFont(new Font("Dialog", 1, 11));
    // Integer-only because ok splices the text of both empenho fields directly into the SQL
    // BETWEEN clause.
    txtFicha1.setIntegerOnly(true);
    txtFicha1.setName("");
    // Typing in the first empenho field ticks ckFicha so the user need not check it by hand; the
    // second field has no such listener.
    txtFicha1.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent evt) {
        txtFicha1KeyPressed(evt);
      }
    });

    txtFicha2.setForeground(new Color(0, 0, 255));
    txtFicha2.setDecimalFormat("");
    txtFicha2.setFont(new Font("Dialog", 1, 11));
    txtFicha2.setIntegerOnly(true);
    txtFicha2.setName("");

    jLabel1.setFont(new Font("Dialog", 0, 11));
    jLabel1.setText("à");

    txtData1.setForeground(new Color(0, 0, 255));
    txtData1.setFont(new Font("Dialog", 1, 11));
    // Both date fields use the same mask; ok passes their text to Util.parseSqlDate together with
    // the database type from Global.gAcesso.
    txtData1.setMask("##/##/####");
    txtData1.setName("");
    // As with the empenho field, a key press in the first date field ticks ckPeriodo.
    txtData1.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent evt) {
        txtData1KeyPressed(evt);
      }
    });

    jLabel3.setFont(new Font("Dialog", 0, 11));
    jLabel3.setText("à");

    txtData2.setForeground(new Color(0, 0, 255));
    txtData2.setFont(new Font("Dialog", 1, 11));
    txtData2.setMask("##/##/####");
    txtData2.setName("");

    // rdGeral starts selected, so by default ok adds no função filter.
    Group.add(rdGeral);
    rdGeral.setFont(new Font("Dialog", 0, 11));
    rdGeral.setSelected(true);
    rdGeral.setText("Todas as funções");
    rdGeral.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    rdGeral.setMargin(new Insets(0, 0, 0, 0));
    rdGeral.setOpaque(false);

    Group.add(rdIndividual);
    rdIndividual.setFont(new Font("Dialog", 0, 11));
    rdIndividual.setText("Somente a função selecionada");
    rdIndividual.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    rdIndividual.setMargin(new Insets(0, 0, 0, 0));
    rdIndividual.setOpaque(false);

    txtFuncao.setFont(new Font("Dialog", 0, 11));

    ckRecurso.setBackground(new Color(255, 255, 255));
    ckRecurso.setFont(new Font("Dialog", 0, 11));
    ckRecurso.setText("Agrupar por recurso");
    ckRecurso.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    ckRecurso.setMargin(new Insets(0, 0, 0, 0));
    ckRecurso.setOpaque(false);

    // The body stacks, top to bottom, the two função radio buttons, the combo indented under them,
    // a separator, the period row, the empenho row and the recurso checkbox; the period and
    // empenho rows share column groups so their fields line up.
    GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
    pnlCorpo.setLayout(pnlCorpoLayout);
    pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 352, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
            .addContainerGap()
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(rdGeral)
            .add(pnlCorpoLayout.createSequentialGroup()
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(ckPeriodo)
            .add(ckFicha))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(txtData1, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
            .add(txtFicha1, 0, 0, Short.MAX_VALUE))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
            .add(jLabel1))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
            .add(txtFicha2, 0, 0, Short.MAX_VALUE)
            .add(txtData2, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)))
            .add(rdIndividual))
            .addContainerGap(49, Short.MAX_VALUE))
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 352, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
            .add(29, 29, 29)
            .add(txtFuncao, 0, 311, Short.MAX_VALUE)
            .addContainerGap())
            .add(pnlCorpoLayout.createSequentialGroup()
            .addContainerGap()
            .add(ckRecurso)
            .addContainerGap(223, Short.MAX_VALUE))
    );
    pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
            .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(rdGeral)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(rdIndividual)
            .add(4, 4, 4)
            .add(txtFuncao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
            .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
            .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
            .add(jLabel3)
            .add(ckPeriodo))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
            .add(txtFicha2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
            .add(txtFicha1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
            .add(ckFicha)
            .add(jLabel1))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(ckRecurso)
            .addContainerGap(22, Short.MAX_VALUE))
    );

    getContentPane().add(pnlCorpo, BorderLayout.CENTER);

    // pack sizes the dialog from the preferred sizes set above, so it has to come after every
    // component is added.
    pack();
  }

  /**
   * Visualizar runs ok with visualizar true, the preview mode.
   */
  private void btnVisualizarActionPerformed(ActionEvent evt) {
    ok(true);
  }

  private void btnCancelarActionPerformed(ActionEvent evt) {
    fechar();
  }

  /**
   * Imprimir runs the same query as Visualizar, with visualizar false.
   */
  private void btnImprimirActionPerformed(ActionEvent evt) {
    ok(false);
  }

  private void txtFicha1KeyPressed(KeyEvent evt) {
    ckFicha.setSelected(true);
  }

  private void txtData1KeyPressed(KeyEvent evt) {
    ckPeriodo.setSelected(true);
  }

  /**
   * F5, F6 and F7 mirror the button labels: close, print and preview.
   */
  protected void eventoF5() {
    fechar();
  }

  protected void eventoF6() {
    ok(false);
  }

  @Override
  protected void eventoF7() {
    ok(true);
  }
  private boolean fornecedor_encontrado = false;
  /**
   * Database access used for the conta list, the função combo and the report; only the
   * three-argument constructor sets it.
   */
  private Acesso acesso;
  private int n_tent = 0;
  /**
   * 1 selects the balance listing dated by empenho; any other value selects the payment listing
   * dated by payment.
   */
  private int tipo;

  /**
   * Only sets up the dialog base; it neither builds components nor sets acesso, so ok and
   * preencherFuncao need the other constructor.
   */
  public DlgEmpenhoRestoFuncao(java.awt.Frame parent, boolean modal) {
    super(parent, modal);
  }

  /**
   * Uses a null parent and a non-modal base, then builds the widgets before touching labTitulo,
   * since that label does not exist until initComponents runs.
   */
  public DlgEmpenhoRestoFuncao(Acesso acesso, String titulo, int tipo) {
    this(null, false);

    initComponents();
    this.acesso = acesso;
    this.titulo = titulo;
    this.tipo = tipo;
    labTitulo.setText(titulo);

    // The combo is loaded once here, so funções added later appear only in a new dialog.
    preencherFuncao();
    // Only the period checkbox label changes here; ok chooses the matching date column again on
    // each run.
    if (tipo == 1) {
      ckPeriodo.setText("Data Empenho");
    } else {
      ckPeriodo.setText("Data Pagto:");
    }
  }

  private void fechar() {
    this.dispose();
  }

  /**
   * Assembles SELECT, WHERE, extra AND lines and ORDER BY as separate strings and joins them in
   * that order; visualizar is forwarded to the report. Each call rebuilds everything from the
   * current widget state, so repeated clicks run fresh queries.
   */
  private void ok(Boolean visualizar) {

    // Every query is limited to the current órgão from Global.Orgao; the other filters are
    // appended as AND lines to this single WHERE.
    String where = "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + '\n';
    String cmd = "";
    String ord = "";
    String subtitulo = "";
    String sql = "";
    String conta = "";

    EddyConnection transacao = acesso.getEddyConexao();
    // From 2017 on, the accounts that count as variations come from Funcao.getListaContaCorrente
    // for code "17" and the exercise year, and earlier years use a fixed pair. Either way the
    // result is spliced into IN (...) clauses, so it must be a comma-separated list of quoted
    // codes, as the fixed value shows.
    if(Global.exercicio >= 2017) {
      conta = Funcao.getListaContaCorrente(transacao, "17", Global.exercicio);
    } else {
      conta = "'631990000', '632910100'";
    }

    // saldo de restos: valor empenhado menos pagamentos e variações
    String sql_pagto = "(select coalesce(sum(pg.valor),0)\n" +
            "from contabil_pagamento pg join contabil_empenho ee on ee.id_regempenho = pg.id_regempenho\n" +
            "where ee.id_empenho = e.id_empenho and ee.id_exercicio = e.id_exercicio and ee.id_orgao = e.id_orgao \n" +
            "and ee.tipo_despesa in ('EMR', 'ERA', 'SER', 'SRA')) ";
    // Sums the variations of the same empenho, year and órgão whose event debits or credits a
    // conta account or one of two further fixed accounts, then negates the sum. The main query
    // subtracts this term, so variation values end up added: empenho 1000, paid 300, variations
    // summing -100 gives 1000 - 300 - 100 = 600; variations of +50 give 750. coalesce turns no
    // match into 0.
    String sql_var = "(select coalesce(sum(v.valor) * -1,0)\n" +
            "from CONTABIL_VARIACAO V\n" +
            "LEFT JOIN CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n" +
            "LEFT JOIN CONTABIL_EVENTO_ITEM EI on EI.ID_EVENTO = ev.ID_EVENTO and EI.TIPO_EVENTO = ev.TIPO_EVENTO\n" +
            "LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = EI.ID_DEBITO\n" +
            "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = EI.ID_CREDITO\n" +
            "where ((PD.id_plano in (" + conta + ") or  PC.id_plano in (" + conta + ") )" +
            "or (PD.id_plano in ( '195920000', '195910000') or  PC.id_plano in ( '195920000', '195910000') ))\n" +
            "AND V.ID_EMPENHO = E.ID_EMPENHO \n" +
            "and V.ANO = E.ID_EXERCICIO and V.ID_ORGAO = E.ID_ORGAO)\n";

    // Balance listing: VALOR is the empenho value minus the two correlated subqueries, evaluated
    // per row, and DATA is the empenho date.
    if (tipo == 1) {

      // Função is the parent (ID_PARENTE) of the subfunção on the ficha, which is why the função
      // filter and ordering use FU rather than SU; the LEFT JOIN to CONTABIL_ORDEM_ITEM yields one
      // row per matching order item.
      sql = "SELECT E.DATA, E.ID_EMPENHO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA||' '||D.NOME AS DESPESA,\n"
              + "FH.ID_APLICACAO AS ID_RECURSO, FH.ID_UNIDADE, E.VALOR - " + sql_pagto + " - " + sql_var + " AS VALOR, SU.ID_FUNCAO||' '||SU.NOME AS SUB_FUNCAO, FU.ID_FUNCAO||' '||FU.NOME AS FUNCAO\n"
              + ",OI.ID_ORDEM \n"
              + "FROM CONTABIL_EMPENHO E\n"
              + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
              + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
              + "LEFT JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
              + "LEFT JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
              + "LEFT JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
              + "\nLEFT JOIN CONTABIL_ORDEM_ITEM OI ON OI.ID_REGEMPENHO = E.ID_REGEMPENHO\n";
    } else {
      // Payment listing: each row is one CONTABIL_PAGAMENTO of the empenho with its own date and
      // value. The join is LEFT, but a P.DATA filter is always added below and a null date fails
      // that comparison, so empenhos with no payment drop out.
      sql = "SELECT P.DATA, E.ID_EMPENHO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA||' '||D.NOME AS DESPESA,\n"
              + "FH.ID_APLICACAO AS ID_RECURSO, FH.ID_UNIDADE, P.VALOR, SU.ID_FUNCAO||' '||SU.NOME AS SUB_FUNCAO, FU.ID_FUNCAO||' '||FU.NOME AS FUNCAO\n"
              + ",OI.ID_ORDEM \n"
              + "FROM CONTABIL_EMPENHO E\n"
              + "LEFT JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
              + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
              + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
              + "LEFT JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
              + "LEFT JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
              + "LEFT JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
              + "\nLEFT JOIN CONTABIL_ORDEM_ITEM OI ON OI.ID_REGEMPENHO = E.ID_REGEMPENHO\n";
    }
    // Overwrites the titulo field with the report title; the header label keeps the constructor's
    // text.
    if (tipo == 1) {
      titulo = "LISTAGEM GERAL DE RESTOS A PAGAR POR FUNÇÃO";
    } else {
      titulo = "LISTAGEM GERAL DE PAGAMENTOS DE RESTOS A PAGAR POR FUNÇÃO";
    }
    // The balance listing takes only type EMR, while the payment listing also takes ERA, SER and
    // SRA, the same four types sql_pagto sums.
    if (tipo == 1) {
      cmd = "AND E.TIPO_DESPESA = 'EMR'\n";
    } else {
      cmd = "AND E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA')\n";
    }

    // With rdIndividual selected, the combo item's id, the função code, is quoted and matched
    // against the parent função FU.ID_FUNCAO.
    if (Group.isSelected(rdIndividual.getModel())) {
      CampoValor cv = (CampoValor) txtFuncao.getSelectedItem();
      cmd += "AND FU.ID_FUNCAO = " + Util.quotarStr(cv.getId());

    }

    // An explicit period filters on the date that matches tipo, and BETWEEN includes both ends.
    if (ckPeriodo.isSelected()) {

      if (tipo == 1) {
        cmd += "AND E.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd())
                + " AND " + Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd()) + '\n';
      } else {
        cmd += "AND P.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd())
                + " AND " + Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd()) + '\n';
      }
      // The subtitle shows the dates as typed, not as converted for SQL.
      subtitulo = "PERÍODO " + txtData1.getText() + " À " + txtData2.getText();
    } else {
      // Without a period the rows are limited to the calendar year equal to Global.exercicio, on
      // the empenho date for tipo 1 and on the payment date otherwise.
      if (tipo == 1) {
        cmd += "AND EXTRACT(YEAR FROM E.DATA)  = " + Global.exercicio + '\n';
      } else {
        cmd += "AND EXTRACT(YEAR FROM P.DATA) =" + Global.exercicio + '\n';

      }
    }
    if (ckFicha.isSelected()) {
      // The empenho range is pasted as raw text. An empty second field repeats the first, so a
      // single empenho is selected. If the first value is greater than the second, no rows are
      // returned.
      String ficha2 = txtFicha2.getText().trim().isEmpty() ? txtFicha1.getText() : txtFicha2.getText();
      cmd += "AND E.ID_EMPENHO BETWEEN " + txtFicha1.getText() + " AND " + ficha2 + '\n';
      // Appended after any period text with a leading space, so without a period the subtitle
      // begins with that space.
      subtitulo += " FICHA " + txtFicha1.getText() + " À " + ficha2;
    }

    // Função is always the first sort key and the date always the last.
    ord = "ORDER BY FU.ID_FUNCAO";

    // With ckRecurso, rows of one função are further ordered by application before date, so função
    // 10 with recurso 1 comes before função 10 with recurso 2.
    if (ckRecurso.isSelected()) {
      modelo = 1;
      ord += ", FH.ID_APLICACAO";
    } else {
      modelo = 0;
    }

    if (tipo == 1) {
      ord += ", E.DATA";
    } else {
      ord += ", P.DATA";
    }

    // Prints the complete query to standard output before the report runs it.
    System.out.println(
            sql + where + cmd + ord
    );

    // The report receives the finished SQL, the title chosen by tipo, the subtitle (empty when
    // neither period nor empenho filter is on), modelo and the visualizar flag.
    RptRestoFuncao rpt = new RptRestoFuncao(this, acesso, visualizar, sql + where + cmd + ord,
            titulo, subtitulo, modelo);
    rpt.exibirRelatorio();
  }
  /**
   * Report layout selector written by ok: 1 when grouping by recurso, 0 otherwise.
   */
  int modelo;

  /**
   * Loads the top-level funções (NIVEL = 0) in code order into the combo; each entry shows code
   * and name and carries the bare code as its id, which ok uses for the filter.
   */
  private void preencherFuncao() {
    String sql = "SELECT ID_FUNCAO, NOME FROM CONTABIL_FUNCAO WHERE NIVEL = 0 ORDER BY ID_FUNCAO";

    Vector qry = acesso.getMatrizPura(sql);
    for (int i = 0; i < qry.size(); i++) {
      // Each row is cast to Object[] in SELECT column order, so item[0] is ID_FUNCAO and item[1]
      // is NOME.
      Object[] item = (Object[]) qry.get(i);
      txtFuncao.addItem(new CampoValor(
              Util.extrairStr(item[0]) + " - "
              + Util.extrairStr(item[1]),
              Util.extrairStr(item[0])));
    }
  }
}
