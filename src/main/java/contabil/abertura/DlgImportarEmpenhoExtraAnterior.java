/*
 * Lists the current organ's previous-exercise extra commitments of types 'EME' and 'EEA' that
 * still have an unpaid balance, lets the user tick rows, and copies the ticked ones into the
 * current exercise. When the window opens, formWindowOpened asks for confirmation if the current
 * exercise already has 'EME' commitments, then preencherTabela fills the grid on a background
 * thread. Each grid row shows the summed value minus the payments from getPagamento, and
 * isImportado marks rows that already have a counterpart. The two checkboxes and the range fields
 * only change column 0 of the shared table model, through setChekBox and
 * marcaIntervaloSelecionado. importar inserts a main commitment and its sub-commitments with a
 * positive balance for each ticked row, commits row by row, then refreshes the grid through
 * setChekBoxGrid and sets the verifica flag.
 */
package contabil.abertura;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyLinkLabel;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.table.TableCellEditor;

public class DlgImportarEmpenhoExtraAnterior extends JDialog {

    /**
     * Database access object; it runs the single-value queries and opens the transaction
     * connections used by loading and importing.
     */
    private Acesso acesso;
    /**
     * Grid model shared by every method; column 0 is selected, 1 is already imported, 2 is the
     * previous commitment id, 3 is the number of the copy in the current exercise, 4 is the extra
     * ficha, 5 is the supplier name and 6 is the balance as a Brazilian-formatted string that
     * importar parses back.
     */
    private EddyTableModel mdlPrincipal;
    /**
     * Non-null while a load is running; preencherTabela starts a new load only when it is null,
     * and both run's finally and interrupt reset it.
     */
    private Thread threadExportar;
    /**
     * Set to true after at least one row has been committed by importar; callers read it through
     * isVerifica.
     */
    private boolean verifica = false;

    private void preencherExercicios() {
        String sql = "select ID_EXERCICIO from EXERCICIO where ID_EXERCICIO < " + Global.exercicio + "\n"
                + "order by 1 desc";
        acesso.getVector(sql);
    }

    /**
     * Modal dialog; initComponents must run first because mdlPrincipal is taken from the table it
     * creates, and the grid stays empty until the window-opened event starts the load.
     */
    public DlgImportarEmpenhoExtraAnterior(Acesso acesso, java.awt.Frame parent) {
        super(parent, true);
        this.acesso = acesso;
        initComponents();
        setLocationRelativeTo(parent);
        preencherExercicios();
        // The cast holds because initComponents installs a new EddyTableModel on tblPrincipal.
        mdlPrincipal = (EddyTableModel) tblPrincipal.getModel();

        inicializarTabela();
        // With no rows yet, setChekBox disables both checkboxes and the range inputs until loading
        // finishes.
        this.setChekBox();
    }

