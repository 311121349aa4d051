/*
 * Fills the compiled JasperReports template /rpt/receita_despesa_prev.jasper with header data,
 * signature names and 136 numeric totals, then either shows it in a viewer or sends it to the
 * printer. exibirRelatorio reads the organ header and signature rows, then calls getReceita and
 * getDespesa, and both of them add their totals into the same parameter map. getReceita must run
 * first: it loads the stored monthly current-account XML files into the lstCorrente field, and
 * getDespesa only iterates that list. The totals are running sums of debit minus credit, or of
 * credit minus debit, over movements whose ledger account and classification code match fixed
 * literal values or prefixes. The progress dialog opened by the constructor is disposed when
 * exibirRelatorio ends.
 */
package relatorio.balanco.syriria;

import syriria.FrmBalancetesExportados;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.CronogramaTransferenciasPrevidenciarias_;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.contascorrentes.xml.DotacaoOrcamentaria_;
import syriria.contascorrentes.xml.DotacaoUtilizada_;
import syriria.contascorrentes.xml.OrgaoConcessor_;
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
 * Keeps the report inputs and the loaded XML documents between method calls. Because lstCorrente
 * is only ever appended to, one instance serves one run: a second exibirRelatorio call would load
 * the files again on top of the first set, and every total would then count each movement twice.
 */
public class RptSyririaReceitaDespConsolidado {

    /**
     * Database access used for every query here: the header and signature lookups, the one-row
     * report data source and the stored-file query in getReceita.
     */
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Scratch reference to the document being scanned. getReceita and getDespesa both overwrite it
     * at each step of their outer loop, so between calls it only holds the last document of the
     * previous loop.
     */
    private DetalheMovimentoMensal_ corrente;
    /**
     * Raw list of DetalheMovimentoMensal_ objects, one for each stored file row that parsed.
     * getReceita fills it and getDespesa reads it. If getReceita has not run, or has loaded
     * nothing, getDespesa sees an empty list and every expense total stays 0.0.
     */
    private ArrayList lstCorrente = new ArrayList();
    private int bim1 = 0;
    /**
     * Last month of the period. getReceita uses it three ways: to limit the stored files read
     * (MES_REFERENCIA up to bim2), as the minimum number of file rows needed, and as the month
     * cut-off for the e totals. With bim2 = 8, fewer than eight rows aborts the revenue step.
     */
    private int bim2 = 0;
    /**
     * Exact label that exibirRelatorio compares to choose the period title. It must match one of
     * the six literal strings, ordinal sign included, or the title stays empty.
     */
    private String bimestre = "";
    /**
     * true opens a JasperViewer window; false sends the filled report straight to the printer.
     */
    private boolean ver_tela = true;
    private String meses = "";
    private List<String> orgaos;

    /**
     * Stores the period arguments and opens the progress dialog at once. Construction is therefore
     * expected to be followed by exibirRelatorio, which is the only place the dialog is disposed.
     */
    public RptSyririaReceitaDespConsolidado(Acesso acesso, boolean visualizar, int bim1, int bim2, String bimestre, String meses) {
        this.acesso = acesso;
        ver_tela = visualizar;
        
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.bimestre = bimestre;
        this.meses = meses;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog through its own Graphics right away, so the label is drawn now instead
        // of waiting for a later repaint while the caller goes on to the report work.
        progress.update(progress.getGraphics());
    }

