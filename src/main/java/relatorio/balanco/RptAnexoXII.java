/*
 * Builds and shows or prints a Jasper budget summary report that compares predicted revenue,
 * collected revenue, fixed spending and committed spending for one exercise. exibirRelatorio
 * gathers header data (name, coat of arms, city, state, signatures) and then fills one shared
 * parameter map. It does so through lanctoReceita, fixacaoDespesa, lanctoCredito and
 * previsaoReceita, which write numeric cells keyed by letter and row. The organ filter for every
 * figure comes from the orgao list, which listaOrgaos rebuilds into each SQL IN clause. A progress
 * dialog created in the constructor is advanced by the revenue loops and disposed once the report
 * is shown or printed.
 */
package relatorio.balanco;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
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

public class RptAnexoXII {
    /**
     * Single database gateway for every query here: getQuery yields JDBC ResultSets, getMatrizPura
     * yields a Vector of Object[] rows, and newQuery yields the cursor read for signatures.
     */
    private Acesso acesso;
    /**
     * Created by every constructor and disposed at the end of exibirRelatorio; only the two
     * constructors taking visualizar make it visible.
     */
    private DlgProgresso progress;
    
    private String cmd = "";
    private String ano;
    /**
     * Comma-separated organ ids, each optionally wrapped in single quotes; it is never used raw in
     * SQL, only after listaOrgaos rebuilds it.
     */
    private String orgao;
    /**
     * True opens the filled report in a viewer window, false sends it straight to the printer; the
     * constructors without visualizar keep the default true.
     */
    private Boolean ver_tela = true;
    /**
     * Starts as the global exercise and is replaced by the constructors taking exercicio or by
     * setId_exercicio; it filters every query and fills the exercicio report parameter.
     */
    private int id_exercicio = contabil.Global.exercicio;
    
    /**
     * Shows the progress dialog at once, so the user sees feedback while exibirRelatorio runs its
     * queries.
     */
    public RptAnexoXII(Acesso a, boolean visualizar, String orgao) {
        acesso = a;
        ver_tela = visualizar;
        this.orgao = orgao;
        
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog synchronously, so its label is drawn now rather than at some later
        // repaint.
        progress.update(progress.getGraphics());
    }    
    
    /**
     * Same as the visualizar constructor, but pins the report to the given exercise instead of the
     * global one.
     */
    public RptAnexoXII(Acesso a, boolean visualizar, String orgao, int exercicio) {
        acesso = a;
        ver_tela = visualizar;
        this.orgao = orgao;
        id_exercicio = exercicio;
        
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }
    
    /**
     * The dialog is created but never shown, and ver_tela stays true, so exibirRelatorio still
     * opens the viewer.
     */
    public RptAnexoXII(Acesso a, String orgao) {
        acesso = a;
        this.orgao = orgao;
        progress = new DlgProgresso(null);
    }
    
    /**
     * Hidden-dialog variant that also pins the exercise.
     */
    public RptAnexoXII(Acesso a, String orgao, int exercicio) {
        acesso = a;
        this.orgao = orgao;
        id_exercicio = exercicio;
        progress = new DlgProgresso(null);
    }
 
    /**
     * Collects header values, runs the four calculation methods into one map, fills
     * anexoXII.jasper, then either shows or prints the result and disposes the progress dialog.
     */
    public void exibirRelatorio() {
        java.io.InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String strorgao = null;
        
        // Header data comes from the globally selected organ, not from the orgao list that filters
        // the figures.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(contabil.Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        
        byte[] brasao_bytes = null;
        
        try {
            // Only the first row is read; if the query fails, the header fields stay null and the
            // report is still built with them.
            qry.next();
            strorgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        
        // The image is built from the raw stored bytes and is passed as logo only when bytes were
        // found.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null)
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));        
        
        // Example: a user named Ana gets "Ana - " followed by today's date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = contabil.Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
                
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE "
                + "ID_ORGAO IN (" + listaOrgaos(orgao) + ")";
        qry = acesso.getQuery(sql);        
        
