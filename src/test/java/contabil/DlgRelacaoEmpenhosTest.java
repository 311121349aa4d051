/*
 * Seeds one órgão per instance with a unit, an expense element, a ficha, a supplier and three
 * commitments of 100, 200 and 300. The first is liquidated and paid in full, and the third is
 * liquidated only. The commitments report then runs once per status option. Each run filters by
 * the órgão code, selects every modality, ticks one option, previews, and extracts the commitment
 * numbers from the report text. Setup and cleanup share the key n, so every seeded row is found
 * again for deletion.
 */
package contabil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.botao;

import java.lang.reflect.Field;
import java.sql.Date;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JTextField;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

/** Relação de empenhos of one órgão with a paid commitment (1), an untouched one (2) and a liquidated unpaid one (3). */
class DlgRelacaoEmpenhosTest {

    /**
     * Keys in the 700,000,000 band: n + 1 to n + 3 are the commitments, and n is the shared unit
     * suffix, ficha, element and supplier.
     */
    private final int n = 700000000 + (int) (System.nanoTime() % 90000000);
    private final String orgao = "R" + (System.nanoTime() % 9999);

    @BeforeEach
    void preparar() throws Exception {
        executar("INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_PARENTE, ID_EXERCICIO, ID_ORGAO, NOME) VALUES (?, '01', 2026, ?, 'GABINETE')", "U" + n, orgao);
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (?, '33903000', 'MATERIAL DE CONSUMO')", n);
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_UNIDADE, ID_REGDESPESA, TIPO_FICHA) VALUES (?, 2026, ?, ?, ?, 'O')", n, orgao, "U" + n, n);
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (?, ?, 'PAPELARIA CENTRAL')", n, orgao);
        for (int i = 1; i <= 3; i++) {
            // Commitment i gets number i, date 2026-03-0i and value 100 × i; for example, 1 gives
            // 100 on 1 March and 3 gives 300 on 3 March.
            executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_FORNECEDOR, TIPO_DESPESA, TIPO_EMPENHO, DATA, VALOR) "
                    + "VALUES (?, ?, 0, 2026, ?, ?, ?, 'EMO', 'O', ?, ?)", n + i, i, orgao, n, n, Date.valueOf("2026-03-0" + i), 100 * i);
        }
        // Commitment 1 is liquidated and paid for its whole 100; commitment 2 gets neither.
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, VALOR) VALUES (?, ?, 100)", n + 1, n + 1);
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, VALOR) VALUES (?, ?, 100)", n + 1, n + 1);
        // Commitment 3 is liquidated for its whole 300 but not paid.
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, VALOR) VALUES (?, ?, 300)", n + 3, n + 3);
    }

    @AfterEach
    void limpar() throws Exception {
        // Payments and liquidations are deleted before the commitments they point at.
        executar("DELETE FROM CONTABIL_PAGAMENTO WHERE ID_REGEMPENHO BETWEEN ? AND ?", n + 1, n + 3);
        executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO BETWEEN ? AND ?", n + 1, n + 3);
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", orgao);
        executar("DELETE FROM FORNECEDOR WHERE ID_ORGAO = ?", orgao);
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = ?", orgao);
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = ?", n);
        executar("DELETE FROM CONTABIL_UNIDADE WHERE ID_ORGAO = ?", orgao);
    }

    @Test
    void pagosListaSoOEmpenhoPago() throws Exception {
        // Only commitment 1 has a payment.
        assertEquals("[0001]", relacao("rPago"));
    }

    /** The options for what is still to do list the commitments without that step, untouched ones included. */
    @Test
    void aLiquidarAPagarELiquidadosNaoPagosListamOsQueFaltam() throws Exception {
        assertEquals("[0002]", relacao("rAliquidar"));
        // Commitment 2 has neither step and commitment 3 lacks the payment, so both are still to
        // pay.
        assertEquals("[0002, 0003]", relacao("rApagar"));
        assertEquals("[0003]", relacao("rLiquidadosNaoPago"));
    }

    /** The empenhos (numbers) that the report lists with the given option ticked, or the messages shown when none opened. */
    private String relacao(String opcao) throws Exception {
        try (Dialogos d = new Dialogos()) {
            DlgRelacaoEmpenhos dlg = new DlgRelacaoEmpenhos(BaseDadosTeste.acesso());
            ((JCheckBox) campo(dlg, "ckCodGestora")).setSelected(true);
            ((JTextField) campo(dlg, "txtCodGestora")).setText(orgao);
            JList modalidades = (JList) campo(dlg, "listaModalidade");
            // Selecting every modality keeps that filter from narrowing the list.
            modalidades.setSelectionInterval(0, modalidades.getModel().getSize() - 1);
            ((AbstractButton) campo(dlg, opcao)).setSelected(true);
            botao(dlg, "F7 - Visualizar").doClick();
            JasperPrint impressao = RelatorioAberto.tomar();
            // A null report means nothing opened. Otherwise the pattern takes the four digits of
            // each "|NNNN/000|" text in the order they appear; for example, "|0003/000|" gives
            // "0003".
            return impressao == null ? d.mensagens().toString() : Pattern.compile("\\|(\\d{4})/000\\|").matcher(RelatorioAberto.textos(impressao))
                    .results().map(r -> r.group(1)).collect(Collectors.toList()).toString();
        }
    }

    /**
     * Reads a private field of the dialog by reflection, so the test can reach controls that have
     * no label.
     */
    private static Object campo(DlgRelacaoEmpenhos dlg, String nome) throws Exception {
        Field f = DlgRelacaoEmpenhos.class.getDeclaredField(nome);
        f.setAccessible(true);
        return f.get(dlg);
    }
}
