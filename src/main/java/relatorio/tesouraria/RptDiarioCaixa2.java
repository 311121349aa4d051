/*
 * Builds a daily cash report for the organ and exercise held in Global, with one block of rows for
 * each cash date in a range the caller supplies, and then shows it or prints it. The constructor
 * opens a progress dialog. exibirRelatorio then calls getDetalhes, which for each CONTABIL_CAIXA
 * date runs one grouped query for inflows and one for outflows. It lays both side by side into
 * shared Tabela rows, between an opening balance from saldoAnterior and a closing balance from
 * saldoAtual. Group headings come from getTitulo and getTotal, which turn a numeric group code
 * into a label and one Soma_ query. The closing row also gets totals from Total_Receita,
 * Total_Pagto and the two total_Inter methods. The finished list feeds SubRptDataSource, which the
 * compiled Jasper template reads row by row.
 */
package relatorio.tesouraria;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Holds per-date state in plain fields (data, brData, num_boletim). getDetalhes overwrites them on
 * every pass of its date loop. The helper queries and the Tabela field initializers read them
 * back, so during a pass they always describe the date being laid out.
 */
public  class RptDiarioCaixa2 {
   private Acesso acesso;
   private DlgProgresso progress;
   private String cmd = "";
   /**
    * SQL fragment placed right after BETWEEN in getDetalhes. It must hold both bounds, already
    * quoted and joined by "and", because the query text goes on with " and ID_ORGAO = ..."
    * straight after it.
    */
   private String where = "";
   /**
    * When true, the filled report opens in a viewer window; when false, it goes straight to the
    * printer.
    */
   private Boolean ver_tela = true;
   /**
    * The current date as a quoted SQL literal. getDetalhes sets it on each loop pass, and every
    * per-day query concatenates it in. It stays null until the first pass.
    */
   private String data;
   /**
    * Key passed with the organ and exercise to Funcao.getLanlaBex, whose result fills the
    * nota_explicativa parameter.
    */
   private final String codigo = "TESOURARIA-DIARIOCAIXA";
   /**
    * The current date as rendered by Util.parseSqlToBrDate. Each new Tabela copies it, and
    * Total_Receita and Total_Pagto use it to find the month.
    */
   private String brData;
   /**
    * The CONTABIL_CAIXA id of the current date, formatted with the pattern 0000. Each new Tabela
    * copies it as its bulletin number.
    */
   private String num_boletim;
    
   
   /**
    * Stores the connection, the date range fragment and the output mode, then shows the progress
    * dialog at once.
    */
   public RptDiarioCaixa2(Dialog dlg, Acesso a, String where, boolean visualizar, String data) {
     acesso =  a;
     ver_tela = visualizar;
     this.where = where;

     progress = new DlgProgresso(dlg, 0, 0);
     progress.getLabel().setText("Preparando relatório...");
     progress.setMinProgress(0);
     progress.setVisible(true);
     // Paints the dialog immediately so its label is visible before the queries in exibirRelatorio
     // begin.
     progress.update(progress.getGraphics());
   }
   
