/*
 * Builds a payment-order report with JasperReports and either shows it on screen or sends it to
 * the printer. The constructor opens a progress dialog over the panel's window. exibirRelatorio
 * then reads the órgão header and the treasurer signature, and calls getRelatorio to turn each row
 * of the caller's SQL into a Tabela bean. Per-row lookups add the account signature, the document,
 * the due date and a barcode string. It then fills the compiled template, views or prints it, and
 * disposes the dialog. getRelatorio relies on the dialog and on the city set by exibirRelatorio,
 * so the constructor and then exibirRelatorio is the expected order.
 */
package relatorio.tesouraria;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Container;
import java.awt.Frame;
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
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptOrdemPagto{
      
    private Acesso acesso; 
    /**
     * Created and shown by the constructor, advanced once per row in getRelatorio, and disposed at
     * the end of exibirRelatorio.
     */
    private DlgProgresso progress;               
    /**
     * Caller's SQL. Its rows must carry every column read in getRelatorio, and rows of one
     * ID_ORDEM must be adjacent for the per-order numbering to work.
     */
    private String cmd = "";
    private String subtitulo = "";
    /**
     * True opens an on-screen viewer; false prints directly without a print dialog.
     */
    private Boolean ver_tela = true;
    /**
     * Filled by the órgão query in exibirRelatorio and used as the prefix of each row's written
     * date.
     */
    private String cidade = null;
    private String secretaria = null;    
    private EddyDataSource.Query qry;
    /**
     * When false, the supplier bank, agency and account labels are written as empty strings.
     */
    private boolean imprimirBanco = true;
        
    public RptOrdemPagto(JPanel painel, Acesso acesso_, Boolean ver,
        String sql, String titulo, String sub, boolean imprimirBanco){
        acesso = acesso_;
        ver_tela = ver;
        cmd = sql;
        subtitulo = sub;
        this.imprimirBanco = imprimirBanco;
                
        Container c = painel.getTopLevelAncestor();
        
        // The dialog needs an owner window, so the constructor matching the top-level ancestor's
        // type is chosen. Any ancestor that is not a Frame is cast to JDialog.
        if(c instanceof Frame)
            progress = new DlgProgresso((java.awt.Frame)c);
        else
            progress = new DlgProgresso((JDialog)c, 0, 0);                        
            
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);  
        
        progress.setVisible(true);                                
        // Paints the dialog at once so it is visible before the long report work blocks the event
        // thread.
        progress.update(progress.getGraphics());
    }//end constructor()
    
    public void exibirRelatorio(){   
        String setor = null;
        String estado = null;
        String orgao = null;
        Map parametros = new HashMap();                

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO "
                    +"FROM CONTABIL_ORGAO "
                    +"WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);

        ResultSet qry_org = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        
        // Any failure here is only logged, leaving the órgão name, city, state and crest null; the
        // report still proceeds.
        try{ qry_org.next();
             orgao = qry_org.getString(1);
             cidade = qry_org.getString(3);
             estado = qry_org.getString(4);
             
             brasao_bytes = qry_org.getBytes(2);
        }catch(Exception e){
             System.out.println("Falha ao obter orgao. "+e);
        }          

        ImageIcon brasao = new ImageIcon();
        // Without crest bytes the ImageIcon stays empty, and its null image is passed as the logo
        // parameter.
        if(brasao_bytes!=null){
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));            
        }//end if
                   
        List lista = getRelatorio();              
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);   
        
        String usuario_data = Global.Usuario.nome+" - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
               
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
  
        sql = "SELECT AUT_DESPESA, CARGO_DESPESA, CONTADOR, CARGO_CONTADOR, TESOUREIRO, CARGO_TESOUREIRO, AUT_PAGTO, CARGO_PAGTO "
                    +"FROM CONTABIL_ASSINATURAS "
                    +"WHERE ID_EXERCICIO = "+Global.exercicio+" "
                    +"AND ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry_orgao = acesso.newQuery(sql);              

         // Only the treasurer name and role from the first signature row reach the template, under
         // the keys tesoureiro and cargo4.
         qry_orgao.next();
         
         parametros.put("tesoureiro", (qry_orgao.getString("TESOUREIRO")));
         parametros.put("cargo4", qry_orgao.getString("CARGO_TESOUREIRO"));
                            
        JasperPrint impressao = null;
        try{                                                                        
           // The compiled template is loaded from the classpath, and the bean list supplies its
           // detail rows.
           InputStream input = getClass().getResourceAsStream("/rpt/ordempagamento.jasper");
          impressao = JasperFillManager.fillReport(input, parametros, ds);
             if(ver_tela){
                 JasperViewer viewer = new JasperViewer(impressao, false);
                 viewer.setVisible(true);
             }else{
                 // Hidden before printing so the dialog does not stay in front of the printing
                 // step.
                 progress.setVisible(false);
                 JasperPrintManager.printReport(impressao, false);
             }

          }catch(Exception e){
                   // Any failure while loading, filling, viewing or printing ends here with an
                   // error dialog. The progress dialog is still disposed below.
                   JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
                   System.out.println("Falha ao gerar relatorio. "+e);
          }
                    
        progress.dispose();
    }   
    
    public List getRelatorio(){        
        List lista = new ArrayList();
                
        qry = acesso.newQuery(cmd, false);
        
        // With no rows, null is returned rather than an empty list, before the progress maximum is
        // set.
        if(qry.getRowCount()==0){            
            return null;
        }
        
        progress.setMaxProgress(qry.getRowCount());
        
        int i_ini = 0;
        double total = 0;
        double soma = 0;
        int idx = -1;
        int ult_ordem = -1;
        String assinatura ="";
        String cargo ="";
        String retencao = " - Retenção";
        
        while(qry.next()){
            
            int id_ordem = qry.getInt("ID_ORDEM");
            // A new ID_ORDEM restarts the sequence at 1 and reloads the signature of that row's
            // bank account. For orders 7, 7, 9 the ids are 1, 2, 1. If rows of one order were not
            // adjacent, its numbering would restart.
            if(id_ordem != ult_ordem){
                 idx = 1;
                 ult_ordem = id_ordem;
                 String[] dados = getAssinatura(qry.getInt("ID_CONTA"));
                 assinatura = dados[0];
                 cargo = dados[1];
            }//end if
            progress.setProgress(qry.getCurrentRowIndex());
            
            Tabela tab = new Tabela();
            // Account label: ID_CONTA formatted with the 000 pattern, then the bank and account
            // columns.
            tab.setConta(Util.formatar("000", Integer.valueOf(qry.getInt("ID_CONTA")))+" - "+qry.getString("BANCO")+" "+qry.getString("CONTA"));
            tab.setFornecedor(qry.getString("FORNECEDOR"));
            // A SUB of 0 shows the empenho number alone. Otherwise a slash and SUB, formatted with
            // 000, are appended.
            if(qry.getInt("SUB")==0)
                tab.setEmpenho(Util.formatar("0000", qry.getInt("ID_EMPENHO")));                
            else
                tab.setEmpenho(Util.formatar("0000", Integer.valueOf(qry.getInt("ID_EMPENHO")))+"/"+Util.formatar("000", Integer.valueOf(qry.getInt("SUB"))));
            tab.setOrdem(qry.getInt("ID_ORDEM"));
            tab.setId_ordem(Util.formatar("0000", qry.getInt("ID_ORDEM")));
            tab.setId(idx+"");

            tab.setCpf_cnpj("CPF/CNPJ: "+qry.getString("CPF_CNPJ"));
            // For type EME the row's own DOCUMENTO is printed; every other type looks the document
            // up by ID_REGEMPENHO.
            if(qry.getString("TIPO_DESPESA").equals("EME"))
               tab.setDocumento("DOC: "+qry.getString("DOCUMENTO"));
            else
               tab.setDocumento("DOC: "+getDocumento(qry.getString("ID_REGEMPENHO")));
            // Maps the expense type to a letter before the year: O for EMO/SEO, E for EME/SEE, R
            // for EMR/SER. Any other type leaves exercicio unset.
            if(qry.getString("TIPO_DESPESA").equals("EMO") || (qry.getString("TIPO_DESPESA").equals("SEO")))
               tab.setExercicio("O - "+qry.getString("ID_EXERCICIO"));
            else if(qry.getString("TIPO_DESPESA").equals("EME") || (qry.getString("TIPO_DESPESA").equals("SEE")))
               tab.setExercicio("E - "+qry.getString("ID_EXERCICIO"));
            else if(qry.getString("TIPO_DESPESA").equals("EMR") || (qry.getString("TIPO_DESPESA").equals("SER")))
               tab.setExercicio("R - "+qry.getString("ID_EXERCICIO"));
            // valor holds the retention amount, while vl_liquido below holds the VALOR column.
            tab.setValor(qry.getDouble("VL_RETENCAO"));
            tab.setNumero(qry.getString("AG")+" "+qry.getString("NUMERO")+"-"+qry.getString("DIGITO_CONTA"));
            if(imprimirBanco){    
                tab.setFebraban("BANCO No.: "+qry.getString("FEBRABAN"));
                tab.setAgencia("AG: "+qry.getString("AGENCIA"));
                tab.setContafornecedor("C/C: "+qry.getString("CONTA_FORNECEDOR"));
            }else{
                tab.setFebraban("");
                tab.setAgencia("");
                tab.setContafornecedor("");
            }//end if
            tab.setVencto(getVencimento(qry.getString("ID_REGEMPENHO")));
            tab.setVl_liquido(qry.getDouble("VALOR"));
            //=======================Barcode=================================
            tab.setBarcode(getBarcode(qry.getInt("ID_ORDEM"), qry.getString("DATA"), qry.getDouble("VALOR"),qry.getInt("ID_CONTA")));
            //===============================================================
            tab.setCidade(qry.getString("CIDADE"));
            // DATA is parsed using the database dialect and rewritten as city, day, month name and
            // year.
            Date dt = Util.extrairDate(qry.getString("DATA"), acesso.getSgbd());
            tab.setData(cidade+", "+Util.getDia(dt)+" de "+
                        Util.getNomeMes((byte)Util.getMes(dt))+" de "+Util.getAno(dt));
            tab.setOperador(qry.getString("OPERADOR"));

            tab.setAssinatura(assinatura);
            tab.setCargo(cargo);
            // A true result abandons the whole list, not just this row.
            if (verificaMultiplasContas(qry.getInt("ID_EMPENHO"), qry.getString("TIPO_DESPESA"), qry.getInt("ID_EXERCICIO"), qry.getString("ID_RECURSO"))) {
                 return null;
            }//end if                    
            // Only the exact flag S adds the retention suffix; any other value clears it.
            if(qry.getString("PAGAMENTO_RETENCAO").equals("S"))
              tab.setRetencao(retencao);
            else
              tab.setRetencao("");
            System.out.println(cmd);

            lista.add(tab);
            idx++;
        }//end while
        

        return lista;
    }//end getRelatorio()
