/*
 * Produces a budget balance report by running many SQL sums for one exercise, a list of organ ids
 * and a closing month, and passing each result to a compiled JasperReports template as a named
 * parameter. exibirRelatorio drives the run: it reads organ and signature data, calls
 * preenchimento for the revenue rows and then preenchimento1 for the expense rows, and finally
 * derives surplus or deficit cells from the running totals those two methods leave in the total_*
 * fields. The helpers getOrcada, getPrevisao, getMovimento and getMovimento1 each return one sum
 * for a filter fragment supplied by the caller. A one-row inner data source feeds the template,
 * and the filled report is shown in a viewer or sent to the printer while a progress dialog tracks
 * the steps.
 */
package relatorio.balancete.mcasp;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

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
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * The total_* fields are state shared between the two fill methods and exibirRelatorio. The first
 * row of each fill method assigns them rather than adding to them, so a repeated run on the same
 * instance starts from fresh totals instead of adding to the previous ones.
 */
public class RptBalancoOrcamentarioMCASP_2018 {
     
    /**
     * Database access behind every query in this class; all SQL is assembled as plain strings and
     * run through it, either as a ResultSet, a Query or a Vector of rows.
     */
    private Acesso acesso;
   
    /**
     * Progress dialog. Only the constructors that take visualizar show it and set its range to
     * 0..34, which matches the last step set at the end of preenchimento1.
     */
    private DlgProgresso progress;	
    private String cmd="", ano;    
    /**
     * Closing month. Every period filter uses "<= mes", so 1 to 12 select January up to that
     * month, while 13, which the header treats as the annual balance, matches all twelve months.
     */
    private int mes;
    /**
     * Organ list spliced verbatim inside "IN (...)" clauses, so it must already be a SQL list
     * fragment such as quoted ids separated by commas; the header also compares it with both
     * "010000" and "'010000'".
     */
    private String orgao;
    /**
     * True opens the filled report in a viewer; false sends it straight to the printer without a
     * print dialog. The first constructor leaves the default true.
     */
    private Boolean ver_tela=true;
    /**
     * Exercise year used in every query and in the header; defaults to the global current exercise
     * unless the six-argument constructor overrides it.
     */
    private int id_exercicio=Global.exercicio;
    /**
     * Revenue totals per column: c sums the budgeted amounts, d sums budgeted plus additional
     * forecast, e sums the amounts actually recorded. Written only by preenchimento.
     */
    private double total_receita_c;
    private double total_receita_d;
    private double total_receita_e;
    /**
     * Expense totals per column: c budgeted, d budgeted plus credits, e committed amounts. Written
     * only by preenchimento1; liquidated and paid values are never totaled.
     */
    private double total_despesa_c;
    private double total_despesa_d;
    private double total_despesa_e;
    /**
     * Used only as an argument to Funcao.getLanlaBex when building the explanatory note parameter.
     */
    private String codigo;
		
    /**
     * Creates the progress dialog but neither shows it nor sets its range, and keeps ver_tela at
     * its default, so the report opens in a viewer.
     */
    public RptBalancoOrcamentarioMCASP_2018(Acesso a,  int mes, String orgao, String codigo){
	this.acesso = a; 
        this.mes = mes;
        this.orgao = orgao;
        this.codigo = codigo;
        progress = new DlgProgresso(null);
    } 
    
    /**
     * Shows the progress dialog immediately and forces a repaint through update, so its label is
     * drawn before the queries start; the maximum of 34 equals the last step set in
     * preenchimento1.
     */
    public RptBalancoOrcamentarioMCASP_2018(Acesso a, boolean visualizar,  int mes, String orgao, String codigo){
        acesso = a;
        ver_tela = visualizar;
        this.mes = mes;
        this.orgao = orgao;
        this.codigo = codigo;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        progress.setMaxProgress(34);
    }
    
    /**
     * Same as the previous constructor, except that the report covers the given exercise instead
     * of Global.exercicio.
     */
    public RptBalancoOrcamentarioMCASP_2018(Acesso a, boolean visualizar, int mes, String orgao, String codigo, int exercicio){
        acesso = a;
        ver_tela = visualizar;
        this.mes = mes;
        this.orgao = orgao;
        this.codigo = codigo;
        id_exercicio = exercicio;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        progress.setMaxProgress(34);
    }
	
