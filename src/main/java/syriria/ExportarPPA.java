/*
 * Builds a PPA export document for Global.exercicio from the PPA_* and CONTABIL_* tables and
 * writes it as ISO-8859-1 XML through XStream. exportar is the entry point: it resets the running
 * totals, finds the PPA whose four years include the exercise, and builds the where_* vigency
 * filters from mes. exportarProgramaContinuado loads programs and their indicators, then passes
 * its program map to exportarExecucaoAcaoPPA, which attaches yearly action goals and costs.
 * Revenue estimates follow, and the summary is filled from the totals those methods accumulate in
 * fields. After validation the entries are sorted, programs flagged for removal are dropped with
 * the totals corrected, the XML is written and the transaction committed.
 */
package syriria;

import syriria.ppl.xml.AcaoCadastro;
import syriria.ppl.xml.AcaoGoverno_;
import syriria.ppl.xml.Attribute;
import syriria.ppl.xml.AttributeConverter;
import syriria.ppl.xml.Descritor_;
import syriria.ppl.xml.Entidade_;
import syriria.ppl.xml.LegislacaoMunicipal_;
import syriria.ppl.xml.Receita_;
import syriria.ppl.xml.ppa.AcaoDoProgramaPPA_;
import syriria.ppl.xml.ppa.Acao_;
import syriria.ppl.xml.ppa.DescritorPPA_;
import syriria.ppl.xml.ppa.EstimativaReceitasPPA_;
import syriria.ppl.xml.ppa.IndicadorPlurianual_;
import syriria.ppl.xml.ppa.PPA_;
import syriria.ppl.xml.ppa.ProgramaContinuado_;
import syriria.ppl.xml.ppa.SumarioPPA_;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;
import contabil.TipoItemLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Relies on log, mes, caminho and transacao, which are not declared in this class, for progress
 * and issue logging, the month filter, the output path and the final commit.
 */
public class ExportarPPA extends ExportarSyririaAbstrato {

	/**
	 * Set in exportar from the PPA table and read by every query method, so those methods give
	 * meaningful results only after exportar has resolved it.
	 */
	private int id_ppa;
	private Acesso acesso;
	private XStream xstream;
	/**
	 * Holds the filtered, sorted document entries after a non-negative export; it stays null when
	 * declaracaoNegativa is set, unless setEntradas assigned it.
	 */
	private List entradas;
	/**
	 * atualizado selects the updated document (root alias, TipoDocumento, MesExercicio and the
	 * month-based law filter) instead of the initial one; declaracaoNegativa replaces all content
	 * with a fixed declaration.
	 */
	private boolean atualizado,
					declaracaoNegativa;

	//******  where genericos sobre a vigencia de uma meta/acao/programa durante o ano  *********
	private String where_programa = "";
	/**
	 * Each where_* fragment begins with "and" and is appended directly after a query's WHERE
	 * conditions; all stay empty until exportar builds them, so the export methods must run after
	 * that step.
	 */
	private String where_acao = "";
	private String where_indicador = "";
	private String where_fonte = "";

	/**
	 * Running totals shared by the export methods and copied into the summary; exportar zeroes
	 * them first so a second run on the same instance starts from zero.
	 */
	private int quantidadeProgramas;
	private int quantidadeDadosAcao;
	private double previsaoTotalReceitas;
	private double despesaTotalProgramas;
	private double despesaTotalAcoes;

	/**
	 * Stores the connection and the two mode flags; nothing is queried until exportar runs.
	 */
	public ExportarPPA(Acesso acesso, boolean atualizado, boolean declaracaoNegativa) {
		this.acesso = acesso;
		this.atualizado = atualizado;
		this.declaracaoNegativa = declaracaoNegativa;
	}

