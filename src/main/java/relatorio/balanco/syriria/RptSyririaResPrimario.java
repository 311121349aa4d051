/*
 * Turns stored monthly current-account XML documents into cumulative revenue and expense figures
 * and hands them, with header and signature data, to a Jasper layout. The constructor shows a
 * progress dialog. exibirRelatorio then reads the organ and signature rows into one parameter map
 * and calls getReceita, which loads and deserializes each stored file up to month bim2 into
 * lstCorrente before summing revenue. It then calls getDespesa, which sums expense from that same
 * list, so getDespesa must run after getReceita. Each figure reaches the layout as a Double
 * parameter keyed by a column letter (c, d or e) and a row number, while the fill's data source is
 * only a one-row exercise query.
 */
package relatorio.balanco.syriria;

import syriria.FrmBalancetesExportados;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.AlteracaoDotacaoOrcamentaria_;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.contascorrentes.xml.DotacaoOrcamentaria_;
import syriria.contascorrentes.xml.DotacaoUtilizada_;
import syriria.contascorrentes.xml.PrevisaoReceitaOrcamentaria_;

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
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Builds the fiscal-result report from the monthly current-account XML files already stored for
 * the organ, then fills and shows or prints the Jasper layout anexoV_syriria.
 */
public class RptSyririaResPrimario {
    
    /**
     * Database access used for the organ, signature and file queries, for the transaction opened
     * in getReceita and for the exercise row that feeds the fill.
     */
    private Acesso  acesso;
    /**
     * Progress dialog created and shown by the constructor. It stays open through all loading and
     * summing, is hidden just before printing, and is disposed at the end of exibirRelatorio on
     * both the success and the failure path.
     */
    private DlgProgresso progress;    
   
    /**
     * Monthly document being scanned at the moment. Both getReceita and getDespesa overwrite it on
     * every loop step, so after either loop finishes it holds the last document of the list.
     */
    private DetalheMovimentoMensal_ corrente;
    /**
     * Raw list of DetalheMovimentoMensal_ documents, one per stored file that deserialized without
     * error. getReceita appends to it and getDespesa only reads it, which is why the two calls in
     * exibirRelatorio keep that order.
     */
    private ArrayList lstCorrente = new ArrayList();
    
    private int bim1;
    /**
     * Last reference month to include. Files with MES_REFERENCIA up to and including this value
     * are loaded, and at least this many rows must come back. For example, bim2 = 4 requires four
     * stored files.
     */
    private int bim2;
    /**
     * Bimester label compared by exact string equality against "1º BIMESTRE" to "6º BIMESTRE" to
     * pick the report title, so the ordinal sign and spacing must match.
     */
    private String bimestre;
    /**
     * True opens the report in a viewer window. False sends it straight to the printer after
     * hiding the progress dialog.
     */
    private boolean ver_tela = true;
    private String meses;
    
    /**
     * Stores the selection and opens the progress dialog immediately, so the dialog is already on
     * screen before exibirRelatorio is called and remains there until that method disposes it.
     */
    public RptSyririaResPrimario(Acesso a, boolean visualizar, int bim1, int bim2, String bimestre, String meses) {
        this.acesso = a;
        this.ver_tela = visualizar;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.bimestre = bimestre;
        this.meses = meses;
        
        // The dialog has no owner window (null parent), so it is positioned and shown
        // independently of the calling frame.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces an immediate repaint so the label is drawn now. The loading that follows runs on
        // the same thread and would otherwise delay the dialog's first paint.
        progress.update(progress.getGraphics());
        
    }
    
