/*
 * Builds a report that compares fiscal targets across years. It produces eight fixed rows:
 * receipts, non-financial receipts, expenses, non-financial expenses, primary result, nominal
 * result and two debt lines. Each row holds current-year values executed through ultimoMes, the
 * current-year forecast, and values for the three previous years. The constructor sets the organ
 * filter and the year fields and opens a progress dialog. exibirRelatorio then calls getDetalhes,
 * which runs SQL sums and several REO report classes in data-return mode, switching
 * Global.exercicio for some runs. The resulting rows fill /rpt/anexoIII_metasComparadas.jasper,
 * which is either shown in a viewer or printed.
 */
package relatorio.orcamento;

import componente.Acesso;
import componente.EddyConnection;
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

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

import relatorio.reo.RptREOResultadoNominal;
import relatorio.reo.RptREO_AnexoV_2010;
import relatorio.reo.RptREO_AnexoV_2019;
import relatorio.reo.RptREO_AnexoV_diario_2019;

public class RptDemonstrativoIII {

	/**
	 * Database access used for the organ header queries and, through getEddyConexao, for every sum
	 * in getDetalhes.
	 */
	private Acesso acesso = null;
	private DlgProgresso progress;
	/**
	 * SQL fragment filtering on the alias FH. The constructor fills it from orgaos_param, or from
	 * Global.Orgao.id when that string is empty.
	 */
	private String cmd = "";
	private String orgao = "";
	/**
	 * Passed unchanged into the IN (...) clause of every query and into every REO report run, so
	 * it must already be a comma-separated list of SQL literals.
	 */
	private String orgaos = "";
	/**
	 * True opens a JasperViewer; false sends the filled report straight to the default printer.
	 */
	private Boolean ver_tela = true;
	/**
	 * Set in exibirRelatorio to "CONSOLIDADO" or to the first organ's name, then passed as the
	 * uGestora parameter.
	 */
	private String gestora;
	/**
	 * ano1 is the current exercise and ano2 to ano5 go one to four years back, all taken once from
	 * Global.exercicio in the constructor. For example, 2020 gives ano1 2020, ano2 2019, ano3
	 * 2018, ano4 2017 and ano5 2016.
	 */
	private int ano4;
	private int ano3;
	private int ano2;
	private int ano1;
	private int ano5;
	/**
	 * Last month included in the year-to-date sums, compared with month(data). For example, 6
	 * keeps January through June.
	 */
	private int ultimoMes;

	/**
	 * The progress dialog is opened here, before any query, so it is already on screen while
	 * getDetalhes does its long work.
	 */
	public RptDemonstrativoIII(Acesso acesso_param, Boolean ver_tela_param,
			String orgaos_param, Dialog modal, int ultimoMes) {
		acesso = acesso_param;
		ver_tela = ver_tela_param;

		if (!orgaos_param.equals("")) {
			cmd = " AND FH.ID_ORGAO in (" + orgaos_param + ")";
		} else {
			cmd = " AND FH.ID_ORGAO in (" + Global.Orgao.id + ")";
		}

		this.orgaos = orgaos_param;
		progress = new DlgProgresso(modal, 0, 0);
		progress.getLabel().setText("Preparando relatório...");
		progress.setMinProgress(0);
		progress.setVisible(true);
		// Paints the dialog at once on the calling thread, before the slow report work begins.
		progress.update(progress.getGraphics());

		ano5 = Global.exercicio - 4;
		ano4 = Global.exercicio - 3;
		ano3 = Global.exercicio - 2;
		ano2 = Global.exercicio - 1;
		ano1 = Global.exercicio;

		this.ultimoMes = ultimoMes;
	}

