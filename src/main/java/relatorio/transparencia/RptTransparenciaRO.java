/*
 * Produces the daily report of budget revenue entries. getDetalhes selects CONTABIL_LANCTO_RECEITA
 * rows of type 'REO' or 'ROA' for the current fiscal year and date and maps them to Tabela beans.
 * exibirRelatorio combines those beans with agency header values, fills
 * /rpt/transparenciaRO.jasper and exports the result. The interactive constructor shows a progress
 * dialog and writes a local PDF or HTML file; the scheduler constructor writes a PDF to an SMB
 * share and appends HTML status text for each step to the caller's StringBuilder. The transaction
 * opened by either constructor serves the detail query and is closed at the end of
 * exibirRelatorio.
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

public class RptTransparenciaRO {
    /**
     * Used only for the header query; the detail rows are read through transacao.
     */
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Placed verbatim inside the SQL IN (...) list, so it must already hold quoted,
     * comma-separated agency ids; scheduler mode sets it to the quoted current agency id alone.
     */
    private String whereSql = "";
    private String data = "";
    private EddyConnection transacao;
    /**
     * 1 selects PDF export and any other value HTML; scheduler mode always uses 1.
     */
    private int opcao;
    /**
     * A local output file name in interactive mode; in scheduler mode a "/"-prefixed name appended
     * to the share path.
     */
    private Object outFileName;
    private boolean isAgendador;
    /**
     * Caller-owned HTML log that every scheduler step appends to; null in interactive mode.
     */
    private StringBuilder agendadorRetorno;
    private ExportarTransp agendadorConfig;

    /**
     * Interactive constructor: the progress dialog, owned by dlg, is shown and painted
     * immediately, before any query runs.
     */
    public RptTransparenciaRO(JDialog dlg, Acesso a, Object outFileName, int opcao, String condicao, String data) {
        this.acesso = a;
        this.opcao = opcao;
        this.data = data;
        this.outFileName = outFileName;
        this.whereSql = condicao;

        this.transacao = a.novaTransacao();
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setIndeterminado(true);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Scheduler constructor. Removing the slashes from the date turns day/month/year into "/RO",
     * the digits and ".pdf". No dialog is created, so every later use of progress is guarded by
     * isAgendador.
     */
    public RptTransparenciaRO(Acesso a, StringBuilder retorno, ExportarTransp config, String data) {
        this.acesso = a;
        this.opcao = 1;
        this.data = data;
        this.whereSql = Util.quotarStr(Global.Orgao.id);
        this.agendadorRetorno = retorno;
        this.agendadorConfig = config;
        this.agendadorRetorno.append("<br> <b>Gerando RECEITAS ORÇAMENTARIAS</b>");
        this.outFileName = "/RO" + data.replaceAll("/", "") + ".pdf";
        this.transacao = a.novaTransacao();
        this.isAgendador = true;
    }

    /**
     * Order of work: detail rows, agency header, template fill, export, dialog disposal,
     * transaction close. Scheduler mode always returns the log, tagging failures (1) to (4);
     * interactive mode returns null, or throws for failures in the detail or header reads.
     */
    public StringBuilder exibirRelatorio() {
        String nome_orgao = "";
        String estado = "";
        String setor = "";
        String sql = "";
        String strorg = "";

        List lista = getDetalhes();
        // Null arrives only from a scheduler-mode query failure that getDetalhes has already
        // logged.
        if (lista == null) {
            return agendadorRetorno;
        }

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO \n"
                + "FROM CONTABIL_ORGAO \n"
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);

        byte[] brasao_bytes = null;
        try {
            // If no agency row exists, the getters below throw and the catch logs (1) or rethrows.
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
        // The logo parameter is added only when image bytes exist; otherwise the template gets no
        // logo value at all.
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

        // For example, the scheduler footer is "Agendador - " followed by today's date in the
        // format from Util.parseSqlToBrDate.
        usuario_data += " - " + Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        parametros.put("orgao", nome_orgao);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        // setor is never assigned, so the template always receives an empty string here.
        parametros.put("setor", setor);
        parametros.put("titulo", "RECEITAS ORÇAMENTARIAS");

        JasperPrint impressao = null;
        try {
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/transparenciaRO.jasper"), parametros, ds);
            JRExporter exportador;

            // Scheduler mode bypasses this exporter and takes the PDF bytes from
            // JasperExportManager.
            if (opcao == 1) {
                exportador = new JRPdfExporter();
            } else {
                exportador = new JRHtmlExporter();
            }

            if (isAgendador) {
                try {
                    // Authentication is built only when the configuration enables it; otherwise
                    // SmbFile receives null.
                    NtlmPasswordAuthentication auth = null;
                    if (agendadorConfig.isAutenticar()) {
                        auth = new NtlmPasswordAuthentication(agendadorConfig.getDominio(), agendadorConfig.getUsuario(), agendadorConfig.getSenha());
                    }

                    // The share path and outFileName are concatenated directly, with the name's
                    // leading "/" as separator.
                    SmbFile smbFile = new SmbFile(agendadorConfig.getCaminho() + outFileName, auth);
                    SmbFileOutputStream sfos = new SmbFileOutputStream(smbFile);
                    // The stream is closed in finally even if export or write throws. That error
                    // is then logged by the catch below without returning, so the transaction
                    // close further down still runs.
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
                // The HTML parameters (no alignment images, ISO-8859-1 text) are set whichever
                // exporter opcao picked.
                exportador.setParameter(JRExporterParameter.JASPER_PRINT, impressao);
                exportador.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, outFileName);
                exportador.setParameter(
                        JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN, Boolean.FALSE);
                exportador.setParameter(
                        JRHtmlExporterParameter.CHARACTER_ENCODING, "ISO-8859-1");
                exportador.exportReport();
            }
        } catch (Exception e) {
            // Scheduler failures here are logged as (2) and return immediately, before the
            // transaction close. Interactive failures show an error dialog, print the exception
            // and fall through to the cleanup.
            if (isAgendador) {
                agendadorRetorno.append("<br> Falha ao gerar Relatório (2)<br>")
                        .append(e.getMessage());
                return agendadorRetorno;
            } else {
                if (!isAgendador) {
                    JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
                }
            }
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // progress only exists in interactive mode.
        if (!isAgendador) {
            progress.dispose();
        }
        // A close failure is logged as (3) in scheduler mode; interactively it prints a stack
        // trace and the method returns null.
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
        // The trailing breaks separate this report's block from the next one in the shared log.
        if (isAgendador) {
            return agendadorRetorno.append("<br> <br> <br>");
        }
        return null;
    }

    /**
     * Returns a placeholder bean rather than an empty list when the day has no entries, and null
     * only for a scheduler-mode failure.
     */
    public List getDetalhes() {
        List lista = new ArrayList();
        try {
            Statement stmt = transacao.createEddyStatement();
            // Each entry must match a revenue ficha by id, agency and fiscal year, that ficha's
            // revenue register, a bank account by id and agency, and a resource through the
            // ficha's ID_APLICACAO. All of these are inner joins, so an entry missing any of them
            // is left out. RECEITA joins the revenue id and name, and rows are ordered by date and
            // then by that text.
            String sql = "select L.DATA, L.ID_FICHA, R.ID_RECEITA||' '||R.NOME AS RECEITA, C.NOME||' '||C.NUMERO||'-'||C.AGENCIA AS CONTA, L.VALOR, RE.ID_RECURSO||' '||RE.NOME as RECURSO\n"
                        + "from CONTABIL_LANCTO_RECEITA L\n"
                        + "inner join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = L.ID_FICHA and F.ID_ORGAO = L.ID_ORGAO and F.ID_EXERCICIO = L.ID_EXERCICIO\n"
                        + "inner join CONTABIL_RECEITA R ON R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                        + "inner join CONTABIL_CONTA C on C.ID_CONTA = L.ID_CONTA and C.ID_ORGAO = L.ID_ORGAO\n"
                        + "inner join CONTABIL_RECURSO RE on RE.ID_RECURSO = F.ID_APLICACAO\n"
                        + "where l.TIPO in ('REO', 'ROA') and l.ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "and l.ID_ORGAO in (" + whereSql + ")\n"
                        + "and l.DATA = " + Util.parseSqlDate(data, Global.gAcesso.getSgbd()) + "\n"
                        + "order by 1,3";

            // The SQL is logged before it executes, so a failing query still leaves its text in
            // the scheduler log.
            if (isAgendador) {
                agendadorRetorno.append("<br>SQL:   ");
                agendadorRetorno.append(sql);
            }

            ResultSet qry = stmt.executeQuery(sql);
            Tabela tab = null;
            // An empty day is logged as success in scheduler mode and produces one placeholder
            // bean whose recurso says there was no movement and whose valor is zero.
            if (!qry.next()) {
                if (isAgendador) {
                    agendadorRetorno.append("<br> <b> <font color='blue'> Gerado com sucesso, porém não há movimento </font></b><br>");
                }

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

            if (!isAgendador) {
                progress.setMaxProgress(qry.getRow());
            }
            // Each row becomes one bean; ID_FICHA is read with getInt, so a null id would become
            // 0, and DATA is converted by Util.parseSqlToBrDate.
            while (qry.next()) {
                tab = new Tabela();
                tab.setData(Util.parseSqlToBrDate(qry.getString("DATA")));
                tab.setFicha(qry.getInt("ID_FICHA"));
                tab.setRecurso(qry.getString("RECURSO"));
                tab.setReceita(qry.getString("RECEITA"));
                tab.setConta(qry.getString("CONTA"));
                tab.setValor(qry.getDouble("VALOR"));

                lista.add(tab);
            }

            stmt.close();
        } catch (Exception e) {
            // Scheduler mode logs (4) and returns null so that exibirRelatorio returns the log;
            // interactive mode rethrows, wrapped in RuntimeException.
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
     * Bean read by JRBeanCollectionDataSource through its getters; template field names must match
     * data, ficha, receita, conta, recurso and valor. ficha is an Integer so the placeholder row
     * can leave it null.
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

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }
    }

}
