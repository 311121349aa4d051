/*
 * Emits the payment-by-resource report through the ModeloAbstratoRelatorio base class, which
 * receives the lanctopagto_recurso template. The class supplies the base class's hooks: header
 * parameters read from the organ row, a data source built from the caller's SQL, and a step that
 * closes that data source's transaction afterwards. The transaction opened in obterFonteDados is
 * kept in a field so the ResultSet stays open while the report reads it; aposConstruirRelatorio
 * closes it.
 */
package relatorio;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;

import java.awt.Toolkit;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRResultSetDataSource;

public class RptLanctoPagtoRecurso extends ModeloAbstratoRelatorio
{
        private String cmd = "";
        private String titulo = "";
        private String subtitulo = "";
        private boolean visualizar = true;
        private Acesso acesso;
        /**
         * Transaction that holds the data-source ResultSet; null until obterFonteDados runs.
         */
        private EddyConnection transacao;
       

        public RptLanctoPagtoRecurso(Acesso acesso, boolean visualizar, String sql, String titulo, String subtitulo)
        {
                super(1, "/rpt/lanctopagto_recurso.jasper");
                this.visualizar = visualizar;
                cmd = sql;
                this.titulo = titulo;
                this.subtitulo = subtitulo;
                this.acesso = acesso;
        }
        
        /**
         * Shows and advances the base class's progress before emitting; exceptions from emitir
         * reach the caller unchanged.
         */
        public void emitirRelatorio() throws Exception
        {
        	super.exibirProgresso();
        	super.incrementarProgresso();
        	try
        	{	
        		super.emitir(visualizar);
        	}
        	catch(Exception ex)
        	{
        		throw ex;
        	}
        }

	/**
	 * Uses its own short transaction, closed in finally even on failure. Any error in the organ
	 * lookup becomes a RuntimeException, while a failure to close is only printed.
	 */
	protected void parametrosRelatorio(Map parametros)
        {
        	EddyConnection trans = acesso.novaTransacao();
        	try
        	{
	                String cidade, secretaria, setor, estado, orgao;
	
	                cidade = null;
	                secretaria = null;
	                setor = null;
	                estado = null;
	                orgao = null;
	                String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+
	                Util.quotarStr(Global.Orgao.id);
	                ResultSet qry = trans.createEddyStatement().executeQuery(sql); 
	                qry.next();
	                orgao = qry.getString("NOME");
	                cidade = qry.getString("CIDADE");
	                estado = qry.getString("ESTADO");
	                byte[] brasao_bytes = qry.getBytes("BRASAO");
	
	                ImageIcon brasao = new ImageIcon();
	                if (brasao_bytes != null)
	                        brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
	
	                String usuario_data = Global.Usuario.nome+ " - ";
	                usuario_data += Util.parseSqlToBrDate(new Date());
	
	                parametros.put("orgao", orgao);
	                parametros.put("logo", brasao.getImage());
	                parametros.put("empresa", Global.getRodape());
	                parametros.put("usuario_data", usuario_data);
	                // secretaria and setor are never assigned and go to the template as null.
	                parametros.put("secretaria", secretaria);
	                parametros.put("setor", setor);
	                parametros.put("estado", estado);
	                parametros.put("exercicio", String.valueOf(Global.exercicio));
	                parametros.put("titulo", titulo);
	                parametros.put("subtitulo", subtitulo);
        	}
        	catch(Exception e)
        	{
        		throw new RuntimeException(e);
        	}
        	finally
        	{
        		try
        		{
        			trans.close();
        		}
        		catch(SQLException ex)
        		{
        			ex.printStackTrace();
        		}
        	}
        }	
	
	/**
	 * Runs cmd as given, so its columns must match the template's field names. The transaction
	 * stays open here for aposConstruirRelatorio to close.
	 */
	protected JRDataSource obterFonteDados()
	{

            transacao = acesso.novaTransacao();
           	try
            {
        		System.out.println(cmd);
        		ResultSet qry = transacao.createEddyStatement().executeQuery(cmd, false);
        		JRResultSetDataSource ds = new JRResultSetDataSource(qry);
                return ds;			
            }
	        catch(Exception e)
	        {
	                throw new RuntimeException(e);
	        }
	}
	
	/**
	 * Closes the transaction from obterFonteDados, so that method must run first; a failure to
	 * close is only printed.
	 */
	protected void aposConstruirRelatorio()
	{
		try
		{
			transacao.close();
		}
		catch(SQLException ex)
		{
			ex.printStackTrace();
		}
	}
        
}
