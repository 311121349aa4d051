/*
 * Builds a report that totals MSC movement records by month and then shows it on screen or sends
 * it to the printer. The constructor stores the period and scope options and opens a progress
 * dialog straight away. exibirRelatorio then loads header, signature and emission data into a
 * parameter map and calls getBalancoMSC, which adds the per-month figures to that same map. It
 * finally fills one of two compiled Jasper templates, chosen by exercise year. setPublica,
 * setVlPublicacao and setMostrar_tela only take effect if they are called before exibirRelatorio.
 */
package relatorio.msc;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
 * One instance serves one run: the constructor opens the shared progress dialog and
 * exibirRelatorio disposes it at its end. The figures never travel as report rows; they reach the
 * template only as entries in the parameter map.
 */
public class RptDespesaPessoalMSC {

    /**
     * Shown by the constructor and hidden when mostrar_tela is false or just before printing.
     * getBalancoMSC advances it once per record, and it is disposed at the end of exibirRelatorio.
     */
    private DlgProgresso progress;
    private Acesso acesso;
    private String titulo = "";
    private String cmd = "";
    private String where = "";
    private String ano;
    private String referencia;
    /**
     * Set from the constructor's visualizar: true opens a viewer window, false prints directly.
     * Because it is a Boolean wrapper, a null passed in would throw when it is unboxed at the
     * viewer-or-printer choice.
     */
    private Boolean ver_tela = true;
    /**
     * When true, exibirRelatorio adds the publication footer, built from vlPublicacao and a
     * database description. It is false unless setPublica is called first.
     */
    private boolean publica;
    private String vlPublicacao;
    /**
     * Holds the same month string as referencia. nomeMes switches on this field.
     */
    private String refMes;
    private boolean enviarTransp;
    private double total;
    /**
     * When false, exibirRelatorio hides the progress dialog and skips filling the report, so
     * nothing is shown or printed. getBalancoMSC still runs and computes the totals.
     */
    private boolean mostrar_tela = true;
    /**
     * Year printed in the "referencia" parameter. It is kept apart from Global.exercicio, which
     * selects the template and the year-gated criteria.
     */
    private int anoRef;
    /**
     * Month number used for both the title and reference labels, and handed to MovimentoMSC when
     * the movement list is built.
     */
    private int mesAtual;
    /**
     * Forwarded unchanged to getArquivoMSC12Meses, where it decides which movement list is
     * returned.
     */
    private boolean isIsolado;

