/*
 * Produces a report that lists, per budget unit and project of the current exercise, the summed
 * budgeted amount and the summed committed amount. The constructor opens its own transaction and a
 * progress dialog. exibirRelatorio reads the órgão header data and builds the row list through
 * getTotalizador, which calls getEmpenhado once per row. It then fills the TotalizadorExecutora
 * template, disposes the dialog and closes the transaction. Because of that close, exibirRelatorio
 * works once per instance, and getTotalizador or getEmpenhado cannot be called after it.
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
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptTotalizadorExecutora {

    private Acesso acesso;
    private EddyConnection transacao;
    private DlgProgresso progress;

    /**
     * Private and never reassigned in this class, so exibirRelatorio always takes the viewer path.
     */
    private Boolean ver_tela = true;
    
    //Construtor da classe.
    public RptTotalizadorExecutora(Acesso a) {
        // Every query in this class runs on this transaction, which exibirRelatorio closes at its
        // end.
        this.transacao = a.novaTransacao();

        progress = new DlgProgresso(null);

        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints immediately so the message shows before the blocking queries start.
        progress.update(progress.getGraphics());        
    }

    //Exibe o relatorio na tela.
    public void exibirRelatorio() {      
        String cidade = null;
        String endereco = null;
        String setor = null;
        String estado = null;
        String orgao = null;        
        ResultSet qry = null;
        
        //dados do orgao..
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO " +
                     "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);        
        byte[] brasao_bytes = null;
        
        try {
            qry = transacao.createEddyStatement().executeQuery(sql);
            // Only the first row is read; a failure is only printed and leaves the header values
            // null.
            qry.next();

            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            endereco = qry.getString(5);
        } catch(Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        } finally {
            // The statement is closed whether or not the read succeeded; if closing fails, the
            // error is rethrown unchecked and ends exibirRelatorio before the report is built.
            try {
                qry.getStatement().close();
            } catch(Exception e) {
                throw new RuntimeException(e);
            }
        }
        
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null)
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));        
        
        //Carregando parametros..
        String usuario_data = Global.Usuario.nome + " - "; 
        usuario_data += Util.parseSqlToBrDate(new Date());
        
        // All per-row queries run here, before the template is filled; a SQL error becomes a
        // RuntimeException that escapes this method uncaught.
        List lista = getTotalizador();
        JRBeanCollectionDataSource ds = 
                new JRBeanCollectionDataSource(lista);
        
        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        // The logo is set even when no image bytes were stored, in which case the icon holds no
        // image.
        parametros.put("logo", brasao.getImage());     
        parametros.put("empresa", Global.getRodape());        
        parametros.put("usuario_data", usuario_data);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
                
        JasperPrint impressao = null;
        try {
            // Only fill and display errors are caught here; the user sees an error dialog and the
            // progress dialog is still disposed.
            InputStream input = getClass().getResourceAsStream("/rpt/TotalizadorExecutora.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }
            else {
                progress.setVisible(false);
                //Submete a impressão direta..
                JasperPrintManager.printReport(impressao, false);
            }            
        } catch(Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);            
        }        
        progress.dispose();
        
        try {
            // Ends the transaction after the dialog is gone; a close failure is rethrown
            // unchecked.
            this.transacao.close();
        } catch(Exception e) {
            throw new RuntimeException(e);
        }
    }
        
    /**
     * Builds one Totalizador per distinct combination of unit, unit name, project, project name
     * and órgão, ordered by unit then project. total1 is the sum of VL_ORCADA over that group's
     * fichas; total2 is the committed amount from getEmpenhado for the same project, unit and
     * órgão.
     */
    public List getTotalizador() {
        List listaTotalizar = new ArrayList();

        ResultSet qry1 = null;
        try {            
            // The highest ficha id of the exercise serves only as the progress bar maximum, not as
            // a count of the grouped rows.
            qry1 = transacao.createEddyStatement().executeQuery("SELECT MAX(ID_FICHA) FROM CONTABIL_FICHA_DESPESA " +
                                                             "WHERE ID_EXERCICIO = " + Global.exercicio);
            qry1.next();
            
            int registro = qry1.getInt(1);
            
            qry1 = transacao.createEddyStatement().executeQuery("SELECT FD.ID_UNIDADE, U.NOME, FD.ID_PROJETO, PJ.NOME, SUM(FD.VL_ORCADA) AS ORCADA, FD.ID_ORGAO\n" +
                                                             "FROM CONTABIL_FICHA_DESPESA FD\n" +
                                                             "INNER JOIN CONTABIL_PROJETO PJ ON PJ.ID_PROJETO = FD.ID_PROJETO\n" +
                                                             "AND FD.ID_ORGAO = PJ.ID_ORGAO AND PJ.ID_EXERCICIO = FD.ID_EXERCICIO\n" +
                                                             "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FD.ID_UNIDADE\n" +
                                                             "AND U.ID_ORGAO = FD.ID_ORGAO AND U.ID_EXERCICIO = FD.ID_EXERCICIO\n" +
                                                             "WHERE FD.ID_EXERCICIO = " + Global.exercicio +
                                                             " GROUP BY FD.ID_UNIDADE, U.NOME, FD.ID_PROJETO, PJ.NOME, FD.ID_ORGAO\n" + 
                                                             "ORDER BY FD.ID_UNIDADE, FD.ID_PROJETO\n");
            
            progress.setMaxProgress(registro);
            int i=0;
            while (qry1.next()) {
                progress.setProgress(i);  
                i++;
                Totalizador Total = new Totalizador();
                // Columns are read by position: 1 unit id (masked as ##.##.##), 2 unit name, 3
                // project id, 4 project name, 5 budgeted sum, 6 órgão id.
                Total.setIdexecutora(Util.mascarar("##.##.##", qry1.getString(1)));
                Total.setExecutora(Util.extrairStr(qry1.getString(2)));
                Total.setCodigo(qry1.getString(3));
                Total.setNome(Util.extrairStr(qry1.getString(4)));
                Total.setTotal1(qry1.getDouble(5));  
                // Opens one extra query per grouped row on the same transaction, passing the raw
                // unit id rather than the masked one.
                Total.setTotal2(getEmpenhado(qry1.getString(3), qry1.getString(1), qry1.getString(6)));
                listaTotalizar.add(Total);
            }
        } catch(SQLException ex) {            
            throw new RuntimeException(ex);
        } finally {
            try {
                qry1.getStatement().close();
            } catch(Exception e) {
                throw new RuntimeException(e);
            }
        }
            
        return listaTotalizar;
    }
    
    /**
     * Sums VALOR of empenhos with TIPO_DESPESA EMO or EOA whose ficha matches the given órgão, the
     * current exercise, the project and the unit. The aggregate returns one row even without
     * matches, and getDouble turns its SQL NULL into 0, so no matches gives 0.
     */
    public double getEmpenhado(String idprojeto, String idunidade, String idOrgao) {
        ResultSet qry = null;
        String sql  = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n" +
                      "INNER JOIN CONTABIL_FICHA_DESPESA FH ON E.ID_FICHA = FH.ID_FICHA AND E.ID_ORGAO = FH.ID_ORGAO AND E.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
                      "WHERE FH.ID_ORGAO = " + Util.quotarStr(idOrgao) + "\n" +
                      "AND FH.ID_EXERCICIO = " + Global.exercicio + "\n" +
                      "AND E.TIPO_DESPESA IN ('EMO', 'EOA')\n" + 
                      "AND FH.ID_PROJETO = " + Util.quotarStr(idprojeto) + "\n" +
                      "AND FH.ID_UNIDADE = " + Util.quotarStr(idunidade);             

        try {
            qry = transacao.createEddyStatement().executeQuery(sql);
            
            double d = qry.next() ? qry.getDouble(1) : 0;
            return d;
        } catch(SQLException e) {            
            throw new RuntimeException(e);
        } finally {
            try {
                // Each call closes its own statement; a close failure surfaces as a
                // RuntimeException.
                qry.getStatement().close();
            } catch(Exception e) {
                throw new RuntimeException(e);
            }
        }  
    }
        
    /**
     * Bean read by JRBeanCollectionDataSource through its getters, so the property names codigo,
     * nome, idexecutora, executora, total1 and total2 must match the field names in the template.
     */
    public class Totalizador {
        private String codigo;
        private String nome;
        private String idexecutora;
        private String executora;
        /**
         * Budgeted sum for the unit and project group.
         */
        private double total1;
        /**
         * Committed sum returned by getEmpenhado for the same group.
         */
        private double total2;
        
        public String getCodigo() {
            return codigo;
        }

        public void setCodigo(String codigo) {
            this.codigo = codigo;
        }

        public String getIdexecutora() {
            return idexecutora;
        }

        public void setIdexecutora(String idexecutora) {
            this.idexecutora = idexecutora;
        }

        public String getExecutora() {
            return executora;
        }

        public void setExecutora(String executora) {
            this.executora = executora;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public double getTotal1() {
            return total1;
        }

        public void setTotal1(double total1) {
            this.total1 = total1;
        }

        public double getTotal2() {
            return total2;
        }

        public void setTotal2(double total2) {
            this.total2 = total2;
        }
    }
    
}
