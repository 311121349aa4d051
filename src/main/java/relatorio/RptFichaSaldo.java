/*
 * Builds a report of remaining balance per expense ficha from a SQL query supplied by the caller,
 * then shows or prints it. The constructor stores the query and opens a progress dialog whose
 * maximum is the caller's row count. exibirRelatorio calls getRelatorio, which runs the query on
 * its own transaction and maps each row to a Tabela with saldo = dotação − (empenhada + reserva).
 * It then reads the orgão data on a second transaction and fills /rpt/ficha_saldo.jasper. Failures
 * propagate to the caller; finally blocks close both transactions and dispose the dialog.
 */
package relatorio;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Relatório da ficha de despesas
 *
 *
 */
public class RptFichaSaldo {

	private DlgProgresso progress;
	private Boolean visualizar = true;
	/**
	 * Executed as given in getRelatorio. It must return UNIDADE, EXECUTORA, CODIGO, FICHA,
	 * ESPECIFICACAO, DOTACAO, EMPENHADA and RESERVA.
	 */
	private String sql;
	private Acesso acesso;


	/**
	 * quantidadeRegistro only sets the progress maximum and should match the number of rows the
	 * query returns.
	 */
	public RptFichaSaldo(Acesso acesso, String sql, boolean visualizar, int quantidadeRegistro) {
		super();
		this.visualizar = visualizar;
		this.sql = sql;
		this.acesso = acesso;
		
		
		progress = new DlgProgresso(null);
		progress.getLabel().setText("Preparando relatório...");
		progress.setMinProgress(0);
		progress.setVisible(true);
		progress.update(progress.getGraphics());
		progress.setMaxProgress(quantidadeRegistro);
	}