	/**
	 * Adds one ProgramaContinuado_ per program row that has at least one indicator with a unit of
	 * measure, updating quantidadeProgramas and despesaTotalProgramas for each. It then fills in
	 * the actions through exportarExecucaoAcaoPPA, keyed by program code plus entity id.
	 */
	private void exportarProgramaContinuado(List entradas) {
		Map<String, ProgramaContinuado_> mapProg = new HashMap<String, ProgramaContinuado_>();

		// Recuperar programas.
		String sql = "SELECT P.ID_PROGRAMA, " +
				"U.ID_TRIBUNAL AS UE, UO.ID_TRIBUNAL AS UO, O.ID_TRIBUNAL AS ORGAO, " +
				"(coalesce(SUM(A.META_ANO1), 0) + coalesce(SUM(A.META_ANO2), 0) + coalesce(SUM(A.META_ANO3), 0) + coalesce(SUM(A.META_ANO4), 0)) AS VL_TOTAL, " +
				"SUM(A.META_ANO1), SUM(A.META_ANO2), SUM(A.META_ANO3), SUM(A.META_ANO4) FROM PPA_PROGRAMA P\nLEFT JOIN PPA_META M ON " +
				"M.ID_PPA = P.ID_PPA AND M.ID_PROGRAMA = P.ID_PROGRAMA AND P.ID_REGFUNCAO = M.ID_REGFUNCAO\nLEFT JOIN PPA_ACAO A ON " +
				"A.ID_META = M.ID_META\nINNER JOIN PPA_UNIDADE U ON U.ID_UNIDADE = A.ID_UNIDADE AND U.ID_PPA = A.ID_PPA\nINNER JOIN " +
				"PPA_UNIDADE UO ON UO.ID_UNIDADE = U.ID_PARENTE AND UO.ID_PPA = U.ID_PPA AND U.ID_ORGAO = UO.ID_ORGAO\n" +
				"LEFT JOIN CONTABIL_ORGAO O ON UO.ID_ORGAO = O.ID_ORGAO\n" +
				"WHERE (A.INATIVO IS NULL OR A.INATIVO = 'N') AND (M.INATIVO IS NULL OR M.INATIVO = 'N') AND P.ID_PPA = " + id_ppa + where_programa +
				"\nGROUP BY 1, 2, 3, 4";

		// One row per program and UE/UO/orgão tribunal-code combination; the inner joins to the
		// units require an active action, so a program with no active action produces no row.
		Vector vProg = acesso.getMatrizPura(sql);

		log.setAndamento("Exportando " + vProg.size() + " programa(s)...");

		Set<String> programasExportado = new HashSet<String>();
		for (int i = 0; i < vProg.size(); ++i) {
			Object[] campos = (Object[]) vProg.get(i);

			// Colocar dados do programa.
			ProgramaContinuado_ p = new ProgramaContinuado_();
			p.setCodigoPrograma(Util.extrairStr(campos[0]));

			// The check uses the program code alone, so when a program appears under several unit
			// combinations only the first row returned is exported and each later one is logged
			// and skipped.
			if (programasExportado.contains(p.getCodigoPrograma())) {
				log.addLogItem("PPA", "Programa duplicado. Unidades diferentes não podem compartilhar o mesmo código de programa.",
						"Programa: " + campos[0], TipoItemLog.Atencao);

				continue;
			}

			programasExportado.add(p.getCodigoPrograma());

			// Columns 1 to 3 are the UE, UO and orgão tribunal codes; together they form the
			// entity whose getId is part of the key shared with the action rows.
			p.getEntidadeOrcamentaria().setUE(Util.extrairInteiro(campos[1]));
			p.getEntidadeOrcamentaria().setUO(Util.extrairInteiro(campos[2]));
			p.getEntidadeOrcamentaria().setOrgao(Util.extrairInteiro(campos[3]));
			// Column 4 is the four yearly action sums, each coalesced to zero, e.g. 1000 + 0 + 500
			// + 500 gives 2000.
			p.setCustoTotalPrograma(Util.extrairDouble(campos[4]));
			System.out.println("VALOR DO PROGRAMA: " + Util.extrairDouble(campos[4]) + "\n");

			// A zero code is logged but the program is still kept, so it can still be exported
			// with that entity.
			if (p.getEntidadeOrcamentaria().getOrgao() == 0) {
				log.addLogItem("PPA", "Órgão do programa com código do tribunal zero.", "Programa: " + campos[0], TipoItemLog.Atencao);
			}

			if (p.getEntidadeOrcamentaria().getUE() == 0) {
				log.addLogItem("PPA", "Unidade Executora do programa com código do tribunal zero.", "Programa: " + campos[0], TipoItemLog.Atencao);
			}

			if (p.getEntidadeOrcamentaria().getUO() == 0) {
				log.addLogItem("PPA", "Unidade Orçamentária do programa com código do tribunal zero.", "Programa: " + campos[0], TipoItemLog.Atencao);
			}

			//Verificar se a programação tem valor em no máximo um ano, se sim, o programa é removido.
			int count = 0;
			// Columns 5 to 8 are the per-year sums. For 100, 0, 0, 0 the count is 1 and the
			// program is flagged for removal; for 100, 50, 0, 0 the count is 2 and it is kept.
			for(int j = 5; j < 9; j++) {
				if(Util.extrairDouble(campos[j]) != 0) count++;
			}

			if(count <= 1) {
				//Remover programa.
				p.remover = true;
			}
			else {
				p.remover = false;
			}

			// Colocar indicadores do programa.
			sql = "SELECT distinct I.NOME, I.UND_MEDIDA, I.RECENTE, I.FUTURO, I.META_ANO1, I.META_ANO2, I.META_ANO3, I.META_ANO4, I.ID_INDICADOR\n" +
				  "FROM PPA_META M\n" +
				  "LEFT JOIN PPA_ACAO A ON A.ID_META = M.ID_META\n" +
				  "INNER JOIN PPA_INDICADOR I on I.ID_PROJETO = A.ID_PROJETO and i.ID_PPA = a.ID_PPA and i.ID_ORGAO = a.ID_ORGAO\n" +
				  "INNER JOIN PPA_UNIDADE U ON U.ID_UNIDADE = A.ID_UNIDADE AND U.ID_PPA = A.ID_PPA\n" +
				  "INNER JOIN PPA_UNIDADE UO ON UO.ID_UNIDADE = U.ID_PARENTE AND UO.ID_PPA = U.ID_PPA and UO.ID_ORGAO = U.ID_ORGAO\n" +
				  "LEFT JOIN CONTABIL_ORGAO O ON UO.ID_ORGAO = O.ID_ORGAO\n" +
				  "WHERE (A.INATIVO IS NULL OR A.INATIVO = 'N') AND (M.INATIVO IS NULL OR M.INATIVO = 'N') AND " +
				  "M.ID_META in (select ID_META from PPA_META where ID_PPA = " + id_ppa +
				  " and ID_PROGRAMA = " + Util.quotarStr(p.getCodigoPrograma()) + ") and U.ID_TRIBUNAL = " + p.getEntidadeOrcamentaria().getUE() +
				  " and UO.ID_TRIBUNAL = " + p.getEntidadeOrcamentaria().getUO() +
				  " and O.ID_TRIBUNAL = " + p.getEntidadeOrcamentaria().getOrgao() + where_indicador;

			// Indicators are limited to this program's goals and to the same three tribunal codes
			// as the program row, plus the vigency filter where_indicador.
			Vector vIndic = acesso.getMatrizPura(sql);

			for (int j = 0; j < vIndic.size(); ++j) {
				Object[] camposIndicador = (Object[]) vIndic.get(j);

				IndicadorPlurianual_ indicador = new IndicadorPlurianual_();
				indicador.setCodigoIndicador(Util.extrairInteiro(camposIndicador[8]));

				// Each value is unmasked and converted from Brazilian number format before
				// parsing. Because the setters run in order, a failure on a later column leaves
				// the earlier quantities already set.
				try {
					indicador.setIndiceFuturo(Util.tentarExtrairDouble(Util.brToJavaFloat(Util.desmascarar("R$%", Util.extrairStr(camposIndicador[3])))));
					indicador.setIndiceRecente(Util.tentarExtrairDouble(Util.brToJavaFloat(Util.desmascarar("R$%", Util.extrairStr(camposIndicador[2])))));
					indicador.setQuantidadeAno1(Util.tentarExtrairDouble(Util.brToJavaFloat(Util.desmascarar("R$%", Util.extrairStr(camposIndicador[4])))));
					indicador.setQuantidadeAno2(Util.tentarExtrairDouble(Util.brToJavaFloat(Util.desmascarar("R$%", Util.extrairStr(camposIndicador[5])))));
					indicador.setQuantidadeAno3(Util.tentarExtrairDouble(Util.brToJavaFloat(Util.desmascarar("R$%", Util.extrairStr(camposIndicador[6])))));
					indicador.setQuantidadeAno4(Util.tentarExtrairDouble(Util.brToJavaFloat(Util.desmascarar("R$%", Util.extrairStr(camposIndicador[7])))));
				} catch (NumberFormatException ex) {
					// Only the two indices are reset to zero; the indicator is still added below
					// when it has a unit of measure.
					indicador.setIndiceFuturo(0);
					indicador.setIndiceRecente(0);
					log.addLogItem("PPA", "O programa " + campos[0] + " possui índices não numéricos.", TipoItemLog.Atencao);
				}

				String unidadeMedida = Util.extrairStr(camposIndicador[1]);

				// An indicator without a unit of measure is logged as critical and left out, which
				// can leave the program with no indicators.
				if (unidadeMedida.length() == 0) {
					log.addLogItem("PPA", "Indicador sem unidade de medida.", "Programa: " + campos[0], TipoItemLog.Critico);
				} else {
					indicador.setUnidadeMedida(unidadeMedida);
					p.getIndicadorPlurianual().add(indicador);
				}

			}

			// A program without indicators is neither exported nor put in the map, so its action
			// rows find no program later and are ignored.
			if (p.getIndicadorPlurianual().isEmpty()) {
				log.addLogItem("PPA", "Programa sem indicadores: " + campos[0] + ". Item ignorado.", TipoItemLog.Atencao);
			} else {
				entradas.add(p);
				// The key must be built exactly as in exportarExecucaoAcaoPPA: program code
				// concatenated with the entity id.
				mapProg.put(p.getCodigoPrograma() + p.getEntidadeOrcamentaria().getId(), p);

				// Atualizar totalizadores.
				++quantidadeProgramas;
				despesaTotalProgramas += p.getCustoTotalPrograma();
			}
		}

		// Runs after every program row has been processed, so the map is complete before any
		// action is matched.
		exportarExecucaoAcaoPPA(mapProg);
	}

