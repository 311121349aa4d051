/*
 * Seeds a supplier, an expense element, a unit, ficha 9 and commitment 41 of 250.50, dated 5 March
 * 2079, for órgão SV79. It then previews the second-copy report with only a March period filled
 * in. The global exercise and órgão are switched to the seed and restored in finally. The seed is
 * removed by its fixed keys at the start of the next run.
 */
package contabil;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;

import componente.EddyFormattedTextField;

import java.sql.Date;
import java.util.List;

import javax.swing.JCheckBox;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

/** Relatório > Contabilidade > Segunda via. */
class DlgImprimirSegundaViaTest {

    /** Only the period is filled (the empenho range, selected by default, left blank): the period's empenho is printed. */
    @Test
    void somenteOPeriodoListaOEmpenho() throws Exception {
        // Deletes first so reruns do not clash on the fixed keys; the commitment goes before the
        // ficha it refers to.
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = 997901");
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = 'SV79'");
        executar("DELETE FROM CONTABIL_UNIDADE WHERE ID_ORGAO = 'SV79'");
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 997901");
        executar("DELETE FROM FORNECEDOR WHERE ID_ORGAO = 'SV79'");
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (997901, 'SV79', 'FORNECEDOR SEGUNDA VIA')");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (997901, '33903000', 'MATERIAL DE CONSUMO')");
        executar("INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_ORGAO, ID_EXERCICIO, NOME) VALUES ('020101', 'SV79', 2079, 'GABINETE')");
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, ID_UNIDADE) VALUES (9, 2079, 'SV79', 997901, '020101')");
        // Commitment 41 on ficha 9 for the supplier, with 250.5 as both value and original value,
        // dated inside the period typed below.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_FORNECEDOR, TIPO_DESPESA, DATA, VALOR, VL_ORIGINAL) "
                + "VALUES (997901, 41, 0, 2079, 'SV79', 9, 997901, 'EMO', ?, 250.5, 250.5)", Date.valueOf("2079-03-05"));
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 2079;
        Global.Orgao.id = "SV79";
        try (Dialogos d = new Dialogos()) {
            DlgImprimirSegundaVia dlg = new DlgImprimirSegundaVia(BaseDadosTeste.acesso());
            // The first checkbox of the content pane is ticked to select the period.
            achar(dlg.getContentPane(), JCheckBox.class).get(0).setSelected(true);
            // The first two formatted fields take the period's start and end, 1 to 31 March 2079.
            List<EddyFormattedTextField> datas = achar(dlg.getContentPane(), EddyFormattedTextField.class);
            datas.get(0).setText("01/03/2079");
            datas.get(1).setText("31/03/2079");
            botao(dlg, "F7 - Visualizar").doClick();
            JasperPrint impressao = RelatorioAberto.tomar();
            // When no preview opened, the collected messages explain why.
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            // The supplier's name and the value in Brazilian format, 250.5 shown as 250,50, must
            // both appear.
            assertTrue(textos.contains("|FORNECEDOR SEGUNDA VIA|") && textos.contains("|250,50|"), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
    }
}
