/*
 * Builds and shows or prints a Jasper report whose figures come from up to twelve monthly XML
 * snapshots stored in CONTABIL_TRIBUNAL_ARQUIVO. The constructor only stores the period settings
 * and prepares a progress dialog. exibirRelatorio then reads the organ header and the signature
 * names into a parameter map and hands that map to getBalancoSyriria. getBalancoSyriria
 * deserializes the snapshots with XStream, sorts them newest first, sums expense movements into
 * lettered groups per month and writes them into the map as month-indexed keys. It also leaves an
 * overall figure in totalPessoal, which getTotalPessoal returns afterwards.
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
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Builds the bimonthly SYRIRIA personnel report: reads up to 12 monthly "conta corrente" XML files,
 * totals expense groups per month into Jasper parameters, and derives an overall personnel total.
 */
public class RptSyririaPessoal_2020 {

    /**
     * Source of every query and of the transaction that getBalancoSyriria opens and closes.
     */
    private Acesso acesso;
    /**
     * Created in the constructor. Both getBalancoSyriria and exibirRelatorio dispose of it at
     * their end, so it is disposed twice in the normal flow.
     */
    private DlgProgresso progress;

    /**
     * Month currently being summed in the loop of getBalancoSyriria. After the loop it still
     * points to the last entry of the sorted list, which is the oldest month.
     */
    private DetalheMovimentoMensal_ corrente;

    /**
     * Deserialized DetalheMovimentoMensal_ snapshots. Entries are only added here, never cleared,
     * so a second call to getBalancoSyriria on the same object adds to what the first call loaded.
     */
    private ArrayList lstCorrente = new ArrayList();

    private int bim1;
    /**
     * Used in the SQL as the minimum number of current-year files that must exist for the organ
     * before any row is returned.
     */
    private int bim2;
    /**
     * Compared with exact labels "1º BIMESTRE" to "6º BIMESTRE". Any other text leaves the report
     * title as an empty string.
     */
    private String bimestre;
    private boolean ver_tela = true;
    /**
     * Computed once, from Global.exercicio as it is at construction time. For exercicio 2020 it
     * gives "201914", and the next field gives "201913". Both references are excluded in the
     * query.
     */
    private String refAnual14 = (Global.exercicio - 1) + "14";
    private String refAnual13 = (Global.exercicio - 1) + "13";
    /**
     * Upper bound for the year-plus-two-digit-month reference built in the SQL, such as "202004".
     * It is concatenated into the query without quotes.
     */
    private String refBimestral;
    /**
     * Set only at the end of a complete getBalancoSyriria run, as the accumulated group total
     * minus the sum of the monthly p values.
     */
    private double totalPessoal = 0.00;
    /**
     * Entity number that a snapshot's descriptor must match before the PF and PE subtotals take
     * its values. The PC subtotal compares against a literal 4 instead, so changing this field
     * does not affect PC.
     */
    private int orgaoPrev = 4;

    /**
     * Constrói o objeto.
     *
     * @param acesso
     */
    public RptSyririaPessoal_2020(Acesso acesso, boolean visualizar, int bim1, int bim2, String bimestre, String refBimestral, Dialog dlg) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.bimestre = bimestre;
        this.refBimestral = refBimestral;

        // With a parent dialog the progress window is attached to it; without one it is created
        // with no owner.
        if (dlg != null) {
            this.progress = new DlgProgresso(dlg, 0, 0);
        } else {
            this.progress = new DlgProgresso(null);
        }
        this.progress.getLabel().setText("Preparando relatório...");
        this.progress.setMinProgress(0);

        // The progress window is shown only in preview mode. In print mode it stays hidden.
        if (visualizar) {
            progress.setVisible(true);
        }

