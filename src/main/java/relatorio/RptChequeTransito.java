/*
 * Builds a Jasper report listing the bank entries still outstanding for one month and either opens
 * it in a viewer or sends it straight to the printer. The constructor opens a transaction from the
 * given access object and shows a progress dialog. exibirRelatorio first calls getRelatorio, which
 * runs the caller's account query on that transaction. For each account, getRelatorio asks
 * RptConciliacaoBancoCompensado for that month's reconciliation lines and keeps every line whose
 * type is none of three listed types, turning each into a Tabela bean. Header data is then read
 * from CONTABIL_ORGAO on the same transaction, and the finally block closes both the dialog and
 * the transaction.
 */
package relatorio;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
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

public class RptChequeTransito {
    /**
     * Shown from the constructor, its maximum is set in getRelatorio, and it is disposed in
     * exibirRelatorio's finally block.
     */
    private DlgProgresso progress;
    private Boolean visualizar = true;
    /**
     * One transaction serves both the account query and the header query; it is closed when
     * exibirRelatorio ends, so getRelatorio must run before that.
     */
    private EddyConnection transacao;
    /**
     * Account query; each row must supply ID_CONTA, NOME and NUMERO, which getRelatorio reads by
     * name.
     */
    private String sql;
    private int mes;
    private Acesso acesso;
    /**
     * Expected number of account rows, used only as the progress bar's maximum.
     */
    private int registro;


    public RptChequeTransito(Dialog dlg, Acesso acesso, String sql, boolean visualizar, int mes, int registro) {
        this.visualizar = visualizar;
        transacao = acesso.novaTransacao();
        this.sql = sql;
        this.mes = mes;
        this.acesso = acesso;
        this.registro = registro;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Painting the dialog at once makes the label visible before the slow work starts.
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() throws Exception {
        try {
            String cidade = null;
            String secretaria = null;
            String setor = null;
            String estado = null;
            String orgao = null;
            // Report rows are built first, while the transaction is still open.
            List lista = getRelatorio();
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            byte[] brasao_bytes = null;


            try {
                ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
                // If the órgão row is missing, the getString calls throw; the error is wrapped and
                // rethrown, and the finally block still closes the dialog and transaction.
                qry.next();
                orgao = qry.getString(1);
                cidade = qry.getString(3);
                estado = qry.getString(4);
                brasao_bytes = qry.getBytes(2);
                qry.getStatement().close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }	

            ImageIcon brasao = new ImageIcon();
            // Without a stored crest the ImageIcon keeps no image, so the logo parameter is null.
            if (brasao_bytes != null) {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }

            String usuario_data = Global.Usuario.nome + " - ";
            usuario_data += Util.parseSqlToBrDate(new Date());

            Map parametros = new HashMap();
            parametros.put("orgao", orgao);
            parametros.put("logo", brasao.getImage());
            parametros.put("empresa", Global.getRodape());
            parametros.put("usuario_data", usuario_data);
            parametros.put("titulo", "LISTAGEM DE CHEQUES EM TRÂNSITO");
            // Month padded with the "00" pattern; for month 3 this gives "REFERÊNCIA - 03/"
            // followed by the exercise year.
            parametros.put("setor", "REFERÊNCIA - " + Util.formatar("00", mes) + "/" + Global.exercicio);
            parametros.put("estado", estado);
            parametros.put("exercicio", String.valueOf(Global.exercicio));
            parametros.put("data", "DATA: " + Util.hoje());

            InputStream input = getClass().getResourceAsStream("/rpt/chequetransito.jasper");
            // A missing compiled template stops the run here, before anything is filled.
            if(input == null) throw new RuntimeException("Relatório não encontrado internamente.");
            
            JasperPrint impressao = null;
            try {
                // Both branches fill the same way: the viewer is opened without exiting the
                // application on close, and the print call passes false so no print dialog is
                // shown.
                if(this.visualizar) {
                    impressao = JasperFillManager.fillReport(input, parametros, ds);
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setVisible(true);
                } else {
                    impressao = JasperFillManager.fillReport(input, parametros, ds);
                    JasperPrintManager.printReport(impressao, false);
                }
            } catch (Exception e) {
                throw e;
            }
        } catch(Exception e) {
            throw e;
        } finally {
            if(progress!=null)
                progress.dispose();
            if(transacao!=null)
                transacao.close();
        }
    }

    public List getRelatorio() {
        List<Tabela> lista = new ArrayList<Tabela>();
        try {
			
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            // Progress counts from 0 and is set before each row, so the last account shows
            // registro - 1.
            progress.setMaxProgress( registro);
            int reg = 0;
            while(rs.next()) {
                progress.setProgress(reg++);
				
                // For the account in ID_CONTA, the month's reconciliation data is built with the
                // global órgão, exercise, entity, footer and user name.
                RptConciliacaoBancoCompensado rpt = new RptConciliacaoBancoCompensado(null, acesso, false, null, null, null, true, null, null, mes, rs.getInt("ID_CONTA"), Global.Orgao.id, Global.exercicio, Global.entidade, Global.getRodape(), Global.Usuario.nome);
                List<RptConciliacaoBancoCompensado.Tabela> conciliacao =  rpt.getRelatorio();
                for(RptConciliacaoBancoCompensado.Tabela t : conciliacao) {
                    // Entries of the three listed types are dropped, and every other type becomes
                    // a report row, so one account can add zero or many rows.
                    if(t.getTipo() != RptConciliacaoBancoCompensado.TipoConciliacao.Normal
                            && t.getTipo() != RptConciliacaoBancoCompensado.TipoConciliacao.SemMovimentacao
                            && t.getTipo() != RptConciliacaoBancoCompensado.TipoConciliacao.SaldoConformeExtratoBancario){
                        Tabela tab = new Tabela();
                        tab.setData(t.getData());
                        // The document number goes inside the history text, and documento is left
                        // unset; for document 123 and history "TARIFA" the text is "DOCUMENTO:123
                        // TARIFA".
                        tab.setHistorico("DOCUMENTO:" + t.getDocumento() + " " + t.getHistorico());
                        // Account label such as "12 - MOVIMENTO 001" for ID_CONTA 12, NOME
                        // MOVIMENTO, NUMERO 001.
                        tab.setConta(rs.getString("ID_CONTA") + " - " + rs.getString("NOME") + " " + rs.getString("NUMERO") );
                        // The amount shown is the reconciliation line's withdrawal value.
                        tab.setValor(t.getRetirada());
                        lista.add(tab);
                    }
                }
            }
            rs.getStatement().close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return lista;	


    }
	
    /**
     * Row bean for JRBeanCollectionDataSource; the template reads its fields through these
     * getters, so property names must match the template's field names.
     */
    public class Tabela {
        private String data;
        private String documento;
        private String historico;
        private double valor;
		private String conta;

        public String getConta() {
			return conta;
		}

		public void setConta(String conta) {
			this.conta = conta;
		}

		public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getDocumento() {
            return documento;
        }

        public void setDocumento(String documento) {
            this.documento = documento;
        }

        public String getHistorico() {
            return historico;
        }

        public void setHistorico(String historico) {
            this.historico = historico;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }
    }

}
