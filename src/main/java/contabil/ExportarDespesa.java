/*
 * Builds a Swing panel that lists the expense fichas of the current exercise and organ in a
 * 43-column table and fills in per-ficha execution totals for a date range the user chooses.
 * grid_sql loads the classification and flag columns. preencherGrid then walks each row, takes the
 * ficha id from column 0, and calls the get* helpers, each of which runs its own query bounded by
 * the dates in txtData1 and txtData2. eddyModel is shared by iniciarTabela, which defines the
 * columns, and preencherGrid, which fills and rewrites cells by fixed index, so the two must
 * change together. Either constructor builds the panel, the table is filled only when the Filtrar
 * button is pressed, and fechar removes the panel from its parent.
 */
package contabil;

import componente.Acesso;
import componente.EddyDataSource;
import componente.HotkeyPanel;
import componente.Util;

import comum.Funcao;
import comum.FuncaoSiope;

import contabil.menuprincipal.FrmPrincipal;
import contabil.menuprincipal.menu.FrmPrincipal2;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Font;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * A hotkey-driven panel whose F3 to F8 hooks are empty; only F12 has an effect, closing the panel
 * through fechar.
 */
public class ExportarDespesa extends HotkeyPanel {


    /**
     * The string is assembled once, as a field initializer when the object is built, so the
     * Global.exercicio and Global.Orgao.id values in its WHERE clause are fixed for the life of
     * the panel. Its select list yields 43 columns in the same order as the model columns in
     * iniciarTabela. The repeated FH.VL_ORCADA entries at positions 13 to 21 and 33 to 37 only
     * reserve slots that preencherGrid overwrites with computed totals. The despesa joins climb
     * ID_PARENTE four times from the ficha's despesa to reach elemento, modalidade, grupo and
     * categoria. The unidade join climbs once from the executing unit to its parent.
     */
    private String grid_sql =
            "SELECT FH.ID_FICHA, U.ID_UNIDADE||' '||U.NOME,\n" +
                    "EX.ID_UNIDADE||' '||EX.NOME,\n" +
                    "C.ID_DESPESA||' '||C.NOME AS CATEGORIA,\n" +
                    "G.ID_DESPESA||' '||G.NOME AS GRUPO,\n" +
                    "M.ID_DESPESA||' '||M.NOME AS MODALIDADE,\n" +
                    "E.ID_DESPESA||' '||E.NOME AS ELEMENTO,\n" +
                    "F.ID_FUNCAO||' '||F.NOME AS FUNCAO,\n" +
                    "F.ID_FUNCAO||SF.ID_FUNCAO||' '||SF.NOME AS SUB_FUNCAO,\n"
                    + "F.ID_FUNCAO||SF.ID_FUNCAO||P.ID_PROGRAMA||' '||P.NOME AS PROGRAMA,\n"
                    +
                    "PR.ID_PROJETO||' '||PR.NOME AS PROJETO,\n" +
                    "R.ID_RECURSO||' '||R.NOME AS RECURSO,\n" +
                    "FH.VL_ORCADA, FH.VL_ORCADA, FH.VL_ORCADA, FH.VL_ORCADA, FH.VL_ORCADA, "
                    + "FH.VL_ORCADA, FH.VL_ORCADA, FH.VL_ORCADA, FH.VL_ORCADA, FH.VL_ORCADA,\n"
                    +
                    "(select max(cf.ID_CONVENIO) from CONTABIL_CONVENIO_FICHA cf\n" +
                    "inner join contabil_convenio c on c.id_convenio = cf.id_convenio and c.id_orgao = cf.id_orgao\n"
                    +
                    "where cf.ID_FICHA = fh.ID_FICHA and cf.ID_EXERCICIO = fh.ID_EXERCICIO and cf.ID_ORGAO = fh.ID_ORGAO\n"
                    +
                    "and c.tipo_fornecedor = 'F') AS RECEBIDO,\n" +
                    "ISNULL((select max(cf.ID_CONVENIO) from CONTABIL_CONVENIO_FICHA cf\n" +
                    "inner join contabil_convenio c on c.id_convenio = cf.id_convenio and c.id_orgao = cf.id_orgao\n"
                    +
                    "where cf.ID_FICHA = fh.ID_FICHA and cf.ID_EXERCICIO = fh.ID_EXERCICIO and cf.ID_ORGAO = fh.ID_ORGAO\n"
                    +
                    "and c.tipo_fornecedor = 'C'), FH.convenio) AS CONCEDIDO, R.vinculo_convenio, FH.GASTO_FIXO, FH.CRIANCA, FH.EXCLUSIVO, FH.VL_EXCLUSIVO, FH.TERCEIRO_SETOR, IS_INSTITUCIONAL, IS_ATOS_OFICIAIS \n"
                    +
                    ",FH.VL_ORCADA, FH.VL_ORCADA, FH.VL_ORCADA, FH.VL_ORCADA, FH.VL_ORCADA , "
                    + "FH.VL_ORCADA, FH.IMPOSITIVO \n" +
                    ",FH.OBSERVACAO, FH.ID_SUBCLA_SIOPE, SBF.NOME, '' as subfuncao_siops\n"
                    +
                    "FROM CONTABIL_FICHA_DESPESA FH\n" +
                    "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                    "LEFT JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
                    "LEFT JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
                    "LEFT JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
                    "LEFT JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +
                    "LEFT JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                    +
                    "LEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n"
                    +
                    "LEFT JOIN CONTABIL_PROGRAMA P ON P.ID_PROGRAMA = FH.ID_PROGRAMA AND P.ID_REGFUNCAO = FH.ID_REGFUNCAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                    +
                    "LEFT JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = P.ID_REGFUNCAO\n" +
                    "LEFT JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = SF.ID_PARENTE\n" +
                    "LEFT JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_ORGAO = FH.ID_ORGAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                    +
                    "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                    "LEFT JOIN CONTABIL_SUBFUNCAO_SIOPE SBF ON SBF.ID_SUBFUNCAO_SIOPE = FH.ID_SUBFUNCAO_SIOPE\n"
                    +
                    "WHERE FH.ID_EXERCICIO = " + Global.exercicio
                    + " AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "ORDER BY FH.ID_FICHA";

    
    /**
     * The key column name handed to ModeloAbstratoBusca.preencherGrid together with chaveValor on
     * every fill.
     */
    private String[] chave = {"ID_FICHA"};

    
    /**
     * The single model behind tblPrincipal. iniciarTabela creates it and defines the columns, and
     * preencherGrid clears and refills it.
     */
    private EddyTableModel eddyModel;

    
    /**
     * Created in iniciarTabela and put into scrlPlano in place of the tblMain that initComponents
     * placed there first.
     */
    private JTable tblPrincipal;

    
    /**
     * Replaced with a fresh Vector before each fill, so key values from an earlier Filtrar run are
     * not passed along again.
     */
    private Vector chaveValor = new Vector();

    
    /**
     * Database access used by every query in this panel. Its getSgbd value is passed to
     * Util.parseSqlDate so the date literals are built for the connected database.
     */
    private Acesso acesso;

    
    /**
     * Set only by the first constructor. fechar calls exibirCorpoPadrao on it when it is not null.
     */
    private FrmPrincipal principal;

