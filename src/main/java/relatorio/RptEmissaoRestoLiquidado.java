package relatorio;

import componente.Acesso;
import componente.EddyDataSource;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;

/**
 * Nota de empenho de restos a pagar liquidado integralmente. getListaEmpenho gives the
 * ID_REGEMPENHO of the rows, which DlgEmissaoResto then marks as printed.
 */
public class RptEmissaoRestoLiquidado extends RptEmissaoResto {

    public RptEmissaoRestoLiquidado(Acesso acesso, boolean visualizar, String sql, Dialog dlg) {
        super(acesso, visualizar, sql, "EMPENHO DE RESTOS A PAGAR LIQUIDADO");
    }

    public List<Integer> getListaEmpenho() {
        List<Integer> lista = new ArrayList<Integer>();
        // Runs sql a second time, apart from the report. The list matches the printed rows only if
        // the data has not changed in between.
        EddyDataSource.Query qry = acesso.newQuery(sql);
        while (qry.next()) {
            // A commitment spread over several rows is listed once, in first-seen order.
            if (!lista.contains(qry.getInt("ID_REGEMPENHO"))) {
                lista.add(qry.getInt("ID_REGEMPENHO"));
            }
        }
        return lista;
    }
}
