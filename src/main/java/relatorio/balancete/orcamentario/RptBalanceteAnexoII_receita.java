/*
 * Builds a revenue balance report for a date range and either shows it in a JasperReports viewer
 * or sends it straight to the printer. The constructor stores the inputs and opens a progress
 * dialog. exibirRelatorio calls getDados, which queries posted revenue grouped down the six-level
 * revenue tree and turns the rows into Receita beans with running totals per level. It then reads
 * header data for the organ, fills the compiled template and disposes the dialog, so each instance
 * serves one report run.
 */
package relatorio.balancete.orcamentario;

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

public class RptBalanceteAnexoII_receita
{
	private Acesso acesso;
	private DlgProgresso progress;
	/**
	 * Inserted verbatim inside IN (...) in both the organ-name query and the revenue query, so it
	 * must already be a valid comma-separated list of organ IDs in SQL form.
	 */
	private String where = "";
	/**
	 * True opens the viewer window; false prints directly with no print dialog.
	 */
	private Boolean ver_tela = true;
	private int mes = 0;
	/**
	 * data1 and data2 bound the posting dates through BETWEEN, so both ends are included, and they
	 * also appear unchanged in the period header.
	 */
	private String data1;
	private String data2;

	public RptBalanceteAnexoII_receita(Dialog dlg, Acesso a, String condicao, Boolean visualizar,String data1,String data2)
	{
		acesso = a;
		ver_tela = visualizar;
		where = condicao;
		this.data1 = data1;
		this.data2 = data2;
		
		// Shown and repainted at once so the dialog is visible before the blocking queries run;
		// getDados later sets its range and position.
		progress = new DlgProgresso(dlg, 0, 0);
		progress.getLabel().setText("Preparando relatório...");
		progress.setMinProgress(0);
		progress.setVisible(true);
		progress.update(progress.getGraphics());
	}
        
	public void exibirRelatorio()
	{
		InputStream gif_data = null;
		String cidade = "";
		String estado = "";
		String sql = null;
		// Data is gathered first, so the progress bar advances while the revenue rows are
		// processed, before any header query runs.
		List dados = getDados();
		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(dados);
		String usuario_data = "";

		usuario_data += Util.parseSqlToBrDate(new java.util.Date());
		byte[] brasao_bytes = null;

		String strorg = null;

		// The header city, state and coat of arms come from the session's current organ, not from
		// the organs in where.
		sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
		ResultSet qry = acesso.getQuery(sql);

		try
		{
			// If this lookup throws, the error is only logged: cidade and estado stay empty,
			// brasao_bytes stays null, and the report is still filled, just without the coat of
			// arms.
			qry.next();
			strorg = Util.mascarar("##.##.##", qry.getString(1));
			strorg += " - " + qry.getString(2);
			brasao_bytes = qry.getBytes(3);
			cidade = qry.getString(4);
			estado = qry.getString(5);
		}
		catch (Exception e)
		{
			System.out.println("Falha ao obter orgao. " + e);
		}


		ImageIcon brasao = new ImageIcon();
		if (brasao_bytes != null)
			brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

		// Every organ selected by where is listed as "code - name", one per line, for the
		// nome_orgao header.
		sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + where + ")";
		qry = acesso.getQuery(sql);
		String nome_orgao = "";
		try
		{
			while (qry.next())
			{
				nome_orgao += Util.mascarar("##.##.##", qry.getString(1));
				nome_orgao += " - " + qry.getString(2) + "\n";
			}

		}
		catch (Exception e)
		{
			System.out.println("Falha ao obter orgao. " + e);
		}

		Map parametros = new HashMap();
		parametros.put("municipio", cidade);
		parametros.put("nome_orgao", nome_orgao);
		parametros.put("estado", estado);
		parametros.put("logo", brasao.getImage());
		parametros.put("empresa", Global.getRodape());
		parametros.put("usuario_data", usuario_data);
		parametros.put("exercicio","PERÍODO: "+data1+" À "+data2);
		if (brasao_bytes != null)
			parametros.put("img", gif_data);

		JasperPrint impressao = null;
		try
		{
			// The template is loaded from the classpath, and its fields are read from the Receita
			// beans by property name (categoria, val1 and so on). Any failure here, including a
			// missing template, ends in the error dialog.
			impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/balancete_anexoII_receita.jasper"), parametros, ds);
			if (ver_tela)
			{
				// Passing false keeps the application running when the viewer window is closed.
				JasperViewer viewer = new JasperViewer(impressao, false);
				viewer.setVisible(true);
			}
			else
			{
				// Only the print branch hides the dialog before printing; in the viewer branch it
				// stays up until the dispose below.
				progress.setVisible(false);
				JasperPrintManager.printReport(impressao, false);
			}
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. " + e);
		}
		// This runs after both success and failure, so the dialog never outlives this call.
		progress.dispose();
	}

