/*
 * Assembles the floating debt report for the current órgão and exercise from balance sheets stored
 * as XML. The constructor picks the DESCRICAO filter from the isolado flag and shows a progress
 * dialog. exibirRelatorio reads the órgão header, which also sets tribunal, then runs the January
 * loader (keys c1–c6) and the all-months loader (keys d1–d6 and e1–e6), both writing into one
 * parameter map. It fills the Jasper report, then shows or prints it. The two loaders share the
 * balancete field and read the tribunal and isolado state.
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
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
 * Builds the floating debt report from the SYRIRIA accounting balance sheets stored in
 * CONTABIL_TRIBUNAL_ARQUIVO. Opening balances come from the January file, and credit and debit
 * movements come from all monthly files.
 */
public class RptSyririaDividaFlutuante {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Scratch holder written by both loaders: the January loader leaves the January sheet here, or
     * null on failure, and the all-months loop overwrites it with each parsed sheet in turn.
     */
    private BalanceteContabilGeral_ balancete;
    private String cmd = "";
    private int mes;
    private String orgao;
    private Boolean ver_tela = true;
    /**
     * SQL fragment appended to every CONTABIL_TRIBUNAL_ARQUIVO query; it begins with a newline and
     * "and", so it must follow a complete WHERE clause.
     */
    private String where_sql;
    private List<MovimentoMensal_> contasContabeis;
    /**
     * Parsed sheets collected by getBalancoSyriria14; it is only appended to, so each call adds
     * every matching file again to what is already held.
     */
    private ArrayList lstContabil = new ArrayList();
    /**
     * Stays -1 until exibirRelatorio reads ID_TRIBUNAL; in isolated mode both loaders keep only
     * entries whose entity equals this value, so they must run after that query.
     */
    private int tribunal = -1;
    private boolean isolado;

    public RptSyririaDividaFlutuante(Acesso a, Boolean visualizar, Boolean isolado) {
        acesso = a;
        ver_tela = visualizar;
        this.isolado = isolado;

        // Isolated mode reads the ISOL export and combined mode the CONJ export; the January
        // loader can still fall back to CONJ when isolated.
        if (isolado) {
            where_sql = "\nand DESCRICAO = 'SYRIRIA - CONTA CONTABIL ISOL'";
        } else {
            where_sql = "\nand DESCRICAO = 'SYRIRIA - CONTA CONTABIL CONJ'";
        }
        
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog at once, so it is visible before the slow loading work begins on the
        // same thread.
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {

        InputStream gif_data = null;

        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ID_TRIBUNAL FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // The result of next() is not checked; with no órgão row the getters throw, the catch
            // only prints, the header values stay null and tribunal keeps -1.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
            tribunal = qry.getInt(5);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon brasao = new ImageIcon();
        // Without stored image bytes the icon stays empty and no logo parameter is passed to the
        // report.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text made of the user name, a dash and today's date as converted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";

        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

        // -- Atribui parâmetros para o relatório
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
                

        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        // Both loaders must come after the órgão query above because their filters read tribunal;
        // each one adds its own keys to parametros.
        getBalancoSyririaJaneiro(parametros);
        getBalancoSyriria14(parametros);
 
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        qry = acesso.getQuery(sql);
        HashMap fields = new HashMap();

        JasperPrint impressao = null;

        try {
            ArrayList<HashMap> listaExercicios = new ArrayList();
            while (qry.next()) {
                HashMap campos = new HashMap();
                campos.put("exercicio", (qry.getString(1)));
                listaExercicios.add(campos);
            }

            // The report gets a single top-level row: one map whose "listar" key holds one map per
            // matching exercise row.
            fields.put("listar", listaExercicios);

            ArrayList<HashMap> lst = new ArrayList<>();
            lst.add(fields);
            
            DividaDataSource ds = new DividaDataSource(lst);
            
            // The compiled report is read from the classpath and filled with the header
            // parameters, the c, d and e totals, and the single-row data source.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_divida_flutuante.jasper"), parametros, ds);

            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                // Printing passes false for the print dialog, so the report goes straight to the
                // default printer once the progress dialog is hidden.
                JasperPrintManager.printReport(impressao, false);
            }
            
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null,
                    "Falha ao gerar relatório!", "Erro",
                    JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Always reached, because failures in the fill or print step are caught above and only
        // reported.
        progress.dispose();
    }

    /**
     * Sums, per account prefix, credit movements into d1–d6 and debit movements into e1–e6 over
     * every stored sheet for months 1 to 13.
     */
    public void getBalancoSyriria14(Map param) {
        
        double total_d1 = 0,
                total_d2 = 0,
                total_d3 = 0,
                total_d4 = 0,
                total_d5 = 0,
                total_d6 = 0,
                
                total_e1 = 0,
                total_e2 = 0,
                total_e3 = 0,
                total_e4 = 0,
                total_e5 = 0,
                total_e6 = 0;
        
        try {
            // Month 13 files are included, along with every ordinary month, for the chosen ISOL or
            // CONJ description.
            String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                    + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and ID_EXERCICIO = " + Global.exercicio + " and MES_REFERENCIA <= 13"
                    + where_sql;

            EddyConnection c = null;
            try {
                c = acesso.novaTransacao();
                ResultSet rs = c.createEddyStatement().executeQuery(sql);

                while (rs.next()) {
                    String xml;
                    // A COMPACTADO value of "S" marks compressed bytes, which are expanded before
                    // the string is built with the platform default charset.
                    if (Util.extrairStr(rs.getString(1)).equals("S")) {
                        xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                    } else {
                        xml = new String(rs.getBytes(2));
                    }

                    try {

                        // The first parse maps "_-" to "_" in XML names; if it throws, the same
                        // text is retried with a default XStream, and a failure there leaves the
                        // row loop, reaching the outer catch while keeping the sheets already
                        // parsed.
                        XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));

                        ExportarContasContabeis.prepararXStream(x, null, 0);

                        lstContabil.add((BalanceteContabilGeral_) x.fromXML(xml));

                    } catch (Exception ex) {
                        XStream x = new XStream();

                        ExportarContasContabeis.prepararXStream(x, null, 0);

                        lstContabil.add((BalanceteContabilGeral_) x.fromXML(xml));
                    }

                }

                rs.getStatement().close();
            } finally {
                // Runs whether or not the read succeeded, so the transaction opened above is
                // always released once it was obtained.
                c.close();

                System.gc();
            }
        } catch (Exception ex) {
            Util.erro("Falha ao juntar arquivos.", ex);
        }

