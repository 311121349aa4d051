/*
 * Builds and shows or prints a bimonthly revenue report from monthly current-account XML files
 * stored in CONTABIL_TRIBUNAL_ARQUIVO. The constructor records the period and opens a progress
 * dialog. exibirRelatorio puts header and signature parameters into a map, then calls
 * getBalancoSyriria. That method loads the newest stored files up to refBimestral, sums revenue
 * movements per classification group for each month and writes them into the same map under
 * letter-plus-index keys, while keeping period totals in fields. The report is then filled from a
 * one-row query, so the parameters carry its content.
 */
package relatorio.balanco.syriria;

import syriria.FrmBalancetesExportados;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.contascorrentes.xml.PrevisaoReceitaOrcamentaria_;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.ArrayList;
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
 * Builds Anexo III from stored SYRIRIA monthly current-account files: for each of up to twelve
 * months it totals revenue by classification, passes the figures to the report as indexed
 * parameters, and keeps the period totals for the getters.
 */
public class RptSyririaAnexoIII {
	private Acesso acesso;
	private DlgProgresso progress;
	/**
	 * The file being totalled in the current loop pass of getBalancoSyriria; the totals and the
	 * month label are read from it.
	 */
	private DetalheMovimentoMensal_ corrente;
	/**
	 * Parsed monthly files in query order, newest first.
	 */
	private ArrayList lstCorrente = new ArrayList();
	private int bim1;
	private int bim2;
	/**
	 * Bimester label matched in exibirRelatorio to choose the report title.
	 */
	private String bimestre;
	private boolean ver_tela = true;
	private double totExercicioAnt;
	private double totExercicioAtual;
	private double totExercicioAtual2;
	private double totExercicioAtual3;
	
	/**
	 * Prior-year references ending in 14 and 13, fixed from Global.exercicio when the object is
	 * built and excluded from the file query.
	 */
	private String refAnual14 = (Global.exercicio - 1) + "14";
	private String refAnual13 = (Global.exercicio - 1) + "13";
	/**
	 * Upper bound spliced into the file query and compared with REFERENCIA, so it must use the
	 * same form: year followed by a two-digit month.
	 */
	private String refBimestral;

	/**
	 * The dialog is always created but shown only when visualizar is true; update paints it at
	 * once, before the caller starts the slow work.
	 */
	public RptSyririaAnexoIII(Acesso a, boolean visualizar, int bim1, int bim2, String bimestre, String bime) {
		acesso = a;
		ver_tela = visualizar;
		this.refBimestral = bime;
		this.bim1 = bim1;
		this.bim2 = bim2;
		this.bimestre = bimestre;
		progress = new DlgProgresso(null);
		progress.getLabel().setText("Preparando relat\u00f3rio...");
		progress.setMinProgress(0);
		if (visualizar)
			progress.setVisible(true);
		progress.update(progress.getGraphics());
	}

