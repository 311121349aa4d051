/*
 * Produces a listing of commitments and their liquidated and paid amounts, grouped under the plan
 * account of each commitment's latest non-annulled liquidation. The constructor passes the .jasper
 * path to ModeloAbstratoRelatorio. It also keeps one connection plus optional account,
 * commitment-range and date-range filters. parametrosRelatorio fills the header from the organ
 * row. obterFonteDados builds a map-based data source and closes the connection at the end, so any
 * header query on transacao has to run before it.
 */
package relatorio;

import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;

import java.awt.Toolkit;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

public class RptEmpenhoLiquidadoPorPlano extends ModeloAbstratoRelatorio {

	private EddyConnection transacao;
	/**
	 * A null conta, emp1 or dt1 disables that filter. emp2 and dt2 are read only when their
	 * partner is set. The emp and dt values are pasted raw, so they must already be SQL literals.
	 */
	private String conta, emp1, emp2, dt1, dt2;
	
	public RptEmpenhoLiquidadoPorPlano(EddyConnection transacao, String conta, String emp1, String emp2, String dt1, String dt2) {
		super(0, "/rpt/listagem_liquidado_plano_conta.jasper");
		this.transacao = transacao;
		this.conta = conta;
		this.emp1 = emp1;
		this.emp2 = emp2;
		this.dt1 = dt1;
		this.dt2 = dt2;
	}
	
	@Override
	protected void parametrosRelatorio(Map parametros) {
        try {
			String cidade = null;
			String secretaria = null;
			String setor = null;
			String estado = null;
			String orgao = null;

			String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			// Here a missing organ row aborts the report, because the exception is rethrown as
			// RuntimeException.
			qry.next();
			orgao = qry.getString(1);
			cidade = qry.getString(3);
			estado = qry.getString(4);
			byte[] brasao_bytes = qry.getBytes(2);

			ImageIcon brasao = new ImageIcon();
			if (brasao_bytes != null) {
				brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
			}

			String usuario_data = Global.Usuario.nome + " - ";
			usuario_data += Util.parseSqlToBrDate(new Date());

			parametros.put("orgao", orgao);
			parametros.put("logo", brasao.getImage());
			parametros.put("empresa", Global.getRodape());
			parametros.put("usuario_data", usuario_data);
			parametros.put("secretaria", secretaria);
			parametros.put("setor", setor);
			parametros.put("estado", estado);
			parametros.put("data", Util.parseSqlToBrDate(new Date()));
			parametros.put("titulo", "LISTAGEM DE EMPENHO LIQUIDADO POR PLANO DE CONTAS");

			qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
	}


	@Override
	protected JRDataSource obterFonteDados() {
		ArrayList saida = new ArrayList();
	    try {
	    	// VL_LIQUIDO sums every liquidation of the commitment, annulments included, while
	    	// VL_PAGO falls back to 0. The join to L picks a single row: the highest non-annulled
	    	// liquidation id. Its ID_APLICACAO selects the plan account, and its date is the one
	    	// the date filter tests. Rows qualify as current-year 'EMO' or earlier-year 'EMR'.
	    	String sql = 
	    		"select E.DATA, E.ID_EMPENHO, E.ID_FICHA, F.NOME, \n" +
	    		"\t(select sum(L.VALOR) from CONTABIL_LIQUIDACAO L where L.ID_REGEMPENHO = E.ID_REGEMPENHO) as VL_LIQUIDO,\n" +
	    		"\tcoalesce((select sum(P.VALOR) from CONTABIL_PAGAMENTO P where P.ID_REGEMPENHO = E.ID_REGEMPENHO), 0) as VL_PAGO,\n" +
	    		"\tP.ID_PLANO, P.NOME as CONTA, E.ID_EXERCICIO, E.ID_REGEMPENHO\n" +
	    		"from CONTABIL_EMPENHO E\n" +
	    		"inner join FORNECEDOR F on F.ID_FORNECEDOR = E.ID_FORNECEDOR and F.ID_ORGAO = E.ID_ORGAO\n" +
	    		"inner join CONTABIL_LIQUIDACAO L on L.ID_LIQUIDACAO = \n" +
	    		"\t(select max(L.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO L where L.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
	    		"\tand L.ANULACAO = 'N')\n" +
	    		"inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = L.ID_APLICACAO\n" +
	    		"where E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and (E.ID_EXERCICIO = " + Global.exercicio + " and E.TIPO_DESPESA = 'EMO' or\n" +
	    		"\tE.ID_EXERCICIO < " + Global.exercicio + " and E.TIPO_DESPESA = 'EMR')\n";
	    	
	    	if (conta != null) {
	    		sql += " and P.ID_PLANO = " + Util.quotarStr(conta) + "\n";
	    	}
	    	
	    	if (emp1 != null) {
	    		// For example, emp1 "10" and emp2 "20" add "between 10 and 20".
	    		sql += " and E.ID_EMPENHO between " + emp1 + " and " + emp2 + "\n";
	    	}
	    	
	    	if (dt1 != null) {
	    		sql += " and L.DATA between " + dt1 + " and " + dt2 + "\n";
	    	}
	    	
	    	// Positions skip 5 and 6, the two aggregate subqueries, and group on the remaining
	    	// eight columns.
	    	sql += "group by 1, 2, 3, 4, 7, 8, 9, 10\n" +
	    		"order by P.ID_PLANO, E.ID_EMPENHO, E.ID_EXERCICIO\n";
			
			ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
			
			while (rs.next()) {
				HashMap row = new HashMap();
				// Map keys must match the report's field names. getDouble turns a NULL VL_LIQUIDO
				// into 0.
				row.put("data", Util.parseSqlToBrDate(rs.getDate("DATA")));
				row.put("empenho", rs.getString("ID_EMPENHO") + "/" + rs.getString("ID_EXERCICIO"));
				row.put("ficha", rs.getString("ID_FICHA"));
				row.put("fornecedor", rs.getString("NOME"));
				row.put("vl_liquidado", rs.getDouble("VL_LIQUIDO"));
				row.put("vl_pago", rs.getDouble("VL_PAGO"));
				row.put("conta", rs.getString("ID_PLANO") + " - " + rs.getString("CONTA"));

				saida.add(row);
				incrementarProgresso();
			}
			// The connection is closed only after every row is read. An SQL error skips this and
			// propagates as RuntimeException.
			transacao.close();
	    } catch (SQLException ex) {
			throw new RuntimeException(ex);
		}
		JRMapCollectionDataSource ds = new JRMapCollectionDataSource(saida);
		return ds;		
	}

}
