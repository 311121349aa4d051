/*
 * Lists the executing units, type 'E', of one body and exercise and opens an UnidadeExecutoraCad
 * for the chosen row. Each row shows the administrative unit it belongs to (ID_PARENTE).
 */
package comum.cadastro;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

/** Executing units of the body in the exercise (CONTABIL_UNIDADE, TIPO_UNIDADE 'E'). */
public class UnidadeExecutora extends BuscaPadrao {

    private final String id_orgao;
    private final int id_exercicio;

    public UnidadeExecutora(Callback callback, String id_orgao, Acesso acesso, int id_exercicio) {
        super(acesso, callback, "Unidades executoras", "CONTABIL_UNIDADE", new String[]{"ID_UNIDADE", "ID_EXERCICIO"},
                "SELECT ID_UNIDADE, NOME, ID_PARENTE, ID_EXERCICIO FROM CONTABIL_UNIDADE",
                new String[]{"Código", "Nome", "Unidade administrativa"}, new String[]{"ID_UNIDADE", "NOME", "ID_PARENTE"}, new int[]{90, 500, 120});
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // Same table as UnidadeAdministrativa; the type 'E' keeps the two lists apart.
        return "TIPO_UNIDADE = 'E' AND ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        return new UnidadeExecutoraCad(acesso, id_exercicio, id_orgao, chave);
    }
}
