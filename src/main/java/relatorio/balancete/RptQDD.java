package relatorio.balancete;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import java.util.Date;
import java.util.GregorianCalendar;

import relatorio.balanco.RptDemonstracaoDespesa;

/**
 * Quadro de detalhamento da despesa: each ficha's funcional programática and elemento by unidade,
 * for one unidade (or all when unidade is empty), in a trimester, a quadrimester or between two
 * dates. tipo_valor 1 shows only the empenhado, 2 the liquidado, 3 the pago, 4 all.
 */
public class RptQDD extends RptDemonstracaoDespesa {

    public RptQDD(Acesso acesso, String unidade, int tipo_valor, int trimestre, int quadrimestre) {
        // A day of 0 rolls back to the last day of the month before. Trimestre 2 gives April 1 to
        // June 30. With trimestre 0, quadrimestre 3 gives September 1 to December 31.
        this(acesso, unidade, tipo_valor, new GregorianCalendar(Global.exercicio, trimestre > 0 ? trimestre * 3 - 3 : quadrimestre * 4 - 4, 1).getTime(),
                new GregorianCalendar(Global.exercicio, trimestre > 0 ? trimestre * 3 : quadrimestre * 4, 0).getTime());
    }

    public RptQDD(Acesso acesso, String unidade, int tipo_valor, String data1, String data2) {
        this(acesso, unidade, tipo_valor, Util.extrairDate(data1), Util.extrairDate(data2));
    }

    private RptQDD(Acesso acesso, String unidade, int tipo_valor, Date inicio, Date fim) {
        // The unidade filter and its value are added only when unidade is not empty. Otherwise
        // every unidade is listed.
        super(acesso, true, "QUADRO DE DETALHAMENTO DA DESPESA", UNIDADE, "F.ID_FUNCAO || '.' || SF.ID_FUNCAO || '.' || FH.ID_PROGRAMA || '.' || FH.ID_PROJETO"
                + " || ' ' || " + ELEMENTO, null, Global.exercicio, inicio, fim,
                unidade.isEmpty() ? "" : " AND FH.ID_UNIDADE = ?", unidade.isEmpty() ? new Object[0] : new Object[]{unidade});
        // A tipo_valor outside 1 to 3 leaves coluna null, so every value column is shown.
        coluna = tipo_valor == 1 ? "EMPENHADO" : tipo_valor == 2 ? "LIQUIDADO" : tipo_valor == 3 ? "PAGO" : null;
    }
}
