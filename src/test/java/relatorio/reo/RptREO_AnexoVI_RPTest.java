/*
 * Checks RptREO_AnexoVI_RP when the filtered organ 995001 differs from Global.Orgao.id, which is
 * set to 995002. The single line must carry the filtered organ's name and the balance of its own
 * journal. The test seeds the exercise through the shared helper, a resource 01995 used by one
 * ficha, and a debit of 100 to cash account 111110000 in month 1. It then restores the logged
 * organ and removes the rows in finally.
 */
package relatorio.reo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static relatorio.balancete.RptPatrimonialPCASPTest.apagarExercicio;
import static relatorio.balancete.RptPatrimonialPCASPTest.conta;
import static relatorio.balancete.RptPatrimonialPCASPTest.exercicio;
import static testes.BaseDadosTeste.executar;

import contabil.Global;

import java.util.List;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

class RptREO_AnexoVI_RPTest {

    @Test
    void linhaDeOutroOrgaoTrazNomeESaldoDoProprioOrgao() throws Exception {
        int ano = 1950;
        String orgao = "995001";
        exercicio(ano, orgao);
        // Sets the seeded organ's type to 'C' before the report runs.
        executar("UPDATE CONTABIL_ORGAO SET TIPO_ORGAO = 'C' WHERE ID_ORGAO = ?", orgao);
        executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = '01995'");
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME) VALUES ('01995', 'RECURSO DO TESTE')");
        // This and the diário delete filter only by exercise, so every ficha and journal row of
        // 1950 is cleared whatever its organ.
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = ?", ano);
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_APLICACAO) VALUES (1, ?, ?, '01995')", ano, orgao);
        conta(995011, "111110000", "CAIXA DO TESTE");
        executar("DELETE FROM CONTABIL_DIARIO WHERE ID_EXERCICIO = ?", ano);
        executar("INSERT INTO CONTABIL_DIARIO (ID_EXERCICIO, ID_ORGAO, MES, ID_DEVEDORA, ID_APLICACAO, VALOR) VALUES (?, ?, 1, 995011, '01995', 100)", ano, orgao);
        String orgaoLogado = Global.Orgao.id;
        Global.Orgao.id = "995002";
        try {
            RptREO_AnexoVI_RP rpt = new RptREO_AnexoVI_RP(BaseDadosTeste.acesso(), true, 1, 1, 2, "1º BIMESTRE", "'" + orgao + "'", ano);
            List lista = rpt.getRelatorio();
            assertEquals(1, lista.size());
            RptREO_AnexoVI_RP.Tabela linha = (RptREO_AnexoVI_RP.Tabela) lista.get(0);
            assertEquals("ORGAO DO TESTE", linha.getOrgao());
            // The 100 debited to the cash account in month 1 is expected in vl3.
            assertEquals(100, linha.getVl3(), 0.001);
        } finally {
            Global.Orgao.id = orgaoLogado;
            executar("DELETE FROM CONTABIL_DIARIO WHERE ID_EXERCICIO = ?", ano);
            executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = 995011");
            executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = ?", ano);
            executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = '01995'");
            apagarExercicio(ano, orgao);
        }
    }
}
