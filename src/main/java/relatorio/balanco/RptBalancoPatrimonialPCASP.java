/*
 * Builds a JasperReports balance report from ledger sums. A constructor stores the data access
 * object, the month, a comma-separated organ list and optionally an exercise, and may show a
 * progress dialog. exibirRelatorio reads the header and signatures, then calls saldoAtivo,
 * saldoAtivoNaoCirculante, saldoPassivo and saldoPassivoNaoCirculante, which all write into one
 * shared parameter map. Each balance is a pair of SUM queries over CONTABIL_RAZAO joined to
 * CONTABIL_PLANO_CONTA: one over the rows stored under month 0 and one cumulative up to the chosen
 * month. The filled template is then shown or printed, with PatrimonioDataSource supplying a
 * single outer row.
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
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
 * Settings live in fields set by the constructors and read by every query method. The progress
 * dialog created in each constructor is disposed at the end of exibirRelatorio, so each report run
 * pairs one construction with one call.
 */
public class RptBalancoPatrimonialPCASP {
/**
* Clasee utilizada para instanciar um objeto do RptBalancoPatrimonial.
*
*/
	private Acesso acesso;
	/**
	 * Every constructor assigns this, so it is never null when exibirRelatorio disposes it. Only
	 * the two constructors that take a Dialog make it visible.
	 */
	private DlgProgresso progress;
	private String cmd = "";
	private String ano;
	/**
	 * Upper bound for the cumulative queries (R.MES <= mes). The value 13 also switches the month
	 * parameter to ANUAL; any other value is cast to byte and passed to Util.getNomeMes for the
	 * label.
	 */
	private int mes;
	/**
	 * Inserted verbatim into every ID_ORGAO IN (...) clause, so it must already be a valid SQL
	 * value list, such as quoted ids separated by commas. The same text also selects the organ
	 * names listed on the report.
	 */
	private String orgao;
	/**
	 * True opens a viewer window; false sends the filled report straight to the printer. The
	 * constructors without a visualizar argument leave it true.
	 */
	private Boolean ver_tela = true;
	private double total_ativo = 0;
	private double total_passivo = 0;
        /**
         * Field initializers run before the constructor body, so this starts as Global.exercicio
         * at construction time and is replaced only by the constructors that take an exercicio
         * argument. It filters every ledger query, and minus one it selects the earlier exercise
         * in saldoPassivoNaoCirculante.
         */
        private int id_exercicio = Global.exercicio;
	
	/**
	 * Creates a progress dialog with no owner that is never made visible; exibirRelatorio still
	 * disposes it at the end. The exercise stays at the Global default and ver_tela stays true.
	 */
	public RptBalancoPatrimonialPCASP(Acesso acesso, int mes, String orgao){
		this.acesso = acesso;
		this.mes = mes;	
                this.orgao = orgao;
		progress = new DlgProgresso(null);
	}
        
        /**
         * Same setup as the three-argument constructor, except that the given exercise replaces
         * the Global default for every query.
         */
        public RptBalancoPatrimonialPCASP(Acesso acesso, int mes, String orgao, int exercicio){
		this.acesso = acesso;
		this.mes = mes;
		this.id_exercicio = exercicio;		
                this.orgao = orgao;
		progress = new DlgProgresso(null);
	}

	/**
	 * Shows a progress dialog owned by dlg before any query runs. Calling update with the dialog's
	 * own Graphics paints it immediately on the calling thread, so the label appears even while
	 * the report work that follows keeps that thread busy.
	 */
	public RptBalancoPatrimonialPCASP(Acesso acesso, boolean visualizar, int mes, String orgao, Dialog dlg){
		this.acesso = acesso;
		this.ver_tela = visualizar;
		this.mes = mes;
                this.orgao = orgao;
		
		progress = new DlgProgresso(dlg, 0, 0);
		progress.getLabel().setText("Preparando relatório...");
		progress.setMinProgress(0);
		progress.setVisible(true);
		progress.update(progress.getGraphics());
	}
        
        /**
         * Combines the visible-dialog setup of the previous constructor with an explicit exercise;
         * the field order of the assignments does not matter because none reads another.
         */
        public RptBalancoPatrimonialPCASP(Acesso acesso, boolean visualizar, int mes, String orgao, Dialog dlg, int exercicio){
		this.acesso = acesso;
		this.ver_tela = visualizar;
		this.id_exercicio = exercicio;
		this.mes = mes;
                this.orgao = orgao;
		
		progress = new DlgProgresso(dlg, 0, 0);
		progress.getLabel().setText("Preparando relatório...");
		progress.setMinProgress(0);
		progress.setVisible(true);
		progress.update(progress.getGraphics());
	}
        
        /**
         * Drives the whole report: header lookup, signature lookup, organ list, the four balance
         * methods, then fill and output. A failure during the header or organ-list lookup only
         * prints to the console and leaves those values null or empty; a failure during fill or
         * output also shows an error message box.
         */
        public void exibirRelatorio() {
		InputStream  gif_data = null;		
		String cidade = null;
		String estado = null;
		String setor = null;
                String nome_orgao = null;
                
		// Header data is looked up with Global.Orgao.id, the current organ, not with the orgao
		// list, so a report over several organs still carries one organ's name, city, state and
		// crest.
		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO"
                             + " FROM CONTABIL_ORGAO"
                             + " WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
		ResultSet qry = acesso.getQuery(sql);
		byte[] brasao_bytes = null;
		try {
                    // The result of next() is not checked; with a standard JDBC ResultSet a cursor
                    // left before the first row makes getString throw SQLException, the catch
                    // prints it, and the header values stay null for the report.
                    qry.next();
                    
                    // Column indexes follow the SELECT list: 1 is NOME, 2 is BRASAO, 3 is CIDADE
                    // and 4 is ESTADO. Reordering the SELECT requires changing these numbers.
                    nome_orgao = qry.getString(1);
                    cidade = qry.getString(3);
                    estado = qry.getString(4);
                    // getBytes returns null for an SQL NULL column, and the variable also stays
                    // null if an earlier read threw; both cases skip the logo below.
                    brasao_bytes = qry.getBytes(2);			
		}
		catch (Exception e) {
                    System.out.println("Falha ao obter orgao. " + e);
		}
		// An empty ImageIcon is created in every case, but its image is set, and the logo
		// parameter added, only when crest bytes exist. Toolkit.createImage does not decode the
		// bytes at this point, so unreadable image data shows up only when the report renders it.
		ImageIcon brasao = new ImageIcon();
		if (brasao_bytes != null)
                    brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
		
		// The footer text is the user name, a dash and today's date as formatted by
		// Util.parseSqlToBrDate.
		String usuario_data = Global.Usuario.nome + " - ";
		usuario_data += Util.parseSqlToBrDate(new Date());
		
		// Raw Map: the same instance is passed to the four balance methods, which add their keys
		// to it, and finally to JasperFillManager as the report parameters. Keys must match the
		// parameter names declared in bal_patrimonial.jasper.
		Map parametros = new HashMap();
		parametros.put("municipio",      cidade);
		if (brasao_bytes != null)
			parametros.put("logo", brasao.getImage());
		parametros.put("orgao",          nome_orgao);
		parametros.put("empresa",        Global.getRodape());
		parametros.put("usuario_data",   usuario_data);
		parametros.put("estado",         estado);
		// Nothing assigns setor before this point, so the parameter is put as null.
		parametros.put("setor", 	 setor);
		// The exercise is passed to the template as text, while the SQL below uses the numeric
		// value.
		parametros.put("exercicio", 	 String.valueOf(id_exercicio));

		// 13 selects the annual label; any other month, for example 5, is cast to byte, which
		// leaves values in the normal month range unchanged, and named by Util.getNomeMes.
		if (mes == 13)
			parametros.put("mes", "ANUAL");
		else
                    parametros.put("mes", Util.getNomeMes((byte)mes));
		
		//configura o logo do orgao
		if (brasao_bytes != null)
			parametros.put("img", gif_data);     
		
		// Seta assinaturas
		sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 " +
                      " FROM CONTABIL_ASSINATURAS " +
                      "WHERE ID_EXERCICIO = " + id_exercicio +
                      " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) ;
                
		// Expects a signature row for this exercise and Global.Orgao.id; the result of next() is
		// not checked and there is no try block here, so a missing row is handled however
		// EddyDataSource.Query.getString handles it.
		EddyDataSource.Query qry_as = acesso.newQuery(sql);
		qry_as.next();
		String assinal = qry_as.getString("ASSINATURA1");
		String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
		String assina2 = qry_as.getString("ASSINATURA2");
		String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
		String assina3 = qry_as.getString("ASSINATURA3");
		String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
		
		// Three name and role pairs go to the template under fixed keys; the template decides
		// where each appears.
		parametros.put("assinatura1", assinal);
		parametros.put("cargo_assina1", cargo_assinal);
		parametros.put("assinatura2", assina2);
		parametros.put("cargo_assina2", cargo_assina2);
		parametros.put("assinatura3", assina3);
		parametros.put("cargo_assina3", cargo_assina3);
		
		// The poder label depends only on the current organ id: ids beginning with 01 give
		// LEGISLATIVO and every other id gets the alternative label.
		if (Global.Orgao.id.startsWith("01"))
                    parametros.put("poder", "LEGISLATIVO");
		else
                    parametros.put("poder", "EXCECUTIVO");
		
		//seta os orgaos selecionados
		sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN ("+ orgao +") order by 1";
		// Lists each organ in the orgao list, sorted by id. Each line is the id formatted by
		// Util.mascarar with the ##.##.## mask, a dash and the name, followed by a newline, so two
		// organs produce two lines in one parameter.
		qry = acesso.getQuery(sql);

		// Starts empty so that when the query fails or matches nothing the report still receives
		// an empty string rather than null.
		String nome_do_orgao = "";

		try {
                    // Builds the text with repeated string concatenation, one line per organ row
                    // returned.
                    while(qry.next()){
                        nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) + "\n";
                    }
		} catch(SQLException e){
                    System.out.println("Falha ao obter orgao. " + e);
		}
		parametros.put("nome_orgao", nome_do_orgao);

//Saldo do grupo Ativo		
		saldoAtivo(parametros);
                // These calls, together with saldoAtivo just above, must finish before fillReport,
                // because the template reads their keys from the same map. Their relative order
                // does not matter: the four methods write disjoint key sets, d and c for the first
                // two and g and f for the last two.
                saldoAtivoNaoCirculante(parametros);
//Saldo do grupo PASSIVO
                saldoPassivo(parametros);
                // Adds the g and f keys; its g88 value mixes current-exercise and
                // previous-exercise totals.
                saldoPassivoNaoCirculante(parametros);
//   SELECT DADOS
		sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = "+id_exercicio;
		// Feeds the detail rows: the query returns the EXERCICIO row for id_exercicio if it
		// exists, and each row becomes a map holding its id under the exercicio key.
		qry = acesso.getQuery(sql);
		HashMap fields = new HashMap();

