/*
 * Builds a bimonthly JasperReports report of receipts (budgeted, updated, forecast, collected) and
 * expenses (budgeted, credited, committed, liquidated, paid) for one year and a list of organs.
 * exibirRelatorio reads the organ header and the signers, then fills one shared parameter map
 * through the receipt methods and three expense methods, and finally fills the compiled template
 * and shows or prints it. Receipts are keyed by the first two digits of the receipt code; codes
 * starting with 7 or 8 are pooled under "_intra" keys, and two refinancing codes are kept apart.
 * Expenses are keyed by category digit and by two-digit group, with modality 91 pooled under "78".
 * The diario flag switches expense amounts from commitment, liquidation and payment tables to
 * ledger entries summed per organ.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * The constructor opens the progress dialog, and exibirRelatorio disposes it at the end of its
 * run.
 */
public class RptREO_AnexoI_2018 {

	private Acesso acesso;
	private DlgProgresso progress;
	/**
	 * True opens the filled report in a viewer window; false sends it straight to the printer
	 * without showing a print dialog.
	 */
	private Boolean ver_tela = true;
	/**
	 * Inclusive month range of the bimester. Receipt queries use only bim2 and read from January
	 * through that month. Expense queries use bim1 as well, but only when called with bim true.
	 */
	private int bim1, bim2;
	private int exercicio;
	/**
	 * When true, committed, liquidated and paid expenses come from ledger entries through
	 * getDespesaDiario, run once for each organ in orgaos.
	 */
	private boolean diario;
	/**
	 * Organ ids, each placed unquoted into the ledger query's ID_ORGAO test; read only in diario
	 * mode.
	 */
	private List<String> orgaos;
	/**
	 * Ledger accumulators keyed by the expense code, or by "intra" plus the code. Each expense
	 * method replaces all three maps before its loop, so sums from one grouping never add into the
	 * next.
	 */
	private Map<String, Double> despesasEmpenhadas = new LinkedHashMap<String, Double>();
	private Map<String, Double> despesasLiquidadas = new LinkedHashMap<String, Double>();
	private Map<String, Double> despesasPagas = new LinkedHashMap<String, Double>();
	/**
	 * where is a comma-separated organ id list pasted inside every ID_ORGAO IN (...) clause.
	 * relatorio holds the classpath path of the chosen template.
	 */
	private String bimestre, where, relatorio;
	/**
	 * 0 selects one of the two 2018 templates, depending on publica; any other value selects
	 * FED_anexoI.
	 */
	private int tipo;
	/**
	 * Read both when the template is chosen and when the publication line is built, so it must be
	 * set before exibirRelatorio.
	 */
	private boolean publica;
	private String vlPublicacao;

	/**
	 * Only stores the filters and shows the progress dialog; no query runs until exibirRelatorio.
	 */
	public RptREO_AnexoI_2018(Component parent, Acesso acesso, Boolean visualizar, int bim, int bim1, int bim2, String bimestre, String condicao, List<String> orgaos, int tipo, int exercicio, boolean diario, Dialog dlg) {
		this.acesso = acesso;
		this.ver_tela = visualizar;
		this.bim1 = bim1;
		this.bim2 = bim2;
		this.bimestre = bimestre;
		this.where = condicao;
		this.tipo = tipo;
		this.exercicio = exercicio;
		this.diario = diario;
		this.orgaos = orgaos;
		// The dialog's owner is parent when parent is a Dialog or a Frame; otherwise the dlg
		// argument is used.
		if (parent instanceof Dialog)
			this.progress = new DlgProgresso((Dialog)parent, 0, 0);
		else
		if (parent instanceof Frame)
			this.progress = new DlgProgresso((Frame)parent);
		else 
			this.progress = new DlgProgresso(dlg, 0, 0);
		this.progress.getLabel().setText("Preparando relatório...");
		this.progress.setMinProgress(0);
		this.progress.setVisible(true);
		// Painting with the dialog's own graphics makes the label appear at once, before the
		// caller moves on to the long chain of queries.
		this.progress.update(this.progress.getGraphics());
	}
		
