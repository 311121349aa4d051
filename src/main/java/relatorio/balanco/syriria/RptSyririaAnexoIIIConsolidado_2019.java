/*
 * Builds a consolidated monthly revenue report from the monthly account files stored for every
 * organ and fills a Jasper report with it. exibirRelatorio puts the current organ's header data
 * and signatures into a parameter map, then calls getBalancoSyriria. That method loads up to
 * twelve XML files per organ into the shared list lstCorrente and sorts them newest first. It then
 * sums revenue movements into lettered buckets and writes one set of parameters per month column.
 * The report is then filled from that map, and the rolling totals in the fields only hold values
 * after getBalancoSyriria has run.
 */
package relatorio.balanco.syriria;

import syriria.FrmBalancetesExportados;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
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

public class RptSyririaAnexoIIIConsolidado_2019 {

    private Acesso acesso;
    /**
     * Progress dialog shown by the constructor; its maximum is reset to the number of loaded files
     * on each pass of the summing loop.
     */
    private DlgProgresso progress;
    /**
     * File being summed in the current loop pass; after the loop it still points to the last,
     * oldest file.
     */
    private DetalheMovimentoMensal_ corrente;
    /**
     * This list collects the parsed monthly files of every organ. It is never cleared, so calling
     * getBalancoSyriria a second time adds the same months again.
     */
    private ArrayList lstCorrente = new ArrayList();
    private int bim1;
    private int bim2;
    /**
     * Must equal one of the six labels tested in exibirRelatorio, such as "3º BIMESTRE"; any other
     * text leaves the report title empty.
     */
    private String bimestre;
    /**
     * When true the report opens in a viewer; when false it goes straight to the printer and the
     * progress dialog is never shown.
     */
    private boolean ver_tela = true;
    /**
     * Set only at the end of getBalancoSyriria; these four totals stay 0 until that method has
     * run.
     */
    private double totExercicioAnt;
    private double totExercicioAtual;
    private double totExercicioAtual2;
    private double totExercicioAtual3;
    private double totTransfIndividuais;
    private double totTransfBancada;
    /**
     * Year before the exercise followed by "14" or "13"; with exercise 2019 these are "201814" and
     * "201813", and the file query excludes both references.
     */
    private String refAnual14 = (Global.exercicio - 1) + "14";
    private String refAnual13 = (Global.exercicio - 1) + "13";
    /**
     * Upper bound, as year followed by a two-digit month, for the file references read by the
     * query.
     */
    private String refBimestral;
    /**
     * Filled by preencherOrgao on each call of getBalancoSyriria, replacing any earlier list.
     */
    private List<String> orgaos;

