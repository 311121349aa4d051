/*
 * Builds a Swing panel that lists the budget fichas of the current exercise and órgão, one row per
 * ficha and empenho sub-element, and fills money columns for a chosen date range. The constructor
 * builds the widgets, swaps in a 22-column EddyTableModel grid and sets the period to the whole
 * exercise year. Pressing Filtrar runs the fixed grid query. A background thread then calls the
 * six get* query methods for each row and writes their sums into columns 15 to 20 while a progress
 * dialog is shown. The close button is disabled during that fill, and the F12 handler checks it,
 * so neither close path can remove the panel mid-run.
 */
package contabil;

import componente.Acesso;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.HotkeyPanel;
import componente.Util;

import comum.modelo.FrmPrincipal;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.janela.DlgProgresso;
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;

import org.jdesktop.layout.GroupLayout;

public class ExportarDespesaSubelemento extends HotkeyPanel {
   /**
    * Field initializers run before the constructor body, so the exercise and órgão are read from
    * Global once, when the panel is built, and the date fields do not filter this query. Result
    * columns map in order to grid columns 0 to 21; the six empty strings reserve columns 15 to 20
    * for per-row values, and the trailing ID_REGSUB is the key column named in chave. Empenhos are
    * left-joined and coalesced, so a ficha with empenhos under sub-elements 5 and 7 yields two
    * rows (ID_REGSUB 5 and 7), and a ficha with none yields one row with ID_REGSUB 0.
    */
   private String grid_sql = "SELECT distinct FH.ID_FICHA, U.ID_UNIDADE||' '||U.NOME,\n" +
   "EX.ID_UNIDADE||' '||EX.NOME,\n" +
   "C.ID_DESPESA||' '||C.NOME AS CATEGORIA,\n" +
   "G.ID_DESPESA||' '||G.NOME AS GRUPO,\n" +
   "M.ID_DESPESA||' '||M.NOME AS MODALIDADE,\n" +
   "E.ID_DESPESA||' '||E.NOME AS ELEMENTO,\n" +
   "DE.ID_DESPESA||' '||DE.NOME AS SUBELEMENTO,\n" +
   "SE.ID_DESPESA||' '||SE.NOME AS DESDOBRAMENTO,\n" +
   "F.ID_FUNCAO||' '||F.NOME AS FUNCAO,\n" +
   "F.ID_FUNCAO||SF.ID_FUNCAO||' '||SF.NOME AS SUB_FUNCAO,\n" +
   "F.ID_FUNCAO||SF.ID_FUNCAO||P.ID_PROGRAMA||' '||P.NOME AS PROGRAMA,\n" +
   "PR.ID_PROJETO||' '||PR.NOME AS PROJETO,\n" +
   "R.ID_RECURSO||' '||R.NOME||' ' AS RECURSO,\n" +
   "FH.VL_ORCADA, '', '', '', '', '', '', "+
   "(select first 1 cf.ID_CONVENIO from CONTABIL_CONVENIO_FICHA cf where cf.ID_FICHA = fh.ID_FICHA and cf.ID_EXERCICIO = fh.ID_EXERCICIO and cf.ID_ORGAO = fh.ID_ORGAO order by cf.ID_CONVENIO desc), coalesce(EM.ID_SUBELEMENTO, 0) as ID_REGSUB\n"+
   "FROM CONTABIL_FICHA_DESPESA FH\n"+
   "left JOIN CONTABIL_EMPENHO EM ON EM.ID_FICHA = FH.ID_FICHA AND EM.ID_ORGAO = FH.ID_ORGAO AND EM.ID_EXERCICIO = FH.ID_EXERCICIO\n"+
   "left JOIN CONTABIL_DESPESA SE ON SE.ID_REGDESPESA = EM.ID_SUBELEMENTO\n"+
   "left JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = SE.ID_PARENTE_2\n"+
   "left JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"+
   "left JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"+
   "left JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"+
   "left JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"+
   "left JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"+
   "left JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"+
   "left JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n"+
   "left JOIN CONTABIL_PROGRAMA P ON P.ID_PROGRAMA = FH.ID_PROGRAMA AND P.ID_REGFUNCAO = FH.ID_REGFUNCAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO\n"+
   "left JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = P.ID_REGFUNCAO\n"+
   "left JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = SF.ID_PARENTE\n"+
   "left JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_ORGAO = FH.ID_ORGAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n"+
   "left JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"+
   "WHERE FH.ID_EXERCICIO = " + Global.exercicio + " AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"+
   "ORDER BY FH.ID_FICHA";
   /**
    * Key column list passed to ModeloAbstratoBusca.preencherGrid; the fill loop later reads each
    * row's ID_REGSUB as element 0 of the String[] held at the same index in chaveValor.
    */
   private String[] chave = new String[] {"ID_REGSUB"};
   private EddyTableModel eddyModel;
   private JTable tblPrincipal;
   /**
    * Per-row key values, replaced by a new Vector on every filter. Index i must line up with table
    * row i, because the fill loop pairs keys and rows by position only.
    */
   private Vector chaveValor = new Vector();
   private Acesso acesso;
   private FrmPrincipal principal;
   private JButton btnFechar;
   private JButton btnFiltrar;
   private JLabel jLabel3;
   private JLabel jLabel6;
   private JLabel jLabel9;
   private JSeparator jSeparator5;
   private JSeparator jSeparator7;
   public EddyLinkLabel labAjuda2;
   private JPanel pnlBaixo;
   private JPanel pnlCentro;
   private JPanel pnlTopo1;
   private JScrollPane scrlPlano;
   /**
    * Installed in scrlPlano by initComponents, then replaced there by tblPrincipal when
    * iniciarTabela runs, so the visible grid is tblPrincipal.
    */
   private JTable tblMain;
   /**
    * Start and end of the period, masked ##/##/####. Every get* query reads their text when it
    * runs, so editing them while the fill thread works changes the range used for the rows not yet
    * computed.
    */
   private EddyFormattedTextField txtData1;
   private EddyFormattedTextField txtData2;