	/**
	 * Reads META_ANO<ano> of the indicator with the given id as text, returning "0" when no row
	 * matches. With a null id the text "null" is compared, which matches no row, so the result is
	 * "0".
	 */
	private String getMetaAno(String indicador, int ano) {
		String metaAno = "0";

		String sql = "SELECT P.META_ANO" + ano + " FROM PPA_INDICADOR P WHERE P.ID_INDICADOR = " + indicador;

		EddyDataSource.Query qry = acesso.newQuery(sql);
		if(qry.next()) {
			metaAno = qry.getString(1);
		}

		return metaAno;
	}

	/**
	 * Builds one AcaoDoProgramaPPA_ per action id and attaches it to its program from mapProg.
	 * Rows with the same action id are merged by adding their yearly goals and costs, and every
	 * accepted row adds its four yearly costs to despesaTotalAcoes.
	 */
	private void exportarExecucaoAcaoPPA(Map<String, ProgramaContinuado_> mapProg) {
		// Columns: 0 program, 1 project, 2 orgão, 3 UO, 4 UE, 5/7/9/11 the action's yearly values,
		// 6/8/10/12 their sums, 13 and 14 nulls, 15 the parent indicator id. Grouping by the
		// yearly values can return several rows for one project; the null pair is added to GROUP
		// BY only when isSqlServer() is false.
		String sql = "SELECT PROG.ID_PROGRAMA, PROJ.ID_PROJETO, O.ID_TRIBUNAL AS ORGAO, UO.ID_TRIBUNAL AS UO,\n" +
				     "UE.ID_TRIBUNAL AS UE, A.META_ANO1, sum(A.META_ANO1), A.META_ANO2, sum(A.META_ANO2)\n" +
				     ", A.META_ANO3, sum(A.META_ANO3), A.META_ANO4, sum(A.META_ANO4), null,\n" +
				     "null, a.id_indicador_pai FROM PPA_ACAO A\n" +
				     "INNER JOIN PPA_PROJETO PROJ ON PROJ.ID_PROJETO = A.ID_PROJETO AND PROJ.ID_PPA = A.ID_PPA AND PROJ.ID_ORGAO = A.ID_ORGAO\n" +
				     "INNER JOIN PPA_META M ON M.ID_META = A.ID_META\n" +
				     "INNER JOIN PPA_PROGRAMA PROG ON PROG.ID_PROGRAMA = M.ID_PROGRAMA AND PROG.ID_PPA = M.ID_PPA AND PROG.ID_REGFUNCAO = M.ID_REGFUNCAO\n" +
				     "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = PROG.ID_REGFUNCAO\nINNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = SF.ID_PARENTE\n" +
				     "INNER JOIN PPA_UNIDADE UE ON UE.ID_UNIDADE = A.ID_UNIDADE AND UE.ID_PPA = A.ID_PPA\n" +
				     "INNER JOIN PPA_UNIDADE UO ON UO.ID_UNIDADE = UE.ID_PARENTE AND UO.ID_PPA = UE.ID_PPA AND UO.ID_ORGAO = UE.ID_ORGAO\n" +
				     "INNER JOIN CONTABIL_ORGAO O ON UO.ID_ORGAO = O.ID_ORGAO\n " +
				     "WHERE (A.INATIVO IS NULL OR A.INATIVO = 'N') AND (M.INATIVO IS NULL OR M.INATIVO = 'N') AND A.ID_PPA = " + id_ppa + where_acao +
				     "\nGROUP BY PROG.ID_PROGRAMA, PROJ.ID_PROJETO, O.ID_TRIBUNAL, UO.ID_TRIBUNAL, UE.ID_TRIBUNAL, \n" +
				     "\nA.META_ANO1, A.META_ANO2, A.META_ANO3, A.META_ANO4," + (acesso.isSqlServer() ? "" : "null, null,") + " a.id_indicador_pai";

		Vector resultado = acesso.getMatrizPura(sql);

		log.setAndamento("Exportando " + resultado.size() + " dados da(s) ação(ões)...");

		Map<String, AcaoDoProgramaPPA_> mapaDadosAcao = new HashMap<String, AcaoDoProgramaPPA_>(resultado.size());

		for (int i = 0; i < resultado.size(); ++i) {
			Object[] campos = (Object[]) resultado.get(i);

			AcaoDoProgramaPPA_ acaoPPA = new AcaoDoProgramaPPA_();
			// The entity is filled in orgão, UO, UE order, but getId must produce the same id as
			// for the program row or the lookup below fails.
			acaoPPA.setCodigoPrograma(Util.extrairStr(campos[0]));

			// Tratar o código da ação.
			acaoPPA.setCodigoAcao(Util.extrairInteiro(Util.desmascarar(".", campos[1].toString().trim())));

			acaoPPA.getEntidadeOrcamentaria().setOrgao(Util.extrairInteiro(campos[2]));
			acaoPPA.getEntidadeOrcamentaria().setUO(Util.extrairInteiro(campos[3]));
			acaoPPA.getEntidadeOrcamentaria().setUE(Util.extrairInteiro(campos[4]));

			String codPrograma = Util.extrairStr(campos[0]);

			// An action whose program was skipped (duplicate, no indicators) or is absent from the
			// program query is dropped silently and does not count in any total.
			ProgramaContinuado_ prog = mapProg.get(codPrograma + acaoPPA.getEntidadeOrcamentaria().getId());
			if (prog != null) {
				AcaoDoProgramaPPA_ acaoPPAExistente;

			 try{
				 // All values are read and parsed before any object is changed, so a failure skips
				 // the whole row without leaving partial sums.
				 acaoPPAExistente = mapaDadosAcao.get(acaoPPA.getId());
				 // The physical goal comes from the parent indicator's META_ANO column, so each
				 // action row issues four extra queries.
				 double meta1 = Util.parseBrStrToDouble(getMetaAno(String.valueOf(campos[15]), 1));
				 // Adding 0.005 before truncarValor(…, 2) turns a cut to two decimals into half-up
				 // rounding: 10.126 becomes 10.131 and then 10.13, while 10.124 becomes 10.129 and
				 // then 10.12.
				 double valor1 = (Util.extrairDouble(campos[6]) + 0.005);
					 valor1 = Util.truncarValor(valor1, 2);
				 double meta2 = Util.parseBrStrToDouble(getMetaAno(String.valueOf(campos[15]), 2));
				 double valor2 = (Util.extrairDouble(campos[8]) + 0.005);
					valor2 = Util.truncarValor(valor2, 2);
				 double meta3 = Util.parseBrStrToDouble(getMetaAno(String.valueOf(campos[15]), 3));
				 double valor3 = (Util.extrairDouble(campos[10]) + 0.005);
					valor3 = Util.truncarValor(valor3, 2);
				 double meta4 = Util.parseBrStrToDouble(getMetaAno(String.valueOf(campos[15]), 4));
				 double valor4 = (Util.extrairDouble(campos[12]) + 0.005);
					valor4 = Util.truncarValor(valor4, 2);


				// The first row for an action id sets the yearly pairs; later rows add to them,
				// e.g. goals 5 and 3 become 8 and costs 100.00 and 50.00 become 150.00.
				if (acaoPPAExistente == null) {
					acaoPPA.getMFCFAno1().setQuantidadeMetaFisica(meta1);
					acaoPPA.getMFCFAno1().setValorCustoFinanceiro(valor1);
					acaoPPA.getMFCFAno2().setQuantidadeMetaFisica(meta2);
					acaoPPA.getMFCFAno2().setValorCustoFinanceiro(valor2);
					acaoPPA.getMFCFAno3().setQuantidadeMetaFisica(meta3);
					acaoPPA.getMFCFAno3().setValorCustoFinanceiro(valor3);
					acaoPPA.getMFCFAno4().setQuantidadeMetaFisica(meta4);
					acaoPPA.getMFCFAno4().setValorCustoFinanceiro(valor4);

					mapaDadosAcao.put(acaoPPA.getId(), acaoPPA);
				}
				else {
					acaoPPAExistente.getMFCFAno1().setValorCustoFinanceiro(acaoPPAExistente.getMFCFAno1().getValorCustoFinanceiro() + valor1);
					acaoPPAExistente.getMFCFAno1().setQuantidadeMetaFisica(acaoPPAExistente.getMFCFAno1().getQuantidadeMetaFisica() + meta1);
					acaoPPAExistente.getMFCFAno2().setValorCustoFinanceiro(acaoPPAExistente.getMFCFAno2().getValorCustoFinanceiro() + valor2);
					acaoPPAExistente.getMFCFAno2().setQuantidadeMetaFisica(acaoPPAExistente.getMFCFAno2().getQuantidadeMetaFisica() + meta2);
					acaoPPAExistente.getMFCFAno3().setValorCustoFinanceiro(acaoPPAExistente.getMFCFAno3().getValorCustoFinanceiro() + valor3);
					acaoPPAExistente.getMFCFAno3().setQuantidadeMetaFisica(acaoPPAExistente.getMFCFAno3().getQuantidadeMetaFisica() + meta3);
					acaoPPAExistente.getMFCFAno4().setValorCustoFinanceiro(acaoPPAExistente.getMFCFAno4().getValorCustoFinanceiro() + valor4);
					acaoPPAExistente.getMFCFAno4().setQuantidadeMetaFisica(acaoPPAExistente.getMFCFAno4().getQuantidadeMetaFisica() + meta4);
				}

				// Counted once per accepted row, merged or not, so the total matches the sum of
				// all attached actions' yearly costs.
				despesaTotalAcoes += valor1;
				despesaTotalAcoes += valor2;
				despesaTotalAcoes += valor3;
				despesaTotalAcoes += valor4;

				}
				catch(Exception exMetas) {
					// Logged as critical and the row is skipped; other rows of the same action are
					// still processed.
					log.addLogItem("PPA", "Valor(es) da(s) meta(s) física(s) inválido(s) para o programa " + campos[0], TipoItemLog.Critico);
					continue;
				}

				// Only a newly created action is attached; merged rows update the object that is
				// already in the program's list.
				if (acaoPPAExistente == null) {
					prog.getAcoes().add(acaoPPA);
				}

			}
		}
	}

