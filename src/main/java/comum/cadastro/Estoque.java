/*
 * Lists the stocks of one body and edits their name. The body filters the grid and is fixed on
 * every saved row, while the code is generated.
 */
package comum.cadastro;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

/** Stocks (almoxarifados) of the body (ESTOQUE). */
public class Estoque extends BuscaPadrao {

    private final String id_orgao;

    public Estoque(Acesso acesso, Callback callback, String id_orgao) {
        super(acesso, callback, "Estoques", "ESTOQUE", new String[]{"ID_ESTOQUE"},
                "SELECT ID_ESTOQUE, NOME FROM ESTOQUE",
                new String[]{"Código", "Nome"}, new String[]{"ID_ESTOQUE", "NOME"}, new int[]{80, 600});
        this.id_orgao = id_orgao;
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // For example, body "01" gives "ID_ORGAO = '01'", with the value quoted by Util.quotarStr.
        return "ID_ORGAO = " + Util.quotarStr(id_orgao);
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        return new CadastroPadrao(acesso, "ESTOQUE", new String[]{"ID_ESTOQUE"}, chave, "Dados do estoque") {
            {
                fixo("ID_ORGAO", id_orgao);
                // The key is generated, so the form asks only for the name.
                chaveGerada("ID_ESTOQUE");
                texto("NOME", "Nome", true);
                montar();
            }
        };
    }
}
