package relatorio.rondonia;

import componente.Acesso;

import contabil.Global;

import java.awt.Component;
import java.util.GregorianCalendar;

import relatorio.balanco.RptAnexoX;

/** Comparativo da receita orçada com a arrecadada until the end of the month (1 to 12) for the chosen órgãos. */
public class RptComparativoReceita extends RptAnexoX {

    public RptComparativoReceita(Component dlg, Acesso acesso, String condicao, boolean visualizar, int mes) {
        // Day 0 of the following month is month-end: mes 12 gives 31 December, and mes 2 gives 28
        // or 29 February.
        super(acesso, visualizar, "COMPARATIVO DA RECEITA ORÇADA COM A ARRECADADA", condicao, Global.exercicio,
                new GregorianCalendar(Global.exercicio, 0, 1).getTime(), new GregorianCalendar(Global.exercicio, mes, 0).getTime());
    }
}