	/**
	 * Copies the running totals into the summary; it must run after programs, actions and revenues
	 * have been exported, and exportar adjusts the summary again when programs are removed.
	 */
	private void exportarSumarioPPA(SumarioPPA_ sumario) {
		sumario.setDespesaTotalAcoes(despesaTotalAcoes);
		sumario.setDespesaTotalProgramas(despesaTotalProgramas);
		sumario.setPrevisaoTotalReceitas(previsaoTotalReceitas);
		sumario.setQuantidadeProgramas(quantidadeProgramas);
	}

	/**
	 * Returns the deepest revenue level used by this PPA's sources; the estimate query uses it to
	 * decide how far up the revenue tree to climb.
	 */
	private int getNivelEstimativa() {
		String sql = "select max(R.NIVEL) from PPA_FONTE F\n" +
					 "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n" +
					 "where F.ID_PPA = " + id_ppa;

		EddyDataSource.Query qry = acesso.newQuery(sql);
		qry.next();

		return qry.getInt(1);
	}

	/**
	 * Adds one EstimativaReceitasPPA_ per top-level revenue group, each holding four yearly sums
	 * of direct plus indirect values, and adds deducting-type entries to previsaoTotalReceitas.
	 */
	private void exportarEstimativaReceitaPPA(List entradas) {
		String sql;

		// Recuperar o nível máximo para considerar apenas o grupo como estimativa.
		if (getNivelEstimativa() == 6) {
			// Level-6 sources are climbed five parents to their level-1 ancestor L1, whose first
			// eight characters become the group code.
			sql = "SELECT case SUBSTRING(L1.ID_RECEITA FROM 1 FOR 8) when '90000000' then '17000000' when '95000000' then '17000000' else SUBSTRING(L1.ID_RECEITA FROM 1 FOR 8) end, " +
			      "SUM(F.DIRETA1) + SUM(F.INDIRETA1) AS VL1, " +
			      "SUM(F.DIRETA2) + SUM(F.INDIRETA2) AS VL2, " +
			      "SUM(F.DIRETA3) + SUM(F.INDIRETA3) AS VL3, " +
			      "SUM(F.DIRETA4) + SUM(F.INDIRETA4) AS VL4 FROM PPA_FONTE F\n" +
			      "INNER JOIN CONTABIL_RECEITA L6 ON L6.ID_REGRECEITA = F.ID_REGRECEITA\n" +
			      "INNER JOIN CONTABIL_RECEITA L5 ON L5.ID_REGRECEITA = L6.ID_PARENTE\n" +
			      "INNER JOIN CONTABIL_RECEITA L4 ON L4.ID_REGRECEITA = L5.ID_PARENTE\n" +
			      "INNER JOIN CONTABIL_RECEITA L3 ON L3.ID_REGRECEITA = L4.ID_PARENTE\n" +
			      "INNER JOIN CONTABIL_RECEITA L2 ON L2.ID_REGRECEITA = L3.ID_PARENTE\n" +
			      "INNER JOIN CONTABIL_RECEITA L1 ON L1.ID_REGRECEITA = L2.ID_PARENTE\n" +
			      "WHERE F.ID_PPA = " + id_ppa + where_fonte + "\n" +
		          "GROUP BY " + (acesso.isSqlServer() ? "L1.ID_RECEITA" : "1");
		}
		else {
			// Any other depth is treated as one level below L1, so only a single parent join is
			// made.
			sql = "SELECT case SUBSTRING(L1.ID_RECEITA FROM 1 FOR 8) when '90000000' then '17000000' when '95000000' then '17000000' when '97000000' then '17000000' else SUBSTRING(L1.ID_RECEITA FROM 1 FOR 8) end, " +
			      "SUM(F.DIRETA1) + SUM(F.INDIRETA1) AS VL1, " +
			      "SUM(F.DIRETA2) + SUM(F.INDIRETA2) AS VL2, " +
			      "SUM(F.DIRETA3) + SUM(F.INDIRETA3) AS VL3, " +
			      "SUM(F.DIRETA4) + SUM(F.INDIRETA4) AS VL4 FROM PPA_FONTE F\n" +
			      "INNER JOIN CONTABIL_RECEITA L2 ON L2.ID_REGRECEITA = F.ID_REGRECEITA\n" +
			      "INNER JOIN CONTABIL_RECEITA L1 ON L1.ID_REGRECEITA = L2.ID_PARENTE\n" +
			      "WHERE F.ID_PPA = " + id_ppa + where_fonte + "\n" +
		          "GROUP BY " + (acesso.isSqlServer() ? "L1.ID_RECEITA" : "1");
		}

		Vector resultado = acesso.getMatrizPura(sql);

		log.setAndamento("Exportando " + resultado.size() + " estimativa(s) da(s) receita(s)...");

		for (int i = 0; i < resultado.size(); ++i) {
			Object[] campos = (Object[]) resultado.get(i);

			EstimativaReceitasPPA_ estimativa = new EstimativaReceitasPPA_();

			String cod_receita = Util.extrairStr(campos[0]);

			// Exportar os códigos 90000000, 95000000 e 97000000 como 17000000.
			if (cod_receita.equals("90000000") || cod_receita.equals("95000000") || cod_receita.equals("97000000")) {
				cod_receita = "17000000";
			}

			// An invalid code is logged as critical and that group is skipped entirely, including
			// its totals.
			try {
				estimativa.getReceita().setCodigo(cod_receita);
			} catch (Receita_.ReceitaInvalidaSyriria ex) {
				log.addLogItem("PPA", "Estimativa da receita", ex.getMessage(), TipoItemLog.Critico);
				continue;
			}

			// The revenue type is a flag computed from whether the current Global.Orgao.id equals
			// "020000".
			estimativa.getReceita().setTipo(Global.Orgao.id.equals("020000"));

			// Columns 1 to 4 are the yearly sums, e.g. direct 700 plus indirect 300 gives 1000 for
			// that year.
			estimativa.setValorAno1(Util.extrairDouble(campos[1]));
			estimativa.setValorAno2(Util.extrairDouble(campos[2]));
			estimativa.setValorAno3(Util.extrairDouble(campos[3]));
			estimativa.setValorAno4(Util.extrairDouble(campos[4]));

			entradas.add(estimativa);

			//Apenas a receita não dedutora possui a previsão total das receitas do PPA.
			if(estimativa.getReceitaDeducao().equals("1")) {
				previsaoTotalReceitas += estimativa.getValorAno1() + estimativa.getValorAno2() + estimativa.getValorAno3() + estimativa.getValorAno4();
			}
		}
	}

