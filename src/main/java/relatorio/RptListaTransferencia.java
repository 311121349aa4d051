/*
 * Builds a bank-transfer listing report and either shows it in a viewer or prints it. The
 * constructor stores the query and options and opens a progress dialog at once. exibirRelatorio
 * then calls getRelatorio, which runs the stored SQL and turns each row into a Tabela bean. It
 * then loads the current organ's name, state and coat of arms for the header and fills the
 * compiled listagem_transferencia.jasper with those beans and parameters. The progress dialog is
 * shared by both methods and is disposed at the end of exibirRelatorio.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptListaTransferencia {

	private Acesso acesso;
	private DlgProgresso progress;
	private String cmd = "";
	private Boolean ver_tela = true;
	private String subtitulo = "";
	private String orgaosNE;
	/**
	 * Fixed report key passed, together with orgaosNE and the exercise, to Funcao.getLanlaBexIn to
	 * fetch the explanatory note.
	 */
	private final String codigo = "TESOURARIA-LISTTRANSFBANC";

	public RptListaTransferencia(Acesso acessoSistema, Boolean visualizar, String sql,String subtitulo, String orgaosNE) {
		this.acesso = acessoSistema;
		this.ver_tela = visualizar;
		this.cmd = sql;
		this.subtitulo = subtitulo;
		// orgaosNE must not be null because trim is called on it. A blank or whitespace-only value
		// falls back to the quoted id of the current organ.
		if(orgaosNE.trim().length() > 0)
			this.orgaosNE = orgaosNE;
		else
			this.orgaosNE = Util.quotarStr(Global.Orgao.id);

		progress = new DlgProgresso(null);
 		progress.getLabel().setText("Preparando relatório...");
 		progress.setMinProgress(0);
		progress.setVisible(true);
		// Forces an immediate repaint so the dialog text appears before the slow query work
		// starts.
		progress.update(progress.getGraphics());
	}

	/**
	 * Synchronized so that two calls on the same instance don't fill and dispose the shared
	 * progress dialog at the same time.
	 */
	public synchronized void exibirRelatorio() {

		String cidade = null;
		String setor = null;
		String estado = null;
		String orgao = null;

		// Rows are read before the header query, so the progress bar advances during getRelatorio.
		java.util.List lista = getRelatorio();
		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

		// obtendo a imagem e o nome do órgão
		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id);
		ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
	        // The result of next is not checked. With no matching row the getString calls throw,
	        // the exception is printed, and orgao, cidade and estado stay null.
	        qry.next();
	        orgao = qry.getString(1);
	        cidade = qry.getString(3);
	        estado = qry.getString(4);
	        brasao_bytes = qry.getBytes(2);
	    }
        catch(Exception e) {
        	System.out.println("Falha ao obter orgao. "+e);
        }
        ImageIcon brasao = new ImageIcon();
        // Without coat-of-arms bytes the icon stays empty and the logo parameter below is null.
        if(brasao_bytes!=null)
			brasao.setImage(Toolkit.getDefaultToolkit().createImage( brasao_bytes ));

		// preparando o nome de usuário e data/hora
		String usuario_data = Global.Usuario.nome+ " - ";
		usuario_data += Util.parseSqlToBrDate(new java.util.Date());

		Map parametros = new HashMap();

        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage() );
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("titulo", "DOCUMENTO: LISTAGEM DE TRANSFERÊNCIAS BANCÁRIAS");
        parametros.put("subtitulo", this.subtitulo);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("data", "DATA: "+Util.hoje());

        //Nota explicativa
        parametros.put("nota_explicativa", Funcao.getLanlaBexIn(acesso, orgaosNE, Global.exercicio, this.codigo));

        JasperPrint impressao = null;
        try {
			InputStream input = getClass().getResourceAsStream("/rpt/listagem_transferencia.jasper");
			// Parameter names in the map must match those declared in the compiled report. Any
			// failure to load or fill the report lands in the catch below.
			impressao = JasperFillManager.fillReport(input, parametros, ds);
			if(this.ver_tela) {
				JasperViewer viewer = new JasperViewer(impressao, false);
		        viewer.setVisible(true);
			}
			else
			{
				// Passing false prints straight to the default printer without showing a print
				// dialog.
				JasperPrintManager.printReport(impressao, false);
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}


		// Runs after both success and failure, since the catch does not return.
		progress.dispose();
	}

	public java.util.List getRelatorio() {
		java.util.List lista = new java.util.ArrayList();

		EddyDataSource.Query qry = acesso.newQuery(cmd);
		// The maximum is the row count while progress is set before incrementing, so for 4 rows
		// the bar shows 0, 1, 2 and 3.
		progress.setMaxProgress(qry.getRowCount());
		int i = 0;
		while(qry.next()) {
			progress.setProgress(i);
			Tabela tab = new Tabela();
			tab.setData(Util.parseSqlToBrDate(qry.getString("DATA")));
			tab.setAg_origem(qry.getString("AG_ORIGEM") + " "+ qry.getString("AG_DIGITO1"));
			tab.setConta_origem(qry.getString("CONTA_ORIGEM") +  "-"+ qry.getString("DIG_ORIGEM"));
			tab.setOrigem(qry.getString("ORIGEM"));
			tab.setAg_destino(qry.getString("AG_DESTINO")+ " "+ qry.getString("AG_DIGITO2"));
			tab.setConta_destino(qry.getString("CONTA_DESTINO")+ "-"+ qry.getString("DIG_DESTINO"));
			tab.setDestino(qry.getString("DESTINO"));
			// Amounts are signed from the current organ's view. A row whose ID_ORIGEM equals the
			// current organ id keeps VALOR, and any other row is negated, e.g. VALOR 150.0 sent by
			// another organ becomes -150.0.
			if(qry.getString("ID_ORIGEM").equals(Global.Orgao.id))
				tab.setValor((qry.getDouble("VALOR")));
			else
				tab.setValor((qry.getDouble("VALOR") * -1));
			tab.setDocumento(qry.getString("DOCUMENTO"));
			lista.add(tab);
			i++;
		}
		return lista;
	}

	/**
	 * Bean read by JRBeanCollectionDataSource through its getters, so property names such as
	 * ag_origem and conta_destino must match the field names in the report.
	 */
	public class Tabela {

		private String data;
		private String origem;
		private String destino;
        private double valor;
        private String documento;
        private String ag_origem;
        private String conta_origem;
        private String ag_destino;
        private String conta_destino;

		public String getData() {
			return data;
		}

		public void setData(String data) {
			this.data = data;
		}


		public String getOrigem() {
			return origem;
		}

		public void setOrigem(String origem) {
			this.origem = origem;
		}


		public String getDestino() {
			return destino;
		}

		public void setDestino(String destino) {
			this.destino = destino;
		}


		public double getValor() {
			return valor;
		}

		public void setValor(double valor) {
			this.valor = valor;
		}

		public String getDocumento() {
			return documento;
		}

		public void setDocumento(String documento) {
			this.documento = documento;
		}

		public String getAg_destino() {
			return ag_destino;
		}

		public void setAg_destino(String ag_destino) {
			this.ag_destino = ag_destino;
		}

		public String getAg_origem() {
			return ag_origem;
		}

		public void setAg_origem(String ag_origem) {
			this.ag_origem = ag_origem;
		}

		public String getConta_destino() {
			return conta_destino;
		}

		public void setConta_destino(String conta_destino) {
			this.conta_destino = conta_destino;
		}

		public String getConta_origem() {
			return conta_origem;
		}

		public void setConta_origem(String conta_origem) {
			this.conta_origem = conta_origem;
		}

	}

}
