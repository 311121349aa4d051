/*
 * Lists each purchase of the exercise and month that is not excluded, with its supplier and item
 * total. Year and month are bound as parameters, while the órgão ids are spliced into the IN
 * clause.
 */
package relatorio.contapublica;

import componente.Acesso;

import contabil.Global;

import javax.swing.JDialog;

import relatorio.RptConsulta;

/** Contas públicas: the purchases (COMPRA, valued by their items) of the chosen órgãos in a month, exported to a PDF (opcao 1) or HTML file. */
public class RptCPCompra extends RptConsulta {

    public RptCPCompra(JDialog dlg, Acesso acesso, Object arquivo, int opcao, int mes, String nomeMes, String condicao, String orgaos) {
        // VALOR is a correlated sum over the purchase's items and is 0 when there are none. The
        // LEFT JOIN keeps purchases with no matching supplier, leaving FORNECEDOR null. A null
        // EXCLUIDA counts as not excluded.
        super(acesso, false, "SELECT C.ID_COMPRA, C.DATA, F.NOME AS FORNECEDOR, C.ID_PROCESSO AS PROCESSO, C.ID_LICITACAO AS LICITACAO,\n"
                + "(SELECT COALESCE(SUM(I.VALOR), 0) FROM COMPRA_ITEM I WHERE I.ID_COMPRA = C.ID_COMPRA AND I.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + "  AND I.ID_ORGAO = C.ID_ORGAO) AS VALOR\n"
                + "FROM COMPRA C\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = C.ID_FORNECEDOR AND F.ID_ORGAO = C.ID_ORGAO\n"
                + "WHERE C.ID_EXERCICIO = ? AND C.ID_ORGAO IN (" + condicao + ") AND EXTRACT(MONTH FROM C.DATA) = ? AND COALESCE(C.EXCLUIDA, 'N') <> 'S'\n"
                + "ORDER BY C.DATA, C.ID_COMPRA", "CPcompra", "COMPRAS", "REFERÊNCIA: " + nomeMes + "/" + Global.exercicio);
        // The order must match the two placeholders: exercise first, then month.
        valores = new Object[]{Global.exercicio, mes};
        this.arquivo = arquivo;
        this.opcao = opcao;
        // The layout gets the names in orgaos, while condicao carries only the quoted ids.
        parametros.put("nome_orgao", orgaos);
    }
}
