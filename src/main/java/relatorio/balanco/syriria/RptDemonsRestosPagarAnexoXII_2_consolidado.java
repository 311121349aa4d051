/*
 * Builds the parameters for the consolidated unpaid-commitment annex and renders it with
 * JasperReports. The constructor shows a progress dialog and fixes the document filter.
 * exibirRelatorio then loads header data, signatures and organ names into one parameter map. It
 * calls preencherOrgao to list the organs and getBalancoSyriria13 to add twenty-four summed totals
 * to that same map, then fills the report from a one-record data source. getBalancoSyriria13 reads
 * each organ's month-13 XML and its twelve stored monthly XMLs, accumulates them, and sorts
 * positive conta corrente balances into totals by expense class and account prefix.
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
 * Builds the consolidated Anexo XII.2 report for unpaid commitments. It sums year-end conta
 * corrente balances from the stored SYRIRIA XML of every organ.
 */
public class RptDemonsRestosPagarAnexoXII_2_consolidado {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Month-13 document of the organ currently being read in getBalancoSyriria13. It is
     * overwritten for each organ and placed in the last slot of the month array.
     */
    private DetalheMovimentoMensal_ balanceteCarregado;
    private String cmd = "";
    private int mes;
    private String orgao;
    /**
     * True opens the report in a viewer. False hides the progress dialog and sends the report
     * straight to the printer without a print dialog.
     */
    private Boolean ver_tela = true;
    /**
     * Conta corrente list of the current organ's accumulated document, replaced on every organ
     * iteration.
     */
    private List<ContaCorrente> contasCorrentes;
    private String where_sql;
    /**
     * Organ ids read by preencherOrgao. It is null until that method runs, and getBalancoSyriria13
     * iterates it.
     */
    private List<String> orgaos;

