/*
 * Builds a revenue report per revenue ficha, covering a date period and an inclusive range of
 * ficha numbers, and either shows it in a viewer or prints it. The constructor stores the filters
 * and shows the progress dialog. exibirRelatorio calls getRelatorio to build the list of Tabela
 * beans, then reads the orgão's name, crest, city and state, and fills /rpt/fichareceita.jasper.
 * getRelatorio walks each ficha and its classification chain. For each ficha it emits one row per
 * REO/ROA posting in the period, with a running total seeded by getReceita, or a single
 * placeholder row when there are no postings. The progress dialog is shared: the constructor shows
 * it, getRelatorio advances it and exibirRelatorio disposes it, so exibirRelatorio is meant to be
 * called once per instance.
 */
package relatorio;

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
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Relatório da ficha de receitas
 *
 *
 */
public class RptFichaReceita {

    /**
     * Source of every query in this class: orgão lookup, ficha list, postings and prior totals.
     */
    private Acesso acesso;
    /**
     * Created and shown in the constructor, advanced once per ficha in getRelatorio, and disposed
     * at the end of exibirRelatorio.
     */
    private DlgProgresso progress;
    private String cmd = "";
    private int relatorio;
    private String exercicio;
    /**
     * Period start as a display string. It is printed verbatim in the title, converted by
     * Util.parseSqlDate for the inclusive BETWEEN filter, and used as the exclusive cutoff for the
     * opening total in getReceita.
     */
    private String data1;
    private String data2;
    /**
     * Lower bound of the ficha range, used inclusively with ficha2 in a SQL BETWEEN. If ficha1 is
     * greater than ficha2, no ficha matches and the report has no rows.
     */
    private int ficha1;
    private int ficha2;
    /**
     * True opens the report in a JasperViewer; false sends it straight to the printer.
     */
    private Boolean ver_tela = true;

    public RptFichaReceita(java.awt.Dialog dlg, Acesso acesso, Boolean visualizar, String data1, String data2, int ficha1,
            int ficha2) {
        
        this.acesso = acesso;
        ver_tela = visualizar;
        this.relatorio = relatorio;
        this.data1 = data1;
        this.data2 = data2;
        this.ficha1 = ficha1;
        this.ficha2 = ficha2;

        // The dialog is owned by dlg and made visible immediately. Calling update with its own
        // Graphics paints the label at once, before the long queries begin.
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
        String orgao = null;

        Map parametros = new HashMap();
        // Rows are built first, so the progress dialog advances while the orgão data is still
        // unread.
        List lista = getRelatorio(parametros);
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO" + " WHERE ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Reads the single orgão row. If the row is missing or a read fails, the exception is
            // only printed and the report is still filled, with null orgão, city and state.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon brasao = new ImageIcon();

        // The crest is turned into an AWT image only when bytes exist. Otherwise the logo
        // parameter is left out of the map.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }


        // Footer text: the user name, then " - ", then today's date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // The title joins the two period strings exactly as the caller passed them.
        parametros.put("titulo", "PERÍODO: " + data1 + " à " + data2);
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
            // The compiled template comes from the classpath. If it is absent, the stream is null,
            // the fill fails, and the catch below reports the error.
            InputStream input = getClass().getResourceAsStream("/rpt/fichareceita.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            if (ver_tela) {
                // The false argument means closing the viewer window does not exit the
                // application.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden first, because printReport with false prints to
                // the default printer without opening a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);

            }

        } catch (Exception e) {
            // Any fill or output failure shows an error box and is logged to stdout. Control then
            // continues, so the dialog below is still disposed.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }


        progress.dispose();
    }

