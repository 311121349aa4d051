/*
 * Checks that the stock-by-group conciliation report takes a group's ledger value as the running
 * balance of its account, from the opening month through the chosen month. The test seeds one plan
 * account, links one stock group to it, and adds three ledger rows under a fixed test órgão and
 * exercício. It then builds the report and reads the only row it returns.
 */
package almoxarifado.relatorio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import contabil.Global;

import java.util.List;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

/** The stock balance by group (conciliation) compares the closing stock value with the ledger balance. */
class RptBalancoGrupoPadraoMod2Test {

    @Test
    void saldoContabilEOAcumuladoAteOMes() throws Exception {
        // These rows use fixed keys, so anything left by an earlier run is removed first;
        // otherwise the inserts below would collide or add to the sums.
        executar("DELETE FROM CONTABIL_RAZAO WHERE ID_ORGAO = '992101'");
        executar("DELETE FROM ESTOQUE_GRUPO_SYRIRIA WHERE ID_REGPLANO = 992101");
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = 992101");
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME, NIVEL, ID_EXERCICIO) VALUES (992101, '115610100', 'MATERIAL DE CONSUMO', 6, 1921)");
        executar("INSERT INTO ESTOQUE_GRUPO_SYRIRIA (GRUPO_SYRIRIA, ID_EXERCICIO, ID_REGPLANO) VALUES (21, 1921, 992101)");
        // opening balance (month 0), a purchase in January, a consumption in February
        Object[][] razao = {{0, 500, 0}, {1, 200, 0}, {2, 0, 50}};
        for (Object[] r : razao) {
            executar("INSERT INTO CONTABIL_RAZAO (ID_EXERCICIO, ID_ORGAO, ID_REGPLANO, MES, VL_DEBITO, VL_CREDITO) VALUES (1921, '992101', 992101, ?, ?, ?)", r);
        }
        // The report takes the exercício and órgão from Global, so both must match the seeded
        // rows.
        Global.exercicio = 1921;
        Global.Orgao.id = "992101";

        List lista = new RptBalancoGrupoPadraoMod2(BaseDadosTeste.acesso(), true, 2, "1921", "FEVEREIRO", null, "1").getRelatorio();
        assertEquals(1, lista.size());
        // The expected value is 500 + 200 − 50 = 650: debits minus credits of months 0, 1 and 2
        // are summed.
        assertEquals(650.0, ((RptBalancoGrupoPadraoMod2.Tabela) lista.get(0)).getVl_contabil(), 0.001);
    }
}