    public RptDemonsRestosPagarAnexoXII_2_consolidado(Acesso acesso, Boolean visualizar) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        // Every SYRIRIA file lookup in this class is narrowed by this clause. It selects only
        // documents with this description.
        where_sql = "\nand DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'";
        // The dialog shown here stays open through exibirRelatorio, which disposes it at the end.
        // The update call repaints it at once so the label is visible before the slow work starts.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Runs the whole report in order: header and signature parameters, organ totals, then fill and
     * display or print. A failure during the fill shows one error dialog, and the progress dialog
     * is disposed after the fill whether it succeeded or not.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;
        // Header data comes from the logged-in organ. With no row, the getString calls throw and
        // the catch only prints, so nome_orgao, cidade and estado stay null.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ID_TRIBUNAL FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon brasao = new ImageIcon();
        // The coat of arms is optional. Without bytes the logo parameter is never set and the
        // report gets no image.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        // Footer stamp: the user name, then " - ", then today's date as formatted by
        // parseSqlToBrDate.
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
        // The annex is annual, so the month parameter is the fixed text ANUAL and the mes field is
        // not used.
        parametros.put("mes", "ANUAL");
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }
        // Signatures are taken from the first row for the current exercise and the logged-in
        // organ.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = "
                + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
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
        // orgao is placed as-is inside the IN list, so it must already be a SQL list of quoted
        // ids. If no rows come back, the header shows "Modelo SYRIRIA".
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgao + ") order by 1";
        qry = acesso.getQuery(sql);
        String nome_do_orgao = "";
        try {
            while (qry.next()) {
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
       
        // orgaos must be filled before getBalancoSyriria13, which iterates over it.
        preencherOrgao();
        getBalancoSyriria13(parametros);

        // Rows of the current exercise become the listar sub-list. All of them are wrapped in a
        // single map, so the main report has exactly one record.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        qry = acesso.getQuery(sql);
        final HashMap fields = new HashMap();
        JasperPrint impressao = null;
        try {
            ArrayList<HashMap> lst_1 = new ArrayList<HashMap>();
            while (qry.next()) {
                HashMap fields_1 = new HashMap();
                fields_1.put("exercicio", qry.getString(1));
                lst_1.add(fields_1);
            }
            fields.put("listar", lst_1);
            ArrayList<HashMap> lst = new ArrayList<HashMap>();
            lst.add(fields);
            OrcamentoDataSource ds = new OrcamentoDataSource(lst);
            // The compiled report is loaded from the classpath. By this point parametros already
            // carries the C, D, F and G totals written by getBalancoSyriria13.
            impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/bal_anexo12_2_Despesas.jasper"), parametros, ds);
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        progress.dispose();
    }

    /**
     * Minimal JasperReports data source over a list: one record per element, with the field listar
     * answered by a bean collection source.
     */
    public class OrcamentoDataSource implements JRDataSource {

        private List itens;
        /**
         * Starting before the first element means the first next() lands on index 0. With the
         * one-element list built in exibirRelatorio, next returns true once and then false.
         */
        private int i = -1; //we start at -1

        public OrcamentoDataSource(List arrayitens) {
            itens = arrayitens;
        }

        @Override
        public boolean next() throws JRException {
            i++;
            return (i < (itens.size()));
        }

        @Override
        public Object getFieldValue(JRField campo) throws JRException {

            if ("listar".equals(campo.getName())) {
                // The nested source wraps the same list passed to the constructor, not the listar
                // entry of the current map. Any other field name returns null.
                return new JRBeanCollectionDataSource(itens);

            } 
            return null;
        }
    }
    
    /**
     * Deserialization is limited to XStream's default whitelist plus types under the syriria
     * package.
     */
    private static void configurarPermissoes(XStream x) {
        // setupDefaultSecurity starts by denying every type, so the syriria allowance must be
        // added after it. The ** wildcard also covers every subpackage of syriria.
        XStream.setupDefaultSecurity(x);
        x.allowTypesByWildcard(new String[]{"syriria.**"});
    }

    /**
     * Rebuilds the organ list from scratch on each call, sorted by id and leaving out organ
     * 080000.
     */
    private void preencherOrgao() {
        orgaos = new ArrayList<String>();
        String sql = 
                "SELECT ID_ORGAO FROM CONTABIL_ORGAO \n" +
                "WHERE ID_ORGAO <> '080000' ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        while (qry.next()) {
            orgaos.add(qry.getString("ID_ORGAO"));
        }
    }
    
    /**
     * Writes 24 totals into param under keys C11 to G18. The letter picks an account-prefix group
     * and the digits an expense-class prefix: 31→11, 32→12, 33→13, 44→16, 45→17, 46→18. A missing
     * month-13 file stops the organ loop, and the totals gathered up to that point are still
     * written.
     */
    public void getBalancoSyriria13(Map param) {
        // Each total starts at zero and accumulates across all organs, not per organ.
        double total_cc11 = 0, total_cc12 = 0, total_cc13 = 0, total_cc16 = 0, total_cc17 = 0,
            total_cc18 = 0, total_dd11 = 0, total_dd12 = 0, total_dd13 = 0, total_dd16 = 0, 
                total_dd17 = 0, total_dd18 = 0, total_ff11 = 0, total_ff12 = 0, total_ff13 = 0, total_ff16 = 0, 
                    total_ff17 = 0, total_ff18 = 0, total_gg11 = 0, total_gg12 = 0, total_gg13 = 0, total_gg16 = 0, 
                        total_gg17 = 0, total_gg18 = 0;
                
     
   
        for (String org : orgaos) {
            // Month-13 document for this organ and exercise, restricted by where_sql.
            String sql
                    = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                    + "where ID_ORGAO = " + Util.quotarStr(org) + "\n"
                    + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and MES_REFERENCIA = 13"+where_sql;
          
            EddyConnection c = null;
            try {
                String xml = null;
                try {
                    c = acesso.novaTransacao();
                    java.sql.ResultSet rs = c.createEddyStatement().executeQuery(sql);
                    if (rs.next()) {
                        // COMPACTADO equal to S means DOCUMENTO holds compressed bytes that must
                        // be expanded before parsing. Otherwise the bytes are turned into text
                        // with the platform default charset.
                        if (Util.extrairStr(rs.getString(1)).equals("S")) {
                            xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                        } else {
                            xml = new String(rs.getBytes(2));
                        }
                        // The statement is closed here, before parsing, because the connection
                        // itself is only closed in the finally block.
                        rs.getStatement().close();
                        try {
                            // The first attempt uses a replacer that maps _- in element names to
                            // _. If it throws, a default XStream parses the same text.
                            XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                            ExportarContasCorrentes.prepararXStream(x, null, 0);
                            // Security is set after prepararXStream so that only types under the
                            // syriria package can be deserialized. Any new XML type outside that
                            // package would be rejected.
                            configurarPermissoes(x);
                            balanceteCarregado = (DetalheMovimentoMensal_) x.fromXML(xml);
                        } catch (Exception ex) {

                            XStream x = new XStream();
                            ExportarContasCorrentes.prepararXStream(x, null, 0);
                            configurarPermissoes(x);
                            balanceteCarregado = (DetalheMovimentoMensal_) x.fromXML(xml);
                        }
                    } else {
                        // Because of the break below, organs after this one are not read, but the
                        // finally block still closes the connection.
                        Util.mensagemErro("Orgão : " + Util.quotarStr(org) + " não encontrado");
                        // sem o arquivo de encerramento, interrompe os demais órgãos
                        break;
                    }

                } catch (Exception ex) {

                    // Reached when the query, the decompression or the fallback parse throws. This
                    // third attempt uses the contas contábeis mappings, and if it also fails the
                    // exception leaves the method.
                    XStream x = new XStream(new XppDriver());
                    ExportarContasContabeis.prepararXStream(x, null, 0);
                    configurarPermissoes(x);
                    balanceteCarregado = (DetalheMovimentoMensal_) x.fromXML(xml);
                }

            } finally {
                if (c != null) {
                    try {
                        c.close();
                    } catch (Exception ex) {
                        Logger.getLogger(RptSyririaFinanceiro.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                // Requests a garbage collection once this organ's XML text and connection are
                // released.
                System.gc();
            }

            // meses 1 a 12 nas posições 0 a 11; o arquivo do mês 13 fica na última posição
            DetalheMovimentoMensal_[] meses = new DetalheMovimentoMensal_[13];
            meses[12] = balanceteCarregado;
            for (int m = 1; m < 13; m++) {
                // Only months marked ARMAZENADO = S count as available, and the same where_sql
                // filter applies.
                sql
                        = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO \n"
                        + "where ARMAZENADO = 'S'\n"
                        + "and ID_ORGAO = " + Util.quotarStr(org) + "\n"
                        + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "and MES_REFERENCIA = " + m+where_sql;

                Vector<Object[]> v = acesso.getVector(sql);
                if (v.isEmpty()) {
                    // The message names only the first missing month, since the loop stops there.
                    Util.mensagemErro("O XML do mes " + m + " do orgao " + org + " não foi armazenado");
                    break;
                }

                byte[] data = (byte[]) v.get(0)[1];
                String xml;
                if (Util.extrairStr(v.get(0)[0]).equals("S")) {
                    try {
                        xml = new String(FrmBalancetesExportados.descompactar(data));
                    } catch (IOException ex) {
                        // A decompression failure is not caught anywhere in this method, so it
                        // aborts the whole report build.
                        throw new RuntimeException(ex);
                    }
                } else {
                    xml = new String(data);
                }
                com.thoughtworks.xstream.XStream xstream = new com.thoughtworks.xstream.XStream();
                // Unlike the month-13 parse, this one passes the exercise year as the third
                // argument and uses a default XStream with no replacer or fallback.
                ExportarContasCorrentes.prepararXStream(xstream, null, Global.exercicio);
                configurarPermissoes(xstream);

                DetalheMovimentoMensal_ balancete = (DetalheMovimentoMensal_) xstream.fromXML(xml);
                meses[m - 1] = balancete;
            }

            // Any month left null skips this organ, so its values are not summed. The totals of
            // the other organs are still published below. A break in the month loop causes this.
            boolean ok = true;
            for (DetalheMovimentoMensal_ balancete : meses) {
                if (balancete == null) {
                    ok = false;
                    break;
                }
            }

            if (!ok) {
                continue;
            }

            // The 13 documents, months 1 to 12 followed by month 13, go to getAcumulado with
            // bounds 1 and 13. Its result supplies the conta corrente list summed below.
            DetalheMovimentoMensal_ balancete = ArquivoAnteriorAcumulado.getAcumulado(meses, 1, 13);
            contasCorrentes = balancete.getContasCorrentes();
            
            // One transaction per organ serves every plan-account lookup and is closed after the
            // loop.
            EddyConnection con = acesso.novaTransacao();

            int i = 0;
            for (ContaCorrente mm : contasCorrentes) {
                
                    
                // Only positive final balances count. Zero and negative ones are skipped before
                // any lookup.
                if (mm.getMovimentoContabil().getSaldoFinalDbl() > 0) {
                    // conta, used for all prefix tests, comes from getCodigoContabil. The plan
                    // lookup below uses the entry's own getContaContabil instead.
                    String conta = mm.getCodigoContabil().getContaContabil();
                    sql = "select NOME, NATUREZA from CONTABIL_PLANO_CONTA where nivel = 6 and ID_PLANO = " + Util.quotarStr(mm.getContaContabil()) + " and ID_EXERCICIO = " + Global.exercicio;
                    String naturezaConta = null;
                    try {
                        java.sql.ResultSet rs_ = con.createEddyStatement().executeQuery(sql);
                        if (rs_.next()) {
                            naturezaConta = rs_.getString(2);
                        } else {
                            // An account missing from the level-6 plan is treated as debit nature.
                            naturezaConta = "D";
                        }
                        rs_.getStatement().close();
                    } catch (SQLException ex) {
                        Logger.getLogger(RptSyririaFinanceiro.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    double valor;
                    // The balance keeps its sign when the final nature matches the plan nature and
                    // is negated otherwise: a saldo of 250.00 with final nature C against plan
                    // nature D gives -250.00. If the lookup threw, naturezaConta is null, equals
                    // returns false, and the value is negated.
                    if (mm.getMovimentoMensal().getMovimentoContabil().getNatFinal().equals(naturezaConta)) {
                        valor = mm.getMovimentoContabil().getSaldoFinalDbl();
                    } else {
                        valor = mm.getMovimentoContabil().getSaldoFinalDbl() * (-1.0);
                    }
                    // Accounts starting with 6213 are always negated, overriding the nature rule:
                    // 250.00 becomes -250.00 either way.
                    if (conta.startsWith("6213")) {
                        valor = mm.getMovimentoContabil().getSaldoFinalDbl() * (-1.0);
                    }
                    // Only commitment entries of type EmissaoEmpenho_ add to the totals. Other
                    // conta corrente kinds are ignored.
                    if (mm instanceof EmissaoEmpenho_) {
                            EmissaoEmpenho_ du = (EmissaoEmpenho_) mm;
                            // Group C takes accounts starting 531200000 or 532200000. For example,
                            // class 3390… with account 5312000001 adds to total_cc13. Neither the
                            // prefix groups nor the class prefixes overlap, so each value lands in
                            // at most one total.
                            if (du.getClassificacaoDespesa().startsWith("31")&& (conta.startsWith("531200000") || conta.startsWith("532200000"))) {
                                total_cc11 += valor;
                            }
                            if (du.getClassificacaoDespesa().startsWith("32")&& (conta.startsWith("531200000") || conta.startsWith("532200000"))) {
                                total_cc12 += valor;
                            }
                            if (du.getClassificacaoDespesa().startsWith("33")&& (conta.startsWith("531200000") || conta.startsWith("532200000"))) {
                                total_cc13 += valor;
                            }
                            if (du.getClassificacaoDespesa().startsWith("44")&& (conta.startsWith("531200000") || conta.startsWith("532200000"))) {
                                total_cc16 += valor;
                            }
                            if (du.getClassificacaoDespesa().startsWith("45")&& (conta.startsWith("531200000") || conta.startsWith("532200000"))) {
                                total_cc17 += valor;
                            }
                            if (du.getClassificacaoDespesa().startsWith("46")&& (conta.startsWith("531200000") || conta.startsWith("532200000"))) {
                                total_cc18 += valor;
                            }
                           // Group D takes accounts starting 531700000 or 532700000, split by the
                           // same six class prefixes.
                           if (du.getClassificacaoDespesa().startsWith("31")&& (conta.startsWith("531700000") || conta.startsWith("532700000") )) {
                                total_dd11 += valor;
                            }
                            if (du.getClassificacaoDespesa().startsWith("32")&& (conta.startsWith("531700000") || conta.startsWith("532700000") ))  {
                                total_dd12 += valor;
                            }
                            if (du.getClassificacaoDespesa().startsWith("33")&& (conta.startsWith("531700000") || conta.startsWith("532700000") ))  {
                                total_dd13 += valor;
                            }
                            if (du.getClassificacaoDespesa().startsWith("44")&& (conta.startsWith("531700000") || conta.startsWith("532700000") )) {
                                total_dd16 += valor;
                            }
                            if (du.getClassificacaoDespesa().startsWith("45")&& (conta.startsWith("531700000") || conta.startsWith("532700000") )) {
                                total_dd17 += valor;
                            }
                            if (du.getClassificacaoDespesa().startsWith("46")&& (conta.startsWith("531700000") || conta.startsWith("532700000") )) {
                                total_dd18 += valor;
                            }
                            // Groups F (896220300 or 896210200) and G (896220400 or 896210300)
                            // share one class test per prefix.
                            if (du.getClassificacaoDespesa().startsWith("31")){
                                if(conta.startsWith("896220300") || conta.startsWith("896210200")) {
                                total_ff11 += valor;
                            }
                            if(conta.startsWith("896220400") || conta.startsWith("896210300")) {
                                total_gg11 += valor;
                            }
                            } 
                            if (du.getClassificacaoDespesa().startsWith("32")){
                                if(conta.startsWith("896220300") || conta.startsWith("896210200")) {
                                total_ff12 += valor;
                            }
                            if(conta.startsWith("896220400") || conta.startsWith("896210300")) {
                                total_gg12 += valor;
                            }
                            } 
                            if (du.getClassificacaoDespesa().startsWith("33")){
                                if(conta.startsWith("896220300") || conta.startsWith("896210200")) {
                                total_ff13 += valor;
                            }
                            if(conta.startsWith("896220400") || conta.startsWith("896210300")) {
                                total_gg13 += valor;
                            }
                            } 
                            if (du.getClassificacaoDespesa().startsWith("44")){
                                if(conta.startsWith("896220300") || conta.startsWith("896210200")) {
                                total_ff16 += valor;
                            }
                            if(conta.startsWith("896220400") || conta.startsWith("896210300")) {
                                total_gg16 += valor;
                            }
                            } 
                            if (du.getClassificacaoDespesa().startsWith("45")){
                                if(conta.startsWith("896220300") || conta.startsWith("896210200")) {
                                total_ff17 += valor;
                            }
                            if(conta.startsWith("896220400") || conta.startsWith("896210300")) {
                                total_gg17 += valor;
                            }
                            } 
                            if (du.getClassificacaoDespesa().startsWith("46")){
                                if(conta.startsWith("896220300") || conta.startsWith("896210200")) {
                                total_ff18 += valor;
                            }
                            if(conta.startsWith("896220400") || conta.startsWith("896210300")) {
                                total_gg18 += valor;
                            }
                            } 
                            
                        }
                    
                } 

            } 
            // Closes this organ's lookup transaction once its entries are summed. A close failure
            // is only logged.
            try {
                con.close();
            } catch (Exception ex) {
                Logger.getLogger(RptSyririaFinanceiro.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // Every total is written, as 0.0 when nothing matched. For example, class 33 in group C is
        // published as C13.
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
