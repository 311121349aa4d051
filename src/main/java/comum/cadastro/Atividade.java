/*
 * Lists the supplier activities by code and name and opens a form to add or edit one.
 */
package comum.cadastro;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;

/** Activities of the suppliers; FORNECEDOR.ATIVIDADE takes their names. */
public class Atividade extends BuscaPadrao {

    public Atividade(Acesso acesso, Callback callback) {
        super(acesso, callback, "Atividades de fornecedores", "FORNECEDOR_ATIVIDADE", new String[]{"ID_ATIVIDADE"},
                "SELECT ID_ATIVIDADE, NOME FROM FORNECEDOR_ATIVIDADE",
                new String[]{"Código", "Nome"}, new String[]{"ID_ATIVIDADE", "NOME"}, new int[]{80, 600});
        preencherGrid();
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        // The form's initializer declares the generated ID_ATIVIDADE key and the required NOME,
        // then calls montar once those fields are declared.
        return new CadastroPadrao(acesso, "FORNECEDOR_ATIVIDADE", new String[]{"ID_ATIVIDADE"}, chave, "Dados da atividade") {
            {
                chaveGerada("ID_ATIVIDADE");
                texto("NOME", "Nome", true);
                montar();
            }
        };
    }
}