   /**
    * Builds every detail row first, then reads the organ data and signatures, fills the parameter
    * map and fills the compiled template with the rows. Failures while filling or showing are
    * caught and reported in a dialog, so the progress dialog is disposed at the end in that case
    * too.
    */
   public void exibirRelatorio() {
     InputStream gif_data = null;
     String orgao = "";
     String estado = "";
     String setor = "";
     String sql = "";
     String strorg = "";
     
     Map parametros = new HashMap();
     
     // Must run before the "data" parameter is put. getDetalhes leaves the data field at the
     // quoted last date it processed, or at null when the range had no dates, and that value is
     // what the template receives.
     List lista = getDetalhes();

     SubRptDataSource ds = new SubRptDataSource(lista);

     // Reads the name, crest image and state of the current organ. Only the first row is used.
     sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

     ResultSet qry = acesso.getQuery(sql);
     byte[] brasao_bytes = null;
     try {
       // If there is no row or a column read fails, the exception is printed and orgao, estado and
       // the crest keep their defaults of empty strings and null, so the report still fills.
       qry.next();
       strorg = Util.mascarar("##.##.##", qry.getString(1));
       strorg += " - " + qry.getString(2);
       brasao_bytes = qry.getBytes(3);
       orgao = qry.getString(2);
       estado = qry.getString(5);

     } catch (Exception e) {
       System.out.println("Falha ao obter orgao. " + e);
     }

     // An empty ImageIcon is always built, but the logo parameter is set only when the crest
     // column had bytes. Otherwise the template gets no logo entry.
     ImageIcon brasao = new ImageIcon();
     if (brasao_bytes != null) {
       brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
     }

     // Footer text: the user name, a dash, then the current date formatted by
     // Util.parseSqlToBrDate.
     String usuario_data = Global.Usuario.nome + " - ";
     usuario_data += Util.parseSqlToBrDate(new Date());

    // Signature names and job titles for the current exercise and organ: three name and title
    // pairs in one row.
    sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio +
              " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

    EddyDataSource.Query qry_as = acesso.newQuery(sql);  
     
    // Reads only the first matching row. Each name and title goes straight into the parameter map
    // under the key names below.
    qry_as.next();  
    String assinal = qry_as.getString("ASSINATURA1");
    String cargo_assinal = qry_as.getString("CARGO_ASSINA1");  
    String assina2 = qry_as.getString("ASSINATURA2");
    String cargo_assina2  = qry_as.getString("CARGO_ASSINA2");
    String assina3 =  qry_as.getString("ASSINATURA3");
    String cargo_assina3 =  qry_as.getString("CARGO_ASSINA3"); 
    
    
     parametros.put("assinatura1", assinal);
     parametros.put("cargo_assina1", cargo_assinal);
     parametros.put("assinatura2", assina2);
     parametros.put("cargo_assina2", cargo_assina2);
     parametros.put("assinatura3", assina3);
     parametros.put("cargo_assina3", cargo_assina3);
     
     
     parametros.put("orgao", orgao);
     if (brasao_bytes != null) {
       parametros.put("logo", brasao.getImage());
     }
     parametros.put("empresa", Global.getRodape());
     parametros.put("usuario_data", usuario_data);
     parametros.put("estado", estado);
     // setor is never assigned above, so the template always gets an empty string here.
     parametros.put("setor", setor);
     parametros.put("data", data);
     
     // Extra note text looked up with the report code, organ and exercise.
     parametros.put("nota_explicativa", Funcao.getLanlaBex(acesso, Global.Orgao.id, Global.exercicio, codigo));

     JasperPrint impressao = null;

     try {
       // The template is loaded from the classpath at /rpt/diariocaixa.jasper. A missing resource
       // or a fill error lands in the catch below, which shows an error dialog and prints the
       // exception.
       impressao = JasperFillManager.fillReport( this.getClass().getResourceAsStream("/rpt/diariocaixa.jasper"), parametros, ds);

       if (ver_tela) {
         // The false argument keeps the application running when the viewer window is closed.
         JasperViewer viewer = new JasperViewer(impressao, false);
         viewer.setVisible(true);
       } else {
          progress.setVisible(true);
          // Re-shows the progress dialog while printing. The false argument prints without opening
          // the print dialog.
          JasperPrintManager.printReport(impressao, false);
       }

     } catch (Exception e) {
       JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
       System.out.println("Falha ao gerar relatorio. " + e);
     }
     // Reached after both a successful fill and a caught failure, so the dialog opened in the
     // constructor is always closed once filling has been tried.
     progress.dispose();
  }
   
   
  /**
   * Returns the report rows for every CONTABIL_CAIXA date in the range, in date order. Each date
   * builds its own block in a fresh list, which is then appended to the result. Within a block,
   * inflows fill the receita/valor1–valor3 side and outflows fill the despesa/valor4–valor6 side
   * of the same rows, and each side keeps its own row index into the shared list.
   */
  public List getDetalhes() {
    // Yields one row per cash date, holding the date and the caixa id, limited to the current
    // organ and exercise and sorted by date.
    String sql = "select DATA, ID_CAIXA from CONTABIL_CAIXA where DATA "
               + "between " + where + " and "
               + "ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = " + Global.exercicio
               + " ORDER BY 1";
    
    // Each element is one Object[]: element 0 is the date and element 1 is the caixa id.
    Vector<Object[]> datas = acesso.getVector(sql);
    List<Tabela> todos = new LinkedList<Tabela>();

    //FOR DAS DATAS
    for (Object[] l : datas) {
      // pa is the next row index for the inflow side and pb the next row index for the outflow
      // side. Because both sides write into the same list, a side either fills the empty half of
      // an existing row or appends a new row when its index reaches the list size.
      int pa = 0;
      int pb = 0;
      // tabela do relatorio
      List<Tabela> lista = new LinkedList<Tabela>();

      // Sets the shared per-date fields before any Tabela is created for this date. Tabela copies
      // brData and num_boletim when it is constructed, and the balance and total helpers read
      // data.
      data = "'" + l[0] + "'";
      brData = Util.parseSqlToBrDate(l[0]);
      num_boletim = Util.formatar("0000", Util.extrairInteiro(l[1]));

       // Inflow query. The first column is a group code: 10 for budget revenue per ficha, 20 for
       // extra revenue per extra ficha, 30 for species R bank movements on accounts whose type is
       // not C, 40 for payment annulments negated, and 31 for transfers into this organ's accounts
       // from another organ. ORDER BY 1, 2 sorts the codes as text, giving 10, 20, 30, 31, 40, and
       // then sorts by name within each group.
       sql = "SELECT '10', FH.ID_FICHA||' '||S.NOME AS NOME, SUM(L.VALOR)\n" +
            "FROM CONTABIL_LANCTO_RECEITA L\n" +
            "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
            "LEFT JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
            "WHERE L.TIPO = 'REO' AND L.DATA = " + data + " AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
            "GROUP BY FH.ID_FICHA, S.NOME\n" +

            "UNION\n" +

            "SELECT '20', FH.NOME, SUM(L.VALOR)\n" +
            "FROM CONTABIL_LANCTO_RECEITA L\n" +
            "LEFT JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = L.ID_EXTRA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.TIPO_FICHA = L.TIPO_FICHA\n" +
            "WHERE L.TIPO = 'REE' AND L.DATA = " + data + " AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
            "GROUP BY FH.ID_EXTRA, FH.NOME\n" +

            "UNION\n" +

            "SELECT '30', C.ID_CONTA||' '||C.NOME, SUM(M.VALOR)\n" +
            "FROM CONTABIL_MOVIMENTO_BANCO M\n" +
            "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n" +
            "WHERE M.TRANSF_ANTERIOR = 'N' AND C.TIPO_CONTA <> 'C' AND M.ESPECIE = 'R' \n" +
            "AND M.DATA = " + data + " AND M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
            "GROUP BY C.ID_CONTA, C.NOME\n" +

            "UNION\n" +

            "SELECT '40', P.DOCUMENTO||' '||F.NOME, SUM(P.VALOR * -1)\n" +
            "FROM CONTABIL_PAGAMENTO P\n" +
            "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
            "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
            "WHERE P.ANULACAO = 'S' AND P.DATA = " + data + " AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
            "GROUP BY P.DOCUMENTO, F.NOME\n" +
            
            "UNION\n" +
            
            "SELECT '31', C.ID_CONTA||' '||C.NOME, SUM(M.VALOR)\n" +
            "FROM CONTABIL_TRANSF_BANCARIA M\n" +
            "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA_DESTINO AND C.ID_ORGAO = M.ID_ORGAO\n" +
            "WHERE M.ID_DESTINO = " + Util.quotarStr(Global.Orgao.id) + " AND M.ID_ORIGEM <> " + Util.quotarStr(Global.Orgao.id) + "\n" +
            "AND M.DATA = " + data + " AND M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
            "GROUP BY C.ID_CONTA, C.NOME\n" +

            "ORDER BY 1, 2";
        
      // Each element is an Object[] of group code, name and summed value, and the loop below reads
      // them in that order.
      Vector matriz = acesso.getMatrizPura(sql);

        // despesa
        sql = "SELECT '50', CONCAT(E.ID_EMPENHO,'-',P.DOCUMENTO,' ',F.NOME) NOME, SUM(P.VALOR)\n" +
              "FROM CONTABIL_PAGAMENTO P\n" +
              "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
              "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
              "WHERE P.ANULACAO = 'N' AND E.TIPO_DESPESA IN ('EMO', 'SEO') \n" +
              "AND P.DATA = " + data + " AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
              "GROUP BY E.ID_EMPENHO, P.DOCUMENTO, F.NOME\n" +

              "UNION\n" +

              "SELECT '60', CONCAT(E.ID_EMPENHO, ' ', P.DOCUMENTO,' ',F.NOME) NOME, SUM(P.VALOR)\n" +
              "FROM CONTABIL_PAGAMENTO P\n" +
              "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
              "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
              "WHERE P.ANULACAO = 'N' AND E.TIPO_DESPESA IN ('EME', 'SEE') \n" +
              "AND P.DATA = " + data + " AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
              "GROUP BY E.ID_EMPENHO, P.DOCUMENTO, F.NOME\n" +

              "UNION\n" +

              "SELECT '70', CONCAT(E.ID_EMPENHO, ' ', P.DOCUMENTO, ' ', F.NOME) NOME, SUM(P.VALOR)\n" +
              "FROM CONTABIL_PAGAMENTO P\n" +
              "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
              "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
              "WHERE P.ANULACAO = 'N' AND E.TIPO_DESPESA IN ('EMR', 'SER') \n" +
              "AND P.DATA = " + data + " AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
              "GROUP BY E.ID_EMPENHO, P.DOCUMENTO, F.NOME\n" +

              "UNION\n" +

              "SELECT '80', CONCAT(C.ID_CONTA,' ',C.NOME) NOME, SUM(M.VALOR)\n" +
              "FROM CONTABIL_MOVIMENTO_BANCO M\n" +
              "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n" +
              "WHERE M.TRANSF_ANTERIOR = 'N' AND C.TIPO_CONTA <> 'C' AND M.ESPECIE = 'D'\n" +
              "AND M.DATA = " + data + " AND M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
              "GROUP BY C.ID_CONTA, C.NOME\n" +

              "UNION\n" +

              "SELECT '90', CONCAT(C.ID_CONTA, ' ', C.NOME) NOME, SUM(L.VALOR * -1)\n" +
            "FROM CONTABIL_LANCTO_RECEITA L\n" +
            "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = L.ID_CONTA AND C.ID_ORGAO = L.ID_ORGAO\n" +
            "WHERE L.TIPO IN ('ROA', 'REA') AND L.DATA = " + data + " AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
            "GROUP BY C.ID_CONTA, C.NOME\n" +
            
            "UNION\n" +
                    
            "SELECT '81', CONCAT(C.ID_CONTA,' ',C.NOME) NOME, SUM(M.VALOR)\n" +
            "FROM CONTABIL_TRANSF_BANCARIA M\n" +
            "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA_ORIGEM AND C.ID_ORGAO = M.ID_ORGAO\n" +
            "WHERE M.ID_ORIGEM = " + Util.quotarStr(Global.Orgao.id) + " AND M.ID_DESTINO <> " + Util.quotarStr(Global.Orgao.id) + "\n" +
            "AND M.DATA = " + data + " AND M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
            "GROUP BY C.ID_CONTA, C.NOME\n" +

            "ORDER BY 1";

        // Outflow query. Codes 50, 60 and 70 are non-annulled payments for empenho types EMO/SEO,
        // EME/SEE and EMR/SER. Code 80 is species D bank movements, 90 is revenue annulments of
        // type ROA/REA negated, and 81 is transfers from this organ to another organ. ORDER BY 1
        // sorts only by code, so the order within a group is left to the database.
        Vector matriz_desp = acesso.getMatrizPura(sql);

        // The bar range follows the number of inflow rows, while the loop below runs to the larger
        // of the two counts.
        progress.setMaxProgress(matriz.size() - 1);

        //VERIFICA MAIOR MATRIZ
        int matriz_total = 0;
        // Each pass handles at most one inflow row and one outflow row. The loop therefore has to
        // run to the larger count for the longer side to finish. For example, 3 inflows and 5
        // outflows give 5 passes, and passes 3 and 4 touch only the outflow side.
        if (matriz.size() > matriz_desp.size()) {
            matriz_total = matriz.size();
        } else {
            matriz_total = matriz_desp.size();
        }

        // tipo_r holds the group code of the previous inflow row and tipo_r_prox the code of the
        // current one, both set at the end of the previous pass. A heading is written whenever
        // they differ. The starting values 0 and -1 always differ, so the first row on each side
        // gets a heading. The _d pair does the same for outflows.
        int tipo_r = 0;
        int tipo_r_prox = -1;
        int tipo_d = 0;
        int tipo_d_prox = -1;
        
        // Shared by both sides and set just before each heading is written, so it only ever holds
        // the total of the heading being written.
        double vl_total = 0;
        
        // A date with no movement at all still gets one blank row, which carries that date and
        // bulletin number from the Tabela initializers. No balance rows or totals are written for
        // it.
        if(matriz_total == 0) {
            
            Tabela tab = new Tabela();
            lista.add(tab);
            
        } else {
        
        for (int i = 0; i < matriz_total; i++) {
            progress.setProgress(i);
            
            //**********************TABELA RECEITA ***********************************************
            if (i < matriz.size()) {
                Object[] itm = (Object[]) matriz.get(i);
                Tabela tab;
                
                // True when the inflow side has reached the end of the list. At i == 0 the list is
                // always empty here, because the outflow side has not yet run for this date.
                if (lista.size() <= pa) {
                    tab = new Tabela();
                    lista.add(tab);

                    // Trace with an empty list: row 0 gets "VALORES EM DISPONIBILIDADE" with the
                    // opening cash in valor2, and row 1 gets "CAIXA DO DIA ANTERIOR" with the same
                    // value in valor1. tab is left on a newly appended row 2 with pa at 2, ready
                    // for the first heading.
                    if (i == 0) {   //PRIMEIRO ITEM, SALDO ANTERIOR
                        double valor[] = new double[2];
                        
                        // Only the cash figure valor[0] is shown. The bank figure in valor[1] is
                        // not placed in any row.
                        valor = saldoAnterior();
                        //VALORES EM DISPONIBILIDADE
                        tab.setReceita("VALORES EM DISPONIBILIDADE");
                        tab.setValor2(Util.extrairDouble(valor[0]));

                        //CAIXA DO DIA ANTERIOR
                        tab = new Tabela();
                        lista.add(tab);
                        pa++;

                        tab.setReceita("   CAIXA DO DIA ANTERIOR");
                        tab.setValor1(Util.extrairDouble(valor[0]));

                        tab = new Tabela();
                        lista.add(tab);
                        pa++;
                    }
                    
                    // Heading row: the label comes from getTitulo, and the group total from
                    // getTotal goes into both valor2 and valor3. The item then goes on a newly
                    // appended row. At i == 0 the heading lands on row 2 and the first item on row
                    // 3, leaving pa at 4 after the increment below.
                    if (tipo_r != tipo_r_prox) {
                        
                        tab.setReceita(getTitulo(Util.extrairInteiro(itm[0])));
                        vl_total = getTotal(Util.extrairInteiro(itm[0]));
                        tab.setValor2(vl_total);
                        tab.setValor3(vl_total);
                        
                        tab = new Tabela();
                        lista.add(tab);
                        pa++;
                    }
                } else {
                    
                    // The row at pa already exists because the outflow side made the list longer.
                    // The heading, and then the item, reuse that row's empty inflow columns.
                    tab = lista.get(pa);
                    if (tipo_r != tipo_r_prox) {
                        tab.setReceita(getTitulo(Util.extrairInteiro(itm[0])));
                        vl_total = getTotal(Util.extrairInteiro(itm[0]));
                        tab.setValor2(vl_total);
                        tab.setValor3(vl_total);
                        
                        pa++;
                        // After a heading, the item goes on the following row, which is appended
                        // only when the heading used the last existing row.
                        if (pa >= lista.size()) {
                            tab = new Tabela();
                            lista.add(tab);
                        } else {
                            tab = lista.get(pa);
                        }
                    }
                }
                // Moves pa past the row that the item is about to fill, so the next inflow write
                // starts below it.
                pa++;

                // Item rows are indented by three spaces and upper-cased. valor1 holds the item's
                // own sum, while the group total sits in the heading's valor2 and valor3.
                tab.setReceita("   " + Util.extrairStr(itm[1]).toUpperCase());
                tab.setValor1(Util.extrairDouble(itm[2]));
                
                tipo_r = Util.extrairInteiro(itm[0]);
                
                // On the last inflow row the next code is set to that row's own code, so the
                // comparison stays equal and no stray heading is made once this side has run out.
                if (i + 1 < matriz.size()) {
                    tipo_r_prox = Util.extrairInteiro(((Object[])matriz.get(i + 1))[0]);
                }else{
                    tipo_r_prox = Util.extrairInteiro(((Object[])matriz.get(i))[0]);
                }
                
            }
           
            
            // **************************TABELA DESPESA**************************************************         
            if (i < matriz_desp.size()) {
                Object[] itm_desp = (Object[]) matriz_desp.get(i);
                Tabela tab;
                
                // Same row logic as the inflow side, but with no opening balance rows. When the
                // inflow side has already made rows, the first outflow heading reuses row 0 next
                // to "VALORES EM DISPONIBILIDADE" and the first outflow item reuses row 1.
                if (lista.size() <= pb) {
                    tab = new Tabela();
                    lista.add(tab);
                    
                    if (tipo_d != tipo_d_prox) {
                        
                        tab.setDespesa(getTitulo(Util.extrairInteiro(itm_desp[0])));
                        vl_total = getTotal(Util.extrairInteiro(itm_desp[0]));
                        tab.setValor5(vl_total);
                        tab.setValor6(vl_total);
                        
                        tab = new Tabela();
                        lista.add(tab);
                        pb++;
                    }
                } else {
                    // Reuses the existing row at pb and writes into its outflow columns, leaving
                    // any inflow text and values already there untouched.
                    tab = lista.get(pb);
                    
                    if (tipo_d != tipo_d_prox) {
                        tab.setDespesa(getTitulo(Util.extrairInteiro(itm_desp[0])));
                        vl_total = getTotal(Util.extrairInteiro(itm_desp[0]));
                        tab.setValor5(vl_total);
                        tab.setValor6(vl_total);
                        
                        pb++;
                        if (pb >= lista.size()) {
                            tab = new Tabela();
                            lista.add(tab);
                        } else {
                            tab = lista.get(pb);
                        }
                    }
                }
                // Moves pb past the row that this outflow item is about to fill.
                pb++;
                
                // Same indenting and upper-casing as inflow items. valor4 holds the item sum,
                // while valor5 and valor6 of the heading hold the group total.
                tab.setDespesa("   " + Util.extrairStr(itm_desp[1]).toUpperCase());
                tab.setValor4(Util.extrairDouble(itm_desp[2]));
                
                // Records this row's code so the next pass can tell whether a new outflow group
                // starts.
                tipo_d = Util.extrairInteiro(itm_desp[0]);
                
                if (i + 1 < matriz_desp.size()) {
                    tipo_d_prox = Util.extrairInteiro(((Object[]) matriz_desp.get(i + 1))[0]);
                } else {
                    tipo_d_prox = Util.extrairInteiro(((Object[]) matriz_desp.get(i))[0]);
                }
            }


            // After the last pass, two closing rows are appended at the very end of the list,
            // below whichever side ran longer, not at position pb.
            if (i + 1 == matriz_total) {
                //VALORES EM DISPONIBILIDADE
                double valor[] = new double[2];
                // Reads the current balances for this date. As with the opening balance, only the
                // cash figure valor[0] is shown.
                valor = saldoAtual();
                Tabela tab = new Tabela(); 
                tab.setDespesa("VALORES EM DISPONIBILIDADE");
                tab.setValor5(valor[0]);
                lista.add(tab);
                pb++;

                tab = new Tabela();
                tab.setDespesa("   CAIXA PARA O DIA SEGUINTE");
                // This closing row carries next-day cash in valor4 and every total1–total10 field.
                // No other row in the shown code sets the totals.
                tab.setValor4(valor[0]);
                
                //TOTAIS RECEITA E DESPESA
                double total1 = Total_Receita(data, 1);
                tab.setTotal1(total1);
                tab.setTotal2(Total_Receita(data, 2));
                tab.setTotal3(Total_Receita(data, 3));
                tab.setTotal4(Total_Receita(data, 4));
                //intervencoes ativas
                total1 = total_InterAtiva(data);
                tab.setTotal9(total1);

                // Total_Pagto modes 1 to 4 fill total5 to total8, with the same meanings as the
                // receipt modes but applied to payment types.
                tab.setTotal5(Total_Pagto(data, 1));
                tab.setTotal6(Total_Pagto(data, 2));
                tab.setTotal7(Total_Pagto(data, 3));
                tab.setTotal8(Total_Pagto(data, 4));
                //intervencoes passivas
                total1 = total_InterPassiva(data);
                tab.setTotal10(total1);

                lista.add(tab);
                pb++;
            }
        }
        }  // fim if 
        // The finished block for this date is appended after all earlier dates, keeping the dates
        // in the order the first query returned them.
        todos.addAll(lista);
    }
      return todos;
  }

