/*
 * Lists the works and investments of one body and exercise in a search grid and opens an ObraCad
 * for the chosen row. The constructor gives BuscaPadrao the table, the three key columns and the
 * grid query, stores the body and exercise, and only then fills the grid, because condicoesSqlGrid
 * and getCadastro both read those two fields.
 */
package comum.cadastro;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

/** Public works and investments of the body in the exercise (CONTABIL_OBRA). */
public class Obra extends BuscaPadrao {

    private final String id_orgao;
    private final int id_exercicio;

    public Obra(Acesso acesso, Callback callback, String id_orgao, int id_exercicio) {
        // The SELECT carries ID_ORGAO and ID_EXERCICIO after the five shown columns; headers, grid
        // columns and widths match position by position.
        super(acesso, callback, "Obras/Investimentos", "CONTABIL_OBRA", new String[]{"ID_OBRA", "ID_ORGAO", "ID_EXERCICIO"},
                "SELECT ID_OBRA, DESC_SUCINTA, SITUACAO, DT_INICIO, VALOR, ID_ORGAO, ID_EXERCICIO FROM CONTABIL_OBRA",
                new String[]{"Número", "Descrição", "Situação", "Início", "Valor"},
                new String[]{"ID_OBRA", "DESC_SUCINTA", "SITUACAO", "DT_INICIO", "VALOR"}, new int[]{90, 400, 150, 90, 100});
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // The body code is quoted with Util.quotarStr and the exercise goes in as a bare number,
        // so exercise 7 ends the condition with "ID_EXERCICIO = 7".
        return "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        return new ObraCad(acesso, chave, id_orgao, id_exercicio);
    }
}
