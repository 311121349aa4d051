/*
 * Writes SYRIRIA XML files straight into CONTABIL_TRIBUNAL_ARQUIVO for organ '996820' and exercise
 * 2018, runs the private extraOrcamentario step of RptSyririaFinanceiroConsolidado_2018 through
 * reflection and checks two cells of the parameter map; armazenar is shared with
 * RptSyririaFinanceiroTest.
 */
package relatorio.balanco.syriria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

import contabil.Global;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import testes.BaseDadosTeste;

class RptSyririaFinanceiroConsolidado_2018Test {

    /** Stores an uncompressed SYRIRIA file of the organ, exercise and month. */
    static void armazenar(String orgao, int exercicio, String descricao, int mes, String xml) throws Exception {
        // The XML is stored as ISO-8859-1 bytes with COMPACTADO 'N' and ARMAZENADO 'S', and
        // HORARIO takes the insert time.
        executar("INSERT INTO CONTABIL_TRIBUNAL_ARQUIVO (HORARIO, DESCRICAO, DOCUMENTO, ID_ORGAO, ID_EXERCICIO, MES_REFERENCIA, COMPACTADO, ARMAZENADO)"
                + " VALUES (CURRENT_TIMESTAMP, ?, ?, ?, ?, ?, 'N', 'S')", descricao, xml.getBytes("ISO-8859-1"), orgao, exercicio, mes);
    }

    /** A debit of 100,00 in 112 is counted once in f34, though two current-account months are stored. */
    @Test
    void f34SomaCadaLinhaUmaVez() throws Exception {
        executar("DELETE FROM CONTABIL_TRIBUNAL_ARQUIVO WHERE ID_ORGAO = '996820'");
        MovimentoMensal_ credito = new MovimentoMensal_();
        credito.getCodigoContabil().setContaContabil("112100000");
        credito.getMovimentoContabil().setMovimentoDebito(100);
        credito.getMovimentoContabil().setSaldoFinal(100);
        credito.getMovimentoContabil().setNatFinal("D");
        BalanceteContabilGeral_ contas = new BalanceteContabilGeral_(2018, "A");
        contas.setMovimentoContabil(new ArrayList<>(Arrays.asList(credito)));
        // Each file type gets its own XStream, prepared for 2018 by the matching exporter, so the
        // stored XML has that exporter's shape.
        XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
        ExportarContasContabeis.prepararXStream(x, null, 2018);
        armazenar("996820", 2018, "SYRIRIA - CONTA CONTABIL ISOL", 1, x.toXML(contas));
        x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
        ExportarContasCorrentes.prepararXStream(x, null, 2018);
        // Two current-account files are stored, for months 1 and 2, from objects with no account
        // added; an f34 of 200 would mean the 100 line was added once per month.
        for (int mes = 1; mes <= 2; mes++) {
            armazenar("996820", 2018, "SYRIRIA - CONTA CORRENTE ISOL", mes, x.toXML(new DetalheMovimentoMensal_(2018, "A")));
        }
        int exercicio = Global.exercicio;
        Global.exercicio = 2018;
        Map param = new HashMap();
        try {
            RptSyririaFinanceiroConsolidado_2018 rpt = new RptSyririaFinanceiroConsolidado_2018(BaseDadosTeste.acesso(), true);
            // orgaos is set by reflection to this organ alone, so extraOrcamentario works on the
            // files stored above and Global.Orgao.id needs no change.
            Field orgaos = RptSyririaFinanceiroConsolidado_2018.class.getDeclaredField("orgaos");
            orgaos.setAccessible(true);
            orgaos.set(rpt, new ArrayList<>(Arrays.asList("996820")));
            Method extra = RptSyririaFinanceiroConsolidado_2018.class.getDeclaredMethod("extraOrcamentario", Map.class);
            extra.setAccessible(true);
            extra.invoke(rpt, param);
        } finally {
            // Global.exercicio is restored before the assertions, so a failing check does not
            // leave 2018 behind for later tests.
            Global.exercicio = exercicio;
        }
        assertEquals(100.0, param.get("l12"));
        assertEquals(100.0, param.get("f34"));
    }
}
