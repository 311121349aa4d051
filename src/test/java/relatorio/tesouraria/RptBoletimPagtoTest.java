/*
 * Checks the payment bulletin when ficha number 971011 exists in 2070 and 2071 with different
 * elements, and a resto from each year is paid on the same day. Each resto call seeds the element,
 * that year's ficha, an EMR commitment and its 2072 payment. Each bulletin row must show its own
 * payment for both the day and the accumulated total. Year, organ and access globals are swapped
 * in and restored in finally.
 */
package relatorio.tesouraria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import java.util.List;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

class RptBoletimPagtoTest {

    /**
     * Every seeded row except the elements carries this organ, so apagar deletes by it.
     */
    private static final String ORGAO = "971002";

    /**
     * Ficha 971011 of 2070 (element 33903000) and of 2071 (element 33903900), each with a resto
     * paid on 10/03/2072: 100 for the first and 40 for the second.
     */
    @Test
    void restosDeExerciciosDiferentesDaMesmaFichaSomamCadaUmSeuPagamento() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        apagar();
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        // gAcesso is replaced by the test access, so its value is kept for restoring.
        Acesso gAcesso = Global.gAcesso;
        Global.exercicio = 2072;
        Global.Orgao.id = ORGAO;
        Global.gAcesso = acesso;
        try {
            resto(2070, 971011, "33903000", "MATERIAL DE CONSUMO", 100);
            resto(2071, 971012, "33903900", "SERVICOS DE TERCEIROS", 40);

            // The date is a dd/MM/yyyy string and is the day both payments were made.
            List<RptBoletimPagto.Tabela> lista = new RptBoletimPagto(acesso, true, "10/03/2072").getRelatorio();
            assertEquals(2, lista.size());
            for (RptBoletimPagto.Tabela t : lista) {
                // Rows are told apart by name: the MATERIAL row expects 100 and the other 40, for
                // both the day and the accumulated total.
                double esperado = t.getNome().contains("MATERIAL") ? 100 : 40;
                assertEquals(esperado, t.getDia(), 0.001, t.getNome());
                assertEquals(esperado, t.getAcumulado(), 0.001, t.getNome());
            }
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            Global.gAcesso = gAcesso;
            apagar();
        }
    }

    /**
     * ano sets the year of the element, ficha and commitment. The commitment is dated 10 May of
     * that year and valued at pago. The payment is always of 2072, dated 10/03/2072, and uses the
     * same id as the commitment.
     */
    private static void resto(int ano, int id, String despesa, String nome, double pago) throws Exception {
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, ID_EXERCICIO, NIVEL) VALUES (?, ?, ?, ?, 4)", id, despesa, nome, ano);
        // The ficha id is 971011 in both years, so both restos share one ficha number.
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA) VALUES (971011, ?, ?, ?)", ano, ORGAO, id);
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, TIPO_DESPESA, VALOR, DATA) VALUES (?, ?, 0, ?, ?, 971011, 'EMR', ?, ?)",
                id, id, ano, ORGAO, pago, java.sql.Date.valueOf(ano + "-05-10"));
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, DATA, VALOR, ANULACAO) VALUES (?, ?, ?, 2072, ?, ?, 'N')",
                id, id, ORGAO, java.sql.Date.valueOf("2072-03-10"), pago);
    }

    /**
     * Payments go first, then commitments, fichas and elements, children before parents.
     */
    private static void apagar() throws Exception {
        executar("DELETE FROM CONTABIL_PAGAMENTO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA IN (971011, 971012)");
    }
}
