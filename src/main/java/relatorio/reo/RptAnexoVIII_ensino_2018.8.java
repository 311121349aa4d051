package relatorio.reo;

import componente.Acesso;
import componente.Util;

import contabil.Global;
import java.util.Vector;

/**
 * 
 * Relatório para impressão do Anexo VIII (RREO) de Ensino - 2018
 * 
 */
public class RptAnexoVIII_ensino_2018 {

    /** Acesso ao banco de dados */
    private Acesso acesso;
    /** Variavel para armazenar Orgao **/
    private String orgao = "";
    /** Variavel para armazenar o exercicio ativo */
    private int exercicio;
    /** Variavel para armazenar a Data Inicial */
    private String data1;
    /** Variavel para armazenar a Data Final */
    private String data2;
    /** Variavel auxiliar para pegar o bimestre */
    private int bimestre2;
    /**
     * Variavel que determina se o filtro do empenhado será sobre o tipo EMO
     * ou sobre os empenhos EMR
     */
    private String sql_empe;
    private String sql_tipo;

    /** Saldo da conta no recurso: créditos menos débitos até o mês do bimestre */
    private double somaPlanoConta(String conta, String recurso, String orgao) {
        double total_debito;
        double total_credito;

        String sql = "select sum(d.VALOR) \n";
        sql += "from CONTABIL_DIARIO d \n";
        sql += "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n";
        sql += "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n";
        sql += "where d.ID_EXERCICIO = " + this.exercicio + "\n";
        // Months up to bimestre2 are summed, so the balance is cumulative from January to the last
        // month of the period, not just the two months of the bimester.
        sql += "and d.MES <= " + this.bimestre2 + "\n";
        sql += "and pc.ID_PLANO in (" + conta + ")\n";
        // Only four characters of the resource, from the second position, are compared: for
        // recurso "01234567" both sides compare "1234". The recurso must have at least five
        // characters or substring(1, 5) throws.
        sql += "and substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) + "\n";
        sql += "and d.ID_ORGAO = " + orgao;
        Vector v = this.acesso.getVector(sql, true);
        total_credito = Util.extrairDouble(((Object[]) v.get(0))[0]);

        sql = "select sum(d.VALOR) \n";
        sql += "from CONTABIL_DIARIO d \n";
        sql += "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n";
        sql += "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n";
        sql += "where d.ID_EXERCICIO = " + this.exercicio + "\n";
        sql += "and d.MES <= " + this.bimestre2 + "\n";
        sql += "and pd.ID_PLANO in (" + conta + ")\n";
        sql += "and substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) + "\n";
        sql += "and d.ID_ORGAO = " + orgao;
        v = this.acesso.getVector(sql, true);
        total_debito = Util.extrairDouble(((Object[]) v.get(0))[0]);

        // Credits minus debits: for conta credited 1000 and debited 300 the result is 700. A sum
        // over no rows is read through Util.extrairDouble, and either side may be zero.
        return total_credito - total_debito;
    }

