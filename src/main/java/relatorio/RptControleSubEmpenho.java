/*
 * Produces the sub-empenho control report for one empenho, with a running balance. exibirRelatorio
 * first sums the empenho entries ('EMO') and the annulments ('EOA') for this empenho, exercício
 * and órgão, and stores their sum in vl_saldo. getRelatorio then runs the caller's query and
 * subtracts each row's value from that balance, so each Tabela bean carries the balance after its
 * row. The órgão header and parameters follow, and somenteCabecalho selects which template is
 * filled before it is viewed or printed. Because vl_saldo is shared field state, getRelatorio must
 * run after the starting balance is set.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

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

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptControleSubEmpenho
{

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Caller-supplied SQL that must return DATA, NUMERO, HISTORICO, DOCUMENTO and VALOR columns;
     * the balance accumulates in the order its rows come back.
     */
    private String cmd = "";
    private Boolean ver_tela = true;
    private String subtitulo = "";
    private String codigo = "";
    /**
     * Running balance: set in exibirRelatorio, then decremented row by row in getRelatorio.
     */
    private double vl_saldo = 0;
    private double vl_empenho = 0;
    private double vl_anulado = 0;
    private boolean empenhada;
    private boolean somenteCabecalho;

    public RptControleSubEmpenho(Dialog dlg, Acesso a, Boolean visualizar, String cmdControle, String numeroEmpenho, String subtit, boolean empenhada, boolean somenteCabecalho)
    {
        acesso = a;
        ver_tela = visualizar;
        cmd = cmdControle;
        subtitulo = subtit;
        codigo = numeroEmpenho;
        this.empenhada = empenhada;
        this.somenteCabecalho = somenteCabecalho;
        // progress
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio()
    {
        String cidade = null, secretaria = null, setor = null, estado = null, orgao = null;
        Map parametros = new HashMap();
        String sql="";
        // Normalises the number, e.g. "0042" becomes "42", before it is placed in the SQL; a
        // non-numeric value throws NumberFormatException out of this method.
        codigo = String.valueOf(Integer.parseInt(codigo));
        
         //buscar valor do empenho
        sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO E "
                + "JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO "
                + "WHERE E.ID_EMPENHO = "+codigo+" AND E.TIPO_DESPESA = 'EMO' AND E.ID_EXERCICIO = "+Global.exercicio+" AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id); 
        
        
        System.out.println(sql);
        EddyDataSource.Query qry_emp = acesso.newQuery(sql);
        qry_emp.next();
        vl_empenho = qry_emp.getDouble(1);
        parametros.put("vl_empenho", Util.parseSqlToBrFloat(vl_empenho));       
        
        //buscar valor do anulado
        sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E "
                + "JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO "
                + "WHERE E.ID_EMPENHO = "+codigo+" AND E.TIPO_DESPESA = 'EOA'  AND E.ID_EXERCICIO = "+Global.exercicio+" AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id); 
        
        System.out.println(sql);
        qry_emp = acesso.newQuery(sql);
        qry_emp.next();
        vl_anulado = qry_emp.getDouble(1);
        // The annulment sum is shown as a positive amount (e.g. -150.00 is shown as 150,00), while
        // vl_anulado keeps its sign for the balance below.
        parametros.put("vl_anulado", vl_anulado < 0 ? Util.parseSqlToBrFloat(vl_anulado * -1) : Util.parseSqlToBrFloat(vl_anulado));  
        
        // Adds the annulment sum as stored: with annulments recorded as negative, 1000 + (-150)
        // gives a starting balance of 850.
        vl_saldo = vl_empenho + vl_anulado;
        
        
        
        
        
        // Must run after vl_saldo is set above, because getRelatorio starts its running balance
        // from it.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = this.acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try
        {
            // The result of next() is not checked; a read failure is only logged, leaving orgao,
            // estado and the brasão empty.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        }
        catch (Exception e)
        {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null)
        {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data +=  Util.parseSqlToBrDate(new Date());
        
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        // The empenho number is formatted with the pattern "0000" for the title.
        parametros.put("titulo", "EMPENHO Nº: " + Util.formatar("0000", Integer.parseInt(codigo)));
        parametros.put("subtitulo", subtitulo);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("data", "DATA: " + Util.hoje());

        JasperPrint impressao = null;
        try
        {
            InputStream input = null;
            // Both templates are filled from the same parameters and rows; only the layout file
            // changes.
            if (somenteCabecalho)
            {
                input = this.getClass().getResourceAsStream("/rpt/controlesub.jasper");
            }
            else
            {
                input = this.getClass().getResourceAsStream("/rpt/controlesubempenho.jasper");
            }
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            if (ver_tela) // prévia
            {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }
            else
            {
                JasperPrintManager.printReport(impressao, false); // impressão direta
            }
        }
        catch (Exception e)
        {
            // The user sees only a generic message; the details go to the stack trace.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }
        progress.dispose();
    }

    /**
     * Sets the progress maximum to the query's row count and advances it per row. Each row
     * subtracts VALOR from vl_saldo and stores the new balance. Example: start 850, rows 300 then
     * 200 give saldo 550 then 350; a following row of -100 raises it back to 450.
     */
    public List getRelatorio()
    {
        EddyDataSource.Query qry;
        List lista = new ArrayList();
        Tabela tab;

        qry = acesso.newQuery(cmd);
        
        progress.setMaxProgress(qry.getRowCount());

        int i = 0;
        boolean algunSubEmpenho = false;
        while (qry.next())
        {
            algunSubEmpenho = true;
            progress.setProgress(i);
            tab = new Tabela();
            tab.setData(Util.parseSqlToBrDate(qry.getString("DATA")));
            tab.setNumero(Util.formatar("000", qry.getInt("NUMERO")));
            // A negative value replaces the history text through getHistorico.
            tab.setHistorico(getHistorico(qry.getString("HISTORICO"), qry.getDouble("VALOR")));
            tab.setDocumento(qry.getString("DOCUMENTO"));
            tab.setValor(qry.getDouble("VALOR"));
            vl_saldo = vl_saldo - qry.getDouble("VALOR");
            tab.setSaldo(vl_saldo);
            
            lista.add(tab);
            i++;
        }
        
        // With no rows, one placeholder line is added whose valor and saldo both equal the
        // untouched starting balance, so the report still prints the totals; the progress bar
        // jumps to full.
        if (!algunSubEmpenho)
        {
            tab = new Tabela();
            tab.setData("");
            tab.setDocumento("");
            tab.setHistorico("Não há sub-empenho");
            tab.setNumero("");
            tab.setSaldo(vl_saldo);
            tab.setValor(vl_saldo);
            lista.add(tab);
            progress.setProgress(progress.getMaxProgress());
        }

        return lista;
    }

    /**
     * Negative values mark an annulled sub-empenho, so their own history text is replaced by a
     * fixed message; zero and positive values keep theirs.
     */
    private String getHistorico(String historico, double valor)
    {
        if (valor<0) return "SUB-EMPENHO ANULADO NESTA DATA";
        return historico;
    }
    /**
     * Row bean for JRBeanCollectionDataSource; its getters define the field names numero,
     * historico, data, documento, valor and saldo used by the templates.
     */
    public class Tabela
    {

        private String numero;
        private String historico;
        private String data;
        private String documento;
        private double valor;
        private double saldo;

        public String getNumero()
        {
            return numero;
        }

        public void setNumero(String numero)
        {
            this.numero = numero;
        }

        public String getHistorico()
        {
            return historico;
        }

        public void setHistorico(String historico)
        {
            this.historico = historico;
        }

        public String getData()
        {
            return data;
        }

        public void setData(String data)
        {
            this.data = data;
        }

        public String getDocumento()
        {
            return documento;
        }

        public void setDocumento(String documento)
        {
            this.documento = documento;
        }

        public double getValor()
        {
            return valor;
        }

        public void setValor(double valor)
        {
            this.valor = valor;
        }

        public double getSaldo()
        {
            return saldo;
        }

        public void setSaldo(double saldo)
        {
            this.saldo = saldo;
        }
    }
}
