/*
 * Builds a Jasper report of function 10 spending, split by the three-digit resource-source code,
 * for the agencies in orgao and the current exercise, cumulative up to month bim. The constructor
 * stores the inputs, opens the progress dialog and fills the code-to-description map.
 * exibirRelatorio then calls getDados, which lists the distinct source codes and, for each, runs
 * the summing queries (orçada, movimento, empenhado, liquidado, pago) into one Tabela bean. The
 * header comes from the logged agency, and the filled report is either shown or printed. The
 * progress dialog is created in the constructor and disposed at the end of exibirRelatorio, so
 * each instance serves a single run.
 */
package relatorio.siops;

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

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptDespesaPorFonteRecurso {

	/**
	 * Database access used by both the header query and all the summing queries.
	 */
	private Acesso acesso;
	/**
	 * Shown from construction until the end of exibirRelatorio; getDados sets its maximum and
	 * advances it once per source code.
	 */
	private DlgProgresso progress;
	/**
	 * Pasted as-is inside IN (...) in every data query, so it must already be a valid SQL list.
	 */
	private String orgao = "";
	private String cmd = "";
	/**
	 * True opens the report in a viewer; false sends it straight to the printer.
	 */
	private Boolean ver_tela = true;
	/**
	 * Last month of the chosen bimester (2, 4, ..., 12); every dated query keeps rows whose month
	 * is <= this value.
	 */
	private int bim;
	/**
	 * Filled once by preencheMap in the constructor and read when each row label is built.
	 */
	private HashMap <String,String> mapFonteRecurso = new HashMap<>();

	public RptDespesaPorFonteRecurso(Dialog dlg, Acesso a, String orgao, Boolean visualizar, int bimestre) {
		acesso = a;
		this.orgao = orgao;
		this.ver_tela = visualizar;
		bim = bimestre;
		// Creating and showing the dialog here means it is already visible before exibirRelatorio
		// starts querying.
		progress = new DlgProgresso(dlg, 0, 0);
		progress.getLabel().setText("Preparando relatório...");
		progress.setMinProgress(0);
		progress.setVisible(true);
		// Forces an immediate repaint so the label appears even though the following work runs on
		// the same thread.
		progress.update(progress.getGraphics());
		preencheMap();
	}

	public void exibirRelatorio() {

		InputStream gif_data = null;
		String sql = null;
		String nome = "";
		String cidade = "";
		String estado = "";
		String strorg = "";
		byte[] brasao_bytes=null;
		String titulo = "";
		// Maps the month number to the bimester ordinal, e.g. bim 4 gives "2º BIMESTRE / " plus
		// the exercise. Any other value leaves the title empty while the queries still filter by
		// month <= bim.
		if(bim == 2) {
			titulo = "1º BIMESTRE / " + Global.exercicio;
		}else if(bim == 4) {
			titulo = "2º BIMESTRE / " + Global.exercicio;
		}else if(bim == 6) {
			titulo = "3º BIMESTRE / " + Global.exercicio;
		}else if(bim == 8) {
			titulo = "4º BIMESTRE / " + Global.exercicio;
		}else if(bim == 10) {
			titulo = "5º BIMESTRE / " + Global.exercicio;
		}else if(bim == 12) {
			titulo = "6º BIMESTRE / " + Global.exercicio;
		}

		// Runs all the data queries first; this is the step that drives the progress bar.
		List dados = getDados();
		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(dados);

		String usuario_data = "";

		// Data da emissão do relatório
		usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

		// The header shows the logged órgão, while the data queries paste the quoted list of
		// checked órgãos inside IN (...).
		sql =
				"select ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO \n" +
						"from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

		ResultSet qry = acesso.getQuery(sql);
		try {
			// The result of next() is not checked; if no agency row comes back, the first
			// getString throws, the catch logs it, and the header fields keep their empty
			// defaults.
			qry.next();
			strorg = Util.mascarar("##.##.##", qry.getString(1));
			strorg = strorg + " - " + qry.getString(2);
			brasao_bytes = qry.getBytes(3);
			nome = qry.getString(2);
			cidade = qry.getString(4);
			estado = qry.getString(5);

		} catch (Exception e) {
			System.out.println("Falha ao obter orgao. " + e);
		}

		// An icon with no image is used when the agency has no stored crest, so the logo parameter
		// still has an entry.
		ImageIcon brasao = new ImageIcon();
		if (brasao_bytes!=null) {
			brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
		}




		// Keys must match the parameter names declared in the compiled report.
		Map parametros = new HashMap();

		parametros.put("estado", estado);
		

		parametros.put("logo", brasao.getImage());
		parametros.put("orgao", nome);
		parametros.put("titulo", titulo);

		if (brasao_bytes != null) {
			parametros.put("img", gif_data);
		}



		JasperPrint impressao = null;

		try {


			// The compiled template is read from the classpath. Its fields are filled from the
			// Tabela getters through the bean data source.
			impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/SIOPSrelatorioDespesaPorFonteRecursoSiops.jasper"),
					parametros, ds);

			if (ver_tela) {
				// The false argument keeps closing the viewer from ending the application.
				JasperViewer viewer = new JasperViewer(impressao, false);
				viewer.setVisible(true);
			} else {
				// The dialog is hidden before printing so it does not sit over the print job; in
				// the viewer branch it stays up until the dispose below.
				progress.setVisible(false);
				// The false argument prints without showing a printer-selection dialog.
				JasperPrintManager.printReport(impressao, false);
			}
		}

		catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. " + e);
		}
		// Reached after both success and failure, because the catch does not return.
		progress.dispose();
	}


	/**
	 * Returns one Tabela per distinct source code found in function 10 spending, ordered by code.
	 * Characters 2 to 4 of FONTE_RECURSO_DALLELIX form the code, e.g. "a212bcd" gives "212". Each
	 * row runs five summing queries.
	 */
	public List getDados() {
		// The rows keep the order of the distinct query (ORDER BY 1), apart from the codes that
		// are dropped below.
		List lista = new ArrayList();
		String sql = ""
				+ "SELECT DISTINCT substring(fh.FONTE_RECURSO_DALLELIX FROM 2 FOR 3) as fonte_recurso\n"
				+ "FROM CONTABIL_FICHA_DESPESA FH\n"
				+ "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
				+ "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
				+ "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
				+ "WHERE FH.ID_ORGAO IN ("+orgao+") AND FH.ID_EXERCICIO = "+Global.exercicio+"\n"
				+ "AND F.ID_FUNCAO = '10'\n"
				+ "ORDER BY 1";
		
		EddyDataSource.Query qry = acesso.newQuery(sql);
		// The row count sets the progress maximum; setProgress is called with i before each row is
		// processed, so the bar reaches count minus one during the loop.
		int registro = qry.getRowCount();
		progress.setMaxProgress(registro);

		String nome_intra = "";

		int i = 0;
		
		while (qry.next()) {
			Tabela tab = new Tabela();
			
			// The call comes before the queries for this row, so the bar shows rows already
			// finished.
			progress.setProgress(i);
			
			// Dotação Inicial
			double vl_orcada = 0;
			// Credit movement up to month bim; it is added to the initial allocation to give the
			// updated allocation.
			double vl_movi = 0;

			// Despesas Empenhadas
			double vl_empenho = 0;

			// Despesas Liquidadas
			double vl_liquida2 = 0;

			// Despesas Pagas
			double vl_pagamento = 0;
			
			// A null or empty code gets its own row, summed over fichas with no source.
			if (qry.getString(1) != null && !qry.getString(1).isEmpty()) {
				// As fontes 214 e 215 são somadas na linha da fonte 212
				if("212".equalsIgnoreCase(qry.getString(1))) {
					// The label uses the description for 212 even though the amounts also include
					// 214 and 215.
					tab.setFonte_recurso("212" + " " + mapFonteRecurso.get("212"));
					vl_orcada += getOrcada("212");
					vl_orcada += getOrcada("214");
					vl_orcada += getOrcada("215");
					tab.setDotacao_inicial(vl_orcada);
					
					vl_movi += getMovimento("212");
					vl_movi += getMovimento("214");
					vl_movi += getMovimento("215");
					
					// Example: orçada 1000 (212) + 200 (214) + 0 (215) = 1200, and movimento 50 +
					// 0 + 10 = 60, giving an updated allocation of 1260.
					double vl_atualizar = vl_movi + vl_orcada;
					tab.setDotacao_atualizada(vl_atualizar);

					vl_empenho += getEmpenhado("212");
					vl_empenho += getEmpenhado("214");
					vl_empenho += getEmpenhado("215");
					tab.setDesp_empenhada(vl_empenho);
					
					vl_liquida2 += getLiquidacao("212");
					vl_liquida2 += getLiquidacao("214");
					vl_liquida2 += getLiquidacao("215");
					tab.setDesp_liquidada(vl_liquida2);
					
					vl_pagamento += getPagamento("212");
					vl_pagamento += getPagamento("214");
					vl_pagamento += getPagamento("215");
					tab.setDesp_paga(vl_pagamento);
				
					// 214 and 215 never get a row of their own; their amounts appear only here,
					// when 212 itself is among the distinct codes.
					lista.add(tab);
					
				}else if(!"214".equalsIgnoreCase(qry.getString(1))
						&& !"215".equalsIgnoreCase(qry.getString(1))
						&& !"930".equalsIgnoreCase(qry.getString(1))) {

					// An unmapped code is labelled with the code followed by "null", because a
					// missing map key yields null in string concatenation.
					tab.setFonte_recurso(qry.getString(1) + " " + mapFonteRecurso.get(qry.getString(1)));
					// The raw code is passed on, so the summing queries compare it with the same
					// SUBSTRING(..., 2, 3) slice that getDados selected.
					adicionarLinha(lista, tab, qry.getString(1));
					
				}

			}else {
				tab.setFonte_recurso("SEM FONTE DE RECURSO PREENCHIDO");
				// Both null and empty codes reach the summing methods, and each of those methods
				// turns either one into an IS NULL filter.
				adicionarLinha(lista, tab, qry.getString(1));
			}
			
			i++;
		}
		return lista;
	}

	/**
	 * Fills the row's five amounts for one source code and adds it to lista. Updated allocation
	 * is initial plus credit movement.
	 */
	private void adicionarLinha(List lista, Tabela tab, String fonte_recurso) {
		// Five queries are run per row, one for each amount, and each is filtered by the same
		// code.
		double vl_orcada = getOrcada(fonte_recurso);
		tab.setDotacao_inicial(vl_orcada);
		tab.setDotacao_atualizada(getMovimento(fonte_recurso) + vl_orcada);
		tab.setDesp_empenhada(getEmpenhado(fonte_recurso));
		tab.setDesp_liquidada(getLiquidacao(fonte_recurso));
		tab.setDesp_paga(getPagamento(fonte_recurso));
		lista.add(tab);
	}


	/**
	 * Descriptions keyed by the three-digit code taken from FONTE_RECURSO_DALLELIX. Keys must keep
	 * their leading zeros to match.
	 */
	private void preencheMap() {
		// Codes 214 and 215 carry the same text as 212, and that text only shows under 212's
		// label.
		mapFonteRecurso.put("001", "Recursos Ordinários - Recursos do Exercício Corrente");
		mapFonteRecurso.put("090", "Outros Recursos Não Vinculados - Recursos do Exercício Corrente");
		mapFonteRecurso.put("111", "Receitas de Impostos e de Transferência de Impostos - Educação - Recursos do Exercício Corrente");
		mapFonteRecurso.put("112", "Transferências do FUNDEB 60% - Recursos do Exercício Corrente");
		mapFonteRecurso.put("113", "Transferências do FUNDEB 40% - Recursos do Exercício Corrente");
		mapFonteRecurso.put("114", "Transferências do FUNDEB 60% ? Complementação da União - Recursos do Exercício Corrente");
		mapFonteRecurso.put("115", "Transferências do FUNDEB 40% ? Complementação da União - Recursos do Exercício Corrente");
		mapFonteRecurso.put("120", "Transferência do Salário-Educação - Recursos do Exercício Corrente");
		mapFonteRecurso.put("121", "Transferências de Recursos do FNDE Referentes ao Programa Dinheiro Direto na Escola (PDDE) - Recursos do Exercício Corrente");
		mapFonteRecurso.put("122", "Transferências de Recursos do FNDE Referentes ao Programa Nacional de Alimentação Escolar (PNAE) - Recursos do Exercício Corrente");
		mapFonteRecurso.put("123", "Transferências de Recursos do FNDE Referentes ao Programa Nacional de Apoio ao Transporte Escolar (PNATE) - Recursos do Exercício Corrente");
		mapFonteRecurso.put("124", "Outras Transferências de Recursos do FNDE - Recursos do Exercício Corrente");
		mapFonteRecurso.put("125", "Transferências de Convênios - Educação - Recursos do Exercício Corrente");
		mapFonteRecurso.put("130", "Operações de Crédito Vinculadas à Educação - Recursos do Exercício Corrente");
		mapFonteRecurso.put("140", "Royalties do Petróleo destinados à Educação - Recursos do Exercício Corrente");
		mapFonteRecurso.put("190", "Outros Recursos Destinados à Educação - Recursos do Exercício Corrente");
		mapFonteRecurso.put("211", "Receitas de Impostos e de Transferência de Impostos - Saúde - Recursos do Exercício Corrente");
		mapFonteRecurso.put("212", "Transferências Fundo a Fundo de Recursos do SUS provenientes do Governo Federal - Recursos do Exercício Corrente");
		mapFonteRecurso.put("213", "Transferências Fundo a Fundo de Recursos do SUS provenientes do Governo Estadual - Recursos do Exercício Corrente");
		mapFonteRecurso.put("214", "Transferências Fundo a Fundo de Recursos do SUS provenientes do Governo Federal - Recursos do Exercício Corrente");
		mapFonteRecurso.put("215", "Transferências Fundo a Fundo de Recursos do SUS provenientes do Governo Federal - Recursos do Exercício Corrente");
		mapFonteRecurso.put("220", "Transferências de Convênios destinadas à Saúde - Recursos do Exercício Corrente");
		mapFonteRecurso.put("230", "Operações de Crédito vinculadas à Saúde - Recursos do Exercício Corrente");
		mapFonteRecurso.put("240", "Royalties do Petróleo destinados à Saúde - Recursos do Exercício Corrente");
		mapFonteRecurso.put("290", "Outros Recursos Destinados à Saúde - Recursos do Exercício Corrente");
		mapFonteRecurso.put("311", "Transferência de Recursos do Fundo Nacional de Assistência Social - FNAS - Recursos do Exercício Corrente");
		mapFonteRecurso.put("312", "Transferências de Convênios - Assistência Social - Recursos do Exercício Corrente");
		mapFonteRecurso.put("390", "Outros Recursos Destinados à Assistência Social - Recursos do Exercício Corrente");
		mapFonteRecurso.put("410", "Recursos destinados ao RPPS - Plano Previdenciário - Recursos do Exercício Corrente");
		mapFonteRecurso.put("420", "Recursos destinados ao RPPS - Plano Financeiro - Recursos do Exercício Corrente");
		mapFonteRecurso.put("450", "Recursos destinados ao RGPS - Recursos do Exercício Corrente");
		mapFonteRecurso.put("910", "Recursos próprios dos consórcios - Recursos do Exercício Corrente");
		mapFonteRecurso.put("920", "Recursos de Operações de Crédito - Recursos do Exercício Corrente");
		mapFonteRecurso.put("940", "Outras vinculações de transferências - Recursos do Exercício Corrente");
		mapFonteRecurso.put("950", "Outras vinculações de taxas e contribuições - Recursos do Exercício Corrente");
		mapFonteRecurso.put("970", "Recursos extraorçamentários - Recursos do Exercício Corrente");
		mapFonteRecurso.put("980", "Recursos não classificados ? a classificar - Recursos do Exercício Corrente");
		mapFonteRecurso.put("990", "Outras Destinações Vinculadas de Recursos - Recursos do Exercício Corrente");
	}

	/**
	 * Committed amount up to month bim, for commitment types EMO and EOA only. The five summing
	 * methods filter by source, agency and function 10. The inner joins to
	 * CONTABIL_FUNCAO only require the function to have a parent. A null or empty code selects
	 * records with no source at all.
	 */
	public double getEmpenhado(String fonte_recurso){
		// Limits the rows to month <= bim. With no lower bound the sum is cumulative from the
		// first month of the exercise.
		String condicao = "";
		String sql_intra = "";
		
		// Empenhado
		condicao += "\nAND EXTRACT(MONTH FROM E.DATA) <= "+ bim;
		condicao += "\nAND F.ID_FUNCAO = '10'";
		
		// Only commitments of types EMO and EOA are counted, and the exercise and agency filters
		// apply to the commitment, not to the ficha.
		String sql = "SELECT SUM(E.VALOR)\n"
				+ "FROM CONTABIL_EMPENHO E\n"
				+ "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
				+ "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
				+ "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
				+ "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
				+ "WHERE "+sql_intra+"\n"
				

				+ "E.ID_EXERCICIO = "+Global.exercicio+"\n"
				+ "AND E.ID_ORGAO IN ("+orgao+")\n"
				+ "AND E.TIPO_DESPESA IN ('EMO', 'EOA')"
				+ condicao
				+ (fonte_recurso != null && !fonte_recurso.isEmpty()? "\nAND SUBSTRING(FH.FONTE_RECURSO_DALLELIX, 2, 3) = "+Util.quotarStr(fonte_recurso) : "\nAND FH.FONTE_RECURSO_DALLELIX is null ")
				;

		EddyDataSource.Query qry = acesso.newQuery(sql);
		// Returns 0 when the query yields no row at all.
		return qry.next() ? qry.getDouble(1) : 0;
	}

	/**
	 * Sums liquidations whose own date falls in months 1 to bim. Each liquidation is linked to its
	 * commitment, and that commitment supplies the exercise, agency and ficha.
	 */
	public double getLiquidacao(String fonte_recurso){
		String condicao = "";
		String sql_intra = "";
		
		// Liquidado
				condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= "+ bim;
				condicao += "\nAND F.ID_FUNCAO = '10'";
		
		// Unlike getEmpenhado, the types SEO and SOA are also accepted here.
		String sql = "SELECT SUM(L.VALOR)\n"
				+ "FROM CONTABIL_LIQUIDACAO L\n"
				+ "left JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
				+ "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
				+ "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
				+ "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
				+ "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
				+ "WHERE "+sql_intra+"\n"

				+ "E.ID_EXERCICIO = "+Global.exercicio+"\n"
				+ "AND E.ID_ORGAO IN ("+orgao+")\n"
				+ "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
				+ condicao
				+ (fonte_recurso != null && !fonte_recurso.isEmpty()? "\nAND SUBSTRING(FH.FONTE_RECURSO_DALLELIX, 2, 3) = "+Util.quotarStr(fonte_recurso) : "\nAND FH.FONTE_RECURSO_DALLELIX is null ")
				;

		EddyDataSource.Query qry = acesso.newQuery(sql);
		return qry.next() ? qry.getDouble(1) : 0;
	}

	/**
	 * Sums payments by payment date up to month bim, reaching the ficha through the paid
	 * commitment; the type list matches getLiquidacao.
	 */
	public double getPagamento(String fonte_recurso){
		String condicao = "";
		String sql_intra = "";
		
		// Pago
				condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= "+ bim;
				condicao += "\nAND F.ID_FUNCAO = '10'";
		
		String sql = "SELECT SUM(L.VALOR)\n"
				+ "FROM CONTABIL_PAGAMENTO L\n"
				+ "left JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
				+ "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
				+ "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
				+ "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
				+ "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
				+ "WHERE "+sql_intra+"\n"

				+ "E.ID_EXERCICIO = "+Global.exercicio+"\n"
				+ "AND E.ID_ORGAO IN ("+orgao+")\n"
				+ "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
				+ condicao
				+ (fonte_recurso != null && !fonte_recurso.isEmpty()? "\nAND SUBSTRING(FH.FONTE_RECURSO_DALLELIX, 2, 3) = "+Util.quotarStr(fonte_recurso) : "\nAND FH.FONTE_RECURSO_DALLELIX is null ")
				;

		EddyDataSource.Query qry = acesso.newQuery(sql);
		return qry.next() ? qry.getDouble(1) : 0;
	}

	/**
	 * Sums the budgeted amount of fichas of type O only. There is no month filter, so the value is
	 * the same for every bimester.
	 */
	public double getOrcada(String fonte_recurso){
		String condicao = "";
		String sql_intra = "";
		
		// Here the function and agency filters are applied to the ficha itself, since no
		// commitment is involved.
		String sql = "SELECT SUM(FH.VL_ORCADA)\n"
				+ "FROM CONTABIL_FICHA_DESPESA FH  \n"
				+ "left JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
				+ "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
				+ "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
				+ "WHERE "+sql_intra+" FH.TIPO_FICHA IN ('O')\n"
				+ "AND F.ID_FUNCAO = '10'\n"
				+ "AND FH.ID_ORGAO IN ("+orgao+")\n"
				+ "AND FH.ID_EXERCICIO = "+Global.exercicio
				+ condicao
				+ (fonte_recurso != null && !fonte_recurso.isEmpty()? "\nAND SUBSTRING(FH.FONTE_RECURSO_DALLELIX, 2, 3) = "+Util.quotarStr(fonte_recurso) : "\nAND FH.FONTE_RECURSO_DALLELIX is null ")
				;

		EddyDataSource.Query qry = acesso.newQuery(sql);
		return qry.next() ? qry.getDouble(1) : 0;
	}

	/**
	 * Sums credit entries dated up to month bim on fichas of types O, S, E or X. The exercise
	 * filter is on the credit row.
	 */
	public double getMovimento(String fonte_recurso){
		String condicao = "";
		String sql_intra = "";
		
		// Movimento
		condicao += "\nAND EXTRACT(MONTH FROM CR.DATA) <= "+ bim;
		condicao += "\nAND F.ID_FUNCAO = '10'";
		
		// Each credit row is matched to its ficha on ficha, agency and exercise together.
		String sql = "SELECT SUM(CR.VALOR)\n"
				+ "FROM CONTABIL_CREDITO CR \n"
				+ "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
				+ "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
				+ "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
				+ "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
				+ "WHERE "+sql_intra+" FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
				+ "AND FH.ID_ORGAO IN ("+orgao+")\n"
				+ "AND CR.ID_EXERCICIO = "+Global.exercicio
				+ condicao
				+ (fonte_recurso != null && !fonte_recurso.isEmpty()? "\nAND SUBSTRING(FH.FONTE_RECURSO_DALLELIX, 2, 3) = "+Util.quotarStr(fonte_recurso) : "\nAND FH.FONTE_RECURSO_DALLELIX is null ")
				;

		EddyDataSource.Query qry = acesso.newQuery(sql);
		return qry.next() ? qry.getDouble(1) : 0;
	}
	
	// Linha do relatório, uma por fonte de recurso
	public class Tabela {
		/**
		 * Holds the code followed by a space and its description, or the fixed no-source label.
		 */
		private String fonte_recurso;
		/**
		 * The report reads these values through the getters, so the property names must match the
		 * field names in the compiled template.
		 */
		private Double dotacao_inicial;
		private Double dotacao_atualizada;
		private Double desp_empenhada;
		private Double desp_liquidada;
		private Double desp_paga;

		// Getters e Setters
		public String getFonte_recurso() {
			return fonte_recurso;
		}

		public void setFonte_recurso(String fonte_recurso) {
			this.fonte_recurso = fonte_recurso;
		}
		
		public Double getDotacao_inicial() {
			return dotacao_inicial;
		}

		public void setDotacao_inicial(Double dotacao_inicial) {
			this.dotacao_inicial = dotacao_inicial;
		}

		public Double getDotacao_atualizada() {
			return dotacao_atualizada;
		}

		public void setDotacao_atualizada(Double dotacao_atualizada) {
			this.dotacao_atualizada = dotacao_atualizada;
		}

		public Double getDesp_empenhada() {
			return desp_empenhada;
		}

		public void setDesp_empenhada(Double desp_empenhada) {
			this.desp_empenhada = desp_empenhada;
		}

		public Double getDesp_liquidada() {
			return desp_liquidada;
		}

		public void setDesp_liquidada(Double desp_liquidada) {
			this.desp_liquidada = desp_liquidada;
		}

		public Double getDesp_paga() {
			return desp_paga;
		}

		public void setDesp_paga(Double desp_paga) {
			this.desp_paga = desp_paga;
		}
	}
}
