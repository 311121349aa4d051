/*
 * Builds and shows or prints a Jasper report for the current organ and exercise, with one row per
 * resource/application pair tied to health revenue codes. The constructor stores the period
 * settings and opens a progress dialog. exibirRelatorio then gathers header parameters and, when
 * publica is set, signature names. It calls getReport, whose private helpers each run one SUM
 * query per row for the period chosen by mensal or by mes1. The period fields set in the
 * constructor drive every helper's date filter, and the progress dialog opened there is disposed
 * only at the end of exibirRelatorio.
 */
package relatorio.saude;

import componente.Acesso;
import componente.EddyConnection;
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
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptAplicacaoVinculadaSaude {

	/**
	 * Source of every query in this class, through getQuery and getVector and through
	 * novaTransacao in getReport.
	 */
	private Acesso acesso;
	/**
	 * Opened by the constructor and closed by exibirRelatorio. getReport advances it while it
	 * builds rows.
	 */
	private DlgProgresso progress;
	/**
	 * Start month of a quarterly report. Only 1, 4, 7 and 10 pick a quarter label and a date
	 * filter; other values add neither.
	 */
	private int mes1;
	private int mes2;
	/**
	 * True shows the report in a viewer; false sends it straight to the printer.
	 */
	private Boolean ver_tela = true;
	/**
	 * SQL-formatted bounds, set only when mensal is true. The date filters read them only in that
	 * same case.
	 */
	private String data2_sql;
	private String data1_sql;
	private String data2;
	private String data1;
	/**
	 * Selects an explicit date range (data1..data2) instead of the quarter given by mes1.
	 */
	private boolean mensal;
	/**
	 * Selects the publication template and adds the signature and vlPublica parameters.
	 */
	private boolean publica;
	private String vlPublica;

	public RptAplicacaoVinculadaSaude(Dialog dlg, Acesso a, Boolean visualizar, int mes1, int mes2, String data1, String data2, boolean mensal, boolean publica, String vlPublica) {

		acesso = a;
		ver_tela = visualizar;
		this.mensal = mensal;
		this.mes1 = mes1;
		this.mes2 = mes2;
		// Each date is parsed with the dialect of acesso and formatted with the dialect of
		// Global.gAcesso before it is used in BETWEEN clauses.
		if (mensal) {
			data1_sql = Util.parseSqlDate(Util.extrairDate(data1, acesso.getSgbd()), Global.gAcesso.getSgbd());
			data2_sql = Util.parseSqlDate(Util.extrairDate(data2, acesso.getSgbd()), Global.gAcesso.getSgbd());
		}
		this.data1 = data1;
		this.data2 = data2;
		this.publica = publica;
		this.vlPublica = vlPublica;
		progress = new DlgProgresso(null);
		progress.getLabel().setText("Preparando relatório...");

		progress.setMinProgress(0);
		progress.setVisible(true);
		// Paints the dialog at once so it shows before the report queries start.
		progress.update(progress.getGraphics());
	}

	public void exibirRelatorio() {

		InputStream gif_data = null;
		String cidade = null;
		String estado = null;
		String nome_orgao = null;
		// Reads the organ header from the first row. If the query fails, name, city, state and
		// crest stay null and the report is still filled with those values.
		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
		ResultSet qry = acesso.getQuery(sql);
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
		ImageIcon brasao = new ImageIcon();
		// The crest is turned into an image only when bytes exist. The logo parameter is likewise
		// set only in that case.
		if (brasao_bytes != null) {
			brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
		}
		String usuario_data = Global.Usuario.nome + " - ";
		usuario_data += Util.parseSqlToBrDate(new Date());
		Map parametros = new HashMap();
		// Example: with mensal false and mes1 = 4, exercicio becomes "2º TRIMESTRE - " followed by
		// Global.exercicio. With mensal true it reads "PERIODO: " data1 " A " data2.
		if (mensal) {
			parametros.put("exercicio", "PERIODO: " + data1 + " A " + data2);
		} else {
			if (mes1 == 1) {
				parametros.put("exercicio", "1º TRIMESTRE - " + Global.exercicio);
			} else if (mes1 == 4) {
				parametros.put("exercicio", "2º TRIMESTRE - " + Global.exercicio);
			} else if (mes1 == 7) {
				parametros.put("exercicio", "3º TRIMESTRE - " + Global.exercicio);
			} else if (mes1 == 10) {
				parametros.put("exercicio", "4º TRIMESTRE - " + Global.exercicio);
			}
		}
		parametros.put("municipio", nome_orgao);
		parametros.put("estado", estado);
		if (brasao_bytes != null) {
			parametros.put("logo", brasao.getImage());
		}
		parametros.put("orgao", nome_orgao);
		parametros.put("empresa", Global.getRodape());
		parametros.put("usuario_data", usuario_data);
		if (brasao_bytes != null) {
			parametros.put("img", gif_data);
		}

		// Signatures are read from the first row for the current exercise and organ. vlPublicacao
		// is put inside the same try, so it is set only if qry.next() returns without an
		// exception.
		if (publica) {
			sql = "SELECT ASSINATURA3, CONTADOR, CARGO_CONTADOR, SEC_EDUCACAO, CARGO_SEC_EDUCACAO, PRES_EDUCACAO, CARGO_PRES_EDUCACAO  FROM CONTABIL_ASSINATURAS " + "WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
			qry = acesso.getQuery(sql);
			try {
				qry.next();
				parametros.put("vlPublicacao", vlPublica);
				parametros.put("prefeito", qry.getString(1));
				parametros.put("contador", qry.getString(2));
				parametros.put("cargoContador", qry.getString(3));
				parametros.put("secretarioE", qry.getString(4));
				parametros.put("cargoSecretarioE", qry.getString(5));
				parametros.put("presidenteE", qry.getString(6));
				parametros.put("cargoPresidenteE", qry.getString(7));
			} catch (Exception e) {
				System.out.println("Falha ao obter assinaturas. " + e);
			}
		}

		// getReport runs the per-row queries before the template is opened. Its rows become the
		// bean data source.
		List mainLst = getReport(parametros);
		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(mainLst);
		JasperPrint impressao = null;
		try {
			InputStream input;
			// The template matches the parameter set built above: the publication layout uses the
			// signature keys.
			if (publica) {			
				input = getClass().getResourceAsStream("/rpt/aplicacao_vinculada_saude_publica.jasper");
			} else {
				input = getClass().getResourceAsStream("/rpt/aplicacao_vinculada_saude.jasper");
			}
			impressao = JasperFillManager.fillReport(input, parametros, ds);
			if (ver_tela) {
				JasperViewer viewer = new JasperViewer(impressao, false);
				viewer.setVisible(true);
			} else {
				// The dialog is hidden before printing. printReport with false prints without
				// showing a print dialog.
				progress.setVisible(false);
				JasperPrintManager.printReport(impressao, false);
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. " + e);
		}
		// Disposed after viewing, printing or a failure, because every exception in the fill block
		// is caught above.
		progress.dispose();
	}

	/**
	 * Builds one map per resource/application row with values valor1..valor6 and running totals
	 * total1..total6. Each row's totals include every earlier row, so the last row carries the
	 * grand totals. For example, valor1 of 100 then 50 gives total1 100, then 150. The param
	 * argument is not read.
	 */
	public List getReport(Map param) {
		int i = 0;
		Map tab = null;
		List<Map> lst = new ArrayList<Map>(50);
		// i goes up by two per row, so the bar reaches 100 after 50 rows.
		progress.setMaxProgress(100);

		// Selects application codes whose third character is '3' and whose revenue parent does not
		// start with '9'. The parent must also start with '160005' or match one of the listed
		// eight-digit prefixes. Rows are ordered by resource, then application, so related rows
		// are adjacent.
		String sql = "\nselect distinct r.ID_RECURSO, fh.ID_APLICACAO, fr.NOME\n" + "from CONTABIL_FICHA_RECEITA fh\n" + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n" + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n" + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n" + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n" + "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
				+ "and substring(fh.ID_APLICACAO from 3 for 1) in ('3')\n" + "and substring(s.ID_RECEITA from 1 for 1) <> '9'\n" + "and (substring(s.ID_RECEITA from 1 for 6) = '160005' or\n" + "substring(s.ID_RECEITA from 1 for 8) in ('11211700', '17213300', '17230100', '17610100', '17620100', '17630100',\n" + "'19113500', '24210100', '24220100', '24230100', '24710100', '24720100', '24730100'))\n" + "order by 1,2";

		EddyConnection c = null;
		try {
			c = acesso.novaTransacao();
			ResultSet rs = c.createEddyStatement().executeQuery(sql);
			double total1 = 0;
			double total2 = 0;
			double total3 = 0;
			double total4 = 0;
			double total5 = 0;
			double total6 = 0;
			while (rs.next()) {
				tab = new HashMap(10);
				tab.put("recurso", getRecurso(rs.getString("ID_RECURSO")));
				// Drops the first two characters of the application code. For example, "01310000"
				// with name "X" becomes "310000 X".
				tab.put("aplicacao", rs.getString("ID_APLICACAO").substring(2) + " " + rs.getString("NOME"));
				double valor1 = getReceita("and fh.ID_APLICACAO = " + Util.quotarStr(rs.getString("ID_APLICACAO")));
				total1 += valor1;
				tab.put("valor1", valor1);

				// Prior balance is matched on l.ID_RECURSO against this row's application code,
				// not its resource.
				double valor2 = getReceitaAnterior("and l.ID_RECURSO = " + Util.quotarStr(rs.getString("ID_APLICACAO")));
				total2 += valor2;
				tab.put("valor2", valor2);

				// valor3 to valor5 share the same extra clause: function codes starting with '10'
				// and this row's application. They differ only in the table summed, giving
				// committed, liquidated and paid amounts.
				double valor3 = getDespesa("\nand substring(fu.ID_FUNCAO from 1 for 2) = '10'" + "\nand fh.ID_APLICACAO = " + Util.quotarStr(rs.getString("ID_APLICACAO")));
				total3 += valor3;
				tab.put("valor3", valor3);

				double valor4 = getDespesaLiquidada("\nand substring(fu.ID_FUNCAO from 1 for 2) = '10'" + "\nand fh.ID_APLICACAO = " + Util.quotarStr(rs.getString("ID_APLICACAO")));
				total4 += valor4;
				tab.put("valor4", valor4);

				double valor5 = getDespesaPaga("\nand substring(fu.ID_FUNCAO from 1 for 2) = '10'" + "\nand fh.ID_APLICACAO = " + Util.quotarStr(rs.getString("ID_APLICACAO")));
				total5 += valor5;
				tab.put("valor5", valor5);
				progress.setProgress(i++);

				// getEntrada and getSaida receive the code already passed through Util.quotarStr,
				// so they place it straight into SQL without quoting it again.
				double valor6 = getEntrada(Util.quotarStr(rs.getString("ID_APLICACAO")), Global.Orgao.id);
				double valor7 = getSaida(Util.quotarStr(rs.getString("ID_APLICACAO")), Global.Orgao.id);
				// total6 accumulates entries minus payments, and the row's valor6 shows the same
				// difference.
				total6 += valor6 - valor7;
				tab.put("valor6", valor6 - valor7);
				progress.setProgress(i++);

				tab.put("total1", total1);
				tab.put("total2", total2);
				tab.put("total3", total3);
				tab.put("total4", total4);
				tab.put("total5", total5);
				tab.put("total6", total6);
				lst.add(tab);
			}
			// The statement is closed only on the normal path. On SQLException the error is
			// rethrown unchecked after the connection is closed in finally.
			rs.getStatement().close();
		} catch (SQLException ex) {
			throw new RuntimeException(ex);
		} finally {
			try {
				c.close();
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}
		return lst;
	}

	/**
	 * Maps the first two characters of the resource code to a fixed label, and returns "?" for any
	 * other prefix. A code shorter than two characters throws StringIndexOutOfBoundsException from
	 * substring.
	 */
	private String getRecurso(String id_recurso) {
		if (id_recurso.substring(0, 2).equals("01")) {
			return "01 - RECURSOS PRÓPRIOS";
		} else if (id_recurso.substring(0, 2).equals("02")) {
			return "02 - TRANSFERÊNCIAS E CONVÊNIOS ESTADUAIS - VINCULADOS";
		} else if (id_recurso.substring(0, 2).equals("03")) {
			return "03 - RECURSOS PRÓPRIOS DE FUNDOS ESPECIAIS DE DESPESAS - VINCULADOS";
		} else if (id_recurso.substring(0, 2).equals("04")) {
			return "04 - RECURSOS PRÓPRIOS DA ADMINISTRAÇÃO INDIRETA";
		} else if (id_recurso.substring(0, 2).equals("05")) {
			return "05 - TRANSFERÊNCIAS E CONVÊNIOS FEDERAIS - VINCULADOS";
		} else if (id_recurso.substring(0, 2).equals("06")) {
			return "06 - OUTRAS FONTES DE RECURSOS";
		} else if (id_recurso.substring(0, 2).equals("07")) {
			return "07 - OPERAÇÕES DE CRÉDITOS";
		} else {
			return "?";
		}
	}

	/**
	 * Sums revenue postings whose revenue record has the given application code. The first quarter
	 * covers months 1 to 3. Later quarters run from January up to the quarter's last month, so
	 * mes1 = 7 covers January through September.
	 */
	private double getEntrada(String id_recurso, String id_orgao) {
		String condicao = "";
		if (mensal) {
			condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
		} else if (mes1 == 1) {
			condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";
		} else if (mes1 == 4) {
			condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
		} else if (mes1 == 7) {
			condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 9";
		} else if (mes1 == 10) {
			condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
		}

		// id_recurso goes into IN (...) as given, so the caller must supply it already quoted.
		String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n" + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n" + "WHERE \n" + "L.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" + "AND L.ID_EXERCICIO = " + Global.exercicio + "\n" + "AND fh.ID_APLICACAO IN (" + id_recurso + ")" + condicao;
		Vector qry = acesso.getVector(sql);
		Object lin[] = (Object[]) qry.get(0);
		return Util.extrairDouble(lin[0]);
	}

	/**
	 * Sums payments on commitments whose expense record carries the given application code. The
	 * period test is on the payment date, following the same quarter rules as getEntrada.
	 */
	private double getSaida(String id_recurso, String id_orgao) {
		String condicao = "";
		if (mensal) {
			condicao = "\nAND p.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
		} else if (mes1 == 1) {
			condicao = " AND EXTRACT(MONTH FROM p.DATA) BETWEEN 1 AND 3";
		} else if (mes1 == 4) {
			condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 6";
		} else if (mes1 == 7) {
			condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 9";
		} else if (mes1 == 10) {
			condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 12";
		}

		String sql = "select sum(p.VALOR) from CONTABIL_PAGAMENTO p\n" + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n" + "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" + "where \n" + "p.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" + "and p.ID_EXERCICIO = " + Global.exercicio + "\n" + "and FH.ID_APLICACAO = " + id_recurso + condicao;

		Vector qry = acesso.getVector(sql);
		Object lin[] = (Object[]) qry.get(0);
		return Util.extrairDouble(lin[0]);
	}

	/**
	 * Sums revenue postings for the period plus the caller's clause. It walks four levels of the
	 * revenue tree (r, s, a, ru) to exclude items whose top code starts with '95' or '97'.
	 */
	private double getReceita(String where_sql) {
		double resultado = 0;
		String condicao = "";
		if (mensal) {
			condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
		} else if (mes1 == 1) {
			condicao = " and extract(month from l.DATA) <= 3";
		} else if (mes1 == 4) {
			condicao = " and extract(month from l.DATA) <= 6";
		} else if (mes1 == 7) {
			condicao = " and extract(month from l.DATA) <= 9";
		} else if (mes1 == 10) {
			condicao = " and extract(month from l.DATA) <= 12";
		}

		// where_sql is appended after the period condition, so it must begin with "and" and may
		// refer to the aliases l, fh, r, s, a and ru.
		String sql = "select sum(l.VALOR) from CONTABIL_LANCTO_RECEITA l\n" + "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = l.id_ficha and fh.ID_ORGAO = l.ID_ORGAO and fh.ID_EXERCICIO = l.ID_EXERCICIO\n" + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = fh.ID_REGRECEITA\n" + "inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE\n" + "inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n" + "inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\n" + "where l.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" + "and l.ID_EXERCICIO = " + Global.exercicio + "\n" + "and substring(ru.ID_RECEITA from 1 for 2) not in ('95', '97') \n" + condicao + where_sql;
		Vector qry = acesso.getVector(sql);
		Object lin[] = (Object[]) qry.get(0);
		resultado = Util.extrairDouble(lin[0]);
		return resultado;
	}

	/**
	 * Sums saved balances for the exercise. It applies no date and no organ filter beyond what
	 * where_sql adds, which must start with "and" and use alias l.
	 */
	private double getReceitaAnterior(String where_sql) {
		double resultado = 0;
		String sql = "select sum(l.VALOR) from CONTABIL_RECURSO_SALDO l\n" + "where l.ID_EXERCICIO = " + Global.exercicio + "\n" + where_sql;
		Vector qry = acesso.getVector(sql);
		Object lin[] = (Object[]) qry.get(0);
		resultado = Util.extrairDouble(lin[0]);
		return resultado;
	}

	/**
	 * Sums commitments of types 'EMO' and 'EOA' for the organ and exercise in the period. The
	 * function alias fu is the parent of the expense record's function su, which lets callers
	 * filter on fu.ID_FUNCAO.
	 */
	private double getDespesa(String where_sql) {
		double resultado = 0;
		String condicao = "";
		if (mensal) {
			condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
		} else if (mes1 == 1) {
			condicao = " and extract(month from e.DATA) between 1 AND 3";
		} else if (mes1 == 4) {
			condicao = " and extract(month from e.DATA) <= 6";
		} else if (mes1 == 7) {
			condicao = " and extract(month from e.DATA) <= 9";
		} else if (mes1 == 10) {
			condicao = " and extract(month from e.DATA) <= 12";
		}

		String sql = "select sum(e.VALOR) from CONTABIL_EMPENHO e\n" + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" + "where E.TIPO_DESPESA in ('EMO', 'EOA')\n" + "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" + "and e.ID_EXERCICIO = " + Global.exercicio + "\n" + condicao + where_sql;
		Vector qry = acesso.getVector(sql);
		Object lin[] = (Object[]) qry.get(0);
		resultado = Util.extrairDouble(lin[0]);
		return resultado;
	}

	/**
	 * Sums liquidations reached through their commitment, using the wider type list 'EMO', 'SEO',
	 * 'EOA', 'SOA'. The organ, exercise and where_sql filters apply to the commitment and expense
	 * aliases e, fh and fu.
	 */
	private double getDespesaLiquidada(String where_sql) {
		double resultado = 0;
		String condicao = "";
		if (mensal) {
			condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
		} else if (mes1 == 1) {
			condicao = " and extract(month from e.DATA) between 1 AND 3";
		} else if (mes1 == 4) {
			condicao = " and extract(month from e.DATA) <= 6";
		} else if (mes1 == 7) {
			condicao = " and extract(month from e.DATA) <= 9";
		} else if (mes1 == 10) {
			condicao = " and extract(month from e.DATA) <= 12";
		}

		String sql = "select sum(l.VALOR) from CONTABIL_LIQUIDACAO l\n" + "left join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" + "where E.TIPO_DESPESA in ('EMO', 'SEO', 'EOA', 'SOA')\n" + "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" + "and e.ID_EXERCICIO = " + Global.exercicio + "\n" + condicao + where_sql;
		Vector qry = acesso.getVector(sql);
		Object lin[] = (Object[]) qry.get(0);
		resultado = Util.extrairDouble(lin[0]);
		return resultado;
	}

	/**
	 * Sums payments reached through their commitment, with the same type list and aliases as
	 * getDespesaLiquidada. where_sql must begin with "and".
	 */
	private double getDespesaPaga(String where_sql) {
		double resultado = 0;
		String condicao = "";
		if (mensal) {
			condicao = "\nAND p.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
		} else if (mes1 == 1) {
			condicao = " and extract(month from e.DATA) between 1 AND 3";
		} else if (mes1 == 4) {
			condicao = " and extract(month from e.DATA) <= 6";
		} else if (mes1 == 7) {
			condicao = " and extract(month from e.DATA) <= 9";
		} else if (mes1 == 10) {
			condicao = " and extract(month from e.DATA) <= 12";
		}

		String sql = "select sum(p.VALOR) from CONTABIL_PAGAMENTO p\n" + "left join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n" + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" + "where E.TIPO_DESPESA in ('EMO', 'SEO', 'EOA', 'SOA')\n" + "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" + "and e.ID_EXERCICIO = " + Global.exercicio + "\n" + condicao + where_sql;
		Vector qry = acesso.getVector(sql);
		Object lin[] = (Object[]) qry.get(0);
		resultado = Util.extrairDouble(lin[0]);
		return resultado;
	}

}
