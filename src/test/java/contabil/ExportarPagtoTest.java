/*
 * Seeds one empenho of 3000 in a per-instance órgão, liquidated twice in March (1000 as NF 101 and
 * 2000 as NF 102) and paid 2000 against the second liquidation. It then exports March payments to
 * a temp file and reads the file back. The single expected line must carry NF 102, the document of
 * the paid liquidation. A payment repeated once per liquidation, or matched to the other one,
 * fails the test.
 */
package contabil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;

import java.io.File;
import java.nio.file.Files;
import java.sql.Date;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Exportar pagamento of March 2026 in an órgão of its own. */
class ExportarPagtoTest {

    /**
     * Same scheme as the other tests, in the 720000000 band: n keys the empenho and the first
     * liquidation, and n + 1 the second.
     */
    private final int n = 720000000 + (int) (System.nanoTime() % 9000000) * 10;
    private final String orgao = "P" + (System.nanoTime() % 99999);

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_PAGAMENTO WHERE ID_ORGAO = ?", orgao);
        executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_ORGAO = ?", orgao);
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", orgao);
        executar("DELETE FROM FORNECEDOR WHERE ID_ORGAO = ?", orgao);
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = ?", n);
    }

    /** A payment of an empenho liquidated twice gives one line, with the document of the liquidation it pays. */
    @Test
    void pagamentoDeEmpenhoLiquidadoDuasVezesSaiUmaVez() throws Exception {
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, CPF_CNPJ, BANCO_CONTA) VALUES (1, ?, 'CONSTRUTORA PAGA', '33333333000133', '12345-6')", orgao);
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (?, '44905100', 'OBRAS')", n);
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, ID_ORGAO, ID_EXERCICIO, ID_SUBELEMENTO, ID_FORNECEDOR, DATA, VALOR) "
                + "VALUES (?, 7, 0, 'EMO', ?, 2026, ?, 1, ?, 3000)", n, orgao, n, Date.valueOf("2026-03-02"));
        // Gives dates 2026-03-05 and 2026-03-06 and values 1000 and 2000. The concatenated day
        // stays valid only while 5 + i is a single digit.
        for (int i = 0; i < 2; i++) {
            executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, DATA, VALOR, ANULACAO, DOCUMENTO) VALUES (?, ?, 2026, ?, ?, ?, 'N', ?)",
                    n + i, n, orgao, Date.valueOf("2026-03-0" + (5 + i)), 1000 * (i + 1), "NF 10" + (i + 1));
        }
        // Pays liquidation n + 1, the one with document NF 102.
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_LIQUIDACAO, ID_EXERCICIO, ID_ORGAO, DATA, VALOR, VL_LIQUIDO, ANULACAO) "
                + "VALUES (?, ?, ?, 2026, ?, ?, 2000, 2000, 'N')", n, n, n + 1, orgao, Date.valueOf("2026-03-20"));
        File arquivo = File.createTempFile("pagto", ".txt");

        int exercicio = Global.exercicio;
        String orgaoAntes = Global.Orgao.id;
        Global.exercicio = 2026;
        Global.Orgao.id = orgao;
        try (Dialogos d = new Dialogos()) {
            ExportarPagto dlg = new ExportarPagto(BaseDadosTeste.acesso());
            // The text fields are used in the order found: start date, end date, then output path.
            List<JTextField> campos = achar(dlg, JTextField.class);
            campos.get(0).setText("01/03/2026");
            campos.get(1).setText("31/03/2026");
            campos.get(2).setText(arquivo.getPath());
            botao(dlg, "F6 - Confirmar").doClick();
            // Waits up to 20 s for exactly this one message.
            assertEquals(List.of("Pagamentos exportados!"), d.aguardar(1, 20000));
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgaoAntes;
        }
        List<String> linhas = Files.readAllLines(arquivo.toPath());
        // The file is deleted before the assertions, so a failing check still removes it.
        arquivo.delete();
        assertEquals(1, linhas.size(), linhas.toString());
        // Characters 35 to 54 hold the document, 20 wide, and trim removes the padding.
        assertEquals("NF 102", linhas.get(0).substring(35, 55).trim());
    }
}
