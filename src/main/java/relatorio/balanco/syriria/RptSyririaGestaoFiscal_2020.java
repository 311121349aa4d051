/*
 * Fills the Jasper template percentual_pessoal_2020 with header data for the current organ,
 * signature names and totals taken from two other reports, then shows the result in a viewer or
 * prints it. The constructor stores the quadrimester settings and opens the progress dialog.
 * exibirRelatorio reads the organ and signature rows, then calls getBalanco to add the a0, a00 and
 * a1 totals. Finally it fills the template against a one-row exercise query. Progress advances
 * through steps 1 to 6 out of a maximum of 6.
 */
package relatorio.balanco.syriria;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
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
 * Builds the quadrimestral fiscal-management report "percentual_pessoal_2020" from the debt and
 * payroll totals of two other Syriria reports, then shows it or sends it to the printer.
 */
public class RptSyririaGestaoFiscal_2020 
{
	private Acesso acesso;
	private DlgProgresso progress;
	/**
	 * When true the filled report opens in a viewer; when false it is sent straight to the
	 * printer.
	 */
	private Boolean ver_tela = true;
	private int quad;
	private String quadrimestre;
	private String refQuadrimestral;
	private double totalDivida = 0.00;
	
	public RptSyririaGestaoFiscal_2020(Acesso acessoRecebido, boolean visualizar, int quad, String quadrimestre, String refQuadrimestral)
	{
		acesso = acessoRecebido;
		ver_tela = visualizar;
		this.quadrimestre = quadrimestre;
		this.quad = quad;
		this.refQuadrimestral = refQuadrimestral;
		
		// The dialog has no owner window and is shown only when visualizing; update paints it at
		// once, before the slow queries start.
		progress = new DlgProgresso(null);
		progress.getLabel().setText("Preparando relatório...");
		progress.setMinProgress(0);
		if(visualizar)  
			progress.setVisible(true);
		progress.update(progress.getGraphics());
	}
	
    public void exibirRelatorio() 
    {
    	InputStream gif_data = null;
		String cidade = null; 
		String estado = null; 
		String setor = null;
		String nome_orgao = null;
		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
		ResultSet qry = acesso.getQuery(sql);
		byte[] brasao_bytes = null;
		try
		{
		    // The result of next is not checked, so with no organ row the getters throw, the
		    // message is printed, and name, city, state and crest stay null.
		    qry.next();
		    nome_orgao = qry.getString(1);
		    cidade = qry.getString(3);
		    estado = qry.getString(4);
		    brasao_bytes = qry.getBytes(2);
		}
		catch(Exception e)
		{
		    System.out.println("Falha ao obter orgao. " + e);
		}
		
		// Without crest bytes the icon holds no image, and the logo parameter is set from that.
		ImageIcon brasao = new ImageIcon();
		if(brasao_bytes != null)
		    brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

		progress.setMaxProgress(6);
		progress.setProgress(1);
		
		String usuario_data = Global.Usuario.nome + " - ";
		usuario_data += Util.parseSqlToBrDate(new Date());
		
		Map parametros = new HashMap();
		parametros.put("orgao", nome_orgao);
		parametros.put("quadrimestre", quadrimestre);
		parametros.put("ano", String.valueOf(Global.exercicio));
		parametros.put("logo", brasao.getImage());
		parametros.put("empresa", Global.getRodape());
		parametros.put("usuario_data", usuario_data);
		parametros.put("setor", setor);
		parametros.put("estado", estado);
		parametros.put("exercicio", String.valueOf(Global.exercicio));
	    	
		sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTADOR, CARGO_CONTADOR, CONTROLE, CARGO_CONTROLE  "
			+ " FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    	EddyDataSource.Query qry_as = acesso.newQuery(sql);
    	// Only the first signature row for this exercise and organ is read.
    	qry_as.next();
    	
    	String assina2 = qry_as.getString("ASSINATURA2");
	    String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
	    String assina3 = qry_as.getString("ASSINATURA3");
	    String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
	    
	    // ASSINATURA3 fills the mayor fields and ASSINATURA2 the finance secretary fields.
	    parametros.put("nomePrefeito", assina3);
		parametros.put("cargoPrefeito", cargo_assina3);
		parametros.put("nomeSecretarioFinanca", assina2);
		parametros.put("cargoSecretarioFinanca", cargo_assina2);
		parametros.put("nomeContador", qry_as.getString("CONTADOR"));
		parametros.put("cargoContador", qry_as.getString("CARGO_CONTADOR"));
		parametros.put("nomeControleInterno", qry_as.getString("CONTROLE"));
		parametros.put("cargoControleInterno", qry_as.getString("CARGO_CONTROLE"));
	    
	    progress.setProgress(2);
	    
	    getBalanco(parametros);
	    
	    progress.setProgress(5);
		
		// The template's data source is just the current exercise row, so it has one detail row
		// and every figure reaches it through parametros.
		sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
	    qry = acesso.getQuery(sql);
	    JasperPrint impressao = null;
	    progress.setProgress(6);
	    try
	    {
    		JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
		impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/percentual_pessoal_2020.jasper"), parametros, jrRS);
				
				if(ver_tela)
        		{
	    			JasperViewer viewer = new JasperViewer(impressao, false);
	    			viewer.setVisible(true);
    			}
    			else
    			{
				// The dialog is hidden before printing; passing false to printReport prints
				// without showing a print dialog.
				progress.setVisible(false);
    				JasperPrintManager.printReport(impressao, false);
    			}		
			}
			catch(Exception e)
			{
    			// A failure in filling, viewing or printing shows this message and the dialog is
    			// still disposed after the catch.
    			JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
				System.out.println("Falha ao gerar relatorio. " + e);
			}
		progress.dispose();
    	}
    
    /**
     * Adds to param the debt total as a0, the payroll total as a00 (both from Anexo III), and the
     * yearly payroll expense as a1, using refQuadrimestral for both reports.
     */
    public void getBalanco(Map param)
	{
		// Both helper reports are built without visualizing, with zero and null for their other
		// arguments, so only their totals are used.
		RptSyririaAnexoIII_2019 rpt = new RptSyririaAnexoIII_2019(acesso,false,0,0,null,refQuadrimestral);
		// getBalancoSyriria must run before the getters, because it computes the totals they
		// return.
		rpt.getBalancoSyriria(null);
		
		//Percentual do valor da dívida consolidada em relação à Receita Corrente Líquida - RCL
		param.put("a0", rpt.getTotEndividamento());
		//Total Pessoal
		param.put("a00", rpt.getTotPessoal());
		
		progress.setProgress(3);
		
		// This report gets an empty map rather than null; its parameters are discarded and only
		// getTotalPessoal is read.
		RptSyririaPessoal_2020 rptPessoal = new RptSyririaPessoal_2020(acesso,false,0,0,null,refQuadrimestral,null);
		rptPessoal.getBalancoSyriria(new HashMap());
		
		//Despesa com pessoal anual
		param.put("a1", rptPessoal.getTotalPessoal());
		
		progress.setProgress(4);

		progress.dispose();
	}
}
