/*
 * Builds an annual, consolidated report of year-end balances and fills the Jasper template
 * "/rpt/bal_anexo12_1_Despesas.jasper" with it. The constructor opens a progress dialog.
 * exibirRelatorio then reads the header and signature data, fills the organ list through
 * preencherOrgao and calls getBalancoSyriria13. For each listed organ, that method loads the
 * stored month-13 XML and the twelve monthly XMLs and merges them. It then sums the final balances
 * of empenho records into thirty C11..G18 parameters in the same map. The fields balancete__ and
 * contasCorrentes are overwritten for every organ.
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

public class RptDemonsRestosPagarAnexoXII_1_consolidado {
    
    /**
     * Database access object used by every query, both directly and through the per-organ
     * transactions opened in getBalancoSyriria13.
     */
    private Acesso acesso;
    /**
     * Shown by the constructor, hidden just before direct printing, and disposed at the end of
     * exibirRelatorio.
     */
    private DlgProgresso progress;
    /**
     * Month-13 document of the organ being processed; it is placed in slot 12 of the month array
     * before the merge.
     */
    private DetalheMovimentoMensal_ balancete__;
    private String cmd = "";
    private int mes;
    private String orgao;
    /**
     * When true the filled report opens in a JasperViewer; when false it is sent straight to the
     * printer.
     */
    private Boolean ver_tela = true;
    /**
     * Account records of the current organ's merged document; replaced for every organ that passes
     * the month check.
     */
    private List<ContaCorrente> contasCorrentes;
    /**
     * Appended to every CONTABIL_TRIBUNAL_ARQUIVO query. It starts with a newline and "and", so it
     * must follow an existing WHERE clause, and it restricts rows to that one DESCRICAO.
     */
    private String where_sql;
    /**
     * Organ ids iterated by getBalancoSyriria13; stays null until preencherOrgao runs.
     */
    private List<String> orgaos;
    
    /**
     * Stores the access object and display flag, fixes the file filter and opens the progress
     * dialog right away, so the dialog is visible for the whole of exibirRelatorio.
     */
    public RptDemonsRestosPagarAnexoXII_1_consolidado(Acesso acessoInicial, Boolean visualizar) {
        this.acesso = acessoInicial;
        ver_tela = visualizar;
        where_sql = "\nand DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'";
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relat\u00f3rio...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog at once with its own graphics, instead of waiting for the event queue
        // while the long work below runs.
        progress.update(progress.getGraphics());
    }
    
    /**
     * Gathers the header, signature and organ-name parameters, adds the thirty computed totals,
     * then fills the template with a one-record data source. It either shows or prints the result
     * and finally disposes the progress dialog.
     */
    public void exibirRelatorio() {
        
        InputStream gif_data = null;
        String cidade = null, estado = null, setor = null;
        String nome_orgao = null;
        
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ID_TRIBUNAL FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = this.acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Only the first row is read. If there is none, the getters throw, the message is
            // printed, and name, city, state and coat of arms stay null.
            qry.next();          
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
               
        ImageIcon brasao = new ImageIcon();
                
        // The coat of arms image is built only when the row had bytes; otherwise no "logo"
        // parameter is added at all.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        } 
        // Footer text made of the user's name, a dash and the current date.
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
        // The period label is fixed because the totals cover the whole year: months 1 to 12 plus
        // the month-13 file.
        parametros.put("mes", "ANUAL");
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = "
                + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        // Only the first signature row for this exercise and organ is used.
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
        
        // The orgao field is never assigned in this class, so the IN list gets whatever orgao
        // holds at this point. If no row comes back, the "Modelo SYRIRIA" fallback below is used.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgao + ") order by 1";
        qry = this.acesso.getQuery(sql);
        String nome_do_orgao = "";

        try {
            while (qry.next()) {
                // Each returned row adds one line, made of the masked id, " - ", the name and a
                // newline, so several organs appear one per line.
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
        
        // The orgao list has to be filled before getBalancoSyriria13, which iterates it. Calling
        // that method first would hit a null list.
        preencherOrgao();
        // Adds the C11..G18 totals to the same parametros map that goes to fillReport, so it must
        // run before the fill.
        getBalancoSyriria13(parametros);
        
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = "
                + Global.exercicio;
        qry = this.acesso.getQuery(sql);
        // The data source gets one map whose "listar" entry is a list of maps, each holding one
        // exercise id.
        HashMap fields = new HashMap();
        JasperPrint impressao = null;
        try {

            ArrayList<HashMap> lst_1 = new ArrayList<>();

            while (qry.next()) {

                HashMap fields_1 = new HashMap();
                fields_1.put("exercicio", qry.getString(1));
                lst_1.add(fields_1);
            }
            fields.put("listar", lst_1);
            ArrayList<HashMap> lst = new ArrayList<>();
            lst.add(fields);
            // A one-element list, so the data source below yields exactly one record.
            OrcamentoDataSource ds = new OrcamentoDataSource(lst);

            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream(
                    "/rpt/bal_anexo12_1_Despesas.jasper"), parametros, ds);
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // Before direct printing the dialog is hidden; false means no print dialog is
                // shown to the user.
                this.progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // Any failure while filling, viewing or printing ends here with an error dialog; the
            // dispose below still runs.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relat\u00f3rio!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        this.progress.dispose();
        
    }
    
    /**
     * Replaces the organ list with every id in CONTABIL_ORGAO except '080000', in ascending order.
     */
    private void preencherOrgao() {
        orgaos = new ArrayList<>();
        String sql = "SELECT ID_ORGAO FROM CONTABIL_ORGAO \nWHERE ID_ORGAO <> '080000' ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        while(qry.next()) {
            orgaos.add(qry.getString("ID_ORGAO"));
        }
    }
    
    /**
     * Organ by organ, the year-end records are summed into five columns. Column C covers account
     * prefix 531200000, D covers 531700000, E covers 896220200 or 896220300, F covers 896220300
     * and G covers 896220400. Rows follow the expense classification prefixes 31, 32, 33, 44, 45
     * and 46, which map to row numbers 11, 12, 13, 16, 17 and 18. The sums run over all organs
     * that are read.
     */
    public void getBalancoSyriria13(Map param) {
        
        double total_cc11 = 0.0; // Pessoal
        double total_cc12 = 0.0; // Juros e encargos da d\u00edvida
        double total_cc13 = 0.0; // Outras despesas correntes
        double total_cc16 = 0.0; // Investimentos
        double total_cc17 = 0.0; // Invers\u00f5es financeiras
        double total_cc18 = 0.0; // Amortiza\u00e7\u00e3o da d\u00edvida
       
        double total_dd11 = 0.0; // Pessoal
        double total_dd12 = 0.0; // Juros e encargos da d\u00edvida
        double total_dd13 = 0.0; // Outras despesas correntes
        double total_dd16 = 0.0; // Investimentos
        double total_dd17 = 0.0; // Invers\u00f5es financeiras
        double total_dd18 = 0.0; // Amortiza\u00e7\u00e3o da d\u00edvida

        double total_ee11 = 0.0; // Pessoal
        double total_ee12 = 0.0; // Juros e encargos da d\u00edvida
        double total_ee13 = 0.0; // Outras despesas correntes
        double total_ee16 = 0.0; // Investimentos
        double total_ee17 = 0.0; // Invers\u00f5es financeiras
        double total_ee18 = 0.0; // Amortiza\u00e7\u00e3o da d\u00edvida

        double total_ff11 = 0.0; // Pessoal
        double total_ff12 = 0.0; // Juros e encargos da d\u00edvida
        double total_ff13 = 0.0; // Outras despesas correntes
        double total_ff16 = 0.0; // Investimentos
        double total_ff17 = 0.0; // Invers\u00f5es financeiras
        double total_ff18 = 0.0; // Amortiza\u00e7\u00e3o da d\u00edvida

        double total_gg11 = 0.0; // Pessoal
        double total_gg12 = 0.0; // Juros e encargos da d\u00edvida
        double total_gg13 = 0.0; // Outras despesas correntes
        double total_gg16 = 0.0; // Investimentos
        double total_gg17 = 0.0; // Invers\u00f5es financeiras
        double total_gg18 = 0.0; // Amortiza\u00e7\u00e3o da d\u00edvida

        for (String org : orgaos) {

            // The month-13 file is looked up without the ARMAZENADO = 'S' condition that the
            // monthly query uses.
            String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                    + "where ID_ORGAO = " + Util.quotarStr(org) + "\n"
                    + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and MES_REFERENCIA = 13" + where_sql;

            EddyConnection c = null;

            try {
                String xml = null;
                try {
                    // Separate transaction for this one lookup; the finally block closes it even
                    // when the organ is skipped.
                    c = this.acesso.novaTransacao();
                    ResultSet rs = c.createEddyStatement().executeQuery(sql);
                    if (rs.next()) {

                        // A COMPACTADO flag of "S" means DOCUMENTO holds compressed bytes, which
                        // are decompressed before parsing.
                        if (Util.extrairStr(rs.getString(1)).equals("S")) {
                            xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                        } else {
                            xml = new String(rs.getBytes(2));
                        }

                        rs.getStatement().close();

                        try {
                            // XmlFriendlyReplacer("_-", "_") reads "$" as "_-" and underscores as
                            // single "_". That matters for names such as DetalheMovimentoMensal_;
                            // if parsing fails, a default XStream is tried.
                            XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                            ExportarContasCorrentes.prepararXStream(x, null, 0);
                            balancete__ = (DetalheMovimentoMensal_) (x.fromXML(xml));
                        } catch (Exception ex) {
                            XStream x = new XStream();
                            ExportarContasCorrentes.prepararXStream(x, null, 0);
                            balancete__ = (DetalheMovimentoMensal_) (x.fromXML(xml));
                        }
                    } else {
                        Util.mensagemErro("Org\u00e3o : " + Util.quotarStr(org) + " n\u00e3o encontrado");
                        // This continue skips only the missing orgao. Its totals are never summed,
                        // and the later orgaos are still read.
                        continue;
                    }
                } catch (Exception ex) {
                    // Nova tentativa com o XStream das contas cont\u00e1beis
                    XStream x = new XStream(new XppDriver());
                    // Second fallback, reached when anything in the block above throws: the
                    // document is parsed again with the XStream setup for contas contábeis.
                    ExportarContasContabeis.prepararXStream(x, null, 0);
                    balancete__ = (DetalheMovimentoMensal_) (x.fromXML(xml));
                }


            } finally {
                if (c != null) {
                    try {
                        c.close();
                    } catch (Exception ex) {
                        Logger.getLogger(RptSyririaFinanceiro.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                // Runs after every month-13 attempt, including the skipped ones, since the XML
                // strings can be large.
                System.gc();
            }

            // Slots 0 to 11 hold months 1 to 12 and slot 12 holds the month-13 document; for
            // example, month 3 goes to meses[2].
            DetalheMovimentoMensal_[] meses = new DetalheMovimentoMensal_[13];
            meses[12] = this.balancete__;
            for (int m = 1; m < 13; m++) {

                sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO \n"
                        + "where ARMAZENADO = 'S'\n"
                        + "and ID_ORGAO = " + Util.quotarStr(org) + "\n"
                        + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "and MES_REFERENCIA = " + m + where_sql;
                // Only files marked as stored are taken. Column 0 is COMPACTADO and column 1 is
                // DOCUMENTO, and only the first row is used.
                Vector<Object[]> v = acesso.getVector(sql);
                if (v.isEmpty()) {
                    Util.mensagemErro("O XML do mes " + m + " do orgao " + org + " n\u00e3o foi armazenado");
                    // Stops at the first missing month, so that slot and all later ones stay null
                    // and the check below skips the organ.
                    break;
                }
                byte[] data = (byte[]) v.get(0)[1];
                String xml;
                if (Util.extrairStr(v.get(0)[0]).equals("S")) {
                    try {
                        xml = new String(FrmBalancetesExportados.descompactar(data));
                    } catch (IOException ex) {
                        // A decompression failure propagates out of this method. exibirRelatorio
                        // calls it outside its try block, so no report is produced.
                        throw new RuntimeException(ex);
                    }
                } else {
                    xml = new String(data);
                }
                XStream xstream = new XStream();
                // Monthly files are parsed with the exercise year passed to prepararXStream,
                // whereas the month-13 parsing above passes 0.
                ExportarContasCorrentes.prepararXStream(xstream, null, Global.exercicio);
                DetalheMovimentoMensal_ balancete = (DetalheMovimentoMensal_) (xstream.fromXML(xml));
                meses[m - 1] = balancete;

            }
            boolean ok = true;
            // An empty slot, a month that is not stored, skips this orgao; the later orgaos are
            // still read.
            for (DetalheMovimentoMensal_ balancete : meses) {
                if (balancete == null) {

                    ok = false;

                    break;
                }
            }
            if (!ok) {
                continue;
            }
            // Merges the thirteen documents into one, using the bounds 1 and 13; its account
            // records are what the totals below are built from.
            DetalheMovimentoMensal_ balancete = ArquivoAnteriorAcumulado.getAcumulado(meses, 1, 13);
            contasCorrentes = balancete.getContasCorrentes();

            // One connection per organ serves every plan-of-accounts lookup in the loop and is
            // closed after it.
            EddyConnection con = this.acesso.novaTransacao();

            int i = 0;
            for (ContaCorrente cc : contasCorrentes) {

                // Only records with a positive final balance count; records at zero or with a
                // negative balance add nothing.
                if (cc.getMovimentoContabil().getSaldoFinalDbl() > 0) {

                    String conta = cc.getCodigoContabil().getContaContabil();
                    // Looks up the level-6 plan entry for the record's own account code in this
                    // exercise, to learn the account's nature.
                    sql = "select NOME, NATUREZA from CONTABIL_PLANO_CONTA where nivel = 6 and ID_PLANO = "
                            + Util.quotarStr(cc.getContaContabil()) + " and ID_EXERCICIO = " + Global.exercicio;

                    String naturezaConta = null;
                    try {

                        ResultSet rsNatureza = con.createEddyStatement().executeQuery(sql);
                        if (rsNatureza.next()) {
                            naturezaConta = rsNatureza.getString(2);
                        } else {
                            // With no plan row the nature is taken as "D".
                            naturezaConta = "D";
                        }

                        rsNatureza.getStatement().close();
                    } catch (SQLException ex) {
                        // If the lookup fails, naturezaConta stays null, the comparison below is
                        // false, and the balance is negated.
                        Logger.getLogger(RptSyririaFinanceiro.class.getName()).log(Level.SEVERE, null, ex);
                    }

                    double valor;
                    // A record whose final nature matches the plan's keeps its sign. For example,
                    // a balance of 150.0 with final nature "C" against a plan nature of "D" gives
                    // -150.0.
                    if (cc.getMovimentoMensal().getMovimentoContabil().getNatFinal().equals(naturezaConta)) {
                        valor = cc.getMovimentoContabil().getSaldoFinalDbl();
                    } else {
                        valor = cc.getMovimentoContabil().getSaldoFinalDbl() * -1;
                    }

                    // Accounts starting with 6213 are negated whatever their nature.
                    if (conta.startsWith("6213")) {
                        valor = cc.getMovimentoContabil().getSaldoFinalDbl() * -1;
                    }
                    
                    // Only empenho records are summed; any other kind of account record is
                    // ignored.
                    if (cc instanceof EmissaoEmpenho_) {
                    
                        EmissaoEmpenho_ emissao = (EmissaoEmpenho_) cc;
                        //COL C
                        if (emissao.getClassificacaoDespesa().startsWith("31") && conta.startsWith("531200000")) {
                            total_cc11 += valor;                         
                        }
                        if (emissao.getClassificacaoDespesa().startsWith("32") && conta.startsWith("531200000")) {
                            total_cc12 += valor;                         
                        }
                        if (emissao.getClassificacaoDespesa().startsWith("33") && conta.startsWith("531200000")) {
                            total_cc13 += valor;
                        }
                        if (emissao.getClassificacaoDespesa().startsWith("44") && conta.startsWith("531200000")) {
                            total_cc16 += valor;
                        }
                        if (emissao.getClassificacaoDespesa().startsWith("45") && conta.startsWith("531200000")) {
                            total_cc17 += valor;
                        }
                        if (emissao.getClassificacaoDespesa().startsWith("46") && conta.startsWith("531200000")) {
                            total_cc18 += valor;
                        }
                        //COL D
                        if (emissao.getClassificacaoDespesa().startsWith("31") && conta.startsWith("531700000")) {
                            total_dd11 += valor;
                        }
                        if (emissao.getClassificacaoDespesa().startsWith("32") && conta.startsWith("531700000")) {
                            total_dd12 += valor;
                        }
                        if (emissao.getClassificacaoDespesa().startsWith("33") && conta.startsWith("531700000")) {
                            total_dd13 += valor;
                        }
                        if (emissao.getClassificacaoDespesa().startsWith("44") && conta.startsWith("531700000")) {
                            total_dd16 += valor;
                        }
                        if (emissao.getClassificacaoDespesa().startsWith("45") && conta.startsWith("531700000")) {
                            total_dd17 += valor;
                        }
                        if (emissao.getClassificacaoDespesa().startsWith("46") && conta.startsWith("531700000")) {
                            total_dd18 += valor;
                        }
                    //COL E, F e G
                    if (emissao.getClassificacaoDespesa().startsWith("31")) {
                        if (conta.startsWith("896220300") || conta.startsWith("896220200")) {
                            total_ee11 += valor;
                        }
                        if (conta.startsWith("896220300")) {
                            total_ff11 += valor;
                        }
                        // Column G takes only account prefix 896220400 and is kept apart from E
                        // and F.
                        if (conta.startsWith("896220400")) {
                            total_gg11 += valor;
                        }
                    }
                    if (emissao.getClassificacaoDespesa().startsWith("32")) {
                        if (conta.startsWith("896220200") || conta.startsWith("896220300")) {
                            total_ee12 += valor;
                        }
                        if (conta.startsWith("896220300")) {
                            total_ff12 += valor;
                        }
                        if (conta.startsWith("896220400")) {
                            total_gg12 += valor;
                        }
                    }
                    if (emissao.getClassificacaoDespesa().startsWith("33")) {
                        if (conta.startsWith("896220200") || conta.startsWith("896220300")) {
                            total_ee13 += valor;
                        }
                        if (conta.startsWith("896220300")) {
                            total_ff13 += valor;
                        }
                        if (conta.startsWith("896220400")) {
                            total_gg13 += valor;
                        }
                    }
                    if (emissao.getClassificacaoDespesa().startsWith("44")) {
                        if (conta.startsWith("896220200") || conta.startsWith("896220300")) {
                            total_ee16 += valor;
                        }
                        if (conta.startsWith("896220300")) {
                            total_ff16 += valor;
                        }
                        if (conta.startsWith("896220400")) {
                            total_gg16 += valor;
                        }
                    }
                    if (emissao.getClassificacaoDespesa().startsWith("45")) {
                        if (conta.startsWith("896220200") || conta.startsWith("896220300")) {
                            total_ee17 += valor;
                        }
                        if (conta.startsWith("896220300")) {
                            total_ff17 += valor;
                        }
                        if (conta.startsWith("896220400")) {
                            total_gg17 += valor;
                        }
                    }
                    if (emissao.getClassificacaoDespesa().startsWith("46")) {
                        if (conta.startsWith("896220200") || conta.startsWith("896220300")) {
                            total_ee18 += valor;
                        }
                        if (conta.startsWith("896220300")) {
                            total_ff18 += valor;
                        }
                        if (conta.startsWith("896220400")) {
                            total_gg18 += valor;
                        }
                    }                         
                }
                }
            }           
            try {
                // Closes this organ's lookup connection; a failure on close is logged and the next
                // organ is still read.
                con.close();
            } catch (Exception ex) {
                Logger.getLogger(RptSyririaFinanceiro.class.getName()).log(Level.SEVERE, null, ex);
            }

        }
        
        // The thirty sums are stored as Double values under the keys C11..G18; organs that were
        // skipped contribute 0.0.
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

    /**
     * Minimal Jasper data source over a list, used with the one-record list built in
     * exibirRelatorio.
     */
    public class OrcamentoDataSource implements JRDataSource {

        /*
         * Lista de itens
         */
        private List itens;
        /*
         * \u00cdndice do item atual
         */
        private int i = -1;

        /**
         * Construtor que recebe uma lista de itens
         *
         * @param arrayitens
         */
        public OrcamentoDataSource(List arrayitens) {
            // Keeps the caller's list itself, so the records it yields are the ones the caller
            // built.
            this.itens = arrayitens;

        }

        /**
         * Avan\u00e7a o ponteiro para o pr\u00f3ximo item
         */
        @Override
        public boolean next() throws JRException {

            /*
             * Ao inv\u00e9s de trabalhar diretamente com Iterator trabalhamos com
             * controle de \u00edndices
             */
            i++;
            // With one item, the first call moves i to 0 and returns true, and the second moves i
            // to 1 and returns false.
            return (i < itens.size());
        }

        /**
         * Retorna o valor de um field para o item atual
         */
        @Override
        public Object getFieldValue(JRField campo) throws JRException {
            /*
             * Cada field (atributo) relativo ao item possui um nome, deste modo
             * utilizamos este nome para retornar o valor
             */
            if ("listar".equals(campo.getName())) {
                // Returns a bean data source over the whole outer list, not over the current
                // item's "listar" entry; a new one is built on each call.
                return new JRBeanCollectionDataSource(this.itens);
            }
            // Any field name other than "listar" gives null.
            return null;
        }
    }

}
