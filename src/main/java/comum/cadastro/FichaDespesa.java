/*
 * Lists the expense fichas of one body and exercise, joined to their expense code and name, and
 * edits them in an inline form. The form's combos are filled by queries bound to the same exercise
 * and body, so a ficha can only point to units, programs, projects and elements of its own
 * exercise. The budgeted value is offered only to administrators.
 */
package comum.cadastro;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

/** Expense fichas (dotações) of the body in the exercise (CONTABIL_FICHA_DESPESA). */
public class FichaDespesa extends BuscaPadrao {

    private final String id_orgao;
    private final int id_exercicio;
    /**
     * Read when each form is built, and decides whether VL_ORCADA appears in it.
     */
    private final boolean administrador;

    public FichaDespesa(Acesso acesso, Callback callback, String id_orgao, int id_exercicio, String portaria, boolean administrador, String login,
            byte mes) {
        // LEFT JOIN keeps fichas whose ID_REGDESPESA has no match, shown with empty code and name.
        // The three key columns come last in the SELECT, after the eight shown ones.
        super(acesso, callback, "Fichas de despesa", "CONTABIL_FICHA_DESPESA", new String[]{"ID_FICHA", "ID_EXERCICIO", "ID_ORGAO"},
                "SELECT F.ID_FICHA, F.ID_UNIDADE, F.ID_PROGRAMA, F.ID_PROJETO, D.ID_DESPESA, D.NOME, F.ID_APLICACAO, F.VL_ORCADA, F.ID_EXERCICIO, F.ID_ORGAO"
                + " FROM CONTABIL_FICHA_DESPESA F LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA",
                new String[]{"Ficha", "Unidade", "Programa", "Projeto", "Despesa", "Nome", "Aplicação", "Orçado"},
                new String[]{"F.ID_FICHA", "F.ID_UNIDADE", "F.ID_PROGRAMA", "F.ID_PROJETO", "D.ID_DESPESA", "D.NOME", "F.ID_APLICACAO", "F.VL_ORCADA"},
                new int[]{60, 80, 70, 70, 90, 300, 100, 100});
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.administrador = administrador;
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // Qualified with F because the SELECT joins two tables that both have ID_EXERCICIO. Body
        // "01" and exercise 7 give "F.ID_ORGAO = '01' AND F.ID_EXERCICIO = 7".
        return "F.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND F.ID_EXERCICIO = " + id_exercicio;
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        return new CadastroPadrao(acesso, "CONTABIL_FICHA_DESPESA", new String[]{"ID_FICHA", "ID_EXERCICIO", "ID_ORGAO"}, chave, "Dados da ficha de despesa") {
            {
                fixo("ID_EXERCICIO", id_exercicio);
                fixo("ID_ORGAO", id_orgao);
                // The ficha number is typed, not generated, and with exercise and body it forms
                // the key.
                inteiro("ID_FICHA", "Ficha", true);
                // The trailing arguments bind the ? marks in order: id_exercicio first, then
                // id_orgao. Only executing units (TIPO_UNIDADE 'E') are offered.
                combo("ID_UNIDADE", "Unidade executora", true, "SELECT ID_UNIDADE, NOME FROM CONTABIL_UNIDADE WHERE TIPO_UNIDADE = 'E'"
                        + " AND ID_EXERCICIO = ? AND ID_ORGAO = ? ORDER BY ID_UNIDADE", id_exercicio, id_orgao);
                // Only NIVEL 1 rows are offered, labelled with the parent function code. For
                // example, function 10 and subfunction 301 show as "10.301 " followed by the name.
                combo("ID_REGFUNCAO", "Subfunção", true, "SELECT S.ID_REGFUNCAO, F.ID_FUNCAO || '.' || S.ID_FUNCAO || ' ' || S.NOME"
                        + " FROM CONTABIL_FUNCAO S INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE WHERE S.NIVEL = 1 ORDER BY 2");
                // DISTINCT collapses programs repeated in the exercise, for example across bodies,
                // to one option per ID_PROGRAMA and NOME.
                combo("ID_PROGRAMA", "Programa", true, "SELECT DISTINCT ID_PROGRAMA, NOME FROM CONTABIL_PROGRAMA WHERE ID_EXERCICIO = ? ORDER BY 1",
                        id_exercicio);
                combo("ID_PROJETO", "Projeto/atividade", true, "SELECT ID_PROJETO, NOME FROM CONTABIL_PROJETO WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?"
                        + " ORDER BY ID_PROJETO", id_exercicio, id_orgao);
                // Only level-4 expenses, the element, can be chosen, which matches the deepest
                // level the Despesa list shows.
                combo("ID_REGDESPESA", "Despesa (elemento)", true, "SELECT ID_REGDESPESA, ID_DESPESA || ' ' || NOME FROM CONTABIL_DESPESA"
                        + " WHERE ID_EXERCICIO = ? AND NIVEL = 4 ORDER BY ID_DESPESA", id_exercicio);
                combo("ID_RECURSO", "Fonte de recurso", true, "SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO WHERE NIVEL = 0 ORDER BY ID_RECURSO");
                // Source and application code come from the same table. NIVEL 0 rows are sources,
                // and NIVEL 1 and 2 rows are application codes.
                combo("ID_APLICACAO", "Código de aplicação", true, "SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO WHERE NIVEL IN (1, 2) ORDER BY ID_RECURSO");
                mascara("TIPO_FICHA", "Tipo (O, S, E, X)", "U", false);
                // Without administrator rights the field is absent from the form, so the user
                // cannot edit the budgeted value there.
                if (administrador) {
                    valor("VL_ORCADA", "Valor orçado", false);
                }
                marca("IS_ATIVO", "Ativa");
                texto("OBSERVACAO", "Observação", false);
                montar();
            }
        };
    }
}