    /**
     * Runs the whole report in a fixed order: header data, the two fill methods, the derived
     * balance cells, then filling and output. Every value travels in one parameter map that the
     * template reads by key, so renaming a key here needs the same name in the template.
     */
    public void exibirRelatorio() {	
        InputStream gif_data = null;
        
        String cidade = null;
        String estado = null;
        String setor = null;
	String nome_orgao = null;
	
	// Header data comes from the organ currently selected in Global.Orgao.id, not from the orgao
	// list field that drives the figures.
	String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
	ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes =	null;
	// Any failure here, including an empty result where reading past the end throws, is only
	// printed; the four values stay null and the report is filled with null header parameters.
	try {
            qry.next();						
            nome_orgao =  qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
	}catch (Exception e) {	
            System.out.println("Falha ao obter orgao. "+ e );	
	} 					
	
	// The image is built from the stored bytes only when the column held data; without them the
	// "logo" parameter is simply left out of the map.
	ImageIcon brasao = new ImageIcon();
	if (brasao_bytes != null)					
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
       
	// Footer text: the user's name followed by today's date as formatted by Util.parseSqlToBrDate.
	String usuario_data= Global.Usuario.nome + " - ";
        usuario_data+= Util.parseSqlToBrDate (new Date());
        // Raw map used as the template's parameter map; every put below sets one named template
        // parameter.
        Map parametros = new HashMap();	
        parametros.put("municipio",cidade);
	if (brasao_bytes != null)
            parametros.put("logo",brasao.getImage());
        // Both the bare and the quoted form are compared because orgao may hold a quoted SQL list;
        // any other value, including a list of several organs, is labelled Executivo.
        if( orgao.equals("010000") || orgao.equals("'010000'"))
            parametros.put("poder","Legislativo");
        else
            parametros.put("poder","Executivo");  
        // The exercise travels as text, while the figures filled later travel as Double values.
        parametros.put("exercicio"           , String.valueOf(id_exercicio));
	parametros.put("orgao"               , nome_orgao);
        parametros.put("empresa"             , Global.getRodape());
        parametros.put("usuario_data"        , usuario_data);
        parametros.put("estado"              , estado);
        parametros.put("setor"               , setor);
	parametros.put("subtitulo"           , "REFERÊNCIA: "+Util.getNomeMes((byte)mes)+"/"+String.valueOf(id_exercicio));
        // Months 1 to 12 give the monthly balancete title; 13 and any other value give the
        // accumulated balanço title.
        if (mes > 0 && mes < 13) {
            parametros.put("referencia"		 , "MENSAL");
            parametros.put("titulo"		 , "ANEXO 12 - BALANCETE ORÇAMENTÁRIO");
        } else if (mes == 13) {
            parametros.put("referencia"		 , "ACUMULADO");
            parametros.put("titulo"		 , "ANEXO 12 - BALANÇO ORÇAMENTÁRIO");            
        } else {
            parametros.put("referencia"		 , "ACUMULADO");
            parametros.put("titulo"		 , "ANEXO 12 - BALANÇO ORÇAMENTÁRIO");
        }
	if (brasao_bytes != null)
            parametros.put("img",gif_data);
        // For 13 the "mes" parameter reads "Balanço" instead of a month name; every other value
        // goes through Util.getNomeMes.
        if (mes == 13)
            parametros.put("mes","Balanço");
        else
            parametros.put("mes",Util.getNomeMes((byte)mes));		
        // Organ "020000" reads its three signatures from the EXERCICIO table; every other organ
        // reads them from CONTABIL_ASSINATURAS. Both are keyed by exercise and organ.
        if(! Global.Orgao.id.equals("020000")) {
            sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM CONTABIL_ASSINATURAS "+
                    "WHERE ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id) + 
                    "AND ID_EXERCICIO = " + id_exercicio ;                 
        } else {                
            sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM EXERCICIO "+
                    "WHERE ID_EXERCICIO = " + id_exercicio + "\n" +
                    "AND ID_ORGAO = " +  Util.quotarStr(Global.Orgao.id) ;
        }
        // A Query object is used here so columns can be read by name rather than position.
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        
        // Only the first returned row is read; the six names and titles go to the template
        // unchanged.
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
	// Explanatory note text is obtained from Funcao.getLanlaBex for the same organ list, exercise
	// and codigo.
	parametros.put("nota_explicativa",Funcao.getLanlaBex(acesso, orgao, id_exercicio, codigo));
	// Builds one line per organ in the list, ordered by id, with the id formatted through the mask
	// "##.##.##" and followed by the name; a query failure keeps the text built up to that point.
	sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN ("+ orgao + ") order by 1";
	qry = acesso.getQuery(sql);
	String nome_do_orgao = "";
	try {
            while ( qry.next() )
                nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1))+" - "+qry.getString(2)+"\n";
	}catch (SQLException  e) {	
            System.out.println("Falha ao obter orgao. "+e);	    
	}
	parametros.put("nome_orgao",nome_do_orgao);
        // Order matters: both fill methods must finish before the comparisons below, because those
        // comparisons read the totals the methods leave in the fields.
        preenchimento(parametros);
        preenchimento1(parametros);
        // Deficit cells: when expenses exceed revenue in a column, the difference goes to the 79
        // cell, otherwise 0. For example revenue e = 100 and expenses e = 120 give e79 = 20 and
        // EE30 = 0.
        if(total_receita_c < total_despesa_c)
            parametros.put("c79", total_despesa_c - total_receita_c);
        else
           parametros.put("c79", new Double(0)); 
        if(total_receita_d < total_despesa_d)
            parametros.put("d79", (total_despesa_d - total_receita_d));
        else
            parametros.put("d79", new Double(0)); 
        if(total_receita_e < total_despesa_e)
            parametros.put("e79", total_despesa_e - total_receita_e);
        else 
            parametros.put("e79", new Double(0)); 
        // Surplus cells mirror the deficit cells, so in each column at most one of the pair is
        // non-zero, and equal totals leave both at 0.
        if(total_despesa_c < total_receita_c)
            parametros.put("CC30", total_receita_c - total_despesa_c);
        else
            parametros.put("CC30", new Double(0));        
        if(total_despesa_d < total_receita_d)
            parametros.put("DD30", total_receita_d - total_despesa_d);
        else
            parametros.put("DD30", new Double(0));  
        if(total_despesa_e < total_receita_e)
            parametros.put("EE30", total_receita_e - total_despesa_e);
        else
            parametros.put("EE30", new Double(0));  
        // Reads the EXERCICIO rows matching the exercise to build the detail list passed to the
        // template.
        sql="SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = "+id_exercicio;
	qry = acesso.getQuery(sql);
		
        try {                    
            // Mapa principal
            HashMap fields = new HashMap();
            // Lista que será jogada dentro do mapa principal (D1)
            ArrayList<HashMap> lst_1 = new ArrayList<HashMap>();
            // One map with key "exercicio" per row returned; normally a single row for the chosen
            // exercise.
            while(qry.next()){
                // Mapa do primeiro detalhe (D1)
                HashMap fields_1 = new HashMap();				
                fields_1.put("exercicio",qry.getString(1));						
                lst_1.add(fields_1);                   
            }		
            // The detail list is stored under "listar", the one field name the data source below
            // answers.
            fields.put("listar",lst_1);
            // Lista principal, que recebe o mapa principal
            ArrayList<HashMap> lst = new ArrayList<HashMap>();
            lst.add(fields);
            // The data source exposes exactly one row, so the template body is filled once and all
            // figures reach it through parametros.
            OrcamentarioDataSource ds = new OrcamentarioDataSource(lst);
            // The compiled template is loaded from the classpath; a missing resource or a fill
            // error ends in the catch below.
            JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_orcamento1_2018.jasper"),parametros,ds);
            // The viewer is opened with exit-on-close off, so closing it leaves the application
            // running; the print path hides the progress dialog first and prints without showing a
            // print dialog.
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao,false);
                viewer.setVisible(true);
            } else {		
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao,false);	
            }
        }catch (Exception e) {		        
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);			
            System.out.println("Falha ao gerar relatorio. "+e);           
        }	
	// Placed after the try so the dialog is also closed when filling or printing fails.
	progress.dispose();
    }
    
    /**
     * Fills every revenue row. Each row uses one filter fragment on r.ID_RECEITA three times:
     * getOrcada gives column c, c plus getPrevisao gives column d, and the recorded entries from
     * sql give column e, and each value is added to the matching total_receita field. A few cells
     * instead hold debit-minus-credit balances from the journal.
     */
    public void preenchimento(Map param) {
        // Realized revenue: sums entries joined to their ficha and revenue code, limited to the
        // exercise, the organ list and entry months up to mes. Fragments appended later must start
        // with a newline and refer to r or fh.
        String sql = "select sum(L.VALOR) as TOTAL\n" +
"from CONTABIL_LANCTO_RECEITA L\n" +
"join CONTABIL_FICHA_RECEITA fh ON FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_FICHA = L.ID_FICHA\n" +
"AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
"inner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
"where fh.ID_EXERCICIO = "+id_exercicio+"\n" +
"AND fh.ID_ORGAO in ("+orgao+")\n" +
"and EXTRACT(MONTH FROM L.DATA) <= "+mes;
        // Progress steps in this method run from 1 to 20.
        progress.setProgress(1);
        double valor = 0;
        
        // First row: the totals are assigned here instead of added, which resets them for this
        // run. Codes are matched with LIKE, so '111%' takes every code that starts with 111.
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '111%' or r.ID_RECEITA like '711%')");
        param.put("c13", valor);
        total_receita_c=valor;
        // Column d builds on column c: budgeted 1000 and additional forecasts through mes of 200
        // give d13 = 1200 while c13 stays 1000, and 1200 is what enters total_receita_d.
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '111%' or r.ID_RECEITA like '711%')");
        param.put("d13", valor);
        total_receita_d = valor;
        // Same fragment as the two calls above, kept in a variable so it can be appended to the
        // realized-entries query.
        String where_sql = "\n" +
"and (r.ID_RECEITA like '111%' or r.ID_RECEITA like '711%')";
        String cmd_sql=sql+where_sql;
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        // Reset before reading so the e cell never carries the d value from the lines above when
        // no row is returned.
        valor = 0;        
        if (qry.next())            
            valor = qry.getDouble("TOTAL");             
        param.put("e13", valor);
        total_receita_e = valor;
        // From here on each row adds to the totals; the same c, d, e pattern repeats for every
        // code pair below with a different prefix.
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '112%' or r.ID_RECEITA like '712%')");
        param.put("c14", valor);                
        total_receita_c += valor; 
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '112%' or r.ID_RECEITA like '712%')");
        param.put("d14", valor);
        total_receita_d += valor;
        // Progress is advanced between rows; several rows can pass between two steps.
        progress.setProgress(2);
        where_sql = "\n" +
"and (r.ID_RECEITA like '112%' or r.ID_RECEITA like '712%')";
        cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;
        if(qry.next()) 
            valor = qry.getDouble("TOTAL"); 
        param.put("e14", valor);
        total_receita_e += valor;
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '113%' or r.ID_RECEITA like '713%')");
        param.put("c15", valor);
        total_receita_c += valor; 
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '113%' or r.ID_RECEITA like '713%')");
        param.put("d15", valor);        
        total_receita_d += valor;
        where_sql = "\n" +
