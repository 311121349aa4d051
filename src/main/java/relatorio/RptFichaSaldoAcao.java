/*
 * Produces a JasperReports listing of budget lines with their budgeted amount, a percentage
 * reserve and the remaining balance, then shows it in a viewer or sends it to the printer. The
 * caller supplies the row query, the expected row count for the progress bar and the reserve
 * percentage. The constructor shows the progress dialog at once, and only exibirRelatorio disposes
 * it. exibirRelatorio first calls getRelatorio to turn each query row into a Tabela bean, then
 * reads the organisation header row, assembles the report parameters and fills the compiled
 * template from the classpath.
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

public class RptFichaSaldoAcao {
	/**
	 * Progress dialog shared by the constructor, getRelatorio and exibirRelatorio; it is disposed
	 * only in exibirRelatorio's finally block.
	 */
	private DlgProgresso progress;
	/**
	 * true opens the filled report in a viewer window; false sends it straight to the printer.
	 */
	private Boolean visualizar = true;
	/**
	 * Caller-supplied query that getRelatorio runs unchanged; it must return UNIDADE, CODIGO,
	 * FICHA, ESPECIFICACAO, ACAO, VL_ORCADA, MOVIMENTO and DOTACAO, which are read by column name.
	 */
	private String sql;
	
	/**
	 * Whole-number percentage applied to VL_ORCADA to get each row's reserve; 0 makes every
	 * reserve zero.
	 */
	private int percentual = 0;
	
	private Acesso acesso;
	
	/**
	 * quantidadeRegistro becomes the bar's maximum and should equal the number of rows sql
	 * returns, because getRelatorio advances the bar by one per row. The update call paints the
	 * dialog before the constructor returns.
	 */
	public RptFichaSaldoAcao(Acesso acesso, String sql, boolean visualizar, int quantidadeRegistro, int percentual){
		this.visualizar = visualizar;
		this.sql = sql;
		this.acesso = acesso;
		this.percentual = percentual;

		progress = new DlgProgresso(null);
		progress.getLabel().setText("Preparando relatório...");
		progress.setMinProgress(0);
		progress.setVisible(true);
		progress.update(progress.getGraphics());
		progress.setMaxProgress(quantidadeRegistro);
	}
	
	public void exibirRelatorio() throws Exception {

		// This transaction serves only the organisation header query; getRelatorio opens and
		// closes its own.
		EddyConnection trans = acesso.novaTransacao();
		String sql;
		ResultSet qry;

		try {
			String cidade = null;
			String secretaria = null;
			String setor = null;
			String estado = null;
			String orgao = null;
			
			// Rows are loaded before the header query. A failing row query therefore surfaces here
			// as a RuntimeException wrapping the SQL error, and the finally block still closes
			// trans and disposes the dialog.
			List lista = getRelatorio();

			JRBeanCollectionDataSource ds;

			ds = new JRBeanCollectionDataSource(lista);

			sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
			qry = trans.createEddyStatement().executeQuery(sql);
			byte[] brasao_bytes = null;
			// Only the first row for the configured organisation is read, by position: 1 name, 2
			// crest bytes, 3 city, 4 state.
			qry.next();
			orgao = qry.getString(1);
			cidade = qry.getString(3);
			estado = qry.getString(4);
			brasao_bytes = qry.getBytes(2);

			// With no stored crest the icon stays empty, so the logo parameter is null.
			ImageIcon brasao = new ImageIcon();
			if (brasao_bytes != null)
				brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

			String usuario_data = Global.Usuario.nome + " - ";			
			usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

			JasperPrint impressao;

			// Keys must match the parameter names declared in the compiled template.
			Map parametros = new HashMap();
			parametros.put("orgao", orgao);
			parametros.put("logo", brasao.getImage());
			parametros.put("empresa", Global.getRodape());
			parametros.put("usuario_data", usuario_data);
			parametros.put("titulo", "RELAÇÃO DE SALDO DAS FICHAS DE DESPESA");
			parametros.put("setor", setor);
			parametros.put("estado", estado);
			parametros.put("exercicio", String.valueOf(Global.exercicio));
			parametros.put("data", "DATA: " + Util.hoje());

			progress.getLabel().setText("Construindo relatório...");
			// Jumps the bar to its maximum before filling, since the fill step reports no progress
			// of its own.
			progress.setProgress(progress.getMaxProgress());

			InputStream input = getClass().getResourceAsStream("/rpt/ficha_saldo_acao.jasper");
			// Stops before filling when the compiled template is not on the classpath; the finally
			// block still cleans up.
			if(input == null)throw new Exception("Relatório não encontrado internamente.");

			impressao = null;

			try {
				// The false passed to JasperViewer keeps closing the viewer from exiting the
				// application; the false passed to printReport prints without showing a print
				// dialog.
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
			// A failure on close is only printed, so it cannot replace an exception that is
			// already propagating.
			try {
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
	 * Runs sql on a fresh transaction and maps each row to a Tabela in query order, advancing the
	 * bar one step per row from zero. Any SQL error is rethrown unchecked, and the transaction is
	 * closed either way.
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
				tab.setAcao(qry.getString("ACAO"));
				tab.setOrcada(qry.getDouble("VL_ORCADA"));
				// MOVIMENTO is split by sign. A negative value goes to movimento and leaves
				// empenhada at 0, while zero or a positive value goes to empenhada, which is the
				// only one saldo subtracts.
				if (qry.getDouble("MOVIMENTO")<0) {
					tab.setMovimento(qry.getDouble("MOVIMENTO"));	
				} else {
					tab.setEmpenhada(qry.getDouble("MOVIMENTO"));	
				}				
				tab.setDotacao(qry.getDouble("DOTACAO"));
				// reserva: percentual informado sobre o valor orçado
				tab.setReserva(qry.getDouble("VL_ORCADA")*percentual/100);
				// saldo = dotacao - (empenhada + reserva). Example: VL_ORCADA 1000 at 10 percent
				// gives reserva 100 (1000.0*10/100 in double arithmetic); with DOTACAO 1200 and
				// MOVIMENTO 500, saldo = 1200 - (500 + 100) = 600; if MOVIMENTO were -200,
				// empenhada stays 0 and saldo = 1100.
				tab.setSaldo(tab.getDotacao() - (tab.getEmpenhada() + tab.getReserva()));
				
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
	 * One report row. JRBeanCollectionDataSource reads it through these getters, so property names
	 * must match the template's field names. It is an inner class, so each instance is tied to the
	 * report object that built it.
	 */
	public class Tabela {
		
		private String codigo;
		private String ficha;
		private String acao;
		private double dotacao;
		private double empenhada;
		private double saldo;
		private double reserva;
		private double movimento;
		private double orcada;
		private String especificacao;
		private String unidade;
		
		public String getCodigo() {
			return codigo;
		}
		public void setCodigo(String codigo) {
			this.codigo = codigo;
		}
		public String getAcao() {
			return acao;
		}
		public void setAcao(String acao) {
			this.acao = acao;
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
		public double getMovimento() {
			return movimento;
		}
		public void setMovimento(double movimento) {
			this.movimento = movimento;
		}
		public double getOrcada() {
			return orcada;
		}
		public void setOrcada(double orcada) {
			this.orcada = orcada;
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
		public double getReserva() {
			return reserva;
		}
		public void setReserva(double reserva) {
			this.reserva = reserva;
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
