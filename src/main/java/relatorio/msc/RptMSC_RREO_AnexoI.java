package relatorio.msc;

import componente.Acesso;

import java.awt.Component;
import java.awt.Dialog;
import java.util.Arrays;

import relatorio.reo.RptREO_AnexoI_2018;

/** RREO Anexo I (balanço orçamentário) of the MSC menu: the REO statement of the chosen órgãos (quoted list) for the year. */
public class RptMSC_RREO_AnexoI extends RptREO_AnexoI_2018 {

    public RptMSC_RREO_AnexoI(Component parent, Acesso acesso, Boolean visualizar, int bim, int bim1, int bim2, String bimestre, String condicao,
            int tipo, Dialog dlg, boolean isolado, int exercicio) {
        super(parent, acesso, visualizar, bim, bim1, bim2, bimestre, condicao, Arrays.asList(condicao.trim().split("\\s*,\\s*")), tipo, exercicio, false, dlg);
    }
}
