/*
 * Builds a balance-sheet report for one or more organs from trial balances stored as XML, then
 * shows or prints it with JasperReports. exibirRelatorio reads header data from the database and
 * fills the five account-code lists with getContas. It then calls the January, selected-month and
 * closing loaders. Each loader reads the stored XML document of its month for every organ in
 * orgaos, parses it with XStream, sorts signed balances into totals by account-code prefix and
 * writes them into the shared parameter map. The loaders share balancete__, contasContabeis, mes
 * and the account lists as instance state, so the lists must be filled first, and
 * getBalancoSyriria14 must run last because it can rewrite mes. calcular and getContas both apply
 * the isolado flag, and PatrimonioDataSource feeds a one-row list to the compiled report.
 */
package relatorio.balanco.syriria;

import syriria.FrmBalancetesExportados;
import syriria.acerto.ArquivoAnteriorAcumulado;
import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.ExportarContasCorrentes;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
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
 * exibirRelatorio disposes the progress dialog that the constructor opens, and getBalancoSyriria14
 * may leave mes at 14. A later exibirRelatorio call on the same instance therefore starts from
 * different state than the first one did.
 */
public class RptSyririaPatrimonial_2019 {

    /**
     * Used for every query. The loaders also open their own connections from it with novaTransacao
     * and close those themselves.
     */
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Parsed trial balance of the document read most recently. Each loader overwrites it once per
     * organ before walking that organ's account movements.
     */
    private BalanceteContabilGeral_ balancete__;

    private String cmd = "";
    /**
     * Reference month. 13 is treated as the year-end balance, which getBalancoSyriria14 turns into
     * 14 for the closing columns. It also sets the size of the accumulation array in
     * getBalancoSyriria13.
     */
    private int mes;
    /**
     * Neither constructor sets this. exibirRelatorio fills it with the organ ids joined by comma
     * and space and places it unquoted in an IN clause.
     */
    private String orgao;
    /**
     * True opens the report in a viewer window. False sends it to the default printer with no
     * print dialog.
     */
    private Boolean ver_tela = true;
    /**
     * Extra condition appended to every CONTABIL_TRIBUNAL_ARQUIVO query. It begins with a newline
     * and AND so it can follow the last condition of the WHERE clause.
     */
    private String where_sql;
    /**
     * Account movements that getBalancoSyriria13 walks for the current organ. They are either
     * accumulated from month 1 or taken from the selected month alone.
     */
    private List<MovimentoMensal_> contasContabeis;
    /**
     * Organ ids are concatenated into SQL as they are. Each loader sums its totals over all of
     * them.
     */
    private String[] orgaos;
    /**
     * Selects the isolated variant. It changes the title, lets calcular count accounts whose fifth
     * digit is 2, drops the matching exclusion in getContas, and enables extra prefixes in group
     * 237.
     */
    private boolean isolado;

    /**
     * Level-6 bookkeeping accounts from getContas. The 12 lists hold groups 11 and 12 and the 21
     * lists hold groups 21 and 22, Financeiro for SUPERAVIT F and Patrimonial for P.
     * contasEscrituracao holds all such accounts. All five stay null until exibirRelatorio fills
     * them, so the public loaders must not run before that.
     */
    private List<String> contas12Financeiro;
    private List<String> contas12Patrimonial;
    private List<String> contas21Financeiro;
    private List<String> contas21Patrimonial;
    private List<String> contasEscrituracao;

