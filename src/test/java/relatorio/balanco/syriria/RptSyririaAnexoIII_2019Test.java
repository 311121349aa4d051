/*
 * Checks RptSyririaAnexoIII_2019 over twelve months of stored current-account files. dozeMeses
 * builds one monthly document per month, each with a credit of 100 on a revenue forecast entry.
 * The test serializes each document with an XStream set up by ExportarContasCorrentes and stores
 * it in CONTABIL_TRIBUNAL_ARQUIVO for a test órgão. The report, built for period 202004 with
 * exercise 2020 in the globals, then runs once with a null map and once with a map, and its totals
 * and map entries are compared.
 */
package relatorio.balanco.syriria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

import contabil.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.contascorrentes.xml.PrevisaoReceitaOrcamentaria_;
import testes.BaseDadosTeste;
import testes.Dialogos;

class RptSyririaAnexoIII_2019Test {

    /** April 2020 back to May 2019, newest first as the stored-file query gives them, 100,00 of tax revenue a month. */
    static List<DetalheMovimentoMensal_> dozeMeses() {
        List<DetalheMovimentoMensal_> meses = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // Indexes 0 to 3 are 2020 with months 4, 3, 2, 1 (4 - i). Indexes 4 to 11 are 2019
            // with months 12 down to 5 (16 - i); for example, i = 4 gives December 2019.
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
     * run without a map gives; the totals of the second and third quadrimestres are kept too. The
     * twelve months are stored as the export stores them and read back by the report's query.
     */
    @Test
    void totaisDoAnoComESemMapa() throws Exception {
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 2020;
        Global.Orgao.id = "SY4400";
        executar("DELETE FROM CONTABIL_TRIBUNAL_ARQUIVO WHERE ID_ORGAO = 'SY4400'");
        // The driver and prepararXStream repeat the export's setup, so the stored XML has the form
        // that the report's query reads back.
        XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
        ExportarContasCorrentes.prepararXStream(x, null, 2020);
        for (DetalheMovimentoMensal_ mes : dozeMeses()) {
            // Each month is stored as UTF-8 bytes under its own exercise and month, flagged as
            // stored and not compressed.
            executar("INSERT INTO CONTABIL_TRIBUNAL_ARQUIVO (ID_ORGAO, DESCRICAO, ARMAZENADO, COMPACTADO, ID_EXERCICIO, MES_REFERENCIA, DOCUMENTO) "
                    + "VALUES ('SY4400', 'SYRIRIA - CONTA CORRENTE ISOL', 'S', 'N', ?, ?, ?)",
                    mes.getDescritor().AnoExercicio, mes.getDescritor().getMesExercicio(), x.toXML(mes).getBytes("UTF-8"));
        }
        try (Dialogos d = new Dialogos()) {
            RptSyririaAnexoIII_2019 semMapa = new RptSyririaAnexoIII_2019(BaseDadosTeste.acesso(), false, 0, 0, null, "202004");
            semMapa.getBalancoSyriria(null);
            // Twelve months of 100 give 1,200 for the year; the dialog messages serve as the
            // failure text.
            assertEquals(1200.0, semMapa.getTotExercicioAtual(), 0.001, d.mensagens().toString());
            assertEquals(1200.0, semMapa.getTotExercicioAtual2(), 0.001);
            assertEquals(1200.0, semMapa.getTotExercicioAtual3(), 0.001);

            Map param = new HashMap();
            RptSyririaAnexoIII_2019 comMapa = new RptSyririaAnexoIII_2019(BaseDadosTeste.acesso(), false, 0, 0, null, "202004");
            comMapa.getBalancoSyriria(param);
            // c0 labels the newest month, 04/2020; d0 and d11, the first and last monthly columns,
            // each hold 100.
            assertEquals("04/2020", param.get("c0"));
            assertEquals(100.0, param.get("d0"));
            assertEquals(100.0, param.get("d11"));
            // 800 is the eight 2019 months, May to December, at 100 each.
            assertEquals(800.0, comMapa.getTotExercicioAnt(), 0.001);
            assertEquals(1200.0, comMapa.getTotExercicioAtual(), 0.001);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
    }
}
