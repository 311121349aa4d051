/*
 * Lists and edits the goals of one exercise. The exercise filters the grid and is fixed on each
 * saved row.
 */
package comum.cadastro;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;

/** Goals (itens de despesa/meta) of the exercise (CONTABIL_META). */
public class Meta extends BuscaPadrao {

    private final int id_exercicio;

    public Meta(Acesso acesso, Callback callback, int id_exercicio) {
        super(acesso, callback, "Metas", "CONTABIL_META", new String[]{"ID_META", "ID_EXERCICIO"},
                "SELECT ID_META, NOME, ID_EXERCICIO FROM CONTABIL_META",
                new String[]{"Código", "Nome"}, new String[]{"ID_META", "NOME"}, new int[]{90, 600});
        this.id_exercicio = id_exercicio;
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // With exercise 7 this yields "ID_EXERCICIO = 7".
        return "ID_EXERCICIO = " + id_exercicio;
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        return new CadastroPadrao(acesso, "CONTABIL_META", new String[]{"ID_META", "ID_EXERCICIO"}, chave, "Dados da meta") {
            {
                fixo("ID_EXERCICIO", id_exercicio);
                // The code is typed, and unique only together with the exercise fixed above, since
                // both form the key.
                texto("ID_META", "Código", true);
                texto("NOME", "Nome", true);
                montar();
            }
        };
    }
}
