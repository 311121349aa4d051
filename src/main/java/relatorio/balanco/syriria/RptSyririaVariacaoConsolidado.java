/*
 * Builds a consolidated variation report from the accounting and current-account XML files stored
 * per órgão in CONTABIL_TRIBUNAL_ARQUIVO, then fills a JasperReports template and either shows it
 * in a viewer or sends it to the printer. exibirRelatorio drives the run: it reads header data and
 * signatures, lists the órgãos with preencherOrgao, and calls four aggregation methods that write
 * numbered totals into one shared parameter map. The contábil methods sum balances by account-code
 * prefix: January opening balances go under d/g keys and accumulated month-13 balances under c/f
 * keys. The corrente methods sum selected current-account entries into the 64–67 keys. The fields
 * orgaos, balanceteContabilGeral and balancete_corrente carry state between these calls, so
 * preencherOrgao must run first and each corrente method must run after its contábil counterpart.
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
 * Holds the state of one report run; the constructor opens the progress dialog at once and
 * exibirRelatorio closes it at the end of the run.
 */
public class RptSyririaVariacaoConsolidado {

    /**
     * Acesso ao banco de dados
     */
    private Acesso acesso;//conexão com DB.
    /**
     * Opened by the constructor; exibirRelatorio hides it before direct printing and disposes it
     * when the run ends, also after a fill failure.
     */
    private DlgProgresso progress;
    /**
     * Referencia do arquivo a ser importado.
     */
    private BalanceteContabilGeral_ balanceteContabilGeral;
    /**
     * Last current-account file parsed by either corrente method; it is overwritten for each
     * órgão, and getBalancoCorrenteSyriria13 places it in slot 12 of its month array.
     */
    private DetalheMovimentoMensal_ balancete_corrente;
    /**
     * Comando a ser executado.
     */
    private String cmd = "";
    /**
     * Qual o mês de referencia.
     */
    private int mes;
    /**
     * Concatenated as-is into the IN list of the órgão-name query in exibirRelatorio, so it must
     * already hold a comma-separated list of SQL-quoted ids.
     */
    private String orgao;
    /**
     * true opens a JasperViewer and false prints at once; a null value fails with a
     * NullPointerException when exibirRelatorio unboxes it in its if test.
     */
    private Boolean ver_tela = true;
    /**
     * Movement list of the accumulated balancete for the órgão being processed in
     * getBalancoSyriria13; it is replaced for each órgão.
     */
    private List<MovimentoMensal_> contasContabeis;
    /**
     * Entry list of the accumulated current-account file for the órgão being processed by a
     * corrente method; it is replaced for each órgão.
     */
    private List<ContaCorrente> contasCorrentes;
    /**
     * Appended after the MES_REFERENCIA condition of every accounting-file query so that only rows
     * with this DESCRICAO are read; it starts with a newline and "and", so it must stay the last
     * condition in the query.
     */
    private String where_sql;
    /**
     * Same role as where_sql for the current-account queries; it selects the rows whose DESCRICAO
     * names the current-account export.
     */
    private String where_sql_corrente;
    /**
     * Filled by preencherOrgao and null before that; all four aggregation methods loop over it, so
     * it must be filled before any of them runs.
     */
    private List<String> orgaos;

    /**
     * Stores the connection and the output mode, fixes both DESCRICAO filters, and shows the
     * progress dialog before exibirRelatorio is called.
     */
    public RptSyririaVariacaoConsolidado(Acesso a, Boolean visualizar) {
        acesso = a;
        ver_tela = visualizar;
        where_sql = "\nand DESCRICAO = 'SYRIRIA - CONTA CONTABIL ISOL'";
        where_sql_corrente = "\nand DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'";
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces an immediate paint of the dialog and its label instead of waiting for a normal
        // repaint.
        progress.update(progress.getGraphics());
    }

