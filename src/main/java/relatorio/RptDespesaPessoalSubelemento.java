/*
 * Builds a monthly expense report for the current organ and fiscal year, one row per expense code,
 * with twelve monthly totals that are committed, settled or paid amounts depending on the chosen
 * mode. parametrosRelatorio fills the header fields from the organ's record and the session
 * globals. obterFonteDados first counts the matching records to size the progress bar, then lists
 * the distinct codes and calls getValorMes twelve times per code. All queries share one
 * EddyConnection and scope by Global.Orgao.id and Global.exercicio. The connection is closed at
 * the end of obterFonteDados, so every monthly lookup has to run before that point.
 */
package relatorio;

import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;

import java.awt.Toolkit;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * The base class is given the compiled layout path, and this subclass supplies its parameters and
 * its bean data source.
 */
public class RptDespesaPessoalSubelemento extends ModeloAbstratoRelatorio 
{
	/**
	 * This one connection serves the header query, the count, the code list and every monthly sum,
	 * and obterFonteDados closes it once the rows are built.
	 */
	private EddyConnection transacao;
        /**
         * 1 selects committed amounts and 2 selects settled amounts; any other value, such as 0 or
         * 3, selects paid amounts, both for the header label and in getValorMes.
         */
        private int tipo_valor;
        /**
         * When true, the code filter also accepts codes starting with 339036, in both the count
         * and the code list.
         */
        private boolean isServico;
        /**
         * When true, the filter also accepts the exact code 33904712, in both the count and the
         * code list.
         */
        private boolean isPasep;

	public RptDespesaPessoalSubelemento(EddyConnection transacao, int tipo_valor, boolean isServico, boolean isPasep) 
	{
		super(0, "/rpt/despesapessoal.jasper");
		
		this.transacao = transacao;
                this.tipo_valor = tipo_valor;
                this.isServico = isServico;
                this.isPasep = isPasep;
	}

	@Override
	protected void parametrosRelatorio(Map parametros) 
	{
		try
		{		
			String cidade = null;
			String secretaria = null;
			String setor = null;
			String estado = null;
			
			String orgao = null;
			// Only the first row is read, so the organ id is expected to match exactly one record,
			// and the header fields come from that row.
			String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			qry.next();
			
			orgao = qry.getString(1);
			cidade = qry.getString(3);
			estado = qry.getString(4);
			
			// A null logo column leaves the ImageIcon without an image, so the "logo" parameter is
			// put as null.
			byte[] brasao_bytes = qry.getBytes(2);
			ImageIcon brasao = new ImageIcon();
			if (brasao_bytes != null)
				brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

			// Yields the user's name, a dash, then today's date in the Brazilian format from
			// Util.parseSqlToBrDate.
			String usuario_data = Global.Usuario.nome + " - ";		
			usuario_data += Util.parseSqlToBrDate(new Date());

			parametros.put("orgao", orgao);
			parametros.put("logo", brasao.getImage());
			parametros.put("empresa", Global.getRodape());		
			parametros.put("usuario_data", usuario_data);
			// secretaria and setor are never assigned above, so both parameters always go to the
			// layout as null.
			parametros.put("secretaria", secretaria);
			parametros.put("setor", setor);
                        parametros.put("estado", estado);
                        // The heading joins the value-mode label with the fiscal year and follows
                        // the same three-way branch on tipo_valor as getValorMes.
                        if(this.tipo_valor == 1)
                            parametros.put("exercicio", " DESPESA EMEPNHADA - " + String.valueOf(Global.exercicio));
                        else if(this.tipo_valor == 2)
                            parametros.put("exercicio", " DESPESA LIQUIDADA - " + String.valueOf(Global.exercicio));
                        else
                            parametros.put("exercicio", " DESPESA PAGA - " + String.valueOf(Global.exercicio));
						
			// Closing the statement that owns the result set also releases the header result set.
			qry.getStatement().close();
		} 
		catch (Exception e) 
		{
			// Any failure, including a missing organ row, reaches the caller as an unchecked
			// exception.
			throw new RuntimeException(e);
		}
	}
	
