/*
 * Seeds one organ, a two-level function (10 SAUDE over 301), one expense element, a 1946 ficha of
 * the child budget and a commitment of 1000 liquidated in February. It runs the report over the
 * year with a fixed one-row selection and reads the texts of the printed report. Globals,
 * including gAcesso, are swapped for the run and restored, and limpar runs both before and after.
 */
package relatorio;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import java.sql.Date;
import java.text.DecimalFormat;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

class Rpt2nivelTest {

    private static final int EXERCICIO = 1946;
    private static final String ORGAO = "994606";

    /**
     * Deletes children before parents: liquidation, commitment and fichas first, then expense,
     * functions and organ.
     */
    private static void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = 994621");
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = 994621");
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?", EXERCICIO, ORGAO);
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 994621");
        executar("DELETE FROM CONTABIL_FUNCAO WHERE ID_REGFUNCAO IN (994621, 994622)");
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", ORGAO);
    }

    @Test
    void fichaDaCriancaSemMarcaDeExclusivoContaSoComoExclusivo() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        limpar();
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES (?, ?)", ORGAO, "ORGAO DO TESTE");
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, NOME, ID_PARENTE, NIVEL) VALUES (994621, '10', 'SAUDE', NULL, 1)");
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, NOME, ID_PARENTE, NIVEL) VALUES (994622, '301', 'ATENCAO BASICA', 994621, 2)");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (994621, '33903000', 'MATERIAL DE CONSUMO')");
        // a ficha of the child budget whose EXCLUSIVO was never set, with a 40% share
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, ID_REGFUNCAO, CRIANCA, EXCLUSIVO, VL_EXCLUSIVO) "
                + "VALUES (2, ?, ?, 994621, 994622, 'S', NULL, 40)", EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, TIPO_DESPESA, DATA, VALOR) "
                + "VALUES (994621, 1, 0, ?, ?, 2, 'EMO', ?, 1000)", EXERCICIO, ORGAO, Date.valueOf("1946-02-01"));
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_ORGAO, ANULACAO, DATA, VALOR) VALUES (994621, 994621, ?, 'N', ?, 1000)",
                ORGAO, Date.valueOf("1946-02-10"));
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Acesso gAcesso = Global.gAcesso;
        Global.exercicio = EXERCICIO;
        Global.Orgao.id = ORGAO;
        Global.gAcesso = acesso;
        DecimalFormat f = new DecimalFormat("#,##0.00");
        try (Dialogos d = new Dialogos()) {
            // The selection yields one fixed row from a one-row system table, with codes 10 and
            // 301 and the key 994622 of the second function, so only the seeded data is reported.
            new Rpt2nivel(acesso, true, "SELECT '10', '301', 994622 FROM RDB$DATABASE", "", "01/01/1946", "31/12/1946").exibirRelatorio();
            // RelatorioAberto.tomar hands over the print the report opened; null means it never
            // got that far, and the messages say why.
            JasperPrint impressao = RelatorioAberto.tomar();
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            // The same DecimalFormat builds the expected text, so the check holds under any
            // locale's separators.
            assertTrue(textos.contains("|" + f.format(1000) + "|"), textos);
            // The 40% share, 400, must not appear: with EXCLUSIVO unset, the ficha's whole 1000 is
            // reported.
            assertFalse(textos.contains("|" + f.format(400) + "|"), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            Global.gAcesso = gAcesso;
            limpar();
        }
    }
}