	@Override
	public void exportar() {
		quantidadeProgramas = 0;
		quantidadeDadosAcao = 0;
		previsaoTotalReceitas = 0;
		despesaTotalAcoes = 0;
		despesaTotalProgramas = 0;

		// A new XStream is created for each run; it is configured here and again just before
		// serialization.
		xstream = new XStream();
		prepararXStream(xstream, false, atualizado);

		PPA_ ppa = new PPA_(Global.exercicio, atualizado);

		// Montar descritor.
		ppa.getDescritor().DataCriacaoXML = Util.parseDateToXML(new Date());

		// The current orgão must exist in CONTABIL_ORGAO, since get(0) throws on an empty result
		// and the exception leaves this method.
		String sql = "SELECT ID_TRIBUNAL, ID_SIAFI FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
		Vector resultado = acesso.getMatrizPura(sql);
		Object[] campos = (Object[]) resultado.get(0);

		ppa.getDescritor().Entidade = Util.extrairInteiro(campos[0]);
		ppa.getDescritor().Municipio = Util.extrairInteiro(campos[1]);
		// The document type string follows atualizado and matches the root alias chosen in
		// prepararXStream.
		ppa.getDescritor().TipoDocumento = atualizado ? "PLAN-PPA-ATUALIZADO" : "PLAN-PPA-INICIAL";

		resultado = null;

		//************ MES EXERCICIO DO DESCRITOR, NÃO PREENCHER NO CASO DE PPA INICIAL ********
		if(atualizado) {
		   // Only the updated document carries the month; in the initial one MesExercicio is left
		   // as PPA_ sets it.
		   ppa.getDescritor().MesExercicio = mes;
		}

        //Recuperar o ID do PPA que será utilizado na exportação dos dados.
		sql = "SELECT ID_PPA FROM PPA WHERE ANO1 = " + Global.exercicio + " OR ANO2 = " + Global.exercicio + " OR ANO3 = " + Global.exercicio + " OR ANO4 = " + Global.exercicio;

		try {
			// Takes the first PPA whose ANO1 to ANO4 includes the exercise; when none matches,
			// get(0) throws and Util.erro reports it.
			id_ppa = Util.extrairInteiro(acesso.getMatrizPura(sql).get(0)[0]);
		} catch (Exception e) {
			Util.erro("Verifique o cadastro do PPA relativo ao exercício atual.", e.getMessage());
		}

		String where_mes = "";

		// Picks the latest month a law's DT_VIGOR may have in the exercise year: mes 1–4 allows
		// month ≤ 4, 5–8 allows ≤ 8 and 9–12 allows ≤ 12, with laws from any earlier year always
		// allowed. E.g. mes = 6 keeps laws in force up to month 8. Every variant ends with the
		// parenthesis that closes the subquery it is inserted into.
		if(mes <= 4 && atualizado) {
			where_mes = "\nand (extract(month from L.DT_VIGOR) <= 4 and extract(year from L.DT_VIGOR) = " + Global.exercicio +
						" or extract(year from L.DT_VIGOR) < " + Global.exercicio + "))";
		}
		else if(mes > 4 && mes <= 8 && atualizado) {
			where_mes = "\nand (extract(month from L.DT_VIGOR) <= 8 and extract(year from L.DT_VIGOR) = " + Global.exercicio +
					    " or extract(year from L.DT_VIGOR) < " + Global.exercicio + "))";
		}
		else if(mes > 4 && mes <= 12 && atualizado) {
			where_mes = "\nand (extract(month from L.DT_VIGOR) <= 12 and extract(year from L.DT_VIGOR) = " + Global.exercicio +
			        " or extract(year from L.DT_VIGOR) < " + Global.exercicio + "))";
		}
		else { //Sem PPA atualizado, não filtra pela vigência da lei.
			where_mes = ")";
		}

         //******  where genericos sobre a vigencia de uma meta/acao/programa durante o ano  *********
		where_programa = "\nand (M.ID_LEI IS NULL OR M.ID_REGFUNCAO = (select max(P.ID_REGFUNCAO) from PPA_META P \n" +
						 "inner join PPA_LEI L on L.ID_LEI = P.ID_LEI \n" +
						 "where P.ID_UNIDADE = M.ID_UNIDADE and P.ID_REGFUNCAO = M.ID_REGFUNCAO and \n" +
						 "P.ID_PROGRAMA = M.ID_PROGRAMA and P.ID_PPA = M.ID_PPA " + where_mes +
						 ")\nand (M.ID_LEI IS NULL OR M.ID_PROGRAMA = (select max(P.ID_PROGRAMA) from PPA_META P \n" +
						 "inner join PPA_LEI L on L.ID_LEI = P.ID_LEI\n" +
						 "where P.ID_UNIDADE = M.ID_UNIDADE and P.ID_REGFUNCAO = M.ID_REGFUNCAO and \n" +
						 "P.ID_PROGRAMA = M.ID_PROGRAMA and P.ID_PPA = M.ID_PPA " + where_mes + ")\n" +
						 "and (A.ID_LEI IS NULL OR A.ID_ACAO = (select max(P.ID_ACAO) from PPA_ACAO P \n" +
						 "inner join PPA_LEI L on L.ID_LEI = P.ID_LEI\n" +
						 "where P.ID_PROJETO = A.ID_PROJETO \nand P.ID_PPA = A.ID_PPA \n" + where_mes + ")";
		// Keeps an action with no law, or one whose ID_ACAO is the highest among its project's
		// actions under laws in force according to where_mes.
		where_acao = "\nand (A.ID_LEI IS NULL OR A.ID_ACAO = (select max(P.ID_ACAO) from PPA_ACAO P \n" +
					 "inner join PPA_LEI L on L.ID_LEI = P.ID_LEI\n" +
					 "where P.ID_PROJETO = A.ID_PROJETO and P.ID_PPA = A.ID_PPA " + where_mes + ")";
		// Keeps an indicator with no law, or one whose law is the latest in force according to
		// where_mes, or the latest found through ppa_leis_atreladas.
		where_indicador = "\nand (I.ID_LEI IS NULL OR I.ID_LEI = (select max(PI.ID_LEI) from PPA_INDICADOR PI \n" +
						  "inner join PPA_LEI L on L.ID_LEI = PI.ID_LEI\n" +
						  "where PI.ID_INDICADOR = I.ID_INDICADOR " + where_mes +
						  " OR I.ID_LEI = (select max(PI.ID_LEI) from PPA_INDICADOR PI \n" +
						  "inner join ppa_leis_atreladas L on L.NUM_LEI = PI.ID_LEI\n" +
						  "where PI.ID_INDICADOR = I.ID_INDICADOR ))";
		// Keeps a source with no law, or one matching the latest in-force law entry for the same
		// ID_FONTE in this PPA.
		where_fonte = "\nand (F.ID_LEI IS NULL OR F.ID_FONTE = (select max(FF.ID_FONTE) from PPA_FONTE FF \n" +
					  "inner join PPA_LEI L on L.ID_LEI = FF.ID_LEI\n" +
					  "where FF.ID_FONTE = F.ID_FONTE AND FF.ID_PPA = " + id_ppa + where_mes + ")";
		//**************************************************************************************************
		//Data Inicio PPA
		sql = "select ANO1 from PPA where ID_PPA = " + id_ppa;
		// ANO1 becomes AnoInicioPPA; the PPA row must exist, which the id_ppa lookup above already
		// relied on.
		resultado = acesso.getMatrizPura(sql);
		campos = (Object[]) resultado.get(0);

		ppa.getDescritor().AnoExercicio = Global.exercicio;
		ppa.getDescritor().AnoInicioPPA = Util.extrairStr(campos[0]);

		try {
			// With a negative declaration the legislation, summary and content are set to null,
			// yet the XML is still written and the transaction committed below.
			if (declaracaoNegativa) {
				// Aplicar declaração negativa e não inserir nada mais.
				ppa.setDeclaracaoNegativa("Nenhum dado a declarar");
				ppa.setLegislacao(null);
				ppa.setSumarioPPA(null);
				ppa.setPPAConteudo(null);
			} else {
				// Montar legislação dos dados.
				sql = "SELECT NUMERO_LEGISLACAO, DATA_PUBLICACAO, " +
						"DATA_VIGENCIA, MODALIDADE,  TIPO_LEGISLACAO, ANO1, ANO4 " +
						"FROM PPA WHERE ID_PPA = " + id_ppa;

				// Legislation data comes from the same PPA row; problems are logged as critical
				// but do not stop the export.
				resultado = acesso.getMatrizPura(sql);
				campos = (Object[]) resultado.get(0);

				ppa.getLegislacao().Numero = Util.extrairStr(campos[0]);

				// Accepts 1 to 20 letters or digits, a slash and four digits: "LC12/3456" passes
				// while "12/34" or "12-3456" fails.
				if (!Util.gramaticaConfere("[A-Za-z0-9]{1,20}/[0-9]{4}", ppa.getLegislacao().Numero)) {
					log.addLogItem("PPA", "Número da legislação inválido.", "Legislação: " + ppa.getLegislacao().Numero, TipoItemLog.Critico);
				}

				// Data de publicação não deve estar depois do primeiro ano.
				Date dtAno1 = Util.parseBrStrToDate("31/12/" + Util.extrairStr(campos[5]));
				// Both limits are the last day of a year: ANO1 for publication and ANO4 for
				// vigency.
				Date dtAno2 = Util.parseBrStrToDate("31/12/" + Util.extrairStr(campos[6]));

				// Dates are read according to the connection's database type before comparing
				// their millisecond values.
				if (Util.extrairDate(campos[1], acesso.getSgbd()).getTime() > dtAno1.getTime()) {
					log.addLogItem("PPA", "Data de publicação no cadastro do PPA inválida.", TipoItemLog.Critico);
				}

				// A data de vigência não pode estar após o último ano.
				if (Util.extrairDate(campos[2], acesso.getSgbd()).getTime() > dtAno2.getTime()) {
					log.addLogItem("PPA", "Data de vigência no cadastro do PPA inválida.", TipoItemLog.Critico);
				}

				// Conferir o tipo da legislação.
				if (Util.extrairStr(campos[4]).equals("")) {
					log.addLogItem("PPA", "Nenhum tipo de legislação foi selecionado no PPA.",
							TipoItemLog.Critico);
				}
				else {
					// Only the first character of TIPO_LEGISLACAO is kept as the legislation type.
					ppa.getLegislacao().setTipo(Util.extrairStr(campos[4]).charAt(0));
				}

				// Entries are added to the document's own content list, which is replaced by the
				// filtered list further down.
				List entradas = ppa.getPPAConteudo();

				// Programs are gathered in a separate list so validar can walk them; dadosAcoes is
				// added to the entries and passed to validar as well.
				List<ProgramaContinuado_> programas = new ArrayList<ProgramaContinuado_>();
				List<AcaoDoProgramaPPA_> dadosAcoes = new ArrayList<AcaoDoProgramaPPA_>();

				// Exportar programas.
				exportarProgramaContinuado(programas);

				// Actions are not separate entries here; they travel inside their programs' lists.
				entradas.addAll(programas);
				entradas.addAll(dadosAcoes);

				// Exportar receitas.
				exportarEstimativaReceitaPPA(entradas);

				// Exportar sumário.
				exportarSumarioPPA(ppa.getSumarioPPA());

				// Validar cruzamento de dados.
				validar(programas, dadosAcoes);

				// The summary has already been filled at this point, so every removal below must
				// correct both the field and the summary.
				log.setAndamento("Aguardando conferência...");

				// Ordenar os dados pela ordem de cada cadastro.
				Collections.sort(entradas, new Comparator() {

					@Override
					public int compare(Object o1, Object o2) {
						// Every entry must implement CadastroSyririaOrdenado, otherwise the cast
						// throws; the subtraction orders by ascending getOrdem.
						return ((CadastroSyririaOrdenado) o1).getOrdem() - ((CadastroSyririaOrdenado) o2).getOrdem();
					}
				});

				Set<String> programasRemovidos = new HashSet<String>();
				List entradasFiltradas = new ArrayList(entradas.size());

				// Programs flagged by the year count in exportarProgramaContinuado are dropped;
				// all other entries, revenue estimates included, pass through unchanged.
				for (Object obj : entradas) {
					if (obj instanceof ProgramaContinuado_) {
						if (!((ProgramaContinuado_) obj).remover) {
							entradasFiltradas.add(obj);
							continue;
						}

						//Atualizar quantidade total de programas.
						quantidadeProgramas -= 1;
						// The summary is updated right after each decrement, so after the loop it
						// reflects every removal.
						ppa.getSumarioPPA().setQuantidadeProgramas(quantidadeProgramas);

						programasRemovidos.add(((ProgramaContinuado_) obj).getCodigoPrograma());

						//Atualizar despesa total de programas.
						despesaTotalProgramas -= ((ProgramaContinuado_) obj).getCustoTotalPrograma();
						ppa.getSumarioPPA().setDespesaTotalProgramas(despesaTotalProgramas);

						//Descontar as ações do programa removido.
						for(AcaoCadastro acaoCad : ((ProgramaContinuado_) obj).getAcoes()) {
							// The four yearly costs of each attached action are subtracted,
							// mirroring what exportarExecucaoAcaoPPA added, e.g. 100 + 200 + 0 +
							// 50 removes 350 from despesaTotalAcoes.
							AcaoDoProgramaPPA_ acaoPPA = (AcaoDoProgramaPPA_) acaoCad;

							//Atualizar quantidade de acoes.
							quantidadeDadosAcao -= 1;

							//Atualizar despesa total de acoes.
							despesaTotalAcoes -= acaoPPA.getMFCFAno1().getValorCustoFinanceiro();
							despesaTotalAcoes -= acaoPPA.getMFCFAno2().getValorCustoFinanceiro();
							despesaTotalAcoes -= acaoPPA.getMFCFAno3().getValorCustoFinanceiro();
							despesaTotalAcoes -= acaoPPA.getMFCFAno4().getValorCustoFinanceiro();
						}

						ppa.getSumarioPPA().setDespesaTotalAcoes(despesaTotalAcoes);
					}
					else {
						entradasFiltradas.add(obj);
					}
				}

				entradas = entradasFiltradas;
				// Publishes the filtered list through getEntradas and also makes it the document
				// content.
				this.entradas = entradas;

				ppa.setPPAConteudo(entradas);
			}

			String xml = null;

			// Gerar XML.
			log.setAndamento("Salvando XML...");

			// Reconfigures the instance just before serialization, which sets the same aliases
			// again.
			prepararXStream(xstream, true, atualizado);

			// The ISO-8859-1 declaration is prepended by hand, since toXML returns only the
			// element tree.
			xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + xstream.toXML(ppa);
			// Retirar os caracteres \x81 do XML.
			xml = xml.replaceAll("\\x81", "");

			// Writes the text to caminho; the commit below runs only after the file has been
			// written.
			Util.criarArquivoTexto(caminho, xml);

			transacao.commit();
		} catch (Exception ex) {
			// Any failure, including SQL and file errors, is wrapped unchecked, so the commit is
			// skipped.
			throw new RuntimeException(ex);
		}

	}

