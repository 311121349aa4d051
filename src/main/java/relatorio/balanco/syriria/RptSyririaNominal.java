/*
 * Builds a bimestral report of financial totals for the current organ and exercise. It loads
 * exported balance files stored as XML, some of them compressed, turns them into objects with
 * XStream and sums account balances by code prefix. The constructor only stores the period and
 * shows a progress dialog. exibirRelatorio gathers header and signature data, runs the collectors
 * getBimAtual, getReceitaPrivativa, getBimAnterior and getDezembro, each writing its totals into
 * one shared parameter map, and then fills the compiled Jasper report from that map. The first
 * bimester has no earlier file, so getBimAnterior is skipped there and getDezembro fills the
 * previous-bimester column with the opening values.
 */
package relatorio.balanco.syriria;

import syriria.FrmBalancetesExportados;
import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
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
 * Builds the SYRIRIA nominal result report for one bimester from the accounting and current-account
 * files stored in CONTABIL_TRIBUNAL_ARQUIVO. Parameter suffixes mark the column: 3 is the selected
 * bimester, 2 the previous one and 1 the opening position taken from the January file. Call
 * exibirRelatorio once per instance, because getBimAtual adds to lstContabil without clearing it
 * first.
 */
public class RptSyririaNominal {
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Holds the balance being summed by whichever collector ran last. It is only read inside the
     * loop that assigns it, so the value left between calls carries no meaning.
     */
    private BalanceteContabilGeral_ balanceteAtual;
    /**
     * Raw list of BalanceteContabilGeral_ objects. getBimAnterior and getDezembro replace it with
     * a new list before loading, while getBimAtual appends to whatever it already holds.
     */
    private ArrayList lstContabil = new ArrayList();
    /**
     * bim2 is the month number that closes the selected bimester and drives every file query. The
     * current column reads month bim2, the previous column reads month bim2 - 2, and a bim2 of 2
     * marks the first bimester. Example: bim2 = 6 loads month 6 and month 4.
     */
    private int bim1, bim2;
    /**
     * Must equal one of the labels "1º BIMESTRE" to "6º BIMESTRE" exactly for the report title to
     * be set.
     */
    private String bimestre;
    /**
     * True opens the filled report in a viewer window; false sends it straight to the printer.
     */
    private boolean ver_tela = true;
    private String meses;

