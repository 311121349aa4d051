/*
 * Checks the monthly revenue-forecast adjustment screen against a fixture built before each test.
 * The fixture has revenue 9913001, its ficha 1 with 1000 budgeted, an excess entry, and two March
 * forecasts of 100 on that ficha, all under exercise 2913 and órgão 991301. preparar first runs
 * limpar to remove leftover rows, then saves and replaces the global exercise, órgão and
 * administrator flag. Each test opens March through abrirMarco and reads the first table found on
 * the screen.
 */
package contabil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;

import componente.Acesso;
import componente.EddyConnection;

import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Ajustes na Previsão da Receita: the forecasts of March, two of the same ficha. */
class PrevisaoReceitaMensalTest {

    /**
     * Exercise and órgão that key every fixture row and every delete in limpar.
     */
    private static final int EXERCICIO = 2913;
    private static final String ORGAO = "991301";

    private final Acesso acesso = BaseDadosTeste.acesso();
    private int exercicio;
    private String orgao;
    private boolean administrador;

    @BeforeEach
    void preparar() throws Exception {
        limpar();
        executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_EXERCICIO, NOME) VALUES (9913001, ?, 'IPTU')", EXERCICIO);
        executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGRECEITA, VL_ORCADA) VALUES (1, ?, ?, 9913001, 1000)", EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_EXCESSO (DATA, ID_EXERCICIO, ID_FICHA, ID_ORGAO) VALUES ('2913-03-10', ?, 1, ?)", EXERCICIO, ORGAO);
        // Inserts two forecast ids, 9913001 and 9913002, on the same ficha, each for month 3 with
        // a value of 100, so the March grid should show two rows.
        for (int id = 9913001; id <= 9913002; id++) {
            executar("INSERT INTO CONTABIL_PREVISAO_RECEITA (ID_PREVISAO, DATA, ESPECIE, ID_EXERCICIO, ID_FICHA, ID_ORGAO, MES_REFERENCIA, TIPO_PREVISAO, VALOR) "
                    + "VALUES (?, '2913-03-10', 'A', ?, 1, ?, 3, 'PIR', 100)", id, EXERCICIO, ORGAO);
        }
        exercicio = Global.exercicio;
        orgao = Global.Orgao.id;
        administrador = Global.administrador;
        Global.exercicio = EXERCICIO;
        Global.Orgao.id = ORGAO;
        Global.administrador = true;
    }

    @AfterEach
    void limpar() throws Exception {
        Global.exercicio = exercicio;
        Global.Orgao.id = orgao;
        Global.administrador = administrador;
        // Forecasts and the excess entry are deleted before the ficha, and the ficha before its
        // revenue, so child rows always go first.
        executar("DELETE FROM CONTABIL_PREVISAO_RECEITA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_EXCESSO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA = 9913001");
    }

    private JTable abrirMarco(PrevisaoReceitaMensal tela) {
        // The grid is taken only after the month has been changed.
        achar(tela, JComboBox.class).get(0).setSelectedIndex(3); // MARÇO/2913
        return achar(tela, JTable.class).get(0);
    }

    @Test
    void mesDasPrevisoesApareceNaGrade() throws Exception {
        JTable grade = abrirMarco(new PrevisaoReceitaMensal((comum.modelo.FrmPrincipal) null, acesso));
        // Both forecasts are separate rows, and column 4 shows the month name.
        assertEquals(2, grade.getRowCount());
        assertEquals("MARÇO", grade.getValueAt(0, 4));
    }

    /** An órgão with no revenue ficha yet: the screen opens and changes month with an empty grid. */
    @Test
    void orgaoSemFichaDeReceitaAbreATela() throws Exception {
        // The fixture creates no ficha for órgão 991302, so the screen must open and change month
        // with an empty grid.
        Global.Orgao.id = "991302";
        JTable grade = abrirMarco(new PrevisaoReceitaMensal((comum.modelo.FrmPrincipal) null, acesso));
        assertEquals(0, grade.getRowCount());
    }

    /** Another user is changing the forecasts: the removal waits for that change and then fails. */
    @Test
    void exclusaoQueFalhaDeixaALinhaNaGrade() throws Exception {
        // A second transaction updates both forecasts without committing, so it holds them while
        // the screen tries to delete.
        EddyConnection outro = acesso.novaTransacao();
        try (Dialogos d = new Dialogos()) {
            PrevisaoReceitaMensal tela = new PrevisaoReceitaMensal((comum.modelo.FrmPrincipal) null, acesso);
            JTable grade = abrirMarco(tela);
            executar(outro, "UPDATE CONTABIL_PREVISAO_RECEITA SET VALOR = 150 WHERE ID_ORGAO = ?", ORGAO);
            // After about one second the other transaction commits, and the screen's pending
            // delete then fails on the changed rows.
            new Thread(() -> {
                try {
                    Thread.sleep(1000);
                    outro.commit();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }).start();
            grade.setRowSelectionInterval(0, 0);
            botao(tela, "F5 - Excluir").doClick();
            // Waits up to 10 s for two dialogs and checks the first line of the second one.
            assertEquals("Falha ao remover previsao.", d.aguardar(2, 10000).get(1).split("\n")[0]);
            // The grid still has both rows after the failed removal.
            assertEquals(2, grade.getRowCount());
        } finally {
            // The other connection is closed even when an assertion fails.
            outro.close();
        }
    }
}
