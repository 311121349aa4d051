/*
 * Builds the ANEXO 13 financial balance report for the current orgao and exercise. Header and
 * signature data come from CONTABIL_ORGAO and CONTABIL_ASSINATURAS. The balance figures come from
 * XML trial-balance files stored in CONTABIL_TRIBUNAL_ARQUIVO, which are decompressed when flagged
 * and read back with XStream. The constructor fixes the DESCRICAO filters and opens a progress
 * dialog. exibirRelatorio then fills one parameter map, calls getBalancoSyriria, extraOrcamentario
 * and getBalancoSyriria12 in that order, and hands the map with a one-row FinanceiroDataSource to
 * JasperReports. Each step sums balances or movements by account-code prefix into short keys such
 * as c13, h23 or f28; tribunal must be read by exibirRelatorio before extraOrcamentario and
 * getBalancoSyriria12 filter on it.
 */
package relatorio.balanco.syriria;

import syriria.FrmBalancetesExportados;
import syriria.acerto.ArquivoAnteriorAcumulado;
import syriria.cadastroscontabeis.CodigoAplicacao;
import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.MovimentoMensal_;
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
import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Holds the mode chosen at construction plus scratch state reused by the summing steps. One
 * instance produces one report, because the progress dialog opened by the constructor is disposed
 * at the end of exibirRelatorio.
 */
public class RptSyririaFinanceiro_2018{
    /**
     * Supplies every query, row vector and transaction used below.
     */
    private Acesso acesso;
    /**
     * Runs from 0 to 3, one step per summing method. It is shown by the constructor and disposed
     * after the report is filled or after a caught failure.
     */
    private DlgProgresso progress;
    /**
     * Holds the last conta-corrente file parsed. Each summing method overwrites it, and
     * extraOrcamentario reassigns it once per month in its second pass, so its value never carries
     * usefully from one method to the next.
     */
    private DetalheMovimentoMensal_ balancete_corrente;
    private BalanceteContabilGeral_ balancete__;
    private String cmd = "";
    /**
     * Chooses the MENSAL or ACUMULADO header. In getBalancoSyriria it also decides whether the
     * opening and closing balances are captured: only the value 13 makes valor_final_13 nonzero.
     */
    private int mes;
    private String orgao;
    /**
     * True opens the filled report in a viewer window; false hides the progress dialog and prints
     * directly.
     */
    private Boolean ver_tela = true;
    /**
     * Conta-corrente list of the accumulated file, replaced by each getBalancoSyriria method
     * before its loop.
     */
    private List<ContaCorrente> contasCorrentes;
    /**
     * Movement list of the contabil month currently being read in extraOrcamentario's first pass.
     */
    private List<MovimentoMensal_> contasContabeis;
    /**
     * SQL suffix that selects the ISOL or CONJ conta-corrente files. It starts with a newline and
     * "and", so it must follow a complete WHERE condition.
     */
    private String and;
    /**
     * Same kind of suffix for contabil files, used only by extraOrcamentario's first pass.
     */
    private String where_contabil;
    /**
     * Stays -1 until exibirRelatorio reads ID_TRIBUNAL. In isolated mode, extraOrcamentario and
     * getBalancoSyriria12 skip every account whose getEntidadeCtb differs from it.
     */
    private int tribunal = -1;
    /**
     * True restricts accounts to the tribunal entity and lets several reads fall back to the CONJ
     * file when the ISOL one is missing or not flagged as compressed.
     */
    private boolean isolado;

    /**
     * In isolated mode, conta-corrente and contabil files are filtered by the ISOL description and
     * the report lists only the current orgao. In consolidated mode orgao stays null, so the later
     * IN(...) query selects nothing and the header falls back to "Modelo SYRIRIA".
     */
    public RptSyririaFinanceiro_2018(Acesso acessoRecebido, Boolean visualizar, Boolean isolado) {
        acesso = acessoRecebido;
        ver_tela = visualizar;
        this.isolado = isolado;
        if (isolado) {
            this.where_contabil = "\nand DESCRICAO = 'SYRIRIA - CONTA CONTABIL ISOL'";
            this.and = "\nand DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'";
            orgao = Global.Orgao.id;
        } else {
            this.where_contabil = "\nand DESCRICAO = 'SYRIRIA - CONTA CONTABIL CONJ'";
            this.and = "\nand DESCRICAO = 'SYRIRIA - CONTA CORRENTE CONJ'";
        }
        // A progress maximum of 3 matches the three setProgress calls in exibirRelatorio. The
        // dialog is created with no owner window.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setMaxProgress(3);
        progress.setVisible(true);
        // Paints the dialog at once, so the label is visible before the long reads that follow
        // begin.
        progress.update(progress.getGraphics());

    }

    /**
     * The first query stores tribunal, which the isolated filters of extraOrcamentario and
     * getBalancoSyriria12 compare against, so those steps have to run after it. Header, signature
     * and orgao-list entries go into parametros first. The three steps then write disjoint key
     * sets, so their relative order only changes when the progress bar moves.
     */
    public void exibirRelatorio() {
        // The pattern uses hh, a 12-hour clock. The formatted time goes only to the console.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm");
        Date date1 = new Date();
        sdf.format(date1);
        System.out.println("Data e hora = " + sdf.format(date1));

        InputStream gif_data = null;

        String cidade = null, estado = null,
                setor = null, nome_orgao = null;

        // The orgao id is quoted by Util.quotarStr and concatenated into the SQL text; columns are
        // read by position below.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ID_TRIBUNAL FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);


        EddyDataSource.Query qry = acesso.newQuery(sql, false);

        byte[] brasao_bytes = null;
        // Any exception while reading the orgao row is caught and printed. Name, city, state and
        // crest then stay null and tribunal stays -1, yet the report still continues with those
        // values.
        try {
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
            tribunal = qry.getInt(5);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // An empty icon is built even without bytes, but logo is put only when crest bytes exist,
        // so without them the template receives no logo key at all.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }


        // Footer text is the user name, a dash, then today's date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new java.util.Date());

// COLOCA OS PARAMETROS
        Map parametros = new HashMap();

        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(Global.exercicio));

        parametros.put("titulo", "ANEXO 13 - BALANÇO FINANCEIRO");

        // A mes above zero reports MENSAL; zero or a negative value reports ACUMULADO.
        if (mes > 0) {
            parametros.put("referencia", "MENSAL");
        } else {
            parametros.put("referencia", "ACUMULADO");
        }
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }


        // Signatures are looked up for the current exercise and orgao, and the first row is read
        // by column name. No try surrounds these reads, so an exception here leaves
        // exibirRelatorio before any summing step runs.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2,"
                + " ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS"
                + " WHERE ID_EXERCICIO = " + Global.exercicio
                + " AND ID_ORGAO = "  + Util.quotarStr(Global.Orgao.id);

        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        qry_as.next();
        String assinal = qry_as.getString("ASSINATURA1");
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");

        parametros.put("assinatura1", assinal);
        parametros.put("cargo_assina1", cargo_assinal);
        parametros.put("assinatura2", assina2);
        parametros.put("cargo_assina2", cargo_assina2);
        parametros.put("assinatura3", assina3);
        parametros.put("cargo_assina3", cargo_assina3);

