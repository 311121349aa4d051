/*
 * Builds the patrimonial balance report for the current órgão and exercício from SYRIRIA account
 * files stored as XML in CONTABIL_TRIBUNAL_ARQUIVO. exibirRelatorio loads the header, signatures
 * and órgão names into one parameter map, then calls getBalancoSyririaJaneiro, getBalancoSyriria13
 * and getBalancoSyriria14 in that order. Each of these reads one stored month file (1, 13 or 14)
 * into the shared balancete__ field, groups its accounts by code prefix and puts signed totals
 * under keys such as d11, c11 or f73. The isolado flag picks the ISOL or CONJ file and filters
 * accounts by the tribunal entity that exibirRelatorio reads first. The filled map then goes to
 * JasperReports with a one-record PatrimonioDataSource, for the viewer or the printer.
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
 * Builds the 2018 SYRIRIA patrimonial balance report. It reads the stored SYRIRIA account files,
 * turns the balances into report parameters and fills "/rpt/balancete_patrimonial_2018.jasper".
 */
public class RptSyririaPatrimonial_2018 {

    /**
     * Database access used by every query in this class, through getQuery, newQuery, getVector and
     * novaTransacao; the month readers open their own transaction connections from it.
     */
    private Acesso acesso;
    /**
     * Progress dialog created and shown by the constructor, hidden just before printing, and
     * disposed at the end of exibirRelatorio after the fill step.
     */
    private DlgProgresso progress;
    /**
     * Holds the balancete parsed by the most recent of the three getBalanco methods.
     * getBalancoSyririaJaneiro and getBalancoSyriria14 iterate it directly, while
     * getBalancoSyriria13 only copies it into slot 12 of its month array before loading the stored
     * months.
     */
    private BalanceteContabilGeral_ balancete__;
    private String cmd = "";
    /**
     * Only decides the referencia parameter: a value above zero gives MENSAL, zero or below gives
     * ACUMULADO. As an int field it starts at 0.
     */
    private int mes;
    /**
     * Spliced as-is between the parentheses of the IN clause in the header query of
     * exibirRelatorio, so it must already be valid SQL list text.
     */
    private String orgao;
    /**
     * True opens the filled report in a JasperViewer window; false sends it straight to the
     * printer.
     */
    private Boolean ver_tela = true;
    /**
     * SQL fragment added to the end of every month-file query. It starts with a newline and "and",
     * so it can follow the last WHERE condition directly.
     */
    private String where_sql;
    /**
     * Set only when getBalancoSyriria13 has loaded all 13 month files. While it is still null,
     * that method returns before putting any c or f key into the parameter map.
     */
    private List<MovimentoMensal_> contasContabeis;
    /**
     * Stays -1 until exibirRelatorio reads ID_TRIBUNAL from CONTABIL_ORGAO. In isolado mode each
     * account whose entidadeCtb differs from this value is skipped, so the totals depend on that
     * header query having run first.
     */
    private int tribunal = -1;
    /**
     * Besides choosing where_sql, this flag turns on the per-month fallback to the CONJ file and
     * the tribunal entity filter in all three getBalanco methods.
     */
    private boolean isolado;

    /**
     * The isolado flag picks which stored file type is read: 'SYRIRIA - CONTA CONTABIL ISOL' when
     * true, 'SYRIRIA - CONTA CONTABIL CONJ' when false. The progress dialog opens here, before any
     * query runs, and is disposed only at the end of exibirRelatorio.
     */
    public RptSyririaPatrimonial_2018(Acesso a, Boolean visualizar, Boolean isolado) {
        acesso = a;
        ver_tela = visualizar;
        this.isolado = isolado;

        // When an ISOL file is missing for a month, the three month readers fall back to the CONJ
        // file on their own, so isolado mode can still produce totals from joint data.
        if (isolado) {
            where_sql = "\nand DESCRICAO = 'SYRIRIA - CONTA CONTABIL ISOL'";
        } else {
            where_sql = "\nand DESCRICAO = 'SYRIRIA - CONTA CONTABIL CONJ'";
        }

        // The dialog has no owner window. The update call with its own Graphics paints the label
        // at once instead of waiting for a later repaint, so the text shows before the report
        // queries start.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Runs the whole report: header queries, the three total calculations in a fixed order, then
     * filling and output. Failures in the órgão and header queries are only printed, which leaves
     * the affected parameters null or uses the fallback header. Failures while filling show an
     * error dialog. Unchecked exceptions from the getBalanco calls leave this method before the
     * fill step.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;
        // The órgão row gives the header name, city, state, coat-of-arms bytes and ID_TRIBUNAL.
        // The last value goes into the tribunal field that the isolado filters compare against.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ID_TRIBUNAL FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Only the first row is read. If the query returns no row, the first getString throws,
            // the catch prints the error, nome_orgao, cidade and estado stay null, and tribunal
            // keeps -1.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
            tribunal = qry.getInt(5);
        } catch (Exception e) {
            System.out.println("Fal ha ao obter orgao. " + e);
        }

        ImageIcon brasao = new ImageIcon();

        // Without stored bytes the icon stays empty and neither logo nor img is put, so the
        // template gets no value for those two parameters.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // usuario_data has the form "user name - date", with the date formatted by
        // Util.parseSqlToBrDate from the current time.
        String usuario_data = Global.Usuario.nome + " - ";

        usuario_data += Util.parseSqlToBrDate(new Date());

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
        // Only the órgão id 010000 is labelled Legislativo; any other id gets Executivo.
        if (Global.Orgao.id.equals("010000")) {
            parametros.put("poder", "Legislativo");
        } else {
            parametros.put("poder", "Executivo");
        }
        // Example: mes = 0 gives referencia ACUMULADO, and mes = 3 would give MENSAL.
        if (mes > 0) {
            parametros.put("referencia", "MENSAL");
        } else {
            parametros.put("referencia", "ACUMULADO");
        }
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        /**
         * =================================================================
         * FUNÇÃO QUE TRAZ AS ASSINATURAS
         * =================================================================
         */
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 "
                + " FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio
                + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // Signatures come from the row for the current exercício and órgão. The first row's three
        // name and role pairs become assinatura1 to assinatura3 and cargo_assina1 to
        // cargo_assina3.
        EddyDataSource.Query qry_as = this.acesso.newQuery(sql);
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

