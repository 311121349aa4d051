/*
 * Lists one storeroom's stock entries for a chosen entry date that are not yet marked as
 * liquidated, and turns the checked grid rows into liquidation records against the budget
 * commitment of each row's purchase order. preencherTabela fills the grid model and the parallel
 * lstIdPrazo list, and leaves the grid empty until both a storeroom and an entry date are set.
 * liquidar walks the rows on one transaction and, for each checked row, finds the head commitment
 * and checks balance, dates and document. A row that passes may get a sub-commitment, then gets a
 * liquidation, a movement mark and a commit, after which any pre-liquidation is linked through
 * separate calls. isResto and id_patrimonio are fields reset per row inside that loop;
 * getLiquidada reads the first and the liquidation insert reads the second.
 */
package contabil.liquidacao;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyConnection;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyStatement;
import componente.HotkeyPanel;
import componente.Util;

import comum.Funcao;

import contabil.Global;
import contabil.empenho.DlgEmissaoSubOrcamentario;
import contabil.empenho.DlgEmissaoSubResto;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.MaskFormatter;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Panel placed inside a parent container by its caller; fechar detaches it and runs the callback
 * given to the constructor.
 */
public class LiquidacaoEstoque extends HotkeyPanel {

    /**
     * Database access: liquidar opens its transaction through it, while lookups such as
     * getLiquidada, verificaDataContrato and the pre-liquidation updates go through its own
     * methods instead of the transaction connection c.
     */
    private Acesso acesso;
    /**
     * Grid model with ten columns, each addressed by a fixed index throughout this class: 0
     * checked flag, 1 entry date, 2 document, 3 supplier, 4 purchase order, 5 order year, 6
     * payment term, 7 total, 8 movement id, 9 document date. Column 8 is removed from the view
     * only, so model reads of index 8 still work.
     */
    private EddyTableModel eddyModel;
    private ArrayList chaveOF = new ArrayList();
    /**
     * May be null; fechar runs it only when set.
     */
    private Callback callback;
    /**
     * Progress dialog, created anew at each liquidar call and disposed when it ends; its maximum
     * is the grid's row count, and it is hidden while each alert is shown.
     */
    private DlgProgresso progress;
    /**
     * One entry per grid row in the same order, holding the requisition's payment-term id or null.
     * preencherTabela clears and fills it together with the model, and liquidar reads it with the
     * grid row index, so the two must stay aligned.
     */
    private ArrayList<Integer> lstIdPrazo = new ArrayList<Integer>();
    /**
     * Static, so every instance shares it. liquidar clears it before each liquidation insert
     * attempt, may then open DlgPatrimonio, and writes its current value into ID_PATRIMONIO of the
     * new liquidation.
     */
    public static String id_patrimonio = "";
    /**
     * Set from the row's commitment type in liquidar just before getLiquidada, which picks the
     * EMR, SER, ERA and SRA codes when it is true and EMO, EOA, SEO and SOA otherwise; it keeps
     * the last row's value between calls.
     */
    private boolean isResto;

    /**
     * Either step may be skipped: removal needs a parent and the notification needs a callback.
     */
    protected void fechar() {
        if (getParent() != null) {
            getParent().remove(this);
        }
        if (callback != null) {
            callback.acao();
        }
    }
    /**
     * Checkbox editor installed on column 0 so the user can uncheck rows that should not be
     * liquidated.
     */
    private final JCheckBox chkLiquida = new JCheckBox();
    /**
     * Replaced in iniciarTabelaPrincipal by a field with a day/month/year mask; the plain field
     * created here becomes the column 1 editor only if that mask cannot be built.
     */
    private JTextField edtData = new JTextField();
    private JButton btnCancelar;
    private JButton btnCancelar1;
    private JButton btnIncluir;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JSeparator jSeparator1;
    private JSeparator jSeparator5;
    public EddyLinkLabel labAjuda1;
    private EddyLinkLabel labCotacao;
    private EddyLinkLabel labImprimir;
    private EddyLinkLabel labListagem;
    private EddyLinkLabel labListagem1;
    private JPanel pnlBaixo;
    private JPanel pnlCorpo;
    private JScrollPane scrlPrincipal;
    private JTable tblPrincipal;
    /**
     * Entry date filter; besides selecting the grid rows, it is the base date for term-based due
     * dates, the date getHistorico matches, and the DT_INCLUSAO written after each liquidation.
     */
    private EddyFormattedTextField txtData;
    /**
     * Optional liquidation date: when it holds all eight digits, it overrides the per-row date of
     * grid column 1 for every row.
     */
    private EddyFormattedTextField txtDataLiquida;
    /**
     * Public storeroom combo of CampoValor items; the first item is blank, and preencherTabela and
     * the Filtrar button treat it as no storeroom chosen.
     */
    public JComboBox txtEstoque;
    /**
     * Due date used for rows with no payment term or with a cash term; typing an entry day fills
     * it with the day after the entry date.
     */
    private EddyFormattedTextField txtVenctoVista;

    /**
     * initComponents must run first because the next two calls use tblPrincipal and txtEstoque.
     * The final preencherTabela finds the blank storeroom selected, so it only clears the grid and
     * returns.
     */
    public LiquidacaoEstoque(Acesso acesso, Callback callback) {
        initComponents();
        this.acesso = acesso;
        this.callback = callback;
        iniciarTabelaPrincipal();
        preencherEstoque();
        preencherTabela();
    }

