/*
 * Dialog where the user picks a bimester and one or more organ units, then previews or prints a
 * health-spending annex report. The constructor builds the form, loads the organ list from
 * CONTABIL_ORGAO into a checkbox list, and fills the bimester combo. Buttons and the F5/F6/F7 keys
 * route to ok() or fechar(). ok() turns the checked items into a quoted code list, derives a
 * January-to-bimester-end date range for the current exercise, and starts the report class that
 * matches the exercise year.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.balanco.RptAnexoXII_saude;
import relatorio.balanco.RptAnexoXII_saude_2018;

/**
 * Modal dialog that reads its default organ and exercise year from Global and queries the database
 * through the injected Acesso.
 */
public class DlgAnexoBimestre extends HotkeyDialog {

 private ButtonGroup GroupOpt;
 private ButtonGroup GroupRpt;
 private JButton btnCancelar;
 private JButton btnImprimir;
 private JButton btnVisualizar;
 private ButtonGroup buttonGroup;
 private JCheckBox chbRecDiario;
 private JLabel jLabel2;
 private JLabel jLabel6;
 private JPanel jPanel1;
 private JPanel jPanel2;
 private JPanel jPanel4;
 private JSeparator jSeparator1;
 private JSeparator jSeparator3;
 private JLabel labMes;
 private JLabel labTitulo;
 private JPanel pnlCorpo;
 private JScrollPane srcOrgao;
 /**
  * Holds six CampoValor entries, one per bimester; ok() reads the selected index rather than the
  * stored value.
  */
 private JComboBox txtMes;
 private Acesso acesso;
 /**
  * Model of the organ list, kept so that ok() can read each item's checked state after
  * preencherOrgao() has built the list.
  */
 private ListModel model;        
 /**
  * Builds and lays out the header, the button bar and the body with the bimester combo, the
  * "Receitas Diário" checkbox and the scroll pane that preencherOrgao() later fills.
  */
 private void initComponents() {

  buttonGroup = new ButtonGroup();
  GroupRpt = new ButtonGroup();
  GroupOpt = new ButtonGroup();
  jPanel1 = new JPanel();
  labTitulo = new JLabel();
  jLabel2 = new JLabel();
  jLabel6 = new JLabel();
  jSeparator1 = new JSeparator();
  jPanel2 = new JPanel();
  jPanel4 = new JPanel();
  btnCancelar = new JButton();
  btnImprimir = new JButton();
  jSeparator3 = new JSeparator();
  btnVisualizar = new JButton();
  pnlCorpo = new JPanel();
  srcOrgao = new JScrollPane();
  txtMes = new JComboBox<>();
  labMes = new JLabel();
  chbRecDiario = new JCheckBox();

  setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
  setTitle("Imprimir");

  jPanel1.setBackground(new Color(237, 237, 237));
  jPanel1.setPreferredSize(new Dimension(100, 65));

  labTitulo.setFont(new Font("Dialog", Font.BOLD, 14));
  labTitulo.setText("ANEXO");

  jLabel2.setFont(new Font("Dialog", Font.PLAIN, 12));
  jLabel2.setText("Selecione as opções para a impressão");

  jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

  jSeparator1.setBackground(new Color(239, 243, 231));
  jSeparator1.setForeground(new Color(183, 206, 228));

  GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
  jPanel1.setLayout(jPanel1Layout);
  jPanel1Layout.setHorizontalGroup(
   jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
   .add(jPanel1Layout.createSequentialGroup()
    .addContainerGap()
    .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
     .add(labTitulo)
     .add(jLabel2))
    .addPreferredGap(LayoutStyle.RELATED, 149, Short.MAX_VALUE)
    .add(jLabel6)
    .addContainerGap())
   .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 434, Short.MAX_VALUE)
  );
  jPanel1Layout.setVerticalGroup(
   jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
   .add(jPanel1Layout.createSequentialGroup()
    .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING, false)
     .add(jPanel1Layout.createSequentialGroup()
      .add(6, 6, 6)
      .add(labTitulo)
      .addPreferredGap(LayoutStyle.RELATED)
      .add(jLabel2))
     .add(jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    .addPreferredGap(LayoutStyle.RELATED, 15, Short.MAX_VALUE)
    .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
  );

  getContentPane().add(jPanel1, BorderLayout.NORTH);

  jPanel2.setPreferredSize(new Dimension(100, 50));
  jPanel2.setLayout(new BorderLayout());

  jPanel4.setBackground(new Color(237, 237, 237));
  jPanel4.setOpaque(false);

  btnCancelar.setBackground(new Color(250, 250, 250));
  btnCancelar.setFont(new Font("Dialog", Font.PLAIN, 11));
  btnCancelar.setMnemonic('C');
  btnCancelar.setText("F5 - Cancelar");
  btnCancelar.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent evt) {
    btnCancelarActionPerformed(evt);
   }
  });

  btnImprimir.setBackground(new Color(250, 250, 250));
  btnImprimir.setFont(new Font("Dialog", Font.PLAIN, 11));
  btnImprimir.setMnemonic('O');
  btnImprimir.setText("F6 - Imprimir");
  btnImprimir.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent evt) {
    btnImprimirActionPerformed(evt);
   }
  });

  jSeparator3.setBackground(new Color(238, 238, 238));
  jSeparator3.setForeground(new Color(183, 206, 228));

  btnVisualizar.setBackground(new Color(250, 250, 250));
  btnVisualizar.setFont(new Font("Dialog", Font.PLAIN, 11));
  btnVisualizar.setMnemonic('O');
  btnVisualizar.setText("F7 - Visualizar");
  btnVisualizar.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent evt) {
    btnVisualizarActionPerformed(evt);
   }
  });

  GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
  jPanel4.setLayout(jPanel4Layout);
  jPanel4Layout.setHorizontalGroup(
   jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
   .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    .add(btnImprimir)
    .addPreferredGap(LayoutStyle.RELATED)
    .add(btnVisualizar)
    .addPreferredGap(LayoutStyle.RELATED)
    .add(btnCancelar)
    .addContainerGap())
   .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 434, Short.MAX_VALUE)
  );
  jPanel4Layout.setVerticalGroup(
   jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
   .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
    .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
    .addPreferredGap(LayoutStyle.RELATED)
    .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
     .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
     .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
     .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    .addContainerGap())
  );

  jPanel2.add(jPanel4, BorderLayout.CENTER);

  getContentPane().add(jPanel2, BorderLayout.SOUTH);

  pnlCorpo.setBackground(new Color(255, 255, 255));

  labMes.setFont(new Font("Dialog", Font.PLAIN, 11));
  labMes.setText("Selecione o Bimestre:");

  chbRecDiario.setBackground(new Color(255, 255, 255));
  chbRecDiario.setText("Receitas Diário -TCE");
  // Each click re-reads the checkbox into isDiario, so ok() sees the latest state.
  chbRecDiario.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent evt) {
    chbRecDiarioActionPerformed(evt);
   }
  });

  GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
  pnlCorpo.setLayout(pnlCorpoLayout);
  pnlCorpoLayout.setHorizontalGroup(
   pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
   .add(pnlCorpoLayout.createSequentialGroup()
    .addContainerGap()
    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
     .add(srcOrgao, GroupLayout.PREFERRED_SIZE, 409, GroupLayout.PREFERRED_SIZE)
     .add(pnlCorpoLayout.createSequentialGroup()
      .add(txtMes, GroupLayout.PREFERRED_SIZE, 194, GroupLayout.PREFERRED_SIZE)
      .add(18, 18, 18)
      .add(chbRecDiario))
     .add(labMes))
    .add(0, 15, Short.MAX_VALUE))
  );
  pnlCorpoLayout.setVerticalGroup(
   pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
   .add(pnlCorpoLayout.createSequentialGroup()
    .add(8, 8, 8)
    .add(labMes)
    .addPreferredGap(LayoutStyle.RELATED)
    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
     .add(txtMes, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
     .add(chbRecDiario))
    .addPreferredGap(LayoutStyle.RELATED)
    .add(srcOrgao, GroupLayout.PREFERRED_SIZE, 188, GroupLayout.PREFERRED_SIZE)
    .add(30, 30, 30))
  );

  getContentPane().add(pnlCorpo, BorderLayout.CENTER);

  pack();
 }

 /**
  * Preview passes visualizar=true to ok(); printing passes false.
  */
 private void btnVisualizarActionPerformed(ActionEvent evt) {        
  ok(true);
 }

 private void btnCancelarActionPerformed(ActionEvent evt) {        
  fechar();
 }

 private void btnImprimirActionPerformed(ActionEvent evt) {        
  ok(false);
 }

 /**
  * Keeps the isDiario field in step with the checkbox; only the 2018 report receives it.
  */
 private void chbRecDiarioActionPerformed(ActionEvent evt) {        
  isDiario = isDiario();
 }

 protected void eventoF5() {
  fechar();
 }

 /**
  * ok() already closes the dialog after a report runs; this extra fechar() also closes it when
  * ok() stops on a validation alert.
  */
 protected void eventoF6() {
  ok(false);
  fechar();
 }

 /**
  * Same as F6 but previews; here too the dialog closes even when no bimester or organ was chosen.
  */
 @Override
 protected void eventoF7() {
  ok(true);
  fechar();
 }
 /**
  * Cached checkbox state; it starts false and is refreshed in the constructor and on each checkbox
  * click.
  */
 private Boolean isDiario = false;
 /**
  * Creates new form DlgAnexoBimestre
  *
  */
 public DlgAnexoBimestre(Acesso acesso) {
  // Opens modal over the main window.
  super(Global.principal, true);
  // initComponents() must run first, because isDiario() and both fill methods use the components
  // it creates; acesso must be set before preencherOrgao() runs its query.
  initComponents();
  this.acesso = acesso;
  isDiario = isDiario();
  preencherOrgao();
  preencherBimestre();
 }

 private void fechar(){
  this.dispose();
 }

 /**
  * Each entry's value is the last month of its bimester; for example, "3º BIMESTRE" carries "6".
  */
 private void preencherBimestre(){
  txtMes.removeAllItems();
  txtMes.addItem(new CampoValor("1º BIMESTRE","2"));
  txtMes.addItem(new CampoValor("2º BIMESTRE","4"));
  txtMes.addItem(new CampoValor("3º BIMESTRE","6"));
  txtMes.addItem(new CampoValor("4º BIMESTRE","8"));
  txtMes.addItem(new CampoValor("5º BIMESTRE","10"));
  txtMes.addItem(new CampoValor("6º BIMESTRE","12"));
  // Starts with no selection, so the user must pick a bimester or ok() shows "Selecione um
  // bimestre!".
  txtMes.setSelectedIndex(-1);
 }

 /**
  * Runs the organ query, labels each row as the code passed through the "##.##.##" mask, a space
  * and the name, then shows the labels as checkable items. Default checking is left to
  * createData().
  */
 private void preencherOrgao(){
  String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO";
  EddyDataSource.Query qry = acesso.newQuery(sql);
  // The array is sized from the row count up front and then filled in row order by the next()
  // loop.
  Object[] orgao = new Object[qry.getRowCount()];
  int i = 0;
  while(qry.next()){
   orgao[i] = new CampoValor(
     Util.mascarar("##.##.##", qry.getString(1)) + " " + qry.getString(2), qry.getString(1));
   i++;
  }

  // Create a component with the items
  JList lstOrgao = new JList(createData(orgao));
  lstOrgao.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
  lstOrgao.setCellRenderer(new CheckListRenderer());
  // JList selection is separate from the check marks, so single selection here still lets several
  // organs be checked.
  lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));
  // Add mouse listener to handle changing selection
  lstOrgao.addMouseListener(new MouseAdapter() {
   // Each click flips the check mark of the item under the pointer and repaints only that cell's
   // bounds.
   public void mouseClicked(MouseEvent e) {
    int index = lstOrgao.locationToIndex(e.getPoint());
    CheckableItem item =
      (CheckableItem)lstOrgao.getModel().getElementAt(index);
    item.setSelected(!item.isSelected());
    Rectangle rect = lstOrgao.getCellBounds(index, index);
    lstOrgao.repaint(rect);
   }
  });
  // Stores the model for ok(), which reads the check marks from it.
  model = lstOrgao.getModel();
  srcOrgao.setViewportView(lstOrgao);
 }

 /**
  * Wraps each label in an unchecked CheckableItem and pre-checks the item whose first eight
  * characters, the length of the mask pattern, equal Global.Orgao.id.
  */
 private CheckableItem[] createData(Object[] strs) {
  int n = strs.length;
  CheckableItem[] items = new CheckableItem[n];
  for (int i = 0; i < n; i++) {
   items[i] = new CheckableItem(strs[i].toString());
   if (strs[i].toString().substring(0,8).equals(Global.Orgao.id)){
    items[i].setSelected(true);
   }
  }
  return items;
 }

 /**
  * Returns the current state of the "Receitas Diário -TCE" checkbox.
  */
 private Boolean isDiario() {
  if (chbRecDiario.isSelected()){
   return true;
  }else{
   return false;
  }
 }

 /**
  * List entry pairing a label with a mutable check flag; the flag is changed only by the mouse
  * handler and by createData().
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
  * One JCheckBox instance is reused to paint every cell, so each call must reset all of its state.
  */
 class CheckListRenderer extends JCheckBox implements ListCellRenderer {

  public CheckListRenderer() {
    setBackground(UIManager.getColor("List.textBackground"));
    setForeground(UIManager.getColor("List.textForeground"));
  }

  public Component getListCellRendererComponent(
    JList list, Object value, int index,
    boolean isSelected, boolean hasFocus) {
   setEnabled(list.isEnabled());
   // The tick comes from the item's own flag, not from the JList isSelected argument, so the
   // list's selection highlight is never drawn.
   setSelected(((CheckableItem)value).isSelected());
   setFont(list.getFont());
   setText(value.toString());
   return this;
  }
 } 
 /**
  * Validates the input, builds the organ filter and the date range, runs the report chosen by
  * year, then closes the dialog. Both validation failures show an alert and return with the dialog
  * still open.
  */
 private void ok(Boolean visualizar) {
  if (txtMes.getSelectedIndex()==-1) {
   Util.mensagemAlerta("Selecione um bimestre!");
   return;
  }
  int mes = 0;
  String condicao = "";
  int n = model.getSize();
  for (int i = 0; i < n; i++) {
   CheckableItem item = (CheckableItem)model.getElementAt(i);
   if (item.isSelected()) {
    // Each checked item contributes its first two label characters followed by "0000", in quotes
    // and with a trailing comma. For example, a label starting "01.00.00" gives '010000', and two
    // checked organs give '010000','020000',.
    condicao = condicao + "'" + item.toString().substring(0, 2) + "0000',";
   }
  }
  if (condicao.equals("")) {
   Util.mensagemAlerta("Selecione um Orgão!");
   return;
  }
  // Drops the final comma so the result can sit inside an SQL IN list.
  condicao = condicao.substring(0, condicao.length() - 1);
  String data1 = null;
  String data2 = null;
  int ultimoDia = 0;
  CampoValor cv = (CampoValor) txtMes.getSelectedItem();

  cv.getCampo();
  // Maps combo index 0 to 5 onto the bimester's closing month; for example, index 2 gives 6.
  if (txtMes.getSelectedIndex() == 0) {
   mes = 2;
  } else if (txtMes.getSelectedIndex() == 1) {
   mes = 4;
  } else if (txtMes.getSelectedIndex() == 2) {
   mes = 6;
  } else if (txtMes.getSelectedIndex() == 3) {
   mes = 8;
  } else if (txtMes.getSelectedIndex() == 4) {
   mes = 10;
  }else if (txtMes.getSelectedIndex() == 5) {
   mes = 12;
  }
  // The range always starts on the first day of January and ends on the last day of the bimester's
  // closing month; the 3rd bimester therefore covers January through June of Global.exercicio.
  data2 = Util.getUltimoDiaMes(mes, Global.exercicio,"");
  data1 = Util.getPrimeiroDiaMes(1, Global.exercicio,"");
  // From exercise year 2018 on, the newer report class is used, and only it receives the Receitas
  // Diário flag.
  if (Global.exercicio>2017){
   RptAnexoXII_saude_2018 rpt = new RptAnexoXII_saude_2018(acesso, visualizar, mes, condicao, this, true, data1, data2, isDiario);
   rpt.exibirRelatorio();
  }else{
   RptAnexoXII_saude rpt = new RptAnexoXII_saude(acesso, visualizar, mes, condicao, this, true, data1, data2);
   rpt.exibirRelatorio();
  }
  // Closes the dialog after the report call returns.
  fechar();
 }

}
