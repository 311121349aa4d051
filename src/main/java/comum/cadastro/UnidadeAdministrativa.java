/*
 * Lists the administrative units, type 'U', of one body and exercise and opens an inline form that
 * fixes the type, exercise and body. Because the form fixes TIPO_UNIDADE to 'U', new units meet
 * the grid's own filter. The key is only unit code and exercise, so the body is not part of it.
 */
package comum.cadastro;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

/** Administrative (budget) units of the body in the exercise (CONTABIL_UNIDADE, TIPO_UNIDADE 'U'). */
public class UnidadeAdministrativa extends BuscaPadrao {

    private final String id_orgao;
    private final int id_exercicio;

    public UnidadeAdministrativa(Callback callback, String id_orgao, Acesso acesso, String id_exercicio) {
        super(acesso, callback, "Unidades administrativas", "CONTABIL_UNIDADE", new String[]{"ID_UNIDADE", "ID_EXERCICIO"},
                "SELECT ID_UNIDADE, NOME, ID_EXERCICIO FROM CONTABIL_UNIDADE",
                new String[]{"Código", "Nome"}, new String[]{"ID_UNIDADE", "NOME"}, new int[]{90, 600});
        this.id_orgao = id_orgao;
        // The exercise arrives as text and is trimmed and parsed, e.g. " 7 " gives 7; text that is
        // not a whole number makes Integer.parseInt throw and the grid is never built.
        this.id_exercicio = Integer.parseInt(id_exercicio.trim());
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // The type filter separates these units from the executing units ('E') held in the same
        // table.
        return "TIPO_UNIDADE = 'U' AND ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        return new CadastroPadrao(acesso, "CONTABIL_UNIDADE", new String[]{"ID_UNIDADE", "ID_EXERCICIO"}, chave, "Dados da unidade administrativa") {
            {
                fixo("ID_EXERCICIO", id_exercicio);
                fixo("ID_ORGAO", id_orgao);
                fixo("TIPO_UNIDADE", "U");
                // Administrative units use the shorter "##.##" code; executing units use
                // "##.##.##".
                mascara("ID_UNIDADE", "Código", "##.##", true);
                texto("NOME", "Nome", true);
                texto("ATUACAO", "Atuação", false);
                texto("LEGISLACAO", "Legislação", false);
                inteiro("ID_TRIBUNAL", "Código no Tribunal", false);
                montar();
            }
        };
    }
}