    /**
     * Collects header parameters, runs the four aggregations into the same map, then fills the
     * template chosen by exercise year and shows or prints it. Only the final fill, view and print
     * step sits inside a try; exceptions thrown by the aggregation methods reach the caller.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;
        // Header name, city, state and logo come from the órgão in Global.Orgao.id, not from the
        // orgaos list that is aggregated below.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ID_TRIBUNAL FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Only the first row is read. If there is none, the getString call throws, the catch
            // prints the error, and the header values stay null.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // The logo is put in the parameters only when BRASAO returned bytes, so the template gets
        // no "logo" key otherwise.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        // The value is the user name, then " - ", then the current date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());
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
        // The exercise is passed to the template as a String, while the aggregation methods
        // compare Global.exercicio as a number.
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        // For this report the reference label is fixed to ACUMULADO.
        parametros.put("referencia", "ACUMULADO");
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }
        // Signatures are read for the current exercise and for the header órgão, and only the
        // first row is used.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 "
                + " FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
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
        // The órgão names shown in the header come from the ids in the orgao field, in id order.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgao + ") order by 1";
        qry = acesso.getQuery(sql);
        String nome_do_orgao = "";
        try {
            while (qry.next()) {
                // Each row adds one line holding the id formatted with the "##.##.##" mask, " - "
                // and the name. The accumulated text becomes the nome_orgao parameter.
                nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) + "\n";
            }
        } catch (SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // When no órgão name was read, the header falls back to "Modelo SYRIRIA".
        if (nome_do_orgao.equals("")) {
            parametros.put("nome_orgao", "Modelo SYRIRIA");
        } else {
            parametros.put("nome_orgao", nome_do_orgao);
        }
        // preencherOrgao must run before the aggregations because all four iterate orgaos. These
        // calls sit outside the try below, so an exception in any of them leaves exibirRelatorio
        // before the template is filled.
        preencherOrgao();
        getBalancoSyririaJaneiro(parametros);
        getBalancoSyriria13(parametros);
        getBalancoCorrenteSyririaJaneiro(parametros);
        getBalancoCorrenteSyriria13(parametros);
        // This query only provides the report's row source: each EXERCICIO row returned becomes
        // one map with an "exercicio" entry.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        qry = acesso.getQuery(sql);
        HashMap fields = new HashMap();
        JasperPrint impressao = null;
        try {
            ArrayList<HashMap> lst_1 = new ArrayList<HashMap>();
            while (qry.next()) {
                HashMap fields_1 = new HashMap();
                fields_1.put("exercicio", qry.getString(1));
                lst_1.add(fields_1);
            }
            // The list given to VariacaoDataSource holds exactly one map, so the report's main
            // band iterates once.
            fields.put("listar", lst_1);
            ArrayList<HashMap> lst = new ArrayList<HashMap>();
            lst.add(fields);
            VariacaoDataSource ds = new VariacaoDataSource(lst);
            // Exercises from 2019 on use bal_variacao_2020.jasper: for example, 2019 or 2021 picks
            // it, while 2018 picks bal_variacao.jasper. The same 2019 cut also changes the f49/g49
            // and f54/g54 account prefixes in the contábil methods.
            if (Global.exercicio >= 2019) {
                impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_variacao_2020.jasper"), parametros, ds);
            } else {
                impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_variacao.jasper"), parametros, ds);
            }
            // In print mode the progress dialog is hidden before printReport runs, and the false
            // argument skips the print dialog.
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // Any failure to fill, view or print is shown in a message box and printed to the
            // console; the progress dialog is still disposed below.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
    }

    /**
     * Rebuilds orgaos from scratch with every órgão id except '080000', sorted by ascending id;
     * calling it again replaces the previous list.
     */
    private void preencherOrgao() {
        orgaos = new ArrayList<String>();
        String sql = "SELECT ID_ORGAO FROM CONTABIL_ORGAO \n"
                + "WHERE ID_ORGAO <> '080000' ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        while (qry.next()) {
            orgaos.add(qry.getString("ID_ORGAO"));
        }
    }

    /**
     * For each órgão, loads the month-13 accounting file and the stored files for months 1–12,
     * then combines them with ArquivoAnteriorAcumulado.getAcumulado. The closing balance of each
     * movement is added to the c totals (accounts starting with 4) or the f totals (mostly
     * accounts starting with 3), chosen by account-code prefix. Totals add up across órgãos, and
     * an órgão with a missing month is skipped and adds nothing.
     */
    public void getBalancoSyriria13(Map param) {
        // One accumulator per report key; a key stays 0 when no account in any órgão matches its
        // prefix.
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
        for (String org : orgaos) {
            // The month-13 file is read without the ARMAZENADO = 'S' condition that the month 1–12
            // queries below use.
            String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                    + "where ID_ORGAO = " + Util.quotarStr(org) + "\n"
                    + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and MES_REFERENCIA = 13" + where_sql;
            EddyConnection c = null;
            try {
                String xml = null;
                // Parsing falls back in steps: first an XStream with the "_-" to "_" name
                // replacer, then a default XStream, both prepared by ExportarContasCorrentes. If
                // the read or both of these throw, the outer catch tries an XppDriver XStream
                // prepared by ExportarContasContabeis. An exception from that last attempt leaves
                // the method after System.gc.
                try {
                    c = acesso.novaTransacao();
                    ResultSet rs = c.createEddyStatement().executeQuery(sql);
                    // Only the first row is used; if none exists, getString throws and control
                    // reaches the outer catch with xml still null.
                    rs.next();
                    // When COMPACTADO is "S", DOCUMENTO goes through
                    // FrmBalancetesExportados.descompactar first; otherwise its bytes are turned
                    // into a String directly. Both paths use the platform default charset of new
                    // String(byte[]).
                    if (Util.extrairStr(rs.getString(1)).equals("S")) {
                        xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                    } else {
                        xml = new String(rs.getBytes(2));
                    }
                    rs.getStatement().close();//este fecha o EddyStatement que fecha o CallableStatement que fecha o ResultSet
                    try {
                        XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                        ExportarContasCorrentes.prepararXStream(x, null, 0);
                        //Lê o balancete do XML
                        balanceteContabilGeral = (BalanceteContabilGeral_) x.fromXML(xml);
                    } catch (Exception ex) {
                        XStream x = new XStream();
                        ExportarContasCorrentes.prepararXStream(x, null, 0);
                        //Lê o balancete do XML
                        balanceteContabilGeral = (BalanceteContabilGeral_) x.fromXML(xml);
                    }
                } catch (Exception ex) {
                    XStream x = new XStream(new XppDriver());
                    ExportarContasContabeis.prepararXStream(x, null, 0);
                    //Lê o balancete do XML
                    balanceteContabilGeral = (BalanceteContabilGeral_) x.fromXML(xml);
                }
            } finally {
                // Runs after each órgão's month-13 read, whether parsing succeeded or threw.
                System.gc();
            }

            // Slots 0–11 hold months 1–12 and slot 12 holds the month-13 file; for example, month
            // 5 goes into meses[4].
            BalanceteContabilGeral_[] meses = new BalanceteContabilGeral_[13];
            meses[12] = balanceteContabilGeral;
            for (int m = 1; m < 13; m++) {
                sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO where \n"
                        + "ARMAZENADO = 'S'\n"
                        + "and ID_ORGAO = " + Util.quotarStr(org) + "\n"
                        + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "and MES_REFERENCIA = " + m + where_sql;
                Vector<Object[]> v = acesso.getVector(sql);
                // A month with no stored file shows an error and stops the loop, leaving that slot
                // and all later ones null; the null check below then skips this órgão.
                if (v.isEmpty()) {
                    Util.mensagemErro("O XML do mes " + m + " do orgao " + org + " não foi armazenado");
                    break;
                }
                // Only the first matching row is used: index 0 is COMPACTADO and index 1 is
                // DOCUMENTO.
                byte[] data = (byte[]) v.get(0)[1];
                String xml;
                if (Util.extrairStr(v.get(0)[0]).equals("S")) {
                    try {
                        xml = new String(FrmBalancetesExportados.descompactar(data));
                    } catch (IOException ex) {
                        // A decompression failure is wrapped in RuntimeException and ends the
                        // whole report, whereas a missing month only skips the órgão.
                        throw new RuntimeException(ex);
                    }
                } else {
                    xml = new String(data);
                }
                // Monthly files use a default XStream prepared by ExportarContasContabeis, with no
                // fallback, so a month that cannot be parsed throws out of the method.
                XStream xstream = new XStream();
                ExportarContasContabeis.prepararXStream(xstream, null, 0);
                BalanceteContabilGeral_ balancete = (BalanceteContabilGeral_) xstream.fromXML(xml);

                meses[m - 1] = balancete;
            }
            // ok becomes false when any slot is null, including slot 12 if the month-13 parse gave
            // null.
            boolean ok = true;
            for (BalanceteContabilGeral_ balancete : meses) {
                if (balancete == null) {
                    ok = false;
                    break;
                }
            }
            if (ok) {
                // getAcumulado receives all 13 slots with the range 1 to 13, and the movement list
                // of its result replaces contasContabeis for this órgão.
                BalanceteContabilGeral_ balancete = ArquivoAnteriorAcumulado.getAcumulado(meses, 1, 13);
                contasContabeis = balancete.getMovimentoContabil();
            } else {
                // continue keeps the totals already gathered from earlier órgãos, whereas the
                // corrente methods return instead.
                continue;
            }
            for (MovimentoMensal_ mm : contasContabeis) {
                // A movement counts when either balance is positive, but the value added is its
                // closing balance. For example, opening 100 with closing -20 takes 20 off the
                // total, and opening 0 with closing 0 is ignored.
                if (mm.getMovimentoContabil().getSaldoInicialDbl() > 0 || mm.getMovimentoContabil().getSaldoFinalDbl() > 0) {
                    String conta = mm.getCodigoContabil().getContaContabil();
                    double valor = mm.getMovimentoContabil().getSaldoFinalDbl();

                    // Prefixes are tested in order and the first match wins; the nine-digit
                    // prefixes here are all distinct, so one account matches at most one of them.
                    // Example: 411000000… at 1000 and 411920000… at 200 give c10 = 800.
                    if (conta.startsWith("411000000")) {
                        total_c10 += valor;
                    } else if (conta.startsWith("411920000")) {
                        total_c10 -= valor;
                    } else if (conta.startsWith("412000000")) {
                        total_c11 += valor;
                    } else if (conta.startsWith("413000000")) {
                        total_c12 += valor;
                    } else if (conta.startsWith("421000000")) {
                        total_c14 += valor;
                    } else if (conta.startsWith("421120000")) {
                        // Accounts under 421120000 are subtracted from c14 instead of being added.
                        total_c14 -= valor;
                    } else if (conta.startsWith("422000000")) {
                        total_c15 += valor;
                    } else if (conta.startsWith("423000000")) {
                        total_c16 += valor;
                    } else if (conta.startsWith("424000000")) {
                        total_c17 += valor;
                    } else if (conta.startsWith("431000000")) {
                        total_c19 += valor;
                    } else if (conta.startsWith("432000000")) {
                        total_c20 += valor;
                    } else if (conta.startsWith("433000000")) {
                        total_c21 += valor;
                    } else if (conta.startsWith("441000000")) {
                        total_c23 += valor;
                    } else if (conta.startsWith("442000000")) {
                        total_c24 += valor;
                    } else if (conta.startsWith("444000000")) {
                        total_c25 += valor;
                    } else if (conta.startsWith("445000000")) {
                        total_c26 += valor;
                    } else if (conta.startsWith("443000000")
                            || conta.startsWith("449000000")) {
                        // Both 443000000 and 449000000 add to the same c27 total.
                        total_c27 += valor;
                    } else if (conta.startsWith("451000000")) {
                        total_c29 += valor;
                    } else if (conta.startsWith("451120000")
                            || conta.startsWith("451220000")
                            || conta.startsWith("451320000")) {
                        // Three deduction prefixes reduce c29; for example, 451000000… at 500 and
                        // 451220000… at 50 leave 450.
                        total_c29 -= valor;
                    } else if (conta.startsWith("452000000")) {
                        total_c30 += valor;
                    } else if (conta.startsWith("453000000")) {
                        total_c31 += valor;
                    } else if (conta.startsWith("454000000")) {
                        total_c32 += valor;
                    } else if (conta.startsWith("455000000")) {
                        total_c33 += valor;
                    } else if (conta.startsWith("456000000")) {
                        total_c34 += valor;
                    } else if (conta.startsWith("457000000")) {
                        total_c35 += valor;
                    } else if (conta.startsWith("458000000")) {
                        total_c36 += valor;
                    } else if (conta.startsWith("461000000")) {
                        total_c38 += valor;
                    } else if (conta.startsWith("462000000")) {
                        total_c39 += valor;
                    } else if (conta.startsWith("463000000")) {
                        total_c40 += valor;
                    } else if (conta.startsWith("491000000")) {
                        total_c43 += valor;
                    } else if (conta.startsWith("492000000")) {
                        total_c44 += valor;
                    } else if (conta.startsWith("497000000")) {
                        total_c45 += valor;
                    } else if (conta.startsWith("499000000")) {
                        total_c46 += valor;
                    } else if (conta.startsWith("499120000")
                            || conta.startsWith("499420000")
                            || conta.startsWith("499920000")) {
                        // Accounts under 499120000, 499420000 and 499920000 are subtracted from
                        // c46.
                        total_c46 -= valor;
                    } else if (conta.startsWith("311000000")) {
                        total_f10 += valor;
                    } else if (conta.startsWith("312000000")) {
                        total_f11 += valor;
                    } else if (conta.startsWith("312120000")
                            || conta.startsWith("312220000")
                            || conta.startsWith("312920000")) {
                        // Accounts under 312120000, 312220000 and 312920000 are subtracted from
                        // f11.
                        total_f11 -= valor;
                    } else if (conta.startsWith("313000000")) {
                        total_f12 += valor;
                    } else if (conta.startsWith("318000000")) {
                        total_f13 += valor;
                    } else if (conta.startsWith("319000000")) {
                        total_f14 += valor;
                    } else if (conta.startsWith("321000000")) {
                        total_f16 += valor;
                    } else if (conta.startsWith("322000000")) {
                        total_f17 += valor;
                    } else if (conta.startsWith("323000000")) {
                        total_f18 += valor;
                    } else if (conta.startsWith("324000000")) {
                        total_f19 += valor;
                    } else if (conta.startsWith("325000000")) {
                        total_f20 += valor;
                    } else if (conta.startsWith("329000000")) {
                        total_f21 += valor;
                    } else if (conta.startsWith("331000000")) {
                        total_f23 += valor;
                    } else if (conta.startsWith("332000000")) {
                        total_f24 += valor;
                    } else if (conta.startsWith("332320000")) {
                        // Accounts under 332320000 are subtracted from f24.
                        total_f24 -= valor;
                    } else if (conta.startsWith("333000000")) {
                        total_f25 += valor;
                    } else if (conta.startsWith("338000000")) {
                        total_f26 += valor;
                    } else if (conta.startsWith("341000000")) {
                        total_f28 += valor;
                    } else if (conta.startsWith("342000000")) {
                        total_f29 += valor;
                    } else if (conta.startsWith("343000000")) {
                        total_f30 += valor;
                    } else if (conta.startsWith("344000000")) {
                        total_f31 += valor;
                    } else if (conta.startsWith("349000000")) {
                        total_f32 += valor;
                    } else if (conta.startsWith("351000000")) {
                        total_f35 += valor;
                    } else if (conta.startsWith("351120000")
                            || conta.startsWith("351220000")
                            || conta.startsWith("351320000")) {
                        // Accounts under 351120000, 351220000 and 351320000 are subtracted from
                        // f35.
                        total_f35 -= valor;
                    } else if (conta.startsWith("352000000")) {
                        total_f36 += valor;
                    } else if (conta.startsWith("353000000")) {
                        total_f37 += valor;
                    } else if (conta.startsWith("354000000")) {
                        total_f38 += valor;
                    } else if (conta.startsWith("355000000")) {
                        total_f39 += valor;
                    } else if (conta.startsWith("356000000")) {
                        total_f40 += valor;
                    } else if (conta.startsWith("357000000")) {
                        total_f41 += valor;
                    } else if (conta.startsWith("361000000")) {
                        total_f43 += valor;
                    } else if (conta.startsWith("362000000")) {
                        total_f44 += valor;
                    } else if (conta.startsWith("363000000")) {
                        total_f45 += valor;
                    } else if (conta.startsWith("371000000")) {
                        total_f47 += valor;
                    } else if (conta.startsWith("372000000")) {
                        total_f48 += valor;
                    } else if (Global.exercicio >= 2019 && conta.startsWith("38")) {
                        total_f49 += valor;
                    } else if (Global.exercicio < 2019 && conta.startsWith("378000000")) {
                        total_f49 += valor;
                    } else if (conta.startsWith("391000000")) {
                        total_f51 += valor;
                    } else if (conta.startsWith("392000000")) {
                        total_f52 += valor;
                    } else if (conta.startsWith("394000000")) {
                        total_f53 += valor;
                    } else if (Global.exercicio >= 2019 && conta.startsWith("495")) {
                        total_f54 += valor;
                    } else if (Global.exercicio < 2019 && conta.startsWith("395000000")) {
                        total_f54 += valor;
                    } else if (conta.startsWith("396000000")) {
                        total_f55 += valor;
                    } else if (conta.startsWith("397000000")) {
                        total_f56 += valor;
                    } else if (conta.startsWith("398000000")) {
                        total_f57 += valor;
                    } else if (conta.startsWith("399000000")) {
                        total_f58 += valor;
                    }
                }
            }
        }
        // Each total is written under its key without the "total_" part, for example total_c10 as
        // "c10", boxed as Double for the template.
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
        // c64 to c67 are always 0 here. getBalancoCorrenteSyriria13 runs after this method in
        // exibirRelatorio and overwrites them when it finishes. If it returns early, these zeros
        // stay in the report.
        param.put("c64", total_c64);
        param.put("c65", total_c65);
        param.put("c66", total_c66);
        param.put("c67", total_c67);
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
     * For each órgão, reads only the January accounting file and adds each movement's opening
     * balance to the d totals (same prefixes as c) or the g totals (same prefixes as f). The
     * prefix order and the 2019 switches match the month-13 method, but only 411920000 and
     * 421120000 are deducted here. There is no month check; when all three parse attempts fail,
     * the exception leaves the method.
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
        for (String org : orgaos) {
            // Same read-and-parse steps as the month-13 method, for MES_REFERENCIA = 1;
            // balanceteContabilGeral ends up holding the parsed January file.
            String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                    + "where ID_ORGAO = " + Util.quotarStr(org) + "\n"
                    + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and MES_REFERENCIA = 1" + where_sql;
            EddyConnection c = null;
            try {
                String xml = null;
                try {
                    c = acesso.novaTransacao();
                    ResultSet rs = c.createEddyStatement().executeQuery(sql);
                    rs.next();
                    if (Util.extrairStr(rs.getString(1)).equals("S")) {
                        xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                    } else {
                        xml = new String(rs.getBytes(2));
                    }
                    rs.getStatement().close();//este fecha o EddyStatement que fecha o CallableStatement que fecha o ResultSet
                    try {
                        XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                        ExportarContasCorrentes.prepararXStream(x, null, 0);
                        //Lê o balancete do XML
                        balanceteContabilGeral = (BalanceteContabilGeral_) x.fromXML(xml);
                    } catch (Exception ex) {
                        XStream x = new XStream();
                        ExportarContasCorrentes.prepararXStream(x, null, 0);
                        //Lê o balancete do XML
                        balanceteContabilGeral = (BalanceteContabilGeral_) x.fromXML(xml);
                    }
                } catch (Exception ex) {
                    XStream x = new XStream(new XppDriver());
                    ExportarContasContabeis.prepararXStream(x, null, 0);
                    //Lê o balancete do XML
                    balanceteContabilGeral = (BalanceteContabilGeral_) x.fromXML(xml);
                }
            } finally {
                System.gc();
            }

            int i = 0;
            // Only movements with a positive opening balance count, and that opening balance is
            // what gets added; for example, opening 300 adds 300 whatever the closing balance is.
            for (MovimentoMensal_ mm : balanceteContabilGeral.getMovimentoContabil()) {
                if (mm.getMovimentoContabil().getSaldoInicialDbl() > 0) {
                    String conta = mm.getCodigoContabil().getContaContabil();
                    double valor = mm.getMovimentoContabil().getSaldoInicialDbl();
                    // The first matching prefix wins, in the same order as in getBalancoSyriria13.
                    if (conta.startsWith("411000000")) {
                        total_d10 += valor;
                    } else if (conta.startsWith("411920000")) {
                        total_d10 -= valor;
                    } else if (conta.startsWith("412000000")) {
                        total_d11 += valor;
                    } else if (conta.startsWith("413000000")) {
                        total_d12 += valor;
                    } else if (conta.startsWith("421000000")) {
                        total_d14 += valor;
                    } else if (conta.startsWith("421120000")) {
                        total_d14 -= valor;
                    } else if (conta.startsWith("422000000")) {
                        total_d15 += valor;
                    } else if (conta.startsWith("423000000")) {
                        total_d16 += valor;
                    } else if (conta.startsWith("424000000")) {
                        total_d17 += valor;
                    } else if (conta.startsWith("431000000")) {
                        total_d19 += valor;
                    } else if (conta.startsWith("432000000")) {
                        total_d20 += valor;
                    } else if (conta.startsWith("433000000")) {
                        total_d21 += valor;
                    } else if (conta.startsWith("441000000")) {
                        total_d23 += valor;
                    } else if (conta.startsWith("442000000")) {
                        total_d24 += valor;
                    } else if (conta.startsWith("444000000")) {
                        total_d25 += valor;
                    } else if (conta.startsWith("445000000")) {
                        total_d26 += valor;
                    } else if (conta.startsWith("443000000")
                            || conta.startsWith("449000000")) {
                        total_d27 += valor;
                    } else if (conta.startsWith("451000000")) {
                        total_d29 += valor;
                    } else if (conta.startsWith("452000000")) {
                        total_d30 += valor;
                    } else if (conta.startsWith("453000000")) {
                        total_d31 += valor;
                    } else if (conta.startsWith("454000000")) {
                        total_d32 += valor;
                    } else if (conta.startsWith("455000000")) {
                        total_d33 += valor;
                    } else if (conta.startsWith("456000000")) {
                        total_d34 += valor;
                    } else if (conta.startsWith("457000000")) {
                        total_d35 += valor;
                    } else if (conta.startsWith("458000000")) {
                        total_d36 += valor;
                    } else if (conta.startsWith("461000000")) {
                        total_d38 += valor;
                    } else if (conta.startsWith("462000000")) {
                        total_d39 += valor;
                    } else if (conta.startsWith("463000000")) {
                        total_d40 += valor;
                    } else if (conta.startsWith("491000000")) {
                        total_d43 += valor;
                    } else if (conta.startsWith("492000000")) {
                        total_d44 += valor;
                    } else if (conta.startsWith("497000000")) {
                        total_d45 += valor;
                    } else if (conta.startsWith("499000000")) {
                        total_d46 += valor;
                    } else if (conta.startsWith("311000000")) {
                        total_g10 += valor;
                    } else if (conta.startsWith("312000000")) {
                        total_g11 += valor;
                    } else if (conta.startsWith("313000000")) {
                        total_g12 += valor;
                    } else if (conta.startsWith("318000000")) {
                        total_g13 += valor;
                    } else if (conta.startsWith("319000000")) {
                        total_g14 += valor;
                    } else if (conta.startsWith("321000000")) {
                        total_g16 += valor;
                    } else if (conta.startsWith("322000000")) {
                        total_g17 += valor;
                    } else if (conta.startsWith("323000000")) {
                        total_g18 += valor;
                    } else if (conta.startsWith("324000000")) {
                        total_g19 += valor;
                    } else if (conta.startsWith("325000000")) {
                        total_g20 += valor;
                    } else if (conta.startsWith("329000000")) {
                        total_g21 += valor;
                    } else if (conta.startsWith("331000000")) {
                        total_g23 += valor;
                    } else if (conta.startsWith("332000000")) {
                        total_g24 += valor;
                    } else if (conta.startsWith("333000000")) {
                        total_g25 += valor;
                    } else if (conta.startsWith("338000000")) {
                        total_g26 += valor;
                    } else if (conta.startsWith("341000000")) {
                        total_g28 += valor;
                    } else if (conta.startsWith("342000000")) {
                        total_g29 += valor;
                    } else if (conta.startsWith("343000000")) {
                        total_g30 += valor;
                    } else if (conta.startsWith("344000000")) {
                        total_g31 += valor;
                    } else if (conta.startsWith("349000000")) {
                        total_g32 += valor;
                    } else if (conta.startsWith("351000000")) {
                        total_g35 += valor;
                    } else if (conta.startsWith("352000000")) {
                        total_g36 += valor;
                    } else if (conta.startsWith("353000000")) {
                        total_g37 += valor;
                    } else if (conta.startsWith("354000000")) {
                        total_g38 += valor;
                    } else if (conta.startsWith("355000000")) {
                        total_g39 += valor;
                    } else if (conta.startsWith("356000000")) {
                        total_g40 += valor;
                    } else if (conta.startsWith("357000000")) {
                        total_g41 += valor;
                    } else if (conta.startsWith("361000000")) {
                        total_g43 += valor;
                    } else if (conta.startsWith("362000000")) {
                        total_g44 += valor;
                    } else if (conta.startsWith("363000000")) {
                        total_g45 += valor;
                    } else if (conta.startsWith("371000000")) {
                        total_g47 += valor;
                    } else if (conta.startsWith("372000000")) {
                        total_g48 += valor;
                    } else if (Global.exercicio >= 2019 && conta.startsWith("38")) {
                        total_g49 += valor;
                    } else if (Global.exercicio < 2019 && conta.startsWith("378000000")) {
                        total_g49 += valor;
                    } else if (conta.startsWith("391000000")) {
                        total_g51 += valor;
                    } else if (conta.startsWith("392000000")) {
                        total_g52 += valor;
                    } else if (conta.startsWith("394000000")) {
                        total_g53 += valor;
                    } else if (Global.exercicio >= 2019 && conta.startsWith("495")) {
                        total_g54 += valor;
                    } else if (Global.exercicio < 2019 && conta.startsWith("395000000")) {
                        total_g54 += valor;
                    } else if (conta.startsWith("396000000")) {
                        total_g55 += valor;
                    } else if (conta.startsWith("397000000")) {
                        total_g56 += valor;
                    } else if (conta.startsWith("398000000")) {
                        total_g57 += valor;
                    } else if (conta.startsWith("399000000")) {
                        total_g58 += valor;
                    }
                }
            }

        }
        // The d and g keys are the January counterparts of the c and f keys written by
        // getBalancoSyriria13.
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
        // d64 to d67 are always 0 here. getBalancoCorrenteSyririaJaneiro runs after this method and
        // overwrites them when it finishes. If it returns early, these zeros stay in the report.
        param.put("d64", total_d64);
        param.put("d65", total_d65);
        param.put("d66", total_d66);
        param.put("d67", total_d67);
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
     * For each órgão, loads the month-13 current-account file and the files for months 1–12,
     * combines them, and adds selected entries to c64–c67. If any órgão is missing a month, the
     * method returns without writing any of the four keys, and the totals from órgãos already
     * processed are dropped too.
     */
    public void getBalancoCorrenteSyriria13(Map param) {
        double total_c64 = 0;
        double total_c65 = 0;
        double total_c66 = 0;
        double total_c67 = 0;

        for (String org : orgaos) {
            String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                    + "where ID_ORGAO = " + Util.quotarStr(org) + "\n"
                    + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and MES_REFERENCIA = 13" + where_sql_corrente;
            // Only two parse attempts exist here: the replacer XStream, then an XppDriver XStream,
            // both prepared by ExportarContasCorrentes with 0. If both throw, the exception leaves
            // the method after System.gc.
            try {
                String xml = null;
                try {
                    EddyConnection c = acesso.novaTransacao();
                    ResultSet rs = c.createEddyStatement().executeQuery(sql);
                    rs.next();
                    if (Util.extrairStr(rs.getString(1)).equals("S")) {
                        xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                    } else {
                        xml = new String(rs.getBytes(2));
                    }
                    rs.getStatement().close();//este fecha o EddyStatement que fecha o CallableStatement que fecha o ResultSet

                    XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                    ExportarContasCorrentes.prepararXStream(x, null, 0);
                    //Lê o balancete do XML
                    balancete_corrente = (DetalheMovimentoMensal_) x.fromXML(xml);
                } catch (Exception ex) {
                    XStream x = new XStream(new XppDriver());
                    ExportarContasCorrentes.prepararXStream(x, null, 0);
                    //Lê o balancete do XML
                    balancete_corrente = (DetalheMovimentoMensal_) x.fromXML(xml);
                }
            } finally {
                System.gc();
            }

            // Same layout as in the contábil method: months 1–12 go into slots 0–11, and the
            // month-13 file goes into slot 12.
            DetalheMovimentoMensal_[] meses = new DetalheMovimentoMensal_[13];
            meses[12] = balancete_corrente;
            for (int m = 1; m < 13; m++) {
                sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO \n"
                        + "where ARMAZENADO = 'S'\n"
                        + "and ID_ORGAO = " + Util.quotarStr(org) + "\n"
                        + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "and MES_REFERENCIA = " + m + where_sql_corrente;
                Vector<Object[]> v = acesso.getVector(sql);
                // A missing month leaves null slots, so the check below turns ok false and the
                // method returns.
                if (v.isEmpty()) {
                    Util.mensagemErro("O XML do mes " + m + " do orgao " + org + " não foi armazenado");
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
                // Here the exercise year is passed to prepararXStream, whereas the month-13 parse
                // above passes 0.
                ExportarContasCorrentes.prepararXStream(xstream, null, Global.exercicio);
                DetalheMovimentoMensal_ balancete = (DetalheMovimentoMensal_) xstream.fromXML(xml);

                meses[m - 1] = balancete;
            }
            boolean ok = true;
            for (DetalheMovimentoMensal_ balancete : meses) {
                if (balancete == null) {
                    ok = false;
                    break;
                }
            }
            if (ok) {
                // The accumulated file's entry list replaces contasCorrentes for this órgão.
                DetalheMovimentoMensal_ balancete = ArquivoAnteriorAcumulado.getAcumulado(meses, 1, 13);
                contasCorrentes = balancete.getContasCorrentes();
                int i = 0;
                for (ContaCorrente mm : contasCorrentes) {
                    // Entries are selected by a positive opening balance but add their closing
                    // balance: opening 10 with closing 250 adds 250, while opening 0 with closing
                    // 250 adds nothing.
                    if (mm.getMovimentoContabil().getSaldoInicialDbl() > 0) {
                        String conta = mm.getCodigoContabil().getContaContabil();
                        double valor = mm.getMovimentoContabil().getSaldoFinalDbl();

                        // For dotação entries, a classification starting with 4 or 5 on the six
                        // listed accounts adds to c64, and one starting with 6 on the three
                        // 6221302/3/4 accounts adds to c65. A classification cannot start with
                        // both, so one entry adds to at most one of them.
                        if (mm instanceof DotacaoUtilizada_) {
                            DotacaoUtilizada_ dt = (DotacaoUtilizada_) mm;
                            if ((dt.getClassificacaoDespesa().startsWith("4") || dt.getClassificacaoDespesa().startsWith("5")) && (conta.startsWith("622130200") || conta.startsWith("622130300") || conta.startsWith("622130400") || conta.startsWith("631200000") || conta.startsWith("631300000") || conta.startsWith("631400000"))) {
                                total_c64 += valor;
                            }
                            if (dt.getClassificacaoDespesa().startsWith("6") && (conta.startsWith("622130200") || conta.startsWith("622130300") || conta.startsWith("622130400"))) {
                                total_c65 += valor;
                            }
                        }
                        // For receita entries on 621200000, an economic class starting with 21
                        // adds to c66, and one starting with 22 or 23 adds to c67.
                        if (mm instanceof PrevisaoReceitaOrcamentaria_) {
                            PrevisaoReceitaOrcamentaria_ pr = (PrevisaoReceitaOrcamentaria_) mm;
                            if (pr.getClassificacaoEconomicaReceita().startsWith("21") && (conta.startsWith("621200000"))) {
                                total_c66 += valor;
                            }
                            if ((pr.getClassificacaoEconomicaReceita().startsWith("22") || pr.getClassificacaoEconomicaReceita().startsWith("23")) && (conta.startsWith("621200000"))) {
                                total_c67 += valor;
                            }
                        }
                        // This deduction applies to any entry type on 362000000 or 462000000, so
                        // c67 can go negative: for example, 500 from class 22 and 700 on
                        // 462000000… give -200.
                        if (conta.startsWith("362000000") || conta.startsWith("462000000")) {
                            total_c67 -= valor;
                        }
                    }
                }
            } else {
                // sem todos os meses do órgão, os totais não são gravados
                return;
            }

        }
        // Written once after the loop, so each key holds the sum over all órgãos, and only when
        // none of them triggered the early return.
        param.put("c64", total_c64);
        param.put("c65", total_c65);
        param.put("c66", total_c66);
        param.put("c67", total_c67);
    }

    /**
     * For each órgão, reads only the January current-account file and adds its entries to d64–d67,
     * using the same selection rules as getBalancoCorrenteSyriria13. A null parse result for any
     * órgão ends the method for all órgãos without writing the keys.
     */
    public void getBalancoCorrenteSyririaJaneiro(Map param) {
        double total_d64 = 0;
        double total_d65 = 0;
        double total_d66 = 0;
        double total_d67 = 0;

        for (String org : orgaos) {
            String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                    + "where ID_ORGAO = " + Util.quotarStr(org) + "\n"
                    + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and MES_REFERENCIA = 1" + where_sql_corrente;
            try {
                String xml = null;
                try {
                    EddyConnection c = acesso.novaTransacao();
                    ResultSet rs = c.createEddyStatement().executeQuery(sql);
                    rs.next();
                    if (Util.extrairStr(rs.getString(1)).equals("S")) {
                        xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                    } else {
                        xml = new String(rs.getBytes(2));
                    }
                    rs.getStatement().close();//este fecha o EddyStatement que fecha o CallableStatement que fecha o ResultSet

                    XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                    ExportarContasCorrentes.prepararXStream(x, null, 0);
                    //Lê o balancete do XML
                    balancete_corrente = (DetalheMovimentoMensal_) x.fromXML(xml);
                } catch (Exception ex) {
                    XStream x = new XStream(new XppDriver());
                    ExportarContasCorrentes.prepararXStream(x, null, 0);
                    //Lê o balancete do XML
                    balancete_corrente = (DetalheMovimentoMensal_) x.fromXML(xml);
                }
            } finally {
                System.gc();
            }

            // The array has a single slot holding the January file, and it is passed to
            // getAcumulado with the range 1 to 1.
            DetalheMovimentoMensal_[] meses = new DetalheMovimentoMensal_[1];
            meses[0] = balancete_corrente;
            for (int m = 1; m < 1; m++) {
                sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO \n"
                        + "where ARMAZENADO = 'S'\n"
                        + "and ID_ORGAO = " + Util.quotarStr(org) + "\n"
                        + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "and MES_REFERENCIA = " + m + where_sql;
                Vector<Object[]> v = acesso.getVector(sql);
                if (v.isEmpty()) {
                    Util.mensagemErro("O XML do mes " + m + " do orgao " + org + " não foi armazenado");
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
                ExportarContasCorrentes.prepararXStream(xstream, null, Global.exercicio);
                DetalheMovimentoMensal_ balancete = (DetalheMovimentoMensal_) xstream.fromXML(xml);

                meses[m - 1] = balancete;
            }
            boolean ok = true;
            for (DetalheMovimentoMensal_ balancete : meses) {
                if (balancete == null) {
                    ok = false;
                    break;
                }
            }
            if (ok) {
                DetalheMovimentoMensal_ balancete = ArquivoAnteriorAcumulado.getAcumulado(meses, 1, 1);
                contasCorrentes = balancete.getContasCorrentes();
                int i = 0;
                for (ContaCorrente mm : contasCorrentes) {
                    // Same filter as in the month-13 method: a positive opening balance selects
                    // the entry, and its closing balance is what gets added.
                    if (mm.getMovimentoContabil().getSaldoInicialDbl() > 0) {
                        String conta = mm.getCodigoContabil().getContaContabil();
                        double valor = mm.getMovimentoContabil().getSaldoFinalDbl();

                        if (mm instanceof DotacaoUtilizada_) {
                            DotacaoUtilizada_ dt = (DotacaoUtilizada_) mm;
                            if ((dt.getClassificacaoDespesa().startsWith("4") || dt.getClassificacaoDespesa().startsWith("5")) && (conta.startsWith("622130200") || conta.startsWith("622130300") || conta.startsWith("622130400") || conta.startsWith("631200000") || conta.startsWith("631300000") || conta.startsWith("631400000"))) {
                                total_d64 += valor;
                            }
                            if (dt.getClassificacaoDespesa().startsWith("6") && (conta.startsWith("622130200") || conta.startsWith("622130300") || conta.startsWith("622130400"))) {
                                total_d65 += valor;
                            }
                        }
                        if (mm instanceof PrevisaoReceitaOrcamentaria_) {
                            PrevisaoReceitaOrcamentaria_ pr = (PrevisaoReceitaOrcamentaria_) mm;
                            if (pr.getClassificacaoEconomicaReceita().startsWith("21") && (conta.startsWith("621200000"))) {
                                total_d66 += valor;
                            }
                            if ((pr.getClassificacaoEconomicaReceita().startsWith("22") || pr.getClassificacaoEconomicaReceita().startsWith("23")) && (conta.startsWith("621200000"))) {
                                total_d67 += valor;
                            }
                        }
                        // The same 362000000/462000000 deduction applies to d67, for any entry
                        // type.
                        if (conta.startsWith("362000000") || conta.startsWith("462000000")) {
                            total_d67 -= valor;
                        }
                    }
                }
            } else {
                // sem o arquivo do órgão, os totais não são gravados
                return;
            }

        }
        // Written once after the loop, so each key holds the sum over all órgãos.
        param.put("d64", total_d64);
        param.put("d65", total_d65);
        param.put("d66", total_d66);
        param.put("d67", total_d67);
    }

    /**
     * Minimal JRDataSource over a list: the cursor starts before the first item, next advances it
     * and tells whether it is still in range, and only the "listar" field has a value.
     */
    public class VariacaoDataSource implements JRDataSource {

        private List itens;
        /**
         * Starts at -1 so that the first next() moves to item 0; with the one-map list from
         * exibirRelatorio, next() returns true once and false after that.
         */
        private int i = -1;

        public VariacaoDataSource(List itens) {
            this.itens = itens;
        }

        @Override
        public boolean next() throws JRException {
            i++;
            // The cursor is never reset, so one instance can be read through only once.
            return i < itens.size();
        }

        @Override
        public Object getFieldValue(JRField campo) throws JRException {
            // Each call wraps the whole itens list in a new JRBeanCollectionDataSource, whatever
            // the cursor position; any other field name returns null.
            if ("listar".equals(campo.getName())) {
                return new JRBeanCollectionDataSource(this.itens);
            } else {
                return null;
            }
        }
    }

}
