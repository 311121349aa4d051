package relatorio.balanco.syriria;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static relatorio.balancete.RptPatrimonialPCASPTest.apagarExercicio;
import static relatorio.balancete.RptPatrimonialPCASPTest.exercicio;

import componente.Acesso;

import contabil.Global;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

/**
 * Every test here runs with exercise 1948 and organ 994801 in the globals. No tribunal file is
 * stored for them.
 */
class RptDemonsRestosPagarAnexoXIISyririaTest {

    private int exercicio;
    private String orgao;

    @BeforeEach
    void preparar() throws Exception {
        exercicio(1948, "994801");
        exercicio = Global.exercicio;
        orgao = Global.Orgao.id;
        Global.exercicio = 1948;
        Global.Orgao.id = "994801";
    }

    @AfterEach
    void limpar() throws Exception {
        Global.exercicio = exercicio;
        Global.Orgao.id = orgao;
        apagarExercicio(1948, "994801");
    }

    /** Annex XII-1 of the joint files, as DlgBalancoSyriria opens it, comes out when no file of the year is stored. */
    @Test
    void anexo1ConjuntoSemArquivosSai() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        try (Dialogos d = new Dialogos()) {
            // Only the print's existence is checked. It must come out even with no file of the
            // year stored.
            new RptDemonsRestosPagarAnexoXII_1(acesso, true, false).exibirRelatorio();
            assertNotNull(RelatorioAberto.tomar(), d.mensagens().toString());
        }
    }

    /** Annex XII-2 of the joint files, as DlgBalancoSyriria opens it, comes out when no file of the year is stored. */
    @Test
    void anexo2ConjuntoSemArquivosSai() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        try (Dialogos d = new Dialogos()) {
            new RptDemonsRestosPagarAnexoXII_2(acesso, true, false).exibirRelatorio();
            assertNotNull(RelatorioAberto.tomar(), d.mensagens().toString());
        }
    }
}