    /**
     * Collects the header, title and signatures into one map, adds the revenue and expense totals
     * through getReceita and getDespesa, then fills the layout and shows or prints it. Every
     * failure inside the fill is reported in a dialog rather than thrown.
     */
    public void exibirRelatorio() {
        // secretaria and setor are never assigned below, so they go into the map as null. nome_bim
        // stays empty when the bimester label matches none of the six cases.
        String orgao        = null,
                cidade      = null,
                secretaria  = null,
                setor       = null,
                estado      = null,
                nome_bim    = "";
                
        // Reads the organ's name, crest image, city and state for the current organ id, which is
        // quoted with Util.quotarStr before concatenation.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "+
                     "WHERE ID_ORGAO = "+Util.quotarStr( Global.Orgao.id );

        ResultSet qry = acesso.getQuery(sql);

        byte[] brasao_bytes = null;
        // Only the first row is read. If there is no row or the read fails, the error is printed
        // and the four values stay null, but report generation continues with them.
        try {
            qry.next();
            orgao       = qry.getString(1);
            cidade      = qry.getString(3);
            estado      = qry.getString(4);
            // The crest is stored as raw image bytes in column 2 and is read after the text
            // columns.
            brasao_bytes = qry.getBytes(2);
        } catch(Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        
        // An empty icon is built first so that a logo parameter always exists. The image is
        // replaced only when crest bytes were found.
        ImageIcon brasao = new ImageIcon();
        
        // Toolkit.createImage decodes the byte array. Without bytes, the empty icon's image is
        // what goes to the layout.
        if( brasao_bytes != null )
          brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

        // Footer text made of the user name, a " - " separator and today's date converted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate( new Date() );
        
        // The title always covers the period from January up to the end of the chosen bimester,
        // followed by the bimester's own two months. For example, "3º BIMESTRE" produces "PERÍODO:
        // JANEIRO A JUNHO <exercício>/BIMESTRE MAIO-JUNHO".
        if(this.bimestre.equals("1º BIMESTRE"))
            nome_bim = "PERÍODO: JANEIRO A FEVEREIRO "+Global.exercicio+"/BIMESTRE JANEIRO-FEVEREIRO";
        else if(this.bimestre.equals("2º BIMESTRE"))
            nome_bim = "PERÍODO: JANEIRO A ABRIL "+Global.exercicio+"/BIMESTRE MARÇO-ABRIL";
        else if(this.bimestre.equals("3º BIMESTRE"))
            nome_bim = "PERÍODO: JANEIRO A JUNHO "+Global.exercicio+"/BIMESTRE MAIO-JUNHO";
        else if(this.bimestre.equals("4º BIMESTRE"))
            nome_bim = "PERÍODO: JANEIRO A AGOSTO "+Global.exercicio+"/BIMESTRE JULHO-AGOSTO";
        else if(this.bimestre.equals("5º BIMESTRE"))
            nome_bim = "PERÍODO: JANEIRO A OUTUBRO "+Global.exercicio+"/BIMESTRE SETEMBRO-OUTUBRO";
        else if(this.bimestre.equals("6º BIMESTRE"))
            nome_bim = "PERÍODO: JANEIRO A DEZEMBRO "+Global.exercicio+"/BIMESTRE NOVEMBRO-DEZEMBRO";

        // Raw map shared with getReceita and getDespesa. It holds the header entries, the
        // signatures and then the c, d and e totals, and is passed as a whole to the Jasper fill.
        Map parametros = new HashMap();

        // The orgao parameter receives the city column read above.
        parametros.put("orgao", cidade);
        parametros.put("titulo", nome_bim);
        // The logo parameter is an AWT Image taken from the icon, not the byte array.
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        // The exercise goes in as text, while the SQL below concatenates it as a number.
        parametros.put("exercicio", String.valueOf(Global.exercicio));

        // Signatures are filtered by both exercise and organ, so each year and organ can have its
        // own signers.
        sql =   "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, "+
                "CONTROLE, CARGO_CONTROLE   FROM CONTABIL_ASSINATURAS "+
                "WHERE ID_EXERCICIO = "+Global.exercicio+" AND ID_ORGAO = "+Util.quotarStr( Global.Orgao.id );
        
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        // All eight signature values are read from the row positioned by this next().
        qry_as.next();
        
        String  assinal         = qry_as.getString("ASSINATURA1"), 
                cargo_assinal   = qry_as.getString("CARGO_ASSINA1"), 
                assina2         = qry_as.getString("ASSINATURA2"), 
                cargo_assina2   = qry_as.getString("CARGO_ASSINA2"), 
                assina3         = qry_as.getString("ASSINATURA3"), 
                cargo_assina3   = qry_as.getString("CARGO_ASSINA3"),
                conInterno      = qry_as.getString("CONTROLE"),
                cargo_conInterno= qry_as.getString("CARGO_CONTROLE");
        
        // Slot 1 is passed as the prefeito pair, slot 2 as the finance secretary pair, slot 3 as
        // the accountant pair, and CONTROLE as the internal-control pair. The layout reads these
        // exact key names.
        parametros.put( "nomePrefeito", assinal );
        parametros.put( "cargoPrefeito", cargo_assinal);
        
        parametros.put( "nomeSecretarioFinanca", assina2 );
        parametros.put( "cargoSecretarioFinanca", cargo_assina2 );
        
        parametros.put( "nomeContador", assina3 );
        parametros.put( "cargoContador", cargo_assina3 );

        parametros.put( "nomeControleInterno", conInterno );
        parametros.put( "cargoControleInterno", cargo_conInterno );

    
        // The order is required. getReceita fills lstCorrente from the stored files and getDespesa
        // only reads that list, so swapping the calls would leave every expense total at zero.
        getReceita(parametros);
        getDespesa(parametros);
        
            
            // The data source only selects the current exercise row. All displayed figures come
            // from the map, so the layout receives a single detail row when that exercise exists.
            sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
            qry = acesso.getQuery(sql);

            JasperPrint impressao = null;

            try {

                // JRResultSetDataSource wraps the open JDBC result set, and the fill advances it.
                JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
                // The compiled layout is loaded from the classpath at /rpt/anexoV_syriria.jasper.
                // A missing resource or a missing parameter type surfaces as an exception caught
                // below.
                impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/anexoV_syriria.jasper"), parametros, jrRS);

                if (ver_tela) {
                    // The second argument false makes closing the viewer dispose only that window
                    // instead of exiting the application.
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setVisible(true);
                } else {
                    // The dialog is hidden before printing. printReport with false prints without
                    // showing a print dialog.
                    progress.setVisible(false);
                    JasperPrintManager.printReport(impressao, false);
                }

            } catch (Exception e) {
                // Any failure in filling, viewing or printing shows a generic error dialog, and
                // the details are only printed to standard output.
                JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);                
                System.out.println("Falha ao gerar relatorio. " + e);
            }
            // Disposed on both paths, after the viewer was opened or the print finished, or after
            // the error message.
            progress.dispose();
      
            
    }
    
