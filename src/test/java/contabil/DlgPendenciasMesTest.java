/*
 * Seeds a stock unit whose 2076 parameters close January to March, plus a reopen request for month
 * 3 filed in exercise 2075. It opens DlgPendenciasMes for 2076, approves that request, saves, then
 * reads MES_FECHADO back and expects it unchanged. No Global value is touched here, so nothing
 * needs restoring.
 */
package contabil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;

import java.sql.ResultSet;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Encerrar mês > Pendências: the stock units' requests to reopen a closed month. */
class DlgPendenciasMesTest {

    /** Approving a request of another exercise does not reopen that month in the exercise of the dialog. */
    @Test
    void pedidoDeOutroExercicioNaoReabreOMesDoExercicio() throws Exception {
        executar("DELETE FROM ESTOQUE_MESES WHERE ID_ESTOQUE = 997601");
        executar("DELETE FROM ESTOQUE_PARAMETRO WHERE ID_ESTOQUE = 997601");
        executar("DELETE FROM ESTOQUE WHERE ID_ESTOQUE = 997601");
        executar("DELETE FROM USUARIO WHERE ID_USUARIO = 997601");
        executar("INSERT INTO USUARIO (ID_USUARIO, NOME, LOGIN, EMAIL) VALUES (997601, 'ALMOXARIFE', 'ALMOX', 'almox@teste')");
        executar("INSERT INTO ESTOQUE (ID_ESTOQUE, ID_ORGAO, NOME) VALUES (997601, '997601', 'ALMOXARIFADO DO TESTE')");
        // MES_FECHADO holds one S or N per month, each followed by a semicolon. The three leading
        // S entries are January to March.
        executar("INSERT INTO ESTOQUE_PARAMETRO (ID_ESTOQUE, ID_EXERCICIO, MES_FECHADO) VALUES (997601, 2076, 'S;S;S;N;N;N;N;N;N;N;N;N;')");
        executar("INSERT INTO ESTOQUE_MESES (ID, ID_ESTOQUE, ID_EXERCICIO, ID_USUARIO, MES, JUSTIFICATIVA_MES, DATA_JUSTIFICATIVA) "
                + "VALUES (997601, 997601, 2075, 997601, 3, 'ACERTO', DATE '2075-12-20')");
        try (Dialogos d = new Dialogos()) {
            DlgPendenciasMes dlg = new DlgPendenciasMes(BaseDadosTeste.acesso(), "997601", 2076);
            JTable pedidos = achar(dlg, JTable.class).get(0);
            // Rows are matched by the request id in column 0, compared as an Integer. Column 6 of
            // the matching row is set to true, which is the approval the test exercises.
            for (int i = 0; i < pedidos.getRowCount(); i++) {
                if (Integer.valueOf(997601).equals(pedidos.getValueAt(i, 0))) {
                    pedidos.setValueAt(true, i, 6);
                }
            }
            botao(dlg, "Salvar").doClick();
            dlg.dispose();
            ResultSet rs = BaseDadosTeste.acesso().getEddyConexao().createStatement()
                    .executeQuery("SELECT MES_FECHADO FROM ESTOQUE_PARAMETRO WHERE ID_ESTOQUE = 997601 AND ID_EXERCICIO = 2076");
            rs.next();
            // The third entry must still be S, because a request of 2075 may not reopen March of
            // 2076.
            assertEquals("S;S;S;N;N;N;N;N;N;N;N;N;", rs.getString(1), d.mensagens().toString());
        }
    }
}
