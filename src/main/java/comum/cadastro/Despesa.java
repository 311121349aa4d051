/*
 * Lists the expense classification of one exercise, down to level 4, in the grid that BuscaPadrao
 * fills from the base SELECT plus condicoesSqlGrid, and opens a row in a ClassificacaoCad form for
 * the DESPESA classification. Only administrators can change rows. Other users get a read-only
 * grid.
 */
package comum.cadastro;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;

/** The expense classification of the exercise down to the element (CONTABIL_DESPESA, NIVEL up to 4). */
public class Despesa extends BuscaPadrao {

    /** Mask of the expense codes (#.#.##.##.## ends with the subelement). */
    public static final String mascara = "#.#.##.##.##";
    private final String portaria;
    private final int id_exercicio;

    public Despesa(Callback callback, Acesso acesso, String portaria, boolean administrador, int id_exercicio, String uf) {
        super(acesso, callback, "Despesa orçamentária", "CONTABIL_DESPESA", new String[]{"ID_REGDESPESA"},
                "SELECT ID_DESPESA, NOME, NIVEL, ID_REGDESPESA FROM CONTABIL_DESPESA",
                new String[]{"Código", "Nome", "Nível"}, new String[]{"ID_DESPESA", "NOME", "NIVEL"}, new int[]{110, 550, 50});
        this.portaria = portaria;
        // Set before preencherGrid, because the grid condition built from this field is needed
        // when the grid is filled.
        this.id_exercicio = id_exercicio;
        setSomenteLeitura(!administrador);
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // With id_exercicio 7 this yields "ID_EXERCICIO = 7 AND NIVEL <= 4", so rows deeper than
        // level 4 are never listed.
        return "ID_EXERCICIO = " + id_exercicio + " AND NIVEL <= 4";
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        // The key is the single ID_REGDESPESA value declared as the grid key, and the form shares
        // the class mask.
        return new ClassificacaoCad(acesso, "DESPESA", chave, id_exercicio, portaria, mascara, null, "Dados da despesa");
    }
}