    /**
     * Loads the stored current-account files, then sums revenue movements into column c (account
     * 521110000), column d (521110000 plus any 5212 account) and column e (621200000), together
     * with the row-31 renunciation and realized totals. The results are written into param.
     */
    public void getReceita(Map param) {
        try{
        // Selects the stored file of each month from 1 to bim2 for this organ and exercise,
        // restricted to rows flagged ARMAZENADO = 'S' and to the isolated current-account
        // description.
        String sql =    "SELECT COMPACTADO, DOCUMENTO FROM CONTABIL_TRIBUNAL_ARQUIVO \n"+
                        "WHERE ID_ORGAO = "+Util.quotarStr( Global.Orgao.id )+"\n"+
                        "AND ID_EXERCICIO = "+Global.exercicio+"\n"+
                        "AND MES_REFERENCIA <= "+this.bim2+"\n"+
                        "AND ARMAZENADO = 'S'\n"+
                        "AND DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'";
        EddyConnection c = null;
        
        try {
            // A transaction is opened here and closed in the finally block. The file query itself
            // goes through acesso.newQuery.
            c = acesso.novaTransacao();
            String xml;
            EddyDataSource.Query rs = acesso.newQuery(sql);
            // Fewer rows than months means at least one month has no stored file. For example,
            // bim2 = 6 with five rows shows the alert and returns before any file is read, with
            // the finally block still closing the transaction.
            if (rs.getRowCount() < bim2){
                Util.mensagemAlerta("Faltam arquivos corrente no Orgão ");
                return;
            }
            while (rs.next()) {

                // COMPACTADO = 'S' means DOCUMENTO holds compressed bytes, expanded by
                // FrmBalancetesExportados.descompactar. Otherwise the bytes are the XML itself.
                // Both paths build the String with the platform default charset.
                if(Util.extrairStr(rs.getString(1)).equals("S"))
                    xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                else
                    xml = new String(rs.getBytes(2));

                try {
                    // A fresh XStream is built for each file. XmlFriendlyReplacer("_-", "_")
                    // writes $ in names as "_-" and keeps underscores single, so element names
                    // match the underscore-ending class names.
                    XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                    // ExportarContasCorrentes.prepararXStream sets up the XStream instance before
                    // fromXML is called.
                    ExportarContasCorrentes.prepararXStream(x, null,0);
                    // The cast requires the root object to be a DetalheMovimentoMensal_. Any other
                    // type throws and is handled below like a parse error.
                    lstCorrente.add((DetalheMovimentoMensal_) x.fromXML(xml));
                } catch (Exception ex) {
                    // A bad file only shows an error and the loop moves on, so lstCorrente can end
                    // up with fewer documents than the rows counted above.
                    Util.mensagemErro("Arquivo Invalido");
                }

            }
        } finally {
            // Runs on every path out of the inner try, including the early return for missing
            // files.
            c.close();
            System.gc();
        }
         }catch( Exception ex ){
             // Any failure in the query or in decompression is reported through Util.erro. The
             // summing below still runs over whatever lstCorrente holds.
             Util.erro("Falha ao imprimir relatório.", ex );
         }
        // Each total is a running sum over all loaded months. The letter picks the column (c
        // forecast, d forecast with deductions, e realized) and the number is the row key used by
        // the layout.
        double total_c11 = 0,
        total_c13 = 0,
        total_c14 = 0,
        total_c16 = 0,
        total_c17 = 0,
        total_c18 = 0,
        total_c20 = 0,
        total_c21 = 0,
        total_c23 = 0,
        total_c24 = 0,
        total_c25 = 0,
        total_c27 = 0,
        total_c28 = 0,
        total_c29 = 0,
        total_c31 = 0,
        
        total_d11 = 0,
        total_d13 = 0,
        total_d14 = 0,
        total_d16 = 0,
        total_d17 = 0,
        total_d18 = 0,
        total_d20 = 0,
        total_d21 = 0,
        total_d23 = 0,
        total_d24 = 0,
        total_d25 = 0,
        total_d27 = 0,
        total_d28 = 0,
        total_d29 = 0,
        total_d31 = 0,
        
        total_e11 = 0,
        total_e13 = 0,
        total_e14 = 0,
        total_e16 = 0,
        total_e17 = 0,
        total_e18 = 0,
        total_e20 = 0,
        total_e21 = 0,
        total_e23 = 0,
        total_e24 = 0,
        total_e25 = 0,
        total_e27 = 0,
        total_e28 = 0,
        total_e29 = 0,
        total_e31 = 0;
        
        // Every document is scanned in full. Only PrevisaoReceitaOrcamentaria_ entries count here,
        // and the other current-account types are left for getDespesa.
        for(int j = 0; j < lstCorrente.size(); j++) {
            this.corrente = (DetalheMovimentoMensal_) lstCorrente.get(j);
            for( ContaCorrente mm: this.corrente.getContasCorrentes() ){
                // Each revenue entry can match several account blocks below (521110000 matches
                // both the c and the d block) and several rows inside one block, because the tests
                // are separate ifs rather than an else chain.
                if( mm instanceof PrevisaoReceitaOrcamentaria_) {
                    PrevisaoReceitaOrcamentaria_ pr = (PrevisaoReceitaOrcamentaria_) mm;
                   
                    //RECEITA PREVISAO
                    if(pr.getContaContabil().equals("521110000")) {

                        //11 - IMPOSTO,TAXAS E DEMAIS INS.
                        if(     pr.getClassificacaoEconomicaReceita().startsWith("11") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("71")){
                            // Forecast rows take debit minus credit. For example, debit 1000 and
                            // credit 200 add 800 to c11 for a classification starting with 11 or
                            // 71.
                            total_c11 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        //13.1.1 - TRANSFE. CONVENIOS EDUCAÇÃO
                        if(     pr.getClassificacaoEconomicaReceita().startsWith("121") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("721")){
                            // Classifications with the 7 prefix are counted with their 1
                            // counterpart in every row (721 with 121, 73 with 13, and so on).
                            total_c13 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        //13.1.2 - TRANSFE. CONVENIOS SUS
                        if(     pr.getClassificacaoEconomicaReceita().startsWith("122") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("722")){
                            total_c14 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        //13 - TRANSFERE. ECONOMICAS
                        if(     pr.getClassificacaoEconomicaReceita().startsWith("13") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("73")){
                            // Rows overlap. A classification such as 1321 adds to c16 through the
                            // 13 prefix and also to c17 below, so c17 is a part of c16 rather than
                            // a separate amount.
                            total_c16 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        // 13.2 - TRANSFE. PRO LEI ASSOCIADO
                        if(     (pr.getClassificacaoEconomicaReceita().startsWith("132") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("732") ) &&
                                (pr.getClassificacaoEconomicaReceita().substring(3, 4).equals("1") ||
                                 pr.getClassificacaoEconomicaReceita().substring(3, 4).equals("5") ||
                                 pr.getClassificacaoEconomicaReceita().substring(3, 4).equals("6") ||
                                 pr.getClassificacaoEconomicaReceita().substring(3, 4).equals("8") ) ){
                            // The fourth character (index 3) must be 1, 5, 6 or 8. For example,
                            // 1321 and 7328 count, while 1322 does not. Any classification
                            // starting with 132 or 732 must have at least four characters, or
                            // substring throws.
                            total_c17 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }    
                        // 17 - TAXAS DE SERVIÇOS
                        if(     pr.getClassificacaoEconomicaReceita().startsWith("17") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("77") ){
                            // Prefix 17 or 77 only. No other row in this block tests a second
                            // digit of 7.
                            total_c18 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        // 19.3 - MULTA DE ADMINISTRAÇÃO
                        if(     pr.getClassificacaoEconomicaReceita().startsWith("193") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("793") ){
                            // Prefix 193 or 793, which the next row explicitly leaves out through
                            // its third-digit test.
                            total_c20 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        // 1? OU 7? = 4, 5, 6 E 9
                        if(     (pr.getClassificacaoEconomicaReceita().startsWith("1") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("7") ) &&
                                (pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("4") ||
                                pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("5") ||
                                pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("6") ||
                                pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("9")) &&
                                !pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("3") ){
                            // Requires a first digit of 1 or 7, a second digit of 4, 5, 6 or 9,
                            // and a third digit other than 3. For example, 1910 counts and 1930
                            // does not (it went to c20 above), and 7450 counts. Classifications
                            // starting with 1 or 7 must have at least three characters for these
                            // substrings.
                            total_c21 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }  
                        // 21 - CONTRIBUIÇÕES
                        if(     pr.getClassificacaoEconomicaReceita().startsWith("21") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("81") ){
                            // The 2 and 8 series rows follow the same pairing as above: 21 with
                            // 81, 23 with 83, 22 with 82.
                            total_c23 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        // 23 - CONTRIBUIÇÕES AO FGTS
                        if(     pr.getClassificacaoEconomicaReceita().startsWith("23") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("83") ){
                            total_c24 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        // 22 - CONTRIBUIÇÕES PREVIDENCIARIAS
                        if(     pr.getClassificacaoEconomicaReceita().startsWith("22") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("82") ){
                            total_c25 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        // CONTRI. PATRONAIS A REGIME PROPRIO DE PREVIDENCIA
                        if(     pr.getClassificacaoEconomicaReceita().startsWith("247") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("847") ){
                            // Prefix 247 or 847. Its third digit 7 keeps it out of c28 below,
                            // which accepts only 2 to 5 there.
                            total_c27 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        // 24 = 2, 3, 4 , 5 = CONTRI. SEGURADO REGIME PROPRIO PREVIDENCIA
                        if(     (pr.getClassificacaoEconomicaReceita().startsWith("24") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("84") ) &&
                                (pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("2") ||
                                pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("3") ||
                                pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("4") ||
                                pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("5"))){
                            // For example, 2430 counts (third digit 4) and 2470 does not. Any
                            // classification starting with 24 or 84 must have at least three
                            // characters.
                            total_c28 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        // 25 - CONTRIBUIÇÕES SEGURADO/PENSIONISTA
                        if(     pr.getClassificacaoEconomicaReceita().startsWith("25") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("85") ){
                            total_c29 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                    }

                    //RENUNCIA RECEITA
                    if(pr.getContaContabil().startsWith("52112")) {
                        // Renunciation uses credit minus debit, the opposite sign of the forecast
                        // rows, and the same amount is added to both c31 and d31.
                        total_c31 += pr.getMovimentoContabil().getMovimentoCreditoDbl() - 
                                    pr.getMovimentoContabil().getMovimentoDebitoDbl();
                        
                        total_d31 += pr.getMovimentoContabil().getMovimentoCreditoDbl() -
                                    pr.getMovimentoContabil().getMovimentoDebitoDbl();
                    }

                    //REALIZADO RECEITA
                    if(pr.getContaContabil().startsWith("6213")) {
                        // Realized revenue for row 31 uses every account starting with 6213, with
                        // debit minus credit, and does not depend on the classification.
                        total_e31 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - 
                                    pr.getMovimentoContabil().getMovimentoCreditoDbl();
                    }

                    //DEDUÇÃO RECEITA
                    //DEDUÇÃO REALIZADA
                    if( pr.getContaContabil().equals("521110000")||
                        pr.getContaContabil().startsWith("5212")) {

                        //11 - IMPOSTO,TAXAS E DEMAIS INS.
                        if(     pr.getClassificacaoEconomicaReceita().startsWith("11") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("71")){
                            // The d rows use the same classification tests as the c rows but also
                            // take 5212 accounts. For example, c11 = 800 plus a 52121 entry with
                            // debit 0 and credit 100 gives d11 = 700.
                            total_d11 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        //13.1.1 - TRANSFE. CONVENIOS EDUCAÇÃO
                        if(     pr.getClassificacaoEconomicaReceita().startsWith("121") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("721")){
                            total_d13 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        //13.1.2 - TRANSFE. CONVENIOS SUS
                        if(     pr.getClassificacaoEconomicaReceita().startsWith("122") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("722")){
                            total_d14 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        //13 - TRANSFERE. ECONOMICAS
                        if(     pr.getClassificacaoEconomicaReceita().startsWith("13") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("73")){
                            total_d16 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        // 13.2 - TRANSFE. PRO LEI ASSOCIADO
                        if(     (pr.getClassificacaoEconomicaReceita().startsWith("132") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("732") ) &&
                                (pr.getClassificacaoEconomicaReceita().substring(3, 4).equals("1") ||
                                 pr.getClassificacaoEconomicaReceita().substring(3, 4).equals("5") ||
                                 pr.getClassificacaoEconomicaReceita().substring(3, 4).equals("6") ||
                                 pr.getClassificacaoEconomicaReceita().substring(3, 4).equals("8") ) ){
                            total_d17 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }    
                        // 17 - TAXAS DE SERVIÇOS
                        if(     pr.getClassificacaoEconomicaReceita().startsWith("17") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("77") ){
                            total_d18 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        // 19.3 - MULTA DE ADMINISTRAÇÃO
                        if(     pr.getClassificacaoEconomicaReceita().startsWith("193") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("793") ){
                            total_d20 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        // 1? OU 7? = 4, 5, 6 E 9
                        if(     (pr.getClassificacaoEconomicaReceita().startsWith("1") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("7") ) &&
                                (pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("4") ||
                                pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("5") ||
                                pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("6") ||
                                pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("9")) &&
                                !pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("3") ){
                            total_d21 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }  
                        // 21 - CONTRIBUIÇÕES
                        if(     pr.getClassificacaoEconomicaReceita().startsWith("21") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("81") ){
                            total_d23 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        // 23 - CONTRIBUIÇÕES AO FGTS
                        if(     pr.getClassificacaoEconomicaReceita().startsWith("23") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("83") ){
                            total_d24 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        // 22 - CONTRIBUIÇÕES PREVIDENCIARIAS
                        if(     pr.getClassificacaoEconomicaReceita().startsWith("22") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("82") ){
                            total_d25 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        // CONTRI. PATRONAIS A REGIME PROPRIO DE PREVIDENCIA
                        if(     pr.getClassificacaoEconomicaReceita().startsWith("247") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("847") ){
                            total_d27 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        // 24 = 2, 3, 4 , 5 = CONTRI. SEGURADO REGIME PROPRIO PREVIDENCIA
                        if(     (pr.getClassificacaoEconomicaReceita().startsWith("24") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("84") ) &&
                                (pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("2") ||
                                pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("3") ||
                                pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("4") ||
                                pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("5"))){
                            total_d28 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        // 25 - CONTRIBUIÇÕES SEGURADO/PENSIONISTA
                        if(     pr.getClassificacaoEconomicaReceita().startsWith("25") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("85") ){
                            total_d29 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                    }

                    // Realized revenue uses credit minus debit, so a credit of 300 and a debit of
                    // 50 add 250. The classification tests match the c and d blocks except for row
                    // 14.
                    if(pr.getContaContabil().equals("621200000")) {

                        //11 - IMPOSTO,TAXAS E DEMAIS INS.
                        if(     pr.getClassificacaoEconomicaReceita().startsWith("11") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("71")){
                            total_e11 += pr.getMovimentoContabil().getMovimentoCreditoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        //13.1.1 - TRANSFE. CONVENIOS EDUCAÇÃO
                        if(     pr.getClassificacaoEconomicaReceita().startsWith("121") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("721")){
                            total_e13 += pr.getMovimentoContabil().getMovimentoCreditoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        //13.1.2 - TRANSFE. SUS COM FONTE 2 OU 3
                        if(     (pr.getClassificacaoEconomicaReceita().startsWith("12") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("72")) &&
                                (pr.getFonteRecursos().startsWith("2") ||
                                pr.getFonteRecursos().startsWith("3"))){
                            // Unlike c14 and d14, row 14 here accepts any 12 or 72 prefix,
                            // filtered by a resource source starting with 2 or 3. A 1210 entry
                            // with source 2 therefore adds to both e13 and e14.
                            total_e14 += pr.getMovimentoContabil().getMovimentoCreditoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        //13 - TRANSFERE. ECONOMICAS
                        if(     pr.getClassificacaoEconomicaReceita().startsWith("13") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("73")){
                            total_e16 += pr.getMovimentoContabil().getMovimentoCreditoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        // 13.2 - TRANSFE. PRO LEI ASSOCIADO
                        if(     (pr.getClassificacaoEconomicaReceita().startsWith("132") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("732") ) &&
                                (pr.getClassificacaoEconomicaReceita().substring(3, 4).equals("1") ||
                                 pr.getClassificacaoEconomicaReceita().substring(3, 4).equals("5") ||
                                 pr.getClassificacaoEconomicaReceita().substring(3, 4).equals("6") ||
                                 pr.getClassificacaoEconomicaReceita().substring(3, 4).equals("8") ) ){
                            // Same fourth-digit rule as c17 and d17 (1, 5, 6 or 8), with the
                            // realized credit-minus-debit sign.
                            total_e17 += pr.getMovimentoContabil().getMovimentoCreditoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoDebitoDbl();
                        }    
                        // 17 - TAXAS DE SERVIÇOS
                        if(     pr.getClassificacaoEconomicaReceita().startsWith("17") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("77") ){
                            total_e18 += pr.getMovimentoContabil().getMovimentoCreditoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        // 19.3 - MULTA DE ADMINISTRAÇÃO
                        if(     pr.getClassificacaoEconomicaReceita().startsWith("193") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("793") ){
                            total_e20 += pr.getMovimentoContabil().getMovimentoCreditoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        // 1? OU 7? = 4, 5, 6 E 9
                        if(     (pr.getClassificacaoEconomicaReceita().startsWith("1") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("7") ) &&
                                (pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("4") ||
                                pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("5") ||
                                pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("6") ||
                                pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("9")) &&
                                !pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("3") ){
                            // Same digit rule as c21: first digit 1 or 7, second digit 4, 5, 6 or
                            // 9, third digit not 3.
                            total_e21 += pr.getMovimentoContabil().getMovimentoCreditoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoDebitoDbl();
                        }  
                        // 21 - CONTRIBUIÇÕES
                        if(     pr.getClassificacaoEconomicaReceita().startsWith("21") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("81") ){
                            total_e23 += pr.getMovimentoContabil().getMovimentoCreditoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        // 23 - CONTRIBUIÇÕES AO FGTS
                        if(     pr.getClassificacaoEconomicaReceita().startsWith("23") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("83") ){
                            total_e24 += pr.getMovimentoContabil().getMovimentoCreditoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        // 22 - CONTRIBUIÇÕES PREVIDENCIARIAS
                        if(     pr.getClassificacaoEconomicaReceita().startsWith("22") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("82") ){
                            total_e25 += pr.getMovimentoContabil().getMovimentoCreditoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        // CONTRI. PATRONAIS A REGIME PROPRIO DE PREVIDENCIA
                        if(     pr.getClassificacaoEconomicaReceita().startsWith("247") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("847") ){
                            total_e27 += pr.getMovimentoContabil().getMovimentoCreditoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        // 24 = 2, 3, 4 , 5 = CONTRI. SEGURADO REGIME PROPRIO PREVIDENCIA
                        if(     (pr.getClassificacaoEconomicaReceita().startsWith("24") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("84") ) &&
                                (pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("2") ||
                                pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("3") ||
                                pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("4") ||
                                pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("5"))){
                            // Third digit 2 to 5 after a 24 or 84 prefix, as in c28 and d28.
                            total_e28 += pr.getMovimentoContabil().getMovimentoCreditoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        // 25 - CONTRIBUIÇÕES SEGURADO/PENSIONISTA
                        if(     pr.getClassificacaoEconomicaReceita().startsWith("25") ||
                                pr.getClassificacaoEconomicaReceita().startsWith("85") ){
                            total_e29 += pr.getMovimentoContabil().getMovimentoCreditoDbl() - 
                                        pr.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                    } 
                }
            }
          
        }
        // The doubles are autoboxed to Double. These keys, like every key below, must match the
        // parameter names declared in the layout.
        param.put("c11",total_c11);
        param.put("c13",total_c13);
        param.put("c14",total_c14);
        param.put("c16",total_c16);
        param.put("c17",total_c17);
        param.put("c18",total_c18);
        param.put("c20",total_c20);
        param.put("c21",total_c21);
        param.put("c23",total_c23);
        param.put("c24",total_c24);
        param.put("c25",total_c25);
        param.put("c27",total_c27);
        param.put("c28",total_c28);
        param.put("c29",total_c29);
        param.put("c31",total_c31);
        
        // d31 repeats the renunciation amount already stored in c31.
        param.put("d11",total_d11);
        param.put("d13",total_d13);
        param.put("d14",total_d14);
        param.put("d16",total_d16);
        param.put("d17",total_d17);
        param.put("d18",total_d18);
        param.put("d20",total_d20);
        param.put("d21",total_d21);      
        param.put("d23",total_d23);
        param.put("d24",total_d24);
        param.put("d25",total_d25);
        param.put("d27",total_d27);
        param.put("d28",total_d28);
        param.put("d29",total_d29);
        param.put("d31",total_d31);
        
        // e31 holds the 6213 realized total computed apart from the classification rows.
        param.put("e11",total_e11);
        param.put("e13",total_e13);
        param.put("e14",total_e14);
        param.put("e16",total_e16);
        param.put("e17",total_e17);
        param.put("e18",total_e18);
        param.put("e20",total_e20);
        param.put("e21",total_e21);
        param.put("e23",total_e23);
        param.put("e24",total_e24);
        param.put("e25",total_e25);
        param.put("e27",total_e27);
        param.put("e28",total_e28);
        param.put("e29",total_e29);
        param.put("e31",total_e31);
    }

    /**
     * Sums expense movements from the documents loaded by getReceita. Column c comes from dotação
     * account 522110000, column d from any 5221 account outside 52213 plus budget alterations on
     * those accounts, and column e from dotação utilizada accounts 622130300 and 622130400. The
     * results are written into param.
     */
    public void getDespesa(Map param) {
        double 
        total_c36 = 0,
        total_c37 = 0,
        total_c38 = 0,
        total_c41 = 0,
        total_c43 = 0,
        total_c44 = 0,
        total_c45 = 0,
        total_c46 = 0,
        total_c48 = 0,
        
        total_d36 = 0,
        total_d37 = 0,
        total_d38 = 0,
        total_d41 = 0,
        total_d43 = 0,
        total_d44 = 0,
        total_d45 = 0,
        total_d46 = 0,
        total_d48 = 0,
        
        total_e36 = 0,
        total_e37 = 0,
        total_e38 = 0,
        total_e41 = 0,
        total_e43 = 0,
        total_e44 = 0,
        total_e45 = 0,
        total_e46 = 0,
        total_e48 = 0;
        
        // Three current-account types are used: DotacaoOrcamentaria_ feeds columns c and d,
        // DotacaoUtilizada_ feeds column e, and AlteracaoDotacaoOrcamentaria_ adds to column d.
        // Other types are skipped.
        for(int j = 0; j < lstCorrente.size(); j++) {
            this.corrente = (DetalheMovimentoMensal_) lstCorrente.get(j);
            for( ContaCorrente mm: this.corrente.getContasCorrentes() ){
                if( mm instanceof DotacaoOrcamentaria_ ){
                    DotacaoOrcamentaria_ dot = (DotacaoOrcamentaria_)mm;

                    //DESPESA HABILITADA
                    if(dot.getContaContabil().equals("522110000")) {

                        // The first else-if chain assigns each classification to at most one of
                        // rows 36, 37, 38, 41, 43 or 44. A 44 prefix cannot also match the 459066
                        // or 459064 tests.
                        if(dot.getClassificacaoEconomicaDespesa().startsWith("31")) {

                            // Debit minus credit, as for the revenue forecast. For example, debit
                            // 5000 and credit 0 add 5000 to c36.
                            total_c36 += dot.getMovimentoContabil().getMovimentoDebitoDbl() -
                                        dot.getMovimentoContabil().getMovimentoCreditoDbl();

                        } else if(dot.getClassificacaoEconomicaDespesa().startsWith("32")) {

                            total_c37 += dot.getMovimentoContabil().getMovimentoDebitoDbl() -
                                        dot.getMovimentoContabil().getMovimentoCreditoDbl();

                        } else if(dot.getClassificacaoEconomicaDespesa().startsWith("33")) {

                            total_c38 += dot.getMovimentoContabil().getMovimentoDebitoDbl() -
                                        dot.getMovimentoContabil().getMovimentoCreditoDbl();

                        } else if(dot.getClassificacaoEconomicaDespesa().startsWith("44")) {

                            total_c41 += dot.getMovimentoContabil().getMovimentoDebitoDbl() -
                                        dot.getMovimentoContabil().getMovimentoCreditoDbl();

                        } else if(dot.getClassificacaoEconomicaDespesa().startsWith("459066")) {

                            // Only the exact prefixes 459066 and 459064 reach rows 43 and 44. The
                            // row-45 test below excludes 64 and 66 at positions 4 to 5, so these
                            // two are not counted twice.
                            total_c43 += dot.getMovimentoContabil().getMovimentoDebitoDbl() -
                                        dot.getMovimentoContabil().getMovimentoCreditoDbl();

                        } else if(dot.getClassificacaoEconomicaDespesa().startsWith("459064")) {

                            total_c44 += dot.getMovimentoContabil().getMovimentoDebitoDbl() -
                                        dot.getMovimentoContabil().getMovimentoCreditoDbl();

                        }

                        //45 = 50,90 = APLI. DIRETA, EXCETO 64 E 66
                        if(dot.getClassificacaoEconomicaDespesa().startsWith("45") &&
                        (dot.getClassificacaoEconomicaDespesa().substring(2, 4).equals("50") ||
                        dot.getClassificacaoEconomicaDespesa().substring(2, 4).equals("90")) &&
                        !dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("64") &&
                        !dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("66")) {

                            // Row 45 needs a 45 prefix, 50 or 90 in positions 2 to 3, and anything
                            // but 64 or 66 in positions 4 to 5. For example, 459052 counts and
                            // 459066 does not. Classifications starting with 45 must have at least
                            // six characters, or substring throws.
                            total_c45 += dot.getMovimentoContabil().getMovimentoDebitoDbl() -
                            dot.getMovimentoContabil().getMovimentoCreditoDbl();

                        } else if(dot.getClassificacaoEconomicaDespesa().startsWith("46")) {

                            // The 46 and the 7 or 9 prefixes are in the same chain as row 45, so
                            // an entry lands in at most one of rows 45, 46 and 48.
                            total_c46 += dot.getMovimentoContabil().getMovimentoDebitoDbl() -
                                        dot.getMovimentoContabil().getMovimentoCreditoDbl();

                        } else if(dot.getClassificacaoEconomicaDespesa().startsWith("7") ||
                                dot.getClassificacaoEconomicaDespesa().startsWith("9")) {

                            // Prefixes 7 and 9 share row 48.
                            total_c48 += dot.getMovimentoContabil().getMovimentoDebitoDbl() -
                                        dot.getMovimentoContabil().getMovimentoCreditoDbl();

                        }

                    }

                    // Column d takes every 5221 account except those starting with 52213, so
                    // 522110000 counts in both c and d, while other 5221 accounts count only in d.
                    if(dot.getContaContabil().startsWith("5221") &&
                    !dot.getContaContabil().startsWith("52213")) {

                        if(dot.getClassificacaoEconomicaDespesa().startsWith("31")) {

                            // Same classification rules as column c, summed over the wider account
                            // range.
                            total_d36 += dot.getMovimentoContabil().getMovimentoDebitoDbl() -
                                        dot.getMovimentoContabil().getMovimentoCreditoDbl();


                        } else if(dot.getClassificacaoEconomicaDespesa().startsWith("32")) {

                            total_d37 += dot.getMovimentoContabil().getMovimentoDebitoDbl() -
                                        dot.getMovimentoContabil().getMovimentoCreditoDbl();

                        } else if(dot.getClassificacaoEconomicaDespesa().startsWith("33")) {

                            total_d38 += dot.getMovimentoContabil().getMovimentoDebitoDbl() -
                                        dot.getMovimentoContabil().getMovimentoCreditoDbl();

                        }

                        // A separate chain from rows 36 to 38, as in column c, so one entry can
                        // add to one row of each chain.
                        if(dot.getClassificacaoEconomicaDespesa().startsWith("44")) {

                            // Rows 41, 43 and 44 keep the same exclusive order as in column c.
                            total_d41 += dot.getMovimentoContabil().getMovimentoDebitoDbl() -
                                        dot.getMovimentoContabil().getMovimentoCreditoDbl();

                        } else if(dot.getClassificacaoEconomicaDespesa().startsWith("459066")) {

                            total_d43 += dot.getMovimentoContabil().getMovimentoDebitoDbl() -
                                        dot.getMovimentoContabil().getMovimentoCreditoDbl();

                        } else if(dot.getClassificacaoEconomicaDespesa().startsWith("459064")) {

                            total_d44 += dot.getMovimentoContabil().getMovimentoDebitoDbl() -
                                        dot.getMovimentoContabil().getMovimentoCreditoDbl();

                        }

                        //45 = 50,90 = APLI. DIRETA, EXCETO 64 E 66
                        if(dot.getClassificacaoEconomicaDespesa().startsWith("45") &&
                        (dot.getClassificacaoEconomicaDespesa().substring(2, 4).equals("50") ||
                        dot.getClassificacaoEconomicaDespesa().substring(2, 4).equals("90"))&&
                        !dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("64") &&
                        !dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("66")) {

                            // The six-character precondition for 45 classifications applies here
                            // too.
                            total_d45 += dot.getMovimentoContabil().getMovimentoDebitoDbl() -
                                        dot.getMovimentoContabil().getMovimentoCreditoDbl();

                        } else if(dot.getClassificacaoEconomicaDespesa().startsWith("46")) {

                            total_d46 += dot.getMovimentoContabil().getMovimentoDebitoDbl() -
                                        dot.getMovimentoContabil().getMovimentoCreditoDbl();

                        } else if(dot.getClassificacaoEconomicaDespesa().startsWith("7") ||
                                dot.getClassificacaoEconomicaDespesa().startsWith("9")) {

                            // Prefixes 7 and 9 share row 48 in column d as well.
                            total_d48 += dot.getMovimentoContabil().getMovimentoDebitoDbl() -
                                        dot.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                    }
                } else if( mm instanceof DotacaoUtilizada_ ){
                    // Dotação utilizada entries read their classification through
                    // getClassificacaoDespesa, not getClassificacaoEconomicaDespesa.
                    DotacaoUtilizada_ du = (DotacaoUtilizada_)mm;
                    
                    //DESPESA REALIZADO
                    if(du.getContaContabil().equals("622130300") ||
                       du.getContaContabil().equals("622130400")) {

                        // Executed expense uses credit minus debit. For example, credit 1200 and
                        // debit 200 add 1000 to e36 when the classification starts with 31.
                        if(du.getClassificacaoDespesa().startsWith("31")) {

                            total_e36 += du.getMovimentoContabil().getMovimentoCreditoDbl() -
                                        du.getMovimentoContabil().getMovimentoDebitoDbl();


                        } else if(du.getClassificacaoDespesa().startsWith("33")) {

                            // Classifications starting with 32 skip this chain and are summed into
                            // e37 by the separate test further down.
                            total_e38 += du.getMovimentoContabil().getMovimentoCreditoDbl() -
                                        du.getMovimentoContabil().getMovimentoDebitoDbl();

                        }

                        if(du.getClassificacaoDespesa().startsWith("44")) {

                            // Rows 41, 43 and 44 of column e use the same exclusive order as
                            // columns c and d.
                            total_e41 += du.getMovimentoContabil().getMovimentoCreditoDbl() -
                                        du.getMovimentoContabil().getMovimentoDebitoDbl();

                        } else if(du.getClassificacaoDespesa().startsWith("459066")){

                            total_e43 += du.getMovimentoContabil().getMovimentoCreditoDbl() -
                                        du.getMovimentoContabil().getMovimentoDebitoDbl();

                        } else if(du.getClassificacaoDespesa().startsWith("459064")){

                            total_e44 += du.getMovimentoContabil().getMovimentoCreditoDbl() -
                                        du.getMovimentoContabil().getMovimentoDebitoDbl();

                        }

                        //45 = 50,90 = APLI. DIRETA, EXCETO 64 E 66
                        if(du.getClassificacaoDespesa().startsWith("45") &&
                                (du.getClassificacaoDespesa().substring(2, 4).equals("50") ||
                                du.getClassificacaoDespesa().substring(2, 4).equals("90")) &&
                                !du.getClassificacaoDespesa().substring(4, 6).equals("64") &&
                                !du.getClassificacaoDespesa().substring(4, 6).equals("66")) {

                            // Same row-45 digit rule as columns c and d, with the
                            // credit-minus-debit sign and the same six-character precondition.
                            total_e45 += du.getMovimentoContabil().getMovimentoCreditoDbl() -
                                        du.getMovimentoContabil().getMovimentoDebitoDbl();

                        } else if(du.getClassificacaoDespesa().startsWith("46")) {

                            total_e46 += du.getMovimentoContabil().getMovimentoCreditoDbl() -
                                        du.getMovimentoContabil().getMovimentoDebitoDbl();

                        } else if( du.getClassificacaoDespesa().startsWith("7") ||
                                du.getClassificacaoDespesa().startsWith("9") ) {

                            // Prefixes 7 and 9 share row 48 in column e.
                            total_e48 += du.getMovimentoContabil().getMovimentoCreditoDbl() -
                                        du.getMovimentoContabil().getMovimentoDebitoDbl();

                        }

                    }
                    
                    // Row 37 of column e is taken from accounts 622130300 and 622130400, like the
                    // other executed rows above.
                    if((du.getContaContabil().equals("622130300") ||
                       du.getContaContabil().equals("622130400")) &&
                    du.getClassificacaoDespesa().startsWith("32")) {

                            // A classification starting with 32 matches none of the chains above,
                            // so it is counted only here.
                            total_e37 += du.getMovimentoContabil().getMovimentoCreditoDbl() -
                                        du.getMovimentoContabil().getMovimentoDebitoDbl();
                    }
                } else if( mm instanceof AlteracaoDotacaoOrcamentaria_ ){
                    // Alterations are added into the same d totals as the dotação entries. For
                    // example, a dotação 31 debit of 5000 and an alteration 31 debit of 500 give
                    // d36 = 5500, and an alteration credit lowers the total.
                    AlteracaoDotacaoOrcamentaria_ ad =  (AlteracaoDotacaoOrcamentaria_)mm;
                    // Uses the same account filter as the dotação d block: any 5221 account except
                    // 52213.
                    if(ad.getContaContabil().startsWith("5221") &&
                    !ad.getContaContabil().startsWith("52213")) {

                        if(ad.getClassificacaoEconomicaDespesa().startsWith("31")) {

                            // Rows 36 to 38 keep the same exclusive chain as the dotação d block.
                            total_d36 += ad.getMovimentoContabil().getMovimentoDebitoDbl() -
                                        ad.getMovimentoContabil().getMovimentoCreditoDbl();


                        } else if(ad.getClassificacaoEconomicaDespesa().startsWith("32")) {

                            total_d37 += ad.getMovimentoContabil().getMovimentoDebitoDbl() -
                                        ad.getMovimentoContabil().getMovimentoCreditoDbl();

                        } else if(ad.getClassificacaoEconomicaDespesa().startsWith("33")) {

                            total_d38 += ad.getMovimentoContabil().getMovimentoDebitoDbl() -
                                        ad.getMovimentoContabil().getMovimentoCreditoDbl();

                        }

                        // Rows 41, 43 and 44 are again a separate chain from rows 36 to 38.
                        if(ad.getClassificacaoEconomicaDespesa().startsWith("44")) {

                            total_d41 += ad.getMovimentoContabil().getMovimentoDebitoDbl() -
                                        ad.getMovimentoContabil().getMovimentoCreditoDbl();

                        } else if(ad.getClassificacaoEconomicaDespesa().startsWith("459066")) {

                            total_d43 += ad.getMovimentoContabil().getMovimentoDebitoDbl() -
                                        ad.getMovimentoContabil().getMovimentoCreditoDbl();

                        } else if(ad.getClassificacaoEconomicaDespesa().startsWith("459064")) {

                            total_d44 += ad.getMovimentoContabil().getMovimentoDebitoDbl() -
                                        ad.getMovimentoContabil().getMovimentoCreditoDbl();

                        }

                        //45 = 50,90 = APLI. DIRETA, EXCETO 64 E 66
                        if(ad.getClassificacaoEconomicaDespesa().startsWith("45") &&
                        (ad.getClassificacaoEconomicaDespesa().substring(2, 4).equals("50") ||
                        ad.getClassificacaoEconomicaDespesa().substring(2, 4).equals("90"))&&
                        !ad.getClassificacaoEconomicaDespesa().substring(4, 6).equals("64") &&
                        !ad.getClassificacaoEconomicaDespesa().substring(4, 6).equals("66")) {

                            // The six-character precondition for 45 classifications also applies
                            // to alterations.
                            total_d45 += ad.getMovimentoContabil().getMovimentoDebitoDbl() -
                                        ad.getMovimentoContabil().getMovimentoCreditoDbl();

                        } else if(ad.getClassificacaoEconomicaDespesa().startsWith("46")) {

                            total_d46 += ad.getMovimentoContabil().getMovimentoDebitoDbl() -
                                        ad.getMovimentoContabil().getMovimentoCreditoDbl();

                        } else if(ad.getClassificacaoEconomicaDespesa().startsWith("7") ||
                        ad.getClassificacaoEconomicaDespesa().startsWith("9")) {

                            // Prefixes 7 and 9 share row 48 for alterations as well.
                            total_d48 += ad.getMovimentoContabil().getMovimentoDebitoDbl() -
                                        ad.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                    
                    }
                } 
            }
        }
        // Expense totals go in as Double values under keys that must match the layout parameters.
        // No c, d or e key is shared with the revenue keys.
        param.put("c36",total_c36);
        param.put("c37",total_c37);
        param.put("c38",total_c38);
        param.put("c41",total_c41);
        param.put("c43",total_c43);
        param.put("c44",total_c44);
        param.put("c45",total_c45);
        param.put("c46",total_c46);
        param.put("c48",total_c48);
        
        // The d values already include the alteration amounts summed above.
        param.put("d36",total_d36);
        param.put("d37",total_d37);
        param.put("d38",total_d38);
        param.put("d41",total_d41);
        param.put("d43",total_d43);
        param.put("d44",total_d44);
        param.put("d45",total_d45);
        param.put("d46",total_d46);
        param.put("d48",total_d48);
        
        
        // The e values come only from accounts 622130300 and 622130400.
        param.put("e36",total_e36);
        param.put("e37",total_e37);
        param.put("e38",total_e38);
        param.put("e41",total_e41);
        param.put("e43",total_e43);
        param.put("e44",total_e44);
        param.put("e45",total_e45);
        param.put("e46",total_e46);
        param.put("e48",total_e48);
    }
}
