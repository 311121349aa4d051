/*
 * Lists the revenue classification of one exercise up to level 5 and opens a ClassificacaoCad for
 * the chosen code. Only administrators may change it; the grid is read-only for others.
 */
package comum.cadastro;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;

/** The revenue classification of the exercise down to the alínea (CONTABIL_RECEITA, NIVEL up to 5). */
public class Receita extends BuscaPadrao {

    /** Mask of the revenue codes. */
    public static final String mascara = "####.##.##.###";
    private final int id_exercicio;

    public Receita(Callback callback, Acesso acesso, boolean administrador, int id_exercicio) {
        super(acesso, callback, "Receita orçamentária", "CONTABIL_RECEITA", new String[]{"ID_REGRECEITA"},
                "SELECT ID_RECEITA, NOME, NIVEL, ID_REGRECEITA FROM CONTABIL_RECEITA",
                new String[]{"Código", "Nome", "Nível"}, new String[]{"ID_RECEITA", "NOME", "NIVEL"}, new int[]{120, 550, 50});
        this.id_exercicio = id_exercicio;
        // Non-administrators get a read-only grid.
        setSomenteLeitura(!administrador);
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        return "ID_EXERCICIO = " + id_exercicio + " AND NIVEL <= 5";
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        // No portaria and no fixed level are passed, unlike Subalinea, which fixes level 6.
        return new ClassificacaoCad(acesso, "RECEITA", chave, id_exercicio, null, mascara, null, "Dados da receita");
    }
}
