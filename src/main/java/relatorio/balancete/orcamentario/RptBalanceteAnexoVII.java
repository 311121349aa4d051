/*
 * Builds a Jasper budget report of committed expense values for the organs listed in a
 * caller-supplied SQL fragment, within a date range, and then shows or prints it. Values are
 * broken down by function, subfunction and project. The constructor stores the inputs and opens a
 * progress dialog. exibirRelatorio calls getRelatorio, which runs one query for the
 * function/subfunction/project rows and, for each row, calls Total, totalFun and totalSub to sum
 * empenho values into three columns chosen by the project's first digit. The where, data1 and
 * data2 fields feed every query, so they must be set through the constructor before anything else
 * runs.
 */
package relatorio.balancete.orcamentario;

import static componente.Util.extrairDouble;
import static componente.Util.extrairStr;
import static componente.Util.mascarar;
import static componente.Util.parseSqlToBrDate;
import static componente.Util.quotarStr;
import static contabil.Global.gAcesso;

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

public class RptBalanceteAnexoVII {

	private Acesso acesso;
	private DlgProgresso progress;
	/**
	 * SQL list of organ ids, placed verbatim inside every IN (...) clause below, both for the
	 * header names and for all sums.
	 */
	private String where = "";
	/**
	 * When true the filled report opens in a viewer; when false it is sent to the printer without
	 * a print dialog.
	 */
	private Boolean ver_tela = true;
	
	/**
	 * Period bounds as given by the caller. Each sum query converts them for the current database
	 * through Util.parseSqlDate, and they appear as raw text in the period parameter.
	 */
	private String data1="";
	private String data2="";

	/**
	 * Only stores the inputs and shows the progress dialog; no query runs until exibirRelatorio,
	 * which is also what disposes the dialog.
	 */
	public RptBalanceteAnexoVII(java.awt.Dialog dlg, Acesso acesso, String condicao, Boolean visualizar, String data1, String data2) {

		this.acesso = acesso;
		ver_tela = visualizar;
		where = condicao;
		
		this.data1 = data1;
		this.data2 = data2;

		progress = new DlgProgresso(dlg, 0, 0);
		progress.getLabel().setText("Preparando relatório...");
		progress.setMinProgress(0);
		progress.setVisible(true);
		// Paints the dialog at once so the label is visible before the long work on this thread
		// starts.
		progress.update(progress.getGraphics());
	}

