/*
 * Lists the chosen year's outstanding original commitments (TIPO_DESPESA 'EMO') and copies the
 * selected ones into the current exercise as restos a pagar ('EMR'), together with their
 * sub-commitments, liquidations and retentions. Picking a year in the exercise combo starts a
 * background thread that fills the table; each row's amounts come from separate SUM queries
 * (getEmpenhado, getPago, getAnulado, getLiquidado, getLiquidadoPago). The Gerar, Remover and
 * Quitar buttons each open a transaction through acesso.novaTransacao and run importar,
 * removerRestos or quitarRestosPagos on it. Table column 0 (select) and column 1 (already
 * imported) drive all three actions. After each action setChekBoxGrid re-reads column 1 from the
 * database, and controleNaoRemovidas carries the rows whose removal was refused.
 */
package contabil.abertura;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyLinkLabel;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

/**
 * Modal dialog owned by the frame passed to the constructor; all database work uses the Global
 * órgão and exercise together with the year picked in txtExercicio.
 */
public class DlgImportarRestosExercicioAnterior extends JDialog {

    /**
     * Database facade received in the constructor; every query, key generator and transaction in
     * this dialog goes through it or through a connection it opens.
     */
    private Acesso acesso;
    /**
     * Model of tblPrincipal, fetched in the constructor. inicializarTabela fixes the column
     * indexes the rest of the class depends on: 0 select, 1 imported, 2 Empenho holder, 10 saldo
     * líquido, 11 saldo bruto.
     */
    private EddyTableModel mdlPrincipal;
    /**
     * Non-null only while a table-loading thread exists; preencherTabela starts a new load only
     * when it is null, and both run's finally and interrupt set it back to null.
     */
    private Thread threadExportar;
    private final JCheckBox chkImportar = new JCheckBox();
    /**
     * Row indexes whose removal was refused because the commitment is in a payment order;
     * removerRestos rebuilds it on each call, and setChekBoxGrid leaves those rows marked as
     * imported and still selected.
     */
    private List<Integer> controleNaoRemovidas = new ArrayList<>();

    /**
     * Fills the exercise combo with the current exercise and every earlier one, newest first, from
     * the EXERCICIO table.
     */
    private void preencherExercicios() {
        String sql = "select ID_EXERCICIO from EXERCICIO where ID_EXERCICIO <= " + Global.exercicio + "\n" +
                "order by 1 desc";
        Vector<Object[]> v = acesso.getVector(sql);
        // The leading null entry gives a blank choice; txtExercicioActionPerformed treats null as
        // "clear the table and load nothing".
        txtExercicio.addItem(null);
        for (Object[] obj : v) {
            txtExercicio.addItem(obj[0]);
        }
    }

    /**
     * Order matters: initComponents must create the widgets before the combos are filled, and
     * mdlPrincipal must be taken from the table before setChekBox and inicializarTabela use it.
     */
    public DlgImportarRestosExercicioAnterior(Acesso acesso, Frame parent) {
        super(parent, true);
        this.acesso = acesso;
        initComponents();
        setLocationRelativeTo(parent);
        preencherExercicios();
        preencherMostrar();
        mdlPrincipal = (EddyTableModel) tblPrincipal.getModel();
        setChekBox();
        inicializarTabela();
        // Hides the indeterminate progress bar until a load starts, and hides the unused "Mostrar"
        // filter label and combo.
        pbProgresso.setVisible(false);
        lblFiltrar.setVisible(false);
        cbkMostrar.setVisible(false);
        // Runs last, so its size and centred position replace both the packed size and the
        // setLocationRelativeTo placement.
        centralizar_form();
    }

