/*
 * Shows or prints the grupo_syriria_baixa report. exibirRelatorio reads the órgão's name and coat
 * of arms, turns each row of the caller's query into a map through getRelatorioNome, and passes
 * the title and period as parameters. The progress dialog opened by the constructor is advanced
 * once per row and disposed when exibirRelatorio ends, so construction should be followed by that
 * call.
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
 * Fills the fixed grupo_syriria_baixa report straight from caller SQL, one map per row, with no
 * netting.
 */
public class RptGrupoSyririaBaixa {

	private Acesso acesso;
	private DlgProgresso progress;
	private Boolean ver_tela = true;
	private String sql = "";
	private String titulo = "";
	private String param_rel = "";
	
	
	/**
	 * sql must return ID_GRUPO_SYRIRIA, ID_SYRIRIA, NOME, QUANTIDADE, VALOR_INICIAL, VALOR and
	 * VALOR_DEPRECIADO; param_rel is shown as the period parameter.
	 */
	public RptGrupoSyririaBaixa(Acesso acesso, Boolean visualizar, String sql, String titulo, String param_rel, Dialog dlg) {
		this.acesso = acesso;
		this.ver_tela = visualizar;
		this.sql = sql;
		this.titulo = titulo;
		this.param_rel = param_rel;
		
		// The dialog opens before any query runs and stays open until exibirRelatorio disposes it.
		this.progress = new DlgProgresso(dlg, 0, 0);
		this.progress.getLabel().setText("Preparando relatório...");
		this.progress.setMinProgress(0);
		this.progress.setVisible(true);
		this.progress.update(this.progress.getGraphics());
	}
	
	public synchronized void exibirRelatorio() {
		
		String orgao  = null;
		
		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " +Util.quotarStr(Global.Orgao.id);
		
		EddyDataSource.Query qry = acesso.newQuery(sql);
		
		byte[] brasao_bytes = null;
		
		// Only the name and coat of arms are used here; if the órgão query fails, the error is
		// printed and both stay null.
		try {
			qry.next();
			orgao = qry.getString(1);
			brasao_bytes = qry.getBytes(2);
			
		} catch (Exception e) {
			System.out.println("Falha ao obter orgao. " + e);
		}
			
		ImageIcon brasao = new ImageIcon();
		
		if (brasao_bytes != null) {
			brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
		}
		
		String usuario_data = Global.Usuario.nome + " - ";
		usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());
		
		List lista = getRelatorioNome();

		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
		
		Map parametros = new HashMap();
		
		parametros.put("orgao", orgao);
    parametros.put("brasao", brasao.getImage());
    parametros.put("empresa", Global.getRodape());
    parametros.put("usuario_data", usuario_data);
    // Unlike RptGrupoSyriria, the caller's titulo is passed and no exercicio parameter is set.
    parametros.put("titulo", titulo);
    parametros.put("periodo", param_rel);

		JasperPrint impressao = null;
		
		try {
			// The report path is fixed here, whereas in RptGrupoSyriria the caller chooses it.
			InputStream input = getClass().getResourceAsStream("/rpt/grupo_syriria_baixa.jasper");
			
			impressao = JasperFillManager.fillReport(input, parametros, ds);
			if (ver_tela){
				JasperViewer viewer = new JasperViewer(impressao, false);
			  viewer.setVisible(true);
			} else {
				progress.setVisible(false);
				// The false argument prints without showing the print dialog.
				JasperPrintManager.printReport(impressao, false);
			}
		} catch (Exception e) {
			e.printStackTrace(System.err);
			JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. "+ e);
		}
		
		// This is reached whether filling succeeded or failed.
		progress.dispose();
	}


	/**
	 * Each map's keys are the field names the report reads for that row. The query's column names
	 * must match those read below, and an empty result gives an empty list.
	 */
	public List<HashMap> getRelatorioNome() {
		
		List lista = new ArrayList();
		EddyDataSource.Query qry = acesso.newQuery(sql);
		
		// The progress maximum equals the row count, and each row reports its zero-based index.
		progress.setMaxProgress(qry.getRowCount());
		
		if (qry.getRowCount() == 0) {
			return lista;
		}
		
		int i = 0;
		while (qry.next()) {
			progress.setProgress(i++);
			HashMap f = new HashMap();
			
			int id_grupo = qry.getInt("ID_GRUPO_SYRIRIA");
			// Applies the dotted mask to the SYRIRIA code for display.
			String id_syriria = Util.mascarar("#.#.#.#.#.##.##",qry.getString("ID_SYRIRIA"));
			String nome = qry.getString("NOME");
			int quantidade = qry.getInt("QUANTIDADE");
			double valor_inicial = qry.getDouble("VALOR_INICIAL");
			// The VALOR column is stored under the key valor_atual.
			double valor_atual = qry.getDouble("VALOR");
			double valor_depre = qry.getDouble("VALOR_DEPRECIADO");
			
			f.put("id_grupo", id_grupo);
			f.put("id_syriria", id_syriria);
			f.put("nome", nome);
			f.put("quantidade", quantidade);
			f.put("valor_inicial", valor_inicial);
			f.put("valor_atual", valor_atual);
			f.put("valor_depre", valor_depre);
			
			lista.add(f);
		}
		return lista;
	}
	
}
