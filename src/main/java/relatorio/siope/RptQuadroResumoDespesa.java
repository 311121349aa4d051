package relatorio.siope;

import componente.Acesso;

import contabil.Global;

import java.awt.Dialog;
import java.util.GregorianCalendar;

import relatorio.balanco.RptDemonstracaoDespesa;

/**
 * Quadro resumo da despesa (SIOPE) of the órgãos (a quoted list of ids), by subfunção and
 * elemento, from January to the end of the bimester (bim2, "02" to "12"), showing the chosen
 * value: atualizada (dotação atualizada), empenhada, liquidada, paga or orçada.
 */
public class RptQuadroResumoDespesa extends RptDemonstracaoDespesa {

    public RptQuadroResumoDespesa(Dialog dlg, Acesso acesso, String orgao, Boolean visualizar, String bim1, String bim2, boolean periodo, int bim,
            boolean atualizada, boolean empenhada, boolean liquidada, boolean paga, boolean orcada) {
        super(acesso, visualizar, "QUADRO RESUMO DA DESPESA", SUBFUNCAO, ELEMENTO, orgao, Global.exercicio,
                new GregorianCalendar(Global.exercicio, 0, 1).getTime(), new GregorianCalendar(Global.exercicio, Integer.parseInt(bim2), 0).getTime());
        coluna = atualizada ? "AUTORIZADA" : empenhada ? "EMPENHADO" : liquidada ? "LIQUIDADO" : paga ? "PAGO" : "ORCADA";
    }
}