"and (r.ID_RECEITA like '113%' or r.ID_RECEITA like '713%')";
        cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;
        if(qry.next())             
            valor = qry.getDouble("TOTAL");        
        param.put("e15", valor);
        total_receita_e += valor;
        // Journal sums for one side each: sql_devedor joins the plan account on the debit side and
        // sql_credor on the credit side, both limited by exercise, organ list and D.MES up to mes.
        // The same p.ID_PLANO filter added to both yields a net balance.
        String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n" +
"from CONTABIL_DIARIO d\n" +
"join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n" +
"where d.ID_EXERCICIO = " + id_exercicio + "\n" +
"and d.ID_ORGAO in ("+orgao+")\n" +
"and D.MES <= "+mes;
        String sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n" +
                "from CONTABIL_DIARIO d\n" +
                "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n" +
                "where d.ID_EXERCICIO = " + id_exercicio + "\n" +
                "and d.ID_ORGAO in ("+orgao+")\n" +
                "and D.MES <= "+mes;
        double valor_devedor = 0;
        double valor_credor = 0;                          
        // Matches plan codes whose first seven characters equal 5221301. The net is debit minus
        // credit, so debits 500 and credits 120 give c83 = 380, and more credits than debits give
        // a negative value.
        where_sql = "\n" +
"and substring(p.ID_PLANO FROM 1 FOR 7) = '5221301'";
        cmd_sql=sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;         
        if (qry.next())            
            valor_devedor = qry.getDouble("TOTAL");
        cmd_sql=sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;         
        if (qry.next())         
            valor_credor = qry.getDouble("TOTAL");
        // Journal cells are only placed in the map; they never enter the revenue totals.
        param.put("c83", valor_devedor - valor_credor);        
        // Back to the revenue rows; this and the following blocks repeat the c, d, e pattern with
        // the next code pair.
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '121%' or r.ID_RECEITA like '721%')");
        param.put("c17", valor);
        total_receita_c += valor;
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '121%' or r.ID_RECEITA like '721%')");
        param.put("d17", valor);
        total_receita_d += valor; 
        where_sql = "\n" +
"and (r.ID_RECEITA like '121%' or r.ID_RECEITA like '721%')";
        cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;
        if(qry.next()) 
            valor = qry.getDouble("TOTAL");         
        param.put("e17", valor);
        total_receita_e += valor;
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '122%' or r.ID_RECEITA like '722%')");
        param.put("c18", valor);
        total_receita_c += valor;
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '122%' or r.ID_RECEITA like '722%')");
        param.put("d18", valor);
        total_receita_d += valor;
        progress.setProgress(3);
        where_sql = "\n" +
"and (r.ID_RECEITA like '122%' or r.ID_RECEITA like '722%')";
        cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0; 
        if(qry.next()) 
            valor = qry.getDouble("TOTAL");        
        param.put("e18", valor);
        total_receita_e += valor;
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '123%' or r.ID_RECEITA like '723%')");
        param.put("c19", valor);        
        total_receita_c += valor;
       valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '123%' or r.ID_RECEITA like '723%')");
        param.put("d19", valor);
        total_receita_d += valor;
        where_sql = "\n" +
"and (r.ID_RECEITA like '123%' or r.ID_RECEITA like '723%')";
        cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next())            
            valor = qry.getDouble("TOTAL");         
        param.put("e19", valor);
        total_receita_e += valor;
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '131%' or r.ID_RECEITA like '731%')");
        param.put("c21", valor);        
        total_receita_c += valor;
        // A progress step placed between the c and d queries of this row; it has no effect on the
        // values.
        progress.setProgress(4);
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '131%' or r.ID_RECEITA like '731%')");
        param.put("d21", valor);
        total_receita_d += valor;
        where_sql = "\n" +
"and (r.ID_RECEITA like '131%' or r.ID_RECEITA like '731%')";
        cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next())            
            valor = qry.getDouble("TOTAL");         
        param.put("e21", valor);
        total_receita_e += valor;
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '132%' or r.ID_RECEITA like '732%')");
        param.put("c22", valor);
        total_receita_c += valor;
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '132%' or r.ID_RECEITA like '732%')");
        param.put("d22", valor);
        total_receita_d += valor;
        where_sql = "\n" +
"and (r.ID_RECEITA like '132%' or r.ID_RECEITA like '732%')";
        cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next())            
            valor = qry.getDouble("TOTAL");         
        param.put("e22", valor);
        total_receita_e += valor;
        progress.setProgress(5);
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '133%' or r.ID_RECEITA like '733%')");
        param.put("c23", valor);
        total_receita_c += valor;
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '133%' or r.ID_RECEITA like '733%')");
        param.put("d23", valor);
        total_receita_d += valor;
        where_sql = "\n" +
"and (r.ID_RECEITA like '133%' or r.ID_RECEITA like '733%')";
        cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next())             
            valor = qry.getDouble("TOTAL");
        param.put("e23", valor);
        total_receita_e += valor;
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '134%' or r.ID_RECEITA like '734%')");
        param.put("c24", valor);        
        total_receita_c += valor; 
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '134%' or r.ID_RECEITA like '734%')");
        param.put("d24", valor);
        total_receita_d += valor;
        where_sql = "\n" +
"and (r.ID_RECEITA like '134%' or r.ID_RECEITA like '734%')";
        cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next())            
            valor = qry.getDouble("TOTAL"); 
        param.put("e24", valor);
        total_receita_e += valor;
        progress.setProgress(6);
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '135%' or r.ID_RECEITA like '735%')");
        param.put("c25", valor);        
        total_receita_c += valor;
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '135%' or r.ID_RECEITA like '735%')");
        param.put("d25", valor);
        total_receita_d += valor;
        where_sql = "\n" +
"and (r.ID_RECEITA like '135%' or r.ID_RECEITA like '735%')";
        cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next())            
            valor = qry.getDouble("TOTAL");  
        param.put("e25", valor);
        total_receita_e += valor;
        // This row matches only codes beginning with 136; no second prefix is paired with it.
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '136%' )");
        param.put("c26", valor);        
        total_receita_c += valor;  
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '136%' )");
        param.put("d26", valor);        
        total_receita_d += valor; 
        where_sql = "\n" +
"and (r.ID_RECEITA like '136%')";
        cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next())            
            valor = qry.getDouble("TOTAL");  
        param.put("e26", valor);
        total_receita_e += valor;
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '139%' or r.ID_RECEITA like '739%')");
        param.put("c27", valor);        
        total_receita_c += valor;  
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '139%' or r.ID_RECEITA like '739%')");
        param.put("d27", valor);        
        total_receita_d += valor;  
        where_sql = "\n" +
"and (r.ID_RECEITA like '139%' or r.ID_RECEITA like '739%')";
        cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next())            
            valor = qry.getDouble("TOTAL");  
        param.put("e27", valor);
        total_receita_e += valor;
        // Rows continue with the 14x pairs; each fragment is wrapped in parentheses so its OR
        // stays inside the AND conditions of the base query.
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '141%' or r.ID_RECEITA like '741%')");
        param.put("c29", valor);        
        total_receita_c += valor;  
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '141%' or r.ID_RECEITA like '741%')");
        param.put("d29", valor);        
        total_receita_d += valor;
        where_sql = "\n" +
"and (r.ID_RECEITA like '141%' or r.ID_RECEITA like '741%')";
        cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next())             
            valor = qry.getDouble("TOTAL");
        param.put("e29", valor);
        total_receita_e += valor;
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '142%' or r.ID_RECEITA like '742%')");
        param.put("c30", valor);        
        total_receita_c += valor;
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '142%' or r.ID_RECEITA like '742%')");
        param.put("d30", valor);
        total_receita_d += valor;
        where_sql = "\n" +
"and (r.ID_RECEITA like '142%' or r.ID_RECEITA like '742%')";
        cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next()) 
            valor = qry.getDouble("TOTAL");        
        param.put("e30", valor);
        total_receita_e += valor;
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '149%' or r.ID_RECEITA like '749%')");
        param.put("c31", valor);
        total_receita_c += valor;
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '149%' or r.ID_RECEITA like '749%')");
        param.put("d31", valor);
        total_receita_d += valor;
        where_sql = "\n" +
