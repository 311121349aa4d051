/*
 * Builds the monthly revenue trial-balance report and then shows or prints it. The constructor
 * stores the filters and opens a progress dialog, so exibirRelatorio must be called on the same
 * instance afterwards. It calls getRelatorio, which turns each revenue ficha row into a Tabela
 * bean, calling getReceita three times and getExcesso once per row. The bean list feeds a
 * JRBeanCollectionDataSource. The órgão header data, signatures and user stamp go in as report
 * parameters, and then the compiled template is filled and viewed or sent to the printer.
 */
package relatorio.balancete;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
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

public class RptBalanceteReceita {

    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    /**
     * Reference month that getReceita and getExcesso compare against EXTRACT(MONTH FROM DATA).
     */
    private int mes;
    private String exercicio;
    private String titulo;
    private String orgao;
    /**
     * Placed as-is inside the SQL IN (...) list for FH.ID_ORGAO, so it must already be a
     * comma-separated list of valid literals.
     */
    private String where;
    /**
     * When true the filled report opens in a viewer; otherwise it goes straight to the printer
     * with no print dialog.
     */
    private Boolean ver_tela = true;

    /**
     * Shows the progress dialog at once; the minimum is 0 and the maximum is set later by
     * getRelatorio once the row count is known.
     */
    public RptBalanceteReceita(Dialog dlg, Acesso a, Boolean visualizar, int mes, String exercicio, String titulo, String where) {
        acesso = a;
        ver_tela = visualizar;
        this.mes = mes;
        this.exercicio = exercicio;
        this.titulo = titulo;
        this.where = where;
        progress = new DlgProgresso(dlg, 0, 0);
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
        String nome_orgao = null;
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        //obtem dados do orgao
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        // If the órgão row is missing or a read fails, the error is only logged and the header
        // fields stay null, so the report still fills with blank header values.
        try {
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon brasao = new ImageIcon();
        // Without brasão bytes no image is created and the logo parameter is left out of the map.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());
        Map parametros = new HashMap();
        // The subtitle uses the constructor's exercicio, while the exercicio parameter below comes
        // from Global.exercicio.
        parametros.put("subtitulo", "REFERÊNCIA: " + titulo + "/" + exercicio);
        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(Global.exercicio));

        //obtem os nomes e cargos para as assinaturas
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // The signature row is looked up by the global exercise and órgão, not by the órgão list
        // in where, and only its first row is read.
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        qry_as.next();
        String assinal = qry_as.getString("ASSINATURA1");
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
        parametros.put("assinatura1", assinal);
        parametros.put("cargo_assina1", cargo_assinal);
        parametros.put("assinatura2", assina2);
        parametros.put("cargo_assina2", cargo_assina2);
        parametros.put("assinatura3", assina3);
        parametros.put("cargo_assina3", cargo_assina3);

        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        JasperPrint impressao = null;

        try {
            //prepara relatório
            InputStream input = this.getClass().getResourceAsStream("/rpt/balancetereceita.jasper");
            // Filling reads each Tabela through its getters, so the template's field names must
            // match Tabela's property names.
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela == true) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The dialog is hidden before printing but stays up behind the viewer; both paths
                // dispose it below.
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
     * Builds one Tabela per revenue ficha in the selected órgãos, ordered by órgão, receita C,
     * receita D and ficha. The self-joins walk ID_PARENTE up from the ficha's receita D through S,
     * A, R and F to C, five levels above D, whose code labels the subcategoria column. Inner joins
     * drop fichas whose receita lacks that full chain.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        String sql = "SELECT FH.ID_FICHA, C.ID_RECEITA, C.NOME, D.ID_RECEITA, D.NOME, FH.VL_ORCADA, FH.ID_ORGAO, O.NOME\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + where + ")\n"
                + "ORDER BY FH.ID_ORGAO, C.ID_RECEITA, D.ID_RECEITA, FH.ID_FICHA";
        System.out.print(sql);
        Vector qry = acesso.getMatrizPura(sql);

