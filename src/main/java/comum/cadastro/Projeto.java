/*
 * Lists the projects, activities and special operations of one exercise and body and opens a
 * ProjetoCad for the chosen row, passing on the exercise, body and month. The mask constant is
 * shared with ProjetoCad, which uses it for the code field.
 */
package comum.cadastro;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

/** Projects, activities and special operations of the body in the exercise (CONTABIL_PROJETO). */
public class Projeto extends BuscaPadrao {

    /** Mask of the project codes. */
    public static final String mascara = "#.####";
    private final int id_exercicio;
    private final String id_orgao;
    /**
     * Taken as a byte and widened here; only handed on to ProjetoCad.
     */
    private final int mes;

    public Projeto(Callback callback, Acesso acesso, int id_exercicio, String id_orgao, byte mes) {
        super(acesso, callback, "Projetos/Atividades/Operações especiais", "CONTABIL_PROJETO", new String[]{"ID_PROJETO", "ID_EXERCICIO", "ID_ORGAO"},
                "SELECT ID_PROJETO, NOME, ID_EXERCICIO, ID_ORGAO FROM CONTABIL_PROJETO",
                new String[]{"Código", "Nome"}, new String[]{"ID_PROJETO", "NOME"}, new int[]{80, 600});
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        this.mes = mes;
        // Filled after the fields are set, since condicoesSqlGrid reads them.
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        return "ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        return new ProjetoCad(acesso, id_exercicio, id_orgao, mes, chave);
    }
}