		JasperPrint impressao = null;

		try {
                    // Raw collections: each element is a HashMap from field name to value, so the
                    // template reads fields by map key.
                    ArrayList<HashMap> lst_1 = new ArrayList();
                    while(qry.next()){
                        HashMap fields_1 = new HashMap();
                        fields_1.put("exercicio", qry.getString(1));
                        lst_1.add(fields_1);
                    }

                    // The outer list lst holds exactly one map, whose listar entry holds the
                    // exercise rows; PatrimonioDataSource.next() therefore returns true once for
                    // this list.
                    fields.put("listar", lst_1);
                    ArrayList<HashMap> lst = new ArrayList();
                    lst.add(fields);

                    PatrimonioDataSource ds = new PatrimonioDataSource(lst);

                    // The compiled template is read from the classpath; if the resource is absent
                    // the stream is null and the fill fails, which lands in the catch below with
                    // the error message box.
                    impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_patrimonial.jasper"), parametros, ds);

			// JasperViewer's second argument false means closing the viewer window does not exit
			// the application. In the viewer branch the progress dialog stays up until the dispose
			// call at the end of the method.
			if(ver_tela){
                            JasperViewer viewer = new JasperViewer(impressao, false);
                            viewer.setVisible(true);
			}else{
                            this.progress.setVisible(false);
                            // Passing false prints to the default printer without showing a print
                            // dialog; the progress dialog is hidden first so it does not cover
                            // anything while printing runs.
                            JasperPrintManager.printReport(impressao, false);
			}			
		} catch (Exception e) {
                    // Any exception from building the list, filling or output ends here; the
                    // report is then neither shown nor printed.
                    JOptionPane.showMessageDialog(null,"Falha ao gerar relatório!","Erro",JOptionPane.ERROR_MESSAGE);
                    System.out.println("Falha ao gerar relatorio. " + e);	
		}
		// Reached after both success and a caught failure inside the try, so the progress dialog
		// closes either way.
		progress.dispose();
	}
	
	
	
