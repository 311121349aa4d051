/*
 * Builds an annual expense report from the Jasper template bal_anexo12_2_Despesas, using the
 * SYRIRIA current-account files stored per month in CONTABIL_TRIBUNAL_ARQUIVO. The constructor
 * fixes whether the isolated or the consolidated files are read and opens a progress dialog.
 * exibirRelatorio then gathers the organ header and signatures into one parameter map and calls
 * getBalancoSyriria13, which adds the summed totals to the same map before the template is filled
 * and shown or printed. getBalancoSyriria13 reads the month-13 file and months 1 to 12,
 * accumulates them, and sums the signed final balances of commitment accounts by
 * expense-classification prefix and account prefix. The tribunal id read by the header query is
 * shared state used to filter isolated data, so that query must run first.
 */
package relatorio.balanco.syriria;

import syriria.FrmBalancetesExportados;
import syriria.acerto.ArquivoAnteriorAcumulado;
import syriria.contascontabeis.ExportarContasContabeis;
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
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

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
 * Single-use report builder: construct it, then call exibirRelatorio once, because the progress
 * dialog opened by the constructor is disposed at the end of that call.
 */
public class RptDemonsRestosPagarAnexoXII_2 {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Month-13 file parsed in getBalancoSyriria13; kept as a field, so a failed read leaves the
     * previous value in place, which is null on the first call.
     */
    private DetalheMovimentoMensal_ balancete__;
    private String cmd = "";
    private int mes;
    /**
     * Inserted as-is into the IN list of the organ-name query in exibirRelatorio.
     */
    private String orgao;
    /**
     * True opens a JasperViewer window; false hides the progress dialog and sends the report
     * straight to the printer.
     */
    private Boolean ver_tela = true;
    /**
     * Accumulated current accounts from the thirteen files, set only when all of them were found.
     */
    private List<ContaCorrente> contasCorrentes;
    /**
     * SQL tail appended to the CONTABIL_TRIBUNAL_ARQUIVO queries, selecting the isolated or the
     * consolidated file by DESCRICAO.
     */
    private String where_sql;
    /**
     * ID_TRIBUNAL of the current organ, read in exibirRelatorio; it stays -1 if that query fails,
     * and isolated mode compares each account's entity against it.
     */
    private int tribunal = -1;
    /**
     * When true, isolated files are preferred, each missing one falls back to the consolidated
     * file, and accounts of other entities are skipped.
     */
    private boolean isolado;

    /**
     * isolado is unboxed into the primitive field and tested, so passing null throws a
     * NullPointerException; the dialog is shown before any query runs.
     */
    public RptDemonsRestosPagarAnexoXII_2(Acesso a, Boolean visualizar, Boolean isolado) {
        this.acesso = a;
        this.ver_tela = visualizar;
        this.isolado = isolado;
        if (isolado) {
            this.where_sql = "\nand DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'";
        } else {
            this.where_sql = "\nand DESCRICAO = 'SYRIRIA - CONTA CORRENTE CONJ'";
        }
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog synchronously so its label is drawn even while this thread goes on
        // with the report work.
        progress.update(progress.getGraphics());
    }

