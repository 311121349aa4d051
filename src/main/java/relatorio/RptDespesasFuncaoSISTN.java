/*
 * Builds a Jasper report of spending by function and subfunction for the current exercise, then
 * shows it on screen or sends it to the printer. The constructor stores the row query, the period
 * bounds and an optional function filter, and opens a progress dialog. exibirRelatorio calls
 * getRelatorio, which runs the stored query and, for each function/subfunction row, runs five
 * aggregate queries to fill one Tabela bean. The bean list becomes the report data source, and the
 * organ name, coat of arms and state come from a separate query as report parameters. The progress
 * dialog is closed only in exibirRelatorio, so each instance is expected to reach that call.
 */
package relatorio;

import componente.Acesso;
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

public class RptDespesasFuncaoSISTN {
	
	private Acesso acesso;
	private DlgProgresso progress;
	/**
	 * Query run by getRelatorio: index 0 and index 2 of each row are passed on as function and
	 * subfunction codes, while indexes 1 and 3 only feed the labels.
	 */
	private String cmd = "";
	private String titulo = "";
	private String subtitulo = "";
    private String sql_tipo = "";
    private String sql_empe = "";
	/**
	 * True opens the report in a viewer window; false prints it directly without a print dialog.
	 */
	private Boolean ver_tela = true;
	private boolean comQuebra;
	/**
	 * Comma-separated function codes pasted as is into an IN (...) clause of every aggregate
	 * query; an empty string skips that clause. It must not be null, because each query calls
	 * equals on it.
	 */
	private String condicao;
	/**
	 * data1 and data2 are concatenated unquoted into BETWEEN clauses, so they must already be
	 * complete SQL date literals, quotes included.
	 */
	private String data1;
	private String data2;

	public RptDespesasFuncaoSISTN(Dialog dlg, Acesso a, Boolean visualizar, String sql, String titulo, String subtitulo, String data1, String data2, boolean comQuebra, String condicao) {
		this.acesso = a;
		this.ver_tela = visualizar;
		this.cmd = sql;
		this.titulo = titulo;
		this.subtitulo = subtitulo;
		this.comQuebra = comQuebra;
		this.data1 = data1;
		this.data2 = data2;
		this.condicao = condicao;
		// The dialog is shown before any data is read; its maximum is set later in getRelatorio,
		// once the row count is known.
		this.progress = new DlgProgresso(dlg, 0, 0);
		progress.getLabel().setText("Preparando relatório...");
		progress.setMinProgress(0);
		progress.setVisible(true);
		progress.update(progress.getGraphics());

        sql_tipo = "'EMR', 'ERA', 'SER', 'SRA'";
        sql_empe = "'EMR'";
	}

