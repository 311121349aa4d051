/*
 * Search dialog over stock items: DlgBuscaPadrao receives a title, four column headings and a
 * query matching the typed text against item name or code, and hands the chosen row back through
 * retornar. retornar wraps that row in a Material and passes it to the callback given at
 * construction.
 */
package comum;

import comum.modelo.DlgBuscaPadrao;

import componente.EddyConnection;
import componente.Util;

import java.awt.Frame;

/** Search of an item of the stock (ESTOQUE_MATERIAL) by name or code; the chosen one goes to the callback. */
public class DlgBuscaMaterial extends DlgBuscaPadrao {

    /** An item found. */
    public static class Material {

        private final String id_material;
        private final String nome;
        private final String unidade;

        public Material(String id_material, String nome, String unidade) {
            this.id_material = id_material;
            this.nome = nome;
            this.unidade = unidade;
        }

        public String getId_material() {
            return id_material;
        }

        public String getNome() {
            return nome;
        }

        public String getUnidade() {
            return unidade;
        }
    }

    /** Receives the chosen item, or null when none is chosen. */
    public interface Callback {

        void acao(Material material);
    }

    /**
     * Set once in the constructor and called by retornar, so it must not be null.
     */
    private final Callback callback;

    public DlgBuscaMaterial(Frame owner, EddyConnection transacao, int id_estoque, int id_grupo, boolean somenteComSaldo, Callback callback,
            int id_exercicio, String id_orgao, boolean patrimonio, boolean consumo, String busca, String mascara, boolean servico, boolean inativos) {
        // The group name comes from a left join, so items without a group still appear, with an
        // empty fourth column.
        super(owner, transacao, "Buscar item do estoque", new String[]{"Código", "Nome", "Unidade", "Grupo"},
                "SELECT M.ID_MATERIAL, M.NOME, M.UNIDADE, G.NOME FROM ESTOQUE_MATERIAL M LEFT JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO"
                + " WHERE (UPPER(M.NOME) LIKE ? OR M.ID_MATERIAL LIKE ?) ORDER BY M.NOME");
        this.callback = callback;
        // A null or empty busca leaves the parent's initial search text as it is.
        if (busca != null && !busca.isEmpty()) {
            setBusca(busca);
        }
    }

    /**
     * Same dialog with no owner frame and a null mascara.
     */
    public DlgBuscaMaterial(EddyConnection transacao, int id_estoque, int id_grupo, boolean somenteComSaldo, Callback callback, int id_exercicio,
            String id_orgao, boolean patrimonio, boolean consumo, String busca, boolean servico, boolean inativos) {
        this(null, transacao, id_estoque, id_grupo, somenteComSaldo, callback, id_exercicio, id_orgao, patrimonio, consumo, busca, null, servico,
                inativos);
    }

    @Override
    protected void retornar(Object[] linha) {
        // A null row (nothing chosen) reaches the callback as null; otherwise columns 0 to 2
        // become code, name and unit, and the group column is dropped. Only the code is trimmed,
        // so trailing blanks never reach the caller's lookups.
        callback.acao(linha == null ? null : new Material(Util.extrairStr(linha[0]).trim(), Util.extrairStr(linha[1]), Util.extrairStr(linha[2])));
    }
}
