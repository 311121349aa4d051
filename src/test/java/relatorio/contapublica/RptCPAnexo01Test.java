package relatorio.contapublica;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.RelatorioAberto.textos;

import contabil.Global;

import java.util.HashMap;
import java.util.List;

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
            // The organ is passed twice, once wrapped in single quotes and once bare.
            RptCPAnexo01 rpt = new RptCPAnexo01(null, BaseDadosTeste.acesso(), null, 1, 1903, "'990101'", "990101");
            // SubRptDataSource is an inner class, so it is created through rpt and serves the rows
            // of getDetalhes; the parameter map is left empty.
            JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_anexoI.jasper"),
                    new HashMap(), rpt.new SubRptDataSource(rpt.getDetalhes()));

            // The leading pipe lets the first printed text match a pipe-delimited search like the
            // one in the assertion below.
            StringBuilder sb = new StringBuilder("|");
            // Only the first page is searched.
            for (Object e : impressao.getPages().get(0).getElements()) {
                textos((JRPrintElement) e, sb);
            }
            assertTrue(sb.indexOf("|DÉFICT NO EXERCÍCIO|") >= 0, sb.toString());
        } finally {
            Global.exercicio = exercicio;
        }
    }

    @Test
    void despesaSemReceitaChegaAoAnexo() throws Exception {
        int exercicio = Global.exercicio;
        Global.exercicio = 1968; // exercício com uma categoria de despesa e nenhuma receita
        try {
            executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = 996807");
            executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = '996807'");
            // Clears every expense row of 1968, not only the ones inserted here.
            executar("DELETE FROM CONTABIL_DESPESA WHERE ID_EXERCICIO = 1968");
            // Codes from the top level down; each row's parent is the row inserted before it.
            String[] ids = {"3", "31", "319", "31901", "3190110"};
            for (int n = 0; n < ids.length; n++) {
                // For n from 0 to 4 the id is 996800 + n and the parent 996799 + n, so 996801
                // points to 996800 and so on; the root has level 0 and no parent.
                executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, NIVEL, ID_PARENTE, ID_EXERCICIO) VALUES (?, ?, ?, ?, ?, 1968)",
                        996800 + n, ids[n], n == 0 ? "DESPESAS CORRENTES" : "NATUREZA " + ids[n], n, n == 0 ? null : 996799 + n);
            }
            // The ficha points to 996804, the deepest code 3190110.
            executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA) VALUES (7, 1968, '996807', 996804)");
            executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, TIPO_DESPESA, VALOR) "
                    + "VALUES (996807, 1, 0, 1968, '996807', 7, 'EMO', 300)");

            // Reads the detail list without filling any template.
            List lista = new RptCPAnexo01(null, BaseDadosTeste.acesso(), null, 1, 1968, "'996807'", "996807").getDetalhes();

            RptCPAnexo01.Tabela tab = (RptCPAnexo01.Tabela) lista.get(0);
            // The first row is the level-0 code joined to its name, and it carries the 300
            // committed on the deepest code.
            assertEquals("3 DESPESAS CORRENTES", tab.getDespesa());
            assertEquals(300, tab.getValor4(), 0.001);
        } finally {
            Global.exercicio = exercicio;
        }
    }
}
