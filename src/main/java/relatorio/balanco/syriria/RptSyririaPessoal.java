/*
 * Builds a Jasper report from the twelve latest stored monthly current-account XML files of the
 * current organ, then either shows it or prints it. exibirRelatorio puts the organ header, coat of
 * arms and signers into a parameter map and passes that map to getBalancoSyriria. That method
 * decodes the files, sorts them newest first and sums expense and revenue movements into item
 * totals. It writes one column of keys a0..p11 per month into the same map and keeps a net figure
 * in totalPessoal. The map is then used to fill /rpt/pessoal_syriria.jasper, and the progress
 * dialog opened in the constructor tracks the summing until both methods dispose it.
 */
package relatorio.balanco.syriria;

import syriria.FrmBalancetesExportados;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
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
import java.util.Collections;
import java.util.Comparator;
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

public class RptSyririaPessoal {

    private Acesso acesso;
    /**
     * Created in the constructor and shown there only when visualizar is true; getBalancoSyriria
     * advances it once per file, and both report methods dispose it.
     */
    private DlgProgresso progress;
    /**
     * File currently being summed by the main loop of getBalancoSyriria; it is read again after
     * the inner loop to label and close the month.
     */
    private DetalheMovimentoMensal_ corrente;
    /**
     * Parsed monthly files, filled and sorted by getBalancoSyriria; nothing here clears it, so a
     * second call on the same object would sum the first call's files again.
     */
    private ArrayList lstCorrente = new ArrayList();
    private int bim1;
    private int bim2;
    /**
     * Must equal one of the six bimester labels tested in exibirRelatorio to get a title; any
     * other value leaves the title empty.
     */
    private String bimestre;
    /**
     * True opens the report in a viewer; false sends it straight to the printer with no print
     * dialog.
     */
    private boolean ver_tela = true;
    /**
     * Previous exercise followed by 14 (and by 13 on the next line), in the same YYYYMM text form
     * as the REFERENCIA column, so those stored months are left out of the query; for exercise
     * 2024 they are 202314 and 202313, fixed when the object is built.
     */
    private String refAnual14 = (Global.exercicio -1) + "14";
    private String refAnual13 = (Global.exercicio -1) + "13";
    /**
     * Upper bound on REFERENCIA, spliced into the SQL without quotes, so it must be plain digits
     * in YYYYMM form such as 202304.
     */
    private String refBimestral;
    /**
     * Set only at the end of getBalancoSyriria; stays 0.00 if that method returns early because
     * fewer than twelve files were found.
     */
    private double totalPessoal = 0.00;

    /**
     * Stores the options and prepares the progress dialog; the dialog is painted at once so its
     * label shows, and it stays hidden when visualizar is false.
     */
    public RptSyririaPessoal(Acesso acesso, boolean visualizar, int bim1, int bim2, String bimestre, String refBimestral){
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.bimestre = bimestre;
        this.refBimestral = refBimestral;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        if(visualizar){
            progress.setVisible(true);
        }
        progress.update(progress.getGraphics());
    }