    /**
     * Stores the options only; no query runs here. The mes string goes into both referencia and
     * refMes, condicao goes into where, and dlg becomes the owner of the progress dialog. That
     * dialog is visible before exibirRelatorio is called.
     */
    public RptDespesaPessoalMSC(Dialog dlg, Acesso acesso, Boolean visualizar, String mes, int mesAtual, int ano, String condicao, boolean isIsolado) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.referencia = mes;
        this.anoRef = ano;
        this.mesAtual = mesAtual;
        this.refMes = mes;
        this.where = condicao;
        this.isIsolado = isIsolado;

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog synchronously instead of waiting for the event queue, so "Preparando
        // relatório..." appears even while the caller keeps the event thread busy with the work
        // that follows.
        progress.update(progress.getGraphics());

    }

    /**
     * Runs in a fixed order: organ header, signatures, emission date and time, optional
     * publication footer, monthly totals from getBalancoMSC, then fill and display. Every figure
     * is placed in the parameter map before the fill, because the template reads its values from
     * there.
     */
    public void exibirRelatorio() {
        if (!mostrar_tela) {
            progress.setVisible(false);
        }
        String cidade = null;
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        String nome_bim = "";
        boolean isCamara = false;

        // Only the first row is read. The organ id goes through Util.quotarStr, while the exercise
        // filters further down append Global.exercicio as a bare number.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, TIPO_ORGAO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // The result of next() is not checked. If no row exists, the getString call below
            // throws and the catch only logs the error, leaving orgao, cidade and estado null,
            // isCamara false, and no logo bytes.
            qry.next();
            orgao = qry.getString(1);

            cidade = qry.getString(3);
            estado = qry.getString(4);

            brasao_bytes = qry.getBytes(2);
            // A null TIPO_ORGAO makes equals throw after name, city, state and logo have already
            // been read. Those values are kept, and isCamara stays false, which selects the
            // executive label.
            isCamara = qry.getString(5).equals("C");

        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // With no logo bytes the icon stays empty, so its getImage returns null and the "logo"
        // parameter is null.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = Global.Usuario.nome + " - ";
        // Produces the user name, a dash and today's date as formatted by Util.parseSqlToBrDate.
        usuario_data += Util.parseSqlToBrDate(new Date());

        // Built from mesAtual and Global.exercicio, not from anoRef. For mesAtual 3 it gives
        // "PERÍODO: " followed by Util.getNomeMes's name for 3, a space and the exercise year.
        nome_bim = "PERÍODO: " + Util.getNomeMes((byte) mesAtual) + " " + Global.exercicio;
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        // secretaria and setor are never assigned, so both parameters are passed as null.
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", Global.exercicio);
        parametros.put("titulo", nome_bim);
        // Only a TIPO_ORGAO of exactly "C" selects the legislative label; any other value, or a
        // failed lookup, selects the executive one.
        if (isCamara) {
            parametros.put("poder", "PODER - LEGISLATIVO");
        } else {
            parametros.put("poder", "PODER - EXECUTIVO");
        }
        // Reads the three signature pairs and the internal-control pair from the current exercise
        // row.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE "
                + " FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        // The result of next() is ignored; the getString calls below assume a row was found.
        qry_as.next();

        String assinal = qry_as.getString("ASSINATURA1");
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");

        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");

        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");

        String conInterno = qry_as.getString("CONTROLE");
        String cargo_conInterno = qry_as.getString("CARGO_CONTROLE");

        // Maps the signature columns to the template's parameter names. ASSINATURA1 feeds
        // nomePrefeito, 2 feeds nomeSecretarioFinanca, 3 feeds nomeContador, and CONTROLE feeds
        // nomeControleInterno.
        parametros.put("nomePrefeito", assinal);
        parametros.put("cargoPrefeito", cargo_assinal);

        parametros.put("nomeSecretarioFinanca", assina2);
        parametros.put("cargoSecretarioFinanca", cargo_assina2);

        parametros.put("nomeContador", assina3);
        parametros.put("cargoContador", cargo_assina3);

        parametros.put("nomeControleInterno", conInterno);
        parametros.put("cargoControleInterno", cargo_conInterno);

        //Parâmetros do cabeçalho do relatório
        Date data = new Date();
        // Emission date and time are formatted from one Date instance, so they always describe the
        // same moment in the JVM's default time zone.
        SimpleDateFormat formatadorData = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat formatadorHora = new SimpleDateFormat("HH:mm");
        String dataAtual = formatadorData.format(data);
        String horaAtual = formatadorHora.format(data);

        String nome = "";
        String responsavel = "";

        // nome and responsavel are always empty strings here.
        parametros.put("nome", nome);
        parametros.put("responsavel", responsavel);
        parametros.put("data_emissao", dataAtual);
        parametros.put("hora_emissao", horaAtual);

        //Período (mês de referência)
        String mesReferencia = Util.getNomeMes((byte) mesAtual);
        // Combines the month name with anoRef. For example, mesAtual 5 and anoRef 2021 give the
        // name for 5 followed by " 2021".
        parametros.put("referencia", mesReferencia + " " + anoRef);
        //Se a publicação do dados do relatório foi efetivada (Sim), grava no rodapé o nome do órgão
        //e o custo da publicação.
        if (publica) {
            // vlPublicacao is inserted exactly as stored. With "150,00" the text reads "Publicação
            // ", the organ name, ". Custo: R$ 150,00 " and then the PUBLICA_REO description. A
            // null vlPublicacao is concatenated as the text "null".
            parametros.put("vlPublicacao", "Publicação " + Global.Orgao.nome + ". Custo: R$ " + vlPublicacao + " " + getDescricaoCusto());
        }
        // The progress range is fixed at 7, while getBalancoMSC reports one step per record index.
        progress.setMaxProgress(7);
        // Called outside the try below, so an exception while summing (for example an unparsable
        // amount) leaves exibirRelatorio before the error message box can appear.
        getBalancoMSC(parametros);

        // This exercise query becomes the data source for the fill. Its rows drive the template
        // bands, but every figure comes from the parameter map.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;

        qry = acesso.getQuery(sql);

        try {
            if (mostrar_tela) {
                JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);

                JasperPrint impressao;
                // Exercises up to 2021 use the original template and later ones use the _2022
                // template. The getBalancoMSC criteria that depend on Global.exercicio change at
                // the same boundary.
                if (Global.exercicio <= 2021) {
                    impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/despesa_pessoal_MSC.jasper"), parametros, jrRS);
                } else {
                    impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/despesa_pessoal_MSC_2022.jasper"), parametros, jrRS);
                }

                if (ver_tela) {
                    // The false argument keeps the application running when the viewer window is
                    // closed.
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setVisible(true);
                } else {
                    progress.setVisible(false);
                    // The progress dialog is hidden first, and the false argument sends the report
                    // to the default printer without showing a print dialog.
                    JasperPrintManager.printReport(impressao, false);
                }
            }
        } catch (Exception e) {
            // Covers fill, viewer and print failures. The user sees a generic message and the
            // exception goes to standard output.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Reached whether or not the fill succeeded, since the catch above does not return.
        progress.dispose();

    }

    /**
     * Consumes the movement list in order and treats each run of consecutive records with the same
     * month number as one month. Each month's B to L totals are written under keys "a"+j through
     * "l"+j, with j starting at 11 and dropping by one per written month, so the first month in
     * the list lands in slot 11. The IRPNP totals cover the whole list and are written once, at
     * the last record. An empty list writes no keys at all.
     */
    public void getBalancoMSC(Map param) {
        MovimentoMSC mov = new MovimentoMSC(acesso, mesAtual);
        ArrayList<MovimentoMSC.Movimento> lista = null;

        // Slot order follows list order, and months are only separated when the month number
        // changes. Records of one month must therefore be contiguous, or that month is split
        // across two slots.
        lista = mov.getArquivoMSC12Meses(isIsolado);

        // Slot index for the next month to be written. With twelve written months the slots run
        // from 11 down to 0.
        int j = 11;
        // Per-month totals for the first account group. They are reset after each month is
        // written, and also when a month-13 group ends.
        double totalB = 0;
        double totalC = 0;
        double totalD = 0;
        double totalE = 0;
        double totalF = 0;
        double totalG = 0;
        double totalH = 0;
        double totalI = 0;
        double totalJ = 0;
        double totalK = 0;
        double totalL = 0;

        // Totals for the second account group. They are never reset, so they add up every record
        // of that group in the list, month 13 included.
        double irpnpB = 0;
        double irpnpC = 0;
        double irpnpD = 0;
        double irpnpE = 0;
        double irpnpF = 0;
        double irpnpG = 0;
        double irpnpH = 0;
        double irpnpI = 0;
        double irpnpJ = 0;
        double irpnpK = 0;
        double irpnpL = 0;

        // Month and year of the group being summed. The year comes from the group's first record
        // and is used both in the slot label and in the year-gated criterion.
        int controleMes = 0;
        int controleAno = 0;

        for (int i = 0; i < lista.size(); i++) {
            MovimentoMSC.Movimento obj = lista.get(i);
            // The first record seeds the current group so that the boundary test below does not
            // fire on it.
            if (i == 0) {
                controleMes = obj.getMesReferencia();
                controleAno = obj.getAnoReferencia();
            }

            // A different month number closes the previous group. Its totals are written before
            // this record is added, so it counts toward the new month.
            if (controleMes != obj.getMesReferencia()) {
                String mesAno = "";
                mesAno = controleMes + "/" + controleAno;
                // Pads single-digit months: month 3 of 2021 gives "03/2021", and month 11 gives
                // "11/2021".
                if (controleMes < 10) {
                    mesAno = "0" + controleMes + "/" + controleAno;
                }

                // Month 13 gets no slot and does not decrement j. Its totals are dropped here, so
                // they do not pass into the running totals of the next month.
                if (controleMes == 13) {
                    totalB = totalC = totalD = totalE = totalF = totalG = totalH = totalI = totalJ = totalK = totalL = 0;
                }
                if (controleMes != 13) {
                    if (param != null) {
                        // For example, if the list starts with January 2021 records, the first
                        // boundary writes a11 = "01/2021" and b11 through l11 with that month's
                        // totals, then j becomes 10.
                        param.put("a" + j, mesAno);
                        param.put("b" + j, totalB);
                        param.put("c" + j, totalC);
                        param.put("d" + j, totalD);
                        param.put("e" + j, totalE);
                        param.put("f" + j, totalF);
                        param.put("g" + j, totalG);
                        param.put("h" + j, totalH);
                        param.put("i" + j, totalI);
                        param.put("j" + j, totalJ);
                        param.put("k" + j, totalK);
                        param.put("l" + j, totalL);

                        totalB = 0;
                        totalC = 0;
                        totalD = 0;
                        totalE = 0;
                        totalF = 0;
                        totalG = 0;
                        totalH = 0;
                        totalI = 0;
                        totalJ = 0;
                        totalK = 0;
                        totalL = 0;
                        j--;

                    }
                }
                // Starts the new group from the current record, taking both its month and its
                // year.
                controleMes = obj.getMesReferencia();
                controleAno = obj.getAnoReferencia();
            }
            // This test always holds here, because the assignment above has just aligned
            // controleMes with this record's month.
            if (controleMes == obj.getMesReferencia()) {
                // Advances the bar by record index, not by month.
                progress.setProgress(i);
                //O registro só é considerado para a permutação se iniciar com estes códigos de conta "6221303, 6221304, 6221307".
                if (obj.getContaContabil().startsWith("6221303") || obj.getContaContabil().startsWith("6221304") || obj.getContaContabil().startsWith("6221307")) {
                    //Quanto ao ND (criterio A)
                    if ((obj.getValorND().startsWith("318004")) || (obj.getValorND().startsWith("319004"))
                            || (obj.getValorND().startsWith("319104")) || (obj.getValorND().startsWith("319504"))
                            || (obj.getValorND().startsWith("319604")) || (obj.getValorND().startsWith("319011"))
                            || (obj.getValorND().startsWith("319511")) || (obj.getValorND().startsWith("319611")) || (obj.getValorND().startsWith("319012"))
                            || (obj.getValorND().startsWith("319016")) || (obj.getValorND().startsWith("319516")) || (obj.getValorND().startsWith("319616"))
                            || (obj.getValorND().startsWith("319017")) || (obj.getValorND().startsWith("313041")) || (obj.getValorND().startsWith("317041"))
                            || (obj.getValorND().startsWith("319067")) || (obj.getValorND().startsWith("319567")) || (obj.getValorND().startsWith("319667"))
                            || (obj.getValorND().startsWith("319096")) || (obj.getValorND().startsWith("319196")) || (obj.getValorND().startsWith("319596"))
                            || (obj.getValorND().startsWith("319696")) || (obj.getValorND().startsWith("313099")) || (obj.getValorND().startsWith("317099"))
                            || (obj.getValorND().startsWith("318099")) || (obj.getValorND().startsWith("319099")) || (obj.getValorND().startsWith("319199"))
                            || (obj.getValorND().startsWith("319599")) || (obj.getValorND().startsWith("319699")) || (obj.getValorND().startsWith("319591"))
                            || (obj.getValorND().startsWith("319592")) || (obj.getValorND().startsWith("319594")) || (obj.getValorND().startsWith("319691"))
                            || (obj.getValorND().startsWith("319692")) || (obj.getValorND().startsWith("319694")) || (obj.getValorND().startsWith("31909101"))
                            || (obj.getValorND().startsWith("31909102")) || (obj.getValorND().startsWith("31909108")) || (obj.getValorND().startsWith("31909111"))
                            || (obj.getValorND().startsWith("31909114")) || (obj.getValorND().startsWith("31909117")) || (obj.getValorND().startsWith("31909120"))
                            || (obj.getValorND().startsWith("31909125")) || (obj.getValorND().startsWith("31909126")) || (obj.getValorND().startsWith("31909127"))
                            || (obj.getValorND().startsWith("31909197")) || (obj.getValorND().startsWith("31909199")) || (obj.getValorND().startsWith("31909204"))
                            || (obj.getValorND().startsWith("31909211")) || (obj.getValorND().startsWith("31909212")) || (obj.getValorND().startsWith("31909216"))
                            || (obj.getValorND().startsWith("31909217")) || (obj.getValorND().startsWith("31909291")) || (obj.getValorND().startsWith("31909294"))
                            || (obj.getValorND().startsWith("31909296")) || (obj.getValorND().startsWith("31909298")) || (obj.getValorND().startsWith("31909299"))
                            || (obj.getValorND().startsWith("31909401")) || (obj.getValorND().startsWith("31909402")) || (obj.getValorND().startsWith("31909414"))
                            || (obj.getValorND().startsWith("31909415")) || (obj.getValorND().startsWith("31909498")) || (obj.getValorND().startsWith("31909499"))
                            || (obj.getValorND().startsWith("31919199")) || (obj.getValorND().startsWith("31919204")) || (obj.getValorND().startsWith("31919291"))
                            || (obj.getValorND().startsWith("31919296")) || (obj.getValorND().startsWith("31919298")) || (obj.getValorND().startsWith("31919299"))
                            || (obj.getValorND().startsWith("31919498")) || (obj.getValorND().startsWith("31919499")) || (obj.getValorND().startsWith("3120"))
                            || (obj.getValorND().startsWith("3140")) || (obj.getValorND().startsWith("3150")) || (obj.getValorND().startsWith("3160"))
                            || (obj.getValorND().startsWith("3122"))
                            || (obj.getValorND().startsWith("3131"))
                            || (obj.getValorND().startsWith("3132"))
                            || (obj.getValorND().startsWith("3135"))
                            || (obj.getValorND().startsWith("3136"))
                            || (obj.getValorND().startsWith("3141"))
                            || (obj.getValorND().startsWith("3142"))
                            || (obj.getValorND().startsWith("3145"))
                            || (obj.getValorND().startsWith("3146"))
                            || (obj.getValorND().startsWith("3167"))
                            || (obj.getValorND().startsWith("3171"))
                            || (obj.getValorND().startsWith("3172"))
                            || (obj.getValorND().startsWith("3173"))
                            || (obj.getValorND().startsWith("3174"))
                            || (obj.getValorND().startsWith("3175"))
                            || (obj.getValorND().startsWith("3176"))
                            || (obj.getValorND().startsWith("3193"))
                            || (obj.getValorND().startsWith("3194"))
                            || (obj.getValorND().startsWith("3199"))
                            || (obj.getValorND().startsWith("339004"))) {
                        totalB += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                    }

                    //Quanto ao ND (criterio B)
                    if ((obj.getValorND().startsWith("31909207")) || (obj.getValorND().startsWith("31909213"))
                            || (obj.getValorND().startsWith("31919151")) || (obj.getValorND().startsWith("31919152"))
                            || (obj.getValorND().startsWith("31919153")) || (obj.getValorND().startsWith("31919154"))
                            || (obj.getValorND().startsWith("31919213")) || (obj.getValorND().startsWith("31919451"))
                            || (obj.getValorND().startsWith("31919205")) || (obj.getValorND().startsWith("31919206"))
                            || (obj.getValorND().startsWith("31919207")) || (obj.getValorND().startsWith("31919208"))
                            || (obj.getValorND().startsWith("31919209")) || (obj.getValorND().startsWith("31919210"))
                            || (obj.getValorND().startsWith("31919211")) || (obj.getValorND().startsWith("31919212"))
                            || (obj.getValorND().startsWith("31919251")) || (obj.getValorND().startsWith("319007"))
                            || (obj.getValorND().startsWith("319507")) || (obj.getValorND().startsWith("319607"))
                            || (obj.getValorND().startsWith("319013")) || (obj.getValorND().startsWith("319113"))
                            || (obj.getValorND().startsWith("319513")) || (obj.getValorND().startsWith("319613"))) {
                        // A record whose nature matches this set adds its credit minus debit to
                        // totalC for the current month.
                        totalC += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                    }
                    //Quanto ao ND (criterio C)
                    if (Global.exercicio <= 2021) {
                        // From exercise 2022 on, this set is skipped entirely, so every "d" slot
                        // receives 0.
                        if ((obj.getValorND().startsWith("31900501")) || (obj.getValorND().startsWith("31900503"))
                                || (obj.getValorND().startsWith("31900504")) || (obj.getValorND().startsWith("31900509"))
                                || (obj.getValorND().startsWith("31900510")) || (obj.getValorND().startsWith("31909205"))) {
                            // Accumulates the same credit-minus-debit amount into totalD for the
                            // current month.
                            totalD += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                        }
                    }

                    //Quanto ao ND (criterio D)
                    if ((obj.getValorND().startsWith("319001")) || (obj.getValorND().startsWith("31909109"))
                            || (obj.getValorND().startsWith("31909112")) || (obj.getValorND().startsWith("31909115"))
                            || (obj.getValorND().startsWith("31909118")) || (obj.getValorND().startsWith("31909123"))
                            || (obj.getValorND().startsWith("31909124")) || (obj.getValorND().startsWith("31909128"))
                            || (obj.getValorND().startsWith("31909129")) || (obj.getValorND().startsWith("31909201"))
                            || (obj.getValorND().startsWith("31909403")) || (obj.getValorND().startsWith("31909404"))) {
                        // Prefixes 319001 and 31909201 also belong to the L set, so such records
                        // can count in both e and l when their resource code matches.
                        totalE += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                    }

                    //Quanto ao ND (criterio E)
                    if ((obj.getValorND().startsWith("319003")) || (obj.getValorND().startsWith("31909110"))
                            || (obj.getValorND().startsWith("31909113")) || (obj.getValorND().startsWith("31909116"))
                            || (obj.getValorND().startsWith("31909119")) || (obj.getValorND().startsWith("31909130"))
                            || (obj.getValorND().startsWith("31909131")) || (obj.getValorND().startsWith("31909136"))
                            || (obj.getValorND().startsWith("31909137")) || (obj.getValorND().startsWith("31909259"))
                            || (obj.getValorND().startsWith("31909406")) || (obj.getValorND().startsWith("31909413")) || (obj.getValorND().startsWith("31909203"))) {
                        // Prefix 31909203 also belongs to the L set, so a record can count in both
                        // f and l.
                        totalF += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                    }

                    //Quanto ao ND (criterio F) Até dez 2020
                    if ((controleAno <= 2020) && (Global.exercicio <= 2021)) {
                        // Both conditions must hold: the current group's year must be at most 2020
                        // and the exercise at most 2021. Months from 2021 on therefore get 0 in
                        // "g" even in older exercises.
                        if ((obj.getValorND().startsWith("31900505")) || (obj.getValorND().startsWith("31900506"))
                                || (obj.getValorND().startsWith("31900507")) || (obj.getValorND().startsWith("31900508"))
                                || (obj.getValorND().startsWith("31900598")) || (obj.getValorND().startsWith("31900599"))) {
                            // Accumulates credit minus debit into totalG only for groups that
                            // passed the year gate above.
                            totalG += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                        }
                    }

                    //Quanto ao ND (criterio G)
                    if ((obj.getValorND().startsWith("33909234")) || (obj.getValorND().startsWith("338034"))
                            || (obj.getValorND().startsWith("339034")) || (obj.getValorND().startsWith("339534"))
                            || (obj.getValorND().startsWith("339634"))) {
                        // This set includes natures starting 338 and 339 as well as the longer
                        // 33909234 prefix.
                        totalH += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                    }

                    //Quanto ao ND (criterio H)
                    if ((obj.getValorND().startsWith("319094")) || (obj.getValorND().startsWith("319194"))
                            || (obj.getValorND().startsWith("319594")) || (obj.getValorND().startsWith("319694"))) {
                        // 319594 and 319694 also match the B set, so those records count in both b
                        // and i.
                        totalI += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                    }

                    //Quanto ao ND (criterio I)
                    if ((obj.getValorND().startsWith("319091")) || (obj.getValorND().startsWith("319191"))
                            || (obj.getValorND().startsWith("319591")) || (obj.getValorND().startsWith("319691"))) {
                        // 319591 and 319691 also match the B set, so those records count in both b
                        // and j.
                        totalJ += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                    }

                    //Quanto ao ND (criterio J)
                    if ((obj.getValorND().startsWith("319092")) || (obj.getValorND().startsWith("319192"))
                            || (obj.getValorND().startsWith("319592")) || (obj.getValorND().startsWith("319692"))) {
                        // 319592 and 319692 also match the B set, so those records count in both b
                        // and k.
                        totalK += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                    }

                    //Quanto as despesas com IRRF e INSS sobre salários (fonte de recurso 4100000 ou 4200000 a partir do 2º dígito)
                    if (((obj.getValorND().startsWith("319001")) || (obj.getValorND().startsWith("319003"))
                            || (obj.getValorND().startsWith("319005")) || (obj.getValorND().startsWith("31909201"))
                            || (obj.getValorND().startsWith("31909203")))
                            && ((obj.getValorFR().startsWith("4100000", 1)) || (obj.getValorFR().startsWith("4200000", 1)))) {
                        // The resource code is compared from its second character. A code such as
                        // "14100000" matches, while a code shorter than eight characters simply
                        // fails startsWith without throwing.
                        totalL += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                    }
                }

                //O registro só é considerado para a permutação se iniciar com estes códigos de conta "6221305, 6221306".
                if (obj.getContaContabil().startsWith("6221305") || obj.getContaContabil().startsWith("6221306")) {
                    //Quanto ao ND (criterio B)
                    if ((obj.getValorND().startsWith("318004")) || (obj.getValorND().startsWith("319004"))
                            || (obj.getValorND().startsWith("319104")) || (obj.getValorND().startsWith("319504"))
                            || (obj.getValorND().startsWith("319604")) || (obj.getValorND().startsWith("319011"))
                            || (obj.getValorND().startsWith("319511")) || (obj.getValorND().startsWith("319611")) || (obj.getValorND().startsWith("319012"))
                            || (obj.getValorND().startsWith("319016")) || (obj.getValorND().startsWith("319516")) || (obj.getValorND().startsWith("319616"))
                            || (obj.getValorND().startsWith("319017")) || (obj.getValorND().startsWith("313041")) || (obj.getValorND().startsWith("317041"))
                            || (obj.getValorND().startsWith("319067")) || (obj.getValorND().startsWith("319567")) || (obj.getValorND().startsWith("319667"))
                            || (obj.getValorND().startsWith("319096")) || (obj.getValorND().startsWith("319196")) || (obj.getValorND().startsWith("319596"))
                            || (obj.getValorND().startsWith("319696")) || (obj.getValorND().startsWith("313099")) || (obj.getValorND().startsWith("317099"))
                            || (obj.getValorND().startsWith("318099")) || (obj.getValorND().startsWith("319099")) || (obj.getValorND().startsWith("319199"))
                            || (obj.getValorND().startsWith("319599")) || (obj.getValorND().startsWith("319699")) || (obj.getValorND().startsWith("319591"))
                            || (obj.getValorND().startsWith("319592")) || (obj.getValorND().startsWith("319594")) || (obj.getValorND().startsWith("319691"))
                            || (obj.getValorND().startsWith("319692")) || (obj.getValorND().startsWith("319694")) || (obj.getValorND().startsWith("31909101"))
                            || (obj.getValorND().startsWith("31909102")) || (obj.getValorND().startsWith("31909108")) || (obj.getValorND().startsWith("31909111"))
                            || (obj.getValorND().startsWith("31909114")) || (obj.getValorND().startsWith("31909117")) || (obj.getValorND().startsWith("31909120"))
                            || (obj.getValorND().startsWith("31909125")) || (obj.getValorND().startsWith("31909126")) || (obj.getValorND().startsWith("31909127"))
                            || (obj.getValorND().startsWith("31909197")) || (obj.getValorND().startsWith("31909199")) || (obj.getValorND().startsWith("31909204"))
                            || (obj.getValorND().startsWith("31909211")) || (obj.getValorND().startsWith("31909212")) || (obj.getValorND().startsWith("31909216"))
                            || (obj.getValorND().startsWith("31909217")) || (obj.getValorND().startsWith("31909291")) || (obj.getValorND().startsWith("31909294"))
                            || (obj.getValorND().startsWith("31909296")) || (obj.getValorND().startsWith("31909298")) || (obj.getValorND().startsWith("31909299"))
                            || (obj.getValorND().startsWith("31909401")) || (obj.getValorND().startsWith("31909402")) || (obj.getValorND().startsWith("31909414"))
                            || (obj.getValorND().startsWith("31909415")) || (obj.getValorND().startsWith("31909498")) || (obj.getValorND().startsWith("31909499"))
                            || (obj.getValorND().startsWith("31919199")) || (obj.getValorND().startsWith("31919204")) || (obj.getValorND().startsWith("31919291"))
                            || (obj.getValorND().startsWith("31919296")) || (obj.getValorND().startsWith("31919298")) || (obj.getValorND().startsWith("31919299"))
                            || (obj.getValorND().startsWith("31919498")) || (obj.getValorND().startsWith("31919499")) || (obj.getValorND().startsWith("3120"))
                            || (obj.getValorND().startsWith("3140")) || (obj.getValorND().startsWith("3150")) || (obj.getValorND().startsWith("3160"))
                            || (obj.getValorND().startsWith("3122"))
                            || (obj.getValorND().startsWith("3131"))
                            || (obj.getValorND().startsWith("3132"))
                            || (obj.getValorND().startsWith("3135"))
                            || (obj.getValorND().startsWith("3136"))
                            || (obj.getValorND().startsWith("3141"))
                            || (obj.getValorND().startsWith("3142"))
                            || (obj.getValorND().startsWith("3145"))
                            || (obj.getValorND().startsWith("3146"))
                            || (obj.getValorND().startsWith("3167"))
                            || (obj.getValorND().startsWith("3171"))
                            || (obj.getValorND().startsWith("3172"))
                            || (obj.getValorND().startsWith("3173"))
                            || (obj.getValorND().startsWith("3174"))
                            || (obj.getValorND().startsWith("3175"))
                            || (obj.getValorND().startsWith("3176"))
                            || (obj.getValorND().startsWith("3193"))
                            || (obj.getValorND().startsWith("3194"))
                            || (obj.getValorND().startsWith("3199"))
                            || (obj.getValorND().startsWith("339004"))) {
                        // The second account group uses the same prefix set as totalB, but
                        // accumulates into irpnpB over the whole list instead of per month.
                        irpnpB += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                    }

                    //Quanto ao ND (criterio C)
                    if ((obj.getValorND().startsWith("31909207")) || (obj.getValorND().startsWith("31909213"))
                            || (obj.getValorND().startsWith("31919151")) || (obj.getValorND().startsWith("31919152"))
                            || (obj.getValorND().startsWith("31919153")) || (obj.getValorND().startsWith("31919154"))
                            || (obj.getValorND().startsWith("31919213")) || (obj.getValorND().startsWith("31919451"))
                            || (obj.getValorND().startsWith("31919205")) || (obj.getValorND().startsWith("31919206"))
                            || (obj.getValorND().startsWith("31919207")) || (obj.getValorND().startsWith("31919208"))
                            || (obj.getValorND().startsWith("31919209")) || (obj.getValorND().startsWith("31919210"))
                            || (obj.getValorND().startsWith("31919211")) || (obj.getValorND().startsWith("31919212"))
                            || (obj.getValorND().startsWith("31919251")) || (obj.getValorND().startsWith("319007"))
                            || (obj.getValorND().startsWith("319507")) || (obj.getValorND().startsWith("319607"))
                            || (obj.getValorND().startsWith("319013")) || (obj.getValorND().startsWith("319113"))
                            || (obj.getValorND().startsWith("319513")) || (obj.getValorND().startsWith("319613"))) {
                        // Same set as totalC, accumulated without monthly reset.
                        irpnpC += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                    }

                    //Quanto ao ND (criterio D)
                    if (Global.exercicio <= 2021) {
                        // As with totalD, this set applies only to exercises up to 2021.
                        if ((obj.getValorND().startsWith("31900501")) || (obj.getValorND().startsWith("31900503"))
                                || (obj.getValorND().startsWith("31900504")) || (obj.getValorND().startsWith("31900509"))
                                || (obj.getValorND().startsWith("31900510")) || (obj.getValorND().startsWith("31909205"))) {
                            // Accumulates into irpnpD only when the exercise gate above passes.
                            irpnpD += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                        }
                    }
                    //Quanto ao ND (criterio E)
                    if ((obj.getValorND().startsWith("319001")) || (obj.getValorND().startsWith("31909109"))
                            || (obj.getValorND().startsWith("31909112")) || (obj.getValorND().startsWith("31909115"))
                            || (obj.getValorND().startsWith("31909118")) || (obj.getValorND().startsWith("31909123"))
                            || (obj.getValorND().startsWith("31909124")) || (obj.getValorND().startsWith("31909128"))
                            || (obj.getValorND().startsWith("31909129")) || (obj.getValorND().startsWith("31909201"))
                            || (obj.getValorND().startsWith("31909403")) || (obj.getValorND().startsWith("31909404"))) {
                        // Same set as totalE, so records starting 319001 or 31909201 can also
                        // reach irpnpL.
                        irpnpE += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                    }

                    //Quanto ao ND (criterio F)
                    if ((obj.getValorND().startsWith("319003")) || (obj.getValorND().startsWith("31909110"))
                            || (obj.getValorND().startsWith("31909113")) || (obj.getValorND().startsWith("31909116"))
                            || (obj.getValorND().startsWith("31909119")) || (obj.getValorND().startsWith("31909130"))
                            || (obj.getValorND().startsWith("31909131")) || (obj.getValorND().startsWith("31909136"))
                            || (obj.getValorND().startsWith("31909137")) || (obj.getValorND().startsWith("31909259"))
                            || (obj.getValorND().startsWith("31909406")) || (obj.getValorND().startsWith("31909413")) || (obj.getValorND().startsWith("31909203"))) {
                        // Same set as totalF; records starting 31909203 can also reach irpnpL.
                        irpnpF += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                    }

                    //Quanto ao ND (criterio G) Até dez 2020
                    if ((controleAno <= 2020) && (Global.exercicio <= 2021)) {
                        // Uses the year of the current month group, so records from 2021-or-later
                        // groups are excluded even though irpnpG spans all months.
                        if ((obj.getValorND().startsWith("31900505")) || (obj.getValorND().startsWith("31900506"))
                                || (obj.getValorND().startsWith("31900507")) || (obj.getValorND().startsWith("31900508"))
                                || (obj.getValorND().startsWith("31900598")) || (obj.getValorND().startsWith("31900599"))) {
                            // Accumulates into irpnpG only for records that pass both year
                            // conditions above.
                            irpnpG += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                        }
                    }

                    //Quanto ao ND (criterio H)
                    if ((obj.getValorND().startsWith("33909234")) || (obj.getValorND().startsWith("338034"))
                            || (obj.getValorND().startsWith("339034")) || (obj.getValorND().startsWith("339534"))
                            || (obj.getValorND().startsWith("339634"))) {
                        // Same set as totalH, summed over the whole list.
                        irpnpH += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                    }

                    //Quanto ao ND (criterio I)
                    if ((obj.getValorND().startsWith("319094")) || (obj.getValorND().startsWith("319194"))
                            || (obj.getValorND().startsWith("319594")) || (obj.getValorND().startsWith("319694"))) {
                        // Same set as totalI; records that also match the B set count in both
                        // irpnpB and irpnpI.
                        irpnpI += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                    }

                    //Quanto ao ND (criterio J)
                    if ((obj.getValorND().startsWith("319091")) || (obj.getValorND().startsWith("319191"))
                            || (obj.getValorND().startsWith("319591")) || (obj.getValorND().startsWith("319691"))) {
                        // Same set as totalJ, with the same overlap with the B set.
                        irpnpJ += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                    }

                    //Quanto ao ND (criterio K)
                    if ((obj.getValorND().startsWith("319092")) || (obj.getValorND().startsWith("319192"))
                            || (obj.getValorND().startsWith("319592")) || (obj.getValorND().startsWith("319692"))) {
                        // Same set as totalK, with the same overlap with the B set.
                        irpnpK += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                    }

                    //Quanto as despesas com IRRF e INSS sobre salários (fonte de recurso 4100000 ou 4200000 a partir do 2º dígito)
                    if (((obj.getValorND().startsWith("319001")) || (obj.getValorND().startsWith("319003"))
                            || (obj.getValorND().startsWith("319005")) || (obj.getValorND().startsWith("31909201"))
                            || (obj.getValorND().startsWith("31909203")))
                            && ((obj.getValorFR().startsWith("4100000", 1)) || (obj.getValorFR().startsWith("4200000", 1)))) {
                        // Same resource-code test from the second character as totalL, summed over
                        // the whole list.
                        irpnpL += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                    }

                }
                // The last record closes the final group, because no later record will trigger the
                // boundary write above. It is also the only place the IRPNP totals are written.
                if (i == (lista.size() - 1)) {
                    String mesAno = "";
                    mesAno = controleMes + "/" + controleAno;
                    if (controleMes < 10) {
                        mesAno = "0" + controleMes + "/" + controleAno;
                    }
                    if(j==11){
                        System.out.println("stop");
                    }
                    // A final month-13 group gets no slot; its totals are left unwritten.
                    if (controleMes != 13) {
                        if (param != null) {
                            // For example, if the last group is December 2021 and j has reached 0,
                            // this writes a0 = "12/2021" with its totals.
                            param.put("a" + j, mesAno);
                            param.put("b" + j, totalB);
                            param.put("c" + j, totalC);
                            param.put("d" + j, totalD);
                            param.put("e" + j, totalE);
                            param.put("f" + j, totalF);
                            param.put("g" + j, totalG);

                            param.put("h" + j, totalH);
                            param.put("i" + j, totalI);
                            param.put("j" + j, totalJ);
                            param.put("k" + j, totalK);
                            param.put("l" + j, totalL);

                            totalB = 0;
                            totalC = 0;
                            totalD = 0;
                            totalE = 0;
                            totalF = 0;
                            totalG = 0;

                            totalH = 0;
                            totalI = 0;
                            totalJ = 0;
                            totalK = 0;
                            totalL = 0;
                            // After this decrement, j is not read again.
                            j--;

                        }
                    }
                    // Unlike the month slots, these puts have no null check, so param must be
                    // non-null whenever the list has records.
                    param.put("IRPNPb", irpnpB);
                    param.put("IRPNPc", irpnpC);
                    param.put("IRPNPd", irpnpD);
                    param.put("IRPNPe", irpnpE);
                    param.put("IRPNPf", irpnpF);
                    param.put("IRPNPg", irpnpG);
                    param.put("IRPNPh", irpnpH);
                    param.put("IRPNPi", irpnpI);
                    param.put("IRPNPj", irpnpJ);
                    param.put("IRPNPk", irpnpK);
                    param.put("IRPNPl", irpnpL);
                }

            }
            progress.dispose();
        }
    }

    /**
     * Reads PUBLICA_REO from the current exercise row and returns it unchanged for the publication
     * footer. exibirRelatorio only calls it when publica is true. The result of next() is not
     * checked before the read.
     */
    public String getDescricaoCusto() {
        String descricao;
        String sql = "SELECT E.PUBLICA_REO AS DESCRICAO\n"
                + "FROM EXERCICIO E \n"
                + "WHERE E.ID_EXERCICIO = " + Global.exercicio;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        descricao = qry.getString("DESCRICAO");

        return descricao;
    }

    /**
     * The result depends on the refMes field, not on the argument. "1" through "12" map to
     * Portuguese month names; any other text, such as "01" or "13", returns an empty string. A
     * null refMes makes the switch throw a NullPointerException.
     */
    public String nomeMes(String mes) {

        String mesRef = "";
        switch (refMes) {
            case "1":
                mesRef = "Janeiro";
                break;
            case "2":
                mesRef = "Fevereiro";
                break;
            case "3":
                mesRef = "Março";
                break;
            case "4":
                mesRef = "Abril";
                break;
            case "5":
                mesRef = "Maio";
                break;
            case "6":
                mesRef = "Junho";
                break;
            case "7":
                mesRef = "Julho";
                break;
            case "8":
                mesRef = "Agosto";
                break;
            case "9":
                mesRef = "Setembro";
                break;
            case "10":
                mesRef = "Outubro";
                break;
            case "11":
                mesRef = "Novembro";
                break;
            case "12":
                mesRef = "Dezembro";
                break;
            default:
                return "";
        }
        return mesRef;
    }

    /**
     * Must be called before exibirRelatorio for the footer to be added.
     */
    public void setPublica(boolean publica) {
        this.publica = publica;
    }

    /**
     * Stored as text and concatenated into the footer without any formatting.
     */
    public void setVlPublicacao(String vlPublicacao) {
        this.vlPublicacao = vlPublicacao;
    }

    public boolean isEnviarTransp() {
        return enviarTransp;
    }

    public void setEnviarTransp(boolean enviarTransp) {
        this.enviarTransp = enviarTransp;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public boolean isMostrar_tela() {
        return mostrar_tela;
    }

    /**
     * Passing false before exibirRelatorio suppresses both the viewer and printing, while still
     * running the totals.
     */
    public void setMostrar_tela(boolean mostrar_tela) {
        this.mostrar_tela = mostrar_tela;
    }

}