/**
* Metodo para consultar os saldos das Contas que compoem o Ativo.
* Parametro passado para o metodo é o HashMap do parametros que obtem os saldos para o demonstrativo do balanço patrimonial
*/

	public void saldoAtivo(Map param){
            // Each group in this method runs the same pair: sql sums every row with MES up to mes,
            // which includes the month-0 rows, and sql_anterior sums only the month-0 rows;
            // where_sql narrows both. Results go to d<n> for month 0 and c<n> for the cumulative
            // total. Debit minus credit means a group with 800 debited and 300 credited reports
            // 500, and a group with more credits than debits reports a negative value.
            String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"+
                         "FROM CONTABIL_RAZAO R\n"+
                         "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"+
                         "WHERE R.ID_EXERCICIO = "+ id_exercicio + "\n"+
                         "AND R.MES <= " + mes + "\n"+
                         "AND R.ID_ORGAO IN ("+ orgao +")";
            // sql_anterior does not use mes at all, so every d value is the same whichever month
            // is requested.
            String sql_anterior = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"+
                                  "FROM CONTABIL_RAZAO R\n"+
                                  "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"+
                                  "WHERE R.ID_EXERCICIO = "+ id_exercicio + "\n"+
                                  "AND R.MES = 0 AND R.ID_ORGAO IN ("+ orgao +")";
            // SUBSTRING(... FROM 1 FOR 4) compares the first four characters of the account code,
            // so every account whose code begins with these four characters is summed into one
            // value; a code shorter than four characters never matches.
            String where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1111'";
            String cmd_sql = sql_anterior + where_sql;
            // An aggregate without GROUP BY returns one row even when nothing matches, so next()
            // is true here; the TOTAL is then SQL NULL, and the value getDouble gives for it
            // depends on EddyDataSource.Query.
            EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("d11", qry.getDouble("TOTAL")); 
            
            // where_sql is reused unchanged for the cumulative query, so both columns of a report
            // line always cover the same accounts.
            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql); 
            if(qry.next()) 
                param.put("c11", qry.getDouble("TOTAL")); 

            // Groups are not in code order: prefix 1122 fills key 13 and prefix 1121 fills key 14,
            // so changing a filter means checking which key the template expects for it.
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1122'";
            cmd_sql = sql_anterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("d13", qry.getDouble("TOTAL")); 

            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql); 
            if(qry.next()) 
                param.put("c13", qry.getDouble("TOTAL")); 
            
              // Same pattern continues; each reassignment of where_sql starts a new pair of
              // queries and a new pair of keys.
              where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1121'";
            cmd_sql = sql_anterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("d14", qry.getDouble("TOTAL")); 

            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql); 
            if(qry.next()) 
                param.put("c14", qry.getDouble("TOTAL")); 
            
              where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1125'";
            cmd_sql = sql_anterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("d15", qry.getDouble("TOTAL")); 

            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql); 
            if(qry.next()) 
                param.put("c15", qry.getDouble("TOTAL")); 
            
              where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1126'";
            cmd_sql = sql_anterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("d16", qry.getDouble("TOTAL")); 

            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql); 
            if(qry.next()) 
                param.put("c16", qry.getDouble("TOTAL")); 
            
              where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1123'";
            cmd_sql = sql_anterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("d17", qry.getDouble("TOTAL")); 

            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql); 
            if(qry.next()) 
                param.put("c17", qry.getDouble("TOTAL")); 
            
              where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1124'";
            cmd_sql = sql_anterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("d18", qry.getDouble("TOTAL")); 

            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql); 
            if(qry.next()) 
                param.put("c18", qry.getDouble("TOTAL")); 
            
              // The d19/c19 pair sums prefix 1129 alone; the numbering of keys skips 20 between
              // this group and the next.
              where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1129'";
            cmd_sql = sql_anterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("d19", qry.getDouble("TOTAL")); 

            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql); 
            if(qry.next()) 
                param.put("c19", qry.getDouble("TOTAL")); 

             // Keys restart at 21 for the next block of four-character prefixes beginning with
             // 113.
             where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1131'";
            cmd_sql = sql_anterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("d21", qry.getDouble("TOTAL")); 

            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql); 
            if(qry.next()) 
                param.put("c21", qry.getDouble("TOTAL")); 
            
             where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1132'";
            cmd_sql = sql_anterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("d22", qry.getDouble("TOTAL")); 

            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql); 
            if(qry.next()) 
                param.put("c22", qry.getDouble("TOTAL")); 
            
            // An IN list sums several prefixes into one key: the five four-character prefixes here
            // become the single d23/c23 pair. A prefix absent from the list is left out of the
            // total, so 1137 is not counted in this group.
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('1133', '1134', '1135', '1136', '1138')";
            cmd_sql = sql_anterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("d23", qry.getDouble("TOTAL")); 

            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql); 
            if(qry.next()) 
                param.put("c23", qry.getDouble("TOTAL")); 
            
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1139'";
            cmd_sql = sql_anterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("d24", qry.getDouble("TOTAL")); 

            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql); 
            if(qry.next()) 
                param.put("c24", qry.getDouble("TOTAL")); 
            
         // From here several filters compare seven characters, which narrows the match: only codes
         // whose first seven characters equal the value count, so a sibling code differing in the
         // sixth or seventh character is excluded.
         where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1141101'";
            cmd_sql = sql_anterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("d26", qry.getDouble("TOTAL")); 

            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql); 
            if(qry.next()) 
                param.put("c26", qry.getDouble("TOTAL")); 
            
         where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) ='1141102'";
            cmd_sql = sql_anterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("d27", qry.getDouble("TOTAL")); 

            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql); 
            if(qry.next()) 
                param.put("c27", qry.getDouble("TOTAL")); 
            
         where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) ='1141105'";
            cmd_sql = sql_anterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("d28", qry.getDouble("TOTAL")); 

            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql); 
            if(qry.next()) 
                param.put("c28", qry.getDouble("TOTAL")); 
            
         // Five seven-character prefixes are merged into d29/c29; 1141108 is handled separately in
         // the d30/c30 group just after.
         where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1141109', '1141110', '1141111', '1141112', '1141114')";
            cmd_sql = sql_anterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("d29", qry.getDouble("TOTAL")); 

            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql); 
            if(qry.next()) 
                param.put("c29", qry.getDouble("TOTAL")); 
            
         where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) ='1141108'";
            cmd_sql = sql_anterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("d30", qry.getDouble("TOTAL")); 

            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql); 
            if(qry.next()) 
                param.put("c30", qry.getDouble("TOTAL")); 
            
         // Back to a four-character prefix, which includes every code beginning with 1149
         // regardless of later digits.
         where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1149'";
            cmd_sql = sql_anterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("d31", qry.getDouble("TOTAL")); 

            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql); 
            if(qry.next()) 
                param.put("c31", qry.getDouble("TOTAL")); 
            
         // Three-character prefixes widen the match to every account whose code starts with those
         // three characters.
         where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='115'";
            cmd_sql = sql_anterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("d32", qry.getDouble("TOTAL")); 

            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql); 
            if(qry.next()) 
                param.put("c32", qry.getDouble("TOTAL")); 
            
         where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='119'";
            cmd_sql = sql_anterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("d33", qry.getDouble("TOTAL")); 

            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql); 
            if(qry.next()) 
                param.put("c33", qry.getDouble("TOTAL")); 
            
	}

/**
 *  Faz a totalização do grupo Ativo Não Circulante
 **
**/
          private void saldoAtivoNaoCirculante(Map param){

            // Uses the same debit-minus-credit pair of queries and key scheme as saldoAtivo, d<n>
            // for month 0 and c<n> for the cumulative total; the groups from d88 onward follow
            // different rules noted where they start.
            String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"+
                         "FROM CONTABIL_RAZAO R\n"+
                         "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"+
                         "WHERE R.ID_EXERCICIO = "+ id_exercicio + "\n"+
                         "AND R.MES <= " + mes + "\n"+
                         "AND R.ID_ORGAO IN ("+ orgao +")";
            String sql_anterior = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"+
                                  "FROM CONTABIL_RAZAO R\n"+
                                  "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"+
                                  "WHERE R.ID_EXERCICIO = "+ id_exercicio + "\n"+
                                  "AND R.MES = 0 AND R.ID_ORGAO IN ("+ orgao +")";
            // A single seven-character prefix; the following groups merge codes that differ only
            // in their fifth character.
            String where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1211101'";
            String cmd_sql = sql_anterior + where_sql;
            EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("d39", qry.getDouble("TOTAL")); 

            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql); 
            if(qry.next()) 
                param.put("c39", qry.getDouble("TOTAL")); 
            
            // Four codes differing only in the fifth character, for example 1211202 and 1211302,
            // are summed into the single d40/c40 pair; the trailing space in the filter has no
            // effect on the SQL.
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1211202', '1211302','1211402','1211502') ";
            cmd_sql = sql_anterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("d40", qry.getDouble("TOTAL")); 

            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql); 
            if(qry.next()) 
                param.put("c40", qry.getDouble("TOTAL")); 
            
             // Keys are not written in numeric order: this group fills 43 before the groups for 41
             // and 42, so the position of a group says nothing about its key.
             where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1211103', '1211203','1211303','1211403','1211503') ";
            cmd_sql = sql_anterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("d43", qry.getDouble("TOTAL")); 

            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql); 
            if(qry.next()) 
                param.put("c43", qry.getDouble("TOTAL")); 
            
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1211104', '1211204')";
            cmd_sql = sql_anterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("d41", qry.getDouble("TOTAL")); 

            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql); 
            if(qry.next()) 
                param.put("c41", qry.getDouble("TOTAL")); 
            
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1211105','1211205','1211305','1211405','1211505')";
            cmd_sql = sql_anterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("d42", qry.getDouble("TOTAL")); 

            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql); 
            if(qry.next()) 
                param.put("c42", qry.getDouble("TOTAL")); 

                // Five seven-character codes ending in 99 are summed into the d44/c44 pair.
                where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1211199','1211299','1211399','1211499','1211599')";
                cmd_sql = sql_anterior + where_sql;
                qry = acesso.newQuery(cmd_sql);
                if(qry.next())
                    param.put("d44", qry.getDouble("TOTAL")); 

                cmd_sql = sql + where_sql;
                qry = acesso.newQuery(cmd_sql); 
                if(qry.next()) 
                    param.put("c44", qry.getDouble("TOTAL")); 

