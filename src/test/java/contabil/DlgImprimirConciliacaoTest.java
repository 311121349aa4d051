/*
 * Seeds one bank, one active account and a February 2078 deposit of 100 for órgão CN78, then
 * switches the global exercise and órgão to them. It previews the bank reconciliation with the
 * month filter off. The globals are put back in finally; the seeded rows are deleted at the start
 * of the next run, not at the end of this one.
 */
package contabil;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;

import java.sql.Date;

import javax.swing.JCheckBox;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

/** Relatório > Tesouraria > Conciliação de banco. */
class DlgImprimirConciliacaoTest {

    /** With the month unticked the account that moved in February is reconciled over the whole exercise. */
    @Test
    void semMesCobreOExercicioInteiro() throws Exception {
        // Clears rows from a previous run, by the same fixed keys, before inserting.
        executar("DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = 'CN78'");
        executar("DELETE FROM CONTABIL_CONTA WHERE ID_ORGAO = 'CN78'");
        executar("DELETE FROM CONTABIL_BANCO WHERE ID_BANCO = 99781");
        executar("INSERT INTO CONTABIL_BANCO (ID_BANCO, NOME) VALUES (99781, 'BANCO CONCILIACAO')");
        executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, ID_BANCO, NOME, NUMERO, AGENCIA, ATIVO) VALUES (997801, 'CN78', 99781, 'MOVIMENTO', '781', '0001', 'S')");
        // A deposit ('D') of 100 on 10 February 2078, a month other than December.
        executar("INSERT INTO CONTABIL_MOVIMENTO_BANCO (ID_REGBANCO, ID_EXERCICIO, ID_ORGAO, ID_CONTA, DATA, TIPO, ID_LANCTO, ESPECIE, VALOR) "
                + "VALUES (997801, 2078, 'CN78', 997801, ?, 'MBA', 997801, 'D', 100)", Date.valueOf("2078-02-10"));
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 2078;
        Global.Orgao.id = "CN78";
        try (Dialogos d = new Dialogos()) {
            DlgImprimirConciliacao dlg = new DlgImprimirConciliacao(BaseDadosTeste.acesso(), 1);
            // Finds the checkbox by its label "Mês:" and unticks it.
            achar(dlg.getContentPane(), JCheckBox.class).stream().filter(c -> "Mês:".equals(c.getText())).findFirst().get().setSelected(false);
            botao(dlg, "F7 - Visualizar").doClick();
            JasperPrint impressao = RelatorioAberto.tomar();
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            // The account must appear as "997801 - BANCO CONCILIACAO", and the line for 12/2078
            // must carry 100,00, so the February deposit counts in a period that reaches December.
            assertTrue(textos.contains("|997801 - BANCO CONCILIACAO|") && textos.contains("|12/2078|100,00|"), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
    }
}
