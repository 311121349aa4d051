/*
 * Prints the annulments of restos a pagar sub-empenhos. SQL selects each SRA row together with its
 * ficha, expense, units, supplier, liquidation, empenho header and annulled sub-empenho.
 * visualizar appends the organ, earlier-exercise and DlgEmissaoSubFiltro conditions and passes the
 * finished query to RptEmissaoSubEmpenhoAnula.
 */
package contabil.empenho;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import relatorio.RptEmissaoSubEmpenhoAnula;

/**
 * Emission of the annulments of sub-empenhos of restos a pagar (SRA), with the data of the annulled
 * sub-empenho (SER) and of its empenho (EMR), as the budget annulments are printed.
 */
public class DlgEmissaoSubRestoAnula extends DlgEmissaoSubFiltro {

    /**
     * VALOR is multiplied by -1, so the report gets the opposite sign of the stored amount.
     * ID_APLICACAO comes from the row's own resource when it is set, otherwise from the ficha. EMR
     * (NUMERO 0) and SER (same empenho and sub number) are INNER joins, so an SRA row lacking
     * either is left out. The liquidation join takes only non-annulment liquidations of the SER.
     */
    private static final String SQL = "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA, D.NOME AS DESPESA, \n"
            + "E.ID_CONVENIO, L.VENCIMENTO, case when e.ID_RECURSO is null then FH.ID_APLICACAO else E.ID_RECURSO end as ID_APLICACAO,\n"
            + "E.HISTORICO, E.VALOR * -1 as VALOR, E.ID_MODALIDADE, U.ID_UNIDADE, U.NOME AS UNIDADE, EMR.ID_COMPRA, \n"
            + "EX.ID_UNIDADE AS ID_EXECUTORA, EX.NOME AS EXECUTORA, FH.ID_PROGRAMA, FH.ID_PROJETO, EMR.ID_SUBELEMENTO, E.VL_ORIGINAL, E.ID_PROCESSO, E.ID_LICITACAO, \n"
            + "E.TIPO_EMPENHO, F.ID_TIPO, F.CPF_CNPJ, F.ENDERECO, F.BAIRRO, F.CIDADE, F.FONE, F.BANCO_AGENCIA, F.BANCO_CONTA, F.ID_BANCO, EMR.ID_COMPRA, E.ID_CONTRATO, FH.ID_REGFUNCAO, SER.ID_REGEMPENHO, E.ID_FORNECEDOR\n"
            + "FROM CONTABIL_EMPENHO E\n"
            + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
            + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
            + "LEFT JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
            + "INNER JOIN CONTABIL_EMPENHO EMR ON EMR.ID_ORGAO = E.ID_ORGAO AND EMR.ID_EXERCICIO = E.ID_EXERCICIO AND EMR.NUMERO = 0 AND EMR.ID_EMPENHO = E.ID_EMPENHO AND EMR.TIPO_DESPESA = 'EMR'\n"
            + "INNER JOIN CONTABIL_EMPENHO SER ON SER.ID_ORGAO = E.ID_ORGAO AND SER.ID_EXERCICIO = E.ID_EXERCICIO AND SER.NUMERO = E.NUMERO AND SER.ID_EMPENHO = E.ID_EMPENHO AND SER.TIPO_DESPESA = 'SER'\n"
            + "LEFT JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = SER.ID_REGEMPENHO AND L.ANULACAO = 'N'\n"
            + "LEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n"
            + "LEFT JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";

    public DlgEmissaoSubRestoAnula(Acesso acesso, int relatorio) {
        // true makes the filter ask for the exercise along with the number, and it starts filled
        // with the previous exercise.
        super(acesso, "EMISSÃO DE ANULAÇÃO DE SUB-EMPENHO DE RESTOS A PAGAR", true);
        finalizar();
    }

    @Override
    protected boolean visualizar(boolean ver) {
        String and = filtro();
        if (and == null) {
            return false;
        }
        // Only rows from exercises before the current one are chosen; a search by number also adds
        // the exact exercise typed.
        String sql = SQL + "WHERE E.TIPO_DESPESA = 'SRA' AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND E.ID_EXERCICIO < " + Global.exercicio + "\n" + and;
        new RptEmissaoSubEmpenhoAnula(this, acesso, ver, sql).exibirRelatorio();
        return true;
    }
}
