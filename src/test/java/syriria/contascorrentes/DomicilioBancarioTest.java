/*
 * Tests the domicílio bancário current-account export for org 983070 in 2012. The journal holds
 * four REO entries of 100 between a bank plan account and another account. Only one entry has a
 * resource; the others have no resource and ID_APLICACAO null or "0", on either side. The export
 * runs on its own transaction connection with LogTeste as the log. The test checks that one entry
 * is produced and that three critical items are logged.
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

import syriria.contascorrentes.xml.DomicilioBancario_;

import testes.BaseDadosTeste;

/** Conta corrente 2 (domicílio bancário) of an exercise up to 2017, whose accounts are the fixed list. */
class DomicilioBancarioTest {

    private static final String ORGAO = "983070";
    private static final int EX = 2012;

    /**
     * JUnit creates a new test instance per test by default, so each test starts with an empty
     * critical list.
     */
    private final LogTeste log = new LogTeste();

    /** Rows with no resource whose ID_APLICACAO is null or "0", on either side, are logged as critical and the others still export. */
    @Test
    void registroSemRecursoEhCriticoEOsOutrosSaem() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        // Global.gAcesso is set because the export code reads it besides the access it is given.
        Global.gAcesso = acesso;
        int exercicio = Global.exercicio;
        Global.exercicio = EX;
        try {
            apagar();
            executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, ID_TRIBUNAL) VALUES (?, 'TESTE', 98)", ORGAO);
            executar("INSERT INTO CONTABIL_BANCO (ID_BANCO, COD_BANCO, NOME) VALUES (983701, '1', 'BANCO')");
            executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, AGENCIA, NUMERO, DIGITO_AGENCIA, DIGITO_CONTA, ID_BANCO) "
                    + "VALUES (983701, ?, '1234', '56789', '0', '1', 983701)", ORGAO);
            // 111110200 is the bank plan account of debit nature, and 631100000 is the other
            // account of credit nature.
            executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NATUREZA, ESCRITURACAO, NOME) VALUES (983701, '111110200', ?, 'D', 'S', 'BANCO')", EX);
            executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NATUREZA, ESCRITURACAO, NOME) VALUES (983702, '631100000', ?, 'C', 'S', 'OUTRA')", EX);
            String diario = "INSERT INTO CONTABIL_DIARIO (ID_DIARIO, ID_EXERCICIO, ID_ORGAO, MES, TIPO, ID_DEVEDORA, ID_CREDORA, VALOR, ID_LANCTO, ID_CONTA, ID_ORGAO_CONTA, ID_RECURSO, ID_APLICACAO) "
                    + "VALUES (?, ?, ?, 1, 'REO', ?, ?, 100, ?, 983701, ?, ?, ?)";
            // Only this entry has a resource, 01000000, and aplicação 1100000. It is the one
            // expected in the output.
            executar(diario, 983701, EX, ORGAO, 983701, 983702, 983701, ORGAO, "01000000", "1100000");
            executar(diario, 983702, EX, ORGAO, 983701, 983702, 983702, ORGAO, null, null);
            // A "0" aplicação counts the same as null here, and is logged as critical.
            executar(diario, 983703, EX, ORGAO, 983701, 983702, 983703, ORGAO, null, "0");
            // Debit and credit are swapped, so the bank account is on the credit side. With no
            // resource this entry is the third critical item.
            executar(diario, 983704, EX, ORGAO, 983702, 983701, 983704, ORGAO, null, null);
            // The transaction connection is closed in the inner finally before the outer cleanup
            // runs.
            EddyConnection c = acesso.novaTransacao();
            try {
                Conjunto orgaos = new Conjunto();
                // The org id is quoted before it goes into the Conjunto.
                orgaos.addElemento(Util.quotarStr(ORGAO));
                List<ContaCorrente> entradas = new ArrayList<>();
                new DomicilioBancario(c, EX, orgaos, 1, log, false, acesso, false).exportar(entradas);
                assertEquals(1, entradas.size());
                assertEquals("1100000", ((DomicilioBancario_) entradas.get(0)).getCodigoAplicacao());
                // The three entries without a resource produce three critical log items.
                assertEquals(3, log.criticos.size(), log.criticos.toString());
            } finally {
                c.close();
            }
        } finally {
            Global.exercicio = exercicio;
            apagar();
        }
    }

    private static void apagar() throws Exception {
        executar("DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO IN (983701, 983702)");
        executar("DELETE FROM CONTABIL_CONTA WHERE ID_CONTA = 983701");
        executar("DELETE FROM CONTABIL_BANCO WHERE ID_BANCO = 983701");
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", ORGAO);
    }
}
