/*
 * Lists rows of CONTABIL_EMPENHO with TIPO_DESPESA 'EMR' from exercises before Global.exercicio
 * for the current Global.Orgao, and lets the user drill into one of them across four tabs. Filtrar
 * or Enter runs preencherGridEmpenho, which appends one WHERE condition chosen by the txtFiltrar
 * index and fills mdlEmpenho plus the parallel key list chavesEmpenho. Showing the Sub-empenhos
 * tab reads the selected row's key and lists the matching 'SER' rows into mdlSubEmpenho and
 * chavesSubEmpenho. The two detail tabs build an EmpenhoRestoCad or SubEmpenhoRestoCad from the
 * selected key, and returning to the first tab empties both detail viewports.
 */
package contabil.empenho;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.HotkeyPanel;
import componente.Util;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Both SQL strings are built once per instance from Global.exercicio and Global.Orgao.id, so a
 * change to either after construction only reaches panels created later.
 */
public class PesquisarEmpenhoResto extends HotkeyPanel {

    /**
     * Account codes matched by the Anulado subquery; the list depends on whether Global.exercicio
     * is 2017 or later, e.g. 2016 gives the two-code list and 2017 the four-code list. It is
     * declared above grid_sql_empenho because instance initializers run in textual order and that
     * string embeds this one.
     */
    String contas1 = Global.exercicio >= 2017 ? "'631910000', '631990000', '632910000', '632990000'" : "'632910100', '631990000'";
    /**
     * Narrower account list used by the variation term that is added to Liquidado; from 2017 on it
     * is the last two codes of contas1.
     */
    String contas2 =  Global.exercicio >= 2017 ? "'632910000', '632990000'" : "'632910100'";

