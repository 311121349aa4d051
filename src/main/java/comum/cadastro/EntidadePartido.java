/*
 * Lists the entities and political parties of one body and exercise, and edits each in a form
 * built inline from CadastroPadrao field calls. Body and exercise are taken from the constructor,
 * filter the grid, and are written into every saved row, so the user never types them.
 */
package comum.cadastro;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

/** Entities and political parties of the body in the exercise (CONTABIL_ENTIDADE_PARTIDO). */
public class EntidadePartido extends BuscaPadrao {

    private final int id_exercicio;
    private final String id_orgao;

    public EntidadePartido(Acesso acesso, Callback callback, int id_exercicio, String id_orgao) {
        // The key has three columns, ID_ENTIDADE, ID_ORGAO and ID_EXERCICIO, all selected after
        // the shown columns. The CASE shows any TIPO other than 'P' as "Entidade".
        super(acesso, callback, "Entidades/Partidos políticos", "CONTABIL_ENTIDADE_PARTIDO", new String[]{"ID_ENTIDADE", "ID_ORGAO", "ID_EXERCICIO"},
                "SELECT ID_ENTIDADE, NOME, CNPJ, CASE TIPO WHEN 'P' THEN 'Partido político' ELSE 'Entidade' END, ID_ORGAO, ID_EXERCICIO FROM CONTABIL_ENTIDADE_PARTIDO",
                new String[]{"Código", "Nome", "CNPJ", "Tipo"}, new String[]{"ID_ENTIDADE", "NOME", "CNPJ", "TIPO"}, new int[]{80, 450, 140, 120});
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        // Filled only after both fields are set, since condicoesSqlGrid reads them.
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // The body is a quoted text literal and the exercise a bare number. For example, body "01"
        // and exercise 7 give "ID_ORGAO = '01' AND ID_EXERCICIO = 7", after the value passes
        // through Util.quotarStr.
        return "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        return new CadastroPadrao(acesso, "CONTABIL_ENTIDADE_PARTIDO", new String[]{"ID_ENTIDADE", "ID_ORGAO", "ID_EXERCICIO"}, chave,
                "Dados da entidade/partido") {
            {
                fixo("ID_ORGAO", id_orgao);
                fixo("ID_EXERCICIO", id_exercicio);
                // ID_ENTIDADE is generated rather than typed, and numbered within the body and
                // exercise fixed just above.
                chaveGerada("ID_ENTIDADE", "ID_ORGAO", "ID_EXERCICIO");
                texto("NOME", "Nome", true);
                mascara("CNPJ", "CNPJ", "##.###.###/####-##", false);
                // Each pair is the label shown and the stored code, so TIPO holds "E" or "P", the
                // values the grid's CASE reads.
                combo("TIPO", "Tipo", true, new String[]{"Entidade", "E"}, new String[]{"Partido político", "P"});
                montar();
            }
        };
    }
}
