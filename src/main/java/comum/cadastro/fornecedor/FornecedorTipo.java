/*
 * Lists the supplier types of FORNECEDOR_TIPO by code and name, and opens for any selected key a
 * small inline form with a generated ID_TIPO and a required name.
 */
package comum.cadastro.fornecedor;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;

/** Types of suppliers (FORNECEDOR_TIPO), which FORNECEDOR.ID_TIPO takes. */
public class FornecedorTipo extends BuscaPadrao {

    public FornecedorTipo(Acesso acesso, Callback callback, String id_orgao, int id_exercicio, String portaria, int competencia) {
        super(acesso, callback, "Tipos de fornecedores", "FORNECEDOR_TIPO", new String[]{"ID_TIPO"},
                "SELECT ID_TIPO, NOME FROM FORNECEDOR_TIPO",
                new String[]{"Código", "Nome"}, new String[]{"ID_TIPO", "NOME"}, new int[]{80, 600});
        // Fills the grid as soon as the search panel is built.
        preencherGrid();
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        // The instance initializer declares the field and then calls montar(), the same order the
        // other forms use.
        return new CadastroPadrao(acesso, "FORNECEDOR_TIPO", new String[]{"ID_TIPO"}, chave, "Dados do tipo de fornecedor") {
            {
                chaveGerada("ID_TIPO");
                texto("NOME", "Nome", true);
                montar();
            }
        };
    }
}
