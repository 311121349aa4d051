/*
 * Lists the source complements whole, and lets only administrators insert or change them. The key
 * code is typed by hand rather than generated.
 */
package comum.licitacao;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;

/** Complements of the source of funds of the Siconfi (CONTABIL_DALLELIX_CF), which the fichas and codes take. */
public class Siconfi extends BuscaPadrao {

    public Siconfi(Acesso acesso, Callback callback, String login, String sistema, boolean administrador, int id_exercicio) {
        super(acesso, callback, "Complementos da fonte (Siconfi)", "CONTABIL_DALLELIX_CF", new String[]{"ID_DALLELIX_CF"},
                "SELECT ID_DALLELIX_CF, NOME_DALLELIX_CF FROM CONTABIL_DALLELIX_CF",
                new String[]{"Código", "Nome"}, new String[]{"ID_DALLELIX_CF", "NOME_DALLELIX_CF"}, new int[]{80, 600});
        // Set before the grid is filled. A non-administrator gets no insert or delete option, and
        // any form opened from the grid is read-only.
        setSomenteLeitura(!administrador);
        preencherGrid();
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        return new CadastroPadrao(acesso, "CONTABIL_DALLELIX_CF", new String[]{"ID_DALLELIX_CF"}, chave, "Dados do complemento") {
            {
                // A required integer typed by the user; there is no chaveGerada call, so nothing
                // numbers it automatically.
                inteiro("ID_DALLELIX_CF", "Código", true);
                texto("NOME_DALLELIX_CF", "Nome", true);
                montar();
            }
        };
    }
}
