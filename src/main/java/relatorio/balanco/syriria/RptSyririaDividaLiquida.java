/*
 * Produces the net consolidated debt report for one four-month period. exibirRelatorio puts the
 * organ's header data and signatures into a parameter map and hands that map to getBalancoSyriria.
 * It then fills the compiled Jasper report and either shows it in a viewer or sends it to the
 * printer. getBalancoSyriria loads the year's stored monthly balance XML files into lstContabil,
 * sums month-1 opening balances and month-4, 8 and 12 closing balances over fixed lists of account
 * codes, and writes one value per group and period into the map. Both methods use and dispose the
 * progress dialog the constructor opens. Called with a null map, getBalancoSyriria can instead set
 * totalDivida for getTotalDivida.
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
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * One instance serves one run. The constructor already opens the progress dialog, so build the
 * instance just before calling exibirRelatorio or getBalancoSyriria. lstContabil keeps the files
 * loaded by the first call made on it.
 */
public class RptSyririaDividaLiquida {
    /**
     * Database access for the organ, signature, exercise and stored-file queries;
     * getBalancoSyriria also passes it to the RptSyririaAnexoIII_2019 objects it builds.
     */
    private Acesso acesso;
    /**
     * Progress dialog created in the constructor. getBalancoSyriria moves its bar once per loaded
     * file, and both report methods dispose it when they finish.
     */
    private DlgProgresso progress;
    /**
     * The file being summed in the current pass of the month loop. After the loop it holds the
     * last file processed, which, given the descending query order, is the lowest reference that
     * parsed.
     */
    private BalanceteContabilGeral_ contabil_2;
    /**
     * Parsed BalanceteContabilGeral_ objects, kept in the query's descending month order. Only
     * getBalancoSyriria fills it, and that method never clears it.
     */
    private ArrayList lstContabil = new ArrayList();
    /**
     * True shows the finished report in a viewer; false prints it straight away. The constructor
     * also uses this flag to decide whether the progress dialog is shown.
     */
    private Boolean ver_tela = true;
    /**
     * Period number that decides which q keys are filled after the month loop: 2 adds q2, 3 adds
     * q2 and q3, and any other value leaves both out.
     */
    private int quad;
    /**
     * Text that goes in front of the year in the titulo parameter: a value Q with exercise year Y
     * gives the title Q/Y.
     */
    private String quadrimestre;
    /**
     * Year followed by a two-digit month, the same shape as ID_EXERCICIO ||
     * LPAD(MES_REFERENCIA,2,'0') in the file query. The whole value is the query's upper bound,
     * and characters 4 and 5 give the number of monthly files expected.
     */
    private String refQuadrimestral;
    /**
     * Sum of the nine month-1 opening groups. It is set only when getBalancoSyriria runs with a
     * null map and finds a month-1 file; otherwise it keeps 0 or the value given to
     * setTotalDivida.
     */
    private double totalDivida = 0d;

    /**
     * Stores the run settings and opens the progress dialog at once, so the dialog exists before
     * either report method uses it. No query runs here.
     */
    public RptSyririaDividaLiquida(Acesso a, boolean visualizar, int quad, String quadrimestre, String refQuadrimestral) {
        acesso = a;
        ver_tela = visualizar;
        this.quadrimestre = quadrimestre;
        this.quad = quad;
        this.refQuadrimestral = refQuadrimestral;

        //Janela de progresso
        progress = new DlgProgresso(null);
        // Only the minimum is set now. getBalancoSyriria sets the maximum once it knows how many
        // files it loaded.
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        // In printing mode the dialog is created but not shown. It is still disposed at the end,
        // as in viewing mode.
        if( visualizar )
            progress.setVisible(true);
        // Paints the dialog right away instead of waiting for a repaint event, so its label can
        // show before the report work starts. That work runs synchronously in the calling thread.
        progress.update(progress.getGraphics());
    }

    /**
     * Builds and shows or prints the report for one four-month period. The report's values all
     * travel as parameters; getBalancoSyriria fills most of them before the fill.
     */
    public void exibirRelatorio() {
        // Header values start as null. If the organ query fails, they stay null and reach the
        // report as null parameters.
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;
        // The organ id is quoted with Util.quotarStr before it is joined into the SQL. Only the
        // first matching row is read.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // When the organ has no row, the first getString throws. The catch below then prints
            // the error and the header values stay null.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            // The coat of arms is read last, so a failure on an earlier column leaves brasao_bytes
            // null and the report gets no logo.
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            // The failure only goes to standard output, and the method goes on building the report
            // with whatever values were read.
            System.out.println("Falha ao obter orgao. "+e);
        }

        // When no bytes came back, the icon stays without an image, and the logo parameter carries
        // whatever getImage returns for an empty icon.
        ImageIcon brasao = new ImageIcon();
        if( brasao_bytes != null )
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

        //Define o texto de usuario e data
        String usuario_data = Global.Usuario.nome+" - ";
        // The footer text joins the user's name and today's date, formatted by
        // Util.parseSqlToBrDate, with a dash between them.
        usuario_data += Util.parseSqlToBrDate(new Date());

        // Jasper matches parameters by name, so these keys have to match the parameter names in
        // FED_dividaliquida_syriria.jasper. getBalancoSyriria later adds the a0..p3 and q0..q3
        // keys to this same map.
        Map parametros = new HashMap();
        parametros.put("orgao", nome_orgao);
        parametros.put("titulo", quadrimestre + "/" + String.valueOf(Global.exercicio));
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        // The year is passed as text here, and as part of the titulo string above, not as a
        // number.
        parametros.put("exercicio", String.valueOf(Global.exercicio));

        //DADOS DAS ASSINATURAS DE EXERCICIO
        String assina2, cargo_assina2, assina3, cargo_assina3;
        // One signature row per exercise and organ is expected, and only the first row returned is
        // read.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, "
                + "ASSINATURA2, CARGO_ASSINA2, "
                + "ASSINATURA3, CARGO_ASSINA3, "
                + "CONTADOR, CARGO_CONTADOR, "
                + "CONTROLE, CARGO_CONTROLE   "
                + "FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio
                + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // Unlike getQuery above, this query wrapper is read by column name through getString.
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        // What an empty result does here depends on EddyDataSource.Query. These reads sit outside
        // any try block, so an exception here ends exibirRelatorio before the report is filled or
        // the dialog is disposed.
        qry_as.next();
        assina2 = qry_as.getString("ASSINATURA2");
        cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        assina3 = qry_as.getString("ASSINATURA3");
        cargo_assina3 = qry_as.getString("CARGO_ASSINA3");

        // ASSINATURA3 and its title feed the Prefeito parameters, and ASSINATURA2 and its title
        // feed the SecretarioFinanca parameters.
        parametros.put("nomePrefeito", assina3);
        parametros.put("cargoPrefeito", cargo_assina3);

