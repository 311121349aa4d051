/*
 * Builds a report of resources received under each convenio and then either shows it on screen or
 * sends it straight to the printer. The constructor stores the connection, row query and period
 * dates, and opens a progress dialog, so it must run before exibirRelatorio. exibirRelatorio calls
 * getRelatorio, which runs cmd and turns each row into a map. For every row it also runs queries
 * for prior receipts, prior payments, commitments, liquidations and the payment order. It then
 * reads the header data from CONTABIL_ORGAO, fills the Jasper template, displays or prints the
 * result, and disposes the shared progress dialog.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.awt.Window;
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

public class RptRecursosReceb {
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Row query for getRelatorio; its result columns are read by position, from index 0 up to
     * index 19.
     */
    private String cmd = "";
    /**
     * Nothing in this class assigns it, so the subtitulo parameter always receives an empty
     * string.
     */
    private String subtitulo = "";
    private String titulo = "";
    /**
     * True opens the report viewer; false prints directly without a print dialog.
     */
    private Boolean ver_tela = true;
    /**
     * Start of the period: it is the exclusive cutoff (DATA < data1) for the prior-balance sums,
     * and together with data2 it forms the periodo parameter.
     */
    private String data1;
    private String data2;

    public RptRecursosReceb (Window parent, Acesso a, Boolean visualizar, String sql, String pData1, String pData2){
//<editor-fold defaultstate="collapsed" desc="Codigo.">
        acesso = a;
        ver_tela = visualizar;
        cmd = sql;

        // Barra de progresso.
        progress = new DlgProgresso(parent);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces the dialog to paint now, because the report work that follows runs on the same
        // thread and would otherwise delay the repaint.
        progress.update(progress.getGraphics());
        data1 =  pData1;
        data2 = pData2;

        
        
//</editor-fold>
    }

    public void exibirRelatorio() {
//<editor-fold defaultstate="collapsed" desc="Codigo.">
        String setor = null;
        String estado = null;
        String orgao = null;
        // Rows are loaded first, so the progress dialog advances while the data is gathered,
        // before the header and template work.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // Organiza os dados do cabeçalho
        //fixo - Carrega os dados do orgao.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, CNPJ, ENDERECO, CEP " +
                            "FROM CONTABIL_ORGAO " +
                            "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte []brasao_bytes = null;
        try {
            // Only the first row is read. If this fails, the error is printed and orgao, estado
            // and the crest stay null, but the report is still generated.
            qry.next();
            orgao = qry.getString (1);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        }
        catch (Exception e) { System.out.println("Falha ao obter orgao. " + e); }
        ImageIcon brasao = new ImageIcon();
        // With no crest bytes the icon stays empty, and the logo parameter gets whatever image it
        // holds.
        if (brasao_bytes != null) brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        
        // Parâmetros para a geração do relatório.
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("subtitulo", subtitulo);
        // These keys were already set above; HashMap keeps the last value, so the report gets
        // today's date followed by the user name.
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", Util.hoje() + " - " + Global.Usuario.nome);
        parametros.put("ano", String.valueOf(Global.exercicio));
        parametros.put("periodo", (data1 + " - " + data2));


        // Chamada para geração do relatório.
        // Faz o uso do class loader para multiplataforma.
        JasperPrint impressao = null;
        try {
            // Loaded from the classpath root, so the compiled template must be packaged under
            // /rpt.
            InputStream input = getClass().getResourceAsStream("/rpt/relatorio_recursos_recebidos.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // Executa a visualização ou a impressão
            if (ver_tela){
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer (impressao, false);
                viewer.setVisible(true);
            }
            else {
                // The progress dialog is hidden before printing, because printReport(…, false)
                // prints without showing any dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao,false);
            }
        } catch (Exception e) { 
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório: " + e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. "+e.getMessage()); 
        }
        // Runs after both the success path and the catch, so the dialog is closed even when
        // filling or printing fails.
        progress.dispose();
//</editor-fold>    
    }

    public List getRelatorio(){
//<editor-fold defaultstate="collapsed" desc="Codigo.">
        List lista = new ArrayList();
        Vector qry = acesso.getMatrizPura(cmd);
        // Progress indices run from 0 to size-1. With an empty result the maximum becomes -1 and
        // the loop body never runs.
        progress.setMaxProgress(qry.size()-1);
        for (int i=0; i < qry.size(); i++){
            
            progress.setProgress(i);
            Object [] itm = (Object[]) qry.get(i);
            
                Map tab = new HashMap();
                tab.put("convenio", Util.extrairStr(itm[0]));
                tab.put("entidadeConv", Util.extrairStr(itm[1]));
                tab.put("recursoTransfe", Util.extrairStr(itm[2]));
                tab.put("finalidade", Util.extrairStr(itm[3]));
                tab.put("tipoPessoa", "Credor");
                tab.put("recursoContrapartida", Util.extrairStr(itm[5]));
                tab.put("data", Util.parseSqlToBrDate(itm[6])); 
                tab.put("historico", Util.extrairStr(itm[7]));
                tab.put("ficha", Util.extrairStr(itm[8]));            
                // Column 19 holds the commitment id used to look up the payment order, even though
                // it comes after column 9 in the map.
                tab.put("op", getOP(Util.extrairStr(itm[19])));            
                tab.put("nDocumento", Util.extrairStr(itm[9]));
            
                tab.put("recurso", Util.extrairStr(itm[11]));
                tab.put("receita", Util.extrairDouble(itm[12]));
                tab.put("despesa", Util.extrairDouble(itm[13]));
                tab.put("saldo", Util.extrairDouble(itm[14]));
                
                // Prior balance for the convenio in column 0: receipts before data1 minus payments
                // before data1. For example, 10000 received and 4000 paid gives 6000. Each row
                // triggers four separate aggregate queries plus getOP.
                tab.put("saldoAnterior", getSomaReceita(Util.extrairStr(itm[0])) - getSomaPagamento(Util.extrairStr(itm[0])));
                
                // Columns 18, 17 and 16 fill the convenio value, the counterpart and the
                // convenente value, in that order.
                tab.put("valorConvenio", Util.extrairDouble(itm[18]));
                tab.put("contraPartida", Util.extrairDouble(itm[17]));
                tab.put("valorConvenente", Util.extrairDouble(itm[16]));
                
                tab.put("empenho", getEmpenho(Util.extrairStr(itm[0])));
                tab.put("liquidacao", getLiquidacao(Util.extrairStr(itm[0])));
                
            lista.add(tab);
        }//final do laço
        return lista;
//</editor-fold>    
    }

    /**
     * Sums EMO and EOA commitments of the convenio for the current orgao and exercicio, with no
     * date limit. The inner join keeps only commitments whose ficha exists for the same orgao and
     * exercicio. An aggregate without GROUP BY always returns one row, so get(0) is present even
     * when nothing matches.
     */
    public double getEmpenho(String id_convenio){
//<editor-fold defaultstate="collapsed" desc="Codigo.">    
        String condicao="";
        condicao = "\nAND E.ID_CONVENIO = " + Util.quotarStr(id_convenio);
        String sql = "SELECT SUM(E.VALOR) "+
        "FROM CONTABIL_EMPENHO E \n"+
        "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"+
        "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO = " +Global.exercicio+" "+
        "AND E.TIPO_DESPESA IN ('EMO', 'EOA')" + condicao;
        Vector qry1= acesso.getMatrizPura(sql);
                Object [] lin = (Object[]) qry1.get(0);
        return (Util.extrairDouble(lin[0]));
//</editor-fold>    
    }

    /**
     * Sums REO and ROA revenue entries of the convenio dated strictly before data1. The date
     * literal is formatted for the database type reported by getSgbd.
     */
    public double getSomaReceita(String id_convenio){
//<editor-fold defaultstate="collapsed" desc="Codigo.">    
        String condicao="";
        condicao = "\nAND E.ID_CONVENIO = " + Util.quotarStr(id_convenio);
        String sql = "SELECT SUM(E.VALOR) "+
        "FROM CONTABIL_LANCTO_RECEITA E \n"+
        "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"+
        "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO = " +Global.exercicio+" "+
        "AND E.TIPO IN ('REO', 'ROA') "+
        "AND E.DATA < " + Util.parseSqlDate(data1,Global.gAcesso.getSgbd()) +
        condicao;
        Vector qry1= acesso.getMatrizPura(sql);
                Object [] lin = (Object[]) qry1.get(0);
        return (Util.extrairDouble(lin[0]));
//</editor-fold>    
    }

    /**
     * Reaches payments through the convenio's commitments. The orgao, exercicio and
     * date-before-data1 filters apply to the payment, not to the commitment.
     */
    public double getSomaPagamento(String id_convenio){
//<editor-fold defaultstate="collapsed" desc="Codigo.">
        String condicao="";
        condicao = "\nAND E.ID_CONVENIO = " + Util.quotarStr(id_convenio);
        String sql = "SELECT SUM(P.VALOR) \n"+
                "FROM CONTABIL_CONVENIO CC\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_CONVENIO = CC.ID_CONVENIO AND E.ID_ORGAO = CC.ID_ORGAO\n" +
                "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
                "WHERE P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND P.ID_EXERCICIO = " +Global.exercicio+" "+
                "AND P.DATA < " + Util.parseSqlDate(data1,Global.gAcesso.getSgbd())+condicao;
        Vector qry1= acesso.getMatrizPura(sql);
                Object [] lin = (Object[]) qry1.get(0);
        return (Util.extrairDouble(lin[0]));
//</editor-fold>
    }

    /**
     * Returns the order id from the first row the database returns (there is no ORDER BY),
     * formatted by strZero with width 5. When there is no order, get(0) throws and an empty string
     * is returned.
     */
    public String getOP(String id_regempenho) {
   //<editor-fold defaultstate="collapsed" desc="Codigo.">
        String condicao = "";
        condicao = "\nwhere E.ID_REGEMPENHO = " + Util.quotarStr(id_regempenho);
        String sql = "SELECT O.ID_ORDEM "
                + "FROM CONTABIL_EMPENHO E \n"
                + "INNER JOIN CONTABIL_ORDEM_ITEM O ON O.ID_REGEMPENHO = E.ID_REGEMPENHO" + condicao;
        try {
            Vector qry1 = acesso.getMatrizPura(sql);
            Object lin[] = (Object[]) qry1.get(0);
            return Util.extrairStr(Util.Texto.strZero(lin[0], 5));
        } catch (Exception ex) {
            return "";
        }
        //</editor-fold>
    }

    /**
     * Sums liquidations of EMO, EOA, SEO and SOA commitments of the convenio. The orgao and
     * exercicio filters apply to the commitment, and there is no date limit.
     */
    public double getLiquidacao(String id_convenio){
//<editor-fold defaultstate="collapsed" desc="Codigo.">
        String condicao="";
        condicao = "\nAND E.ID_CONVENIO = " + Util.quotarStr(id_convenio);
        String sql = "SELECT SUM(L.VALOR)\n" +
                    "FROM CONTABIL_LIQUIDACAO L\n" +
                    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                    "WHERE E.ID_EXERCICIO = " + Global.exercicio+"\nAND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+"\n"+
                    "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"+condicao;

        Vector qry2 = acesso.getMatrizPura(sql);
        Object [] lin = (Object[]) qry2.get(0);
        return (Util.extrairDouble(lin[0]));
//</editor-fold>
    }

}
