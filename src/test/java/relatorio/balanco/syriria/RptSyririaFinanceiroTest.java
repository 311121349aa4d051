/*
 * Stores thirteen joint current-account SYRIRIA files of organ '996821' for 2018, each with the
 * same 40,00 debit balance on 114110900, then lets RptSyririaFinanceiro.getBalancoSyriria fill a
 * parameter map and checks f43.
 */
package relatorio.balanco.syriria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static relatorio.balanco.syriria.RptSyririaFinanceiroConsolidado_2018Test.armazenar;
import static testes.BaseDadosTeste.executar;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

import contabil.Global;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.contascorrentes.xml.PrevisaoReceitaOrcamentaria_;
import testes.BaseDadosTeste;

class RptSyririaFinanceiroTest {

    /** A balance of 40,00 in 1141109 of the stored year reaches the report as f43. */
    @Test
    void saldoDe1141109VaiParaF43() throws Exception {
        executar("DELETE FROM CONTABIL_TRIBUNAL_ARQUIVO WHERE ID_ORGAO = '996821'");
        XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
        ExportarContasCorrentes.prepararXStream(x, null, 2018);
        for (int mes = 1; mes <= 13; mes++) {
            DetalheMovimentoMensal_ correntes = new DetalheMovimentoMensal_(2018, "A");
            // Each file's descriptor gets its own month, 1 to 13, matching the MES_REFERENCIA it
            // is stored under, while the account line itself stays in month 1.
            correntes.getDescritor().setMesExercicio(mes);
            PrevisaoReceitaOrcamentaria_ conta = new PrevisaoReceitaOrcamentaria_();
            conta.setContaContabil("114110900");
            conta.setMes(1);
            // Initial and final balances are both 40 with nature D in every file, so reading any
            // one of them gives 40, while a sum over the 13 files would give 520.
            conta.getMovimentoContabil().setSaldoInicial(40);
            conta.getMovimentoContabil().setNatInicial("D");
            conta.getMovimentoContabil().setSaldoFinal(40);
            conta.getMovimentoContabil().setNatFinal("D");
            correntes.getContasCorrentes().add(conta);
            armazenar("996821", 2018, "SYRIRIA - CONTA CORRENTE CONJ", mes, x.toXML(correntes));
        }
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 2018;
        // Exercise and organ are set in Global here, unlike the consolidated test, and restored in
        // finally before the assertion.
        Global.Orgao.id = "996821";
        Map param = new HashMap();
        try {
            new RptSyririaFinanceiro(BaseDadosTeste.acesso(), true, false).getBalancoSyriria(param);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
        assertEquals(40.0, param.get("f43"));
    }
}
