/*
 * Lists, for the given body, every commitment of CONTABIL_EMPENHO with its supplier's name and
 * document and the total of its payments in CONTABIL_PAGAMENTO. The grid is read-only and opens no
 * form.
 */
package comum.consulta;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

/** Consultation of what the body committed to and paid its suppliers: their commitments (CONTABIL_EMPENHO) and the payments of each. */
public class ConsultaFornecedor extends BuscaPadrao {

    private final String id_orgao;

    public ConsultaFornecedor(Acesso acesso, String id_orgao, String rodape, String login, Callback callback) {
        // The SELECT has one column more than the nine headers: ID_REGEMPENHO, the key named
        // above. The list of column expressions stops at E.VALOR, so Pago, a subquery coalesced to
        // 0 when there are no payments, has no entry.
        super(acesso, callback, "Consulta de fornecedor", "CONTABIL_EMPENHO", new String[]{"ID_REGEMPENHO"},
                "SELECT F.NOME, F.CPF_CNPJ, E.ID_EXERCICIO, E.TIPO_DESPESA, E.ID_EMPENHO, E.NUMERO, E.DATA, E.VALOR,"
                + " COALESCE((SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = E.ID_REGEMPENHO), 0), E.ID_REGEMPENHO"
                + " FROM CONTABIL_EMPENHO E INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO",
                new String[]{"Fornecedor", "CPF/CNPJ", "Exercício", "Tipo", "Empenho", "Número", "Data", "Valor", "Pago"},
                new String[]{"F.NOME", "F.CPF_CNPJ", "E.ID_EXERCICIO", "E.TIPO_DESPESA", "E.ID_EMPENHO", "E.NUMERO", "E.DATA", "E.VALOR"},
                new int[]{300, 130, 70, 50, 70, 60, 90, 110, 110});
        this.id_orgao = id_orgao;
        setSomenteLeitura(true);
        lblAlterar.setVisible(false);
        setExibirItensParcialmente(true);
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // Restricts rows to the body, with the id passed through quotarStr.
        return "E.ID_ORGAO = " + Util.quotarStr(id_orgao);
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        // No form exists for a commitment here; together with the empty alterar, this keeps the
        // consultation view-only.
        return null;
    }

    @Override
    protected void alterar() {
    }
}