        // Para o cabecalho nome
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgao + ") order by 1";
        // The header lists every órgão whose id is in the orgao list, ordered by id. If none
        // match, the fallback header below is used.
        qry = acesso.getQuery(sql);
        String nome_do_orgao = "";
        try {
            while (qry.next()) {
                // Each row adds one header line: the id passed through Util.mascarar with the
                // pattern ##.##.##, then " - ", the órgão name and a newline.
                nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1))
                        + " - " + qry.getString(2) + "\n";
            }
        } catch (SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // When no órgão matched, the header falls back to the fixed text "Modelo SYRIRIA".
        if (nome_do_orgao.equals("")) {
            parametros.put("nome_orgao", "Modelo SYRIRIA");
        } else {
            parametros.put("nome_orgao", nome_do_orgao);
        }
        // The call order matters for balancete__. Each of these methods overwrites the shared
        // field, and getBalancoSyriria14 iterates whatever it last loaded.
        getBalancoSyririaJaneiro(parametros);
        getBalancoSyriria13(parametros);
        getBalancoSyriria14(parametros);
        
        // PESQUISA PRINCIPAL
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;

        // The main query returns the row of the current exercício from EXERCICIO. Its rows only
        // feed the listar list built below.
        qry = acesso.getQuery(sql);
        HashMap fields = new HashMap();
        JasperPrint impressao = null;
        try {
            // Builds a two-level structure. lst_1 holds one map per exercício row, fields wraps it
            // under the key listar, and lst holds that single wrapper, so the data source yields
            // exactly one record.
            ArrayList<HashMap> lst_1 = new ArrayList<HashMap>();
            while (qry.next()) {
                HashMap fields_1 = new HashMap();
                fields_1.put("exercicio", qry.getString(1));

                lst_1.add(fields_1);
            }

            fields.put("listar", lst_1);
            ArrayList<HashMap> lst = new ArrayList<HashMap>();
            lst.add(fields);
            // The data source receives lst, the one-element list holding the wrapper map, and not
            // lst_1.
            PatrimonioDataSource ds = new PatrimonioDataSource(lst);
            // The compiled template is read from the classpath. Any failure while loading or
            // filling goes to the catch below, which shows the error dialog and prints the
            // exception.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/balancete_patrimonial_2018.jasper"), parametros, ds);

            // JasperViewer is opened with isExitOnClose false, so closing the window does not end
            // the application. The progress dialog stays up until the dispose call below.
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden before printReport. Its false argument prints
                // without showing the print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!",
                    "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Reached after the fill step whether it worked or failed, so the dialog opened in the
        // constructor is released on both output paths.
        progress.dispose();

    }

    /**
     * Computes the c and f totals from year-end figures. It reads the month-13 file, then all 13
     * stored monthly files, merges them through ArquivoAnteriorAcumulado.getAcumulado, and adds
     * the signed final balance of each kept account to prefix buckets. All buckets are put into
     * param at the end, even when the account loop stopped on an SQLException. It returns without
     * putting any key when the first file yields no XML text or when contasContabeis is still
     * null.
     */
    public void getBalancoSyriria13(Map param) {
        // Each total starts at 0 and changes only through +=, so a bucket that no account matches
        // is still put as 0.0.
        double total_c11 = 0, total_c13 = 0, total_c14 = 0, total_c15 = 0, total_c16 = 0;
        double total_c17 = 0, total_c18 = 0, total_c19 = 0, total_c21 = 0, total_c22 = 0;
        double total_c23 = 0, total_c24 = 0, total_c26 = 0, total_c27 = 0, total_c28 = 0;
        double total_c29 = 0, total_c30 = 0, total_c31 = 0, total_c32 = 0, total_c33 = 0;
        double total_c34 = 0, total_c39 = 0, total_c40 = 0, total_c41 = 0, total_c42 = 0;
        double total_c43 = 0, total_c43a = 0, total_c44 = 0, total_c46 = 0, total_c47 = 0;
        double total_c48 = 0, total_c49 = 0, total_c51 = 0, total_c52 = 0, total_c53 = 0;
        double total_c54 = 0, total_c55 = 0, total_c56 = 0, total_c57 = 0, total_c60 = 0;
        double total_c61 = 0, total_c62 = 0, total_c64 = 0, total_c65 = 0, total_c65a = 0;
        double total_c66 = 0, total_c67 = 0, total_c69 = 0, total_c70 = 0, total_c71 = 0;
        double total_c72 = 0, total_c75 = 0, total_c76 = 0, total_c77 = 0, total_c78 = 0;
        double total_c80 = 0, total_c81 = 0, total_c82 = 0, total_c83 = 0, total_c84 = 0;
        double total_c85 = 0, total_c88 = 0, total_c89 = 0, total_c96 = 0, total_c97 = 0;
        double total_c98 = 0, total_c99 = 0, total_f12 = 0, total_f13 = 0, total_f14 = 0;
        double total_f15 = 0, total_f17 = 0, total_f18 = 0, total_f19 = 0, total_f20 = 0;
        double total_f21 = 0, total_f22 = 0, total_f23 = 0, total_f24 = 0, total_f38 = 0;
        double total_f39 = 0, total_f40 = 0, total_f41 = 0, total_f43 = 0, total_f44 = 0;
        double total_f45 = 0, total_f46 = 0, total_f47 = 0, total_f48 = 0, total_f49 = 0;
        double total_f50 = 0, total_f51 = 0, total_f88 = 0, total_f89 = 0, total_f96 = 0;
        double total_f97 = 0, total_f98 = 0, total_f99 = 0;

        // The first read targets MES_REFERENCIA 13 with the DESCRICAO chosen in the constructor.
        // Unlike the monthly queries below, it does not require ARMAZENADO = 'S'.
        String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and ID_EXERCICIO = " + Global.exercicio + " and MES_REFERENCIA = 13"
                + where_sql;

        // The finally block calls System.gc() after each read attempt, including the early return
        // when no XML text was obtained.
        try {

            /**
             * tenta ler o arquivo XML trocando a tag "_-" por "_" (em alguns
             * casos clientes tem tags com erros); se não conseguir, lê sem a
             * troca
             */
            String xml = null;
            try {

                EddyConnection c = acesso.novaTransacao();

                ResultSet rs = c.createEddyStatement().executeQuery(sql);
                // In isolado mode an empty result triggers a second query for the CONJ file of the
                // same month. In joint mode, or when the CONJ query is also empty, the cursor is
                // on no row, so the getString below throws and the outer catch returns early
                // because xml is still null.
                if (!rs.next() && isolado) {
                    rs.getStatement().close();

                    sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                            + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                            + "and ID_EXERCICIO = " + Global.exercicio + " and MES_REFERENCIA = 13"
                            + "\nand DESCRICAO = 'SYRIRIA - CONTA CONTABIL CONJ'";
                    rs = c.createEddyStatement().executeQuery(sql);
                    rs.next();
                }

                //se vai desempacotar primeiro
                if (Util.extrairStr(rs.getString(1)).equals("S")) {
                    // A COMPACTADO value of S means DOCUMENTO holds compressed bytes, which
                    // FrmBalancetesExportados.descompactar expands. Both branches turn the bytes
                    // into text with the platform default charset.
                    xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                } else {
                    xml = new String(rs.getBytes(2));
                }

                // The statement and connection are closed before parsing, so a parse failure below
                // no longer involves the database.
                rs.getStatement().close();
                c.close();

                try {
                    // The first parse maps the tag sequence _- to _ through XmlFriendlyReplacer
                    // and uses the ExportarContasCorrentes setup. If it throws, the same text is
                    // parsed again with a default XStream and the same setup.
                    XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                    ExportarContasCorrentes.prepararXStream(x, null, 0);
                    balancete__ = (BalanceteContabilGeral_) x.fromXML(xml);
                } catch (Exception ex) {//se não deu certo, tenta sem o parâmetro
                    XStream x = new XStream();
                    ExportarContasCorrentes.prepararXStream(x, null, 0);
                    balancete__ = (BalanceteContabilGeral_) x.fromXML(xml);
                }
            } catch (Exception ex) {

                // If both inner parses fail, or reading failed earlier, this branch parses a third
                // time with a plain XppDriver and the ExportarContasContabeis setup. When xml was
                // never built it returns instead, leaving balancete__ as it was before this call.
                XStream x = new XStream(new XppDriver());
                ExportarContasContabeis.prepararXStream(x, null, 0);
                if (xml == null) {
                    return;
                }
                balancete__ = (BalanceteContabilGeral_) x.fromXML(xml);
            }
        } finally {

            System.gc();
        }

        // Slot 12 first gets the month-13 balancete just parsed. The loop rewrites it with the
        // stored month-13 file at m = 13, so a full run leaves months 1 to 12 in slots 0 to 11 and
        // month 13 in slot 12. If the loop breaks earlier, slot 12 keeps the first parse.
        BalanceteContabilGeral_[] meses = new BalanceteContabilGeral_[13];
        meses[12] = balancete__;

        //obtem os meses no banco
        for (int m = 1; m <= 13; m++) {

            // These queries also require ARMAZENADO = 'S'. Example: for m = 4 the search is for
            // MES_REFERENCIA 4 of the current órgão and exercício with the configured DESCRICAO.
            sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO where \n"
                    + "ARMAZENADO = 'S'\n"
                    + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " and ID_EXERCICIO = " + Global.exercicio
                    + " and MES_REFERENCIA = " + m + where_sql;

            Vector<Object[]> v = acesso.getVector(sql);
            // Isolado mode falls back to the CONJ file month by month. If that is empty too, the
            // loop breaks and leaves this slot and the later monthly slots null, so the
            // completeness check below fails and no c or f key is put.
            if (isolado && v.isEmpty()) {
                sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO where \n"
                        + "ARMAZENADO = 'S'\n"
                        + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                        + " and ID_EXERCICIO = " + Global.exercicio
                        + " and MES_REFERENCIA = " + m + "\nand DESCRICAO = 'SYRIRIA - CONTA CONTABIL CONJ'";

                v = acesso.getVector(sql);
                if (v.isEmpty()) {
                    break;
                }
            }

            // Index 1 is DOCUMENTO and index 0 is COMPACTADO, in select order. Only the first row
            // of the month is used; any extra rows are ignored.
            byte[] data = (byte[]) v.get(0)[1];

            String xml;
            // A failed decompression is rethrown as a RuntimeException. It leaves this method and
            // also exibirRelatorio, because the getBalanco calls there sit outside its try block.
            if (Util.extrairStr(v.get(0)[0]).equals("S")) {

                try {
                    xml = new String(FrmBalancetesExportados.descompactar(data));
                } catch (IOException ex) {
                    throw new RuntimeException(ex);
                }

            } else {
                xml = new String(data);
            }

            // Monthly files are parsed with a default XStream and the ExportarContasContabeis
            // setup, without the _- replacement or the fallbacks used for the first file. A parse
            // error here is an unchecked XStream exception and leaves the method.
            XStream xstream = new XStream();
            ExportarContasContabeis.prepararXStream(xstream, null, 0);
            BalanceteContabilGeral_ balancete = (BalanceteContabilGeral_) xstream.fromXML(xml);

            meses[m - 1] = balancete;
        }

        // ok becomes false as soon as any of the 13 slots is null, and the scan stops there.
        boolean ok = true;

        for (BalanceteContabilGeral_ balancete : meses) {

            if (balancete == null) {
                ok = false;
                break;
            }
        }

        if (ok) {

            // Only a complete set is passed to ArquivoAnteriorAcumulado.getAcumulado with the
            // bounds 1 and 13. The movimento list of the result is what the loop below sums.
            BalanceteContabilGeral_ balancete = ArquivoAnteriorAcumulado.getAcumulado(meses, 1, 13);
            contasContabeis = balancete.getMovimentoContabil();
        }
        // contasContabeis is a field, so this check also passes if an earlier call on the same
        // object had set it. Otherwise no key is put.
        if (contasContabeis == null) {
            return;
        }
        
        HashMap<CodigoContabil_, MovimentoMensal_> map = new HashMap<CodigoContabil_, MovimentoMensal_>();
        for (MovimentoMensal_ mm : contasContabeis) {
            map.put(mm.getCodigoContabil(), mm);
        }
        
        // FIM DA FUNÇÃO BALANCO

        //PEGAR OS TOTAIS PELAS CONTAS CONTÁBEIS
        EddyConnection con = acesso.novaTransacao();
        int i = 0;
        // One transaction connection serves every per-account lookup. An SQLException from any of
        // them ends the loop and is logged, and the totals gathered so far are still put below.
        try {

            // The skip test groups as (isolado and entity ≠ tribunal) or (initial balance ≤ 0 and
            // (final balance ≤ 0 or joint mode with entity ≠ 0)). So in joint mode a positive
            // initial balance keeps an account whatever its entity. Example: entity 3 with initial
            // 100 is kept, entity 3 with initial 0 and final 50 is skipped, and entity 0 with
            // initial 0 and final 50 is kept.
            for (MovimentoMensal_ mm : contasContabeis) {

                //isolado: só contas do tribunal; sem saldo inicial, só contas com saldo final
                //(e, no conjunto, só contas não gerenciais)
                if (isolado && mm.getCodigoContabil().getEntidadeCtb() != tribunal
                        || !(mm.getMovimentoContabil().getSaldoInicialDbl() > 0)
                        && (!(mm.getMovimentoContabil().getSaldoFinalDbl() > 0)
                        || !isolado && mm.getCodigoContabil().getEntidadeCtb() != 0)) {
                    continue;
                }
                
                double valor;
                
                //primeiro pega a conta contabil
                String conta = mm.getCodigoContabil().getContaContabil();

                //agora pega a natureza dessa conta no plano de contas
                sql = "select NOME, NATUREZA from CONTABIL_PLANO_CONTA where nivel = 6"
                        + " and NATUREZA is not null and ID_PLANO like "
                        + Util.quotarStr(mm.getCodigoContabil().getContaContabil().substring(0, 1) + "%") + " and nome not like '(-)%' "
                        + "and ID_EXERCICIO = " + Global.exercicio;

                // The plan query matches any level-6 account whose ID_PLANO starts with the first
                // digit of conta, has a NATUREZA and has a name not starting with (-). The first
                // row's NATUREZA is then used for the whole digit group. Example: conta 211100000
                // takes the natureza of the first such account under 2%.
                String naturezaConta = null;
                ResultSet rs_ = con.createEddyStatement().executeQuery(sql);

                // When the plan has no row for the group, codes starting with 1, 3, 5 or 7 default
                // to D and all others to C. For example, a 2 code gets C and a 7 code gets D.
                if (rs_.next()) {
                    naturezaConta = rs_.getString(2);
                } else {
                    if (!conta.startsWith("1") && !conta.startsWith("3") && !conta.startsWith("5") && !conta.startsWith("7")) {
                        naturezaConta = "C";
                    } else {
                        naturezaConta = "D";
                    }
                }

                // The lookup statement is closed on each pass, before the next account opens
                // another one on the same connection.
                rs_.getStatement().close();

                // valor is the final balance signed against the group natureza: a matching
                // natFinal keeps it, a different one negates it. Example: natureza C, natFinal D
                // and final balance 500 give valor -500.
                if (mm.getMovimentoContabil().getNatFinal().equals(naturezaConta)) {
                    valor = mm.getMovimentoContabil().getSaldoFinalDbl();
                } else {
                    valor = mm.getMovimentoContabil().getSaldoFinalDbl() * -1;
                }

                /**
                 * INICIO DO BLOCO VERIFICO AS CONTAS CONTÁBEIS
                 */
                if (conta.startsWith("111100000")) {
                    // Buckets are independent if-tests, not else-if, so one account can add to
                    // several of them, for example a prefix bucket and c88. startsWith on a
                    // nine-digit prefix also matches longer codes that begin with it.
                    total_c11 += valor;
                }

                if (conta.startsWith("112100000")) {
                    total_c13 += valor;
                }

                if (conta.startsWith("112200000")) {
                    total_c14 += valor;
                }

                if (conta.startsWith("112300000")) {
                    total_c15 += valor;
                }

                if (conta.startsWith("112400000")) {
                    total_c16 += valor;
                }

                if (conta.startsWith("112500000")) {
                    total_c17 += valor;
                }

                if (conta.startsWith("112600000")) {
                    total_c18 += valor;
                }

                if (conta.startsWith("112900000")) {
                    total_c19 += valor;
                }

                if (conta.startsWith("113100000")) {
                    total_c21 += valor;
                }

                if (conta.startsWith("113200000")) {
                    total_c22 += valor;
                }

                // c23 sums five separate prefixes. A code under 113700000 matches none of them and
                // adds to no bucket in this range.
                if (conta.startsWith("113300000") || conta.startsWith("113400000") || conta.startsWith("113500000") || conta.startsWith("113600000") || conta.startsWith("113800000")) {
                    total_c23 += valor;
                }

                if (conta.startsWith("113900000")) {
                    total_c24 += valor;
                }

                if (conta.startsWith("114110100")) {
                    total_c26 += valor;
                }

                if (conta.startsWith("114110200")) {
                    total_c27 += valor;
                }

                if (conta.startsWith("114110300")) {
                    total_c28 += valor;
                }

                if (conta.startsWith("114110900") || conta.startsWith("114111000") || conta.startsWith("114111100") || conta.startsWith("114111200") || conta.startsWith("114111300") || conta.startsWith("114111400")) {
                    total_c29 += valor;
                }

                if (conta.startsWith("114111500") || conta.startsWith("114119900") || conta.startsWith("114210000") || conta.startsWith("114310000")) {
                    total_c30 += valor;
                }

                if (conta.startsWith("114900000")) {
                    total_c31 += valor;
                }

                if (conta.startsWith("115000000")) {
                    total_c32 += valor;
                }

                if (conta.startsWith("116000000")) {
                    total_c33 += valor;
                }

                if (conta.startsWith("119000000")) {
                    total_c34 += valor;
                }

                // Each of c39 to c44 takes one ending (0100, 0200 and so on up to 9900) across the
                // five variants 12111 to 12115. For example, 121130200 adds to c40 and 121159900
                // adds to c44.
                if (conta.startsWith("121110100") || conta.startsWith("121120100") || conta.startsWith("121130100") || conta.startsWith("121140100") || conta.startsWith("121150100")) {
                    total_c39 += valor;
                }

                if (conta.startsWith("121110200") || conta.startsWith("121120200") || conta.startsWith("121130200") || conta.startsWith("121140200") || conta.startsWith("121150200")) {
                    total_c40 += valor;
                }

                if (conta.startsWith("121110300") || conta.startsWith("121120300") || conta.startsWith("121130300") || conta.startsWith("121140300") || conta.startsWith("121150300")) {
                    total_c41 += valor;
                }

                if (conta.startsWith("121110400") || conta.startsWith("121120400") || conta.startsWith("121130400") || conta.startsWith("121140400") || conta.startsWith("121150400")) {
                    total_c42 += valor;
                }

                if (conta.startsWith("121110500") || conta.startsWith("121120500") || conta.startsWith("121130500") || conta.startsWith("121140500") || conta.startsWith("121150500")) {
                    total_c43 += valor;
                }

                if (conta.startsWith("121110600") || conta.startsWith("121120600") || conta.startsWith("121130600") || conta.startsWith("121140600") || conta.startsWith("121150600")) {
                    total_c43a += valor;
                }

                if (conta.startsWith("121119900") || conta.startsWith("121129900") || conta.startsWith("121139900") || conta.startsWith("121149900") || conta.startsWith("121159900")) {
                    total_c44 += valor;
                }

                if (conta.startsWith("121210100")) {
                    total_c46 += valor;
                }

                if (conta.startsWith("121210200")) {
                    total_c47 += valor;
                }

                // c48 gathers four endings under 1212102 to 1212106 plus 121219800. 121219900 goes
                // to c49 instead.
                if (conta.startsWith("121210300") || conta.startsWith("121210400") || conta.startsWith("121210500") || conta.startsWith("121210600") || conta.startsWith("121219800")) {
                    total_c48 += valor;
                }

                if (conta.startsWith("121219900")) {
                    total_c49 += valor;
                }

                if (conta.startsWith("121310100")) {
                    total_c51 += valor;
                }

                if (conta.startsWith("121310200")) {
                    total_c52 += valor;
                }

                if (conta.startsWith("121310300")) {
                    total_c53 += valor;
                }

                if (conta.startsWith("121319900")) {
                    total_c55 += valor;
                }

                if (conta.startsWith("121400000")) {
                    total_c56 += valor;
                }

                if (conta.startsWith("121900000")) {
                    total_c57 += valor;
                }

                // c60 and c61 repeat the five-variant pattern for 1221x. c62 uses the 1229x
                // variants with ending 0100.
                if (conta.startsWith("122110100") || conta.startsWith("122120100") || conta.startsWith("122130100") || conta.startsWith("122140100") || conta.startsWith("122150100")) {
                    total_c60 += valor;
                }

                if (conta.startsWith("122110200") || conta.startsWith("122120200") || conta.startsWith("122130200") || conta.startsWith("122140200") || conta.startsWith("122150200")) {
                    total_c61 += valor;
                }

                if (conta.startsWith("122910100") || conta.startsWith("122920100") || conta.startsWith("122930100") || conta.startsWith("122940100") || conta.startsWith("122950100")) {
                    total_c62 += valor;
                }

                if (conta.startsWith("122210100")) {
                    total_c64 += valor;
                }

                if (conta.startsWith("122210200")) {
                    total_c65 += valor;
                }

                if (conta.startsWith("122219900")) {
                    total_c65a += valor;
                }

                if (conta.startsWith("122810100")) {
                    total_c66 += valor;
                }

                if (conta.startsWith("122910200")) {
                    total_c67 += valor;
                }

                if (conta.startsWith("122310100")) {
                    total_c69 += valor;
                }

                if (conta.startsWith("122310200")) {
                    total_c70 += valor;
                }

                if (conta.startsWith("122910300")) {
                    total_c71 += valor;
                }

                // c72 takes the whole 1227 group plus ending 0400 across the 1229x variants.
                if (conta.startsWith("122700000") || conta.startsWith("122910400") || conta.startsWith("122920400") || conta.startsWith("122930400") || conta.startsWith("122940400") || conta.startsWith("122950400")) {
                    total_c72 += valor;
                }

                if (conta.startsWith("123100000")) {
                    total_c75 += valor;
                }

                if (conta.startsWith("123200000")) {
                    total_c76 += valor;
                }

                if (conta.startsWith("123800000")) {
                    total_c77 += valor;
                }

                if (conta.startsWith("123900000")) {
                    total_c78 += valor;
                }

                if (conta.startsWith("124100000")) {
                    total_c80 += valor;
                }

                if (conta.startsWith("124200000")) {
                    total_c81 += valor;
                }

                if (conta.startsWith("124300000")) {
                    total_c82 += valor;
                }

                if (conta.startsWith("124800000")) {
                    total_c83 += valor;
                }

                if (conta.startsWith("124900000")) {
                    total_c84 += valor;
                }

                if (conta.startsWith("125000000")) {
                    total_c85 += valor;
                }

                // Codes under 11 or 12 are also looked up in the plan for the current exercício by
                // exact ID_PLANO, level 6 and ESCRITURACAO S. A row with SUPERAVIT F adds valor to
                // c88, and a row with SUPERAVIT P adds it to c89, on top of any prefix bucket that
                // already took it.
                if (conta.startsWith("11") || conta.startsWith("12")) {
                    // QUERY DO SUPERÁVIT FINANCEIRO SYRIRIA
                    String superavitF = "select NOME, NATUREZA from CONTABIL_PLANO_CONTA where nivel = 6\n"
                            + "and ESCRITURACAO = 'S' \n"
                            + "and ID_PLANO = " + Util.quotarStr(conta)
                            + "\nand SUPERAVIT = 'F' \n"
                            + "and ID_EXERCICIO = " + Global.exercicio;

                    ResultSet rs1 = con.createEddyStatement().executeQuery(superavitF);
                    if (rs1.next()) {
                        // Each c88 contribution and its code are printed to standard output; the
                        // same happens for c89 below.
                        System.out.println("\n*****   valor c88  = " + valor + "*********   conta : " + conta + "\n");
                        total_c88 += valor;
                    }
                }

                if (conta.startsWith("11") || conta.startsWith("12")) {
                    String superavitP = "select NOME, NATUREZA from CONTABIL_PLANO_CONTA where nivel = 6\n"
                            + "and ESCRITURACAO = 'S' \n"
                            + "and ID_PLANO = " + Util.quotarStr(conta)
                            + "\nand SUPERAVIT = 'P' \n"
                            + "and ID_EXERCICIO = " + Global.exercicio;

                    ResultSet rs2 = con.createEddyStatement().executeQuery(superavitP);
                    if (rs2.next()) {
                        System.out.println("*******  valor c89  = " + valor + "*********   conta : " + conta);
                        total_c89 += valor;
                    }
                }

                // The 711 prefixes feed c96 to c99 with the same signed final-balance valor.
                if (conta.startsWith("711110000")) {
                    total_c96 += valor;
                }

                if (conta.startsWith("711200000")) {
                    total_c97 += valor;
                }

                if (conta.startsWith("711300000")) {
                    total_c98 += valor;
                }

                if (conta.startsWith("711900000")) {
                    total_c99 += valor;
                }

                // The f buckets mirror the c buckets for codes starting with 2 and use the same
                // signed valor. Several of them pair two neighbouring prefixes, for example
                // 212100000 and 212200000 for f17.
                if (conta.startsWith("211100000")) {
                    total_f12 += valor;
                }

                if (conta.startsWith("211200000")) {
                    total_f13 += valor;
                }

                if (conta.startsWith("211310000")) {
                    total_f14 += valor;
                }

                if (conta.startsWith("211400000")) {
                    total_f15 += valor;
                }

                if (conta.startsWith("212100000") || conta.startsWith("212200000")) {
                    total_f17 += valor;
                }

                if (conta.startsWith("212300000") || conta.startsWith("212400000")) {
                    total_f18 += valor;
                }

                if (conta.startsWith("212500000") || conta.startsWith("212600000")) {
                    total_f19 += valor;
                }

                if (conta.startsWith("212800000") || conta.startsWith("212900000")) {
                    total_f20 += valor;
                }

                if (conta.startsWith("213000000")) {
                    total_f21 += valor;
                }

                if (conta.startsWith("214000000")) {
                    total_f22 += valor;
                }

                if (conta.startsWith("217000000")) {
                    total_f23 += valor;
                }

                if (conta.startsWith("218000000")) {
                    total_f24 += valor;
                }

                if (conta.startsWith("221100000")) {
                    total_f38 += valor;
                }

                if (conta.startsWith("221200000")) {
                    total_f39 += valor;
                }

                if (conta.startsWith("221300000")) {
                    total_f40 += valor;
                }

                if (conta.startsWith("221400000")) {
                    total_f41 += valor;
                }

                if (conta.startsWith("222100000") || conta.startsWith("222200000")) {
                    total_f43 += valor;
                }

                if (conta.startsWith("222300000") || conta.startsWith("222400000")) {
                    total_f44 += valor;
                }

                if (conta.startsWith("222500000") || conta.startsWith("222600000")) {
                    total_f45 += valor;
                }

                if (conta.startsWith("222800000") || conta.startsWith("222900000")) {
                    total_f46 += valor;
                }

                if (conta.startsWith("223000000")) {
                    total_f47 += valor;
                }

                if (conta.startsWith("224000000")) {
                    total_f48 += valor;
                }

                if (conta.startsWith("227000000")) {
                    total_f49 += valor;
                }

                if (conta.startsWith("228000000")) {
                    total_f50 += valor;
                }

                if (conta.startsWith("229000000")) {
                    total_f51 += valor;
                }

                // This lookup filters on ESCRITURACAO, exact ID_PLANO, SUPERAVIT F and the current
                // exercício, with no nivel condition. A match adds valor to f88.
                if (conta.startsWith("21") || conta.startsWith("22")) {
                    // QUERY DO SUPERÁVIT FINANCEIRO PARA SOMAR  SYRIRIA
                    String superavitF1 = "select NOME, NATUREZA from CONTABIL_PLANO_CONTA\n"
                            + "where ESCRITURACAO = 'S'\n"
                            + "and ID_PLANO = " + Util.quotarStr(conta)
                            + "\nand SUPERAVIT = 'F'\n"
                            + "and ID_EXERCICIO = " + Global.exercicio;

                    ResultSet rs3 = con.createEddyStatement().executeQuery(superavitF1);
                    if (rs3.next()) {
                        total_f88 += valor;
                    }
                }

                // Codes starting with 6311 add to f88 directly, without any plan lookup. They
                // cannot also fall into a 21 or 22 test, because the first digit differs.
                if (conta.startsWith("6311")) {
                    total_f88 += valor;
                }

                // A plan row with SUPERAVIT P for a 21 or 22 code adds valor to f89, using the
                // same filters as the F lookup above.
                if (conta.startsWith("21") || conta.startsWith("22")) {
                    // QUERY DO SUPERÁVIT PARA SOMAR PERMANENTE  SYRIRIA
                    String superavitP1 = "select NOME, NATUREZA from CONTABIL_PLANO_CONTA\n"
                            + "where ESCRITURACAO = 'S'\n"
                            + "and ID_PLANO = " + Util.quotarStr(conta)
                            + "\nand SUPERAVIT = 'P'\n"
                            + "and ID_EXERCICIO = " + Global.exercicio;

                    ResultSet rs4 = con.createEddyStatement().executeQuery(superavitP1);

                    if (rs4.next()) {
                        total_f89 += valor;
                    }
                }

                // The 712 prefixes feed f96 to f99, the counterparts of c96 to c99.
                if (conta.startsWith("712110000")) {
                    total_f96 += valor;
                }

                if (conta.startsWith("712200000")) {
                    total_f97 += valor;
                }

                if (conta.startsWith("712300000")) {
                    total_f98 += valor;
                }
                if (conta.startsWith("712900000")) {
                    total_f99 += valor;
                }

            }
            // The connection is closed only after the loop finishes without an SQLException.
            con.close();

        } catch (SQLException ex) {
            // The exception is only logged. The method goes on and puts the partial totals.
            Logger.getLogger(RptSyririaPatrimonial_2018.class.getName()).log(Level.SEVERE, null, ex);
        }
        // FIM DO BLOCO C E F 13

        param.put("c11", total_c11);
        // Each key is its total's name without the total_ prefix, and each value is put as a boxed
        // Double, zero buckets included. Once this point is reached, the template finds every c
        // and f key this method sets.
        param.put("c13", total_c13);
        param.put("c14", total_c14);
        param.put("c15", total_c15);
        param.put("c16", total_c16);
        param.put("c17", total_c17);
        param.put("c18", total_c18);
        param.put("c19", total_c19);
        param.put("c21", total_c21);
        param.put("c22", total_c22);
        param.put("c23", total_c23);
        param.put("c24", total_c24);
        param.put("c26", total_c26);
        param.put("c27", total_c27);
        param.put("c28", total_c28);
        param.put("c29", total_c29);
        param.put("c30", total_c30);
        param.put("c31", total_c31);
        param.put("c32", total_c32);
        param.put("c33", total_c33);
        param.put("c34", total_c34);
        param.put("c39", total_c39);
        param.put("c40", total_c40);
        param.put("c41", total_c41);
        param.put("c42", total_c42);
        param.put("c43", total_c43);
        param.put("c43a", total_c43a);
        param.put("c44", total_c44);
        param.put("c46", total_c46);
        param.put("c47", total_c47);
        param.put("c48", total_c48);
        param.put("c49", total_c49);
        param.put("c51", total_c51);
        param.put("c52", total_c52);
        param.put("c53", total_c53);
        param.put("c55", total_c55);
        param.put("c56", total_c56);
        param.put("c57", total_c57);
        param.put("c60", total_c60);
        param.put("c61", total_c61);
        param.put("c62", total_c62);
        param.put("c64", total_c64);
        param.put("c65", total_c65);
        param.put("c65a", total_c65a);
        param.put("c66", total_c66);
        param.put("c67", total_c67);
        param.put("c69", total_c69);
        param.put("c70", total_c70);
        param.put("c71", total_c71);
        param.put("c72", total_c72);
        param.put("c75", total_c75);
        param.put("c76", total_c76);
        param.put("c77", total_c77);
        param.put("c78", total_c78);
        param.put("c80", total_c80);
        param.put("c81", total_c81);
        param.put("c82", total_c82);
        param.put("c83", total_c83);
        param.put("c84", total_c84);
        param.put("c85", total_c85);
        param.put("c88", total_c88);
        param.put("c89", total_c89);
        param.put("c96", total_c96);
        param.put("c97", total_c97);
        param.put("c98", total_c98);
        param.put("c99", total_c99);
        param.put("f12", total_f12);
        param.put("f13", total_f13);
        param.put("f14", total_f14);
        param.put("f15", total_f15);
        param.put("f17", total_f17);
        param.put("f18", total_f18);
        param.put("f19", total_f19);
        param.put("f20", total_f20);
        param.put("f21", total_f21);
        param.put("f22", total_f22);
        param.put("f23", total_f23);
        param.put("f24", total_f24);
        param.put("f38", total_f38);
        param.put("f39", total_f39);
        param.put("f40", total_f40);
        param.put("f41", total_f41);
        param.put("f43", total_f43);
        param.put("f44", total_f44);
        param.put("f45", total_f45);
        param.put("f46", total_f46);
        param.put("f47", total_f47);
        param.put("f48", total_f48);
        param.put("f49", total_f49);
        param.put("f50", total_f50);
        param.put("f51", total_f51);
        param.put("f88", total_f88);
        param.put("f89", total_f89);
        param.put("f96", total_f96);
        param.put("f97", total_f97);
        param.put("f98", total_f98);
        param.put("f99", total_f99);
    }

    /**
     * Reads only the month-14 file and adds signed final balances of 23x accounts into f73 to f83.
     * Unlike getBalancoSyriria13, it does not combine monthly files. The file reading follows the
     * same steps, but with one replacer parse and a plain fallback parse.
     */
    public void getBalancoSyriria14(Map param) {

        // The ten totals cover f73 to f78 and f80 to f83; the key f79 is not produced here.
        double total_f73 = 0, total_f74 = 0, total_f75 = 0, total_f76 = 0, total_f77 = 0, total_f78 = 0, total_f80 = 0, total_f81 = 0,
                total_f82 = 0, total_f83 = 0;

        // Same first-read pattern as month 13, targeting MES_REFERENCIA 14 with the configured
        // DESCRICAO and no ARMAZENADO condition.
        String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and ID_EXERCICIO = " + Global.exercicio + " and MES_REFERENCIA = 14"
                + where_sql;

        try {

            /**
             * tenta ler o arquivo XML trocando a tag "_-" por "_" (em alguns
             * casos clientes tem tags com erros); se não conseguir, lê sem a
             * troca
             */
            String xml = null;
            try {

                EddyConnection c = acesso.novaTransacao();

                ResultSet rs = c.createEddyStatement().executeQuery(sql);

                // In isolado mode an empty result is retried with the CONJ file. Otherwise the
                // cursor is on no row, the read below throws, and the catch returns because xml is
                // null.
                if (!rs.next() && isolado) {
                    rs.getStatement().close();

                    sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                            + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                            + "and ID_EXERCICIO = " + Global.exercicio + " and MES_REFERENCIA = 14"
                            + "\nand DESCRICAO = 'SYRIRIA - CONTA CONTABIL CONJ'";

                    rs = c.createEddyStatement().executeQuery(sql);
                    rs.next();
                }

                //se vai desempacotar primeiro
                if (Util.extrairStr(rs.getString(1)).equals("S")) {
                    xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                } else {
                    xml = new String(rs.getBytes(2));
                }

                rs.getStatement().close();
                c.close();

                // The replacer parse with the ExportarContasContabeis setup is tried once. Any
                // failure goes to the catch, which parses the same text again with a plain
                // XppDriver.
                XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-",
                        "_")));

                ExportarContasContabeis.prepararXStream(x, null, 0);

                balancete__ = (BalanceteContabilGeral_) x.fromXML(xml);

            } catch (Exception ex) {

                XStream x = new XStream(new XppDriver());

                ExportarContasContabeis.prepararXStream(x, null, 0);
                // No text was read, so the method returns, puts no f73 to f83 key and leaves
                // balancete__ unchanged.
                if (xml == null) {
                    return;
                }
                balancete__ = (BalanceteContabilGeral_) x.fromXML(xml);
            }
        } finally {

            System.gc();
        }

        // This connection serves all per-account natureza lookups of the loop below.
        EddyConnection con = acesso.novaTransacao();
        int i = 0;
        try {
            // The skip test has three separate alternatives: isolado with entity ≠ tribunal, both
            // balances ≤ 0, or joint mode with entity ≠ 0. Unlike the month-13 and month-1
            // filters, a positive initial balance does not let a non-zero entity through in joint
            // mode. For example, entity 3 with initial 100 is skipped here but kept there.
            for (MovimentoMensal_ mm : balancete__.getMovimentoContabil()) {
                //isolado: só contas do tribunal; ignora contas sem saldo inicial e final
                //e, no conjunto, contas gerenciais
                if (isolado && mm.getCodigoContabil().getEntidadeCtb() != tribunal
                        || !(mm.getMovimentoContabil().getSaldoInicialDbl() > 0)
                        && !(mm.getMovimentoContabil().getSaldoFinalDbl() > 0)
                        || !isolado && mm.getCodigoContabil().getEntidadeCtb() != 0) {
                    continue;
                }
                double valor;

                //primeiro pega a conta contabil
                String conta = mm.getCodigoContabil().getContaContabil();

                //agora pega a natureza dessa conta no plano de contas
                sql = "select NOME, NATUREZA from CONTABIL_PLANO_CONTA where nivel = 6"
                        + " and NATUREZA is not null and ID_PLANO like "
                        + Util.quotarStr(mm.getCodigoContabil().getContaContabil().substring(0, 1) + "%") + " and nome not like '(-)%' "
                        + "and ID_EXERCICIO = " + Global.exercicio;

                // Same first-digit natureza query as in the month-13 method, run once per kept
                // account.
                ResultSet rs_ = con.createEddyStatement().executeQuery(sql);

                // Same natureza rule as in getBalancoSyriria13. Groups 1, 3, 5 and 7 default to
                // "D", the rest to "C".
                String naturezaConta = rs_.next() ? rs_.getString(2) : !(conta.startsWith("1") || conta.startsWith("3") || conta.startsWith("5") || conta.startsWith("7")) ? "C" : "D";

                rs_.getStatement().close();

                // As in month 13, the final balance is kept when natFinal matches the group
                // natureza and negated otherwise. Example: natureza C, natFinal C and final 200
                // give valor 200.
                if (mm.getMovimentoContabil().getNatFinal().equals(naturezaConta)) {
                    valor = mm.getMovimentoContabil().getSaldoFinalDbl();
                } else {
                    valor = mm.getMovimentoContabil().getSaldoFinalDbl() * -1;
                }

                // f73 to f78 each take a whole 23x group, from 231000000 to 236000000.
                if (conta.startsWith("231000000")) {
                    total_f73 += valor;
                }

                if (conta.startsWith("232000000")) {
                    total_f74 += valor;
                }

                if (conta.startsWith("233000000")) {
                    total_f75 += valor;
                }

                if (conta.startsWith("234000000")) {
                    total_f76 += valor;
                }

                if (conta.startsWith("235000000")) {
                    total_f77 += valor;
                }

                if (conta.startsWith("236000000")) {
                    total_f78 += valor;
                }

                // f80 takes endings 0100 and 0400 across 23711 to 23715 and endings 0100, 0400 and
                // 0600 across 23721 to 23725.
                if (conta.startsWith("237110100") || conta.startsWith("237110400") || conta.startsWith("237120100")
                        || conta.startsWith("237120400") || conta.startsWith("237130100") || conta.startsWith("237130400")
                        || conta.startsWith("237140100") || conta.startsWith("237140400") || conta.startsWith("237150100")
                        || conta.startsWith("237150400") || conta.startsWith("237210100") || conta.startsWith("237210400")
                        || conta.startsWith("237210600") || conta.startsWith("237220100") || conta.startsWith("237220400")
                        || conta.startsWith("237220600") || conta.startsWith("237230100") || conta.startsWith("237230400")
                        || conta.startsWith("237230600") || conta.startsWith("237240100") || conta.startsWith("237240400")
                        || conta.startsWith("237240600") || conta.startsWith("237250100") || conta.startsWith("237250400")
                        || conta.startsWith("237250600")) {
                    total_f80 += valor;
                }

                // f81 takes ending 0200 across both 2371x and 2372x, plus ending 0500 across
                // 2372x.
                if (conta.startsWith("237110200") || conta.startsWith("237120200") || conta.startsWith("237130200") || conta.startsWith("237140200") || conta.startsWith("237150200") || conta.startsWith("237210200") || conta.startsWith("237210500") || conta.startsWith("237220200") || conta.startsWith("237220500") || conta.startsWith("237230200") || conta.startsWith("237230500") || conta.startsWith("237240200") || conta.startsWith("237240500") || conta.startsWith("237250200") || conta.startsWith("237250500")) {
                    total_f81 += valor;
                }

                // f82 takes ending 0300 across all ten variants 23711 to 23715 and 23721 to 23725.
                if (conta.startsWith("237110300") || conta.startsWith("237120300") || conta.startsWith("237130300") || conta.startsWith("237140300") || conta.startsWith("237150300") || conta.startsWith("237210300") || conta.startsWith("237220300") || conta.startsWith("237230300") || conta.startsWith("237240300") || conta.startsWith("237250300")) {
                    total_f82 += valor;
                }

                if (conta.startsWith("239000000")) {
                    total_f83 += valor;
                }

                // The puts are inside the loop, so param is rewritten with the running totals
                // after each kept account, and the last write holds the full sums. When no account
                // passes the filter, none of the f73 to f83 keys is set.
                param.put("f73", total_f73);
                param.put("f74", total_f74);
                param.put("f75", total_f75);
                param.put("f76", total_f76);
                param.put("f77", total_f77);
                param.put("f78", total_f78);
                param.put("f74", total_f74);
                param.put("f80", total_f80);
                param.put("f81", total_f81);
                param.put("f82", total_f82);
                param.put("f83", total_f83);

            }

            // Reached only when the loop ends without an SQLException.
            con.close();

        } catch (SQLException ex) {
            Logger.getLogger(RptSyririaPatrimonial_2018.class.getName()).log(Level.SEVERE, null, ex);
        }
        // FIM DA BLOCO F 14

    }

    /**
     * Produces the previous-period d and g columns from the month-1 file. For each kept account
     * the opening balance, signed against the group natureza, is added to prefix buckets. Unlike
     * the other two methods, it reads the initial balance rather than the final one, and it
     * computes two signed versions of it.
     */
    public void getBalancoSyririaJaneiro(Map param) {
        // Same first-read pattern as the other methods, targeting MES_REFERENCIA 1 with the
        // configured DESCRICAO.
        String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and ID_EXERCICIO = " + Global.exercicio + " and MES_REFERENCIA = 1"
                + where_sql;

        try {

            /**
             * tenta ler o arquivo XML trocando a tag "_-" por "_" (em alguns
             * casos clientes tem tags com erros); se não conseguir, lê sem a
             * troca
             */
            String xml = null;
            try {

                EddyConnection c = acesso.novaTransacao();

                ResultSet rs = c.createEddyStatement().executeQuery(sql);

                // In isolado mode a missing month-1 ISOL file is retried as CONJ. A read failure
                // without any text ends in the early return below.
                if (!rs.next() && isolado) {
                    rs.getStatement().close();

                    sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                            + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                            + "and ID_EXERCICIO = " + Global.exercicio + " and MES_REFERENCIA = 1"
                            + "\nand DESCRICAO = 'SYRIRIA - CONTA CONTABIL CONJ'";

                    rs = c.createEddyStatement().executeQuery(sql);
                    rs.next();
                }

                //se vai desempacotar primeiro
                if (Util.extrairStr(rs.getString(1)).equals("S")) {
                    xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                } else {
                    xml = new String(rs.getBytes(2));
                }

                rs.getStatement().close();
                c.close();

                // The replacer parse is tried once. On failure the catch parses again with a plain
                // XppDriver.
                XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-",
                        "_")));

                ExportarContasContabeis.prepararXStream(x, null, 0);

                balancete__ = (BalanceteContabilGeral_) x.fromXML(xml);

            } catch (Exception ex) {

                XStream x = new XStream(new XppDriver());

                ExportarContasContabeis.prepararXStream(x, null, 0);
                // Returning here skips all d and g keys, so the template gets no previous-period
                // values.
                if (xml == null) {
                    return;
                }

                balancete__ = (BalanceteContabilGeral_) x.fromXML(xml);
            }
        } finally {

            System.gc();
        }
        // ====================================
        // INICIO DO BLOCO DE Exercicio Anterior
        // CAPTURAR OS TOTAIS PELAS CONTAS CONTABEIS D, G
        double total_d11 = 0, total_d13 = 0, total_d14 = 0, total_d15 = 0,
                total_d16 = 0, total_d17 = 0, total_d18 = 0, total_d19 = 0, total_d21 = 0,
                total_d22 = 0, total_d23 = 0, total_d24 = 0, total_d26 = 0, total_d27 = 0,
                total_d28 = 0, total_d29 = 0, total_d30 = 0, total_d31 = 0, total_d32 = 0,
                total_d33 = 0, total_d34 = 0, total_d39 = 0, total_d40 = 0, total_d41 = 0,
                total_d42 = 0, total_d43 = 0, total_d43a = 0, total_d44 = 0, total_d46 = 0,
                total_d47 = 0, total_d48 = 0, total_d49 = 0, total_d51 = 0, total_d52 = 0, total_d53 = 0,
                total_d55 = 0, total_d56 = 0, total_d57 = 0, total_d60 = 0, total_d61 = 0,
                total_d62 = 0, total_d64 = 0, total_d65 = 0, total_d65a = 0, total_d66 = 0,
                total_d67 = 0, total_d69 = 0, total_d70 = 0, total_d71 = 0, total_d72 = 0,
                total_d75 = 0, total_d76 = 0, total_d77 = 0, total_d78 = 0, total_d80 = 0,
                total_d81 = 0, total_d82 = 0, total_d83 = 0, total_d84 = 0, total_d85 = 0,
                total_d88 = 0, total_d89 = 0, total_d96 = 0, total_d97 = 0,
                total_d98 = 0, total_d99 = 0, total_g12 = 0, total_g13 = 0,
                total_g14 = 0, total_g15 = 0, total_g17 = 0, total_g18 = 0, total_g19 = 0,
                total_g20 = 0, total_g21 = 0, total_g22 = 0, total_g23 = 0, total_g24 = 0,
                total_g38 = 0, total_g39 = 0, total_g40 = 0, total_g41 = 0, total_g43 = 0, total_g44 = 0,
                total_g45 = 0, total_g46 = 0, total_g47 = 0, total_g48 = 0, total_g49 = 0,
                total_g50 = 0, total_g51 = 0, total_g73 = 0, total_g74 = 0, total_g75 = 0,
                total_g76 = 0, total_g77 = 0, total_g78 = 0, total_g80 = 0, total_g81 = 0,
                total_g82 = 0, total_g83 = 0, total_g88 = 0, total_g89 = 0,
                total_g96 = 0, total_g97 = 0, total_g98 = 0, total_g99 = 0;

        //PEGAR OS TOTAIS PELAS CONTAS CONTABÉIS
        EddyConnection con = acesso.novaTransacao();
        int i = 0;
        // A single connection is used for all lookups. An SQLException ends the loop, is logged,
        // and the partial d and g totals are still put.
        try {

            // Same filter grouping as in month 13: a positive initial balance keeps an account in
            // joint mode regardless of entity, and zero or negative balances on both sides drop
            // it.
            for (MovimentoMensal_ mm : balancete__.getMovimentoContabil()) {
                //isolado: só contas do tribunal; sem saldo inicial, só contas com saldo final
                //(e, no conjunto, só contas não gerenciais)
                if (isolado && mm.getCodigoContabil().getEntidadeCtb() != tribunal
                        || !(mm.getMovimentoContabil().getSaldoInicialDbl() > 0)
                        && (!(mm.getMovimentoContabil().getSaldoFinalDbl() > 0)
                        || !isolado && mm.getCodigoContabil().getEntidadeCtb() != 0)) {
                    continue;
                }

                double valor;

                //primeiro pega a conta contabil
                String conta = mm.getCodigoContabil().getContaContabil();

                //agora pega a natureza dessa conta no plano de contas
                sql = "select NOME, NATUREZA from CONTABIL_PLANO_CONTA where nivel = 6"
                        + " and NATUREZA is not null and ID_PLANO like "
                        + Util.quotarStr(mm.getCodigoContabil().getContaContabil().substring(0, 1) + "%") + " and nome not like '(-)%' "
                        + "and ID_EXERCICIO = " + Global.exercicio;

                // The first digit of the code selects the natureza group exactly as in the other
                // two methods.
                ResultSet rs_ = con.createEddyStatement().executeQuery(sql);

                // Same fallback as elsewhere: no plan row gives D for codes starting with 1, 3, 5
                // or 7 and C otherwise.
                String naturezaConta = rs_.next() ? rs_.getString(2) : !(conta.startsWith("1") || conta.startsWith("3") || conta.startsWith("5") || conta.startsWith("7")) ? "C" : "D";

                rs_.getStatement().close();

                // valor compares natFinal with the group natureza but signs the initial balance,
                // while valor_anterior compares natInicial. The two differ only when the initial
                // and final natureza differ. Example: natureza D, natInicial D, natFinal C and
                // initial 300 give valor_anterior 300 and valor -300.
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

                /**
                 * INICIO DO BLOCO VERIFICO AS CONTAS CONTÁBEIS
                 */
                if (conta.startsWith("111110000")) {
                    // d buckets add valor_anterior. d11 matches 111110000, a narrower prefix than
                    // the 111100000 used for c11.
                    total_d11 += valor_anterior;
                }

                if (conta.startsWith("112100000")) {
                    total_d13 += valor_anterior;
                }

                if (conta.startsWith("112200000")) {
                    total_d14 += valor_anterior;
                }

                if (conta.startsWith("112300000")) {
                    total_d15 += valor_anterior;
                }

                // d16 collects ten specific sub-prefixes under 1124, where c16 uses the single
                // prefix 112400000.
                if (conta.startsWith("112410100") || conta.startsWith("112410200") || conta.startsWith("112410300")
                        || conta.startsWith("112410701") || conta.startsWith("112410702") || conta.startsWith("112430100")
                        || conta.startsWith("112430200") || conta.startsWith("112430300") || conta.startsWith("112440000")
                        || conta.startsWith("112450000")) {
                    total_d16 += valor_anterior;
                }

                if (conta.startsWith("112500000")) {
                    total_d17 += valor_anterior;
                }

                if (conta.startsWith("112600000")) {
                    total_d18 += valor_anterior;
                }

                if (conta.startsWith("112900000")) {
                    total_d19 += valor_anterior;
                }

                if (conta.startsWith("113100000")) {
                    total_d21 += valor_anterior;
                }

                if (conta.startsWith("113200000")) {
                    total_d22 += valor_anterior;
                }

                if (conta.startsWith("113300000") || conta.startsWith("113400000") || conta.startsWith("113500000") || conta.startsWith("113600000") || conta.startsWith("113800000")) {
                    total_d23 += mm.getMovimentoContabil().getSaldoInicialDbl();
                }

                if (conta.startsWith("113900000")) {
                    total_d24 += valor_anterior;
                }

                if (conta.startsWith("114110100")) {
                    total_d26 += valor_anterior;
                }

                if (conta.startsWith("114110200")) {
                    total_d27 += valor_anterior;
                }

                if (conta.startsWith("114110300")) {
                    total_d28 += valor_anterior;
                }

                if (conta.startsWith("114110900") || conta.startsWith("114111000") || conta.startsWith("114111100") || conta.startsWith("114111200") || conta.startsWith("114111300") || conta.startsWith("114111400")) {
                    total_d29 += valor_anterior;
                }

                if (conta.startsWith("114111500") || conta.startsWith("114119900") || conta.startsWith("114210000") || conta.startsWith("114310000")) {
                    total_d30 += valor_anterior;
                }

                if (conta.startsWith("114900000")) {
                    total_d31 += valor_anterior;
                }

                if (conta.startsWith("115000000")) {
                    total_d32 += valor_anterior;
                }

                if (conta.startsWith("116000000")) {
                    total_d33 += valor_anterior;
                }

                if (conta.startsWith("119000000")) {
                    total_d34 += valor_anterior;
                }

                if (conta.startsWith("121110100") || conta.startsWith("121120100") || conta.startsWith("121130100") || conta.startsWith("121140100") || conta.startsWith("121150100")) {
                    total_d39 += valor_anterior;
                }

                if (conta.startsWith("121110200") || conta.startsWith("121120200") || conta.startsWith("121130200") || conta.startsWith("121140200") || conta.startsWith("121150200")) {
                    total_d40 += valor_anterior;
                }

                if (conta.startsWith("121110300") || conta.startsWith("121120300") || conta.startsWith("121130300") || conta.startsWith("121140300") || conta.startsWith("121150300")) {
                    total_d41 += valor_anterior;
                }

                if (conta.startsWith("121110400") || conta.startsWith("121120400") || conta.startsWith("121130400") || conta.startsWith("121140400") || conta.startsWith("121150400")) {
                    total_d42 += valor_anterior;
                }

                if (conta.startsWith("121110500") || conta.startsWith("121120500") || conta.startsWith("121130500") || conta.startsWith("121140500") || conta.startsWith("121150500")) {
                    total_d43 += valor_anterior;
                }

                if (conta.startsWith("121110600") || conta.startsWith("121120600") || conta.startsWith("121130600") || conta.startsWith("121140600") || conta.startsWith("121150600")) {
                    total_d43a += valor_anterior;
                }

                if (conta.startsWith("121119900") || conta.startsWith("121129900") || conta.startsWith("121139900") || conta.startsWith("121149900") || conta.startsWith("121159900")) {
                    total_d44 += valor_anterior;
                }

                if (conta.startsWith("121210100")) {
                    total_d46 += valor_anterior;
                }

                if (conta.startsWith("121210200")) {
                    total_d47 += valor_anterior;
                }

                if (conta.startsWith("121210300") || conta.startsWith("121210400") || conta.startsWith("121210500") || conta.startsWith("121210600") || conta.startsWith("121219800")) {
                    total_d48 += valor_anterior;
                }

                if (conta.startsWith("121219900")) {
                    total_d49 += valor_anterior;
                }

                if (conta.startsWith("121310100")) {
                    total_d51 += valor_anterior;
                }

                if (conta.startsWith("121310200")) {
                    total_d52 += valor_anterior;
                }

                // d53 is matched by 121310104 and 121310105, while c53 uses 121310300.
                if (conta.startsWith("121310104") || conta.startsWith("121310105")) {
                    total_d53 += valor_anterior;
                }

                if (conta.startsWith("121319900")) {
                    total_d55 += valor_anterior;
                }

                if (conta.startsWith("121400000")) {
                    total_d56 += valor_anterior;
                }

                if (conta.startsWith("121900000")) {
                    total_d57 += valor_anterior;
                }

                if (conta.startsWith("122110100") || conta.startsWith("122120100") || conta.startsWith("122130100") || conta.startsWith("122140100") || conta.startsWith("122150100")) {
                    total_d60 += valor_anterior;
                }

                if (conta.startsWith("122110200") || conta.startsWith("122120200") || conta.startsWith("122130200") || conta.startsWith("122140200") || conta.startsWith("122150200")) {
                    total_d61 += valor_anterior;
                }

                if (conta.startsWith("122910100") || conta.startsWith("122920100") || conta.startsWith("122930100") || conta.startsWith("122940100") || conta.startsWith("122950100")) {
                    total_d62 += valor_anterior;
                }

                if (conta.startsWith("122210100")) {
                    total_d64 += valor_anterior;
                }

                if (conta.startsWith("122210200")) {
                    total_d65 += valor_anterior;
                }

                if (conta.startsWith("122219900")) {
                    total_d65a += valor_anterior;
                }

                if (conta.startsWith("122810100")) {
                    total_d66 += valor_anterior;
                }

                if (conta.startsWith("122910200")) {
                    total_d67 += valor_anterior;
                }

                if (conta.startsWith("122310100")) {
                    total_d69 += valor_anterior;
                }

                if (conta.startsWith("122310200")) {
                    total_d70 += valor_anterior;
                }

                if (conta.startsWith("122910300")) {
                    total_d71 += valor_anterior;
                }

                if (conta.startsWith("122700000") || conta.startsWith("122910400") || conta.startsWith("122920400") || conta.startsWith("122930400") || conta.startsWith("122940400") || conta.startsWith("122950400")) {
                    total_d72 += valor_anterior;
                }

                if (conta.startsWith("123100000")) {
                    total_d75 += valor_anterior;
                }

                if (conta.startsWith("123200000")) {
                    total_d76 += valor_anterior;
                }

                if (conta.startsWith("123800000")) {
                    total_d77 += valor_anterior;
                }

                if (conta.startsWith("123900000")) {
                    total_d78 += valor_anterior;
                }

                if (conta.startsWith("124100000")) {
                    total_d80 += valor_anterior;
                }

                if (conta.startsWith("124200000")) {
                    total_d81 += valor_anterior;
                }

                if (conta.startsWith("124300000")) {
                    total_d82 += valor_anterior;
                }

                if (conta.startsWith("124800000")) {
                    total_d83 += valor_anterior;
                }

                if (conta.startsWith("124900000")) {
                    total_d84 += valor_anterior;
                }

                if (conta.startsWith("125000000")) {
                    total_d85 += valor_anterior;
                }

                // For 11 and 12 codes, a plan row with SUPERAVIT F in the current exercício adds
                // valor_anterior to d88. This lookup has no nivel condition.
                if (conta.startsWith("11") || conta.startsWith("12")) {
                    // QUERY DO SUPERÁVIT FINANCEIRO PARA SOMAR SUPERÁVIT FINANCEIRO
                    String superavitF = "select NOME, NATUREZA from CONTABIL_PLANO_CONTA\n"
                            + "where ESCRITURACAO = 'S'\n"
                            + "and ID_PLANO = " + Util.quotarStr(conta)
                            + "\nand SUPERAVIT = 'F'\n"
                            + "and ID_EXERCICIO = " + Global.exercicio;

                    ResultSet rs1 = con.createEddyStatement().executeQuery(superavitF);
                    if (rs1.next()) {
                        total_d88 += valor_anterior;
                    }
                }

                // This lookup reads the plan of exercício Global.exercicio - 1, while the F lookup
                // above and the liability lookups below use the current exercício. A match adds
                // valor_anterior to d89.
                if (conta.startsWith("11") || conta.startsWith("12")) {
                    String superavitP = "select NOME, NATUREZA from CONTABIL_PLANO_CONTA\n"
                            + "where ESCRITURACAO = 'S'\n"
                            + "and ID_PLANO = " + Util.quotarStr(conta)
                            + "\nand SUPERAVIT = 'P'\n"
                            + "and ID_EXERCICIO = " + (Global.exercicio - 1);

                    ResultSet rs2 = con.createEddyStatement().executeQuery(superavitP);
                    if (rs2.next()) {
                        total_d89 += valor_anterior;
                    }
                }

                // d96 to d99 add valor, the initial balance signed by natFinal, and not
                // valor_anterior.
                if (conta.startsWith("711110000")) {
                    total_d96 += valor;
                }

                if (conta.startsWith("711200000")) {
                    total_d97 += valor;
                }

                if (conta.startsWith("711300000")) {
                    total_d98 += valor;
                }

                if (conta.startsWith("711900000")) {
                    total_d99 += valor;
                }
                // BLOCO G
                if (conta.startsWith("211100000")) {
                    // g buckets for codes starting with 2 mirror the f buckets and add
                    // valor_anterior.
                    total_g12 += valor_anterior;
                }

                if (conta.startsWith("211200000")) {
                    total_g13 += valor_anterior;
                }

                if (conta.startsWith("211310000")) {
                    total_g14 += valor_anterior;
                }

                if (conta.startsWith("211400000")) {
                    total_g15 += valor_anterior;
                }

                if (conta.startsWith("212100000") || conta.startsWith("212200000")) {
                    total_g17 += valor_anterior;
                }

                if (conta.startsWith("212300000") || conta.startsWith("212400000")) {
                    total_g18 += valor_anterior;
                }

                if (conta.startsWith("212500000") || conta.startsWith("212600000")) {
                    total_g19 += valor_anterior;
                }

                if (conta.startsWith("212800000") || conta.startsWith("212900000")) {
                    total_g20 += valor_anterior;
                }

                if (conta.startsWith("213000000")) {
                    total_g21 += valor_anterior;
                }

                if (conta.startsWith("214000000")) {
                    total_g22 += valor_anterior;
                }

                if (conta.startsWith("217000000")) {
                    total_g23 += valor_anterior;
                }

                if (conta.startsWith("218000000")) {
                    total_g24 += valor_anterior;
                }

                if (conta.startsWith("221100000")) {
                    total_g38 += valor_anterior;
                }

                if (conta.startsWith("221200000")) {
                    total_g39 += valor_anterior;
                }

                if (conta.startsWith("221300000")) {
                    total_g40 += valor_anterior;
                }

                if (conta.startsWith("221400000")) {
                    total_g41 += valor_anterior;
                }

                if (conta.startsWith("222100000") || conta.startsWith("222200000")) {
                    total_g43 += valor_anterior;
                }

                if (conta.startsWith("222300000") || conta.startsWith("222400000")) {
                    total_g44 += valor_anterior;
                }

                if (conta.startsWith("222500000") || conta.startsWith("222600000")) {
                    total_g45 += valor_anterior;
                }

                if (conta.startsWith("222800000") || conta.startsWith("222900000")) {
                    total_g46 += valor_anterior;
                }

                if (conta.startsWith("223000000")) {
                    total_g47 += valor_anterior;
                }

                if (conta.startsWith("224000000")) {
                    total_g48 += valor_anterior;
                }

                if (conta.startsWith("227000000")) {
                    total_g49 += valor_anterior;
                }

                if (conta.startsWith("228000000")) {
                    total_g50 += valor_anterior;
                }

                if (conta.startsWith("229000000")) {
                    total_g51 += valor_anterior;
                }

                // g73 matches 231100000, a narrower prefix than the 231000000 used for f73. g74 to
                // g78 use the same prefixes as f74 to f78.
                if (conta.startsWith("231100000")) {
                    total_g73 += valor_anterior;
                }

                if (conta.startsWith("232000000")) {
                    total_g74 += valor_anterior;
                }

                if (conta.startsWith("233000000")) {
                    total_g75 += valor_anterior;
                }

                if (conta.startsWith("234000000")) {
                    total_g76 += valor_anterior;
                }

                if (conta.startsWith("235000000")) {
                    total_g77 += valor_anterior;
                }

                if (conta.startsWith("236000000")) {
                    total_g78 += valor_anterior;
                }

                // g80, g81 and g82 use the same ending lists as f80, f81 and f82 in the month-14
                // method.
                if (conta.startsWith("237110100") || conta.startsWith("237110400") || conta.startsWith("237120100")
                        || conta.startsWith("237120400") || conta.startsWith("237130100") || conta.startsWith("237130400")
                        || conta.startsWith("237140100") || conta.startsWith("237140400") || conta.startsWith("237150100")
                        || conta.startsWith("237150400") || conta.startsWith("237210100") || conta.startsWith("237210400")
                        || conta.startsWith("237210600") || conta.startsWith("237220100") || conta.startsWith("237220400")
                        || conta.startsWith("237220600") || conta.startsWith("237230100") || conta.startsWith("237230400")
                        || conta.startsWith("237230600") || conta.startsWith("237240100") || conta.startsWith("237240400")
                        || conta.startsWith("237240600") || conta.startsWith("237250100") || conta.startsWith("237250400")
                        || conta.startsWith("237250600")) {
                    total_g80 += valor_anterior;
                }

                if (conta.startsWith("237110200") || conta.startsWith("237120200") || conta.startsWith("237130200") || conta.startsWith("237140200") || conta.startsWith("237150200") || conta.startsWith("237210200") || conta.startsWith("237210500") || conta.startsWith("237220200") || conta.startsWith("237220500") || conta.startsWith("237230200") || conta.startsWith("237230500") || conta.startsWith("237240200") || conta.startsWith("237240500") || conta.startsWith("237250200") || conta.startsWith("237250500")) {
                    total_g81 += valor_anterior;
                }

                if (conta.startsWith("237110300") || conta.startsWith("237120300") || conta.startsWith("237130300") || conta.startsWith("237140300") || conta.startsWith("237150300") || conta.startsWith("237210300") || conta.startsWith("237220300") || conta.startsWith("237230300") || conta.startsWith("237240300") || conta.startsWith("237250300")) {
                    total_g82 += valor_anterior;
                }

                if (conta.startsWith("239000000")) {
                    total_g83 += valor_anterior;
                }

                if (conta.startsWith("21") || conta.startsWith("22")) {
                    // QUERY DO SUPERÁVIT FINANCEIRO PARA SOMAR SUPERÁVIT FINANCEIRO
                    String superavitF1 = "select NOME, NATUREZA from CONTABIL_PLANO_CONTA\n"
                            + "where ESCRITURACAO = 'S'\n"
                            + "and ID_PLANO = " + Util.quotarStr(conta)
                            + "\nand SUPERAVIT = 'F'\n"
                            + "and ID_EXERCICIO = " + Global.exercicio;

                    ResultSet rs3 = con.createEddyStatement().executeQuery(superavitF1);
                    if (rs3.next()) {
                        total_g88 += valor_anterior;
                    }
                }

                // As with f88, codes starting with 6311 add to g88 without a plan lookup.
                if (conta.startsWith("6311")) {
                    total_g88 += valor_anterior;
                }

                if (conta.startsWith("21") || conta.startsWith("22")) {
                    // QUERY DO SUPERÁVIT PARA SOMAR SUPERÁVIT PERMANENTE
                    String superavitP1 = "select NOME, NATUREZA from CONTABIL_PLANO_CONTA\n"
                            + "where ESCRITURACAO = 'S'\n"
                            + "and ID_PLANO = " + Util.quotarStr(conta)
                            + "\nand SUPERAVIT = 'P'\n"
                            + "and ID_EXERCICIO = " + Global.exercicio;

                    ResultSet rs4 = con.createEddyStatement().executeQuery(superavitP1);
                    if (rs4.next()) {
                        // g89 adds valor while g88 adds valor_anterior. The results differ only
                        // when natInicial and natFinal differ.
                        total_g89 += valor;
                    }
                }

                // g96 to g99 add valor for the 712 prefixes, the counterparts of d96 to d99.
                if (conta.startsWith("712110000")) {
                    total_g96 += valor;
                }

                if (conta.startsWith("712200000")) {
                    total_g97 += valor;
                }

                if (conta.startsWith("712300000")) {
                    total_g98 += valor;
                }
                if (conta.startsWith("712900000")) {
                    total_g99 += valor;
                }

            }
            // Closed only when the loop completes without an SQLException.
            con.close();

        } catch (SQLException ex) {
            Logger.getLogger(RptSyririaPatrimonial_2018.class.getName()).log(Level.SEVERE, null, ex);
        }
        // All d and g totals are put as boxed Doubles, including buckets that stayed at 0. Keys
        // are the total names without the total_ prefix.
        param.put("d11", total_d11);
        param.put("d13", total_d13);
        param.put("d14", total_d14);
        param.put("d15", total_d15);
        param.put("d16", total_d16);
        param.put("d17", total_d17);
        param.put("d18", total_d18);
        param.put("d19", total_d19);
        param.put("d21", total_d21);
        param.put("d22", total_d22);
        param.put("d23", total_d23);
        param.put("d24", total_d24);
        param.put("d26", total_d26);
        param.put("d27", total_d27);
        param.put("d28", total_d28);
        param.put("d29", total_d29);
        param.put("d30", total_d30);
        param.put("d31", total_d31);
        param.put("d32", total_d32);
        param.put("d33", total_d33);
        param.put("d34", total_d34);
        param.put("d39", total_d39);
        param.put("d40", total_d40);
        param.put("d41", total_d41);
        param.put("d42", total_d42);
        param.put("d43", total_d43);
        param.put("d43a", total_d43a);
        param.put("d44", total_d44);
        param.put("d46", total_d46);
        param.put("d47", total_d47);
        param.put("d48", total_d48);
        param.put("d49", total_d49);
        param.put("d51", total_d51);
        param.put("d52", total_d52);
        param.put("d53", total_d53);
        param.put("d55", total_d55);
        param.put("d56", total_d56);
        param.put("d57", total_d57);
        param.put("d60", total_d60);
        param.put("d61", total_d61);
        param.put("d62", total_d62);
        param.put("d64", total_d64);
        param.put("d65", total_d65);
        param.put("d65a", total_d65a);
        param.put("d66", total_d66);
        param.put("d67", total_d67);
        param.put("d69", total_d69);
        param.put("d70", total_d70);
        param.put("d71", total_d71);
        param.put("d72", total_d72);
        param.put("d75", total_d75);
        param.put("d76", total_d76);
        param.put("d77", total_d77);
        param.put("d78", total_d78);
        param.put("d80", total_d80);
        param.put("d81", total_d81);
        param.put("d82", total_d82);
        param.put("d83", total_d83);
        param.put("d84", total_d84);
        param.put("d85", total_d85);
        param.put("d88", total_d88);
        param.put("d89", total_d89);
        param.put("d96", total_d96);
        param.put("d97", total_d97);
        param.put("d98", total_d98);
        param.put("d99", total_d99);
        param.put("g12", total_g12);
        param.put("g13", total_g13);
        param.put("g14", total_g14);
        param.put("g15", total_g15);
        param.put("g17", total_g17);
        param.put("g18", total_g18);
        param.put("g19", total_g19);
        param.put("g20", total_g20);
        param.put("g21", total_g21);
        param.put("g22", total_g22);
        param.put("g23", total_g23);
        param.put("g24", total_g24);
        param.put("g38", total_g38);
        param.put("g39", total_g39);
        param.put("g40", total_g40);
        param.put("g41", total_g41);
        param.put("g43", total_g43);
        param.put("g44", total_g44);
        param.put("g45", total_g45);
        param.put("g46", total_g46);
        param.put("g47", total_g47);
        param.put("g48", total_g48);
        param.put("g49", total_g49);
        param.put("g50", total_g50);
        param.put("g51", total_g51);
        param.put("g73", total_g73);
        param.put("g74", total_g74);
        param.put("g75", total_g75);
        param.put("g76", total_g76);
        param.put("g77", total_g77);
        param.put("g78", total_g78);
        param.put("g74", total_g74);
        param.put("g80", total_g80);
        param.put("g81", total_g81);
        param.put("g82", total_g82);
        param.put("g83", total_g83);
        param.put("g88", total_g88);
        param.put("g89", total_g89);
        param.put("g96", total_g96);
        param.put("g97", total_g97);
        param.put("g98", total_g98);
        param.put("g99", total_g99);
        // FIM DO BLOCO DE Exercicio ANTERIOR 
    }

    /**
     * ================================================ CLASSE
     * PatrimonioDataSource
     * ================================================
     */
    public class PatrimonioDataSource implements JRDataSource {

        /**
         * The list passed in by exibirRelatorio. next() walks over it, and the listar field
         * returns it wrapped as a bean data source.
         */
        private List itens;
        /**
         * Starts at -1, so the first next() call moves to index 0.
         */
        private int i = -1;

        public PatrimonioDataSource(List arrayitens) {
            this.itens = arrayitens;
        }

        /**
         * Advances one position and reports whether it is still inside the list. With the
         * one-element list used here, the first call returns true and the second returns false.
         */
        public boolean next() throws JRException {
            i = i + 1;
            return i < itens.size();
        }

        /**
         * Only the listar field has a value; any other field name gives null.
         */
        public Object getFieldValue(JRField campo) throws JRException {

            // verifica o nome do campo e define o conteúdo
            if ("listar".equals(campo.getName())) {
                // A new JRBeanCollectionDataSource over the same list is built on each request, so
                // each one starts from the first element.
                return new JRBeanCollectionDataSource(itens);
            }
            return null;
        }
    }
}
