/*
 * Lists the stock items with their group name and edits them in an inline form whose save also
 * checks that the item code starts with the group code. The list can be made read-only at
 * construction.
 */
package comum.cadastro;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

/** Items of the stock (ESTOQUE_MATERIAL): the code ###.#### begins with the code of the item's group. */
public class Material extends BuscaPadrao {

    public Material(Acesso acesso, Callback callback, int id_estoque, boolean administrador, boolean somenteConsulta, String login,
            boolean patrimonio, String id_orgao) {
        // LEFT JOIN keeps items whose group is missing, shown with an empty group name.
        super(acesso, callback, "Itens do estoque", "ESTOQUE_MATERIAL", new String[]{"ID_MATERIAL"},
                "SELECT M.ID_MATERIAL, M.NOME, M.UNIDADE, G.NOME FROM ESTOQUE_MATERIAL M LEFT JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO",
                new String[]{"Código", "Nome", "Unidade", "Grupo"}, new String[]{"M.ID_MATERIAL", "M.NOME", "M.UNIDADE", "G.NOME"},
                new int[]{90, 450, 80, 250});
        // A consultation-only list is read-only. No other constructor argument affects the grid
        // here.
        setSomenteLeitura(somenteConsulta);
        preencherGrid();
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        return new CadastroPadrao(acesso, "ESTOQUE_MATERIAL", new String[]{"ID_MATERIAL"}, chave, "Dados do item") {
            {
                combo("ID_GRUPO", "Grupo", true, "SELECT ID_GRUPO, NOME FROM ESTOQUE_GRUPO ORDER BY ID_GRUPO");
                // The item code is typed, not generated, through the mask ###.####.
                mascara("ID_MATERIAL", "Código", "###.####", true);
                texto("NOME", "Nome", true);
                texto("UNIDADE", "Unidade", true);
                montar();
            }

            @Override
            protected boolean salvar() {
                // The prefix check runs only after the base save has reported success. Either
                // failing makes the method return false.
                if (!super.salvar()) {
                    return false;
                }
                // A plain text prefix test against the group code. For example, group "012" with
                // item "012.0001" passes, while "013.0001" fails with the alert.
                if (!valor("ID_MATERIAL").startsWith(valor("ID_GRUPO"))) {
                    Util.mensagemAlerta("O código do item deve começar pelo código do grupo.");
                    return false;
                }
                return true;
            }
        };
    }
}
