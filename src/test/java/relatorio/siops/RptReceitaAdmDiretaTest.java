/*
 * Checks that the administração direta receita report gives each leaf receita its own gross
 * amount. It builds a small receita tree for 1980 with one ficha and one launch per leaf, then
 * reads the report's data objects. The test runs under Global.exercicio and Global.Orgao.id set to
 * the fixture values. Both are restored, and the rows are deleted, in the finally block.
 */
package relatorio.siops;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import java.sql.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

class RptReceitaAdmDiretaTest {

    @Test
    void cadaReceitaTemSuaReceitaBruta() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        apagar();
        // The tree has root 11000000 with parent 0, one child 11100000, and the two leaves IPTU
        // and ITBI under that child.
        String receita = "INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_PARENTE, NOME, ID_EXERCICIO) VALUES (?, ?, ?, ?, 1980)";
        executar(receita, 998001, "11000000", 0, "IMPOSTOS");
        executar(receita, 998002, "11100000", 998001, "PATRIMONIO");
        executar(receita, 998003, "1110000101", 998002, "IPTU");
        executar(receita, 998004, "1110000201", 998002, "ITBI");
        // Only the leaves get fichas, so all revenue enters at leaf level.
        String ficha = "INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGRECEITA) VALUES (?, '998001', 1980, ?)";
        executar(ficha, 1, 998003);
        executar(ficha, 2, 998004);
        // The REO launches put 100 on ficha 1 (IPTU) and 30 on ficha 2 (ITBI), both in February.
        String lancto = "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_ORGAO, ID_EXERCICIO, ID_FICHA, DATA, VALOR) VALUES ('REO', ?, '998001', 1980, ?, ?, ?)";
        executar(lancto, 998001, 1, Date.valueOf("1980-02-10"), 100);
        executar(lancto, 998002, 2, Date.valueOf("1980-02-10"), 30);
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        // The globals are switched only after the inserts, so the try block is what guarantees
        // they are restored.
        Global.exercicio = 1980;
        Global.Orgao.id = "998001";
        try {
            List dados = new RptReceitaAdmDireta(null, acesso, "'998001'", true, "", "", 2, false).getDados();
            Map<String, Double> bruta = new HashMap<>();
            for (Object o : dados) {
                RptReceitaAdmDireta.Despesa d = (RptReceitaAdmDireta.Despesa) o;
                // Rows are keyed by receita id. If the report returned an id twice, the later row
                // would overwrite the earlier one.
                bruta.put(d.getidReceita(), d.getReceitaBruta());
            }
            // Each leaf must show only its own launch: 100 for IPTU and 30 for ITBI, not the 130
            // total and not the other leaf's value.
            assertEquals(100.0, bruta.get("1110000101"), 0.001, bruta.toString());
            assertEquals(30.0, bruta.get("1110000201"), 0.001, bruta.toString());
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            apagar();
        }
    }

    private static void apagar() throws Exception {
        executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA IN (998001, 998002, 998003, 998004)");
        executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_ORGAO = '998001'");
        executar("DELETE FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO = '998001'");
    }
}
