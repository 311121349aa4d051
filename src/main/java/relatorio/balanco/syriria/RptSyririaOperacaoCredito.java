package relatorio.balanco.syriria;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import relatorio.reo.RptOperacaoCredito;

/**
 * Operações de crédito (RREO/RGF) of the SYRIRIA menu, for the órgão in use. When bim2 is 0 the
 * period comes from meses ("7,8" gives months 7 to 8). getRelatorio(bimestre) sums, over the
 * órgãos, the credit operations received as budget revenue and the ARO (extra-budget).
 */
public class RptSyririaOperacaoCredito extends RptOperacaoCredito {

    private String orgaos;
    private double totalCredito, totalAro;

    public RptSyririaOperacaoCredito(Acesso acesso, boolean visualizar, int bim1, int bim2, String bimestre, String meses) {
        this(acesso, visualizar, bim1, bim2, meses, Util.quotarStr(Global.Orgao.id), false);
    }

    protected RptSyririaOperacaoCredito(Acesso acesso, boolean visualizar, int bim1, int bim2, String meses, String orgaos, boolean consolidado) {
        // When bim2 is 0, the first and last numbers of meses become the months. "7,8" gives 7 and
        // 8, a single "3" gives 3 and 3, and bim2 / 2 is then 0.
        super(null, acesso, visualizar, bim2 / 2, bim2 == 0 ? Util.extrairInteiro(meses.split(",")[0]) : bim1,
                bim2 == 0 ? Util.extrairInteiro(meses.substring(meses.lastIndexOf(',') + 1)) : bim2, orgaos);
        this.orgaos = orgaos;
    }

    /** bimestre true takes only the months bim1 to bim2, false from January. */
    public void getRelatorio(boolean bimestre) {
        // Totals are reset so that repeated calls do not add up.
        totalCredito = 0;
        totalAro = 0;
        for (String orgao : orgaos.split(",")) {
            // Each quoted id is stripped of quotes and spaces before the per-órgão sums.
            orgao = orgao.replace("'", "").trim();
            totalCredito += getReceita1(orgao, bimestre);
            totalAro += getExtra(orgao, bimestre);
        }
    }

    public double getTotalCredito() {
        return totalCredito;
    }

    public double getTotalAro() {
        return totalAro;
    }
}
