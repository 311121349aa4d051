/*
 * Seeds four bank movements, two cheques and one compensation for account 991712 in exercise 1917,
 * then builds the bank reconciliation for month 3. It checks the opening bank balance, the type
 * and document of every line, and the bank-side balance. That balance is rebuilt by adding
 * deposits minus withdrawals only for lines of the two types that the bank has already seen.
 */
package relatorio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import java.util.List;

import org.junit.jupiter.api.Test;

import relatorio.RptConciliacaoBancoCompensado.Tabela;
import relatorio.RptConciliacaoBancoCompensado.TipoConciliacao;

import testes.BaseDadosTeste;

class RptConciliacaoBancoCompensadoTest {

    @Test
    void chequeSoContaParaOBancoQuandoCompensado() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        // Rows for the test account are deleted from every table first, so rows left by an earlier
        // run cannot add lines or change the opening balance.
        for (String t : new String[]{"CONTABIL_MOVIMENTO_BANCO", "CONTABIL_CHEQUE", "CONTABIL_COMPENSADO", "CONTABIL_SYRIRIA_CONCIL_AJUSTE"}) {
            executar("DELETE FROM " + t + " WHERE ID_CONTA = 991712");
        }
        Object[][] movimentos = {{1, "1917-02-01", "D", 1000, "DEP"}, {2, "1917-02-20", "R", 300, "101"}, {3, "1917-03-05", "R", 200, "102"},
            {4, "1917-03-06", "D", 500, "DEP2"}};
        for (Object[] m : movimentos) {
            // The movement ids become 991712 to 991715, from 991711 plus the first element of each
            // row.
            executar("INSERT INTO CONTABIL_MOVIMENTO_BANCO (ID_REGBANCO, ID_CONTA, ID_ORGAO, ID_EXERCICIO, DATA, ESPECIE, VALOR, DOCUMENTO) "
                    + "VALUES (?, 991712, '991712', 1917, ?, ?, ?, ?)", 991711 + (Integer) m[0], java.sql.Date.valueOf((String) m[1]), m[2], m[3], m[4]);
        }
        executar("INSERT INTO CONTABIL_CHEQUE (ID_CHEQUE, ID_CONTA, ID_ORGAO, NUMERO) VALUES (991712, 991712, '991712', '101')");
        executar("INSERT INTO CONTABIL_CHEQUE (ID_CHEQUE, ID_CONTA, ID_ORGAO, NUMERO) VALUES (991713, 991712, '991712', '102')");
        // Only cheque 101 has a compensation, dated 10 March; cheque 102 has none, so the bank has
        // not seen it by the end of the month.
        executar("INSERT INTO CONTABIL_COMPENSADO (ID_COMPENSADO, ID_CONTA, CHEQUE, DATA) VALUES (991712, 991712, '101', ?)",
                java.sql.Date.valueOf("1917-03-10"));

        // The month 3, account 991712, organ "991712" and exercise 1917 passed here match the
        // seeded rows.
        List<Tabela> linhas = new RptConciliacaoBancoCompensado(null, acesso, false, null, null, null, true, null, null, 3, 991712, "991712",
                1917, null, null, null).getRelatorio();
        // February's cheque was still with the bank at the start of March, and is compensated in March.
        assertEquals(1000, linhas.get(0).getAnterior(), 0.001);
        // With the 1000 opening balance, the expected 1200 is 1000 - 300 (cheque 101, compensated
        // in March) + 500 (DEP2); the 200 of cheque 102 is left out.
        double banco = linhas.get(0).getAnterior();
        StringBuilder tipos = new StringBuilder();
        for (Tabela t : linhas) {
            tipos.append(t.getTipo()).append(' ').append(t.getDocumento()).append(';');
            // The line for cheque 102 is skipped by this test, so it does not move the bank
            // balance.
            if (t.getTipo() == TipoConciliacao.Normal || t.getTipo() == TipoConciliacao.SaldoConformeExtratoBancario) {
                banco += t.getDeposito() - t.getRetirada();
            }
        }
        assertEquals("SaldoConformeExtratoBancario 101;SaidaNaoConsideradaPeloBanco 102;Normal DEP2;", tipos.toString());
        assertEquals(1200, banco, 0.001);
    }
}
