/*
 * Produces the daily report of extra-budgetary revenue entries for a set of agencies. getDetalhes
 * queries CONTABIL_LANCTO_RECEITA rows of type 'REE' or 'REA' for the current fiscal year and the
 * given date, and maps each row to a Tabela bean. exibirRelatorio adds header values read from
 * CONTABIL_ORGAO, fills a compiled Jasper template with the beans and exports it. The first
 * constructor is for interactive use: it shows a progress dialog and exports to a local PDF or
 * HTML file. The second, for the scheduler, writes a PDF to an SMB share and appends HTML status
 * fragments to a caller-supplied StringBuilder; the transaction either one opens is closed at the
 * end of exibirRelatorio.
 */
package relatorio.transparencia;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.agendador.processos.contabil.ExportarTransp;
import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileOutputStream;

import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporterParameter;
import net.sf.jasperreports.engine.export.JRPdfExporter;

public class RptTransparenciaRE {
    /**
     * Used only for the header query on CONTABIL_ORGAO; the detail query goes through transacao
     * instead.
     */
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Inserted verbatim between the parentheses of an SQL IN list, so it must already be a
     * comma-separated list of quoted agency ids; the scheduler constructor sets it to the quoted
     * current agency id.
     */
    private String where = "";
    /**
     * The single day being reported, passed as text to Util.parseSqlDate; in scheduler mode its
     * slashes are also stripped to build the file name.
     */
    private String data = "";
    private EddyConnection transacao;
    /**
     * 1 selects the PDF exporter and any other value the HTML exporter; the scheduler constructor
     * fixes it at 1.
     */
    private int opcao;
    /**
     * In interactive mode the file name handed to the exporter; in scheduler mode a name starting
     * with "/" that is appended to the configured share path.
     */
    private Object outFileName;
    /**
     * True only when built through the scheduler constructor; it decides between dialogs or
     * exceptions on one side and messages appended to agendadorRetorno on the other.
     */
    private boolean isAgendador;
    /**
     * Caller-owned log: this class only appends to it and returns the same instance. It stays null
     * in interactive mode.
     */
    private StringBuilder agendadorRetorno;
    private ExportarTransp agendadorConfig;

    /**
     * Interactive constructor. It shows the indeterminate progress dialog, owned by dlg, before
     * any query runs, and paints it at once through update(getGraphics()) instead of waiting for a
     * queued repaint.
     */
    public RptTransparenciaRE(JDialog dlg, Acesso a, Object outFileName, int opcao, String condicao, String data) {
        this.acesso = a;
        this.opcao = opcao;
        this.data = data;
        this.outFileName = outFileName;
        this.where = condicao;

        transacao = a.novaTransacao();
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setIndeterminado(true);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Scheduler constructor. The output name is the date with every slash removed, so a date
     * written as day/month/year gives "/RE", its digits and ".pdf". The log must be non-null
     * because a heading is appended here. No progress dialog is created, and every use of progress
     * is guarded by isAgendador.
     */
    public RptTransparenciaRE(Acesso a, StringBuilder retorno, ExportarTransp config, String data) {
        this.acesso = a;
        this.opcao = 1;
        this.data = data;
        this.where = Util.quotarStr(Global.Orgao.id);
        this.agendadorRetorno = retorno;
        this.agendadorConfig = config;
        this.agendadorRetorno.append("<br> <b>Gerando RECEITAS EXTRA-ORÇAMENTARIAS</b>");
        this.outFileName = "/RE" + data.replaceAll("/", "") + ".pdf";
        this.transacao = a.novaTransacao();
        this.isAgendador = true;
    }

    /**
     * Runs getDetalhes first, then reads the agency header, fills the template and exports, and
     * finally disposes the dialog and closes the transaction. In scheduler mode it returns
     * agendadorRetorno in every outcome, with failures tagged (1) to (4) by the step that failed.
     * In interactive mode it returns null, or throws RuntimeException when the detail or header
     * read fails.
     */
    public StringBuilder exibirRelatorio() {
        String nome_orgao = "";
        String estado = "";
        String setor = "";
        String sql = "";
        String strorg = "";

        List lista = getDetalhes();
        // getDetalhes returns null only in scheduler mode, after a failure it has already logged
        // as (4), so the log is returned as it is.
        if (lista == null) {
            return agendadorRetorno;
        }

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);


        sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);

        byte[] brasao_bytes = null;
        try {
            // If no agency row exists, the getter calls below throw, and the catch either logs
            // failure (1) or rethrows.
            qry.next();

            strorg = Util.mascarar("##.##.##", qry.getString(1));
            strorg = strorg + " - " + qry.getString(2);
            brasao_bytes = qry.getBytes(3);
            nome_orgao = qry.getString(2);
            estado = qry.getString(5);

        } catch (Exception e) {
            if (isAgendador) {
                agendadorRetorno.append("<br><br>Falha ao gerar relatório (1)<br>")
                        .append(e.getMessage());
                return agendadorRetorno;
            }
            throw new RuntimeException(e);
        }
        // The logo parameter is put only when the agency has stored image bytes, so the template
        // sees it as absent rather than as an empty image.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data;