	synchronized public void exibirRelatorio() {
		String cidade = null;
		String secretaria = null;
		String setor = null;
		String estado = null;
		String orgao = null;

		// All per-row aggregate queries run here, before the organ lookup and report fill.
		List lista = this.getRelatorio();
		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
		ResultSet qry = acesso.getQuery(sql);
		byte [] brasao_bytes = null;
		try {
			// Assumes the organ row exists; if it is missing or the read fails, the error is only
			// printed, and orgao, cidade, estado and the image stay null while the report is still
			// filled.
			qry.next();
			orgao = qry.getString(1);
			cidade = qry.getString(3);
			estado = qry.getString(4);
			brasao_bytes = qry.getBytes(2);
		}
		catch (Exception e) {
			System.out.println("Falha ao obter orgao. " + e);
		}
		// An ImageIcon built without an image returns null from getImage, so with no stored coat
		// of arms the "logo" parameter is null.
		ImageIcon brasao = new ImageIcon();
		if (brasao_bytes != null)
			brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

		// Footer text: the user's name, a dash, then the current date as formatted by
		// Util.parseSqlToBrDate.
		String usuario_data = Global.Usuario.nome + " - ";
		usuario_data += Util.parseSqlToBrDate(new Date());

		Map parametros = new HashMap();
		parametros.put("orgao", orgao);
		parametros.put("logo", brasao.getImage());
		parametros.put("empresa", Global.getRodape());
		parametros.put("usuario_data", usuario_data);
		parametros.put("secretaria", secretaria);
		parametros.put("setor", setor);
		parametros.put("estado", estado);
		parametros.put("exercicio", String.valueOf(Global.exercicio));
		parametros.put("titulo", titulo);
		parametros.put("subtitulo", subtitulo);
		
		JasperPrint impressao = null;

		try {
			// Compiled template loaded from the classpath; if it is absent, the stream is null and
			// filling fails into the catch below.
			InputStream input = this.getClass().getResourceAsStream("/rpt/despesasporfuncaoSISTN.jasper");
			impressao = JasperFillManager.fillReport(input, parametros, ds);
			
            if(ver_tela) {
                // With false as the second argument, closing the viewer window does not exit the
                // application.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }
			else {
    			// Hidden only before printing, since printReport with false prints without a
    			// dialog; in the viewer branch the dialog stays up until the dispose below.
    			progress.setVisible(false);
				JasperPrintManager.printReport(impressao, false);
			}
		}
		catch(Exception e) {
			javax.swing.JOptionPane.showMessageDialog(null ,"Falha ao gerar relatório!", "Erro", javax.swing.JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. " + e);
		}
		// Runs after both success and failure, so the progress dialog is always released here.
		progress.dispose();
	}

	public List getRelatorio() {
		List lista = new ArrayList();

		Vector qry = acesso.getVector(cmd);
		// Progress indexes run from 0 to size - 1; for 10 rows the maximum is 9 and the last
		// setProgress(9) fills the bar. An empty result sets a maximum of -1 and the loop does not
		// run.
		progress.setMaxProgress(qry.size() - 1);

		for(int i = 0; i < qry.size(); i++) {
			progress.setProgress(i);
			Object[] itm = (Object[]) qry.get(i);
			
			Tabela tab = new Tabela();
			// For a row of "10", "X", "301", "Y", funcao becomes "10 - X" and recurso becomes
			// "10.301 Y".
			tab.setFuncao(Util.extrairStr(itm[0]) + " - " + Util.extrairStr(itm[1]));
            tab.setRecurso(Util.extrairStr(itm[0]) + "." + itm[2] + " " + Util.extrairStr(itm[3]));

            // Each row costs five database round trips: committed, liquidated, paid, and the two
            // carry-over figures. All of them filter by the same function and subfunction codes.
            double vl_empenhado = getEmpenhado(Util.extrairStr(itm[0]),Util.extrairStr(itm[2]));
            double vl_liquidado = getLiquidado(Util.extrairStr(itm[0]),Util.extrairStr(itm[2]));
            double vl_pago = getPagamento(Util.extrairStr(itm[0]),Util.extrairStr(itm[2]));

			tab.setEmpenhado(vl_empenhado);
			tab.setLiquidado(vl_liquidado);
			tab.setPago(vl_pago);
			tab.setNprocessado(getRestoNaoProcessado(Util.extrairStr(itm[0]),Util.extrairStr(itm[2])));
			tab.setProcessado(getRestoProcessado(Util.extrairStr(itm[0]),Util.extrairStr(itm[2])));
			lista.add(tab);
		}
		return lista;
	}

	public double getEmpenhado(String id_funcao, String sub_funcao) {
        // This local shadows the field, so the function filter below must be read as
        // this.condicao; the local only carries the date range on EM.DATA.
        String condicao = "";
        condicao = " AND EM.DATA BETWEEN " + data1 + " AND " + data2;

		String sql = "SELECT SUM(EM.VALOR) FROM CONTABIL_EMPENHO EM\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n\n"
			 + "WHERE EM.ID_EXERCICIO = " + Global.exercicio + "\n"
			 + "AND EM.TIPO_DESPESA IN ('EMO', 'EOA')\n"
			 + "AND fu.ID_FUNCAO = " + Util.quotarStr(id_funcao) + "\n" +
			 "AND sf.ID_FUNCAO = " + Util.quotarStr(sub_funcao) +
			 (this.condicao.equals("") ? "" : "\nAND fu.ID_FUNCAO IN (" + this.condicao + ")") +
			 condicao;

        // A SUM without GROUP BY yields exactly one row, so get(0) exists even when no commitment
        // matches. A NULL sum is handed to Util.extrairDouble as is.
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
		return Util.extrairDouble(lin[0]);
	}

	public double getLiquidado(String id_funcao, String sub_funcao) {
        String condicao = "";
        // Besides the data1..data2 range, liquidations are also limited to those dated in the
        // exercise year. The commitment types accepted here are wider than in getEmpenhado.
        condicao = " AND L.DATA BETWEEN " + data1 + " AND " + data2;

		String sql = "SELECT SUM(L.VALOR)\n"
			+ "FROM CONTABIL_LIQUIDACAO L \n"
			+ "INNER JOIN CONTABIL_EMPENHO EM ON L.ID_REGEMPENHO = EM.ID_REGEMPENHO \n"
			+ "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
            + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
            + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
            + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"

			+ "WHERE EXTRACT(YEAR FROM L.DATA) = " + Global.exercicio + "\n"
			+ "AND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
			+ "AND fu.ID_FUNCAO = " + Util.quotarStr(id_funcao)
			+ (this.condicao.equals("") ? "" : "\nAND fu.ID_FUNCAO IN ("+ this.condicao+")")
			+ "\nAND fu.ID_FUNCAO = " + Util.quotarStr(id_funcao)+"\nAND sf.ID_FUNCAO = " + Util.quotarStr(sub_funcao)
			+ condicao;

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
		return Util.extrairDouble(lin[0]);
	}

	public double getPagamento(String id_funcao, String sub_funcao) {
		// No local named condicao exists here, so the IN clause below uses the field. Payments are
		// tied to the exercise by P.ID_EXERCICIO rather than by the year of their date.
		String where_sql = " AND P.DATA BETWEEN " + data1 + " AND " + data2;
		String sql = "SELECT SUM(P.VALOR)\n"
			+ "FROM CONTABIL_PAGAMENTO P \n"
			+ "INNER JOIN CONTABIL_EMPENHO EM ON P.ID_REGEMPENHO = EM.ID_REGEMPENHO \n"
            + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
            + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
            + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
            + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
			+ "WHERE P.ID_EXERCICIO = " + Global.exercicio + "\n"
			+ "AND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" +
			(condicao.equals("") ? "" : "\nAND fu.ID_FUNCAO IN (" + condicao + ")") + "\n" +
			 "AND fu.ID_FUNCAO = " + Util.quotarStr(id_funcao)
            + "\nAND sf.ID_FUNCAO = " + Util.quotarStr(sub_funcao) +
			 where_sql;

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
		return Util.extrairDouble(lin[0]);
	}

/*
 soma das liquidacoes no exercicio de empenhos de restos (EMR, SER)
 */
public double getRestoProcessado(String id_funcao, String sub_funcao) {
        // Unlike the first three figures, this ignores data1 and data2. It sums every liquidation
        // dated in the exercise year whose commitment is of type EMR or SER and is registered in
        // the exercise.
        String sql = "select sum(l.valor) \n" +
                    "from CONTABIL_LIQUIDACAO l \n" +
                    "join CONTABIL_EMPENHO ee on ee.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                    "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EE.ID_FICHA AND FH.ID_ORGAO = EE.ID_ORGAO AND FH.ID_EXERCICIO = EE.ID_EXERCICIO\n"+
                    "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"+
                    "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"+
                     "where ee.ID_EXERCICIO = " + Global.exercicio + "\n"+
                     "and fu.ID_FUNCAO = " + Util.quotarStr(id_funcao) + "\n"+
                     "and sf.ID_FUNCAO = " + Util.quotarStr(sub_funcao) + "\n"+
                    "and ee.TIPO_DESPESA IN ('EMR', 'SER')\n" +
                    "and extract(year from l.data) = " + Global.exercicio +
                     (condicao.equals("") ? "" : "\nAND fu.ID_FUNCAO IN (" + condicao + ")");

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
		return Util.extrairDouble(lin[0]);
	}


	/**
	 * Restos (EMR) sem liquidacao no exercicio, menos as liquidacoes de restos do exercicio.
	 */
	public double getRestoNaoProcessado(String id_funcao, String sub_funcao) {
	
		String sql = "";
	
		// The two dialects differ in shape: the SQL Server query groups by commitment and returns
		// one row per commitment, while the other uses EXTRACT and returns a single row. The loop
		// at the end sums whatever rows come back.
		if (acesso.isSqlServer()) {
			// Each group takes the value of an EMR commitment with no liquidation of its own in
			// the year, minus liquidations in the year of any EMR/SER registration sharing its
			// number, exercise and organ. For example, an EMR worth 1000 with a SER sibling
			// liquidated at 400 contributes 600.
			sql = "select\n" +
					" sum(em.valor) - \n" +
					" (select coalesce(sum(l.valor), 0) \n" +
					"		from contabil_liquidacao l \n" +
					"		join contabil_empenho ee on ee.id_regempenho = l.id_regempenho \n" +
					"	    where ee.id_empenho = em.id_empenho and ee.id_exercicio = em.id_exercicio and ee.id_orgao = em.id_orgao \n" +
					"	    and ee.tipo_despesa in ('emr', 'ser') and year ( l.data) = " + Global.exercicio + ")\t\n" +

					" from contabil_empenho em\n" +

					" inner join contabil_ficha_despesa fh on fh.id_ficha = em.id_ficha and fh.id_orgao = em.id_orgao and fh.id_exercicio = em.id_exercicio\n" +

					" inner join contabil_funcao sf on sf.id_regfuncao = fh.id_regfuncao\n" +
					" inner join contabil_funcao fu on fu.id_regfuncao = sf.id_parente\n"+

					" inner join contabil_despesa d on d.id_regdespesa = fh.id_regdespesa\n" +
					" inner join contabil_despesa e on e.id_regdespesa = d.id_parente\n" +
					" inner join contabil_despesa m on m.id_regdespesa = e.id_parente\n" +
					" inner join contabil_despesa g on g.id_regdespesa = m.id_parente\n" +
					" inner join contabil_despesa c on c.id_regdespesa = g.id_parente\n" +
					" inner join contabil_recurso r on r.id_recurso = fh.id_aplicacao\n" +

					" where em.id_exercicio = " + Global.exercicio + "and fu.id_funcao = " + Util.quotarStr(id_funcao) + "and sf.id_funcao = " + Util.quotarStr(sub_funcao) +
					" and em.tipo_despesa in ('emr') and em.id_regempenho not in \n" +

					" (select id_regempenho from contabil_liquidacao where year ( data) = " + Global.exercicio + ")\n" +
					(condicao.equals("") ? "" : "\nAND fu.ID_FUNCAO IN (" + condicao + ")") +

					" group by em.id_empenho ,em.id_exercicio, em.id_orgao";
	
	
		
		} else {
			// Same rule without grouping: the correlated subquery is evaluated per joined
			// commitment row and summed, and the outer SUM minus that sum yields one net value.
			sql = "SELECT SUM(EM.VALOR) - sum((select coalesce( sum(l.valor) , 0)\n" +
			"from CONTABIL_LIQUIDACAO l join CONTABIL_EMPENHO ee on ee.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
			"where ee.ID_EMPENHO = em.ID_EMPENHO and ee.ID_EXERCICIO = em.ID_EXERCICIO \n" +
			"and ee.ID_ORGAO = em.ID_ORGAO\n" +
			"and ee.TIPO_DESPESA IN ('EMR', 'SER')\n" +
			"and extract(year from l.data) = " + Global.exercicio + " ))\n" +

			"FROM CONTABIL_EMPENHO EM\n" +

			"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"+

			"inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"+
			"inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"+

			"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
			"INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
			"INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
			"INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
			"INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +
			"INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +

			"where em.ID_EXERCICIO = " + Global.exercicio + "\n"+
			"and fu.ID_FUNCAO = " + Util.quotarStr(id_funcao) + "\n"+
			"and sf.ID_FUNCAO = " + Util.quotarStr(sub_funcao) + "\n"+

			"and em.TIPO_DESPESA IN ('EMR')\n" +
              "and em.id_regempenho not in (select ID_REGEMPENHO from CONTABIL_LIQUIDACAO where extract(year from data) = " + Global.exercicio + ")" +
			(condicao.equals("") ? "" : "\nAND fu.ID_FUNCAO IN (" + condicao + ")");
	
	
		}

        // Adds up every returned row; for example, SQL Server groups of 600 and 250 give 850,
        // while the single-row dialect returns its one value unchanged.
        Vector qry = acesso.getMatrizPura(sql, false);
		double total = 0;
		for (int i = 0; i < qry.size(); i++) {
			Object[] lin = (Object[]) qry.get(i);
			total += Util.extrairDouble(lin[0]);
		}
		return total;
	}
	
	/**
	 * One report line; the Jasper template reads its values through these getters by property name
	 * (funcao, recurso, empenhado, liquidado, pago, nprocessado, processado), so renaming a getter
	 * breaks the template binding. As a non-static inner class it can only be created through an
	 * outer instance, as getRelatorio does.
	 */
	public class Tabela {
		private String recurso;
		private double empenhado;
		private double liquidado;
		private double pago;
		private String funcao;
		/**
		 * Filled from getRestoNaoProcessado: the net value of EMR commitments with no liquidation
		 * of their own in the exercise year.
		 */
		private double nprocessado;
		/**
		 * Filled from getRestoProcessado: liquidations in the exercise year of EMR and SER
		 * commitments.
		 */
		private double processado;

		public double getNprocessado() {
			return nprocessado;
		}

		public void setNprocessado(double nprocessado) {
			this.nprocessado = nprocessado;
		}

		public double getProcessado() {
			return processado;
		}

		public void setProcessado(double processado) {
			this.processado = processado;
		}

		public String getFuncao() {
			return funcao;
		}

		public void setFuncao(String funcao) {
			this.funcao = funcao;
		}

		public String getRecurso() {
			return recurso;
		}

		public void setRecurso(String recurso) {
			this.recurso = recurso;
		}

		public double getEmpenhado() {
			return empenhado;
		}

		public void setEmpenhado(double empenhado) {
			this.empenhado = empenhado;
		}

		public double getLiquidado() {
			return liquidado;
		}

		public void setLiquidado(double liquidado) {
			this.liquidado = liquidado;
		}

		public double getPago() {
			return pago;
		}

		public void setPago(double pago) {
			this.pago = pago;
		}
	}
}
