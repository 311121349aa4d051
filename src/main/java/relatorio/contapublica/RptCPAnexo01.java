/*
 * Builds a two-column revenue and expense summary for one budget year and exports it through
 * JasperReports to a PDF or HTML file. The constructor stores the export options and shows an
 * indeterminate progress dialog. exibirRelatorio then calls getDetalhes, which runs the account
 * queries and turns the results into Tabela rows through the Soma_* aggregate helpers. It ends the
 * list with one Tabela that carries the SubRelatorio rows of a nested report. SubRptDataSource
 * feeds those rows to the compiled report. The dialog opened by the constructor is disposed only
 * at the end of exibirRelatorio, so each instance is meant for one constructor call followed by
 * one exibirRelatorio call.
 */
package relatorio.contapublica;

import componente.Acesso;
import componente.EddyConnection;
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
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporterParameter;
import net.sf.jasperreports.engine.export.JRPdfExporter;

public class RptCPAnexo01 {
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Inserted verbatim inside "FH.ID_ORGAO IN (...)" in every aggregate query, so it must already
     * be a comma-separated list of SQL literals.
     */
    private String where_sql = "";
    private Boolean ver_tela = true;
    private EddyConnection transacao;
    /**
     * Export format selector: 1 picks the PDF exporter and any other value picks HTML.
     */
    private int opcao;
    /**
     * Passed unchanged as the exporter's OUTPUT_FILE_NAME parameter.
     */
    private Object outFileName;
    private int ano;
    /**
     * Display text sent to the report as the "nome_orgao" parameter; the queries filter by
     * where_sql instead.
     */
    private String orgaos;
    
    public RptCPAnexo01(JDialog dlg, Acesso a, Object outFileName, int opcao, int exercicio, String condicao, String orgaos){
        this.acesso = a;
        this.opcao = opcao;
        this.outFileName = outFileName;
        this.ano = exercicio;
        this.where_sql = condicao;
        this.transacao = a.novaTransacao();
        
        // The dialog is shown before any query runs, so the user sees feedback during the blocking
        // database work that follows on the same thread.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relat\u00f3rio...");
        progress.setMinProgress(0);
        progress.setIndeterminado(true);
        progress.setVisible(true);
        // Paints the dialog synchronously, so its label is drawn before the constructor returns
        // and the long-running work begins.
        progress.update(progress.getGraphics());
        
        this.orgaos = orgaos;
    }

    /**
     * Builds all report rows first, then reads the header data, fills the report parameters and
     * exports. Exceptions from filling or exporting are reported in an error dialog. The progress
     * dialog is disposed after the export block whether it succeeded or failed.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String nome_orgao = "";
        String estado = "";
        String setor = "";
        String sql = "";
        String strorg = "";
        
        /*RELATORIO PRINCIPAL*/
        List lista = getDetalhes();
        SubRptDataSource ds = new SubRptDataSource(lista);
        
        // The header comes from the globally selected organ (Global.Orgao.id), not from the
        // where_sql list, so the name and logo are those of the current organ even when the
        // figures cover several organs.
        sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try{
            // If no row is returned, reading the first column throws; the catch then leaves
            // nome_orgao and estado empty and brasao_bytes null.
            qry.next();
            strorg = Util.mascarar("##.##.##", qry.getString(1));
            strorg += " - " + qry.getString(2);            
            brasao_bytes = qry.getBytes(3);
            nome_orgao = qry.getString(2);
            estado = qry.getString(5);
        }catch(Exception e){
            System.out.println("Falha ao obter orgao. " + e);
        }
        
