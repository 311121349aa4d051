package relatorio.balanco;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Component;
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

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptAnexoVIII_ensino {
	
	private Acesso acesso;
	
	private String bimestre;
	private int bimestre1;
	private int bimestre2;
	private int exercicio;
	private String sql_tipo;
	private String sql_empe;
	
	private DlgProgresso progress;
	private boolean ver_tela = false;
	
	private String orgao = "";
	
	private boolean publica=false;
	private String VlLDO;
	private String vlPublica;
	
	private boolean mensal = false;
	private boolean bimestral = false;
	private boolean aberto = true;
	
	private String data1;
	private String data2;
	private String data1_sql = "";
	private String data2_sql = "";
	
	public RptAnexoVIII_ensino(Component formPai, 
						 Acesso sql, 
						 boolean ver_tela, 
						 String bimestre,
						 int bimestre1,
						 int bimestre2,
						 String lupa_orgaos, 
						 int exercicio,
						 boolean mensal, boolean bimestral, Dialog formPai2, boolean publica) 
	{
		
		this.exercicio = exercicio;
		this.bimestre = bimestre;
		acesso = sql;
		this.bimestre1 = bimestre1;
		this.bimestre2 = bimestre2;
		this.data2 = Util.getUltimoDiaMes(bimestre2,exercicio, sql.getSgbd());
		this.data1 = Util.getPrimeiroDiaMes(1,exercicio, sql.getSgbd());
		this.ver_tela = ver_tela;
		this.mensal = mensal;
		this.orgao = lupa_orgaos;
		sql_tipo = "'EMR', 'ERA', 'SER', 'SRA'";
		sql_empe = "'EMR'";
		this.progress = new DlgProgresso(formPai2, 0, 0);
		this.progress.getLabel().setText("Preparando relatório...");
		this.progress.setMinProgress(0);
		this.progress.setVisible(true);
		progress.update(progress.getGraphics());
	}
	
	public void exibirRelatorio() throws SQLException {
	
		InputStream gif_data = null;
		String cidade = null;
		String estado = null;
		String nome_orgao = null;
		
		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO IN ("
				+ orgao + ")";
		ResultSet qry = acesso.getQuery(sql);
		byte[] brasao_bytes = null;
		try {
			qry.next();
			nome_orgao = qry.getString(1);
			cidade = qry.getString(3);
			estado = qry.getString(4);
			
			brasao_bytes = qry.getBytes(2);
			
			
		}
		catch (Exception e) {
			System.out.println("Falha ao obter orgao. " + e);
		}
		
		ImageIcon brasao = new ImageIcon();
		if (brasao_bytes != null) {
			brasao.setImage(Toolkit.getDefaultToolkit().createImage(
					brasao_bytes));
		}
		
		
		String usuario_data = Global.Usuario.nome + " - ";
		usuario_data += Util.parseSqlToBrDate(new Date());
		
		Map parametros = new HashMap();
		
		List mainLst = new ArrayList();
		
		if (bimestral) {
			parametros.put("exercicio", "PERIODO: " + data1 + " A " + data2);
		}
		else if (bimestre2 == 2){
			parametros.put("exercicio", "" + exercicio);
			parametros.put("periodo", "1º BIMESTRE DE " + exercicio);
		}
		else if (bimestre2 == 4){
			parametros.put("exercicio", "" + exercicio);
			parametros.put("periodo", "2º BIMESTRE DE " + exercicio);
		}
		else if (bimestre2 == 6){
			parametros.put("exercicio", "" + exercicio);
			parametros.put("periodo", "3º BIMESTRE DE " + exercicio);
		}
		else if (bimestre2 == 8){
			parametros.put("exercicio", "" + exercicio);
			parametros.put("periodo", "4º BIMESTRE DE " + exercicio);
		}
		else if (bimestre2 == 10){
			parametros.put("exercicio", "" + exercicio);
			parametros.put("periodo", "5º BIMESTRE DE " + exercicio);
		}
		else if (bimestre2 == 12){
			parametros.put("exercicio", "" + exercicio);
			parametros.put("periodo", "6º BIMESTRE DE " + exercicio);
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
		
		parametros.put("exercicio_anterior", exercicio -1);

		
		sql =  "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTADOR " +
				" FROM CONTABIL_ASSINATURAS " +
				" WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
		qry = acesso.getQuery(sql);
		try {
			qry.next();
			parametros.put("vlPublicacao", vlPublica);
			parametros.put("assinatura1", qry.getString("ASSINATURA1"));
			parametros.put("cargo_assina1", qry.getString("CARGO_ASSINA1"));
			parametros.put("assinatura2", qry.getString("ASSINATURA2"));
			parametros.put("cargo_assina2", qry.getString("CARGO_ASSINA2"));
			parametros.put("assinatura3", qry.getString("ASSINATURA3"));
			parametros.put("cargo_assina3", qry.getString("CARGO_ASSINA3")); 
			
		} catch (Exception e) {
			System.out.println("Falha ao obter assinaturas. " + e);
		}
		
		mainLst = getReport(parametros);

		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(mainLst);
		JasperPrint impressao = null;
		
		try {
			InputStream input = getClass().getResourceAsStream("/rpt/anexo_VIII_receitas_ensino.jasper");
			
			impressao = JasperFillManager.fillReport(input, parametros, ds);
			if (ver_tela) {
				JasperViewer viewer = new JasperViewer(impressao, false);
				viewer.setVisible(true);
			}
			else {
				this.progress.setVisible(false);
				JasperPrintManager.printReport(impressao, false);
				
			}

		}
		catch (Exception e) {
			JOptionPane.showMessageDialog(null,
					"Falha ao gerar relatório!", "Erro",
					JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. " + e);
		}
		progress.dispose();
	}
	
	
}
