/*
 * Builds a monthly listing of transfers from a raw result matrix and shows or prints it with
 * ListagemTransferenciaF.jasper. getRelatorio runs the stored SQL through getMatrizPura and
 * decodes each Object[] row by position: index 0 is a month number, 1 a type flag, 2 a species
 * flag, 3 the source and 4 the amount. exibirRelatorio calls it first, then loads the current
 * organ's header data, fills the report and disposes the progress dialog opened by the
 * constructor. The SQL must therefore return its columns in exactly that order.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptListagemTransferenciaF {

	private Acesso acesso;
	private DlgProgresso progress;
	private String cmd = "";
	/**
	 * True shows the report in a viewer, while false prints it directly.
	 */
	private Boolean ver_tela = true;


	public RptListagemTransferenciaF(Acesso acessoSistema, Boolean visualizar, String sql) {
		this.acesso = acessoSistema;
		this.ver_tela = visualizar;
		this.cmd = sql;

		progress = new DlgProgresso(null);
 		progress.getLabel().setText("Preparando relatório...");
 		progress.setMinProgress(0);
		progress.setVisible(true);
		progress.update(progress.getGraphics());
	}

	public void exibirRelatorio() {
		java.io.InputStream gif_data = null;

		String  cidade = null,
				estado = null,
				setor = null,
				orgao = null;

		Map parametros = new HashMap();
		java.util.List lista = getRelatorio();

		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

		// obtendo a imagem e o nome do órgão
		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "+
						"WHERE ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id);

		EddyDataSource.Query qry = acesso.newQuery(sql);

        byte[] brasao_bytes = null;
        try {
	        // The result of next is ignored. With no matching organ row the reads throw, the
	        // message is printed and the header values stay null.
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
        if(brasao_bytes!=null)
			brasao.setImage(Toolkit.getDefaultToolkit().createImage( brasao_bytes ));

		// preparando o nome de usuário
		String usuario_data = Global.Usuario.nome+ " - ";

		// prepara os parâmetros do relatório
		parametros.put("municipio", cidade);
		// logo and img are put only when coat-of-arms bytes were read.
		if(brasao_bytes!=null)
        parametros.put("logo",brasao.getImage());
        parametros.put("orgao", orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        if(brasao_bytes!=null)
        parametros.put("img", gif_data);


        JasperPrint impressao = null;
        try {
			InputStream input = getClass().getResourceAsStream("/rpt/ListagemTransferenciaF.jasper");
			impressao = JasperFillManager.fillReport(input, parametros, ds);
			if(ver_tela) {
				JasperViewer viewer = new JasperViewer(impressao, false);
		        viewer.setVisible(true);
			}
			else
			{
				progress.setVisible(false);
				JasperPrintManager.printReport(impressao, false);
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Falha ao gerar relatório: "+e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. "+e.getMessage());
		}

		progress.dispose();
	}

	public java.util.List getRelatorio() {

		java.util.List lista = new java.util.ArrayList();

      	Vector qry = acesso.getMatrizPura(cmd);
      	// The maximum is size minus one because progress starts at 0. With 3 rows the bar shows 0,
      	// 1 and 2 and ends at the maximum. With no rows the maximum is -1 and the loop does not
      	// run.
      	progress.setMaxProgress(qry.size() - 1);

      	for (int i = 0; i < qry.size(); i++)
		{
      		progress.setProgress(i);

			Object [] itm = (Object [])qry.get(i);
			Tabela tab = new Tabela();

			// Only the first character of the type column counts: N gives FINANCEIRA, S gives
			// PREVIDENCIARIA, and anything else is shown as ?.
			switch(componente.Util.extrairStr(itm[1]).charAt(0))
			{
			case 'N':
				tab.setTipo("FINANCEIRA");
				break;
			case 'S':
				tab.setTipo("PREVIDENCIARIA");
				break;
			default:
				tab.setTipo("?");
				break;
			}

			switch(componente.Util.extrairStr(itm[2]).charAt(0))
			{
			case 'A':
				tab.setEspecie("ADICIONAL");
				break;
			case 'E':
				tab.setEspecie("ANULAÇÃO");
				break;
			case 'I':
				tab.setEspecie("INICIAL");
				break;
			case 'R':
				tab.setEspecie("REALOCAÇÃO");
				break;
			default:
				tab.setEspecie("?");
				break;
			}

			// The source is stored as text and the amount as a Double, both through the Util
			// extractors.
			tab.setFonte(componente.Util.extrairStr(itm[3]));
			tab.setValor(componente.Util.extrairDouble(itm[4]));

			String mes = "";
			// Month numbers 1 to 11 map to their names. Every other value, including 12, 0 or any
			// out-of-range number, falls into the default and becomes DEZEMBRO.
			switch(componente.Util.extrairInteiro(itm[0]))
			{
			case 1:
				mes = "JANEIRO";
				break;
			case 2:
				mes = "FEVEREIRO";
				break;
			case 3:
				mes = "MARÇO";
				break;
			case 4:
				mes = "ABRIL";
				break;
			case 5:
				mes = "MAIO";
				break;
			case 6:
				mes = "JUNHO";
				break;
			case 7:
				mes = "JULHO";
				break;
			case 8:
				mes = "AGOSTO";
				break;
			case 9:
				mes = "SETEMBRO";
				break;
			case 10:
				mes = "OUTUBRO";
				break;
			case 11:
				mes = "NOVEMBRO";
				break;
			default:
				mes = "DEZEMBRO";
				break;
			}

			tab.setMes(mes);

			lista.add(tab);
		}

		return lista;
	}

	/**
	 * Bean whose getters supply the report fields mes, tipo, especie, fonte and valor. valor is a
	 * boxed Double.
	 */
	public class Tabela {

		private String mes;
		private String tipo;
		private String especie;
        private String fonte;
        private Double valor;

		public String getEspecie() {
			return especie;
		}

		public void setEspecie(String especie) {
			this.especie = especie;
		}

		public String getFonte() {
			return fonte;
		}

		public void setFonte(String fonte) {
			this.fonte = fonte;
		}

		public String getMes() {
			return mes;
		}

		public void setMes(String mes) {
			this.mes = mes;
		}

		public String getTipo() {
			return tipo;
		}

		public void setTipo(String tipo) {
			this.tipo = tipo;
		}

		public Double getValor() {
			return valor;
		}

		public void setValor(Double valor) {
			this.valor = valor;
		}

	}
}