    /**
     * Opens the progress dialog immediately. Calling update with the dialog's own Graphics forces
     * a paint, so the label is visible before the report work begins. mes 13 stands for the
     * year-end balance throughout the class.
     */
    public RptSyririaPatrimonial_2019(Acesso a,Boolean visualizar, Boolean isolado, Dialog dlg, int mes, String[] orgaos) {
        this.acesso = a;
        this.ver_tela = visualizar;
        this.isolado = isolado;
        this.mes = mes;
        this.orgaos = orgaos;

        // Both constructors use this same DESCRICAO filter, whatever the isolado flag says.
        this.where_sql = "\nand DESCRICAO = 'SYRIRIA - CONTA CONTABIL ISOL'";

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Single-organ form. It wraps orgao in a one-element array so the loaders iterate it exactly
     * like the multi-organ case.
     */
    public RptSyririaPatrimonial_2019(Acesso a, Boolean visualizar, Dialog dlg, int mes, String orgao) {
        this.acesso = a;
        this.ver_tela = visualizar;
        this.isolado = isolado;
        this.mes = mes;
        this.orgaos = new String[] { orgao };
        this.where_sql = "\nand DESCRICAO = 'SYRIRIA - CONTA CONTABIL ISOL'";

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Runs the whole report in order: header parameters, account lists, the three loaders, then
     * filling and display or printing. A failed header query is printed and leaves null
     * parameters. A failure while filling or showing raises an error message box. The progress
     * dialog is disposed after either outcome of the fill.
     */
    public void exibirRelatorio() {

        InputStream gif_data = null;

        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;
        // Header data is read for Global.Orgao.id, not for the organs in orgaos. Util.quotarStr is
        // applied to that id, while the organ ids used later are not quoted.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ID_TRIBUNAL FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Only the first row is read. If there is none, getString throws, and the catch below
            // leaves name, city, state and logo bytes null.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // An empty icon is always built. The image is attached, and the logo parameter set, only
        // when BRASAO bytes were read.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text made of the user name, a dash and the current date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
            usuario_data += Util.parseSqlToBrDate(new Date());

        //Prepara os parâmetros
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

        String titulo = "";

        // Only the title changes between the isolated and consolidated variants. The figures
        // differ through calcular and getContas.
        if(isolado)            
            titulo = "ANEXO 14 - BALANÇO PATRIMONIAL - ISOLADO";
        else
            titulo = "ANEXO 14 - BALANÇO PATRIMONIAL - CONSOLIDADO";

        parametros.put("titulo", titulo);

        // Month 13 prints BALANÇO instead of a month name. Every other value is narrowed to a byte
        // and passed to Util.getNomeMes.
        if (mes != 13) {
            parametros.put("mes", Util.getNomeMes((byte) mes));
        } else {
            parametros.put("mes", "BALANÇO");
        }

        // The label depends only on whether the header organ id starts with 01. Every other id
        // gets the second label.
        if (Global.Orgao.id.startsWith("01")) {
            parametros.put("poder", "LEGISLATIVO");
        } else {
            parametros.put("poder", "EXCECUTIVO");
        }

        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        // The three signature names and positions for the current exercise are passed on as
        // assinatura1 to assinatura3 and cargo_assina1 to cargo_assina3.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;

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

        // Reset before joining so the first id gets no leading separator. For example, {"0101",
        // "0201"} becomes 0101, 0201.
        orgao = "";

        for(int i=0; i< orgaos.length; i++){
            if(orgao.isEmpty()){
                orgao = orgao + orgaos[i].toString();
            }else{
                orgao = orgao + ", " + orgaos[i].toString();
            }
        }

        // Rows come back ordered by ID_ORGAO, which fixes the order of the lines in nome_orgao.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgao + ") order by 1";

        qry = acesso.getQuery(sql);

        //pega o ID_ORGAO e nome para concatenar a String
        String nome_do_orgao = "";

        try {
            while (qry.next()) {
                // Each organ adds one line: its id passed through Util.mascarar with ##.##.##, a
                // dash, its name and a newline.
                nome_do_orgao =nome_do_orgao + Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) + "\n";
            }
        } catch (SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // If no organ row was found, or the query failed, the report shows "Modelo SYRIRIA" instead
        // of the organ list.
        if(nome_do_orgao.equals("")){
            parametros.put("nome_orgao", "Modelo SYRIRIA");
        }else{
            parametros.put("nome_orgao", nome_do_orgao);
        }

        // Each call runs one query. The fifth-digit exclusion for the consolidated variant is
        // applied inside getContas, so these lists already match the isolado flag.
        contas12Financeiro = getContas(1, "F");
        contas12Patrimonial = getContas(1, "P");
        contas21Financeiro = getContas(2, "F");
        contas21Patrimonial = getContas(2, "P");
        contasEscrituracao = getContas(3, "");

        // Order matters. getBalancoSyriria14 changes mes from 13 to 14 on the instance, so the
        // January and month-13 loads must run before it. All three read the contas lists filled
        // just above.
        getBalancoSyririaJaneiro(parametros);
        getBalancoSyriria13(parametros);
        getBalancoSyriria14(parametros);

        // The report's data source has a single row. Its listar field holds one map per EXERCICIO
        // row under the key exercicio, while all computed totals travel as parameters.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;

                qry = acesso.getQuery(sql);

        HashMap fields = new HashMap();
        JasperPrint impressao = null;

        try {

                ArrayList<HashMap> lst_1 = new ArrayList();

                // A missing exercise row gives an empty inner list. The outer list still holds one
                // map, so the report still gets one row.
                while(qry.next()){
                     HashMap fields_1 = new HashMap();
                     fields_1.put("exercicio", qry.getString(1));

                     lst_1.add(fields_1);
                }
                fields.put("listar", lst_1);

                ArrayList<HashMap> lst = new ArrayList();
                lst.add(fields);
                // Wraps the one-element list lst, so the report sees exactly one detail row.
                PatrimonioDataSource ds = new PatrimonioDataSource(lst);

                // The compiled template is loaded from the classpath. If it is absent, the stream
                // is null, the fill fails, and the catch below shows the error dialog.
                impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/balancete_patrimonial_2019.jasper"), parametros, ds);
                if (ver_tela) {
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setVisible(true);
                } else {
                    // The progress dialog is hidden before printing, because printReport with
                    // false prints straight away with no dialog of its own.
                    progress.setVisible(false);
                    JasperPrintManager.printReport(impressao, false);
                }

        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Reached after both success and the caught failure. An unchecked exception thrown by a
        // loader above skips this line.
        progress.dispose();
    }

    /**
     * Builds the c and f columns from the selected month. For months after January, those
     * movements are accumulated from month 1, and they are summed over all selected organs. Group
     * 23 closing columns are left to getBalancoSyriria14.
     */
    public void getBalancoSyriria13(Map param){
        // Each total is sent as the parameter with the same suffix, for example total_c10 as c10.
        // Each sums over every organ in orgaos, because the totals are declared outside the organ
        // loop.
        double total_c10 = 0;
        double total_c11 = 0;
        double total_c12 = 0;
        double total_c13 = 0;
        double total_c14 = 0;
        double total_c15 = 0;
        double total_c17 = 0;
        double total_c18 = 0;
        double total_c19 = 0;
        double total_c20 = 0;
        double total_c21 = 0;
        double total_c24 = 0;
        double total_c25 = 0;
        double total_c32 = 0;
        double total_c33 = 0;
        double total_c34 = 0;
        double total_c35 = 0;
        double total_f11 = 0;
        double total_f12 = 0;
        double total_f13 = 0;
        double total_f14 = 0;
        double total_f15 = 0;
        double total_f16 = 0;
        double total_f21 = 0;
        double total_f22 = 0;
        double total_f23 = 0;
        double total_f24 = 0;
        double total_f25 = 0;
        double total_f26 = 0;
        double total_f27 = 0;
        double total_f41 = 0;
        double total_f47 = 0;
        double total_f48 = 0;
        double total_f55 = 0;
        double total_f56 = 0;
        double total_f57 = 0;
        double total_f58 = 0;

        for (String org : orgaos){

            // Reads the selected month for this organ. Unlike the accumulation query below, it has
            // no ARMAZENADO condition.
            String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO" //
                    + "\nwhere ID_ORGAO = " + org //
                    + "\nand ID_EXERCICIO = " + Global.exercicio //
                    + " \nand MES_REFERENCIA = " + mes //
                    + where_sql;

            try {
                String xml = null;

                try{

                    // Uses a connection of its own from novaTransacao. If next finds no row,
                    // getString throws and xml stays null. The outer catch then reports the month
                    // as not stored and returns, which skips the remaining organs and leaves every
                    // c and f parameter unset.
                    Connection c = acesso.novaTransacao();
                    ResultSet rs = c.createStatement().executeQuery(sql);
                    rs.next();

                    // COMPACTADO S marks compressed bytes, which
                    // FrmBalancetesExportados.descompactar expands. Otherwise DOCUMENTO holds the
                    // XML bytes, which new String decodes with the platform default charset.
                    if (Util.extrairStr(rs.getString(1)).equals("S")) {
                        xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                    } else {
                        xml = new String(rs.getBytes(2));
                    }

                    // Closes the statement and the Connection c from novaTransacao.
                    rs.getStatement().close();
                    c.close();

                    try {

                        // The first parse uses XmlFriendlyReplacer with _- and _ and the
                        // ExportarContasCorrentes mapping for the current exercise. If that
                        // throws, the catch tries a plain XStream with the same mapping.
                        XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                        ExportarContasCorrentes.prepararXStream(x, null, Global.exercicio);

                        balancete__ =
                             (BalanceteContabilGeral_) x.fromXML(xml);

                    }catch(Exception ex) {

                        XStream x = new XStream();
                        ExportarContasCorrentes.prepararXStream(x, null, Global.exercicio);

                        balancete__ =
                             (BalanceteContabilGeral_) x.fromXML(xml);
                    }
                }catch (Exception ex) {

                    // Reached when reading failed, or when both parses above threw. If xml was
                    // read, a third parse is tried with the ExportarContasContabeis mapping. An
                    // exception here is not caught and leaves the method.
                    XStream x = new XStream(new XppDriver());
                    ExportarContasContabeis.prepararXStream(x, null, 0);

                    if (xml == null) {
                       Util.mensagemErro("O XML do mês " + mes + " não foi armazenado");
                       return;
                    }

                    balancete__ = (BalanceteContabilGeral_) x.fromXML(xml);
                }
            } finally {
                // Runs after each organ's selected-month document, whether reading succeeded or
                // not.
                System.gc();
            }

            // After January, every earlier month is loaded as well so the movements can be
            // accumulated. meses[k] holds month k+1, and the selected month sits in the last slot.
            // For mes 13 that means twelve more queries plus the document already read.
            if(mes!=1){
            BalanceteContabilGeral_[] meses = new BalanceteContabilGeral_[mes];

                meses[mes - 1] = balancete__;

                // acumula os meses anteriores do exercicio
                for (int m = 1; m < mes; m++) {

                    // Earlier months require ARMAZENADO S. The first month with no such row stops
                    // the loop and leaves its slot and all later earlier slots null.
                    sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO " //
                            + "\nwhere ARMAZENADO = 'S'" //
                            + "\nand ID_ORGAO = " + org //
                            + "\nand ID_EXERCICIO = " + Global.exercicio //
                            + "\nand MES_REFERENCIA = " + m //
                            + where_sql;

                    Vector<Object[]> v = acesso.getVector(sql);

                    if (v.isEmpty()) {
                        break;
                    }

                    // Row layout follows the select: index 0 is COMPACTADO and index 1 is the
                    // DOCUMENTO bytes.
                    byte[] data = (byte[]) v.get(0)[1];

                    String xml;

                    if (Util.extrairStr(v.get(0)[0]).equals("S")) {

                        // A decompression failure is rethrown unchecked. No code in this class
                        // catches it, so it ends exibirRelatorio before the report is filled.
                        try {
                            xml = new String(FrmBalancetesExportados.descompactar(data));
                        } catch (IOException ex) {
                            throw new RuntimeException(ex);
                        }

                    } else {
                        xml = new String(data);
                    }

                    // Earlier months are parsed only with a default XStream and the
                    // ExportarContasContabeis mapping, with none of the fallbacks used for the
                    // selected month.
                    XStream xstream = new XStream();

                    ExportarContasContabeis.prepararXStream(xstream, null, 0);

                    BalanceteContabilGeral_ balancete = (BalanceteContabilGeral_) xstream.fromXML(xml);
                    meses[m - 1] = balancete;

                }

                // If any month is missing, accumulation is skipped and the current month's list is
                // used alone.
                boolean ok = true;

                for (BalanceteContabilGeral_ balancete : meses) {
                    if (balancete == null) {
                        ok = false;
                        break;
                    }
                }

                if (ok) {
                    // getAcumulado receives the months 1 through mes. For example, mes 3 passes
                    // months 1, 2 and 3 in that order. Its movement list replaces the selected
                    // month's list for the totals below.
                    BalanceteContabilGeral_ balancete = ArquivoAnteriorAcumulado.getAcumulado(meses, 1, mes);
                    contasContabeis = balancete.getMovimentoContabil();

                } else {
                    contasContabeis = balancete__.getMovimentoContabil();
                }

            }else{
                contasContabeis = balancete__.getMovimentoContabil();
            }


            HashMap<CodigoContabil_, MovimentoMensal_> map = new HashMap<CodigoContabil_, MovimentoMensal_>();

            // Holds the accumulated list when every earlier month was found, and this organ's
            // current month list otherwise.
            for (MovimentoMensal_ mm : contasContabeis) {
                map.put(mm.getCodigoContabil(), mm);
            }

            // Opened once per organ and closed after the account loop. A SQLException from close
            // is logged, and the totals already added for that organ are kept.
            Connection con = acesso.novaTransacao();
            int i = 0;

            try {
                for ( MovimentoMensal_ mm : contasContabeis ){

                        // Counts only rows with a positive opening or closing balance. A row where
                        // neither balance is above zero is skipped entirely.
                        if (mm.getMovimentoContabil().getSaldoInicialDbl() > 0 || mm.getMovimentoContabil().getSaldoFinalDbl() > 0) {

                            String conta = mm.getCodigoContabil().getContaContabil();
                            String naturezaConta;
                            double valor;

                            // Accounts starting 1, 3, 5 or 7 are treated as debit-natured, and all
                            // others as credit-natured. valor is the closing balance, negated when
                            // the closing nature differs. For example, account 211110100 with a
                            // closing 500 of nature D gives -500.
                            if (conta.startsWith("1") || conta.startsWith("3") || conta.startsWith("5") || conta.startsWith("7")) {
                                naturezaConta = "D";
                            } else {
                                naturezaConta = "C";
                            }

                            if (mm.getMovimentoContabil().getNatFinal().equals(naturezaConta)) {
                                valor = mm.getMovimentoContabil().getSaldoFinalDbl();
                            } else {
                                valor = mm.getMovimentoContabil().getSaldoFinalDbl() * -1;
                            }

                            // Prefix buckets also require membership in contasEscrituracao, and
                            // calcular decides whether the account counts. A code can land in two
                            // totals: a 1111 account that is also in contas12Financeiro adds to
                            // both c10 and c24.
                            if (conta.startsWith("1111") && contasEscrituracao.contains(conta)) {
                                total_c10 = calcular(total_c10, conta, valor);
                            }
                            if ((conta.startsWith("112") || conta.startsWith("113")) && contasEscrituracao.contains(conta)) {
                                total_c11 = calcular(total_c11, conta, valor);
                            }
                            if (conta.startsWith("114") && contasEscrituracao.contains(conta)) {
                                total_c12 = calcular(total_c12, conta, valor);
                            }
                            if (conta.startsWith("115") && contasEscrituracao.contains(conta)) {
                                total_c13 = calcular(total_c13, conta, valor);
                            }
                            if (conta.startsWith("116") && contasEscrituracao.contains(conta)) {
                                total_c14 = calcular(total_c14, conta, valor);
                            }
                            if (conta.startsWith("119") && contasEscrituracao.contains(conta)) {
                                total_c15 = calcular(total_c15, conta, valor);
                            }
                            if (conta.startsWith("121") && contasEscrituracao.contains(conta)) {
                                total_c17 = calcular(total_c17, conta, valor);
                            }
                            if (conta.startsWith("122") && contasEscrituracao.contains(conta)) {
                                total_c18 = calcular(total_c18, conta, valor);
                            }
                            if (conta.startsWith("123") && contasEscrituracao.contains(conta)) {
                                total_c19 = calcular(total_c19, conta, valor);
                            }
                            if (conta.startsWith("124") && contasEscrituracao.contains(conta)) {
                                total_c20 = calcular(total_c20, conta, valor);
                            }
                            if (conta.startsWith("125") && contasEscrituracao.contains(conta)) {
                                total_c21 = calcular(total_c21, conta, valor);
                            }
                            // c24 and c25 split groups 11 and 12 by SUPERAVIT F or P. These lists
                            // come from getContas and already carry the consolidated fifth-digit
                            // exclusion.
                            if (contas12Financeiro.contains(conta)) {
                                total_c24 = calcular(total_c24, conta, valor);
                            }
                            if (contas12Patrimonial.contains(conta)) {
                                total_c25 = calcular(total_c25, conta, valor);
                            }
                            // The 7111 and 7121 accounts are added directly, with no list check
                            // and no calcular, so the fifth-digit rule does not apply. startsWith
                            // on nine digits matches that code and any longer code that begins
                            // with it.
                            if (conta.startsWith("711110000")) {
                                total_c32 += valor;
                            }
                            if (conta.startsWith("711200000")) {
                                total_c33 += valor;
                            }
                            if (conta.startsWith("711300000")) {
                                total_c34 += valor;
                            }
                            if (conta.startsWith("711900000")) {
                                total_c35 += valor;
                            }

                            if (conta.startsWith("211") && contasEscrituracao.contains(conta)) {
                                total_f11 = calcular(total_f11, conta, valor);
                            }
                            if (conta.startsWith("212") && contasEscrituracao.contains(conta)) {
                                total_f12 = calcular(total_f12, conta, valor);
                            }
                            if (conta.startsWith("213") && contasEscrituracao.contains(conta)) {
                                total_f13 = calcular(total_f13, conta, valor);
                            }
                            if (conta.startsWith("214") && contasEscrituracao.contains(conta)) {
                                total_f14 = calcular(total_f14, conta, valor);
                            }
                            if (conta.startsWith("217") && contasEscrituracao.contains(conta)) {
                                total_f15 = calcular(total_f15, conta, valor);
                            }
                            if (conta.startsWith("218") && contasEscrituracao.contains(conta)) {
                                total_f16 = calcular(total_f16, conta, valor);
                            }
                            if (conta.startsWith("221") && contasEscrituracao.contains(conta)) {
                                total_f21 = calcular(total_f21, conta, valor);
                            }
                            if (conta.startsWith("222") && contasEscrituracao.contains(conta)) {
                                total_f22 = calcular(total_f22, conta, valor);
                            }
                            if (conta.startsWith("223") && contasEscrituracao.contains(conta)) {
                                total_f23 = calcular(total_f23, conta, valor);
                            }
                            if (conta.startsWith("224") && contasEscrituracao.contains(conta)) {
                                total_f24 = calcular(total_f24, conta, valor);
                            }
                            if (conta.startsWith("227") && contasEscrituracao.contains(conta)) {
                                total_f25 = calcular(total_f25, conta, valor);
                            }
                            if (conta.startsWith("228") && contasEscrituracao.contains(conta)) {
                                total_f26 = calcular(total_f26, conta, valor);
                            }
                            if (conta.startsWith("229") && contasEscrituracao.contains(conta)) {
                                total_f27 = calcular(total_f27, conta, valor);
                            }
                            // f41 takes the 23711 to 23715, 23721 and 23723 to 23725 accounts
                            // whose sixth and seventh digits are 03. The 2372203 variant is
                            // counted only when isolado.
                            if ((conta.startsWith("2371103") || conta.startsWith("2371203") || conta.startsWith("2371303") || conta.startsWith("2371403") || conta.startsWith("2371503")
                                    || conta.startsWith("2372103")
                                    || conta.startsWith("2372303") || conta.startsWith("2372403") || conta.startsWith("2372503"))
                                    && contasEscrituracao.contains(conta)) {
                                total_f41 = calcular(total_f41, conta, valor);
                            }
                            if (isolado) {
                                if (conta.startsWith("2372203") && contasEscrituracao.contains(conta)) {
                                    total_f41 = calcular(total_f41, conta, valor);
                                }
                            }
                            // Accounts in contas21Financeiro go through calcular, while 631100000
                            // accounts are added directly. The inner test keeps an account that
                            // matches both conditions from being counted twice.
                            if (contas21Financeiro.contains(conta) || conta.startsWith("631100000")) {
                                if (contas21Financeiro.contains(conta)) {
                                    total_f47 = calcular(total_f47, conta, valor);
                                } else {// conta.startsWith("631100000")
                                    total_f47 += valor;
                                }
                            }
                            if (contas21Patrimonial.contains(conta)) {
                                total_f48 = calcular(total_f48, conta, valor);
                            }
                            if (conta.startsWith("712110000")) {
                                total_f55 += valor;
                            }
                            if (conta.startsWith("712200000")) {
                                total_f56 += valor;
                            }
                            if (conta.startsWith("712300000")) {
                                total_f57 += valor;
                            }
                            if (conta.startsWith("712900000")) {
                                total_f58 += valor;
                            }

                            } //if saldoinicial
                    }

                    con.close();

            } catch (SQLException ex) {
                Logger.getLogger(RptSyririaPatrimonial_2019.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

            // Parameters are written only after every organ has been read. An early return above
            // leaves all of these keys absent from the map.
            param.put("c10", total_c10);
            param.put("c11", total_c11);
            param.put("c12", total_c12);
            param.put("c13", total_c13);
            param.put("c14", total_c14);
            param.put("c15", total_c15);
            param.put("c17", total_c17);
            param.put("c18", total_c18);
            param.put("c19", total_c19);
            param.put("c20", total_c20);
            param.put("c21", total_c21);
            param.put("c24", total_c24);
            param.put("c25", total_c25);
            param.put("c32", total_c32);
            param.put("c33", total_c33);
            param.put("c34", total_c34);
            param.put("c35", total_c35);

            param.put("f11", total_f11);
            param.put("f12", total_f12);
            param.put("f13", total_f13);
            param.put("f14", total_f14);
            param.put("f15", total_f15);
            param.put("f16", total_f16);
            param.put("f21", total_f21);
            param.put("f22", total_f22);
            param.put("f23", total_f23);
            param.put("f24", total_f24);
            param.put("f25", total_f25);
            param.put("f26", total_f26);
            param.put("f27", total_f27);
            param.put("f41", total_f41);
            param.put("f47", total_f47);
            param.put("f48", total_f48);
            param.put("f55", total_f55);
            param.put("f56", total_f56);
            param.put("f57", total_f57);
            param.put("f58", total_f58);

        }

    /**
     * Builds the d and g columns from the opening balances in each organ's month-1 document,
     * summed over orgaos. There is no accumulation. It also computes group 23 opening totals, g32
     * to g42, which getBalancoSyriria13 does not produce.
     */
    public void getBalancoSyririaJaneiro(Map param) {
        double total_d10 = 0;
        double total_d11 = 0;
        double total_d12 = 0;
        double total_d13 = 0;
        double total_d14 = 0;
        double total_d15 = 0;
        double total_d17 = 0;
        double total_d18 = 0;
        double total_d19 = 0;
        double total_d20 = 0;
        double total_d21 = 0;
        double total_d24 = 0;
        double total_d25 = 0;
        double total_d32 = 0;
        double total_d33 = 0;
        double total_d34 = 0;
        double total_d35 = 0;
        double total_g11 = 0;
        double total_g12 = 0;
        double total_g13 = 0;
        double total_g14 = 0;
        double total_g15 = 0;
        double total_g16 = 0;
        double total_g21 = 0;
        double total_g22 = 0;
        double total_g23 = 0;
        double total_g24 = 0;
        double total_g25 = 0;
        double total_g26 = 0;
        double total_g27 = 0;
        double total_g32 = 0;
        double total_g33 = 0;
        double total_g34 = 0;
        double total_g35 = 0;
        double total_g36 = 0;
        double total_g37 = 0;
        double total_g39 = 0;
        double total_g40 = 0;
        double total_g41 = 0;
        double total_g42 = 0;
        double total_g47 = 0;
        double total_g48 = 0;
        double total_g55 = 0;
        double total_g56 = 0;
        double total_g57 = 0;
        double total_g58 = 0;

        for (String org : orgaos){

            // The month is fixed at 1. Like the selected-month query, it has no ARMAZENADO
            // condition.
            String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO" //
                    + "\nwhere ID_ORGAO = " + org //
                    + "\nand ID_EXERCICIO = " + Global.exercicio //
                    + "\nand MES_REFERENCIA = 1" //
                    + where_sql;

            try {

                String xml = null;

                try {

                    // Same read and failure rules as in getBalancoSyriria13: a missing row reports
                    // month 1 as not stored and returns before any d or g parameter is set. Both
                    // parses here use the ExportarContasContabeis mapping, the first with
                    // XmlFriendlyReplacer and the second with a plain XppDriver.
                    Connection c = acesso.novaTransacao();
                    ResultSet rs = c.createStatement().executeQuery(sql);
                    rs.next();

                    if (Util.extrairStr(rs.getString(1)).equals("S")) {
                        xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                    } else {
                        xml = new String(rs.getBytes(2));
                    }

                    rs.getStatement().close();
                    c.close();

                    XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                    ExportarContasContabeis.prepararXStream(x, null, 0);

                    balancete__ =
                        (BalanceteContabilGeral_) x.fromXML(xml);

                } catch (Exception ex) {

                    XStream x = new XStream(new XppDriver());
                    ExportarContasContabeis.prepararXStream(x, null, 0);

                    if (xml == null) {
                       Util.mensagemErro("O XML do mês " + 1 + " não foi armazenado");
                       return;
                    }

                    balancete__ = (BalanceteContabilGeral_) x.fromXML(xml);

                }
            } finally {
                System.gc();
            }

            // One connection per organ, closed after the loop. A SQLException from close is only
            // logged.
            Connection con = acesso.novaTransacao();
            int i = 0;

            try {

            // Walks balancete__ directly, so each organ's January movements are used as stored.
            for ( MovimentoMensal_ mm : balancete__.getMovimentoContabil() ){

            if (mm.getMovimentoContabil().getSaldoInicialDbl() > 0 || mm.getMovimentoContabil().getSaldoFinalDbl() > 0) {

                    String conta = mm.getCodigoContabil().getContaContabil();
                    String naturezaConta;
                    double valor;

                    if (conta.startsWith("1") || conta.startsWith("3") || conta.startsWith("5") || conta.startsWith("7")) {
                        naturezaConta = "D";
                    } else {
                        naturezaConta = "C";
                    }

                    // valor is the opening balance signed by the closing nature, and
                    // valor_anterior is the same balance signed by the opening nature. For a
                    // credit account with opening 300, closing nature D and opening nature C give
                    // valor -300 and valor_anterior 300. Only d17, g39 and g41 use valor_anterior.
                    if (mm.getMovimentoContabil().getNatFinal().equals(naturezaConta)) {
                        valor = mm.getMovimentoContabil().getSaldoInicialDbl();
                    } else {
                        valor = mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
                    }
                    double valor_anterior;

                    if (mm.getMovimentoContabil().getNatInicial().equals(naturezaConta)) {
                        valor_anterior = mm.getMovimentoContabil().getSaldoInicialDbl();
                    } else {
                        valor_anterior = mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
                    }

                    if (conta.startsWith("1111") && contasEscrituracao.contains(conta)) {
                        total_d10 = calcular(total_d10, conta, valor);
                    }
                    if ((conta.startsWith("112") || conta.startsWith("113")) && contasEscrituracao.contains(conta)) {
                        total_d11 = calcular(total_d11, conta, valor);
                    }
                    if (conta.startsWith("114") && contasEscrituracao.contains(conta)) {
                        total_d12 = calcular(total_d12, conta, valor);
                    }
                    if (conta.startsWith("115") && contasEscrituracao.contains(conta)) {
                        total_d13 = calcular(total_d13, conta, valor);
                    }
                    if (conta.startsWith("116") && contasEscrituracao.contains(conta)) {
                        total_d14 = calcular(total_d14, conta, valor);
                    }
                    if (conta.startsWith("119") && contasEscrituracao.contains(conta)) {
                        total_d15 = calcular(total_d15, conta, valor);
                    }
                    // d17 is the only asset bucket that takes valor_anterior instead of valor.
                    if (conta.startsWith("121") && contasEscrituracao.contains(conta)) {
                        total_d17 = calcular(total_d17, conta, valor_anterior);
                    }
                    if (conta.startsWith("122") && contasEscrituracao.contains(conta)) {
                        total_d18 = calcular(total_d18, conta, valor);
                    }
                    if (conta.startsWith("123") && contasEscrituracao.contains(conta)) {
                        total_d19 = calcular(total_d19, conta, valor);
                    }
                    if (conta.startsWith("124") && contasEscrituracao.contains(conta)) {
                        total_d20 = calcular(total_d20, conta, valor);
                    }
                    if (conta.startsWith("125") && contasEscrituracao.contains(conta)) {
                        total_d21 = calcular(total_d21, conta, valor);
                    }
                    if (contas12Financeiro.contains(conta)) {
                        total_d24 = calcular(total_d24, conta, valor);
                    }
                    if (contas12Patrimonial.contains(conta)) {
                        total_d25 = calcular(total_d25, conta, valor);
                    }
                    if (conta.startsWith("711110000")) {
                        total_d32 += valor;
                    }
                    if (conta.startsWith("711200000")) {
                        total_d33 += valor;
                    }
                    if (conta.startsWith("711300000")) {
                        total_d34 += valor;
                    }
                    if (conta.startsWith("711900000")) {
                        total_d35 += valor;
                    }
                    if (conta.startsWith("211") && contasEscrituracao.contains(conta)) {
                        total_g11 = calcular(total_g11, conta, valor);
                    }
                    if (conta.startsWith("212") && contasEscrituracao.contains(conta)) {
                        total_g12 = calcular(total_g12, conta, valor);
                    }
                    if (conta.startsWith("213") && contasEscrituracao.contains(conta)) {
                        total_g13 = calcular(total_g13, conta, valor);
                    }
                    if (conta.startsWith("214") && contasEscrituracao.contains(conta)) {
                        total_g14 = calcular(total_g14, conta, valor);
                    }
                    if (conta.startsWith("217") && contasEscrituracao.contains(conta)) {
                        total_g15 = calcular(total_g15, conta, valor);
                    }
                    if (conta.startsWith("218") && contasEscrituracao.contains(conta)) {
                        total_g16 = calcular(total_g16, conta, valor);
                    }
                    if (conta.startsWith("221") && contasEscrituracao.contains(conta)) {
                        total_g21 = calcular(total_g21, conta, valor);
                    }
                    if (conta.startsWith("222") && contasEscrituracao.contains(conta)) {
                        total_g22 = calcular(total_g22, conta, valor);
                    }
                    if (conta.startsWith("223") && contasEscrituracao.contains(conta)) {
                        total_g23 = calcular(total_g23, conta, valor);
                    }
                    if (conta.startsWith("224") && contasEscrituracao.contains(conta)) {
                        total_g24 = calcular(total_g24, conta, valor);
                    }
                    if (conta.startsWith("227") && contasEscrituracao.contains(conta)) {
                        total_g25 = calcular(total_g25, conta, valor);
                    }
                    if (conta.startsWith("228") && contasEscrituracao.contains(conta)) {
                        total_g26 = calcular(total_g26, conta, valor);
                    }
                    if (conta.startsWith("229") && contasEscrituracao.contains(conta)) {
                        total_g27 = calcular(total_g27, conta, valor);
                    }
                    // Group 23 prefix buckets follow the same list and calcular rule as the other
                    // groups. Their closing counterparts f32 to f42 come from getBalancoSyriria14.
                    if (conta.startsWith("231") && contasEscrituracao.contains(conta)) {
                        total_g32 = calcular(total_g32, conta, valor);
                    }
                    if (conta.startsWith("232") && contasEscrituracao.contains(conta)) {
                        total_g33 = calcular(total_g33, conta, valor);
                    }
                    if (conta.startsWith("233") && contasEscrituracao.contains(conta)) {
                        total_g34 = calcular(total_g34, conta, valor);
                    }
                    if (conta.startsWith("234") && contasEscrituracao.contains(conta)) {
                        total_g35 = calcular(total_g35, conta, valor);
                    }
                    // Both 235 and 236 accumulate into g36, and g37 is never assigned, so it is
                    // sent as 0. The same holds for f36 and f37 in getBalancoSyriria14.
                    if (conta.startsWith("235") && contasEscrituracao.contains(conta)) {
                        total_g36 = calcular(total_g36, conta, valor);
                    }
                    if (conta.startsWith("236") && contasEscrituracao.contains(conta)) {
                        total_g36 = calcular(total_g36, conta, valor);
                    }
                    // g39 adds valor_anterior directly, with no contasEscrituracao check and no
                    // calcular. These prefixes all have 1 as fifth digit. The extra isolado
                    // prefixes below all have 2, the digit that calcular and getContas leave out
                    // when consolidated.
                    if (conta.startsWith("237110100") || conta.startsWith("237110400") || conta.startsWith("237130100")
                            || conta.startsWith("237130400")
                            || conta.startsWith("237140100") || conta.startsWith("237140400") || conta.startsWith("237150100")
                            || conta.startsWith("237150400")
                            || conta.startsWith("237210100") || conta.startsWith("237210400") || conta.startsWith("237210600")
                            || conta.startsWith("237230100")
                            || conta.startsWith("237230400") || conta.startsWith("237230600") || conta.startsWith("237240100")
                            || conta.startsWith("237240400")
                            || conta.startsWith("237240600") || conta.startsWith("237250100") || conta.startsWith("237250400")
                            || conta.startsWith("237250600")) {
                        total_g39 += valor_anterior;
                    }
                    if (isolado) {
                        if (conta.startsWith("237120100") || conta.startsWith("237120400")
                                || conta.startsWith("237220100") || conta.startsWith("237220400") || conta.startsWith("237220600")) {
                            total_g39 += valor_anterior;
                        }
                    }
                    // g40 takes the variants whose sixth and seventh digits are 02 or 05. It uses
                    // valor and passes through both contasEscrituracao and calcular.
                    if (conta.startsWith("237110200") || conta.startsWith("237130200") || conta.startsWith("237140200")
                            || conta.startsWith("237150200")
                            || conta.startsWith("237210200") || conta.startsWith("237210500") || conta.startsWith("237230500")
                            || conta.startsWith("237240200")
                            || conta.startsWith("237240500") || conta.startsWith("237230200") || conta.startsWith("237250200")
                            || conta.startsWith("237250500")) {
                        if (contasEscrituracao.contains(conta)) {
                            total_g40 = calcular(total_g40, conta, valor);
                        }
                    }
                    if (isolado) {
                        if (conta.startsWith("237120200") || conta.startsWith("237220200")
                                || conta.startsWith("237220500")) {
                            if (contasEscrituracao.contains(conta)) {
                                total_g40 = calcular(total_g40, conta, valor);
                            }
                        }
                    }
                    // g41 mixes the seven-digit prefix 2371103 with nine-digit ones. It includes
                    // 237120300 and 237220300, whose fifth digit is 2, with no isolado test. When
                    // consolidated, those fail both contasEscrituracao and calcular and add
                    // nothing.
                    if (conta.startsWith("2371103") || conta.startsWith("237120300") || conta.startsWith("237130300")
                            || conta.startsWith("237140300")
                            || conta.startsWith("237150300") || conta.startsWith("237210300") || conta.startsWith("237230300")
                            || conta.startsWith("237240300")
                            || conta.startsWith("237250300") || conta.startsWith("237220300")) {
                        if (contasEscrituracao.contains(conta)) {
                            total_g41 = calcular(total_g41, conta, valor_anterior);
                        }
                    }
                    if (conta.startsWith("239") && contasEscrituracao.contains(conta)) {
                        total_g42 = calcular(total_g42, conta, valor);
                    }
                    // Same rule as f47: list members go through calcular, and 631100000 accounts
                    // are added directly once.
                    if (contas21Financeiro.contains(conta) || conta.startsWith("631100000")) {
                        if (contas21Financeiro.contains(conta)) {
                            total_g47 = calcular(total_g47, conta, valor);
                        } else {// conta.startsWith("631100000")
                            total_g47 += valor;
                        }
                    }
                    if (contas21Patrimonial.contains(conta)) {
                        total_g48 = calcular(total_g48, conta, valor);
                    }
                    if (conta.startsWith("712110000")) {
                        total_g55 += valor;
                    }
                    if (conta.startsWith("712200000")) {
                        total_g56 += valor;
                    }
                    if (conta.startsWith("712300000")) {
                        total_g57 += valor;
                    }
                    if (conta.startsWith("712900000")) {
                        total_g58 += valor;
                    }

                    } //if saldoinicial
                }

                con.close();

            } catch (SQLException ex) {
                Logger.getLogger(RptSyririaPatrimonial_2019.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        // Written once, after all organs. g37 is declared here and passed on as well.
        param.put("d10", total_d10);
        param.put("d11", total_d11);
        param.put("d12", total_d12);
        param.put("d13", total_d13);
        param.put("d14", total_d14);
        param.put("d15", total_d15);
        param.put("d17", total_d17);
        param.put("d18", total_d18);
        param.put("d19", total_d19);
        param.put("d20", total_d20);
        param.put("d21", total_d21);
        param.put("d24", total_d24);
        param.put("d25", total_d25);
        param.put("d32", total_d32);
        param.put("d33", total_d33);
        param.put("d34", total_d34);
        param.put("d35", total_d35);
        param.put("g11", total_g11);
        param.put("g12", total_g12);
        param.put("g13", total_g13);
        param.put("g14", total_g14);
        param.put("g15", total_g15);
        param.put("g16", total_g16);
        param.put("g21", total_g21);
        param.put("g22", total_g22);
        param.put("g23", total_g23);
        param.put("g24", total_g24);
        param.put("g25", total_g25);
        param.put("g26", total_g26);
        param.put("g27", total_g27);
        param.put("g32", total_g32);
        param.put("g33", total_g33);
        param.put("g34", total_g34);
        param.put("g35", total_g35);
        param.put("g36", total_g36);
        param.put("g37", total_g37);
        param.put("g39", total_g39);
        param.put("g40", total_g40);
        param.put("g41", total_g41);
        param.put("g42", total_g42);
        param.put("g47", total_g47);
        param.put("g48", total_g48);
        param.put("g55", total_g55);
        param.put("g56", total_g56);
        param.put("g57", total_g57);
        param.put("g58", total_g58);
    }

    /**
     * Builds the group 23 closing columns f32 to f42 from closing balances, summed over orgaos.
     * For a year-end run it reads month 14. For a monthly run it reads the selected month alone,
     * without the accumulation that getBalancoSyriria13 applies.
     */
    public void getBalancoSyriria14(Map param) {
        double total_f32 = 0;
        double total_f33 = 0;
        double total_f34 = 0;
        double total_f35 = 0;
        double total_f36 = 0;
        double total_f37 = 0;
        double total_f39 = 0;
        double total_f40 = 0;
        double total_f42 = 0;

        // This rewrites the instance field mes from 13 to 14, and the change is kept after the
        // method returns. The closing-balance columns are read from reference month 14, while the
        // 13 columns used month 13. exibirRelatorio must therefore call this method after
        // getBalancoSyriria13 and getBalancoSyririaJaneiro. Moving it earlier would make both of
        // those read month 14.
        if (mes == 13) {
            mes = 14;
        }

        for (String org : orgaos){

            // mes here is 14 for a year-end run and otherwise the same month as
            // getBalancoSyriria13.
            String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO" //
                    + "\nwhere ID_ORGAO = " + org //
                    + "\nand ID_EXERCICIO = " + Global.exercicio //
                    + "\nand MES_REFERENCIA = " + mes //
                    + where_sql;

            try {

                String xml = null;

                try {

                    // Same read, decompression and parse fallbacks as getBalancoSyririaJaneiro. A
                    // missing row returns before any f32 to f42 parameter is set.
                    Connection c = acesso.novaTransacao();
                    ResultSet rs = c.createStatement().executeQuery(sql);
                    rs.next();

                    if (Util.extrairStr(rs.getString(1)).equals("S")) {
                        xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                    } else {
                        xml = new String(rs.getBytes(2));
                    }

                    rs.getStatement().close();
                    c.close();

                    XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                    ExportarContasContabeis.prepararXStream(x, null, 0);

                    balancete__ =
                        (BalanceteContabilGeral_) x.fromXML(xml);

                } catch (Exception ex) {

                    XStream x = new XStream(new XppDriver());
                    ExportarContasContabeis.prepararXStream(x, null, 0);

                    if (xml == null) {
                       // Uses this.mes, so a year-end run reports month 14 in the message.
                       Util.mensagemErro("O XML do mes " + this.mes + " não foi armazenado");
                       return;
                    }

                    balancete__ = (BalanceteContabilGeral_) x.fromXML(xml);

                }
            } finally {
                System.gc();
            }

            // One connection per organ, closed after the loop. A SQLException from close is only
            // logged, and the totals already added are kept.
            Connection con = acesso.novaTransacao();

            try {
                for ( MovimentoMensal_ mm : balancete__.getMovimentoContabil() ){

                    if (mm.getMovimentoContabil().getSaldoInicialDbl() > 0 || mm.getMovimentoContabil().getSaldoFinalDbl() > 0) {


                    String conta = mm.getCodigoContabil().getContaContabil();
                    String naturezaConta;
                    double valor;

                    if (conta.startsWith("1") || conta.startsWith("3") || conta.startsWith("5") || conta.startsWith("7")) {
                        naturezaConta = "D";
                    } else {
                        naturezaConta = "C";
                    }

                    // Closing balance signed by closing nature, exactly as in getBalancoSyriria13.
                    if (mm.getMovimentoContabil().getNatFinal().equals(naturezaConta)) {
                        valor = mm.getMovimentoContabil().getSaldoFinalDbl();
                    } else {
                        valor = mm.getMovimentoContabil().getSaldoFinalDbl() * -1;
                    }

                    if (conta.startsWith("231") && contasEscrituracao.contains(conta)) {
                        total_f32 = calcular(total_f32, conta, valor);
                    }
                    if (conta.startsWith("232") && contasEscrituracao.contains(conta)) {
                        total_f33 = calcular(total_f33, conta, valor);
                    }
                    if (conta.startsWith("233") && contasEscrituracao.contains(conta)) {
                        total_f34 = calcular(total_f34, conta, valor);
                    }
                    if (conta.startsWith("234") && contasEscrituracao.contains(conta)) {
                        total_f35 = calcular(total_f35, conta, valor);
                    }
                    if (conta.startsWith("235") && contasEscrituracao.contains(conta)) {
                        total_f36 = calcular(total_f36, conta, valor);
                    }
                    if (conta.startsWith("236") && contasEscrituracao.contains(conta)) {
                        total_f36 = calcular(total_f36, conta, valor);
                    }
                    // f39 adds valor directly, without calcular, and only for accounts in
                    // contasEscrituracao. g39 in getBalancoSyririaJaneiro applies neither
                    // condition.
                    if (conta.startsWith("237110100") || conta.startsWith("237110400") || conta.startsWith("237130100")
                            || conta.startsWith("237130400")
                            || conta.startsWith("237140100") || conta.startsWith("237140400") || conta.startsWith("237150100")
                            || conta.startsWith("237150400")
                            || conta.startsWith("237210100") || conta.startsWith("237210400") || conta.startsWith("237210600")
                            || conta.startsWith("237230100")
                            || conta.startsWith("237230400") || conta.startsWith("237230600") || conta.startsWith("237240100")
                            || conta.startsWith("237240400")
                            || conta.startsWith("237240600") || conta.startsWith("237250100") || conta.startsWith("237250400")
                            || conta.startsWith("237250600")) {
                        if (contasEscrituracao.contains(conta)) {
                            total_f39 += valor;
                        }
                    }
                    if (isolado) {
                        if (conta.startsWith("237120100") || conta.startsWith("237120400")
                                || conta.startsWith("237220100") || conta.startsWith("237220400") || conta.startsWith("237220600")) {
                            if (contasEscrituracao.contains(conta)) {
                                total_f39 += valor;
                            }
                        }
                    }
                    // f40 uses the same 02 and 05 variants as g40, with the list check and
                    // calcular.
                    if (conta.startsWith("237110200") || conta.startsWith("237130200") || conta.startsWith("237140200")
                            || conta.startsWith("237150200")
                            || conta.startsWith("237210200") || conta.startsWith("237210500") || conta.startsWith("237230500")
                            || conta.startsWith("237240200")
                            || conta.startsWith("237240500") || conta.startsWith("237230200") || conta.startsWith("237250200")
                            || conta.startsWith("237250500")) {
                        if (contasEscrituracao.contains(conta)) {
                            total_f40 = calcular(total_f40, conta, valor);
                        }
                    }
                    if (isolado) {
                        if (conta.startsWith("237120200") || conta.startsWith("237220200")
                                || conta.startsWith("237220500")) {
                            if (contasEscrituracao.contains(conta)) {
                                total_f40 = calcular(total_f40, conta, valor);
                            }
                        }
                    }
                    if (conta.startsWith("239") && contasEscrituracao.contains(conta)) {
                        total_f42 = calcular(total_f42, conta, valor);
                    }

                    } //if saldoinicial
                }

                con.close();

            } catch (SQLException ex) {
                Logger.getLogger(RptSyririaPatrimonialConsolidado.class.getName()).log(Level.SEVERE, null, ex);
            }
        }



        // f37 is sent with the value it was declared with, and f41 is set by getBalancoSyriria13
        // rather than here.
        param.put("f32", total_f32);
        param.put("f33", total_f33);
        param.put("f34", total_f34);
        param.put("f35", total_f35);
        param.put("f36", total_f36);
        param.put("f37", total_f37);
        param.put("f39", total_f39);
        param.put("f40", total_f40);
        param.put("f42", total_f42);
    }

    /**
     * Returns the ID_PLANO codes of level-6 bookkeeping accounts (ESCRITURACAO S) of the current
     * exercise, in database order. tipo 1 keeps codes starting 11 or 12, and tipo 2 codes starting
     * 21 or 22, both also filtered by SUPERAVIT equal to superavit. tipo 3, or any other value,
     * adds no group filter and ignores superavit.
     */
    private List<String> getContas(int tipo, String superavit) {

        String and = "";
        List<String> result = new ArrayList<String>();

        switch (tipo) {
            case 1:
                and = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 2) = '11' OR SUBSTRING(P.ID_PLANO FROM 1 FOR 2) = '12')" //
                        + "\nAND P.SUPERAVIT = " + Util.quotarStr(superavit);
                break;
            case 2:
                and = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 2) = '21' or SUBSTRING(P.ID_PLANO FROM 1 FOR 2) = '22')" //
                        + "\nAND P.SUPERAVIT = " + Util.quotarStr(superavit);
                break;
            case 3:
                and = "";
                break;
        }

        // When consolidated, codes whose fifth character is 2 are dropped. SQL SUBSTRING counts
        // from 1, so FROM 5 is the same position as substring(4, 5) in calcular. For example,
        // 211120100 is dropped and 211110100 is kept.
        if (!isolado) {
            and += "\nAND SUBSTRING(P.ID_PLANO FROM 5 FOR 1) <> '2'";
        }

        String sql = "SELECT P.ID_PLANO" //
                + "\nFROM CONTABIL_PLANO_CONTA P " //
                + "\nWHERE P.ID_EXERCICIO = " + Global.exercicio + "" //
                + "\nAND P.NIVEL = 6" //
                + "\nAND P.ESCRITURACAO = 'S'" //
                + and;

        EddyDataSource.Query qry = acesso.newQuery(sql);

        // Results go into an ArrayList. The loaders call contains on it for every account, and
        // each call is a linear scan of the list.
        while (qry.next()) {
            result.add(qry.getString("ID_PLANO"));
        }

        return result;

    }

    /**
     * Adds valor to total, except in the consolidated variant when the fifth character of conta is
     * 2, where total is returned unchanged. For example, with total 100 and valor 50, conta
     * 211120100 gives 100 and conta 211110100 gives 150. conta needs at least five characters, or
     * substring throws.
     */
    private double calcular(double total, String conta, double valor) {

        if (isolado) {
            total += valor;
        } else {
            if (!isolado) {
                if (!conta.substring(4, 5).equals("2")) {
                    total += valor;
                }
            }
        }

        return total;

    }

    /**
     * Minimal JRDataSource over a list. The cursor starts before the first item, and each next
     * call moves it forward one place.
     */
    public class PatrimonioDataSource implements JRDataSource {

        private List itens;
        /**
         * -1 means no item is current yet, so the first next call moves to index 0.
         */
        private int i = -1; // posicao do ponteiro

        public PatrimonioDataSource(List arrayitens) {
            this.itens = arrayitens;
        }

        /**
         * Returns true once per item. With the one-element list built in exibirRelatorio, the
         * report gets exactly one row.
         */
        public boolean next() throws JRException {
            i++;
            return (i < itens.size());
        }

        /**
         * Answers only the field listar, and does so with a new JRBeanCollectionDataSource over
         * the whole item list, whatever item is current. Every other field name returns null.
         */
        public Object getFieldValue(JRField campo) throws JRException {

            if ("listar".equals(campo.getName())) {
                return new JRBeanCollectionDataSource(itens);
            }

            return null;
        }
    }

}