        // orgao is inlined without quotes into IN(...). Each returned row becomes "masked id -
        // name" on its own line, with the id shaped by the ##.##.## mask.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN ("+orgao+") order by 1";
        qry = acesso.newQuery(sql, false);
        String nome_do_orgao = "";
        try {
            while (qry.next()) {
                nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) + "\n";
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // An empty string, whether from no rows or from a caught failure, falls back to the fixed
        // label.
        if (nome_do_orgao.equals("")) {
            parametros.put("nome_orgao", "Modelo SYRIRIA");
        } else {
            parametros.put("nome_orgao", nome_do_orgao);
        }

        // Each step receives the same map and adds its totals to it. The progress bar advances to
        // 1, 2 and 3 as each step returns.
        getBalancoSyriria(parametros);
        progress.setProgress(1);

        extraOrcamentario(parametros);
        progress.setProgress(2);

        getBalancoSyriria12(parametros);
        progress.setProgress(3);

        // This exercise query feeds the "listar" detail list. Each returned row becomes a map with
        // a single "exercicio" entry.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio  ;
        qry = acesso.newQuery(sql, false);

        JasperPrint impressao = null;


        try {
            HashMap fields = new HashMap();
            ArrayList<HashMap> lst_1 = new ArrayList<HashMap>();

            while (qry.next()) {
                HashMap fields_1 = new HashMap();
                fields_1.put("exercicio", qry.getString(1));
                lst_1.add(fields_1);
            }
            fields.put("listar", lst_1);

            // The report's main source is a one-element list that holds the fields map;
            // FinanceiroDataSource walks it exactly once.
            List arrayimpressao = new ArrayList();
            arrayimpressao.add(fields);

            FinanceiroDataSource ds = new FinanceiroDataSource(arrayimpressao);
            // The compiled template is read from the rpt folder at the classpath root. The
            // parameter names put above must match the names the template declares.
            impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/bal_financeiro_2018.jasper"), parametros, ds);
            // JasperViewer's second argument false keeps the application running when the viewer
            // is closed. printReport with false prints without showing a print dialog.
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // Any failure while filling, viewing or printing is reported both in a dialog and on
            // the console. Progress is disposed afterwards in either case.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
    }


/**
 * CRIA O CUBO DE PROPRIEDADE PARA SOMAR VALORES TIPO DE VALORES
 *
 *
 * @param param
 */
    public void getBalancoSyriria(Map param) {

        // Loads the month-13 conta-corrente file and then the stored files for months 1 to 13, and
        // accumulates them through ArquivoAnteriorAcumulado. Each account's signed final balance
        // is then routed into revenue totals by application code and into expense totals by the
        // second character of the expense classification. When any month is missing, nothing at
        // all is put into param.
        Date date = new Date();
        System.out.println("***************** getBalancoSyriria " + date);

        // k counts the 62213 accounts and q counts all others; both exist only to number the
        // console lines.
        int k = 0, q = 0;

        // All totals start at zero. c28 and c48 are put into param without any branch adding to
        // them, so they reach the report as 0.0.
        double total_d11 = 0,
                total_d23 = 0,
                total_c13 = 0,  // Educação
                total_c14 = 0, // Saúde
                total_c15 = 0, // Assistência Social
                total_c16 = 0,
                total_c17 = 0,
                total_c18 = 0,
                total_c19 = 0,
                total_c20 = 0,  // RESPS 2014
                total_c21 = 0,
                total_c21a = 0, // RESPPS 2014
                total_c29 = 0,
                total_c31 = 0, // outras
                total_c28 = 0,
                totalC48 = 0, //  nota explicativa para exercicios anteriores referente a proxima moeda
                total_g11 = 0,
                total_g11a = 0, // agnr
                total_f13 = 0,// Educação
                total_f14 = 0,// Saúde AA
                total_f15 = 0,// Assistência Social
                total_f16 = 0,
                total_f17 = 0,
                total_f18 = 0,
                total_f19 = 0,
                total_f20 = 0,// RESPS 2014
                total_f21 = 0,
                total_f21a = 0,// agnrpps
                total_f29 = 0,
                total_f31 = 0;

        // Asks for MES_REFERENCIA 13 with the ISOL or CONJ suffix. Unlike the loop below, this
        // query does not require ARMAZENADO = 'S'.
        String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n" +
"where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
"and ID_EXERCICIO = " + Global.exercicio +" and MES_REFERENCIA = 13"+and;

        EddyConnection c = null;

        DetalheMovimentoMensal_[] meses;

            boolean ok;
         // The outer try exists only for its finally. The inner try reads the row and parses it,
         // and its catch switches to the contabil alias setup when reading fails or both parses
         // fail.
         try {

            String xml = null;
            try {// <code>DetalheMovimentoMensal_</code>
                // Reads through a new transaction taken from acesso. A first-row COMPACTADO flag
                // of "S" means DOCUMENTO holds compressed bytes, which go through
                // FrmBalancetesExportados.descompactar first.
                c = acesso.novaTransacao();
                ResultSet rs = c.createEddyStatement().executeQuery(sql);

                rs.next();
                if (Util.extrairStr(rs.getString(1)).equals("S")) {
                    xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                } else {
                    xml = new String(rs.getBytes(2));
                }
                rs.getStatement().close();

                try {
                    // XmlFriendlyReplacer("_-", "_") makes XStream read underscores in element
                    // names as written instead of expecting them doubled. If this parse throws,
                    // the catch retries with default XStream settings.
                    XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                    ExportarContasCorrentes.prepararXStream(x, null, 0);
                    Date date1 = new Date();
                    System.out.println("*************************" + date1);
                    balancete_corrente = (DetalheMovimentoMensal_) x.fromXML(xml);
                    ExportarContasCorrentes.prepararXStream(x, null, 0);
                    Date date2 = new Date();
                    System.out.println("*************************" + date2);
                } catch (Exception ex) {
                    XStream x = new XStream();
                    ExportarContasCorrentes.prepararXStream(x, null, 0);
                    balancete_corrente = (DetalheMovimentoMensal_) x.fromXML(xml);
                }

            } catch (Exception ex) {
                XStream x = new XStream(new XppDriver());
                ExportarContasContabeis.prepararXStream(x, null, 0);
                balancete_corrente = (DetalheMovimentoMensal_) x.fromXML(xml);
            }

        } finally {
                // Requests a collection after the parse, whether it succeeded or threw.
                System.gc();
        }

        // Index 12 is filled first from the query above; then every month 1..13 is read from its
        // ARMAZENADO='S' file.
        meses = new DetalheMovimentoMensal_[13];
        meses[12] = balancete_corrente;

        // Slot m-1 receives month m, so month 13 lands at index 12 and replaces the file stored
        // there above. That earlier value survives only when the loop breaks before reaching 13.
        for (int m = 1; m <= 13; m++) {

            sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO \n"
                    + "where ARMAZENADO = 'S'\n"
                    + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and MES_REFERENCIA = " + m+and;
            // getVector returns every matching row as an array; only the first row is used.
            Vector<Object[]> v = this.acesso.getVector(sql);
            // A missing month shows an error message and stops the loop. Later slots stay null, so
            // ok below becomes false and no keys are put.
            if (v.isEmpty()) {
                Util.mensagemErro("O XML do mes " + m + " do orgao " + orgao + " não foi armazenado");
                break;
            }
            // Column 0 holds the COMPACTADO flag and column 1 the DOCUMENTO bytes.
            byte[] data = (byte[]) v.get(0)[1];
            String xml;
            if (Util.extrairStr(v.get(0)[0]).equals("S")) {
                try {
                    xml = new String(FrmBalancetesExportados.descompactar(data));
                } catch (IOException ex) {
                    // A decompression failure becomes an unchecked exception. It leaves both this
                    // method and exibirRelatorio, whose call to this method sits outside any try.
                    throw new RuntimeException(ex);
                }
            } else {
                xml = new String(data);
            }

            Date date3 = new Date();
            System.out.println("*************************" + date3);

            XStream xstream = new XStream();
            ExportarContasCorrentes.prepararXStream(xstream, null, Global.exercicio);
            DetalheMovimentoMensal_ balancete = (DetalheMovimentoMensal_) xstream.fromXML(xml);
            meses[m - 1] = balancete;

            Date date4 = new Date();
            System.out.println("*************************" + date4);
        }

        ok = true;
        // ok stays true only when all thirteen slots are filled.
        for (DetalheMovimentoMensal_ balancete1 : meses) {
            if (balancete1 == null) {
                ok = false;
                break; // parou no mes anterior ao mes errado
            }
        }

        if (ok) {
            // getAcumulado receives the whole array with bounds 1 and 13, and every total below is
            // taken from the conta-corrente list of its result.
            DetalheMovimentoMensal_ balancete = ArquivoAnteriorAcumulado.getAcumulado(meses, 1, 13);
            contasCorrentes = balancete.getContasCorrentes();
            for (ContaCorrente mm : contasCorrentes) {

                // One plan lookup runs per account, on level-6 rows only. An account with no plan
                // row is treated as natureza D.
                sql = "select NOME, NATUREZA from CONTABIL_PLANO_CONTA where nivel = 6 and ID_PLANO = "+Util.quotarStr(mm.getContaContabil())+" and ID_EXERCICIO = "+Global.exercicio;
                EddyDataSource.Query rs_ = acesso.newQuery(sql, false);
                String naturezaConta = null;
                if (rs_.next()){
                    naturezaConta = rs_.getString(2);
                }else{
                    naturezaConta = "D";
                }


                String conta = mm.getContaContabil();

                // Console numbering only; it does not affect any total.
                if (conta.startsWith("62213")) {
                    k++;
                    System.out.println(
                            "----" + k + "--------------------  Conta ------------ "
                            + conta
                            );
                }else{
                    q++;
                    System.out.println(
                            q + "------------------------" + "Conta Contábil ------------ "
                            + conta
                            );
                }

                double valor_movimento = 0,
                        valor_inicial_janeiro = 0,
                        valor_final_13 = 0;

                valor_inicial_janeiro = mm.getMovimentoContabil().getSaldoInicialDbl();
                // Sign rule: the month's final nature is compared with the plan's nature. When
                // they match the final balance is kept; otherwise it is negated. Example: plan D,
                // final nature C and final balance 150 give valor_movimento -150.
                if (mm.getMovimentoMensal().getMovimentoContabil().getNatFinal().equals(naturezaConta)) {


                    // Only mes 1 rewrites the opening value with the signed choice, and only mes
                    // 13 sets valor_final_13; for any other mes, valor_final_13 stays 0.
                    if (mes == 1){
                        valor_inicial_janeiro = mm.getMovimentoContabil().getSaldoInicialDbl();
                    }

                    if (mes == 13){
                        valor_final_13 = mm.getMovimentoContabil().getSaldoFinalDbl();
                    }

                    valor_movimento = mm.getMovimentoContabil().getSaldoFinalDbl();
                } else {


                    if (mes == 1){
                        valor_inicial_janeiro = mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
                    }

                    if (mes == 13){
                        valor_final_13 = mm.getMovimentoContabil().getSaldoFinalDbl() * -1;
                    }
                    valor_movimento = mm.getMovimentoContabil().getSaldoFinalDbl() * -1;
                }
                // RECEITAS
                if (conta.startsWith("6212") && mm instanceof CodigoAplicacao) {
                    // Revenue routing applies only to 6212 accounts that are CodigoAplicacao, and
                    // the first matching test wins. In the first test && binds before ||, so the
                    // 0000 check applies only to the 100 prefix. Example: code 1000000 passes that
                    // test and goes to d11, while 1001234 fails every earlier test and lands in
                    // c21. Codes starting with 100 need at least seven characters for substring(3,
                    // 7).
                    CodigoAplicacao ad = (CodigoAplicacao) mm;
                    //códigos aplicação
// EM DEZEMBRO É O DO PERIODO E MES ATUAL, E PODE SER PREVISAO DA RECEITA.
                    if ( ad.getCodigoAplicacao().startsWith("110") ||
                            ad.getCodigoAplicacao().startsWith("111") ||
                            ad.getCodigoAplicacao().startsWith("100") && ad.getCodigoAplicacao().substring(3,7).equals("0000") ||
                            ad.getCodigoAplicacao().startsWith("0")) {
                        total_d11 += valor_movimento;//  aplicações diretas
                    } else if (ad.getCodigoAplicacao().startsWith("12")) {
                        total_c13 += valor_movimento;//  Educação  exercicio atual
                    } else if (ad.getCodigoAplicacao().startsWith("13")) {
                        total_c14 += valor_movimento;//  Saúde  exercicio atual
                    } else if (ad.getCodigoAplicacao().startsWith("2")) {
                        total_c15 += valor_movimento;//  Assitência Social exercicio atual
                    } else if (ad.getCodigoAplicacao().startsWith("3")) {
                        total_c16 += valor_movimento;//  predencia
                    } else if (ad.getCodigoAplicacao().startsWith("4")) {
                        total_c17 += valor_movimento;//  predencia
                    } else if (ad.getCodigoAplicacao().startsWith("5")) {
                        total_c18 += valor_movimento;//  predencia
                    } else if (ad.getCodigoAplicacao().startsWith("6")) {
                        total_c19 += valor_movimento;//  predencia
                    } else if (ad.getCodigoAplicacao().startsWith("14")) {
                        total_c20 += valor_movimento;//  Resps 2014
                    } else if (ad.getCodigoAplicacao().substring(0, 3).equals("100")) {//  Resppss 2014
                        if (ad.getCodigoAplicacao().substring(3, 7).equals("0000")) {
                            total_c21a += valor_movimento;
                        } else {
                            total_c21 += valor_movimento;
                        }
                    }
                }
                // EXERCICIO ANTERIOR
                if (conta.startsWith("6213")  ) {

                }
// DESPESAS
                // EXECICIO ATUAL
                if (conta.startsWith("5317")||conta.startsWith("5327")) {
                    // The cast has no type check, so 5317 and 5327 accounts must arrive as
                    // EmissaoEmpenho_. The second character of the classification decides: 2 goes
                    // to c31, anything else to c29.
                    EmissaoEmpenho_ ee = (EmissaoEmpenho_)mm;
                    System.out.println(
                            "Classificação da Despesa --- total_c31 ---" +ee.getClassificacaoDespesa()
                            );
                    if (ee.getClassificacaoDespesa().substring(1,2).equals("2")) {
                        System.out.println(
                                "Classificação da Despesa --- total_c31 ---" +ee.getClassificacaoDespesa()
                                );
                        total_c31 += valor_movimento; //  despesa Capital
                    }else{
                        total_c29 += valor_movimento;
                    }
                }

// EXERCICIO ANTERIOR
                if ((conta.startsWith("62213") || conta.startsWith("6221301")|| conta.startsWith("6221302")|| conta.startsWith("6221303") || conta.startsWith("6221304")) && mm instanceof CodigoAplicacao) {// obrigatoria
                    // Only accounts under 62213 that are CodigoAplicacao reach this block. Each
                    // one is tested by two independent chains: g11 uses the signed movement, and
                    // the f totals use valor_final_13.
                    CodigoAplicacao ad = (CodigoAplicacao) mm;
                    // Codes whose first three characters are 110, 111, 100 or start with 0 add to
                    // g11 whatever their next four characters are.
                    if (ad.getCodigoAplicacao().substring(0,3).equals("110") || ad.getCodigoAplicacao().substring(0,3).equals("111") || ad.getCodigoAplicacao().substring(0,3).startsWith("0") || ad.getCodigoAplicacao().substring(0,3).equals("100")) {// códigos aplicação
                        if (ad.getCodigoAplicacao().substring(3,7).equals("0000")) {
                            total_g11 += valor_movimento;//  aplicações diretas
                        } else {
                            total_g11 += valor_movimento;//  aplicações diretas
                        }
                    }
// EMBORA O TESTE A BAIXO TAMBÉM CONTEMPLE g11 E g11a LIMPA AS EMPRESAS MUNICIAPS PARA PREVISÕES DO EXE.ATUAL
// NÃO VAMOS MEXE CASO SEJA RETIRADO ESTE TESTE DA RAIZ EXEC.ANTERIOR arquivo anterior IMPORTANTE
                    if (ad.getCodigoAplicacao().substring(0,2).equals("12")) {
                        // This chain runs even when the g11 test above matched. Example: code
                        // 1000000 adds its movement to g11 and its valor_final_13 to f21a. The f
                        // chain routes by the same prefixes as the revenue chain, but it uses
                        // substring tests, so codes shorter than the compared length throw.
                        total_f13 += valor_final_13;//  Educação
                    } else if (ad.getCodigoAplicacao().substring(0,2).equals("13")) {
                        total_f14 += valor_final_13;//  Saúde
                    } else if (ad.getCodigoAplicacao().substring(0,1).equals("2")) {
                        total_f15 += valor_final_13;//  Assitência Social
                    } else if (ad.getCodigoAplicacao().substring(0,1).equals("3")) {
                        total_f16 += valor_final_13;//  predêncio
                    } else if (ad.getCodigoAplicacao().substring(0,1).equals("4")) {
                        total_f17 += valor_final_13;//  predêncio
                    } else if (ad.getCodigoAplicacao().substring(0,1).equals("5")) {
                        total_f18 += valor_final_13;//  predêncio
                    } else if (ad.getCodigoAplicacao().substring(0,1).equals("6")) {
                        total_f19 += valor_final_13;//  predêncio
                    } else if (ad.getCodigoAplicacao().substring(0,2).equals("14")) {
                        total_f20 += valor_final_13;//  Resps 2014
                    } else if (ad.getCodigoAplicacao().substring(0,3).equals("100")) {// Resppss 2014
                        if (ad.getCodigoAplicacao().substring(3,7).startsWith("0000")) {
                            total_f21a += valor_final_13;
                        } else {
                            total_f21 += valor_final_13;
                        }
                    }
                }
// DESPESAS
                // EXECICIO ANTERIOR OK
                if ((conta.startsWith("8962102")||conta.startsWith("8962203")) && mm instanceof CodigoAplicacao) {
                    // 8962102 and 8962203 accounts must be both CodigoAplicacao and
                    // EmissaoEmpenho_. The classification's second character 2 picks f31; any
                    // other character picks f29.
                    CodigoAplicacao ad = (CodigoAplicacao) mm;
                    EmissaoEmpenho_ ee = (EmissaoEmpenho_)mm;
                    if (ee.getClassificacaoDespesa().substring(1,2).equals("2")) {
                        total_f31 += valor_movimento; //  despesa Capital debitos de anulação
                    }else{
                        total_f29 += valor_movimento; //  despesa Capital  Empenhos a Pagar não Processados
                    }
                }
            }

            // These puts are reached only when ok is true; otherwise none of these keys exist in
            // param.
            param.put("d11", total_d11);
            param.put("c13", total_c13);
            param.put("c14", total_c14);
            param.put("c15", total_c15);
            param.put("c16", total_c16);
            param.put("c17", total_c17);
            param.put("c18", total_c18);
            param.put("c19", total_c19);
            param.put("c20", total_c20);
            param.put("c21", total_c21);
            param.put("c28", total_c28);
            param.put("c29", total_c29);
            param.put("c31", total_c31);
            param.put("c48", totalC48);
            param.put("g11", total_g11); // Agnrpps
            param.put("f13", total_f13); // Educação
            param.put("f14", total_f14); // Saúde
            param.put("f15", total_f15); // Assistência Social
            param.put("f16", total_f16); // Previdência
            param.put("f17", total_f17); // Previdência
            param.put("f18", total_f18); // Previdência
            param.put("f19", total_f19); // Previdência
            param.put("f20", total_f20); // RESPS 2014
            param.put("f21", total_f21); // Resppss 2014
            param.put("f29", total_f29); //  despesa empenhos não processados Saida
            param.put("f31", total_f31); //  despesa Capital
        }
    }

/**
 * CRIA O CUBO DE PROPRIEDADE PARA SOMAR VALORES NOVOS TIPO DE DADOS DO SYRIRIA
 *
 *
 * @param param
 */
    public void getBalancoSyriria12(Map param) {

        // Sums expense accounts 8912102 and 8912203 across months 1 to 12 into f28 and f30, split
        // by the second character of the expense classification. Files are accumulated by
        // ArquivoAnteriorAcumulado as in getBalancoSyriria. Here, though, a missing month stops
        // the loop silently, and in isolated mode the CONJ file stands in for a missing ISOL one.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm");
        Date date12 = new Date();
        String hora_data = sdf.format(date12);
        System.out.println("Data e hora = " + sdf.format(date12));
        System.out.println("\niniciando --- getBalancoSyriria12 --- " + sdf.format(date12));

        double totalF28 = 0,
                totalF30 = 0;

        String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n" +
"where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
"and ID_EXERCICIO = " + Global.exercicio +" and MES_REFERENCIA = 12"+and;

        EddyDataSource.Query rs = acesso.newQuery(sql, false);
        // Assumes the month-12 row exists. Its COMPACTADO flag, trimmed by Util.extrairStr,
        // decides whether the CONJ retry below happens.
        rs.next();
        String rs1 = Util.extrairStr(rs.getString(1));
        Boolean rsBoolean = rs1.equals("S");
        boolean ok;

        DetalheMovimentoMensal_[] meses;

         try {

            String xml = null;
            try {
                // When the isolated file is not compressed, the consolidated file is queried and
                // read instead.
                if (isolado && !rsBoolean) {
                    sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n" +
"where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
"and ID_EXERCICIO = " + Global.exercicio +
" and MES_REFERENCIA = 12\n" +
"and DESCRICAO = 'SYRIRIA - CONTA CORRENTE CONJ'";
                    rs = acesso.newQuery(sql, false);
                    rs.next();
                }
                // The flag is read again from whichever query is now current, so a CONJ
                // replacement is decoded according to its own flag.
                if (Util.extrairStr(rs.getString(1)).equals("S")) {
                    xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                } else {
                    xml = new String(rs.getBytes(2));
                }


                try {
                    // Same two-stage parse as getBalancoSyriria: the underscore-friendly reader
                    // first, then default XStream on failure.
                    XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                    ExportarContasCorrentes.prepararXStream(x, null, 0);
                    balancete_corrente = (DetalheMovimentoMensal_) x.fromXML(xml);

                } catch (Exception ex) {
                    XStream x = new XStream();
                    ExportarContasCorrentes.prepararXStream(x, null, 0);
                    balancete_corrente = (DetalheMovimentoMensal_) x.fromXML(xml);
                }

            } catch (Exception ex) {
                XStream x = new XStream(new XppDriver());
                ExportarContasContabeis.prepararXStream(x, null, 0);
                balancete_corrente = (DetalheMovimentoMensal_) x.fromXML(xml);
            }

        } finally {
                System.gc();
        }

        // Slot 11 is filled first; the loop then reads every month 1..12.
        meses = new DetalheMovimentoMensal_[12];
        meses[11] = balancete_corrente;

        // Month 12 overwrites slot 11 again, so the file stored there above survives only when the
        // loop stops before month 12.
        for (int m = 1; m <= 12; m++) {

            sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO \n"
                    + "where ARMAZENADO = 'S'\n"
                    + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and MES_REFERENCIA = " + m+and;
            Vector<Object[]> v = this.acesso.getVector(sql);
            // In isolated mode an empty month is retried with the CONJ description. When both are
            // empty, or in consolidated mode when the first query is empty, the loop stops without
            // a message and ok becomes false.
            if (isolado && v.isEmpty()) {
                sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO \n"
                    + "where ARMAZENADO = 'S'\n"
                    + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and MES_REFERENCIA = " + m + "\n"
                + "and DESCRICAO = 'SYRIRIA - CONTA CORRENTE CONJ'";
                v = this.acesso.getVector(sql);
                if (v.isEmpty())
                    break;
            }
            if (v.isEmpty())
                break;
            byte[] data = (byte[]) v.get(0)[1];
            String xml;
            if (Util.extrairStr(v.get(0)[0]).equals("S")) {
                try {
                    xml = new String(FrmBalancetesExportados.descompactar(data));
                } catch (IOException ex) {
                    throw new RuntimeException(ex);
                }
            } else {
                xml = new String(data);
            }

            XStream xstream = new XStream();
            ExportarContasCorrentes.prepararXStream(xstream, null, Global.exercicio);
            DetalheMovimentoMensal_ balancete = (DetalheMovimentoMensal_) xstream.fromXML(xml);
            meses[m - 1] = balancete;

        }

        ok = true;
        for (DetalheMovimentoMensal_ balancete1 : meses) {
            if (balancete1 == null) {
                ok = false;
                break;
            }
        }

        // The accumulated file comes from twelve slots with bounds 1 and 12, one fewer than in
        // getBalancoSyriria.
        if (ok) {
            DetalheMovimentoMensal_ balancete = ArquivoAnteriorAcumulado.getAcumulado(meses, 1, 12);
            contasCorrentes = balancete.getContasCorrentes();
            for (ContaCorrente mm : contasCorrentes) {
                System.out.println(
                        "\npercorrendo --- ContaCorrente  --- contaContabil --- "
                        + mm.getContaContabil()+"--- Conta Corrente --- " + mm.getContaCorrente()
                        );
                // Isolated mode skips accounts of any entity other than tribunal; consolidated
                // mode keeps every entity.
                if (mm.getCodigoContabil().getEntidadeCtb() != tribunal && isolado) {
                    continue;
                }

                sql = "select NOME, NATUREZA from CONTABIL_PLANO_CONTA where nivel = 6 and ID_PLANO = "+Util.quotarStr(mm.getContaContabil())+" and ID_EXERCICIO = "+Global.exercicio;

                String naturezaConta = null;

                EddyDataSource.Query rs_ = acesso.newQuery(sql);

                if (rs_.next()){
                    naturezaConta = rs_.getString(2);
                }else{
                    naturezaConta = "D";
                }

                String conta = mm.getContaContabil();

                double valor_movimento = 0;

                // Same sign rule as getBalancoSyriria: the final balance is kept when the natures
                // match and negated otherwise.
                if (mm.getMovimentoMensal().getMovimentoContabil().getNatFinal().equals(naturezaConta)) {

                    valor_movimento = mm.getMovimentoContabil().getSaldoFinalDbl();
                } else {

                    valor_movimento = mm.getMovimentoContabil().getSaldoFinalDbl() * -1;

                }

                // EXERCICIO ANTERIOR
                if (conta.startsWith("8912102") || conta.startsWith("8912203")) {
                    // The cast has no type check, so these accounts must be EmissaoEmpenho_. A
                    // second character of 2 goes to f30; any other goes to f28.
                    EmissaoEmpenho_ ee = (EmissaoEmpenho_)mm;
                    if (ee.getClassificacaoDespesa().substring(1,2).equals("2")) {
                        totalF30 += valor_movimento; //  despesa Capital
                    }else{
                        totalF28 += valor_movimento; //  despesa saida
                    }
                }

            }

            // These puts happen only when all twelve months were read.
            param.put("f28", totalF28); // desp. saida
            param.put("f30", totalF30); // desp. saida capital

            Date date012 = new Date();
            hora_data = sdf.format(date012);
            System.out.println("Data e hora = " + sdf.format(date012));
            System.out.println("\niniciando --- getBalancoSyriria12 --- " + sdf.format(date012));
        }
    }

/**
 * CRIA O CUBO DE PROPRIEDADE PARA SOMAR VALORES NOVOS DO exrcicioANTERIOR PEGA DIRETO
 *
 *
 * @param param
 */
    private void extraOrcamentario(Map param) {

        // Runs in three stages over param. A first pass over stored contabil files for months 1 to
        // 14 sums debit movements into h totals and credit movements into i totals by prefix. It
        // also keeps month-1 opening balances, month-14 closing balances and special month-13
        // balances. Fixed corrections follow, then a second pass over conta-corrente files takes
        // empenho amounts out of h23 to h25 and i23 to i25. Finally each h/i pair becomes a j or l
        // key, and these are summed into c34 and f34.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm");
        Date date1 = new Date();
        String hora_data = sdf.format(date1);
        System.out.println("\niniciando ----- extraOrcamentario --- " + date1);

// DECLARAÇÃO DAS VARIÁVEIS
        double
                total_g11 = 0, // nota explicativa exercicio anterior ao exercicio presente
                total_g11a = 0,
                total_f13 = 0,
                total_f14 = 0,
                total_f15 = 0,
                total_f16 = 0,
                total_f17 = 0,
                total_f18 = 0,
                total_f19 = 0,// nota explicativa pt2
                total_f20 = 0,
                total_f21 = 0,
                total_f21a = 0,
                total_f29 = 0,
                total_f31 = 0, // fim nota explicativa ao balanco prev. proxima moeda pt2

                resultado_c = 0,
                resultado_d = 0,

                total_c22 = 0, // MOVIMENTACAO FINANCEIRA
                total_c33 = 0,
                total_c40 = 0,
                total_c41 = 0,
                total_c42 = 0,
                total_c43 = 0,
                total_d23 = 0, // PASSIVO
                total_f33 = 0,
                total_f40 = 0,
                total_f41 = 0,
                total_f42 = 0,
                total_f43 = 0,
                total_g23 = 0,
                total_c32 = 0, // ATIVO
                total_d22 = 0,
                total_f32 = 0,
                total_g22 = 0,
                total_h12 = 0, // Orçamentária  conta contabil
                total_h13 = 0,
                total_h14 = 0,
                total_h15 = 0,
                total_h16 = 0,
                total_h18 = 0,
                total_h19 = 0,
                total_h20 = 0,
                total_h21 = 0,
                total_h23 = 0, // Passaiva
                total_h24 = 0,
                total_h25 = 0,
                total_h26 = 0,
                total_h27 = 0,
                total_h28 = 0,
                total_h29 = 0,
                total_h30 = 0,
                total_h31 = 0,
                total_h32 = 0,
                total_h33 = 0,
                total_h34 = 0,
                total_h35 = 0,
                total_h36 = 0,
                total_h37 = 0,
                total_h38 = 0,
                total_h39 = 0, // COMPENSADO

                total_i12 = 0, // Orçamentária  conta contabil
                total_i13 = 0,
                total_i14 = 0,
                total_i15 = 0,
                total_i16 = 0,
                total_i18 = 0,
                total_i19 = 0,
                total_i20 = 0,
                total_i21 = 0,
                total_i23 = 0, // Passaiva
                total_i24 = 0,
                total_i25 = 0,
                total_i26 = 0,
                total_i27 = 0,
                total_i28 = 0,
                total_i29 = 0,
                total_i30 = 0,
                total_i31 = 0,
                total_i32 = 0,
                total_i33 = 0,
                total_i34 = 0,
                total_i35 = 0,
                total_i36 = 0,
                total_i37 = 0,
                total_i38 = 0,
                total_i39 = 0,

                valor_451 = 0,
                valor_6213 = 0,
                valor_351 = 0,
                valor_62213 = 0;

// INICIO DA ROTINA
        String sql;
        Vector<Object[]> v;
        // Months 1 to 14 are read here. The "m == 1" block below takes the opening balances into
        // c40..c43.
        for (int m = 1; m <= 14; m++) {

            // Contabil files must be stored (ARMAZENADO 'S'), and where_contabil selects the ISOL
            // or CONJ description.
            sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO where \n"
                    + "ARMAZENADO = 'S'\n"
                    + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " and ID_EXERCICIO = " + Global.exercicio
                    + " and MES_REFERENCIA = "
                    + m + where_contabil;

            v = this.acesso.getVector(sql);
            // A missing isolated file is retried with the CONJ description, and a month with no
            // file at all ends the loop, so later months are never read. Example: with month 5
            // missing, only months 1 to 4 are summed and the month-13 and month-14 blocks never
            // run, leaving f40 to f43, g22 and d22 at zero.
            if (isolado && v.isEmpty()) {
                sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO where \n"
                + "ARMAZENADO = 'S'\n"
                + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " and ID_EXERCICIO = " + Global.exercicio
                + " and MES_REFERENCIA = "
                + m
                + "\n"+"and DESCRICAO = 'SYRIRIA - CONTA CONTABIL CONJ'";
                v = this.acesso.getVector(sql);
                if (v.isEmpty())
                    break;
            }
            if (v.isEmpty())
                break;
            byte[] data = (byte[]) v.get(0)[1];
            String xml;
            if (Util.extrairStr(v.get(0)[0]).equals("S")) {
                try {
                    xml = new String(FrmBalancetesExportados.descompactar(data));
                } catch (IOException ex) {
                    throw new RuntimeException(ex);
                }
            } else {
                xml = new String(data);
            }

            XStream xstream = new XStream();
            // Contabil files use the ExportarContasContabeis alias setup and yield a
            // BalanceteContabilGeral_, whose movement list replaces contasContabeis each month.
            ExportarContasContabeis.prepararXStream(xstream, null, 0);
            BalanceteContabilGeral_ balancete = (BalanceteContabilGeral_) xstream.fromXML(xml);
            contasContabeis = balancete.getMovimentoContabil();
            for (MovimentoMensal_ mm : contasContabeis) {
                // && binds before ||. Isolated mode therefore keeps only the tribunal entity, and
                // consolidated mode keeps only entity 0.
                if (mm.getCodigoContabil().getEntidadeCtb() != tribunal && isolado || !isolado && mm.getCodigoContabil().getEntidadeCtb() != 0) {
                    continue;
                }
                String conta = mm.getCodigoContabil().getContaContabil();

                //ORCAMENTARIA
                if (conta.startsWith("21881")) {
                    // The branches form one first-match chain, so 21881 is taken before the
                    // shorter 2xx prefixes. Its debits go to f32 and its credits to c32, never to
                    // h28 or i28.
                    total_f32 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                    total_c32 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                } else if (conta.startsWith("112")) {
                    total_h12 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                    total_i12 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                } else if (conta.startsWith("113")) {
                    total_h13 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                    total_i13 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                } else if (conta.startsWith("114")) {
                    total_h14 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                    total_i14 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                } else if (conta.startsWith("115")) {
                    total_h15 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                    total_i15 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                } else if (conta.startsWith("119")) {
                    total_h16 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                    total_i16 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                } else if (conta.startsWith("121")) {
                    total_h18 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                    total_i18 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                } else if (conta.startsWith("122")) {
                    total_h19 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                    total_i19 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                } else if (conta.startsWith("123")) {
                    total_h20 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                    total_i20 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                } else if (conta.startsWith("124")) {
                    total_h21 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                    total_i21 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                } else if (conta.startsWith("211")) {
                    total_h23 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                    total_i23 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                } else if (conta.startsWith("212")) {
                    total_h24 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                    total_i24 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                } else if (conta.startsWith("213")) {
                    total_h25 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                    total_i25 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                } else if (conta.startsWith("214")) {
                    total_h26 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                    total_i26 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                } else if (conta.startsWith("217")) {
                    total_h27 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                    total_i27 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                } else if (conta.startsWith("218")) {
                    if ( Global.exercicio >= 2019
                            && (conta.endsWith("00") && !conta.endsWith("000"))) {
                        total_h28 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                        total_i28 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                    } else {
                        total_h28 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                        total_i28 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                    }
                } else if (conta.startsWith("221")) {
                    total_h30 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                    total_i30 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                } else if (conta.startsWith("222")) {
                    total_h31 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                    total_i31 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                } else if (conta.startsWith("223")) {
                    total_h32 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                    total_i32 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                } else if (conta.startsWith("224")) {
                    total_h33 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                    total_i33 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                } else if (conta.startsWith("227")) {
                    total_h34 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                    total_i34 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                } else if (conta.startsWith("228")) {
                    total_h35 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                    total_i35 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                } else if (conta.startsWith("229")) {
                    total_h36 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                    total_i36 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                } else if (conta.startsWith("23")) {
                    total_h37 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                    total_i37 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                } else if (conta.startsWith("3")) {
                    if ( Global.exercicio >= 2019) {
                        if (conta.startsWith("3511") || conta.startsWith("3513")) {
                            // From 2019, 3511 and 3513 movements are subtracted instead of added.
                            // Example: a 100 debit on a 3511 account lowers h38 by 100 in 2019 but
                            // raises it by 100 in 2018.
                            total_h38 -= mm.getMovimentoContabil().getMovimentoDebitoDbl();
                            total_i38 -= mm.getMovimentoContabil().getMovimentoCreditoDbl();
                        } else {
                            total_h38 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                            total_i38 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                    } else {
                        total_h38 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                        total_i38 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                    }
                } else if (conta.startsWith("4")) {
                    if ( Global.exercicio >= 2019) {
                        if (conta.startsWith("4511") || conta.startsWith("4513")) {
                            // 451320203 e 451320204 ficam fora do total
                            if (!conta.startsWith("451320203") && !conta.startsWith("451320204")
                                    || conta.startsWith("621200000")) {
                                // From 2019, 4511 and 4513 movements are subtracted. Accounts
                                // under 451320203 and 451320204 change neither total.
                                total_h39 -= mm.getMovimentoContabil().getMovimentoDebitoDbl();
                                total_i39 -= mm.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                        } else {
                            total_h39 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                            total_i39 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                    } else {
                        total_h39 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                        total_i39 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                    }
                }

                // exercicio anterior ************************
                // Saldo Disponivel
                if ( m == 1) {
                    // Month 1 supplies opening balances for c40 to c43. The four tests are
                    // separate ifs, but their prefixes do not overlap across groups, so each
                    // account counts at most once.
                    if (conta.startsWith("1111101") || conta.startsWith("11112")) { // CAIXA E ANTECIPAÇÃO
                        total_c40 += mm.getMovimentoContabil().getSaldoInicialDbl();
                    }
                    if (conta.startsWith("1111102") || conta.startsWith("1111106") ||
                            conta.startsWith("1111119") || ( conta.startsWith("111113") )) { // BANCOS
                        total_c41 += mm.getMovimentoContabil().getSaldoInicialDbl();
                    }
                    if (conta.startsWith("111115")) { // APLICACAO
                        total_c42 += mm.getMovimentoContabil().getSaldoInicialDbl();
                    }
                    if (conta.startsWith("1141109") || conta.startsWith("114111") ||
                            conta.startsWith("1141111") || conta.startsWith("1141112") ||
                            conta.startsWith("1141113") || conta.startsWith("1141114") || conta.startsWith("1141199")) { // OUTROS CREDITOS A RECEBER A CURTO PRAZO
                        total_c43 += mm.getMovimentoContabil().getSaldoInicialDbl();
                    }
                }
                // exercicio atual ********************************
                if (m == 14) {
                    // Month 14 supplies closing balances for f40 to f43 with the same groups,
                    // except that 1141199 appears only in the opening list.
                    if (conta.startsWith("1111101") || conta.startsWith("11112")) { // CAIXA E ANTECIPAÇÃO
                        total_f40 += mm.getMovimentoContabil().getSaldoFinalDbl();
                    }
                    if (conta.startsWith("1111102") || conta.startsWith("1111106") ||
                            conta.startsWith("1111119") || ( conta.startsWith("111113") )) { // BANCOS
                        total_f41 += mm.getMovimentoContabil().getSaldoFinalDbl();
                    }
                    if (conta.startsWith("111115")) { // APLICACAO
                        total_f42 += mm.getMovimentoContabil().getSaldoFinalDbl();
                    }
                    if (conta.startsWith("1141109") || conta.startsWith("114111") ||
                            conta.startsWith("1141111") || conta.startsWith("1141112") ||
                            conta.startsWith("1141113") || conta.startsWith("1141114")) { // OUTROS CREDITOS A RECEBER A CURTO PRAZO
                        total_f43 += mm.getMovimentoContabil().getSaldoFinalDbl();
                    }
                }
                // MOVMENTÇÃO FINANCEIRA
                if (m <= 13 && conta.startsWith("21881")) {
                    // For months 1 to 13, 21881 credits go to c33 and debits to f33. This is the
                    // same pairing as c32 and f32, but month 14 is excluded here. c33 is not put
                    // into param.
                    total_c33 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                    total_f33 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                }
                // Month-13 balances go through a first-match chain, so an account adds to at most
                // one group. 6212 balances add to both valor_6213 and valor_451, and the
                // correction after the loop cancels that second addition.
                if (m == 13) {
                    // APENAS E SOMENTE 13
                    if (conta.startsWith("35112") || conta.startsWith("3512201") || conta.startsWith("3512202") || conta.startsWith("3512203")
                            || conta.startsWith("3512204") || conta.startsWith("3512205") || conta.startsWith("3512206")
                            || conta.startsWith("3512207") || conta.startsWith("35132")) {
                        valor_351 += mm.getMovimentoContabil().getSaldoFinalDbl();
                        total_g22 += mm.getMovimentoContabil().getSaldoFinalDbl();
                    } else if (conta.startsWith("62213")) {
                        valor_62213 += mm.getMovimentoContabil().getSaldoFinalDbl();

                    } else if (conta.startsWith("45112") || conta.startsWith("4512201") || conta.startsWith("4512202")
                            || conta.startsWith("4512203") || conta.startsWith("4512204") || conta.startsWith("4512205")
                            || conta.startsWith("4512206") || conta.startsWith("4512207") || conta.startsWith("4512208") || conta.startsWith("45132")) {
                        valor_451 += mm.getMovimentoContabil().getSaldoFinalDbl();
                        total_d22 += mm.getMovimentoContabil().getSaldoFinalDbl();
                    } else if (conta.startsWith("6212")) { // Restos a pagar exercicio atual
                        valor_6213 += mm.getMovimentoContabil().getSaldoFinalDbl();
                        valor_451 += mm.getMovimentoContabil().getSaldoFinalDbl();
                    } else if(conta.startsWith("6213")) { // Restos a pagar exercicio anterior valores nao sao em duplicidade
                        total_c22 = mm.getMovimentoContabil().getSaldoFinalDbl();
                    } else if(conta.startsWith("3511201") || conta.startsWith("3511202") || conta.startsWith("3511203")|| conta.startsWith("3511209")
                            || conta.startsWith("3513201") || conta.startsWith("351320201") || conta.startsWith("351320202")
                            || (conta.startsWith("351320299") && (m == 13))
                            ) {
                            total_g23 += mm.getMovimentoContabil().getSaldoFinalDbl();
                            // RESTOS A PAGAR EXERCICIO ANTERIOR
                    } else if(conta.startsWith("4511201") || conta.startsWith("4511202") || conta.startsWith("4511203")
                            || conta.startsWith("4513201") || conta.startsWith("451320201") || conta.startsWith("451320202") || conta.startsWith("451320205")
                            || (conta.startsWith("451320299") && (m == 13))
                            ) {
                        total_d23 += mm.getMovimentoContabil().getSaldoFinalDbl();
                        // PASSIVAS EXERCICIO CORRENTE
                    }
                }
            }
        }

        // For exercises before 2019, the 21881 totals from the first pass are also taken out of
        // h28 and i28.
        if(Global.exercicio < 2019){
            total_h28 -= total_f32;
            total_i28 -= total_c32;
        }

        // valor_6213 equals the 6212 part of valor_451, so only the 451 group's month-13 balance
        // leaves i39. Example: 451 group 500 and 6212 80 give valor_451 580 and valor_6213 80, so
        // i39 drops by 500.
        total_i39 -= valor_451 - valor_6213;
        // h38 loses both the 351 group balance and the 62213 month-13 balance.
        total_h38 -= valor_351 + valor_62213;

        // Second pass over conta-corrente files for months 1 to 14 using the and suffix. Unlike
        // the first pass, ARMAZENADO is not required here.
        for (int m = 1; m <= 14; m++) {
            sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                    + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and ID_EXERCICIO = " + Global.exercicio
                    + " and MES_REFERENCIA = " + m + and;

            try {
                String xml = null;
                try {// <code>DetalheMovimentoMensal_</code>
                EddyDataSource.Query rs = acesso.newQuery(sql, false);
                    rs.next();
                    String rs1 = Util.extrairStr(rs.getString(1));
                    Boolean rsBoolean = rs1.equals("S");
                    // In isolated mode a file not flagged "S" is replaced by the CONJ file for the
                    // same month. The decompression choice below still follows the first row's
                    // flag.
                    if (isolado && !rsBoolean) {
                        sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                        + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "and ID_EXERCICIO = " + Global.exercicio
                        + " and MES_REFERENCIA = " + m + "\n"
                        + "and DESCRICAO = 'SYRIRIA - CONTA CORRENTE CONJ'";
                        rs = acesso.newQuery(sql, false);
                        rs.next();
                    }
                    // Each query is positioned on its first row before the bytes are read.

                    if (rsBoolean) {
                        xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                    } else {
                        xml = new String(rs.getBytes(2));
                    }

                    // Same two-stage parse as the other methods. A failure in reading, or in both
                    // parse stages, falls to the contabil alias setup in the outer catch.
                    try {
                        XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                        ExportarContasCorrentes.prepararXStream(x, null, 0);
                        balancete_corrente = (DetalheMovimentoMensal_) x.fromXML(xml);
                    } catch (Exception ex) {
                        XStream x = new XStream();
                        ExportarContasCorrentes.prepararXStream(x, null, 0);
                        balancete_corrente = (DetalheMovimentoMensal_) x.fromXML(xml);
                    }

                } catch (Exception ex) {
                    XStream x = new XStream(new XppDriver());
                    ExportarContasContabeis.prepararXStream(x, null, 0);
                    balancete_corrente = (DetalheMovimentoMensal_) x.fromXML(xml);
                }

            } finally {
                System.gc();
            }
            // EXTRA ORCAMENTARIA
            for (ContaCorrente mm : balancete_corrente.getContasCorrentes()) {
                // Isolated mode skips entities other than tribunal. Consolidated mode keeps every
                // entity here, unlike the first pass, which kept only entity 0.
                if (mm.getCodigoContabil().getEntidadeCtb() != tribunal && isolado) {
                    continue;
                }
                String conta = mm.getContaContabil();
System.out.println(
        " String conta = mm.getContaContabil() - - - - -"+mm.getContaContabil()
        );

                // Months 1 to 12 only. For 8912102 and 8912203, which must be EmissaoEmpenho_,
                // credit minus debit is taken out of h23, h24 or h25 according to the
                // classification's second character: 1, 2, or 3 to 6. Other characters are
                // ignored. Example: credit 300, debit 100 and second character 1 lower h23 by 200.
                if (m <= 12 && (conta.startsWith("8912102") || conta.startsWith("8912203"))){
                    EmissaoEmpenho_ ee = (EmissaoEmpenho_)mm;
                    if ( ee.getClassificacaoDespesa().substring(1,2).equals("1") ) {
                        total_h23 -= ee.getMovimentoContabil().getMovimentoCreditoDbl() - ee.getMovimentoContabil().getMovimentoDebitoDbl(); // corrente
                    } else if  ( ee.getClassificacaoDespesa().substring(1,2).equals("2") ) {
                        total_h24 -= ee.getMovimentoContabil().getMovimentoCreditoDbl() - ee.getMovimentoContabil().getMovimentoDebitoDbl(); // capital
                    } else if  ( ee.getClassificacaoDespesa().substring(1,2).equals("3") ||
                            ee.getClassificacaoDespesa().substring(1,2).equals("4") ||
                            ee.getClassificacaoDespesa().substring(1,2).equals("5") ||
                            ee.getClassificacaoDespesa().substring(1,2).equals("6")) {
                        total_h25 -= ee.getMovimentoContabil().getMovimentoCreditoDbl() - ee.getMovimentoContabil().getMovimentoDebitoDbl(); // OUTRAS DESPESAS
                    }
                }

                // Month 13 only. 5317 and 5327 final balances reduce i23, i24 or i25 by the same
                // character split, negated first when the final nature is C. Example: a balance of
                // 50 with nature C raises i23 by 50; with nature D it lowers i23 by 50.
                if (m == 13 && (conta.startsWith("5317") || conta.startsWith("5327") )) {
                    EmissaoEmpenho_ ee = (EmissaoEmpenho_)mm;                 // CORRENTE EXERICIO ANTERIOR
                    if ( ee.getClassificacaoDespesa().substring(1,2).equals("1") ) {
                        if ( ee.getMovimentoContabil().getNatFinal().equals("C") ) {
                            total_i23 -= ( ee.getMovimentoContabil().getSaldoFinalDbl() * -1);
                        } else {
                            total_i23 -= ee.getMovimentoContabil().getSaldoFinalDbl();
                        }
                    } else if  ( ee.getClassificacaoDespesa().substring(1,2).equals("2")) {  // EXERCICIO ANTERIOR
                        if ( ee.getMovimentoContabil().getNatFinal().equals("C") ) {
                            total_i24 -= ee.getMovimentoContabil().getSaldoFinalDbl() * -1;
                        } else {
                            total_i24 -= ee.getMovimentoContabil().getSaldoFinalDbl();
                        }
                    } else if  ( ee.getClassificacaoDespesa().substring(1,2).equals("3") ||
                            ee.getClassificacaoDespesa().substring(1,2).equals("4") ||
                            ee.getClassificacaoDespesa().substring(1,2).equals("5") ||
                            ee.getClassificacaoDespesa().substring(1,2).equals("6")) {
                        if ( ee.getMovimentoContabil().getNatFinal().equals("C") ) {  // EXERCICIO ANTERIOR
                            total_i25 -= ee.getMovimentoContabil().getSaldoFinalDbl() * -1;
                        } else {
                            total_i25 -= ee.getMovimentoContabil().getSaldoFinalDbl();
                        }
                    }
                }
            }
        }

        // ORCAMENTARIA
        param.put("c32", total_c32); // Saldo do exercício em excução
        // These puts run unconditionally, unlike the ok-guarded puts in the other two methods, so
        // the keys exist even when the first loop stopped early.
        param.put("f32", total_f32);
        // PASSIVO
        param.put("d23", total_d23); // Despespesas RESTO A PAGAR
        //ATIVO
        param.put("c40", total_c40); // CAIXA E ANTECIPAÇÃO
        param.put("c41", total_c41); // BANCOS
        param.put("c42", total_c42); // APLICACAO
        param.put("c43", total_c43); // OUTROS CREDITOS A RECEBER A CURTO PRAZO
        //MOVIMENTAÇÃO FINANCEIRA
        param.put("f33", total_f33);
        //ATIVO
        param.put("f40", total_f40);
        param.put("f41", total_f41);
        param.put("f42", total_f42);
        param.put("f43", total_f43);
        //PASSIVO
        param.put("d22", total_d22); // DEMAIS OBRIGAÇÕES
        param.put("g22", total_g22); // Restos a pagar exercicio exercicio anterior centralizantes
        param.put("g23", total_g23); // Despesas RESTO A PAGAR exercicio anterior demais obrigações
        // EXTRA ORCAMENTARIA
        param.put("h12", total_h12);
        param.put("h13", total_h13);
        param.put("h14", total_h14);
        param.put("h15", total_h15);
        param.put("h16", total_h16);
        param.put("h18", total_h18);
        param.put("h19", total_h19);
        param.put("h20", total_h20);
        param.put("h21", total_h21);
        param.put("h23", total_h23);
        param.put("h24", total_h24);
        param.put("h25", total_h25);
        param.put("h26", total_h26);
        param.put("h27", total_h27);
        param.put("h28", total_h28);
        param.put("h29", total_h29);
        param.put("h30", total_h30);
        param.put("h31", total_h31);
        param.put("h32", total_h32);
        param.put("h33", total_h33);
        param.put("h34", total_h34);
        param.put("h35", total_h35);
        param.put("h36", total_h36);
        param.put("h37", total_h37);
        param.put("h38", total_h38);
        param.put("h39", total_h39);
        // EXTRA ORCAMENTARIA
        param.put("i12", total_i12);
        param.put("i13", total_i13);
        param.put("i14", total_i14);
        param.put("i15", total_i15);
        param.put("i16", total_i16);
        param.put("i18", total_i18);
        param.put("i19", total_i19);
        param.put("i20", total_i20);
        param.put("i21", total_i21);
        param.put("i23", total_i23);
        param.put("i24", total_i24);
        param.put("i25", total_i25);
        param.put("i26", total_i26);
        param.put("i27", total_i27);
        param.put("i28", total_i28);
        param.put("i29", total_i29);
        param.put("i30", total_i30);
        param.put("i31", total_i31);
        param.put("i32", total_i32);
        param.put("i33", total_i33);
        param.put("i34", total_i34);
        param.put("i35", total_i35);
        param.put("i36", total_i36);
        param.put("i37", total_i37);
        param.put("i38", total_i38);
        param.put("i39", total_i39);

        // For each h/i pair, a larger credit total puts the difference under j and adds it to
        // resultado_c. Otherwise, ties included, the difference goes under l and into resultado_d,
        // so exactly one of jNN or lNN exists per suffix. Example: i12 900 and h12 400 give j12 =
        // 500; i12 400 and h12 400 give l12 = 0.
        if (total_i12 > total_h12) {
            param.put("j12", total_i12 - total_h12);
            resultado_c += total_i12 - total_h12;
        } else {
            param.put("l12", total_h12 - total_i12);
            resultado_d += total_h12 - total_i12;
        }

        if (total_i13 > total_h13) {
            param.put("j13", total_i13 - total_h13);
            resultado_c += total_i13 - total_h13;
        } else {
            param.put("l13", total_h13 - total_i13);
            resultado_d += total_h13 - total_i13;
        }

        if (total_i14 > total_h14) {
            param.put("j14", total_i14 - total_h14);
            resultado_c += total_i14 - total_h14;
        } else {
            param.put("l14", total_h14 - total_i14);
            resultado_d += total_h14 - total_i14;
        }

        if (total_i15 > total_h15) {
            param.put("j15", total_i15 - total_h15);
            resultado_c += total_i15 - total_h15;
        } else {
            param.put("l15", total_h15 - total_i15);
            resultado_d += total_h15 - total_i15;
        }

        if (total_i16 > total_h16) {
            param.put("j16", total_i16 - total_h16);
            resultado_c += total_i16 - total_h16;
        } else {
            param.put("l16", total_h16 - total_i16);
            resultado_d += total_h16 - total_i16;
        }

        if (total_i18 > total_h18) {
            param.put("j18", total_i18 - total_h18);
            resultado_c += total_i18 - total_h18;
        } else {
            param.put("l18", total_h18 - total_i18);
            resultado_d += total_h18 - total_i18;
        }

        if (total_i19 > total_h19) {
            param.put("j19", total_i19 - total_h19);
            resultado_c += total_i19 - total_h19;
        } else {
            param.put("l19", total_h19 - total_i19);
            resultado_d += total_h19 - total_i19;
        }

        if (total_i20 > total_h20) {
            param.put("j20", total_i20 - total_h20);
            resultado_c += total_i20 - total_h20;
        } else {
            param.put("l20", total_h20 - total_i20);
            resultado_d += total_h20 - total_i20;
        }

        if (total_i21 > total_h21) {
            param.put("j21", total_i21 - total_h21);
            resultado_c += total_i21 - total_h21;
        } else {
            param.put("l21", total_h21 - total_i21);
            resultado_d += total_h21 - total_i21;
        }

        if (total_i23 > total_h23) {
            param.put("j23", total_i23 - total_h23);
            resultado_c += total_i23 - total_h23;
        } else {
            param.put("l23", total_h23 - total_i23);
            resultado_d += total_h23 - total_i23;
        }

        if (total_i24 > total_h24) {
            param.put("j24", total_i24 - total_h24);
            resultado_c += total_i24 - total_h24;
        } else {
            param.put("l24", total_h24 - total_i24);
            resultado_d += total_h24 - total_i24;
        }

        if (total_i25 > total_h25) {
            param.put("j25", total_i25 - total_h25);
            resultado_c += total_i25 - total_h25;
        } else {
            param.put("l25", total_h25 - total_i25);
            resultado_d += total_h25 - total_i25;
        }

        if (total_i26 > total_h26) {
            param.put("j26", total_i26 - total_h26);
            resultado_c += total_i26 - total_h26;
        } else {
            param.put("l26", total_h26 - total_i26);
            resultado_d += total_h26 - total_i26;
        }

        if (total_i27 > total_h27) {
            param.put("j27", total_i27 - total_h27);
            resultado_c += total_i27 - total_h27;
        } else {
            param.put("l27", total_h27 - total_i27);
            resultado_d += total_h27 - total_i27;
        }

        if (total_i28 > total_h28) {
            param.put("j28", total_i28 - total_h28);
            resultado_c += total_i28 - total_h28;
        } else {
            param.put("l28", total_h28 - total_i28);
            resultado_d += total_h28 - total_i28;
        }

        if (total_i29 > total_h29) {
            param.put("j29", total_i29 - total_h29);
            resultado_c += total_i29 - total_h29;
        } else {
            param.put("l29", total_h29 - total_i29);
            resultado_d += total_h29 - total_i29;
        }

        if (total_i30 > total_h30) {
            param.put("j30", total_i30 - total_h30);
            resultado_c += total_i30 - total_h30;
        } else {
            param.put("l30", total_h30 - total_i30);
            resultado_d += total_h30 - total_i30;
        }

        if (total_i31 > total_h31) {
            param.put("j31", total_i31 - total_h31);
            resultado_c += total_i31 - total_h31;
        } else {
            param.put("l31", total_h31 - total_i31);
            resultado_d += total_h31 - total_i31;
        }

        if (total_i32 > total_h32) {
            param.put("j32", total_i32 - total_h32);
            resultado_c += total_i32 - total_h32;
        } else {
            param.put("l32", total_h32 - total_i32);
            resultado_d += total_h32 - total_i32;
        }

        if (total_i33 > total_h33) {
            param.put("j33", total_i33 - total_h33);
            resultado_c += total_i33 - total_h33;
        } else {
            param.put("l33", total_h33 - total_i33);
            resultado_d += total_h33 - total_i33;
        }

        if (total_i34 > total_h34) {
            param.put("j34", total_i34 - total_h34);
            resultado_c += total_i34 - total_h34;
        } else {
            param.put("l34", total_h34 - total_i34);
            resultado_d += total_h34 - total_i34;
        }

        if (total_i35 > total_h35) {
            param.put("j35", total_i35 - total_h35);
            resultado_c += total_i35 - total_h35;
        } else {
            param.put("l35", total_h35 - total_i35);
            resultado_d += total_h35 - total_i35;
        }

        if (total_i36 > total_h36) {
            param.put("j36", total_i36 - total_h36);
            resultado_c += total_i36 - total_h36;
        } else {
            param.put("l36", total_h36 - total_i36);
            resultado_d += total_h36 - total_i36;
        }

        if (total_i37 > total_h37) {
            param.put("j37", total_i37 - total_h37);
            resultado_c += total_i37 - total_h37;
        } else {
            param.put("l37", total_h37 - total_i37);
            resultado_d += total_h37 - total_i37;
        }

        if (total_i38 > total_h38) {
            param.put("j38", total_i38 - total_h38);
            resultado_c += total_i38 - total_h38;
        } else {
            param.put("l38", total_h38 - total_i38);
            resultado_d += total_h38 - total_i38;
        }

        if (total_i39 > total_h39) {
            param.put("j39", total_i39 - total_h39);
            resultado_c += total_i39 - total_h39;
        } else {
            param.put("l39", total_h39 - total_i39);
            resultado_d += total_h39 - total_i39;
        }

        // RESULTADOS SUPERAVIT E DEFICIT
        param.put("c34", resultado_c);
        // c34 and f34 are each a sum of non-negative differences from the comparisons above.
        param.put("f34", resultado_d);

        Date date2 = new Date();
        hora_data = sdf.format(date2);
        System.out.println("\nfinal --- getBalancoSyriria12 --- " + sdf.format(date2));
    }
/*
 * CLASSE DA SUBREPORT DATASOUCE
 */

    public class FinanceiroDataSource implements JRDataSource {

        /**
         * The list handed in by exibirRelatorio, holding its single fields map.
         */
        private List itens;
        /**
         * The cursor starts before the first item, so the first next() lands on index 0.
         */
        private int i = -1;

        public FinanceiroDataSource(List arrayitens) {
            this.itens = arrayitens;
        }

        /**
         * Advances and reports whether the cursor is still inside the list. A one-item list gives
         * one row and an empty list none.
         */
        public boolean next() throws JRException {
            this.i++;
            return (this.i < this.itens.size());
        }

        /**
         * Only "listar" has a value: a JRBeanCollectionDataSource over the whole item list, built
         * anew on each call. Any other field returns null.
         */
        public Object getFieldValue(JRField campo) throws JRException {
            Object retorno = null;

            if ("listar".equals(campo.getName())) {
                retorno = new JRBeanCollectionDataSource(itens);
            }
            return retorno;
        }
    }

}