"and (r.ID_RECEITA like '149%' or r.ID_RECEITA like '749%')";
        cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next())            
            valor = qry.getDouble("TOTAL");         
        param.put("e31", valor);
        total_receita_e += valor;
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '151%' or r.ID_RECEITA like '751%')");
        param.put("c33", valor);
        total_receita_c += valor;
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '151%' or r.ID_RECEITA like '751%')");
        param.put("d33", valor);
        total_receita_d += valor;
        where_sql = "\n" +
"and (r.ID_RECEITA like '151%' or r.ID_RECEITA like '751%')";
        cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next())            
            valor = qry.getDouble("TOTAL");         
        param.put("e33", valor);
        total_receita_e += valor;
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '152%' or r.ID_RECEITA like '752%')");
        param.put("c34", valor);
        total_receita_c += valor;
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '152%' or r.ID_RECEITA like '752%')");
        param.put("d34", valor);
        total_receita_d += valor;
        where_sql = "\n" +
"and (r.ID_RECEITA like '152%' or r.ID_RECEITA like '752%')";
        cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next())            
            valor = qry.getDouble("TOTAL");         
        param.put("e34", valor);
        total_receita_e += valor;
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '153%' or r.ID_RECEITA like '753%')");
        param.put("c35", valor);
        total_receita_c += valor;
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '153%' or r.ID_RECEITA like '753%')");
        param.put("d35", valor);
        total_receita_d += valor;
        where_sql = "\n" +
"and (r.ID_RECEITA like '153%' or r.ID_RECEITA like '753%')";
        cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next())            
            valor = qry.getDouble("TOTAL");         
        param.put("e35", valor);
        total_receita_e += valor;
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '159%' or r.ID_RECEITA like '759%')");
        param.put("c36", valor);
        total_receita_c += valor;
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '159%' or r.ID_RECEITA like '759%')");
        param.put("d36", valor);
        total_receita_d += valor;
        where_sql = "\n" +
"and (r.ID_RECEITA like '159%' or r.ID_RECEITA like '759%')";
        cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next())            
            valor = qry.getDouble("TOTAL");         
        param.put("e36", valor);
        total_receita_e += valor;
        // Two-character prefixes here, so every code starting with 16 or 76 falls into this single
        // row.
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '16%' or r.ID_RECEITA like '76%')");
        param.put("c37", valor);
        total_receita_c += valor;
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '16%' or r.ID_RECEITA like '76%')");
        param.put("d37", valor);
        total_receita_d += valor; 
        where_sql = "\n" +
"and (r.ID_RECEITA like '16%' or r.ID_RECEITA like '76%')";
        cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next())            
            valor = qry.getDouble("TOTAL");         
        param.put("e37", valor);
        total_receita_e += valor;
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '172%' or r.ID_RECEITA like '772%')");
        param.put("c39", valor);        
        total_receita_c += valor;
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '172%' or r.ID_RECEITA like '772%')");
        param.put("d39", valor);
        total_receita_d += valor;
        where_sql = "\n" +
"and (r.ID_RECEITA like '172%' or r.ID_RECEITA like '772%')";
        cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next())            
            valor = qry.getDouble("TOTAL");         
        param.put("e39", valor);
        total_receita_e += valor;
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '173%' or r.ID_RECEITA like '773%')");
        param.put("c40", valor);
        total_receita_c += valor;
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '173%' or r.ID_RECEITA like '773%')");
        param.put("d40", valor);
        total_receita_d += valor;
        where_sql = "\n" +
"and (r.ID_RECEITA like '173%' or r.ID_RECEITA like '773%')";
        cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next())
            valor = qry.getDouble("TOTAL");         
        param.put("e40", valor);
        total_receita_e += valor;
        // The fragment is built once and reused for all three queries, keeping the c, d and e
        // columns on exactly the same filter.
        where_sql = "\n" +
"and (r.ID_RECEITA like '174%' or r.ID_RECEITA like '774%')";
        valor = getOrcada(where_sql);
        param.put("c41", valor);
        total_receita_c += valor;
        valor += getPrevisao(where_sql);
        param.put("d41", valor);
        total_receita_d += valor;
        cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next())             
            valor = qry.getDouble("TOTAL");        
        param.put("e41", valor);
        total_receita_e += valor;
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '175%' or r.ID_RECEITA like '775%')");
        param.put("c42", valor);
        total_receita_c += valor;
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '175%' or r.ID_RECEITA like '775%')");
        param.put("d42", valor);
        total_receita_d += valor;
        where_sql = "\n" +
"and (r.ID_RECEITA like '175%' or r.ID_RECEITA like '775%')";
        cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next())             
            valor = qry.getDouble("TOTAL");        
        param.put("e42", valor);
        total_receita_e += valor;
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '176%' or r.ID_RECEITA like '776%')");
        param.put("c43", valor);
        total_receita_c += valor;
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '176%' or r.ID_RECEITA like '776%')");
        param.put("d43", valor);
        total_receita_d += valor;
        where_sql = "\n" +
"and (r.ID_RECEITA like '176%' or r.ID_RECEITA like '776%')";
         cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next())             
            valor = qry.getDouble("TOTAL");        
        param.put("e43", valor);
        total_receita_e += valor;
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '177%' or r.ID_RECEITA like '777%')");
        param.put("c44", valor);        
        total_receita_c += valor;
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '177%' or r.ID_RECEITA like '777%')");
        param.put("d44", valor);
        total_receita_d += valor;
        where_sql = "\n" +
"and (r.ID_RECEITA like '177%' or r.ID_RECEITA like '777%')";
        cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next())            
            valor = qry.getDouble("TOTAL");         
        param.put("e44", valor);
        total_receita_e += valor;
        // The 19x pairs follow the same pattern as the rows above.
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '191%' or r.ID_RECEITA like '791%')");
        param.put("c46", valor);
        total_receita_c += valor;
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '191%' or r.ID_RECEITA like '791%')");
        param.put("d46", valor);
        total_receita_d += valor;
        where_sql = "\n" +
"and (r.ID_RECEITA like '191%' or r.ID_RECEITA like '791%')";
         cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next())             
            valor = qry.getDouble("TOTAL");        
        param.put("e46", valor);
        total_receita_e += valor;
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '192%' or r.ID_RECEITA like '792%')");
        param.put("c47", valor);
        total_receita_c += valor;
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '192%' or r.ID_RECEITA like '792%')");
        param.put("d47", valor);
        total_receita_d += valor;
        where_sql = "\n" +
"and (r.ID_RECEITA like '192%' or r.ID_RECEITA like '792%')";
         cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next())             
            valor = qry.getDouble("TOTAL");        
        param.put("e47", valor);
        total_receita_e += valor;
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '193%' or r.ID_RECEITA like '793%')");
        param.put("c48", valor);
        total_receita_c += valor;
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '193%' or r.ID_RECEITA like '793%')");
        param.put("d48", valor);
        total_receita_d += valor;
        where_sql = "\n" +
"and (r.ID_RECEITA like '193%' or r.ID_RECEITA like '793%')";
         cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next())            
            valor = qry.getDouble("TOTAL");         
        param.put("e48", valor);
        total_receita_e += valor;
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '194%' or r.ID_RECEITA like '794%')");
        param.put("c49", valor);
        total_receita_c += valor;
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '194%' or r.ID_RECEITA like '794%')");
        param.put("d49", valor);
        total_receita_d += valor;
        where_sql = "\n" +
"and (r.ID_RECEITA like '194%' or r.ID_RECEITA like '794%')";
         cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next())            
            valor = qry.getDouble("TOTAL");         
        param.put("e49", valor);
        total_receita_e += valor;
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '199%' or r.ID_RECEITA like '799%')");
        param.put("c50", valor);
        total_receita_c += valor;
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '199%' or r.ID_RECEITA like '799%')");
        param.put("d50", valor);
        total_receita_d += valor;
        where_sql = "\n" +
