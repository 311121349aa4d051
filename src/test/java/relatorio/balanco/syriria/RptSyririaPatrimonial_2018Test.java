/*
 * Checks that the joint patrimonial report for 2018 takes its figures from the stored
 * conta-contábil files of organ 996818. The test hands one XML per month, 1 to 13, to armazenar,
 * points the static Global year and organ at 2018 and 996818, runs getBalancoSyriria13 on an empty
 * map and reads key c11. Both globals are shared across the JVM, so they are saved first and put
 * back in finally even when the report throws.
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import testes.BaseDadosTeste;

class RptSyririaPatrimonial_2018Test {

    /** The joint (CONJ) report reads its month-13 file: the cash of 250,00 reaches c11. */
    @Test
    void conjuntoLeOArquivoDoMes13() throws Exception {
        // Clears this organ's stored files first, so files from an earlier run do not sit beside
        // the new ones.
        executar("DELETE FROM CONTABIL_TRIBUNAL_ARQUIVO WHERE ID_ORGAO = '996818'");
        // The replacer writes "$" as "_-" and keeps "_" as one underscore, so class names ending
        // in "_" keep their spelling in the XML.
        XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
        ExportarContasContabeis.prepararXStream(x, null, 2018);
        for (int mes = 1; mes <= 13; mes++) {
            MovimentoMensal_ caixa = new MovimentoMensal_();
            caixa.getCodigoContabil().setContaContabil("111100000");
            caixa.getMovimentoContabil().setSaldoInicial(250);
            caixa.getMovimentoContabil().setNatInicial("D");
            caixa.getMovimentoContabil().setSaldoFinal(250);
            caixa.getMovimentoContabil().setNatFinal("D");
            BalanceteContabilGeral_ contas = new BalanceteContabilGeral_(2018, "A");
            contas.getDescritor().setMesExercicio(mes);
            contas.setMovimentoContabil(new ArrayList<>(Arrays.asList(caixa)));
            // Every month gets the same single movement on account 111100000, opening and closing
            // at 250 on the debit side.
            armazenar("996818", 2018, "SYRIRIA - CONTA CONTABIL CONJ", mes, x.toXML(contas));
        }
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 2018;
        Global.Orgao.id = "996818";
        // The report fills this raw map in place, keyed by cell names such as c11.
        Map param = new HashMap();
        try {
            new RptSyririaPatrimonial_2018(BaseDadosTeste.acesso(), true, false).getBalancoSyriria13(param);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
        // The boxed comparison passes only if c11 holds a Double equal to 250.0; a missing key or
        // another numeric type fails.
        assertEquals(250.0, param.get("c11"));
    }
}
