/*
 * Produces a JasperReports listing of budget lines per unit with their DOTACAO, EMPENHADA and PAGA
 * amounts and two derived differences, then shows it in a viewer or sends it to the printer. The
 * caller passes the row query and the expected row count for the progress bar. The constructor
 * shows the progress dialog at once, and exibirRelatorio disposes it when done. exibirRelatorio
 * calls getRelatorio to build one Tabela bean per row, reads the organisation header, fills the
 * compiled template and closes its own transaction in a finally block.
 */
package relatorio;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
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

public class RptFichaUnidade {
	
	/**
	 * Shared progress dialog; getRelatorio counts rows into it and exibirRelatorio disposes it.
	 */
	private DlgProgresso progress;
	/**
	 * true opens a viewer; false prints directly.
	 */
	private Boolean visualizar = true;
	/**
	 * Run unchanged by getRelatorio; it must return UNIDADE, CODIGO, FICHA, ESPECIFICACAO,
	 * DOTACAO, EMPENHADA, PAGA and ID_APLICACAO, which are read by column name.
	 */
	private String sql;
	
	private Acesso acesso;
	
	/**
	 * quantidadeRegistro becomes the progress maximum and should equal the row count of sql for
	 * the bar to end full.
	 */
	public RptFichaUnidade(Acesso acesso, String sql, boolean visualizar, int quantidadeRegistro){
		this.visualizar = visualizar;
		this.sql = sql;
		this.acesso = acesso;

		progress = new DlgProgresso(null);
		progress.getLabel().setText("Preparando relatório...");
		progress.setMinProgress(0);
		progress.setVisible(true);
		progress.update(progress.getGraphics());
		progress.setMaxProgress(quantidadeRegistro);
	}
	
	public void exibirRelatorio() throws Exception {

		// Used only for the organisation header query; getRelatorio opens its own transaction.
		EddyConnection trans = acesso.novaTransacao();
		String sql;
		ResultSet qry;

		try {
			String cidade = null;
			String secretaria = null;
			String setor = null;
			String estado = null;
			String orgao = null;
			
			// Loaded first, so a row-query failure arrives as a RuntimeException and skips the
			// header query, while the finally block still closes trans and the dialog.
			List lista = getRelatorio();

			JRBeanCollectionDataSource ds;

			ds = new JRBeanCollectionDataSource(lista);

			sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
			qry = trans.createEddyStatement().executeQuery(sql);
			byte[] brasao_bytes = null;
			// Only the first organisation row is read, by position: name, crest bytes, city,
			// state.
			qry.next();
			orgao = qry.getString(1);
			cidade = qry.getString(3);
			estado = qry.getString(4);
			brasao_bytes = qry.getBytes(2);

			ImageIcon brasao = new ImageIcon();
			if (brasao_bytes != null)
				brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

			String usuario_data = Global.Usuario.nome + " - ";			
			usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

			JasperPrint impressao;

			Map parametros = new HashMap();
			parametros.put("orgao", orgao);
			parametros.put("logo", brasao.getImage());
			parametros.put("empresa", Global.getRodape());
			parametros.put("usuario_data", usuario_data);
			// Parameter keys must match those declared in the template.
			parametros.put("titulo", "RELAÇÃO DE FICHAS POR UNIDADE EXECUTORA");
			parametros.put("setor", setor);
			parametros.put("estado", estado);
			parametros.put("exercicio", String.valueOf(Global.exercicio));
			parametros.put("data", "DATA: " + Util.hoje());

			progress.getLabel().setText("Construindo relatório...");
			// Fills the bar before the fill step, which reports no progress of its own.
			progress.setProgress(progress.getMaxProgress());

			InputStream input = getClass().getResourceAsStream("/rpt/ficha_unidade.jasper");
			// A missing compiled template ends the run here with an exception; cleanup still runs.
			if(input == null)throw new Exception("Relatório não encontrado internamente.");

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
			try {
				// Close failures are only printed, so they cannot replace an exception already
				// propagating.
				trans.close();
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
			if (progress!=null) {
				progress.dispose();
			}
		}
	}

	/**
	 * Maps each row of sql to a Tabela in query order, advancing the bar by one per row. SQL
	 * errors are rethrown unchecked, and the transaction is closed in every case.
	 */
	public List getRelatorio() {
		List lista = new ArrayList();
		EddyConnection trans = acesso.novaTransacao();
		ResultSet qry;
		try {
			qry = trans.createEddyStatement().executeQuery(sql);
			Tabela tab;
			progress.setProgress(0);
			while (qry.next()) {
				progress.setProgress(progress.getProgress() + 1);
				tab = new Tabela();				
				tab.setUnidade(Util.mascarar("##.##.##*", qry.getString("UNIDADE")));
				tab.setCodigo(qry.getString("CODIGO"));
				tab.setFicha(qry.getString("FICHA"));
				tab.setEspecificacao(qry.getString("ESPECIFICACAO"));				
				tab.setDotacao(qry.getDouble("DOTACAO"));				
				tab.setEmpenhada(qry.getDouble("EMPENHADA"));				
				// saldo must be computed after dotacao and empenhada are set, because it reads
				// them back through the getters.
				tab.setSaldo(tab.getDotacao() - tab.getEmpenhada());
				tab.setPaga(qry.getDouble("PAGA"));
				// divida reads empenhada and paga, so it must follow setPaga. Example: DOTACAO
				// 5000, EMPENHADA 3000 and PAGA 1200 give saldo 2000 and divida 1800; either
				// difference is negative when the subtracted amount is larger.
				tab.setDivida(tab.getEmpenhada() - tab.getPaga());
				tab.setAplicacao(qry.getString("ID_APLICACAO"));
				
				lista.add(tab);
			}			
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {			
			try {				
				trans.close();
			} catch (SQLException ex) {
				ex.printStackTrace();
			}			
		}
		return lista;
	}
	
	/**
	 * Bean for one report row. JRBeanCollectionDataSource reads its getters, so renaming a
	 * property needs the matching field renamed in the template.
	 */
	public class Tabela {
		
		private String codigo;
		private String ficha;
		private double dotacao;
		private double empenhada;
		private double saldo;		
		private double paga;
		private double divida;
		private String especificacao;
		private String unidade;
		private String aplicacao;
		
		public String getAplicacao() {
			return aplicacao;
		}
		public void setAplicacao(String aplicacao) {
			this.aplicacao = aplicacao;
		}
		public String getCodigo() {
			return codigo;
		}
		public void setCodigo(String codigo) {
			this.codigo = codigo;
		}
		public String getFicha() {
			return ficha;
		}
		public void setFicha(String ficha) {
			this.ficha = ficha;
		}
		public double getDotacao() {
			return dotacao;
		}
		public void setDotacao(double dotacao) {
			this.dotacao = dotacao;
		}
		public double getEmpenhada() {
			return empenhada;
		}
		public void setEmpenhada(double empenhada) {
			this.empenhada = empenhada;
		}
		public double getSaldo() {
			return saldo;
		}
		public void setSaldo(double saldo) {
			this.saldo = saldo;
		}
		public double getPaga() {
			return paga;
		}
		public void setPaga(double paga) {
			this.paga = paga;
		}
		public double getDivida() {
			return divida;
		}
		public void setDivida(double divida) {
			this.divida = divida;
		}
		public String getEspecificacao() {
			return especificacao;
		}
		public void setEspecificacao(String especificacao) {
			this.especificacao = especificacao;
		}
		public String getUnidade() {
			return unidade;
		}
		public void setUnidade(String unidade) {
			this.unidade = unidade;
		}		
		
	}
}