	/**
	 * Calls getDetalhes first, then reads the organ header and builds the parameters. Only after
	 * that does it fill the template. The progress dialog is disposed in the finally block whether
	 * filling and showing succeed or fail.
	 */
	public void exibirRelatorio() {
		InputStream gif_data = null;
		String cidade = "";
		String estado = "";
		String setor = "";
		String nome_orgao = "";
		String strorg = "";
		String sql = null;
		List lista = getDetalhes();

		if (!cmd.equals("")) {
			sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO FH WHERE NOME IS NOT NULL "
					+ cmd + " order by 1";
		} else {
			sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
					+ Util.quotarStr("020000");
		}

		System.out.println(sql);

		ResultSet qry = acesso.getQuery(sql);
		byte[] brasao_bytes = null;

		try {

			// The logo comes from the first row ordered by ID_ORGAO, and city, state and name are
			// read from that same cursor position.
			if (qry.next()) {
				brasao_bytes = qry.getBytes(3);
			}

			cidade = qry.getString(4);
			estado = qry.getString(5);
			nome_orgao = qry.getString(2);

			qry.getStatement().close();

			// The query is run again from scratch because the first cursor was advanced and
			// closed. Each organ adds one line with its code masked as "##.##.##" and its name.
			qry = acesso.getQuery(sql);

			while (qry.next()) {
				strorg = strorg + Util.mascarar("##.##.##", qry.getString(1))
						+ " - " + qry.getString(2) + "\n";
			}

			// The label becomes CONSOLIDADO only when the filter contains exactly this six-code
			// list, in this order and with no spaces. Any other list uses the first organ's name.
			if (cmd.trim()
					.contains(
							"('010000','020000','030000','040000','050000','060000')")) {
				gestora = "CONSOLIDADO";
			} else {
				gestora = nome_orgao;
			}

			qry.getStatement().close();
		} catch (Exception e) {
			System.out.println("Falha ao obter orgao. " + e);
		}

		ImageIcon brasao = new ImageIcon();

		if (brasao_bytes != null) {
			brasao.setImage(Toolkit.getDefaultToolkit().createImage(
					brasao_bytes));
		}

		String usuario_data = Global.Usuario.nome + " - ";
		usuario_data += Util.parseSqlToBrDate(new Date());

		Map parametros = new HashMap();
		parametros.put("municipio", cidade);
		// The logo parameter is added only when image bytes were found, and nome_orgao only when
		// at least one organ line was built.
		if (brasao_bytes != null)
			parametros.put("logo", brasao.getImage());

		if (!strorg.isEmpty()) {
			parametros.put("nome_orgao", strorg);
		}

		parametros.put("empresa", Global.getRodape());
		parametros.put("usuario_data", usuario_data);
		parametros.put("estado", estado);
		parametros.put("setor", setor);
		parametros.put("exercicio", String.valueOf(Global.exercicio));
		// These year labels are recomputed from Global.exercicio rather than read from the fields.
		// They match because getDetalhes restores the global before returning.
		parametros.put("ano4", String.valueOf(Global.exercicio - 3));
		parametros.put("ano3", String.valueOf(Global.exercicio - 2));
		parametros.put("ano2", String.valueOf(Global.exercicio - 1));
		parametros.put("ano1", String.valueOf(Global.exercicio));
		parametros.put("uGestora", gestora);

		// Each Tabela becomes one bean row, and the template reads its properties through the
		// getters.
		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

		JasperPrint impressao = null;
		try {
			impressao = JasperFillManager.fillReport(
					getClass()
							.getResourceAsStream(
									"/rpt/anexoIII_metasComparadas.jasper"),
					parametros, ds);

			if (ver_tela) {
				JasperViewer viewer = new JasperViewer(impressao, false);
				viewer.setVisible(true);
			} else {
				progress.setVisible(true);
				// The second argument false prints without showing a print dialog, and the
				// progress dialog is shown again meanwhile.
				JasperPrintManager.printReport(impressao, false);
			}
		} catch (Exception e) {
			Util.erro("Falha ao gerar relatorio.", e);
			return;
		} finally {
			progress.dispose();
		}

	}

