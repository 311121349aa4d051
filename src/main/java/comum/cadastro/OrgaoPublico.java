/*
 * Lists every public body in a grid with no filter and opens an inline form for the chosen one.
 * Unlike most grids here, nothing is fixed by body or exercise: the single key ID_ORGAO identifies
 * the row.
 */
package comum.cadastro;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;

/** The public bodies (órgãos) whose books the program keeps (CONTABIL_ORGAO). */
public class OrgaoPublico extends BuscaPadrao {

    public OrgaoPublico(Callback callback, Acesso acesso) {
        super(acesso, callback, "Órgãos públicos", "CONTABIL_ORGAO", new String[]{"ID_ORGAO"},
                "SELECT ID_ORGAO, NOME, CNPJ, CIDADE FROM CONTABIL_ORGAO",
                new String[]{"Código", "Nome", "CNPJ", "Cidade"}, new String[]{"ID_ORGAO", "NOME", "CNPJ", "CIDADE"},
                new int[]{80, 400, 140, 200});
        preencherGrid();
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        // Anonymous CadastroPadrao whose instance initializer declares the fields and ends with
        // montar(), which comes after the last field so the form holds them all.
        return new CadastroPadrao(acesso, "CONTABIL_ORGAO", new String[]{"ID_ORGAO"}, chave, "Dados do órgão") {
            {
                // The body code is typed through the mask "##.##.##" and the CNPJ through its
                // usual punctuation mask; both are required.
                mascara("ID_ORGAO", "Código", "##.##.##", true);
                texto("NOME", "Nome", true);
                mascara("CNPJ", "CNPJ", "##.###.###/####-##", true);
                texto("TIPO_ORGAO", "Tipo", false);
                texto("ENDERECO", "Endereço", false);
                texto("NUMERO", "Número", false);
                texto("BAIRRO", "Bairro", false);
                texto("CIDADE", "Cidade", false);
                texto("ESTADO", "Estado", false);
                texto("UF", "UF", false);
                mascara("CEP", "CEP", "#####-###", false);
                texto("ID_IBGE", "Código IBGE", false);
                inteiro("ID_TRIBUNAL", "Código no Tribunal", false);
                montar();
            }
        };
    }
}
