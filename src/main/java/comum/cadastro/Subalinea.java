/*
 * Lists the level-6 revenue codes of one exercise and opens a ClassificacaoCad fixed to level 6
 * for the chosen one. The portaria given to the constructor is handed on to each form.
 */
package comum.cadastro;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;

/** Subalíneas of the revenue of the exercise (CONTABIL_RECEITA, NIVEL 6). */
public class Subalinea extends BuscaPadrao {

    private final String portaria;
    private final int id_exercicio;

    public Subalinea(Callback callback, Acesso acesso, String portaria, String id_orgao, int id_exercicio) {
        super(acesso, callback, "Subalíneas", "CONTABIL_RECEITA", new String[]{"ID_REGRECEITA"},
                "SELECT ID_RECEITA, NOME, ID_REGRECEITA FROM CONTABIL_RECEITA",
                new String[]{"Código", "Nome"}, new String[]{"ID_RECEITA", "NOME"}, new int[]{120, 600});
        this.portaria = portaria;
        this.id_exercicio = id_exercicio;
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // Level 6 only; levels up to 5 are listed by Receita.
        return "ID_EXERCICIO = " + id_exercicio + " AND NIVEL = 6";
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        // Same table and mask as Receita, but with the portaria and level 6.
        return new ClassificacaoCad(acesso, "RECEITA", chave, id_exercicio, portaria, Receita.mascara, 6, "Dados da subalínea");
    }
}
