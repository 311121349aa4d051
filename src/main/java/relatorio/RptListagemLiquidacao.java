/*
 * Fills the compiled listaliquidacao.jasper straight from a JDBC result set and either shows it in
 * a viewer or prints it. The constructor opens a progress dialog owned by the given Dialog.
 * exibirRelatorio reads the current organ's header data, runs the stored SQL, hands the live
 * result set to JasperReports, and disposes the dialog at the end. Unlike a bean list, the report
 * fields here come from the query's column names, and the progress bar is never advanced.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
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

public class RptListagemLiquidacao {

	private Acesso acesso;
	private DlgProgresso progress;
	private String cmd = "";
	private String titulo = "";
	private String subtitulo = "";
	private boolean ver_tela = true;

	public RptListagemLiquidacao(Acesso acessoSistema, boolean visualizar, String sql, String titulo, String subtitulo, Dialog dlg) {
		this.acesso = acessoSistema;
		this.ver_tela = visualizar;
		this.cmd = sql;
		this.titulo = titulo;
		this.subtitulo = subtitulo;

		progress = new DlgProgresso(dlg, 0,0);
 		progress.getLabel().setText("Preparando relatório...");
 		progress.setMinProgress(0);
		progress.setVisible(true);
		progress.update(progress.getGraphics());
	}

	public void exibirRelatorio() {

		String cidade = null;
		String secretaria = null;
		String setor = null;
		String estado = null;
		String orgao = null;

		// obtendo a imagem e o nome do órgão
		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "+
						"WHERE ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id);

		ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
	        // With no matching organ row the getString calls throw, the exception is printed, and
	        // the header values stay null.
	        qry.next();
	        orgao = qry.getString(1);
	        cidade = qry.getString(3);
	        estado = qry.getString(4);
	        brasao_bytes = qry.getBytes(2);
	    }
        catch(Exception e) {
        	System.out.println("Falha ao obter órgão. "+e);
        }
        ImageIcon brasao = new ImageIcon();
        if(brasao_bytes!=null)
			brasao.setImage(Toolkit.getDefaultToolkit().createImage( brasao_bytes ));

		// preparando o nome de usuário e data/hora
		String usuario_data = Global.Usuario.nome+ " - ";
		usuario_data+= Util.parseSqlToBrDate( new Date() );

		// preparando parâmetros
		Map parametros = new HashMap();

        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        // secretaria and setor are never assigned, so these parameters are always null.
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("titulo", this.titulo);
        parametros.put("subtitulo", this.subtitulo);

        JasperPrint impressao = null;
        try {
			// The organ result set variable is reused for the report query. Its rows are consumed
			// during the fill, so the result set must still be open when fillReport runs.
			qry = acesso.getQuery(this.cmd);
			JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
			InputStream is=getClass().getResourceAsStream( "/rpt/listaliquidacao.jasper" );
			impressao = JasperFillManager.fillReport(is, parametros, jrRS);

			if(this.ver_tela) {
				JasperViewer viewer = new JasperViewer(impressao, false);
		        viewer.setVisible(true);
			}
			else
			{
				// The progress dialog is only hidden before printing. It is disposed after the
				// try, in both branches.
				progress.setVisible(false);
				JasperPrintManager.printReport(impressao, false);
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}

		progress.dispose();
	}
}