    /**
     * Exposes a list of Tabela rows to JasperReports as a forward-only cursor. next moves the
     * index i by one and reports whether a row exists there, and getFieldValue answers from the
     * row at that index.
     */
    public class SubRptDataSource implements JRDataSource {

        private List itens;
        /**
         * Starts at -1 so the first call to next lands on index 0. An empty list makes the first
         * next return false, and the report then gets no detail rows.
         */
        private int i = -1;

        public SubRptDataSource(List arrayitens) {
            this.itens = arrayitens;
        }

        @Override
        public boolean next() throws JRException {
            // i keeps growing past the end on repeated calls, and each of those calls keeps
            // returning false.
            i++;

            if (i < itens.size()) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public Object getFieldValue(JRField campo) throws JRException {

            // Called only after next returned true, so i is a valid index. Every element of the
            // list must be a Tabela.
            Tabela tb = (Tabela) itens.get(i);


            // Field names are matched exactly and case-sensitively. The double getters are boxed
            // to Double, and any name not listed returns null.
            if ("receita".equals(campo.getName())) {
                return tb.getReceita();
            } else if ("valor1".equals(campo.getName())) {
                return tb.getValor1();
            } else if ("valor2".equals(campo.getName())) {
                return tb.getValor2();
            } else if ("despesa".equals(campo.getName())) {
                return tb.getDespesa();
            } else if ("valor3".equals(campo.getName())) {
                return tb.getValor3();
            } else if ("valor4".equals(campo.getName())) {
                return tb.getValor4();
            } else if ("valor5".equals(campo.getName())) {
                return tb.getValor5();
            } else if ("valor6".equals(campo.getName())) {
                return tb.getValor6();
            } else if ("total1".equals(campo.getName())) {
                return tb.getTotal1();
            } else if ("total2".equals(campo.getName())) {
                return tb.getTotal2();
            } else if ("total3".equals(campo.getName())) {
                return tb.getTotal3();
            } else if ("total4".equals(campo.getName())) {
                return tb.getTotal4();
            } else if ("total5".equals(campo.getName())) {
                return tb.getTotal5();
            } else if ("total6".equals(campo.getName())) {
                return tb.getTotal6();
            } else if ("total7".equals(campo.getName())) {
                return tb.getTotal7();
            } else if ("total8".equals(campo.getName())) {
                return tb.getTotal8();
            } else if ("total9".equals(campo.getName())) {
                return tb.getTotal9();
            } else if ("total10".equals(campo.getName())) {
                return tb.getTotal10();
            } else if ("data".equals(campo.getName())) {
                return tb.getData();
            } else if ("boletim".equals(campo.getName())) {
                return tb.getBoletim();
            }
            return null;
        }
    }
  
