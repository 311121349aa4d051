/*
 * Lists billing installments returned by an SQL query the caller supplies, under a caller-supplied
 * title, in the layout /rpt/fatura_aberto.jasper. It extends ModeloAbstratoRelatorio:
 * parametrosRelatorio supplies the header values and obterFonteDados supplies the rows. The
 * constructor stores the connection, query and title before calling exibirProgresso. The query
 * must return the columns DATA, ID_OBRA, ID_FATURAMENTO, ID_PARCELA, DESC_SUCINTA, VALOR and
 * VENCIMENTO.
 */
package relatorio.faturamento;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class RptFaturaAberto extends ModeloAbstratoRelatorio {
	private Acesso acesso;
	private String sql;
	private String titulo;
	
	public RptFaturaAberto(Dialog parent, Acesso acesso, String sql, String titulo){
		super(500, "/rpt/fatura_aberto.jasper", parent);
		this.acesso = acesso;
		this.sql = sql;
		this.titulo = titulo;
		
		exibirProgresso();
	}
	
	/**
	 * Reads the organ's name and crest for the current Global.Orgao. A failure is only printed to
	 * standard output, and the report is still produced, with a null orgao.
	 */
	protected void parametrosRelatorio(Map parametros) {
		String cidade = null;
		String endereco = null;
		String setor = null;
		String estado = null;
		String orgao = null;
		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
		
		EddyDataSource.Query qry = getAcesso().newQuery(sql);
		
		byte[] brasao_bytes = null;
		
		try {
			qry.next();
			orgao = qry.getString(1);
			brasao_bytes = qry.getBytes(2);
			cidade = qry.getString(3);
			estado = qry.getString(4);
			endereco = qry.getString(5);
			
		} catch (Exception e) {
			System.out.println("Falha ao obter orgao. " + e);
		}	
		
		ImageIcon brasao = new ImageIcon();
		// Crest bytes, when present, are decoded into an AWT image for the logo parameter.
		if (brasao_bytes != null) {
			brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
		}
		// The footer text is the user name, " - ", and today's date.
		String usuario_data = Global.Usuario.nome + " - ";
				usuario_data+=Util.parseSqlToBrDate(new Date());
		
		parametros.put("orgao", orgao);
		parametros.put("logo", brasao.getImage());
		parametros.put("empresa", Global.getParceiro().toString());
		parametros.put("usuario_data", usuario_data);
		parametros.put("exercicio", String.valueOf(Global.exercicio));
		parametros.put("titulo", getTitulo());
	}

	public Acesso getAcesso() {
		return acesso;
	}

	public void setAcesso(Acesso acesso) {
		this.acesso = acesso;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
	
	/**
	 * Row bean read by JRBeanCollectionDataSource through its getters. The template's field names
	 * must therefore be data, fatura, sucinta, parcela, vencimento and valor.
	 */
	public class Tabela{
		String data;
		String fatura;
		String sucinta;
		String parcela;
		String vencimento;
		double valor;
		
		public String getData() {
			return data;
		}

		public String getFatura() {
			return fatura;
		}

		public String getSucinta() {
			return sucinta;
		}

		public String getParcela() {
			return parcela;
		}

		public String getVencimento() {
			return vencimento;
		}

		public double getValor() {
			return valor;
		}
	}

	@Override
	protected JRDataSource obterFonteDados() {
		List<Tabela> lst = new LinkedList<Tabela>();
		
		try {
			EddyConnection c = acesso.novaTransacao();
			try{
				ResultSet rs = c.createEddyStatement().executeQuery(sql);
				while (rs.next()){
					Tabela tbl = new Tabela();
					tbl.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
					String id_obra = rs.getString("ID_OBRA");
					
					// ID_OBRA is left-padded with zeros to eight characters before the ####/####
					// mask, so "1234" becomes "00001234". Longer values are not cut.
					while (id_obra.length() < 8)
						id_obra = "0" + id_obra;
					
					id_obra = Util.mascarar("####/####", id_obra);
					
					// Progress advances once per row read.
					incrementarProgresso();
					
					// The fatura column reads as the billing id, " - ", then the masked obra.
					tbl.fatura = rs.getString("ID_FATURAMENTO")+" - "+id_obra;
					tbl.parcela = rs.getString("ID_PARCELA");
					tbl.sucinta = rs.getString("DESC_SUCINTA");
					tbl.valor = rs.getDouble("VALOR");
					tbl.vencimento = Util.parseSqlToBrDate(rs.getDate("VENCIMENTO"));
					lst.add(tbl);
				}
			} finally {
				// The connection is closed before the data source is built, so all rows are
				// already held in memory in lst.
				c.close();
			}
			
			return new JRBeanCollectionDataSource(lst);
		} catch (Exception ex){
			throw new RuntimeException(ex);
		}
	}
}