    /**
     * Set only by the second constructor. fechar does not call back into it, so closing from this
     * host only removes the panel.
     */
    private FrmPrincipal2 principal2;

    private boolean mudando_valor = false;

    private double vlOrcada = 0;

    
	private javax.swing.JButton btnFechar;
	private javax.swing.JButton btnFechar1;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JLabel jLabel6;
	private javax.swing.JLabel jLabel9;
	public componente.EddyLinkLabel labAjuda1;
	private javax.swing.JPanel pnlCentro;
	private javax.swing.JPanel pnlTopo1;
	private javax.swing.JScrollPane scrlPlano;
	private javax.swing.JTable tblMain;
	/**
	 * Start of the period. It is masked as ##/##/#### and read again by every date-bounded query,
	 * so edits take effect on the next Filtrar click.
	 */
	private componente.EddyFormattedTextField txtData1;
	private componente.EddyFormattedTextField txtData2;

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
     * Mirrors the close button: while btnFechar is disabled the F12 key does nothing.
     */
    protected void eventoF12() {
		if (btnFechar.isEnabled())
			fechar();
    }

    
    /**
     * initComponents must run first because iniciarTabela puts the new table into scrlPlano and
     * the date fields are written afterwards. The period defaults to the whole exercise, for
     * example 01/01/2024 to 31/12/2024 when Global.exercicio is 2024. No query runs here, and the
     * table stays empty until Filtrar is pressed.
     */
    public ExportarDespesa(FrmPrincipal principal, Acesso a) {
        acesso = a;
        this.principal = principal;
        initComponents();
        iniciarTabela();
        mudando_valor = true;
        txtData1.setText("01/01/" + Global.exercicio);
        txtData2.setText("31/12/" + Global.exercicio);
    }

    /**
     * Same steps as the other constructor, but the host is kept in principal2, so principal stays
     * null and fechar skips exibirCorpoPadrao.
     */
    public ExportarDespesa(FrmPrincipal2 principal, Acesso a) {
        acesso = a;
        this.principal2 = principal;
        initComponents();
        iniciarTabela();
        mudando_valor = true;
        txtData1.setText("01/01/" + Global.exercicio);
        txtData2.setText("31/12/" + Global.exercicio);
    }

    
    /**
     * Rebuilds the whole table for the current period. It runs grid_sql, then for each row
     * replaces the reserved and flag cells by fixed index, in an order that matters wherever a
     * cell is read before it is overwritten. Each row makes fifteen helper calls. Thirteen of them
     * issue a query built in this class, and two go through Funcao, so the run time grows with the
     * number of fichas.
     */
    private void preencherGrid() {



        // One FuncaoSiope per fill; its subfunction classification lookup is used for column 40 of
        // every row.
        FuncaoSiope fs = new FuncaoSiope(acesso);
        // Clearing first keeps a second Filtrar click from appending a second copy of every ficha.
        eddyModel.clearRows();
        String sql = grid_sql;

        System.out.println(sql);

        chaveValor = new Vector();
        // Loads the raw grid_sql rows. The loop below then reads the ficha id from cell 0 of each
        // row, passes it through Util.extrairInteiro and feeds it to each helper, so the helpers
        // see the same ficha the row shows.
        ModeloAbstratoBusca.preencherGrid(acesso, eddyModel, sql, chave, chaveValor);

        //ajustando os valores dos relatórios
        for (int i = 0; i < eddyModel.getRowCount(); i++) {


            // ORCADA
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getRow(i).getCell(12).getData()), i, 12);

            // SUPLEMENTACAO
            eddyModel.setValueAt(Util.parseSqlToBrFloat(getMovimento(Util.extrairInteiro(eddyModel.getRow(i).getCell(0).getData()))), i, 13);
            // MOVIMENTOS ENTRADA
            eddyModel.setValueAt(Util.parseSqlToBrFloat(getMovimentoTransf(Util.extrairInteiro(eddyModel.getRow(i).getCell(0).getData()))), i, 14);


            // ESPECIAIS
            eddyModel.setValueAt(Util.parseSqlToBrFloat(getEspecial(Util.extrairInteiro(eddyModel.getRow(i).getCell(0).getData()))), i, 15);
            // EXTRAORDINARIOS
            eddyModel.setValueAt(Util.parseSqlToBrFloat(getExtraordinaria(Util.extrairInteiro(eddyModel.getRow(i).getCell(0).getData()))), i, 16);

            // ANULACOES
            eddyModel.setValueAt(Util.parseSqlToBrFloat(getAnulacao(Util.extrairInteiro(eddyModel.getRow(i).getCell(0).getData()))), i, 17);
            // MOVIMENTOS SAIDA
            eddyModel.setValueAt(Util.parseSqlToBrFloat(getAnulacaoTransf(Util.extrairInteiro(eddyModel.getRow(i).getCell(0).getData()))), i, 18);


            // EMPENHADO
            double aux = getEmpenhado(Util.extrairInteiro(eddyModel.getRow(i).getCell(0).getData()));
            // Columns 12 to 22 receive the orçada value reformatted, then suplementação, transfers
            // in, especial, extraordinário, anulação, transfers out, empenhado, liquidada,
            // pagamento and the provisionado reserve. The empenhado total stays in aux because
            // column 37 needs it again without a second query.
            eddyModel.setValueAt(Util.parseSqlToBrFloat(aux), i, 19);

            // LIQUIDADA
            eddyModel.setValueAt(Util.parseSqlToBrFloat(getLiquidada(Util.extrairInteiro(eddyModel.getRow(i).getCell(0).getData()))), i, 20);

            // PAGAMENTOS
            eddyModel.setValueAt(Util.parseSqlToBrFloat(getPagamento(Util.extrairInteiro(eddyModel.getRow(i).getCell(0).getData()))), i, 21);

            // RESERVAS
            eddyModel.setValueAt(Util.parseSqlToBrFloat(getReserva(Util.extrairInteiro(eddyModel.getRow(i).getCell(0).getData()))), i, 22);