    /**
     * Selects eight displayed columns (number, date, supplier name, ID_APLICACAO, value, Anulado,
     * Liquidado, Pago) and then E.ID_REGEMPENHO, the column named in chave. Anulado sums
     * CONTABIL_VARIACAO values of the same empenho, exercise and ID_ORGAO whose event item debits
     * or credits a contas1 account or 195920000/195910000. Liquidado is liquidations minus this
     * row's retentions plus variations on contas2 or 195920000; e.g. 1000.00 liquidated, 100.00
     * retained and 50.00 varied give 950.00. Liquidations and payments count every EMR, ERA, SER
     * or SRA row of that empenho. The string ends inside WHERE so callers append ' AND ...'.
     */
    private String grid_sql_empenho = "SELECT E.ID_EMPENHO, E.DATA, F.NOME, FH.ID_APLICACAO, E.VALOR, "
            + "             ( select sum(V.VALOR)\n"
            + "             from CONTABIL_VARIACAO V\n"
            + "             LEFT JOIN CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n"
            + "             LEFT JOIN CONTABIL_EVENTO_ITEM EI on EI.ID_EVENTO = ev.ID_EVENTO and EI.TIPO_EVENTO = ev.TIPO_EVENTO\n"
            + "             LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = EI.ID_DEBITO\n"
            + "             LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = EI.ID_CREDITO\n"
            + "             where ((PD.id_plano in (" + contas1 + ") or  PC.id_plano in (" + contas1 + ") ) "
            + "            or (PD.id_plano in ( '195920000', '195910000') or  PC.id_plano in ( '195920000', '195910000') ))\n"
            + "             AND V.ID_EMPENHO = E.ID_EMPENHO \n"
            + "             and V.ANO = E.ID_EXERCICIO and V.ID_ORGAO = E.ID_ORGAO\n"
            + "), ("
            + "  (" 
            + "     SELECT COALESCE(SUM(L.VALOR), 0.00) "
            + "         FROM CONTABIL_LIQUIDACAO L JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = L.ID_REGEMPENHO"
            + "         WHERE EE.ID_EMPENHO = E.ID_EMPENHO AND EE.ID_EXERCICIO = E.ID_EXERCICIO "
            + "         AND EE.ID_ORGAO = E.ID_ORGAO AND EE.TIPO_DESPESA in ('EMR', 'ERA', 'SER', 'SRA')"
            + "      ) -" 
            + "      (" 
            + "        SELECT COALESCE(SUM(R.VALOR), 0.00) FROM CONTABIL_RETENCAO R WHERE R.ID_REGEMPENHO = E.ID_REGEMPENHO"
            + "     ) "
            + " + ("
            + "\n             select coalesce (sum(V.VALOR), 0.0)\n"
            + "             from CONTABIL_VARIACAO V\n"
            + "             LEFT JOIN CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n"
            + "             LEFT JOIN CONTABIL_EVENTO_ITEM EI on EI.ID_EVENTO = ev.ID_EVENTO and EI.TIPO_EVENTO = ev.TIPO_EVENTO\n"
            + "             LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = EI.ID_DEBITO\n"
            + "             LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = EI.ID_CREDITO\n"
            + "             where ((PD.id_plano in (" + contas2 + ") or  PC.id_plano in (" + contas2 + ") )\n"
            + "             or (PD.id_plano in ( '195920000') or  PC.id_plano in ( '195920000') ))\n"
            + "             AND V.ID_EMPENHO = E.ID_EMPENHO \n"
            + "             and V.ANO = E.ID_EXERCICIO and V.ID_ORGAO = E.ID_ORGAO\n            )"
            + "   ), (" 
            + "  SELECT COALESCE(SUM(P.VALOR), 0.00) "
            + "     FROM CONTABIL_PAGAMENTO P JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = P.ID_REGEMPENHO"
            + "     WHERE EE.ID_EMPENHO = E.ID_EMPENHO AND EE.ID_EXERCICIO = E.ID_EXERCICIO "
            + "     AND EE.ID_ORGAO = E.ID_ORGAO AND EE.TIPO_DESPESA in ('EMR', 'ERA', 'SER', 'SRA')"
            + "     ), E.ID_REGEMPENHO\n"
            + "FROM CONTABIL_EMPENHO E\n"
            + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
            + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
            + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
            + "LEFT JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
            + "WHERE E.TIPO_DESPESA IN ('EMR') AND E.ID_EXERCICIO < " + Global.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    /**
     * Lists 'SER' rows of the current ID_ORGAO. Valor adds to E.VALOR the 'SRA' rows with the same
     * empenho, exercise, ID_ORGAO and NUMERO, e.g. 500.00 plus 120.00 of SRA shows 620.00.
     * Liquidado and Pago (VL_LIQUIDO) are summed only over this row's ID_REGEMPENHO.
     * preencherGridSubEmpenho appends the empenho number and exercise filters.
     */
    private String grid_sql_subempenho = "SELECT E.NUMERO, E.DATA, F.NOME, E.VALOR + "
            + "(SELECT COALESCE(SUM(A.VALOR), 0.00) FROM CONTABIL_EMPENHO A "
            + "WHERE A.ID_EMPENHO = E.ID_EMPENHO AND A.ID_ORGAO = E.ID_ORGAO "
            + "AND A.ID_EXERCICIO = E.ID_EXERCICIO AND A.NUMERO = E.NUMERO AND A.TIPO_DESPESA = 'SRA'), "
            + "((SELECT COALESCE(SUM(L.VALOR), 0.00) FROM CONTABIL_LIQUIDACAO L WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO)), "
            + "(SELECT COALESCE(SUM(P.VL_LIQUIDO), 0.00) FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = E.ID_REGEMPENHO), E.ID_REGEMPENHO\n"
            + "FROM CONTABIL_EMPENHO E\n"
            + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
            + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
            + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
            + "LEFT JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
            + "WHERE E.TIPO_DESPESA IN ('SER') AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    /**
     * Names the single key column collected per result row into chavesEmpenho and
     * chavesSubEmpenho; both queries select it last.
     */
    private String chave[] = new String[]{
        "ID_REGEMPENHO"
    };
    private EddyTableModel mdlEmpenho, mdlSubEmpenho;
    private JTable tblEmpenho, tblSubEmpenho;
    /**
     * Parallel to the rows of mdlEmpenho: entry i is read as a String[] whose element 0 is the
     * ID_REGEMPENHO of row i, so it must be rebuilt together with the grid.
     */
    private ArrayList chavesEmpenho = new ArrayList();
    /**
     * Same role for mdlSubEmpenho, rebuilt by preencherGridSubEmpenho.
     */
    private ArrayList chavesSubEmpenho = new ArrayList();
    private Acesso acesso;
    /**
     * Notified by fechar after the panel is removed; may be null.
     */
    private Callback callback;