/*Créditos Tributários a Receber LP*/

                where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1212101'";
                cmd_sql = sql_anterior + where_sql;
                qry = acesso.newQuery(cmd_sql);
                if(qry.next())
                    param.put("d46", qry.getDouble("TOTAL")); 

                cmd_sql = sql + where_sql;
                qry = acesso.newQuery(cmd_sql); 
                if(qry.next()) 
                    param.put("c46", qry.getDouble("TOTAL")); 

                // Separate single-code group; the next group merges six further seven-character
                // codes into the d48/c48 pair.
                where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1212102'";
                cmd_sql = sql_anterior + where_sql;
                qry = acesso.newQuery(cmd_sql);
                if(qry.next())
                    param.put("d47", qry.getDouble("TOTAL")); 

                cmd_sql = sql + where_sql;
                qry = acesso.newQuery(cmd_sql); 
                if(qry.next()) 
                    param.put("c47", qry.getDouble("TOTAL")); 

                where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1212103','1212104','1212105','1212106','1212107','1212198')";
                cmd_sql = sql_anterior + where_sql;
                qry = acesso.newQuery(cmd_sql);
                if(qry.next())
                    param.put("d48", qry.getDouble("TOTAL")); 

                cmd_sql = sql + where_sql;
                qry = acesso.newQuery(cmd_sql); 
                if(qry.next()) 
                    param.put("c48", qry.getDouble("TOTAL")); 
            
               where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1212199'";
                cmd_sql = sql_anterior + where_sql;
                qry = acesso.newQuery(cmd_sql);
                if(qry.next())
                    param.put("d49", qry.getDouble("TOTAL")); 

                cmd_sql = sql + where_sql;
                qry = acesso.newQuery(cmd_sql); 
                if(qry.next()) 
                    param.put("c49", qry.getDouble("TOTAL")); 

  
                // Nine-character prefixes are compared here, the longest prefix matches in this
                // method; two codes are summed into the d51/c51 pair.
                where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('121310101', '121310102')";
                cmd_sql = sql_anterior + where_sql;
                qry = acesso.newQuery(cmd_sql);
                if(qry.next())
                    param.put("d51", qry.getDouble("TOTAL")); 

                cmd_sql = sql + where_sql;
                qry = acesso.newQuery(cmd_sql); 
                if(qry.next()) 
                    param.put("c51", qry.getDouble("TOTAL")); 
                
               // A single nine-character code feeds d52/c52; the next two groups each merge two
               // such codes.
               where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '121310103'";
                cmd_sql = sql_anterior + where_sql;
                qry = acesso.newQuery(cmd_sql);
                if(qry.next())
                    param.put("d52", qry.getDouble("TOTAL")); 

                cmd_sql = sql + where_sql;
                qry = acesso.newQuery(cmd_sql); 
                if(qry.next()) 
                    param.put("c52", qry.getDouble("TOTAL")); 
                
               where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('121310104', '121310105')";
                cmd_sql = sql_anterior + where_sql;
                qry = acesso.newQuery(cmd_sql);
                if(qry.next())
                    param.put("d53", qry.getDouble("TOTAL")); 

                cmd_sql = sql + where_sql;
                qry = acesso.newQuery(cmd_sql); 
                if(qry.next()) 
                    param.put("c53", qry.getDouble("TOTAL")); 
                
               where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('121310106', '121310199')";
                cmd_sql = sql_anterior + where_sql;
                qry = acesso.newQuery(cmd_sql);
                if(qry.next())
                    param.put("d54", qry.getDouble("TOTAL")); 

                cmd_sql = sql + where_sql;
                qry = acesso.newQuery(cmd_sql); 
                if(qry.next()) 
                    param.put("c54", qry.getDouble("TOTAL")); 

                // Back to seven characters, so every code beginning with 1213199 counts, whatever
                // its eighth and ninth characters.
                where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1213199'";
                cmd_sql = sql_anterior + where_sql;
                qry = acesso.newQuery(cmd_sql);
                if(qry.next())
                    param.put("d55", qry.getDouble("TOTAL")); 

                cmd_sql = sql + where_sql;
                qry = acesso.newQuery(cmd_sql); 
                if(qry.next()) 
                    param.put("c55", qry.getDouble("TOTAL")); 
                
               // Four-character prefixes 1214 and then 1219 each map to one pair of keys.
               where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1214'";
                cmd_sql = sql_anterior + where_sql;
                qry = acesso.newQuery(cmd_sql);
                if(qry.next())
                    param.put("d56", qry.getDouble("TOTAL")); 

                cmd_sql = sql + where_sql;
                qry = acesso.newQuery(cmd_sql); 
                if(qry.next()) 
                    param.put("c56", qry.getDouble("TOTAL")); 
                
               where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1219'";
                cmd_sql = sql_anterior + where_sql;
                qry = acesso.newQuery(cmd_sql);
                if(qry.next())
                    param.put("d57", qry.getDouble("TOTAL")); 

                cmd_sql = sql + where_sql;
                qry = acesso.newQuery(cmd_sql); 
                if(qry.next()) 
                    param.put("c57", qry.getDouble("TOTAL")); 

                // Five codes that differ only in the fifth character are summed into d60/c60; the
                // two groups after it follow the same pattern for other endings.
                where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1221101', '1221201', '1221301', '1221401', '1221501')";
                cmd_sql = sql_anterior + where_sql;
                qry = acesso.newQuery(cmd_sql);
                if(qry.next())
                    param.put("d60", qry.getDouble("TOTAL")); 

                cmd_sql = sql + where_sql;
                qry = acesso.newQuery(cmd_sql); 
                if(qry.next()) 
                    param.put("c60", qry.getDouble("TOTAL")); 

                where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1221102', '1221202', '1221302', '1221402', '1221502')";
                cmd_sql = sql_anterior + where_sql;
                qry = acesso.newQuery(cmd_sql);
                if(qry.next())
                    param.put("d61", qry.getDouble("TOTAL")); 

                cmd_sql = sql + where_sql;
                qry = acesso.newQuery(cmd_sql); 
                if(qry.next()) 
                    param.put("c61", qry.getDouble("TOTAL")); 


                where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1229101', '1229201', '1229301', '1229401', '1229501')";
                cmd_sql = sql_anterior + where_sql;
                qry = acesso.newQuery(cmd_sql);
                if(qry.next())
                    param.put("d62", qry.getDouble("TOTAL")); 

                cmd_sql = sql + where_sql;
                qry = acesso.newQuery(cmd_sql); 
                if(qry.next()) 
                    param.put("c62", qry.getDouble("TOTAL")); 

                // Single seven-character codes again, one per pair of keys, from d64 to d67.
                where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1222101'";
                cmd_sql = sql_anterior + where_sql;
                qry = acesso.newQuery(cmd_sql);
                if(qry.next())
                    param.put("d64", qry.getDouble("TOTAL")); 

                cmd_sql = sql + where_sql;
                qry = acesso.newQuery(cmd_sql); 
                if(qry.next()) 
                    param.put("c64", qry.getDouble("TOTAL")); 

                where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1222102'";
                cmd_sql = sql_anterior + where_sql;
                qry = acesso.newQuery(cmd_sql);
                if(qry.next())
                    param.put("d65", qry.getDouble("TOTAL")); 

                cmd_sql = sql + where_sql;
                qry = acesso.newQuery(cmd_sql); 
                if(qry.next()) 
                    param.put("c65", qry.getDouble("TOTAL")); 

                where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1228101'";
                cmd_sql = sql_anterior + where_sql;
                qry = acesso.newQuery(cmd_sql);
                if(qry.next())
                    param.put("d66", qry.getDouble("TOTAL")); 

                cmd_sql = sql + where_sql;
                qry = acesso.newQuery(cmd_sql); 
                if(qry.next()) 
                    param.put("c66", qry.getDouble("TOTAL")); 

                where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1229102'";
                cmd_sql = sql_anterior + where_sql;
                qry = acesso.newQuery(cmd_sql);
                if(qry.next())
                    param.put("d67", qry.getDouble("TOTAL")); 

                cmd_sql = sql + where_sql;
                qry = acesso.newQuery(cmd_sql); 
                if(qry.next()) 
                    param.put("c67", qry.getDouble("TOTAL")); 


                // The d69 to d71 groups each match one seven-character code.
                where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1223101'";
                cmd_sql = sql_anterior + where_sql;
                qry = acesso.newQuery(cmd_sql);
                if(qry.next())
                    param.put("d69", qry.getDouble("TOTAL")); 

                cmd_sql = sql + where_sql;
                qry = acesso.newQuery(cmd_sql); 
                if(qry.next()) 
                    param.put("c69", qry.getDouble("TOTAL")); 

                where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1223102'";
                cmd_sql = sql_anterior + where_sql;
                qry = acesso.newQuery(cmd_sql);
                if(qry.next())
                    param.put("d70", qry.getDouble("TOTAL")); 

                cmd_sql = sql + where_sql;
                qry = acesso.newQuery(cmd_sql); 
                if(qry.next()) 
                    param.put("c70", qry.getDouble("TOTAL")); 

                where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1229103'";
                cmd_sql = sql_anterior + where_sql;
                qry = acesso.newQuery(cmd_sql);
                if(qry.next())
                    param.put("d71", qry.getDouble("TOTAL")); 

                cmd_sql = sql + where_sql;
                qry = acesso.newQuery(cmd_sql); 
                if(qry.next()) 
                    param.put("c71", qry.getDouble("TOTAL")); 


                 // The OR is wrapped in parentheses so it stays inside the appended AND; without
                 // them it would join the whole WHERE, and rows from any exercise, month or organ
                 // matching the seven-character codes would be summed too. The group counts codes
                 // starting with 1227 plus five listed seven-character codes.
                 where_sql = "\nAND (substring(P.ID_PLANO FROM 1 FOR 4) in ('1227') or substring(P.ID_PLANO FROM 1 FOR 7) in ('1229104', '1229204', '1229304', '1229404', '1229504'))";
                cmd_sql = sql_anterior + where_sql;
                qry = acesso.newQuery(cmd_sql);
                if(qry.next())
                    param.put("d72", qry.getDouble("TOTAL")); 

                cmd_sql = sql + where_sql;
                qry = acesso.newQuery(cmd_sql); 
                if(qry.next()) 
                    param.put("c72", qry.getDouble("TOTAL")); 


                // Four-character prefixes again, one per key from d75 to d78.
                where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1231'";
                cmd_sql = sql_anterior + where_sql;
                qry = acesso.newQuery(cmd_sql);
                if(qry.next())
                    param.put("d75", qry.getDouble("TOTAL")); 

                cmd_sql = sql + where_sql;
                qry = acesso.newQuery(cmd_sql); 
                if(qry.next()) 
                    param.put("c75", qry.getDouble("TOTAL")); 

                where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1232'";
                cmd_sql = sql_anterior + where_sql;
                qry = acesso.newQuery(cmd_sql);
                if(qry.next())
                    param.put("d76", qry.getDouble("TOTAL")); 

                cmd_sql = sql + where_sql;
                qry = acesso.newQuery(cmd_sql); 
                if(qry.next()) 
                    param.put("c76", qry.getDouble("TOTAL")); 

                where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1238'";
                cmd_sql = sql_anterior + where_sql;
                qry = acesso.newQuery(cmd_sql);
                if(qry.next())
                    param.put("d77", qry.getDouble("TOTAL")); 

                cmd_sql = sql + where_sql;
                qry = acesso.newQuery(cmd_sql); 
                if(qry.next()) 
                    param.put("c77", qry.getDouble("TOTAL")); 

                where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1239'";
                cmd_sql = sql_anterior + where_sql;
                qry = acesso.newQuery(cmd_sql);
                if(qry.next())
                    param.put("d78", qry.getDouble("TOTAL")); 

                cmd_sql = sql + where_sql;
                qry = acesso.newQuery(cmd_sql); 
                if(qry.next()) 
                    param.put("c78", qry.getDouble("TOTAL")); 


                // Four-character prefixes, one per key from d80 to d84.
                where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1241'";
                cmd_sql = sql_anterior + where_sql;
                qry = acesso.newQuery(cmd_sql);
                if(qry.next())
                    param.put("d80", qry.getDouble("TOTAL")); 

                cmd_sql = sql + where_sql;
                qry = acesso.newQuery(cmd_sql); 
                if(qry.next()) 
                    param.put("c80", qry.getDouble("TOTAL")); 

                where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1242'";
                cmd_sql = sql_anterior + where_sql;
                qry = acesso.newQuery(cmd_sql);
                if(qry.next())
                    param.put("d81", qry.getDouble("TOTAL")); 

                cmd_sql = sql + where_sql;
                qry = acesso.newQuery(cmd_sql); 
                if(qry.next()) 
                    param.put("c81", qry.getDouble("TOTAL")); 

                where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1243'";
                cmd_sql = sql_anterior + where_sql;
                qry = acesso.newQuery(cmd_sql);
                if(qry.next())
                    param.put("d82", qry.getDouble("TOTAL")); 

                cmd_sql = sql + where_sql;
                qry = acesso.newQuery(cmd_sql); 
                if(qry.next()) 
                    param.put("c82", qry.getDouble("TOTAL")); 

                where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1248'";
                cmd_sql = sql_anterior + where_sql;
                qry = acesso.newQuery(cmd_sql);
                if(qry.next())
                    param.put("d83", qry.getDouble("TOTAL")); 

                cmd_sql = sql + where_sql;
                qry = acesso.newQuery(cmd_sql); 
                if(qry.next()) 
                    param.put("c83", qry.getDouble("TOTAL")); 

                where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1249'";
                cmd_sql = sql_anterior + where_sql;
                qry = acesso.newQuery(cmd_sql);
                if(qry.next())
                    param.put("d84", qry.getDouble("TOTAL")); 

                cmd_sql = sql + where_sql;
                qry = acesso.newQuery(cmd_sql); 
                if(qry.next()) 
                    param.put("c84", qry.getDouble("TOTAL")); 
                
                // Matches every account whose code begins with 11 or 12 and whose SUPERAVIT column
                // is F; the next group is the same with P, so accounts with any other SUPERAVIT
                // value fall in neither total.
                where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 2) IN ('11','12')\n"+
                            "AND P.SUPERAVIT = 'F'";
                cmd_sql = sql_anterior + where_sql;
                qry = acesso.newQuery(cmd_sql);
                if(qry.next())
                    param.put("d88", qry.getDouble("TOTAL")); 

                cmd_sql = sql + where_sql;
                qry = acesso.newQuery(cmd_sql); 
                if(qry.next()) 
                    param.put("c88", qry.getDouble("TOTAL")); 

                where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 2) IN ('11','12')\n"+
                            "AND P.SUPERAVIT = 'P'";
                cmd_sql = sql_anterior + where_sql;
                qry = acesso.newQuery(cmd_sql);
                if(qry.next())
                    param.put("d89", qry.getDouble("TOTAL")); 

                cmd_sql = sql + where_sql;
                qry = acesso.newQuery(cmd_sql); 
                if(qry.next()) 
                    param.put("c89", qry.getDouble("TOTAL")); 
                
               // These keys are not raw balances: a negative total becomes its absolute value and
               // a zero or positive total becomes 0, so -150 gives 150 and 40 gives 0. Exact codes
               // are compared with P.ID_PLANO IN, not prefixes, and getDouble is read twice from
               // the same row.
               where_sql = "\nAND P.ID_PLANO IN ('811100101', '811100201', '811100301', '811100401', '811100501', '811100601', '811100701', '811100801')";
                cmd_sql = sql_anterior + where_sql;
                qry = acesso.newQuery(cmd_sql);
                if(qry.next())
                    param.put("d96", qry.getDouble("TOTAL")<0?qry.getDouble("TOTAL")*-1:0); 

                cmd_sql = sql + where_sql;
                qry = acesso.newQuery(cmd_sql); 
                if(qry.next()) 
                    param.put("c96", qry.getDouble("TOTAL")<0?qry.getDouble("TOTAL")*-1:0); 
                
               // Same sign rule as the previous group, over two exact codes.
               where_sql = "\nAND P.ID_PLANO IN ('811200101', '811200201')";
                cmd_sql = sql_anterior + where_sql;
                qry = acesso.newQuery(cmd_sql);
                if(qry.next())
                    param.put("d97", qry.getDouble("TOTAL")<0?qry.getDouble("TOTAL")*-1:0); 

                cmd_sql = sql + where_sql;
                qry = acesso.newQuery(cmd_sql); 
                if(qry.next()) 
                    param.put("c97", qry.getDouble("TOTAL")<0?qry.getDouble("TOTAL")*-1:0); 
                
              // Six exact codes, summed before the sign rule is applied.
              where_sql = "\nAND P.ID_PLANO IN ('811300101', '811300201', '811300301', '811300401', '811300501', '811300601')";
                cmd_sql = sql_anterior + where_sql;
                qry = acesso.newQuery(cmd_sql);
                if(qry.next())
                    param.put("d98", qry.getDouble("TOTAL")<0?qry.getDouble("TOTAL")*-1:0); 

                cmd_sql = sql + where_sql;
                qry = acesso.newQuery(cmd_sql); 
                if(qry.next()) 
                    param.put("c98", qry.getDouble("TOTAL")<0?qry.getDouble("TOTAL")*-1:0); 
                
                // The two codes are summed before the sign rule, so a positive balance in one can
                // offset a negative balance in the other and the key can become 0.
                where_sql = "\nAND P.ID_PLANO IN ('811900100', '894420100')";
                cmd_sql = sql_anterior + where_sql;
                qry = acesso.newQuery(cmd_sql);
                if(qry.next())
                    param.put("d99", qry.getDouble("TOTAL")<0?qry.getDouble("TOTAL")*-1:0); 

                cmd_sql = sql + where_sql;
                qry = acesso.newQuery(cmd_sql); 
                if(qry.next()) 
                    param.put("c99", qry.getDouble("TOTAL")<0?qry.getDouble("TOTAL")*-1:0); 


         }

