/*
 * Builds a spending report broken down by function and subfunction, with one extra row for
 * education-linked resources, and shows or prints it through JasperReports. The constructor
 * normalizes the date range and opens a progress dialog. exibirRelatorio calls getRelatorio, which
 * runs the caller's listing query and then three summing queries per returned row (committed,
 * settled and paid amounts). It also adds one extra row from the three Vinculado variants for
 * function 12. Each result becomes a Tabela bean, and the list is filled into the compiled report
 * together with header data read from CONTABIL_ORGAO. The quoted date fields and the condicao
 * resource list are shared by every summing query.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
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

public class RptSIOPEFuncao {
    
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * SQL run by getRelatorio. Each row it returns must hold the function code at index 0, the
     * subfunction code at 1 and a description at 2.
     */
    private String cmd = "";
    private String titulo = "";
    private String subtitulo = "";
    private String sql_tipo = "";
    private String sql_empe = "";
    private Boolean ver_tela = true;
    private Boolean aberto;
    /**
     * Both dates are held already quoted, so they are pasted straight into BETWEEN clauses. Every
     * year calculation strips the single quotes before parsing.
     */
    private String data1;
    private String data2;
    private boolean comQuebra;
    /**
     * Comma-separated list pasted inside FH.ID_APLICACAO IN (...) by the three per-subfunction
     * queries. An empty string drops that filter, and null is not allowed because the queries call
     * equals on it.
     */
    private String condicao;  

    /**
     * data1 and data2 must be non-null, since trim is called on them. The progress dialog is
     * created and shown here, so it is visible during all of getRelatorio's queries and is
     * disposed only at the end of exibirRelatorio.
     */
    public RptSIOPEFuncao (Dialog dlg, Acesso acesso,  Boolean visualizar, String sql, String titulo, String subtitulo, Boolean aberto, String data1, String data2, boolean comQuebra, String condicao) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.cmd = sql;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.aberto = aberto;   
        this.comQuebra = comQuebra;
        // "-  -" is what an empty masked date field yields. For exercise year Y, the range then
        // defaults to 01/01/Y and, below, 12/31/Y, in month/day order.
        if (data1.trim().equals("-  -")) {
            this.data1 = Util.quotarStr("01/01/" + Global.exercicio);
        } else {
            this.data1 = Util.quotarStr(data1);
        }

        if (data2.trim().equals("-  -")) {
            this.data2 = Util.quotarStr("12/31/" + Global.exercicio);
        } else {
            this.data2 = Util.quotarStr(data2);
        }  
        this.condicao = condicao;
        progress = new DlgProgresso(dlg, 0, 0);    
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces an immediate repaint with the dialog's own Graphics, so the label appears before
        // the blocking queries start.
        progress.update(progress.getGraphics());
        sql_tipo = "'" + "EMR" + "', '" + "ERA" + "', '" + "SER" + "', '" + "SRA" + "'";
        sql_empe = "'" + "EMR" + "'";
    }

    /**
     * Runs every query before reading the organ header. A failure while filling, viewing or
     * printing is reported in a dialog and on stdout, and the progress dialog is still disposed
     * afterwards.
     */
    public synchronized void exibirRelatorio() {
       String orgao = null, cidade = null, secretaria = null, setor = null, estado = null;
       List lista = getRelatorio(); 
       JRBeanCollectionDataSource ds= new JRBeanCollectionDataSource(lista);

       // PEGA OS DADOS DO ÓRGÃO QUE ESTÁ EM USO
       String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
       ResultSet qry = acesso.getQuery(sql);
       // LER RESPOSTA
       byte[] brasao_bytes = null;
       // If the organ row is missing or the read fails, the exception is only logged. orgao,
       // cidade and estado stay null and the report is still generated.
       try {           
           qry.next();
           orgao = qry.getString(1); // dado nome
           cidade = qry.getString(3);
           estado = qry.getString(4);
           brasao_bytes = qry.getBytes(2); // dado BRASAO em bytes
       } catch (Exception e) {
           System.out.println("Falha ao obter orgao. " +e);           
       }

       // CRIA IMAGEM
       ImageIcon brasao = new ImageIcon();
       // Without bytes the ImageIcon stays empty, so the "logo" parameter receives that icon's
       // image instead of a decoded picture.
       if (brasao_bytes != null) {
           brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes)); // transforma bytes em imagem
       } 

       String usuario_data = Global.Usuario.nome + " - ";
       usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

       // SETANDO PARAMETROS DO JASPER        
       Map parametros = new HashMap();
       parametros.put("orgao", orgao);
       parametros.put("logo", brasao.getImage());
       parametros.put("empresa", Global.getRodape());
       parametros.put("usuario_data", usuario_data);
       parametros.put("secretaria", secretaria);
       parametros.put("setor", setor);
       parametros.put("estado", estado);
       // data1 is unquoted, turned from SQL format into a Brazilian-format string, parsed to a
       // Date, and its year is taken. For a range starting in year Y this gives "Y", and prox_ano
       // below gives "Y+1".
       parametros.put("exercicio", String.valueOf(Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data1.replace("'",""))))));
       parametros.put("titulo", titulo);
       parametros.put("subtitulo", subtitulo);
       parametros.put("prox_ano", String.valueOf(Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data1.replace("'",""))))+1));

        JasperPrint impressao = null;
        try {            
            // The compiled template is loaded from the classpath. If it is absent, the input is
            // null and the fill fails into the catch block below.
            InputStream input = this.getClass().getResourceAsStream("/rpt/educacaoSIOPEEducacao.jasper");            
           impressao = JasperFillManager.fillReport(input, parametros, ds);
           // JasperViewer is opened with exit-on-close off, so closing the viewer does not end the
           // application. Printing passes false so no print dialog is shown, and the progress
           // dialog is hidden first so it does not overlap.
           if (ver_tela) { // TELA
               JasperViewer viewer = new JasperViewer(impressao, false);
               viewer.setVisible(true);
           } else { // IMPRESSORA
               progress.setVisible(false);
               JasperPrintManager.printReport(impressao, false);
           }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }       
        // Reached on success and on failure alike, because the catch block does not rethrow.
        progress.dispose();
      
    }

    /**
     * Produces one Tabela per row of cmd, in query order, then one final row for the
     * education-linked totals. Each cmd row costs three queries, so N rows mean 3N + 3 round
     * trips. When cmd returns nothing, the max progress becomes -1, the loop is skipped and the
     * list holds only the final row.
     */
    public List getRelatorio(){
        List lista = new ArrayList();
        Vector qry = acesso.getVector(cmd); 
        progress.setMaxProgress(qry.size() - 1);
        for (int i = 0; i < qry.size(); i++) {
            progress.setProgress(i);
            Object itm[] = (Object[]) qry.get(i);
             
            Tabela tab = new Tabela();                                                                               
            // The label joins function and subfunction with a dot. For example, the row ("12",
            // "365", "DESC") becomes "12.365 DESC".
            tab.setRecurso(Util.extrairStr(itm[0]) + "." + itm[1] + " " + Util.extrairStr(itm[2]));
            // All three sums use the same function/subfunction pair and the same date range, so
            // the columns of one row describe the same set of expenses.
            double vl_empenhado = getEmpenhado(Util.extrairStr(itm[0]), Util.extrairStr(itm[1]));
            double vl_liquidado = getLiquidado(Util.extrairStr(itm[0]), Util.extrairStr(itm[1]));
            double vl_pago = getPagamento(Util.extrairStr(itm[0]), Util.extrairStr(itm[1]));        
            tab.setEmpenhado(vl_empenhado);
            tab.setLiquidado(vl_liquidado);
            tab.setPago(vl_pago);           
            lista.add(tab);
        }
        // LINHA DAS DESPESAS VINCULADAS AO SALÁRIO-EDUCAÇÃO (FUNÇÃO 12)
        Tabela tab = new Tabela();        
        // This row sums function 12 across all subfunctions and ignores the condicao resource
        // filter, unlike the rows above.
        tab.setRecurso("Vinculadas a Contribuição Social do Salário-Educação".toUpperCase());
        double vl_empenhado = getEmpenhadoVinculado("12");
        double vl_liquidado = getLiquidadoVinculado("12");
        double vl_pago = getPagamentoVinculado("12");        
        tab.setEmpenhado(vl_empenhado);
        tab.setLiquidado(vl_liquidado);
        tab.setPago(vl_pago);           
        lista.add(tab);
        
       return lista; 
    }
    
    /**
     * Sums commitment values for one function/subfunction pair. The local condicao only carries
     * the EM.DATA range, while this.condicao is the resource list. The year range comes from
     * ID_EXERCICIO, and only resources not marked VINCULO_EDUCACAO = 'S' are counted, with null
     * also counted. Because the five CONTABIL_DESPESA joins are inner joins, a commitment whose
     * expense record lacks a full chain of four parents is left out.
     */
    public double getEmpenhado(String id_funcao, String sub_funcao) {
        String condicao = "";
        condicao = " AND EM.DATA BETWEEN " + data1 + " AND " + data2;
        String sql = "SELECT SUM(EM.VALOR) FROM CONTABIL_EMPENHO EM\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n" +
"inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
"inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +   
                "\nWHERE EM.ID_EXERCICIO BETWEEN " + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data1.replace("'", "")))) + " AND " + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data2.replace("'", ""))))
                + "\nAND EM.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")"
                + "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA')"
                +"\nAND fu.ID_FUNCAO = " + Util.quotarStr(id_funcao)
                + "\nAND sf.ID_FUNCAO = " + Util.quotarStr(sub_funcao)
                + "\nAND (R.VINCULO_EDUCACAO <> 'S' OR R.VINCULO_EDUCACAO IS NULL)"
                + (this.condicao.equals("") ? "" : ("\nAND FH.ID_APLICACAO IN (" + this.condicao + ")")) + condicao;
        // SUM without GROUP BY always yields exactly one row, so get(0) is present even when
        // nothing matches. The null sum in that case is passed to Util.extrairDouble.
        Vector qry = acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);        
    } 
    
    /**
     * Like getEmpenhado, but sums settlement values. The year test uses the settlement's own date
     * instead of an exercise column, and the accepted TIPO_DESPESA list has four codes instead of
     * two. The organ filter is still applied on the commitment.
     */
    public double getLiquidado(String id_funcao, String sub_funcao) {
        String condicao = "";
        condicao = " AND L.DATA BETWEEN " + data1 + " AND " + data2;
        String sql = "SELECT SUM(L.VALOR)\n" +
                "FROM CONTABIL_LIQUIDACAO L \n" +
                "INNER JOIN CONTABIL_EMPENHO EM ON L.ID_REGEMPENHO = EM.ID_REGEMPENHO \n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n" +
                "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
"inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n" +
"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                "WHERE EXTRACT(YEAR FROM L.DATA) BETWEEN " + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data1.replace("'", "")))) + " AND " + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data2.replace("'", ""))))
                + "\nAND EM.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")"
                + "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" 
                + "\nAND fu.ID_FUNCAO = " + Util.quotarStr(id_funcao)                
                + "\nAND (R.VINCULO_EDUCACAO <> 'S' OR R.VINCULO_EDUCACAO IS NULL)"               
                + (this.condicao.equals("") ? "" : ("\nAND FH.ID_APLICACAO IN (" + this.condicao + ")"))
                + "\nAND sf.ID_FUNCAO = " + Util.quotarStr(sub_funcao) + condicao;
        Vector qry = acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);         
    } 
    
     /**
      * Like getLiquidado, but sums payments. The year range uses P.ID_EXERCICIO and the organ
      * filter uses the payment's own P.ID_ORGAO, while the expense-type filter still reads the
      * related commitment.
      */
     public double getPagamento(String id_funcao, String sub_funcao) {
        String condicao = "";
        condicao = " AND P.DATA BETWEEN " + data1 + " AND " + data2;
        String sql = "SELECT SUM(P.VALOR)\n" +
                "FROM CONTABIL_PAGAMENTO P \n" +
                "INNER JOIN CONTABIL_EMPENHO EM ON P.ID_REGEMPENHO = EM.ID_REGEMPENHO \n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n" +
                "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
"inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n" +
"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                "WHERE P.ID_EXERCICIO BETWEEN " + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data1.replace("'", "")))) + " AND " + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data2.replace("'", ""))))
                + "\nAND P.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")"
                + "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" 
                + "\nAND fu.ID_FUNCAO = " + Util.quotarStr(id_funcao)               
                + "\nAND (R.VINCULO_EDUCACAO <> 'S' OR R.VINCULO_EDUCACAO IS NULL)"
                 + (this.condicao.equals("") ? "" : ("\nAND FH.ID_APLICACAO IN (" + this.condicao + ")"))
                 + "\nAND sf.ID_FUNCAO = " + Util.quotarStr(sub_funcao) + condicao;
        Vector qry = acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);         
    }     
     
    /**
     * Counterpart of getEmpenhado for the final row. It has no subfunction filter and requires
     * VINCULO_EDUCACAO = 'S', and the application id must start with one of three fixed prefixes.
     * Both conditions must hold, so a marked resource outside those prefixes is not counted.
     */
    public double getEmpenhadoVinculado(String id_funcao) {
        String condicao = "";
        condicao = " AND EM.DATA BETWEEN " + data1 + " AND " + data2;
        String sql = "SELECT SUM(EM.VALOR) FROM CONTABIL_EMPENHO EM\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n" +
                "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +   
                "\nWHERE EM.ID_EXERCICIO BETWEEN " + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data1.replace("'", "")))) + " AND " + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data2.replace("'", ""))))
                + "\nAND EM.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")"
                + "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA')"
                + "\nAND (FH.ID_APLICACAO LIKE '012%' OR FH.ID_APLICACAO LIKE '022%' OR FH.ID_APLICACAO LIKE '052%')" 
                +"\nAND fu.ID_FUNCAO = " + Util.quotarStr(id_funcao)
                + "\nAND R.VINCULO_EDUCACAO = 'S'" + condicao;
        Vector qry = acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);        
    } 
    
    /**
     * Settlement version of getEmpenhadoVinculado. It uses the settlement date for both the year
     * and the day range, and the four-code TIPO_DESPESA list.
     */
    public double getLiquidadoVinculado(String id_funcao) {
        String condicao = "";
        condicao = " AND L.DATA BETWEEN " + data1 + " AND " + data2;
        String sql = "SELECT SUM(L.VALOR)\n" +
                "FROM CONTABIL_LIQUIDACAO L \n" +
                "INNER JOIN CONTABIL_EMPENHO EM ON L.ID_REGEMPENHO = EM.ID_REGEMPENHO \n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n" +
                "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                "\nWHERE EXTRACT(YEAR FROM L.DATA) BETWEEN " + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data1.replace("'", "")))) + " AND " + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data2.replace("'", ""))))
                + "\nAND EM.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")"
                + "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" 
                + "\nAND fu.ID_FUNCAO = " + Util.quotarStr(id_funcao)
                + "\nAND (FH.ID_APLICACAO LIKE '012%' OR FH.ID_APLICACAO LIKE '022%' OR FH.ID_APLICACAO LIKE '052%')"
                + "\nAND R.VINCULO_EDUCACAO = 'S'" + condicao;
        Vector qry = acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);         
    } 
    
     /**
      * Payment version of getEmpenhadoVinculado. The year and organ filters are read from the
      * payment row, and the date range from P.DATA.
      */
     public double getPagamentoVinculado(String id_funcao) {
        String condicao = "";
        condicao = " AND P.DATA BETWEEN " + data1 + " AND " + data2;
        String sql = "SELECT SUM(P.VALOR)\n" +
                "FROM CONTABIL_PAGAMENTO P \n" +
                "INNER JOIN CONTABIL_EMPENHO EM ON P.ID_REGEMPENHO = EM.ID_REGEMPENHO \n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n" +
                "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                "\nWHERE P.ID_EXERCICIO BETWEEN " + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data1.replace("'", "")))) + " AND " + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data2.replace("'", ""))))
                + "\nAND P.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")"
                + "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" 
                + "\nAND fu.ID_FUNCAO = " + Util.quotarStr(id_funcao)
                + "\nAND (FH.ID_APLICACAO LIKE '012%' OR FH.ID_APLICACAO LIKE '022%' OR FH.ID_APLICACAO LIKE '052%')"                 
                + "\nAND R.VINCULO_EDUCACAO = 'S'" + condicao;
        Vector qry = acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);         
    }   
            
    /**
     * Bean handed to JRBeanCollectionDataSource. Its getter names become the recurso, empenhado,
     * liquidado and pago fields the compiled template reads, so renaming a getter breaks the
     * report's field lookup.
     */
    public class Tabela {
        
        private String recurso;
        private double empenhado;
        private double liquidado;
        private double pago;

        public Tabela(){
        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public double getEmpenhado() {
            return empenhado;
        }

        public void setEmpenhado(double empenhado) {
            this.empenhado = empenhado;
        }

        public double getLiquidado() {
            return liquidado;
        }

        public void setLiquidado(double liquidado) {
            this.liquidado = liquidado;
        }

        public double getPago() {
            return pago;
        }

        public void setPago(double pago) {
            this.pago = pago;
        }
    }
 }