"and (r.ID_RECEITA like '199%' or r.ID_RECEITA like '799%')";
         cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next())             
            valor = qry.getDouble("TOTAL");        
        param.put("e50", valor);
        total_receita_e += valor;
        // Codes are selected by their first six characters from an explicit list or by their first
        // four characters 2119 or 8119; the outer parentheses keep the OR inside the fragment so
        // it does not escape the preceding AND conditions.
        where_sql = "\n" +
"and (SUBSTRING(r.ID_RECEITA FROM 1 FOR 6) IN ('211401', '211402', '211403',\n" +
"'211404', '211405', '211407', '211499', '811401', '811402',\n" +
"'811403', '811404', '811405', '811407', '811499')\n" +
"or SUBSTRING(R.ID_RECEITA FROM 1 FOR 4) IN ('2119', '8119'))";
        valor = getOrcada(where_sql);
        param.put("c53", valor);
        total_receita_c += valor;
        valor += getPrevisao(where_sql);
        param.put("d53", valor);
        total_receita_d += valor;
        cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next())             
            valor = qry.getDouble("TOTAL");        
        param.put("e53", valor);
        total_receita_e += valor;
        // Six-character list with no 8-prefixed counterpart, unlike the row above.
        where_sql = "\n" +
"AND (SUBSTRING(R.ID_RECEITA FROM 1 FOR 6) IN ('212301', '212302', '212303',"
                + "'212304', '212305', '212399'))";
        valor = getOrcada(where_sql);
        param.put("c54", valor);
        total_receita_c += valor;
        valor += getPrevisao(where_sql);
        param.put("d54", valor);
        total_receita_d += valor;
        cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next())             
            valor = qry.getDouble("TOTAL");        
        param.put("e54", valor);
        total_receita_e += valor;
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '221%' or r.ID_RECEITA like '821%')");
        param.put("c56", valor);
        total_receita_c += valor;
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '221%' or r.ID_RECEITA like '821%')");
        param.put("d56", valor);
        total_receita_d += valor;
        where_sql = "\n" +
"and (r.ID_RECEITA like '221%' or r.ID_RECEITA like '821%')";
         cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next())            
            valor = qry.getDouble("TOTAL");         
        param.put("e56", valor);
        total_receita_e += valor;
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '222%' or r.ID_RECEITA like '822%')");
        param.put("c57", valor);
        total_receita_c += valor;
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '222%' or r.ID_RECEITA like '822%')");
        param.put("d57", valor);
        total_receita_d += valor;
        progress.setProgress(15);
        where_sql = "\n" +
"and (r.ID_RECEITA like '222%' or r.ID_RECEITA like '822%')";
         cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next())            
            valor = qry.getDouble("TOTAL");         
        param.put("e57", valor);
        total_receita_e += valor;
        // Two-character prefixes 23 and 83, so every code in those groups lands in this one row.
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '23%' or r.ID_RECEITA like '83%')");
        param.put("c58", valor);
        total_receita_c += valor;
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '23%' or r.ID_RECEITA like '83%')");
        param.put("d58", valor);        
        total_receita_d += valor;
        progress.setProgress(15);
        where_sql = "\n" +
"and (r.ID_RECEITA like '23%' or r.ID_RECEITA like '83%')";
         cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next())            
            valor = qry.getDouble("TOTAL");         
        param.put("e58", valor);
        total_receita_e += valor;
        // The 24x pairs run through 248, each with its own row.
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '242%' or r.ID_RECEITA like '842%')");
        param.put("c60", valor);
        total_receita_c += valor;
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '242%' or r.ID_RECEITA like '842%')");
        param.put("d60", valor);
        total_receita_d += valor;
        where_sql = "\n" +
"and (r.ID_RECEITA like '242%' or r.ID_RECEITA like '842%')";
         cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next())             
            valor = qry.getDouble("TOTAL");        
        param.put("e60", valor);
        total_receita_e += valor;
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '243%' or r.ID_RECEITA like '843%')");
        param.put("c61", valor);
        total_receita_c += valor;
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '243%' or r.ID_RECEITA like '843%')");
        param.put("d61", valor);
        total_receita_d += valor;
        progress.setProgress(16);
        where_sql = "\n" +
"and (r.ID_RECEITA like '243%' or r.ID_RECEITA like '843%')";
         cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next())             
            valor = qry.getDouble("TOTAL");        
        param.put("e61", valor);
        total_receita_e += valor;
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '244%' or r.ID_RECEITA like '844%')");
        param.put("c62", valor);
        total_receita_c += valor;
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '244%' or r.ID_RECEITA like '844%')");
        param.put("d62", valor);
        total_receita_d += valor;
        where_sql = "\n" +
"and (r.ID_RECEITA like '244%' or r.ID_RECEITA like '844%')";
         cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next()) 
            valor = qry.getDouble("TOTAL");         
        param.put("e62", valor);
        total_receita_e += valor;
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '245%' or r.ID_RECEITA like '845%')");
        param.put("c63", valor);
        total_receita_c += valor;
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '245%' or r.ID_RECEITA like '845%')");
        param.put("d63", valor);
        total_receita_d += valor;
        progress.setProgress(17);
        where_sql = "\n" +
"and (r.ID_RECEITA like '245%' or r.ID_RECEITA like '845%')";
         cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next())             
            valor = qry.getDouble("TOTAL");         
        param.put("e63", valor);
        total_receita_e += valor;
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '246%' or r.ID_RECEITA like '846%')");
        param.put("c64", valor);
        total_receita_c += valor;
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '246%' or r.ID_RECEITA like '846%')");
        param.put("d64", valor);
        total_receita_d += valor;
        where_sql = "\n" +
"and (r.ID_RECEITA like '246%' or r.ID_RECEITA like '846%')";
         cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next())            
            valor = qry.getDouble("TOTAL");         
        param.put("e64", valor);
        total_receita_e += valor;
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '247%' or r.ID_RECEITA like '847%')");
        param.put("c65", valor);
        total_receita_c += valor;
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '247%' or r.ID_RECEITA like '847%')");
        param.put("d65", valor);
        total_receita_d += valor;
        where_sql = "\n" +
"and (r.ID_RECEITA like '247%' or r.ID_RECEITA like '847%')";
         cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next()) 
            valor = qry.getDouble("TOTAL");         
        param.put("e65", valor);
        total_receita_e += valor;
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '248%' or r.ID_RECEITA like '848%')");
        param.put("c66", valor);
        total_receita_c += valor;
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '248%' or r.ID_RECEITA like '848%')");
        param.put("d66", valor);
        total_receita_d += valor;
        progress.setProgress(18);
        where_sql = "\n" +
"and (r.ID_RECEITA like '248%' or r.ID_RECEITA like '848%')";
        cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next())            
            valor = qry.getDouble("TOTAL");         
        param.put("e66", valor);
        total_receita_e += valor;
        // The 25x pairs use 252, 255 and 259.
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '252%' or r.ID_RECEITA like '852%')");
        param.put("c68", valor);
        total_receita_c += valor;
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '252%' or r.ID_RECEITA like '852%')");
        param.put("d68", valor);
        total_receita_d += valor;
        where_sql = "\n" +
"and (r.ID_RECEITA like '252%' or r.ID_RECEITA like '852%')";
        cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next()) 
            valor = qry.getDouble("TOTAL");         
        param.put("e68", valor);
        total_receita_e += valor;
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '255%' or r.ID_RECEITA like '855%')");
        param.put("c69", valor);
        total_receita_c += valor;
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '255%' or r.ID_RECEITA like '855%')");
        param.put("d69", valor);
        total_receita_d += valor;
        progress.setProgress(19);
        where_sql = "\n" + 