        // One line per organ in the filter, each holding the id formatted with the ##.##.## mask,
        // then " - " and the name, ending in a newline.
        String nome_orgao = "";
        try {
        while (qry.next()) {
            nome_orgao += Util.mascarar("##.##.##", qry.getString(1));
            nome_orgao += " - " + qry.getString(2) + "\n";
        }
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        
        // Shared by all calculation methods; each writes its own letter-prefixed keys, and later
        // steps read keys that earlier steps wrote.
        Map parametros = new HashMap();  
        parametros.put("municipio", cidade);
        parametros.put("nome_orgao", nome_orgao);
        
        if (brasao_bytes != null)
            parametros.put("logo", brasao.getImage());
        
        parametros.put("orgao", strorgao);
        parametros.put("empresa", contabil.Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        // Passed as text because the template receives it as a string parameter.
        parametros.put("exercicio", String.valueOf(this.getId_exercicio()));
        
        if (brasao_bytes != null)
            parametros.put("img", gif_data);
                
        // Signatures are taken for the selected exercise and the global organ; three name and role
        // pairs become six parameters.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, "
                + "ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS "
                + "WHERE ID_EXERCICIO = " + id_exercicio    
                + " AND ID_ORGAO = " + Util.quotarStr(contabil.Global.Orgao.id);
        
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        
        // The signature columns are read from whatever row this first next() positions on.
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
        
        // Order matters. lanctoReceita clears the c/d/f 12..20 keys and sets the progress maximum,
        // and previsaoReceita relies on that maximum for its own setProgress calls; lanctoCredito
        // reads the h keys that fixacaoDespesa puts.
        lanctoReceita(parametros);                
        
        fixacaoDespesa(parametros);
        
        lanctoCredito(parametros);
        
        previsaoReceita(parametros);     
        
        // Gives the template a data source limited to the selected exercise's row; the figures
        // themselves all travel as parameters.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = "
                + this.getId_exercicio();
        qry = acesso.getQuery(sql);
        
        JasperPrint impressao = null;
        try {
        
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);        
            
            // The compiled template is loaded from the classpath, so the jasper file must be
            // packaged under /rpt.
            impressao = JasperFillManager.fillReport(
                    getClass().getResourceAsStream("/rpt/anexoXII.jasper"), 
                    parametros, jrRS);        
            
            if (ver_tela){
                // The false flag keeps the application running when the viewer window is closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }
            else{
                // The dialog is hidden first because printReport with false prints at once without
                // a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        }
        catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        } 
        
        progress.dispose();
    }
    /**
     * Sums predicted revenue by the two-character group of the revenue's top ancestor, then writes
     * the totals into c keys; it runs last, so c20 starts from the zero set by limparCampos.
     */
    public void previsaoReceita(Map param) {
              
        String where ="WHERE FH.ID_ORGAO IN (" + listaOrgaos(orgao) + ") "
                + "AND FH.ID_EXERCICIO = " + this.getId_exercicio();
        
        // RU is reached by climbing three ID_PARENTE links from the ficha's own revenue item, so
        // every predicted amount is grouped under its top-level category code.
        String sql = "SELECT SUBSTRING(RU.ID_RECEITA FROM 1 FOR 2), "
                + "COALESCE(SUM(FH.VALOR),0)\n" 
                + "FROM CONTABIL_PREVISAO_RECEITA FH\n"
                + "LEFT JOIN CONTABIL_FICHA_RECEITA L ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = L.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA RU ON RU.ID_REGRECEITA = A.ID_PARENTE\n"                
                + where + " GROUP BY SUBSTRING(RU.ID_RECEITA FROM 1 FOR 2)\n"
                + "ORDER BY 1";
        
        System.out.println(sql);
        
        Vector matriz = this.acesso.getMatrizPura(sql);
        double totalC11 = 0;
        double totalC22 = 0;
        double totalC25 = 0;
        double totalC7 = 0;
        
        // Only the first digit decides the total. Example: rows 11=100, 22=50 and 95=10 give
        // c11=110, c22=50 and c7=0, and then c25=160; any other leading digit is counted in no
        // total.
        for (int i = 0; i < matriz.size(); i++) {
            Object[] itm = (Object[])matriz.get(i);            
            
            if (Util.extrairStr(itm[0]).substring(0, 1).equals("1")
                    || Util.extrairStr(itm[0]).substring(0, 1).equals("9")) {
                totalC11 += Util.extrairDouble(itm[1]);                 
            } else if (Util.extrairStr(itm[0]).substring(0, 1).equals("2")) 
                totalC22 += Util.extrairDouble(itm[1]);           
            else if (Util.extrairStr(itm[0]).substring(0, 1).equals("7")) 
                totalC7 += Util.extrairDouble(itm[1]); 
        }
        
        param.put("c11", totalC11);
        param.put("c22", totalC22);
        param.put("c7", totalC7);
        
        totalC25 = totalC11 + totalC22 + totalC7;
        
        param.put("c25", totalC25);
        
        // Exact codes are tested before the prefix tests, so "11" maps to c12 and never reaches a
        // later branch. Codes 91, 95 and 97 share c20, which holds the sum of their rows.
        for (int i = 0; i < matriz.size(); i++) {
            // The progress maximum was set from lanctoReceita's row count, which can differ from
            // this query's.
            this.progress.setProgress(i);
            Object[] itm = (Object[])matriz.get(i);
            
            if (Util.extrairStr(itm[0]).equals("11"))                
                param.put("c12", Util.extrairDouble(itm[1]));
            else if (Util.extrairStr(itm[0]).equals("12"))                
                param.put("c13", Util.extrairDouble(itm[1]));
            else if (Util.extrairStr(itm[0]).equals("13"))
                param.put("c14", Util.extrairDouble(itm[1]));
            else if (Util.extrairStr(itm[0]).equals("14"))
                param.put("c15", Util.extrairDouble(itm[1]));
            else if (Util.extrairStr(itm[0]).equals("15"))
                param.put("c16", Util.extrairDouble(itm[1]));
            else if (Util.extrairStr(itm[0]).equals("16"))
                param.put("c17", Util.extrairDouble(itm[1]));            
            else if (Util.extrairStr(itm[0]).equals("17"))
                param.put("c18", Util.extrairDouble(itm[1]));
            else if (Util.extrairStr(itm[0]).equals("19"))
                param.put("c19", Util.extrairDouble(itm[1]));
            else if (Util.extrairStr(itm[0]).equals("22"))
                param.put("c26", Util.extrairDouble(itm[1]));                
            else if (Util.extrairStr(itm[0]).equals("24"))
                param.put("c24", Util.extrairDouble(itm[1]));
            else if (Util.extrairStr(itm[0]).substring(0, 2).equals("95")
                    || Util.extrairStr(itm[0]).substring(0, 2).equals("97")
                    || Util.extrairStr(itm[0]).substring(0, 2).equals("91"))
                param.put("c20", Util.extrairDouble(param.get("c20")) + Util.extrairDouble(itm[1]));
            
            else if (Util.extrairStr(itm[0]).substring(0, 2).equals("92"))
                param.put("c21", Util.extrairDouble(itm[1]));
        }        
    }
    
    /**
     * Zeroes c12 to c20, d12 to d20 and f12 to f20, 27 keys in all, so groups with no rows print 0
     * and the accumulating c20 and d20 start from zero.
     */
    private void limparCampos(Map param) {
        for (int i = 12; i <= 20; i++)
            param.put("c" + i, 0.0);
        
        for (int i = 12; i <= 20; i++)
            param.put("d" + i, 0.0);
        
        for (int i = 12; i <= 20; i++)
            param.put("f" + i, 0.0);
    }
    
    /**
     * Same grouping as previsaoReceita, but over collected revenue entries of types REO and ROA
     * for months 1 to 12, written into d keys.
     */
    public void lanctoReceita(Map param) {
        
        String where = "";
        
        // Must run before either revenue loop reads d20 or c20, because those keys are read and
        // added to rather than overwritten.
        limparCampos(param);        
        where = "WHERE L.TIPO IN ('REO', 'ROA') "
                + "AND L.ID_ORGAO IN (" + listaOrgaos(orgao) + ") "
                + "AND L.ID_EXERCICIO = " + this.getId_exercicio()
                + " AND EXTRACT(MONTH FROM L.DATA) <= " + 12;
        
        String sql = "SELECT SUBSTRING(RU.ID_RECEITA FROM 1 FOR 2), "
                + "COALESCE(SUM(L.VALOR), 0)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA RU ON RU.ID_REGRECEITA = A.ID_PARENTE\n"                
                + where + " GROUP BY SUBSTRING(RU.ID_RECEITA FROM 1 FOR 2)\n"
                + "ORDER BY 1";
        
        System.out.println(sql);
        
        Vector matriz = this.acesso.getMatrizPura(sql);
        // The bar runs from 0 to the last row index; with no rows the maximum becomes -1.
        progress.setMaxProgress(matriz.size() - 1);
        
        double totalD11 = 0;
        double totalD22 = 0;
        double totalD25 = 0;
        double totalD7 = 0;
        
        // Example: rows 11=300 and 71=40 give d11=300, d22=0, d7=40 and d25=340.
        for (int i = 0; i < matriz.size(); i++) {
            Object[] itm = (Object[])matriz.get(i);            
            
            if (Util.extrairStr(itm[0]).substring(0, 1).equals("1")
                    || Util.extrairStr(itm[0]).substring(0, 1).equals("9")) {
                totalD11 += Util.extrairDouble(itm[1]);                 
            } else if (Util.extrairStr(itm[0]).substring(0, 1).equals("2")) 
                totalD22 += Util.extrairDouble(itm[1]);           
            else if (Util.extrairStr(itm[0]).substring(0, 1).equals("7")) 
                totalD7 += Util.extrairDouble(itm[1]); 
        }
        
        param.put("d11", totalD11);
        param.put("d22", totalD22);
        param.put("d7", totalD7);
        
        totalD25 = totalD11 + totalD22 + totalD7;
        
        param.put("d25", totalD25);
        
        // Codes 91, 95 and 97 add into d20, and 92 goes to d21, by the same order of tests used
        // for the c keys.
        for (int i = 0; i < matriz.size(); i++) {
            this.progress.setProgress(i);
            Object[] itm = (Object[])matriz.get(i);
            
            if (Util.extrairStr(itm[0]).equals("11"))                
                param.put("d12", Util.extrairDouble(itm[1]));
            else if (Util.extrairStr(itm[0]).equals("12"))                
                param.put("d13", Util.extrairDouble(itm[1]));
            else if (Util.extrairStr(itm[0]).equals("13"))
                param.put("d14", Util.extrairDouble(itm[1]));
            else if (Util.extrairStr(itm[0]).equals("14"))
                param.put("d15", Util.extrairDouble(itm[1]));
            else if (Util.extrairStr(itm[0]).equals("15"))
                param.put("d16", Util.extrairDouble(itm[1]));
            else if (Util.extrairStr(itm[0]).equals("16"))
                param.put("d17", Util.extrairDouble(itm[1]));            
            else if (Util.extrairStr(itm[0]).equals("17"))
                param.put("d18", Util.extrairDouble(itm[1]));
            else if (Util.extrairStr(itm[0]).equals("19"))
                param.put("d19", Util.extrairDouble(itm[1]));
            else if (Util.extrairStr(itm[0]).equals("22"))
                param.put("d26", Util.extrairDouble(itm[1]));                
            else if (Util.extrairStr(itm[0]).equals("24"))
                param.put("d24", Util.extrairDouble(itm[1]));
            else if (Util.extrairStr(itm[0]).substring(0, 2).equals("95")
                    || Util.extrairStr(itm[0]).substring(0, 2).equals("97")
                    || Util.extrairStr(itm[0]).substring(0, 2).equals("91"))
                param.put("d20", Util.extrairDouble(param.get("d20")) + Util.extrairDouble(itm[1]));
            
            else if (Util.extrairStr(itm[0]).substring(0, 2).equals("92"))
                param.put("d21", Util.extrairDouble(itm[1]));
        }
    }
    
    /**
     * Computes the authorised spending totals h14, h16 and h18 from budgeted fichas plus
     * additional credits for the whole year, and h23 as their sum; lanctoCredito divides by these
     * keys.
     */
    public void fixacaoDespesa(Map param) {
        String where = "WHERE FH.ID_EXERCICIO = " + this.getId_exercicio()
                + " AND FH.ID_ORGAO IN (" + listaOrgaos(orgao) + ")";
        
        String tipo = " AND FH.TIPO_FICHA IN ('O', 'S')";
        
        // A SUM without GROUP BY always returns exactly one row, even when no ficha matches, which
        // is why get(0) is read without checking the size.
        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + where + tipo;
        
        System.out.println(sql);
        
        Vector matriz = this.acesso.getMatrizPura(sql);
        Object[] itm = (Object[])matriz.get(0);
        double totalH14 = Util.extrairDouble(itm[0]);
        
        // Credits with CREDITO_ADICIONAL 1, leaving out ID_TIPOCRED 1. Example: O and S budget
        // 1000 plus such credits 200 gives h14 = 1200.
        tipo = " AND C.CREDITO_ADICIONAL = 1 AND C.ID_TIPOCRED <> 1 "
                + "AND EXTRACT(MONTH FROM C.DATA) <= 12";
        
        sql = "SELECT SUM(C.VALOR) "
                + " FROM CONTABIL_CREDITO C "
                + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO \nAND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + where + tipo;
        
        matriz = this.acesso.getMatrizPura(sql);
        itm = (Object[])matriz.get(0);
        totalH14 += Util.extrairDouble(itm[0]);
        
        param.put("h14", totalH14);
        
        // This credit sum has no ficha-type filter, so type 2 credits on any ficha count toward
        // h16.
        tipo = " AND C.CREDITO_ADICIONAL = 2 "
                + "AND EXTRACT(MONTH FROM C.DATA) <= 12 ";
        
        sql = "SELECT SUM(C.VALOR) "
                + " FROM CONTABIL_CREDITO C "
                + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO \nAND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + where + tipo;
        
        matriz = this.acesso.getMatrizPura(sql);
        System.out.println(sql);
        itm = (Object[])matriz.get(0);
        
        double totalH16 = Util.extrairDouble(itm[0]);
        
        param.put("h16", totalH16);
        
        // X-type fichas feed h18, first through their budgeted amount.
        tipo = " AND FH.TIPO_FICHA = 'X'";
        
        sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + where + tipo;
        
        matriz = this.acesso.getMatrizPura(sql);
        itm = (Object[])matriz.get(0);
        double totalH18 = Util.extrairDouble(itm[0]);
        
        // Appending keeps the TIPO_FICHA = 'X' filter, so only type 3 credits on X fichas are
        // added to h18.
        tipo += " AND C.CREDITO_ADICIONAL = 3 "
                + "AND EXTRACT(MONTH FROM C.DATA) <= 12";
        
        sql = "SELECT SUM(C.VALOR) "
                + " FROM CONTABIL_CREDITO C "
                + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + where + tipo;
        
        matriz = this.acesso.getMatrizPura(sql);
        itm = (Object[])matriz.get(0);
        
        totalH18 += Util.extrairDouble(itm[0]);
        
        param.put("h18", totalH18);
        
        double totalH23 = totalH14 + totalH16 + totalH18;
        
        param.put("h23", totalH23);            
    }
    
    /**
     * Commitments of type EMO and EOA for the whole exercise, split by ficha type: O/S into i14, E
     * into i16 and X into i18. i23 is their sum. Each k key is its i key as a percentage of the
     * budgeted h key, so fixacaoDespesa must have run first.
     */
    public void lanctoCredito(Map param) {
       
        // All three commitment sums share this filter on organs, exercise and months 1 to 12.
        String where = "";
        
        where = "WHERE C.ID_ORGAO IN (" + listaOrgaos(orgao) + ") "
                + "AND C.ID_EXERCICIO = " + this.getId_exercicio()                
                + " AND EXTRACT(MONTH FROM C.DATA) <= " + 12;
        
        String tipo = " AND C.TIPO_DESPESA IN ('EMO', 'EOA') "
                + "AND FH.TIPO_FICHA IN ('O', 'S')";
                
        String sql = "SELECT SUM(C.VALOR)\n"
                + "FROM CONTABIL_EMPENHO C\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"                
                + where + tipo;
        
        System.out.println(sql);
        
        Vector matriz = this.acesso.getMatrizPura(sql);
        Object[] itm = (Object[])matriz.get(0);
        
        double totalI14 = Util.extrairDouble(itm[0]);
        
        param.put("i14", Util.extrairDouble(itm[0]));
        // Java double division does not throw; with h14 at 0 this yields Infinity, or NaN when i14
        // is also 0. Example: i14 = 600 and h14 = 1200 give k14 = 50.0.
        param.put("k14", (Util.extrairDouble(itm[0]) / Util.extrairDouble(param.get("h14"))) * 100);
        
        tipo = " AND C.TIPO_DESPESA IN ('EMO', 'EOA') "
                + "AND FH.TIPO_FICHA = 'E'";
        
        sql = "SELECT SUM(C.VALOR)\n"
                + "FROM CONTABIL_EMPENHO C\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"                
                + where + tipo;
        
        System.out.println(sql);
        
        matriz = this.acesso.getMatrizPura(sql);
        itm = (Object[])matriz.get(0);
        
        double totalI16 = Util.extrairDouble(itm[0]);
        
        param.put("i16", Util.extrairDouble(itm[0]));
        param.put("k16", (Util.extrairDouble(itm[0]) / Util.extrairDouble(param.get("h16"))) * 100);
        
        tipo = " AND C.TIPO_DESPESA IN ('EMO', 'EOA') "
                + "AND FH.TIPO_FICHA = 'X'";
        
        sql = "SELECT SUM(C.VALOR)\n"
                + "FROM CONTABIL_EMPENHO C\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"                
                + where + tipo;
        
        System.out.println(sql);
        
        matriz = this.acesso.getMatrizPura(sql);
        itm = (Object[])matriz.get(0);
        
        double totalI18 = Util.extrairDouble(itm[0]);
        
        param.put("i18", Util.extrairDouble(itm[0]));
        param.put("k18", (Util.extrairDouble(itm[0]) / Util.extrairDouble(param.get("h18"))) * 100);
        
        // Example: i14 600, i16 100 and i18 300 give i23 = 1000; with h23 = 2000, k23 = 50.0.
        double totalI23 = totalI14 + totalI16 + totalI18;
        
        param.put("i23", totalI23);
        
        param.put("k23", (totalI23 / Util.extrairDouble(param.get("h23"))) * 100);            
    }

    /**
     * Turns the organ list into quoted SQL literals separated by ", ". Each item is trimmed, one
     * surrounding pair of single quotes is removed and doubled quotes are undone, so both 01 and
     * '01' go through Util.quotarStr as 01.
     */
    private static String listaOrgaos(String lista) {
        // The literal null makes every IN (null) clause match no rows instead of failing on a null
        // list.
        if (lista == null)
            return "null";
        StringBuilder sb = new StringBuilder();
        for (String item : lista.split(",")) {
            String id = item.trim();
            // The length check keeps a lone quote from being taken as both the opening and the
            // closing quote.
            if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'"))
                id = id.substring(1, id.length() - 1).replace("''", "'");
            if (sb.length() > 0)
                sb.append(", ");
            sb.append(Util.quotarStr(id));
        }
        return sb.toString();
    }

    /**
     * Read by every query builder and by the exercicio parameter.
     */
    public int getId_exercicio() {
        return id_exercicio;
    }

    /**
     * Takes effect only for queries built after the call, so set it before exibirRelatorio.
     */
    public void setId_exercicio(int id_exercicio) {
        this.id_exercicio = id_exercicio;
    }        
}