    /**
     * Collects header parameters, runs getBalancoSyriria13 on the same map, then fills the
     * template; errors in the fill or display step are reported with a dialog, and the method ends
     * by disposing the progress dialog.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;
        // Only the first row is read; if there is none, getString throws, the catch logs it, every
        // header value stays null and tribunal keeps -1.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ID_TRIBUNAL FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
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




        // An empty icon is created even without a coat of arms; the logo parameter is set only
        // when bytes came back.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        // Footer text: the user name, a dash and today's date formatted by Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        parametros.put("poder", "Executivo");
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        // The report is always annual, so mes gets the fixed text ANUAL rather than a month
        // number.
        parametros.put("mes", "ANUAL");
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }
        // Signatures for the current exercise and organ; the three name and title pairs from the
        // first row go straight into the parameters.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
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

        // orgao is spliced in as an SQL list; each row becomes one line made of the id under the
        // ##.##.## mask, a dash and the name, in ID_ORGAO order.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgao + ") order by 1";
        qry = acesso.getQuery(sql);
        String nome_do_orgao = "";
        try {
            while (qry.next()) {
                nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) + "\n";
            }
        } catch (SQLException e) {
            // A failure while reading names only logs, and the heading keeps whatever lines were
            // collected before it.
            System.out.println("Falha ao obter orgao. " + e);
        }
        // With no matching body rows the heading falls back to "Modelo SYRIRIA".
        if (nome_do_orgao.equals("")) {
            parametros.put("nome_orgao", "Modelo SYRIRIA");
        } else {
            parametros.put("nome_orgao", nome_do_orgao);
        }
        // Must run after the header query, because it reads the tribunal field set there; it adds
        // the total parameters to parametros, or none if any monthly file is missing.
        getBalancoSyriria13(parametros);
        // Yields one row when the current exercise exists in EXERCICIO, and that row feeds the
        // listar collection.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        qry = acesso.getQuery(sql);

        HashMap fields = new HashMap();
        JasperPrint impressao = null;

        try {
            ArrayList<HashMap> lstExercicios = new ArrayList();
            while (qry.next()) {
                HashMap fieldsExercicio = new HashMap();
                fieldsExercicio.put("exercicio", qry.getString(1));
                lstExercicios.add(fieldsExercicio);
            }
            // The whole list of exercise maps is stored under listar in a single outer row.
            fields.put("listar", lstExercicios);

            ArrayList<HashMap> lst = new ArrayList();
            lst.add(fields);


            OrcamentoDataSource ds = new OrcamentoDataSource(lst);


            // The compiled template is loaded from the classpath; a missing resource or a fill
            // error lands in the catch below.
            impressao = JasperFillManager.fillReport(
                    this.getClass().getResourceAsStream("/rpt/bal_anexo12_2_Despesas.jasper"), parametros, ds);
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);

            } else {

                // Hidden before printing; printReport with false prints without opening a print
                // dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // Covers fill, view and print errors: the user sees a generic dialog and the detail
            // goes to standard output.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Reached after success or a caught fill failure; an exception raised earlier in this
        // method skips it.
        progress.dispose();
    }

    /**
     * Minimal JRDataSource over a list of maps: next walks the list by index, and only the listar
     * field is answered.
     */
    public class OrcamentoDataSource implements JRDataSource {

        private List itens;
        /**
         * Starts at -1 so the first next() moves to index 0; with an empty list next() returns
         * false at once.
         */
        private int i = -1;

        public OrcamentoDataSource(List arrayitens) {
            itens = arrayitens;
        }

        public boolean next() throws JRException {
            i++;
            return i < itens.size();
        }

        /**
         * For listar, every row gets a new JRBeanCollectionDataSource over the whole itens list;
         * any other field name yields null.
         */
        public Object getFieldValue(JRField campo) throws JRException {
            if ("listar".equals(campo.getName())) {
                return new JRBeanCollectionDataSource(itens);
            }
            return null;
        }
    }

