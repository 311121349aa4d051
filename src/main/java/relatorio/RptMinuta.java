/*
 * Builds a decree draft report from budget credit records and then shows it on screen or prints
 * it. getRelatorio first reads the issuing body, the signature and the budget-law and LDO data
 * into fields. It then walks grouped credit totals: positive groups are TIPO '1' and negative
 * groups are TIPO '2'. For each group it runs a detail query whose rows become Tabela beans
 * holding the heading, preamble, article texts and budget classification. exibirRelatorio fills
 * the compiled template with those beans. The progress dialog opened by the constructor is
 * advanced in getRelatorio and disposed at the end of exibirRelatorio.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Extenso;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptMinuta
{
	private Acesso acesso;
	private DlgProgresso progress;
	/**
	 * whereDecreto is pasted right after "C.VALOR > 0 " or "C.VALOR < 0 " in every credit query.
	 * It must therefore be empty or start with " AND", or the SQL will not parse.
	 */
	private String sql = "", whereDecreto = "";
	private String orgao;
	/**
	 * True opens a viewer window; false sends the filled report straight to the printer.
	 */
	private java.lang.Boolean ver_tela = true;
	private String cidade = null, estado = null;
	private String setor = null;
	/**
	 * Compared, after trimming, with each group's ID_LEI. A match with leiOrcamentaria drops the
	 * law citation. A match with leiLDO on credit type 1 switches to transposition wording.
	 */
	private String leiOrcamentaria = "", leiLDO = "";
	private Date dtLeiOrcamentaria, dtLDO;
	/**
	 * Read from ASSINATURA3 and upper-cased into both the preamble and the signature line of every
	 * bean.
	 */
	String assinatura = "";

	/**
	 * The dialog is shown before any query runs. update(getGraphics()) forces it to paint now,
	 * since the rest of the work blocks this thread. The maximum progress is set later in
	 * getRelatorio, once the row count is known.
	 */
	public RptMinuta(java.awt.Dialog dlg, Acesso a, java.lang.Boolean visualizar, String where)
	{
		this.acesso = a;
		this.ver_tela = visualizar;
		this.whereDecreto = where;
		progress = new DlgProgresso(dlg, 0, 0);
		progress.getLabel().setText("Preparando relatório...");
		progress.setMinProgress(0);
		progress.setVisible(true);
		progress.update(progress.getGraphics());
	}

	/**
	 * The template gets a null parameter map, so all of its data comes from the Tabela getters
	 * through JRBeanCollectionDataSource. Template field names must match those property names.
	 * Any exception during loading, filling, viewing or printing shows an error dialog and is
	 * logged. The progress dialog is disposed in every case.
	 */
	public void exibirRelatorio()
	{
		InputStream gif_data = null;
		List lista = getRelatorio();
		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
		String usuario_data = Global.Usuario.nome+" - ";
		usuario_data += Util.parseSqlToBrDate(new java.util.Date());

		JasperPrint impressao = null;
		try
		{
			InputStream is = getClass().getResourceAsStream("/rpt/minuta.jasper");
			impressao = JasperFillManager.fillReport(is, null, ds);
			// In print mode the progress dialog is hidden before printing. In viewer mode it stays
			// up until dispose below.
			if (this.ver_tela)
			{
				// The false argument keeps the viewer from exiting the whole application when it
				// is closed.
				JasperViewer leitor = new JasperViewer(impressao, false);
				leitor.setVisible(true);
			}
			else
			{
				progress.setVisible(false);
				// The false argument prints with no printer-selection dialog.
				JasperPrintManager.printReport(impressao, false);
			}
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(null,"Falha ao gerar relatório!","Erro",JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. "+e);
		}
		progress.dispose();
	}

	/**
	 * Returns one Tabela per detail row, in the order of the totals query. A SQLException in the
	 * main loop stops processing, and the beans built so far are still returned.
	 */
	public List getRelatorio()
	{
		List lista = new ArrayList();
		String sql1 = "SELECT NOME, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
		ResultSet qry1 = this.acesso.getQuery(sql1);
		byte[] brasao_bytes = null;
		try
		{
			// Only the first row is read. A missing body leaves orgao, cidade and estado as they
			// were, and the failure is only logged.
			qry1.next();
			this.orgao = qry1.getString(1);
			this.cidade = qry1.getString(2);
			this.estado = qry1.getString(3);
		}
		catch (Exception e)
		{
			System.out.println("Falha ao obter orgao. "+e);
		}
		sql1 = "SELECT ASSINATURA3, NU_LEI, DT_LEI, NU_LDO, DT_LDO  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = "+Global.exercicio+" AND ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
		qry1 = this.acesso.getQuery(sql1);
		try
		{
			// As above, only the first row counts. These values must be loaded before the loop,
			// because the article and preamble texts compare against them.
			qry1.next();
			assinatura = qry1.getString(1);
			leiOrcamentaria = qry1.getString("NU_LEI");
			dtLeiOrcamentaria = qry1.getDate("DT_LEI");
			leiLDO = qry1.getString("NU_LDO");
			dtLDO = qry1.getDate("DT_LDO");
		}
		catch (SQLException ex)
		{
			ex.printStackTrace();
		}
		// Counts positive groups only. It is incremented once per group before that group's detail
		// rows, so all of them share one article number.
		int nroArtigo = 0;
		// Counts the positive groups; each one becomes a numbered article. Example: 3 groups give
		// articles 1 to 3, then penultimoArtigo is 4 and ultimoArtigo is 5.
		String sqlTotArtigo = "SELECT '1' AS TIPO, C.ID_ORGAO, C.ID_DECRETO, DE.DATA, DE.ID_LEI, COUNT(*) AS QTDE_LANCTOS, SUM(C.VALOR) AS VALOR, C.CREDITO_ADICIONAL, C.ID_TIPOCRED\n" +
				"FROM CONTABIL_CREDITO C\n" +
				"INNER JOIN CONTABIL_DECRETO DE ON DE.ID_DECRETO = C.ID_DECRETO AND DE.ID_ORGAO = C.ID_ORGAO AND DE.ID_EXERCICIO = C.ID_EXERCICIO AND DE.ID_TIPOCRED = C.ID_TIPOCRED AND DE.CREDITO_ADICIONAL = C.CREDITO_ADICIONAL AND DE.ID_LEI = C.ID_LEI\n" +
				"WHERE C.VALOR > 0 "+whereDecreto+"\n"+
				"GROUP BY C.ID_DECRETO, C.ID_ORGAO, DE.DATA, DE.ID_LEI, C.CREDITO_ADICIONAL, C.ID_TIPOCRED";

		EddyDataSource.Query qryTot = this.acesso.newQuery(sqlTotArtigo);

		progress.setMaxProgress(qryTot.getRowCount());
		int i=0;
		// the two closing articles come right after the numbered credit articles
		int numTotalArtigos = qryTot.getRowCount()+1;
		int penultimoArtigo = numTotalArtigos;
		// The pre-increment raises numTotalArtigos before assigning, so ultimoArtigo is always
		// penultimoArtigo plus one.
		int ultimoArtigo = ++numTotalArtigos;

		// Positive and negative totals come from one UNION. Within the same body, law, credit kind
		// and credit type, the ORDER BY ends on TIPO, so the '1' total sorts just before its '2'
		// counterpart.
		String sqlTotais = "SELECT '1' AS TIPO, C.ID_ORGAO, C.ID_DECRETO, L.DATA AS DATA_LEI, DE.DATA AS DATA_DECRETO, DE.ID_LEI, COUNT(*) AS QTDE_LANCTOS, SUM(C.VALOR) AS VALOR, C.CREDITO_ADICIONAL, C.ID_TIPOCRED\n" +
				"FROM CONTABIL_CREDITO C\n" +
				"INNER JOIN CONTABIL_DECRETO DE ON DE.ID_DECRETO = C.ID_DECRETO AND DE.ID_ORGAO = C.ID_ORGAO AND DE.ID_EXERCICIO = C.ID_EXERCICIO AND DE.ID_TIPOCRED = C.ID_TIPOCRED AND DE.CREDITO_ADICIONAL = C.CREDITO_ADICIONAL AND DE.ID_LEI = C.ID_LEI\n" +
				"INNER JOIN CONTABIL_LEI L ON DE.ID_LEI = L.ID_LEI\n" +
				"WHERE C.VALOR > 0 "+whereDecreto+"\n"+
				"GROUP BY C.ID_ORGAO, C.ID_DECRETO, C.ID_ORGAO, L.DATA, DE.DATA, DE.ID_LEI, C.CREDITO_ADICIONAL, C.ID_TIPOCRED\n"+
				"UNION\n"+
				"SELECT '2' AS TIPO, C.ID_ORGAO, C.ID_DECRETO, L.DATA AS DATA_LEI, DE.DATA AS DATA_DECRETO, DE.ID_LEI, COUNT(*) AS QTDE_LANCTOS, SUM(C.VALOR) AS VALOR, C.CREDITO_ADICIONAL, C.ID_TIPOCRED\n" +
				"FROM CONTABIL_CREDITO C\n" +
				"INNER JOIN CONTABIL_DECRETO DE ON DE.ID_DECRETO = C.ID_DECRETO AND DE.ID_ORGAO = C.ID_ORGAO AND DE.ID_EXERCICIO = C.ID_EXERCICIO AND DE.ID_TIPOCRED = C.ID_TIPOCRED AND DE.CREDITO_ADICIONAL = C.CREDITO_ADICIONAL AND DE.ID_LEI = C.ID_LEI\n" +
				"INNER JOIN CONTABIL_LEI L ON DE.ID_LEI = L.ID_LEI\n" +
				"WHERE C.VALOR < 0 "+whereDecreto+"\n"+
				"GROUP BY C.ID_DECRETO, C.ID_ORGAO, L.DATA, DE.DATA, DE.ID_LEI, C.CREDITO_ADICIONAL, C.ID_TIPOCRED\n"+
				"ORDER BY C.ID_ORGAO, DE.ID_LEI, C.CREDITO_ADICIONAL, C.ID_TIPOCRED DESC, TIPO";
		try
		{
			ResultSet query2 = acesso.createEddyStatement().executeQuery(sqlTotais,false);
			// These locals carry across loop iterations. textoDecreto is built only once and
			// reused for every later bean. leiMunicipal and dtLeiMunicipal keep whatever the laws
			// query left behind.
			boolean plural = false;
			double valorTotal = 0;
			String leiMunicipal = "";
			Date dtLeiMunicipal = new Date();
			String whereCredito = "", textoDecreto = "", leiDecreto = "", orgaoDecreto = "";

			while (query2.next())
			{
				progress.setProgress(i);
				// Negative groups sum to negative values, so the sign is dropped. For example,
				// -1500.0 becomes 1500.0, so the amount and its written-out words read as
				// positive.
				valorTotal = (query2.getDouble("VALOR") < 0 ? query2.getDouble("VALOR")*-1 : query2.getDouble("VALOR"));
				leiDecreto = query2.getString("ID_LEI");
				Date dataLei = query2.getDate("DATA_LEI");
				String tipoTotal = query2.getString("TIPO");
				String nomeOrgao = getNomeOrgao(query2.getString("ID_ORGAO"));
				orgaoDecreto = query2.getString("ID_ORGAO");
				// Narrows each detail query to this group's law, credit kind and credit type.
				// Together with the body filter below, it yields exactly the rows that were summed
				// into this total.
				whereCredito = " AND DE.ID_LEI = "+Util.quotarStr(query2.getString("ID_LEI"))+" AND C.CREDITO_ADICIONAL = "+query2.getInt("CREDITO_ADICIONAL")+" AND C.ID_TIPOCRED = "+query2.getInt("ID_TIPOCRED");
				// The two detail queries differ only in the TIPO literal and the sign condition on
				// C.VALOR.
				if (tipoTotal.equals("1")) //SUPLEMENTACAO
				{
					// Rows are excluded if their ficha lacks any joined row, because every join is
					// INNER. The function is found as the parent of the subfunction, and
					// ID_PROGRAMA is built as function.subfunction.program. ORDER BY 1,2,4,11,6,8
					// sorts by TIPO, unit, program, law, expense and decree.
					sql = "SELECT '1' AS TIPO, E.ID_UNIDADE, E.NOME AS UNIDADE, \n"+
						"CONCAT(F.ID_FUNCAO, '.', S.ID_FUNCAO, '.', PR.ID_PROGRAMA) AS ID_PROGRAMA, PR.NOME AS PROGRAMA, \n"+
						"D.ID_DESPESA, D.NOME AS DESPESA, C.ID_DECRETO, L.DATA AS DATA_LEI, DE.DATA AS DATA_DECRETO, DE.ID_LEI,\n"+
						"P.ID_PROJETO, P.NOME AS PROJETO, SUM(C.VALOR) AS VALOR, C.CREDITO_ADICIONAL, C.ID_TIPOCRED, FH.ID_APLICACAO AS ID_APLICACAO, R.NOME AS APLICACAO \n"+
						"FROM CONTABIL_CREDITO C\n" +
						"INNER JOIN CONTABIL_DECRETO DE ON DE.ID_DECRETO = C.ID_DECRETO AND DE.ID_ORGAO = C.ID_ORGAO AND DE.ID_EXERCICIO = C.ID_EXERCICIO AND DE.ID_TIPOCRED = C.ID_TIPOCRED AND DE.CREDITO_ADICIONAL = C.CREDITO_ADICIONAL AND DE.ID_LEI = C.ID_LEI\n"+
						"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"+
						"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"+
						"INNER JOIN CONTABIL_PROJETO P ON P.ID_PROJETO = FH.ID_PROJETO AND P.ID_ORGAO = FH.ID_ORGAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO\n"+
						"INNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = FH.ID_PROGRAMA AND PR.ID_EXERCICIO = FH.ID_EXERCICIO AND PR.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"+
						"INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"+
						"INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"+
						"INNER JOIN CONTABIL_UNIDADE E ON E.ID_UNIDADE = FH.ID_UNIDADE AND E.ID_EXERCICIO = FH.ID_EXERCICIO\n"+
						"INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = E.ID_PARENTE AND U.ID_EXERCICIO = E.ID_EXERCICIO\n"+
						"INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"+
						"INNER JOIN CONTABIL_LEI L ON DE.ID_LEI = L.ID_LEI\n"+
						"WHERE C.VALOR > 0 "+whereDecreto + whereCredito + " AND C.ID_ORGAO = "+Util.quotarStr(orgaoDecreto)+"\n" +
						"GROUP BY E.ID_UNIDADE, E.NOME, F.ID_FUNCAO, S.ID_FUNCAO, PR.ID_PROGRAMA, PR.NOME, D.ID_DESPESA, D.NOME, P.ID_PROJETO, P.NOME, C.ID_DECRETO, L.DATA, DE.DATA, DE.ID_LEI,  C.CREDITO_ADICIONAL, C.ID_TIPOCRED, FH.ID_APLICACAO, R.NOME \n"+
						"ORDER BY 1,2,4,11,6,8 ";
					nroArtigo++;
				}
				else
				{
					sql = "SELECT '2' AS TIPO, E.ID_UNIDADE, E.NOME AS UNIDADE, \n"+
						"CONCAT(F.ID_FUNCAO, '.', S.ID_FUNCAO, '.', PR.ID_PROGRAMA) AS ID_PROGRAMA, PR.NOME AS PROGRAMA, \n"+
						"D.ID_DESPESA, D.NOME AS DESPESA, C.ID_DECRETO, L.DATA AS DATA_LEI, DE.DATA AS DATA_DECRETO, DE.ID_LEI,\n"+
						"P.ID_PROJETO, P.NOME AS PROJETO, SUM(C.VALOR) AS VALOR, C.CREDITO_ADICIONAL, C.ID_TIPOCRED, FH.ID_APLICACAO AS ID_APLICACAO, R.NOME AS APLICACAO \n"+
						"FROM CONTABIL_CREDITO C\n" +
						"INNER JOIN CONTABIL_DECRETO DE ON DE.ID_DECRETO = C.ID_DECRETO AND DE.ID_ORGAO = C.ID_ORGAO AND DE.ID_EXERCICIO = C.ID_EXERCICIO AND DE.ID_TIPOCRED = C.ID_TIPOCRED AND DE.CREDITO_ADICIONAL = C.CREDITO_ADICIONAL AND DE.ID_LEI = C.ID_LEI\n"+
						"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"+
						"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"+
						"INNER JOIN CONTABIL_PROJETO P ON P.ID_PROJETO = FH.ID_PROJETO AND P.ID_ORGAO = FH.ID_ORGAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO\n"+
						"INNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = FH.ID_PROGRAMA AND PR.ID_EXERCICIO = FH.ID_EXERCICIO AND PR.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"+
						"INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"+
						"INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"+
						"INNER JOIN CONTABIL_UNIDADE E ON E.ID_UNIDADE = FH.ID_UNIDADE AND E.ID_EXERCICIO = FH.ID_EXERCICIO\n"+
						"INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = E.ID_PARENTE AND U.ID_EXERCICIO = E.ID_EXERCICIO\n"+
						"INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"+
						"INNER JOIN CONTABIL_LEI L ON DE.ID_LEI = L.ID_LEI\n"+
						"WHERE C.VALOR < 0 "+whereDecreto + whereCredito + " AND C.ID_ORGAO = "+Util.quotarStr(orgaoDecreto)+"\n" +
						"GROUP BY E.ID_UNIDADE, E.NOME, F.ID_FUNCAO, S.ID_FUNCAO, PR.ID_PROGRAMA, PR.NOME, D.ID_DESPESA, \n" +
						"D.NOME, P.ID_PROJETO, P.NOME, C.ID_DECRETO, L.DATA, DE.DATA, DE.ID_LEI, C.CREDITO_ADICIONAL, C.ID_TIPOCRED, FH.ID_APLICACAO, R.NOME \n"+
						"ORDER BY 1,2,4,11,6,8 ";
				}
				// This first pass only counts rows to pick the wording: exactly one row is
				// singular, and any other count is plural. The query is re-run below to build the
				// beans.
				EddyDataSource.Query qry = this.acesso.newQuery(sql);

				int totalRegistros = 0;
				while (qry.next())
				{
					totalRegistros++;
				}
				if (totalRegistros == 1) plural = false;
				else plural = true;
				qry = this.acesso.newQuery(sql);
				while (qry.next())
				{
					Tabela tab = new Tabela();
					int dia = 0, ano_decreto = 0;
					String tipo = qry.getString("TIPO");
					String nome_mes = "";
	        NumberFormat f = NumberFormat.getNumberInstance();
					// The date comes from the total row, so every row of a group shares it. A null
					// date leaves dia and ano_decreto at 0.
					Date dataAux = Util.extrairDate(query2.getString("DATA_DECRETO"), acesso.getSgbd());
					if (dataAux != null)
					{
						dia = Util.getDia(dataAux);
						ano_decreto = Util.getAno(dataAux);
					}
					nome_mes = Util.getNomeMes((byte)Util.getMes(Util.parseSqlToBrDate(query2.getString("DATA_DECRETO")), acesso.getSgbd()));
					tab.setTitulo("Dispõe sobre alterações no Orçamento Fiscal de "+ano_decreto+", e dá outras providências.");
					String decreto = query2.getString("ID_DECRETO");
					// The trailing four characters of the decree id are dropped. The rest is
					// parsed to an integer and formatted with the default-locale NumberFormat, so
					// 1234 prints with a grouping separator.
					decreto = decreto.substring(0,decreto.length()-4);
					// Only true for the first bean of the whole call. Later beans, even from other
					// groups, reuse the same preamble.
					if (textoDecreto.equals(""))
					{
						String leisDecreto = "";
						String anoLei = "";
						// Returns one row per law of this decree joined to the signature row.
						// ano_lei is the law's year, falling back to the decree's year when the
						// law has no date.
						String sql = "select ex.nu_lei, ex.dt_lei, cd.id_lei, coalesce(year(cl.data), year(cd.data)) as ano_lei\n" +
							"from contabil_decreto cd\n" +
							"inner join contabil_assinaturas ex on cd.id_exercicio = ex.id_exercicio and cd.id_orgao = ex.id_orgao\n" +
							"inner join contabil_lei cl on cd.id_lei = cl.id_lei\n" +
							"where cd.id_decreto = "+Util.quotarStr(query2.getString("ID_DECRETO"))+"\nand cd.id_exercicio = "+Global.exercicio+"\n"+
							"group by ex.nu_lei, ex.dt_lei, cd.id_lei, cd.data, coalesce(year(cl.data), year(cd.data))\n" +
							"order by cd.id_lei";
						ResultSet qry2 = this.acesso.getQuery(sql);
						int nroLeis = 0;
						int leiAtual = 0;
						try
						{
							// The laws are counted first so the loop below knows when it reaches
							// the last one and should join it with " e ".
							while (qry2.next())
							{
								nroLeis++;
							}

							ResultSet query = this.acesso.getQuery(sql);
							while (query.next())
							{
								// Overwritten on every row, so after the loop it holds the last
								// row's nu_lei with its last four characters removed.
								leiMunicipal = query.getString(1).substring(0,query.getString(1).length()-4);
								dtLeiMunicipal = query.getDate(2);
								leiAtual++;
								String lei = query.getString(3);
								anoLei = query.getString(4);
								lei = lei.substring(0,lei.length()-4);
								// The first law is appended bare, middle ones after ", " and the
								// last after " e ". Three laws give "A/y, B/y e C/y".
								if (leisDecreto.equals("")) leisDecreto = leisDecreto + f.format(Util.extrairInteiro(lei)) + "/"+anoLei;
								else
								{
									if (leiAtual == nroLeis) leisDecreto = leisDecreto + " e " + f.format(Util.extrairInteiro(lei)) + "/"+anoLei;
									else leisDecreto = leisDecreto + ", " + f.format(Util.extrairInteiro(lei)) + "/"+anoLei;
								}
								anoLei = query.getString(4);
							}
						}
						catch (Exception e)
						{
							System.out.println("Falha ao obter leis do decreto. "+e);
						}

						String textoLei = "";
						// Chooses the plural phrase only when the decree cites more than one law.
						if (nroLeis > 1 ) textoLei = "e das Leis Municipais nº " + leisDecreto + ",";
						else textoLei = "e da Lei Municipal nº "+ leisDecreto + ",";
						if (leiOrcamentaria != null && leiDecreto != null)
						{
							// When the decree's law is the budget law itself, the extra citation
							// is dropped and dataLei takes the budget law's date.
							if (leiOrcamentaria.trim().equals(leiDecreto.trim()))
							{
								textoLei = "";
								dataLei = dtLeiOrcamentaria;
							}
						}
						// The &nbsp sequences indent the first line, and the <b> tags used later
						// are markup. Both depend on the template rendering these fields as styled
						// text.
						textoDecreto = "&nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp "+assinatura.toUpperCase()+", Prefeito Municipal de Franca, "+
							"Estado de São Paulo, no exercício de suas atribuições legais, observadas as disposições da Lei Federal nº 4.320/64, " +
							"da Lei Municipal nº "+f.format(Util.extrairInteiro(leiMunicipal))+", de "+Funcao.dataPorExtenso(dtLeiMunicipal, false)+" (Lei Orçamentária Anual), "+textoLei;
					}
					tab.setTexto(textoDecreto);
					// Produces a heading like "DECRETO Nº 1.234, DE 5 DE <month> <year>." using
					// the day and year from the total row.
					tab.setDecreto("DECRETO Nº "+f.format(Util.extrairInteiro(decreto))+", DE "+dia+" DE "+nome_mes+" "+ano_decreto+".");
					tab.setTipo(query2.getString("TIPO"));
					if (tipoTotal.equals("1") && tipo.equals("1"))
					{
						String texto_credito = "";
						// Credit kinds 1, 2 and 3 select supplementary, special or extraordinary
						// wording. Any other value leaves the phrase empty.
						if (qry.getInt("CREDITO_ADICIONAL") == 1)
						{
							if (plural == false) texto_credito = "<b>crédito adicional suplementar</b>";
							else texto_credito = "<b>créditos adicionais suplementares</b>";
						}
						else if (qry.getInt("CREDITO_ADICIONAL") == 2)
						{
							if (plural == false) texto_credito = "<b>crédito adicional especial</b>";
							else texto_credito = "<b>créditos adicionais especiais</b>";
						}
						else if (qry.getInt("CREDITO_ADICIONAL") == 3)
						{
							if (plural == false) texto_credito = "<b>crédito adicional extraordinário</b>";
							else texto_credito = "<b>créditos adicionais extraordinários</b>";
						}
						String fonte_recurso = "";
						String texto1 = "", texto2 = "", texto3 = "", texto4 = "", texto6 = "", texto5 = "";
						if (plural == false)
						{
							texto1 = "Fica aberto, ";
							texto2 = "no valor de";
							texto3 = "na seguinte classificação:";
							texto4 = "aprovado";
							texto5 = "do crédito adicional aberto";
							texto6 = "são";
						}
						else
						{
							texto1 = "Ficam abertos, ";
							texto2 = "no valor total de";
							texto3 = "nas seguintes classificações:";
							texto4 = "aprovado";
							texto5 = "dos créditos adicionais abertos";
							texto6 = "são";
						}
						// Only credit types 2 and 3 name a funding source. Types 1 and 99 get no
						// paragraph at all, below.
						if (qry.getInt("ID_TIPOCRED") == 2) fonte_recurso = "excesso de arrecadação.";
						else if (qry.getInt("ID_TIPOCRED") == 3) fonte_recurso = "superávit financeiro verificado no Balanço do exercício anterior.";
						// Cites leiMunicipal and its date as read by the laws query. It is blanked
						// when the decree's law is the budget law.
						String msgLei = texto4+" através da Lei nº "+f.format(Util.extrairInteiro(leiMunicipal))+", de "+Util.parseSqlToBrDate(dtLeiMunicipal)+", ";
						if (leiOrcamentaria != null && leiDecreto != null)
						{
							if (leiOrcamentaria.trim().equals(leiDecreto.trim()))
							{
								msgLei = "";
								dataLei = dtLeiOrcamentaria;
							}
						}
						tab.setNroArtigo("Art. "+nroArtigo+"° - ");
						// The amount and its words come from the group total, not from this row.
						// The cited law number is formatted from the first four characters of
						// leiDecreto.
						tab.setArtigo(texto1+"através "+nomeOrgao+", observada a Lei nº. "+f.format(Util.extrairInteiro(leiDecreto.substring(0,4)))+", de "+Util.parseSqlToBrDate(dataLei)+", "+texto_credito+
								" no Orçamento Fiscal de "+ano_decreto+", "+msgLei+texto2+" R$ "+
								Util.parseSqlToBrFloat(Double.valueOf(valorTotal))+" (" + new Extenso(valorTotal).toString().toLowerCase()+"), "+texto3);
						if (leiLDO != null && leiDecreto != null)
						{
							// Rewrites both title and article to transposition wording. This only
							// happens when the decree's law is the LDO and the credit type is 1,
							// and it then cites the LDO number and date.
							if (leiLDO.trim().equals(leiDecreto.trim()) && qry.getInt("ID_TIPOCRED") == 1)
							{
								tab.setTitulo("Dispõe sobre alterações no Orçamento Fiscal de "+ano_decreto+", através da transposição de itens, e dá outras providências.");
								tab.setArtigo(texto1+"através "+nomeOrgao+", observada a Lei nº. "+f.format(Util.extrairInteiro(leiLDO.substring(0,4)))+", de "+Util.parseSqlToBrDate(dtLDO)+", "+texto_credito+
								" no Orçamento Fiscal de "+ano_decreto+", através da transposição de itens, no valor total de R$ "+
								Util.parseSqlToBrFloat(Double.valueOf(valorTotal))+" (" + new Extenso(valorTotal).toString().toLowerCase()+"), "+texto3);
							}
						}

						// Blank paragraph fields let the template show nothing for types 1 and 99.
						if (qry.getInt("ID_TIPOCRED") == 1 || qry.getInt("ID_TIPOCRED") == 99)
						{
							tab.setLblParagrafo("");
							tab.setParagrafoUnico("");
						}
						else
						{
							tab.setLblParagrafo("Parágrafo");
							tab.setParagrafoUnico("Único - Os recursos para a cobertura "+texto5+" na forma deste artigo "+texto6+" de origem de "+fonte_recurso);
						}
					}
					else if (tipoTotal.equals("2") && tipo.equals("2"))
					{
						String texto5 = "";
						String fonte_recurso = "";
						String texto6 = "";
						if (plural == false)
						{
							texto5 = "do crédito adicional aberto ";
							texto6 = "é";
							fonte_recurso = "anulação na seguinte classificação:";
						}
						else
						{
							texto5 = "dos créditos adicionais abertos ";
							texto6 = "são";
							fonte_recurso = "anulações nas seguintes classificações:";
						}
						tab.setNroArtigo("Parágrafo");
						String mensagem = "Único - Os recursos para cobertura "+texto5+"na forma deste artigo "+texto6+" de origem de "+fonte_recurso;
						tab.setArtigo(mensagem);
						tab.setLblParagrafo("");
						tab.setParagrafoUnico("");
					}
					// Every bean carries both closing articles, numbered right after the count of
					// positive groups taken before the loop.
					tab.setNroArtigo2("Art. "+penultimoArtigo+"° - ");
					tab.setArtigo2("Este Decreto entrará em vigor na data de sua publicação, surtindo seus efeitos a partir de "+dia+" de "+nome_mes.toLowerCase()+" de "+ano_decreto+".");
					tab.setNroArtigo3("Art. "+ultimoArtigo+"° - ");
					tab.setArtigo3("Revogam-se as disposições em contrário.");
					// The year in the place-and-date line comes from Global.exercicio, while the
					// day and month come from the decree date.
					tab.setData("Prefeitura Municipal de Franca, "+dia+" de "+nome_mes.toLowerCase()+" de "+Global.exercicio+".");
					tab.setPrefeito(assinatura.toUpperCase());
					// The unit id is shaped with the "##.##.##" mask before its name is appended.
					tab.setUnidade(Util.mascarar("##.##.##", qry.getString("ID_UNIDADE"))+" "+qry.getString("UNIDADE"));
					tab.setPrograma(qry.getString("ID_PROGRAMA")+" "+qry.getString("PROGRAMA"));
					tab.setProjeto(qry.getString("ID_PROJETO")+" "+qry.getString("PROJETO"));
					tab.setDespesa(qry.getString("ID_DESPESA")+" "+qry.getString("DESPESA"));
					tab.setAplicacao(qry.getString("ID_APLICACAO")+" "+qry.getString("APLICACAO"));

					// Same sign removal as the group total, so negative cancellation rows print as
					// positive amounts.
					tab.setValor( qry.getDouble("VALOR") < 0 ? qry.getDouble("VALOR")*-1 : qry.getDouble("VALOR") );
					lista.add( tab );
				}
				// Advances once per total row, both positive and negative, and feeds
				// progress.setProgress on the next pass.
				i++;
			}
		}
		catch (SQLException ex)
		{
			ex.printStackTrace();
		}
		return lista;
	}

	/**
	 * Maps seven fixed body ids to a phrase that follows "através " in the article text. Any other
	 * id yields an empty string. A null id throws NullPointerException.
	 */
	private String getNomeOrgao(String idOrgao)
	{
		String orgao = "";
		if (idOrgao.equals("010000")) orgao = "da Câmara Municipal de Franca";
		else if (idOrgao.equals("020000")) orgao = "da Secretaria Municipal de Finanças";
		else if (idOrgao.equals("030000")) orgao = "do Centro Universitario de Franca - UNI-FACEF";
		else if (idOrgao.equals("040000")) orgao = "da Faculdade de Direito de Franca";
		else if (idOrgao.equals("050000")) orgao = "do SASSOM - Serv. Assist. e Seguro Social dos Munic. Franca";
		else if (idOrgao.equals("060000")) orgao = "da Fundacao Esporte, Arte e Cultura - FEAC";
		else if (idOrgao.equals("070000")) orgao = "da Empresa Municipal";

		return orgao;
	}

	/**
	 * Each bean is one detail line of the report and also repeats the group-level texts.
	 * JRBeanCollectionDataSource exposes the public getters as template fields, so renaming a
	 * getter breaks the matching template field.
	 */
	public class Tabela
	{
		private String decreto;
		private String tipo;
		private String data;
		private String unidade;
		private String projeto;
		private String programa;
		private String despesa;
		private String aplicacao;
		private String recurso;
		private String texto;
		private String artigo;
		/**
		 * artigo2 and artigo3 hold the closing clauses, in force and revocation, which are the
		 * same on every bean of a run.
		 */
		private String artigo2;
		private String artigo3;
		private String ficha;
		private String assinatura;
		private String titulo;
		/**
		 * Always set to a non-negative amount by getRelatorio.
		 */
		private double valor;
		/**
		 * For positive groups this holds "Art. N° - ". For negative groups it holds the paragraph
		 * label instead.
		 */
		private String nroArtigo;
		private String nroArtigo2;
		private String nroArtigo3;
		/**
		 * Empty for credit types 1 and 99 and for negative groups. Otherwise the pair holds the
		 * funding-source paragraph.
		 */
		private String lblParagrafo;
		private String paragrafoUnico;
		/**
		 * Holds the upper-cased signature read from ASSINATURA3.
		 */
		private String prefeito;

		public String getTipo()
		{
			return tipo;
		}

		public String getArtigo2()
		{
			return artigo2;
		}

		public void setArtigo2(String artigo2)
		{
			this.artigo2 = artigo2;
		}

		public String getArtigo3()
		{
			return artigo3;
		}

		public void setArtigo3(String artigo3)
		{
			this.artigo3 = artigo3;
		}

		public void setTipo(String tipo)
		{
			this.tipo = tipo;
		}

		public String getTitulo()
		{
			return titulo;
		}

		public void setTitulo(String titulo)
		{
			this.titulo = titulo;
		}

		public String getData()
		{
			return data;
		}

		public void setData(String data)
		{
			this.data = data;
		}

		public String getUnidade()
		{
			return unidade;
		}

		public void setUnidade(String unidade)
		{
			this.unidade = unidade;
		}

		public String getProjeto()
		{
			return projeto;
		}

		public void setProjeto(String projeto)
		{
			this.projeto = projeto;
		}

		public String getDespesa()
		{
			return despesa;
		}

		public void setDespesa(String despesa)
		{
			this.despesa = despesa;
		}

		public String getAplicacao()
		{
			return aplicacao;
		}

		public void setAplicacao(String aplicacao)
		{
			this.aplicacao = aplicacao;
		}

		public String getRecurso()
		{
			return recurso;
		}

		public void setRecurso(String recurso)
		{
			this.recurso = recurso;
		}

		public String getTexto()
		{
			return texto;
		}

		public void setTexto(String texto)
		{
			this.texto = texto;
		}

		public String getArtigo()
		{
			return artigo;
		}

		public void setArtigo(String artigo)
		{
			this.artigo = artigo;
		}

		public double getValor()
		{
			return valor;
		}

		public void setValor(double valor)
		{
			this.valor = valor;
		}

		public String getDecreto()
		{
			return decreto;
		}

		public void setDecreto(String decreto)
		{
			this.decreto = decreto;
		}

		public String getAssinatura()
		{
			return assinatura;
		}

		public void setAssinatura(String assinatura)
		{
			this.assinatura = assinatura;
		}

		public String getFicha()
		{
			return ficha;
		}

		public void setFicha(String ficha)
		{
			this.ficha = ficha;
		}

		public String getPrograma()
		{
			return programa;
		}

		public void setPrograma(String programa)
		{
			this.programa = programa;
		}

		public String getNroArtigo()
		{
			return nroArtigo;
		}

		public void setNroArtigo(String nroArtigo)
		{
			this.nroArtigo = nroArtigo;
		}

		public String getNroArtigo2()
		{
			return nroArtigo2;
		}

		public void setNroArtigo2(String nroArtigo2)
		{
			this.nroArtigo2 = nroArtigo2;
		}

		public String getNroArtigo3()
		{
			return nroArtigo3;
		}

		public void setNroArtigo3(String nroArtigo3)
		{
			this.nroArtigo3 = nroArtigo3;
		}

		public String getLblParagrafo()
		{
			return lblParagrafo;
		}

		public void setLblParagrafo(String lblParagrafo)
		{
			this.lblParagrafo = lblParagrafo;
		}

		public String getParagrafoUnico()
		{
			return paragrafoUnico;
		}

		public void setParagrafoUnico(String paragrafoUnico)
		{
			this.paragrafoUnico = paragrafoUnico;
		}

		public String getPrefeito()
		{
			return prefeito;
		}

		public void setPrefeito(String prefeito)
		{
			this.prefeito = prefeito;
		}
	}
}
