/*
 * Browses the bidding modalities. The table has no body or exercise column, so the grid shows
 * every row, and a new modality takes the next number after the greatest ID_MODALIDADE in the
 * whole table.
 */
package comum.licitacao;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;

/** Modalities of the biddings (LICITACAO_MODALIDADE). */
public class Modalidade extends BuscaPadrao {

    public Modalidade(Callback callback, Acesso acesso) {
        super(acesso, callback, "Modalidades de licitação", "LICITACAO_MODALIDADE", new String[]{"ID_MODALIDADE"},
                "SELECT ID_MODALIDADE, NOME FROM LICITACAO_MODALIDADE",
                new String[]{"Código", "Nome"}, new String[]{"ID_MODALIDADE", "NOME"}, new int[]{80, 600});
        preencherGrid();
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        return new CadastroPadrao(acesso, "LICITACAO_MODALIDADE", new String[]{"ID_MODALIDADE"}, chave, "Dados da modalidade") {
            {
                chaveGerada("ID_MODALIDADE");
                texto("NOME", "Nome", true);
                // Called last, once the single field has been declared.
                montar();
            }
        };
    }
}
