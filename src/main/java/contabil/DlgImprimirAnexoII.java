/*
 * Turns the two dates from the inherited date dialog into an inclusive SQL filter on LR.DATA and
 * opens RptAnexoIIReceita with it. The two overrides build the same fragment and differ only in
 * the boolean given to the report: true from visualizar and false from imprimir.
 */
package contabil;

import componente.Acesso;
import componente.ModeloImprimirData;
import componente.Util;

import relatorio.RptAnexoIIReceita;

public class DlgImprimirAnexoII extends ModeloImprimirData {

    private Acesso acesso;
    private int id_exercicio;
    private int relatorio;
    private String id_orgao, usuario, rodape;
    private boolean admin;
    private String id_unidade;

    public DlgImprimirAnexoII(Acesso acesso, String id_orgao, int id_exercicio, String usuario, String ropdape, boolean admin, String id_unidade) {
        super(id_exercicio);
        this.acesso = acesso;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.usuario = usuario;
        this.admin = admin;
        this.id_unidade = id_unidade;
    }

    @Override
    protected void visualizar() {
        // Each date is converted with Util.brToJavaDate and then quoted. The fragment begins with
        // AND, so it only works when placed after an existing condition.
        String where = " AND LR.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(getData1())) + " AND " + Util.quotarStr(Util.brToJavaDate(getData2())) + "\n";
        RptAnexoIIReceita rpt = new RptAnexoIIReceita(acesso, Global.Orgao.id, true, where, getData1(), getData2());
        rpt.exibirRelatorio();
    }

    @Override
    protected void imprimir() {
        String where = " AND LR.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(getData1())) + " AND " + Util.quotarStr(Util.brToJavaDate(getData2())) + "\n";
        RptAnexoIIReceita rpt = new RptAnexoIIReceita(acesso, Global.Orgao.id, false, where, getData1(), getData2());
        rpt.exibirRelatorio();
    }
}