        // Forces an immediate paint, so the label is drawn before the long work on the same thread
        // starts.
        progress.update(progress.getGraphics());
    }

    /**
     * Gera o relatório e o exibe ou imprime.
     */
    public void exibirRelatorio() {
        // secretaria and setor are never assigned and reach the report as null parameters.
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        String nome_bim = "";

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        // The result of next() is not checked. If there is no organ row, the getter throws and the
        // catch leaves orgao, estado and the coat-of-arms bytes null; the report is still
        // produced.
        try {
            qry.next();
            orgao = qry.getString(1);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // Without bytes, the icon keeps no image, so the logo parameter is null.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Produces the user's name, a dash, and today's date formatted by Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

        // The period in the title always starts in January and runs to the end of the chosen
        // bimester. For "3º BIMESTRE" in 2020 the title is "PERÍODO: JANEIRO A JUNHO 2020/BIMESTRE
        // MAIO-JUNHO".
        if (bimestre.equals("1º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A FEVEREIRO " + Global.exercicio + "/" + "BIMESTRE JANEIRO-FEVEREIRO";
        } else if (bimestre.equals("2º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A ABRIL " + Global.exercicio + "/" + "BIMESTRE MARÇO-ABRIL";
        } else if (bimestre.equals("3º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A JUNHO " + Global.exercicio + "/" + "BIMESTRE MAIO-JUNHO";
        } else if (bimestre.equals("4º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A AGOSTO " + Global.exercicio + "/" + "BIMESTRE JULHO-AGOSTO";
        } else if (bimestre.equals("5º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A OUTUBRO " + Global.exercicio + "/" + "BIMESTRE SETEMBRO-OUTUBRO";
        } else if (bimestre.equals("6º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A DEZEMBRO " + Global.exercicio + "/" + "BIMESTRE NOVEMBRO-DEZEMBRO";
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

        // Signature names and positions for the current exercise. Only the first row is read.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, "
                + "ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE  "
                + "FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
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

        // Must run before fillReport, because it adds the month labels and group values (a0..a11,
        // b0..b11 and so on) to this same map.
        getBalancoSyriria(parametros);

        // The report's figures come from the parameter map. This result set, holding the exercise
        // row, is only the data source the fill iterates over.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        qry = acesso.getQuery(sql);
        JasperPrint impressao = null;
        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);

            // The compiled template is loaded from the classpath. A missing resource or fill error
            // falls into the catch below.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/pessoal_syriria_2020.jasper"), parametros, jrRS);

            // Preview opens a viewer that does not end the application when closed. Print mode
            // hides the progress window and prints directly, without a printer dialog.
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
     * Fills param with one column of values per month and computes totalPessoal. It first loads
     * the stored snapshots, which must number at least twelve or the method returns early with an
     * error message. It then sorts them newest first and, for each month, sums the
     * credit-minus-debit movements into groups chosen by account and expense classification code.
     * The values are written as keys such as "b0" (newest month) to "b11", and the counters are
     * then reset for the next month.
     */
    public void getBalancoSyriria(Map param) {

        try {
            // The REFERENCIA column is the year followed by a zero-padded month: year 2020, month
            // 3 gives "202003". With exercicio 2020 and refBimestral "202004", and all months
            // stored, TOP(12) with descending order picks 202004 back to 202001 plus 201912 back
            // to 201905. The count subquery does not check ARMAZENADO, and when that count is
            // below bim2 no row is returned at all.
            String sql = "SELECT TOP(12) COMPACTADO, DOCUMENTO, concat(ID_EXERCICIO,"
                    + "(right(replicate('0',2) + CONVERT(VARCHAR,MES_REFERENCIA),2))) AS REFERENCIA"
                    + "\nFROM CONTABIL_TRIBUNAL_ARQUIVO"
                    + "\nWHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + "\nAND DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'"
                    + "\nAND ARMAZENADO = 'S'"
                    + "\nAND concat(ID_EXERCICIO,(right(replicate('0',2) + CONVERT(VARCHAR,MES_REFERENCIA),2))) <= " + this.refBimestral
                    + "\nAND concat(ID_EXERCICIO,(right(replicate('0',2) + CONVERT(VARCHAR,MES_REFERENCIA),2))) NOT IN "
                    + "(" + this.refAnual14 + ", " + this.refAnual13 + ")"
                    + "\nAND ID_EXERCICIO IN (" + Global.exercicio + ", " + (Global.exercicio - 1) + ")"
                    + "\nAND (SELECT COUNT(*) FROM CONTABIL_TRIBUNAL_ARQUIVO "
                    + "\nWHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + "\nAND DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'"
                    + "\nAND ID_EXERCICIO = " + Global.exercicio + ") >= " + this.bim2 + ""
                    + "\nORDER BY REFERENCIA DESC";

            Connection c = null;
            try {
                // The transaction connection is only closed in the finally block. The query itself
                // goes through acesso.newQuery.
                c = acesso.novaTransacao();

                EddyDataSource.Query rs = acesso.newQuery(sql);

                // Fewer than twelve rows ends the method here, after the finally block closes the
                // connection. Sorting, the month loop and the totalPessoal update are skipped, so
                // param gets no month keys.
                if (rs.getRowCount() < 12) {

                    Util.erro("Faltam arquivos corrente no Orgão ", "");
                    return;
                }
                while (rs.next()) {

                    String xml;

                    // A COMPACTADO flag of "S" means DOCUMENTO holds compressed bytes that
                    // FrmBalancetesExportados.descompactar expands. Any other flag value treats
                    // the bytes as plain XML. Both paths decode with the platform default charset.
                    if (Util.extrairStr(rs.getString(1)).equals("S")) {
                        xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                    } else { //instantâneos sem arquivos compactados
                        xml = new String(rs.getBytes(2));
                    }

                    try {
                        // With "_" as the underscore replacement, underscores in element names are
                        // read back as plain underscores. This lets the XML map onto class names
                        // ending in "_".
                        XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));

                        // Registers the mappings for the exercise. It has to run on this XStream
                        // instance before fromXML.
                        ExportarContasCorrentes.prepararXStream(x, null, Global.exercicio);

                        // A document whose root is not a DetalheMovimentoMensal_ fails the cast.
                        // The inner catch reports it and moves to the next row, so the list can
                        // end up with fewer than twelve months.
                        this.lstCorrente.add((DetalheMovimentoMensal_) x.fromXML(xml));

                    } catch (Exception ex) {
                        Util.erro("Arquivo Invalido", ex);
                    }

                }
            } finally {

                c.close();
                // Requests garbage collection after the XML strings and decompressed buffers of up
                // to twelve files have been built.
                System.gc();
            }
        } catch (Exception ex) {
            Util.erro("Falha ao imprimir relatório.", ex);
        }

        // Ordena da referência (ano/mês) mais recente para a mais antiga
        Collections.sort(this.lstCorrente, new Comparator<DetalheMovimentoMensal_>() {
            @Override
            public int compare(DetalheMovimentoMensal_ dm1, DetalheMovimentoMensal_ dm2) {

                // Builds a two-digit month. For example, 5 becomes "05", so that year plus month
                // always forms six characters and string comparison matches date order.
                String mes1 = dm1.getDescritor().getMesExercicio() < 10
                        ? "0" + dm1.getDescritor().getMesExercicio()
                        : dm1.getDescritor().getMesExercicio()
                        + "";
                String mes2 = dm2.getDescritor().getMesExercicio() < 10
                        ? "0" + dm2.getDescritor().getMesExercicio()
                        : dm2.getDescritor().getMesExercicio()
                        + "";
                String ref1 = dm1.getDescritor().AnoExercicio + "" + mes1;
                String ref2 = dm2.getDescritor().AnoExercicio + "" + mes2;

                // Negating the comparison gives descending order: "202001" sorts before "201912",
                // so index 0 of the list is the newest month.
                return -ref1.compareTo(ref2);
            }
        });

        // Month column index used as the suffix of every parameter key. It rises by one for each
        // month written.
        int j = 0;
        // Per-month group sums, reset after each month is written. totalP is assigned only after
        // the loop, from the stored p values. Group M has no condition that adds to it.
        double totalB = 0,
                totalC = 0,
                totalD = 0,
                totalE = 0,
                totalF = 0,
                totalG = 0,
                totalH = 0,
                totalI = 0,
                totalJ = 0,
                totalL = 0,
                totalK = 0,
                totalM = 0,
                totalN = 0,
                totalO = 0,
                totalP;
        // Per-month subtotals. Only the difference PE minus PF reaches param, as the "p" key of
        // the month.
        double subtotalPA = 0.00,
                subtotalPB = 0.00,
                subtotalPC = 0.00,
                subtotalPE = 0.00,
                subtotalPF = 0.00;
        // Running total over all months of the B to K groups minus the M, N and O groups. It is
        // not reset inside the loop.
        double totalAcumulado = 0.00;

        for (int i = 0; i < this.lstCorrente.size(); i++) {

            this.corrente = (DetalheMovimentoMensal_) this.lstCorrente.get(i);

            // The maximum is set on every pass, but always to the same list size.
            progress.setMaxProgress(this.lstCorrente.size());
            progress.setProgress(i);

            for (ContaCorrente mm : this.corrente.getContasCorrentes()) {

                //Grupo A - 218810103 - Retenções com Pessoal
                if (mm.getContaContabil().equals("218810103")) {
                    // PA takes only the credit side of account 218810103. Because of the else,
                    // that account can never also feed PF.
                    subtotalPA += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                } else if ((mm.getContaContabil().equals("451120201") || mm.getContaContabil().equals("451120203") || mm.getContaContabil().equals("451320101")) && this.corrente.getDescritor().Entidade == this.orgaoPrev) {

                    subtotalPF += (mm.getMovimentoContabil().getMovimentoCreditoDbl() - mm.getMovimentoContabil().getMovimentoDebitoDbl());
                }

                // Only DotacaoUtilizada_ entries in the four listed accounts reach the group
                // tests. The code is read in two-character slices: 0-2, 2-4, 4-6 and 6-8. Any code
                // reaching these tests needs at least eight characters, or substring throws an
                // exception this loop does not catch.
                if (mm instanceof DotacaoUtilizada_) {
                    DotacaoUtilizada_ du = (DotacaoUtilizada_) mm;

                    if (du.getContaContabil().equals("622130300")
                            || du.getContaContabil().equals("622130400")
                            || du.getContaContabil().equals("853230000")
                            || du.getContaContabil().equals("853240000")) {

                        // Subgrupo B, Subgrupo C e Subgrupo D - 31_ 90_ ou 95_ ou 96_ _11_ _04_ ou _34_ e + ID_RECURSO = ‘31_ _90_ ou 95_ ou 
                        //96_ _11_ _75_’ e + ‘31_ _90_ ou 95_ ou 96_ _04_’ e + ‘31_ _90_ ou 95_ ou 96_ _34_’ 
                        //Dotação Utilizada 	622130300	DOTAÇÕES UTILIZADAS – GRUPO 4
                        //Dotação Utilizada 	622130400	DOTAÇÕES UTILIZADAS – GRUPO 4
                        //Dotação Sem Execução 	853230000	DOTAÇÕES UTILIZADAS
                        //Dotação Sem Execução 	853240000	DOTAÇÕES UTILIZADAS
                        // Grupo B
                        if (du.getClassificacaoDespesa().startsWith("31")
                                && (du.getClassificacaoDespesa().substring(2, 4).equals("90") || du.getClassificacaoDespesa().substring(2, 4).equals("95") || du.getClassificacaoDespesa().substring(2, 4).equals("96"))
                                && du.getClassificacaoDespesa().substring(4, 6).equals("11")
                                && !du.getClassificacaoDespesa().substring(6, 8).equals("75")) {

                            totalB += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                        }

                        //Grupo C
                        if (du.getClassificacaoDespesa().startsWith("31")
                                && (du.getClassificacaoDespesa().substring(2, 4).equals("90") || du.getClassificacaoDespesa().substring(2, 4).equals("95") || du.getClassificacaoDespesa().substring(2, 4).equals("96"))
                                && du.getClassificacaoDespesa().substring(4, 6).equals("04")) {

                            totalC += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                        }

                        //Grupo D
                        if ((du.getClassificacaoDespesa().startsWith("31") || du.getClassificacaoDespesa().startsWith("33"))
                                && (du.getClassificacaoDespesa().substring(2, 4).equals("90") || du.getClassificacaoDespesa().substring(2, 4).equals("95") || du.getClassificacaoDespesa().substring(2, 4).equals("96"))
                                && du.getClassificacaoDespesa().substring(4, 6).equals("34")) {

                            totalD += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                        }

                        // Grupo E
                        if (this.corrente.getDescritor().AnoExercicio >= 2020) {
                            if (du.getClassificacaoDespesa().startsWith("31")
                                    && du.getClassificacaoDespesa().substring(2, 4).equals("90")
                                    && du.getClassificacaoDespesa().substring(4, 6).equals("11")
                                    && du.getClassificacaoDespesa().substring(6, 8).equals("75")) {

                                totalE += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                            }
                        } else {
                            if (du.getClassificacaoDespesa().startsWith("31")
                                    && (du.getClassificacaoDespesa().substring(2, 4).equals("90") || du.getClassificacaoDespesa().substring(2, 4).equals("95") || du.getClassificacaoDespesa().substring(2, 4).equals("96"))
                                    && du.getClassificacaoDespesa().substring(4, 6).equals("11")
                                    && du.getClassificacaoDespesa().substring(6, 8).equals("60")) {

                                totalE += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                            }
                        }

                        // Grupo F - 31_ 90, 91, 95 ou 96 _07_ ou _13_ 
                        if (du.getClassificacaoDespesa().startsWith("31")
                                && (du.getClassificacaoDespesa().substring(2, 4).equals("90")
                                || du.getClassificacaoDespesa().substring(2, 4).equals("91")
                                || du.getClassificacaoDespesa().substring(2, 4).equals("95")
                                || du.getClassificacaoDespesa().substring(2, 4).equals("96"))
                                && (du.getClassificacaoDespesa().substring(4, 6).equals("07")
                                || du.getClassificacaoDespesa().substring(4, 6).equals("13"))) {

                            totalF += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                        }

                        // Grupo G - 31_ 90, 95 ou 96 _01_ ou _03_ ou _05_
                        if (du.getClassificacaoDespesa().startsWith("31")
                                && (du.getClassificacaoDespesa().substring(2, 4).equals("90")
                                || du.getClassificacaoDespesa().substring(2, 4).equals("95")
                                || du.getClassificacaoDespesa().substring(2, 4).equals("96"))
                                && (du.getClassificacaoDespesa().substring(4, 6).equals("01")
                                || du.getClassificacaoDespesa().substring(4, 6).equals("03")
                                || du.getClassificacaoDespesa().substring(4, 6).equals("05"))) {

                            totalG += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                        }

                        //Grupo H - 31_ 90, 95 ou 96 _08_ 
                        if (du.getClassificacaoDespesa().startsWith("31") && (du.getClassificacaoDespesa().substring(2, 4).equals("90") || du.getClassificacaoDespesa().substring(2, 4).equals("95") || du.getClassificacaoDespesa().substring(2, 4).equals("96")) && du.getClassificacaoDespesa().substring(4, 6).equals("08")) {

                            totalH += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                        }

                        //Grupo I - 31_ 90, 95, 96 _16_ ou _67_ ou _96_ ou 20_ _0101_ ou _0301_
                        if (du.getClassificacaoDespesa().startsWith("31")
                                && ((du.getClassificacaoDespesa().substring(2, 4).equals("90")
                                || du.getClassificacaoDespesa().substring(2, 4).equals("95")
                                || du.getClassificacaoDespesa().substring(2, 4).equals("96"))
                                && (du.getClassificacaoDespesa().substring(4, 6).equals("16")
                                || du.getClassificacaoDespesa().substring(4, 6).equals("67")
                                || du.getClassificacaoDespesa().substring(4, 6).equals("96"))
                                || (du.getClassificacaoDespesa().substring(2, 4).equals("20")
                                && (du.getClassificacaoDespesa().substring(4, 8).equals("0101")
                                || du.getClassificacaoDespesa().substring(4, 8).equals("0301"))))) {

                            totalI += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                        }

                        //Grupo J - 31_ 90, 95 ou 96 _92_
                        if (du.getClassificacaoDespesa().startsWith("31") && (du.getClassificacaoDespesa().substring(2, 4).equals("90") || du.getClassificacaoDespesa().substring(2, 4).equals("95") || du.getClassificacaoDespesa().substring(2, 4).equals("96")) && du.getClassificacaoDespesa().substring(4, 6).equals("92")) {

                            totalJ += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                        }

                        //Grupo L - 31_ 90, 95 ou 96 _91_
                        if (du.getClassificacaoDespesa().startsWith("31") && (du.getClassificacaoDespesa().substring(2, 4).equals("90") || du.getClassificacaoDespesa().substring(2, 4).equals("95") || du.getClassificacaoDespesa().substring(2, 4).equals("96")) && du.getClassificacaoDespesa().substring(4, 6).equals("91")) {

                            totalL += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                        }

                        //Grupo K - 31_ 90, 95 ou 96 _94_
                        if (du.getClassificacaoDespesa().startsWith("31") && (du.getClassificacaoDespesa().substring(2, 4).equals("90") || du.getClassificacaoDespesa().substring(2, 4).equals("95") || du.getClassificacaoDespesa().substring(2, 4).equals("96")) && du.getClassificacaoDespesa().substring(4, 6).equals("94")) {

                            totalK += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                        }

                        //Grupo N - 31_ 90, 95 ou 96 _94_ _98_ - _1311_ ou _9416_
                        if (this.corrente.getDescritor().AnoExercicio >= 2020) {
                            if (du.getClassificacaoDespesa().startsWith("31")
                                    && (du.getClassificacaoDespesa().substring(2, 4).equals("90") || du.getClassificacaoDespesa().substring(2, 4).equals("95") || du.getClassificacaoDespesa().substring(2, 4).equals("96"))
                                    && (du.getClassificacaoDespesa().substring(4, 6).equals("94") || du.getClassificacaoDespesa().substring(4, 6).equals("13"))
                                    && (du.getClassificacaoDespesa().substring(6, 8).equals("98") || du.getClassificacaoDespesa().substring(6, 8).equals("11"))) {

                                totalN += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                            }
                        } else {
                            if (du.getClassificacaoDespesa().startsWith("31")
                                    && (du.getClassificacaoDespesa().substring(2, 4).equals("90") || du.getClassificacaoDespesa().substring(2, 4).equals("95") || du.getClassificacaoDespesa().substring(2, 4).equals("96"))
                                    && (du.getClassificacaoDespesa().substring(4, 8).equals("9416") || du.getClassificacaoDespesa().substring(4, 8).equals("1311"))) {

                                totalN += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                            }
                        }

                        // Grupo O - 31_ 90, 95 ou 96 _91_ ou _9291_
                        if (du.getClassificacaoDespesa().startsWith("31")
                                && (du.getClassificacaoDespesa().substring(2, 4).equals("90") || du.getClassificacaoDespesa().substring(2, 4).equals("95") || du.getClassificacaoDespesa().substring(2, 4).equals("96"))
                                && (du.getClassificacaoDespesa().substring(4, 6).equals("91") || du.getClassificacaoDespesa().substring(4, 8).equals("9291"))) {

                            totalO += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                        }

                        //Grupo PB - 319113XX
                        if (du.getClassificacaoDespesa().startsWith("319113") && Util.extrairInteiro(du.getClassificacaoDespesa().substring(6, 8)) >= 40 && Util.extrairInteiro(du.getClassificacaoDespesa().substring(6, 8)) <= 53) {
                            subtotalPB += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        
                        //Grupo PE - 319001,  319003, 319005
                        if ((du.getClassificacaoDespesa().startsWith("319001") 
                                || du.getClassificacaoDespesa().startsWith("319003") 
                                || du.getClassificacaoDespesa().startsWith("319005")
                                || (du.getClassificacaoDespesa().startsWith("31") && (du.getClassificacaoDespesa().substring(2, 4).equals("90") || du.getClassificacaoDespesa().substring(2, 4).equals("95") || du.getClassificacaoDespesa().substring(2, 4).equals("96"))
                                && (du.getClassificacaoDespesa().substring(4, 6).equals("91") || du.getClassificacaoDespesa().substring(4, 8).equals("9291")))) 
                                && this.corrente.getDescritor().Entidade == this.orgaoPrev) {
                            subtotalPE += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                    }
                }

                //Subtotal PC - Previsões de receita orçamentária 621200000, 621320000, 621330000, 621340000
                if (mm instanceof PrevisaoReceitaOrcamentaria_) {

                    PrevisaoReceitaOrcamentaria_ ad = (PrevisaoReceitaOrcamentaria_) mm;

                    // First receipt digit 2 or 8 always qualifies. First digit 1 or 7 qualifies
                    // when the following five characters are "21099", or the second digit is 1, or
                    // the second digit is 3 to 9. For example, "1210990" counts and "1220000" does
                    // not. Entity is compared with a literal 4.
                    if (ad.getContaContabil().equals("621200000") && this.corrente.getDescritor().Entidade == 4
                            && ((ad.getClassificacaoEconomicaReceita().substring(0, 1).equals("1") || ad.getClassificacaoEconomicaReceita().substring(0, 1).equals("7"))
                            && (ad.getClassificacaoEconomicaReceita().substring(1, 6).equals("21099") || (ad.getClassificacaoEconomicaReceita().substring(1, 2).equals("1"))
                            || (Util.extrairInteiro(ad.getClassificacaoEconomicaReceita().substring(1, 2)) >= 3
                            && Util.extrairInteiro(ad.getClassificacaoEconomicaReceita().substring(1, 2)) <= 9))
                            || ad.getClassificacaoEconomicaReceita().substring(0, 1).equals("2") || ad.getClassificacaoEconomicaReceita().substring(0, 1).equals("8"))) {

                        subtotalPC += ad.getMovimentoContabil().getMovimentoCreditoDbl() - ad.getMovimentoContabil().getMovimentoDebitoDbl();

                    }
                    if (((ad.getContaContabil().equals("621320000") || ad.getContaContabil().equals("621330000") || ad.getContaContabil().equals("621340000")) && this.corrente.getDescritor().Entidade == 4
                            && ((ad.getClassificacaoEconomicaReceita().substring(0, 1).equals("1") || ad.getClassificacaoEconomicaReceita().substring(0, 1).equals("7"))
                            && (ad.getClassificacaoEconomicaReceita().substring(1, 6).equals("21099") || (ad.getClassificacaoEconomicaReceita().substring(1, 2).equals("1"))
                            || (Util.extrairInteiro(ad.getClassificacaoEconomicaReceita().substring(1, 2)) >= 3
                            && Util.extrairInteiro(ad.getClassificacaoEconomicaReceita().substring(1, 2)) <= 9))
                            || ad.getClassificacaoEconomicaReceita().substring(0, 1).equals("2") || ad.getClassificacaoEconomicaReceita().substring(0, 1).equals("8")))) {

                        // Subtracting debit minus credit is the same as adding credit minus debit
                        // for these three accounts.
                        subtotalPC -= ad.getMovimentoContabil().getMovimentoDebitoDbl() - ad.getMovimentoContabil().getMovimentoCreditoDbl();

                    }
                }
            }

            // Writing the month, resetting the counters and advancing j all happen only inside
            // this block.
            if (param != null) {
                // The label comes from the month just summed. Month 3 of 2020 gives "03/2020", and
                // month 11 of 2019 gives "11/2019".
                int mes = this.corrente.getDescritor().getMesExercicio();

                String mesAno = mes + "/" + this.corrente.getDescritor().AnoExercicio;
                if (mes < 10) {
                    mesAno = "0" + mes + "/" + this.corrente.getDescritor().AnoExercicio;
                }

                // A label already present for this index is kept. Only an empty slot receives the
                // snapshot's month.
                if (param.get("a" + j) == null) {
                    param.put("a" + j, mesAno);
                }
                param.put("b" + j, totalB);
                param.put("c" + j, totalC);
                param.put("d" + j, totalD);
                param.put("e" + j, totalE);
                param.put("f" + j, totalF);
                param.put("g" + j, totalG);
                param.put("h" + j, totalH);
                param.put("i" + j, totalI);
                param.put("j" + j, totalJ);
                param.put("l" + j, totalL);
                param.put("k" + j, totalK);
                param.put("n" + j, totalN);
                param.put("o" + j, totalO);

                // Example: PE 500 and PF 120 in a month store 380 under that month's p key.
                param.put("p" + j, (subtotalPE - subtotalPF));

                // Example: a month with B 1000, C 200, N 50, O 30 and every other group 0 adds
                // 1200 - 80 = 1120.
                totalAcumulado += totalB + totalC + totalD + totalE + totalF + totalG + totalH + totalI + totalJ + totalL + totalK - (totalM + totalN + totalO);

                // The B to O totals are per month in both modes.
                {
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
                }
                // The P subtotals are reset with the groups, so each p key covers a single month.
                subtotalPA = 0.00;
                subtotalPB = 0.00;
                subtotalPC = 0.00;
                subtotalPE = 0.00;
                subtotalPF = 0.00;
                j++;
            }
        }
        // Reads the twelve month slots back out of param by key, "p0" to "p11", and adds them.
        totalP = Util.extrairDouble(param.get("p0")) + Util.extrairDouble(param.get("p1")) + Util.extrairDouble(param.get("p2")) + Util.extrairDouble(param.get("p3"))
                + Util.extrairDouble(param.get("p4")) + Util.extrairDouble(param.get("p5")) + Util.extrairDouble(param.get("p6"))
                + Util.extrairDouble(param.get("p7")) + Util.extrairDouble(param.get("p8")) + Util.extrairDouble(param.get("p9"))
                + Util.extrairDouble(param.get("p10")) + Util.extrairDouble(param.get("p11"));

        // Uses the B to O values accumulated over all months. TotalM is never accumulated and
        // stays 0.
        totalPessoal = totalAcumulado - totalP;

        // Disposed here as well, because getBalancoSyriria can be called without exibirRelatorio.
        progress.dispose();
    }

    /**
     * Meaningful only after getBalancoSyriria has run. Otherwise it returns 0.
     */
    public double getTotalPessoal() {
        return this.totalPessoal;
    }

    /**
     * Returns the entity number that PF and PE compare against. It is 4 unless setOrgaoPrev
     * changed it.
     */
    public int getOrgaoPrev() {
        return orgaoPrev;
    }

    /**
     * Must be set before getBalancoSyriria to affect PF and PE.
     */
    public void setOrgaoPrev(int orgaoPrev) {
        this.orgaoPrev = orgaoPrev;
    }
}