    /**
     * Reads the month-13 file and the stored files of months 1 to 12 and, when all thirteen are
     * present, writes thirty Double parameters named C, D, E, F or G followed by 11, 12, 13, 16,
     * 17 or 18.
     */
    public void getBalancoSyriria13(Map param) {
        // Totals are named by account group letter and expense-classification column: prefix 31
        // goes to 11, 32 to 12, 33 to 13, 44 to 16, 45 to 17 and 46 to 18.
        double total_cc11 = 0.00;
        double total_cc12 = 0.00;
        double total_cc13 = 0.00;
        double total_cc16 = 0.00;
        double total_cc17 = 0.00;
        double total_cc18 = 0.00;
        double total_dd11 = 0.00;
        double total_dd12 = 0.00;
        double total_dd13 = 0.00;
        double total_dd16 = 0.00;
        double total_dd17 = 0.00;
        double total_dd18 = 0.00;
        double total_ee11 = 0.00;
        double total_ee12 = 0.00;
        double total_ee13 = 0.00;
        double total_ee16 = 0.00;
        double total_ee17 = 0.00;
        double total_ee18 = 0.00;
        double total_ff11 = 0.00;
        double total_ff12 = 0.00;
        double total_ff13 = 0.00;
        double total_ff16 = 0.00;
        double total_ff17 = 0.00;
        double total_ff18 = 0.00;
        double total_gg11 = 0.00;
        double total_gg12 = 0.00;
        double total_gg13 = 0.00;
        double total_gg16 = 0.00;
        double total_gg17 = 0.00;
        double total_gg18 = 0.00;

        // Month 13 holds the file read first; where_sql chooses the isolated or the consolidated
        // description.
        String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and ID_EXERCICIO = " + Global.exercicio + " and MES_REFERENCIA = 13"
                + this.where_sql;
        EddyConnection c = null;
        try {

            String xml = null;
            try {
                // A fresh transaction connection, closed in the finally block whether or not the
                // read succeeds.
                c = acesso.novaTransacao();
                ResultSet rs = c.createEddyStatement().executeQuery(sql);
                // In isolated mode an empty result switches to the consolidated file; in
                // consolidated mode, or when the fallback is also empty, getString below throws
                // and control goes to the outer catch with xml still null, so balancete__ is not
                // changed.
                if (!rs.next() && isolado) {
                    // sem arquivo isolado, usa o arquivo consolidado
                    rs.getStatement().close();
                    sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                            + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                            + "and ID_EXERCICIO = " + Global.exercicio + " and MES_REFERENCIA = 13\n"
                            + "and DESCRICAO = 'SYRIRIA - CONTA CORRENTE CONJ'";

                    rs = c.createEddyStatement().executeQuery(sql);
                    rs.next();
                }
                // COMPACTADO 'S' means DOCUMENTO is compressed and goes through
                // FrmBalancetesExportados.descompactar; any other value is decoded directly with
                // the platform default charset.
                if (Util.extrairStr(rs.getString(1)).equals("S")) {
                    xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                } else {
                    xml = new String(rs.getBytes(2));
                }
                rs.getStatement().close();
                try {
                    // The first parse uses a replacer that writes '$' as '_-' and leaves '_'
                    // unescaped, matching files whose element names keep single underscores.
                    XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                    // The month-13 file is set up with 0 as the last argument, while the monthly
                    // files below pass Global.exercicio.
                    ExportarContasCorrentes.prepararXStream(x, null, 0);
                    balancete__ = (DetalheMovimentoMensal_) x.fromXML(xml);
                } catch (Exception ex) {
                    // XStream's default escaping reads doubled underscores back as single ones, so
                    // files written that way parse on this retry.
                    XStream x = new XStream();
                    ExportarContasCorrentes.prepararXStream(x, null, 0);
                    balancete__ = (DetalheMovimentoMensal_) x.fromXML(xml);
                }
            } catch (Exception ex) {
                // Any failure while reading or parsing the month-13 file ends up here, where a
                // third parse is tried with the ledger-account XStream setup instead of the
                // current-account one, once the file has been read.
                if (xml != null) {
                    // Third attempt, made only once xml was read, with the ledger-account setup
                    // and a plain XppDriver; if it throws too, the exception leaves the method
                    // after the finally block runs.
                    XStream x = new XStream(new XppDriver());
                    ExportarContasContabeis.prepararXStream(x, null, 0);
                    balancete__ = (DetalheMovimentoMensal_) x.fromXML(xml);
                }
            }
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception ex) {
                    Logger.getLogger(RptSyririaFinanceiro.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            System.gc();
        }
        // Slots 0 to 11 hold months 1 to 12 and slot 12 the month-13 file; any null slot disables
        // the totals.
        DetalheMovimentoMensal_[] meses = new DetalheMovimentoMensal_[13];

        meses[12] = balancete__;

        // Months are read in order, and the loop stops at the first one with no stored file: a gap
        // at month 7 leaves slots 6 to 11 null, so no totals are written.
        for (int m = 1; m < 13; m++) {
            // Unlike the month-13 query, monthly files must also have ARMAZENADO = 'S'.
            sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO \n"
                    + "where ARMAZENADO = 'S'\n"
                    + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and MES_REFERENCIA = " + m
                    + this.where_sql;
            Vector<Object[]> v = acesso.getVector(sql);
            // Same isolated-to-consolidated fallback as above; here an empty result simply ends
            // the loop.
            if (isolado && v.isEmpty()) {

                sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO \n"
                        + "where ARMAZENADO = 'S'\n"
                        + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "and MES_REFERENCIA = " + m
                        + "\nand DESCRICAO = 'SYRIRIA - CONTA CORRENTE CONJ'";

                v = acesso.getVector(sql);
                if (v.isEmpty()) {
                    break;
                }
            }
            if (v.isEmpty()) {
                break;
            }
            // Only the first matching row is used; column 0 is the compression flag and column 1
            // the document bytes.
            byte[] data = (byte[]) v.get(0)[1];
            String xml;
            if (Util.extrairStr(v.get(0)[0]).equals("S")) {
                try {
                    xml = new String(FrmBalancetesExportados.descompactar(data));
                } catch (IOException ex) {
                    // A decompression failure is rethrown unchecked and leaves this method.
                    throw new RuntimeException(ex);
                }
            } else {
                xml = new String(data);
            }

            // Monthly files are parsed with a plain XStream and no fallback, so a parse error
            // propagates to the caller.
            XStream xstream = new XStream();
            ExportarContasCorrentes.prepararXStream(xstream, null, Global.exercicio);
            DetalheMovimentoMensal_ balancete = (DetalheMovimentoMensal_) xstream.fromXML(xml);

            meses[m - 1] = balancete;
        }
        // ok stays true only when all thirteen slots were filled.
        boolean ok = true;
        for (DetalheMovimentoMensal_ balancete : meses) {
            if (balancete == null) {
                ok = false;
                break;
            }
        }
        if (ok) {
            // getAcumulado receives the full array with bounds 1 and 13; its result supplies the
            // current accounts summed below.
            DetalheMovimentoMensal_ balancete = ArquivoAnteriorAcumulado.getAcumulado(meses, 1, 13);
            contasCorrentes = balancete.getContasCorrentes();
            // One connection serves every plan-of-accounts lookup in the loop and is closed after
            // it.
            EddyConnection con = acesso.novaTransacao();
            int i = 0;
            for (ContaCorrente mm : contasCorrentes) {
                // In isolated mode accounts of another entity are skipped, and in both modes so
                // are accounts whose final balance is zero, negative or NaN; each counted account
                // therefore adds plus or minus a positive balance.
                if ((mm.getCodigoContabil().getEntidadeCtb() != tribunal && isolado)
                        || !(mm.getMovimentoContabil().getSaldoFinalDbl() > 0)) {
                    continue;
                }
                String conta = mm.getCodigoContabil().getContaContabil();
                // The nature lookup uses mm.getContaContabil() at level 6, while the prefix tests
                // below use the account from getCodigoContabil().
                sql = "select NOME, NATUREZA from CONTABIL_PLANO_CONTA where nivel = 6 and ID_PLANO = " + Util.quotarStr(mm.getContaContabil())
                        + " and ID_EXERCICIO = " + Global.exercicio;

                String naturezaConta = null;
                try {
                    ResultSet rsNatureza = con.createEddyStatement().executeQuery(sql);

                    // With no plan row the account is treated as debit nature 'D'; if the query
                    // itself throws, naturezaConta stays null, the comparison below fails and the
                    // balance is negated.
                    if (rsNatureza.next()) {
                        naturezaConta = rsNatureza.getString(2);
                    } else {
                        naturezaConta = "D";
                    }

                    rsNatureza.getStatement().close();

                } catch (SQLException ex) {
                    Logger.getLogger(RptSyririaFinanceiro.class.getName()).log(Level.SEVERE, null, ex);
                }

                double valor;
                // Sign rule: positive when the final movement nature equals the plan nature,
                // negative otherwise. For example, balance 1500.00 with final nature C and plan
                // nature C gives 1500.00, and with plan nature D gives -1500.00.
                if (mm.getMovimentoMensal().getMovimentoContabil().getNatFinal().equals(naturezaConta)) {
                    valor = mm.getMovimentoContabil().getSaldoFinalDbl();
                } else {
                    valor = mm.getMovimentoContabil().getSaldoFinalDbl() * -1;
                }

                // Accounts starting with 6213 are always negated, overriding the nature rule
                // above: 1500.00 becomes -1500.00 whatever the natures.
                if (conta.startsWith("6213")) {
                    valor = mm.getMovimentoContabil().getSaldoFinalDbl() * -1;
                }
                // Only commitment records (EmissaoEmpenho_) reach the totals; other
                // current-account types are read but add nothing.
                if (mm instanceof EmissaoEmpenho_) {
                    EmissaoEmpenho_ du = (EmissaoEmpenho_) mm;
                    // C group: from 2019 only accounts starting with 532200000 count, and before
                    // 2019 531200000 counts as well. The six two-digit prefixes are distinct, so
                    // each commitment lands in at most one column per group; in 2020 a
                    // classification starting with 31 on account 532200000 with valor 200.00 adds
                    // 200.00 to C11.
                    if (du.getClassificacaoDespesa().startsWith("31")) {
                        if (Global.exercicio >= 2019) {
                            if (conta.startsWith("532200000")) {
                                total_cc11 += valor;
                            }

                        } else {
                            if (conta.startsWith("531200000") || conta.startsWith("532200000")) {
                                total_cc11 += valor;
                            }
                        }
                    }
                    if (du.getClassificacaoDespesa().startsWith("32")) {
                        if (Global.exercicio >= 2019) {
                            if (conta.startsWith("532200000")) {
                                total_cc12 += valor;
                            }

                        } else {
                            if (conta.startsWith("531200000") || conta.startsWith("532200000")) {
                                total_cc12 += valor;
                            }
                        }
                    }
                    if (du.getClassificacaoDespesa().startsWith("33")) {
                        if (Global.exercicio >= 2019) {
                            if (conta.startsWith("532200000")) {
                                total_cc13 += valor;
                            }

                        } else {
                            if (conta.startsWith("531200000") || conta.startsWith("532200000")) {
                                total_cc13 += valor;
                            }
                        }
                    }
                    if (du.getClassificacaoDespesa().startsWith("44")) {
                        if (Global.exercicio >= 2019) {
                            if (conta.startsWith("532200000")) {
                                total_cc16 += valor;
                            }

                        } else {
                            if (conta.startsWith("531200000") || conta.startsWith("532200000")) {
                                total_cc16 += valor;
                            }
                        }
                    }
                    if (du.getClassificacaoDespesa().startsWith("45")) {
                        if (Global.exercicio >= 2019) {
                            if (conta.startsWith("532200000")) {
                                total_cc17 += valor;
                            }

                        } else {
                            if (conta.startsWith("531200000") || conta.startsWith("532200000")) {
                                total_cc17 += valor;
                            }
                        }
                    }
                    if (du.getClassificacaoDespesa().startsWith("46")) {
                        if (Global.exercicio >= 2019) {
                            if (conta.startsWith("532200000")) {
                                total_cc18 += valor;
                            }

                        } else {
                            if (conta.startsWith("531200000") || conta.startsWith("532200000")) {
                                total_cc18 += valor;
                            }
                        }
                    }
                    // D group repeats the same six classification prefixes with accounts starting
                    // with 532700000, plus 531700000 before 2019.
                    if (du.getClassificacaoDespesa().startsWith("31")) {
                        if (Global.exercicio >= 2019) {
                            if (conta.startsWith("532700000")) {
                                total_dd11 += valor;
                            }

                        } else {
                            if (conta.startsWith("531700000") || conta.startsWith("532700000")) {
                                total_dd11 += valor;
                            }
                        }
                    }
                    if (du.getClassificacaoDespesa().startsWith("32")) {
                        if (Global.exercicio >= 2019) {
                            if (conta.startsWith("532700000")) {
                                total_dd12 += valor;
                            }

                        } else {
                            if (conta.startsWith("531700000") || conta.startsWith("532700000")) {
                                total_dd12 += valor;
                            }
                        }
                    }
                    if (du.getClassificacaoDespesa().startsWith("33")) {
                        if (Global.exercicio >= 2019) {
                            if (conta.startsWith("532700000")) {
                                total_dd13 += valor;
                            }

                        } else {
                            if (conta.startsWith("531700000") || conta.startsWith("532700000")) {
                                total_dd13 += valor;
                            }
                        }
                    }
                    if (du.getClassificacaoDespesa().startsWith("44")) {
                        if (Global.exercicio >= 2019) {
                            if (conta.startsWith("532700000")) {
                                total_dd16 += valor;
                            }

                        } else {
                            if (conta.startsWith("531700000") || conta.startsWith("532700000")) {
                                total_dd16 += valor;
                            }
                        }
                    }
                    if (du.getClassificacaoDespesa().startsWith("45")) {
                        if (Global.exercicio >= 2019) {
                            if (conta.startsWith("532700000")) {
                                total_dd17 += valor;
                            }

                        } else {
                            if (conta.startsWith("531700000") || conta.startsWith("532700000")) {
                                total_dd17 += valor;
                            }
                        }
                    }
                    if (du.getClassificacaoDespesa().startsWith("46")) {
                        if (Global.exercicio >= 2019) {
                            if (conta.startsWith("532700000")) {
                                total_dd18 += valor;
                            }

                        } else {
                            if (conta.startsWith("531700000") || conta.startsWith("532700000")) {
                                total_dd18 += valor;
                            }
                        }
                    }
                    // F and G are tested together for each prefix: F uses 896210200, plus
                    // 896220300 before 2019, and G uses 896210300, plus 896220400 before 2019.
                    if (du.getClassificacaoDespesa().startsWith("31")) {
                        if (Global.exercicio >= 2019) {
                            if (conta.startsWith("896210200")) {
                                total_ff11 += valor;
                            }
                            if (conta.startsWith("896210300")) {
                                total_gg11 += valor;
                            }

                        } else {
                            if (conta.startsWith("896220300") || conta.startsWith("896210200")) {
                                total_ff11 += valor;
                            }
                            if (conta.startsWith("896220400") || conta.startsWith("896210300")) {
                                total_gg11 += valor;
                            }
                        }
                    }
                    if (du.getClassificacaoDespesa().startsWith("32")) {
                        if (Global.exercicio >= 2019) {
                            if (conta.startsWith("896210200")) {
                                total_ff12 += valor;
                            }
                            if (conta.startsWith("896210300")) {
                                total_gg12 += valor;
                            }

                        } else {
                            if (conta.startsWith("896220300") || conta.startsWith("896210200")) {
                                total_ff12 += valor;
                            }
                            if (conta.startsWith("896220400") || conta.startsWith("896210300")) {
                                total_gg12 += valor;
                            }
                        }
                    }
                    if (du.getClassificacaoDespesa().startsWith("33")) {
                        if (Global.exercicio >= 2019) {
                            if (conta.startsWith("896210200")) {
                                total_ff13 += valor;
                            }
                            if (conta.startsWith("896210300")) {
                                total_gg13 += valor;
                            }

                        } else {
                            if (conta.startsWith("896220300") || conta.startsWith("896210200")) {
                                total_ff13 += valor;
                            }
                            if (conta.startsWith("896220400") || conta.startsWith("896210300")) {
                                total_gg13 += valor;
                            }
                        }
                    }
                    if (du.getClassificacaoDespesa().startsWith("44")) {
                        if (Global.exercicio >= 2019) {
                            if (conta.startsWith("896210200")) {
                                total_ff16 += valor;
                            }
                            if (conta.startsWith("896210300")) {
                                total_gg16 += valor;
                            }

                        } else {
                            if (conta.startsWith("896220300") || conta.startsWith("896210200")) {
                                total_ff16 += valor;
                            }
                            if (conta.startsWith("896220400") || conta.startsWith("896210300")) {
                                total_gg16 += valor;
                            }
                        }
                    }
                    if (du.getClassificacaoDespesa().startsWith("45")) {
                        if (Global.exercicio >= 2019) {
                            if (conta.startsWith("896210200")) {
                                total_ff17 += valor;
                            }
                            if (conta.startsWith("896210300")) {
                                total_gg17 += valor;
                            }

                        } else {
                            if (conta.startsWith("896220300") || conta.startsWith("896210200")) {
                                total_ff17 += valor;
                            }
                            if (conta.startsWith("896220400") || conta.startsWith("896210300")) {
                                total_gg17 += valor;
                            }
                        }
                    }
                    if (du.getClassificacaoDespesa().startsWith("46")) {
                        if (Global.exercicio >= 2019) {
                            if (conta.startsWith("896210200")) {
                                total_ff18 += valor;
                            }
                            if (conta.startsWith("896210300")) {
                                total_gg18 += valor;
                            }

                        } else {
                            if (conta.startsWith("896220300") || conta.startsWith("896210200")) {
                                total_ff18 += valor;
                            }
                            if (conta.startsWith("896220400") || conta.startsWith("896210300")) {
                                total_gg18 += valor;
                            }
                        }
                    }
                }
            }
            // Closed before the parameters are written; a failure on close is only logged.
            try {
                con.close();
            } catch (Exception ex) {
                Logger.getLogger(RptSyririaFinanceiro.class.getName()).log(Level.SEVERE, null, ex);
            }
            // Values are autoboxed to Double; these keys are put only when ok is true, so with a
            // missing month the template receives none of them.
            param.put("C11", total_cc11);
            param.put("C12", total_cc12);
            param.put("C13", total_cc13);
            param.put("C16", total_cc16);
            param.put("C17", total_cc17);
            param.put("C18", total_cc18);

            param.put("D11", total_dd11);
            param.put("D12", total_dd12);
            param.put("D13", total_dd13);
            param.put("D16", total_dd16);
            param.put("D17", total_dd17);
            param.put("D18", total_dd18);
            
            
            param.put("E11", total_ee11);
            param.put("E12", total_ee12);
            param.put("E13", total_ee13);
            param.put("E16", total_ee16);
            param.put("E17", total_ee17);
            param.put("E18", total_ee18);
            
            
            param.put("F11", total_ff11);
            param.put("F12", total_ff12);
            param.put("F13", total_ff13);
            param.put("F16", total_ff16);
            param.put("F17", total_ff17);
            param.put("F18", total_ff18);           
            
            
            param.put("G11", total_gg11);
            param.put("G12", total_gg12);
            param.put("G13", total_gg13);
            param.put("G16", total_gg16);
            param.put("G17", total_gg17);
            param.put("G18", total_gg18);
        }
    }
}
