/*
 * Checks the political agents' remuneration flow. The dialog, run with exercise 2014, saves a CPF,
 * a cargo and monthly rows. The export, run with exercise 2015, writes them with reference year
 * 2014. Row 0, with amounts, and row 1, with only a no-remuneration text, are the only rows
 * filled, and the XML must hold exactly two MesRemuneracao elements. Dialogos must record exactly
 * one message across both steps.
 */
package syriria.contasanuais.rap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;
import componente.EddyConnection;

import contabil.Global;
import contabil.TipoItemLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import syriria.LogInterface;
import testes.BaseDadosTeste;
import testes.Dialogos;

class ExportarRemuneracaoAgentesPoliticosTest {

    static final String ORGAO = "990715";

    /** Months typed in the dialog go to the XML of the next exercise; months all zero are left out. */
    @Test
    void dialogoGravaEExportacaoEscreveOsMeses(@TempDir File dir) throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        executar("DELETE FROM CONTABIL_SYRIRIA_RAP WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", ORGAO);
        // The órgão is seeded with tribunal code 71 and SIAFI code 6401.
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, ID_TRIBUNAL, ID_SIAFI) VALUES (?, ?, ?)", ORGAO, 71, 6401);
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.Orgao.id = ORGAO;
        try (Dialogos d = new Dialogos()) {
            // The exercise is changed inside the try, so the finally restores it even if the
            // dialog fails.
            Global.exercicio = 2014;
            DlgRemuneracaoAgentePolitico dlg = new DlgRemuneracaoAgentePolitico(null, acesso, null, null);
            // The CPF is typed with its mask; the XML must hold only the eleven digits.
            dlg.txtCpf.setText("123.456.789-09");
            // VicePrefeito is expected as Cargo 2 in the XML.
            dlg.txtCargo.setSelectedItem(Cargo.VicePrefeito);
            // Column 2 of row 0 holds "10.500,25", expected as RemuneracaoBruta 10500.25; column 4
            // holds "500,25", expected as OutrasDeducoes 500.25.
            dlg.mdl.setValueAt("10.500,25", 0, 2);
            dlg.mdl.setValueAt("500,25", 0, 4);
            dlg.mdl.setValueAt("10.000,00", 0, 5);
            // Row 1 gets only text in column 1, which comes out as SemRemuneracao.
            dlg.mdl.setValueAt("Licença", 1, 1);
            dlg.eventoF6();
            dlg.dispose();

            // The export runs one exercise later than the dialog, and the asserted AnoReferencia
            // is 2014.
            Global.exercicio = 2015;
            File arquivo = new File(dir, "rap.xml");
            ExportarRemuneracaoAgentesPoliticos exp = new ExportarRemuneracaoAgentesPoliticos(acesso, false);
            EddyConnection c = acesso.novaTransacao();
            exp.setRelatorio(false);
            exp.setValidar(false);
            exp.setMes(1);
            exp.setTransacao(c);
            exp.setCaminhoExportar(arquivo.getPath());
            exp.setLogInterface(new Log());
            exp.exportar();
            c.close();

            // Exactly one message was recorded by Dialogos over the save and the export; on
            // failure the messages are printed.
            assertEquals(1, d.mensagens().size(), d.mensagens().toString());
            String xml = new String(Files.readAllBytes(arquivo.toPath()), StandardCharsets.ISO_8859_1);
            assertTrue(xml.contains("<rem:CPF>12345678909</rem:CPF>"), xml);
            assertTrue(xml.contains("<rem:Cargo>2</rem:Cargo>"), xml);
            assertTrue(xml.contains("<gen:AnoReferencia>2014</gen:AnoReferencia>"), xml);
            assertTrue(xml.contains("<rem:RemuneracaoBruta>10500.25</rem:RemuneracaoBruta>"), xml);
            assertTrue(xml.contains("<rem:OutrasDeducoes>500.25</rem:OutrasDeducoes>"), xml);
            assertTrue(xml.contains("<rem:SemRemuneracao>Licença</rem:SemRemuneracao>"), xml);
            // Splitting on the tag gives one piece more than there are tags: 3 pieces − 1 = 2
            // months.
            assertEquals(2, xml.split("<rem:MesRemuneracao>").length - 1, xml);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
    }

    static class Log implements LogInterface {
        @Override
        public void addLogItem(Object crivo, String mensagem, TipoItemLog tipo) {
        }

        @Override
        public void addLogItem(Object crivo, String campo, String mensagem, TipoItemLog tipo) {
        }

        @Override
        public void setAndamento(String andamento) {
        }

        @Override
        public boolean podeExibirErro() {
            return true;
        }

        @Override
        public boolean haProblemaCritico() {
            return false;
        }
    }
}
