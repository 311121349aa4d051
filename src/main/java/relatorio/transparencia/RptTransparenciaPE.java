/*
 * Builds a one-day report of extra-budgetary payments and exports it, either to a local PDF or
 * HTML file in interactive mode or to a PDF on an SMB share in scheduler mode. The two
 * constructors choose the mode: one shows a progress dialog, the other sets isAgendador, an HTML
 * log and a file name. exibirRelatorio first calls getDetalhes, which runs the payment query on
 * the shared transaction and turns each row into a Tabela bean. It then reads the órgão header,
 * fills the Jasper template, exports the result and closes the transaction. Throughout,
 * isAgendador decides whether a failure is appended to the log and returned, or thrown or shown in
 * a dialog.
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
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class RptTransparenciaPE {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Inserted as-is into the query's "pg.ID_ORGAO in (...)" clause, so it must already be a
     * quoted, comma-separated list of ids.
     */
    private String where = "";
    private String data = "";
    private EddyConnection transacao;
    /**
     * The value 1 selects the PDF exporter; any other value selects HTML.
     */
    private int opcao;
    /**
     * In interactive mode this is the full output path. In scheduler mode it is a file name
     * appended to the share path from the config.
     */
    private Object outFileName;
    /**
     * Set to true only by the scheduler constructor; every error path and log append checks it.
     */
    private boolean isAgendador;
    /**
     * HTML-formatted log that grows across the run and is what exibirRelatorio returns in
     * scheduler mode.
     */
    private StringBuilder agendadorRetorno;
    private ExportarTransp agendadorConfig;

    /**
     * Interactive mode: the órgão filter comes from the caller, and the progress dialog is drawn
     * at once so it is visible before the query starts.
     */
    public RptTransparenciaPE(JDialog dlg, Acesso acesso, Object outFileName, int opcao, String condicao, String data) {
        this.acesso = acesso;
        this.opcao = opcao;
        this.data = data;
        this.outFileName = outFileName;
        this.where = condicao;
        // The transaction opened here is used by getDetalhes and closed at the end of
        // exibirRelatorio, so each instance supports one report run.
        transacao = acesso.novaTransacao();
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setIndeterminado(true);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Scheduler mode always produces a PDF and limits the query to the current órgão, so the where
     * clause holds a single quoted id.
     */
    public RptTransparenciaPE(Acesso acesso, StringBuilder retorno, ExportarTransp config, String data) {
        this.acesso = acesso;
        this.opcao = 1;
        this.data = data;
        this.where = Util.quotarStr(Global.Orgao.id);
        this.agendadorRetorno = retorno;
        this.agendadorConfig = config;
        agendadorRetorno.append("<br> <b>Gerando PAGAMENTOS EXTRA-ORÇAMENTARIOS</b>");
        // The slashes are stripped from the date, so a data of the form dd/MM/yyyy gives the name
        // "/EEPddMMyyyy.pdf".
        outFileName = "/EEP" + data.replaceAll("/", "") + ".pdf";
        transacao = acesso.novaTransacao();
        isAgendador = true;
    }

    /**
     * Returns the log in scheduler mode and null in interactive mode; detail rows must be loaded
     * before the header query and the fill step.
     */
    public StringBuilder exibirRelatorio() {
        String nome_orgao = "";
        String estado = "";
        String setor = "";

        String sql = "";
        String strorg = "";

        List lista = getDetalhes();
        // A null list occurs only in scheduler mode, after getDetalhes has already logged the
        // error.
        if (lista == null) {
            return agendadorRetorno;
        }

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;

        // The row is read without checking next(); if no órgão matches, the getString calls fail
        // and control passes to the catch below.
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
            }
            throw new RuntimeException(e);
        }

        ImageIcon brasao = new ImageIcon();

        // The logo is created, and passed to the report, only when the órgão row has image bytes.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data;

        if (isAgendador) {
            usuario_data = "Agendador";
        } else {
            usuario_data = Global.Usuario.nome;
        }

        // For example, a scheduled run stamps "Agendador - " followed by the current date in
        // Brazilian format.
        usuario_data = usuario_data + " - " + Util.parseSqlToBrDate(new Date());
        Map parametros = new HashMap();
        parametros.put("municipio", nome_orgao);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", "PAGAMENTOS EXTRA-ORÇAMENTARIOS ");

        JasperPrint impressao = null;
        // Both exporter types are built before the mode check, but the scheduler branch exports
        // through JasperExportManager instead and always writes a PDF.
        Object exportador;

        try {
            impressao = net.sf.jasperreports.engine.JasperFillManager.fillReport(
                    getClass().getResourceAsStream("/rpt/transparenciaPE.jasper"),
                    parametros, ds);
            if (opcao == 1) {
                exportador = new net.sf.jasperreports.engine.export.JRPdfExporter();
            } else {
                exportador = new net.sf.jasperreports.engine.export.JRHtmlExporter();
            }
            if (isAgendador) {

                // When authentication is disabled in the config, auth stays null and SmbFile is
                // opened without NTLM credentials.
                NtlmPasswordAuthentication auth = null;
                try {
                    if (agendadorConfig.isAutenticar()) {
                        auth = new NtlmPasswordAuthentication(agendadorConfig.getDominio(), agendadorConfig.getUsuario(), agendadorConfig.getSenha());
                    }
                    SmbFile smbFile = new SmbFile(agendadorConfig.getCaminho() + outFileName, auth);
                    SmbFileOutputStream sfos = new SmbFileOutputStream(smbFile);
                    // The finally block closes the share stream even when the PDF export throws.
                    try {
                        byte[] contentInBytes = JasperExportManager.exportReportToPdf(impressao);
                        sfos.write(contentInBytes);
                    } finally {
                        sfos.close();
                    }
                    agendadorRetorno = agendadorRetorno.append("<br> <b> <font color='red'>  Gerado com sucesso </font></b><br>");
                } catch (Exception ex) {
                    agendadorRetorno.append("<br> Falha ao salvar arquivo erro:<br>").append(ex.getMessage());
                }
            } else {
                ((JRExporter) exportador).setParameter(JRExporterParameter.JASPER_PRINT, impressao);
                ((JRExporter) exportador).setParameter(JRExporterParameter.OUTPUT_FILE_NAME, outFileName);
                ((JRExporter) exportador).setParameter(net.sf.jasperreports.engine.export.JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN, java.lang.Boolean.FALSE);
                ((JRExporter) exportador).setParameter(net.sf.jasperreports.engine.export.JRHtmlExporterParameter.CHARACTER_ENCODING, "ISO-8859-1");
                ((JRExporter) exportador).exportReport();
            }
        } catch (Exception e) {
            // In scheduler mode a fill or export failure returns the log right away.
            if (isAgendador) {
                agendadorRetorno.append("<br> Falha ao gerar Relatório (2)<br>").append(e.getMessage());
                return agendadorRetorno;
            }
            if (!isAgendador) {
                JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            }
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // The progress dialog exists only in interactive mode; the scheduler constructor never
        // creates one.
        if (!isAgendador) {
            progress.dispose();
        }

        // Closing ends the transaction opened in the constructor, so a second call on the same
        // instance would use a closed connection.
        try {
            transacao.close();
        } catch (SQLException ex) {
            if (isAgendador) {
                agendadorRetorno.append("<br> Falha ao gerar Relatório (3)<br>").append(ex.getMessage());
                return agendadorRetorno;
            }
            ex.printStackTrace();
        }

        // The trailing breaks separate this report's section from whatever is appended next to the
        // same log.
        if (isAgendador) {
            agendadorRetorno.append("<br> <br> <br>");
            return agendadorRetorno;
        }
        return null;
    }

    /**
     * Returns the beans for the template: one per payment row, or a single placeholder row when
     * the day has no payments. In interactive mode errors are thrown; in scheduler mode they are
     * logged and null is returned.
     */
    public List getDetalhes() {
        List lista = new ArrayList();
        try {
            Statement stmt = transacao.createEddyStatement();
            // Keeps extra-budgetary commitment types and payments of the current exercise dated
            // exactly on data, excludes three plan accounts, and orders rows by commitment id,
            // then number.
            String sql = "select distinct EE.ID_EMPENHO, EE.NUMERO, PG.DATA, F.NOME, F.CPF_CNPJ, EE.ID_EXERCICIO, FH.ID_EXTRA, PG.DOCUMENTO, \n"
                    + "EE.HISTORICO, EE.VALOR, RE.ID_RECURSO||' '||RE.NOME as RECURSO, FH.NOME as NOME_FICHA, C.NOME||' '||C.NUMERO||'-'||C.AGENCIA AS CONTA\n"
                    + "from CONTABIL_EMPENHO ee\n"
                    + "inner join CONTABIL_PAGAMENTO pg on pg.ID_REGEMPENHO = ee.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_CONTA C on C.ID_CONTA = PG.ID_CONTA and C.ID_ORGAO = PG.ID_ORGAO\n"
                    + "inner join FORNECEDOR F on F.ID_FORNECEDOR = EE.ID_FORNECEDOR AND F.ID_ORGAO = EE.ID_ORGAO\n"
                    + "inner join CONTABIL_FICHA_EXTRA FH on FH.ID_EXTRA = EE.ID_EXTRA AND FH.TIPO_FICHA = EE.TIPO_FICHA AND FH.ID_ORGAO = EE.ID_ORGAO AND FH.ID_EXERCICIO = EE.ID_EXERCICIO\n"
                    + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FH.ID_REGPLANO \n"
                    + "left join CONTABIL_RECURSO RE on RE.ID_RECURSO = FH.ID_RECURSO\n"
                    + "where EE.TIPO_DESPESA in ('EME', 'EEA', 'SEE', 'SEA') and P.ID_PLANO not in ('2111110100', '112190200', '112190100') \n"
                    + "and pg.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and pg.DATA = " + Util.parseSqlDate(data, Global.gAcesso.getSgbd())
                    + " and pg.ID_ORGAO in (" + where + ") \n"
                    + "order by 1, 2";
            ResultSet qry = stmt.executeQuery(sql);
            // The full SQL text goes into the scheduler log, which lets a failed or empty run be
            // checked against the filters used.
            if (isAgendador) {
                agendadorRetorno.append("<br>SQL:   ");
                agendadorRetorno.append(sql);

            } else {
                progress.setMaxProgress(qry.getRow());
            }
            Tabela tab = null;

            // This first next() only tests whether any row exists; the cursor is then reset by
            // running the query again below.
            if (!qry.next()) {
                if (isAgendador) {
                    agendadorRetorno.append("<br> <b> <font color='blue'> Gerado com sucesso, porém não há movimento </font></b><br>");
                }
                // linha única indicando ausência de movimento
                tab = new Tabela();
                tab.setUnidade(null);
                tab.setExecutora(null);
                tab.setFornecedor(null);
                tab.setRecurso("NÃO HÁ MOVIMENTO");
                tab.setNatureza(null);
                tab.setFuncao(null);
                tab.setCnpj(null);
                tab.setLicitacao(null);
                tab.setData(null);
                tab.setNumero(null);
                tab.setDescricao(null);
                tab.setDocumento(null);
                tab.setConta(null);
                tab.setValor1(0.00);
                tab.setValor2(0.00);
                tab.setValor3(0.00);

                lista.add(tab);
                return lista;
            } else {
                // reexecuta a consulta para percorrer desde a primeira linha
                qry = stmt.executeQuery(sql);
                while (qry.next()) {
                    tab = new Tabela();
                    tab.setData("DATA: " + Util.parseSqlToBrDate(qry.getString("DATA")));
                    // For example, ID_EMPENHO 123 with NUMERO 2 gives "No.EMPENHO: 123/2", while
                    // NUMERO 0 gives "No.EMPENHO: 123".
                    if (qry.getInt("NUMERO") > 0) {
                        tab.setNumero("No.EMPENHO: " + qry.getString("ID_EMPENHO") + "/" + qry.getString("NUMERO"));
                    } else {
                        tab.setNumero("No.EMPENHO: " + qry.getString("ID_EMPENHO"));
                    }
                    tab.setNatureza("NATUREZA: " + qry.getString("NOME_FICHA"));
                    tab.setConta("CONTA: " + qry.getString("CONTA"));
                    tab.setRecurso("RECURSO: " + qry.getString("RECURSO"));
                    tab.setFornecedor(qry.getString("CPF_CNPJ") + " - " + qry.getString("NOME"));
                    // A negative value marks an annulled payment: the document label changes, but
                    // the negative amount is still stored in valor3.
                    if (qry.getDouble("VALOR") < 0) {
                        tab.setDocumento("PAGAMENTO ANULADO");
                    } else {
                        tab.setDocumento("DOCUMENTO: " + qry.getString("DOCUMENTO"));
                    }
                    // Only valor3 is filled for real rows, so valor1 and valor2 stay at their
                    // default of 0.
                    tab.setValor3(qry.getDouble("VALOR"));

                    lista.add(tab);
                }
                stmt.close();
                return lista;
            }
        } catch (Exception e) {
            // Returning null makes exibirRelatorio stop and return the log without filling the
            // report.
            if (isAgendador) {
                agendadorRetorno.append("<br><br>Falha ao gerar relatório (4)<br>").append(e.getMessage());
                return null;
            }
            throw new RuntimeException(e);
        }
    }

    /**
     * Row bean read by JRBeanCollectionDataSource through its getters, so property names must
     * match the field names in transparenciaPE.jasper. Only some properties are set on a real
     * payment row, and the rest stay null.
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
        private String conta;
        private String documento;
        private double valor1;
        private double valor2;
        private double valor3;

        public String getDocumento() {
            return documento;
        }

        public void setDocumento(String documento) {
            this.documento = documento;
        }

        public String getConta() {
            return conta;
        }

        public void setConta(String conta) {
            this.conta = conta;
        }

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
