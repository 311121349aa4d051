package relatorio.contapublica;

import componente.Acesso;

import contabil.Global;

import javax.swing.JDialog;

import relatorio.balanco.RptDemonstracaoDespesa;

/** Contas públicas: Anexo 11 (despesa autorizada e realizada) of the chosen órgãos, exported to a PDF (opcao 1) or HTML file. */
public class RptCPAnexo11 extends RptDemonstracaoDespesa {

    /**
     * Expense grouped by UNIDADE and ELEMENTO. arquivo and opcao are set after super(), so the
     * parent constructor never sees them; only later steps do.
     */
    public RptCPAnexo11(JDialog dlg, Acesso acesso, Object arquivo, int opcao, String condicao, String orgaos) {
        super(acesso, false, "ANEXO 11 - COMPARATIVO DA DESPESA AUTORIZADA COM A REALIZADA", UNIDADE, ELEMENTO, condicao, Global.exercicio, null, null);
        this.arquivo = arquivo;
        this.opcao = opcao;
        parametros.put("nome_orgao", orgaos);
    }
}
