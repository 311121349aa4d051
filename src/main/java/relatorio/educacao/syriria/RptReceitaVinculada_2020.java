/*
 * Builds a revenue report split into two groups: linked revenue other than FUNDEB, and FUNDEB.
 * Each row gives the initial forecast, the updated forecast and the collected amount for one
 * revenue and resource. The constructor stores the period and output options and shows a progress
 * dialog. exibirRelatorio then loads the organ header and, optionally, signature names into a
 * parameter map, calls getReport to build one map per row, and fills one of two Jasper templates.
 * getReport selects its rows with a union query and, for each row, calls getPrevisao and the
 * collected or refund helpers; each helper runs its own sum query through acesso. getReport also
 * writes running totals into the rows, adds two complementation sums to the shared parameter map
 * and increases the c5, d5, F14 and F17 fields that the getters expose.
 */
package relatorio.educacao.syriria;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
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

/**
 * The period is fixed at construction. The c5, d5, F14 and F17 accumulators are only increased by
 * getReport and only reset through their setters, so a second getReport call on the same instance
 * adds onto the first.
 */
public class RptReceitaVinculada_2020 {
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * When mensal is false, mes1 picks the quarter filter. The values 1, 4, 7 and 10 are
     * recognised; any other value adds no month filter and leaves the "exercicio" label unset.
     * mes2 is the last month whose forecast updates getPrevisao counts.
     */
    private int mes1, mes2;
    /**
     * data1_sql and data2_sql are set only in monthly mode and are pasted unquoted into BETWEEN
     * clauses, so they must hold the literal form that Util.parseSqlDate produces. data1 and data2
     * keep the text as entered, for the period label.
     */
    private String data2_sql, data1_sql, data2, data1;
    private boolean mensal;
    /**
     * Unboxed in exibirRelatorio to choose between the on-screen viewer and direct printing; a
     * null value would throw when unboxed.
     */
    private Boolean ver_tela = true;
    /**
     * Chooses the publication template and makes exibirRelatorio add vlPublica and the signature
     * names read from EXERCICIO to the parameters.
     */
    private boolean publica;
    private String vlPublica;
    /**
     * Accumulators fed by getReport. F17 takes TIPO '2' rows with a non-zero title plus all TIPO
     * '4' rows, F14 takes TIPO '3' rows, and c5/d5 take the updated forecast and the collected
     * amount of TIPO '4' rows.
     */
    private double c5 = 0, d5 = 0, F14 = 0, F17 = 0;
    /**
     * When false, exibirRelatorio disposes the progress dialog at once and skips filling the
     * template, so a caller can run it only to compute the accumulators and parameter values.
     */
    private boolean mostrarTela = true;
    
    /**
     * The progress dialog is created and made visible here, owned by dlg, so constructing the
     * object already puts a dialog on screen before exibirRelatorio is called.
     */
    public RptReceitaVinculada_2020(Dialog dlg, Acesso a, Boolean visualizar, int mes1, int mes2, boolean mensal, String data1, String data2, boolean publica, String vlPublica) {
        acesso = a;
        ver_tela = visualizar;
        this.mensal = mensal;
        this.mes1 = mes1;
        this.mes2 = mes2;
        // Dates are converted only in monthly mode. In quarterly mode the *_sql fields stay null,
        // and no query reads them because every period filter checks mensal first.
        if (mensal) {
            data1_sql = Util.parseSqlDate(Util.extrairDate(data1));
            data2_sql = Util.parseSqlDate(Util.extrairDate(data2));
        }
        this.data1 = data1;
        this.data2 = data2;
        this.publica = publica;
        this.vlPublica = vlPublica;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog synchronously with its own Graphics so its text appears before the
        // report queries occupy this same thread.
        progress.update(progress.getGraphics());
    }
    
