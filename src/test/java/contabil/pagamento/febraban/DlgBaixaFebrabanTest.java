/*
 * Tests posting a FEBRABAN bank return file. baixar seeds a bank account and its balance, an open
 * cash day, a supplier, a ficha and an 800 commitment. It adds order 1 in both 2057 and 2058, and
 * an item linking the 2058 order to the commitment. It writes a three-line, 240-column file, swaps
 * in the test Global values, and calls the private carregarArquivo by reflection and then
 * eventoF7. linhas reads the outcome back. Each test passes a different order field and compares
 * the rows of the orgão, with the collected messages as the failure text.
 */
package contabil.pagamento.febraban;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Baixa de OP (FEBRABAN): a bank return file paying order 1 of the orgão, posted with F7. */
class DlgBaixaFebrabanTest {

    private static final String ORGAO = "FB5800";
    private static final int EXERCICIO = 2058;
    /**
     * Id and ID_LANCTO of the seeded bank balance movement.
     */
    private static final int N = -58000000;
    /** The commitment's key, positive because the file carries it unsigned. */
    private static final int EMPENHO = 580000001;
    /**
     * Each test instance takes its own connection object from BaseDadosTeste.
     */
    private final Acesso acesso = BaseDadosTeste.acesso();

    @AfterEach
    void limpar() throws Exception {
        // Every table is cleared by orgão, so this list has to include every table the posting may
        // write for ORGAO.
        for (String tabela : new String[]{"CONTABIL_PAGAMENTO", "CONTABIL_DIARIO", "CONTABIL_RAZAO", "CONTABIL_MOVIMENTO_BANCO", "CONTABIL_CAIXA",
            "CONTABIL_ORDEM_ITEM", "CONTABIL_ORDEM_PAGTO", "CONTABIL_EMPENHO", "CONTABIL_FICHA_DESPESA", "FORNECEDOR", "CONTABIL_CONTA"}) {
            executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
    }

    /** Order 1 of the year before, same orgão, is not marked as paid with this year's order 1. */
    @Test
    void ordemDeMesmoNumeroDeOutroExercicioNaoFicaBaixada() throws Exception {
        List<String> mensagens = baixar("000001");
        // Only the 2058 order becomes BAIXADO 'S'; the 2057 order with the same number stays 'N'.
        assertEquals("2057=N 2058=S ", linhas("SELECT ID_EXERCICIO, BAIXADO FROM CONTABIL_ORDEM_PAGTO WHERE ID_ORGAO = ? ORDER BY ID_EXERCICIO"), mensagens.toString());
    }

    /** A refund line whose id is also a commitment's key pays no commitment. */
    @Test
    void restituicaoNaoPagaEmpenhoDeMesmoNumero() throws Exception {
        List<String> mensagens = baixar("FB9999");
        // The order field FB9999 is no order number, and the expected empty string means no
        // payment row exists for the orgão.
        assertEquals("", linhas("SELECT ID_REGEMPENHO, VALOR FROM CONTABIL_PAGAMENTO WHERE ID_ORGAO = ?"), mensagens.toString());
    }

    /** Loads a return file with one line for the commitment under the given order field, then posts it with F7. */
    private List<String> baixar(String ordem) throws Exception {
        // limpar runs first as well, so rows left by an interrupted run cannot change the result.
        limpar();
        // Agency 97231-1 and account 972310001-6 are the same values the lot line below carries.
        executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, NOME, AGENCIA, DIGITO_AGENCIA, NUMERO, DIGITO_CONTA, ATIVO) "
                + "VALUES (1, ?, 'MOVIMENTO', '97231', '1', '972310001', '6', 'S')", ORGAO);
        executar("INSERT INTO CONTABIL_MOVIMENTO_BANCO (ID_REGBANCO, ID_EXERCICIO, ID_ORGAO, DATA, TIPO, ID_LANCTO, ID_CONTA, ESPECIE, VALOR) "
                + "VALUES (?, ?, ?, ?, 'MBA', ?, 1, 'D', 5000)", N, EXERCICIO, ORGAO, Date.valueOf("2058-01-02"), N);
        // The open cash day is 2058-03-10, the date written as 10032058 in the segment line.
        executar("INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_EXERCICIO, ID_ORGAO, DATA, FECHADO) VALUES (1, ?, ?, ?, 'N')", EXERCICIO, ORGAO, Date.valueOf("2058-03-10"));
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (1, ?, 'FORNECEDOR FB58')", ORGAO);
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, TIPO_FICHA) VALUES (1, ?, ?, 'O')", EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, ID_FICHA, ID_FORNECEDOR, VALOR) "
                + "VALUES (?, 7, 0, ?, ?, 'EMO', 1, 1, 800)", EMPENHO, EXERCICIO, ORGAO);
        // Both years get an order numbered 1 with BAIXADO 'N'.
        for (int exercicio : new int[]{EXERCICIO - 1, EXERCICIO}) {
            executar("INSERT INTO CONTABIL_ORDEM_PAGTO (ID_ORDEM, ID_EXERCICIO, ID_ORGAO, ID_CONTA, BAIXADO, PAGAMENTO_RETENCAO) VALUES (1, ?, ?, 1, 'N', 'N')", exercicio, ORGAO);
        }
        // The only item belongs to the 2058 order, for 800.
        executar("INSERT INTO CONTABIL_ORDEM_ITEM (ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, ID_ORDEM, VL_RETENCAO, VALOR) VALUES (?, ?, ?, 1, 800, 800)", EMPENHO, ORGAO, EXERCICIO);
        // Each line is built from fixed pieces plus slices of this 240-space string, so every line
        // stays 240 characters; for example the header is 7 + 1 + 134 + 1 + 97.
        String base = " ".repeat(240);
        // Index 7 holds the record type, 0 here, 1 on the lot line and 3 on the segment line.
        String header = "0000000" + "0" + base.substring(8, 142) + "2" + base.substring(143);
        // The account number is left-padded to 12 digits, 000972310001.
        String lote = "0000000" + "1" + "C" + base.substring(9, 52) + "97231" + "1" + "000972310001" + "6" + base.substring(71);
        // The order field must be six characters for the line to total 240. The commitment key
        // follows as 13 digits, 0000580000001, and the value field 000000000080000 is 800 with two
        // implied decimals.
        String segmento = "0000000" + "3" + base.substring(8, 13) + "A" + base.substring(14, 73) + ordem + "0" + String.format("%013d", EMPENHO)
                + base.substring(93, 154) + "10032058" + "000000000080000" + base.substring(177, 230) + "00        ";
        File arquivo = File.createTempFile("febraban", ".ret");
        Files.write(arquivo.toPath(), List.of(header, lote, segmento));
        // The Global values are saved here and restored in finally, so later tests see them
        // unchanged.
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Acesso gAcesso = Global.gAcesso;
        Global.exercicio = EXERCICIO;
        Global.Orgao.id = ORGAO;
        Global.gAcesso = acesso;
        try (Dialogos d = new Dialogos()) {
            DlgBaixaFebraban dlg = new DlgBaixaFebraban(null, acesso);
            // carregarArquivo is private, so it is reached by reflection; setAccessible lifts the
            // access check.
            Method carregar = DlgBaixaFebraban.class.getDeclaredMethod("carregarArquivo", File.class);
            carregar.setAccessible(true);
            carregar.invoke(dlg, arquivo);
            dlg.eventoF7();
            dlg.dispose();
            // The messages are returned before finally restores the Global values and deletes the
            // temp file.
            return d.mensagens();
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            Global.gAcesso = gAcesso;
            arquivo.delete();
        }
    }

    /** The rows of the orgão that the query gives, as "a=b " each. */
    private String linhas(String sql) throws Exception {
        // The query must take the orgão as its only parameter and return at least two columns;
        // both are read as strings.
        StringBuilder sb = new StringBuilder();
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(sql)) {
            ps.setString(1, ORGAO);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                sb.append(rs.getString(1)).append('=').append(rs.getString(2)).append(' ');
            }
        }
        return sb.toString();
    }
}