	/**
	 * Runs the whole report in a fixed order: header, signatures, receipts, category expenses,
	 * group expenses, intra expenses, then fill and output. The later expense steps rely on the
	 * earlier ones: getCategoriaIntra reads the totals that getCategoriaDespesa accumulates and
	 * overwrites its p78 entry.
	 */
	public void exibirRelatorio() {
		// The template is chosen here from tipo and publica, so setPublica has to be called before
		// this method to take effect.
		if (tipo == 0) {
			if (publica)
				relatorio = "/rpt/REO_anexoI_publica_2018.jasper";
			else
				relatorio = "/rpt/REO_anexoI_2018.jasper";
		} else
			relatorio = "/rpt/FED_anexoI.jasper";
		InputStream gif_data = null;
		String cidade = null;
		String estado = null;
		String setor = null;
		String orgao = null;
		String nome_bim = "";
		// Header data comes from the session's organ (Global.Orgao.id), not from the where list,
		// so the header shows one organ even when several are summed.
		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
		ResultSet qry = this.acesso.getQuery(sql);
		byte[] brasao_bytes = null;
		// If the row is missing or reading fails, the error is only printed; orgao, cidade and
		// estado stay null and no logo is added, but the report is still filled.
		try {
			qry.next();
			orgao = qry.getString(1);
			cidade = qry.getString(3);
			estado = qry.getString(4);
			brasao_bytes = qry.getBytes(2);
		} catch (Exception e) {
			System.out.println("Falha ao obter orgao. " + e);			
		}
		ImageIcon brasao = new ImageIcon();
		// The image is built from the BRASAO bytes only when the column returned data; the "logo"
		// parameter is set under the same condition.
		if (brasao_bytes != null) {
			brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
		}
		// Produces "user name - date", with today's date passed through Util.parseSqlToBrDate.
		String usuario_data = Global.Usuario.nome + " - ";
		usuario_data += Util.parseSqlToBrDate(new Date());
		Map parametros = new HashMap();
		parametros.put("municipio", cidade);
		if (brasao_bytes != null)
			parametros.put("logo", brasao.getImage());
		parametros.put("orgao", cidade);
		// Maps the bimester text to the title. For example, "3º BIMESTRE" with exercicio 2018
		// gives "PERÍODO: JANEIRO A JUNHO 2018/BIMESTRE MAIO-JUNHO". Any text not matched leaves
		// the title empty.
		if (bimestre.equals("1º BIMESTRE"))
			nome_bim = "PERÍODO: JANEIRO A FEVEREIRO " + exercicio + "/BIMESTRE JANEIRO-FEVEREIRO";
		else
			if (bimestre.equals("2º BIMESTRE"))
			nome_bim = "PERÍODO: JANEIRO A ABRIL " + exercicio + "/BIMESTRE MARÇO-ABRIL"; 			
		else
			if (bimestre.equals("3º BIMESTRE"))
			nome_bim = "PERÍODO: JANEIRO A JUNHO " + exercicio + "/BIMESTRE MAIO-JUNHO"; 						
		else
			if (bimestre.equals("4º BIMESTRE"))
			nome_bim = "PERÍODO: JANEIRO A AGOSTO " + exercicio + "/BIMESTRE JULHO-AGOSTO";		
		else
			if (bimestre.equals("5º BIMESTRE"))
			nome_bim = "PERÍODO: JANEIRO A OUTUBRO " + exercicio + "/BIMESTRE SETEMBRO-OUTUBRO";			
		else
			if (bimestre.equals("6º BIMESTRE"))
			nome_bim = "PERÍODO: JANEIRO A DEZEMBRO " + exercicio + "/BIMESTRE NOVEMBRO-DEZEMBRO";							
		parametros.put("titulo", nome_bim);
		parametros.put("empresa", Global.getRodape());
		parametros.put("usuario_data", usuario_data);
		parametros.put("estado", estado);
		parametros.put("setor", setor);
		parametros.put("exercicio", String.valueOf(exercicio));
		if (brasao_bytes != null)
			parametros.put("img", gif_data);
		//Assinaturas
		sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE  FROM EXERCICIO WHERE ID_EXERCICIO = " + exercicio;
		// Reads the names and roles of the signers from the year's EXERCICIO row into the template
		// parameters. The columns are read right after next(), with no check that a row exists.
		EddyDataSource.Query qry_as = this.acesso.newQuery(sql);

		qry_as.next();
		String assinal = qry_as.getString("ASSINATURA1");
		String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
		String assina2 = qry_as.getString("ASSINATURA2");
		String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
		String assina3 = qry_as.getString("ASSINATURA3");
		String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
		String conInterno = qry_as.getString("CONTROLE");
		String cargo_conInterno = qry_as.getString("CARGO_CONTROLE");

		parametros.put("nomePrefeito", assinal);
		parametros.put("cargoPrefeito", cargo_assinal);
		parametros.put("nomeSecretarioFinanca", assina2);
		parametros.put("cargoSecretarioFinanca", cargo_assina2);
		parametros.put("nomeContador", assina3);
		parametros.put("cargoContador", cargo_assina3);
		parametros.put("nomeControleInterno", conInterno);
		parametros.put("cargoControleInterno", cargo_conInterno);
		// Nine steps in all. getReceitas advances the bar to 4, and the calls below set 6, 7 and
		// 8. The order of the three expense calls must be kept, because getCategoriaIntra depends
		// on what getCategoriaDespesa leaves behind.
		progress.setMaxProgress(9);
		getReceitas(parametros);
		getCategoriaDespesa(parametros);
		progress.setProgress(6);
		getGrupoDespesa(parametros);
		progress.setProgress(7);
		getCategoriaIntra(parametros);
		progress.setProgress(8);
		// "b0" is always 0.
		double vl_b0 = 0;
		parametros.put("b0", vl_b0);
		
		// The template is filled against this one-row query on the year, while every figure it
		// prints arrives through parametros.
		sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + exercicio;
		qry = acesso.getQuery(sql);
		JasperPrint impressao = null;
		try {
			JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
			// The template is loaded as a classpath resource from the path chosen at the start of
			// this method.
			impressao = JasperFillManager.fillReport(getClass().getResourceAsStream(relatorio), parametros, jrRS);
			// The false argument keeps the application running when the viewer window is closed.
			if (ver_tela) {
				JasperViewer viewer = new JasperViewer(impressao, false);
				viewer.setVisible(true);
			}
			else {
				// The progress dialog is hidden before printing; printReport with false prints
				// without asking the user for a printer.
				progress.setVisible(false);
				JasperPrintManager.printReport(impressao, false); 
			}
		}
		catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. " + e);			
		}	
		// Runs after both success and failure, so the dialog opened by the constructor is always
		// disposed.
		progress.dispose();
	}

	/**
	 * origem lists the two-digit receipt prefixes; origem_intra lists the first digits pooled as
	 * intra. Four passes fill the key prefixes b (budgeted), c (budgeted plus updates), d
	 * (forecast) and f (collected), advancing the progress bar from 1 to 4.
	 */
	private void getReceitas(Map parametros) {
		String origem = "'11','12','13','14','15','16','17','19','21','22','23','24','29'";
		String origem_intra = "'7','8'";
		getOrcada(parametros, origem, origem_intra, where, false);
		progress.setProgress(1);
		// Repaints so the first step is visible before the second budget pass starts.
		progress.paint(progress.getGraphics());
		getOrcada(parametros, origem, origem_intra, where, true);
		progress.setProgress(2);
		getPrevBimestre(parametros, origem, origem_intra, where, false);
		progress.setProgress(3);
		getArrecadada(parametros, origem, origem_intra, where);
		progress.setProgress(4);
	}

	/**
	 * Sums VL_ORCADA per two-digit receipt prefix and writes parameters named prefix plus code,
	 * e.g. "b11". With isAtualizada true the prefix is "c" and each amount also gets
	 * getOrcadaAtualizada for its code. The method also writes "_intra", "9" (deductions) and
	 * "21r" (refinancing).
	 */
	public void getOrcada(Map parametros, String origem, String origem_intra, String where, Boolean isAtualizada) {
		// The main totals leave out the two refinancing codes and any ficha flagged as a reducer
		// (REDUTOR or REDUTOR_FUNDEB), because those go to the separate "9" and "21r" sums further
		// down.
		String sql = "SELECT SUBSTRING(RE.ID_RECEITA,1,2) as origem, SUM(FH.VL_ORCADA) as valor\n" + 
				"FROM CONTABIL_FICHA_RECEITA FH\n" + 
				"INNER JOIN CONTABIL_RECEITA RE ON RE.ID_REGRECEITA = FH.ID_REGRECEITA\n" + 
				"WHERE (SUBSTRING(RE.ID_RECEITA,1,2) IN (" + origem + ")\n" + 
				"OR SUBSTRING(RE.ID_RECEITA,1,1) IN (" + origem_intra + "))\n" + 
				"AND SUBSTRING(RE.ID_RECEITA,1,8) NOT IN ('21125501','21225501')\n" + 
				"AND FH.ID_EXERCICIO = " + exercicio + "\n" + 
				"AND FH.ID_ORGAO IN (" + where + ")\n" + 
				"AND (FH.REDUTOR = 'N' OR FH.REDUTOR IS NULL)\n" + 
				"AND (FH.REDUTOR_FUNDEB = 'N' OR FH.REDUTOR_FUNDEB IS NULL)\n" + 
				"GROUP BY SUBSTRING(RE.ID_RECEITA, 1, 2)";
		
		EddyDataSource.Query qry = this.acesso.newQuery(sql);
		
		List<RreoOrcada> orcadas = new ArrayList<RreoOrcada>();
		
		// The rows are copied into a list first, so the query is fully read before
		// getOrcadaAtualizada runs its own queries inside the loop.
		while (qry.next()) {
			RreoOrcada orcada = new RreoOrcada(qry.getString("origem"), qry.getDouble("valor"));
			orcadas.add(orcada);
		}

		
		Double valOrcadaIntra = 0.0, valOrcada = 0.0, atualizacao = 0.0;
		// "b" for the original budget pass and "c" for the updated one; the intra key becomes
		// "b_intra" or "c_intra".
		String nomeParamOutros = !isAtualizada ? "b" : "c", nomeParam = nomeParamOutros,
				nomeIntra = nomeParamOutros + "_intra";
		for (RreoOrcada orcada : orcadas) {
			String cat = orcada.getOrigem();
			// Only the first digit decides intra membership. For code "72", ori is "7", which is
			// found in "'7','8'", so the amount goes to the intra sum instead of to a "b72" key.
			String ori = cat.substring(0, 1);	
			valOrcada = (orcada.getValor() != null) ? orcada.getValor(): 0.0;
			nomeParam = (!isAtualizada) ? "b" : "c";
			// In the updated run, each row adds the excess for its own two-digit origin, so intra
			// rows such as 71 and 72 together add the excess of their first digit once.
			valOrcada = valOrcada + ((!isAtualizada) ? 0 : getOrcadaAtualizada(cat, where, false));
			if (origem_intra.contains(ori)) {
				valOrcadaIntra += valOrcada;
			} else {
				nomeParam += cat;
				parametros.put(nomeParam, valOrcada);
			}
		}
		// Written even when no intra rows exist, in which case it holds 0.0.
		parametros.put(nomeIntra, valOrcadaIntra);
		// Deductions are summed over every prefix except the refinancing codes, using only fichas
		// flagged REDUTOR or REDUTOR_FUNDEB. The result goes to "b9" or "c9", and in the updated
		// pass the excess on deduction fichas is added.
		String sql_deducoes = "SELECT SUM(FH.VL_ORCADA) as valor\n" + 
				"FROM CONTABIL_FICHA_RECEITA FH\n" + 
				"INNER JOIN CONTABIL_RECEITA RE ON RE.ID_REGRECEITA = FH.ID_REGRECEITA\n" + 
				"WHERE SUBSTRING(RE.ID_RECEITA,1,8) NOT IN ('21125501','21225501')\n" + 
				"AND FH.ID_EXERCICIO = " + exercicio + "\n" + 
				"AND FH.ID_ORGAO IN (" + where + ")\n" + 
				"AND ((FH.REDUTOR = 'S') OR (FH.REDUTOR_FUNDEB = 'S'))";
		EddyDataSource.Query qry_deducoes = this.acesso.newQuery(sql_deducoes);
		if (qry_deducoes.next()) {
			Double valDeducoes = qry_deducoes.getDouble("valor");
			atualizacao = (!isAtualizada) ? 0 : getOrcadaAtualizada("", where, true);
			parametros.put(nomeParamOutros + "9", valDeducoes + atualizacao);
		}
				
		// Refinancing codes from non-reducer fichas go to "b21r" or "c21r". In the updated pass,
		// getOrcadaAtualizada with an empty origin and false limits its excess sum to these same
		// two codes.
		String sql_refinanciamento = "SELECT SUM(FH.VL_ORCADA) as valor\n" + 
				"FROM CONTABIL_FICHA_RECEITA FH\n" + 
				"INNER JOIN CONTABIL_RECEITA RE ON RE.ID_REGRECEITA = FH.ID_REGRECEITA\n" + 
				"WHERE SUBSTRING(RE.ID_RECEITA,1,8) IN ('21125501','21225501')\n" + 
				"AND FH.ID_EXERCICIO = " + exercicio + "\n" + 
				"AND FH.ID_ORGAO IN (" + where + ")\n" + 
				"AND (FH.REDUTOR = 'N' OR FH.REDUTOR IS NULL)\n" + 
				"AND (FH.REDUTOR_FUNDEB = 'N' OR FH.REDUTOR_FUNDEB IS NULL)";
		EddyDataSource.Query qry_refinanciamento = this.acesso.newQuery(sql_refinanciamento);
		if (qry_refinanciamento.next()) {
			Double valRefin = qry_refinanciamento.getDouble("valor");
			atualizacao = (!isAtualizada) ? 0 : getOrcadaAtualizada("", where, false);
			parametros.put(nomeParamOutros + "21r", valRefin + atualizacao);
		}
	}

	/**
	 * Sums contabil_excesso values dated in months up to bim2 for the organ list. An origin
	 * narrows the rows to receipt codes with that prefix. isAtualizaDeducao picks reducer or
	 * non-reducer fichas, and the refinancing rule below includes or excludes the two refinancing
	 * codes.
	 */
	public Double getOrcadaAtualizada(String origem, String where, Boolean isAtualizaDeducao) {
		String where_origem = "", where_deducao = "", where_refinanciamento = "";
		String condicao = "\nAND MONTH(CE.DATA) <=" + bim2;
		// The prefix length follows the origin's length: "11" compares the first two characters of
		// ID_RECEITA against '11', and "7" would compare only the first one.
		if (origem.trim().length() > 0) {
			int ate = origem.trim().length();
			where_origem = "\nAND SUBSTRING(RE.ID_RECEITA, 1, " + ate + ") IN (" + Util.quotarStr(origem) + ")";
		}
		
		// Deduction mode keeps fichas flagged 'S' on either reducer column; otherwise fichas whose
		// flags are 'N' or null.
		if (!isAtualizaDeducao)
			where_deducao = "\nAND (FH.REDUTOR = 'N' OR FH.REDUTOR IS NULL)\n" + 
					"AND (FH.REDUTOR_FUNDEB = 'N' OR FH.REDUTOR_FUNDEB IS NULL)";
		else
			where_deducao = "\nAND ((FH.REDUTOR = 'S') OR (FH.REDUTOR_FUNDEB = 'S'))";
		
		// Sem origem e fora das deduções, considera apenas o refinanciamento
		if (origem.trim().equals("") && !isAtualizaDeducao)
			where_refinanciamento = "\nAND SUBSTRING(RE.ID_RECEITA,1,8) IN ('21125501','21225501')";
		else
			where_refinanciamento = "\nAND SUBSTRING(RE.ID_RECEITA,1,8) NOT IN ('21125501','21225501')";
		// Example: origin "11", not deduction, gives SUM(CE.VALOR) for codes starting "11",
		// excluding refinancing codes, on non-reducer fichas, in months up to bim2.
		String sql_atualizada = "SELECT SUM(CE.VALOR) as valor\n" + 
				"FROM contabil_excesso CE\n" + 
				"INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = CE.ID_FICHA AND FH.ID_EXERCICIO = CE.ID_EXERCICIO AND FH.ID_ORGAO = CE.ID_ORGAO\n" + 
				"INNER JOIN CONTABIL_RECEITA RE ON RE.ID_REGRECEITA = FH.ID_REGRECEITA\n" + 
				"WHERE FH.ID_EXERCICIO = " + exercicio + condicao + "\n" +
				"AND FH.ID_ORGAO IN (" + where + ")" + where_origem +
				where_refinanciamento + where_deducao;

		EddyDataSource.Query qry_atualizada = this.acesso.newQuery(sql_atualizada);

		// The query has no GROUP BY, so it returns one row even when nothing matches, and the SUM
		// is returned as read.
		if (qry_atualizada.next()) {
			return qry_atualizada.getDouble("valor");
		}
		return 0.0;
	}
	
	/**
	 * Sums forecast values from CONTABIL_PREVISAO_RECEITA for months up to bim2 and writes keys
	 * "d" plus code, "d_intra", "d9" and "d21r". The grouping and intra rule are the same as in
	 * getOrcada, but no updated amount is added.
	 */
	private void getPrevBimestre(Map parametros, String origem, String origem_intra, String where, Boolean isAtualizada) {
		String where_sem_deducao = "\nAND (FH.REDUTOR = 'N' OR FH.REDUTOR IS NULL)\n" + 
				"AND (FH.REDUTOR_FUNDEB = 'N' OR FH.REDUTOR_FUNDEB IS NULL)";
		String where_deducao = "\nAND ((FH.REDUTOR = 'S') OR (FH.REDUTOR_FUNDEB = 'S'))";
		String groupBy = "\nGROUP BY SUBSTRING(RE.ID_RECEITA, 1, 2)";
		String sql = "" + 
				"SELECT SUBSTRING(RE.ID_RECEITA,1,2) as origem, SUM(L.VALOR) as valor\n" + 
				"FROM CONTABIL_PREVISAO_RECEITA L\n" + 
				"INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" + 
				"INNER JOIN CONTABIL_RECEITA RE ON RE.ID_REGRECEITA = FH.ID_REGRECEITA\n" + 
				"WHERE (SUBSTRING(RE.ID_RECEITA, 1, 2) IN (" + origem + ")\n" + 
				"OR SUBSTRING(RE.ID_RECEITA,1,1) IN (" + origem_intra + "))\n" + 
				"AND SUBSTRING(RE.ID_RECEITA,1,8) NOT IN ('21125501','21225501')\n" + 
				"AND L.ID_EXERCICIO = " + exercicio + "\n" + 
				"AND L.MES <= " + bim2 + "\n" + 
				"AND L.ID_ORGAO IN (" + where + ")";

		// The reducer filter is appended before the GROUP BY, which must come last for the SQL to
		// be valid.
		EddyDataSource.Query qry = this.acesso.newQuery(sql + where_sem_deducao + groupBy);

		List<RreoArrecadada> arrecadadas = new ArrayList<RreoArrecadada>();
		
		while (qry.next()) {
			RreoArrecadada arrecadada = new RreoArrecadada(qry.getString("origem"), qry.getDouble("valor"));
			arrecadadas.add(arrecadada);
		}

		
		Double valOrcadaIntra = 0.0, valOrcada = 0.0;
		// The prefix is fixed at "d" because there is only one forecast pass.
		String nomeParamOutros = "d", nomeParam = nomeParamOutros,
				nomeIntra = "d_intra";
		for (RreoArrecadada arrecadada : arrecadadas) {
			String cat = arrecadada.getOrigem();
			String ori = cat.substring(0, 1);	
			valOrcada = (arrecadada.getValor() != null) ? arrecadada.getValor(): 0.0;
			nomeParam = "d";
			if (origem_intra.contains(ori)) {
				valOrcadaIntra += valOrcada;				
			} else {
				nomeParam += cat;
				parametros.put(nomeParam, valOrcada);
			}
		}
		parametros.put(nomeIntra, valOrcadaIntra);

		// This query has no WHERE: its conditions continue the ON clause of the inner join with
		// RE, which filters the same rows. The reducer filter is appended to that same clause.
		sql = 
				"SELECT SUM(L.VALOR) as valor\n" + 
				"FROM CONTABIL_PREVISAO_RECEITA L\n" + 
				"INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" + 
				"INNER JOIN CONTABIL_RECEITA RE ON RE.ID_REGRECEITA = FH.ID_REGRECEITA\n" + 
				"AND SUBSTRING(RE.ID_RECEITA,1,8) NOT IN ('21125501','21225501')\n" + 
				"AND L.ID_EXERCICIO = " + exercicio + "\n" + 
				"AND L.MES <= " + bim2 + "\n" + 
				"AND L.ID_ORGAO IN (" + where + ")";

		// The shared text gets the reducer filter, so "d9" sums forecasts of reducer fichas for
		// every prefix except the refinancing codes.
		String sql_deducoes = sql;
		EddyDataSource.Query qry_deducoes = this.acesso.newQuery(sql_deducoes + where_deducao);
		if (qry_deducoes.next()) {
			Double valDeducoes = qry_deducoes.getDouble("valor");
			parametros.put(nomeParamOutros + "9", valDeducoes);
		}
				
		// Refinancing forecast is restricted to non-reducer fichas, to match the "b21r" and "c21r"
		// sums.
		String sql_refinanciamento = "SELECT SUM(L.VALOR) as valor\n" + 
				"FROM CONTABIL_PREVISAO_RECEITA L\n" + 
				"INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" + 
				"INNER JOIN CONTABIL_RECEITA RE ON RE.ID_REGRECEITA = FH.ID_REGRECEITA\n" + 
				"AND SUBSTRING(RE.ID_RECEITA,1,8) IN ('21125501','21225501')\n" + 
				"AND L.ID_EXERCICIO = " + exercicio + "\n" + 
				"AND L.MES <= " + bim2 + "\n" + 
				"AND L.ID_ORGAO IN (" + where + ")";
		
		EddyDataSource.Query qry_refinanciamento = this.acesso.newQuery(sql_refinanciamento + where_sem_deducao);
		if (qry_refinanciamento.next()) {
			Double valRefin = qry_refinanciamento.getDouble("valor");
			parametros.put(nomeParamOutros + "21r", valRefin);
		}
	}
	
	/**
	 * Sums collected values from CONTABIL_LANCTO_RECEITA, with entry months up to bim2, into "f"
	 * plus code, "f_intra", "f9" and "f21r". The grouping and intra rule match getPrevBimestre;
	 * the receipt join here also requires the entry's year.
	 */
	private void getArrecadada(Map parametros, String origem, String origem_intra, String where) {
		String where_sem_deducao = "\nAND (FH.REDUTOR = 'N' OR FH.REDUTOR IS NULL)\n" + 
				"AND (FH.REDUTOR_FUNDEB = 'N' OR FH.REDUTOR_FUNDEB IS NULL)";
		String where_deducao = "\nAND ((FH.REDUTOR = 'S') OR (FH.REDUTOR_FUNDEB = 'S'))";
		String groupBy = "\nGROUP BY SUBSTRING(RE.ID_RECEITA, 1, 2)";
		String sql = "" + 
				"select SUBSTRING(RE.ID_RECEITA,1,2) as origem, sum(L.valor) as valor\n" + 
				"FROM CONTABIL_LANCTO_RECEITA L\n" + 
				"INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" + 
				"inner join contabil_receita re on re.id_regreceita = fh.id_regreceita and re.id_exercicio = l.id_exercicio\n" + 
				"where (SUBSTRING(RE.ID_RECEITA, 1, 2) IN (" + origem + ")\n" + 
				"OR SUBSTRING(RE.ID_RECEITA,1,1) IN (" + origem_intra + "))\n" + 
				"AND SUBSTRING(RE.ID_RECEITA,1,8) NOT IN ('21125501','21225501')\n" + 
				"AND L.ID_EXERCICIO = " + exercicio + "\n" + 
				"AND MONTH(L.DATA) <= " + bim2 + "\n" + 
				"AND L.ID_ORGAO IN (" + where + ")";

		// Non-reducer entries grouped by two-digit prefix; reducer entries are summed separately
		// below.
		EddyDataSource.Query qry = this.acesso.newQuery(sql + where_sem_deducao + groupBy);

		List<RreoArrecadada> arrecadadas = new ArrayList<RreoArrecadada>();
		
		while (qry.next()) {
			RreoArrecadada arrecadada = new RreoArrecadada(qry.getString("origem"), qry.getDouble("valor"));
			arrecadadas.add(arrecadada);
		}

		
		Double valOrcadaIntra = 0.0, valOrcada = 0.0;
		String nomeParamOutros = "f", nomeParam = nomeParamOutros,
				nomeIntra = "f_intra";
		for (RreoArrecadada arrecadada : arrecadadas) {
			String cat = arrecadada.getOrigem();
			String ori = cat.substring(0, 1);	
			valOrcada = (arrecadada.getValor() != null) ? arrecadada.getValor(): 0.0;
			nomeParam = "f";
			if (origem_intra.contains(ori)) {
				valOrcadaIntra += valOrcada;				
			} else {
				nomeParam += cat;
				parametros.put(nomeParam, valOrcada);
			}
		}
		parametros.put(nomeIntra, valOrcadaIntra);
			

		// Shared text for the deduction total, with filters in a WHERE this time; the reducer
		// condition is appended next.
		sql = "select sum(L.valor) as valor\n" + 
				"FROM CONTABIL_LANCTO_RECEITA L\n" + 
				"INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" + 
				"inner join contabil_receita re on re.id_regreceita = fh.id_regreceita and re.id_exercicio = l.id_exercicio\n" + 
				"where SUBSTRING(RE.ID_RECEITA,1,8) NOT IN ('21125501','21225501')\n" + 
				"AND L.ID_EXERCICIO = " + exercicio + "\n" + 
				"AND MONTH(L.DATA) <= " + bim2 + "\n" + 
				"AND L.ID_ORGAO IN (" + where + ")";
		
		String sql_deducoes = sql;
		EddyDataSource.Query qry_deducoes = this.acesso.newQuery(sql_deducoes + where_deducao);
		if (qry_deducoes.next()) {
			Double valDeducoes = qry_deducoes.getDouble("valor");
			parametros.put(nomeParamOutros + "9", valDeducoes);
		}
				

		// Refinancing collections from non-reducer fichas go to "f21r".
		String sql_refinanciamento = "select sum(L.valor) as valor\n" + 
				"FROM CONTABIL_LANCTO_RECEITA L\n" + 
				"INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" + 
				"inner join contabil_receita re on re.id_regreceita = fh.id_regreceita and re.id_exercicio = l.id_exercicio\n" + 
				"where SUBSTRING(RE.ID_RECEITA,1,8) IN ('21125501','21225501')\n" + 
				"AND L.ID_EXERCICIO = " + exercicio + "\n" + 
				"AND MONTH(L.DATA) <= " + bim2 + "\n" + 
				"AND L.ID_ORGAO IN (" + where + ")";
		
		EddyDataSource.Query qry_refinanciamento = this.acesso.newQuery(sql_refinanciamento + where_sem_deducao);
		if (qry_refinanciamento.next()) {
			Double valRefin = qry_refinanciamento.getDouble("valor");
			parametros.put(nomeParamOutros + "21r", valRefin);
		}
		
	}
	
	/**
	 * Sums EM.VALOR of commitments of types EMO and EOA for the year and organs. alias and quant
	 * pick the hierarchy level and prefix length that must equal id. bim true limits the months to
	 * bim1 through bim2; false covers months up to bim2. intra selects modality 91 (characters 3
	 * and 4 of the sub-element code) or every other modality.
	 */
	public double getDespesaEmpenhada(String id, boolean bim, String alias, int quant, boolean intra) {
		String condicao = "";
		// Example: id "3", alias "C", quant 1 gives SUBSTRING(C.ID_DESPESA FROM 1 FOR 1) = '3',
		// which matches every commitment whose top ancestor code starts with 3.
		condicao = "\nAND SUBSTRING(" + alias + ".ID_DESPESA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
		if (bim)
			condicao += "\nAND EXTRACT(MONTH FROM EM.DATA) BETWEEN " + bim1 + " AND " + bim2;
		else
			condicao += "\nAND EXTRACT(MONTH FROM EM.DATA) <= " + bim2;
		if (intra) 
			condicao += "\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91'";
		else
			condicao += "\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91'";
		// The commitment's sub-element D is walked up through its parents E, M and G to C, so
		// alias G is the grandparent of the element level and C the top level.
		String sql = "SELECT SUM(EM.VALOR)\n" + 
				"FROM CONTABIL_EMPENHO EM\n" + 
				"inner JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n" + 
				"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = EM.ID_SUBELEMENTO\n" + 
				"INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" + 
				"WHERE EM.TIPO_DESPESA IN ('EMO', 'EOA') AND EM.ID_EXERCICIO = " + exercicio +
				condicao + "\n" + 
				"AND EM.ID_ORGAO IN (" + where + ")";
		EddyDataSource.Query qry = this.acesso.newQuery(sql);
		if (!qry.next())
			return 0;
		
		return qry.getDouble(1);
	}
	
	/**
	 * Sums additional credits (CONTABIL_CREDITO) by credit date, for fichas of types O, S, E and
	 * X. Here the hierarchy starts from the ficha's expense instead of from a commitment. The id,
	 * alias, quant, bim and intra arguments work as in getDespesaEmpenhada.
	 */
	public double getMovimento(String id, boolean bim, String alias, int quant, boolean intra) {
		String condicao = "";
		condicao = "\nAND SUBSTRING(" + alias + ".ID_DESPESA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
		if (bim)
			condicao += "\nAND EXTRACT(MONTH FROM CR.DATA) BETWEEN " + bim1 + " AND " + bim2;
		else
			condicao += "\nAND EXTRACT(MONTH FROM CR.DATA) <= " + bim2;
		if (intra) 
			condicao += "\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91'";
		else
			condicao += "\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91'";
		String sql = "SELECT SUM(CR.VALOR) \n" + 
				"FROM CONTABIL_CREDITO CR \n" + 
				"left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n" + 
				"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" + 
				"INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE " + 
				"WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n" +
				"AND CR.ID_EXERCICIO = " + exercicio +
				condicao + "\n" + 
				"AND FH.ID_ORGAO IN (" + where + ")";
		EddyDataSource.Query qry = this.acesso.newQuery(sql);
		if (!qry.next())
			return 0;
		
		return qry.getDouble(1);
	}
	
	/**
	 * Running sums filled row by row in getCategoriaDespesa and read by getCategoriaIntra to build
	 * the "soma" parameters; nothing in the class sets them back to zero.
	 */
	private double total_q = 0, total_i = 0, total_j = 0, total_k = 0, total_l = 0, total_m = 0, total_n = 0, total_p = 0;
	
	/**
	 * Sums CONTABIL_LIQUIDACAO values dated in the chosen months, reached through the commitment's
	 * sub-element hierarchy. Commitment types SEO and SOA are included here, unlike the commitment
	 * sum.
	 */
	public double getDespesaLiquidada(String id, boolean bim, String alias, int quant, boolean intra) {
		String condicao = "";
		condicao = "\nAND SUBSTRING(" + alias + ".ID_DESPESA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
		if (bim)
			condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
		else
			condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
		if (intra) 
			condicao += "\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91'";
		else
			condicao += "\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91'";
		String sql = "SELECT SUM(L.VALOR)\n" + 
				"FROM CONTABIL_LIQUIDACAO L\n" + 
				"left JOIN CONTABIL_EMPENHO EM ON EM.ID_REGEMPENHO = L.ID_REGEMPENHO\n" + 
				"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = EM.ID_SUBELEMENTO\n" + 
				"INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" + 
				"WHERE EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n" +
				"AND EM.ID_EXERCICIO = " + exercicio +
				condicao + "\n" + 
				"AND EM.ID_ORGAO IN (" + where + ")";
		EddyDataSource.Query qry = this.acesso.newQuery(sql);
		if (!qry.next())
			return 0;
		
		return qry.getDouble(1);
	}
	
	/**
	 * Sums CONTABIL_PAGAMENTO values in the same way as the liquidation sum, with the same four
	 * commitment types and the same month rule.
	 */
	public double getDespesaPaga(String id, boolean bim, String alias, int quant, boolean intra) {
		String condicao = "";
		condicao = "\nAND SUBSTRING(" + alias + ".ID_DESPESA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
		if (bim)
			condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
		else
			condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
		if (intra) 
			condicao += "\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91'";
		else
			condicao += "\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91'";
		String sql = "SELECT SUM(L.VALOR)\n" + 
				"FROM CONTABIL_PAGAMENTO L\n" + 
				"left JOIN CONTABIL_EMPENHO EM ON EM.ID_REGEMPENHO = L.ID_REGEMPENHO\n" + 
				"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = EM.ID_SUBELEMENTO\n" + 
				"INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" + 
				"WHERE EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n" + 
				"AND EM.ID_EXERCICIO = " + exercicio + condicao + "\n" + 
				"AND EM.ID_ORGAO IN (" + where + ")";
		EddyDataSource.Query qry = this.acesso.newQuery(sql);
		if (qry.next())
			return qry.getDouble(1);
		
		return 0;
	}

	/**
	 * Adds one organ's ledger balance to the despesas map. The balance is the sum of
	 * CONTABIL_DIARIO values whose credit account has a plan-code prefix in contasContabeis, minus
	 * the same sum for debit accounts, for months up to bim2. Callers loop over orgaos, so each
	 * map entry ends as a total over all organs.
	 */
	public void getDespesaDiario(String idOrgao, String id, String alias, int quant, boolean intra, String contasContabeis, int tamanho, Map<String, Double> despesas) {
		double credito = 0, debito = 0, total = 0;
		String chave = "";
		// Intra results are stored under "intra" plus the code, so they never mix with the same
		// code's non-intra total in a shared map.
		if (intra) 
			chave = "intra" + id;
		else
			chave = id;
		
		String condicao = "";
		// In this query C is the ficha's own expense and D is the ledger table, so the month test
		// reads D.MES. The plan-code prefix length tamanho must equal the length of the codes in
		// contasContabeis, e.g. 5 for '62213'.
		condicao = "\nAND SUBSTRING(" + alias + ".ID_DESPESA, 1, " + quant + ") = " + Util.quotarStr(id);
		condicao += "\nAND D.MES <= " + bim2;
		
		if (intra) 
			condicao += "\nAND SUBSTRING(D.ID_DESPESA, 3, 2) = '91'";
		else
			condicao += "\nAND SUBSTRING(D.ID_DESPESA, 3, 2) <> '91'";
		
		// coalesce makes the sum 0 when no entry matches, instead of null.
		String sql = "SELECT coalesce(sum(d.VALOR), 0)\n" + 
				"FROM CONTABIL_DIARIO D\n" + 
				"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = D.ID_CREDORA\n" + 
				"INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = D.ID_REGEMPENHO\n" + 
				"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" + 
				"INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = FH.ID_REGDESPESA\n" + 
				"WHERE D.ID_ORGAO = " + idOrgao + "\n" + 
				"AND D.ID_EXERCICIO = " + exercicio + condicao + "\n" + 
				"AND SUBSTRING(PC.ID_PLANO, 1, " + tamanho + ") IN (" + contasContabeis + ")";
		
		EddyDataSource.Query qry = this.acesso.newQuery(sql);
		if (qry.next())
			credito = Util.extrairDouble(qry.getDouble(1));
		
		// Same filters as the credit query, but joined on the debit account.
		sql = "SELECT coalesce(sum(d.VALOR), 0)\n" + 
				"FROM CONTABIL_DIARIO D\n" + 
				"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = D.ID_DEVEDORA\n" + 
				"INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = D.ID_REGEMPENHO\n" + 
				"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" + 
				"INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = FH.ID_REGDESPESA\n" + 
				"WHERE D.ID_ORGAO = " + idOrgao + "\n" + 
				"AND D.ID_EXERCICIO = " + exercicio + condicao + "\n" + 
				"AND SUBSTRING(PD.ID_PLANO, 1, " + tamanho + ") IN (" + contasContabeis + ")";
		
		qry = this.acesso.newQuery(sql);
		if (qry.next())
			debito = Util.extrairDouble(qry.getDouble(1));
		
		// Example: credit 1,000.00 and debit 250.00 give 750.00; if the key already holds 500.00,
		// it becomes 1,250.00.
		total = credito - debito;		
		if (despesas.get(chave) != null) {
			despesas.put(chave, Util.extrairDouble(despesas.get(chave)) + total);
		} else {
			despesas.put(chave, total);
		}		
	}
	
	/**
	 * Reads the non-intra budget per category digit and writes, per category X, q (budget), i
	 * (credits), j (q+i), k (always 0), l, m, n, o (n divided by j) and p (j minus n). Each row is
	 * also added to the total_ fields that getCategoriaIntra later uses.
	 */
	public void getCategoriaDespesa(Map param) {
		//Despesa Orçada
		String sql = "SELECT SUBSTRING(C.ID_DESPESA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n" + 
				"FROM CONTABIL_FICHA_DESPESA FH\n" + 
				"left JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" + 
				"INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" + 
				"WHERE FH.ID_EXERCICIO = " + exercicio + "\n" + 
				"AND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91'\n" + 
				"AND FH.ID_ORGAO IN (" + where + ")\n" +
				"GROUP BY SUBSTRING(C.ID_DESPESA FROM 1 FOR 1)";
		EddyDataSource.Query qry = this.acesso.newQuery(sql);
		double valor_k = 0, valor_i = 0, valor_l = 0, valor_m = 0, valor_n = 0;
		
		// New maps make the ledger sums here start from zero; getGrupoDespesa and
		// getCategoriaIntra do the same.
		despesasEmpenhadas = new LinkedHashMap<String, Double>();
		despesasLiquidadas = new LinkedHashMap<String, Double>();
		despesasPagas = new LinkedHashMap<String, Double>();
		
		while (qry.next()) {
			if (diario) {
				valor_i = getMovimento(qry.getString(1), false, "C", 1, false);
				// Each category runs three ledger sums per organ with different plan-code sets:
				// '62213' at length 5, '622130400' at length 9, and both '622130300' and
				// '622130400' at length 9.
				for(int i = 0; i < orgaos.size(); i++) {
					getDespesaDiario(orgaos.get(i), qry.getString(1), "C", 1, false, "'62213'", 5, despesasEmpenhadas);
					getDespesaDiario(orgaos.get(i), qry.getString(1), "C", 1, false, "'622130400'", 9, despesasLiquidadas);
					getDespesaDiario(orgaos.get(i), qry.getString(1), "C", 1, false, "'622130300', '622130400'", 9, despesasPagas);			
				}
				// The keys are the category digit itself, because these calls pass intra false.
				valor_l = despesasEmpenhadas.get(qry.getString(1));
				valor_m = despesasLiquidadas.get(qry.getString(1));
				valor_n = despesasPagas.get(qry.getString(1));
			} else {
				// Without the ledger, l comes from the commitment sum, m from the payment sum and
				// n from the liquidation sum, all covering January through bim2.
				valor_i = getMovimento(qry.getString(1), false, "C", 1, false);
				valor_l = getDespesaEmpenhada(qry.getString(1), false, "C", 1, false);	
				valor_m = getDespesaPaga(qry.getString(1), false, "C", 1, false);	
				valor_n = getDespesaLiquidada(qry.getString(1), false, "C", 1, false);									
			}
			// Example: category "3" with budget 1,000, credits 200 and n 300 gives q3 1,000, j3
			// 1,200, o3 0.25 and p3 900.
			param.put("q" + qry.getString(1), qry.getDouble(2));
			param.put("i" + qry.getString(1), valor_i);
			param.put("j" + qry.getString(1), qry.getDouble(2) + valor_i);
			param.put("k" + qry.getString(1), valor_k);
			param.put("l" + qry.getString(1), valor_l);
			param.put("m" + qry.getString(1), valor_m);
			param.put("n" + qry.getString(1), valor_n);
			param.put("o" + qry.getString(1), valor_n / (qry.getDouble(2) + valor_i));
			// Categories 7 and 8 write their balance to the shared key "p78" instead of their own,
			// and getCategoriaIntra later overwrites that key.
			if ((!qry.getString(1).equals("7")) && (!qry.getString(1).equals("8")))
				param.put("p" + qry.getString(1), qry.getDouble(2) + valor_i - valor_n);
			else
				param.put("p78", qry.getDouble(2) + valor_i - valor_n);
			
			// These sums cover every non-intra category row, 7 and 8 included.
			total_q += qry.getDouble(2);
			total_i += valor_i;
			total_j += qry.getDouble(2) + valor_i;
			total_k += valor_k;
			total_l += valor_l;
			total_m += valor_m;
			total_n += valor_n;
			total_p += qry.getDouble(2) + valor_i - valor_n;
		}		
	}
	
	/**
	 * Same per-row parameters as getCategoriaDespesa, keyed by the two-digit group code read at
	 * hierarchy level G, e.g. "q31". No totals are accumulated here.
	 */
	public void getGrupoDespesa(Map param) {
		//Despesa Orçada
		String sql = "SELECT SUBSTRING(G.ID_DESPESA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n" + 
				"FROM CONTABIL_FICHA_DESPESA FH\n" + 
				"left JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" + 
				"INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" + 
				"WHERE FH.ID_EXERCICIO = " + exercicio + "\n" + 
				"AND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91'\n" + 
				"AND FH.ID_ORGAO IN (" + where + ")\n" + 
				"GROUP BY SUBSTRING(G.ID_DESPESA FROM 1 FOR 2)";
		
		// The assembled SQL is printed to standard output before it runs.
		System.out.println(sql);
		EddyDataSource.Query qry = this.acesso.newQuery(sql);
		
		double valor_k = 0, valor_i = 0, valor_l = 0, valor_m = 0, valor_n = 0;

		despesasEmpenhadas = new LinkedHashMap<String, Double>();
		despesasLiquidadas = new LinkedHashMap<String, Double>();
		despesasPagas = new LinkedHashMap<String, Double>();
		
		while (qry.next()) {
			if (diario) {
				valor_i = getMovimento(qry.getString(1), false, "G", 2, false);
				for(int i = 0; i < orgaos.size(); i++) {
					getDespesaDiario(orgaos.get(i), qry.getString(1), "C", 2, false, "'62213'", 5, despesasEmpenhadas);
					getDespesaDiario(orgaos.get(i), qry.getString(1), "C", 2, false, "'622130400'", 9, despesasLiquidadas);
					getDespesaDiario(orgaos.get(i), qry.getString(1), "C", 2, false, "'622130300', '622130400'", 9, despesasPagas);	
				}
				valor_l = despesasEmpenhadas.get(qry.getString(1));
				valor_m = despesasLiquidadas.get(qry.getString(1));
				valor_n = despesasPagas.get(qry.getString(1));								
			} else {
				valor_i = getMovimento(qry.getString(1), false, "G", 2, false);
				valor_l = getDespesaEmpenhada(qry.getString(1), false, "G", 2, false);	
				valor_m = getDespesaPaga(qry.getString(1), false, "G", 2, false);	
				valor_n = getDespesaLiquidada(qry.getString(1), false, "G", 2, false);												
			}
			// Keys such as "q31" sit in the same map as the one-digit category keys; the two-digit
			// codes keep them apart.
			param.put("q" + qry.getString(1), qry.getDouble(2));
			param.put("i" + qry.getString(1), valor_i);
			param.put("j" + qry.getString(1), qry.getDouble(2) + valor_i);
			param.put("k" + qry.getString(1), valor_k);
			param.put("l" + qry.getString(1), valor_l);
			param.put("m" + qry.getString(1), valor_m);
			param.put("n" + qry.getString(1), valor_n);
			param.put("o" + qry.getString(1), valor_n / (qry.getDouble(2) + valor_i));
			param.put("p" + qry.getString(1), qry.getDouble(2) + valor_i - valor_n);
		}		
	}
	
	/**
	 * Reads the modality-91 budget per category and pools every category into single "78" values.
	 * The method then adds these pooled values to the total_ fields to write the "soma" totals,
	 * and writes the publication line when publica is set.
	 */
	public void getCategoriaIntra(Map param) {
		//Despesa Orçada
		String sql = "SELECT SUBSTRING(C.ID_DESPESA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n" + 
				"FROM CONTABIL_FICHA_DESPESA FH\n" + 
				"left JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" + 
				"INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" + 
				"WHERE FH.ID_EXERCICIO = " + exercicio + "\n" + 
				"AND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91'\n" + 
				"AND FH.ID_ORGAO IN (" + where + ")\n" +
				"GROUP BY SUBSTRING(C.ID_DESPESA FROM 1 FOR 1)";
		EddyDataSource.Query qry = this.acesso.newQuery(sql);
		double total_orcada = 0,  valor_a= 0, valor_k = 0, valor_i = 0, valor_l = 0, valor_m = 0, valor_n = 0;

		despesasEmpenhadas = new LinkedHashMap<String, Double>();
		despesasLiquidadas = new LinkedHashMap<String, Double>();
		despesasPagas = new LinkedHashMap<String, Double>();
		
		while (qry.next()) {
			// valor_a and total_orcada both add up the intra budget; the pooled parameters use
			// valor_a and the "soma" totals use total_orcada.
			valor_a += qry.getDouble(2);
			if (diario) {
				valor_i += getMovimento(qry.getString(1), false, "C", 1, true);
				for(int i = 0; i < orgaos.size(); i++) {
					getDespesaDiario(orgaos.get(i), qry.getString(1), "C", 1, true, "'62213'", 5, despesasEmpenhadas);
					getDespesaDiario(orgaos.get(i), qry.getString(1), "C", 1, true, "'622130400'", 9, despesasLiquidadas);
					getDespesaDiario(orgaos.get(i), qry.getString(1), "C", 1, true, "'622130300', '622130400'", 9, despesasPagas);	
				}
				// Reads the "intra"-prefixed keys that getDespesaDiario writes when called with
				// intra true.
				String chave = "intra" + qry.getString(1);
				valor_l += Util.extrairDouble(despesasEmpenhadas.get(chave));
				valor_m += Util.extrairDouble(despesasLiquidadas.get(chave));
				valor_n += Util.extrairDouble(despesasPagas.get(chave));
			} else {
				valor_i += getMovimento(qry.getString(1), false, "C", 1, true);
				valor_l += getDespesaEmpenhada(qry.getString(1), false, "C", 1, true);	
				valor_m += getDespesaPaga(qry.getString(1), false, "C", 1, true);	
				valor_n += getDespesaLiquidada(qry.getString(1), false, "C", 1, true);												

			}
			total_orcada += qry.getDouble(2);	
		}
		// The pooled intra values overwrite any "p78" written by getCategoriaDespesa for
		// categories 7 or 8.
		param.put("q78",valor_a);
		param.put("i78", valor_i);
		param.put("j78", valor_a + valor_i);
		param.put("k78", valor_k);
		param.put("l78", valor_l);
		param.put("m78", valor_m);
		param.put("n78", valor_n);
		param.put("o78", valor_n / (valor_a + valor_i));
		param.put("p78", valor_a + valor_i - valor_n);
		// Each "soma" value is the non-intra total plus the pooled intra value; "somak" is always
		// 0, since both of its parts are.
		param.put("somaq", total_q + total_orcada);
		param.put("somai", total_i + valor_i);
		// Example: total_j 5,000 plus intra budget 100 and credits 0 gives somaj 5,100; total_n
		// 2,000 plus intra n 50 gives soman 2,050, somao about 0.402 and somap 3,050.
		double somaj = total_j + total_orcada + valor_i;
		double soman = total_n + valor_n;
		param.put("somaj", somaj);
		param.put("somak", total_k + valor_k);
		param.put("somal", total_l + valor_l);
		param.put("somam", total_m + valor_m);
		param.put("soman", soman);
		// This ratio and balance include the intra sums, like the other "soma" parameters.
		param.put("somao", soman / somaj);
		param.put("somap", somaj - soman);

		// The line joins the session organ's name, the cost text from setVlPublicacao and the
		// year's description from getDescricaoCusto.
		if (publica) { 
			param.put("vlPublicacao", "Publicação " + Global.Orgao.nome + ". Custo: R$ " + vlPublicacao + " " + getDescricaoCusto());			
		}
	}
	
	/**
	 * Must be called before exibirRelatorio, because that method picks the template from this flag
	 * at its start.
	 */
	public void setPublica(boolean b) {
		publica = b;
	}
	
	/**
	 * Free text pasted after "Custo: R$ " in the publication line; it is only read when publica is
	 * true.
	 */
	public void setVlPublicacao(String s) {
		vlPublicacao = s;
	}
	
	/**
	 * Returns the PUBLICA_REO text of the year's EXERCICIO row. The query is printed to standard
	 * output, and the column is read without checking whether next() found a row.
	 */
	public String getDescricaoCusto() {
		String sql = "" + 
				"SELECT E.PUBLICA_REO AS DESCRICAO\n" + 
				"FROM EXERCICIO E \n" +
				"WHERE E.ID_EXERCICIO = " + exercicio;

		System.out.println(sql);
		EddyDataSource.Query qry = this.acesso.newQuery(sql);
		qry.next();
		String descricao = qry.getString("DESCRICAO");

		return descricao;
	}
}