	@Override
	protected JRDataSource obterFonteDados() 
	{
		List saida = new ArrayList();
		try
		{	
                        // This count drives only the progress total. It joins budget records,
                        // while the rows below come from distinct codes on commitments, so the two
                        // numbers can differ.
                        String sql = "select count(*) from CONTABIL_FICHA_DESPESA FD\n" +
                                     "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA\n";
                        
                        // The four branches join isServico and isPasep. With both false only the
                        // "319%" pattern applies; each true flag ORs in one more condition.
                        if(this.isServico && this.isPasep)
                            sql = sql + "where (D.ID_DESPESA like ? or D.ID_DESPESA like '339036%' or D.ID_DESPESA = '33904712') and FD.ID_EXERCICIO = ? and FD.ID_ORGAO = ?";
                        else if(this.isServico && !this.isPasep)
                            sql = sql + "where (D.ID_DESPESA like ? or D.ID_DESPESA like '339036%') and FD.ID_EXERCICIO = ? and FD.ID_ORGAO = ?";
                        else if(!this.isServico && this.isPasep)
                            sql = sql + "where (D.ID_DESPESA like ? or D.ID_DESPESA = '33904712') and FD.ID_EXERCICIO = ? and FD.ID_ORGAO = ?";
                        else
                            sql = sql + "where D.ID_DESPESA like ? and FD.ID_EXERCICIO = ? and FD.ID_ORGAO = ?";
                        
                        PreparedStatement ps = this.transacao.prepareStatement(sql);
                        // The "319%" prefix is bound as parameter 1, and the fixed extra patterns
                        // are written into the SQL text.
                        ps.setString(1, "319%");
                        ps.setInt(2, Global.exercicio);
                        ps.setString(3, Global.Orgao.id);
                        ResultSet rs = ps.executeQuery();
                        rs.next();
                        
                        // The total must be set before the loop so that each incrementarProgresso
                        // call is measured against it.
                        super.setQuantidadeRegistro(rs.getInt(1));
                        ps.close();                       		

			// DISTINCT reduces the commitments to one row per expense code, and DESPESA holds the
			// code and name joined by a space for display.
			sql = "select distinct D.ID_DESPESA, D.ID_DESPESA||' '||D.NOME AS DESPESA from CONTABIL_EMPENHO FD\n" +
                              "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_SUBELEMENTO\n";
                        
                        if(this.isServico && this.isPasep)
                            sql = sql + "where (D.ID_DESPESA like ? or D.ID_DESPESA like '339036%' or D.ID_DESPESA = '33904712') and FD.ID_EXERCICIO = ? and FD.ID_ORGAO = ?";
                        else if(this.isServico && !this.isPasep)
                            sql = sql + "where (D.ID_DESPESA like ? or D.ID_DESPESA like '339036%') and FD.ID_EXERCICIO = ? and FD.ID_ORGAO = ?";
                        else if(!this.isServico && this.isPasep)
                            sql = sql + "where (D.ID_DESPESA like ? or D.ID_DESPESA = '33904712') and FD.ID_EXERCICIO = ? and FD.ID_ORGAO = ?";
                        else
                            sql = sql + "where D.ID_DESPESA like ? and FD.ID_EXERCICIO = ? and FD.ID_ORGAO = ?";
                        
			ps = this.transacao.prepareStatement(sql);
                        ps.setString(1, "319%");
                        ps.setInt(2, Global.exercicio);
                        ps.setString(3, Global.Orgao.id);
			rs = ps.executeQuery();
                        
			// Each code costs twelve separate sum queries, one per month, so the run time grows
			// with the number of codes.
			while(rs.next())
			{
				Tabela t = new Tabela();
                                t.setDespesa(rs.getString("DESPESA"));
				t.setVl_jan(this.getValorMes(1, rs.getString("ID_DESPESA")));
				t.setVl_fev(this.getValorMes(2, rs.getString("ID_DESPESA")));
				t.setVl_mar(this.getValorMes(3, rs.getString("ID_DESPESA")));
				t.setVl_abr(this.getValorMes(4, rs.getString("ID_DESPESA")));
				t.setVl_mai(this.getValorMes(5, rs.getString("ID_DESPESA")));
				t.setVl_jun(this.getValorMes(6, rs.getString("ID_DESPESA")));
				t.setVl_jul(this.getValorMes(7, rs.getString("ID_DESPESA")));
				t.setVl_ago(this.getValorMes(8, rs.getString("ID_DESPESA")));
				t.setVl_set(this.getValorMes(9, rs.getString("ID_DESPESA")));
				t.setVl_out(this.getValorMes(10, rs.getString("ID_DESPESA")));
				t.setVl_nov(this.getValorMes(11, rs.getString("ID_DESPESA")));
				t.setVl_dez(this.getValorMes(12, rs.getString("ID_DESPESA")));
				saida.add(t);
				
				// Advances progress once per finished row, not once per monthly query.
				super.incrementarProgresso();
			}
			// The shared connection is closed here, so later calls on this object that need the
			// database will not find it open.
			transacao.close();
		}
		catch(SQLException ex)
		{
			throw new RuntimeException(ex);
		}
		
		// Jasper reads the Tabela getters as bean properties, so the field names in the layout
		// must match getDespesa, getVl_jan and the rest.
		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(saida);
		return ds;
	}
	