    /**
     * F3, F4, F5, F7 and F8 are overridden with empty bodies, so those keys do nothing on this
     * panel.
     */
    @Override
    protected void eventoF3() {
    }

    @Override
    protected void eventoF4() {
    }

    @Override
    protected void eventoF5() {
    }

    @Override
    protected void eventoF7() {
    }

    @Override
    protected void eventoF8() {
    }

    /**
     * F12 closes only while btnFechar is enabled, so the key follows the state of the Fechar
     * button.
     */
    @Override
    protected void eventoF12() {
        if (btnFechar.isEnabled()) {
            fechar();
        }
    }

    /**
     * Creates new form pesquisarEmpenho
     */
    public PesquisarEmpenhoResto(Callback callback, Acesso acesso) {
        this.acesso = acesso;
        this.callback = callback;
        // initComponents must run first, because the table setup below places each JTable in
        // scrlEmpenho and scrlSubEmpenho, which initComponents creates.
        initComponents();
        iniciarTabelaEmpenho();
        iniciarTabelaSubEmpenho();
        // Starts with empty search text; nothing is loaded until the user filters.
        this.txtBusca.setText("");
    }

    /**
     * Rebuilds the empenho grid from the filter chosen in txtFiltrar and the text in txtBusca.
     * Each index tested here must match the position of its label in the combo model set in
     * initComponents, from 0 'Nº de Empenho' to 11 'Nº Requisição'. Text filters become uppercase
     * prefix matches, e.g. 'silva' becomes LIKE 'SILVA%'.
     */
    private void preencherGridEmpenho() {
        String where = "";
        // Rows are cleared before validation, so a non-numeric empenho number leaves an empty grid
        // instead of the previous results. chavesEmpenho keeps its old entries on that early
        // return, but with no rows none of them can be selected.
        mdlEmpenho.clearRows();
        if (txtFiltrar.getSelectedIndex() == 0) {
            // Only filter 0 is validated up front; the other numeric and date filters hand the
            // text straight to the Util parse helpers.
            if (!Util.isInteger(txtBusca.getText())) {
                return;
            }
            where = " AND E.ID_EMPENHO = " + Util.parseSqlInt(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 1) {
            where = " AND E.DATA = " + Util.parseSqlDate(txtBusca.getText(), Global.gAcesso.getSgbd());
        } else if (txtFiltrar.getSelectedIndex() == 2) {
            where = " AND UPPER(F.NOME) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 3) {
            where = " AND UPPER(F.FANTASIA) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 4) {
            where = " AND E.VALOR = " + Util.parseSqlFloat(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 5) {
            where = " AND E.ID_FICHA = " + Util.parseSqlInt(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 6) {
            where = " AND E.ID_COMPRA = " + Util.parseSqlInt(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 7) {
            where = " AND UPPER(E.HISTORICO) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 8) {
            where = " AND UPPER(D.ID_DESPESA) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 9) {
            where = " AND UPPER(E.ID_CONVENIO) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 10) {
            where = " AND E.ID_REGEMPENHO = " + Util.parseSqlInt(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 11) {
            where = " AND (select c.ID_RCMS from COMPRA c where c.ID_COMPRA = E.ID_COMPRA and c.ID_ORGAO = E.ID_ORGAO and c.ID_EXERCICIO = E.ID_EXERCICIO) = " + Util.parseSqlInt(txtBusca.getText());
        }
        // Ordering by ID_EMPENHO fixes the row order that chavesEmpenho follows.
        String sql = grid_sql_empenho + where + " ORDER BY E.ID_EMPENHO";
        // Prints the full query to standard output on every search.
        System.out.println(sql);
        // A new list rather than a cleared one, so keys from an earlier search never mix with this
        // one.
        chavesEmpenho = new ArrayList();
        // Fills mdlEmpenho and, in the same row order, appends each row's chave values to
        // chavesEmpenho.
        ModeloAbstratoBusca.preencherGrid(acesso, mdlEmpenho, sql, chave, chavesEmpenho);
        // Rewrites the raw SQL values in place for display; the column indexes follow the SELECT
        // order of grid_sql_empenho.
        for (int i = 0; i < mdlEmpenho.getRowCount(); i++) {
            mdlEmpenho.setValueAt(Util.formatar("0000", mdlEmpenho.getRow(i).getCell(0).getData()), i, 0);
            mdlEmpenho.setValueAt(Util.parseSqlToBrDate(mdlEmpenho.getRow(i).getCell(1).getData()), i, 1);
            // A null ID_APLICACAO is shown as nine zeros, one for each # in the mask
            // '##.###.####'.
            mdlEmpenho.setValueAt(Util.mascarar("##.###.####", (mdlEmpenho.getRow(i).getCell(3).getData() == null ? "000000000" : mdlEmpenho.getRow(i).getCell(3).getData().toString())), i, 3);

            // Amounts go through Util.parseSqlToBrFloat only when Empenhado is above zero; a zero
            // or negative value leaves columns 4 to 7 as the query returned them.
            if (Util.extrairDouble(mdlEmpenho.getRow(i).getCell(4).getData()) > 0.00) {
                mdlEmpenho.setValueAt(Util.parseSqlToBrFloat(mdlEmpenho.getRow(i).getCell(4).getData()), i, 4);
                mdlEmpenho.setValueAt(Util.parseSqlToBrFloat(mdlEmpenho.getRow(i).getCell(5).getData()), i, 5);
                mdlEmpenho.setValueAt(Util.parseSqlToBrFloat(mdlEmpenho.getRow(i).getCell(6).getData()), i, 6);
                mdlEmpenho.setValueAt(Util.parseSqlToBrFloat(mdlEmpenho.getRow(i).getCell(7).getData()), i, 7);
            }
        }
    }

    /**
     * Lists the sub-empenhos of the empenho selected in tblEmpenho. It is called each time the
     * Sub-empenhos tab is shown, so it follows the current selection; with nothing selected it
     * only empties the grid.
     */
    private void preencherGridSubEmpenho() {
        mdlSubEmpenho.clearRows();
        if (tblEmpenho.getSelectedRow() == -1) {
            return;
        }
        // The selected view row indexes chavesEmpenho directly; this holds because tblEmpenho is
        // given no row sorter, so view and model rows coincide.
        String id_regempenho = ((String[]) chavesEmpenho.get(tblEmpenho.getSelectedRow()))[0];

        // Looks up the empenho number and exercise of the selected row, since grid_sql_subempenho
        // matches on those rather than on ID_REGEMPENHO.
        String sql = "select ID_EMPENHO, ID_EXERCICIO from CONTABIL_EMPENHO where ID_REGEMPENHO = " + id_regempenho;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        // Indexes 1 and 2 follow the order ID_EMPENHO, ID_EXERCICIO in the select above.
        String id_empenho = qry.getString(1);
        String id_exercicio = qry.getString(2);

        // Both values are appended unquoted, as numbers, like the integer filters in
        // preencherGridEmpenho.
        sql = grid_sql_subempenho + " AND E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + id_exercicio;
        System.out.println(sql);
        chavesSubEmpenho = new ArrayList();
        ModeloAbstratoBusca.preencherGrid(acesso, mdlSubEmpenho, sql, chave, chavesSubEmpenho);
        // Unlike the empenho grid, amounts here are converted on every row whatever their value.
        for (int i = 0; i < mdlSubEmpenho.getRowCount(); i++) {
            mdlSubEmpenho.setValueAt(Util.formatar("0000", mdlSubEmpenho.getRow(i).getCell(0).getData()), i, 0);
            mdlSubEmpenho.setValueAt(Util.parseSqlToBrDate(mdlSubEmpenho.getRow(i).getCell(1).getData()), i, 1);

            mdlSubEmpenho.setValueAt(Util.parseSqlToBrFloat(mdlSubEmpenho.getRow(i).getCell(3).getData()), i, 3);
            mdlSubEmpenho.setValueAt(Util.parseSqlToBrFloat(mdlSubEmpenho.getRow(i).getCell(4).getData()), i, 4);
            mdlSubEmpenho.setValueAt(Util.parseSqlToBrFloat(mdlSubEmpenho.getRow(i).getCell(5).getData()), i, 5);
        }
    }

    /**
     * Builds tblEmpenho with eight columns. Their order must match the first eight SELECT columns
     * of grid_sql_empenho, because preencherGridEmpenho formats them by index.
     */
    private void iniciarTabelaEmpenho() {
        tblEmpenho = new JTable();
        tblEmpenho.setFont(new java.awt.Font("Dialog", 0, 11));
        scrlEmpenho.setViewportView(tblEmpenho);

        mdlEmpenho = new EddyTableModel();
        EddyTableModel.Column c;

        c = new EddyTableModel.Column();
        c.setColumn("Empenho");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.VARCHAR);
        mdlEmpenho.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Data");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        mdlEmpenho.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Fornecedor");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        mdlEmpenho.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Recurso");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        mdlEmpenho.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Empenhado");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.NUMERIC);
        mdlEmpenho.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Anulado");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.NUMERIC);
        mdlEmpenho.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Liquidado");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.NUMERIC);
        mdlEmpenho.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Pago");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.NUMERIC);
        mdlEmpenho.addColumn(c);
        tblEmpenho.setModel(mdlEmpenho);

        // One width per column. The loop reads this array by column index, so a column added
        // without a width here throws ArrayIndexOutOfBoundsException.
        int[] tamanhoColunas = new int[]{
            65, 100, 370, 100, 100, 80, 80, 80
        };
        for (int i = 0; i < tblEmpenho.getColumnModel().getColumnCount(); i++) {
            // A separate EddyTableCellRenderer instance is set on each column.
            tblEmpenho.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblEmpenho.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }

    /**
     * Same pattern for the six sub-empenho columns, which match the first six SELECT columns of
     * grid_sql_subempenho.
     */
    private void iniciarTabelaSubEmpenho() {
        tblSubEmpenho = new JTable();
        tblSubEmpenho.setFont(new java.awt.Font("Dialog", 0, 11));
        scrlSubEmpenho.setViewportView(tblSubEmpenho);

        mdlSubEmpenho = new EddyTableModel();
        EddyTableModel.Column c;

        c = new EddyTableModel.Column();
        c.setColumn("Sub-empenho");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.VARCHAR);
        mdlSubEmpenho.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Data");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        mdlSubEmpenho.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Fornecedor");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        mdlSubEmpenho.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.NUMERIC);
        mdlSubEmpenho.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Liquidado");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.NUMERIC);
        mdlSubEmpenho.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Pago");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.NUMERIC);
        mdlSubEmpenho.addColumn(c);

