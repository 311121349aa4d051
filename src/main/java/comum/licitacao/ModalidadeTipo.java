/*
 * Browses the types of bidding modality, joining each type to the name of its modality for the
 * grid. The left join keeps a type whose modality is missing, with an empty modality name. The
 * form picks the modality from a combo of all modalities and numbers ID_TIPO across the whole
 * table.
 */
package comum.licitacao;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;

/** Types within each bidding modality (LICITACAO_MODALIDADE_TIPO). */
public class ModalidadeTipo extends BuscaPadrao {

    public ModalidadeTipo(Acesso acesso, Callback callback, String login, String sistema, boolean administrador) {
        super(acesso, callback, "Tipos da modalidade", "LICITACAO_MODALIDADE_TIPO", new String[]{"ID_TIPO"},
                "SELECT T.ID_TIPO, T.NOME, M.NOME FROM LICITACAO_MODALIDADE_TIPO T LEFT JOIN LICITACAO_MODALIDADE M ON M.ID_MODALIDADE = T.ID_MODALIDADE",
                new String[]{"Código", "Nome", "Modalidade"}, new String[]{"T.ID_TIPO", "T.NOME", "M.NOME"}, new int[]{80, 400, 250});
        preencherGrid();
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        return new CadastroPadrao(acesso, "LICITACAO_MODALIDADE_TIPO", new String[]{"ID_TIPO"}, chave, "Dados do tipo da modalidade") {
            {
                chaveGerada("ID_TIPO");
                // The combo stores the chosen ID_MODALIDADE and shows it as "id - name".
                combo("ID_MODALIDADE", "Modalidade", true, "SELECT ID_MODALIDADE, NOME FROM LICITACAO_MODALIDADE ORDER BY ID_MODALIDADE");
                texto("NOME", "Nome", true);
                montar();
            }
        };
    }
}
