/*
 * Collects filter choices for a listing of liquidations grouped by executing unit, then builds the
 * SQL text and hands it to RptLiquidacaoUnidade. The Acesso constructor builds the widgets, stores
 * the access object, type and title, and fills the unit combo from CONTABIL_UNIDADE for the
 * current exercise. The print button, the preview button and F6 all go through ok, which joins
 * four SQL pieces (select with joins, base where, optional filters, ordering) and picks a title
 * from tipo and the unit radio choice. ok then shows the report and disposes the dialog, unless a
 * check fails first. Cancel and F5 just dispose.
 */
package contabil.liquidacao;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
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

import relatorio.RptLiquidacaoUnidade;

/**
 * Modal print-options dialog; the protected eventoF5 and eventoF6 methods tie the F5 and F6 keys
 * to the same actions as the Cancel and Print buttons.
 */
public class DlgLiquidacaoUnidade extends HotkeyDialog {

  /**
   * Holds rdTodos and rdSelecao so only one is selected at a time; ok asks it whether rdSelecao's
   * model is selected to decide on the unit filter.
   */
  private ButtonGroup Group;
  private JButton btnCancelar;
  private JButton btnImprimir;
  private JButton btnVisualizar;
  private JCheckBox ckFicha;
  private JCheckBox ckPeriodo;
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
  private JLabel labTitulo;
  private JPanel pnlCorpo;
  private JRadioButton rdSelecao;
  private JRadioButton rdTodos;
  private EddyFormattedTextField txtData1;
  private EddyFormattedTextField txtData2;
  private EddyNumericField txtFicha1;
  private EddyNumericField txtFicha2;
  /**
   * Items are CampoValor objects whose id is the raw ID_UNIDADE, so ok can filter on the id while
   * the user sees the masked code and the name.
   */
  private JComboBox txtUnidade;
  /**
   * Compared in ok against the exact text "'EMO', 'SEO'"; any other value, null aside, takes the
   * restos a pagar branch. It is also passed unchanged to the report.
   */
  private String tipo;
  /**
   * Starts as the caller's title shown in the header, but ok always overwrites it with one of four
   * fixed report titles before the report is built.
   */
  private String titulo;
  /**
   * Used both to fill the unit combo and by the report, so it must be assigned before
   * preencherUnidade runs.
   */
  private Acesso acesso;

