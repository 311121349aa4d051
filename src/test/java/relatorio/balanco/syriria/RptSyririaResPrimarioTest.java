/*
 * Checks that interest liquidated on the variable account 622130400 reaches cell e37 of the
 * isolated primary result report. A DotacaoUtilizada_ entry with a 370.0 credit movement is
 * serialized into a January conta-corrente file and stored for organ ORGAO and year EX. The static
 * year and organ are then pointed at those values, getReceita and getDespesa fill one shared map,
 * and e37 is compared with 370.0. Stored rows are removed before and after, and both globals are
 * restored in finally.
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
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.contascorrentes.xml.DotacaoUtilizada_;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Resultado Primário (isolado): the organ's January conta-corrente file. */
class RptSyririaResPrimarioTest {

    /**
     * An exercise year and organ id set apart for this test, so the deletes below touch only its
     * own rows.
     */
    private static final int EX = 1967;
    private static final String ORGAO = "996701";

    @Test
    void jurosLiquidadosNaContaVariavelChegamAE37() throws Exception {
        // Deletes by organ alone, removing files of every year stored for ORGAO.
        executar("DELETE FROM CONTABIL_TRIBUNAL_ARQUIVO WHERE ID_ORGAO = ?", ORGAO);
        DotacaoUtilizada_ du = new DotacaoUtilizada_();
        du.setContaContabil("622130400");
        // The expense classification 32902101 is given with the same layout year and letter as the
        // file built below.
        du.setClassificacaoDespesa("32902101", 2023, "A");
        // The 370.0 credit is the only amount in the file and the value expected in e37.
        du.getMovimentoContabil().setMovimentoCredito(370.0);
        DetalheMovimentoMensal_ corrente = new DetalheMovimentoMensal_(2023, "A"); // a layout year the export supports
        corrente.getDescritor().setMesExercicio(1);
        corrente.setContasCorrentes(new ArrayList<ContaCorrente>(List.of(du)));
        XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
        ExportarContasCorrentes.prepararXStream(x, null, 0);
        armazenar(ORGAO, EX, "SYRIRIA - CONTA CORRENTE ISOL", 1, x.toXML(corrente));
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = EX;
        Global.Orgao.id = ORGAO;
        try (Dialogos d = new Dialogos()) {
            RptSyririaResPrimario rpt = new RptSyririaResPrimario(BaseDadosTeste.acesso(), true, 1, 1, "1º BIMESTRE", "1");
            Map param = new HashMap();
            // getReceita runs before getDespesa on the same map, and e37 is read only after both
            // have run.
            rpt.getReceita(param);
            rpt.getDespesa(param);
            // The failure message lists the dialogs the report opened, gathered by Dialogos.
            assertEquals(370.0, (Double) param.get("e37"), 0.001, d.mensagens().toString());
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            // Cleanup sits in finally, so the stored file is removed even when the report or the
            // assertion fails.
            executar("DELETE FROM CONTABIL_TRIBUNAL_ARQUIVO WHERE ID_ORGAO = ?", ORGAO);
        }
    }
}
