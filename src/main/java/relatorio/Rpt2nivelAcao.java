/*
 * Builds a hierarchical spending report and hands it to JasperReports to view or print. The
 * constructor stores the row query, the date range and the display choice, and opens a progress
 * dialog. exibirRelatorio calls getRelatorio, which runs the row query and fills one map per row
 * with amounts from the get* aggregate methods at four depths: function, subfunction, program and
 * action. Each aggregate method builds the same filter from an ID_REGFUNCAO, a table alias and
 * optional program and project ids, adds the current organ and exercise from Global, and returns
 * one double. The progress dialog opened in the constructor is disposed at the end of
 * exibirRelatorio.
 */
package relatorio;

import componente.Acesso;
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

/**
 * Holds per-report state shared by all methods: the connection wrapper, the progress dialog, the
 * row SQL and the inclusive date range used by every date-filtered aggregate.
 */
public class Rpt2nivelAcao {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Row query run by getRelatorio; its columns are read by position 0 to 7, so its select list
     * must keep that order.
     */
    private String cmd = "";
    private String subtitulo = "";
    private String titulo = "";
    /**
     * True opens a viewer window; false sends the report to the printer without showing it.
     */
    private Boolean ver_tela = true;

    /**
     * Start and end dates as text, converted by Util.parseSqlDate for the SGBD of Global.gAcesso
     * and used in BETWEEN, so both ends are inclusive; getOrcada does not use them.
     */
    private String data1;
    private String data2;

    /**
     * The progress dialog is shown here, before any query runs; its maximum is set later by
     * getRelatorio once the row count is known.
     */
    public Rpt2nivelAcao(Acesso a, Boolean visualizar, String sql, String subtitulo, String pData1 , String pData2) {
        acesso = a;
        ver_tela = visualizar;
        cmd = sql;
        this.subtitulo = subtitulo;

        progress = new DlgProgresso(null); // mensagem de aguarde
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog at once, so its label is visible while the same thread goes on with
        // the report work.
        progress.update(progress.getGraphics());

        this.data1 = pData1;
        this.data2=pData2;
    }