	/**
	 * Sets element names, gen:/aux: prefixed field names, implicit collections and attribute
	 * mappings on the given XStream; the root name is PPAAtualizado or PPAInicial depending on
	 * atualizado.
	 */
	static void prepararXStream(XStream xstream, boolean prepararParaExportacao,
			boolean atualizado) {
		if(atualizado) {
			xstream.alias("PPAAtualizado", PPA_.class);
		}
		else {
			xstream.alias("PPAInicial", PPA_.class);
		}
		xstream.alias("Descritor", Descritor_.class);
		// Descritor fields are written with the gen: prefix, e.g. AnoExercicio becomes
		// gen:AnoExercicio.
		xstream.aliasField("gen:AnoExercicio", DescritorPPA_.class, "AnoExercicio");
		xstream.aliasField("gen:TipoDocumento", DescritorPPA_.class, "TipoDocumento");
		xstream.aliasField("gen:Entidade", DescritorPPA_.class, "Entidade");
		xstream.aliasField("gen:Municipio", DescritorPPA_.class, "Municipio");
		xstream.aliasField("gen:DataCriacaoXML", DescritorPPA_.class, "DataCriacaoXML");
		xstream.aliasField("gen:AnoInicioPPA", DescritorPPA_.class, "AnoInicioPPA");
		xstream.aliasField("gen:MesExercicio", DescritorPPA_.class, "MesExercicio");
		xstream.aliasField("gen:NumeroAcao", AcaoGoverno_.class, "NumeroAcao");
		xstream.aliasField("gen:TipoAcao", AcaoGoverno_.class, "TipoAcao");

		xstream.alias("Legislacao", LegislacaoMunicipal_.class);
		xstream.aliasField("aux:Numero", LegislacaoMunicipal_.class, "Numero");

		xstream.alias("SumarioPPA", SumarioPPA_.class);
		xstream.alias("ProgramaContinuado", ProgramaContinuado_.class);
		xstream.alias("Acao", Acao_.class);
		xstream.alias("AcaoDoProgramaPPA", AcaoDoProgramaPPA_.class);
		xstream.aliasField("EntidadeExecutora",	AcaoDoProgramaPPA_.class, "EntidadeExecutora");
		xstream.aliasField("ParQuantidadeMetaFisicaValorCustoFinanceiroAno1", AcaoDoProgramaPPA_.class, "ParQuantidadeMetaFisicaValorCustoFinanceiroAno1");
		xstream.aliasField("ParQuantidadeMetaFisicaValorCustoFinanceiroAno2", AcaoDoProgramaPPA_.class, "ParQuantidadeMetaFisicaValorCustoFinanceiroAno2");
		xstream.aliasField("ParQuantidadeMetaFisicaValorCustoFinanceiroAno3", AcaoDoProgramaPPA_.class, "ParQuantidadeMetaFisicaValorCustoFinanceiroAno3");
		xstream.aliasField("ParQuantidadeMetaFisicaValorCustoFinanceiroAno4", AcaoDoProgramaPPA_.class, "ParQuantidadeMetaFisicaValorCustoFinanceiroAno4");
		xstream.alias("EntidadeOrcamentaria", Entidade_.class);
		xstream.aliasField("gen:Orgao", Entidade_.class, "Orgao");
		xstream.aliasField("gen:UO", Entidade_.class, "UO");
		xstream.aliasField("gen:UE", Entidade_.class, "UE");
		xstream.alias("IndicadorPlurianual", IndicadorPlurianual_.class);
		xstream.alias("EstimativaReceitasPPA", EstimativaReceitasPPA_.class);

		// Implicit collections write the list items directly under their parent, with no wrapper
		// element for the list field.
		xstream.addImplicitCollection(PPA_.class, "Entradas");
		xstream.addImplicitCollection(ProgramaContinuado_.class, "IndicadorPlurianual");
		xstream.addImplicitCollection(ProgramaContinuado_.class, "AcaoDoProgramaPPA");

		// The updated document also renames PPAConteudo to PPAConteudoAtualizado; the initial one
		// keeps the field name.
		if(atualizado) {
			xstream.alias("PPAAtualizado", PPA_.class);
			xstream.aliasField("PPAConteudoAtualizado", PPA_.class, "PPAConteudo");
		}
		else {
			xstream.alias("PPAInicial", PPA_.class);
		}

		// These Attribute fields are written as XML attributes rather than child elements.
		xstream.useAttributeFor("xmlns", Attribute.class);
		xstream.useAttributeFor("xmlns_aux", Attribute.class);
		xstream.useAttributeFor("xmlns_gen", Attribute.class);
		xstream.useAttributeFor("xmlns_xsi", Attribute.class);
		xstream.useAttributeFor("xsi_schemaLocation", Attribute.class);
		xstream.useAttributeFor("Modalidade", Attribute.class);
		xstream.useAttributeFor("Tipo", Attribute.class);

		// Underscored field names become namespaced attribute names, e.g. xmlns_aux is written as
		// xmlns:aux.
		xstream.aliasAttribute("xmlns:aux", "xmlns_aux");
		xstream.aliasAttribute("xmlns:gen", "xmlns_gen");
		xstream.aliasAttribute("xmlns:xsi", "xmlns_xsi");
		xstream.aliasAttribute("xsi:schemaLocation", "xsi_schemaLocation");

		// AttributeConverter is registered last so it takes part in serializing the Attribute
		// values mapped above.
		xstream.registerConverter(new AttributeConverter());
	}

