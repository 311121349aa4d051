/*
 * Builds a monthly revenue-collection report and exports it with JasperReports to a PDF or HTML
 * file. The constructor opens a transaction and shows a progress dialog. exibirRelatorio then
 * calls getDetalhes, which runs one listing query and, for each row, the sum queries
 * getArrecadadaAnterior and getArrecadada on that same transaction, filling Tabela beans into the
 * shared lista. The publicacao flag chooses both the listing query and the report template, so it
 * must be set before exibirRelatorio runs. When the export step ends, exibirRelatorio disposes the
 * progress dialog and closes the transaction.
 */
package relatorio.contapublica;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporterParameter;
import net.sf.jasperreports.engine.export.JRPdfExporter;

public class RptCPTributo {

     /**
      * Used for the organ heading lookup in exibirRelatorio and to open the transaction that every
      * other query runs on.
      */
     private Acesso acesso;
     /**
      * Indeterminate progress dialog, shown from the constructor and disposed at the end of
      * exibirRelatorio.
      */
     private DlgProgresso progress;
     /**
      * Spliced verbatim inside L.ID_ORGAO IN (...) by the sum queries, so it must already be a
      * comma-separated list of SQL literals, in the form '010000','020000'.
      */
     private String where_sql = "";
     private Boolean ver_tela = true;          
     /**
      * Opened in the constructor; getDetalhes and the sum helpers create their statements on it,
      * and exibirRelatorio closes it last.
      */
     private EddyConnection transacao;
     /**
      * 1 selects the PDF exporter; any other value produces HTML.
      */
     private int opcao;
     /**
      * Compared with the month number of each entry date: entries in this month feed valor2, and
      * entries of earlier months of the exercise feed valor1.
      */
     private int mes;
     /**
      * Passed unchanged to the exporter as its OUTPUT_FILE_NAME parameter.
      */
     private Object outFileName;           
     private String nome_mes;
     /**
      * Read only by the detailed (non-publication) query, where it limits rows to revenue codes
      * starting with '11'.
      */
     private boolean tributario;     
     /**
      * Chooses the summarised publication rows and template or the detailed ones; it stays false
      * unless setPublicacao is called.
      */
     private boolean publicacao = false;
     /**
      * Only passed to the template as the nome_orgao parameter; no query reads it.
      */
     private String orgaos; 

     /**
      * Collects every Tabela built by getDetalhes and dividaAtiva and becomes the report's data
      * source; it is created once here and afterwards only appended to.
      */
     private List lista;
     
     /**
      * Stores the request, opens the transaction used by all later queries and shows the progress
      * dialog at once. Calling update with the dialog's own graphics paints it immediately, before
      * the caller starts the report work.
      */
     public RptCPTributo(JDialog dlg, Acesso a, Object outFileName, int opcao, int mes, String nome_mes, String condicao, boolean tributario, String orgaos){

            this.acesso = a;
            this.opcao = opcao;
            this.outFileName = outFileName;
            this.mes = mes;
            this.nome_mes = nome_mes;
            this.where_sql=condicao;
            this.tributario=tributario;
            this.transacao = this.acesso.novaTransacao();
            progress = new DlgProgresso(dlg,0,0);
            progress.getLabel().setText("Preparando relatório...");
            progress.setMinProgress(0);
            progress.setIndeterminado(true);
            progress.setVisible(true);
            progress.update(progress.getGraphics());      
            
            this.orgaos = orgaos;
            lista = new ArrayList();

     }

