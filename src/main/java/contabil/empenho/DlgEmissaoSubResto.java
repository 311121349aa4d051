package contabil.empenho;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import relatorio.RptEmissaoSubEmpenho;
import relatorio.RptListaSubResto;

/**
 * Emission (relatorio 1) or listing (relatorio 2) of the sub-empenhos of restos a pagar (SER) of
 * the organ, with the same data as the budget sub-empenhos, their empenho being the EMR one.
 */
public class DlgEmissaoSubResto extends DlgEmissaoSubFiltro {

    private final int relatorio;
    private String dataEntrada = "";

    public DlgEmissaoSubResto(Acesso acesso, int relatorio) {
        super(acesso, relatorio == 1 ? "EMISSÃO DE SUB-EMPENHO DE RESTOS A PAGAR" : "LISTAGEM DE SUB-EMPENHOS DE RESTOS A PAGAR", true);
        this.relatorio = relatorio;
        finalizar();
    }

    /** Chooses the sub-empenhos of one day (an SQL date, as Util.parseSqlDate gives it). */
    public void setDataEntrada(String dataEntrada) {
        this.dataEntrada = dataEntrada;
        // The quotes of the SQL literal are removed before converting it back. A date that does
        // not convert leaves the choice on screen as it was.
        String br = Util.parseSqlToBrDate(dataEntrada.replace("'", ""));
        if (Util.isBrDate(br)) {
            txtData1.setText(br);
            txtData2.setText(br);
            rdFiltro[2].setSelected(true);
        }
    }

    public String getDataEntrada() {
        return dataEntrada;
    }

    @Override
    protected boolean visualizar(boolean ver) {
        String and = filtro();
        if (and == null) {
            return false;
        }
        // Reuses the budget sub-empenho query with its link moved from the EMO empenho to the EMR
        // one. The replaced text must appear exactly like this in that query.
        String sql = DlgEmissaoSubOrcamentario.sql_emissaosubempenho.replace("EMO.TIPO_DESPESA = 'EMO'", "EMO.TIPO_DESPESA = 'EMR'")
                + "WHERE E.TIPO_DESPESA = 'SER' AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND E.ID_EXERCICIO < " + Global.exercicio + "\n" + and;
        if (relatorio == 1) {
            new RptEmissaoSubEmpenho(this, acesso, ver, sql).exibirRelatorio();
        } else {
            new RptListaSubResto(acesso, ver, sql, this).exibirRelatorio();
        }
        return true;
    }
}
