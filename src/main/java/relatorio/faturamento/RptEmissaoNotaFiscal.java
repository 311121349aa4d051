/*
 * Fills a one-record invoice report from a billing record and shows or prints it. emitir opens a
 * transaction and copies the client columns, then the item lines and totals, into mapaNotaFiscal
 * as strings. The template /rpt/nota_fiscal_emdef.jasper is then filled from the classpath through
 * an inline data source that answers each field from that map. The map is the caller's own, passed
 * in the constructor, so keys the caller set beforehand reach the report unless a query writes the
 * same key. Failures are wrapped in a RuntimeException.
 */
package relatorio.faturamento;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RptEmissaoNotaFiscal {
	private Map<String, String> mapaNotaFiscal = new HashMap();
	private Acesso acesso;
	private int id_faturamento;
	private boolean visualizar;
	private String modeloNotaFiscal = "nota_fiscal_emdef";
	/**
	 * next returns true only on its first call, so one fill gets exactly one record. The counter i
	 * is never reset, so a second fill with the same instance gets no record.
	 */
	private JRDataSource notaFiscalDataSource = new JRDataSource() {
		int i = -1;
		public boolean next() throws JRException {
			i++;
			return i < 1;
		}

		// Field names are lower-cased before lookup, and a missing key yields an empty string, so
		// fields with no collected value print blank.
		public Object getFieldValue(JRField field) throws JRException {
			String vl = mapaNotaFiscal.get(field.getName().toLowerCase());
			if (vl == null)
				return "";
			return vl;
		}
	};
	
	/**
	 * Rows with a null ID_MATERIAL are services: their descriptions are joined into one text and
	 * their values are summed apart. All other rows are products, written under numbered keys such
	 * as itm_descricao1 and itm_descricao2 in query order. Only product rows advance the
	 * numbering, so a service row between two products leaves no gap.
	 */
	private void coletarItens(EddyConnection c) throws SQLException{
		String sql = "select I.ID_MATERIAL, I.UNIDADE, I.DESCRICAO, I.QUANTIDADE, I.VL_UNITARIO, I.VALOR, I.ICMS, I.IPI "+
			"from CONTABIL_FATURAMENTO_ITEM I\n"+
			"where I.ID_FATURAMENTO = "+id_faturamento;
		
		int count = 1;
		
		ResultSet rs = c.createEddyStatement().executeQuery(sql);
		
		try {
			StringBuffer servicos = new StringBuffer("");
			
			double base_calculo_icms = 0;
			double total_produtos = 0;
			double total_ipi = 0;
			double vl_servicos = 0;
			
			while (rs.next()){
				if (rs.getString("ID_MATERIAL") == null){
					servicos.append(rs.getString("DESCRICAO") + "; ");
					vl_servicos += rs.getDouble("VALOR");
					continue;
				}
				
				mapaNotaFiscal.put("itm_und" + count, rs.getString("UNIDADE"));
				mapaNotaFiscal.put("itm_descricao" + count, rs.getString("DESCRICAO"));
				mapaNotaFiscal.put("itm_qtde" + count, Util.parseSqlToBrFloat(rs.getDouble("QUANTIDADE")));
				mapaNotaFiscal.put("itm_vl_unitario" + count, Util.parseSqlToBrFloat(rs.getDouble("VL_UNITARIO")));
				
				// IPI is a percentage of the line value, so a value of 200 with IPI 10 gives
				// vl_ipi 20.
				double vl_ipi = (rs.getDouble("IPI") /100D) * rs.getDouble("VALOR");
				double valor = rs.getDouble("VALOR");
				
				total_produtos  += valor;
				total_ipi += vl_ipi;
				
				mapaNotaFiscal.put("itm_vl_total" + count, Util.parseSqlToBrFloat(valor));
				mapaNotaFiscal.put("itm_icms" + count, Util.parseSqlToBrFloat(rs.getDouble("ICMS")));
				mapaNotaFiscal.put("itm_ipi" + count, Util.parseSqlToBrFloat(rs.getDouble("IPI")));
				mapaNotaFiscal.put("itm_vl_ipi" + count, Util.parseSqlToBrFloat(vl_ipi));
				
				count++;
				
				// Each product adds its value minus its IPI amount to the ICMS base, so the
				// example above adds 180.
				base_calculo_icms += (valor - vl_ipi);
			}

			// ICMS is the base times Global.vl_aliquota_icms percent. For example, a base of 180
			// at 18 gives 32.4.
			double vl_icms = (base_calculo_icms * Global.vl_aliquota_icms) / 100D;
			
			// With no service rows this is empty; otherwise every description is followed by "; ",
			// including the last.
			mapaNotaFiscal.put("descricao_servicos", new String(servicos));
			mapaNotaFiscal.put("base_icms", Util.parseSqlToBrFloat(base_calculo_icms));
			mapaNotaFiscal.put("vl_icms", Util.parseSqlToBrFloat(vl_icms));
			mapaNotaFiscal.put("vl_total_produtos", Util.parseSqlToBrFloat(total_produtos));
			mapaNotaFiscal.put("vl_ipi_total", Util.parseSqlToBrFloat(total_ipi));
			// The invoice total is products plus IPI, as ICMS is already part of product prices;
			// services are reported separately and not included.
			mapaNotaFiscal.put("vl_nota", Util.parseSqlToBrFloat(total_produtos + total_ipi));
			mapaNotaFiscal.put("vl_servicos", Util.parseSqlToBrFloat(vl_servicos));
		} finally {
			// The statement is closed even when reading a row fails.
			rs.getStatement().close();
		}
	}
	
	public RptEmissaoNotaFiscal(Acesso acesso, int id_faturamento, 
		Map<String, String> mapaNotaFiscal, boolean visualizar){
		
		this.acesso = acesso;
		this.id_faturamento = id_faturamento;
		this.mapaNotaFiscal = mapaNotaFiscal;
		this.visualizar = visualizar;
	}
	
	/**
	 * Stores the billing id, then copies each column of the first client row into the map. Each
	 * value goes under the lower-cased name the metadata reports for its column. ie_remetente is
	 * selected as an empty literal so that its key is always written.
	 */
	private void coletarInformacoesFaturamento(EddyConnection c) throws SQLException{
		mapaNotaFiscal.put("id_fatura", id_faturamento + "");
		
		String sql = "select C.NOME as razao_social, C.CPF_CNPJ as cpf_cnpj, C.ENDERECO || \', \' || C.NUMERO as endereco, "+
			"C.BAIRRO as bairro, C.CEP as cep, C.CIDADE as municipio, \'(\' || C.FONE_DDD || \') \' || C.FONE as telefone, "+
			"C.ESTADO as uf, \'\' as ie_remetente from CONTABIL_FATURAMENTO F\n"+
			"inner join CONTABIL_CLIENTE C on C.ID_CLIENTE = F.ID_CLIENTE and C.ID_ORGAO = F.ID_ORGAO\n"+
			"where F.ID_FATURAMENTO = "+id_faturamento;
		
		ResultSet rs = c.createEddyStatement().executeQuery(sql);
		try {
			ResultSetMetaData rsmd = rs.getMetaData();
			
			rs.next();
			
			for (int i = 1; i <= rsmd.getColumnCount(); i++){
				String nome = rsmd.getColumnName(i).toLowerCase();
				String valor = rs.getString(nome);
				mapaNotaFiscal.put(nome, valor);
			}
		} finally {
			rs.getStatement().close();
		}
	}
	
	public void emitir(){
		try {
			EddyConnection c = acesso.novaTransacao();
			try {
				coletarInformacoesFaturamento(c);
				coletarItens(c);
				
				// No report parameters are passed; every value reaches the template through the
				// data source.
				Map parametros = new HashMap(0);
				
				// The layout is chosen only by modeloNotaFiscal, so changing that name switches
				// templates.
				InputStream input = getClass().getResourceAsStream("/rpt/" + modeloNotaFiscal +".jasper");
				JasperPrint impressao = JasperFillManager.fillReport(input, parametros, notaFiscalDataSource);
				
				try {
					if (visualizar) {
						JasperViewer viewer = new JasperViewer(impressao, false);
						viewer.setVisible(true);
					}else{
						JasperPrintManager.printReport(impressao, false);
					}
				} finally {
					// The template stream is closed after viewing or printing, and the connection
					// in the outer finally.
					input.close();
				}
			}finally {
				c.close();
			}
		} catch (Exception ex){
			// Unlike boleto emission, failures here reach the caller as a RuntimeException.
			throw new RuntimeException(ex);
		}
	}
}