            // Convênio concedido
            if (eddyModel.getRow(i).getCell(23).getData() == null || eddyModel.getRow(i).getCell(23).getData().equals("N")
                    || (eddyModel.getRow(i).getCell(23).getData().equals("S") && "N".equals(eddyModel.getRow(i).getCell(24).getData()))) {
                // Cell 23 is blanked when it is null or "N", or when it is "S" while cell 24 holds
                // "N". Cell 24 must still hold the query value here because it is overwritten a
                // few lines below.
                eddyModel.setValueAt("", i, 23);
            } else {
                // Only the pair "S" in cell 23 and "S" in cell 24 turns into "X". Any other value,
                // such as a convênio id from the query, is left in the cell as fetched.
                if (eddyModel.getRow(i).getCell(24).getData() != null && eddyModel.getRow(i).getCell(23).getData().equals("S") && eddyModel.getRow(i).getCell(24).getData().equals("S")) {
                    eddyModel.setValueAt("X", i, 23);

                }

            }

            // Cell 24 is replaced with a single apostrophe only after the check above has used its
            // query value.
            eddyModel.setValueAt("'", i, 24);



            // The flag in cell 25 is saved before the next line overwrites that cell with the open
            // RCMS amount, and it is then written as Sim or blank into cell 26.
            Object gastoFixo = eddyModel.getRow(i).getCell(25).getData();
//RCMS em aberto
            eddyModel.setValueAt(Util.parseSqlToBrFloat(Funcao.getVlRcmsAberto(acesso, Global.Orgao.id, Global.exercicio, Util.extrairInteiro(eddyModel.getRow(i).getCell(0).getData()))).replaceAll("\\.", ""), i, 25);


            /**
             * Gasto Fixo
             */
            if (gastoFixo != null && gastoFixo.equals("S")) {
                // Only an exact "S" counts. Null, "N" or any other text leaves the cell blank.
                eddyModel.setValueAt("Sim", i, 26);
            } else {
                eddyModel.setValueAt("", i, 26);
            }

            /**
             * Criança
             */
            if (eddyModel.getRow(i).getCell(27).getData() != null && eddyModel.getRow(i).getCell(27).getData().equals("S")) {
                // The flag in cell 27 is rewritten in place: "S" becomes Sim and anything else,
                // null included, becomes blank.
                eddyModel.setValueAt("Sim", i, 27);
            } else {
                eddyModel.setValueAt("", i, 27);
            }

            /**
             * Exclusivo
             */
            if (eddyModel.getRow(i).getCell(28).getData() != null && eddyModel.getRow(i).getCell(28).getData().equals("S")) {
                // The same in-place rule as cell 27, applied to cell 28.
                eddyModel.setValueAt("Sim", i, 28);
            } else {
                eddyModel.setValueAt("", i, 28);
            }

            /**
             * Terceiro Setor
             */
            Object terceiroSetor = eddyModel.getRow(i).getCell(29).getData();
            // These three values are read before any of them is written because each is written
            // one cell to the right. Writing cell 30 first, for example, would destroy the value
            // the next check reads from cell 30.
            Object institucional = eddyModel.getRow(i).getCell(30).getData();
            Object atosOficiais = eddyModel.getRow(i).getCell(31).getData();
            if (terceiroSetor != null && terceiroSetor.equals("S")) {
                // The flag read from cell 29 goes to cell 30. Cell 29 is not touched by this loop
                // and keeps its query value.
                eddyModel.setValueAt("Sim", i, 30);
            } else {
                eddyModel.setValueAt("", i, 30);
            }
            // Publicidade Institucional
            if (institucional != null && institucional.equals("S")) {
                eddyModel.setValueAt("Sim", i, 31);
            } else {
                eddyModel.setValueAt("", i, 31);
            }

            // Publicidade Atos Oficiais
            if (atosOficiais != null && atosOficiais.equals("S")) {
                eddyModel.setValueAt("Sim", i, 32);
            } else {
                eddyModel.setValueAt("", i, 32);
            }