/**
 * Concatenates fixed leading and trailing digit groups around the value (11-place pattern), the
 * first four characters of the órgão id, the three dash-separated parts of the date string in
 * order, the order id (10-place pattern) and the account id (3-place pattern).
 */
private String getBarcode(int id_ordem, String dat_empenho, double vl_total, int id_conta){
    // The date string must contain at least two dashes, or data[2] is out of bounds.
    String[] data = dat_empenho.split("-");
    String valor = Util.formatar("00000000000", vl_total);
    String id = Util.formatar("0000000000", id_ordem);
    String num = Util.formatar("000", id_conta);
    // Requires the órgão id to have at least four characters.
    String orgao = Global.Orgao.id.substring(0, 4);
    String bar = "8170"+valor+orgao+data[0]+
                        data[1]+data[2]+id+num+"0098";
    return bar;
}//end getBarcode()
/**
 * Returns an array of signature name and role. When the account has no row, both entries stay
 * null.
 */
private String[] getAssinatura(int id){
    String[] out = new String[2];
    String sql = "SELECT ASSINATURA, CARGO "
                +"FROM CONTABIL_CONTA "
                +"WHERE ID_CONTA = "+id+" "
                +"AND ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
    EddyDataSource.Query qry_ass = acesso.newQuery(sql);

    if(qry_ass.next()){
        out[0] = qry_ass.getString("ASSINATURA");
        out[1] = qry_ass.getString("CARGO");
    }//end if
    return out;
}//end getAssinatura()
private String getDocumento(String id){
    // An empty registration id skips the query and yields an empty document.
    if(id.length()==0) return "";
    String sql = "SELECT DOCUMENTO "
                +"FROM CONTABIL_LIQUIDACAO "
                +"WHERE ID_REGEMPENHO = "+id;
    EddyDataSource.Query qry_doc = acesso.newQuery(sql);

    return (qry_doc.next() ? qry_doc.getString("DOCUMENTO") : "");
}//end getDocumento()
/**
 * Returns the due date of the newest liquidation (highest ID_LIQUIDACAO) of the given
 * registration, in Brazilian date format. An empty id, no liquidation or an empty VENCIMENTO gives
 * an empty string.
 */
