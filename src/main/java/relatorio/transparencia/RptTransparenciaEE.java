/*
 * Builds a Jasper report of the commitment rows in CONTABIL_EMPENHO whose TIPO_DESPESA is EME or
 * EEA for one date. It runs in one of two modes, picked by the constructor. Interactive mode shows
 * a progress dialog and exports PDF or HTML to a local file. Scheduler mode always writes a PDF to
 * an SMB share and logs its progress as HTML text into a caller-supplied StringBuilder.
 * exibirRelatorio pulls its rows from getDetalhes, which reads the shared transaction, then adds
 * the organ's header data, fills the template and exports.
 */
package relatorio.transparencia;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.agendador.processos.contabil.ExportarTransp;
import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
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

/**
 * One instance serves one report run, because the transaction opened in the constructor is closed
 * by the end of exibirRelatorio.
 */
public class RptTransparenciaEE {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Spliced verbatim inside "ID_ORGAO in (...)", so it must already be one or more quoted,
     * comma-separated SQL literals.
     */
    private String where = "";
    private EddyConnection transacao;
    /**
     * Value 1 selects the PDF exporter and any other value selects HTML; only interactive mode
     * uses the exporter chosen from it.
     */
    private int opcao;
    private String data;
    /**
     * In interactive mode this is the full output path given to the exporter. In scheduler mode it
     * is a name starting with "/" that is appended to the configured share path.
     */
    private Object outFileName;
    /**
     * True only when the scheduler constructor ran. It switches error handling from exceptions and
     * dialogs to appending messages to agendadorRetorno.
     */
    private boolean isAgendador;
    private StringBuilder agendadorRetorno;
    private ExportarTransp agendadorConfig;

    /**
     * Opens the transaction and shows an indeterminate progress dialog, which exibirRelatorio
     * disposes at the end. The update(getGraphics()) call paints the dialog at once, before the
     * blocking query work starts.
     */
    public RptTransparenciaEE(Dialog dlg, Acesso acesso, Object outFileName, int opcao, String condicao, String data) {
        this.acesso = acesso;
        this.opcao = opcao;
        this.outFileName = outFileName;
        this.data = data;
        this.where = condicao;

        transacao = acesso.novaTransacao();

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.setIndeterminado(true);
        progress.update(progress.getGraphics());

    }

    /**
     * Always produces a PDF for the current organ (Global.Orgao.id). The file name drops every "/"
     * from data, so a dd/MM/yyyy string becomes "/EEE" plus its eight digits plus ".pdf".
     */
    public RptTransparenciaEE(Acesso acesso, StringBuilder retorno, ExportarTransp config, String data) {
        this.acesso = acesso;
        this.opcao = 1;
        this.data = data;
        this.where = Util.quotarStr(Global.Orgao.id);
        this.agendadorRetorno = retorno;
        this.agendadorConfig = config;

        agendadorRetorno.append("<br> <b>Gerando DESPESA EXTRA-ORÇAMENTARIA</b>");

        this.outFileName = "/EEE" + data.replaceAll("/", "") + ".pdf";
        transacao = acesso.novaTransacao();
        isAgendador = true;
    }

    /**
     * Returns the scheduler log in scheduler mode, with failures appended rather than thrown.
     * Returns null in interactive mode, where failures become a RuntimeException or an error
     * dialog.
     */
    public StringBuilder exibirRelatorio() {
        InputStream gif_data = null;
        String nome_orgao = "";
        String estado = "";
        String setor = "";
        String sql = "";
        String strorg = "";

        List lista = getDetalhes();

        // getDetalhes returns null only in scheduler mode, and only after it has already logged
        // the failure.
        if (lista == null) {
            return agendadorRetorno;
        }

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);


