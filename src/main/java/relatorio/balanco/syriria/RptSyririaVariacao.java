/*
 * Builds a Jasper report that sets totals per account-code prefix from month-1 balances beside
 * totals from the balances accumulated over the whole year. All of its inputs are XML documents
 * stored in CONTABIL_TRIBUNAL_ARQUIVO. The constructor chooses the isolated or consolidated
 * DESCRICAO filters and opens a progress dialog. exibirRelatorio then fills one parameter map with
 * the orgao header, signatures and orgao list, and calls the four getBalanco methods in a fixed
 * order, each writing numeric entries into that same map. The contábil methods write the c, f, d
 * and g keys, and the corrente methods run after them so their c64–c67 and d64–d67 values replace
 * the zeros already placed. The map is filled against a one-record VariacaoDataSource and then
 * shown in a viewer or sent to the printer.
 */
package relatorio.balanco.syriria;

import syriria.FrmBalancetesExportados;
import syriria.acerto.ArquivoAnteriorAcumulado;
import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.MovimentoMensal_;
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

import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * One instance serves one report run. Its fields hold the mode, the tribunal entity read from
 * CONTABIL_ORGAO and the most recently parsed documents, and the getBalanco methods both read and
 * overwrite them. exibirRelatorio sets tribunal before it calls those methods, so calling a
 * getBalanco method on its own uses tribunal as -1.
 */
public class RptSyririaVariacao {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Contábil document from the most recent load. getBalancoSyririaJaneiro parses month 1 into it
     * and sums from it directly. getBalancoSyriria13 then replaces it with month 13 and stores it
     * in the last slot of its month array.
     */
    private BalanceteContabilGeral_ balanceteGeral;
    /**
     * Corrente document from the most recent load, written by both corrente methods. Each method
     * copies it into its own month array right after parsing, so the value from the other method
     * is not read.
     */
    private DetalheMovimentoMensal_ balanceteCorrente;
    private String cmd = "";
    private int mes;
    /**
     * Concatenated as it stands into the IN list of the orgao-name query, so it must already hold
     * SQL-ready ids separated by commas. When that query yields no rows, the report header falls
     * back to "Modelo SYRIRIA".
     */
    private String orgao;
    /**
     * True opens a JasperViewer window. False hides the progress dialog and prints straight away.
     */
    private Boolean ver_tela = true;
    /**
     * Accumulated contábil rows from the last call of getBalancoSyriria13 in which all thirteen
     * month slots were found. The field is kept between calls, so an incomplete later load sums
     * these older rows instead, or nothing when the field was never set.
     */
    private List<MovimentoMensal_> contasContabeis;
    /**
     * Accumulated corrente rows, replaced by whichever corrente method last found all of its month
     * documents. It is only read inside the same call that set it.
     */
    private List<ContaCorrente> contasCorrentes;
    /**
     * Appended to every contábil query. It is chosen once in the constructor by the isolated flag.
     */
    private String where_sql;
    /**
     * Appended to the corrente queries for months 1 and 13, the same way where_sql is appended to
     * the contábil ones.
     */
    private String where_sql_corrente;
    /**
     * Stays -1 until exibirRelatorio reads ID_TRIBUNAL. In isolated mode only rows whose entidade
     * equals this value are summed, so with -1 nearly every row would be skipped.
     */
    private int tribunal = -1;
    /**
     * Selects both the DESCRICAO filters and the row-selection rules in all four getBalanco
     * methods.
     */
    private boolean isolado;
    

    /**
     * Chooses the ISOL or CONJ descriptions and shows the progress dialog right away. The dialog
     * stays open until exibirRelatorio disposes it, or until it hides the dialog before printing.
     * For example, with isolado true the queries look for 'SYRIRIA - CONTA CONTABIL ISOL' first
     * and each method falls back to the CONJ description when no row is found.
     */
    public RptSyririaVariacao(Acesso a, Boolean visualizar, Boolean isolado) {
        acesso = a;
        ver_tela = visualizar;
        this.isolado = isolado;
        if (isolado) {
            where_sql = "\nand DESCRICAO = 'SYRIRIA - CONTA CONTABIL ISOL'";
            where_sql_corrente = "\nand DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'";
        } else {
            where_sql = "\nand DESCRICAO = 'SYRIRIA - CONTA CONTABIL CONJ'";
            where_sql_corrente = "\nand DESCRICAO = 'SYRIRIA - CONTA CORRENTE CONJ'";
        }
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog and its label now rather than waiting for a later repaint, so the text
        // is visible during the slow work that follows.
        progress.update(progress.getGraphics());
    }