    /**
     * Builds the grid columns, renderers and editors; the width array and the column indexes here
     * match the model order used by preencherTabela and liquidar.
     */
    private void iniciarTabelaPrincipal() {
        eddyModel = new EddyTableModel();
        EddyTableModel.Column c;
        c = new EddyTableModel.Column();
        c.setColumn("Liquidou");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.BOOLEAN);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Data");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Documento");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Fornecedor");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("O.F.");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Ano");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Prazo");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Valor total");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Data Documento");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.DATE);
        eddyModel.addColumn(c);

        tblPrincipal.setModel(eddyModel);
        tblPrincipal.setFont(new java.awt.Font("Dialog", 0, 11));

        // Widths follow the ten model columns. The loop runs while all ten are still in the view,
        // before column 8 is removed, so the zero width belongs to the hidden movement id.
        int[] tamanhoColunas = {50, 75, 80, 380, 75, 60, 75, 100, 0, 50};
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            if (i == 0) {
                // Column 0 gets the table's Boolean renderer so its value shows as a checkbox; the
                // other columns use the shared cell renderer.
                tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(tblPrincipal.getDefaultRenderer(Boolean.class));
            } else {
                tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            }
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        try {
            // An invalid mask pattern raises ParseException; the failure is only logged and the
            // plain edtData stays as editor.
            MaskFormatter data = new MaskFormatter("##/##/####");
            edtData = new JFormattedTextField(data);
        } catch (ParseException e) {
            Logger.getLogger(LiquidacaoEstoque.class.getName()).log(Level.INFO, "Falha ao definir máscara de data!\n{0}", e.getMessage());
        }
        // Columns 0 and 1 are the only ones given editors; preencherTabela also marks their cells
        // editable per row.
        tblPrincipal.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(chkLiquida));
        tblPrincipal.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(edtData));
        // Removing from the column model only hides the column; the model keeps all ten columns,
        // so getValueAt(i, 8) on eddyModel still returns the movement id.
        tblPrincipal.removeColumn(tblPrincipal.getColumnModel().getColumn(8));
        // Runs while the model is still empty, so at construction it changes no cell.
        aposPreencherGrid();
    }

    /**
     * Marks the checkbox cell of every current row editable; with no rows it does nothing.
     */
    private void aposPreencherGrid() {
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            eddyModel.getCellAt(i, 0).setEditable(true);
        }
    }

    /**
     * Loads the storerooms of the current organ into txtEstoque behind a blank first item.
     */
    private void preencherEstoque() {
        String sql = "SELECT ID_ESTOQUE, NOME FROM ESTOQUE WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        java.util.Vector vct = acesso.getVector(sql);
        txtEstoque.addItem(new CampoValor(null, ""));
        for (int i = 0; i < vct.size(); i++) {
            Object[] lin = (Object[]) vct.get(i);
            // The label pads the numeric id to three digits, so id 7 named Central shows as 007 -
            // Central, while the item's id keeps the plain id text used in later queries.
            CampoValor cv = new CampoValor(Util.formatar("000", Util.extrairInteiro(lin[0])) + " - " + Util.extrairStr(lin[1]), Util.extrairStr(lin[0]));
            txtEstoque.addItem(cv);
        }
    }

    /**
     * Rebuilds the grid for the chosen storeroom and entry date. Model rows, lstIdPrazo and
     * chaveOF are cleared first, so an early return leaves an empty grid.
     */
    private void preencherTabela() {
        chaveOF.clear();
        eddyModel.clearRows(false);
        lstIdPrazo.clear();
        java.util.Vector vct;
        int linha = 0;
        // The selected item is cast to CampoValor without a check; every item added by
        // preencherEstoque is one.
        String id_estoque = ((CampoValor) txtEstoque.getSelectedItem()).getId();
        // Stops when the storeroom id has length zero or the date field has no characters left
        // after desmascarar removes the slashes.
        if (id_estoque.length() == 0 || Util.desmascarar("/", txtData.getText()).length() == 0) {
            return;
        }
        // Sums item totals per movement. The left join on items plus COALESCE gives a movement
        // with no items a total of 0.00, while the inner joins to COMPRA and RCMS drop any
        // movement without a matching purchase and requisition.
        StringBuilder sql = new StringBuilder();
        sql.append("select E.DATA, E.DOCUMENTO, F.NOME, E.ID_COMPRA, R.PRAZO, \n");
        sql.append("sum(COALESCE(EI.VL_TOTAL, 0.00)), E.ID_MOVIMENTO, E.LIQUIDACAO, E.ID_EXERCICIOOF, R.ID_PRAZO, E.DATA_DOC\n");
        sql.append("from ESTOQUE_MOVIMENTO E \n");
        sql.append("left join ESTOQUE_MOVIMENTO_ITEM EI on E.ID_MOVIMENTO = EI.ID_MOVIMENTO \n");
        sql.append("left join FORNECEDOR F on F.ID_FORNECEDOR = E.ID_FORNECEDOR and F.ID_ORGAO = E.ID_ORGAO \n");
        sql.append("inner join COMPRA C on C.ID_COMPRA = E.ID_COMPRA and C.ID_EXERCICIO = E.ID_EXERCICIOOF and C.ID_ORGAO = E.ID_ORGAO\n");
        sql.append("inner join RCMS R on R.ID_RCMS = C.ID_RCMS and R.ID_EXERCICIO = C.ID_EXERCICIO and C.ID_ORGAO = R.ID_ORGAO\n");
        sql.append("where E.ID_ESTOQUE = ").append(id_estoque).append("\n");
        sql.append("and E.DATA = ").append(Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd())).append("\n");
        sql.append("and E.ID_ORGAO = ").append(Util.quotarStr(Global.Orgao.id)).append("\n");
        // Only entry movements whose LIQUIDACAO is null or N are listed, so rows marked by
        // gravarComoLiquidado disappear on the next reload.
        sql.append("and E.ENTRADA = 'S' \n");
        sql.append("and (E.LIQUIDACAO is null or E.LIQUIDACAO = 'N') \n");
        sql.append("group by E.DATA, E.DOCUMENTO, F.NOME, E.ID_COMPRA, E.ID_MOVIMENTO, E.LIQUIDACAO, R.PRAZO, E.ID_EXERCICIOOF, R.ID_PRAZO,  E.DATA_DOC\n");
        // Ordered by supplier, purchase order and year; liquidar processes the rows in this order.
        sql.append("order by F.NOME, E.ID_COMPRA, E.ID_EXERCICIOOF");

        System.out.println(sql);
        vct = acesso.getVector(sql.toString());

        // Each result row becomes one grid row at index linha, so linha stays equal to i and
        // lstIdPrazo gains exactly one entry per row.
        for (int i = 0; i < vct.size(); i++) {
            Object[] lin = (Object[]) vct.get(i);
            int  numOF = Util.extrairInteiro(lin[3]);
            int ano_of = Util.extrairInteiro(lin[8]);
            String orgao = Global.Orgao.id;
            String tipDesp = "'EMO','SEO','EOA','SOA'";
            // Orders from a year earlier than the current exercise use the EMR, SER, ERA and SRA
            // type set; others use EMO, SEO, EOA and SOA.
            if (ano_of < Global.exercicio) {
                tipDesp = "'EMR','SER','ERA','SRA'";
            }
            Double saldo = Funcao.getSaldoDoEmpenhosMenosLiquidacao(acesso.getEddyConexao(), orgao, ano_of, numOF, tipDesp);
            Double valor_entrada = Util.extrairDouble(lin[5]);

            eddyModel.addRow();
            String liquidou = Util.extrairStr(lin[7]) == "S" ? "S" : "N";

            // Every row starts checked, so Liquidar processes all loaded rows unless the user
            // unchecks some.
            eddyModel.setValueAt(true, linha, 0);
            eddyModel.getCellAt(linha, 0).setEditable(true);
            // Column 1 is editable because liquidar uses it as the row's liquidation date whenever
            // txtDataLiquida is not fully filled.
            eddyModel.setValueAt(Util.parseSqlToBrDate(lin[0]), linha, 1);
            eddyModel.getCellAt(linha, 1).setEditable(true);
            eddyModel.setValueAt(lin[1], linha, 2);
            eddyModel.setValueAt(lin[2], linha, 3);
            eddyModel.setValueAt(lin[3], linha, 4);
            eddyModel.setValueAt(lin[8], linha, 5);
            eddyModel.setValueAt(lin[4], linha, 6);
            // Stored as a Brazilian-formatted string; liquidar parses it back with
            // parseBrStrToDouble, so the two formats must stay paired.
            eddyModel.setValueAt(Util.parseSqlToBrFloat(lin[5]), linha, 7);
            eddyModel.setValueAt(lin[6], linha, 8);
            // A missing term id is kept as null rather than converted, because calcularVencimento
            // treats null as a cash payment and uses txtVenctoVista.
            lstIdPrazo.add(lin[9] == null ? null : Util.extrairInteiro(lin[9]));
            eddyModel.setValueAt(Util.parseSqlToBrDate(lin[10]), linha, 9);

            if (liquidou.equals("S")) {
                eddyModel.getRow(linha).setRowForeground(Color.GRAY);
            }
            linha++;
        }

        eddyModel.fireTableDataChanged();
    }

    /**
     * Processes the checked rows in grid order on one transaction c. A row failing the value,
     * balance or due-date checks is skipped with an alert; a row whose order has no head
     * commitment shows an alert but still reaches the commit step. A liquidation date outside the
     * exercise, an empty document, or declining an expired contract ends the whole run, and
     * earlier rows stay committed. The grid is reloaded only after a full pass or a caught
     * exception, because each return leaves before the final preencherTabela.
     */
    private void liquidar() {
        EddyConnection c = null;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Processando Liquidação...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());

        // Sum of the matching annulment rows of the same commitment and number (EOA for an EMO
        // row, ERA for an EMR row), or 0 when there are none. sql_select adds it to E.VALOR, so
        // column 5 of the result is the commitment value combined with its annulments.
        String sql_anulacao = "coalesce((select sum(E_.VALOR) from CONTABIL_EMPENHO E_ where E_.ID_EMPENHO = E.ID_EMPENHO and E_.NUMERO = E.NUMERO"
                + " and E_.ID_ORGAO = E.ID_ORGAO and E_.ID_EXERCICIO = E.ID_EXERCICIO and (E_.TIPO_DESPESA = 'EOA' and E.TIPO_DESPESA = 'EMO' or"
                + " E_.TIPO_DESPESA = 'ERA' and E.TIPO_DESPESA = 'EMR')), 0)";
        // Later positional reads depend on this column order: 1 ID_REGEMPENHO, 3 ID_DESPESA from
        // the joined expense, 4 ID_EMPENHO, 5 combined VALOR. The WHERE clause is appended per
        // row.
        String sql_select = "select E.ID_REGEMPENHO, E.HISTORICO, D.ID_DESPESA, E.ID_EMPENHO, E.VALOR + " + sql_anulacao
                + " as VALOR, E.TIPO_DESPESA, E.NUMERO, E.ID_EXERCICIO, E.ID_ORGAO, E.ID_MODALIDADE, E.ID_SUBELEMENTO,"
                + " E.ID_FICHA, E.ID_COMPRA, E.ID_FORNECEDOR, E.ID_META, E.ID_CONTRATO, E.ID_LICITACAO, E.ID_PROCESSO,"
                + " E.TIPO_EMPENHO, E.VENCIMENTO, E.VL_ORIGINAL, E.ID_CONVENIO, E.OPERADOR, E.IMPRESSO, E.ADIANTAMENTO,"
                + " E.REFORCO, E.DATA\n"
                + "from CONTABIL_EMPENHO E \n"
                + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = E.ID_SUBELEMENTO";

        // Both forms fill the same 13 columns. Only the form for other databases adds
        // ID_LIQUIDACAO as a 14th parameter, so on SQL Server no value is passed for it.
        String sql_insert = "";
        if (acesso.isSqlServer()) {
            sql_insert = "INSERT INTO CONTABIL_LIQUIDACAO ( ID_REGEMPENHO, ANULACAO, DATA, DOCUMENTO, HISTORICO, VALOR, VENCIMENTO, "
                    + "OPERADOR, IMPRESSO, ID_PATRIMONIO, INCORPORAR, ID_APLICACAO, DT_EMISSAO)\n"
                    + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        } else {
            sql_insert = "INSERT INTO CONTABIL_LIQUIDACAO ( ID_REGEMPENHO, ANULACAO, DATA, DOCUMENTO, HISTORICO, VALOR, VENCIMENTO, "
                    + "OPERADOR, IMPRESSO, ID_PATRIMONIO, INCORPORAR, ID_APLICACAO, DT_EMISSAO , ID_LIQUIDACAO)\n"
                    + " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        }
        // Takes 28 parameters. Parameters 27 and 28 (ID_EXTRA, TIPO_FICHA) are set by the year
        // branch below, and the rest copy the head commitment or the row.
        String sql_insert_sub = "INSERT INTO CONTABIL_EMPENHO (ID_EMPENHO, TIPO_DESPESA, NUMERO, ID_EXERCICIO, ID_ORGAO, DATA, "
                + "ID_MODALIDADE, ID_SUBELEMENTO, ID_FICHA, ID_COMPRA, ID_FORNECEDOR, ID_META, ID_CONTRATO, HISTORICO, "
                + "ID_LICITACAO, ID_PROCESSO, TIPO_EMPENHO, VENCIMENTO, VALOR, VL_ORIGINAL, ID_CONVENIO, OPERADOR, IMPRESSO, "
                + "ADIANTAMENTO, REFORCO, DOCUMENTO, ID_EXTRA, TIPO_FICHA)\n"
                + "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        try {
            // Counts rows that reach the commit block; the completion message appears only when it
            // is above zero.
            int qtdLiq = 0;
            // One transaction connection serves the whole run and is committed row by row, so rows
            // already committed survive a later failure or early return.
            c = acesso.novaTransacao();
            progress.setMaxProgress(eddyModel.getRowCount());
            for (int i = 0; i < eddyModel.getRowCount(); i++) {
                progress.setVisible(true);
                progress.setProgress(i);
                // The cell value goes through its string form into parseBoolean, so only a value
                // whose text is true, in any case, marks the row for liquidation.
                String idx = Util.extrairStr(eddyModel.getValueAt(i, 0));
                boolean liquidar = Boolean.parseBoolean(idx);
                // Reset per row so pre-liquidation data from an earlier row cannot carry over;
                // idPreLiq stays 0 when none is found.
                Integer idPreLiq = 0;
                String dataPre = "";
                int id_regempenho = 0;
                java.sql.Date data_liquidacao;

                // An override date counts only with eight digits; a blank or half-typed
                // txtDataLiquida, for example one with four digits, falls back to the row's column
                // 1 date.
                if (txtDataLiquida.getText().replaceAll("[^0-9]", "").length() < 8) {
                    data_liquidacao = new java.sql.Date(Util.parseBrStrToDate(eddyModel.getValueAt(i, 1).toString()).getTime());
                } else {
                    data_liquidacao = new java.sql.Date(Util.parseBrStrToDate(txtDataLiquida.getText().toString()).getTime());
                }

                if (liquidar) {
                    int ano_of = Util.extrairInteiro(eddyModel.getValueAt(i, 5));
                    String tipo_despesa;
                    String tipo_sub;
                    // Quoted forms, because both are spliced into SQL: tipo_despesa into the
                    // commitment lookup and tipo_sub into the filter nEmpenho builds.
                    if (ano_of < Global.exercicio) {
                        tipo_despesa = "'EMR'";
                        tipo_sub = "'SER'";
                    } else {
                        tipo_despesa = "'EMO'";
                        tipo_sub = "'SEO'";
                    }

                    // The document date from column 9 becomes DT_EMISSAO of the liquidation.
                    Date dataNota = new java.sql.Date(Util.parseBrStrToDate(eddyModel.getValueAt(i, 9).toString()).getTime());

                    // Read from the hidden model column 8; gravarComoLiquidado marks this movement
                    // after the liquidation insert.
                    int id_movimento = Util.extrairInteiro(eddyModel.getValueAt(i, 8));
                    // Looks up the head commitment (NUMERO 0) of the row's type for this purchase
                    // order, organ and order year; only the first row returned is used.
                    ResultSet rs = c.createEddyStatement().executeQuery(sql_select + " where E.NUMERO = 0 and E.TIPO_DESPESA = " + tipo_despesa + " and E.ID_COMPRA = " + Util.extrairStr(eddyModel.getValueAt(i, 4))
                            + " and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and E.ID_EXERCICIO = " + ano_of);
                    if (rs.next()) {

                        // The cast to String relies on column 7 holding the formatted text stored
                        // by preencherTabela.
                        double valor_entrada = Util.parseBrStrToDouble((String) eddyModel.getValueAt(i, 7));
                        int id_emp = rs.getInt(4);        
                        id_regempenho = rs.getInt(1);
                        // Must be set before getLiquidada, which reads it to choose its type set.
                        isResto = tipo_despesa.equals("'EMR'");
                        // Sums every liquidation of this commitment number across its head and sub
                        // rows within the chosen type set.
                        double vl_liquidacao = getLiquidada(id_emp, ano_of);        
                        // Remaining balance: for example, a combined value of 1000.00 with 400.00
                        // already liquidated leaves 600.00.
                        double vl_saldo = rs.getDouble(5) - vl_liquidacao;

                        // Skipping with continue writes nothing for this row and does not count
                        // it.
                        if (valor_entrada <= 0) {
                            progress.setVisible(false);
                            Util.mensagemAlerta("Valor total zerado ou negativo. Empenho: " + rs.getString(4) + " O.F.: " + Util.extrairStr(eddyModel.getValueAt(i, 4)));
                            progress.setVisible(true);
                            continue;
                        }
                        // The balance is compared after truncarValor to two places, so a leftover
                        // below one cent counts as none.
                        if (Util.truncarValor(vl_saldo, 2) <= 0.00) {
                            progress.setVisible(false);
                            Util.mensagemAlerta("Não há saldo para liquidação. Empenho: " + rs.getString(4) + " O.F.: " + Util.extrairStr(eddyModel.getValueAt(i, 4)));
                            progress.setVisible(true);
                            continue;
                        }

                        // Computed on c before the year check; calcularVencimento runs its term
                        // lookup on the same connection.
                        Date vencto = calcularVencimento(lstIdPrazo.get(i), c);
                        // A liquidation date outside the current exercise ends the whole run
                        // rather than skipping the row; rows already committed stay, and the grid
                        // is not reloaded.
                        if (Util.getAno(data_liquidacao) != Global.exercicio) {
                            progress.setVisible(false);
                            Util.mensagemAlerta("A data da liquidação deve ser obrigatóriamente em " + Global.exercicio + "\n"
                                    + "Data informada: " + Util.parseSqlToBrDate(data_liquidacao));
                            progress.setVisible(true);
                            return;
                        }
                        // A checagem da data deve ser do vencimento, não da liquidação
                        if (vencto.getTime() < rs.getDate("DATA").getTime()) {
                            progress.setVisible(false);
                            Util.mensagemAlerta("Vencimento está menor do que a data do empenho: " + rs.getString(4) + " O.F.: " + Util.extrairStr(eddyModel.getValueAt(i, 4)));
                            progress.setVisible(true);
                            continue;
                        }

                        // Storeroom id used by getHistorico to find this entry's items.
                        String id_estoque = ((CampoValor) txtEstoque.getSelectedItem()).getId();
                        // A blank document ends the whole run with the progress dialog still
                        // showing; the finally block disposes it.
                        if (Util.extrairStr(eddyModel.getValueAt(i, 2)).trim().isEmpty()) {
                            Util.mensagemAlerta("Não foi informado o número de documento para a liquidação do empenho,"
                                    + "\nfavor solicitar o preenchimento pelo responsável no sistema de almoxarifado."
                                    + "\nEmpenho: " + rs.getString(4) + " O.F.: " + Util.extrairStr(eddyModel.getValueAt(i, 4)));
                            return;
                        }
                        // The history lists the entry's items; when getHistorico finds none, it
                        // returns an empty text and the head commitment's HISTORICO is used
                        // instead.
                        String historico = getHistorico(id_estoque, rs.getInt("ID_FORNECEDOR"), Util.extrairStr(eddyModel.getValueAt(i, 2)));
                        if (historico.length() == 0) {
                            historico = rs.getString("HISTORICO");
                        }

                        // Both sides get 0.005 added before truncarValor to two places, so the
                        // comparison acts like rounding to cents. An entry of 100.004 becomes
                        // 100.00 and a balance of 99.996 becomes 100.00, so such a row is not
                        // blocked.
                        if (Util.truncarValor(valor_entrada+0.005, 2) > Util.truncarValor(vl_saldo+0.005,2)) {
                            progress.setVisible(false);
                            Util.mensagemAlerta("Não há saldo para sub-empenhar. Empenho: " + rs.getString(4) + " O.F.: " + Util.extrairStr(eddyModel.getValueAt(i, 4)) + "\nValor Entrada:"
                                    + Util.parseSqlToBrFloat(valor_entrada) + " Saldo: " + Util.parseSqlToBrFloat(vl_saldo));
                            progress.setVisible(true);
                            continue;
                        }

                        // A sub-commitment is created when the entry is below the combined
                        // commitment value, or equal to it while existeSub finds a sub-commitment
                        // dated in this exercise. Example: a 1000.00 commitment and a 250.00 entry
                        // give a 250.00 sub-commitment that the liquidation then points at. An
                        // entry equal to a commitment with no such sub-commitment is liquidated on
                        // the head row itself.
                        if ((Util.truncarValor(valor_entrada, 2) < Util.truncarValor(rs.getDouble(5), 2)) || (Util.truncarValor(valor_entrada, 2) == Util.truncarValor(rs.getDouble(5), 2) && existeSub(rs.getInt("ID_EMPENHO"), ano_of, c))) {
                            PreparedStatement ps_sub = c.prepareStatement(sql_insert_sub);

                            ps_sub.setInt(1, rs.getInt("ID_EMPENHO"));
                            // Earlier-year orders get type SER with ID_EXTRA 1 and TIPO_FICHA E;
                            // current-year orders get SEO with both left null.
                            if (ano_of < Global.exercicio) {
                                ps_sub.setString(2, "SER");
                                ps_sub.setInt(27, 1);
                                ps_sub.setString(28, "E");
                            } else {
                                ps_sub.setString(2, "SEO");
                                ps_sub.setObject(27, null);
                                ps_sub.setString(28, null);
                            }
                            // Numbered before the insert from the rows already stored; nEmpenho
                            // builds the filter each type uses.
                            int numero = nEmpenho(rs.getInt("ID_EMPENHO"), tipo_sub, rs.getInt("ID_EXERCICIO"));
                            ps_sub.setInt(3, numero);
                            System.out.println(rs.getInt("ID_EMPENHO") + " "+ numero +  historico +  "\n");
                            ps_sub.setInt(4, rs.getInt("ID_EXERCICIO"));
                            ps_sub.setString(5, rs.getString("ID_ORGAO"));
                            // The sub-commitment is dated with the liquidation date and falls due
                            // on vencto.
                            ps_sub.setDate(6, data_liquidacao);
                            ps_sub.setString(7, rs.getString("ID_MODALIDADE"));
                            ps_sub.setInt(8, rs.getInt("ID_SUBELEMENTO"));
                            ps_sub.setInt(9, rs.getInt("ID_FICHA"));
                            ps_sub.setInt(10, rs.getInt("ID_COMPRA"));
                            ps_sub.setInt(11, rs.getInt("ID_FORNECEDOR"));
                            ps_sub.setString(12, rs.getString("ID_META"));
                            ps_sub.setString(13, rs.getString("ID_CONTRATO"));
                            ps_sub.setString(14, historico);
                            ps_sub.setString(15, rs.getString("ID_LICITACAO"));
                            ps_sub.setString(16, rs.getString("ID_PROCESSO"));
                            ps_sub.setString(17, rs.getString("TIPO_EMPENHO"));
                            ps_sub.setDate(18, vencto);
                            // Sub-empenho deve ser sempre igual à quantidade de entrada no estoque
                            ps_sub.setDouble(19, valor_entrada);
                            ps_sub.setDouble(20, valor_entrada);
                            ps_sub.setString(21, rs.getString("ID_CONVENIO"));
                            ps_sub.setString(22, Global.Usuario.login);
                            // IMPRESSO starts as N, which is what the Atualizar como impresso link
                            // later switches to S for this operator.
                            ps_sub.setString(23, "N");
                            ps_sub.setString(24, rs.getString("ADIANTAMENTO"));
                            ps_sub.setString(25, rs.getString("REFORCO"));
                            ps_sub.setString(26, Util.extrairStr(eddyModel.getValueAt(i, 2)));
                            ps_sub.executeUpdate();

                            // The database assigns the key of the new sub-commitment, so it is
                            // read back on this transaction, which alone sees the row yet, and the
                            // liquidation below links to it. The type is passed without its quotes.
                            id_regempenho = Funcao.obterChaveEmpenho(c, rs.getInt("ID_EMPENHO"), rs.getInt("ID_EXERCICIO"), Global.Orgao.id, tipo_sub.replace("'", ""), numero);
                            System.out.println("Gerou sub-empenho: " + rs.getInt("ID_EMPENHO") + " OF " + rs.getInt("ID_COMPRA"));
                        }
                        // Checks liquidations on the head commitment only. When any exist, the row
                        // is reported as already liquidated, and the commit in that branch also
                        // keeps any sub-commitment inserted above for this row.
                        if (!possuiLiquidacao(rs.getInt(1), c)) {
                            // Cleared per row so a value from an earlier row's patrimony dialog is
                            // not written into this liquidation.
                            id_patrimonio = "";
                            // The modal dialog blocks here until closed. It is shown only when
                            // isPatrimonio matches the sub-element's expense code, and progress
                            // stays hidden until the end of the row.
                            if (isPatrimonio(c, rs.getInt("ID_SUBELEMENTO"), rs.getInt("ID_EXERCICIO"))) {
                                progress.setVisible(false);
                                DlgPatrimonio dlg = new DlgPatrimonio(acesso, rs.getString("ID_EMPENHO"));
                                dlg.setModal(true);
                                dlg.setVisible(true);
                            }

                            // When the user declines to continue with an expired contract, the
                            // whole run stops at this point. Earlier rows in the loop are already
                            // committed. The current row's sub-commitment, if one was inserted,
                            // stays uncommitted until the connection is closed. The check runs
                            // outside this transaction, which a new sub-commitment has not left
                            // yet, so it reads the contract from the commitment row of the select,
                            // whose contract the sub-commitment copies.
                            if (verificaDataContrato(rs.getInt(1), Util.extrairDate(eddyModel.getValueAt(i, 9)))) {
                                return;
                            }

                            // Prepared on c, so it commits together with the sub-commitment and
                            // the movement update.
                            PreparedStatement ps = c.prepareStatement(sql_insert);
                            ps.setInt(1, id_regempenho);
                            ps.setString(2, "N");
                            ps.setDate(3, data_liquidacao);
                            ps.setString(4, Util.extrairStr(eddyModel.getValueAt(i, 2)));
                            ps.setString(5, historico);
                            ps.setDouble(6, valor_entrada);
                            ps.setDate(7, vencto);
                            ps.setString(8, Global.Usuario.login);
                            ps.setString(9, "N");
                            ps.setString(10, id_patrimonio);
                            ps.setString(11, "N");
                            ps.setDate(13, dataNota);
                            // Earlier-year rows get a fixed plan account for the exercise, with a
                            // different code before 2013. Current-year rows before 2013 map the
                            // expense code through sugerirAplicacao, and from 2013 they take the
                            // expense's contra account.
                            int id_aplicacao;
                            if (ano_of < Global.exercicio) {
                                if (Global.exercicio < 2013) {
                                    id_aplicacao = Funcao.getIdPlanoConta(c, "212160203", Global.exercicio);
                                } else {
                                    id_aplicacao = Funcao.getIdPlanoConta(c, "218919903", Global.exercicio);
                                }
                            } else {
                                if (Global.exercicio < 2013) {
                                    id_aplicacao = sugerirAplicacao(rs.getString(3), c);
                                } else {
                                    // This runs on the connection c used by the rest of the row.
                                    id_aplicacao = sugerirAplicacao2013(c, rs.getString(3));
                                }
                            }
                            ps.setInt(12, id_aplicacao);
                            // Other databases name ID_LIQUIDACAO as parameter 14 and take its
                            // value from GEN_LIQUIDACAO.
                            if (!acesso.isSqlServer()) {
                                ps.setInt(14, Acesso.generator(c, "GEN_LIQUIDACAO"));
                            }
                            ps.executeUpdate();
                            // Marks the stock movement on the same connection. gravarComoLiquidado
                            // swallows its own errors, so a failed mark does not stop the
                            // liquidation from committing.
                            gravarComoLiquidado(id_movimento, c);

                            // Runs only for a positive id_regempenho; when
                            // verificaExistenciaPreliquidacao returns a non-zero id, that id and
                            // its date are kept for the updates after the commit.
                            if (id_regempenho > 0) {
                                Object[] dadosPreLiq = Funcao.verificaExistenciaPreliquidacao(acesso, data_liquidacao, valor_entrada, rs.getInt("ID_EMPENHO"), rs.getInt("ID_EXERCICIO"), Global.Orgao.id, "liquidacao");

                                if (dadosPreLiq != null && Util.extrairInteiro(dadosPreLiq[0]) != 0) {
                                    idPreLiq = Util.extrairInteiro(dadosPreLiq[0]);
                                    dataPre = String.valueOf(dadosPreLiq[1]) != null ? String.valueOf(dadosPreLiq[1]) : "";
                                }
                            }

                        } else {
                            // The head commitment already has liquidations: the row is reported
                            // and committed but not counted in qtdLiq.
                            progress.setVisible(false);
                            Util.mensagemAlerta("Empenho já está liquidado " + rs.getString(4) + " O.F. " + Util.extrairStr(eddyModel.getValueAt(i, 4)));
                            progress.setVisible(true);
                            c.commit();
                            continue;
                        }
                    } else {
                        // No head commitment exists for this order; after the alert, the row still
                        // falls through to the commit block with id_regempenho 0 and is counted.
                        progress.setVisible(false);
                        Util.mensagemAlerta("Não foi encontrado empenho para a O.F. " + Util.extrairStr(eddyModel.getValueAt(i, 4)));
                        progress.setVisible(true);
                    }

                    // This block runs for every checked row that reaches this point, including
                    // rows that only showed a "not found" alert. Rows
                    // skipped by continue or return never get here.
                    qtdLiq++;
                    // Commits this row's sub-commitment, liquidation and movement mark before the
                    // pre-liquidation steps below, so failures in those steps cannot undo them.
                    c.commit();
                    int id_liquidacao = 0;
                    // Finds the liquidation of this commitment row to pass to
                    // atualizaPreliquidacao. When several exist, the first returned is taken; with
                    // none, id_liquidacao stays 0. Query errors are logged and do not stop the
                    // row.
                    String sqlIDLiquidacao = "SELECT L.ID_LIQUIDACAO \n"
                            + "FROM CONTABIL_LIQUIDACAO L\n"
                            + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                            + "WHERE E.ID_REGEMPENHO = " + id_regempenho;
                    try {
                        ResultSet res = c.createEddyStatement().executeQuery(sqlIDLiquidacao);
                        if (res.next()) {
                            id_liquidacao = res.getInt(1);
                        }
                    } catch (SQLException ex) {
                        Logger.getLogger(LiquidacaoEstoque.class.getName()).log(Level.SEVERE, null, ex);
                    }

                    progress.setVisible(false);
                    // The entry date from txtData, not the liquidation date, is what goes to
                    // atualizaPreliquidacao and into DT_INCLUSAO below.
                    java.util.Date data = Util.parseBrStrToDate(txtData.getText());

                    Funcao.atualizaPreliquidacao(acesso, Util.extrairInteiro(idPreLiq), id_regempenho, data, dataPre, id_liquidacao, "LE_");

                    // Runs through acesso after the commit, so it is not part of transaction c;
                    // idPreLiq is 0 when no pre-liquidation was found. A failure is shown and the
                    // loop goes on.
                    String sqlUPSubEmp = "UPDATE CONTABIL_EMPENHO SET ID_PRELIQUIDACAO = " + idPreLiq + ", DT_INCLUSAO = " + Util.parseSqlDate(txtData.getText()) + "\n"
                            + "WHERE ID_REGEMPENHO = " + id_regempenho;

                    if (!acesso.executarSQL(sqlUPSubEmp)) {
                        Util.erro("Falha ao atualizar sub-empenho com o número da pré-liquidação.", acesso.getUltimaMensagem());
                    }

                    // Same link on the liquidation side; it touches every liquidation of this
                    // commitment row.
                    String sqlUPLiquidacao = "UPDATE CONTABIL_LIQUIDACAO SET ID_PRELIQUIDACAO = " + idPreLiq + ", DT_INCLUSAO = " + Util.parseSqlDate(txtData.getText()) + "\n"
                            + "WHERE ID_REGEMPENHO = " + id_regempenho;

                    if (!acesso.executarSQL(sqlUPLiquidacao)) {
                        Util.erro("Falha ao atualizar liquidação com o número da pré-liquidação.", acesso.getUltimaMensagem());
                    }
                }
                progress.setVisible(true);
            }
            progress.dispose();
            if (qtdLiq > 0) {
                Util.mensagemInformacao("Liquidação concluída!");
            }
        } catch (Exception ex) {
            // Rolls back only what the current row had not committed; earlier rows stay. The error
            // dialog then ends the run, and the grid is reloaded after finally.
            try {
                c.rollback();
            } catch (SQLException ex2) {
                ex2.printStackTrace();
            }
            Util.erro("Falha ao liquidar.", ex);
        } finally {
            // Runs on every exit, including the early returns, so the dialog is disposed and the
            // transaction connection closed even when the grid is not reloaded.
            progress.dispose();
            try {
                c.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        // Reached after a full pass or a caught exception; reloading drops the rows now marked as
        // liquidated.
        preencherTabela();
    }

    /**
     * Returns the ID_REGPLANO of the contra account set on the expense with this ID_DESPESA in the
     * current exercise, or 0 when no joined row exists. SQL errors become RuntimeException, which
     * liquidar's catch turns into a rollback of the current row. The printed substring throws when
     * the code has fewer than six characters.
     */
    private int sugerirAplicacao2013(EddyConnection transacao, String id_subelemento) {
        System.out.println(id_subelemento.substring(0, 6));
        int id_contrapartida = 0;
        String sql = "SELECT p.ID_REGPLANO FROM CONTABIL_DESPESA D\n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = d.ID_CONTRAPARTIDA\n"
                + "WHERE d.ID_EXERCICIO = " + Global.exercicio + " and D.ID_DESPESA = " + Util.quotarStr(id_subelemento);
        ResultSet qry = null;
        try {
            qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                id_contrapartida = qry.getInt(1);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                qry.getStatement().close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

        }
        return id_contrapartida;
    }

    /**
     * Builds the liquidation history from the items of the matching entry movement, selected by
     * storeroom, the txtData entry date, supplier and document. Each item is written as quantity,
     * unit and name, joined by semicolons, with dots in names turned into commas; 10 of a CX item
     * named Papel 1.5 gives 10 CX Papel 1,5. Uses its own connection, closed in finally, and wraps
     * any error in RuntimeException.
     */
    public String getHistorico(String id_estoque, int id_fornecedor, String documento) {
        StringBuilder historico = new StringBuilder();
        EddyConnection conexao = null;
        try {
            EddyStatement stmt;
            conexao = acesso.novaConexao();
            stmt = conexao.createEddyStatement();

            String sql = "select es.NOME as DESCRICAO, ei.QUANTIDADE, es.UNIDADE\n"
                    + "from ESTOQUE_MOVIMENTO E \n"
                    + "left join ESTOQUE_MOVIMENTO_ITEM EI on E.ID_MOVIMENTO = EI.ID_MOVIMENTO \n"
                    + "left join FORNECEDOR F on F.ID_FORNECEDOR = E.ID_FORNECEDOR and F.ID_ORGAO = E.ID_ORGAO \n"
                    + "left join ESTOQUE_MATERIAL es on es.ID_MATERIAL = ei.ID_MATERIAL\n"
                    + "where E.ID_ESTOQUE = " + id_estoque + " and E.DATA = " + Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd()) + "\n"
                    + "and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and E.ID_FORNECEDOR = " + id_fornecedor + "\n"
                    + "and E.DOCUMENTO = " + Util.quotarStr(documento) + "\n"
                    + "and E.ENTRADA = 'S' and (es.Nome is not null OR EI.QUANTIDADE IS NOT NULL OR ES.UNIDADE IS NOT NULL)";

            ResultSet qry = stmt.executeQuery(sql);
            while (qry.next()) {
                historico.append(qry.getString(2)).append(" ").append(qry.getString(3).trim()).append(" ").append(qry.getString(1).replaceAll("\\.", ",")).append("; ");
            }

            // remove o último separador "; "
            if (historico.length() >= 2) {
                historico.delete(historico.length() - 2, historico.length());
            }

            // Texts over 900 characters keep the first 900 and get a 24-character suffix, so the
            // result can reach 924 characters.
            if (historico.length() > 900) {
                historico.delete(900, historico.length());
                historico.append("...\nContinua no anexo...");
            }

            stmt.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (conexao != null) {
                try {
                    conexao.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        System.out.println(historico.toString());
        return historico.toString();
    }

    /**
     * Sums VALOR of all liquidations on any row of this commitment in the given exercise and organ
     * whose type is in the set chosen by isResto, so callers must set isResto first. The result
     * goes through extrairDouble, including when no liquidation exists and the sum is null.
     */
    public double getLiquidada(int idEmpenho, int exercicioId) {
        String tipos = "'EMO', 'EOA', 'SEO', 'SOA'";
        if (isResto) {
            tipos = "'EMR', 'SER',  'ERA', 'SRA'";
        }
        String sql = "SELECT SUM(L.VALOR) \n"
                + "from CONTABIL_LIQUIDACAO L \n"
                + "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
                + "where E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and E.ID_EXERCICIO = " + exercicioId + "\n"
                + "and E.ID_EMPENHO = " + idEmpenho + "\n"
                + "and E.TIPO_DESPESA IN (" + tipos + ") ";

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Builds the filter passed to gerarChave for the NUMERO of a new sub-commitment of commitment
     * id. For SEO, the filter is the current exercise and that type. For SER, it is the given
     * exercise and either SER alone or SEO and SER together, depending on Global.numSubResto.
     */
    private int nEmpenho(int id, String tipo, int exercicio) {
        String where_sql;
        String where_ano = "1 = 1";
        // Compared with its quotes because callers pass the SQL form.
        if (!tipo.equals("'SER'")) {
            where_ano = "ID_EXERCICIO = " + Global.exercicio;
            where_sql = "\nAND TIPO_DESPESA = " + tipo;
        } else {
            if (Global.numSubResto) {
                where_ano = "ID_EXERCICIO = " + exercicio;
                where_sql = "\nAND TIPO_DESPESA IN ('SEO', 'SER') ";
            } else {
                where_ano = "ID_EXERCICIO = " + exercicio;
                where_sql = "\nAND TIPO_DESPESA IN ('SER') ";
            }
        }

        return acesso.gerarChave("CONTABIL_EMPENHO", "NUMERO", where_ano + " AND ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id) + where_sql + "\nAND ID_EMPENHO = " + id);
    }

    /**
     * Counts rows of this commitment with a non-zero NUMERO, of any type, in the given exercise
     * whose DATA falls in the current exercise year; any count above zero returns true. Runs on c,
     * so it also sees rows that transaction has not yet committed.
     */
    private boolean existeSub(int id, int exercicio, EddyConnection c) throws SQLException {
        String sql = "select count(*) \n"
                + "from CONTABIL_EMPENHO E \n"
                + "where E.NUMERO <> 0 and E.ID_EMPENHO = " + id + "\n"
                + "and E.ID_EXERCICIO = " + exercicio + "\n"
                + "and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and extract(year from E.DATA) = " + Global.exercicio;
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        rs.next();
        int qtde = rs.getInt(1);
        rs.getStatement().close();
        return qtde != 0;
    }

    /**
     * Sums liquidations linked to row id only when that row is a head commitment (NUMERO 0); a
     * positive sum means the head was already liquidated. getInt reads a null sum as 0 under JDBC,
     * which returns false.
     */
    private boolean possuiLiquidacao(int id, EddyConnection c) throws SQLException {
        String sql = "select sum(l.valor) \n"
                + "from CONTABIL_LIQUIDACAO L \n"
                + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
                + "where E.NUMERO = 0 and L.ID_REGEMPENHO = " + id;
        ResultSet rs = c.createEddyStatement().executeQuery(sql);        
        rs.next();
        int qtde = rs.getInt(1);
        rs.getStatement().close();
        return qtde > 0;
    }

    /**
     * Due date for a row: a null term id, or a term whose interval is null or À vista, gives
     * txtVenctoVista. Mês adds INTERVALO_QTD months to the entry date, Dia (corrido) adds calendar
     * days, Dia útil adds weekdays through addDiasUteis, and any other interval text also falls
     * back to txtVenctoVista.
     */
    private java.sql.Date calcularVencimento(Integer id_prazo, EddyConnection c) throws SQLException {
        if (id_prazo == null) {
            return new java.sql.Date(Util.parseBrStrToDate(txtVenctoVista.getText()).getTime());
        } else {

            String sql = "select INTERVALO, INTERVALO_QTD from CONTABIL_CONTRATO_PRAZO where ID_PRAZO = " + id_prazo + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            try {
                rs.next();
                String intervalo = rs.getString(1);
                if (intervalo == null || intervalo.equals("À vista")) {
                    return new java.sql.Date(Util.parseBrStrToDate(txtVenctoVista.getText()).getTime());
                } else {
                    int qtd = rs.getInt(2);
                    GregorianCalendar gc = new GregorianCalendar();
                    // Term-based due dates count from the txtData entry date, not from the
                    // liquidation date.
                    gc.setTime(Util.parseBrStrToDate(txtData.getText()));
                    if (intervalo.equals("Mês")) {
                        // GregorianCalendar clamps the day, so day 31 plus one month lands on the
                        // last day of a 30-day month.
                        gc.add(Calendar.MONTH, qtd);
                        return new java.sql.Date(gc.getTimeInMillis());
                    } else if (intervalo.equals("Dia (corrido)")) {
                        gc.add(Calendar.DATE, qtd);
                        return new java.sql.Date(gc.getTimeInMillis());
                    } else if (intervalo.equals("Dia útil")) {
                        return new java.sql.Date(addDiasUteis(gc.getTime(), qtd).getTime());
                    }
                }
            } finally {
                // The statement is closed on every path, including the early returns above.
                rs.getStatement().close();
            }
            // Reached only for an interval text that none of the three branches matches.
            return new java.sql.Date(Util.parseBrStrToDate(txtVenctoVista.getText()).getTime());
        }
    }

    /**
     * Advances one day at a time and counts only Monday to Friday; the base day itself is not
     * counted, so Friday plus 1 gives the next Monday and Friday plus 3 the next Wednesday. Zero
     * or negative counts return the base unchanged. Only weekends are skipped.
     */
    private static java.util.Date addDiasUteis(java.util.Date base, int diasUteis) {
        GregorianCalendar gc1 = new GregorianCalendar();
        gc1.setTime(base);
        while (diasUteis > 0) {
            gc1.add(Calendar.DATE, 1);
            if (gc1.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY && gc1.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
                diasUteis--;
            }

        }
        return gc1.getTime();
    }

    /**
     * Sets LIQUIDACAO to S on the movement within transaction c, so it commits with the row's
     * liquidation. Exceptions are printed and swallowed; despite the throws clause, no
     * SQLException leaves this method.
     */
    private void gravarComoLiquidado(int id, EddyConnection c) throws SQLException {
        try {
            String sql = "update ESTOQUE_MOVIMENTO set LIQUIDACAO = 'S' \n"
                    + "where ID_MOVIMENTO = " + id;
            EddyStatement s = c.createEddyStatement();
            s.executeUpdate(sql);
            s.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true when the subelement's ID_DESPESA, looked up at level 6 (level 5 before the 2013
     * exercise), has 52 as its fifth and sixth characters. A missing row, or an SQL error that is
     * only printed, gives false. A code shorter than six characters throws
     * StringIndexOutOfBoundsException, which is not caught here.
     */
    private boolean isPatrimonio(EddyConnection c, int id, int exercicio) {
        boolean out = false;
        try {
            Statement stm = c.createEddyStatement();
            StringBuilder sql = new StringBuilder();
            String where_nivel = "NIVEL = 6";
            if (Global.exercicio < 2013) {
                where_nivel = "NIVEL = 5";
            }
            sql.append("select ID_DESPESA \n");
            sql.append("from CONTABIL_DESPESA\n");
            sql.append("where ID_EXERCICIO = ").append(exercicio).append(" and ").append(where_nivel).append(" and ID_REGDESPESA = ").append(Util.quotarStr(id));
            ResultSet rs = stm.executeQuery(sql.toString());
            if (rs.next()) {
                if (rs.getString(1).substring(4, 6).equals("52")) {
                    out = true;
                }
            }

            rs.close();
            stm.close();

        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return out;
    }

    /**
     * Maps the expense code of ID_DESPESA to a plan account number by checking its first six or
     * eight characters against the lists below, with the first matching branch winning. It then
     * returns that account's ID_REGPLANO at level 6 in the current exercise. When no account row
     * is found, it alerts with the code and returns 0; SQL errors are printed and also give 0.
     */
    private int sugerirAplicacao(String id_subelemento, EddyConnection c) {
        String resultado = "";
        // implementar se faz parte do capital social e incorporável ou não
        if (id_subelemento.substring(0, 6).equals("319001") || id_subelemento.substring(0, 6).equals("319003") || id_subelemento.substring(0, 6).equals("319004")
                || id_subelemento.substring(0, 6).equals("319009") || id_subelemento.substring(0, 6).equals("319011") || id_subelemento.substring(0, 6).equals("319016")
                || id_subelemento.substring(0, 6).equals("319092") || id_subelemento.substring(0, 6).equals("319094") || id_subelemento.substring(0, 6).equals("319016")
                || id_subelemento.substring(0, 6).equals("449004") || id_subelemento.substring(0, 6).equals("449014") || id_subelemento.substring(0, 6).equals("319008")) {
            // Checked in order inside the first group; the final else gives the group's default
            // account.
            if (id_subelemento.substring(0, 8).equals("31901160")) {
                resultado = "212120101";
            } else if (id_subelemento.substring(0, 6).equals("319008")) {
                resultado = "212120102";
            } else if (id_subelemento.substring(0, 6).equals("333093")) {
                resultado = "212250000";
            } else if  (id_subelemento.substring(0, 6).equals("334901")) {
                resultado = "212120102";
            } else {
                resultado = "212120102";
            }
        } else if (id_subelemento.substring(0, 6).equals("319034")) {
            resultado = "212110100";
        } else if (id_subelemento.substring(0, 8).equals("31909101") || id_subelemento.substring(0, 8).equals("31909106")) {
            resultado = "212170201";
        } else if (id_subelemento.substring(0, 8).equals("31909123") || id_subelemento.substring(0, 8).equals("31909136")) {
            resultado = "212170201";
        } else if (id_subelemento.substring(0, 8).equals("31901301")) {
            resultado = "212130300";
        } else if (id_subelemento.substring(0, 8).equals("31901302")) {
            resultado = "212130100";
        } else if (id_subelemento.substring(0, 8).equals("31901311")) {
            resultado = "212130300";
        } else if (id_subelemento.substring(0, 8).equals("33904712")) {
            resultado = "212150900";
        } else if (id_subelemento.substring(0, 8).equals("33904718")) {
            resultado = "212130200";
        } else if (id_subelemento.substring(0, 8).equals("33904799")) {
            resultado = "212159900";
        } else if (id_subelemento.substring(0, 8).equals("32902101")
                || id_subelemento.substring(0, 8).equals("32902103")
                || id_subelemento.substring(0, 8).equals("33909103")
                || id_subelemento.substring(0, 8).equals("33909104")
                || id_subelemento.substring(0, 8).equals("33909105")
                || id_subelemento.substring(0, 8).equals("33909199")
                || id_subelemento.substring(0, 8).equals("32902199")
                || id_subelemento.substring(0, 6).equals("329022")
                || id_subelemento.substring(0, 6).equals("329023")
                || id_subelemento.substring(0, 6).equals("329024")
                || id_subelemento.substring(0, 6).equals("329025")
                || id_subelemento.substring(0, 6).equals("339031")
                || id_subelemento.substring(0, 6).equals("339048")
                || id_subelemento.substring(0, 6).equals("339049")
                || id_subelemento.substring(0, 6).equals("339092")
                || id_subelemento.substring(0, 6).equals("339093")
                || id_subelemento.substring(0, 6).equals("449025")
                || id_subelemento.substring(0, 6).equals("449020")
                || id_subelemento.substring(0, 6).equals("449061")
                || id_subelemento.substring(0, 6).equals("449003")
                || id_subelemento.substring(0, 6).equals("319067")
                || id_subelemento.substring(0, 6).equals("459193")
                || id_subelemento.substring(0, 6).equals("469074")) {
            resultado = "212199900";
        } else if (id_subelemento.substring(0, 8).equals("32909204")
                || id_subelemento.substring(0, 6).equals("459067")) {
            resultado = "212210100";
        } else if (id_subelemento.substring(0, 6).equals("339014")
                || id_subelemento.substring(0, 6).equals("459066")) {
            resultado = "212199900";
        } else if (id_subelemento.substring(0, 6).equals("332041")
                || id_subelemento.substring(0, 6).equals("339041")
                || id_subelemento.substring(0, 6).equals("333041")
                || id_subelemento.substring(0, 6).equals("449041")
                || id_subelemento.substring(0, 6).equals("442041")
                || id_subelemento.substring(0, 6).equals("443041")) {
            resultado = "212199900";
        } else if (id_subelemento.substring(0, 8).equals("46907101")
                || id_subelemento.substring(0, 6).equals("469072")
                || id_subelemento.substring(0, 6).equals("469075")
                || id_subelemento.substring(0, 6).equals("339018")) {
            resultado = "212219900";
            // implementar a regra do capital social
        } else if (id_subelemento.substring(0, 6).equals("339030")
                || id_subelemento.substring(0, 6).equals("339032")
                || id_subelemento.substring(0, 6).equals("339033")
                || id_subelemento.substring(0, 6).equals("339035")
                || id_subelemento.substring(0, 6).equals("339036")
                || id_subelemento.substring(0, 6).equals("339037")
                || id_subelemento.substring(0, 6).equals("339038")
                || id_subelemento.substring(0, 6).equals("339039")
                || id_subelemento.substring(0, 6).equals("449030")
                || id_subelemento.substring(0, 6).equals("449033")
                || id_subelemento.substring(0, 6).equals("449035")
                || id_subelemento.substring(0, 6).equals("449036")
                || id_subelemento.substring(0, 6).equals("449037")
                || id_subelemento.substring(0, 6).equals("449051")
                || id_subelemento.substring(0, 6).equals("449052")
                || id_subelemento.substring(0, 6).equals("459061")
                || id_subelemento.substring(0, 6).equals("459062")
                || id_subelemento.substring(0, 6).equals("459064")
                || id_subelemento.substring(0, 6).equals("459065")
                || id_subelemento.substring(0, 6).equals("339046")) {
            resultado = "212110100";
        } else if (id_subelemento.substring(0, 6).equals("339130")
                || id_subelemento.substring(0, 6).equals("339132")
                || id_subelemento.substring(0, 6).equals("339133")
                || id_subelemento.substring(0, 6).equals("339135")
                || id_subelemento.substring(0, 6).equals("339136")
                || id_subelemento.substring(0, 6).equals("339137")
                || id_subelemento.substring(0, 6).equals("339138")
                || id_subelemento.substring(0, 6).equals("339139")
                || id_subelemento.substring(0, 6).equals("449130")
                || id_subelemento.substring(0, 6).equals("449133")
                || id_subelemento.substring(0, 6).equals("449135")
                || id_subelemento.substring(0, 6).equals("449136")
                || id_subelemento.substring(0, 6).equals("449137")
                || id_subelemento.substring(0, 6).equals("449151")
                || id_subelemento.substring(0, 6).equals("449152")
                || id_subelemento.substring(0, 6).equals("459161")
                || id_subelemento.substring(0, 6).equals("459162")
                || id_subelemento.substring(0, 6).equals("459164")
                || id_subelemento.substring(0, 6).equals("459165")
                || id_subelemento.substring(0, 6).equals("339146")) {
            resultado = "212110100";
        } else if (id_subelemento.substring(0, 6).equals("335041")
                || id_subelemento.substring(0, 6).equals("339041")) {
            resultado = "212199900";
        } else if (id_subelemento.substring(0, 6).equals("445042")
                || id_subelemento.substring(0, 6).equals("335043")
                || id_subelemento.substring(0, 6).equals("339043")
                || id_subelemento.substring(0, 6).equals("335039")) {
            resultado = "212110300";
        } else if (id_subelemento.substring(0, 8).equals("31901341")) {
            resultado = "212131601";
        } else if (id_subelemento.substring(0, 8).equals("31901342")) {
            resultado = "212131602";
        } else if (id_subelemento.substring(0, 8).equals("31901343")) {
            resultado = "212131603";
        } else if (id_subelemento.substring(0, 8).equals("31901351")) {
            resultado = "212131611";
        } else if (id_subelemento.substring(0, 8).equals("31901352")) {
            resultado = "212131612";
        } else if (id_subelemento.substring(0, 8).equals("31901353")) {
            resultado = "212131613";
        } // implementar outras regras
        else if (id_subelemento.substring(0, 6).equals("339031")) {
            resultado = "212199900";
        } else if (id_subelemento.substring(0, 6).equals("339008")) {
            resultado = "212199900";
        } else if (id_subelemento.substring(0, 6).equals("445042")) {
            resultado = "212110300";
        }
        // Stays 0 when the lookup finds no account or fails.
        int out = 0;

        try {
            Statement stm = c.createEddyStatement();
            StringBuilder sql = new StringBuilder();
            sql.append("select ID_REGPLANO \n");
            sql.append("from CONTABIL_PLANO_CONTA\n");
            sql.append("where ID_EXERCICIO = ").append(Global.exercicio).append(" and NIVEL = 6 and ID_PLANO = ").append(Util.quotarStr(resultado));
            ResultSet rs = stm.executeQuery(sql.toString());
            if (rs.next()) {
                out = rs.getInt(1);
            } else {
                Util.mensagemAlerta("Plano de contas não localizado: " + resultado + " Conta de Despesa: " + id_subelemento);
            }

            rs.close();
            stm.close();

        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return out;
    }

    /**
     * Returns true only when the commitment row has a contract whose end date, taken from its
     * latest additive when one exists, falls before data_documento and the user answers no to
     * continuing. A commitment without a matching contract, a contract still valid at that time,
     * or a yes answer returns false.
     */
    public boolean verificaDataContrato(int id_regempenho, java.util.Date data_documento) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT C.DT_TERMINO, C.ID_CONTRATO, E.ID_EXERCICIO, E.ID_EMPENHO, E.ID_ORGAO\n");
        sql.append("FROM CONTABIL_EMPENHO E\n");
        sql.append("INNER JOIN CONTABIL_CONTRATO C ON C.ID_CONTRATO = E.ID_CONTRATO AND C.ID_ORGAO = E.ID_ORGAO\n");
        sql.append("WHERE E.ID_REGEMPENHO  = ").append(id_regempenho);
        java.util.Vector qry = acesso.getVector(sql.toString());
        if (qry.size() > 0) {
            // The contract id, passed through desmascarar with its mask, is the ID_PARENTE value
            // searched for additives and the number shown in the question.
            String contrato = Util.desmascarar("####/####-#", Util.extrairStr(((Object[]) qry.get(0))[1]));
            java.util.Date data = null;
            data = verificaAditivo(contrato, Util.extrairStr(((Object[]) qry.get(0))[4]));
            if (data == null) { // aditivo de contrato prevalece sobre o contrato original
                data = Util.extrairDate(((Object[]) qry.get(0))[0], acesso.getSgbd());
            }
            // The two times are compared strictly, so an end time equal to the document time is
            // not treated as expired.
            if (data.getTime() < data_documento.getTime()) {
                if (!Util.confirmado("Empenho '" + Util.extrairStr(((Object[]) qry.get(0))[3]) + "/" + Util.extrairStr(((Object[]) qry.get(0))[2])
                        + "' de contrato '" + contrato + "' Vencido  em '" + Util.parseSqlToBrDate(data) + "'\nQuer prosseguir com a liquidação? Se não contate a divisão de compras")) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Returns the latest DT_TERMINO among contracts of the organ whose ID_PARENTE is idContrato,
     * or null when none exists. The aggregate returns one row holding null even with no matches,
     * and the string check below turns that into a null result.
     */
    public java.util.Date verificaAditivo(String idContrato, String idOrgao) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT coalesce(MAX(A.DT_TERMINO), null)\n");
        sql.append("FROM CONTABIL_CONTRATO A\n");
        sql.append("WHERE A.ID_ORGAO = ").append(Util.quotarStr(idOrgao));
        sql.append("\nAND A.ID_PARENTE = ").append(Util.quotarStr(idContrato));
        java.util.Vector qry = acesso.getVector(sql.toString());
        if (qry.size() > 0) {
            if ((Util.extrairStr(((Object[]) qry.get(0))[0]) != null) && (!Util.extrairStr(((Object[]) qry.get(0))[0]).equals(""))) {
                java.util.Date data = null;
                data = Util.extrairDate(((Object[]) qry.get(0))[0], acesso.getSgbd());
                return data;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
    // The code below is internal to the NetBeans IDE
    // DO NOT modify code below from this point!

    private void initComponents() {
        // Generated layout: the body panel holds the filters and the grid, and the bottom panel
        // holds the action buttons and links. iniciarTabelaPrincipal later replaces the grid's
        // placeholder model.
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        scrlPrincipal = new JScrollPane();
        tblPrincipal = new JTable();
        jLabel4 = new JLabel();
        txtEstoque = new JComboBox<>();
        btnCancelar1 = new JButton();
        jLabel5 = new JLabel();
        txtData = new EddyFormattedTextField();
        jLabel6 = new JLabel();
        txtVenctoVista = new EddyFormattedTextField();
        labAjuda1 = new EddyLinkLabel();
        txtDataLiquida = new EddyFormattedTextField();
        jLabel7 = new JLabel();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnCancelar = new JButton();
        btnIncluir = new JButton();
        labListagem = new EddyLinkLabel();
        labImprimir = new EddyLinkLabel();
        labListagem1 = new EddyLinkLabel();
        labCotacao = new EddyLinkLabel();

        setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(250, 250, 250));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        // Placeholder model with no column names, replaced by eddyModel in iniciarTabelaPrincipal.
        tblPrincipal.setModel(new DefaultTableModel(
                new Object [][] {
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null}
                },
                new String [] {

                }
        ));
        scrlPrincipal.setViewportView(tblPrincipal);

        jLabel4.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel4.setText("Almoxarifado:");

        txtEstoque.setBackground(new Color(250, 250, 250));
        txtEstoque.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtEstoque.setName("ID_APLICACAO"); // NOI18N
        txtEstoque.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtEstoqueKeyPressed(evt);
            }
        });

        btnCancelar1.setBackground(new Color(250, 250, 250));
        btnCancelar1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnCancelar1.setIcon(new ImageIcon(((Object) this).getClass().getResource("/img/filtro_16.png"))); // NOI18N
        btnCancelar1.setMnemonic('i');
        btnCancelar1.setText("Filtrar");
        btnCancelar1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelar1ActionPerformed(evt);
            }
        });

        jLabel5.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel5.setText("Data Entrada:");

        txtData.setFont(new Font("Dialog", 1, 11)); // NOI18N
        // Masked like the other date fields; txtDataKeyReleased checks the unmasked length to
        // detect when only the day has been typed.
        txtData.setMask("##/##/####");
        txtData.setName("DATA"); // NOI18N
        txtData.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtDataFocusGained(evt);
            }
        });
        txtData.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDataKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtDataKeyReleased(evt);
            }
        });

        jLabel6.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel6.setText("Vencto à vista:");

        txtVenctoVista.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtVenctoVista.setMask("##/##/####");
        txtVenctoVista.setName("DATA"); // NOI18N
        txtVenctoVista.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtVenctoVistaFocusLost(evt);
            }
        });
        txtVenctoVista.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtVenctoVistaKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtVenctoVistaKeyReleased(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(((Object) this).getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labAjuda1.setName(""); // NOI18N
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        txtDataLiquida.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtDataLiquida.setMask("##/##/####");
        txtDataLiquida.setName("DATA_LIQUIDA"); // NOI18N
        txtDataLiquida.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtDataLiquidaFocusLost(evt);
            }
        });
        txtDataLiquida.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDataLiquidaKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtDataLiquidaKeyReleased(evt);
            }
        });

        jLabel7.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel7.setText("Data de Liquidação");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                        .add(10, 10, 10)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(scrlPrincipal)
                                .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                .add(pnlCorpoLayout.createSequentialGroup()
                                                        .add(txtData, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
                                                        .add(6, 6, 6)
                                                        .add(txtEstoque, GroupLayout.PREFERRED_SIZE, 365, GroupLayout.PREFERRED_SIZE)
                                                        .add(6, 6, 6)
                                                        .add(btnCancelar1))
                                                .add(pnlCorpoLayout.createSequentialGroup()
                                                        .add(jLabel5)
                                                        .add(29, 29, 29)
                                                        .add(jLabel4)))
                                        .add(6, 6, 6)
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                .add(jLabel6)
                                                .add(txtVenctoVista, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE))
                                        .add(18, 18, 18)
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                .add(pnlCorpoLayout.createSequentialGroup()
                                                        .add(txtDataLiquida, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(LayoutStyle.RELATED, 262, Short.MAX_VALUE)
                                                        .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                                .add(pnlCorpoLayout.createSequentialGroup()
                                                        .add(jLabel7)
                                                        .add(0, 0, Short.MAX_VALUE)))))
                        .add(10, 10, 10))
                .add(GroupLayout.TRAILING, jSeparator1)
        );
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                        .add(11, 11, 11)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(jLabel5)
                                .add(jLabel4)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(jLabel6)
                                        .add(jLabel7)))
                        .add(6, 6, 6)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(txtData, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                                .add(txtEstoque, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                                .add(btnCancelar1, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(txtVenctoVista, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                                        .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(txtDataLiquida, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(scrlPrincipal, GroupLayout.DEFAULT_SIZE, 223, Short.MAX_VALUE)
                        .addContainerGap())
        );

        add(pnlCorpo, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setIcon(new ImageIcon(((Object) this).getClass().getResource("/img/door_out.png"))); // NOI18N
        btnCancelar.setMnemonic('F');
        btnCancelar.setText("Fechar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new Color(250, 250, 250));
        btnIncluir.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnIncluir.setIcon(new ImageIcon(((Object) this).getClass().getResource("/img/registrar_16.png"))); // NOI18N
        btnIncluir.setMnemonic('E');
        btnIncluir.setText("Liquidar...");
        btnIncluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        labListagem.setBackground(new Color(255, 255, 255));
        labListagem.setIcon(new ImageIcon(((Object) this).getClass().getResource("/img/listagem_16.png"))); // NOI18N
        labListagem.setText("Listagem de liquidação");
        labListagem.setFont(new Font("Dialog", 0, 9)); // NOI18N
        labListagem.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labListagemMouseClicked(evt);
            }
        });

        labImprimir.setBackground(new Color(255, 255, 255));
        labImprimir.setIcon(new ImageIcon(((Object) this).getClass().getResource("/img/imprimir_16.png"))); // NOI18N
        labImprimir.setText("Imprimir sub-empenho");
        labImprimir.setFont(new Font("Dialog", 0, 9)); // NOI18N
        labImprimir.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labImprimirMouseClicked(evt);
            }
        });

        labListagem1.setBackground(new Color(255, 255, 255));
        labListagem1.setIcon(new ImageIcon(((Object) this).getClass().getResource("/img/listagem_16.png"))); // NOI18N
        labListagem1.setText("Listagem sub-empenho");
        labListagem1.setFont(new Font("Dialog", 0, 9)); // NOI18N
        labListagem1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labListagem1MouseClicked(evt);
            }
        });

        labCotacao.setBackground(new Color(255, 255, 255));
        labCotacao.setIcon(new ImageIcon(((Object) this).getClass().getResource("/img/action_check.png"))); // NOI18N
        labCotacao.setText("Atualizar como impresso");
        labCotacao.setFont(new Font("Dialog", 0, 9)); // NOI18N
        labCotacao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labCotacaoMouseClicked(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlBaixoLayout.createSequentialGroup()
                        .add(10, 10, 10)
                        .add(btnIncluir)
                        .add(6, 6, 6)
                        .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)
                        .add(25, 25, 25)
                        .add(labListagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(6, 6, 6)
                        .add(labListagem1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(6, 6, 6)
                        .add(labImprimir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(6, 6, 6)
                        .add(labCotacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(42, 354, Short.MAX_VALUE))
                .add(GroupLayout.TRAILING, jSeparator5)
        );
        pnlBaixoLayout.setVerticalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlBaixoLayout.createSequentialGroup()
                        .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(btnIncluir)
                                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                .add(pnlBaixoLayout.createSequentialGroup()
                                        .add(5, 5, 5)
                                        .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                                                .add(labListagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .add(labListagem1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .add(labImprimir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .add(labCotacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlBaixo, BorderLayout.SOUTH);
    }//GEN-END:initComponents
    /**
     * Filtrar: index 0 is the blank storeroom, so the grid is reloaded only once a real storeroom
     * is chosen.
     */
    private void btnCancelar1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelar1ActionPerformed
        if (txtEstoque.getSelectedIndex() == 0) {
            Util.mensagemAlerta("Selecione o Almoxarifado!");
        } else {
            preencherTabela();
        }
    }//GEN-LAST:event_btnCancelar1ActionPerformed

    /**
     * Asks for confirmation first; liquidar then handles every checked row of the grid.
     */
    private void btnIncluirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
        if (Util.confirmado("Tem certeza que deseja LIQUIDAR as entradas marcadas na grade?")) {
            liquidar();
        }
    }//GEN-LAST:event_btnIncluirActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void txtEstoqueKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtEstoqueKeyPressed
    }//GEN-LAST:event_txtEstoqueKeyPressed

    private void txtDataFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtDataFocusGained
        txtData.selectAll();
    }//GEN-LAST:event_txtDataFocusGained

    private void txtDataKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtDataKeyPressed
    }//GEN-LAST:event_txtDataKeyPressed

    private void txtDataKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtDataKeyReleased
        // completa a data com o mês da competência e o exercício ao digitar o dia
        if (Util.desmascarar("  /  /    ", txtData.getText()).length() == 2) {
            // Example: typing day 05 with competence month 3 gives 05, then 03 from formatar's
            // two-digit padding, then the exercise year.
            txtData.setText(txtData.getText().substring(0, 2) + Util.formatar("00", Global.Competencia.mes) + Global.exercicio);
            java.sql.Date data_ = new java.sql.Date(Util.parseBrStrToDate(txtData.getText()).getTime());
            // Also presets the cash due date to the day after the completed entry date, through
            // Funcao.addDias.
            txtVenctoVista.setText(Util.parseSqlToBrDate(Funcao.addDias(data_, 1)));
        }
    }//GEN-LAST:event_txtDataKeyReleased

    private void txtVenctoVistaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtVenctoVistaKeyPressed
    }//GEN-LAST:event_txtVenctoVistaKeyPressed

    private void txtVenctoVistaKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtVenctoVistaKeyReleased
    }//GEN-LAST:event_txtVenctoVistaKeyReleased

    /**
     * Yes opens the listing in mode 1 with setLiquidacaoOrcamentaria; no opens it in mode 2.
     */
    private void labListagemMouseClicked(MouseEvent evt) {//GEN-FIRST:event_labListagemMouseClicked
        if (Util.confirmado("Imprimir liquidações orçamentarias?")) {
            DlgListaLiquidacao dlg = new DlgListaLiquidacao(acesso, 1);
            dlg.setLiquidacaoOrcamentaria(true);
            dlg.setVisible(true);
        } else {
            DlgListaLiquidacao dlg = new DlgListaLiquidacao(acesso, 2);
            dlg.setVisible(true);
        }
    }//GEN-LAST:event_labListagemMouseClicked

    /**
     * Yes prints budget sub-commitments. No opens DlgEmissaoSubResto with the entry date in SQL
     * form, or empty when txtData is blank after removing slashes, and shows the dialog only if it
     * reports the same date back after setDataEntrada.
     */
    private void labImprimirMouseClicked(MouseEvent evt) {//GEN-FIRST:event_labImprimirMouseClicked
        if (Util.confirmado("Imprimir liquidações orçamentarias?")) {
            DlgEmissaoSubOrcamentario dlg = new DlgEmissaoSubOrcamentario(acesso, 1);
            dlg.setVisible(true);
        } else {
            String dataEntrada = "";
            if (!Util.desmascarar("/", txtData.getText()).trim().equals("")) {
                dataEntrada = Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd());
            }
            DlgEmissaoSubResto dlg = new DlgEmissaoSubResto(acesso, 1);
            dlg.setDataEntrada(dataEntrada);
            if (dataEntrada.equals(dlg.getDataEntrada())) {
                dlg.setVisible(true);
            }
        }
    }//GEN-LAST:event_labImprimirMouseClicked

    /**
     * Yes lists budget sub-commitments with mode 2; no opens DlgEmissaoSubResto with mode 1.
     */
    private void labListagem1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labListagem1MouseClicked
        if (Util.confirmado("Imprimir Empenhos orçamentarios?")) {
            DlgEmissaoSubOrcamentario dlg = new DlgEmissaoSubOrcamentario(acesso, 2);
            dlg.setVisible(true);
        } else {
            DlgEmissaoSubResto dlg = new DlgEmissaoSubResto(acesso,1);
            dlg.setVisible(true);
        }
    }//GEN-LAST:event_labListagem1MouseClicked

    /**
     * Marks the logged-in operator's unprinted records as printed. The liquidation update filters
     * by operator and IMPRESSO only, while the commitment update also limits itself to the current
     * organ and the SEO and SER types. A failed update throws RuntimeException with the last
     * database message.
     */
    private void labCotacaoMouseClicked(MouseEvent evt) {//GEN-FIRST:event_labCotacaoMouseClicked
        String[] opcoes = {"Sim", "Não"};
        if (JOptionPane.showOptionDialog(this,
                "Considerar liquidações e sub-empenhos como impressso ?", "Confirmação", JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == JOptionPane.YES_OPTION) {
            String sql = "UPDATE CONTABIL_LIQUIDACAO SET IMPRESSO = 'S' WHERE OPERADOR = " + Util.quotarStr(Global.Usuario.login) + " AND IMPRESSO = 'N' ";
            if (!acesso.executarSQLDireto(sql)) {
                throw new RuntimeException("Falha ao atualizar liquidacao. " + acesso.getUltimaMensagem());
            }

            sql = "UPDATE CONTABIL_EMPENHO SET IMPRESSO = 'S' WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND TIPO_DESPESA in ('SEO', 'SER') "
                    + " AND OPERADOR = " + Util.quotarStr(Global.Usuario.login) + " AND IMPRESSO = 'N'";
            if (!acesso.executarSQLDireto(sql)) {
                throw new RuntimeException("Falha ao atualizar item sub-empenho. " + acesso.getUltimaMensagem());
            }
        }
    }//GEN-LAST:event_labCotacaoMouseClicked

    private void labAjuda1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
        Util.abrirURL("http://www2.empresa.example/helpwiki/index.php/Contabilidade/Liquidações pelos Estoques");
    }//GEN-LAST:event_labAjuda1MouseClicked

    private void txtDataLiquidaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtDataLiquidaKeyPressed
    }//GEN-LAST:event_txtDataLiquidaKeyPressed

    private void txtDataLiquidaKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtDataLiquidaKeyReleased
    }//GEN-LAST:event_txtDataLiquidaKeyReleased

    private void txtDataLiquidaFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtDataLiquidaFocusLost
    }//GEN-LAST:event_txtDataLiquidaFocusLost

    /**
     * Rejects a cash due date whose year is beyond the next exercise and returns focus to the
     * field; with exercise E, a year of E+1 passes and E+2 is rejected.
     */
    private void txtVenctoVistaFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtVenctoVistaFocusLost
        if (Util.getAno(Util.parseBrStrToDate(txtVenctoVista.getText())) > Global.exercicio+1) {
            Util.mensagemErro("A data não pode ser superior ao exercício seguinte!");
            txtVenctoVista.requestFocus();
            return;
        }
    }//GEN-LAST:event_txtVenctoVistaFocusLost

}
