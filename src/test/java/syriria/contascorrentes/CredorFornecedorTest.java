/*
 * Checks that CredorFornecedor exports the exercise it is given rather than the one held in
 * Global. Global.exercicio is set one below EX, while every inserted row carries EX. The rows are
 * an organ, a supplier, a creditor account linked to conta corrente 3 with a razão row for month
 * 1, and a payment diary entry that names the supplier. One entry for the creditor account shows
 * that the EX rows were read; the globals are restored and the rows deleted in finally.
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

/** Conta corrente 3 (credor/fornecedor) of an exercise exported while the program's exercise is another one, as the scheduled export does. */
class CredorFornecedorTest {

    private static final String ORGAO = "976004";
    private static final int EX = 2048;

    private final LogTeste log = new LogTeste();

    @Test
    void exportaOsLancamentosDoExercicioExportado() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        Global.gAcesso = acesso;
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        // The rows are at EX and Global is one lower. An exporter reading Global.exercicio would
        // therefore look at an exercise holding none of these rows and return no entries.
        Global.exercicio = EX - 1;
        // The organ is also set in Global, so the exercise is the only thing that differs between
        // Global and the rows.
        Global.Orgao.id = ORGAO;
        try {
            executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, ID_TRIBUNAL) VALUES (?, 'TESTE', 97)", ORGAO);
            executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NATUREZA, ESCRITURACAO, NOME) VALUES (976131, '213110100', ?, 'C', 'S', 'FORNECEDORES')", EX);
            executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NATUREZA, ESCRITURACAO, NOME) VALUES (976132, '631100000', ?, 'C', 'S', 'OUTRA')", EX);
            executar("INSERT INTO CONTABIL_CONTA_CORRENTE (ID_REGPLANO, CONTA_CORRENTE) VALUES (976131, '3')");
            // A razão row for the creditor account in month 1, the month the exporter is asked
            // for.
            executar("INSERT INTO CONTABIL_RAZAO (ID_REGPLANO, ID_ORGAO, ID_EXERCICIO, MES) VALUES (976131, ?, ?, 1)", ORGAO, EX);
            executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, CPF_CNPJ, ID_TIPO) VALUES (9761, ?, 'CREDOR', '11222333000181', 1)", ORGAO);
            // PGO entry of 500 that debits the creditor account and ties it to supplier 9761
            // through ID_FORNECEDOR.
            executar("INSERT INTO CONTABIL_DIARIO (ID_DIARIO, ID_EXERCICIO, ID_ORGAO, MES, TIPO, ID_DEVEDORA, ID_CREDORA, VALOR, ID_LANCTO, ID_FORNECEDOR) "
                    + "VALUES (976231, ?, ?, 1, 'PGO', 976131, 976132, 500, 976231, 9761)", EX, ORGAO);
            EddyConnection c = acesso.novaTransacao();
            try {
                Conjunto orgaos = new Conjunto();
                orgaos.addElemento(Util.quotarStr(ORGAO));
                List<ContaCorrente> entradas = new ArrayList<>();
                new CredorFornecedor(c, EX, orgaos, 1, log, false, acesso, false).exportar(entradas);
                assertEquals(1, entradas.size());
                assertEquals("213110100", entradas.get(0).getContaContabil());
            } finally {
                c.close();
            }
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            // The three tables keyed by ID_ORGAO are cleared with the same statement, one table
            // per pass.
            for (String t : new String[]{"CONTABIL_DIARIO", "CONTABIL_RAZAO", "FORNECEDOR"}) {
                executar("DELETE FROM " + t + " WHERE ID_ORGAO = ?", ORGAO);
            }
            executar("DELETE FROM CONTABIL_CONTA_CORRENTE WHERE ID_REGPLANO IN (976131, 976132)");
            executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO IN (976131, 976132)");
            executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", ORGAO);
        }
    }
}