    /**
     * Runs the whole report: collects the rows, reads the heading data of the current organ, fills
     * the template chosen by publicacao and exports it to outFileName. A failure while filling or
     * exporting shows an error dialog and still reaches the cleanup at the end. An exception from
     * getDetalhes leaves the method as a RuntimeException before that cleanup.
     */
    public void exibirRelatorio(){
                                                  
            InputStream gif_data = null;
         
            String nome_orgao = "";
            String estado = "";
            String setor = "";
            String sql = "";
            String strorg = "";

            // getDetalhes appends to and returns the same lista field, so the data source wraps
            // the field itself.
            lista = getDetalhes();

            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
            
            // The heading comes from the organ in Global.Orgao.id alone, independent of the
            // where_sql organ list used by the sums.
            sql="SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO "+
                "FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);            
            ResultSet qry = acesso.getQuery(sql);
            byte[] brasao_bytes = null;

            // Only the first row is read. If the lookup fails or finds no row, the exception is
            // printed, the heading strings stay empty and no logo is passed.
            try{ qry.next();
                 strorg=Util.mascarar("##.##.##", qry.getString(1) );
                 strorg+=" - "+qry.getString(2);
                 brasao_bytes = qry.getBytes(3);
                 nome_orgao = qry.getString(2);
                 estado = qry.getString(5);
            }catch(Exception e){ System.out.println("Falha ao obter orgao. "+e); }

            ImageIcon brasao = new ImageIcon();
            // The logo parameter below has the same null check, so the template receives no logo
            // at all rather than an empty image.
            if (brasao_bytes != null){
               brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }          
            
            // Footer text: the user name, a dash and today's date as formatted by
            // Util.parseSqlToBrDate.
            String usuario_data = Global.Usuario.nome+" - ";
            usuario_data += Util.parseSqlToBrDate(new java.util.Date());
             
            // The keys must match the parameter names the .jasper templates read; setor is always
            // an empty string.
            Map parametros = new HashMap();
            parametros.put("municipio",nome_orgao);
            if (brasao_bytes != null){                          
                  parametros.put("logo",brasao.getImage());
            }
            parametros.put("empresa",Global.getRodape());
            parametros.put("usuario_data",usuario_data);
            parametros.put("estado",estado);
            parametros.put("setor",setor);
            parametros.put("exercicio", nome_mes+"/"+String.valueOf(Global.exercicio));
            parametros.put("nome_orgao", orgaos);

            JasperPrint impressao = null;
            try{                
                    // The template follows the same flag as the query in getDetalhes. Publication
                    // rows leave codigo, titulo, grupo and the totals unset, while detailed rows
                    // fill them.
                    if (publicacao){
                       // Both templates are loaded from the classpath root folder /rpt.
                       impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/CPtributoPublicacao.jasper"), parametros, ds );
                    }else{
                       impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/CPtributo.jasper"), parametros, ds );
                    }                

                JRExporter exportador;
                if (opcao==1){
                    exportador = new JRPdfExporter();
                }else{
                    exportador = new JRHtmlExporter();
                }
                
                exportador.setParameter(JRExporterParameter.JASPER_PRINT, impressao);
                exportador.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, outFileName);
                // The two HTML-specific parameters are set on either exporter; only the HTML
                // exporter uses them, and ISO-8859-1 is the encoding of the HTML page it writes.
                exportador.setParameter(JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN, Boolean.FALSE);
                exportador.setParameter(JRHtmlExporterParameter.CHARACTER_ENCODING, "ISO-8859-1");
                exportador.exportReport();
            }catch(Exception e){
                JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
                System.out.println("Falha ao gerar relatorio. " +e);                
                
            }
            // Reached both after a successful export and after a caught fill or export failure.
            progress.dispose();
            try {
                this.transacao.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
    }     
    