"and (r.ID_RECEITA like '255%' or r.ID_RECEITA like '855%')";
        cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next())             
            valor = qry.getDouble("TOTAL");        
        param.put("e69", valor);
        total_receita_e += valor;
        valor = getOrcada("\n" +
"and (r.ID_RECEITA like '259%' or r.ID_RECEITA like '859%')");
        param.put("c70", valor);
        total_receita_c += valor;
        valor += getPrevisao("\n" +
"and (r.ID_RECEITA like '259%' or r.ID_RECEITA like '859%')");
        param.put("d70", valor);
        total_receita_d += valor;
        where_sql = "\n" +
"and (r.ID_RECEITA like '259%' or r.ID_RECEITA like '859%')";
        cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next())             
            valor = qry.getDouble("TOTAL");        
        param.put("e70", valor);
        total_receita_e += valor;
        //**DEDUÇÕES DA RECEITA
        where_sql = "\n" +
"and (r.ID_RECEITA like '211101%' or r.ID_RECEITA like '811101%')";
        // These deduction rows are added to the same revenue totals as the rows above, not
        // subtracted from them.
        valor = getOrcada(where_sql);
        param.put("c74", valor);
        total_receita_c += valor;
        valor += getPrevisao(where_sql);
        param.put("d74", valor);
        total_receita_d += valor;        
        cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next()) 
            valor = qry.getDouble("TOTAL");         
        param.put("e74", valor);
        total_receita_e += valor;
        // Same structure as the row above with the 211406 and 811406 prefixes.
        where_sql = "\n" +
"and (r.ID_RECEITA like '211406%' or r.ID_RECEITA like '811406%')";
        valor = getOrcada(where_sql);
        param.put("c75", valor);
        total_receita_c += valor;
        valor += getPrevisao(where_sql);
        param.put("d75", valor);
        total_receita_d += valor;        
        cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next())             
            valor = qry.getDouble("TOTAL");        
        param.put("e75", valor);
        total_receita_e += valor;        
        // Both prefixes here start with 2122; there is no 8-prefixed pair.
        where_sql = "\n" +
"and (r.ID_RECEITA like '212201%' or r.ID_RECEITA like '212202%')";
        valor = getOrcada(where_sql);
        param.put("c77", valor);
        total_receita_c += valor;
        valor += getPrevisao(where_sql);
        param.put("d77", valor);
        total_receita_d += valor;        
        cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next())            
            valor = qry.getDouble("TOTAL");         
        param.put("e77", valor);
        total_receita_e += valor;        
        // A single prefix needs no parentheses because the fragment has no OR.
        where_sql = "\n" +
"and r.ID_RECEITA like '212307%'";
        valor = getOrcada(where_sql);
        param.put("c78", valor);
        total_receita_c += valor;
        valor += getPrevisao(where_sql);
        param.put("d78", valor);
        total_receita_d += valor;        
        cmd_sql=sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor = 0;         
        if (qry.next())             
            valor = qry.getDouble("TOTAL");        
        param.put("e78", valor);
        total_receita_e += valor;        
        // Same net journal balance as c83, written this time to the d83 cell.
        where_sql = "\n" +
"and substring(p.ID_PLANO FROM 1 FOR 7) = '5221301'";
        cmd_sql=sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;         
        if (qry.next())         
            valor_devedor = qry.getDouble("TOTAL");
        cmd_sql=sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;         
        if (qry.next())         
            valor_credor = qry.getDouble("TOTAL");
        param.put("d83", valor_devedor - valor_credor); 
        // Exact nine-digit plan codes rather than a prefix; the net debit minus credit goes to
        // e84, and no total is updated.
        where_sql = "\n" +
"and p.ID_PLANO  in ('522120202', '522120203', '522120302', '522120303')";
        cmd_sql=sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;         
        if (qry.next())         
            valor_devedor = qry.getDouble("TOTAL");
        cmd_sql=sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;         
        if (qry.next())         
            valor_credor = qry.getDouble("TOTAL");
        param.put("e84", valor_devedor - valor_credor);         
        // Last step of this method; preenchimento1 continues from 21.
        progress.setProgress(20);        
    }
    
    /**
     * Fills every expense row. For each filter: CC is the budgeted amount of the expense fichas,
     * DD is CC plus credits from getMovimento or getMovimento1, EE the committed amount, F the
     * liquidated and G the paid amount. Only CC, DD and EE are added to the total_despesa fields.
     */
    public void preenchimento1(Map param) {
        
        // Budgeted expense has no month filter, so CC is the full-year amount whatever mes is; the
        // joins on DE and SF let fragments filter either by de.ID_DESPESA or by sf.ID_FUNCAO.
        String sqlPrevisao = "select sum(FH.VL_ORCADA) AS TOTAL\n" +
"FROM CONTABIL_FICHA_DESPESA fh\n" +
"inner join CONTABIL_DESPESA DE ON DE.id_REGDESPESA = fh.ID_REGDESPESA\n" +
"INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
"where fh.ID_EXERCICIO = "+id_exercicio+"\n" +
"AND fh.ID_ORGAO in ("+orgao+")";
        // Committed amounts by commitment month up to mes, limited to fichas of the exercise and
        // organ list.
        String sqlEmpenhada = "SELECT SUM(E.VALOR) AS TOTAL\n" +
"FROM CONTABIL_EMPENHO E\n" +
"INNER JOIN CONTABIL_FICHA_DESPESA fh ON FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_FICHA = E.ID_FICHA\n" +
"AND FH.ID_EXERCICIO = E.ID_EXERCICIO \n" +
"INNER JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
"INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
"WHERE fh.ID_EXERCICIO = "+id_exercicio+"\n" +
"AND fh.ID_ORGAO in ("+orgao+")\n" +
"AND MONTH(E.DATA) <= "+mes;
        // Liquidated amounts, limited to liquidations dated in the exercise year, to commitments
        // of that exercise and to months up to mes.
        String sqlLiquidada = "SELECT sum(L.VALOR) AS TOTAL\n" +
"FROM CONTABIL_LIQUIDACAO L\n" +
"INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
"INNER JOIN CONTABIL_FICHA_DESPESA fh ON FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_FICHA = E.ID_FICHA\n" +
"AND FH.ID_EXERCICIO = E.ID_EXERCICIO \n" +
"INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
"AND FH.ID_FICHA = E.ID_FICHA\n" +
"AND FH.ID_EXERCICIO = E.ID_EXERCICIO \n" +
"INNER JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
"WHERE YEAR(L.DATA) = "+id_exercicio+"\n" +
"AND E.ID_EXERCICIO = "+id_exercicio+"\n" +
"AND FH.ID_ORGAO in ("+orgao+")\n" +
"AND MONTH(L.DATA) <= "+mes;
        // Paid amounts; the inner DISTINCT list of commitment ids keeps only payments whose
        // commitment has at least one liquidation, and DISTINCT stops a commitment with three
        // liquidations from counting a payment of 50 as 150.
        String sqlPaga = "SELECT sum(P.VALOR) AS TOTAL\n" +
"FROM CONTABIL_PAGAMENTO P\n" +
"INNER JOIN (SELECT DISTINCT ID_REGEMPENHO FROM CONTABIL_LIQUIDACAO) L ON L.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
"INNER join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
"INNER JOIN CONTABIL_FICHA_DESPESA fh ON FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_FICHA = E.ID_FICHA\n" +
"AND FH.ID_EXERCICIO = E.ID_EXERCICIO \n" +
"INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
"AND FH.ID_FICHA = E.ID_FICHA\n" +
"AND FH.ID_EXERCICIO = E.ID_EXERCICIO \n" +
"INNER JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
"WHERE YEAR(P.DATA) = "+id_exercicio+"\n" +
"AND E.ID_EXERCICIO = "+id_exercicio+"\n" +
"AND FH.ID_ORGAO in ("+orgao+")\n" +
"AND MONTH(P.DATA) <= "+mes;
        // First expense group, codes starting with 31; the totals are assigned here, which resets
        // them for this run.
        String where_sql= "\n" +
"and de.ID_DESPESA like '31%'";
        String cmd_sql=sqlPrevisao + where_sql;
        EddyDataSource.Query qry= acesso.newQuery(cmd_sql);
        double valor = 0;
        if (qry.next())
            valor = qry.getDouble("TOTAL");
        param.put("CC11", valor);
        total_despesa_c = valor;
        // getMovimento adds the credits up to mes on fichas of types O, S, E and X: budgeted 800
        // plus credits 100 gives DD11 = 900.
        valor += getMovimento(where_sql);
        param.put("DD11", valor);
        total_despesa_d = valor;
        progress.setProgress(21);
        cmd_sql=sqlEmpenhada + where_sql;
        qry= acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next())
            valor = qry.getDouble("TOTAL");        
        param.put("EE11", valor);
        // Only the committed value enters the e total; the balance cells in exibirRelatorio
        // compare that total with realized revenue.
        total_despesa_e = valor;
        cmd_sql=sqlLiquidada + where_sql;
        qry= acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next())
            valor = qry.getDouble("TOTAL");
        // Liquidated and paid values go only to parameters and never to a total.
        param.put("F11", valor);
        cmd_sql=sqlPaga + where_sql;
        qry= acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next())
            valor = qry.getDouble("TOTAL");
        param.put("G11", valor);        
        progress.setProgress(22);
        where_sql = "\n" +
