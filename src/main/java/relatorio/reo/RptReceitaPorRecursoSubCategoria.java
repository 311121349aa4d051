/*
 * Builds two JasperReports documents of revenue for the organs listed in a SQL fragment and a
 * month filter, and either shows or prints them. The first groups the budget and the collected
 * amounts by the revenue five parent steps above each ficha's revenue. The second compares
 * collections over three consecutive exercises for eight revenue code prefixes. The constructor
 * stores the filters and opens a progress dialog; exibirRelatorio then calls getRelatorio and
 * getRelatorioSubreport, which run one grouped query each and, per row, more sum queries through
 * getArrecadadaNivel, getArrecadada, getOrcada and procuraReceitaAnterior. Each row becomes a
 * Tabela bean, and the where and periodo strings go into every query as given text.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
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

public class RptReceitaPorRecursoSubCategoria {

	private Acesso acesso;
	private DlgProgresso progress;
	private String cmd = "";
	/**
	 * SQL fragment appended straight after MONTH(LR.DATA), so it must carry its own operator, such
	 * as a comparison or an IN list.
	 */
	private String periodo;
	/**
	 * Text used only in the title parameter, before the exercise; it never reaches SQL.
	 */
	private String strPeriodo;
	/**
	 * Exercise year as text, pasted unquoted into the SQL of getRelatorio, getArrecadadaNivel and
	 * getExcesso, and parsed into the three years.
	 */
	private String exercicio;
	private String titulo;
	/**
	 * List of organ ids placed inside ID_ORGAO IN (...) in every query, so it must already be
	 * valid SQL list content.
	 */
	private String where;
	/**
	 * True opens a viewer per report; false sends both reports to the printer without a print
	 * dialog.
	 */
	private Boolean ver_tela = true;
	/**
	 * Three consecutive years ending at the exercise: for an exercise E they are E-2, E-1 and E.
	 */
	private int ano1;
	private int ano2;
	private int ano3;
	/**
	 * Passed unchanged to the report as parameters, one per year; no calculation in this class
	 * reads them.
	 */
	private double UFMFAno1;
	private double UFMFAno2;
	private double UFMFAno3;
	
	/**
	 * Stores the filters and derives the three years, then shows the progress dialog and paints it
	 * at once through update(getGraphics()), so its label is visible before the queries start.
	 */
	public RptReceitaPorRecursoSubCategoria(Dialog dlg, Acesso a,
								Boolean visualizar, String periodo, String exercicio, String titulo, String where, String strPeriodo, double UFMFAno1, double UFMFAno2, double UFMFAno3) {
		
		acesso = a;
		ver_tela = visualizar;
		
		this.periodo = periodo;
		this.strPeriodo = strPeriodo;
		this.exercicio = exercicio;
		this.ano1 = Util.extrairInteiro(exercicio) - 2;
		this.ano2 = Util.extrairInteiro(exercicio) - 1;
		this.ano3 = Util.extrairInteiro(exercicio);
		this.titulo = titulo;
		this.where = where;
		
		this.UFMFAno1 = UFMFAno1;
		this.UFMFAno2 = UFMFAno2;
		this.UFMFAno3 = UFMFAno3;
		
		progress = new DlgProgresso(dlg, 0, 0);
		progress.getLabel().setText("Preparando relatórios Quadro 1 e 2...");
		progress.setMinProgress(0);
		progress.setVisible(true);
		progress.update(progress.getGraphics());
		
	}
	
	/**
	 * Builds both bean lists first, reads the organ's name, coat of arms, city and state, then
	 * fills and shows or prints the two reports in turn with one shared parameter map. A failure
	 * while filling either report shows an error box. The progress dialog is disposed whenever the
	 * method returns normally.
	 */
	@SuppressWarnings("rawtypes")
	public void exibirRelatorio() {
		
		java.io.InputStream gif_data = null;
		String cidade = null;
		String estado = null;
		String setor = null;
		String nome_orgao = null;
		
		// Both lists are computed before any report is filled, so all the per-row database work
		// happens while the progress dialog is up.
		List lista = getRelatorio();
		List listaSubreport = getRelatorioSubreport();
		JRBeanCollectionDataSource ds = null;
		JRBeanCollectionDataSource ds2 = null;
		
		ds = new JRBeanCollectionDataSource(lista);
		ds2 = new JRBeanCollectionDataSource(listaSubreport);
		
		// Only the first row for the current organ is read; if reading it fails, the catch below
		// just logs it and name, city, state and image stay null.
		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
		
		ResultSet qry;
		qry = acesso.getQuery(sql);
		byte[] brasao_bytes = null;
		
		try {
			
			qry.next();
			nome_orgao = qry.getString(1);
			cidade = qry.getString(3);
			estado = qry.getString(4);
			brasao_bytes = qry.getBytes(2);
			
		} catch (Exception e) {
			
			System.out.println("Falha ao obter orgao. " + e);
			
		}

		// The icon stays empty when no image bytes were found, and the logo parameter is then left
		// out.
		ImageIcon brasao = new ImageIcon();
		if (brasao_bytes != null) {
			
			brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
			
		}

		// Footer text is the user name, a dash, and today's date as formatted by
		// Util.parseSqlToBrDate.
		String usuario_data = Global.Usuario.nome + " - ";
		usuario_data += Util.parseSqlToBrDate (new Date ());
		
		Map parametros = new HashMap(); // parametros que serao enviados em tempo de execucao para o JasperReports
		
		parametros.put("titulo", "ARRECADAÇÃO " + strPeriodo + "/" + exercicio + " - POR FONTE");
		parametros.put("municipio", cidade);
		if (brasao_bytes != null) {
			
			parametros.put("logo", brasao.getImage());
			
		}
		parametros.put("orgao", nome_orgao);
		parametros.put("empresa", Global.getRodape());
		parametros.put("usuario_data", usuario_data);
		parametros.put("estado", estado);
		parametros.put("setor", setor);
		parametros.put("exercicio", String.valueOf (Global.exercicio));
		
		// Reads the three signer names and roles for the current exercise and organ from the first
		// matching row and passes each one under its own parameter key.
		sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
		EddyDataSource.Query qry_as;
		qry_as = acesso.newQuery(sql);
		qry_as.next();
		String assinal = qry_as.getString("ASSINATURA1");
		String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
		String assina2 = qry_as.getString("ASSINATURA2");
		String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
		String assina3 = qry_as.getString("ASSINATURA3");
		String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
		parametros.put("assinatura1", assinal);
		parametros.put("cargo_assina1", cargo_assinal);
		parametros.put("assinatura2", assina2);
		parametros.put("cargo_assina2", cargo_assina2);
		parametros.put("assinatura3", assina3);
		parametros.put("cargo_assina3", cargo_assina3);
				
		parametros.put("lblAno1", Util.extrairStr(ano1)); //Ano3-2
		parametros.put("lblAno2", Util.extrairStr(ano2)); //Ano3-1
		parametros.put("lblAno3", Util.extrairStr(ano3)); //Ano3
		parametros.put("UFMFAno1", UFMFAno1); //UFMF do Ano3-2
		parametros.put("UFMFAno2", UFMFAno2); //UFMF do Ano3-1
		parametros.put("UFMFAno3", UFMFAno3); //UFMF do Ano3
		
		// The caption keys use substring(2), so each year gives only its characters after the
		// first two; a year shorter than two characters would throw here.
		parametros.put("lblAno3Orcado", "Orçado/" + Util.extrairStr(ano3));
		parametros.put("lblEvolAno1Ano2", "Evol. " + Util.extrairStr(ano1).substring(2) + " x " + Util.extrairStr(ano2).substring(2));
		parametros.put("lblEvolAno2Ano3", "Evol. " + Util.extrairStr(ano2).substring(2) + " x " + Util.extrairStr(ano3).substring(2));
		
		if ( brasao_bytes != null ) {
			
			parametros.put("img", gif_data);
			
		}
		
		JasperPrint impressao = null;
		
		try {
			
			// Compiled report loaded from the classpath; a missing resource makes
			// getResourceAsStream return null.
			InputStream input = getClass().getResourceAsStream("/rpt/receita_recurso_subcategoria.jasper");
			impressao = JasperFillManager.fillReport(input, parametros, ds);

			// JasperViewer with false does not exit the application when the window closes. In
			// print mode the progress dialog is hidden first, and printReport with false prints
			// without a dialog.
			if ( ver_tela ) {
				
				JasperViewer viewer = new JasperViewer(impressao, false);
				viewer.setVisible(true);
				
			} else {
				
				progress.setVisible(false);
				JasperPrintManager.printReport(impressao, false);
				
			}
			
			// Second report, same parameter map but the three-year data source built by
			// getRelatorioSubreport.
			JasperPrint impressao2 = null;
			InputStream input2 = getClass().getResourceAsStream("/rpt/receita_subcategoria_anual.jasper");
			impressao2 = JasperFillManager.fillReport(input2, parametros, ds2);

			if ( ver_tela ) {
				
				JasperViewer viewer = new JasperViewer(impressao2, false);
				viewer.setVisible(true);
				
			} else {
				
				progress.setVisible(false);
				JasperPrintManager.printReport(impressao2, false);
				
			}
			
		} catch (Exception e) {

			JOptionPane.showMessageDialog(null, 
					"Falha ao gerar relatório!",
					"Erro", JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. " + e);
			
		}
		
		progress.dispose();
		
	}
	
	/**
	 * Returns one bean per ancestor revenue, with the summed budget for the exercise and organs,
	 * the collected amount from getArrecadadaNivel and their ratio. The ratio is a fraction: 500
	 * collected against 1000 budgeted stores 0.5. A budget of zero or less stores 0 instead of
	 * dividing.
	 */
	public List getRelatorio() {
		
		List lista = new ArrayList();
		double vlArrecadada = 0;
		double vlOrcada = 0;
		double percentual = 0;
		
		// Inner joins drop any ficha whose revenue has no complete five-step chain of parents, so
		// only revenues at that depth count toward C.
		String sql = "SELECT C.ID_RECEITA, C.NOME, SUM(FH.VL_ORCADA) AS VL_ORCADA\n" + 
					"FROM CONTABIL_FICHA_RECEITA FH\n" + 
					"INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" + 
					"INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" + 
					"INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" + 
					"INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" + 
					"INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" + 
					"INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = F.ID_PARENTE\n" + 
					"INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" + 
					"WHERE FH.ID_EXERCICIO = " + exercicio + "\n" + 
					"AND FH.ID_ORGAO IN (" + where + ")\n" + 
					"GROUP BY C.ID_RECEITA, C.NOME\n" + 
					"ORDER BY C.ID_RECEITA, C.NOME";
		
		System.out.println(sql);
		
		Vector qry; 
		qry = acesso.getMatrizPura (sql);
		// Max is size minus one so the last index fills the bar; an empty result sets it to -1 and
		// the loop below does not run.
		progress.setMaxProgress(qry.size()-1);
		
		for (int i = 0; i < qry.size(); i++) {
			
			progress.setProgress(i);
			Object[] itm = (Object[]) qry.get(i);
			
			Tabela tab = new Tabela();
			
			vlOrcada = Util.extrairDouble(itm[2]);
			// One extra query per row. The collected sum is limited to the period months, while
			// the budget above is not.
			vlArrecadada = getArrecadadaNivel(Util.extrairStr(itm[0]));
			
			if (vlOrcada > 0) {
				
				percentual = (vlArrecadada/vlOrcada);
				
			} else {
				
				percentual = 0;
				
			}
			
			tab.setCodigo(Util.extrairStr(itm[0]));
			tab.setFonte(Util.extrairStr(itm[1]));
			tab.setOrcada(vlOrcada);
			tab.setArrecadada(vlArrecadada);
			tab.setPercentual(percentual);

			lista.add(tab);
			
		}
		
		return lista;
		
	}
	
	/**
	 * For each revenue whose code matches one of eight prefixes, takes the current-year collection
	 * in the period, then whole-year collections for the two earlier years and the current budget.
	 * Renamed codes are followed back a year at a time through procuraReceitaAnterior.
	 */
	public List getRelatorioSubreport() {
		
		List lista2 = new ArrayList();
		double vlArrecadadaAno1 = 0;
		double vlArrecadadaAno2 = 0;
		double vlOrcadaAno3 = 0;
		double vlArrecadadaAno3 = 0;
		double diferencaAno1Ano2 = 0;
		double diferencaAno2Ano3 = 0;
		
		// Eight SELECTs joined by UNION, each tagged with a label whose leading number fixes the
		// order. ORDER BY 2, 5, 6, 1 sorts by that label, the two REDUTOR columns and then the
		// code. UNION also removes rows that are exact duplicates.
		String sql = montaSQL("17280111", "1 - ICMS", ano3) + "\n" + //ICMS
					"UNION";
		sql += montaSQL("1118011", "2 - IPTU", ano3) + "\n" + //IPTU
				"UNION";
		sql += montaSQL("17580111", "3 - FUNDEB", ano3) + "\n" + //FUNDEB
				"UNION";
		sql += montaSQL("1118023", "4 - ISS", ano3) + "\n" + //ISS
				"UNION";
		sql += montaSQL("17180121", "5 - FPM", ano3) + "\n" + //FPM
				"UNION";
		sql += montaSQL("17280121", "6 - IPVA", ano3) + "\n" + //IPVA
				"UNION";
		sql += montaSQL("111303", "7 - IMPOSTO DE RENDA", ano3) + "\n" + //IMPOSTO DE RENDA
				"UNION";
		sql += montaSQL("1118014", "8 - ITBI", ano3); // ITBI
		sql += "\n" + "ORDER BY 2, 5, 6, 1";
		
		System.out.println(sql);
		
		Vector qry; 
		qry = acesso.getMatrizPura (sql);
		progress.setMaxProgress(qry.size()-1);
		
		// Both lookups are reassigned for every row, so no mapping carries over from one row to
		// the next through these variables.
		Object[] idReceitaAno1 = null;
		Object[] idReceitaAno2 = null;
		
		for (int i = 0; i < qry.size(); i++) {
			
			progress.setProgress(i);
			Object[] item = (Object[]) qry.get(i);
			
			Tabela tab = new Tabela();
			
			String idReceita = Util.extrairStr(item[0]);
			tab.setCodReceita(idReceita);
			tab.setTipoReceita(Util.extrairStr(item[1]).toUpperCase());
			tab.setReceita(Util.extrairStr(item[2]));
			
			// item[6] is the revenue register id. The lookup gives the register id and code of the
			// mapped revenue in the year before ano3, or two nulls, in which case the current code
			// is used for ano2.
			idReceitaAno2 = procuraReceitaAnterior(Util.extrairInteiro(item[6]), ano3);
			if (idReceitaAno2[1] != null) {
				
				vlArrecadadaAno2 = getArrecadada(Util.extrairStr(idReceitaAno2[1]), ano2);
				
			} else {
				
				vlArrecadadaAno2 = getArrecadada(idReceita, ano2);
				
			}
			tab.setArrecadadaAno2(vlArrecadadaAno2);
			
			// procuraReceitaAnterior always returns a two-slot array, so this second step runs for
			// every row and maps the ano2 register id one more year back.
			if (idReceitaAno2.length > 0) {
				
				idReceitaAno1 = procuraReceitaAnterior(Util.extrairInteiro(idReceitaAno2[0]), ano2);
				
			}
			
			// Uses the most specific code found: the ano1 mapping, else the ano2 mapping, else the
			// current code. Example: code X mapped from Y in ano2 with no older mapping sums ano1
			// under Y.
			if (idReceitaAno1[1] != null) {
				
				vlArrecadadaAno1 = getArrecadada(Util.extrairStr(idReceitaAno1[1]), ano1);
				
			} else if (idReceitaAno2[1] != null) {
				
				vlArrecadadaAno1 = getArrecadada(Util.extrairStr(idReceitaAno2[1]), ano1);
				
			} else {
				
				vlArrecadadaAno1 = getArrecadada(idReceita, ano1);
				
			}
			tab.setArrecadadaAno1(vlArrecadadaAno1);
			
			// item[3] is the ano3 sum already limited to the period months. getArrecadada adds the
			// month filter only for ano3, so the ano1 and ano2 figures are whole-year totals.
			vlArrecadadaAno3 = Util.extrairDouble(item[3]);
			tab.setArrecadadaAno3(vlArrecadadaAno3);
			
			// Budget summed over every revenue whose code starts with this row's code.
			vlOrcadaAno3 = getOrcada(idReceita, ano3);
			tab.setOrcadaAno3(vlOrcadaAno3);
			
			// Stored as a fraction: 80 collected against 100 budgeted gives 0.8; a zero budget
			// stores 0.
			if (vlOrcadaAno3 != 0) {
				
				tab.setPercArrecOrcadaAno3(vlArrecadadaAno3/vlOrcadaAno3);
				
			} else {
				
				tab.setPercArrecOrcadaAno3(0);
				
			}
			
			//Evolução Ano1 x Ano2
			if (vlArrecadadaAno1 != 0) {
				
				diferencaAno1Ano2 = vlArrecadadaAno2 - vlArrecadadaAno1;
				tab.setPercEvolAno1Ano2(diferencaAno1Ano2/vlArrecadadaAno1);
				
			} else {
				
				tab.setPercEvolAno1Ano2(0);
				
			}
			
			//Evolução Ano2 x Ano3
			if (vlOrcadaAno3 != 0 && vlArrecadadaAno2 != 0) {
				
				diferencaAno1Ano2 = vlArrecadadaAno2 - vlArrecadadaAno1;
				
			}
			// This figure sets the ano3 budget, not its collections, against ano2 collections: a
			// budget of 150 over 120 collected gives (150-120)/120 = 0.25.
			diferencaAno2Ano3 = vlOrcadaAno3 - vlArrecadadaAno2;
			if (vlArrecadadaAno2 != 0) {
				
				tab.setPercEvolAno2Ano3(diferencaAno2Ano3/vlArrecadadaAno2);
				
			} else {
				
				tab.setPercEvolAno2Ano3(0);
				
			}

			lista2.add(tab);
			
		}
		
		return lista2;
		
	}
	
	/**
	 * Builds one UNION member. For each revenue whose code begins with idReceita, it sums REO and
	 * ROA entries of the given exercise for the chosen organs and months, and it returns the label
	 * as a quoted literal in column 2. Columns 5 and 6 are the ficha's REDUTOR flags, and column 7
	 * is the register id read back by getRelatorioSubreport. The leading newline keeps it apart
	 * from the preceding UNION.
	 */
	public String montaSQL(String idReceita, String nomeColuna, int idExercicio) {
		
		String sql = "\n" + 
					"SELECT D.ID_RECEITA, " + Util.quotarStr(nomeColuna) + ", D.NOME, SUM(LR.VALOR), FH.REDUTOR, FH.REDUTOR_FUNDEB, D.ID_REGRECEITA\n" + 
					"FROM CONTABIL_FICHA_RECEITA FH\n" + 
					"INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" + 
					"INNER JOIN CONTABIL_LANCTO_RECEITA LR ON LR.ID_FICHA = FH.ID_FICHA AND LR.ID_ORGAO = FH.ID_ORGAO AND LR.ID_EXERCICIO = FH.ID_EXERCICIO\n" + 
					"WHERE LR.TIPO IN ('REO', 'ROA')\n" + 
					"AND FH.ID_EXERCICIO = " + idExercicio + "\n" + 
					"AND FH.ID_ORGAO IN (" + where + ")\n" + 
					"AND MONTH(LR.DATA)" + periodo + "\n" + 
					"AND D.ID_RECEITA LIKE " + Util.quotarStr(idReceita + "%") + "\n" + 
					"GROUP BY D.ID_RECEITA, D.NOME, FH.REDUTOR, FH.REDUTOR_FUNDEB, D.ID_REGRECEITA";
		
		return sql;
	
	}
	
	/**
	 * Sums the budget of every ficha in the given exercise and organs whose revenue code starts
	 * with idReceita, and reads the first column of the single aggregate row.
	 */
	public double getOrcada(String idReceita, int idExercicio) {
		
		double valor = 0;
		
		String sql = "SELECT SUM(FH.VL_ORCADA) AS ORCADO\n" + 
					"FROM CONTABIL_FICHA_RECEITA FH\n" + 
					"INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" + 
					"INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" + 
					"WHERE FH.ID_EXERCICIO = " + idExercicio + "\n" + 
					"AND FH.ID_ORGAO IN (" + where + ")\n" + 
					"AND D.ID_RECEITA LIKE " + Util.quotarStr(idReceita + "%");
		Vector qry; 
		qry = acesso.getVector(sql);
		Object[] lin = (Object[]) qry.get(0); 
		valor = Util.extrairDouble(lin[0]);
		return valor;
		
	}
	
	/**
	 * Sums REO and ROA entries in the period for fichas whose revenue sits five parent steps below
	 * the given code, matched exactly. This is the same chain getRelatorio groups by, so each
	 * group's collection lines up with its budget.
	 */
	public double getArrecadadaNivel(String idReceita) {
		
		double valor = 0;
		
		String sql = "SELECT SUM(LR.VALOR)\n" + 
					"FROM CONTABIL_FICHA_RECEITA FH\n" + 
					"INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" + 
					"INNER JOIN CONTABIL_RECEITA S ON D.ID_PARENTE = S.ID_REGRECEITA\n" + 
					"INNER JOIN CONTABIL_RECEITA A ON S.ID_PARENTE = A.ID_REGRECEITA\n" + 
					"INNER JOIN CONTABIL_RECEITA R ON A.ID_PARENTE = R.ID_REGRECEITA\n" + 
					"INNER JOIN CONTABIL_RECEITA F ON R.ID_PARENTE = F.ID_REGRECEITA\n" + 
					"INNER JOIN CONTABIL_RECEITA U ON F.ID_PARENTE = U.ID_REGRECEITA\n" + 
					"INNER JOIN CONTABIL_LANCTO_RECEITA LR ON LR.ID_FICHA = FH.ID_FICHA AND LR.ID_ORGAO = FH.ID_ORGAO AND LR.ID_EXERCICIO = FH.ID_EXERCICIO\n" + 
					"WHERE LR.TIPO IN ('REO', 'ROA')\n" + 
					"AND FH.ID_EXERCICIO = " + exercicio + "\n" + 
					"AND FH.ID_ORGAO IN (" + where + ")\n" + 
					"AND MONTH(LR.DATA) " + periodo + "\n" +
					"AND U.ID_RECEITA = " + Util.quotarStr(idReceita);
		
		Vector qry; 
		qry = acesso.getVector(sql);
		Object[] lin = (Object[]) qry.get(0); 
		valor = Util.extrairDouble(lin[0]);
		return valor;
		
	}
	
	/**
	 * Sums REO and ROA entries for codes starting with idReceita in the given exercise. The month
	 * filter is added only when the year equals ano3, so earlier years give whole-year totals.
	 */
	public double getArrecadada(String idReceita, int idExercicio) {
		
		double valor = 0;
		String condicao = "";
		
		if (idExercicio == this.ano3) {
			
			condicao = "\nAND MONTH(LR.DATA) " + periodo;
			
		}
		
		String sql = "SELECT SUM(LR.VALOR)\n" + 
					"FROM CONTABIL_FICHA_RECEITA FH\n" + 
					"INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" + 
					"INNER JOIN CONTABIL_LANCTO_RECEITA LR ON LR.ID_FICHA = FH.ID_FICHA AND LR.ID_ORGAO = FH.ID_ORGAO AND LR.ID_EXERCICIO = FH.ID_EXERCICIO\n" + 
					"WHERE LR.TIPO IN ('REO', 'ROA')\n" + 
					"AND FH.ID_EXERCICIO = " + idExercicio + "\n" + 
					"AND FH.ID_ORGAO IN (" + where + ")" + condicao + "\n" + 
					"AND D.ID_RECEITA LIKE " + Util.quotarStr(idReceita + "%");
		
		Vector qry; 
		qry = acesso.getVector(sql);
		Object[] lin = (Object[]) qry.get(0); 
		valor = Util.extrairDouble(lin[0]);
		return valor;
		
	}
	
	/**
	 * Finds which revenue of the year before the given exercise the register idRegReceita maps to,
	 * through contabil_receita_anterior. Returns a two-slot array with the register id and the
	 * code as strings. With several matching rows the last one wins; with none, or on an error
	 * (which is printed), both slots stay null.
	 */
	private Object[] procuraReceitaAnterior(int idRegReceita, int exercicio) {
		
		Object[] receitas = new Object[2];
		
		String sql = "select r.id_regreceita, r.id_receita, r.nome as nome_anterior from contabil_receita_anterior a\n" + 
					"inner join contabil_receita r on r.id_receita = a.id_receita where  a.ID_REGRECEITA =  " + idRegReceita + "\n" + 
					"and a.id_exercicio = " + exercicio + " and r.id_exercicio = " + (exercicio - 1);
		try {
			
			ResultSet rs = acesso.createEddyStatement().executeQuery(sql);		
							
			while (rs.next()) {
			
				receitas[0] = rs.getString(1);
				receitas[1] = rs.getString(2);
			
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
		return receitas;
		
	}
	
	/**
	 * Sums excess entries for fichas whose revenue sits five parent steps below the given code in
	 * the exercise, and prints positive totals. idReceita is pasted unquoted, so it must already
	 * be a valid SQL literal.
	 */
	public double getExcesso(String idReceita) {
		
		double valor = 0;
		
		String sql = "SELECT SUM(CE.VALOR) FROM CONTABIL_EXCESSO CE\n" + 
					"INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = CE.ID_FICHA AND CE.ID_EXERCICIO = FH.ID_EXERCICIO AND CE.ID_ORGAO = FH.ID_ORGAO\n" + 
					"INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" + 
					"INNER JOIN CONTABIL_RECEITA S ON D.ID_PARENTE = S.ID_REGRECEITA\n" + 
					"INNER JOIN CONTABIL_RECEITA A ON S.ID_PARENTE = A.ID_REGRECEITA\n" + 
					"INNER JOIN CONTABIL_RECEITA R ON A.ID_PARENTE = R.ID_REGRECEITA\n" + 
					"INNER JOIN CONTABIL_RECEITA F ON R.ID_PARENTE = F.ID_REGRECEITA\n" + 
					"INNER JOIN CONTABIL_RECEITA U ON F.ID_PARENTE = U.ID_REGRECEITA\n" + 
					"INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" + 
					"WHERE O.ID_ORGAO IN (" + where + ")\n" + 
					"AND FH.ID_EXERCICIO = " + exercicio + "\n" +  
					"AND U.ID_RECEITA = " + idReceita;
		Vector qry;
		qry = acesso.getMatrizPura (sql);
		Object[] lin = (Object[]) qry.get(0);
		valor = Util.extrairDouble(lin[0]);
		
		if (valor > 0) {
			
			System.out.println("Excesso receita: " + idReceita + " Valor: " + valor);
			
		}
		
		return valor;

	}
	
	/**
	 * Bean read by JRBeanCollectionDataSource through its getters, so the report field names must
	 * match these property names. getRelatorio fills the first five fields and
	 * getRelatorioSubreport fills the rest, so each instance uses one group and leaves the other
	 * at default values.
	 */
	public class Tabela {
		
		private String codigo;
		private String fonte;
		private double orcada;
		private double arrecadada;
		private double percentual;
		
		//------ Subreport
		private String codReceita;
		private String receita;
		private String tipoReceita;
		
		private double orcadaAno3;
		
		private double arrecadadaAno1;
		private double arrecadadaAno2;
		private double arrecadadaAno3;
		
		/**
		 * All three percentages are stored as fractions, not multiplied by 100.
		 */
		private double percArrecOrcadaAno3;
		private double percEvolAno1Ano2;
		private double percEvolAno2Ano3;
		//------ Fim Subreport
		
		public String getCodigo() {
			return codigo;
		}

		public void setCodigo(String codigo) {
			this.codigo = codigo;
		}

		public String getFonte() {
			return fonte;
		}

		public void setFonte(String fonte) {
			this.fonte = fonte;
		}

		public double getOrcada() {
			return orcada;
		}

		public void setOrcada(double orcada) {
			this.orcada = orcada;
		}

		public double getArrecadada() {
			return arrecadada;
		}

		public void setArrecadada(double arrecadada) {
			this.arrecadada = arrecadada;
		}

		public double getPercentual() {
			return percentual;
		}

		public void setPercentual(double percentual) {
			this.percentual = percentual;
		}
		
		//-------- Métodos Subreport
		public String getCodReceita() {
			return codReceita;
		}

		public void setCodReceita(String codReceita) {
			this.codReceita = codReceita;
		}

		public String getReceita() {
			return receita;
		}

		public void setReceita(String receita) {
			this.receita = receita;
		}
		
		public String getTipoReceita() {
			return tipoReceita;
		}

		public void setTipoReceita(String tipoReceita) {
			this.tipoReceita = tipoReceita;
		}
		
		public double getArrecadadaAno1() {
			return arrecadadaAno1;
		}

		public void setArrecadadaAno1(double arrecadadaAno1) {
			this.arrecadadaAno1 = arrecadadaAno1;
		}
		
		public double getArrecadadaAno2() {
			return arrecadadaAno2;
		}

		public void setArrecadadaAno2(double arrecadadaAno2) {
			this.arrecadadaAno2 = arrecadadaAno2;
		}

		public double getOrcadaAno3() {
			return orcadaAno3;
		}

		public void setOrcadaAno3(double orcadaAno3) {
			this.orcadaAno3 = orcadaAno3;
		}

		public double getArrecadadaAno3() {
			return arrecadadaAno3;
		}

		public void setArrecadadaAno3(double arrecadadaAno3) {
			this.arrecadadaAno3 = arrecadadaAno3;
		}

		public double getPercArrecOrcadaAno3() {
			return percArrecOrcadaAno3;
		}

		public void setPercArrecOrcadaAno3(double percArrecOrcadaAno3) {
			this.percArrecOrcadaAno3 = percArrecOrcadaAno3;
		}

		public double getPercEvolAno1Ano2() {
			return percEvolAno1Ano2;
		}

		public void setPercEvolAno1Ano2(double percEvolAno1Ano2) {
			this.percEvolAno1Ano2 = percEvolAno1Ano2;
		}

		public double getPercEvolAno2Ano3() {
			return percEvolAno2Ano3;
		}

		public void setPercEvolAno2Ano3(double percEvolAno2Ano3) {
			this.percEvolAno2Ano3 = percEvolAno2Ano3;
		}
		//-------- Fim Subreport
		
		
	}

}