    /**
     * Builds one Tabela for each row of the listing query for the current publicacao mode, fetches
     * each row's collected amounts from the two sum helpers, appends the beans to lista and
     * returns it. Because lista is only appended to, calling this twice yields every row twice.
     * Any exception, including one thrown from dividaAtiva, is rethrown wrapped in a
     * RuntimeException.
     */
    public List getDetalhes(){

        String sql_where = "";
        
        if (tributario){
           // The filter starts with a newline and 'and' so it can follow the exercise condition
           // directly; only the detailed query appends it.
           sql_where="\nand substring(D.ID_RECEITA from 1 for 2) = '11' ";
        }
       
        try{
             EddyStatement stmt = this.transacao.createEddyStatement();
             String sql = "";
                          
             // Publication listing: three SELECTs joined by UNION ALL, each walking the
             // CONTABIL_RECEITA parent chain D, S, A, R, F, U, C upward from the revenue of each
             // ficha of the exercise. Because these are inner joins, revenues with fewer ancestor
             // levels drop out. NumSub tags the branch: 6 for '111' taxes keyed by a 6-digit
             // prefix, 2 for '112'/'113' fees keyed by a 3-digit prefix with a null RUBRICA, and 8
             // for the three listed 8-digit transfer codes.
             if (publicacao){
                sql = "-- IPTU 1112020000,  IRRF 1112040000 ,  ITBI 1112080000,  ISSQN 1113050000\n"+
                "select distinct f.NOME as FONTE, a.NOME as RUBRICA, substring(d.ID_RECEITA , 1 , 6) as ID_RECEITA, 6 as NumSub\n"+
                "from CONTABIL_FICHA_RECEITA FH\n"+
                "inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
                "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE\n"+
                "inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE\n"+
                "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = A.ID_PARENTE\n"+
                "inner join CONTABIL_RECEITA F on F.ID_REGRECEITA = R.ID_PARENTE\n"+
                "inner join CONTABIL_RECEITA U on U.ID_REGRECEITA = F.ID_PARENTE\n"+
                "inner join CONTABIL_RECEITA C on C.ID_REGRECEITA = U.ID_PARENTE\n"+
                "where FH.ID_EXERCICIO = " + Global.exercicio +
                " and substring(s.ID_RECEITA , 1 , 3) in ('111')  " +
                "\n\t  and substring(a.ID_RECEITA , 1 , 2) NOT IN ('95', '97', '92') \n"+
                "group by  substring(d.ID_RECEITA , 1 , 6), a.NOME, f.NOME\n" +
                       
                "union all\n"+
                "-- TAXAS - RECEITAS 112, 113 \n"+
                "select distinct u.NOME as FONTE, null as RUBRICA, substring(d.ID_RECEITA , 1 , 3) as ID_RECEITA,  2 as NumSub\n"+
                "from CONTABIL_FICHA_RECEITA FH\n"+
                "inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
                "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE\n"+
                "inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE\n"+
                "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = A.ID_PARENTE\n"+
                "inner join CONTABIL_RECEITA F on F.ID_REGRECEITA = R.ID_PARENTE\n"+
                "inner join CONTABIL_RECEITA U on U.ID_REGRECEITA = F.ID_PARENTE\n"+
                "inner join CONTABIL_RECEITA C on C.ID_REGRECEITA = U.ID_PARENTE\n"+
                "where FH.ID_EXERCICIO = " + Global.exercicio + " and substring(a.ID_RECEITA , 1 , 2) NOT IN ('22', '23', '24', '95', '97', '92') \n"+
                "and substring(s.ID_RECEITA , 1 , 3) in ('112', '113') \n"+
                "group by  substring(d.ID_RECEITA , 1 , 3), u.NOME\n" +
                       
                "union all\n"+
                "-- ICMS 17220101 IPVA 17220102 IPI 17220104 \n"+
                "select distinct f.NOME as FONTE, d.NOME as RUBRICA, substring(d.ID_RECEITA , 1 , 8) as ID_RECEITA,  8 as NumSub\n"+
                "from CONTABIL_FICHA_RECEITA FH\n"+
                "inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
                "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE\n"+
                "inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE\n"+
                "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = A.ID_PARENTE\n"+
                "inner join CONTABIL_RECEITA F on F.ID_REGRECEITA = R.ID_PARENTE\n"+
                "inner join CONTABIL_RECEITA U on U.ID_REGRECEITA = F.ID_PARENTE\n"+
                "inner join CONTABIL_RECEITA C on C.ID_REGRECEITA = U.ID_PARENTE\n"+
                "where FH.ID_EXERCICIO = " + Global.exercicio +
                "  and substring(a.ID_RECEITA , 1 , 2) NOT IN ('95', '97', '92') \n"+
                " and substring(s.ID_RECEITA , 1 , 8) in ('17220101' ,'17220102', '17220104' )\n"+
                "group by  substring(d.ID_RECEITA , 1 , 8), f.NOME, d.NOME\n";

             ResultSet qry = stmt.executeQuery(sql, false);
                
             progress.setMaxProgress(qry.getRow());
               
             Tabela tab = null;
             double vl_anterior = 0;
             double vl_mensal = 0;
             
             while (qry.next()) {                   
                    tab = new Tabela();                        

                    // where_cond is appended right after the LIKE test in both sum helpers, so it
                    // must begin with AND and may use their aliases L, FH and D to C.
                    String where_cond = "";
                    // For prefix '19' the divida ativa codes are excluded here and summed by
                    // getDividaAtiva for the extra row added below. The two code lists must stay
                    // identical, or amounts are counted twice or lost.
                    if (qry.getString("ID_RECEITA").equals("19")){
                        where_cond = "AND (SUBSTRING(D.ID_RECEITA , 1 , 3) NOT IN ('193') AND SUBSTRING(D.ID_RECEITA , 1 , 4) NOT IN ('1913', '1915', '1931', '1932') \n"+
                                     "AND SUBSTRING(D.ID_RECEITA , 1 , 8) NOT IN ('19909957', '19909958', '19909959', '19909960', '19909961', '19909962'))";
                    }else if (qry.getString("ID_RECEITA").equals("17")){
                        // For prefix '17', entries of the listed fichas are left out of both sums.
                        where_cond = "AND L.ID_FICHA NOT IN ('162', '163', '164', '165', '166', '167', '168') ";
                    }
                    
                    // With tamSubalinea true, each amount covers every revenue code that starts
                    // with the row's prefix; for example, '112' sums entries matching '112%'.
                    vl_anterior = this.getArrecadadaAnterior(qry.getString("ID_RECEITA"), this.mes, true, where_cond);
                    vl_mensal = this.getArrecadada(qry.getString("ID_RECEITA"), this.mes, true, where_cond);                                          
                    
                    // The NumSub 2 branch selects RUBRICA as null, and a switch on a null String
                    // throws NullPointerException; only rows tagged 6 or 8 reach the switch.
                    if ((qry.getInt("NumSub") == 6) || (qry.getInt("NumSub") == 8)){
                                                  
                       // Known names map to short labels; any other name becomes the category
                       // unchanged.
                       switch (qry.getString("RUBRICA")){
                        case "Imposto sobre a Propriedade Predial e Territorial Urbana" : tab.setCategoria("IPTU");
                           break;

                        case "Imposto sobre a Renda e Proventos de Qualquer Natureza" : tab.setCategoria("IRRF");
                           break;

                        case "Imposto s/ Transmissão Inter Vivos de Bens Imóveis e de Direitos Reais s/ Imóv": tab.setCategoria("ITBI");
                           break;


                        case "Imposto sobre Serviços de Qualquer Natureza" : tab.setCategoria("ISSQN");
                          break;

                        case "Cota-Parte do ICMS" : tab.setCategoria("ICMS");
                          break;

                        case "Cota-Parte do IPVA" : tab.setCategoria("IPVA");
                          break;

                        case "Cota-Parte do IPI sobre Exportação" : tab.setCategoria("IPI");
                          break;

                        case "Receitas de Contribuições": tab.setCategoria("Contribuições de melhorias");
                          break;

                        default: tab.setCategoria(qry.getString("RUBRICA"));
                       }

                    }else{

                        // NumSub 2 rows carry a 3-digit prefix, so '112' becomes Taxas and '113'
                        // Contribuições de Melhorias; '12' is also matched, and any other prefix
                        // falls back to the FONTE name.
                        if (qry.getString("ID_RECEITA").equals("112")){
                           tab.setCategoria("Taxas");
                        }else if ((qry.getString("ID_RECEITA").equals("113")) || (qry.getString("ID_RECEITA").equals("12"))) {
                                tab.setCategoria("Contribuições de Melhorias");
                        }else{
                                tab.setCategoria(qry.getString("FONTE"));
                        }

                    }
                                       
                    // Codes '22', '23' and '24' get print order 2 and every other row gets 1; the
                    // value is only stored for the template.
                    if ((qry.getString("ID_RECEITA").equals("22")) || (qry.getString("ID_RECEITA").equals("23")) || (qry.getString("ID_RECEITA").equals("24"))){
                        tab.setOrdemImpressao(2);
                    }else{
                        tab.setOrdemImpressao(1);
                    }
                    
                    // valor1 is not set in this branch and stays 0. valor3 is the total through
                    // the report month: 1200.00 before plus 300.00 in the month gives 1500.00.
                    tab.setValor2(vl_mensal);
                    tab.setValor3(vl_anterior+vl_mensal); // Total ano 

                    lista.add(tab);
                    
                    // Appending the divida ativa row right after the '19' row keeps the two
                    // adjacent in lista order.
                    if (qry.getString("ID_RECEITA").equals("19")){
                       dividaAtiva();
                    }
                    
             }

             }else{
                // Detailed listing: one row for each subalinea D of the exercise, together with
                // its category U and source F. Rows are ordered by category code, source code and
                // subalinea name (columns 1, 3 and 6).
                sql = "select U.ID_RECEITA AS ID_CATEGORIA, U.NOME AS CATEGORIA, F.ID_RECEITA AS ID_FONTE,\n"+
                "F.NOME AS FONTE, D.ID_RECEITA, D.NOME AS SUBALINEA, SUM(FH.VL_ORCADA) AS TOTAL\n"+
                "from CONTABIL_FICHA_RECEITA FH\n"+
                "inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
                "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE\n"+
                "inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE\n"+
                "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = A.ID_PARENTE\n"+
                "inner join CONTABIL_RECEITA F on F.ID_REGRECEITA = R.ID_PARENTE\n"+
                "inner join CONTABIL_RECEITA U on U.ID_REGRECEITA = F.ID_PARENTE\n"+
                "inner join CONTABIL_RECEITA C on C.ID_REGRECEITA = U.ID_PARENTE\n"+
                "where FH.ID_EXERCICIO = " + Global.exercicio + sql_where +
                "\ngroup by U.ID_RECEITA, U.NOME, F.ID_RECEITA, F.NOME, D.ID_RECEITA, D.NOME\n"+
                "order by 1,3,6";

             ResultSet qry = stmt.executeQuery(sql);

             progress.setMaxProgress(qry.getRow());

             Tabela tab = null;
             double vl_total1 = 0;
             double vl_total2 = 0;
             double vl_total3 = 0;
             double vl_total4 = 0;
             double vl_total5 = 0;

             // totais acumulados linha a linha
             while (qry.next()) {
                    tab = new Tabela();

                    // tamSubalinea false compares D.ID_RECEITA exactly with the row's full, quoted
                    // code.
                    double vl_anterior = this.getArrecadadaAnterior(qry.getString("ID_RECEITA"), this.mes, false, "");
                    double vl_mensal = this.getArrecadada(qry.getString("ID_RECEITA"), this.mes, false, "");

                    tab.setCategoria(qry.getString("CATEGORIA"));
                    tab.setGrupo(qry.getString("FONTE"));
                    tab.setCodigo(qry.getString("ID_RECEITA"));
                    tab.setTitulo(qry.getString("SUBALINEA"));
                    tab.setValor1(vl_anterior);
                    tab.setValor2(vl_mensal);
                    tab.setValor3(vl_anterior+vl_mensal); // Total ano

                    // The totals run across all rows, not per category or source, and each row
                    // stores the sums up to and including itself. Rows (10, 5) then (20, 7) give
                    // totals (10, 5, 15) and then (30, 12, 42), so the last row holds the grand
                    // totals.
                    vl_total1 += vl_anterior;
                    vl_total2 += vl_mensal;
                    vl_total3 += vl_anterior+vl_mensal;

                    tab.setTotal1(vl_total1);
                    tab.setTotal2(vl_total2);
                    tab.setTotal3(vl_total3);

                    lista.add(tab);
             }
             }
                    
             stmt.close();
             
         } catch (Exception e) {
             throw new RuntimeException(e);
         }

         return lista;
        
    }
    