    public void exibirRelatorio() {

        // descobrir o orgao e o setor para exibir no relatorio
        String setor = null;
        String estado = null;
        String orgao = null;

                
        // Rows are built first, and the progress bar advances over them; organ data is read
        // afterwards.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, CNPJ, ENDERECO, CEP FROM "
            + "CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // Only the first row for the current organ id is read; columns 1, 4 and 2 are name, state
        // and image bytes. Any failure is printed and the report continues, with orgao left null.
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            qry.next();
            orgao = qry.getString(1);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);

        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);  //se falhar PASSA para a próxima etapa...
        }

        // le os bytes da imagem caso exista e cria o objeto tipo imagem
        ImageIcon brasao = new ImageIcon();
        // Without bytes the icon holds no image, so the logo parameter becomes null.
        if (brasao_bytes != null)
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

        // gera a string que contem o usuario e a data
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

        // colocar na lista de parametros o texto sub titulo
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("setor", setor);
        parametros.put("subtitulo", subtitulo);
        // These keys were already put above; each later put replaces the earlier value, so
        // usuario_data reaches the report as Util.hoje() followed by the user name.
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", Util.hoje() + " - " + Global.Usuario.nome);
        parametros.put("ano", String.valueOf(Global.exercicio)); 

        JasperPrint impressao = null;
        try {
            // The compiled template is read from the classpath; failures in filling, viewing or
            // printing are all caught below and shown in a dialog.
            InputStream input = getClass().getResourceAsStream("/rpt/relatorioOCA2_acao.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            if (ver_tela) {
                // The false argument stops closing the viewer from exiting the application.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden before printing; printReport with false prints
                // without showing a print dialog.
                progress.setVisible(false);
                //imprime diretamente na impressora...
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            JOptionPane.showMessageDialog(
                null,
                "Falha ao gerar relatório: " + e.getMessage(),
                "Erro",
                JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e.getMessage());
        }
        // Reached after viewing, printing or a caught error, so the dialog is closed in each of
        // those paths.
        progress.dispose();
    }

    /**
     * Rows must arrive sorted so that equal function, subfunction and program values are adjacent,
     * because group totals are attached only when a value differs from the previous row. Example:
     * rows (01,122,A), (01,122,B), (01,123,C) give row 1 all four levels, row 2 only action
     * totals, and row 3 subfunction, program and action totals but no function totals.
     */
    public List getRelatorio() {
        List lista = new ArrayList();

        
        Vector qry = acesso.getMatrizPura(cmd);
        // The maximum is the last index, so the bar is full on the final row; with no rows the
        // loop does not run.
        progress.setMaxProgress(qry.size() - 1);

        String vlAnteriorFun = "";
        String vlAnteriorSub = "";
        String vlAnteriorProg = "";

        // Each row runs seven action-level aggregates, plus up to twenty-one more when groups
        // change, so run time grows with the row count times these round trips.
        for (int i = 0; i < qry.size(); i++) {
            progress.setProgress(i);
            Object[] itm = (Object[]) qry.get(i);
            Map tab = new HashMap();
            
            // Columns 0, 1, 4 and 6 are the labels; 3 and 2 are the ID_REGFUNCAO values matched at
            // function and subfunction level, 5 is the program id and 7 the project id.
            tab.put("funcao", Util.extrairStr(itm[0]));
            tab.put("subfuncao", Util.extrairStr(itm[1]));
            tab.put("programa", Util.extrairStr(itm[4]));            
            tab.put("acao", Util.extrairStr(itm[6]));            
                                   
            //FUNÇÃO            
            if (!Util.extrairStr(itm[0]).equals(vlAnteriorFun)) {                
                tab.put("dotacao", getDotacao(Util.extrairStr(itm[3]), "F", 0, 0));              
                tab.put("orcado", getOrcada(Util.extrairStr(itm[3]), "F", 0, 0));
                tab.put("empenhado", getEmpenhado(Util.extrairStr(itm[3]), "F", 0, 0));
                tab.put("processado", getLiquidacao(Util.extrairStr(itm[3]), "F", 0, 0));
                tab.put("pago", getPagamentoF(Util.extrairStr(itm[3]), "F", 0, 0));
                tab.put("ocaNaoEx", getNaoExclusivoF(Util.extrairStr(itm[3]),"F", 0, 0)); 
                // getExclusivoF takes an int, so the id is read with extrairInteiro here rather
                // than extrairStr.
                tab.put("ocaEx", getExclusivoF(Util.extrairInteiro(itm[3]),"F", 0, 0));
            }
            
            //SUBFUNÇÃO
            if(!Util.extrairStr(itm[0]).equals(vlAnteriorFun) || !Util.extrairStr(itm[1]).equals(vlAnteriorSub)){
                tab.put("SubDotacao", getDotacao(Util.extrairStr(itm[2]), "S", 0, 0));                
                tab.put("SubOrcado", getOrcada(Util.extrairStr(itm[2]), "S", 0, 0));                
                tab.put("SubEmpenhado", getEmpenhado(Util.extrairStr(itm[2]), "S", 0, 0));                
                tab.put("SubProcessado", getLiquidacao(Util.extrairStr(itm[2]), "S", 0, 0));                
                tab.put("SubPago", getPagamentoF(Util.extrairStr(itm[2]), "S", 0, 0));                
                tab.put("SubOcaNaoEx", getNaoExclusivoF(Util.extrairStr(itm[2]),"S", 0, 0));
                tab.put("SubOcaEx", getExclusivoF(Util.extrairInteiro(itm[2]),"S", 0, 0));
            }                
            
            //PROGRAMA
            if(!Util.extrairStr(itm[0]).equals(vlAnteriorFun) || !Util.extrairStr(itm[1]).equals(vlAnteriorSub) || !Util.extrairStr(itm[4]).equals(vlAnteriorProg)){
                // Program level is the subfunction filter plus program id from column 5; project 0
                // leaves the project unfiltered.
                tab.put("ProgDotacao", getDotacao(Util.extrairStr(itm[2]), "S", Util.extrairInteiro(itm[5]), 0));                
                tab.put("ProgOrcado", getOrcada(Util.extrairStr(itm[2]), "S", Util.extrairInteiro(itm[5]), 0));                
                tab.put("ProgEmpenhado", getEmpenhado(Util.extrairStr(itm[2]), "S", Util.extrairInteiro(itm[5]), 0));                
                tab.put("ProgProcessado", getLiquidacao(Util.extrairStr(itm[2]), "S", Util.extrairInteiro(itm[5]), 0));                
                tab.put("ProgPago", getPagamentoF(Util.extrairStr(itm[2]), "S", Util.extrairInteiro(itm[5]), 0));                
                tab.put("ProgOcaNaoEx", getNaoExclusivoF(Util.extrairStr(itm[2]),"S", Util.extrairInteiro(itm[5]), 0));
                tab.put("ProgOcaEx", getExclusivoF(Util.extrairInteiro(itm[2]),"S", Util.extrairInteiro(itm[5]), 0));
            }
            
            //AÇÃO
            tab.put("AcaoDotacao", getDotacao(Util.extrairStr(itm[2]), "S", Util.extrairInteiro(itm[5]), Util.extrairInteiro(itm[7])));                
            tab.put("AcaoOrcado", getOrcada(Util.extrairStr(itm[2]), "S", Util.extrairInteiro(itm[5]), Util.extrairInteiro(itm[7])));                
            tab.put("AcaoEmpenhado", getEmpenhado(Util.extrairStr(itm[2]), "S", Util.extrairInteiro(itm[5]), Util.extrairInteiro(itm[7])));                
            tab.put("AcaoProcessado", getLiquidacao(Util.extrairStr(itm[2]), "S", Util.extrairInteiro(itm[5]), Util.extrairInteiro(itm[7])));                
            tab.put("AcaoPago", getPagamentoF(Util.extrairStr(itm[2]), "S", Util.extrairInteiro(itm[5]), Util.extrairInteiro(itm[7])));                
            tab.put("AcaoOcaNaoEx", getNaoExclusivoF(Util.extrairStr(itm[2]),"S", Util.extrairInteiro(itm[5]), Util.extrairInteiro(itm[7])));
            tab.put("AcaoOcaEx", getExclusivoF(Util.extrairInteiro(itm[2]),"S", Util.extrairInteiro(itm[5]), Util.extrairInteiro(itm[7])));
            
            // Previous values are updated only after all checks, so each comparison uses the row
            // before.
            vlAnteriorFun = Util.extrairStr(itm[0]);
            vlAnteriorSub = Util.extrairStr(itm[1]);
            vlAnteriorProg = Util.extrairStr(itm[4]);

            lista.add(tab);
       }
       return lista;
    }

    
     
    /**
     * Sums VL_ORCADA for the organ and exercise with no date and no TIPO_FICHA filter. alias must
     * be F or S, the two function aliases in the joins. Example: ("10","S",5,0) adds AND
     * S.ID_REGFUNCAO = 10 AND FH.ID_PROGRAMA = 5; the project id counts only when the program id
     * is non-zero.
     */
    public double getOrcada(String id_regfuncao , String alias , int id_programa , int id_projeto){
        String condicao = "\nAND " + alias +".ID_REGFUNCAO = " + id_regfuncao;
        if (id_programa != 0){
            if(id_projeto != 0){
                condicao += " AND FH.ID_PROGRAMA = " + id_programa + " AND FH.ID_PROJETO = " + id_projeto;
            }else{
                condicao += " AND FH.ID_PROGRAMA = " + id_programa;
            }
        }
        
        String sql = "SELECT SUM(FH.VL_ORCADA)\n" +
                    "FROM CONTABIL_FICHA_DESPESA FH  \n" +
                    "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                    "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
                    "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                    "WHERE FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "AND FH.ID_EXERCICIO = " + Global.exercicio + condicao;        
        
        // SUM without GROUP BY yields exactly one row, so get(0) exists even when nothing matches.
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    
    }
    
    /**
     * Returns credits dated in the range plus the original budget, both limited to fiches of type
     * O, S, E or X, using the same filter as getOrcada.
     */
    public double getDotacao(String id_regfuncao , String alias , int id_programa , int id_projeto) {
        String condicao = "\nAND " + alias +".ID_REGFUNCAO = " + id_regfuncao;
        
        if (id_programa != 0){
            if(id_projeto != 0){
                condicao += " AND FH.ID_PROGRAMA = " + id_programa + " AND FH.ID_PROJETO = " + id_projeto;
            }else{
                condicao += " AND FH.ID_PROGRAMA = " + id_programa;
            }
        }
                
        
        // First part: credit values whose date lies in the inclusive range, joined to the fiche by
        // fiche, organ and exercise.
        String sql = "SELECT SUM(C.VALOR) " +
            " FROM CONTABIL_CREDITO C " +
            " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n" + 
            "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
            "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n" +                      
            "and C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
            " AND C.ID_EXERCICIO = " + Global.exercicio +
            " AND C.DATA BETWEEN " + Util.parseSqlDate(data1,Global.gAcesso.getSgbd()) +
            " AND " + Util.parseSqlDate(data2,Global.gAcesso.getSgbd()) + condicao;

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        double vl_atualizado = Util.extrairDouble(lin[0]);

        // Second part: VL_ORCADA of the same fiche types, with no date filter. Example: 2,500 in
        // credits plus 40,000 budgeted gives 42,500.
        sql = "SELECT SUM(FH.VL_ORCADA)  " +
            " FROM CONTABIL_FICHA_DESPESA FH\n" + 
            "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
            "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"+ 
            "and FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)            +
            " AND FH.ID_EXERCICIO = " + Global.exercicio + condicao;


        qry = acesso.getMatrizPura(sql);
        lin = (Object[]) qry.get(0);
        double vl_orcada = Util.extrairDouble(lin[0]);

        return vl_atualizado + vl_orcada;
    }

    /**
     * Sums payments whose payment date lies in the range, for empenhos of types EMO, EOA, SEO and
     * SOA, filtered like the other aggregates.
     */
    public double getPagamentoF(String id_regfuncao , String alias , int id_programa , int id_projeto) {
        String condicao = "";

        condicao = "\nAND " + alias +".ID_REGFUNCAO = " + id_regfuncao;
        
        if (id_programa != 0){
            if(id_projeto != 0){
                condicao += " AND FH.ID_PROGRAMA = " + id_programa + " AND FH.ID_PROJETO = " + id_projeto;
            }else{
                condicao += " AND FH.ID_PROGRAMA = " + id_programa;
            }
        }
       
        String sql = "SELECT SUM(P.VALOR) "         +
                        "FROM CONTABIL_EMPENHO E "  +
                        "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO \n" +
                        "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                        "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                        "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
                        "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                        " AND E.ID_EXERCICIO = " + Global.exercicio +
                        " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"                            +
                        " AND P.DATA BETWEEN " + Util.parseSqlDate(data1,Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2,Global.gAcesso.getSgbd())+ condicao;

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
    
    /**
     * Sums a share of each liquidation for fiches with CRIANCA 'S' and EXCLUSIVO 'N': each row
     * yields VL_EXCLUSIVO percent of its value. Example: VL_EXCLUSIVO 30 and L.VALOR 1,000 give
     * 300.
     */
    public double getNaoExclusivoF(String id_regfuncao , String alias , int id_programa , int id_projeto) {
        String condicao = "";
        
        condicao = "\nAND " + alias +".ID_REGFUNCAO = " + id_regfuncao;
        
        if (id_programa != 0){
            if(id_projeto != 0){
                condicao += " AND FH.ID_PROGRAMA = " + id_programa + " AND FH.ID_PROJETO = " + id_projeto;
            }else{
                condicao += " AND FH.ID_PROGRAMA = " + id_programa;
            }
        }

        // The percentage is applied per row in SQL and the rows are summed in Java below.
        String sql ="SELECT  (FH.VL_EXCLUSIVO * L.VALOR)/100 "+
                    "FROM CONTABIL_LIQUIDACAO L "   +
                    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO "+
                    "INNER JOIN CONTABIL_FICHA_DESPESA FH  ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO \n" +
                    "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                    "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
                    "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)  +
                    " AND FH.CRIANCA = 'S' AND FH.EXCLUSIVO = 'N' "+
                    " AND E.ID_EXERCICIO = " + Global.exercicio +
                    " AND E.TIPO_DESPESA IN"                        +
                    " ('EMO', 'EOA', 'SEO', 'SOA')\n"               +
                    "AND L.DATA BETWEEN " +
                    Util.parseSqlDate(data1,Global.gAcesso.getSgbd()) +
                    " and " +
                     Util.parseSqlDate(data2,Global.gAcesso.getSgbd())
                    + condicao ;

        // With no rows the result is 0.00; a read error stops the loop and returns what was added
        // so far, and the result set is closed in finally.
        ResultSet rs = acesso.getQuery(sql);
        double soma=0.00;
        try{
            while(rs.next()){
                soma+=rs.getDouble(1);
            }
        }catch(Exception e){
        }finally{
            try{ rs.close(); }catch(Exception e){}
        }
        return soma;
    }

    /**
     * Unlike getNaoExclusivoF, this sums the whole liquidation value with no percentage, for
     * records marked exclusive or with EXCLUSIVO null. Records with null are counted only here.
     */
    public double getExclusivoF(int id_regfuncao , String alias , int id_programa , int id_projeto) {
        String condicao = "";
        
        // Here the id is quoted with Util.quotarStr, while the other aggregates append their
        // string id as given.
        condicao = "\nAND " + alias +".ID_REGFUNCAO = " + Util.quotarStr(Integer.valueOf(id_regfuncao));
        
        if (id_programa != 0){
            if(id_projeto != 0){
                condicao += " AND FH.ID_PROGRAMA = " + id_programa + " AND FH.ID_PROJETO = " + id_projeto;
            }else{
                condicao += " AND FH.ID_PROGRAMA = " + id_programa;
            }
        }

        String sql ="SELECT SUM(L.VALOR)" +
                    "FROM CONTABIL_LIQUIDACAO L "   +
                    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO "+
                    "INNER JOIN CONTABIL_FICHA_DESPESA FH  ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO \n" +
                    "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                    "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
                    "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                    " AND FH.CRIANCA = 'S' AND (FH.EXCLUSIVO = 'S' OR FH.EXCLUSIVO IS NULL) "+
                    " AND E.ID_EXERCICIO = " + Global.exercicio +
                    " AND E.TIPO_DESPESA IN"                       +
                    " ('EMO', 'EOA', 'SEO', 'SOA') "               +
                    " AND L.DATA BETWEEN " +
                    Util.parseSqlDate(data1,Global.gAcesso.getSgbd()) +
                    " and " +
                     Util.parseSqlDate(data2,Global.gAcesso.getSgbd())
                    + condicao ;

        Vector qry = acesso.getMatrizPura(sql);
        // The size check guards get(0), returning 0.00 when the query yields no rows.
        if (qry.size() > 0){
            Object[] lin = (Object[]) qry.get(0);
            double valor = Util.extrairDouble(lin[0]);
            return valor;
        }
        return 0.00;
    }

    /**
     * Sums empenho values dated in the range, only for types EMO and EOA, unlike the four types
     * used for payments and liquidations. The inner join to CONTABIL_DESPESA leaves out fiches
     * with no matching despesa row.
     */
    public double getEmpenhado(String id_regfuncao, String alias , int id_programa , int id_projeto) {
        String condicao = "";
        condicao = "\nAND " + alias +".ID_REGFUNCAO = " + id_regfuncao;
        
        if (id_programa != 0){
            if(id_projeto != 0){
                condicao += " AND FH.ID_PROGRAMA = " + id_programa + " AND FH.ID_PROJETO = " + id_projeto;
            }else{
                condicao += " AND FH.ID_PROGRAMA = " + id_programa;
            }
        }
        
        // Organ and exercise are checked on the empenho itself; the funcao filter from condicao is
        // appended at the end.
        String sql = "SELECT SUM(E.VALOR)"                                   +
                     "\nFROM CONTABIL_EMPENHO E"                              +
                     "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO" +
                     "\nINNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO"                                  +
                     "\nINNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE"                                     +
                     "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"                    +
                     "\nWHERE E.ID_EXERCICIO = " + Global.exercicio                      +
                     "\nAND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    +"\nAND E.DATA BETWEEN "    +
                     Util.parseSqlDate(data1,Global.gAcesso.getSgbd()) + " " +
                     "and " +
                     Util.parseSqlDate(data2,Global.gAcesso.getSgbd())                    +                    
                     "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA')"+condicao;

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

 

    /**
     * Sums liquidations whose year equals Global.exercicio and whose date lies in the range, for
     * empenhos of the four expense types, filtered by the same funcao, program and project rule.
     */
    public double getLiquidacao(String id_regfuncao , String alias , int id_programa , int id_projeto) {
        String condicao = "";
        condicao = "\nAND " + alias +".ID_REGFUNCAO = " + id_regfuncao;
        
        if (id_programa != 0){
            if(id_projeto != 0){
                condicao += " AND FH.ID_PROGRAMA = " + id_programa + " AND FH.ID_PROJETO = " + id_projeto;
            }else{
                condicao += " AND FH.ID_PROGRAMA = " + id_programa;
            }
        }
        
        String sql = "SELECT SUM(L.VALOR)"                                   +
                     "\nFROM CONTABIL_LIQUIDACAO L"                           +
                     "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO"+
                     "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO" +
                     "\nINNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO"                                  +
                     "\nINNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE"                                     +
                     "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"                    +
                     "\nWHERE EXTRACT(YEAR FROM L.DATA) = " + Global.exercicio                      +
                     "\nAND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                     +"\nAND L.DATA BETWEEN "    +
                     Util.parseSqlDate(data1,Global.gAcesso.getSgbd()) + " " +
                     "and " +
                     Util.parseSqlDate(data2,Global.gAcesso.getSgbd())                    +
                     "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"+condicao;

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }




}
