/*
 * Lists the level-5 expense codes of one exercise and opens a ClassificacaoCad fixed to level 5
 * for the chosen one. The portaria given to the constructor is handed on to each form.
 */
package comum.cadastro;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;

/** Subelements of the expense of the exercise (CONTABIL_DESPESA, NIVEL 5). */
public class Subelemento extends BuscaPadrao {

    private final String portaria;
    private final int id_exercicio;

    public Subelemento(Callback callback, Acesso acesso, String portaria, int id_exercicio) {
        super(acesso, callback, "Subelementos", "CONTABIL_DESPESA", new String[]{"ID_REGDESPESA"},
                "SELECT ID_DESPESA, NOME, ID_REGDESPESA FROM CONTABIL_DESPESA",
                new String[]{"Código", "Nome"}, new String[]{"ID_DESPESA", "NOME"}, new int[]{110, 600});
        this.portaria = portaria;
        this.id_exercicio = id_exercicio;
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // Level 5 only, matching the level the form is given.
        return "ID_EXERCICIO = " + id_exercicio + " AND NIVEL = 5";
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        // Codes use Despesa.mascara, the expense code format.
        return new ClassificacaoCad(acesso, "DESPESA", chave, id_exercicio, portaria, Despesa.mascara, 5, "Dados do subelemento");
    }
}