	/**
	 * Rows are added in a fixed order with especificacao 1 to 8. The primary-result step reads
	 * back rows 2 and 4 by list index, so this order must not change. Columns are filled as
	 * follows: valorExecutado is the current year through ultimoMes, valorPrev is the current-year
	 * forecast, and valor2 to valor4 are ano2 to ano4. The progress bar advances once per row, up
	 * to the maximum of 8.
	 */
	public List getDetalhes() {
		List lista = new ArrayList();
		int i = 0;
		progress.setMaxProgress(8);
		progress.setProgress(i++);

		double divConsLiq1;
		double divConsLiq2;
		double divConsLiq3;
		double divConsLiq4;
		double divPublLiq1 = 0;
		double divPublLiq2 = 0;
		double divPublLiq3 = 0;
		double divPublLiq4 = 0;

		double divConsLiq5;

		divConsLiq1 = 0;
		divConsLiq2 = 0;
		divConsLiq3 = 0;
		divConsLiq4 = 0;

		EddyConnection conexao = acesso.getEddyConexao();

		/**
		 * 
		 * RECEITA TOTAL
		 * 
		 */

		Tabela tab = new Tabela();
		tab.setDespesaReceita("RECEITA TOTAL");

		// The single-year overload returns a total for ano1, while the range overload returns a
		// map keyed by year from ano4 to ano1. A year with no rows has no key in that map.
		Double valorPrevistoAno = getSaldoPrevisto(ano1, orgaos,
				acesso.getEddyConexao());
		Map valorPrevisto = getSaldoPrevisto(ano4, ano1, orgaos,
				acesso.getEddyConexao());

		// This map holds at most the key ano1, because the query is limited to that single year.
		Map mapaValoresRecebidosParcial = getSaldoRecebidoParcial(orgaos, ano1,
				conexao, ultimoMes);

		tab.setValorExecutado(Util.extrairDouble(mapaValoresRecebidosParcial
				.get(ano1)));
		tab.setValor2(Util.extrairDouble(valorPrevisto.get(ano2)));
		tab.setValor3(Util.extrairDouble(valorPrevisto.get(ano3)));
		tab.setValor4(Util.extrairDouble(valorPrevisto.get(ano4)));

		tab.setValorPrev(valorPrevistoAno);
		tab.setEspecificacao(1);
		lista.add(tab);
		progress.setProgress(i++);

		/**
		 * 
		 * RECEITA NAO FINANCEIRA
		 * 
		 */

		tab = new Tabela();
		tab.setDespesaReceita("RECEITA NÃO FINANCEIRA (I)");
		double despFinanRealizAno1, despFinanRealizAno2, despFinanRealizAno3, despFinanRealizAno4, despFinanPrev;

		// From 2019 on, the daily 2019 Anexo V class supplies the financial figures; before that,
		// the 2019 class does. The realized financial applications are subtracted from receipts,
		// and the financial expenses are kept for row 4. For example, receipts of 1,000,000 minus
		// applications of 50,000 give 950,000.
		if (Global.exercicio >= 2019) {
			RptREO_AnexoV_diario_2019 rpt = new RptREO_AnexoV_diario_2019(null, acesso, false, 12, 1, ultimoMes,
					"", orgaos);
			rpt.setRetornarRpAnexoIII(true);
			rpt.exibirRelatorio();

			tab.setValorExecutado(Util.extrairDouble(mapaValoresRecebidosParcial
					.get(ano1)) - Util.extrairDouble(rpt.getAplicFinanRealiz()));
			despFinanRealizAno1 = rpt.getDespFinanRealiz();
			tab.setValorPrev(valorPrevistoAno
					- Util.extrairDouble(rpt.getAplicFinanPrev()));
			despFinanPrev = rpt.getDespFinanPrev();

		} else {
			RptREO_AnexoV_2019 rpt = new RptREO_AnexoV_2019(null, acesso,
					false, 12, 1, ultimoMes, "", orgaos);
			rpt.setRetornarRpAnexoIII(true);
			rpt.exibirRelatorio();
			tab.setValorExecutado(Util.extrairDouble(mapaValoresRecebidosParcial
					.get(ano1)) - Util.extrairDouble(rpt.getAplicFinanRealiz()));
			despFinanRealizAno1 = rpt.getDespFinanRealiz();
			tab.setValorPrev(valorPrevistoAno
					- Util.extrairDouble(rpt.getAplicFinanPrev()));
			despFinanPrev = rpt.getDespFinanPrev();

		}

		// For each earlier year, the 2010 class is run first with setExercicio. If that year is
		// 2018 or later, a 2019 run replaces both the column value and the saved financial
		// expense. With exercicio 2020, ano2 (2019) and ano3 (2018) are replaced, while ano4
		// (2017) keeps the 2010 figures.
		RptREO_AnexoV_2010 rptAnt = new RptREO_AnexoV_2010(null, acesso, false,
				12, 1, 12, "", orgaos);
		rptAnt.setRetornarRpAnexoIII(true);
		rptAnt.setExercicio(ano2);
		rptAnt.exibirRelatorio();

		// Earlier-year columns of this row start from the budgeted receipt in valorPrevisto, not
		// from collected receipts.
		tab.setValor2(Util.extrairDouble(valorPrevisto.get(ano2))
				- rptAnt.getAplicFinanRealiz());
		despFinanRealizAno2 = rptAnt.getDespFinanRealiz();

		if (ano2 >= 2018) {
			RptREO_AnexoV_2019 rptAnt2019 = new RptREO_AnexoV_2019(null,
					acesso, false, 12, 1, 12, "", orgaos);
			rptAnt2019.setRetornarRpAnexoIII(true);
			rptAnt2019.setExercicio(ano2);
			rptAnt2019.exibirRelatorio();

			tab.setValor2(Util.extrairDouble(valorPrevisto.get(ano2))
					- rptAnt2019.getAplicFinanRealiz());
			despFinanRealizAno2 = rptAnt2019.getDespFinanRealiz();

		}

		rptAnt = new RptREO_AnexoV_2010(null, acesso, false, 12, 1, 12, "",
				orgaos);
		rptAnt.setRetornarRpAnexoIII(true);
		rptAnt.setExercicio(ano3);
		rptAnt.exibirRelatorio();

		tab.setValor3(Util.extrairDouble(valorPrevisto.get(ano3))
				- rptAnt.getAplicFinanRealiz());
		despFinanRealizAno3 = rptAnt.getDespFinanRealiz();

		if (ano3 >= 2018) {
			RptREO_AnexoV_2019 rptAnt2019 = new RptREO_AnexoV_2019(null,
					acesso, false, 12, 1, 12, "", orgaos);
			rptAnt2019.setRetornarRpAnexoIII(true);
			rptAnt2019.setExercicio(ano3);
			rptAnt2019.exibirRelatorio();

			tab.setValor3(Util.extrairDouble(valorPrevisto.get(ano3))
					- rptAnt2019.getAplicFinanRealiz());
			despFinanRealizAno3 = rptAnt2019.getDespFinanRealiz();

		}

		rptAnt = new RptREO_AnexoV_2010(null, acesso, false, 12, 1, 12, "",
				orgaos);
		rptAnt.setRetornarRpAnexoIII(true);
		rptAnt.setExercicio(ano4);
		rptAnt.exibirRelatorio();

		tab.setValor4(Util.extrairDouble(valorPrevisto.get(ano4))
				- rptAnt.getAplicFinanRealiz());
		despFinanRealizAno4 = rptAnt.getDespFinanRealiz();

		if (ano4 >= 2018) {
			RptREO_AnexoV_2019 rptAnt2019 = new RptREO_AnexoV_2019(null,
					acesso, false, 12, 1, 12, "", orgaos);
			rptAnt2019.setRetornarRpAnexoIII(true);
			rptAnt2019.setExercicio(ano4);
			rptAnt2019.exibirRelatorio();

			tab.setValor4(Util.extrairDouble(valorPrevisto.get(ano4))
					- rptAnt2019.getAplicFinanRealiz());
			despFinanRealizAno4 = rptAnt2019.getDespFinanRealiz();

		}


		tab.setEspecificacao(2);
		lista.add(tab);
		progress.setProgress(i++);

		/**
		 * 
		 * DESPESA TOTAL
		 * 
		 */

		tab = new Tabela();
		tab.setDespesaReceita("DESPESA TOTAL");

		// The forecast map covers ano4 to ano1. The partial map sums liquidations on commitments
		// whose date falls in a month up to ultimoMes.
		Map mapaValoresPrevistos = getPrevisaoDespesa(ano4, ano1, orgaos,
				conexao);
		Map mapaValoresGastosParciais = getDespesasParciais(orgaos, ano1,
				conexao, ultimoMes);
		tab.setValorExecutado(Util.extrairDouble(mapaValoresGastosParciais
				.get(ano1)));

		// Earlier-year columns of the expense row use budgeted amounts from mapaValoresPrevistos.
		tab.setValor2(Util.extrairDouble(mapaValoresPrevistos.get(ano2)));
		tab.setValor3(Util.extrairDouble(mapaValoresPrevistos.get(ano3)));
		tab.setValor4(Util.extrairDouble(mapaValoresPrevistos.get(ano4)));
		tab.setValorPrev(getPrevisaoDespesa(ano1, orgaos, conexao));
		tab.setEspecificacao(3);
		lista.add(tab);
		progress.setProgress(i++);

		/**
		 * 
		 * DESPESA NÃO FINANCEIRA (II)
		 * 
		 */

		tab = new Tabela();
		tab.setDespesaReceita("DESPESAS NÃO FINANCEIRAS (II)");
		// Each column subtracts the financial expense captured from that year's Anexo V run. The
		// forecast column subtracts despFinanPrev from the current-year run.
		tab.setValorExecutado(Util.extrairDouble(mapaValoresGastosParciais
				.get(ano1)) - despFinanRealizAno1);

		tab.setValor2(Util.extrairDouble(mapaValoresPrevistos.get(ano2))
				- despFinanRealizAno2);

		tab.setValor3(Util.extrairDouble(mapaValoresPrevistos.get(ano3))
				- despFinanRealizAno3);

		tab.setValor4(Util.extrairDouble(mapaValoresPrevistos.get(ano4))
				- despFinanRealizAno4);

		tab.setValorPrev(getPrevisaoDespesa(ano1, orgaos, conexao)
				- despFinanPrev);
		tab.setEspecificacao(4);
		lista.add(tab);
		progress.setProgress(i++);

		/**
		 * 
		 * RESULTADO PRIMARIO
		 * 
		 */

		tab = new Tabela();
		tab.setDespesaReceita("RESULTADO PRIMÁRIO (I-II)");

		// Index 1 is the non-financial receipt row and index 3 the non-financial expense row, as
		// added above. Each primary-result column is receipt minus expense.
		Tabela tabReceitaNaoFinan = (Tabela) lista.get(1);
		Tabela tabDespesaNaoFinan = (Tabela) lista.get(3);

		tab.setValorExecutado(Util.extrairDouble(tabReceitaNaoFinan
				.getValorExecutado()
				- tabDespesaNaoFinan.getValorExecutado()));
		tab.setValor2(Util.extrairDouble(tabReceitaNaoFinan.getValor2()
				- tabDespesaNaoFinan.getValor2()));
		tab.setValor3(Util.extrairDouble(tabReceitaNaoFinan.getValor3()
				- tabDespesaNaoFinan.getValor3()));
		tab.setValor4(Util.extrairDouble(tabReceitaNaoFinan.getValor4()
				- tabDespesaNaoFinan.getValor4()));
		tab.setValorPrev(Util.extrairDouble(tabReceitaNaoFinan.getValorPrev()
				- tabDespesaNaoFinan.getValorPrev()));
		tab.setEspecificacao(5);
		lista.add(tab);

		progress.setProgress(i++);

		/**
		 * 
		 * RESULTADO NOMINAL
		 * 
		 */

		int exercicioAux = Global.exercicio;

		RptREOResultadoNominal rptN = new RptREOResultadoNominal(null, acesso,
				false, 12, 1, ultimoMes, "", orgaos);
		rptN.setRetornarRpAnexoIII(true);
		rptN.exibirRelatorio();

		divConsLiq1 = rptN.getDividaConsolidadaLiquida();
		divPublLiq1 = rptN.getDividaPublicaConsolidada();

		// Global.exercicio is set to each year before a new RptREOResultadoNominal is built and
		// run, and the debt figures are read back through its getters.
		Global.exercicio = ano2;
		rptN = new RptREOResultadoNominal(null, acesso, false, 12, 1,
				ultimoMes, "", orgaos);
		rptN.setRetornarRpAnexoIII(true);
		rptN.exibirRelatorio();

		divConsLiq2 = rptN.getDividaConsolidadaLiquida();
		divPublLiq2 = rptN.getDividaPublicaConsolidada();

		Global.exercicio = ano3;
		rptN = new RptREOResultadoNominal(null, acesso, false, 12, 1,
				ultimoMes, "", orgaos);
		rptN.setRetornarRpAnexoIII(true);
		rptN.exibirRelatorio();

		divConsLiq3 = rptN.getDividaConsolidadaLiquida();
		divPublLiq3 = rptN.getDividaPublicaConsolidada();

		Global.exercicio = ano4;
		rptN = new RptREOResultadoNominal(null, acesso, false, 12, 1,
				ultimoMes, "", orgaos);
		rptN.setRetornarRpAnexoIII(true);
		rptN.exibirRelatorio();

		divConsLiq4 = rptN.getDividaConsolidadaLiquida();
		divPublLiq4 = rptN.getDividaPublicaConsolidada();

		Global.exercicio = ano4;
		rptN = new RptREOResultadoNominal(null, acesso, false, 12, 1,
				ultimoMes, "", orgaos);
		rptN.setRetornarRpAnexoIII(true);
		rptN.exibirRelatorio();

		divConsLiq4 = rptN.getDividaConsolidadaLiquida();
		divPublLiq4 = rptN.getDividaPublicaConsolidada();

		// The ano5 run exists only to supply divConsLiq5, which is needed for the difference in
		// the oldest column.
		Global.exercicio = ano5;
		rptN = new RptREOResultadoNominal(null, acesso, false, 12, 1,
				ultimoMes, "", orgaos);
		rptN.setRetornarRpAnexoIII(true);
		rptN.exibirRelatorio();

		divConsLiq5 = rptN.getDividaConsolidadaLiquida();
		rptN.getDividaPublicaConsolidada();

		// Restored here so that later code, including the year parameters in exibirRelatorio, sees
		// the real exercise again.
		Global.exercicio = exercicioAux;

		tab = new Tabela();
		tab.setDespesaReceita("RESULTADO NOMINAL");

		// Each column is the change in balance from the year before. For example, 1,200 for the
		// current year and 1,000 for the previous year give 200.
		tab.setValorExecutado(divConsLiq1 - divConsLiq2);
		tab.setValor2(divConsLiq2 - divConsLiq3);
		tab.setValor3(divConsLiq3 - divConsLiq4);
		tab.setValor4(divConsLiq4 - divConsLiq5);

		// The forecast column is read from the PPA_DEMONSTRATIVO row for ano1 whose descricao
		// starts with this label.
		tab.setValorPrev(getPercentualResultadoNominal(ano1, conexao,
				"RESULTADO NOMINAL"));
		tab.setEspecificacao(6);
		lista.add(tab);

		progress.setProgress(i++);

		/**
		 * 
		 * DIVIDA PUBLICA CONSOLIDADA
		 * 
		 */

		tab = new Tabela();
		tab.setDespesaReceita("DÍVIDA PÚBLICA CONSOLIDADA");

		// This row takes its values from getDividaConsolidadaLiquida, and the next row takes them
		// from getDividaPublicaConsolidada.
		tab.setValorExecutado(divConsLiq1);
		tab.setValor2(divConsLiq2);
		tab.setValor3(divConsLiq3);
		tab.setValor4(divConsLiq4);

		tab.setValorPrev(getPercentualResultadoNominal(ano1, conexao,
				"MONTANTE DA DÍVIDA FUNDADA"));
		tab.setEspecificacao(7);
		lista.add(tab);
		progress.setProgress(i++);

		/**
		 * 
		 * DIVIDA CONSOLIDADA LIQUIDA
		 * 
		 */

		tab = new Tabela();
		tab.setDespesaReceita("DÍVIDA CONSOLIDADA LÍQUIDA");

		tab.setValorExecutado(divPublLiq1);
		tab.setValor2(divPublLiq2);
		tab.setValor3(divPublLiq3);
		tab.setValor4(divPublLiq4);

		tab.setValorPrev(getPercentualResultadoNominal(ano1, conexao,
				"DÍVIDA CONSOLIDADA LÍQUIDA"));

		tab.setEspecificacao(8);
		lista.add(tab);
		progress.setProgress(i++);
		// Clearing the map does not affect the returned list, which holds only the Tabela objects.
		mapaValoresPrevistos.clear();

		return lista;
	}

