/*
 * Builds and shows a comparative balance-sheet report. Each line pairs a figure over all of the
 * exercise's ledger rows with the same figure from the exercise's MES = 0 rows, labelled with the
 * previous and current year. A constructor stores the connection, the órgão list, the month and
 * the exercise, and opens a progress dialog straight away. exibirRelatorio then loads the header
 * data, signatures and órgão names, calls the section methods that fill one shared parameter map,
 * adds the result-variation cells, and fills the compiled Jasper layout from a one-table result
 * set. Keys are a letter plus a row number: c and a for asset rows, d and b for liability rows,
 * where c and d are the exercise figure and a and b the MES = 0 figure. Every amount is a sum from
 * CONTABIL_RAZAO joined to CONTABIL_PLANO_CONTA, picked by account-code prefix: debit minus credit
 * for assets and credit minus debit for liabilities.
 */
package relatorio.balanco;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * The constructor opens the progress dialog, and only the last statement of exibirRelatorio
 * disposes of it. An instance built without calling exibirRelatorio therefore leaves the dialog on
 * screen.
 */
public class RptAnexoXIV_comparativo {
    private Acesso       acesso;
    /**
     * Modal-style progress window that both constructors create and show. It is hidden just before
     * direct printing and disposed of after the fill, whether the fill worked or failed.
     */
    private DlgProgresso progress;
    private String       cmd = "";
    private String       ano;
    /**
     * Used only to choose the referencia label: a positive value gives MENSAL, and zero or a
     * negative value gives ACUMULADO. None of the queries in this class filter by month.
     */
    private int          mes;
    /**
     * Spliced as raw text into every IN (...) clause. It must already be a valid SQL list, for
     * example '010000' or '010000','020000'. Only the single value 010000, with or without quotes,
     * makes the header say Legislativo.
     */
    private String       orgao;
    /**
     * True opens the filled report in a viewer window. False sends it straight to the printer
     * without a print dialog.
     */
    private Boolean      ver_tela = true;
    
    private double  total_ativo = 0;
    /**
     * Read from Global.exercicio when the object is created, and replaced by the six-argument
     * constructor. It feeds every ID_EXERCICIO filter and the year headings: exercise N yields
     * ano1 = N-1 and ano2 = N.
     */
    private int     id_exercicio = Global.exercicio;
    
    private double total_passivo = 0;
    