    /**
     * Fills the header parameters, computes every total through the getBalanco methods, then fills
     * bal_variacao.jasper. The orgao query must come first because it sets tribunal, which the
     * isolated filters compare against. The contábil methods must run before the corrente ones
     * because both write the 64–67 keys and the later put wins. An unchecked exception raised
     * inside the getBalanco calls comes out of this method, because those calls sit outside the
     * try that handles report failures.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;

        //logotipo orgao
        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;

        //obter orgao
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ID_TRIBUNAL FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte brasao_bytes[] = null;
        try {
            // The result of next() is not checked. When no orgao row exists, the first getString
            // throws, the catch only prints it, and the header values stay null while tribunal
            // stays -1.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
            // This value becomes the entity that isolated mode compares each account row against.
            tribunal = qry.getInt(5);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // The image is built only when brasao bytes exist. Otherwise the logo parameter is never
        // put and the template receives no value under that key.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        //usuario e data.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new java.util.Date());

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

        // Fixed label, because every total in this report is taken either from the start of the
        // year or from the full accumulation.
        parametros.put("referencia", "ACUMULADO");

        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }
        EddyDataSource.Query qryAssinaturas;
        //Obtendo as assinaturas configuradas
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        qryAssinaturas = acesso.newQuery(sql);
        qryAssinaturas.next();
        String assinal = qryAssinaturas.getString("ASSINATURA1");
        String cargo_assinal = qryAssinaturas.getString("CARGO_ASSINA1");
        String assina2 = qryAssinaturas.getString("ASSINATURA2");
        String cargo_assina2 = qryAssinaturas.getString("CARGO_ASSINA2");
        String assina3 = qryAssinaturas.getString("ASSINATURA3");
        String cargo_assina3 = qryAssinaturas.getString("CARGO_ASSINA3");

        parametros.put("assinatura1", assinal);
        parametros.put("cargo_assina1", cargo_assinal);
        parametros.put("assinatura2", assina2);
        parametros.put("cargo_assina2", cargo_assina2);
        parametros.put("assinatura3", assina3);
        parametros.put("cargo_assina3", cargo_assina3);

        // Unlike the earlier orgao query, this one lists every id held in the orgao field. Each
        // match adds one masked "id - name" line to the header text.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgao + ") order by 1";
        qry = acesso.getQuery(sql);
        String nome_do_orgao = "";
        try {
            while (qry.next()) {
                // Each id is masked to ##.##.## and the entries are separated by newlines. An
                // empty result falls back to "Modelo SYRIRIA".
                nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) + "\n";
            }
        } catch (SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        if (nome_do_orgao.equals("")) {
            parametros.put("nome_orgao", "Modelo SYRIRIA");
        } else {
            parametros.put("nome_orgao", nome_do_orgao);
        }

        // Order matters. The two contábil calls put zeros under c64–c67 and d64–d67, and the two
        // corrente calls that follow overwrite those keys only when their documents load, so
        // reversing the order would leave the zeros in place.
        getBalancoSyririaJaneiro(parametros);
        getBalancoSyriria13(parametros);
        getBalancoCorrenteSyririaJaneiro(parametros);
        getBalancoCorrenteSyriria13(parametros);

        //sql principal
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        // Each row found for the current exercicio becomes one map with key exercicio. The list of
        // maps goes into fields under "listar".
        qry = acesso.getQuery(sql);

        HashMap fields = new HashMap();
        JasperPrint impressao = null;

        try {
            java.util.ArrayList<HashMap> listaExercicios = new java.util.ArrayList<HashMap>();

            while (qry.next()) {
                HashMap camposExercicio = new HashMap();
                camposExercicio.put("exercicio", qry.getString(1));
                listaExercicios.add(camposExercicio);
            }
            fields.put("listar", listaExercicios);
            
            // lst holds the single fields map, so the data source yields exactly one top-level
            // record.
            java.util.ArrayList<HashMap> lst = new ArrayList<HashMap>();
            lst.add(fields);   
            VariacaoDataSource ds = new VariacaoDataSource(lst);
            // The compiled template is read from the classpath. All totals and header values reach
            // it only through parametros, not through the data source.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_variacao.jasper"), parametros, ds);
            
            // A JasperViewer built with false does not end the application when its window closes.
            // The progress dialog stays visible under the viewer until the dispose below runs.
            if (ver_tela) {
            JasperViewer viewer = new JasperViewer(impressao, false);
            //not close System
            viewer.setVisible(true);
            } else {
            progress.setVisible(false);
            // The false argument prints without showing a print dialog. The progress dialog is
            // hidden first so it does not cover the printer's own messages.
            JasperPrintManager.printReport(impressao, false);
        }
        } catch (Exception e) {
            // Any failure while filling, viewing or printing ends up here with one generic
            // message. The report is then not shown, but the progress dialog is still disposed
            // below.
            javax.swing.JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", javax.swing.JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs on both the success and the handled-failure paths. It is skipped only when an
        // exception escapes from the getBalanco calls above.
        progress.dispose();
    }

    
    /**
     * Collects the thirteen contábil documents, with months 1–12 plus the month-13 document,
     * merges them through ArquivoAnteriorAcumulado.getAcumulado, and sums final balances by
     * account prefix into the c and f keys. Row selection depends on the isolated flag and on
     * tribunal, and each prefix test is independent, so one account can change several totals.
     * Keys c64–c67 are always written as zero here. getBalancoCorrenteSyriria13 may replace them
     * later.
     */
    public void getBalancoSyriria13(Map param) {
        double total_c10 = 0;
        double total_c11 = 0;
        double total_c12 = 0;
        double total_c14 = 0;
        double total_c15 = 0;
        double total_c16 = 0;
        double total_c17 = 0;
        double total_c19 = 0;
        double total_c20 = 0;
        double total_c21 = 0;
        double total_c23 = 0;
        double total_c24 = 0;
        double total_c25 = 0;
        double total_c26 = 0;
        double total_c27 = 0;
        double total_c29 = 0;
        double total_c30 = 0;
        double total_c31 = 0;
        double total_c32 = 0;
        double total_c33 = 0;
        double total_c34 = 0;
        double total_c35 = 0;
        double total_c36 = 0;
        double total_c38 = 0;
        double total_c39 = 0;
        double total_c40 = 0;
        double total_c43 = 0;
        double total_c44 = 0;
        double total_c45 = 0;
        double total_c46 = 0;
        double total_c64 = 0;
        double total_c65 = 0;
        double total_c66 = 0;
        double total_c67 = 0;

        double total_f10 = 0;
        double total_f11 = 0;
        double total_f12 = 0;
        double total_f13 = 0;
        double total_f14 = 0;
        double total_f16 = 0;
        double total_f17 = 0;
        double total_f18 = 0;
        double total_f19 = 0;
        double total_f20 = 0;
        double total_f21 = 0;
        double total_f23 = 0;
        double total_f24 = 0;
        double total_f25 = 0;
        double total_f26 = 0;
        double total_f28 = 0;
        double total_f29 = 0;
        double total_f30 = 0;
        double total_f31 = 0;
        double total_f32 = 0;
        double total_f35 = 0;
        double total_f36 = 0;
        double total_f37 = 0;
        double total_f38 = 0;
        double total_f39 = 0;
        double total_f40 = 0;
        double total_f41 = 0;
        double total_f43 = 0;
        double total_f44 = 0;
        double total_f45 = 0;
        double total_f47 = 0;
        double total_f48 = 0;
        double total_f49 = 0;
        double total_f51 = 0;
        double total_f52 = 0;
        double total_f53 = 0;
        double total_f54 = 0;
        double total_f55 = 0;
        double total_f56 = 0;
        double total_f57 = 0;
        double total_f58 = 0;

        // The month-13 lookup has no ARMAZENADO filter, unlike the month 1–12 lookups below.
        String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nand ID_EXERCICIO = " + Global.exercicio + " and MES_REFERENCIA = 13" + where_sql;

        {
            EddyConnection c = null;
            try {
                String xml = null;
                try {
                    // Opens a separate transaction connection for this read. The ResultSet
                    // statement is closed after the bytes are taken.
                    c = acesso.novaTransacao();
                    ResultSet rs = c.createEddyStatement().executeQuery(sql);
                    
                    // In isolated mode, a missing ISOL row triggers a second query for the CONJ
                    // document of the same month. The first statement is closed before that query
                    // is opened.
                    if (isolado) {
                        if (!rs.next()) {
                            rs.getStatement().close();
                            sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                                +  "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                                +  "\nand ID_EXERCICIO = " + Global.exercicio + " and MES_REFERENCIA = 13\n" 
                                + "and DESCRICAO = 'SYRIRIA - CONTA CONTABIL CONJ'";
                            rs = c.createEddyStatement().executeQuery(sql);
                            rs.next();
                        }
                    } else {
                        // In consolidated mode the result of next() is ignored. With no row,
                        // reading the columns throws and control passes to the outer catch.
                        rs.next();
                    }
                    
                    // COMPACTADO 'S' marks the DOCUMENTO bytes as compressed, so they are
                    // decompressed before being turned into text. new String(byte[]) decodes with
                    // the platform default charset.
                    if (Util.extrairStr(rs.getString(1)).equals("S")) {
                        xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                    } else {
                        xml = new String(rs.getBytes(2));
                    }
                    rs.getStatement().close();
                    try {
                        // First parse attempt: this XStream replacer writes a dollar as "_-" and
                        // leaves single underscores unchanged, matching element names such as
                        // BalanceteContabilGeral_. If that attempt fails, a default XStream with
                        // the same corrente setup is tried next.
                        XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                        ExportarContasCorrentes.prepararXStream(x, null, 0);
                        balanceteGeral = (BalanceteContabilGeral_) x.fromXML(xml);
                    } catch (Exception ex) {
                        XStream x = new XStream();
                        ExportarContasCorrentes.prepararXStream(x, null, 0);
                        balanceteGeral = (BalanceteContabilGeral_) x.fromXML(xml);
                    }

                } catch (Exception ex) {
                    // Third parse attempt, using the contábil setup instead. It also runs when the
                    // database read itself failed, in which case xml is still null. Anything
                    // thrown here leaves the method and, through exibirRelatorio, the whole report
                    // run.
                    XStream x = new XStream(new XppDriver());
                    ExportarContasContabeis.prepararXStream(x, null, 0);
                    balanceteGeral = (BalanceteContabilGeral_) x.fromXML(xml);
                }
            } finally {
                System.gc();
            }
        }

        // Slot layout: month m goes to index m-1 and the month-13 document to index 12. For
        // example, March goes to meses[2]. A slot left null blocks the accumulation below.
        BalanceteContabilGeral_[] meses = new BalanceteContabilGeral_[13];
        meses[12] = balanceteGeral;

        for (int m = 1; m < 13; m++) {
            // Months 1–12 count only when ARMAZENADO = 'S'. The isolated filter or the
            // consolidated filter is added through where_sql.
            sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO where "
                + "\nARMAZENADO = 'S'"
                + "\nand ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " and ID_EXERCICIO = " + Global.exercicio
                + " and MES_REFERENCIA = " + m + where_sql;
            Vector<Object[]> v = acesso.getVector(sql);
            
            if (isolado) {
                // The isolated fallback mirrors the month-13 one. If neither the ISOL nor the CONJ
                // row exists, continue leaves this slot null and moves to the next month.
                if (v.isEmpty()) {
                    sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO where "
                        + "\nARMAZENADO = 'S'"
                        + "\nand ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                        + " and ID_EXERCICIO = " + Global.exercicio
                        + " and MES_REFERENCIA = " + m 
                        + "\nand DESCRICAO = 'SYRIRIA - CONTA CONTABIL CONJ'";
                    v = acesso.getVector(sql);
                    if (v.isEmpty()) {
                        continue;
                    }
                }
            }
            if (v.isEmpty()) {
                continue;
            }
            
            // Only the first matching row is used. Column 0 is COMPACTADO and column 1 holds the
            // document bytes.
            byte[] data = (byte[]) v.get(0)[1];
            String xml;
            if (Util.extrairStr(v.get(0)[0]).equals("S")) {
                try {
                    xml = new String(FrmBalancetesExportados.descompactar(data));
                } catch (IOException ex) {
                    // A decompression failure is rethrown unchecked. Because exibirRelatorio calls
                    // this method outside its try, the report run stops there.
                    throw new RuntimeException(ex);
                }
            } else {
                xml = new String(data);
            }
            // The monthly documents are parsed with a default XStream and the contábil setup. This
            // differs from the first attempt made for month 13.
            XStream xstream = new XStream();
            ExportarContasContabeis.prepararXStream(xstream, null, 0);
            BalanceteContabilGeral_ balancete = (BalanceteContabilGeral_) xstream.fromXML(xml);
            meses[m - 1] = balancete;
        }

        // Accumulation runs only when all thirteen slots are filled; one month with no stored file
        // leaves contasContabeis as it was, and the loop below then reads that earlier value, or no
        // rows if none was set.
        boolean ok = true;
        for (BalanceteContabilGeral_ balancete : meses) {
            if (balancete == null) {
                ok = false;
                break;
            }
        }

        if (ok) {
            // Merges the thirteen documents over the range 1 to 13 into one balance sheet. Only
            // its movement list is kept, in the contasContabeis field.
            BalanceteContabilGeral_ balancete = ArquivoAnteriorAcumulado.getAcumulado(meses, 1, 13);
            contasContabeis = balancete.getMovimentoContabil();
        }

        // Selection rules. In isolated mode a row must have entidade equal to tribunal. A row with
        // saldo inicial > 0 then passes with no further check. Otherwise it needs saldo final > 0,
        // and in consolidated mode also entidade 0. Examples in consolidated mode: entidade 2 with
        // inicial 0 and final 300 is skipped; entidade 2 with inicial 10 and final 300 adds 300.
        for (MovimentoMensal_ mm : contasContabeis != null ? contasContabeis : new ArrayList<MovimentoMensal_>()) {
            if ((mm.getCodigoContabil().getEntidadeCtb() != tribunal) && isolado) {
                continue;
            }
            if (!(mm.getMovimentoContabil().getSaldoInicialDbl() > 0)) {
                if (!(mm.getMovimentoContabil().getSaldoFinalDbl() > 0)) {
                    continue;
                } else {
                    if (!isolado) {
                        if (mm.getCodigoContabil().getEntidadeCtb() != 0) {
                            continue;
                        }
                    }
                }
            }
            
            String conta = mm.getCodigoContabil().getContaContabil();
            // The year totals use the final balance, while getBalancoSyririaJaneiro uses the
            // initial balance for the matching d and g keys.
            double valor = mm.getMovimentoContabil().getSaldoFinalDbl();

            // Each test below compares the whole account code by prefix and runs independently of
            // the others. For example, an account 421120000001 with final balance 80 matches
            // neither 412000000 nor 421000000, so it lowers both c11 and c14 by 80.
            if (conta.startsWith("411000000")) {
                total_c10 += valor;
            }
            if (conta.startsWith("411920000")) {
                total_c10 -= valor;
            }
            if (conta.startsWith("412000000")) {
                total_c11 += valor;
            }
            if (conta.startsWith("421120000")) {
                total_c11 -= valor;
            }
            if (conta.startsWith("413000000")) {
                total_c12 += valor;
            }
            if (conta.startsWith("421000000")) {
                total_c14 += valor;
            }
            if (conta.startsWith("421120000")) {
                total_c14 -= valor;
            }
            if (conta.startsWith("422000000")) {
                total_c15 += valor;
            }
            if (conta.startsWith("423000000")) {
                total_c16 += valor;
            }
            if (conta.startsWith("424000000")) {
                total_c17 += valor;
            }
            if (conta.startsWith("431000000")) {
                total_c19 += valor;
            }
            if (conta.startsWith("432000000")) {
                total_c20 += valor;
            }
            if (conta.startsWith("433000000")) {
                total_c21 += valor;
            }
            if (conta.startsWith("441000000")) {
                total_c23 += valor;
            }
            if (conta.startsWith("442000000")) {
                total_c24 += valor;
            }
            if (conta.startsWith("444000000")) {
                total_c25 += valor;
            }
            if (conta.startsWith("445000000")) {
                total_c26 += valor;
            }
            // c27 is the only c key fed by two prefixes. An account matching either one adds its
            // balance once.
            if (conta.startsWith("443000000") || conta.startsWith("449000000")) {
                total_c27 += valor;
            }
            if (conta.startsWith("451000000")) {
                total_c29 += valor;
            }
            if (conta.startsWith("452000000")) {
                total_c30 += valor;
            }
            if (conta.startsWith("453000000")) {
                total_c31 += valor;
            }
            if (conta.startsWith("454000000")) {
                total_c32 += valor;
            }
            if (conta.startsWith("455000000")) {
                total_c33 += valor;
            }
            if (conta.startsWith("456000000")) {
                total_c34 += valor;
            }
            if (conta.startsWith("457000000")) {
                total_c35 += valor;
            }
            if (conta.startsWith("458000000")) {
                total_c36 += valor;
            }
            if (conta.startsWith("461000000")) {
                total_c38 += valor;
            }
            if (conta.startsWith("462000000")) {
                total_c39 += valor;
            }
            if (conta.startsWith("463000000")) {
                total_c40 += valor;
            }
            if (conta.startsWith("491000000")) {
                total_c43 += valor;
            }
            if (conta.startsWith("492000000")) {
                total_c44 += valor;
            }
            if (conta.startsWith("497000000")) {
                total_c45 += valor;
            }
            if (conta.startsWith("499000000")) {
                total_c46 += valor;
            }

            // The f keys come from 3-prefixed account codes and are only added to, never
            // subtracted from.
            if (conta.startsWith("311000000")) {
                total_f10 += valor;
            }
            if (conta.startsWith("312000000")) {
                total_f11 += valor;
            }
            if (conta.startsWith("313000000")) {
                total_f12 += valor;
            }
            if (conta.startsWith("318000000")) {
                total_f13 += valor;
            }
            if (conta.startsWith("319000000")) {
                total_f14 += valor;
            }
            if (conta.startsWith("321000000")) {
                total_f16 += valor;
            }
            if (conta.startsWith("322000000")) {
                total_f17 += valor;
            }
            if (conta.startsWith("323000000")) {
                total_f18 += valor;
            }
            if (conta.startsWith("324000000")) {
                total_f19 += valor;
            }
            if (conta.startsWith("325000000")) {
                total_f20 += valor;
            }
            if (conta.startsWith("329000000")) {
                total_f21 += valor;
            }
            if (conta.startsWith("331000000")) {
                total_f23 += valor;
            }
            if (conta.startsWith("332000000")) {
                total_f24 += valor;
            }
            if (conta.startsWith("333000000")) {
                total_f25 += valor;
            }
            if (conta.startsWith("338000000")) {
                total_f26 += valor;
            }
            if (conta.startsWith("341000000")) {
                total_f28 += valor;
            }
            if (conta.startsWith("342000000")) {
                total_f29 += valor;
            }
            if (conta.startsWith("343000000")) {
                total_f30 += valor;
            }
            if (conta.startsWith("344000000")) {
                total_f31 += valor;
            }
            if (conta.startsWith("349000000")) {
                total_f32 += valor;
            }
            if (conta.startsWith("351000000")) {
                total_f35 += valor;
            }
            if (conta.startsWith("352000000")) {
                total_f36 += valor;
            }
            if (conta.startsWith("353000000")) {
                total_f37 += valor;
            }
            if (conta.startsWith("354000000")) {
                total_f38 += valor;
            }
            if (conta.startsWith("355000000")) {
                total_f39 += valor;
            }
            if (conta.startsWith("356000000")) {
                total_f40 += valor;
            }
            if (conta.startsWith("357000000")) {
                total_f41 += valor;
            }
            if (conta.startsWith("361000000")) {
                total_f43 += valor;
            }
            if (conta.startsWith("362000000")) {
                total_f44 += valor;
            }
            if (conta.startsWith("363000000")) {
                total_f45 += valor;
            }
            if (conta.startsWith("371000000")) {
                total_f47 += valor;
            }
            if (conta.startsWith("372000000")) {
                total_f48 += valor;
            }
            if (conta.startsWith("378000000")) {
                total_f49 += valor;
            }
            if (conta.startsWith("391000000")) {
                total_f51 += valor;
            }
            if (conta.startsWith("392000000")) {
                total_f52 += valor;
            }
            if (conta.startsWith("394000000")) {
                total_f53 += valor;
            }
            if (conta.startsWith("395000000")) {
                total_f54 += valor;
            }
            if (conta.startsWith("396000000")) {
                total_f55 += valor;
            }
            if (conta.startsWith("397000000")) {
                total_f56 += valor;
            }
            if (conta.startsWith("398000000")) {
                total_f57 += valor;
            }
            if (conta.startsWith("399000000")) {
                total_f58 += valor;
            }
        }

        // c64 to c67 are never accumulated in this method and go out as zero;
        // getBalancoCorrenteSyriria13 replaces them when its month data is complete.
        param.put("c10", total_c10);
        param.put("c11", total_c11);
        param.put("c12", total_c12);
        param.put("c14", total_c14);
        param.put("c15", total_c15);
        param.put("c16", total_c16);
        param.put("c17", total_c17);
        param.put("c19", total_c19);
        param.put("c20", total_c20);
        param.put("c21", total_c21);
        param.put("c23", total_c23);
        param.put("c24", total_c24);
        param.put("c25", total_c25);
        param.put("c26", total_c26);
        param.put("c27", total_c27);
        param.put("c29", total_c29);
        param.put("c30", total_c30);
        param.put("c31", total_c31);
        param.put("c32", total_c32);
        param.put("c33", total_c33);
        param.put("c34", total_c34);
        param.put("c35", total_c35);
        param.put("c36", total_c36);
        param.put("c38", total_c38);
        param.put("c39", total_c39);
        param.put("c40", total_c40);
        param.put("c43", total_c43);
        param.put("c44", total_c44);
        param.put("c45", total_c45);
        param.put("c46", total_c46);
        param.put("c64", total_c64);
        param.put("c65", total_c65);
        param.put("c66", total_c66);
        param.put("c67", total_c67);

        // The f keys are written unconditionally. When no row qualified they are all 0.0.
        param.put("f10", total_f10);
        param.put("f11", total_f11);
        param.put("f12", total_f12);
        param.put("f13", total_f13);
        param.put("f14", total_f14);
        param.put("f16", total_f16);
        param.put("f17", total_f17);
        param.put("f18", total_f18);
        param.put("f19", total_f19);
        param.put("f20", total_f20);
        param.put("f21", total_f21);
        param.put("f23", total_f23);
        param.put("f24", total_f24);
        param.put("f25", total_f25);
        param.put("f26", total_f26);
        param.put("f28", total_f28);
        param.put("f29", total_f29);
        param.put("f30", total_f30);
        param.put("f31", total_f31);
        param.put("f32", total_f32);
        param.put("f35", total_f35);
        param.put("f36", total_f36);
        param.put("f37", total_f37);
        param.put("f38", total_f38);
        param.put("f39", total_f39);
        param.put("f40", total_f40);
        param.put("f41", total_f41);
        param.put("f43", total_f43);
        param.put("f44", total_f44);
        param.put("f45", total_f45);
        param.put("f47", total_f47);
        param.put("f48", total_f48);
        param.put("f49", total_f49);
        param.put("f51", total_f51);
        param.put("f52", total_f52);
        param.put("f53", total_f53);
        param.put("f54", total_f54);
        param.put("f55", total_f55);
        param.put("f56", total_f56);
        param.put("f57", total_f57);
        param.put("f58", total_f58);
    }

    
    /**
     * Reads only the month-1 contábil document, with no accumulation, and sums initial balances by
     * the same prefix table into the d and g keys. Every row needs saldo inicial > 0. Consolidated
     * mode also requires entidade 0, and isolated mode requires entidade equal to tribunal.
     * Example in isolated mode with tribunal 4: entidade 4 with inicial 250 adds 250, while
     * entidade 0 with inicial 250 is skipped. Keys d64–d67 go out as zero.
     */
    public void getBalancoSyririaJaneiro(Map param) {
        double total_d10 = 0;
        double total_d11 = 0;
        double total_d12 = 0;
        double total_d14 = 0;
        double total_d15 = 0;
        double total_d16 = 0;
        double total_d17 = 0;
        double total_d19 = 0;
        double total_d20 = 0;
        double total_d21 = 0;
        double total_d23 = 0;
        double total_d24 = 0;
        double total_d25 = 0;
        double total_d26 = 0;
        double total_d27 = 0;
        double total_d29 = 0;
        double total_d30 = 0;
        double total_d31 = 0;
        double total_d32 = 0;
        double total_d33 = 0;
        double total_d34 = 0;
        double total_d35 = 0;
        double total_d36 = 0;
        double total_d38 = 0;
        double total_d39 = 0;
        double total_d40 = 0;
        double total_d43 = 0;
        double total_d44 = 0;
        double total_d45 = 0;
        double total_d46 = 0;
        double total_d64 = 0;
        double total_d65 = 0;
        double total_d66 = 0;
        double total_d67 = 0;

        double total_g10 = 0;
        double total_g11 = 0;
        double total_g12 = 0;
        double total_g13 = 0;
        double total_g14 = 0;
        double total_g16 = 0;
        double total_g17 = 0;
        double total_g18 = 0;
        double total_g19 = 0;
        double total_g20 = 0;
        double total_g21 = 0;
        double total_g23 = 0;
        double total_g24 = 0;
        double total_g25 = 0;
        double total_g26 = 0;
        double total_g28 = 0;
        double total_g29 = 0;
        double total_g30 = 0;
        double total_g31 = 0;
        double total_g32 = 0;
        double total_g35 = 0;
        double total_g36 = 0;
        double total_g37 = 0;
        double total_g38 = 0;
        double total_g39 = 0;
        double total_g40 = 0;
        double total_g41 = 0;
        double total_g43 = 0;
        double total_g44 = 0;
        double total_g45 = 0;
        double total_g47 = 0;
        double total_g48 = 0;
        double total_g49 = 0;
        double total_g51 = 0;
        double total_g52 = 0;
        double total_g53 = 0;
        double total_g54 = 0;
        double total_g55 = 0;
        double total_g56 = 0;
        double total_g57 = 0;
        double total_g58 = 0;

        // Month-1 lookup with the mode's contábil filter. Like the month-13 query, it does not
        // require ARMAZENADO = 'S'.
        String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nand ID_EXERCICIO = " + Global.exercicio + " and MES_REFERENCIA = 1" + where_sql;

        {
            EddyConnection c = null;
            try {
                String xml = null;
                try {
                    c = acesso.novaTransacao();
                    ResultSet rs = c.createEddyStatement().executeQuery(sql);
                    
                    // Same isolated fallback to the CONJ document as in getBalancoSyriria13.
                    if (isolado) {
                        if (!rs.next()) {
                            rs.getStatement().close();
                            sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                                +  "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                                +  "\nand ID_EXERCICIO = " + Global.exercicio + " and MES_REFERENCIA = 1\n" 
                                + "and DESCRICAO = 'SYRIRIA - CONTA CONTABIL CONJ'";
                            rs = c.createEddyStatement().executeQuery(sql);
                            rs.next();
                        }
                    } else {
                        rs.next();
                    }
                    
                    // Same handling of the compression flag and default-charset decoding as in the
                    // month-13 read.
                    if (Util.extrairStr(rs.getString(1)).equals("S")) {
                        xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                    } else {
                        xml = new String(rs.getBytes(2));
                    }
                    rs.getStatement().close();
                    try {
                        // Same three-step parse as for month 13: the replacer driver, then a
                        // default XStream, then the contábil setup in the outer catch.
                        XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                        ExportarContasCorrentes.prepararXStream(x, null, 0);
                        balanceteGeral = (BalanceteContabilGeral_) x.fromXML(xml);
                    } catch (Exception ex) {
                        XStream x = new XStream();
                        ExportarContasCorrentes.prepararXStream(x, null, 0);
                        balanceteGeral = (BalanceteContabilGeral_) x.fromXML(xml);
                    }

                } catch (Exception ex) {
                    XStream x = new XStream(new XppDriver());
                    ExportarContasContabeis.prepararXStream(x, null, 0);
                    balanceteGeral = (BalanceteContabilGeral_) x.fromXML(xml);
                }
            } finally {
                System.gc();
            }
        }

        int i = 0;
        // Sums straight from the parsed document, so the shared contasContabeis field is neither
        // read nor changed here.
        for (MovimentoMensal_ mm : balanceteGeral.getMovimentoContabil()) {
            if ((mm.getCodigoContabil().getEntidadeCtb() != tribunal) && isolado) {
                continue;
            }
            // Rows with saldo inicial of zero or less are dropped before the entity check. For
            // example, a row with inicial 0 and final 900 adds nothing to any d or g key.
            if (!(mm.getMovimentoContabil().getSaldoInicialDbl() > 0)) {
                continue;
            }
            if (!isolado) {
                if (mm.getCodigoContabil().getEntidadeCtb() != 0) {
                    continue;
                }
            }
            
            String conta = mm.getCodigoContabil().getContaContabil();
            // The value summed is the same initial balance that passed the filter above, so every
            // amount added here is positive. The d10, d14 and c11-style subtractions below can
            // still make a total negative.
            double valor = mm.getMovimentoContabil().getSaldoInicialDbl();

            // The prefix tests match those of getBalancoSyriria13, keyed d instead of c. Each test
            // is independent, so a 421120000 account lowers d14 without having been added to it.
            if (conta.startsWith("411000000")) {
                total_d10 += valor;
            }
            if (conta.startsWith("411920000")) {
                total_d10 -= valor;
            }
            if (conta.startsWith("412000000")) {
                total_d11 += valor;
            }
            if (conta.startsWith("413000000")) {
                total_d12 += valor;
            }
            if (conta.startsWith("421000000")) {
                total_d14 += valor;
            }
            if (conta.startsWith("421120000")) {
                total_d14 -= valor;
            }
            if (conta.startsWith("422000000")) {
                total_d15 += valor;
            }
            if (conta.startsWith("423000000")) {
                total_d16 += valor;
            }
            if (conta.startsWith("424000000")) {
                total_d17 += valor;
            }
            if (conta.startsWith("431000000")) {
                total_d19 += valor;
            }
            if (conta.startsWith("432000000")) {
                total_d20 += valor;
            }
            if (conta.startsWith("433000000")) {
                total_d21 += valor;
            }
            if (conta.startsWith("441000000")) {
                total_d23 += valor;
            }
            if (conta.startsWith("442000000")) {
                total_d24 += valor;
            }
            if (conta.startsWith("444000000")) {
                total_d25 += valor;
            }
            if (conta.startsWith("445000000")) {
                total_d26 += valor;
            }
            if (conta.startsWith("443000000") || conta.startsWith("449000000")) {
                total_d27 += valor;
            }
            if (conta.startsWith("451000000")) {
                total_d29 += valor;
            }
            if (conta.startsWith("452000000")) {
                total_d30 += valor;
            }
            if (conta.startsWith("453000000")) {
                total_d31 += valor;
            }
            if (conta.startsWith("454000000")) {
                total_d32 += valor;
            }
            if (conta.startsWith("455000000")) {
                total_d33 += valor;
            }
            if (conta.startsWith("456000000")) {
                total_d34 += valor;
            }
            if (conta.startsWith("457000000")) {
                total_d35 += valor;
            }
            if (conta.startsWith("458000000")) {
                total_d36 += valor;
            }
            if (conta.startsWith("461000000")) {
                total_d38 += valor;
            }
            if (conta.startsWith("462000000")) {
                total_d39 += valor;
            }
            if (conta.startsWith("463000000")) {
                total_d40 += valor;
            }
            if (conta.startsWith("491000000")) {
                total_d43 += valor;
            }
            if (conta.startsWith("492000000")) {
                total_d44 += valor;
            }
            if (conta.startsWith("497000000")) {
                total_d45 += valor;
            }
            if (conta.startsWith("499000000")) {
                total_d46 += valor;
            }
            
            // The g keys take the same 3-prefixed accounts that feed the f keys, but use initial
            // balances.
            if (conta.startsWith("311000000")) {
                total_g10 += valor;
            }
            if (conta.startsWith("312000000")) {
                total_g11 += valor;
            }
            if (conta.startsWith("313000000")) {
                total_g12 += valor;
            }
            if (conta.startsWith("318000000")) {
                total_g13 += valor;
            }
            if (conta.startsWith("319000000")) {
                total_g14 += valor;
            }
            if (conta.startsWith("321000000")) {
                total_g16 += valor;
            }
            if (conta.startsWith("322000000")) {
                total_g17 += valor;
            }
            if (conta.startsWith("323000000")) {
                total_g18 += valor;
            }
            if (conta.startsWith("324000000")) {
                total_g19 += valor;
            }
            if (conta.startsWith("325000000")) {
                total_g20 += valor;
            }
            if (conta.startsWith("329000000")) {
                total_g21 += valor;
            }
            if (conta.startsWith("331000000")) {
                total_g23 += valor;
            }
            if (conta.startsWith("332000000")) {
                total_g24 += valor;
            }
            if (conta.startsWith("333000000")) {
                total_g25 += valor;
            }
            if (conta.startsWith("338000000")) {
                total_g26 += valor;
            }
            if (conta.startsWith("341000000")) {
                total_g28 += valor;
            }
            if (conta.startsWith("342000000")) {
                total_g29 += valor;
            }
            if (conta.startsWith("343000000")) {
                total_g30 += valor;
            }
            if (conta.startsWith("344000000")) {
                total_g31 += valor;
            }
            if (conta.startsWith("349000000")) {
                total_g32 += valor;
            }
            if (conta.startsWith("351000000")) {
                total_g35 += valor;
            }
            if (conta.startsWith("352000000")) {
                total_g36 += valor;
            }
            if (conta.startsWith("353000000")) {
                total_g37 += valor;
            }
            if (conta.startsWith("354000000")) {
                total_g38 += valor;
            }
            if (conta.startsWith("355000000")) {
                total_g39 += valor;
            }
            if (conta.startsWith("356000000")) {
                total_g40 += valor;
            }
            if (conta.startsWith("357000000")) {
                total_g41 += valor;
            }
            if (conta.startsWith("361000000")) {
                total_g43 += valor;
            }
            if (conta.startsWith("362000000")) {
                total_g44 += valor;
            }
            if (conta.startsWith("363000000")) {
                total_g45 += valor;
            }
            if (conta.startsWith("371000000")) {
                total_g47 += valor;
            }
            if (conta.startsWith("372000000")) {
                total_g48 += valor;
            }
            if (conta.startsWith("378000000")) {
                total_g49 += valor;
            }
            if (conta.startsWith("391000000")) {
                total_g51 += valor;
            }
            if (conta.startsWith("392000000")) {
                total_g52 += valor;
            }
            if (conta.startsWith("394000000")) {
                total_g53 += valor;
            }
            if (conta.startsWith("395000000")) {
                total_g54 += valor;
            }
            if (conta.startsWith("396000000")) {
                total_g55 += valor;
            }
            if (conta.startsWith("397000000")) {
                total_g56 += valor;
            }
            if (conta.startsWith("398000000")) {
                total_g57 += valor;
            }
            if (conta.startsWith("399000000")) {
                total_g58 += valor;
            }
        }

        // The d and g keys are always written here, as 0.0 when nothing qualified.
        param.put("d10", total_d10);
        param.put("d11", total_d11);
        param.put("d12", total_d12);
        param.put("d14", total_d14);
        param.put("d15", total_d15);
        param.put("d16", total_d16);
        param.put("d17", total_d17);
        param.put("d19", total_d19);
        param.put("d20", total_d20);
        param.put("d21", total_d21);
        param.put("d23", total_d23);
        param.put("d24", total_d24);
        param.put("d25", total_d25);
        param.put("d26", total_d26);
        param.put("d27", total_d27);
        param.put("d29", total_d29);
        param.put("d30", total_d30);
        param.put("d31", total_d31);
        param.put("d32", total_d32);
        param.put("d33", total_d33);
        param.put("d34", total_d34);
        param.put("d35", total_d35);
        param.put("d36", total_d36);
        param.put("d38", total_d38);
        param.put("d39", total_d39);
        param.put("d40", total_d40);
        param.put("d43", total_d43);
        param.put("d44", total_d44);
        param.put("d45", total_d45);
        param.put("d46", total_d46);
        // d64 to d67 go out as zero here; getBalancoCorrenteSyririaJaneiro replaces them when its
        // document parses.
        param.put("d64", total_d64);
        param.put("d65", total_d65);
        param.put("d66", total_d66);
        param.put("d67", total_d67);

        // These pair one to one with the f keys from the year-end method.
        param.put("g10", total_g10);
        param.put("g11", total_g11);
        param.put("g12", total_g12);
        param.put("g13", total_g13);
        param.put("g14", total_g14);
        param.put("g16", total_g16);
        param.put("g17", total_g17);
        param.put("g18", total_g18);
        param.put("g19", total_g19);
        param.put("g20", total_g20);
        param.put("g21", total_g21);
        param.put("g23", total_g23);
        param.put("g24", total_g24);
        param.put("g25", total_g25);
        param.put("g26", total_g26);
        param.put("g28", total_g28);
        param.put("g29", total_g29);
        param.put("g30", total_g30);
        param.put("g31", total_g31);
        param.put("g32", total_g32);
        param.put("g35", total_g35);
        param.put("g36", total_g36);
        param.put("g37", total_g37);
        param.put("g38", total_g38);
        param.put("g39", total_g39);
        param.put("g40", total_g40);
        param.put("g41", total_g41);
        param.put("g43", total_g43);
        param.put("g44", total_g44);
        param.put("g45", total_g45);
        param.put("g47", total_g47);
        param.put("g48", total_g48);
        param.put("g49", total_g49);
        param.put("g51", total_g51);
        param.put("g52", total_g52);
        param.put("g53", total_g53);
        param.put("g54", total_g54);
        param.put("g55", total_g55);
        param.put("g56", total_g56);
        param.put("g57", total_g57);
        param.put("g58", total_g58);
    }

