/*
 * Runs DisponibilidadeFinanceira for month 1 of an exercise before the fixed-list cutoff and
 * expects the one diary entry on account 892110000 to be exported. Unlike the other
 * current-account tests, no CONTABIL_CONTA_CORRENTE link is inserted for this account, so the
 * entry has to be found from the account's code alone. Global exercise is set to EX and restored
 * in finally.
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

/** Conta corrente 1 (disponibilidade financeira) of an exercise up to 2017, whose accounts are the fixed list. */
class DisponibilidadeFinanceiraTest {

    private static final String ORGAO = "976003";
    private static final int EX = 2016;

    private final LogTeste log = new LogTeste();

    @Test
    void exportaAsContasDaListaFixaAte2017() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        Global.gAcesso = acesso;
        int exercicio = Global.exercicio;
        Global.exercicio = EX;
        try {
            executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, ID_TRIBUNAL) VALUES (?, 'TESTE', 97)", ORGAO);
            executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NATUREZA, ESCRITURACAO, NOME) VALUES (976121, '892110000', ?, 'C', 'S', 'DISPONIBILIDADE')", EX);
            executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NATUREZA, ESCRITURACAO, NOME) VALUES (976122, '631100000', ?, 'C', 'S', 'OUTRA')", EX);
            // EMO entry of 400 debiting 892110000, carrying a recurso and an aplicação code
            // alongside the two accounts.
            executar("INSERT INTO CONTABIL_DIARIO (ID_DIARIO, ID_EXERCICIO, ID_ORGAO, MES, TIPO, ID_DEVEDORA, ID_CREDORA, VALOR, ID_LANCTO, ID_RECURSO, ID_APLICACAO) "
                    + "VALUES (976221, ?, ?, 1, 'EMO', 976121, 976122, 400, 976221, '01000000', '011000000')", EX, ORGAO);
            EddyConnection c = acesso.novaTransacao();
            try {
                Conjunto orgaos = new Conjunto();
                orgaos.addElemento(Util.quotarStr(ORGAO));
                List<ContaCorrente> entradas = new ArrayList<>();
                // Month 1, the same MES as the diary entry.
                new DisponibilidadeFinanceira(c, EX, orgaos, 1, log, false, false).exportar(entradas);
                assertEquals(1, entradas.size());
                assertEquals("892110000", entradas.get(0).getContaContabil());
            } finally {
                c.close();
            }
        } finally {
            Global.exercicio = exercicio;
            executar("DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = ?", ORGAO);
            // There is no conta corrente row to remove here, since none was inserted.
            executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO IN (976121, 976122)");
            executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", ORGAO);
        }
    }
}
