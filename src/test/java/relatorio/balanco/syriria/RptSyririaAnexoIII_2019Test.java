package relatorio.balanco.syriria;

import static org.junit.jupiter.api.Assertions.assertEquals;

import contabil.Global;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.contascorrentes.xml.PrevisaoReceitaOrcamentaria_;
import testes.BaseDadosTeste;
import testes.Dialogos;

class RptSyririaAnexoIII_2019Test {

    /** April 2020 back to May 2019, newest first as the stored-file query gives them, 100,00 of tax revenue a month. */
    static List<DetalheMovimentoMensal_> dozeMeses() {
        List<DetalheMovimentoMensal_> meses = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            int ano = i < 4 ? 2020 : 2019;
            DetalheMovimentoMensal_ correntes = new DetalheMovimentoMensal_(ano, "A");
            correntes.getDescritor().AnoExercicio = ano;
            correntes.getDescritor().setMesExercicio(i < 4 ? 4 - i : 16 - i);
            PrevisaoReceitaOrcamentaria_ receita = new PrevisaoReceitaOrcamentaria_();
            receita.setContaContabil("621200000");
            receita.setClassificacaoEconomicaReceita("11120200");
            receita.setCodigoAplicacao("110");
            receita.getMovimentoContabil().setMovimentoCredito(100);
            correntes.getContasCorrentes().add(receita);
            meses.add(correntes);
        }
        return meses;
    }

    /**
     * The report run (with a map) keeps its monthly columns and gives the year totals that the
     * run without a map gives; the totals of the second and third quadrimestres are kept too.
     * The stored-file query is SQL Server's (REPLICATE), so the months are handed over as it
     * would load them.
     */
    @Test
    void totaisDoAnoComESemMapa() throws Exception {
        Field lista = RptSyririaAnexoIII_2019.class.getDeclaredField("lstCorrente");
        lista.setAccessible(true);
        int exercicio = Global.exercicio;
        Global.exercicio = 2020;
        try (Dialogos d = new Dialogos()) {
            RptSyririaAnexoIII_2019 semMapa = new RptSyririaAnexoIII_2019(BaseDadosTeste.acesso(), false, 0, 0, null, "202004");
            lista.set(semMapa, new ArrayList<>(dozeMeses()));
            semMapa.getBalancoSyriria(null);
            assertEquals(1200.0, semMapa.getTotExercicioAtual(), 0.001);
            assertEquals(1200.0, semMapa.getTotExercicioAtual2(), 0.001);
            assertEquals(1200.0, semMapa.getTotExercicioAtual3(), 0.001);

            Map param = new HashMap();
            RptSyririaAnexoIII_2019 comMapa = new RptSyririaAnexoIII_2019(BaseDadosTeste.acesso(), false, 0, 0, null, "202004");
            lista.set(comMapa, new ArrayList<>(dozeMeses()));
            comMapa.getBalancoSyriria(param);
            assertEquals("04/2020", param.get("c0"));
            assertEquals(100.0, param.get("d0"));
            assertEquals(100.0, param.get("d11"));
            assertEquals(800.0, comMapa.getTotExercicioAnt(), 0.001);
            assertEquals(1200.0, comMapa.getTotExercicioAtual(), 0.001);
        } finally {
            Global.exercicio = exercicio;
        }
    }
}
