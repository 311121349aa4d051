package comum;

import componente.Acesso;
import componente.EddyConnection;
import comum.cadastro.ContratoCad;
import comum.cadastro.ConvenioCad;
import comum.cadastro.ProgramaCad;
import comum.cadastro.ProjetoCad;
import comum.cadastro.UnidadeExecutoraCad;
import comum.cadastro.fornecedor.FornecedorCad;
import java.awt.Container;
import java.awt.Frame;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Shared lookups and routines of the accounting program: accounts of the chart, balances of
 * commitments, allocations and stock, the monthly closing, suppliers, pre-liquidations and the
 * routine log. Each overload taking an Acesso runs on its shared connection; writes that take
 * several statements run in a transaction of their own.
 */
public class Funcao {

    private Funcao() {
    }

    // ------------------------------------------------------------------------------------------
    // Database helpers

    private interface Sql<T> {
        T exec() throws SQLException;
    }

    private interface Tx<T> {
        T exec(Connection c) throws SQLException;
    }

    /** Runs a query, turning a database failure into an unchecked exception. */
    private static <T> T semExcecaoChecada(Sql<T> s) {
        try {
            return s.exec();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private static Connection con(Acesso acesso) {
        return acesso.getEddyConexao();
    }

    /** Runs t in a new transaction of acesso, committed at the end or rolled back on failure. */
    private static <T> T emTransacao(Acesso acesso, Tx<T> t) throws SQLException {
        Connection c = acesso.novaTransacao();
        try {
            T r = t.exec(c);
            confirmar(c);
            return r;
        } catch (SQLException | RuntimeException e) {
            c.rollback();
            throw e;
        } finally {
            c.close();
        }
    }

    private static PreparedStatement ps(Connection c, String sql, Object... p) throws SQLException {
        PreparedStatement s = c.prepareStatement(sql);
        for (int i = 0; i < p.length; i++) {
            Object v = p[i];
            if (v instanceof java.util.Date && !(v instanceof java.sql.Date) && !(v instanceof Timestamp)) {
                v = new java.sql.Date(((java.util.Date) v).getTime());
            }
            if (v == null) {
                s.setNull(i + 1, Types.VARCHAR);
            } else {
                s.setObject(i + 1, v);
            }
        }
        return s;
    }

    private static List<Object[]> lista(Connection c, String sql, Object... p) throws SQLException {
        return lista(Integer.MAX_VALUE, c, sql, p);
    }

    private static List<Object[]> lista(int max, Connection c, String sql, Object... p) throws SQLException {
        List<Object[]> out = new ArrayList<>();
        try (PreparedStatement s = ps(c, sql, p); ResultSet rs = s.executeQuery()) {
            int n = rs.getMetaData().getColumnCount();
            while (out.size() < max && rs.next()) {
                Object[] l = new Object[n];
                for (int i = 0; i < n; i++) {
                    l[i] = rs.getObject(i + 1);
                }
                out.add(l);
            }
        }
        return out;
    }

    private static Object[] linha(Connection c, String sql, Object... p) throws SQLException {
        List<Object[]> l = lista(1, c, sql, p);
        return l.isEmpty() ? null : l.get(0);
    }

    private static Object valor(Connection c, String sql, Object... p) throws SQLException {
        Object[] l = linha(c, sql, p);
        return l == null ? null : l[0];
    }

    private static double dbl(Connection c, String sql, Object... p) throws SQLException {
        return num(valor(c, sql, p));
    }

    private static double num(Object v) {
        return v instanceof Number ? ((Number) v).doubleValue() : 0d;
    }

    private static int inteiro(int padrao, Connection c, String sql, Object... p) throws SQLException {
        Object v = valor(c, sql, p);
        return v instanceof Number ? ((Number) v).intValue() : padrao;
    }

    private static String str(Connection c, String sql, Object... p) throws SQLException {
        return txt(valor(c, sql, p));
    }

    private static String txt(Object v) {
        return v == null ? null : v.toString().trim();
    }

    private static boolean existe(Connection c, String sql, Object... p) throws SQLException {
        return linha(c, sql, p) != null;
    }

    private static int executar(Connection c, String sql, Object... p) throws SQLException {
        try (PreparedStatement s = ps(c, sql, p)) {
            return s.executeUpdate();
        }
    }

    /** Commits work done on c unless it runs in auto-commit. */
    private static void confirmar(Connection c) throws SQLException {
        if (!c.getAutoCommit()) {
            c.commit();
        }
    }

    private static int gerador(Connection c, String nome) throws SQLException {
        return inteiro(0, c, "SELECT GEN_ID(" + nome + ", 1) FROM RDB$DATABASE");
    }

    /** A date given as a Date or as text (SQL literal, quoted or not, or dd/MM/yyyy); NULL is null. */
    static java.sql.Date data(Object o) {
        if (o == null) {
            return null;
        }
        if (o instanceof java.util.Date) {
            return new java.sql.Date(((java.util.Date) o).getTime());
        }
        String s = o.toString().replace("'", "").trim();
        if (s.isEmpty() || s.equalsIgnoreCase("NULL")) {
            return null;
        }
        for (String f : new String[]{"yyyy-MM-dd", "dd/MM/yyyy", "dd.MM.yyyy", "MM/dd/yyyy"}) {
            SimpleDateFormat fmt = new SimpleDateFormat(f);
            fmt.setLenient(false);
            try {
                return new java.sql.Date(fmt.parse(s).getTime());
            } catch (java.text.ParseException ignored) {
            }
        }
        throw new IllegalArgumentException("Data inválida: " + o);
    }

    /** Órgão ids given as one id or as a list, quoted or not ("01" or "'01', '02'"). */
    private static List<String> orgaos(String orgao) {
        List<String> out = new ArrayList<>();
        for (String s : String.valueOf(orgao).split(",")) {
            s = s.replace("'", "").trim();
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        return out;
    }

    private static String marcas(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(i == 0 ? "?" : ", ?");
        }
        return sb.toString();
    }

    /** The values of the first column of a query. */
    private static List<String> coluna(Connection c, String sql, Object... p) throws SQLException {
        List<String> out = new ArrayList<>();
        for (Object[] l : lista(c, sql, p)) {
            out.add(txt(l[0]));
        }
        return out;
    }

    // ------------------------------------------------------------------------------------------
    // Chart of accounts

    /** ID_REGPLANO of the account with code id_plano in the exercise, or -1 when it is missing. */
    public static int getIdPlanoConta(Connection c, String id_plano, int id_exercicio) {
        return semExcecaoChecada(() -> inteiro(-1, c, "SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_PLANO = ? AND ID_EXERCICIO = ?",
                id_plano == null ? null : id_plano.trim(), id_exercicio));
    }

    public static int getIdPlanoConta(Acesso acesso, String id_plano, int id_exercicio) {
        return getIdPlanoConta(con(acesso), id_plano, id_exercicio);
    }

    /** Code (ID_PLANO) of the account ID_REGPLANO in the exercise, or null. */
    public static String getPlanoConta(Connection c, int id_regplano, int id_exercicio) {
        return semExcecaoChecada(() -> str(c, "SELECT ID_PLANO FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = ? AND ID_EXERCICIO = ?",
                id_regplano, id_exercicio));
    }

    /** Name of the account, or "" when it is missing. */
    public static String getNomeConta(Connection c, int id_regplano) {
        String nome = semExcecaoChecada(() -> str(c, "SELECT NOME FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = ?", id_regplano));
        return nome == null ? "" : nome;
    }

    /** Financial-surplus attribute (SUPERAVIT) of the account, or "". */
    public static String getSuperavitConta(Connection c, int id_regplano) {
        String s = semExcecaoChecada(() -> str(c, "SELECT SUPERAVIT FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = ?", id_regplano));
        return s == null ? "" : s;
    }

    /**
     * Account that carries a liquidated commitment into restos a pagar: the ID_CONTRAPARTIDA_RESTO
     * of the expense id_despesa in the exercise, or of the expenses whose liquidation account has
     * that code; -1 when there is none.
     */
    public static int getContaResto(Connection c, String id_despesa, int id_exercicio) {
        return semExcecaoChecada(() -> inteiro(-1, c, "SELECT MIN(D.ID_CONTRAPARTIDA_RESTO) FROM CONTABIL_DESPESA D\n"
                + "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = D.ID_CONTRAPARTIDA\n"
                + "WHERE D.ID_EXERCICIO = ? AND D.ID_CONTRAPARTIDA_RESTO IS NOT NULL AND (D.ID_DESPESA = ? OR P.ID_PLANO = ?)",
                id_exercicio, id_despesa, id_despesa));
    }

    /** ID_REGPLANO of the extra-budget ficha. */
    public static int getIdPlanoExtra(Connection c, int id_extra, int id_exercicio, String id_orgao) throws SQLException {
        return inteiro(0, c, "SELECT ID_REGPLANO FROM CONTABIL_FICHA_EXTRA WHERE ID_EXTRA = ? AND ID_EXERCICIO = ? AND ID_ORGAO = ?",
                id_extra, id_exercicio, id_orgao);
    }

    /** Current-account type as stored ("05" is "5"). */
    private static String cc(String conta_corrente) {
        return String.valueOf(Integer.parseInt(conta_corrente.trim()));
    }

    /** Accounts (ID_PLANO) of the exercise that carry the current-account type conta_corrente. */
    public static List<String> getContasContaCorrente(Connection c, String conta_corrente, int id_exercicio) {
        return semExcecaoChecada(() -> coluna(c, "SELECT P.ID_PLANO FROM CONTABIL_CONTA_CORRENTE CC\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = CC.ID_REGPLANO\n"
                + "WHERE CC.CONTA_CORRENTE = ? AND P.ID_EXERCICIO = ? ORDER BY P.ID_PLANO",
                cc(conta_corrente), id_exercicio));
    }

    /** The same accounts, restricted to those moved by the órgão up to the month. */
    public static List<String> getContasContaCorrente(Connection c, String conta_corrente, int id_exercicio, String id_orgao, int mes) {
        return semExcecaoChecada(() -> coluna(c, "SELECT P.ID_PLANO FROM CONTABIL_CONTA_CORRENTE CC\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = CC.ID_REGPLANO\n"
                + "WHERE CC.CONTA_CORRENTE = ? AND P.ID_EXERCICIO = ?\n"
                + "AND EXISTS (SELECT 1 FROM CONTABIL_RAZAO R WHERE R.ID_REGPLANO = P.ID_REGPLANO AND R.ID_ORGAO = ?"
                + " AND R.ID_EXERCICIO = P.ID_EXERCICIO AND R.MES <= ?) ORDER BY P.ID_PLANO",
                cc(conta_corrente), id_exercicio, id_orgao, mes));
    }

    /** The accounts of the current-account type among the account id_plano and its sub-accounts. */
    public static List<String> getContasContabilCorrente(Connection c, String conta_corrente, int id_exercicio, String id_plano) {
        return semExcecaoChecada(() -> coluna(c, "SELECT P.ID_PLANO FROM CONTABIL_CONTA_CORRENTE CC\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = CC.ID_REGPLANO\n"
                + "WHERE CC.CONTA_CORRENTE = ? AND P.ID_EXERCICIO = ? AND P.ID_PLANO STARTING WITH ? ORDER BY P.ID_PLANO",
                cc(conta_corrente), id_exercicio, id_plano.trim()));
    }

    /** The accounts of the current-account type as an SQL list ('631990000', '632910100'). */
    public static String getListaContaCorrente(Connection c, String conta_corrente, int id_exercicio) {
        StringBuilder sb = new StringBuilder();
        for (String conta : getContasContaCorrente(c, conta_corrente, id_exercicio)) {
            sb.append(sb.length() == 0 ? "" : ", ").append('\'').append(conta.replace("'", "''")).append('\'');
        }
        return sb.length() == 0 ? "''" : sb.toString();
    }

    /** Whether an extra-budget ficha on the account id_plano must name a creditor (current account type 3). */
    public static boolean planoFichaExtraRequerContaCorrente(String id_plano) {
        return id_plano != null && !id_plano.trim().isEmpty() && semExcecaoChecada(() -> existe(con(contabil.Global.gAcesso),
                "SELECT 1 FROM CONTABIL_CONTA_CORRENTE CC INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = CC.ID_REGPLANO\n"
                + "WHERE CC.CONTA_CORRENTE = '3' AND P.ID_PLANO = ? AND P.ID_EXERCICIO = ?", id_plano.trim(), contabil.Global.exercicio));
    }

    /** Whether revenue of the code id_receita must name a creditor: its account carries current account type 3. */
    public static boolean receitaPossuiContaCorrente(String id_receita) {
        return id_receita != null && !id_receita.trim().isEmpty() && semExcecaoChecada(() -> existe(con(contabil.Global.gAcesso),
                "SELECT 1 FROM CONTABIL_RECEITA R INNER JOIN CONTABIL_CONTA_CORRENTE CC ON CC.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE CC.CONTA_CORRENTE = '3' AND R.ID_RECEITA STARTING WITH ? AND R.ID_EXERCICIO = ?", id_receita.trim(), contabil.Global.exercicio));
    }

    /**
     * Copies the chart of accounts of the previous exercise into id_exercicio when it has none yet
     * (keeping the tree and the current-account types), then the revenue and expense trees.
     */
    public static void importarPlanoDeContas(EddyConnection c, int id_exercicio, String id_orgao) throws SQLException {
        if (inteiro(0, c, "SELECT COUNT(*) FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = ?", id_exercicio) == 0) {
            Map<Integer, Integer> novos = new HashMap<>();
            int id = inteiro(0, c, "SELECT COALESCE(MAX(ID_REGPLANO), 0) FROM CONTABIL_PLANO_CONTA");
            for (Object[] l : lista(c, "SELECT ID_REGPLANO, ID_PLANO, ID_PARENTE, NOME, NIVEL, SISTEMA, DISCRIMINACAO, TIPO_CONTA,"
                    + " NATUREZA, SUPERAVIT, ESPECIE, ESCRITURACAO, COMPETENCIA FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = ?"
                    + " ORDER BY NIVEL, ID_PLANO", id_exercicio - 1)) {
                novos.put(((Number) l[0]).intValue(), ++id);
                Integer pai = l[2] == null ? null : novos.get(((Number) l[2]).intValue());
                executar(c, "INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_PARENTE, NOME, NIVEL, SISTEMA, DISCRIMINACAO,"
                        + " TIPO_CONTA, NATUREZA, SUPERAVIT, ESPECIE, ESCRITURACAO, COMPETENCIA, ID_EXERCICIO)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        id, l[1], pai, l[3], l[4], l[5], l[6], l[7], l[8], l[9], l[10], l[11], l[12], id_exercicio);
            }
            for (Object[] l : lista(c, "SELECT CC.CONTA_CORRENTE, CC.ID_REGPLANO FROM CONTABIL_CONTA_CORRENTE CC\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = CC.ID_REGPLANO WHERE P.ID_EXERCICIO = ?", id_exercicio - 1)) {
                executar(c, "INSERT INTO CONTABIL_CONTA_CORRENTE (CONTA_CORRENTE, ID_REGPLANO) VALUES (?, ?)",
                        l[0], novos.get(((Number) l[1]).intValue()));
            }
            confirmar(c);
        }
        contabil.abertura.DlgImportarPlanoConta.importarReceita(c, id_exercicio, id_orgao);
        contabil.abertura.DlgImportarPlanoConta.importarDespesa(c, id_exercicio, id_orgao);
    }

    // ------------------------------------------------------------------------------------------
    // Monthly closing

    /** Closed months of the órgão in the exercise: twelve S/N flags (CONTABIL_PARAMETRO.MES_FECHADO). */
    private static String mesesFechados(Connection c, String id_orgao, int id_exercicio) throws SQLException {
        String s = str(c, "SELECT MES_FECHADO FROM CONTABIL_PARAMETRO WHERE ID_ORGAO = ? AND ID_EXERCICIO = ?", id_orgao, id_exercicio);
        return s == null ? "" : s;
    }

    /**
     * Whether the month is closed for entries. Closing December closes the whole exercise; a month
     * past December (the closing entries) follows December.
     */
    public static boolean mesEncerradoContabil(Connection c, String id_orgao, int id_exercicio, int mes) {
        if (mes < 1) {
            return false;
        }
        String f = semExcecaoChecada(() -> mesesFechados(c, id_orgao, id_exercicio));
        return (f.length() >= 12 && f.charAt(11) == 'S') || (f.length() >= Math.min(mes, 12) && f.charAt(Math.min(mes, 12) - 1) == 'S');
    }

    public static boolean mesEncerradoContabil(Acesso acesso, String id_orgao, int id_exercicio, int mes) {
        return mesEncerradoContabil(con(acesso), id_orgao, id_exercicio, mes);
    }

    /** Stores the closed state of the twelve months (index 0 is January). */
    public static void encerramentoMensalContabil(Connection c, boolean[] meses, String id_orgao, int id_exercicio) throws SQLException {
        StringBuilder f = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            f.append(i < meses.length && meses[i] ? 'S' : 'N');
        }
        if (executar(c, "UPDATE CONTABIL_PARAMETRO SET MES_FECHADO = ? WHERE ID_ORGAO = ? AND ID_EXERCICIO = ?",
                f.toString(), id_orgao, id_exercicio) == 0) {
            executar(c, "INSERT INTO CONTABIL_PARAMETRO (ID_EXERCICIO, ID_ORGAO, MES_FECHADO) VALUES (?, ?, ?)",
                    id_exercicio, id_orgao, f.toString());
        }
    }

    public static void encerramentoMensalContabil(Acesso acesso, boolean[] meses, String id_orgao, int id_exercicio) {
        semExcecaoChecada(() -> emTransacao(acesso, c -> {
            encerramentoMensalContabil(c, meses, id_orgao, id_exercicio);
            return null;
        }));
    }

    // ------------------------------------------------------------------------------------------
    // Routine log

    /**
     * Records a routine run by the logged user (USUARIO_ROTINA): what, on which key, its kind and
     * operation, the state before and the target, the class that ran it and the órgão.
     */
    public static void registrarRotinaUsuario(Connection c, String descricao, String chave, EspecieRotina especie,
            OperacaoRotina operacao, String antes, String alvo, String classe, String id_orgao) throws SQLException {
        executar(c, "INSERT INTO USUARIO_ROTINA (ID_ROTINA, DATA, HORARIO, USUARIO, SISTEMA, ID_EXERCICIO, ID_ORGAO, DESCRICAO, CHAVE,"
                + " ESPECIE, OPERACAO, ANTES, ALVO, CLASSE) VALUES (?, CURRENT_DATE, CURRENT_TIMESTAMP, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                gerador(c, "GEN_USUARIO_ROTINA"), contabil.Global.Usuario.login, contabil.Global.id_aplicativo,
                contabil.Global.exercicio, id_orgao, descricao, chave, especie == null ? null : especie.name(),
                operacao == null ? null : operacao.ordinal(), antes, alvo, classe);
    }

    // ------------------------------------------------------------------------------------------
    // Suppliers, destinations and registration screens

    /** Name of the supplier of the órgão, or null when there is none. */
    public static String buscarNomeFornecedor(Connection c, String id_orgao, int id_fornecedor) {
        return semExcecaoChecada(() -> str(c, "SELECT NOME FROM FORNECEDOR WHERE ID_FORNECEDOR = ? AND ID_ORGAO = ?", id_fornecedor, id_orgao));
    }

    public static String buscarNomeFornecedor(Acesso acesso, String id_orgao, int id_fornecedor) {
        return buscarNomeFornecedor(con(acesso), id_orgao, id_fornecedor);
    }

    /**
     * Active suppliers of the órgão whose name contains nome. One match is taken as it is; among
     * several the user picks one in a list titled descricao. Returns {code, name}, or null.
     */
    public static String[] buscarFornecedor(Connection c, String id_orgao, String nome, String descricao) {
        return escolher(semExcecaoChecada(() -> lista(c, "SELECT ID_FORNECEDOR, NOME FROM FORNECEDOR WHERE ID_ORGAO = ?"
                + " AND UPPER(NOME) LIKE UPPER(?) AND COALESCE(INATIVO, 'N') = 'N' ORDER BY NOME", id_orgao, "%" + nome.trim() + "%")), descricao);
    }

    public static String[] buscarFornecedor(Acesso acesso, String id_orgao, String nome, String descricao) {
        return buscarFornecedor(con(acesso), id_orgao, nome, descricao);
    }

    /** Name of the destination of the stock, or null. */
    public static String buscarNomeDestino(Acesso acesso, int id_destino, int id_estoque) {
        return semExcecaoChecada(() -> str(con(acesso), "SELECT NOME FROM ESTOQUE_DESTINO WHERE ID_DESTINO = ? AND ID_ESTOQUE = ?", id_destino, id_estoque));
    }

    /** Destinations of the stock whose name contains nome, chosen as in buscarFornecedor. */
    public static String[] buscarDestino(Acesso acesso, String nome, String descricao, int id_estoque) {
        return escolher(semExcecaoChecada(() -> lista(con(acesso), "SELECT ID_DESTINO, NOME FROM ESTOQUE_DESTINO WHERE ID_ESTOQUE = ?"
                + " AND UPPER(NOME) LIKE UPPER(?) ORDER BY NOME", id_estoque, "%" + nome.trim() + "%")), descricao);
    }

    /** {code, name} of the only row, or of the row the user picks among several; null otherwise. */
    private static String[] escolher(List<Object[]> linhas, String titulo) {
        if (linhas.isEmpty()) {
            return null;
        }
        int i = 0;
        if (linhas.size() > 1) {
            String[] itens = new String[linhas.size()];
            for (int k = 0; k < itens.length; k++) {
                itens[k] = txt(linhas.get(k)[0]) + " - " + txt(linhas.get(k)[1]);
            }
            JList<String> lst = new JList<>(itens);
            lst.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            lst.setSelectedIndex(0);
            JScrollPane scr = new JScrollPane(lst);
            scr.setPreferredSize(new java.awt.Dimension(450, 250));
            if (JOptionPane.showConfirmDialog(null, scr, titulo, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE)
                    != JOptionPane.OK_OPTION || lst.getSelectedIndex() < 0) {
                return null;
            }
            i = lst.getSelectedIndex();
        }
        return new String[]{txt(linhas.get(i)[0]), txt(linhas.get(i)[1])};
    }

    /** Whether the supplier is authorized (AUTORIZADO = 'S') in the órgão. */
    public static boolean isFornecedorAutorizado(Acesso acesso, int id_fornecedor, String id_orgao) {
        return semExcecaoChecada(() -> existe(con(acesso), "SELECT 1 FROM FORNECEDOR WHERE ID_FORNECEDOR = ? AND ID_ORGAO = ? AND AUTORIZADO = 'S'",
                id_fornecedor, id_orgao));
    }

    private static JDialog dialogo(String titulo) {
        JDialog dlg = new JDialog((Frame) null, titulo, true);
        dlg.setSize(700, 520);
        dlg.setLocationRelativeTo(null);
        return dlg;
    }

    private static void exibir(JDialog dlg, Container pnl) {
        dlg.setContentPane(pnl);
        dlg.setVisible(true);
    }

    /** Opens the supplier's registration so that it can be changed (e.g. authorized). */
    public static void alterarCadastroFornecedor(Acesso acesso, int id_fornecedor, String id_orgao, int competencia, String login) {
        JDialog dlg = dialogo("Fornecedor");
        FornecedorCad pnl = new FornecedorCad(acesso, new String[]{String.valueOf(id_fornecedor), id_orgao}, id_orgao, competencia, login);
        pnl.setCallback(dlg::dispose);
        exibir(dlg, pnl);
    }

    /** Opens the registration of a new supplier; callback_voltar receives it once saved. */
    public static void cadastrarFornecedor(Acesso acesso, String id_orgao, FornecedorCad.Callback callback_voltar, int competencia,
            boolean camposComplementares, String login) {
        JDialog dlg = dialogo("Fornecedor");
        FornecedorCad pnl = new FornecedorCad(acesso, null, id_orgao, callback_voltar, competencia, camposComplementares, login);
        pnl.setCallback(dlg::dispose);
        exibir(dlg, pnl);
    }

    /** Opens the registration of a new agreement (convênio). */
    public static void cadastrarConvenio(Acesso acesso, String id_orgao, ConvenioCad.Callback callback_voltar, int competencia, int id_exercicio) {
        JDialog dlg = dialogo("Convênio");
        ConvenioCad pnl = new ConvenioCad(acesso, null, id_orgao, callback_voltar, competencia, id_exercicio);
        pnl.setCallback(dlg::dispose);
        exibir(dlg, pnl);
    }

    /** Opens the registration of a new contract, in a transaction of its own. */
    public static void cadastrarContrato(Acesso acesso, String id_orgao, ContratoCad.Callback callback_voltar, String login, int id_exercicio,
            boolean validarDtHomologa, boolean somenteLeitura) {
        JDialog dlg = dialogo("Contrato");
        EddyConnection transacao = acesso.novaTransacao();
        try {
            ContratoCad pnl = new ContratoCad(acesso, null, id_orgao, transacao, callback_voltar, false, login, id_exercicio,
                    validarDtHomologa, somenteLeitura);
            pnl.setCallback(dlg::dispose);
            exibir(dlg, pnl);
        } finally {
            semExcecaoChecada(() -> {
                transacao.close();
                return null;
            });
        }
    }

    /** Opens the registration of a new program with the code id_programa. */
    public static void cadastrarPrograma(Acesso acesso, int id_exercicio, ProgramaCad.Callback callback, String id_programa) {
        JDialog dlg = dialogo("Programa");
        ProgramaCad pnl = new ProgramaCad(acesso, id_exercicio, callback, id_programa);
        pnl.setCallback(dlg::dispose);
        exibir(dlg, pnl);
    }

    /** Opens the registration of a new project (ação) with the code id_projeto. */
    public static void cadastrarProjeto(Acesso acesso, int id_exercicio, String id_orgao, ProjetoCad.Callback callback, String id_projeto, int mes) {
        JDialog dlg = dialogo("Projeto/Atividade");
        ProjetoCad pnl = new ProjetoCad(acesso, id_exercicio, id_orgao, callback, id_projeto, mes);
        pnl.setCallback(dlg::dispose);
        exibir(dlg, pnl);
    }

    /** Opens the registration of a new executing unit with the code id_unidade. */
    public static void cadastrarUnidadeExecutora(Acesso acesso, int id_exercicio, String id_orgao, UnidadeExecutoraCad.Callback callback,
            String id_unidade) {
        JDialog dlg = dialogo("Unidade Executora");
        UnidadeExecutoraCad pnl = new UnidadeExecutoraCad(acesso, id_exercicio, id_orgao, callback, id_unidade);
        pnl.setCallback(dlg::dispose);
        exibir(dlg, pnl);
    }

    // ------------------------------------------------------------------------------------------
    // Commitments (empenhos)

    /** Type that annuls a commitment type: EMO-EOA, SEO-SOA, EMR-ERA, SER-SRA, EME-EEA, SEE-SEA. */
    public static String getTipoDespesaAnula(String tipo_despesa) {
        switch (String.valueOf(tipo_despesa).trim()) {
            case "EMO": return "EOA";
            case "SEO": return "SOA";
            case "EMR": return "ERA";
            case "SER": return "SRA";
            case "EME": return "EEA";
            case "SEE": return "SEA";
            default: return tipo_despesa;
        }
    }

    /** Sub-commitment type of a commitment type: EMO-SEO, EMR-SER, EME-SEE (and of their annulments). */
    public static String getTipoDespesaSubEmpenho(String tipo_despesa) {
        switch (String.valueOf(tipo_despesa).trim()) {
            case "EMO": case "SEO": return "SEO";
            case "EOA": case "SOA": return "SOA";
            case "EMR": case "SER": return "SER";
            case "ERA": case "SRA": return "SRA";
            case "EME": case "SEE": return "SEE";
            case "EEA": case "SEA": return "SEA";
            default: return tipo_despesa;
        }
    }

    /** Commitment type (TIPO_EMPENHO) as the audit body codes it: ordinary 1, estimated 2, global 3. */
    public static String getTipoEmpenhoSyriria(String tipo_empenho) {
        switch (String.valueOf(tipo_empenho).trim()) {
            case "O": return "1";
            case "E": return "2";
            case "G": return "3";
            default: return null;
        }
    }

    /** Commitment types given as an SQL list ("'EMO', 'SEO'"). */
    private static List<String> tipos(String lista) {
        return orgaos(lista);
    }

    /** Key (id, number, type, exercise, órgão) of the commitment row, or null. */
    private static Object[] empenho(Connection c, int id_regempenho) throws SQLException {
        return linha(c, "SELECT ID_EMPENHO, NUMERO, TIPO_DESPESA, ID_EXERCICIO, ID_ORGAO FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = ?",
                id_regempenho);
    }

    private static double somaEmpenho(Connection c, int id_empenho, int numero, String tipo, String id_orgao, int id_exercicio,
            java.sql.Date ate) throws SQLException {
        return dbl(c, "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = ? AND NUMERO = ? AND TIPO_DESPESA IN (?, ?)"
                + " AND ID_ORGAO = ? AND ID_EXERCICIO = ?" + (ate == null ? "" : " AND DATA <= ?"),
                ate == null ? new Object[]{id_empenho, numero, tipo, getTipoDespesaAnula(tipo), id_orgao, id_exercicio}
                        : new Object[]{id_empenho, numero, tipo, getTipoDespesaAnula(tipo), id_orgao, id_exercicio, ate});
    }

    /** Committed balance: the value of the commitment plus its annulments (up to the date, when given). */
    public static double getSaldoEmpenhado(Connection c, int id_regempenho, java.util.Date data, String sgbd) {
        return semExcecaoChecada(() -> {
            Object[] e = empenho(c, id_regempenho);
            return e == null ? 0d : somaEmpenho(c, ((Number) e[0]).intValue(), ((Number) e[1]).intValue(), txt(e[2]), txt(e[4]),
                    ((Number) e[3]).intValue(), data(data));
        });
    }

    public static double getSaldoEmpenhado(Connection c, int id_regempenho) {
        return getSaldoEmpenhado(c, id_regempenho, null, null);
    }

    public static double getSaldoEmpenhado(Acesso acesso, int id_regempenho) {
        return getSaldoEmpenhado(con(acesso), id_regempenho);
    }

    /** Committed balance of the commitment given by its number, sub-number, type, órgão and exercise. */
    public static double getSaldoEmpenhado(Acesso acesso, int id_empenho, int numero, String tipo_despesa, String id_orgao, int id_exercicio) {
        return semExcecaoChecada(() -> somaEmpenho(con(acesso), id_empenho, numero, tipo_despesa, id_orgao, id_exercicio, null));
    }

    /** Total of the sub-commitments (with their annulments) of the commitment. */
    public static double getSaldoSubempenhos(Connection c, int id_regempenho) {
        return semExcecaoChecada(() -> {
            Object[] e = empenho(c, id_regempenho);
            if (e == null) {
                return 0d;
            }
            String sub = getTipoDespesaSubEmpenho(txt(e[2]));
            return dbl(c, "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = ? AND NUMERO > 0 AND TIPO_DESPESA IN (?, ?)"
                    + " AND ID_ORGAO = ? AND ID_EXERCICIO = ?", e[0], sub, getTipoDespesaAnula(sub), e[4], e[3]);
        });
    }

    public static double getSaldoSubempenhos(Acesso acesso, int id_regempenho) {
        return getSaldoSubempenhos(con(acesso), id_regempenho);
    }

    /** Whether the commitment has sub-commitments. */
    public static boolean isSubEmpenhado(Acesso acesso, int id_regempenho) {
        return getSaldoSubempenhos(acesso, id_regempenho) != 0 || semExcecaoChecada(() -> possuiSubempenho(con(acesso), id_regempenho, null));
    }

    /** Whether the commitment of type tipo_despesa (its own type when null) has sub-commitment rows. */
    public static boolean possuiSubempenho(Connection c, int id_regempenho, String tipo_despesa) {
        return semExcecaoChecada(() -> {
            Object[] e = empenho(c, id_regempenho);
            return e != null && existe(c, "SELECT 1 FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = ? AND NUMERO > 0 AND TIPO_DESPESA = ?"
                    + " AND ID_ORGAO = ? AND ID_EXERCICIO = ?", e[0],
                    getTipoDespesaSubEmpenho(tipo_despesa == null ? txt(e[2]) : tipo_despesa), e[4], e[3]);
        });
    }

    /** Whether the commitment of type tipo_despesa has annulment rows. */
    public static boolean possuiAnulacaoDespesa(Connection c, int id_regempenho, String tipo_despesa) {
        return semExcecaoChecada(() -> {
            Object[] e = empenho(c, id_regempenho);
            return e != null && existe(c, "SELECT 1 FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = ? AND NUMERO = ? AND TIPO_DESPESA = ?"
                    + " AND ID_ORGAO = ? AND ID_EXERCICIO = ?", e[0], e[1], getTipoDespesaAnula(tipo_despesa), e[4], e[3]);
        });
    }

    /** Total of the annulments of the commitment. */
    public static double getVlAnulado(Acesso acesso, int id_regempenho) {
        return semExcecaoChecada(() -> {
            Connection c = con(acesso);
            Object[] e = empenho(c, id_regempenho);
            return e == null ? 0d : dbl(c, "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = ? AND NUMERO = ? AND TIPO_DESPESA = ?"
                    + " AND ID_ORGAO = ? AND ID_EXERCICIO = ?", e[0], e[1], getTipoDespesaAnula(txt(e[2])), e[4], e[3]);
        });
    }

    /** Total committed under the commitment number, over the rows of the types listed ("'EME', 'EEA'"). */
    public static double getVlEmpenhadoPorEmpenho(Connection c, String id_orgao, int id_exercicio, int id_empenho, String tipos) {
        List<String> t = tipos(tipos);
        List<Object> p = new ArrayList<>(t);
        p.add(id_empenho);
        p.add(id_orgao);
        p.add(id_exercicio);
        return semExcecaoChecada(() -> dbl(c, "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE TIPO_DESPESA IN (" + marcas(t.size()) + ")"
                + " AND ID_EMPENHO = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?", p.toArray()));
    }

    /** ID_REGEMPENHO of the commitment row, or 0. */
    public static int obterChaveEmpenho(Connection c, int id_empenho, int id_exercicio, String id_orgao, String tipo_despesa, int numero)
            throws SQLException {
        return inteiro(0, c, "SELECT MAX(ID_REGEMPENHO) FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = ? AND ID_EXERCICIO = ? AND ID_ORGAO = ?"
                + " AND TIPO_DESPESA = ? AND NUMERO = ?", id_empenho, id_exercicio, id_orgao, tipo_despesa, numero);
    }

    /** ID_REGEMPENHO of the commitment (number 0) of the type, or 0. */
    public static int getIdRegEmpenhoPeloEmpenho(Connection c, int id_empenho, int id_exercicio, String id_orgao, String tipo_despesa)
            throws SQLException {
        return obterChaveEmpenho(c, id_empenho, id_exercicio, id_orgao, tipo_despesa, 0);
    }

    /** ID_REGEMPENHO of the commitment (tipo_despesa) or, for numero > 0, of its sub-commitment (tipo_despesa_sub); 0 if missing. */
    public static int existeEmpenho(Acesso acesso, String id_orgao, int id_exercicio, int id_empenho, int numero, String tipo_despesa,
            String tipo_despesa_sub) {
        return semExcecaoChecada(() -> obterChaveEmpenho(con(acesso), id_empenho, id_exercicio, id_orgao, numero == 0 ? tipo_despesa : tipo_despesa_sub, numero));
    }

    /** Next commitment number of the exercise: of extra-budget commitments for tipo 1, of budget ones otherwise. */
    public static int gerarIdEmpenho(Connection c, int tipo, int id_exercicio, String id_orgao) throws SQLException {
        return inteiro(0, c, "SELECT COALESCE(MAX(ID_EMPENHO), 0) + 1 FROM CONTABIL_EMPENHO WHERE TIPO_DESPESA = ? AND ID_ORGAO = ?"
                + " AND ID_EXERCICIO = ?", tipo == 1 ? "EME" : "EMO", id_orgao, id_exercicio);
    }

    /** Highest value of the column of the table. */
    public static int getMaxId(Connection c, String tabela, String campo) throws SQLException {
        return inteiro(0, c, "SELECT MAX(" + campo + ") FROM " + tabela);
    }

    /** Date (dd/MM/yyyy) of the latest commitment of the type in the exercise, or null. */
    public static String getUltimaDataDespesa(Acesso acesso, String id_orgao, int id_exercicio, String tipo_despesa) {
        Object d = semExcecaoChecada(() -> valor(con(acesso), "SELECT MAX(DATA) FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ? AND ID_EXERCICIO = ?"
                + " AND TIPO_DESPESA = ?", id_orgao, id_exercicio, tipo_despesa));
        return d == null ? null : new SimpleDateFormat("dd/MM/yyyy").format((java.util.Date) d);
    }

    /** Payment term (days) of the purchase request behind the commitment, or 0. */
    public static int buscaPrazo(Acesso acesso, int id_regempenho, int id_exercicio, String id_orgao) {
        String prazo = semExcecaoChecada(() -> str(con(acesso), "SELECT R.PRAZO FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_EMPENHO E0 ON E0.ID_EMPENHO = E.ID_EMPENHO AND E0.ID_EXERCICIO = E.ID_EXERCICIO"
                + " AND E0.ID_ORGAO = E.ID_ORGAO AND E0.NUMERO = 0\n"
                + "INNER JOIN COMPRA C ON C.ID_COMPRA = COALESCE(E.ID_COMPRA, E0.ID_COMPRA) AND C.ID_EXERCICIO = E.ID_EXERCICIO"
                + " AND C.ID_ORGAO = E.ID_ORGAO\n"
                + "INNER JOIN RCMS R ON R.ID_RCMS = C.ID_RCMS AND R.ID_EXERCICIO = C.ID_EXERCICIO AND R.ID_ORGAO = C.ID_ORGAO\n"
                + "WHERE E.ID_REGEMPENHO = ? AND E.ID_ORGAO = ?", id_regempenho, id_orgao));
        return prazo == null || !prazo.matches("\\d+") ? 0 : Integer.parseInt(prazo);
    }

    // ------------------------------------------------------------------------------------------
    // Liquidations, payments and retentions

    /** Total liquidated on the commitment (liquidations less their annulments). */
    public static double getSaldoLiquidado(Connection c, int id_regempenho) {
        return semExcecaoChecada(() -> dbl(c, "SELECT SUM(VALOR) FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = ?", id_regempenho));
    }

    public static double getSaldoLiquidado(Acesso acesso, int id_regempenho) {
        return getSaldoLiquidado(con(acesso), id_regempenho);
    }

    /** Total liquidated on the commitment given by number, sub-number, type, órgão and exercise. */
    public static double getSaldoLiquidadoBruto(Acesso acesso, int id_empenho, int numero, String tipo_despesa, String id_orgao, int id_exercicio) {
        return semExcecaoChecada(() -> dbl(con(acesso), "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "WHERE E.ID_EMPENHO = ? AND E.NUMERO = ? AND E.TIPO_DESPESA = ? AND E.ID_ORGAO = ? AND E.ID_EXERCICIO = ?",
                id_empenho, numero, tipo_despesa, id_orgao, id_exercicio));
    }

    /** Total paid (payments less their annulments) on that commitment. */
    public static double getSaldoLiquidoPago(Acesso acesso, int id_empenho, int numero, String tipo_despesa, String id_orgao, int id_exercicio) {
        return semExcecaoChecada(() -> dbl(con(acesso), "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "WHERE E.ID_EMPENHO = ? AND E.NUMERO = ? AND E.TIPO_DESPESA = ? AND E.ID_ORGAO = ? AND E.ID_EXERCICIO = ?",
                id_empenho, numero, tipo_despesa, id_orgao, id_exercicio));
    }

    /** Total paid on the commitment. */
    public static Double getSaldoEmpenhoPago(Connection c, int id_regempenho) {
        return semExcecaoChecada(() -> dbl(c, "SELECT SUM(VALOR) FROM CONTABIL_PAGAMENTO WHERE ID_REGEMPENHO = ?", id_regempenho));
    }

    /** Whether the commitment is fully paid: its payments reach its committed balance. */
    public static boolean empenhoPago(Connection c, int id_regempenho) {
        double empenhado = getSaldoEmpenhado(c, id_regempenho);
        return empenhado > 0 && getSaldoEmpenhoPago(c, id_regempenho) >= empenhado - 0.005;
    }

    /** Committed value of the purchase order's commitments (types listed) less what was liquidated on them. */
    public static Double getSaldoDoEmpenhosMenosLiquidacao(Connection c, String id_orgao, int id_exercicio, int id_compra, String tipos) {
        List<String> t = tipos(tipos);
        List<Object> p = new ArrayList<>(t);
        p.add(id_compra);
        p.add(id_orgao);
        p.add(id_exercicio);
        String where = " WHERE E.TIPO_DESPESA IN (" + marcas(t.size()) + ") AND E.ID_COMPRA = ? AND E.ID_ORGAO = ? AND E.ID_EXERCICIO = ?";
        return semExcecaoChecada(() -> dbl(c, "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E" + where, p.toArray())
                - dbl(c, "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO"
                        + where, p.toArray()));
    }

    /** Whether the commitment has liquidations. */
    public static boolean possuiLiquidacao(Connection c, int id_regempenho) {
        return semExcecaoChecada(() -> existe(c, "SELECT 1 FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = ?", id_regempenho));
    }

    /** Whether the liquidation has been annulled (a row with ID_ANULACAO pointing to it). */
    public static boolean possuiAnulacaoLiquidacao(Connection c, int id_liquidacao) {
        return semExcecaoChecada(() -> existe(c, "SELECT 1 FROM CONTABIL_LIQUIDACAO WHERE ID_ANULACAO = ?", id_liquidacao));
    }

    /** Whether the liquidation has payments. */
    public static boolean possuiPagamentoLiquidacao(Connection c, int id_liquidacao) {
        return semExcecaoChecada(() -> existe(c, "SELECT 1 FROM CONTABIL_PAGAMENTO WHERE ID_LIQUIDACAO = ?", id_liquidacao));
    }

    /** The latest liquidation of the commitment that is not an annulment, or 0. */
    public static int preencheLiquidacao(Connection c, int id_regempenho) throws SQLException {
        return inteiro(0, c, "SELECT MAX(ID_LIQUIDACAO) FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = ? AND COALESCE(ANULACAO, 'N') <> 'S'",
                id_regempenho);
    }

    /** Whether a cheque (of the commitment type) is linked to the commitment; tells the user when so. */
    public static boolean possuiChequeVinculado(Acesso acesso, String tipo_despesa, String id_regempenho) {
        boolean possui = semExcecaoChecada(() -> existe(con(acesso), "SELECT 1 FROM CONTABIL_CHEQUE CH INNER JOIN CONTABIL_EMPENHO E"
                + " ON E.ID_REGEMPENHO = CH.ID_REGEMPENHO WHERE CH.ID_REGEMPENHO = ? AND E.TIPO_DESPESA = ?",
                Integer.parseInt(id_regempenho.replace("'", "").trim()), tipo_despesa));
        if (possui) {
            JOptionPane.showMessageDialog(null, "Este empenho possui cheque vinculado! Remova primeiro o cheque.", "Atenção",
                    JOptionPane.WARNING_MESSAGE);
        }
        return possui;
    }

    /** Retentions of the commitment. */
    public static double getRetencaoPorDespesa(Acesso acesso, int id_regempenho) {
        return semExcecaoChecada(() -> dbl(con(acesso), "SELECT SUM(VALOR) FROM CONTABIL_RETENCAO WHERE ID_REGEMPENHO = ?", id_regempenho));
    }

    /** Retentions of the commitment number (types listed) liquidated before the date. */
    public static double getRetencaoPorDespesa(Acesso acesso, int id_empenho, String tipos, String id_orgao, int id_exercicio, String data) {
        List<String> t = tipos(tipos);
        List<Object> p = new ArrayList<>(t);
        p.add(id_empenho);
        p.add(id_orgao);
        p.add(id_exercicio);
        p.add(data(data));
        return semExcecaoChecada(() -> dbl(con(acesso), "SELECT SUM(R.VALOR) FROM CONTABIL_RETENCAO R\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_LIQUIDACAO = R.ID_LIQUIDACAO\n"
                + "WHERE E.TIPO_DESPESA IN (" + marcas(t.size()) + ") AND E.ID_EMPENHO = ? AND E.ID_ORGAO = ? AND E.ID_EXERCICIO = ?"
                + " AND L.DATA < ?", p.toArray()));
    }

    /** Retentions already paid (retention payments) on the commitment number, types listed. */
    public static double getSaldoRetidoPago(Acesso acesso, int id_empenho, String tipos, String id_orgao, int id_exercicio) {
        List<String> t = tipos(tipos);
        List<Object> p = new ArrayList<>(t);
        p.add(id_empenho);
        p.add(id_orgao);
        p.add(id_exercicio);
        return semExcecaoChecada(() -> dbl(con(acesso), "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "WHERE E.TIPO_DESPESA IN (" + marcas(t.size()) + ") AND E.ID_EMPENHO = ? AND E.ID_ORGAO = ? AND E.ID_EXERCICIO = ?"
                + " AND P.PAGAMENTO_RETENCAO = 'S'", p.toArray()));
    }

    /** Retentions of the commitment (of the given type). */
    public static double getRetencaoPorEmpenho(Acesso acesso, int id_regempenho, String tipo_despesa) {
        return semExcecaoChecada(() -> dbl(con(acesso), "SELECT SUM(R.VALOR) FROM CONTABIL_RETENCAO R INNER JOIN CONTABIL_EMPENHO E"
                + " ON E.ID_REGEMPENHO = R.ID_REGEMPENHO WHERE R.ID_REGEMPENHO = ? AND E.TIPO_DESPESA = ?", id_regempenho, tipo_despesa));
    }

    /** Retentions of the liquidation. */
    public static double getRetencaoPorLiquidacao(Acesso acesso, int id_liquidacao) {
        return semExcecaoChecada(() -> dbl(con(acesso), "SELECT SUM(VALOR) FROM CONTABIL_RETENCAO WHERE ID_LIQUIDACAO = ?", id_liquidacao));
    }

    /** Whether the commitment is in a retention payment order (OP). */
    public static boolean verificaOpRetencao(Acesso acesso, int id_regempenho) {
        return semExcecaoChecada(() -> opRetencao(con(acesso), id_regempenho, false));
    }

    /** Whether the commitment is in a retention payment order that has been settled. */
    public static boolean verificaOpRetencaoBaixada(Acesso acesso, int id_regempenho) throws SQLException {
        return opRetencao(con(acesso), id_regempenho, true);
    }

    private static boolean opRetencao(Connection c, int id_regempenho, boolean baixada) throws SQLException {
        return existe(c, "SELECT 1 FROM CONTABIL_ORDEM_ITEM I\n"
                + "INNER JOIN CONTABIL_ORDEM_PAGTO O ON O.ID_ORDEM = I.ID_ORDEM AND O.ID_EXERCICIO = I.ID_EXERCICIO AND O.ID_ORGAO = I.ID_ORGAO\n"
                + "WHERE I.ID_REGEMPENHO = ? AND O.PAGAMENTO_RETENCAO = 'S'" + (baixada ? " AND O.BAIXADO = 'S'" : ""), id_regempenho);
    }

    /**
     * Whether a payment now made on the commitment pays its retentions: it has retentions and its
     * other payments already reach the liquidated value less the retentions.
     */
    public static boolean isPagamentoRetencao(Acesso acesso, int id_regempenho) {
        Connection c = con(acesso);
        double retido = getRetencaoPorDespesa(acesso, id_regempenho);
        double liquidado = getSaldoLiquidado(c, id_regempenho);
        double pago = semExcecaoChecada(() -> dbl(c, "SELECT SUM(VALOR) FROM CONTABIL_PAGAMENTO WHERE ID_REGEMPENHO = ?"
                + " AND COALESCE(PAGAMENTO_RETENCAO, 'N') <> 'S'", id_regempenho));
        return retido > 0 && liquidado > 0 && pago >= liquidado - retido - 0.005;
    }

    /** Whether the payment order is tied to a resource transfer. */
    public static boolean possuiTransferenciaOP(Connection c, int id_ordem, String id_orgao, int id_exercicio) {
        return semExcecaoChecada(() -> existe(c, "SELECT 1 FROM CONTABIL_TRANSF_RECURSO WHERE ID_ORDEM = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?",
                id_ordem, id_orgao, id_exercicio));
    }

    /** Whether the commitment is already an item of the transfer tied to the payment order. */
    public static boolean existeEmpenhoTransferenciaOP(Connection c, int id_ordem, String id_orgao, int id_exercicio, int id_regempenho) {
        return semExcecaoChecada(() -> existe(c, "SELECT 1 FROM CONTABIL_TRANSF_RECURSO T\n"
                + "INNER JOIN CONTABIL_TRANSF_RECURSO_ITEM I ON I.ID_TRANSFERE = T.ID_TRANSFERE AND I.ID_ORGAO = T.ID_ORGAO"
                + " AND I.ID_EXERCICIO = T.ID_EXERCICIO\n"
                + "WHERE T.ID_ORDEM = ? AND T.ID_ORGAO = ? AND T.ID_EXERCICIO = ? AND I.ID_REGEMPENHO = ?",
                id_ordem, id_orgao, id_exercicio, id_regempenho));
    }

    /** Whether the resource transfer has been settled. */
    public static boolean possuiTransferenciaBaixada(Connection c, int id_transfere, String id_orgao, int id_exercicio) {
        return semExcecaoChecada(() -> existe(c, "SELECT 1 FROM CONTABIL_TRANSF_RECURSO WHERE ID_TRANSFERE = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?"
                + " AND BAIXADO = 'S'", id_transfere, id_orgao, id_exercicio));
    }

    /** Restos a pagar processados of the commitment cancelled before the date. */
    public static double getCancelado(Acesso acesso, int id_empenho, int ano, int id_exercicio, String data, String id_orgao) {
        return cancelado(acesso, id_empenho, ano, data, id_orgao, "6329");
    }

    /** Restos a pagar não processados of the commitment cancelled before the date. */
    public static double getCanceladoNP(Acesso acesso, int id_empenho, int ano, int id_exercicio, String data, String id_orgao) {
        return cancelado(acesso, id_empenho, ano, data, id_orgao, "6319");
    }

    private static double cancelado(Acesso acesso, int id_empenho, int ano, String data, String id_orgao, String conta) {
        return semExcecaoChecada(() -> -dbl(con(acesso), "SELECT SUM(V.VALOR) FROM CONTABIL_VARIACAO V\n"
                + "INNER JOIN CONTABIL_EVENTO E ON E.ID_FICHA = V.ID_FICHA AND E.ID_EXERCICIO = V.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = E.ID_REGPLANO\n"
                + "WHERE V.ID_EMPENHO = ? AND V.ANO = ? AND V.ID_ORGAO = ? AND V.DATA < ? AND P.ID_PLANO STARTING WITH ?",
                id_empenho, ano, id_orgao, data(data), conta));
    }

    /** Payments of the commitment number (all its rows) before the date. */
    public static double getPagamento(Acesso acesso, int id_empenho, int ano, int id_exercicio, String data, String id_orgao) {
        return semExcecaoChecada(() -> dbl(con(acesso), "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "WHERE E.ID_EMPENHO = ? AND E.ID_EXERCICIO = ? AND E.ID_ORGAO = ? AND P.DATA < ?", id_empenho, ano, id_orgao, data(data)));
    }

    /**
     * Balance of the consignment commitment (EME/EEA of the exercise) at the end of month mes of
     * the following exercise: its value less what was paid on it up to then.
     */
    public static double getValor(Connection c, int id_empenho, int mes, int id_exercicio, String id_orgao) throws SQLException {
        Calendar fim = Calendar.getInstance();
        fim.clear();
        fim.set(id_exercicio + 1, Math.min(Math.max(mes, 1), 12), 1);
        String where = " WHERE E.ID_EMPENHO = ? AND E.ID_EXERCICIO = ? AND E.ID_ORGAO = ? AND E.TIPO_DESPESA IN ('EME', 'EEA')";
        return dbl(c, "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E" + where, id_empenho, id_exercicio, id_orgao)
                - dbl(c, "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO"
                        + where + " AND P.DATA < ?", id_empenho, id_exercicio, id_orgao, new java.sql.Date(fim.getTimeInMillis()));
    }

    // ------------------------------------------------------------------------------------------
    // Allocation (dotação) of expense fichas

    /** Budgeted value (VL_ORCADA) of the expense ficha. */
    public static double getOrcada(Connection c, int id_ficha, int id_exercicio, String id_orgao) {
        return semExcecaoChecada(() -> dbl(c, "SELECT VL_ORCADA FROM CONTABIL_FICHA_DESPESA WHERE ID_FICHA = ? AND ID_EXERCICIO = ? AND ID_ORGAO = ?",
                id_ficha, id_exercicio, id_orgao));
    }

    /** Credits of the ficha: positive (or negative) values, of internal transfers (type 99) or not, on fichas of the types. */
    private static double credito(Connection c, String id_orgao, int id_exercicio, int id_ficha, boolean positivo, boolean transferencia,
            String tiposFicha) {
        return semExcecaoChecada(() -> dbl(c, "SELECT SUM(C.VALOR) FROM CONTABIL_CREDITO C\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + "WHERE C.ID_ORGAO = ? AND C.ID_EXERCICIO = ? AND C.ID_FICHA = ? AND C.VALOR " + (positivo ? "> 0" : "< 0")
                + (transferencia ? " AND C.ID_TIPOCRED = 99" : " AND C.ID_TIPOCRED <> 99")
                + (tiposFicha == null ? "" : " AND FH.TIPO_FICHA IN (" + tiposFicha + ")"), id_orgao, id_exercicio, id_ficha));
    }

    /** Supplementary credits of the (ordinary or supplementary) ficha, internal transfers apart. */
    public static double getCredito(Connection c, String id_orgao, int id_exercicio, int id_ficha) {
        return credito(c, id_orgao, id_exercicio, id_ficha, true, false, "'O', 'S'");
    }

    /** Internal transfers (type 99) received by the ficha. */
    public static double getCreditoTransf(Connection c, String id_orgao, int id_exercicio, int id_ficha) {
        return credito(c, id_orgao, id_exercicio, id_ficha, true, true, "'O', 'S'");
    }

    /** Annulments of the ficha's allocation (negative), internal transfers apart. */
    public static double getAnulacao(Connection c, String id_orgao, int id_exercicio, int id_ficha) {
        return credito(c, id_orgao, id_exercicio, id_ficha, false, false, null);
    }

    /** Internal transfers (type 99) given by the ficha (negative). */
    public static double getAnulacaoTransf(Connection c, String id_orgao, int id_exercicio, int id_ficha) {
        return credito(c, id_orgao, id_exercicio, id_ficha, false, true, null);
    }

    /** Credits of a special-credit ficha (type 'E'). */
    public static double getSaldoCreditoEspecial(Connection c, String id_orgao, int id_exercicio, int id_ficha) {
        return semExcecaoChecada(() -> dbl(c, "SELECT SUM(C.VALOR) FROM CONTABIL_CREDITO C\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + "WHERE C.ID_ORGAO = ? AND C.ID_EXERCICIO = ? AND C.ID_FICHA = ? AND C.VALOR > 0 AND FH.TIPO_FICHA = 'E'",
                id_orgao, id_exercicio, id_ficha));
    }

    /** Net credits (supplementations less annulments) of the ficha dated before the date. */
    public static double getSaldoCredito(Acesso acesso, String id_orgao, int id_exercicio, int id_ficha, String data) {
        return semExcecaoChecada(() -> dbl(con(acesso), "SELECT SUM(VALOR) FROM CONTABIL_CREDITO WHERE ID_ORGAO = ? AND ID_EXERCICIO = ? AND ID_FICHA = ?"
                + " AND DATA < ?", id_orgao, id_exercicio, id_ficha, data(data)));
    }

    /** Updated allocation of the ficha: its budget plus all its credits and annulments. */
    public static double getDotacao(Connection c, String id_orgao, int id_exercicio, int id_ficha) {
        return dotacao(c, id_orgao, id_exercicio, id_ficha, null);
    }

    public static double getDotacao(Acesso acesso, String id_orgao, int id_exercicio, int id_ficha) {
        return getDotacao(con(acesso), id_orgao, id_exercicio, id_ficha);
    }

    private static double dotacao(Connection c, String id_orgao, int id_exercicio, int id_ficha, java.sql.Date ate) {
        return getOrcada(c, id_ficha, id_exercicio, id_orgao) + semExcecaoChecada(() -> dbl(c, "SELECT SUM(VALOR) FROM CONTABIL_CREDITO WHERE ID_ORGAO = ?"
                + " AND ID_EXERCICIO = ? AND ID_FICHA = ?" + (ate == null ? "" : " AND DATA <= ?"),
                ate == null ? new Object[]{id_orgao, id_exercicio, id_ficha} : new Object[]{id_orgao, id_exercicio, id_ficha, ate}));
    }

    /** Budget commitments (EMO and annulments) of the ficha up to the date (all when null) and up to the commitment number. */
    private static double empenhadoFicha(Connection c, String id_orgao, int id_exercicio, int id_ficha, java.sql.Date ate, int ate_empenho) {
        return semExcecaoChecada(() -> dbl(c, "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ? AND ID_EXERCICIO = ? AND ID_FICHA = ?"
                + " AND TIPO_DESPESA IN ('EMO', 'EOA') AND ID_EMPENHO <= ?" + (ate == null ? "" : " AND DATA <= ?"),
                ate == null ? new Object[]{id_orgao, id_exercicio, id_ficha, ate_empenho}
                        : new Object[]{id_orgao, id_exercicio, id_ficha, ate_empenho, ate}));
    }

    /** Budget commitments (EMO and annulments) of the ficha in the exercise. */
    public static double getVlEmpenhado(Acesso acesso, String id_orgao, int id_exercicio, int id_ficha) {
        return empenhadoFicha(con(acesso), id_orgao, id_exercicio, id_ficha, null, Integer.MAX_VALUE);
    }

    /** Active reservations of the ficha dated before the date (up to it, inclusive, when ateData). */
    public static double getReserva(Acesso acesso, String id_orgao, int id_exercicio, int id_ficha, String data, boolean ateData) {
        return semExcecaoChecada(() -> dbl(con(acesso), "SELECT SUM(VALOR) FROM CONTABIL_RESERVA WHERE ID_ORGAO = ? AND ID_EXERCICIO = ? AND ID_FICHA = ?"
                + " AND ATIVO = 'S' AND DATA " + (ateData ? "<=" : "<") + " ?", id_orgao, id_exercicio, id_ficha, data(data)));
    }

    /** {allocation at the date, commitments of the ficha up to the date}. */
    public static double[] getOrcadaDespesaContabil(Connection c, String id_orgao, int id_exercicio, int id_ficha, String data) {
        java.sql.Date d = data(data);
        return new double[]{dotacao(c, id_orgao, id_exercicio, id_ficha, d), empenhadoFicha(c, id_orgao, id_exercicio, id_ficha, d, Integer.MAX_VALUE)};
    }

    public static double[] getOrcadaDespesaContabil(Acesso acesso, String id_orgao, int id_exercicio, int id_ficha, String data) {
        return getOrcadaDespesaContabil(con(acesso), id_orgao, id_exercicio, id_ficha, data);
    }

    /** As seen by purchasing: {allocation at the date, commitments plus active reservations up to the date}. */
    public static double[] getOrcadaDespesaCompra(Acesso acesso, String id_orgao, int id_exercicio, int id_ficha, String data) {
        double[] v = getOrcadaDespesaContabil(con(acesso), id_orgao, id_exercicio, id_ficha, data);
        v[1] += getReserva(acesso, id_orgao, id_exercicio, id_ficha, data, true);
        return v;
    }

    /** As seen by purchasing, over the whole exercise. */
    public static double[] getOrcadaDespesaCompra(Connection c, String id_orgao, int id_exercicio, int id_ficha) {
        return new double[]{dotacao(c, id_orgao, id_exercicio, id_ficha, null),
            empenhadoFicha(c, id_orgao, id_exercicio, id_ficha, null, Integer.MAX_VALUE) + reservaAnual(c, id_orgao, id_exercicio, id_ficha)};
    }

    private static double reservaAnual(Connection c, String id_orgao, int id_exercicio, int id_ficha) {
        return semExcecaoChecada(() -> dbl(c, "SELECT SUM(VALOR) FROM CONTABIL_RESERVA WHERE ID_ORGAO = ? AND ID_EXERCICIO = ? AND ID_FICHA = ? AND ATIVO = 'S'",
                id_orgao, id_exercicio, id_ficha));
    }

    /** {allocation of the exercise, its commitments plus (unless semReserva) all active reservations of the year}. */
    public static double[] getOrcadaDespesaContabilReservaAnual(Acesso acesso, String id_orgao, int id_exercicio, int id_ficha, boolean semReserva) {
        Connection c = con(acesso);
        return new double[]{dotacao(c, id_orgao, id_exercicio, id_ficha, null), empenhadoFicha(c, id_orgao, id_exercicio, id_ficha, null,
            Integer.MAX_VALUE) + (semReserva ? 0 : reservaAnual(c, id_orgao, id_exercicio, id_ficha))};
    }

    /**
     * {allocation at the date, commitments up to the date and up to the commitment number plus the
     * active reservations of the year}.
     */
    public static double[] getOrcadaDespesaContabilReservaAnual(Acesso acesso, String id_orgao, int id_exercicio, int id_ficha, int id_empenho,
            String data) {
        Connection c = con(acesso);
        java.sql.Date d = data(data);
        return new double[]{dotacao(c, id_orgao, id_exercicio, id_ficha, d),
            empenhadoFicha(c, id_orgao, id_exercicio, id_ficha, d, id_empenho) + reservaAnual(c, id_orgao, id_exercicio, id_ficha)};
    }

    /**
     * Value of the purchase requests (RCMS) of the ficha still open: winning quotes not yet turned
     * into a purchase (up to the date, when given), leaving out the request id_rcms and, when
     * somenteBaixadas, requests not yet settled.
     */
    public static double getVlRcmsAberto(Connection c, String id_orgao, int id_exercicio, int id_ficha, String data, boolean somenteBaixadas,
            Integer id_rcms) {
        java.sql.Date d = data(data);
        List<Object> p = new ArrayList<>();
        p.add(id_orgao);
        p.add(id_exercicio);
        p.add(id_ficha);
        if (d != null) {
            p.add(d);
        }
        if (id_rcms != null) {
            p.add(id_rcms);
        }
        return semExcecaoChecada(() -> dbl(c, "SELECT SUM(RFI.VALOR) FROM RCMS R\n"
                + "INNER JOIN RCMS_FORNECE_ITEM RFI ON RFI.ID_RCMS = R.ID_RCMS AND RFI.ID_EXERCICIO = R.ID_EXERCICIO AND RFI.ID_ORGAO = R.ID_ORGAO\n"
                + "WHERE R.ID_ORGAO = ? AND R.ID_EXERCICIO = ? AND R.ID_FICHA = ? AND RFI.VENCEDOR = 'S' AND RFI.ID_COMPRA IS NULL"
                + " AND R.EXCLUIDA = 'N'\n"
                + "AND NOT EXISTS (SELECT 1 FROM COMPRA C WHERE C.ID_RCMS = R.ID_RCMS AND C.ID_EXERCICIO = R.ID_EXERCICIO"
                + " AND C.ID_ORGAO = R.ID_ORGAO AND C.EXCLUIDA = 'N')"
                + (d == null ? "" : " AND R.DATA <= ?") + (id_rcms == null ? "" : " AND R.ID_RCMS <> ?")
                + (somenteBaixadas ? " AND R.BAIXA = 'S'" : ""), p.toArray()));
    }

    public static double getVlRcmsAberto(Connection c, String id_orgao, int id_exercicio, int id_ficha, Integer id_rcms) {
        return getVlRcmsAberto(c, id_orgao, id_exercicio, id_ficha, null, false, id_rcms);
    }

    public static double getVlRcmsAberto(Acesso acesso, String id_orgao, int id_exercicio, int id_ficha) {
        return getVlRcmsAberto(con(acesso), id_orgao, id_exercicio, id_ficha, null, false, null);
    }

    /** Supplementary credits of the exercise on fichas whose expense is not personnel (31). */
    public static double getSuplementadoTotalSemPessoal(Acesso acesso, String id_orgao, int id_exercicio) {
        return semExcecaoChecada(() -> dbl(con(acesso), "SELECT SUM(C.VALOR) FROM CONTABIL_CREDITO C\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = C.ID_FICHA AND F.ID_ORGAO = C.ID_ORGAO AND F.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                + "WHERE C.ID_ORGAO = ? AND C.ID_EXERCICIO = ? AND C.VALOR > 0 AND C.ID_TIPOCRED <> 99"
                + " AND SUBSTRING(D.ID_DESPESA FROM 1 FOR 2) <> '31'", id_orgao, id_exercicio));
    }

    /**
     * Balance of the resource: carried-over balance (restos, tipo 0) or free balance (tipo 1) in
     * CONTABIL_RECURSO_SALDO, less what was paid from that resource in the exercise.
     */
    public static double saldoRecurso(Connection c, String id_recurso, int id_exercicio, String id_orgao, int tipo) {
        return semExcecaoChecada(() -> dbl(c, "SELECT SUM(" + (tipo == 0 ? "RESTO" : "LIVRE") + ") FROM CONTABIL_RECURSO_SALDO WHERE ID_RECURSO = ?"
                + " AND ID_EXERCICIO = ? AND ID_ORGAO = ?", id_recurso, id_exercicio, id_orgao)
                - dbl(c, "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                        + "WHERE P.ID_RECURSO = ? AND P.ID_EXERCICIO = ? AND P.ID_ORGAO = ? AND E.TIPO_DESPESA "
                        + (tipo == 0 ? "IN" : "NOT IN") + " ('EMR', 'SER', 'ERA', 'SRA')", id_recurso, id_exercicio, id_orgao));
    }

    /** Financial-surplus credits (type 3) of the ficha not yet paid from its surplus resource (9...). */
    public static double saldoSuperavit(Connection c, int id_ficha, int id_exercicio, String id_orgao) {
        return semExcecaoChecada(() -> dbl(c, "SELECT SUM(VALOR) FROM CONTABIL_CREDITO WHERE ID_FICHA = ? AND ID_EXERCICIO = ? AND ID_ORGAO = ?"
                + " AND ID_TIPOCRED = 3", id_ficha, id_exercicio, id_orgao)
                - dbl(c, "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                        + "WHERE E.ID_FICHA = ? AND P.ID_EXERCICIO = ? AND P.ID_ORGAO = ? AND P.ID_RECURSO STARTING WITH '9'",
                        id_ficha, id_exercicio, id_orgao));
    }

    /** {deposits, withdrawals} of the bank account in the exercise. */
    public static double[] getVlConta(Acesso acesso, int id_conta, String id_orgao, int id_exercicio) {
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_CONTA = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ? AND ESPECIE = ?";
        return semExcecaoChecada(() -> new double[]{dbl(con(acesso), sql, id_conta, id_orgao, id_exercicio, "D"),
            dbl(con(acesso), sql, id_conta, id_orgao, id_exercicio, "R")});
    }

    /** Resource (ID_RECURSO) of the bank account. */
    public static String getIdRecurso(Acesso acesso, String id_orgao, int id_conta) {
        return semExcecaoChecada(() -> str(con(acesso), "SELECT ID_RECURSO FROM CONTABIL_CONTA WHERE ID_CONTA = ? AND ID_ORGAO = ?", id_conta, id_orgao));
    }

    /** Revenue code (ID_RECEITA) of the revenue ficha. */
    public static String getIdReceitaPelaFicha(Connection c, int id_ficha, int id_exercicio, String id_orgao) {
        return semExcecaoChecada(() -> str(c, "SELECT R.ID_RECEITA FROM CONTABIL_FICHA_RECEITA FH INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA"
                + " WHERE FH.ID_FICHA = ? AND FH.ID_EXERCICIO = ? AND FH.ID_ORGAO = ?", id_ficha, id_exercicio, id_orgao));
    }

    /** Application code (ID_APLICACAO) of the revenue ficha. */
    public static String getIdAplicacaoPelaFicha(Connection c, int id_ficha, int id_exercicio, String id_orgao) {
        return semExcecaoChecada(() -> str(c, "SELECT ID_APLICACAO FROM CONTABIL_FICHA_RECEITA WHERE ID_FICHA = ? AND ID_EXERCICIO = ? AND ID_ORGAO = ?",
                id_ficha, id_exercicio, id_orgao));
    }

    /** Current expense code that CONTABIL_DESPESA_ANTERIOR maps the former code to, or "". */
    public static String getIdDespesaAtualPelaAnterior(Connection c, String id_despesa_anterior, int id_exercicio) throws SQLException {
        String s = str(c, "SELECT ID_DESPESA FROM CONTABIL_DESPESA_ANTERIOR WHERE ID_DESPESA_ANTERIOR STARTING WITH ? AND ID_EXERCICIO = ?"
                + " ORDER BY ID_DESPESA", id_despesa_anterior, id_exercicio);
        return s == null ? "" : s;
    }

    // ------------------------------------------------------------------------------------------
    // Pre-liquidations

    /**
     * Annuls the pre-liquidations of the commitment still in force (those not yet liquidated,
     * unless the origin is the annulment of a liquidation): each gets an annulment row of
     * negative value on the date.
     */
    public static void anularPreLiquidacao(Acesso acesso, int id_regempenho, String data, String origem, int id_exercicio, String id_orgao) {
        semExcecaoChecada(() -> emTransacao(acesso, c -> {
            for (Object[] l : lista(c, "SELECT P.ID_PRELIQUIDACAO, P.VALOR FROM CONTABIL_PRELIQUIDACAO P WHERE P.ID_REGEMPENHO = ?"
                    + " AND COALESCE(P.ANULACAO, 'N') <> 'S'" + ("liquidacao".equals(origem) ? "" : " AND P.ID_LIQUIDACAO IS NULL")
                    + " AND NOT EXISTS (SELECT 1 FROM CONTABIL_PRELIQUIDACAO A WHERE A.ID_ANULACAO = P.ID_PRELIQUIDACAO)", id_regempenho)) {
                executar(c, "INSERT INTO CONTABIL_PRELIQUIDACAO (ID_PRELIQUIDACAO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, DATA, VALOR, ANULACAO,"
                        + " ID_ANULACAO) VALUES (?, ?, ?, ?, ?, ?, 'S', ?)", gerador(c, "GEN_CONTABIL_PRELIQUIDACAO"), id_regempenho,
                        id_exercicio, id_orgao, data(data), -num(l[1]), l[0]);
            }
            return null;
        }));
    }

    /** Links the pre-liquidation to the liquidation made from it and sets its status. */
    public static void atualizaPreliquidacao(Acesso acesso, int id_preliquidacao, int id_regempenho, java.util.Date data, String data_preliquidacao,
            int id_liquidacao, String status) {
        semExcecaoChecada(() -> executar(con(acesso), "UPDATE CONTABIL_PRELIQUIDACAO SET STATUS = ?, ID_LIQUIDACAO = ? WHERE ID_PRELIQUIDACAO = ?",
                status, id_liquidacao, id_preliquidacao));
    }

    /**
     * Whether the commitment has a pre-liquidation of the statuses listed ("'PP_'") dated on or
     * after the date (dd/MM/yyyy): a later date is then required.
     */
    public static boolean verificaDataPreLiquidacao(Acesso acesso, int id_regempenho, String status, String data) {
        List<String> st = tipos(status);
        List<Object> p = new ArrayList<>();
        p.add(id_regempenho);
        p.add(data(data));
        p.addAll(st);
        return semExcecaoChecada(() -> existe(con(acesso), "SELECT 1 FROM CONTABIL_PRELIQUIDACAO WHERE ID_REGEMPENHO = ? AND DATA >= ?"
                + " AND COALESCE(ANULACAO, 'N') <> 'S' AND STATUS IN (" + marcas(st.size()) + ")", p.toArray()));
    }

    /**
     * The pre-liquidation of the commitment (number, exercise, órgão) of this value, dated up to
     * the date and not yet liquidated nor annulled: {id, date (yyyy-MM-dd), document, issue date
     * (yyyy-MM-dd), series, invoice S/N, receipt S/N, other S/N}. Several candidates give {"SIM"};
     * none gives null.
     */
    public static Object[] verificaExistenciaPreliquidacao(Acesso acesso, java.util.Date data, Double valor, Integer id_empenho, int id_exercicio,
            String id_orgao, String origem) {
        List<Object[]> l = semExcecaoChecada(() -> lista(2, con(acesso), "SELECT P.ID_PRELIQUIDACAO, P.DATA, P.DOCUMENTO, P.DT_EMISSAO, P.SERIE, P.TIPO_DOCUMENTO\n"
                + "FROM CONTABIL_PRELIQUIDACAO P INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "WHERE E.ID_EMPENHO = ? AND E.ID_EXERCICIO = ? AND E.ID_ORGAO = ? AND E.NUMERO = 0 AND P.VALOR = ? AND P.DATA <= ?\n"
                + "AND P.ID_LIQUIDACAO IS NULL AND COALESCE(P.ANULACAO, 'N') <> 'S'\n"
                + "AND NOT EXISTS (SELECT 1 FROM CONTABIL_PRELIQUIDACAO A WHERE A.ID_ANULACAO = P.ID_PRELIQUIDACAO)",
                id_empenho, id_exercicio, id_orgao, valor, data(data)));
        if (l.isEmpty()) {
            return null;
        }
        if (l.size() > 1) {
            return new Object[]{"SIM", null, null, null, null, null, null, null};
        }
        Object[] p = l.get(0);
        String tipo = p[5] == null ? "" : txt(p[5]);
        return new Object[]{p[0], p[1] == null ? null : p[1].toString(), p[2], p[3] == null ? null : p[3].toString(), p[4],
            tipo.equals("1") ? "S" : "N", tipo.equals("2") ? "S" : "N", tipo.equals("99") ? "S" : "N"};
    }

    // ------------------------------------------------------------------------------------------
    // Extra-budget commitments for retentions

    /**
     * The retention R has no extra-budget commitment yet: the commitment's EMEs on R's ficha are
     * fewer than its positive extra-budget retentions on that ficha up to R's liquidation (those
     * without liquidation when R has none), so a second liquidation retaining on the same ficha
     * still gets its own.
     */
    private static final String SEM_EMPENHO_EXTRA = "(SELECT COUNT(*) FROM CONTABIL_EMPENHO X WHERE X.ID_ORIGEM_EXTRA = R.ID_REGEMPENHO"
            + " AND X.TIPO_DESPESA = 'EME' AND X.ID_EXTRA = R.ID_EXTRA) < (SELECT COUNT(*) FROM CONTABIL_RETENCAO R2"
            + " WHERE R2.ID_REGEMPENHO = R.ID_REGEMPENHO AND R2.TIPO_FICHA = 'E' AND R2.ID_EXTRA = R.ID_EXTRA AND R2.VALOR > 0"
            + " AND (R2.ID_LIQUIDACAO <= R.ID_LIQUIDACAO OR R2.ID_LIQUIDACAO IS NULL AND R.ID_LIQUIDACAO IS NULL))";

    /** Whether the commitment has extra-budget retentions not yet turned into extra-budget commitments. */
    public static boolean precisaGerarEmpenhoExtra(Connection c, int id_regempenho) {
        return semExcecaoChecada(() -> existe(c, "SELECT 1 FROM CONTABIL_RETENCAO R WHERE R.ID_REGEMPENHO = ? AND R.TIPO_FICHA = 'E'"
                + " AND " + SEM_EMPENHO_EXTRA, id_regempenho));
    }

    public static void gerarEmpenhoExtra(Connection c, int id, int id_exercicio, String data, String vencimento, String id_orgao,
            String login, String tipo, String historico) {
        gerarEmpenhoExtra(c, id, id_exercicio, data, vencimento, id_orgao, login, tipo, historico, null);
    }

    /**
     * Creates one extra-budget commitment (EME) per extra-budget retention of the liquidation
     * (tipo "O") or of the commitment (tipo "E") whose retention has none yet: the retention's
     * ficha, value and contract, dated data, due on vencimento, for the ficha's creditor when it
     * prints one, else the commitment's supplier. Committed at the end.
     */
    public static void gerarEmpenhoExtra(Connection c, int id, int id_exercicio, String data, String vencimento, String id_orgao,
            String login, String tipo, String historico, String id_convenio) {
        java.sql.Date dt = data(data);
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        int competencia = cal.get(Calendar.YEAR) * 100 + cal.get(Calendar.MONTH) + 1;
        semExcecaoChecada(() -> {
            for (Object[] r : lista(c, "SELECT R.ID_EXTRA, R.TIPO_FICHA, R.VALOR, R.ID_CONTRATO, E.ID_REGEMPENHO, E.DOCUMENTO, E.HISTORICO,"
                    + " CASE WHEN FH.CREDOR_IMPRIMIR = 'S' AND FH.ID_FORNECEDOR IS NOT NULL THEN FH.ID_FORNECEDOR ELSE E.ID_FORNECEDOR END,"
                    + " F.NOME, L.DATA, L.DOCUMENTO\n"
                    + "FROM CONTABIL_RETENCAO R\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
                    + "LEFT JOIN CONTABIL_LIQUIDACAO L ON L.ID_LIQUIDACAO = R.ID_LIQUIDACAO\n"
                    + "LEFT JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = R.ID_EXTRA AND FH.ID_ORGAO = R.ID_ORGAO"
                    + " AND FH.ID_EXERCICIO = R.ID_EXERCICIO AND FH.TIPO_FICHA = R.TIPO_FICHA\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE R.TIPO_FICHA = 'E' AND " + ("O".equals(tipo) ? "R.ID_LIQUIDACAO" : "R.ID_REGEMPENHO") + " = ?\n"
                    + "AND " + SEM_EMPENHO_EXTRA, id)) {
                String hist = historico;
                if (hist == null || hist.trim().isEmpty()) {
                    java.util.Date dl = r[9] == null ? dt : (java.util.Date) r[9];
                    hist = "REF." + new SimpleDateFormat("MM/yyyy").format(dl) + " DOC." + txt(r[10] == null ? r[5] : r[10])
                            + " FAV." + txt(r[8]) + " " + txt(r[6]);
                }
                executar(c, "INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EXERCICIO, ID_EMPENHO, NUMERO, DATA, VENCIMENTO, ID_EXTRA, TIPO_FICHA,"
                        + " ID_ORGAO, ID_FORNECEDOR, HISTORICO, OPERADOR, VALOR, VL_ORIGINAL, COMP_CADASTRO, TIPO_DESPESA, DOCUMENTO, ID_CONVENIO,"
                        + " ID_ORIGEM_EXTRA, ID_CONTRATO) VALUES (?, ?, ?, 0, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'EME', ?, ?, ?, ?)",
                        gerador(c, "GEN_ID_REGEMPENHO"), id_exercicio, gerarIdEmpenho(c, 1, id_exercicio, id_orgao), dt, data(vencimento),
                        r[0], txt(r[1]), id_orgao, r[7], hist.length() > 250 ? hist.substring(0, 250) : hist, login, r[2], r[2], competencia,
                        r[5], id_convenio == null || id_convenio.trim().isEmpty() ? null : id_convenio.trim(), r[4], r[3]);
            }
            confirmar(c);
            return null;
        });
    }

    // ------------------------------------------------------------------------------------------
    // Stock (almoxarifado)

    /** First day of the month of the year given as text. */
    private static java.sql.Date inicioMes(int mes, String ano) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(ano.trim()), mes - 1, 1);
        return new java.sql.Date(c.getTimeInMillis());
    }

    /**
     * Quantity of the material in stock before the first day of the month: entries (S, R) less
     * exits (N, T) of the órgão, in the stock id_estoque (in every stock when geral), of the
     * movement types the condition selects.
     */
    private static double saldoMaterial(Acesso acesso, String id_material, int id_estoque, String id_orgao, int mes, String ano, boolean geral,
            String condicaoTipo) {
        List<Object> p = new ArrayList<>();
        p.add(id_material);
        p.add(id_orgao);
        p.add(inicioMes(mes, ano));
        if (!geral) {
            p.add(id_estoque);
        }
        return semExcecaoChecada(() -> dbl(con(acesso), "SELECT SUM(CASE WHEN M.ENTRADA IN ('S', 'R') THEN I.QUANTIDADE ELSE -I.QUANTIDADE END)\n"
                + "FROM ESTOQUE_MOVIMENTO_ITEM I INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
                + "WHERE I.ID_MATERIAL = ? AND M.ID_ORGAO = ? AND M.DATA < ? AND M.ENTRADA IN ('S', 'R', 'N', 'T')"
                + (geral ? "" : " AND M.ID_ESTOQUE = ?") + condicaoTipo, p.toArray()));
    }

    /** Quantity of the material before the month, over every kind of movement. */
    public static double getSaldoMaterialConsolidado(Acesso acesso, String id_material, int id_estoque, int id_exercicio, String id_orgao,
            int mes, String ano, boolean geral) {
        return saldoMaterial(acesso, id_material, id_estoque, id_orgao, mes, ano, geral, "");
    }

    /** Quantity of the material before the month, over the movements other than donations. */
    public static double getSaldoMaterialTipo(Acesso acesso, String id_material, int id_estoque, int id_exercicio, String id_orgao,
            int mes, String ano, boolean geral) {
        return saldoMaterial(acesso, id_material, id_estoque, id_orgao, mes, ano, geral, " AND COALESCE(M.TIPO, '') <> 'D'");
    }

    /** Quantity of the material before the month, over donation movements (TIPO 'D'). */
    public static double getSaldoMaterialConsolidadoDoacao(Acesso acesso, String id_material, int id_estoque, int id_exercicio, String id_orgao,
            int mes, String ano, boolean geral) {
        return saldoMaterial(acesso, id_material, id_estoque, id_orgao, mes, ano, geral, " AND M.TIPO = 'D'");
    }

    public static double getSaldoMaterialTipoDoacao(Acesso acesso, String id_material, int id_estoque, int id_exercicio, String id_orgao,
            int mes, String ano, boolean geral) {
        return getSaldoMaterialConsolidadoDoacao(acesso, id_material, id_estoque, id_exercicio, id_orgao, mes, ano, geral);
    }

    /**
     * Value of the opening inventory entered in the year (entries flagged INVENTARIO = 'S') for
     * the group (tipo "G") or sub-group ("S") of the audit-body classification, in the stock (all
     * when geral), of donated goods or not.
     */
    private static double inventario(Acesso acesso, String id_grupo, int id_estoque, int id_exercicio, String id_orgao, String ano,
            boolean geral, String tipo, boolean doacao) {
        List<Object> p = new ArrayList<>();
        p.add(id_exercicio);
        p.add(Integer.parseInt(id_grupo.trim()));
        p.add(id_orgao);
        p.add(Integer.parseInt(ano.trim()));
        if (!geral) {
            p.add(id_estoque);
        }
        return semExcecaoChecada(() -> dbl(con(acesso), "SELECT SUM(I.VL_TOTAL) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
                + "INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
                + "INNER JOIN ESTOQUE_MATERIAL MA ON MA.ID_MATERIAL = I.ID_MATERIAL\n"
                + "INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = MA.ID_GRUPO\n"
                + "INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA AND GA.ID_EXERCICIO = ?\n"
                + "WHERE " + ("S".equals(tipo) ? "G.ID_SUB_GRUPOAUDESP" : "GA.GRUPO_SYRIRIA") + " = ? AND M.ID_ORGAO = ?"
                + " AND EXTRACT(YEAR FROM M.DATA) = ? AND M.ENTRADA = 'S' AND M.INVENTARIO = 'S'"
                + (doacao ? " AND M.TIPO = 'D'" : " AND COALESCE(M.TIPO, '') <> 'D'") + (geral ? "" : " AND M.ID_ESTOQUE = ?"), p.toArray()));
    }

    public static double getSaldoGrupoInventarioVl(Acesso acesso, String id_grupo, int id_estoque, int id_exercicio, String id_orgao, String ano,
            boolean geral, String tipo) {
        return inventario(acesso, id_grupo, id_estoque, id_exercicio, id_orgao, ano, geral, tipo, false);
    }

    public static double getSaldoSubGrupoInventarioVl(Acesso acesso, String id_sub_grupo, int id_estoque, int id_exercicio, String id_orgao,
            String ano, boolean geral, String tipo) {
        return inventario(acesso, id_sub_grupo, id_estoque, id_exercicio, id_orgao, ano, geral, "S", false);
    }

    public static double getSaldoGrupoInventarioDoacao(Acesso acesso, String id_grupo, int id_estoque, int id_exercicio, String id_orgao, String ano,
            boolean geral, String tipo) {
        return inventario(acesso, id_grupo, id_estoque, id_exercicio, id_orgao, ano, geral, tipo, true);
    }

    // ------------------------------------------------------------------------------------------
    // SIOPE revenue

    /** A revenue row of the SIOPE report: name, code, realized, estimated and updated values, deductions. */
    public static class ReceitaSiope implements Comparable<ReceitaSiope> {

        private String nome, codigo, id_aplicacao;
        private double val, orc, atu, fundeb_dedu, outras_dedu, intra_orc;

        public String getNome() { return nome; }
        public void setNome(String nome) { this.nome = nome; }
        public String getCodigo() { return codigo; }
        public void setCodigo(String codigo) { this.codigo = codigo; }
        public void setId_aplicacao(String id_aplicacao) { this.id_aplicacao = id_aplicacao; }
        public double getVal() { return val; }
        public void setVal(double val) { this.val = val; }
        public double getOrc() { return orc; }
        public void setOrc(double orc) { this.orc = orc; }
        public double getAtu() { return atu; }
        public void setAtu(double atu) { this.atu = atu; }
        public double getFundeb_dedu() { return fundeb_dedu; }
        public void setFundeb_dedu(double fundeb_dedu) { this.fundeb_dedu = fundeb_dedu; }
        public double getOutras_dedu() { return outras_dedu; }
        public void setOutras_dedu(double outras_dedu) { this.outras_dedu = outras_dedu; }
        public double getIntra_orc() { return intra_orc; }
        public void setIntra_orc(double intra_orc) { this.intra_orc = intra_orc; }

        /** Ordered by code. */
        @Override
        public int compareTo(ReceitaSiope o) {
            return String.valueOf(codigo).compareTo(String.valueOf(o.codigo));
        }
    }

    /**
     * Query of the revenues of the órgão(s) in the year, one row per 8-digit code and deduction
     * flags: code, FUNDEB-deduction flag (S/N), number of fichas, deduction flag (S/N), name.
     */
    public static String getSqlReceitaSiope(int ano, String orgao) {
        StringBuilder in = new StringBuilder();
        for (String o : orgaos(orgao)) {
            in.append(in.length() == 0 ? "" : ", ").append('\'').append(o.replace("'", "''")).append('\'');
        }
        return "SELECT SUBSTRING(R.ID_RECEITA FROM 1 FOR 8), COALESCE(FH.REDUTOR_FUNDEB, 'N'), COUNT(*), COALESCE(FH.REDUTOR, 'N'), MIN(R.NOME)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "WHERE FH.ID_EXERCICIO = " + ano + " AND FH.ID_ORGAO IN (" + in + ")\n"
                + "GROUP BY SUBSTRING(R.ID_RECEITA FROM 1 FOR 8), COALESCE(FH.REDUTOR_FUNDEB, 'N'), COALESCE(FH.REDUTOR, 'N')\n"
                + "ORDER BY 1";
    }

    /** Condition on the revenue fichas FR (joined to their revenue R) of the code, exercise and órgãos, deduction fichas or not. */
    private static String fichasReceita(int n, String redutor) {
        return "R.ID_RECEITA STARTING WITH ? AND FR.ID_EXERCICIO = ? AND FR.ID_ORGAO IN (" + marcas(n) + ")"
                + ("S".equals(redutor) ? " AND FR.REDUTOR = 'S'" : " AND COALESCE(FR.REDUTOR, 'N') <> 'S'");
    }

    /**
     * Revenue collected (REO, ROA) on the code's fichas: between the dates when periodo, else in
     * the months up to bim.
     */
    public static double getReceitaRealizadaSiope(Acesso acesso, String id_receita, String redutor, boolean periodo, String bim, java.util.Date inicio,
            java.util.Date fim, int id_exercicio, String orgao) {
        List<String> orgs = orgaos(orgao);
        List<Object> p = new ArrayList<>();
        p.add(id_receita);
        p.add(id_exercicio);
        p.addAll(orgs);
        if (periodo) {
            p.add(data(inicio));
            p.add(data(fim));
        } else {
            p.add(Integer.parseInt(bim.trim()));
        }
        return semExcecaoChecada(() -> dbl(con(acesso), "SELECT SUM(LR.VALOR) FROM CONTABIL_LANCTO_RECEITA LR\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FR ON FR.ID_FICHA = LR.ID_FICHA AND FR.ID_EXERCICIO = LR.ID_EXERCICIO AND FR.ID_ORGAO = LR.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA\n"
                + "WHERE " + fichasReceita(orgs.size(), redutor) + " AND LR.TIPO IN ('REO', 'ROA')"
                + (periodo ? " AND LR.DATA BETWEEN ? AND ?" : " AND EXTRACT(MONTH FROM LR.DATA) <= ?"), p.toArray()));
    }

    /** Estimate (VL_ORCADA) of the code's fichas: of the next exercise when proximo, else of the exercise. */
    public static double getOrcadaReceitaSiope(Acesso acesso, String id_receita, boolean proximo, String redutor, int id_exercicio, String orgao) {
        List<String> orgs = orgaos(orgao);
        List<Object> p = new ArrayList<>();
        p.add(id_receita);
        p.add(proximo ? id_exercicio + 1 : id_exercicio);
        p.addAll(orgs);
        return semExcecaoChecada(() -> dbl(con(acesso), "SELECT SUM(FR.VL_ORCADA) FROM CONTABIL_FICHA_RECEITA FR\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA WHERE " + fichasReceita(orgs.size(), redutor), p.toArray()));
    }

    /** Revenue-excess credits (CONTABIL_EXCESSO) between the dates on the code's fichas of that FUNDEB-deduction flag. */
    public static double getExcessoReceitaSiope(Acesso acesso, String id_receita, String redutorFundeb, java.util.Date inicio, java.util.Date fim,
            int id_exercicio, String orgao) {
        List<String> orgs = orgaos(orgao);
        List<Object> p = new ArrayList<>();
        p.add(id_receita);
        p.add(id_exercicio);
        p.addAll(orgs);
        p.add(data(inicio));
        p.add(data(fim));
        return semExcecaoChecada(() -> dbl(con(acesso), "SELECT SUM(CE.VALOR) FROM CONTABIL_EXCESSO CE\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FR ON FR.ID_FICHA = CE.ID_FICHA AND FR.ID_EXERCICIO = CE.ID_EXERCICIO AND FR.ID_ORGAO = CE.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA\n"
                + "WHERE R.ID_RECEITA STARTING WITH ? AND CE.ID_EXERCICIO = ? AND CE.ID_ORGAO IN (" + marcas(orgs.size()) + ")"
                + " AND CE.DATA BETWEEN ? AND ?"
                + ("S".equals(redutorFundeb) ? " AND FR.REDUTOR_FUNDEB = 'S'" : " AND COALESCE(FR.REDUTOR_FUNDEB, 'N') <> 'S'"), p.toArray()));
    }

    /** Groups the rows by their code (digits only, ten places), adding up the values. */
    public static HashMap<String, ReceitaSiope> ajusteReceitaSiope2018(List dados) {
        HashMap<String, ReceitaSiope> mapa = new LinkedHashMap<>();
        for (Object o : dados) {
            ReceitaSiope r = (ReceitaSiope) o;
            String cod = String.valueOf(r.getCodigo()).replaceAll("\\D", "");
            cod = (cod + "0000000000").substring(0, 10);
            ReceitaSiope g = mapa.get(cod);
            if (g == null) {
                g = new ReceitaSiope();
                g.setNome(r.getNome());
                g.setCodigo(cod);
                mapa.put(cod, g);
            }
            g.setVal(g.getVal() + r.getVal());
            g.setOrc(g.getOrc() + r.getOrc());
            g.setAtu(g.getAtu() + r.getAtu());
            g.setFundeb_dedu(g.getFundeb_dedu() + r.getFundeb_dedu());
            g.setOutras_dedu(g.getOutras_dedu() + r.getOutras_dedu());
            g.setIntra_orc(g.getIntra_orc() + r.getIntra_orc());
        }
        return mapa;
    }

    /** Whether the exercise uses the revenue classification in force from 2018. */
    public static boolean novaClassificacaoReceita(int id_exercicio) {
        return id_exercicio >= 2018;
    }

    // ------------------------------------------------------------------------------------------
    // SIOPS lines

    /** The SIOPS line of the exercise with the description of the line id_siops (of another year), or -1. */
    public static int getIdSiopsExercicio(Connection c, int id_exercicio, int id_siops) {
        return semExcecaoChecada(() -> inteiro(-1, c, "SELECT MIN(S.ID_SIOPS) FROM CONTABIL_SIOPS S INNER JOIN CONTABIL_SIOPS A ON A.DESCRICAO = S.DESCRICAO\n"
                + "WHERE A.ID_SIOPS = ? AND S.ID_EXERCICIO = ? AND S.NIVEL <> 0", id_siops, id_exercicio));
    }

    /**
     * Copies the SIOPS lines of the previous exercise into the exercise when it has none, keeping
     * the tree; the budgeted and allotted values too when copiarValores.
     */
    public static void inserirBlocosSiopsNoExercicio(Acesso acesso, int id_exercicio, boolean copiarValores) throws SQLException {
        emTransacao(acesso, c -> {
            if (inteiro(0, c, "SELECT COUNT(*) FROM CONTABIL_SIOPS WHERE ID_EXERCICIO = ?", id_exercicio) > 0) {
                return null;
            }
            Map<Integer, Integer> novos = new HashMap<>();
            int id = inteiro(0, c, "SELECT COALESCE(MAX(ID_SIOPS), 0) FROM CONTABIL_SIOPS");
            for (Object[] l : lista(c, "SELECT ID_SIOPS, ID_PARENTE, DESCRICAO, NIVEL, VL_ORCADO, VL_DOTADO FROM CONTABIL_SIOPS"
                    + " WHERE ID_EXERCICIO = ? ORDER BY NIVEL, ID_SIOPS", id_exercicio - 1)) {
                novos.put(((Number) l[0]).intValue(), ++id);
                int pai = l[1] == null ? -1 : ((Number) l[1]).intValue();
                executar(c, "INSERT INTO CONTABIL_SIOPS (ID_SIOPS, ID_EXERCICIO, ID_PARENTE, DESCRICAO, NIVEL, VL_ORCADO, VL_DOTADO)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?)", id, id_exercicio, pai == -1 ? -1 : novos.getOrDefault(pai, -1), l[2], l[3],
                        copiarValores ? l[4] : null, copiarValores ? l[5] : null);
            }
            return null;
        });
    }

    // ------------------------------------------------------------------------------------------
    // Explanatory notes, settings and posting state

    /** Explanatory notes of the registered report codigo for the órgão(s) and exercise (only signed ones when assinado). */
    public static String getLanlaBex(Acesso acesso, String orgao, int id_exercicio, String codigo, boolean assinado) {
        List<String> orgs = orgaos(orgao);
        List<Object> p = new ArrayList<>();
        p.add(codigo);
        p.add(id_exercicio);
        p.addAll(orgs);
        StringBuilder sb = new StringBuilder();
        for (String nota : semExcecaoChecada(() -> coluna(con(acesso), "SELECT N.NOTA_EXPLICATIVA FROM CONTABIL_NOTA_EXPLICATIVA N\n"
                + "INNER JOIN CONTABIL_RELATORIO_REGISTRADO R ON R.ID_RELATORIO = N.ID_RELATORIO\n"
                + "WHERE R.CODIGO = ? AND N.ID_EXERCICIO = ? AND N.ID_ORGAO IN (" + marcas(orgs.size()) + ")"
                + (assinado ? " AND N.ASSINADO = 'S'" : "") + " ORDER BY N.ID_ORGAO, N.ID_PERIODO, N.ID_NOTA", p.toArray()))) {
            if (nota != null && !nota.isEmpty()) {
                sb.append(sb.length() == 0 ? "" : "\n").append(nota);
            }
        }
        return sb.toString();
    }

    public static String getLanlaBex(Acesso acesso, String orgao, int id_exercicio, String codigo) {
        return getLanlaBex(acesso, orgao, id_exercicio, codigo, false);
    }

    /** Explanatory notes of the report for a list of órgãos ("'01', '02'"). */
    public static String getLanlaBexIn(Acesso acesso, String orgaos, int id_exercicio, String codigo) {
        return getLanlaBex(acesso, orgaos, id_exercicio, codigo, false);
    }

    /** Competence (yyyyMM) of the server's current date. */
    public static int getCompetenciaHoje(Acesso acesso) {
        Calendar c = Calendar.getInstance();
        c.setTime(acesso.getHorarioServidor());
        return c.get(Calendar.YEAR) * 100 + c.get(Calendar.MONTH) + 1;
    }

    /**
     * Whether a posting run is under way for the exercise and órgão (CONTABIL_CONTABILIZACAO);
     * tells the user that the values may then be incomplete.
     */
    public static boolean estaContabilizando(Acesso acesso, int id_exercicio, String id_orgao) {
        String usuario = semExcecaoChecada(() -> {
            Object[] l = linha(con(acesso), "SELECT USUARIO FROM CONTABIL_CONTABILIZACAO WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?"
                    + " AND ESTA_CONTABILIZANDO = 'S'", id_exercicio, id_orgao);
            return l == null ? null : String.valueOf(txt(l[0]));
        });
        if (usuario != null) {
            JOptionPane.showMessageDialog(null, "O exercício está sendo contabilizado (usuário " + usuario
                    + "). Os valores podem estar incompletos.", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
        return usuario != null;
    }

    /**
     * Whether the concomitant domicile applies to a transfer to the resource: the destination
     * resource has bank accounts of its own.
     */
    public static boolean acionarConcomitanteDomicilio(Connection c, String id_recurso_destino) throws SQLException {
        return id_recurso_destino != null && existe(c, "SELECT 1 FROM CONTABIL_CONTA WHERE ID_RECURSO = ?", id_recurso_destino.trim());
    }

    /** Name of the accounting system of the chart (SISTEMA): F, P, O, C. */
    public static String getDescricaoSistema(String sistema) {
        switch (String.valueOf(sistema).trim()) {
            case "F": return "FINANCEIRO";
            case "P": return "PATRIMONIAL";
            case "O": return "ORÇAMENTÁRIO";
            case "C": return "COMPENSADO";
            default: return sistema;
        }
    }

    // ------------------------------------------------------------------------------------------
    // Dates and text

    /** The date plus the days. */
    public static java.sql.Date addDias(java.util.Date data, int dias) {
        Calendar c = Calendar.getInstance();
        c.setTime(data);
        c.add(Calendar.DAY_OF_MONTH, dias);
        return new java.sql.Date(c.getTimeInMillis());
    }

    /** Days from inicio to fim (negative when fim comes first). */
    public static int diferencaEntreDatas(java.util.Date inicio, java.util.Date fim) {
        return (int) Math.round((dia(fim) - dia(inicio)) / 86400000d);
    }

    /** Days from inicio to fim. */
    public static int days(java.util.Date inicio, java.util.Date fim) {
        return diferencaEntreDatas(inicio, fim);
    }

    private static long dia(java.util.Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Last day of the month of the year. */
    public static int getUltimoDiaMes(int ano, int mes) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(ano, mes - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static final String[] MESES = {"JANEIRO", "FEVEREIRO", "MARCO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO",
        "OUTUBRO", "NOVEMBRO", "DEZEMBRO"};

    /** Number (1-12) of the month named in Portuguese, or 0. */
    public static int getNumeroMes(String nome) {
        String n = Normalizer.normalize(String.valueOf(nome).trim().toUpperCase(), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        for (int i = 0; i < 12; i++) {
            if (MESES[i].equals(n)) {
                return i + 1;
            }
        }
        return 0;
    }

    /** The date written out, e.g. "15 de março de 2021" (preceded by the weekday when diaSemana). */
    public static String dataPorExtenso(java.util.Date data, boolean diaSemana) {
        return new SimpleDateFormat((diaSemana ? "EEEE, " : "") + "d 'de' MMMM 'de' yyyy", new Locale("pt", "BR")).format(data);
    }

    /** A date given as yyyy-MM-dd (optionally followed by a time) written as dd/MM/yyyy. */
    public static String getDataSqltoPadrao(String data) {
        if (data == null || data.trim().length() < 10) {
            return data;
        }
        String d = data.trim();
        return d.substring(8, 10) + "/" + d.substring(5, 7) + "/" + d.substring(0, 4);
    }

    /** Pads the text on the left with the filler up to the size. */
    public static String esqpad(String texto, String preenchimento, int tamanho) {
        StringBuilder sb = new StringBuilder(texto);
        while (sb.length() < tamanho) {
            sb.insert(0, preenchimento);
        }
        return sb.toString();
    }

    /** The text without its single quotes. */
    public static String removerQuotarStr(String texto) {
        return texto == null ? null : texto.replace("'", "");
    }
}
