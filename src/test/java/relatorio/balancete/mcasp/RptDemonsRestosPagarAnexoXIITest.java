package relatorio.balancete.mcasp;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

class RptDemonsRestosPagarAnexoXIITest {

    /** Prepares exercise, organ and signatures that the restos a pagar reports read. */
    static void exercicio(int exercicio, String orgao) throws Exception {
        executar("DELETE FROM EXERCICIO WHERE ID_EXERCICIO = ?", exercicio);
        executar("INSERT INTO EXERCICIO (ID_EXERCICIO) VALUES (?)", exercicio);
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", orgao);
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES (?, ?)", orgao, "ORGAO DO TESTE");
        executar("DELETE FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?", exercicio, orgao);
        executar("INSERT INTO CONTABIL_ASSINATURAS (ID_EXERCICIO, ID_ORGAO, ASSINATURA1) VALUES (?, ?, ?)", exercicio, orgao, "CONTADOR DO TESTE");
    }

    /** The annual (month 12) run of the 2018 annexes XII-1 and XII-2, as DlgAnexo opens them, gives a report. */
    @Test
    void anexosDe2018SaemNoMesDoze() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        exercicio(1946, "994601");
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 1946;
        Global.Orgao.id = "994601";
        try (Dialogos d = new Dialogos()) {
            new RptDemonsRestosPagarAnexoXII_1_MCASP_2018(acesso, 12, "'994601'", "A12_1_MCASP", 1946).exibirRelatorio();
            assertNotNull(RelatorioAberto.tomar(), d.mensagens().toString());
            new RptDemonsRestosPagarAnexoXII_2_MCASP_2018(acesso, 12, "'994601'", "A12_2_MCASP", 1946).exibirRelatorio();
            assertNotNull(RelatorioAberto.tomar(), d.mensagens().toString());
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            executar("DELETE FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?", 1946, "994601");
            executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", "994601");
            executar("DELETE FROM EXERCICIO WHERE ID_EXERCICIO = ?", 1946);
        }
    }
}
