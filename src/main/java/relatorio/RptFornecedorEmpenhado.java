/*
 * Lists suppliers with one amount each from a caller-supplied query as a JasperReports document,
 * shown in a viewer or sent to the printer. getRelatorio reads the rows by position into Tabela
 * beans and drives the progress bar from the query's row count. exibirRelatorio then adds the
 * organisation header and the caller's subtitle as parameters, fills the compiled template and
 * disposes the dialog in its finally block. Queries go through acesso.newQuery, so no transaction
 * is opened or closed here.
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

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptFornecedorEmpenhado {

	private DlgProgresso progress;
	private Boolean visualizar = true;
	/**
	 * Must return, in this order, an integer code, the cnpj, the razao_social and the amount,
	 * because getRelatorio reads columns by position.
	 */
	private String sql;
	private Acesso acesso;
	/**
	 * Passed unchanged to the template as the subtitulo parameter.
	 */
	private String subtitulo;

	/**
	 * Shows the progress dialog immediately; its maximum is set later by getRelatorio.
	 */
	public RptFornecedorEmpenhado(Acesso acesso, String sql, boolean visualizar, String subtitulo) {
		this.sql = sql;
		this.visualizar = visualizar;
		this.acesso = acesso;

		this.subtitulo = subtitulo;

		progress = new DlgProgresso(null);
		progress.getLabel().setText("Preparando relatório...");
		progress.setMinProgress(0);
		progress.setVisible(true);
		progress.update(progress.getGraphics());

	}

	public void exibirRelatorio() throws Exception {
		try {
			String cidade = null;
			String secretaria = null;
			String setor = null;
			String estado = null;
			String orgao = null;

			// Runs first, so the bar's maximum is set before the parameters are built.
			List lista = getRelatorio();

			JRBeanCollectionDataSource ds;

			ds = new JRBeanCollectionDataSource(lista);

			String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
			EddyDataSource.Query qry = acesso.newQuery(sql);
			byte[] brasao_bytes = null;
			// Only the first organisation row is read, by position: name, crest bytes, city,
			// state.
			qry.next();
			orgao = qry.getString(1);
			cidade = qry.getString(3);
			estado = qry.getString(4);
			brasao_bytes = qry.getBytes(2);

			ImageIcon brasao = new ImageIcon();
			if (brasao_bytes != null) {
				brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
			}

			String usuario_data = Global.Usuario.nome + " - ";
			usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

			JasperPrint impressao;

			Map parametros = new HashMap();
			parametros.put("orgao", orgao);
			parametros.put("logo", brasao.getImage());
			parametros.put("empresa", Global.getRodape());
			parametros.put("usuario_data", usuario_data);
			parametros.put("titulo", "LISTAGEM DE VALOR EMPENHADO POR FORNECEDOR");
			parametros.put("subtitulo", subtitulo);
			parametros.put("setor", setor);
			parametros.put("estado", estado);
			parametros.put("exercicio", String.valueOf(Global.exercicio));
			parametros.put("data", "DATA: " + Util.hoje());

			progress.getLabel().setText("Construindo relatório...");
			// Fills the bar before the template fill, which reports no progress of its own.
			progress.setProgress(progress.getMaxProgress());

			InputStream input = getClass().getResourceAsStream("/rpt/fornecedorempenhado.jasper");
			// A missing compiled template stops the run with an unchecked exception; the finally
			// block still disposes the dialog.
			if (input == null) {
				throw new RuntimeException("Relatório não encontrado internamente.");
			}

			impressao = null;

			try {
				// The false passed to the viewer keeps closing it from ending the application; the
				// false passed to printReport skips the print dialog.
				impressao = JasperFillManager.fillReport(input, parametros, ds);
				if (visualizar) {
					JasperViewer viewer = new JasperViewer(impressao, false);
					viewer.setVisible(true);
				} else {
					JasperPrintManager.printReport(impressao, false);
				}
			} catch (Exception e) {
				throw e;
			}
		} catch (Exception e) {

			throw e;

		} finally {
			if (progress != null) {
				progress.dispose();
			}
		}
	}

	/**
	 * The bar maximum comes from getRowCount, and i starts at 0, so the last row sets progress to
	 * the count minus one. Rows keep query order.
	 */
	public List getRelatorio() {
		List lista = new ArrayList();
		EddyDataSource.Query qry = acesso.newQuery(sql);
		progress.setMaxProgress(qry.getRowCount());
		Tabela tab;
		for (int i = 0; qry.next(); i++) {
			progress.setProgress(i);
			tab = new Tabela();
			// The code column is formatted with the 0000 pattern through Util.formatarDecimal.
			tab.setCodigo(Util.formatarDecimal("0000", qry.getInt(1)));
			tab.setCnpj(qry.getString(2));
			tab.setRazao_social(qry.getString(3));
			tab.setValor(qry.getDouble(4));
			lista.add(tab);
		}
		return lista;
	}

	/**
	 * Bean read by JRBeanCollectionDataSource through its getters; property names must match the
	 * template fields.
	 */
	public class Tabela {

		private String codigo;
		private String cnpj;
		private String razao_social;
		private double valor;

		public String getCodigo() {
			return codigo;
		}

		public void setCodigo(String codigo) {
			this.codigo = codigo;
		}

		public String getCnpj() {
			return cnpj;
		}

		public void setCnpj(String cnpj) {
			this.cnpj = cnpj;
		}

		public String getRazao_social() {
			return razao_social;
		}

		public void setRazao_social(String razao_social) {
			this.razao_social = razao_social;
		}

		public double getValor() {
			return valor;
		}

		public void setValor(double valor) {
			this.valor = valor;
		}
	}
}