    /**
     * Same balance as somaPlanoConta, narrowed by joins to the expense ficha, function,
     * subfunction and expense element. The where argument is appended verbatim after the orgao
     * filter, so it must begin with " and" or a newline plus "and"; it may reference aliases fh,
     * su, fu, de, and cr only when combo_siope is true.
     */
    private double somaPlanoContaEspecifica(
            String conta,
            String recurso,
            String orgao,
            String where,
            boolean combo_siope) {
        double total_debito;
        double total_credito;

        String join_combo = "";

        // The cr alias exists only when combo_siope is set; a where clause that uses cr without
        // this flag produces invalid SQL.
        if(combo_siope){
            join_combo = "\nleft join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
        }

        String sql = "select sum(d.VALOR) \n";
        sql += "from CONTABIL_DIARIO d \n";
        sql += "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n";
        sql += "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n";
        sql += "left join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA \n";
        // The ficha is matched by orgao and by ID_EXERCICIO_FICHA, not by the entry's own
        // exercise, so a diary entry points at the ficha of the year that created it.
        sql += "and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " + join_combo + "\n";
        sql += "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n";
        sql += "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n";
        sql += "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n";
        sql += "where d.ID_EXERCICIO = " + this.exercicio + "\n";
        sql += "and d.MES <= " + this.bimestre2 + "\n";
        sql += "and pc.ID_PLANO in (" + conta + ")\n";
        sql += "and substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) + "\n";
        sql += "and d.ID_ORGAO = " + orgao;
        sql += where;
        System.out.println("SQL Credito:\n" + sql);
        Vector v = this.acesso.getVector(sql, true);
        total_credito = Util.extrairDouble(((Object[]) v.get(0))[0]);

        sql = "select sum(d.VALOR) \n";
        sql += "from CONTABIL_DIARIO d \n";
        sql += "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n";
        sql += "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n";
        sql += "left join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA \n";
        sql += "and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " + join_combo + "\n";
        sql += "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n";
        sql += "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n";
        sql += "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n";
        sql += "where d.ID_EXERCICIO = " + this.exercicio + "\n";
        sql += "and d.MES <= " + this.bimestre2 + "\n";
        sql += "and pd.ID_PLANO in (" + conta + ")\n";
        sql += "and substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) + "\n";
        sql += "and d.ID_ORGAO = " + orgao;
        sql += where;
        System.out.println("SQL Débito :\n" + sql);
        v = this.acesso.getVector(sql, true);
        total_debito = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total_credito - total_debito;
    }

    /**
     * Debits only, restricted to month 13, which is kept apart from the regular months 1 to 12;
     * the regular sums in somaPlanoConta use MES <= bimestre2 and so never include it.
     */
    private double somaPlanoContaMes13(String conta, String recurso, String orgao) {
        double total_debito;

        String sql = "select sum(d.VALOR) \n";
        sql += "from CONTABIL_DIARIO d \n";
        sql += "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n";
        sql += "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n";
        sql += "where d.ID_EXERCICIO = " + this.exercicio + "\n";
        sql += "and d.MES = 13\n";
        sql += "and pd.ID_PLANO in (" + conta + ")\n";
        sql += "and substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) + "\n";
        sql += "and d.ID_ORGAO = " + orgao;

        Vector v = this.acesso.getVector(sql, true);
        total_debito = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total_debito;
    }

    /**
     * Month-13 debits with the same optional joins and verbatim where clause as
     * somaPlanoContaEspecifica.
     */
    private double somaPlanoContaMes13Especifica(
            String conta,
            String recurso,
            String orgao,
            String where,
            boolean combo_siope) {
        double total_debito;

        String join_combo = "";

        if(combo_siope){
            join_combo = "\nleft join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
        }

        String sql = "select sum(d.VALOR) \n";
        sql += "from CONTABIL_DIARIO d \n";
        sql += "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n";
        sql += "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n";
        sql += "left join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA \n";
        sql += "and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " + join_combo + "\n";
        sql += "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n";
        sql += "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n";
        sql += "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n";
        sql += "where d.ID_EXERCICIO = " + this.exercicio + "\n";
        sql += "and d.MES = 13\n";
        sql += "and pd.ID_PLANO in (" + conta + ")\n";
        sql += "and substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) + "\n";
        sql += "and d.ID_ORGAO = " + orgao;
        sql += where;

        Vector v = this.acesso.getVector(sql, true);
        total_debito = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total_debito;
    }

