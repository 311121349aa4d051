/*
 * Builds and shows or prints a bimonthly report from monthly current-account files stored for the
 * tribunal. The constructor keeps the period and opens a progress dialog. exibirRelatorio then
 * reads the body's data and signatories, calls getRelatorio for the rows, and fills the compiled
 * Jasper template. getRelatorio loads every stored file up to month bim2, decompresses and parses
 * each with XStream into lstCorrente, and turns each EmissaoEmpenho_ entry into a Tabela row
 * labelled through getOrgao. The dialog opened in the constructor is disposed only at the end of
 * exibirRelatorio, so that call is expected after construction.
 */
package relatorio.balanco.syriria;

import syriria.FrmBalancetesExportados;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.contascorrentes.xml.EmissaoEmpenho_;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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

public class RptSyririaAnexoVI {
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Holds the parsed file being turned into rows; getRelatorio reassigns it on each pass of its
     * outer loop.
     */
    private DetalheMovimentoMensal_ corrente;
    /**
     * Parsed files are appended here and nothing in this class clears it, so a second call to
     * getRelatorio would also see the files loaded by the first.
     */
    private ArrayList lstCorrente = new ArrayList();
    private int bim1;
    /**
     * Last month of the period: getRelatorio loads only files with MES_REFERENCIA up to this value
     * and expects at least this many of them.
     */
    private int bim2;
    private String bimestre;
    /**
     * True shows the report in a viewer; false sends it straight to the printer.
     */
    private boolean ver_tela = true;
    private String meses;
    
     /**
      * Stores the period and opens a progress dialog with minimum 0; the dialog stays open until
      * exibirRelatorio disposes it.
      */
     public RptSyririaAnexoVI( Acesso a, boolean visualizar, int bim1, int bim2, String bimestre, String meses ) {        acesso = a;
        ver_tela = visualizar;
        
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.bimestre = bimestre;
        this.meses = meses;

        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relat\u00f3rio...");
        progress.setMinProgress(0);
        progress.setVisible(true);

        // Paints the dialog right away, synchronously, rather than waiting for a later repaint.
        progress.update(progress.getGraphics());
    }
    
     /**
      * Gathers header values and signatures into the Jasper parameter map, gets the rows from
      * getRelatorio and fills the template; the dialog is disposed whether filling succeeds or
      * fails.
      */
     public void exibirRelatorio(){
        String cidade = null;
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        String nome_bim = "";

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "
             + "WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);

        ResultSet qry = acesso.getQuery( sql );
        byte [] brasao_bytes = null;

        try {
            // Only the first row is read; if there is none or a read fails, the catch logs it and
            // name, city, state and crest stay null.
            qry.next();

            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);

            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. "+e);
        }

        ImageIcon brasao = new ImageIcon();

