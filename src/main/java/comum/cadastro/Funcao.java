/*
 * Lists the budget functions and subfunctions and edits them in an inline form with a generated
 * key. A subfunction points to its function through ID_PARENTE. The combo offers only level-0 rows
 * for that, and leaves the link optional.
 */
package comum.cadastro;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;

/** Functions (NIVEL 0) and subfunctions (NIVEL 1, ID_PARENTE the function) of the budget (CONTABIL_FUNCAO). */
public class Funcao extends BuscaPadrao {

    public Funcao(Callback callback, Acesso acesso) {
        // The key ID_REGFUNCAO is selected last, after the three shown columns. Any NIVEL other
        // than 0 shows as "Subfunção".
        super(acesso, callback, "Funções e subfunções", "CONTABIL_FUNCAO", new String[]{"ID_REGFUNCAO"},
                "SELECT ID_FUNCAO, NOME, CASE NIVEL WHEN 0 THEN 'Função' ELSE 'Subfunção' END, ID_REGFUNCAO FROM CONTABIL_FUNCAO",
                new String[]{"Código", "Nome", "Nível"}, new String[]{"ID_FUNCAO", "NOME", "NIVEL"}, new int[]{80, 500, 90});
        preencherGrid();
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        return new CadastroPadrao(acesso, "CONTABIL_FUNCAO", new String[]{"ID_REGFUNCAO"}, chave, "Dados da função") {
            {
                // The generated ID_REGFUNCAO is the key, so the typed ID_FUNCAO code is not itself
                // the key.
                chaveGerada("ID_REGFUNCAO");
                texto("ID_FUNCAO", "Código", true);
                texto("NOME", "Nome", true);
                combo("NIVEL", "Nível", true, new String[]{"Função", "0"}, new String[]{"Subfunção", "1"});
                // Optional, and offers only functions (NIVEL 0). Nothing in the form requires a
                // subfunction to have a parent.
                combo("ID_PARENTE", "Função (da subfunção)", false, "SELECT ID_REGFUNCAO, ID_FUNCAO || ' ' || NOME FROM CONTABIL_FUNCAO WHERE NIVEL = 0 ORDER BY ID_FUNCAO");
                montar();
            }
        };
    }
}