  /**
   * Builds three regions: the header panel at North, the button strip at South and the filter body
   * at Center; pack at the end sizes the dialog from their preferred sizes.
   */
  private void initComponents() {
    this.Group = new ButtonGroup();
    this.jPanel1 = new JPanel();
    this.labTitulo = new JLabel();
    this.jLabel2 = new JLabel();
    this.jLabel6 = new JLabel();
    this.jPanel2 = new JPanel();
    this.jPanel4 = new JPanel();
    this.btnCancelar = new JButton();
    this.btnImprimir = new JButton();
    this.jSeparator3 = new JSeparator();
    this.btnVisualizar = new JButton();
    this.pnlCorpo = new JPanel();
    this.jSeparator1 = new JSeparator();
    this.ckPeriodo = new JCheckBox();
    this.ckFicha = new JCheckBox();
    this.txtFicha1 = new EddyNumericField();
    this.txtFicha2 = new EddyNumericField();
    this.jLabel1 = new JLabel();
    this.txtData1 = new EddyFormattedTextField();
    this.jLabel3 = new JLabel();
    this.txtData2 = new EddyFormattedTextField();
    this.rdTodos = new JRadioButton();
    this.rdSelecao = new JRadioButton();
    this.jSeparator5 = new JSeparator();
    this.txtUnidade = new JComboBox();

    // Closing the window disposes it the same way fechar does.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Imprimir");
    this.jPanel1.setBackground(new Color(237, 237, 237));
    this.jPanel1.setPreferredSize(new Dimension(100, 65));

    this.labTitulo.setFont(new Font("Dialog", 1, 14));
    // Placeholder text only; the Acesso constructor replaces it with the caller's title.
    this.labTitulo.setText("IMPRIMIR");

    this.jLabel2.setFont(new Font("Dialog", 0, 12));
    this.jLabel2.setText("Selecione as opções para a impressão");

    this.jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

    GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
    this.jPanel1.setLayout(jPanel1Layout);
    jPanel1Layout.setHorizontalGroup(
      jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
      .add(jPanel1Layout.createSequentialGroup()
      .addContainerGap()
      .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
      .add(this.labTitulo)
      .add(this.jLabel2))
      .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 195, Short.MAX_VALUE)
      .add(this.jLabel6)
      .addContainerGap()));

    jPanel1Layout.setVerticalGroup(
      jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
      .add(jPanel1Layout.createSequentialGroup()
      .addContainerGap()
      .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
      .add(jPanel1Layout.createSequentialGroup()
      .add(this.labTitulo)
      .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
      .add(this.jLabel2))
      .add(GroupLayout.TRAILING, this.jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      .addContainerGap()));

    getContentPane().add(this.jPanel1, "North");

    this.jPanel2.setPreferredSize(new Dimension(100, 50));
    this.jPanel2.setLayout(new BorderLayout());

    this.jPanel4.setBackground(new Color(237, 237, 237));
    this.jPanel4.setOpaque(false);

    this.btnCancelar.setBackground(new Color(250, 250, 250));
    this.btnCancelar.setFont(new Font("Dialog", 0, 11));
    this.btnCancelar.setMnemonic('C');
    this.btnCancelar.setText("F5 - Cancelar");
    this.btnCancelar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        DlgLiquidacaoUnidade.this.btnCancelarActionPerformed(evt);
      }
    });

    this.btnImprimir.setBackground(new Color(250, 250, 250));
    this.btnImprimir.setFont(new Font("Dialog", 0, 11));
    this.btnImprimir.setMnemonic('O');
    this.btnImprimir.setText("F6 - Imprimir");
    this.btnImprimir.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        DlgLiquidacaoUnidade.this.btnImprimirActionPerformed(evt);
      }
    });

    this.jSeparator3.setBackground(new Color(238, 238, 238));
    this.jSeparator3.setForeground(new Color(183, 206, 228));

    this.btnVisualizar.setBackground(new Color(250, 250, 250));
    this.btnVisualizar.setFont(new Font("Dialog", 0, 11));
    this.btnVisualizar.setMnemonic('O');
    this.btnVisualizar.setText("F7 - Visualizar");
    this.btnVisualizar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        DlgLiquidacaoUnidade.this.btnVisualizarActionPerformed(evt);
      }
    });

    GroupLayout jPanel4Layout = new GroupLayout(this.jPanel4);
    this.jPanel4.setLayout(jPanel4Layout);
    jPanel4Layout.setHorizontalGroup(
      jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
      .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
      .addContainerGap(167, Short.MAX_VALUE)
      .add(this.btnImprimir)
      .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
      .add(this.btnVisualizar)
      .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
      .add(this.btnCancelar)
      .addContainerGap())
      .add(this.jSeparator3, GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE));
    jPanel4Layout.setVerticalGroup(
      jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
      .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
      .add(this.jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
      .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
      .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
      .add(this.btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
      .add(this.btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
      .add(this.btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      .addContainerGap()));

    this.jPanel2.add(this.jPanel4, "Center");

    getContentPane().add(this.jPanel2, "South");

    this.pnlCorpo.setBackground(new Color(255, 255, 255));

    this.jSeparator1.setBackground(new Color(239, 243, 231));
    this.jSeparator1.setForeground(new Color(183, 206, 228));

    this.ckPeriodo.setBackground(new Color(255, 255, 255));
    this.ckPeriodo.setFont(new Font("Dialog", 0, 11));
    this.ckPeriodo.setText("Período:");
    this.ckPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    this.ckPeriodo.setMargin(new Insets(0, 0, 0, 0));
    this.ckPeriodo.setOpaque(false);

    this.ckFicha.setBackground(new Color(255, 255, 255));
    this.ckFicha.setFont(new Font("Dialog", 0, 11));
    this.ckFicha.setText("Ficha Nº:");
    this.ckFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    this.ckFicha.setMargin(new Insets(0, 0, 0, 0));
    this.ckFicha.setOpaque(false);

    this.txtFicha1.setForeground(new Color(0, 0, 255));
    // An empty decimal format plus integer-only input keeps the ficha fields whole numbers,
    // because ok pastes their text unquoted into a BETWEEN clause.
    this.txtFicha1.setDecimalFormat("");
    this.txtFicha1.setFont(new Font("Dialog", 1, 11));
    this.txtFicha1.setIntegerOnly(true);
    this.txtFicha1.setName("");

    this.txtFicha2.setForeground(new Color(0, 0, 255));
    this.txtFicha2.setDecimalFormat("");
    this.txtFicha2.setFont(new Font("Dialog", 1, 11));
    this.txtFicha2.setIntegerOnly(true);
    this.txtFicha2.setName("");

    this.jLabel1.setFont(new Font("Dialog", 0, 11));
    this.jLabel1.setText("à");

    this.txtData1.setForeground(new Color(0, 0, 255));
    this.txtData1.setFont(new Font("Dialog", 1, 11));
    // Dates are typed as day/month/year; ok converts them with Util.brToJavaDate before quoting
    // them into SQL.
    this.txtData1.setMask("##/##/####");
    this.txtData1.setName("");

    this.jLabel3.setFont(new Font("Dialog", 0, 11));
    this.jLabel3.setText("à");

    this.txtData2.setForeground(new Color(0, 0, 255));
    this.txtData2.setFont(new Font("Dialog", 1, 11));
    this.txtData2.setMask("##/##/####");
    this.txtData2.setName("");

    this.Group.add(this.rdTodos);
    this.rdTodos.setFont(new Font("Dialog", 0, 11));
    // With "all units" selected by default, ok adds no unit filter unless the user switches to
    // rdSelecao.
    this.rdTodos.setSelected(true);
    this.rdTodos.setText("Todos as unidades");
    this.rdTodos.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    this.rdTodos.setMargin(new Insets(0, 0, 0, 0));
    this.rdTodos.setOpaque(false);

    this.Group.add(this.rdSelecao);
    this.rdSelecao.setFont(new Font("Dialog", 0, 11));
    this.rdSelecao.setText("Somente a unidade selecionada");
    this.rdSelecao.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    this.rdSelecao.setMargin(new Insets(0, 0, 0, 0));
    this.rdSelecao.setOpaque(false);

    this.txtUnidade.setFont(new Font("Dialog", 0, 11));

    GroupLayout pnlCorpoLayout = new GroupLayout(this.pnlCorpo);
    this.pnlCorpo.setLayout(pnlCorpoLayout);
    pnlCorpoLayout.setHorizontalGroup(
      pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(GroupLayout.TRAILING, this.jSeparator1, GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
      .add(pnlCorpoLayout.createSequentialGroup()
      .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(pnlCorpoLayout.createSequentialGroup()
      .addContainerGap()
      .add(this.rdTodos))
      .add(pnlCorpoLayout.createSequentialGroup()
      .add(10, 10, 10)
      .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(pnlCorpoLayout.createSequentialGroup()
      .add(67, 67, 67)
      .add(this.txtData1, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
      .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
      .add(this.jLabel3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
      .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
      .add(this.txtData2, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE))
      .add(this.ckPeriodo)))
      .add(pnlCorpoLayout.createSequentialGroup()
      .addContainerGap()
      .add(this.rdSelecao)))
      .addContainerGap(255, Short.MAX_VALUE))
      .add(this.jSeparator5, GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
      .add(pnlCorpoLayout.createSequentialGroup()
      .addContainerGap()
      .add(this.ckFicha)
      .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
      .add(this.txtFicha1, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
      .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
      .add(this.jLabel1)
      .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
      .add(this.txtFicha2, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
      .addContainerGap(289, Short.MAX_VALUE))
      .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
      .add(this.txtUnidade, GroupLayout.PREFERRED_SIZE, 431, GroupLayout.PREFERRED_SIZE)
      .addContainerGap()));

    pnlCorpoLayout.setVerticalGroup(
      pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(pnlCorpoLayout.createSequentialGroup()
      .add(this.jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
      .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
      .add(this.rdTodos)
      .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
      .add(this.rdSelecao)
      .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
      .add(this.txtUnidade, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
      .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
      .add(this.jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
      .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
      .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
      .add(this.ckPeriodo)
      .add(this.txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
      .add(this.txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
      .add(this.jLabel3))
      .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 13, Short.MAX_VALUE)
      .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
      .add(this.txtFicha1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
      .add(this.ckFicha)
      .add(this.jLabel1)
      .add(this.txtFicha2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
      .addContainerGap()));

    getContentPane().add(this.pnlCorpo, "Center");

    pack();
  }

  /**
   * Preview passes true and print passes false; the flag travels through ok to the report
   * unchanged.
   */
  private void btnVisualizarActionPerformed(ActionEvent evt) {
    ok(Boolean.valueOf(true)); }

  private void btnCancelarActionPerformed(ActionEvent evt) {
    fechar(); }

  private void btnImprimirActionPerformed(ActionEvent evt) {
    ok(Boolean.valueOf(false));
  }

  /**
   * F5 does the same as the Cancel button: dispose without building anything.
   */
  protected void eventoF5()
  {
    fechar();
  }

  /**
   * F6 does the same as the Print button.
   */
  protected void eventoF6()
  {
    ok(Boolean.valueOf(false));
  }

  /**
   * Loads only units with TIPO_UNIDADE 'E' for Global.exercicio, ordered by ID_UNIDADE, so the
   * combo order follows the unit codes.
   */
  private void preencherUnidade()
  {
    String sql = "SELECT ID_UNIDADE, NOME FROM CONTABIL_UNIDADE WHERE TIPO_UNIDADE = 'E' AND ID_EXERCICIO = " + Global.exercicio + " ORDER BY ID_UNIDADE";

    // Each row is an Object[] in select order: index 0 is ID_UNIDADE and index 1 is NOME.
    Vector qry = this.acesso.getMatrizPura(sql);
    for (int i = 0; i < qry.size(); i++) {
      Object[] item = (Object[])qry.get(i);
      // The label is the id formatted with the ##.##.## mask, then " - ", then the name; the
      // stored id is the unformatted value that ok quotes into the filter.
      this.txtUnidade.addItem(new CampoValor(Util.mascarar("##.##.##", Util.extrairStr(item[0])) + " - " + Util.extrairStr(item[1]), Util.extrairStr(item[0])));
    }
  }

  /**
   * Only sets the parent and modality and builds no widgets; the Acesso constructor chains here
   * and then calls initComponents itself.
   */
  public DlgLiquidacaoUnidade(Frame parent, boolean modal)
  {
    super(parent, modal);
  }

  /**
   * Order matters: initComponents must run first because labTitulo and txtUnidade are created
   * there, and acesso must be set before preencherUnidade queries with it. The dialog has no
   * parent and is modal.
   */
  public DlgLiquidacaoUnidade(Acesso acesso, String titulo, String tipo)
  {
    this(null, true);
    initComponents();
    this.acesso = acesso;
    this.tipo = tipo;
    this.titulo = titulo;
    this.labTitulo.setText(titulo);
    preencherUnidade();
    // Clears the selection that adding the first item produces, so nothing is chosen until the
    // user picks; ok relies on -1 to detect that.
    this.txtUnidade.setSelectedIndex(-1);
  }

  private void fechar() {
    dispose();
  }

  /**
   * Builds the final query as sql + where + cmd + ord. Each piece ends with a newline, so the
   * pieces join into separate lines. Early returns leave the dialog open and show nothing.
   */
  private void ok(Boolean visualizar)
  {
    // Base filter: only liquidations with ANULACAO = 'N', only empenhos of the current órgão
    // (quoted) and of the current exercise.
    String where = "WHERE L.ANULACAO = 'N' AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO = " + Global.exercicio + "\n";
    String cmd = "";
    String ord = "";
    String subtitulo = "";
    String sql = "";

    // Joins each liquidation to its empenho, the empenho's ficha (same órgão and exercise), the
    // despesa, the ficha's unit in the same exercise, and the supplier of the same órgão.
    sql = "SELECT L.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA AS DESPESA, FH.ID_APLICACAO, FH.ID_UNIDADE, U.NOME AS UNIDADE, L.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_REGEMPENHO\nFROM CONTABIL_LIQUIDACAO L\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\nINNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO\nINNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";

    // The exact tipo text selects the budget types EMO, SEO, EOA and SOA; every other value
    // selects EMR, SER, ERA and SRA. The general title set here is kept only if no single unit is
    // filtered.
    if (this.tipo.equals("'EMO', 'SEO'")) {
      cmd = "AND E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA')\n";
      this.titulo = "LISTAGEM GERAL DE LIQUIDAÇÕES ORÇAMENTARIAS - POR UNIDADE EXECUTORA ";
    } else {
      cmd = "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA')\n";
      this.titulo = "LISTAGEM GERAL DE LIQUIDAÇÕES DE RESTOS A PAGAR - POR UNIDADE EXECUTORA ";
    }

    // With "only the selected unit" chosen but nothing picked in the combo, ok returns without a
    // message and without building a report.
    if (this.Group.isSelected(this.rdSelecao.getModel())) {
      if (this.txtUnidade.getSelectedIndex() == -1) {
        return;
      }
      // Filters on the selected item's id and switches to the single-unit title, which drops
      // "GERAL" from the heading.
      cmd = cmd + "AND FH.ID_UNIDADE = " + Util.quotarStr(((CampoValor)this.txtUnidade.getSelectedItem()).getId()) + '\n';

      if (this.tipo.equals("'EMO', 'SEO'"))
        this.titulo = "LISTAGEM DE LIQUIDAÇÕES ORÇAMENTARIAS - POR UNIDADE EXECUTORA";
      else {
        this.titulo = "LISTAGEM DE LIQUIDAÇÕES DE RESTOS A PAGAR - POR UNIDADE EXECUTORA";
      }
    }

    // Both dates are converted and quoted into an inclusive BETWEEN on L.DATA. The subtitle
    // repeats the dates exactly as typed, in the form "PERIODO d1 A d2".
    if (this.ckPeriodo.isSelected()) {
      cmd = cmd + "AND L.DATA " + "BETWEEN " + Util.quotarStr(Util.brToJavaDate(this.txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(this.txtData2.getText())) + '\n';
      subtitulo = "PERIODO " + this.txtData1.getText() + " A " + this.txtData2.getText();
    }

    // Example: fichas 20 and 10 fail the check and ok returns silently. Fichas 10 and 20 append
    // "AND E.ID_FICHA BETWEEN 10 AND 20" and add " FICHA 10 A 20" to the subtitle. Without a
    // period filter, that subtitle begins with a space.
    if (this.ckFicha.isSelected()) {
      try {
        if (this.txtFicha1.getDoubleValue() > this.txtFicha2.getDoubleValue()) {
          return;
        }
        cmd = cmd + "AND E.ID_FICHA BETWEEN " + this.txtFicha1.getText() + " AND " + this.txtFicha2.getText() + '\n';
        subtitulo = subtitulo + " FICHA " + this.txtFicha1.getText() + " A " + this.txtFicha2.getText();
      } catch (ParseException ex) {
        ex.printStackTrace();
        return;
      }

    }

    // Sorting by unit name first, then by liquidation date, keeps each unit's rows together in
    // date order.
    ord = "ORDER BY U.NOME, L.DATA";

    // Writes the full query text to standard output.
    System.out.println(sql + where + cmd + ord);

    // Both dates are converted whether or not the period box is checked, and they go to the report
    // in either case.
    String data1 = Util.brToJavaDate(this.txtData1.getText());
    String data2 = Util.brToJavaDate(this.txtData2.getText());

    // The dialog itself is passed as the first argument, together with the access object, the
    // preview flag, the full query, the chosen title, the subtitle, tipo and the two converted
    // dates. fechar runs only after exibirRelatorio returns.
    RptLiquidacaoUnidade rpt = new RptLiquidacaoUnidade(this, this.acesso, visualizar, sql + where + cmd + ord, this.titulo, subtitulo, this.tipo, data1, data2);
    rpt.exibirRelatorio();
    fechar();
  }
}
