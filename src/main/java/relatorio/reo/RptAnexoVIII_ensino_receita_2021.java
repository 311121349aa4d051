/*
 * Builds an education revenue report for a chosen bimester, filled from the accounting database
 * and either shown in a viewer or sent to the printer. The constructor stores the period, the
 * organ filter and the date bounds, and opens a progress dialog. exibirRelatorio puts the organ
 * header and signatures into a parameter map. It then calls getReport, which adds forecast and
 * collected totals per revenue-code prefix plus bank balances, and runs the companion expense and
 * remainder reports with the same map. The progress dialog is created in the constructor and
 * disposed at the end of exibirRelatorio, so each instance serves one exibirRelatorio call.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Component;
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

public class RptAnexoVIII_ensino_receita_2021 {

    private Acesso acesso;
    private DlgProgresso progress;
    private String bimestre;
    private boolean ver_tela = false;
    /**
     * Comma-separated organ ids, pasted verbatim inside "in ( ... )" in every query here, so it
     * must be a non-empty, valid SQL list.
     */
    private String orgao = "";
    private boolean publica = false;
    private String vlPublica;
    private String VlLDO;
    private int exercicio;
    private String data1;
    private String data2;
    /**
     * data1_sql and data2_sql are read only when mensal is true, as the BETWEEN bounds in
     * getArrecadado and getSaldoBancario.
     */
    private String data1_sql = "";
    private boolean mensal = false;
    private boolean bimestral = false;
    private String data2_sql = "";
    private int bimestre1;
    /**
     * bimestre2 is the last month of the period; the even values 2 to 12 pick both the period
     * label and the month filter, and any other value sets neither.
     */
    private int bimestre2;
    private String sql_empe;
    private String sql_tipo;
    private boolean aberto = true;
    private double concBancFundeb;
    private double valorRecFundeb;
    private double outrosValFundeb;
    private double concBancSal;
    private double valorRecSal;
    private double outrosValSal;

    /** Creates a new instance of RptAnexoVIII_ensino_receita_2021 */
    public RptAnexoVIII_ensino_receita_2021(Component parent, Acesso acesso, boolean visualizar, String nome_bim, int bim1, int bim2, String condicao, int exercicio, boolean mensal, boolean bimestre, Dialog dlg, boolean publica) {
        this.exercicio = exercicio;
        this.bimestre = nome_bim;
        this.acesso = acesso;
        bimestre1 = bim1;
        bimestre2 = bim2;
        // data1 is the first day of month 1 and data2 the last day of month bim2, both built with
        // the database type from acesso. The mensal range therefore starts in January; bim2 = 6
        // runs from January 1 to the last day of June.
        data2 = Util.getUltimoDiaMes(bim2, exercicio, this.acesso.getSgbd());
        data1 = Util.getPrimeiroDiaMes(1, exercicio, this.acesso.getSgbd());
        data1_sql = data1;
        data2_sql = data2;

        ver_tela = visualizar;
        this.mensal = mensal;
        orgao = condicao;
        sql_tipo = "'EMR', 'ERA', 'SER', 'SRA'";
        sql_empe = "'EMR'";
        // The dialog is shown and painted at once, so the user sees it before the queries block;
        // exibirRelatorio disposes it.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() throws SQLException {
        InputStream gif_data = null; // InputStream for the report logo

        // PESQUISA ORGAO
        String estado = null;
        String nome_orgao = null;
        // Only the first row is read, so when orgao lists several organs the header name, state
        // and coat of arms come from whichever row the database returns first.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO in ( " + orgao + ")";
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            qry.next();
            nome_orgao = qry.getString(1);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon brasao = new ImageIcon();
        // The logo parameter is set only when coat-of-arms bytes exist, so the template must
        // tolerate a missing logo.
        if ( brasao_bytes != null ) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();

        // Picks the period heading: a date range when bimestral is true, otherwise an ordinal
        // bimester from bimestre2, e.g. bimestre2 = 8 gives the fourth-bimester label. Other
        // values leave both keys unset.
        if (bimestral) {
            parametros.put("exercicio", "PERIODO: " + data1 + " A " + data2);
        } else if (bimestre2 == 2) {
            parametros.put("exercicio", "" + exercicio);
            parametros.put("periodo", "1º BIMESTRE DE " + exercicio);
        } else if (bimestre2 == 4) {
            parametros.put("exercicio", "" + exercicio);
            parametros.put("periodo", "2º BIMESTRE DE " + exercicio);
        } else if (bimestre2 == 6) {
            parametros.put("exercicio", "" + exercicio);
            parametros.put("periodo", "3º BIMESTRE DE " + exercicio);
        } else if (bimestre2 == 8) {
            parametros.put("exercicio", "" + exercicio);
            parametros.put("periodo", "4º BIMESTRE DE " + exercicio);
        } else if (bimestre2 == 10) {
            parametros.put("exercicio", "" + exercicio);
            parametros.put("periodo", "5º BIMESTRE DE " + exercicio);
        } else if (bimestre2 == 12) {
            parametros.put("exercicio", "" + exercicio);
            parametros.put("periodo", "6º BIMESTRE DE " + exercicio);
        }

        parametros.put("municipio", nome_orgao);
        parametros.put("estado", estado);
        if ( brasao_bytes != null ) {        
            parametros.put("logo", brasao.getImage()); // logo
        }
        parametros.put("orgao", nome_orgao); // nome do orgao
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        // LOGO DO CABECALHO
        if ( brasao_bytes != null ) {
            parametros.put("img", gif_data);
        }

        // The same previous year that getSaldoBancario uses for the ANTERIOR balance.
        parametros.put("exercicio_anterior", exercicio - 1);

        // PESQUISA ASSINATURAS
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTADOR FROM EXERCICIO WHERE ID_EXERCICIO = " + exercicio;
        // Signatures come from the EXERCICIO row for the year; if it is absent, the keys after
        // vlPublicacao stay unset and only a console message is written.
        qry = acesso.getQuery(sql);
        try {
            qry.next();
            parametros.put("vlPublicacao", vlPublica);
            parametros.put("assinatura1", qry.getString("ASSINATURA1"));
            parametros.put("cargo_assina1", qry.getString("CARGO_ASSINA1"));
            parametros.put("assinatura2", qry.getString("ASSINATURA2"));
            parametros.put("cargo_assina2", qry.getString("CARGO_ASSINA2"));
            parametros.put("assinatura3", qry.getString("ASSINATURA3"));
            parametros.put("cargo_assina3", qry.getString("CARGO_ASSINA3"));
        } catch (Exception e) {
            System.out.println("Falha ao obter assinaturas. " + e);
        }

        // getReport writes its totals into parametros itself and returns a one-element list
        // holding that same map, so the template gets one detail row whose fields mirror the
        // parameters. The expense and remainder reports also run inside this call, before this
        // report is filled.
        List mainLst = getReport(parametros);
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(mainLst);
        JasperPrint impressao = null;
        try {
            // The compiled template is loaded from the classpath. With ver_tela the viewer opens
            // without exiting the application on close; otherwise the dialog is hidden and the
            // report prints with no print dialog.
            InputStream input = getClass().getResourceAsStream("/rpt/anexo_VIII_receitas_ensino_2021.jasper");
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
            e.printStackTrace();
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Reached after a successful fill and after a fill failure that was caught above.
        progress.dispose();
    }

    /**
     * Each row key without a suffix holds the initial forecast, and the key with suffix "a" holds
     * the amount collected up to the period end. The eight setProgress calls step from 1 to 8,
     * matching setMaxProgress(8).
     */
    public List getReport(Map param) {
        List<Map> lista = new ArrayList<>();
        int i = 1;
        progress.setMaxProgress(8);
        progress.setProgress(i++);

        param.put("1.1", getPrevisao("1112500", true));
        param.put("1.1a", getArrecadado("1112500"));

        param.put("1.2", getPrevisao("1112530", true));
        param.put("1.2a", getArrecadado("1112530"));

        // Rows that cover two codes query each code separately and add the results, e.g. 1.3 =
        // forecast(1114511) + forecast(1114512) and 1.3a = collected(1114511) +
        // collected(1114512).
        double vl1 = getPrevisao("1114511", true);
        double vl2 = getArrecadado("1114511");
        double vl3 = getPrevisao("1114512", true);
        double vl4 = getArrecadado("1114512");
        param.put("1.3", vl1 + vl3);
        param.put("1.3a", vl2 + vl4);
        progress.setProgress(i++);

        vl1 = getPrevisao("1113031", true);
        vl2 = getArrecadado("1113031");
        vl3 = getPrevisao("1113034", true);
        vl4 = getArrecadado("1113034");
        param.put("1.4", vl1 + vl3);
        param.put("1.4a", vl2 + vl4);

        param.put("2.1.1", getPrevisao("1711511", true));
        param.put("2.1.1a", getArrecadado("1711511"));

        vl1 = getPrevisao("1711512", true);
        vl2 = getArrecadado("1711512");
        vl3 = getPrevisao("1711513", true);
        vl4 = getArrecadado("1711513");
        param.put("2.1.2", vl1 + vl3);
        param.put("2.1.2a", vl2 + vl4);
        progress.setProgress(i++);

        param.put("2.2", getPrevisao("1721500", true));
        param.put("2.2a", getArrecadado("1721500"));

        param.put("2.3", getPrevisao("1721520", true));
        param.put("2.3a", getArrecadado("1721520"));

        param.put("2.4", getPrevisao("1728015", true));
        param.put("2.4a", getArrecadado("1728015"));

        param.put("2.5", getPrevisao("1728012", true));
        param.put("2.5a", getArrecadado("1728012"));

        param.put("2.6", getPrevisao("1728018", true));
        param.put("2.6a", getArrecadado("1728018"));
        progress.setProgress(i++);

        // Rows 2.7 and 2.7a are fixed at zero, as is 8.2 below.
        param.put("2.7", 0d);
        param.put("2.7a", 0d);

        // A multi-prefix argument becomes one OR filter in montaWhere, so a revenue row matching
        // more than one prefix is summed once, not once per prefix.
        param.put("6.1.1", getPrevisao("1112,1113,1116,1751500", true));
        param.put("6.1.1a", getArrecadado("1112,1113,1116,1751500"));

        param.put("6.1.2", getPrevisao("1321010,1321020,1321030,1321050", true));
        param.put("6.1.2a", getArrecadado("1321010,1321020,1321030,1321050"));

        param.put("6.2.1", getPrevisao("1114,1115,1117,1751500", true));
        param.put("6.2.1a", getArrecadado("1114,1115,1117,1751500"));

        param.put("6.2.2", getPrevisao("1114,1115,1117,1152,1321010,1321020,1321030,1321050", true));
        param.put("6.2.2a", getArrecadado("1114,1115,1117,1152,1321010,1321020,1321030,1321050"));

        param.put("6.3.1", getPrevisao("11125,11145,1119,1129,1718090", true));
        param.put("6.3.1a", getArrecadado("11125,11145,1119,1129,1718090"));

        param.put("6.3.2", getPrevisao("11125,11145,1119,1129,1321010,1321020,1321030,1321050", true));
        param.put("6.3.2a", getArrecadado("11125,11145,1119,1129,1321010,1321020,1321030,1321050"));
        progress.setProgress(i++);

        // Bank balances for the current and the previous exercise, both limited to the same months
        // as the collected amounts.
        param.put("8", getSaldoBancario("ATUAL"));
        param.put("8.1", getSaldoBancario("ANTERIOR"));
        param.put("8.2", 0d);

        // The map itself is the only list element; later puts into param still reach the data
        // source.
        lista.add(param);
        progress.setProgress(i++);
        // Both companion reports get the same param map, bimester, year and organ filter, and they
        // run to completion here, between progress steps 6 and 8.
        RptAnexoVIII_ensino_despesa_2021 rpt = new RptAnexoVIII_ensino_despesa_2021(acesso, param, bimestre2, exercicio, orgao);
        rpt.exibirRelatorio();
        progress.setProgress(i++);
        RptAnexoVIII_ensino_resto_2021 rpt1 = new RptAnexoVIII_ensino_resto_2021(acesso, param, bimestre2, exercicio, orgao);
        rpt1.exibirRelatorio();
        
        progress.setProgress(i++);
        return lista;
    }
    
    /**
     * Sums forecast values for the whole exercise (MES up to 12) without regard to the chosen
     * bimester. Fichas flagged 'S' in redutor or redutor_fundeb are left out, and a null flag
     * counts as unflagged. With inicial only ESPECIE 'I' rows count. coalesce makes an empty match
     * return 0, so the first vector row always exists.
     */
    private double getPrevisao(String id_receita, boolean inicial){
        String condicao = "";
        String where = montaWhere(id_receita, "d.ID_RECEITA");
        if (inicial) {
                condicao += "\nand L.ESPECIE = 'I'";
        }
        String sql = "select coalesce(sum(L.VALOR),0) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "where L.ID_ORGAO in ( " + orgao + ")\n"
                + "and L.ID_EXERCICIO = " + exercicio + "\n"
                + "and L.MES <= 12 and (fh.redutor <> 'S' or fh.redutor is null)and (fh.redutor_fundeb <> 'S' or fh.redutor_fundeb is null)" + condicao + where;
        java.util.Vector qry = acesso.getVector(sql, false);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
    
    /**
     * Sums TIPO REO and ROA revenue postings of the organs, with the year taken from
     * Global.exercicio. The same redutor exclusions as getPrevisao apply. The inner joins climb
     * five parent levels from D, so a revenue whose classification has fewer ancestor levels
     * contributes nothing.
     */
    private double getArrecadado(String id_receita){
        double result = 0;
        String condicao = "";
        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " AND month ( l.DATA) BETWEEN 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " AND month ( l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " AND month ( l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " AND month ( l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " AND month ( l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " AND month ( l.DATA) <= 12";
        }

        String where = montaWhere(id_receita, "d.ID_RECEITA");
        String sql = "select coalesce(sum(l.VALOR),0) "
                + "\nfrom CONTABIL_LANCTO_RECEITA l"
                + "\ninner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO "
                + "\ninner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\ninner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE"
                + "\ninner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE"
                + "\ninner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE"
                + "\ninner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE"
                + "\nwhere l.TIPO in ('REO', 'ROA')"
                + "\nand l.ID_ORGAO IN ("+orgao+")\n"
                + "and l.ID_EXERCICIO = " + Global.exercicio
                + "\nand (FH.REDUTOR <> 'S' or fh.REDUTOR is NULL) AND (FH.REDUTOR_FUNDEB <> 'S' or fh.REDUTOR_FUNDEB is NULL)" + condicao + where;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // With no row, result stays 0.
        if (qry.next()) {
            result = qry.getDouble(1);
        }
        return result;
    }
    
    /**
     * Turns a comma-separated prefix list into an AND clause of ORed prefix tests. Each test
     * compares the first n characters of field with the item, where n is the trimmed item length.
     * For "1112,11145" it yields AND (substring(d.ID_RECEITA, 1, 4) = '1112' OR
     * substring(d.ID_RECEITA, 1, 5) = '11145'). The literal uses the item untrimmed, so callers
     * pass prefixes without spaces.
     */
    private String montaWhere(String where, String field) {
        String resultado = "";
        String list[] = where.split(",");
        for (String item : list) {
            resultado += "substring(" + field + ", 1, " + item.trim().length() + ") = '" + item + "' OR ";
        }
        // Removes the four characters of the trailing " OR " left by the loop.
        return "\nAND (" + resultado.substring(0, resultado.length() - 4) + ")";
    }

    /**
     * Net balance of active accounts of the organs: ATUAL limits to this exercise, ANTERIOR to the
     * previous one and OUTROS to older ones; any other value adds no year filter. getReport passes
     * only ATUAL and ANTERIOR.
     */
    private double getSaldoBancario(String periodo) {
        double result = 0;
        
        String condicao = "";
        if (periodo.equals("ATUAL")) {
            condicao = "\nAND mv.ID_EXERCICIO = " + exercicio;
        } else if (periodo.equals("ANTERIOR")) {
            condicao += "\nAND mv.ID_EXERCICIO = " + (exercicio - 1);
        } else if (periodo.equals("OUTROS")) {
            condicao += "\nAND mv.ID_EXERCICIO < " + (exercicio - 1);
        }
        
        // The same month restriction as getArrecadado, applied to the movement date.
        if (mensal) {
            condicao += "\nAND mv.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao += " AND month ( mv.DATA) BETWEEN 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao += " AND month ( mv.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao += " AND month ( mv.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao += " AND month ( mv.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao += " AND month ( mv.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao += " AND month ( mv.DATA) <= 12";
        }

        // Movements are grouped by especie, so at most one row comes back per especie value.
        String sql = "SELECT mv.especie, sum(mv.valor)\n"
                + "FROM CONTABIL_MOVIMENTO_BANCO mv \n"
                + "INNER JOIN CONTABIL_CONTA c ON c.ID_CONTA = mv.ID_CONTA AND c.ID_ORGAO = mv.ID_ORGAO\n"
                + "WHERE c.ATIVO = 'S'\n"
                + "AND c.ID_ORGAO in ( " + orgao + ")" + condicao + "\n"
                + "GROUP BY mv.especie";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        while (qry.next()) {
            // Especie D adds and every other especie subtracts; for D = 1000 and C = 300 the
            // result is 700.
            if (qry.getString(1).equals("D")) {
                result += qry.getDouble(2);
            } else {
                result -= qry.getDouble(2);
            }
        }


        return result;
    }

    /**
     * @return the concBancFundeb
     */
    public double getConcBancFundeb() {
        return concBancFundeb;
    }

    /**
     * @param concBancFundeb the concBancFundeb to set
     */
    public void setConcBancFundeb(double concBancFundeb) {
        this.concBancFundeb = concBancFundeb;
    }

    /**
     * @return the valorRecFundeb
     */
    public double getValorRecFundeb() {
        return valorRecFundeb;
    }

    /**
     * @param valorRecFundeb the valorRecFundeb to set
     */
    public void setValorRecFundeb(double valorRecFundeb) {
        this.valorRecFundeb = valorRecFundeb;
    }

    /**
     * @return the outrosValFundeb
     */
    public double getOutrosValFundeb() {
        return outrosValFundeb;
    }

    /**
     * @param outrosValFundeb the outrosValFundeb to set
     */
    public void setOutrosValFundeb(double outrosValFundeb) {
        this.outrosValFundeb = outrosValFundeb;
    }

    /**
     * @return the concBancSal
     */
    public double getConcBancSal() {
        return concBancSal;
    }

    /**
     * @param concBancSal the concBancSal to set
     */
    public void setConcBancSal(double concBancSal) {
        this.concBancSal = concBancSal;
    }

    /**
     * @return the valorRecSal
     */
    public double getValorRecSal() {
        return valorRecSal;
    }

    /**
     * @param valorRecSal the valorRecSal to set
     */
    public void setValorRecSal(double valorRecSal) {
        this.valorRecSal = valorRecSal;
    }

    /**
     * @return the outrosValSal
     */
    public double getOutrosValSal() {
        return outrosValSal;
    }

    /**
     * @param outrosValSal the outrosValSal to set
     */
    public void setOutrosValSal(double outrosValSal) {
        this.outrosValSal = outrosValSal;
    }

}
