/*
 * Produces a JasperReports listing from the rows of the SQL passed in, adding committed,
 * liquidated, paid and outstanding amounts to each row, then shows it in a viewer or sends it to
 * the printer. The constructor sets the quoted date range and the TIPO_DESPESA lists chosen by
 * tipo, and opens a progress dialog. exibirRelatorio calls getRelatorio, which walks the rows of
 * cmd and, for each one, calls getEmpenhado, getLiquidado and getPago to fill a Tabela bean. The
 * beans and header values read from CONTABIL_ORGAO then fill the template. The dialog opened by
 * the constructor is updated in getRelatorio and disposed at the end of exibirRelatorio.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import comum.cadastro.Despesa;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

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
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptEmpenhoRecurso
{
	private Acesso acesso;
	private DlgProgresso progress;
	/**
	 * SQL run by getRelatorio; its rows are read by position: 0 date, 1 number, 2 sub-number, 3
	 * ficha, 4 supplier, 5 expense code, 6 resource code, 7 unit code, 8 resource description, 11
	 * exercise year and 12 tipo_despesa.
	 */
	private String cmd = "";
	private String titulo = "";
	private String subtitulo = "";
	/**
	 * Quoted value list placed directly into the IN clauses of getLiquidado and getPago, so it
	 * must stay valid SQL text.
	 */
	private String sql_tipo = "";
	/**
	 * Compared with "'EMO'" in getEmpenhado to pick its query, so it must keep its quotes.
	 */
	private String sql_empe = "";
	/**
	 * True opens a JasperViewer; false prints without a dialog.
	 */
	private Boolean ver_tela = true;
	/**
	 * When true, getRelatorio drops rows with no outstanding balance, following the rules at the
	 * filter below.
	 */
	private Boolean aberto;
	/**
	 * Already quoted for SQL; only the EMO query in getEmpenhado uses this lower bound.
	 */
	private String data1;
	/**
	 * Upper bound for every date filter; liquidations and payments have no lower bound, so earlier
	 * records are counted too.
	 */
	private String data2;
	private String tipo;
	private boolean comQuebra;
	
	public RptEmpenhoRecurso(Dialog dlg, Acesso acesso, Boolean visualizar,
							 String sql, String titulo, 
							 String subtitulo, String tipo, Boolean aberto,
							 String data1, String data2, boolean comQuebra)
	{
		this.acesso = acesso;
		this.ver_tela = visualizar;
		this.cmd = sql;
		this.titulo = titulo;
		this.subtitulo = subtitulo;
		this.aberto = aberto;
		this.tipo = tipo;
		this.comQuebra = comQuebra;
                
		// A trimmed value of "-  -" counts as no date and becomes the first day of
		// Global.exercicio; the "12/31/" default below shows the text is in month/day/year order,
		// so together the defaults cover the whole exercise year.
		if (data1.trim().equals("-  -")) 
		{
			this.data1 = Util.quotarStr("01/01/" + Global.exercicio);
		} 
		else
		{
			this.data1 = Util.quotarStr(data1);
		}
		
		if (data2.trim().equals("-  -")) 
		{
			this.data2 = Util.quotarStr("12/31/" + Global.exercicio );
		} 
		else 
		{
			this.data2 = Util.quotarStr(data2); 
		}
		
		// The dialog must exist before getRelatorio runs, because that method sets its maximum and
		// progress; calling update with getGraphics paints the label right away, before the slow
		// queries start.
		progress = new DlgProgresso(dlg, 0, 0); 
		progress.getLabel().setText("Preparando relatório...");
		progress.setMinProgress(0);
		progress.setVisible(true);
		progress.update(progress.getGraphics());   
		
		// Only the exact value "EMO" selects the first family; any other tipo, not just "EMR",
		// takes the second one.
		if (tipo.equals("EMO"))
        {
            sql_tipo = "'EMO', 'EOA', 'SEO', 'SOA'";
            sql_empe = "'EMO'";
        }
        else
        {
            sql_tipo = "'EMR', 'ERA', 'SER', 'SRA'";
            sql_empe = "'EMR'";
        }        
	}
	
	public synchronized void exibirRelatorio()
	{
		String cidade =null;
		String secretaria =null;
		String setor =null;
		String estado =null;
		String orgao =null;
		
		// Every per-row query runs here, before the header query, so the progress bar tracks the
		// row loop.
		List lista =getRelatorio();
		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
		
		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO" +
        			 " WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
		ResultSet qry = acesso.getQuery(sql);
		byte [] brasao_bytes =null;
		
		try
		{
			// The result of next() is not checked: when no organ row matches, getString throws,
			// the catch only logs, and orgao and estado stay null.
			qry.next();
	
			orgao	= qry.getString(1);
			cidade	= qry.getString(3);
			estado	= qry.getString(4);
			brasao_bytes = qry.getBytes(2);
		}
		catch(Exception e)
		{
			System.out.println("Falha ao obter orgao. "+ e);
		}		

		// With no logo bytes the icon keeps no image, so the "logo" parameter is null.
		ImageIcon brasao = new ImageIcon();
		if(brasao_bytes!=null)
			brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

		String usuario_data = Global.Usuario.nome + " - ";
		usuario_data +=Util.parseSqlToBrDate(new Date()); 
		
		Map parametros = new HashMap();
		parametros.put("orgao", orgao);
		parametros.put("logo", brasao.getImage());
		parametros.put("empresa", Global.getRodape());
		parametros.put("usuario_data", usuario_data);
		parametros.put("secretaria", secretaria);
		parametros.put("setor", setor);
		parametros.put("estado", estado);
		parametros.put("exercicio", String.valueOf(Global.exercicio));
		parametros.put("titulo", titulo);
		parametros.put("subtitulo", subtitulo);
		
		JasperPrint impressao = null;
		try
		{                    
                    InputStream input;
                    // The template must match the recurso text built in getRelatorio: code plus
                    // description with comQuebra, masked code alone without it.
                    if (comQuebra)
                    {
                        input = this.getClass().getResourceAsStream("/rpt/empenhorecurso.jasper");
                    }
                    else
                    {
                        input = this.getClass().getResourceAsStream("/rpt/empenhorecursoSemQuebra.jasper");
                    }                    
            impressao = JasperFillManager.fillReport(input, parametros, ds);

			// The viewer branch keeps the progress dialog until the dispose below; the print
			// branch hides it first, because printing without a dialog starts at once.
			if (ver_tela) {
				JasperViewer viewer = new JasperViewer(impressao, false);
				viewer.setVisible(true);
			} else {
				progress.setVisible(false);
				JasperPrintManager.printReport(impressao, false);
			}
		}
		catch(Exception e)
		{
			// Any failure while loading, filling or printing ends here; the progress dialog is
			// still disposed afterwards.
			JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. "+ e);
		}			
		
		progress.dispose();
	}
	
	public List getRelatorio()
	{
		List lista = new ArrayList();
		Vector qry = acesso.getVector(cmd);
		Object[] itm = null;
		Tabela tab = null;
		
		// The maximum is size-1 so that the last index, size-1, fills the bar; with no rows the
		// loop does not run.
		progress.setMaxProgress(qry.size()-1);
		for (int i=0;i<qry.size();i++)
		{
			progress.setProgress(i);
			itm = (Object[]) qry.get(i);
			
			tab = new Tabela();
			tab.setData(Util.parseSqlToBrDate(itm[0]));
            
            // Example: itm[2] of 2 gives itm[1] formatted with "0000", a "/", then itm[2]
            // formatted with "000"; itm[2] of 0 leaves out the slash part; any tipo but EMO then
            // adds "-" and the year from itm[11].
            if ( tipo.equals("EMO") )
            {
                if ( Util.extrairInteiro(itm[2]) > 0 )
                {
                    tab.setId_empenho(Util.formatar("0000", itm[1] ) + "/" + Util.formatar("000", itm[2] ) );
                }
                else
                {
                    tab.setId_empenho(Util.formatar("0000", itm[1] ) );
                }
            }
            else
            {
                if ( Util.extrairInteiro(itm[2]) > 0 )
                {
                    tab.setId_empenho(Util.formatar("0000", itm[1] ) + "/" + Util.formatar("000", itm[2] ) + "-" + Util.extrairStr(itm[11]));
                }
                else
                {
                    tab.setId_empenho(Util.formatar("0000", itm[1] ) + "-" + Util.extrairStr(itm[11]));
                }
            }
            
			tab.setId_ficha(Util.extrairInteiro(itm[3]));
			tab.setDespesa(Util.mascarar(Despesa.mascara, Util.extrairStr(itm[5])));
			tab.setFornecedor(Util.extrairStr(itm[4]));

			// comQuebra appends the description from itm[8] to the raw code; otherwise only the
			// code is shown through the "##.###.####" mask.
			if (comQuebra) {
				tab.setRecurso(Util.extrairStr(itm[6]) + " " + Util.extrairStr(itm[8]));
			} else {
				tab.setRecurso(Util.mascarar("##.###.####", Util.extrairStr(itm[6])));
			}
			tab.setUnidade(Util.mascarar("##.##.##", Util.extrairStr(itm[7])));

            // Each row costs at least three further queries, keyed by the number in itm[1], the
            // year in itm[11] and the type in itm[12].
            double vl_empenhado = getEmpenhado(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[11]), Util.extrairStr(itm[12]));
            double vl_liquidado = getLiquidado(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[11]), Util.extrairStr(itm[12]));
            double vl_pago = getPago(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[11]), Util.extrairStr(itm[12]));
            
			tab.setEmpenhado(vl_empenhado);
			tab.setLiquidado(vl_liquidado);
			tab.setPago(vl_pago);
			
			// Example: 1000 committed and 600 paid give 400 outstanding; liquidation plays no
			// part.
			double vl_divida = vl_empenhado - vl_pago;					
			
			// Trace: aberto false keeps every row; aberto true with EMO keeps a row only when
			// divida is non-zero, so 500 committed and 500 paid is dropped; aberto true with
			// another tipo keeps non-zero balances and the year case below.
			if (!aberto || vl_divida != 0 || !tipo.equals("EMO"))
			{
				tab.setDivida(vl_divida);		
				
				if (aberto)
				{
					if (tipo.equals("EMO"))
					{
						if ( vl_divida != 0 )
						{
							lista.add(tab);
						}
					}
					else
					{
						int ano = Global.exercicio - 1;
						
						// The year test compares itm[11] with Global.exercicio - 1. It keeps EMR
						// rows from that year even when their debt is zero.
						if ( vl_divida != 0  || Util.extrairInteiro(itm[11]) == ano )
						{
							lista.add(tab);
						}
					}
				}
				else
				{
					lista.add(tab);
				}
			}
		}
		
		return lista;
	}
	
	/**
	 * For EMO, sums EMO and EOA values dated between data1 and data2. Otherwise it adds the sum of
	 * CONTABIL_VARIACAO rows that match Global.condVariacao up to data2 to the undated EMR total.
	 * Example: EMR 1000 and variation sum -200 return 800.
	 */
	public double getEmpenhado(int id_empenho, int id_exercicio, String tipo_despesa)
	{
		String whereSql = Global.condVariacao;
		String sql = "";
		double vl_cancelado = 0.0;
		
		if ( sql_empe.equals("'EMO'") )
		{
			sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO" +
				  " WHERE ID_EMPENHO = " + id_empenho + 
				  " AND TIPO_DESPESA IN ('EMO', 'EOA') AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + 
				  " AND ID_EXERCICIO = " + id_exercicio +
				  " AND DATA BETWEEN " + data1 + " AND " + data2;
		}
		else
		{
			sql =   "SELECT SUM(V.VALOR) \n" +
					"FROM CONTABIL_VARIACAO V\n" +
					"left join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n" +
					"left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n" +
					"WHERE " + whereSql +
					" AND V.ID_EMPENHO = " + id_empenho + "\n" +
					"AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
					"AND V.DATA <= " + data2 +
					" AND V.ANO = " + id_exercicio;
			
			// SUM with no GROUP BY always returns one row, so get(0) exists; when nothing matches,
			// that row holds SQL NULL, which goes to Util.extrairDouble.
			Vector v = acesso.getVector(sql);
            Object[] itm = (Object[]) v.get(0);            
			// Negated here and subtracted at the return, so the variation sum is in effect added
			// to the EMR total.
			vl_cancelado = Util.extrairDouble(itm[0]) * -1;
			
			sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO" +
				  " WHERE ID_EMPENHO = " + id_empenho +      		
				  " AND TIPO_DESPESA = 'EMR' AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
				  " AND ID_EXERCICIO = " + id_exercicio;
		}		
            	
		Vector v = acesso.getVector(sql);
        Object[] itm = (Object[]) v.get(0);
        
		return Util.extrairDouble(itm[0]) - vl_cancelado;
	}
	
	/**
	 * Sums liquidations of records whose type is in sql_tipo; for EMO that covers EMO, EOA, SEO
	 * and SOA, dated up to data2.
	 */
	public double getLiquidado(int id_empenho, int id_exercicio, String tipo_despesa)
	{
		String sql_anulado = "";
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"+
					"WHERE E.TIPO_DESPESA IN ("+sql_tipo+") AND E.ID_EMPENHO = " + id_empenho + "\n" + 
					"AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
					"AND E.ID_EXERCICIO = " + id_exercicio + "\n" +
					"AND L.DATA <= " + data2 + sql_anulado;

		Vector v = acesso.getVector(sql);
        Object[] itm = (Object[]) v.get(0);
    			
		return Util.extrairDouble(itm[0]);
	}
	
	/**
	 * Same join and filters as getLiquidado but over payments; the amount from
	 * getExcecaoVlRetidoPago is added to the sum.
	 */
	public double getPago(int id_empenho, int id_exercicio, String tipo_despesa)
	{
		String sql_anulado = "";
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E\n" +
					"INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"+
					"WHERE E.TIPO_DESPESA IN ("+sql_tipo+") AND E.ID_EMPENHO = " + id_empenho + 
					" AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
					"AND E.ID_EXERCICIO = " + id_exercicio +
					" AND P.DATA <= " + data2 + sql_anulado;

		Vector v = acesso.getVector(sql);
		Object[] itm = (Object[]) v.get(0);
                
                double valorPago = Util.extrairDouble(itm[0]);
                double valorExcecao = getExcecaoVlRetidoPago(id_empenho, id_exercicio, tipo_despesa);
		return valorPago + valorExcecao;
	}
        
        /**
         * Para empenhos manuais (EMR) com liquidacao em 2018 e vencimento em 2019,
         * cujos pagamentos nao possuem retencao vinculada, retorna o valor retido
         * para que seja somado ao valor pago.
         * @param id_empenho
         * @param id_exercicio
         * @param tipo_despesa
         * @return valor retido a ser somado ao pago, ou 0
         */
        private double getExcecaoVlRetidoPago(int id_empenho, int id_exercicio, String tipo_despesa) 
        {
            double out = 0;
            
            if(id_empenho == 25960) //ponto de parada para depuracao
                System.out.print("");
            
            //Garantindo que somente empenhos manuais tenham esta avaliacao
            if(tipo_despesa.equals("EMR"))
            {
                // getIdRegEmpenho reads only the first matching row; when none matches,
                // Vector.get(0) throws, and that exception is not caught here.
                int idRegEmpenho = getIdRegEmpenho(id_empenho, id_exercicio, tipo_despesa);
                
                //Verificando as condicoes necessarias para continuar...
                //Foi realizada liquidacao com vencimento para 2019 de despesa de 2018
                String sql = "select distinct year(cl.data) as anoLiquidacao, \n" +
                             "year(cl.vencimento) as anoVencto\n" +
                             "from contabil_liquidacao cl \n" +
                             "where cl.id_regempenho = " + idRegEmpenho;
                ResultSet qry = acesso.getQuery(sql);
                try {
                    // Only the first of the DISTINCT year pairs is tested, and only a liquidation
                    // year of 2018 with a due year of 2019 passes.
                    if(qry.next() && qry.getInt(1) == 2018 && qry.getInt(2) == 2019)
                    {
                        //Verificando se o empenho nao possui pagamento retido
                        sql = "select coalesce(sum(cp.valor),0) \n" +
                              "from contabil_pagamento cp \n" +
                              "where cp.id_regempenho = " + idRegEmpenho + " \n" +
                              "and ( (PAGAMENTO_RETENCAO = 'S')\n" +
                              "or (vl_retencao > 0)) ";
                        qry = acesso.getQuery(sql);
                        // coalesce turns "no rows" into 0, so a record with no payments at all
                        // also qualifies, as long as it has no retention payments.
                        if(qry.next() && qry.getDouble(1) == 0)
                        {
                            //Metodo de excecao para despesas manuais (2018 - empenho) em 2019 - liquidacao
                            sql = "select coalesce(sum(cr.valor),0) as valorRet\n" +
                                  "from contabil_retencao cr \n" +
                                  "where cr.id_regempenho = " + idRegEmpenho;
                            qry = acesso.getQuery(sql);
                            if(qry.next())
                                out = qry.getDouble(1);
                        }
                    }
                    qry.close();
                } catch (SQLException ex) {
                    // A SQL error is logged, and out keeps whatever it held at that point; the
                    // caller gets no error.
                    Logger.getLogger(RptEmpenhoRecurso.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            
            return out;
        }

        /**
         * Returns id_regempenho for the number, exercise and type; when several rows match, the
         * first one returned is used.
         */
        private int getIdRegEmpenho(int id_empenho, int id_exercicio, String tipo_despesa) 
        {
            int out = 0;
            String sql = "select ce.id_regempenho \n" +
                         "from contabil_empenho ce \n" +
                         "where ce.id_empenho = " + id_empenho + " \n" +
                         "and ce.id_exercicio = " + id_exercicio + "\n" +
                         "and ce.tipo_despesa = " + Util.quotarStr(tipo_despesa);
            Vector v = acesso.getVector(sql);
		    Object[] itm = (Object[]) v.get(0);
            out = Util.extrairInteiro(itm[0]);
            return out;
        }

	/**
	 * Bean rows for JRBeanCollectionDataSource, which reads fields through these getters by
	 * property name, so renaming a getter breaks the matching field in the compiled templates.
	 */
	public class Tabela
	{
		private String data;
		private String id_empenho;
		private String fornecedor;
		private String despesa;
		private String recurso;
		private String unidade;
		private int id_ficha;
		
		private double empenhado;
		private double liquidado;
		private double pago;
		private double divida;
		
		public String getData() {
			return data;
		}
		public void setData(String data) {
			this.data = data;
		}
		public String getId_empenho() {
			return id_empenho;
		}
		public void setId_empenho(String id_empenho) {
			this.id_empenho = id_empenho;
		}
		public String getFornecedor() {
			return fornecedor;
		}
		public void setFornecedor(String fornecedor) {
			this.fornecedor = fornecedor;
		}
		public String getDespesa() {
			return despesa;
		}
		public void setDespesa(String despesa) {
			this.despesa = despesa;
		}
		public String getRecurso() {
			return recurso;
		}
		public void setRecurso(String recurso) {
			this.recurso = recurso;
		}
		public String getUnidade() {
			return unidade;
		}
		public void setUnidade(String unidade) {
			this.unidade = unidade;
		}
		public double getEmpenhado() {
			return empenhado;
		}
		public void setEmpenhado(double empenhado) {
			this.empenhado = empenhado;
		}
		public double getLiquidado() {
			return liquidado;
		}
		public void setLiquidado(double liquidado) {
			this.liquidado = liquidado;
		}
		public double getPago() {
			return pago;
		}
		public void setPago(double pago) {
			this.pago = pago;
		}
		public double getDivida() {
			return divida;
		}
		public void setDivida(double divida) {
			this.divida = divida;
		}
		public int getId_ficha() {
			return id_ficha;
		}
		public void setId_ficha(int id_ficha) {
			this.id_ficha = id_ficha;
		}
	}
}