    /**
     * Adds the seven columns in the exact order the rest of the class uses as indexes, then
     * assigns renderers and preferred widths by position.
     */
    private void inicializarTabela() {
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Selecionar");
        c.setAlign(JLabel.CENTER);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Importado");
        c.setAlign(JLabel.CENTER);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Empenho");
        c.setAlign(JLabel.RIGHT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Empenho Imp.");
        c.setAlign(JLabel.RIGHT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Ficha N.");
        c.setAlign(JLabel.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Fornecedor");
        c.setAlign(JLabel.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(JLabel.RIGHT);
        mdlPrincipal.addColumn(c);

        EddyTableCellRenderer cr = new EddyTableCellRenderer();
        // One width per column, indexed by column position; adding a column without adding a width
        // here makes t[i] throw ArrayIndexOutOfBoundsException in the loop below.
        int[] t = {20, 20, 30, 30, 15, 260, 45};

        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            // Columns 0 and 1 hold Boolean values, so they get the table's Boolean renderer and
            // are drawn as checkboxes; every other column uses the shared cr renderer.
            if (i <= 1) {
                // Força o checkbox a ser exibido no centro
                tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(tblPrincipal.getDefaultRenderer(Boolean.class));
            } else {
                tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(cr);  // set da coluna e do cr
            }
            tblPrincipal.getColumn(tblPrincipal.getColumnName(i)).setPreferredWidth(t[i]);  // aplica o tamanho da coluna
        }

        TableCellEditor editor;
        // Both checkbox columns get the Boolean editor; preencherTabela then marks each cell in
        // column 1 as not editable and each cell in column 0 as editable.
        tblPrincipal.getColumnModel().getColumn(0).setCellEditor(editor = tblPrincipal.getDefaultEditor(Boolean.class));
        tblPrincipal.getColumnModel().getColumn(1).setCellEditor(editor = tblPrincipal.getDefaultEditor(Boolean.class));
    }

    /**
     * Sums the payments joined to extra commitments with the given id, organ and exercise across
     * all four expense types, so payments on main and sub records count together. An aggregate SUM
     * without GROUP BY always returns exactly one row, so get(0) exists even when nothing matches.
     * Util.extrairDouble converts the first column.
     */
    public double getPagamento(int id, String id_orgao, int id_exercicio) {
        String condicao = "";
        condicao = " AND EXTRACT(MONTH FROM P.DATA) <= 12";
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E "
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                + "WHERE E.TIPO_FICHA = 'E' AND P.ID_ORGAO = " + Util.quotarStr(id_orgao)
                + " AND P.ID_EXERCICIO = " + id_exercicio + " AND E.TIPO_DESPESA IN ('EME', 'SEE', 'EEA', 'SEA')"
                + " AND E.ID_EMPENHO = " + id + condicao;

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Same payment sum as getPagamento, narrowed to a single E.NUMERO; importar calls it once for
     * each previous-exercise sub-commitment.
     */
    public double getPagtoSub(int id, int numero, String id_orgao, int id_exercicio) {
        String condicao = "";
        condicao = " AND EXTRACT(MONTH FROM P.DATA) <= 12";
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E "
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                + "WHERE E.TIPO_FICHA = 'E' AND P.ID_ORGAO = " + Util.quotarStr(id_orgao)
                + " AND P.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND E.TIPO_DESPESA IN ('EME', 'SEE', 'EEA', 'SEA') \n"
                + "and E.NUMERO = " + numero + " and E.ID_EMPENHO = " + id + condicao;

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums VALOR of the 'SEA' rows for one commitment id and number, then negates it. importar
     * subtracts the result, so if the 'SEA' rows add up to -200, this returns 200, and a
     * sub-commitment of 1000 with 300 paid ends with 1000 - 200 - 300 = 500.
     */
    public double getAnulaSub(int id, int numero, String id_orgao, int id_exercicio) {
        String condicao = "";
        condicao = " AND EXTRACT(MONTH FROM E.DATA) <= 12";
        String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E "
                + "WHERE E.TIPO_FICHA = 'E' AND E.ID_ORGAO = " + Util.quotarStr(id_orgao)
                + " AND E.ID_EXERCICIO = " + id_exercicio + " AND E.TIPO_DESPESA IN ('SEA') "
                + " and E.NUMERO = " + numero + " and E.ID_EMPENHO = " + id + condicao;

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]) * (-1);
    }

    /**
     * Loads the grid for the given exercise on a new thread, and only when no load is already
     * running.
     */
    private void preencherTabela(final int id_exercicio) {
        if (threadExportar == null) {
            threadExportar = new Thread() {

                @Override
                public void start() {
                    btnImportar.setEnabled(false);
                    pbProgresso.setVisible(true);
                    super.start();
                }

                @Override
                public void run() {
                    try {
                        String orgao = Global.Orgao.id;
                        // Groups by commitment, extra ficha and supplier name, so VALOR is the
                        // total of that commitment's 'EME' and 'EEA' rows; ORDER BY 1 lists the
                        // grid in commitment-id order.
                        String sql = "SELECT E.ID_EMPENHO, FH.ID_EXTRA, F.NOME, SUM(E.VALOR) AS VALOR FROM CONTABIL_EMPENHO E\n"
                                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                                + "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.TIPO_FICHA = E.TIPO_FICHA\n"
                                + "WHERE E.TIPO_DESPESA IN ('EME', 'EEA') AND E.ID_ORGAO = " + Util.quotarStr(orgao) + " AND E.ID_EXERCICIO = " + id_exercicio + "\n"
                                + "GROUP BY E.ID_EMPENHO, FH.ID_EXTRA, F.NOME ORDER BY 1";

                        EddyConnection c = null;
                        try {
                            c = acesso.novaTransacao();
                            ResultSet rs = c.createEddyStatement().executeQuery(sql);  // Apenas a tabela de empenhos
                            while (rs.next()) {                // Percorre os empenhos do órgão, no exercício anterior
                                int id_empenho = rs.getInt("ID_EMPENHO");
                                int id_extra = rs.getInt("ID_EXTRA");
                                // One extra payment query is issued for each commitment read.
                                double vl_pago = getPagamento(id_empenho, orgao, id_exercicio);

                                // A commitment totalling 1500.00 with 400.00 paid shows 1100.00;
                                // rows that are fully paid or overpaid (saldo <= 0) never reach
                                // the grid.
                                double saldo = rs.getDouble("VALOR") - vl_pago;
                                if (saldo > 0) {
                                    EddyTableModel.Row r = mdlPrincipal.addRow();
                                    r.setCellData(0, false);
                                    r.getCell(0).setEditable(true);
                                    // Uses the same transaction connection; the list holds the
                                    // imported flag and the current-exercise number, and is empty
                                    // if isImportado's query raised an SQLException, in which case
                                    // get(0) throws.
                                    List<Object> importado = isImportado(c, id_empenho);
                                    Boolean isImportado = (Boolean) importado.get(0);
                                    Integer numEmpExtImp = (Integer) importado.get(1);
                                    r.setCellData(1, isImportado);
                                    r.getCell(1).setEditable(false);
                                    r.setCellData(2, id_empenho);
                                    r.setCellData(3, numEmpExtImp);
                                    r.setCellData(4, id_extra);
                                    r.setCellData(5, rs.getString(3));
                                    // Stored as a Brazilian-formatted string; importar reads this
                                    // exact cell with parseBrStrToDouble to get the new
                                    // commitment's value.
                                    r.setCellData(6, Util.parseSqlToBrFloat(saldo));
                                }
                            }

                            // A single notification after all rows are added.
                            mdlPrincipal.fireTableDataChanged();
                            rs.getStatement().close();

                            pbProgresso.setVisible(false);

                        } catch (SQLException ex) {
                            // The SQLException is wrapped and rethrown; both finally blocks below
                            // still run first.
                            throw new RuntimeException(ex);
                        } finally {
                            try {
                                c.close();
                            } catch (SQLException ex) {
                                ex.printStackTrace();
                            }
                            // setChekBox now runs with the loaded rows; the two lines after it
                            // then enable both checkboxes whatever the row count.
                            setChekBox();
                            ckBoxMarcarTodos.setEnabled(true);
                            ckBoxMarcarLoteEmp.setEnabled(true);
                        }
                    } finally {
                        // Restores the controls and clears threadExportar whether the load
                        // succeeded or failed, so a later preencherTabela call can start a new
                        // load.
                        pbProgresso.setVisible(false);
                        btnImportar.setEnabled(true);
                        setVisible(true);
                        threadExportar = null;
                    }
                }

                @Override
                public void interrupt() {
                    super.interrupt();
                    threadExportar = null;
                    btnImportar.setEnabled(true);
                    pbProgresso.setVisible(false);
                }
            };
            threadExportar.start();
        }
    }

    /**
     * Counts the current exercise's 'EME' commitments for the current organ and returns true when
     * there is at least one; formWindowOpened uses it to ask before loading.
     */
    private boolean possuiEmpenhoExercicio(EddyConnection c) throws SQLException {
        String sql = "select count(*) from CONTABIL_EMPENHO "
                + "where TIPO_DESPESA = 'EME' AND ID_EXERCICIO = " + Global.exercicio + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        rs.next();
        int qtde = rs.getInt(1);
        rs.getStatement().close();

        return qtde != 0;
    }

    /**
     * Runs on the event thread inside one transaction connection and commits after each imported
     * row. Rows committed before a failure stay in the database; the rollback in the catch only
     * undoes the inserts of the row that failed.
     */
    private void importar() {
        EddyConnection c = null;

        // The progress range is the full row count and advances with the row index, including rows
        // that are skipped.
        DlgProgresso dlg = new DlgProgresso(this, 0, mdlPrincipal.getRowCount());
        dlg.getLabel().setText("Importando empenhos extras...");
        dlg.setVisible(true);

        String idOrgao = Util.quotarStr(Global.Orgao.id);

        // Column order matters: positions 5 to 13, from VENCIMENTO to DOCUMENTO, are copied by
        // index into the same positions of sql_insert.
        String sql_select = "select E.ID_EXERCICIO, E.ID_EMPENHO, E.NUMERO, E.DATA, E.VENCIMENTO, E.ID_EXTRA, E.TIPO_FICHA, "
                + "E.ID_ORGAO, E.ID_FORNECEDOR, E.HISTORICO, E.IMPRESSO, E.OPERADOR, E.DOCUMENTO, "
                + "E.VALOR, E.VL_ORIGINAL, E.ID_REGEMPENHO, E.ID_CONTRATO, E.id_origem_extra from CONTABIL_EMPENHO E\n"
                + "where E.TIPO_DESPESA = 'EME' and E.ID_ORGAO = " + idOrgao + " and E.ID_EXERCICIO = " + (Global.exercicio - 1);

        // The commitment id is appended at the end, so this query returns every previous-exercise
        // 'SEE' row of that commitment.
        String sql_select_sub = "select E.ID_EXERCICIO, E.ID_EMPENHO, E.NUMERO, E.DATA, E.VENCIMENTO, E.ID_EXTRA, E.TIPO_FICHA, E.ID_ORGAO, \n"
                + "E.ID_FORNECEDOR, E.HISTORICO, E.IMPRESSO, E.OPERADOR, E.DOCUMENTO, E.VALOR, E.VL_ORIGINAL, "
                + "E.ID_REGEMPENHO, E.ID_CONTRATO, E.id_origem_extra \n"
                + "from CONTABIL_EMPENHO E\n"
                + "where E.TIPO_DESPESA = 'SEE' and E.ID_ORGAO = " + idOrgao + "\n"
                + "and E.ID_EXERCICIO = " + (Global.exercicio - 1) + "\n"
                + "and E.ID_EMPENHO = ";

        // Twenty parameters; 1 to 13 follow the select's column order, and 14 to 20 are filled
        // explicitly below.
        String sql_insert = "insert into CONTABIL_EMPENHO (ID_EXERCICIO, ID_EMPENHO, NUMERO, DATA, VENCIMENTO, ID_EXTRA, TIPO_FICHA, "
                + "ID_ORGAO, ID_FORNECEDOR, HISTORICO, IMPRESSO, OPERADOR, DOCUMENTO, VALOR, VL_ORIGINAL, COMP_CADASTRO, ID_REGEMPENHO, TIPO_DESPESA, ID_CONTRATO, id_origem_extra)"
                + " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        String sql_retencao = "select ID_ORGAO, ID_EXTRA, VALOR, TIPO_FICHA, ID_CONTRATO from CONTABIL_RETENCAO where ID_REGEMPENHO = ";
        String sql_retencao_insert = "insert into CONTABIL_RETENCAO (ID_ORGAO, ID_EXTRA, VALOR, TIPO_FICHA, ID_REGEMPENHO, ID_EXERCICIO, ID_CONTRATO)"
                + " values (?, ?, ?, ?, ?, ?, ?)";

        // Raised only after a row's commit succeeds; the finally block uses it to choose the
        // message and whether to refresh the grid.
        int importou = 0;
        try {
            c = acesso.novaTransacao();

            // Computed once, then incremented for each imported row, so selected rows get
            // consecutive numbers; with a current maximum of 57, the rows get 58, 59 and so on.
            int num_empenho = gerarNumEmpenho(c);
            /* FOR para percorrer todas as linhas/registros da tabela/grid. */
            for (int i = 0; i < mdlPrincipal.getRowCount(); i++) {
                dlg.setProgress(i);
                // Unboxing needs non-null cells; preencherTabela sets both columns on every row it
                // adds.
                Boolean importar = (Boolean) mdlPrincipal.getValueAt(i, 0);
                Boolean importado = (Boolean) mdlPrincipal.getValueAt(i, 1);

                // Rows that are ticked but already marked as imported are skipped without error.
                if (importar && !importado) {
                    Object idEmpenho = mdlPrincipal.getValueAt(i, 2);

                    System.out.println(sql_select + " and E.ID_EMPENHO = " + idEmpenho);
                    // rs.next() is not checked; the insert below reads from rs assuming the
                    // previous-exercise 'EME' row exists.
                    ResultSet rs = c.createEddyStatement().executeQuery(sql_select + " and E.ID_EMPENHO = " + idEmpenho);
                    rs.next();

                    // Insere o empenho principal.
                    System.out.println(sql_insert);
                    PreparedStatement ps = c.prepareStatement(sql_insert);
                    // Copies VENCIMENTO through DOCUMENTO unchanged from the previous-exercise
                    // record.
                    for (int j = 5; j <= 13; j++) {
                        ps.setObject(j, rs.getObject(j));
                    }

                    int exercicio = Global.exercicio;

                    ps.setInt(1, exercicio);  // id_exercicio
                    ps.setInt(2, num_empenho);  // id_empenho
                    ps.setInt(3, 0);  // numero
                    // For exercise N the string is "02/01/N", parsed day-first as the 2nd of
                    // January of the current exercise.
                    ps.setDate(4, new java.sql.Date(Util.parseBrStrToDate("02/01/" + exercicio).getTime()));  // data

                    // Value and original value both come from the grid's balance column, so the
                    // copy carries only the unpaid balance; a cell showing "1.100,00" becomes
                    // 1100.0.
                    ps.setDouble(14, Util.parseBrStrToDouble((String) mdlPrincipal.getValueAt(i, 6)));  // valor
                    ps.setDouble(15, Util.parseBrStrToDouble((String) mdlPrincipal.getValueAt(i, 6)));  // vl_original
                    ps.setInt(16, 1);  // comp_cadastro

                    // Each insert takes a fresh registration id on the same connection.
                    int id_regempenho_novo = gerarIdRegempenho(c);
                    int id_regempenho = rs.getInt("ID_REGEMPENHO");

                    ps.setInt(17, id_regempenho_novo);
                    ps.setString(18, "EME");  // tipo_despesa
                    ps.setString(19, rs.getString("ID_CONTRATO"));   // id_contrato   
                    ps.setString(20, rs.getString("id_origem_extra"));
                    // On SQL Server, IDENTITY_INSERT is switched on only around the insert, so the
                    // explicit ID_REGEMPENHO value is accepted, and switched off again afterwards.
                    if ("sqlserver".equals(c.getSgbd())) {
                        c.createEddyStatement().execute("SET IDENTITY_INSERT CONTABIL_EMPENHO ON", false);
                    }
                    ps.executeUpdate();
                    if ("sqlserver".equals(c.getSgbd())) {
                        c.createEddyStatement().execute("SET IDENTITY_INSERT CONTABIL_EMPENHO OFF", false);
                    }

                    // Importa os subempenhos
                    ResultSet rs_sub = c.createEddyStatement().executeQuery(sql_select_sub + idEmpenho);
                    System.out.println(sql_select_sub + idEmpenho);
                    while (rs_sub.next()) {
                        // The payment lookup passes the sub-commitment's ID_EMPENHO into the
                        // parameter that getPagtoSub compares with E.ID_EMPENHO, and it filters on
                        // the previous exercise.
                        double vl_pago = getPagtoSub(rs_sub.getInt("ID_EMPENHO"), rs_sub.getInt("NUMERO"), Global.Orgao.id, Global.exercicio - 1);
                        double vl_anula = getAnulaSub(rs_sub.getInt("ID_EMPENHO"), rs_sub.getInt("NUMERO"), Global.Orgao.id, Global.exercicio - 1);
                        // Balance is value minus the negated 'SEA' total minus payments; for
                        // example 800 - 0 - 800 = 0 is skipped.
                        double saldo = rs_sub.getDouble("VALOR") - vl_anula - vl_pago;
                        if (saldo > 0) {
                            System.out.println(sql_insert);
                            PreparedStatement ps_sub = c.prepareStatement(sql_insert);
                            // These columns come from the main record rs, not from rs_sub, so each
                            // sub-commitment copy takes its dates, ficha, supplier, history and
                            // document from the main commitment.
                            for (int j = 5; j <= 13; j++) {
                                ps_sub.setObject(j, rs.getObject(j));
                            }

                            ps_sub.setInt(1, exercicio);  // id_exercicio                        
                            // Shares the new main commitment's number; the previous NUMERO on the
                            // next line tells the sub-commitments apart.
                            ps_sub.setInt(2, num_empenho);  // id_empenho
                            ps_sub.setInt(3, rs_sub.getInt("NUMERO"));  // numero
                            ps_sub.setDate(4, new java.sql.Date(Util.parseBrStrToDate("02/01/" + exercicio).getTime()));  // data

                            // Value and original value are both the computed remaining balance of
                            // this sub-commitment.
                            ps_sub.setDouble(14, saldo);  // valor
                            ps_sub.setDouble(15, saldo);  // vl_original
                            ps_sub.setInt(16, 1);  // comp_cadastro

                            int id_regempenho_novo_sub = gerarIdRegempenho(c);
                            int id_regempenho_sub = rs_sub.getInt("ID_REGEMPENHO");

                            ps_sub.setInt(17, id_regempenho_novo_sub);
                            ps_sub.setString(18, "SEE");  // tipo_despesa
                            // Contract and origin also come from the main record.
                            ps_sub.setString(19, rs.getString("ID_CONTRATO"));   // id_contrato    
                            ps_sub.setString(20, rs.getString("id_origem_extra"));
                            if ("sqlserver".equals(c.getSgbd())) {
                                c.createEddyStatement().execute("SET IDENTITY_INSERT CONTABIL_EMPENHO ON", false);
                            }
                            ps_sub.executeUpdate();
                            if ("sqlserver".equals(c.getSgbd())) {
                                c.createEddyStatement().execute("SET IDENTITY_INSERT CONTABIL_EMPENHO OFF", false);
                            }
// TODO As retenções devem ser inseridas ?
                            System.out.println(sql_retencao + id_regempenho_sub);
                        }
                    }

                    rs_sub.getStatement().close();

                    // The next selected row gets the next number; the commit makes this row's main
                    // and sub inserts permanent together.
                    num_empenho++;
                    c.commit();
                    importou++;
                }
            }
        } catch (Exception ex) {
            // Undoes only the current row's uncommitted inserts, then rethrows after the finally
            // block has run.
            try {
                c.rollback();
            } catch (SQLException ex2) {
                ex2.printStackTrace();
            }
            throw new RuntimeException(ex);
        } finally {
            try {
                // The grid is refreshed and success is reported whenever at least one row was
                // committed; importou is increased only after the row is committed.
                if (importou > 0) {
                    // Runs only when something was committed; it re-checks the ticked rows, fills
                    // Importado and the new number, and clears the ticks.
                    this.setChekBoxGrid(c, "importar");

                    Util.mensagemInformacao("Importação concluída!");
                    this.setVerifica(true);
                } else {
                    // Also shown when every ticked row was already imported, or when the first
                    // attempted row failed.
                    Util.mensagemInformacao("Não foram selecionados itens para importação!");
                }
                c.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            // The progress dialog is disposed on every path.
            dlg.dispose();
        }
    }

    /**
     * On SQL Server the id is the maximum over the whole table plus one, across all organs and
     * exercises; for example 9041 gives 9042. Because the query runs on the same transaction
     * connection, it sees rows inserted earlier in that transaction, so a main commitment and its
     * sub-commitments get distinct ids. Other databases use the named Firebird generator.
     */
    private int gerarIdRegempenho(EddyConnection c) throws SQLException {
        if (acesso.getSgbd().equals("sqlserver")) {
            String sql = "select coalesce(max( id_regempenho ), 0) + 1 \n"
                    + "from CONTABIL_EMPENHO";
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            rs.next();
            int id_regempenho = rs.getInt(1);
            return id_regempenho;
        }
        return Acesso.generatorFirebird(c, "GEN_ID_REGEMPENHO");
    }

    /**
     * Returns the highest 'EME' commitment id of the current exercise and organ plus one, or 1
     * when there is none because of coalesce.
     */
    private int gerarNumEmpenho(EddyConnection c) throws SQLException {
        String sql = "select coalesce(max(ID_EMPENHO), 0) + 1 \n"
                + "from CONTABIL_EMPENHO\n"
                + "where TIPO_DESPESA = 'EME' and ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        rs.next();
        int id_regempenho = rs.getInt(1);
        rs.getStatement().close();
        return id_regempenho;
    }

    /**
     * Método utilizado para habilitar/desabilitar o CheckBox
     */
    public void setChekBox() {
        // With an empty grid, the else branch disables every selection control.
        if (mdlPrincipal.getRowCount() > 0) {
            ckBoxMarcarTodos.setEnabled(true);
            ckBoxMarcarLoteEmp.setEnabled(true);

            /**
             * Verifica se o CkeckBox "Marcar Todos" está selecionado. Neste
             * caso, todos os itens da tabela serão marcados.
             *
             */
            if (ckBoxMarcarTodos.isSelected() && ckBoxMarcarTodos.isEnabled()) {
                ckBoxMarcarLoteEmp.setEnabled(false);

                txtEmpenhoDe.setEditable(false);
                txtEmpenhoDe.setFocusable(false);
                txtEmpenhoAte.setEditable(false);
                txtEmpenhoAte.setFocusable(false);
                btnMarcarLoteEmp.setEnabled(false);
                lblAte.setEnabled(false);

                // Every row is ticked, including rows already imported; importar skips those.
                for (int i = 0; i < mdlPrincipal.getRowCount(); i++) {
                    mdlPrincipal.getRow(i).setCellData(0, true);
                    mdlPrincipal.fireTableRowsUpdated(i, i);
                }
                mdlPrincipal.fireTableDataChanged();

            } else if (!ckBoxMarcarTodos.isSelected() && ckBoxMarcarTodos.isEnabled()) {
                ckBoxMarcarLoteEmp.setEnabled(true);

                for (int i = 0; i < mdlPrincipal.getRowCount(); i++) {
                    mdlPrincipal.getRow(i).setCellData(0, false);
                    mdlPrincipal.fireTableRowsUpdated(i, i);
                }
                mdlPrincipal.fireTableDataChanged();

            }

            /**
             * Verifica se o CkeckBox "Marcar do Empenho" está selecionado. Neste
             * caso, será possível digitar o número do Empenho.
             *
             */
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
        // Repaints once more, whichever branch ran.
        mdlPrincipal.fireTableDataChanged();
    }

    /**
     * Método utilizado para verificar se os campos do número do empenho "De" e
     * "Até" são numéricos e retornar seus valores.
     */
    public int[] verificaNumDeAte() {
        int[] numEmpDeAte = new int[2];
        int numEmpDe = 0;
        int numEmpAte = 0;

        if (!Util.isNumeric(txtEmpenhoDe.getText()) || !Util.isNumeric(txtEmpenhoAte.getText())) {
            Util.mensagemAlerta("O número do empenho deve ser numérico!");
        } else {
            numEmpDe = Util.extrairInteiro(txtEmpenhoDe.getText());
            numEmpAte = Util.extrairInteiro(txtEmpenhoAte.getText());
        }

        numEmpDeAte[0] = numEmpDe;
        numEmpDeAte[1] = numEmpAte;

        return numEmpDeAte;
    }

    /**
     * Método utilizado para marcar/selecionar o intervalo de números de
     * empenhos selecionado pelo usuário.
     */
    private void marcaIntervaloSelecionado(int numEmpDe, int numEmpAte) {
        // The range is inclusive at both ends: with De 10 and Até 12, ids 10, 11 and 12 are
        // ticked, and De greater than Até ticks nothing. Ticks are only added, never removed. If
        // Até is Integer.MAX_VALUE, numEmpAte + 1 overflows to a negative number and no row
        // matches.
        for (int i = 0; i < mdlPrincipal.getRowCount(); i++) {
            int numEmp = Util.extrairInteiro(mdlPrincipal.getValueAt(i, 2));
            if (numEmp >= numEmpDe && numEmp < (numEmpAte + 1)) {
                mdlPrincipal.getRow(i).setCellData(0, true);
                mdlPrincipal.fireTableRowsUpdated(i, i);
            }
        }
        mdlPrincipal.fireTableDataChanged();
    }

    /**
     * Método utilizado para verificar se o registro já foi importado pelo
     * usuário; Ele também retorna o Nr de empenho já importado do Exercício
     * Anterior.
     *
     * @return Boolean e número do empenho.
     */
    private List<Object> isImportado(EddyConnection c, int idEmpenho) {
        Boolean isImportado = false;
        int id = 0;
        String idOrgao = Global.Orgao.id;
        List<Object> list = new ArrayList<Object>();

        String sql = "SELECT p.id_empenho \n"
                + "FROM dbo.CONTABIL_EMPENHO e \n"
                + "INNER JOIN dbo.CONTABIL_EMPENHO p ON p.id_origem_extra = e.id_origem_extra and p.numero = e.numero AND p.id_orgao = e.id_orgao and p.tipo_despesa = e.tipo_despesa AND p.id_fornecedor = e.id_fornecedor \n"
                + "WHERE e.ID_ORGAO = " + Util.quotarStr(idOrgao) + "\n"
                + "AND e.ID_EXERCICIO = " + (Global.exercicio - 1) + "\n"
                + "AND e.TIPO_DESPESA IN ('EME', 'EEA')\n"
                + "AND e.numero = 0 \n"
                + "AND e.ID_EMPENHO = " + idEmpenho + "\n"
                + "AND p.ID_EXERCICIO = " + Global.exercicio;

        try {
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                // A matched id greater than zero counts as imported, and that id becomes the
                // number shown in column 3.
                isImportado = (rs.getInt(1) > 0);
                id = rs.getInt(1) > 0 ? rs.getInt(1) : 0;
            }
            list.add(isImportado);
            list.add(id);
        } catch (SQLException ex) {
            Logger.getLogger(DlgImportarRestosExercicioAnterior.class.getName()).log(Level.SEVERE, null, ex);
        }

        return list;
    }

    /**
     * Re-checks only ticked rows. With origem "importar", which is the only value passed in the
     * shown code, it records the imported state and number and then clears each tick. Any other
     * value sets column 1 to false and keeps the ticks.
     */
    private void setChekBoxGrid(EddyConnection c, String origem) {
        int idEmpenho = 0;
        Boolean selecionado = false;
        for (int i = 0; i < mdlPrincipal.getRowCount(); i++) {
            idEmpenho = Util.extrairInteiro(mdlPrincipal.getValueAt(i, 2));
            selecionado = (Boolean) mdlPrincipal.getValueAt(i, 0);
            if (selecionado) {
                List<Object> importadoVet = isImportado(c, idEmpenho);
                Boolean importado = (Boolean) importadoVet.get(0);
                Integer numEmpExtImp = (Integer) importadoVet.get(1);
                // When no matching copy is found, column 1 is set back to false even when origem
                // is "importar".
                if (importado && origem.equals("importar")) {
                    mdlPrincipal.getRow(i).setCellData(1, true);
                    mdlPrincipal.getRow(i).setCellData(3, numEmpExtImp);
                    mdlPrincipal.fireTableRowsUpdated(i, i);
                } else {
                    mdlPrincipal.getRow(i).setCellData(1, false);
                    mdlPrincipal.fireTableRowsUpdated(i, i);
                }

                if (origem.equals("importar")) {
                    mdlPrincipal.getRow(i).setCellData(0, false);
                    mdlPrincipal.fireTableRowsUpdated(i, i);
                    // Only the selected state of the two checkboxes changes here; setChekBox is
                    // not called, so their enabled state stays as it was.
                    ckBoxMarcarTodos.setSelected(false);
                    ckBoxMarcarLoteEmp.setSelected(false);
                }
            }
        }
        mdlPrincipal.fireTableDataChanged();
    }

    /**
     * True once importar has committed at least one row in this dialog.
     */
    public boolean isVerifica() {
        return verifica;
    }

    public void setVerifica(boolean verifica) {
        this.verifica = verifica;
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        tblPrincipal = new JTable();
        btnImportar = new JButton();
        pbProgresso = new JProgressBar();
        labAjuda1 = new EddyLinkLabel();
        ckBoxMarcarTodos = new JCheckBox();
        ckBoxMarcarLoteEmp = new JCheckBox();
        txtEmpenhoDe = new JTextField();
        lblAte = new JLabel();
        txtEmpenhoAte = new JTextField();
        btnMarcarLoteEmp = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Importação de empenhos extras do exercício anterior");
        // Loading is tied to the first opening of the window, so the grid fills only after the
        // dialog is shown.
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        // The constructor casts this model back to EddyTableModel, so replacing it with another
        // model type breaks the constructor.
        tblPrincipal.setModel(new EddyTableModel());
        jScrollPane1.setViewportView(tblPrincipal);

        btnImportar.setBackground(new Color(250, 250, 250));
        btnImportar.setFont(new Font("Dialog", 0, 11));
        btnImportar.setText("Importar");
        btnImportar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImportarActionPerformed(evt);
            }
        });

        // Indeterminate and hidden; the load thread shows it while rows are being read.
        pbProgresso.setIndeterminate(true);
        pbProgresso.setVisible(false);

        labAjuda1.setBackground(new Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11));
        labAjuda1.setName(""); // NOI18N
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        ckBoxMarcarTodos.setText("Marcar/Desmarcar Todos");
        ckBoxMarcarTodos.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckBoxMarcarTodosActionPerformed(evt);
            }
        });

        ckBoxMarcarLoteEmp.setText("Marcar do Empenho:");
        ckBoxMarcarLoteEmp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckBoxMarcarLoteEmpActionPerformed(evt);
            }
        });

        lblAte.setText("Até:");

        btnMarcarLoteEmp.setText("OK");
        // Registered as a mouse listener, so only mouse clicks run the range marking, not keyboard
        // activation of the button.
        btnMarcarLoteEmp.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                btnMarcarLoteEmpMouseClicked(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addComponent(pbProgresso, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnImportar)
                        .addGap(3, 3, 3)
                        .addComponent(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(ckBoxMarcarTodos, GroupLayout.PREFERRED_SIZE, 185, GroupLayout.PREFERRED_SIZE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(ckBoxMarcarLoteEmp)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(txtEmpenhoDe, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(lblAte)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(txtEmpenhoAte, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(btnMarcarLoteEmp, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE)))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(ckBoxMarcarTodos)
                .addGap(7, 7, 7)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtEmpenhoDe, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtEmpenhoAte, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnMarcarLoteEmp)
                    .addComponent(ckBoxMarcarLoteEmp)
                    .addComponent(lblAte))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 13, Short.MAX_VALUE)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 292, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(btnImportar)
                        .addComponent(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(pbProgresso, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnImportarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImportarActionPerformed
        // Runs the whole import synchronously on the event thread.
        importar();
    }//GEN-LAST:event_btnImportarActionPerformed

    private void labAjuda1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
        // Opens this screen's help page through Util.abrirURL.
        Util.abrirURL("http://wiki.example/helpwiki/index.php/Contabilidade/Importação de Empenhos Extras dos Exercícios Anteriores");
    }//GEN-LAST:event_labAjuda1MouseClicked

    private void ckBoxMarcarTodosActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ckBoxMarcarTodosActionPerformed
        // Both checkboxes send every change to setChekBox, which recomputes all selection controls
        // from scratch.
        setChekBox();
    }//GEN-LAST:event_ckBoxMarcarTodosActionPerformed

    private void ckBoxMarcarLoteEmpActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ckBoxMarcarLoteEmpActionPerformed
        setChekBox();
    }//GEN-LAST:event_ckBoxMarcarLoteEmpActionPerformed

    private void btnMarcarLoteEmpMouseClicked(MouseEvent evt) {//GEN-FIRST:event_btnMarcarLoteEmpMouseClicked
        // Adds the typed range to the existing ticks; on invalid input the range is {0, 0}.
        int[] numDeAte = verificaNumDeAte();
        int numEmpDe = numDeAte[0];
        int numEmpAte = numDeAte[1];

        marcaIntervaloSelecionado(numEmpDe, numEmpAte);
    }//GEN-LAST:event_btnMarcarLoteEmpMouseClicked

    private void formWindowOpened(WindowEvent evt) {//GEN-FIRST:event_formWindowOpened
        // The check runs on acesso's plain connection, not a new transaction. If the user declines
        // the confirmation, nothing is loaded and the selection controls stay disabled. The grid
        // is always loaded for the exercise before Global.exercicio.
        try {
            if (possuiEmpenhoExercicio(acesso.getEddyConexao())) {
                if (Util.confirmado("Há empenhos cadastrados no exercício atual. Deseja Continuar?")) {
                    preencherTabela(Global.exercicio - 1);
                }
            } else {
                preencherTabela(Global.exercicio - 1);
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }//GEN-LAST:event_formWindowOpened
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnImportar;
    private JButton btnMarcarLoteEmp;
    private JCheckBox ckBoxMarcarLoteEmp;
    private JCheckBox ckBoxMarcarTodos;
    private JScrollPane jScrollPane1;
    public EddyLinkLabel labAjuda1;
    private JLabel lblAte;
    private JProgressBar pbProgresso;
    private JTable tblPrincipal;
    private JTextField txtEmpenhoAte;
    private JTextField txtEmpenhoDe;
    // End of variables declaration//GEN-END:variables

}
