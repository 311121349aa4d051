/*
 * Builds and shows or prints a monthly or cumulative financial trial balance with JasperReports.
 * The constructor stores the connection, the month and the list of organ ids, and opens a progress
 * dialog. exibirRelatorio then reads the header and signatures. It calls LanctoReceita,
 * LanctoPagto, LanctoExtra, saldoAnterior and saldoBanco, each of which runs its own SQL and
 * writes its totals into one shared parameter map under fixed keys. It fills the compiled report
 * from that map and a one-row query. The orgao text is pasted unchanged inside every IN (...)
 * filter, and mes caps every date or ledger month, so all figures run from the start of the year
 * up to that month.
 */
package relatorio.balancete;

import static componente.Util.extrairDouble;
import static componente.Util.extrairStr;
import static componente.Util.quotarStr;

import componente.Acesso;
import componente.EddyDataSource.Query;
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

/**
 * Each instance opens its progress dialog in the constructor and disposes of it at the end of
 * exibirRelatorio, so exibirRelatorio is the step that closes the dialog.
 */
public class RptBalanceteFinanceiro {
    
    /**
     * Database access used by every query in the class; the report data and the header both go
     * through it.
     */
    private Acesso acesso;
    /**
     * LanctoReceita sets the dialog's maximum from its own row count, and both LanctoReceita and
     * LanctoPagto advance it against that maximum.
     */
    private DlgProgresso progress;
    private String cmd = "";
    private String ano;
    /**
     * Upper bound for the month filters (EXTRACT(MONTH ...) <= mes, or R.MES <= mes). A value of 0
     * sets the "ACUMULADO" label and, in saldoBanco, skips the bank movement query.
     */
    private int mes;
    /**
     * Placed as is between the parentheses of the IN filters on organ, origin and destination ids,
     * so it must already be a comma-separated list of SQL values.
     */
    private String orgao;
    /**
     * True opens the report in a viewer window. False hides the progress dialog and sends the
     * report straight to the printer.
     */
    private Boolean ver_tela = true;
    