        for (int i = 0; i < lstContabil.size(); i++) {

            balancete = (BalanceteContabilGeral_) lstContabil.get(i);

            // The maximum is the number of parsed sheets and the position is the sheet index, so
            // the bar advances once per sheet.
            progress.setMaxProgress(lstContabil.size());
            progress.setProgress(i);

            for (MovimentoMensal_ mm : balancete.getMovimentoContabil()) {
                // Example with isolado true and tribunal 5: an entity 5 entry with initial 0 and
                // final 10 is kept, an entity 3 entry is skipped. In combined mode only entity 0
                // passes, and entries with neither balance above zero are skipped in both modes.
                if ((!(mm.getCodigoContabil().getEntidadeCtb() == tribunal) && isolado)
                        || (!((mm.getMovimentoContabil().getSaldoInicialDbl() > 0) || (mm.getMovimentoContabil().getSaldoFinalDbl() > 0)) || (!isolado && !((mm.getCodigoContabil().getEntidadeCtb() == 0)))) ) {
                    continue;
                }

                String conta = mm.getCodigoContabil().getContaContabil();
                
                // The six nine-digit prefixes all differ, so an account matches at most one:
                // "2120000001" with credit 100.0 and debit 40.0 adds 100.0 to d2 and 40.0 to e2.
                if (conta.startsWith("211000000")) {
                    total_d1 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                    total_e1 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                }
                if (conta.startsWith("212000000")) {
                    total_d2 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                    total_e2 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                }
                if (conta.startsWith("213000000")) {
                    total_d3 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                    total_e3 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                }
                if (conta.startsWith("214000000")) {
                    total_d4 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                    total_e4 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                }
                if (conta.startsWith("217000000")) {
                    total_d5 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                    total_e5 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                }
                if (conta.startsWith("218000000")) {
                    total_d6 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                    total_e6 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                }
                
                // The keys are rewritten after each kept entry, so the map ends with the final
                // totals; if no entry passes the filter, no d or e key is written at all.
                param.put("d1", total_d1);
                param.put("d2", total_d2);
                param.put("d3", total_d3);
                param.put("d4", total_d4);
                param.put("d5", total_d5);
                param.put("d6", total_d6);

                param.put("e1", total_e1);
                param.put("e2", total_e2);
                param.put("e3", total_e3);
                param.put("e4", total_e4);
                param.put("e5", total_e5);
                param.put("e6", total_e6);
            }
        }
        
    }

   
    /**
     * Sums the initial balance of the January sheet per account prefix into c1–c6, using the same
     * six prefixes as the all-months loader.
     */
    public void getBalancoSyririaJaneiro(Map param) {
        
        String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and ID_EXERCICIO = " + Global.exercicio + " and MES_REFERENCIA = 1"
                + where_sql;

        EddyConnection c = null;
        try {
            String xml = null;
            try {
                
                c = acesso.novaTransacao();
                ResultSet rs = c.createEddyStatement().executeQuery(sql);

                // In isolated mode a missing January ISOL file is replaced by the CONJ one. In
                // combined mode, or when the CONJ query is empty too, rs.getString throws, xml
                // stays null and every c total ends as zero.
                if (!rs.next() && isolado) {
                    rs.getStatement().close();
                    
                    sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                    + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and ID_EXERCICIO = " + Global.exercicio + " and MES_REFERENCIA = 1\n"
                    + "and DESCRICAO = 'SYRIRIA - CONTA CONTABIL CONJ'";
                    rs = c.createEddyStatement().executeQuery(sql);                    
                    rs.next();
                }
                
                if (Util.extrairStr(rs.getString(1)).equals("S")) {
                    xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                } else {
                    xml = new String(rs.getBytes(2));
                }

                rs.getStatement().close();

                // If this parse throws, the catch retries with a plain XppDriver; a second failure
                // propagates out of this method and past exibirRelatorio, after the finally block
                // closes the connection.
                XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));

                ExportarContasContabeis.prepararXStream(x, null, 0);

                balancete = (BalanceteContabilGeral_) x.fromXML(xml);

            } catch (Exception ex) {

                // A null xml means the failure happened while querying or reading, before any text
                // was obtained, so there is nothing to parse again.
                if (xml == null) {
                    Util.erro("Falha ao obter balancete de janeiro.", ex);
                    balancete = null;
                } else {
                XStream x = new XStream(new XppDriver());

                ExportarContasContabeis.prepararXStream(x, null, 0);

                balancete = (BalanceteContabilGeral_) x.fromXML(xml);
                }

            }
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (SQLException ex) {
                    Logger.getLogger(RptSyririaDividaFlutuante.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            System.gc();
        }

        
        double total_c1 = 0,
                total_c2 = 0,
                total_c3 = 0,
                total_c4 = 0,
                total_c5 = 0,
                total_c6 = 0;

        EddyConnection con = acesso.novaTransacao();
        int i = 0;
        try {
            // A null sheet skips the loop and leaves all six totals at zero.
            if (balancete != null) for (MovimentoMensal_ mm : balancete.getMovimentoContabil()) {
                // Same filter as getBalancoSyriria14, except that January keeps an entry only when
                // its initial balance is above zero. The final balance is not considered here.
                if ((!(mm.getCodigoContabil().getEntidadeCtb() == tribunal) && isolado)
                        || (!(mm.getMovimentoContabil().getSaldoInicialDbl() > 0) || (!isolado && !((mm.getCodigoContabil().getEntidadeCtb() == 0)))) ) {
                    continue;
                }

                String conta = mm.getCodigoContabil().getContaContabil();
                
                if (conta.startsWith("211000000")) {                    
                    // Only the opening balance counts here; January credit and debit movements are
                    // summed by getBalancoSyriria14 together with the other months.
                    total_c1 += mm.getMovimentoContabil().getSaldoInicialDbl();                    
                }
                if (conta.startsWith("212000000")) {
                    total_c2 += mm.getMovimentoContabil().getSaldoInicialDbl();                    
                }
                if (conta.startsWith("213000000")) {
                    total_c3 += mm.getMovimentoContabil().getSaldoInicialDbl();                    
                }
                if (conta.startsWith("214000000")) {
                    total_c4 += mm.getMovimentoContabil().getSaldoInicialDbl();                    
                }
                if (conta.startsWith("217000000")) {
                    total_c5 += mm.getMovimentoContabil().getSaldoInicialDbl();                    
                }
                if (conta.startsWith("218000000")) {
                    total_c6 += mm.getMovimentoContabil().getSaldoInicialDbl();                    
                }                

            }
            
            con.close();
        } catch (SQLException ex) {
            Logger.getLogger(RptSyririaDividaFlutuante.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Always written, zero when nothing matched, whereas the d and e keys appear only when at
        // least one entry passed the filter.
        param.put("c1", total_c1);
        param.put("c2", total_c2);
        param.put("c3", total_c3);
        param.put("c4", total_c4);
        param.put("c5", total_c5);
        param.put("c6", total_c6);        
    }

    /**
     * Minimal Jasper data source over a list: next() moves an index that starts at -1, so a list
     * of n items gives n rows and an empty list gives none.
     */
    public class DividaDataSource implements JRDataSource {

        private List itens;
        private int i = -1;

        public DividaDataSource(List arrayitens) {
            this.itens = arrayitens;
        }

        @Override
        public boolean next() throws JRException {
            i++;
            return (i < itens.size());
        }

        @Override
        public Object getFieldValue(JRField campo) throws JRException {

            // Atribui sub relatorio
            if ("listar".equals(campo.getName())) {
                // Each request builds a new bean data source over the whole itens list rather than
                // over the value stored under "listar"; any other field name yields null.
                return new JRBeanCollectionDataSource(this.itens);
            }
            return null;
        }
    }
}