    /**
     * Sums the accumulated corrente-account balances into c64 to c67, overwriting the zeros from
     * getBalancoSyriria13.
     */
    public void getBalancoCorrenteSyriria13(Map param) {
        // These four totals replace the zeros that getBalancoSyriria13 put under c64–c67, but only
        // if every month document below is found.
        double total_c64 = 0;
        double total_c65 = 0;
        double total_c66 = 0;
        double total_c67 = 0;

        // Month-13 lookup with the corrente filter chosen in the constructor.
        String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nand ID_EXERCICIO = " + Global.exercicio + " and MES_REFERENCIA = 13" + where_sql_corrente;

        try {
            String xml = null;
            try {
                // Same isolated fallback pattern as the contábil reads, here falling back to the
                // CONTA CORRENTE CONJ document.
                EddyConnection c = acesso.novaTransacao();
                ResultSet rs = c.createEddyStatement().executeQuery(sql);
                
                if (isolado) {
                    if (!rs.next()) {
                        rs.getStatement().close();
                        sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                            +  "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                            +  "\nand ID_EXERCICIO = " + Global.exercicio + " and MES_REFERENCIA = 13\n" 
                            + "and DESCRICAO = 'SYRIRIA - CONTA CORRENTE CONJ'";
                        rs = c.createEddyStatement().executeQuery(sql);
                        rs.next();
                    }
                } else {
                    rs.next();
                }

                if (Util.extrairStr(rs.getString(1)).equals("S")) {
                    xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                } else {
                    xml = new String(rs.getBytes(2));
                }
                rs.getStatement().close();
                // Only one attempt runs before the catch, using the replacer driver and the
                // corrente XStream setup.
                XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                ExportarContasCorrentes.prepararXStream(x, null, 0);
                balanceteCorrente = (DetalheMovimentoMensal_) x.fromXML(xml);

            } catch (Exception ex) {
                // The fallback parse uses a plain XppDriver. It also runs when the read failed
                // before xml was set. Anything it throws ends the run.
                XStream x = new XStream(new XppDriver());
                ExportarContasCorrentes.prepararXStream(x, null, 0);
                balanceteCorrente = (DetalheMovimentoMensal_) x.fromXML(xml);
            }
        } finally {
            System.gc();
        }

        DetalheMovimentoMensal_[] meses = new DetalheMovimentoMensal_[13];
        meses[12] = balanceteCorrente;

        // Unlike the contábil loop, a missing month ends the loop with break. Later slots stay
        // null, which fails the completeness check all the same.
        for (int m = 1; m < 13; m++) {
            sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO \n"
                    + "where ARMAZENADO = 'S'"
                    + "\nand ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + "\nand ID_EXERCICIO = " + Global.exercicio
                    + "\nand MES_REFERENCIA = " + m + where_sql_corrente;
            Vector<Object[]> v = acesso.getVector(sql);
            
            if (isolado) {
                if (v.isEmpty()) {
                    sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO \n"
                    + "where ARMAZENADO = 'S'"
                    + "\nand ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + "\nand ID_EXERCICIO = " + Global.exercicio
                    + "\nand MES_REFERENCIA = " + m + "\nand DESCRICAO = 'SYRIRIA - CONTA CORRENTE CONJ'";
                    v = acesso.getVector(sql);
                    if (v.isEmpty()) {
                        break;
                    }
                }
            }
            if (v.isEmpty()) {
                break;
            }
            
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
            // The monthly documents get Global.exercicio in the XStream setup, while the month-13
            // document above got 0.
            ExportarContasCorrentes.prepararXStream(xstream, null, Global.exercicio);
            DetalheMovimentoMensal_ balancete = (DetalheMovimentoMensal_) xstream.fromXML(xml);
            meses[m - 1] = balancete;
        }

        // If any month is missing, no c64 to c67 parameters are written here; they keep the zeros
        // getBalancoSyriria13 has already put under the same keys.
        boolean ok = true;
        for (DetalheMovimentoMensal_ balancete : meses) {
            if (balancete == null) {
                ok = false;
                break;
            }
        }

        if (ok) {
            // Accumulates months 1 through 13 the same way as the contábil path. The merged
            // corrente list goes into contasCorrentes.
            DetalheMovimentoMensal_ balancete = ArquivoAnteriorAcumulado.getAcumulado(meses, 1, 13);
            contasCorrentes = balancete.getContasCorrentes();

            int i = 0;
            // Every row needs saldo inicial > 0, yet the amount summed is the final balance. In
            // consolidated mode entidade must be 0, and in isolated mode it must equal tribunal.
            // For example, a row with inicial 0 and final 500 adds nothing.
            for (ContaCorrente mm : contasCorrentes) {
                if ((mm.getCodigoContabil().getEntidadeCtb() != tribunal) && isolado) {
                    continue;
                }
                if (!(mm.getMovimentoContabil().getSaldoInicialDbl() > 0)) {
                    continue;
                }
                if (!isolado) {
                    if (mm.getCodigoContabil().getEntidadeCtb() != 0) {
                        continue;
                    }
                }
                
                String conta = mm.getCodigoContabil().getContaContabil();
                double valor = mm.getMovimentoContabil().getSaldoFinalDbl();

                // DotacaoUtilizada_ rows are routed by the first digit of their expense
                // classification. Example: classification 44905200 on account 631300000001 with
                // final balance 1200 adds 1200 to c64. Classification 61000000 on account
                // 622130300001 adds to c65, but the 631 prefixes never feed c65.
                if (mm instanceof DotacaoUtilizada_) {
                    DotacaoUtilizada_ dt = (DotacaoUtilizada_) mm;
                    if (dt.getClassificacaoDespesa().startsWith("4") || dt.getClassificacaoDespesa().startsWith("5")) {
                        if (conta.startsWith("622130200") || conta.startsWith("622130300") || conta.startsWith("622130400")
                                || conta.startsWith("631200000") || conta.startsWith("631300000") || conta.startsWith("631400000")) {
                            total_c64 += valor;
                        }
                    }
                    if (dt.getClassificacaoDespesa().startsWith("6")) {
                        if (conta.startsWith("622130200") || conta.startsWith("622130300") || conta.startsWith("622130400")) {
                            total_c65 += valor;
                        }
                    }
                }

                // PrevisaoReceitaOrcamentaria_ rows count only on 621200000 accounts. A revenue
                // classification starting 21 feeds c66, and one starting 22 or 23 feeds c67.
                if (mm instanceof PrevisaoReceitaOrcamentaria_) {
                    PrevisaoReceitaOrcamentaria_ pr = (PrevisaoReceitaOrcamentaria_) mm;
                    if (pr.getClassificacaoEconomicaReceita().startsWith("21")) {
                        if (conta.startsWith("621200000")) {
                            total_c66 += valor;
                        }
                    }
                    if (pr.getClassificacaoEconomicaReceita().startsWith("22") || pr.getClassificacaoEconomicaReceita().startsWith("23")) {
                        if (conta.startsWith("621200000")) {
                            total_c67 += valor;
                        }
                    }
                }
                // This subtraction sits outside both instanceof blocks, so any corrente row whose
                // account starts 362000000 or 462000000 lowers c67, whatever its type.
                if (conta.startsWith("362000000") || conta.startsWith("462000000")) {
                    total_c67 -= valor;
                }
            }

            // These puts run only on the complete-data path, so they overwrite the earlier zeros
            // under the same keys.
            param.put("c64", total_c64);
            param.put("c65", total_c65);
            param.put("c66", total_c66);
            param.put("c67", total_c67);
        }
    }

