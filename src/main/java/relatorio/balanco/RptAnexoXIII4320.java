/*
 * Builds an accounting annex report with JasperReports and either opens it in a viewer or sends it
 * to the printer. A constructor stores the database access, the organ list, the exercise and a
 * progress dialog. exibirRelatorio then reads the header, signature and organ-name data. It calls
 * six helper methods that each query ledger, revenue, commitment and transfer tables and write
 * numeric entries into one shared parameter map. The compiled report is then filled from that map,
 * with a one-row data source. The organ list and exercise are pasted into every query, so both
 * must be set before exibirRelatorio runs.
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
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Holds the settings for one report run; exibirRelatorio disposes the progress dialog when it
 * finishes, whether or not the report was produced.
 */
public class RptAnexoXIII4320 {

	private Acesso acesso;
	private DlgProgresso progress;
	private String cmd = "";
	/**
	 * orgao is inserted as is inside SQL IN (...) clauses, so callers must pass text that is
	 * already a valid SQL value list; ano is never assigned here.
	 */
	private String ano, orgao;
	private int mes;
	/**
	 * When true the filled report opens in a viewer; when false it goes to the printer with no
	 * print dialog.
	 */
	private Boolean ver_tela = true;
	/**
	 * Starts from Global.exercicio as read at construction; the constructors that take exercicio,
	 * or setId_exercicio, replace it, and every query filters on it.
	 */
	private int id_exercicio = Global.exercicio;

	/**
	 * No progress dialog is shown and ver_tela stays true, so the report opens in a viewer for the
	 * exercise in Global.exercicio.
	 */
	public RptAnexoXIII4320(Acesso acesso, String orgao) {
		this.acesso = acesso;
		this.orgao = orgao;
		this.progress = new DlgProgresso(null);
	}

	/**
	 * The progress dialog is shown at once, and the update call with the dialog's own Graphics
	 * forces a repaint so the label is drawn before the long queries start.
	 */
	public RptAnexoXIII4320(Acesso acesso, Boolean visualizar, int mes, String orgao, Dialog dlg) {
		this.acesso = acesso;
		this.ver_tela = visualizar;
		this.mes = mes;
		this.orgao = orgao;
		this.progress = new DlgProgresso(dlg, 0, 0);
		progress.getLabel().setText("Preparando relatório...");
		progress.setMinProgress(0);
		progress.setVisible(true);
		progress.update(progress.getGraphics());
	}

	/**
	 * Same as the two-argument constructor, but the report covers the given exercise instead of
	 * Global.exercicio.
	 */
	public RptAnexoXIII4320(Acesso acesso, String orgao, int exercicio) {
		this.acesso = acesso;
		this.orgao = orgao;
		this.id_exercicio = exercicio;
		this.progress = new DlgProgresso(null);
	}

	/**
	 * Same as the dialog constructor, with an explicit exercise instead of Global.exercicio.
	 */
	public RptAnexoXIII4320(Acesso acesso, Boolean visualizar, int mes, String orgao, Dialog dlg, int exercicio) {
		this.acesso = acesso;
		this.ver_tela = visualizar;
		this.id_exercicio = exercicio;
		this.mes = mes;
		this.orgao = orgao;
		this.progress = new DlgProgresso(dlg, 0, 0);
		progress.getLabel().setText("Preparando relatório...");
		progress.setMinProgress(0);
		progress.setVisible(true);
		progress.update(progress.getGraphics());
	}

	/**
	 * Runs in a fixed order: header and signatures, then the organ label, then the six helpers
	 * that add the figures, and only then fillReport, which needs every parameter already in the
	 * map.
	 */
	public void exibirRelatorio() {

		InputStream gif_data = null;
		String cidade = null, estado = null, setor = null;
		String nome_orgao = null;
		// The header always describes the organ in Global.Orgao.id, not the organs in the orgao
		// list that the figures are summed over.
		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
		ResultSet qry = acesso.getQuery(sql);
		byte[] brasao_bytes = null;
		try {
			// Only the first row is read. If the query fails or returns no row, the exception is
			// printed and the header fields stay null, so the report still runs with blank header
			// values.
			qry.next();
			nome_orgao = qry.getString(1);
			cidade = qry.getString(3);
			estado = qry.getString(4);
			brasao_bytes = qry.getBytes(2);
		} catch (Exception e) {
			System.out.println("Falha ao obter orgao. " + e);
		}
		// The icon stays empty when there is no coat of arms; in that case the logo parameter is
		// not set at all.
		javax.swing.ImageIcon brasao = new javax.swing.ImageIcon();
		if (brasao_bytes != null) {
			brasao.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(brasao_bytes));
		}

