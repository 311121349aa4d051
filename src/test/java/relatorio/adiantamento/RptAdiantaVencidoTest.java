/*
 * Checks that the overdue-advances report shows the start date, due date and end date of an
 * advance that is still open, in that order. Setup points the globals at a test órgão and exercise
 * 2088. It inserts the expense, ficha, creditor and commitment that one advance in situation A
 * hangs on, and teardown deletes them by órgão and register. The test fills the dialog's two
 * private date fields with the whole year, presses F7, takes the produced report and searches its
 * flattened text.
 */
package relatorio.adiantamento;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;
import componente.EddyFormattedTextField;

import contabil.Global;

import java.lang.reflect.Field;
import java.sql.Date;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;
import testes.Telas;

/** Relatório > Adiantamentos > Vencidos: the dates shown for each open advance. */
class RptAdiantaVencidoTest {

    private static final String ORGAO = "ADV39";
    private static final int EXERCICIO = 2088;
    /**
     * Negative register shared by the expense and the commitment, so cleanup can reach both
     * through one value.
     */
    private static final int REG = -20880000;
    private final Acesso acesso = BaseDadosTeste.acesso();

    @BeforeEach
    void preparar() throws Exception {
        // Cleared first so that rows left by an interrupted earlier run do not collide with the
        // inserts.
        limpar();
        Global.exercicio = EXERCICIO;
        Global.Orgao.id = ORGAO;
        Global.gAcesso = acesso;
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES (?, 'PREFEITURA ADV39')", ORGAO);
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (?, '33903900', 'SERVICOS')", REG);
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA) VALUES (1, ?, ?, ?)", EXERCICIO, ORGAO, REG);
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, ID_TIPO) VALUES (1, ?, 'JOAO DA SILVA', 2)", ORGAO);
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_FORNECEDOR, DATA, VALOR) "
                + "VALUES (?, 1, 0, 'EMO', ?, ?, 1, 1, ?, 100)", REG, EXERCICIO, ORGAO, Date.valueOf("2088-02-01"));
        // An advance still open (no prestação de contas): from 01/02 to 15/02, due on 01/03.
        executar("INSERT INTO CONTABIL_ADIANTAMENTO (ID_ADIANTAMENTO, ID_EXERCICIO, ID_ORGAO, ID_REGEMPENHO, SITUACAO, DATA, DT_TERMINO, DT_VENCIMENTO, VALOR) "
                + "VALUES (1, ?, ?, ?, 'A', ?, ?, ?, 100)", EXERCICIO, ORGAO, REG,
                Date.valueOf("2088-02-01"), Date.valueOf("2088-02-15"), Date.valueOf("2088-03-01"));
    }

    @AfterEach
    void limpar() throws Exception {
        for (String tabela : new String[]{"CONTABIL_ADIANTAMENTO", "CONTABIL_EMPENHO", "FORNECEDOR", "CONTABIL_FICHA_DESPESA", "CONTABIL_ORGAO"}) {
            executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = ?", REG);
    }

    @Test
    void adiantamentoEmAbertoMostraADataDeTermino() throws Exception {
        DlgAdiantaVencido dlg = new DlgAdiantaVencido(acesso);
        JasperPrint impressao;
        try (Dialogos dialogos = new Dialogos()) {
            // The range spans the whole exercise, so it covers all three of the advance's dates
            // whichever one the dialog filters on.
            data(dlg, "txtData1").setText("01/01/2088");
            data(dlg, "txtData2").setText("31/12/2088");
            // The label is matched exactly as it appears on the dialog.
            Telas.botao(dlg, "F7 - Vizualizar").doClick();
            impressao = RelatorioAberto.tomar();
            assertNotNull(impressao, dialogos.mensagens().toString());
        } finally {
            dlg.dispose();
        }
        String textos = RelatorioAberto.textos(impressao);
        // Fields are separated by "|" in the text, so the three dates must be adjacent: data
        // 01/02, then vencimento 01/03, then término 15/02.
        assertTrue(textos.contains("|01/02/2088|01/03/2088|15/02/2088|"), textos);
    }

    /**
     * Reflection reaches the dialog's private date field; the cast fails if that field has another
     * type.
     */
    private static EddyFormattedTextField data(DlgAdiantaVencido dlg, String nome) throws Exception {
        Field f = DlgAdiantaVencido.class.getDeclaredField(nome);
        f.setAccessible(true);
        return (EddyFormattedTextField) f.get(dlg);
    }
}