	// classe subreport
	public class SubRelatorio {

		/**
		 * Plain bean holding two labels and two amounts, with no logic beyond its accessors.
		 */
		private String receita;
		private double valor1;
		private double valor2;
		private String despesa;

		public String getReceita() {
			return receita;
		}

		public void setReceita(String receita) {
			this.receita = receita;
		}

		public double getValor1() {
			return valor1;
		}

		public void setValor1(double valor1) {
			this.valor1 = valor1;
		}

		public double getValor2() {
			return valor2;
		}

		public void setValor2(double valor2) {
			this.valor2 = valor2;
		}

		public String getDespesa() {
			return despesa;
		}

		public void setDespesa(String despesa) {
			this.despesa = despesa;
		}

	}

	// classe principal
	public class Tabela {

		/**
		 * Bean for one report row. JRBeanCollectionDataSource reads these properties through their
		 * getters, so the getter names must match the field names in the template.
		 */
		private String despesaReceita;
		/**
		 * Current-year amount, limited to months up to ultimoMes wherever the source query takes a
		 * month filter.
		 */
		private double valorExecutado;
		/**
		 * valor2, valor3 and valor4 hold the columns for ano2, ano3 and ano4 respectively.
		 */
		private double valor2;
		private double valor3;
		private double valor4;
		/**
		 * Current-year forecast; for the last three rows, the whole-number value read from
		 * PPA_DEMONSTRATIVO.
		 */
		private double valorPrev;
		private double valor6;
		/**
		 * Row number from 1 to 8, matching the order in which getDetalhes adds the rows.
		 */
		private int especificacao;

