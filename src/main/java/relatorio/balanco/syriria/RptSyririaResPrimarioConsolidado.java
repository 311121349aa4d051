/*
 * Builds a consolidated primary-result report for every organ in CONTABIL_ORGAO, for one bimester,
 * from each organ's stored monthly current-account XML files. exibirRelatorio drives the run. It
 * puts header and signature data into a parameter map, calls preencherOrgao to list the organs,
 * calls getReceita to load the files into lstCorrente and sum the revenue entries, then calls
 * getDespesa to sum the expense entries from that same list. Last, it fills the compiled Jasper
 * layout. The progress dialog opened in the constructor stays up until the report is shown or
 * printed, or the run stops early. Every total reaches the report as a named parameter such as c11
 * or e48; the only row source given to Jasper is the current exercise row.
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
 * One instance serves one run. The constructor already shows the progress dialog, and
 * exibirRelatorio is the call that fills the report and disposes that dialog. Inside the run,
 * getReceita has to come before getDespesa, because only getReceita fills lstCorrente and
 * getDespesa only reads it.
 */
public class RptSyririaResPrimarioConsolidado {

    /**
     * Database access used by every query in the class; the code uses both its plain ResultSet
     * form (getQuery) and its EddyDataSource.Query form (newQuery).
     */
    private Acesso acesso;
    /**
     * Created and shown in the constructor. exibirRelatorio disposes it at its normal end and also
     * on the early return taken when an organ lacks files.
     */
    private DlgProgresso progress;
    /**
     * Holds the file that the summing loops in getReceita and getDespesa are walking at the
     * moment; each loop step overwrites it, so it carries nothing from one step to the next.
     */
    private DetalheMovimentoMensal_ corrente;
    /**
     * Parsed current-account files of all organs, appended by getReceita organ by organ.
     * getDespesa sums from this same list, so both sides of the report come from one load. Nothing
     * removes entries, so they stay in the list for the life of the instance.
     */
    private ArrayList lstCorrente = new ArrayList();
    /**
     * bim2 is used as a month bound: getReceita reads files whose MES_REFERENCIA is at most bim2,
     * and requires at least bim2 such files for each organ.
     */
    private int bim1, bim2;
    /**
     * Bimester label chosen by the caller; exibirRelatorio compares it exactly against six fixed
     * labels to build the period title.
     */
    private String bimestre;
    /**
     * When true, the filled report opens in a viewer window; when false, it goes straight to the
     * printer and the progress dialog is hidden first.
     */
    private boolean ver_tela = true;
    private String meses;
    /**
     * Organ ids from preencherOrgao; getReceita loads files for each one in this order.
     */
    private List<String> orgaos;

    public RptSyririaResPrimarioConsolidado(Acesso a, boolean visualizar, int bim1, int bim2,
            String bimestre, String meses) {
        this.acesso = a;
        this.ver_tela = visualizar;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.bimestre = bimestre;
        this.meses = meses;
        // The dialog gets a null owner, so it is not tied to any open window.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // update with the dialog's own Graphics paints it at once, so the label shows before the
        // long queries below run on the same thread.
        progress.update(progress.getGraphics());
    }

