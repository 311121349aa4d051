/*
 * Builds the report from the "/rpt/anexo14b.jasper" template, filled with ledger balances for
 * assets and liabilities, and either shows it on screen or sends it to the printer. The
 * constructor stores the connection, month and organ filter, and opens a progress dialog.
 * exibirRelatorio then reads the organ header and the signature names. It calls dadosAtivo and
 * dadosPassivo, which write their balances into the same parameter map. Last, it fills the
 * template, shows or prints the result, and disposes the dialog. Those parameters must all be in
 * place before fillReport runs, because the balances reach the report only through the map.
 */
package relatorio;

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
 * The constructor already shows the progress dialog, and only the end of exibirRelatorio disposes
 * it, so each instance is expected to have exibirRelatorio called once.
 */
public class RptAnexoXIVb
{
	/**
	 * Connection used for the header, signature, balance and exercise queries.
	 */
	private Acesso     acesso;
	/**
	 * Opened in the constructor, hidden just before printing, and disposed at the end of
	 * exibirRelatorio.
	 */
	private DlgProgresso progress;

	private String cmd  = "";
	private String ano;
	/**
	 * Upper bound for R.MES in both balance queries, so balances are cumulative up to this month.
	 * A value above zero labels the report MENSAL, and zero or less labels it ACUMULADO.
	 */
	private int    mes;
	/**
	 * Inserted verbatim inside IN (...), so it must already be valid SQL list content, such as
	 * several quoted ids separated by commas.
	 */
	private String orgao;

	/**
	 * True opens the viewer. False prints at once through printReport with its dialog flag off.
	 */
	private Boolean ver_tela = true;

	private double total_ativo = 0, total_passivo = 0;

	/**
	 * The header and signatures use Global.Orgao.id, while the balances use the orgao list given
	 * here.
	 */
	public RptAnexoXIVb(Acesso conexao, Boolean visualizar, int mes, String orgao)
	{
		// Referencia ao componente de acesso
		acesso = conexao;

		// Visualização em tela
		ver_tela = visualizar;

		this.mes   = mes;
		this.orgao = orgao;

		// The dialog has no parent window, and it is painted right away so its message shows
		// before the slow queries start.
		progress = new DlgProgresso(null);
		progress.getLabel().setText("Preparando relatório...");
		progress.setMinProgress(0);
		progress.setVisible(true);
		progress.update(progress.getGraphics());
	}

