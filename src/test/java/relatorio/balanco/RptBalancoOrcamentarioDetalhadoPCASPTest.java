/*
 * Seeds minimal budget data for an exercise and organ, fills the detailed budget balance report
 * for month 12 with Global pointed at them, and searches the report text for expected rows. The
 * second and third tests share exercise 1934 and organ '993401', write their data after the
 * exercise helper and read the filled text through textos(), which saves and restores the globals
 * around the run.
 */
package relatorio.balanco;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;

import relatorio.balancete.RptPatrimonialPCASPTest;
import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

class RptBalancoOrcamentarioDetalhadoPCASPTest {

    @Test
    void despesaChegaPeloSubRelatorio() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        // Each insert follows a delete of the same keys, so a rerun does not meet rows left by an
        // earlier run.
        executar("DELETE FROM EXERCICIO WHERE ID_EXERCICIO = 1933");
        executar("INSERT INTO EXERCICIO (ID_EXERCICIO) VALUES (1933)");
        executar("DELETE FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = 1933 AND ID_ORGAO = '993301'");
        executar("INSERT INTO CONTABIL_ASSINATURAS (ID_EXERCICIO, ID_ORGAO) VALUES (1933, '993301')");
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = 993301");
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO) VALUES (993301, '522110101')");
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 993301");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (993301, '31901100', 'VENCIMENTOS DO TESTE')");
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = 1933 AND ID_ORGAO = '993301'");
        // Ficha 1 ties the organ's exercise to expense 31901100, and the month-1 diary line debits
        // plan account 522110101 for 700 on that ficha; the asserted row is the expense code and
        // name, which reaches the report through its subreport.
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA) VALUES (1, 1933, '993301', 993301)");
        executar("DELETE FROM CONTABIL_DIARIO WHERE ID_EXERCICIO = 1933 AND ID_ORGAO = '993301'");
        executar("INSERT INTO CONTABIL_DIARIO (ID_EXERCICIO, ID_ORGAO, ID_DEVEDORA, ID_FICHA, ID_EXERCICIO_FICHA, MES, VALOR) "
                + "VALUES (1933, '993301', 993301, 1, 1933, 1, 700)");
        // Globals are saved and changed before the try, and the finally restores them even when
        // filling or the assertion fails.
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 1933;
        Global.Orgao.id = "993301";
        try (Dialogos d = new Dialogos()) {
            new RptBalancoOrcamentarioDetalhadoPCASP(acesso, true, 12, "'993301'", null, "BO").exibirRelatorio();
            JasperPrint impressao = RelatorioAberto.tomar();
            // The collected dialog messages are the failure text, so an error shown while filling
            // appears in the assertion.
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            assertTrue(textos.contains("|31901100 - VENCIMENTOS DO TESTE|"), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
    }
    /** Fills the report for exercise 1934 and organ '993401' and gives its texts. */
    private static String textos() throws Exception {
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 1934;
        Global.Orgao.id = "993401";
        try (Dialogos d = new Dialogos()) {
            new RptBalancoOrcamentarioDetalhadoPCASP(BaseDadosTeste.acesso(), true, 12, "'993401'", null, "BO").exibirRelatorio();
            JasperPrint impressao = RelatorioAberto.tomar();
            assertNotNull(impressao, d.mensagens().toString());
            return RelatorioAberto.textos(impressao);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
    }

    @Test
    void receitaCorrenteDoCombateAFomeAparece() throws Exception {
        RptPatrimonialPCASPTest.exercicio(1934, "993401");
        // Diary lines left by the reserve test share this exercise and organ, so they are deleted
        // to keep that expense out of this report.
        executar("DELETE FROM CONTABIL_DIARIO WHERE ID_EXERCICIO = 1934 AND ID_ORGAO = '993401'");
        executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA = 993401");
        executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, NOME) VALUES (993401, '17710000', 'FOME DO TESTE')");
        executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_EXERCICIO = 1934 AND ID_ORGAO = '993401'");
        // The revenue only has a forecast (VL_ORCADA 500) and no diary movement, so the expected
        // row shows 500,00.
        executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGRECEITA, VL_ORCADA) VALUES (1, 1934, '993401', 993401, 500)");
        String textos = textos();
        assertTrue(textos.contains("|Transferências para o Combate à Fome|17710000 - FOME DO TESTE|500,00|"), textos);
    }

    @Test
    void reservaNaoDescontaOutraContaNemOEncerramento() throws Exception {
        RptPatrimonialPCASPTest.exercicio(1934, "993401");
        // Revenue fichas from the other test are removed so only the reserve expense shows.
        executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_EXERCICIO = 1934 AND ID_ORGAO = '993401'");
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO IN (993401, 993402)");
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO) VALUES (993401, '522110101')");
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO) VALUES (993402, '622110000')");
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 993401");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (993401, '99999900', 'RESERVA DO TESTE')");
        executar("DELETE FROM CONTABIL_FUNCAO WHERE ID_REGFUNCAO = 993401");
        // Function '999' and expense 99999900 make the ficha whose row the assertion expects under
        // RESERVA DE CONTINGÊNCIA.
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO) VALUES (993401, '999')");
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = 1934 AND ID_ORGAO = '993401'");
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, ID_REGFUNCAO) VALUES (1, 1934, '993401', 993401, 993401)");
        executar("DELETE FROM CONTABIL_DIARIO WHERE ID_EXERCICIO = 1934 AND ID_ORGAO = '993401'");
        // The allocation (52211 against 62211) in January and its closing entry in month 14.
        executar("INSERT INTO CONTABIL_DIARIO (ID_EXERCICIO, ID_ORGAO, ID_DEVEDORA, ID_CREDORA, ID_FICHA, ID_EXERCICIO_FICHA, MES, VALOR) "
                + "VALUES (1934, '993401', 993401, 993402, 1, 1934, 1, 800)");
        // The month-14 entry reverses the January one (debit 993402, credit 993401, 800); the
        // expected 800,00 in both columns shows that neither this entry nor the credit to plan
        // account 622110000 is subtracted from the reserve.
        executar("INSERT INTO CONTABIL_DIARIO (ID_EXERCICIO, ID_ORGAO, ID_DEVEDORA, ID_CREDORA, ID_FICHA, ID_EXERCICIO_FICHA, MES, VALOR) "
                + "VALUES (1934, '993401', 993402, 993401, 1, 1934, 14, 800)");
        String textos = textos();
        assertTrue(textos.contains("|RESERVA DE CONTINGÊNCIA|99999900 - RESERVA DO TESTE|800,00|800,00|"), textos);
    }
}
