/*
 * Browses the judging committees of a single body. The grid is limited to that body's rows. The
 * record form fixes ID_ORGAO and numbers ID_COMISSAO within the body, so each body's committees
 * are numbered from 1 on their own.
 */
package comum.licitacao;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

/** Judging committees of the biddings of the body (LICITACAO_COMISSAO). */
public class Comissao extends BuscaPadrao {

    private final String id_orgao;

    public Comissao(Acesso acesso, Callback callback, String id_orgao) {
        super(acesso, callback, "Comissões julgadoras", "LICITACAO_COMISSAO", new String[]{"ID_COMISSAO", "ID_ORGAO"},
                "SELECT ID_COMISSAO, NOME, PORTARIA, DT_NOMEACAO, ID_ORGAO FROM LICITACAO_COMISSAO",
                new String[]{"Código", "Nome", "Portaria", "Nomeação"}, new String[]{"ID_COMISSAO", "NOME", "PORTARIA", "DT_NOMEACAO"},
                new int[]{80, 400, 120, 100});
        this.id_orgao = id_orgao;
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // The body code is quoted into the grid filter, so only this body's committees are listed.
        return "ID_ORGAO = " + Util.quotarStr(id_orgao);
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        return new CadastroPadrao(acesso, "LICITACAO_COMISSAO", new String[]{"ID_COMISSAO", "ID_ORGAO"}, chave, "Dados da comissão") {
            {
                // fixo and chaveGerada work together: a new ID_COMISSAO is MAX(ID_COMISSAO)+1
                // among the rows whose ID_ORGAO equals the fixed body.
                fixo("ID_ORGAO", id_orgao);
                chaveGerada("ID_COMISSAO", "ID_ORGAO");
                texto("NOME", "Nome", true);
                texto("PORTARIA", "Portaria", false);
                data("DT_NOMEACAO", "Nomeação", false);
                data("DT_VALIDADE", "Validade", false);
                // montar comes after every field declaration, because it lays out the pages that
                // the field methods have filled and then loads the row.
                montar();
            }
        };
    }
}