    /**
     * Uses the exercise from Global.exercicio. The dialog is shown before any query runs, and
     * update(getGraphics()) paints it at once, so it appears even though the caller's thread stays
     * busy with the queries that follow.
     */
    public RptAnexoXIV_comparativo(Acesso a, boolean visualizar, int mes, String orgao, Dialog dlg){
        acesso   = a;
        ver_tela = visualizar;
        this.mes = mes;
        this.orgao = orgao;
        progress = new DlgProgresso(dlg,0,0);
        progress.getLabel().setText("Preparando relat\u00f3rio...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Same as the other constructor, except that id_exercicio is set from the argument. All
     * queries and the ano1/ano2 headings then use that exercise instead of the global one.
     */
    public RptAnexoXIV_comparativo(Acesso a, boolean visualizar, int mes, String orgao, Dialog dlg,int exercicio){
        acesso   = a;
        ver_tela = visualizar;
        this.mes = mes;
        this.id_exercicio = exercicio;
        this.orgao = orgao;
        progress = new DlgProgresso(dlg,0,0);
        progress.getLabel().setText("Preparando relat\u00f3rio...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }
    
    /**
     * Runs the whole report in one call: header data, signature block, órgão list, every section
     * method, the variation cells, then fill and display or print. Each step writes into one map
     * passed to the Jasper fill. A key that no step writes reaches the report as absent.
     */
    public void exibirRelatorio(){
        InputStream gif_data     = null;
        String      cidade       = null;
        String      estado       = null;
        String      setor        = null;
        String      nome_orgao   = null;
        

        // The header is always read for Global.Orgao.id, not for the orgao list. With several
        // órgãos selected, the name, city and state come from the logged-in órgão alone.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO " +
                    "FROM CONTABIL_ORGAO " +
                    "WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
        
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try{
            // The return value of next() is not checked. If the row is missing or a read fails,
            // the exception is printed, and nome_orgao, cidade, estado and the crest bytes stay
            // null for the report.
            qry.next();
            nome_orgao      = qry.getString(1);
            cidade          = qry.getString(3);
            estado          = qry.getString(4);
            brasao_bytes    = qry.getBytes(2);
        } catch(Exception e){
            System.out.println("Falha ao obter orgao. "+e);
        }
        
        ImageIcon brasao = new ImageIcon(); 
        // The crest image is built only when the column held bytes. Otherwise the ImageIcon stays
        // empty and no logo key is added below.
        if(brasao_bytes != null) brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        
        // Footer text made from the user's name, a dash and the current moment formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        parametros.put("municipio",   cidade);
        if (brasao_bytes != null)parametros.put("logo", brasao.getImage());
       
        
        // Both the quoted and unquoted forms of the same single órgão code give the Legislativo
        // label. Any other value, including a list that contains that code plus others, gives
        // Executivo.
        if(orgao.equals("010000") || orgao.equals("'010000'"))parametros.put("poder",     "Legislativo");
        else parametros.put("poder",     "Executivo");
        // The period label is fixed to Anual whatever the month field holds. The month only
        // affects the referencia key set just below.
        parametros.put("mes", "Anual");
        parametros.put("orgao",       nome_orgao);
        parametros.put("empresa",     Global.getRodape());
        parametros.put("usuario_data",usuario_data);
        parametros.put("estado",  estado);
        parametros.put("setor",   setor);
        // For exercise N, exercicio and ano2 are both N and ano1 is N-1. These label the two value
        // columns of each pair.
        parametros.put("exercicio",   String.valueOf(id_exercicio));
        parametros.put("ano1",   String.valueOf(id_exercicio - 1 ));
        parametros.put("ano2",   String.valueOf(id_exercicio));
        if(mes > 0)parametros.put("referencia", "MENSAL");
        else parametros.put("referencia", "ACUMULADO");
       
        
        if (brasao_bytes != null) parametros.put("img", gif_data);

  
        // One signature row is expected per exercise and logged-in órgão. next() is not checked
        // before the getString calls, so a missing row surfaces through whatever the Query class
        // does in that case.
        sql = 
          "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 "+
          " FROM CONTABIL_ASSINATURAS"+
          " WHERE ID_EXERCICIO = "+id_exercicio+
          " AND ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
        
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        qry_as.next();
          
        String assinal       = qry_as.getString("ASSINATURA1");
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        String assina2       = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3       = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
          
        parametros.put("assinatura1",       assinal);
        parametros.put("cargo_assina1",     cargo_assinal);
        parametros.put("assinatura2",       assina2);
        parametros.put("cargo_assina2",     cargo_assina2);
        parametros.put("assinatura3",       assina3);
        parametros.put("cargo_assina3",     cargo_assina3);
        
        
        // Lists every selected órgão, ordered by id. Each one becomes one line of nome_orgao: the
        // id masked with the ##.##.## pattern, a dash, then the name.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO "+
              "WHERE ID_ORGAO IN ("+orgao+") "+
              "order by 1";

        qry = acesso.getQuery(sql);
        
        String nome_do_orgao = ""; 
        try{ 
            // Each row appends a newline-terminated line, so the text ends with a trailing
            // newline. A failed query leaves whatever lines were already built and prints the
            // exception.
            while(qry.next()){
                nome_do_orgao += 
                Util.mascarar("##.##.##",qry.getString(1))+
                    " - "+
                    qry.getString(2)+"\n"; 
            }
            
        } catch (Exception e){
            System.out.println("Falha ao obter orgao. "+e);   
        }  
        parametros.put("nome_orgao",nome_do_orgao);
        
        // Banco runs before passivoFinanceiro on purpose. Banco writes d14 = 0, and
        // passivoFinanceiro later overwrites d14 with the real 2111101 balance. Swapping them
        // would leave d14 at zero.
        Banco(parametros);
        Realizavel(parametros);
        Permanente(parametros);
        ativoCompensado(parametros);
        
        
        
        // Opening-side asset rows, keyed a12 to a34. They use MES = 0 or MES <= 0 depending on the
        // method.
        BancoAnterior(parametros);
        RealizavelAnterior(parametros);
        PermanenteAnterior(parametros);
        ativoCompensadoAnterior(parametros);
        
        
        
        
        // Liability rows for the exercise, keyed d12 to d38, computed as credit minus debit.
        passivoFinanceiro(parametros);
        passivoPermanente(parametros);
        passivoCompensado(parametros);
        
        // Opening-side liability rows, keyed b12 to b38. These restrict to MES = 0, except
        // passivoCompensadoAnterior, which uses MES <= 0.
        passivoFinanceiroAnterior(parametros);
        passivoPermanenteAnterior(parametros);
        passivoCompensadoAnterior(parametros);
        
        double vl_variacao = 0;
        
        // Default zeros for the variation cells. Only one side of each pair is written below, so
        // the other must already exist: c29 or d30 for the exercise, a29 or b30 for MES = 0. The
        // keys d36, d37, b36 and b37 are written nowhere else in this class.
        parametros.put("c29",0.00); 
        parametros.put("d36",0.00); 
        parametros.put("d37",0.00);
        parametros.put("a29",0.00); 
        parametros.put("b36",0.00); 
        parametros.put("b37",0.00); 
        //VARIAÇÃO ATIVA
        sql = 
        "SELECT SUM(R.VL_DEBITO) AS VL_DEBITO, SUM(R.VL_CREDITO) AS VL_CREDITO FROM CONTABIL_RAZAO R \n"+
        "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO \n"+
        "WHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.ID_ORGAO IN ("+orgao+")\n"+
        "AND P.ID_PLANO = '241100000' ";
       
        EddyDataSource.Query qry_ab = acesso.newQuery(sql);
        
        if(qry_ab.next()){
            // The variation is credit minus debit, and its sign chooses the cell. Credit 800 and
            // debit 500 give 300, which goes to d30. Credit 500 and debit 800 give -300, so c29 =
            // 300. A zero result also goes to c29, as 0.
            vl_variacao = qry_ab.getDouble("VL_CREDITO") - qry_ab.getDouble("VL_DEBITO");  
            if(vl_variacao > 0)parametros.put("d30",vl_variacao);
            else parametros.put("c29",vl_variacao*-1);
            
        }
        
        // Same account, restricted to MES = 0 rows. This gives the opening-side variation written
        // to b30 or a29.
        sql = 
        "SELECT SUM(R.VL_DEBITO) AS VL_DEBITO, SUM(R.VL_CREDITO) AS VL_CREDITO FROM CONTABIL_RAZAO R \n"+
        "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO \n"+
        "WHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.ID_ORGAO IN ("+orgao+")\n"+
        "AND P.ID_PLANO = '241100000' and R.MES = 0";
       
        qry_ab = acesso.newQuery(sql);
                    
        if(qry_ab.next()){
            // Same rule as above. A positive credit-minus-debit goes to b30, and zero or a
            // negative value goes to a29 with its sign flipped.
            vl_variacao = qry_ab.getDouble("VL_CREDITO") - qry_ab.getDouble("VL_DEBITO");  
            if(vl_variacao > 0)parametros.put("b30",vl_variacao);
            else parametros.put("a29",vl_variacao*-1);
        }
        
        // Selects the exercise row itself, so the data source holds at most one row per matching
        // EXERCICIO. Every figure on the report comes from the parameter map, not from this result
        // set.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = "+ id_exercicio;  
        
        qry = acesso.getQuery(sql);
        JasperPrint impressao = null;
        
        try{
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // Loads the compiled layout from the classpath. A missing resource or a fill error is
            // handled by the catch below, like any other failure.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_anexoXIVcomparativo.jasper"), parametros, jrRS);
            if(ver_tela){
                // The second argument false keeps the viewer from ending the application when its
                // window is closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }else{
                // The progress dialog is hidden only on the printing path. On the viewer path it
                // stays up until the dispose after this block.
                progress.setVisible(false);
                // The false argument prints straight away without showing a print dialog.
                JasperPrintManager.printReport(impressao,false);
            }
        }catch(Exception e){
            // Any fill, view or print failure shows a generic error dialog and prints the cause to
            // the console. No exception reaches the caller.
            JOptionPane.showMessageDialog(null,"Falha ao gerar relatório!","Erro",
            JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. "+ e);   
        }
        // Runs on both the success and failure paths, because the catch above swallows every
        // exception.
        progress.dispose();
    }
    
    
    /**
     * Fills the cash-and-banks asset rows: c12 cash, c13 bank accounts and c14 financial
     * investments. Each is the sum of debits on the group's MES = 0 rows plus debit minus credit
     * over the MES <> 0 rows. It also zeroes d14, which passivoFinanceiro later replaces.
     */
    public void Banco(Map param){
        
        // Default zeros in case a query returns no row. c13 has no such guard, because it is
        // written unconditionally at the end.
        param.put("c12", 0.00);
        param.put("c13", 0.00);
        param.put("c14", 0.00);
        param.put("d14", 0.00);
        
        double saldo_cx_anterior = 0;
        String where = "";  
        
        where = 
            "\nWHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES <> 0"+
            " AND R.ID_ORGAO IN ("+orgao+")";
        
        // The opening part takes only the debit column of the MES = 0 rows for account 111110000.
        // The movement part uses the MES <> 0 where clause, so the MES = 0 rows are never counted
        // twice.
        String sql = 
            "SELECT SUM(R.VL_DEBITO) AS TOTAL\n"+
            "FROM CONTABIL_RAZAO R\n"+
            "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"+
            "WHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES = 0"+
            " AND R.ID_ORGAO IN ("+orgao+")\n"+
            "AND P.ID_PLANO IN ('111110000')";
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // next() is not checked here. The value read for TOTAL depends on how the Query class
        // treats an empty or NULL aggregate.
        qry.next();

        saldo_cx_anterior = qry.getDouble("TOTAL");
        
        
        // Caixa ( 1 )
        sql = 
            "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"+
            "FROM CONTABIL_RAZAO R\n"+
            "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
                
        // The movement query is the shared debit-minus-credit SELECT, plus the MES <> 0 where
        // clause, plus the cash account filter.
        String sql_where = sql + where + "\nAND P.ID_PLANO = '111110000'";
                
        // Writes the generated statement to standard output on every run.
        System.out.println(sql_where);        
               
        qry = acesso.newQuery(sql_where);
        
        // Worked example: MES = 0 debits of 1000, then monthly debits of 500 and credits of 300.
        // That gives 200 + 1000 = 1200 for c12. If the query returns no row, c12 keeps its zero
        // default.
        if(qry.next()) param.put("c12",qry.getDouble("TOTAL") + saldo_cx_anterior);
       
        // Opening debit total for investment accounts, matched on the first seven characters of
        // the code.
        sql = 
            "SELECT SUM(R.VL_DEBITO) AS TOTAL\n"+
            "FROM CONTABIL_RAZAO R\n"+
            "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"+
            "WHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES = 0"+
            " AND R.ID_ORGAO IN ("+orgao+")\n"+
            "AND substring(P.ID_PLANO from 1 for 7) IN ('1111307', '1111308', '1111399')";
        
        qry = acesso.newQuery(sql);
        qry.next();

        // Reuses saldo_cx_anterior for the investment group. This is only correct because c12 has
        // already been written with the cash value.
        saldo_cx_anterior = qry.getDouble("TOTAL");
        
        // Aplicacoes Financeiras ( 1 )
        sql = 
            "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"+
            "FROM CONTABIL_RAZAO R\n"+
            "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
                
        // Same investment prefixes, now over the MES <> 0 movement rows.
        sql_where = sql + where + "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111307', '1111308', '1111399')";
                
        System.out.println(sql_where);        
               
        qry = acesso.newQuery(sql_where);
        
        // c14 is the investment opening debits plus the movement balance, in the same form as c12.
        if(qry.next()) param.put("c14",qry.getDouble("TOTAL") + saldo_cx_anterior);
        
        // Bancos conta movimento ( 1 )
        double saldo_banco = 0;
        
        // Still uses the movement SELECT held in sql. It must run before sql is reassigned to the
        // opening-debit query just below.
        sql_where = sql + where +"\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111201', '1111299')";
            
        qry = acesso.newQuery(sql_where);
        
        // next() is not checked. The bank movement balance is read whatever the outcome.
        qry.next();
        
        saldo_banco = qry.getDouble("TOTAL");
        
        sql = 
            "SELECT SUM(R.VL_DEBITO) AS TOTAL\n"+
            "FROM CONTABIL_RAZAO R\n"+
            "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"+
            "WHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES = 0"+
            " AND R.ID_ORGAO IN ("+orgao+")\n"+
            "AND substring(P.ID_PLANO from 1 for 7) IN ('1111201', '1111299')";
        
        qry = acesso.newQuery(sql);
        qry.next();

        double saldo_anterior = qry.getDouble("TOTAL");
        
        // Written without a row check, so c13 always receives opening debits plus movement. For
        // example, 2000 + (-150) = 1850.
        param.put("c13", saldo_anterior + saldo_banco );
        
        
    }
    


    
    /**
     * Fills the opening-side cash rows a12, a13 and a14. Each is the sum of debits on the MES = 0
     * rows for the same account groups Banco uses, with no movement added.
     */
    public void BancoAnterior(Map param){
    
        param.put("a12", 0.00);
        param.put("a13", 0.00);
        param.put("a14", 0.00);
        
        double saldo_cx_anterior = 0;

        
        // Opening cash debits, the same query Banco uses for its opening part.
        String sql = 
        "SELECT SUM(R.VL_DEBITO) AS TOTAL\n"+
        "FROM CONTABIL_RAZAO R\n"+
        "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"+
        "WHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES = 0"+
        " AND R.ID_ORGAO IN ("+orgao+")\n"+
        "AND P.ID_PLANO IN ('111110000')";
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();

        saldo_cx_anterior = qry.getDouble("TOTAL");
        
        
        // Caixa ( 1 )
        sql = 
        "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"+
        "FROM CONTABIL_RAZAO R\n"+
        "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
                
        // This statement has no WHERE clause. The prefix filter is appended straight after the
        // join condition, so it is not limited by exercise or órgão. Its TOTAL is never read.
        String sql_where = sql + "\nAND P.ID_PLANO = '111110000'";
                
        System.out.println(sql_where);        
               
        qry = acesso.newQuery(sql_where);
        
        // a12 receives the opening cash debits from the first query, but only when the query above
        // returns a row. Otherwise a12 stays 0.
        if(qry.next()) param.put("a12",saldo_cx_anterior);
        
        
        
        sql = 
        "SELECT SUM(R.VL_DEBITO) AS TOTAL\n"+
        "FROM CONTABIL_RAZAO R\n"+
        "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"+
        "WHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES = 0"+
        " AND R.ID_ORGAO IN ("+orgao+")\n"+
        "AND substring(P.ID_PLANO from 1 for 7) IN ('1111307', '1111308', '1111399')";
        
        // next() is not checked before the investment opening total is read.
        qry = acesso.newQuery(sql);
        qry.next();

        double saldo_aplicacao = qry.getDouble("TOTAL");

        
        // a14 is written unconditionally, with the MES = 0 debit total of the investment prefixes.
        param.put("a14", saldo_aplicacao);
        
        
        sql = 
        "SELECT SUM(R.VL_DEBITO) AS TOTAL\n"+
        "FROM CONTABIL_RAZAO R\n"+
        "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"+
        "WHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES = 0"+
        " AND R.ID_ORGAO IN ("+orgao+")\n"+
        "AND substring(P.ID_PLANO from 1 for 7) IN ('1111201', '1111299')";
        
        qry = acesso.newQuery(sql);
        qry.next();

        double saldo_anterior = qry.getDouble("TOTAL");
        
        // a13 is written unconditionally, with the MES = 0 debit total of the bank prefixes.
        param.put("a13", saldo_anterior);
    
    }
    
    /**
     * Fills the realizable-asset rows c15 to c18 as debit minus credit over every row of the
     * exercise. There is no MES filter, so MES = 0 rows are included. c15 to c17 take three
     * specific seven-character prefixes, and c18 takes the rest of group 112.
     */
    public void Realizavel(Map param){
        
        param.put("c15", 0.00);
        param.put("c16", 0.00);
        param.put("c17", 0.00);
        param.put("c18", 0.00);

        String where = "";
        double soma_ativo = 0;
        
        
        where = 
            "\nWHERE R.ID_EXERCICIO = "+id_exercicio+
            "\nAND R.ID_ORGAO IN ("+orgao+")";
         
        // Shared pattern for all later section methods: one aggregate SELECT, plus the where
        // clause, plus a prefix filter per row. Each query returns one aggregate row, so one query
        // per report cell.
        String sql = 
            "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"+
            "FROM CONTABIL_RAZAO R\n"+
            "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
                
        String sql_where = sql+ where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1121901'";
        
        EddyDataSource.Query qry = acesso.newQuery(sql_where);
        
        // TOTAL is read twice: once for the cell and once for a running sum inside the method.
        if(qry.next()){
            
            param.put("c15",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1121902')";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("c16",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1121903'";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("c17",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        // Remainder row: any code starting with 112 whose seven-character prefix is not one of the
        // three shown separately. A code starting 1121999 lands here, and one starting 1121901
        // does not.
        sql_where = sql + where +
                "\nand substring(P.ID_PLANO from 1 FOR 3) = '112' \n" +
                "and substring(P.ID_PLANO from 1 FOR 7) not in ('1121901', '1121902', '1121903')";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("c18",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
    }
    
    /**
     * Same four rows as Realizavel, but restricted to MES <= 0 and written to a15 to a18.
     */
    public void RealizavelAnterior(Map param){
    
        param.put("a15", 0.00);
        param.put("a16", 0.00);
        param.put("a17", 0.00);
        param.put("a18", 0.00);

        String where = "";
        double soma_ativo = 0;
        
        
        where = "\nWHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES <= 0"+
                "\nAND R.ID_ORGAO IN ("+orgao+")";
         
        // Same debit-minus-credit SELECT as Realizavel. Only the where clause differs.
        String sql = 
            "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"+
            "FROM CONTABIL_RAZAO R\n"+
            "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
                
        String sql_where = sql+ where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1121901'";
        
        EddyDataSource.Query qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("a15",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1121902')";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("a16",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1121903'";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("a17",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        // Remainder of group 112 on the MES <= 0 rows, excluding the three prefixes written to a15
        // to a17.
        sql_where = sql + where +
                "\nand substring(P.ID_PLANO from 1 FOR 3) = '112' \n" +
                "and substring(P.ID_PLANO from 1 FOR 7) not in ('1121901', '1121902', '1121903')";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("a18",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
    
    }
    
    /**
     * Fills c19 to c28 as debit minus credit over every row of the exercise. Five-character
     * prefixes 14211 and 14212 go to c19 and c20, the rest of 142 to c21, and 14111 to c22. 11318,
     * 12211 and 12250 go to c23 to c25, groups 115 and 116 to c26 and c27, and the rest of 113,
     * 114, 121 and 122 to c28.
     */
    public void Permanente(Map param){
        
        param.put("c19", 0.00);
        param.put("c20", 0.00);
        param.put("c21", 0.00);
        param.put("c22", 0.00);
        param.put("c23", 0.00);
        param.put("c24", 0.00);
        param.put("c25", 0.00);
        param.put("c26", 0.00);
        param.put("c27", 0.00);
        param.put("c28", 0.00);

        String where = "";
        double soma_ativo = 0;
        
        
        where = 
            "\nWHERE R.ID_EXERCICIO = "+id_exercicio+
            "\nAND R.ID_ORGAO IN ("+orgao+")";
         
        String sql = 
            "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"+
            "FROM CONTABIL_RAZAO R\n"+
            "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
                
        String sql_where = sql+ where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '14211'";
        
        EddyDataSource.Query qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            // Each cell is written only when the aggregate row comes back. Otherwise the zero
            // default set above stays.
            param.put("c19",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('14212')";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("c20",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nand substring(P.ID_PLANO from 1 FOR 3) = '142' \n" +
                "and substring(P.ID_PLANO from 1 FOR 5) not in ('14211', '14212')";
        
        qry = acesso.newQuery(sql_where);
        
        // Remainder of group 142. The two prefixes shown as c19 and c20 are excluded, so no amount
        // is counted in both.
        if(qry.next()){
            
            param.put("c21",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('11318')";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("c23",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('12211')";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("c24",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('12250')";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("c25",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('115')";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("c26",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('116')";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("c27",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        // c22 is computed after c27. Each key is written exactly once, so this order does not
        // affect the values.
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('14111')";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("c22",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        // Remainder row across four three-character groups. The 5-character prefixes already shown
        // as c23 to c25 are excluded. Groups 115 and 116 are already outside the IN list, so the
        // last clause removes no extra rows.
        sql_where = sql + where +
                "\nand substring(P.ID_PLANO from 1 FOR 3) in ('113','114','121','122') \n" +
                "and substring(P.ID_PLANO from 1 FOR 5) not in ('11318', '12211', '12250', '14111')\n" +
                "and substring(P.ID_PLANO from 1 FOR 3) not in ('115', '116')";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("c28",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        
        
    }
    
    
    
    /**
     * Same ten rows as Permanente, written to a19 to a28. It is restricted to MES = 0, not MES <=
     * 0 as the Realizavel and compensated counterparts use.
     */
    public void PermanenteAnterior(Map param){
    
        param.put("a19", 0.00);
        param.put("a20", 0.00);
        param.put("a21", 0.00);
        param.put("a22", 0.00);
        param.put("a23", 0.00);
        param.put("a24", 0.00);
        param.put("a25", 0.00);
        param.put("a26", 0.00);
        param.put("a27", 0.00);
        param.put("a28", 0.00);

        String where = "";
        double soma_ativo = 0;
        
        
        where = "\nWHERE R.ID_EXERCICIO = "+id_exercicio+
                " AND R.MES = 0"+
                "\nAND R.ID_ORGAO IN ("+orgao+")";
         
        String sql = 
            "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"+
            "FROM CONTABIL_RAZAO R\n"+
            "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
                
        String sql_where = sql+ where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '14211'";
        
        EddyDataSource.Query qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("a19",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('14212')";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("a20",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nand substring(P.ID_PLANO from 1 FOR 3) = '142' \n" +
                "and substring(P.ID_PLANO from 1 FOR 5) not in ('14211', '14212')";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("a21",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('11318')";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("a23",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('12211')";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("a24",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('12250')";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("a25",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('115')";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("a26",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('116')";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("a27",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('14111')";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("a22",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        // Remainder of groups 113, 114, 121 and 122 on MES = 0 rows, excluding the prefixes
        // written separately to a23 to a25 and a22.
        sql_where = sql + where +
                "\nand substring(P.ID_PLANO from 1 FOR 3) in ('113','114','121','122') \n" +
                "and substring(P.ID_PLANO from 1 FOR 5) not in ('11318', '12211', '12250', '14111')\n" +
                "and substring(P.ID_PLANO from 1 FOR 3) not in ('115', '116')";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("a28",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
    
    }
    
    /**
     * Fills the compensated-asset rows c30 to c34 from four-character prefixes 1991, 1995, 1996,
     * 1997 and 1999, as debit minus credit over every row of the exercise. There is no remainder
     * row, so other 199 prefixes do not appear in these cells.
     */
    public void ativoCompensado(Map param){
    
        param.put("c30", 0.00);
        param.put("c31", 0.00);
        param.put("c32", 0.00);
        param.put("c33", 0.00);
        param.put("c34", 0.00);

        String where = "";
        double soma_ativo = 0;
        
        
        where = 
            "\nWHERE R.ID_EXERCICIO = "+id_exercicio+
            "\nAND R.ID_ORGAO IN ("+orgao+")";
         
        String sql = 
            "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"+
            "FROM CONTABIL_RAZAO R\n"+
            "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
                
        // Exact match on the first four characters: a code starting 19910 is counted here, and one
        // starting 19920 is not.
        String sql_where = sql+ where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1991'";
        
        EddyDataSource.Query qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("c30",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('1995')";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("c31",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1996'";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("c32",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1997'";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("c33",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1999'";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("c34",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        
    
    }
    
    
    /**
     * Same five compensated-asset rows, restricted to MES <= 0 and written to a30 to a34.
     */
    public void ativoCompensadoAnterior(Map param){
    
        param.put("a30", 0.00);
        param.put("a31", 0.00);
        param.put("a32", 0.00);
        param.put("a33", 0.00);
        param.put("a34", 0.00);
        
        String where = "";
        double soma_ativo = 0;
        
        
        where = "\nWHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES <= 0"+
                "\nAND R.ID_ORGAO IN ("+orgao+")";
         
        String sql = 
            "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"+
            "FROM CONTABIL_RAZAO R\n"+
            "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
                
        // Debit minus credit on the MES <= 0 rows for prefix 1991.
        String sql_where = sql+ where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1991'";
        
        EddyDataSource.Query qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("a30",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('1995')";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("a31",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1996'";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("a32",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1997'";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("a33",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1999'";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("a34",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
    
    
    }
    
    
    /**
     * Fills the financial-liability rows as credit minus debit. For example, credits of 900 and
     * debits of 400 give 500. Rows d12 and d13 use nine-character codes, d38 uses 21221/21490, d14
     * to d19 use seven-character prefixes from group 211, and d20 is the remainder of 211.
     */
    public void passivoFinanceiro(Map param){
        
        // Only d12 to d18 get zero defaults. d19, d20 and d38 exist in the map only when their
        // query returns a row. The zero put on d14 here replaces the one Banco wrote.
        param.put("d12", 0.00);
        param.put("d13", 0.00);
        param.put("d14", 0.00);
        param.put("d15", 0.00);
        param.put("d16", 0.00);
        param.put("d17", 0.00);
        param.put("d18", 0.00);


        String where = "";
        double soma_ativo = 0;
        
        
        where = "\nWHERE R.ID_EXERCICIO = "+id_exercicio+
                "\nAND R.ID_ORGAO IN ("+orgao+")";
         
        String sql = 
            "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"+
            "FROM CONTABIL_RAZAO R\n"+
            "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
                
        // Two nine-character codes are added together into one cell.
        String sql_where = sql+ where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('212160201', '212160203')";
        
        EddyDataSource.Query qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("d12",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('212160202')";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("d13",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        // These prefixes lie outside group 211, so they are not part of the d20 remainder and are
        // not counted twice.
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('21221', '21490')";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("d38",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111101'";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("d14",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
                
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111102'";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("d15",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111115'";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("d16",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111116'";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("d17",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111117'";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("d18",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111118'";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("d19",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        // Remainder of group 211 that excludes the six seven-character prefixes written to d14 to
        // d19. A code starting 2111199 lands in d20.
        sql_where = sql + where +
                "\nand substring(P.ID_PLANO from 1 FOR 3) in ('211') \n" +
                "and substring(P.ID_PLANO from 1 FOR 7) not in ('2111101','2111102','2111115','2111116', '2111117', '2111118')";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("d20",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
    }
    
    /**
     * Same liability rows as passivoFinanceiro, restricted to MES = 0 and written to b12 to b20
     * and b38. As on the exercise side, b19, b20 and b38 have no zero default.
     */
    public void passivoFinanceiroAnterior(Map param){
    
        param.put("b12", 0.00);
        param.put("b13", 0.00);
        param.put("b14", 0.00);
        param.put("b15", 0.00);
        param.put("b16", 0.00);
        param.put("b17", 0.00);
        param.put("b18", 0.00);

        String where = "";
        double soma_ativo = 0;
        
        
        where = "\nWHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES = 0"+
                "\nAND R.ID_ORGAO IN ("+orgao+")";
         
        String sql = 
            "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"+
            "FROM CONTABIL_RAZAO R\n"+
            "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
                
        String sql_where = sql+ where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('212160201', '212160203')";
        
        EddyDataSource.Query qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("b12",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('212160202')";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("b13",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('21221', '21490')";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("b38",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111101'";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("b14",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
                
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111102'";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("b15",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111115'";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("b16",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111116'";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("b17",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111117'";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("b18",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111118'";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("b19",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        // Remainder of group 211 on the MES = 0 rows, excluding the same six prefixes as the
        // exercise side.
        sql_where = sql + where +
                "\nand substring(P.ID_PLANO from 1 FOR 3) in ('211') \n" +
                "and substring(P.ID_PLANO from 1 FOR 7) not in ('2111101','2111102','2111115','2111116', '2111117', '2111118')";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("b20",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
    
    }
    
    
    /**
     * Fills the permanent-liability rows d21 to d29 as credit minus debit over every row of the
     * exercise. Eight seven-character prefixes from group 222 each get their own cell, and d29
     * takes the rest of 222.
     */
    public void passivoPermanente(Map param){
      
        // All nine cells get zero defaults, so each key exists even when its query returns no row.
        param.put("d21", 0.00);
        param.put("d22", 0.00);
        param.put("d23", 0.00);
        param.put("d24", 0.00);
        param.put("d25", 0.00);
        param.put("d26", 0.00);
        param.put("d27", 0.00);
        param.put("d28", 0.00);
        param.put("d29", 0.00);


        String where = "";
        double soma_ativo = 0;
        
        
        where = "\nWHERE R.ID_EXERCICIO = "+id_exercicio+
                "\nAND R.ID_ORGAO IN ("+orgao+")";
         
        String sql = 
            "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"+
            "FROM CONTABIL_RAZAO R\n"+
            "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
                
        String sql_where = sql+ where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2222100'";
        
        EddyDataSource.Query qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("d21",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2222200')";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("d22",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224401'";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("d23",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224403'";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("d24",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224404'";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("d25",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
                
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224405'";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("d26",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
                
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224701'";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("d27",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224702'";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("d28",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
                     
        // Remainder of group 222 that excludes the eight prefixes written to d21 to d28. A code
        // starting 2224402 has no cell of its own, so it lands here.
        sql_where = sql + where +
                "\nand substring(P.ID_PLANO from 1 FOR 3) in ('222') \n" +
                "and substring(P.ID_PLANO from 1 FOR 7) not in ('2222100','2222200','2224401','2224403', '2224404', '2224405', '2224701', '2224702')";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("d29",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        

        
        
    }
    
    /**
     * Same nine rows as passivoPermanente, restricted to MES = 0 and written to b21 to b29.
     */
    public void passivoPermanenteAnterior(Map param){
    
        param.put("b21", 0.00);
        param.put("b22", 0.00);
        param.put("b23", 0.00);
        param.put("b24", 0.00);
        param.put("b25", 0.00);
        param.put("b26", 0.00);
        param.put("b27", 0.00);
        param.put("b28", 0.00);
        param.put("b29", 0.00);

        String where = "";
        double soma_ativo = 0;
        
        
        where = "\nWHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES = 0"+
                "\nAND R.ID_ORGAO IN ("+orgao+")";
         
        String sql = 
            "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"+
            "FROM CONTABIL_RAZAO R\n"+
            "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
                
        String sql_where = sql+ where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2222100'";
        
        EddyDataSource.Query qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("b21",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2222200')";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("b22",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224401'";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("b23",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224403'";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("b24",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224404'";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("b25",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
                
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224405'";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("b26",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
                
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224701'";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("b27",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224702'";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("b28",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
                     
        // Remainder of group 222 on the MES = 0 rows, excluding the eight prefixes shown
        // separately.
        sql_where = sql + where +
                "\nand substring(P.ID_PLANO from 1 FOR 3) in ('222') \n" +
                "and substring(P.ID_PLANO from 1 FOR 7) not in ('2222100','2222200','2224401','2224403', '2224404', '2224405', '2224701', '2224702')";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("b29",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
    
    }
    
    
    /**
     * Fills the compensated-liability rows d31 to d35 as credit minus debit over every row of the
     * exercise. It uses four-character prefixes 2991, 2995, 2996, 2997 and 2999, mirroring
     * ativoCompensado. d30 in the same column is written by the variation block in
     * exibirRelatorio, not here.
     */
    public void passivoCompensado(Map param){
        
    
        param.put("d31", 0.00);
        param.put("d32", 0.00);
        param.put("d33", 0.00);
        param.put("d34", 0.00);
        param.put("d35", 0.00);


        String where = "";
        double soma_ativo = 0;
        
        
        where = 
            "\nWHERE R.ID_EXERCICIO = "+id_exercicio+
            "\nAND R.ID_ORGAO IN ("+orgao+")";
         
        String sql = 
            "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"+
            "FROM CONTABIL_RAZAO R\n"+
            "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
                
        // Exact match on the first four characters. Credits of 1000 and debits of 250 under 2991
        // give d31 = 750.
        String sql_where = sql+ where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2991'";
        
        EddyDataSource.Query qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("d31",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2995')";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("d32",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2996'";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("d33",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2997'";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("d34",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2999'";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("d35",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
    
    
    }
    
    
    /**
     * Same five rows, restricted to MES <= 0 and written to b31 to b35. b30 comes from the MES = 0
     * variation in exibirRelatorio.
     */
    public void passivoCompensadoAnterior(Map param){
    
        param.put("b31", 0.00);
        param.put("b32", 0.00);
        param.put("b33", 0.00);
        param.put("b34", 0.00);
        param.put("b35", 0.00);

        String where = "";
        double soma_ativo = 0;
        
        
        where = 
            "\nWHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES <= 0"+
            "\nAND R.ID_ORGAO IN ("+orgao+")";
         
        String sql = 
            "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"+
            "FROM CONTABIL_RAZAO R\n"+
            "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
                
        // Credit minus debit on the MES <= 0 rows for prefix 2991.
        String sql_where = sql+ where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2991'";
        
        EddyDataSource.Query qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("b31",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2995')";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("b32",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2996'";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("b33",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2997'";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("b34",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
        
        sql_where = sql + where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2999'";
        
        qry = acesso.newQuery(sql_where);
        
        if(qry.next()){
            
            param.put("b35",qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
            
        }
    
    }
}