		// obtendo o usuario
		String usuario_data = Global.Usuario.nome + " - ";
		// Gives text made of the user name, a dash, and the current date as formatted by
		// Util.parseSqlToBrDate.
		usuario_data += Util.parseSqlToBrDate(new java.util.Date());

		// Setando os parametros para o relatorio
		Map parametros = new HashMap();
		parametros.put("municipio", cidade);
		if (brasao_bytes != null) {
			parametros.put("logo", brasao.getImage());
		}
		parametros.put("empresa", Global.getRodape());
		parametros.put("usuario_data", usuario_data);
		parametros.put("orgao", nome_orgao);
		parametros.put("estado", estado);
		parametros.put("setor", setor);
		// The report receives the exercise as a String, not as an int.
		parametros.put("exercicio", String.valueOf(getId_exercicio()));
		if (brasao_bytes != null) {
			parametros.put("img", gif_data);
		}

		// Reads the three signer names and titles configured for this exercise and the global
		// organ. Only the first row is used.
		sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
		EddyDataSource.Query qry_as = acesso.newQuery(sql);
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
		
		// Builds a multi-line label with one line per selected organ, in id order: the id
		// formatted through Util.mascarar with the ##.##.## pattern, a dash, then the name.
		sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgao + ") order by 1";
		qry = acesso.getQuery(sql);
		String nome_do_orgao = "";
		try {
			while (qry.next()) {
				nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) + "\n";
			}
		} catch (Exception e) {
			System.out.println("Falha ao obter orgao. " + e);
		}
		
		parametros.put("nome_orgao", nome_do_orgao);
		
		// Each helper writes its own keys into parametros. lanctoReceita sets the progress maximum
		// that the setProgress calls in lanctoPagto then run against.
		this.lanctoReceita(parametros);
		this.lanctoPagto(parametros);
		this.lanctoExtra(parametros);
		this.saldoAnterior(parametros);
		this.saldoBanco(parametros);
		this.restosPagar(parametros);
		
		// The report's only data source is the exercise row, so the detail band has at most one
		// row; all figures reach the report as parameters.
		sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + getId_exercicio();
		qry = acesso.getQuery(sql);
		JasperPrint impressao = null;

		try {
			JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
			// The compiled layout is loaded from the classpath. A failure while filling, viewing
			// or printing shows one error dialog and prints the exception.
			impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/bal_anexoXIII4320.jasper"), parametros, jrRS);
			if (ver_tela) {
				// Passing false keeps the application running when the viewer window is closed.
				JasperViewer viewer = new JasperViewer(impressao, false);
				viewer.setVisible(true);
			} else {
				// The dialog is hidden before printing; in the viewer branch it stays open until
				// the dispose call below.
				progress.setVisible(false);
				JasperPrintManager.printReport(impressao, false);
			}
		} catch (Exception e) {
			javax.swing.JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", javax.swing.JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. " + e);
		}
		// Runs after both success and failure, because the catch block does not return.
		progress.dispose();
	}

	/**
	 * Sums revenue entries of types REO and ROA by the first two characters of an ancestor revenue
	 * code. It then spreads those per-prefix totals into report cells in two passes.
	 */
	public void lanctoReceita(Map param) {
		String where = "";

		where = "WHERE L.TIPO IN ('REO', 'ROA') AND L.ID_ORGAO IN (" + orgao + ") AND L.ID_EXERCICIO = " + getId_exercicio();

		// Each entry is joined to its ficha's revenue and then climbs three ID_PARENTE links to
		// RU. Because the joins are inner, entries whose revenue has fewer ancestors are left out
		// of every total.
		String sql = "SELECT SUBSTRING(RU.ID_RECEITA FROM 1 FOR 2), SUM(L.VALOR)\n" +
				"FROM CONTABIL_LANCTO_RECEITA L\n" +
				"LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
				"INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
				"INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE\n" +
				"INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
				"INNER JOIN CONTABIL_RECEITA RU ON RU.ID_REGRECEITA = A.ID_PARENTE\n" +
				where +
				" GROUP BY SUBSTRING(RU.ID_RECEITA FROM 1 FOR 2)\n" +
				"ORDER BY 1";
		System.out.println(sql);
		java.util.Vector matriz = acesso.getMatrizPura(sql);
		// With n rows the bar runs from 0 to n-1; the second loop below reports progress against
		// this range.
		progress.setMaxProgress(matriz.size() - 1);

		double totalC11 = 0;
		double totalC30 = 0;
		double totalD22 = 0;

		// The first pass classifies by first digit. Prefixes starting with 1, 9 or 7 go to c11,
		// those starting with 2 or 8 go to c30, and others are ignored. Example: rows 11=100,
		// 72=50, 21=30 give c11=150, c30=30.
		for (int i = 0; i < matriz.size(); i++) {
			Object[] itm = (Object[]) matriz.get(i);
			// c11 quando o grupo é 1, 9 ou 7
			if (Util.extrairStr(itm[0]).substring(0, 1).equals("1")
					|| Util.extrairStr(itm[0]).substring(0, 1).equals("9")
					|| Util.extrairStr(itm[0]).substring(0, 1).equals("7")) {
				totalC11 += Util.extrairDouble(itm[1]);
			}
			// c30 quando o grupo é 2 ou 8
			else if (Util.extrairStr(itm[0]).substring(0, 1).equals("2")
					|| Util.extrairStr(itm[0]).substring(0, 1).equals("8")) {
				totalC30 += Util.extrairDouble(itm[1]);
			}
		}

		param.put("c11", totalC11);
		param.put("c30", totalC30);

		// d22 is c11 plus c30; with the example above, 150 + 30 = 180.
		totalD22 = totalC11 + totalC30;

		param.put("d22", totalD22);

		double vl_12 = 0;
		double vl_13 = 0;
		double vl_14 = 0;
		double vl_15 = 0;
		double vl_16 = 0;
		double vl_17 = 0;
		double vl_18 = 0;
		double vl_19 = 0;
		double vl_21 = 0;
		double vl_22 = 0;
		double vl_23 = 0;
		double vl_24 = 0;
		double vl_25 = 0;
		double vl_9 = 0;
		double vl_92 = 0;

		// The second pass splits the same rows more finely. Each prefix from 11 to 17 and 19
		// shares a cell with its 7x counterpart, so 11 and 71 both go to c12. Prefixes 21 to 25
		// each get their own cell. A prefix such as 18 has no branch here, although it still
		// counts in c11.
		for (int i = 0; i < matriz.size(); i++) {
			progress.setProgress(i);
			Object[] itm = (Object[]) matriz.get(i);
			// Especie imposto por tipo
			if (Util.extrairStr(itm[0]).equals("11") || Util.extrairStr(itm[0]).equals("71")) {
				vl_12 += Util.extrairDouble(itm[1]);
			} else if (Util.extrairStr(itm[0]).equals("12") || Util.extrairStr(itm[0]).equals("72")) {
				vl_13 += Util.extrairDouble(itm[1]);
			} else if (Util.extrairStr(itm[0]).equals("13") || Util.extrairStr(itm[0]).equals("73")) {
				vl_14 += Util.extrairDouble(itm[1]);
			} else if (Util.extrairStr(itm[0]).equals("14") || Util.extrairStr(itm[0]).equals("74")) {
				vl_15 += Util.extrairDouble(itm[1]);
			} else if (Util.extrairStr(itm[0]).equals("15") || Util.extrairStr(itm[0]).equals("75")) {
				vl_16 += Util.extrairDouble(itm[1]);
			} else if (Util.extrairStr(itm[0]).equals("16") || Util.extrairStr(itm[0]).equals("76")) {
				vl_17 += Util.extrairDouble(itm[1]);
			} else if (Util.extrairStr(itm[0]).equals("17") || Util.extrairStr(itm[0]).equals("77")) {
				vl_18 += Util.extrairDouble(itm[1]);
			} else if (Util.extrairStr(itm[0]).equals("19") || Util.extrairStr(itm[0]).equals("79")) {
				vl_19 += Util.extrairDouble(itm[1]);
			}

			// Especie Contribuicao por grupo
			else if (Util.extrairStr(itm[0]).equals("21")) {
				vl_21 += Util.extrairDouble(itm[1]);
			} else if (Util.extrairStr(itm[0]).equals("22")) {
				vl_22 += Util.extrairDouble(itm[1]);
			} else if (Util.extrairStr(itm[0]).equals("23")) {
				vl_23 += Util.extrairDouble(itm[1]);
			} else if (Util.extrairStr(itm[0]).equals("24")) {
				vl_24 += Util.extrairDouble(itm[1]);
			} else if (Util.extrairStr(itm[0]).equals("25")) {
				vl_25 += Util.extrairDouble(itm[1]);
			}

			else if (Util.extrairStr(itm[0]).substring(0, 2).equals("95") || Util.extrairStr(itm[0]).substring(0, 2).equals("97") || Util.extrairStr(itm[0]).substring(0, 2).equals("91")) {
				vl_9 += Util.extrairDouble(itm[1]);
			} else if (Util.extrairStr(itm[0]).substring(0, 2).equals("92")) {
				vl_92 += Util.extrairDouble(itm[1]);
			}
		}

		// vl_9 is written as c20 and vl_92 as c26, so these variable names do not match the
		// parameter keys.
		param.put("c12", vl_12);
		param.put("c13", vl_13);
		param.put("c14", vl_14);
		param.put("c15", vl_15);
		param.put("c16", vl_16);
		param.put("c17", vl_17);
		param.put("c18", vl_18);
		param.put("c19", vl_19);
		param.put("c20", vl_9);
		param.put("c26", vl_92);
		

		param.put("c21", vl_21);
		param.put("c22", vl_22);
		param.put("c23", vl_23);
		param.put("c24", vl_24);
		param.put("c25", vl_25);
	}

	/**
	 * Each key is first set to 0.0, so the report receives a number when a query below returns no
	 * row; a key stays at zero unless a query replaces it.
	 */
	public void lanctoExtra(Map param) {
		param.put("c42", 0.0);
		param.put("c44", 0.0);
		param.put("c46", 0.0);
		param.put("c48", 0.0);
		param.put("f42", 0.0);
		param.put("f44", 0.0);
		param.put("f46", 0.0);
		param.put("f48", 0.0);

		String where = "";

		where = "\nWHERE R.ID_EXERCICIO = " + getId_exercicio() + " AND R.ID_ORGAO IN (" + orgao + ")";

		// Recebimentos Extra Orcamentarios
		String sql = "SELECT SUM(R.VALOR) AS TOTAL\n" +
				"FROM CONTABIL_LANCTO_RECEITA R\n" +
				"INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = R.ID_EXTRA \n" +
				"AND FH.ID_ORGAO = R.ID_ORGAO AND FH.ID_EXERCICIO = R.ID_EXERCICIO\n" +
				"AND FH.TIPO_FICHA = R.TIPO_FICHA";
		// Only REE and REA entries whose extra ficha matches on id, organ, exercise and ficha type
		// are added into c42.
		String cmd_sql = sql + where + "\nAND R.TIPO IN ('REE', 'REA')";
		System.out.println(cmd_sql);
		EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
		if (qry.next()) {
			param.put("c42", qry.getDouble("TOTAL"));
		}

		// Transferencias bancarias recebidas de outros orgaos
		sql = "SELECT SUM(M.VALOR) AS TOTAL FROM CONTABIL_TRANSF_BANCARIA M\n" +
				"WHERE M.ID_DESTINO IN (" + orgao + ") AND M.ID_ORIGEM <> M.ID_DESTINO\n" +
				"AND M.ID_EXERCICIO = " + getId_exercicio();
		qry = acesso.newQuery(sql);
		if (qry.next()) {
			param.put("c44", qry.getDouble("TOTAL"));
		}

		// Pagamentos de empenhos dos tipos EMR, SER, ERA e SRA
		sql = "SELECT SUM(P.VALOR) AS TOTAL FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO WHERE P.ID_ORGAO IN (" + orgao + ") AND P.ID_EXERCICIO = " + getId_exercicio() + " AND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA') ";
		qry = acesso.newQuery(sql);
		if (qry.next()) {
			param.put("f42", qry.getDouble("TOTAL"));

		}

		// Transferencias bancarias enviadas a outros orgaos
		sql = "SELECT SUM(M.VALOR) AS TOTAL FROM CONTABIL_TRANSF_BANCARIA M\n" +
				"WHERE M.ID_ORIGEM IN (" + orgao + ") AND M.ID_DESTINO <> M.ID_ORIGEM\n" +
				"AND M.ID_EXERCICIO = " + getId_exercicio();
		qry = acesso.newQuery(sql);
		if (qry.next()) {
			param.put("f48", qry.getDouble("TOTAL"));
		}

		// Pagamentos de empenhos dos tipos EME, SEE, EEA e SEA
		sql = "SELECT SUM(P.VALOR) AS TOTAL FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO WHERE P.ID_ORGAO IN (" + orgao + ") AND P.ID_EXERCICIO = " + getId_exercicio() + " AND E.TIPO_DESPESA IN ('EME', 'SEE', 'EEA', 'SEA') ";
		qry = acesso.newQuery(sql);
		if (qry.next()) {
			param.put("f46", qry.getDouble("TOTAL"));
		}
	}

	/**
	 * Opening balances. Every query reads ledger rows with MES = 0 for the exercise and the
	 * selected organs, and returns debits minus credits. Exercises before 2013 select one set of
	 * account codes, later exercises another.
	 */
	public void saldoAnterior(Map param) {
		param.put("c53", 0.0);
		param.put("c54", 0.0);
		param.put("c55", 0.0);
		param.put("c56", 0.0);
		
		String where_sql;
		if (id_exercicio < 2013)
			where_sql = "\nAND P.ID_PLANO IN ('111110000')";
		else
			where_sql = "\nAND P.ID_PLANO IN ('111110100')";

		// c53, the opening cash balance, is stored without rounding.
		String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
				"FROM CONTABIL_RAZAO R\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
				"WHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.MES = 0 AND R.ID_ORGAO IN (" + orgao + ")" + where_sql;
		System.out.println(sql);
		EddyDataSource.Query qry = acesso.newQuery(sql);

		// Saldo em caixa do Exercício Anterior
		if (qry.next()) {
			double saldo_cx_anterior = qry.getDouble("TOTAL");
			param.put("c53", saldo_cx_anterior);
		}
		
		// Saldo em Aplicações Financeiras
		if (id_exercicio < 2013)
			where_sql = "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111307', '1111308', '1111399')";
		else
			where_sql = "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111104', '1111150')";
		sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
				"FROM CONTABIL_RAZAO R\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
				"WHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.MES = 0 AND R.ID_ORGAO IN (" + orgao + ")" + where_sql;
		qry = acesso.newQuery(sql);
		if (qry.next()){
			// Adding 0.005 before Util.truncarValor(..., 2) turns a cut to two decimals into
			// rounding half up for positive totals. For example, 10.126 becomes 10.131, which is
			// cut to 10.13.
			double saldo_aplicacao = Util.truncarValor((qry.getDouble("TOTAL")+0.005), 2);
			System.out.println(Util.parseSqlToBrFloat(saldo_aplicacao));
			param.put("c55", saldo_aplicacao);
		}
		
		// Saldo em banco do Exercício Anterior
		if (id_exercicio < 2013)
			where_sql = "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111201', '1111299')";
		else
			where_sql = "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111102', '1111106','1111119')";

		// c54 uses the same opening-row filter, applied to the bank account codes, and the same
		// 0.005 rounding step.
		sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
				"FROM CONTABIL_RAZAO R\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
				"WHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.MES = 0 AND R.ID_ORGAO IN (" + orgao + ")" + where_sql;
		qry = acesso.newQuery(sql);
		if (qry.next()){
			double saldo_anterior = Util.truncarValor((qry.getDouble("TOTAL")+0.005), 2);
			System.out.println(Util.parseSqlToBrFloat(saldo_anterior));
			param.put("c54", saldo_anterior);
		}

		// Saldo anterior das contas 1141109 a 1141114
		sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
				"FROM CONTABIL_RAZAO R\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
				"WHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.MES = 0 AND R.ID_ORGAO IN (" + orgao + ")" +
				"\nAND substring(P.ID_PLANO from 1 for 7) IN ('1141109', '1141110', '1141111', '1141112', '1141113', '1141114')";
		qry = acesso.newQuery(sql);
		if (qry.next()) {
			double saldo_anterior = qry.getDouble("TOTAL");
			param.put("c56", saldo_anterior);
		}
	}

	/**
	 * c45 is debit minus credit over the chosen accounts; for example, debits of 500 and credits
	 * of 200 give 300.
	 */
	public void restosPagar(Map param) {
		double vl_inicial = 0, vl_debito = 0, vl_credito = 0;

		// Only rows with MES = 13 are read here, unlike the MES = 0 rows used by saldoAnterior.
		String where = "\nWHERE R.ID_EXERCICIO = " + getId_exercicio() + " AND R.Mes = 13 AND R.ID_ORGAO IN (" + orgao + ")";

		String sql = "SELECT SUM(R.VL_CREDITO) AS CREDITO, SUM(R.VL_DEBITO) AS DEBITO\n" +
				"FROM CONTABIL_RAZAO R\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
		String where_sql;

		// Exercises before 2013 match three full account codes. Later exercises match every
		// account whose first four characters are one of the two listed prefixes.
		if (id_exercicio < 2013)
			where_sql = "\nAND P.ID_PLANO IN ('212160201', '212160202', '212160203')";
		else
			where_sql = "\nand substring(p.ID_PLANO from 1 for 4) in ('5317', '5327')";
		String cmd_sql = sql + where + where_sql;

		EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
		if (qry.next()) {
			vl_debito = qry.getDouble("DEBITO");
			vl_credito = qry.getDouble("CREDITO");
		}

		double total_restos = vl_inicial + vl_debito - vl_credito;
		param.put("c45", total_restos);
	}

	/**
	 * Closing balances. Each cell adds the opening MES = 0 balance to the movement of months 1
	 * through 12. For example, opening cash of 1000 and a movement of -250 give f53 = 750.
	 */
	public void saldoBanco(Map param) {
		param.put("f53", 0.0);
		param.put("f54", 0.0);
		param.put("f55", 0.0);
		param.put("f56", 0.0);

		double total_disponivel = 0;

		// Leaving out MES = 0 keeps the opening balance from being counted twice when it is added
		// below; MES = 13 rows are also left out.
		String where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.MES <> 0 AND R.MES <= 12 " + " AND R.ID_ORGAO IN (" + orgao + ")";
		String where_sql;
		if (id_exercicio < 2013)
			where_sql = "\nAND P.ID_PLANO IN ('111110000')";
		else
			where_sql = "\nAND P.ID_PLANO IN ('111110100')";

		String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
				"FROM CONTABIL_RAZAO R\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
				"WHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.MES = 0 AND R.ID_ORGAO IN (" + orgao + ")" + where_sql;
		System.out.println(sql);
		EddyDataSource.Query qry = acesso.newQuery(sql);

		// Saldo em caixa do Exercício Anterior;
		qry.next();
		// This opening cash balance is added to the year's movement to give f53.
		double saldo_cx_anterior = qry.getDouble("TOTAL");

		sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
				"FROM CONTABIL_RAZAO R\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
		String cmd_sql;
		if (id_exercicio < 2013)
			cmd_sql = sql + where + "\nAND P.ID_PLANO = '111110000'";
		else
			cmd_sql = sql + where + "\nAND P.ID_PLANO = '111110100'";
		System.out.println(cmd_sql);
		qry = acesso.newQuery(cmd_sql);
		if (qry.next()) {
			param.put("f53", (qry.getDouble("TOTAL") + saldo_cx_anterior));
			total_disponivel += saldo_cx_anterior + qry.getDouble("TOTAL");
		}

		// Saldo anterior em Aplicações Financeiras
		if (id_exercicio < 2013)
			where_sql = "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111307', '1111308', '1111399')";
		else
			where_sql = "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111104', '1111150')";

		sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
				"FROM CONTABIL_RAZAO R\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
				"WHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.MES = 0 AND R.ID_ORGAO IN (" + orgao + ")" + where_sql;
		qry = acesso.newQuery(sql);
		qry.next();
		// The opening investment balance is rounded on its own before it is combined with the
		// year's movement.
		double saldo_aplicacao = Util.truncarValor(qry.getDouble("TOTAL")+0.005, 2);
		
		// Aplicações Financeiras do Exercício
		sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
				"FROM CONTABIL_RAZAO R\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
		if (id_exercicio < 2013)
			cmd_sql = sql + where + "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111307', '1111308', '1111399')";
		else
			cmd_sql = sql + where + "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111104', '1111150')";
		System.out.println(cmd_sql);
		qry = acesso.newQuery(cmd_sql);
		if (qry.next()) {
			// f55 rounds only the year's movement and then adds the rounded opening balance.
			// Example: opening 100.004 rounds to 100.00, movement 20.006 rounds to 20.01, so f55
			// is 120.01.
			param.put("f55", Util.truncarValor(((qry.getDouble("TOTAL")+0.005)), 2) + saldo_aplicacao);
			total_disponivel += qry.getDouble("TOTAL") + saldo_aplicacao;
		}

		// Conta Bancária
		double saldo_banco = 0;
		sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
				"FROM CONTABIL_RAZAO R\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
		if (id_exercicio < 2013)
			cmd_sql = sql + where + "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111201', '1111299')";
		else
			cmd_sql = sql + where + "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111102', '1111106','1111119')";
		qry = acesso.newQuery(cmd_sql);
		qry.next();
		// The bank movement is kept unrounded here; rounding is applied once, to the sum, when f54
		// is stored.
		saldo_banco = qry.getDouble("TOTAL");

		// Conta Bancária
		if (id_exercicio < 2013)
			where_sql = "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111201', '1111299')";
		else
			where_sql = "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111102', '1111106','1111119')";

		sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
				"FROM CONTABIL_RAZAO R\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
				"WHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.MES = 0 AND R.ID_ORGAO IN (" + orgao + ")" + where_sql;
		qry = acesso.newQuery(sql);
		qry.next();
		double saldo_anterior = qry.getDouble("TOTAL");
		System.out.println(saldo_anterior + saldo_banco);
		// Unlike f55, the opening balance and the movement are added first and rounded once.
		// Example: 50.004 + 30.004 = 80.008, which is stored as 80.01.
		param.put("f54", (Util.truncarValor(saldo_anterior+saldo_banco+0.005, 2)));

		// Saldo anterior das contas 1141109 a 1141114
		sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
				"FROM CONTABIL_RAZAO R\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
				"WHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.MES = 0 AND R.ID_ORGAO IN (" + orgao + ")" +
				"\nAND substring(P.ID_PLANO from 1 for 7) IN ('1141109', '1141110', '1141111', '1141112', '1141113', '1141114')";
		qry = acesso.newQuery(sql);
		qry.next();
		// This is the same opening-only query used for c56, with no year movement added, so f56
		// equals c56.
		double saldo_final = qry.getDouble("TOTAL");
		param.put("f56", saldo_final);
	}
	
	/**
	 * Sums the EMO and EOA commitment values per function code, taken from the parent of each
	 * ficha's function. Each code's total goes into its own f parameter, and g38 holds the total
	 * of all rows.
	 */
	public void lanctoPagto(Map param) {
		String where = "";

		where = "WHERE E.ID_ORGAO IN (" + orgao + ") AND E.ID_EXERCICIO = " + getId_exercicio();
		
		String tipo = " AND E.TIPO_DESPESA IN ('EMO', 'EOA')";

		// S is the ficha's own function and F its parent; the group key is the parent's ID_FUNCAO.
		String sql = "SELECT F.ID_FUNCAO, SUM(E.VALOR)\n" +
				"FROM CONTABIL_EMPENHO E\n" +
				"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
				"INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
				"INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
				where +
				tipo +
				" GROUP BY F.ID_FUNCAO ORDER BY 1";
		System.out.println(sql);
		java.util.Vector matriz = acesso.getMatrizPura(sql);

		// Most codes map to the f key ten higher, so 10 goes to f20 and 28 goes to f38. Keys for
		// codes that return no row are left out of the map.
		for (int i = 0; i < matriz.size(); i++) {
			progress.setProgress(i);
			Object[] itm = (Object[]) matriz.get(i);
			if (Util.extrairStr(itm[0]).equals("01")) {
				param.put("f11", Util.extrairDouble(itm[1]));
			} else if (Util.extrairStr(itm[0]).equals("02")) {
				param.put("f12", Util.extrairDouble(itm[1]));
			} else if (Util.extrairStr(itm[0]).equals("03")) {
				param.put("f13", Util.extrairDouble(itm[1]));
			} else if (Util.extrairStr(itm[0]).equals("04")) {
				param.put("f14", Util.extrairDouble(itm[1]));
			} else if (Util.extrairStr(itm[0]).equals("88")) {
				param.put("f15", Util.extrairDouble(itm[1]));
			} else if (Util.extrairStr(itm[0]).equals("06")) {
				param.put("f16", Util.extrairDouble(itm[1]));
			} else if (Util.extrairStr(itm[0]).equals("88")) {
				param.put("f17", Util.extrairDouble(itm[1]));
			} else if (Util.extrairStr(itm[0]).equals("08")) {
				param.put("f18", Util.extrairDouble(itm[1]));
			} else if (Util.extrairStr(itm[0]).equals("09")) {
				param.put("f19", Util.extrairDouble(itm[1]));
			} else if (Util.extrairStr(itm[0]).equals("10")) {
				param.put("f20", Util.extrairDouble(itm[1]));
			} else if (Util.extrairStr(itm[0]).equals("11")) {
				param.put("f21", Util.extrairDouble(itm[1]));
			} else if (Util.extrairStr(itm[0]).equals("12")) {
				param.put("f22", Util.extrairDouble(itm[1]));
			} else if (Util.extrairStr(itm[0]).equals("13")) {
				param.put("f23", Util.extrairDouble(itm[1]));
			} else if (Util.extrairStr(itm[0]).equals("14")) {
				param.put("f24", Util.extrairDouble(itm[1]));
			} else if (Util.extrairStr(itm[0]).equals("15")) {
				param.put("f25", Util.extrairDouble(itm[1]));
			} else if (Util.extrairStr(itm[0]).equals("16")) {
				param.put("f26", Util.extrairDouble(itm[1]));
			} else if (Util.extrairStr(itm[0]).equals("17")) {
				param.put("f27", Util.extrairDouble(itm[1]));
			} else if (Util.extrairStr(itm[0]).equals("18")) {
				param.put("f28", Util.extrairDouble(itm[1]));
			} else if (Util.extrairStr(itm[0]).equals("19")) {
				param.put("f29", Util.extrairDouble(itm[1]));
			} else if (Util.extrairStr(itm[0]).equals("20")) {
				param.put("f30", Util.extrairDouble(itm[1]));
			} else if (Util.extrairStr(itm[0]).equals("88")) {
				param.put("f31", Util.extrairDouble(itm[1]));
			} else if (Util.extrairStr(itm[0]).equals("22")) {
				param.put("f32", Util.extrairDouble(itm[1]));
			} else if (Util.extrairStr(itm[0]).equals("23")) {
				param.put("f33", Util.extrairDouble(itm[1]));
			} else if (Util.extrairStr(itm[0]).equals("24")) {
				param.put("f34", Util.extrairDouble(itm[1]));
			} else if (Util.extrairStr(itm[0]).equals("25")) {
				param.put("f35", Util.extrairDouble(itm[1]));
			} else if (Util.extrairStr(itm[0]).equals("26")) {
				param.put("f36", Util.extrairDouble(itm[1]));
			} else if (Util.extrairStr(itm[0]).equals("27")) {
				param.put("f37", Util.extrairDouble(itm[1]));
			} else if (Util.extrairStr(itm[0]).equals("28")) {
				param.put("f38", Util.extrairDouble(itm[1]));
			}
		}

		double totalF = 0;

		// The progress bar restarts from 0 for this second pass over the same rows.
		for (int i = 0; i < matriz.size(); i++) {
			progress.setProgress(i);
			Object[] itm = (Object[]) matriz.get(i);
			totalF += Util.extrairDouble(itm[1]);
		}
		// g38 adds every returned row, including codes with no branch above, so it can be larger
		// than the sum of the f cells.
		param.put("g38", totalF);
	}

	public int getId_exercicio() {
		return id_exercicio;
	}

	/**
	 * Changes the exercise used by every query and by the exercicio parameter; it has an effect
	 * only if called before exibirRelatorio.
	 */
	public void setId_exercicio(int id_exercicio) {
		this.id_exercicio = id_exercicio;
	}
}
