/*
 * Builds a report of commitment records for suppliers and either shows it on screen or prints it.
 * The constructor stores the row query, titles, type and period filter, and opens a progress
 * dialog. exibirRelatorio first calls getRelatorio, which turns each row of the stored query into
 * a Tabela bean; for each row it looks up the retained, committed and paid amounts and derives the
 * outstanding amount. It then reads the organ header data and fills the compiled template
 * /rpt/extrafornecedor.jasper. The dialog created in the constructor is disposed at the end of
 * exibirRelatorio, so each instance supports one run.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptExtraFornecedor
{

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Row query whose columns are read by index in getRelatorio: 0 date, 1 commitment number, 2
     * sub-number, 3 ficha, 4 supplier, 7 register id, 8 history, 9 title.
     */
    private String cmd="";
    private String titulo = "", subtitulo = "", tipo = "";
    /**
     * Appended verbatim after the last condition of the amount queries, so it must be empty or
     * start with a connective such as " AND ".
     */
    private String sql_periodo = "";
    /**
     * True opens a viewer; false sends the report to the printer with no print dialog.
     */
    private Boolean ver_tela = true;

    public RptExtraFornecedor(Acesso acesso, Boolean visualizar, String sql, String titulo, String subtitulo, String tipo, String periodo, Dialog parent) 
    {   
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.cmd = sql;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.sql_periodo = periodo;
        this.tipo = tipo;
        
        // Painting through getGraphics draws the dialog at once instead of waiting for the event
        // queue, so it is visible while the queries run.
        progress = new DlgProgresso(parent, 0,0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics()); 
    }

    public synchronized void exibirRelatorio()
    {
        String cidade = null, secretaria = null, setor= null, estado= null, orgao = null;
        // All per-row queries run here, before any header data is read, and they advance the
        // progress bar.
        List lista = getRelatorio();
        
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        
        String sql =    " SELECT NOME, BRASAO, CIDADE, ESTADO "+
                        " FROM CONTABIL_ORGAO "+
                        " WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
        
        ResultSet qry = this.acesso.getQuery(sql);
        byte [] brasao_bytes = null;
        
        try 
        {
            
            // If there is no organ row or the query fails, the exception is only logged, and the
            // report is still filled with null header values.
            qry.next();
            
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
            
        } 
        catch (Exception e)
        {
            System.out.println("Falha ao obter orgao. "+e);
        }
        
        // With no stored coat of arms the icon keeps no image, so the "logo" parameter is null.
        ImageIcon brasao = new ImageIcon();
        if(brasao_bytes != null)
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        
        String usuario_data = Global.Usuario.nome+" - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // Keys must match the parameter names declared in the template; secretaria and setor are
        // always null here.
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor );
        parametros.put("estado", estado );
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("titulo", this.titulo);
        parametros.put("subtitulo", this.subtitulo);
        
        JasperPrint impressao = null; 
        try
        {
            InputStream input = getClass().getResourceAsStream("/rpt/extrafornecedor.jasper");

            impressao =  JasperFillManager.fillReport(input, parametros, ds);
            
            if(this.ver_tela)
            {         
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }
            else 
            {
                // Only the print path hides the dialog before printing; in the viewer path it
                // stays open until the dispose below.
                progress.setVisible(false);
                   
                JasperPrintManager.printReport(impressao, false);
            }
            
        } catch (Exception e) {
            
            // The failure is not rethrown, so the dialog below is disposed whether or not filling
            // succeeded.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. "+e);
        }
        
        progress.dispose();
        
    }

    /**
     * Produces one Tabela per row of cmd, issuing a retention query, two commitment queries and
     * one payment query per row. The maximum is size minus one, so the last index fills the bar;
     * an empty result gives a maximum of -1 and no iterations.
     */
    public List getRelatorio()
    {
        List lista = new ArrayList();
        Vector qry = acesso.getMatrizPura(this.cmd);
        
        double vl_retido = 0;
        double vl_empenhado = 0;
        double vl_pago = 0;
        double vl_divida = 0;
        
        progress.setMaxProgress(qry.size() - 1);
        
        String tipo_emp = "";
        for (int i = 0; i < qry.size(); i++)
        {
            progress.setProgress(i);
            Object itm[] = (Object[]) qry.get(i);
            
            Tabela tab = new Tabela();
            tab.setData(Util.parseSqlToBrDate(itm[0]));
            
            // A positive sub-number (itm[2]) means the id is shown as number and sub-number masked
            // with "0000" and "000" and joined by a slash, and payments are matched with type SEE.
            // Zero or missing shows the number alone and uses the type given to the constructor.
            if (Util.extrairInteiro(itm[2]) > 0)
            {
                tab.setId_empenho(Util.formatar("0000", itm[1]) + "/" + Util.formatar("000", itm[2]));
                tipo_emp = "SEE";
            }
            else
            {
                tab.setId_empenho(Util.formatar("0000", itm[1]));
                tipo_emp = this.tipo;
            }
            
            tab.setId_ficha(Util.extrairInteiro(itm[3]));
            tab.setHistorico(Util.extrairStr(itm[8]));
            tab.setFornecedor(Util.extrairStr(itm[4]));
            tab.setTitulo(Util.extrairStr(itm[9]));
            
            // itm[7] is the register id; the same value drives the committed lookup below.
            vl_retido = Util.extrairDouble(Funcao.getRetencaoPorDespesa(acesso, Util.extrairInteiro(itm[7])));
            
            vl_empenhado = getSaldoEmpenhado(Util.extrairInteiro(itm[7]));
            
            // The paid total uses the type chosen above together with the global organ and
            // exercise, while the committed total uses the record's own stored keys.
            vl_pago = getSaldoPago(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[2]), tipo_emp, Global.Orgao.id, Global.exercicio);

            tab.setRetido(vl_retido);
            tab.setValor(vl_empenhado);
            tab.setPago(vl_pago);

            // Outstanding is committed minus paid, e.g. 1000.00 committed and 400.00 paid give
            // 600.00.
            vl_divida = vl_empenhado - vl_pago;
            tab.setDivida(vl_divida);

            lista.add(tab);
        }
        
        return lista;
        
    }
    
    /**
     * Sums VALOR over every record with this number and sub-number whose type is either the given
     * type or its annulment type from Funcao.getTipoDespesaAnula, restricted by the period
     * fragment. It returns 0 only when the query yields no row at all.
     */
    private double getSaldoEmpenhado(int id_empenho, int numero, String tipo_despesa, String id_orgao, int id_exercicio)
    {
        String tipo_despesa_anula = Funcao.getTipoDespesaAnula(tipo_despesa);
        
        String sql = " SELECT SUM(VALOR) FROM CONTABIL_EMPENHO P "+
                     " WHERE ID_EMPENHO = "+id_empenho+" AND NUMERO = "+numero+" AND (TIPO_DESPESA = "+Util.quotarStr(tipo_despesa)+" OR TIPO_DESPESA = "+Util.quotarStr(tipo_despesa_anula)+") AND ID_ORGAO = "+Util.quotarStr(id_orgao)+" AND ID_EXERCICIO = "+id_exercicio+this.sql_periodo;

        Vector v = this.acesso.getVector(sql);
        
        if(v.isEmpty())
            return 0;

        return Util.extrairDouble(((Object[])v.get(0))[0]);
    }
    
    /**
     * Resolves the register id to its number, sub-number, type, organ and exercise, using the
     * first row, and delegates to the overload above; an unknown id gives 0.
     */
    private double getSaldoEmpenhado(int id_regempenho)
    {
        String sql =  " SELECT ID_EMPENHO, NUMERO, TIPO_DESPESA, ID_ORGAO, ID_EXERCICIO FROM CONTABIL_EMPENHO "+
                      " WHERE ID_REGEMPENHO = "+id_regempenho;

        Vector v = this.acesso.getVector(sql);
        
        if(v.isEmpty())
            return 0;
        
        Object l[] = (Object[])v.get(0);
        
        return getSaldoEmpenhado(Util.extrairInteiro(l[0]),Util.extrairInteiro(l[1]),Util.extrairStr(l[2]),Util.extrairStr(l[3]),Util.extrairInteiro(l[4]));
    }
    
    /**
     * Joins payments to commitments through ID_REGEMPENHO and matches only the exact type given,
     * not its annulment type; the period fragment is appended here as well.
     */
    private double getSaldoPago(int id_empenho, int numero, String tipo_despesa, String id_orgao, int id_exercicio)
    {
        String sql =    " SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E "+
                        " INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "+
                        " WHERE E.ID_EMPENHO = "+id_empenho+" AND E.NUMERO = "+numero+" AND E.TIPO_DESPESA = "+Util.quotarStr(tipo_despesa)+" AND E.ID_ORGAO = "+Util.quotarStr(id_orgao)+" AND E.ID_EXERCICIO = "+id_exercicio+this.sql_periodo;

        Vector v = this.acesso.getVector(sql);
        
        return Util.extrairDouble(((Object[])v.get(0))[0]);
    }
    
    /**
     * Bean read by JRBeanCollectionDataSource through its getters, so property names must match
     * the template's field names; despesa is never set by getRelatorio.
     */
    public class Tabela
    {
        private String data;
        private String id_empenho;
        private String fornecedor;
        private String despesa;
        private String titulo;
        private int id_ficha;
        private String historico;

        private double retido;
        private double valor;
        private double pago;
        private double divida;

        public String getData()
        {
            return data;
        }

        public void setData(String data)
        {
            this.data = data;
        }

        public String getId_empenho()
        {
            return id_empenho;
        }

        public void setId_empenho(String id_empenho)
        {
            this.id_empenho = id_empenho;
        }

        public String getFornecedor()
        {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor)
        {
            this.fornecedor = fornecedor;
        }

        public String getDespesa()
        {
            return despesa;
        }

        public void setDespesa(String despesa)
        {
            this.despesa = despesa;
        }

        public String getTitulo()
        {
            return titulo;
        }

        public void setTitulo(String titulo)
        {
            this.titulo = titulo;
        }

        public double getRetido()
        {
            return retido;
        }

        public void setRetido(double retido)
        {
            this.retido = retido;
        }

        public double getValor()
        {
            return valor;
        }

        public void setValor(double valor)
        {
            this.valor = valor;
        }

        public double getPago()
        {
            return pago;
        }

        public void setPago(double pago)
        {
            this.pago = pago;
        }

        public double getDivida()
        {
            return divida;
        }

        public void setDivida(double divida)
        {
            this.divida = divida;
        }

        public int getId_ficha()
        {
            return id_ficha;
        }

        public void setId_ficha(int id_ficha)
        {
            this.id_ficha = id_ficha;
        }

        public String getHistorico()
        {
            return historico;
        }

        public void setHistorico(String historico)
        {
            this.historico = historico;
        }

    }

}
