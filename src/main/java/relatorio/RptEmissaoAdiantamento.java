package relatorio;

import componente.Acesso;

import java.awt.Dialog;

/**
 * Processo de adiantamento: one block per advance of the dialog's filter. The dialog's text holds
 * only its WHERE and ORDER BY (the ORDER BY is positional: 1 process, 2 date, 8 due date, 9
 * favorecido), so the SELECT is built here; join, when given, already joins E and F.
 */
public class RptEmissaoAdiantamento extends RptConsulta {

    public RptEmissaoAdiantamento(Acesso acesso, boolean visualizar, String sql, Dialog dlg, String join, String where) {
        super(acesso, visualizar, "SELECT A.ID_ADIANTAMENTO, A.DATA, E.ID_EMPENHO, E.NUMERO, A.MOTIVO, A.DT_TERMINO, A.VALOR, A.DT_VENCIMENTO,\n"
                + "F.NOME AS FORNECEDOR, F.CPF_CNPJ, A.FEBRABAN, A.AGENCIA, A.CONTA_NUMERO\n"
                + "FROM CONTABIL_ADIANTAMENTO A" + (join.isEmpty() ? "\nLEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO" : join) + "\n" + sql,
                "emissaoadiantamento", "PROCESSO DE ADIANTAMENTO", "");
    }
}
