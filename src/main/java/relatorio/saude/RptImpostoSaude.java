/*
 * Builds a yearly health-spending revenue report for the current body and exercise
 * (Global.Orgao.id, Global.exercicio), either shown in a JasperReports viewer or sent straight to
 * the printer. The constructor stores the period (monthly dates or a quarter's starting month) and
 * opens a progress dialog; exibirRelatorio then reads the body's name and crest, fills the report
 * parameters and calls getReport. getReport runs one five-part UNION query to find the revenue
 * codes, then for each code calls getPrevisao, getExcesso and getArrecadadaRubrica to get
 * forecast, extra forecast and collected amounts. It also adds to totalPrevisto and
 * totalArrecadado, which callers read afterwards.
 */
package relatorio.saude;

import componente.Acesso;
import componente.EddyConnection;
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

/**
 * One instance serves one report run: the constructor's progress dialog is closed at the end of
 * exibirRelatorio, and the period fields set in the constructor drive every date filter below.
 */
public class RptImpostoSaude {
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * In quarterly mode mes1 must be 1, 4, 7 or 10 to select a quarter label and a month filter;
     * any other value leaves both unset.
     */
    private int mes1, mes2;
    /** true se quer visualizar o relatório na tela */
    private Boolean ver_tela = true;
    /** datas inicial e final no formato SQL - usadas nas consultas */
    private String data2_sql, data1_sql;    
    /** datas inicial e final no formato BR - usadas na parte visual do relatorio*/
    private String data2, data1;
    /** true para período mensal, false para trimestral */
    private boolean mensal;
    /**
     * Running sums of valor2 and valor3 over every row getReport emits; getReport never resets
     * them, so they keep growing with each call on the same instance.
     */
    private double totalArrecadado = 0.00;
    private double totalPrevisto = 0.00;
    private boolean mostrarTela = true;

