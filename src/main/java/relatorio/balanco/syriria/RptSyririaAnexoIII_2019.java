/*
 * Builds a bimonthly revenue report from stored monthly current-account XML exports.
 * exibirRelatorio collects the body's name, coat of arms, state, period title and signatures into
 * a Jasper parameter map, then calls getBalancoSyriria. That method loads up to twelve stored
 * files from the current and previous year, parses each one with XStream and adds its revenue
 * lines into lettered category totals. Each month's totals go into the map as numbered keys. The
 * report is then filled from a one-row exercise query and shown or printed. Net yearly totals
 * computed along the way stay in fields for the getters.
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
 * Builds the SYRIRIA Annex III report from up to twelve monthly current-account XML files, putting
 * one set of per-month totals into the Jasper parameters and keeping yearly sums for the getters.
 */
public class RptSyririaAnexoIII_2019 {

    /**
     * Source of every query in this class, and of the transaction opened while the files are
     * loaded.
     */
    private Acesso acesso;
    /**
     * Created and shown by the constructor, advanced once per file in getBalancoSyriria and
     * disposed at the end of exibirRelatorio.
     */
    private DlgProgresso progress;
    /**
     * File being summed in the current pass of the month loop; its descriptor's year and month are
     * read only after all its accounts have been added.
     */
    private DetalheMovimentoMensal_ corrente;
    /**
     * Holds the parsed monthly files. It is a field, so every call to getBalancoSyriria appends to
     * it.
     */
    private ArrayList lstCorrente = new ArrayList<>();
    /**
     * Minimum number of current-year files the file query demands; when fewer exist, the query
     * returns no rows and the missing-files alert is shown.
     */
    private int bim1;
    private int bim2;
    /**
     * Matched exactly against "1º BIMESTRE" to "6º BIMESTRE" to pick the period title; any other
     * text leaves the title empty.
     */
    private String bimestre;
    /**
     * True opens the report in a viewer, false sends it straight to the printer.
     */
    private boolean ver_tela = true;
    /**
     * Copied from the loop's running totals at the end of getBalancoSyriria and read back through
     * the getters.
     */
    private double totExercicioAnt;
    private double totExercicioAtual;
    private double totExercicioAtual2;
    private double totExercicioAtual3;
    private double totTransfIndividuais;
    private double totTransfBancada;
    /**
     * Previous year's month-14 and month-13 references in yyyyMM form, which the file query
     * excludes. They are computed once when the object is created, so an exercise of 2019 gives
     * "201814" and "201813".
     */
    private String refAnual14 = (Global.exercicio - 1) + "14";
    private String refAnual13 = (Global.exercicio - 1) + "13";
    /**
     * Upper bound for a file's yyyyMM reference in the file query, so no month after the chosen
     * bimester is loaded.
     */
    private String refBimestral;

