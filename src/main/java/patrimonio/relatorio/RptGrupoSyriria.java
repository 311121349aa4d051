/*
 * Builds a grouped asset report and either shows it in a viewer or sends it to the printer. The
 * constructor keeps the caller's group query, write-off query, period text and report path, and
 * opens a progress dialog right away. exibirRelatorio reads the órgão's name and coat of arms and
 * calls getRelatorio to build the rows. It then fills the report at tipo_rel and disposes the
 * dialog. getRelatorio runs the write-off query once per group, and the exact report path decides
 * whether each row becomes a Tabela or a Tabela_Depre.
 */
package patrimonio.relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Fills a Jasper report of SYRIRIA groups from caller-supplied SQL, subtracting each group's
 * write-offs taken from a second query.
 */
public class RptGrupoSyriria {

	private Acesso acesso;
	private DlgProgresso progress;
	private Boolean ver_tela = true;
	private String sql = "";
	/**
	 * getRelatorio appends a group filter and a GROUP BY to this query, so it must end where an
	 * AND condition can follow, and it must expose the alias G.
	 */
	private String sql_b = "";
	private String periodo = "";
	/**
	 * tipo_rel is both the classpath resource of the compiled report and the switch in
	 * getRelatorio that chooses between Tabela and Tabela_Depre rows.
	 */
	private String tipo_rel = "";	
	
	public RptGrupoSyriria(Acesso acesso, Boolean visualizar, String sql, String periodo, String sql_b, String tipo_rel, Dialog dlg) {
		this.acesso = acesso;
		this.ver_tela = visualizar;
		this.sql = sql;
		this.sql_b = sql_b;
		this.periodo = periodo;
		this.tipo_rel = tipo_rel;
		
		// The progress dialog is shown as soon as the object is built and is disposed only at the
		// end of exibirRelatorio, so construction should be followed by that call.
		this.progress = new DlgProgresso(dlg, 0, 0);
		this.progress.getLabel().setText("Preparando relatório...");
		this.progress.setMinProgress(0);
		this.progress.setVisible(true);
		this.progress.update(this.progress.getGraphics());
	}
	
	/**
	 * Reads the órgão header data and builds the rows with getRelatorio. It then fills the report
	 * at tipo_rel with the header, user, period and exercise parameters, and shows or prints the
	 * result.
	 */
	public synchronized void exibirRelatorio() {

		String cidade = null;
		String endereco = null;
		String setor = null;
		String estado = null;
		String orgao  = null;
		
		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " +Util.quotarStr(Global.Orgao.id);
		
		EddyDataSource.Query qry = acesso.newQuery(sql);
		
		byte[] brasao_bytes = null;
		
		// If the órgão query fails, the error is only printed; orgao and the coat of arms stay
		// null, and the report is still filled without them.
		try {
			qry.next();
			orgao = qry.getString(1);
			brasao_bytes = qry.getBytes(2);
			cidade = qry.getString(3);
			estado = qry.getString(4);
			endereco = qry.getString(5);
			
		} catch (Exception e) {
			System.out.println("Falha ao obter orgao. " + e);
		}
			
		ImageIcon brasao = new ImageIcon();
		
		// Without stored image bytes the icon stays empty, so the brasao parameter is null.
		if (brasao_bytes != null) {
			brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
		}
		
		String usuario_data = Global.Usuario.nome + " - ";
		usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());
		
		// getRelatorio advances the progress dialog while it runs the queries for each group.
		List lista = getRelatorio();

		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
		
		Map parametros = new HashMap();
		
		parametros.put("orgao", orgao);
    parametros.put("brasao", brasao.getImage());
    parametros.put("empresa", Global.getRodape());
    parametros.put("usuario_data", usuario_data);
    parametros.put("periodo", periodo);
    parametros.put("exercicio", String.valueOf(Global.exercicio));

		JasperPrint impressao = null;
		