private String getVencimento(String id){
    if(id.length()==0) return "";
    
    String sql = "SELECT L.VENCIMENTO\n"+
        "FROM CONTABIL_LIQUIDACAO L\n"+
        "WHERE L.ID_LIQUIDACAO = (SELECT MAX(LL.ID_LIQUIDACAO)\n"+
        "FROM CONTABIL_LIQUIDACAO LL\n"+
        "WHERE LL.ID_REGEMPENHO = "+id+")";    
    System.out.println(id);
    EddyDataSource.Query qry_venc = acesso.newQuery(sql);

    if(qry_venc.next()){
        String data = "";
        if(!qry_venc.getString("VENCIMENTO").equals(""))
            data = Util.parseSqlToBrDate(Util.extrairDate(qry_venc.getString("VENCIMENTO"), acesso.getSgbd()));
        return data;
    }else
        return "";
}//end getVencimento()
/**
 * Bean for one report row. JRBeanCollectionDataSource reads its getters by property name, so
 * renaming a getter breaks the matching template field.
 */
public class Tabela{ 
    private String conta;
    private String retencao;
    private String numero;
    private String fornecedor;
    private String empenho;
    /**
     * Numeric order id; id_ordem holds the same id as formatted text.
     */
    private int ordem;
    private String id_ordem;
    /**
     * Position of the row inside its order, as text, starting at 1.
     */
    private String id;
    private String cpf_cnpj;
    private String documento;
    private String agencia;
    private String cidade;
    private String barcode;
    private String exercicio;
    /**
     * Holds the prefixed bank number label, or an empty string when bank data is not printed.
     */
    private String febraban;
    private String contafornecedor;
    private double valor;
    private double vl_liquido;
    /**
     * Already composed text of city and long-form date, not a raw date.
     */
    private String data;
    private String operador;
    private String assinatura;
    private String cargo;
    private String vencto;

