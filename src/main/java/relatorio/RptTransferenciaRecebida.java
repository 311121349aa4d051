/*
 * Builds a report of budgeted and collected revenue for revenue entries whose codes start with 17,
 * 24 or 9, for the current exercise and organ, and shows or prints it. The constructor stores the
 * month and reference label and opens a progress dialog. exibirRelatorio calls getRelatorio, which
 * reads one row per revenue entry and calls getArrecadada twice per row: once for the chosen month
 * and once for earlier months. Organ data fills the header parameters, and the beans fill
 * transferenciarecebida.jasper, which is viewed or printed depending on the constructor flag.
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
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptTransferenciaRecebida {

    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    /**
     * Month number that getArrecadada uses to split collections into the month itself and the
     * months before it.
     */
    private int mes;
    /**
     * Text placed in the title ahead of the exercise, as "REFERÊNCIA: " + referencia + "/" +
     * exercise.
     */
    private String referencia;
    private String orgao;
    private String where;
    private Boolean ver_tela = true;

    /**
     * The progress dialog is opened and painted here; exibirRelatorio disposes it at its end.
     */
    public RptTransferenciaRecebida(Acesso acesso, Boolean Visualizar, int mes,
            String referencia) {
        this.acesso = acesso;
        this.ver_tela = Visualizar;
        this.mes = mes;
        this.referencia = referencia;
        this.where = where;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {

        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String orgao = null;

        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);

        byte[] brasao_bytes = null;
        // If the organ row is missing or unreadable, the error is logged and the header fields
        // stay null; the report is still filled.
        try {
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
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        parametros.put("titulo", "REFERÊNCIA: " + referencia + "/" + Global.exercicio);
        // municipio receives the city column here, and orgao receives the organ name.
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
        // Errors while loading, filling, viewing or printing show an error box. Either way the
        // progress dialog is disposed afterwards. When viewing, it stays visible until that point;
        // when printing, it is hidden first.
        try {
            InputStream input = getClass().getResourceAsStream("/rpt/transferenciarecebida.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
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
     * Reads one row per revenue entry and builds one Tabela bean for each, in query order, with
     * budgeted, earlier-month, current-month and accumulated amounts.
     */
    public List getRelatorio() {
        List lista = new ArrayList();

        // The joins climb ID_PARENTE five levels from entry D through S, A, R and F to C. Category
        // comes from C, alinea from A and subalinea from D. Entries with fewer ancestors are
        // dropped by the inner joins. Rows are ordered by organ, category code, entry code and
        // ficha id.
        String sql = "SELECT FH.ID_FICHA, C.ID_RECEITA AS ID_CATEGORIA, C.NOME AS CATEGORIA,\n"
                + "A.ID_RECEITA AS ID_ALINEA, A.NOME AS ALINEA, D.ID_RECEITA AS ID_SUBALINEA, D.NOME AS SUBALINEA,\n"
                + "FH.VL_ORCADA, FH.ID_ORGAO, O.NOME\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "WHERE ((SUBSTRING(D.ID_RECEITA FROM 1 FOR 2) = '17') OR \n"
                + "(SUBSTRING(D.ID_RECEITA FROM 1 FOR 2) = '24') OR "
                + "(SUBSTRING(D.ID_RECEITA FROM 1 FOR 1) = '9'))\n"
                + "AND FH.ID_EXERCICIO = " + Global.exercicio + " AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "ORDER BY FH.ID_ORGAO, C.ID_RECEITA, D.ID_RECEITA, FH.ID_FICHA";


        EddyDataSource.Query qry = acesso.newQuery(sql);
        // i goes up once per row, so the bar tracks rows read against the total set here.
        progress.setMaxProgress(qry.getRowCount());
        int i = 0;

        while (qry.next()) {
            progress.setProgress(i);
            i++;
            Tabela tab = new Tabela();
            tab.setFicha(qry.getInt("ID_FICHA"));
            // Codes go through Util.mascarar with ####.##.## for category and alinea and
            // ####.##.##.### for subalinea, followed by a space and the name.
            tab.setCategoria(Util.mascarar("####.##.##", qry.getString("ID_CATEGORIA")) + " " + qry.getString("CATEGORIA"));
            tab.setAlinea(Util.mascarar("####.##.##", qry.getString("ID_ALINEA")) + " " + qry.getString("ALINEA"));
            tab.setSubalinea(Util.mascarar("####.##.##.###", qry.getString("ID_SUBALINEA")) + " " + qry.getString("SUBALINEA"));
            tab.setOrcada(qry.getDouble("VL_ORCADA"));
            // Two queries per row: status 0 covers the chosen month and status 1 the months before
            // it. Acumulado is their sum, so 100.00 in the month and 250.00 earlier give 350.00.
            double vl_mes = getArrecadada(qry.getInt("ID_FICHA"), 0);
            double vl_anterior = getArrecadada(qry.getInt("ID_FICHA"), 1);
            double vl_acumulado = vl_mes + vl_anterior;
            tab.setAnterior(vl_anterior);
            tab.setDomes(vl_mes);
            tab.setAcumulado(vl_acumulado);
            lista.add(tab);
        }
        return lista;
    }

    /**
     * Sums VALOR of REO and ROA revenue entries for one ficha in the current exercise and organ.
     * Status 0 keeps rows whose month equals mes, and status 1 keeps months below mes. Any other
     * status adds no month filter and sums the whole exercise. With mes = 1 and status 1, no month
     * qualifies.
     */
    public double getArrecadada(int id_ficha, int status) {
        String condicao = "";
        if (status == 0) {
            condicao = " AND EXTRACT(MONTH FROM DATA) = " + mes;
        } else if (status == 1) {
            condicao = " AND EXTRACT(MONTH FROM DATA) < " + mes;
        }
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_LANCTO_RECEITA WHERE TIPO IN ('REO', 'ROA') "
                + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND ID_EXERCICIO = " + Global.exercicio + " AND ID_FICHA = " + id_ficha + condicao;
        Vector qry = acesso.getMatrizPura(sql);
        // An aggregate without GROUP BY returns exactly one row, so index 0 exists. With no
        // matching entries SUM yields NULL, and that value goes to Util.extrairDouble.
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Bean read through its getters by JRBeanCollectionDataSource; the property names must match
     * the fields used in transferenciarecebida.jasper.
     */
    public class Tabela {
        private int ficha;
        private String categoria;
        private String alinea;
        private String subalinea;
        /**
         * Budgeted amount taken from VL_ORCADA.
         */
        private double orcada;
        /**
         * getRelatorio sets anterior, domes and acumulado so that acumulado equals anterior plus
         * domes.
         */
        private double anterior;
        private double domes;
        private double acumulado;

        public int getFicha() {
            return ficha;
        }

        public void setFicha(int ficha) {
            this.ficha = ficha;
        }

        public String getCategoria() {
            return categoria;
        }

        public void setCategoria(String categoria) {
            this.categoria = categoria;
        }

        public String getAlinea() {
            return alinea;
        }

        public void setAlinea(String alinea) {
            this.alinea = alinea;
        }

        public String getSubalinea() {
            return subalinea;
        }

        public void setSubalinea(String subalinea) {
            this.subalinea = subalinea;
        }

        public double getOrcada() {
            return orcada;
        }

        public void setOrcada(double orcada) {
            this.orcada = orcada;
        }

        public double getAnterior() {
            return anterior;
        }

        public void setAnterior(double anterior) {
            this.anterior = anterior;
        }

        public double getDomes() {
            return domes;
        }

        public void setDomes(double domes) {
            this.domes = domes;
        }

        public double getAcumulado() {
            return acumulado;
        }

        public void setAcumulado(double acumulado) {
            this.acumulado = acumulado;
        }

    }
}