		try {
			// tipo_rel is loaded as a classpath resource, for example /rpt/grupo_syriria.jasper.
			InputStream input = getClass().getResourceAsStream(tipo_rel);

			impressao = JasperFillManager.fillReport(input, parametros, ds);
			if (ver_tela){
				// The false argument keeps the application running when the viewer window is
				// closed.
				JasperViewer viewer = new JasperViewer(impressao, false);
			  viewer.setVisible(true);
			} else {
				// The progress dialog is hidden before printing; the false argument sends the
				// report to the printer without showing a print dialog.
				progress.setVisible(false);
				JasperPrintManager.printReport(impressao, false);
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. "+ e);
		}
		
		// This runs after both success and failure, since any exception from filling is caught
		// above.
		progress.dispose();
	}

	/**
	 * Runs sql once, and for each group row runs the write-off query for that group and subtracts
	 * its totals before adding a row bean. An empty result returns an empty list.
	 */
	public List getRelatorio() {
		
		List lista = new ArrayList();
		int quantidade = 0;
		double vl_inicial = 0;
		double vl_atual = 0;
		double vl_anterior = 0;
		double vl_depre = 0;
		
		EddyDataSource.Query qry = acesso.newQuery(sql);
		System.out.println("SQL GERAL: " + sql);
		
		// The maximum is the row count, and setProgress receives the zero-based index of the row
		// being read.
		progress.setMaxProgress(qry.getRowCount());
		
		if (qry.getRowCount() == 0) {
			return lista;
		}
		
		int i = 0;
		while (qry.next()) {
			progress.setProgress(i++);
			quantidade = qry.getInt("QUANTIDADE");
			vl_inicial = qry.getDouble("VALOR_INICIAL");
			vl_atual = qry.getDouble("VALOR");
			vl_depre = qry.getDouble("VALOR_DEPRECIADO");
			
			// Only the exact path /rpt/grupo_syriria.jasper selects Tabela rows; any other path
			// builds Tabela_Depre rows, which also need the VALOR_ANTERIOR column in sql.
			if(tipo_rel.equals("/rpt/grupo_syriria.jasper")){
				
				Tabela tab = new Tabela();
				
				// Only the current group's write-offs are summed, grouped on the first three
				// columns of sql_b.
				String sql_baixa = sql_b + " AND G.GRUPO_SYRIRIA = " + qry.getInt("ID_GRUPO_SYRIRIA") + " GROUP BY 1,2,3 ORDER BY 1";		
			
				System.out.println("SQL BAIXA: "+ sql_baixa);
				
				EddyDataSource.Query qry_baixa = acesso.newQuery(sql_baixa);
			
				// Desconta os valores das baixas do grupo
				if (qry_baixa.next()) {
					// Only the first row of the write-off result is subtracted. For example, a
					// group with QUANTIDADE 10 and VALOR 5000 whose write-offs total 2 and 1000 is
					// reported as 8 and 4000.
					quantidade = quantidade - qry_baixa.getInt("QUANTIDADE");
			    vl_inicial = vl_inicial - qry_baixa.getDouble("VALOR_INICIAL");
			    vl_atual = vl_atual - qry_baixa.getDouble("VALOR");
			    vl_depre = vl_depre - qry_baixa.getDouble("VALOR_DEPRECIADO");
				}
			
				tab.setId_grupo(qry.getInt("ID_GRUPO_SYRIRIA"));
				// Formats the raw SYRIRIA code with the dotted mask for display.
				tab.setId_syriria(Util.mascarar("#.#.#.#.#.##.##",qry.getString("ID_SYRIRIA")));
				tab.setNome(qry.getString("NOME"));
				tab.setQuantidade(quantidade);
				tab.setValor_inicial(vl_inicial);
				tab.setValor_atual(vl_atual);
				tab.setValor_depre(vl_depre);
			
				lista.add(tab);
			}
			
			else{
				// VALOR_ANTERIOR is copied as read; unlike the other values, write-offs are not
				// subtracted from it.
				vl_anterior = qry.getDouble("VALOR_ANTERIOR");
				Tabela_Depre tab = new Tabela_Depre();
									
				// Uses the same group filter as the Tabela branch, but without ORDER BY.
				String sql_baixa = sql_b + " AND G.GRUPO_SYRIRIA = " + qry.getInt("ID_GRUPO_SYRIRIA") + " GROUP BY 1,2,3 ";
				
				System.out.println(sql_baixa);				
				
				EddyDataSource.Query qry_baixa = acesso.newQuery(sql_baixa);
				
				if (qry_baixa.next()) {
					quantidade = quantidade - qry_baixa.getInt("QUANTIDADE");
				  vl_inicial = vl_inicial - qry_baixa.getDouble("VALOR_INICIAL");
				  vl_atual = vl_atual - qry_baixa.getDouble("VALOR");
				  vl_depre = vl_depre - qry_baixa.getDouble("VALOR_DEPRECIADO");
				}
				
				tab.setId_grupo(qry.getInt("ID_GRUPO_SYRIRIA"));
				tab.setId_syriria(Util.mascarar("#.#.#.#.#.##.##",qry.getString("ID_SYRIRIA")));
				tab.setNome(qry.getString("NOME"));
				tab.setQuantidade(quantidade);
				tab.setValor_inicial(vl_inicial);
				tab.setValor_atual(vl_atual);
				tab.setValor_anterior(vl_anterior);
				tab.setValor_depre(vl_depre);
				
				lista.add(tab);
				
			}
		}
		return lista;
	}
	