        // Without stored logo bytes the icon stays empty and the "logo" parameter is never put
        // into the map, so the report receives no logo value.
        ImageIcon brasao = new ImageIcon();
        if(brasao_bytes != null){
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        
        String usuario_data = Global.Usuario.nome + " - ";
        // The footer text is the user name, a dash and the current date as formatted by
        // Util.parseSqlToBrDate.
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        parametros.put("municipio", nome_orgao);
        if(brasao_bytes != null){
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor",setor);
        parametros.put("nome_orgao", orgaos);
        // The year parameter and every query use Global.exercicio; the exercicio constructor
        // argument only ends up in the ano field.
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        
        JasperPrint impressao =  null;
        try{
            // The compiled template is loaded from the classpath, and its fields are resolved by
            // name through SubRptDataSource.getFieldValue.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_anexoI.jasper"), parametros, ds);
            JRExporter exportador;
            if(opcao == 1){
                exportador = new JRPdfExporter();
            }else{
                exportador = new JRHtmlExporter();
            }
            exportador.setParameter(JRExporterParameter.JASPER_PRINT, impressao);
            exportador.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, outFileName);
            // The HTML-specific options are set whichever exporter was chosen; they share the same
            // parameter map as the common options.
            exportador.setParameter(JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN, Boolean.FALSE);
            exportador.setParameter(JRHtmlExporterParameter.CHARACTER_ENCODING,"ISO-8859-1");
            exportador.exportReport();
        }catch(Exception e){
            JOptionPane.showMessageDialog(null, "Falha ao gerar relat\u00f3rio!","Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
    }
    
    /**
     * Returns the main rows, then one extra Tabela holding the nested report. Revenue and expense
     * accounts are placed independently, so row k holds the k-th revenue account with movement and
     * the k-th expense account with movement. Accounts whose totals are both zero are skipped, and
     * each column packs upward without gaps.
     */
    public List getDetalhes(){
        /*RELATORIO PRINCIPAL*/
        List lista = new ArrayList();
        // Next free row index for the revenue column (pa) and the expense column (pb); the list
        // grows only when a column needs a row past its current end.
        int pa = 0;
        int pb = 0;
        
        //RECEITAS DE NIVEL 0 E 1
        String sql = "SELECT ID_RECEITA, NOME, NIVEL\n" +
                     "FROM CONTABIL_RECEITA\n" +
                     "WHERE ID_EXERCICIO = " + Global.exercicio + " and ((NIVEL = 0) OR (NIVEL = 1))" + "\n" +
                     "ORDER BY ID_RECEITA";

        System.out.println(sql);
        Vector matriz = acesso.getVector(sql);
        
        //DESPESAS DE NIVEL 0 E 1
        sql = "SELECT ID_DESPESA, NOME, NIVEL\n" +
              "FROM CONTABIL_DESPESA\n" +
              "WHERE ID_EXERCICIO = " + Global.exercicio + " and ((NIVEL = 0) OR (NIVEL = 1))" + "\n" +
              "ORDER BY ID_DESPESA";

        System.out.println(sql);
        
        Vector matriz_desp = acesso.getVector(sql);
        
        // The progress maximum is taken from the revenue account count.
        progress.setMaxProgress(matriz.size() - 1);
        double total1 = 0;
        double total2 = 0;
        double total3 = 0;
        double total4 = 0;
        
        // Runs to the longer of the two account lists; each iteration handles at most one revenue
        // account and one expense account, at the same index.
        for (int i = 0; i < Math.max(matriz.size(), matriz_desp.size()); i++) {
            progress.setProgress(i);
            if(i < matriz.size()){
                
                Object[] itm = (Object[]) matriz.get(i);
                
                // Both totals are computed for every account regardless of its level:
                // Soma_Categoria matches the top ancestor C, and Soma_SubCategoria matches the
                // next one down, U.
                total1 = Soma_Categoria((String) itm[0]);
                total2 = Soma_SubCategoria((String) itm[0]);
                total3 = 0;
                total4 = 0;
                
                // Example: revenue accounts X (100), Y (both sums 0) and Z (40) fill rows 0 and 1
                // with X and Z, Y is skipped, and pa ends at 2.
                if((total1 != 0) || (total2 != 0)){
                    Tabela tab;   
                    if(lista.size() <= pa){
                        tab = new Tabela();
                        lista.add(tab);
                    }else{
                        tab = (Tabela)lista.get(pa);
                    }

                    pa++;
                    // A level "0" account is written unindented and its category total goes to
                    // valor2. A level 1 account is indented by three spaces and its subcategory
                    // total goes to valor1. A level 0 row admitted only because total2 is nonzero
                    // therefore shows 0 in valor2.
                    if (itm[2].toString().equals("0")) {
                        //RECEITA - SE HOUVER LANCAMENTO NA RECEITA
                        tab.setReceita(itm[0].toString() + " " + itm[1].toString());
                        tab.setValor2(Util.extrairDouble(total1));
                    }else{
                        //SUBCATEGORIA, SE HOUVER LANCAMENTO NA SUBCATEGORIA
                        tab.setReceita("   " + itm[0].toString() + " " + itm[1].toString());
                        tab.setValor1(Util.extrairDouble(total2));
                    }
                }
            }
            
            if(i < matriz_desp.size()){
                Object[] itm_desp = (Object[]) matriz_desp.get(i);
                // Soma_Categ matches the top expense ancestor C, and Soma_Natureza matches N, one
                // level below it.
                total3 = Soma_Categ((String) itm_desp[0]);
                total4 = Soma_Natureza((String) itm_desp[0]);
                
                if((total3 != 0) || (total4 != 0)){
                    Tabela tab;   
                    if(lista.size() <= pb){
                        tab = new Tabela();
                        lista.add(tab);
                    }else{
                        tab = (Tabela)lista.get(pb);
                    }
                    
                    pb++;
                    // Level "0" expenses fill valor4 from total3; level 1 expenses are indented
                    // and fill valor3 from total4.
                    if (itm_desp[2].toString().equals("0")) {
                        //DESPESA - SE HOUVER LANCAMENTO NA DESPESA
                        tab.setDespesa(itm_desp[0].toString() + " " + itm_desp[1].toString());
                        tab.setValor4(Util.extrairDouble(total3));
                        
                    }else{
                        //NATUREZA. SE HOUVER LANCAMENTO NA NATUREZA
                        tab.setDespesa("   " + itm_desp[0].toString() + " " + itm_desp[1].toString());
                        tab.setValor3(Util.extrairDouble(total4));
                    }
                }
            }
        }
        
        /*SUB-RELATORIO*/
        // 1-RECEITA
        sql = "SELECT C.ID_RECEITA AS ID_CATEGORIA, C.NOME AS CATEGORIA, SUM(LR.VALOR)\n" +
              "FROM CONTABIL_FICHA_RECEITA FH\n" +
              "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
              "INNER JOIN CONTABIL_RECEITA S ON D.ID_PARENTE = S.ID_REGRECEITA\n" +
              "INNER JOIN CONTABIL_RECEITA A ON S.ID_PARENTE = A.ID_REGRECEITA\n" +
              "INNER JOIN CONTABIL_RECEITA R ON A.ID_PARENTE = R.ID_REGRECEITA\n" +
              "INNER JOIN CONTABIL_RECEITA F ON R.ID_PARENTE = F.ID_REGRECEITA\n" +
              "INNER JOIN CONTABIL_RECEITA U ON F.ID_PARENTE = U.ID_REGRECEITA\n" +
              "INNER JOIN CONTABIL_RECEITA C ON U.ID_PARENTE = C.ID_REGRECEITA\n" +
              "INNER JOIN CONTABIL_LANCTO_RECEITA LR ON LR.ID_FICHA = FH.ID_FICHA AND LR.ID_ORGAO = FH.ID_ORGAO AND LR.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
              "WHERE SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) <> '9' AND LR.TIPO IN ('REO', 'ROA')\n" +
              "AND FH.ID_EXERCICIO = " + Global.exercicio + " AND FH.ID_ORGAO IN (" + where_sql + ")\n" +
              "GROUP BY C.ID_RECEITA, C.NOME ORDER BY C.ID_RECEITA";
        
        // Nested-report revenue: each group is the ancestor C six parent steps above the ficha's
        // account, restricted to launch types REO and ROA and to codes not starting with '9', in
        // code order. Inner joins drop fichas whose account chain is shorter.
        Vector matriz_sub = acesso.getVector(sql);
        
        //CALCULA O REDUTOR DA RECEITA, ATE O MOMENTO CONSIDERA O TOTAL DO ANO
        sql = "SELECT SUM(LR.VALOR)\n" +
              "FROM CONTABIL_FICHA_RECEITA FH\n" +
              "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
              "INNER JOIN CONTABIL_RECEITA S ON D.ID_PARENTE = S.ID_REGRECEITA\n" +
              "INNER JOIN CONTABIL_RECEITA A ON S.ID_PARENTE = A.ID_REGRECEITA\n" +
              "INNER JOIN CONTABIL_RECEITA R ON A.ID_PARENTE = R.ID_REGRECEITA\n" +
              "INNER JOIN CONTABIL_RECEITA F ON R.ID_PARENTE = F.ID_REGRECEITA\n" +
              "INNER JOIN CONTABIL_RECEITA U ON F.ID_PARENTE = U.ID_REGRECEITA\n" +
              "INNER JOIN CONTABIL_RECEITA C ON U.ID_PARENTE = C.ID_REGRECEITA\n" +
              "INNER JOIN CONTABIL_LANCTO_RECEITA LR ON LR.ID_FICHA = FH.ID_FICHA AND LR.ID_ORGAO = FH.ID_ORGAO AND LR.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
              "WHERE SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) = '9' AND LR.TIPO IN ('REO', 'ROA')\n" +
              "AND FH.ID_EXERCICIO = " + Global.exercicio + " AND FH.ID_ORGAO IN (" + where_sql + ")"
                ;
        
        // Same chain and filters, but over codes starting with '9' and without grouping, so the
        // query always yields exactly one row for get(0).
        Vector qry_soma = acesso.getVector(sql);
        // When nothing matches, SUM returns SQL NULL, and the resulting number depends on how
        // Util.extrairDouble converts null.
        double vl_redutor = Util.extrairDouble(((Object[])qry_soma.get(0))[0]);
        
        //2-DESPESA
        sql = "SELECT C.ID_DESPESA, C.NOME, SUM(EM.VALOR)\n" +
              "FROM CONTABIL_FICHA_DESPESA FH \n" +
              "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
              "INNER JOIN CONTABIL_DESPESA E ON D.ID_PARENTE = E.ID_REGDESPESA\n" +
              "INNER JOIN CONTABIL_DESPESA G ON E.ID_PARENTE = G.ID_REGDESPESA\n" +
              "INNER JOIN CONTABIL_DESPESA N ON G.ID_PARENTE = N.ID_REGDESPESA\n" +
              "INNER JOIN CONTABIL_DESPESA C ON N.ID_PARENTE = C.ID_REGDESPESA\n" +
              "INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_FICHA = FH.ID_FICHA AND EM.ID_EXERCICIO = FH.ID_EXERCICIO AND EM.ID_ORGAO = FH.ID_ORGAO\n" +
              "WHERE C.NIVEL = 0 AND FH.ID_EXERCICIO =" + Global.exercicio + "\n" +
              "AND FH.ID_ORGAO IN (" + where_sql + ") AND EM.TIPO_DESPESA IN ('EMO', 'EOA')" + "\n" +
              "GROUP BY C.ID_DESPESA, C.NOME";
             
        // Nested-report expense: groups by the level 0 ancestor C four parent steps above the
        // ficha's account, over EMO and EOA commitments. There is no ORDER BY, so the row order is
        // whatever the database returns.
        Vector matriz_desp1 = acesso.getVector(sql);
        
        ArrayList arrsub = null;
        arrsub = new ArrayList();
        // Each SubRelatorio pairs the j-th revenue group with the j-th expense group; when one
        // list is shorter, that side stays null with a 0 value.
        int max = (matriz_sub.size() <= matriz_desp1.size()) ? matriz_desp1.size() : matriz_sub.size();
        pa = 0;
        pb = 0;
        double total_receita = 0;
        double total_despesa = 0;
        
        for(int j = 0; j < max; j++){
            SubRelatorio sub = new SubRelatorio();
            if(j < matriz_sub.size()){//1-RECEITA
                Object[] itm_sub = (Object[]) matriz_sub.get(j);
                sub.setReceita(itm_sub[1].toString());
                // The '9' total is added to every revenue group whose code starts with "1".
                // Example: groups "1…" = 500 and "2…" = 200 with a '9' sum of -30 give values 470
                // and 200, and total_receita = 670.
                if(Util.extrairStr(itm_sub[0]).substring(0, 1).equals("1")){
                    sub.setValor1(Util.extrairDouble(itm_sub[2]) + vl_redutor);
                    total_receita += Util.extrairDouble(itm_sub[2]) + vl_redutor;
                }else{
                    sub.setValor1(Util.extrairDouble(itm_sub[2]));
                    total_receita += Util.extrairDouble(itm_sub[2]);
                }
                
            }
            
            if(j < matriz_desp1.size()){//2-DESPESA
                Object[] itm_desp1 = (Object[]) matriz_desp1.get(j);
                sub.setDespesa(itm_desp1[1].toString());
                sub.setValor2(Util.extrairDouble(itm_desp1[2]));
                
                // The running totals include exactly the values written into the rows, so the
                // balance line matches the listed figures.
                total_despesa += Util.extrairDouble(itm_desp1[2]);
            }
            
            arrsub.add(sub);
        }
        
        //LINHA DE DEFICIT OU SUPERAVIT
        SubRelatorio sub = new SubRelatorio();
        // A surplus goes in the expense column as receita minus despesa. Otherwise, equality
        // included, a deficit goes in the revenue column as despesa minus receita. Example: 670
        // against 800 gives a 130 deficit row, and equal totals give a deficit row of 0.
        if(total_receita > total_despesa){//SUPERAVIT
            sub.setDespesa("SUPER\u00c1VIT NO EXERC\u00cdCIO");
            sub.setValor2(total_receita - total_despesa);
        }else{//DEFICIT
            sub.setReceita("D\u00c9FICT NO EXERC\u00cdCIO");
            sub.setValor1(total_despesa - total_receita);
        }
        arrsub.add(sub);
        
        // This last Tabela carries only the nested list, so the main report gets one extra row
        // whose text fields are null and whose values are 0.
        Tabela tab = new Tabela();
        tab.setSubrpt(arrsub);
        lista.add(tab);
        /*FIM SUB-RELATORIO*/
        return lista;
    }

    /**
     * Sums REO and ROA revenue launches in the selected organs and year whose six-steps-up
     * ancestor C is level 0 and has the given code. An SQL NULL sum is read by getDouble as 0, and
     * a failed query also returns 0 after logging.
     */
    private double Soma_Categoria(String codigo) {
        double out = 0;
        String sql = "SELECT SUM(LR.VALOR)\n" +
                "FROM CONTABIL_FICHA_RECEITA FH \n" +
                "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_RECEITA S ON D.ID_PARENTE = S.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_RECEITA A ON S.ID_PARENTE = A.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_RECEITA R ON A.ID_PARENTE = R.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_RECEITA F ON R.ID_PARENTE = F.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_RECEITA U ON F.ID_PARENTE = U.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_RECEITA C ON U.ID_PARENTE = C.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_LANCTO_RECEITA LR ON LR.ID_FICHA = FH.ID_FICHA AND LR.ID_ORGAO = FH.ID_ORGAO AND LR.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
                "WHERE FH.ID_EXERCICIO =" + Global.exercicio + "\n" +
                "AND FH.ID_ORGAO IN (" + where_sql + ")  AND LR.TIPO IN ('REO', 'ROA')" + "\n" +
                "AND C.NIVEL = 0 AND C.ID_RECEITA = " + Util.quotarStr(codigo);

        ResultSet qry = acesso.getQuery(sql);
        try{
            qry.next();
            out = qry.getDouble(1);
            
            // Under JDBC, closing the statement also closes this result set; this step is reached
            // only when the read succeeded.
            qry.getStatement().close();
        }catch(Exception e){
            System.out.println("Falha ao obter soma da categoria. " + e);
        }
        return out;
    }
    
    /**
     * Sums EMO and EOA commitments whose ancestor N (three parent steps above the ficha's account)
     * has the given code. No level filter applies, and no match yields 0.
     */
    private double Soma_Natureza(String codigo) {//id da natureza
        double out = 0;
        String sql = "SELECT SUM(EM.VALOR)\n" +
              "FROM CONTABIL_FICHA_DESPESA FH \n" +
              "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
              "INNER JOIN CONTABIL_DESPESA E ON D.ID_PARENTE = E.ID_REGDESPESA\n" +
              "INNER JOIN CONTABIL_DESPESA G ON E.ID_PARENTE = G.ID_REGDESPESA\n" +
              "INNER JOIN CONTABIL_DESPESA N ON G.ID_PARENTE = N.ID_REGDESPESA\n" +
              "INNER JOIN CONTABIL_DESPESA C ON N.ID_PARENTE = C.ID_REGDESPESA\n" +
              "INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_FICHA = FH.ID_FICHA AND EM.ID_EXERCICIO = FH.ID_EXERCICIO AND EM.ID_ORGAO = FH.ID_ORGAO\n" +
              "WHERE FH.ID_EXERCICIO =" + Global.exercicio + "\n" +
              "AND FH.ID_ORGAO IN (" + where_sql + ") AND EM.TIPO_DESPESA IN ('EMO', 'EOA')" + "\n" +
              "AND N.ID_DESPESA = " + Util.quotarStr(codigo) ;
                     
        ResultSet qry = acesso.getQuery(sql);
        try{
            qry.next();
            out = qry.getDouble(1);
            
            qry.getStatement().close();
        }catch(Exception e){
            System.out.println("Falha ao obter soma da categoria. " + e);
        }
        return out;
    }
    
    /**
     * Sums EMO and EOA commitments whose ancestor C (four parent steps above the ficha's account)
     * has the given code. Fichas with a shorter account chain are dropped by the inner joins.
     */
    private double Soma_Categ(String codigo) {//id da categoria
        double out = 0;
        String sql = "SELECT SUM(EM.VALOR)\n" +
              "FROM CONTABIL_FICHA_DESPESA FH \n" +
              "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
              "INNER JOIN CONTABIL_DESPESA E ON D.ID_PARENTE = E.ID_REGDESPESA\n" +
              "INNER JOIN CONTABIL_DESPESA G ON E.ID_PARENTE = G.ID_REGDESPESA\n" +
              "INNER JOIN CONTABIL_DESPESA N ON G.ID_PARENTE = N.ID_REGDESPESA\n" +
              "INNER JOIN CONTABIL_DESPESA C ON N.ID_PARENTE = C.ID_REGDESPESA\n" +
              "INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_FICHA = FH.ID_FICHA AND EM.ID_EXERCICIO = FH.ID_EXERCICIO AND EM.ID_ORGAO = FH.ID_ORGAO\n" +
              "WHERE FH.ID_EXERCICIO =" + Global.exercicio + " AND FH.ID_ORGAO IN (" + where_sql + ")\n" +
              "AND C.ID_DESPESA = " + Util.quotarStr(codigo) + " AND EM.TIPO_DESPESA IN ('EMO', 'EOA')";
                     
        System.out.println(sql);
        ResultSet qry = acesso.getQuery(sql);
        try{
            qry.next();
            out = qry.getDouble(1);
            
            qry.getStatement().close();
        }catch(Exception e){
            System.out.println("Falha ao obter soma da categoria. " + e);
        }
        return out;
    }
    
    /**
     * Sums REO and ROA revenue launches whose ancestor U (five parent steps above the ficha's
     * account) has the given code, and whose parent C is level 0. No match yields 0.
     */
    private double Soma_SubCategoria(String codigo) {
        double out = 0;
        String sql = "SELECT SUM(LR.VALOR)\n" +
                "FROM CONTABIL_FICHA_RECEITA FH \n" +
                "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_RECEITA S ON D.ID_PARENTE = S.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_RECEITA A ON S.ID_PARENTE = A.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_RECEITA R ON A.ID_PARENTE = R.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_RECEITA F ON R.ID_PARENTE = F.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_RECEITA U ON F.ID_PARENTE = U.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_RECEITA C ON U.ID_PARENTE = C.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_LANCTO_RECEITA LR ON LR.ID_FICHA = FH.ID_FICHA AND LR.ID_ORGAO = FH.ID_ORGAO AND LR.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
                "WHERE FH.ID_EXERCICIO =" + Global.exercicio +
                " AND FH.ID_ORGAO IN (" + where_sql + ")" + "\n" +
                "AND C.NIVEL = 0 AND U.ID_RECEITA = " + Util.quotarStr(codigo)+
                " AND LR.TIPO IN ('REO', 'ROA')";

        ResultSet qry = acesso.getQuery(sql);
        try{
            qry.next();
            out = qry.getDouble(1);
            
            qry.getStatement().close();
        }catch(Exception e){
            System.out.println("Falha ao obter soma da categoria. " + e);
        }
        return out;
    }
    
    /**
     * One nested-report line: receita and valor1 form the revenue side, despesa and valor2 the
     * expense side. JRBeanCollectionDataSource reads these through their getters, so the getter
     * names must match the nested report's field names.
     */
    public class SubRelatorio{
        private String receita;
        private double valor1;
        private double valor2;
        private String despesa;
        
        public String getReceita() {
            return receita;
        }

        public void setReceita(String receita) {
            this.receita = receita;
        }

        public double getValor1() {
            return valor1;
        }

        public void setValor1(double valor1) {
            this.valor1 = valor1;
        }

        public double getValor2() {
            return valor2;
        }

        public void setValor2(double valor2) {
            this.valor2 = valor2;
        }

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }
    }

    /**
     * One main-report row: valor1 holds subcategory revenue, valor2 category revenue, valor3
     * expense nature, and valor4 expense category. getDetalhes sets subrpt only on the final row.
     */
    public class Tabela{
        private String receita;
        private double valor1;
        private double valor2;
        private String despesa;
        private double valor3;
        private double valor4;
        private ArrayList subrpt;
        
        public void setReceita(String val){this.receita = val;}
        public String getReceita(){return receita;}

        public void setValor1(double val) {this.valor1 = val;}
        public double getValor1() {return valor1;}

        public void setValor2(double val) {this.valor2 = val;}
        public double getValor2() {return valor2;}

        public void setDespesa(String val) {this.despesa = val;}
        public String getDespesa() {return despesa;}

        public void setValor3(double val) {this.valor3 = val;}
        public double getValor3() {return valor3;}

        public void setValor4(double val) {this.valor4 = val;}
        public double getValor4() {return valor4;}

        public void setSubrpt(ArrayList val) {this.subrpt = val;}
        public ArrayList getSubrpt() {return subrpt;}
    }

    /**
     * A forward-only cursor over the Tabela list, with fields mapped by name; it is not reset, so
     * one instance serves a single fill.
     */
    public class SubRptDataSource implements JRDataSource {
        private List itens;
        /**
         * Starting at -1 makes the first next() land on index 0; an empty list makes that first
         * next() return false.
         */
        private int i = -1;

        public SubRptDataSource(List arrayitens){
            this.itens = arrayitens;
        }

        @Override
        public boolean next() throws JRException {
            i++;
            return (i < itens.size());
        }

        @Override
        public Object getFieldValue(JRField jrf) throws JRException {
            // Valid only after next() has returned true; the double getters are autoboxed to
            // Double, and an unrecognised field name yields null.
            Tabela tb = (Tabela)itens.get(i);
            if("receita".equals(jrf.getName())){
                return tb.getReceita();
            }else if("valor1".equals(jrf.getName())){
                return tb.getValor1();    
            }else if("valor2".equals(jrf.getName())){
                return tb.getValor2();    
            }else if("despesa".equals(jrf.getName())){
                return tb.getDespesa();
            }else if("valor3".equals(jrf.getName())){
                return tb.getValor3();    
            }else if("valor4".equals(jrf.getName())){
                return tb.getValor4();    
            }else if("subrpt".equals(jrf.getName())){
                // A fresh bean data source is built on each request, so the nested report always
                // iterates that row's list from its start.
                return new JRBeanCollectionDataSource(tb.getSubrpt());
            }
            return null;
        }
    }
}