    /**
     * Revenue launched as REO or ROA whose revenue code starts with id_receita, where tamanho is
     * the prefix length, e.g. tamanho 4 and id_receita "1718". id_ficha is not used in the query.
     */
    private double getReceitaFNDE(String id_receita, int tamanho, String id_ficha) {
        String condicao = "";
        // The first bimester is bounded on both ends; the others take every month up to bimestre2.
        // Any value of bimestre2 other than an even month from 2 to 12 adds no month filter, and
        // the whole year is summed.
        if (this.bimestre2 == 2) {
            condicao = " and extract(month from l.DATA) between 1 AND 2";
        } else if (this.bimestre2 == 4) {
            condicao = " and extract(month from l.DATA) <= 4";
        } else if (this.bimestre2 == 6) {
            condicao = " and extract(month from l.DATA) <= 6";
        } else if (this.bimestre2 == 8) {
            condicao = " and extract(month from l.DATA) <= 8";
        } else if (this.bimestre2 == 10) {
            condicao = " and extract(month from l.DATA) <= 10";
        } else if (this.bimestre2 == 12) {
            condicao = " and extract(month from l.DATA) <= 12";
        }

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L \n";
        sql += "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA \n";
        sql += "AND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO\n";
        sql += "INNER JOIN CONTABIL_RECEITA CR ON CR.ID_REGRECEITA = FH.ID_REGRECEITA\n";
        // The orgao comes from Global.Orgao.id here, not from the orgao field, so this total can
        // differ from the ones built with this.orgao.
        sql += "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n";
        sql += "AND FH.ID_EXERCICIO = " + exercicio + "\n";
        sql += "WHERE L.TIPO IN ('REO', 'ROA')\n";
        sql += "AND SUBSTRING(CR.ID_RECEITA FROM 1 FOR " + tamanho + ") IN (" + Util.quotarStr(id_receita) + ")";
        sql += condicao;

        Vector v = this.acesso.getVector(sql, true);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total;
    }

    /**
     * As the previous overload, also requiring the ficha's aplicacao to start with id_aplicacao of
     * length tamanho_aplicacao.
     */
    private double getReceitaFNDE(String id_receita, int tamanho, String id_ficha, String id_aplicacao, int tamanho_aplicacao) {
        String condicao = "";
        if (this.bimestre2 == 2) {
            condicao = " and extract(month from l.DATA) between 1 AND 2";
        } else if (this.bimestre2 == 4) {
            condicao = " and extract(month from l.DATA) <= 4";
        } else if (this.bimestre2 == 6) {
            condicao = " and extract(month from l.DATA) <= 6";
        } else if (this.bimestre2 == 8) {
            condicao = " and extract(month from l.DATA) <= 8";
        } else if (this.bimestre2 == 10) {
            condicao = " and extract(month from l.DATA) <= 10";
        } else if (this.bimestre2 == 12) {
            condicao = " and extract(month from l.DATA) <= 12";
        }

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L \n";
        sql += "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA \n";
        sql += "AND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO\n";
        sql += "INNER JOIN CONTABIL_RECEITA CR ON CR.ID_REGRECEITA = FH.ID_REGRECEITA\n";
        sql += "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n";
        sql += "AND FH.ID_EXERCICIO = " + exercicio + "\n";
        sql += "WHERE L.TIPO IN ('REO', 'ROA')\n";
        sql += "AND SUBSTRING(CR.ID_RECEITA FROM 1 FOR " + tamanho + ") IN (" + Util.quotarStr(id_receita) + ")";
        sql += condicao + "\n";
        sql += "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR " + tamanho_aplicacao + ") IN (" + Util.quotarStr(id_aplicacao) + ")";

        Vector v = this.acesso.getVector(sql, true);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total;
    }

    /**
     * The aplicacao is compared from position inicio_aplicacao, 1-based as in SQL SUBSTRING; with
     * inicio 2 and tamanho 4 the characters 2 to 5 must equal id_aplicacao. id_dallelix is not used
     * in the query.
     */
    private double getReceitaFNDE(String id_receita, int tamanho, String id_ficha, String id_aplicacao, int tamanho_aplicacao,
            int inicio_aplicacao, String id_dallelix) {
        String condicao = "";
        if (this.bimestre2 == 2) {
            condicao = " and extract(month from l.DATA) between 1 AND 2";
        } else if (this.bimestre2 == 4) {
            condicao = " and extract(month from l.DATA) <= 4";
        } else if (this.bimestre2 == 6) {
            condicao = " and extract(month from l.DATA) <= 6";
        } else if (this.bimestre2 == 8) {
            condicao = " and extract(month from l.DATA) <= 8";
        } else if (this.bimestre2 == 10) {
            condicao = " and extract(month from l.DATA) <= 10";
        } else if (this.bimestre2 == 12) {
            condicao = " and extract(month from l.DATA) <= 12";
        }

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L \n";
        sql += "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA \n";
        sql += "AND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO\n";
        sql += "INNER JOIN CONTABIL_RECEITA CR ON CR.ID_REGRECEITA = FH.ID_REGRECEITA\n";
        sql += "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n";
        sql += "AND FH.ID_EXERCICIO = " + exercicio + "\n";
        sql += "WHERE L.TIPO IN ('REO', 'ROA')\n";
        sql += "AND SUBSTRING(CR.ID_RECEITA FROM 1 FOR " + tamanho + ") IN (" + Util.quotarStr(id_receita) + ")";
        sql += condicao + "\n";
        sql += "AND SUBSTRING(FH.ID_APLICACAO FROM " + inicio_aplicacao + " FOR " + tamanho_aplicacao + ") IN (" +
                Util.quotarStr(id_aplicacao) + ")";

        Vector v = this.acesso.getVector(sql, true);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total;
    }

