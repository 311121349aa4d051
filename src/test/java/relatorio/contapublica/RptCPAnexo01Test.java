package relatorio.contapublica;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.RelatorioAberto.textos;

import contabil.Global;

import java.util.HashMap;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

class RptCPAnexo01Test {

    @Test
    void linhaDoSubRelatorioChegaAoAnexo() throws Exception {
        int exercicio = Global.exercicio;
        Global.exercicio = 1903; // exercício sem lançamentos: o sub-relatório só traz a linha de déficit
        try {
            RptCPAnexo01 rpt = new RptCPAnexo01(null, BaseDadosTeste.acesso(), null, 1, 1903, "'990101'", "990101");
            JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_anexoI.jasper"),
                    new HashMap(), rpt.new SubRptDataSource(rpt.getDetalhes()));

            StringBuilder sb = new StringBuilder("|");
            for (Object e : impressao.getPages().get(0).getElements()) {
                textos((JRPrintElement) e, sb);
            }
            assertTrue(sb.indexOf("|DÉFICT NO EXERCÍCIO|") >= 0, sb.toString());
        } finally {
            Global.exercicio = exercicio;
        }
    }
}
