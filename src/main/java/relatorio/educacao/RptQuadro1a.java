/*
 * Builds a quarterly education revenue report with JasperReports for the current organ and
 * exercise taken from Global. The constructor turns the two period dates into SQL literals and
 * opens a progress dialog. exibirRelatorio then loads the organ header, calls getQuadro1 to fill
 * 100 numeric parameters (20 rows of 5 columns), fills the compiled template, and either shows the
 * result or prints it, disposing the dialog at the end. Each figure comes from a private helper
 * that runs one SUM query, either of budgeted values on revenue records or of collected values on
 * revenue entries, filtered by code prefixes passed in as ready-quoted SQL lists.
 */
package relatorio.educacao;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RptQuadro1a {
    /**
     * Connection used for every query here, both the header ResultSet and the Vector results of
     * the sum helpers.
     */
    private Acesso acesso;
    /**
     * Shown from construction until exibirRelatorio disposes it, so each instance is meant to be
     * followed by a call to exibirRelatorio.
     */
    private DlgProgresso progress;
    private int trimestre;
    private String exercicio;
    private String orgao;
    /**
     * SQL date literal for the period end; it is spliced into the L.DATA BETWEEN clause of every
     * collection query.
     */
    private String data2_sql;
    /**
     * SQL date literal for the period start, used the same way as data2_sql.
     */
    private String data1_sql;
    /**
     * Dates as received in text form, read only to build the report title.
     */
    private String data2;
    private String data1;
    /**
     * True opens the screen viewer, false prints directly; the constructor always overwrites this
     * default.
     */
    private Boolean ver_tela = true;

    /**
     * The progress dialog opens here, before any query runs, so it is already on screen during the
     * long work of exibirRelatorio.
     */
    public RptQuadro1a(Acesso acesso, Boolean visualizar, int trimestre, String exercicio, String data1, String data2){
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.trimestre = trimestre;
        this.exercicio = exercicio;
        // The text date is parsed using the connection's SGBD and rendered as a literal for
        // Global.gAcesso's SGBD; the result goes into SQL text as is, so it has to be a complete
        // literal.
        this.data1_sql = Util.parseSqlDate(Util.extrairDate(data1, acesso.getSgbd()),Global.gAcesso.getSgbd());
        this.data2_sql = Util.parseSqlDate(Util.extrairDate(data2, acesso.getSgbd()),Global.gAcesso.getSgbd());
        this.data1 = data1;
        this.data2 = data2;
        this.progress = new DlgProgresso(null);
        this.progress.getLabel().setText("Preparando relatório...");
        this.progress.setMinProgress(0);
        this.progress.setVisible(true);
        // Paints the dialog at once, so its label appears before the blocking queries start on
        // this same thread.
        this.progress.update(this.progress.getGraphics());
    }

    /**
     * Runs in a fixed order: header query, parameter fill, data source query, template fill,
     * output, then disposal of the dialog.
     */
    public void exibirRelatorio(){
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor  = null;
        String orgao  = null;
        // Header row for the current organ: name, crest image bytes, city and state, read by
        // column position below.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " +
                    Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql); 
        byte[] brasao_bytes = null;
        try{
            // The result of next() is not checked; if no row matches, the getters throw, the catch
            // prints the cause, and orgao, cidade, estado and the crest stay null while the report
            // goes on.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);

        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. "+e);
        }
        // An empty icon is created in every case and only receives an image when crest bytes were
        // returned.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null){
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        // Footer text: the user name, a dash, and the current date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome+" - ";
        usuario_data += Util.parseSqlToBrDate(new java.util.Date());
        // Raw map shared with getQuadro1; JasperReports matches its keys by name against the
        // parameters declared in the template.
        Map parametros = new HashMap();
        // The title is built from the raw text dates, so it shows them exactly as the caller
        // passed them.
        parametros.put("titulo","PERIODO: "+data1+" A "+data2);
        parametros.put("municipio",cidade);
        if (brasao_bytes != null){
            // logo is set only when crest bytes exist, so otherwise the template receives no value
            // for it.
            parametros.put("logo",brasao.getImage());
        }
        parametros.put("orgao",orgao);
        // empresa comes from Global.getRodape() and is used as footer text.
        parametros.put("empresa",Global.getRodape());
        parametros.put("usuario_data",usuario_data);
        parametros.put("estado",estado);

        parametros.put("setor",setor);
        // The exercise shown is the global one, which is also the one every sum query filters on.
        parametros.put("exercicio",String.valueOf(Global.exercicio));

        if (brasao_bytes != null){
            parametros.put("img",gif_data);
        }
        // Has to run before fillReport, because the template reads every quarter figure from this
        // map.
        getQuadro1(parametros);
        // The data source only returns the current exercise's row; the numbers themselves all
        // travel in the parameters, not in this result set.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = "+Global.exercicio;
        qry = acesso.getQuery(sql);
        JasperPrint impressao = null;
        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // The compiled template is read from the classpath at /rpt/quadro1a.jasper; if it
            // cannot be read, or the fill fails, control goes to the catch below.
            impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/quadro1a.jasper"), parametros, jrRS);
            if (this.ver_tela){
                // Passing false keeps the application running when the viewer window is closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else{
                // The dialog is hidden before printing; printReport with false sends the job
                // straight to the default printer without a print dialog.
                this.progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // Fill, view and print failures all produce the same generic message; the actual cause
            // is only written to the console.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. "+e);
        }
        // Reached after both the success path and the failure path of the try.
        progress.dispose();
    }


    // Cada linha do quadro recebe o valor orçado (coluna 1) e o valor arrecadado acumulado até cada trimestre (colunas 2 a 5)
    public void getQuadro1(Map param){
        // Row counter for the progress bar; each of the 20 rows below advances it once, posting 0
        // to 19 against the maximum of 20.
        int i = 0;
        this.progress.setMaxProgress(20);
        // Keys are a row letter plus a column digit. Rows a to d use 6-character codes; the budget
        // matches the record's own code D, while the collections match S, the parent reached
        // through ID_PARENTE.
        param.put("a1",this.getOrcada("'111202'"));
        param.put("a2",this.getArrecadada("'111202'",1));
        param.put("a3",this.getArrecadada("'111202'",2));
        param.put("a4",this.getArrecadada("'111202'",3));
        param.put("a5",this.getArrecadada("'111202'",4));
        this.progress.setProgress(i++);
        param.put("b1",this.getOrcada("'111208'"));
        param.put("b2",this.getArrecadada("'111208'",1));
        param.put("b3",this.getArrecadada("'111208'",2));
        param.put("b4",this.getArrecadada("'111208'",3));
        param.put("b5",this.getArrecadada("'111208'",4));
        this.progress.setProgress(i++);
        param.put("c1",this.getOrcada("'111305'"));
        param.put("c2",this.getArrecadada("'111305'",1));
        param.put("c3",this.getArrecadada("'111305'",2));
        param.put("c4",this.getArrecadada("'111305'",3));
        param.put("c5",this.getArrecadada("'111305'",4));
        this.progress.setProgress(i++);
        param.put("d1",this.getOrcada("'111204'"));
        param.put("d2",this.getArrecadada("'111204'",1));
        param.put("d3",this.getArrecadada("'111204'",2));
        param.put("d4",this.getArrecadada("'111204'",3));
        param.put("d5",this.getArrecadada("'111204'",4));
        this.progress.setProgress(i++);
        // A code list is passed as one pre-quoted string and spliced into IN (...), so these three
        // codes are summed together into row e.
        param.put("e1",this.getOrcada("'193111', '193112', '193113'"));
        param.put("e2",this.getArrecadada("'193111', '193112', '193113'",1));
        param.put("e3",this.getArrecadada("'193111', '193112', '193113'",2));
        param.put("e4",this.getArrecadada("'193111', '193112', '193113'",3));
        param.put("e5",this.getArrecadada("'193111', '193112', '193113'",4));
        this.progress.setProgress(i++);
        //MULTA
        param.put("f1",this.getOrcadaMulta("'191138', '191139', '191140', '191311', '191313', '191312'"));
        param.put("f2",this.getArrecadaMulta("'191138', '191139', '191140', '191311', '191313', '191312'",1));
        param.put("f3",this.getArrecadaMulta("'191138', '191139', '191140', '191311', '191313', '191312'",2));
        param.put("f4",this.getArrecadaMulta("'191138', '191139', '191140', '191311', '191313', '191312'",3));
        param.put("f5",this.getArrecadaMulta("'191138', '191139', '191140', '191311', '191313', '191312'",4));
        this.progress.setProgress(i++);
        
        //Transferencias
        param.put("h1",this.getOrcada1("'17210102'"));
        param.put("h2",this.getArrecada("'17210102'",1));
        param.put("h3",this.getArrecada("'17210102'",2));
        param.put("h4",this.getArrecada("'17210102'",3));
        param.put("h5",this.getArrecada("'17210102'",4));
        this.progress.setProgress(i++);
        param.put("i1",this.getOrcada1("'17210105'"));
        param.put("i2",this.getArrecada("'17210105'",1));
        param.put("i3",this.getArrecada("'17210105'",2));
        param.put("i4",this.getArrecada("'17210105'",3));
        param.put("i5",this.getArrecada("'17210105'",4));
        this.progress.setProgress(i++);
        param.put("j1",this.getOrcada1("'17213600'"));
        param.put("j2",this.getArrecada("'17213600'",1));
        param.put("j3",this.getArrecada("'17213600'",2));
        param.put("j4",this.getArrecada("'17213600'",3));
        param.put("j5",this.getArrecada("'17213600'",4));
        this.progress.setProgress(i++);
        param.put("k1",this.getOrcada1("'17220101'"));
        param.put("k2",this.getArrecada("'17220101'",1));
        param.put("k3",this.getArrecada("'17220101'",2));
        param.put("k4",this.getArrecada("'17220101'",3));
        param.put("k5",this.getArrecada("'17220101'",4));
        this.progress.setProgress(i++);
        param.put("l1",this.getOrcada1("'17220102'"));
        param.put("l2",this.getArrecada("'17220102'",1));
        param.put("l3",this.getArrecada("'17220102'",2));
        param.put("l4",this.getArrecada("'17220102'",3));
        param.put("l5",this.getArrecada("'17220102'",4));
        this.progress.setProgress(i++);
        param.put("m1",this.getOrcada1("'17220104'"));
        param.put("m2",this.getArrecada("'17220104'",1));
        param.put("m3",this.getArrecada("'17220104'",2));
        param.put("m4",this.getArrecada("'17220104'",3));
        param.put("m5",this.getArrecada("'17220104'",4));
        this.progress.setProgress(i++);
        //Deducoes: antes de 2008 pelas receitas 97, depois pelos redutores das transferencias
        if (Global.exercicio < 2008){
            param.put("n1",this.getOrcada1("'97210102'"));
            param.put("n2",this.getArrecada("'97210102'",1));
            param.put("n3",this.getArrecada("'97210102'",2));
            param.put("n4",this.getArrecada("'97210102'",3));
            param.put("n5",this.getArrecada("'97210102'",4));
            this.progress.setProgress(i++);
            param.put("o1",this.getOrcada1("'97210105'"));
            param.put("o2",this.getArrecada("'97210105'",1));
            param.put("o3",this.getArrecada("'97210105'",2));
            param.put("o4",this.getArrecada("'97210105'",3));
            param.put("o5",this.getArrecada("'97210105'",4));
            this.progress.setProgress(i++);
            param.put("p1",this.getOrcada1("'97213600'"));
            param.put("p2",this.getArrecada("'97213600'",1));
            param.put("p3",this.getArrecada("'97213600'",2));
            param.put("p4",this.getArrecada("'97213600'",3));
            param.put("p5",this.getArrecada("'97213600'",4));
            this.progress.setProgress(i++);
            param.put("q1",this.getOrcada1("'97220101'"));
            param.put("q2",this.getArrecada("'97220101'",1));
            param.put("q3",this.getArrecada("'97220101'",2));
            param.put("q4",this.getArrecada("'97220101'",3));
            param.put("q5",this.getArrecada("'97220101'",4));
            this.progress.setProgress(i++);
            param.put("r1",this.getOrcada1("'97220102'"));
            param.put("r2",this.getArrecada("'97220102'",1));
            param.put("r3",this.getArrecada("'97220102'",2));
            param.put("r4",this.getArrecada("'97220102'",3));
            param.put("r5",this.getArrecada("'97220102'",4));
            this.progress.setProgress(i++);
            param.put("s1",this.getOrcada1("'97220104'"));
            param.put("s2",this.getArrecada("'97220104'",1));
            param.put("s3",this.getArrecada("'97220104'",2));
            param.put("s4",this.getArrecada("'97220104'",3));
            param.put("s5",this.getArrecada("'97220104'",4));
            this.progress.setProgress(i++);
        } else {
            // From 2008 on, each transfer's deduction is read under grandparent codes starting
            // with 95 or 97, with the parent's 8-character prefix equal to the transfer code used
            // in rows h to m.
            param.put("n1",this.getOrcadaRedutor("'17210102'"));
            param.put("n2",this.getRedutor("'17210102'",1));
            param.put("n3",this.getRedutor("'17210102'",2));
            param.put("n4",this.getRedutor("'17210102'",3));
            param.put("n5",this.getRedutor("'17210102'",4));
            this.progress.setProgress(i++);
            param.put("o1",this.getOrcadaRedutor("'17210105'"));
            param.put("o2",this.getRedutor("'17210105'",1));
            param.put("o3",this.getRedutor("'17210105'",2));
            param.put("o4",this.getRedutor("'17210105'",3));
            param.put("o5",this.getRedutor("'17210105'",4));
            this.progress.setProgress(i++);
            param.put("p1",this.getOrcadaRedutor("'17213600'"));
            param.put("p2",this.getRedutor("'17213600'",1));
            param.put("p3",this.getRedutor("'17213600'",2));
            param.put("p4",this.getRedutor("'17213600'",3));
            param.put("p5",this.getRedutor("'17213600'",4));
            this.progress.setProgress(i++);
            param.put("q1",this.getOrcadaRedutor("'17220101'"));
            param.put("q2",this.getRedutor("'17220101'",1));
            param.put("q3",this.getRedutor("'17220101'",2));
            param.put("q4",this.getRedutor("'17220101'",3));
            param.put("q5",this.getRedutor("'17220101'",4));
            this.progress.setProgress(i++);
            param.put("r1",this.getOrcadaRedutor("'17220102'"));
            param.put("r2",this.getRedutor("'17220102'",1));
            param.put("r3",this.getRedutor("'17220102'",2));
            param.put("r4",this.getRedutor("'17220102'",3));
            param.put("r5",this.getRedutor("'17220102'",4));
            this.progress.setProgress(i++);
            param.put("s1",this.getOrcadaRedutor("'17220104'"));
            param.put("s2",this.getRedutor("'17220104'",1));
            param.put("s3",this.getRedutor("'17220104'",2));
            param.put("s4",this.getRedutor("'17220104'",3));
            param.put("s5",this.getRedutor("'17220104'",4));
            this.progress.setProgress(i++);
        }
        //Por recurso de aplicacao
        param.put("t1",this.getOrcada2("'02261', '02262', '05261', '05262'"));
        param.put("t2",this.getRecurso("'02261', '02262', '05261', '05262'",1));
        param.put("t3",this.getRecurso("'02261', '02262', '05261', '05262'",2));
        param.put("t4",this.getRecurso("'02261', '02262', '05261', '05262'",3));
        param.put("t5",this.getRecurso("'02261', '02262', '05261', '05262'",4));
        this.progress.setProgress(i++);
        param.put("u1",this.getOrcada2("'02263', '05263'"));
        param.put("u2",this.getRecurso("'02263', '05263'",1));
        param.put("u3",this.getRecurso("'02263', '05263'",2));
        param.put("u4",this.getRecurso("'02263', '05263'",3));
        param.put("u5",this.getRecurso("'02263', '05263'",4));
        this.progress.setProgress(i++);

    }

    /**
     * Collected amount for rows a to e: entries of type REO or ROA whose parent revenue S starts
     * with a listed 6-character code and whose grandparent A does not start with 95 or 97.
     */
    private double getArrecadada(String id_receita,int trim){
        String condicao = "";
        // The month filter is combined with the period BETWEEN, so each column is their
        // intersection. With a period ending in June, quarters 3 and 4 give the same sum as
        // quarter 2. Quarter 1 keeps months 1 to 3, later quarters count from January, and a trim
        // outside 1 to 4 leaves condicao empty and sums the whole period.
        if (trim == 1){
            condicao = " AND EXTRACT(MONTH FROM DATA) BETWEEN 1 AND 3";
        } else if (trim == 2){
            condicao = " AND EXTRACT(MONTH FROM DATA) <= 6";
        } else if (trim == 3){
            condicao = " AND EXTRACT(MONTH FROM DATA) <= 9";
        } else if (trim == 4){
            condicao = " AND EXTRACT(MONTH FROM DATA) <= 12";
        }
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"+
                    "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"+
                    "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
                    "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"+
                    "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"+
                    "WHERE TIPO IN ('REO', 'ROA') \n"+
                    "AND L.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
                    "AND L.ID_EXERCICIO = "+Global.exercicio+"\n"+
                    "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) IN ("+id_receita+")\n"+
                    "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n"+
                    "AND L.DATA BETWEEN "+data1_sql+" AND "+data2_sql+condicao;
        // SUM returns exactly one row even when nothing matches, with NULL as its value, so get(0)
        // always finds a row; the value is converted by Util.extrairDouble.
        Vector qry = this.acesso.getVector(sql);
        Object lin[] = (Object[])qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Budget for the fine row: VL_ORCADA summed over records whose own code D starts with a listed
     * 6-character code, excluding ENSINO 100 and 0 and grandparents starting with 95 or 97.
     */
    private double getOrcadaMulta(String id_receita){
        String sql = "SELECT SUM(FH.VL_ORCADA) FROM CONTABIL_FICHA_RECEITA FH \n"+
                     "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
                     "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"+
                     "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"+
                     "WHERE \n"+
                     "FH.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
                     "AND FH.ID_EXERCICIO = "+Global.exercicio+"\n"+
                     "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 6) IN ("+id_receita+")\n"+
                     "AND FH.ENSINO NOT IN(100,0)\n"+
                     "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')";
        Vector qry = this.acesso.getVector(sql);
        Object lin[] = (Object[])qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Same collection query as getArrecadada plus the ENSINO filter; like the other 6-character
     * rows, it matches S here while the budget side matches D.
     */
    private double getArrecadaMulta(String id_receita,int trim){
        String condicao = "";
        if (trim == 1){
            condicao = " AND EXTRACT(MONTH FROM DATA) BETWEEN 1 AND 3";
        } else if (trim == 2){
            condicao = " AND EXTRACT(MONTH FROM DATA) <= 6";
        } else if (trim == 3){
            condicao = " AND EXTRACT(MONTH FROM DATA) <= 9";
        } else if (trim == 4){
            condicao = " AND EXTRACT(MONTH FROM DATA) <= 12";
        }
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"+
                    "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"+
                    "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
                    "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"+
                    "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"+
                    "WHERE TIPO IN ('REO', 'ROA') \n"+
                    "AND L.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
                    "AND L.ID_EXERCICIO = "+Global.exercicio+"\n"+
                    "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) IN ("+id_receita+")\n"+
                    "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n"+
                    "AND FH.ENSINO NOT IN(100,0)\n"+
                    "AND L.DATA BETWEEN "+data1_sql+" AND "+data2_sql+condicao;
        Vector qry = this.acesso.getVector(sql);
        Object lin[] = (Object[])qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Collected deductions: unlike getArrecada, it requires A to start with 95 or 97 instead of
     * excluding those prefixes, and it matches the first 8 characters of S.
     */
    private double getRedutor(String id_receita,int trim){
        String condicao = "";
        if (trim == 1){
            condicao = " AND EXTRACT(MONTH FROM DATA) BETWEEN 1 AND 3";
        } else if (trim == 2){
            condicao = " AND EXTRACT(MONTH FROM DATA) <= 6";
        } else if (trim == 3){
            condicao = " AND EXTRACT(MONTH FROM DATA) <= 9";
        } else if (trim == 4){
            condicao = " AND EXTRACT(MONTH FROM DATA) <= 12";
        }
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"+
                    "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"+
                    "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
                    "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"+
                    "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"+
                    "WHERE L.TIPO IN ('REO', 'ROA') \n"+
                    "AND L.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
                    "AND L.ID_EXERCICIO = "+Global.exercicio+"\n"+
                    "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) IN ("+id_receita+")\n"+
                    "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) IN ('95', '97')\n"+
                    "AND L.DATA BETWEEN "+data1_sql+" AND "+data2_sql+condicao;
        Vector qry = this.acesso.getVector(sql);
        Object lin[] = (Object[])qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Budget counterpart of getRedutor, with the same 95/97 inclusion and the same 8-character
     * match on S; it has no date filter, so it covers the whole exercise.
     */
    private double getOrcadaRedutor(String id_receita){
        String sql = "SELECT SUM(FH.VL_ORCADA) FROM CONTABIL_FICHA_RECEITA FH \n"+
                    "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
                    "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"+
                    "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"+
                    "WHERE \n"+
                    "FH.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
                    "AND FH.ID_EXERCICIO = "+Global.exercicio+"\n"+
                    "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) IN ('95', '97')\n"+
                    "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) IN ("+id_receita+")";
                    
        Vector qry = this.acesso.getVector(sql);
        Object lin[] = (Object[])qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Budget for rows a to e, matched on the first 6 characters of D; there is no date or ENSINO
     * filter.
     */
    private double getOrcada(String id_receita){
        String sql = "SELECT SUM(FH.VL_ORCADA) FROM CONTABIL_FICHA_RECEITA FH \n"+
                     "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
                     "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"+
                     "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"+
                     "WHERE \n"+
                     "FH.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
                     "AND FH.ID_EXERCICIO = "+Global.exercicio+"\n"+
                     "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 6) IN ("+id_receita+")\n"+
                     "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')";
        Vector qry = this.acesso.getVector(sql);
        Object lin[] = (Object[])qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Identical to getArrecadada except that the list is matched against the first 8 characters of
     * S; used by the transfer rows and by the pre-2008 deduction rows.
     */
    private double getArrecada(String id_receita,int trim){
        String condicao = "";
        if (trim == 1){
            condicao = " AND EXTRACT(MONTH FROM DATA) BETWEEN 1 AND 3";
        } else if (trim == 2){
            condicao = " AND EXTRACT(MONTH FROM DATA) <= 6";
        } else if (trim == 3){
            condicao = " AND EXTRACT(MONTH FROM DATA) <= 9";
        } else if (trim == 4){
            condicao = " AND EXTRACT(MONTH FROM DATA) <= 12";
        }
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"+
                    "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"+
                    "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
                    "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"+
                    "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"+
                    "WHERE TIPO IN ('REO', 'ROA') \n"+
                    "AND L.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
                    "AND L.ID_EXERCICIO = "+Global.exercicio+"\n"+
                    "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) IN ("+id_receita+")\n"+
                    "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n"+
                    "AND L.DATA BETWEEN "+data1_sql+" AND "+data2_sql+condicao;
        Vector qry = this.acesso.getVector(sql);
        Object lin[] = (Object[])qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Budget for the 8-character codes, matched on S the same way as getArrecada, over the whole
     * exercise.
     */
    private double getOrcada1(String id_receita){
        String sql = "SELECT SUM(FH.VL_ORCADA) FROM CONTABIL_FICHA_RECEITA FH \n"+
                     "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
                     "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"+
                     "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"+
                     "WHERE \n"+
                     "FH.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
                     "AND FH.ID_EXERCICIO = "+Global.exercicio+"\n"+
                     "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) IN ("+id_receita+")\n"+
                     "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')";
        Vector qry = this.acesso.getVector(sql);
        Object lin[] = (Object[])qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Collections by application resource, matched on the 5-character prefix of FH.ID_APLICACAO;
     * here the month is taken from L.DATA, since only L and FH are joined.
     */
    private double getRecurso(String id_recurso,int trim){
        String condicao = "";
        if (trim == 1){
            condicao = " AND EXTRACT(MONTH FROM L.DATA) BETWEEN 1 AND 3";
        } else if (trim == 2){
            condicao = " AND EXTRACT(MONTH FROM L.DATA) <= 6";
        } else if (trim == 3){
            condicao = " AND EXTRACT(MONTH FROM L.DATA) <= 9";
        } else if (trim == 4){
            condicao = " AND EXTRACT(MONTH FROM L.DATA) <= 12";
        }
        // There is no join to CONTABIL_RECEITA, so entries under any revenue code count toward the
        // resource total, including codes under 95 or 97.
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"+
                    "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"+
                    "WHERE L.TIPO IN ('REO', 'ROA') \n"+
                    "AND L.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
                    "AND L.ID_EXERCICIO = "+Global.exercicio+"\n"+
                    "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) IN ("+id_recurso+")\n"+
                    "AND L.DATA BETWEEN "+data1_sql+" AND "+data2_sql+condicao;
        Vector qry = this.acesso.getVector(sql);
        Object lin[] = (Object[])qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Budget by application resource: only CONTABIL_FICHA_RECEITA is read, with the same
     * 5-character prefix match as getRecurso and no date filter.
     */
    private double getOrcada2(String id_recurso){
        String sql = "SELECT SUM(FH.VL_ORCADA) FROM CONTABIL_FICHA_RECEITA FH \n"+
                     "WHERE \n"+
                     "FH.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
                     "AND FH.ID_EXERCICIO = "+Global.exercicio+"\n"+
                     "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) IN ("+id_recurso+")";
        Vector qry = this.acesso.getVector(sql);
        Object lin[] = (Object[])qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

}
