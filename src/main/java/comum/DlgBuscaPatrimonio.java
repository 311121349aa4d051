package comum;

import comum.modelo.DlgBuscaPadrao;

import componente.EddyConnection;
import componente.Util;

/** Search of a good of the body's patrimony (PATRIMONIO_TOMBAMENTO) by name or plate; the chosen one goes to the callback. */
public class DlgBuscaPatrimonio extends DlgBuscaPadrao {

    /** A good found. */
    public static class Patrimonio {

        private final String placa;
        private final String nome;
        private final String nomeSetor;

        public Patrimonio(String placa, String nome, String nomeSetor) {
            this.placa = placa;
            this.nome = nome;
            this.nomeSetor = nomeSetor;
        }

        public String getPlaca() {
            return placa;
        }

        public String getNome() {
            return nome;
        }

        public String getNomeSetor() {
            return nomeSetor;
        }
    }

    /** Receives the chosen good, or null when none is chosen. */
    public interface Callback {

        void acao(Patrimonio patrimonio);
    }

    private final Callback callback;

    /** id_estoque -1 or 0 takes the goods of every stock. */
    public DlgBuscaPatrimonio(EddyConnection transacao, Callback callback, String id_orgao, int id_estoque, int id_setor) {
        // The trailing values fill the first five placeholders in order: órgão, then the stock
        // twice (the <= 0 test and the match), then the sector twice. A sector of 0 or less
        // likewise takes every sector. Goods with DT_BAIXA set are left out.
        super(null, transacao, "Buscar bem patrimonial", new String[]{"Placa", "Nome", "Setor"},
                "SELECT T.PLACA, M.NOME, S.NOME FROM PATRIMONIO_TOMBAMENTO T LEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = T.ID_MATERIAL"
                + " LEFT JOIN PATRIMONIO_SETOR S ON S.ID_SETOR = T.ID_SETOR WHERE T.ID_ORGAO = ? AND (CAST(? AS INTEGER) <= 0 OR T.ID_ESTOQUE = ?)"
                + " AND (CAST(? AS INTEGER) <= 0 OR T.ID_SETOR = ?) AND T.DT_BAIXA IS NULL AND (UPPER(M.NOME) LIKE ? OR CAST(T.PLACA AS VARCHAR(20)) LIKE ?)"
                + " ORDER BY T.PLACA", id_orgao, id_estoque, id_estoque, id_setor, id_setor);
        this.callback = callback;
    }

    @Override
    protected void retornar(Object[] linha) {
        // A null row reaches the callback as null. Plate, name and sector are passed untrimmed.
        callback.acao(linha == null ? null : new Patrimonio(Util.extrairStr(linha[0]), Util.extrairStr(linha[1]), Util.extrairStr(linha[2])));
    }
}