	/**
	 * Sums one month of one expense code for the current organ and year. The source table follows
	 * tipo_valor, and the month is taken from that table's own date column. The first parameter is
	 * always the month and the second the code.
	 */
	private double getValorMes(int mes, String id) throws SQLException
	{
            String sql = "";
            // Committed mode counts only commitments typed EMO or EOA, while the settled and paid
            // modes also accept SEO and SOA.
            if(this.tipo_valor == 1)
            {
                sql = "select sum(E.VALOR) from CONTABIL_EMPENHO E inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                      "where E.TIPO_DESPESA IN ('EMO', 'EOA') and extract(month from E.DATA) = ? and D.ID_DESPESA = ? and E.ID_ORGAO = ? and E.ID_EXERCICIO = ?";
            }
            else if(this.tipo_valor == 2)
            {
                // Settlements are linked to their commitment, and through it to the expense code,
                // organ and year, so the month is the settlement date and not the commitment date.
                sql = "select sum(L.VALOR) from CONTABIL_LIQUIDACAO L inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                      "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                      "where E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA') and extract(month from L.DATA) = ? and D.ID_DESPESA = ? and E.ID_ORGAO = ? and E.ID_EXERCICIO = ?";
            }
            else
            {
                // Works like the settled branch, but adds up payments grouped by payment date.
                sql = "select sum(P.VALOR) from CONTABIL_PAGAMENTO P inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                      "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                      "where E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA') and extract(month from P.DATA) = ? and D.ID_DESPESA = ? and E.ID_ORGAO = ? and E.ID_EXERCICIO = ?";
            }
            
	    
	    PreparedStatement ps = transacao.prepareStatement(sql);
	    ps.setInt(1, mes);
	    ps.setString(2, id);
            ps.setString(3, Global.Orgao.id);
            ps.setInt(4, Global.exercicio);
	    ResultSet rs = ps.executeQuery();
	    rs.next();
			
	    // SUM over no rows returns SQL NULL, and getDouble gives 0 for it. A code with nothing in
	    // March therefore shows 0.0 for vl_mar.
	    double s = rs.getDouble(1);
	    rs.getStatement().close();
	    return s;
	}
	
	/**
	 * Holds one report row: the display text and twelve monthly totals, filled by obterFonteDados
	 * through the setters.
	 */
	public class Tabela
	{				
		private String despesa;
		/**
		 * obterFonteDados never sets ficha, so it stays 0 in every row it builds.
		 */
		private int ficha;
		private double vl_jan;
		private double vl_fev;
		private double vl_mar;
		private double vl_abr;
		private double vl_mai;
		private double vl_jun;
		private double vl_jul;
		private double vl_ago;
		private double vl_set;
		private double vl_out;
		private double vl_nov;
		private double vl_dez;	

		public double getVl_jan() {
			return vl_jan;
		}

		public void setVl_jan(double vl_jan) {
			this.vl_jan = vl_jan;
		}

		public double getVl_fev() {
			return vl_fev;
		}

		public void setVl_fev(double vl_fev) {
			this.vl_fev = vl_fev;
		}

		public double getVl_mar() {
			return vl_mar;
		}

		public void setVl_mar(double vl_mar) {
			this.vl_mar = vl_mar;
		}

		public double getVl_abr() {
			return vl_abr;
		}

		public void setVl_abr(double vl_abr) {
			this.vl_abr = vl_abr;
		}

		public double getVl_mai() {
			return vl_mai;
		}

		public void setVl_mai(double vl_mai) {
			this.vl_mai = vl_mai;
		}

		public double getVl_jun() {
			return vl_jun;
		}

		public void setVl_jun(double vl_jun) {
			this.vl_jun = vl_jun;
		}

		public double getVl_jul() {
			return vl_jul;
		}

		public void setVl_jul(double vl_jul) {
			this.vl_jul = vl_jul;
		}

		public double getVl_ago() {
			return vl_ago;
		}

		public void setVl_ago(double vl_ago) {
			this.vl_ago = vl_ago;
		}

		public double getVl_set() {
			return vl_set;
		}

		public void setVl_set(double vl_set) {
			this.vl_set = vl_set;
		}

		public double getVl_out() {
			return vl_out;
		}

		public void setVl_out(double vl_out) {
			this.vl_out = vl_out;
		}

		public double getVl_nov() {
			return vl_nov;
		}

		public void setVl_nov(double vl_nov) {
			this.vl_nov = vl_nov;
		}

		public double getVl_dez() {
			return vl_dez;
		}

		public void setVl_dez(double vl_dez) {
			this.vl_dez = vl_dez;
		}

                public String getDespesa() {
                    return despesa;
                }

                public void setDespesa(String despesa) {
                    this.despesa = despesa;
                }

                public int getFicha() {
                    return ficha;
                }

                public void setFicha(int ficha) {
                    this.ficha = ficha;
                }
                
	}
}