   /**
    * One printed line, with an inflow side (receita, valor1 to valor3), an outflow side (despesa,
    * valor4 to valor6), the date, the bulletin number, and ten totals set only on the closing row.
    * It is an inner class so that its field initializers can read the outer brData and
    * num_boletim.
    */
   public class Tabela {
   private String receita;
   private double valor1;
   private double valor2;
   private String despesa;
   private double valor3;
   private double valor4;
   private double valor5;
   private double valor6;
   /**
    * Copied from the outer fields when the row is constructed, so every row built during one loop
    * pass carries that pass's date and bulletin number, even rows that are later reused by the
    * other side.
    */
   private String data = brData;
   private String boletim = num_boletim;
   private double total1;
   private double total2;
   private double total3;
   private double total4;
   private double total5;
   private double total6;
   private double total7;
   private double total8;
   private double total9;
   private double total10;

   public void setReceita(String val) {
     this.receita = val;
   }
   public String getReceita() {
     return receita;
   }
   
   public void setValor1(double val) {
     this.valor1 = val;
   }
   public double getValor1() {
     return valor1;
   }
   
   public void setValor2(double val) {
     this.valor2 = val;
   }
   public double getValor2() {
     return valor2;
   }
   
   public void setDespesa(String val) {
     this.despesa = val;
   }
   public String getDespesa() {
     return despesa;
   }
   
