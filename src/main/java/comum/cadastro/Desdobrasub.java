/*
 * Lists the level-6 rows of CONTABIL_DESPESA for one exercise, the breakdowns of subelements, and
 * opens each in a ClassificacaoCad.
 */
package comum.cadastro;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;

/** Breakdowns of the subelements of the expense (CONTABIL_DESPESA, NIVEL 6). */
public class Desdobrasub extends BuscaPadrao {

    private final String portaria;
    private final int id_exercicio;

    public Desdobrasub(Callback callback, Acesso acesso, String portaria, int id_exercicio, String id_orgao) {
        // Rows are keyed by ID_REGDESPESA, while the grid shows ID_DESPESA as the code.
        super(acesso, callback, "Desdobramentos do subelemento", "CONTABIL_DESPESA", new String[]{"ID_REGDESPESA"},
                "SELECT ID_DESPESA, NOME, ID_REGDESPESA FROM CONTABIL_DESPESA",
                new String[]{"Código", "Nome"}, new String[]{"ID_DESPESA", "NOME"}, new int[]{130, 600});
        this.portaria = portaria;
        this.id_exercicio = id_exercicio;
        preencherGrid();
    }

    /** Lists the breakdowns without letting them be changed. */
    public void setApenasConsulta() {
        setSomenteLeitura(true);
    }

    @Override
    protected String condicoesSqlGrid() {
        // The exercise is an int, so it is joined into the SQL without quoting.
        return "ID_EXERCICIO = " + id_exercicio + " AND NIVEL = 6";
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        // The mask adds three digits, the breakdown's own part, to the expense mask for level 6.
        return new ClassificacaoCad(acesso, "DESPESA", chave, id_exercicio, portaria, Despesa.mascara + ".###", 6, "Dados do desdobramento");
    }
}