	public void exibirRelatorio() {

		InputStream gif_data = null;
		String cidade = "";
		String estado = "";
		String setor = "";
		String sql ="";

		String strorg = "";
		
		
		//setar relatorio
		List lista = getRelatorio();

		// getRelatorio has already run at this point, so the progress bar has advanced through
		// every row before the header queries below.
		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

		// pegar orgao
		sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + quotarStr(contabil.Global.Orgao.id);
		
		// Header data comes from the logged-in organ (Global.Orgao.id), not from the selected
		// organs, and only the first row is read.
		ResultSet qry = acesso.getQuery(sql);

		byte[] brasao_bytes = null;

		// If this fails, city, state and crest stay empty or null and the report still fills.
		try {
			qry.next();
			strorg = mascarar("##.##.##", qry.getString(1));
			strorg += " - " + qry.getString(2);
			brasao_bytes = qry.getBytes(3);
			cidade = qry.getString(4);
			estado= qry.getString(5);
			qry.getStatement().close();
		} catch (Exception e) {
			System.out.println("Falha ao obter orgao. " + e);
		}

		//arrumar brasao
		ImageIcon brasao = new ImageIcon();
		// Without a stored crest the logo parameter is left out of the map entirely.
		if (brasao_bytes != null) {
			brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
		}
           
		//usuario e data
		String usuario_data = Global.Usuario.nome + " - ";
		usuario_data += parseSqlToBrDate(new Date());

		//nomes dos orgaos selecionados
		sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + where + ")";
		
		qry = acesso.getQuery(sql);

		String nome_orgao = "";

		// Each selected organ adds one line of masked id, dash and name ending in a newline, so
		// the parameter lists them all.
		try {
			while (qry.next()) {
				nome_orgao += mascarar("##.##.##", qry.getString(1));
				nome_orgao += " - " + qry.getString(2) + "\n";
			}			
		} catch (Exception e) {
			System.out.println("Falha ao obter orgao. " + e);
		}

		
		// Variaveis para passar paramentros para o relatorio
		Map parametros = new HashMap();

		parametros.put("municipio", cidade);
		parametros.put("nome_orgao", nome_orgao);

		if (brasao_bytes != null) {
			parametros.put("logo", brasao.getImage());
		}

		parametros.put("empresa", Global.getRodape());
		parametros.put("usuario_data", usuario_data);
		parametros.put("estado", estado);
		parametros.put("setor", setor);
		parametros.put("exercicio", "PERÍODO: " + data1 + " À " + data2);

		JasperPrint impressao = null;

		try {
			// The compiled template is read from the classpath; the map keys above must match its
			// parameter names.
			impressao = JasperFillManager.fillReport(this.getClass(). getResourceAsStream("/rpt/balancete_anexoVII.jasper"), parametros, ds);

			if (ver_tela) {
				JasperViewer viewer = new JasperViewer(impressao, false);
				viewer.setVisible(true);
			} else {
				// In print mode the dialog is hidden first; in viewer mode it stays until the
				// dispose below.
				progress.setVisible(false);
				JasperPrintManager.printReport(impressao, false);
			}

		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro",JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. " + e);
		}