            // Reservas Ativas(com pré-empenho)
            eddyModel.setValueAt(Util.parseSqlToBrFloat(getAtivasComPreEmpenho(Util.extrairInteiro(eddyModel.getRow(i).getCell(0).getData()))), i, 33);
            //Reservas Ativas(sem pré-empenho)
            eddyModel.setValueAt(Util.parseSqlToBrFloat(getAtivasSemPreEmpenho(Util.extrairInteiro(eddyModel.getRow(i).getCell(0).getData()))), i, 34);
            //Reservas com empenho
            ValoresReserva vl = getReservaInativa(Util.extrairInteiro(eddyModel.getRow(i).getCell(0).getData()));
            // Column 35 is EMO plus EOA from getReservaInativa. Column 36 is getValorReservaFicha
            // minus EMO, and column 37 is empenhado minus both. For example, with aux 1000, EMO
            // 300, EOA 200 and a reserve value of 450, the cells become 500, 150 and 500.
            eddyModel.setValueAt(Util.parseSqlToBrFloat(vl.getEMO() + vl.getEOA()), i, 35);
            //Reservas sem empenho
            eddyModel.setValueAt(Util.parseSqlToBrFloat(getValorReservaFicha(Util.extrairInteiro(eddyModel.getRow(i).getCell(0).getData())) - vl.getEMO()), i, 36);
            //Empenhos sem reserva
            eddyModel.setValueAt(Util.parseSqlToBrFloat(aux - vl.getEMO() - vl.getEOA()), i, 37);

            
            // Cell 40 becomes the id, " - " and the name found under the id's text in the
            // FuncaoSiope classification. An id of 5 mapped to a name gives "5 - name". An id with
            // no entry gives "5 - ", and a null id gives just the lookup result for the text
            // "null" or nothing.
            eddyModel.setValueAt((eddyModel.getRow(i).getCell(40).getData() == null ? "" : eddyModel.getRow(i).getCell(40).getData() + " - ")
                    + (fs.getClassificacaoSubfuncao().get(eddyModel.getRow(i).getCell(40).getData() + "") == null ? "" : fs.getClassificacaoSubfuncao().get(eddyModel.getRow(i).getCell(40).getData() + "")), i, 40);            
        }


    }

    
    /**
     * Builds the table and its model once per panel. The order of the addColumn calls below is the
     * index order preencherGrid relies on, so inserting or moving a column means shifting every
     * hard-coded cell index there and the width array here.
     */
    private void iniciarTabela() {
        /**
         * chamando a tabela, definindo o modelo e incluindo as colunas
         */

        tblPrincipal = new JTable();
        // Style 0 is Font.PLAIN. AUTO_RESIZE_OFF keeps the preferred widths below, and the scroll
        // pane always shows its horizontal bar to reach the wide table.
        tblPrincipal.setFont(new Font("Dialog", 0, 11));
        tblPrincipal.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // This replaces tblMain, which initComponents had set as the viewport, so tblMain is no
        // longer shown.
        scrlPlano.setViewportView(tblPrincipal);

        eddyModel = new EddyTableModel();

        EddyTableModel.Column c;

        // Column 0, the ficha number, is right-aligned text. preencherGrid reads the ficha id from
        // this cell for every helper call.
        c = new EddyTableModel.Column();
        c.setColumn("Ficha");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Unidade Adm.");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Unidade Exec.");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Categoria");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Grupo");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Modalidade");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Elemento");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Função");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Sub-função");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Programa");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Projeto");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Recurso");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);

        // Columns 12 to 22 are NUMERIC and right-aligned. They receive the amounts text produced
        // by Util.parseSqlToBrFloat.
        c = new EddyTableModel.Column();
        c.setColumn("Orçada");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Suplementação");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Tr.Int.(+)");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Especial");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Extraordinário");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Anulação");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Tr.Int.(-)");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Empenhada");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Liquidada");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Pagamento");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Provisionado");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.NUMERIC);
        eddyModel.addColumn(c);

        // Columns from 23 on are typed VARCHAR, including the reserve amounts in 33 to 37, which
        // are also written as formatted text.
        c = new EddyTableModel.Column();
        c.setColumn("Convênio Concedido");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Convênio Recebido");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("RCMS em aberto");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Gasto Fixo");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Orçamento Criança");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Exclusivo");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Não Exclusivo (%)");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Terceiro Setor");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Publicidade Instiucional");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Publicidade Atos Oficiais");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Reservas ativas");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Reservas ativas(sem pré-empenho)");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Reserva Com Empenho");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Reserva Sem Empenho");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Empenho Sem Reserva");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Orçamento Impositivo");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Observação");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);


        c = new EddyTableModel.Column();
        c.setColumn("Subclasificação SIOPE");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Subfunção SIOPE");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Subfunção SIOPs");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);

        // The model is attached only after all 43 columns exist, so the column model built from it
        // has one entry per width below.
        tblPrincipal.setModel(eddyModel);

        /**
         * definindo a largura de cada coluna da tabela
         */
        int[] tamanhoColunas = {65, 400, 400, 400, 400, 400, 400,
                400, 400, 400, 400, 400, 120, 120, 120, 120, 120, 120, 120,
                120, 120, 120, 90, 120, 122, 120, 120, 120, 120, 120, 120,
                150, 150, 120, 210, 200, 200, 150, 90, 100, 120, 230, 230

        };

        // tamanhoColunas holds 43 widths, one per column, and is indexed by column position.
        // Adding a column without adding a width would run past the end of the array.
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            /**
             * definindo o render a partir da classe criada
             */
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        
        // Installs the key and mouse adapters on the new table. Both handlers have empty bodies.
        instalarListenersEditores();
    }
    
    /**
     * Attaches one key adapter and one mouse adapter to tblPrincipal; neither reacts to any event.
     */
    private void instalarListenersEditores() {
       
        tblPrincipal.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {                
            }
        });
        
        tblPrincipal.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {                               
            }
        });
    }
    
    /**
     * Closes the panel by detaching it from whatever container holds it.
     */
    private void fechar() {
        // getParent must be called before anything else here, since after removal the panel has no
        // parent. Only the FrmPrincipal host is then told to show its default body.
        getParent().remove(this);
        if (principal != null) {
            principal.exibirCorpoPadrao();
        }
    }

    // calcula o valor total das reservas da ficha
    public double getAtivasComPreEmpenho(int idFicha) {

         // Sums, for the ficha, reserve items of reservations with tipo 0 across seven UNION
         // branches, each producing a signed value per reserve or reserve item. Items with
         // aditamento N dated in the period add, and the same items subtract when the reservation
         // is cancelled or adjudicated in the period while not reversed, or when the item is
         // reversed in the period. Items with aditamento S dated in the period add, and subtract
         // when reversed in the period or when tied through rcms and compra to an EMO empenho
         // numbered 0. For example, a 1000 N item dated and adjudicated in the period nets 0.
         String sql = "select "
                + "sum(valor) from ( "
                + "    select coalesce(SUM(i.valor),  0) as valor, i.id_reserva "
                + "    from contabil_reserva2 r2 "
                + "    inner join contabil_reserva2_item i on i.id_reserva = r2.id_reserva "
                + "    Where i.ID_exercicio = " + Global.exercicio + "  and i.id_orgao = " + Util.quotarStr(Global.Orgao.id) + " "
                + "    and r2.tipo = 0 "
                + "    and i.aditamento = 'N' "
                + "    and i.ID_FICHA = " + idFicha + " AND i.data between  "   + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd())+"  and  "  + Util.parseSqlDate(txtData2.getText(),acesso.getSgbd())   +" "
                + "    group by  i.id_reserva"

                + "    union "

                + "    select (coalesce(SUM(i.valor),  0) * -1) as valor, i.id_reserva "
                + "    from contabil_reserva2 r2 "
                + "    inner join contabil_reserva2_item i on i.id_reserva = r2.id_reserva "
                + "    Where i.ID_exercicio = " + Global.exercicio + "  and i.id_orgao = " + Util.quotarStr(Global.Orgao.id) + " "
                + "    and i.ID_FICHA = " + idFicha + " "
                + "    and r2.tipo = 0 "
                + "    and i.aditamento = 'N'     and i.data_estorno is null "
                + "    and r2.dt_cancelamento  between  " + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd())+" and   "  + Util.parseSqlDate(txtData2.getText(),acesso.getSgbd()) +" "
                + "    group by  i.id_reserva"
                + "    union "

                + "    select (coalesce(SUM(i.valor),  0) * -1) as valor, i.id_reserva "
                + "    from contabil_reserva2 r2 "
                + "    inner join contabil_reserva2_item i on i.id_reserva = r2.id_reserva "
                + "    Where i.ID_exercicio = " + Global.exercicio + "  and i.id_orgao = " + Util.quotarStr(Global.Orgao.id) + " "
                + "    and i.ID_FICHA = " + idFicha + ""
                + "    and r2.tipo = 0 "
                + "    and i.aditamento = 'N'     and i.data_estorno between  " + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd())+" and   "  + Util.parseSqlDate(txtData2.getText(),acesso.getSgbd())  +" "
                + "    group by  i.id_reserva"
                + "    union "

                + "    select (coalesce(SUM(i.valor),  0) * -1) as valor, i.id_reserva "
                + "    from contabil_reserva2 r2 "
                + "    inner join contabil_reserva2_item i on i.id_reserva = r2.id_reserva "
                + "    Where i.ID_exercicio = " + Global.exercicio + "  and i.id_orgao = " + Util.quotarStr(Global.Orgao.id) + " "
                + "    and i.ID_FICHA = " + idFicha + " "
                + "    and r2.tipo = 0 "
                + "    and i.data_estorno is null"
                + "    and i.aditamento = 'N'     and r2.dt_adjudica between " + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd())+" and  "  + Util.parseSqlDate(txtData2.getText(),acesso.getSgbd())  +" "
                + "    group by  i.id_reserva"

                + "    union "

                + "    select coalesce(SUM(i.valor),  0)  as valor, i.id_reserva "
                + "    from contabil_reserva2 r2 "
                + "    inner join contabil_reserva2_item i on i.id_reserva = r2.id_reserva "
                + "    Where i.ID_exercicio = " + Global.exercicio + "  and i.id_orgao = " + Util.quotarStr(Global.Orgao.id) + " "
                + "    and r2.tipo = 0 "
                + "    and i.aditamento = 'S'"
                + "    and i.ID_FICHA = " + idFicha + "  AND i.data between  "   + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd())+"  and  "  + Util.parseSqlDate(txtData2.getText(),acesso.getSgbd())   +" "
                + "    group by  i.id_reserva"


                + "    union "

                + "    select (coalesce(sum(distinct i.valor),  0) * -1) as valor, i.id_reserva_item "
                + "    from contabil_reserva2 r2 "
                + "    inner join contabil_reserva2_item i on i.id_reserva = r2.id_reserva "
                + "    inner join rcms rc on rc.ID_RESERVA_ITEM = i.ID_RESERVA_ITEM "
                + "    inner join compra c on  C.ID_EXERCICIO = rc.id_exercicio and C.id_orgao = RC.id_orgao and C.ID_RCMS = RC.id_rcms "
                + "    inner join contabil_empenho e on e.ID_COMPRA = c.id_compra"

                + "    Where  e.ID_exercicio = " + Global.exercicio + "  and e.id_orgao = " + Util.quotarStr(Global.Orgao.id) + " "

                + "    and rc.id_exercicio = " + Global.exercicio
                + "    and r2.tipo = 0 "
                + "    and e.tipo_despesa in ( 'EMO' )"
                + "    and e.numero = 0"
                + "    and i.aditamento = 'S'"
                + "    and rc.id_reserva_item is not null "
                + "    and i.ID_FICHA = " + idFicha + "  AND i.data between  "   + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd())+"  and  "  + Util.parseSqlDate(txtData2.getText(),acesso.getSgbd())   +" "
                + "    group by 2"

                + "    union "

                + "    select (coalesce(SUM(i.valor),  0) * -1) as valor, i.id_reserva "
                + "    from contabil_reserva2 r2 "
                + "    inner join contabil_reserva2_item i on i.id_reserva = r2.id_reserva "
                + "    Where i.ID_exercicio = " + Global.exercicio + "  and i.id_orgao = " + Util.quotarStr(Global.Orgao.id) + " "
                + "    and i.ID_FICHA = " + idFicha + " "
                + "    and r2.tipo = 0 "
                + "    and i.aditamento = 'S'"
                + "    and i.data_estorno BETWEEN  " + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd()) + " and  " + Util.parseSqlDate(txtData2.getText(), acesso.getSgbd())
                + "    group by  i.id_reserva "
                + " ) ";


        // An aggregate with no GROUP BY at the outer level returns exactly one row, so element 0
        // is the total. When nothing matches, that value is SQL NULL, and that is what
        // Util.extrairDouble receives.
        Vector qry = acesso.getMatrizPura(sql);
        System.out.println(sql);
        Object lin[] = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }
    /**
     * The same period netting as the tipo 0 total, but for reservations with tipo 1. It has four
     * branches with no aditamento, reversal-null or grouping filters: items dated in the period
     * add, and items subtract when the reservation is cancelled, the item is reversed, or the
     * reservation is adjudicated in the period.
     */
    public double getAtivasSemPreEmpenho(int idFicha) {

         // Each branch returns one row with its own sum, and the outer select adds the four. For
         // example, 800 dated in the period with 300 cancelled in the period gives 800 minus 300,
         // or 500.
         String sql = "select "
                + "sum(valor) from ( "        

                + "    select coalesce(SUM(i.valor),  0) as valor "
                + "    from contabil_reserva2 r2 "
                + "    inner join contabil_reserva2_item i on i.id_reserva = r2.id_reserva "            
                + "    Where i.ID_exercicio = " + Global.exercicio + "  and i.id_orgao = " + Util.quotarStr(Global.Orgao.id) + " "
                + "    and r2.tipo = 1 "                                                       
                + "    and i.ID_FICHA = " + idFicha + " AND i.data between  "   + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd())+"  and  "  + Util.parseSqlDate(txtData2.getText(),acesso.getSgbd())   +" "
                + "    union "

                + "    select (coalesce(SUM(i.valor),  0) * -1) as valor "
                + "    from contabil_reserva2 r2 "
                + "    inner join contabil_reserva2_item i on i.id_reserva = r2.id_reserva "                           
                + "    Where i.ID_exercicio = " + Global.exercicio + "  and i.id_orgao = " + Util.quotarStr(Global.Orgao.id) + " "                             
                + "    and i.ID_FICHA = " + idFicha + " "
                + "    and r2.tipo = 1 "                                                       
                + "    and r2.dt_cancelamento  between  " + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd())+" and   "  + Util.parseSqlDate(txtData2.getText(),acesso.getSgbd()) +" "          
                + "    union "

                + "    select (coalesce(SUM(i.valor),  0) * -1) as valor "
                + "    from contabil_reserva2 r2 "
                + "    inner join contabil_reserva2_item i on i.id_reserva = r2.id_reserva "                           
                + "    Where i.ID_exercicio = " + Global.exercicio + "  and i.id_orgao = " + Util.quotarStr(Global.Orgao.id) + " "               
                + "    and i.ID_FICHA = " + idFicha + " "            
                + "    and r2.tipo = 1 "                                                       
                + "    and i.data_estorno between  " + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd())+" and   "  + Util.parseSqlDate(txtData2.getText(),acesso.getSgbd())  +" "          
                + "    union "

                + "    select (coalesce(SUM(i.valor),  0) * -1) as valor "
                + "    from contabil_reserva2 r2 "
                + "    inner join contabil_reserva2_item i on i.id_reserva = r2.id_reserva "                           
                + "    Where i.ID_exercicio = " + Global.exercicio + "  and i.id_orgao = " + Util.quotarStr(Global.Orgao.id) + " "               
                + "    and i.ID_FICHA = " + idFicha + " "                                             
                + "    and r2.tipo = 1 "                                                       
                + "    and r2.dt_adjudica between " + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd())+" and  "  + Util.parseSqlDate(txtData2.getText(),acesso.getSgbd())  +" "          
                + " ) ";
        Vector qry = acesso.getMatrizPura(sql);   
        System.out.println(sql);
        Object lin[] = (Object[]) qry.get(0);
      
        return Util.extrairDouble(lin[0]);
    }


    /**
     * Totals the values of EMO and EOA empenhos numbered 0 that are reached from tipo 0 reserve
     * items through rcms and compra, limited to empenho dates in the period. The result is
     * returned as an EMO and EOA pair rather than a single figure. preencherGrid uses both parts
     * for columns 35 to 37.
     */
    public ValoresReserva getReservaInativa(int idFicha) {

        String sql = " select e.valor, e.tipo_despesa "
                + "        from contabil_reserva2 r2 "
                + "        inner join contabil_reserva2_item i on i.id_reserva = r2.id_reserva "
                + "        inner join rcms rc on rc.ID_RESERVA_ITEM = i.ID_RESERVA_ITEM "
                + "        inner join compra c on  C.ID_EXERCICIO = rc.id_exercicio and C.id_orgao = RC.id_orgao and C.ID_RCMS = RC.id_rcms "
                + "        inner join contabil_empenho e on e.ID_COMPRA = c.id_compra "

                + "        Where  e.ID_exercicio = " + Global.exercicio + "  and e.id_orgao = " + Util.quotarStr(Global.Orgao.id) + " "
                + "        and r2.tipo = 0 "
                + "        and rc.id_exercicio = " + Global.exercicio
                + "        and e.tipo_despesa in ( 'EMO', 'EOA' )"
                + "        and e.numero = 0"
                + "        and i.ID_FICHA = " + idFicha + " AND e.data between  " + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd()) + " and   " + Util.parseSqlDate(txtData2.getText(), acesso.getSgbd());

        System.out.println(sql);

        // The rows are read through a query cursor, not a matrix, because the values must be split
        // by tipo_despesa rather than summed in SQL.
        EddyDataSource.Query qry = acesso.newQuery(sql);         
        ValoresReserva vl = new ValoresReserva();
        
        double totalEMO = 0d;
        double totalEOA = 0d;

        // Each row adds its value to the bucket for its type. The IN ('EMO', 'EOA') filter means
        // every row matches one of the two branches, so getString never returns null here. With no
        // rows, both totals stay 0.
        while (qry.next()) {
      
            if (qry.getString("tipo_despesa").equals("EMO")){
               totalEMO += qry.getDouble("valor");
            }else if(qry.getString("tipo_despesa").equals("EOA")){
                totalEOA += qry.getDouble("valor");            
            }
        }
        vl.setEOA(totalEOA);
        vl.setEMO(totalEMO);
        
        return vl;
    }
    /**
     * Adds up vl_adjudica of tipo 0 reserve items that reach an EMO empenho dated in the period.
     * Column 36 subtracts the EMO total from this figure.
     */
    public double getValorReservaFicha(int idFicha) {
        
        // The inner query groups by the reserve item (column 2), and SUM(DISTINCT) counts equal
        // adjudicated values once per item. An item of 500 joined to three EMO empenhos therefore
        // contributes 500, not 1500. The outer select then adds the per-item amounts.
        String sql = "select sum(valor) from ("
                + "        select  SUM( distinct i.vl_adjudica) as valor , i.id_reserva_item "
                + "        from contabil_reserva2 r2 "
                + "        inner join contabil_reserva2_item i on i.id_reserva = r2.id_reserva "
                + "        inner join rcms rc on rc.ID_RESERVA_ITEM = i.ID_RESERVA_ITEM "
                + "        inner join compra c on  C.ID_EXERCICIO = rc.id_exercicio and C.id_orgao = RC.id_orgao and C.ID_RCMS = RC.id_rcms "
                + "        inner join contabil_empenho e on e.ID_COMPRA = c.id_compra "

                + "        Where  i.ID_exercicio = " + Global.exercicio + "  and i.id_orgao = " + Util.quotarStr(Global.Orgao.id) + " "
                + "        and r2.tipo = 0"
                + "        and e.tipo_despesa = 'EMO' "
                + "        and i.ID_FICHA = " + idFicha + " AND e.data between  " + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd()) + " and   " + Util.parseSqlDate(txtData2.getText(), acesso.getSgbd()) +
                "      group by 2 ) ";


        Vector qry = acesso.getMatrizPura(sql);
        System.out.println(sql);
        Object lin[] = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
        
    }
    /**
     * A plain holder for the two totals built by getReservaInativa. It is an inner class, so it is
     * created from an instance of this panel, and both fields start at 0 until the setters run.
     */
    public class ValoresReserva {

    private double EMO; 
    private double EOA;     
    
    
    public double getEMO() {
        return EMO;
    }    
    public void setEMO(double EMO) {
        this.EMO = EMO;
    }

    public double getEOA() {
        return EOA;
    }

    public void setEOA(double EOA) {
        this.EOA = EOA;        
    }        
}
    // calcula o valor das suplementações da ficha
    public double getMovimento(int idFicha) {

        // Positive credits dated in the period for the ficha, limited to ficha types O and S and
        // excluding credit type 99, which getMovimentoTransf reports instead. The WHERE test on
        // FH.TIPO_FICHA drops credits with no matching ficha, so the LEFT JOIN acts as an inner
        // join.
        String sql = "SELECT SUM(C.VALOR) "
                + " FROM CONTABIL_CREDITO C "
                + " LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO "
                + "WHERE FH.TIPO_FICHA IN ('O', 'S') AND C.VALOR > 0 "
                + " AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND C.ID_EXERCICIO = " + Global.exercicio
                + " AND C.ID_TIPOCRED <> 99 AND C.ID_FICHA = " + idFicha
                + " AND C.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd()) + " AND " + Util.parseSqlDate(txtData2.getText(), acesso.getSgbd());

        // A single aggregate row is returned, and its value is SQL NULL when no credit matches.
        Vector qry = acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * The complement of getMovimento: only positive credits of type 99 are summed. These fill the
     * Tr.Int.(+) column, which the panel footer labels as internal transfers.
     */
    public double getMovimentoTransf(int idFicha) {

        String sql = "SELECT SUM(C.VALOR) "
                + " FROM CONTABIL_CREDITO C "
                + " LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO "
                + "WHERE FH.TIPO_FICHA IN ('O', 'S') AND C.VALOR > 0 "
                + " AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND C.ID_EXERCICIO = " + Global.exercicio
                + " AND C.ID_TIPOCRED = 99 AND C.ID_FICHA = " + idFicha
                + " AND C.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd()) + " AND " + Util.parseSqlDate(txtData2.getText(), acesso.getSgbd());

        Vector qry = acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Positive credits of the ficha whose ficha type is E, with no credit-type filter, so type 99
     * credits are included here.
     */
    public double getEspecial(int idFicha) {

        String sql = "SELECT SUM(C.VALOR) "
                + " FROM CONTABIL_CREDITO C "
                + " LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO "
                + "WHERE FH.TIPO_FICHA IN ('E') AND C.VALOR > 0 "
                + " AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND C.ID_EXERCICIO = " + Global.exercicio
                + " AND C.ID_FICHA = " + idFicha
                + " AND C.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd()) + " AND " + Util.parseSqlDate(txtData2.getText(), acesso.getSgbd());

        Vector qry = acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Positive credits of the ficha whose ficha type is X. The date literals come from the
     * single-argument Util.parseSqlDate, without the database kind that the other queries pass.
     */
    public double getExtraordinaria(int idFicha) {

        String sql = "SELECT SUM(C.VALOR) "
                + " FROM CONTABIL_CREDITO C "
                + " LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO "
                + "WHERE FH.TIPO_FICHA IN ('X') AND C.VALOR > 0 "
                + " AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND C.ID_EXERCICIO = " + Global.exercicio
                + " AND C.ID_FICHA = " + idFicha
                + " AND C.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText()) + " AND " + Util.parseSqlDate(txtData2.getText());

        Vector qry = acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Negative credits of the ficha dated in the period, excluding credit type 99, with no
     * ficha-type filter.
     */
    public double getAnulacao(int idFicha) {

        String sql = "SELECT SUM(C.VALOR) "
                + " FROM CONTABIL_CREDITO C "
                + " LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO "
                + "WHERE C.VALOR < 0 "
                + " AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND C.ID_EXERCICIO = " + Global.exercicio
                + " AND C.ID_TIPOCRED <> 99 AND C.ID_FICHA = " + idFicha
                + " AND C.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd()) + " AND " + Util.parseSqlDate(txtData2.getText(), acesso.getSgbd());

        Vector qry = acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);

        // Keeps the result at zero or below: a positive total is negated, and a negative one is
        // returned as is. For example, credits of -100 and -50 sum to -150 and are returned
        // unchanged.
        if (Util.extrairDouble(lin[0]) > 0) {
            return Util.extrairDouble(lin[0]) * -1;
        } else {
            return Util.extrairDouble(lin[0]);
        }
    }

    /**
     * Negative credits of type 99 only, reported as Tr.Int.(-). The same sign rule as getAnulacao
     * applies.
     */
    public double getAnulacaoTransf(int idFicha) {

        String sql = "SELECT SUM(C.VALOR) "
                + " FROM CONTABIL_CREDITO C "
                + " LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO "
                + "WHERE C.VALOR < 0 "
                + " AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND C.ID_EXERCICIO = " + Global.exercicio
                + " AND C.ID_TIPOCRED = 99 AND C.ID_FICHA = " + idFicha
                + " AND C.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd()) + " AND " + Util.parseSqlDate(txtData2.getText(), acesso.getSgbd());

        Vector qry = acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);

        if (Util.extrairDouble(lin[0]) > 0) {
            return Util.extrairDouble(lin[0]) * -1;
        } else {
            return Util.extrairDouble(lin[0]);
        }
    }

    /**
     * Empenhos of types EMO and EOA for the ficha, filtered by their own date. preencherGrid keeps
     * this value for column 37 as well.
     */
    public double getEmpenhado(int idFicha) {

        String sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND ID_EXERCICIO = " + Global.exercicio
                + " AND TIPO_DESPESA IN ('EMO', 'EOA') AND ID_FICHA = " + idFicha
                + " AND DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd()) + " AND " + Util.parseSqlDate(txtData2.getText(), acesso.getSgbd());

        Vector qry = acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Liquidations of the ficha's empenhos of types EMO, EOA, SEO and SOA, filtered by the
     * liquidation date rather than the empenho date. A liquidation in the period therefore counts
     * even if its empenho falls outside it.
     */
    public double getLiquidada(int idFicha) {

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L "
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO "
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND E.ID_EXERCICIO = " + Global.exercicio
                + " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND E.ID_FICHA = " + idFicha
                + " AND L.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd()) + " AND " + Util.parseSqlDate(txtData2.getText(), acesso.getSgbd());

        Vector qry = acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Payments joined to the ficha's empenhos of the same four types, bounded by the payment date.
     */
    public double getPagamento(int idFicha) {

        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E "
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND E.ID_EXERCICIO = " + Global.exercicio
                + " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND E.ID_FICHA = " + idFicha
                + " AND P.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd()) + " AND " + Util.parseSqlDate(txtData2.getText(), acesso.getSgbd());

        Vector qry = acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Delegates to Funcao.getReserva and passes only the end date of the period, so the start date
     * has no effect on the Provisionado column.
     */
    public double getReserva(int idFicha) {
        /**
         * Calcula o valor total das reservas da ficha
         */
        return Funcao.getReserva(acesso, Global.Orgao.id, Global.exercicio, idFicha,
                Util.parseSqlDate(txtData2.getText(),acesso.getSgbd()), true);
    }

    
    	/**
    	 * Creates and lays out the widgets: a white title bar with the help link at the top, and
    	 * the period fields, buttons, scrollable table and footer note in the center. It must run
    	 * before any other member touches these fields, because all of them are null until here.
    	 */
    	private void initComponents() {

		pnlTopo1 = new javax.swing.JPanel();
		jLabel9 = new javax.swing.JLabel();
		labAjuda1 = new componente.EddyLinkLabel();
		pnlCentro = new javax.swing.JPanel();
		scrlPlano = new javax.swing.JScrollPane();
		tblMain = new javax.swing.JTable();
		jLabel6 = new javax.swing.JLabel();
		txtData1 = new componente.EddyFormattedTextField();
		jLabel3 = new javax.swing.JLabel();
		txtData2 = new componente.EddyFormattedTextField();
		btnFechar1 = new javax.swing.JButton();
		btnFechar = new javax.swing.JButton();
		jLabel1 = new javax.swing.JLabel();

		// The panel uses BorderLayout: pnlTopo1 goes to NORTH and pnlCentro to CENTER at the end
		// of this method.
		setLayout(new java.awt.BorderLayout());

		pnlTopo1.setBackground(new java.awt.Color(255, 255, 255));
		pnlTopo1.setPreferredSize(new java.awt.Dimension(100, 43));

		jLabel9.setFont(new java.awt.Font("SansSerif", 0, 24));
		jLabel9.setText("Despesa Orçamentárias");

		labAjuda1.setBackground(new java.awt.Color(255, 255, 255));
		labAjuda1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
		labAjuda1.setText("Ajuda");
		labAjuda1.setFont(new java.awt.Font("Dialog", 0, 11));
		labAjuda1.setName(""); // NOI18N
		labAjuda1.setOpaque(false);
		labAjuda1.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				labAjuda1MouseClicked(evt);
			}
		});

		// Title on the left and help link on the right. The preferred gap can grow without limit,
		// which pushes the link to the right edge as the panel widens.
		org.jdesktop.layout.GroupLayout pnlTopo1Layout = new org.jdesktop.layout.GroupLayout(
				pnlTopo1);
		pnlTopo1.setLayout(pnlTopo1Layout);
		pnlTopo1Layout
				.setHorizontalGroup(pnlTopo1Layout
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(
								pnlTopo1Layout
										.createSequentialGroup()
										.addContainerGap()
										.add(jLabel9)
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED,
												264, Short.MAX_VALUE)
										.add(
												labAjuda1,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.addContainerGap()));
		pnlTopo1Layout
				.setVerticalGroup(pnlTopo1Layout
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(
								org.jdesktop.layout.GroupLayout.TRAILING,
								pnlTopo1Layout
										.createSequentialGroup()
										.add(jLabel9)
										.addContainerGap(
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE))
						.add(
								org.jdesktop.layout.GroupLayout.TRAILING,
								pnlTopo1Layout
										.createSequentialGroup()
										.add(
												0,
												0,
												Short.MAX_VALUE)
										.add(
												labAjuda1,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)));

		add(pnlTopo1, java.awt.BorderLayout.NORTH);

		pnlCentro.setBackground(new java.awt.Color(255, 255, 255));

		// The horizontal bar is always shown because the table has auto-resize off and is far
		// wider than the panel.
		scrlPlano.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrlPlano.setFont(new java.awt.Font("Dialog", 0, 11));

		tblMain.setFont(new java.awt.Font("Dialog", 0, 11));
		tblMain
				.setModel(new javax.swing.table.DefaultTableModel(
						new Object[][] {},
						new String[] {}));
		tblMain.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
		scrlPlano.setViewportView(tblMain);

		jLabel6.setFont(new java.awt.Font("Dialog", 0, 11));
		jLabel6.setText("Informe o Período:");

		txtData1.setForeground(new java.awt.Color(0, 0, 255));
		txtData1.setFont(new java.awt.Font("Dialog", 1, 11));
		// The mask fixes the dd/mm/yyyy shape the constructors write and that every query passes
		// to Util.parseSqlDate.
		txtData1.setMask("##/##/####");
		txtData1.setName("");

		jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
		jLabel3.setText("à");

		txtData2.setForeground(new java.awt.Color(0, 0, 255));
		txtData2.setFont(new java.awt.Font("Dialog", 1, 11));
		txtData2.setMask("##/##/####");
		txtData2.setName("");

		btnFechar1.setBackground(new java.awt.Color(204, 204, 204));
		btnFechar1.setFont(new java.awt.Font("Dialog", 0, 11));
		btnFechar1.setMnemonic('F');
		btnFechar1.setText("Filtrar");
		btnFechar1.setMaximumSize(new java.awt.Dimension(90, 25));
		btnFechar1.setMinimumSize(new java.awt.Dimension(90, 25));
		btnFechar1.setPreferredSize(new java.awt.Dimension(110, 25));
		// The Filtrar button is the only trigger for preencherGrid, and through it for every query
		// in the panel.
		btnFechar1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnFechar1ActionPerformed(evt);
			}
		});

		btnFechar.setBackground(new java.awt.Color(204, 204, 204));
		btnFechar.setFont(new java.awt.Font("Dialog", 0, 11));
		btnFechar.setMnemonic('F');
		btnFechar.setText("F12 - Fechar");
		btnFechar.setMaximumSize(new java.awt.Dimension(90, 25));
		btnFechar.setMinimumSize(new java.awt.Dimension(90, 25));
		btnFechar.setPreferredSize(new java.awt.Dimension(110, 25));
		// Wired to fechar, the same action F12 performs while this button is enabled.
		btnFechar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnFecharActionPerformed(evt);
			}
		});

		// The footer explains the Tr.Int. abbreviation used in the headers of columns 14 and 18.
		jLabel1.setFont(new java.awt.Font("Dialog", 0, 9));
		jLabel1.setText("Tr.Int.: Transferências Internas");

		// Row layout: the scroll pane fills the width, the period fields and Filtrar sit on one
		// line with a growing gap before the close button, and the footer label sits on its own
		// line.
		org.jdesktop.layout.GroupLayout pnlCentroLayout = new org.jdesktop.layout.GroupLayout(
				pnlCentro);
		pnlCentro.setLayout(pnlCentroLayout);
		pnlCentroLayout
				.setHorizontalGroup(pnlCentroLayout
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(
								pnlCentroLayout
										.createSequentialGroup()
										.addContainerGap()
										.add(
												pnlCentroLayout
														.createParallelGroup(
																org.jdesktop.layout.GroupLayout.LEADING)
														.add(
																scrlPlano,
																org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																601,
																Short.MAX_VALUE)
														.add(
																pnlCentroLayout
																		.createSequentialGroup()
																		.add(
																				jLabel6)
																		.addPreferredGap(
																				org.jdesktop.layout.LayoutStyle.RELATED)
																		.add(
																				txtData1,
																				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																				85,
																				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				org.jdesktop.layout.LayoutStyle.RELATED)
																		.add(
																				jLabel3,
																				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																				6,
																				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				org.jdesktop.layout.LayoutStyle.RELATED)
																		.add(
																				txtData2,
																				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																				85,
																				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				org.jdesktop.layout.LayoutStyle.RELATED)
																		.add(
																				btnFechar1,
																				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																				80,
																				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				org.jdesktop.layout.LayoutStyle.RELATED,
																				130,
																				Short.MAX_VALUE)
																		.add(
																				btnFechar,
																				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																				org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
														.add(
																pnlCentroLayout
																		.createSequentialGroup()
																		.add(
																				jLabel1)
																		.add(
																				0,
																				0,
																				Short.MAX_VALUE)))
										.addContainerGap()));
		// Vertically, the date and button row comes first, then the scroll pane, which takes all
		// spare height, then the footer label.
		pnlCentroLayout
				.setVerticalGroup(pnlCentroLayout
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(
								pnlCentroLayout
										.createSequentialGroup()
										.addContainerGap()
										.add(
												pnlCentroLayout
														.createParallelGroup(
																org.jdesktop.layout.GroupLayout.BASELINE)
														.add(
																jLabel6)
														.add(
																jLabel3)
														.add(
																txtData1,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																28,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
														.add(
																txtData2,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																28,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
														.add(
																btnFechar1,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																25,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
														.add(
																btnFechar,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																25,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED)
										.add(
												scrlPlano,
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												191, Short.MAX_VALUE)
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.UNRELATED)
										.add(
												jLabel1)
										.addContainerGap()));

		add(pnlCentro, java.awt.BorderLayout.CENTER);

	}

	/**
	 * Refills the whole table using the dates currently typed in the two fields.
	 */
	private void btnFechar1ActionPerformed(java.awt.event.ActionEvent evt) {
		preencherGrid();
	}

	/**
	 * Closes the panel through fechar.
	 */
	private void btnFecharActionPerformed(java.awt.event.ActionEvent evt) {
		fechar();
	}

	/**
	 * Opens the help page for this export screen through Util.abrirURL.
	 */
	private void labAjuda1MouseClicked(java.awt.event.MouseEvent evt) {
		Util
				.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Exportação de Despesas Orçamentárias");
	}
}