   protected void eventoF3() { }

   protected void eventoF4() { }

   protected void eventoF5() { }

   protected void eventoF7() { }

   protected void eventoF8() { }

   /**
    * btnFechar is disabled while the fill thread runs, so F12 closes the panel only when no fill
    * is in progress.
    */
   protected void eventoF12() {if (btnFechar.isEnabled()) fechar();
}

   /**
    * initComponents must run before iniciarTabela, which puts its own table into the scrlPlano
    * created there. The period then defaults to 01/01 through 31/12 of Global.exercicio, so the
    * first Filtrar covers the whole year.
    */
   public ExportarDespesaSubelemento(FrmPrincipal principal, Acesso acesso) {
      this.acesso = acesso;
      this.principal = principal;
      this.initComponents();
      this.iniciarTabela();
      this.txtData1.setText("01/01/" + Global.exercicio);
      this.txtData2.setText("31/12/" + Global.exercicio);
      System.out.println(this.grid_sql);
   }

   /**
    * Works in two phases: the synchronous grid query loads the descriptive columns and the keys,
    * then a worker thread fills the money columns row by row. It issues six queries per row, so
    * 100 rows cost 600 queries.
    */
   private void preencherGrid() {
      // Rows are cleared first so that a repeated Filtrar replaces the grid instead of appending
      // to it.
      this.eddyModel.clearRows();
      String sql = this.grid_sql;
      System.out.println(sql);
      this.chaveValor = new Vector();
      ModeloAbstratoBusca.preencherGrid(this.acesso, this.eddyModel, sql, this.chave, this.chaveValor);
      // The progress range runs from 0 to the row count, and the loop reports index i before
      // computing row i.
      final DlgProgresso progress = new DlgProgresso(null);
      progress.getLabel().setText("Aguarde calculando...");
      progress.setMinProgress(0);
      progress.setMaxProgress(this.eddyModel.getRowCount());
      progress.setRedesenharNoProgresso(false);
      // Calcula os valores de cada linha em segundo plano enquanto o dialogo de progresso fica visivel
      final Thread thread = new Thread() {
         public void run() {
            try {
               // Disabling the button also blocks eventoF12, so nothing can remove the panel while
               // the loop is still writing into eddyModel.
               btnFechar.setEnabled(false);

               for(int i = 0; i < eddyModel.getRowCount(); ++i) {
                  progress.setProgress(i);
                  // Column 14 already holds the ficha's VL_ORCADA read by the grid query; here it
                  // is only reparsed into the display format. Columns 15 to 20 start as the
                  // query's six empty-string placeholders and are filled one query per row.
                  eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getRow(i).getCell(14).getData()), i, 14);
                  // Suplementação, Especial and Anulação depend only on the ficha in column 0, so
                  // every sub-element row of one ficha shows the same three values, as it also
                  // does for Orcada.
                  eddyModel.setValueAt(Util.parseSqlToBrFloat(getMovimento(Util.extrairInteiro(eddyModel.getRow(i).getCell(0).getData()))), i, 15);
                  eddyModel.setValueAt(Util.parseSqlToBrFloat(getEspecial(Util.extrairInteiro(eddyModel.getRow(i).getCell(0).getData()))), i, 16);
                  eddyModel.setValueAt(Util.parseSqlToBrFloat(getAnulacao(Util.extrairInteiro(eddyModel.getRow(i).getCell(0).getData()))), i, 17);
                  // ID_REGSUB is coalesced to 0 in the grid query, so parseInt always receives a
                  // number. For a ficha without empenhos, the three queries below then sum only
                  // empenhos stored with ID_SUBELEMENTO 0.
                  String[] chavePosicao = (String[]) ExportarDespesaSubelemento.this.chaveValor.get(i);
                  int id_subelemento = Integer.parseInt(chavePosicao[0]);
                  // Empenhada, Liquidada and Pagamento are filtered by both ficha and sub-element,
                  // so these three columns are the ones that differ between rows of the same
                  // ficha.
                  eddyModel.setValueAt(Util.parseSqlToBrFloat(getEmpenhado(Util.extrairInteiro(eddyModel.getRow(i).getCell(0).getData()), id_subelemento)),i, 18);
                  eddyModel.setValueAt(Util.parseSqlToBrFloat(getLiquidada(Util.extrairInteiro(eddyModel.getRow(i).getCell(0).getData()), id_subelemento)),i, 19);
                  eddyModel.setValueAt(Util.parseSqlToBrFloat(getPagamento(Util.extrairInteiro(eddyModel.getRow(i).getCell(0).getData()), id_subelemento)),i, 20);
                  // Column 21 holds the highest convênio id linked to the ficha, picked by the
                  // FIRST 1 subquery ordered descending. Here it is rewritten with the ####/####
                  // mask.
                  eddyModel.setValueAt(Util.mascarar("####/####", Util.extrairStr(eddyModel.getRow(i).getCell(21).getData())), i, 21);
               }
            } finally {
               // The finally block runs on a normal end, on an exception from any query, and when
               // thread.stop raises ThreadDeath in the worker, so the close button is re-enabled
               // in each of these cases.
               btnFechar.setEnabled(true);

               // dispose fires windowClosed. Detaching every listener, last first until none
               // remain, keeps the cancel confirmation below from appearing after the work has
               // already ended.
               while(progress.getWindowListeners().length > 0) {
                  progress.removeWindowListener(progress.getWindowListeners()[progress.getWindowListeners().length - 1]);
               }

               progress.dispose();
               // Sends one refresh for all the setValueAt calls made in the loop, after the dialog
               // is gone.
               eddyModel.fireTableDataChanged();
            }

         }
      };
      // The user closing the dialog asks whether to cancel. The listener detaches while the
      // question is open; on "yes" the worker is stopped and the dialog stays closed, and on "no"
      // the listener reattaches and the dialog is shown again, so exactly one copy stays
      // registered.
      progress.addWindowListener(new WindowAdapter() {
         public void windowClosed(WindowEvent e) {
            progress.removeWindowListener(this);
            if (Util.confirmado("A tabela ainda está sendo preenchida. Tem certeza que deseja cancelar?")) {
                thread.stop();
             } else {
                progress.addWindowListener(this);
                progress.setVisible(true);
             }

         }
      });
      // The worker is already running when the dialog is shown, and its finally block disposes the
      // dialog once the loop ends or is stopped.
      thread.start();
      progress.setVisible(true);
   }

   /**
    * Defines the 22 grid columns in the same order as the grid query's first 22 result columns,
    * because preencherGrid and the fill loop address cells by position. Ficha and the money
    * columns are right-aligned.
    */
   private void iniciarTabela() {
      this.tblPrincipal = new JTable();
      this.tblPrincipal.setFont(new Font("Dialog", 0, 11));
      this.tblPrincipal.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      this.scrlPlano.setViewportView(this.tblPrincipal);
      this.eddyModel = new EddyTableModel();
      EddyTableModel.Column c = new EddyTableModel.Column();
      c.setColumn("Ficha");
      c.setAlign(javax.swing.SwingConstants.RIGHT);
      c.setDataType(java.sql.Types.VARCHAR);
      this.eddyModel.addColumn(c);
      c = new EddyTableModel.Column();
      c.setColumn("Unidade Adm.");
      c.setAlign(javax.swing.SwingConstants.LEFT);
      c.setDataType(java.sql.Types.VARCHAR);
      this.eddyModel.addColumn(c);
      c = new EddyTableModel.Column();
      c.setColumn("Unidade Exec.");
      c.setAlign(javax.swing.SwingConstants.LEFT);
      c.setDataType(java.sql.Types.VARCHAR);
      this.eddyModel.addColumn(c);
      c = new EddyTableModel.Column();
      c.setColumn("Categoria");
      c.setAlign(javax.swing.SwingConstants.LEFT);
      c.setDataType(java.sql.Types.VARCHAR);
      this.eddyModel.addColumn(c);
      c = new EddyTableModel.Column();
      c.setColumn("Grupo");
      c.setAlign(javax.swing.SwingConstants.LEFT);
      c.setDataType(java.sql.Types.VARCHAR);
      this.eddyModel.addColumn(c);
      c = new EddyTableModel.Column();
      c.setColumn("Modalidade");
      c.setAlign(javax.swing.SwingConstants.LEFT);
      c.setDataType(java.sql.Types.VARCHAR);
      this.eddyModel.addColumn(c);
      c = new EddyTableModel.Column();
      c.setColumn("Elemento");
      c.setAlign(javax.swing.SwingConstants.LEFT);
      c.setDataType(java.sql.Types.VARCHAR);
      this.eddyModel.addColumn(c);
      c = new EddyTableModel.Column();
      // Filled from DE, the ID_PARENTE_2 record of the empenho's sub-element SE, while
      // Desdobramento shows SE itself. Categoria through Elemento instead climb ID_PARENTE from
      // the ficha's own despesa record.
      c.setColumn("Sub-elemento");
      c.setAlign(javax.swing.SwingConstants.LEFT);
      c.setDataType(java.sql.Types.VARCHAR);
      this.eddyModel.addColumn(c);      
      c = new EddyTableModel.Column();
      c.setColumn("Desdobramento");
      c.setAlign(javax.swing.SwingConstants.LEFT);
      c.setDataType(java.sql.Types.VARCHAR);
      this.eddyModel.addColumn(c);      
      c = new EddyTableModel.Column();
      c.setColumn("Funcao");
      c.setAlign(javax.swing.SwingConstants.LEFT);
      c.setDataType(java.sql.Types.VARCHAR);
      this.eddyModel.addColumn(c);
      c = new EddyTableModel.Column();
      c.setColumn("Sub-Funcao");
      c.setAlign(javax.swing.SwingConstants.LEFT);
      c.setDataType(java.sql.Types.VARCHAR);
      this.eddyModel.addColumn(c);
      c = new EddyTableModel.Column();
      c.setColumn("Programa");
      c.setAlign(javax.swing.SwingConstants.LEFT);
      c.setDataType(java.sql.Types.VARCHAR);
      this.eddyModel.addColumn(c);
      c = new EddyTableModel.Column();
      c.setColumn("Projeto");
      c.setAlign(javax.swing.SwingConstants.LEFT);
      c.setDataType(java.sql.Types.VARCHAR);
      this.eddyModel.addColumn(c);
      c = new EddyTableModel.Column();
      c.setColumn("Recurso");
      c.setAlign(javax.swing.SwingConstants.LEFT);
      c.setDataType(java.sql.Types.VARCHAR);
      this.eddyModel.addColumn(c);
      c = new EddyTableModel.Column();
      // Columns 14 to 20 are typed NUMERIC and receive the values produced by
      // Util.parseSqlToBrFloat in the fill loop.
      c.setColumn("Orcada");
      c.setAlign(javax.swing.SwingConstants.RIGHT);
      c.setDataType(java.sql.Types.NUMERIC);
      this.eddyModel.addColumn(c);
      c = new EddyTableModel.Column();
      c.setColumn("Suplementacao");
      c.setAlign(javax.swing.SwingConstants.RIGHT);
      c.setDataType(java.sql.Types.NUMERIC);
      this.eddyModel.addColumn(c);
      c = new EddyTableModel.Column();
      c.setColumn("Especial");
      c.setAlign(javax.swing.SwingConstants.RIGHT);
      c.setDataType(java.sql.Types.NUMERIC);
      this.eddyModel.addColumn(c);
      c = new EddyTableModel.Column();
      c.setColumn("Anulacao");
      c.setAlign(javax.swing.SwingConstants.RIGHT);
      c.setDataType(java.sql.Types.NUMERIC);
      this.eddyModel.addColumn(c);
      c = new EddyTableModel.Column();
      c.setColumn("Empenhada");
      c.setAlign(javax.swing.SwingConstants.RIGHT);
      c.setDataType(java.sql.Types.NUMERIC);
      this.eddyModel.addColumn(c);
      c = new EddyTableModel.Column();
      c.setColumn("Liquidada");
      c.setAlign(javax.swing.SwingConstants.RIGHT);
      c.setDataType(java.sql.Types.NUMERIC);
      this.eddyModel.addColumn(c);
      c = new EddyTableModel.Column();
      c.setColumn("Pagamento");
      c.setAlign(javax.swing.SwingConstants.RIGHT);
      c.setDataType(java.sql.Types.NUMERIC);
      this.eddyModel.addColumn(c);
      c = new EddyTableModel.Column();
      // Kept as VARCHAR because the fill loop stores the masked ####/#### text here rather than a
      // number.
      c.setColumn("Convenio");
      c.setAlign(javax.swing.SwingConstants.LEFT);
      c.setDataType(java.sql.Types.VARCHAR);
      this.eddyModel.addColumn(c);
      this.tblPrincipal.setModel(this.eddyModel);
      // One width per column, 22 entries for the 22 columns; the loop below indexes this array by
      // column count, so a new column needs a width here too. The total is 65 + 13×400 + 7×120 +
      // 90 = 6195 pixels, which is why the pane keeps a horizontal scrollbar with auto-resize off.
      int[] tamanhoColunas = new int[]{65, 400, 400, 400, 400, 400, 400, 400,400, 400, 400, 400, 400, 400, 120, 120, 120, 120, 120, 120,120,90};

      for(int i = 0; i < this.tblPrincipal.getColumnModel().getColumnCount(); ++i) {
         // Each column gets its own EddyTableCellRenderer instance.
         this.tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
         this.tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
      }

      this.instalarListenersEditores();
   }

   private void instalarListenersEditores() {
      this.tblPrincipal.addKeyListener(new KeyAdapter() {
         public void keyPressed(KeyEvent evt) {}
              });
      this.tblPrincipal.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent evt) {
         }
      });
   }

   /**
    * Removes this panel from its container, then has the main frame show its default body when a
    * frame was given.
    */
   private void fechar() {
      this.getParent().remove(this);
      if (this.principal != null) {
         this.principal.exibirCorpoPadrao();
      }

   }
   
   /**
    * Sums positive credits for one ficha within the period, limited to fichas of type 'O' or 'S'.
    * Because the WHERE tests FH.TIPO_FICHA, credits with no matching ficha are dropped, so the
    * LEFT JOIN acts as an inner join here. SUM over no rows still returns one row holding NULL, so
    * qry.get(0) has a row to read.
    */
   public double getMovimento(int idFicha) {
		String sql = "SELECT SUM(C.VALOR) "
                + " FROM CONTABIL_CREDITO C "
                + " LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO"
                + " WHERE FH.TIPO_FICHA IN ('O', 'S') AND C.VALOR > 0 "
                + " AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND C.ID_EXERCICIO = " + Global.exercicio 
                + " AND C.ID_FICHA = " + idFicha
                + " AND C.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd())
                + " AND " + Util.parseSqlDate(txtData2.getText(), acesso.getSgbd());

        Vector qry = new Vector();
        acesso.getMatrizPura(sql, qry);

        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
	}

	/**
	 * Same query as getMovimento except that only fichas of type 'E' or 'X' count, which separates
	 * special credits from ordinary supplements.
	 */
	public double getEspecial(int idFicha) {
		String sql = "SELECT SUM(C.VALOR) "
                + " FROM CONTABIL_CREDITO C "
                + " LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO"
                + " WHERE FH.TIPO_FICHA IN ('E', 'X') AND C.VALOR > 0"
                + " AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND C.ID_EXERCICIO = " + Global.exercicio 
                + " AND C.ID_FICHA = " + idFicha
                + " AND C.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd())
                + " AND " + Util.parseSqlDate(txtData2.getText(), acesso.getSgbd());

        Vector qry = new Vector();
        acesso.getMatrizPura(sql, qry);

        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
	}

	/**
	 * Sums only negative credits for the ficha within the period, with no ficha-type filter. The
	 * sign check turns a positive sum into a negative one, so the value returned is never
	 * positive. For example, credits of -100 and -50 give SUM -150, which is returned unchanged as
	 * -150.
	 */
	public double getAnulacao(int idFicha) {
		String sql = "SELECT SUM(C.VALOR) "
                + " FROM CONTABIL_CREDITO C "
                + " LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO"
                + " WHERE C.VALOR < 0"
                + " AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND C.ID_EXERCICIO = " + Global.exercicio 
                + " AND C.ID_FICHA = " + idFicha
                + " AND C.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd())
                + " AND " + Util.parseSqlDate(txtData2.getText(), acesso.getSgbd());

        Vector qry = new Vector();
        acesso.getMatrizPura(sql, qry);

        Object[] lin = (Object[]) qry.get(0);
        if (Util.extrairDouble(lin[0]) > 0) {
        	return Util.extrairDouble(lin[0])*(-1);
        } 
        return Util.extrairDouble(lin[0]);
	}

	/**
	 * Sums the values of empenhos of type 'EMO' or 'EOA' for the ficha and sub-element, dated by
	 * the empenho itself within the period and limited to the current órgão and exercise.
	 */
	public double getEmpenhado(int id_ficha, int id_subelemento) {
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO "
        	  + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio+"\n"
        	  + "AND TIPO_DESPESA IN ('EMO', 'EOA') \n"
        	  + "AND ID_FICHA = " + id_ficha+"\n"
        	  + "AND DATA BETWEEN " +  Util.parseSqlDate(txtData1.getText(), acesso.getSgbd()) + "\n"
        	  + "AND " +  Util.parseSqlDate(txtData2.getText(), acesso.getSgbd()) + "\n"
        	  + "AND ID_SUBELEMENTO = " + id_subelemento;
      Vector qry = new Vector();
      acesso.getMatrizPura(sql, qry);

      Object[] lin = (Object[]) qry.get(0);
      return Util.extrairDouble(lin[0]);
}
	/**
	 * Sums liquidations whose empenho matches the ficha and sub-element. The year and period tests
	 * apply to the liquidation date rather than the empenho's exercise, and the types 'SEO' and
	 * 'SOA' count here in addition to 'EMO' and 'EOA'.
	 */
	public double getLiquidada(int id_ficha, int id_subelemento) {
      String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND EXTRACT(YEAR FROM L.DATA) = " + Global.exercicio+"\n"
      	+"AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND E.ID_FICHA = " + id_ficha + " AND L.DATA BETWEEN " +
      	Util.parseSqlDate(txtData1.getText(), acesso.getSgbd()) + " AND " +  Util.parseSqlDate(txtData2.getText(), acesso.getSgbd()) +" "+
      	"AND E.ID_SUBELEMENTO = " + id_subelemento;
      Vector qry = new Vector();
      acesso.getMatrizPura(sql, qry);

      Object[] lin = (Object[]) qry.get(0);
      return Util.extrairDouble(lin[0]);
	}
	/**
	 * Sums payments of empenhos of type 'EMO' or 'SEO' for the ficha and sub-element. The WHERE on
	 * P.DATA drops empenhos with no payment row, so only payments dated within the period are
	 * added.
	 */
	public double getPagamento(int id_ficha, int id_subelemento) {
      String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E LEFT JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
      	+ "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO = " + Global.exercicio +" "
      	+ "AND E.TIPO_DESPESA IN ('EMO', 'SEO') AND E.ID_FICHA = " + id_ficha + " "
      	+ "AND P.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd()) + " AND " + Util.parseSqlDate(txtData2.getText(), acesso.getSgbd()) + " "
      	+ "AND E.ID_SUBELEMENTO = " + id_subelemento;
      Vector qry = new Vector();
      acesso.getMatrizPura(sql, qry);

      Object[] lin = (Object[]) qry.get(0);
      return Util.extrairDouble(lin[0]);
	}
	
	/**
	 * Runs a sum of all liquidations of the órgão and exercise within the period, across every
	 * ficha, and reads column 1 of the first result row through EddyDataSource.Query.
	 */
	private void calcularTotal() {
    	
      String sql = "SELECT SUM(VALOR) FROM CONTABIL_LIQUIDACAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio 
      	+ " AND DATA BETWEEN " +
      Util.parseSqlDate(txtData1.getText(), acesso.getSgbd()) + " AND " +
      Util.parseSqlDate(txtData2.getText(), acesso.getSgbd());
      EddyDataSource.Query qry = acesso.newQuery(sql);
      qry.next();
      qry.getDouble(1);
   }
	/**
	 * Lays out three stacked areas: a title bar to the north, the period fields, Filtrar button
	 * and grid in the center, and the close button and help link to the south.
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
        this.btnFiltrar = new JButton();
        this.pnlBaixo = new JPanel();
        this.jSeparator5 = new JSeparator();
        this.btnFechar = new JButton();
        this.labAjuda2 = new EddyLinkLabel();
        this.setLayout(new BorderLayout());
        this.pnlTopo1.setBackground(new Color(255, 255, 255));
        this.pnlTopo1.setPreferredSize(new Dimension(100, 23));
        this.jLabel9.setFont(new Font("Dialog", 1, 11));
        this.jLabel9.setText("Despesa Orçamentárias por sub-elemento");
        this.jSeparator7.setBackground(new Color(238, 238, 238));
        GroupLayout pnlTopo1Layout = new GroupLayout(this.pnlTopo1);
        this.pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING).add(this.jSeparator7, GroupLayout.DEFAULT_SIZE, 496, Short.MAX_VALUE).add(pnlTopo1Layout.createSequentialGroup().addContainerGap().add(this.jLabel9).addContainerGap(249, Short.MAX_VALUE)));
        pnlTopo1Layout.setVerticalGroup(pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlTopo1Layout.createSequentialGroup().add(this.jLabel9).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(this.jSeparator7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
        this.add(this.pnlTopo1, "North");
        this.pnlCentro.setBackground(new Color(255, 255, 255));
        // The grid is wider than the panel because of the fixed column widths, so the horizontal
        // scrollbar is always shown.
        this.scrlPlano.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        this.scrlPlano.setFont(new Font("Dialog", 0, 11));
        this.tblMain.setFont(new Font("Dialog", 0, 11));
        this.tblMain.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        this.scrlPlano.setViewportView(this.tblMain);
        this.jLabel6.setFont(new Font("Dialog", 0, 11));
        this.jLabel6.setText("Informe o Período:");
        this.txtData1.setForeground(new Color(0, 0, 255));
        this.txtData1.setFont(new Font("Dialog", 1, 11));
        // Both date fields use the dd/mm/yyyy-style mask that the get* methods pass to
        // Util.parseSqlDate together with acesso.getSgbd().
        this.txtData1.setMask("##/##/####");
        this.txtData1.setName("");
        this.txtData1.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
            	txtData1KeyReleased(evt);
            }
        });
        this.jLabel3.setFont(new Font("Dialog", 0, 11));
        this.jLabel3.setText("à");
        this.txtData2.setForeground(new Color(0, 0, 255));
        this.txtData2.setFont(new Font("Dialog", 1, 11));
        this.txtData2.setMask("##/##/####");
        this.txtData2.setName("");
        this.btnFiltrar.setBackground(new Color(204, 204, 204));
        this.btnFiltrar.setFont(new Font("Dialog", 0, 11));
        this.btnFiltrar.setMnemonic('F');
        this.btnFiltrar.setText("Filtrar");
        this.btnFiltrar.setMaximumSize(new Dimension(90, 25));
        this.btnFiltrar.setMinimumSize(new Dimension(90, 25));
        this.btnFiltrar.setPreferredSize(new Dimension(110, 25));
        // Each click reruns the whole grid query and the per-row fill, discarding the previous
        // results.
        this.btnFiltrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
            	btnFiltrarActionPerformed(evt);
            }
        });
        GroupLayout pnlCentroLayout = new GroupLayout(this.pnlCentro);
        this.pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(this.scrlPlano, GroupLayout.DEFAULT_SIZE, 472, Short.MAX_VALUE).add(pnlCentroLayout.createSequentialGroup().add(this.jLabel6).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.txtData1, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.jLabel3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.txtData2, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.btnFiltrar, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))).addContainerGap()));
        pnlCentroLayout.setVerticalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(this.jLabel6).add(this.jLabel3).add(this.txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(this.txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(this.btnFiltrar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.scrlPlano, GroupLayout.DEFAULT_SIZE, 178, Short.MAX_VALUE).addContainerGap()));
        this.add(this.pnlCentro, "Center");
        this.pnlBaixo.setBackground(new Color(255, 255, 255));
        this.jSeparator5.setBackground(new Color(238, 238, 238));
        this.btnFechar.setBackground(new Color(204, 204, 204));
        this.btnFechar.setFont(new Font("Dialog", 0, 11));
        this.btnFechar.setText("F12 - Fechar");
        this.btnFechar.setMaximumSize(new Dimension(90, 25));
        this.btnFechar.setMinimumSize(new Dimension(90, 25));
        this.btnFechar.setPreferredSize(new Dimension(110, 25));
        // Shares fechar with eventoF12, but the button itself is disabled while the fill thread
        // runs.
        this.btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
            	btnFecharActionPerformed(evt);
            }
        });
        this.labAjuda2.setBackground(new Color(255, 255, 255));
        // The help icon is loaded from the classpath resource /img/ajuda_16.png.
        this.labAjuda2.setIcon(new ImageIcon(this.getClass().getResource("/img/ajuda_16.png")));
        this.labAjuda2.setText("Ajuda");
        this.labAjuda2.setFont(new Font("Dialog", 0, 11));
        this.labAjuda2.setName("");
        this.labAjuda2.setOpaque(false);
        this.labAjuda2.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
            	labAjuda2MouseClicked(evt);
            }

            public void mouseEntered(MouseEvent evt) {
            	labAjuda2MouseEntered(evt);
            }
        });
        GroupLayout pnlBaixoLayout = new GroupLayout(this.pnlBaixo);
        this.pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(this.jSeparator5, GroupLayout.DEFAULT_SIZE, 496, Short.MAX_VALUE).add(pnlBaixoLayout.createSequentialGroup().addContainerGap().add(this.btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 314, Short.MAX_VALUE).add(this.labAjuda2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap()));
        pnlBaixoLayout.setVerticalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlBaixoLayout.createSequentialGroup().add(this.jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE).add(this.btnFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(this.labAjuda2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        this.add(this.pnlBaixo, "South");
    }

    /**
     * Entry point for the filter: the queries use whatever dates the two fields hold at this
     * moment.
     */
    private void btnFiltrarActionPerformed(ActionEvent evt) {
        preencherGrid();
    }

    private void txtData1KeyReleased(KeyEvent evt) {
    	
    }

    private void btnFecharActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Opens the help wiki page for this screen through Util.abrirURL.
     */
    private void labAjuda2MouseClicked(MouseEvent evt) {
        Util.abrirURL("http://help.example/helpwiki/index.php/Contabilidade/Exportação de Despesas Orçamentárias - SubElemento");
    }

    private void labAjuda2MouseEntered(MouseEvent evt) {
    }

    private void exibirPrevisao() {
    }
}
