/*
 * Builds a consolidated bimonthly report with JasperReports and either shows it or prints it.
 * exibirRelatorio first reads the header data and signatures for the current orgao. It then loads
 * stored XML balancete files for every orgao from CONTABIL_TRIBUNAL_ARQUIVO, turns them into
 * objects with XStream, and sums saldos of accounts chosen by code prefix into report parameters.
 * preencherOrgao must run before the load methods, because they all iterate the orgaos list it
 * fills. getBimAtual appends to the shared lstContabil, while getBimAnterior and getDezembro
 * replace it before loading. The report's data source is a one-row query, so every figure reaches
 * the report through the parameter map.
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
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RptSyririaNominalConsolidado {

    /**
     * Database access used for every query and for opening the per-orgao transactions.
     */
    private Acesso acesso;
    /**
     * Progress dialog opened in the constructor. It is hidden before direct printing and disposed
     * at the end of exibirRelatorio on both the viewer and print paths.
     */
    private DlgProgresso progress;
    /**
     * Balancete being summed in the current loop iteration. After the last load method runs it
     * still points to the last element it visited.
     */
    private BalanceteContabilGeral_ contabil;
    /**
     * Deserialized accounting files shared by the load methods. getBimAtual adds to the list as it
     * was initialized, and getBimAnterior and getDezembro each start it as a new empty list.
     */
    private ArrayList<BalanceteContabilGeral_> lstContabil = new ArrayList<BalanceteContabilGeral_>();
    private int bim1;
    /**
     * Month number that ends the selected period. It is used directly as MES_REFERENCIA, and bim2
     * - 2 gives the month of the previous bimester. For example, bim2 = 6 reads month 6 and month
     * 4. The value 2 is treated as the first period.
     */
    private int bim2;
    /**
     * Label matched exactly against "1º BIMESTRE" through "6º BIMESTRE" to build the title. Any
     * other text leaves the title as an empty string.
     */
    private String bimestre;
    /**
     * When true the filled report opens in a viewer window; when false it goes straight to the
     * printer.
     */
    private boolean ver_tela = true;
    private String meses;
    /**
     * Ids of every row in CONTABIL_ORGAO, in ascending ID_ORGAO order. Each load method runs one
     * query per entry.
     */
    private List<String> orgaos;


    /**
     * Only stores the arguments and shows the progress dialog. All queries and file loading wait
     * until exibirRelatorio is called.
     */
    public RptSyririaNominalConsolidado(Acesso a, boolean visualizar, int bim1, int bim2, String bimestre, String meses) {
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
        // Repaints the dialog at once so its label is visible before the long work on the same
        // thread starts.
        progress.update(progress.getGraphics());
    }

    /**
     * Gathers header data, runs the four summing methods in a fixed order, fills the compiled
     * report and then shows or prints it. Errors while reading the header only print to the
     * console. Errors while filling the report show a dialog.
     */
    public void exibirRelatorio() {

        // secretaria and setor are never assigned below, so the report receives null for both
        // parameters.
        String cidade = null, secretaria = null, setor = null, estado = null, orgao = null;
        String nome_bim = "";
        // The header comes from the orgao in Global.Orgao.id, even though the figures are summed
        // over all orgaos.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Reads only the first row. If the read fails, the catch prints the error and the
            // header fields and brasao_bytes stay null.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);

        }
        // An ImageIcon built with no arguments returns null from getImage, so without stored bytes
        // the logo parameter is null.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text is the user name, " - ", and today's date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());



        // Each label picks a title that runs from January to the end of its bimester. For example,
        // "2º BIMESTRE" gives "PERÍODO: JANEIRO A ABRIL " followed by the exercicio value and
        // "/BIMESTRE MARÇO-ABRIL".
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

        // The "orgao" parameter is filled from the CIDADE column. The NOME column read into orgao
        // is not put in the map.
        parametros.put("orgao", cidade);
        parametros.put("titulo", nome_bim);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));

        // Signature names and roles for the current exercicio and orgao. The first row fills the
        // eight signature parameters below.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE "
                + "  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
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


        // The order matters. preencherOrgao fills the list every later call iterates.
        // getReceitaPrivativa and getDezembro each handle bim2 == 2 on their own, writing the "2"
        // values from month-1 data.
        preencherOrgao();
        getBimAtual(parametros);
        getReceitaPrivativa(parametros);
        // With bim2 == 2 there is no earlier bimester in the exercicio, because bim2 - 2 would be
        // month 0. getDezembro fills the "2" parameters in that case.
        if (bim2 != 2) {
            getBimAnterior(parametros);
        }
        getDezembro(parametros);



        // One-row data source keyed on the exercicio. The report itself only needs a row to
        // render, and its numbers come from parametros.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        qry = acesso.getQuery(sql);
        JasperPrint impressao = null;
        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // The compiled template is read from the classpath at
            // /rpt/resultadoNominal_syriria.jasper. A missing resource or fill error lands in the
            // catch below.
            impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/resultadoNominal_syriria.jasper"), parametros, jrRS);
            if (ver_tela) {
                // Passing false means closing the viewer window does not end the application.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The dialog is hidden first because printReport with false prints without a
                // dialog and blocks until it is done.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {

            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Runs on both success and failure, since the catch above does not return.
        progress.dispose();
    }

    /**
     * Rebuilds the list on each call from every orgao in the table, not only Global.Orgao.id, so
     * the later sums are consolidated across all of them.
     */
    private void preencherOrgao() {

        orgaos = new ArrayList<String>();
        String sql = "SELECT ID_ORGAO FROM CONTABIL_ORGAO \n"
                + "ORDER BY ID_ORGAO";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        while (qry.next()) {
            orgaos.add(qry.getString("ID_ORGAO"));
        }
    }

    /**
     * Loads, for each orgao, the stored "CONTA CONTABIL ISOL" files for month bim2. It sums each
     * matched account's saldo final into five totals and puts them in param under names ending in
     * 3. The prefix tests compare the first nine characters literally, so "111000000" matches a
     * code that begins "111000000" but not one that begins "111100000".
     */
    public void getBimAtual(Map param) {

        for (String org : orgaos) {
            try {
                String sql = "SELECT COMPACTADO, DOCUMENTO FROM CONTABIL_TRIBUNAL_ARQUIVO \n"
                        + "WHERE ID_ORGAO = " + Util.quotarStr(org) + "\n"
                        + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "AND MES_REFERENCIA = " + bim2 + "\n"
                        + "AND ARMAZENADO = 'S'\n"
                        + "AND DESCRICAO = 'SYRIRIA - CONTA CONTABIL ISOL'";

                EddyConnection c = null;
                try {
                    // Opens a separate transaction handle per orgao, closed in the finally block.
                    // The query itself goes through acesso.newQuery.
                    c = acesso.novaTransacao();
                    EddyDataSource.Query rs = acesso.newQuery(sql);

                    // When an orgao has no stored file for month bim2, it is skipped after the
                    // alert, and the remaining orgaos are still loaded and summed.
                    if (rs.getRowCount() == 0) {
                        Util.mensagemAlerta("Faltam arquivos corrente no Orgão " );
                        // continue still runs the finally block, so the transaction is closed
                        // before the next orgao.
                        continue;
                    }

                    while (rs.next()) {
                        String xml;
                        // COMPACTADO 'S' means DOCUMENTO holds compressed bytes and is expanded
                        // with FrmBalancetesExportados.descompactar. Otherwise the bytes are the
                        // XML itself. Both paths decode with the platform default charset.
                        if (Util.extrairStr(rs.getString(1)).equals("S")) {
                            xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                        } else {
                            xml = new String(rs.getBytes(2));
                        }
                        try {
                            // A new XStream is configured for each file. The replacer maps "_-"
                            // and "_" in element names, and
                            // ExportarContasContabeis.prepararXStream sets up the mappings for
                            // BalanceteContabilGeral_.
                            XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                            ExportarContasContabeis.prepararXStream(x, null, 0);
                            lstContabil.add((BalanceteContabilGeral_) x.fromXML(xml));
                        } catch (Exception ex) {

                            // A file that fails to parse is reported and skipped. The other rows
                            // and orgaos keep loading.
                            Util.mensagemErro("Arquivo Invalido");
                        }
                    }
                } finally {

                    c.close();
                    // Requests garbage collection after each orgao, since every file's XML text
                    // and object graph are held in memory.
                    System.gc();
                }
            } catch (Exception ex) {
                // Any other failure for this orgao is reported and the loop goes on to the next
                // orgao.
                Util.erro("Falha ao imprimir relatório.", ex);
            }
        }
        double dividaConsolidada3 = 0;
        double ativoDisp3 = 0;
        double haveresFinan3 = 0;
        double restoPagar3 = 0;
        double passivoReconh3 = 0;


        for (int i = 0; i < lstContabil.size(); i++) {
            contabil = lstContabil.get(i);

            for (MovimentoMensal_ mm : contabil.getMovimentoContabil()) {
                String conta = mm.getCodigoContabil().getContaContabil();

                // Only balancetes whose own descriptor month equals bim2 are summed. This keeps
                // entries already in lstContabil for other months out of these totals.
                if (contabil.getDescritor().getMesExercicio() == bim2) {

                    // From exercicio 2021 onward the debt list adds the prefixes 228919801 and
                    // 228919811. Otherwise the two lists are the same.
                    if (Global.exercicio >= 2021) {

                        if (conta.startsWith("211110303") || conta.startsWith("211110403") || conta.startsWith("211210303") || conta.startsWith("211210403")
                                || conta.startsWith("213110303") || conta.startsWith("213110403") || conta.startsWith("213110603") || conta.startsWith("213110703")
                                || conta.startsWith("212000000") || conta.startsWith("224110600") || conta.startsWith("224130600") || conta.startsWith("224210300")
                                || conta.startsWith("224310300") || conta.startsWith("222000000") || conta.startsWith("224110600") || conta.startsWith("224130600")
                                || conta.startsWith("224210300") || conta.startsWith("224310300") || conta.startsWith("221410000") || conta.startsWith("221430000")
                                || conta.startsWith("221110000") || conta.startsWith("221210000") || conta.startsWith("221300000") || conta.startsWith("221439900")
                                || conta.startsWith("221440000") || conta.startsWith("221450000") || conta.startsWith("222300000") || conta.startsWith("222400000")
                                || conta.startsWith("222500000") || conta.startsWith("222600000") || conta.startsWith("222800000") || conta.startsWith("222900000")
                                || conta.startsWith("223000000") || conta.startsWith("224110000") || conta.startsWith("224130000") || conta.startsWith("224140000")
                                || conta.startsWith("224150000") || conta.startsWith("224210000") || conta.startsWith("224310000") || conta.startsWith("227100000")
                                || conta.startsWith("227300000") || conta.startsWith("227400000") || conta.startsWith("227600000") || conta.startsWith("227900000")
                                || conta.startsWith("228000000") || conta.startsWith("228919801") || conta.startsWith("228919811")) {
                            dividaConsolidada3 += (mm.getMovimentoContabil().getSaldoFinalDbl());
                        }
                    } else {
                        if (conta.startsWith("211110303") || conta.startsWith("211110403") || conta.startsWith("211210303") || conta.startsWith("211210403")
                                || conta.startsWith("213110303") || conta.startsWith("213110403") || conta.startsWith("213110603") || conta.startsWith("213110703")
                                || conta.startsWith("212000000") || conta.startsWith("224110600") || conta.startsWith("224130600") || conta.startsWith("224210300")
                                || conta.startsWith("224310300") || conta.startsWith("222000000") || conta.startsWith("224110600") || conta.startsWith("224130600")
                                || conta.startsWith("224210300") || conta.startsWith("224310300") || conta.startsWith("221410000") || conta.startsWith("221430000")
                                || conta.startsWith("221110000") || conta.startsWith("221210000") || conta.startsWith("221300000") || conta.startsWith("221439900")
                                || conta.startsWith("221440000") || conta.startsWith("221450000") || conta.startsWith("222300000") || conta.startsWith("222400000")
                                || conta.startsWith("222500000") || conta.startsWith("222600000") || conta.startsWith("222800000") || conta.startsWith("222900000")
                                || conta.startsWith("223000000") || conta.startsWith("224110000") || conta.startsWith("224130000") || conta.startsWith("224140000")
                                || conta.startsWith("224150000") || conta.startsWith("224210000") || conta.startsWith("224310000") || conta.startsWith("227100000")
                                || conta.startsWith("227300000") || conta.startsWith("227400000") || conta.startsWith("227600000") || conta.startsWith("227900000")
                                || conta.startsWith("228000000")) {
                            dividaConsolidada3 += (mm.getMovimentoContabil().getSaldoFinalDbl());
                        }
                    }

                    // These prefixes are subtracted from the debt total. For example, saldos of
                    // 1000 under 212000000 and 300 under 228920000 give dividaConsolidada3 = 700.
                    if (conta.startsWith("221210102") || conta.startsWith("223110302") || conta.startsWith("228910402") || conta.startsWith("228920000")) {
                        dividaConsolidada3 -= (mm.getMovimentoContabil().getSaldoFinalDbl());
                    }

                    // Disponibilidade is the 111000000 total minus the 111120000 total. For
                    // example, 500 and 200 give ativoDisp3 = 300.
                    if (conta.startsWith("111000000")) {
                        ativoDisp3 += (mm.getMovimentoContabil().getSaldoFinalDbl());
                    }
                    if (conta.startsWith("111120000")) {
                        ativoDisp3 -= (mm.getMovimentoContabil().getSaldoFinalDbl());
                    }


                    // Three prefix groups are added, then eight narrower prefixes are subtracted
                    // in the next test.
                    if (conta.startsWith("112000000") || conta.startsWith("113000000") || conta.startsWith("114000000")) {
                        haveresFinan3 += (mm.getMovimentoContabil().getSaldoFinalDbl());
                    }

                    if (conta.startsWith("112120000") || conta.startsWith("112220000") || conta.startsWith("112320000") || conta.startsWith("112420000")
                            || conta.startsWith("112920000") || conta.startsWith("113520000") || conta.startsWith("113820000") || conta.startsWith("113920000")) {
                        haveresFinan3 -= (mm.getMovimentoContabil().getSaldoFinalDbl());
                    }


                    if (conta.startsWith("211110201") || conta.startsWith("211110202") || conta.startsWith("211210200") || conta.startsWith("211310200")
                            || conta.startsWith("213110200") || conta.startsWith("213110503") || conta.startsWith("213210200") || conta.startsWith("218910103")
                            || conta.startsWith("218910802") || conta.startsWith("218911102") || conta.startsWith("218919902")) {
                        restoPagar3 += (mm.getMovimentoContabil().getSaldoFinalDbl());
                    }

                    // An account can match several tests and counts in each one. A code starting
                    // 223000000 is added both to dividaConsolidada3 and to passivoReconh3.
                    if (conta.startsWith("223000000") || conta.startsWith("221000000") || conta.startsWith("228919906") || conta.startsWith("228919905")) {
                        passivoReconh3 += (mm.getMovimentoContabil().getSaldoFinalDbl());
                    }

                    if (conta.startsWith("221420000")) {
                        passivoReconh3 -= (mm.getMovimentoContabil().getSaldoFinalDbl());
                    }


                }
            }
        }

        // Each value is stored as a boxed Double under a key the compiled report reads. Renaming a
        // key here breaks that field in the report.
        param.put("dividaConsolidada3", dividaConsolidada3);
        param.put("ativoDisp3", ativoDisp3);
        param.put("haveresFinan3", haveresFinan3);
        param.put("restoPagar3", restoPagar3);
        param.put("passivoReconh3", passivoReconh3);
    }

    /**
     * Same load and prefix sums as getBimAtual, but for month bim2 - 2, with results under names
     * ending in 2. For example, bim2 = 8 reads month 6. exibirRelatorio skips this method when
     * bim2 is 2.
     */
    public void getBimAnterior(Map param) {

        // Starts a new list so the bim2 files loaded by getBimAtual are not read again. The month
        // filter below would exclude them anyway.
        lstContabil = new ArrayList<BalanceteContabilGeral_>();

        for (String org : orgaos) {
            try {
                String sql = "SELECT COMPACTADO, DOCUMENTO FROM CONTABIL_TRIBUNAL_ARQUIVO \n"
                        + "WHERE ID_ORGAO = " + Util.quotarStr(org) + "\n"
                        + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "AND MES_REFERENCIA = " + (bim2 - 2) + "\n"
                        + "AND ARMAZENADO = 'S'\n"
                        + "AND DESCRICAO = 'SYRIRIA - CONTA CONTABIL ISOL'";

                EddyConnection c = null;
                try {
                    c = acesso.novaTransacao();
                    EddyDataSource.Query rs = acesso.newQuery(sql);

                    // Unlike the current-month check, this alert names the orgao. The orgao is
                    // skipped, and its month bim2 - 2 figures are missing from the totals.
                    if (rs.getRowCount() == 0) {
                        Util.mensagemAlerta("Faltam arquivos contabil no Orgão " + org);
                        continue;
                    }

                    while (rs.next()) {
                        String xml;
                        if (Util.extrairStr(rs.getString(1)).equals("S")) {
                            xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                        } else {
                            xml = new String(rs.getBytes(2));
                        }
                        try {
                            XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                            ExportarContasContabeis.prepararXStream(x, null, 0);
                            lstContabil.add((BalanceteContabilGeral_) x.fromXML(xml));
                        } catch (Exception ex) {

                            Util.mensagemErro("Arquivo Invalido");
                        }
                    }
                } finally {

                    c.close();
                    System.gc();
                }
            } catch (Exception ex) {
                Util.erro("Falha ao imprimir relatório.", ex);
            }
        }


        double dividaConsolidada2 = 0;
        double ativoDisp2 = 0;
        double haveresFinan2 = 0;
        double restoPagar2 = 0;
        double passivoReconh2 = 0;

        for (int i = 0; i < lstContabil.size(); i++) {
            contabil = lstContabil.get(i);

            for (MovimentoMensal_ mm : contabil.getMovimentoContabil()) {
                String conta = mm.getCodigoContabil().getContaContabil();

                // Filters on bim2 - 2, matching the MES_REFERENCIA used in the query.
                if (contabil.getDescritor().getMesExercicio() == bim2 - 2) {

                    // Same year split as in getBimAtual. The two prefixes 228919801 and 228919811
                    // count only from exercicio 2021.
                    if (Global.exercicio >= 2021) {

                        if (conta.startsWith("211110303") || conta.startsWith("211110403") || conta.startsWith("211210303") || conta.startsWith("211210403")
                                || conta.startsWith("213110303") || conta.startsWith("213110403") || conta.startsWith("213110603") || conta.startsWith("213110703")
                                || conta.startsWith("212000000") || conta.startsWith("224110600") || conta.startsWith("224130600") || conta.startsWith("224210300")
                                || conta.startsWith("224310300") || conta.startsWith("222000000") || conta.startsWith("224110600") || conta.startsWith("224130600")
                                || conta.startsWith("224210300") || conta.startsWith("224310300") || conta.startsWith("221410000") || conta.startsWith("221430000")
                                || conta.startsWith("221110000") || conta.startsWith("221210000") || conta.startsWith("221300000") || conta.startsWith("221439900")
                                || conta.startsWith("221440000") || conta.startsWith("221450000") || conta.startsWith("222300000") || conta.startsWith("222400000")
                                || conta.startsWith("222500000") || conta.startsWith("222600000") || conta.startsWith("222800000") || conta.startsWith("222900000")
                                || conta.startsWith("223000000") || conta.startsWith("224110000") || conta.startsWith("224130000") || conta.startsWith("224140000")
                                || conta.startsWith("224150000") || conta.startsWith("224210000") || conta.startsWith("224310000") || conta.startsWith("227100000")
                                || conta.startsWith("227300000") || conta.startsWith("227400000") || conta.startsWith("227600000") || conta.startsWith("227900000")
                                || conta.startsWith("228000000") || conta.startsWith("228919801") || conta.startsWith("228919811")) {
                            dividaConsolidada2 += (mm.getMovimentoContabil().getSaldoFinalDbl());
                        }

                    } else {
                        if (conta.startsWith("211110303") || conta.startsWith("211110403") || conta.startsWith("211210303") || conta.startsWith("211210403")
                                || conta.startsWith("213110303") || conta.startsWith("213110403") || conta.startsWith("213110603") || conta.startsWith("213110703")
                                || conta.startsWith("212000000") || conta.startsWith("224110600") || conta.startsWith("224130600") || conta.startsWith("224210300")
                                || conta.startsWith("224310300") || conta.startsWith("222000000") || conta.startsWith("224110600") || conta.startsWith("224130600")
                                || conta.startsWith("224210300") || conta.startsWith("224310300") || conta.startsWith("221410000") || conta.startsWith("221430000")
                                || conta.startsWith("221110000") || conta.startsWith("221210000") || conta.startsWith("221300000") || conta.startsWith("221439900")
                                || conta.startsWith("221440000") || conta.startsWith("221450000") || conta.startsWith("222300000") || conta.startsWith("222400000")
                                || conta.startsWith("222500000") || conta.startsWith("222600000") || conta.startsWith("222800000") || conta.startsWith("222900000")
                                || conta.startsWith("223000000") || conta.startsWith("224110000") || conta.startsWith("224130000") || conta.startsWith("224140000")
                                || conta.startsWith("224150000") || conta.startsWith("224210000") || conta.startsWith("224310000") || conta.startsWith("227100000")
                                || conta.startsWith("227300000") || conta.startsWith("227400000") || conta.startsWith("227600000") || conta.startsWith("227900000")
                                || conta.startsWith("228000000")) {
                            dividaConsolidada2 += (mm.getMovimentoContabil().getSaldoFinalDbl());
                        }
                    }

                    // The same four prefixes as in the current period are taken back out of the
                    // debt total.
                    if (conta.startsWith("221210102") || conta.startsWith("223110302") || conta.startsWith("228910402") || conta.startsWith("228920000")) {
                        dividaConsolidada2 -= (mm.getMovimentoContabil().getSaldoFinalDbl());
                    }

                    if (conta.startsWith("111000000")) {
                        ativoDisp2 += (mm.getMovimentoContabil().getSaldoFinalDbl());
                    }

                    if (conta.startsWith("111120000")) {
                        ativoDisp2 -= (mm.getMovimentoContabil().getSaldoFinalDbl());
                    }


                    // The same add-then-subtract pattern as in getBimAtual, applied to month bim2
                    // - 2 saldos.
                    if (conta.startsWith("112000000") || conta.startsWith("113000000") || conta.startsWith("114000000")) {
                        haveresFinan2 += (mm.getMovimentoContabil().getSaldoFinalDbl());
                    }

                    if (conta.startsWith("112120000") || conta.startsWith("112220000") || conta.startsWith("112320000") || conta.startsWith("112420000")
                            || conta.startsWith("112920000") || conta.startsWith("113520000") || conta.startsWith("113820000") || conta.startsWith("113920000")) {
                        haveresFinan2 -= (mm.getMovimentoContabil().getSaldoFinalDbl());
                    }


                    if (conta.startsWith("211110201") || conta.startsWith("211110202") || conta.startsWith("211210200") || conta.startsWith("211310200")
                            || conta.startsWith("213110200") || conta.startsWith("213110503") || conta.startsWith("213210200") || conta.startsWith("218910103")
                            || conta.startsWith("218910802") || conta.startsWith("218911102") || conta.startsWith("218919902")) {
                        restoPagar2 += (mm.getMovimentoContabil().getSaldoFinalDbl());
                    }

                    if (conta.startsWith("223000000") || conta.startsWith("221000000") || conta.startsWith("228919906") || conta.startsWith("228919905")) {
                        passivoReconh2 += (mm.getMovimentoContabil().getSaldoFinalDbl());
                    }

                    if (conta.startsWith("221420000")) {
                        passivoReconh2 -= (mm.getMovimentoContabil().getSaldoFinalDbl());
                    }


                }
            }
        }

        // Written only when bim2 is not 2. For bim2 == 2, getDezembro writes these keys instead.
        param.put("dividaConsolidada2", dividaConsolidada2);
        param.put("ativoDisp2", ativoDisp2);
        param.put("haveresFinan2", haveresFinan2);
        param.put("restoPagar2", restoPagar2);
        param.put("passivoReconh2", passivoReconh2);
    }

    /**
     * Loads the "CONTA CORRENTE ISOL" files of every month up to bim2 for each orgao into a local
     * list. It then derives three revenue figures from the revenue-forecast entries of one account
     * and classification, named receitaPrivat1, 2 and 3.
     */
    public void getReceitaPrivativa(Map param) {
               
        ArrayList<DetalheMovimentoMensal_> lstCorrente = new ArrayList<DetalheMovimentoMensal_>();

        for (String org : orgaos) {
            try {
                // MES_REFERENCIA <= bim2 brings in all months from the start of the exercicio,
                // unlike the single-month queries of the accounting loads.
                String sql = "SELECT COMPACTADO, DOCUMENTO FROM CONTABIL_TRIBUNAL_ARQUIVO \n"
                        + "WHERE ID_ORGAO = " + Util.quotarStr(org) + "\n"
                        + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "AND MES_REFERENCIA <= " + bim2 + "\n"
                        + "AND ARMAZENADO = 'S'\n"
                        + "AND DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'";

                EddyConnection c = null;
                try {
                    c = acesso.novaTransacao();
                    EddyDataSource.Query rs = acesso.newQuery(sql);

                    // The current-account query matches every month up to bim2. The check expects
                    // at least one stored file per month. For example, bim2 = 6 needs six or more
                    // rows for this orgao. With fewer rows, this orgao is skipped after the
                    // alert, and the remaining orgaos are still loaded.
                    if (rs.getRowCount() < bim2) {
                        Util.mensagemAlerta("Faltam arquivos corrente no Orgão " + org);
                        continue;
                    }

                    while (rs.next()) {
                        String xml;
                        if (Util.extrairStr(rs.getString(1)).equals("S")) {
                            xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                        } else {
                            xml = new String(rs.getBytes(2));
                        }
                        try {
                            XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                            // Uses the current-account XStream setup, which yields
                            // DetalheMovimentoMensal_ objects instead of balancetes.
                            ExportarContasCorrentes.prepararXStream(x, null, 0);
                            lstCorrente.add((DetalheMovimentoMensal_) x.fromXML(xml));

                        } catch (Exception ex) {

                            Util.mensagemErro("Arquivo Invalido");
                        }
                    }
                } finally {

                    c.close();
                    System.gc();
                }
            } catch (Exception ex) {
                Util.erro("Falha ao imprimir relatório.", ex);
            }
        }


        
        double receitaPrivat1 = 0;
        double receitaPrivat2 = 0;
        double receitaPrivat3 = 0;
        
        
        for (int j = 0; j < lstCorrente.size(); j++) {
            DetalheMovimentoMensal_ corrente = lstCorrente.get(j);



            // Only PrevisaoReceitaOrcamentaria_ entries are read. Other ContaCorrente types in the
            // file are ignored.
            for (ContaCorrente mm : corrente.getContasCorrentes()) {

                if (mm instanceof PrevisaoReceitaOrcamentaria_) {
                    PrevisaoReceitaOrcamentaria_ pr = (PrevisaoReceitaOrcamentaria_) mm;
                        
                        // The account must equal "621200000" exactly. The classification is read
                        // after dropping its first three characters, and what remains must begin
                        // with "221101".
                        if (pr.getContaContabil().equals("621200000") && pr.getClassificacaoEconomicaReceita().substring(3).startsWith("221101")) {

                            // receitaPrivat1 adds the saldo inicial from month-1 files only,
                            // giving the opening figure of the exercicio.
                            if (corrente.getDescritor().getMesExercicio() == 1) {
                                if (pr.getMovimentoContabil().getNatInicial().equals("C")) {
                                    receitaPrivat1 += (pr.getMovimentoContabil().getSaldoInicialDbl());
                                } else {
                                    receitaPrivat1 += (pr.getMovimentoContabil().getSaldoInicialDbl() * 1);
                                }
                            }
                            // receitaPrivat2 adds the net movement of months 1 through bim2 - 2.
                            // Net is credit minus debit when the final natureza is "C", otherwise
                            // debit minus credit. For example, credit 1000 and debit 150 give +850
                            // with "C" and -850 otherwise.
                            if (corrente.getDescritor().getMesExercicio() <= bim2 - 2) {
                                if (pr.getMovimentoContabil().getNatFinal().equals("C")) {
                                    receitaPrivat2 += (pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl());
                                } else {
                                    receitaPrivat2 += (pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl());
                                }
                            }
                            // receitaPrivat3 adds the same net movement for months 1 through bim2,
                            // so it covers the whole period up to the current bimester.
                            if (corrente.getDescritor().getMesExercicio() <= bim2) {
                                if (pr.getMovimentoContabil().getNatFinal().equals("C")) {
                                    receitaPrivat3 += (pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl());
                                } else {
                                    receitaPrivat3 += (pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl());
                                }
                            }
                    }
                    
                }
            }
        }
       
        
        param.put("receitaPrivat1", receitaPrivat1);
        param.put("receitaPrivat2", receitaPrivat2);
        param.put("receitaPrivat3", receitaPrivat3);
        // With bim2 == 2 no month satisfies <= 0, so receitaPrivat2 would stay 0. It is replaced
        // by the month-1 opening figure.
        if (bim2 == 2) {
            param.put("receitaPrivat2", receitaPrivat1);
        }
    }

    // Saldos iniciais do balancete de janeiro, isto é, a posição de dezembro do exercício anterior
    public void getDezembro(Map param) {

        // Starts a new list and loads only the month-1 accounting files of each orgao. The sums
        // below use saldo inicial rather than saldo final, and every loaded file is counted
        // without a month check.
        lstContabil = new ArrayList<BalanceteContabilGeral_>();

        for (String org : orgaos) {
            try {
                String sql = "SELECT COMPACTADO, DOCUMENTO FROM CONTABIL_TRIBUNAL_ARQUIVO \n"
                        + "WHERE ID_ORGAO = " + Util.quotarStr(org) + "\n"
                        + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "AND MES_REFERENCIA = 1 \n"
                        + "AND ARMAZENADO = 'S'\n"
                        + "AND DESCRICAO = 'SYRIRIA - CONTA CONTABIL ISOL'";

                EddyConnection c = null;
                try {
                    c = acesso.novaTransacao();
                    EddyDataSource.Query rs = acesso.newQuery(sql);

                    // An orgao without a month-1 file is skipped after the alert, so its opening
                    // balances are missing from all four totals.
                    if (rs.getRowCount() == 0) {
                        Util.mensagemAlerta("Faltam arquivos contabeis no Orgão " + org);
                        continue;
                    }

                    while (rs.next()) {
                        String xml;
                        if (Util.extrairStr(rs.getString(1)).equals("S")) {
                            xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                        } else {
                            xml = new String(rs.getBytes(2));
                        }
                        try {
                            XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                            ExportarContasContabeis.prepararXStream(x, null, 0);
                            lstContabil.add((BalanceteContabilGeral_) x.fromXML(xml));
                        } catch (Exception ex) {

                            Util.mensagemErro("Arquivo Invalido");
                        }
                    }
                } finally {

                    c.close();
                    System.gc();
                }
            } catch (Exception ex) {
                Util.erro("Falha ao imprimir relatório.", ex);
            }
        }

        // There is no debt accumulator here. The opening debt figure comes from
        // RptSyririaDividaLiquidaConsolidado further down.
        double ativoDisp1 = 0;
        double haveresFinan1 = 0;
        double restoPagar1 = 0;
        double passivoReconh1 = 0;

        for (int i = 0; i < lstContabil.size(); i++) {
            contabil = lstContabil.get(i);

            for (MovimentoMensal_ mm : contabil.getMovimentoContabil()) {
                String conta = mm.getCodigoContabil().getContaContabil();

                // The same prefix rules as the period methods, applied to saldo inicial. For
                // example, opening 800 under 111000000 and 100 under 111120000 give ativoDisp1 =
                // 700.
                if (conta.startsWith("111000000")) {
                    ativoDisp1 += (mm.getMovimentoContabil().getSaldoInicialDbl());
                }
                if (conta.startsWith("111120000")) {
                    ativoDisp1 -= (mm.getMovimentoContabil().getSaldoInicialDbl());
                }


                if (conta.startsWith("112000000") || conta.startsWith("113000000") || conta.startsWith("114000000")) {
                    haveresFinan1 += (mm.getMovimentoContabil().getSaldoInicialDbl());
                }

                if (conta.startsWith("112120000") || conta.startsWith("112220000") || conta.startsWith("112320000") || conta.startsWith("112420000")
                        || conta.startsWith("112920000") || conta.startsWith("113520000") || conta.startsWith("113820000") || conta.startsWith("113920000")) {
                    haveresFinan1 -= (mm.getMovimentoContabil().getSaldoInicialDbl());
                }


                if (conta.startsWith("211110201") || conta.startsWith("211110202") || conta.startsWith("211210200") || conta.startsWith("211310200")
                        || conta.startsWith("213110200") || conta.startsWith("213110503") || conta.startsWith("213210200") || conta.startsWith("218910103")
                        || conta.startsWith("218910802") || conta.startsWith("218911102") || conta.startsWith("218919902")) {
                    restoPagar1 += (mm.getMovimentoContabil().getSaldoInicialDbl());
                }

                // As in the period sums, a code starting 223000000 also counts here. Codes
                // starting 221420000 are taken back out below.
                if (conta.startsWith("223000000") || conta.startsWith("221000000") || conta.startsWith("228919906") || conta.startsWith("228919905")) {
                    passivoReconh1 += (mm.getMovimentoContabil().getSaldoInicialDbl());
                }

                if (conta.startsWith("221420000")) {
                    passivoReconh1 -= (mm.getMovimentoContabil().getSaldoInicialDbl());
                }


            }
        }

        // Debt at the start of the exercicio is taken from a second report object. It is built
        // with the same acesso, the exercicio followed by the text "04" as its last argument, and
        // null passed to getBalancoSyriria. Its computed getTotalDivida is then read.
        RptSyririaDividaLiquidaConsolidado rpt = new RptSyririaDividaLiquidaConsolidado(acesso, true, 0, null, Global.exercicio + "04");

        rpt.getBalancoSyriria(null);

        // These five keys supply the opening column of the report.
        param.put("dividaConsolidada1", rpt.getTotalDivida());
        param.put("ativoDisp1", ativoDisp1);
        param.put("haveresFinan1", haveresFinan1);
        param.put("restoPagar1", restoPagar1);
        param.put("passivoReconh1", passivoReconh1);

        // With bim2 == 2, getBimAnterior was skipped, so the "2" column repeats the opening values
        // computed here.
        if (bim2 == 2) {
            param.put("dividaConsolidada2", rpt.getTotalDivida());
            param.put("ativoDisp2", ativoDisp1);
            param.put("haveresFinan2", haveresFinan1);
            param.put("restoPagar2", restoPagar1);
            param.put("passivoReconh2", passivoReconh1);
        }
    }
}
