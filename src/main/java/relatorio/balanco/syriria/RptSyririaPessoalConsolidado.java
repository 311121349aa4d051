/*
 * Builds a consolidated personnel-expense report for a bimester from stored monthly
 * current-account XML files. Files are read for every organ except one, up to the bimester's
 * reference. exibirRelatorio puts header data and signatures into a parameter map and passes it to
 * getBalancoSyriria. That method parses the files, sums their movements into one column per month
 * under keys such as a0, b0 … p0, and leaves a net total in a field. exibirRelatorio then fills
 * the compiled Jasper template from that map and shows or prints it. getTotalPessoal reads the
 * total only after getBalancoSyriria has run.
 */
package relatorio.balanco.syriria;

import syriria.FrmBalancetesExportados;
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
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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

public class RptSyririaPessoalConsolidado {
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Holds the file being summed in the current pass of the month loop in getBalancoSyriria. The
     * closing block reads its descriptor to label and close each column.
     */
    private DetalheMovimentoMensal_ corrente;
    /**
     * This is never cleared. Calling getBalancoSyriria twice on one instance appends the files
     * again and counts them twice.
     */
    private ArrayList lstCorrente = new ArrayList();
    private int bim1;
    private int bim2;
    /**
     * Compared by exact text in exibirRelatorio to choose the period title. A value matching none
     * of the six labels leaves the title empty.
     */
    private String bimestre;
    /**
     * When true the report opens in a viewer and the progress dialog is visible; when false it is
     * sent straight to the printer.
     */
    private boolean ver_tela = true;
    /**
     * Previous exercise year followed by a two-digit suffix; for exercise 2024 this gives "202314"
     * and "202313". The file query excludes both references.
     */
    private String refAnual14 = (Global.exercicio - 1) + "14";
    private String refAnual13 = (Global.exercicio - 1) + "13";
    /**
     * Year and two-digit month, e.g. "202406". It caps the file references in the SQL, and
     * substring(4) gives the month that labels the first column.
     */
    private String refBimestral;
    /**
     * Filled by preencherOrgao at the start of each getBalancoSyriria call; the file query runs
     * once per entry.
     */
    private List<String> orgaos;
    /**
     * Written only at the end of getBalancoSyriria, so it stays 0 until that method completes.
     */
    private double totalPessoal = 0;

    /**
     * Stores the period settings and creates the progress dialog, which is made visible only when
     * visualizar is true. Calling update with the dialog's own graphics paints the label
     * immediately.
     */
    public RptSyririaPessoalConsolidado(Acesso acesso, boolean visualizar, int bim1, int bim2, String bimestre, String refBimestral) {
        this.acesso = acesso;
        ver_tela = visualizar;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.bimestre = bimestre;
        this.refBimestral = refBimestral;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        if (visualizar) {
            progress.setVisible(true);
        }
        progress.update(progress.getGraphics());
    }

    /**
     * Gathers header data for the current organ and signature names into the parameter map. It
     * then lets getBalancoSyriria add the monthly figures, fills the report and disposes the
     * progress dialog.
     */
    public void exibirRelatorio() {
        String secretaria, setor, estado, orgao;
        secretaria = setor = estado = orgao = null;
        String nome_bim = "";
        // Only the first row is read. If reading fails, the exception is printed, and orgao,
        // estado and the crest stay null while the report still proceeds.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);

        byte[] brasao_bytes = null;
        try {
            qry.next();
            orgao = qry.getString(1);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // With no crest bytes, the icon keeps no image, so the "logo" parameter receives null.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // Bimester n covers January through month 2n of the exercise; for example, "3º BIMESTRE"
        // yields the January-to-June title.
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
        parametros.put("orgao", orgao);
        parametros.put("titulo", nome_bim);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        // Signatures for the current exercise and organ. Only the first row is read and its eight
        // columns become the name and role parameters.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE   FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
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

        // Must run before the fill, because it adds the per-month column keys that the template
        // reads from this same map.
        getBalancoSyriria(parametros);

        // Serves only as a row source for the template; at most one row exists per exercise, so
        // every figure reaches the report through the parameters.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        qry = acesso.getQuery(sql);

        JasperPrint impressao = null;
        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/pessoal_syriria.jasper"), parametros, jrRS);
            // Viewer with exitOnClose false, so closing it does not end the application.
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                // The false argument skips the print dialog and sends the report directly to the
                // default printer.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
    }
    
     /**
      * Rebuilds the organ list on each call, ordered by ID and leaving out organ '010000'.
      */
     private void preencherOrgao() {
        orgaos = new ArrayList<>();
        String sql = "SELECT ID_ORGAO FROM CONTABIL_ORGAO \n" +
"WHERE ID_ORGAO <> '010000' \n" +
"ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        while (qry.next()) {
            orgaos.add(qry.getString("ID_ORGAO"));
        }
    } 