    /**
     * *************************************************************************************************
     *
     * Metodo principal que gera os dados do relatorio
     */
    public List getRelatorio(Map param) {

        // Method flow: one outer row per ficha, one inner query of that ficha's postings, and
        // Tabela rows appended in ficha order, then posting order.
        List lista = new ArrayList<Tabela>();

        EddyDataSource.Query qry_ficha;
        ResultSet qry;
        Tabela tab;
        String sql;

        // Running total for the current ficha. It is reset at each ficha that has postings, so
        // totals never carry from one ficha to the next.
        double total_receita = 0.00;
        double total_saldo = 0.00;
        double total_despesa = 0.00;
        double total_cancelado = 0.00;
        double total_anterior = 0.00;

        // Climbs from each ficha's receita D through ID_PARENTE links S, A, R, F, SU, C, selecting
        // ids and names at six of those levels. S only links the chain and none of its columns are
        // selected. The inner joins drop any ficha whose chain is shorter than seven levels. Rows
        // are filtered by exercise, orgão and ficha range.
        sql = "SELECT FH.ID_FICHA, FH.VL_ORCADA, \n" +
"D.ID_RECEITA AS ID_SUBALINEA, D.NOME AS SUB_ALINEA,\n" +
"A.ID_RECEITA AS ID_ALINEA, A.NOME AS ALINEA,\n" +
"R.ID_RECEITA AS ID_RUBRICA, R.NOME AS RUBRICA,\n" +
"F.ID_RECEITA AS ID_FONTE, F.NOME AS FONTE,\n" +
"SU.ID_RECEITA AS ID_SUBCATEGORIA, SU.NOME AS SUB_CATEGORIA,\n" +
"C.ID_RECEITA AS ID_CATEGORIA, C.NOME AS CATEGORIA\n" +
"FROM CONTABIL_FICHA_RECEITA FH\n" +
"INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
"INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
"INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
"INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
"INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
"INNER JOIN CONTABIL_RECEITA SU ON SU.ID_REGRECEITA = F.ID_PARENTE\n" +
"INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = SU.ID_PARENTE\n" +
"INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
"WHERE FH.ID_EXERCICIO = " + Global.exercicio + " AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +"\n" +
"AND FH.ID_FICHA BETWEEN " + ficha1 + " AND " + ficha2 + "\n" +
"ORDER BY FH.ID_FICHA, FH.ID_ORGAO, C.ID_RECEITA, D.ID_RECEITA";

           System.out.println(sql);
        qry_ficha = acesso.newQuery(sql);

        // The progress maximum is the number of fichas found. The bar is set to the index before
        // the counter is incremented.
        progress.setMaxProgress(qry_ficha.getRowCount());

        int i = 0;
        while (qry_ficha.next()) {

            progress.setProgress(i);
            i++;

            // The budgeted amount is read once per ficha and copied into every row of that ficha.
            double vl_orcada = qry_ficha.getDouble("VL_ORCADA");

            // Fetches the ficha's REO and ROA postings inside the inclusive period. ORDER BY 3,2,1
            // means DATA, then the constant TIPO '0', then ID_LANCTO, so in effect postings are
            // sorted by date and then by id.
            sql = "SELECT L.ID_LANCTO, '0' AS TIPO, L.DATA, '0' AS ID_EMPENHO, L.ID_FICHA, L.HISTORICO, L.VALOR \n"
                    + "FROM CONTABIL_LANCTO_RECEITA L\n"
                    + "WHERE L.TIPO IN ('REO', 'ROA') AND L.ID_FICHA = "
                    + qry_ficha.getString("ID_FICHA")
                    + "\nAND L.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND "
                    + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + "\n"
                    + "AND L.ID_EXERCICIO = " + Global.exercicio + " AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + "\nORDER BY 3,2,1";
            System.out.println(sql);
                try {
                qry = acesso.createEddyStatement().executeQuery(sql, false);
                tab = new Tabela();

                // In JDBC, isBeforeFirst returns false when the result set has no rows. That case
                // yields exactly one placeholder row for the ficha.
                if (!qry.isBeforeFirst()) {
                    
                    // In the placeholder row, dia stays 0 and mes is empty. Receita, acumulado,
                    // saldo and total are zero, and only orcada carries the budget.
                    tab = new Tabela();
                    tab.setFicha(qry_ficha.getString("ID_FICHA"));
                    // Each level is shown as its id formatted by the "####.##.##" mask, a space,
                    // then its name.
                    tab.setCategoria(Util.mascarar("####.##.##", qry_ficha.getString("ID_CATEGORIA")) +" "+ qry_ficha.getString("CATEGORIA"));
                    tab.setSub_categoria(Util.mascarar("####.##.##", qry_ficha.getString("ID_SUBCATEGORIA")) +" "+ qry_ficha.getString("SUB_CATEGORIA"));
                    tab.setFonte(Util.mascarar("####.##.##", qry_ficha.getString("ID_FONTE")) +" "+ qry_ficha.getString("FONTE"));
                    tab.setRubrica(Util.mascarar("####.##.##", qry_ficha.getString("ID_RUBRICA")) +" "+ qry_ficha.getString("RUBRICA"));
                    tab.setAlinea(Util.mascarar("####.##.##", qry_ficha.getString("ID_ALINEA")) +" "+ qry_ficha.getString("ALINEA"));
                    tab.setSub_alinea(Util.mascarar("####.##.##", qry_ficha.getString("ID_SUBALINEA")) +" "+ qry_ficha.getString("SUB_ALINEA"));
                    tab.setMes("");
                    tab.setReceita(0.00);
                    tab.setOrcada(vl_orcada);
                    tab.setHistorico("NÃO HOUVE MOVIMENTAÇÃO NESTE PERÍODO");
                    tab.setAcumulado(0.00);
                    tab.setSaldo(0.00);
                    tab.setVl_total_receita(0.00);
                    lista.add(tab);

                } else {
                    // Opening value is the sum of this ficha's REO/ROA postings dated strictly
                    // before data1, so acumulado includes revenue received earlier in the
                    // exercise.
                    total_receita = getReceita(qry_ficha.getInt("ID_FICHA"), Util.parseSqlDate(data1, Global.gAcesso.getSgbd()));
                    total_saldo = vl_orcada;
                    while (qry.next()) {
                        tab = new Tabela();
                        tab.setCategoria(Util.mascarar("####.##.##", qry_ficha.getString("ID_CATEGORIA")) +" "+ qry_ficha.getString("CATEGORIA"));
                        tab.setSub_categoria(Util.mascarar("####.##.##", qry_ficha.getString("ID_SUBCATEGORIA")) +" "+ qry_ficha.getString("SUB_CATEGORIA"));
                        tab.setFonte(Util.mascarar("####.##.##", qry_ficha.getString("ID_FONTE")) +" "+ qry_ficha.getString("FONTE"));
                        tab.setRubrica(Util.mascarar("####.##.##", qry_ficha.getString("ID_RUBRICA")) +" "+ qry_ficha.getString("RUBRICA"));
                        tab.setAlinea(Util.mascarar("####.##.##", qry_ficha.getString("ID_ALINEA")) +" "+ qry_ficha.getString("ALINEA"));
                        tab.setSub_alinea(Util.mascarar("####.##.##", qry_ficha.getString("ID_SUBALINEA")) +" "+ qry_ficha.getString("SUB_ALINEA"));
                        tab.setFicha(qry_ficha.getString("ID_FICHA"));
                        // Day and month are taken from the posting date, parsed according to the
                        // connection's SGBD. The month becomes a three-letter name through
                        // getNomeMes.
                        tab.setDia(Util.getDia(Util.extrairDate(qry.getString("DATA"),  acesso.getSgbd())));
                        tab.setMes(getNomeMes(Util.getMes(Util.extrairDate(qry.getString("DATA"), acesso.getSgbd()))));
                        tab.setReceita(qry.getDouble("VALOR"));
                        tab.setOrcada(vl_orcada);
                        tab.setHistorico(qry.getString("HISTORICO"));

                        // Worked example: orcada 1000, prior total 200, postings 50 then 30. The
                        // first row gets acumulado 250 and saldo -750; the second row gets 280 and
                        // -720.
                        total_receita += qry.getDouble("VALOR");
                        tab.setAcumulado(total_receita);

                        // Saldo is acumulado minus orçada, so it stays negative until collected
                        // revenue reaches the budget.
                        double total = total_receita - total_saldo;
                        tab.setSaldo(total);
                        tab.setVl_total_receita(total_receita);

                        lista.add(tab);
                    }
                }
            } catch (SQLException ex) {
                // A SQL failure for one ficha is logged and that ficha adds no rows. The outer
                // loop then moves on to the next ficha.
                Logger.getLogger(RptFichaReceita.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        return lista;
    }

    /**
     * Maps months 1 to 12 to Portuguese three-letter abbreviations. Any other value yields an
     * empty string.
     */
    private String getNomeMes(int mes) {

        switch (mes) {
            case 1:
                return "JAN";
            case 2:
                return "FEV";
            case 3:
                return "MAR";
            case 4:
                return "ABR";
            case 5:
                return "MAI";
            case 6:
                return "JUN";
            case 7:
                return "JUL";
            case 8:
                return "AGO";
            case 9:
                return "SET";
            case 10:
                return "OUT";
            case 11:
                return "NOV";
            case 12:
                return "DEZ";
            default:
                return "";
        }
    }

    /**
     * Returns the sum of REO/ROA postings for ficha id in the current exercise and orgão, dated
     * strictly before data. Data must already be a SQL date literal, such as the output of
     * Util.parseSqlDate. It returns 0 when the query yields no row.
     */
    private double getReceita(int id, String data) {

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "WHERE L.ID_FICHA = " + id + " AND L.ID_EXERCICIO = " + Global.exercicio
                + " AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND L.TIPO IN ('REO', 'ROA')AND L.DATA < " + data;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? qry.getDouble(1) : 0;
    }

    /**
     * One printed line of the report. JRBeanCollectionDataSource reads it through its getters, so
     * the property names must match the template's field names.
     */
    public class Tabela {

        private String ficha;
        /**
         * Day of month of the posting; stays 0 in the placeholder row.
         */
        private int dia;
        private String mes;
        private String categoria;
        private String sub_categoria;
        private String fonte;
        private String rubrica;
        private String alinea;
        private String sub_alinea;
        private String historico;
        private double orcada;
        /**
         * Running revenue for the ficha: opening total before the period plus postings up to and
         * including this row.
         */
        private double acumulado;
        private double receita;
        /**
         * Acumulado minus orçada for this row.
         */
        private double saldo;
        /**
         * Same value as acumulado in every row that getRelatorio builds.
         */
        private double vl_total_receita;

        public String getFicha() {
            return ficha;
        }

        public void setFicha(String ficha) {
            this.ficha = ficha;
        }

        public int getDia() {
            return dia;
        }

        public void setDia(int dia) {
            this.dia = dia;
        }

        public String getMes() {
            return mes;
        }

        public void setMes(String mes) {
            this.mes = mes;
        }

        public String getHistorico() {
            return historico;
        }

        public void setHistorico(String historico) {
            this.historico = historico;
        }

        public double getOrcada() {
            return orcada;
        }

        public void setOrcada(double orcada) {
            this.orcada = orcada;
        }

        public double getAcumulado() {
            return acumulado;
        }

        public void setAcumulado(double acumulado) {
            this.acumulado = acumulado;
        }

        public double getReceita() {
            return receita;
        }

        public void setReceita(double receita) {
            this.receita = receita;
        }

        public double getSaldo() {
            return saldo;
        }

        public void setSaldo(double saldo) {
            this.saldo = saldo;
        }

        public double getVl_total_receita() {
            return vl_total_receita;
        }

        public void setVl_total_receita(double vl_total_receita) {
            this.vl_total_receita = vl_total_receita;
        }

        public String getCategoria() {
            return categoria;
        }

        public void setCategoria(String categoria) {
            this.categoria = categoria;
        }

        public String getSub_categoria() {
            return sub_categoria;
        }

        public void setSub_categoria(String sub_categoria) {
            this.sub_categoria = sub_categoria;
        }

        public String getFonte() {
            return fonte;
        }

        public void setFonte(String fonte) {
            this.fonte = fonte;
        }

        public String getRubrica() {
            return rubrica;
        }

        public void setRubrica(String rubrica) {
            this.rubrica = rubrica;
        }

        public String getAlinea() {
            return alinea;
        }

        public void setAlinea(String alinea) {
            this.alinea = alinea;
        }

        public String getSub_alinea() {
            return sub_alinea;
        }

        public void setSub_alinea(String sub_alinea) {
            this.sub_alinea = sub_alinea;
        }

    }
}