    /**
     * Same filter as the overload above, but id_aplicacao_ini is wrapped in quotes directly
     * instead of going through Util.quotarStr.
     */
    private double getReceitaFNDE(String id_receita, int tamanho, String id_ficha, String id_aplicacao_ini,
            int tamanho_aplicacao, int inicio_aplicacao) {
        String condicao = "";
        if (this.bimestre2 == 2) {
            condicao = " and extract(month from l.DATA) between 1 AND 2";
        } else if (this.bimestre2 == 4) {
            condicao = " and extract(month from l.DATA) <= 4";
        } else if (this.bimestre2 == 6) {
            condicao = " and extract(month from l.DATA) <= 6";
        } else if (this.bimestre2 == 8) {
            condicao = " and extract(month from l.DATA) <= 8";
        } else if (this.bimestre2 == 10) {
            condicao = " and extract(month from l.DATA) <= 10";
        } else if (this.bimestre2 == 12) {
            condicao = " and extract(month from l.DATA) <= 12";
        }

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L \n";
        sql += "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA \n";
        sql += "AND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO\n";
        sql += "INNER JOIN CONTABIL_RECEITA CR ON CR.ID_REGRECEITA = FH.ID_REGRECEITA\n";
        sql += "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n";
        sql += "AND FH.ID_EXERCICIO = " + exercicio + "\n";
        sql += "WHERE L.TIPO IN ('REO', 'ROA')\n";
        sql += "AND SUBSTRING(CR.ID_RECEITA FROM 1 FOR " + tamanho + ") IN (" + Util.quotarStr(id_receita) + ")";
        sql += condicao + "\n";
        sql += "AND SUBSTRING(FH.ID_APLICACAO FROM " + inicio_aplicacao + " FOR " + tamanho_aplicacao + ") IN ('" +
                id_aplicacao_ini + "')";

        Vector v = this.acesso.getVector(sql, true);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total;
    }

    /**
     * Committed value of one empenho. When sql_empe is exactly the string 'EMO' with its quotes,
     * original and additional commitments dated between data1 and data2 are summed; otherwise the
     * restos commitment EMR is returned net of variations.
     */
    public double getEmpenhado(int id_empenho, int id_exercicio, String tipo_despesa) {
        String whereSql = Global.condVariacao;
        String sql = "";
        double vl_cancelado = 0;

        if (this.sql_empe.equals("'EMO'")) {
            sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO ";
            sql += "WHERE ID_EMPENHO = " + id_empenho + " ";
            sql += "AND TIPO_DESPESA IN ('EMO', 'EOA') ";
            sql += "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " ";
            sql += "AND ID_EXERCICIO = " + id_exercicio + " ";
            // data1 and data2 are concatenated as they are, so they must already hold quoted SQL
            // date literals.
            sql += "AND DATA BETWEEN " + this.data1 + " AND " + this.data2;
        } else {

            sql = "SELECT SUM(V.VALOR) \n";
            sql += "FROM CONTABIL_VARIACAO V\n";
            sql += "left join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n";
            sql += "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n";
            // Global.condVariacao supplies the variation filter and must be a complete boolean
            // expression, since it directly follows WHERE.
            sql += "WHERE " + whereSql + " ";
            sql += "AND V.ID_EMPENHO = " + id_empenho + "\n";
            sql += "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n";
            sql += "AND V.DATA <= " + this.data2 + "\n";
            sql += "AND V.ANO = " + id_exercicio;

            Vector v = this.acesso.getVector(sql, true);

            // The variation sum is negated and then subtracted below, so it ends up added: a
            // variation sum of -50 against EMR 1000 gives 1000 - 50 = 950.
            vl_cancelado = Util.extrairDouble(((Object[]) v.get(0))[0]) * -1;

            sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO ";
            sql += "WHERE ID_EMPENHO = " + id_empenho + " ";
            sql += "AND TIPO_DESPESA = 'EMR' ";
            sql += "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " ";
            sql += "AND ID_EXERCICIO = " + id_exercicio;
        }
        Vector v = this.acesso.getVector(sql, true);
        return Util.extrairDouble(((Object[]) v.get(0))[0]) - vl_cancelado;
    }

