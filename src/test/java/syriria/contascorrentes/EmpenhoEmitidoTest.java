/*
 * Runs EmpenhoEmitido for month 1 with a thirteen-character plan account linked to conta corrente
 * 28 and one EMO diary entry that debits it. The single exported entry must keep the full
 * thirteen-character code. Global exercise and access are set for the run; the exercise is
 * restored and the rows removed in finally.
 */
package syriria.contascorrentes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.sql.Conjunto;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

/** Conta corrente 28 (empenho emitido) of a month whose linked plan account has a code longer than 9 characters. */
class EmpenhoEmitidoTest {

    private static final String ORGAO = "976001";
    private static final int EX = 2046;

    private final LogTeste log = new LogTeste();

    @Test
    void exportaAContaDeCodigoLongoQueAConsultaSeleciona() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        Global.gAcesso = acesso;
        int exercicio = Global.exercicio;
        Global.exercicio = EX;
        try {
            executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, ID_TRIBUNAL) VALUES (?, 'TESTE', 97)", ORGAO);
            // Thirteen characters, longer than the nine-digit code of the other account.
            executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NATUREZA, ESCRITURACAO, NOME) VALUES (976101, '6229201010001', ?, 'C', 'S', 'EMITIDO')", EX);
            executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NATUREZA, ESCRITURACAO, NOME) VALUES (976102, '622910000', ?, 'C', 'S', 'OUTRA')", EX);
            executar("INSERT INTO CONTABIL_CONTA_CORRENTE (ID_REGPLANO, CONTA_CORRENTE) VALUES (976101, '28')");
            // EMO in month 1, with 300 debited to the long-code account and credited to the
            // nine-digit one.
            executar("INSERT INTO CONTABIL_DIARIO (ID_DIARIO, ID_EXERCICIO, ID_ORGAO, MES, TIPO, ID_DEVEDORA, ID_CREDORA, VALOR, ID_LANCTO) "
                    + "VALUES (976201, ?, ?, 1, 'EMO', 976101, 976102, 300, 976201)", EX, ORGAO);
            EddyConnection c = acesso.novaTransacao();
            try {
                Conjunto orgaos = new Conjunto();
                orgaos.addElemento(Util.quotarStr(ORGAO));
                List<ContaCorrente> entradas = new ArrayList<>();
                new EmpenhoEmitido(c, EX, orgaos, 1, log, false, false).exportar(entradas);
                assertEquals(1, entradas.size());
                // The full code comes back, not just its first nine digits.
                assertEquals("6229201010001", entradas.get(0).getContaContabil());
            } finally {
                c.close();
            }
        } finally {
            Global.exercicio = exercicio;
            // Cleanup runs in reverse order of insertion: diary, link, plan accounts, organ.
            executar("DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = ?", ORGAO);
            executar("DELETE FROM CONTABIL_CONTA_CORRENTE WHERE ID_REGPLANO IN (976101, 976102)");
            executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO IN (976101, 976102)");
            executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", ORGAO);
        }
    }
}