	public void exibirRelatorio() {
		String secretaria = null;
		String setor = null;
		String estado = null;
		String orgao = null;
		String nome_bim = "";
		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
		ResultSet qry = acesso.getQuery(sql);
		byte brasao_bytes[] = null;
		try {
			// Only the first row is read; a failure is only printed and leaves orgao, estado and
			// the logo null, so the report still runs with empty header fields.
			qry.next();
			orgao = qry.getString(1);
			estado = qry.getString(4);
			brasao_bytes = qry.getBytes(2);
		} catch (Exception e) {
			System.out.println("Falha ao obter orgao. " + e);
		}
		ImageIcon brasao = new ImageIcon();
		// Without stored bytes the icon holds no image, so "logo" receives null.
		if (brasao_bytes != null)
			brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

		String usuario_data = Global.Usuario.nome + " - ";
		usuario_data += Util.parseSqlToBrDate(new java.util.Date());
		// Each title runs from January to the end of the chosen bimester; a label that matches
		// none of the six leaves the title empty.
		if (bimestre.equals("1\u00BA BIMESTRE")) {
			nome_bim = "PER\u00CDODO: JANEIRO A FEVEREIRO " + Global.exercicio + "/BIMESTRE JANEIRO-FEVEREIRO";
		} else if (bimestre.equals("2\u00BA BIMESTRE")) {
			nome_bim = "PER\u00CDODO: JANEIRO A ABRIL " + Global.exercicio + "/BIMESTRE MAR\u00C7O-ABRIL";
		} else if (bimestre.equals("3\u00BA BIMESTRE")) {
			nome_bim = "PER\u00CDODO: JANEIRO A JUNHO " + Global.exercicio + "/BIMESTRE MAIO-JUNHO";
		} else if (bimestre.equals("4\u00BA BIMESTRE")) {
			nome_bim = "PER\u00CDODO: JANEIRO A AGOSTO " + Global.exercicio + "/BIMESTRE JULHO-AGOSTO";
		} else if (bimestre.equals("5\u00BA BIMESTRE")) {
			nome_bim = "PER\u00CDODO: JANEIRO A OUTUBRO " + Global.exercicio + "/BIMESTRE SETEMBRO-OUTUBRO";
		} else if (bimestre.equals("6\u00BA BIMESTRE")) {
			nome_bim = "PER\u00CDODO: JANEIRO A DEZEMBRO " + Global.exercicio + "/BIMESTRE NOVEMBRO-DEZEMBRO";
		}

		Map parametros = new HashMap();

		parametros.put("orgao", orgao);
		parametros.put("titulo", nome_bim);
		parametros.put("logo", brasao.getImage());
		parametros.put("empresa", Global.getRodape());
		parametros.put("usuario_data", usuario_data);
		// secretaria and setor are never assigned, so the report gets null for both.
		parametros.put("secretaria", secretaria);
		parametros.put("setor", setor);
		parametros.put("estado", estado);
		parametros.put("exercicio", String.valueOf(Global.exercicio));

		//// ASSINATURAS DINAMICAS
		sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE   FROM CONTABIL_ASSINATURAS "
				+ "WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

		EddyDataSource.Query qry_as = acesso.newQuery(sql);
		// The first signature row for this exercise and body supplies all eight names and
		// positions.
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

		// Must run before filling, because it adds the monthly c0, d0, … keys that the report
		// reads from this same map.
		getBalancoSyriria(parametros);

		// The data source is this single-row query on EXERCICIO; the figures come from the
		// parameters.
		sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
		qry = acesso.getQuery(sql);
		JasperPrint impressao = null;
		try {
			JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
			impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/REO_anexoIII_syriria.jasper"), parametros, jrRS);
			// Either opens a preview that does not exit the application or prints straight away
			// without a print dialog, hiding the progress dialog first.
			if (ver_tela) {
				JasperViewer viewer = new JasperViewer(impressao, false);
				viewer.setVisible(true);
			} else {
				progress.setVisible(false);
				JasperPrintManager.printReport(impressao, false);
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Falha ao gerar relat\u00F3rio!", "Erro", JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. " + e);
		}
		// Disposed whether filling worked or failed.
		progress.dispose();
	}	
	