	/**
	 * Row bean for any report other than grupo_syriria. The report reads it through these getters,
	 * so their property names must match the report's field names. It adds valor_anterior to the
	 * fields of Tabela.
	 */
	public class Tabela_Depre {

		private int id_grupo;
		private String id_syriria;
		private String nome;
		private int quantidade;
		private double valor_atual;
		private double valor_depre;
		private double valor_inicial;
		private double valor_anterior;
		
	public double getValor_anterior() {
		return valor_anterior;
	}

	public void setValor_anterior(double valor_anterior) {
		this.valor_anterior = valor_anterior;
	}
		
	public double getValor_inicial() {
			return valor_inicial;
		}

		public void setValor_inicial(double valor_inicial) {
			this.valor_inicial = valor_inicial;
		}
			
		public double getValor_depre() {
			return valor_depre;
		}

		public void setValor_depre(double valor_depre) {
			this.valor_depre = valor_depre;
		}

		public int getId_grupo() {
			return id_grupo;
		}

		public void setId_grupo(int id_grupo) {
			this.id_grupo = id_grupo;
		}

		public String getId_syriria() {
			return id_syriria;
		}

		public void setId_syriria(String id_syriria) {
			this.id_syriria = id_syriria;
		}

		public String getNome() {
			return nome;
		}

		public void setNome(String nome) {
			this.nome = nome;
		}

		public int getQuantidade() {
			return quantidade;
		}

		public void setQuantidade(int quantidade) {
			this.quantidade = quantidade;
		}

		public double getValor_atual() {
			return valor_atual;
		}

		public void setValor_atual(double valor_atual) {
			this.valor_atual = valor_atual;
		}
	
	}
	
	/**
	 * Row bean for /rpt/grupo_syriria.jasper, holding a group's net count and values after
	 * write-offs.
	 */
	public class Tabela {

		private int id_grupo;
		private String id_syriria;
		private String nome;
		private int quantidade;
		private double valor_atual;
		private double valor_depre;
		private double valor_inicial;
		
		public double getValor_inicial() {
			return valor_inicial;
		}

		public void setValor_inicial(double valor_inicial) {
			this.valor_inicial = valor_inicial;
		}
						
		public double getValor_depre() {
			return valor_depre;
		}

		public void setValor_depre(double valor_depre) {
			this.valor_depre = valor_depre;
		}

		public int getId_grupo() {
			return id_grupo;
		}

		public void setId_grupo(int id_grupo) {
			this.id_grupo = id_grupo;
		}

		public String getId_syriria() {
			return id_syriria;
		}

		public void setId_syriria(String id_syriria) {
			this.id_syriria = id_syriria;
		}

		public String getNome() {
			return nome;
		}

		public void setNome(String nome) {
			this.nome = nome;
		}

		public int getQuantidade() {
			return quantidade;
		}

		public void setQuantidade(int quantidade) {
			this.quantidade = quantidade;
		}

		public double getValor_atual() {
			return valor_atual;
		}

		public void setValor_atual(double valor_atual) {
			this.valor_atual = valor_atual;
		}
	
	}
	
}