    /**
     * Shows the dialog at once and calls update with its own Graphics to force a repaint, so the
     * label is drawn before the queries that follow run on the same thread.
     */
    public RptBalanceteFinanceiro(Acesso conexao, Boolean visualizar, int mes, String orgao) {
        acesso = conexao;
        ver_tela = visualizar;           
        this.mes = mes;
        this.orgao = orgao;
        
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Collects the header, the signatures and all computed totals into one parameter map, then
     * fills balancetefinanceiro.jasper. The five helper calls only add keys, so they depend on
     * each other only through the shared progress dialog.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null, estado = null, setor = null, nome_orgao = null;
        ResultSet qry;        
        // The header comes from Global.Orgao.id, not from the orgao field, so the name, city and
        // crest belong to the current organ even when the totals cover several.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + quotarStr(Global.Orgao.id);
        
        qry = acesso.getQuery(sql);      
        byte[] brasao_bytes = null;
        
        try {        
            // The result of next() is not checked. With no row, the getters throw, the catch only
            // logs, and nome_orgao, cidade, estado and the crest stay null.
            qry.next(); 
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3); 
            estado = qry.getString(4);                      
            brasao_bytes = qry.getBytes(2);
                        
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);       
        }
                
        // The icon gets an image only when the crest column has bytes; otherwise the "logo" key is
        // never added to the map.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) 
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));        
                
        // Becomes the user name, a dash, then today's date as formatted by Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome +  " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());
        
        Map parametros = new HashMap();                                                
        
        parametros.put("municipio", cidade);
        if  (brasao_bytes != null)  
            parametros.put("logo", brasao.getImage());
        
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);                   
        parametros.put("estado", estado);
        parametros.put("setor", setor);                        
        parametros.put("exercicio", String.valueOf(Global.exercicio));        
        parametros.put("exercicio", String.valueOf(Global.exercicio));        
        // The month number is cast to byte before Util.getNomeMes turns it into a name.
        parametros.put("mes", Util.getNomeMes((byte) mes));
        
        // The label depends only on mes being positive. The helper queries still sum every month
        // up to mes in both cases.
        if (mes > 0) {
            parametros.put("referencia", "MENSAL");
        } else {
            parametros.put("referencia", "ACUMULADO");
        }
                
        if  (brasao_bytes != null)  
            parametros.put("img", gif_data);
                                    
        // Signatures are keyed by exercise and the current organ. Only the first returned row is
        // read, and the result of next() is not checked.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 " +  
              " FROM CONTABIL_ASSINATURAS" +                        
              " WHERE ID_EXERCICIO = " + Global.exercicio +   
              " AND ID_ORGAO = " + quotarStr(Global.Orgao.id); 
        
        Query qry_as = acesso.newQuery(sql);               

        qry_as.next();
        String assinal = qry_as.getString("ASSINATURA1");
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        String assina2 = qry_as.getString("ASSINATURA2");     
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3 = qry_as.getString("ASSINATURA3");     
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");        

        parametros.put("assinatura1",assinal);
        parametros.put("cargo_assina1",cargo_assinal);
        parametros.put("assinatura2",assina2);
        parametros.put("cargo_assina2",cargo_assina2);
        parametros.put("assinatura3",assina3);
        parametros.put("cargo_assina3",cargo_assina3);

                      
        // LanctoReceita must run before LanctoPagto, because it sets the progress maximum that
        // LanctoPagto's setProgress calls rely on.
        LanctoReceita(parametros);        
        LanctoPagto(parametros);   
        LanctoExtra(parametros);
        saldoAnterior(parametros);
        saldoBanco(parametros);
        
                        
        // Gives the report a data source of at most one row, matching the current exercise. Every
        // figure the report prints comes from the parameter map, not from this query.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio; 
                                
        qry = acesso.getQuery(sql); 
        
        JasperPrint Impressao = null;                                                    
        try {                    
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // The compiled report is loaded from the classpath. A missing resource or a fill error
            // falls into the catch below.
            Impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/balancetefinanceiro.jasper"), parametros, jrRS);
            if (ver_tela) {          
                JasperViewer viewer = new JasperViewer(Impressao, false);
                viewer.setVisible(true);                                
            } else { 
                // Only the print branch hides the dialog before printing. In the viewer branch it
                // stays up until the dispose at the end.
                progress.setVisible(false); 
                JasperPrintManager.printReport(Impressao, false);
            }
        } catch (Exception e){
            // Any failure in filling, viewing or printing ends here with an error dialog and a
            // console line, and the method carries on to dispose of the dialog.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }     
        
        // Reached on both success and failure, because every exception in the fill block is
        // caught.
        progress.dispose();
    } 
              
    
    
    /**
     * Sums budget revenue entries (types REO and ROA) of the listed organs up to mes. Each total
     * is grouped under the first two characters of the revenue code three parent levels above the
     * entry's revenue, and the totals are spread into keys c11 to c22 and d22.
     */
    public void LanctoReceita(Map param) {
        String where = "", sql;
       
        where = "WHERE L.TIPO IN ('REO', 'ROA') " + 
                "AND L.ID_ORGAO IN (" + orgao + ") " +
                "AND L.ID_EXERCICIO = " + Global.exercicio + " " +
                "AND EXTRACT(MONTH FROM L.DATA) <= " + mes;
        
        // The join chain climbs R to A, A to S, then S to RU through ID_PARENTE. An entry whose
        // ficha or any ancestor is missing drops out, because every join after FH is an inner
        // join.
        sql = "SELECT SUBSTRING(RU.ID_RECEITA FROM 1 FOR 2), SUM(L.VALOR)\n" +
              "FROM CONTABIL_LANCTO_RECEITA L\n" +
              "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA " + 
              "AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
              "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
              "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = R.ID_PARENTE\n" +
              "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = A.ID_PARENTE\n" +
              "INNER JOIN CONTABIL_RECEITA RU ON RU.ID_REGRECEITA = S.ID_PARENTE\n" +
              where + " GROUP BY SUBSTRING(RU.ID_RECEITA FROM 1 FOR 2)" +
              "\nORDER BY 1";

         System.out.println(sql);
            
         Vector matriz = acesso.getMatrizPura(sql);              
         // With an empty result the maximum becomes -1, and no setProgress call follows here.
         progress.setMaxProgress(matriz.size() - 1);
              
         // The first pass classifies rows by first digit: 1, 7 and 9 go to c11, 2 and 8 go to c22,
         // and any other digit is ignored. d22 is their sum. For example, rows "11"=100, "21"=40
         // and "92"=10 give c11=110, c22=40 and d22=150.
         double totalC11 = 0, totalC22 = 0, totalD22 = 0;

         for (int i = 0; i < matriz.size(); i++) {
             Object itm[] = (Object[]) matriz.get(i);
             if (extrairStr(itm[0]).substring(0,1).equals("1") || extrairStr(itm[0]).substring(0,1).equals("9") || extrairStr(itm[0]).substring(0,1).equals("7")) 
                 totalC11 += extrairDouble(itm[1]);
             else if (extrairStr(itm[0]).substring(0,1).equals("2") || extrairStr(itm[0]).substring(0,1).equals("8")) 
                 totalC22 += extrairDouble(itm[1]);                  
         }
                            
         param.put("c11",totalC11);         
         param.put("c22",totalC22);
         totalD22 = totalC11 +  totalC22;
         param.put("d22", totalD22);

         // The second pass maps each two-character code, paired with its 7x twin, to one key
         // shifted by one: 11/71 to c12, 12/72 to c13, and so on up to 17/77 to c18. 19/79 goes to
         // c19, 91, 95 and 97 go to c20, and 92 goes to c21. 18/78 and other codes match no key.
         // For example, "13"=50 plus "73"=5 give c14=55.
         double vl_12 = 0, vl_13 = 0, vl_14 =0, vl_15 = 0, vl_16 = 0, vl_17 = 0, vl_18 = 0,vl_19 = 0, vl_95 = 0, vl_92 = 0;
         
         for (int i = 0; i < matriz.size(); i++) {                    
             progress.setProgress(i);
             Object itm[] =  (Object[]) matriz.get(i);         
             if (extrairStr(itm[0]).equals("11") || extrairStr(itm[0]).equals("71")) 
                vl_12 += extrairDouble(itm[1]);                            
             else if (extrairStr(itm[0]).equals("12") || extrairStr(itm[0]).equals("72")) 
                vl_13 += extrairDouble(itm[1]);
             else if (extrairStr(itm[0]).equals("13") || extrairStr(itm[0]).equals("73")) 
                vl_14 += extrairDouble(itm[1]);
             else if (extrairStr(itm[0]).equals("14") || extrairStr(itm[0]).equals("74")) 
                vl_15 += extrairDouble(itm[1]);
             else if (extrairStr(itm[0]).equals("15") || extrairStr(itm[0]).equals("75")) 
                vl_16 += extrairDouble(itm[1]);
             else if (extrairStr(itm[0]).equals("16") || extrairStr(itm[0]).equals("76")) 
                vl_17 += extrairDouble(itm[1]);
             else if (extrairStr(itm[0]).equals("17") || extrairStr(itm[0]).equals("77")) 
                vl_18 += extrairDouble(itm[1]);      
             else if (extrairStr(itm[0]).equals("19") || extrairStr(itm[0]).equals("79")) 
                vl_19 += extrairDouble(itm[1]);       
             else if (extrairStr(itm[0]).substring(0,2).equals("95") || extrairStr(itm[0]).substring(0,2).equals("97") || extrairStr(itm[0]).substring(0,2).equals("91")) 
                vl_95 += extrairDouble(itm[1]);  
              else if (extrairStr(itm[0]).substring(0,2).equals("92")) 
                vl_92 += extrairDouble(itm[1]);                                    
          } 
          
        // Every key from c12 to c21 is always written, as 0 when no row matched it.
        param.put("c12", vl_12);
        param.put("c13", vl_13);
        param.put("c14", vl_14);
        param.put("c15", vl_15);
        param.put("c16", vl_16);
        param.put("c17", vl_17);
        param.put("c18", vl_18);      
        param.put("c19", vl_19);   
        param.put("c20", vl_95);   
        param.put("c21", vl_92);                                     
    }    
    

    /**
     * Computes the extra-budget flows and inter-organ transfers up to mes. Receipts go in the c4x
     * keys and payments in the f4x keys. Each key is first set to 0.00 so it exists in the map
     * even if a query fails to return a row.
     */
    public void LanctoExtra(Map param) {                
        param.put("c42",0.00);
        param.put("c44",0.00);
        param.put("c46",0.00);
        param.put("c48",0.00);
        
        param.put("f42",0.00);
        param.put("f44",0.00);
        param.put("f46",0.00);
        param.put("f48",0.00);
        
        // Reused by the extra-revenue query only; the other queries below build their own filters.
        String where = "\nWHERE R.ID_EXERCICIO = " + Global.exercicio + " " +
                "AND EXTRACT(MONTH FROM R.DATA) <= " + mes + " " +   
                "AND R.ID_ORGAO IN (" + orgao + ")";
        
        // The join matches the extra-budget ficha on id, organ, exercise and ficha type, so an
        // entry counts only when all four agree.
        String sql = "SELECT SUM(R.VALOR) AS TOTAL\n" +
                     "FROM CONTABIL_LANCTO_RECEITA R\n" +
                     "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = R.ID_EXTRA \n" +   
                     "AND FH.ID_ORGAO = R.ID_ORGAO AND FH.ID_EXERCICIO = R.ID_EXERCICIO\n" +                
                     "AND FH.TIPO_FICHA = R.TIPO_FICHA";
                
        //Baixa de Receita Extra Orçamentária                                         
        String cmd = sql + where + "\nAND R.TIPO IN ('REE', 'REA')" ;
        System.out.println(cmd);
        
        // A SUM without GROUP BY always returns exactly one row, so next() is true and the 0.00
        // default is replaced by whatever getDouble returns for a NULL sum when nothing matches.
        Query qry = acesso.newQuery(cmd);                               
        if (qry.next()) 
           param.put("c42",qry.getDouble("TOTAL"));  


        //Banco                    
        sql = "SELECT SUM(M.VALOR) AS TOTAL " + 
              "FROM CONTABIL_TRANSF_BANCARIA M\n" +
              "WHERE M.ID_DESTINO IN (" + orgao + ")" +
              " AND M.ID_ORIGEM <> M.ID_DESTINO\n" +
              "AND EXTRACT(MONTH FROM M.DATA) <= " + mes + 
              " AND M.ID_EXERCICIO = " + Global.exercicio;
                
        qry = acesso.newQuery(sql);                               
        if (qry.next()) 
           param.put("c44",qry.getDouble("TOTAL"));         
                
//Pagto DESPESAS Extra Orçamentária
       sql = "SELECT SUM(P.VALOR) AS TOTAL " +
             "FROM CONTABIL_PAGAMENTO P " +
             "INNER JOIN CONTABIL_EMPENHO E ON P.ID_REGEMPENHO = E.ID_REGEMPENHO " +
             "WHERE P.ID_ORGAO IN (" + orgao + ")" +
             " AND P.ID_EXERCICIO = " + Global.exercicio + 
             " AND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA')" +
             " AND EXTRACT(MONTH FROM P.DATA) <= " + mes;

        qry = acesso.newQuery(sql);                               
        if (qry.next()) 
           param.put("f42",qry.getDouble("TOTAL"));                
       
//Banco                    
        sql = "SELECT SUM(M.VALOR) AS TOTAL " + 
              "FROM CONTABIL_TRANSF_BANCARIA M\n" +
              "WHERE M.ID_ORIGEM IN (" + orgao + ")" + 
              " AND M.ID_DESTINO <> M.ID_ORIGEM\n" +
              "AND M.ID_EXERCICIO = " + Global.exercicio + "\n" +
              "AND EXTRACT(MONTH FROM M.DATA) <= " + mes;
                
        qry = acesso.newQuery(sql);                               
        if (qry.next()) 
           param.put("f48",qry.getDouble("TOTAL"));                                  
//Pagto DESPESAS Extra Orçamentária
       sql = "SELECT SUM(P.VALOR) AS TOTAL " +
             "FROM CONTABIL_EMPENHO E " +
             "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO " +             
             "WHERE P.ID_ORGAO IN (" + orgao + ")" + 
             " AND P.ID_EXERCICIO = " + Global.exercicio + 
             " AND E.TIPO_DESPESA IN ('EME', 'SEE', 'EEA', 'SEA') " + 
             " AND EXTRACT(MONTH FROM P.DATA) <= " + mes;

        qry = acesso.newQuery(sql);                               
        if (qry.next()) 
           param.put("f46",qry.getDouble("TOTAL"));                      
    }
     
    
    
    /**
     * Reads the opening balances for three groups of accounts: cash into c53, banks into c54 and
     * financial investments into c55. Each is the ledger's debit minus credit for month 0 of the
     * exercise across the listed organs. The account codes switch to a different set from exercise
     * 2013 on.
     */
    public void saldoAnterior(Map param) {
       String sql, where_sql;
       param.put("c53",0.00);
       param.put("c54",0.00);
       param.put("c55",0.00);

       // Cash is matched on one exact account code, while the other two groups below are matched
       // on the first seven characters of the code.
       if (Global.exercicio < 2013) {        
        //CAIXA      
            where_sql =  "\nAND P.ID_PLANO IN ('111110000')";
       } else {
            where_sql =  "\nAND P.ID_PLANO IN ('111110100')";
       }
        
        // The ledger row with MES = 0 holds the opening position, so no month filter on mes is
        // applied here.
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
              "WHERE R.ID_EXERCICIO = " + Global.exercicio +
              " AND R.MES = 0" + 
              " AND R.ID_ORGAO IN (" + orgao + ")" + 
              where_sql;
        
        System.out.println(sql);
        
        Query qry = acesso.newQuery(sql);                               
        if (qry.next()) {            
           double saldo_cx_anterior = qry.getDouble("TOTAL");
           param.put("c53",saldo_cx_anterior);           
        }
          
        //APLICACAO FINANCEIRA  
        if (Global.exercicio < 2013) {        
            where_sql =  "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111307', '1111308', '1111399')";
        } else {
            where_sql =  "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111104', '1111150')";
        }
        
       sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
              "WHERE R.ID_EXERCICIO = " + Global.exercicio +
              " AND R.MES = 0" + 
              " AND R.ID_ORGAO IN (" + orgao + ")" + 
              where_sql;
         
        qry = acesso.newQuery(sql);  
   
        if (qry.next()) {
           // The 0.005 added before Util.truncarValor to two places makes the value round instead
           // of cut, if truncarValor cuts. For example, 10.126 becomes 10.131 and then 10.13. The
           // cash total c53 gets no such adjustment.
           double saldo_aplicacao = Util.truncarValor(qry.getDouble("TOTAL") + 0.005,2);   
           System.out.println(Util.parseSqlToBrFloat(saldo_aplicacao));
           param.put("c55",saldo_aplicacao);                                 
        }
        //BANCO  
        if (Global.exercicio < 2013) {        
            where_sql =  "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111201', '1111299')";         
        } else {
            where_sql =  "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111102', '1111106','1111119')";
        }
        
        // The bank group takes several seven-character prefixes, and different prefixes for
        // exercises before and from 2013.
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
              "WHERE R.ID_EXERCICIO = " + Global.exercicio +
              " AND R.MES = 0" + 
              " AND R.ID_ORGAO IN (" + orgao + ")" + 
              where_sql;
         
        qry = acesso.newQuery(sql);  
        
        if (qry.next()) {
           // Bank opening balance, with the same 0.005 adjustment as the investment balance above.
           double saldo_anterior = Util.truncarValor((qry.getDouble("TOTAL") + 0.005),2);
           System.out.println(Util.parseSqlToBrFloat(saldo_anterior));
           param.put("c54",saldo_anterior);
        }        
    }

    
     /**
      * Computes the closing balances up to mes. Each one adds the month-0 opening balance to the
      * movement of months 1 through mes: cash goes to f53, banks to f54 and investments to f55. It
      * repeats the opening-balance queries of saldoAnterior rather than reading c53 to c55 from
      * the map.
      */
     public void saldoBanco(Map param) {        
       String sql, cmd_sql, where_sql;
       param.put("f53",0.00);
       param.put("f54",0.00);
       param.put("f55",0.00);
              
       double total_disponivel = 0;
       
       // MES <> 0 leaves out the opening row, so the opening balance is added only once, from its
       // own query.
       String where = "\nWHERE R.ID_EXERCICIO = " + Global.exercicio +
                      " AND R.MES <> 0" + 
                      " AND R.MES <= " + mes +
                      " AND R.ID_ORGAO IN (" + orgao + ")";
//CAIXA  
       if (Global.exercicio < 2013) {        
            where_sql =  "\nAND P.ID_PLANO IN ('111110000')";
       } else {
            where_sql =  "\nAND P.ID_PLANO IN ('111110100')";
       }
      
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
              "WHERE R.ID_EXERCICIO = " + Global.exercicio +
              " AND R.MES = 0" + 
              " AND R.ID_ORGAO IN (" + orgao + ")" + 
              where_sql;  
        
        System.out.println(sql);
        
        Query qry = acesso.newQuery(sql);   
        // An aggregate without GROUP BY always yields one row, so reading without checking next()
        // still lands on a row.
        qry.next(); 
        double saldo_cx_anterior = qry.getDouble("TOTAL");        

//MES DE REFERENCIA        
       sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"; 
      
        if (Global.exercicio < 2013) {        
            cmd_sql = sql + where + "\nAND P.ID_PLANO = '111110000'";     
        } else {
            cmd_sql = sql + where + "\nAND P.ID_PLANO = '111110100'";     
        }
        
        System.out.println(cmd_sql);
          
        qry = acesso.newQuery(cmd_sql);                               
        if (qry.next()) {            
           // Cash closing balance, movement plus opening, with no rounding adjustment.
           param.put("f53",qry.getDouble("TOTAL") + saldo_cx_anterior);     
           total_disponivel += saldo_cx_anterior + qry.getDouble("TOTAL");           
        }   
   
//APLICACAO FINANCEIRA        
        if (Global.exercicio < 2013) {        
            where_sql =  "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111307', '1111308', '1111399')";         
        } else {
            where_sql =  "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111104', '1111150')";
        }
        
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
              "WHERE R.ID_EXERCICIO = " + Global.exercicio +
              " AND R.MES = 0" + 
              " AND R.ID_ORGAO IN (" + orgao + ")" + 
              where_sql;         
        qry = acesso.newQuery(sql);   
        qry.next();
        // The investment opening is rounded here, and the movement is rounded separately below
        // before the two are added.
        double saldo_aplicacao = Util.truncarValor(qry.getDouble("TOTAL") + 0.005,2);   
             
//MES DE REFERENCIA        
       sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
      
        if (Global.exercicio < 2013) {        
            cmd_sql = sql + where + "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111307', '1111308', '1111399')";
        } else {
            cmd_sql = sql + where + "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111104', '1111150')";
        }
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);                               
        if (qry.next()) {            
           // For example, an opening of 100.004 becomes 100.00 and a movement of 5.126 becomes
           // 5.13, so f55 = 105.13, if truncarValor cuts.
           param.put("f55",(Util.truncarValor((qry.getDouble("TOTAL") + 0.005),2)) + saldo_aplicacao);
           
           total_disponivel += qry.getDouble("TOTAL") + saldo_aplicacao;
        }   
        
        double saldo_banco = 0;
        // With mes 0 the bank movement query is skipped and saldo_banco stays 0, so f54 is just
        // the opening balance.
        if (mes != 0) {  
            sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                  "FROM CONTABIL_RAZAO R\n" +
                  "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
              
            if (Global.exercicio < 2013) {        
                cmd_sql = sql + where + "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111201', '1111299')";                
            } else {
                cmd_sql = sql + where + "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111102', '1111106','1111119')";
            }
            
            qry = acesso.newQuery(cmd_sql);
            qry.next();
            saldo_banco = qry.getDouble("TOTAL");
        }

        // Bank opening balance, queried again with the same account prefixes as the movement
        // above.
        if (Global.exercicio < 2013) {        
                    where_sql =  "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111201', '1111299')";    
            } else {
                    where_sql =  "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111102', '1111106','1111119')";
            }
        
            sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                  "FROM CONTABIL_RAZAO R\n" +
                  "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
                  "WHERE R.ID_EXERCICIO = " + Global.exercicio +
                  " AND R.MES = 0" + 
                  " AND R.ID_ORGAO IN (" + orgao + ")" + 
                  where_sql;         
            qry = acesso.newQuery(sql);   
            qry.next();
            double saldo_anterior = qry.getDouble("TOTAL");
            System.out.println(saldo_anterior + saldo_banco);
                        
            // Unlike f55, the bank opening and movement are added first and rounded once. For
            // example, 200.004 + 3.003 + 0.005 = 203.012 becomes 203.01.
            param.put("f54", Util.truncarValor((saldo_anterior + saldo_banco + 0.005),2)); 
    }
        
                             
    /**
     * Sums budget payments (commitment types EMO, EOA, SEO and SOA) of the listed organs up to
     * mes. They are grouped by the parent of the function on each payment's ficha, and each
     * function code is mapped to one f key, with the grand total in g38.
     */
    public void LanctoPagto(Map param) {        
        String where = "WHERE E.ID_ORGAO IN (" + orgao + ")" + 
              " AND E.ID_EXERCICIO = " + Global.exercicio +         
              " AND EXTRACT(MONTH FROM P.DATA) <= " + mes;      
        
        String tipo = " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')";
        // The function on the ficha is S, and F is its parent, so grouping is by F.ID_FUNCAO.
        String sql = "SELECT F.ID_FUNCAO, SUM(P.VALOR)\n" +
                    "FROM CONTABIL_PAGAMENTO P\n" +
                    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                    "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA " +
                    "AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                    "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                    "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
                    where + tipo +
                    " GROUP BY F.ID_FUNCAO" +
                    " ORDER BY 1";
        
        System.out.println(sql);
        
        Vector matriz = acesso.getMatrizPura(sql);              
                
        // Codes are compared as two-character strings with the leading zero. Most codes go to
        // f(code + 10), for example "05" to f15 and "24" to f34. "88" goes to f17, and codes
        // without a branch put nothing. Unlike LanctoExtra, no key here gets a default, so a
        // function with no payments leaves its key absent from the map.
        for (int i = 0; i < matriz.size(); i++) {                    
            // The dialog's maximum was set from LanctoReceita's row count, not from this result.
            progress.setProgress(i);
            Object itm[] =  (Object[]) matriz.get(i);
            if (extrairStr(itm[0]).equals("01")) {                
               param.put("f11",extrairDouble(itm[1]));
            }  
            else if (extrairStr(itm[0]).equals("02")) {                
               param.put("f12",extrairDouble(itm[1]));
            } 
            else if (extrairStr(itm[0]).equals("03")) {                
               param.put("f13",extrairDouble(itm[1]));
            } 
            else if (extrairStr(itm[0]).equals("04")) {                
               param.put("f14",extrairDouble(itm[1]));
            }
            else if (extrairStr(itm[0]).equals("05")) {                
               param.put("f15",extrairDouble(itm[1]));
            } else if (extrairStr(itm[0]).equals("06")) {                
               param.put("f16",extrairDouble(itm[1]));
            } else if (extrairStr(itm[0]).equals("88")) {                
               param.put("f17",extrairDouble(itm[1]));      
            } else if (extrairStr(itm[0]).equals("08")) {                
               param.put("f18",extrairDouble(itm[1]));                 
            } else if (extrairStr(itm[0]).equals("09")) {                
               param.put("f19",extrairDouble(itm[1]));                  
            } else if (extrairStr(itm[0]).equals("10")) {                
               param.put("f20",extrairDouble(itm[1]));                  
            } else if (extrairStr(itm[0]).equals("11")) {                
               param.put("f21",extrairDouble(itm[1]));                             
            } else if (extrairStr(itm[0]).equals("12")) {                
               param.put("f22",extrairDouble(itm[1]));                   
            } else if (extrairStr(itm[0]).equals("13")) {                
               param.put("f23",extrairDouble(itm[1]));                  
            } else if (extrairStr(itm[0]).equals("14")) {                
               param.put("f24",extrairDouble(itm[1]));                  
            } else if (extrairStr(itm[0]).equals("15")) {                
               param.put("f25",extrairDouble(itm[1]));     
            } else if (extrairStr(itm[0]).equals("16")) {                
               param.put("f26",extrairDouble(itm[1]));                 
            } else if (extrairStr(itm[0]).equals("17")) {                
               param.put("f27",extrairDouble(itm[1]));
            } else if (extrairStr(itm[0]).equals("18")) {                
               param.put("f28",extrairDouble(itm[1]));                 
            } else if (extrairStr(itm[0]).equals("19")) {                
               param.put("f29",extrairDouble(itm[1]));                             
            } else if (extrairStr(itm[0]).equals("20")) {                
               param.put("f30",extrairDouble(itm[1]));                 
            } else if (extrairStr(itm[0]).equals("88")) {                
               param.put("f31",extrairDouble(itm[1]));                
            } else if (extrairStr(itm[0]).equals("22")) {                
               param.put("f32",extrairDouble(itm[1]));                 
            } else if (extrairStr(itm[0]).equals("23")) {                
               param.put("f33",extrairDouble(itm[1]));                 
            } else if (extrairStr(itm[0]).equals("24")) {                
               param.put("f34",extrairDouble(itm[1]));              
            } else if (extrairStr(itm[0]).equals("25")) {                
               param.put("f35",extrairDouble(itm[1]));                   
            } else if (extrairStr(itm[0]).equals("26")) {                
               param.put("f36",extrairDouble(itm[1]));  
            } else if (extrairStr(itm[0]).equals("27")) {                
               param.put("f37",extrairDouble(itm[1]));
            } else if (extrairStr(itm[0]).equals("28")) {                
               param.put("f38",extrairDouble(itm[1]));                 
            }
        }          
        
         // The grand total sums every row, including codes that matched no f key, so g38 can
         // exceed the sum of f11 to f38.
         double totalF = 0;           
         for (int i = 0; i < matriz.size(); i++) {                    
             progress.setProgress(i);
             Object itm[] =  (Object[]) matriz.get(i);
             totalF += extrairDouble(itm[1]);            
             
         }         
         // The same 0.005 adjustment as the balances: 150.004 becomes 150.009, and then 150.00 if
         // truncarValor cuts.
         param.put("g38",  Util.truncarValor((totalF + 0.005), 2));              
     }                       
}
