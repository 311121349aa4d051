package comum;

import componente.Acesso;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Lookups of the SIOPE export (education spending): its subfunctions, subclassifications,
 * expense and revenue codes, spreadsheet codes, and the budgeted, committed, liquidated and paid
 * amounts of the expense fichas. The conditions the reports build (cond) are SQL fragments on the
 * ficha FD and its expense D; the other values are bound as parameters.
 */
public class FuncaoSiope {

    private final Acesso acesso;
    private int exercicio;

    /** The commitment E joined to its ficha FD and to the expense D of its breakdown. */
    private static final String EMPENHO = "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
            + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n";

    public FuncaoSiope(Acesso acesso) {
        this.acesso = acesso;
    }

    public void setExercicio(int exercicio) {
        this.exercicio = exercicio;
    }

    // ------------------------------------------------------------------------------------------

    private interface Linha {
        void ler(ResultSet rs) throws SQLException;
    }

    private void consultar(String sql, List<Object> p, Linha l) {
        consultar(acesso, sql, p, l);
    }

    private static void consultar(Acesso acesso, String sql, List<Object> p, Linha l) {
        // The connection belongs to acesso and is left open; only the statement and result set are
        // closed. Parameters are bound 1-based in list order, and a SQLException is rethrown
        // unchecked.
        Connection c = acesso.getEddyConexao();
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < p.size(); i++) {
                ps.setObject(i + 1, p.get(i));
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    l.ler(rs);
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private double soma(String sql, List<Object> p) {
        return soma(acesso, sql, p);
    }

    private static double soma(Acesso acesso, String sql, List<Object> p) {
        double[] v = new double[1];
        // Adds column 1 of every row. getDouble reads SQL NULL as 0, so a SUM over no rows yields
        // 0.0. The array lets the lambda change the total.
        consultar(acesso, sql, p, rs -> v[0] += rs.getDouble(1));
        return v[0];
    }

    private static List<Object> parametros(Object... v) {
        List<Object> l = new ArrayList<>();
        for (Object o : v) {
            l.add(o);
        }
        return l;
    }

    /** "FD.ID_ORGAO IN (?, ?)" for the órgãos given as "'01', '02'", their values added to p. */
    private static String orgaos(String alias, String orgao, List<Object> p) {
        StringBuilder sb = new StringBuilder();
        // A null orgao becomes the text "null" and so one bound value, not an exception.
        for (String o : String.valueOf(orgao).split(",")) {
            o = o.replace("'", "").trim();
            if (!o.isEmpty()) {
                sb.append(sb.length() == 0 ? "?" : ", ?");
                p.add(o);
            }
        }
        // Placeholders are added to p in the order they appear, so p must already hold the values
        // of every earlier placeholder when this runs. For "'01', '02'" the result is "FD.ID_ORGAO
        // IN (?, ?)", with "01" and "02" added to p. With no órgão the list becomes a single empty
        // literal, which keeps the SQL valid.
        return alias + ".ID_ORGAO IN (" + (sb.length() == 0 ? "''" : sb) + ")";
    }

    /** Date filter: months up to bim when not periodo and bim given, else between the dates. */
    private static String periodo(String coluna, boolean periodo, int bim, Object inicio, Object fim, List<Object> p) {
        // Only the month is compared, with bim taken as a month number: bim 4 keeps January to
        // April of any year. A bim of 0 or less uses the dates even when periodo is false.
        if (!periodo && bim > 0) {
            p.add(bim);
            return " AND EXTRACT(MONTH FROM " + coluna + ") <= ?";
        }
        p.add(Funcao.data(inicio));
        p.add(Funcao.data(fim));
        return " AND " + coluna + " BETWEEN ? AND ?";
    }

    /** Expense filter: a quoted list of expense codes, or the prefix of one code. */
    private static String despesas(String despesas, List<Object> p) {
        // A value holding a quote is taken as a ready list and written into the SQL as it is. Any
        // other value is trimmed and bound as one prefix, so "3319" matches every code starting
        // with it. A null value throws NullPointerException.
        if (despesas.contains("'")) {
            return " AND D.ID_DESPESA IN (" + despesas + ")";
        }
        p.add(despesas.trim());
        return " AND D.ID_DESPESA STARTING WITH ?";
    }

    private static String aplicacoes(String aplicacoes) {
        // Characters 3 to 5 of the application (SQL positions are 1-based) are compared with
        // three-digit codes such as '261'. A null or blank list adds no filter.
        return aplicacoes == null || aplicacoes.trim().isEmpty() ? "" : " AND SUBSTRING(FD.ID_APLICACAO FROM 3 FOR 3) IN (" + aplicacoes + ")";
    }

    private static String quotar(String s) {
        // Embedded quotes are doubled, so a'b becomes 'a''b'.
        return "'" + s.replace("'", "''") + "'";
    }

    // ------------------------------------------------------------------------------------------
    // Codes

    /** SIOPE subfunctions (code such as "361FUN", name). */
    public LinkedHashMap<String, String> getMapa() {
        LinkedHashMap<String, String> m = new LinkedHashMap<>();
        // Codes are trimmed, so lookups must use trimmed keys.
        consultar("SELECT ID_SUBFUNCAO_SIOPE, NOME FROM CONTABIL_SUBFUNCAO_SIOPE ORDER BY ID_SUBFUNCAO_SIOPE", parametros(),
                rs -> m.put(rs.getString(1).trim(), rs.getString(2)));
        return m;
    }

    /** SIOPE subclassifications of the fichas (code, name). */
    public LinkedHashMap<String, String> getClassificacaoSubfuncao() {
        LinkedHashMap<String, String> m = new LinkedHashMap<>();
        consultar("SELECT ID_SUBCLA_SIOPE, NOME FROM CONTABIL_SUBCLA_SIOPE ORDER BY ID_SUBCLA_SIOPE", parametros(),
                rs -> m.put(rs.getString(1).trim(), rs.getString(2)));
        return m;
    }

    /** Whether the subclassification applies to the subfunction (or to any). */
    public boolean verificarClassificacao(String idSubfuncao, String subclassificacao) {
        boolean[] v = new boolean[1];
        // A subclassification with no subfunction applies to every subfunction.
        consultar("SELECT 1 FROM CONTABIL_SUBCLA_SIOPE WHERE ID_SUBCLA_SIOPE = ? AND (ID_SUBFUNCAO_SIOPE IS NULL OR ID_SUBFUNCAO_SIOPE = ?)",
                parametros(subclassificacao, idSubfuncao), rs -> v[0] = true);
        return v[0];
    }

    /**
     * Spreadsheet of a subfunction and subclassification: its title (nivel 1) or its code
     * (nivel 2: the subfunction, a dot and the subclassification).
     */
    public String getCabCodPlanilha(String idSubfuncao, int nivel, String subclassificacao) {
        String sub = subclassificacao == null ? "" : subclassificacao.trim();
        if (nivel == 2) {
            // A subclassification that already starts with the subfunction is returned unchanged.
            // Otherwise "361FUN" with "01" gives "361FUN.01", and with none gives "361FUN".
            return sub.startsWith(idSubfuncao) ? sub : idSubfuncao + (sub.isEmpty() ? "" : "." + sub);
        }
        // Any nivel other than 2 gives the title. Both maps are read from the database on each
        // call. An unknown subfunction falls back to its code, and an unknown subclassification
        // adds nothing.
        String titulo = getMapa().get(idSubfuncao);
        String cla = getClassificacaoSubfuncao().get(sub);
        return (titulo == null ? idSubfuncao : titulo) + (cla == null ? "" : " - " + cla);
    }

    /** The subfunction (parte 1) or the subclassification (parte 2) of a spreadsheet code. */
    public String getSubFuncaoClassif(String codPlanilha, int parte) {
        // Splits at the first dot: "361FUN.01" gives "361FUN" and "01". Without a dot, the result
        // is the whole code and an empty subclassification. Any parte other than 1 returns the
        // subclassification.
        int i = codPlanilha.indexOf('.');
        if (parte == 1) {
            return i < 0 ? codPlanilha : codPlanilha.substring(0, i);
        }
        return i < 0 ? "" : codPlanilha.substring(i + 1);
    }

    /** SIOPE expense codes of the órgãos in the exercise (code, name). */
    public LinkedHashMap<String, String> getDespesasSiope(int exercicio, String orgao) {
        LinkedHashMap<String, String> m = new LinkedHashMap<>();
        List<Object> p = parametros(exercicio);
        consultar("SELECT S.ID_DESPESA_SIOPE, MIN(S.NOME) FROM CONTABIL_DESPESA_SIOPE S WHERE S.ID_EXERCICIO = ? AND " + orgaos("S", orgao, p)
                + " GROUP BY S.ID_DESPESA_SIOPE ORDER BY S.ID_DESPESA_SIOPE", p, rs -> m.put(rs.getString(1).trim(), rs.getString(2)));
        return m;
    }

    /** SIOPE expense codes of the exercise set, of every órgão. */
    public LinkedHashMap<String, String> getMapaDespesas() {
        LinkedHashMap<String, String> m = new LinkedHashMap<>();
        // Uses the exercise field, which is 0 until setExercicio is called. MIN(NOME) keeps one
        // name per code when several órgãos carry it.
        consultar("SELECT ID_DESPESA_SIOPE, MIN(NOME) FROM CONTABIL_DESPESA_SIOPE WHERE ID_EXERCICIO = ? GROUP BY ID_DESPESA_SIOPE"
                + " ORDER BY ID_DESPESA_SIOPE", parametros(exercicio), rs -> m.put(rs.getString(1).trim(), rs.getString(2)));
        return m;
    }

    /** SIOPE revenue codes of the órgãos in the exercise, added to the map (code, name). */
    public LinkedHashMap<String, String> preencherMapReceita(LinkedHashMap<String, String> mapa, int exercicio, String orgao) {
        // Rows are added to the given map, replacing the names of codes already in it. A null map
        // starts a new one.
        LinkedHashMap<String, String> m = mapa == null ? new LinkedHashMap<>() : mapa;
        List<Object> p = parametros(exercicio);
        consultar("SELECT S.ID_RECEITA_SIOPE, MIN(S.NOME) FROM CONTABIL_RECEITA_SIOPE S WHERE S.ID_EXERCICIO = ? AND " + orgaos("S", orgao, p)
                + " GROUP BY S.ID_RECEITA_SIOPE ORDER BY S.ID_RECEITA_SIOPE", p, rs -> m.put(rs.getString(1).trim(), rs.getString(2)));
        return m;
    }

    /** SIOPE expense codes whose budget is computed from the fichas (CALCULAR_ORCADA). */
    public List<String> despesasCheckOrcada(int exercicio, String orgao) {
        List<String> l = new ArrayList<>();
        List<Object> p = parametros(exercicio);
        consultar("SELECT DISTINCT S.ID_DESPESA_SIOPE FROM CONTABIL_DESPESA_SIOPE S WHERE S.ID_EXERCICIO = ? AND " + orgaos("S", orgao, p)
                + " AND S.CALCULAR_ORCADA = 'S'", p, rs -> l.add(rs.getString(1).trim()));
        return l;
    }

    public boolean calcularOrcada(String codigo, int exercicio, String orgao) {
        // Runs the query on every call.
        return despesasCheckOrcada(exercicio, orgao).contains(codigo);
    }

    /** Significant length of a SIOPE expense code: without its trailing pairs of zeros. */
    public int getLengthDespesa(String codigo) {
        int n = codigo.length();
        // Zeros are removed in pairs from the end while more than 2 characters remain: "12010000"
        // gives 4, "1000" gives 2, and "105" stays 3.
        while (n > 2 && codigo.startsWith("00", n - 2)) {
            n -= 2;
        }
        return n;
    }

    /** Expense elements (quoted list) whose breakdowns carry a SIOPE code starting with the code. */
    public String getDespesas(String codigo) {
        // Returns the parents (ID_PARENTE) of the matching breakdowns, filtered by the exercise
        // set with setExercicio rather than by a parameter. The result is an empty string when
        // nothing matches.
        StringBuilder sb = new StringBuilder();
        consultar("SELECT DISTINCT P.ID_DESPESA FROM CONTABIL_DESPESA D INNER JOIN CONTABIL_DESPESA P ON P.ID_REGDESPESA = D.ID_PARENTE\n"
                + "WHERE D.ID_DESPESA_SIOPE STARTING WITH ? AND D.ID_EXERCICIO = ?", parametros(codigo, exercicio),
                rs -> sb.append(sb.length() == 0 ? "" : ", ").append(quotar(rs.getString(1).trim())));
        return sb.toString();
    }

    /** Fichas (list) of the expenses parentes that meet the condition. */
    public String getFichas(String orgao, int exercicio, String cond, String parentes) {
        StringBuilder sb = new StringBuilder();
        List<Object> p = parametros(exercicio);
        // parentes and cond are written into the SQL text as given, after the órgão placeholders.
        consultar("SELECT DISTINCT FD.ID_FICHA FROM CONTABIL_FICHA_DESPESA FD WHERE FD.ID_EXERCICIO = ? AND " + orgaos("FD", orgao, p)
                + " AND FD.ID_REGDESPESA IN (" + parentes + ")" + cond + " ORDER BY 1", p,
                rs -> sb.append(sb.length() == 0 ? "" : ", ").append(rs.getInt(1)));
        return sb.toString();
    }

    /** FUNDEB applications (3 digits) of teachers' pay (magistério). */
    public String getAplicacaoFundebMagisterio() {
        return "'261', '271', '272'";
    }

    /** FUNDEB applications (3 digits) of the other spending. */
    public String getAplicacaoFundebOutros() {
        return "'262', '263', '273', '274'";
    }

    /** Condition on the fichas (FD) of the applications that meet the condition. */
    public String getFichasFundebMagisterio(String aplicacoes, String orgao, int exercicio, String cond) {
        List<Object> p = parametros(exercicio);
        StringBuilder sb = new StringBuilder();
        consultar("SELECT DISTINCT FD.ID_FICHA FROM CONTABIL_FICHA_DESPESA FD WHERE FD.ID_EXERCICIO = ? AND " + orgaos("FD", orgao, p)
                + aplicacoes(aplicacoes) + cond, p, rs -> sb.append(sb.length() == 0 ? "" : ", ").append(rs.getInt(1)));
        // The text starts with a newline and AND so it can be appended to a condition, as the
        // ByFicha methods do. With no fichas, -1 keeps the IN list non-empty.
        return "\nAND FD.ID_FICHA IN (" + (sb.length() == 0 ? "-1" : sb) + ")";
    }

    public String getFichasFundebOutros(String aplicacoes, String orgao, int exercicio, String cond) {
        // Runs the same query as the magistério variant. The application list passed in decides
        // which fichas are taken.
        return getFichasFundebMagisterio(aplicacoes, orgao, exercicio, cond);
    }

    // ------------------------------------------------------------------------------------------
    // Amounts

    /** Budget of the fichas of the expenses (quoted list) meeting the condition. */
    public double getPrevisaoDespesas(String cond, int exercicio, String despesas, String orgao) {
        return getPrevisao(cond, exercicio, despesas, orgao, null);
    }

    /** Budget of the fichas of the expense code (or quoted list) meeting the condition. */
    public double getPrevisao(String cond, int exercicio, String despesa, String orgao) {
        return getPrevisao(cond, exercicio, despesa, orgao, null);
    }

    /** The same, on fichas of the applications listed. */
    public double getPrevisao(String cond, int exercicio, String despesa, String orgao, String aplicacoes) {
        List<Object> p = parametros(exercicio);
        String o = orgaos("FD", orgao, p);
        String d = despesas(despesa, p);
        return soma("SELECT SUM(FD.VL_ORCADA) FROM CONTABIL_FICHA_DESPESA FD INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "WHERE FD.ID_EXERCICIO = ? AND " + o + d + aplicacoes(aplicacoes) + " " + cond, p);
    }

    /** Credits (supplementations less annulments) in the period on those fichas. */
    public double getCredito(String cond, String despesa, String orgao, int exercicio, boolean periodo, int bim, String inicio, String fim) {
        return getCredito(cond, despesa, orgao, exercicio, periodo, bim, inicio, fim, null);
    }

    public double getCredito(String cond, String despesa, String orgao, int exercicio, boolean periodo, int bim, String inicio, String fim,
            String aplicacoes) {
        List<Object> p = parametros(exercicio);
        // o, d and per are built before the SQL text because each one appends to p. Their order
        // must match the order of their placeholders in the statement.
        String o = orgaos("FD", orgao, p);
        String d = despesas(despesa, p);
        String per = periodo("CC.DATA", periodo, bim, inicio, fim, p);
        return soma("SELECT SUM(CC.VALOR) FROM CONTABIL_CREDITO CC\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = CC.ID_FICHA AND FD.ID_ORGAO = CC.ID_ORGAO AND FD.ID_EXERCICIO = CC.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "WHERE FD.ID_EXERCICIO = ? AND " + o + d + per + aplicacoes(aplicacoes) + " " + cond, p);
    }

    /** Budget commitments (EMO, EOA) in the period whose fichas and breakdowns meet the condition. */
    public double getEmpenhadaByDesdobramento(String cond, String orgao, int exercicio, boolean periodo, int bim, String inicio, String fim) {
        List<Object> p = parametros(exercicio);
        String o = orgaos("E", orgao, p);
        // Through EMPENHO, D here is the breakdown of the commitment (E.ID_SUBELEMENTO). In
        // getPrevisao and getCredito, D is the expense of the ficha, so the same cond can select
        // different rows. Only EMO and EOA count here, while liquidations and payments also take
        // SEO and SOA.
        return soma("SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n" + EMPENHO + "WHERE E.ID_EXERCICIO = ? AND " + o + " AND E.TIPO_DESPESA IN ('EMO', 'EOA')"
                + periodo("E.DATA", periodo, bim, inicio, fim, p) + " " + cond, p);
    }

    /** Liquidations in the period of those commitments and sub-commitments. */
    public double getLiquidadaByDesdobramento(String cond, String orgao, int exercicio, boolean periodo, int bim, String inicio, String fim) {
        List<Object> p = parametros(exercicio);
        String o = orgaos("E", orgao, p);
        return soma("SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" + EMPENHO
                + "WHERE E.ID_EXERCICIO = ? AND " + o + " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + periodo("L.DATA", periodo, bim, inicio, fim, p) + " " + cond, p);
    }

    /**
     * Payments in the period of those commitments; when idRegPlano is given, the movement of that
     * ledger account (credits less debits) up to the end of the period instead.
     */
    public double getPagamentoByDesdobramento(String cond, String orgao, int exercicio, boolean periodo, int bim, String inicio, String fim,
            int idRegPlano) {
        if (idRegPlano > 0) {
            double v = 0;
            // Each side runs its own query with its own p. Credits are added and debits
            // subtracted, so 1000 credited and 250 debited give 750. The date filter is the same
            // as for the other amounts.
            for (String lado : new String[]{"ID_CREDORA", "ID_DEVEDORA"}) {
                List<Object> p = parametros(exercicio);
                String o = orgaos("DI", orgao, p);
                p.add(idRegPlano);
                double s = soma("SELECT SUM(DI.VALOR) FROM CONTABIL_DIARIO DI INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = DI.ID_REGEMPENHO\n" + EMPENHO
                        + "WHERE DI.ID_EXERCICIO = ? AND " + o + " AND DI." + lado + " = ? AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                        + periodo("DI.DATA", periodo, bim, inicio, fim, p) + " " + cond, p);
                v += lado.equals("ID_CREDORA") ? s : -s;
            }
            return v;
        }
        List<Object> p = parametros(exercicio);
        String o = orgaos("E", orgao, p);
        return soma("SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" + EMPENHO
                + "WHERE E.ID_EXERCICIO = ? AND " + o + " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + periodo("P.DATA", periodo, bim, inicio, fim, p) + " " + cond, p);
    }

    /** The same amounts restricted to the fichas of a condition from getFichasFundeb*. */
    public double getEmpenhadaByFicha(String cond, String orgao, int exercicio, boolean periodo, int bim, String inicio, String fim, String fichas) {
        // fichas is appended right after cond, so it must start with its own AND, as the
        // getFichasFundeb results do.
        return getEmpenhadaByDesdobramento(cond + fichas, orgao, exercicio, periodo, bim, inicio, fim);
    }

    public double getLiquidadaByFicha(String cond, String orgao, int exercicio, boolean periodo, int bim, String inicio, String fim, String fichas) {
        return getLiquidadaByDesdobramento(cond + fichas, orgao, exercicio, periodo, bim, inicio, fim);
    }

    public double getPagamentoByFicha(String cond, String orgao, int exercicio, boolean periodo, int bim, String inicio, String fim, String fichas,
            int idRegPlano) {
        return getPagamentoByDesdobramento(cond + fichas, orgao, exercicio, periodo, bim, inicio, fim, idRegPlano);
    }

    // ------------------------------------------------------------------------------------------
    // Revenue of a SIOPE revenue code (the revenues whose ID_RECEITA_SIOPE is the code)

    private static final String FICHAS_RECEITA = "FROM CONTABIL_FICHA_RECEITA FR INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA\n"
            + "WHERE R.ID_RECEITA_SIOPE = ? AND FR.ID_EXERCICIO = ? AND COALESCE(FR.REDUTOR_FUNDEB, 'N') <> 'S' AND ";

    /** Estimate of the code's revenue fichas in the exercise. */
    public static double getPrevisaoSiope(Acesso acesso, String idReceitaSiope, int exercicio, String orgao) {
        // FICHAS_RECEITA ends with AND and binds the code, then the exercise, so these two must
        // come first in p, before the órgãos. Fichas with REDUTOR_FUNDEB 'S' are left out, and a
        // null flag counts as 'N'.
        List<Object> p = parametros(idReceitaSiope, exercicio);
        return soma(acesso, "SELECT SUM(FR.VL_ORCADA) " + FICHAS_RECEITA + orgaos("FR", orgao, p), p);
    }

    /** Estimate of the exercise in force (to which the revenue excess is added). */
    public static double getOrcadaReceitaSiope(Acesso acesso, String idReceitaSiope, int exercicio, String orgao) {
        // Returns only the estimate; the excess is not added here.
        return getPrevisaoSiope(acesso, idReceitaSiope, exercicio, orgao);
    }

    /** Revenue-excess credits on the code's fichas: months up to bim when not periodo, else between the dates. */
    public static double getExcessoSiope(Acesso acesso, String idReceitaSiope, int exercicio, String orgao, java.util.Date inicio,
            java.util.Date fim, boolean periodo, int bim) {
        // Unlike getReceitaSiope, this method takes the dates before periodo and bim.
        List<Object> p = parametros(idReceitaSiope, exercicio);
        String o = orgaos("FR", orgao, p);
        return soma(acesso, "SELECT SUM(CE.VALOR) FROM CONTABIL_EXCESSO CE INNER JOIN CONTABIL_FICHA_RECEITA FR ON FR.ID_FICHA = CE.ID_FICHA"
                + " AND FR.ID_EXERCICIO = CE.ID_EXERCICIO AND FR.ID_ORGAO = CE.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA\n"
                + "WHERE R.ID_RECEITA_SIOPE = ? AND FR.ID_EXERCICIO = ? AND COALESCE(FR.REDUTOR_FUNDEB, 'N') <> 'S' AND " + o
                + periodo("CE.DATA", periodo, bim, inicio, fim, p), p);
    }

    /** Revenue collected (REO, ROA) on the code's fichas: between the dates when periodo, else in the months up to bim. */
    public static double getReceitaSiope(Acesso acesso, String idReceitaSiope, boolean periodo, int bim, java.util.Date inicio,
            java.util.Date fim, int exercicio, String orgao) {
        List<Object> p = parametros(idReceitaSiope, exercicio);
        String o = orgaos("FR", orgao, p);
        return soma(acesso, "SELECT SUM(LR.VALOR) FROM CONTABIL_LANCTO_RECEITA LR INNER JOIN CONTABIL_FICHA_RECEITA FR ON FR.ID_FICHA = LR.ID_FICHA"
                + " AND FR.ID_EXERCICIO = LR.ID_EXERCICIO AND FR.ID_ORGAO = LR.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA\n"
                + "WHERE R.ID_RECEITA_SIOPE = ? AND FR.ID_EXERCICIO = ? AND COALESCE(FR.REDUTOR_FUNDEB, 'N') <> 'S' AND " + o
                + " AND LR.TIPO IN ('REO', 'ROA')" + periodo("LR.DATA", periodo, bim, inicio, fim, p), p);
    }
}