    /**
     * Requests a 750x480 size and centres the dialog on the screen. Window.setSize enlarges any
     * size below the minimum set in initComponents, and getSize is read after setSize, so centring
     * uses the size actually applied. Example: on a 1920x1080 screen with the 1200x590 minimum, x
     * = (1920-1200)/2 = 360 and y = (1080-590)/2 = 245.
     */
    public final void centralizar_form() {
        setSize(750, 480);
        Dimension dimension = getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - getSize().getHeight()) / 2;
        this.setLocation(x, y);
    }

    /**
     * Defines the 16 columns in a fixed order. Other methods address cells by index, so inserting
     * or reordering a column shifts every getValueAt and setCellData index in the class.
     */
    private void inicializarTabela() {
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Selecionar");
        c.setAlign(SwingConstants.CENTER);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Importado");
        c.setAlign(SwingConstants.CENTER);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Empenho");
        c.setAlign(SwingConstants.CENTER);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Exercício");
        c.setAlign(SwingConstants.CENTER);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Data ");
        c.setAlign(SwingConstants.CENTER);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Recurso");
        c.setAlign(SwingConstants.CENTER);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Despesa");
        c.setAlign(SwingConstants.CENTER);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Fornecedor");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Empenhado");
        c.setAlign(SwingConstants.RIGHT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Anulado");
        c.setAlign(SwingConstants.RIGHT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Saldo Liquido");
        c.setAlign(SwingConstants.RIGHT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Saldo Bruto");
        c.setAlign(SwingConstants.RIGHT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Processado Bruto");
        c.setAlign(SwingConstants.RIGHT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Processado Líquido");
        c.setAlign(SwingConstants.RIGHT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Não Processado");
        c.setAlign(SwingConstants.RIGHT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Pagos");
        c.setAlign(SwingConstants.RIGHT);
        mdlPrincipal.addColumn(c);

        // One shared renderer handles every column after the two boolean ones.
        EddyTableCellRenderer cr = new EddyTableCellRenderer();

        // Preferred widths, one per column in the order added above. The loop indexes this array
        // by column count, so adding a column without adding a width here throws
        // ArrayIndexOutOfBoundsException.
        int[] t = {20, 20, 20, 20, 30, 30, 30, 130, 45, 45, 45, 45, 45, 45, 45, 45};
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            // Columns 0 and 1 hold Boolean values and are drawn as checkboxes with the table's
            // Boolean renderer.
            if (i <= 1) {
                tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(tblPrincipal.getDefaultRenderer(Boolean.class));
            } else {
                tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(cr);
            }

            // JTable.getColumn looks the column up by its header identifier, so column names must
            // stay distinct for this to reach the right column.
            tblPrincipal.getColumn(tblPrincipal.getColumnName(i)).setPreferredWidth(t[i]);
        }

        TableCellEditor editor;
        // Both boolean columns get the checkbox editor, but whether a cell can be edited is
        // decided per cell: preencherTabela makes column 0 editable and column 1 read-only.
        tblPrincipal.getColumnModel().getColumn(0).setCellEditor(editor = tblPrincipal.getDefaultEditor(Boolean.class));
        tblPrincipal.getColumnModel().getColumn(1).setCellEditor(editor = tblPrincipal.getDefaultEditor(Boolean.class));
    }

    /**
     * Maps a prior-year extra-budget ficha id to the current-year ficha of the same órgão whose
     * trimmed name matches, considering only tipo_ficha 'O' on both sides. The previous year is
     * always Global.exercicio - 1, whatever year is picked in the combo. The method scans every
     * matching pair and returns the current id of the first pair whose prior id equals the
     * argument. When nothing matches or the query fails, the input id comes back unchanged.
     * Example: prior ficha 15 named " INSS " and current ficha 42 named "INSS" gives 42.
     */
    private int fichaRestoAlterada(int id_extra) {
        int exercicio = Global.exercicio;
        int exercicioAnterior = exercicio - 1;

        String sqlFichaDePara = "select e.id_extra , ee.id_extra \n"
                + "from contabil_ficha_extra e \n"
                + "inner join contabil_ficha_extra ee on LTRIM(RTRIM(e.nome))  = LTRIM(RTRIM(ee.nome)) \n"
                + "where e.id_exercicio = " + exercicio + "\n"
                + "and e.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and ee.id_exercicio = " + exercicioAnterior + "\n"
                + "and ee.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and e.tipo_ficha = 'O'\n"
                + "and ee.tipo_ficha = 'O'";

        // Uses its own connection, separate from the import transaction that calls it, and closes
        // it in the finally block.
        EddyConnection c = acesso.novaTransacao();

        try {
            ResultSet rs = c.createEddyStatement().executeQuery(sqlFichaDePara);

            while (rs.next()) {
                if (rs.getInt(2) == id_extra) {
                    id_extra = rs.getInt(1);
                    break;
                }
            }
            rs.getStatement().close();
        } catch (SQLException ex) {
            Logger.getLogger(DlgImportarRestosExercicioAnterior.class .getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }

        return id_extra;
    }

    /**
     * Value stored in table column 2. It keeps ID_REGEMPENHO, which importar uses to reload the
     * full source record, next to the commitment number.
     */
    private class Empenho {

        int id_regempenho;
        int id_empenho;

        /**
         * The cell displays the commitment number. The other methods read column 2 back as an
         * integer with Util.extrairInteiro and compare it with commitment numbers.
         */
        @Override
        public String toString() {
            return String.valueOf(id_empenho);
        }

        public Empenho(int id_regempenho, int id_empenho) {
            this.id_regempenho = id_regempenho;
            this.id_empenho = id_empenho;
        }
    }

    /**
     * Committed amount of a commitment in id_exercicio. For 'EMO' it is the sum of its EMO and EOA
     * entries. For any other type it is the sum of its EMR entries plus the sum of matching
     * CONTABIL_VARIACAO rows; the variation sum is negated into vl_cancelado and then subtracted.
     * Example: EMR sum 1000 and variation sum -200 give vl_cancelado 200 and a result of 800. In
     * this class the only caller passes rows already filtered to 'EMO'.
     */
    public double getEmpenhado(int id_empenho, String tipo, int id_exercicio) {
        String sql;
        double vl_cancelado = 0;

        if (tipo.equals("EMO")) {
            sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = " + id_empenho
                    + " AND TIPO_DESPESA IN ('EMO', 'EOA') AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND ID_EXERCICIO = " + id_exercicio;
        } else {
            String conta = "";
            // Connection handed to Funcao.getListaContaCorrente, which builds the account list
            // used in the IN clause below.
            EddyConnection transacao = acesso.getEddyConexao();
            // From 2017 on, the accounts come from the contas-corrente list for code "17" in that
            // year; earlier years use two fixed account codes.
            if (id_exercicio >= 2017) {
                conta = Funcao.getListaContaCorrente(transacao,"17", id_exercicio);
            } else {
                conta = "'631990000', '632910100'";
            }
            // Variations are taken from records registered in the exercise before the current one
            // (V.ID_EXERCICIO), with V.ANO equal to the commitment's own year.
            int ano = Global.exercicio - 1;
            String where_sql = "\nand (v.ID_FICHA IN (8,50,53,54) or p.ID_PLANO IN (" + conta + ")) ";
            sql = "SELECT SUM(V.VALOR) FROM CONTABIL_VARIACAO V\n\n"
                    + "left join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
                    + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
                    + "WHERE V.ID_EMPENHO = " + id_empenho + " AND V.ID_EXERCICIO = " + ano + "\n"
                    + "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + "\nAND V.ANO = " + id_exercicio + where_sql;

            Vector c = acesso.getVector(sql);
            // An aggregate with no GROUP BY returns exactly one row, so index 0 exists even when
            // nothing matches; in that case its value is SQL NULL and goes to Util.extrairDouble.
            Object[] lin_c = (Object[]) c.get(0);
            vl_cancelado = Util.extrairDouble(lin_c[0]) * -1;

            sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = " + id_empenho + " AND TIPO_DESPESA = 'EMR' AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + id_exercicio;
        }

        Vector v = acesso.getVector(sql);
        Object[] lin = (Object[]) v.get(0);

        return Util.extrairDouble(lin[0]) - vl_cancelado;
    }

    /**
     * Sum of liquidations on every entry of the commitment's family (main type, its anulação and
     * its sub-commitment types), restricted by the calendar year of the liquidation date rather
     * than by the commitment's exercise column.
     */
    public double getLiquidado(int id_empenho, String tipo, int exercicio) {
        String sql_tipo;
        if (tipo.equals("EMO")) {
            sql_tipo = "'EMO', 'EOA', 'SEO', 'SOA'";
        } else {
            sql_tipo = "'EMR', 'ERA', 'SER', 'SRA'";
        }

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "WHERE E.TIPO_DESPESA IN (" + sql_tipo + ") AND E.ID_EMPENHO = " + id_empenho + "\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND EXTRACT(YEAR FROM L.DATA) = " + exercicio;

        Vector v = acesso.getVector(sql);
        Object[] lin = (Object[]) v.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sum of the liquidations, dated in the given year, whose regempenho appears in the correlated
     * subquery. The subquery runs once for each outer liquidation row L and keeps its regempenho
     * only when the total of all payments on that regempenho equals L.valor. Example: a
     * liquidation of 500 with payments of 300 and 200 counts; with only 300 paid it does not. When
     * a regempenho has several liquidations, each is compared with the regempenho's full payment
     * total. This query uses YEAR() and getMatrizPura where getLiquidado uses EXTRACT and
     * getVector.
     */
    private double getLiquidadoPago(int idEmpenho, String tipo, int exercicio) {
        String sql_tipo;
        if (tipo.equals("EMO")) {
            sql_tipo = "'EMO', 'EOA', 'SEO', 'SOA'";
        } else {
            sql_tipo = "'EMR', 'ERA', 'SER', 'SRA'";
        }

        // Correlated on L from the enclosing query, so it cannot run on its own.
        String sqlPagTotal = "SELECT DISTINCT P2.id_regempenho FROM contabil_pagamento P2 \n"
                + "WHERE P2.id_regempenho = L.id_regempenho\n"
                + "AND (SELECT SUM(valor) FROM contabil_pagamento P3\n"
                + "          WHERE P3.id_regempenho = L.id_regempenho) = L.valor";

        String sql = "SELECT SUM(L.valor) FROM contabil_liquidacao L INNER JOIN contabil_empenho E "
                + "ON E.id_regempenho = L.id_regempenho \n"
                + "WHERE E.tipo_despesa IN (" + sql_tipo + ") AND E.id_empenho = " + idEmpenho + "\n"
                + "AND E.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND YEAR(L.data) = " + exercicio + "\n"
                + "AND E.id_regempenho IN (" + sqlPagTotal + ")";

        Vector v = new Vector();
        acesso.getMatrizPura(sql, v);
        Object[] lin = (Object[]) v.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sum of payments on every entry of the commitment's family, filtered by the payment's own
     * exercise (P.ID_EXERCICIO) rather than by the commitment's exercise.
     */
    public double getPago(int id_empenho, String tipo, int exercicio) {
        String sql_tipo;
        if (tipo.equals("EMO")) {
            sql_tipo = "'EMO', 'EOA', 'SEO', 'SOA'";
        } else {
            sql_tipo = "'EMR', 'ERA', 'SER', 'SRA'";
        }

        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "WHERE E.TIPO_DESPESA IN (" + sql_tipo + ")"
                + " AND E.ID_EMPENHO = " + id_empenho + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND P.ID_EXERCICIO = " + exercicio;

        Vector v = acesso.getVector(sql);
        Object[] lin = (Object[]) v.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sum of only the anulação entries: 'EOA' for original commitments, 'ERA' for any other type,
     * in the given exercise.
     */
    public double getAnulado(int id_empenho, String tipo, int exercicio) {
        String sql_tipo = "";
        if (tipo.equals("EMO")) {
            sql_tipo = "'EOA'";
        } else {
            sql_tipo = "'ERA'";
        }

        String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "WHERE E.TIPO_DESPESA IN (" + sql_tipo + ") "
                + "AND E.ID_EMPENHO = " + id_empenho
                + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND E.ID_EXERCICIO = " + exercicio;

        Vector v = acesso.getVector(sql);
        Object[] lin = (Object[]) v.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Loads every 'EMO' commitment of id_exercicio on a background thread and adds a row only when
     * committed minus paid is positive. While a load runs, a second call does nothing.
     */
    private void preencherTabela(final int id_exercicio) {
        if (threadExportar == null) {
            threadExportar = new Thread() {

                // Overrides start so that the controls are disabled on the calling thread before
                // the work begins; disabling txtExercicio keeps a new year from being picked
                // mid-load.
                @Override
                public void start() {
                    pbProgresso.setVisible(true);
                    btnImportar.setEnabled(false);
                    btnRemover.setEnabled(false);
                    btnQuitar.setEnabled(false);
                    txtExercicio.setEnabled(false);
                    super.start();
                }

                @Override
                public void run() {
                    try {
                        String sqlTodos = "";
                        EddyConnection c = null;
                        ResultSet rs = null;

                        // Inner try/finally closes the result set and connection. The outer
                        // try/finally restores the controls even when the inner block rethrows.
                        try {
                            // Rows come ordered by date, commitment id and number; each row later
                            // triggers six more SUM queries through the helper methods.
                            sqlTodos = "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, FH.ID_APLICACAO, FH.ID_UNIDADE, "
                                    + "E.ID_REGEMPENHO, E.VALOR, E.ID_EXERCICIO, E.TIPO_DESPESA, D.ID_DESPESA\n"
                                    + "FROM CONTABIL_EMPENHO E\n"
                                    + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                                    + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                                    + "WHERE E.TIPO_DESPESA = 'EMO' AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                                    + "AND E.ID_EXERCICIO = " + id_exercicio + " \n"
                                    + "ORDER BY 1, 2, 3";

                            // The same connection also serves the isImportado checks made while
                            // this result set is still open.
                            c = acesso.novaTransacao();
                            rs = c.createEddyStatement().executeQuery(sqlTodos);
                            int count = 0;
                            while (rs.next()) {
                                int idEmpenho = rs.getInt("ID_EMPENHO");
                                String tipoDespesa = rs.getString("TIPO_DESPESA");

                                // Worked example: empenhado 1000, pago 300, liquidado 700, liqPag
                                // 300 give dívida 700, dívida bruta (700-300)+(1000-700) = 700,
                                // não processado 300, processado bruto 400 and processado líquido
                                // 400.
                                double vl_empenhado = getEmpenhado(idEmpenho, tipoDespesa, id_exercicio);
                                double vl_pago = getPago(idEmpenho, tipoDespesa, id_exercicio);
                                double vl_anulado = getAnulado(idEmpenho, tipoDespesa, id_exercicio);
                                double vl_divida = vl_empenhado - vl_pago;
                                double vl_liquidado = getLiquidado(idEmpenho, tipoDespesa, id_exercicio);
                                Double vlLiqPag = getLiquidadoPago(idEmpenho, tipoDespesa, id_exercicio);
                                // Algebraically this is vl_empenhado - vlLiqPag: the unpaid part
                                // of the liquidations plus the part not yet liquidated.
                                double vl_divida_bruta = (vl_liquidado - vlLiqPag) + (vl_empenhado - vl_liquidado);
                                Double vlNaoProcessado = vl_empenhado - vl_liquidado;

                                // Only commitments with a positive net debt are shown; fully paid
                                // ones (dívida 0) and overpaid ones (negative) are skipped.
                                if (vl_divida > 0) {
                                    EddyTableModel.Row r = mdlPrincipal.addRow();
                                    r.setCellData(0, false);
                                    // Only the selection cell can be edited; the imported flag
                                    // below is refreshed from the database and never set by the
                                    // user.
                                    r.getCell(0).setEditable(true);
                                    r.setCellData(1, isImportado(c, idEmpenho, id_exercicio));
                                    r.getCell(1).setEditable(false);
                                    // Stores the holder rather than the number so that importar
                                    // can read ID_REGEMPENHO back from the cell.
                                    r.setCellData(2, new Empenho(rs.getInt("ID_REGEMPENHO"), idEmpenho));
                                    r.setCellData(3, rs.getInt("ID_EXERCICIO"));
                                    r.setCellData(4, Util.parseSqlToBrDate(rs.getDate("DATA")));
                                    r.setCellData(5, rs.getString("ID_APLICACAO"));
                                    r.setCellData(6, rs.getString("ID_DESPESA"));
                                    r.setCellData(7, rs.getString("FORNECEDOR"));
                                    // Amounts are stored as Brazilian-formatted strings, so
                                    // importar must parse columns 10 and 11 back with
                                    // Util.parseBrStrToDouble.
                                    r.setCellData(8, Util.parseSqlToBrFloat(rs.getDouble("VALOR")));
                                    r.setCellData(9, Util.parseSqlToBrFloat(vl_anulado));
                                    r.setCellData(10, Util.parseSqlToBrFloat(vl_divida));
                                    r.setCellData(11, Util.parseSqlToBrFloat(vl_divida_bruta));
                                    r.setCellData(12, Util.parseSqlToBrFloat(vl_liquidado - vlLiqPag));
                                    r.setCellData(13, Util.parseSqlToBrFloat(vl_liquidado - vl_pago));
                                    r.setCellData(14, Util.parseSqlToBrFloat(vlNaoProcessado));
                                    r.setCellData(15, Util.parseSqlToBrFloat(vlLiqPag));
                                    count++;
                                }
                            }
                            // A single full-table refresh once all rows have been added.
                            mdlPrincipal.fireTableDataChanged();
                        } catch (Exception ex) {
                            // Any failure, including SQL errors, is rethrown unchecked; the
                            // finally blocks still run, and the exception then ends the loader
                            // thread.
                            throw new RuntimeException(ex);
                        } finally {
                            try {
                                rs.getStatement().close();
                                c.close();
                            } catch (SQLException ex) {
                                ex.printStackTrace();
                            }
                        }
                    } finally {
                        // Re-enables the buttons, reapplies the checkbox state to the new rows
                        // through setChekBox, and clears threadExportar so the next year picked
                        // can start a load.
                        pbProgresso.setVisible(false);
                        btnImportar.setEnabled(true);
                        btnRemover.setEnabled(true);
                        btnQuitar.setEnabled(true);
                        pbProgresso.setVisible(false);
                        setChekBox();
                        ckBoxMarcarTodos.setEnabled(true);
                        ckBoxMarcarLoteEmp.setEnabled(true);
                        setVisible(true);
                        txtExercicio.setEnabled(true);
                        threadExportar = null;
                    }

                }

                // Restores the same controls as run's finally and clears threadExportar. run never
                // checks the interrupt flag, so a running load goes on.
                @Override
                public void interrupt() {
                    super.interrupt();
                    threadExportar = null;
                    btnImportar.setEnabled(true);
                    btnRemover.setEnabled(true);
                    btnQuitar.setEnabled(true);
                    pbProgresso.setVisible(false);
                    setChekBox();
                    ckBoxMarcarTodos.setEnabled(true);
                    ckBoxMarcarLoteEmp.setEnabled(true);
                    txtExercicio.setEnabled(true);
                }
            };
            threadExportar.start();
        }
    }

    /**
     * True when the órgão has at least one extra-budget ficha in the given year; importar refuses
     * to start in the current exercise without one.
     */
    private boolean verificaFichaExtra(EddyConnection c, int ano) throws SQLException {
        String sql = "select count(*) \n"
                + "from CONTABIL_FICHA_EXTRA fh \n"
                + "where fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and fh.ID_EXERCICIO = " + ano;

        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        rs.next();

        if (rs.getInt(1) == 0) {
            return false;
        }

        return true;
    }

    /**
     * Lowest extra-budget ficha id with ID_TITULO '1' for the year. MIN over no rows yields a NULL
     * row and JDBC getInt turns NULL into 0, so 0 means "none found", which importar tests with
     * id_extra > 0.
     */
    private int getFichaResto(EddyConnection c, int ano) throws SQLException {
        String sql = "select min(ID_EXTRA) \n"
                + "from CONTABIL_FICHA_EXTRA fh \n"
                + "where fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and fh.ID_EXERCICIO = " + ano
                + "  and fh.ID_TITULO = '1'";

        ResultSet rs = c.createEddyStatement().executeQuery(sql);

        if (rs.next()) {
            return rs.getInt(1);
        }

        return 0;
    }

    /**
     * Marks as settled (QUITADO 'S') the 'EMR' commitments registered before the previous exercise
     * whose balance is used up. The caller owns the transaction and decides when to commit.
     */
    private void quitarRestosPagos(EddyConnection c) throws SQLException {
        int ano_resto = Global.exercicio - 1;

        String sql = "select id_regempenho, valor, id_empenho, id_exercicio from CONTABIL_EMPENHO where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "and TIPO_DESPESA in ('EMR') "
                + "AND ID_EXERCICIO < " + ano_resto;
        // The outer result set stays open while the loop runs further queries and updates on the
        // same connection.
        ResultSet rs = c.createEddyStatement().executeQuery(sql);

        while (rs.next()) {
            // Payments are summed over the commitment's EMR, SER and SRA entries in its own
            // exercise.
            String sql_pag = "select sum(PG.VALOR) from CONTABIL_PAGAMENTO PG  "
                    + "join contabil_empenho ee on ee.id_regempenho = pg.id_regempenho where "
                    + "EE.ID_EMPENHO = " + rs.getInt(3) + " and EE.ID_EXERCICIO = " + rs.getInt(4)
                    + " and ee.tipo_despesa in ('EMR', 'SER', 'SRA') "
                    + "and EE.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            ResultSet rs_pag = c.createEddyStatement().executeQuery(sql_pag);
            rs_pag.next();

            // JDBC getDouble returns 0 for a NULL sum, so a commitment with no payments counts as
            // paid 0.
            double vl_pag = rs_pag.getDouble(1);
            rs_pag.getStatement().close();

            // Variations are matched by commitment number, ANO and órgão only, across every
            // exercise that recorded them.
            String sql_var = "select sum(V.VALOR) from CONTABIL_VARIACAO V where ID_EMPENHO = " + rs.getInt(3)
                    + " and ANO = " + rs.getInt(4) + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

            ResultSet rs_var = c.createEddyStatement().executeQuery(sql_var);
            rs_var.next();

            double vl_var = rs_var.getDouble(1);
            rs_var.getStatement().close();

            // Compares after truncating to two decimals. Example: valor 1000 with variations -200
            // and payments 800 gives 800 == 800 and is settled. Valor 500 with variations -500
            // gives 0 and is settled even with no payment.
            if (Util.truncarValor(rs.getDouble(2) + vl_var, 2) == Util.truncarValor(vl_pag, 2)
                    || Util.truncarValor(rs.getDouble(2) + vl_var, 2) == 0) {
                // Settles the EMR row itself by its regempenho key.
                String sql_upd = "update CONTABIL_EMPENHO set QUITADO = 'S' where ID_REGEMPENHO = " + rs.getInt(1);
                Statement s = c.createEddyStatement();
                s.executeUpdate(sql_upd);
                s.close();
                // Then settles its SER, ERA and SRA siblings with the same number, exercise and
                // órgão.
                sql_upd = "update CONTABIL_EMPENHO set QUITADO = 'S' where ID_EMPENHO = " + rs.getInt(3)
                        + " and ID_EXERCICIO = " + rs.getInt(4) + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                        + " and TIPO_DESPESA IN ('SER', 'ERA', 'SRA')";
                s = c.createEddyStatement();
                s.executeUpdate(sql_upd);
                s.close();
            }
        }

        rs.getStatement().close();
    }

    /**
     * New ID_REGEMPENHO: on SQL Server from acesso.gerarChave over the table, otherwise from the
     * Firebird generator GEN_ID_REGEMPENHO on the given connection.
     */
    private int gerarIdRegempenho(EddyConnection c) throws SQLException {
        return acesso.getSgbd().equals("sqlserver") ? acesso.gerarChave("CONTABIL_EMPENHO", "ID_REGEMPENHO", "") : Acesso.generatorFirebird(c, "GEN_ID_REGEMPENHO");
    }

    /**
     * Same split for ID_LIQUIDACAO, using acesso.gerarChave on SQL Server and Acesso.generator
     * with GEN_LIQUIDACAO otherwise.
     */
    private int gerarIdLiquidacao(EddyConnection c) throws SQLException {
        int id_liquidacao = (acesso.getSgbd().equals("sqlserver")) ? acesso.gerarChave("CONTABIL_LIQUIDACAO", "ID_LIQUIDACAO", "") : Acesso.generator(c, "GEN_LIQUIDACAO");

        return id_liquidacao;
    }

    /**
     * Keeps asking while the supplier is not authorised for the órgão. Each yes calls
     * Funcao.alterarCadastroFornecedor and checks again; a no shows a warning and returns false.
     * The loop ends only when the check passes or the user declines.
     */
    private boolean isFornecedorAutorizado(int id_fornecedor) {
        while (!Funcao.isFornecedorAutorizado(acesso, id_fornecedor, Global.Orgao.id)) {
            if (Util.confirmado("O fornecedor  não foi autorizado! Deseja autorizá-lo agora?")) {
                Funcao.alterarCadastroFornecedor(acesso, id_fornecedor, Global.Orgao.id, Global.Competencia.getValue(), Global.Usuario.login);
            } else {
                Util.mensagemAlerta("O fornecedor deve estar autorizado antes de importar a folha!");
                return false;
            }
        }

        return true;
    }

    /**
     * Deletes the 'EMR' and 'SER' records of every row that is both selected and imported, looked
     * up by commitment number in the year picked in the combo. That lookup works because importar
     * copies the source record's exercise into the new rows. A record linked to a payment order
     * item in the current exercise is kept, and its row index goes into controleNaoRemovidas.
     */
    private void removerRestos(EddyConnection c, int id_exercicio) throws SQLException {
        controleNaoRemovidas = new ArrayList<>();

        for (int i = 0; i < mdlPrincipal.getRowCount(); i++) {
            int idEmpenho = Util.extrairInteiro(mdlPrincipal.getValueAt(i, 2));
            // Unboxed directly, so both cells must hold Boolean values, as preencherTabela and
            // setChekBoxGrid always set them.
            Boolean importar = (Boolean) mdlPrincipal.getValueAt(i, 0);
            Boolean importado = (Boolean) mdlPrincipal.getValueAt(i, 1);

            if (importar && importado) {
                String sql = "SELECT ID_REGEMPENHO \n"
                        + "FROM CONTABIL_EMPENHO \n"
                        + "WHERE ID_EMPENHO = " + idEmpenho + "\n"
                        + "AND ID_EXERCICIO = " + id_exercicio + "\n"
                        + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "AND TIPO_DESPESA IN ('EMR','SER')";

                try {
                    ResultSet rs = c.createEddyStatement().executeQuery(sql);
                    while (rs.next()) {
                        // Looks for any payment order item of the current exercise and órgão that
                        // references this regempenho.
                        String verificaOP = "SELECT e.id_empenho, e.numero FROM contabil_ordem_pagto p \n"
                                + "INNER JOIN contabil_ordem_item i on i.id_ordem = p.id_ordem \n"
                                + "INNER JOIN contabil_empenho e on e.id_regempenho = i.id_regempenho \n"
                                + "WHERE p.id_exercicio = " + Global.exercicio + "\n"
                                + "AND p.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                                + "AND e.id_regempenho = " + rs.getInt(1);

                        ResultSet rs1 = c.createEddyStatement().executeQuery(verificaOP);

                        if (rs1.next() == false) {
                            // Dependent retentions and liquidations are deleted before the
                            // CONTABIL_EMPENHO row they reference by ID_REGEMPENHO.
                            String sql_retencao = "delete from CONTABIL_RETENCAO where ID_REGEMPENHO = " + rs.getInt(1);
                            String sql_liquidacao = "delete from CONTABIL_LIQUIDACAO where ID_REGEMPENHO = " + rs.getInt(1);
                            String sql_empenho = "delete from CONTABIL_EMPENHO where ID_REGEMPENHO = " + rs.getInt(1);
                            Statement s = c.createEddyStatement();
                            s.executeUpdate(sql_retencao);
                            s.executeUpdate(sql_liquidacao);
                            s.executeUpdate(sql_empenho);
                            s.close();
                        } else {
                            // The commitment stays and its row keeps the imported flag. The other
                            // records of the same commitment found by the query are still
                            // processed, and those not in a payment order are deleted.
                            Util.mensagemAlerta("Não será possivel remover, empenho " + rs1.getInt(1) + " já inserido em ordem de pagamento!");
                            controleNaoRemovidas.add(i);
                            mdlPrincipal.getRow(i).setCellData(1, true);
                            mdlPrincipal.fireTableRowsUpdated(i, i);
                        }
                    }
                } catch (SQLException ex) {
                    Logger.getLogger(DlgImportarRestosExercicioAnterior.class .getName()).log(Level.SEVERE, null, ex);
                    // Rethrown after logging so that btnRemoverActionPerformed rolls back the
                    // whole removal.
                    throw ex;
                }
            }
        }
    }

    /**
     * Copies each selected, not-yet-imported row into the current exercise on one connection and
     * commits after each row. A failure therefore rolls back only the statements run since the
     * last commit. A row either copies its sub-commitments that still carry debt, with their
     * retentions and first liquidation, or copies the commitment's latest liquidation and its
     * retentions.
     */
    private void importar() {
        EddyConnection c = null;
        // Progress dialog sized to the row count and advanced once per row, selected or not.
        DlgProgresso dlg = new DlgProgresso(this, 0, mdlPrincipal.getRowCount());
        dlg.getLabel().setText("Importando restos a pagar...");
        dlg.setVisible(true);

        // The first 24 columns here match the first 24 columns of sql_empenho_insert name for
        // name, which the copy loop relies on; changing either list must keep them aligned.
        String sql_empenho = "select NUM_ACAO, NUM_PRECATORIO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_FICHA, HISTORICO, "
                + "ID_LICITACAO, ID_MODALIDADE, DATA, ID_CONTRATO, ID_COMPRA, ID_FORNECEDOR, ID_META, ID_OBRA, "
                + "TIPO_EMPENHO, VENCIMENTO, CC, DOCUMENTO, COMP_CADASTRO, TIPO_FICHA, ID_CONVENIO, REFORCO, TIPO_DESPESA, "
                + "ID_REGEMPENHO, VALOR, NUM_ACAO, NUM_PRECATORIO, ID_SUBELEMENTO, ID_SIOPS "
                + "from CONTABIL_EMPENHO E where ID_REGEMPENHO = ";

        // Positions 25 to 32 (ID_REGEMPENHO, ID_ORGAO, VL_ORIGINAL, VALOR, ID_EXTRA,
        // ID_SUBELEMENTO, ID_SIOPS, ID_ORIGEM_RESTO) are set one by one below.
        String sql_empenho_insert = "insert into CONTABIL_EMPENHO (NUM_ACAO, NUM_PRECATORIO, ID_EMPENHO, NUMERO, "
                + "ID_EXERCICIO, ID_FICHA, HISTORICO, ID_LICITACAO, ID_MODALIDADE, DATA, ID_CONTRATO, ID_COMPRA, "
                + "ID_FORNECEDOR, ID_META, ID_OBRA, TIPO_EMPENHO, VENCIMENTO, CC, DOCUMENTO, COMP_CADASTRO, TIPO_FICHA, "
                + "ID_CONVENIO, REFORCO, TIPO_DESPESA, ID_REGEMPENHO, ID_ORGAO, VL_ORIGINAL, VALOR, ID_EXTRA, ID_SUBELEMENTO, "
                + "ID_SIOPS, ID_ORIGEM_RESTO) values "
                + "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        // Latest non-annulled liquidation of a regempenho; MAX gives NULL, read as 0, when there
        // is none.
        String sql_liquidacao = "select MAX(ID_LIQUIDACAO) AS ID_LIQUIDACAO from CONTABIL_LIQUIDACAO "
                + "where ANULACAO = 'N' and  ID_REGEMPENHO = ";

        String sql_dadosLiquidacao = "select ANULACAO, DATA, DOCUMENTO, HISTORICO, VENCIMENTO, ID_PATRIMONIO, INCORPORAR, ID_DETALHE "
                + "from CONTABIL_LIQUIDACAO where ANULACAO = 'N' and  ID_LIQUIDACAO = ";

        // Same columns plus ID_LIQUIDACAO, used for sub-commitments, where only the first row
        // returned is copied.
        String sql_LiquidacaoSubEmp = "select ANULACAO, DATA, DOCUMENTO, HISTORICO, VENCIMENTO, ID_PATRIMONIO, "
                + "INCORPORAR, ID_DETALHE, ID_LIQUIDACAO "
                + "from CONTABIL_LIQUIDACAO where ANULACAO = 'N' and  ID_REGEMPENHO = ";

        String sql_liquidacao_insert = "insert into CONTABIL_LIQUIDACAO (ANULACAO, DATA, DOCUMENTO, HISTORICO, VENCIMENTO, "
                + "ID_PATRIMONIO, INCORPORAR, ID_DETALHE, ID_REGEMPENHO, ID_LIQUIDACAO, ID_APLICACAO, VALOR, "
                + "ID_APLICACAO13, ID_LIQ_ORIGEM_RESTO) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        // Only the first three columns are copied as they are. ID_EXTRA is remapped through
        // fichaRestoAlterada, and ID_LIQUIDACAO is read by name.
        String sql_retencao = "select ID_ORGAO, VALOR, TIPO_FICHA, ID_EXTRA, "
                + "ID_LIQUIDACAO, COD_GPS, VENCIMENTO, ID_CEI from CONTABIL_RETENCAO where ID_REGEMPENHO = ";

        String sql_retencao_insert = "insert into CONTABIL_RETENCAO "
                + "(ID_ORGAO, VALOR, TIPO_FICHA, ID_EXTRA, ID_REGEMPENHO, ID_EXERCICIO, ID_RETENCAO, ID_LIQUIDACAO, "
                + "COD_GPS, VENCIMENTO, ID_CEI) values "
                + "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        // Its first 21 columns line up with sql_subempenho_insert; positions 22 to 29 are set one
        // by one.
        String sql_subempenho = "select ID_EMPENHO, ID_EXERCICIO, ID_FICHA, HISTORICO, VALOR, "
                + "ID_LICITACAO, ID_MODALIDADE, DATA, ID_CONTRATO, ID_COMPRA, ID_FORNECEDOR, ID_META, ID_OBRA, "
                + "TIPO_EMPENHO, VENCIMENTO, CC, DOCUMENTO, COMP_CADASTRO, TIPO_FICHA, ID_CONVENIO, REFORCO, TIPO_DESPESA, "
                + "ID_REGEMPENHO, NUMERO, ID_SUBELEMENTO from CONTABIL_EMPENHO E where E.ID_EMPENHO = ";

        String sql_subempenho_insert = "insert into CONTABIL_EMPENHO (ID_EMPENHO, ID_EXERCICIO, ID_FICHA, HISTORICO, VALOR, "
                + "ID_LICITACAO, ID_MODALIDADE, DATA, ID_CONTRATO, ID_COMPRA, ID_FORNECEDOR, ID_META, ID_OBRA, "
                + "TIPO_EMPENHO, VENCIMENTO, CC, DOCUMENTO, COMP_CADASTRO, TIPO_FICHA, ID_CONVENIO, REFORCO, TIPO_DESPESA, "
                + "ID_REGEMPENHO, ID_ORGAO, VL_ORIGINAL, NUMERO, ID_EXTRA, ID_SUBELEMENTO, ID_ORIGEM_RESTO) values "
                + "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        // Counts rows whose source record was read; the finally block uses it to choose between
        // refreshing the grid and the "nothing selected" message.
        int importou = 0;

        try {
            c = acesso.novaTransacao();
            // The optional settlement runs inside this same transaction and becomes permanent at
            // the first per-row commit.
            if (Util.confirmado("Deseja quitar os empenhos de restos pagos?\nIsso fará com que os restos pagos não sejam exibidos no exercício atual.")) {
                quitarRestosPagos(c);
            }
            // Returns through the finally block, which closes the connection and, with importou
            // still 0, shows the no-selection message.
            if (verificaFichaExtra(c, Global.exercicio) == false) {
                Util.mensagemAlerta("Primerio importe as fichas extra orçamentarias!");
                return;
            }

            // Plan-account ids written to every copied liquidation; only the second one is
            // checked, and -1 means the current plan has not been imported.
            int id_aplicacao_liq = Funcao.getIdPlanoConta(c, "212160201", Global.exercicio);
            int id_aplicacao_13 = Funcao.getIdPlanoConta(c, "213110101", Global.exercicio);

            if (id_aplicacao_13 == -1) {
                Util.mensagemAlerta("Primeiro importe o plano de contas.");
                return;
            }

            // Unboxing a blank combo selection throws, and the catch block turns that into a
            // rollback and an error message.
            int id_exercicio = (Integer) txtExercicio.getSelectedItem();
            int id_liquidacao_novo = 0;

            for (int i = 0; i < mdlPrincipal.getRowCount(); i++) {
                dlg.setProgress(i);

                Boolean importar = (Boolean) mdlPrincipal.getValueAt(i, 0);
                Boolean importado = (Boolean) mdlPrincipal.getValueAt(i, 1);

                // Rows already imported are skipped, so running Gerar again does not duplicate
                // them.
                if (importar && !importado) {
                    Empenho e = (Empenho) mdlPrincipal.getCellAt(i, 2).getData();
                    // Reloads the full source record by the ID_REGEMPENHO stored in the Empenho
                    // cell.
                    ResultSet rs_empenho = c.createEddyStatement().executeQuery(sql_empenho + e.id_regempenho);
                    rs_empenho.next();
                    importou++;

                    // Thrown inside the try, so the catch rolls back the current row; rows
                    // committed earlier stay imported.
                    if (!isFornecedorAutorizado(rs_empenho.getInt("ID_FORNECEDOR"))) {
                        throw new RuntimeException("Todos os fornecedores devem estar autorizados! Importação cancelada.");
                    }

                    PreparedStatement ps_empenho = c.prepareStatement(sql_empenho_insert);

                    // Copies the source values by position, including ID_EXERCICIO, so the new
                    // rest keeps the source year. isImportado and removerRestos depend on that
                    // when they look it up by the combo year.
                    for (int j = 1; j <= 24; j++) {
                        ps_empenho.setObject(j, rs_empenho.getObject(j));
                    }

                    // Replaces the copied TIPO_DESPESA, making the copy an 'EMR'.
                    ps_empenho.setString(24, "EMR");

                    int id_regempenho_novo = gerarIdRegempenho(c);
                    int id_regempenho = rs_empenho.getInt("ID_REGEMPENHO");
                    int id_empenho = rs_empenho.getInt("ID_EMPENHO");
                    int id_ano = rs_empenho.getInt("ID_EXERCICIO");
                    String tipo_desp = rs_empenho.getString("TIPO_DESPESA");
                    // VL_ORIGINAL receives the displayed saldo líquido and VALOR the saldo bruto.
                    // In the worked example both are 700.
                    double vl_pagar_liq = Util.parseBrStrToDouble((String) mdlPrincipal.getValueAt(i, 10));
                    double vl_pagar_bruto = Util.parseBrStrToDouble((String) mdlPrincipal.getValueAt(i, 11));

                    ps_empenho.setInt(25, id_regempenho_novo); // ID_REGEMPENHO 
                    ps_empenho.setString(26, Global.Orgao.id); // ID_ORGAO
                    ps_empenho.setDouble(27, vl_pagar_liq); // VL_ORIGINAL
                    ps_empenho.setDouble(28, vl_pagar_bruto); // VALOR
                    // Maps the source SIOPS id to the current exercise; -1 means no equivalent and
                    // stores NULL.
                    int idSiops = Funcao.getIdSiopsExercicio(c, Global.exercicio, rs_empenho.getInt("ID_SIOPS"));
                    if (idSiops == -1) {
                        ps_empenho.setNull(31, Types.INTEGER); // ID_SIOPS
                    } else {
                        ps_empenho.setInt(31, idSiops); // ID_SIOPS
                    }
                    // ID_EXTRA is always set, 0 when no restos ficha exists; TIPO_FICHA changes to
                    // 'E' only when a ficha was found.
                    int id_extra = getFichaResto(c, Global.exercicio);
                    ps_empenho.setInt(29, id_extra);
                    if (id_extra > 0) {
                        ps_empenho.setString(21, "E");
                    }
                    // The sub-element is looked up in the source record's own exercise (its
                    // ID_EXERCICIO), not in Global.exercicio.
                    ps_empenho.setInt(30, getDespesaAtual(c, rs_empenho.getInt("ID_SUBELEMENTO"), rs_empenho.getInt("ID_EXERCICIO")));

                    // Usa Identity Insert (necessario para manter os id ao realizar a importação).
                    if (acesso.isSqlServer()) {
                        // SQL Server allows IDENTITY_INSERT on only one table per session at a
                        // time, so each ON must be switched OFF before the next table's insert
                        // turns its own ON.
                        c.createEddyStatement().execute("SET IDENTITY_INSERT CONTABIL_EMPENHO ON", false);
                    }

                    // Links the new rest to the regempenho it was copied from.
                    ps_empenho.setInt(32, id_regempenho); // ID_ORIGEM_RESTO

                    ps_empenho.executeUpdate();

                    // Reseta Identity Insert
                    if (acesso.isSqlServer()) {
                        c.createEddyStatement().execute("SET IDENTITY_INSERT CONTABIL_EMPENHO OFF", false);
                    }

                    ps_empenho.close();
                    rs_empenho.getStatement().close();

                    // Sub-commitments of an original commitment are 'SEO'; any other type maps to
                    // 'SER'. Rows loaded by this dialog are always 'EMO'.
                    String tipo_sub = "";
                    if (tipo_desp.equals("EMO")) {
                        tipo_sub = "SEO";
                    } else {
                        tipo_sub = "SER";
                    }

                    ResultSet rs_sub = c.createEddyStatement().executeQuery("select NUMERO FROM CONTABIL_EMPENHO WHERE "
                            + "ID_EMPENHO = " + id_empenho + " and ID_EXERCICIO = " + id_ano
                            + " and TIPO_DESPESA = " + Util.quotarStr(tipo_sub)
                            + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id));
                    // Takes the total of all sub-commitments of that type in the combo year. The
                    // sub branch runs only when at least one exists and the total is positive.
                    double saldo_subempenho = getSaldoSubEmpenho(id_empenho, id_exercicio, tipo_sub);
                    if (rs_sub.next() && saldo_subempenho > 0) {
                        ResultSet rs_subemp = c.createEddyStatement().executeQuery(sql_subempenho + id_empenho
                                + " and E.ID_EXERCICIO = " + id_ano + " and E.TIPO_DESPESA = "
                                + Util.quotarStr(tipo_sub) + " and E.ID_ORGAO = "
                                + Util.quotarStr(Global.Orgao.id));

                        while (rs_subemp.next()) {
                            // Debt is computed per sub-commitment number. Example: sub 2 committed
                            // 300 with 100 paid gives 200, stored as its VL_ORIGINAL.
                            double vl_empenhado = getSubEmpenhado(id_empenho, id_ano, rs_subemp.getInt("NUMERO"), tipo_sub);
                            double vl_pago = getSubPago(id_empenho, id_ano, rs_subemp.getInt("NUMERO"), tipo_sub);
                            double vl_divida = vl_empenhado - vl_pago;

                            if (vl_divida > 0) {
                                PreparedStatement ps_subemp = c.prepareStatement(sql_subempenho_insert);

                                for (int j = 1; j <= 21; j++) {
                                    ps_subemp.setObject(j, rs_subemp.getObject(j));
                                }

                                // Both variables now refer to the sub-commitment, so the
                                // retentions and liquidation below are read from the sub and
                                // attached to its new copy.
                                id_regempenho_novo = gerarIdRegempenho(c);
                                id_regempenho = rs_subemp.getInt("ID_REGEMPENHO");

                                ps_subemp.setString(22, "SER"); // TIPO_DESPESA 
                                ps_subemp.setInt(23, id_regempenho_novo); // ID_REGEMPENHO 
                                ps_subemp.setString(24, Global.Orgao.id); // ID_ORGAO
                                ps_subemp.setDouble(25, vl_divida); // VL_ORIGINAL
                                // NUMERO is written through setDouble from the integer sub number.
                                ps_subemp.setDouble(26, rs_subemp.getInt("NUMERO")); // NUMERO

                                // A sub-commitment copy needs the restos ficha. Without one, the
                                // else branch alerts and rolls back this row, including its main
                                // commitment already inserted above.
                                if (id_extra > 0) {
                                    ps_subemp.setInt(27, id_extra);
                                    ps_subemp.setString(19, "E");
                                    int id_subel = getDespesaAtual(c, rs_subemp.getInt("ID_SUBELEMENTO"), rs_subemp.getInt("ID_EXERCICIO"));
                                    ps_subemp.setInt(28, id_subel);

                                    // Usa Identity Insert (necessario para manter os id ao realizar a importação).
                                    if (acesso.isSqlServer()) {
                                        c.createEddyStatement().execute("SET IDENTITY_INSERT CONTABIL_EMPENHO ON", false);
                                    }

                                    ps_subemp.setInt(29, id_regempenho); // ID_ORIGEM_RESTO

                                    ps_subemp.executeUpdate();

                                    // Reseta Identity Insert
                                    if (acesso.isSqlServer()) {
                                        c.createEddyStatement().execute("SET IDENTITY_INSERT CONTABIL_EMPENHO OFF", false);
                                    }

                                    ps_subemp.close();

                                    ResultSet rs_retencao = c.createEddyStatement().executeQuery(sql_retencao + id_regempenho);

                                    while (rs_retencao.next()) {
                                        PreparedStatement ps_retencao = c.prepareStatement(sql_retencao_insert);
                                        for (int j = 1; j <= 3; j++) {
                                            ps_retencao.setObject(j, rs_retencao.getObject(j));
                                        }

                                        int id_extra_new = 0;
                                        // Remaps the retention's ficha to the current-year ficha
                                        // of the same name, or keeps it when no match exists.
                                        id_extra_new = rs_retencao.getInt("ID_EXTRA");
                                        id_extra_new = fichaRestoAlterada(id_extra_new);

                                        ps_retencao.setInt(4, id_extra_new);
                                        ps_retencao.setInt(5, id_regempenho_novo);
                                        // Retentions, unlike commitments, take the current
                                        // exercise.
                                        ps_retencao.setInt(6, Global.exercicio);

                                        if (!acesso.getSgbd().equals("sqlserver")) {
                                            ps_retencao.setInt(7, Acesso.generatorFirebird(c, "GEN_CONTABIL_RETENCAO")); // ID_RETENCAO
                                        } else {
                                            ps_retencao.setInt(7, acesso.gerarChave("CONTABIL_RETENCAO", "ID_RETENCAO", "")); // ID_RETENCAO
                                        }

                                        // Keeps the source liquidation id for now; the update
                                        // after the liquidation copy repoints it when a
                                        // liquidation is found.
                                        ps_retencao.setInt(8, rs_retencao.getInt("ID_LIQUIDACAO"));
                                        ps_retencao.setInt(9, rs_retencao.getInt("COD_GPS"));
                                        ps_retencao.setDate(10, rs_retencao.getDate("VENCIMENTO"));
                                        ps_retencao.setInt(11, rs_retencao.getInt("ID_CEI"));

                                        if (acesso.isSqlServer()) {
                                            c.createEddyStatement().execute("SET IDENTITY_INSERT CONTABIL_RETENCAO ON", false);
                                        }

                                        ps_retencao.executeUpdate();

                                        if (acesso.isSqlServer()) {
                                            c.createEddyStatement().execute("SET IDENTITY_INSERT CONTABIL_RETENCAO OFF", false);
                                        }

                                        ps_retencao.close();
                                    }

                                    rs_retencao.getStatement().close();

                                    // Copies only the first non-annulled liquidation of the source
                                    // sub-commitment, valued at the sub's full source VALOR rather
                                    // than its remaining debt.
                                    ResultSet rs_liquidacao = c.createEddyStatement().executeQuery(sql_LiquidacaoSubEmp + id_regempenho);
                                    if (rs_liquidacao.next()) {

                                        PreparedStatement ps_liquidacao = c.prepareStatement(sql_liquidacao_insert);

                                        for (int j = 1; j <= 8; j++) {
                                            ps_liquidacao.setObject(j, rs_liquidacao.getObject(j));
                                        }

                                        ps_liquidacao.setInt(9, id_regempenho_novo); // NOVO ID_REGEMPENHO
                                        int id_liquidacao = gerarIdLiquidacao(c);
                                        ps_liquidacao.setInt(10, id_liquidacao); // NOVO ID_LIQUIDACAO
                                        ps_liquidacao.setInt(11, id_aplicacao_liq); // ID_APLICACAO
                                        ps_liquidacao.setDouble(12, rs_subemp.getDouble("VALOR")); // VALOR
                                        ps_liquidacao.setInt(13, id_aplicacao_13); // ID_APLICACAO13
                                        // Usa Identity Insert (necessario para manter os id ao realizar a importação).
                                        if (acesso.isSqlServer()) {
                                            c.createEddyStatement().execute("SET IDENTITY_INSERT CONTABIL_LIQUIDACAO ON", false);
                                        }
                                        ps_liquidacao.setInt(14, rs_liquidacao.getInt("ID_LIQUIDACAO")); // ID_LIQ_ORIGEM_RESTO

                                        ps_liquidacao.executeUpdate();

                                        // Reseta Identity Insert
                                        if (acesso.isSqlServer()) {
                                            c.createEddyStatement().execute("SET IDENTITY_INSERT CONTABIL_LIQUIDACAO OFF", false);
                                        }
                                        ps_liquidacao.close();

                                        // Repoints every retention of the new sub-commitment to
                                        // the liquidation just created.
                                        String sql = "update CONTABIL_RETENCAO set ID_LIQUIDACAO = " + id_liquidacao + " where ID_REGEMPENHO = " + id_regempenho_novo;
                                        Statement s = c.createEddyStatement();
                                        s.executeUpdate(sql);
                                        s.close();
                                    }

                                    rs_liquidacao.getStatement().close();
                                } else {
                                    // Rolls back the current row and leaves the loop; rows
                                    // committed earlier stay imported.
                                    Util.mensagemAlerta("Verifica se nas fichas extra existe uma ficha com classificação de restos a pagar!");
                                    c.rollback();
                                    return;
                                }
                            }
                        }

                        rs_subemp.getStatement().close();
                        rs_sub.getStatement().close();
                    } else {
                        // Branch with no sub-commitment to copy: carry over the commitment's
                        // latest non-annulled liquidation and its retentions.
                        ResultSet mrs_liquidacao = c.createEddyStatement().executeQuery(sql_liquidacao + id_regempenho);
                        int idLiquidacao = 0;
                        if (mrs_liquidacao.next()) {
                            idLiquidacao = mrs_liquidacao.getInt("ID_LIQUIDACAO");
                        }
                        // When no liquidation exists the id stays 0, and this query is expected to
                        // return no row.
                        ResultSet rs_liquidacao = c.createEddyStatement().executeQuery(sql_dadosLiquidacao + idLiquidacao);

                        // A liquidation is copied only while Funcao.getSaldoLiquidado reports a
                        // positive balance for the source regempenho.
                        double saldo_liquidado = Funcao.getSaldoLiquidado(c, id_regempenho);
                        id_liquidacao_novo = 0;

                        if (rs_liquidacao.next() && saldo_liquidado > 0) {
                            PreparedStatement ps_liquidacao = c.prepareStatement(sql_liquidacao_insert);

                            for (int j = 1; j <= 8; j++) {
                                ps_liquidacao.setObject(j, rs_liquidacao.getObject(j));
                            }

                            id_liquidacao_novo = gerarIdLiquidacao(c);
                            ps_liquidacao.setInt(9, id_regempenho_novo); // NOVO ID_REGEMPENHO
                            ps_liquidacao.setInt(10, id_liquidacao_novo); // NOVO ID_LIQUIDACAO
                            ps_liquidacao.setInt(11, id_aplicacao_liq); // ID_APLICACAO
                            // The copied liquidation takes the saldo bruto from column 11, the
                            // same value stored as the new commitment's VALOR.
                            ps_liquidacao.setDouble(12, vl_pagar_bruto); // VALOR
                            ps_liquidacao.setInt(13, id_aplicacao_13); // ID_APLICACAO13
                            ps_liquidacao.setInt(14, idLiquidacao); // ID_LIQUIDACAO ORIGEM

                            // Usa Identity Insert (necessario para manter os id ao realizar a importação).
                            if (acesso.isSqlServer()) {
                                c.createEddyStatement().execute("SET IDENTITY_INSERT CONTABIL_LIQUIDACAO ON", false);
                            }
                            ps_liquidacao.executeUpdate();
                            // Reseta Identity Insert
                            if (acesso.isSqlServer()) {
                                c.createEddyStatement().execute("SET IDENTITY_INSERT CONTABIL_LIQUIDACAO OFF", false);
                            }

                            ps_liquidacao.close();
                        }

                        rs_liquidacao.getStatement().close();

                        ResultSet rs_retencao = c.createEddyStatement().executeQuery(sql_retencao + id_regempenho);

                        while (rs_retencao.next()) {
                            PreparedStatement ps_retencao = c.prepareStatement(sql_retencao_insert);
                            for (int j = 1; j <= 3; j++) {
                                ps_retencao.setObject(j, rs_retencao.getObject(j));
                            }

                            int idRetencao = 0;

                            idRetencao = rs_retencao.getInt("ID_EXTRA");
                            // The variable holds the remapped ficha id (ID_EXTRA), not a retention
                            // key.
                            idRetencao = fichaRestoAlterada(idRetencao);

                            ps_retencao.setInt(4, idRetencao); // ID_EXTRA
                            ps_retencao.setInt(5, id_regempenho_novo); // NOVO ID_REGEMPENHO
                            ps_retencao.setInt(6, Global.exercicio);

                            if (!acesso.getSgbd().equals("sqlserver")) {
                                ps_retencao.setInt(7, Acesso.generatorFirebird(c, "GEN_CONTABIL_RETENCAO")); // ID_RETENCAO
                            } else {
                                ps_retencao.setInt(7, acesso.gerarChave("CONTABIL_RETENCAO", "ID_RETENCAO", "")); // ID_RETENCAO
                            }

                            // id_liquidacao_novo is reset for each row. When this row copied no
                            // liquidation, retenções take 0.
                            ps_retencao.setInt(8, id_liquidacao_novo); // ID_LIQUIDACAO
                            ps_retencao.setInt(9, rs_retencao.getInt("COD_GPS"));
                            ps_retencao.setDate(10, rs_retencao.getDate("VENCIMENTO"));
                            ps_retencao.setInt(11, rs_retencao.getInt("ID_CEI"));

                            if (acesso.isSqlServer()) {
                                c.createEddyStatement().execute("SET IDENTITY_INSERT CONTABIL_RETENCAO ON", false);
                            }

                            ps_retencao.executeUpdate();

                            if (acesso.isSqlServer()) {
                                c.createEddyStatement().execute("SET IDENTITY_INSERT CONTABIL_RETENCAO OFF", false);
                            }

                            ps_retencao.close();
                        }

                        rs_retencao.getStatement().close();

                    }
                    // Each imported row is its own commit point.
                    c.commit();

                }
            }
        } catch (Exception ex) {
            // Rolls back only the work of the row that failed, plus any uncommitted settlement.
            try {
                c.rollback();
                ex.printStackTrace();
            } catch (SQLException ex2) {
                Util.erro("Fallha ao importar!", ex);
                ex2.printStackTrace();
            }
            Util.mensagemErro(ex.getMessage());
        } finally {
            try {
                if (importou > 0) {
                    // Re-reads column 1 on the same connection and clears the selection
                    // checkboxes, so the user sees which rows now exist as rests.
                    setChekBoxGrid(c, "importar");
                    Util.mensagemInformacao("Importação concluída!");
                } else {
                    Util.mensagemInformacao("Não foram selecionados itens para importação!");
                }
                c.close();
            } catch (SQLException ex) {
                Util.erro("Fallha ao importar!", ex);
                ex.printStackTrace();
            }
            // The progress dialog is disposed on every path, including the early returns.
            dlg.dispose();
        }
    }

    /**
     * Translates a despesa record to a level-6 despesa of the given exercise. It reads the
     * ID_DESPESA code of record id, then returns the first level-6 record in ano whose code starts
     * with it. Example: code "339030" matches a level-6 code such as "33903099". With no ORDER BY,
     * the match picked among several is left to the database. When the first lookup fails, the
     * prefix is empty and LIKE '%' matches any level-6 row of that year. 0 means no match was
     * found.
     */
    private int getDespesaAtual(EddyConnection c, int id, int ano) throws SQLException {
        String id_despesa_anterior = "";
        int id_despesa_atual = 0;
        String sql = "select ID_DESPESA from CONTABIL_DESPESA where ID_REGDESPESA = " + id;

        ResultSet rs1 = c.createEddyStatement().executeQuery(sql);
        if (rs1.next()) {
            id_despesa_anterior = rs1.getString(1);
        } else {
            Util.mensagemAlerta("DESPESA NÃO FOI ENCONTRADA " + id);
        }

        rs1.getStatement().close();

        sql = "select ID_REGDESPESA from CONTABIL_DESPESA \n"
                + "where nivel = 6 and ID_EXERCICIO = " + ano + "\n"
                + "and ID_DESPESA like " + Util.quotarStr(id_despesa_anterior + "%");

        ResultSet rs2 = c.createEddyStatement().executeQuery(sql);
        if (rs2.next()) {
            id_despesa_atual = rs2.getInt(1);
        } else {
            Util.mensagemAlerta("DESPESA ATUAL NÃO FOI ENCONTRADA " + id_despesa_anterior);
        }

        rs2.getStatement().close();

        return id_despesa_atual;
    }

    /**
     * Committed amount of one sub-commitment number: its SEO and SOA entries for 'SEO', otherwise
     * its SER and SRA entries.
     */
    public double getSubEmpenhado(int id_empenho, int id_exercicio, int numero, String tipo) {
        String sql = "";

        if (tipo.equals("SEO")) {
            sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = " + id_empenho + " AND TIPO_DESPESA IN ('SEO', 'SOA') AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + id_exercicio + " AND NUMERO = " + numero;
        } else {
            sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = " + id_empenho + " AND TIPO_DESPESA IN ('SER', 'SRA') AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + id_exercicio + " AND NUMERO = " + numero;
        }

        Vector v = new Vector();
        acesso.getMatrizPura(sql, v);
        Object[] lin = (Object[]) v.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Same sum over every sub-commitment number of the commitment; importar uses it to decide
     * whether sub-commitments are copied at all.
     */
    public double getSaldoSubEmpenho(int id_empenho, int id_exercicio, String tipo) {
        String sql = "";

        if (tipo.equals("SEO")) {
            sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = " + id_empenho + " AND TIPO_DESPESA IN ('SEO', 'SOA') AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + id_exercicio;
        } else {
            sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = " + id_empenho + " AND TIPO_DESPESA IN ('SER', 'SRA') AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + id_exercicio;
        }

        Vector v = new Vector();
        acesso.getMatrizPura(sql, v);
        Object[] lin = (Object[]) v.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Payments on one sub-commitment number, filtered by the payment's exercise.
     */
    public double getSubPago(int id_empenho, int id_exercicio, int numero, String tipo) {
        String sql_tipo = "";
        if (tipo.equals("SEO")) {
            sql_tipo = "'SEO', 'SOA'";
        } else {
            sql_tipo = "'SER', 'SRA'";
        }

        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "WHERE E.TIPO_DESPESA IN (" + sql_tipo + ")"
                + " AND E.ID_EMPENHO = " + id_empenho + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND P.ID_EXERCICIO = " + id_exercicio
                + " AND E.NUMERO = " + numero;

        Vector v = new Vector();
        acesso.getMatrizPura(sql, v);
        Object[] lin = (Object[]) v.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * True when the órgão has any 'EMR' or 'SER' record in the given exercise.
     */
    private boolean existeEmpenhoExercicio(EddyConnection c, int id_exercicio) throws SQLException {
        String sql = "select count(*) from CONTABIL_EMPENHO where ID_EXERCICIO = " + id_exercicio
                + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and TIPO_DESPESA in ('EMR', 'SER')";

        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        rs.next();
        int qtde = rs.getInt(1);
        rs.getStatement().close();

        return qtde != 0;
    }

    /**
     * Options for the "Mostrar" filter combo, which the constructor hides.
     */
    private void preencherMostrar() {
        cbkMostrar.addItem("Todos");
        cbkMostrar.addItem("Não Importados");
        cbkMostrar.addItem("Importados");
    }

    /**
     * Applies the two selection modes to the grid and the range fields, and runs on every checkbox
     * toggle and after each load. With rows present, "select all" ticked marks every row, and
     * unticked clears every selection in column 0. The range checkbox then decides whether the
     * range fields and OK button are usable. With an empty table every control is locked.
     */
    public void setChekBox() {
        if (mdlPrincipal.getRowCount() > 0) {
            ckBoxMarcarTodos.setEnabled(true);
            ckBoxMarcarLoteEmp.setEnabled(true);
            // ckBoxMarcarTodos was just enabled above, so the isEnabled tests pass and the branch
            // depends only on isSelected.
            if (ckBoxMarcarTodos.isSelected() && ckBoxMarcarTodos.isEnabled()) {
                ckBoxMarcarLoteEmp.setEnabled(false);
                txtEmpenhoDe.setEditable(false);
                txtEmpenhoDe.setFocusable(false);
                txtEmpenhoAte.setEditable(false);
                txtEmpenhoAte.setFocusable(false);
                btnMarcarLoteEmp.setEnabled(false);
                lblAte.setEnabled(false);
                // seta na grid
                for (int i = 0; i < mdlPrincipal.getRowCount(); i++) {
                    mdlPrincipal.getRow(i).setCellData(0, true);
                    mdlPrincipal.fireTableRowsUpdated(i, i);
                }
                mdlPrincipal.fireTableDataChanged();
            } else if (!ckBoxMarcarTodos.isSelected() && ckBoxMarcarTodos.isEnabled()) {
                ckBoxMarcarLoteEmp.setEnabled(true);
                // desfaz as marcações
                for (int i = 0; i < mdlPrincipal.getRowCount(); i++) {
                    mdlPrincipal.getRow(i).setCellData(0, false);
                    mdlPrincipal.fireTableRowsUpdated(i, i);
                }
                mdlPrincipal.fireTableDataChanged();
            }
            // The two modes are exclusive: ticking the range box disables "select all" and unlocks
            // the range fields.
            if (ckBoxMarcarLoteEmp.isSelected()) {
                ckBoxMarcarTodos.setEnabled(false);
                ckBoxMarcarTodos.setFocusable(false);
                txtEmpenhoDe.setEditable(true);
                txtEmpenhoDe.setFocusable(true);
                txtEmpenhoAte.setEditable(true);
                txtEmpenhoAte.setFocusable(true);
                btnMarcarLoteEmp.setEnabled(true);
                lblAte.setEnabled(true);
            } else {
                ckBoxMarcarTodos.setEnabled(true);
                txtEmpenhoDe.setEditable(false);
                txtEmpenhoDe.setFocusable(false);
                txtEmpenhoAte.setEditable(false);
                txtEmpenhoAte.setFocusable(false);
                btnMarcarLoteEmp.setEnabled(false);
                lblAte.setEnabled(false);
            }
        } else {
            ckBoxMarcarTodos.setEnabled(false);
            ckBoxMarcarLoteEmp.setEnabled(false);
            txtEmpenhoDe.setEditable(false);
            txtEmpenhoDe.setFocusable(false);
            txtEmpenhoAte.setEditable(false);
            txtEmpenhoAte.setFocusable(false);
            btnMarcarLoteEmp.setEnabled(false);
            lblAte.setEnabled(false);
        }
        mdlPrincipal.fireTableDataChanged();
    }

    /**
     * Reads the range as [from, to]. When either field is not numeric it warns and returns [0, 0],
     * which marks only rows whose commitment number is 0.
     */
    public int[] verificaNumDeAte() {
        int[] numEmpDeAte = new int[2];
        int numEmpDe = 0;
        int numEmpAte = 0;
        if (Util.isNumeric(txtEmpenhoDe.getText()) && Util.isNumeric(txtEmpenhoAte.getText())) {
            numEmpDe = Util.extrairInteiro(txtEmpenhoDe.getText());
            numEmpAte = Util.extrairInteiro(txtEmpenhoAte.getText());
        } else {
            Util.mensagemAlerta("O número do empenho deve ser numérico!");
        }

        numEmpDeAte[0] = numEmpDe;
        numEmpDeAte[1] = numEmpAte;
        return numEmpDeAte;
    }

    /**
     * Marks an inclusive range. Example: 10 to 12 marks 10, 11 and 12. When the upper bound is
     * Integer.MAX_VALUE, adding 1 overflows to a negative number and no row matches.
     */
    private void marcaIntervaloSelecionado(int numEmpDe, int numEmpAte) {
        for (int i = 0; i < mdlPrincipal.getRowCount(); i++) {
            int numEmp = Util.extrairInteiro(mdlPrincipal.getValueAt(i, 2));
            if (numEmp >= numEmpDe && numEmp < numEmpAte + 1) {
                mdlPrincipal.getRow(i).setCellData(0, true);
                mdlPrincipal.fireTableRowsUpdated(i, i);
            }
        }
        mdlPrincipal.fireTableDataChanged();
    }

    /**
     * True when any 'EMR' or 'SER' record for this commitment number exists in the given exercise;
     * SQL errors are logged and give false.
     */
    private Boolean isImportado(EddyConnection c, int idEmpenho, int idExercicio) {
        Boolean isImportado = false;

        String sql = "SELECT COUNT(VALOR)\n"
                + "FROM CONTABIL_EMPENHO \n"
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND ID_EXERCICIO = " + idExercicio + "\n"
                + "AND TIPO_DESPESA IN ('EMR', 'SER')\n"
                + "AND ID_EMPENHO = " + idEmpenho;

        try {
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                isImportado = rs.getInt(1) > 0;
            }
        } catch (SQLException ex) {
            Logger.getLogger(DlgImportarRestosExercicioAnterior.class .getName()).log(Level.SEVERE, null, ex);
        }

        return isImportado;
    }

    /**
     * Refreshes the selected rows after an action; origem is "importar" or "remover". Column 1 is
     * set from the database only on import. Otherwise it is cleared, except for rows in
     * controleNaoRemovidas, which keep their flag. Import then clears every selection, while
     * removal clears only the rows it actually removed. Both also untick the two selection-mode
     * checkboxes.
     */
    private void setChekBoxGrid(EddyConnection c, String origem) {
        int idEmpenho = 0;
        int idExercicio = Util.extrairInteiro(txtExercicio.getSelectedItem());
        Boolean selecionado = false;
        for (int i = 0; i < mdlPrincipal.getRowCount(); i++) {
            idEmpenho = Util.extrairInteiro(mdlPrincipal.getValueAt(i, 2));
            selecionado = (Boolean) mdlPrincipal.getValueAt(i, 0);
            if (selecionado) {
                // isImportado is evaluated before the origem test, so it queries the database for
                // removals as well.
                if (isImportado(c, idEmpenho, idExercicio) && origem.equals("importar")) {
                    mdlPrincipal.getRow(i).setCellData(1, true);
                    mdlPrincipal.fireTableRowsUpdated(i, i);
                } else {
                    if (!controleNaoRemovidas.contains(i)) {
                        mdlPrincipal.getRow(i).setCellData(1, false);
                        mdlPrincipal.fireTableRowsUpdated(i, i);
                    }
                }
                if (origem.equals("importar")) {
                    mdlPrincipal.getRow(i).setCellData(0, false);
                    mdlPrincipal.fireTableRowsUpdated(i, i);
                    ckBoxMarcarTodos.setSelected(false);
                    ckBoxMarcarLoteEmp.setSelected(false);
                }
                if (origem.equals("remover") && !controleNaoRemovidas.contains(i)) {
                    mdlPrincipal.getRow(i).setCellData(0, false);
                    mdlPrincipal.fireTableRowsUpdated(i, i);
                    ckBoxMarcarTodos.setSelected(false);
                    ckBoxMarcarLoteEmp.setSelected(false);

                }

            }
        }
        mdlPrincipal.fireTableDataChanged();

    }

    /**
     * Builds the widgets and their GroupLayout and connects each listener to its handler method
     * below.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        tblPrincipal = new JTable();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        txtExercicio = new JComboBox<>();
        btnImportar = new JButton();
        btnRemover = new JButton();
        btnQuitar = new JButton();
        btnFechar = new JButton();
        labAjuda1 = new EddyLinkLabel();
        jPanel2 = new JPanel();
        pbProgresso = new JProgressBar();
        ckBoxMarcarTodos = new JCheckBox();
        txtEmpenhoDe = new JTextField();
        txtEmpenhoAte = new JTextField();
        cbkMostrar = new JComboBox<>();
        lblFiltrar = new JLabel();
        btnMarcarLoteEmp = new JButton();
        ckBoxMarcarLoteEmp = new JCheckBox();
        lblAte = new JLabel();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Importação de restos a pagar de exercícios anteriores");
        // The minimum size sets the lower bound for the size requested in centralizar_form.
        setMinimumSize(new Dimension(1200, 590));
        setPreferredSize(new Dimension(1178, 1000));

        jScrollPane1.setPreferredSize(new Dimension(452, 402));

        // The constructor later takes this model as mdlPrincipal; replacing it here would break
        // that cast.
        tblPrincipal.setModel(new EddyTableModel());
        jScrollPane1.setViewportView(tblPrincipal);

        jLabel1.setText("Exercício:");

        // Fires on every selection change and reloads the table for the chosen year.
        txtExercicio.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                txtExercicioActionPerformed(evt);
            }
        });

        btnImportar.setBackground(new Color(249, 246, 229));
        btnImportar.setFont(new Font("Dialog", 0, 11));
        btnImportar.setText("Gerar");
        btnImportar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnImportarActionPerformed(evt);
            }
        });

        btnRemover.setBackground(new Color(249, 246, 229));
        btnRemover.setFont(new Font("Dialog", 0, 11));
        btnRemover.setText("Remover");
        btnRemover.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnRemoverActionPerformed(evt);
            }
        });

        btnQuitar.setBackground(new Color(249, 246, 229));
        btnQuitar.setFont(new Font("Dialog", 0, 11));
        btnQuitar.setText("Quitar Empenhos");
        btnQuitar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnQuitarActionPerformed(evt);
            }
        });

        btnFechar.setBackground(new Color(249, 246, 229));
        btnFechar.setFont(new Font("Dialog", 0, 11));
        btnFechar.setText("Fechar");
        btnFechar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11));
        labAjuda1.setName("");
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtExercicio, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(this.btnImportar, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnRemover, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnQuitar)
                .addGap(56, 56, 56)
                .addComponent(btnFechar)
                .addContainerGap(603, Short.MAX_VALUE))
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                    .addContainerGap(608, Short.MAX_VALUE)
                    .addComponent(labAjuda1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap()))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnRemover)
                    .addComponent(this.btnImportar)
                    .addComponent(txtExercicio, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1)
                    .addComponent(btnQuitar)
                    .addComponent(btnFechar))
                .addContainerGap())
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addGap(16, 16, 16)
                    .addComponent(labAjuda1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(17, Short.MAX_VALUE)))
        );

        // Indeterminate mode fits the loader, which knows no row total in advance.
        pbProgresso.setIndeterminate(true);

        ckBoxMarcarTodos.setText("Marcar/Desmarcar Todos");
        ckBoxMarcarTodos.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ckBoxMarcarTodosActionPerformed(evt);
            }
        });

        cbkMostrar.setToolTipText("");
        cbkMostrar.setEnabled(false);
        cbkMostrar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbkMostrarActionPerformed(evt);
            }
        });

        lblFiltrar.setText("Mostrar:");
        lblFiltrar.setEnabled(false);

        btnMarcarLoteEmp.setText("OK");
        // Bound to mouseClicked rather than an ActionListener, so pressing the button from the
        // keyboard does not mark the range.
        btnMarcarLoteEmp.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                btnMarcarLoteEmpMouseClicked(evt);
            }
        });

        ckBoxMarcarLoteEmp.setText("Marcar do Empenho:");
        ckBoxMarcarLoteEmp.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ckBoxMarcarLoteEmpActionPerformed(evt);
            }
        });

        lblAte.setText("Até:");

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(this.pbProgresso, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addComponent(ckBoxMarcarLoteEmp)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(txtEmpenhoDe, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(lblAte))
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addComponent(ckBoxMarcarTodos, GroupLayout.PREFERRED_SIZE, 185, GroupLayout.PREFERRED_SIZE)
                                .addGap(183, 183, 183)
                                .addComponent(lblFiltrar)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addComponent(txtEmpenhoAte, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(btnMarcarLoteEmp, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE))
                            .addComponent(cbkMostrar, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(this.pbProgresso, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(ckBoxMarcarTodos)
                    .addComponent(cbkMostrar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblFiltrar))
                .addGap(7, 7, 7)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtEmpenhoDe, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtEmpenhoAte, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnMarcarLoteEmp)
                    .addComponent(ckBoxMarcarLoteEmp)
                    .addComponent(lblAte))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 398, Short.MAX_VALUE)
                .addGap(15, 15, 15)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
    }

    /**
     * Runs the settlement in its own transaction. It commits and reports completion even when the
     * user declines, in which case nothing was changed. Any exception rolls back.
     */
    private void btnQuitarActionPerformed(ActionEvent evt) {
        EddyConnection c = null;

        try {
            c = acesso.novaTransacao();

            if (Util.confirmado("Deseja quitar os empenhos de restos pagos?\nIsso fará com que os restos pagos não sejam exibidos no exercício atual.")) {
                quitarRestosPagos(c);
            }

            c.commit();

            Util.mensagemInformacao("Quitação do Empenhos concluída!");
        } catch (Exception ex) {
            try {
                c.rollback();
            } catch (SQLException ex2) {
                ex2.printStackTrace();
            }
            ex.printStackTrace();

            Util.mensagemErro(ex.getMessage());
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Requires a year in the combo and at least one row that is both selected and imported. After
     * confirmation it removes the rests and refreshes the grid on one connection, then commits. A
     * SQLException rolls back both the deletions and the settlement of the grid state.
     */
    private void btnRemoverActionPerformed(ActionEvent evt) {
        Integer exercicio = (Integer) txtExercicio.getSelectedItem();
        int importou = 0;
        Boolean importar = false;
        Boolean importado = false;

        for (int i = 0; i < mdlPrincipal.getRowCount(); i++) {
            importar = (Boolean) mdlPrincipal.getValueAt(i, 0);
            importado = (Boolean) mdlPrincipal.getValueAt(i, 1);
            if (importar && importado) {
                importou++;
            }
        }

        if (exercicio == null) {
            Util.mensagemAlerta("Selecione um exercício!");
        } else if (importou <= 0) {
            Util.mensagemAlerta("Não há restos para remover!");
        } else {
            if (Util.confirmado("Deseja remover os restos selecionados do exercício de " + exercicio + "?")) {
                EddyConnection c = null;

                try {
                    c = acesso.novaTransacao();

                    removerRestos(c, exercicio);
                    setChekBoxGrid(c, "remover");

                    c.commit();
                } catch (SQLException ex) {
                    try {
                        c.rollback();
                    } catch (SQLException ex2) {
                        ex2.printStackTrace();
                    }
                    Util.mensagemErro(ex.getMessage());
                } finally {
                    try {
                        c.close();
                    } catch (SQLException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Runs the whole import on the event thread; DlgProgresso shows the progress.
     */
    private void btnImportarActionPerformed(ActionEvent evt) {
        importar();
    }

    /**
     * Clears the table and, for a non-null year, starts a background load; the combo is disabled
     * while a load runs, so loads cannot overlap.
     */
    private void txtExercicioActionPerformed(ActionEvent evt) {
        Integer exercicio = (Integer) txtExercicio.getSelectedItem();

        mdlPrincipal.clearRows();

        if (exercicio != null) {
            mdlPrincipal.clearRows();
            if (exercicio != null) {
                preencherTabela(exercicio);
            }
        }

    }

    /**
     * Closes the dialog; DISPOSE_ON_CLOSE gives the window close button the same effect.
     */
    private void btnFecharActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * Opens the help page for this screen through Util.abrirURL.
     */
    private void labAjuda1MouseClicked(MouseEvent evt) {
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Importação de Restos a Pagar dos Exercícios Anteriores");
    }

    /**
     * Both selection checkboxes route through setChekBox, which recomputes the whole grid and
     * control state.
     */
    private void ckBoxMarcarTodosActionPerformed(ActionEvent evt) {
        setChekBox();
    }

    private void cbkMostrarActionPerformed(ActionEvent evt) {

    }

    /**
     * Marks the typed range without clearing marks already present.
     */
    private void btnMarcarLoteEmpMouseClicked(MouseEvent evt) {
        int[] numDeAte = verificaNumDeAte();
        int numEmpDe = numDeAte[0];
        int numEmpAte = numDeAte[1];
        marcaIntervaloSelecionado(numEmpDe, numEmpAte);
    }

    private void ckBoxMarcarLoteEmpActionPerformed(ActionEvent evt) {
        setChekBox();
    }

    private JButton btnFechar;
    private JButton btnImportar;
    private JButton btnMarcarLoteEmp;
    private JButton btnQuitar;
    private JButton btnRemover;
    private JComboBox<String> cbkMostrar;
    private JCheckBox ckBoxMarcarLoteEmp;
    private JCheckBox ckBoxMarcarTodos;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    /**
     * Public, unlike the other widgets.
     */
    public EddyLinkLabel labAjuda1;
    private JLabel lblAte;
    private JLabel lblFiltrar;
    private JProgressBar pbProgresso;
    private JTable tblPrincipal;
    private JTextField txtEmpenhoAte;
    private JTextField txtEmpenhoDe;
    /**
     * Raw combo holding a null entry followed by year values; the handlers cast the selection to
     * Integer.
     */
    private JComboBox txtExercicio;
}
