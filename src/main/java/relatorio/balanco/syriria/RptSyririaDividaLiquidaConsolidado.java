/*
 * Sums the balances of fixed groups of accounting accounts from stored monthly trial-balance XML
 * files of every organ but one, and fills a Jasper report with those sums. exibirRelatorio puts
 * the organ header and signatories into a parameter map, hands that map to getBalancoSyriria, then
 * fills the template and shows or prints it. getBalancoSyriria loads each organ's stored files up
 * to refQuadrimestral into lstContabil and sums each file's balances per group. It writes those
 * sums into the map under letter-and-slot keys and adds the q keys from
 * RptSyririaAnexoIIIConsolidado; called with a null map, it only sets totalDivida. The progress
 * dialog opened by the constructor is shared by both methods, and each of them disposes it at its
 * end.
 */
package relatorio.balanco.syriria;

import syriria.FrmBalancetesExportados;
import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.MovimentoMensal_;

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
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Each instance carries one quarter's settings from the constructor into exibirRelatorio and
 * getBalancoSyriria. The computed figures leave it either through the caller's map or through
 * totalDivida.
 */
public class RptSyririaDividaLiquidaConsolidado {

    /**
     * Database access used for every query in this class; it is also passed on to the
     * RptSyririaAnexoIIIConsolidado instances that supply the q keys.
     */
    private Acesso acesso;
    /**
     * Progress dialog shared by both report methods; getBalancoSyriria moves its bar once per
     * loaded file while summing.
     */
    private DlgProgresso progress;

    /**
     * The file being summed in the current pass of the main loop; after its movements are read,
     * its month decides which map keys receive the sums.
     */
    private BalanceteContabilGeral_ contabil_2;
    /**
     * This is an instance field that is never cleared, so calling getBalancoSyriria again on the
     * same object appends the files a second time.
     */
    private ArrayList lstContabil = new ArrayList();
    /**
     * True shows the filled report in a viewer window; false sends it straight to the printer and
     * keeps the progress dialog hidden.
     */
    private Boolean ver_tela = true;
    /**
     * Decides which extra q keys are filled: 2 adds q2, 3 adds q2 and q3, and any other value adds
     * neither.
     */
    private int quad;
    /**
     * Label placed before the fiscal year, joined by a slash, in the titulo parameter.
     */
    private String quadrimestre;
    /**
     * Year followed by a two-digit month, as in "202408". It caps which stored files are loaded,
     * and its month part sets how many files each organ must have.
     */
    private String refQuadrimestral;

    /**
     * Organ ids filled by preencherOrgao at the start of each getBalancoSyriria call.
     */
    private List<String> orgaos;
    /**
     * Set only by getBalancoSyriria when it is called with a null map and meets a month-1 file;
     * otherwise it keeps 0 or whatever setTotalDivida stored.
     */
    private double totalDivida = 0;

    /**
     * Stores the settings and opens the progress dialog. Nothing is queried until exibirRelatorio
     * or getBalancoSyriria runs.
     */
    public RptSyririaDividaLiquidaConsolidado(Acesso acesso, boolean visualizar , int quad , String quadrimestre,String refQuadrimestral) {

        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.quadrimestre = quadrimestre;
        this.quad = quad;
        this.refQuadrimestral = refQuadrimestral;

        // The dialog is always created. It is disposed at the end of exibirRelatorio and again at
        // the end of getBalancoSyriria.
        this.progress = new DlgProgresso(null);
        // Initial label, shown until the work starts; the minimum is 0 because the loop later
        // reports file indexes starting at 0.
        this.progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);

