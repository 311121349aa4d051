/*
 * Builds and shows or prints an education revenue report from the compiled Jasper template
 * quadro1b. getRelatorio reads budgeted revenue per resource and revenue code for the current
 * Global.Orgao and Global.exercicio, and keeps only records whose ENSINO is 100. For each row it
 * runs four more queries that add up postings per quarter within the constructor's date range. It
 * stores the results in Tabela beans. exibirRelatorio fills the report with those beans and with
 * organ header data. The constructor opens a progress dialog, getRelatorio advances it and
 * exibirRelatorio disposes of it, so callers construct and then call exibirRelatorio once.
 */
package relatorio.educacao;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.cadastro.Receita;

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

public class RptQuadro1b {

    private Acesso acesso;
    private DlgProgresso progress;
    private int trimestre;
    private String exercicio;
    private String orgao;
    private String data2_sql;
    private String data1_sql;
    private String data2;
    private String data1;
    /**
     * True opens the filled report in a viewer; false sends it straight to the printer.
     */
    private Boolean ver_tela = true;

    /**
     * Each date string is parsed with the SGBD of acessoSistema and rewritten as a SQL literal for
     * the SGBD of Global.gAcesso; getArrecadada splices those literals into its SQL unquoted. The
     * raw strings are kept apart for the report title.
     */
    public RptQuadro1b(Acesso acessoSistema, Boolean visualizar, int trimestre, String exercicio, String data1, String data2) {
        acesso = acessoSistema;
        ver_tela = visualizar;
        this.trimestre = trimestre;
        this.exercicio = exercicio;
        data1_sql = Util.parseSqlDate(Util.extrairDate(data1, acesso.getSgbd()), Global.gAcesso.getSgbd());
        data2_sql = Util.parseSqlDate(Util.extrairDate(data2, acesso.getSgbd()), Global.gAcesso.getSgbd());
        this.data1 = data1;
        this.data2 = data2;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relat\u00f3rio...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog at once, before the slow queries hold the thread.
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String orgao = null;

        // Every data query, including the four per row, finishes before the header query and
        // before the report fill.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // Obtém os dados do orgao p/ exibir no relatório
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Only the first organ row is read. If there is none, or a read fails, the exception
            // is printed and the header fields stay null, and the report is still filled.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // The logo parameter is put only when the brasao column held bytes, so otherwise the
        // report gets no logo key at all.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // The text is the user name, " - ", then today's date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        // Uses the raw strings given to the constructor, not the SQL literals.
        parametros.put("titulo", "PERIODO: " + this.data1 + " A " + this.data2);
        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        JasperPrint impressao = null;
        try {
            // The template is loaded from the classpath. Any exception while filling, viewing or
            // printing ends in the error dialog.
            InputStream input = getClass().getResourceAsStream("/rpt/quadro1b.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                // With false, closing the viewer disposes only the viewer window and does not exit
                // the JVM.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                // The dialog is hidden first so it does not sit over the print job; false prints
                // with no print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relat\u00f3rio!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after the try/catch, so the dialog closes on both the success path and the error
        // path.
        progress.dispose();
    }

    /**
     * Returns one Tabela per grouped row. With N rows it runs 1 + 4N queries, so 10 rows cost 41.
     */
    public List getRelatorio() {

        List lista = new ArrayList();

        // The two branches differ only in whether the first four characters of ID_RECEITA equal
        // '1325'; TIPO '1' marks the rows where they do not and TIPO '2' the rows where they do.
        // Because TIPO differs, UNION cannot merge rows across branches. ORDER BY 1, 2, 4 sorts by
        // TIPO, then resource, then revenue code, so every group A row comes before group B.
        String sql = ""
                + "SELECT '1' AS TIPO, RE.ID_RECURSO, RE.NOME AS RECURSO, D.ID_RECEITA, D.NOME, SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECURSO RE ON RE.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND FH.ENSINO = 100 AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 4) <> '1325'\n"
                + "GROUP BY RE.ID_RECURSO, RE.NOME, D.ID_RECEITA, D.NOME\n"
                + "UNION\n"
                + "SELECT '2' AS TIPO, RE.ID_RECURSO, RE.NOME AS RECURSO, D.ID_RECEITA, D.NOME, SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECURSO RE ON RE.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND FH.ENSINO = 100 AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 4) = '1325'\n"
                + "GROUP BY RE.ID_RECURSO, RE.NOME, D.ID_RECEITA, D.NOME\n"
                + "ORDER BY 1, 2, 4";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The row count sets the bar's maximum, and each row then passes its zero-based index.
        progress.setMaxProgress(qry.getRowCount());

        int i = 0;
        while (qry.next()) {
            progress.setProgress(i++);
            Tabela tab = new Tabela();
            // Column 4 is the revenue code, masked with Receita.mascara and followed by the
            // revenue name. It is also used to filter the amounts collected.
            tab.setSubalinea(Util.mascarar(Receita.mascara, qry.getString(4)) + " " + qry.getString(5));
            // TIPO comes back as the text '1' or '2' and is read as an int so getEnsino can pick
            // the group label.
            tab.setEnsino(getEnsino(qry.getInt(1)));
            tab.setOrcada(qry.getDouble(6));

            double vl_trim1 = 0.00;
            double vl_trim2 = 0.00;
            double vl_trim3 = 0.00;
            double vl_trim4 = 0.00;


            // Column 4 is the unmasked revenue code and column 2 the resource id, both passed as
            // text.
            vl_trim1 = getArrecadada(qry.getString(4), 1, qry.getString(2));
            vl_trim2 = getArrecadada(qry.getString(4), 2, qry.getString(2));
            vl_trim3 = getArrecadada(qry.getString(4), 3, qry.getString(2));
            vl_trim4 = getArrecadada(qry.getString(4), 4, qry.getString(2));

            tab.setTrim1(vl_trim1);
            tab.setTrim2(vl_trim2);
            tab.setTrim3(vl_trim3);
            tab.setTrim4(vl_trim4);

            // Each trim holds only its own three months, so the total counts each posting once.
            tab.setTotal(vl_trim1 + vl_trim2 + vl_trim3 + vl_trim4);

            lista.add(tab);
        }

        return lista;

    }

    /**
     * Maps 1 to group A and 2 to group B. Any other value gives "REDUTORES", though the query only
     * yields 1 and 2.
     */
    private String getEnsino(int tipo) {
        if (tipo == 1) {
            return "A) RECURSOS DO QSE, CONV\u00caNIOS E OUTROS";
        } else if (tipo == 2) {
            return "B) RENDIMENTOS DE APLICA\u00c7\u00c3O FINANCEIRA";
        } else {
            return "REDUTORES";
        }
    }

    /**
     * Sums 'REO' and 'ROA' postings for one revenue and one resource, kept inside the
     * data1_sql..data2_sql range given to the constructor. Each trim is limited to its own
     * three months. Any other trim value adds no month filter.
     */
    private double getArrecadada(String id_receita, int trim, String id_recurso) {

        // Months are taken from the posting DATA.
        String condicao = "";
        if (trim == 1) {
            condicao = " AND EXTRACT(MONTH FROM DATA) BETWEEN 1 AND 3";
        } else if (trim == 2) {
            condicao = " AND EXTRACT(MONTH FROM DATA) BETWEEN 4 AND 6";
        } else if (trim == 3) {
            condicao = " AND EXTRACT(MONTH FROM DATA) BETWEEN 7 AND 9";
        } else if (trim == 4) {
            condicao = " AND EXTRACT(MONTH FROM DATA) BETWEEN 10 AND 12";
        }


        // A posting counts only if it falls both inside the constructor range and inside the
        // quarter. For example, if the range ends within June, trims 3 and 4 match nothing. The
        // join to the ficha uses ficha, organ and exercise together.
        String sql = ""
                + "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') \n"
                + "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND L.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND D.ID_RECEITA = " + Util.quotarStr(id_receita) + "\n"
                + "AND FH.ID_APLICACAO = " + Util.quotarStr(id_recurso) + "\n"
                + "AND L.DATA BETWEEN " + this.data1_sql + " AND " + this.data2_sql
                + condicao;

        // SUM without GROUP BY always returns exactly one row, so index 0 exists. Its value is
        // NULL when no posting matches, and Util.extrairDouble receives it as it is.
        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);

    }

    /**
     * Row bean read by JRBeanCollectionDataSource through its getters, whose property names the
     * template's fields must match. getRelatorio sets every property except subcategoria, which
     * stays null.
     */
    public class Tabela {

        private String subalinea;
        private String subcategoria;
        private String ensino;
        private double orcada;
        private double trim1;
        private double trim2;
        private double trim3;
        private double trim4;
        private double total;

        public String getSubalinea() {
            return subalinea;
        }

        public void setSubalinea(String subalinea) {
            this.subalinea = subalinea;
        }

        public String getSubcategoria() {
            return subcategoria;
        }

        public void setSubcategoria(String subcategoria) {
            this.subcategoria = subcategoria;
        }

        public double getOrcada() {
            return orcada;
        }

        public void setOrcada(double orcada) {
            this.orcada = orcada;
        }

        public double getTrim1() {
            return trim1;
        }

        public void setTrim1(double trim1) {
            this.trim1 = trim1;
        }

        public double getTrim2() {
            return trim2;
        }

        public void setTrim2(double trim2) {
            this.trim2 = trim2;
        }

        public double getTrim3() {
            return trim3;
        }

        public void setTrim3(double trim3) {
            this.trim3 = trim3;
        }

        public double getTrim4() {
            return trim4;
        }

        public void setTrim4(double trim4) {
            this.trim4 = trim4;
        }

        public double getTotal() {
            return total;
        }

        public void setTotal(double total) {
            this.total = total;
        }

        public String getEnsino() {
            return ensino;
        }

        public void setEnsino(String ensino) {
            this.ensino = ensino;
        }
    }
}
