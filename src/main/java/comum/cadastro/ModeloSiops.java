/*
 * Lists and edits the lines of the SIOPS model of one exercise, each a block, a description, a
 * level, an optional parent line and three optional values. Editing is allowed only when the
 * constructor permits it. Keys are generated within the exercise.
 */
package comum.cadastro;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;

/** The SIOPS model of the exercise (CONTABIL_SIOPS): its blocks and lines, to which the fichas are linked. */
public class ModeloSiops extends BuscaPadrao {

    private final int id_exercicio;
    private String id_orgao;

    public ModeloSiops(Callback callback, Acesso acesso, boolean permitirAlterar, int id_exercicio) {
        super(acesso, callback, "Modelo SIOPS", "CONTABIL_SIOPS", new String[]{"ID_SIOPS", "ID_EXERCICIO"},
                "SELECT ID_SIOPS, ID_BLOCO, DESCRICAO, NIVEL, ID_EXERCICIO FROM CONTABIL_SIOPS",
                new String[]{"Código", "Bloco", "Descrição", "Nível"}, new String[]{"ID_SIOPS", "ID_BLOCO", "DESCRICAO", "NIVEL"},
                new int[]{70, 80, 500, 50});
        this.id_exercicio = id_exercicio;
        // Read-only unless the caller permits changes.
        setSomenteLeitura(!permitirAlterar);
        preencherGrid();
    }

    /** The body whose fichas the model is used with. */
    public void setIdOrgao(String id_orgao) {
        this.id_orgao = id_orgao;
    }

    @Override
    protected String condicoesSqlGrid() {
        // With exercise 7 this yields "ID_EXERCICIO = 7".
        return "ID_EXERCICIO = " + id_exercicio;
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        return new CadastroPadrao(acesso, "CONTABIL_SIOPS", new String[]{"ID_SIOPS", "ID_EXERCICIO"}, chave, "Dados da linha do SIOPS") {
            {
                fixo("ID_EXERCICIO", id_exercicio);
                // ID_SIOPS is generated within the exercise fixed just above.
                chaveGerada("ID_SIOPS", "ID_EXERCICIO");
                texto("ID_BLOCO", "Bloco", true);
                texto("DESCRICAO", "Descrição", true);
                inteiro("NIVEL", "Nível", true);
                // Optional, so top-level lines have no parent. Only lines of the same exercise are
                // offered, bound through the single ? mark.
                combo("ID_PARENTE", "Linha superior", false, "SELECT ID_SIOPS, DESCRICAO FROM CONTABIL_SIOPS WHERE ID_EXERCICIO = ? ORDER BY ID_SIOPS",
                        id_exercicio);
                // The three values are optional and independent of each other.
                valor("VL_ORCADO", "Valor orçado", false);
                valor("VL_DOTADO", "Valor dotado", false);
                valor("VALOR_ANUAL", "Valor anual", false);
                montar();
            }
        };
    }
}