	public List getDados()
	{
		List dados = new ArrayList();


		// Self-joins walk the revenue tree from level 0 down to the level-6 accounts that have
		// records in CONTABIL_FICHA_RECEITA. Only postings of type REO or ROA in the current
		// exercise, the selected organs and the date range are counted. Grouping by the six upper
		// levels sums over the level-6 accounts, so each row is one subalinea total. Sorting is
		// descending on the first five columns.
		String sql = "SELECT C.ID_RECEITA || ' - ' || C.NOME AS CATEGORIA,\n" //0
				+ "SC.ID_RECEITA || ' - ' || SC.NOME AS SUBCATEGORIA,\n" //1
				+ "F.ID_RECEITA || ' - ' || F.NOME AS FONTE,\n" //2
				+ "R.ID_RECEITA || ' - ' || R.NOME AS RUBRICA,\n" //3
				+ "A.ID_RECEITA || ' - ' || A.NOME AS ALINEA,\n" //4
				+ "SA.ID_RECEITA || ' - ' || SA.NOME AS SUBALINEA,\n" //5
				+ "SUM(LR.VALOR) AS VALOR\n" //6
				+ "FROM CONTABIL_RECEITA C\n"
				+ "INNER JOIN CONTABIL_RECEITA SC ON SC.ID_PARENTE = C.ID_REGRECEITA AND SC.NIVEL = 1\n"
				+ "INNER JOIN CONTABIL_RECEITA F ON F.ID_PARENTE = SC.ID_REGRECEITA AND F.NIVEL = 2\n"
				+ "INNER JOIN CONTABIL_RECEITA R ON R.ID_PARENTE = F.ID_REGRECEITA AND R.NIVEL = 3\n"
				+ "INNER JOIN CONTABIL_RECEITA A ON A.ID_PARENTE = R.ID_REGRECEITA AND A.NIVEL = 4\n"
				+ "INNER JOIN CONTABIL_RECEITA SA ON SA.ID_PARENTE = A.ID_REGRECEITA AND SA.NIVEL = 5\n"
				+ "INNER JOIN CONTABIL_RECEITA D ON D.ID_PARENTE = SA.ID_REGRECEITA AND D.NIVEL = 6\n"
				+ "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_REGRECEITA = D.ID_REGRECEITA\n"
				+ "INNER JOIN CONTABIL_LANCTO_RECEITA LR ON LR.ID_FICHA = FH.ID_FICHA AND LR.ID_ORGAO = FH.ID_ORGAO AND LR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
				+ "WHERE FH.ID_EXERCICIO = " + Global.exercicio + " AND C.NIVEL = 0 AND FH.ID_ORGAO IN (" + where + ")\n"
				+ "AND LR.TIPO IN ('REO', 'ROA')\n"
				+ "and lr.DATA between "+Util.parseSqlDate(data1,Global.gAcesso.getSgbd())+" and "+Util.parseSqlDate(data2,Global.gAcesso.getSgbd())+"\n"	
				+ "GROUP BY C.ID_RECEITA, C.NOME,\n"
				+ "SC.ID_RECEITA, SC.NOME, \n"
				+ "F.ID_RECEITA, F.NOME,\n"
				+ "R.ID_RECEITA, R.NOME,\n"
				+ "A.ID_RECEITA, A.NOME,\n"
				+ "SA.ID_RECEITA, SA.NOME\n"
				+ "ORDER BY 1 DESC, 2 DESC, 3 DESC, 4 DESC, 5 DESC";

		Vector matriz = acesso.getVector(sql);


		// The bar's range is set as the last row index, matching the setProgress(i) calls in the
		// loop.
		progress.setMaxProgress(matriz.size() - 1);

		// For each level k from category to subalinea, val[k] is a running total and u[k] is the
		// label of the previous row at that level.
		double[] val = new double[6];
		String[] u = new String[6];

               
		// With no rows, a single placeholder row carries the message in the category field with
		// zero values, so the report still shows one line.
		if (matriz.size() == 0)
		{
			Receita row = new Receita();
			row.setCategoria("NENHUM LANÇAMENTO EFETUADO NO EXERCÍCIO");
                        row.setSubcategoria("");
                        row.setFonte("");
                        row.setRubrica("");
                        row.setAlinea("");
                        row.setSubalinea("");
			row.setVal1(0.0);
			row.setVal2(0.0);
			row.setVal3(0.0);
			row.setVal4(0.0);
			row.setVal5(0.0);
			row.setVal6(0.0);
			dados.add(0, row);
			return dados;
		}

		for (int i = 0; i < matriz.size(); i++)
		{

			progress.setProgress(i);

			Receita row = new Receita();
			Object[] itm = (Object[]) matriz.get(i);

			// Each level's total restarts when its label differs from the previous row's and
			// accumulates otherwise. Example: three consecutive rows of category "1 - X" worth 10,
			// 20 and 30 give val[0] = 10, 30 and 60.
			if (!itm[0].toString().equals(u[0]))                    
			{
				val[0] = Util.extrairDouble(itm[6]);
				u[0] = itm[0].toString();
			}
			else
			{
				val[0] += Util.extrairDouble(itm[6]);
			}
			if (!itm[1].toString().equals(u[1]))
			{
				val[1] = Util.extrairDouble(itm[6]);
				u[1] = itm[1].toString();
			}
			else
			{
				val[1] += Util.extrairDouble(itm[6]);
			}
			if (!itm[2].toString().equals(u[2]))
			{
				val[2] = Util.extrairDouble(itm[6]);
				u[2] = itm[2].toString();
			}
			else
			{
				val[2] += Util.extrairDouble(itm[6]);
			}
			if (!itm[3].toString().equals(u[3]))
			{
				val[3] = Util.extrairDouble(itm[6]);
				u[3] = itm[3].toString();
			}
			else
			{
				val[3] += Util.extrairDouble(itm[6]);
			}
			if (!itm[4].toString().equals(u[4]))
			{
				val[4] = Util.extrairDouble(itm[6]);
				u[4] = itm[4].toString();
			}
			else
			{
				val[4] += Util.extrairDouble(itm[6]);
			}
			if (!itm[5].toString().equals(u[5]))
			{
				val[5] = Util.extrairDouble(itm[6]);
				u[5] = itm[5].toString();
			}
			else
			{
				val[5] += Util.extrairDouble(itm[6]);
			}

			row.setCategoria(itm[0].toString());
			row.setSubcategoria(itm[1].toString());
			row.setFonte(itm[2].toString());
			row.setRubrica(itm[3].toString());
			row.setAlinea(itm[4].toString());
			row.setSubalinea(itm[5].toString());
			row.setVal1(val[0]);
			row.setVal2(val[1]);
			row.setVal3(val[2]);
			row.setVal4(val[3]);
			row.setVal5(val[4]);
			row.setVal6(val[5]);

			// Inserting at index 0 reverses the descending query order, so the final list is
			// ascending. The last-processed row of each group comes first and carries the group's
			// full total. In the example above, the list begins with the row holding 60, followed
			// by 30 and 10.
			dados.add(0, row);
		}

		return dados;
	}

