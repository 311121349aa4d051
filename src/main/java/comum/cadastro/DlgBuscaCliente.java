package comum.cadastro;

import comum.modelo.DlgBuscaPadrao;

import componente.EddyConnection;
import componente.Util;

/** Search of a client of the body (CONTABIL_CLIENTE) by name or CPF/CNPJ; the chosen one goes to the callback. */
public class DlgBuscaCliente extends DlgBuscaPadrao {

    /** A client found. */
    public static class Cliente {

        public int id_cliente;
        public String nome;
        public String cnpj_cpf;
        public String fone_ddd;
        public String fone;
    }

    /** Receives the chosen client, or null when none is chosen. */
    public interface Callback {

        void acao(Cliente cliente);
    }

    private final Callback callback;

    public DlgBuscaCliente(EddyConnection transacao, String id_orgao, Callback callback) {
        super(null, transacao, "Buscar cliente", new String[]{"Código", "Nome", "CPF/CNPJ"},
                "SELECT ID_CLIENTE, NOME, CPF_CNPJ, FONE_DDD, FONE FROM CONTABIL_CLIENTE WHERE ID_ORGAO = ?"
                + " AND (UPPER(NOME) LIKE ? OR CPF_CNPJ LIKE ?) ORDER BY NOME", id_orgao);
        this.callback = callback;
    }

    @Override
    protected void retornar(Object[] linha) {
        // Stays null when no row is chosen, so the callback is called in both cases and must
        // accept null.
        Cliente c = null;
        if (linha != null) {
            c = new Cliente();
            // The indexes follow the SELECT column order ID_CLIENTE, NOME, CPF_CNPJ, FONE_DDD,
            // FONE; reordering the query means reordering these.
            c.id_cliente = Util.extrairInteiro(linha[0]);
            c.nome = Util.extrairStr(linha[1]);
            c.cnpj_cpf = Util.extrairStr(linha[2]);
            c.fone_ddd = Util.extrairStr(linha[3]);
            c.fone = Util.extrairStr(linha[4]);
        }
        callback.acao(c);
    }
}
