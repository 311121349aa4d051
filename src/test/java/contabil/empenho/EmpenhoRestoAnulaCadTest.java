/*
 * Checks the cancellation form for sub-empenhos of restos a pagar for organ T5. preparar seeds a
 * 2023 EMR empenho of 1000 and its sub-empenho (NUMERO 1, SER) of 400, with expense -n as the
 * sub-element. One test edits an existing SRA cancellation of -100 and expects a value above the
 * remaining balance plus that 100 to be refused. The other fills a new cancellation field by
 * field, each step followed by its focus-lost handler, and expects the sub-empenho's liquidation
 * of 400 to be recreated as annulled with no inclusion date.
 */
package contabil.empenho;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.campo;

import componente.Acesso;
import componente.EddyNumericField;

import contabil.Global;

import java.awt.event.FocusEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/**
 * A cancellation of a sub-empenho of restos a pagar recreates its liquidation as annulled; when edited, it may reach the balance
 * plus its own amount, and no more.
 */
class EmpenhoRestoAnulaCadTest {

    private final Acesso acesso = BaseDadosTeste.acesso();
    /**
     * With a non-negative nanoTime, n falls between 100000 and 899999. Empenho records use -n, -n
     * - 1 and -n - 2, all sharing the number n.
     */
    private final int n = 100000 + (int) (System.nanoTime() % 800000);

    @BeforeEach
    void preparar() throws Exception {
        Global.exercicio = 2024;
        Global.Orgao.id = "T5";
        Global.Usuario.login = "TESTE";
        Global.Competencia.ano = 2024;
        Global.Competencia.mes = 4;
        Global.gAcesso = acesso;
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, AUTORIZADO) VALUES (?, 'T5', 'FORNECEDOR TESTE', 'S')", n);
        String empenho = "INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_FORNECEDOR, DATA, VALOR, VL_ORIGINAL)"
                + " VALUES (?, ?, ?, ?, 2023, 'T5', ?, ?, ?, ?, ?)";
        executar(empenho, -n, n, 0, "EMR", n, n, java.sql.Date.valueOf("2023-03-01"), 1000, 1000);
        executar(empenho, -n - 1, n, 1, "SER", n, n, java.sql.Date.valueOf("2023-03-01"), 400, 400);
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, ID_EXERCICIO) VALUES (?, '33903000', 'MATERIAL DE CONSUMO', 2023)", -n);
        // The sub-element is set after the insert and points the SER row at expense -n.
        executar("UPDATE CONTABIL_EMPENHO SET ID_SUBELEMENTO = ? WHERE ID_REGEMPENHO = ?", -n, -n - 1);
    }

    @AfterEach
    void limpar() throws Exception {
        // Liquidations are deleted first, found through the empenhos numbered n, because they are
        // keyed only by ID_REGEMPENHO.
        executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO IN (SELECT ID_REGEMPENHO FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = ? AND ID_ORGAO = 'T5')", n);
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = ? AND ID_ORGAO = 'T5'", n);
        executar("DELETE FROM FORNECEDOR WHERE ID_FORNECEDOR = ? AND ID_ORGAO = 'T5'", n);
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = ?", -n);
    }

    /**
     * Reflection calls a private handler that takes a FocusEvent, passing null. This works only
     * while the handler does not read its event.
     */
    private static void invocar(EmpenhoRestoAnulaCad cad, String metodo) throws Exception {
        Method m = EmpenhoRestoAnulaCad.class.getDeclaredMethod(metodo, FocusEvent.class);
        m.setAccessible(true);
        m.invoke(cad, (FocusEvent) null);
    }

    @Test
    void alteracaoAlemDoSaldoMaisOValorAnuladoNaoSalva() throws Exception {
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_FORNECEDOR, DATA, VALOR, VL_ORIGINAL)"
                + " VALUES (?, ?, 1, 'SRA', 2023, 'T5', ?, ?, ?, -100, -100)", -n - 2, n, n, n, java.sql.Date.valueOf("2024-04-10"));
        try (Dialogos dialogos = new Dialogos()) {
            // Opening with the SRA record id loads the existing cancellation for editing.
            EmpenhoRestoAnulaCad cad = new EmpenhoRestoAnulaCad(acesso, new String[]{String.valueOf(-n - 2)});
            Field f = EmpenhoRestoAnulaCad.class.getDeclaredField("txtVl");
            f.setAccessible(true);
            // Balance 300 (400 less the 100 already cancelled) plus the 100 of this cancellation.
            ((EddyNumericField) f.get(cad)).setText("450,00");
            // 450 exceeds the limit of 300 + 100 = 400, so saving is refused with a single
            // message.
            assertFalse(cad.salvar());
            assertEquals(List.of("O valor da anulação não pode ser maior que o valor do empenho!"), dialogos.mensagens());
        }
    }

    @Test
    void anulacaoRecriaALiquidacaoSemDataDeInclusao() throws Exception {
        // The sub-empenho -n - 1 has a liquidation of 400 that is not annulled.
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ANULACAO, DATA, VALOR, HISTORICO) VALUES (?, ?, 'N', ?, 400, 'LIQUIDACAO')",
                -n, -n - 1, java.sql.Date.valueOf("2024-03-01"));
        try (Dialogos dialogos = new Dialogos()) {
            EmpenhoRestoAnulaCad cad = new EmpenhoRestoAnulaCad(acesso, null);
            campo(cad, "ID_EXERCICIO").setText("2023");
            // Each handler runs right after its field is set and in this order: year, then number,
            // then sub-empenho. Each later lookup relies on the fields before it.
            invocar(cad, "txtAnoFocusLost");
            campo(cad, "ID_EMPENHO").setText(String.valueOf(n));
            invocar(cad, "txtNumeroFocusLost");
            campo(cad, "NUMERO").setText("1");
            invocar(cad, "txtSubFocusLost");
            campo(cad, "DATA").setText("10/04/2024");
            assertTrue(cad.salvarRegistro(), cad.getUltimaMsgErro());
            assertEquals(List.of(), dialogos.mensagens());
        }
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(
                "SELECT VALOR, ID_ANULACAO, DT_INCLUSAO FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = ? AND ANULACAO = 'S'")) {
            ps.setInt(1, -n - 1);
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next(), "sem liquidação anulada");
            // The annulled liquidation mirrors the 400 as -400 and points back to liquidation -n
            // through ID_ANULACAO.
            assertEquals(-400.0, rs.getDouble(1), 0.001);
            assertEquals(-n, rs.getInt(2));
            assertNull(rs.getDate(3));
        }
    }
}