        // With no stored crest the icon stays empty, so the logo parameter gets whatever image an
        // empty ImageIcon holds.
        if (brasao_bytes != null) {           
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

       
        String usuario_data = Global.Usuario.nome+" - ";
        usuario_data += Util.parseSqlToBrDate( new Date() );
        
        // Maps the chosen bimester to a cumulative heading from January, e.g. "3º BIMESTRE" gives
        // January to June with the May-June bimester; any other text leaves the heading empty.
        if (bimestre.equals("1\u00ba BIMESTRE")) {
            nome_bim = "PER\u00cdODO: JANEIRO A FEVEREIRO "+Global.exercicio+"/BIMESTRE JANEIRO-FEVEREIRO";
        } else if (bimestre.equals("2\u00ba BIMESTRE")) {
            nome_bim = "PER\u00cdODO: JANEIRO A ABRIL "+Global.exercicio+"/BIMESTRE MAR\u00c7O-ABRIL";
        } else if (bimestre.equals("3\u00ba BIMESTRE")) {
            nome_bim = "PER\u00cdODO: JANEIRO A JUNHO "+Global.exercicio+"/BIMESTRE MAIO-JUNHO";
        } else if (bimestre.equals("4\u00ba BIMESTRE")) {
            nome_bim = "PER\u00cdODO: JANEIRO A AGOSTO "+Global.exercicio+"/BIMESTRE JULHO-AGOSTO";
        } else if (bimestre.equals("5\u00ba BIMESTRE")) {
            nome_bim = "PER\u00cdODO: JANEIRO A OUTUBRO "+Global.exercicio+"/BIMESTRE SETEMBRO-OUTUBRO";
        } else if (bimestre.equals("6\u00ba BIMESTRE")) {
            nome_bim = "PER\u00cdODO: JANEIRO A DEZEMBRO "+Global.exercicio+"/BIMESTRE NOVEMBRO-DEZEMBRO";
        } 

        // Keys must match the parameter names in the template; the "orgao" parameter is filled
        // with the city, and secretaria and setor are passed as null.
        Map parametros = new HashMap();
        parametros.put("orgao",   cidade);
        parametros.put("titulo",  nome_bim);
        parametros.put("logo", brasao.getImage());  
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));

        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, " +
            "ASSINATURA2, CARGO_ASSINA2, "+              
            "ASSINATURA3, CARGO_ASSINA3, "+
            "CONTROLE, CARGO_CONTROLE "+               
            "  FROM CONTABIL_ASSINATURAS " +
            "WHERE ID_EXERCICIO = " + Global.exercicio +
            " AND ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
        
        // Signatories for the current year and body; the first row's names and positions feed the
        // signature parameters below.
        EddyDataSource.Query qry_as = acesso.newQuery( sql );
        
        qry_as.next();
                         
        String assinal = qry_as.getString("ASSINATURA1");
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");

        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");              

        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3"); 

        String conInterno = qry_as.getString("CONTROLE");
        String cargo_conInterno = qry_as.getString("CARGO_CONTROLE");

        parametros.put("nomePrefeito", assinal);
        parametros.put("cargoPrefeito", cargo_assinal); 
        parametros.put("nomeSecretarioFinanca", assina2);
        parametros.put("cargoSecretarioFinanca", cargo_assina2); 
        parametros.put("nomeContador", assina3);
        parametros.put("cargoContador", cargo_assina3);  
        parametros.put("nomeControleInterno", conInterno);
        parametros.put("cargoControleInterno", cargo_conInterno); 

        parametros.put("periodo", "Bimestre");


        // Rows come from getRelatorio; JRBeanCollectionDataSource reads each Tabela through its
        // getters by property name.
        java.util.List lista = getRelatorio();

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        sql =   "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = "+Global.exercicio;
         
        qry = acesso.getQuery(sql);

        JasperPrint impressao = null;
        try{          
            
            // The compiled template is read from the classpath; any failure loading, filling,
            // showing or printing falls into the catch below.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/anexoVI_syriria.jasper"), parametros, ds);

            if (ver_tela) {              
                // The false argument makes closing the viewer close only that window, not the
                // whole application.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // When printing, the dialog is hidden first; printReport with false prints without
                // showing a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        }
        catch (Exception e){
            // Shows an error dialog and logs the exception; execution then continues to dispose
            // the progress dialog.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relat\u00f3rio!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. "+e);
        }
     
        progress.dispose();


    }
     
    /**
     * JavaBean row of the report, one per EmissaoEmpenho_ entry. Fields ending in 1 are filled
     * from accounts beginning 891210 and those ending in 2 from accounts beginning 891220, except
     * vlprocessado1 and vlprocessado2, which come from 532700000 and 531700000. Doubles left unset
     * stay 0.
     */
    public class Tabela {
       private int codEntidade; 
       private String entidade;               
       private String orgao; 
       private String  recurso;
       private double vlanterior1;
       private double vlanterior2;
       private double vlprocessado1;
       private double vlprocessado2;
       private double vlcancelado1;
       private double vlcancelado2;
       private double vlpagamento1;
       private double vlpagamento2;
       private double vlliquidado;
       
       public int getCodEntidade(){
           return codEntidade;
       }
       
       public void setCodEntidade(int codEntidade){
           this.codEntidade = codEntidade;
       }
       
       public String getRecurso(){
           return recurso;
       }
       
       public void setRecurso(String recurso){
           this.recurso = recurso;
       }
       
       public String getEntidade(){
           return entidade;
       }
       
       public void setEntidade(String entidade){
           this.entidade = entidade;
       }
              
       public String getOrgao(){
           return orgao;
       }
       
       public void setOrgao(String orgao){
           this.orgao = orgao;
       }

        public double getVlanterior1() {
            return vlanterior1;
        }

        public void setVlanterior1(double vlanterior1) {
            this.vlanterior1 = vlanterior1;
        }

        public double getVlanterior2() {
            return vlanterior2;
        }

        public void setVlanterior2(double vlanterior2) {
            this.vlanterior2 = vlanterior2;
        }

        public double getVlprocessado1() {
            return vlprocessado1;
        }

        public void setVlprocessado1(double vlprocessado1) {
            this.vlprocessado1 = vlprocessado1;
        }

        public double getVlprocessado2() {
            return vlprocessado2;
        }

        public void setVlprocessado2(double vlprocessado2) {
            this.vlprocessado2 = vlprocessado2;
        }

        public double getVlcancelado1() {
            return vlcancelado1;
        }

        public void setVlcancelado1(double vlcancelado1) {
            this.vlcancelado1 = vlcancelado1;
        }

        public double getVlcancelado2() {
            return vlcancelado2;
        }

        public void setVlcancelado2(double vlcancelado2) {
            this.vlcancelado2 = vlcancelado2;
        }

        public double getVlpagamento1() {
            return vlpagamento1;
        }

        public void setVlpagamento1(double vlpagamento1) {
            this.vlpagamento1 = vlpagamento1;
        }

        public double getVlpagamento2() {
            return vlpagamento2;
        }

        public void setVlpagamento2(double vlpagamento2) {
            this.vlpagamento2 = vlpagamento2;
        }
       
        public double getVlliquidado() {
            return vlliquidado;
        }

        public void setVlliquidado(double vlliquidado) {
            this.vlliquidado = vlliquidado;
        }
       
       
       
    }
    
    /**
     * Loads the stored files, turns each EmissaoEmpenho_ entry into a Tabela, and returns the rows
     * sorted by entity name, entity code and resource. Returns null when fewer files than bim2 are
     * stored; if loading throws, the error is reported and rows are built from whatever was
     * parsed.
     */
    public List getRelatorio() {
               
        try {
            // Selects stored files for this body and year up to month bim2 whose description marks
            // them as isolated current-account exports.
            String sql = "SELECT COMPACTADO, DOCUMENTO FROM CONTABIL_TRIBUNAL_ARQUIVO \n"
            + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
            + "\nAND ID_EXERCICIO = " + Global.exercicio
            + "\nAND MES_REFERENCIA <= " + bim2
            + "\nAND ARMAZENADO = 'S'"
            + "\nAND DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'";


            EddyConnection c = null;
            try {
                c = acesso.novaTransacao();
                EddyDataSource.Query rs = acesso.newQuery(sql);
                // Needs at least one file per month; e.g. bim2 = 4 with 3 rows alerts and returns
                // null, with the finally block still closing the connection.
                if (rs.getRowCount() < bim2) {
                    Util.mensagemAlerta("Faltam arquivos corrente no Org\u00e3o ");
                    return null;
                }
                String xml;

                while (rs.next()) {

                    // The first column flags compression: "S" means the bytes are decompressed
                    // before being read as XML text, otherwise they are used as stored.
                    if (Util.extrairStr(rs.getString(1)).equals("S")) {
                        xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                    } else {
                        xml = new String(rs.getBytes(2));
                    }

                    try {
                        // A fresh XStream per file, with its name replacer and the mappings from
                        // ExportarContasCorrentes, reads the XML into a DetalheMovimentoMensal_.
                        XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                        ExportarContasCorrentes.prepararXStream(x, null, 0);
                        lstCorrente.add((DetalheMovimentoMensal_) x.fromXML(xml));
                    } catch (Exception ex) {
                        // A file that fails to parse is reported and skipped; the loop goes on
                        // with the next one.
                        Util.mensagemErro("Arquivo Invalido");

                    }

                }

            } finally {
                // Runs on every exit from the inner try, including the early return above.
                c.close();
                System.gc();
            }

        } catch (Exception ex) {
            Util.erro("Falha ao imprimir relat\u00f3rio.", ex);
        }

        List lista = new ArrayList();

        // Every parsed file is scanned, so a row is produced for each matching entry of each
        // month.
        for (int j = 0; j < lstCorrente.size(); j++) {
            corrente = (DetalheMovimentoMensal_) lstCorrente.get(j);

            for (ContaCorrente mm : corrente.getContasCorrentes()) {
                // Only EmissaoEmpenho_ entries become rows; other current-account kinds are
                // ignored.
                if (mm instanceof EmissaoEmpenho_) {
                    Tabela tab = new Tabela();
                    EmissaoEmpenho_ ee = (EmissaoEmpenho_) mm;
                    tab.setCodEntidade(corrente.getDescritor().Entidade);
                    tab.setOrgao(getOrgao(corrente.getDescritor().Entidade));
                    // Entity code 2 is labelled legislative; every other code is labelled
                    // executive.
                    tab.setEntidade(corrente.getDescritor().Entidade == 2 ? "PODER LEGISLATIVO" : "PODER EXECUTIVO");

                    String aplicacao = ee.getCodigoAplicacao();
                    // Codes shorter than six characters keep their first three and get "0000"
                    // appended, e.g. "11001" becomes "1100000", before masking; this needs at
                    // least three characters.
                    if (ee.getCodigoAplicacao().length() < 6) {
                        aplicacao = ee.getCodigoAplicacao().substring(0,3)+"0000";                                                
                    }

                    // fonte de recursos + ' ' + cod aplicação
                    tab.setRecurso(ee.getFonteRecursos()+ " "+(Util.mascarar("###.#####", aplicacao)));

                    
                    // Opening balances are taken only from the January file. If the opening nature
                    // is "D" and the balance is positive it is negated, e.g. 150.0 with "D" gives
                    // -150.0, while 150.0 with "C" stays 150.0.
                    if (ee.getContaContabil().equals("891210100")&&corrente.getDescritor().getMesExercicio() == 1) {
                        if (ee.getMovimentoContabil().getNatInicial().equals("D")&&ee.getMovimentoContabil().getSaldoInicialDbl()>0) {
                            tab.setVlanterior1(ee.getMovimentoContabil().getSaldoInicialDbl()*-1);
                        } else {
                            tab.setVlanterior1(ee.getMovimentoContabil().getSaldoInicialDbl());
                        }

                    }
                    // Same rule as above for the three 891220 accounts, stored in vlanterior2.
                    if ((ee.getContaContabil().equals("891220100")||ee.getContaContabil().equals("891220200")||ee.getContaContabil().equals("891220500"))&&corrente.getDescritor().getMesExercicio() == 1) {
                        if (ee.getMovimentoContabil().getNatInicial().equals("D")&&ee.getMovimentoContabil().getSaldoInicialDbl()>0) {
                            tab.setVlanterior2(ee.getMovimentoContabil().getSaldoInicialDbl()*-1);
                        } else {
                            tab.setVlanterior2(ee.getMovimentoContabil().getSaldoInicialDbl());
                        }
                    }

                    // Liquidados
                    if (Global.exercicio >= 2021) {
                        // From 2021 on only 891220200 counts as liquidated; earlier years also
                        // count 891220300. The value is credits minus debits, e.g. 500.0 credit
                        // and 120.0 debit give 380.0.
                        if (ee.getContaContabil().equals("891220200")) {
                            tab.setVlliquidado((ee.getMovimentoContabil().getMovimentoCreditoDbl() - ee.getMovimentoContabil().getMovimentoDebitoDbl()));

                        }

                    } else {
                        if ((ee.getContaContabil().equals("891220200")) || (ee.getContaContabil().equals("891220300"))) {
                            tab.setVlliquidado((ee.getMovimentoContabil().getMovimentoCreditoDbl() - ee.getMovimentoContabil().getMovimentoDebitoDbl()));

                        }

                    }


                    // Pagamentos
                    if (ee.getContaContabil().equals("891210200")) {
                        // Payments are credits minus debits: 891210200 feeds vlpagamento1 and
                        // 891220300 feeds vlpagamento2, so before 2021 that account fills both
                        // liquidated and paid.
                        tab.setVlpagamento1((ee.getMovimentoContabil().getMovimentoCreditoDbl() - ee.getMovimentoContabil().getMovimentoDebitoDbl()));
                    } else
                    {
                        if (ee.getContaContabil().equals("891220300")) {
                            tab.setVlpagamento2((ee.getMovimentoContabil().getMovimentoCreditoDbl() - ee.getMovimentoContabil().getMovimentoDebitoDbl()));
                        }
                    }
                    // Canceladas
                    if (ee.getContaContabil().equals("891210300")) {
                        // Cancellations use the same credit-minus-debit rule: 891210300 feeds
                        // vlcancelado1 and 891220400 feeds vlcancelado2.
                        tab.setVlcancelado1((ee.getMovimentoContabil().getMovimentoCreditoDbl() - ee.getMovimentoContabil().getMovimentoDebitoDbl()));

                    } else {
                        if (ee.getContaContabil().equals("891220400")) {
                            tab.setVlcancelado2((ee.getMovimentoContabil().getMovimentoCreditoDbl() - ee.getMovimentoContabil().getMovimentoDebitoDbl()));
                        }
                    }


                    // Month 13 is the only file read for these two accounts, and only their debit
                    // movement is kept.
                    if (corrente.getDescritor().getMesExercicio() == 13) {

                        if (ee.getContaContabil().equals("532700000")) {
                            tab.setVlprocessado1((ee.getMovimentoContabil().getMovimentoDebitoDbl()));

                        }
                        if (ee.getContaContabil().equals("531700000")) {
                            tab.setVlprocessado2((ee.getMovimentoContabil().getMovimentoDebitoDbl()));
                        }

                    }

                // The row is added even when its account matched none of the rules, so it then
                // carries only labels and zero values.
                lista.add(tab);
            }
            }

        }
        // Entity names sort as text, so "PODER EXECUTIVO" rows come before "PODER LEGISLATIVO"
        // rows; ties fall to the entity code, then to the resource text.
        Collections.sort(lista, new Comparator<Tabela>() {
        public int compare(Tabela o1, Tabela o2) {
            // compara pelo nome da entidade
            int dif = o1.getEntidade().compareTo(o2.getEntidade());
            // se mesmo nome da entidade compara pelo código da entidade
            if (dif == 0) {
                // Subtraction gives the sign of the order; entity codes are small ints, so the
                // difference does not overflow.
                dif = o1.getCodEntidade() - o2.getCodEntidade();
            }
            if (dif == 0) {
                dif = o1.getRecurso().compareTo(o2.getRecurso());
            }
            return dif;
      
            }
         });
       
        return lista;
    

    }
    
    /**
     * Looks up the body whose ID_TRIBUNAL equals the code and returns "code - NOME". Codes below
     * 10 get "00" in front, e.g. 2 gives "002 - " plus the name, while 15 gives "15 - " plus the
     * name. Without a match the result is an empty string.
     */
    private String getOrgao(int org){
        String orgao = "";
        String sql = "SELECT NOME FROM CONTABIL_ORGAO \n"
        + "WHERE ID_TRIBUNAL = " + org;
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            orgao = org+" - "+qry.getString("NOME"); 
            if (org<10) {
               orgao = "00"+org+" - "+qry.getString("NOME"); 
            }
        }
        
        return orgao; 
    
    }
    
}
