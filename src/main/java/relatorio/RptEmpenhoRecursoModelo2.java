/*
 * Builds the same report header, but hands the result set of the given SQL straight to
 * JasperReports instead of building beans, and uses ModeloAbstratoRelatorio for progress and
 * output. The constructor used fixes the template: modelo2, modelo2SemQuebra or modelo1.
 * parametrosRelatorio, obterFonteDados and aposConstruirRelatorio are hooks of the base class.
 * obterFonteDados keeps its connection open in transacao, and aposConstruirRelatorio closes it, so
 * it must run after obterFonteDados.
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

public class RptEmpenhoRecursoModelo2 extends ModeloAbstratoRelatorio
{
	private String cmd;
	private String titulo;
	private String subtitulo;
	private boolean visualizar = true;
	private Acesso acesso;
	private EddyConnection transacao;
	private boolean comQuebra=true;

	public RptEmpenhoRecursoModelo2(Acesso acesso, boolean visualizar,
									String sql, String titulo, String subtitulo,
									int numeroRegistro)
	{
		super(1, "/rpt/empenhorecurso_modelo2.jasper");
		this.visualizar = visualizar;
		this.cmd = sql;
		this.titulo = titulo;
		this.subtitulo = subtitulo;
		this.acesso = acesso;
	}
          
	public RptEmpenhoRecursoModelo2(Acesso acesso, boolean visualizar,
									String sql, String titulo, String subtitulo,
									int numeroRegistro, boolean semQuebra)
	{
		// The SemQuebra template is loaded whatever semQuebra holds; the flag only sets comQuebra
		// to its opposite.
		super(1, "/rpt/empenhorecurso_modelo2SemQuebra.jasper");
		this.comQuebra = !semQuebra;
		this.visualizar = visualizar;
		this.cmd = sql;
		this.titulo = titulo;
		this.subtitulo = subtitulo;
		this.acesso = acesso;
	}
	
	public RptEmpenhoRecursoModelo2(Acesso acesso, boolean visualizar,
									String sql, String titulo, String subtitulo)
	{
		super(1, "/rpt/empenhorecurso_modelo1.jasper");
		this.visualizar = visualizar;
		this.cmd = sql;
		this.titulo = titulo;
		this.subtitulo = subtitulo;
		this.acesso = acesso;
	}
        
	
	/**
	 * Progress is shown and moved on once before emitir; any exception reaches the caller
	 * unchanged.
	 */
	public void emitirRelatorio() throws Exception
	{
            super.exibirProgresso();
            super.incrementarProgresso();

            try 
            {
                super.emitir(visualizar);
            } catch (Exception ex) {
                throw ex;
            }
	}
	
	protected void parametrosRelatorio(Map parametros)
	{
            // A separate short transaction for the header query, closed in the finally block even
            // when the query fails.
            EddyConnection conn = acesso.novaTransacao();
            try
            {
                String cidade =null;
                String secretaria =null;
                String setor =null;
                String estado =null;
                String orgao =null;

                String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO" +
                                " WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
                ResultSet qry = conn.createEddyStatement().executeQuery(sql);
                // next() is not checked: with no organ row, getString throws, and the exception is
                // wrapped in a RuntimeException below.
                qry.next();

                orgao	= qry.getString(1);
                cidade	= qry.getString(3);
                estado	= qry.getString(4);
                byte [] brasao_bytes = qry.getBytes(2);

                ImageIcon brasao = new ImageIcon();
                if(brasao_bytes!=null)
                        brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

                String usuario_data = Global.Usuario.nome + " - ";
                usuario_data +=Util.parseSqlToBrDate(new Date()); 

                // These are the same parameter keys as RptEmpenhoRecurso, so the templates of both
                // classes can read one header layout.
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
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
            finally
            {
                try {
                    conn.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
	}
	
	protected JRDataSource obterFonteDados()
	{
            // The connection is kept in a field instead of being closed here, because
            // JRResultSetDataSource reads the ResultSet while the report fills.
            this.transacao = acesso.novaTransacao();
            try 
            {
                ResultSet qry = transacao.createEddyStatement().executeQuery(cmd);
                JRResultSetDataSource ds = new JRResultSetDataSource(qry);
                return ds;
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
	}
        
        @Override
        protected void aposConstruirRelatorio()
        {
            // Relies on obterFonteDados having set transacao first; a close failure is only
            // printed.
            try {
                //Relatorio ja construido, basta fechar a conexao da fonte de dados
                transacao.close();
            }
            catch (SQLException ex) {
                ex.printStackTrace();
            }
        }        
        
}