    /**
     * Liquidated value up to data2 for commitments whose type is listed in sql_tipo, which must
     * hold a quoted, comma-separated list. With anulado true only annulment liquidations are
     * counted; otherwise all are summed together.
     */
    public double getLiquidado(int id_empenho, int id_exercicio, String tipo_despesa, boolean anulado) {
        String sql_anulado = "";
        if (anulado) {
            sql_anulado = "\nAND L.ANULACAO = 'S'";
        }

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n";
        sql += "WHERE E.TIPO_DESPESA IN (" + this.sql_tipo + ") AND E.ID_EMPENHO = " + id_empenho + "\n";
        sql += "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n";
        sql += "AND E.ID_EXERCICIO = " + id_exercicio + "\n";

        sql += "AND L.DATA <= " + this.data2;
        sql += sql_anulado;

        Vector v = this.acesso.getVector(sql, true);
        return Util.extrairDouble(((Object[]) v.get(0))[0]);
    }

    /**
     * Paid value up to data2, counting only payments not marked as annulment. tipo_despesa is not
     * used; the type filter comes from sql_tipo.
     */
    public double getPago(int id_empenho, int id_exercicio, String tipo_despesa) {
        String sql_anulado = " and P.ANULACAO = 'N'";
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E\n";
        sql += "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n";
        sql += "WHERE E.TIPO_DESPESA IN (" + this.sql_tipo + ") AND E.ID_EMPENHO = " + id_empenho + " ";
        sql += "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n";
        sql += "AND E.ID_EXERCICIO = " + id_exercicio + " AND P.DATA <= " + this.data2 + sql_anulado;
        System.out.println(sql);
        Vector v = this.acesso.getVector(sql, true);
        return Util.extrairDouble(((Object[]) v.get(0))[0]);
    }

    /**
     * Budgeted expense for the orgao field and the current exercise. The condicao argument is
     * appended verbatim and may use aliases PD, FH, r, DE, S, A, su and fu. With inicial true only
     * rows of species 'I' are counted; otherwise every species is summed.
     */
    private double getPrevisaoDespesa(String condicao, boolean inicial) {
        String condicao_extra = "";

        if (inicial) {
            condicao = condicao + "\nand PD.ESPECIE = 'I'";
        }

        String sql = "select sum(PD.VALOR) from CONTABIL_PREVISAO_DESPESA PD\n";
        sql += "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = PD.ID_FICHA \n";
        sql += "and FH.ID_ORGAO = PD.ID_ORGAO and FH.ID_EXERCICIO = PD.ID_EXERCICIO \n";
        // Inner joins drop any forecast whose ficha lacks a resource, an expense with two parent
        // levels, or a subfunction with a parent function.
        sql += "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n";
        sql += "inner join CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = FH.ID_REGDESPESA\n";
        sql += "inner join CONTABIL_DESPESA S ON S .ID_REGDESPESA = DE.ID_PARENTE\n";
        sql += "inner join CONTABIL_DESPESA A ON A.ID_REGDESPESA = S.ID_PARENTE\n";
        sql += "INNER join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n";
        sql += "INNER join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n";
        sql += "where PD.ID_ORGAO = " + this.orgao + "\n";
        sql += "and PD.ID_EXERCICIO = " + this.exercicio;
        sql += condicao;

        Vector qry = this.acesso.getVector(sql, true);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
}