	@Override
	public boolean suportaValidar() {
		return false;
	}

	@Override
	public boolean suportaRelatorio() {
		return false;
	}

	@Override
	public boolean suportaMes() {
		return false;
	}

	@Override
	public String getDescricao() {
		return "PPA inicial (ver. 2014A)";
	}

	/**
	 * For each program, compares its cost with the sum of its actions' yearly costs, both rounded
	 * to two decimals, and logs any mismatch as critical. Programs that match but have no actions
	 * are logged afterwards.
	 */
	private void validar(List<ProgramaContinuado_> programas, List<AcaoDoProgramaPPA_> dadosAcoes) {
		log.setAndamento("Validando...");

		List<String> programasSemAcao = new ArrayList<String>();
		Set<String> programasExportados = new HashSet<String>(programas.size());

		for (ProgramaContinuado_ programa : programas) {
			// The program cost is compared on its own, since custoTotal is reset for every
			// program.
			double custoTotal = 0;
			programasExportados.add(programa.getCodigoPrograma());
			custoTotal += programa.getCustoTotalPrograma();

			boolean comDadosAcao = false;
			double custoFinanceiroTotal = 0;

			for (AcaoCadastro acaoCad : programa.getAcoes()) {
				AcaoDoProgramaPPA_ dadosAcao = (AcaoDoProgramaPPA_) acaoCad;
				custoFinanceiroTotal += dadosAcao.getMFCFAno1().getValorCustoFinanceiro();
				custoFinanceiroTotal += dadosAcao.getMFCFAno2().getValorCustoFinanceiro();
				custoFinanceiroTotal += dadosAcao.getMFCFAno3().getValorCustoFinanceiro();
				custoFinanceiroTotal += dadosAcao.getMFCFAno4().getValorCustoFinanceiro();
				comDadosAcao = true;
			}

			// Both sides use the +0.005 rounding: a cost of 1500.00 against actions of 300, 400,
			// 400 and 400 passes, while 1500.00 against 1499.99 is logged.
			if (Util.truncarValor(custoTotal + 0.005, 2) != Util.truncarValor(custoFinanceiroTotal + 0.005, 2)) {
				log.addLogItem("PPA", "Custo total do programa não equivale com o custo financeiro das suas ações.", "Programa: " + programa.getCodigoPrograma(), TipoItemLog.Critico);
			}
			else {
				System.out.println("Ok: " + programa.getCodigoPrograma());

				// A program with no actions reaches here only when its cost is also zero; a
				// nonzero cost with no actions is logged as a mismatch instead.
				if (!comDadosAcao) {
					programasSemAcao.add(programa.getCodigoPrograma());
				}
			}


		}

		// These are logged after every program has been checked, so they appear together at the
		// end of the log.
		for (String programa : programasSemAcao) {
			log.addLogItem("PPA", "Programa sem dados da ação.", "Programa: " + programa, TipoItemLog.Critico);
		}
	}

	/**
	 * Returns null until a non-negative export has run or setEntradas was called.
	 */
	public List getEntradas() {
		return entradas;
	}

	/**
	 * Replaces the stored list only; a later exportar run overwrites it.
	 */
	public void setEntradas(List entradas) {
		this.entradas = entradas;
	}
}
