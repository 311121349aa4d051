/*
 * Checks that the restos a pagar listing by sub-function shows each resto's balance after its
 * payments. The test seeds an education function with sub-function 361, a prior-year ficha and EMR
 * empenho of 3000, and a payment of 1000 in the current exercise. It then opens the dialog with
 * the current exercise and organ swapped into Global and expects the report to contain the
 * supplier and the remaining 2.000,00. limpar removes every seeded row after each test, by organ
 * code or by generated id.
 */
package contabil.empenho;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.botao;

import contabil.Global;

import java.sql.Date;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

/** Relatório > Empenhos restos a pagar > Por sub-função. */
class DlgEmpenhoRestoSubFuncaoTest {

    private static final String ORGAO = "B3RSF";
    private static final int EXERCICIO = 2089;
    /**
     * With a non-negative nanoTime the id falls between -1,000,000 and -1. It keys the function,
     * expense, empenho and payment rows; the sub-function row takes id - 1.
     */
    private final int id = -1 - (int) (System.nanoTime() % 1000000);

    @AfterEach
    void limpar() throws Exception {
        // CONTABIL_PAGAMENTO is cleared here too, since this test adds a payment under the same
        // organ.
        for (String tabela : new String[]{"CONTABIL_ORGAO", "CONTABIL_FICHA_DESPESA", "FORNECEDOR", "CONTABIL_EMPENHO", "CONTABIL_PAGAMENTO"}) {
            executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
        executar("DELETE FROM CONTABIL_FUNCAO WHERE ID_REGFUNCAO IN (?, ?)", id, id - 1);
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = ?", id);
    }

    /** The listing of restos a pagar shows each one with what is left of it after its payments. */
    @Test
    void listagemMostraOSaldoDoResto() throws Exception {
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, UF, TIPO_ORGAO) VALUES (?, 'PREFEITURA B3', 'SP', 'P')", ORGAO);
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, NIVEL, NOME) VALUES (?, '12', 1, 'EDUCACAO')", id);
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, ID_PARENTE, NIVEL, NOME) VALUES (?, '361', ?, 2, 'ENSINO FUNDAMENTAL')", id - 1, id);
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NIVEL, NOME, ID_EXERCICIO) VALUES (?, '3390300001', 6, 'GENEROS ALIMENTICIOS', ?)", id, EXERCICIO - 1);
        // The ficha sits in 2088 and links the expense (id) to the sub-function row (id - 1),
        // under which the report groups it.
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, ID_REGFUNCAO, ID_UNIDADE, ID_APLICACAO, TIPO_FICHA)"
                + " VALUES (1, ?, ?, ?, ?, '020101', '01100000', 'O')", EXERCICIO - 1, ORGAO, id, id - 1);
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, CPF_CNPJ, ID_TIPO) VALUES (1, ?, 'PAPELARIA CENTRAL LTDA', '11222333000181', 1)", ORGAO);
        // A resto of 3000 committed on 10/11/2088.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_SUBELEMENTO, ID_FORNECEDOR, DATA, VALOR, TIPO_DESPESA)"
                + " VALUES (?, 50, 0, ?, ?, 1, ?, 1, ?, 3000, 'EMR')", id, EXERCICIO - 1, ORGAO, id, Date.valueOf((EXERCICIO - 1) + "-11-10"));
        // The payment is dated 05/03/2089, inside the exercise the report runs for, and is not an
        // annulment ('N'). It is expected to reduce the resto to 3000 - 1000 = 2000.
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, DATA, VALOR, ANULACAO) VALUES (?, ?, ?, ?, ?, 1000, 'N')",
                id, id, EXERCICIO, ORGAO, Date.valueOf(EXERCICIO + "-03-05"));
        // Only the exercise and organ are swapped here. The dialog is given its access directly.
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = EXERCICIO;
        Global.Orgao.id = ORGAO;
        try (Dialogos d = new Dialogos()) {
            DlgEmpenhoRestoSubFuncao dlg = new DlgEmpenhoRestoSubFuncao(BaseDadosTeste.acesso(), "RESTOS A PAGAR POR SUB-FUNÇÃO", 1);
            botao(dlg, "F7 - Visualizar").doClick();
            JasperPrint impressao = RelatorioAberto.tomar();
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            // 2.000,00 is the expected balance: 3000 committed less the 1000 paid.
            assertTrue(textos.contains("PAPELARIA CENTRAL LTDA") && textos.contains("2.000,00"), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
    }
}
