package relatorio.transparencia;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.agendador.processos.contabil.ExportarTransp;

import java.awt.Dialog;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileOutputStream;

import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;

import relatorio.RptConsulta;

/**
 * Transparência: the budget commitments (empenhos orçamentários) of one day, exported to a PDF
 * (opcao 1) or HTML file, or, from the scheduler, to a PDF on its network folder (file EOE + the
 * date). The liquidations and payments (LO, LR, PO, PR) are the same export of another movement.
 */
public class RptTransparenciaEO {

    private RptConsulta consulta;
    private String arquivo;
    private int opcao;
    private StringBuilder retorno;
    private ExportarTransp config;

    public RptTransparenciaEO(Dialog dlg, Acesso acesso, String arquivo, int opcao, String condicao, String data) {
        // Commitments of the EMO and EOA types, read from the commitment table itself.
        this(acesso, arquivo, opcao, condicao, data, "CONTABIL_EMPENHO", "'EMO', 'EOA'", "EMPENHOS ORÇAMENTÁRIOS");
    }

    public RptTransparenciaEO(Acesso acesso, StringBuilder retorno, ExportarTransp config, String data) {
        this(acesso, retorno, config, data, "EOE", "CONTABIL_EMPENHO", "'EMO', 'EOA'", "EMPENHOS ORÇAMENTÁRIOS");
    }

    /** tabela is the movement (CONTABIL_EMPENHO, CONTABIL_LIQUIDACAO or CONTABIL_PAGAMENTO) of the commitments of the tipos. */
    protected RptTransparenciaEO(Acesso acesso, String arquivo, int opcao, String condicao, String data, String tabela, String tipos, String titulo) {
        // Parsed once from the Brazilian text date. The same text also labels the subtitle.
        final java.sql.Date dia = Util.parseBrStrToSqlDate(data);
        // tabela, tipos and condicao are pasted into the SQL, so condicao must be a
        // comma-separated list of quoted organ ids. The left joins keep commitments that have no
        // ficha or expense.
        consulta = new RptConsulta(acesso, false, "SELECT 'EMPENHO: ' || E.ID_EMPENHO || '/' || E.ID_EXERCICIO AS NUMERO, M.DATA,\n"
                + "COALESCE(F.CPF_CNPJ || ' - ', '') || F.NOME AS FORNECEDOR, D.ID_DESPESA || ' ' || D.NOME AS NATUREZA, FH.ID_APLICACAO AS RECURSO,\n"
                + "M.HISTORICO AS DESCRICAO, M.VALOR\n"
                + "FROM " + tabela + " M\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = M.ID_REGEMPENHO\n"
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE E.TIPO_DESPESA IN (" + tipos + ") AND M.DATA = ? AND E.ID_ORGAO IN (" + condicao + ")\n"
                + "ORDER BY E.ID_EMPENHO", "transparenciaEO", titulo, "DATA: " + data) {
            {
                // The date is the only ? parameter.
                valores = new Object[]{dia};
            }
        };
        this.arquivo = arquivo;
        this.opcao = opcao;
    }

    protected RptTransparenciaEO(Acesso acesso, StringBuilder retorno, ExportarTransp config, String data, String sigla, String tabela, String tipos, String titulo) {
        // Always a PDF for the current organ. For example, data "dd/mm/yyyy" with sigla EOE gives
        // "/EOEddmmyyyy.pdf", which is appended to the folder path.
        this(acesso, "/" + sigla + data.replaceAll("/", "") + ".pdf", 1, Util.quotarStr(Global.Orgao.id), data, tabela, tipos, titulo);
        // The caller's builder is appended to and returned by exibirRelatorio.
        this.retorno = retorno.append("<br> <b>Gerando ").append(titulo).append("</b>");
        this.config = config;
    }

    /** Exports the file; from the scheduler the outcome is told in its text, which is returned (null from the dialog). */
    public StringBuilder exibirRelatorio() {
        try {
            JasperPrint impressao = consulta.getImpressao();
            // config is set only by the scheduler constructors.
            if (config != null) {
                // Credentials are passed only when the configuration asks for authentication.
                NtlmPasswordAuthentication auth = config.isAutenticar() ? new NtlmPasswordAuthentication(config.getDominio(), config.getUsuario(), config.getSenha()) : null;
                try (SmbFileOutputStream saida = new SmbFileOutputStream(new SmbFile(config.getCaminho() + arquivo, auth))) {
                    saida.write(JasperExportManager.exportReportToPdf(impressao));
                }
                return retorno.append("<br> <b> <font color='red'>  Gerado com sucesso </font></b><br><br>");
            }
            RptConsulta.exportar(impressao, opcao, arquivo);
        } catch (Exception e) {
            // The scheduler gets the failure written into its text. The dialog gets an error
            // message and a null return.
            if (retorno != null) {
                return retorno.append("<br> Falha ao gerar Relatório<br>").append(e.getMessage());
            }
            Util.erro("Falha ao gerar relatório!", e);
        }
        return retorno;
    }
}