    /**
     * Builds the parameter map in a fixed order: organ header, period title, signatures, revenue
     * totals, expense totals. It then fills the template. getReceita must come before getDespesa
     * because only getReceita loads lstCorrente.
     */
    public void exibirRelatorio() {

        String cidade = null;
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        String nome_bim = "";
        // Header data comes from the organ selected in Global.Orgao. Util.quotarStr wraps the id
        // before it is appended to the SQL text.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Only the first row is read. If the query fails or returns no row, the exception is
            // printed and the four values stay null. The report then gets a null city and state
            // and an empty coat of arms.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // An ImageIcon without an image is created first. When the column held no bytes,
        // brasao.getImage() below then returns null and the logo parameter is simply null.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        // Footer text: the user name, a dash, then today's date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        // Maps the bimester label to a cumulative title. The period always starts in January and
        // runs to the last month of the bimester, followed by that bimester's own two months. For
        // '3º BIMESTRE' the title covers January to June with the May–June bimester. Any other
        // label leaves nome_bim empty.
        if (bimestre.equals("1º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A FEVEREIRO " + Global.exercicio + "/BIMESTRE JANEIRO-FEVEREIRO";
        } else if (bimestre.equals("2º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A ABRIL " + Global.exercicio + "/BIMESTRE MARÇO-ABRIL";
        } else if (bimestre.equals("3º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A JUNHO " + Global.exercicio + "/BIMESTRE MAIO-JUNHO";
        } else if (bimestre.equals("4º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A AGOSTO " + Global.exercicio + "/BIMESTRE JULHO-AGOSTO";
        } else if (bimestre.equals("5º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A OUTUBRO " + Global.exercicio + "/BIMESTRE SETEMBRO-OUTUBRO";
        } else if (bimestre.equals("6º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A DEZEMBRO " + Global.exercicio + "/BIMESTRE NOVEMBRO-DEZEMBRO";
        }

        // Raw Map shared with getReceita and getDespesa. They add their totals to it under keys
        // such as c8 or f46, next to the header keys set here.
        Map parametros = new HashMap();

        parametros.put("orgao", cidade);
        parametros.put("titulo", nome_bim);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        // secretaria and setor are never assigned in this method, so these two parameters are
        // always null.
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        // exercicio is passed as text. The numeric totals added later are passed as Double objects
        // through autoboxing.
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        //----------Obtendo a tabela de assinatura do relatório
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE   "
                + "FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // Signatures are looked up by exercise and organ. The first row returned supplies all
        // eight names and titles.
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

        // The template keys differ from the column names. The first signature slot is published as
        // nomePrefeito/cargoPrefeito, the second as nomeSecretarioFinanca, the third as
        // nomeContador, and CONTROLE as nomeControleInterno.
        parametros.put("nomePrefeito", assinal);
        parametros.put("cargoPrefeito", cargo_assinal);
        parametros.put("nomeSecretarioFinanca", assina2);
        parametros.put("cargoSecretarioFinanca", cargo_assina2);
        parametros.put("nomeContador", assina3);
        parametros.put("cargoContador", cargo_assina3);
        parametros.put("nomeControleInterno", conInterno);
        parametros.put("cargoControleInterno", cargo_conInterno);
        // Both calls change parametros in place. getReceita also fills lstCorrente, which
        // getDespesa then reads. Swapping the two calls would leave every expense total at zero on
        // a fresh instance.
        getReceita(parametros);
        getDespesa(parametros);
        // The data source is a query on EXERCICIO for the current exercise, so it yields at most
        // one detail row. The computed figures reach the template through parametros, not through
        // this row.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        qry = acesso.getQuery(sql);
        JasperPrint impressao = null;
        try {
            // Wraps the open ResultSet so that JasperReports walks it while filling. The query
            // must still be open at this point.
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/receita_despesa_prev.jasper"), parametros, jrRS);
            if (ver_tela) {
                // false as the second argument keeps the application running when the viewer
                // window is closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden before printing. printReport with false skips the
                // print dialog and prints directly.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // Any exception from filling, viewing or printing ends here. It shows a generic error
            // dialog and is printed to standard output, and it is not rethrown.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Reached on both paths, including after a failed fill, because the catch above does not
        // rethrow.
        progress.dispose();
        
    }

    /**
     * Works in two phases. First it loads every stored current-account file for months up to bim2
     * into lstCorrente. Then it scans all loaded entries and accumulates revenue totals into
     * param. The letters c, d, e and f name four families of totals that share key suffixes: c8,
     * d8, e8 and f8 use the same classification test with different account filters, signs or
     * month limits.
     */
    public void getReceita(Map param) {
        // The stored-file query is filtered by the fixed organ code '040000', the current
        // exercise, MES_REFERENCIA up to bim2, ARMAZENADO 'S' and an exact DESCRICAO. The header
        // queries in exibirRelatorio use Global.Orgao.id instead.
        try {
            // carrega os arquivos de conta corrente até o mês final do bimestre
                String sql = "SELECT COMPACTADO, DOCUMENTO FROM CONTABIL_TRIBUNAL_ARQUIVO \n"
                        + "WHERE ID_ORGAO = '040000' \n"
                        + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "AND MES_REFERENCIA <= " + bim2 + "\n"
                        + "AND ARMAZENADO = 'S'\n"
                        + "AND DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'";

                EddyConnection c = null;

                try {
                    // A new transaction is opened here and closed in the finally block. The file
                    // query itself goes through acesso.newQuery.
                    c = acesso.novaTransacao();

                    EddyDataSource.Query rs = acesso.newQuery(sql);
                    // getRowCount counts all returned rows before iteration. With bim2 = 6 and
                    // only five rows, an alert is shown and the method returns before any total is
                    // put into param, so no c, d, e or f keys reach the map. The finally block
                    // still closes the transaction.
                    if (rs.getRowCount() < bim2) {
                        Util.mensagemAlerta("Faltam arquivos corrente no Orgão ");
                        return;
                    }

                    // Each row is one stored file. When COMPACTADO, after Util.extrairStr, equals
                    // 'S', the DOCUMENTO bytes are decompressed with
                    // FrmBalancetesExportados.descompactar. Any other value means the bytes are
                    // the XML itself.
                    while (rs.next()) {
                        String xml = "";
                        if (Util.extrairStr(rs.getString(1)).equals("S")) {
                            // new String(bytes) decodes with the platform default charset, so the
                            // XML text depends on the encoding of the running JVM.
                            xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                        } else {
                            xml = new String(rs.getBytes(2));
                        }

                        try {
                            // A new XStream is built for each file over the XPP driver with an
                            // XmlFriendlyReplacer. ExportarContasCorrentes.prepararXStream
                            // configures it before parsing.
                            XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                            ExportarContasCorrentes.prepararXStream(x, null, 0);
                            // The cast requires the root of each file to map to
                            // DetalheMovimentoMensal_. Anything else raises ClassCastException,
                            // which the catch below handles.
                            lstCorrente.add((DetalheMovimentoMensal_) x.fromXML(xml));
                        } catch (Exception ex) {
                            // A file that fails to parse or cast is reported and skipped. The loop
                            // goes on with the next row, so the totals come from the remaining
                            // files.
                            Util.mensagemErro("Arquivo Invalido");
                        }
                    }

                } finally {
                    // Runs on the normal path, on the early return and on exceptions. System.gc()
                    // only requests a collection once the large XML strings are out of scope.
                    c.close();
                    System.gc();

                }

        } catch (Exception ex) {
            // A loading failure is reported here. The method then goes on to the totals with
            // whatever had already been added to lstCorrente.
            Util.erro("Falha ao imprimir relatório.", ex);
        }

        // Every accumulator is a double that starts at zero. Sums of currency amounts in double
        // can carry tiny rounding residues, such as 0.30000000000000004 instead of 0.3.
        double total_c8 = 0, total_c9 = 0, total_c10 = 0, total_c11 = 0, total_c12 = 0,
                total_c13 = 0, total_c14 = 0, total_c15 = 0, total_c16 = 0, total_c17 = 0,
                total_c18 = 0, total_c18A = 0, total_c19 = 0, total_c22 = 0, total_c23 = 0,
                total_c24 = 0, total_c26 = 0, total_c27 = 0, total_c28 = 0, total_c28B = 0, total_c28C = 0, total_c28D = 0, total_c28E = 0,
                total_c28F = 0, total_c29 = 0, total_c30 = 0, total_d8 = 0, total_d9 = 0, total_d10 = 0, total_d11 = 0, total_d12 = 0, total_d13 = 0,
                total_d14 = 0, total_d15 = 0, total_d16 = 0, total_d17 = 0, total_d18 = 0, total_d18A = 0, total_d19 = 0, total_d22 = 0, total_d23 = 0, total_d24 = 0, total_d26 = 0,
                total_d27 = 0, total_d28 = 0, total_d28B = 0, total_d28C = 0, total_d28D = 0, total_d28E = 0, total_d28F = 0, total_d29 = 0, total_d30 = 0, total_e8 = 0,
                total_e9 = 0, total_e10 = 0, total_e11 = 0, total_e12 = 0, total_e13 = 0, total_e14 = 0, total_e15 = 0, total_e16 = 0, total_e17 = 0,
                total_e18 = 0, total_e18A = 0, total_e19 = 0, total_e22 = 0, total_e23 = 0, total_e24 = 0, total_e26 = 0, total_e27 = 0, total_e28 = 0,
                total_e28B = 0, total_e28C = 0, total_e28D = 0, total_e28E = 0, total_e28F = 0, total_e29 = 0, total_e30 = 0, total_f8 = 0, total_f9 = 0,
                total_f10 = 0, total_f11 = 0, total_f12 = 0, total_f13 = 0, total_f14 = 0, total_f15 = 0, total_f16 = 0, total_f17 = 0, total_f18 = 0,
                total_f18A = 0, total_f19 = 0, total_f22 = 0, total_f23 = 0, total_f24 = 0, total_f26 = 0, total_f27 = 0, total_f28 = 0, total_f28B = 0,
                total_f28C = 0, total_f28D = 0, total_f28E = 0, total_f28F = 0, total_f29 = 0, total_f30 = 0;


        // Scans the loaded documents in load order. Each entry is dispatched by its runtime type,
        // and each handled type block ends with continue, so an entry is processed by one type
        // block only. Entries of other types are ignored.
        for (int j = 0; j < lstCorrente.size(); j++) {

            // The cast holds because getReceita adds only DetalheMovimentoMensal_ objects to the
            // list.
            corrente = (DetalheMovimentoMensal_) lstCorrente.get(j);
            for (ContaCorrente mm : corrente.getContasCorrentes()) {

                // Entries of this type pass through five account filters in turn, and these are
                // not alternatives. 521110000 exactly feeds c. 521110000 or any 5212 prefix feeds
                // d, with e as the part whose month is at most bim2. Prefix 52112 feeds c28F and
                // d28F. Prefix 62130 feeds e28F and f28F. 621200000 exactly feeds f. So an entry
                // on 521110000 adds to both c and d.
                if (mm instanceof PrevisaoReceitaOrcamentaria_) {
                    PrevisaoReceitaOrcamentaria_ pr = (PrevisaoReceitaOrcamentaria_) mm;

                    // c totals take debit minus credit. The classification tests read fixed
                    // positions with substring, so a code that starts with a six-digit prefix
                    // tested here needs at least eight characters. A shorter one throws
                    // StringIndexOutOfBoundsException out of getReceita, and nothing in
                    // exibirRelatorio catches it.
                    if (pr.getContaContabil().equals("521110000")) {

                        // After the 121029 prefix, positions 6–7 equal to 07, 17 or 94 select c8.
                        // For example, code 1210290701 gives substring(6,8) = "07", and a movement
                        // with debit 1500.00 and credit 200.00 adds 1300.00.
                        if ((pr.getClassificacaoEconomicaReceita().startsWith("121029")) && ((pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("07")) || (pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("17")) || (pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("94")))) {

                            total_c8 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();

                        }

                        // The same prefix with 09, 18 or 95 goes to c9. The c8 and c9 tests are
                        // independent ifs, so both are checked for every entry of this account.
                        if ((pr.getClassificacaoEconomicaReceita().startsWith("121029")) && ((pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("09")) || (pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("18")) || (pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("95")))) {

                            total_c9 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();

                        }

                        // An if/else-if chain starts here, and only its first matching branch
                        // adds. A code beginning 192210 lands in c11 and is not also added to c16,
                        // although the c16 test lists that prefix as well. The 131, 132 and 139
                        // prefixes go to c13, c14 and c15.
                        if ((pr.getClassificacaoEconomicaReceita().startsWith("121029")) && ((pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("11")) || (pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("19")) || (pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("96")))) {

                            total_c10 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();

                        } else if (pr.getClassificacaoEconomicaReceita().startsWith("192210")) {
                            total_c11 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();

                        } else if (pr.getClassificacaoEconomicaReceita().startsWith("131")) {
                            total_c13 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();

                        } else if (pr.getClassificacaoEconomicaReceita().startsWith("132")) {
                            total_c14 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();

                        } else if (pr.getClassificacaoEconomicaReceita().startsWith("139")) {
                            total_c15 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();

                        } else if ((pr.getClassificacaoEconomicaReceita().startsWith("121099")) || (pr.getClassificacaoEconomicaReceita().startsWith("192210")) || ((pr.getClassificacaoEconomicaReceita().startsWith("1600")) && ((pr.getClassificacaoEconomicaReceita().substring(4, 6).equals("02")) || (pr.getClassificacaoEconomicaReceita().substring(4, 6).equals("13")) || (pr.getClassificacaoEconomicaReceita().substring(4, 6).equals("99"))))) {
                            total_c16 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();

                        }
                        // The 22 and 23 prefixes exclude each other through else-if. c19 below
                        // takes the other codes starting with 2, so any 2… code lands in exactly
                        // one of c18, c18A and c19.
                        if (pr.getClassificacaoEconomicaReceita().startsWith("22")) {
                            total_c18 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();

                        } else if (pr.getClassificacaoEconomicaReceita().startsWith("23")) {
                            total_c18A += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();

                        }
                        // Reads the second character. For 2410…, substring(1,2) is "4", so the
                        // code counts in c19. For 2210…, it is "2", so the code was already
                        // counted in c18 and is skipped here.
                        if (pr.getClassificacaoEconomicaReceita().startsWith("2") && (!pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("2")) && (!pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("3"))) {
                            total_c19 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();

                        }
                        // Both the 121029 and 721029 prefixes qualify when positions 6–7 are 01,
                        // 13, 15 or 16. For example, 7210291300 gives "13" and counts in c22.
                        if ((pr.getClassificacaoEconomicaReceita().startsWith("121029")) || (pr.getClassificacaoEconomicaReceita().startsWith("721029"))) {
                            if ((pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("01")) || (pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("13")) || (pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("15")) || (pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("16"))) {
                                total_c22 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();

                            }
                        }
                        // c23, c24, c26, c27 and c28 each match one eight-digit prefix under
                        // 121029 or its 721029 counterpart, ending in 03, 05, 91, 92 or 93. These
                        // endings do not overlap the c8–c10 or c22 endings, so an entry reaches at
                        // most one of all these groups.
                        if (pr.getClassificacaoEconomicaReceita().startsWith("12102903") || pr.getClassificacaoEconomicaReceita().startsWith("72102903")) {
                            total_c23 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();

                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("12102905") || pr.getClassificacaoEconomicaReceita().startsWith("72102905")) {
                            total_c24 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();

                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("12102991") || pr.getClassificacaoEconomicaReceita().startsWith("72102991")) {
                            total_c26 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();

                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("12102992") || (pr.getClassificacaoEconomicaReceita().startsWith("72102992"))) {
                            total_c27 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();

                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("12102993") || (pr.getClassificacaoEconomicaReceita().startsWith("72102993"))) {
                            total_c28 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();

                        }

                        // 82 and 83 go to c28B and c28C. c28D takes the other codes starting with
                        // 8, so each 8… code lands in exactly one of the three, the same way 2…
                        // codes split into c18, c18A and c19.
                        if (pr.getClassificacaoEconomicaReceita().startsWith("82")) {
                            total_c28B += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();

                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("83")) {
                            total_c28C += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        if ((pr.getClassificacaoEconomicaReceita().startsWith("8")) && (!pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("2")) && (!pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("3"))) {
                            total_c28D += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        // c28E takes 7… codes that meet any of five position tests: 721099…; 731…,
                        // 732… or 733…; 7600 followed by 13 or 14; 791 followed by 2, 4 or 8; or
                        // 79 followed by 2 (except prefixes 792105 and 792201), by 3 unless the
                        // next digit is 1, or by 4 or 9. For example, 7921060 counts and 7921050
                        // does not; 7932 counts and 7931 does not. substring(1,6) runs for every
                        // 7… code, so those codes need six characters.
                        if ((pr.getClassificacaoEconomicaReceita().startsWith("7")) && ((pr.getClassificacaoEconomicaReceita().substring(1, 6).equals("21099")) || ((pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("3")) && ((pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("1")) || (pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("2")) || (pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("3")))) || ((pr.getClassificacaoEconomicaReceita().substring(1, 4).equals("600")) && ((pr.getClassificacaoEconomicaReceita().substring(4, 6).equals("13")) || (pr.getClassificacaoEconomicaReceita().substring(4, 6).equals("14")))) || ((pr.getClassificacaoEconomicaReceita().substring(1, 3).equals("91")) && ((pr.getClassificacaoEconomicaReceita().substring(3, 4).equals("2")) || (pr.getClassificacaoEconomicaReceita().substring(3, 4).equals("4")) || (pr.getClassificacaoEconomicaReceita().substring(3, 4).equals("8")))) || ((pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("9")) && (((pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("2")) && (!pr.getClassificacaoEconomicaReceita().startsWith("792105")) && (!pr.getClassificacaoEconomicaReceita().startsWith("792201"))) || ((pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("3")) && (!pr.getClassificacaoEconomicaReceita().substring(3, 4).equals("1"))) || (pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("4")) || (pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("9")))))) {
                            total_c28E += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();

                        }
                    }

                    // d uses the c tests on a wider account filter: 521110000 or any 5212 prefix.
                    // e repeats each d addition only when the entry's own month is at most bim2.
                    // Later months count in d only.
                    if (pr.getContaContabil().equals("521110000") || (pr.getContaContabil().startsWith("5212"))) {

                        if ((pr.getClassificacaoEconomicaReceita().startsWith("121029")) && ((pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("07")) || (pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("17")) || (pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("94")))) {
                            total_d8 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            if (pr.getMes() <= bim2) {
                                // With bim2 = 4, an entry for month 3 adds to both d8 and e8,
                                // while an entry for month 5 adds to d8 only.
                                total_e8 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                        }

                        if ((pr.getClassificacaoEconomicaReceita().startsWith("121029")) && ((pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("09")) || (pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("18")) || (pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("95")))) {
                            total_d9 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            if (pr.getMes() <= bim2) {
                                total_e9 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            }

                        }

                        if ((pr.getClassificacaoEconomicaReceita().startsWith("121029")) && ((pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("11")) || (pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("19")) || (pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("96")))) {
                            total_d10 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            if (pr.getMes() <= bim2) {
                                total_e10 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            }

                        } else if (pr.getClassificacaoEconomicaReceita().startsWith("192210")) {
                            total_d11 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            if (pr.getMes() <= bim2) {
                                total_e11 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            }

                        } else if (pr.getClassificacaoEconomicaReceita().startsWith("131")) {
                            total_d13 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            if (pr.getMes() <= bim2) {
                                total_e13 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                        } else if (pr.getClassificacaoEconomicaReceita().startsWith("132")) {
                            total_d14 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            if (pr.getMes() <= bim2) {
                                total_e14 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                        } else if (pr.getClassificacaoEconomicaReceita().startsWith("139")) {
                            total_d15 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            if (pr.getMes() <= bim2) {
                                total_e15 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                        } else if ((pr.getClassificacaoEconomicaReceita().startsWith("121099")) || (pr.getClassificacaoEconomicaReceita().startsWith("192210")) || ((pr.getClassificacaoEconomicaReceita().startsWith("1600")) && ((pr.getClassificacaoEconomicaReceita().substring(4, 6).equals("02")) || (pr.getClassificacaoEconomicaReceita().substring(4, 6).equals("13")) || (pr.getClassificacaoEconomicaReceita().substring(4, 6).equals("99"))))) {
                            total_d16 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            if (pr.getMes() <= bim2) {
                                total_e16 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("22")) {
                            total_d18 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            if (pr.getMes() <= bim2) {
                                total_e18 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                        } else if (pr.getClassificacaoEconomicaReceita().startsWith("23")) {
                            total_d18A += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            if (pr.getMes() <= bim2) {
                                total_e18A += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("2") && (!pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("2")) && (!pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("3"))) {
                            total_d19 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            if (pr.getMes() <= bim2) {
                                total_e19 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                        }
                        if ((pr.getClassificacaoEconomicaReceita().startsWith("121029")) || (pr.getClassificacaoEconomicaReceita().startsWith("721029"))) {
                            if ((pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("01")) || (pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("13")) || (pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("15")) || (pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("16"))) {
                                total_d22 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                                if (pr.getMes() <= bim2) {
                                    total_e22 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                                }
                            }
                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("12102903") || pr.getClassificacaoEconomicaReceita().startsWith("72102903")) {
                            total_d23 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            if (pr.getMes() <= bim2) {
                                total_e23 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("12102905") || pr.getClassificacaoEconomicaReceita().startsWith("72102905")) {
                            total_d24 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            if (pr.getMes() <= bim2) {
                                total_e24 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("12102991") || pr.getClassificacaoEconomicaReceita().startsWith("72102991")) {
                            total_d26 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            if (pr.getMes() <= bim2) {
                                total_e26 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("12102992") || (pr.getClassificacaoEconomicaReceita().startsWith("72102992"))) {
                            total_d27 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            if (pr.getMes() <= bim2) {
                                total_e27 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("12102993") || (pr.getClassificacaoEconomicaReceita().startsWith("72102993"))) {
                            total_d28 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            if (pr.getMes() <= bim2) {
                                total_e28 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                        }

                        if (pr.getClassificacaoEconomicaReceita().startsWith("82")) {
                            total_d28B += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            if (pr.getMes() <= bim2) {
                                total_e28B += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("83")) {
                            total_d28C += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            if (pr.getMes() <= bim2) {
                                total_e28C += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                        }
                        // As in the c block, each 8… code lands in exactly one of d28B, d28C and
                        // d28D, and the e part follows the same month rule.
                        if ((pr.getClassificacaoEconomicaReceita().startsWith("8")) && (!pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("2")) && (!pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("3"))) {
                            total_d28D += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            if (pr.getMes() <= bim2) {
                                total_e28D += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                        }
                        if ((pr.getClassificacaoEconomicaReceita().startsWith("7")) && ((pr.getClassificacaoEconomicaReceita().substring(1, 6).equals("21099")) || ((pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("3")) && ((pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("1")) || (pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("2")) || (pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("3")))) || ((pr.getClassificacaoEconomicaReceita().substring(1, 4).equals("600")) && ((pr.getClassificacaoEconomicaReceita().substring(4, 6).equals("13")) || (pr.getClassificacaoEconomicaReceita().substring(4, 6).equals("14")))) || ((pr.getClassificacaoEconomicaReceita().substring(1, 3).equals("91")) && ((pr.getClassificacaoEconomicaReceita().substring(3, 4).equals("2")) || (pr.getClassificacaoEconomicaReceita().substring(3, 4).equals("4")) || (pr.getClassificacaoEconomicaReceita().substring(3, 4).equals("8")))) || ((pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("9")) && (((pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("2")) && (!pr.getClassificacaoEconomicaReceita().startsWith("792105")) && (!pr.getClassificacaoEconomicaReceita().startsWith("792201"))) || ((pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("3")) && (!pr.getClassificacaoEconomicaReceita().substring(3, 4).equals("1"))) || (pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("4")) || (pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("9")))))) {
                            total_d28E += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            if (pr.getMes() <= bim2) {
                                total_e28E += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                        }
                    }
                    // Prefix 52112 uses credit minus debit, the reverse of the other c and d
                    // totals. c28F takes month 1 entries only; d28F takes entries up to bim2. With
                    // credit 900.00, debit 100.00, month 1 and bim2 = 2, both grow by 800.00.
                    if (pr.getContaContabil().startsWith("52112")) {
                        if (pr.getMes() == 1) {
                            total_c28F += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        if (pr.getMes() <= bim2) {
                            total_d28F += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                    }

                    // Accounts with prefix 62130 feed e28F and f28F with the same amount, debit
                    // minus credit, for months up to bim2. Neither total gets any other
                    // contribution.
                    if (pr.getContaContabil().startsWith("62130")) {
                        if (pr.getMes() <= bim2) {
                            total_e28F += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            total_f28F += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                    }

                    // f applies the c classification tests to account 621200000 exactly, with the
                    // sign reversed to credit minus debit and no month filter. The else-if chain
                    // and the 2… and 8… splits work as in the c block.
                    if (pr.getContaContabil().equals("621200000")) {

                        if ((pr.getClassificacaoEconomicaReceita().startsWith("121029")) && ((pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("07")) || (pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("17")) || (pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("94")))) {
                            total_f8 += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();

                        }
                        if ((pr.getClassificacaoEconomicaReceita().startsWith("121029")) && ((pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("09")) || (pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("18")) || (pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("95")))) {
                            total_f9 += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();

                        }
                        if ((pr.getClassificacaoEconomicaReceita().startsWith("121029")) && ((pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("11")) || (pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("19")) || (pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("96")))) {
                            total_f10 += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();

                        } else if (pr.getClassificacaoEconomicaReceita().startsWith("192210")) {
                            total_f11 += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();

                        } else if (pr.getClassificacaoEconomicaReceita().startsWith("131")) {
                            total_f13 += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();

                        } else if (pr.getClassificacaoEconomicaReceita().startsWith("132")) {
                            total_f14 += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();

                        } else if (pr.getClassificacaoEconomicaReceita().startsWith("139")) {
                            total_f15 += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();

                        } else if ((pr.getClassificacaoEconomicaReceita().startsWith("121099")) || (pr.getClassificacaoEconomicaReceita().startsWith("192210")) || ((pr.getClassificacaoEconomicaReceita().startsWith("1600")) && ((pr.getClassificacaoEconomicaReceita().substring(4, 6).equals("02")) || (pr.getClassificacaoEconomicaReceita().substring(4, 6).equals("13")) || (pr.getClassificacaoEconomicaReceita().substring(4, 6).equals("99"))))) {
                            total_f16 += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();

                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("22")) {
                            total_f18 += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();

                        } else if (pr.getClassificacaoEconomicaReceita().startsWith("23")) {
                            total_f18A += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();

                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("2") && (!pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("2")) && (!pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("3"))) {
                            total_f19 += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();

                        }
                        if ((pr.getClassificacaoEconomicaReceita().startsWith("121029")) || (pr.getClassificacaoEconomicaReceita().startsWith("721029"))) {
                            if ((pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("01")) || (pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("13")) || (pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("15")) || (pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("16"))) {
                                total_f22 += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();

                            }
                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("12102903") || pr.getClassificacaoEconomicaReceita().startsWith("72102903")) {
                            total_f23 += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();

                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("12102905") || pr.getClassificacaoEconomicaReceita().startsWith("72102905")) {
                            total_f24 += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();

                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("12102991") || pr.getClassificacaoEconomicaReceita().startsWith("72102991")) {
                            total_f26 += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();

                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("12102992") || (pr.getClassificacaoEconomicaReceita().startsWith("72102992"))) {
                            total_f27 += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();

                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("12102993") || (pr.getClassificacaoEconomicaReceita().startsWith("72102993"))) {
                            total_f28 += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();

                        }

                        if (pr.getClassificacaoEconomicaReceita().startsWith("82")) {
                            total_f28B += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();

                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("83")) {
                            total_f28C += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        if ((pr.getClassificacaoEconomicaReceita().startsWith("8")) && (!pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("2")) && (!pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("3"))) {
                            total_f28D += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        if ((pr.getClassificacaoEconomicaReceita().startsWith("7")) && ((pr.getClassificacaoEconomicaReceita().substring(1, 6).equals("21099")) || ((pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("3")) && ((pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("1")) || (pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("2")) || (pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("3")))) || ((pr.getClassificacaoEconomicaReceita().substring(1, 4).equals("600")) && ((pr.getClassificacaoEconomicaReceita().substring(4, 6).equals("13")) || (pr.getClassificacaoEconomicaReceita().substring(4, 6).equals("14")))) || ((pr.getClassificacaoEconomicaReceita().substring(1, 3).equals("91")) && ((pr.getClassificacaoEconomicaReceita().substring(3, 4).equals("2")) || (pr.getClassificacaoEconomicaReceita().substring(3, 4).equals("4")) || (pr.getClassificacaoEconomicaReceita().substring(3, 4).equals("8")))) || (pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("9") && (((pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("2")) && (!pr.getClassificacaoEconomicaReceita().startsWith("792105")) && (!pr.getClassificacaoEconomicaReceita().startsWith("792201"))) || ((pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("3")) && (!pr.getClassificacaoEconomicaReceita().substring(3, 4).equals("1"))) || (pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("4")) || (pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("9")))))) {
                            total_f28E += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                    }

                    // Keeps an entry already handled as a forecast from being tested against the
                    // later type blocks.
                    continue;
                }
                // Account 722110411 exactly feeds c29 (contribution code 4, debit minus credit)
                // and c30 (code 5, credit minus debit). The codes are compared as strings, so "04"
                // matches neither.
                if (mm instanceof CronogramaTransferenciasPrevidenciarias_) {
                    CronogramaTransferenciasPrevidenciarias_ ctp = (CronogramaTransferenciasPrevidenciarias_) mm;
                    if (ctp.getContaContabil().equals("722110411")) {

                        if (ctp.getCodigoContribuicao().equals("4")) {
                            total_c29 += ctp.getMovimentoContabil().getMovimentoDebitoDbl() - ctp.getMovimentoContabil().getMovimentoCreditoDbl();

                        }
                        if (ctp.getCodigoContribuicao().equals("5")) {
                            total_c30 += ctp.getMovimentoContabil().getMovimentoCreditoDbl() - ctp.getMovimentoContabil().getMovimentoDebitoDbl();

                        }
                    }

                    // This is a prefix match, so nine-digit accounts such as 722110411 reach this
                    // block. Every account starting with "7221104" feeds d29/d30 and e29/e30.
                    if (ctp.getContaContabil().startsWith("7221104")) {

                        // d29 and e29 get the same amount, and so do d30 and e30. Unlike the
                        // forecast entries, there is no month test here. For example, code 5 with
                        // credit 300.00 and debit 50.00 adds 250.00 to both d30 and e30.
                        if (ctp.getCodigoContribuicao().equals("4")) {                             
                            total_d29 += ctp.getMovimentoContabil().getMovimentoDebitoDbl() - ctp.getMovimentoContabil().getMovimentoCreditoDbl();
                            total_e29 += ctp.getMovimentoContabil().getMovimentoDebitoDbl() - ctp.getMovimentoContabil().getMovimentoCreditoDbl();
                            
                        }
                        if (ctp.getCodigoContribuicao().equals("5")) {                             
                            total_d30 += ctp.getMovimentoContabil().getMovimentoCreditoDbl() - ctp.getMovimentoContabil().getMovimentoDebitoDbl();
                            total_e30 += ctp.getMovimentoContabil().getMovimentoCreditoDbl() - ctp.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                    }
                    continue;
                }

                // Entries of this type feed only f29 and f30, always as credit minus debit, with
                // no month test.
                if (mm instanceof OrgaoConcessor_) {
                    OrgaoConcessor_ oc = (OrgaoConcessor_) mm;
                    // Accounts 421120201 and 451120203 add the same amount to f29 and f30. The
                    // prefix test below then subtracts every 4511202… account from f30.
                    if (oc.getContaContabil().equals("421120201") || (oc.getContaContabil().equals("451120203"))) {
                        total_f29 += oc.getMovimentoContabil().getMovimentoCreditoDbl() - oc.getMovimentoContabil().getMovimentoDebitoDbl();
                        total_f30 += oc.getMovimentoContabil().getMovimentoCreditoDbl() - oc.getMovimentoContabil().getMovimentoDebitoDbl();

                    }

                    // 451120203 has this prefix, so its net effect on f30 is zero. Credit 800.00
                    // adds 800.00 to f29 and to f30, and then takes 800.00 back from f30. f30 ends
                    // up as the 421120201 movements minus those of other 4511202… accounts.
                    if (oc.getContaContabil().startsWith("4511202")) {
                        total_f30 -= oc.getMovimentoContabil().getMovimentoCreditoDbl() - oc.getMovimentoContabil().getMovimentoDebitoDbl();
                    }

                }

            }

        }
        // Publishes the 104 revenue totals, boxed as Double. Each of the c, d, e and f families
        // carries the same 26 suffixes, from 8 to 30 with the lettered variants.
        param.put("c8", total_c8);
        param.put("c9", total_c9);
        param.put("c10", total_c10);
        param.put("c11", total_c11);
        param.put("c12", total_c12);
        param.put("c13", total_c13);
        param.put("c14", total_c14);
        param.put("c15", total_c15);
        param.put("c16", total_c16);
        param.put("c17", total_c17);
        param.put("c18", total_c18);
        param.put("c18A", total_c18A);
        param.put("c19", total_c19);
        param.put("c22", total_c22);
        param.put("c23", total_c23);
        param.put("c24", total_c24);
        param.put("c26", total_c26);
        param.put("c27", total_c27);
        param.put("c28", total_c28);
        param.put("c28B", total_c28B);
        param.put("c28C", total_c28C);
        param.put("c28D", total_c28D);
        param.put("c28E", total_c28E);
        param.put("c28F", total_c28F);
        param.put("c29", total_c29);
        param.put("c30", total_c30);
        param.put("d8", total_d8);
        param.put("d9", total_d9);
        param.put("d10", total_d10);
        param.put("d11", total_d11);
        param.put("d12", total_d12);
        param.put("d13", total_d13);
        param.put("d14", total_d14);
        param.put("d15", total_d15);
        param.put("d16", total_d16);
        param.put("d17", total_d17);
        param.put("d18", total_d18);
        param.put("d18A", total_d18A);
        param.put("d19", total_d19);
        param.put("d22", total_d22);
        param.put("d23", total_d23);
        param.put("d24", total_d24);
        param.put("d26", total_d26);
        param.put("d27", total_d27);
        param.put("d28", total_d28);
        param.put("d28B", total_d28B);
        param.put("d28C", total_d28C);
        param.put("d28D", total_d28D);
        param.put("d28E", total_d28E);
        param.put("d28F", total_d28F);
        param.put("d29", total_d29);
        param.put("d30", total_d30);
        param.put("e8", total_e8);
        param.put("e9", total_e9);
        param.put("e10", total_e10);
        param.put("e11", total_e11);
        param.put("e12", total_e12);
        param.put("e13", total_e13);
        param.put("e14", total_e14);
        param.put("e15", total_e15);
        param.put("e16", total_e16);
        param.put("e17", total_e17);
        param.put("e18", total_e18);
        param.put("e18A", total_e18A);
        param.put("e19", total_e19);
        param.put("e22", total_e22);
        param.put("e23", total_e23);
        param.put("e24", total_e24);
        param.put("e26", total_e26);
        param.put("e27", total_e27);
        param.put("e28", total_e28);
        param.put("e28B", total_e28B);
        param.put("e28C", total_e28C);
        param.put("e28D", total_e28D);
        param.put("e28E", total_e28E);
        // e28F always equals f28F, and e29 and e30 always equal d29 and d30, because each pair is
        // added to together and nowhere else.
        param.put("e28F", total_e28F);
        param.put("e29", total_e29);
        param.put("e30", total_e30);
        param.put("f8", total_f8);
        param.put("f9", total_f9);
        param.put("f10", total_f10);
        param.put("f11", total_f11);
        param.put("f12", total_f12);
        param.put("f13", total_f13);
        param.put("f14", total_f14);
        param.put("f15", total_f15);
        param.put("f16", total_f16);
        param.put("f17", total_f17);
        param.put("f18", total_f18);
        param.put("f18A", total_f18A);
        param.put("f19", total_f19);
        param.put("f22", total_f22);
        param.put("f23", total_f23);
        param.put("f24", total_f24);
        param.put("f26", total_f26);
        param.put("f27", total_f27);
        param.put("f28", total_f28);
        param.put("f28B", total_f28B);
        param.put("f28C", total_f28C);
        param.put("f28D", total_f28D);
        param.put("f28E", total_f28E);
        param.put("f28F", total_f28F);
        param.put("f29", total_f29);
        param.put("f30", total_f30);
    }

    /**
     * Only reads lstCorrente, so getReceita must already have run on this instance.
     * DotacaoOrcamentaria_ entries feed c (account 522110000 exactly) and d (any 5221 prefix,
     * which includes 522110000), as debit minus credit. DotacaoUtilizada_ entries feed e (prefix
     * 62213) and f (622130300 or 622130400, both inside 62213), as credit minus debit. No month
     * filter applies.
     */
    public void getDespesa(Map param) {

        // Each of the 32 accumulators starts at zero. Their suffixes run from 34 to 46, which
        // keeps them apart from the revenue keys.
        double total_c34 = 0, total_c35 = 0, total_c37 = 0, total_c38 = 0,
                total_c39 = 0, total_c41 = 0, total_c42 = 0, total_c46 = 0, total_d34 = 0,
                total_d35 = 0, total_d37 = 0, total_d38 = 0, total_d39 = 0, total_d41 = 0,
                total_d42 = 0, total_d46 = 0, total_e34 = 0, total_e35 = 0, total_e37 = 0,
                total_e38 = 0, total_e39 = 0, total_e41 = 0, total_e42 = 0, total_e46 = 0,
                total_f34 = 0, total_f35 = 0, total_f37 = 0, total_f38 = 0, total_f39 = 0,
                total_f41 = 0, total_f42 = 0, total_f46 = 0;

        // Iterates the documents getReceita loaded, in the same order. Only the two dotacao types
        // are handled; every other entry type is ignored.
        for (int j = 0; j < lstCorrente.size(); j++) {

            corrente = (DetalheMovimentoMensal_) lstCorrente.get(j);
            for (ContaCorrente mm : corrente.getContasCorrentes()) {

                if (mm instanceof DotacaoOrcamentaria_) {
                    DotacaoOrcamentaria_ dot = (DotacaoOrcamentaria_) mm;
                    if (dot.getContaContabil().equals("522110000")) {
                        // c34 takes codes starting with 3, minus two groups: 3320 followed by 01,
                        // 03, 05, 08 or 09, and 3190 or 3390 followed by the same five pairs. Each
                        // group is written as a negated conjunction that must fail for the code to
                        // count. So 339030 counts, while 339005, 319001 and 332001 are excluded.
                        // Codes starting with 3 need six characters here.
                        if ((dot.getClassificacaoEconomicaDespesa().startsWith("3")) && ((!dot.getClassificacaoEconomicaDespesa().substring(1, 2).equals("3")) || (!dot.getClassificacaoEconomicaDespesa().substring(2, 4).equals("20")) || ((!dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("01")) && (!dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("03")) && (!dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("05")) && (!dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("08")) && (!dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("09")))) && (((!dot.getClassificacaoEconomicaDespesa().substring(0, 2).equals("31")) && (!dot.getClassificacaoEconomicaDespesa().substring(0, 2).equals("33"))) || (!dot.getClassificacaoEconomicaDespesa().substring(2, 4).equals("90")) || ((!dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("01")) && (!dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("03")) && (!dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("05")) && (!dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("08")) && (!dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("09"))))) {
                            total_c34 += dot.getMovimentoContabil().getMovimentoDebitoDbl() - dot.getMovimentoContabil().getMovimentoCreditoDbl();

                        }
                        // Codes starting with 4 go to c35. They cannot match any 3… test, so c34
                        // and c35 never overlap.
                        if (dot.getClassificacaoEconomicaDespesa().startsWith("4")) {
                            total_c35 += dot.getMovimentoContabil().getMovimentoDebitoDbl() - dot.getMovimentoContabil().getMovimentoCreditoDbl();

                        }
                        // c37 and c38 take 319001 and 319003, which the c34 test excludes. Each
                        // such entry is therefore counted in only one of c34, c37 and c38.
                        if (dot.getClassificacaoEconomicaDespesa().startsWith("319001")) {
                            total_c37 += dot.getMovimentoContabil().getMovimentoDebitoDbl() - dot.getMovimentoContabil().getMovimentoCreditoDbl();

                        }
                        if (dot.getClassificacaoEconomicaDespesa().startsWith("319003")) {
                            total_c38 += dot.getMovimentoContabil().getMovimentoDebitoDbl() - dot.getMovimentoContabil().getMovimentoCreditoDbl();

                        }
                        // c39 takes 31 or 33, then 90, then 05, 08 or 09, for example 339008 or
                        // 319005. These are codes that the second exclusion in the c34 test leaves
                        // out.
                        if (dot.getClassificacaoEconomicaDespesa().startsWith("3") && (((dot.getClassificacaoEconomicaDespesa().substring(1, 2).equals("1")) || (dot.getClassificacaoEconomicaDespesa().substring(1, 2).equals("3"))) && (dot.getClassificacaoEconomicaDespesa().substring(2, 4).equals("90")) && ((dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("05")) || (dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("08")) || (dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("09"))))) {
                            total_c39 += dot.getMovimentoContabil().getMovimentoDebitoDbl() - dot.getMovimentoContabil().getMovimentoCreditoDbl();

                        }
                        // 332001 and 332003 go to c41 and c42. The first exclusion in the c34 test
                        // leaves both out of c34.
                        if (dot.getClassificacaoEconomicaDespesa().startsWith("332001")) {
                            total_c41 += dot.getMovimentoContabil().getMovimentoDebitoDbl() - dot.getMovimentoContabil().getMovimentoCreditoDbl();

                        }
                        if (dot.getClassificacaoEconomicaDespesa().startsWith("332003")) {
                            total_c42 += dot.getMovimentoContabil().getMovimentoDebitoDbl() - dot.getMovimentoContabil().getMovimentoCreditoDbl();

                        }
                        // Codes starting with 7 or 9 go to c46. None of them can reach the 3… or
                        // 4… totals.
                        if (dot.getClassificacaoEconomicaDespesa().startsWith("7") || (dot.getClassificacaoEconomicaDespesa().startsWith("9"))) {
                            total_c46 += dot.getMovimentoContabil().getMovimentoDebitoDbl() - dot.getMovimentoContabil().getMovimentoCreditoDbl();

                        }
                    }
                    // d repeats every c test for any account with prefix 5221, so an entry on
                    // 522110000 adds to both c and d with the same amount.
                    if (dot.getContaContabil().startsWith("5221")) {
                        if ((dot.getClassificacaoEconomicaDespesa().startsWith("3")) && ((!dot.getClassificacaoEconomicaDespesa().substring(1, 2).equals("3")) || (!dot.getClassificacaoEconomicaDespesa().substring(2, 4).equals("20")) || ((!dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("01")) && (!dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("03")) && (!dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("05")) && (!dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("08")) && (!dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("09")))) && (((!dot.getClassificacaoEconomicaDespesa().substring(0, 2).equals("31")) && (!dot.getClassificacaoEconomicaDespesa().substring(0, 2).equals("33"))) || (!dot.getClassificacaoEconomicaDespesa().substring(2, 4).equals("90")) || ((!dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("01")) && (!dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("03")) && (!dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("05")) && (!dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("08")) && (!dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("09"))))) {
                            total_d34 += dot.getMovimentoContabil().getMovimentoDebitoDbl() - dot.getMovimentoContabil().getMovimentoCreditoDbl();

                        }
                        if (dot.getClassificacaoEconomicaDespesa().startsWith("4")) {
                            total_d35 += dot.getMovimentoContabil().getMovimentoDebitoDbl() - dot.getMovimentoContabil().getMovimentoCreditoDbl();

                        }
                        if (dot.getClassificacaoEconomicaDespesa().startsWith("319001")) {
                            total_d37 += dot.getMovimentoContabil().getMovimentoDebitoDbl() - dot.getMovimentoContabil().getMovimentoCreditoDbl();

                        }
                        if (dot.getClassificacaoEconomicaDespesa().startsWith("319003")) {
                            total_d38 += dot.getMovimentoContabil().getMovimentoDebitoDbl() - dot.getMovimentoContabil().getMovimentoCreditoDbl();

                        }
                        if (dot.getClassificacaoEconomicaDespesa().startsWith("3") && (((dot.getClassificacaoEconomicaDespesa().substring(1, 2).equals("1")) || (dot.getClassificacaoEconomicaDespesa().substring(1, 2).equals("3"))) && (dot.getClassificacaoEconomicaDespesa().substring(2, 4).equals("90")) && ((dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("05")) || (dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("08")) || (dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("09"))))) {
                            total_d39 += dot.getMovimentoContabil().getMovimentoDebitoDbl() - dot.getMovimentoContabil().getMovimentoCreditoDbl();

                        }
                        if (dot.getClassificacaoEconomicaDespesa().startsWith("332001")) {
                            total_d41 += dot.getMovimentoContabil().getMovimentoDebitoDbl() - dot.getMovimentoContabil().getMovimentoCreditoDbl();

                        }
                        if (dot.getClassificacaoEconomicaDespesa().startsWith("332003")) {
                            total_d42 += dot.getMovimentoContabil().getMovimentoDebitoDbl() - dot.getMovimentoContabil().getMovimentoCreditoDbl();

                        }
                        if (dot.getClassificacaoEconomicaDespesa().startsWith("7") || (dot.getClassificacaoEconomicaDespesa().startsWith("9"))) {
                            total_d46 += dot.getMovimentoContabil().getMovimentoDebitoDbl() - dot.getMovimentoContabil().getMovimentoCreditoDbl();

                        }
                    }
                    // Keeps an entry already handled as DotacaoOrcamentaria_ from being tested as
                    // DotacaoUtilizada_.
                    continue;
                }
                // The e and f totals read getClassificacaoDespesa rather than
                // getClassificacaoEconomicaDespesa, and take credit minus debit. The
                // classification tests themselves are the same as in c.
                if (mm instanceof DotacaoUtilizada_) {
                    DotacaoUtilizada_ du = (DotacaoUtilizada_) mm;
                    if (du.getContaContabil().startsWith("62213")) {

                        // Uses the same two exclusion groups as c34. For example, a credit of
                        // 500.00 on 622131000 with code 339030 adds 500.00 to e34.
                        if (du.getClassificacaoDespesa().startsWith("3") && ((!du.getClassificacaoDespesa().substring(1, 2).equals("3")) || (!du.getClassificacaoDespesa().substring(2, 4).equals("20")) || ((!du.getClassificacaoDespesa().substring(4, 6).equals("01")) && (!du.getClassificacaoDespesa().substring(4, 6).equals("03")) && (!du.getClassificacaoDespesa().substring(4, 6).equals("05")) && (!du.getClassificacaoDespesa().substring(4, 6).equals("08")) && (!du.getClassificacaoDespesa().substring(4, 6).equals("09")))) && (((!du.getClassificacaoDespesa().substring(0, 2).equals("31")) && (!du.getClassificacaoDespesa().substring(0, 2).equals("33"))) || (!du.getClassificacaoDespesa().substring(2, 4).equals("90")) || ((!du.getClassificacaoDespesa().substring(4, 6).equals("01")) && (!du.getClassificacaoDespesa().substring(4, 6).equals("03")) && (!du.getClassificacaoDespesa().substring(4, 6).equals("05")) && (!du.getClassificacaoDespesa().substring(4, 6).equals("08")) && (!du.getClassificacaoDespesa().substring(4, 6).equals("09"))))) {
                            total_e34 += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();

                        }
                        if (du.getClassificacaoDespesa().startsWith("4")) {
                            total_e35 += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();

                        }
                        if (du.getClassificacaoDespesa().startsWith("319001")) {
                            total_e37 += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();

                        }
                        if (du.getClassificacaoDespesa().startsWith("319003")) {
                            total_e38 += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();

                        }
                        if (du.getClassificacaoDespesa().startsWith("3") && (((du.getClassificacaoDespesa().substring(1, 2).equals("1")) || (du.getClassificacaoDespesa().substring(1, 2).equals("3"))) && (du.getClassificacaoDespesa().substring(2, 4).equals("90")) && ((du.getClassificacaoDespesa().substring(4, 6).equals("05")) || (du.getClassificacaoDespesa().substring(4, 6).equals("08")) || (du.getClassificacaoDespesa().substring(4, 6).equals("09"))))) {
                            total_e39 += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();

                        }
                        if (du.getClassificacaoDespesa().startsWith("332001")) {
                            total_e41 += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();

                        }
                        if (du.getClassificacaoDespesa().startsWith("332003")) {
                            total_e42 += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();

                        }
                        if (du.getClassificacaoDespesa().startsWith("7") || (du.getClassificacaoDespesa().startsWith("9"))) {
                            total_e46 += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();

                        }
                    }
                    // Both accounts are inside the 62213 prefix, so an entry here adds to both e
                    // and f, and f is the part of e that comes from these two accounts. For
                    // example, credit 1000.00 and debit 0 on 622130300 with code 339030 adds
                    // 1000.00 to e34 and to f34.
                    if ((du.getContaContabil().equals("622130300")) || (du.getContaContabil().equals("622130400"))) {

                        if (du.getClassificacaoDespesa().startsWith("3") && ((!du.getClassificacaoDespesa().substring(1, 2).equals("3")) || (!du.getClassificacaoDespesa().substring(2, 4).equals("20")) || ((!du.getClassificacaoDespesa().substring(4, 6).equals("01")) && (!du.getClassificacaoDespesa().substring(4, 6).equals("03")) && (!du.getClassificacaoDespesa().substring(4, 6).equals("05")) && (!du.getClassificacaoDespesa().substring(4, 6).equals("08")) && (!du.getClassificacaoDespesa().substring(4, 6).equals("09")))) && (((!du.getClassificacaoDespesa().substring(0, 2).equals("31")) && (!du.getClassificacaoDespesa().substring(0, 2).equals("33"))) || (!du.getClassificacaoDespesa().substring(2, 4).equals("90")) || ((!du.getClassificacaoDespesa().substring(4, 6).equals("01")) && (!du.getClassificacaoDespesa().substring(4, 6).equals("03")) && (!du.getClassificacaoDespesa().substring(4, 6).equals("05")) && (!du.getClassificacaoDespesa().substring(4, 6).equals("08")) && (!du.getClassificacaoDespesa().substring(4, 6).equals("09"))))) {
                            total_f34 += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();

                        }
                        if (du.getClassificacaoDespesa().startsWith("4")) {
                            total_f35 += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();

                        }
                        if (du.getClassificacaoDespesa().startsWith("319001")) {
                            total_f37 += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();

                        }
                        if (du.getClassificacaoDespesa().startsWith("319003")) {
                            total_f38 += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();

                        }
                        if (du.getClassificacaoDespesa().startsWith("3") && (((du.getClassificacaoDespesa().substring(1, 2).equals("1")) || (du.getClassificacaoDespesa().substring(1, 2).equals("3"))) && (du.getClassificacaoDespesa().substring(2, 4).equals("90")) && ((du.getClassificacaoDespesa().substring(4, 6).equals("05")) || (du.getClassificacaoDespesa().substring(4, 6).equals("08")) || (du.getClassificacaoDespesa().substring(4, 6).equals("09"))))) {
                            total_f39 += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();

                        }
                        if (du.getClassificacaoDespesa().startsWith("332001")) {
                            total_f41 += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();

                        }
                        if (du.getClassificacaoDespesa().startsWith("332003")) {
                            total_f42 += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();

                        }
                        if (du.getClassificacaoDespesa().startsWith("7") || (du.getClassificacaoDespesa().startsWith("9"))) {
                            total_f46 += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();

                        }
                    }

                }
            }
        }
        // Publishes the 32 expense totals into the same map as the revenue keys. The 34–46
        // suffixes do not collide with the 8–30 revenue suffixes.
        param.put("c34", total_c34);
        param.put("c35", total_c35);
        param.put("c37", total_c37);
        param.put("c38", total_c38);
        param.put("c39", total_c39);
        param.put("c41", total_c41);
        param.put("c42", total_c42);
        param.put("c46", total_c46);
        param.put("d34", total_d34);
        param.put("d35", total_d35);
        param.put("d37", total_d37);
        param.put("d38", total_d38);
        param.put("d39", total_d39);
        param.put("d41", total_d41);
        param.put("d42", total_d42);
        param.put("d46", total_d46);
        param.put("e34", total_e34);
        param.put("e35", total_e35);
        param.put("e37", total_e37);
        param.put("e38", total_e38);
        param.put("e39", total_e39);
        param.put("e41", total_e41);
        param.put("e42", total_e42);
        param.put("e46", total_e46);
        param.put("f34", total_f34);
        param.put("f35", total_f35);
        param.put("f37", total_f37);
        param.put("f38", total_f38);
        param.put("f39", total_f39);
        param.put("f41", total_f41);
        param.put("f42", total_f42);
        param.put("f46", total_f46);
    }

}
