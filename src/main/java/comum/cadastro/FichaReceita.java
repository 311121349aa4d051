/*
 * Lists the revenue fichas of one body and exercise with their revenue code and name, and edits
 * them in an inline form. The revenue combo offers only level-6 revenues of the exercise. The
 * budgeted value is editable only after exibirMenuOrcamento has been called on this list.
 */
package comum.cadastro;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

/**
 * Revenue fichas of the body in the exercise (CONTABIL_FICHA_RECEITA). The budgeted value is
 * changed only with the budget menu shown (exibirMenuOrcamento).
 */
public class FichaReceita extends BuscaPadrao {

    private final String id_orgao;
    private final int id_exercicio;
    /**
     * False until exibirMenuOrcamento is called. It is read each time getCadastro builds a form,
     * so forms built before the call keep no VL_ORCADA field.
     */
    private boolean orcamento;

    public FichaReceita(Callback callback, Acesso acesso, String id_orgao, int id_exercicio, String portaria, boolean administrador, byte mes,
            String login) {
        super(acesso, callback, "Fichas de receita", "CONTABIL_FICHA_RECEITA", new String[]{"ID_FICHA", "ID_EXERCICIO", "ID_ORGAO"},
                "SELECT F.ID_FICHA, R.ID_RECEITA, R.NOME, F.ID_APLICACAO, F.VL_ORCADA, F.ID_EXERCICIO, F.ID_ORGAO FROM CONTABIL_FICHA_RECEITA F"
                + " LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = F.ID_REGRECEITA",
                new String[]{"Ficha", "Receita", "Nome", "Aplicação", "Orçado"},
                new String[]{"F.ID_FICHA", "R.ID_RECEITA", "R.NOME", "F.ID_APLICACAO", "F.VL_ORCADA"}, new int[]{60, 110, 350, 100, 100});
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        preencherGrid();
    }

    /** Lets the forms change the budgeted value of the fichas. */
    public void exibirMenuOrcamento() {
        // Takes effect for forms opened after this call, not for one already open.
        orcamento = true;
    }

    @Override
    protected String condicoesSqlGrid() {
        // Body "01" and exercise 7 give "F.ID_ORGAO = '01' AND F.ID_EXERCICIO = 7", with the body
        // quoted by Util.quotarStr.
        return "F.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND F.ID_EXERCICIO = " + id_exercicio;
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        return new CadastroPadrao(acesso, "CONTABIL_FICHA_RECEITA", new String[]{"ID_FICHA", "ID_EXERCICIO", "ID_ORGAO"}, chave, "Dados da ficha de receita") {
            {
                fixo("ID_EXERCICIO", id_exercicio);
                fixo("ID_ORGAO", id_orgao);
                inteiro("ID_FICHA", "Ficha", true);
                // Only level-6 revenues of the exercise are offered, bound through the single ?
                // mark.
                combo("ID_REGRECEITA", "Receita", true, "SELECT ID_REGRECEITA, ID_RECEITA || ' ' || NOME FROM CONTABIL_RECEITA"
                        + " WHERE ID_EXERCICIO = ? AND NIVEL = 6 ORDER BY ID_RECEITA", id_exercicio);
                combo("ID_RECURSO", "Fonte de recurso", true, "SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO WHERE NIVEL = 0 ORDER BY ID_RECURSO");
                combo("ID_APLICACAO", "Código de aplicação", true, "SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO WHERE NIVEL IN (1, 2) ORDER BY ID_RECURSO");
                mascara("TIPO_FICHA", "Tipo (O, S, E, X)", "U", false);
                // Without the budget menu the field is left out of the form, so the user cannot
                // edit the budgeted value there.
                if (orcamento) {
                    valor("VL_ORCADA", "Valor orçado", false);
                }
                // Retention and reduction are independent check boxes, so a ficha may carry both,
                // one, or neither.
                marca("RETENCAO", "Receita de retenção");
                marca("REDUTOR", "Receita redutora (dedução)");
                marca("IS_ATIVO", "Ativa");
                texto("OBSERVACAO", "Observação", false);
                montar();
            }
        };
    }
}