    /**
     * Keeps the bimester choices for the later calls and opens the progress dialog at once, so it
     * is visible while the report is built.
     */
    public RptSyririaAnexoIIIConsolidado_2019(final Acesso acesso, boolean visualizar, int bim1, int bim2, String bimestre, String refBimestral) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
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
        // Forces an immediate repaint so the label shows before the long work blocks the event
        // thread.
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {

        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        String nome_bim = "";

        // The header always comes from the organ selected in Global, even though the figures are
        // consolidated over all organs.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        ResultSet qry = this.acesso.getQuery(sql);

        byte[] brasao_bytes = null;
        try {
            // If there is no row or a read fails, the error is only printed, and orgao, estado and
            // the crest stay null, so the report still runs without them.
            qry.next();
            orgao = qry.getString(1);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Produces text such as the user's name, a dash and today's date in Brazilian format.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // Each label covers January through the end of the chosen bimester, for example "PERÍODO:
        // JANEIRO A JUNHO 2019/BIMESTRE MAIO-JUNHO" for the third.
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

        // The Jasper template reads every value by these keys. getBalancoSyriria later adds the
        // per-month keys c0, d0 and so on.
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

        // Signature names and positions for the footer come from the current exercise and the
        // organ selected in Global.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE "
                + "  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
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

        // Must run before the report is filled, because it adds the month columns to parametros
        // and closes the progress dialog.
        getBalancoSyriria(parametros);

        // The data source only gives the report a row to print from; all figures reach the
        // template through parametros.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;

        qry = this.acesso.getQuery(sql);

        JasperPrint impressao = null;
        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/anexoIII_syriria_xml_2019.jasper"), parametros, jrRS);

            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                // The false argument prints without a printer dialog, which is why the progress
                // dialog is hidden first.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // Any failure while loading the template, filling it or showing it ends here; the user
            // gets a generic message and the cause is printed.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // getBalancoSyriria has already disposed the dialog. Disposing it again here is harmless.
        progress.dispose();

    }

    /**
     * This collects every organ id in ascending order. getBalancoSyriria reads the files of each
     * one into the same shared list.
     */
    private void preencherOrgao() {
        // A new list is built on every call, so organs added since the last call are included.
        orgaos = new ArrayList<>();
        String sql = "SELECT ID_ORGAO FROM CONTABIL_ORGAO \n"
                + "ORDER BY ID_ORGAO";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        while (qry.next()) {
            orgaos.add(qry.getString("ID_ORGAO"));
        }
    }

    /**
     * The param map receives the month columns; passing null sums the files without writing
     * columns and without ever resetting the buckets.
     */
    public void getBalancoSyriria(Map param) {
        
        preencherOrgao();
        
        for (String org : orgaos) {

            try {

                String sql;

                // REFERENCIA joins the year and the two-digit month, so year 2019 and month 4 give
                // 201904. The query keeps the twelve newest references up to refBimestral. If the
                // organ has fewer than bim2 files for the current exercise, the subquery returns
                // no rows.
                sql = "SELECT TOP (12) COMPACTADO, DOCUMENTO, concat(ID_EXERCICIO,(right(replicate('0',2) + CONVERT(VARCHAR,MES_REFERENCIA),2))) AS REFERENCIA \n"
                        + "FROM CONTABIL_TRIBUNAL_ARQUIVO\n"
                        + "WHERE ID_ORGAO = " + Util.quotarStr(org) + "\n"
                        + "AND DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'\n"
                        + "AND ARMAZENADO = 'S'\n"
                        + "AND concat(ID_EXERCICIO,(right(replicate('0',2) + CONVERT(VARCHAR,MES_REFERENCIA),2)))  <= " + refBimestral + "\n"
                        + "AND concat(ID_EXERCICIO,(right(replicate('0',2) + CONVERT(VARCHAR,MES_REFERENCIA),2)))  NOT IN (" + refAnual14 + "," + refAnual13 + ")\n"
                        + "AND (SELECT COUNT(*) FROM CONTABIL_TRIBUNAL_ARQUIVO \n"
                        + "WHERE ID_ORGAO = " + Util.quotarStr(org) + "\n"
                        + "AND DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'\n"
                        + "AND ID_EXERCICIO = " + Global.exercicio + ") >= " + bim2 + "\n"
                        + "ORDER BY REFERENCIA DESC";

                EddyConnection c = null;
                try {
                    // The connection from novaTransacao is only closed in the finally block; the
                    // query itself goes through acesso.
                    c = acesso.novaTransacao();
                    EddyDataSource.Query rs = acesso.newQuery(sql);

                    // With fewer than twelve monthly files this organ is skipped and the remaining
                    // organs are still read.
                    if (rs.getRowCount() < 12) {
                        Util.mensagemAlerta("Faltam arquivos corrente no Orgão " + org);
                        continue;
                    }

                    // Rows arrive newest first, but the order only matters after the sort below,
                    // which merges all organs.
                    while (rs.next()) {
                        String xml;

                        // A first column of "S" marks a compressed document that must be expanded
                        // before parsing; otherwise the bytes are the XML itself. Both paths use
                        // the platform's default charset.
                        if (Util.extrairStr(rs.getString(1)).equals("S")) {
                            xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                        } else {
                            xml = new String(rs.getBytes(2));
                        }

                        try {

                            // A new XStream is built for each file. The replacer sets how dollar
                            // signs and underscores in names map to XML element names.
                            XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                            ExportarContasCorrentes.prepararXStream(x, null, 0);
                            // The cast fails if the XML holds another root type; the catch below
                            // then reports the file and moves on to the next one.
                            lstCorrente.add((DetalheMovimentoMensal_) x.fromXML(xml));

                        } catch (Exception ex) {
                            // Only this file is lost; the remaining rows of the same organ are
                            // still parsed.
                            Util.mensagemErro("Arquivo Invalido");
                        }

                    }
                } finally {
                    // c.close() runs on every exit path, including the skip above.
                    c.close();
                    System.gc();
                }
            } catch (Exception ex) {
                // A failure outside the file parsing is reported for this organ only, and the loop
                // goes on to the next organ.
                Util.erro("Falha ao imprimir relatório.", ex);
            }
        }

        // mais recentes primeiro (ano + mês)
        Collections.sort(lstCorrente, new Comparator<DetalheMovimentoMensal_>() {
            // Builds year followed by a two-digit month for each file, for example 2019 and 4
            // become "201904", so plain string order matches date order.
            public int compare(DetalheMovimentoMensal_ dm1, DetalheMovimentoMensal_ dm2) {
                String mes1 = dm1.getDescritor().getMesExercicio() < 10 ? "0" + dm1.getDescritor().getMesExercicio() : dm1.getDescritor().getMesExercicio() + "";
                String mes2 = dm2.getDescritor().getMesExercicio() < 10 ? "0" + dm2.getDescritor().getMesExercicio() : dm2.getDescritor().getMesExercicio() + "";
                String ref1 = dm1.getDescritor().AnoExercicio + "" + mes1;
                String ref2 = dm2.getDescritor().AnoExercicio + "" + mes2;

                // The negation sorts descending, so "201904" comes before "201812", and column 0
                // is always the newest month.
                return -(ref1.compareTo(ref2));
            }
        });

        // Index of the next month column to write; it only advances when a column is emitted.
        int j = 0;
        double totalAnterior = 0;
        double totalAtual = 0;
        double totalAtual2 = 0;
        double totalAtual3 = 0;

        double totalD = 0;
        double totalE = 0;

        double totalF = 0;

        double totalG = 0;

        //outros impostos
        double totalH = 0;
        double totalI = 0;
        double totalJ = 0;
        double totalL = 0;

        double totalM = 0;

        double totalN = 0;

        double totalO = 0;
        double totalP = 0;

        //Receitas correntes intraorçamentarias
        double totalQ = 0;

        //Transferencia Fundeb
        double totalR = 0;

        double totalS = 0;

        //Dedução da receita para formação do fundeb
        double totalT = 0;

        double totalU = 0;

        double totalV = 0;
        // Net amount held in the running totals at the end of the previous file.
        double acumulado = 0;
        for (int i = 0; i < lstCorrente.size(); i++) {
            corrente = (DetalheMovimentoMensal_) lstCorrente.get(i);

            progress.setMaxProgress(lstCorrente.size());
            progress.setProgress(i);

            for (ContaCorrente mm : corrente.getContasCorrentes()) {

                if (mm instanceof PrevisaoReceitaOrcamentaria_) {

                    PrevisaoReceitaOrcamentaria_ pr = (PrevisaoReceitaOrcamentaria_) mm;

                    // Only these three accounts feed the revenue buckets D to V; account 621310100
                    // feeds T alone, and every other account is ignored.
                    if (pr.getContaContabil().equals("621200000")
                            || pr.getContaContabil().equals("621320000")
                            || pr.getContaContabil().equals("621390000")) {

                        // The else-if chain puts each record in at most one of D to P. The exact
                        // codes and the 111204 prefix are tested before the broad "11" prefix, so
                        // those records never reach H. Codes starting with 121803 or 121804 fall
                        // into none of these buckets.
                        if (pr.getClassificacaoEconomicaReceita().equals("11120200")) {
                            totalD += (pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl());

                        } else if (pr.getClassificacaoEconomicaReceita().equals("11130500")) {

                            totalE += (pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl());

                        } else if (pr.getClassificacaoEconomicaReceita().equals("11120800")) {
                            totalF += (pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl());

                        } else if (pr.getClassificacaoEconomicaReceita().startsWith("111204")) {
                            totalG += (pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl());

                            //Outros Impostos
                        } else if (pr.getClassificacaoEconomicaReceita().startsWith("11")
                                && !pr.getClassificacaoEconomicaReceita().equals("11120200")
                                && !pr.getClassificacaoEconomicaReceita().equals("11130500")
                                && !pr.getClassificacaoEconomicaReceita().equals("11120800")
                                && !pr.getClassificacaoEconomicaReceita().startsWith("111204")) {
                            totalH += (pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl());

                        } else if (pr.getClassificacaoEconomicaReceita().startsWith("12")
                                && !pr.getClassificacaoEconomicaReceita().startsWith("121803")
                                && !pr.getClassificacaoEconomicaReceita().startsWith("121804")) {
                            totalI += (pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl());

                        } else if (pr.getClassificacaoEconomicaReceita().startsWith("13")) {
                            totalJ += (pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl());

                        } else if (pr.getClassificacaoEconomicaReceita().startsWith("14")) {
                            totalL += (pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl());

                        } else if (pr.getClassificacaoEconomicaReceita().startsWith("15")) {
                            totalM += (pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl());

                        } else if (pr.getClassificacaoEconomicaReceita().startsWith("16")) {
                            totalN += (pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl());

                        } else if (pr.getClassificacaoEconomicaReceita().startsWith("17")) {
                            totalO += (pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl());

                        } else if (pr.getClassificacaoEconomicaReceita().startsWith("19")) {
                            totalP += (pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl());

                        }

                        //Corrige Receitas Correntes Intraorçamentarias
                        if (pr.getEntidade() == 3) {
                            // Q, R and S are tested apart from the chain above, so the same record
                            // can add to one of D to P and also to a deduction bucket.
                            if (pr.getClassificacaoEconomicaReceita().startsWith("121801")
                                    || pr.getClassificacaoEconomicaReceita().startsWith("121802")) {
                                totalQ += (pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl());
                            }
                        }

                        //Corrige Receita Transf Fundeb
                        if (pr.getClassificacaoEconomicaReceita().startsWith("1990031")
                                || pr.getClassificacaoEconomicaReceita().startsWith("192210")) {
                            // R does not depend on the entity, unlike Q and S.
                            totalR += (pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl());
                        }

                        //Corrige Dedução Fundeb
                        if (pr.getEntidade() == 3) {
                            // Only entity 3 records with codes starting with 1321 add to S.
                            if (pr.getClassificacaoEconomicaReceita().startsWith("1321")) {
                                totalS += (pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl());
                            }
                        }

                        //Rec. Impostos Transf. União
                        if (pr.getClassificacaoEconomicaReceita().startsWith("1") && pr.getCodigoAplicacao().startsWith("800")) {
                            // U and V are written to the report but are left out of the net amount
                            // below.
                            totalU += (pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl());
                        }

                        //Rec. Impostos Transf. Estado
                        if (pr.getClassificacaoEconomicaReceita().startsWith("1") && pr.getCodigoAplicacao().startsWith("900")) {
                            totalV += (pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl());
                        }

                    } else if (pr.getContaContabil().equals("621310100")) {
                        // This deduction is taken as debit minus credit, the reverse of the
                        // revenue buckets. A debit of 500 and a credit of 100 add 400 to T.
                        totalT += (pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl());
                    }
                }

            }

            // Net amount added by this file alone.
            double liquido = totalD + totalE + totalF + totalG + totalH + totalI + totalJ + totalL + totalM + totalN + totalO + totalP - (totalQ + totalR + totalS + totalT) - acumulado;
            // The buckets hold sums since the last column reset, so subtracting acumulado leaves
            // this file's share. If one file gives D = 100 and Q = 10, liquido is 90. A second
            // file of the same month then adding D = 50 gives 150 - 10 - 90 = 50.
            acumulado += liquido;

            // Month 13 files still add into the running totals above, but they never get a column
            // of their own. Their amounts are carried into the next regular month's column,
            // because the totals are only reset inside this branch. Files of the same month from
            // several organs share one column.
            if (corrente.getDescritor().getMesExercicio() != 13
                    && (i + 1 == lstCorrente.size() || !mesmaReferencia(corrente, (DetalheMovimentoMensal_) lstCorrente.get(i + 1)))) {
                // With a null map no column is written and nothing is reset, so the buckets and
                // acumulado keep growing across all months.
                if (param != null) {

                    // The label uses the file's own month and year, for example "04/2019".
                    String mesAno = corrente.getDescritor().getMesExercicio() + "/" + corrente.getDescritor().AnoExercicio;
                    if (corrente.getDescritor().getMesExercicio() < 10) {
                        mesAno = "0" + mesAno;
                    }

                    // Every bucket goes out under its letter plus the column index, such as d0 or
                    // t0, next to the label c0.
                    param.put("c" + j, mesAno);
                    param.put("d" + j, totalD);
                    param.put("e" + j, totalE);
                    param.put("f" + j, totalF);
                    param.put("g" + j, totalG);
                    param.put("h" + j, totalH);
                    param.put("i" + j, totalI);
                    param.put("j" + j, totalJ);
                    param.put("l" + j, totalL);
                    param.put("m" + j, totalM);
                    param.put("n" + j, totalN);
                    param.put("o" + j, totalO);
                    param.put("p" + j, totalP);
                    param.put("q" + j, totalQ);
                    param.put("r" + j, totalR);
                    param.put("s" + j, totalS);
                    param.put("t" + j, totalT);
                    param.put("u" + j, totalU);
                    param.put("v" + j, totalV);
                    

                    //zera valor para o proximo
                    totalD = 0;
                    totalE = 0;
                    totalF = 0;
                    totalG = 0;
                    totalH = 0;
                    totalI = 0;
                    totalJ = 0;
                    totalL = 0;
                    totalM = 0;
                    totalN = 0;
                    totalO = 0;
                    totalP = 0;
                    totalQ = 0;
                    totalR = 0;
                    totalS = 0;
                    totalT = 0;
                    totalU = 0;
                    totalV = 0;
                    acumulado = 0;
                                    
                    j++;
                }
            }

            // Adds every non-13 file of the previous year, whatever its month and whichever organ
            // it came from.
            if (corrente.getDescritor().AnoExercicio == Global.exercicio - 1 && corrente.getDescritor().getMesExercicio() != 13) {
                // This is the net revenue: D through P minus the deductions Q, R, S and T, as
                // added by this file.
                totalAnterior += liquido;
            }
            // && binds tighter than ||, so this reads as (previous year and month >= 5) or
            // (current year and month <= 4). totalAtual adds up every matching file.
            if (corrente.getDescritor().AnoExercicio == Global.exercicio - 1 && corrente.getDescritor().getMesExercicio() >= 5 || corrente.getDescritor().AnoExercicio == Global.exercicio && corrente.getDescritor().getMesExercicio() <= 4) {
                // Covers previous-year months from 5 on and current-year months up to 4.
                totalAtual += liquido;
            }
            if (corrente.getDescritor().AnoExercicio == Global.exercicio - 1 && corrente.getDescritor().getMesExercicio() >= 5 || corrente.getDescritor().AnoExercicio == Global.exercicio && corrente.getDescritor().getMesExercicio() <= 8) {
                // Same previous-year part as totalAtual, but the current-year part reaches month
                // 8.
                totalAtual2 += liquido;
            }
            if (corrente.getDescritor().AnoExercicio == Global.exercicio - 1 && corrente.getDescritor().getMesExercicio() >= 5 || corrente.getDescritor().AnoExercicio == Global.exercicio && corrente.getDescritor().getMesExercicio() <= 12) {
                // Same previous-year part, with every current-year month up to 12.
                totalAtual3 += liquido;
            }
        }
        // Copies the totals to fields so callers can read them through the getters once this
        // method returns.
        totExercicioAnt = totalAnterior;
        totExercicioAtual = totalAtual;
        totExercicioAtual2 = totalAtual2;
        totExercicioAtual3 = totalAtual3;

        // Closes the dialog opened by the constructor, so a second call runs without a visible
        // progress dialog.
        progress.dispose();

    }

    /**
     * Compares year and month as text without padding, so 2019 and 4 give "2019/4" on both sides;
     * files from different organs for the same month count as the same reference.
     */
    private boolean mesmaReferencia(DetalheMovimentoMensal_ a, DetalheMovimentoMensal_ b) {
        return (a.getDescritor().AnoExercicio + "/" + a.getDescritor().getMesExercicio())
                .equals(b.getDescritor().AnoExercicio + "/" + b.getDescritor().getMesExercicio());
    }

    public double getTotExercicioAnt() {
        return totExercicioAnt;
    }

    public void setTotExercicioAnt(double totExercicioAnt) {
        this.totExercicioAnt = totExercicioAnt;
    }

    public double getTotExercicioAtual() {
        return totExercicioAtual;
    }

    public double getTotTransfIndividuais() {
        return totTransfIndividuais;
    }

    public double getTotTransfBancada() {
        return totTransfBancada;
    }

    /**
     * Returns totExercicioAtual minus totTransfIndividuais.
     */
    public double getTotEndividamento() {
        return totExercicioAtual - totTransfIndividuais;
    }

    /**
     * Subtracts totTransfBancada from getTotEndividamento, giving totExercicioAtual minus both
     * transfer totals.
     */
    public double getTotPessoal() {
        return getTotEndividamento() - totTransfBancada;
    }

    public void setTotExercicioAtual(double totExercicioAtual) {
        this.totExercicioAtual = totExercicioAtual;
    }

    public double getTotExercicioAtual2() {
        return totExercicioAtual2;
    }

    public void setTotExercicioAtual2(double totExercicioAtual2) {
        this.totExercicioAtual2 = totExercicioAtual2;
    }

    public double getTotExercicioAtual3() {
        return totExercicioAtual3;
    }

    public void setTotExercicioAtual3(double totExercicioAtual3) {
        this.totExercicioAtual3 = totExercicioAtual3;
    }

}
