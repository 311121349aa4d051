/*
 * Lists and edits the sources of funds, the level-0 rows of CONTABIL_RECURSO. The competency given
 * at construction is stamped on new rows only. The application codes kept in the same table, at
 * levels 1 and 2, are neither listed nor created here.
 */
package comum.cadastro;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;

/** Sources of funds (CONTABIL_RECURSO, NIVEL 0). */
public class FonteRecurso extends BuscaPadrao {

    private final int competencia;

    public FonteRecurso(Acesso acesso, Callback callback, String id_orgao, int id_exercicio, String portaria, int competencia) {
        super(acesso, callback, "Fontes de recurso", "CONTABIL_RECURSO", new String[]{"ID_RECURSO"},
                "SELECT ID_RECURSO, NOME, IS_ATIVO FROM CONTABIL_RECURSO",
                new String[]{"Código", "Nome", "Ativo"}, new String[]{"ID_RECURSO", "NOME", "IS_ATIVO"}, new int[]{80, 550, 50});
        this.competencia = competencia;
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // Keeps only level 0. There is no body or exercise filter, so the same sources appear for
        // any body.
        return "NIVEL = 0";
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        return new CadastroPadrao(acesso, "CONTABIL_RECURSO", new String[]{"ID_RECURSO"}, chave, "Dados da fonte de recurso") {
            {
                // Fixed on every save, so a row edited here stays a level-0 source.
                fixo("NIVEL", 0);
                if (isInsercao()) {
                    // Stamped only on insertion, so editing keeps the competency the row was
                    // created in.
                    fixo("COMP_CADASTRO", competencia);
                }
                // The code is typed, not generated, and is the sole key.
                texto("ID_RECURSO", "Código", true);
                texto("NOME", "Nome", true);
                marca("IS_ATIVO", "Ativa");
                montar();
            }
        };
    }
}
