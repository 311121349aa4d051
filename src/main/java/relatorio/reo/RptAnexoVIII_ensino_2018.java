package relatorio.reo;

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

// ANEXO VIII - ENSINO
public class RptAnexoVIII_ensino_2018
{
	private Acesso acesso;
	private DlgProgresso progress;
	private String bimestre;
        private boolean ver_tela = false;
	private String orgao = "";
	private boolean publica = false;
        private String vlPublica;
        private String VlLDO;
	private int exercicio;
	private String data1, data2;
	private String data1_sql = "";
	private boolean mensal = false;
	private boolean bimestral = false;
	private String data2_sql = "";
	private int bimestre1, bimestre2;
        private String sql_empe;
        private String sql_tipo;
	private boolean aberto = true;

	public RptAnexoVIII_ensino_2018(Component parent, Acesso a, boolean visualizar, String nome_bim, int bim1, int bim2, String condicao, int exercicio, boolean mensal, boolean bimestre, Dialog dlg, boolean publica)
	{
		this.exercicio = exercicio;
		this.bimestre = nome_bim;
		acesso = a;
		bimestre1 = bim1;
		bimestre2 = bim2;
		data2 = Util.getUltimoDiaMes(bim2, exercicio, acesso.getSgbd());
		data1 = Util.getPrimeiroDiaMes(1, exercicio, acesso.getSgbd());
		ver_tela = visualizar;
		this.mensal = mensal;
		orgao = condicao;
		sql_empe = "'EMR'";
		sql_tipo = "'EMR', 'ERA', 'SER', 'SRA'";
		progress = new DlgProgresso(dlg, 0, 0);
		progress.getLabel().setText("Preparando relatório...");
		progress.setMinProgress(0);
		progress.setVisible(true);
		progress.update(progress.getGraphics());
	}

	@SuppressWarnings("unchecked")
	public void exibirRelatorio() throws SQLException
	{
		InputStream gif_data = null;

		String sql = "";
		String nome_orgao = null;
		String estado = null;
		int ano_anterior = exercicio - 1;

		// orgao
		sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + orgao;
		ResultSet qry = acesso.getQuery(sql);
		byte[] brasao_bytes = null;
		try
		{
			qry.next();
			nome_orgao = qry.getString(1);
			estado = qry.getString(4);
			brasao_bytes = qry.getBytes(2);
		}
		catch (Exception e)
		{
			System.out.println("Falha ao obter orgao. " + e);
		}
		ImageIcon brasao = new ImageIcon();
		if (brasao_bytes != null)
			brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
		
		// usuario e data
		String usuario_data = Global.Usuario.nome + " - ";
		usuario_data += Util.parseSqlToBrDate(new java.util.Date());

		Map parametros = new HashMap();
		if (!bimestral && bimestre2 == 2)
		{
			parametros.put("exercicio", "" + exercicio);
			parametros.put("periodo", "1º BIMESTRE DE " + exercicio);
		}
		else if (!bimestral && bimestre2 == 4)
		{
			parametros.put("exercicio", "" + exercicio);
			parametros.put("periodo", "2º BIMESTRE DE " + exercicio);
		}
		else if (!bimestral && bimestre2 == 6)
		{
			parametros.put("exercicio", "" + exercicio);
			parametros.put("periodo", "3º BIMESTRE DE " + exercicio);
		}
		else if (!bimestral && bimestre2 == 8)
		{
			parametros.put("exercicio", "" + exercicio);
			parametros.put("periodo", "4º BIMESTRE DE " + exercicio);
		}
		else if (!bimestral && bimestre2 == 10)
		{
			parametros.put("exercicio", "" + exercicio);
			parametros.put("periodo", "5º BIMESTRE DE " + exercicio);
		}
		else if (!bimestral && bimestre2 == 12)
		{
			parametros.put("exercicio", "" + exercicio);
			parametros.put("periodo", "6º BIMESTRE DE " + exercicio);
		}
		else if (bimestral)
			parametros.put("exercicio", "PERIODO: " + data1 + " A " + data2);

		parametros.put("municipio", nome_orgao);
		parametros.put("estado", estado);
		if (brasao_bytes != null)
			parametros.put("logo", brasao.getImage());
		parametros.put("orgao", nome_orgao);
		parametros.put("empresa", Global.getRodape());
		parametros.put("usuario_data", usuario_data);
		if (brasao_bytes != null)
			parametros.put("img", gif_data);
		parametros.put("exercicio_anterior", ano_anterior);

		// obter assinaturas
		sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTADOR FROM EXERCICIO WHERE ID_EXERCICIO = " + exercicio;
		qry = acesso.getQuery(sql);
		try
		{
			qry.next();
                        parametros.put("vlPublicacao", vlPublica);
			parametros.put("assinatura1", qry.getString("ASSINATURA1"));
			parametros.put("cargo_assina1", qry.getString("CARGO_ASSINA1"));
			parametros.put("assinatura2", qry.getString("ASSINATURA2"));
			parametros.put("cargo_assina2", qry.getString("CARGO_ASSINA2"));
			parametros.put("assinatura3", qry.getString("ASSINATURA3"));
			parametros.put("cargo_assina3", qry.getString("CARGO_ASSINA3"));
		}
		catch (Exception e)
		{
			System.out.println("Falha ao obter assinaturas. " + e);
		}

                List mainLst = getReport(parametros);
		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(mainLst);
		JasperPrint impressao = null;
		try
		{
                        InputStream input = getClass().getResourceAsStream("/rpt/anexo_VIII_receitas_ensino.jasper");
			impressao = JasperFillManager.fillReport(input, parametros, ds);
			if (ver_tela)
			{
				JasperViewer viewer = new JasperViewer(impressao, false);
				viewer.setVisible(true);
			}
			else
			{
				progress.setVisible(false);
				JasperPrintManager.printReport(impressao, false);
			}
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. " + e);
		}

		progress.dispose();
	}

}
