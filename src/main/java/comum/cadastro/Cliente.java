/*
 * Lists and edits the clients of one body. The grid query is narrowed to that body's rows by
 * condicoesSqlGrid. For the key chosen, getCadastro builds a form that holds ID_ORGAO fixed to the
 * same body and shows the address fields only when camposComplementares is set.
 */
package comum.cadastro;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

/** Clients of the body (CONTABIL_CLIENTE), whom the billings (faturamento) charge. */
public class Cliente extends BuscaPadrao {

    private final String id_orgao;
    private final boolean camposComplementares;

    public Cliente(Callback callback, Acesso acesso, String id_orgao, int competencia, boolean camposComplementares) {
        super(acesso, callback, "Clientes", "CONTABIL_CLIENTE", new String[]{"ID_CLIENTE", "ID_ORGAO"},
                "SELECT ID_CLIENTE, NOME, CPF_CNPJ, CIDADE, ID_ORGAO FROM CONTABIL_CLIENTE",
                new String[]{"Código", "Nome", "CPF/CNPJ", "Cidade"}, new String[]{"ID_CLIENTE", "NOME", "CPF_CNPJ", "CIDADE"},
                new int[]{80, 400, 140, 200});
        this.id_orgao = id_orgao;
        this.camposComplementares = camposComplementares;
        // Called here, after the fields are set, because condicoesSqlGrid reads id_orgao, which is
        // still null while the super constructor runs.
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // The body code is put into the SQL as a quoted literal built by Util.quotarStr, not as a
        // bound parameter.
        return "ID_ORGAO = " + Util.quotarStr(id_orgao);
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        return new CadastroPadrao(acesso, "CONTABIL_CLIENTE", new String[]{"ID_CLIENTE", "ID_ORGAO"}, chave, "Dados do cliente") {
            {
                fixo("ID_ORGAO", id_orgao);
                chaveGerada("ID_CLIENTE", "ID_ORGAO");
                texto("NOME", "Nome", true);
                texto("CPF_CNPJ", "CPF/CNPJ", true);
                texto("FONE_DDD", "DDD", false);
                texto("FONE", "Telefone", false);
                // When false, only name, document and phone are edited here; CIDADE still shows in
                // the grid but cannot be set from this form.
                if (camposComplementares) {
                    texto("ENDERECO", "Endereço", false);
                    inteiro("NUMERO", "Número", false);
                    texto("BAIRRO", "Bairro", false);
                    texto("CIDADE", "Cidade", false);
                    texto("ESTADO", "Estado", false);
                    mascara("CEP", "CEP", "#####-###", false);
                }
                montar();
            }
        };
    }
}
