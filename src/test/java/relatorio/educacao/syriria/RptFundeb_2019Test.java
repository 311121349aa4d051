/*
 * Checks that the FUNDEB report, built with the constructor that takes no exercise, reports on the
 * current global exercise. The test seeds a four-level receipt chain for órgão 994801, a 2019
 * receipt record on the leaf account and one realized entry of 1234.56. It sets the exercise to
 * 2019, runs the report, and looks in the report texts for the first-trimester title and the line
 * holding that entry.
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

class RptFundeb_2019Test {

    /** Built without an exercise, the report covers the current one: its title and a receipt of that year. */
    @Test
    @SuppressWarnings("deprecation")
    void semExercicioRelataOExercicioCorrente() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = '994801'");
        executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA IN (994801, 994802, 994803, 994804)");
        executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_ORGAO = '994801'");
        executar("DELETE FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO = '994801'");
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES ('994801', 'PREFEITURA')");
        String receita = "INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_PARENTE, NOME) VALUES (?, ?, ?, ?)";
        // Each account names the previous one as parent, and the root's parent is 0, so 1751500101
        // rolls up through 17515000 and 17500000 to 17000000.
        executar(receita, 994801, "17000000", 0, "TRANSFERENCIAS");
        executar(receita, 994802, "17500000", 994801, "FUNDEB");
        executar(receita, 994803, "17515000", 994802, "FUNDEB ESTADO");
        executar(receita, 994804, "1751500101", 994803, "FUNDEB PRINCIPAL");
        // The receipt record is tied to the leaf account for exercise 2019 with aplicação
        // 02000000, the only path through which the entry below reaches the report.
        executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGRECEITA, ID_APLICACAO) VALUES (1, '994801', 2019, 994804, '02000000')");
        // A single REO entry dated 10 Feb 2019 falls inside the first trimester that the title
        // asserts.
        executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_ORGAO, ID_EXERCICIO, ID_FICHA, DATA, VALOR) VALUES ('REO', 994801, '994801', 2019, 1, ?, 1234.56)",
                Date.valueOf("2019-02-10"));
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Acesso gAcesso = Global.gAcesso;
        Global.exercicio = 2019;
        Global.Orgao.id = "994801";
        Global.gAcesso = acesso;
        try {
            // This is the deprecated constructor without an exercise argument, hence the warning
            // suppression on the method; the year it shows can only come from Global.exercicio.
            new RptFundeb_2019(null, acesso, true, 1, 3, false, "", "", false, "", false).exibirRelatorio();
            String textos = textos(RelatorioAberto.tomar());
            assertTrue(textos.contains("|1º TRIMESTRE - 2019|"), textos);
            // The line labelled D4 must carry the entry as 1.234,56, with a dot for thousands and
            // a comma for decimals.
            assertTrue(textos.contains("|D4|1.234,56|"), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            Global.gAcesso = gAcesso;
        }
    }
}
