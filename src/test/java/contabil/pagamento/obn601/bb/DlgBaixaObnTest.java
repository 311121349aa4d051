/*
 * Tests posting a one-line OBN601 return file for Banco do Brasil. The seed data matches
 * DlgBaixaFebrabanTest: account, balance movement, open cash day, supplier, ficha, an 800
 * commitment, order 1 in 2058 and 2059, and an item of the 2059 order. The item also carries
 * ID_OB_OBN 959001, the id the file line names. The test swaps in the test Global values, calls
 * the private carregarArquivo by reflection and then eventoF7, and checks that only the 2059 order
 * is marked BAIXADO. The old Global values are restored and the temp file is deleted in finally.
 */
package contabil.pagamento.obn601.bb;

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

/** Baixa de OP (OBN601): a bank return file paying order 1 of the orgão, posted with F7. */
class DlgBaixaObnTest {

    private static final String ORGAO = "OB5900";
    private static final int EXERCICIO = 2059;
    /**
     * Id and ID_LANCTO of the seeded bank balance movement.
     */
    private static final int N = -59000000;
    /**
     * Positive commitment key used by the commitment and the order item.
     */
    private static final int EMPENHO = 590000001;
    private final Acesso acesso = BaseDadosTeste.acesso();

    @AfterEach
    void limpar() throws Exception {
        // Every table is cleared by orgão after each test, and also before the inserts below.
        for (String tabela : new String[]{"CONTABIL_PAGAMENTO", "CONTABIL_DIARIO", "CONTABIL_RAZAO", "CONTABIL_MOVIMENTO_BANCO", "CONTABIL_CAIXA",
            "CONTABIL_ORDEM_ITEM", "CONTABIL_ORDEM_PAGTO", "CONTABIL_EMPENHO", "CONTABIL_FICHA_DESPESA", "FORNECEDOR", "CONTABIL_CONTA"}) {
            executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
    }

    /** Order 1 of the year before, same orgão, is not marked as paid with this year's order 1. */
    @Test
    void ordemDeMesmoNumeroDeOutroExercicioNaoFicaBaixada() throws Exception {
        limpar();
        executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, NOME, ATIVO) VALUES (1, ?, 'MOVIMENTO', 'S')", ORGAO);
        executar("INSERT INTO CONTABIL_MOVIMENTO_BANCO (ID_REGBANCO, ID_EXERCICIO, ID_ORGAO, DATA, TIPO, ID_LANCTO, ID_CONTA, ESPECIE, VALOR) "
                + "VALUES (?, ?, ?, ?, 'MBA', ?, 1, 'D', 5000)", N, EXERCICIO, ORGAO, Date.valueOf("2059-01-02"), N);
        // The open cash day is 2059-03-10, the date written as 10032059 in the file line.
        executar("INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_EXERCICIO, ID_ORGAO, DATA, FECHADO) VALUES (1, ?, ?, ?, 'N')", EXERCICIO, ORGAO, Date.valueOf("2059-03-10"));
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (1, ?, 'FORNECEDOR OB59')", ORGAO);
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, TIPO_FICHA) VALUES (1, ?, ?, 'O')", EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, ID_FICHA, ID_FORNECEDOR, VALOR) "
                + "VALUES (?, 7, 0, ?, ?, 'EMO', 1, 1, 800)", EMPENHO, EXERCICIO, ORGAO);
        for (int exercicio : new int[]{EXERCICIO - 1, EXERCICIO}) {
            executar("INSERT INTO CONTABIL_ORDEM_PAGTO (ID_ORDEM, ID_EXERCICIO, ID_ORGAO, ID_CONTA, BAIXADO, PAGAMENTO_RETENCAO) VALUES (1, ?, ?, 1, 'N', 'N')", exercicio, ORGAO);
        }
        // ID_OB_OBN 959001 is the value the file line carries right after its first 33 characters.
        executar("INSERT INTO CONTABIL_ORDEM_ITEM (ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, ID_ORDEM, VL_RETENCAO, VALOR, ID_OB_OBN) VALUES (?, ?, ?, 1, 800, 800, 959001)",
                EMPENHO, ORGAO, EXERCICIO);
        // The line is built from fixed pieces plus slices of 350 spaces: 1 + 32 + 6 + 8 + 16 + 17
        // + 261 + 2 + 7 makes 350.
        String base = " ".repeat(350);
        String ob = "2" + base.substring(1, 33) + "959001" + "10032059" + base.substring(47, 63) + "00000000000080000" + base.substring(80, 341) + "01" + base.substring(343);
        File arquivo = File.createTempFile("obn601", ".ret");
        Files.write(arquivo.toPath(), List.of(ob));
        // The Global values are saved so finally can restore them for later tests.
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Acesso gAcesso = Global.gAcesso;
        Global.exercicio = EXERCICIO;
        Global.Orgao.id = ORGAO;
        Global.gAcesso = acesso;
        try (Dialogos d = new Dialogos()) {
            DlgBaixaObn dlg = new DlgBaixaObn(null, acesso);
            // carregarArquivo is private, so it is reached by reflection.
            Method carregar = DlgBaixaObn.class.getDeclaredMethod("carregarArquivo", File.class);
            carregar.setAccessible(true);
            carregar.invoke(dlg, arquivo);
            dlg.eventoF7();
            dlg.dispose();
            StringBuilder baixados = new StringBuilder();
            // The orders are ordered by exercise, so 2058 comes before 2059 in the expected
            // string.
            try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT ID_EXERCICIO, BAIXADO FROM CONTABIL_ORDEM_PAGTO WHERE ID_ORGAO = ? ORDER BY ID_EXERCICIO")) {
                ps.setString(1, ORGAO);
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    baixados.append(rs.getInt(1)).append('=').append(rs.getString(2)).append(' ');
                }
            }
            // Only 2059 is marked 'S'; the collected dialog messages are the failure text.
            assertEquals("2058=N 2059=S ", baixados.toString(), d.mensagens().toString());
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            Global.gAcesso = gAcesso;
            arquivo.delete();
        }
    }
}