	/**
	 * Bean used as a report row. As a non-static inner class, each instance is created through an
	 * instance of the enclosing report class, as getDados does.
	 */
	public class Receita
	{
		private String categoria;
		private String subcategoria;
		private String fonte;
		private String rubrica;
		private String alinea;
		private String subalinea;
		/**
		 * Index 0 to 5 backs val1 to val6, the running totals for category, subcategory, fonte,
		 * rubrica, alinea and subalinea.
		 */
		private double[] val = new double[6];

		public void setVal1(double val)
		{
			this.val[0] = val;
		}

		public double getVal1()
		{
			return val[0];
		}

		public void setVal2(double val)
		{
			this.val[1] = val;
		}

		public double getVal2()
		{
			return val[1];
		}

		public void setVal3(double val)
		{
			this.val[2] = val;
		}

		public double getVal3()
		{
			return val[2];
		}

		public void setVal4(double val)
		{
			this.val[3] = val;
		}

		public double getVal4()
		{
			return val[3];
		}

		public void setVal5(double val)
		{
			this.val[4] = val;
		}

		public double getVal5()
		{
			return val[4];
		}

		public void setVal6(double val)
		{
			this.val[5] = val;
		}

		public double getVal6()
		{
			return val[5];
		}

		public String getCategoria()
		{
			return categoria;
		}

		public void setCategoria(String categoria)
		{
			this.categoria = categoria;
		}

		public String getSubcategoria()
		{
			return subcategoria;
		}

		public void setSubcategoria(String subcategoria)
		{
			this.subcategoria = subcategoria;
		}

		public String getFonte()
		{
			return fonte;
		}

		public void setFonte(String fonte)
		{
			this.fonte = fonte;
		}

		public String getRubrica()
		{
			return rubrica;
		}

		public void setRubrica(String rubrica)
		{
			this.rubrica = rubrica;
		}

		public String getAlinea()
		{
			return alinea;
		}

		public void setAlinea(String alinea)
		{
			this.alinea = alinea;
		}

		public String getSubalinea()
		{
			return subalinea;
		}

		public void setSubalinea(String subalinea)
		{
			this.subalinea = subalinea;
		}
	}
}