		// Runs after success or failure, so the dialog never outlives this call.
		progress.dispose();
	}

	/**
	 * Returns one Tabela per distinct function/subfunction/project that has fichas in the current
	 * exercise and selected organs, sorted by those ids; no rows gives an empty list.
	 */
	public List getRelatorio() {

		List lista = new ArrayList();

		String sql="select \n"+
				"F.ID_FUNCAO, F.NOME AS FUNCAO, \n"+
				"S.ID_FUNCAO AS ID_SUBFUNCAO, S.NOME AS SUB_FUNCAO, \n"+
				"P.ID_PROJETO, P.NOME AS PROJETO \n"+
				"FROM CONTABIL_FICHA_DESPESA FH \n"+
				"INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO \n"+
				"INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO \n"+
				"INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE \n"+
				"INNER JOIN CONTABIL_PROJETO P ON P.ID_PROJETO = FH.ID_PROJETO AND P.ID_EXERCICIO = FH.ID_EXERCICIO AND FH.ID_ORGAO = P.ID_ORGAO \n"+
				"WHERE FH.ID_EXERCICIO = "+Global.exercicio+" "+
				"AND FH.ID_ORGAO IN ("+where+")\n"+	 
				"GROUP BY F.ID_FUNCAO, F.NOME, S.ID_FUNCAO, S.NOME, P.ID_PROJETO, P.NOME \n"+
				"ORDER BY F.ID_FUNCAO, S.ID_FUNCAO, P.ID_PROJETO ";
		

		Vector matriz = acesso.getVector(sql);
		
		// The maximum is size - 1 because the progress value is the zero-based row index.
		progress.setMaxProgress(matriz.size() - 1);
		

		for (int i = 0; i < matriz.size(); i++) {
			
			// Reset for each row, so a bean never carries values from the previous row.
			double tot1 = 0;
			double tot2 = 0;
			double tot3 = 0;
			
			double som1 = 0;
			double som2 = 0;
			double som3 = 0;
			
			double val1 = 0;
			double val2 = 0;
			double val3 = 0;
			
			
			progress.setProgress(i);
			
			// Column order follows the select: function id and name, subfunction id and name,
			// project id and name.
			Object[] itm = (Object[]) matriz.get(i);
			Tabela tab = new Tabela();

			tab.setId_funcao(extrairStr(itm[0]));
			tab.setFuncao(extrairStr(itm[1]));

			tab.setId_subfuncao(extrairStr(itm[2]));
			tab.setSubfuncao(extrairStr(itm[3]));
			
			tab.setId_projeto(extrairStr(itm[4]));
			tab.setProjeto(extrairStr(itm[5]));
			
			
			//valor do projeto, conforme o primeiro digito
			switch (Integer.parseInt(extrairStr(itm[4]).substring(0, 1))){
            
                // The column is chosen by the first digit of the project id: 0 or 9 go to column
                // 1, odd 1 to 7 to column 2, even 2 to 8 to column 3. For example, project 2045
                // starts with 2, so val3 gets its total while val1 and val2 stay 0.
                case 0:
                case 9:
                	// Total sums only this exact project within its function and subfunction.
                	val1 = Total(extrairStr(itm[0]),extrairStr(itm[2]),extrairStr(itm[4]));
                    break;
                    
                case 1:
                case 3:
                case 5:
                case 7:   
                	val2 = Total(extrairStr(itm[0]),extrairStr(itm[2]),extrairStr(itm[4]));
                	break;
                	
                case 2:
                case 4:    	
                case 6:
                case 8:
                	val3 = Total(extrairStr(itm[0]),extrairStr(itm[2]),extrairStr(itm[4]));
                	break;	
                	
                default:
                	System.out.println("projeto invalido");
                	break;
			}
			
			
			//totais
			tot1 = totalFun(extrairStr(itm[0]),"'0', '9'");
			// The quoted digit lists mirror the switch groups, so function totals (tot) and
			// subfunction sums (som) split the same way as the row values. They are queried again
			// for every row, so rows sharing a function repeat the same totals.
			som1 = totalSub(extrairStr(itm[0]),extrairStr(itm[2]),"'0', '9'");
			
			tot2 = totalFun(extrairStr(itm[0]),"'1', '3', '5', '7'");
			som2 = totalSub(extrairStr(itm[0]),extrairStr(itm[2]),"'1', '3', '5', '7'");
			
			tot3= totalFun(extrairStr(itm[0]),"'2','4','6','8'");
			som3 = totalSub(extrairStr(itm[0]),extrairStr(itm[2]),"'2','4','6','8'");
			
			tab.setTotal1(extrairDouble(tot1));
			tab.setTotal2(extrairDouble(tot2));
			tab.setTotal3(extrairDouble(tot3));
			// The fourth column of each group is the sum of the other three; for example, 100 + 0
			// + 50 gives 150.
			tab.setTotal4(extrairDouble(tot1+tot2+tot3));
			
			tab.setSoma1(extrairDouble(som1));
			tab.setSoma2(extrairDouble(som2));
			tab.setSoma3(extrairDouble(som3));
			tab.setSoma4(extrairDouble(som1+som2+som3));
			
			tab.setValor1(extrairDouble(val1));
			tab.setValor2(extrairDouble(val2));
			tab.setValor3(extrairDouble(val3));
			tab.setValor4(extrairDouble(val1+val2+val3));
			
			lista.add(tab);

		}

		return lista;
	}

	
	/**
	 * Sums EM.VALOR of empenhos of type EMO or EOA dated between data1 and data2 for one function,
	 * in the current exercise and the selected organs. Only projects whose first character is in
	 * id count; id is a ready-made quoted SQL list such as '0', '9'. SUM over no rows is NULL,
	 * which getDouble reads as 0.
	 */
	private double totalFun (String funcao,String id){
		double out = 0;
		
		String sql ="SELECT SUM(EM.VALOR) AS TOTAL \n"+ 
			"FROM CONTABIL_FICHA_DESPESA FH \n"+
			"INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO \n" +
			"INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE \n" +
			"INNER JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO AND PR.ID_ORGAO = FH.ID_ORGAO \n"+
			"INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_FICHA = FH.ID_FICHA AND EM.ID_EXERCICIO = FH.ID_EXERCICIO AND EM.ID_ORGAO = FH.ID_ORGAO \n"+
			"WHERE F.ID_FUNCAO = "+quotarStr(funcao)+"\n"+
			"AND FH.ID_EXERCICIO = "+Global.exercicio+
			" AND EM.TIPO_DESPESA IN ('EMO', 'EOA')"+
			"\nand em.DATA between "+Util.parseSqlDate(data1, gAcesso.getSgbd())+" and "+Util.parseSqlDate(data2, gAcesso.getSgbd())+	
			" AND SUBSTRING(PR.ID_PROJETO FROM 1 FOR 1) IN ("+id+") "+	
			" AND FH.ID_ORGAO IN ("+where+")";
			ResultSet qry = acesso.getQuery(sql);

			try {
				// Any failure leaves out at 0 and only prints a console message, so the report
				// shows 0 rather than stopping.
				qry.next();
				out = qry.getDouble(1);
				qry.getStatement().close();
			} catch (Exception e) {
				System.out.println("Falha ao obter Total. " + e);
			}
			
			return out;
	}
	
	
	
	/**
	 * Same filters as totalFun, narrowed to one subfunction under the given function.
	 */
	private double totalSub (String funcao,String subfuncao, String id){
		double out = 0;

		String sql = "SELECT SUM(EM.VALOR) AS TOTAL FROM CONTABIL_FICHA_DESPESA FH INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE INNER JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO AND PR.ID_ORGAO = FH.ID_ORGAO INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_FICHA = FH.ID_FICHA AND EM.ID_EXERCICIO = FH.ID_EXERCICIO AND EM.ID_ORGAO = FH.ID_ORGAO WHERE F.ID_FUNCAO = "+ quotarStr(funcao)+" "+
			"AND S.ID_FUNCAO = " + quotarStr(subfuncao) + " AND FH.ID_EXERCICIO = "+Global.exercicio+
			" AND EM.TIPO_DESPESA IN ('EMO', 'EOA')"+
			"\nand em.DATA between "+Util.parseSqlDate(data1, gAcesso.getSgbd())+" and "+Util.parseSqlDate(data2, gAcesso.getSgbd())+
			" AND SUBSTRING(PR.ID_PROJETO FROM 1 FOR 1) IN ("+id+") AND FH.ID_ORGAO IN ("+ where + ")";
		ResultSet qry = acesso.getQuery(sql);
		try {
			qry.next();
			out = qry.getDouble(1);
			qry.getStatement().close();
		} catch (Exception e) {
			System.out.println("Falha ao obter Total. " + e);
		}
		return out;
	}

	/**
	 * Same filters, narrowed to one function, subfunction and exact project id instead of a
	 * first-digit group; this is the row's own value.
	 */
	private double Total(String funcao,String subfuncao,String id_projeto){
		double out =0;
		
		String sql ="SELECT SUM(EM.VALOR) AS TOTAL "+
		"FROM CONTABIL_FICHA_DESPESA FH "+
		"INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO "+
		"INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE " +
		"INNER JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO AND PR.ID_ORGAO = FH.ID_ORGAO "+
		"INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_FICHA = FH.ID_FICHA AND EM.ID_EXERCICIO = FH.ID_EXERCICIO AND EM.ID_ORGAO = FH.ID_ORGAO "+
		"WHERE F.ID_FUNCAO = "+quotarStr(funcao)+" " +
		"AND S.ID_FUNCAO = "+quotarStr(subfuncao)+" "+
		"AND FH.ID_EXERCICIO = "+Global.exercicio+
		" AND EM.TIPO_DESPESA IN ('EMO', 'EOA')"+
		"\nand em.DATA between "+Util.parseSqlDate(data1, gAcesso.getSgbd())+" and "+Util.parseSqlDate(data2, gAcesso.getSgbd())+
		" AND PR.ID_PROJETO = "+quotarStr(id_projeto)+" AND FH.ID_ORGAO IN ("+where+")";

		ResultSet qry = acesso.getQuery(sql);
		try {
			qry.next();
			out = qry.getDouble(1);
			qry.getStatement().close();
		} catch (Exception e) {
			System.out.println("Falha ao obter Total. " + e);
		}
		return out;
	}

	
	
	/**
	 * Bean read by JRBeanCollectionDataSource through its getters, so property names must match
	 * the report's field names.
	 */
	public class Tabela {
        
		private String funcao;
		private String subfuncao;
		private String id_funcao;
		private String id_subfuncao;
		private String id_projeto;
		private String projeto;
		/**
		 * valor1 to valor3 hold the row's project value in its digit-group column, with the other
		 * two left at 0; valor4 is their sum.
		 */
		private double valor1;
		private double valor2;
		private double valor3;
		private double valor4;
		
		/**
		 * soma1 to soma4 are the subfunction totals per digit group, with soma4 their sum.
		 */
		private double soma1;
		private double soma2;
		private double soma3;
		private double soma4;
		
		/**
		 * total1 to total4 are the function totals per digit group, with total4 their sum.
		 */
		private double total1;
		private double total2;
		private double total3;
		private double total4;
	

		public String getFuncao() {
			return funcao;
		}

		public void setFuncao(String funcao) {
			this.funcao = funcao;
		}

		public String getSubfuncao() {
			return subfuncao;
		}

		public void setSubfuncao(String subfuncao) {
			this.subfuncao = subfuncao;
		}

		public String getId_funcao() {
			return id_funcao;
		}

		public void setId_funcao(String id_funcao) {
			this.id_funcao = id_funcao;
		}

		public String getId_subfuncao() {
			return id_subfuncao;
		}

		public void setId_subfuncao(String id_subfuncao) {
			this.id_subfuncao = id_subfuncao;
		}

		public double getValor1() {
			return valor1;
		}

		public void setValor1(double valor1) {
			this.valor1 = valor1;
		}

		public double getValor2() {
			return valor2;
		}

		public void setValor2(double valor2) {
			this.valor2 = valor2;
		}

		public double getValor3() {
			return valor3;
		}

		public void setValor3(double valor3) {
			this.valor3 = valor3;
		}

		public double getValor4() {
			return valor4;
		}

		public void setValor4(double valor4) {
			this.valor4 = valor4;
		}

		
		public String getId_projeto() {
			return id_projeto;
		}

		public void setId_projeto(String id_projeto) {
			this.id_projeto = id_projeto;
		}

		public String getProjeto() {
			return projeto;
		}

		public void setProjeto(String projeto) {
			this.projeto = projeto;
		}

		public double getSoma1() {
			return soma1;
		}

		public void setSoma1(double soma1) {
			this.soma1 = soma1;
		}

		public double getSoma2() {
			return soma2;
		}

		public void setSoma2(double soma2) {
			this.soma2 = soma2;
		}

		public double getSoma3() {
			return soma3;
		}

		public void setSoma3(double soma3) {
			this.soma3 = soma3;
		}

		public double getTotal1() {
			return total1;
		}

		public void setTotal1(double total1) {
			this.total1 = total1;
		}

		public double getTotal2() {
			return total2;
		}

		public void setTotal2(double total2) {
			this.total2 = total2;
		}

		public double getTotal3() {
			return total3;
		}

		public void setTotal3(double total3) {
			this.total3 = total3;
		}

		public double getSoma4() {
			return soma4;
		}

		public void setSoma4(double soma4) {
			this.soma4 = soma4;
		}

		public double getTotal4() {
			return total4;
		}

		public void setTotal4(double total4) {
			this.total4 = total4;
		}
		
		
	}

}
