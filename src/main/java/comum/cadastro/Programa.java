/*
 * Lists the programs of one exercise with the function and subfunction each sits under, and opens
 * a ProgramaCad for the chosen row. The query joins CONTABIL_FUNCAO twice: S is the program's
 * subfunction and F is S's parent.
 */
package comum.cadastro;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;

/** Programs of the exercise (CONTABIL_PROGRAMA), each under its function and subfunction. */
public class Programa extends BuscaPadrao {

    private final int id_exercicio;

    public Programa(Acesso acesso, Callback callback, String login, String sistema, boolean administrador, int id_exercicio) {
        // The third column joins the codes, e.g. function "04" and subfunction "122" give
        // "04.122"; LEFT JOINs keep programs with no matching subfunction.
        super(acesso, callback, "Programas", "CONTABIL_PROGRAMA", new String[]{"ID_PROGRAMA", "ID_REGFUNCAO", "ID_EXERCICIO"},
                "SELECT P.ID_PROGRAMA, P.NOME, F.ID_FUNCAO || '.' || S.ID_FUNCAO, P.ID_REGFUNCAO, P.ID_EXERCICIO FROM CONTABIL_PROGRAMA P"
                + " LEFT JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = P.ID_REGFUNCAO LEFT JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE",
                new String[]{"Código", "Nome", "Função.Subfunção"}, new String[]{"P.ID_PROGRAMA", "P.NOME", "S.ID_FUNCAO"}, new int[]{80, 500, 120});
        this.id_exercicio = id_exercicio;
        // Filled after id_exercicio is set, since condicoesSqlGrid reads it.
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        return "P.ID_EXERCICIO = " + id_exercicio;
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        return new ProgramaCad(acesso, id_exercicio, chave);
    }
}