    public RptSyririaAnexoIII_2019(Acesso acesso, boolean visualizar, int bim1, int bim2, String bimestre, String ref) {
        this.acesso = acesso;
        ver_tela = visualizar;
        this.refBimestral = ref;
        this.bim1=bim1;
        this.bim2=bim2;
        this.bimestre=bimestre;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        if (visualizar) {
            progress.setVisible(true);
        }
        // Paints the dialog at once, so its label shows before the blocking queries run on this
        // same thread.
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        String nome_bim="";

        // The body is looked up by Global.Orgao.id; CIDADE is selected but not read.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Only the first row is read. On any failure the values stay null, and the report is
            // still built with empty header fields.
            qry.next();
            orgao = qry.getString(1);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // Starts empty, so the logo parameter is set even when the body has no stored image.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

        // Each title covers January through the last month of the chosen bimester. For example,
        // "2º BIMESTRE" gives January to April plus the March–April label.
        if (bimestre.equals("1º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A FEVEREIRO " + Global.exercicio + "/BIMESTRE JANEIRO-FEVEREIRO";
        } else if (bimestre.equals("2º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A ABRIL " + Global.exercicio + "/BIMESTRE MARÇO-ABRIL";
        }  else if (bimestre.equals("3º BIMESTRE")) {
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
        sql = " SELECT ASSINATURA1, CARGO_ASSINA1, "
                + "        ASSINATURA2, CARGO_ASSINA2, "
                + "        ASSINATURA3, CARGO_ASSINA3, "
                + "        CONTROLE, CARGO_CONTROLE "
                + "  FROM CONTABIL_ASSINATURAS "
                + " WHERE ID_EXERCICIO = " + Global.exercicio + " "
                + "   AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        // One signature row per exercise and body. The result of next() is not checked before the
        // columns are read.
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
        
        
        // Runs after the header parameters are set and before the fill, because it adds the
        // per-month keys c0, d0 and the rest to the same map the report reads.
        getBalancoSyriria(parametros);
        
        // The data source is only the exercise row. The report's figures reach it through
        // parametros, not through this query.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        
        qry = acesso.getQuery(sql);
        JasperPrint impressao = null;

        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // The compiled layout is loaded from the classpath; a missing resource or fill error
            // lands in the catch below and shows a generic failure dialog.
            impressao = JasperFillManager.fillReport(
                    getClass().getResourceAsStream("/rpt/anexoIII_syriria_xml_2019.jasper"), parametros, jrRS);
            if (ver_tela) {
                // The false flag keeps the application running when the viewer window is closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The dialog is hidden before printing, and false skips the print dialog, so the
                // job goes straight to the default printer.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Disposed whether the fill succeeded or failed.
        progress.dispose();
    }

    /**
     * Fills param with per-month totals, most recent month first, and sets totExercicioAnt and
     * totExercicioAtual to totExercicioAtual3, with or without param. If fewer than twelve files
     * are found, nothing is parsed, all totals stay 0 and only the alert is shown.
     */
    public void getBalancoSyriria(Map param) {
            try {
                // Returns yyyyMM references with the month padded to two digits, newest first. For
                // example, with exercise 2019 and refBimestral "201904", the twelve rows are
                // 201904 down to 201805. The subquery counts every current-year file of this type
                // and returns no rows at all when that count is below bim2.
                String sql = "SELECT TOP (12) COMPACTADO, DOCUMENTO, concat(ID_EXERCICIO,(right(replicate('0',2) + CONVERT(VARCHAR,MES_REFERENCIA),2))) AS REFERENCIA \n"
                        + "FROM CONTABIL_TRIBUNAL_ARQUIVO\n"
                        + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "AND DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'\n"
                        + "AND ARMAZENADO = 'S'\n"
                        + "AND concat(ID_EXERCICIO,(right(replicate('0',2) + CONVERT(VARCHAR,MES_REFERENCIA),2)))  <= " + refBimestral + "\n"
                        + "AND concat(ID_EXERCICIO,(right(replicate('0',2) + CONVERT(VARCHAR,MES_REFERENCIA),2)))  NOT IN (" + refAnual14 + "," + refAnual13 + ")\n"
                        + "AND ID_EXERCICIO IN (" + Global.exercicio + ", " + (Global.exercicio - 1) + ")\n"
                        + "AND (SELECT COUNT(*) FROM CONTABIL_TRIBUNAL_ARQUIVO \n"
                        + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "AND DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'\n"
                        + "AND ID_EXERCICIO = " + Global.exercicio + ") >= " + bim2 + "\n"
                        + "ORDER BY REFERENCIA DESC";
                EddyConnection c = null;
                
                try {
                    // The connection is closed in the finally below, including on the early
                    // return.
                    c = acesso.novaTransacao();
                    EddyDataSource.Query rs = acesso.newQuery(sql);
                    // Fewer than twelve rows, or none because of the bim2 check, stops the method
                    // here. No file is parsed, param gets no month keys, the fields stay as they
                    // were and the progress dialog is left open.
                    if(rs.getRowCount() < 12) {
                        Util.mensagemAlerta("Faltam arquivos corrente no Orgão ");
                        return;
                    }
                    while (rs.next()) {
                        String xml;
                        // A first column of "S" marks a compressed document, which is inflated
                        // before being turned into text with the platform's default charset.
                        if (Util.extrairStr(rs.getString(1)).equals("S"))
                            xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                        else
                            xml = new String(rs.getBytes(2));
                        try {
                            // A fresh XStream is built for each file, with the replacer mapping
                            // "_-" and "_" in element names and aliases set up for the current
                            // exercise.
                            XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                            ExportarContasCorrentes.prepararXStream(x, null, Global.exercicio);
                            lstCorrente.add((DetalheMovimentoMensal_) x.fromXML(xml));
                        }
                        catch (Exception ex) {
                            // A file that fails to parse is reported and skipped; the remaining
                            // files are still read, so the list can end up with fewer than twelve
                            // entries.
                            Util.mensagemErro("Arquivo Invalido");
                        }

                    }
                } finally {
                    c.close();
                    System.gc();
                }
            } catch (Exception ex) {
                // Any failure in the query or loading is reported here, and the totals below are
                // still computed from whatever was added to lstCorrente.
                Util.erro("Falha ao imprimir relatório.", ex);
            }
            
            
            // Index of the next month slot in param; it advances only for months other than 13, so
            // keys run from 0 for the newest month upward.
            int j=0;
            double totalAnterior=0, totalAtual=0, totalAtual2=0, totalAtual3=0;
            // Net of the months already reset, as totalAtual and as totalAtual2/3 count it.
            double acumulado=0, acumulado2=0;
            double totalD=0.0;
            double totalE=0.0;
            double totalF=0.0;
            double totalG=0.0;
            double totalH=0.0;
            double totalI=0.0;
            double totalJ=0.0;
            double totalL=0.0;
            double totalM=0.0;
            double totalN=0.0;
            double totalO=0.0;
            double totalP=0.0;
            double totalQ=0.0;
            double totalR=0.0;
            double totalS =0.0;
            double totalT =0.0;
            double totalU =0.0;
            double totalV =0.0;
            
            // Sums for D to V add up across the files of one month and are reset only after that
            // month is done (and written to param, when there is one).
            for (int i = 0; i < lstCorrente.size(); i++) {
                corrente = (DetalheMovimentoMensal_) lstCorrente.get(i);
                // The maximum is reset on every pass to the list size, and the bar shows the index
                // of the file being summed.
                progress.setMaxProgress(lstCorrente.size());
                progress.setProgress(i);
                for (ContaCorrente mm : corrente.getContasCorrentes()) {
                    // Only revenue-forecast entries count; every other current-account type in the
                    // file is ignored.
                    if (mm instanceof PrevisaoReceitaOrcamentaria_) {
                        PrevisaoReceitaOrcamentaria_ pr = (PrevisaoReceitaOrcamentaria_) mm;

                        // Only accounts 621200000, 621320000 and 621390000 feed the D to V
                        // categories.
                        if (!pr.getContaContabil().equals("621200000") && !pr.getContaContabil().equals("621320000") && !pr.getContaContabil().equals("621390000")) {
                            // outras contas: apenas 621310100 entra, com sinal débito - crédito
                            if (pr.getContaContabil().equals("621310100")) {
                                totalT = totalT + (pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl());
                            }
                            continue;
                        }
                        // The classification picks at most one of D to P, first match winning. For
                        // example, "11120200" goes to D, "11120401" to G and "11180000" to H. All
                        // of them add credit minus debit.
                        if (pr.getClassificacaoEconomicaReceita().equals("11120200")) {
                            totalD = totalD + (pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl());
                        } else if (pr.getClassificacaoEconomicaReceita().equals("11130500")) {
                            totalE = totalE + (pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl());
                        } else if (pr.getClassificacaoEconomicaReceita().equals("11120800")) {
                            totalF = totalF + (pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl());
                        } else if (pr.getClassificacaoEconomicaReceita().startsWith("111204")) {
                            totalG = totalG + (pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl());
                        } else if (pr.getClassificacaoEconomicaReceita().startsWith("11") && !(pr.getClassificacaoEconomicaReceita().equals("11120200") || pr.getClassificacaoEconomicaReceita().equals("11130500") || pr.getClassificacaoEconomicaReceita().equals("11120800") || pr.getClassificacaoEconomicaReceita().startsWith("111204"))) {
                            totalH = totalH + (pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl());
                        } else if ((pr.getClassificacaoEconomicaReceita().startsWith("12") && !(pr.getClassificacaoEconomicaReceita().startsWith("121803") || pr.getClassificacaoEconomicaReceita().startsWith("121804")))) {
                            totalI = totalI + (pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl());
                        } else if (pr.getClassificacaoEconomicaReceita().startsWith("13")) {
                            totalJ = totalJ + (pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl());
                        } else if (pr.getClassificacaoEconomicaReceita().startsWith("14")) {
                            totalL = totalL + (pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl());
                        } else if (pr.getClassificacaoEconomicaReceita().startsWith("15")) {
                            totalM = totalM + (pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl());
                        } else if (pr.getClassificacaoEconomicaReceita().startsWith("16")) {
                            totalN = totalN + (pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl());
                        } else if (pr.getClassificacaoEconomicaReceita().startsWith("17")) {
                            totalO = totalO + (pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl());
                        } else if (pr.getClassificacaoEconomicaReceita().startsWith("19")) {
                            totalP = totalP + (pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl());
                        }
                        if (pr.getEntidade() == 3 && (pr.getClassificacaoEconomicaReceita().startsWith("121801") || pr.getClassificacaoEconomicaReceita().startsWith("121802"))) {
                            totalQ = totalQ + (pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl());
                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("1990031") || pr.getClassificacaoEconomicaReceita().startsWith("192210")) {
                            totalR = totalR + (pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl());
                        }
                        if (pr.getEntidade() == 3 && pr.getClassificacaoEconomicaReceita().startsWith("1321")) {
                            totalS = totalS + (pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl());
                        }
                        // U and V take every revenue classification starting with 1, split by
                        // whether the application code starts with 800 or 900.
                        if (pr.getClassificacaoEconomicaReceita().startsWith("1") && pr.getCodigoAplicacao().startsWith("800")) {
                            totalU = totalU + (pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl());
                        }
                        if (pr.getClassificacaoEconomicaReceita().startsWith("1") && pr.getCodigoAplicacao().startsWith("900")) {
                            totalV = totalV + (pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl());
                        }
                    }
                }
                // This and the sums below read the running totals before the reset below, so they
                // see this month's totals, with those of a month-13 file carried into them.
                if (corrente.getDescritor().AnoExercicio == Global.exercicio-1 && corrente.getDescritor().getMesExercicio() !=13) {
                    // The previous year's net subtracts U, R and Q, whereas the current-year nets
                    // below subtract S, R, Q and T or the smaller of U and T.
                    totalAnterior = totalAnterior + ((totalD+totalE+totalF+totalG+totalH+totalI+totalJ+totalL+totalM+totalN+totalO+totalP)-(totalU+totalR+totalQ));
                }
                // These are plain assignments, not sums: each takes the net of every month read
                // so far. The last file that matches wins, and since the files are read newest
                // first, that is the net from the newest month down to the oldest matching one.
                if ((corrente.getDescritor().AnoExercicio == Global.exercicio-1 && corrente.getDescritor().getMesExercicio() >= 5) || corrente.getDescritor().AnoExercicio == Global.exercicio && corrente.getDescritor().getMesExercicio() <= 4 ) {
                    // Window for totalAtual: previous-year months from 5 and current-year months
                    // up to 4. With refBimestral 201904 all twelve files fall inside it, so the
                    // last assignment leaves the net of the whole year.
                    totalAtual = acumulado + (totalD+totalE+totalF+totalG+totalH+totalI+totalJ+totalL+totalM+totalN+totalO+totalP)-(totalS+totalR+totalQ+totalT);
                }
                if ((corrente.getDescritor().AnoExercicio == Global.exercicio-1 && corrente.getDescritor().getMesExercicio() >= 5) || corrente.getDescritor().AnoExercicio == Global.exercicio && corrente.getDescritor().getMesExercicio() <= 8 ) {
                    // totalAtual2 and totalAtual3 subtract the smaller of U and T instead of T.
                    // Their windows run to current-year months 8 and 12.
                    totalAtual2 = acumulado2 + (totalD+totalE+totalF+totalG+totalH+totalI+totalJ+totalL+totalM+totalN+totalO+totalP)-(totalS+totalR+totalQ+(totalU < totalT ? totalU : totalT));
                }
                if ((corrente.getDescritor().AnoExercicio == Global.exercicio-1 && corrente.getDescritor().getMesExercicio() >= 5) || corrente.getDescritor().AnoExercicio == Global.exercicio && corrente.getDescritor().getMesExercicio() <= 12 ) {
                    totalAtual3 = acumulado2 + (totalD+totalE+totalF+totalG+totalH+totalI+totalJ+totalL+totalM+totalN+totalO+totalP)-(totalS+totalR+totalQ+(totalU < totalT ? totalU : totalT));
                }
                
                // Label for the month column; for example, month 4 of 2019 becomes "04/2019".
                String mesAno = corrente.getDescritor().getMesExercicio()+"/"+corrente.getDescritor().AnoExercicio;
                if (corrente.getDescritor().getMesExercicio() < 10) {
                    mesAno = "0"+mesAno;
                }
               // A month-13 file gets no slot and no reset, so its totals are added into the next
               // file read.
               if (corrente.getDescritor().getMesExercicio() != 13) {
                  if (param!=null) {
                    // Keys are a letter plus the slot index, such as "c0" for the newest month's
                    // label and "d0" for its D total.
                    param.put("c"+j, mesAno);
                    param.put("d"+j, totalD);
                    param.put("e"+j, totalE);
                    param.put("f"+j, totalF);
                    param.put("g"+j, totalG);
                    param.put("h"+j, totalH);
                    param.put("i"+j, totalI);
                    param.put("j"+j, totalJ);
                    param.put("l"+j, totalL);
                    param.put("m"+j, totalM);
                    param.put("n"+j, totalN);
                    param.put("o"+j, totalO);
                    param.put("p"+j, totalP);
                    param.put("q"+j, totalQ);
                    param.put("r"+j, totalR);
                    param.put("s"+j, totalS);
                    param.put("t"+j, totalT);
                    param.put("u"+j, totalU);
                    param.put("v"+j, totalV);
                  }
                    
                    // The two running nets subtract T and the smaller of U and T respectively,
                    // matching how totalAtual and totalAtual2/3 use them.
                    acumulado = acumulado + (totalD+totalE+totalF+totalG+totalH+totalI+totalJ+totalL+totalM+totalN+totalO+totalP)-(totalS+totalR+totalQ+totalT);
                    acumulado2 = acumulado2 + (totalD+totalE+totalF+totalG+totalH+totalI+totalJ+totalL+totalM+totalN+totalO+totalP)-(totalS+totalR+totalQ+(totalU < totalT ? totalU : totalT));
                    totalD=0;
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
                    // Only here is the slot advanced, once per month actually written.
                    j++;
                }
                
                
            }totExercicioAnt = totalAnterior;
            // The yearly nets are kept for the getters, whether or not param was given.
            totExercicioAtual = totalAtual;
            totExercicioAtual2 = totalAtual2;
            totExercicioAtual3 = totalAtual3;
            // Disposed here as well as in exibirRelatorio, so the dialog closes once the sums are
            // done even when the method is called directly.
            progress.dispose();
    }

    /**
     * Previous-year net of the months outside the month-13 slot, as left by the last call to
     * getBalancoSyriria.
     */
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
     * Net of the twelve-month total minus the individual transfers. For example, 1000.0 with 150.0
     * in transfers gives 850.0.
     */
    public double getTotEndividamento() {
        return totExercicioAtual - totTransfIndividuais;
    }

    /**
     * Further subtracts the bench transfers. Continuing the example with 50.0 in bench transfers
     * gives 800.0.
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

    /**
     * Net over the window that runs through current-year month 12, with the smaller of U and T
     * subtracted.
     */
    public double getTotExercicioAtual3() {
        return totExercicioAtual3;
    }

    public void setTotExercicioAtual3(double totExercicioAtual3) {
        this.totExercicioAtual3 = totExercicioAtual3;
    }

}