   public void setValor3(double val) {
     this.valor3 = val;
   }
   public double getValor3() {
     return valor3;
   }
   
   public void setValor4(double val) {
     this.valor4 = val;
   }
   public double getValor4() {
     return valor4;
   }

    /**
     * @return the valor5
     */
    public double getValor5() {
        return valor5;
    }

    /**
     * @param valor5 the valor5 to set
     */
    public void setValor5(double valor5) {
        this.valor5 = valor5;
    }

    /**
     * @return the valor6
     */
    public double getValor6() {
        return valor6;
    }

    /**
     * @param valor6 the valor6 to set
     */
    public void setValor6(double valor6) {
        this.valor6 = valor6;
    }

    /**
     * @return the data
     */
    public String getData() {
        return data;
    }

    /**
     * @param data the data to set
     */
    public void setData(String data) {
        this.data = data;
    }

    /**
     * @return the total1
     */
    public double getTotal1() {
        return total1;
    }

    /**
     * @param total1 the total1 to set
     */
    public void setTotal1(double total1) {
        this.total1 = total1;
    }

    /**
     * @return the total2
     */
    public double getTotal2() {
        return total2;
    }

    /**
     * @param total2 the total2 to set
     */
    public void setTotal2(double total2) {
        this.total2 = total2;
    }

    /**
     * @return the total3
     */
    public double getTotal3() {
        return total3;
    }

    /**
     * @param total3 the total3 to set
     */
    public void setTotal3(double total3) {
        this.total3 = total3;
    }

    /**
     * @return the total4
     */
    public double getTotal4() {
        return total4;
    }

    /**
     * @param total4 the total4 to set
     */
    public void setTotal4(double total4) {
        this.total4 = total4;
    }

    /**
     * @return the total5
     */
    public double getTotal5() {
        return total5;
    }

    /**
     * @param total5 the total5 to set
     */
    public void setTotal5(double total5) {
        this.total5 = total5;
    }

    /**
     * @return the total6
     */
    public double getTotal6() {
        return total6;
    }

    /**
     * @param total6 the total6 to set
     */
    public void setTotal6(double total6) {
        this.total6 = total6;
    }

    /**
     * @return the total7
     */
    public double getTotal7() {
        return total7;
    }

    /**
     * @param total7 the total7 to set
     */
    public void setTotal7(double total7) {
        this.total7 = total7;
    }

    /**
     * @return the total8
     */
    public double getTotal8() {
        return total8;
    }

    /**
     * @param total8 the total8 to set
     */
    public void setTotal8(double total8) {
        this.total8 = total8;
    }

    /**
     * @return the total9
     */
    public double getTotal9() {
        return total9;
    }

    /**
     * @param total9 the total9 to set
     */
    public void setTotal9(double total9) {
        this.total9 = total9;
    }

    /**
     * @return the total10
     */
    public double getTotal10() {
        return total10;
    }

    /**
     * @param total10 the total10 to set
     */
    public void setTotal10(double total10) {
        this.total10 = total10;
    }

    /**
     * @return the boletim
     */
    public String getBoletim() {
        return boletim;
    }

