/*
 * Checks that annulling a budget empenho leaves the almoxarifado reference on the original row
 * unchanged. preparar seeds, for organ T4 in 2024, an expense, unit, resource and ficha of 1000,
 * plus an EMO empenho -n of 300 with RF_EMPENHO_ALMOXARIFADO 77. The test loads that empenho into
 * the annulment form by its number, saves an annulment dated 10/04/2024, and then reads the
 * original row back. limpar removes the seeded rows after each test.
 */
package contabil.empenho;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.campo;

import componente.Acesso;

import contabil.Global;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** The annulment of a budget empenho. */
class EmpenhoOrcamentarioAnulaCadTest {

    private final Acesso acesso = BaseDadosTeste.acesso();
    /**
     * With a non-negative nanoTime, n falls between 100000 and 899999. -n keys the expense and
     * empenho rows, and "T4" + n keys the unit and resource.
     */
    private final int n = 100000 + (int) (System.nanoTime() % 800000);

    @BeforeEach
    void preparar() throws Exception {
        Global.exercicio = 2024;
        Global.Competencia.ano = 2024;
        Global.Competencia.mes = 4;
        Global.Orgao.id = "T4";
        Global.gAcesso = acesso;
        Global.Usuario.login = "TESTE";
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, ID_EXERCICIO) VALUES (?, '33903000', 'MATERIAL DE CONSUMO', 2024)", -n);
        executar("INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_EXERCICIO, ID_ORGAO, NOME) VALUES (?, 2024, 'T4', 'SECRETARIA TESTE')", "T4" + n);
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME) VALUES (?, 'RECURSO TESTE')", "T4" + n);
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, VL_ORCADA, TIPO_FICHA, ID_UNIDADE, ID_RECURSO) VALUES (?, 2024, 'T4', ?, 1000, 'O', ?, ?)", n, -n, "T4" + n, "T4" + n);
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, AUTORIZADO) VALUES (?, 'T4', 'FORNECEDOR TESTE', 'S')", n);
        // The empenho's sub-element is expense -n. Its ID_EMPENHO is n, the number typed into the
        // form, while its record id is -n.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, DATA, VALOR, VL_ORIGINAL, ID_FICHA, ID_FORNECEDOR, ID_SUBELEMENTO, HISTORICO, RF_EMPENHO_ALMOXARIFADO)"
                + " VALUES (?, ?, 0, 2024, 'T4', 'EMO', '2024-04-02', 300, 300, ?, ?, ?, 'COMPRA DE MATERIAL', 77)", -n, n, n, n, -n);
    }

    @AfterEach
    void limpar() throws Exception {
        // Deleting by ID_EMPENHO also removes any annulment row saved under the same number in T4.
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = ? AND ID_ORGAO = 'T4'", n);
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_FICHA = ? AND ID_ORGAO = 'T4'", n);
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = ?", -n);
        executar("DELETE FROM CONTABIL_UNIDADE WHERE ID_UNIDADE = ?", "T4" + n);
        executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = ?", "T4" + n);
        executar("DELETE FROM FORNECEDOR WHERE ID_FORNECEDOR = ? AND ID_ORGAO = 'T4'", n);
    }

    @Test
    void anulacaoDoEmpenhoMantemAReferenciaDoAlmoxarifado() throws Exception {
        try (Dialogos dialogos = new Dialogos()) {
            EmpenhoOrcamentarioAnulaCad cad = new EmpenhoOrcamentarioAnulaCad(acesso, null, 0);
            JTextComponent numero = campo(cad, "ID_EMPENHO");
            numero.setText(String.valueOf(n));
            // Setting the number does not load the empenho by itself. Running the field's
            // focus-lost listeners triggers the lookup that fills the form.
            for (FocusListener l : numero.getFocusListeners()) {
                l.focusLost(new FocusEvent(numero, FocusEvent.FOCUS_LOST));
            }
            campo(cad, "DATA").setText("10/04/2024");
            // On failure the message joins the form's last error with any dialog text shown.
            assertTrue(cad.aplicar(), cad.getUltimaMsgErro() + " " + dialogos.mensagens());
            cad.finalizarTransacao();
        }
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(
                "SELECT RF_EMPENHO_ALMOXARIFADO FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = ?")) {
            ps.setInt(1, -n);
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next());
            // The original empenho must still hold 77 after the annulment has been saved.
            assertEquals(77, rs.getInt(1));
        }
    }
}
