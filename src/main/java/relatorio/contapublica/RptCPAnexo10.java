package relatorio.contapublica;

import componente.Acesso;

import contabil.Global;

import javax.swing.JDialog;

import relatorio.balanco.RptAnexoX;

/** Contas públicas: Anexo 10 (receita orçada e arrecadada) of the chosen órgãos, exported to a PDF (opcao 1) or HTML file. */
public class RptCPAnexo10 extends RptAnexoX {

    /**
     * The header's órgão names go in parametros. arquivo and opcao are set after super(), so the
     * parent constructor never sees them.
     */
    public RptCPAnexo10(JDialog dlg, Acesso acesso, Object arquivo, int opcao, String condicao, String orgaos) {
        super(acesso, false, "ANEXO 10 - COMPARATIVO DA RECEITA ORÇADA COM A ARRECADADA", condicao, Global.exercicio, null, null);
        this.arquivo = arquivo;
        this.opcao = opcao;
        parametros.put("nome_orgao", orgaos);
    }
}