/**
* Metodo para consultar os saldos das Contas que compoem o Passivo.
* Parametro passado para o metodo é o HashMap do parametros que obtem os saldos para o demonstrativo do balanço patrimonial
*/  
  
        private void saldoPassivo(Map param){

            // Reverses the sign: credit minus debit, so a group with 900 credited and 250 debited
            // reports 650. Keys use g<n> for the month-0 total and f<n> for the cumulative total
            // through mes.
            String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"+
                         "FROM CONTABIL_RAZAO R\n"+
                         "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"+
                         "WHERE R.ID_EXERCICIO = "+ id_exercicio + "\n"+
                         "AND R.MES <= " + mes + "\n"+
                         "AND R.ID_ORGAO IN ("+ orgao +")";
            String sql_anterior = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"+
                                  "FROM CONTABIL_RAZAO R\n"+
                                  "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"+
                                  "WHERE R.ID_EXERCICIO = "+ id_exercicio + "\n"+
                                  "AND R.MES = 0 AND R.ID_ORGAO IN ("+ orgao +")";
            // Five-character prefixes listed in an IN clause are summed into the g12/f12 pair.
            String where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('21111','21112','21113','21114','21115')";
            String cmd_sql = sql_anterior + where_sql;
            EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("g12", qry.getDouble("TOTAL")); 

            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql); 
            if(qry.next()) 
                param.put("f12", qry.getDouble("TOTAL")); 
            
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('21121','21122','21123','21124','21125')";
            cmd_sql = sql_anterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("g13", qry.getDouble("TOTAL")); 

            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql); 
            if(qry.next()) 
                param.put("f13", qry.getDouble("TOTAL")); 
            
            // A single five-character prefix; the surrounding groups each merge five of them.
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '21131'";
            cmd_sql = sql_anterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("g14", qry.getDouble("TOTAL")); 

            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql); 
            if(qry.next()) 
                param.put("f14", qry.getDouble("TOTAL")); 
           
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('21141','21142','21143','21144','21145')";
            cmd_sql = sql_anterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("g15", qry.getDouble("TOTAL")); 

            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql); 
            if(qry.next()) 
                param.put("f15", qry.getDouble("TOTAL")); 
  
             // Two four-character prefixes per group from here to the g20/f20 pair.
             where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2121','2122')";
            cmd_sql = sql_anterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("g17", qry.getDouble("TOTAL")); 

            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql); 
            if(qry.next()) 
                param.put("f17", qry.getDouble("TOTAL")); 
           
           where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2123','2124')";
            cmd_sql = sql_anterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("g18", qry.getDouble("TOTAL")); 

            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql); 
            if(qry.next()) 
                param.put("f18", qry.getDouble("TOTAL")); 
           
           where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2125','2126')";
            cmd_sql = sql_anterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("g19", qry.getDouble("TOTAL")); 

            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql); 
            if(qry.next()) 
                param.put("f19", qry.getDouble("TOTAL")); 
           
           where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2128','2129')";
            cmd_sql = sql_anterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("g20", qry.getDouble("TOTAL")); 

            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql); 
            if(qry.next()) 
                param.put("f20", qry.getDouble("TOTAL")); 

            // Three-character prefixes, each taking every code beneath it, from g21 to g23.
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '213'";
            cmd_sql = sql_anterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("g21", qry.getDouble("TOTAL")); 

            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql); 
            if(qry.next()) 
                param.put("f21", qry.getDouble("TOTAL")); 
           
           where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '214'";
            cmd_sql = sql_anterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("g22", qry.getDouble("TOTAL")); 

            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql); 
            if(qry.next()) 
                param.put("f22", qry.getDouble("TOTAL")); 
           
           where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '217'";
            cmd_sql = sql_anterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("g23", qry.getDouble("TOTAL")); 

            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql); 
            if(qry.next()) 
                param.put("f23", qry.getDouble("TOTAL")); 
           
           // Parentheses keep the OR inside this filter. The group sums codes starting with any of
           // the five four-character prefixes or any of the five five-character prefixes; each
           // joined row is tested once, so a code matching both lists is not counted twice.
           where_sql = "\nand (SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2181','2182','2183','2184','2185')\n"+
                       "or SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('21881','21882','21891','21892','21893'))";
            cmd_sql = sql_anterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("g24", qry.getDouble("TOTAL")); 

            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql); 
            if(qry.next()) 
                param.put("f24", qry.getDouble("TOTAL")); 

        }
