/*
 * Compares, for each expense ficha of the current exercise and organ, two figures over a date
 * period typed by the user: the ficha's net of liquidated minus paid, and the sum of only the
 * positive per-empenho balances. The constructor builds the widgets, installs a five-column table
 * model and presets the period to 1 January through 31 October of the exercise. Pressing Filtrar
 * runs preencherGrid, which loads one row per ficha and then overwrites the two value columns. It
 * does this by calling the query methods, which read txtData1 and txtData2 at call time, so those
 * fields are state shared by the UI and every date-bounded query. F12 or the close button detaches
 * the panel and asks the main frame to show its default body.
 */
package contabil;

import componente.Acesso;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import comum.modelo.FrmPrincipal;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ConferirContaPagar extends HotkeyPanel{
  /**
   * Concatenated when the instance is created, so the exercise and organ in Global at construction
   * time are fixed into the text; later changes to Global are not seen by this panel. VL_ORCADA is
   * selected twice only to reserve columns 3 and 4, which preencherGrid overwrites for every row.
   */
  private String grid_sql = 
  "SELECT FH.ID_FICHA, EX.ID_UNIDADE||' '||EX.NOME,\n" +    
  "D.ID_DESPESA||' '||D.NOME AS ELEMENTO,\n" +
  "FH.VL_ORCADA, FH.VL_ORCADA\n" + 
  "FROM CONTABIL_FICHA_DESPESA FH\n"+
  "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
  "INNER JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
  "WHERE FH.ID_EXERCICIO = " + Global.exercicio + " AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
  "ORDER BY FH.ID_FICHA";   
  /**
   * Key column name handed to ModeloAbstratoBusca.preencherGrid together with chaveValor; it must
   * name a column that grid_sql returns.
   */
  private String chave [] = new String []{"ID_FICHA"};
   //Controles
  private int ano;
  private double val_anterior;
  private eddydata.modelo.tabela.EddyTableModel eddyModel;
  private javax.swing.JTable tblPrincipal;
  /**
   * Replaced with a fresh Vector on every fill, so key values from an earlier filter never mix
   * with the current rows.
   */
  private Vector chaveValor = new Vector();  
  private Acesso acesso;
  private FrmPrincipal principal;
  private boolean mudando_valor = false;
  private double vlOrcada = 0.00;
  private JButton btnFechar;
  private JButton btnFechar1;
  private JLabel jLabel1;
  private JLabel jLabel3;
  private JLabel jLabel6;
  private JLabel jLabel9;
  private JSeparator jSeparator5;
  private JSeparator jSeparator7;
  public EddyLinkLabel labAjuda1;
  private JPanel pnlBaixo;
  private JPanel pnlCentro;
  private JPanel pnlTopo1;
  private JScrollPane scrlPlano;
  private JTable tblMain;
  private EddyFormattedTextField txtData1;
  private EddyFormattedTextField txtData2;
  private EddyNumericField txtTotal;

  
  protected void eventoF3() {
  }
  
   protected void eventoF4() {
   
  }

  protected void eventoF5() {
  }

  protected void eventoF7() {    
  }
  
    protected void eventoF8() {
    
  }

  /**
   * Same action as the close button, but only while that button is enabled.
   */
  protected void eventoF12() {
    if (btnFechar.isEnabled())
      fechar();
  }
  
  /**
   * initComponents must run before iniciarTabela, because iniciarTabela installs its table into
   * scrlPlano, which initComponents creates.
   */
  public ConferirContaPagar(FrmPrincipal principal, Acesso a) {
    this.acesso = a;    
    this.principal = principal;
    initComponents();      
    iniciarTabela(); 
    this.mudando_valor = true;
   
    // The text must fit the ##/##/#### mask set in initComponents, since every date-bounded query
    // converts it with Util.parseSqlDate.
    txtData1.setText("01/01/"+Global.exercicio);
    txtData2.setText("31/10/"+Global.exercicio);
  }
   
  /**
   * Rebuilds the whole grid: loads the fichas, then for each row issues two ficha-level sums plus
   * contaPagar's per-empenho queries, so the query count grows with the number of fichas times
   * their empenhos.
   */
  private void preencherGrid(){
    // Cleared first so a repeated Filtrar replaces the rows instead of appending to them.
    eddyModel.clearRows();
    String sql = this.grid_sql;
    System.out.println(sql);
    this.chaveValor = new Vector();
    // Fills eddyModel from the SQL; afterwards column 0 of each row holds ID_FICHA, which the loop
    // below parses as an int.
    ModeloAbstratoBusca.preencherGrid(this.acesso, this.eddyModel, sql, chave, this.chaveValor);  
    for (int i = 0; i<this.eddyModel.getRowCount(); i++){     
        
       // Net at ficha level: every liquidation in the period minus every payment in the period,
       // summed across all of the ficha's empenhos of the listed TIPO_DESPESA codes, so overpaid
       // empenhos reduce the figure. Example: empenho A liquidated 100 and paid 30, empenho B
       // liquidated 20 and paid 50; this gives 120 - 80 = 40.
       double valor_ficha = this.getLiquidacao(Util.extrairInteiro(this.eddyModel.getRow(i).getCell(0).getData())) - this.getPagamento(Util.extrairInteiro(this.eddyModel.getRow(i).getCell(0).getData()));
                     
       // Column 3 (Balancete) holds the net as text formatted by Util.parseSqlToBrFloat, replacing
       // the VL_ORCADA loaded by the query.
       this.eddyModel.setValueAt(Util.parseSqlToBrFloat(valor_ficha), i, 3);
        
       // Same fichas and period, but negatives are dropped per empenho; with the example above A
       // contributes 70 and B's -30 is ignored, so this column shows 70 against 40 in column 3.
       double valor_pagar = contaPagar(Util.extrairInteiro(this.eddyModel.getRow(i).getCell(0).getData()));
       
       this.eddyModel.setValueAt(Util.parseSqlToBrFloat(valor_pagar), i, 4);
                    
    }
    // Refreshes the footer field after every fill.
    calcularTotal();
    
  }
  
  // Soma, por empenho liquidado da ficha, apenas os saldos a pagar positivos no periodo
  private double contaPagar(int id_ficha){
     
      // Selects each empenho of the ficha that has at least one liquidation with ANULACAO = 'N';
      // DISTINCT keeps an empenho with several liquidations from being counted more than once.
      // This query applies no date limit; the period is applied only inside getLiquida and
      // getPago.
      String sql = "SELECT DISTINCT L.ID_REGEMPENHO, E.ID_FICHA\n" +
                   "FROM CONTABIL_LIQUIDACAO L\n" +
                   "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                   "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                   "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND L.ANULACAO = 'N' AND FH.ID_FICHA = "+id_ficha+" AND FH.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" AND FH.ID_EXERCICIO = "+Global.exercicio;
      // Each returned row triggers two more queries, one for liquidations and one for payments.
      EddyDataSource.Query qry = acesso.newQuery(sql);
      double total = 0;
      while (qry.next()){
          
         // Balance of one empenho within the period: liquidated minus paid, using the empenho's
         // ID_REGEMPENHO read as text.
         double valor = getLiquida(qry.getString("ID_REGEMPENHO")) - getPago(qry.getString("ID_REGEMPENHO"));
          
         // Zero and negative balances add nothing, so the result is never below 0; an empty result
         // set returns 0.
         if (valor > 0)
                total = total + valor;
      }
      return total;
  }
  
  /**
   * Sums every liquidation of one empenho whose DATA falls within the period, both ends inclusive
   * under BETWEEN.
   */
  private double getLiquida(String id){
      // An empty id returns 0 without querying, since it would leave the WHERE clause without a
      // value.
      if (id.length() == 0)
          return 0.00;
      // The id is inserted unquoted, so it must be numeric text; the dates are formatted for the
      // active database through acesso.getSgbd().
      String sql = "SELECT SUM(VALOR) AS TOTAL FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = "+id+" AND DATA BETWEEN "+Util.parseSqlDate(this.txtData1.getText(), acesso.getSgbd())+" AND "+Util.parseSqlDate(this.txtData2.getText(), acesso.getSgbd());
      EddyDataSource.Query qry = acesso.newQuery(sql);
      if (qry.next())
         return qry.getDouble("TOTAL");
      return 0.00;
  }
  
  /**
   * Payment counterpart of getLiquida: sums the payments of one empenho dated within the period.
   */
  private double getPago(String id){
      if (id.length() == 0)
          return 0.00;
      // Same unquoted id and inclusive date range as getLiquida, so both sides of the balance
      // cover the same days.
      String sql = "SELECT SUM(VALOR) AS TOTAL FROM CONTABIL_PAGAMENTO WHERE ID_REGEMPENHO = "+id+" AND DATA BETWEEN "+Util.parseSqlDate(this.txtData1.getText(), acesso.getSgbd())+" AND "+Util.parseSqlDate(this.txtData2.getText(), acesso.getSgbd());
      EddyDataSource.Query qry = acesso.newQuery(sql);
      if (qry.next())
         return qry.getDouble("TOTAL");
      return 0.00;
  }
  
  /**
   * Sums the ficha's liquidations within the period over empenhos of this organ, exercise and the
   * four TIPO_DESPESA codes.
   */
  public double getLiquidacao(int id_ficha){
       String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO " +
                    "WHERE E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" AND E.ID_EXERCICIO = "+Global.exercicio+" AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') " +
                    " AND E.ID_FICHA = "+id_ficha+" AND L.DATA BETWEEN "+Util.parseSqlDate(this.txtData1.getText(), acesso.getSgbd())+" AND "+Util.parseSqlDate(this.txtData2.getText(), acesso.getSgbd());
       // An aggregate SUM without GROUP BY returns exactly one row in SQL, which is what lets the
       // next line read index 0 without checking size.
       Vector qry = this.acesso.getMatrizPura(sql);
       Object[] lin = (Object[]) qry.get(0); //Usar arr[0] para valor somado
       
       // Util.extrairDouble converts the first column of that row.
       return Util.extrairDouble(lin[0]); //Valor Total       
  }
  
   /**
    * Mirrors getLiquidacao over CONTABIL_PAGAMENTO with the same filters, so the two sums
    * subtracted in preencherGrid cover the same empenhos and dates.
    */
   public double getPagamento(int id_ficha){
       String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO " +
                     "WHERE E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" AND E.ID_EXERCICIO = "+Global.exercicio+" AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') " +
                     "AND E.ID_FICHA = "+id_ficha+" AND P.DATA BETWEEN "+Util.parseSqlDate(this.txtData1.getText(), acesso.getSgbd())+" AND "+Util.parseSqlDate(this.txtData2.getText(), acesso.getSgbd());
       Vector qry = this.acesso.getMatrizPura(sql);
       Object[] lin = (Object[]) qry.get(0);//Usar arr[0] para valor somado
       
       return Util.extrairDouble(lin[0]); //Valor Total   
  }
  
  /**
   * Builds the table that is actually shown, defines its five columns in the order that
   * preencherGrid indexes (0 ficha, 3 Balancete, 4 Conta Pagar) and applies renderers and widths.
   */
  private void iniciarTabela(){
    this.tblPrincipal = new javax.swing.JTable();  
    tblPrincipal.setFont(new java.awt.Font("Dialog", 0, 11));
    // Puts tblPrincipal in the scroll pane, replacing the tblMain that initComponents placed
    // there.
    scrlPlano.setViewportView(tblPrincipal);     
    eddyModel = new eddydata.modelo.tabela.EddyTableModel();
    eddydata.modelo.tabela.EddyTableModel.Column c =  new eddydata.modelo.tabela.EddyTableModel.Column();      
    c.setColumn("Ficha");
    c.setAlign(SwingConstants.RIGHT);
    c.setDataType(java.sql.Types.VARCHAR);      
    eddyModel.addColumn(c);
    
    c = new eddydata.modelo.tabela.EddyTableModel.Column();
    c.setColumn("Unidade");      
    c.setAlign(SwingConstants.LEFT);
    c.setDataType(java.sql.Types.VARCHAR);      
    eddyModel.addColumn(c);
    
    c = new eddydata.modelo.tabela.EddyTableModel.Column();
    c.setColumn("Elemento");      
    c.setAlign(SwingConstants.LEFT);
    c.setDataType(java.sql.Types.VARCHAR);      
    eddyModel.addColumn(c);
    
    c = new eddydata.modelo.tabela.EddyTableModel.Column();
    c.setColumn("Balancete");      
    c.setAlign(SwingConstants.RIGHT);
    c.setDataType(java.sql.Types.NUMERIC);      
    eddyModel.addColumn(c);
    
    c = new eddydata.modelo.tabela.EddyTableModel.Column();
    c.setColumn("Conta Pagar");      
    c.setAlign(SwingConstants.RIGHT);
    c.setDataType(java.sql.Types.NUMERIC);      
    eddyModel.addColumn(c);       
    
    tblPrincipal.setModel(eddyModel);
    // One width per column; adding a column to the model without a matching entry here makes the
    // loop below index past the array.
    int[] tamanhoColunas = new int[]{65, 400, 400, 120, 120};    
    // Every column gets an EddyTableCellRenderer, so the alignment set on each Column is shown the
    // same way.
    for (int i = 0; i < this.tblPrincipal.getColumnModel().getColumnCount(); i++){      
      this.tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
      this.tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
    }  
    instalarListenersEditores();
  }
  
  /**
   * Attaches key and mouse listeners to the table; both handlers have empty bodies, so presses and
   * clicks have no effect here.
   */
  private void instalarListenersEditores(){
     tblPrincipal.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent evt) {        
      }
    });
     tblPrincipal.addMouseListener( new MouseAdapter() {
        public void mouseClicked(MouseEvent evt) {  
        }
    });
  }
  
  /**
   * Requires the panel to still have a parent; a second call after removal would call remove on
   * null.
   */
  private void fechar() {
    // Removed before the main frame is asked to show its default body.
    this.getParent().remove(this);
    if (principal != null){
      principal.exibirCorpoPadrao();
    }
  }
    
  /**
   * Formats the local total and writes it into the read-only txtTotal footer field.
   */
  private void calcularTotal() {  
    double total = 0;
   
    this.txtTotal.setText(Util.parseSqlToBrFloat(total));
  }
  
  /**
   * Creates and lays out the three regions: a title bar at North, the period fields, Filtrar
   * button and grid at Center, and the close button, help link and total at South.
   */
  private void initComponents() {
    this.pnlTopo1 = new JPanel();
    this.jLabel9 = new JLabel();
    this.jSeparator7 = new JSeparator();
    this.pnlCentro = new JPanel();
    this.scrlPlano = new JScrollPane();
    this.tblMain = new JTable();
    this.jLabel6 = new JLabel();
    this.txtData1 = new EddyFormattedTextField();
    this.jLabel3 = new JLabel();
    this.txtData2 = new EddyFormattedTextField();
    this.btnFechar1 = new JButton();
    this.pnlBaixo = new JPanel();
    this.jSeparator5 = new JSeparator();
    this.btnFechar = new JButton();
    this.txtTotal = new EddyNumericField();
    this.jLabel1 = new JLabel();
    this.labAjuda1 = new EddyLinkLabel();
    
    // BorderLayout is what lets the "North", "Center" and "South" constraint strings below place
    // the panels.
    setLayout(new BorderLayout());
    this.pnlTopo1.setBackground(new Color(255, 255, 255));
    this.pnlTopo1.setPreferredSize(new Dimension(100, 23));
    this.jLabel9.setFont(new Font("Dialog", 1, 11));
    this.jLabel9.setForeground(new Color(0, 102, 0));
    this.jLabel9.setText("Conferência do Contas a Pagar");
    this.jSeparator7.setBackground(new Color(238, 238, 238));
    this.jSeparator7.setForeground(new Color(0, 102, 0));
    GroupLayout pnlTopo1Layout = new GroupLayout(pnlTopo1);
    this.pnlTopo1.setLayout(pnlTopo1Layout);
    pnlTopo1Layout.setHorizontalGroup(pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
      .add(this.jSeparator7, GroupLayout.DEFAULT_SIZE, 496, Short.MAX_VALUE)
      .add(pnlTopo1Layout.createSequentialGroup()
        .addContainerGap()
      .add(this.jLabel9)
        .addContainerGap(312, Short.MAX_VALUE))
    );
    pnlTopo1Layout.setVerticalGroup(pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
      .add(GroupLayout.TRAILING, pnlTopo1Layout.createSequentialGroup()
      .add(this.jLabel9)
        .addPreferredGap(LayoutStyle.RELATED, 7, Short.MAX_VALUE)
      .add(this.jSeparator7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
    );
    // The title bar has a preferred height of 23 and stretches only horizontally.
    add(this.pnlTopo1, "North");

    this.pnlCentro.setBackground(new java.awt.Color(255, 255, 255));
    this.scrlPlano.setFont(new java.awt.Font("Dialog", 0, 11));
    this.tblMain.setFont(new java.awt.Font("Dialog", 0, 11));
    this.tblMain.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    // Temporary viewport; iniciarTabela swaps in tblPrincipal right after this method returns.
    this.scrlPlano.setViewportView(this.tblMain);

    this.jLabel6.setFont(new java.awt.Font("Dialog", 0, 11));
    this.jLabel6.setText("Informe o Período:");

    this.txtData1.setForeground(new java.awt.Color(0, 0, 255));
    this.txtData1.setFont(new java.awt.Font("Dialog", 1, 11));
    // Day/month/year mask, the layout that the constructor defaults and Util.parseSqlDate are
    // given.
    this.txtData1.setMask("##/##/####");
    this.txtData1.setName("");
    this.txtData1.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(java.awt.event.KeyEvent evt) {
        txtData1KeyReleased(evt);
      }
    });

    this.jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
    this.jLabel3.setText("à");

    this.txtData2.setForeground(new java.awt.Color(0, 0, 255));
    this.txtData2.setFont(new java.awt.Font("Dialog", 1, 11));
    this.txtData2.setMask("##/##/####");
    this.txtData2.setName("");

    this.btnFechar1.setBackground(new java.awt.Color(204, 204, 204));
    this.btnFechar1.setFont(new java.awt.Font("Dialog", 0, 11));
    this.btnFechar1.setMnemonic('F');
    this.btnFechar1.setText("Filtrar");
    this.btnFechar1.setMaximumSize(new java.awt.Dimension(90, 25));
    this.btnFechar1.setMinimumSize(new java.awt.Dimension(90, 25));
    this.btnFechar1.setPreferredSize(new java.awt.Dimension(110, 25));
    // This button is labelled Filtrar and is what starts the grid fill.
    this.btnFechar1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        btnFechar1ActionPerformed(evt);
      }
    });

    GroupLayout pnlCentroLayout = new GroupLayout(this.pnlCentro);
    this.pnlCentro.setLayout(pnlCentroLayout);
    pnlCentroLayout.setHorizontalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
      .add(pnlCentroLayout.createSequentialGroup()
        .addContainerGap()
      .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
      .add(this.scrlPlano, GroupLayout.DEFAULT_SIZE, 472, Short.MAX_VALUE)
      .add(pnlCentroLayout.createSequentialGroup()
      .add(this.jLabel6)
        .addPreferredGap(LayoutStyle.RELATED)
      .add(this.txtData1, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
      .add(this.jLabel3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
      .add(this.txtData2, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
      .add(this.btnFechar1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)))
        .addContainerGap())
    );
    pnlCentroLayout.setVerticalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
      .add(pnlCentroLayout.createSequentialGroup()
        .addContainerGap()
      .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
      .add(this.jLabel6)
      .add(this.jLabel3)
      .add(this.txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
      .add(this.txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
      .add(this.btnFechar1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
      .add(this.scrlPlano, GroupLayout.DEFAULT_SIZE, 178, Short.MAX_VALUE)
        .addContainerGap())
    );

    // The Center region takes the remaining space, so the grid grows with the panel.
    add(this.pnlCentro, "Center");

    this.pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));
    this.jSeparator5.setBackground(new java.awt.Color(238, 238, 238));
    this.jSeparator5.setForeground(new java.awt.Color(0, 102, 0));
    this.btnFechar.setBackground(new java.awt.Color(204, 204, 204));
    this.btnFechar.setFont(new java.awt.Font("Dialog", 0, 11));
    this.btnFechar.setMnemonic('F');
    this.btnFechar.setText("F12 - Fechar");
    this.btnFechar.setMaximumSize(new java.awt.Dimension(90, 25));
    this.btnFechar.setMinimumSize(new java.awt.Dimension(90, 25));
    this.btnFechar.setPreferredSize(new java.awt.Dimension(110, 25));
    this.btnFechar.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        btnFecharActionPerformed(evt);
      }
    });

    this.txtTotal.setBackground(new java.awt.Color(238, 236, 236));
    this.txtTotal.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
    // Display only: not editable and not focusable, so it is set only from calcularTotal.
    this.txtTotal.setEditable(false);
    this.txtTotal.setForeground(new java.awt.Color(0, 0, 255));
    this.txtTotal.setFocusable(false);
    this.txtTotal.setFont(new java.awt.Font("Dialog", 1, 11));
    this.txtTotal.setName("");
    this.jLabel1.setFont(new java.awt.Font("Dialog", 1, 11));
    this.jLabel1.setText("- Total:");
    this.labAjuda1.setBackground(new java.awt.Color(255, 255, 255));
    this.labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
    this.labAjuda1.setText("Ajuda");
    this.labAjuda1.setFont(new java.awt.Font("Dialog", 0, 11));
    this.labAjuda1.setName("");
    this.labAjuda1.setOpaque(false);
    this.labAjuda1.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(java.awt.event.MouseEvent evt) {
        labAjuda1MouseClicked(evt);
      }
    });

    GroupLayout pnlBaixoLayout = new GroupLayout(this.pnlBaixo);
    this.pnlBaixo.setLayout(pnlBaixoLayout);
    pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(this.jSeparator5, GroupLayout.DEFAULT_SIZE, 496, Short.MAX_VALUE)
      .add(pnlBaixoLayout.createSequentialGroup()
        .addContainerGap()
      .add(this.btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
      .add(this.labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED, 124, Short.MAX_VALUE)
      .add(this.jLabel1)
        .addPreferredGap(LayoutStyle.RELATED)
      .add(this.txtTotal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
      .add(20, 20, 20))
    );
    pnlBaixoLayout.setVerticalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(pnlBaixoLayout.createSequentialGroup()
      .add(this.jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
      .add(pnlBaixoLayout.createParallelGroup(GroupLayout.TRAILING)
      .add(pnlBaixoLayout.createSequentialGroup()
        .addPreferredGap(LayoutStyle.RELATED)
      .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
      .add(this.btnFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
      .add(this.txtTotal, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
      .add(this.jLabel1))
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      .add(pnlBaixoLayout.createSequentialGroup()
        .addPreferredGap(LayoutStyle.RELATED)
      .add(this.labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addContainerGap()))
    ));
    // The footer stays at its preferred height at the bottom of the panel.
    add(this.pnlBaixo, "South");
    }

  /**
   * Runs the whole fill with whatever period is in the two date fields at the time of the click.
   */
  private void btnFechar1ActionPerformed(ActionEvent evt) {
    preencherGrid();
  }

  private void txtData1KeyReleased(KeyEvent evt) {
  }

  private void btnFecharActionPerformed(ActionEvent evt) {
    fechar();
  }

  private void labAjuda1MouseClicked(MouseEvent evt) {
    // Opens the help page for this screen in the system browser through Util.abrirURL.
    Util.abrirURL("http://www2.ajuda.example/helpwiki/index.php/Contabilidade/Conferência do Contas a Pagar");
  }

  private void exibirPrevisao() {
  }
}