    /**
     * Month-1 counterpart of getBalancoCorrenteSyriria13. It parses the month-1 corrente document,
     * passes it through getAcumulado as a single-slot range, and sums it by the same type,
     * classification and prefix rules into d64–d67. The result replaces the zeros written by
     * getBalancoSyririaJaneiro.
     */
    public void getBalancoCorrenteSyririaJaneiro(Map param) {
        double total_d64 = 0;
        double total_d65 = 0;
        double total_d66 = 0;
        double total_d67 = 0;

        // Month-1 lookup with the corrente filter. Isolated mode falls back to the CONTA CORRENTE
        // CONJ document.
        String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nand ID_EXERCICIO = " + Global.exercicio + " and MES_REFERENCIA = 1" + where_sql_corrente;

        try {
            String xml = null;
            try {
                EddyConnection c = acesso.novaTransacao();
                ResultSet rs = c.createEddyStatement().executeQuery(sql);
                
                if (isolado) {
                    if (!rs.next()) {
                        rs.getStatement().close();
                        sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                            +  "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                            +  "\nand ID_EXERCICIO = " + Global.exercicio + " and MES_REFERENCIA = 1\n" 
                            + "and DESCRICAO = 'SYRIRIA - CONTA CORRENTE CONJ'";
                        rs = c.createEddyStatement().executeQuery(sql);
                        rs.next();
                    }
                } else {
                    rs.next();
                }

                if (Util.extrairStr(rs.getString(1)).equals("S")) {
                    xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                } else {
                    xml = new String(rs.getBytes(2));
                }
                rs.getStatement().close();
                // Same single attempt plus plain-XppDriver fallback as the month-13 corrente read.
                XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                ExportarContasCorrentes.prepararXStream(x, null, 0);
                balanceteCorrente = (DetalheMovimentoMensal_) x.fromXML(xml);

            } catch (Exception ex) {
                XStream x = new XStream(new XppDriver());
                ExportarContasCorrentes.prepararXStream(x, null, 0);
                balanceteCorrente = (DetalheMovimentoMensal_) x.fromXML(xml);
            }
        } finally {
            System.gc();
        }
        
        // The single slot holds the month-1 document. It is null only if both parse attempts left
        // balanceteCorrente unset.
        DetalheMovimentoMensal_[] meses = new DetalheMovimentoMensal_[1];
        meses[0] = balanceteCorrente;

        for (int m = 1; m < 1; m++) {
            sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO \n"
                    + "where ARMAZENADO = 'S'"
                    + "\nand ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + "\nand ID_EXERCICIO = " + Global.exercicio
                    + "\nand MES_REFERENCIA = " + m + where_sql;
            Vector<Object[]> v = acesso.getVector(sql);
            
            if (isolado) {
                if (v.isEmpty()) {
                    sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO \n"
                    + "where ARMAZENADO = 'S'"
                    + "\nand ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + "\nand ID_EXERCICIO = " + Global.exercicio
                    + "\nand MES_REFERENCIA = " + m + "\nand DESCRICAO = 'SYRIRIA - CONTA CONTABIL CONJ'";
                    v = acesso.getVector(sql);
                    if (v.isEmpty()) {
                        break;
                    }
                }
            }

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

        // With a one-slot array this check only tests whether the month-1 document was parsed;
        // when it fails, d64 to d67 stay as the zeros getBalancoSyririaJaneiro put.
        boolean ok = true;
        for (DetalheMovimentoMensal_ balancete : meses) {
            if (balancete == null) {
                ok = false;
                break;
            }
        }

        if (ok) {
            // The range 1 to 1 makes getAcumulado work on the month-1 document alone.
            DetalheMovimentoMensal_ balancete = ArquivoAnteriorAcumulado.getAcumulado(meses, 1, 1);
            contasCorrentes = balancete.getContasCorrentes();

            int i = 0;
            // Same selection as the year-end corrente loop: saldo inicial > 0, an entity match
            // that depends on the mode, and the final balance as the amount summed.
            for (ContaCorrente mm : contasCorrentes) {
                if ((mm.getCodigoContabil().getEntidadeCtb() != tribunal) && isolado) {
                    continue;
                }
                if (!(mm.getMovimentoContabil().getSaldoInicialDbl() > 0)) {
                    continue;
                }
                if (!isolado) {
                    if (mm.getCodigoContabil().getEntidadeCtb() != 0) {
                        continue;
                    }
                }
                
                String conta = mm.getCodigoContabil().getContaContabil();
                double valor = mm.getMovimentoContabil().getSaldoFinalDbl();

                // The expense routing is identical to the c64/c65 rules, writing to d64 and d65
                // instead.
                if (mm instanceof DotacaoUtilizada_) {
                    DotacaoUtilizada_ dt = (DotacaoUtilizada_) mm;
                    if (dt.getClassificacaoDespesa().startsWith("4") || dt.getClassificacaoDespesa().startsWith("5")) {
                        if (conta.startsWith("622130200") || conta.startsWith("622130300") || conta.startsWith("622130400")
                                || conta.startsWith("631200000") || conta.startsWith("631300000") || conta.startsWith("631400000")) {
                            total_d64 += valor;
                        }
                    }
                    if (dt.getClassificacaoDespesa().startsWith("6")) {
                        if (conta.startsWith("622130200") || conta.startsWith("622130300") || conta.startsWith("622130400")) {
                            total_d65 += valor;
                        }
                    }
                }

                // The revenue routing is identical to the c66/c67 rules, writing to d66 and d67
                // instead.
                if (mm instanceof PrevisaoReceitaOrcamentaria_) {
                    PrevisaoReceitaOrcamentaria_ pr = (PrevisaoReceitaOrcamentaria_) mm;
                    if (pr.getClassificacaoEconomicaReceita().startsWith("21")) {
                        if (conta.startsWith("621200000")) {
                            total_d66 += valor;
                        }
                    }
                    if (pr.getClassificacaoEconomicaReceita().startsWith("22") || pr.getClassificacaoEconomicaReceita().startsWith("23")) {
                        if (conta.startsWith("621200000")) {
                            total_d67 += valor;
                        }
                    }
                }
                // Applies to every corrente row type, as in the year-end method.
                if (conta.startsWith("362000000") || conta.startsWith("462000000")) {
                    total_d67 -= valor;
                }
            }

            // These keys are written only when the month-1 document parsed, replacing the zeros
            // put earlier.
            param.put("d64", total_d64);
            param.put("d65", total_d65);
            param.put("d66", total_d66);
            param.put("d67", total_d67);
        }
    }

    /**
     * Minimal JRDataSource over a list. The report sees one record per list element.
     */
    public class VariacaoDataSource implements JRDataSource {

        private List itens;
        /**
         * The cursor starts before the first element, so the first next() selects index 0.
         */
        private int i = -1;

        public VariacaoDataSource(List arrayitens) {
            this.itens = arrayitens;
        }

        /**
         * Advances, then reports whether the cursor is still inside the list. Example with one
         * element: the first call gives i = 0 and returns true, and the second gives i = 1 and
         * returns false.
         */
        public boolean next() throws JRException {
            i++;
            return i < itens.size();
        }

        /**
         * Only the field named "listar" is answered. It returns a new bean-collection source over
         * the whole list given to the constructor, whatever the cursor position. Any other field
         * name yields null.
         */
        public Object getFieldValue(JRField campo) throws JRException {
            if ("listar".equals(campo.getName())) {
                return new JRBeanCollectionDataSource(itens);
            }
            return null;
        }
    }
}