    /**
     * The steps run in a fixed order: header data, period label, signatures, then getReport.
     * getReport must run before filling because it adds valor_g22 and valor_g23 to the same
     * parametros map the template reads.
     */
    public void exibirRelatorio() {
        if (!mostrarTela) {
            progress.dispose();
        }
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String nome_orgao = null;
        // Reads the current organ's name, coat-of-arms bytes, city and state from the first row
        // only. Any failure, including an empty result, is printed and leaves these values null,
        // so the template is filled with blank header fields.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // An empty ImageIcon is built in every case, but the logo parameter is added only when
        // image bytes came back.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        Map parametros = new HashMap();
        // Sets the period label. Monthly mode shows both dates as entered; quarterly mode maps the
        // starting month to an ordinal, e.g. mes1 = 7 gives "3º TRIMESTRE - " followed by
        // Global.exercicio.
        if (mensal) {
            parametros.put("exercicio", "PERIODO: " + data1 + " A " + data2);
        } else {
            if (mes1 == 1) {
                parametros.put("exercicio", "1º TRIMESTRE - " + Global.exercicio);
            } else if (mes1 == 4) {
                parametros.put("exercicio", "2º TRIMESTRE - " + Global.exercicio);
            } else if (mes1 == 7) {
                parametros.put("exercicio", "3º TRIMESTRE - " + Global.exercicio);
            } else if (mes1 == 10) {
                parametros.put("exercicio", "4º TRIMESTRE - " + Global.exercicio);
            }
        }
        
        parametros.put("municipio", nome_orgao);
        parametros.put("estado", estado);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }
        // Signature names come from the current exercise's row. The column order in the SELECT
        // matches the getString indexes below, so adding a column means keeping both in step.
        if (publica) {
             sql = "SELECT ASSINATURA3, CONTADOR, CARGO_CONTADOR, SEC_EDUCACAO, CARGO_SEC_EDUCACAO, PRES_EDUCACAO, CARGO_PRES_EDUCACAO FROM EXERCICIO " +
                "WHERE ID_EXERCICIO = " + Global.exercicio;
            qry = acesso.getQuery(sql);
            try {
                qry.next();
                parametros.put("vlPublicacao", vlPublica);
                parametros.put("prefeito", qry.getString(1));
                parametros.put("contador", qry.getString(2));
                parametros.put("cargoContador", qry.getString(3));
                parametros.put("secretarioE", qry.getString(4));
                parametros.put("cargoSecretarioE", qry.getString(5));
                parametros.put("presidenteE", qry.getString(6));
                parametros.put("cargoPresidenteE", qry.getString(7));
            } catch (Exception e) {
                System.out.println("Falha ao obter assinaturas. " + e);
            }
        }
        // Builds the row maps and, as side effects, adds the complementation sums to parametros
        // and increases the accumulators. It runs outside any try, so an exception it throws
        // leaves exibirRelatorio.
        List mainLst = getReport(parametros);
        if (mostrarTela) {
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(mainLst);
            JasperPrint impressao = null;
            try {
                InputStream input;
                // Both templates are loaded from the classpath. The choice follows publica, the
                // same flag that decided whether the signature parameters were added.
                if (publica)
                    input = getClass().getResourceAsStream("/rpt/receita_vinculada_publica.jasper");
                else 
                    input = getClass().getResourceAsStream("/rpt/receita_vinculada.jasper");
                impressao = JasperFillManager.fillReport(input, parametros, ds);
                // The viewer is created with exit-on-close set to false, so closing it leaves the
                // application running. The print path hides the progress dialog first and sends
                // the job without showing a print dialog.
                if (ver_tela) {
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setVisible(true);
                } else {
                    progress.setVisible(false);
                    JasperPrintManager.printReport(impressao, false);
                }
            } catch (Exception e) {
                // Any failure while loading or filling the template lands here; the user sees a
                // generic message and the detail goes to standard output.
                JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
                System.out.println("Falha ao gerar relatorio. " + e);
            }
        } 
        // Runs after both success and failure of the fill, because the catch above does not
        // rethrow.
        progress.dispose();
    }
    
    /**
     * Static, so it can be called without an instance. It sums REO/ROA revenue postings for the
     * organ and year whose ficha is in the set chosen by sub_sql and whose grandparent receita
     * code does not start with 92, 95 or 97. getReport calls it with tipoG 22 and 23.
     */
    public static Double getComplementacaoFundeb(Acesso acesso, int exercicio, String orgaoId, int tipoG, String data1, String data2, int trimeste, boolean isMensal) {
        String condicao = "";
        String variavel = "";
        // tipoG 23 selects the second pair of resource codes; any other value, including 22, falls
        // back to the first pair.
        if (tipoG == 23) {
            variavel = "'7002','0002'";
        } else {
            variavel = "'7001','0001'";
        }
        // Monthly mode pastes data1 and data2 unquoted, so callers pass the SQL literals from
        // Util.parseSqlDate. Quarterly mode counts from January except for the first quarter:
        // trimeste 1 covers months 1 to 3, 4 covers 1 to 6, 7 covers 1 to 9 and 10 the whole year.
        // Any other value adds no date filter.
        if (isMensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1 + " AND "+ data2;
        } else {
            if (trimeste == 1) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";
            } else if (trimeste == 4) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
            } else if (trimeste == 7) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 9";
            } else if (trimeste == 10) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
            }
        }
        // Selects ficha ids by fixed character positions in ID_APLICACAO and by the first eight
        // characters of S.ID_RECEITA. The two extra CONTABIL_RECEITA joins make S the parent of
        // the ficha's receita D and A its grandparent.
        String sub_sql = "SELECT FH.ID_FICHA\n" +
                "FROM CONTABIL_FICHA_RECEITA FH\n" +
                "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                "INNER JOIN CONTABIL_RECURSO FR ON FR.ID_RECURSO = FH.ID_RECURSO\n" +
                "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO = " + Util.quotarStr(orgaoId) + "\n" +
                // SÓ FONTE 05
                "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) IN ('05')\n" +
                // TITULO 260, 261, 262, 263, 271, 272, 273, 274
                "AND SUBSTRING(FH.ID_APLICACAO FROM 3 FOR 3) IN ('260', '261', '262', '263', '271', '272', '273', '274')\n" +
                // RECURSOS 7001 - 0001 ou 7002 - 0002
                "AND SUBSTRING(FH.ID_APLICACAO FROM 6 FOR 8) IN (" + variavel + ")\n" +
                // ALINEA 17180911
                "AND  SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) IN ('17180911')";
        
        // The outer query repeats the organ and year filters and joins the same receita hierarchy
        // so it can exclude rows by the grandparent code A.
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n" +
                "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
                "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO = " + Util.quotarStr(orgaoId) + "\n" +
                "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '92')\n" +
                "AND L.TIPO in ('REO', 'ROA')\n" +
                "AND FH.ID_FICHA IN (" + sub_sql + ")" + condicao;
        // SUM yields one row even when nothing matches, so get(0) exists; in that case its value
        // is NULL, and the result is whatever Util.extrairDouble makes of it.
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
    
    /**
     * Returns one map per selected row, in TIPO_FUNDEB, TIPO, aplicação, resource, receita order.
     * param is the same map that exibirRelatorio later passes to the template, and this method
     * writes valor_g22 and valor_g23 into it.
     */
    public List getReport(Map param) {
        int i = 0;
        Map tab = null;
        List<Map> lst = new ArrayList(50);
        // The maximum is fixed at 100 whatever the row count, and only in display mode; the
        // counter advances by one per row.
        if (mostrarTela) {
            progress.setMaxProgress(100);
        }
        String sql;
        String where = "";
        // For one specific year and organ name, an extra receita code is added to the 8-character
        // list of the first SELECT. Otherwise where stays empty and the list is unchanged.
        if (Global.exercicio == 2013 && Global.Orgao.nome.contains("FRANCA")) 
            where = ",'17629900'";
        // Six SELECTs joined by UNION, each tagging its rows with a constant TIPO and TIPO_FUNDEB
        // that the loop dispatches on: TIPO_FUNDEB '1' with TIPO '1' (first two) or '2', and
        // TIPO_FUNDEB '2' with TIPO '3', '4' or '1'. Column names come from the first SELECT, so
        // later branches still read as NOME_APLICACAO despite aliasing r.NOME as RECURSO; all
        // branches must keep the same column order. UNION drops rows identical in every column.
        // ORDER BY 8, 7, 1, 3, 5 sorts by TIPO_FUNDEB, TIPO, ID_APLICACAO, id_recurso, ID_RECEITA.
        sql = "\n" +
        "select fh.ID_APLICACAO, fr.NOME as RECURSO, r.id_recurso, r.NOME as NOME_APLICACAO, s.ID_RECEITA, a.NOME as RECEITA, '1' as TIPO, '1' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA \n" +
        "from CONTABIL_FICHA_RECEITA fh\n" +
        "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n" +
        "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n" +
        "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
        "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n" +
        "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n" +
        "\n" +
        "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
        "and substring(fh.ID_APLICACAO , 1 , 2) in ('02', '05')\n" +
        "and (substring(s.ID_RECEITA , 1 , 6) in ('171805', '241805')\n" +
        " or substring(s.ID_RECEITA , 1 , 8) in ('17181021 ', '17281021 ', '17381021 ', '17480121 ', '17680121 ', '17780121 ', \n" +
        "'21180111 ',  '21280111 ', '24181021 ', '24280511 ', '24281021 ', '24381021 ', '24480121', '24680121 ', '24780121' " + where +" ))\n" +
        "union\n" +
        "select fh.ID_APLICACAO, fr.NOME as RECURSO, r.id_recurso, r.NOME as NOME_APLICACAO, s.ID_RECEITA, a.NOME as RECEITA, '1' as TIPO, '1' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA \n" +
        "\n" +
        "from CONTABIL_FICHA_RECEITA fh\n" +
        "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n" +
        "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n" +
        "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
        "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n" +
        "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n" +
        "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
        "and substring(fh.ID_APLICACAO , 1 , 2) in ('02', '05')\n" +
        "and (substring(fh.ID_APLICACAO , 3 , 3) in ('200', '201',  '202',  '203',  '204',  '205',  '206',  '207', '210',  '212', '213', '220', '230', '232', '233', '240',\n" +
        " '242',  '243',  '280',  '281',  '282',  '283',  '284',  '285', '286', '287', '288', '291',  '292',  '293', \n" +
        " '294',  '295',  '296', '297',  '298',  '299')\n" +
        "\tand substring(fh.ID_APLICACAO , 8 , 1) not in ('0')\n" +
        "\tand SUBSTRING(s.ID_RECEITA , 1 , 4) not in ('1321'))\n" +
        "union\n" +
        "select fh.ID_APLICACAO, fr.NOME as RECURSO, r.id_recurso, r.NOME as RECURSO, s.ID_RECEITA, a.NOME as RECEITA, '2' as TIPO,  '1' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA \n" +
        "from CONTABIL_FICHA_RECEITA fh\n" +
        "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n" +
        "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n" +
        "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
        "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n" +
        "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n" +
        "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
        "and substring(fh.ID_APLICACAO from 2 for 1) in ('1', '2', '5')\n" +
        "and substring(fh.ID_APLICACAO from 3 for 1) = '2' \n" +
        "and substring(fh.ID_APLICACAO from 3 for 2) not in ('26', '27')\n" +
        "and SUBSTRING(s.ID_RECEITA FROM 1 FOR 4) in ('1321')\n" +
        "union\n" +
        "select fh.ID_APLICACAO, fr.NOME as RECURSO, r.id_recurso, r.NOME as RECURSO, s.ID_RECEITA, a.NOME as RECEITA, '3' as TIPO,  '2' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA \n" +
        "from CONTABIL_FICHA_RECEITA fh\n" +
        "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n" +
        "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n" +
        "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
        "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n" +
        "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n" +
        "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
        "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')\n" +
        "and substring(s.ID_RECEITA from 1 for 8) in ('17180911', '17580111') \n" +
        "union\n" +
        "select fh.ID_APLICACAO, fr.NOME as RECURSO, r.id_recurso, r.NOME as RECURSO, s.ID_RECEITA, a.NOME as RECEITA, '4' as TIPO,  '2' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA \n" +
        "from CONTABIL_FICHA_RECEITA fh\n" +
        "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n" +
        "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n" +
        "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
        "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n" +
        "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n" +
        "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
        "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')\n" +
        "and substring(fh.ID_APLICACAO from 3 for 2) in ('26', '27')\n" +
        "and substring(s.ID_RECEITA from 1 for 4) in ('1321') \n" +
        "union\n" +
        "select fh.ID_APLICACAO, fr.NOME as RECURSO, r.id_recurso, r.NOME as RECURSO, s.ID_RECEITA, a.NOME as RECEITA, '1' as TIPO,  '2' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA \n" +
        "from CONTABIL_FICHA_RECEITA fh\n" +
        "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n" +
        "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n" +
        "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
        "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n" +
        "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n" +
        "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
        "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')\n" +
        "and substring(fh.ID_APLICACAO from 3 for 2) IN ('26', '27') \n" +
        "and substring(fh.ID_APLICACAO from 3 for 5) <> '26300'\n" +
        "and  (s.ID_RECEITA like  ('17180911%')  or (s.ID_RECEITA like  '17580111%'))\n" +
        "order by 8, 7, 1, 3, 5";

        // This query runs on a connection from acesso.novaTransacao. Every per-row helper queries
        // through acesso.getVector instead, so this result set stays open during those nested
        // lookups.
        Connection c = null;
        try {
            c = acesso.novaTransacao();
            ResultSet rs = c.createStatement().executeQuery(sql);
            // Running totals over all rows. Each row's map gets the totals as they stand after
            // that row, so the last row carries the totals of the whole list.
            double total1 = 0, total2 = 0, total3 = 0;
            String classificacao = "";
            String fonte = "";
            while (rs.next()) {
                tab = new HashMap(10);
                
                if (rs.getString("ID_APLICACAO").equals("052205001"))
                    System.out.println("Pause");
                
                // Assumes ID_RECEITA has at least 8 characters and ID_RECURSO at least 2; shorter
                // values throw StringIndexOutOfBoundsException out of the loop and are rethrown as
                // an unchecked exception.
                classificacao = rs.getString("ID_RECEITA").substring(0,8);
                if (classificacao.equals("192802900"))
                    System.out.println("Pause");
                
                fonte = rs.getString("ID_RECURSO").substring(0,2);
                
                // Rows from the last SELECT (TIPO_FUNDEB '2', TIPO '1') match none of the inner
                // branches, so their map holds only the three totals.
                if (rs.getString("TIPO_FUNDEB").equals("1")) {
                    if (rs.getString("TIPO").equals("1")) {
                        tab.put("fundeb", "RECEITAS VINCULADAS, EXCETO FUNDEB");
                        tab.put("aplicacao", "");
                        tab.put("receita", rs.getString("ID_RECEITA").substring(0, 8)  + " " + rs.getString("RECEITA"));
                        tab.put("recurso", rs.getString("ID_RECURSO").substring(0, 2) + " " + rs.getString("RECURSO"));
                        tab.put("titulo", rs.getString("ID_APLICACAO").substring(2) + " " + rs.getString("NOME_APLICACAO"));
                        
                        // The part of ID_APLICACAO after its first two characters picks the lookup
                        // level. When it parses to 0, e.g. "020000000" giving "0000000", forecasts
                        // match fh.ID_RECURSO (tipo 1) and collection uses the row's ID_RECURSO.
                        // Otherwise forecasts match the full ID_APLICACAO (tipo 2).
                        if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                            double valor1 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"), true, 1, rs.getString("ALINEA").substring(0,2));
                            total1 += valor1;
                            tab.put("valor1", valor1);
                            
                            // valor2 is the sum of forecast updates up to mes2, and the map shows
                            // it added to the initial forecast. For example, valor1 = 100 and
                            // valor2 = 20 put 120 in "valor2", while total2 grows by only 20 and
                            // has total1 added back when it is written at the end of the row.
                            double valor2 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"), false, 1, rs.getString("ALINEA").substring(0,2));
                            total2 += valor2;
                            tab.put("valor2", valor2 + valor1);
                            
                            // When the grandparent code ALINEA starts with '9', the refund query
                            // is used, keeping only grandparent codes starting with 92. Otherwise
                            // the collection query is used, excluding 92, 95 and 97.
                            double valor3 = rs.getString("ALINEA").substring(0,1).equals("9") ? getRestituicaoArrecadada(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO")) : getArrecadada(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"));
                            total3 += valor3;
                            tab.put("valor3", valor3);
                        } else {
                            double valor1 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"), true, 2, rs.getString("ALINEA").substring(0,2));
                            total1 += valor1;
                            tab.put("valor1", valor1);
                            
                            double valor2 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"), false, 2, rs.getString("ALINEA").substring(0,2));
                            total2 += valor2;
                            tab.put("valor2", valor2 + valor1);
                            
                            double valor4 = rs.getString("ALINEA").substring(0,1).equals("9") ? getRestituicaoAplicacao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO")) : getArrecadadaAplicacao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"));
                            total3 += valor4;
                            tab.put("valor3", valor4);
                        }
                    } else if (rs.getString("TIPO").equals("2")) {
                        tab.put("fundeb", "RECEITAS VINCULADAS, EXCETO FUNDEB");
                        tab.put("aplicacao", "APLICAÇÃO FINANCEIRA");
                        tab.put("receita", rs.getString("ID_RECEITA").substring(0, 8) + " " + rs.getString("RECEITA"));
                        tab.put("recurso", rs.getString("ID_RECURSO").substring(0, 2) + " " + rs.getString("RECURSO"));
                        tab.put("titulo", rs.getString("ID_APLICACAO").substring(2) + " " + rs.getString("NOME_APLICACAO"));
                        
                        if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                            double valor1 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO") , true, 1, rs.getString("ALINEA").substring(0,2));
                            total1 += valor1;
                            tab.put("valor1", valor1);
                            
                            double valor2 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO") , false, 1, rs.getString("ALINEA").substring(0,2));
                            total2 += valor2;
                            tab.put("valor2", valor2 + valor1);
                            
                            double valor3 = rs.getString("ALINEA").substring(0,1).equals("9") ? getRestituicaoArrecadada(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO")) : getArrecadada(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"));
                            total3 += valor3;
                            tab.put("valor3", valor3);
                        } else {
                            double valor1 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"), true, 2, rs.getString("ALINEA").substring(0,2));
                            total1 += valor1;
                            tab.put("valor1", valor1);
                            
                            double valor2 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"), false, 2, rs.getString("ALINEA").substring(0,2));
                            total2 += valor2;
                            // F17 takes only the update part here, whereas the TIPO '4' non-zero
                            // branch adds initial plus updates.
                            F17+= valor2;
                            tab.put("valor2", valor2 + valor1);
                            
                            double valor4 = rs.getString("ALINEA").substring(0,1).equals("9") ? getRestituicaoAplicacao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO")) : getArrecadadaAplicacao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"));
                            total3 += valor4;
                            
                            tab.put("valor3", valor4);
                        }
                    }
                } else if (rs.getString("TIPO_FUNDEB").equals("2")) {
                    if (rs.getString("TIPO").equals("3")) {
                        tab.put("fundeb", "FUNDEB");
                        tab.put("aplicacao", "TRANSFERÊNCIAS");
                        tab.put("receita", rs.getString("ID_RECEITA").substring(0, 8) + " " + rs.getString("RECEITA"));
                        tab.put("recurso", rs.getString("ID_RECURSO").substring(0, 2) + " " + rs.getString("RECURSO"));
                        tab.put("titulo", rs.getString("ID_APLICACAO").substring(2)+ " " + rs.getString("NOME_APLICACAO"));
                        
                        if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                            // Setting imprime makes the next getPrevisao call print its SQL once
                            // and clear the flag, so each of these four calls logs its own query.
                            System.out.println("-- dentro do if sql valor 1 - usa somente o valor 2: \n");imprime = true;
                            double valor1 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"), true, 1, rs.getString("ALINEA").substring(0,2));
                            total1 += valor1;
                            tab.put("valor1", valor1);
                            
                            System.out.println("-- dentro do if sql valor 2 - usa somente o valor 2: \n");imprime = true;
                            double valor2 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"), false, 1, rs.getString("ALINEA").substring(0,2));
                            total2 += valor2;
                            tab.put("valor2", valor2 + valor1);
                            // In the zero-title case only the update part goes into F14; the
                            // non-zero branch below adds both parts.
                            F14+= valor2;
                            
                            double valor3 = rs.getString("ALINEA").substring(0,1).equals("9") ? getRestituicaoArrecadada(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO")) : getArrecadada(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"));
                            total3 += valor3;
                            tab.put("valor3", valor3);
                        } else {
                            System.out.println("-- dentro do else sql valor 1: \n");imprime = true;
                            double valor1 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"), true, 2, rs.getString("ALINEA").substring(0,2));
                            total1 += valor1;
                            tab.put("valor1", valor1);
                            
                            System.out.println("-- dentro do else sql valor 2: \n");imprime = true;
                            double valor2 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"), false, 2, rs.getString("ALINEA").substring(0,2));
                            total2 += valor2;
                            tab.put("valor2", valor2 + valor1);
                            F14+= valor1 + valor2;
                            
                            double valor4 = rs.getString("ALINEA").substring(0,1).equals("9") ? getRestituicaoAplicacao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO")) : getArrecadadaAplicacao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"));
                            total3 += valor4;
                            tab.put("valor3", valor4);
                        }
                    } else if (rs.getString("TIPO").equals("4")) {
                        tab.put("fundeb", "FUNDEB");
                        tab.put("aplicacao", "APLICAÇÕES FINANCEIRAS");
                        tab.put("receita", rs.getString("ID_RECEITA").substring(0, 8) + " " + rs.getString("RECEITA"));
                        tab.put("recurso", rs.getString("ID_RECURSO").substring(0, 2) + " " + rs.getString("RECURSO"));
                        tab.put("titulo", rs.getString("ID_APLICACAO").substring(2) + " " + rs.getString("NOME_APLICACAO"));

                        if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                            double valor1 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"), true, 1, rs.getString("ALINEA").substring(0,2));
                            total1 += valor1;
                            tab.put("valor1", valor1);
                            
                            double valor2 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"), false, 1, rs.getString("ALINEA").substring(0,2));
                            total2 += valor2;
                            tab.put("valor2", valor2 + valor1);
                            F17+= valor2;
                            
                            double valor3 = rs.getString("ALINEA").substring(0,1).equals("9") ? getRestituicaoArrecadada(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO")) : getArrecadada(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"));
                            total3 += valor3;
                            tab.put("valor3", valor3);
                            // c5 collects the updated forecast (initial plus updates) and d5 the
                            // collected or refunded amount of every TIPO '4' row, in both
                            // branches.
                            c5 += valor2 + valor1;
                            d5 += valor3;
                        } else {
                            double valor1 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"), true, 2, rs.getString("ALINEA").substring(0,2));
                            total1 += valor1;
                            tab.put("valor1", valor1);
                            
                            double valor2 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"), false, 2, rs.getString("ALINEA").substring(0,2));
                            total2 += valor2;
                            tab.put("valor2", valor2 + valor1);
                            F17+= valor2 + valor1;
                            
                            double valor4 = rs.getString("ALINEA").substring(0,1).equals("9") ? getRestituicaoAplicacao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO")) : getArrecadadaAplicacao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"));
                            total3 += valor4;
                            tab.put("valor3", valor4);
                            c5 += valor2 + valor1;
                            d5 += valor4;
                        }
                    }
                }
                // "total2" is written as updates plus initial so that it lines up with the per-row
                // "valor2" column.
                tab.put("total1", total1);
                tab.put("total2", total2 + total1);
                tab.put("total3", total3);
                // Both sums depend only on fields, not on the current row, so each iteration
                // stores the same pair again. When the query returns no rows these keys are never
                // put.
                param.put("valor_g22", getComplementacaoFundeb(acesso, Global.exercicio, Global.Orgao.id, 22, data1_sql, data2_sql, mes1, mensal));
                param.put("valor_g23", getComplementacaoFundeb(acesso, Global.exercicio, Global.Orgao.id, 23, data1_sql, data2_sql, mes1, mensal));
                // The progress value is the row index and is not capped at the maximum of 100.
                progress.setProgress(i++);
                lst.add(tab);
            }
            // Only the statement is closed here; the connection is closed in finally.
            rs.getStatement().close();
        } catch (SQLException ex) {
            // SQL errors from the row query are rethrown unchecked and pass through
            // exibirRelatorio, which calls this method outside its try block.
            throw new RuntimeException(ex);
        } finally {
            try {
                // Close failures are only printed, so they neither replace the returned list nor
                // mask an exception thrown from the try.
                c.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        return lst;
    }
    
    /**
     * Sums REO/ROA postings for the organ and year whose ficha's ID_APLICACAO equals the given
     * code and whose receita's first 8 characters equal those of id_receita. Grandparent codes 92,
     * 95 and 97 are excluded, and the period follows mensal and mes1. getReport passes the row's
     * ID_RECURSO in the zero-title case.
     */
    private double getArrecadada(String id_receita, String id_recurso) {
        String condicao = "";
        // Same period rule as getComplementacaoFundeb: the first quarter is months 1 to 3, and the
        // other quarters count from January, e.g. mes1 = 10 gives months 1 to 12.
        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND "+ data2_sql;
        } else {
            if (mes1 == 1) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";
            } else if (mes1 == 4) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
            } else if (mes1 == 7) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 9";
            } else if (mes1 == 10) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
            }
        }
        // The 8-character receita prefix is added without quotes, so it reaches the database as a
        // numeric literal compared with a substring.
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n" +
                "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
                "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                "WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = " + Util.quotarStr(id_recurso) + "\n" +
                "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)  + "\n" +
                "AND L.ID_EXERCICIO = " + Global.exercicio + "\n" +
                "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = " + id_receita.substring(0, 8) + "\n" +
                "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '92') " + condicao;
        // One aggregate row is always returned, and its value goes through Util.extrairDouble.
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
        
    /**
     * Refund counterpart of getArrecadada: the same query except that it keeps only grandparent
     * codes starting with 92. getReport uses it when ALINEA starts with '9' in the zero-title
     * case.
     */
    private double getRestituicaoArrecadada(String id_receita, String id_recurso) {
        String condicao = "";
        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND "+ data2_sql;
        } else {
            if (mes1 == 1) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";
            } else if (mes1 == 4) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
            } else if (mes1 == 7) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 9";
            } else if (mes1 == 10) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
            }
        }
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n" +
                "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
                "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                "WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = " + Util.quotarStr(id_recurso) + "\n" +
                "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)  + "\n" +
                "AND L.ID_EXERCICIO = " + Global.exercicio + "\n" +
                "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = " + id_receita.substring(0, 8) + "\n" +
                "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) IN ('92') " + condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
    
    /**
     * Same query as getArrecadada, used when the title part of ID_APLICACAO is non-zero and called
     * with the full ID_APLICACAO.
     */
    private double getArrecadadaAplicacao(String id_receita, String id_aplicacao) {
        String condicao = "";
        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND "+ data2_sql;
        } else {
            if (mes1 == 1) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";
            } else if (mes1 == 4) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
            } else if (mes1 == 7) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 9";
            } else if (mes1 == 10) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
            }
        }
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n" +
                "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
                "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                "WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = " + Util.quotarStr(id_aplicacao) + "\n" +
                "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)  + "\n" +
                "AND L.ID_EXERCICIO = " + Global.exercicio + "\n" +
                "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = " + id_receita.substring(0, 8) + "\n" +
                "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '92') " + condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
    
    /**
     * Refund counterpart of getArrecadadaAplicacao, keeping only grandparent codes starting with
     * 92.
     */
    private double getRestituicaoAplicacao(String id_receita, String id_aplicacao) {
        String condicao = "";
        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND "+ data2_sql;
        } else {
            if (mes1 == 1) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";
            } else if (mes1 == 4) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
            } else if (mes1 == 7) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 9";
            } else if (mes1 == 10) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
            }
        }
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n" +
                "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
                "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                "WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = " + Util.quotarStr(id_aplicacao) + "\n" +
                "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)  + "\n" +
                "AND L.ID_EXERCICIO = " + Global.exercicio + "\n" +
                "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = " + id_receita.substring(0, 8) + "\n" +
                "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) IN ('92') " + condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
    /**
     * One-shot debug switch, set in getReport before some getPrevisao calls and cleared by
     * getPrevisao after it prints its SQL.
     */
    boolean imprime = false;
    /**
     * Sums CONTABIL_PREVISAO_RECEITA values for the organ and year. With inicial true it takes
     * species 'I' over months 1 to 12; with inicial false it takes species 'A' with MES up to
     * mes2, so mes2 = 6 counts updates up to month 6. tipo 1 matches the ficha by ID_RECURSO, any
     * other value by ID_APLICACAO.
     */
    private double getPrevisao(String id_receita, String id_recurso, boolean inicial, int tipo, String alinea) {
        String condicao = "";
        if (!inicial) {
            condicao = "\nAND L.MES <= " + mes2;
        } else {
            condicao = "\nAND L.MES BETWEEN 1 AND 12";
        }
        if (inicial) {
            condicao += "\nand L.ESPECIE = 'I'";
        } else {
            condicao += "\nand L.ESPECIE = 'A'";
        }
        
        String where_tipo = "";
        if (tipo == 1) 
            where_tipo = "fh.ID_RECURSO = " + Util.quotarStr(id_recurso);
        else
            where_tipo = "fh.ID_APLICACAO = " + Util.quotarStr(id_recurso);
        
        // alinea is the first two characters of the grandparent code: "92" restricts the sum to
        // that code, and any other value excludes 92, 95 and 97.
        if (alinea.equals("92"))
            condicao += "\nand substring(A.ID_RECEITA from 1 for 2)  in ('92') ";
        else 
            condicao += "\nand substring(A.ID_RECEITA from 1 for 2) not in ('92', '95', '97') ";
        // Unlike the collection helpers, this query quotes the receita prefix and compares it with
        // S, the parent of the ficha's receita.
        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n" +
                "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
                "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                "where "+ where_tipo +"\n" +
                "and L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "and L.ID_EXERCICIO = " + Global.exercicio + "\n" +
                "and substring(S.ID_RECEITA from 1 for 8) IN ('" + id_receita.substring(0, 8) + "')" + condicao;
        // Prints the query only when imprime was set, then clears the flag so later calls stay
        // quiet.
        if (imprime) {
            System.out.println("--dentro do get previsao\n" + sql + "\n");
            imprime = false;
        }
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Returns what getReport has added so far; the value is not reset between runs.
     */
    public double getC5() {
        return c5;
    }

    public void setC5(double c5) {
        this.c5 = c5;
    }

    public double getD5() {
        return d5;
    }

    public void setD5(double d5) {
        this.d5 = d5;
    }
    
    /**
     * F14 accumulates across getReport calls on one instance; setF14(0) starts a new run from
     * zero.
     */
    public double getF14() {
        return F14;
    }

    public void setF14(double F14) {
        this.F14 = F14;
    }

    public double getF17() {
        return F17;
    }

    public void setF17(double F17) {
        this.F17 = F17;
    }

    /**
     * True by default, so a plain exibirRelatorio call fills and shows or prints the template.
     */
    public boolean isMostrarTela() {
        return mostrarTela;
    }

    /**
     * Must be set before exibirRelatorio, which reads the flag at its start and again before
     * filling.
     */
    public void setMostrarTela(boolean mostrarTela) {
        this.mostrarTela = mostrarTela;
    }

    
}