"and de.ID_DESPESA like '32%'";
        // Codes starting with 32; same five columns as the group above.
        cmd_sql=sqlPrevisao + where_sql;
        qry= acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next())
            valor = qry.getDouble("TOTAL");        
        param.put("CC12", valor);
        total_despesa_c += valor;
        valor += getMovimento(where_sql);
        param.put("DD12", valor);
        total_despesa_d += valor;
        progress.setProgress(23);
        cmd_sql=sqlEmpenhada + where_sql;
        qry= acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next())
            valor = qry.getDouble("TOTAL");        
        param.put("EE12", valor);
        total_despesa_e += valor;
        cmd_sql=sqlLiquidada + where_sql;
        qry= acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next())
            valor = qry.getDouble("TOTAL");
        param.put("F12", valor);
        cmd_sql=sqlPaga + where_sql;
        qry= acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next())
            valor = qry.getDouble("TOTAL");
        param.put("G12", valor);        
        progress.setProgress(24);
        where_sql = "\n" +
"and de.ID_DESPESA like '33%'";
        cmd_sql=sqlPrevisao + where_sql;
        qry= acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next())
            valor = qry.getDouble("TOTAL");        
        param.put("CC13", valor);
        total_despesa_c += valor;
        valor += getMovimento(where_sql);
        param.put("DD13", valor);
        total_despesa_d += valor;
        cmd_sql=sqlEmpenhada + where_sql;
        qry= acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next())
            valor = qry.getDouble("TOTAL");        
        param.put("EE13", valor);
        total_despesa_e += valor;
        progress.setProgress(25);
        cmd_sql=sqlLiquidada + where_sql;
        qry= acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next())
            valor = qry.getDouble("TOTAL");
        param.put("F13", valor);
        cmd_sql=sqlPaga + where_sql;
        qry= acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next())
            valor = qry.getDouble("TOTAL");
        param.put("G13", valor);        
        progress.setProgress(25);
        where_sql = "\n" +
"and de.ID_DESPESA like '44%'";
        cmd_sql=sqlPrevisao + where_sql;
        qry= acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next())
            valor = qry.getDouble("TOTAL");        
        cmd_sql=sqlPrevisao + where_sql;
        qry= acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next())
            valor = qry.getDouble("TOTAL");        
        // Codes starting with 44; the same five columns follow.
        param.put("CC16", valor);
        total_despesa_c += valor;
        valor += getMovimento(where_sql);
        param.put("DD16", valor);
        total_despesa_d += valor;
        cmd_sql=sqlEmpenhada + where_sql;
        qry= acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next())
            valor = qry.getDouble("TOTAL");        
        param.put("EE16", valor);
        total_despesa_e += valor;
        progress.setProgress(27);
        cmd_sql=sqlLiquidada + where_sql;
        qry= acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next())
            valor = qry.getDouble("TOTAL");
        param.put("F16", valor);
        cmd_sql=sqlPaga + where_sql;
        qry= acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next())
            valor = qry.getDouble("TOTAL");
        param.put("G16", valor);        
        progress.setProgress(28);
        where_sql = "\n" +
"and de.ID_DESPESA like '45%'";
        // Codes starting with 45; the same five columns follow.
        cmd_sql=sqlPrevisao + where_sql;
        qry= acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next())
            valor = qry.getDouble("TOTAL");        
        param.put("CC17", valor);
        total_despesa_c += valor;
        valor += getMovimento(where_sql);
        param.put("DD17", valor);
        total_despesa_d += valor;
        cmd_sql=sqlEmpenhada + where_sql;
        qry= acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next())
            valor = qry.getDouble("TOTAL");        
        param.put("EE17", valor);
        total_despesa_e += valor;
        progress.setProgress(29);
        cmd_sql=sqlLiquidada + where_sql;
        qry= acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next())
            valor = qry.getDouble("TOTAL");
        param.put("F17", valor);
        cmd_sql=sqlPaga + where_sql;
        qry= acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next())
            valor = qry.getDouble("TOTAL");
        param.put("G17", valor);        
        progress.setProgress(30);
        // Nine listed six-digit prefixes form row 26; the next block takes the rest of the 46
        // codes by excluding exactly these prefixes, so no ficha is counted in both rows.
        where_sql = "\n" +
"and (de.ID_DESPESA like '469072%' or de.ID_DESPESA like '469074%' \n" +
"or de.ID_DESPESA like '469076%' or de.ID_DESPESA like '469572%' \n" +
"or de.ID_DESPESA like '469574%' or de.ID_DESPESA like '469576%' \n" +
"or de.ID_DESPESA like '469672%' or de.ID_DESPESA like '469674%'  \n" +
"or de.ID_DESPESA like '469676%')";
        cmd_sql=sqlPrevisao + where_sql;
        qry= acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next())
            valor = qry.getDouble("TOTAL");        
        // From here on the 26 and 27 rows keep the same running totals as the groups above.
        param.put("CC26", valor);
        total_despesa_c += valor;
        valor += getMovimento(where_sql);
        param.put("DD26", valor);
        total_despesa_d += valor;
        cmd_sql=sqlEmpenhada + where_sql;
        qry= acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next())
            valor = qry.getDouble("TOTAL");        
        param.put("EE26", valor);
        total_despesa_e += valor;
        cmd_sql=sqlLiquidada + where_sql;
        qry= acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next())
            valor = qry.getDouble("TOTAL");
        param.put("F26", valor);
        cmd_sql=sqlPaga + where_sql;
        qry= acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next())
            valor = qry.getDouble("TOTAL");
        param.put("G26", valor);        
        progress.setProgress(31);
        // NOT LIKE on each of the same nine prefixes; both lists have to stay in step when a
        // prefix is added or removed.
        where_sql = "\n" +
"and de.ID_DESPESA like '46%' \n" +
"and (de.ID_DESPESA not like '469072%' and de.ID_DESPESA not like '469074%' \n" +
"and de.ID_DESPESA not like '469076%' and de.ID_DESPESA not like '469572%' \n" +
"and de.ID_DESPESA not like '469574%' and de.ID_DESPESA not like '469576%' \n" +
"and de.ID_DESPESA not like '469672%' and de.ID_DESPESA not like '469674%'  \n" +
"and de.ID_DESPESA not like '469676%')";
        cmd_sql=sqlPrevisao + where_sql;
        qry= acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next())
            valor = qry.getDouble("TOTAL");        
        param.put("CC27", valor);
        total_despesa_c += valor;
        valor += getMovimento(where_sql);
        param.put("DD27", valor);
        total_despesa_d += valor;
        cmd_sql=sqlEmpenhada + where_sql;
        qry= acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next())
            valor = qry.getDouble("TOTAL");        
        param.put("EE27", valor);
        total_despesa_e += valor;
        cmd_sql=sqlLiquidada + where_sql;
        qry= acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next())
            valor = qry.getDouble("TOTAL");
        param.put("F27", valor);
        cmd_sql=sqlPaga + where_sql;
        qry= acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next())
            valor = qry.getDouble("TOTAL");
        param.put("G27", valor);        
        progress.setProgress(32);
        // Function-based rows filter on sf.ID_FUNCAO, so the credit column uses getMovimento1,
        // which joins CONTABIL_FUNCAO as sf; getMovimento joins only DE and this fragment would
        // not resolve there.
        where_sql = "\n" +