	//Exibir relatório
	public void exibirRelatorio()
	{
		// Stream com o binário da imagem
		InputStream gif_data = null;

		// dados para o cabeçalho
		String cidade = null;
		String estado = null;
		String setor  = null;

		String nome_orgao = null;

		// Seleciona o orgão
		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

		// Only the first row is read; the organ id is expected to be unique.
		ResultSet qry = acesso.getQuery(sql);

		byte [] brasao_bytes = null;

		// If there is no row or a read fails, the message is printed and the header values stay
		// null, but the report is still generated.
		try
		{
			qry.next();
		 	nome_orgao = qry.getString(1);
			cidade     = qry.getString(3);
			estado     = qry.getString(4);

			brasao_bytes = qry.getBytes(2);
		}
		catch (Exception e)
		{
			System.out.println("Falha ao obter orgao. "+ e);
		}

		ImageIcon brasao = new ImageIcon();

		// The logo image is built, and passed below, only when the organ has stored image bytes.
		if(brasao_bytes != null)
			brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

		// Produces the user name, " - ", then the current date as formatted by
		// Util.parseSqlToBrDate.
		String usuario_data = Global.Usuario.nome +" - ";
	       usuario_data += Util.parseSqlToBrDate(new Date());

		Map parametros = new HashMap();
		parametros.put("municipio"   , cidade);
		if(brasao_bytes != null) parametros.put("logo", brasao.getImage());
		parametros.put("orgao"       , nome_orgao);
		parametros.put("empresa"     , Global.getRodape());
		parametros.put("usuario_data", usuario_data);
		parametros.put("estado"      , estado);
		parametros.put("setor"       , setor);
		parametros.put("exercicio"   , String.valueOf(Global.exercicio));
		parametros.put("exercicio"   , String.valueOf(Global.exercicio));
		parametros.put("mes"         , Util.getNomeMes((byte) mes));

		// For example, mes = 3 gives MENSAL, while mes = 0 gives ACUMULADO.
		if(mes > 0)
		    parametros.put("referencia"  , "MENSAL");
		else
			parametros.put("referencia"  , "ACUMULADO");

		if(brasao_bytes != null) parametros.put("img", gif_data);

		// Select para obter os nomes das pessoas que serão as assinaturas dos relatórios
		sql = "SELECT ASSINATURA1, CARGO_ASSINA1, " +
			  "ASSINATURA2, CARGO_ASSINA2, " +
			  "ASSINATURA3, CARGO_ASSINA3 " +
			  "FROM CONTABIL_ASSINATURAS " +
			  "WHERE ID_EXERCICIO = " + Global.exercicio +
			  " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

		// Executa o select
		EddyDataSource.Query qry_as = acesso.newQuery(sql);
		// Posiciona no primeiro registro
		qry_as.next();

		// Atualiza as variáveis do relatório
		String assinal = qry_as.getString("ASSINATURA1");
		String cargo_assinal = qry_as.getString("CARGO_ASSINA1");

		String assina2 = qry_as.getString("ASSINATURA2");
		String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");

		String assina3 = qry_as.getString("ASSINATURA3");
		String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");

		// PAssa as variaveis para o relatório
		parametros.put("assinatura1", assinal);
		parametros.put("cargo_assina1", cargo_assinal);
		parametros.put("assinatura2", assina2);
		parametros.put("cargo_assina2", cargo_assina2);
		parametros.put("assinatura3", assina3);
		parametros.put("cargo_assina3", cargo_assina3);

		// Seleciona os dados do ativo
		dadosAtivo(parametros);
		// Seleciona os dados do passivo
		dadosPassivo(parametros);

		// This data source supplies only the exercise row, while all the figures come from
		// parametros.
		sql="SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = "+Global.exercicio;

		qry = acesso.getQuery(sql);

		JasperPrint impressao = null;

		try
		{
			JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
			// The compiled template is loaded from the classpath, together with the parameter map.
			impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/anexo14b.jasper"),parametros,jrRS);

			if (ver_tela)
			{
				// The false argument keeps the application running when the viewer window is
				// closed.
				JasperViewer viewer = new JasperViewer(impressao,false);
				viewer.setVisible(true);
			}
			else
			{
				// The dialog is hidden before printing so it does not stay over the print job.
				progress.setVisible(false);
				JasperPrintManager.printReport(impressao,false);
			}
		}
		catch (Exception e)
		{
			// Failures in loading, filling or printing end here, and the progress dialog is still
			// disposed afterwards.
			JOptionPane.showMessageDialog(null,"Falha ao gerar relatório!","Erro",JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. "+ e);
		}

		progress.dispose();
	}

	/**
	 * Each query sums debits minus credits for the ledger rows whose plan code starts with a given
	 * prefix, and stores the result under one key c11 to c33. Only c11 to c17, c23 and c24 are
	 * preset to 0.0; the other keys exist only when their query returns a row.
	 */
	public void dadosAtivo(Map param)
	{
		// Cria parametros e zera os valores
		param.put("c11", 0.0);
		param.put("c12", 0.0);
		param.put("c13", 0.0);
		param.put("c14", 0.0);
		param.put("c15", 0.0);
		param.put("c16", 0.0);
		param.put("c17", 0.0);
		param.put("c23", 0.0);
		param.put("c24", 0.0);

		String where = "";

		where = "\nWHERE R.ID_EXERCICIO = " + Global.exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgao + ")";

		// String base
		String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
						   + "\nFROM CONTABIL_RAZAO R"
						   + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

		// Comparing the first five characters counts every account under 11311, at any deeper
		// level.
		String cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '11311'";

		EddyDataSource.Query qry = acesso.newQuery(cmd);

		if(qry.next())
			param.put("c11", qry.getDouble("TOTAL"));



		cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '11313'";

		qry = acesso.newQuery(cmd);

		if(qry.next())
			param.put("c12", qry.getDouble("TOTAL"));



		cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '11316'";

		qry = acesso.newQuery(cmd);

		if(qry.next())
			param.put("c13", qry.getDouble("TOTAL"));



		cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '11318'";

		qry = acesso.newQuery(cmd);

		if(qry.next())
			param.put("c14", qry.getDouble("TOTAL"));



		// The IN list adds both prefixes into a single total for c15.
		cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('11317', '11319')";

		qry = acesso.newQuery(cmd);

		if(qry.next())
			param.put("c15", qry.getDouble("TOTAL"));



		// This is a four-character prefix, so it covers whole groups 1138 and 1139.
		cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1138', '1139')";

		qry = acesso.newQuery(cmd);

		if(qry.next())
			param.put("c16", qry.getDouble("TOTAL"));



		cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '14212'";

		qry = acesso.newQuery(cmd);

		if(qry.next())
			param.put("c17", qry.getDouble("TOTAL"));



		cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '11312'";

		qry = acesso.newQuery(cmd);

		if(qry.next())
			param.put("c18", qry.getDouble("TOTAL"));



		cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '14211'";

		qry = acesso.newQuery(cmd);

		if(qry.next())
			param.put("c19", qry.getDouble("TOTAL"));



		cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '121'";

		qry = acesso.newQuery(cmd);

		if(qry.next())
			param.put("c20", qry.getDouble("TOTAL"));



		// Held in a local instead of the map, because it is added to the 12211 total for c21.
		double vl_emprestimo = 0;

		cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '116'";

		qry = acesso.newQuery(cmd);

		if(qry.next())
			vl_emprestimo = qry.getDouble("TOTAL");



		cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '12211'";

		qry = acesso.newQuery(cmd);

		// For example, 116 totalling 1000 and 12211 totalling 250 give c21 = 1250. If this query
		// returns no row, c21 stays unset even when vl_emprestimo is not zero.
		if(qry.next())
			param.put("c21", vl_emprestimo+qry.getDouble("TOTAL"));



		cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1222'";

		qry = acesso.newQuery(cmd);

		if(qry.next())
			param.put("c22", qry.getDouble("TOTAL"));



		cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1223'";

		qry = acesso.newQuery(cmd);

		if(qry.next())
			param.put("c23", qry.getDouble("TOTAL"));



		cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1224'";

		qry = acesso.newQuery(cmd);

		if(qry.next())
			param.put("c24", qry.getDouble("TOTAL"));



		// One combined total for two different four-character groups.
		cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1132', '1225')";

		qry = acesso.newQuery(cmd);

		if(qry.next())
			param.put("c25", qry.getDouble("TOTAL"));



		cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '115'";

		qry = acesso.newQuery(cmd);

		if(qry.next())
			param.put("c26", qry.getDouble("TOTAL"));



		cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '141'";

		qry = acesso.newQuery(cmd);

		if(qry.next())
			param.put("c27", qry.getDouble("TOTAL"));



		// Kept in a local and added to the 12215 total to form c28, the same pattern used for c21.
		double vl_outro = 0;

		cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '143'";

		qry = acesso.newQuery(cmd);

		if(qry.next())
			vl_outro = qry.getDouble("TOTAL");



		cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '12215'";

		qry = acesso.newQuery(cmd);

		if(qry.next())
			param.put("c28", vl_outro + qry.getDouble("TOTAL"));



		// Groups 1429 and 1439 are summed together into c29.
		cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1429', '1439')";

		qry = acesso.newQuery(cmd);

		if(qry.next())
			param.put("c29", qry.getDouble("TOTAL"));




		cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1431'";

		qry = acesso.newQuery(cmd);

		if(qry.next())
			param.put("c30", qry.getDouble("TOTAL"));




		cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1432'";

		qry = acesso.newQuery(cmd);

		if(qry.next())
			param.put("c31", qry.getDouble("TOTAL"));



		cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1433'";

		qry = acesso.newQuery(cmd);

		if(qry.next())
			param.put("c32", qry.getDouble("TOTAL"));


		// Last asset figure. Keys c18 to c22 and c25 to c33 are set only here, not preset.
		cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1438'";

		qry = acesso.newQuery(cmd);

		if(qry.next())
			param.put("c33", qry.getDouble("TOTAL"));


	}

	/**
	 * Mirrors dadosAtivo with the opposite sign. Each f key receives credits minus debits for one
	 * plan-code prefix, under the same month and organ filter. f11 to f21 and f23 are preset to
	 * 0.0, although this method never queries f16 or f23; f22 is set only when its query returns a
	 * row.
	 */
	public void dadosPassivo(Map param)
	{
		// Cria parametros e zera os valores
		param.put("f11", 0.0);
		param.put("f12", 0.0);
		param.put("f13", 0.0);
		param.put("f14", 0.0);
		param.put("f15", 0.0);
		param.put("f16", 0.0);
		param.put("f17", 0.0);
		param.put("f18", 0.0);
		param.put("f19", 0.0);
		param.put("f20", 0.0);
		param.put("f21", 0.0);
		param.put("f23", 0.0);

		String where = "";

		where = "\nWHERE R.ID_EXERCICIO = " + Global.exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgao + ")";

		// String base
		String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
						   + "\nFROM CONTABIL_RAZAO R"
						   + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

		String cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '22211'";

		EddyDataSource.Query qry = acesso.newQuery(cmd);

		if(qry.next())
			param.put("f11", qry.getDouble("TOTAL"));



		cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '22212'";

		qry = acesso.newQuery(cmd);

		if(qry.next())
			param.put("f12", qry.getDouble("TOTAL"));



		cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '22219'";

		qry = acesso.newQuery(cmd);

		if(qry.next())
			param.put("f13", qry.getDouble("TOTAL"));



		cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '22221'";

		qry = acesso.newQuery(cmd);

		if(qry.next())
			param.put("f14", qry.getDouble("TOTAL"));



		cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '22222'";

		qry = acesso.newQuery(cmd);

		if(qry.next())
			param.put("f15", qry.getDouble("TOTAL"));



		// The prefix 221 does not overlap the 222xx prefixes used for f11 to f15.
		cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '221'";

		qry = acesso.newQuery(cmd);

		if(qry.next())
			param.put("f17", qry.getDouble("TOTAL"));



		cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2223'";

		qry = acesso.newQuery(cmd);

		if(qry.next())
			param.put("f18", qry.getDouble("TOTAL"));



		cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2224'";

		qry = acesso.newQuery(cmd);

		if(qry.next())
			param.put("f19", qry.getDouble("TOTAL"));



		cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '224'";

		qry = acesso.newQuery(cmd);

		if(qry.next())
			param.put("f20", qry.getDouble("TOTAL"));



		cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2225'";

		qry = acesso.newQuery(cmd);

		if(qry.next())
			param.put("f21", qry.getDouble("TOTAL"));



		// A two-character prefix, so every account whose code starts with 23 is added into f22.
		cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 2) = '23'";

		qry = acesso.newQuery(cmd);

		if(qry.next())
			param.put("f22", qry.getDouble("TOTAL"));



	}

}
