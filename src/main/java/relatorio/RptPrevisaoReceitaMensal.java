/*
 * Builds a monthly revenue-forecast report for the exercise and órgão held in Global, then shows
 * it on screen or prints it. exibirRelatorio first calls getRelatorio, which reads each revenue
 * ficha and, for each one, calls getReceita once per month to sum that month's forecast values,
 * collecting one Tabela bean per ficha. It then reads the órgão header row and coat of arms, fills
 * a JasperReports template from the bean list and header parameters, and opens a viewer or prints
 * directly. The progress dialog opened by the constructor advances while rows load and is disposed
 * at the end of exibirRelatorio.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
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

public class RptPrevisaoReceitaMensal {
	private Acesso acesso;
	private DlgProgresso progress;
	private String cmd = "";
	private String titulo = "";

	private int mes;
	private String exercicio;
	private Boolean ver_tela = true;

	/**
	 * Opens the progress dialog at once; visualizar chooses between the on-screen viewer and
	 * direct printing in exibirRelatorio.
	 */
	public RptPrevisaoReceitaMensal(Acesso a, Boolean visualizar) {

		acesso = a;
		ver_tela = visualizar;
		progress = new DlgProgresso(null);
		progress.getLabel().setText("Preparando relatório...");
		progress.setMinProgress(0);
		progress.setVisible(true);
		// Forces an immediate repaint so the dialog shows its label before the queries start.
		progress.update(progress.getGraphics());
	}

	public void exibirRelatorio() {
		InputStream gif_data = null;
		String cidade = null;
		String estado = null;
		String setor = null;
		String orgao = null;

		Map parametros = new HashMap();

		// Runs all detail queries before the header query, so the progress bar covers the slow
		// part first.
		List lista = getRelatorio(parametros);
		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

		// Cabecalho
		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
		EddyDataSource.Query qry = acesso.newQuery(sql);
		byte[] brasao_bytes = null;
		// Any exception while reading the header row is only logged, so the report still fills,
		// with null header values.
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
		if (brasao_bytes != null) {
			brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
		}

		// Produces the user's name, a hyphen, then today's date as formatted by
		// Util.parseSqlToBrDate.
		String usuario_data = Global.Usuario.nome + " - ";
		usuario_data += Util.parseSqlToBrDate(new Date());

		titulo = "DEMONSTRAÇÃO DA PREVISÃO MENSAL DA RECEITA";

		parametros.put("municipio", cidade);
		// The logo key is set only when the órgão has stored image bytes; otherwise the template
		// receives no logo.
		if (brasao_bytes != null) {
			parametros.put("logo", brasao.getImage());
		}
		parametros.put("orgao", orgao);
		parametros.put("empresa", Global.getRodape());
		parametros.put("usuario_data", usuario_data);
		parametros.put("estado", estado);
		parametros.put("setor", setor);
		parametros.put("exercicio", String.valueOf(Global.exercicio));
		parametros.put("titulo", titulo);

		if (brasao_bytes != null) {
			parametros.put("img", gif_data);
		}

		JasperPrint impressao = null;
		try {
			// The template is read from the classpath; a missing resource or a fill failure ends
			// in the catch below, which shows an error dialog.
			InputStream input = this.getClass().getResourceAsStream("/rpt/despesamensal.jasper");
			impressao = JasperFillManager.fillReport(input, parametros, ds);

			if (ver_tela) {
				// Passing false keeps the application running when the viewer window is closed.
				JasperViewer viewer = new JasperViewer(impressao, false);
				viewer.setVisible(true);
			} else {
				// The progress dialog is hidden before printing; in the viewer branch it stays
				// until the dispose call below.
				progress.setVisible(false);
				JasperPrintManager.printReport(impressao, false);
			}

		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. " + e);
		}

		progress.dispose();
	}

	/**
	 * Returns one Tabela per revenue ficha of the current exercise and órgão, in ID_FICHA order.
	 */
	public List getRelatorio(Map param) {
		List lista = new ArrayList();

		String sql = "SELECT R.ID_RECEITA, R.NOME, FH.ID_ORGAO, FH.ID_FICHA\n" +
		"FROM CONTABIL_FICHA_RECEITA FH \n" +
		"INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
		"WHERE FH.ID_EXERCICIO = " + Global.exercicio + " AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+"\n"+
		"ORDER BY FH.ID_FICHA";

		EddyDataSource.Query qry = acesso.newQuery(sql);
		// The progress value is set before incrementing, so for N rows it runs from 0 to N-1.
		progress.setMaxProgress(qry.getRowCount());
		int i = 0;
		while (qry.next()) {
			progress.setProgress(i);
			i++;

			Tabela tab = new Tabela();

			tab.setNome(Util.mascarar("####.##.##", qry.getString("ID_RECEITA")) + " " + qry.getString("NOME"));

			// Each ficha triggers twelve separate month queries, so 40 fichas mean 480 queries
			// plus the listing query.
			tab.setVl_jan(getReceita(qry.getString("ID_FICHA"), 1));
			tab.setVl_fev(getReceita(qry.getString("ID_FICHA"), 2));
			tab.setVl_mar(getReceita(qry.getString("ID_FICHA"), 3));
			tab.setVl_abr(getReceita(qry.getString("ID_FICHA"), 4));
			tab.setVl_mai(getReceita(qry.getString("ID_FICHA"), 5));
			tab.setVl_jun(getReceita(qry.getString("ID_FICHA"), 6));
			tab.setVl_jul(getReceita(qry.getString("ID_FICHA"), 7));
			tab.setVl_ago(getReceita(qry.getString("ID_FICHA"), 8));
			tab.setVl_set(getReceita(qry.getString("ID_FICHA"), 9));
			tab.setVl_out(getReceita(qry.getString("ID_FICHA"), 10));
			tab.setVl_nov(getReceita(qry.getString("ID_FICHA"), 11));
			tab.setVl_dez(getReceita(qry.getString("ID_FICHA"), 12));

			lista.add(tab);
		}
		return lista;
	}

	/**
	 * Sums the forecast values for one ficha and month within the current exercise and órgão.
	 * id_ficha is concatenated without quotes, so it must be numeric text.
	 */
	public double getReceita(String id_ficha, int mes) {
		String sql = "SELECT SUM(L.VALOR)\n" +
		"FROM CONTABIL_PREVISAO_RECEITA L\n" +
		"WHERE L.ID_EXERCICIO = " + Global.exercicio + "\n" +
		"AND L.MES = " + mes + "\n" +
		"AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+"\n"+
		"AND L.ID_FICHA = " + id_ficha;

		// An aggregate without GROUP BY returns exactly one row, so get(0) exists even when no
		// forecast matches. In that case the row holds NULL, which is passed to
		// Util.extrairDouble.
		Vector qry = acesso.getMatrizPura(sql);
		Object lin[] = (Object[]) qry.get(0);
		return Util.extrairDouble(lin[0]);
	}

	/**
	 * Bean read by JRBeanCollectionDataSource through its getters, so the template's field names
	 * must match the property names nome and vl_jan through vl_dez.
	 */
	public class Tabela {
		private String nome;

		/**
		 * One forecast total per month; each stays 0.0 until its setter runs.
		 */
		private double vl_jan;
		private double vl_fev;
		private double vl_mar;
		private double vl_abr;
		private double vl_mai;
		private double vl_jun;
		private double vl_jul;
		private double vl_ago;
		private double vl_set;
		private double vl_out;
		private double vl_nov;
		private double vl_dez;

		public String getNome() {
			return nome;
		}

		public void setNome(String nome) {
			this.nome = nome;
		}

		public double getVl_jan() {
			return vl_jan;
		}

		public void setVl_jan(double vl_jan) {
			this.vl_jan = vl_jan;
		}

		public double getVl_fev() {
			return vl_fev;
		}

		public void setVl_fev(double vl_fev) {
			this.vl_fev = vl_fev;
		}

		public double getVl_mar() {
			return vl_mar;
		}

		public void setVl_mar(double vl_mar) {
			this.vl_mar = vl_mar;
		}

		public double getVl_abr() {
			return vl_abr;
		}

		public void setVl_abr(double vl_abr) {
			this.vl_abr = vl_abr;
		}

		public double getVl_mai() {
			return vl_mai;
		}

		public void setVl_mai(double vl_mai) {
			this.vl_mai = vl_mai;
		}

		public double getVl_jun() {
			return vl_jun;
		}

		public void setVl_jun(double vl_jun) {
			this.vl_jun = vl_jun;
		}

		public double getVl_jul() {
			return vl_jul;
		}

		public void setVl_jul(double vl_jul) {
			this.vl_jul = vl_jul;
		}

		public double getVl_ago() {
			return vl_ago;
		}

		public void setVl_ago(double vl_ago) {
			this.vl_ago = vl_ago;
		}

		public double getVl_set() {
			return vl_set;
		}

		public void setVl_set(double vl_set) {
			this.vl_set = vl_set;
		}

		public double getVl_out() {
			return vl_out;
		}

		public void setVl_out(double vl_out) {
			this.vl_out = vl_out;
		}

		public double getVl_nov() {
			return vl_nov;
		}

		public void setVl_nov(double vl_nov) {
			this.vl_nov = vl_nov;
		}

		public double getVl_dez() {
			return vl_dez;
		}

		public void setVl_dez(double vl_dez) {
			this.vl_dez = vl_dez;
		}
	}

}