        // Não exibe a tela progresso quando o relatório é impresso direto.
        if(visualizar){
         progress.setVisible(true);
        }
         // Forces an immediate repaint so the dialog's label is drawn before the database work
         // begins.
         progress.update(progress.getGraphics());
    }

    /**
     * Collects header and signature parameters, lets getBalancoSyriria add the computed figures to
     * the same map, then fills the template and shows or prints it. Errors from the header query
     * are only printed, so the report still runs, with null organ name, city and state.
     */
    public void exibirRelatorio() {

        InputStream gif_data = null;

        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;

        // Looks up the current organ's name, coat of arms, city and state; only the first row is
        // read.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte brasao_bytes[] = null;

        try {
            // When no row matches, the getters throw, and the catch below leaves all four values
            // null.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);

        }
        catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // An empty icon is kept when the organ has no coat of arms, so logo receives a null image
        // instead of the key being left out of the map.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        // Footer text: the user name, a dash, then today's date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // This map is how the figures reach the template; getBalancoSyriria adds the a to p and q
        // keys to it in place.
        Map parametros = new HashMap();
        parametros.put("orgao", nome_orgao);
        // The quarter label, a slash and the fiscal year taken from Global.exercicio.
        parametros.put("titulo", quadrimestre +"/"+ String.valueOf(Global.exercicio));
        parametros.put("logo", brasao.getImage());
        // Footer text comes from Global.getRodape.
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));

        // Signatories are read for the current year and the current organ.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, "
                + "ASSINATURA2, CARGO_ASSINA2, "
                + "ASSINATURA3, CARGO_ASSINA3, "
                + "CONTADOR, CARGO_CONTADOR, CONTROLE, CARGO_CONTROLE   "
                + "FROM CONTABIL_ASSINATURAS "
                + "WHERE ID_EXERCICIO = " + (Global.exercicio) + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        EddyDataSource.Query qry_as = acesso.newQuery(sql);

            // Only the first row is used. Signature 3 fills the mayor keys and signature 2 the
            // finance-secretary keys, and the accountant and internal-control columns are copied
            // across unchanged.
            qry_as.next();

            String assina2 = qry_as.getString("ASSINATURA2");
            String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");

            String assina3 = qry_as.getString("ASSINATURA3");
            String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");

            parametros.put("nomePrefeito", assina3);
            parametros.put("cargoPrefeito", cargo_assina3);
            parametros.put("nomeSecretarioFinanca", assina2);
            parametros.put("cargoSecretarioFinanca", cargo_assina2);

            parametros.put("nomeContador", qry_as.getString("CONTADOR"));
            parametros.put("cargoContador", qry_as.getString("CARGO_CONTADOR"));
            parametros.put("nomeControleInterno", qry_as.getString("CONTROLE"));
            parametros.put("cargoControleInterno", qry_as.getString("CARGO_CONTROLE"));


            // Must run before fillReport, because the template reads the keys this call writes
            // into parametros. It also disposes the progress dialog, which the lines below still
            // use.
            getBalancoSyriria(parametros);

        // The EXERCICIO rows for the current year are the detail data source; the computed figures
        // reach the template through parametros.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;

        qry = acesso.getQuery(sql);

        JasperPrint impressao = null;
        try {
            // Wraps the open ResultSet so the template reads its rows as it fills.
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);

            // Loads the compiled template from the classpath and fills it with the parameter map
            // and that result set.
            impressao = JasperFillManager.fillReport(
            getClass().getResourceAsStream("/rpt/FED_dividaliquida_syriria.jasper"),    parametros,jrRS);

            if (ver_tela) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                 // Direct printing hides the dialog first. printReport with false sends the job
                 // without showing the printer selection dialog.
                 progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // Any failure in filling or output is shown to the user and printed to the console;
            // the dialog is disposed afterwards either way.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
    }

    /**
     * Replaces orgaos with the ids of every organ except '040000', in id order, so each call
     * starts from a fresh list.
     */
    private void preencherOrgao(){
        orgaos = new ArrayList<String>();

        String sql = "SELECT ID_ORGAO FROM CONTABIL_ORGAO \n" +
        "WHERE ID_ORGAO <> '040000' ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        while(qry.next()){
          orgaos.add(qry.getString("ID_ORGAO"));
        }

    }

    /**
     * Loads the files of each organ into lstContabil, then walks them in load order and sums the
     * fixed account groups for each file. With a map, the sums go into month-based keys and the q
     * keys come from RptSyririaAnexoIIIConsolidado; with null, only totalDivida is set. The
     * constructor must have run, since this method updates and disposes its dialog.
     */
    public void getBalancoSyriria(Map param) {

        // Refreshes the organ list at the start of each call, so organs added since an earlier
        // call are included.
        preencherOrgao();

        // Each organ has its own try block. A failure for one organ is reported and the loop moves
        // on to the next one, as on a missing file below.
        for(String org:orgaos){
         try {

            // Fetches the organ's stored files for the current year. REFERENCIA is the year
            // followed by the zero-padded month, so 2024 and month 3 give 202403. Only references
            // at or before refQuadrimestral are kept, newest first, so 202408 selects months 01 to
            // 08.
            String sql = "SELECT COMPACTADO, DOCUMENTO, ID_EXERCICIO ||  LPAD(MES_REFERENCIA,2,'0') AS REFERENCIA\n" +
            "FROM CONTABIL_TRIBUNAL_ARQUIVO\n" +
            "WHERE ID_ORGAO = "+Util.quotarStr(org)+"\n" +
            "AND DESCRICAO = 'SYRIRIA - CONTA CONTABIL ISOL'\n" +
            "AND ARMAZENADO = 'S'\n" +
            "AND ID_EXERCICIO = " + Global.exercicio + "\n"+
            "AND ID_EXERCICIO ||  LPAD (MES_REFERENCIA, 2, '0') <= "+refQuadrimestral+"\n" +
            "ORDER BY REFERENCIA DESC";


            EddyConnection c = null;

            try {
               // A transaction is opened for each organ and closed in the finally block below.
               c = acesso.novaTransacao();


                EddyDataSource.Query rs = acesso.newQuery(sql);

                // The month is read from characters 4 and 5 of refQuadrimestral, so "202308"
                // requires at least 8 stored files for the organ. When fewer exist, this organ is
                // skipped and the remaining organs are still loaded.
                if(rs.getRowCount()< Util.extrairInteiro(refQuadrimestral.substring(4,6)) ){
                   Util.mensagemAlerta("Faltam arquivos corrente no Orgão "+org);
                    continue;
                }

                // Every returned file is parsed, not only the quarter-end months; files of months
                // other than 1, 4, 8 and 12 add nothing in the summing loop.
                while (rs.next()) {
                      String xml;

                    // COMPACTADO 'S' sends DOCUMENTO through descompactar first; any other value
                    // is read as plain text. Both paths build the string with the platform default
                    // charset.
                    if ( Util.extrairStr( rs.getString(1)).equals("S")  ) {
                       xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                    } else {
                        xml = new String(rs.getBytes(2));
                    }

                    try {
                  // A new XStream is built for each file. The replacer makes Java names that end
                  // in an underscore appear with a single underscore in tag names instead of
                  // XStream's default doubled form. prepararXStream then applies the shared setup
                  // before parsing.
                  XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                  ExportarContasContabeis.prepararXStream(x,null, 0);

                        // Each parsed balance is appended, so lstContabil ends up grouped by organ
                        // and, within an organ, newest month first.
                        lstContabil.add((BalanceteContabilGeral_)x.fromXML(xml) );
                    }
                    catch (Exception ex) {
                       // A file that fails to parse is reported and left out, so its month
                       // contributes nothing to the totals.
                       Util.mensagemErro("Arquivo Invalido");
                    }
                }
            } finally {

                // This runs for every organ, including the path that skips one on missing files.
                c.close();
                System.gc();
            }

        } catch (Exception ex) {
            // Query or decompression errors for one organ are reported here. Files of that organ
            // that were already added stay in lstContabil.
            Util.erro("Falha ao imprimir relatório.", ex);
        }
        }

        // Opening-balance totals taken from month-1 files. Each number pairs a g with the f of the
        // same number and with one letter of the map keys, a to i for 13 to 23 and k to p for 25
        // to 31.
        double g13 = 0;
        double g14 = 0;
        double g15 = 0;
        double g16 = 0;
        double g18 = 0;
        double g20 = 0;
        double g21 = 0;
        double g22 = 0;
        double g23 = 0;
        double g25 = 0;
        double g26 = 0;
        double g27 = 0;
        double g29 = 0;
        double g30 = 0;
        double g31 = 0;

        // Closing-balance totals of the current file, filled only from files of months 4, 8 and
        // 12.
        double f13 = 0;
        double f14 = 0;
        double f15 = 0;
        double f16 = 0;
        double f18 = 0;
        double f20 = 0;
        double f21 = 0;
        double f22 = 0;
        double f23 = 0;
        double f25 = 0;
        double f26 = 0;
        double f27 = 0;
        double f29 = 0;
        double f30 = 0;
        double f31 = 0;

       // Every organ's files share lstContabil, so these totals are consolidated across organs.
       // The g accumulators are never reset between files, so slot 0 holds the running sum of
       // every month-1 file. The f accumulators restart for each file, and their sums are added
       // to the map keys of that file's month.
       for (int i = 0; i < lstContabil.size(); i++) {

        // Files are taken in load order, organ by organ, so every organ's months pass through the
        // same accumulators.
        contabil_2 = (BalanceteContabilGeral_)this.lstContabil.get(i);
        f13 = f14 = f15 = f16 = f18 = f20 = f21 = f22 = f23 = f25 = f26 = f27 = f29 = f30 = f31 = 0;

         // The maximum is reset to the list size on every pass and the position is set to the file
         // index, so the bar stops at size minus one on the last file.
         progress.setMaxProgress(lstContabil.size());
         progress.setProgress(i);

          // Every movement of the file is tested against each group below. The tests are separate
          // ifs, so one account can feed several totals; for example, 211110303 adds to g15 and is
          // also subtracted from g31.
          for (MovimentoMensal_ mm : contabil_2.getMovimentoContabil()) {


       // Group 13. In this group a balance of nature D is negated: an opening balance of 100
       // marked D adds -100, and one marked C adds 100.
       if (mm.getCodigoContabil().getContaContabil().equals("222110100") || mm.getCodigoContabil().getContaContabil().equals("222130100") ||
           mm.getCodigoContabil().getContaContabil().equals("222140100") || mm.getCodigoContabil().getContaContabil().equals("222150100") ||
           mm.getCodigoContabil().getContaContabil().equals("222210100"))
       {

        // The month comes from the file's own descriptor, not from REFERENCIA. Month 1 uses the
        // opening balance, months 4, 8 and 12 use the closing balance, and other months are
        // skipped.
        if (contabil_2.getDescritor().getMesExercicio() == 1)
                {
                   if (mm.getMovimentoContabil().getNatInicial().equals("D")) {
                    g13 += mm.getMovimentoContabil().getSaldoInicialDbl()*-1;
                     } else {
                    g13 += mm.getMovimentoContabil().getSaldoInicialDbl();
                     }
                }

                else if(contabil_2.getDescritor().getMesExercicio() == 4 ||
                    contabil_2.getDescritor().getMesExercicio() == 8 ||
                    contabil_2.getDescritor().getMesExercicio() == 12)
                {
                   if (mm.getMovimentoContabil().getNatFinal().equals("D")) {
                    f13 += mm.getMovimentoContabil().getSaldoFinalDbl()*-1;
                     } else {
                    f13 += mm.getMovimentoContabil().getSaldoFinalDbl();
                     }
                }
         }

       // Group 14 applies the same month choice and the same negation of D balances to its five
       // accounts.
       if (mm.getCodigoContabil().getContaContabil().equals("222110200") ||
           mm.getCodigoContabil().getContaContabil().equals("222130200") ||
           mm.getCodigoContabil().getContaContabil().equals("222140200") ||
           mm.getCodigoContabil().getContaContabil().equals("222150200") ||
           mm.getCodigoContabil().getContaContabil().equals("222210200"))
       {




        if (contabil_2.getDescritor().getMesExercicio() == 1)
                {
                   if (mm.getMovimentoContabil().getNatInicial().equals("D")) {
                    g14 += mm.getMovimentoContabil().getSaldoInicialDbl()*-1;
                     } else {
                    g14 += mm.getMovimentoContabil().getSaldoInicialDbl();
                     }
                }

                else if(contabil_2.getDescritor().getMesExercicio() == 4 ||
                    contabil_2.getDescritor().getMesExercicio() == 8 ||
                    contabil_2.getDescritor().getMesExercicio() == 12)
                {
                   if (mm.getMovimentoContabil().getNatFinal().equals("D")) {
                    f14 += mm.getMovimentoContabil().getSaldoFinalDbl()*-1;
                     } else {
                    f14 += mm.getMovimentoContabil().getSaldoFinalDbl();
                     }
                }
         }

            // Group 15 is fed by three separate account lists, this one and the next two, all
            // adding into g15 and f15.
            if (mm.getCodigoContabil().getContaContabil().equals("211110303") ||
                mm.getCodigoContabil().getContaContabil().equals("211110403") )
        {

                if (contabil_2.getDescritor().getMesExercicio() == 1)
                {
                   if (mm.getMovimentoContabil().getNatInicial().equals("D")) {
                    g15 += mm.getMovimentoContabil().getSaldoInicialDbl()*-1;
                     } else {
                    g15 += mm.getMovimentoContabil().getSaldoInicialDbl();
                     }
                }
                else if( contabil_2.getDescritor().getMesExercicio() == 4 ||
                    contabil_2.getDescritor().getMesExercicio() == 8 ||
                    contabil_2.getDescritor().getMesExercicio() == 12)
                {
                   if (mm.getMovimentoContabil().getNatFinal().equals("D")) {
                    f15 += mm.getMovimentoContabil().getSaldoFinalDbl()*-1;
                     } else {
                    f15 += mm.getMovimentoContabil().getSaldoFinalDbl();
                     }
                }
        }

            // Second account list of group 15, with the same rules.
            if ( mm.getCodigoContabil().getContaContabil().equals("211210303") ||
                 mm.getCodigoContabil().getContaContabil().equals("211210403"))
        {


                if (contabil_2.getDescritor().getMesExercicio() == 1)
                {
                   if (mm.getMovimentoContabil().getNatInicial().equals("D")) {
                    g15 += mm.getMovimentoContabil().getSaldoInicialDbl()*-1;
                     } else {
                    g15 += mm.getMovimentoContabil().getSaldoInicialDbl();
                     }
                }

                else if(contabil_2.getDescritor().getMesExercicio() == 4 ||
                    contabil_2.getDescritor().getMesExercicio() == 8 ||
                    contabil_2.getDescritor().getMesExercicio() == 12)
                {
                   if (mm.getMovimentoContabil().getNatFinal().equals("D")) {
                    f15 += mm.getMovimentoContabil().getSaldoFinalDbl()*-1;
                     } else {
                    f15 += mm.getMovimentoContabil().getSaldoFinalDbl();
                     }
                }
        }

            // Third account list of group 15, with four accounts.
            if ( mm.getCodigoContabil().getContaContabil().equals("213110303") ||
                 mm.getCodigoContabil().getContaContabil().equals("213110403") ||
                 mm.getCodigoContabil().getContaContabil().equals("213110603") ||
                 mm.getCodigoContabil().getContaContabil().equals("213110703") )
        {

                if (contabil_2.getDescritor().getMesExercicio() == 1)
                {
                   if (mm.getMovimentoContabil().getNatInicial().equals("D")) {
                    g15 += mm.getMovimentoContabil().getSaldoInicialDbl()*-1;
                     } else {
                    g15 += mm.getMovimentoContabil().getSaldoInicialDbl();
                     }
                }

                else if(contabil_2.getDescritor().getMesExercicio() == 4 ||
                    contabil_2.getDescritor().getMesExercicio() == 8 ||
                    contabil_2.getDescritor().getMesExercicio() == 12)
                {
                   if (mm.getMovimentoContabil().getNatFinal().equals("D")) {
                    f15 += mm.getMovimentoContabil().getSaldoFinalDbl()*-1;
                     } else {
                    f15 += mm.getMovimentoContabil().getSaldoFinalDbl();
                     }
                }
        }

            // Group 16 uses startsWith, so any account code beginning with 212000000 counts, not
            // only an exact match.
            if (mm.getCodigoContabil().getContaContabil().startsWith("212000000")){

                if (contabil_2.getDescritor().getMesExercicio() == 1)
                {
                   if (mm.getMovimentoContabil().getNatInicial().equals("D")) {
                    g16 += mm.getMovimentoContabil().getSaldoInicialDbl()*-1;
                     } else {
                    g16 += mm.getMovimentoContabil().getSaldoInicialDbl();
                     }
                }

                else if(contabil_2.getDescritor().getMesExercicio() == 4 ||
                    contabil_2.getDescritor().getMesExercicio() == 8 ||
                    contabil_2.getDescritor().getMesExercicio() == 12)
                {
                   if (mm.getMovimentoContabil().getNatFinal().equals("D")) {
                    f16 += mm.getMovimentoContabil().getSaldoFinalDbl()*-1;
                     } else {
                    f16 += mm.getMovimentoContabil().getSaldoFinalDbl();
                     }
                }
         }

            // Group 18: four accounts, with D balances negated.
            if (mm.getCodigoContabil().getContaContabil().equals("224110600") ||
                mm.getCodigoContabil().getContaContabil().equals("224130600") ||
                mm.getCodigoContabil().getContaContabil().equals("224210300") ||
                mm.getCodigoContabil().getContaContabil().equals("224310300") ){



                if (contabil_2.getDescritor().getMesExercicio() == 1)
                {
                   if (mm.getMovimentoContabil().getNatInicial().equals("D")) {
                    g18 += mm.getMovimentoContabil().getSaldoInicialDbl()*-1;
                     } else {
                    g18 += mm.getMovimentoContabil().getSaldoInicialDbl();
                     }
                }

                else if(contabil_2.getDescritor().getMesExercicio() == 4 ||
                    contabil_2.getDescritor().getMesExercicio() == 8 ||
                    contabil_2.getDescritor().getMesExercicio() == 12)
                {
                   if (mm.getMovimentoContabil().getNatFinal().equals("D")) {
                    f18 += mm.getMovimentoContabil().getSaldoFinalDbl()*-1;
                     } else {
                    f18 += mm.getMovimentoContabil().getSaldoFinalDbl();
                     }
                }
        }


            // Group 20: four accounts, with D balances negated.
            if (mm.getCodigoContabil().getContaContabil().equals("221410101") ||
                mm.getCodigoContabil().getContaContabil().equals("221410201") ||
                mm.getCodigoContabil().getContaContabil().equals("221430101") ||
                mm.getCodigoContabil().getContaContabil().equals("221430201")) {

                if (contabil_2.getDescritor().getMesExercicio() == 1)
                {
                   if (mm.getMovimentoContabil().getNatInicial().equals("D")) {
                    g20 += mm.getMovimentoContabil().getSaldoInicialDbl()*-1;
                     } else {
                    g20 += mm.getMovimentoContabil().getSaldoInicialDbl();
                     }
                }

                else if(contabil_2.getDescritor().getMesExercicio() == 4 ||
                    contabil_2.getDescritor().getMesExercicio() == 8 ||
                    contabil_2.getDescritor().getMesExercicio() == 12)
                {
                   if (mm.getMovimentoContabil().getNatFinal().equals("D")) {
                    f20 += mm.getMovimentoContabil().getSaldoFinalDbl()*-1;
                     } else {
                    f20 += mm.getMovimentoContabil().getSaldoFinalDbl();
                     }
                }
        }

            // Group 21: six accounts, with D balances negated.
            if (mm.getCodigoContabil().getContaContabil().equals("221419800") ||
                mm.getCodigoContabil().getContaContabil().equals("221419900") ||
                mm.getCodigoContabil().getContaContabil().equals("221439800") ||
                mm.getCodigoContabil().getContaContabil().equals("221439900") ||
                mm.getCodigoContabil().getContaContabil().equals("221440000") ||
                mm.getCodigoContabil().getContaContabil().equals("221450000")) {

                if (contabil_2.getDescritor().getMesExercicio() == 1)
                {
                   if (mm.getMovimentoContabil().getNatInicial().equals("D")) {
                    g21 += mm.getMovimentoContabil().getSaldoInicialDbl()*-1;
                     } else {
                    g21 += mm.getMovimentoContabil().getSaldoInicialDbl();
                     }
                }

                else if(contabil_2.getDescritor().getMesExercicio() == 4 ||
                    contabil_2.getDescritor().getMesExercicio() == 8 ||
                    contabil_2.getDescritor().getMesExercicio() == 12)
                {
                   if (mm.getMovimentoContabil().getNatFinal().equals("D")) {
                    f21 += mm.getMovimentoContabil().getSaldoFinalDbl()*-1;
                     } else {
                    f21 += mm.getMovimentoContabil().getSaldoFinalDbl();
                     }
                }
        }


            // Group 22: two accounts, with D balances negated.
            if (mm.getCodigoContabil().getContaContabil().equals("221410300") ||
                mm.getCodigoContabil().getContaContabil().equals("221430300") ) {

                if (contabil_2.getDescritor().getMesExercicio() == 1)
                {
                   if (mm.getMovimentoContabil().getNatInicial().equals("D")) {
                    g22 += mm.getMovimentoContabil().getSaldoInicialDbl()*-1;
                     } else {
                    g22 += mm.getMovimentoContabil().getSaldoInicialDbl();
                     }
                }

                else if(contabil_2.getDescritor().getMesExercicio() == 4 ||
                    contabil_2.getDescritor().getMesExercicio() == 8 ||
                    contabil_2.getDescritor().getMesExercicio() == 12)
                {
                   if (mm.getMovimentoContabil().getNatFinal().equals("D")) {
                    f22 += mm.getMovimentoContabil().getSaldoFinalDbl()*-1;
                     } else {
                    f22 += mm.getMovimentoContabil().getSaldoFinalDbl();
                     }
                }
        }

            // Group 23 adds the signed balances of these 22 accounts, again negating D balances.
            if (mm.getCodigoContabil().getContaContabil().equals("221110000") ||
                mm.getCodigoContabil().getContaContabil().equals("221210000") ||
                mm.getCodigoContabil().getContaContabil().equals("221300000") ||
                mm.getCodigoContabil().getContaContabil().equals("222300000") ||
                mm.getCodigoContabil().getContaContabil().equals("222400000") ||
                mm.getCodigoContabil().getContaContabil().equals("222500000") ||
                mm.getCodigoContabil().getContaContabil().equals("222600000") ||
                mm.getCodigoContabil().getContaContabil().equals("222800000") ||
                mm.getCodigoContabil().getContaContabil().equals("222900000") ||
                mm.getCodigoContabil().getContaContabil().equals("223000000") ||
                mm.getCodigoContabil().getContaContabil().equals("224110000") ||
                mm.getCodigoContabil().getContaContabil().equals("224130000") ||
                mm.getCodigoContabil().getContaContabil().equals("224140000") ||
                mm.getCodigoContabil().getContaContabil().equals("224150000") ||
                mm.getCodigoContabil().getContaContabil().equals("224210000") ||
                mm.getCodigoContabil().getContaContabil().equals("224310000") ||
                mm.getCodigoContabil().getContaContabil().equals("227100000") ||
                mm.getCodigoContabil().getContaContabil().equals("227300000") ||
                mm.getCodigoContabil().getContaContabil().equals("227400000") ||
                mm.getCodigoContabil().getContaContabil().equals("227600000") ||
                mm.getCodigoContabil().getContaContabil().equals("227900000") ||
                mm.getCodigoContabil().getContaContabil().equals("228000000")) {

                  if (contabil_2.getDescritor().getMesExercicio() == 1)
                {
                   if (mm.getMovimentoContabil().getNatInicial().equals("D")) {
                    g23 += mm.getMovimentoContabil().getSaldoInicialDbl()*-1;
                     } else {
                    g23 += mm.getMovimentoContabil().getSaldoInicialDbl();
                     }
                }
                else if( contabil_2.getDescritor().getMesExercicio() == 4 ||
                    contabil_2.getDescritor().getMesExercicio() == 8 ||
                    contabil_2.getDescritor().getMesExercicio() == 12)
                {
                   if (mm.getMovimentoContabil().getNatFinal().equals("D")) {
                    f23 += mm.getMovimentoContabil().getSaldoFinalDbl()*-1;
                     } else {
                    f23 += mm.getMovimentoContabil().getSaldoFinalDbl();
                     }
                }
        }

            // Deductions from group 23: the same signed value is subtracted. A D balance of 50
            // raises g23 by 50, and a C balance of 50 lowers it by 50. Any account beginning with
            // 22892 is included through startsWith.
            if (mm.getCodigoContabil().getContaContabil().equals("221210102") ||
                mm.getCodigoContabil().getContaContabil().equals("223110302") ||
                mm.getCodigoContabil().getContaContabil().equals("228910402") ||
                mm.getCodigoContabil().getContaContabil().startsWith("22892")) {

                  if (contabil_2.getDescritor().getMesExercicio() == 1)
                {
                   if (mm.getMovimentoContabil().getNatInicial().equals("D")) {
                    g23 -= mm.getMovimentoContabil().getSaldoInicialDbl()*-1;
                     } else {
                    g23 -= mm.getMovimentoContabil().getSaldoInicialDbl();
                     }
                }
                else if( contabil_2.getDescritor().getMesExercicio() == 4 ||
                    contabil_2.getDescritor().getMesExercicio() == 8 ||
                    contabil_2.getDescritor().getMesExercicio() == 12)
                {
                   if (mm.getMovimentoContabil().getNatFinal().equals("D")) {
                    f23 -= mm.getMovimentoContabil().getSaldoFinalDbl()*-1;
                     } else {
                    f23 -= mm.getMovimentoContabil().getSaldoFinalDbl();
                     }
                }
        }

            // Group 25 reverses the sign rule: here a C balance is negated, so a D balance of 100
            // adds 100 and a C balance of 100 adds -100.
            if (mm.getCodigoContabil().getContaContabil().equals("111000000")) {

                  if (contabil_2.getDescritor().getMesExercicio() == 1)
                {
                   if (mm.getMovimentoContabil().getNatInicial().equals("C")) {
                    g25 += mm.getMovimentoContabil().getSaldoInicialDbl()*-1;
                     } else {
                    g25 += mm.getMovimentoContabil().getSaldoInicialDbl();
                     }
                }
                else if( contabil_2.getDescritor().getMesExercicio() == 4 ||
                    contabil_2.getDescritor().getMesExercicio() == 8 ||
                    contabil_2.getDescritor().getMesExercicio() == 12)
                {
                   if (mm.getMovimentoContabil().getNatFinal().equals("C")) {
                    f25 += mm.getMovimentoContabil().getSaldoFinalDbl()*-1;
                     } else {
                    f25 += mm.getMovimentoContabil().getSaldoFinalDbl();
                     }
                }
        }

            // Deducted from group 25 with the same C-negated value, so a D balance of 30 lowers
            // g25 by 30.
            if (mm.getCodigoContabil().getContaContabil().equals("111120000")) {

                  if (contabil_2.getDescritor().getMesExercicio() == 1)
                {
                   if (mm.getMovimentoContabil().getNatInicial().equals("C")) {
                    g25 -= mm.getMovimentoContabil().getSaldoInicialDbl()*-1;
                     } else {
                    g25 -= mm.getMovimentoContabil().getSaldoInicialDbl();
                     }
                }
                else if( contabil_2.getDescritor().getMesExercicio() == 4 ||
                    contabil_2.getDescritor().getMesExercicio() == 8 ||
                    contabil_2.getDescritor().getMesExercicio() == 12)
                {
                   if (mm.getMovimentoContabil().getNatFinal().equals("C")) {
                    f25 -= mm.getMovimentoContabil().getSaldoFinalDbl()*-1;
                     } else {
                    f25 -= mm.getMovimentoContabil().getSaldoFinalDbl();
                     }
                }
        }

            // Group 26 adds three accounts, with C balances negated.
            if (mm.getCodigoContabil().getContaContabil().equals("112000000") ||
                mm.getCodigoContabil().getContaContabil().equals("113000000") ||
                mm.getCodigoContabil().getContaContabil().equals("114000000")) {

                  if (contabil_2.getDescritor().getMesExercicio() == 1)
                {
                   if (mm.getMovimentoContabil().getNatInicial().equals("C")) {
                    g26 += mm.getMovimentoContabil().getSaldoInicialDbl()*-1;
                     } else {
                    g26 += mm.getMovimentoContabil().getSaldoInicialDbl();
                     }
                }
                else if( contabil_2.getDescritor().getMesExercicio() == 4 ||
                    contabil_2.getDescritor().getMesExercicio() == 8 ||
                    contabil_2.getDescritor().getMesExercicio() == 12)
                {
                   if (mm.getMovimentoContabil().getNatFinal().equals("C")) {
                    f26 += mm.getMovimentoContabil().getSaldoFinalDbl()*-1;
                     } else {
                    f26 += mm.getMovimentoContabil().getSaldoFinalDbl();
                     }
                }
        }

            // Deductions from group 26, matched by prefix, so sub-accounts under these codes are
            // subtracted too; a D balance of 20 lowers g26 by 20.
            if (mm.getCodigoContabil().getContaContabil().startsWith("112120000") ||
                mm.getCodigoContabil().getContaContabil().startsWith("112220000") ||
                mm.getCodigoContabil().getContaContabil().startsWith("112320000") ||
                mm.getCodigoContabil().getContaContabil().startsWith("112420000") ||
                mm.getCodigoContabil().getContaContabil().startsWith("112920000") ||
                mm.getCodigoContabil().getContaContabil().startsWith("113520000") ||
                mm.getCodigoContabil().getContaContabil().startsWith("113820000") ||
                mm.getCodigoContabil().getContaContabil().startsWith("113920000")) {

                  if (contabil_2.getDescritor().getMesExercicio() == 1)
                {
                   if (mm.getMovimentoContabil().getNatInicial().equals("C")) {
                    g26 -= mm.getMovimentoContabil().getSaldoInicialDbl()*-1;
                     } else {
                    g26 -= mm.getMovimentoContabil().getSaldoInicialDbl();
                     }
                }
                else if( contabil_2.getDescritor().getMesExercicio() == 4 ||
                    contabil_2.getDescritor().getMesExercicio() == 8 ||
                    contabil_2.getDescritor().getMesExercicio() == 12)
                {
                   if (mm.getMovimentoContabil().getNatFinal().equals("C")) {
                    f26 -= mm.getMovimentoContabil().getSaldoFinalDbl()*-1;
                     } else {
                    f26 -= mm.getMovimentoContabil().getSaldoFinalDbl();
                     }
                }
        }

            // Group 27 adds an exact-match list, with D balances negated.
            if (mm.getCodigoContabil().getContaContabil().equals("211110201") ||
                mm.getCodigoContabil().getContaContabil().equals("211110202") ||
                mm.getCodigoContabil().getContaContabil().equals("211210200") ||
                mm.getCodigoContabil().getContaContabil().equals("211310200") ||
                mm.getCodigoContabil().getContaContabil().equals("213110200") ||
                mm.getCodigoContabil().getContaContabil().equals("213110503") ||
                mm.getCodigoContabil().getContaContabil().equals("213210200") ||
                mm.getCodigoContabil().getContaContabil().equals("218910103") ||
                mm.getCodigoContabil().getContaContabil().equals("218910802") ||
                mm.getCodigoContabil().getContaContabil().equals("218911102") ||
                mm.getCodigoContabil().getContaContabil().equals("218919902") ||
                mm.getCodigoContabil().getContaContabil().equals("22413")) {

                  if (contabil_2.getDescritor().getMesExercicio() == 1)
                {
                   if (mm.getMovimentoContabil().getNatInicial().equals("D")) {
                    g27 += mm.getMovimentoContabil().getSaldoInicialDbl()*-1;
                     } else {
                    g27 += mm.getMovimentoContabil().getSaldoInicialDbl();
                     }
                }
                else if( contabil_2.getDescritor().getMesExercicio() == 4 ||
                    contabil_2.getDescritor().getMesExercicio() == 8 ||
                    contabil_2.getDescritor().getMesExercicio() == 12)
                {
                   if (mm.getMovimentoContabil().getNatFinal().equals("D")) {
                    f27 += mm.getMovimentoContabil().getSaldoFinalDbl()*-1;
                     } else {
                    f27 += mm.getMovimentoContabil().getSaldoFinalDbl();
                     }
                }
        }

            // Group 29 adds these 19 accounts, with D balances negated. Three of them are also
            // among the group 23 deductions, and each use is counted on its own.
            if (mm.getCodigoContabil().getContaContabil().equals("211110302") ||
                mm.getCodigoContabil().getContaContabil().equals("211110402") ||
                mm.getCodigoContabil().getContaContabil().equals("211210302") ||
                mm.getCodigoContabil().getContaContabil().equals("211210402") ||
                mm.getCodigoContabil().getContaContabil().equals("213110302") ||
                mm.getCodigoContabil().getContaContabil().equals("213110402") ||
                mm.getCodigoContabil().getContaContabil().equals("213110602") ||
                mm.getCodigoContabil().getContaContabil().equals("213110702") ||
                mm.getCodigoContabil().getContaContabil().equals("221210102") ||
                mm.getCodigoContabil().getContaContabil().equals("223110302") ||
                mm.getCodigoContabil().getContaContabil().equals("228910402") ||
                mm.getCodigoContabil().getContaContabil().equals("211110305") ||
                mm.getCodigoContabil().getContaContabil().equals("211110405") ||
                mm.getCodigoContabil().getContaContabil().equals("211210305") ||
                mm.getCodigoContabil().getContaContabil().equals("211210405") ||
                mm.getCodigoContabil().getContaContabil().equals("213110305") ||
                mm.getCodigoContabil().getContaContabil().equals("213110405") ||
                mm.getCodigoContabil().getContaContabil().equals("213110601") ||
                mm.getCodigoContabil().getContaContabil().equals("213110701") ) {

                  if (contabil_2.getDescritor().getMesExercicio() == 1)
                {
                   if (mm.getMovimentoContabil().getNatInicial().equals("D")) {
                    g29 += mm.getMovimentoContabil().getSaldoInicialDbl()*-1;
                     } else {
                    g29 += mm.getMovimentoContabil().getSaldoInicialDbl();
                     }
                }
                else if( contabil_2.getDescritor().getMesExercicio() == 4 ||
                    contabil_2.getDescritor().getMesExercicio() == 8 ||
                    contabil_2.getDescritor().getMesExercicio() == 12)
                {
                   if (mm.getMovimentoContabil().getNatFinal().equals("D")) {
                    f29 += mm.getMovimentoContabil().getSaldoFinalDbl()*-1;
                     } else {
                    f29 += mm.getMovimentoContabil().getSaldoFinalDbl();
                     }
                }
        }

            // Group 31 starts from the signed balance of account 210000000, with D balances
            // negated.
            if (mm.getCodigoContabil().getContaContabil().equals("210000000")) {

                  if (contabil_2.getDescritor().getMesExercicio() == 1)
                {
                   if (mm.getMovimentoContabil().getNatInicial().equals("D")) {
                    g31 += mm.getMovimentoContabil().getSaldoInicialDbl()*-1;
                     } else {
                    g31 += mm.getMovimentoContabil().getSaldoInicialDbl();
                     }
                }
                else if( contabil_2.getDescritor().getMesExercicio() == 4 ||
                    contabil_2.getDescritor().getMesExercicio() == 8 ||
                    contabil_2.getDescritor().getMesExercicio() == 12)
                {
                   if (mm.getMovimentoContabil().getNatFinal().equals("D")) {
                    f31 += mm.getMovimentoContabil().getSaldoFinalDbl()*-1;
                     } else {
                    f31 += mm.getMovimentoContabil().getSaldoFinalDbl();
                     }
                }
        }


            // These accounts are subtracted from group 31 with the same signed value. Many of them
            // also feed groups 15, 27 and 29, so their balances are taken out of the 210000000
            // figure.
            if (  mm.getCodigoContabil().getContaContabil().equals("211110201") ||
                  mm.getCodigoContabil().getContaContabil().equals("211110202") ||
                  mm.getCodigoContabil().getContaContabil().equals("211110302") ||
                  mm.getCodigoContabil().getContaContabil().equals("211110303") ||
                  mm.getCodigoContabil().getContaContabil().equals("211110305") ||
                  mm.getCodigoContabil().getContaContabil().equals("211110402") ||
                  mm.getCodigoContabil().getContaContabil().equals("211110403") ||
                  mm.getCodigoContabil().getContaContabil().equals("211110405") ||
                  mm.getCodigoContabil().getContaContabil().equals("211210200") ||
                  mm.getCodigoContabil().getContaContabil().equals("211210302") ||
                  mm.getCodigoContabil().getContaContabil().equals("211210303") ||
                  mm.getCodigoContabil().getContaContabil().equals("211210305") ||
                  mm.getCodigoContabil().getContaContabil().equals("211210402") ||
                  mm.getCodigoContabil().getContaContabil().equals("211210403") ||
                  mm.getCodigoContabil().getContaContabil().equals("211210405") ||
                  mm.getCodigoContabil().getContaContabil().equals("211310200") ||
                  mm.getCodigoContabil().getContaContabil().equals("212000000") ||
                  mm.getCodigoContabil().getContaContabil().equals("213110200") ||
                  mm.getCodigoContabil().getContaContabil().equals("213110302") ||
                  mm.getCodigoContabil().getContaContabil().equals("213110303") ||
                  mm.getCodigoContabil().getContaContabil().equals("213110305") ||
                  mm.getCodigoContabil().getContaContabil().equals("213110402") ||
                  mm.getCodigoContabil().getContaContabil().equals("213110403") ||
                  mm.getCodigoContabil().getContaContabil().equals("213110405") ||
                  mm.getCodigoContabil().getContaContabil().equals("213110503") ||
                  mm.getCodigoContabil().getContaContabil().equals("213110601") ||
                  mm.getCodigoContabil().getContaContabil().equals("213110602") ||
                  mm.getCodigoContabil().getContaContabil().equals("213110603") ||
                  mm.getCodigoContabil().getContaContabil().equals("213110701") ||
                  mm.getCodigoContabil().getContaContabil().equals("213110702") ||
                  mm.getCodigoContabil().getContaContabil().equals("213110703") ||
                  mm.getCodigoContabil().getContaContabil().equals("213210200") ||
                  mm.getCodigoContabil().getContaContabil().equals("218910103") ||
                  mm.getCodigoContabil().getContaContabil().equals("218910802") ||
                  mm.getCodigoContabil().getContaContabil().equals("218911102") ||
                  mm.getCodigoContabil().getContaContabil().equals("218919902") ||
                  mm.getCodigoContabil().getContaContabil().equals("211120000") ||
                  mm.getCodigoContabil().getContaContabil().equals("211220000") ||
                  mm.getCodigoContabil().getContaContabil().equals("211420000") ||
                  mm.getCodigoContabil().getContaContabil().equals("218820000") ||
                  mm.getCodigoContabil().getContaContabil().equals("218920000") ) {

                  if (contabil_2.getDescritor().getMesExercicio() == 1)
                {
                   if (mm.getMovimentoContabil().getNatInicial().equals("D")) {
                    g31 -= mm.getMovimentoContabil().getSaldoInicialDbl()*-1;
                     } else {
                    g31 -= mm.getMovimentoContabil().getSaldoInicialDbl();
                     }
                }
                else if( contabil_2.getDescritor().getMesExercicio() == 4 ||
                    contabil_2.getDescritor().getMesExercicio() == 8 ||
                    contabil_2.getDescritor().getMesExercicio() == 12)
                {
                   if (mm.getMovimentoContabil().getNatFinal().equals("D")) {
                    f31 -= mm.getMovimentoContabil().getSaldoFinalDbl()*-1;
                     } else {
                    f31 -= mm.getMovimentoContabil().getSaldoFinalDbl();
                     }
                }
        }


       }

       // Runs once per file, after its movements. Without a map, a month-1 file stores the sum of
       // the nine totals g13 to g23; because those totals keep growing, the value left after the
       // last month-1 file covers all organs.
       if (contabil_2.getDescritor().getMesExercicio() == 1 && param == null)
       {
           this.totalDivida = g13 + g14 + g15 + g16 + g18 + g20 + g21 + g22 + g23 ;
       }


        // The parameter keys follow the pattern letter plus slot. Slot 0 comes from the month-1
        // opening sums, and slots 1 and 2 from the month-4 and month-8 closing sums. Slot 3 comes
        // from the month-12 closing sums. Slot 0 is overwritten by each later month-1 file, and
        // slots 1 to 3 add each file's sums.
        if(contabil_2.getDescritor().getMesExercicio() == 1 && param != null){
        // Uses put rather than somarParam, because the g totals already include every earlier
        // month-1 file; adding them again would count earlier organs twice.
        param.put("a0", g13);
        param.put("b0", g14);
        param.put("c0", g15);
        param.put("d0", g16);
        param.put("e0", g18);
        param.put("f0", g20);
        param.put("g0", g21);
        param.put("h0", g22);
        param.put("i0", g23);
        param.put("k0", g25);
        param.put("l0", g26);
        param.put("m0", g27);
        param.put("n0", g29);
        param.put("o0", g30);
        param.put("p0", g31);
        }
        else if(contabil_2.getDescritor().getMesExercicio() == 4 && param != null){
        somarParam(param, "a1", f13);
        somarParam(param, "b1", f14);
        somarParam(param, "c1", f15);
        somarParam(param, "d1", f16);
        somarParam(param, "e1", f18);
        somarParam(param, "f1", f20);
        somarParam(param, "g1", f21);
        somarParam(param, "h1", f22);
        somarParam(param, "i1", f23);
        somarParam(param, "k1", f25);
        somarParam(param, "l1", f26);
        somarParam(param, "m1", f27);
        somarParam(param, "n1", f29);
        somarParam(param, "o1", f30);
        somarParam(param, "p1", f31);
        }
         else if(contabil_2.getDescritor().getMesExercicio() == 8 && param != null){
        somarParam(param, "a2", f13);
        somarParam(param, "b2", f14);
        somarParam(param, "c2", f15);
        somarParam(param, "d2", f16);
        somarParam(param, "e2", f18);
        somarParam(param, "f2", f20);
        somarParam(param, "g2", f21);
        somarParam(param, "h2", f22);
        somarParam(param, "i2", f23);
        somarParam(param, "k2", f25);
        somarParam(param, "l2", f26);
        somarParam(param, "m2", f27);
        somarParam(param, "n2", f29);
        somarParam(param, "o2", f30);
        somarParam(param, "p2", f31);
        }
         else if(contabil_2.getDescritor().getMesExercicio() == 12 && param != null){
        somarParam(param, "a3", f13);
        somarParam(param, "b3", f14);
        somarParam(param, "c3", f15);
        somarParam(param, "d3", f16);
        somarParam(param, "e3", f18);
        somarParam(param, "f3", f20);
        somarParam(param, "g3", f21);
        somarParam(param, "h3", f22);
        somarParam(param, "i3", f23);
        somarParam(param, "k3", f25);
        somarParam(param, "l3", f26);
        somarParam(param, "m3", f27);
        somarParam(param, "n3", f29);
        somarParam(param, "o3", f30);
        somarParam(param, "p3", f31);
        }

       }

       // Only when called with a map. A separate report object is given December of the previous
       // year as its reference, for example 202312 when Global.exercicio is 2024, and its
       // prior-year total becomes q0.
       if(param != null){
           RptSyririaAnexoIIIConsolidado rpt = new RptSyririaAnexoIIIConsolidado(acesso, false,0,0,null,(Global.exercicio -1)+"12");
           rpt.getBalancoSyriria(null);
           param.put("q0",rpt.getTotExercicioAnt());

           // A second instance uses this report's refQuadrimestral; that same object supplies q1
           // and, depending on quad, q2 and q3.
           rpt = new RptSyririaAnexoIIIConsolidado(acesso, false,0,0,null,this.refQuadrimestral);
           rpt.getBalancoSyriria(null);
           param.put("q1",rpt.getTotExercicioAtual());

     // Quarter 2 or 3 adds the second-period figure; quarter 1 leaves q2 out of the map.
     if (quad == 2 || quad == 3 ){
      param.put("q2",rpt.getTotExercicioAtual2());
     }

    // Only quarter 3 adds the third-period figure.
    if (quad == 3){
    param.put("q3",rpt.getTotExercicioAtual3());
    }
       }

        // Closes the progress dialog once all files are summed and the q keys are set.
        progress.dispose();
    }

    /**
     * Adds valor to the number stored under chave, reading the current entry through
     * Util.extrairDouble, so keys written by earlier files keep accumulating across organs.
     */
    private void somarParam(Map param, String chave, double valor) {
        param.put(chave, Util.extrairDouble(param.get(chave)) + valor);
    }

    /**
     * @return the totalDivida
     */
    public double getTotalDivida() {
        // Read after a getBalancoSyriria(null) call to obtain the month-1 sum of groups 13 to 23.
        return totalDivida;
    }

    /**
     * @param totalDivida the totalDivida to set
     */
    public void setTotalDivida(double totalDivida) {
        // Replaces the stored value; the next getBalancoSyriria(null) call that meets a month-1
        // file overwrites it again.
        this.totalDivida = totalDivida;
    }
}
