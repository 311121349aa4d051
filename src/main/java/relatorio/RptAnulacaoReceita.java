package relatorio;

import componente.Acesso;

import contabil.Global;

/**
 * Nota de anulação de receita: the annulment entry ID_LANCTO (TIPO 'ROA') of the órgão and
 * exercise, with its receita, account and the entry it annuls; anulacao false gives the
 * collection entry (TIPO 'REO') of that id instead.
 */
public class RptAnulacaoReceita extends RptConsulta {

    public RptAnulacaoReceita(Acesso acesso, boolean anulacao, int id_lancto) {
        super(acesso, true, "SELECT L.ID_LANCTO, L.DATA, L.DOCUMENTO, R.ID_RECEITA || ' - ' || R.NOME AS RECEITA, L.ID_CONTA, L.HISTORICO,\n"
                + "L.ID_LANCTO_ANULADO, L.VALOR\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "WHERE L.TIPO = ? AND L.ID_LANCTO = ? AND L.ID_ORGAO = ? AND L.ID_EXERCICIO = ?", "anulacaoreceita",
                anulacao ? "ANULAÇÃO DE RECEITA" : "LANÇAMENTO DE RECEITA", "");
        // The order follows the four ? of the WHERE: tipo, lançamento, órgão, exercise. Órgão and
        // exercise are read from Global when the report is built.
        valores = new Object[]{anulacao ? "ROA" : "REO", id_lancto, Global.Orgao.id, Global.exercicio};
    }
}