        if (isAgendador) {
            usuario_data = "Agendador";
        } else {
            usuario_data = Global.Usuario.nome;
        }

        // The footer text is "Agendador" or the user's name, then " - " and today's date formatted
        // by Util.parseSqlToBrDate.
        usuario_data += " - " + Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        parametros.put("orgao", nome_orgao);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        // setor is never assigned, so the template always receives an empty sector.
        parametros.put("setor", setor);
        parametros.put("titulo", "RECEITAS EXTRA-ORÇAMENTARIAS ");

        try {
            // The template is loaded from the classpath; if the resource is missing or filling
            // fails, control goes to the outer catch.
            JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/transparenciaRO.jasper"), parametros, ds);
            JRExporter exportador;

            // In scheduler mode the PDF bytes come from JasperExportManager, so only the
            // interactive branch below hands the print to this exporter.
            if (opcao == 1) {
                exportador = new JRPdfExporter();
            } else {
                exportador = new JRHtmlExporter();
            }

            if (isAgendador) {
                try {
                    // Credentials are built only when the configuration asks for authentication;
                    // otherwise null is passed to SmbFile.
                    NtlmPasswordAuthentication auth = null;
                    if (agendadorConfig.isAutenticar()) {
                        auth = new NtlmPasswordAuthentication(agendadorConfig.getDominio(), agendadorConfig.getUsuario(), agendadorConfig.getSenha());
                    }

                    // The configured path is joined directly to outFileName, whose leading "/"
                    // supplies the separator.
                    SmbFile smbFile = new SmbFile(agendadorConfig.getCaminho() + outFileName, auth);
                    SmbFileOutputStream sfos = new SmbFileOutputStream(smbFile);
                    // The finally block closes the share stream even when export or write fails.
                    // Such a failure then reaches the catch below, which logs it without
                    // returning, so the method still goes on to close the transaction.
                    try {
                        byte[] contentInBytes = JasperExportManager.exportReportToPdf(impressao);
                        sfos.write(contentInBytes);
                    } finally {
                        sfos.close();
                    }
                    agendadorRetorno.append("<br> <b> <font color='red'>  Gerado com sucesso </font></b><br>");
                } catch (Exception ex) {
                    agendadorRetorno.append("<br> Falha ao salvar arquivo erro:<br>")
                            .append(ex.getMessage());
                }
            } else {
                // Exports to the local file named by outFileName. The two HTML parameters request
                // layout without spacer images and ISO-8859-1 text, and they are set whichever
                // exporter opcao chose.
                exportador.setParameter(JRExporterParameter.JASPER_PRINT, impressao);
                exportador.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, outFileName);
                exportador.setParameter(
                        JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN, Boolean.FALSE);
                exportador.setParameter(
                        JRHtmlExporterParameter.CHARACTER_ENCODING, "ISO-8859-1");
                exportador.exportReport();

            }
        } catch (Exception e) {
            // In scheduler mode a fill or export failure is logged as (2) and the method returns
            // at once, before the transaction close below. Interactively an error dialog appears
            // and the exception goes to standard output, then the method carries on to the
            // cleanup.
            if (isAgendador) {
                agendadorRetorno.append("<br> Falha ao gerar Relatório (2)<br>")
                        .append(e.getMessage());
                return agendadorRetorno;
            } else {
                if (!isAgendador) {
                    JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
                }
            }
            System.out.println("Falha ao gerar relatório. " + e);
        }
        // The progress dialog only exists in interactive mode.
        if (!isAgendador) {
            progress.dispose();
        }
        // A close failure is logged as (3) in scheduler mode; interactively it only prints a stack
        // trace, and the method still returns null.
        try {
            transacao.close();
        } catch (SQLException ex) {
            if (isAgendador) {
                agendadorRetorno.append("<br> Falha ao gerar Relatório (3)<br>")
                        .append(ex.getMessage());
                return agendadorRetorno;
            }
            ex.printStackTrace();
        }
        // The trailing breaks separate this report's block from the next one appended to the
        // shared log.
        if (isAgendador) {
            return agendadorRetorno.append("<br> <br> <br>");
        }
        return null;
    }

    /**
     * Never returns an empty list: when the day has no entries it returns a single placeholder
     * bean, so the report gets one line stating there was no movement. It returns null only in
     * scheduler mode after a failure.
     */
    public List getDetalhes() {
        List lista = new ArrayList();
        try {
            Statement stmt = transacao.createEddyStatement();
            // Each entry is matched to its extra ficha by id, ficha type, agency and fiscal year,
            // and to the bank account by id and agency. The resource uses a left join, so entries
            // whose ficha has no matching resource are kept. Rows are sorted by date, then by
            // revenue name (columns 1 and 3), and CONTA joins the account name, its number, "-"
            // and the branch.
            String sql = "select L.DATA, L.ID_EXTRA AS ID_FICHA, F.NOME AS RECEITA, C.NOME||' '||C.NUMERO||'-'||C.AGENCIA AS CONTA, L.VALOR, RE.ID_RECURSO||' '||RE.NOME as RECURSO\n"
                                + "from CONTABIL_LANCTO_RECEITA L\n"
                                + "inner join CONTABIL_FICHA_EXTRA F on F.ID_EXTRA = L.ID_EXTRA and f.TIPO_FICHA = l.TIPO_FICHA and F.ID_ORGAO = L.ID_ORGAO and F.ID_EXERCICIO = L.ID_EXERCICIO\n"
                                + "inner join CONTABIL_CONTA C on C.ID_CONTA = L.ID_CONTA and C.ID_ORGAO = L.ID_ORGAO\n"
                                + "left join CONTABIL_RECURSO RE on RE.ID_RECURSO = F.ID_RECURSO\n"
                                + "where l.TIPO in ('REE', 'REA') and l.ID_EXERCICIO = " + Global.exercicio + "\n"
                                + "and l.ID_ORGAO in (" + where + ")\n"
                                + "and l.DATA = " + Util.parseSqlDate(data, Global.gAcesso.getSgbd()) + "\n"
                                + "order by 1,3";

            ResultSet qry = stmt.executeQuery(sql);
            // In scheduler mode the full SQL is added to the log only after it has run, so the
            // text of a query that fails does not appear there.
            if (isAgendador) {
                agendadorRetorno.append("<br>SQL:   ");
                agendadorRetorno.append(sql);
            } else {
                progress.setMaxProgress(qry.getRow());
            }
            Tabela tab = null;
            // An empty day is logged as success in scheduler mode and answered with one
            // placeholder bean.
            if (!qry.next()) {

                if (isAgendador) {
                    agendadorRetorno.append("<br> <b> <font color='blue'> Gerado com sucesso, porém não há movimento </font></b><br>");
                }

                // Only recurso carries text. ficha can be null because it is an Integer, while
                // valor, a primitive double, is set to zero.
                tab = new Tabela();
                tab.setData(null);
                tab.setFicha(null);
                tab.setRecurso("NÃO HÁ MOVIMENTO");
                tab.setReceita(null);
                tab.setConta(null);
                tab.setValor(0.00);

                lista.add(tab);
                return lista;
            }

            // reexecuta a consulta para percorrer desde o primeiro registro
            qry = stmt.executeQuery(sql);
            // Each row becomes one bean: DATA is reformatted by Util.parseSqlToBrDate, and
            // ID_FICHA is read with getInt, so a null id would become 0.
            while (qry.next()) {
                tab = new Tabela();
                tab.setData(Util.parseSqlToBrDate(qry.getString("DATA")));
                tab.setFicha(qry.getInt("ID_FICHA"));
                tab.setReceita(qry.getString("RECEITA"));
                tab.setRecurso(qry.getString("RECURSO"));
                tab.setConta(qry.getString("CONTA"));
                tab.setValor(qry.getDouble("VALOR"));

                lista.add(tab);
            }

            stmt.close();
        } catch (Exception e) {
            // Scheduler mode logs the failure as (4) and returns null, which makes exibirRelatorio
            // return the log. Interactively the exception is rethrown, wrapped in a
            // RuntimeException.
            if (isAgendador) {
                agendadorRetorno.append("<br><br>Falha ao gerar relatório (4)<br>")
                        .append(e.getMessage());
                return null;
            }
            throw new RuntimeException(e);
        }

        return lista;
    }

    /**
     * Row bean that JRBeanCollectionDataSource reads through its getters, so the template's field
     * names must match the properties data, ficha, receita, conta, recurso and valor. It is an
     * inner class, so every instance is tied to the enclosing report object.
     */
    public class Tabela {

        private String data;
        private Integer ficha;
        private String receita;
        private String conta;
        private String recurso;
        private double valor;

        public String getConta() {
            return conta;
        }

        public void setConta(String conta) {
            this.conta = conta;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public Integer getFicha() {
            return ficha;
        }

        public void setFicha(Integer ficha) {
            this.ficha = ficha;
        }

        public String getReceita() {
            return receita;
        }

        public void setReceita(String receita) {
            this.receita = receita;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }
    }
}
