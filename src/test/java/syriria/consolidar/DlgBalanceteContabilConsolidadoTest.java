/*
 * Tests that including a balancete XML file in the consolidation dialog updates the table on the
 * Swing event thread. It writes an isolated balancete for March 2021 with the same XStream setup
 * the export uses, types its path, clicks the include button and waits for the model's events. Org
 * 983068 is inserted with the tribunal and SIAFI numbers that the file's descriptor carries, and
 * the globals are swapped and restored. The finally block disposes of the dialog and deletes the
 * org.
 */
package syriria.consolidar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import com.thoughtworks.xstream.XStream;

import contabil.Global;

import java.awt.EventQueue;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Telas;

class DlgBalanceteContabilConsolidadoTest {

    private static final String ORGAO = "983068";
    private static final int EX = 2021;

    /** Including a file adds its row to the table on the event thread, not on the loading thread. */
    @Test
    void incluirArquivoAlteraATabelaNaThreadDeEventos(@TempDir File dir) throws Exception {
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", ORGAO);
        // ID_TRIBUNAL 68 and ID_SIAFI 6968 are the same numbers set as Entidade and Municipio in
        // the descriptor below.
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, ID_TRIBUNAL, ID_SIAFI) VALUES (?, 'TESTE', 68, 6968)", ORGAO);
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = EX;
        Global.Orgao.id = ORGAO;
        DlgBalanceteContabilConsolidado dlg = null;
        try (Dialogos d = new Dialogos()) {
            BalanceteContabilGeral_ b = new BalanceteContabilGeral_(EX, "A");
            b.getDescritor().AnoExercicio = EX;
            b.getDescritor().Municipio = 6968;
            b.getDescritor().Entidade = 68;
            b.getDescritor().TipoDocumento = "CONTA-CONTABIL ISOLADO";
            b.getDescritor().setMesExercicio(3);
            XStream x = new XStream();
            // The XStream instance is prepared as the export prepares it, so the file has the
            // format the dialog reads.
            ExportarContasContabeis.prepararXStream(x, null, 0);
            File arquivo = new File(dir, "balancete.xml");
            Files.write(arquivo.toPath(), x.toXML(b).getBytes(StandardCharsets.UTF_8));

            dlg = new DlgBalanceteContabilConsolidado(null, BaseDadosTeste.acesso());
            TableModel modelo = Telas.achar(dlg, JTable.class).get(0).getModel();
            List<Boolean> naThreadDeEventos = Collections.synchronizedList(new ArrayList<>());
            // Each model event records whether it fired on the event dispatch thread. The
            // synchronized list tolerates adds from any thread.
            modelo.addTableModelListener(e -> naThreadDeEventos.add(EventQueue.isDispatchThread()));
            Telas.achar(dlg, JTextField.class).get(0).setText(arquivo.getPath());
            // The include button is identified by its icon's description ending in incluir_16.png,
            // and only that button is clicked.
            for (JButton botao : Telas.achar(dlg, JButton.class)) {
                if (botao.getIcon() instanceof ImageIcon && ((ImageIcon) botao.getIcon()).getDescription().endsWith("incluir_16.png")) {
                    botao.doClick();
                }
            }
            // Loading runs off the calling thread, so the test polls up to 200 times 50 ms, 10
            // seconds, until two events arrive.
            for (int i = 0; i < 200 && naThreadDeEventos.size() < 2; i++) {
                Thread.sleep(50);
            }
            // An empty invokeAndWait lets events already queued on the event thread run before the
            // asserts.
            EventQueue.invokeAndWait(() -> { });

            assertEquals(List.of(), d.mensagens());
            assertEquals(1, modelo.getRowCount());
            assertEquals(ORGAO + " - TESTE", modelo.getValueAt(0, 1));
            // Exactly two model events are expected, and both must have fired on the event thread.
            assertEquals(List.of(true, true), naThreadDeEventos);
        } finally {
            if (dlg != null) {
                dlg.dispose();
            }
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", ORGAO);
        }
    }
}
