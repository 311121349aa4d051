/*
 * Builds an inclusive SQL filter on EM.DATA from the two dates of the inherited date dialog and
 * opens RptAnexoIIDespesa with it, passing true from visualizar and false from imprimir. Unlike
 * DlgImprimirAnexoII, the report receives only the filter and not the raw dates.
 */
package contabil;

import componente.Acesso;
import componente.ModeloImprimirData;
import componente.Util;

import relatorio.RptAnexoIIDespesa;

public class DlgImprimirAnexoIIDespesa extends ModeloImprimirData {

    private Acesso acesso;
    private int id_exercicio;
    private int relatorio;
    private String id_orgao, usuario, rodape;
    private boolean admin;
    private String id_unidade;

    public DlgImprimirAnexoIIDespesa(Acesso acesso, String id_orgao, int id_exercicio, String usuario, String ropdape, boolean admin, String id_unidade) {
        super(id_exercicio);
        this.acesso = acesso;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.relatorio = relatorio;
        this.usuario = usuario;
        this.rodape = rodape;
        this.admin = admin;
        this.id_unidade = id_unidade;
    }

    @Override
    protected void visualizar() {
        // BETWEEN includes both ends, so entries dated on either boundary day are kept. The
        // leading AND means this fragment must follow another condition.
        String where = " AND EM.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(getData1())) + " AND " + Util.quotarStr(Util.brToJavaDate(getData2())) + "\n";
        RptAnexoIIDespesa rpt = new RptAnexoIIDespesa(acesso, Global.Orgao.id, true, where);
        rpt.exibirRelatorio();
    }

    @Override
    protected void imprimir() {
        String where = " AND EM.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(getData1())) + " AND " + Util.quotarStr(Util.brToJavaDate(getData2())) + "\n";
        RptAnexoIIDespesa rpt = new RptAnexoIIDespesa(acesso, Global.Orgao.id, false, where);
        rpt.exibirRelatorio();
    }

}
