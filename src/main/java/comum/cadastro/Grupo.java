/*
 * Lists and edits the stock item groups, and can show and edit the group each one reports under.
 * The constructor flag decides both whether the grid titles include that column and whether the
 * form offers the field.
 */
package comum.cadastro;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;

/** Groups of the stock items (ESTOQUE_GRUPO), with the audit body's group they report under. */
public class Grupo extends BuscaPadrao {

    private final boolean exibirGrupoSyriria;

    public Grupo(Acesso acesso, Callback callback, boolean exibirGrupoSyriria, String id_orgao, int id_exercicio) {
        // GRUPO_SYRIRIA is always in the SELECT and column list. Only the header list drops its
        // title when the flag is off.
        super(acesso, callback, "Grupos de estoque", "ESTOQUE_GRUPO", new String[]{"ID_GRUPO"},
                "SELECT ID_GRUPO, NOME, GRUPO_SYRIRIA FROM ESTOQUE_GRUPO",
                exibirGrupoSyriria ? new String[]{"Código", "Nome", "Grupo Audesp"} : new String[]{"Código", "Nome"},
                new String[]{"ID_GRUPO", "NOME", "GRUPO_SYRIRIA"}, new int[]{80, 500, 100});
        this.exibirGrupoSyriria = exibirGrupoSyriria;
        preencherGrid();
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        return new CadastroPadrao(acesso, "ESTOQUE_GRUPO", new String[]{"ID_GRUPO"}, chave, "Dados do grupo") {
            {
                // The group code is typed through a three-digit mask. Item codes in Material must
                // begin with it.
                mascara("ID_GRUPO", "Código", "###", true);
                texto("NOME", "Nome", true);
                if (exibirGrupoSyriria) {
                    // Shown and saved only when the flag is on. Otherwise the form leaves the
                    // column untouched.
                    inteiro("GRUPO_SYRIRIA", "Grupo Audesp", false);
                }
                montar();
            }
        };
    }
}
