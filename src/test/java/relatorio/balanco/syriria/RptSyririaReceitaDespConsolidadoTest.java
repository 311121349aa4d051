/*
 * Checks that a previdenciary transfer schedule entry in the January conta-corrente file of organ
 * 040000 shows up as d29 in the consolidated previdenciary revenue and expense report. The entry
 * is built in memory, serialized with XStream and stored through armazenar as month 1 of year EX.
 * Global.exercicio is then switched to EX and the report's getReceita fills a map. Stored rows are
 * deleted both before and after the run, and the year is restored in finally.
 */
package relatorio.balanco.syriria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static relatorio.balanco.syriria.RptSyririaFinanceiroConsolidado_2018Test.armazenar;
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

import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.CronogramaTransferenciasPrevidenciarias_;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Receitas e Despesas Previdenciárias (consolidado): the RPPS organ's January conta-corrente file. */
class RptSyririaReceitaDespConsolidadoTest {

    /**
     * An exercise year kept apart for this test, so its stored files can be deleted by organ and
     * year without touching real data.
     */
    private static final int EX = 1968;

    @Test
    void aporteDoCronogramaPrevidenciarioChegaAD29() throws Exception {
        // Removes leftovers of a failed earlier run for the same organ and year before storing the
        // new file.
        executar("DELETE FROM CONTABIL_TRIBUNAL_ARQUIVO WHERE ID_ORGAO = '040000' AND ID_EXERCICIO = ?", EX);
        CronogramaTransferenciasPrevidenciarias_ ctp = new CronogramaTransferenciasPrevidenciarias_();
        ctp.setContaContabil("722110401"); // nine digits, as the export writes every account
        ctp.setCodigoContribuicao("4");
        // The 680.0 debit movement is the amount the assertion expects to find in d29.
        ctp.getMovimentoContabil().setMovimentoDebito(680.0);
        DetalheMovimentoMensal_ corrente = new DetalheMovimentoMensal_(2023, "A"); // a layout year the export supports
        corrente.getDescritor().setMesExercicio(1);
        corrente.setContasCorrentes(new ArrayList<ContaCorrente>(List.of(ctp)));
        XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
        ExportarContasCorrentes.prepararXStream(x, null, 0);
        // Stored as month 1 under the "SYRIRIA - CONTA CORRENTE ISOL" file kind.
        armazenar("040000", EX, "SYRIRIA - CONTA CORRENTE ISOL", 1, x.toXML(corrente));
        int exercicio = Global.exercicio;
        Global.exercicio = EX;
        // Dialogos collects the messages of dialogs opened while it is in scope; they are closed
        // with the try block.
        try (Dialogos d = new Dialogos()) {
            RptSyririaReceitaDespConsolidado rpt = new RptSyririaReceitaDespConsolidado(BaseDadosTeste.acesso(), true, 1, 1, "1º BIMESTRE", "1");
            Map param = new HashMap();
            rpt.getReceita(param);
            // The message argument carries the collected dialog texts, so a failure shows what the
            // report reported to the user.
            assertEquals(680.0, (Double) param.get("d29"), 0.001, d.mensagens().toString());
        } finally {
            Global.exercicio = exercicio;
            // Repeated in finally so the stored file is gone even when the assertion fails.
            executar("DELETE FROM CONTABIL_TRIBUNAL_ARQUIVO WHERE ID_ORGAO = '040000' AND ID_EXERCICIO = ?", EX);
        }
    }
}