    /**
     * @param boletim the boletim to set
     */
    public void setBoletim(String boletim) {
        this.boletim = boletim;
    }
}
  /**
   * Sums the previous cash and bank balances of the CONTABIL_CAIXA rows for the current data,
   * organ and exercise, and returns {cash, bank}. When the cash sum is not above zero, both
   * entries are zero, so a negative cash balance prints as 0 and the bank figure is dropped too.
   */
  private double[] saldoAnterior() {
     double out[] = new double[2];
     //SALDO ANTERIOR DO CAIXA
     String where_sql = "\nWHERE CX.ID_EXERCICIO = " + Global.exercicio +
        " AND CX.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

     String sql = "SELECT SUM(CX.SALDO_BANCO_ANTERIOR) AS SALDO_BANCO, SUM(CX.SALDO_ANTERIOR) AS SALDO_CAIXA\n" +
                  "FROM CONTABIL_CAIXA CX";
     
     // The date filter is appended after the organ and exercise filter. The data field must
     // already be set by getDetalhes.
     String cmd_sql = sql + where_sql + "\n AND DATA = " + data;
      // somatorio total do saldo
      EddyDataSource.Query qry = acesso.newQuery(cmd_sql);

      // An aggregate without GROUP BY always yields one row, so a single next reaches the sums.
      qry.next();
      if(qry.getDouble("SALDO_CAIXA") > 0)
      {
          out[0] = qry.getDouble("SALDO_CAIXA");
          out[1] = qry.getDouble("SALDO_BANCO");
         
      }else{ 
          out[0] = 0;
          out[1] = 0;
      }
     
     return out;
  }
  /**
   * Same as saldoAnterior but sums the current balances, SALDO_ATUAL and SALDO_BANCO, for the
   * current date. It applies the same rule that a cash sum not above zero zeroes both results.
   */
  private double[] saldoAtual() {
     //SALDO ATUAL DO CAIXA
     double out[] = new double[2];
     String where_sql = "\nWHERE CX.ID_EXERCICIO = " + Global.exercicio +
        " AND CX.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

      String sql = "SELECT SUM(CX.SALDO_BANCO) AS SALDO_BANCO, SUM(CX.SALDO_ATUAL) AS SALDO_CAIXA\n" +
                   "FROM CONTABIL_CAIXA CX";
     
      String cmd_sql = sql + where_sql + "\n AND DATA = " + data;
     // somatorio total do saldo
     EddyDataSource.Query qry = acesso.newQuery(cmd_sql);

     qry.next();
     if(qry.getDouble("SALDO_CAIXA") > 0)
     {
         out[0] = qry.getDouble("SALDO_CAIXA");
         out[1] = qry.getDouble("SALDO_BANCO");
     }else{ 
         out[0] = 0;
         out[1] = 0;
     }
     
     return out;
  }
  /**
   * Maps a group code from the first column of the detail queries to its heading label. For
   * example, 31 gives "INTERVENIÊNCIAS ATIVAS" and 81 gives "INTERVENIÊNCIAS PASSIVAS". Any other
   * code gives an empty string.
   */
  private String getTitulo(int titulo) {
    String nome = "";

    if (titulo == 10) {
      nome = "RECEITA ORÇAMENTARIA";
    } else if (titulo == 20) {
      nome = "RECEITA EXTRA-ORÇAMENTARIA";
    } else if (titulo == 30) {
      nome = "RETIRADAS";
    } else if (titulo == 40) {
      nome = "ANULAÇÃO DE PAGAMENTOS";
    } else if (titulo == 50) {
      nome = "PAGAMENTOS ORÇAMENTARIOS";
    } else if (titulo == 60) {
      nome = "PAGAMENTOS EXTRA-ORÇAMENTARIOS";
    } else if (titulo == 70) {
      nome = "PAGAMENTOS RESTOS A PAGAR";
    } else if (titulo == 80) {
      nome = "DEPÓSITOS";
    } else if (titulo == 90) {
      nome = "ANULAÇÃO DE RECEITAS";
    } else if (titulo == 81) {
      nome = "INTERVENIÊNCIAS PASSIVAS";
    } else if (titulo == 31) {
      nome = "INTERVENIÊNCIAS ATIVAS";
    }

    return nome;
  }
  /**
   * Runs the Soma_ query that matches the group code for the current date, so each heading costs
   * one extra database query. The pairs are 10 Receita, 20 ReceitaExtra, 30 Retirada, 31
   * InterAtiva, 40 AnulacaoPagto, 50 Pagto, 60 PagtoExtra, 70 PagtoResto, 80 Deposito, 81
   * InterPassiva and 90 AnulacaoRec. Unknown codes give 0.
   */
  private double getTotal(int titulo){
   double out = 0;

   if (titulo == 10) {
      out = Soma_Receita(data);
    } else if (titulo == 20) {
      out = Soma_ReceitaExtra(data);
    } else if (titulo == 30) {
      out = Soma_Retirada(data);
    } else if (titulo == 40) {
      out = Soma_AnulacaoPagto(data);
    } else if (titulo == 50) {
      out = Soma_Pagto(data);
    } else if (titulo == 60) {
      out = Soma_PagtoExtra(data);
    } else if (titulo == 70) {
      out = Soma_PagtoResto(data);
    } else if (titulo == 80) {
      out = Soma_Deposito(data);
    } else if (titulo == 90) {
      out = Soma_AnulacaoRec(data);
    } else if (titulo == 81) {
      out = Soma_InterPassiva(data);
    } else if (titulo == 31) {
      out = Soma_InterAtiva(data);
    }

    return out;
  }
  /**
   * Day total of non-annulled payments on empenhos of type EMO or SEO, using the same filter as
   * group 50 of the outflow query.
   */
  private double Soma_Pagto(String condicao) {
     double out = 0;

            String sql = "SELECT SUM(P.VALOR)\n" +
                          "FROM CONTABIL_PAGAMENTO P\n" +
                          "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                          "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                          "WHERE P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + 
                          "\nAND P.ANULACAO = 'N' AND E.TIPO_DESPESA IN ('EMO', 'SEO') AND P.DATA = " +
                         condicao;
            
     // A failed query prints the exception and leaves the result at 0. When no rows match, SUM
     // yields SQL NULL, and JDBC getDouble returns 0 for it. The other Soma_ and total methods
     // below follow this same pattern.
     ResultSet qry = acesso.getQuery(sql);
     try {
       qry.next();
       out = qry.getDouble(1);
     } catch (Exception e) {
       System.out.println("Falha ao somar pagto. "+e);
     }

     return out;

  }
    /**
     * Day total of non-annulled payments on empenhos of type EME or SEE, using the same filter as
     * group 60.
     */
    private double Soma_PagtoExtra(String condicao) {
            double out = 0;
           
            String sql = "SELECT SUM(P.VALOR)\n" +
                         "FROM CONTABIL_PAGAMENTO P\n" +
                         "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                         "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                         "WHERE P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                         "\nAND P.ANULACAO = 'N' AND E.TIPO_DESPESA IN ('EME', 'SEE') AND P.DATA = " +
                        condicao;
                  
            ResultSet qry = acesso.getQuery(sql);
            try {
              qry.next();
              out = qry.getDouble(1);
            } catch (Exception e) {
              System.out.println("Falha ao somar pagto extra. "+e);
            }

            return out;

    }
    /**
     * Day total of non-annulled payments on empenhos of type EMR or SER, using the same filter as
     * group 70.
     */
    private double Soma_PagtoResto(String condicao) {
            double out = 0;
            
            String sql = "SELECT SUM(P.VALOR)\n" +
                         "FROM CONTABIL_PAGAMENTO P\n" +
                         "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                         "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                         "WHERE P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                         "\n AND P.ANULACAO = 'N' AND E.TIPO_DESPESA IN ('EMR', 'SER') AND P.DATA = " +
                         condicao;

            ResultSet qry = acesso.getQuery(sql);
            try {
              qry.next();
              out = qry.getDouble(1);
            } catch (Exception e) {
              System.out.println("Falha ao somar pagto resto. "+e);
            }

            return out;

    }
    /**
     * Day total of species D bank movements that are not marked TRANSF_ANTERIOR, on accounts whose
     * type is not C, using the same filter as group 80.
     */
    private double Soma_Deposito(String condicao) {
          double out = 0;
          
          String sql = "SELECT SUM(M.VALOR)\n" +
                       "FROM CONTABIL_MOVIMENTO_BANCO M\n" +
                       "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n" +
                       "WHERE M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                       "\nAND M.TRANSF_ANTERIOR = 'N' AND C.TIPO_CONTA <> 'C' AND M.ESPECIE = 'D' AND M.DATA = " +
                       condicao;

          ResultSet qry = acesso.getQuery(sql);
          try {
            qry.next();
            out = qry.getDouble(1);
          } catch (Exception e) {
            System.out.println("Falha ao somar depositos. "+e);
          }

          return out;

    }
    /**
     * Day total of transfers where this organ is the origin and the destination is a different
     * organ, the case listed as group 81. Unlike the detail query, it also restricts the rows to
     * the current exercise.
     */
    private double Soma_InterPassiva(String condicao) {
          double out = 0;
          
          String sql = "SELECT SUM(M.VALOR)\n" +
                       "FROM CONTABIL_TRANSF_BANCARIA M\n" +
                       "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA_ORIGEM AND C.ID_ORGAO = M.ID_ORGAO\n" +
                       "WHERE M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                       "\nAND M.ID_ORIGEM = " + Util.quotarStr(Global.Orgao.id) +
                       "\nAND M.ID_DESTINO <> " + Util.quotarStr(Global.Orgao.id) +
                       "\nAND M.ID_EXERCICIO = " + Global.exercicio +
                       "\nAND M.DATA = " + condicao; 
          
          ResultSet qry = acesso.getQuery(sql);
          try {
            qry.next();
            out = qry.getDouble(1);
          } catch (Exception e) {
            System.out.println("Falha ao somar inter passiva. "+e);
          }

          return out;

    }
    /**
     * Mirror of Soma_InterPassiva for transfers into this organ from a different organ, giving
     * group 31's heading total within the current exercise.
     */
    private double Soma_InterAtiva(String condicao) {
        double out = 0;
        String sql = "SELECT SUM(M.VALOR)\n" +
                       "FROM CONTABIL_TRANSF_BANCARIA M\n" +
                       "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA_DESTINO AND C.ID_ORGAO = M.ID_ORGAO\n" +
                       "WHERE M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                       "\nAND M.ID_DESTINO = " + Util.quotarStr(Global.Orgao.id) +
                       "\nAND M.ID_ORIGEM <> " + Util.quotarStr(Global.Orgao.id) +
                       "\nAND M.ID_EXERCICIO = " + Global.exercicio +
                       "\nAND M.DATA = " + condicao; 
          
          ResultSet qry = acesso.getQuery(sql);
          try {
            qry.next();
            out = qry.getDouble(1);
          } catch (Exception e) {
            System.out.println("Falha ao somar inter passiva. "+e);
          }

          return out;
    }
    /**
     * Day total of REO revenue postings for the organ, with no ficha join, used as the heading
     * total of group 10.
     */
    private double Soma_Receita(String condicao) {
          double out = 0;
          
          String sql = "SELECT SUM(L.VALOR)\n" +
                       "FROM CONTABIL_LANCTO_RECEITA L\n" +
                       "WHERE L.TIPO = 'REO' AND L.DATA = " +
                       condicao + "\n" +
                       "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            
          ResultSet qry = acesso.getQuery(sql);
          try {
            qry.next();
            out = qry.getDouble(1);

          } catch (Exception e) {
            System.out.println("Falha ao somar receita. "+e);
          }

          return out;

    }
    /**
     * Same filter as Soma_InterPassiva but with DATA <= dat. It gives the exercise-to-date
     * outgoing transfers through the given day, stored in total10.
     */
    private double total_InterPassiva(String dat) {
          double out = 0;
          
          String sql = "SELECT SUM(M.VALOR)\n" +
                       "FROM CONTABIL_TRANSF_BANCARIA M\n" +
                       "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA_ORIGEM AND C.ID_ORGAO = M.ID_ORGAO\n" +
                       "WHERE M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                       "\nAND M.ID_ORIGEM = " + Util.quotarStr(Global.Orgao.id) +
                       "\nAND M.ID_DESTINO <> " + Util.quotarStr(Global.Orgao.id) +
                       "\nAND M.ID_EXERCICIO = " + Global.exercicio +
                       "\nAND M.DATA <= " + dat; 
          
          ResultSet qry = acesso.getQuery(sql);
          try {
            qry.next();
            out = qry.getDouble(1);
          } catch (Exception e) {
            System.out.println("Falha ao somar inter passiva. "+e);
          }

          return out;    
    }
    /**
     * Exercise-to-date incoming transfers from other organs through the given day, stored in
     * total9.
     */
    private double total_InterAtiva(String dat) {
        double out = 0;
        
         String sql = "SELECT SUM(M.VALOR)\n" +
                       "FROM CONTABIL_TRANSF_BANCARIA M\n" +
                       "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA_DESTINO AND C.ID_ORGAO = M.ID_ORGAO\n" +
                       "WHERE M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                       "\nAND M.ID_DESTINO = " + Util.quotarStr(Global.Orgao.id) +
                       "\nAND M.ID_ORIGEM <> " + Util.quotarStr(Global.Orgao.id) +
                       "\nAND M.ID_EXERCICIO = " + Global.exercicio +
                       "\nAND M.DATA <= " + dat; 
          
          ResultSet qry = acesso.getQuery(sql);
          try {
            qry.next();
            out = qry.getDouble(1);
          } catch (Exception e) {
            System.out.println("Falha ao somar inter passiva. "+e);
          }

          return out;    
    }
    /**
     * Sums revenue postings for the organ and exercise in one of four windows. Example with brData
     * in March (mes 3): mode 1 sums REO/ROA in January and February, mode 2 sums March days before
     * dat, mode 3 sums dat itself, and mode 4 sums REE/REA from the start of the exercise through
     * dat. Any other mode adds no type or date filter.
     */
    private double Total_Receita(String dat, int condicao) {
          double out = 0;
          String where_sql = "\nWHERE L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
             " AND L.ID_EXERCICIO = " + Global.exercicio;
          
          // The month number comes from brData. The database kind is passed along with it.
          int mes = Util.getMes(brData, Global.gAcesso.getSgbd());

          // Months are compared by number only, and the ID_EXERCICIO filter keeps the comparison
          // inside the one exercise.
          if (condicao == 1) {    //ACUMULADO DOS MESES ANTERIORES
              where_sql += "\nAND L.TIPO IN ('REO', 'ROA')" +  
                           "\nAND EXTRACT(MONTH FROM L.DATA) < " + mes; 
          } else if (condicao == 2) {
              where_sql += "\nAND L.TIPO IN ('REO', 'ROA')" +  
                           " AND EXTRACT(MONTH FROM L.DATA) = " + mes + 
                           " AND L.DATA < " + dat;
          } else if (condicao == 3) {   //DO DIA DA CONSULTA
              where_sql += "\nAND L.TIPO IN ('REO', 'ROA')" + 
                           " AND L.DATA = " + dat;
          } else if (condicao == 4) {   //EXTRA
              where_sql += "\nAND L.TIPO IN ('REE', 'REA')" + 
                          " AND L.DATA <= " + dat;
          }

          String sql = "SELECT SUM(L.VALOR)\n" +
                        "FROM CONTABIL_LANCTO_RECEITA L" + where_sql;

          ResultSet qry = acesso.getQuery(sql);
          try {
            qry.next();
            out = qry.getDouble(1);

          } catch (Exception e) {
            System.out.println("Falha ao somar receita. "+e);
          }

          return out;

    }
    /**
     * Sums payments in the same four windows as Total_Receita, but selected by empenho type. Modes
     * 1 to 3 take EMO, SEO, EOA and SOA. Mode 4 takes EME, SEE, SER, EEA, EMR and ERA from the
     * start of the exercise through dat. No ANULACAO filter is applied.
     */
    private double Total_Pagto(String dat, int condicao) {
        double out = 0;
        String where_sql = "\nWHERE P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
             " AND P.ID_EXERCICIO = " + Global.exercicio;
          
            // Month of the current date, taken from brData in the same way as in Total_Receita.
            int mes = Util.getMes(brData, Global.gAcesso.getSgbd());

            if (condicao == 1) {    //ACUMULADO DOS MESES ANTERIORES
                where_sql += "\nAND E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA')" +
                             "\nAND EXTRACT(MONTH FROM P.DATA) < " + mes; 
            } else if (condicao == 2) {
                where_sql += "\nAND E.TIPO_DESPESA IN ('EMO', 'SEO', 'SOA', 'EOA') AND EXTRACT(MONTH FROM P.DATA) = " + mes + " AND P.DATA < " + dat;
            } else if (condicao == 3) {   //DO DIA DA CONSULTA
                where_sql += "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND P.DATA = " + 
                            dat;
            } else if (condicao == 4) {   //EXTRA
                where_sql +=  "\nAND E.TIPO_DESPESA IN ('EME', 'SEE', 'SER', 'EEA', 'EMR', 'ERA') AND P.DATA <= " + dat;
            }

          // INNER JOIN means a payment without a matching empenho is not counted.
          String sql = "SELECT SUM(P.VALOR)\n" +
                       "FROM CONTABIL_PAGAMENTO P\n" +
                       "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO" + where_sql;

          ResultSet qry = acesso.getQuery(sql);
          try {
            qry.next();
            out = qry.getDouble(1);
          } catch (Exception e) {
            System.out.println("Falha ao somar pagto. "+e);
          }

          return out;
    }
    /**
     * Day total of ROA and REA revenue postings, multiplied by -1 after summing, as the heading
     * total of group 90. For example, 150.00 of postings returns -150.00.
     */
    private double Soma_AnulacaoRec(String condicao) {
        double out = 0;
        
        String sql = "SELECT SUM(L.VALOR) * -1\n" +
                       "FROM CONTABIL_LANCTO_RECEITA L\n" +
                       "WHERE L.TIPO IN ('ROA', 'REA') AND L.DATA = " +
                       condicao + "\n" +
                       "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
          
          ResultSet qry = acesso.getQuery(sql);
          try {
            qry.next();
            out = qry.getDouble(1);
          } catch (Exception e) {
            System.out.println("Falha ao somar anulacao receita. "+e);
          }

          return out;

    }
    /**
     * Day total of REE revenue postings, the heading total of group 20. The ficha join matches the
     * detail query's join.
     */
    private double Soma_ReceitaExtra(String condicao) {
          double out = 0;
          
          String sql = "SELECT SUM(L.VALOR)\n" +
                        "FROM CONTABIL_LANCTO_RECEITA L\n" +
                        "LEFT JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = L.ID_EXTRA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.TIPO_FICHA = L.TIPO_FICHA\n" +
                        "WHERE L.TIPO = 'REE' AND L.DATA = " + condicao + "\n" +
                        "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

          ResultSet qry = acesso.getQuery(sql);
          try {
            qry.next();
            out = qry.getDouble(1);
          } catch (Exception e) {
            System.out.println("Falha ao somar receita extra. "+e);
          }

          return out;

    }
    /**
     * Day total of species R bank movements that are not marked TRANSF_ANTERIOR, on accounts whose
     * type is not C, the heading total of group 30.
     */
    private double Soma_Retirada(String condicao) {
          double out = 0;
          
            String sql = "SELECT SUM(M.VALOR)\n" +
                        "FROM CONTABIL_MOVIMENTO_BANCO M\n" +
                        "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n" +
                        "WHERE M.TRANSF_ANTERIOR = 'N' AND C.TIPO_CONTA <> 'C' AND M.ESPECIE = 'R'\n" +
                        "AND M.DATA = " + condicao + "\n" +
                        "AND M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

          ResultSet qry = acesso.getQuery(sql);
          try {
            qry.next();
            out = qry.getDouble(1);
          } catch (Exception e) {
            System.out.println("Falha ao somar retiradas. "+e);
          }

          return out;
    }
    /**
     * Day total of annulled payments, each negated before summing, the heading total of group 40.
     * For example, annulments of 40.00 and 60.00 give -100.00.
     */
    private double Soma_AnulacaoPagto(String condicao) {
          double out = 0;
          
            String sql = "SELECT SUM(P.VALOR * -1)\n" +
                        "FROM CONTABIL_PAGAMENTO P\n" +
                        "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                        "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                        "WHERE P.ANULACAO = 'S' AND P.DATA = " + condicao + "\n" +
                        "AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            
          ResultSet qry = acesso.getQuery(sql);
          try {
            qry.next();
            out = qry.getDouble(1);
          } catch (Exception e) {
            System.out.println("Falha ao somar receita extra. "+e);
          }

          return out;
    }
  
}