/** 
  * Faz a totalização das contas do PASSIVO NÃO CIRCULANTE
**/
         private void saldoPassivoNaoCirculante(Map param){

            // Same pair of queries as saldoPassivo with the filters written on one line; the extra
            // sql_anterior_mes13 below reads the previous exercise.
            String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"+
                         "FROM CONTABIL_RAZAO R\n"+
                         "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"+
                         "WHERE R.ID_EXERCICIO = "+ id_exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN ("+ orgao +")";
            String sql_anterior = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"+
                                  "FROM CONTABIL_RAZAO R\n"+
                                  "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"+
                                  "WHERE R.ID_EXERCICIO = "+ id_exercicio + "\n"+
                                  "AND R.MES = 0 AND R.ID_ORGAO IN ("+ orgao +")";
             // Sums exercise id_exercicio minus 1 for months up to mes, credit minus debit; if
             // id_exercicio is N it reads exercise N - 1. It feeds only the g88 computation.
             String sql_anterior_mes13 = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"+
                                  "FROM CONTABIL_RAZAO R\n"+
                                  "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"+
                                  "WHERE R.ID_EXERCICIO = "+ (id_exercicio - 1) + "\n"+
                                  "AND R.MES <= "+ mes + "\n"+
                                  "AND R.ID_ORGAO IN ("+ orgao +")";
            // Four-character prefixes, one per key from g38 to g40.
            String where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2211'";
            String cmd_sql = sql_anterior + where_sql;
            EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("g38", qry.getDouble("TOTAL")); 

            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql); 
            if(qry.next()) 
                param.put("f38", qry.getDouble("TOTAL")); 
         
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2212'";
            cmd_sql = sql_anterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("g39", qry.getDouble("TOTAL")); 

            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql); 
            if(qry.next()) 
                param.put("f39", qry.getDouble("TOTAL")); 
            
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2213'";
            cmd_sql = sql_anterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("g40", qry.getDouble("TOTAL")); 

            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql); 
            if(qry.next()) 
                param.put("f40", qry.getDouble("TOTAL")); 
 
            // Five five-character prefixes summed into the g41/f41 pair.
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('22141','22142','22143','22144','22145')";
            cmd_sql = sql_anterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("g41", qry.getDouble("TOTAL")); 

            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql); 
            if(qry.next()) 
                param.put("f41", qry.getDouble("TOTAL")); 

             // Two four-character prefixes per group from g43 to g46.
             where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2221','2222')";
             cmd_sql = sql_anterior + where_sql;
             qry = acesso.newQuery(cmd_sql);
             if(qry.next())
                param.put("g43", qry.getDouble("TOTAL")); 

             cmd_sql = sql + where_sql;
             qry = acesso.newQuery(cmd_sql); 
             if(qry.next()) 
                param.put("f43", qry.getDouble("TOTAL")); 

             where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2223','2224')";
             cmd_sql = sql_anterior + where_sql;
             qry = acesso.newQuery(cmd_sql);
             if(qry.next())
                param.put("g44", qry.getDouble("TOTAL")); 

             cmd_sql = sql + where_sql;
             qry = acesso.newQuery(cmd_sql); 
             if(qry.next()) 
                param.put("f44", qry.getDouble("TOTAL")); 

             where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2225','2226')";
             cmd_sql = sql_anterior + where_sql;
             qry = acesso.newQuery(cmd_sql);
             if(qry.next())
                param.put("g45", qry.getDouble("TOTAL")); 

             cmd_sql = sql + where_sql;
             qry = acesso.newQuery(cmd_sql); 
             if(qry.next()) 
                param.put("f45", qry.getDouble("TOTAL")); 

             where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2228','2229')";
             cmd_sql = sql_anterior + where_sql;
             qry = acesso.newQuery(cmd_sql);
             if(qry.next())
                param.put("g46", qry.getDouble("TOTAL")); 

             cmd_sql = sql + where_sql;
             qry = acesso.newQuery(cmd_sql); 
             if(qry.next()) 
                param.put("f46", qry.getDouble("TOTAL")); 

              where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '223'";
             cmd_sql = sql_anterior + where_sql;
             qry = acesso.newQuery(cmd_sql);
             if(qry.next())
                param.put("g47", qry.getDouble("TOTAL")); 

             cmd_sql = sql + where_sql;
             qry = acesso.newQuery(cmd_sql); 
             if(qry.next()) 
                param.put("f47", qry.getDouble("TOTAL")); 

             // Nine five-character prefixes summed into one pair of keys.
             where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('22411','22412','22413','22414','22415','22421','22422','22431','22432')";
             cmd_sql = sql_anterior + where_sql;
             qry = acesso.newQuery(cmd_sql);
             if(qry.next())
                param.put("g48", qry.getDouble("TOTAL")); 

             cmd_sql = sql + where_sql;
             qry = acesso.newQuery(cmd_sql); 
             if(qry.next()) 
                param.put("f48", qry.getDouble("TOTAL")); 

             where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '227'";
             cmd_sql = sql_anterior + where_sql;
             qry = acesso.newQuery(cmd_sql);
             if(qry.next())
                param.put("g49", qry.getDouble("TOTAL")); 

             cmd_sql = sql + where_sql;
             qry = acesso.newQuery(cmd_sql); 
             if(qry.next()) 
                param.put("f49", qry.getDouble("TOTAL")); 

             // Six five-character prefixes summed into g50/f50; the lowercase and is the same SQL
             // keyword.
             where_sql = "\nand SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('22811','22821','22831','22841','22891','22892')";
             cmd_sql = sql_anterior + where_sql;
             qry = acesso.newQuery(cmd_sql);
             if(qry.next())
                param.put("g50", qry.getDouble("TOTAL")); 

             cmd_sql = sql + where_sql;
             qry = acesso.newQuery(cmd_sql); 
             if(qry.next()) 
                param.put("f50", qry.getDouble("TOTAL")); 

             where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '229'";
             cmd_sql = sql_anterior + where_sql;
             qry = acesso.newQuery(cmd_sql);
             if(qry.next())
                param.put("g51", qry.getDouble("TOTAL")); 

             cmd_sql = sql + where_sql;
             qry = acesso.newQuery(cmd_sql); 
             if(qry.next()) 
                param.put("f51", qry.getDouble("TOTAL")); 

             // Six five-character prefixes summed into g73/f73; keys jump from 51 to 73 here.
             where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('23111', '23121', '23122', '23123', '23124', '23125')";
             cmd_sql = sql_anterior + where_sql;
             qry = acesso.newQuery(cmd_sql);
             if(qry.next())
                param.put("g73", qry.getDouble("TOTAL")); 

             cmd_sql = sql + where_sql;
             qry = acesso.newQuery(cmd_sql); 
             if(qry.next()) 
                param.put("f73", qry.getDouble("TOTAL")); 

             where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('23201', '23202', '23203', '23204', '23205')";
             cmd_sql = sql_anterior + where_sql;
             qry = acesso.newQuery(cmd_sql);
             if(qry.next())
                param.put("g74", qry.getDouble("TOTAL")); 

             cmd_sql = sql + where_sql;
             qry = acesso.newQuery(cmd_sql); 
             if(qry.next()) 
                param.put("f74", qry.getDouble("TOTAL")); 

             // Three-character prefixes, one per key from g75 to g78.
             where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '233'";
             cmd_sql = sql_anterior + where_sql;
             qry = acesso.newQuery(cmd_sql);
             if(qry.next())
                param.put("g75", qry.getDouble("TOTAL")); 

             cmd_sql = sql + where_sql;
             qry = acesso.newQuery(cmd_sql); 
             if(qry.next()) 
                param.put("f75", qry.getDouble("TOTAL")); 

             where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '234'";
             cmd_sql = sql_anterior + where_sql;
             qry = acesso.newQuery(cmd_sql);
             if(qry.next())
                param.put("g76", qry.getDouble("TOTAL")); 

             cmd_sql = sql + where_sql;
             qry = acesso.newQuery(cmd_sql); 
             if(qry.next()) 
                param.put("f76", qry.getDouble("TOTAL")); 

             where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '235'";
             cmd_sql = sql_anterior + where_sql;
             qry = acesso.newQuery(cmd_sql);
             if(qry.next())
                param.put("g77", qry.getDouble("TOTAL")); 

             cmd_sql = sql + where_sql;
             qry = acesso.newQuery(cmd_sql); 
             if(qry.next()) 
                param.put("f77", qry.getDouble("TOTAL")); 

             where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '236'";
             cmd_sql = sql_anterior + where_sql;
             qry = acesso.newQuery(cmd_sql);
             if(qry.next())
                param.put("g78", qry.getDouble("TOTAL")); 

             cmd_sql = sql + where_sql;
             qry = acesso.newQuery(cmd_sql); 
             if(qry.next()) 
                param.put("f78", qry.getDouble("TOTAL")); 

             // Key pairing here: the month-0 total goes to g81 and the cumulative total to f80,
             // and the next group writes g80 and f81, so each of these keys comes from a different
             // code list than its counterpart letter. A change to either list affects two report
             // lines.
             where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2371101', '2371104', '2371204', '2371301', '2371304', '2371401', '2371404', '2371501', '2371504', '2372101', '2372104', '2372106', '2372201', '2372204','2372206', '2372301', '2372304', '2372306', '2372401', '2372404', '2372406', '2372501', '2372504', '2372506')";
             cmd_sql = sql_anterior + where_sql;
             qry = acesso.newQuery(cmd_sql);
             if(qry.next())
                param.put("g81", qry.getDouble("TOTAL")); 

             cmd_sql = sql + where_sql;
             qry = acesso.newQuery(cmd_sql); 
             if(qry.next()) 
                param.put("f80", qry.getDouble("TOTAL")); 

             where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2371102', '2371202', '2371302', '2371402', '2371502', '2372102', '2372105', '2372202', '2372205', '2372302', '2372305', '2372402', '2372405', '2372502', '2372505')";
             cmd_sql = sql_anterior + where_sql;
             qry = acesso.newQuery(cmd_sql);
             if(qry.next())
                param.put("g80", qry.getDouble("TOTAL")); 

             cmd_sql = sql + where_sql;
             qry = acesso.newQuery(cmd_sql); 
             if(qry.next()) 
                param.put("f81", qry.getDouble("TOTAL")); 

             // The newline inside the filter is only whitespace in the SQL text; ten
             // seven-character codes are summed.
             where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) \n" +
                         "in ('2371103', '2371203', '2371303', '2371403', '2371503', '2372103', '2372203', '2372303', '2372403', '2372503')";
             cmd_sql = sql_anterior + where_sql;
             qry = acesso.newQuery(cmd_sql);
             if(qry.next())
                param.put("g82", qry.getDouble("TOTAL")); 

             cmd_sql = sql + where_sql;
             qry = acesso.newQuery(cmd_sql); 
             if(qry.next()) 
                param.put("f82", qry.getDouble("TOTAL")); 


             // Three-character prefix 239 feeds the g83/f83 pair.
             where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '239'";
             cmd_sql = sql_anterior + where_sql;
             qry = acesso.newQuery(cmd_sql);
             if(qry.next())
                param.put("g83", qry.getDouble("TOTAL")); 

             cmd_sql = sql + where_sql;
             qry = acesso.newQuery(cmd_sql); 
             if(qry.next()) 
                param.put("f83", qry.getDouble("TOTAL"));
        

             // f88 is computed only cumulatively and ORs in the exact code 631100000; the outer
             // parentheses keep that OR under the exercise, month and organ conditions. Its
             // month-0 counterpart g88 is built differently below.
             where_sql = "\nAND ((SUBSTRING(P.ID_PLANO FROM 1 FOR 2) IN ('21', '22') AND P.SUPERAVIT = 'F') OR P.ID_PLANO IN ('631100000'))";
             cmd_sql = sql + where_sql;
             qry = acesso.newQuery(cmd_sql);
             if(qry.next())
                 param.put("f88", qry.getDouble("TOTAL")); 

            // vl_21 and vl_2189 default to 0 and change only when a row is read; vl_21 is the
            // month-0 credit-minus-debit total of codes 21 and 22 with SUPERAVIT F.
            double vl_21 = 0;
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 2) IN ('21', '22') AND P.SUPERAVIT = 'F' ";
            cmd_sql = sql_anterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                vl_21 = qry.getDouble("TOTAL"); 
            
            double vl_2189 = 0;
            // The exact code 218919903 from the previous exercise, read through sql_anterior_mes13
            // and later subtracted.
            where_sql = "\nAND P.ID_PLANO = '218919903'";
            cmd_sql = sql_anterior_mes13 + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                vl_2189 = qry.getDouble("TOTAL"); 
            
            
		// g88 = previous-exercise total of 631100000 + vl_21 - vl_2189. With 1,000, 300 and 50 the
		// key gets 1,250. All three use credit minus debit, and f88 above is not derived from
		// these values.
		where_sql = "\nAND P.ID_PLANO IN ('631100000')";
            cmd_sql = sql_anterior_mes13 + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if(qry.next())
                param.put("g88", qry.getDouble("TOTAL") + vl_21 - vl_2189); 
  

             // Same code range as vl_21 but with SUPERAVIT P, computed as a normal month-0 and
             // cumulative pair.
             where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 2) IN ('21', '22') AND P.SUPERAVIT = 'P'";
             cmd_sql = sql_anterior + where_sql;
             qry = acesso.newQuery(cmd_sql);
             if(qry.next())
                param.put("g89", qry.getDouble("TOTAL")); 

             cmd_sql = sql + where_sql;
             qry = acesso.newQuery(cmd_sql); 
             if(qry.next()) 
                param.put("f89", qry.getDouble("TOTAL")); 
               

             // Unlike the exact-code groups in saldoAtivoNaoCirculante, these totals keep their
             // credit-minus-debit sign; no absolute value or clamping to 0 is applied.
             where_sql = "\nAND P.ID_PLANO IN ('812100101', '812100201', '812100301', '812100401', '812100501', '812100601')";
             cmd_sql = sql_anterior + where_sql;
             qry = acesso.newQuery(cmd_sql);
             if(qry.next())
                param.put("g96", qry.getDouble("TOTAL")); 

             cmd_sql = sql + where_sql;
             qry = acesso.newQuery(cmd_sql); 
             if(qry.next()) 
                param.put("f96", qry.getDouble("TOTAL")); 
               
              // Two exact codes summed into g97/f97.
              where_sql = "\nAND P.ID_PLANO IN ('812200101', '812200201')";
             cmd_sql = sql_anterior + where_sql;
             qry = acesso.newQuery(cmd_sql);
             if(qry.next())
                param.put("g97", qry.getDouble("TOTAL")); 

             cmd_sql = sql + where_sql;
             qry = acesso.newQuery(cmd_sql); 
             if(qry.next()) 
                param.put("f97", qry.getDouble("TOTAL")); 
              
            // Eight exact codes summed into g98/f98.
            where_sql = "\nAND P.ID_PLANO IN ('812300101', '812300201', '812300301', '812300401', '812300501', '812300601', '812300701', '812309901')";
             cmd_sql = sql_anterior + where_sql;
             qry = acesso.newQuery(cmd_sql);
             if(qry.next())
                param.put("g98", qry.getDouble("TOTAL")); 

             cmd_sql = sql + where_sql;
             qry = acesso.newQuery(cmd_sql); 
             if(qry.next()) 
                param.put("f98", qry.getDouble("TOTAL")); 


             // A single exact code compared with equality rather than IN.
             where_sql = "\nAND P.ID_PLANO = '812900100'";
             cmd_sql = sql_anterior + where_sql;
             qry = acesso.newQuery(cmd_sql);
             if(qry.next())
                param.put("g99", qry.getDouble("TOTAL")); 

             cmd_sql = sql + where_sql;
             qry = acesso.newQuery(cmd_sql); 
             if(qry.next()) 
                param.put("f99", qry.getDouble("TOTAL"));
       }
	/**
	 * Minimal JRDataSource over a list: a cursor i moves forward on each next(), and the only
	 * field it answers is listar.
	 */
	public class PatrimonioDataSource implements JRDataSource {
		
		/**
		 * Kept as given, without copying; exibirRelatorio does not change the list after handing
		 * it over.
		 */
		private List itens; 
		/**
		 * Starts at -1 so the first next() moves to index 0; with a one-element list next()
		 * returns true once and false afterwards.
		 */
		private int i = -1; 
		
		@SuppressWarnings("rawtypes")
		public PatrimonioDataSource(List arrayitens){ 
			this.itens = arrayitens;
		} 
		
		@Override 
		public boolean next() throws JRException { 
			// i keeps growing past the end, so next() stays false once exhausted; there is no way
			// to rewind, so the instance is consumed by one pass.
			i++; 
			return(i <itens.size()); 
		} 
		
		@SuppressWarnings("rawtypes")
		@Override 
		public Object getFieldValue(JRField campo) throws JRException {
			// For listar it wraps the whole list passed to the constructor, not the listar entry
			// of the current row, and builds a new JRBeanCollectionDataSource on each call.
			if("listar".equals(campo.getName())){
				return new JRBeanCollectionDataSource(itens);
			}
			// Any field name other than listar yields null to the template.
			return null;
		} 
	}
	
}
