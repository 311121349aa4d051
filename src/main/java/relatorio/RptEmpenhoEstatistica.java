/*
 * Builds and shows or prints a Jasper statistics report that counts commitment entries and RCMS
 * records for each resource and application pair in a date range. The constructor stores the
 * caller's SQL and the range bounds, then opens a progress dialog. exibirRelatorio then calls
 * getRelatorio, which runs that SQL and, for each returned row, runs four count queries to fill
 * one Tabela bean. The last bean also receives overall counts that ignore the resource and
 * application. The bean list and organ header data are filled into the compiled report, and the
 * progress dialog is disposed at the end.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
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

public class RptEmpenhoEstatistica {
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * SQL supplied by the caller; each row must carry at least four columns, with column 0 the
     * resource id and column 2 the application id, both used as filters in the count queries.
     */
    private String cmd = "";
    private String titulo = "";
    private String subtitulo = "";
    /**
     * True opens the filled report in a viewer window; false sends it straight to the printer.
     */
    private Boolean ver_tela = true;
    /**
     * Range bounds stored already quoted, so every count query splices them directly after
     * "between".
     */
    private String data1;
    private String data2;
    private String id_recurso1;
    private String id_recurso2;
    
    /**
     * Opens the progress dialog as a side effect, so build this object only right before calling
     * exibirRelatorio, which is what disposes it. data1 and data2 must not be null, because
     * length() is called on them.
     */
    public RptEmpenhoEstatistica(Dialog dlg, Acesso acessoSistema, Boolean visualizar, String sql, 
            String titulo, String subtitulo, String data1, String data2,
            String id_recurso1, String id_recurso2) {
        acesso = acessoSistema;
        ver_tela = visualizar;
        cmd = sql;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.id_recurso1 = id_recurso1;
        this.id_recurso2 = id_recurso2;
        // An empty start date falls back to the first day of Global.exercicio, written month first
        // ("01/01/" plus the year).
        if (data1.length() == 0) {
            this.data1 = Util.quotarStr("01/01/" + Global.exercicio);
        } else {
            this.data1 = Util.quotarStr(data1);            
        }
        // An empty end date falls back to the last day of the year, also month first ("12/31/"
        // plus the year), so the default range covers the whole exercise.
        if (data2.length() == 0) {
            this.data2 = Util.quotarStr("12/31/" + Global.exercicio);
        } else {
            this.data2 = Util.quotarStr(data2);            
        }
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces an immediate repaint so the label is drawn before the report queries start.
        progress.update(progress.getGraphics());
    }

    /**
     * The bean list is built first, while the progress bar advances, and only then is the organ
     * header read and the report filled.
     */
    public synchronized void exibirRelatorio() {
        String cidade = null;
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        // Reads the current organ's name, coat of arms, city and state for the report header.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // If no organ row exists or a read fails, the exception is only logged, and the header
            // values stay null.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // Stays an empty icon when the organ has no stored image bytes.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        // Footer text: the user's name, " - ", then the current date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        // Keys must match the parameter names declared in estatistica_empenho.jasper.
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("titulo", titulo);
        parametros.put("subtitulo", subtitulo);
        JasperPrint impressao = null;
        try {
            // Loads the compiled report from the classpath, so the .jasper file must be packaged
            // under /rpt.
            InputStream input = getClass().getResourceAsStream("/rpt/estatistica_empenho.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                // Passing false keeps the viewer from exiting the application when it is closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden before printing; the false argument to printReport
                // skips the print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs on both the success and the failure path, because any exception above is caught.
        progress.dispose();
    }

    /**
     * Returns one Tabela per row of cmd, in query order, so each row issues four count queries. An
     * empty result gives an empty list with no totals row.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        Vector qry = acesso.getVector(cmd);
        // The maximum is size minus one because progress is set to the zero-based index; with 3
        // rows the bar runs 0, 1, 2.
        progress.setMaxProgress(qry.size() - 1);
        for (int i = 0; i < qry.size(); i++) {
            progress.setProgress(i);
            Object[] itm = (Object[]) qry.get(i);
            Tabela tab = new Tabela();
            // Labels join the id and its description with a space, for example column 0 plus " "
            // plus column 1.
            tab.setRecurso(Util.extrairStr(itm[0])+" "+Util.extrairStr(itm[1]));
            tab.setModalidade(Util.extrairStr(itm[2])+" "+Util.extrairStr(itm[3]));
            tab.setEmpenho(getEmpenhado(Global.exercicio, Util.extrairStr(itm[0]), Util.extrairStr(itm[2])));
            tab.setSubempenho(getSubEmpenhado(Global.exercicio, Util.extrairStr(itm[0]), Util.extrairStr(itm[2])));
            tab.setSubresto(getSubResto(Global.exercicio, Util.extrairStr(itm[0]), Util.extrairStr(itm[2])));
            tab.setRcms(getRCMS(Global.exercicio, Util.extrairStr(itm[0]), Util.extrairStr(itm[2])));
            // totais gerais apenas na ultima linha
             if (i == qry.size() - 1) {                
                tab.setTotal1(getValorEmpenhado(Global.exercicio));
                tab.setTotal2(getValorSubEmpenhado(Global.exercicio));
                tab.setTotal3(getValorSubResto(Global.exercicio));
                tab.setTotal4(getValorRCMS(Global.exercicio));
            }
            lista.add(tab);
        }
        return lista;
    }
     
    /**
     * Counts commitments of type 'EMO' whose expense sheet has the given resource and application,
     * within the current organ, the exercise and the date range. The ficha join matches on sheet,
     * exercise and organ together. The result is the first column of the first row, converted by
     * Util.extrairInteiro.
     */
    public int getEmpenhado(int id_exercicio, String id_recurso, String id_aplicacao) {
        String sql = "";
        sql = "select count(*) \n"
            + "from CONTABIL_EMPENHO e\n"
            + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_EXERCICIO = e.ID_EXERCICIO and fh.ID_ORGAO = e.ID_ORGAO\n"
            + "where e.TIPO_DESPESA = 'EMO'\n"            
            + "and fh.ID_RECURSO = " + Util.quotarStr(id_recurso) + "\n"
            + "and fh.ID_APLICACAO = " + Util.quotarStr(id_aplicacao) + "\n"
            + "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + "and e.ID_EXERCICIO = " + id_exercicio + "\n"
            + "and e.DATA between "+this.data1+" and "+this.data2;
        Vector v = acesso.getVector(sql);
        return Util.extrairInteiro(((Object[]) v.get(0))[0]);
    }
     
    /**
     * Same filters and join as getEmpenhado, but counts rows of type 'SEO'.
     */
    public int getSubEmpenhado(int id_exercicio, String id_recurso, String id_aplicacao) {
        String sql = "";
        sql = "select count(*) \n"
            + "from CONTABIL_EMPENHO e\n"
            + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_EXERCICIO = e.ID_EXERCICIO and fh.ID_ORGAO = e.ID_ORGAO\n"
            + "where e.TIPO_DESPESA = 'SEO'\n" 
            + "and fh.ID_RECURSO = " + Util.quotarStr(id_recurso) + "\n"
            + "and fh.ID_APLICACAO = " + Util.quotarStr(id_aplicacao) + "\n"
            + "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + "and e.ID_EXERCICIO = " + id_exercicio + "\n"
            + "and e.DATA between "+this.data1+" and "+this.data2;
        Vector v = acesso.getVector(sql);
        return Util.extrairInteiro(((Object[]) v.get(0))[0]);
    }

    /**
     * Counts type 'SER' rows. The year is taken from e.DATA rather than ID_EXERCICIO, so rows are
     * matched by date. The id_modalidade argument is compared with ID_APLICACAO.
     */
    public int getSubResto(int id_exercicio, String id_recurso, String id_modalidade) {
        String sql = "";
        sql = "select count(*) \n"
            + "from CONTABIL_EMPENHO e\n"
            + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_EXERCICIO = e.ID_EXERCICIO and fh.ID_ORGAO = e.ID_ORGAO\n"
            + "where e.TIPO_DESPESA = 'SER'\n"
            + "and fh.ID_RECURSO = " + Util.quotarStr(id_recurso) + "\n"
            + "and fh.ID_APLICACAO = " + Util.quotarStr(id_modalidade) + "\n"
            + "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + "and extract(year from e.DATA) = " + id_exercicio + "\n"
            + "and e.DATA between "+this.data1+" and "+this.data2;
        Vector v = acesso.getVector(sql);
        return Util.extrairInteiro(((Object[]) v.get(0))[0]);
    }
    
    /**
     * Counts RCMS records not flagged EXCLUIDA = 'N'... rather, only those with EXCLUIDA = 'N',
     * whose expense sheet matches the resource and application, within the organ, the exercise and
     * the date range.
     */
    public int getRCMS(int id_exercicio, String id_recurso, String id_aplicacao) {
        String sql = "";
        sql = "select count(r.ID_RCMS) \n"
            + "from RCMS r\n"
            + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = r.ID_FICHA and fh.ID_EXERCICIO = r.ID_EXERCICIO and fh.ID_ORGAO = r.ID_ORGAO\n"
            + "where fh.ID_RECURSO = " + Util.quotarStr(id_recurso) + "\n"
            + "and fh.ID_APLICACAO = " + Util.quotarStr(id_aplicacao) + "\n"
            + "and r.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + "and r.ID_EXERCICIO = " + id_exercicio + "\n"
            + "and r.EXCLUIDA = 'N' and r.DATA between "+this.data1+" and "+this.data2;
        Vector v = acesso.getVector(sql);
        return Util.extrairInteiro(((Object[]) v.get(0))[0]);
    }

    /**
     * Overall count of 'EMO' rows for the organ, exercise and range, across every resource and
     * application. It is returned as a Double for the total1 column.
     */
    public Double getValorEmpenhado(int id_exercicio) {
        String sql = "";
        String sql_where = "";
        sql = "select count(*) \n"
            + "from CONTABIL_EMPENHO e\n"
            + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_EXERCICIO = e.ID_EXERCICIO and fh.ID_ORGAO = e.ID_ORGAO\n"
            + "where e.TIPO_DESPESA  = 'EMO'\n"
            + "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + "and e.ID_EXERCICIO = " + id_exercicio + "\n"
            + "and e.DATA between "+this.data1+" and "+this.data2+sql_where;
        
        Vector v = acesso.getVector(sql);
        return Util.extrairDouble(((Object[]) v.get(0))[0]);
    }
     
    /**
     * Overall count of 'SEO' rows, with the same filters as getValorEmpenhado; it fills total2.
     */
    public Double getValorSubEmpenhado(int id_exercicio) {
        String sql = "";
        String sql_where = "";
        sql = "select count(*) \n"
            + "from CONTABIL_EMPENHO e\n"
            + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_EXERCICIO = e.ID_EXERCICIO and fh.ID_ORGAO = e.ID_ORGAO\n"
            + "where e.TIPO_DESPESA = 'SEO'\n"
            + "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + "and e.ID_EXERCICIO = " + id_exercicio + "\n"
            + "and e.DATA between "+this.data1+" and "+this.data2+sql_where;
        Vector v = acesso.getVector(sql);
        return Util.extrairDouble(((Object[]) v.get(0))[0]);
    }

    /**
     * Overall count of 'SER' rows, matching the year on e.DATA as getSubResto does; it fills
     * total3.
     */
    public Double getValorSubResto(int id_exercicio) {
        String sql = "";
        String sql_where = "";
        sql = "select count(*) \n"
            + "from CONTABIL_EMPENHO e\n"
            + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_EXERCICIO = e.ID_EXERCICIO and fh.ID_ORGAO = e.ID_ORGAO\n"
            + "where e.TIPO_DESPESA = 'SER'\n"
            + "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + "and extract(year from e.DATA) = " + id_exercicio + "\n"
            + "and e.DATA between "+this.data1+" and "+this.data2+sql_where;
        Vector v = acesso.getVector(sql);
        return Util.extrairDouble(((Object[]) v.get(0))[0]);
    }
    
    /**
     * Overall count of RCMS records with EXCLUIDA = 'N' in the organ, exercise and range. There is
     * no ficha join, so records are counted whatever their expense sheet. It fills total4.
     */
    public Double getValorRCMS(int id_exercicio) {
        String sql = "";
        String sql_where = "";
        sql = "select count(*) \n"
            + "from RCMS r\n"
            + "where r.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + "and r.ID_EXERCICIO = " + id_exercicio + "\n"
            + "and r.EXCLUIDA = 'N' "
            + "and r.DATA between "+this.data1+" and "+this.data2+sql_where;
        Vector v = acesso.getVector(sql);
        return Util.extrairDouble(((Object[]) v.get(0))[0]);
    }
    
    /**
     * Bean read by JRBeanCollectionDataSource through its getters, so property names must match
     * the report's field names. It is an inner class, so each instance is created from a
     * RptEmpenhoEstatistica.
     */
    public class Tabela {
        private Integer empenho;
        private Integer subempenho;
        private Integer subresto;
        private Integer rcms;    
        private String recurso;
        private String modalidade;
        /**
         * The four overall counts, set only on the last bean of the list and null on all the
         * others.
         */
        private Double total1;
        private Double total2;
        private Double total3;
        private Double total4;

        public Integer getEmpenho() {
            return empenho;
        }
        public void setEmpenho(Integer empenho) {
            this.empenho = empenho;
        }

        public String getModalidade() {
            return modalidade;
        }
        public void setModalidade(String modalidade) {
            this.modalidade = modalidade;
        }

        public Integer getRcms() {
            return rcms;
        }
        public void setRcms(Integer rcms) {
            this.rcms = rcms;
        }

        public String getRecurso() {
            return recurso;
        }
        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public Integer getSubempenho() {
            return subempenho;
        }
        public void setSubempenho(Integer subempenho) {
            this.subempenho = subempenho;
        }

        public Integer getSubresto() {
            return subresto;
        }
        public void setSubresto(Integer subresto) {
            this.subresto = subresto;
        }    

        public Double getTotal1() {
            return total1;
        }
        public void setTotal1(Double total1) {
            this.total1 = total1;
        }

        public Double getTotal2() {
            return total2;
        }
        public void setTotal2(Double total2) {
            this.total2 = total2;
        }

        public Double getTotal3() {
            return total3;
        }
        public void setTotal3(Double total3) {
            this.total3 = total3;
        }

        public Double getTotal4() {
            return total4;
        }
        public void setTotal4(Double total4) {
            this.total4 = total4;
        }
    }
}
