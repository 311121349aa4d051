/*
 * Checks the extra-budgetary part of the consolidated financial report when an órgão has a general
 * ledger file stored for January but no current-account file. Through the shared armazenar helper,
 * the test stores a 2017 ledger with three account movements. It sets the report's private órgão
 * list to the test órgão and calls the private extraOrcamentario by reflection. It then checks
 * both the dialog messages and the values written to the map.
 */
package relatorio.balanco.syriria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static relatorio.balanco.syriria.RptSyririaFinanceiroConsolidado_2018Test.armazenar;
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
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import testes.BaseDadosTeste;
import testes.Dialogos;

class RptSyririaFinanceiroConsolidadoTest {

    /**
     * Builds one ledger movement with the given account and its debit and credit amounts.
     */
    private static MovimentoMensal_ movimento(String conta, double debito, double credito) {
        MovimentoMensal_ m = new MovimentoMensal_();
        m.getCodigoContabil().setContaContabil(conta);
        m.getMovimentoContabil().setMovimentoDebito(debito);
        m.getMovimentoContabil().setMovimentoCredito(credito);
        return m;
    }

    /**
     * January's general ledger is stored but no current-account file: the órgão's figures still
     * come out, the missing file is reported, and row 28 leaves out the 218810000 part of
     * 218000000, which row 32 shows.
     */
    @Test
    void semArquivoCorrenteOsValoresDoRazaoSaem() throws Exception {
        executar("DELETE FROM CONTABIL_TRIBUNAL_ARQUIVO WHERE ID_ORGAO = '994501'");
        BalanceteContabilGeral_ contas = new BalanceteContabilGeral_(2017, "A");
        // 218000000 moves 100 debit and 50 credit; 218800000 and 218810000 each move 30 debit and
        // 20 credit.
        contas.setMovimentoContabil(new ArrayList<>(Arrays.asList(movimento("218000000", 100, 50),
                movimento("218800000", 30, 20), movimento("218810000", 30, 20))));
        XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
        ExportarContasContabeis.prepararXStream(x, null, 2017);
        armazenar("994501", 2017, "SYRIRIA - CONTA CONTABIL ISOL", 1, x.toXML(contas));
        int exercicio = Global.exercicio;
        Global.exercicio = 2017;
        Map param = new HashMap();
        try (Dialogos d = new Dialogos()) {
            RptSyririaFinanceiroConsolidado rpt = new RptSyririaFinanceiroConsolidado(BaseDadosTeste.acesso(), false);
            Field orgaos = RptSyririaFinanceiroConsolidado.class.getDeclaredField("orgaos");
            orgaos.setAccessible(true);
            // Setting the private list limits the run to the test órgão alone.
            orgaos.set(rpt, new ArrayList<>(Arrays.asList("994501")));
            Method extra = RptSyririaFinanceiroConsolidado.class.getDeclaredMethod("extraOrcamentario", Map.class);
            extra.setAccessible(true);
            extra.invoke(rpt, param);
            // Two messages are awaited for up to 2000 ms, month 2 first and then month 1.
            assertEquals(List.of("O XML do mes 2 do orgao 994501 não foi armazenado",
                    "O XML do mes 1 do orgao 994501 não foi armazenado"), d.aguardar(2, 2000));
        } finally {
            Global.exercicio = exercicio;
        }
        // h28 is 100 - 30 = 70 and i28 is 50 - 20 = 30, so the 218810000 debit and credit are
        // taken out of 218000000's figures; f32 shows that part's 30.
        assertEquals(70.0, param.get("h28"));
        assertEquals(30.0, param.get("i28"));
        assertEquals(30.0, param.get("f32"));
    }
}
