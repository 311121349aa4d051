/*
 * Builds a period revenue and expense report and fills a Jasper template with it. The constructor
 * stores the month range (bim1..bim2), the report title and an organ-id list that every query puts
 * inside an IN clause, then opens a progress dialog. exibirRelatorio reads the organ header and
 * runs the get* builders in a fixed order. Each builder groups budgeted amounts and asks the small
 * query helpers for period or cumulative sums, writing the results into one shared parameter map
 * under short keys such as a1, j3 or o5. setPublica and setVlPublicacao must be called before
 * exibirRelatorio to get the published template and its signature fields.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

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

public class RptREO_AnexoV {
	/**
	 * Database access object; the constructor stores it and all query methods use it to run their
	 * SQL.
	 */
	private Acesso acesso;
	/**
	 * Created and shown in the constructor and disposed at the end of exibirRelatorio, so it stays
	 * on screen while all the queries run.
	 */
	private DlgProgresso progress;
	private String cmd = "";
	private String ano;
	private String mes;
	/**
	 * Boxed flag: true opens the filled report in a viewer, false prints it directly. It is
	 * unboxed at the ver_tela test in exibirRelatorio, so a null here would fail there.
	 */
	private Boolean ver_tela = true;  
	/**
	 * First month of the period, compared with EXTRACT(MONTH ...) when a helper is called with bim
	 * = true.
	 */
	private int bim1;
	/**
	 * Last month of the period. It closes the bim1..bim2 range, and it is also the upper bound of
	 * the cumulative "month <= bim2" filter used when bim = false. Example: bim1=3, bim2=4 gives
	 * BETWEEN 3 AND 4 versus <= 4.
	 */
	private int bim2;
	/**
	 * Passed to the report as the "titulo" parameter.
	 */
	private String bimestre;
	/**
	 * Concatenated verbatim into every "FH.ID_ORGAO IN (...)" clause, so it must already be a
	 * comma-separated list of SQL literals; an empty value produces "IN ()".
	 */
	private String where;
	/**
	 * Selects the published template and adds the publication and signature parameters; stays
	 * false unless setPublica is called.
	 */
	private boolean publica;
	/**
	 * Sent as the "vlPublicacao" parameter only when publica is true.
	 */
	private String vlPublicacao;
    
    /**
     * Stores the period bounds, title and organ filter, then shows the progress dialog at once,
     * before any query runs.
     */
    public RptREO_AnexoV(Acesso a, Boolean visualizar, int bim, int bim1, int bim2, String bimestre, String condicao) {
		acesso = a;
		ver_tela = visualizar;
		mes = mes;
		this.bim1 = bim1;
		this.bim2 = bim2;
		this.bimestre = bimestre;
		where = condicao;
		
		progress = new DlgProgresso(null);
		progress.getLabel().setText("Preparando relat\u00f3rio...");
		progress.setMinProgress(0);
		progress.setVisible(true);
		// Forces an immediate repaint so the label is drawn now; the long queries that follow run
		// on the caller's thread and would otherwise delay painting.
		progress.update(progress.getGraphics());
	}
	 
	public void exibirRelatorio() {
		InputStream gif_data = null;
		String cidade = null;
		String estado = null;
		String setor = null;
		String orgao = null;

		// Header data comes only from the organ in Global.Orgao.id, even when the where list names
		// several organs.
		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id);
		ResultSet qry = acesso.getQuery(sql);
		
		byte[] brasao_bytes = null;
		// Only the first row is read. If there is no row or a column read fails, the exception is
		// printed and orgao, cidade, estado and the crest bytes stay null, but the report is still
		// generated with those nulls.
		try {
			qry.next();
			orgao = qry.getString(1);
			cidade = qry.getString(3);
			estado = qry.getString(4);
			brasao_bytes = qry.getBytes(2);
		} catch (Exception e) { System.out.println("Falha ao obter orgao. "+ e); }
		
		// The crest is decoded from the raw bytes through the AWT Toolkit. The "logo" parameter is
		// added only when bytes were found, so the template receives no logo for an organ without
		// a crest.
		ImageIcon brasao = new ImageIcon();
		if (brasao_bytes != null) {
			brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
		}
		
		// Footer text is the user name, a " - " separator and today's date as formatted by
		// Util.parseSqlToBrDate.
		String usuario_data = Global.Usuario.nome +" - ";
		usuario_data+= Util.parseSqlToBrDate(new Date());
	
		Map parametros = new HashMap();
		parametros.put("municipio", cidade);
		if (brasao_bytes != null) {
			parametros.put("logo", brasao.getImage());
		}
		parametros.put("orgao", orgao);
		parametros.put("titulo", bimestre);
		parametros.put("empresa", Global.getRodape());
		parametros.put("usuario_data", usuario_data);
		parametros.put("estado", estado);
		parametros.put("setor", setor);
		parametros.put("exercicio", String.valueOf(Global.exercicio));

		if (brasao_bytes != null) {
			parametros.put("img", gif_data);
		}
		
		progress.setMaxProgress(6);
		
		// Revenue builders run first, then expense builders. All of them put into the same map, so
		// a later put with an existing key replaces the earlier value.
		getCategoria(parametros);
		progress.setProgress(1);
		getRubrica(parametros);
		progress.setProgress(2);
		
		getCategoriaDespesa(parametros);
		progress.setProgress(4);
		
		getJurosDivida(parametros);
		progress.setProgress(5);
		
		getAmortizacaoDivida(parametros);
		progress.setProgress(6);
		
		getEmprestimos(parametros);
		progress.setProgress(7);
		
		// The report's data source is this lookup of the current exercise, so the detail band gets
		// at most the rows matching that id; all figures travel as parameters.
		sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = "+ Global.exercicio;
		qry = acesso.getQuery(sql);
		
		String sql_as = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTADOR, CARGO_CONTADOR, CONTROLE, CARGO_CONTROLE " +
				" FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = "+ Global.exercicio + " AND ID_ORGAO = " +  Util.quotarStr(Global.Orgao.id);
		// Signature names for the exercise and organ. The cursor is advanced unconditionally, but
		// its fields are read only in the published branch.
		EddyDataSource.Query qry_as = acesso.newQuery(sql_as);
		qry_as.next();
		
		if (publica) {
			parametros.put("vlPublicacao", vlPublicacao);
			// The third signature feeds nomePrefeito and the second feeds nomeSecretarioFinanca;
			// the first signature and the cargo columns of these two are not sent.
			parametros.put("nomePrefeito", qry_as.getString("ASSINATURA3"));
			parametros.put("nomeSecretarioFinanca", qry_as.getString("ASSINATURA2"));
			parametros.put("nomeContador", qry_as.getString("CONTADOR"));
			parametros.put("cargoContador", qry_as.getString("CARGO_CONTADOR"));
			parametros.put("nomeControleInterno", qry_as.getString("CONTROLE"));
			parametros.put("cargoControleInterno", qry_as.getString("CARGO_CONTROLE"));
		}
		
		JasperPrint impressao = null;
		try {
			JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
			if (publica) {
			    // Both templates are loaded from the classpath under /rpt and receive the same
			    // data source and map; only the file differs.
			    impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/anexoV_publica.jasper"), parametros, jrRS);
			} else {
			    impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/REO_anexoV.jasper"), parametros, jrRS);
			}			
			
			// The false argument to JasperViewer keeps the application running when the viewer
			// window is closed. In the print branch the progress dialog is hidden first, and
			// printReport(…, false) prints without a print dialog.
			if (ver_tela) {
				JasperViewer viewer = new JasperViewer(impressao, false);
				viewer.setVisible(true);
			} else { 
				progress.setVisible(false);
				JasperPrintManager.printReport(impressao, false);
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Falha ao gerar relat\u00f3rio!", "Erro", JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. "+ e);
		}
		progress.dispose();
	}
	
	private double vl_redutor = 0;
	private double vl_redutor_d  = 0;
	private double vl_redutor_f  = 0;
	
	/**
	 * Groups budgeted revenue (VL_ORCADA) by the first character of the code found six ID_PARENTE
	 * steps above the ficha's revenue, alias C. Because the joins are inner, fichas whose chain is
	 * shorter drop out. Rows whose first character is "1" or "9" are summed into the *1 keys and
	 * every other row into the *2 keys. Example: rows ("1",100), ("2",50), ("9",-10) give a1 = 90
	 * and a2 = 50.
	 */
	public void getCategoria(Map param) {		
		String sql = "select SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n" + 
				"from CONTABIL_FICHA_RECEITA FH\n" + 
				"inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" + 
				"inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" + 
				"inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" + 
				"inner join CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" + 
				"inner join CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" + 
				"inner join CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" + 
				"inner join CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" + 
				"where FH.ID_EXERCICIO = "+ Global.exercicio +"\n" + 
				"and FH.ID_ORGAO IN ("+ where +")\n" + 
				"group by substring(C.ID_RECEITA FROM 1 FOR 1)";
		EddyDataSource.Query qry = acesso.newQuery(sql);
		
		double valor_a = 0;
		double valor_b = 0;
		double valor_c = 0;
		double valor_d = 0;
		double valor_e = 0;
		double valor_f = 0;
		double valor_x = 0;
		double valor_y = 0;
		
		double valor_p1 = 0;
		double valor_p2 = 0;
		double valor_p3 = 0;
		double valor_p4 = 0;
		
		// Per row the columns are built as follows: a is the budget; b and c are the budget plus
		// the excess sum for the period and up to bim2; d and e are revenue entries for the period
		// and up to bim2; f is the previous exercise up to bim2. Each helper call runs its own
		// query, so a category row costs five queries.
		while (qry.next()) {
			if (qry.getString(1).equals("1") || qry.getString(1).equals("9")) {
				valor_a+= qry.getDouble(2);
				valor_p1+= qry.getDouble(2) + getAtualizada(qry.getString(1), true, "C", 1);
				valor_p2+= qry.getDouble(2) + getAtualizada(qry.getString(1), false, "C", 1);
				valor_b+= getArrecadada(qry.getString(1), true, "C", 1);
				valor_c+= getArrecadada(qry.getString(1), false, "C", 1);
				valor_x+= getArrecadadaAnterior(qry.getString(1), false, "C", 1);
			} else {
				valor_p3+= qry.getDouble(2) + getAtualizada(qry.getString(1), true, "C", 1);
				valor_p4+= qry.getDouble(2) + getAtualizada(qry.getString(1), false, "C", 1);
				valor_d+= qry.getDouble(2);
				valor_e+= getArrecadada(qry.getString(1), true, "C", 1);
				valor_f+= getArrecadada(qry.getString(1), false, "C", 1);
				valor_y+= getArrecadadaAnterior(qry.getString(1), false, "C", 1);
			}
		}
		
		// The key letter does not follow the local variable letter. For example b1 holds valor_p1
		// (budget plus period excess), d1 holds valor_b (period revenue) and e1 holds valor_c
		// (cumulative revenue).
		param.put("a1", valor_a);
		param.put("b1", valor_p1);
		param.put("c1", valor_p2);
		param.put("d1", valor_b);
		param.put("e1", valor_c);
		param.put("f1", valor_x);
		
		param.put("a2", valor_d);
		param.put("b2", valor_p3);
		param.put("c2", valor_p4);
		param.put("d2", valor_e);
		param.put("e2", valor_f);
		param.put("f2", valor_y);
	}
	
	/**
	 * Sums CONTABIL_EXCESSO values for fichas whose ancestor under the given alias (D, S, A, R, F,
	 * U or C, as joined below) has its first quant characters equal to id. The entry's own
	 * exercise is matched through the ficha join. bim = true restricts the months to bim1..bim2;
	 * false takes every month up to bim2. Example: alias "C", quant 1, id "1" adds "AND
	 * SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) = " plus the quoted id.
	 */
	public double getAtualizada(String id, boolean bim, String alias, int quant) {
		String condicao = "";
		condicao = "\nAND SUBSTRING("+ alias +".ID_RECEITA FROM 1 FOR "+ quant +") = "+ Util.quotarStr(id);
		if (bim) {
			condicao+= "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN "+ bim1 +" AND "+ bim2;			
		} else {
			condicao+= "\nAND EXTRACT(MONTH FROM L.DATA) <= "+ bim2;			
		}
		String sql = "SELECT SUM(L.VALOR)\n" + 
				"FROM CONTABIL_EXCESSO L\n" + 
				"INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" + 
				"INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" + 
				"INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" + 
				"WHERE FH.ID_EXERCICIO = "+ Global.exercicio + condicao + "\n" + 
				"AND FH.ID_ORGAO IN ("+ where +")";
		EddyDataSource.Query qry = acesso.newQuery(sql);
		
		// SUM without GROUP BY yields one row in SQL, so the 0.00 fallback is used only if the
		// query returns no row at all.
		if (qry.next()) {
			return qry.getDouble(1);
		} 
		return 0.00;
	}
	
	/**
	 * Groups budgeted revenue by the first four characters of the code four levels up, alias R,
	 * and writes six keys per prefix rather than accumulating. Example: prefix "1234" produces
	 * a1234 through f1234. Columns b and c add period and up-to-bim2 excess to the budget; d and e
	 * are period and up-to-bim2 revenue entries; f is the previous exercise up to bim2.
	 */
	public  void getRubrica(Map param) {
		String sql = "SELECT SUBSTRING(R.ID_RECEITA FROM 1 FOR 4), SUM(FH.VL_ORCADA)\n" + 
				"FROM CONTABIL_FICHA_RECEITA FH\n" + 
				"INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" + 
				"INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" + 
				"WHERE FH.ID_EXERCICIO = "+ Global.exercicio +" AND FH.ID_ORGAO IN ("+ where +")\n" + 
				"GROUP BY SUBSTRING(R.ID_RECEITA FROM 1 FOR 4)";
		EddyDataSource.Query qry = acesso.newQuery(sql);
		
		double valor_a = 0;
		double valor_b = 0;
		double valor_c = 0;
		double valor_d = 0;
		double valor_e = 0;
		double valor_f = 0;		
		
		while (qry.next()) {
			valor_d = getArrecadada(qry.getString(1), true, "R", 4);
			valor_e = getArrecadada(qry.getString(1), false, "R", 4);
			valor_f = getArrecadadaAnterior(qry.getString(1), false, "R", 4);
			
			param.put("a"+ qry.getString(1), qry.getDouble(2));
			param.put("b"+ qry.getString(1), qry.getDouble(2) + getAtualizada(qry.getString(1), true, "R", 4));
			param.put("c"+ qry.getString(1), qry.getDouble(2) + getAtualizada(qry.getString(1), false, "R", 4));
			param.put("d"+ qry.getString(1), valor_d);
			param.put("e"+ qry.getString(1), valor_e);
			param.put("f"+ qry.getString(1), valor_f);
		}
	}
	
	/**
	 * Same filter construction as getAtualizada, but sums revenue entries
	 * (CONTABIL_LANCTO_RECEITA) limited to the TIPO values 'REO' and 'ROA'.
	 */
	public double getArrecadada(String id, boolean bim, String alias, int quant) {
		String condicao = "";
		condicao = "\nAND SUBSTRING("+ alias +".ID_RECEITA FROM 1 FOR "+ quant +") = "+ Util.quotarStr(id);
		if (bim) {
			condicao+= "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN "+ bim1 +" AND "+ bim2;			
		} else {
			condicao+= "\nAND EXTRACT(MONTH FROM L.DATA) <= "+ bim2;			
		}
		
		String sql = "SELECT SUM(L.VALOR)\n" + 
				"FROM CONTABIL_LANCTO_RECEITA L\n" + 
				"INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" + 
				"INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" + 
				"INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" + 
				"WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = "+ Global.exercicio + condicao + "\n" + 
				"AND FH.ID_ORGAO IN ("+ where +")";
		EddyDataSource.Query qry = acesso.newQuery(sql);
		
		if (qry.next()) {
			return qry.getDouble(1);
		} 
		return 0.00;
	}
	
	/**
	 * Same as getArrecadada but for the exercise before Global.exercicio. With exercise N it reads
	 * fichas of N-1, using the same month filter built from bim1 and bim2.
	 */
	public double getArrecadadaAnterior(String id, boolean bim, String alias, int quant) {
		String condicao = "";
		int ano_anterior = Global.exercicio-1;
		condicao = "\nAND SUBSTRING("+ alias +".ID_RECEITA FROM 1 FOR "+ quant +") = "+ Util.quotarStr(id);
		if (bim) {
			condicao+= "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN "+ bim1 +" AND "+ bim2;			
		} else {
			condicao+= "\nAND EXTRACT(MONTH FROM L.DATA) <= "+ bim2;			
		}
		
		String sql = "SELECT SUM(L.VALOR)\n" + 
				"FROM CONTABIL_LANCTO_RECEITA L\n" + 
				"INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" + 
				"INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" + 
				"INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" + 
				"WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = "+ ano_anterior + condicao + "\n" + 
				"AND FH.ID_ORGAO IN ("+ where +")";
		EddyDataSource.Query qry = acesso.newQuery(sql);
		
		if (qry.next()) {
			return qry.getDouble(1);
		} 
		return 0.00;
	}
	
	/**
	 * Sums budgeted revenue by the two-character prefix of alias R, restricted to codes matching
	 * either of the two fixed U or F prefixes, and writes the a9..f9 keys from the budget, the
	 * excess helper and the reducer helpers.
	 */
	public void getRedutor(Map param) {		
		String sql = "SELECT SUBSTRING(R.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n" + 
				"FROM CONTABIL_FICHA_RECEITA FH\n" + 
				"INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" + 
				"INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" + 
				"WHERE FH.ID_EXERCICIO = "+ Global.exercicio +"\n" + 
				"AND FH.ID_ORGAO IN ("+ where +")\n" + 
				"AND (SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '95' or SUBSTRING(F.ID_RECEITA FROM 1 FOR 3) = '917')\n" + 
				"GROUP BY SUBSTRING(R.ID_RECEITA FROM 1 FOR 2)";
		EddyDataSource.Query qry = acesso.newQuery(sql);
		
		while (qry.next()) {
			param.put("a9", qry.getDouble(2));
			param.put("b9", qry.getDouble(2) + getAtualizada(qry.getString(1), false, "U", 2));
			param.put("b9", qry.getDouble(2) + getAtualizada(qry.getString(1), true, "U", 2));
			param.put("d9", getReceitaRedutora(qry.getString(1), false, "U", 2));
			param.put("e9", getReceitaRedutora(qry.getString(1), true, "U", 2));
			param.put("f9", getReceitaRedutoraAnterior(qry.getString(1), true, "U", 2));
		}		
	}
	
	/**
	 * Like getArrecadada, with an extra restriction to the same two fixed U and F code prefixes
	 * used by getRedutor.
	 */
	public double getReceitaRedutora(String id, boolean bim, String alias, int quant) {
		String condicao = "";
		condicao = "\nAND SUBSTRING("+ alias +".ID_RECEITA FROM 1 FOR "+ quant +") = "+ Util.quotarStr(id);
		if (bim) {
			condicao+= "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN "+ bim1 +" AND "+ bim2;			
		} else {
			condicao+= "\nAND EXTRACT(MONTH FROM L.DATA) <= "+ bim2;			
		}
		
		String sql = "SELECT SUM(L.VALOR)\n" + 
				"FROM CONTABIL_LANCTO_RECEITA L\n" + 
				"INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" + 
				"INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" + 
				"INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" + 
				"WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = "+ Global.exercicio + condicao + "\n" + 
				"AND (SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '95' or SUBSTRING(F.ID_RECEITA FROM 1 FOR 3) = '917')\n" + 
				"AND FH.ID_ORGAO IN ("+ where +")";
		
		EddyDataSource.Query qry = acesso.newQuery(sql);
		if (qry.next()) {
			return qry.getDouble(1);
		} 
		return 0.00;
	}
	
	/**
	 * Previous-exercise form of getReceitaRedutora. The exercise is Global.exercicio minus one,
	 * and the prefix and month filters are unchanged.
	 */
	public double getReceitaRedutoraAnterior(String id, boolean bim, String alias, int quant) {
		String condicao = "";
		int ano_anterior = Global.exercicio-1;
		condicao = "\nAND SUBSTRING("+ alias +".ID_RECEITA FROM 1 FOR "+ quant +") = "+ Util.quotarStr(id);
		if (bim) {
			condicao+= "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN "+ bim1 +" AND "+ bim2;			
		} else {
			condicao+= "\nAND EXTRACT(MONTH FROM L.DATA) <= "+ bim2;			
		}
		
		String sql = "SELECT SUM(L.VALOR)\n" + 
				"FROM CONTABIL_LANCTO_RECEITA L\n" + 
				"INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" + 
				"INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" + 
				"INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" + 
				"WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = "+ ano_anterior + condicao + "\n" + 
				"AND (SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '95' or SUBSTRING(F.ID_RECEITA FROM 1 FOR 3) = '917')\n" + 
				"AND FH.ID_ORGAO IN ("+ where +")";
		
		EddyDataSource.Query qry = acesso.newQuery(sql);
		if (qry.next()) {
			return qry.getDouble(1);
		} 
		return 0.00;
	}
	
	/**
	 * Sums liquidation values for the current exercise. It reaches the expense code from the
	 * liquidation through its empenho and ficha, then four ID_PARENTE steps (E, M, G, C), and
	 * keeps only empenhos whose TIPO_DESPESA is one of the four listed codes. The alias and quant
	 * arguments select the prefix exactly as in the revenue helpers, but on ID_DESPESA.
	 */
	public double getDespesaLiquidada(String id, boolean bim, String alias, int quant) {
		String condicao = "";
		condicao = "\nAND SUBSTRING("+ alias +".ID_DESPESA FROM 1 FOR "+ quant +") = "+ Util.quotarStr(id);
		if (bim) {
			condicao+= "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN "+ bim1 +" AND "+ bim2;			
		} else {
			condicao+= "\nAND EXTRACT(MONTH FROM L.DATA) <= "+ bim2;			
		}
		
		String sql = "SELECT SUM(L.VALOR)\n" + 
				"FROM CONTABIL_LIQUIDACAO L\n" + 
				"INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_REGEMPENHO = L.ID_REGEMPENHO\n" + 
				"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n" + 
				"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" + 
				"INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" + 
				"WHERE EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n" + 
				"AND FH.ID_EXERCICIO = "+ Global.exercicio + condicao + "\n" + 
				"AND FH.ID_ORGAO IN ("+ where +")";
		EddyDataSource.Query qry = acesso.newQuery(sql);
		
		if (qry.next()) {
			return qry.getDouble(1);
		} 
		return 0.00;
	}
	
	/**
	 * Previous-exercise form of getDespesaLiquidada: the ficha exercise is Global.exercicio minus
	 * one and all other filters are the same.
	 */
	public double getDespesaLiquidadaAnterior(String id, boolean bim, String alias, int quant) {
		String condicao = "";
		int ano_anterior = Global.exercicio-1;
		condicao = "\nAND SUBSTRING("+ alias +".ID_DESPESA FROM 1 FOR "+ quant +") = "+ Util.quotarStr(id);
		if (bim) {
			condicao+= "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN "+ bim1 +" AND "+ bim2;			
		} else {
			condicao+= "\nAND EXTRACT(MONTH FROM L.DATA) <= "+ bim2;			
		}
		
		String sql = "SELECT SUM(L.VALOR)\n" + 
				"FROM CONTABIL_LIQUIDACAO L\n" + 
				"INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_REGEMPENHO = L.ID_REGEMPENHO\n" + 
				"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n" + 
				"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" + 
				"INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" + 
				"WHERE EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n" + 
				"AND FH.ID_EXERCICIO = "+ ano_anterior + condicao + "\n" + 
				"AND FH.ID_ORGAO IN ("+ where +")";
		EddyDataSource.Query qry = acesso.newQuery(sql);
		
		if (qry.next()) {
			return qry.getDouble(1);
		} 
		return 0.00;
	}
	
	/**
	 * id is a ready-made SQL list with parentheses, such as "('21', '22')", inserted without
	 * quoting. It is matched against characters 5 and 6 of the E-level code; for a code 12345678
	 * that substring is "56". The finished SQL is printed to standard output before it runs.
	 */
	public double getDespesaElemento(String id, boolean bim) {
		String condicao = "";
		
		condicao = "\nAND SUBSTRING(E.ID_DESPESA FROM 5 FOR 2) IN "+ id ;
		if (bim) {
			condicao+= "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN "+ bim1 +" AND "+ bim2;			
		} else {
			condicao+= "\nAND EXTRACT(MONTH FROM L.DATA) <= "+ bim2;			
		}
		
		String sql = "SELECT SUM(L.VALOR)\n" + 
				"FROM CONTABIL_LIQUIDACAO L\n" + 
				"INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_REGEMPENHO = L.ID_REGEMPENHO\n" + 
				"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n" + 
				"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" + 
				"INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" + 
				"WHERE FH.ID_ORGAO IN ("+ where +") AND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n" + 
				"AND FH.ID_EXERCICIO = "+ Global.exercicio + condicao;
		System.out.println(sql);
		EddyDataSource.Query qry = acesso.newQuery(sql);
		
		if (qry.next()) {
			return qry.getDouble(1);
		} 
		return 0.00;
	}
	
	/**
	 * Same as getDespesaElemento, but the list is compared with the first six characters of the
	 * E-level code instead of characters 5–6.
	 */
	public double getDespesaAmortizacao(String id, boolean bim) {
		String condicao = "";
		
		condicao = "\nAND SUBSTRING(E.ID_DESPESA FROM 1 FOR 6) IN "+ id ;
		if (bim) {
			condicao+= "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN "+ bim1 +" AND "+ bim2;			
		} else {
			condicao+= "\nAND EXTRACT(MONTH FROM L.DATA) <= "+ bim2;			
		}
		
		String sql = "SELECT SUM(L.VALOR)\n" + 
				"FROM CONTABIL_LIQUIDACAO L\n" + 
				"INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_REGEMPENHO = L.ID_REGEMPENHO\n" + 
				"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n" + 
				"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" + 
				"INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" + 
				"WHERE FH.ID_ORGAO IN ("+ where +") AND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n" + 
				"AND FH.ID_EXERCICIO = "+ Global.exercicio + condicao;
		System.out.println(sql);
		EddyDataSource.Query qry = acesso.newQuery(sql);
		
		if (qry.next()) {
			return qry.getDouble(1);
		} 
		return 0.00;
	}
	
	/**
	 * Sums CONTABIL_CREDITO values rather than liquidations, filtering the months on the credit's
	 * own DATA. It keeps fichas of TIPO_FICHA O, S, E or X and matches the exercise on the credit
	 * row. id has the same parenthesized-list form as in getDespesaElemento.
	 */
	public double getMovimentoElemento(String id, boolean bim) {
		String condicao = "";
		
		condicao = "\nAND SUBSTRING(E.ID_DESPESA FROM 5 FOR 2) IN "+ id ;
		if (bim) {
			condicao+= "\nAND EXTRACT(MONTH FROM CR.DATA) BETWEEN "+ bim1 +" AND "+ bim2;			
		} else {
			condicao+= "\nAND EXTRACT(MONTH FROM CR.DATA) <= "+ bim2;			
		}
		
		String sql = "SELECT SUM(CR.VALOR) \n" + 
				"FROM CONTABIL_CREDITO CR \n" + 
				"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n" + 
				"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" + 
				"INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n" + 
				"AND CR.ID_EXERCICIO = "+ Global.exercicio + condicao + "\n" + 
				"AND FH.ID_ORGAO IN ("+ where +")";
		EddyDataSource.Query qry = acesso.newQuery(sql);
		
		if (qry.next()) {
			return qry.getDouble(1);
		} 
		return 0.00;
	}
	
	/**
	 * Credit counterpart of getDespesaAmortizacao: the parenthesized list is compared with the
	 * first six characters of the E-level code.
	 */
	public double getCreditoAmortizacao(String id, boolean bim) {
		String condicao = "";
		
		condicao = "\nAND SUBSTRING(E.ID_DESPESA FROM 1 FOR 6) IN "+ id ;
		if (bim) {
			condicao+= "\nAND EXTRACT(MONTH FROM CR.DATA) BETWEEN "+ bim1 +" AND "+ bim2;			
		} else {
			condicao+= "\nAND EXTRACT(MONTH FROM CR.DATA) <= "+ bim2;			
		}
		
		String sql = "SELECT SUM(CR.VALOR) \n" + 
				"FROM CONTABIL_CREDITO CR \n" + 
				"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n" + 
				"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" + 
				"INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n" + 
				"AND CR.ID_EXERCICIO = "+ Global.exercicio + condicao + "\n" + 
				"AND FH.ID_ORGAO IN ("+ where +")";
		EddyDataSource.Query qry = acesso.newQuery(sql);
		
		if (qry.next()) {
			return qry.getDouble(1);
		} 
		return 0.00;
	}
	
	/**
	 * Credit sum selected by a quoted code prefix of length quant under the given alias. It is
	 * used per expense category with alias C and length 1.
	 */
	public double getMovimento(String id, boolean bim, String alias, int quant) {
		String condicao = "";
		condicao = "\nAND SUBSTRING("+ alias +".ID_DESPESA FROM 1 FOR "+ quant +") = "+ Util.quotarStr(id);
		if (bim) {
			condicao+= "\nAND EXTRACT(MONTH FROM CR.DATA) BETWEEN "+ bim1 +" AND "+ bim2;			
		} else {
			condicao+= "\nAND EXTRACT(MONTH FROM CR.DATA) <= "+ bim2;			
		}
		
		String sql = "SELECT SUM(CR.VALOR) \n" + 
				"FROM CONTABIL_CREDITO CR \n" + 
				"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n" + 
				"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" + 
				"INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n" + 
				"AND CR.ID_EXERCICIO = "+ Global.exercicio + condicao + "\n" + 
				"AND FH.ID_ORGAO IN ("+ where +")";
		EddyDataSource.Query qry = acesso.newQuery(sql);
		
		if (qry.next()) {
			return qry.getDouble(1);
		} 
		return 0.00;
	}
	
	/**
	 * Groups budgeted expense by the first character of the C-level code and writes six keys per
	 * category. Example: category "3" produces a3 (budget), b3 and c3 (credits for the period and
	 * up to bim2), d3 and e3 (liquidated for the period and up to bim2), and f3 (previous-exercise
	 * liquidated up to bim2).
	 */
	public void getCategoriaDespesa(Map param) {		
		String sql = "SELECT SUBSTRING(C.ID_DESPESA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n" + 
				"FROM CONTABIL_FICHA_DESPESA FH\n" + 
				"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" + 
				"INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" + 
				"WHERE FH.ID_EXERCICIO = "+ Global.exercicio +"\n" + 
				"AND FH.ID_ORGAO IN ("+ where +")\n" + 
				"GROUP BY SUBSTRING(C.ID_DESPESA FROM 1 FOR 1)";
		EddyDataSource.Query qry = acesso.newQuery(sql);
		
		double valor_b = 0;
		double valor_c = 0;
		double valor_d = 0;
		double valor_e = 0;
		double valor_f = 0;
		
		while (qry.next()) {
			valor_b = getMovimento(qry.getString(1), true, "C", 1);
			valor_c = getMovimento(qry.getString(1), false, "C", 1);
			valor_d = getDespesaLiquidada(qry.getString(1), true, "C", 1);
			valor_e = getDespesaLiquidada(qry.getString(1), false, "C", 1);
			valor_f = getDespesaLiquidadaAnterior(qry.getString(1), false, "C", 1);
			
			param.put("a"+ qry.getString(1), qry.getDouble(2));
			param.put("b"+ qry.getString(1), valor_b);
			param.put("c"+ qry.getString(1), valor_c);
			param.put("d"+ qry.getString(1), valor_d);
			param.put("e"+ qry.getString(1), valor_e);
			param.put("f"+ qry.getString(1), valor_f);
		}
	}
	
	/**
	 * Budget total for E-level codes whose characters 5–6 are in the fixed two-code list; unlike
	 * the category builders it yields a single set of j keys.
	 */
	public void getJurosDivida(Map param) {
		String sql = "SELECT SUM(FH.VL_ORCADA)\n" + 
				"FROM CONTABIL_FICHA_DESPESA FH\n" + 
				"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" + 
				"INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" + 
				"WHERE FH.ID_EXERCICIO = "+ Global.exercicio +"\n" + 
				"AND FH.ID_ORGAO IN ("+ where +") AND SUBSTRING(E.ID_DESPESA FROM 5 FOR 2) IN ('21', '22')";
		EddyDataSource.Query qry = acesso.newQuery(sql);
		
		double valor_b = 0;
		double valor_c = 0;
		double valor_d = 0;
		double valor_e = 0;
		
		// valor_c takes the period credit sum and valor_b the up-to-bim2 one. As placed below, j2
		// therefore holds the cumulative credit and j3 the period credit, while j4 and j5 hold
		// period and cumulative liquidation.
		valor_c = getMovimentoElemento("('21', '22')", true);
		valor_b = getMovimentoElemento("('21', '22')", false);
		valor_d = getDespesaElemento("('21', '22')", true);
		valor_e = getDespesaElemento("('21', '22')", false);
		
		// The aggregate query returns one row, so the cursor is advanced once without a check; j6
		// is always 0.00.
		qry.next();
		param.put("j1", qry.getDouble(1));
		param.put("j2", valor_b);
		param.put("j3", valor_c);
		param.put("j4", valor_d);
		param.put("j5", valor_e);
		param.put("j6", 0.00);
	}
	
	/**
	 * Same layout as getJurosDivida, but the set is selected by the first six characters of the
	 * E-level code against the fixed seven-code list, and the results go under the m1..m6 keys.
	 */
	public void getAmortizacaoDivida(Map param) {
		String sql = "SELECT SUM(FH.VL_ORCADA)\n" + 
				"FROM CONTABIL_FICHA_DESPESA FH\n" + 
				"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" + 
				"INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" + 
				"WHERE FH.ID_EXERCICIO = "+ Global.exercicio +"\n" + 
				"AND FH.ID_ORGAO IN ("+ where +") AND SUBSTRING(E.ID_DESPESA FROM 1 FOR 6) IN ('469071', '469072', '469073', '469074', '469075', '469076', '469091')";
		EddyDataSource.Query qry = acesso.newQuery(sql);
		
		double valor_b = 0;
		double valor_c = 0;
		double valor_d = 0;
		double valor_e = 0;
		
		// The same literal list is passed to both credit calls and both liquidation calls. The
		// true/false order matches getJurosDivida, so m2 is cumulative credit, m3 is period
		// credit, m4 is period liquidation and m5 is cumulative liquidation.
		valor_c = getCreditoAmortizacao("('469071', '469072', '469073', '469074', '469075', '469076', '469091')", true);
		valor_b = getCreditoAmortizacao("('469071', '469072', '469073', '469074', '469075', '469076', '469091')", false);
		valor_d = getDespesaAmortizacao("('469071', '469072', '469073', '469074', '469075', '469076', '469091')", true);
		valor_e = getDespesaAmortizacao("('469071', '469072', '469073', '469074', '469075', '469076', '469091')", false);
		
		qry.next();
		param.put("m1", qry.getDouble(1));
		param.put("m2", valor_b);
		param.put("m3", valor_c);
		param.put("m4", valor_d);
		param.put("m5", valor_e);
		param.put("m6", 0.00);
	}
	
	/**
	 * Same layout as getJurosDivida for a single two-character element code, with the results
	 * under the o1..o6 keys; o6 is always 0.00.
	 */
	public void getEmprestimos(Map param) {
		String sql = "SELECT SUM(FH.VL_ORCADA)\n" + 
				"FROM CONTABIL_FICHA_DESPESA FH\n" + 
				"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" + 
				"INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" + 
				"WHERE FH.ID_EXERCICIO = "+ Global.exercicio +"\n" + 
				"AND FH.ID_ORGAO IN ("+ where +") AND SUBSTRING(E.ID_DESPESA FROM 5 FOR 2) IN ('66')";
		EddyDataSource.Query qry = acesso.newQuery(sql);
		
		double valor_b = 0;
		double valor_c = 0;
		double valor_d = 0;
		double valor_e = 0;
		double valor_f = 0;	
		
		valor_c = getMovimentoElemento("('66')", true);
		valor_b = getMovimentoElemento("('66')", false);
		valor_d = getDespesaElemento("('66')", true);
		valor_e = getDespesaElemento("('66')", false);
		
		qry.next();
		param.put("o1", qry.getDouble(1));
		param.put("o2", valor_b);
		param.put("o3", valor_c);
		param.put("o4", valor_d);
		param.put("o5", valor_e);
		param.put("o6", 0.00);
	}

	/**
	 * Must be set before exibirRelatorio. true switches to the anexoV_publica template and adds
	 * vlPublicacao and the signature names to the map.
	 */
	public void setPublica(boolean publica) {
		this.publica = publica;
	}

	/**
	 * Stored as given; exibirRelatorio sends it as "vlPublicacao" only when publica is true.
	 */
	public void setVlPublicacao(String vlPublicacao) {
		this.vlPublicacao = vlPublicacao;
	}
}