    public String getVencto(){
       return vencto;
    }
    public void setVencto(String vencto){
       this.vencto = vencto;
    } 

       public String getAssinatura(){
       return assinatura;
    }

    public void setAssinatura(String assinatura){
       this.assinatura = assinatura;
    }

    public String getCargo(){
       return cargo;
    }

    public void setCargo(String cargo){
       this.cargo = cargo;
    }

    public Tabela(){
                    
    }
        
    public String getConta(){
        return conta;
    }//end getConta()

    public void setConta(String conta){
        this.conta = conta;
    }//end setConta()

    public String getNumero(){
        return numero;
    }//end getNumero()

    public void setNumero(String n){
        numero = n;
    }//end setNumero()
            

    public String getFornecedor(){
        return fornecedor;
    }//end getFornecedor()

    public void setFornecedor(String fornecedor){
        this.fornecedor = fornecedor;
    }//end setFornecedor()

    public String getEmpenho(){
        return empenho;
    }//end getEmpenho()

    public void setEmpenho(String hist){
        empenho = hist;
    }//end setEmpenho()

    public int getOrdem(){
        return ordem;
    }//end getOrdem()

    public void setOrdem(int o){
        this.ordem = o;
    }//end setOrdem()

    public String getCpf_cnpj(){
        return cpf_cnpj;
    }//end getCpf_cnpj()

