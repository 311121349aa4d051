/*
 * Checks that the consolidated Variações Patrimoniais report reads the thirteen CONJ
 * conta-contábil files of organ ORGAO for year EX. Each month gets a file with one movement on
 * account 391000000 whose closing balance is 0.0, except month 13, which holds 510.0. With the
 * static year and organ switched, getBalancoSyriria13 fills a map and f51 must equal 510.0. Stored
 * files are deleted before and after, and the globals are restored in finally.
 */
package relatorio.balanco.syriria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static relatorio.balanco.syriria.RptSyririaFinanceiroConsolidado_2018Test.armazenar;
import static testes.BaseDadosTeste.executar;

import com.thoughtworks.xstream.XStream;

import contabil.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.MovimentoMensal_;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Balanço - Syriria > Variações Patrimoniais, Consolidado: the year's thirteen CONJ files of the organ. */
class RptSyririaVariacaoTest {

    /**
     * A year and organ used only here, so the deletes below remove nothing but this test's files.
     */
    private static final int EX = 1969;
    private static final String ORGAO = "996901";

    @Test
    void consolidadoLeOsArquivosConjDoAno() throws Exception {
        executar("DELETE FROM CONTABIL_TRIBUNAL_ARQUIVO WHERE ID_ORGAO = ?", ORGAO);
        // Uses XStream's default driver, with no custom name replacer.
        XStream x = new XStream();
        ExportarContasContabeis.prepararXStream(x, null, 0);
        for (int mes = 1; mes <= 13; mes++) {
            BalanceteContabilGeral_ b = new BalanceteContabilGeral_(2023, "A"); // a layout year the export supports
            b.getDescritor().setMesExercicio(mes);
            MovimentoMensal_ m = new MovimentoMensal_();
            m.getCodigoContabil().setContaContabil("391000000");
            m.getMovimentoContabil().setSaldoFinal(mes == 13 ? 510.0 : 0.0); // the year-end file holds the balance
            // Every month's closing balance is marked with nature "C", including the zero
            // balances.
            m.getMovimentoContabil().setNatFinal("C");
            b.setMovimentoContabil(new ArrayList<MovimentoMensal_>(List.of(m)));
            // Each month's XML is stored under the CONJ file kind with its own month number, 1 to
            // 13.
            armazenar(ORGAO, EX, "SYRIRIA - CONTA CONTABIL CONJ", mes, x.toXML(b));
        }
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = EX;
        Global.Orgao.id = ORGAO;
        try (Dialogos d = new Dialogos()) {
            Map param = new HashMap();
            // The false flag is passed as shown; the resulting cells land in param.
            new RptSyririaVariacao(BaseDadosTeste.acesso(), true, false).getBalancoSyriria13(param);
            // 510.0 is the balance placed in month 13; the other twelve files carry 0.0.
            assertEquals(510.0, (Double) param.get("f51"), 0.001, d.mensagens().toString());
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            // Runs even when the report fails, so no CONJ file of this organ survives the test.
            executar("DELETE FROM CONTABIL_TRIBUNAL_ARQUIVO WHERE ID_ORGAO = ?", ORGAO);
        }
    }
}
