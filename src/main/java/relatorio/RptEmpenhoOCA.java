/*
 * Builds a Jasper report from a query the caller supplies, with one row per result row carrying
 * classification texts, a value and three dates, and either shows it or prints it. The constructor
 * stores the query and opens a progress dialog that has no owner window. exibirRelatorio then
 * calls getRelatorio to map the rows to Tabela beans, reads the agency header, fills
 * /rpt/relatorioOCA3.jasper and disposes the dialog. The exclusivo flag only changes the text of
 * the ano parameter.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * One instance serves one run, since its progress dialog is opened in the constructor and disposed
 * at the end of exibirRelatorio.
 */
public class RptEmpenhoOCA {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * getRelatorio reads columns 0 to 2 and 4 to 15 by position, so the select list needs at least
     * 16 columns in that order.
     */
    private String cmd = "";
    private String subtitulo = "";
    private String titulo = "";
    private Boolean ver_tela = true;
    private Boolean exclusivo;

    /**
     * Report row bean read by JRBeanCollectionDataSource through its getters; the dates are held
     * as already formatted text and valor as a boxed Double.
     */
    public class Tabela {

        String ficha;
        String unidadeAdm;
        String unidadeExec;
        String elemento;
        String programa;
        String acao;
        String recurso;
        String empenho;
        Double valor;
        String dataEm;
        String dataProce;
        String dataPag;

        public String getAcao() {
            return acao;
        }

        public void setAcao(String acao) {
            this.acao = acao;
        }

        public String getDataEm() {
            return dataEm;
        }

        public void setDataEm(String dataEm) {
            this.dataEm = dataEm;
        }

        public String getDataPag() {
            return dataPag;
        }

        public void setDataPag(String dataPag) {
            this.dataPag = dataPag;
        }

        public String getDataProce() {
            return dataProce;
        }

        public void setDataProce(String dataProce) {
            this.dataProce = dataProce;
        }

        public String getElemento() {
            return elemento;
        }

        public void setElemento(String elemento) {
            this.elemento = elemento;
        }

        public String getEmpenho() {
            return empenho;
        }

        public void setEmpenho(String empenho) {
            this.empenho = empenho;
        }

        public String getFicha() {
            return ficha;
        }

        public void setFicha(String ficha) {
            this.ficha = ficha;
        }

        public String getPrograma() {
            return programa;
        }

        public void setPrograma(String programa) {
            this.programa = programa;
        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public String getUnidadeAdm() {
            return unidadeAdm;
        }

        public void setUnidadeAdm(String undadeAdm) {
            this.unidadeAdm = undadeAdm;
        }

        public String getUnidadeExec() {
            return unidadeExec;
        }

        public void setUnidadeExec(String unidadeExec) {
            this.unidadeExec = unidadeExec;
        }

        public Double getValor() {
            return valor;
        }

        public void setValor(Double valor) {
            this.valor = valor;
        }

    }

    /**
     * The dialog has no owner window and is painted at once, so it is visible before the caller
     * goes on to exibirRelatorio.
     */
    public RptEmpenhoOCA(Acesso a, Boolean visualizar, String sql, String subtitulo, boolean exclusivo) {
        acesso = a;
        ver_tela = visualizar;
        cmd = sql;
        this.subtitulo = subtitulo;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        this.exclusivo = exclusivo;
    }

    public void exibirRelatorio() {
        String setor = null;
        String estado = null;
        String orgao = null;

        List lista = getRelatorio();

        // Colocando dados na lista_principal do relatorio //
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, CNPJ, ENDERECO, CEP FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id);
        // Only the first row is read. With no row or a failed read, the exception is printed and
        // orgao, estado and the crest bytes stay null.
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            qry.next();
            orgao = qry.getString(1);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Usuario e data de emissao //
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

        // Colocando dados nos parametro do relatorio //
        Map parametros = new HashMap();

        // Keys put twice keep their later value, so usuario_data ends up as Util.hoje(), a dash
        // and the user name, in place of the text built above.
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("subtitulo", subtitulo);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", Util.hoje() + " - " + Global.Usuario.nome);
        // ano is the exercise year followed by - OCA-Exclusivo when exclusivo is true, and by -
        // OCA-Total otherwise.
        parametros.put("ano", String.valueOf(Global.exercicio) + (exclusivo ? " - OCA-Exclusivo" : " - OCA-Total"));
        JasperPrint impressao = null;
        try {
            // Any failure while filling, viewing or printing is caught; its message is shown in an
            // error box and printed, and the dialog is still disposed afterwards.
            InputStream input = this.getClass().getResourceAsStream("/rpt/relatorioOCA3.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                // false keeps the application open when the viewer window closes.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The dialog is hidden before printing; false sends the job to the default printer
                // without a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório: " + e.getMessage(), "Erro",
                    JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e.getMessage());
        }
        progress.dispose();
    }

    /**
     * Maps every row of cmd to a Tabela with no further queries; the two unit fields join columns
     * 7 and 8, and 9 and 10, with one space. On an empty result, the progress maximum becomes -1
     * and an empty list is returned.
     */
    public List getRelatorio() {

        List lista = new ArrayList();
        Vector qry = acesso.getMatrizPura(cmd);
        progress.setMaxProgress(qry.size() - 1);
        for (int i = 0; i < qry.size(); i++) {
            progress.setProgress(i);
            Object[] itm = (Object[]) qry.get(i);
            Tabela tab = new Tabela();

            // ficha
            tab.setFicha(Util.extrairStr(itm[0]));
            // unidade adm
            tab.setUnidadeAdm(Util.extrairStr(itm[7]) + " " + Util.extrairStr(itm[8]));
            // unidade exec
            tab.setUnidadeExec(Util.extrairStr(itm[9]) + " " + Util.extrairStr(itm[10]));
            // elemento
            tab.setElemento(Util.extrairStr(itm[2]));
            // programa
            tab.setPrograma(Util.extrairStr(itm[6]));
            // acao
            tab.setAcao(Util.extrairStr(itm[5]));
            // recurso
            tab.setRecurso(Util.extrairStr(itm[4]));

            // ############### empenho ###############
            int subEmpenho = (int) Util.extrairDouble(itm[15]);
            // Column 15 is read as a double and cast to int, dropping any fraction. A positive
            // value is appended after " - ", so column 1 text 45 with 2 gives 45 - 2; zero or less
            // leaves column 1 alone.
            if (subEmpenho > 0) {
                tab.setEmpenho(Util.extrairStr(itm[1]) + " - " + subEmpenho);
            } else {
                tab.setEmpenho(Util.extrairStr(itm[1]));
            }

            // valor
            tab.setValor(Util.extrairDouble(itm[12]));

            // data
            tab.setDataEm(Util.parseSqlToBrDate(Util.extrairDate(itm[11], acesso.getSgbd())));
            // data liquidação
            tab.setDataProce(Util.parseSqlToBrDate(Util.extrairDate(itm[13], acesso.getSgbd())));
            // data pagamento
            tab.setDataPag(Util.parseSqlToBrDate(Util.extrairDate(itm[14], acesso.getSgbd())));

            lista.add(tab);
        }
        return lista;
    }
}