    public void setCpf_cnpj(String cnpj){
        cpf_cnpj = cnpj;
    }//end setCpf_cnpj()

    public String getDocumento(){
        return documento;
    }//end getDocumento()

    public void setDocumento(String doc){
        documento = doc;
    }//end setDocumento()

    public String getAgencia(){
        return agencia;
    }//end getAgencia()

    public void setAgencia(String ag){
        agencia = ag;
    }//end setAgencia()

    public String getCidade(){
        return cidade;
    }//end getCidade()

    public void setCidade(String cidade){
        this.cidade = cidade;
    }//end setCidade()

    public String getBarcode(){
        return barcode;
    }//end getBarcode()

    public void setBarcode(String barcode){
        this.barcode = barcode;
    }//end setBarcode()

    public String getExercicio(){
        return exercicio;
    }//end getExercicio()

    public void setExercicio(String ex){
        exercicio = ex;
    }//end setExercicio()

    public double getValor(){
        return valor;
    }//end getValor()

    public void setValor(double valor){
        this.valor = valor;
    }//end setValor()
        
    public double getVl_liquido(){
        return vl_liquido;
    }//end getVl_liquido()
        
    public void setVl_liquido(double vl){
        vl_liquido = vl;
    }//end setVl_liquido()

    public String getId(){
        return id;
    }//end getId()

    public void setId(String id){
        this.id = id;
    }//end setId()

    public String getId_ordem(){
        return id_ordem;
    }//end getId_ordem()

    public void setId_ordem(String id){
        id_ordem = id;
    }//end setId_ordem()

    public String getFebraban(){
        return febraban;
    }//end getFebraban()

    public void setFebraban(String febraban){
        this.febraban = febraban;
    }//end setFebraban()

    public String getContafornecedor(){
        return contafornecedor;
    }//end getContafornecedor()

    public void setContafornecedor(String contafornecedor){
        this.contafornecedor = contafornecedor;
    }//end setContafornecedor()

    public String getData(){
        return data;
    }//end getData()

    public void setData(String data){
        this.data = data;
    }//end setData()

    public String getOperador(){
        return operador;
    }//end getOperador()

    public void setOperador(String operador){
        this.operador = operador;
    }//end setOperador()

    public String getRetencao(){
        return retencao;
    }//end getRetencao()

    public void setRetencao(String retencao){
        this.retencao = retencao;
    }//end setRetencao()

    
}//end class Tabela    

// Currently always returns false; the count of active supplier accounts is queried but not used.
private boolean verificaMultiplasContas(int empenho, String tipoDespesa, int exercicioEmpenho, String recurso) {
        // Finds the supplier of the empenho for the current órgão and reads its multiple-accounts
        // flag. A missing row makes vet.get(0) fail.
        String sql = "select F.MULTIPLAS_CONTAS, F.ID_FORNECEDOR\n"
                + "from CONTABIL_EMPENHO E\n"
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "where  E.ID_EMPENHO = " + empenho + "\n"
                + "and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND E.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\n"
                + "AND E.ID_EXERCICIO = " + exercicioEmpenho;
        Vector vet = acesso.getMatrizPura(sql);
        // Column 1 is ID_FORNECEDOR and column 0 is MULTIPLAS_CONTAS, matching the select order.
        int codFornecedor = Util.extrairInteiro(((Object[]) vet.get(0))[1]);
        
        // Only suppliers flagged S go on to the account count.
        if (Util.extrairStr(((Object[]) vet.get(0))[0]).equals("S")) {
            // The resource filter uses characters 1 to 8 of recurso, skipping the first. recurso
            // must have at least nine characters.
            sql = "SELECT count(*) "
                    + "from FORNECEDOR_CONTA c "
                    + "where c.ID_FORNECEDOR = " + codFornecedor + " "
                    + "and c.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                    + "and c.ATIVO = 'S' "
                    + "and c.ID_RECURSO = " + Util.quotarStr(recurso.substring(1,9));            
            vet = acesso.getMatrizPura(sql);
            Util.extrairInteiro(((Object[]) vet.get(0))[0]);
        }//end if
        return false;
}//end verificaMultiplasContas()
    
}//end class
