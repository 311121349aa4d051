/*
 * Fills a compiled report design from one SQL query and sends the result to the viewer, the
 * printer or a file. The constructor stores the query and design name and builds the header
 * parameters through cabecalho, adding the title and subtitle. Subclasses set valores, and
 * optionally arquivo and opcao, after calling super and before exibirRelatorio. exibirRelatorio
 * calls getImpressao, which binds valores, runs the query and fills /rpt/<desenho>.jasper with
 * getFonte's rows. It then calls exportar when arquivo is set, otherwise exibir.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import java.awt.Toolkit;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporterParameter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Base of the reports that fill one design (/rpt/NOME.jasper) from the rows of one query: the
 * órgão header, title and subtitle as parameters, shown in JasperViewer or sent to the printer.
 */
public class RptConsulta {

    protected Acesso acesso;
    protected boolean visualizar;
    protected String sql;
    protected String desenho;
    /**
     * The design reads these as its parameters. Subclasses may add more keys before the report is
     * filled.
     */
    protected Map parametros = new HashMap();
    /** Values of the query's parameters (?), in order. */
    protected Object[] valores = {};
    /** When set, exibirRelatorio exports to this file instead: PDF when opcao is 1, else HTML. */
    protected Object arquivo;
    /**
     * Only read when arquivo is set. Its default of 0 means an export without an explicit opcao
     * produces HTML.
     */
    protected int opcao;

    public RptConsulta(Acesso acesso, boolean visualizar, String sql, String desenho, String titulo, String subtitulo) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.sql = sql;
        this.desenho = desenho;
        // The header query runs here, so the órgão, user and date are those current when the
        // report object is created, not when it is shown.
        cabecalho(acesso, parametros);
        parametros.put("titulo", titulo);
        parametros.put("subtitulo", subtitulo);
    }

    /** The rows of the query as the design's fields (column labels); subclasses may adjust them. */
    protected JRDataSource getFonte(ResultSet rs) throws SQLException {
        return new JRResultSetDataSource(rs);
    }

    public JasperPrint getImpressao() throws Exception {
        try (PreparedStatement ps = acesso.prepareStatement(sql)) {
            // Parameters are bound by position from 1. The length of valores must equal the number
            // of ? in sql, or the execution fails.
            for (int i = 0; i < valores.length; i++) {
                ps.setObject(i + 1, valores[i]);
            }
            // Filling happens inside the try because the data source reads the still-open
            // ResultSet; closing the statement first would leave no rows to read.
            return JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/" + desenho + ".jasper"), parametros, getFonte(ps.executeQuery()));
        }
    }

    public void exibirRelatorio() {
        try {
            if (arquivo != null) {
                exportar(getImpressao(), opcao, arquivo);
            } else {
                exibir(getImpressao(), visualizar);
            }
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório!", e);
        }
    }

    public static void exibir(JasperPrint impressao, boolean visualizar) throws JRException {
        if (visualizar) {
            // false keeps the application running when the viewer window is closed.
            new JasperViewer(impressao, false).setVisible(true);
        } else {
            // false prints without showing a print dialog.
            JasperPrintManager.printReport(impressao, false);
        }
    }

    public static void exportar(JasperPrint impressao, int opcao, Object arquivo) throws JRException {
        JRExporter exportador = opcao == 1 ? new JRPdfExporter() : new JRHtmlExporter();
        exportador.setParameter(JRExporterParameter.JASPER_PRINT, impressao);
        exportador.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, arquivo);
        // Applies to the HTML output only; it is set on both exporters for simplicity.
        exportador.setParameter(JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN, Boolean.FALSE);
        exportador.setParameter(JRExporterParameter.CHARACTER_ENCODING, "ISO-8859-1");
        exportador.exportReport();
    }

    /** Header of every report: órgão, coat of arms, city, state, footer, user and date, exercise. */
    public static void cabecalho(Acesso acesso, Map parametros) {
        try (PreparedStatement ps = acesso.prepareStatement("SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?")) {
            ps.setString(1, Global.Orgao.id);
            ResultSet rs = ps.executeQuery();
            // When the órgão is not found, orgao, logo, municipio and estado stay unset. The
            // footer, user, date and exercise below are added either way.
            if (rs.next()) {
                parametros.put("orgao", rs.getString(1));
                byte[] brasao = rs.getBytes(2);
                if (brasao != null) {
                    parametros.put("logo", Toolkit.getDefaultToolkit().createImage(brasao));
                }
                parametros.put("municipio", rs.getString(3));
                parametros.put("estado", rs.getString(4));
            }
        } catch (SQLException e) {
            // A failing header query is only logged, so the report is still produced without the
            // órgão fields.
            e.printStackTrace();
        }
        parametros.put("empresa", Global.getRodape());
        // Gives the user's name, " - " and today's date as Util.parseSqlToBrDate formats it.
        parametros.put("usuario_data", Global.Usuario.nome + " - " + Util.parseSqlToBrDate(new Date()));
        parametros.put("exercicio", String.valueOf(Global.exercicio));
    }
}