"and sf.ID_FUNCAO = '999'";
        cmd_sql=sqlPrevisao + where_sql;
        qry= acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next())
            valor = qry.getDouble("TOTAL");        
        param.put("CC20", valor);
        total_despesa_c += valor;
        // Credits for function 999 up to mes, added on top of the budgeted value just like the DD
        // cells above.
        valor += getMovimento1(where_sql);
        param.put("DD20", valor);
        total_despesa_d += valor;
        where_sql = "\n" +
"and sf.ID_FUNCAO = '999'";
        cmd_sql=sqlEmpenhada + where_sql;
        qry= acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next())
            valor = qry.getDouble("TOTAL");        
        param.put("EE20", valor);
        total_despesa_e += valor;
        where_sql = "\n" +
"and sf.ID_FUNCAO = '999'";
        cmd_sql=sqlLiquidada + where_sql;
        qry= acesso.newQuery(cmd_sql);
        // When no row is returned the cell becomes 0, as in the other blocks.
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        } else {
            valor = 0;
        }
        param.put("F20", valor);
        where_sql = "\n" +
"and sf.ID_FUNCAO = '999'";
        cmd_sql=sqlPaga + where_sql;
        qry= acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next())
            valor = qry.getDouble("TOTAL");
        param.put("G20", valor);        
        progress.setProgress(33);
        // Function 997 row, with the same five columns as the 999 row.
        where_sql = "\n" +
"and sf.ID_FUNCAO = '997'";
        cmd_sql=sqlPrevisao + where_sql;
        qry= acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next())
            valor = qry.getDouble("TOTAL");        
        param.put("CC21", valor);
        total_despesa_c += valor;
        // Same fragment as where_sql, written inline; the credit query again needs the sf alias
        // from getMovimento1.
        valor += getMovimento1("\n" +
"and sf.ID_FUNCAO = '997'");
        param.put("DD21", valor);
        total_despesa_d += valor;
        where_sql = "\n" +
"and sf.ID_FUNCAO = '997'";
        cmd_sql=sqlEmpenhada + where_sql;
        qry= acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next())
            valor = qry.getDouble("TOTAL");        
        param.put("EE21", valor);
        total_despesa_e += valor;
        where_sql = "\n" +
"and sf.ID_FUNCAO = '997'";
        cmd_sql=sqlLiquidada + where_sql;
        qry= acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next())
            valor = qry.getDouble("TOTAL");
        param.put("F21", valor);
        where_sql = "\n" +
"and sf.ID_FUNCAO = '997'";
        cmd_sql=sqlPaga + where_sql;
        qry= acesso.newQuery(cmd_sql);
        valor = 0;
        if (qry.next())
            valor = qry.getDouble("TOTAL");
        param.put("G21", valor);        
        // Final step, equal to the maximum of 34 set by the visualizar constructors.
        progress.setProgress(34);       
    }
    
    /**
     * Single-pass data source over the main list: next advances an index starting at -1, so a list
     * of one map yields one row. getFieldValue answers only the "listar" field, returning a new
     * JRBeanCollectionDataSource over that same list on each call; every other field gets null.
     */
    public class OrcamentarioDataSource implements JRDataSource {    
	private List itens;
	/**
	 * Starts before the first element so the first call to next moves to index 0.
	 */
	private int i = -1;
			
	public OrcamentarioDataSource(List arrayitens){
            itens = arrayitens;
	}

	/**
	 * Returns false once the index passes the end; there is no rewind, so the source can be read
	 * only once.
	 */
	public boolean next() throws JRException {
            i++;
            return (i < itens.size());
	}
        
        @Override
	public Object getFieldValue(JRField campo) throws JRException {		
            // A new bean data source is created per call, so each read of "listar" starts from its
            // first element.
            if ("listar".equals(campo.getName()))												
                return new JRBeanCollectionDataSource(itens);											
            else
                return null;																		
								
	}
    }
    
    /**
     * Sums credit amounts for expense fichas of types O, S, E and X in the exercise and organ list
     * with credit months up to mes; the caller's fragment may refer to DE or FH. A SUM without
     * GROUP BY always returns one row, so get(0) exists.
     */
    public double getMovimento(String where_sql) {
        // condicao is appended after the caller's fragment, so the fragment must end in a complete
        // condition.
        String condicao = " AND EXTRACT(MONTH FROM CR.DATA) <= " + mes;
        String sql = "SELECT SUM(CR.VALOR) \n" +
"FROM CONTABIL_CREDITO CR \n" +
"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n" +
"INNER JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
"WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n" +
"AND CR.ID_EXERCICIO = " + id_exercicio + "\n" +
"AND CR.ID_ORGAO IN (" + orgao + ")" + where_sql+condicao;
        // getMatrizPura returns the rows as Object arrays; the single row's first column holds the
        // sum and goes through Util.extrairDouble.
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[])qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
    
    /**
     * Budgeted revenue for the filter: sums VL_ORCADA of the revenue fichas for the exercise and
     * organ list. There is no month filter, so the value is annual whatever mes is.
     */
    public double getOrcada(String where_sql) {
        String sql = "select sum(fh.VL_ORCADA) \n" +
"from CONTABIL_FICHA_RECEITA fh \n" +
"inner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
"where fh.ID_EXERCICIO = "+id_exercicio+"\n" +
"AND fh.ID_ORGAO in ("+orgao+")"+where_sql;
        // Same single-row read as getMovimento: the aggregate without GROUP BY always returns one
        // row.
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[])qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
    
    /**
     * Additional revenue forecasts: only ESPECIE 'A' entries with p.mes up to mes. Here p is the
     * forecast table, while in preenchimento's journal queries p is the plan account, so fragments
     * passed here must use r or FH.
     */
    public double getPrevisao(String where_sql) {
        String sql = "select sum(p.VALOR) \n" +
"from CONTABIL_PREVISAO_RECEITA p \n" +
"inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = p.ID_FICHA AND FH.ID_ORGAO = p.ID_ORGAO AND FH.ID_EXERCICIO = p.ID_EXERCICIO\n" +
"inner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
"where p.ESPECIE = 'A'\n" +
"AND fh.ID_EXERCICIO = "+id_exercicio+"\n" +
"AND fh.ID_ORGAO in ("+orgao+")\n" +
"AND p.mes <= "+mes+where_sql;
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[])qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
    
    /**
     * Same credit sum as getMovimento, but joined to CONTABIL_FUNCAO as sf instead of
     * CONTABIL_DESPESA, so callers can filter by function.
     */
    public double getMovimento1(String where_sql) {
        String condicao = " AND EXTRACT(MONTH FROM CR.DATA) <= " + mes;
        String sql = "SELECT SUM(CR.VALOR) \n" +
"FROM CONTABIL_CREDITO CR \n" +
"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n" +
"INNER JOIN CONTABIL_FUNCAO sf ON sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
"WHERE fh.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n" +
"AND CR.ID_EXERCICIO = " + id_exercicio + "\n" +
"AND CR.ID_ORGAO IN (" + orgao + ")" + where_sql+condicao;
        
        // The single row's first column holds the sum, converted through Util.extrairDouble as in
        // the other helpers.
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[])qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
}