    /**
     * Appends one 'Dívida ativa' row whose amounts come from getDividaAtiva with the same month
     * split as the other rows: valor1 for earlier months, valor2 for the report month and valor3
     * for their sum. For mes 1 the earlier-months query is skipped, because no month is below 1,
     * so valor1 stays 0.
     */
    private void dividaAtiva(){
           
            Tabela tab = new Tabela();
            tab.setCategoria("Dívida ativa");
            double vl_anterior = 0;
            double vl_mensal = 0;
            if (this.mes>1){
               vl_anterior = this.getDividaAtiva(true, this.mes);
            }
               
            vl_mensal = this.getDividaAtiva(false, this.mes);   
            
            tab.setValor1(vl_anterior);
            tab.setValor2(vl_mensal);
            tab.setValor3(vl_anterior + vl_mensal); // Total ano
            tab.setOrdemImpressao(1);
            lista.add(tab);        
    }
    
    /**
     * Sums entries of type REO or ROA for the organs in where_sql whose revenue matches
     * id_subalinea exactly or, with tamSubalinea, as a prefix, in month mes of the exercise. The
     * year is bound only through FH.ID_EXERCICIO. With no matching entries SUM returns SQL NULL,
     * which getDouble reads as 0; a SQLException is printed and also yields 0.
     */
    private double getArrecadada(String id_subalinea, int mes, boolean tamSubalinea, String where_cond){
          
        // The exact form quotes the code through Util.quotarStr; the prefix form builds the LIKE
        // literal directly from id_subalinea.
        String sbalinea = " = " + Util.quotarStr(id_subalinea);
                
          if (tamSubalinea){
              sbalinea = " like '" + id_subalinea + "%'  ";
          }
        
          String sql = "select SUM(L.VALOR) AS TOTAL\n"+
                "from CONTABIL_LANCTO_RECEITA L\n"+
                "inner join CONTABIL_FICHA_RECEITA FH on FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO\n"+
                "inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
                "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"+
                "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"+
                "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"+
                "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"+
                "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"+
                "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"+
                "where L.TIPO IN ('REO', 'ROA') and FH.ID_EXERCICIO = "+Global.exercicio+ " AND L.ID_ORGAO IN ("+this.where_sql+") \n"+
                "and D.ID_RECEITA " + sbalinea+where_cond+" and extract(month from L.DATA) = "+mes;
                
          double total = 0;
          
                ResultSet qry_tot;
                try {
                    qry_tot = this.transacao.createEddyStatement().executeQuery(sql);
                    qry_tot.next(); 
                    total = qry_tot.getDouble("TOTAL");                   
                    
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
                
          return total;
          
    } 
    
    /**
     * Same query as getArrecadada, except the month test is strictly below mes, which gives the
     * total of the earlier months of the exercise. For example, mes 3 covers months 1 and 2, while
     * mes 1 matches nothing and returns 0.
     */
    private double getArrecadadaAnterior(String id_subalinea, int mes, boolean tamSubalinea, String where_cond){
          
          String sbalinea = " = " + Util.quotarStr(id_subalinea);
                
          if (tamSubalinea){
              sbalinea = " like '" + id_subalinea + "%'  ";
          }
        
          String sql = "select SUM(L.VALOR) AS TOTAL\n"+
                "from CONTABIL_LANCTO_RECEITA L\n"+
                "inner join CONTABIL_FICHA_RECEITA FH on FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO\n"+
                "inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
                "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"+
                "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"+
                "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"+
                "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"+
                "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"+
                "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"+
                "where L.TIPO IN ('REO', 'ROA') and FH.ID_EXERCICIO = "+Global.exercicio+ " AND L.ID_ORGAO IN ("+this.where_sql+") \n"+
                "and D.ID_RECEITA " + sbalinea+where_cond+" and extract(month from L.DATA) < "+mes;
          
          double total = 0;
          
                ResultSet qry_tot;
                try {
                    qry_tot = this.transacao.createEddyStatement().executeQuery(sql);
                    qry_tot.next(); 
                    total = qry_tot.getDouble("TOTAL");                   
                    
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
                
          return total;
    
    } 
    
    // Não utilizado
    private double getTransferenciasRecebidas(boolean acumulado, int mes){
        
        String where_mes = "";
        
        if (acumulado){
            where_mes = "AND MONTH(T.DATA) < "+ mes +"\n";
        }else{
            where_mes = "AND MONTH(T.DATA) = "+ mes +"\n";
        }
        
        try{
             EddyStatement stmt = this.transacao.createEddyStatement();
               
             if (Global.Orgao.id.equals("020000")){
                 
                 String sql = "SELECT SUM(T.VALOR)\n"+
                              "FROM CONTABIL_TRANSF_BANCARIA T\n"+
                              "INNER JOIN CONTABIL_CONTA O ON O.ID_CONTA = T.ID_CONTA_ORIGEM AND O.ID_ORGAO = T.ID_ORIGEM\n"+
                              "INNER JOIN CONTABIL_CONTA D ON D.ID_CONTA = T.ID_CONTA_DESTINO AND D.ID_ORGAO = T.ID_DESTINO\n"+
                              "WHERE T.ID_ORGAO IN ("+where_sql+") AND T.ID_EXERCICIO = "+Global.exercicio+where_mes+
                              "AND (T.ID_DESTINO IN ("+Util.quotarStr(Global.Orgao.id)+") AND T.ID_ORIGEM IN ('010000', '050000')) AND T.ID_ORIGEM <> T.ID_DESTINO ";
                 
             
                 ResultSet qry = stmt.executeQuery(sql, false);
                 if (qry.next()) {
                    return qry.getDouble(1);
                 }
                
             }
             stmt.close();
             return 0;
             
         } catch (Exception e) {
             throw new RuntimeException(e);
         }
    }
    
    /**
     * Sums REO/ROA entries of the organs in where_sql for the revenue codes counted as divida
     * ativa, either in month mes or, with acumulado, in all earlier months. The code list mirrors
     * the NOT IN filter used for prefix '19' in getDetalhes. The exercise is bound through
     * L.ID_EXERCICIO, and a NULL sum is read as 0.
     */
    private double getDividaAtiva(boolean acumulado, int mes){
                
        String where_mes = "";
        
        if (acumulado){
            where_mes = "AND MONTH(L.DATA) < "+ mes +"\n";
        }else{
            where_mes = "AND MONTH(L.DATA) = "+ mes +"\n";
        }
                
        try{
             EddyStatement stmt = this.transacao.createEddyStatement();

             String sql = " SELECT SUM(L.VALOR)\n"+
                          "FROM CONTABIL_LANCTO_RECEITA L\n"+
                          "left JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"+
                          "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
                          "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"+
                          "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"+
                          "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"+
                          "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"+
                          "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"+
                          "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"+
                          "WHERE L.TIPO IN ('REO', 'ROA') AND l.ID_EXERCICIO = "+Global.exercicio+"\n"+
                          "AND (SUBSTRING(D.ID_RECEITA, 1, 3) = '193' OR SUBSTRING(D.ID_RECEITA, 1, 4) IN ('1913', '1915', '1931', '1932') \n"+
                          "OR SUBSTRING(D.ID_RECEITA, 1, 8) IN ('19909957', '19909958', '19909959', '19909960', '19909961', '19909962')) \n"+                          
                          where_mes + "AND L.ID_ORGAO IN ("+where_sql+") ";       
                 
             ResultSet qry = stmt.executeQuery(sql, false);
             if (qry.next()) {
                return qry.getDouble(1);
             }
            
             stmt.close();
             return 0;
             
         } catch (Exception e) {
             throw new RuntimeException(e);
         }
    
    }

    public boolean isPublicacao() {
        return publicacao;
    }

    /**
     * Takes effect only if called before exibirRelatorio or getDetalhes, because both read the
     * flag when they run.
     */
    public void setPublicacao(boolean publicacao) {
        this.publicacao = publicacao;
    }
    
    /**
     * Row bean that JRBeanCollectionDataSource reads through its getters, so property names such
     * as valor1 or ordemImpressao must match the field names in the templates. valor1 to valor3
     * hold the earlier months, the report month and the total through the month. total1 to total3
     * are running sums filled only by the detailed listing.
     */
    public class Tabela{

        private String codigo;
        private String titulo;
        private String categoria;
        private String grupo;
        private double valor1;
        private double valor2;
        private double valor3;
        private double total1;
        private double total2;
        private double total3;
        /**
         * Set to 1 or 2 by getDetalhes and to 1 for the divida ativa row.
         */
        private int ordemImpressao;
        
        public void setTitulo(String val){
              titulo = val; 
        }
    
        public String getTitulo(){
               return titulo;
        } 

        public void setValor1(double val){
              valor1 = val; 
        }
    
        public double getValor1(){
               return valor1;
        }

        public void setValor2(double val){
              valor2 = val; 
        }
    
        public double getValor2(){
               return valor2;
        }

        public void setValor3(double val){
              valor3 = val; 
        }
    
        public double getValor3(){
               return valor3;
        }

        public double getTotal1() {
            return total1;
        }

        public void setTotal1(double total1) {
            this.total1 = total1;
        }

        public double getTotal2() {
            return total2;
        }

        public void setTotal2(double total2) {
            this.total2 = total2;
        }

        public double getTotal3() {
            return total3;
        }

        public void setTotal3(double total3) {
            this.total3 = total3;
        }

        public String getCategoria() {
            return categoria;
        }

        public void setCategoria(String categoria) {
            this.categoria = categoria;
        }

        public String getGrupo() {
            return grupo;
        }

        public void setGrupo(String grupo) {
            this.grupo = grupo;
        }

        public String getCodigo() {
            return codigo;
        }

        public void setCodigo(String codigo) {
            this.codigo = codigo;
        }

        public int getOrdemImpressao() {
            return ordemImpressao;
        }

        public void setOrdemImpressao(int ordemImpressao) {
            this.ordemImpressao = ordemImpressao;
        }
                        
    }
    
}
