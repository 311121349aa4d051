/*
 * Builds a Jasper listing of each additional-credit entry returned by a caller-supplied query, and
 * either shows it or prints it. The constructor stores the query and titles and opens a progress
 * dialog. exibirRelatorio calls getRelatorio to turn each row into a Tabela bean, reads the organ
 * name, state and coat of arms from CONTABIL_ORGAO for the header, fills credito_ocorrencia.jasper
 * and then disposes the dialog. No row is filtered out, and the sign of VALOR decides whether an
 * entry is shown as a credit or as an annulment.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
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

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptCreditoOcorrencia {
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Each row must supply OCORRENCIA, DATA, ID_FICHA, ID_PROJETO, ID_DESPESA, DESPESA, FUNCAO,
     * RECURSO, ID_DECRETO and VALOR.
     */
    private String cmd = "";
    private Boolean ver_tela = true;
    private String subtitulo = "";
    private String titulo = "";

    public RptCreditoOcorrencia(Acesso a, Boolean visualizar, String sql, String subtitulo, String titulo) {
        acesso = a;
        ver_tela = visualizar;
        cmd = sql;
        this.subtitulo = subtitulo;
        // Shown before any query runs and disposed only at the end of exibirRelatorio, so that
        // method must be called to close it.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        this.titulo = titulo;
    }

    public synchronized void exibirRelatorio() {
        String cidade = null;
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        // Rows are read first, so the progress bar advances before the header query runs.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // If the organ row is missing or unreadable, the exception is only printed and orgao,
            // estado and the logo bytes stay null, while the fill still runs.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon brasao = new ImageIcon();
        // With no stored coat of arms the icon holds no image and the logo parameter is null.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        // Keys must match the parameters declared in credito_ocorrencia.jasper; the caller's
        // titulo is appended to a fixed prefix.
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("titulo", "DOCUMENTO: LISTAGEM DE CREDITOS ADICIONAIS - " + titulo);
        parametros.put("subtitulo", subtitulo);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("data", "DATA: " + Util.hoje());
        JasperPrint impressao = null;
        try {
            // Passing false to JasperViewer keeps closing the viewer from ending the application;
            // passing false to printReport prints without a dialog.
            InputStream input = getClass().getResourceAsStream("/rpt/credito_ocorrencia.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            // Any fill, view or print failure shows one generic error, and the dialog is still
            // disposed below.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }
        progress.dispose();
    }

    /**
     * Turns every query row into one bean, in query order, and advances the progress bar by the
     * row index.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        EddyDataSource.Query qry = acesso.newQuery(cmd);
        progress.setMaxProgress(qry.getRowCount());
        int i = 0;
        while (qry.next()) {
            progress.setProgress(i);
            Tabela tab = new Tabela();
            tab.setOcorrencia(qry.getString("OCORRENCIA"));
            tab.setData(Util.parseSqlToBrDate(qry.getDate("DATA")));
            tab.setFicha(Util.formatar("000", qry.getInt("ID_FICHA")));
            tab.setProjeto(qry.getString("ID_PROJETO"));
            // The masked ID_DESPESA code and the DESPESA name go into one field, separated by a
            // space.
            tab.setDespesa(Util.mascarar("#.#.##.##", qry.getString("ID_DESPESA")) + " " + qry.getString("DESPESA"));
            tab.setFuncao(qry.getString("FUNCAO"));
            tab.setRecurso(qry.getString("RECURSO"));
            // one '#' per digit before the trailing four-digit year
            String maskDecreto = "";
            String decreto = qry.getString("ID_DECRETO");
            // The mask gets one '#' for each character before the last four. For example,
            // "1232024" has 7 characters, giving "###/####" and "123/2024". A value shorter than
            // five characters gives a mask of only "/####"; getString gives a null as empty text.
            for (int x = 0; x < decreto.length() - 4; x++) {
                maskDecreto = maskDecreto + "#";
            }
            tab.setDecreto(Util.mascarar(maskDecreto + "/####", qry.getString("ID_DECRETO")));

            // A positive VALOR goes to valor; zero or a negative value goes to vl_anulado with its
            // sign kept. For example, 150 sets valor to 150 and -40 sets vl_anulado to -40, while
            // the other field stays 0.0.
            if (qry.getDouble("VALOR") > 0) {
                tab.setValor(qry.getDouble("VALOR"));
            } else {
                tab.setVl_anulado(qry.getDouble("VALOR"));
            }
            lista.add(tab);
            i++;
        }
        return lista;
    }

    /**
     * Bean read by JRBeanCollectionDataSource through its getters, so report field names must
     * match property names such as ocorrencia and vl_anulado.
     */
    public class Tabela {
        private String despesa;
        private String ficha;
        private String funcao;
        private String projeto;
        private String recurso;
        private String decreto;
        private String data;
        private double valor;
        private double vl_anulado;
        private String ocorrencia;

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        public String getFicha() {
            return ficha;
        }

        public void setFicha(String ficha) {
            this.ficha = ficha;
        }

        public String getFuncao() {
            return funcao;
        }

        public void setFuncao(String funcao) {
            this.funcao = funcao;
        }

        public String getProjeto() {
            return projeto;
        }

        public void setProjeto(String projeto) {
            this.projeto = projeto;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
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

        public String getDecreto() {
            return decreto;
        }

        public void setDecreto(String decreto) {
            this.decreto = decreto;
        }

        public double getVl_anulado() {
            return vl_anulado;
        }

        public void setVl_anulado(double vl_anulado) {
            this.vl_anulado = vl_anulado;
        }

        public String getOcorrencia() {
            return ocorrencia;
        }

        public void setOcorrencia(String ocorrencia) {
            this.ocorrencia = ocorrencia;
        }
    }
}