    /**
     * visualizar is unboxed in exibirRelatorio, so it must not be null; data1 and data2 are dates
     * in the display format that Util.extrairDate parses for the active database.
     */
    public RptImpostoSaude(Dialog dlg, Acesso a, Boolean visualizar, int mes1, int mes2, String data1, String data2, boolean mensal) {
        this.acesso = a;
        this.ver_tela = visualizar;
        this.mensal = mensal;
        this.mes1 = mes1;
        this.mes2 = mes2;
        // The SQL-format dates are only built in monthly mode, and only monthly mode reads them;
        // in quarterly mode they stay null.
        if (mensal) {
            data1_sql = Util.parseSqlDate(Util.extrairDate(data1, a.getSgbd()), a.getSgbd());
            data2_sql = Util.parseSqlDate(Util.extrairDate(data2, a.getSgbd()), a.getSgbd());
        }
        this.data1 = data1;
        this.data2 = data2;
        // The dialog is made visible right away and repainted by hand so it shows while the slow
        // queries run on this same thread.
        progress = new DlgProgresso(null); // progress bar
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Fills and shows or prints the report; the progress dialog opened by the constructor is
     * disposed at the end, after a failed fill as well as a good one.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String nome_orgao = null;
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Only the first row is read; if there is none, or a column read fails, the message is
            // printed and the values not yet read stay null.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        }
        catch(Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // An empty icon is created either way, but its image is set, and later passed as "logo",
        // only when crest bytes were found.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null)
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        
        // Footer text such as "<user name> - <today's date>", with the date turned into the
        // display format.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new java.util.Date());

        Map parametros = new HashMap();
        // Monthly mode prints the free date range, e.g. "PERIODO: 01/03 A 31/03" with the dates
        // exactly as the caller passed them.
        if (mensal) {
            parametros.put("exercicio", "PERIODO: " + data1 + " A " + data2);
            parametros.put("periodo", "PERIODO");
        }
        else {
            // Quarterly mode maps the starting month to the quarter, e.g. mes1 = 7 gives "3º
            // TRIMESTRE - " followed by the exercise year.
            parametros.put("periodo", "TRIMESTRE");
            if (mes1 == 1) parametros.put("exercicio", "1º TRIMESTRE - " + Global.exercicio);
            else if (mes1 == 4) parametros.put("exercicio", "2º TRIMESTRE - " + Global.exercicio);
            else if (mes1 == 7) parametros.put("exercicio", "3º TRIMESTRE - " + Global.exercicio);
            else if (mes1 == 10) parametros.put("exercicio", "4º TRIMESTRE - " + Global.exercicio);
        }
        // The body's name fills both the "municipio" and "orgao" parameters.
        parametros.put("municipio", nome_orgao);
        parametros.put("estado", estado);
        if (brasao_bytes != null)
            parametros.put("logo", brasao.getImage());
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        if (brasao_bytes != null)
            parametros.put("img", gif_data);
        
        // getReport runs every query and also moves the progress bar, so the data source exists
        // before the compiled report is loaded.
        List mainLst = getReport(parametros);
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(mainLst);

        JasperPrint impressao = null;
        try {
            // The compiled layout is read from the classpath; the parameter map keys above must
            // match the parameter names in that layout.
            InputStream input = getClass().getResourceAsStream("/rpt/imposto_saude.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            // The viewer is opened with exit-on-close off, so closing it does not end the
            // application; in print mode the progress dialog is hidden first and the report goes
            // to the default printer without a print dialog.
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }
            else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        }
        catch(Exception e) {
            JOptionPane.showMessageDialog(null,
                    "Falha ao gerar relatório!",
                    "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
    }

    /**
     * Returns one map per revenue code with the keys titulo, aplicacao, recurso, receita, valor1,
     * valor2, valor3 and total1 to total3. The param argument is not read here.
     */
    public List getReport(Map param){
        int i=0;
        Map tab = null;
        List<Map> lst = new ArrayList<Map>(50);
        
        progress.setMaxProgress(100);
        // Left out of every part: reducer records (REDUTOR = 'S'; a null REDUTOR counts as not a
        // reducer) and any detail code starting with 1758.
        String andNaoDedutor = " AND ((FH.REDUTOR <> 'S' OR FH.REDUTOR IS NULL) AND SUBSTRING (D.ID_RECEITA,1,4) <> '1758') ";
        // Each part walks up the revenue tree from the record's own code d: s is its parent, a the
        // grandparent, and r and f two and three levels above a. f supplies ID_FONTE, a supplies
        // ID_RECEITA and the name shown, and s supplies ID_RECEITA2, the code used for lookups.
        String sql = "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, A.ID_RECEITA as ID_RECEITA, A.NOME as RECEITA, '1' as TIPO_FUNDEB, S.ID_RECEITA AS ID_RECEITA2, S.NOME as RECEITA2\n" +
                     "from CONTABIL_FICHA_RECEITA fh\n" +
                     "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
                     "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n" +
                     "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n" +
                     "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n" +
                     "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n" +
                     "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +  andNaoDedutor;

        // Part 1 (TIPO_FUNDEB '1', own taxes) picks codes by exercise: exact 8-digit lists for
        // 2018, for 2019 to 2021 and for 2022 on, and prefix rules for 2017 and earlier.
        if (Global.exercicio == 2018) {
            sql += "\n and substring(D.ID_RECEITA,1,8) in ('11120111', '11120112', '11120118', '11130311', '11130312', '11130318', '11130341', '11130342',  '11130348', \n'11180111', '11180112', '11180118', '11180141', '11180142', '11180148', '11180231', '11180232', '11180238')\n";
        }
        else if (Global.exercicio == 2019 || Global.exercicio == 2020 || Global.exercicio == 2021) {
            sql += "\n and substring(D.ID_RECEITA,1,8) in ('11130311', '11130341', '11180111', '11180141', '11180231')\n";
        }
        else if (Global.exercicio >= 2022) {
            sql += "\n and substring(D.ID_RECEITA,1,8) in ('11130311', '11130341', '11125001', '11125301', '11145111')\n";
        }
        else {
            sql += "\n and (substring(d.ID_RECEITA,1,4) in ('1112', '1113')";
            sql += "\n or substring(d.ID_RECEITA,1,6) in ('193111', '193112', '193113', '191140', '191138'))";
        }
                       
        // This a-prefix filter ends part 1; parts 2 to 4 repeat it, and in part 5 it appears only
        // in the 2017-and-earlier branch.
        sql += "\nand substring(a.ID_RECEITA,1,2) NOT IN ('95', '97', '92') \n" +
                "union\n" +
                "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, a.ID_RECEITA as ID_RECEITA, a.NOME as RECEITA, '2' as TIPO_FUNDEB, S.ID_RECEITA AS ID_RECEITA2, S.NOME AS RECEITA2\n" +
                "from CONTABIL_FICHA_RECEITA fh\n" +
                "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
                "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n" +
                "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id); 
                // Part 2 (TIPO_FUNDEB '2', tax debt) follows the same year split as part 1; before
                // 2018 it takes 1911 and 1913 codes except sub-items 35, 36, 98 and 99, plus codes
                // starting 199099.
                if (Global.exercicio == 2018) {
                    sql += andNaoDedutor +"\n and substring(D.ID_RECEITA,1,8) in ('11120113', '11120119', '11130313', '11130319', '11180113', '11180119', '11180143', '11180149', '11180233', '11180239')";
                }
                else if (Global.exercicio == 2019 || Global.exercicio == 2020 || Global.exercicio == 2021) {
                    sql += andNaoDedutor +"\n and substring(D.ID_RECEITA,1,8) in ('11130313', '11130319', '11180113', '11180119', '11180143', '11180149', '11180233', '11180239')";
                }
                else if (Global.exercicio >= 2022) {
                    sql += andNaoDedutor +"\n and substring(D.ID_RECEITA,1,8) in ('11130313', '11130343', '11125003', '11125303', '11145113')";
                }
                else {
                    sql += andNaoDedutor +"\n and ((substring(d.ID_RECEITA,1,4) in ('1913', '1911')\n and substring(d.ID_RECEITA,5,2) not in ('35', '36', '98', '99')) or (substring(d.ID_RECEITA,1,6) = '199099')) ";
                }
        sql += "\nand substring(a.ID_RECEITA,1,2) NOT IN ('95', '97', '92') " +
                
                "\nunion\n"+
                "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, a.ID_RECEITA as ID_RECEITA, a.NOME as RECEITA, '3' as TIPO_FUNDEB, S.ID_RECEITA AS ID_RECEITA2, S.NOME AS RECEITA2\n" +
                "from CONTABIL_FICHA_RECEITA fh\n" +
                "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
                "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n" +
                "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id); 
                // Part 3 (TIPO_FUNDEB '3', interest and fines) has three cases: 2022 on, 2019 to
                // 2021, and a shared list for 2018 and earlier.
                if (Global.exercicio >= 2022) {
                    sql += andNaoDedutor + "\nand substring(d.ID_RECEITA,1,8) in ('11130312','11130314','11130315','11130316','11130317','11130318','11130342','11130344','11130345','11130346','11130347','11130348','11125002','11125004','11125005','11125006','11125007','11125008','11125302','11125304','11125305','11125306','11125307','11125308','11145112','11145114','11145115','11145116','11145117','11145118')";
                }
                else 
                if (Global.exercicio == 2019 || Global.exercicio == 2020 || Global.exercicio == 2021){
                    sql += andNaoDedutor +"\nand substring(d.ID_RECEITA,1,8) in ('11130314', '11130315', '11180112', '11130316', '11130317', '11130318', '11180114', '11180115', '11180116', '11180117', '11180118', '11180144', '11180145', '11180146', '11180147', '11180234', '11180232')";
                }
                else{
                      
                    sql += andNaoDedutor +"\nand substring(d.ID_RECEITA,1,8) in ('11120114', '11130314', '11180114', '11180144', '11180234')";
                }        
        sql += "\nand substring(a.ID_RECEITA,1,2) NOT IN ('95', '97', '92') " +

                "\nunion\n" +
                "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, a.ID_RECEITA as ID_RECEITA, a.NOME as RECEITA, '4' as TIPO_FUNDEB, S.ID_RECEITA AS ID_RECEITA2, S.NOME AS RECEITA2\n" +
                "from CONTABIL_FICHA_RECEITA fh\n" +
                "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
                "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n" +
                "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id); 
                // Part 4 (TIPO_FUNDEB '4', federal transfers) limits codes by a 6-digit prefix and
                // then, for 2018 to 2021, drops three 8-digit codes; for 2022 on it takes one
                // 6-digit prefix or two exact codes.
                if (Global.exercicio == 2018) {
                    sql += andNaoDedutor + "\n and substring(D.ID_RECEITA,1,6) IN ('171801', '171806')";
                    sql += "\n and substring(D.ID_RECEITA,1,8) NOT IN ('17180131', '17180141', '17180181')";
                }
                else if (Global.exercicio == 2019 || Global.exercicio == 2020 || Global.exercicio == 2021) {
                    sql += andNaoDedutor + "\n and substring(D.ID_RECEITA,1,6) IN ('171801', '171806')";
                    sql += "\n and substring(D.ID_RECEITA,1,8) NOT IN ('17180181', '17180131', '17180141')";
                }
                else if (Global.exercicio >= 2022) {
                    sql += andNaoDedutor + "\n and (substring(D.ID_RECEITA,1,6) IN ('171951')";
                    sql += "\n or substring(D.ID_RECEITA,1,8) IN ('17115111', '17115201'))";
                }
                else {
                    sql += andNaoDedutor + "\n and substring(d.ID_RECEITA,1,4) = '1721'";
                    sql += "\n and substring(d.ID_RECEITA,5,2) in ('01', '36')";
                }

        sql += "\nand substring(a.ID_RECEITA,1,2) NOT IN ('95', '97', '92') " +

                "\nunion\n" +
                "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, a.ID_RECEITA as ID_RECEITA, a.NOME as RECEITA, '5' as TIPO_FUNDEB , S.ID_RECEITA AS ID_RECEITA2, S.NOME AS RECEITA2\n" +
                "from CONTABIL_FICHA_RECEITA fh\n" +
                "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
                "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n" +
                "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);  
                // Part 5 (TIPO_FUNDEB '5', state transfers): the 172201 prefix for 2017 and
                // earlier, except sub-items 13 and 99; exact 8-digit lists for 2018 to 2021 and
                // for 2022 on.
                if (Global.exercicio <= 2017) {
                    sql += andNaoDedutor + "\n and substring(d.ID_RECEITA,1,6) = '172201'\n and substring(d.ID_RECEITA,7,2) not in ('13', '99') " +
                           "\nand substring(a.ID_RECEITA,1,2) NOT IN ('95', '97', '92') ";
                }
                else {
                    if (Global.exercicio >= 2022){
                        sql += andNaoDedutor + "\n and substring(D.ID_RECEITA,1,8) IN ('17215001', '17215101', '17215201')";    
                    }
                    else{
                        sql += andNaoDedutor + "\nAND SUBSTRING(D.ID_RECEITA,1,8) IN ('17280111', '17280121', '17280131')";
                    }
                }
        // Sorts by column position: TIPO_FUNDEB, then ID_FONTE, then ID_RECEITA, so the rows reach
        // the report grouped by type.
        sql += "\norder by 5, 1, 3";

        EddyConnection c = null;
        try {
            // The query runs on its own connection, which the finally block closes whether or not
            // the loop succeeds.
            c = acesso.novaTransacao();
            ResultSet rs = c.createEddyStatement().executeQuery(sql, false);
            
            // These sums only ever grow while rows are read, so every emitted map holds the totals
            // so far and the last map holds the grand totals.
            double total1=0, total2=0, total3=0; // totais: previsão inicial, previsão atualizada, arrecadado
            String tipo="", receitaAnterior="";
            while(rs.next()) {
                // Rows are keyed by the first 8 characters of the parent code s, which must be at
                // least 8 long or substring throws.
                String receitaAtual = rs.getString("ID_RECEITA2").substring(0,8);
                
                // The label comes from the literal tag each UNION part adds; tags '1' to '3' are
                // own revenue and '4' and '5' are transfers.
                if (rs.getString("TIPO_FUNDEB").equals("1")) tipo = "IMPOSTOS";
                else if (rs.getString("TIPO_FUNDEB").equals("2")) tipo = "DÍVIDA ATIVA DE IMPOSTOS";
                else if (rs.getString("TIPO_FUNDEB").equals("3")) tipo = "JUROS E MULTAS DE IMPOSTOS E DE DÍVIDA ATIVA DE IMPOSTOS";
                else if (rs.getString("TIPO_FUNDEB").equals("4")) tipo = "FEDERAIS";
                else if (rs.getString("TIPO_FUNDEB").equals("5")) tipo = "ESTADUAIS";
                
                // A row is skipped when its 8-digit key equals the previous row's. For keys A, A,
                // B only the first A and B make maps, so each amount is looked up once per run of
                // equal keys.
                if (receitaAtual.equals(receitaAnterior))
                    receitaAnterior = receitaAtual;
                else{    
                    // A map is created and added for every new key. If the tag were outside '1' to
                    // '5', it would get only the title and the totals.
                    tab = new HashMap();
                    tab.put("titulo", "A) RECEITAS TOTAIS DE IMPOSTOS E TRANSFERÊNCIAS");
                    // Tags 1 to 3 go to the "PRÓPRIOS" group; the text shown is the 8-digit s code
                    // followed by the name of a, two levels up.
                    if (rs.getString("TIPO_FUNDEB").equals("1") ||
                        rs.getString("TIPO_FUNDEB").equals("2") ||
                        rs.getString("TIPO_FUNDEB").equals("3")) {

                        tab.put("aplicacao", "PRÓPRIOS");
                        tab.put("receita", rs.getString("ID_RECEITA2").substring(0,8) + " " + rs.getString("RECEITA"));
                        double valor1 = getPrevisao(rs.getString("ID_RECEITA2").substring(0,8), true);
                        total1 += valor1;

                        tab.put("valor1", valor1);
                        // Updated forecast = forecast + extra forecast (excess) for the code; e.g.
                        // 1,000.00 forecast with 200.00 excess gives valor2 = 1,200.00.
                        double valor2 = getPrevisao(rs.getString("ID_RECEITA2").substring(0,8), false) + getExcesso(rs.getString("ID_RECEITA2").substring(0,8));
                        total2 += valor2;

                        tab.put("valor2", valor2);
                        double valor3 = getArrecadadaRubrica(rs.getString("ID_RECEITA2").substring(0,8));
                        total3 += valor3;

                        tab.put("valor3", valor3);
                        receitaAnterior = receitaAtual;
                        tab.put("recurso", tipo);

                        // Besides the local totals, the instance totals grow here so callers can
                        // read them through the getters after the report is built.
                        totalPrevisto += valor2;
                        totalArrecadado += valor3;
                    }
                    else if (rs.getString("TIPO_FUNDEB").equals("4") ||
                             rs.getString("TIPO_FUNDEB").equals("5")) {

                        // Tags 4 and 5 take the same three lookups as the own-revenue branch but
                        // are grouped as "TRANSFERÊNCIAS".
                        tab.put("titulo", "A) RECEITAS TOTAIS DE IMPOSTOS E TRANSFERÊNCIAS");

                        tab.put("aplicacao", "TRANSFERÊNCIAS");
                        tab.put("recurso", tipo);

                        tab.put("receita", rs.getString("ID_RECEITA2").substring(0,8) + " " + rs.getString("RECEITA"));
                        double valor1 = getPrevisao(rs.getString("ID_RECEITA2").substring(0,8), true);
                        total1 += valor1;

                        tab.put("valor1", valor1);
                        double valor2 = getPrevisao(rs.getString("ID_RECEITA2").substring(0,8), false) + getExcesso(rs.getString("ID_RECEITA2").substring(0,8));
                        total2 += valor2;

                        tab.put("valor2", valor2);
                        double valor3 = getArrecadadaRubrica(rs.getString("ID_RECEITA2").substring(0,8));
                        total3 += valor3;

                        tab.put("valor3", valor3);
                        receitaAnterior = receitaAtual;

                        totalPrevisto += valor2;
                        totalArrecadado += valor3;
                    }
                    // Totals are written after either branch, so every emitted map carries the
                    // running sums up to and including itself.
                    tab.put("total1", total1);
                    tab.put("total2", total2);
                    tab.put("total3", total3);
                    
                    // The bar's maximum was set to 100, and it moves one step per emitted row.
                    progress.setProgress(i++);
                    lst.add(tab);
                }
            }
            // The statement is closed here only on normal exit; the connection itself is closed in
            // finally.
            rs.getStatement().close();
            return lst;
        }
        catch (SQLException ex) {
            // SQL failures are rethrown unchecked, so exibirRelatorio, which calls this outside
            // its try block, does not catch them.
            throw new RuntimeException(ex);
        }
        finally {
            try {
                // c is closed even after a failed query; a failure on close is only printed and
                // does not replace the result or the first exception.
                c.close();
            }
            catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Retorna o valor arrecadado da rubrica de receita informada
     * 
     * @param id_receita id da conta de receita completa
     * @return valor da arrecadacao - double
     */
    private double getArrecadadaRubrica(String id_receita) {
        // Lookup is by the first 8 digits of the code, the same code shown on each report row.
        String condicao = "";
        System.out.println(id_receita.substring(0, 6));

        // Monthly mode filters entries between the two SQL dates. Quarterly mode adds up from
        // January to the end of the chosen quarter: mes1 = 4 gives months up to 6, that is January
        // to June, and mes1 = 1 gives months 1 to 3.
        if (mensal) {
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        }
        else {
            if (mes1 == 1) condicao = " AND EXTRACT(MONTH,l.DATA) BETWEEN 1 AND 3";
            else if (mes1 == 4) condicao = " AND EXTRACT(MONTH,l.DATA) <= 6";
            else if (mes1 == 7) condicao = " AND EXTRACT(MONTH,l.DATA) <= 9";
            else if (mes1 == 10) condicao = " AND EXTRACT(MONTH,l.DATA) <= 12";
        }

        // Extra filters on the parent code s for some code families. getReport passes 8-digit
        // codes, so these checks look at the start of that code.
        if (id_receita.substring(0, 6).equals("172201")) {
            condicao += "\n and substring(s.ID_RECEITA,7,2) not in ('13', '99') ";
        }
        else if (id_receita.substring(0, 4).equals("1721")) {
            if ((id_receita.substring(0, 6).equals("172101")) || (id_receita.substring(0, 6).equals("172136")))
                if (Global.exercicio >= 2017)
                    condicao += "\n and substring(s.ID_RECEITA,5,2) in ('01', '36')\n and substring (s.ID_RECEITA,7,2) not in ('03', '04', '32')";
        }
        else if (id_receita.substring(0, 6).equals("199099")) {
            if (Global.exercicio >= 2015)
                condicao += "\nand substring(s.ID_RECEITA,7,2) in ('51', '52', '53', '57', '58', '59')";
        }
        
        // Adds up entries of type REO or ROA for this body and exercise whose record's own code d
        // begins with the 8-digit code. Unlike getReport, only the 95 and 97 groups of a are left
        // out here.
        String sql = "select sum(l.VALOR) \n" +
                "from CONTABIL_LANCTO_RECEITA l\n" +
                "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
                "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n" +
                "where l.TIPO in ('REO', 'ROA')\n" + 
                "and l.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + 
                "\nand l.ID_EXERCICIO = " + Global.exercicio +  
                "\nand substring(d.ID_RECEITA,1,8) in (" + Util.quotarStr(id_receita.substring(0, 8)) + ")" +
                "\nand substring(a.ID_RECEITA,1,2) NOT IN ('95', '97') " + condicao;

        // A SUM with no GROUP BY returns exactly one row; its single column is turned into a
        // double by Util.extrairDouble.
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[])qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Retorna o valor previsto da rubrica de receita informada,
     * desconsiderando a espécie 'A' e as fichas redutoras
     * 
     * @param id_receita id da conta de receita completa
     * @param inicial não utilizado na consulta
     * @return valor previsto - double
     */
    private double getPrevisao(String id_receita, boolean inicial) {
        // condicao is never filled, so the forecast is not limited by period: it is the whole
        // exercise's amount.
        String condicao = "";
        // The prefix compared is as long as the code passed in; with the 8-digit codes from
        // getReport, T.ID_RECEITA's first 8 characters are matched.
        int tamanho = id_receita.length();

        // The record's own code is T here, with D, S and A above it. The code goes into the IN
        // list without quotes, and forecast lines of kind 'A' and reducer records are left out.
        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L" +
                     "\ninner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO " +
                     "\ninner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = FH.ID_REGRECEITA" +
                     "\ninner join CONTABIL_RECEITA D on d.ID_REGRECEITA = t.ID_PARENTE" +
                     "\ninner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
                     "\ninner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
                     "\nwhere L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\nand L.ID_EXERCICIO = " + Global.exercicio + "\n" +
                     "and substring(T.ID_RECEITA from 1 for " + tamanho + ") IN (" + id_receita + ")\n" + 
                     "and substring(A.ID_RECEITA from 1 for 2) not in ('95', '97') \n" +
                     "and L.ESPECIE <> 'A' " + condicao + 
                     " AND (FH.REDUTOR <> 'S' OR FH.REDUTOR IS NULL)";

        // As in the collected-amount lookup, the single SUM row's value is turned into a double.
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[])qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
    
    /**
     * Returns the extra forecast (excess) entered for a revenue code within the report's period,
     * using the same monthly or cumulative-quarter date rule as the collected-amount lookup.
     * getReport adds it to the forecast to form valor2.
     */
    public double getExcesso(String idReceita) {
        String condicao = "";
        int tamanho = idReceita.length();
        
        // e.g. quarterly with mes1 = 10 keeps every month up to 12, so the whole year's excess is
        // counted.
        if (mensal) {
            condicao = "\nAND E.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        }
        else {
            if (mes1 == 1) condicao = " AND EXTRACT(MONTH,E.DATA) BETWEEN 1 AND 3";
            else if (mes1 == 4) condicao = " AND EXTRACT(MONTH,E.DATA) <= 6";
            else if (mes1 == 7) condicao = " AND EXTRACT(MONTH,E.DATA) <= 9";
            else if (mes1 == 10) condicao = " AND EXTRACT(MONTH,E.DATA) <= 12";
        }

        // Matches the record's own code T by a prefix the length of idReceita, given without
        // quotes, and leaves out reducer records; no a-level group is excluded here.
        String sql = "SELECT SUM(VALOR) " + 
                     "FROM CONTABIL_EXCESSO E\n" + 
                     "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO\n" + 
                     "and FH.ID_EXERCICIO = E.ID_EXERCICIO\n" + 
                     "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                     "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" + 
                     "AND E.ID_EXERCICIO = " + Global.exercicio + "\n" +  
                     "and substring(T.ID_RECEITA from 1 for " + tamanho + ") IN (" + idReceita + ")" +
                     condicao + 
                     " AND (FH.REDUTOR <> 'S' OR FH.REDUTOR IS NULL)";
        
        // The single SUM row is read through getMatrizPura here, while the other two lookups use
        // getVector.
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[])qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    public boolean isMostrarTela() {
        return mostrarTela;
    }

    public void setMostrarTela(boolean mostrarTela) {
        this.mostrarTela = mostrarTela;
    }

    /**
     * Holds the collected amounts added up by getReport calls on this instance, plus any value set
     * through the setter.
     */
    public double getTotalArrecadado() {
        return totalArrecadado;
    }

    public void setTotalArrecadado(double totalArrecadado) {
        this.totalArrecadado = totalArrecadado;
    }

    /**
     * Holds the updated forecasts (forecast plus excess) added up by getReport calls on this
     * instance, plus any value set through the setter.
     */
    public double getTotalPrevisto() {
        return totalPrevisto;
    }

    public void setTotalPrevisto(double totalPrevisto) {
        this.totalPrevisto = totalPrevisto;
    }
}
