package eddydata.modelo.abstrato;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Base of the reports of one compiled design (/rpt/NAME.jasper): the subclass gives the
 * parameters and the data source; emitir fills the design and shows or prints it, with a progress
 * window of the given number of steps.
 */
public abstract class ModeloAbstratoRelatorio {

    private String relatorio;
    private final Window parent;
    private int quantidadeRegistro;
    private DlgProgresso progresso;

    public ModeloAbstratoRelatorio(int quantidadeRegistro, String relatorio) {
        this(quantidadeRegistro, relatorio, null);
    }

    public ModeloAbstratoRelatorio(int quantidadeRegistro, String relatorio, Window parent) {
        this.quantidadeRegistro = quantidadeRegistro;
        this.relatorio = relatorio;
        this.parent = parent;
    }

    protected abstract void parametrosRelatorio(Map parametros);

    protected abstract JRDataSource obterFonteDados();

    /** Runs after the report is filled (to close what the data source used). */
    protected void aposConstruirRelatorio() {
    }

    public void exibirProgresso() {
        // The bar goes from 0 to quantidadeRegistro, one step per incrementarProgresso. Before
        // this call those steps do nothing.
        progresso = new DlgProgresso(parent, 0, quantidadeRegistro);
        progresso.getLabel().setText("Gerando relatório...");
        progresso.setVisible(true);
    }

    public void incrementarProgresso() {
        if (progresso != null) {
            progresso.setProgress(progresso.getProgress() + 1);
        }
    }

    /** Troca o desenho (/rpt/NOME.jasper) que o relatório preenche. */
    public void setUrl(String relatorio) {
        this.relatorio = relatorio;
    }

    public void setQuantidadeRegistro(int quantidadeRegistro) {
        this.quantidadeRegistro = quantidadeRegistro;
        if (progresso != null) {
            progresso.setMaxProgress(quantidadeRegistro);
        }
    }

    /** Fills the report; visualizar shows it on screen, otherwise it goes to the printer. */
    public void emitir(boolean visualizar) {
        try {
            // getResourceAsStream resolves a path starting with "/" from the classpath root and
            // any other path relative to this class's package.
            JasperReport rel = (JasperReport) JRLoader.loadObject(getClass().getResourceAsStream(relatorio));
            Map<String, Object> parametros = new HashMap<>();
            parametrosRelatorio(parametros);
            JasperPrint impressao = JasperFillManager.fillReport(rel, parametros, obterFonteDados());
            // This runs only when the fill succeeds.
            aposConstruirRelatorio();
            if (progresso != null) {
                // The progress window closes before the viewer or print dialog opens. The finally
                // closes it on failures too.
                progresso.dispose();
            }
            if (visualizar) {
                // false keeps closing the viewer from ending the application.
                new JasperViewer(impressao, false).setVisible(true);
            } else {
                // true shows the print dialog before printing.
                JasperPrintManager.printReport(impressao, true);
            }
        } catch (JRException ex) {
            // Callers get JasperReports errors as an unchecked RuntimeException.
            throw new RuntimeException(ex);
        } finally {
            if (progresso != null) {
                progresso.dispose();
            }
        }
    }
}
