package relatorio.balanco.syriria;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import relatorio.reo.RptREO_AnexoI;

/** RREO Anexo I (balanço orçamentário) of the SYRIRIA menu: the REO statement of the órgão in use for months bim1 to bim2. */
public class RptSyririaAnexoI extends RptREO_AnexoI {

    public RptSyririaAnexoI(Acesso acesso, boolean visualizar, int bim1, int bim2, String bimestre, String meses) {
        // The órgão in use, quoted, forms a one-item list.
        this(acesso, visualizar, bim1, bim2, bimestre, Util.quotarStr(Global.Orgao.id), false);
    }

    protected RptSyririaAnexoI(Acesso acesso, boolean visualizar, int bim1, int bim2, String bimestre, String orgaos, boolean consolidado) {
        // bim2 / 2 is the bimestre that ends at month bim2; months 1 to 4 give bimestre 2.
        super(null, acesso, visualizar, bim2 / 2, bim1, bim2, bimestre, orgaos, 0, Global.Orgao.id);
    }
}