    /**
     * Stores the period and opens the progress dialog at once, so the dialog is already showing
     * before exibirRelatorio runs. exibirRelatorio disposes of it when it finishes.
     */
    public RptSyririaNominal(Acesso a, boolean visualizar, int bim1, int bim2, String bimestre, String meses) {
        acesso = a;
        ver_tela = visualizar;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.bimestre = bimestre;
        this.meses = meses;

        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog right away through its own Graphics instead of waiting for a queued
        // repaint, so the label appears while the work goes on.
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio(){
        String cidade = null;
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        String nome_bim = "";
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        // Any failure here, including an empty result where the first getString throws, is only
        // printed. The strings and crest bytes then stay null and the report still fills, with
        // blank header fields.
        try{
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        }catch(Exception e){ System.out.println("Falha ao obter orgao. "+e); }
        ImageIcon brasao = new ImageIcon();
        // With no stored bytes the ImageIcon keeps no image, so the logo parameter is null.
        if(brasao_bytes != null) brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // The title spans January to the last month of the chosen bimester. For example, "3º
        // BIMESTRE" gives "PERÍODO: JANEIRO A JUNHO", the exercise, and "/BIMESTRE MAIO-JUNHO".
        // Any other label leaves the title as the empty string.
        if(this.bimestre.equals("1º BIMESTRE")){
            nome_bim = "PERÍODO: JANEIRO A FEVEREIRO "+Global.exercicio+"/BIMESTRE JANEIRO-FEVEREIRO";
        }else if(this.bimestre.equals("2º BIMESTRE")){
            nome_bim = "PERÍODO: JANEIRO A ABRIL "+Global.exercicio+"/BIMESTRE MARÇO-ABRIL";
        }else if(this.bimestre.equals("3º BIMESTRE")){
            nome_bim = "PERÍODO: JANEIRO A JUNHO "+Global.exercicio+"/BIMESTRE MAIO-JUNHO";
        }else if(this.bimestre.equals("4º BIMESTRE")){
            nome_bim = "PERÍODO: JANEIRO A AGOSTO "+Global.exercicio+"/BIMESTRE JULHO-AGOSTO";
        }else if(this.bimestre.equals("5º BIMESTRE")){
            nome_bim = "PERÍODO: JANEIRO A OUTUBRO "+Global.exercicio+"/BIMESTRE SETEMBRO-OUTUBRO";
        }else if(this.bimestre.equals("6º BIMESTRE")){
            nome_bim = "PERÍODO: JANEIRO A DEZEMBRO "+Global.exercicio+"/BIMESTRE NOVEMBRO-DEZEMBRO";
        }
        Map parametros = new HashMap();
        // The report's orgao parameter carries the city read above. secretaria and setor are
        // passed as null.
        parametros.put("orgao", cidade);
        parametros.put("titulo", nome_bim);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria",secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        /*ASSINATURAS*/
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE "+
                "  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = "+Global.exercicio+" AND ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"";
        // Signatures come from the row for this exercise and organ. The four name and role pairs
        // feed the mayor, finance secretary, accountant and internal-control parameters, in that
        // order.
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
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

        // A collector that finds no stored file shows an alert and returns before writing its
        // parameters. The report still fills, but those names are then missing from the map.
        getBimAtual(parametros);
        getReceitaPrivativa(parametros);
        // In the first bimester, bim2 - 2 would be month 0. getDezembro supplies the
        // previous-column values instead.
        if(bim2 != 2){//nao eh preciso no primeiro bimestre
            getBimAnterior(parametros);
        }
        getDezembro(parametros);
        JasperPrint impressao = null;
        
        // The data source only gives the report the current exercise row from EXERCICIO. Every
        // figure reaches the report through parametros.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = "+Global.exercicio;
        qry = acesso.getQuery(sql);
        try{
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // The compiled template is read from the classpath. If filling fails for any reason,
            // the catch below shows an error dialog and nothing is displayed or printed.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/resultadoNominal_syriria.jasper"), parametros, jrRS);

            if(ver_tela){
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }else{
                // The dialog is hidden before printing. The false argument prints without showing
                // a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        }catch(Exception e){
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. "+e);
        }
        // Reached after success and after a caught failure alike, so the dialog opened by the
        // constructor is closed either way.
        progress.dispose();
    }
    
    /**
     * Loads the accounting balance files for month bim2 and sums their final balances into the
     * suffix-3 parameters. Each movement is tested against every group of prefixes on its own, so
     * one account can feed several totals.
     */
    public void getBimAtual(Map param){
        try{
            // Matches stored accounting files of this organ and exercise for exactly month bim2.
            // If several rows match, all are loaded and their balances add up.
            String sql = "SELECT COMPACTADO, DOCUMENTO FROM CONTABIL_TRIBUNAL_ARQUIVO \n"
                    + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND MES_REFERENCIA = " + bim2 + "\n"
                    + "AND ARMAZENADO = 'S'\n"
                    + "AND DESCRICAO = 'SYRIRIA - CONTA CONTABIL ISOL'";
            EddyConnection c = null;
            try {
                // The transaction connection is opened and closed around the read, while the query
                // itself runs through acesso. The finally block closes the connection on early
                // return as well.
                c = acesso.novaTransacao();
                EddyDataSource.Query rs = acesso.newQuery(sql);
                // With no file, the alert is shown and return leaves the whole method after the
                // finally block runs, so no suffix-3 parameter is written.
                if(rs.getRowCount() == 0){
                    Util.mensagemAlerta("Faltam arquivos contabil no Orgão ");
                    return;
                }
                while(rs.next()) {
                    String xml;
                    // COMPACTADO "S" marks a compressed document, which
                    // FrmBalancetesExportados.descompactar expands first. Otherwise the stored
                    // bytes are the XML itself. Either way, new String decodes them with the
                    // platform default charset.
                    if(Util.extrairStr(rs.getString(1)).equals("S"))
                        xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                    else
                        xml = new String(rs.getBytes(2));

                    try {
                        // XmlFriendlyReplacer takes "_-" as the dollar replacement and "_" as the
                        // underscore replacement. Underscores in element names therefore stay
                        // single and line up with class names such as BalanceteContabilGeral_.
                        XStream x = new XStream(new XppDriver(
                                new XmlFriendlyReplacer("_-", "_")));
                        ExportarContasContabeis.prepararXStream(x, null, 0);
                        lstContabil.add((BalanceteContabilGeral_) x.fromXML(xml));
                    } catch(Exception ex) {
                        // A file that fails to parse is reported and skipped, and the loop goes on
                        // with the next row.
                        Util.mensagemErro("Arquivo Invalido");
                    }
                }
            }finally{
                c.close();
                System.gc();
            }
        }catch(Exception ex){
            // Any other failure while loading is reported here, and the method goes on to sum
            // whatever lstContabil already holds.
            Util.erro("Falha ao imprimir relatório.",ex);
        }

        //ATIVO DISPONIVEL, HAVERES FINANCEIROS, RESTOS..., DIVIDA CON., PASSIVO 
        double dividaConsolidada = 0;
        // Each total adds getSaldoFinalDbl of movements whose account code starts with a listed
        // prefix. Prefixes keep their trailing zeros, so "111000000" matches only codes that begin
        // with those nine characters. A code beginning "111120000" falls only into the
        // subtraction. Example: 500 on a 111000000 account and 80 on a 111120000 account give
        // ativoDisp 420.
        double ativoDisp = 0;
        double haveresFinan = 0;
        double restoPagar = 0;
        double passivoReconh = 0;

        for (int i = 0; i < lstContabil.size(); i++) {
            balanceteAtual = (BalanceteContabilGeral_) lstContabil.get(i);

            for (MovimentoMensal_ mm : balanceteAtual.getMovimentoContabil()) {
                String conta = mm.getCodigoContabil().getContaContabil();
                // The month is checked per movement against the balance's own descriptor. A stored
                // file whose content belongs to another month is loaded but adds nothing.
                if(balanceteAtual.getDescritor().getMesExercicio() == bim2){
                    //DIVIDA CONSOLIDADA
                    if(Global.exercicio >= 2021){
                        if(conta.startsWith("211110303") || conta.startsWith("211110403")|| conta.startsWith("211210303")|| conta.startsWith("211210403")|| conta.startsWith("213110303")
                        || conta.startsWith("213110403")|| conta.startsWith("213110603")|| conta.startsWith("213110703")|| conta.startsWith("212000000")|| conta.startsWith("224110600")
                        || conta.startsWith("224130600")|| conta.startsWith("224210300")|| conta.startsWith("224310300")|| conta.startsWith("222000000")|| conta.startsWith("224110600")
                        || conta.startsWith("224130600")|| conta.startsWith("224210300")|| conta.startsWith("224310300")|| conta.startsWith("221410000")|| conta.startsWith("221430000")
                        || conta.startsWith("221110000")|| conta.startsWith("221210000")|| conta.startsWith("221300000")|| conta.startsWith("221439900")|| conta.startsWith("221440000")
                        || conta.startsWith("221450000")|| conta.startsWith("222300000")|| conta.startsWith("222400000")|| conta.startsWith("222500000")|| conta.startsWith("222600000")
                        || conta.startsWith("222800000")|| conta.startsWith("222900000")|| conta.startsWith("223000000")|| conta.startsWith("224110000")|| conta.startsWith("224130000")
                        || conta.startsWith("224140000")|| conta.startsWith("224150000")|| conta.startsWith("224210000")|| conta.startsWith("224310000")|| conta.startsWith("227100000")
                        || conta.startsWith("227300000")|| conta.startsWith("227400000")|| conta.startsWith("227600000")|| conta.startsWith("227900000")|| conta.startsWith("228000000")
                        || conta.startsWith("228919801")|| conta.startsWith("228919811")) {

                            dividaConsolidada += mm.getMovimentoContabil().getSaldoFinalDbl();
                        }
                    }else{
                        if(conta.startsWith("211110303") || conta.startsWith("211110403")|| conta.startsWith("211210303")|| conta.startsWith("211210403")|| conta.startsWith("213110303")
                        || conta.startsWith("213110403")|| conta.startsWith("213110603")|| conta.startsWith("213110703")|| conta.startsWith("212000000")|| conta.startsWith("224110600")
                        || conta.startsWith("224130600")|| conta.startsWith("224210300")|| conta.startsWith("224310300")|| conta.startsWith("222000000")|| conta.startsWith("224110600")
                        || conta.startsWith("224130600")|| conta.startsWith("224210300")|| conta.startsWith("224310300")|| conta.startsWith("221410000")|| conta.startsWith("221430000")
                        || conta.startsWith("221110000")|| conta.startsWith("221210000")|| conta.startsWith("221300000")|| conta.startsWith("221439900")|| conta.startsWith("221440000")
                        || conta.startsWith("221450000")|| conta.startsWith("222300000")|| conta.startsWith("222400000")|| conta.startsWith("222500000")|| conta.startsWith("222600000")
                        || conta.startsWith("222800000")|| conta.startsWith("222900000")|| conta.startsWith("223000000")|| conta.startsWith("224110000")|| conta.startsWith("224130000")
                        || conta.startsWith("224140000")|| conta.startsWith("224150000")|| conta.startsWith("224210000")|| conta.startsWith("224310000")|| conta.startsWith("227100000")
                        || conta.startsWith("227300000")|| conta.startsWith("227400000")|| conta.startsWith("227600000")|| conta.startsWith("227900000")|| conta.startsWith("228000000")) {

                            dividaConsolidada += mm.getMovimentoContabil().getSaldoFinalDbl();
                        }
                    }
                    //DEDUC 
                    if(conta.startsWith("221210102") || conta.startsWith("223110302") || conta.startsWith("228910402") || conta.startsWith("228920000")){
                        dividaConsolidada -= mm.getMovimentoContabil().getSaldoFinalDbl();
                    }
                    //ATIVO DISPONIVEL
                    if(conta.startsWith("111000000")){
                        ativoDisp += mm.getMovimentoContabil().getSaldoFinalDbl();
                    }
                    if(conta.startsWith("111120000")){
                        ativoDisp -= mm.getMovimentoContabil().getSaldoFinalDbl();
                    }
                    //HAVERES FINANCEIROS
                    if(conta.startsWith("112000000") || conta.startsWith("113000000") || conta.startsWith("114000000")){
                        haveresFinan += mm.getMovimentoContabil().getSaldoFinalDbl();
                    }
                    if(conta.startsWith("112120000") || conta.startsWith("112220000") || conta.startsWith("112320000") || conta.startsWith("112420000") || conta.startsWith("112920000")
                    || conta.startsWith("113520000") || conta.startsWith("113820000") || conta.startsWith("113920000")){
                        haveresFinan -= mm.getMovimentoContabil().getSaldoFinalDbl();
                    }
                    //RESTOS A PAGAR
                    if(conta.startsWith("211110201") || conta.startsWith("211110202") || conta.startsWith("211210200") || conta.startsWith("211310200") || conta.startsWith("213110200")
                    || conta.startsWith("213110503") || conta.startsWith("213210200") || conta.startsWith("218910103") || conta.startsWith("218910802") || conta.startsWith("218911102")
                    || conta.startsWith("218919902")){
                        restoPagar += mm.getMovimentoContabil().getSaldoFinalDbl();
                    }
                    //PASSIVOS RECONHECIDOS
                    if(conta.startsWith("223000000") || conta.startsWith("221000000") || conta.startsWith("228919906") || conta.startsWith("228919905")){
                        passivoReconh += mm.getMovimentoContabil().getSaldoFinalDbl();
                    }
                    if(conta.startsWith("221420000")){
                        passivoReconh -= mm.getMovimentoContabil().getSaldoFinalDbl();
                    }
                }
            }
        }

        // The totals go in as boxed Doubles, and the template reads them under these names.
        param.put("dividaConsolidada3", dividaConsolidada);
        param.put("ativoDisp3", ativoDisp);
        param.put("haveresFinan3", haveresFinan);
        param.put("restoPagar3", restoPagar);
        param.put("passivoReconh3", passivoReconh);
    }
    
    /**
     * Reads every current-account file from January to bim2. It only looks at
     * PrevisaoReceitaOrcamentaria_ entries in account 621200000 and builds three values: January's
     * opening balance, the net movement through the previous bimester, and the net movement
     * through the selected bimester.
     */
    public void getReceitaPrivativa(Map param){
        ArrayList lstCorrente = new ArrayList();
        try{
            // Unlike the accounting collectors, this query takes all months up to and including
            // bim2, not a single month.
            String sql = "SELECT COMPACTADO, DOCUMENTO FROM CONTABIL_TRIBUNAL_ARQUIVO \n"
                    + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND MES_REFERENCIA <= " + bim2 + "\n"
                    + "AND ARMAZENADO = 'S'\n"
                    + "AND DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'";
            EddyConnection c = null;
            try {
                c = acesso.novaTransacao();
                EddyDataSource.Query rs = acesso.newQuery(sql);
                // Requires at least as many rows as months up to bim2; for example, bim2 = 4 needs
                // four rows. With fewer rows, the alert is shown and no receitaPrivat parameter is
                // written.
                if(rs.getRowCount() < this.bim2){
                    Util.mensagemAlerta("Faltam arquivos corrente no Orgão ");
                    return;
                }
                while(rs.next()) {
                    String xml;
                    if(Util.extrairStr(rs.getString(1)).equals("S"))
                        xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                    else
                        xml = new String(rs.getBytes(2));

                    try {
                        XStream x = new XStream(new XppDriver(
                                new XmlFriendlyReplacer("_-", "_")));
                        ExportarContasCorrentes.prepararXStream(x, null, 0);
                        lstCorrente.add((DetalheMovimentoMensal_) x.fromXML(xml));
                    } catch(Exception ex) {
                        Util.mensagemErro("Arquivo Invalido");
                    }
                }
            }finally{
                c.close();
                System.gc();
            }
        }catch(Exception ex){
            Util.erro("Falha ao imprimir relatório.",ex);
        }
        //RECEITAS
        double receitaPrivat1=0, receitaPrivat2=0, receitaPrivat3=0;
        
        for (int j = 0; j < lstCorrente.size(); j++) {
            DetalheMovimentoMensal_ corrente = (DetalheMovimentoMensal_) lstCorrente.get(j);

            for (ContaCorrente mm : corrente.getContasCorrentes()) {
                if(mm instanceof PrevisaoReceitaOrcamentaria_){
                    PrevisaoReceitaOrcamentaria_ pr = (PrevisaoReceitaOrcamentaria_) mm;
                    // The account must equal 621200000 exactly, not as a prefix. substring(3)
                    // drops the first three characters of the classification, so the test passes
                    // when characters four to nine are 221101.
                    if(pr.getContaContabil().equals("621200000") && pr.getClassificacaoEconomicaReceita().substring(3).startsWith("221101")){
                        // Only January's file adds to the opening value, using the opening balance
                        // as stored.
                        if(corrente.getDescritor().getMesExercicio() == 1){
                           if(pr.getMovimentoContabil().getNatInicial().equals("C")){
                             receitaPrivat1 += pr.getMovimentoContabil().getSaldoInicialDbl();
                           }else{
                                receitaPrivat1 += pr.getMovimentoContabil().getSaldoInicialDbl()*1;
                           }
                        }
                        // Months up to bim2 - 2 form the previous column, and months up to bim2
                        // form the current one. With bim2 = 6, months 1 to 4 feed receitaPrivat2
                        // and months 1 to 6 feed receitaPrivat3. The sign follows the final
                        // nature: credit 1000 and debit 200 give +800 when it is "C" and -800
                        // otherwise.
                        if(corrente.getDescritor().getMesExercicio() <= this.bim2-2){
                            if(pr.getMovimentoContabil().getNatFinal().equals("C")){
                                receitaPrivat2 += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();
                            }else{
                                receitaPrivat2 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                        }
                        if(corrente.getDescritor().getMesExercicio() <= this.bim2){
                            if(pr.getMovimentoContabil().getNatFinal().equals("C")){
                                receitaPrivat3 += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();
                            }else{
                                receitaPrivat3 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                        }
                    }
                }
            }
        }
        
        param.put("receitaPrivat1", receitaPrivat1);
        param.put("receitaPrivat2", receitaPrivat2);
        param.put("receitaPrivat3", receitaPrivat3);
        // In the first bimester, bim2 - 2 is 0, so no month qualifies and receitaPrivat2 would
        // stay 0. It is replaced by the opening value instead.
        if(this.bim2 == 2) param.put("receitaPrivat2", receitaPrivat1);
    }

    /**
     * Computes the same accounting totals as getBimAtual, but from the file for month bim2 - 2,
     * and writes them under suffix 2. It starts from a new list so the selected bimester's
     * balances are not summed again. exibirRelatorio calls it only when bim2 is not 2.
     */
    public void getBimAnterior(Map param){//AQUI VAI RECEBER OS DADOS DO BIMESTRE ANTERIOR A SELECIONADO
        lstContabil = new ArrayList();
        try{
            String sql = "SELECT COMPACTADO, DOCUMENTO FROM CONTABIL_TRIBUNAL_ARQUIVO \n"
                    + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND MES_REFERENCIA = " + ( bim2-2 ) + "\n"
                    + "AND ARMAZENADO = 'S'\n"
                    + "AND DESCRICAO = 'SYRIRIA - CONTA CONTABIL ISOL'";
            EddyConnection c = null;
            try {
                c = acesso.novaTransacao();
                EddyDataSource.Query rs = acesso.newQuery(sql);
                // If the previous bimester's file is missing, return skips every suffix-2
                // parameter. The report then has no values for that column.
                if(rs.getRowCount() == 0){
                    Util.mensagemAlerta("Faltam arquivos contabil no Orgão ");
                    return;
                }
                while(rs.next()) {
                    String xml;
                    if(Util.extrairStr(rs.getString(1)).equals("S"))
                        xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                    else
                        xml = new String(rs.getBytes(2));

                    try {
                        XStream x = new XStream(new XppDriver(
                                new XmlFriendlyReplacer("_-", "_")));
                        ExportarContasContabeis.prepararXStream(x, null, 0);
                        lstContabil.add((BalanceteContabilGeral_) x.fromXML(xml));
                    } catch(Exception ex) {
                        Util.mensagemErro("Arquivo Invalido");
                    }
                }
            }finally{
                c.close();
                System.gc();
            }
        }catch(Exception ex){
            Util.erro("Falha ao imprimir relatório.",ex);
        }

        //ATIVO DISPONIVEL, HAVERES FINANCEIROS, RESTOS..., DIVIDA CON., PASSIVO 
        double dividaConsolidada = 0;
        double ativoDisp = 0;
        double haveresFinan = 0;
        double restoPagar = 0;
        double passivoReconh = 0;

        for (int i = 0; i < lstContabil.size(); i++) {
            balanceteAtual = (BalanceteContabilGeral_) lstContabil.get(i);
            for (MovimentoMensal_ mm : balanceteAtual.getMovimentoContabil()) {
                String conta = mm.getCodigoContabil().getContaContabil();
                // The descriptor's month must equal bim2 - 2; a loaded balance from any other
                // month adds nothing.
                if(balanceteAtual.getDescritor().getMesExercicio() == bim2-2){
                    //DIVIDA CONSOLIDADA
                    if(conta.startsWith("211110303") || conta.startsWith("211110403")|| conta.startsWith("211210303")|| conta.startsWith("211210403")|| conta.startsWith("213110303")
                    || conta.startsWith("213110403")|| conta.startsWith("213110603")|| conta.startsWith("213110703")|| conta.startsWith("212000000")|| conta.startsWith("224110600")
                    || conta.startsWith("224130600")|| conta.startsWith("224210300")|| conta.startsWith("224310300")|| conta.startsWith("222000000")|| conta.startsWith("224110600")
                    || conta.startsWith("224130600")|| conta.startsWith("224210300")|| conta.startsWith("224310300")|| conta.startsWith("221410000")|| conta.startsWith("221430000")
                    || conta.startsWith("221110000")|| conta.startsWith("221210000")|| conta.startsWith("221300000")|| conta.startsWith("221439900")|| conta.startsWith("221440000")
                    || conta.startsWith("221450000")|| conta.startsWith("222300000")|| conta.startsWith("222400000")|| conta.startsWith("222500000")|| conta.startsWith("222600000")
                    || conta.startsWith("222800000")|| conta.startsWith("222900000")|| conta.startsWith("223000000")|| conta.startsWith("224110000")|| conta.startsWith("224130000")
                    || conta.startsWith("224140000")|| conta.startsWith("224150000")|| conta.startsWith("224210000")|| conta.startsWith("224310000")|| conta.startsWith("227100000")
                    || conta.startsWith("227300000")|| conta.startsWith("227400000")|| conta.startsWith("227600000")|| conta.startsWith("227900000")|| conta.startsWith("228000000")
                    || (Global.exercicio >= 2021 && (conta.startsWith("228919801")|| conta.startsWith("228919811")))) {
                        dividaConsolidada += mm.getMovimentoContabil().getSaldoFinalDbl();
                    }
                    //DEDUC 
                    if(conta.startsWith("221210102") || conta.startsWith("223110302") || conta.startsWith("228910402") || conta.startsWith("228920000")){
                        dividaConsolidada -= mm.getMovimentoContabil().getSaldoFinalDbl();
                    }
                    //ATIVO DISPONIVEL
                    if(conta.startsWith("111000000")){
                        ativoDisp += mm.getMovimentoContabil().getSaldoFinalDbl();
                    }
                    if(conta.startsWith("111120000")){
                        ativoDisp -= mm.getMovimentoContabil().getSaldoFinalDbl();
                    }
                    //HAVERES FINANCEIROS
                    if(conta.startsWith("112000000") || conta.startsWith("113000000") || conta.startsWith("114000000")){
                        haveresFinan += mm.getMovimentoContabil().getSaldoFinalDbl();
                    }
                    if(conta.startsWith("112120000") || conta.startsWith("112220000") || conta.startsWith("112320000") || conta.startsWith("112420000") || conta.startsWith("112920000")
                    || conta.startsWith("113520000") || conta.startsWith("113820000") || conta.startsWith("113920000")){
                        haveresFinan -= mm.getMovimentoContabil().getSaldoFinalDbl();
                    }
                    //RESTOS A PAGAR
                    if(conta.startsWith("211110201") || conta.startsWith("211110202") || conta.startsWith("211210200") || conta.startsWith("211310200") || conta.startsWith("213110200")
                    || conta.startsWith("213110503") || conta.startsWith("213210200") || conta.startsWith("218910103") || conta.startsWith("218910802") || conta.startsWith("218911102")
                    || conta.startsWith("218919902")){
                        restoPagar += mm.getMovimentoContabil().getSaldoFinalDbl();
                    }
                    //PASSIVOS RECONHECIDOS
                    if(conta.startsWith("223000000") || conta.startsWith("221000000") || conta.startsWith("228919906") || conta.startsWith("228919905")){
                        passivoReconh += mm.getMovimentoContabil().getSaldoFinalDbl();
                    }
                    if(conta.startsWith("221420000")){
                        passivoReconh -= mm.getMovimentoContabil().getSaldoFinalDbl();
                    }
                }
            }
        }
        // These names are the ones getDezembro also writes in the first bimester, when this method
        // is not called.
        param.put("dividaConsolidada2", dividaConsolidada);
        param.put("ativoDisp2", ativoDisp);
        param.put("haveresFinan2", haveresFinan);
        param.put("restoPagar2", restoPagar);
        param.put("passivoReconh2", passivoReconh);
    }

    /**
     * Builds column 1 from the January file using opening balances (getSaldoInicialDbl) rather
     * than final ones. Every loaded balance counts, with no month check, and consolidated debt
     * comes from a separate report object.
     */
    public void getDezembro(Map param){//SALDOS INICIAIS DE JANEIRO (POSICAO DE DEZEMBRO DO EXERCICIO ANTERIOR)
        // A new list keeps the balances loaded by the earlier collectors out of these sums.
        lstContabil = new ArrayList();
        try{
            String sql = "SELECT COMPACTADO, DOCUMENTO FROM CONTABIL_TRIBUNAL_ARQUIVO \n"
                    + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND MES_REFERENCIA = 1 \n"
                    + "AND ARMAZENADO = 'S'\n"
                    + "AND DESCRICAO = 'SYRIRIA - CONTA CONTABIL ISOL'";
            EddyConnection c = null;
            try {
                c = acesso.novaTransacao();
                EddyDataSource.Query rs = acesso.newQuery(sql);
                // If January's file is missing, return skips every suffix-1 parameter. In the
                // first bimester it also skips every suffix-2 balance parameter, because the copy
                // further down is never reached.
                if(rs.getRowCount() == 0){
                    Util.mensagemAlerta("Faltam arquivos contabil no Orgão ");
                    return;
                }
                while(rs.next()) {
                    String xml;
                    if(Util.extrairStr(rs.getString(1)).equals("S"))
                        xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                    else
                        xml = new String(rs.getBytes(2));

                    try {
                        XStream x = new XStream(new XppDriver(
                                new XmlFriendlyReplacer("_-", "_")));
                        ExportarContasContabeis.prepararXStream(x, null, 0);
                        lstContabil.add((BalanceteContabilGeral_) x.fromXML(xml));
                    } catch(Exception ex) {
                        Util.mensagemErro("Arquivo Invalido");
                    }
                }
            }finally{
                c.close();
                System.gc();
            }
        }catch(Exception ex){
            Util.erro("Falha ao imprimir relatório.",ex);
        }

        //ATIVO DISPONIVEL, HAVERES FINANCEIROS, RESTOS..., PASSIVO 
        double ativoDisp = 0;
        double haveresFinan= 0;
        double restoPagar = 0;
        double passivoReconh = 0;

        for (int i = 0; i < lstContabil.size(); i++) {
            balanceteAtual = (BalanceteContabilGeral_) lstContabil.get(i);
            for (MovimentoMensal_ mm : balanceteAtual.getMovimentoContabil()) {
                String conta = mm.getCodigoContabil().getContaContabil();
                //ATIVO DISPONIVEL
                if(conta.startsWith("111000000")){
                    ativoDisp += mm.getMovimentoContabil().getSaldoInicialDbl();
                }
                if(conta.startsWith("111120000")){
                    ativoDisp -= mm.getMovimentoContabil().getSaldoInicialDbl();
                }
                //HAVERES FINANCEIROS
                if(conta.startsWith("112000000") || conta.startsWith("113000000") || conta.startsWith("114000000")){
                    haveresFinan += mm.getMovimentoContabil().getSaldoInicialDbl();
                }
                if(conta.startsWith("112120000") || conta.startsWith("112220000") || conta.startsWith("112320000") || conta.startsWith("112420000") || conta.startsWith("112920000")
                || conta.startsWith("113520000") || conta.startsWith("113820000") || conta.startsWith("113920000")){
                    haveresFinan -= mm.getMovimentoContabil().getSaldoInicialDbl();
                }
                //RESTOS A PAGAR
                if(conta.startsWith("211110201") || conta.startsWith("211110202") || conta.startsWith("211210200") || conta.startsWith("211310200") || conta.startsWith("213110200")
                || conta.startsWith("213110503") || conta.startsWith("213210200") || conta.startsWith("218910103") || conta.startsWith("218910802") || conta.startsWith("218911102")
                || conta.startsWith("218919902")){
                    restoPagar += mm.getMovimentoContabil().getSaldoInicialDbl();
                }

                //PASSIVOS RECONHECIDOS
                if(conta.startsWith("223000000") || conta.startsWith("221000000") || conta.startsWith("228919906") || conta.startsWith("228919905")){
                    passivoReconh += mm.getMovimentoContabil().getSaldoInicialDbl();
                }
                if(conta.startsWith("221420000")){
                    passivoReconh -= mm.getMovimentoContabil().getSaldoInicialDbl();
                }
            }
        }
        //DIVIDA CONSOLIDADA
        RptSyririaDividaLiquida rpt = new RptSyririaDividaLiquida(acesso, true, 0, null, Global.exercicio + "04");
        rpt.getBalancoSyriria(null);
        param.put("dividaConsolidada1", rpt.getTotalDivida());
        param.put("ativoDisp1", ativoDisp);
        param.put("haveresFinan1", haveresFinan);
        param.put("restoPagar1", restoPagar);
        param.put("passivoReconh1", passivoReconh);

        // In the first bimester getBimAnterior was not called, so the opening values also fill
        // every suffix-2 balance parameter, including the debt from RptSyririaDividaLiquida.
        if(this.bim2 == 2){//no primeiro bimestre as dividas vai pegar do dezembro
            param.put("dividaConsolidada2", rpt.getTotalDivida());
            param.put("ativoDisp2", ativoDisp);
            param.put("haveresFinan2", haveresFinan);
            param.put("restoPagar2", restoPagar);
            param.put("passivoReconh2", passivoReconh);
        }
    }
}