        // Reads the organ's header data. If no row exists, qry.next() is false and the following
        // getters throw, which reaches the catch below.
        sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO " + " WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            qry.next();
            strorg = Util.mascarar("##.##.##", qry.getString(1));
            strorg = strorg + " - " + qry.getString(2);
            brasao_bytes = qry.getBytes(3);
            nome_orgao = qry.getString(2);
            estado = qry.getString(5);
        } catch (Exception e) {
            if (isAgendador) {
                agendadorRetorno.append("<br><br>Falha ao gerar relatório (1)<br>").append(e.getMessage());
                return agendadorRetorno;
            } else {
                throw new RuntimeException(e);
            }
        }
        ImageIcon brasao = new ImageIcon();
        // createImage is only called when the BRASAO column held bytes, so a null column leaves
        // the icon empty and no "logo" parameter is sent.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }


        String usuario_data;
        if (isAgendador) {
            usuario_data = "Agendador";
        } else {
            usuario_data = Global.Usuario.nome;

        }
        // The stamp printed on the report reads as "Agendador - <current date>" when scheduled, or
        // as the logged-in user's name followed by the date.
        usuario_data += " - " + Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        parametros.put("municipio", nome_orgao);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        // setor and exercicio are always sent as empty strings.
        parametros.put("exercicio", "");


        JasperPrint impressao = null;
        Object exportador;
        try {
            // The compiled template is loaded from the classpath. Its field names must match the
            // Tabela getters, because JRBeanCollectionDataSource reads bean properties.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/transparenciaEE.jasper"), parametros, ds);


            if (opcao == 1) {
                exportador = new JRPdfExporter();
            } else {
                exportador = new JRHtmlExporter();

            }

            // Scheduler mode ignores exportador and exports PDF bytes directly. Credentials are
            // passed only when isAutenticar() is true; otherwise auth is null.
            if (isAgendador) {
                try {
                    NtlmPasswordAuthentication auth = (agendadorConfig.isAutenticar()) ? new NtlmPasswordAuthentication(agendadorConfig.getDominio(), agendadorConfig.getUsuario(), agendadorConfig.getSenha()) : null;
                    SmbFile smbFile = new SmbFile(agendadorConfig.getCaminho() + outFileName, auth);
                    SmbFileOutputStream sfos = new SmbFileOutputStream(smbFile);
                    try {

                        byte[] contentInBytes = JasperExportManager.exportReportToPdf(impressao);

                        sfos.write(contentInBytes);

                    } finally {
                        // Closing in finally releases the share handle even when the write fails.
                        // The failure is then logged by the catch below, and the method continues
                        // rather than returning.
                        sfos.close();
                    }
                    agendadorRetorno.append("<br> <b> <font color='red'>  Gerado com sucesso </font></b><br>");

                } catch (Exception ex) {

                    agendadorRetorno.append("<br> Falha ao salvar arquivo erro:<br>").append(ex.getMessage());
                }


            } else {
                ((JRExporter) exportador).setParameter(JRExporterParameter.JASPER_PRINT, impressao);
                ((JRExporter) exportador).setParameter(JRExporterParameter.OUTPUT_FILE_NAME, outFileName);
                ((JRExporter) exportador).setParameter(JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN, Boolean.FALSE);
                ((JRExporter) exportador).setParameter(JRHtmlExporterParameter.CHARACTER_ENCODING, "ISO-8859-1");
                ((JRExporter) exportador).exportReport();
            }
        } catch (Exception e) {
            // In scheduler mode, a fill or export failure ends the run here, so the progress and
            // transaction cleanup below is not reached.
            if (isAgendador) {
                agendadorRetorno.append("<br> Falha ao gerar Relatório (2)<br>").append(e.getMessage());
                return agendadorRetorno;
            }

            if (!isAgendador) {
                JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            }
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // progress exists only when the interactive constructor ran.
        if (!isAgendador) {
            progress.dispose();
        }
        try {
            transacao.close();
        } catch (SQLException ex) {
            // A close failure ends a scheduled run with message (3); interactively, it is only
            // printed.
            if (isAgendador) {
                agendadorRetorno.append("<br> Falha ao gerar Relatório (3)<br>").append(ex.getMessage());
                return agendadorRetorno;
            }
            ex.printStackTrace();
        }
        // Appends trailing breaks so that the logs of successive reports stay separated when they
        // share one builder.
        if (isAgendador) {
            return agendadorRetorno.append("<br> <br> <br>");
        }
        return null;
    }

    /**
     * Maps each matching commitment row to a Tabela holding labelled strings. It always returns at
     * least one row when it succeeds, and returns null only after a scheduled failure.
     */
    public List getDetalhes() {
        List<Tabela> lista = new ArrayList<Tabela>();

        try {
            Statement stmt = transacao.createEddyStatement();

            // Skips three plan accounts. It restricts rows to the global exercise, the single date
            // in data (converted for the active database), and the organs listed in where, and
            // orders them by commitment id and then by date.
            String sql
                    = "select EE.ID_EMPENHO, EE.DATA, F.NOME, F.CPF_CNPJ, EE.ID_EXERCICIO, FH.ID_EXTRA, \n"
                    + "EE.HISTORICO, EE.VALOR, RE.ID_RECURSO||' '||RE.NOME as RECURSO, FH.NOME as NOME_FICHA\n"
                    + "from CONTABIL_EMPENHO EE\n"
                    + "inner join FORNECEDOR F on F.ID_FORNECEDOR = EE.ID_FORNECEDOR AND F.ID_ORGAO = EE.ID_ORGAO\n"
                    + "inner join CONTABIL_FICHA_EXTRA FH on FH.ID_EXTRA = EE.ID_EXTRA AND FH.TIPO_FICHA = EE.TIPO_FICHA AND FH.ID_ORGAO = EE.ID_ORGAO AND FH.ID_EXERCICIO = EE.ID_EXERCICIO\n"
                    + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FH.ID_REGPLANO \n"
                    + "left join CONTABIL_RECURSO RE on RE.ID_RECURSO = FH.ID_RECURSO\n"
                    + "where EE.TIPO_DESPESA in ('EME', 'EEA') and P.ID_PLANO not in ('2111110100', '112190200', '112190100') \n"
                    + "and EE.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and EE.DATA = " + Util.parseSqlDate(data, Global.gAcesso.getSgbd()) + " and EE.ID_ORGAO in (" + where + ") \n"
                    + "order by 1, 2";
            ResultSet qry = stmt.executeQuery(sql);
            // In scheduler mode, the full SQL is written into the log so a run can be checked
            // afterwards.
            if (isAgendador) {
                agendadorRetorno.append("<br>SQL:   ").append(sql);
            } else {
                progress.setMaxProgress(qry.getRow());
            }

            Tabela tab = null;

            // With no rows, one placeholder row is returned so the template still renders. Its
            // only text is "NÃO HÁ MOVIMENTO" in recurso, and valor3 is 0. The statement is left
            // open on this path.
            if (!qry.next()) {
                if (isAgendador) {
                    agendadorRetorno.append("<br> <b> <font color='blue'> Gerado com sucesso, porém não há movimento </font></b><br>");
                }
                tab = new Tabela();
                tab.setNumero(null);
                tab.setData(null);
                tab.setFornecedor(null);
                tab.setNatureza(null);
                tab.setRecurso("NÃO HÁ MOVIMENTO");
                tab.setDescricao(null);
                tab.setValor3(0);
                lista.add(tab);
                return lista;

            }
            // re-run the query so the loop starts again from the first row
            qry = stmt.executeQuery(sql);
            while (qry.next()) {
                tab = new Tabela();
                // Joins the commitment id and its exercise with a slash, so id 15 becomes
                // "No.EMPENHO: 15/" followed by the exercise.
                tab.setNumero("No.EMPENHO: " + qry.getString("ID_EMPENHO") + "/" + qry.getString("ID_EXERCICIO"));
                // The DATA column is read as a string and reformatted to the Brazilian date
                // layout.
                tab.setData("DATA: " + Util.parseSqlToBrDate(qry.getString("DATA")));
                tab.setFornecedor("FORNECEDOR: " + qry.getString("CPF_CNPJ") + " - " + qry.getString("NOME"));
                tab.setNatureza("NATUREZA: " + qry.getString("NOME_FICHA"));
                tab.setRecurso("RECURSO: " + qry.getString("RECURSO"));
                tab.setDescricao(qry.getString("HISTORICO"));
                // Only valor3 is filled; valor1 and valor2 keep their default of 0.
                tab.setValor3(qry.getDouble("VALOR"));
                lista.add(tab);

            }

            // The statement and transaction are closed here only on the path that returns rows.
            // exibirRelatorio still closes the transaction again afterwards.
            stmt.close();
            transacao.close();
        } catch (Exception e) {
            // Returning null tells exibirRelatorio to stop, since the failure is already in the
            // log.
            if (isAgendador) {
                agendadorRetorno.append("<br><br>Falha ao gerar relatório (4)<br>").append(e.getMessage());
                return null;
            } else {
                throw new RuntimeException(e);
            }
        }
        return lista;
    }

    /**
     * A JavaBean row for the report. This class sets only numero, data, fornecedor, natureza,
     * recurso, descricao and valor3, so the remaining properties stay null or 0.
     */
    public class Tabela {

        private String unidade;
        private String executora;
        private String fornecedor;
        private String recurso;
        private String natureza;
        private String funcao;
        private String cnpj;
        private String licitacao;
        private String data;
        private String numero;
        private String descricao;
        private double valor1;
        private double valor2;
        private double valor3;

        public String getCnpj() {
            return cnpj;
        }

        public void setCnpj(String cnpj) {
            this.cnpj = cnpj;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public String getExecutora() {
            return executora;
        }

        public void setExecutora(String executora) {
            this.executora = executora;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public String getFuncao() {
            return funcao;
        }

        public void setFuncao(String funcao) {
            this.funcao = funcao;
        }

        public String getLicitacao() {
            return licitacao;
        }

        public void setLicitacao(String licitacao) {
            this.licitacao = licitacao;
        }

        public String getNatureza() {
            return natureza;
        }

        public void setNatureza(String natureza) {
            this.natureza = natureza;
        }

        public String getNumero() {
            return numero;
        }

        public void setNumero(String numero) {
            this.numero = numero;
        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public double getValor1() {
            return valor1;
        }

        public void setValor1(double valor1) {
            this.valor1 = valor1;
        }

        public double getValor2() {
            return valor2;
        }

        public void setValor2(double valor2) {
            this.valor2 = valor2;
        }

        public double getValor3() {
            return valor3;
        }

        public void setValor3(double valor3) {
            this.valor3 = valor3;
        }
    }
}