        tblSubEmpenho.setModel(mdlSubEmpenho);

        // Six widths for the six columns above; the counts must stay equal.
        int[] tamanhoColunas = new int[]{
            65, 80, 400, 120, 120, 120
        };
        for (int i = 0; i < tblSubEmpenho.getColumnModel().getColumnCount(); i++) {
            tblSubEmpenho.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblSubEmpenho.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }

    /*
     * Removes this panel from its parent and notifies the callback.
     */
    private void fechar() {
        // The callback runs after removal, so code in it sees this panel already detached from its
        // parent.
        getParent().remove(this);
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Shows the selected empenho in the 'Dados do empenho' tab; with no selection the viewport
     * keeps whatever it held, which is nothing after a visit to the first tab.
     */
    private void exibirEmpenhoOrcamentario() {
        if (tblEmpenho.getSelectedRow() == -1) {
            return;
        }
        String id_regempenho = ((String[]) chavesEmpenho.get(tblEmpenho.getSelectedRow()))[0];

        // EmpenhoRestoCad receives the ID_REGEMPENHO wrapped in a one-element key array.
        EmpenhoRestoCad pan = new EmpenhoRestoCad(acesso, new String[]{id_regempenho});
        // A JViewport holds a single view, so adding the new panel replaces any panel shown there
        // before.
        pnlEmpenho.getViewport().add(pan);
        pan.setSomenteLeitura(null);
        pan.exibirPnlInferior(false);
        pan.setVisible(true);
    }

    /**
     * Counterpart for the 'Dados do sub-empenho' tab, keyed by the row selected in tblSubEmpenho
     * and its list chavesSubEmpenho.
     */
    private void exibirSubEmpenhoOrcamentario() {
        if (tblSubEmpenho.getSelectedRow() == -1) {
            return;
        }
        // As in preencherGridSubEmpenho, the view row equals the model row because tblSubEmpenho
        // has no sorter.
        String id_regempenho = ((String[]) chavesSubEmpenho.get(tblSubEmpenho.getSelectedRow()))[0];

        final SubEmpenhoRestoCad pan = new SubEmpenhoRestoCad(acesso, new String[]{id_regempenho});
        pnlSubEmpenho.getViewport().add(pan);
        pan.exibirPnlInferior(false);

        // hide and show again to refresh the panel
        pan.setVisible(false);
        pan.setVisible(true);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pnlTopo1 = new javax.swing.JPanel();
        jLabel9 = new javax.swing.JLabel();
        pnlCentro = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        btnFechar1 = new javax.swing.JButton();
        txtFiltrar = new javax.swing.JComboBox<>();
        txtBusca = new javax.swing.JTextField();
        // The addTab calls below fix the tab order: listing, empenho detail, sub-empenho list,
        // sub-empenho detail.
        jTabbedPane1 = new javax.swing.JTabbedPane();
        jPanel1 = new javax.swing.JPanel();
        scrlEmpenho = new javax.swing.JScrollPane();
        pnlEmpenho = new javax.swing.JScrollPane();
        jPanel2 = new javax.swing.JPanel();
        scrlSubEmpenho = new javax.swing.JScrollPane();
        pnlSubEmpenho = new javax.swing.JScrollPane();
        btnFechar = new javax.swing.JButton();

        setLayout(new java.awt.BorderLayout());

        pnlTopo1.setBackground(new java.awt.Color(0, 102, 204));
        pnlTopo1.setPreferredSize(new java.awt.Dimension(100, 23));

        jLabel9.setFont(new java.awt.Font("SansSerif", 1, 12));
        jLabel9.setForeground(new java.awt.Color(255, 255, 255));
        jLabel9.setText("CONSULTAR RESTOS A PAGAR");

        org.jdesktop.layout.GroupLayout pnlTopo1Layout = new org.jdesktop.layout.GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(
            pnlTopo1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlTopo1Layout.createSequentialGroup()
                .add(10, 10, 10)
                .add(jLabel9))
        );
        pnlTopo1Layout.setVerticalGroup(
            pnlTopo1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jLabel9, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        );

        add(pnlTopo1, java.awt.BorderLayout.NORTH);

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));

        jLabel6.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel6.setText("Filtrar:");

        btnFechar1.setBackground(new java.awt.Color(218, 74, 56));
        btnFechar1.setFont(new java.awt.Font("Dialog", 1, 11));
        btnFechar1.setForeground(new java.awt.Color(255, 255, 255));
        btnFechar1.setMnemonic('F');
        btnFechar1.setText("Filtrar");
        btnFechar1.setMaximumSize(new java.awt.Dimension(90, 25));
        btnFechar1.setMinimumSize(new java.awt.Dimension(90, 25));
        btnFechar1.setPreferredSize(new java.awt.Dimension(110, 25));
        // btnFechar1 carries the text 'Filtrar' and runs preencherGridEmpenho through
        // btnFechar1ActionPerformed.
        btnFechar1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnFechar1ActionPerformed(evt);
            }
        });

        txtFiltrar.setBackground(new java.awt.Color(254, 254, 254));
        txtFiltrar.setFont(new java.awt.Font("SansSerif", 0, 12));
        // Item positions are the indexes tested in preencherGridEmpenho, so reordering or
        // inserting items changes which WHERE clause each label produces.
        txtFiltrar.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Nº de Empenho", "Data do Empenho", "Razão Social", "Nome Fantasia", "Valor do Empenho", "Nº da ficha", "O.F.", "Histórico", "Sub-elemento", "Nº do Convênio", "Id.", "Nº Requisição"} ));

        txtBusca.setFont(new java.awt.Font("SansSerif", 0, 12));
        // Enter in the search field runs the same search as the Filtrar button.
        txtBusca.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtBuscaKeyReleased(evt);
            }
        });

        // JTabbedPane hides the panels of unselected tabs and shows the selected one, so
        // componentShown on each tab component acts as a tab-selected event.
        jPanel1.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                jPanel1ComponentShown(evt);
            }
        });

        scrlEmpenho.setBackground(new java.awt.Color(255, 255, 255));
        scrlEmpenho.setBorder(null);

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(scrlEmpenho, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 756, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(scrlEmpenho, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 224, Short.MAX_VALUE)
        );

        jTabbedPane1.addTab("Listagem de empenho", jPanel1);

        pnlEmpenho.setBackground(new java.awt.Color(255, 255, 255));
        pnlEmpenho.setBorder(null);
        // Selecting 'Dados do empenho' builds the detail panel from the current empenho selection.
        pnlEmpenho.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentHidden(java.awt.event.ComponentEvent evt) {
                pnlEmpenhoComponentHidden(evt);
            }
            public void componentShown(java.awt.event.ComponentEvent evt) {
                pnlEmpenhoComponentShown(evt);
            }
        });
        jTabbedPane1.addTab("Dados do empenho", pnlEmpenho);

        // Selecting 'Sub-empenhos' reloads the sub-empenho grid for the selected empenho.
        jPanel2.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                jPanel2ComponentShown(evt);
            }
        });

        scrlSubEmpenho.setBackground(new java.awt.Color(255, 255, 255));
        scrlSubEmpenho.setBorder(null);

        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(scrlSubEmpenho, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 756, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(scrlSubEmpenho, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 224, Short.MAX_VALUE)
        );

        jTabbedPane1.addTab("Sub-empenhos", jPanel2);

        pnlSubEmpenho.setBackground(new java.awt.Color(255, 255, 255));
        pnlSubEmpenho.setBorder(null);
        // Selecting 'Dados do sub-empenho' builds the detail panel from the current sub-empenho
        // selection.
        pnlSubEmpenho.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentHidden(java.awt.event.ComponentEvent evt) {
                pnlSubEmpenhoComponentHidden(evt);
            }
            public void componentShown(java.awt.event.ComponentEvent evt) {
                pnlSubEmpenhoComponentShown(evt);
            }
        });
        jTabbedPane1.addTab("Dados do sub-empenho", pnlSubEmpenho);

        // Besides closing the panel, this button's enabled state governs F12 in eventoF12.
        btnFechar.setBackground(new java.awt.Color(255, 255, 255));
        btnFechar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnFechar.setText(" Fechar");
        btnFechar.setMaximumSize(new java.awt.Dimension(90, 25));
        btnFechar.setMinimumSize(new java.awt.Dimension(90, 25));
        btnFechar.setPreferredSize(new java.awt.Dimension(110, 25));
        btnFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlCentroLayout = new org.jdesktop.layout.GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(10, 10, 10)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(jLabel6)
                        .add(4, 4, 4)
                        .add(txtFiltrar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 143, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(6, 6, 6)
                        .add(txtBusca, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 225, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(6, 6, 6)
                        .add(btnFechar1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(btnFechar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jTabbedPane1))
                .add(10, 10, 10))
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(11, 11, 11)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(6, 6, 6)
                        .add(jLabel6))
                    .add(txtFiltrar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtBusca, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(2, 2, 2)
                        .add(btnFechar1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(2, 2, 2)
                        .add(btnFechar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .add(8, 8, 8)
                .add(jTabbedPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 252, Short.MAX_VALUE)
                .add(11, 11, 11))
        );

        add(pnlCentro, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Both detail viewports are emptied here and rebuilt from the selection the next time their
     * tabs are shown.
     */
    private void jPanel1ComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_jPanel1ComponentShown
        pnlEmpenho.getViewport().removeAll();
        pnlSubEmpenho.getViewport().removeAll();
    }//GEN-LAST:event_jPanel1ComponentShown

    /**
     * Empty handler; the sub-empenho detail panel stays in its viewport until the listing tab is
     * shown.
     */
    private void pnlSubEmpenhoComponentHidden(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_pnlSubEmpenhoComponentHidden
    }//GEN-LAST:event_pnlSubEmpenhoComponentHidden

    private void pnlSubEmpenhoComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_pnlSubEmpenhoComponentShown
        exibirSubEmpenhoOrcamentario();
    }//GEN-LAST:event_pnlSubEmpenhoComponentShown

    private void jPanel2ComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_jPanel2ComponentShown
        preencherGridSubEmpenho();
    }//GEN-LAST:event_jPanel2ComponentShown

    private void txtBuscaKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtBuscaKeyReleased
        // A KeyEvent reports Enter as the key char '\n'; other keys only edit the text.
        if (evt.getKeyChar() == '\n') {
            preencherGridEmpenho();
        }
    }//GEN-LAST:event_txtBuscaKeyReleased

    /**
     * Empty handler; the empenho detail panel stays in its viewport until the listing tab is
     * shown.
     */
    private void pnlEmpenhoComponentHidden(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_pnlEmpenhoComponentHidden
    }//GEN-LAST:event_pnlEmpenhoComponentHidden

    private void pnlEmpenhoComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_pnlEmpenhoComponentShown
        exibirEmpenhoOrcamentario();
    }//GEN-LAST:event_pnlEmpenhoComponentShown

    private void btnFechar1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnFechar1ActionPerformed
        preencherGridEmpenho();
    }//GEN-LAST:event_btnFechar1ActionPerformed

    private void btnFecharActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnFecharActionPerformed
        fechar();
    }//GEN-LAST:event_btnFecharActionPerformed

    private void exibirPrevisao() {
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnFechar;
    private javax.swing.JButton btnFechar1;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JScrollPane pnlEmpenho;
    private javax.swing.JScrollPane pnlSubEmpenho;
    private javax.swing.JPanel pnlTopo1;
    private javax.swing.JScrollPane scrlEmpenho;
    private javax.swing.JScrollPane scrlSubEmpenho;
    private javax.swing.JTextField txtBusca;
    private javax.swing.JComboBox txtFiltrar;
    // End of variables declaration//GEN-END:variables
}
