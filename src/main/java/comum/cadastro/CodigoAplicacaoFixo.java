/*
 * Lists and edits the level-1 rows of CONTABIL_RECURSO, the fixed parts that CodigoAplicacao looks
 * up when it validates a level-2 code.
 */
package comum.cadastro;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;

/** Fixed parts of the application codes (CONTABIL_RECURSO, NIVEL 1: the last four digits 0000). */
public class CodigoAplicacaoFixo extends BuscaPadrao {

    public CodigoAplicacaoFixo(Acesso acesso, Callback callback) {
        super(acesso, callback, "Códigos de aplicação fixos", "CONTABIL_RECURSO", new String[]{"ID_RECURSO"},
                "SELECT ID_RECURSO, NOME, IS_ATIVO FROM CONTABIL_RECURSO",
                new String[]{"Código", "Nome", "Ativo"}, new String[]{"ID_RECURSO", "NOME", "IS_ATIVO"}, new int[]{110, 550, 50});
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        return "NIVEL = 1";
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        return new CadastroPadrao(acesso, "CONTABIL_RECURSO", new String[]{"ID_RECURSO"}, chave, "Dados do código de aplicação fixo") {
            {
                fixo("NIVEL", 1);
                // The mask ends in the literal 0000, so only the first five digits are typed. This
                // is the same shape CodigoAplicacao builds from a code's first five digits when it
                // checks that the fixed part exists.
                mascara("ID_RECURSO", "Código", "##.###.0000", true);
                texto("NOME", "Nome", true);
                marca("VINCULO_EDUCACAO", "Vinculado à educação");
                marca("IS_ATIVO", "Ativo");
                montar();
            }
        };
    }
}
