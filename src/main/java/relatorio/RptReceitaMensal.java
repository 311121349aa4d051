/*
 * Builds a JasperReports month-by-month revenue table, with one row per revenue ficha of the
 * current orgao and exercise and one column per month up to a cutoff. exibirRelatorio first calls
 * getRelatorio, which lists the fichas and calls getReceita once per ficha for each month up to
 * mes. It then reads the orgao header data, fills the report parameters, and either shows the
 * filled report in a viewer or prints it, disposing the progress dialog at the end. Every query
 * goes through the Acesso given to the constructor; no transaction is held.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptReceitaMensal {

    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    private String titulo = "";
    /**
     * The cutoff month: months 1 to mes get values, and later months stay 0.0.
     */
    private int mes;
    private String exercicio;
    private Boolean ver_tela = true;

    /**
     * The progress dialog is shown and painted here, before exibirRelatorio starts querying on the
     * calling thread.
     */
    public RptReceitaMensal(Acesso acessoRelatorio, Boolean visualizar, int mes) {
        acesso = acessoRelatorio;
        ver_tela = visualizar;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        this.mes = mes;
    }

    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String orgao = null;
        Map parametros = new HashMap();
        // The per-month queries run before the orgao header is read, so the progress bar covers
        // the slow part first.
        List lista = getRelatorio(parametros);
        JRDataSource ds = new JRBeanCollectionDataSource(lista);
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // The result of next() is ignored; a missing orgao row makes the getters throw, and
            // the catch only logs it, leaving the header values null.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        titulo = "DEMONSTRAÇÃO MENSAL DA RECEITA";
        parametros.put("municipio", cidade);
        // Unlike the logo handling elsewhere, the "logo" key is left out entirely when the orgao
        // has no brasao.
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("titulo", titulo);
        String mesAux = "Todos";
        switch (mes) {
            case 1: mesAux = "Janeiro"; break;
            case 2: mesAux = "Fevereiro"; break;
            case 3: mesAux = "Março"; break;
            case 4: mesAux = "Abril"; break;
            case 5: mesAux = "Maio"; break;
            case 6: mesAux = "Junho"; break;
            case 7: mesAux = "Julho"; break;
            case 8: mesAux = "Agosto"; break;
            case 9: mesAux = "Setembro"; break;
            case 10: mesAux = "Outubro"; break;
            case 11: mesAux = "Novembro"; break;
            case 12: mesAux = "Dezembro"; break;
        }
        parametros.put("mes_corte", mesAux);
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }
        JasperPrint impressao = null;
        try {
            // Filled with the same parameter keys and the Tabela bean properties below, so the
            // fields in this compiled report must use those names.
            InputStream input = getClass().getResourceAsStream("/rpt/despesamensal.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // printReport with false prints without a print dialog; JasperViewer with false does
            // not exit the application when its window closes.
            if (ver_tela == true) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
    }

    /**
     * One query lists the fichas with their revenue code, and each row becomes a Tabela holding a
     * formatted name and up to twelve monthly sums. This issues one getReceita query per ficha per
     * month, so for 200 fichas with mes = 12 it makes 2400 queries.
     */
    public List getRelatorio(Map param) {
        Tabela tab;
        List lista = new ArrayList();
        String sql = "SELECT R.ID_RECEITA, R.NOME, FH.ID_ORGAO, FH.ID_FICHA\n" +
                "FROM CONTABIL_FICHA_RECEITA FH \n" +
                "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                "WHERE FH.ID_EXERCICIO = " + Global.exercicio + " AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "ORDER BY FH.ID_FICHA, R.ID_RECEITA";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The bar's maximum is the row count of the same query, so it ends exactly at the last
        // ficha.
        progress.setMaxProgress(qry.getRowCount());
        int i = 0;
        while (qry.next()) {
            progress.setProgress(i);
            ++i;
            tab = new Tabela();
            // The masked revenue code and its name are joined with a space into one display
            // column.
            tab.setNome(Util.mascarar("####.##.##", qry.getString("ID_RECEITA")) + " " + qry.getString("NOME"));
            // Each test fills month k+1 when mes > k. For example, mes = 3 fills January, February
            // and March and leaves April to December at 0.0, while mes = 0 fills none.
            if (mes > 0) {
                tab.setVl_jan(getReceita(qry.getString("ID_FICHA"), 1));
            }
            if (mes > 1) {
                tab.setVl_fev(getReceita(qry.getString("ID_FICHA"), 2));
            }
            if (mes > 2) {
                tab.setVl_mar(getReceita(qry.getString("ID_FICHA"), 3));
            }
            if (mes > 3) {
                tab.setVl_abr(getReceita(qry.getString("ID_FICHA"), 4));
            }
            if (mes > 4) {
                tab.setVl_mai(getReceita(qry.getString("ID_FICHA"), 5));
            }
            if (mes > 5) {
                tab.setVl_jun(getReceita(qry.getString("ID_FICHA"), 6));
            }
            if (mes > 6) {
                tab.setVl_jul(getReceita(qry.getString("ID_FICHA"), 7));
            }
            if (mes > 7) {
                tab.setVl_ago(getReceita(qry.getString("ID_FICHA"), 8));
            }
            if (mes > 8) {
                tab.setVl_set(getReceita(qry.getString("ID_FICHA"), 9));
            }
            if (mes > 9) {
                tab.setVl_out(getReceita(qry.getString("ID_FICHA"), 10));
            }
            if (mes > 10) {
                tab.setVl_nov(getReceita(qry.getString("ID_FICHA"), 11));
            }
            if (mes > 11) {
                tab.setVl_dez(getReceita(qry.getString("ID_FICHA"), 12));
            }
            lista.add(tab);
        }
        return lista;
    }

    /**
     * The parameter mes shadows the field of the same name, so the month summed here is the one
     * passed in, not the report cutoff.
     */
    public double getReceita(String id_ficha, int mes) {
        String sql = "SELECT SUM(L.VALOR)\n" +
                "FROM CONTABIL_LANCTO_RECEITA L\n" +
                "WHERE L.ID_EXERCICIO = "  + Global.exercicio + "\n" +
                "AND L.TIPO IN ('REO', 'ROA') AND EXTRACT(MONTH FROM L.DATA) = " + mes + "\n" +
                "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "AND L.ID_FICHA = " + id_ficha;
        // Reads row 0 without checking, relying on SUM always returning exactly one row, which
        // holds NULL when the ficha has no REO or ROA entries in that month.
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * A bean read by JRBeanCollectionDataSource through its getters; vl_jan to vl_dez hold the
     * sums for each month, and months after the cutoff keep the default 0.0.
     */
    public class Tabela {
        
        private String nome;
        private double vl_jan;
        private double vl_fev;
        private double vl_mar;
        private double vl_abr;
        private double vl_mai;
        private double vl_jun;
        private double vl_jul;
        private double vl_ago;
        private double vl_set;
        private double vl_out;
        private double vl_nov;
        private double vl_dez;

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public double getVl_jan() {
            return vl_jan;
        }

        public void setVl_jan(double vl_jan) {
            this.vl_jan = vl_jan;
        }

        public double getVl_fev() {
            return vl_fev;
        }

        public void setVl_fev(double vl_fev) {
            this.vl_fev = vl_fev;
        }

        public double getVl_mar() {
            return vl_mar;
        }

        public void setVl_mar(double vl_mar) {
            this.vl_mar = vl_mar;
        }

        public double getVl_abr() {
            return vl_abr;
        }

        public void setVl_abr(double vl_abr) {
            this.vl_abr = vl_abr;
        }

        public double getVl_mai() {
            return vl_mai;
        }

        public void setVl_mai(double vl_mai) {
            this.vl_mai = vl_mai;
        }

        public double getVl_jun() {
            return vl_jun;
        }

        public void setVl_jun(double vl_jun) {
            this.vl_jun = vl_jun;
        }

        public double getVl_jul() {
            return vl_jul;
        }

        public void setVl_jul(double vl_jul) {
            this.vl_jul = vl_jul;
        }

        public double getVl_ago() {
            return vl_ago;
        }

        public void setVl_ago(double vl_ago) {
            this.vl_ago = vl_ago;
        }

        public double getVl_set() {
            return vl_set;
        }

        public void setVl_set(double vl_set) {
            this.vl_set = vl_set;
        }

        public double getVl_out() {
            return vl_out;
        }

        public void setVl_out(double vl_out) {
            this.vl_out = vl_out;
        }

        public double getVl_nov() {
            return vl_nov;
        }

        public void setVl_nov(double vl_nov) {
            this.vl_nov = vl_nov;
        }

        public double getVl_dez() {
            return vl_dez;
        }

        public void setVl_dez(double vl_dez) {
            this.vl_dez = vl_dez;
        }
    }
}