        // The maximum is the last index, so row i = size - 1 reaches full progress; an empty
        // result sets it to -1 and the loop does not run.
        progress.setMaxProgress(qry.size() - 1);
        for (int i = 0; i < qry.size(); i++) {
            progress.setProgress(i);
            Object itm[] = (Object[]) qry.get(i);
            Tabela tab = new Tabela();
            // Columns by position: 0 ficha, 1-2 code and name of C, 3-4 code and name of D, 5
            // budgeted value, 6 órgão id, 7 órgão name.
            tab.setId_orgao(Util.mascarar("##.##.##", Util.extrairStr(itm[6])) + " " + Util.extrairStr(itm[7]));
            tab.setFicha(Util.extrairInteiro(itm[0]));
            tab.setSubcategoria(Util.mascarar("####.##.##.###", Util.extrairStr(itm[1])) + " " + Util.extrairStr(itm[2]));
            tab.setReceita(Util.mascarar("####.##.##.###", Util.extrairStr(itm[3])) + " " + Util.extrairStr(itm[4]));
            tab.setOrcada(Util.extrairDouble(itm[5]));
            // Status 0, 1 and 2 give the month, year-to-date and prior-months totals; with mes 5
            // these cover month 5, months 1-5 and months 1-4.
            tab.setMes(Util.extrairDouble(getReceita(Util.extrairStr(itm[0]), 0, Util.extrairStr(itm[6]))));
            double vl_acumulado = getReceita(Util.extrairStr(itm[0]), 1, Util.extrairStr(itm[6]));
            double vl_excesso = getExcesso(Util.extrairStr(itm[0]), Util.extrairStr(itm[6]));
            double vl_anterior = getReceita(Util.extrairStr(itm[0]), 2, Util.extrairStr(itm[6]));
            // Accumulated receipts minus the budget raised by the excess: acumulado 1200, orcada
            // 1000, excesso 150 gives 50.
            double vl_diferenca = vl_acumulado - (Util.extrairDouble(itm[5]) + vl_excesso);
            tab.setAnterior(vl_anterior);
            tab.setAjuste(vl_excesso);
            tab.setAcumulada(vl_acumulado);
            tab.setDiferenca(vl_diferenca);
            lista.add(tab);
        }
        return lista;
    }

    /**
     * Sums REO and ROA revenue entries for one ficha, órgão and exercise, with status choosing the
     * month filter; any other status adds no filter and sums the whole exercise. getDouble yields
     * 0 when SUM returns NULL because no rows match. SQL failures are rethrown unchecked, and
     * because exibirRelatorio calls getRelatorio outside its try blocks they reach its caller.
     */
    public double getReceita(String idFicha, int status, String idOrgao) {
        String condicao = "";
        switch (status) {
            case 0:
                condicao = " AND EXTRACT(MONTH FROM DATA) = " + mes;
                break;
            case 1:
                condicao = " AND EXTRACT(MONTH FROM DATA) <= " + mes;
                break;
            case 2:
                condicao = " AND EXTRACT(MONTH FROM DATA) < " + mes;
                break;
        }
        try {
            String sql = "SELECT SUM(VALOR) FROM CONTABIL_LANCTO_RECEITA WHERE TIPO IN ('REO', 'ROA') AND ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND ID_EXERCICIO = " + exercicio + " AND ID_FICHA = " + idFicha + condicao ;
            ResultSet rs = acesso.getEddyConexao().createEddyStatement().executeQuery(sql);
            rs.next();
            double total = rs.getDouble(1);
            // Closes the statement that produced this result set before the total is returned.
            rs.getStatement().close();
            return total;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Sums CONTABIL_EXCESSO for the ficha and órgão up to and including the reference month, the
     * same range as getReceita status 1, so it matches the accumulated value it adjusts in
     * getRelatorio. It reads the single aggregate row from getMatrizPura.
     */
    public double getExcesso(String idFicha, String idOrgao){
        String condicao = "";
        condicao = " AND EXTRACT(MONTH FROM DATA) <= " + mes;
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_EXCESSO WHERE ID_ORGAO = "+ Util.quotarStr(idOrgao) +" AND ID_EXERCICIO = "+exercicio+" AND ID_FICHA = "+ idFicha+ condicao;
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[])qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Bean for one report line, read by JRBeanCollectionDataSource through its getters. As an
     * inner class, each instance holds a reference to the enclosing report.
     */
    public class Tabela {

        private int ficha;
        private String receita;
        private String subcategoria;
        private double orcada;
        /**
         * Revenue received in the reference month itself, not a month number.
         */
        private double mes;
        private double acumulada;
        private double anterior;
        private double diferenca;
        private double ajuste;
        private String id_orgao;

        public int getFicha() {
            return ficha;
        }

        public void setFicha(int ficha) {
            this.ficha = ficha;
        }

        public String getReceita() {
            return receita;
        }

        public void setReceita(String receita) {
            this.receita = receita;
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

        public double getMes() {
            return mes;
        }

        public void setMes(double mes) {
            this.mes = mes;
        }

        public double getAcumulada() {
            return acumulada;
        }

        public void setAcumulada(double acumulada) {
            this.acumulada = acumulada;
        }

        public double getDiferenca() {
            return diferenca;
        }

        public void setDiferenca(double diferenca) {
            this.diferenca = diferenca;
        }

        public double getAnterior() {
            return anterior;
        }

        public void setAnterior(double anterior) {
            this.anterior = anterior;
        }

        public String getId_orgao() {
            return id_orgao;
        }

        public void setId_orgao(String id_orgao) {
            this.id_orgao = id_orgao;
        }

        public double getAjuste() {
            return ajuste;
        }

        public void setAjuste(double ajuste) {
            this.ajuste = ajuste;
        }
    }
}