    /**
     * Reads and parses the files for every organ into lstCorrente and sorts them newest first. It
     * then walks them, summing movements per month, writes each month's figures into param and
     * finally stores the net total. Each column index j corresponds to one distinct month in the
     * sorted list.
     */
    public void getBalancoSyriria(Map param) {
        preencherOrgao();
        for(String org: orgaos){
        try {
       
        
        // REFERENCIA joins the year with the month padded to two digits; year 2024 and month 3
        // give "202403". Descending order with FIRST 12 keeps the twelve newest references not
        // after refBimestral.
        String sql = "SELECT FIRST 12 COMPACTADO, DOCUMENTO, ID_EXERCICIO ||  LPAD(MES_REFERENCIA,2,'0') AS REFERENCIA\n" +
"FROM CONTABIL_TRIBUNAL_ARQUIVO\n" +
"WHERE ID_ORGAO = " + Util.quotarStr(org) + "\n" +
"AND DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'\n" +
"AND ARMAZENADO = 'S'\n" +          
"AND ID_EXERCICIO ||  LPAD (MES_REFERENCIA, 2, '0') <= " + refBimestral + "\n"+
"AND ID_EXERCICIO ||  LPAD (MES_REFERENCIA, 2, '0') NOT IN (" + refAnual14 + ", " + refAnual13 + ")\n" +
"ORDER BY REFERENCIA DESC";
        EddyConnection c = null;
        try {
            c = acesso.novaTransacao();
            EddyDataSource.Query rs = acesso.newQuery(sql);
            // When an organ has fewer than twelve files, the alert is shown and the method returns
            // as a whole. Organs after it are not read, and no sums, column keys or total are
            // produced for that call.
            if (rs.getRowCount() <12) {
                Util.mensagemAlerta("Faltam arquivos corrente no Orgão " + org);
                return;
            }
            while (rs.next()) {
                String xml;
                // A first column of "S" marks the stored document as compressed, so it is inflated
                // before being turned into text; otherwise the bytes are used as they are.
                if (Util.extrairStr(rs.getString(1)).equals("S")) {
                    xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                } else {
                    xml = new String(rs.getBytes(2));
                }
                try {
                    // XmlFriendlyReplacer("_-", "_") writes a dollar sign as "_-" and leaves a
                    // single underscore as is. Names ending in an underscore, such as
                    // DetalheMovimentoMensal_, are therefore matched as written. The instance is
                    // configured by ExportarContasCorrentes.prepararXStream before parsing.
                    XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                    ExportarContasCorrentes.prepararXStream(x, null, 0);
                    lstCorrente.add(((DetalheMovimentoMensal_) x.fromXML(xml)));
                } catch (Exception ex) {
                    // A file that cannot be parsed is reported and skipped; the loop goes on with
                    // the next row.
                    Util.mensagemErro("Arquivo Invalido");
                }
            }
        } finally {
            // Runs whether the organ's rows were read or an exception was thrown; the System.gc()
            // call follows the close.
            c.close();
            System.gc();
        }
        
         }catch (Exception ex) {
            // A failure for one organ is reported here and the loop moves on to the next organ.
            Util.erro("Falha ao imprimir relatório.", ex);
        }
        }
        // ordena do mês mais recente para o mais antigo
        Collections.sort(lstCorrente, new Comparator<DetalheMovimentoMensal_>() {
            @Override
            public int compare(DetalheMovimentoMensal_ dm1, DetalheMovimentoMensal_ dm2) {
                // The month is padded to two digits so that text comparison matches time order;
                // for example, "202309" sorts below "202310". Negating compareTo puts "202310"
                // first, giving newest-first order across all organs together.
                String mes1 = dm1.getDescritor().getMesExercicio()<10?"0"+dm1.getDescritor().getMesExercicio():""+dm1.getDescritor().getMesExercicio();
                String mes2 = dm2.getDescritor().getMesExercicio()<10?"0"+dm2.getDescritor().getMesExercicio():""+dm2.getDescritor().getMesExercicio();
                String ref1 = dm1.getDescritor().AnoExercicio + "" + mes1;
                String ref2 = dm2.getDescritor().AnoExercicio + "" + mes2;
                return -ref1.compareTo(ref2);
            }
        });
        // j is the current column index. The total fields hold sums for the month being built, and
        // the subtotal fields feed that column's p value.
        int j = 0;
        double totalB = 0;
        double totalC = 0;
        double totalD = 0;
        double totalE = 0;
        double totalF = 0;
        double totalG = 0;
        double totalH = 0;
        double totalI = 0;
        double totalJ = 0;
        double totalL = 0;
        double totalK = 0;
        double totalM = 0;
        double totalN = 0;
        double totalO = 0;
        double subtotalPA = 0;
        double subtotalPB = 0;
        double subtotalPC = 0;
        double subtotalPE = 0;
        double subtotalPF = 0;
        // Collects the net B..K minus M..O amount of every month whose column has been closed; the
        // last month's totals are added separately at the end.
        double totalAcumulado = 0;
        // For refBimestral "202406", this takes "06" and gives 6, the month shown on column 0.
        // Later it takes each new month from the next file.
        int mes = Util.extrairInteiro(refBimestral.substring(4));
        for (int i = 0; i < lstCorrente.size(); i++) {
            corrente = (DetalheMovimentoMensal_) lstCorrente.get(i);
            // The maximum is set again on every pass, so the dialog always measures progress
            // against the full list size.
            progress.setMaxProgress(lstCorrente.size());
            progress.setProgress(i);
            for (ContaCorrente mm : corrente.getContasCorrentes()) {
                // Account 218810103 adds credit to PA for any entity. The two 4511202 accounts add
                // credit minus debit to PF only when the file's Entidade is 4.
                if (mm.getContaContabil().equals("218810103")){
                    subtotalPA = subtotalPA + mm.getMovimentoContabil().getMovimentoCreditoDbl();
                }else if ((mm.getContaContabil().equals("451120201") || mm.getContaContabil().equals("451120203"))
                        && corrente.getDescritor().Entidade == 4){
                    subtotalPF = subtotalPF + mm.getMovimentoContabil().getMovimentoCreditoDbl() - mm.getMovimentoContabil().getMovimentoDebitoDbl();
                }
                // Only dotation entries on accounts 622130300 or 622130400 reach the expense
                // tests. Each test reads fixed two-digit windows of the classification: 0-2, 2-4,
                // 4-6 and 6-8.
                if (mm instanceof DotacaoUtilizada_) {
                    DotacaoUtilizada_ du = (DotacaoUtilizada_) mm;
                    if (du.getContaContabil().equals("622130300") || du.getContaContabil().equals("622130400")){
                        // B takes "31", a second window of 90, 95 or 96, element "11" and any
                        // sub-element except "60". For example, "31901101" counts in B, while
                        // "31901160" goes to E instead.
                        if (du.getClassificacaoDespesa().startsWith("31") && (du.getClassificacaoDespesa().substring(2,4).equals("90")
                            || du.getClassificacaoDespesa().substring(2,4).equals("95") || du.getClassificacaoDespesa().substring(2,4).equals("96")) &&
                                du.getClassificacaoDespesa().substring(4,6).equals("11") && (!du.getClassificacaoDespesa().substring(6,8).equals("60"))){           
                            totalB = totalB + du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                        }

                        if (du.getClassificacaoDespesa().startsWith("31") && (du.getClassificacaoDespesa().substring(2,4).equals("90")
                            || du.getClassificacaoDespesa().substring(2,4).equals("95") || du.getClassificacaoDespesa().substring(2, 4).equals("96")) &&
                                du.getClassificacaoDespesa().substring(4,6).equals("04")){           
                            totalC = totalC + du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                        }

                        // Unlike the other tests, D also accepts a leading "33", provided the
                        // element is "34".
                        if((du.getClassificacaoDespesa().startsWith("31") || du.getClassificacaoDespesa().startsWith("33"))
                            && (du.getClassificacaoDespesa().substring(2,4).equals("90") || du.getClassificacaoDespesa().substring(2,4).equals("95")
                            || du.getClassificacaoDespesa().substring(2,4).equals("96")) && du.getClassificacaoDespesa().substring(4,6).equals("34")){
                                totalD = totalD + du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        if (du.getClassificacaoDespesa().startsWith("31") && (du.getClassificacaoDespesa().substring(2,4).equals("90")
                            || du.getClassificacaoDespesa().substring(2,4).equals("95") || du.getClassificacaoDespesa().substring(2,4).equals("96")) &&
                                du.getClassificacaoDespesa().substring(4,6).equals("11") && du.getClassificacaoDespesa().substring(6,8).equals("60")){           
                            totalE = totalE + du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        // F is the only one of these tests that also accepts "91" in the 2-4
                        // window.
                        if (du.getClassificacaoDespesa().startsWith("31") && (du.getClassificacaoDespesa().substring(2,4).equals("90")
                            || du.getClassificacaoDespesa().substring(2,4).equals("91") ||
                                du.getClassificacaoDespesa().substring(2,4).equals("95") || du.getClassificacaoDespesa().substring(2,4).equals("96")) &&
                                (du.getClassificacaoDespesa().substring(4,6).equals("07") || du.getClassificacaoDespesa().substring(4,6).equals("13"))){           
                            totalF = totalF + du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        if (du.getClassificacaoDespesa().startsWith("31") && (du.getClassificacaoDespesa().substring(2,4).equals("90")
                            || du.getClassificacaoDespesa().substring(2,4).equals("95") || du.getClassificacaoDespesa().substring(2,4).equals("96")) &&
                                (du.getClassificacaoDespesa().substring(4,6).equals("01") || du.getClassificacaoDespesa().substring(4,6).equals("03")
                                || du.getClassificacaoDespesa().substring(4,6).equals("05"))){           
                            totalG = totalG + du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        if (du.getClassificacaoDespesa().startsWith("31") && (du.getClassificacaoDespesa().substring(2,4).equals("90") ||
                            du.getClassificacaoDespesa().substring(2,4).equals("95") || du.getClassificacaoDespesa().substring(2,4).equals("96")) &&
                                du.getClassificacaoDespesa().substring(4,6).equals("08")){           
                            totalH = totalH + du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        if (du.getClassificacaoDespesa().startsWith("31") && ((du.getClassificacaoDespesa().substring(2,4).equals("90") ||
                            du.getClassificacaoDespesa().substring(2,4).equals("95") || du.getClassificacaoDespesa().substring(2,4).equals("96")) &&
                            (du.getClassificacaoDespesa().substring(4, 6).equals("16") || du.getClassificacaoDespesa().substring(4, 6).equals("67") ||
                                du.getClassificacaoDespesa().substring(4, 6).equals("96"))
                                || du.getClassificacaoDespesa().substring(2,4).equals("20") &&
                                (du.getClassificacaoDespesa().substring(4,8).equals("0101") || du.getClassificacaoDespesa().substring(4,8).equals("0301")))
                                || du.getClassificacaoDespesa().substring(0,2).equals("33") && (du.getClassificacaoDespesa().substring(2,4).equals("90") ||
                                du.getClassificacaoDespesa().substring(2,4).equals("95") || du.getClassificacaoDespesa().substring(2,4).equals("96")) &&
                                du.getClassificacaoDespesa().substring(4,8).equals("4712")){           
                            totalI = totalI + du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        if (du.getClassificacaoDespesa().startsWith("31") && (du.getClassificacaoDespesa().substring(2,4).equals("90") ||
                            du.getClassificacaoDespesa().substring(2,4).equals("95") || du.getClassificacaoDespesa().substring(2,4).equals("96")) &&
                                du.getClassificacaoDespesa().substring(4,6).equals("92")){           
                            totalJ = totalJ + du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        if (du.getClassificacaoDespesa().startsWith("31") && (du.getClassificacaoDespesa().substring(2,4).equals("90") ||
                            du.getClassificacaoDespesa().substring(2,4).equals("95") || du.getClassificacaoDespesa().substring(2,4).equals("96")) &&
                                du.getClassificacaoDespesa().substring(4,6).equals("91")){           
                            totalL = totalL + du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        if (du.getClassificacaoDespesa().startsWith("31") && (du.getClassificacaoDespesa().substring(2,4).equals("90") ||
                            du.getClassificacaoDespesa().substring(2,4).equals("95") || du.getClassificacaoDespesa().substring(2,4).equals("96")) &&
                                du.getClassificacaoDespesa().substring(4,6).equals("94")){           
                            totalK = totalK + du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        // M takes the "94" entries that K already takes, narrowed to sub-element
                        // "15", so those amounts sit in both sums. M is the one subtracted in the
                        // net total.
                        if (du.getClassificacaoDespesa().startsWith("31") && (du.getClassificacaoDespesa().substring(2,4).equals("90") ||
                            du.getClassificacaoDespesa().substring(2,4).equals("95") || du.getClassificacaoDespesa().substring(2,4).equals("96")) &&
                                du.getClassificacaoDespesa().substring(4,6).equals("94") && du.getClassificacaoDespesa().substring(6, 8).equals("15")){           
                            totalM = totalM + du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        // N takes 4-8 "9416", which K also counts, or "1311". N is subtracted in
                        // the net total.
                        if (du.getClassificacaoDespesa().startsWith("31") && (du.getClassificacaoDespesa().substring(2,4).equals("90") ||
                            du.getClassificacaoDespesa().substring(2,4).equals("95") || du.getClassificacaoDespesa().substring(2,4).equals("96")) &&
                                    (du.getClassificacaoDespesa().substring(4,8).equals("9416") || du.getClassificacaoDespesa().substring(4,8).equals("1311"))){           
                            totalN = totalN + du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        // O takes element "91", the same entries as L, plus "9291", which J also
                        // counts. O is subtracted in the net total.
                        if (du.getClassificacaoDespesa().startsWith("31") && (du.getClassificacaoDespesa().substring(2,4).equals("90") ||
                            du.getClassificacaoDespesa().substring(2,4).equals("95") || du.getClassificacaoDespesa().substring(2,4).equals("96")) &&
                                (du.getClassificacaoDespesa().substring(4,6).equals("91") || du.getClassificacaoDespesa().substring(4,8).equals("9291"))){           
                            totalO = totalO + du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        // PB parses the 6-8 window as a number and keeps 40 through 53; for
                        // example, "31911345" yields 45 and is added.
                        if (du.getClassificacaoDespesa().startsWith("319113") && Util.extrairInteiro(du.getClassificacaoDespesa().substring(6, 8)) >= 40 &&
                            Util.extrairInteiro(du.getClassificacaoDespesa().substring(6, 8)) <= 53){       
                            subtotalPB = subtotalPB + du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        // PE takes "3190" with element 01, 03 or 05, and only from files whose
                        // Entidade is 4.
                        if (du.getClassificacaoDespesa().startsWith("3190") && 
                            (du.getClassificacaoDespesa().substring(4,6).equals("01") || (du.getClassificacaoDespesa().substring(4,6).equals("03") || 
                            (du.getClassificacaoDespesa().substring(4,6).equals("05")))) && corrente.getDescritor().Entidade == 4){       
                            subtotalPE = subtotalPE + du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                    }
                }
                // Revenue forecasts on the listed accounts add to PC only for Entidade 4 files. A
                // leading 1 or 7 needs digits 1-6 "21099", or a second digit of 1 or 3 through 9.
                // A leading 2 or 8 passes with no further check. So "12109900" passes while
                // "12200000" does not.
                if (mm instanceof PrevisaoReceitaOrcamentaria_) {
                    PrevisaoReceitaOrcamentaria_ ad = (PrevisaoReceitaOrcamentaria_) mm;
                    if ((ad.getContaContabil().equals("621200000")) && corrente.getDescritor().Entidade == 4 &&
                        (((ad.getClassificacaoEconomicaReceita().substring(0,1).equals("1") || ad.getClassificacaoEconomicaReceita().substring(0,1).equals("7")) &&
                            (ad.getClassificacaoEconomicaReceita().substring(1,6).equals("21099") || ad.getClassificacaoEconomicaReceita().substring(1,2).equals("1") || (Util.extrairInteiro(ad.getClassificacaoEconomicaReceita().substring(1,2)) >= 3 &&
                                        Util.extrairInteiro(ad.getClassificacaoEconomicaReceita().substring(1,2))<= 9))) || ad.getClassificacaoEconomicaReceita().substring(0,1).equals("2") ||
                                            ad.getClassificacaoEconomicaReceita().substring(0,1).equals("8"))){         
                        subtotalPC = subtotalPC + ad.getMovimentoContabil().getMovimentoCreditoDbl() - ad.getMovimentoContabil().getMovimentoDebitoDbl();
                    }
                    if((ad.getContaContabil().equals("621320000") || ad.getContaContabil().equals("621330000") || ad.getContaContabil().equals("621340000")) && corrente.getDescritor().Entidade == 4
                        && (((ad.getClassificacaoEconomicaReceita().substring(0,1).equals("1") || ad.getClassificacaoEconomicaReceita().substring(0,1).equals("7")) &&
                            (ad.getClassificacaoEconomicaReceita().substring(1,6).equals("21099") || ad.getClassificacaoEconomicaReceita().substring(1,2).equals("1") || (Util.extrairInteiro(ad.getClassificacaoEconomicaReceita().substring(1,2)) >= 3 &&
                                        Util.extrairInteiro(ad.getClassificacaoEconomicaReceita().substring(1,2))<= 9))) || ad.getClassificacaoEconomicaReceita().substring(0,1).equals("2") ||
                                            ad.getClassificacaoEconomicaReceita().substring(0,1).equals("8"))){         
                        // Subtracting debit minus credit equals adding credit minus debit, so
                        // these accounts move PC the same way as account 621200000 does.
                        subtotalPC = subtotalPC - (ad.getMovimentoContabil().getMovimentoDebitoDbl() - ad.getMovimentoContabil().getMovimentoCreditoDbl());
                    }
                }
            }
            // Files of month 13 are summed but get no column. Because the reset sits inside this
            // block, their sums carry into the column of the next month written.
            if (corrente.getDescritor().getMesExercicio() != 13 && param != null) {
                // The label joins the tracked month with the year of the current file, padded when
                // the month is below 10; month 6 of 2024 gives "06/2024".
                String mesAno = mes + "/" + corrente.getDescritor().AnoExercicio;
                if (mes<10){
                    mesAno = "0" + mes + "/" + corrente.getDescritor().AnoExercicio;
                }
                param.put("a"+j, mesAno);
                param.put("b"+j , totalB);
                param.put("c"+j , totalC);
                param.put("d"+j , totalD);
                param.put("e"+j , totalE);
                param.put("f"+j , totalF);
                param.put("g"+j , totalG);
                param.put("h"+j , totalH);
                param.put("i"+j , totalI);
                param.put("j"+j , totalJ);
                param.put("l"+j , totalL);
                param.put("k"+j , totalK);
                param.put("m"+j , totalM);
                param.put("n"+j , totalN);
                param.put("o"+j , totalO);
                // p is the smaller of PE−PF and PA+PB+PC. With PE−PF = 500 and PA+PB+PC = 300, the
                // column gets 300.
                param.put("p"+j , (subtotalPE-subtotalPF> subtotalPA+subtotalPB+subtotalPC? subtotalPA+subtotalPB+subtotalPC : subtotalPE-subtotalPF));
                // The column counter j and the reference month move on only when the next
                // file's month differs. Several isolated files with the same month therefore pile into one
                // column, and later files of that month overwrite its keys with the grown sums.
                if (i + 1 < lstCorrente.size() && ((DetalheMovimentoMensal_) lstCorrente.get(i + 1)).getDescritor().getMesExercicio() != corrente.getDescritor().getMesExercicio()) {
                    // The next file's month becomes the label for the next column.
                    mes = ((DetalheMovimentoMensal_) lstCorrente.get(i + 1)).getDescritor().getMesExercicio();
                    // The B..O totals are added to the running net total and then reset, so each
                    // column holds a single month whether the report is shown or printed.
                    totalAcumulado += totalB + totalC + totalD + totalE + totalF + totalG + totalH + totalI + totalJ + totalL + totalK - (totalM + totalN + totalO);
                        // Zeroing after each close makes every column hold one month's sums rather
                        // than a running sum.
                        totalB = 0;
                        totalC = 0;
                        totalD = 0;
                        totalE = 0;
                        totalF = 0;
                        totalG = 0;
                        totalH = 0;
                        totalI = 0;
                        totalJ = 0;
                        totalL = 0;
                        totalK = 0;
                        totalM = 0;
                        totalN = 0;
                        totalO = 0;
                    // The p inputs restart as well, so each p value reflects its own month only.
                    subtotalPA = 0;
                    subtotalPB = 0;
                    subtotalPC = 0;
                    subtotalPE = 0;
                    subtotalPF = 0;
                    j += 1;
                }
            }
        }
        // Only keys p0 to p11 are read, so any column past the twelfth does not enter totalP. For
        // example, with closed month net 100, an open last month of net 50, p0 = 30 and p1 = 20,
        // the total is 100 + 50 − 50 = 100.
        double totalP = Util.extrairDouble(param.get("p0")) + Util.extrairDouble(param.get("p1")) + Util.extrairDouble(param.get("p2")) + Util.extrairDouble(param.get("p3")) +
        Util.extrairDouble(param.get("p4")) + Util.extrairDouble(param.get("p5")) + Util.extrairDouble(param.get("p6")) + Util.extrairDouble(param.get("p7")) +
        Util.extrairDouble(param.get("p8")) + Util.extrairDouble(param.get("p9")) + Util.extrairDouble(param.get("p10")) + Util.extrairDouble(param.get("p11"));
        // (B+C+D+E+F+G+H+I+J+L+K) - (M+N+O+P)
        totalPessoal = totalAcumulado + totalB + totalC + totalD + totalE + totalF + totalG + totalH + totalI + totalJ + totalL + totalK-(totalM + totalN + totalO + totalP);
        // Closes the progress dialog once all columns and the total are set.
        progress.dispose();
    }

    /**
     * Returns the net total from the latest getBalancoSyriria run, or 0 if none has completed.
     */
    public double getTotalPessoal() {
        return totalPessoal;
    }

}
