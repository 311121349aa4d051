/*
 * Builds a JasperReports table of spending under functions whose code starts with '12', with one
 * row per subfunction and expense element pair of the current organ and exercise. The constructor
 * turns the period dates into SQL literals and opens a progress dialog. exibirRelatorio then calls
 * getRelatorio, which runs one base query and, for each row, calls getEmpenhado four times, then
 * getPago and getLiquidada, and collects Tabela beans carrying running totals. It then reads the
 * organ's header data, fills /rpt/quadro2a.jasper and either opens a viewer or prints directly.
 * The dialog opened by the constructor is disposed at the end of exibirRelatorio.
 */
package relatorio.educacao;

import componente.Acesso;
import componente.EddyDataSource;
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
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptQuadro2a1 {
 
    /**
     * Runs every query in this class; its getSgbd also decides how the constructor parses the
     * input dates.
     */
    private Acesso acesso;
    /**
     * Shown by the constructor, sized by getRelatorio to the base row count, hidden before direct
     * printing and disposed at the end of exibirRelatorio.
     */
    private DlgProgresso progress;
    private int trimestre;
    private String exercicio;
    private String orgao;
    /**
     * SQL literal for the period end; it is the upper date bound in every query, and the only
     * bound in getPago and getLiquidada, so those two sum from the start of the data up to this
     * date.
     */
    private String data2_sql;
    /**
     * SQL literal for the period start; only the commitment queries (getEmpenhado, getRecurso) use
     * it as a lower bound.
     */
    private String data1_sql;
    /**
     * The raw period strings are kept only to print the report title as typed.
     */
    private String data2;
    private String data1;
    /**
     * Chooses between the on-screen viewer and direct printing; it is unboxed inside the try in
     * exibirRelatorio, so a null value ends in the error dialog there.
     */
    private Boolean ver_tela = true;
    /**
     * Widens only the base row query to resource QUADRO 24; the per-row value queries already
     * include 24 in every case.
     */
    private boolean recursosAdicionais;
    
    /**
     * Dates are parsed with this connection's SGBD but written back as literals for
     * Global.gAcesso's SGBD; the dialog is shown and painted here, before any query runs.
     */
    public RptQuadro2a1(Acesso a, Boolean visualizar, int trimestre, String exercicio, String data1, String data2, boolean recursosAdicionais){
        acesso = a;
        ver_tela = visualizar;
        this.trimestre = trimestre;
        this.exercicio = exercicio;
        data1_sql = Util.parseSqlDate(Util.extrairDate(data1, acesso.getSgbd()), Global.gAcesso.getSgbd());
        data2_sql = Util.parseSqlDate(Util.extrairDate(data2, acesso.getSgbd()), Global.gAcesso.getSgbd());
        this.data1 = data1;
        this.data2 = data2;
        this.recursosAdicionais = recursosAdicionais;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog at once through its own Graphics, so the label appears while the
        // following long work runs.
        progress.update(progress.getGraphics());        
    }
    
    /**
     * Builds the rows first, then reads the organ header, fills the report and shows or prints it;
     * any failure while filling shows an error dialog instead of a report.
     */
    public void exibirRelatorio(){
    
        InputStream gif_data = null; 
        String cidade = null;
        String estado = null;
        String setor = null;
        String titulo_orgao = null;

        // All per-row queries run inside this call, which is where the progress bar advances.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // O órgão...
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO " +
                     "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try{
            // The result of next() is not checked; if the organ has no row, getString throws, the
            // catch prints it, and the header parameters stay null while the report is still
            // filled.
            qry.next();
            titulo_orgao = qry.getString(1);          
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e){ 
            System.out.println("Falha ao obter orgao. " + e);
        }    
        
        // Imagem...
        ImageIcon brasao = new ImageIcon();
        // The image and the logo parameter are only set when the organ row holds image bytes.
        if (brasao_bytes != null) brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

        // Usuario/Data...
        String usuario_data = Global.Usuario.nome + " - ";
        // Gives the current user's name, a dash, and today's date formatted by
        // Util.parseSqlToBrDate.
        usuario_data += Util.parseSqlToBrDate(new Date());
        
        Map parametros = new HashMap();
        // The title uses the raw strings given to the constructor, not the SQL literals.
        parametros.put("titulo", "PERIODO: " + data1 + " A " + data2);
        parametros.put("municipio", cidade);
        if (brasao_bytes != null) parametros.put("logo", brasao.getImage());
        parametros.put("orgao", titulo_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        // The exercise shown comes from Global.exercicio, the same value the queries filter on.
        parametros.put("exercicio", String.valueOf(Global.exercicio));        
        if (brasao_bytes != null) parametros.put("img", gif_data);        

        // Abre o jasper
        JasperPrint impressao = null;
        try {
            InputStream input = getClass().getResourceAsStream("/rpt/quadro2a.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // The false argument to JasperViewer keeps the application running when the viewer is
            // closed; the other branch hides the dialog first and prints with false, which sends
            // the report to the printer without a print dialog.
            if (ver_tela){
                JasperViewer viewer = new JasperViewer(impressao, false);            
                viewer.setVisible(true);            
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);            
            }
        } catch (Exception e) { 
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);                        
        }

        // Runs after either branch and after a caught failure; an opened viewer stays on screen
        // after the dialog is gone.
        progress.dispose();
    }

    /**
     * Returns Tabela beans in the base query's order (CODIGO, then ID_DESPESA); an empty base
     * result gives an empty list and so a report with no rows.
     */
    public List getRelatorio(){

      List lista = new ArrayList();
      String sql_quadro;
      if (recursosAdicionais)
         sql_quadro = "\nAND R.QUADRO IN (21, 24)";
      else
         sql_quadro = "\nAND R.QUADRO = 21";
        
      // Base rows are the function-12 subfunction and element pairs with orçamento in resource
      // QUADRO 21, or 21 and 24 when recursosAdicionais is set. Applications starting with '01211' or '01231' are
      // excluded. SUM(VL_ORCADA) is selected as TOTAL but never read; the loop recomputes values
      // per row. ORDER BY 2, 6 sorts by CODIGO and then ID_DESPESA, which is the order of the
      // running totals.
      String sql = "SELECT '1' AS TIPO, F.ID_FUNCAO||S.ID_FUNCAO AS CODIGO, FH.ID_REGFUNCAO AS ID_REGFUNCAO, D.ID_REGDESPESA AS ID_REGDESPESA, S.NOME AS FUNCAO, D.ID_DESPESA, D.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n" +
                   "FROM CONTABIL_FICHA_DESPESA FH\n" +
                   "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                   "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                   "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                   "WHERE SUBSTRING(F.ID_FUNCAO FROM 1 FOR 2) = '12'" + sql_quadro + "\n" +
                   "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) NOT IN ('01211', '01231')\n" +
                   "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND FH.ID_EXERCICIO = " + Global.exercicio + "\n" +
                   "GROUP BY F.ID_FUNCAO, S.ID_FUNCAO, FH.ID_REGFUNCAO, D.ID_REGDESPESA, S.NOME, D.ID_DESPESA, D.NOME\n" +
                   "ORDER BY 2, 6";
      System.out.println(sql);
      EddyDataSource.Query qry = acesso.newQuery(sql);
      
      // The maximum is the base row count; setProgress receives i before it is incremented, so the
      // bar shows rows already finished.
      progress.setMaxProgress(qry.getRowCount());
      int i = 0;      
      
      // Running sums across all rows so far; each bean gets the values that include its own row,
      // so the last bean holds the grand totals.
      double total1 = 0; double total2 = 0; double total3 = 0; double total4 = 0; 
      double total6 = 0;
      double total7 = 0;

      // These get exactly the same additions as total1..total4, total6 and total7, and soma5 gets
      // the same sum as total5, so on every row each soma matches its total.
      double soma1 = 0; double soma2 = 0; double soma3 = 0; double soma4 = 0;
      double soma5 = 0; double soma6 = 0; double soma7 = 0;
            
      while (qry.next()){

         progress.setProgress(i);
         i++;
        
         // Cabeçalho
         Tabela tab = new Tabela();
         // CODIGO is the function id followed by the subfunction id, then a space and the
         // subfunction name.
         tab.setSubfuncao(qry.getString("CODIGO") + " " + qry.getString("FUNCAO"));
         // The element id is formatted through Util.mascarar with the pattern given here before
         // display.
         tab.setId_elemento(Util.mascarar("#.#.##.##", qry.getString("ID_DESPESA")));
         tab.setElemento(qry.getString("NOME"));
         
         double vl_trim1 = 0;
         double vl_trim2 = 0;
         double vl_trim3 = 0;
         double vl_trim4 = 0;

         // Each row issues four commitment queries, one per quarter. The quarters do not overlap,
         // so their row total counts each commitment once.
         vl_trim1 = getEmpenhado(qry.getInt("ID_REGDESPESA"), qry.getInt("ID_REGFUNCAO"), 1);
         vl_trim2 = getEmpenhado(qry.getInt("ID_REGDESPESA"), qry.getInt("ID_REGFUNCAO"), 2);
         vl_trim3 = getEmpenhado(qry.getInt("ID_REGDESPESA"), qry.getInt("ID_REGFUNCAO"), 3);
         vl_trim4 = getEmpenhado(qry.getInt("ID_REGDESPESA"), qry.getInt("ID_REGFUNCAO"), 4);

         total1 += vl_trim1;
         total2 += vl_trim2;
         total3 += vl_trim3;
         total4 += vl_trim4;

         soma1 += vl_trim1;
         soma2 += vl_trim2;
         soma3 += vl_trim3;
         soma4 += vl_trim4;
         // soma5 adds the row's four quarters at once; for example rows with quarters 10, 20, 0, 5
         // and then 1, 2, 3, 4 leave soma5 at 35 and then 45.
         soma5 += (vl_trim1 + vl_trim2 + vl_trim3 + vl_trim4);

         tab.setTrim1(vl_trim1);
         tab.setTrim2(vl_trim2);
         tab.setTrim3(vl_trim3);
         tab.setTrim4(vl_trim4);
         // Row total is the sum of the row's own four quarters, 35 for the first row in the
         // example above.
         tab.setTotal(vl_trim1 + vl_trim2 + vl_trim3 + vl_trim4);
         
         // Recursos pagos e liquidados
         double vl_pago = 0;
         double vl_liquidado = 0;
         
         // Paid and settled queries always filter QUADRO IN (21, 24), whatever recursosAdicionais is, so they can
         // include resource 24 while the row list does not.
         vl_pago = getPago(qry.getInt("ID_REGDESPESA"), qry.getInt("ID_REGFUNCAO"));
         // Paid value is cumulative up to data2, not split by quarter.
         tab.setPago(vl_pago);

         total6 += vl_pago;
         soma6 += vl_pago;
         
         vl_liquidado = getLiquidada(qry.getInt("ID_REGDESPESA"), qry.getInt("ID_REGFUNCAO"));
         tab.setLiquidado(vl_liquidado);

         total7 += vl_liquidado;
         soma7 += vl_liquidado;
         
         // Totais
         tab.setTotal1(total1);
         tab.setTotal2(total2);
         tab.setTotal3(total3);
         tab.setTotal4(total4);
         // With the two example rows, total5 is 35 on the first bean and 45 on the second.
         tab.setTotal5(total1+total2+total3+total4);

         tab.setTotal6(total6);
         tab.setTotal7(total7);
         
         // Somas
         tab.setSoma1(soma1);
         tab.setSoma2(soma2);
         tab.setSoma3(soma3);
         tab.setSoma4(soma4);
         tab.setSoma5(soma5);
         tab.setSoma6(soma6);
         tab.setSoma7(soma7);
         
         // Adiciona...
         lista.add(tab);
         
      }
      
      // Beans keep the SQL order, which the running totals depend on.
      return lista;
    }

    /**
     * Sums payments for one element and function register pair, restricted to commitments of types
     * EMO, EOA, SEO or SOA and resources in QUADRO 21 or 24, filtered by the payment's own organ
     * and exercise and by payment date up to data2.
     */
    private double getPago(int id_despesa, int id_funcao){
        
      String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n" +
                   "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                   "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                   "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                   "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
                   "AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                   "AND P.ID_EXERCICIO = " + Global.exercicio + "\n" +
                   "AND FH.ID_REGDESPESA = " + id_despesa + "\n" +
                   "AND FH.ID_REGFUNCAO = " + id_funcao + "\n" +
                   "AND R.QUADRO IN (21, 24)\n" +
                   "AND P.DATA <= " + data2_sql;

      // SUM without GROUP BY always returns exactly one row, so get(0) exists; its value is NULL
      // when nothing matches, and Util.extrairDouble turns it into the returned double.
      Vector qry = acesso.getMatrizPura(sql);
      Object[] lin = (Object[]) qry.get(0);

      return Util.extrairDouble(lin[0]);
    }

    /**
     * Same shape as getPago over settlements, but the organ filter is on the expense record and
     * the year filter is the settlement date's year rather than an exercise column.
     */
    private double getLiquidada(int id_despesa, int id_funcao){
        
      String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_LIQUIDACAO P\n" +
                   "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                   "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                   "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                   "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
                   "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                   "AND EXTRACT(YEAR FROM P.DATA) = " + Global.exercicio + "\n" +
                   "AND FH.ID_REGDESPESA = " + id_despesa + "\n" +
                   "AND FH.ID_REGFUNCAO = " + id_funcao + "\n" +
                   "AND R.QUADRO IN (21, 24)\n" +
                   "AND P.DATA <= " + data2_sql;

      Vector qry = acesso.getMatrizPura(sql);
      Object[] lin = (Object[]) qry.get(0);

      return Util.extrairDouble(lin[0]);
    }
    
    /**
     * Sums payments for one application id under functions starting with '12' and subfunctions
     * starting with '361' or '122', with resources in QUADRO 21 or 24 and payment date up to
     * data2.
     */
    private double getPagoRecurso(String id_despesa){
        
      String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n" +
                   "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                   "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                   "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                   "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                   "WHERE SUBSTRING(F.ID_FUNCAO FROM 1 FOR 2) = '12'\n" +
                   "AND SUBSTRING(S.ID_FUNCAO FROM 1 FOR 3) IN ('361', '122')\n" +
                   "AND R.QUADRO IN (21, 24)\n" +
                   "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
                   "AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                   "AND P.ID_EXERCICIO = " + Global.exercicio + "\n" +
                   "AND FH.ID_APLICACAO = " + Util.quotarStr(id_despesa) + "\n" +
                   "AND P.DATA <= " + data2_sql;

      Vector qry = acesso.getMatrizPura(sql);
      Object[] lin = (Object[]) qry.get(0);

      return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums settlements for one application id under the same function and subfunction limits; the
     * application must also start with one of the four listed seven-character prefixes, so any
     * other id returns the empty sum.
     */
    private double getLiquidadoRecurso(String id_despesa){
        
      String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_LIQUIDACAO P\n" +
                   "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                   "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                   "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                   "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                   "WHERE SUBSTRING(F.ID_FUNCAO FROM 1 FOR 2) = '12'\n" +
                   "AND SUBSTRING(S.ID_FUNCAO FROM 1 FOR 3) IN ('361', '122')\n" +
                   "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 7)  IN ('0122000', '0122100', '0922100', '0922000')\n" + 
                   "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
                   "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                   "AND EXTRACT(YEAR FROM P.DATA) = " + Global.exercicio + "\n" +
                   "AND FH.ID_APLICACAO = " + Util.quotarStr(id_despesa) + "\n" +
                   "AND P.DATA <= " + data2_sql;
      System.out.println(sql);
      Vector qry = acesso.getMatrizPura(sql);
      Object[] lin = (Object[]) qry.get(0);

      return Util.extrairDouble(lin[0]);
    }

   /**
    * Quarter values cover only the three months of their quarter. For
    * example, trim 2 sums months 4 to 6 and trim 4 sums months 10 to 12. Any trim outside 1 to 4
    * adds no month filter, so only the data1..data2 range applies. The month filter is ANDed with
    * that range, so a period starting in April gives zero for trim 1.
    */
   private double getEmpenhado(int id_despesa, int id_funcao, int trim){
      
      // Stays empty for a trim outside 1 to 4, leaving only the data1..data2 range.
      String condicao = "";
      if (trim == 1)
          condicao = " AND EXTRACT(MONTH FROM E.DATA) BETWEEN 1 AND 3";
      else if (trim == 2)
          condicao = " AND EXTRACT(MONTH FROM E.DATA) BETWEEN 4 AND 6";
      else if (trim == 3)
          condicao = " AND EXTRACT(MONTH FROM E.DATA) BETWEEN 7 AND 9";
      else if (trim == 4)
          condicao = " AND EXTRACT(MONTH FROM E.DATA) BETWEEN 10 AND 12";
        
      // Here F joins the expense record's function register directly, with no parent join, and
      // only types EMO and EOA count, unlike the paid and settled queries, which also take SEO and
      // SOA.
      String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n" +
                   "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                   "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                   "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                   "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n" +
                   "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                   "AND E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                   "AND FH.ID_REGDESPESA = " + id_despesa + "\n" +
                   "AND FH.ID_REGFUNCAO = " + id_funcao + "\n" +
                   "AND R.QUADRO IN (21, 24)\n" +
                   "AND E.DATA BETWEEN " + data1_sql + " AND " + data2_sql + condicao;

      Vector qry = acesso.getMatrizPura(sql);
      Object[] lin = (Object[]) qry.get(0);

      return Util.extrairDouble(lin[0]);
    }

    /**
     * Unlike getEmpenhado, all four quarters here are cumulative from January.
     */
    private double getRecurso(String id_despesa, int trim){

        // The month limit is ANDed with the data1..data2 range, so trim 2 with a range starting in
        // March sums March to June; trim 4's limit of 12 keeps every month the range already
        // allows.
        String condicao = "";
        if (trim == 1)
            condicao = " AND EXTRACT(MONTH FROM DATA) <= 3";
        else if (trim == 2)
            condicao = " AND EXTRACT(MONTH FROM DATA) <= 6";          
        else if (trim == 3)
            condicao = " AND EXTRACT(MONTH FROM DATA) <= 9";          
        else if (trim == 4)
            condicao = " AND EXTRACT(MONTH FROM DATA) <= 12";          


      // Sums commitments for one application id with the same function, subfunction and
      // application-prefix limits as getLiquidadoRecurso, types EMO and EOA only.
      String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n" +
                     "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                     "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                     "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                     "WHERE SUBSTRING(F.ID_FUNCAO FROM 1 FOR 2) = '12'\n" +
                     "AND SUBSTRING(S.ID_FUNCAO FROM 1 FOR 3) IN ('361', '122')\n" +
                     "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 7) IN ('0122000', '0122100', '0922100', '0922000')\n" + 
                     "AND E.TIPO_DESPESA IN ('EMO', 'EOA')\n" +
                     "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                     "AND E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                     "AND FH.ID_APLICACAO = " + Util.quotarStr(id_despesa) + "\n" +
                     "AND E.DATA BETWEEN " + data1_sql + " AND " + data2_sql + condicao;
      
      Vector qry = acesso.getMatrizPura(sql);
      Object[] lin = (Object[]) qry.get(0);

      return Util.extrairDouble(lin[0]);
      
    }

    /**
     * Bean read by JRBeanCollectionDataSource through its getters, so each property name must
     * match a field name used in the compiled report; it is an inner class, so instances are
     * created from an RptQuadro2a1 instance.
     */
    public class Tabela {

        private String subfuncao;
        private String id_elemento;
        private String elemento;
        /**
         * trim1..trim4 are this row's commitments for each quarter and total is their sum.
         */
        private double trim1;
        private double trim2;
        private double trim3;
        private double trim4;
        private double total;
        /**
         * total1..total4 are running sums of the quarters over all rows so far, total5 their
         * combined running sum, total6 the running paid value and total7 the running settled
         * value.
         */
        private double total1;
        private double total2;
        private double total3;
        private double total4;
        private double total5;
        private double total6;
        /**
         * Paid and settled values for this row only, each cumulative up to data2.
         */
        private double pago;

        /**
         * soma1..soma7 receive the same running sums as total1..total7, in that order.
         */
        private double soma1;
        private double soma2;
        private double soma3;
        private double soma4;
        private double soma5;
        private double soma6;
        private double soma7;
        private double total7;
        private double liquidado;

        /**
         * Plain accessors; the getters are how the report's bean data source reads each column.
         */
        public String getSubfuncao() {
            return subfuncao;
        }

        public void setSubfuncao(String subfuncao) {
            this.subfuncao = subfuncao;
        }

        public String getId_elemento() {
            return id_elemento;
        }

        public void setId_elemento(String id_elemento) {
            this.id_elemento = id_elemento;
        }

        public String getElemento() {
            return elemento;
        }

        public void setElemento(String elemento) {
            this.elemento = elemento;
        }

        public double getTrim1() {
            return trim1;
        }

        public void setTrim1(double trim1) {
            this.trim1 = trim1;
        }

        public double getTrim2() {
            return trim2;
        }

        public void setTrim2(double trim2) {
            this.trim2 = trim2;
        }

        public double getTrim3() {
            return trim3;
        }

        public void setTrim3(double trim3) {
            this.trim3 = trim3;
        }

        public double getTrim4() {
            return trim4;
        }

        public void setTrim4(double trim4) {
            this.trim4 = trim4;
        }

        public double getTotal() {
            return total;
        }

        public void setTotal(double total) {
            this.total = total;
        }

        public double getPago() {
            return pago;
        }

        public void setPago(double pago) {
            this.pago = pago;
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

        public double getTotal4() {
            return total4;
        }

        public void setTotal4(double total4) {
            this.total4 = total4;
        }

        public double getTotal5() {
            return total5;
        }

        public void setTotal5(double total5) {
            this.total5 = total5;
        }

        public double getTotal6() {
            return total6;
        }

        public void setTotal6(double total6) {
            this.total6 = total6;
        }

        public double getSoma1() {
            return soma1;
        }

        public void setSoma1(double soma1) {
            this.soma1 = soma1;
        }

        public double getSoma2() {
            return soma2;
        }

        public void setSoma2(double soma2) {
            this.soma2 = soma2;
        }

        public double getSoma3() {
            return soma3;
        }

        public void setSoma3(double soma3) {
            this.soma3 = soma3;
        }

        public double getSoma4() {
            return soma4;
        }

        public void setSoma4(double soma4) {
            this.soma4 = soma4;
        }

        public double getSoma5() {
            return soma5;
        }

        public void setSoma5(double soma5) {
            this.soma5 = soma5;
        }

        public double getSoma6() {
            return soma6;
        }

        public void setSoma6(double soma6) {
            this.soma6 = soma6;
        }

        public double getSoma7() {
            return soma7;
        }

        public void setSoma7(double soma7) {
            this.soma7 = soma7;
        }

        public double getTotal7() {
            return total7;
        }

        public void setTotal7(double total7) {
            this.total7 = total7;
        }

        public double getLiquidado() {
            return liquidado;
        }

        public void setLiquidado(double liquidado) {
            this.liquidado = liquidado;
        }

    }


}
