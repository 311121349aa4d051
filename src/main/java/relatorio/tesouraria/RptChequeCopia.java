/*
 * Lists the cheques returned by a caller-supplied query and fills the compiled report
 * chequecopia.jasper, opening it in a viewer or printing it. It also marks each listed cheque's
 * copy as printed. exibirRelatorio calls getRelatorio first. getRelatorio walks the query result,
 * builds one row per cheque and, for each row, runs and commits its own update. Errors while
 * building the header or the report propagate to the caller, and the progress dialog opened by the
 * constructor is disposed in a finally block.
 */
package relatorio.tesouraria;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import comum.Funcao;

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

public class RptChequeCopia
{
    private DlgProgresso progress;
    private Boolean visualizar = true;
    private Acesso acesso;
    /**
     * Caller-supplied query; its rows must provide the columns NOME, NUM_CHEQUE, VALOR, BANCO,
     * NUM_CONTA and NOME_CONTA.
     */
    private String sql;
    /**
     * Appended to "LISTAGEM DE CHEQUES " to form the report title.
     */
    private String titulo;
    private final String codigo = "TESOURARIA-LISTCHEQUE";
    
    public RptChequeCopia(Acesso a, String sql, boolean visualizar, String titulo)
    {
        this.visualizar = visualizar;
        acesso = a;
        this.sql = sql;
        this.titulo = titulo;
        
        // The progress dialog has no parent window and is visible from construction until
        // exibirRelatorio ends.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Exibe o relatório
     */
    public void exibirRelatorio() throws Exception
    {
        try
        {
            String cidade = null;
            String secretaria = null;
            String setor = null;
            String estado = null;
            String orgao = null;
            
            List lista = getRelatorio();
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
            
            String sql_orgao = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            byte[] brasao_bytes = null;
            ResultSet qry = acesso.getQuery(sql_orgao);
            try
            {
                qry.next();
                orgao = qry.getString(1);
                cidade = qry.getString(3);
                estado = qry.getString(4);
                brasao_bytes = qry.getBytes(2);
                // Closing the statement releases the organ query. Any failure here is wrapped in a
                // RuntimeException and reaches the caller.
                qry.getStatement().close();
            }
            catch(Exception e)
            {
                throw new RuntimeException(e);
            }
            ImageIcon brasao = new ImageIcon();
            if(brasao_bytes != null)
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

            String usuario_data = Global.Usuario.nome + " - ";
            usuario_data += Util.parseSqlToBrDate(new Date());

            Map parametros = new HashMap();
            parametros.put("orgao", orgao);
            parametros.put("logo", brasao.getImage());
            parametros.put("empresa", Global.getRodape());
            parametros.put("usuario_data", usuario_data);
            parametros.put("titulo", "LISTAGEM DE CHEQUES " + titulo);
            parametros.put("setor", setor);
            parametros.put("estado", estado);
            parametros.put("exercicio", String.valueOf(Global.exercicio));
            parametros.put("data", "DATA: " + Util.hoje());

            parametros.put("nota_explicativa", Funcao.getLanlaBex(acesso, Global.Orgao.id, Global.exercicio, codigo));

            progress.getLabel().setText("Construindo relatório...");
            // Moves the bar to its maximum before the fill, since the rows have already been read.
            progress.setProgress(progress.getMaxProgress());
            
            InputStream input = getClass().getResourceAsStream("/rpt/chequecopia.jasper");
            // A missing template stops the report with an exception, and the finally block still
            // closes the progress dialog.
            if (input == null)
            {
                throw new RuntimeException("Relatório não encontrado internamente.");
            }
            JasperPrint impressao = null;
            try
            {
               impressao = JasperFillManager.fillReport(input, parametros, ds);
               if(visualizar)
               {
                   JasperViewer viewer = new JasperViewer(impressao, false);
                   viewer.setVisible(true);
               }
               else
               {
                   // The false argument prints straight to the default printer without a print
                   // dialog.
                   JasperPrintManager.printReport(impressao, false);
               }
            }
            catch(Exception e)
            {
               throw e;
            }
        }
        catch(Exception e)
        {
            throw e;
        }            
        finally
        {
            if(progress != null)
                progress.dispose();
        }
    }

    /**
     * Método que monta as linhas do relatório a partir do sql e marca a cópia de cada cheque como impressa
     *
     * @return List Lista de linhas do relatório
     */
    public List getRelatorio()
    {
        List<Tabela> lista = new ArrayList<Tabela>();
        
        try
        {
            ResultSet rs = acesso.getQuery(sql);
            while(rs.next())
            {
                progress.setProgress(progress.getProgress() + 1);
                Tabela tab = new Tabela();
                tab.setFornecedor(rs.getString("NOME"));
                tab.setCheque(rs.getString("NUM_CHEQUE"));
                // Adding 0.005 before truncarValor(..., 2) rounds half up to cents; for example,
                // 10.456 becomes 10.461 and is cut to 10.46.
                double vl = Util.truncarValor(rs.getDouble("VALOR") + 0.005, 2);
                tab.setValor(vl);
                tab.setBanco(rs.getString("BANCO"));
                tab.setConta(rs.getString("NUM_CONTA") + " " + rs.getString("NOME_CONTA"));

                lista.add(tab);

                // Each cheque is marked in its own transaction, committed at once, so cheques
                // already read stay marked even if the report later fails to fill or print.
                EddyConnection c = acesso.novaTransacao();
                String update = "UPDATE CONTABIL_CHEQUE SET COPIA_IMPRESSA = 'S' \n" +
                                "WHERE NUMERO = " + Util.quotarStr(rs.getString("NUM_CHEQUE"));
                c.createEddyStatement().executeUpdate(update);
                c.commit();
                c.close();
            }
            rs.getStatement().close();
        }
        catch(SQLException ex)
        {
            // On an SQL error the rows read so far are still returned, so the report can show a
            // partial list.
            ex.printStackTrace();
        }
        return lista;
    }
    
    
    /**
     * One report line; its getters supply the properties banco, conta, fornecedor, cheque and
     * valor that the template reads.
     */
    public class Tabela
    {
        private String banco;
        private String conta;
        private String fornecedor;
        private String cheque;
        private double valor;
        
        public String getBanco() { return banco; }
        public void setBanco(String banco) { this.banco = banco; }
        public String getConta() { return conta; }
        public void setConta(String conta) { this.conta = conta; }
        public String getFornecedor() { return fornecedor; }
        public void setFornecedor(String fornecedor) { this.fornecedor = fornecedor; }
        public String getCheque() { return cheque; }
        public void setCheque(String cheque) { this.cheque = cheque; }
        public double getValor() { return valor; }
        public void setValor(double valor) { this.valor = valor; }
        
    }
}