    /**
     * Monta e exibe o relatório.
     */
    public void exibirRelatorio() {
        // secretaria and setor are never assigned below, so they reach the report as null
        // parameters; nome_bim starts empty and stays empty when the bimester label matches none
        // of the six cases.
        String cidade = null, secretaria = null, setor = null, estado = null, orgao = null, nome_bim = "";
        // Reads the header data of the organ the user is logged into; quotarStr wraps the id for
        // use as a SQL string literal.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // If no row is returned, the getString calls that follow throw, the catch only prints
            // the failure, and cidade, estado and the coat of arms stay null for the rest of the
            // report.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // A blank ImageIcon has no image, so the logo parameter is null unless the stored
        // coat-of-arms bytes were read.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            // createImage decodes the stored bytes in one of the formats that Toolkit supports;
            // the result is handed to Jasper as an Image.
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text: the user's name, a dash, then today's date in the Brazilian format that
        // Util.parseSqlToBrDate produces.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new java.util.Date());

        // Each label maps to a cumulative period that runs from January to the bimester's last
        // month, followed by the bimester's own two months. For example, "3º BIMESTRE" gives
        // "PERÍODO: JANEIRO A JUNHO <exercício>/BIMESTRE MAIO-JUNHO". Any other label leaves the
        // title empty.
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
        Map parametros = new HashMap();
        // The "orgao" parameter takes the city read from CONTABIL_ORGAO, not the organ name read
        // above.
        parametros.put("orgao", cidade);
        parametros.put("titulo", nome_bim);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));

        // The signature block comes from one row per exercise and logged-in organ: three named
        // signers with their roles, plus the internal-control signer.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE  "
                + " FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        // The result of next is not checked; the getString calls below read whatever the query
        // object offers for its current row.
        qry_as.next();
        String assinal = qry_as.getString("ASSINATURA1");
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
        String conInterno = qry_as.getString("CONTROLE");
        String cargo_conInterno = qry_as.getString("CARGO_CONTROLE");

        // The report's parameter names (prefeito, secretário de finanças, contador, controle
        // interno) map to signature slots 1, 2 and 3 and to the control slot, in that order.
        parametros.put("nomePrefeito", assinal);
        parametros.put("cargoPrefeito", cargo_assinal);
        parametros.put("nomeSecretarioFinanca", assina2);
        parametros.put("cargoSecretarioFinanca", cargo_assina2);
        parametros.put("nomeContador", assina3);
        parametros.put("cargoContador", cargo_assina3);
        parametros.put("nomeControleInterno", conInterno);
        parametros.put("cargoControleInterno", cargo_conInterno);

        //setando os dados dos órgãos vinculados
        preencherOrgao();
        // A false result means some organ has fewer stored files than bim2 months; the user has
        // already been alerted, so the dialog is closed and no report is built.
        if (!getReceita(parametros)) {
            progress.dispose();
            return;
        }
        // getDespesa reads the lstCorrente list loaded by getReceita and adds its own keys to the
        // same map, so the map holds both revenue and expense totals before filling.
        getDespesa(parametros);

        // All figures travel as parameters, so the data source only has to supply the row of the
        // current exercise for the layout to print against; if that row is missing, the source has
        // no rows at all.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        qry = acesso.getQuery(sql);

        JasperPrint impressao = null;
        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // The compiled layout is loaded from the classpath; if the resource is absent or
            // filling fails, the catch below shows the error dialog.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/anexoV_syriria.jasper"), parametros, jrRS);
            if (ver_tela) {
                // The second argument false means closing the viewer does not end the application.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                // false skips the print dialog, so the report goes to the default printer without
                // prompting.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // Fill, view and print failures all end here with one generic message; the exception
            // itself is written only to standard output.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Reached after the viewer opens, after printing, and after a caught failure, so the
        // dialog is closed on each of these paths.
        progress.dispose();
    }

    /**
     * Monta lista de órgãos
     */
    private void preencherOrgao() {
        // Rebuilt on each call, so a second call replaces the list instead of adding to it.
        orgaos = new ArrayList();
        // No filter is applied: every organ in the table is included, which is what makes the
        // report consolidated. ID_ORGAO order sets the order in which organs are checked and
        // loaded.
        String sql = "SELECT ID_ORGAO FROM CONTABIL_ORGAO \n"
                + "ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        while (qry.next()) {
            orgaos.add(qry.getString("ID_ORGAO"));
        }
    }

    /**
     * Loads the stored current-account files for every organ and sums the budgeted-revenue entries
     * into the c, d and e revenue parameters. The c and d totals use debit minus credit, and the e
     * totals use credit minus debit. An entry is counted in every total whose test it passes,
     * because the tests are separate ifs and not an else-if chain.
     *
     * @return false when an organ lacks files and nothing was put into param, true otherwise
     */
    public boolean getReceita(Map param) {
        // Reused for each file's text, which is either decompressed or taken as stored.
        String xml;

        // carrega os arquivos de conta corrente armazenados de cada órgão
        for (String org : orgaos) {
            // An exception thrown while handling one organ is reported by the outer catch, and the
            // loop moves on to the next organ; that organ's files then simply do not count toward
            // the totals.
            try {
                // For one organ, this selects the current exercise's stored current-account files
                // whose reference month is at most bim2.
                String sql = "SELECT COMPACTADO, DOCUMENTO FROM CONTABIL_TRIBUNAL_ARQUIVO \n"
                        + "WHERE ID_ORGAO = " + Util.quotarStr(org) + "\n"
                        + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "AND MES_REFERENCIA <= " + bim2 + "\n"
                        + "AND ARMAZENADO = 'S'\n"
                        + "AND DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'";
                EddyConnection c = null;
                try {
                    // The transaction connection opened here is closed in the finally block below,
                    // whatever happens to the query or the parsing.
                    c = acesso.novaTransacao();
                    EddyDataSource.Query rs = acesso.newQuery(sql);

                    // Assumes one file per month. For example, with bim2 = 4 an organ needs at
                    // least four rows; three rows raise the alert and end the whole method with
                    // false, before any totals are put into the map. Files already appended for
                    // earlier organs stay in lstCorrente.
                    if (rs.getRowCount() < bim2) {
                        Util.mensagemAlerta("Faltam arquivos corrente no Orgão " + org);
                        // Returning from inside the try still runs the finally block, so the
                        // connection is closed before the method exits.
                        return false;
                    }

                    while (rs.next()) {
                        // COMPACTADO marks how DOCUMENTO is stored: "S" means compressed bytes
                        // that have to go through descompactar first; any other value means plain
                        // XML bytes.
                        if (Util.extrairStr(rs.getString(1)).equals("S")) {
                            xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                        } else {
                            // new String over raw bytes decodes them with the platform default
                            // charset.
                            xml = new String(rs.getBytes(2));
                        }
                        try {
                            // XmlFriendlyReplacer("_-", "_") maps "$" in class names to "_-" and
                            // leaves "_" as a single underscore, so names such as
                            // DetalheMovimentoMensal_ match the XML tags without doubled
                            // underscores. A new XStream is built for each file.
                            XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                            // The aliases and converters come from the same preparation routine
                            // used by ExportarContasCorrentes, so files are read with the same
                            // mapping they were written with.
                            ExportarContasCorrentes.prepararXStream(x, null, 0);
                            // The cast expects the root element to be a DetalheMovimentoMensal_;
                            // any other root type fails the cast and is handled by the catch below
                            // like bad XML.
                            lstCorrente.add((DetalheMovimentoMensal_) x.fromXML(xml));
                        } catch (Exception ex) {
                            // A file that cannot be parsed is reported and skipped, and the next
                            // row is still read, so the totals are built without it.
                            Util.mensagemErro("Arquivo Invalido");
                        }
                    }
                } finally {
                    c.close();
                    // Asks the JVM to collect garbage after each organ's files are loaded; the
                    // parsed objects themselves stay reachable through lstCorrente.
                    System.gc();
                }
            } catch (Exception ex) {
                Util.erro("Falha ao imprimir relatório.", ex);
            }
        }

        // The letter is the report column and the number is the report row. c totals come from
        // account 521110000, d totals from 521110000 plus the 5212 accounts, and e totals from
        // account 621200000. Row 31 of each column instead uses its own account prefix.
        double total_c11 = 0.00, total_c13 = 0.00, total_c14 = 0.00, total_c16 = 0.00, total_c17 = 0.00,
                total_c18 = 0.00, total_c20 = 0.00, total_c21 = 0.00, total_c23 = 0.00, total_c24 = 0.00,
                total_c25 = 0.00, total_c27 = 0.00, total_c28 = 0.00, total_c29 = 0.00, total_c31 = 0.00,
                total_d11 = 0.00, total_d13 = 0.00, total_d14 = 0.00, total_d16 = 0.00, total_d17 = 0.00,
                total_d18 = 0.00, total_d20 = 0.00, total_d21 = 0.00, total_d23 = 0.00, total_d24 = 0.00,
                total_d25 = 0.00, total_d27 = 0.00, total_d28 = 0.00, total_d29 = 0.00, total_d31 = 0.00,
                total_e11 = 0.00, total_e13 = 0.00, total_e14 = 0.00, total_e16 = 0.00, total_e17 = 0.00,
                total_e18 = 0.00, total_e20 = 0.00, total_e21 = 0.00, total_e23 = 0.00, total_e24 = 0.00,
                total_e25 = 0.00, total_e27 = 0.00, total_e28 = 0.00, total_e29 = 0.00, total_e31 = 0.00;

        // Walks every loaded file of every organ together, so each total is the sum over all
        // organs and all months read.
        for (int j = 0; j < lstCorrente.size(); j++) {
            corrente = (DetalheMovimentoMensal_) lstCorrente.get(j);
            for (ContaCorrente mm : corrente.getContasCorrentes()) {
                // Only revenue-forecast entries count here; the other entry types in the same
                // files are summed in getDespesa.
                if (mm instanceof PrevisaoReceitaOrcamentaria_) {
                    PrevisaoReceitaOrcamentaria_ pr = (PrevisaoReceitaOrcamentaria_) mm;
                    // Entries on account 521110000 add debit minus credit to the c rows. Example:
                    // classification "13210000" with debit 500 and credit 200 adds 300 to c16
                    // (prefix "13") and also to c17 (prefix "132", fourth character "1"). The d
                    // block below counts it again in d16 and d17, because 521110000 also passes
                    // its test.
                    if (pr.getContaContabil().equals("521110000")) {

                        // Each row accepts two prefixes that differ only in the first digit, 1 or
                        // 7 (2 or 8 for rows 23 to 29), so the 7- and 8- classifications land on
                        // the same row as their 1- and 2- counterparts.
                        if (pr.getClassificacaoEconomicaReceita().startsWith("11")
                                || pr.getClassificacaoEconomicaReceita().startsWith("71")) {
                            total_c11 += pr.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("121")
                                || pr.getClassificacaoEconomicaReceita().startsWith("721")) {
                            total_c13 += pr.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        // Row 14 takes only the "122"/"722" subgroup; row 13 takes "121"/"721", so
                        // a "12" code whose third digit is another value falls in neither.
                        if (pr.getClassificacaoEconomicaReceita().startsWith("122")
                                || pr.getClassificacaoEconomicaReceita().startsWith("722")) {
                            total_c14 += pr.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        // Row 16 is the whole "13"/"73" group, which also contains everything that
                        // row 17 picks out below.
                        if (pr.getClassificacaoEconomicaReceita().startsWith("13")
                                || pr.getClassificacaoEconomicaReceita().startsWith("73")) {
                            total_c16 += pr.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        // substring(3, 4) is the fourth character. For example, "13250000" starts
                        // with "132" but its fourth character is "5", so it is counted; "13220000"
                        // is not.
                        if ((pr.getClassificacaoEconomicaReceita().startsWith("132")
                                || pr.getClassificacaoEconomicaReceita().startsWith("732"))
                                && (pr.getClassificacaoEconomicaReceita().substring(3, 4).equals("1")
                                || pr.getClassificacaoEconomicaReceita().substring(3, 4).equals("5")
                                || pr.getClassificacaoEconomicaReceita().substring(3, 4).equals("6")
                                || pr.getClassificacaoEconomicaReceita().substring(3, 4).equals("8"))) {
                            total_c17 += pr.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("17")
                                || pr.getClassificacaoEconomicaReceita().startsWith("77")) {
                            total_c18 += pr.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        // "193"/"793" goes to row 20, and the same codes are kept out of row 21 by
                        // the test that requires the third character not to be "3".
                        if (pr.getClassificacaoEconomicaReceita().startsWith("193")
                                || pr.getClassificacaoEconomicaReceita().startsWith("793")) {
                            total_c20 += pr.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        // Row 21 takes first digit 1 or 7, second digit 4, 5, 6 or 9, and third
                        // digit other than 3. For example, "19100000" is counted and "19300000" is
                        // not, since that code belongs to row 20.
                        if ((pr.getClassificacaoEconomicaReceita().startsWith("1")
                                || pr.getClassificacaoEconomicaReceita().startsWith("7"))
                                && (pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("4")
                                || pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("5")
                                || pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("6")
                                || pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("9"))
                                && !pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("3")) {
                            total_c21 += pr.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        // Row 23 takes "21"/"81", row 24 takes "23"/"83" and row 25 takes
                        // "22"/"82"; row numbers do not follow the prefix order.
                        if (pr.getClassificacaoEconomicaReceita().startsWith("21")
                                || pr.getClassificacaoEconomicaReceita().startsWith("81")) {
                            total_c23 += pr.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("23")
                                || pr.getClassificacaoEconomicaReceita().startsWith("83")) {
                            total_c24 += pr.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("22")
                                || pr.getClassificacaoEconomicaReceita().startsWith("82")) {
                            total_c25 += pr.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        // The "247"/"847" codes go to row 27 only: row 28 below accepts a third
                        // character of 2 to 5, and 7 is not in that range.
                        if (pr.getClassificacaoEconomicaReceita().startsWith("247")
                                || pr.getClassificacaoEconomicaReceita().startsWith("847")) {
                            total_c27 += pr.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        // Row 28 takes "24"/"84" when the third character is 2, 3, 4 or 5. For
                        // example, "24210000" is counted and "24710000" is not.
                        if ((pr.getClassificacaoEconomicaReceita().startsWith("24")
                                || pr.getClassificacaoEconomicaReceita().startsWith("84"))
                                && (pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("2")
                                || pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("3")
                                || pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("4")
                                || pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("5"))) {
                            total_c28 += pr.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("25")
                                || pr.getClassificacaoEconomicaReceita().startsWith("85")) {
                            total_c29 += pr.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }

                    }
                    // Accounts starting "52112" add credit minus debit, the reverse of the other c
                    // and d rows, and the same amount goes to both c31 and d31. These accounts are
                    // outside the d block below, because "52112" does not begin with "5212".
                    if (pr.getContaContabil().startsWith("52112")) {
                        total_c31 += pr.getMovimentoContabil().getMovimentoCreditoDbl()
                                - pr.getMovimentoContabil().getMovimentoDebitoDbl();
                        total_d31 += pr.getMovimentoContabil().getMovimentoCreditoDbl()
                                - pr.getMovimentoContabil().getMovimentoDebitoDbl();
                    }
                    // e31 takes debit minus credit from accounts starting "6213", the reverse of
                    // the other e rows, and it does not depend on the classification.
                    if (pr.getContaContabil().startsWith("6213")) {
                        total_e31 += pr.getMovimentoContabil().getMovimentoDebitoDbl()
                                - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                    }

                    // Same row tests as the c block, applied to account 521110000 plus every
                    // account starting "5212". So d covers at least what c covers, and each c
                    // amount is also in the matching d total.
                    if (pr.getContaContabil().equals("521110000")
                            || pr.getContaContabil().startsWith("5212")) {

                        if (pr.getClassificacaoEconomicaReceita().startsWith("11")
                                || pr.getClassificacaoEconomicaReceita().startsWith("71")) {
                            total_d11 += pr.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("121")
                                || pr.getClassificacaoEconomicaReceita().startsWith("721")) {
                            total_d13 += pr.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("122")
                                || pr.getClassificacaoEconomicaReceita().startsWith("722")) {
                            total_d14 += pr.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("13")
                                || pr.getClassificacaoEconomicaReceita().startsWith("73")) {
                            total_d16 += pr.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        if ((pr.getClassificacaoEconomicaReceita().startsWith("132")
                                || pr.getClassificacaoEconomicaReceita().startsWith("732"))
                                && (pr.getClassificacaoEconomicaReceita().substring(3, 4).equals("1")
                                || pr.getClassificacaoEconomicaReceita().substring(3, 4).equals("5")
                                || pr.getClassificacaoEconomicaReceita().substring(3, 4).equals("6")
                                || pr.getClassificacaoEconomicaReceita().substring(3, 4).equals("8"))) {
                            total_d17 += pr.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("17")
                                || pr.getClassificacaoEconomicaReceita().startsWith("77")) {
                            total_d18 += pr.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("193")
                                || pr.getClassificacaoEconomicaReceita().startsWith("793")) {
                            total_d20 += pr.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        if ((pr.getClassificacaoEconomicaReceita().startsWith("1")
                                || pr.getClassificacaoEconomicaReceita().startsWith("7"))
                                && (pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("4")
                                || pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("5")
                                || pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("6")
                                || pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("9"))
                                && !pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("3")) {
                            total_d21 += pr.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("21")
                                || pr.getClassificacaoEconomicaReceita().startsWith("81")) {
                            total_d23 += pr.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("23")
                                || pr.getClassificacaoEconomicaReceita().startsWith("83")) {
                            total_d24 += pr.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("22")
                                || pr.getClassificacaoEconomicaReceita().startsWith("82")) {
                            total_d25 += pr.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("247")
                                || pr.getClassificacaoEconomicaReceita().startsWith("847")) {
                            total_d27 += pr.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        if ((pr.getClassificacaoEconomicaReceita().startsWith("24")
                                || pr.getClassificacaoEconomicaReceita().startsWith("84"))
                                && (pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("2")
                                || pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("3")
                                || pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("4")
                                || pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("5"))) {
                            total_d28 += pr.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("25")
                                || pr.getClassificacaoEconomicaReceita().startsWith("85")) {
                            total_d29 += pr.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                    }

                    // Entries on account 621200000 add credit minus debit to the e rows, with the
                    // same prefix tests as c and d except for row 14.
                    if (pr.getContaContabil().equals("621200000")) {

                        if (pr.getClassificacaoEconomicaReceita().startsWith("11")
                                || pr.getClassificacaoEconomicaReceita().startsWith("71")) {
                            total_e11 += pr.getMovimentoContabil().getMovimentoCreditoDbl()
                                    - pr.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("121")
                                || pr.getClassificacaoEconomicaReceita().startsWith("721")) {
                            total_e13 += pr.getMovimentoContabil().getMovimentoCreditoDbl()
                                    - pr.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        // Row 14 in column e is chosen differently: any "12"/"72" code whose
                        // resource source (fonte de recursos) starts with 2 or 3. This can overlap
                        // e13; for example, "12110000" with source "2..." is counted in both e13
                        // and e14.
                        if ((pr.getClassificacaoEconomicaReceita().startsWith("12")
                                || pr.getClassificacaoEconomicaReceita().startsWith("72"))
                                && (pr.getFonteRecursos().startsWith("2") || pr.getFonteRecursos().startsWith("3"))) {
                            total_e14 += pr.getMovimentoContabil().getMovimentoCreditoDbl()
                                    - pr.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("13")
                                || pr.getClassificacaoEconomicaReceita().startsWith("73")) {
                            total_e16 += pr.getMovimentoContabil().getMovimentoCreditoDbl()
                                    - pr.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        if ((pr.getClassificacaoEconomicaReceita().startsWith("132")
                                || pr.getClassificacaoEconomicaReceita().startsWith("732"))
                                && (pr.getClassificacaoEconomicaReceita().substring(3, 4).equals("1")
                                || pr.getClassificacaoEconomicaReceita().substring(3, 4).equals("5")
                                || pr.getClassificacaoEconomicaReceita().substring(3, 4).equals("6")
                                || pr.getClassificacaoEconomicaReceita().substring(3, 4).equals("8"))) {
                            total_e17 += pr.getMovimentoContabil().getMovimentoCreditoDbl()
                                    - pr.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("17")
                                || pr.getClassificacaoEconomicaReceita().startsWith("77")) {
                            total_e18 += pr.getMovimentoContabil().getMovimentoCreditoDbl()
                                    - pr.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("193")
                                || pr.getClassificacaoEconomicaReceita().startsWith("793")) {
                            total_e20 += pr.getMovimentoContabil().getMovimentoCreditoDbl()
                                    - pr.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        if ((pr.getClassificacaoEconomicaReceita().startsWith("1")
                                || pr.getClassificacaoEconomicaReceita().startsWith("7"))
                                && (pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("4")
                                || pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("5")
                                || pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("6")
                                || pr.getClassificacaoEconomicaReceita().substring(1, 2).equals("9"))
                                && !pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("3")) {
                            total_e21 += pr.getMovimentoContabil().getMovimentoCreditoDbl()
                                    - pr.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("21")
                                || pr.getClassificacaoEconomicaReceita().startsWith("81")) {
                            total_e23 += pr.getMovimentoContabil().getMovimentoCreditoDbl()
                                    - pr.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("23")
                                || pr.getClassificacaoEconomicaReceita().startsWith("83")) {
                            total_e24 += pr.getMovimentoContabil().getMovimentoCreditoDbl()
                                    - pr.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("22")
                                || pr.getClassificacaoEconomicaReceita().startsWith("82")) {
                            total_e25 += pr.getMovimentoContabil().getMovimentoCreditoDbl()
                                    - pr.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("247")
                                || pr.getClassificacaoEconomicaReceita().startsWith("847")) {
                            total_e27 += pr.getMovimentoContabil().getMovimentoCreditoDbl()
                                    - pr.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        if ((pr.getClassificacaoEconomicaReceita().startsWith("24")
                                || pr.getClassificacaoEconomicaReceita().startsWith("84"))
                                && (pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("2")
                                || pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("3")
                                || pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("4")
                                || pr.getClassificacaoEconomicaReceita().substring(2, 3).equals("5"))) {
                            total_e28 += pr.getMovimentoContabil().getMovimentoCreditoDbl()
                                    - pr.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("25")
                                || pr.getClassificacaoEconomicaReceita().startsWith("85")) {
                            total_e29 += pr.getMovimentoContabil().getMovimentoCreditoDbl()
                                    - pr.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                    }
                }
            }
        }
        // The keys are the letter and row number used by the report layout; totals that matched
        // nothing are put as 0.0, so every key is present once the method reaches this point.
        param.put("c11", total_c11);
        param.put("c13", total_c13);
        param.put("c14", total_c14);
        param.put("c16", total_c16);
        param.put("c17", total_c17);
        param.put("c18", total_c18);
        param.put("c20", total_c20);
        param.put("c21", total_c21);
        param.put("c23", total_c23);
        param.put("c24", total_c24);
        param.put("c25", total_c25);
        param.put("c27", total_c27);
        param.put("c28", total_c28);
        param.put("c29", total_c29);
        param.put("c31", total_c31);
        param.put("d11", total_d11);
        param.put("d13", total_d13);
        param.put("d14", total_d14);
        param.put("d16", total_d16);
        param.put("d17", total_d17);
        param.put("d18", total_d18);
        param.put("d20", total_d20);
        param.put("d21", total_d21);
        param.put("d23", total_d23);
        param.put("d24", total_d24);
        param.put("d25", total_d25);
        param.put("d27", total_d27);
        param.put("d28", total_d28);
        param.put("d29", total_d29);
        param.put("d31", total_d31);
        param.put("e11", total_e11);
        param.put("e13", total_e13);
        param.put("e14", total_e14);
        param.put("e16", total_e16);
        param.put("e17", total_e17);
        param.put("e18", total_e18);
        param.put("e20", total_e20);
        param.put("e21", total_e21);
        param.put("e23", total_e23);
        param.put("e24", total_e24);
        param.put("e25", total_e25);
        param.put("e27", total_e27);
        param.put("e28", total_e28);
        param.put("e29", total_e29);
        param.put("e31", total_e31);
        // true is returned even if some organs or files failed to load, since those failures are
        // only reported and skipped.
        return true;
    }

    /**
     * Sums the expense entries of the files already in lstCorrente into the c, d and e expense
     * rows and puts them into param under keys such as c36 and e48. It has to follow a successful
     * getReceita; with an empty list, every total is put as 0.0.
     */
    public void getDespesa(Map param) {
        double total_c36 = 0.00, total_c37 = 0.00, total_c38 = 0.00, total_c41 = 0.00, total_c43 = 0.00,
                total_c44 = 0.00, total_c45 = 0.00, total_c46 = 0.00, total_c48 = 0.00, total_d36 = 0.00,
                total_d37 = 0.00, total_d38 = 0.00, total_d41 = 0.00, total_d43 = 0.00, total_d44 = 0.00,
                total_d45 = 0.00, total_d46 = 0.00, total_d48 = 0.00, total_e36 = 0.00, total_e37 = 0.00,
                total_e38 = 0.00, total_e41 = 0.00, total_e43 = 0.00, total_e44 = 0.00, total_e45 = 0.00,
                total_e46 = 0.00, total_e48 = 0.00;

        // Uses the files that getReceita loaded; nothing is read from the database here.
        for (int j = 0; j < lstCorrente.size(); j++) {
            corrente = (DetalheMovimentoMensal_) lstCorrente.get(j);
            for (ContaCorrente mm : corrente.getContasCorrentes()) {
                // The three entry types are exclusive branches. Budget appropriations feed c and
                // d, used appropriations feed e, and appropriation changes feed d only.
                if (mm instanceof DotacaoOrcamentaria_) {
                    DotacaoOrcamentaria_ dot = (DotacaoOrcamentaria_) mm;
                    // Account 522110000 adds debit minus credit to the c rows. Within each of the
                    // three if/else-if chains an entry lands on at most one row, but one entry can
                    // take one row from each chain.
                    if (dot.getContaContabil().equals("522110000")) {
                        // First chain: "31", "32" and "33" go to rows 36, 37 and 38.
                        if (dot.getClassificacaoEconomicaDespesa().startsWith("31")) {
                            total_c36 += dot.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - dot.getMovimentoContabil().getMovimentoCreditoDbl();
                        } else if (dot.getClassificacaoEconomicaDespesa().startsWith("32")) {
                            total_c37 += dot.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - dot.getMovimentoContabil().getMovimentoCreditoDbl();
                        } else if (dot.getClassificacaoEconomicaDespesa().startsWith("33")) {
                            total_c38 += dot.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - dot.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        // Second chain: "44" goes to row 41, "459066" to row 43 and "459064" to
                        // row 44. For example, "44905200" counts only in c41, since it also fails
                        // each test of the third chain.
                        if (dot.getClassificacaoEconomicaDespesa().startsWith("44")) {
                            total_c41 += dot.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - dot.getMovimentoContabil().getMovimentoCreditoDbl();
                        } else if (dot.getClassificacaoEconomicaDespesa().startsWith("459066")) {
                            total_c43 += dot.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - dot.getMovimentoContabil().getMovimentoCreditoDbl();
                        } else if (dot.getClassificacaoEconomicaDespesa().startsWith("459064")) {
                            total_c44 += dot.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - dot.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        // Third chain: "45" codes whose third and fourth characters are "50" or
                        // "90" go to row 45, unless their fifth and sixth characters are "64" or
                        // "66". That keeps the row 43 and 44 codes out of it: "45906600" counts
                        // only in c43, while "45905100" counts in c45. A "45" code with other
                        // third and fourth characters, such as "45706600", is on no row of this
                        // chain.
                        if (dot.getClassificacaoEconomicaDespesa().startsWith("45")
                                && (dot.getClassificacaoEconomicaDespesa().substring(2, 4).equals("50")
                                || dot.getClassificacaoEconomicaDespesa().substring(2, 4).equals("90"))
                                && !dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("64")
                                && !dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("66")) {
                            total_c45 += dot.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - dot.getMovimentoContabil().getMovimentoCreditoDbl();
                        } else if (dot.getClassificacaoEconomicaDespesa().startsWith("46")) {
                            total_c46 += dot.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - dot.getMovimentoContabil().getMovimentoCreditoDbl();
                        } else if (dot.getClassificacaoEconomicaDespesa().startsWith("7")
                                || dot.getClassificacaoEconomicaDespesa().startsWith("9")) {
                            total_c48 += dot.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - dot.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                    }
                    // Column d takes accounts starting "5221" except those starting "52213", so
                    // 522110000 counts in both c and d. The d rows also receive appropriation
                    // changes from the branch further down.
                    if (dot.getContaContabil().startsWith("5221")
                            && !dot.getContaContabil().startsWith("52213")) {
                        if (dot.getClassificacaoEconomicaDespesa().startsWith("31")) {
                            total_d36 += dot.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - dot.getMovimentoContabil().getMovimentoCreditoDbl();
                        } else if (dot.getClassificacaoEconomicaDespesa().startsWith("32")) {
                            total_d37 += dot.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - dot.getMovimentoContabil().getMovimentoCreditoDbl();
                        } else if (dot.getClassificacaoEconomicaDespesa().startsWith("33")) {
                            total_d38 += dot.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - dot.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        if (dot.getClassificacaoEconomicaDespesa().startsWith("44")) {
                            total_d41 += dot.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - dot.getMovimentoContabil().getMovimentoCreditoDbl();
                        } else if (dot.getClassificacaoEconomicaDespesa().startsWith("459066")) {
                            total_d43 += dot.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - dot.getMovimentoContabil().getMovimentoCreditoDbl();
                        } else if (dot.getClassificacaoEconomicaDespesa().startsWith("459064")) {
                            total_d44 += dot.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - dot.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        if (dot.getClassificacaoEconomicaDespesa().startsWith("45")
                                && (dot.getClassificacaoEconomicaDespesa().substring(2, 4).equals("50")
                                || dot.getClassificacaoEconomicaDespesa().substring(2, 4).equals("90"))
                                && !dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("64")
                                && !dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("66")) {
                            total_d45 += dot.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - dot.getMovimentoContabil().getMovimentoCreditoDbl();

                        } else if (dot.getClassificacaoEconomicaDespesa().startsWith("46")) {
                            total_d46 += dot.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - dot.getMovimentoContabil().getMovimentoCreditoDbl();

                        } else if (dot.getClassificacaoEconomicaDespesa().startsWith("7")
                                || dot.getClassificacaoEconomicaDespesa().startsWith("9")) {
                            total_d48 += dot.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - dot.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                    }
                } else if (mm instanceof DotacaoUtilizada_) {
                    DotacaoUtilizada_ du = (DotacaoUtilizada_) mm;
                    // Only accounts 622130300 and 622130400 count, as credit minus debit. Row 37
                    // is left out of this first chain and summed separately below.
                    if (du.getContaContabil().equals("622130300")
                            || du.getContaContabil().equals("622130400")) {

                        // This chain has only rows 36 ("31") and 38 ("33"); a "32" code passes
                        // through it untouched.
                        if (du.getClassificacaoDespesa().startsWith("31")) {
                            total_e36 += du.getMovimentoContabil().getMovimentoCreditoDbl()
                                    - du.getMovimentoContabil().getMovimentoDebitoDbl();
                        } else if (du.getClassificacaoDespesa().startsWith("33")) {
                            total_e38 += du.getMovimentoContabil().getMovimentoCreditoDbl()
                                    - du.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        if (du.getClassificacaoDespesa().startsWith("44")) {
                            total_e41 += du.getMovimentoContabil().getMovimentoCreditoDbl()
                                    - du.getMovimentoContabil().getMovimentoDebitoDbl();
                        } else if (du.getClassificacaoDespesa().startsWith("459066")) {
                            total_e43 += du.getMovimentoContabil().getMovimentoCreditoDbl()
                                    - du.getMovimentoContabil().getMovimentoDebitoDbl();
                        } else if (du.getClassificacaoDespesa().startsWith("459064")) {
                            total_e44 += du.getMovimentoContabil().getMovimentoCreditoDbl()
                                    - du.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        // Same row 45 rule as columns c and d: "45" with "50" or "90" in the third
                        // and fourth characters, and neither "64" nor "66" in the fifth and sixth.
                        if (du.getClassificacaoDespesa().startsWith("45")
                                && (du.getClassificacaoDespesa().substring(2, 4).equals("50")
                                || du.getClassificacaoDespesa().substring(2, 4).equals("90"))
                                && !du.getClassificacaoDespesa().substring(4, 6).equals("64")
                                && !du.getClassificacaoDespesa().substring(4, 6).equals("66")) {
                            total_e45 += du.getMovimentoContabil().getMovimentoCreditoDbl()
                                    - du.getMovimentoContabil().getMovimentoDebitoDbl();

                        } else if (du.getClassificacaoDespesa().startsWith("46")) {
                            total_e46 += du.getMovimentoContabil().getMovimentoCreditoDbl()
                                    - du.getMovimentoContabil().getMovimentoDebitoDbl();
                        } else if (du.getClassificacaoDespesa().startsWith("7")
                                || du.getClassificacaoDespesa().startsWith("9")) {
                            total_e48 += du.getMovimentoContabil().getMovimentoCreditoDbl()
                                    - du.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                    }
                    // Row 37 in column e takes accounts 622130300 and 622130400, like the other
                    // executed rows above.
                    if ((du.getContaContabil().equals("622130300")
                            || du.getContaContabil().equals("622130400"))
                            && du.getClassificacaoDespesa().startsWith("32")) {
                        total_e37 += du.getMovimentoContabil().getMovimentoCreditoDbl()
                                - du.getMovimentoContabil().getMovimentoDebitoDbl();
                    }
                } else if (mm instanceof AlteracaoDotacaoOrcamentaria_) {
                    // Appropriation changes on the same accounts as column d, using the same row
                    // rules and debit minus credit, add into the d totals already holding the
                    // appropriation amounts, so each d row is the appropriation plus its changes.
                    AlteracaoDotacaoOrcamentaria_ ad = (AlteracaoDotacaoOrcamentaria_) mm;
                    // The same "5221" prefix without "52213" as the appropriation d block, so both
                    // kinds of entry are taken from one account set.
                    if (ad.getContaContabil().startsWith("5221") && !ad.getContaContabil().startsWith("52213")) {
                        if (ad.getClassificacaoEconomicaDespesa().startsWith("31")) {
                            total_d36 += ad.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - ad.getMovimentoContabil().getMovimentoCreditoDbl();
                        } else if (ad.getClassificacaoEconomicaDespesa().startsWith("32")) {
                            total_d37 += ad.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - ad.getMovimentoContabil().getMovimentoCreditoDbl();
                        } else if (ad.getClassificacaoEconomicaDespesa().startsWith("33")) {
                            total_d38 += ad.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - ad.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        if (ad.getClassificacaoEconomicaDespesa().startsWith("44")) {
                            total_d41 += ad.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - ad.getMovimentoContabil().getMovimentoCreditoDbl();
                        } else if (ad.getClassificacaoEconomicaDespesa().startsWith("459066")) {
                            total_d43 += ad.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - ad.getMovimentoContabil().getMovimentoCreditoDbl();
                        } else if (ad.getClassificacaoEconomicaDespesa().startsWith("459064")) {
                            total_d44 += ad.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - ad.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        if (ad.getClassificacaoEconomicaDespesa().startsWith("45")
                                && (ad.getClassificacaoEconomicaDespesa().substring(2, 4).equals("50")
                                || ad.getClassificacaoEconomicaDespesa().substring(2, 4).equals("90"))
                                && !ad.getClassificacaoEconomicaDespesa().substring(4, 6).equals("64")
                                && !ad.getClassificacaoEconomicaDespesa().substring(4, 6).equals("66")) {
                            total_d45 += ad.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - ad.getMovimentoContabil().getMovimentoCreditoDbl();

                        } else if (ad.getClassificacaoEconomicaDespesa().startsWith("46")) {
                            total_d46 += ad.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - ad.getMovimentoContabil().getMovimentoCreditoDbl();

                        } else if (ad.getClassificacaoEconomicaDespesa().startsWith("7")
                                || ad.getClassificacaoEconomicaDespesa().startsWith("9")) {
                            total_d48 += ad.getMovimentoContabil().getMovimentoDebitoDbl()
                                    - ad.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                    }
                }
            }//end lista tupla
        }//end lista corrente

        // As in getReceita, every key is written even when it stays 0.0, so the layout finds all
        // expense parameters after the call.
        param.put("c36", total_c36);
        param.put("c37", total_c37);
        param.put("c38", total_c38);
        param.put("c41", total_c41);
        param.put("c43", total_c43);
        param.put("c44", total_c44);
        param.put("c45", total_c45);
        param.put("c46", total_c46);
        param.put("c48", total_c48);
        param.put("d36", total_d36);
        param.put("d37", total_d37);
        param.put("d38", total_d38);
        param.put("d41", total_d41);
        param.put("d43", total_d43);
        param.put("d44", total_d44);
        param.put("d45", total_d45);
        param.put("d46", total_d46);
        param.put("d48", total_d48);
        param.put("e36", total_e36);
        param.put("e37", total_e37);
        param.put("e38", total_e38);
        param.put("e41", total_e41);
        param.put("e43", total_e43);
        param.put("e44", total_e44);
        param.put("e45", total_e45);
        param.put("e46", total_e46);
        param.put("e48", total_e48);
    } //end get Despesa
}