    public void exibirRelatorio() throws Exception{
    	
    	// Transaction used only for the orgão lookup; getRelatorio opens and closes its own.
    	EddyConnection trans = acesso.novaTransacao();
    	
    	try {
			String cidade = null;
			String secretaria = null;
			String setor = null;
			String estado = null;
			String orgao = null;

			List lista = getRelatorio();

			JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

			String sql_orgao = "SELECT NOME, BRASAO, CIDADE, ESTADO "
					+ "FROM CONTABIL_ORGAO" + " WHERE ID_ORGAO = "
					+ Util.quotarStr(Global.Orgao.id);
			ResultSet qry = trans.createEddyStatement().executeQuery(sql_orgao);
			byte[] brasao_bytes = null;

			// The result of next is not checked. If the orgão row is missing, the reads below
			// throw and the exception reaches the caller.
			qry.next();
			orgao = qry.getString(1);
			cidade = qry.getString(3);
			estado = qry.getString(4);
			brasao_bytes = qry.getBytes(2);


			//IMAGEM ICONE
			ImageIcon brasao = new ImageIcon();

			if (brasao_bytes != null) {
				brasao.setImage(Toolkit.getDefaultToolkit().createImage(
						brasao_bytes));
			}

			String usuario_data = Global.Usuario.nome + " - ";
			usuario_data += Util.parseSqlToBrDate(new Date());

			Map parametros = new HashMap();

			parametros.put("orgao", orgao);
			// The logo is always passed; its image is null when the orgão has no crest bytes.
			parametros.put("logo", brasao.getImage());
			parametros.put("empresa", Global.getRodape());
			parametros.put("usuario_data", usuario_data);
			parametros.put("titulo", "RELAÇÃO DE SALDO DAS FICHAS DE DESPESA");
			parametros.put("setor", setor);
			parametros.put("estado", estado);
			parametros.put("exercicio", String.valueOf(Global.exercicio));
			parametros.put("data", "DATA: " + Util.hoje());

			progress.getLabel().setText("Construindo relatório...");
			// Bar is pushed to its maximum because all rows are already built before the fill
			// starts.
			progress.setProgress(progress.getMaxProgress());

			// CONSTRUÇÃO DO RELATORIO
			InputStream input = getClass().getResourceAsStream(
					"/rpt/ficha_saldo.jasper");

			// Gives a clear message instead of letting the fill fail on a null stream.
			if (input == null) {
				throw new Exception("Relatório não encontrado internamente.");
			}

			JasperPrint impressao = null;
			try {
				
				impressao = JasperFillManager.fillReport(input, parametros, ds);
				if (visualizar) {

					JasperViewer viewer = new JasperViewer(impressao, false);
					viewer.setVisible(true);

				} else {
					// Prints to the default printer without showing a print dialog.
					JasperPrintManager.printReport(impressao, false);
				}

			} catch (Exception e) {
				throw e;
			}
		} catch (Exception e) {
			throw e;
		}
    	finally {
    		// A failure to close is only printed, so it cannot replace an exception already being
    		// thrown.
    		try {
				trans.close();
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
    		
    		// Disposes the dialog on success and on failure alike.
    		if (progress != null) {
				progress.dispose();
			}
		}
    }

    /**
     * *************************************************************************************************
     *
     * Metodo principal que gera o relatorio de saldo das fichas de despesa
     */
    public List getRelatorio() {

        // Each query row becomes one Tabela, in the query's own order.
        List lista = new ArrayList<Tabela>();
        
        EddyConnection trans = acesso.novaTransacao();
        try {
			ResultSet qry = trans.createEddyStatement().executeQuery(sql);
			// Restarts the bar at zero, then adds one per row read.
			progress.setProgress(0);
			
			while (qry.next()) {
			    progress.setProgress(progress.getProgress() + 1);
			
			
			    Tabela tab = new Tabela();
			    // Both unit codes are formatted with the "##.##.##*" mask.
			    tab.setUnidade(Util.mascarar("##.##.##*", qry.getString("UNIDADE")));
			    tab.setExecutora(Util.mascarar("##.##.##*", qry.getString("EXECUTORA")));
			    tab.setCodigo(qry.getString("CODIGO"));
			    tab.setFicha(qry.getString("FICHA"));
			    tab.setEspecificacao(qry.getString("ESPECIFICACAO"));
			    tab.setDotacao(qry.getDouble("DOTACAO"));
			    tab.setEmpenhada(qry.getDouble("EMPENHADA"));
			    tab.setReserva(qry.getDouble("RESERVA"));
			    // Example: dotação 1000, empenhada 600 and reserva 150 give saldo 1000 − 750 =
			    // 250.
			    tab.setSaldo(tab.getDotacao() - (tab.getEmpenhada() + tab.getReserva()));
			    lista.add(tab);
			}

		} catch (Exception e) {
			// Checked failures are wrapped as unchecked, and exibirRelatorio passes them on to its
			// caller.
			throw new RuntimeException(e);
		} finally {
			
			try {
				trans.close();
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}

        return lista;
    }

    /*
     * Classe que simula uma tabela virtual para ser impressa pelo Jasper Report
     */
    public class Tabela {

        /**
         * Each property is read by name through its getter by the Jasper template.
         */
        private String codigo;
        private String ficha;
        private double dotacao;
        private double empenhada;
        /**
         * Computed in getRelatorio from dotação, empenhada and reserva, not read from the query.
         */
        private double saldo;
        private double reserva;
        private String especificacao;
        private String unidade; // Unidade Orcamentária
        private String executora; // Unidade Executora

        public String getCodigo() {
            return codigo;
        }

        public void setCodigo(String codigo) {
            this.codigo = codigo;
        }

        public String getFicha() {
            return ficha;
        }

        public void setFicha(String ficha) {
            this.ficha = ficha;
        }

        public double getDotacao() {
            return dotacao;
        }

        public void setDotacao(double dotacao) {
            this.dotacao = dotacao;
        }

        public double getEmpenhada() {
            return empenhada;
        }

        public void setEmpenhada(double empenhada) {
            this.empenhada = empenhada;
        }

        public double getSaldo() {
            return saldo;
        }

        public void setSaldo(double saldo) {
            this.saldo = saldo;
        }

        public double getReserva() {
            return reserva;
        }

        public void setReserva(double reserva) {
            this.reserva = reserva;
        }

        public String getExecutora() {
            return executora;
        }

        public void setExecutora(String executora) {
            this.executora = executora;
        }

        public String getEspecificacao() {
            return especificacao;
        }

        public void setEspecificacao(String especificacao) {
            this.especificacao = especificacao;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }
    }
}
