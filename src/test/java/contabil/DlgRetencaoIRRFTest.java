/*
 * Seeds a March 2026 órgão with two IRRF retentions: one on a budget empenho of an MEI supplier
 * liquidated as MEI, and one on an extra-budget empenho of a supplier that is not MEI. It then
 * drives DlgRetencaoIRRF with its MEI box ticked and reads the report that opens. Global.exercicio
 * and Global.Orgao.id are switched to the seeded year and órgão while the dialog runs and restored
 * afterwards. The AfterEach method removes every row keyed by this instance's órgão or by n.
 */
package contabil;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.botao;

import java.lang.reflect.Field;
import java.sql.Date;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

/**
 * Retenções IRRF - INSS of March 2026 in an órgão of its own: an MEI painter's empenho liquidated as MEI and an
 * extra-budget empenho of an ordinary company, each with an IRRF retention.
 */
class DlgRetencaoIRRFTest {

    /**
     * Base for every numeric key the test inserts, and JUnit builds a fresh instance per test. The
     * remainder is multiplied by 10, which leaves room for n + 1 without meeting another run's n.
     * For example, a remainder of 1234567 gives 722345670 and 722345671.
     */
    private final int n = 710000000 + (int) (System.nanoTime() % 9000000) * 10;
    /**
     * Per-instance órgão code, so the deletes below touch only rows this test created.
     */
    private final String orgao = "I" + (System.nanoTime() % 99999);

    @AfterEach
    void limpar() throws Exception {
        // Dependent rows go first: retenções name the liquidação and empenho ids, liquidações the
        // empenho, and empenhos the fichas and the supplier.
        executar("DELETE FROM CONTABIL_RETENCAO WHERE ID_ORGAO = ?", orgao);
        executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_ORGAO = ?", orgao);
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", orgao);
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = ?", orgao);
        executar("DELETE FROM CONTABIL_FICHA_EXTRA WHERE ID_ORGAO = ?", orgao);
        executar("DELETE FROM FORNECEDOR WHERE ID_ORGAO = ?", orgao);
        // These tables are not keyed by órgão in the inserts, so their rows are removed by the
        // n-based ids instead.
        executar("DELETE FROM CONTABIL_FUNCAO WHERE ID_REGFUNCAO IN (?, ?)", n, n + 1);
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = ?", n);
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO IN (?, ?)", n, n + 1);
    }

    /** "Somente MEI" leaves out the extra-budget rows of suppliers that are not MEI. */
    @Test
    void somenteMeiDeixaForaOExtraDeQuemNaoEMei() throws Exception {
        // Two accounts: n backs extra ficha 1, used by the extra-budget empenho, and n + 1 backs
        // ficha 2, on which both retenções are booked.
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NOME) VALUES (?, '218810499', 2026, 'OUTRAS CONSIGNACOES')", n);
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NOME) VALUES (?, '411210301', 2026, 'IRRF')", n + 1);
        executar("INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA, ID_REGPLANO) VALUES (2026, ?, 1, 'E', ?)", orgao, n);
        executar("INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA, ID_REGPLANO) VALUES (2026, ?, 2, 'O', ?)", orgao, n + 1);
        // Supplier 1 is MEI and supplier 2 is not. Both are flagged for IRRF, so only the MEI flag
        // separates them in the report.
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, CPF_CNPJ, IRRF, MEI) VALUES (1, ?, 'PINTOR MEI', '11111111111', 'S', 'S')", orgao);
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, CPF_CNPJ, IRRF, MEI) VALUES (2, ?, 'EMPRESA COMUM', '22222222000122', 'S', 'N')", orgao);
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, NIVEL) VALUES (?, '04', 1)", n);
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, ID_PARENTE, NIVEL) VALUES (?, '122', ?, 2)", n + 1, n);
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (?, '33903905', 'SERVICOS')", n);
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGFUNCAO, ID_PROJETO, ID_UNIDADE) VALUES (1, 2026, ?, ?, '2001', '020100')", orgao, n + 1);
        // Budget empenho of supplier 1 on ficha 1, with the despesa row n as subelement. Its
        // liquidation below carries MEI = 'S' and the retention of 15.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, ID_ORGAO, ID_EXERCICIO, ID_FICHA, ID_SUBELEMENTO, ID_FORNECEDOR, DATA, VALOR) "
                + "VALUES (?, 1, 0, 'EMO', ?, 2026, 1, ?, 1, ?, 1000)", n, orgao, n, Date.valueOf("2026-03-05"));
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, DATA, VALOR, ANULACAO, MEI) VALUES (?, ?, 2026, ?, ?, 1000, 'N', 'S')",
                n, n, orgao, Date.valueOf("2026-03-10"));
        executar("INSERT INTO CONTABIL_RETENCAO (ID_REGEMPENHO, ID_LIQUIDACAO, ID_EXTRA, TIPO_FICHA, ID_ORGAO, ID_EXERCICIO, VALOR) VALUES (?, ?, 2, 'O', ?, 2026, 15)", n, n, orgao);
        // Extra-budget empenho of the supplier that is not MEI, with ID_EXTRA 1 and no ficha or
        // liquidação. Its retention of 7 has no liquidation id and is the row the MEI filter must
        // leave out.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, ID_ORGAO, ID_EXERCICIO, ID_EXTRA, ID_FORNECEDOR, DATA, VALOR) "
                + "VALUES (?, 2, 0, 'EME', ?, 2026, 1, 2, ?, 500)", n + 1, orgao, Date.valueOf("2026-03-12"));
        executar("INSERT INTO CONTABIL_RETENCAO (ID_REGEMPENHO, ID_EXTRA, TIPO_FICHA, ID_ORGAO, ID_EXERCICIO, VALOR) VALUES (?, 2, 'O', ?, 2026, 7)", n + 1, orgao);

        // The dialog reads the year and órgão from these globals. The old values are put back in
        // finally even when an assertion fails.
        int exercicio = Global.exercicio;
        String orgaoAntes = Global.Orgao.id;
        Global.exercicio = 2026;
        Global.Orgao.id = orgao;
        try (Dialogos d = new Dialogos()) {
            DlgRetencaoIRRF dlg = new DlgRetencaoIRRF(BaseDadosTeste.acesso(), null);
            ((JCheckBox) campo(dlg, "chkMEI")).setSelected(true);
            ((JComboBox) campo(dlg, "comboMes")).setSelectedIndex(2);
            // Visualizar is expected to open the report. If RelatorioAberto.tomar gives null, the
            // failure text shows the dialog messages collected by Dialogos.
            botao(dlg, "F7 - Visualizar").doClick();
            dlg.dispose();
            JasperPrint impressao = RelatorioAberto.tomar();
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            // Passes only when the MEI supplier's name is in the report texts and the ordinary
            // company's name is absent. The full text serves as the failure message.
            assertTrue(textos.contains("|PINTOR MEI|") && !textos.contains("EMPRESA COMUM"), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgaoAntes;
        }
    }

    /**
     * Reads a private field of the dialog by reflection. getDeclaredField throws
     * NoSuchFieldException when the name is not declared on DlgRetencaoIRRF itself.
     */
    private static Object campo(DlgRetencaoIRRF dlg, String nome) throws Exception {
        Field f = DlgRetencaoIRRF.class.getDeclaredField(nome);
        f.setAccessible(true);
        return f.get(dlg);
    }
}