		public void setDespesaReceita(String val) {
			despesaReceita = val;
		}

		public String getDespesaReceita() {
			return despesaReceita;
		}

		public void setValorExecutado(double val) {
			valorExecutado = val;
		}

		public double getValorExecutado() {
			return valorExecutado;
		}

		public void setValor2(double val) {
			valor2 = val;
		}

		public double getValor2() {
			return valor2;
		}

		public void setValor3(double val) {
			valor3 = val;
		}

		public double getValor3() {
			return valor3;
		}

		public void setValor4(double val) {
			valor4 = val;
		}

		public double getValor4() {
			return valor4;
		}

		public double getValorPrev() {
			return valorPrev;
		}

		public void setValorPrev(double valorPrev) {
			this.valorPrev = valorPrev;
		}

		public double getValor6() {
			return valor6;
		}

		public void setValor6(double valor6) {
			this.valor6 = valor6;
		}

		public int getEspecificacao() {
			return especificacao;
		}

		public void setEspecificacao(int especificacao) {
			this.especificacao = especificacao;
		}

	}

	/**
	 * Returns a map from year to the sum of receipt entries over an inclusive year range, leaving
	 * out types REE and REA. Years with no entries have no key. On an SQL error the trace is
	 * printed and the map returned as it stands.
	 */
	public Map getSaldoRecebido(int exercicioInicial, String orgaos,
			int exercicioFinal, EddyConnection conexao) {
		Map<Integer, Double> mapRecebimento = new HashMap();

		String sql = "select sum(lr.valor) as valor, lr.id_exercicio from contabil_lancto_receita lr \n"
				+ "where lr.id_exercicio between "
				+ exercicioInicial
				+ " and "
				+ exercicioFinal
				+ "\n"
				+ "and lr.id_orgao in ("
				+ orgaos
				+ ") and tipo <> 'REE' and tipo <> 'REA' \n"
				+ "group by lr.id_exercicio\n"
				+ "order by lr.id_exercicio asc";

		try {
			ResultSet rs = conexao.createEddyStatement().executeQuery(sql);

			while (rs.next()) {
				mapRecebimento.put(rs.getInt("ID_EXERCICIO"),
						rs.getDouble("VALOR"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return mapRecebimento;
	}

	/**
	 * Same receipt sum as above, limited to one year and to entries whose month is at most mes.
	 * For example, mes 3 sums January to March.
	 */
	public Map getSaldoRecebidoParcial(String orgaos, int exercicio,
			EddyConnection conexao, int mes) {
		Map<Integer, Double> mapRecebimento = new HashMap();

		String sql = "select sum(lr.valor) as valor, lr.id_exercicio from contabil_lancto_receita lr \n"
				+ "where lr.id_exercicio = "
				+ exercicio
				+ "\n"
				+ "and lr.id_orgao in ("
				+ orgaos
				+ ")\n"
				+ "and month(lr.data) <= "
				+ mes
				+ " and tipo <> 'REE' and tipo <> 'REA' \n"
				+ "group by lr.id_exercicio\n"
				+ "order by lr.id_exercicio asc";

		try {
			ResultSet rs = conexao.createEddyStatement().executeQuery(sql);

			while (rs.next()) {
				mapRecebimento.put(rs.getInt("ID_EXERCICIO"),
						rs.getDouble("VALOR"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return mapRecebimento;
	}

	/**
	 * Sums the budgeted receipt for one year. The loop keeps the last row read, and the result
	 * stays 0.0 when no row comes back. A SQL NULL sum is also read as 0 by getDouble.
	 */
	public Double getSaldoPrevisto(int exercicio, String orgaos,
			EddyConnection conexao) {
		Double saldoPrevisto = 0.0;
		String sql = "SELECT SUM(R.vl_orcada) as valor FROM CONTABIL_FICHA_RECEITA R WHERE R.id_exercicio = "
				+ exercicio + "\n" + "AND R.id_orgao in (" + orgaos + ")\n";
		try {
			ResultSet rs = conexao.createEddyStatement().executeQuery(sql);

			while (rs.next()) {
				saldoPrevisto = rs.getDouble("valor");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return saldoPrevisto;
	}

	/**
	 * Returns a map from year to budgeted receipt, with one entry per year present in the
	 * inclusive range.
	 */
	public Map getSaldoPrevisto(int exercicioInicial, int exercicioFinal,
			String orgaos, EddyConnection conexao) {
		Map<Integer, Double> saldoPrevisto = new HashMap();
		String sql = "SELECT SUM(R.vl_orcada) as valor, r.id_exercicio FROM CONTABIL_FICHA_RECEITA R WHERE R.id_exercicio between  "
				+ exercicioInicial
				+ " and "
				+ exercicioFinal
				+ "\n"
				+ "AND R.id_orgao in ("
				+ orgaos + ") group by r.id_exercicio\n";

		try {
			ResultSet rs = conexao.createEddyStatement().executeQuery(sql);
			while (rs.next()) {
				saldoPrevisto.put(rs.getInt("id_exercicio"),
						rs.getDouble("valor"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return saldoPrevisto;
	}

	/**
	 * Sums budgeted expense for one year, with the same last-row and zero handling as
	 * getSaldoPrevisto.
	 */
	public Double getPrevisaoDespesa(int exercicio, String orgaos,
			EddyConnection conexao) {
		Double saldoPrevisto = 0.0;
		String sql = "SELECT SUM(D.vl_orcada) as valor FROM CONTABIL_FICHA_DESPESA d WHERE D.id_exercicio = "
				+ exercicio + "\n" + "AND D.id_orgao in (" + orgaos + ")\n";
		try {
			ResultSet rs = conexao.createEddyStatement().executeQuery(sql);

			while (rs.next()) {
				saldoPrevisto = rs.getDouble("valor");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return saldoPrevisto;
	}

	public Map getPrevisaoDespesa(int exercicioInicial, int exercicioFinal,
			String orgaos, EddyConnection conexao) {
		Double.valueOf(0.0);
		// Returns a map from year to budgeted expense over the inclusive range. A year with no
		// budget records has no key.
		Map<Integer, Double> mapPrevisto = new HashMap();

		String sql = "SELECT SUM(D.vl_orcada) as valor, d.id_exercicio FROM CONTABIL_FICHA_DESPESA d WHERE D.id_exercicio between "
				+ exercicioInicial
				+ " and "
				+ exercicioFinal
				+ "\n"
				+ "AND D.id_orgao in (" + orgaos + ")\n\n" + "group by d.id_exercicio";
		try {
			ResultSet rs = conexao.createEddyStatement().executeQuery(sql);

			while (rs.next()) {
				mapPrevisto.put(rs.getInt("id_exercicio"),
						rs.getDouble("valor"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return mapPrevisto;
	}

	public Map getDespesasTotais(int exercicioInicial, String orgaos,
			int exercicioFinal, EddyConnection conexao) {
		// Sums liquidations through their commitment and its expense record, counting only
		// commitments of types EMO, EOA, SEO and SOA. The result is grouped by year over an
		// inclusive range.
		Map<Integer, Double> mapRecebimento = new HashMap();

		String sql = "select sum(l.valor) as valor, e.id_exercicio as id_exercicio \n"
				+ "from contabil_ficha_despesa fd \n"
				+ "inner join contabil_empenho e on e.id_ficha = fd.id_ficha and fd.id_exercicio = e.id_exercicio and fd.id_orgao = e.id_orgao "
				+ "\n" + "inner join contabil_liquidacao l on l.id_regempenho = e.id_regempenho\n"
				+ "where e.id_exercicio between " + exercicioInicial + " and " + exercicioFinal + "\n"
				+ "and e.id_orgao in (" + orgaos + ")\n\n" + "and e.tipo_despesa in ('EMO', 'EOA', 'SEO', 'SOA')"
				+ "group by e.id_exercicio\n" + "order by e.id_exercicio asc\n";

		try {
			ResultSet rs = conexao.createEddyStatement().executeQuery(sql);

			while (rs.next()) {
				mapRecebimento.put(rs.getInt("ID_EXERCICIO"),
						rs.getDouble("VALOR"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return mapRecebimento;
	}

	public Map getDespesasParciais(String orgaos, int exercicio, EddyConnection conexao, int mes) {
		// Same liquidation sum for one year, filtered by the month of the commitment date rather
		// than the liquidation date.
		Map<Integer, Double> mapRecebimento = new HashMap();

		String sql = "select sum(l.valor) as valor, e.id_exercicio as id_exercicio \n"
				+ "from contabil_ficha_despesa fd \n"
				+ "inner join contabil_empenho e on e.id_ficha = fd.id_ficha and fd.id_exercicio = e.id_exercicio and fd.id_orgao = e.id_orgao "
				+ "\n" + "inner join contabil_liquidacao l on l.id_regempenho = e.id_regempenho\n"
				+ "where e.id_exercicio = " + exercicio + "\n" + "and e.id_orgao in (" + orgaos + ")\n\n"
				+ "and e.tipo_despesa in ('EMO', 'EOA', 'SEO', 'SOA')" + "and month(e.data) <= " + mes
				+ " group by e.id_exercicio\n" + "order by e.id_exercicio asc\n";

		try {
			ResultSet rs = conexao.createEddyStatement().executeQuery(sql);

			while (rs.next()) {
				mapRecebimento.put(rs.getInt("ID_EXERCICIO"),
						rs.getDouble("VALOR"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return mapRecebimento;
	}

	public Double getPercentualResultadoNominal(int exercicio,
			EddyConnection conexao, String tipo) {
		double percentual = 0;
		// The description is matched by prefix with LIKE, and valor1 is read with getInt, so the
		// returned double holds a whole number. The last matching row wins, and the result is 0
		// when none matches or the query fails.
		String sql = "select valor1 from PPA_DEMONSTRATIVO where descricao like '"
				+ tipo + "%' and exercicio = " + exercicio;
		try {
			ResultSet rs = conexao.createEddyStatement().executeQuery(sql);
			while (rs.next()) {
				percentual = rs.getInt("valor1");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return percentual;
	}

}
