/*
 * Seeds two órgãos that share supplier code 5 and its CNPJ. The test's own órgão gets two March
 * liquidations with IRRF retentions of 10 and 20, and the other órgão gets one with 400.
 * ExportarRetencaoIRRF then runs on the rows of a query limited to the test's órgão. The dialog is
 * shown on the event thread, exports into a temp folder, and is disposed once it reports success
 * and stops running. The written retencao.txt must total only the test órgão's values.
 */
package contabil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;

import java.io.File;
import java.nio.file.Files;
import java.sql.Date;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Exportar retenções of 2026 in an órgão of its own, with a second órgão that has a supplier of the same code. */
class ExportarRetencaoIRRFTest {

    /**
     * Keys in the 730000000 band: n and n + 1 are this órgão's liquidations, and n + 2 is the
     * other órgão's empenho and liquidação.
     */
    private final int n = 730000000 + (int) (System.nanoTime() % 9000000) * 10;
    private final String orgao = "E" + (System.nanoTime() % 99999);
    /**
     * The second órgão, which holds the competing supplier 5.
     */
    private final String outro = "F" + (System.nanoTime() % 99999);

    @AfterEach
    void limpar() throws Exception {
        // Both órgãos are cleaned the same way, dependent rows first.
        for (String o : List.of(orgao, outro)) {
            executar("DELETE FROM CONTABIL_RETENCAO WHERE ID_ORGAO = ?", o);
            executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_ORGAO = ?", o);
            executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", o);
            executar("DELETE FROM CONTABIL_FICHA_EXTRA WHERE ID_ORGAO = ?", o);
            executar("DELETE FROM FORNECEDOR WHERE ID_ORGAO = ?", o);
        }
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = ?", n);
    }

    /**
     * Supplier 5 liquidated twice in March with an IRRF retention on each liquidation (10 and 20); the other
     * órgão's supplier 5 has 400 in the same month. The line carries 30,00.
     */
    @Test
    void irrfDoMesContaCadaRetencaoUmaVezSoDoOrgao() throws Exception {
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NOME) VALUES (?, '411210300', 2026, 'IRRF')", n);
        for (String o : List.of(orgao, outro)) {
            // Each órgão gets extra ficha 1 on the same account and its own supplier 5 with
            // identical CNPJ and name, so only ID_ORGAO tells them apart.
            executar("INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA, ID_REGPLANO) VALUES (2026, ?, 1, 'O', ?)", o, n);
            executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, CPF_CNPJ) VALUES (5, ?, 'PRESTADOR SEM PIS', '44444444000144')", o);
        }
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, ID_ORGAO, ID_EXERCICIO, ID_FORNECEDOR, DATA, VALOR) "
                + "VALUES (?, 3, 0, 'EMO', ?, 2026, 5, ?, 3000)", n, orgao, Date.valueOf("2026-03-02"));
        // Liquidation n of 1000 with retention 10 and liquidation n + 1 of 2000 with retention 20,
        // both in March. The expected line sums them to 3.000,00 and 30,00.
        for (int i = 0; i < 2; i++) {
            executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, DATA, VALOR, ANULACAO) VALUES (?, ?, 2026, ?, ?, ?, 'N')",
                    n + i, n, orgao, Date.valueOf("2026-03-0" + (5 + i)), 1000 * (i + 1));
            executar("INSERT INTO CONTABIL_RETENCAO (ID_REGEMPENHO, ID_LIQUIDACAO, ID_EXTRA, TIPO_FICHA, ID_ORGAO, ID_EXERCICIO, VALOR) VALUES (?, ?, 1, 'O', ?, 2026, ?)",
                    n, n + i, orgao, 10 * (i + 1));
        }
        // The other órgão's liquidation of 500 and retention of 400 fall in the same month. If
        // they leaked in, the line would read 3.500,00 and 430,00.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, ID_ORGAO, ID_EXERCICIO, ID_FORNECEDOR, DATA, VALOR) "
                + "VALUES (?, 1, 0, 'EMO', ?, 2026, 5, ?, 500)", n + 2, outro, Date.valueOf("2026-03-02"));
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, DATA, VALOR, ANULACAO) VALUES (?, ?, 2026, ?, ?, 500, 'N')",
                n + 2, n + 2, outro, Date.valueOf("2026-03-09"));
        executar("INSERT INTO CONTABIL_RETENCAO (ID_REGEMPENHO, ID_LIQUIDACAO, ID_EXTRA, TIPO_FICHA, ID_ORGAO, ID_EXERCICIO, VALOR) VALUES (?, ?, 1, 'O', ?, 2026, 400)",
                n + 2, n + 2, outro);
        File pasta = Files.createTempDirectory("retencao").toFile();

        int exercicio = Global.exercicio;
        String orgaoAntes = Global.Orgao.id;
        Global.exercicio = 2026;
        Global.Orgao.id = orgao;
        try (Dialogos d = new Dialogos()) {
            // The query set below yields one row for supplier 5 in month 3. DISTINCT folds the two
            // March liquidations together, and the join on F.ID_ORGAO = E.ID_ORGAO keeps the other
            // órgão's supplier 5 from matching.
            ExportarRetencaoIRRF dlg = new ExportarRetencaoIRRF(BaseDadosTeste.acesso(), null);
            // the rows that the menu's Exportar retenções gives the dialog
            dlg.setSql("SELECT DISTINCT E.ID_FORNECEDOR, EXTRACT(MONTH FROM L.DATA) AS MES, F.CPF_CNPJ, F.NOME, F.PIS\n"
                    + "FROM CONTABIL_LIQUIDACAO L\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.ID_ORGAO = '" + orgao + "' AND EXTRACT(YEAR FROM L.DATA) = 2026\n"
                    + "ORDER BY 4, 2");
            // Shown through invokeLater and polled until showing, so this thread stays free to
            // fill the field and click.
            SwingUtilities.invokeLater(() -> dlg.setVisible(true));
            while (!dlg.isShowing()) {
                Thread.sleep(20);
            }
            achar(dlg, JTextField.class).get(0).setText(pasta.getPath());
            botao(dlg, "F6 - Exportar").doClick();
            assertEquals(List.of("CONCLUIDO COM SUCESSO"), d.aguardar(1, 20000));
            // The export may still be running after the message, so the test waits for
            // isExecutando to turn false and then disposes on the event thread.
            while (dlg.isExecutando()) {
                Thread.sleep(20);
            }
            SwingUtilities.invokeAndWait(dlg::dispose);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgaoAntes;
        }
        List<String> linhas = Files.readAllLines(new File(pasta, "retencao.txt").toPath());
        // Two lines are expected. The second holds the CNPJ, the name, 3.000,00 liquidated, 30,00
        // retained, 0,00, and 3, the month the query gives as MES.
        assertEquals(2, linhas.size(), linhas.toString());
        assertTrue(linhas.get(1).matches("44444444000144\\s+PRESTADOR SEM PIS\\s+3.000,00\\s+30,00\\s+0,00\\s+3"), linhas.get(1));
    }
}