	/**
	 * Totals revenue movements per month into the map passed in, then stores the period totals in
	 * the fields behind the getters.
	 */
	public void getBalancoSyriria(Map param) {
		try {
			// REFERENCIA is the exercise year followed by the two-digit month, e.g. month 7 gives
			// the year then "07". Rows at or below refBimestral are kept, the prior-year 13 and 14
			// references are excluded, and the descending order with TOP (12) keeps only the
			// twelve newest.
			String sql = "SELECT TOP (12) COMPACTADO, DOCUMENTO, concat(ID_EXERCICIO,(right(replicate('0',2) + CONVERT(VARCHAR,MES_REFERENCIA),2))) AS REFERENCIA \n" +
					"FROM CONTABIL_TRIBUNAL_ARQUIVO\n" +
					"WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
					"AND DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'\n" +
					"AND ARMAZENADO = 'S'\n" +
					"AND concat(ID_EXERCICIO,(right(replicate('0',2) + CONVERT(VARCHAR,MES_REFERENCIA),2)))  <= " + refBimestral + "\n" +
					"AND concat(ID_EXERCICIO,(right(replicate('0',2) + CONVERT(VARCHAR,MES_REFERENCIA),2)))  NOT IN (" + refAnual14 + "," + refAnual13 + ")\n" +
					"ORDER BY REFERENCIA DESC";
			EddyConnection c = null;
			try {
				c = acesso.novaTransacao();
				String xml;
				EddyDataSource.Query rs = acesso.newQuery(sql, false);
				// With fewer than twelve rows it alerts and returns at once: nothing is parsed, no
				// keys are added, the total fields keep their earlier values and progress is not
				// disposed here.
				if(rs.getRowCount() < 12) {
					Util.mensagemAlerta("Faltam arquivos corrente no Órgão ");
					return;
				}
				while (rs.next()) {
					// DOCUMENTO is decompressed when COMPACTADO is "S", otherwise its bytes are
					// used as they are; both are turned into text with the platform charset.
					if (Util.extrairStr(rs.getString(1)).equals("S"))
						xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
					else
						xml = new String(rs.getBytes(2));
					try {
						// A new XStream is configured by prepararXStream for each file before
						// fromXML turns the text back into a DetalheMovimentoMensal_.
						XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
						ExportarContasCorrentes.prepararXStream(x, null, 0);
						//carregar o arquivo dos containers de volta para os objetos.
						lstCorrente.add((DetalheMovimentoMensal_) x.fromXML(xml));
					} catch (Exception ex) {
						// A file that fails to parse raises an error message and is skipped, so
						// the list can hold fewer than twelve entries.
						Util.mensagemErro("Arquivo Invalido");
					}
				}
			} finally {
				c.close();
				System.gc();
			}
		} catch (Exception ex) {
			Util.erro("Falha ao imprimir relatório.", ex);
		}
		// Counts published months; it becomes the key suffix, so index 0 is the newest month that
		// gets a column.
		int j = 0;
		double totalAnterior = 0.00;
		double totalAtual = 0.00;
		double totalAtual2 = 0.00;
		double totalAtual3 = 0.00;
		double totalD = 0;
		double totalE = 0;
		double totalF = 0;
		double totalG = 0;
		double totalH = 0;
		double totalI = 0;
		double totalJ = 0;
		double totalL = 0;
		double totalM = 0;
		double totalN = 0;
		double totalO = 0;
		double totalP = 0;
		double totalQ = 0;
		double totalR = 0;
		double totalS = 0;
		double totalT = 0;
		double totalU = 0;

		for (int i = 0; i < lstCorrente.size(); i++) {

			// Reset per file so each month's figures stand alone; only the four period totals
			// carry across passes.
			totalD = 0;
			totalE = 0;
			totalF = 0;
			totalG = 0;
			totalH = 0;
			totalI = 0;
			totalJ = 0;
			totalL = 0;
			totalM = 0;
			totalN = 0;
			totalO = 0;
			totalP = 0;
			totalQ = 0;
			totalR = 0;
			totalS = 0;
			totalT = 0;
			totalU = 0;

			corrente = (DetalheMovimentoMensal_) lstCorrente.get(i);
			progress.setMaxProgress(lstCorrente.size());
			progress.setProgress(i);
			for (ContaCorrente mm : corrente.getContasCorrentes()) {
				if (mm instanceof PrevisaoReceitaOrcamentaria_) {
					PrevisaoReceitaOrcamentaria_ pr = (PrevisaoReceitaOrcamentaria_) mm;
					// Only revenue-forecast entries of entity 1 count; every other current-account
					// type is ignored.
					if (pr.getEntidade() == 1) {
						// Groups D to P are filled only for these four accounts. The else-if chain
						// puts each entry in at most one group, first match wins: "11120400"
						// starts with "111204", so it goes to G and never to H.
						if (pr.getContaContabil().equals("621200000") || pr.getContaContabil().equals("621320000") || pr.getContaContabil().equals("621330000")
								|| pr.getContaContabil().equals("621340000")) {
							
							if (pr.getClassificacaoEconomicaReceita().equals("11120200")) {
								totalD += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();
								
							} else if (pr.getClassificacaoEconomicaReceita().equals("11130500")) {
								totalE += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();
								
							} else if (pr.getClassificacaoEconomicaReceita().equals("11120800")) {
								totalF += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();
								
							} else if (pr.getClassificacaoEconomicaReceita().startsWith("111204")) {
								totalG += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();
								
							} else if (pr.getClassificacaoEconomicaReceita().startsWith("11") && !pr.getClassificacaoEconomicaReceita().equals("11120200")
									&& !pr.getClassificacaoEconomicaReceita().equals("11130500") && !pr.getClassificacaoEconomicaReceita().equals("11120800")
									&& !pr.getClassificacaoEconomicaReceita().startsWith("111204")) {
								totalH += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();
								
							} else if (pr.getClassificacaoEconomicaReceita().startsWith("12")) {
								totalI += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();
								
							} else if (pr.getClassificacaoEconomicaReceita().startsWith("13")) {
								totalJ += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();
								
							} else if (pr.getClassificacaoEconomicaReceita().startsWith("14")) {
								totalL += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();
								
							} else if (pr.getClassificacaoEconomicaReceita().startsWith("15")) {
								totalM += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();
								
							} else if (pr.getClassificacaoEconomicaReceita().startsWith("16")) {
								totalN += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();
								
							} else if (pr.getClassificacaoEconomicaReceita().startsWith("17")) {
								totalO += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();
								
							} else if (pr.getClassificacaoEconomicaReceita().startsWith("19")) {
								totalP += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();
								
							}

							if (pr.getClassificacaoEconomicaReceita().substring(0, 6).equals("121029")
									&& (pr.getClassificacaoEconomicaReceita().substring(6,8).equals("07") || pr.getClassificacaoEconomicaReceita().substring(6,8).equals("09") ||
											pr.getClassificacaoEconomicaReceita().substring(6,8).equals("11"))) {
								totalQ += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();
								
							}

							if (pr.getClassificacaoEconomicaReceita().substring(0, 6).equals("192210")) {
								totalR += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();
								
							}

							if (pr.getClassificacaoEconomicaReceita().substring(0, 8).equals("19220701")) {
								totalS += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();
								
							}

						}
						// T and U depend only on entity 1 and their own account tests, not on the
						// four-account filter above.
						if (pr.getClassificacaoEconomicaReceita().substring(0, 4).equals("1724")
								&& (pr.getClassificacaoEconomicaReceita().substring(4, 6).equals("01") || pr.getClassificacaoEconomicaReceita().substring(4, 6).equals("02"))
								&& pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("00")) {
							if (pr.getContaContabil().equals("621200000") || pr.getContaContabil().startsWith("19114")) {
								totalT += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();
								
							}
						}
						else if (pr.getClassificacaoEconomicaReceita().equals("17210102") || pr.getClassificacaoEconomicaReceita().equals("17210105")
								|| pr.getClassificacaoEconomicaReceita().equals("17213600") || pr.getClassificacaoEconomicaReceita().equals("17220101")
								|| pr.getClassificacaoEconomicaReceita().equals("17220102") || pr.getClassificacaoEconomicaReceita().equals("17220104")) {
							if (pr.getContaContabil().equals("621310000") || pr.getContaContabil().startsWith("19115")) {
								// U is debit minus credit, the reverse of every other group; the
								// sign is turned back when it is published.
								totalU += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
								
							}
						}
					}
				}
			}

			// Month 3 gives "03/" followed by the year; months 10 and up are not padded.
			String mesAno = corrente.getDescritor().getMesExercicio() + "/" + corrente.getDescritor().AnoExercicio;
			if (corrente.getDescritor().getMesExercicio() < 10) {
				mesAno = "0" + corrente.getDescritor().getMesExercicio() + "/" + corrente.getDescritor().AnoExercicio;
			}

			// Month 13 files get no column and do not advance j, so the indices stay contiguous; a
			// null map skips publishing, but the totals below still add up.
			if (corrente.getDescritor().getMesExercicio() != 13 && param != null) {
				param.put("c" + j, mesAno);
				param.put("d" + j, totalD);
				param.put("e" + j, totalE);
				param.put("f" + j, totalF);
				param.put("g" + j, totalG);
				param.put("h" + j, totalH);
				param.put("i" + j, totalI);
				param.put("j" + j, totalJ);
				param.put("l" + j, totalL);
				param.put("m" + j, totalM);
				param.put("n" + j, totalN);
				param.put("o" + j, totalO);
				param.put("p" + j, totalP);
				param.put("q" + j, totalQ);
				param.put("r" + j, totalR);
				param.put("s" + j, totalS);
				param.put("t" + j, totalT);
				// Published as credit minus debit, like the other columns.
				param.put("u" + j, totalU * -1);
				j++;
			}

			// Each prior-year month except 13 adds groups D to P minus U, R and Q: a sum of 1000
			// with U 30, R 20 and Q 10 adds 940.
			if (corrente.getDescritor().AnoExercicio == Global.exercicio - 1 && corrente.getDescritor().getMesExercicio() != 13) {
				totalAnterior += (totalD + totalE + totalF + totalG + totalH + totalI + totalJ + totalL + totalM + totalN + totalO + totalP) - (totalU + totalR + totalQ);
			}
			// The window runs from prior-year May to current-year April. The deduction uses the
			// smaller of U and T: a sum of 1000 with S 5, R 20, Q 10, U 30 and T 25 subtracts 60
			// and adds 940.
			if ((corrente.getDescritor().AnoExercicio == Global.exercicio - 1 && corrente.getDescritor().getMesExercicio() >= 5)
					|| (corrente.getDescritor().AnoExercicio == Global.exercicio && corrente.getDescritor().getMesExercicio() <= 4)) {
				// Like the other period totals, this value is added for every month matched in
				// the window.
				totalAtual += (totalD + totalE + totalF + totalG + totalH + totalI + totalJ + totalL + totalM + totalN + totalO + totalP) - (totalS + totalR + totalQ + ((totalU < totalT) ? totalU : totalT));
			}
			// Same formula for the window ending in current-year August; only months among the
			// loaded files can add to it.
			if ((corrente.getDescritor().AnoExercicio == Global.exercicio - 1 && corrente.getDescritor().getMesExercicio() >= 5)
					|| (corrente.getDescritor().AnoExercicio == Global.exercicio && corrente.getDescritor().getMesExercicio() <= 8)) {
				totalAtual2 += (totalD + totalE + totalF + totalG + totalH + totalI + totalJ + totalL + totalM + totalN + totalO + totalP) - (totalS + totalR + totalQ + ((totalU < totalT) ? totalU : totalT));
			}
			// Same formula for the window ending in current-year December.
			if ((corrente.getDescritor().AnoExercicio == Global.exercicio - 1 && corrente.getDescritor().getMesExercicio() >= 5)
					|| (corrente.getDescritor().AnoExercicio == Global.exercicio && corrente.getDescritor().getMesExercicio() <= 12)) {
				totalAtual3 += (totalD + totalE + totalF + totalG + totalH + totalI + totalJ + totalL + totalM + totalN + totalO + totalP) - (totalS + totalR + totalQ + ((totalU < totalT) ? totalU : totalT));
			}
		}
		// Kept for the getters. progress is disposed here and again in exibirRelatorio.
		totExercicioAnt = totalAnterior;
		totExercicioAtual = totalAtual;
		totExercicioAtual2 = totalAtual2;
		totExercicioAtual3 = totalAtual3;
		progress.dispose();
	}

	/**
	 * Zero until getBalancoSyriria completes a run; an early return leaves the previous value.
	 */
	public double getTotExercicioAnt() {
		return totExercicioAnt;
	}

	/**
	 * Overwritten by the next complete run of getBalancoSyriria.
	 */
	public void setTotExercicioAnt(double totExercicioAnt) {
		this.totExercicioAnt = totExercicioAnt;
	}

	public double getTotExercicioAtual() {
		return totExercicioAtual;
	}

	public void setTotExercicioAtual(double totExercicioAtual) {
		this.totExercicioAtual = totExercicioAtual;
	}

	public double getTotExercicioAtual2() {
		return totExercicioAtual2;
	}

	public void setTotExercicioAtual2(double totExercicioAtual2) {
		this.totExercicioAtual2 = totExercicioAtual2;
	}

	public double getTotExercicioAtual3() {
		return totExercicioAtual3;
	}

	public void setTotExercicioAtual3(double totExercicioAtual3) {
		this.totExercicioAtual3 = totExercicioAtual3;
	}
	
	

}