        parametros.put("nomeSecretarioFinanca", assina2);
        parametros.put("cargoSecretarioFinanca", cargo_assina2);

        // The accountant and internal-control names and titles go straight from the row into the
        // map.
        parametros.put("nomeContador", qry_as.getString("CONTADOR"));
        parametros.put("cargoContador", qry_as.getString("CARGO_CONTADOR"));

        parametros.put("nomeControleInterno", qry_as.getString("CONTROLE"));
        parametros.put("cargoControleInterno", qry_as.getString("CARGO_CONTROLE"));
        //PEGA OS DADOS DO BALANCETE
        this.getBalancoSyriria(parametros);

        //Gera relatorio
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        // The data source is the current exercise's own row, so the report has one record when the
        // exercise exists and none when it does not. How an empty source prints depends on the
        // report design.
        qry = acesso.getQuery(sql);

        JasperPrint impressao = null;
        try {
            // JRResultSetDataSource reads the rows of the ResultSet while the report fills.
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // The compiled report is loaded from the classpath. Any failure to load, fill, show or
            // print it is caught below and reported in a dialog.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/FED_dividaliquida_syriria.jasper"), parametros, jrRS);

            if (ver_tela) {
                // The false argument keeps the application running when the viewer window closes.
                // The progress dialog stays up until the dispose at the end.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The dialog is hidden before printing. printReport with false sends the job
                // without showing a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // The user sees a generic message, and the exception text only goes to standard
            // output.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // getBalancoSyriria may already have closed this window. Closing it again here covers the
        // early return.
        progress.dispose();
    }

    /**
     * Reads the stored account-balance files of the current year, up to refQuadrimestral, and sums
     * fixed groups of accounts. With a non-null map, it writes the sums under keys "a0".."p3" and
     * adds "q0".."q3" from RptSyririaAnexoIII_2019. With a null map, it only sets totalDivida from
     * the month-1 opening balances. The method always closes the progress window at the end.
     */
    public void getBalancoSyriria(Map param) {
        //Pega todos dados do XML e joga na lstContabil
        try {

            //Consulta os arquivos armazenados
            String sql = "SELECT COMPACTADO, DOCUMENTO, ID_EXERCICIO || "
                    + " LPAD(MES_REFERENCIA,2,'0') AS REFERENCIA\n"
                    + "FROM CONTABIL_TRIBUNAL_ARQUIVO\n"
                    + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND DESCRICAO = 'SYRIRIA - CONTA CONTABIL ISOL'\n"
                    + "AND ARMAZENADO = 'S'\n"
                    + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND ID_EXERCICIO || "
                    + " LPAD (MES_REFERENCIA, 2, '0') <= " + refQuadrimestral + "\n"
                    + "ORDER BY REFERENCIA DESC";
            // The connection opened by novaTransacao is closed in the finally below, whether the
            // loop ends normally, on the early return or on an exception.
            EddyConnection c = null;

            try {
                c = acesso.novaTransacao();
                // refQuadrimestral is joined into the SQL unquoted and compared with the
                // concatenated year and month. The query therefore returns only files of the
                // current year up to that month, newest first.
                EddyDataSource.Query rs = acesso.newQuery(sql);

                // Expects one stored file per month up to the reference month: a reference ending
                // in 08 needs at least eight rows. With fewer rows, the alert shows and the method
                // returns before any sum is made, skipping the dispose at its end. A
                // refQuadrimestral shorter than six characters makes substring throw, and the
                // outer catch reports it.
                if (rs.getRowCount() < Util.extrairInteiro(refQuadrimestral.substring(4, 6))) {
                    Util.mensagemAlerta("Faltam arquivos corrente no Órgão ");
                    return;
                }
                // Rows arrive in descending order, so month 12 is parsed first and month 1 last.
                // The sums below do not depend on this order, because each file only feeds its own
                // month's accumulators.
                while (rs.next()) {
                    String xml;
                    // A COMPACTADO flag of S means DOCUMENTO holds compressed bytes, which
                    // FrmBalancetesExportados.descompactar expands. Any other flag value takes the
                    // bytes as they are.
                    if (Util.extrairStr(rs.getString(1)).equals("S")) {
                        xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                    } else {
                        // No charset is passed to new String, so both branches decode the bytes
                        // with the platform default charset.
                        xml = new String(rs.getBytes(2));
                    }
                    try {
                        // With these replacement strings, a single underscore in an XML element
                        // name maps to a single underscore in the Java name, which the trailing
                        // underscore of BalanceteContabilGeral_ and MovimentoMensal_ needs.
                        // XStream's default replacer expects a doubled one.
                        XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                        // A new XStream is built and configured by
                        // ExportarContasContabeis.prepararXStream for every file before fromXML
                        // runs.
                        ExportarContasContabeis.prepararXStream(x, null, 0);
                        // If a document's root maps to a type other than BalanceteContabilGeral_,
                        // the cast fails and is caught like a parse error.
                        lstContabil.add((BalanceteContabilGeral_) x.fromXML(xml));
                    } catch (Exception ex) {
                        // A file that cannot be read shows an error and is skipped. The loop goes
                        // on to the next row, so the sums can lack a month without any further
                        // warning.
                        Util.mensagemErro("Arquivo Invalido");
                    }
                }
            } finally {
                // Closes the transaction connection on every exit from the inner try. System.gc
                // then asks the JVM to reclaim the large XML strings.
                c.close();
                System.gc();
            }
        } catch (Exception ex) {
            // A failure in the query or in decompression lands here. The method does not stop: it
            // goes on to sum whatever lstContabil already holds.
            Util.erro("Falha ao imprimir relatório.", ex);
        }

        //Objetos para gerenciar valores
        double g13 = 0d, g14 = 0d, g15 = 0d, g16 = 0d, g18 = 0d, g20 = 0d, g21 = 0d,
                g22 = 0d, g23 = 0d, g25 = 0d, g26 = 0d, g27 = 0d, g29 = 0d, g30 = 0d, g31 = 0d;
        // The g accumulators collect month-1 opening balances and are never reset. The f
        // accumulators collect one closing month's balances and are zeroed for each file.
        double f13 = 0d, f14 = 0d, f15 = 0d, f16 = 0d, f18 = 0d, f20 = 0d, f21 = 0d,
                f22 = 0d, f23 = 0d, f25 = 0d, f26 = 0d, f27 = 0d, f29 = 0d, f30 = 0d, f31 = 0d;

        //Laço para varrer Lista Contabil de cada mês:
        for (int i = 0; i < lstContabil.size(); i++) {
            //Pega o XML da vez
            contabil_2 = (BalanceteContabilGeral_) lstContabil.get(i);
            // Zeroing for each file keeps the month-4, month-8 and month-12 closings apart, so
            // each f value written to the map comes from one file only. The g values are not reset
            // here because only a month-1 file adds to them.
            f13 = f14 = f15 = f16 = f18 = f20 = f21 = f22 = f23 = f25 = f26 = f27 = f29 = f30 = f31 = 0d;
            // The bar runs from 0 to the number of loaded files and is set to i before file i is
            // summed. It therefore shows at most size minus one inside the loop.
            progress.setMaxProgress(lstContabil.size());
            progress.setProgress(i);

            //LACO DA LINHA
            for (MovimentoMensal_ mm : contabil_2.getMovimentoContabil()) {

                /****************************************
                 * INICIO DOS TESTES *
                 ****************************************/
                //INICIO MONTANTE DA DIVIDA CONTRATUAL
                if (mm.getCodigoContabil().getContaContabil().equals("222110100")
                        || mm.getCodigoContabil().getContaContabil().equals("222130100")
                        || mm.getCodigoContabil().getContaContabil().equals("222140100")
                        || mm.getCodigoContabil().getContaContabil().equals("222150100")
                        || mm.getCodigoContabil().getContaContabil().equals("222210100")) {
                    //DEMAIS OPERAÇÕES DE CRÉDITO INTERNAS
                    if (contabil_2.getDescritor().getMesExercicio() == 1) {
                        // Month 1 uses the opening balance and its nature flag. Liability-side
                        // groups count a credit balance as positive and a debit as negative: an
                        // opening 1,000.00 with nature D adds -1,000.00 to g13, and with nature C
                        // it adds 1,000.00. The group ifs are not chained with else, so one line
                        // can feed several groups.
                        if (mm.getMovimentoContabil().getNatInicial().equals("D")) {
                            g13 += mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
                        } else {
                            g13 += mm.getMovimentoContabil().getSaldoInicialDbl();
                        }
                    } else if (contabil_2.getDescritor().getMesExercicio() == 04
                            || contabil_2.getDescritor().getMesExercicio() == 8
                            || contabil_2.getDescritor().getMesExercicio() == 12) {
                        // Months 4, 8 and 12 use the closing balance and closing nature instead,
                        // and the literal 04 is an octal int equal to 4. Other months add nothing
                        // to g or f, so files for months such as 2 or 7 are read but change no
                        // sum.
                        if (mm.getMovimentoContabil().getNatFinal().equals("D")) {
                            f13 += mm.getMovimentoContabil().getSaldoFinalDbl() * -1;
                        } else {
                            f13 += mm.getMovimentoContabil().getSaldoFinalDbl();
                        }
                    }
                }
                // Same months and sign rule as the group above, applied to its own five codes and
                // accumulated into g14 and f14.
                if (mm.getCodigoContabil().getContaContabil().equals("222110200")
                        || mm.getCodigoContabil().getContaContabil().equals("222130200")
                        || mm.getCodigoContabil().getContaContabil().equals("222140200")
                        || mm.getCodigoContabil().getContaContabil().equals("222150200")
                        || mm.getCodigoContabil().getContaContabil().equals("222210200")) {
                    //DEMAIS OPERAÇÕES DE CRÉDITO EXTERNA
                    if (contabil_2.getDescritor().getMesExercicio() == 1) {
                        if (mm.getMovimentoContabil().getNatInicial().equals("D")) {
                            g14 += mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
                        } else {
                            g14 += mm.getMovimentoContabil().getSaldoInicialDbl();
                        }
                    } else if (contabil_2.getDescritor().getMesExercicio() == 04
                            || contabil_2.getDescritor().getMesExercicio() == 8
                            || contabil_2.getDescritor().getMesExercicio() == 12) {
                        if (mm.getMovimentoContabil().getNatFinal().equals("D")) {
                            f14 += mm.getMovimentoContabil().getSaldoFinalDbl() * -1;
                        } else {
                            f14 += mm.getMovimentoContabil().getSaldoFinalDbl();
                        }
                    }
                }
                //FIM MONTANTE DA DIVIDA CONTRATUAL
                //INICIO DEDUÇÕES (II)
                if (mm.getCodigoContabil().getContaContabil().equals("211110303")
                        || mm.getCodigoContabil().getContaContabil().equals("211110403")
                        || mm.getCodigoContabil().getContaContabil().equals("211210303")
                        || mm.getCodigoContabil().getContaContabil().equals("211210403")
                        || mm.getCodigoContabil().getContaContabil().equals("213110303")
                        || mm.getCodigoContabil().getContaContabil().equals("213110403")
                        || mm.getCodigoContabil().getContaContabil().equals("213110603")
                        || mm.getCodigoContabil().getContaContabil().equals("213110703")) {
                    //DEDUÇÕES
                    if (contabil_2.getDescritor().getMesExercicio() == 1) {
                        // Eight exact codes feed g15 and f15 with the credit-positive rule. Every
                        // one of them also appears in the list subtracted from g31 and f31 further
                        // down.
                        if (mm.getMovimentoContabil().getNatInicial().equals("D")) {
                            g15 += mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
                        } else {
                            g15 += mm.getMovimentoContabil().getSaldoInicialDbl();
                        }
                    } else if (contabil_2.getDescritor().getMesExercicio() == 04
                            || contabil_2.getDescritor().getMesExercicio() == 8
                            || contabil_2.getDescritor().getMesExercicio() == 12) {
                        if (mm.getMovimentoContabil().getNatFinal().equals("D")) {
                            f15 += mm.getMovimentoContabil().getSaldoFinalDbl() * -1;
                        } else {
                            f15 += mm.getMovimentoContabil().getSaldoFinalDbl();
                        }
                    }
                }
                //FIM DEDUÇÕES
                //INICIO CONSOLIDAÇÃO BLOCO I-II (III=I-II)
                //SOMA DA CONTA CONTABIL
                if (mm.getCodigoContabil().getContaContabil().startsWith("212000000")) {
                    // This group matches with startsWith, so every code beginning with 212000000,
                    // that code itself included, feeds g16 and f16.
                    if (contabil_2.getDescritor().getMesExercicio() == 1) {
                        if (mm.getMovimentoContabil().getNatInicial().equals("D")) {
                            g16 += mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
                        } else {
                            g16 += mm.getMovimentoContabil().getSaldoInicialDbl();
                        }
                    } else if (contabil_2.getDescritor().getMesExercicio() == 04
                            || contabil_2.getDescritor().getMesExercicio() == 8
                            || contabil_2.getDescritor().getMesExercicio() == 12) {
                        if (mm.getMovimentoContabil().getNatFinal().equals("D")) {
                            f16 += mm.getMovimentoContabil().getSaldoFinalDbl() * -1;
                        } else {
                            f16 += mm.getMovimentoContabil().getSaldoFinalDbl();
                        }
                    }
                }
                //FIM CONSOLIDAÇÃO BLOCO I-II (III=I-II)
                //INICIO CONT. ASSIM. </> QUE 22% RECEITA (IV)
                if (mm.getCodigoContabil().getContaContabil().equals("224110600")
                        || mm.getCodigoContabil().getContaContabil().equals("224130600")
                        || mm.getCodigoContabil().getContaContabil().equals("224210300")
                        || mm.getCodigoContabil().getContaContabil().equals("224310300")) {
                    //CONT. ASSIM. </> QUE 22% RECEITA
                    if (contabil_2.getDescritor().getMesExercicio() == 1) {
                        // Four exact codes feed g18 and f18. For example, a closing 250.00 with
                        // nature C in month 8 gives f18 = 250.00, which is later written as e2.
                        if (mm.getMovimentoContabil().getNatInicial().equals("D")) {
                            g18 += mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
                        } else {
                            g18 += mm.getMovimentoContabil().getSaldoInicialDbl();
                        }
                    } else if (contabil_2.getDescritor().getMesExercicio() == 04
                            || contabil_2.getDescritor().getMesExercicio() == 8
                            || contabil_2.getDescritor().getMesExercicio() == 12) {
                        if (mm.getMovimentoContabil().getNatFinal().equals("D")) {
                            f18 += mm.getMovimentoContabil().getSaldoFinalDbl() * -1;
                        } else {
                            f18 += mm.getMovimentoContabil().getSaldoFinalDbl();
                        }
                    }
                }
                //FIM CONT. ASSIM. </> QUE 22% RECEITA
                //INICIO EMPRESTIMOS E FINANCIAMENTOS (V)
                if (mm.getCodigoContabil().getContaContabil().equals("221410101")
                        || mm.getCodigoContabil().getContaContabil().equals("221410201")
                        || mm.getCodigoContabil().getContaContabil().equals("221430101")
                        || mm.getCodigoContabil().getContaContabil().equals("221430201")) {
                    //EMPRESTIMOS E FINANCIAMENTOS
                    if (contabil_2.getDescritor().getMesExercicio() == 1) {
                        // Four exact codes feed g20 and f20. A closing 300.00 with nature D in
                        // month 12 makes f20 -300.00, later written as f3.
                        if (mm.getMovimentoContabil().getNatInicial().equals("D")) {
                            g20 += mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
                        } else {
                            g20 += mm.getMovimentoContabil().getSaldoInicialDbl();
                        }
                    } else if (contabil_2.getDescritor().getMesExercicio() == 04
                            || contabil_2.getDescritor().getMesExercicio() == 8
                            || contabil_2.getDescritor().getMesExercicio() == 12) {
                        if (mm.getMovimentoContabil().getNatFinal().equals("D")) {
                            f20 += mm.getMovimentoContabil().getSaldoFinalDbl() * -1;
                        } else {
                            f20 += mm.getMovimentoContabil().getSaldoFinalDbl();
                        }
                    }
                }
                //FIM EMPRESTIMOS E FINANCIAMENTOS
                //INICIO DA INSCRIÇÃO EM RESTOS A PAGAR (VI)
                if (mm.getCodigoContabil().getContaContabil().equals("221419800")
                        || mm.getCodigoContabil().getContaContabil().equals("221419900")
                        || mm.getCodigoContabil().getContaContabil().equals("221439800")
                        || mm.getCodigoContabil().getContaContabil().equals("221439900")
                        || mm.getCodigoContabil().getContaContabil().equals("221440000")
                        || mm.getCodigoContabil().getContaContabil().equals("221450000")) {
                    //INSCRIÇÃO EM RESTOS A PAGAR
                    if (contabil_2.getDescritor().getMesExercicio() == 1) {
                        // Six exact codes feed g21 and f21, again counting a credit balance as
                        // positive.
                        if (mm.getMovimentoContabil().getNatInicial().equals("D")) {
                            g21 += mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
                        } else {
                            g21 += mm.getMovimentoContabil().getSaldoInicialDbl();
                        }
                    } else if (contabil_2.getDescritor().getMesExercicio() == 04
                            || contabil_2.getDescritor().getMesExercicio() == 8
                            || contabil_2.getDescritor().getMesExercicio() == 12) {
                        if (mm.getMovimentoContabil().getNatFinal().equals("D")) {
                            f21 += mm.getMovimentoContabil().getSaldoFinalDbl() * -1;
                        } else {
                            f21 += mm.getMovimentoContabil().getSaldoFinalDbl();
                        }
                    }
                }
                //FIM DA INSCRIÇÃO EM RESTOS A PAGAR
                //INICIO SUBTOTAIS PREVIDENCIARIOS EM RPPS (VII)
                if (mm.getCodigoContabil().getContaContabil().equals("221410300")
                        || mm.getCodigoContabil().getContaContabil().equals("221430300")) {
                    //SUBTOTAIS PREVIDENCIARIOS EM RPPS
                    if (contabil_2.getDescritor().getMesExercicio() == 1) {
                        // Two exact codes feed g22 and f22, and g22 is one of the nine parts of
                        // totalDivida.
                        if (mm.getMovimentoContabil().getNatInicial().equals("D")) {
                            g22 += mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
                        } else {
                            g22 += mm.getMovimentoContabil().getSaldoInicialDbl();
                        }
                    } else if (contabil_2.getDescritor().getMesExercicio() == 04
                            || contabil_2.getDescritor().getMesExercicio() == 8
                            || contabil_2.getDescritor().getMesExercicio() == 12) {
                        if (mm.getMovimentoContabil().getNatFinal().equals("D")) {
                            f22 += mm.getMovimentoContabil().getSaldoFinalDbl() * -1;
                        } else {
                            f22 += mm.getMovimentoContabil().getSaldoFinalDbl();
                        }
                    }
                }
                //FIM SUBTOTAIS PREVIDENCIARIOS EM RPPS
                //INICIO PRECATORIAS (VIII)
                if (Global.exercicio >= 2021) {
                    // The account list depends on the exercise year. From the year in this check
                    // onward, codes are matched by prefix and the sign is reversed, so a credit
                    // balance lowers g23 and a debit raises it. Earlier years use exact codes
                    // added with the usual credit-positive rule.
                    if (mm.getCodigoContabil().getContaContabil().startsWith("221110100")
                            || mm.getCodigoContabil().getContaContabil().startsWith("221110500")
                            || mm.getCodigoContabil().getContaContabil().startsWith("221111500")
                            || mm.getCodigoContabil().getContaContabil().startsWith("223110100")
                            || mm.getCodigoContabil().getContaContabil().startsWith("223110800")
                            || mm.getCodigoContabil().getContaContabil().startsWith("223110900")
                            || mm.getCodigoContabil().getContaContabil().startsWith("223111000")
                            || mm.getCodigoContabil().getContaContabil().startsWith("223111800")
                            || mm.getCodigoContabil().getContaContabil().startsWith("223111900")
                            || mm.getCodigoContabil().getContaContabil().startsWith("223200000")
                            || mm.getCodigoContabil().getContaContabil().startsWith("228100000")
                            || mm.getCodigoContabil().getContaContabil().startsWith("228200000")
                            || mm.getCodigoContabil().getContaContabil().startsWith("228300000")
                            || mm.getCodigoContabil().getContaContabil().startsWith("228400000")
                            || mm.getCodigoContabil().getContaContabil().startsWith("228610000")
                            || mm.getCodigoContabil().getContaContabil().startsWith("228810100")
                            || mm.getCodigoContabil().getContaContabil().startsWith("228920100")
                            || mm.getCodigoContabil().getContaContabil().startsWith("228920200")
                            || mm.getCodigoContabil().getContaContabil().startsWith("228930000")
                            || mm.getCodigoContabil().getContaContabil().startsWith("228940000")
                            || mm.getCodigoContabil().getContaContabil().startsWith("228950000")
                            || mm.getCodigoContabil().getContaContabil().startsWith("228919811")) {
                        if (contabil_2.getDescritor().getMesExercicio() == 1) {
                            if (mm.getMovimentoContabil().getNatInicial().equals("D")) {
                                // Subtracting a negated amount adds it: an opening 400.00 with
                                // nature D raises g23 by 400.00, while the same amount with nature
                                // C lowers g23 by 400.00.
                                g23 -= mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
                            } else {
                                g23 -= mm.getMovimentoContabil().getSaldoInicialDbl();
                            }
                        } else if (contabil_2.getDescritor().getMesExercicio() == 04
                                || contabil_2.getDescritor().getMesExercicio() == 8
                                || contabil_2.getDescritor().getMesExercicio() == 12) {
                            if (mm.getMovimentoContabil().getNatFinal().equals("D")) {
                                // Closings use the same reversal: a closing 150.00 with nature D
                                // in month 4 raises f23 by 150.00, which ends up under i1.
                                f23 -= mm.getMovimentoContabil().getSaldoFinalDbl() * -1;
                            } else {
                                f23 -= mm.getMovimentoContabil().getSaldoFinalDbl();
                            }
                        }
                    }
                } else {
                    // Exact-match list for earlier years. Here += gives a credit balance a
                    // positive share, the opposite of the branch above.
                    if (mm.getCodigoContabil().getContaContabil().equals("221110000")
                            || mm.getCodigoContabil().getContaContabil().equals("221210000")
                            || mm.getCodigoContabil().getContaContabil().equals("221300000")
                            || mm.getCodigoContabil().getContaContabil().equals("222300000")
                            || mm.getCodigoContabil().getContaContabil().equals("222400000")
                            || mm.getCodigoContabil().getContaContabil().equals("222500000")
                            || mm.getCodigoContabil().getContaContabil().equals("222600000")
                            || mm.getCodigoContabil().getContaContabil().equals("222800000")
                            || mm.getCodigoContabil().getContaContabil().equals("222900000")
                            || mm.getCodigoContabil().getContaContabil().equals("223000000")
                            || mm.getCodigoContabil().getContaContabil().equals("224110000")
                            || mm.getCodigoContabil().getContaContabil().equals("224130000")
                            || mm.getCodigoContabil().getContaContabil().equals("224140000")
                            || mm.getCodigoContabil().getContaContabil().equals("224150000")
                            || mm.getCodigoContabil().getContaContabil().equals("224210000")
                            || mm.getCodigoContabil().getContaContabil().equals("224310000")
                            || mm.getCodigoContabil().getContaContabil().equals("227100000")
                            || mm.getCodigoContabil().getContaContabil().equals("227300000")
                            || mm.getCodigoContabil().getContaContabil().equals("227400000")
                            || mm.getCodigoContabil().getContaContabil().equals("227600000")
                            || mm.getCodigoContabil().getContaContabil().equals("227900000")
                            || mm.getCodigoContabil().getContaContabil().equals("228000000")) {
                        //PRECATORIAS
                        if (contabil_2.getDescritor().getMesExercicio() == 1) {
                            if (mm.getMovimentoContabil().getNatInicial().equals("D")) {
                                g23 += mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
                            } else {
                                g23 += mm.getMovimentoContabil().getSaldoInicialDbl();
                            }
                        } else if (contabil_2.getDescritor().getMesExercicio() == 04
                                || contabil_2.getDescritor().getMesExercicio() == 8
                                || contabil_2.getDescritor().getMesExercicio() == 12) {
                            if (mm.getMovimentoContabil().getNatFinal().equals("D")) {
                                f23 += mm.getMovimentoContabil().getSaldoFinalDbl() * -1;
                            } else {
                                f23 += mm.getMovimentoContabil().getSaldoFinalDbl();
                            }
                        }
                    }
                }
                //FIM PRECATORIAS
                //INICIO DISPONIBILIDADE DE CAIXA BRUTA (IX)
                if (mm.getCodigoContabil().getContaContabil().equals("111000000")) {
                    //DISPONIBILIDADE DE CAIXA BRUTA
                    if (contabil_2.getDescritor().getMesExercicio() == 1) {
                        // Asset-side groups flip the flag: nature C is negated and any other
                        // nature counts as positive. A debit cash balance of 800.00 therefore adds
                        // 800.00 to g25.
                        if (mm.getMovimentoContabil().getNatInicial().equals("C")) {
                            g25 += mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
                        } else {
                            g25 += mm.getMovimentoContabil().getSaldoInicialDbl();
                        }
                    } else if (contabil_2.getDescritor().getMesExercicio() == 04
                            || contabil_2.getDescritor().getMesExercicio() == 8
                            || contabil_2.getDescritor().getMesExercicio() == 12) {
                        if (mm.getMovimentoContabil().getNatFinal().equals("C")) {
                            f25 += mm.getMovimentoContabil().getSaldoFinalDbl() * -1;
                        } else {
                            f25 += mm.getMovimentoContabil().getSaldoFinalDbl();
                        }
                    }
                }
                // 111120000 is subtracted from the same totals. With 111000000 at debit 800.00 and
                // 111120000 at debit 100.00, g25 ends at 700.00, while a credit balance on
                // 111120000 would raise the total instead.
                if (mm.getCodigoContabil().getContaContabil().equals("111120000")) {
                    //EXIGIBILIDADES FINANCEIRAS
                    if (contabil_2.getDescritor().getMesExercicio() == 1) {
                        if (mm.getMovimentoContabil().getNatInicial().equals("C")) {
                            g25 -= mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
                        } else {
                            g25 -= mm.getMovimentoContabil().getSaldoInicialDbl();
                        }
                    } else if (contabil_2.getDescritor().getMesExercicio() == 04
                            || contabil_2.getDescritor().getMesExercicio() == 8
                            || contabil_2.getDescritor().getMesExercicio() == 12) {
                        if (mm.getMovimentoContabil().getNatFinal().equals("C")) {
                            f25 -= mm.getMovimentoContabil().getSaldoFinalDbl() * -1;
                        } else {
                            f25 -= mm.getMovimentoContabil().getSaldoFinalDbl();
                        }
                    }
                }
                //FIM DISPONIBILIDADE DE CAIXA BRUTA
                //INICIO DIREITOS NÃO RECEBIDOS (X)
                if (mm.getCodigoContabil().getContaContabil().equals("112000000")
                        || mm.getCodigoContabil().getContaContabil().equals("113000000")
                        || mm.getCodigoContabil().getContaContabil().equals("114000000")) {
                    //DIREITOS NÃO RECEBIDOS
                    if (contabil_2.getDescritor().getMesExercicio() == 1) {
                        // Three exact asset codes are added to g26 and f26 with the debit-positive
                        // rule.
                        if (mm.getMovimentoContabil().getNatInicial().equals("C")) {
                            g26 += mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
                        } else {
                            g26 += mm.getMovimentoContabil().getSaldoInicialDbl();
                        }
                    } else if (contabil_2.getDescritor().getMesExercicio() == 04
                            || contabil_2.getDescritor().getMesExercicio() == 8
                            || contabil_2.getDescritor().getMesExercicio() == 12) {
                        if (mm.getMovimentoContabil().getNatFinal().equals("C")) {
                            f26 += mm.getMovimentoContabil().getSaldoFinalDbl() * -1;
                        } else {
                            f26 += mm.getMovimentoContabil().getSaldoFinalDbl();
                        }
                    }
                }
                // The prefixed codes are then taken off the same totals. A debit 50.00 on a code
                // starting with 112210000 lowers g26 by 50.00, while a credit balance there raises
                // it.
                if (mm.getCodigoContabil().getContaContabil().startsWith("112210000")
                        || mm.getCodigoContabil().getContaContabil().startsWith("112230000")
                        || mm.getCodigoContabil().getContaContabil().startsWith("112240000")
                        || mm.getCodigoContabil().getContaContabil().startsWith("112250000")
                        || mm.getCodigoContabil().getContaContabil().startsWith("112310000")
                        || mm.getCodigoContabil().getContaContabil().startsWith("112330000")
                        || mm.getCodigoContabil().getContaContabil().startsWith("112340000")
                        || mm.getCodigoContabil().getContaContabil().startsWith("112350000")
                        || mm.getCodigoContabil().getContaContabil().startsWith("112410000")
                        || mm.getCodigoContabil().getContaContabil().startsWith("112430000")
                        || mm.getCodigoContabil().getContaContabil().startsWith("112440000")
                        || mm.getCodigoContabil().getContaContabil().startsWith("112450000")
                        || mm.getCodigoContabil().getContaContabil().startsWith("112910200")
                        || mm.getCodigoContabil().getContaContabil().startsWith("112910300")
                        || mm.getCodigoContabil().getContaContabil().startsWith("112930200")
                        || mm.getCodigoContabil().getContaContabil().startsWith("112930300")
                        || mm.getCodigoContabil().getContaContabil().startsWith("112940200")
                        || mm.getCodigoContabil().getContaContabil().startsWith("112940300")
                        || mm.getCodigoContabil().getContaContabil().startsWith("112950200")
                        || mm.getCodigoContabil().getContaContabil().startsWith("112950300")
                        || mm.getCodigoContabil().getContaContabil().startsWith("113210000")
                        || mm.getCodigoContabil().getContaContabil().startsWith("113230000")
                        || mm.getCodigoContabil().getContaContabil().startsWith("113240000")
                        || mm.getCodigoContabil().getContaContabil().startsWith("113250000")
                        || mm.getCodigoContabil().getContaContabil().startsWith("113310000")
                        || mm.getCodigoContabil().getContaContabil().startsWith("113410000")
                        || mm.getCodigoContabil().getContaContabil().startsWith("113810000")
                        || mm.getCodigoContabil().getContaContabil().startsWith("113830000")
                        || mm.getCodigoContabil().getContaContabil().startsWith("113840000")
                        || mm.getCodigoContabil().getContaContabil().startsWith("113850000")
                        || mm.getCodigoContabil().getContaContabil().startsWith("113910000")
                        || mm.getCodigoContabil().getContaContabil().startsWith("113930000")
                        || mm.getCodigoContabil().getContaContabil().startsWith("113940000")
                        || mm.getCodigoContabil().getContaContabil().startsWith("113950000")
                        || mm.getCodigoContabil().getContaContabil().startsWith("114000000")) {
                    //DIREITOS NÃO RECEBIDOS
                    if (contabil_2.getDescritor().getMesExercicio() == 1) {
                        if (mm.getMovimentoContabil().getNatInicial().equals("C")) {
                            g26 -= mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
                        } else {
                            g26 -= mm.getMovimentoContabil().getSaldoInicialDbl();
                        }
                    } else if (contabil_2.getDescritor().getMesExercicio() == 04
                            || contabil_2.getDescritor().getMesExercicio() == 8
                            || contabil_2.getDescritor().getMesExercicio() == 12) {
                        if (mm.getMovimentoContabil().getNatFinal().equals("C")) {
                            f26 -= mm.getMovimentoContabil().getSaldoFinalDbl() * -1;
                        } else {
                            f26 -= mm.getMovimentoContabil().getSaldoFinalDbl();
                        }
                    }
                }
                //FIM DIREITOS NÃO RECEBIDOS
                //INICIO DEPOSITOS DE TERCEIROS (XI)
                if (mm.getCodigoContabil().getContaContabil().equals("211110201")
                        || mm.getCodigoContabil().getContaContabil().equals("211110202")
                        || mm.getCodigoContabil().getContaContabil().equals("211210200")
                        || mm.getCodigoContabil().getContaContabil().equals("211310200")
                        || mm.getCodigoContabil().getContaContabil().equals("213110200")
                        || mm.getCodigoContabil().getContaContabil().equals("213110503")
                        || mm.getCodigoContabil().getContaContabil().equals("213210200")
                        || mm.getCodigoContabil().getContaContabil().equals("218910103")
                        || mm.getCodigoContabil().getContaContabil().equals("218910802")
                        || mm.getCodigoContabil().getContaContabil().equals("218911102")
                        || mm.getCodigoContabil().getContaContabil().equals("218919902")
                        || mm.getCodigoContabil().getContaContabil().equals("22413")) {
                    //DEPOSITOS DE TERCEIROS
                    if (contabil_2.getDescritor().getMesExercicio() == 1) {
                        // Twelve codes compared with equals feed g27 and f27, counting a credit
                        // balance as positive. All but one of them also appear in the list
                        // subtracted from g31 below, so such a line counts in both groups.
                        if (mm.getMovimentoContabil().getNatInicial().equals("D")) {
                            g27 += mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
                        } else {
                            g27 += mm.getMovimentoContabil().getSaldoInicialDbl();
                        }
                    } else if (contabil_2.getDescritor().getMesExercicio() == 04
                            || contabil_2.getDescritor().getMesExercicio() == 8
                            || contabil_2.getDescritor().getMesExercicio() == 12) {
                        if (mm.getMovimentoContabil().getNatFinal().equals("D")) {
                            f27 += mm.getMovimentoContabil().getSaldoFinalDbl() * -1;
                        } else {
                            f27 += mm.getMovimentoContabil().getSaldoFinalDbl();
                        }
                    }
                }
                //FIM DEPOSITOS DE TERCEIROS
                //INICIO RESTOS A PAGAR PROCESSADOS (XII)
                if (mm.getCodigoContabil().getContaContabil().equals("211110302")
                        || mm.getCodigoContabil().getContaContabil().equals("211110402")
                        || mm.getCodigoContabil().getContaContabil().equals("211210302")
                        || mm.getCodigoContabil().getContaContabil().equals("211210402")
                        || mm.getCodigoContabil().getContaContabil().equals("213110302")
                        || mm.getCodigoContabil().getContaContabil().equals("213110402")
                        || mm.getCodigoContabil().getContaContabil().equals("213110602")
                        || mm.getCodigoContabil().getContaContabil().equals("213110702")
                        || mm.getCodigoContabil().getContaContabil().equals("221210102")
                        || mm.getCodigoContabil().getContaContabil().equals("223110302")
                        || mm.getCodigoContabil().getContaContabil().equals("228910402")
                        || mm.getCodigoContabil().getContaContabil().equals("211110305")
                        || mm.getCodigoContabil().getContaContabil().equals("211110405")
                        || mm.getCodigoContabil().getContaContabil().equals("211210305")
                        || mm.getCodigoContabil().getContaContabil().equals("211210405")
                        || mm.getCodigoContabil().getContaContabil().equals("213110305")
                        || mm.getCodigoContabil().getContaContabil().equals("213110405")
                        || mm.getCodigoContabil().getContaContabil().equals("213110601")
                        || mm.getCodigoContabil().getContaContabil().equals("213110701")) {
                    //RESTOS A PAGAR PROCESSADOS
                    if (contabil_2.getDescritor().getMesExercicio() == 1) {
                        // Nineteen exact codes feed g29 and f29 with the credit-positive rule.
                        if (mm.getMovimentoContabil().getNatInicial().equals("D")) {
                            g29 += mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
                        } else {
                            g29 += mm.getMovimentoContabil().getSaldoInicialDbl();
                        }
                    } else if (contabil_2.getDescritor().getMesExercicio() == 04
                            || contabil_2.getDescritor().getMesExercicio() == 8
                            || contabil_2.getDescritor().getMesExercicio() == 12) {
                        if (mm.getMovimentoContabil().getNatFinal().equals("D")) {
                            f29 += mm.getMovimentoContabil().getSaldoFinalDbl() * -1;
                        } else {
                            f29 += mm.getMovimentoContabil().getSaldoFinalDbl();
                        }
                    }
                }
                //FIM RESTOS A PAGAR PROCESSADOS
                //INICIO TOTAL DA DISPONIBILIDADE LÍQUIDA/DÍVIDA CONSOLIDADA LÍQUIDA (XIII)
                if (mm.getCodigoContabil().getContaContabil().equals("210000000")) {
                    //TOTAL DA DISPONIBILIDADE LÍQUIDA/DÍVIDA CONSOLIDADA LÍQUIDA
                    if (contabil_2.getDescritor().getMesExercicio() == 1) {
                        // g31 and f31 start from the 210000000 balance, with credit counted as
                        // positive, and the list below is then taken off them.
                        if (mm.getMovimentoContabil().getNatInicial().equals("D")) {
                            g31 += mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
                        } else {
                            g31 += mm.getMovimentoContabil().getSaldoInicialDbl();
                        }
                    } else if (contabil_2.getDescritor().getMesExercicio() == 04
                            || contabil_2.getDescritor().getMesExercicio() == 8
                            || contabil_2.getDescritor().getMesExercicio() == 12) {
                        if (mm.getMovimentoContabil().getNatFinal().equals("D")) {
                            f31 += mm.getMovimentoContabil().getSaldoFinalDbl() * -1;
                        } else {
                            f31 += mm.getMovimentoContabil().getSaldoFinalDbl();
                        }
                    }
                }

                // Each listed code is subtracted with the sign mirrored: a credit 200.00 on
                // 211110201 lowers g31 by 200.00, and a debit of the same amount raises it.
                if (mm.getCodigoContabil().getContaContabil().equals("211110201")
                        || mm.getCodigoContabil().getContaContabil().equals("211110202")
                        || mm.getCodigoContabil().getContaContabil().equals("211110302")
                        || mm.getCodigoContabil().getContaContabil().equals("211110303")
                        || mm.getCodigoContabil().getContaContabil().equals("211110305") //subtotal DEDUÇÕES - Restos a Pagar do Exercício
                        || mm.getCodigoContabil().getContaContabil().equals("211110402")
                        || mm.getCodigoContabil().getContaContabil().equals("211110403")
                        || mm.getCodigoContabil().getContaContabil().equals("211110405") //subtotal DEDUÇÕES - Restos a Pagar do Exercício
                        || mm.getCodigoContabil().getContaContabil().equals("211210200")
                        || mm.getCodigoContabil().getContaContabil().equals("211210302")
                        || mm.getCodigoContabil().getContaContabil().equals("211210303")
                        || mm.getCodigoContabil().getContaContabil().equals("211210305")
                        || mm.getCodigoContabil().getContaContabil().equals("211210402")
                        || mm.getCodigoContabil().getContaContabil().equals("211210403")
                        || mm.getCodigoContabil().getContaContabil().equals("211210405")
                        || mm.getCodigoContabil().getContaContabil().equals("211310200")
                        || mm.getCodigoContabil().getContaContabil().equals("212000000")
                        || mm.getCodigoContabil().getContaContabil().equals("213110200")
                        || mm.getCodigoContabil().getContaContabil().equals("213110302")
                        || mm.getCodigoContabil().getContaContabil().equals("213110303")
                        || mm.getCodigoContabil().getContaContabil().equals("213110305")
                        || mm.getCodigoContabil().getContaContabil().equals("213110402")
                        || mm.getCodigoContabil().getContaContabil().equals("213110403")
                        || mm.getCodigoContabil().getContaContabil().equals("213110405")
                        || mm.getCodigoContabil().getContaContabil().equals("213110503")
                        || mm.getCodigoContabil().getContaContabil().equals("213110601")
                        || mm.getCodigoContabil().getContaContabil().equals("213110602")
                        || mm.getCodigoContabil().getContaContabil().equals("213110603")
                        || mm.getCodigoContabil().getContaContabil().equals("213110701")
                        || mm.getCodigoContabil().getContaContabil().equals("213110702")
                        || mm.getCodigoContabil().getContaContabil().equals("213110703")
                        || mm.getCodigoContabil().getContaContabil().equals("213210200")
                        || mm.getCodigoContabil().getContaContabil().equals("218910103")
                        || mm.getCodigoContabil().getContaContabil().equals("218910802")
                        || mm.getCodigoContabil().getContaContabil().equals("218911102")
                        || mm.getCodigoContabil().getContaContabil().equals("218919902")
                        || mm.getCodigoContabil().getContaContabil().equals("211120000")
                        || mm.getCodigoContabil().getContaContabil().equals("211220000")
                        || mm.getCodigoContabil().getContaContabil().equals("211420000")
                        || mm.getCodigoContabil().getContaContabil().equals("218820000")
                        || mm.getCodigoContabil().getContaContabil().equals("218920000")) {

                    if (contabil_2.getDescritor().getMesExercicio() == 1) {
                        if (mm.getMovimentoContabil().getNatInicial().equals("D")) {
                            g31 -= mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
                        } else {
                            g31 -= mm.getMovimentoContabil().getSaldoInicialDbl();
                        }
                    } else if (contabil_2.getDescritor().getMesExercicio() == 04
                            || contabil_2.getDescritor().getMesExercicio() == 8
                            || contabil_2.getDescritor().getMesExercicio() == 12) {
                        if (mm.getMovimentoContabil().getNatFinal().equals("D")) {
                            f31 -= mm.getMovimentoContabil().getSaldoFinalDbl() * -1;
                        } else {
                            f31 -= mm.getMovimentoContabil().getSaldoFinalDbl();
                        }
                    }
                }
                //FIM TOTAL DA DISPONIBILIDADE LÍQUIDA/DÍVIDA CONSOLIDADA LÍQUIDA
            }
            //FIM LACO LINHA

            if (contabil_2.getDescritor().getMesExercicio() == 1 && param == null) {
                // totalDivida sums only g13 through g23, and the groups from g25 on are left out.
                // For example, g13 = 1,000.00 and g15 = -200.00, with the other seven at zero,
                // give 800.00.
                totalDivida = g13 + g14 + g15 + g16 + g18 + g20 + g21 + g22 + g23;
            }

            // The key suffix is the period slot. 0 takes g* from month 1, and 1, 2 and 3 take f*
            // from months 4, 8 and 12. A month with no file leaves its keys
            // unset.
            if (contabil_2.getDescritor().getMesExercicio() == 1 && param != null) {
                // The letter names the group in order: a through i are g13, g14, g15, g16, g18,
                // g20, g21, g22 and g23. After that, j is skipped, and k through p are g25, g26,
                // g27, g29, g30 and g31.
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
            } else if (contabil_2.getDescritor().getMesExercicio() == 4 && param != null) {
                param.put("a1", f13);
                param.put("b1", f14);
                param.put("c1", f15);
                param.put("d1", f16);
                param.put("e1", f18);
                param.put("f1", f20);
                param.put("g1", f21);
                param.put("h1", f22);
                param.put("i1", f23);
                param.put("k1", f25);
                param.put("l1", f26);
                param.put("m1", f27);
                param.put("n1", f29);
                param.put("o1", f30);
                param.put("p1", f31);
            } else if (contabil_2.getDescritor().getMesExercicio() == 8 && param != null) {
                param.put("a2", f13);
                param.put("b2", f14);
                param.put("c2", f15);
                param.put("d2", f16);
                param.put("e2", f18);
                param.put("f2", f20);
                param.put("g2", f21);
                param.put("h2", f22);
                param.put("i2", f23);
                param.put("k2", f25);
                param.put("l2", f26);
                param.put("m2", f27);
                param.put("n2", f29);
                param.put("o2", f30);
                param.put("p2", f31);
            } else if (contabil_2.getDescritor().getMesExercicio() == 12 && param != null) {
                param.put("a3", f13);
                param.put("b3", f14);
                param.put("c3", f15);
                param.put("d3", f16);
                param.put("e3", f18);
                param.put("f3", f20);
                param.put("g3", f21);
                param.put("h3", f22);
                param.put("i3", f23);
                param.put("k3", f25);
                param.put("l3", f26);
                param.put("m3", f27);
                param.put("n3", f29);
                param.put("o3", f30);
                param.put("p3", f31);
            }
        }
        //FIM LACO MES

        if (param != null) {
            // The first helper report looks at month 12 of the previous year: with
            // Global.exercicio equal to Y, the reference is Y-1 followed by 12. Its
            // getBalancoSyriria(null) must run before getTotEndividamento is read for q0.
            RptSyririaAnexoIII_2019 rpt = new RptSyririaAnexoIII_2019(acesso, false, 0, 0, null,
                    (Global.exercicio - 1) + "12");
            rpt.getBalancoSyriria(null);

            param.put("q0", rpt.getTotEndividamento());

            // A second helper uses this report's own refQuadrimestral. q1, q2 and q3 are all read
            // from this one object after its getBalancoSyriria(null) call.
            rpt = new RptSyririaAnexoIII_2019(acesso, false, 0, 0, null, refQuadrimestral);
            rpt.getBalancoSyriria(null);
            param.put("q1", rpt.getTotExercicioAtual());

            // Quad 1 leaves only q0 and q1, quad 2 adds q2, and quad 3 adds both q2 and q3.
            if (quad == 2 || quad == 3) {
                param.put("q2", rpt.getTotExercicioAtual2());
            }
            if (quad == 3) {
                param.put("q3", rpt.getTotExercicioAtual3());
            }
        }
        // Reached after a normal load and after a caught failure, but not after the missing-files
        // return.
        progress.dispose();
    }

    /**
     * Filled only by getBalancoSyriria(null). It stays 0 until that call has run.
     */
    public double getTotalDivida() {
        return totalDivida;
    }

    public void setTotalDivida(double totalDivida) {
        // Replaces the stored total. A later getBalancoSyriria(null) that finds a month-1 file
        // overwrites whatever was set here.
        this.totalDivida = totalDivida;
    }

}
