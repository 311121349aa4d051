/*
 * Checks that revenue posted by another organ is left out of cell D4 of the own-resources
 * education report. It inserts organ 991701, a four-level revenue chain ending in 1990995101, and
 * a ficha and a posting of 1234.56 that belong to organ 991702. The static organ is set to 991701,
 * the report is shown through exibirRelatorio, and the opened report is taken back from
 * RelatorioAberto so its texts can be searched for a zero D4. The globals are restored in finally.
 */
package relatorio.educacao.syriria;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.RelatorioAberto.textos;

import componente.Acesso;

import contabil.Global;

import java.sql.Date;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.RelatorioAberto;

class RptRecursoProprioTest {

    @Test
    void umaReceita199099DeOutroOrgaoNaoEntraEmD4() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        // Only organ 991701 is recreated; the ficha and posting are deleted and inserted under
        // 991702.
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = '991701'");
        executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA IN (991701, 991702, 991703, 991704)");
        executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_ORGAO = '991702'");
        executar("DELETE FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO = '991702'");
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES ('991701', 'PREFEITURA')");
        // Each revenue code names the one before it as parent, and 19000000 has parent 0.
        String receita = "INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_PARENTE, NOME) VALUES (?, ?, ?, ?)";
        executar(receita, 991701, "19000000", 0, "OUTRAS");
        executar(receita, 991702, "19900000", 991701, "DIVERSAS");
        executar(receita, 991703, "19909951", 991702, "MULTAS");
        executar(receita, 991704, "1990995101", 991703, "MULTAS IPTU");
        // The ficha sits on the deepest code 1990995101 and belongs to organ 991702.
        executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGRECEITA) VALUES (1, '991702', 1917, 991704)");
        // A 1234.56 posting on 10 February 1917, the amount that must not reach D4.
        executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_ORGAO, ID_EXERCICIO, ID_FICHA, DATA, VALOR) VALUES ('REO', 991701, '991702', 1917, 1, ?, 1234.56)",
                Date.valueOf("1917-02-10"));
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Acesso gAcesso = Global.gAcesso;
        Global.exercicio = 1917;
        // The report runs as 991701, which has no ficha or posting of its own.
        Global.Orgao.id = "991701";
        Global.gAcesso = acesso;
        try {
            // exibirRelatorio opens the report and RelatorioAberto.tomar takes it back for the
            // text search.
            new RptRecursoProprio(null, acesso, true, 1, 3, false, "", "", false, "").exibirRelatorio();
            String textos = textos(RelatorioAberto.tomar());
            // the organ '991701' has no revenue: the other organ's 199099 posting stays out
            assertTrue(textos.contains("|D4|0,00|"), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            // gAcesso is restored with the year and organ.
            Global.gAcesso = gAcesso;
        }
    }
}