    /**
     * Builds header and signature parameters, lets getBalancoSyriria add the monthly columns and
     * then fills the report. The filled report is either viewed or printed. Fill or print failures
     * are shown in an error dialog, and the progress dialog is disposed on both paths.
     */
    public void exibirRelatorio(){
        String secretaria = null, setor = null, estado = null, orgao = null,nome_bim="";
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO "+
                "FROM CONTABIL_ORGAO "+
                "WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try{
            // Only the first row is read; if the query fails or finds nothing, orgao, estado and
            // the coat-of-arms bytes stay null and the report is still built.
            qry.next();
            orgao = qry.getString(1);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        }catch(Exception e){
            System.out.println("Falha ao obter orgao. "+e);
        }
        // With no bytes the icon stays empty, so the logo parameter holds a null image.
        ImageIcon brasao = new ImageIcon();
        if(brasao_bytes != null){
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text: user name, a dash and today's date as formatted by Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome +  " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // Define o título conforme o bimestre
        if(bimestre.equals("1º BIMESTRE")) {
            // Each known label yields a period running from January to the last month of that
            // bimester plus the bimester's own two months.
            nome_bim = "PERÍODO: JANEIRO A FEVEREIRO "+Global.exercicio+"/BIMESTRE JANEIRO-FEVEREIRO";
        }
        else if(bimestre.equals("2º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A ABRIL "+Global.exercicio+"/BIMESTRE MARÇO-ABRIL";
        }
        else if(bimestre.equals("3º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A JUNHO "+Global.exercicio+"/BIMESTRE MAIO-JUNHO";
        }
        else if(bimestre.equals("4º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A AGOSTO "+Global.exercicio+"/BIMESTRE JULHO-AGOSTO";
        }
        else if(bimestre.equals("5º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A OUTUBRO "+Global.exercicio+"/BIMESTRE SETEMBRO-OUTUBRO";
        }
        else if(bimestre.equals("6º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A DEZEMBRO "+Global.exercicio+"/BIMESTRE NOVEMBRO-DEZEMBRO";
        }

        // Raw map shared with getBalancoSyriria, which adds the monthly keys to it; secretaria and
        // setor are always null here.
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("titulo", nome_bim);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio",String.valueOf(Global.exercicio));

        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE "+
                "  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = "+Global.exercicio+" AND ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        // Only the first signature row for this exercise and organ is read.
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
        // Must run before the fill, since it adds the a0..p11 columns to parametros; it also
        // disposes the progress dialog when it finishes normally.
        getBalancoSyriria(parametros);
        // The rows of EXERCICIO for the current exercise serve as the report's data source, while
        // every figure comes from parametros.
        sql = "SELECT ID_EXERCICIO "+
              "FROM EXERCICIO "+
              "WHERE ID_EXERCICIO = "+Global.exercicio;
        qry = acesso.getQuery(sql);
        JasperPrint impressao = null;
        try{
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/pessoal_syriria.jasper"), parametros, jrRS);
            if(ver_tela){
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao,false);
                viewer.setVisible(true);
            }else{
                progress.setVisible(false);
                // The false argument prints without showing a print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        }catch (Exception e){
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. "+e);
        }
        progress.dispose();
    }

    /**
     * Loads the twelve latest stored files up to refBimestral, sorts them newest first and adds
     * their movements into item totals. At each month change it writes the totals into param as
     * one column, index 0 for the newest month, and adds them to a running net. The final net
     * lands in totalPessoal. Needs the progress dialog from the constructor and should run once
     * per object, since parsed files stay in lstCorrente.
     */
    public void getBalancoSyriria(Map param){
        try{
            // REFERENCIA joins the exercise with the month padded to two digits, so exercise 2023
            // and month 3 give 202303. TOP(12) with the descending order keeps the twelve latest
            // references at or below refBimestral, skipping last year's months 13 and 14. With
            // 202304 and every month stored, that is 202304 back to 202205.
            String sql =
                    "SELECT TOP(12) COMPACTADO, DOCUMENTO, concat(ID_EXERCICIO,(right(replicate('0',2) + CONVERT(VARCHAR,MES_REFERENCIA),2))) AS REFERENCIA\n" +
                            "FROM CONTABIL_TRIBUNAL_ARQUIVO\n" +
                            "WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n" +
                            "AND DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'\n" +
                            "AND ARMAZENADO = 'S'\n"+
                            "AND concat(ID_EXERCICIO,(right(replicate('0',2) + CONVERT(VARCHAR,MES_REFERENCIA),2))) <= "+this.refBimestral+"\n"+
                            "AND concat(ID_EXERCICIO,(right(replicate('0',2) + CONVERT(VARCHAR,MES_REFERENCIA),2))) NOT IN ("+this.refAnual14+", "+this.refAnual13+")\n"+
                            "ORDER BY REFERENCIA DESC";
            // The connection is only opened and closed here; the query itself goes through acesso.
            EddyConnection c = null;
            try{
                c = acesso.novaTransacao();
                EddyDataSource.Query rs = acesso.newQuery(sql,false);
                // With fewer than twelve rows the user is warned and the method returns at once:
                // param gets no monthly columns, totalPessoal stays 0.00 and the caller is left to
                // dispose the progress dialog.
                if (rs.getRowCount() < 12){
                    Util.mensagemAlerta("Faltam arquivos corrente no Orgão ");
                    return;
                }
                while (rs.next()){
                    String xml;
                    // Column 1 holds S for a compressed document, whose bytes go through
                    // FrmBalancetesExportados.descompactar first; both branches turn bytes into
                    // text with the platform default charset.
                    if (Util.extrairStr(rs.getString(1)).equals("S")){
                            xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                    }else {
                        xml = new String(rs.getBytes(2));
                    }
                    try{
                        // The replacer maps "_-" to "$" and "_" to "_" in element names, so single
                        // underscores, as in the class names ending with one, are read unchanged;
                        // prepararXStream then configures x before parsing.
                        XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                        ExportarContasCorrentes.prepararXStream(x, null, 0);
                        // A file that fails to parse or cast is dropped without notice, so the
                        // list can hold fewer than twelve entries even after the count check.
                        lstCorrente.add((DetalheMovimentoMensal_) x.fromXML(xml));
                    }catch (Exception e){}
                }
            }finally{
                // Runs on the early return as well.
                c.close();
                System.gc();
            }
        }catch(Exception ex){
            // Errors are reported by Util.erro, and the method still goes on to sort and sum
            // whatever was parsed.
            Util.erro("Falha ao imprimir relatório.",ex);
        }
        // Sorts by year and two-digit month as text, newest first, so 202304 comes before 202212
        // and index 0 is the latest file; this order lets the loop detect a month change by
        // looking at the next file.
        Collections.sort(lstCorrente, new Comparator<DetalheMovimentoMensal_>(){
            public int compare(DetalheMovimentoMensal_ dm1, DetalheMovimentoMensal_ dm2){
                // Padding keeps text order equal to numeric order: month 9 becomes 09, so 202309
                // sorts below 202310.
                String mes1 = dm1.getDescritor().getMesExercicio()<10? "0"+dm1.getDescritor().getMesExercicio():""+dm1.getDescritor().getMesExercicio();
                String mes2 = dm2.getDescritor().getMesExercicio()<10? "0"+dm2.getDescritor().getMesExercicio():""+dm2.getDescritor().getMesExercicio();
                String ref1 = dm1.getDescritor().AnoExercicio+""+mes1;
                String ref2 = dm2.getDescritor().AnoExercicio+""+mes2;
                // Negating the natural comparison gives descending order.
                return -ref1.compareTo(ref2);
            }
        });

        // Column index for the parameter keys; it advances only when a month's totals are closed.
        int j=0;
        // Per-item sums of credit minus debit for matching entries, cleared each time a month is
        // closed.
        double totalB=0, totalC=0, totalD=0, totalE=0, totalF=0, totalG=0, totalH=0, totalI=0, totalJ=0, totalL=0,
                totalK=0, totalM=0, totalN=0, totalO=0;
        // The P subtotals feed the p column; totalAcumulado collects the net of every closed
        // month.
        double subtotalPA = 0, subtotalPB = 0, subtotalPC = 0, subtotalPE = 0, subtotalPF = 0, totalAcumulado = 0;
        // The label month is the month of the file being handled.
        int mes;
        for(int i=0; i<lstCorrente.size(); i++){
            corrente = (DetalheMovimentoMensal_) lstCorrente.get(i);
            // The maximum is set to the list size on each pass; the bar shows how many files were
            // finished before this one.
            progress.setMaxProgress(lstCorrente.size());
            progress.setProgress(i);
            // The item rules below are separate ifs, so one entry can count in several items at
            // once.
            for(ContaCorrente mm: corrente.getContasCorrentes()){

                //Subtotal P Item a
                if(mm.getContaContabil().equals("218810103")){
                    // This account adds only its credit movement, unlike the other sums, which
                    // take credit minus debit.
                    subtotalPA += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                }else
                //Subtotal P Item f
                if((mm.getContaContabil().equals("451120201") || mm.getContaContabil().equals("451120203"))
                        && corrente.getDescritor().Entidade == 4){
                    // Counted only when the file's descriptor has Entidade 4.
                    subtotalPF += (mm.getMovimentoContabil().getMovimentoCreditoDbl() - mm.getMovimentoContabil().getMovimentoDebitoDbl());
                }

                // Expense rules need account 622130300 or 622130400 and read the classification in
                // digit pairs 0-2, 2-4, 4-6 and 6-8. Once a prefix matches, the classification
                // must have at least eight characters, or a StringIndexOutOfBoundsException leaves
                // this method and exibirRelatorio, which catch nothing here.
                if(mm instanceof DotacaoUtilizada_){
                    DotacaoUtilizada_ du = (DotacaoUtilizada_) mm;
                    //Item b
                    if((du.getContaContabil().equals("622130300") || du.getContaContabil().equals("622130400"))
                            && du.getClassificacaoDespesa().startsWith("31") &&
                            (du.getClassificacaoDespesa().substring(2,4).equals("90")
                                    || du.getClassificacaoDespesa().substring(2,4).equals("95")
                                    || du.getClassificacaoDespesa().substring(2,4).equals("96"))
                            && du.getClassificacaoDespesa().substring(4,6).equals("11")
                            && !du.getClassificacaoDespesa().substring(6,8).equals("60")){
                        // Prefix 31, digits 2-4 of 90, 95 or 96, digits 4-6 of 11 and a last pair
                        // other than 60, so 31901101 counts; 31901160 goes to item e instead, and
                        // b and e split element 11 between them.
                        totalB += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                    }
                    //Item c
                    if((du.getContaContabil().equals("622130300") || du.getContaContabil().equals("622130400"))
                            && du.getClassificacaoDespesa().startsWith("31") &&
                            (du.getClassificacaoDespesa().substring(2,4).equals("90")
                                    || du.getClassificacaoDespesa().substring(2,4).equals("95")
                                    || du.getClassificacaoDespesa().substring(2,4).equals("96")) &&
                            du.getClassificacaoDespesa().substring(4,6).equals("04")){
                        // Same prefix and middle pair as item b, with digits 4-6 of 04 and any
                        // last pair.
                        totalC += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                    }// Item d
                    if((du.getContaContabil().equals("622130300") || du.getContaContabil().equals("622130400"))
                            && (du.getClassificacaoDespesa().startsWith("31") || du.getClassificacaoDespesa().startsWith("33"))
                            && (du.getClassificacaoDespesa().substring(2,4).equals("90")
                            || du.getClassificacaoDespesa().substring(2,4).equals("95")
                            || du.getClassificacaoDespesa().substring(2,4).equals("96"))
                            && du.getClassificacaoDespesa().substring(4,6).equals("34")){
                        // Unlike the other items, prefix 33 is accepted too; digits 4-6 must be
                        // 34.
                        totalD += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                    }//Item e
                    if((du.getContaContabil().equals("622130300") || du.getContaContabil().equals("622130400"))
                            && du.getClassificacaoDespesa().startsWith("31") &&
                            (du.getClassificacaoDespesa().substring(2,4).equals("90")
                                    || du.getClassificacaoDespesa().substring(2,4).equals("95")
                                    || du.getClassificacaoDespesa().substring(2,4).equals("96"))
                            && du.getClassificacaoDespesa().substring(4,6).equals("11")
                            && du.getClassificacaoDespesa().substring(6,8).equals("60")){
                        // Only element 11 with last pair 60, the part item b leaves out.
                        totalE += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                    }//Item f
                    if((du.getContaContabil().equals("622130300") || du.getContaContabil().equals("622130400"))
                            && du.getClassificacaoDespesa().startsWith("31") &&
                            (du.getClassificacaoDespesa().substring(2,4).equals("90")
                                    || du.getClassificacaoDespesa().substring(2,4).equals("91")
                                    || du.getClassificacaoDespesa().substring(2,4).equals("95")
                                    || du.getClassificacaoDespesa().substring(2,4).equals("96"))
                            && (du.getClassificacaoDespesa().substring(4,6).equals("07") || du.getClassificacaoDespesa().substring(4,6).equals("13"))){
                        // Also accepts 91 in digits 2-4, with digits 4-6 of 07 or 13, so 31911301
                        // counts here.
                        totalF += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                    }//Item g
                    if((du.getContaContabil().equals("622130300") || du.getContaContabil().equals("622130400"))
                            && du.getClassificacaoDespesa().startsWith("31") &&
                            (du.getClassificacaoDespesa().substring(2,4).equals("90")
                                    || du.getClassificacaoDespesa().substring(2,4).equals("95")
                                    || du.getClassificacaoDespesa().substring(2,4).equals("96"))
                            && (du.getClassificacaoDespesa().substring(4,6).equals("01") ||
                            du.getClassificacaoDespesa().substring(4,6).equals("03")
                            || du.getClassificacaoDespesa().substring(4,6).equals("05"))){
                        // Digits 4-6 of 01, 03 or 05; subtotal E below takes the 3190 part of
                        // these codes again, for Entidade 4 only.
                        totalG += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                    }//Item h
                    if((du.getContaContabil().equals("622130300") || du.getContaContabil().equals("622130400"))
                            && du.getClassificacaoDespesa().startsWith("31") &&
                            (du.getClassificacaoDespesa().substring(2,4).equals("90")
                                    || du.getClassificacaoDespesa().substring(2,4).equals("95")
                                    || du.getClassificacaoDespesa().substring(2,4).equals("96"))
                            && du.getClassificacaoDespesa().substring(4,6).equals("08")){
                        // Digits 4-6 of 08.
                        totalH += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                    }//Item i
                    if((du.getContaContabil().equals("622130300") || du.getContaContabil().equals("622130400"))
                            && ((du.getClassificacaoDespesa().startsWith("31") && ((du.getClassificacaoDespesa().substring(2,4).equals("90")
                            || du.getClassificacaoDespesa().substring(2,4).equals("95")
                            || du.getClassificacaoDespesa().substring(2,4).equals("96"))&&
                            (du.getClassificacaoDespesa().substring(4,6).equals("16") || du.getClassificacaoDespesa().substring(4,6).equals("67")
                                    || du.getClassificacaoDespesa().substring(4,6).equals("96"))
                            || (du.getClassificacaoDespesa().substring(2,4).equals("20") && (du.getClassificacaoDespesa().substring(4,8).equals("0101")
                            || du.getClassificacaoDespesa().substring(4,8).equals("0301")))))
                            || (du.getClassificacaoDespesa().substring(0,2).equals("33") && (du.getClassificacaoDespesa().substring(2,4).equals("90")
                            || du.getClassificacaoDespesa().substring(2,4).equals("95")
                            || du.getClassificacaoDespesa().substring(2,4).equals("96"))
                            && du.getClassificacaoDespesa().substring(4,8).equals("4712")))){
                        // Three ways to match: prefix 31 with 90, 95 or 96 and digits 4-6 of 16,
                        // 67 or 96. Or prefix 31 with 20 and digits 4-8 of 0101 or 0301. Or prefix
                        // 33 with 90, 95 or 96 and digits 4-8 of 4712. Both 31200101 and 33904712
                        // count.
                        totalI += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                    }//Item j
                    if((du.getContaContabil().equals("622130300") || du.getContaContabil().equals("622130400"))
                            && du.getClassificacaoDespesa().startsWith("31") &&
                            (du.getClassificacaoDespesa().substring(2,4).equals("90")
                                    || du.getClassificacaoDespesa().substring(2,4).equals("95")
                                    || du.getClassificacaoDespesa().substring(2,4).equals("96"))
                            && du.getClassificacaoDespesa().substring(4,6).equals("92")){
                        // Digits 4-6 of 92; codes ending 9291 also reach item o, which is
                        // subtracted in the net.
                        totalJ += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                    }//Item l
                    if((du.getContaContabil().equals("622130300") || du.getContaContabil().equals("622130400"))
                            && du.getClassificacaoDespesa().startsWith("31") &&
                            (du.getClassificacaoDespesa().substring(2,4).equals("90")
                                    || du.getClassificacaoDespesa().substring(2,4).equals("95")
                                    || du.getClassificacaoDespesa().substring(2,4).equals("96"))
                            && du.getClassificacaoDespesa().substring(4,6).equals("91")){
                        // Digits 4-6 of 91; item o takes the same codes and is subtracted in the
                        // net, so an entry 31909101 of 200 adds 200 to l and 200 to o and nets to
                        // 0.
                        totalL += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                    }//Item k
                    if((du.getContaContabil().equals("622130300") || du.getContaContabil().equals("622130400"))
                            && du.getClassificacaoDespesa().startsWith("31") &&
                            (du.getClassificacaoDespesa().substring(2,4).equals("90")
                                    || du.getClassificacaoDespesa().substring(2,4).equals("95")
                                    || du.getClassificacaoDespesa().substring(2,4).equals("96"))
                            && du.getClassificacaoDespesa().substring(4,6).equals("94")){
                        // Digits 4-6 of 94; items m and n take parts of these codes back out of
                        // the net.
                        totalK += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                    }//Item m
                    if((du.getContaContabil().equals("622130300") || du.getContaContabil().equals("622130400"))
                            && du.getClassificacaoDespesa().startsWith("31") &&
                            (du.getClassificacaoDespesa().substring(2,4).equals("90")
                                    || du.getClassificacaoDespesa().substring(2,4).equals("95")
                                    || du.getClassificacaoDespesa().substring(2,4).equals("96"))
                            && du.getClassificacaoDespesa().substring(4,6).equals("94")
                            && du.getClassificacaoDespesa().substring(6,8).equals("15")){
                        // A subset of item k: 94 followed by 15, so an entry 31909415 of 100 adds
                        // 100 to both k and m and nets to 0.
                        totalM += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                    }//Item n
                    if((du.getContaContabil().equals("622130300") || du.getContaContabil().equals("622130400"))
                            && du.getClassificacaoDespesa().startsWith("31") &&
                            (du.getClassificacaoDespesa().substring(2,4).equals("90")
                                    || du.getClassificacaoDespesa().substring(2,4).equals("95")
                                    || du.getClassificacaoDespesa().substring(2,4).equals("96"))
                            && (du.getClassificacaoDespesa().substring(4,8).equals("9416")
                            || du.getClassificacaoDespesa().substring(4,8).equals("1311"))){
                        // Digits 4-8 of 9416 or 1311; the first also counts in item k and the
                        // second in item f, and n is subtracted in the net.
                        totalN += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                    }//Item o
                    if((du.getContaContabil().equals("622130300") || du.getContaContabil().equals("622130400"))
                            && du.getClassificacaoDespesa().startsWith("31") &&
                            (du.getClassificacaoDespesa().substring(2,4).equals("90")
                                    || du.getClassificacaoDespesa().substring(2,4).equals("95")
                                    || du.getClassificacaoDespesa().substring(2,4).equals("96"))
                            && (du.getClassificacaoDespesa().substring(4,6).equals("91") || du.getClassificacaoDespesa().substring(4,8).equals("9291"))){
                        // Digits 4-6 of 91, or digits 4-8 of 9291.
                        totalO += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                    }
                    //Subtotal b
                    if((du.getContaContabil().equals("622130300") || du.getContaContabil().equals("622130400"))
                        && du.getClassificacaoDespesa().startsWith("319113") && Util.extrairInteiro(du.getClassificacaoDespesa().substring(6,8))>=40
                        && Util.extrairInteiro(du.getClassificacaoDespesa().substring(6,8))<=53){
                        // Codes starting 319113 whose last pair, read by Util.extrairInteiro, is
                        // 40 to 53 inclusive: 31911345 counts, 31911354 does not.
                        subtotalPB += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                    }//Subtotal e
                    if((du.getContaContabil().equals("622130300") || du.getContaContabil().equals("622130400"))
                            && du.getClassificacaoDespesa().startsWith("3190") && (du.getClassificacaoDespesa().substring(4,6).equals("01")
                            || du.getClassificacaoDespesa().substring(4,6).equals("03") || du.getClassificacaoDespesa().substring(4,6).equals("05"))
                     && corrente.getDescritor().Entidade == 4){
                        // Only 3190 codes with digits 4-6 of 01, 03 or 05, and only for Entidade
                        // 4.
                        subtotalPE += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                    }

                }
                if(mm instanceof PrevisaoReceitaOrcamentaria_){
                    PrevisaoReceitaOrcamentaria_ ad = (PrevisaoReceitaOrcamentaria_) mm;
                    //Subtotal c
                    if(ad.getContaContabil().equals("621200000") && corrente.getDescritor().Entidade == 4 && (((ad.getClassificacaoEconomicaReceita().substring(0,1).equals("1")
                      || ad.getClassificacaoEconomicaReceita().substring(0,1).equals("7")) && (ad.getClassificacaoEconomicaReceita().substring(1,6).equals("21099")
                      || ad.getClassificacaoEconomicaReceita().substring(1,2).equals("1") || ((Util.extrairInteiro(ad.getClassificacaoEconomicaReceita().substring(1,2)) >= 3)
                      && (Util.extrairInteiro(ad.getClassificacaoEconomicaReceita().substring(1,2)) <= 9))))
                      || ad.getClassificacaoEconomicaReceita().substring(0,1).equals("2")
                      || ad.getClassificacaoEconomicaReceita().substring(0,1).equals("8"))){
                        // The revenue code matches when its first digit is 2 or 8. It also matches
                        // when the first digit is 1 or 7 and digits 1-6 are 21099 or the second
                        // digit is 1 or 3 to 9. So 7210990 counts and 1220 does not. Applies only
                        // to Entidade 4.
                        subtotalPC += ad.getMovimentoContabil().getMovimentoCreditoDbl() - ad.getMovimentoContabil().getMovimentoDebitoDbl();                        
                    }else if((ad.getContaContabil().equals("621320000") ||
                      ad.getContaContabil().equals("621330000") || ad.getContaContabil().equals("621340000")) && corrente.getDescritor().Entidade == 4 && (((ad.getClassificacaoEconomicaReceita().substring(0,1).equals("1")
                      || ad.getClassificacaoEconomicaReceita().substring(0,1).equals("7")) && (ad.getClassificacaoEconomicaReceita().substring(1,6).equals("21099")
                      || ad.getClassificacaoEconomicaReceita().substring(1,2).equals("1") || ((Util.extrairInteiro(ad.getClassificacaoEconomicaReceita().substring(1,2)) >= 3)
                      && (Util.extrairInteiro(ad.getClassificacaoEconomicaReceita().substring(1,2)) <= 9))))
                      || ad.getClassificacaoEconomicaReceita().substring(0,1).equals("2")
                      || ad.getClassificacaoEconomicaReceita().substring(0,1).equals("8"))){
                        // Same revenue test for the three other accounts; subtracting debit minus
                        // credit is the same as adding credit minus debit, so debit 50 and credit
                        // 10 lower the subtotal by 40.
                        subtotalPC -= (ad.getMovimentoContabil().getMovimentoDebitoDbl() - ad.getMovimentoContabil().getMovimentoCreditoDbl());
                    }
                }
            }
            // A month-13 file, or a null map, writes no column and does not close the month, so
            // its amounts carry into the next file's column or, for trailing files, into the
            // leftovers used for totalPessoal.
            if(corrente.getDescritor().getMesExercicio() != 13 && param != null){
                mes = corrente.getDescritor().getMesExercicio();
                // MM/YYYY label: month 4 of 2023 becomes 04/2023.
                String mesAno = mes + "/" + corrente.getDescritor().AnoExercicio;
                if(mes < 10){
                    mesAno = "0"+mes + "/" + corrente.getDescritor().AnoExercicio;
                }
                // Keys are a letter plus j, so the newest month fills a0 through p0; a month
                // spread over several files is rewritten at the same j, and the last write holds
                // all of their sums.
                param.put("a"+j, mesAno);
                param.put("b"+j, totalB);
                param.put("c"+j, totalC);
                param.put("d"+j, totalD);
                param.put("e"+j, totalE);
                param.put("f"+j, totalF);
                param.put("g"+j, totalG);
                param.put("h"+j, totalH);
                param.put("i"+j, totalI);
                param.put("j"+j, totalJ);
                param.put("l"+j, totalL);
                param.put("k"+j, totalK);
                param.put("m"+j, totalM);
                param.put("n"+j, totalN);
                param.put("o"+j, totalO);
                // The smaller of subtotal E less F and subtotals A plus B plus C: with E minus F
                // at 500 and A plus B plus C at 300 it is 300.
                param.put("p"+j, ((subtotalPE - subtotalPF) > (subtotalPA + subtotalPB + subtotalPC) ? (subtotalPA + subtotalPB + subtotalPC) : (subtotalPE-subtotalPF)));
                // Only when this is the last file or the next file's month differs are the
                // totals cleared and the column index j advanced. Otherwise the
                // next file writes over the same a..p keys at the same j.
                if(i + 1 >= lstCorrente.size() || mes != ((DetalheMovimentoMensal_) lstCorrente.get(i + 1)).getDescritor().getMesExercicio()){
                    // The item totals B to O are added to the running net total and then cleared,
                    // so each column holds a single period.
                    totalAcumulado += totalB + totalC + totalD + totalE + totalF + totalG + totalH + totalI + totalJ + totalL +
                            totalK - (totalM + totalN + totalO);
                        totalB = 0.00;
                        totalC = 0.00;
                        totalD = 0.00;
                        totalE = 0.00;
                        totalF = 0.00;
                        totalG = 0.00;
                        totalH = 0.00;
                        totalI = 0.00;
                        totalJ = 0.00;
                        totalL = 0.00;
                        totalK = 0.00;
                        totalM = 0.00;
                        totalN = 0.00;
                        totalO = 0.00;
                    // The P subtotals are cleared as well, so each p column reflects only its own
                    // month.
                    subtotalPA = 0.00;
                    subtotalPB = 0.00;
                    subtotalPC = 0.00;
                    subtotalPE = 0.00;
                    subtotalPF = 0.00;
                    // When several files share a month, fewer than twelve indexes get used and the
                    // higher keys stay absent.
                    j++;
                }
            }
        }
        // Sums p0 to p11 read back from the map, so param must not be null here; the leftover item
        // totals on the next line are non-zero only when the last files in the list are month 13,
        // since every closed month resets them.
        double totalP = Util.extrairDouble(param.get("p0"))+Util.extrairDouble(param.get("p1"))+Util.extrairDouble(param.get("p2"))+Util.extrairDouble(param.get("p3"))+
                        Util.extrairDouble(param.get("p4"))+Util.extrairDouble(param.get("p5"))+Util.extrairDouble(param.get("p6"))+Util.extrairDouble(param.get("p7"))+
                        Util.extrairDouble(param.get("p8"))+Util.extrairDouble(param.get("p9"))+Util.extrairDouble(param.get("p10"))+Util.extrairDouble(param.get("p11"));
        // The net total adds the amounts gathered at each month change to the item totals left
        // after the last file, less the deductions.
        totalPessoal = totalAcumulado + totalB + totalC + totalD + totalE + totalF + totalG + totalH + totalI + totalJ + totalL +
                totalK - (totalM + totalN + totalO + totalP);
        // The early return above skips this, leaving the dialog for exibirRelatorio to dispose.
        progress.dispose();
    }

    /**
     * Net total from the last getBalancoSyriria run; 0.00 before it runs or after its early
     * return.
     */
    public double getTotalPessoal(){
        return totalPessoal;
    }
}
