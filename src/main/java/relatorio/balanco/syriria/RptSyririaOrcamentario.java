package relatorio.balanco.syriria;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import relatorio.balancete.mcasp.RptBalancoOrcamentarioMCASP;

/**
 * Balanço orçamentário (Anexo 12) of the SYRIRIA statements before 2018: the MCASP statement of the
 * year, for the órgão in use (isolado) or for the órgãos of the consolidation.
 */
public class RptSyririaOrcamentario extends RptBalancoOrcamentarioMCASP {

    public RptSyririaOrcamentario(Acesso acesso, Boolean visualizar, Boolean isolado) {
        // isolado chooses between the órgão in use and the consolidation list.
        super(acesso, visualizar, 13, orgaos(acesso, isolado), "A12_MCASP", Global.exercicio);
    }

    /** The quoted ids: the órgão in use, or every órgão but '080000' (as the consolidated SYRIRIA statements take them). */
    static String orgaos(Acesso acesso, boolean isolado) {
        if (isolado) {
            return Util.quotarStr(Global.Orgao.id);
        }
        String lista = "";
        // Ordering by id keeps the list the same from run to run.
        EddyDataSource.Query qry = acesso.newQuery("SELECT ID_ORGAO FROM CONTABIL_ORGAO WHERE ID_ORGAO <> '080000' ORDER BY ID_ORGAO");
        while (qry.next()) {
            // Commas go only between ids. With no rows, the list is empty.
            lista += (lista.isEmpty() ? "" : ",") + Util.quotarStr(qry.getString(1));
        }
        return lista;
    }
}
