/*
 * Produces a chart-of-accounts listing from two caller-supplied queries. In sqlCount, the first
 * column gives the row total for the progress bar, and the rows of sql become Tabela beans.
 * exibirRelatorio first calls getRelatorio, which runs both queries in a new transaction and
 * closes it in a finally block. It then adds the current organ's header data and coat of arms,
 * fills ListagemPlanoContas.jasper, and shows or prints the result. The progress dialog opened by
 * the constructor is shared by both methods.
 */
package relatorio;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptListagemPlanoContas {

	private final Acesso acesso;
	private final DlgProgresso progress;
	private final String sql;
    private final String sqlCount;
	/**
	 * True opens the report in a viewer, while false sends it straight to the printer.
	 */
	private Boolean imprimir;

	public RptListagemPlanoContas(Acesso acesso, Boolean visualizar, String sql, String sqlCount) {
		this.acesso = acesso;
		this.imprimir = visualizar;
		this.sql = sql;
        this.sqlCount = sqlCount;

		this.progress = new DlgProgresso(null);
		this.progress.getLabel().setText("Preparando relatório...");
		this.progress.setMinProgress(0);
		this.progress.setVisible(true);
		this.progress.update(progress.getGraphics());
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
	        // The result of next is ignored. If the organ id matches no row, the read throws, the
	        // message is printed and the header fields stay null.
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
		// The logo key is set only when coat-of-arms bytes exist, so otherwise the report receives
		// no logo value.
		if(brasao_bytes!=null)
        parametros.put("logo",brasao.getImage());
        parametros.put("orgao", orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        // img receives gif_data, which is still null at this point.
        if(brasao_bytes!=null)
        parametros.put("img", gif_data);


        JasperPrint impressao = null;
        try {
			InputStream input = getClass().getResourceAsStream("/rpt/ListagemPlanoContas.jasper");
			impressao = JasperFillManager.fillReport(input, parametros, ds);
			if(imprimir) {
				JasperViewer viewer = new JasperViewer(impressao, false);
		        viewer.setVisible(true);
			}
			else
			{
				progress.setVisible(false);
				JasperPrintManager.printReport(impressao, false);
			}
		} catch (Exception e) {
			// The exception message is shown to the user and printed to the console, with no stack
			// trace.
			JOptionPane.showMessageDialog(null, "Falha ao gerar relatório: "+e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. "+e.getMessage());
		}

		progress.dispose();
	}

	public java.util.List getRelatorio() {
		java.util.List lista = new java.util.ArrayList();

        // A separate transaction holds both statements and is closed in the finally block even
        // when a query fails.
        EddyConnection transacao = acesso.novaTransacao();
        try {
            ResultSet rs = transacao.createEddyStatement().executeQuery(this.sqlCount);
            rs.next();
            // Only the first column of the first row of the count query is read as the progress
            // maximum.
            progress.setMaxProgress(rs.getInt(1));

            int i = 0;
            rs = transacao.createEddyStatement().executeQuery(this.sql);
            while(rs.next()) {
                // Pre-increment makes progress run from 1 up to the row count, which reaches the
                // maximum from sqlCount when both queries agree on the number of rows.
                progress.setProgress(++i);
                Tabela tab = new Tabela();
                // Level-6 accounts get six leading spaces so they appear indented. Every other
                // level is only formatted with the mask pattern.
                if (rs.getInt("NIVEL") == 6)
                    tab.setConta("      " + Util.mascarar("#.#.#.#.#.##.##", rs.getString("ID_PLANO")));
                else
                    tab.setConta(Util.mascarar("#.#.#.#.#.##.##", rs.getString("ID_PLANO")));
                tab.setNatureza(rs.getString("NATUREZA"));
                tab.setVarNatureza(rs.getString("VAR_NAT_SALDO"));
                tab.setNivel(rs.getString("NIVEL"));
                tab.setDescricao(rs.getString("NOME"));
                lista.add(tab);
            }
		} 
        catch (Exception e) {
        	// On failure the dialog is disposed and the error is reported. The rows gathered so
        	// far are still returned, so exibirRelatorio goes on to fill the report with a partial
        	// or empty list.
        	this.progress.dispose();
            componente.Util.erro("Falha ao gerar relatório!", e);
		}
        finally {
            try {
                transacao.close();
            }
            catch (SQLException se) {}
        }

		return lista;
	}

	/**
	 * Bean read through its getters by JRBeanCollectionDataSource. nivel is kept as text, exactly
	 * as read from NIVEL.
	 */
	public class Tabela {
		private String conta;
		private String natureza;
		private String varNatureza;
		private String nivel;
		private String descricao;

		public String getConta() {
			return conta;
		}

		public void setConta(String conta) {
			this.conta = conta;
		}

		public String getNatureza() {
			return natureza;
		}

		public void setNatureza(String natureza) {
			this.natureza = natureza;
		}

		public String getVarNatureza() {
			return varNatureza;
		}

		public void setVarNatureza(String varNatureza) {
			this.varNatureza = varNatureza;
		}

		public String getNivel() {
			return nivel;
		}

		public void setNivel(String nivel) {
			this.nivel = nivel;
		}

		public String getDescricao() {
			return descricao;
		}

		public void setDescricao(String descricao) {
			this.descricao = descricao;
		}

	}
}
