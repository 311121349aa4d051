/*
 * Checks that a single February posting of education salary revenue appears only in the first
 * quarter and in the total of Quadro 1b. It inserts revenue 17213500000000, resource 99160100, a
 * ficha of organ 991601 for 1916 tied to both, and one posting of 100 dated 10 February 1916. With
 * the static year, organ and access pointed at this data, getRelatorio returns the rows, and
 * exactly one row is expected. The globals are restored in finally.
 */
package relatorio.educacao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import java.sql.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

class RptQuadro1bTest {

    @Test
    void umaArrecadacaoDeFevereiroContaSoNoPrimeiroTrimestreENoTotal() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        // Rows from an earlier run are removed first, so the single-row check below is not thrown
        // off by leftovers.
        executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA = 991601");
        executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = '99160100'");
        executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_ORGAO = '991601'");
        executar("DELETE FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO = '991601'");
        executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, NOME) VALUES (991601, '17213500000000', 'SALARIO EDUCACAO')");
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME) VALUES ('99160100', 'QSE')");
        // The ficha links revenue 991601 to the resource through ID_APLICACAO and sets ENSINO to
        // 100.
        executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGRECEITA, ID_APLICACAO, ENSINO, VL_ORCADA) VALUES (1, '991601', 1916, 991601, '99160100', 100, 500)");
        // 100 on 10 February is the only posting, so any quarter other than the first must be
        // zero.
        executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_ORGAO, ID_EXERCICIO, ID_FICHA, DATA, VALOR) VALUES ('REO', 991601, '991601', 1916, 1, ?, 100)",
                Date.valueOf("1916-02-10"));
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Acesso gAcesso = Global.gAcesso;
        Global.exercicio = 1916;
        Global.Orgao.id = "991601";
        Global.gAcesso = acesso;
        try {
            RptQuadro1b rpt = new RptQuadro1b(acesso, true, 0, "1916", "01/01/1916", "31/12/1916");
            List<RptQuadro1b.Tabela> linhas = rpt.getRelatorio();
            // The ficha yields one row, not one per quarter.
            assertEquals(1, linhas.size());
            assertEquals(100.0, linhas.get(0).getTrim1(), 0.001);
            // February lies in January to March, so the second quarter gets nothing.
            assertEquals(0.0, linhas.get(0).getTrim2(), 0.001);
            // The total equals the first quarter alone: 100 + 0.
            assertEquals(100.0, linhas.get(0).getTotal(), 0.001);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            Global.gAcesso = gAcesso;
        }
    }
}
