/*
 * Shows one table row per expense record of the current organ and fiscal year, with budget,
 * credit, commitment, liquidation, payment and child-spending totals for a chosen date period. The
 * constructors build the form, define the 18 table columns and default the period to the whole
 * fiscal year. Nothing is loaded until Filtrar runs preencherGrid, which loads the base columns on
 * a background thread behind a progress dialog. It then fills columns 11 to 17 of each row by
 * calling the per-record sum methods, each of which reads the two period fields. eddyModel is
 * shared between that thread and the visible table, and btnFechar is disabled while the fill runs,
 * which blocks both close paths.
 */
package contabil;

import componente.Acesso;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.HotkeyPanel;
import componente.Util;

import contabil.menuprincipal.FrmPrincipal;
import contabil.menuprincipal.menu.FrmPrincipal2;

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
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ExportarFichas extends HotkeyPanel {

    /**
     * F3, F4, F5, F7 and F8 are left empty, so F12 is the only function key that acts on this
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

    @Override
    protected void eventoF12() {
        // preencherGrid disables btnFechar for the whole fill, so this check keeps F12 from
        // removing the panel while the thread is still writing rows.
        if (btnFechar.isEnabled()) {
            fechar();
        }
    }
    /**
     * Built when the instance is created, so the organ and year are fixed from Global at that
     * moment. Its 18 select items must stay in the same order as the model columns from
     * iniciarTabela. Index 10 is the budgeted value, and the seven nulls hold positions 11 to 17,
     * which the fill loop overwrites. UA is the parent unit of U via ID_PARENTE and CSF is the
     * parent function of CF. Because all joins are inner, a record with no match in any joined
     * table is not listed.
     */
    private String grid_sql = " SELECT  \n"
            + "F.ID_FICHA, \n" 
            + "F.CRIANCA, \n" 
            + "F.EXCLUSIVO, \n"
            + "F.VL_EXCLUSIVO, \n"
            + "UA.ID_UNIDADE ||' '|| UA.NOME , \n"
            + "U.ID_UNIDADE ||' '|| U.NOME , \n"
            + "CONTABIL_DESPESA.ID_DESPESA ||' '|| CONTABIL_DESPESA.NOME, \n"
            + "CSF.ID_FUNCAO || '.' ||CF.ID_FUNCAO ||'.' ||CONTABIL_PROGRAMA.ID_PROGRAMA ||' '|| CONTABIL_PROGRAMA.NOME, \n"
            + "F.ID_PROJETO ||' '|| P.NOME, \n"
            + "F.ID_RECURSO ||' '|| R.NOME, \n"
            + "F.VL_ORCADA, \n"
            + "null, \n" 
            + "null, \n" 
            + "null, \n" 
            + "null, \n" 
            + "null, \n" 
            + "null, \n" 
            + "null \n" 
            + "FROM CONTABIL_FICHA_DESPESA F \n" 
            + "INNER JOIN CONTABIL_PROJETO P ON (P.ID_PROJETO = F.ID_PROJETO) "
            + "AND (P.ID_EXERCICIO = F.ID_EXERCICIO) "
            + "AND (P.ID_ORGAO = F.ID_ORGAO) \n"
            + "INNER JOIN CONTABIL_UNIDADE U ON (U.ID_UNIDADE = F.ID_UNIDADE) "
            + "AND  (U.ID_ORGAO = F.ID_ORGAO) "
            + "AND (U.ID_EXERCICIO = F.ID_EXERCICIO) \n"
            + "INNER JOIN CONTABIL_UNIDADE UA ON (UA.ID_UNIDADE = U.ID_PARENTE) "
            + "AND  (UA.ID_ORGAO = U.ID_ORGAO) "
            + "AND (UA.ID_EXERCICIO = F.ID_EXERCICIO) \n"
            + "INNER JOIN CONTABIL_RECURSO R ON (R.ID_RECURSO = F.ID_RECURSO )\n"
            + "INNER JOIN CONTABIL_DESPESA ON (F.ID_REGDESPESA = CONTABIL_DESPESA.ID_REGDESPESA) \n"
            + "INNER JOIN CONTABIL_PROGRAMA ON (F.ID_REGFUNCAO = CONTABIL_PROGRAMA.ID_REGFUNCAO)  AND (F.ID_EXERCICIO = CONTABIL_PROGRAMA.ID_EXERCICIO) and F.ID_PROGRAMA = CONTABIL_PROGRAMA.ID_PROGRAMA \n"
            + " INNER JOIN CONTABIL_FUNCAO  CF ON CF.ID_REGFUNCAO = CONTABIL_PROGRAMA.ID_REGFUNCAO \n"
            + " INNER JOIN CONTABIL_FUNCAO CSF ON CSF.ID_REGFUNCAO = CF.ID_PARENTE\n"
            + "where f.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + "and f.ID_EXERCICIO = " + Global.exercicio
            + " ORDER BY 1";
    /**
     * Key column name passed, together with chaveValor, to ModeloAbstratoBusca.preencherGrid.
     */
    private String[] chave = {"ID_FICHA"};
    private EddyTableModel eddyModel;
    private JTable tblPrincipal;
    /**
     * Replaced with a fresh Vector at the start of every fill before being passed to the loader.
     */
    private Vector chaveValor = new Vector();
    private Acesso acesso;
    /**
     * Only one of principal and principal2 is set, depending on the constructor used. fechar calls
     * back only into principal.
     */
    private FrmPrincipal principal;
    private FrmPrincipal2 principal2;
    private boolean mudando_valor = false;
    private double vlOrcada = 0;
    private JButton btnFechar;
    private JButton btnFechar1;
    private JLabel jLabel3;
    private JLabel jLabel6;
    public EddyLinkLabel labAjuda1;
    private JPanel pnlCentro;
    private JScrollPane scrlPlano;
    private JTable tblMain;
    private componente.EddyFormattedTextField txtData1;
    private componente.EddyFormattedTextField txtData2;

    /**
     * initComponents must run before iniciarTabela, because iniciarTabela installs its table into
     * scrlPlano, which initComponents creates. The period fields then default to the first and
     * last day of Global.exercicio, in the dd/MM/yyyy form the field mask expects.
     */
    public ExportarFichas(FrmPrincipal2 principal, Acesso acesso) {
        this.acesso = acesso;
        this.principal2 = principal;
        initComponents();
        iniciarTabela();

        mudando_valor = true;
        txtData1.setText("01/01/" + Global.exercicio);
        txtData2.setText("31/12/" + Global.exercicio);

    }

    /**
     * Same setup as the FrmPrincipal2 constructor. On close, this variant also restores the main
     * window's default body through fechar.
     */
    public ExportarFichas(FrmPrincipal principal, Acesso acesso) {
        this.acesso = acesso;
        this.principal = principal;
        initComponents();
        iniciarTabela();

        mudando_valor = true;
        txtData1.setText("01/01/" + Global.exercicio);
        txtData2.setText("31/12/" + Global.exercicio);
    }

    /**
     * Runs the fill on a separate thread and shows a progress dialog while it works. Each row
     * costs six extra queries, one per sum method, so the dialog shows the row index against the
     * total row count.
     */
    private void preencherGrid() {
        final DlgProgresso progress = new DlgProgresso(null);
        progress.getLabel().setText("Aguarde calculando...");
        progress.setMinProgress(0);
        progress.setRedesenharNoProgresso(false);
        // The stop flag is set by the overridden interrupt. The row loop checks it before each
        // row, so a cancel takes effect after the current row's queries and leaves the remaining
        // rows with their null placeholders.
        final Thread thread = new Thread() {

            private boolean stop = false;

            @Override
            public void run() {
                try {
                    // Disabled first so neither the button nor F12 can close the panel mid-fill.
                    // The finally block re-enables it.
                    btnFechar.setEnabled(false);
                    eddyModel.clearRows();
                    String sql = grid_sql;
                    System.out.println(">>>>>" + sql);
                    System.out.println("<<<");
                    chaveValor = new Vector();
                    // Loads every base row into eddyModel in one call. Columns 11 to 17 arrive
                    // null and are filled by the loop below.
                    ModeloAbstratoBusca.preencherGrid(acesso, eddyModel, sql, chave, chaveValor);
                    // The maximum is the loaded row count. Because progress is set to i before
                    // each row's work, the last value shown is count minus one.
                    progress.setMaxProgress(eddyModel.getRowCount());
                    for (int i = 0; (i < eddyModel.getRowCount()) && !stop; i++) {
                        progress.setProgress(i);

                        // The budgeted value in column 10 is reformatted in place from its SQL
                        // form to the Brazilian number format. Columns 11 to 14 then get credits,
                        // commitments, liquidations and payments for the record id read from
                        // column 0.
                        eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getRow(i).getCell(10).getData()), i, 10);
                        eddyModel.setValueAt(Util.parseSqlToBrFloat(getMovimento(Util.extrairInteiro(eddyModel.getRow(i).getCell(0).getData()))), i, 11);
                        eddyModel.setValueAt(Util.parseSqlToBrFloat(getEmpenhado(Util.extrairInteiro(eddyModel.getRow(i).getCell(0).getData()))), i, 12);
                        eddyModel.setValueAt(Util.parseSqlToBrFloat(getLiquidada(Util.extrairInteiro(eddyModel.getRow(i).getCell(0).getData()))), i, 13);
                        eddyModel.setValueAt(Util.parseSqlToBrFloat(getPagamento(Util.extrairInteiro(eddyModel.getRow(i).getCell(0).getData()))), i, 14);
                        // The exclusive and non-exclusive amounts are kept as doubles so column 17
                        // adds raw numbers rather than formatted text. For example, 1500 exclusive
                        // plus 0 non-exclusive gives 1500 in the total column.
                        double vl_exclusivo = getExclusivo(Util.extrairInteiro(eddyModel.getRow(i).getCell(0).getData()));
                        eddyModel.setValueAt(Util.parseSqlToBrFloat(vl_exclusivo), i, 15);
                        double vl_nao_exclusivo = getNaoExclusivo(Util.extrairInteiro(eddyModel.getRow(i).getCell(0).getData()));
                        eddyModel.setValueAt(Util.parseSqlToBrFloat(vl_nao_exclusivo), i, 16);
                        eddyModel.setValueAt(Util.parseSqlToBrFloat(vl_exclusivo+vl_nao_exclusivo), i, 17);
                        // Repaints only this row, so finished rows appear while later ones are
                        // still being queried.
                        eddyModel.fireTableRowsUpdated(i, i);
                    }
                } finally {
                    // Runs on normal end, on cancel and when a query throws, so the close button
                    // is always given back.
                    btnFechar.setEnabled(true);
                    // Removes the dialog's window listeners from last to first until none remain,
                    // which detaches the cancel prompt before the dialog is hidden.
                    while (progress.getWindowListeners().length > 0) {
                        progress.removeWindowListener(progress.getWindowListeners()[progress.getWindowListeners().length - 1]);
                    }
                    progress.setVisible(false);
                    // A full refresh after the loop, including after an early stop, so the table
                    // reflects every value written.
                    eddyModel.fireTableDataChanged();
                }
            }

            @Override
            public void interrupt() {
                super.interrupt();
                this.stop = true;
            }
        };

        // When the progress dialog is closed, the user is asked to confirm cancelling. The
        // listener detaches itself while asking and re-attaches only if the user declines, and
        // then the dialog is shown again and stays watched.
        progress.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent e) {
                progress.removeWindowListener(this);
                if (Util.confirmado("A tabela ainda está sendo preenchida. Tem certeza que deseja cancelar?")) {
                    thread.interrupt();
                } else {
                    progress.addWindowListener(this);
                    progress.setVisible(true);
                }
            }
        });
        // The worker is started before the dialog is made visible, so it is already running when
        // the dialog appears.
        thread.start();
        progress.setVisible(true);
    }

    /**
     * Declares the 18 columns in the same order as grid_sql's select list and as the indices used
     * in preencherGrid. Numeric columns are also typed VARCHAR because the loop writes values that
     * are already formatted.
     */
    private void iniciarTabela() {
        // This table replaces tblMain as scrlPlano's viewport view, so tblPrincipal is the one
        // displayed.
        tblPrincipal = new JTable();
        tblPrincipal.setFont(new java.awt.Font("Dialog", 0, 11));
        tblPrincipal.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        scrlPlano.setViewportView(tblPrincipal);
        eddyModel = new EddyTableModel();
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Ficha");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("OCA (S/N)");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Exclus");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("%");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Unid.Adm.");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Unid.Exec.");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Elemento");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Programa");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Ação");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Recurso");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Orçado");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Dotação");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Empenhado");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Processado");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Pago");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("OCA-Exclusivo");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("OCA-Não Exclusivo");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("OCA-Total");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        tblPrincipal.setModel(eddyModel);
        // Holds one width per column, 18 in all. Adding a column without adding a width here makes
        // the loop index past the end of this array.
        int[] tamanhoColunas = {65, 50, 65, 65, 320, 320, 300, 300, 300, 300, 100, 100, 100, 100, 100, 100, 100, 100};
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            // Each column gets its own EddyTableCellRenderer instance.
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        instalarListenersEditores();
    }

    private void instalarListenersEditores() {
        tblPrincipal.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
            }
        });


        tblPrincipal.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
            }
        });
    }

    /**
     * Relies on the panel still having a parent. The main window's default body is restored only
     * when the FrmPrincipal constructor was used.
     */
    private void fechar() {
        getParent().remove(this);
        if (principal != null) {
            principal.exibirCorpoPadrao();
        }
    }

    /**
     * Sums credit entries of this record dated inside the period, counting only records whose
     * TIPO_FICHA is O, S, E or X; negative entries lower the total. A SUM with no GROUP BY yields
     * exactly one row even when nothing matches, so get(0) always has a row to read. When nothing
     * matches, that row holds null and goes through Util.extrairDouble.
     */
    public double getMovimento(int idFicha) {
        double valor = 0;

        String sql = "SELECT SUM(C.VALOR)  "
                + "FROM CONTABIL_CREDITO C  "
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO "
                + "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n" + "and C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND C.ID_EXERCICIO = " + Global.exercicio + " "
                + "AND C.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd()) + " AND " + Util.parseSqlDate(txtData2.getText(), acesso.getSgbd()) + "\n"
                + "AND FH.ID_FICHA= " + idFicha;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        valor = Util.extrairDouble(lin[0]);

        return valor;
    }

    /**
     * Sums only the negative credit entries of the record within the period. The line after the
     * query flips a positive result, so a sum of 300 or of -300 both come back as -300.
     */
    public double getAnulacao(int idFicha) {
        double valor = 0;

        String sql = "SELECT SUM(C.VALOR)  "
                + "FROM CONTABIL_CREDITO C  "
                + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO "
                + "WHERE C.VALOR < 0 "
                + "AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND C.ID_EXERCICIO = " + Global.exercicio + " "
                + "AND C.ID_FICHA = " + idFicha + " "
                + "AND C.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd()) + " AND " + Util.parseSqlDate(txtData2.getText(), acesso.getSgbd());

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        //A anulação é sempre devolvida com sinal negativo
        valor = (Util.extrairDouble(lin[0]) > 0) ? Util.extrairDouble(lin[0]) * -1 : Util.extrairDouble(lin[0]);

        return valor;
    }

    /**
     * Counts commitments of types EMO and EOA only, filtered by the commitment's own date. The
     * liquidation and payment sums below also accept SEO and SOA.
     */
    public double getEmpenhado(int idFicha) {
        double valor = 0;
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND ID_EXERCICIO = " + Global.exercicio + " "
                + "AND TIPO_DESPESA IN ('EMO', 'EOA') "
                + "AND ID_FICHA = " + idFicha
                + " AND DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd()) + " AND " + Util.parseSqlDate(txtData2.getText(), acesso.getSgbd());

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        valor = Util.extrairDouble(lin[0]);

        return valor;
    }

    /**
     * Joins to the commitment to filter by record and type. The period applies to the liquidation
     * date L.DATA, not the commitment date.
     */
    public double getLiquidada(int idFicha) {
        double valor = 0;
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L INNER JOIN "
                + "CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO "
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND E.ID_EXERCICIO = " + Global.exercicio + " "
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                + "AND E.ID_FICHA = " + idFicha
                + " AND L.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd()) + " AND " + Util.parseSqlDate(txtData2.getText(), acesso.getSgbd());

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        valor = Util.extrairDouble(lin[0]);

        return valor;
    }

    /**
     * The period applies to the payment date P.DATA, and the record and type filters come from the
     * linked commitment.
     */
    public double getPagamento(int idFicha) {
        double valor = 0;
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E "
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND E.ID_EXERCICIO = " + Global.exercicio + " "
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                + "AND E.ID_FICHA = " + idFicha
                + " AND P.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd()) + " AND " + Util.parseSqlDate(txtData2.getText(), acesso.getSgbd());

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        valor = Util.extrairDouble(lin[0]);

        return valor;
    }

    /**
     * Sums reserves flagged ATIVO = 'S' for the record whose date falls in the period.
     */
    public double getReserva(int idFicha) {
        double valor = 0;

        String sql = "SELECT SUM(R.VALOR) FROM CONTABIL_RESERVA R WHERE "
                + "R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND R.ID_EXERCICIO = " + Global.exercicio + " "
                + "AND R.ID_FICHA = " + idFicha + " "
                + "AND R.ATIVO = 'S' "
                + "AND R.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd()) + " AND " + Util.parseSqlDate(txtData2.getText(), acesso.getSgbd());

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        valor = Util.extrairDouble(lin[0]);

        return valor;
    }

    /**
     * Covers every liquidation of the organ and year in the period, with no record filter.
     */
    private void calcularTotal() {
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_LIQUIDACAO WHERE "
                + "ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND ID_EXERCICIO = " + Global.exercicio + " "
                + "AND DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd()) + " AND "
                + Util.parseSqlDate(txtData2.getText(), acesso.getSgbd());

        EddyDataSource.Query qry = acesso.newQuery(sql);

        // next() moves to the single SUM row before getDouble reads its first column.
        qry.next();
        qry.getDouble(1);
    }

    /**
     * Non-exclusive OCA share. Each liquidation of a ficha with CRIANCA = 'S' is multiplied by
     * VL_EXCLUSIVO as a percentage, and the results are summed here in Java. Example: a ficha with
     * VL_EXCLUSIVO 40 and liquidations of 1000 and 500 gives 400 + 200 = 600. A ficha whose
     * EXCLUSIVO is null is counted only by getExclusivo.
     */
    public double getNaoExclusivo(int idFicha) {
        // Returns one row per liquidation rather than a SUM, which is why the loop below adds the
        // rows up.
        String sql = "SELECT  (FH.VL_EXCLUSIVO * L.VALOR)/100 \n"
                + "FROM CONTABIL_LIQUIDACAO L \n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH  ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO \n"
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND FH.CRIANCA = 'S' AND FH.EXCLUSIVO = 'N' \n"
                + "AND E.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND E.ID_FICHA = " + idFicha + "\n"
                + "AND L.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd()) + "\n"
                + "AND " + Util.parseSqlDate(txtData2.getText(), acesso.getSgbd());
        // Starts at zero, so a record with no matching liquidations, or one that is not CRIANCA
        // 'S' with EXCLUSIVO 'N', yields 0.
        double soma = 0;
        ResultSet rs = acesso.getQuery(sql);
        try {
            // Under JDBC, getDouble returns 0 for SQL NULL, so a row whose VL_EXCLUSIVO is null
            // adds nothing.
            while (rs.next()) {
                soma = soma + rs.getDouble(1);
            }
        } catch (Exception e) {
        }


        return soma;
    }

    /**
     * Sums the full liquidated value, with no percentage applied, for CRIANCA = 'S' records marked
     * exclusive or with EXCLUSIVO null. For example, liquidations of 1000 and 500 give 1500. The
     * same record yields 0 from getNaoExclusivo, so column 17 gets the value of whichever of the
     * two applies.
     */
    public double getExclusivo(int idFicha) {
        String sql = "SELECT SUM(L.VALOR)"
                + "FROM CONTABIL_LIQUIDACAO L "
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO "
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH  ON FH.ID_FICHA = E.ID_FICHA "
                + "AND FH.ID_ORGAO = E.ID_ORGAO "
                + "AND FH.ID_EXERCICIO = E.ID_EXERCICIO "
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND FH.CRIANCA = 'S' AND (FH.EXCLUSIVO = 'S' OR FH.EXCLUSIVO IS NULL)  "
                + "AND E.ID_EXERCICIO = " + Global.exercicio + " "
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND E.ID_FICHA = " + idFicha + " "
                + "AND L.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd()) + " AND "
                + Util.parseSqlDate(txtData2.getText(), acesso.getSgbd());
        Vector qry = acesso.getMatrizPura(sql);
        // The size check returns 0 if the result has no rows.
        if (qry.size() > 0) {
            Object[] lin = (Object[]) qry.get(0);
            double valor = Util.extrairDouble(lin[0]);
            return valor;
        } else {
            return 0.;
        }

    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        pnlCentro = new JPanel();
        scrlPlano = new JScrollPane();
        tblMain = new JTable();
        jLabel6 = new JLabel();
        txtData1 = new componente.EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new componente.EddyFormattedTextField();
        btnFechar1 = new JButton();
        btnFechar = new JButton();
        labAjuda1 = new componente.EddyLinkLabel();

        // pnlCentro is added as the only, centred child, so the form fills the whole panel.
        setLayout(new BorderLayout());

        pnlCentro.setBackground(new Color(255, 255, 255));

        scrlPlano.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        scrlPlano.setFont(new Font("Dialog", 0, 11));

        tblMain.setFont(new Font("Dialog", 0, 11));
        tblMain.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        scrlPlano.setViewportView(tblMain);

        jLabel6.setFont(new Font("Dialog", 0, 11));
        jLabel6.setText("Informe o Período:");

        txtData1.setForeground(new Color(0, 0, 255));
        txtData1.setFont(new Font("Dialog", 1, 11));
        // The mask matches the dd/MM/yyyy text the constructors set. Every sum method passes this
        // text to Util.parseSqlDate, together with the database type from acesso.getSgbd().
        txtData1.setMask("##/##/####");
        txtData1.setName("");
        txtData1.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent evt) {
                txtData1KeyReleased(evt);
            }
        });

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtData2.setForeground(new Color(0, 0, 255));
        txtData2.setFont(new Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");

        btnFechar1.setBackground(new Color(204, 204, 204));
        btnFechar1.setFont(new Font("Dialog", 0, 11));
        // Both buttons use mnemonic F.
        btnFechar1.setMnemonic('F');
        btnFechar1.setText("Filtrar");
        btnFechar1.setMaximumSize(new Dimension(90, 25));
        btnFechar1.setMinimumSize(new Dimension(90, 25));
        btnFechar1.setPreferredSize(new Dimension(110, 25));
        // Filtrar is the only trigger for preencherGrid, and the period fields are read again by
        // each sum method during the fill.
        btnFechar1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnFechar1ActionPerformed(evt);
            }
        });

        btnFechar.setBackground(new Color(204, 204, 204));
        btnFechar.setFont(new Font("Dialog", 0, 11));
        btnFechar.setMnemonic('F');
        btnFechar.setText("F12 - Fechar");
        btnFechar.setMaximumSize(new Dimension(90, 25));
        btnFechar.setMinimumSize(new Dimension(90, 25));
        btnFechar.setPreferredSize(new Dimension(110, 25));
        btnFechar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        // The help icon is loaded from the classpath resource /img/ajuda_16.png.
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11));
        labAjuda1.setName("");
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        // The period label, date fields, buttons and help link sit on one row above the table.
        // Only the table and the gap before the help link grow with the panel.
        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(scrlPlano, GroupLayout.DEFAULT_SIZE, 601, Short.MAX_VALUE)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(jLabel6)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtData1, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtData2, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnFechar1, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel6)
                    .add(jLabel3)
                    .add(txtData1, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(txtData2, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(btnFechar1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrlPlano, GroupLayout.DEFAULT_SIZE, 248, Short.MAX_VALUE)
                .addContainerGap())
        );

        add(pnlCentro, BorderLayout.CENTER);
    }

    /**
     * Each click starts a new fill that clears the model and reloads everything for the current
     * period.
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
        // Opens the help page for this screen through Util.abrirURL.
        Util.abrirURL("http://www2.fornecedor.example/helpwiki/index.php/Contabilidade/Exportação de Despesas Orçamentárias");
    }
}
