/*
 * Builds the report of open budget lines and either shows it on screen or prints it. The
 * constructor shows a progress dialog whose maximum is the expected record count. exibirRelatorio
 * calls getRelatorio, which runs the caller's SQL on its own transaction and maps each row to a
 * Tabela, deriving balance and outstanding amounts. A second transaction then reads the organ
 * header data, and /rpt/ficha_aberta.jasper is filled and displayed or printed. Errors propagate
 * to the caller, while both transactions are closed and the dialog disposed in finally blocks.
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

public class RptFichaAberta
{
    
    private DlgProgresso progress;
    /**
     * True opens a viewer; false prints with no print dialog.
     */
    private Boolean visualizar = true;
    /**
     * Caller-supplied query; it must return the columns UNIDADE, CODIGO, FICHA, ESPECIFICACAO,
     * APLICACAO, ABERTURA, DOTACAO, EMPENHADA and PAGA.
     */
    private String sql;
    private Acesso acesso;
    
    /**
     * Cria o relatório de fichas abertas.
     * @param acesso o acesso do sistema 
     * @param sql o SQL do relatório
     * @param visualizar define se será impresso ou visualizado
     * @param quantidadeRegistro a quantidade de registro(fichas abertas)
     */
    public RptFichaAberta(Acesso acesso, String sql, boolean visualizar, int quantidadeRegistro) {
        this.visualizar = visualizar;
        this.sql = sql;
        this.acesso = acesso;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics()); 
        // getRelatorio advances the bar by one per row, so with an accurate count it reaches the
        // maximum at the last row.
        progress.setMaxProgress(quantidadeRegistro);        
    }

    public void exibirRelatorio() throws Exception
    {
        // This transaction serves only the organ query; getRelatorio opens and closes its own.
        EddyConnection trans = this.acesso.novaTransacao();
        try
        {
            String cidade = null, secretaria = null, setor= null, estado= null, orgao = null;
            List lista = getRelatorio();

            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
            String sql_orgao =  " SELECT NOME, BRASAO, CIDADE, ESTADO "+
                            " FROM CONTABIL_ORGAO "+
                            " WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);

            ResultSet qry = trans.createEddyStatement().executeQuery(sql_orgao);
            byte [] brasao_bytes = null;

            // The result of next() is not checked; with no organ row the getString calls throw,
            // and the exception reaches the caller after the finally block runs.
            qry.next();

            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);

            ImageIcon brasao = new ImageIcon();
            if(brasao_bytes != null)
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

            String usuario_data = Global.Usuario.nome+" - ";
            usuario_data += Util.parseSqlToBrDate(new Date());

            Map parametros = new HashMap();
            parametros.put("orgao", orgao);
            parametros.put("logo", brasao.getImage());
            parametros.put("empresa", Global.getRodape());
            parametros.put("usuario_data", usuario_data);
            // The title is fixed here, unlike RptExtraFornecedor, which receives it from the
            // caller; the city is read but not passed to the template.
            parametros.put("titulo", "RELAÇÃO DE FICHAS ABERTAS");
            parametros.put("setor", setor );
            parametros.put("estado", estado );
            parametros.put("exercicio", String.valueOf(Global.exercicio));
            parametros.put("data", "DATA: "+Util.hoje());

            progress.getLabel().setText("Construindo relatório...");
            // Setting the bar to its maximum before filling leaves it full while the template is
            // filled.
            progress.setProgress(progress.getMaxProgress());
           
            InputStream input = getClass().getResourceAsStream("/rpt/ficha_aberta.jasper");
         
            // verifica se o relatorio foi encontrado internamente
            if(input == null)
            {
                throw new Exception("Relatório não encontrado internamente.");
            }

            JasperPrint impressao  = null;
            try
            {
                impressao =  JasperFillManager.fillReport(input, parametros, ds);
                if(this.visualizar)
                {
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setVisible(true);
                }
                else
                {
                    // The false flag suppresses the print dialog, so the default printer is used.
                    JasperPrintManager.printReport(impressao, false);
                }
            }
            // erro ao exibir/imprimir o relatório
            catch (Exception e)
            {
                throw e;
            }
        }
        catch(Exception e)
        {
            throw e;
        } // erro geral na elaboração do relatório
        finally
        {
            // Close errors are only printed, so they never replace an exception already
            // propagating from the try block.
            try
            {
                trans.close();
            }
            catch (SQLException ex)
            {
                ex.printStackTrace();
            }
            
            if(progress != null)
                progress.dispose();
        }
        
    }

    /**
     * Reads every row of the stored query into Tabela beans on a separate transaction and returns
     * them in query order; an empty result gives an empty list.
     */
    public List getRelatorio()
    {
        List lista = new ArrayList();
        
        EddyConnection trans = this.acesso.novaTransacao();
        
        try 
        {
            ResultSet qry = trans.createEddyStatement().executeQuery(this.sql);
            
            // Reset to zero so the per-row increments count from the first row.
            progress.setProgress(0);

            while (qry.next())
            {
                progress.setProgress(progress.getProgress()+1);
                Tabela tab = new Tabela();

                // The unit code is formatted with the mask "##.##.##*" before display.
                tab.setUnidade(Util.mascarar("##.##.##*", qry.getString("UNIDADE")));
                tab.setCodigo(qry.getString("CODIGO"));
                tab.setFicha(qry.getString("FICHA"));
                tab.setEspecificacao(qry.getString("ESPECIFICACAO"));
                tab.setRecurso(qry.getString("APLICACAO"));
                tab.setAbertura(Util.parseSqlToBrDate(qry.getDate("ABERTURA")));
                tab.setDotacao(qry.getDouble("DOTACAO"));
                tab.setEmpenhada(qry.getDouble("EMPENHADA"));
                // Computed only after the committed amount is set, e.g. 5000.00 appropriated minus
                // 3200.00 committed leaves a balance of 1800.00.
                tab.setSaldo(tab.getDotacao() - tab.getEmpenhada());
                tab.setPaga(qry.getDouble("PAGA"));
                // Outstanding is committed minus paid, e.g. 3200.00 minus 2000.00 gives 1200.00;
                // it needs both setters to run first.
                tab.setDivida(tab.getEmpenhada() - tab.getPaga());

                lista.add(tab);
            }
        }
        catch (Exception e) 
        {
            // Wrapping in RuntimeException keeps the signature unchecked; in exibirRelatorio it is
            // rethrown, and both finally blocks still run.
            throw new RuntimeException(e);
        }
        finally
        {

            try 
            {

                trans.close();
            }
            catch (SQLException ex) 
            {

                ex.printStackTrace();
            }
        }

        return lista;
        
    }

    /**
     * Bean consumed through its getters by JRBeanCollectionDataSource; property names must match
     * the template's field names.
     */
    public class Tabela
    {
        private String codigo;
        private String ficha;
        private double dotacao;
        private double empenhada;
        private double saldo;
        private double paga;
        private double divida;
        private String especificacao;
        private String unidade;
        private String recurso;
        private String abertura;

        public String getCodigo()
        {
            return codigo;
        }

        public void setCodigo(String codigo)
        {
            this.codigo = codigo;
        }

        public String getFicha()
        {
            return ficha;
        }

        public void setFicha(String ficha)
        {
            this.ficha = ficha;
        }

        public double getDotacao()
        {
            return dotacao;
        }

        public void setDotacao(double dotacao)
        {
            this.dotacao = dotacao;
        }

        public double getEmpenhada()
        {
            return empenhada;
        }

        public void setEmpenhada(double empenhada)
        {
            this.empenhada = empenhada;
        }

        public double getSaldo()
        {
            return saldo;
        }

        public void setSaldo(double saldo)
        {
            this.saldo = saldo;
        }

        public double getPaga()
        {
            return paga;
        }

        public void setPaga(double paga)
        {
            this.paga = paga;
        }

        public double getDivida()
        {
            return divida;
        }

        public void setDivida(double divida)
        {
            this.divida = divida;
        }

        public String getEspecificacao()
        {
            return especificacao;
        }

        public void setEspecificacao(String especificacao)
        {
            this.especificacao = especificacao;
        }

        public String getUnidade()
        {
            return unidade;
        }

        public void setUnidade(String unidade)
        {
            this.unidade = unidade;
        }

        public String getRecurso()
        {
            return recurso;
        }

        public void setRecurso(String recurso)
        {
            this.recurso = recurso;
        }

        public String getAbertura()
        {
            return abertura;
        }

        public void setAbertura(String abertura)
        {
            this.abertura = abertura;
        }

    }

}
