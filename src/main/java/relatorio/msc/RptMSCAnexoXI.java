/*
 * Builds a Jasper report of revenue from asset sales and how those resources were applied, for one
 * exercise, with its totals taken from MSC movement records, and shows it on screen or sends it to
 * the printer. The constructor stores the period choice and opens a progress dialog.
 * exibirRelatorio reads the órgão header and the signatories, then calls getBalancoMSC, which adds
 * the summed balances to the same parameter map, and then fills the compiled report. The report's
 * figures live only in that map, so getBalancoMSC must run before fillReport. The totExercicio
 * accessors only hold values that callers set.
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
 * Each instance produces one report: construct it, call exibirRelatorio once, and that call
 * disposes the progress dialog.
 */
public class RptMSCAnexoXI {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Only bim2 reaches the data load, where it is passed to MovimentoMSC in getBalancoMSC.
     */
    private int bim1, bim2;
    /**
     * Must be one of the exact labels "1º BIMESTRE" to "6º BIMESTRE" for the period header to be
     * filled. Any other text leaves the header empty.
     */
    private String bimestre;
    /**
     * When true, the report opens in a viewer. When false, it goes straight to the default
     * printer.
     */
    private boolean ver_tela = true;
    /**
     * Read and written only through the public getters and setters at the end of the class.
     * Nothing in this class's report flow assigns them.
     */
    private double totExercicioAnt, totExercicioAtual, totExercicioAtual2, totExercicioAtual3;
    /**
     * Built in the constructor as the previous exercise's number followed by "13" or "14", as
     * strings.
     */
    private String refAnual14, refAnual13;
    private String refBimestral;
    private int exercicio;
    /**
     * Passed to MovimentoMSC.getArquivoMSCNoMes to choose which set of movements is loaded.
     */
    private boolean isIsolado;

    /**
     * Creates a new instance of RptMSCAnexoXI
     */
    public RptMSCAnexoXI(Acesso a, boolean visualizar, int bim1, int bim2, String bimestre, int exercicio, Dialog dlg, boolean isIsolado) {

        acesso = a;
        ver_tela = visualizar;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.bimestre = bimestre;
        this.refBimestral = refBimestral;
        this.exercicio = exercicio;
        // String concatenation follows the integer subtraction here. The year before exercicio is
        // computed first, then "14" is appended as text rather than added as a number.
        this.refAnual14 = (exercicio - 1) + "14";
        this.refAnual13 = (exercicio - 1) + "13";
        this.isIsolado = isIsolado;

        //diálogo para informar processamento
        if (dlg != null) {
            // With a parent dialog, the progress window is attached to it. Otherwise it is created
            // without an owner.
            progress = new DlgProgresso(dlg, 0, 0);
        } else {
            progress = new DlgProgresso(null);
        }

        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);

        // The progress dialog appears only in viewer mode. In print mode it is created but not
        // shown, and exibirRelatorio still hides and disposes it.
        if (visualizar) {
            progress.setVisible(true);
        }

        // Forces an immediate repaint so the "Preparando relatório..." text is drawn before the
        // slow work below begins.
        progress.update(progress.getGraphics());

    }

    /**
     * Runs the whole report on the calling thread. It loads the header, computes the totals, fills
     * the report and then shows or prints it. Errors during fill or output become a message box,
     * and the progress dialog is disposed afterwards in every case that reaches the end.
     */
    public void exibirRelatorio() {

        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        String nome_bim = "";

        //carrega nome do órgão
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // Looks up the órgão by the global id. Only the first row is read, and CIDADE is selected
        // but not used.
        ResultSet qry = acesso.getQuery(sql);
        byte brasao_bytes[] = null;

        // If the query has no row or fails, the exception is only logged. orgao, estado and the
        // crest bytes then stay null, and the report is built with those empty values.
        try {
            qry.next();
            orgao = qry.getString(1);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        //carrega brasao
        ImageIcon brasao = new ImageIcon();
        // With no stored crest, the empty ImageIcon is kept, so the "logo" parameter below may be
        // a null image.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        //formata campo de identificacao de usuario/data usado em todos os relatórios
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

//        Cálculo bimestral deverá ser feito sem período inicial.Ex:
//        fevereiro - período: Janeiro a Fevereiro
        if (bimestre.equals("1º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A FEVEREIRO " + exercicio;
        } else if (bimestre.equals("2º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A ABRIL " + exercicio;
        } else if (bimestre.equals("3º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A JUNHO " + exercicio;
        } else if (bimestre.equals("4º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A AGOSTO " + exercicio;
        } else if (bimestre.equals("5º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A OUTUBRO " + exercicio;
        } else if (bimestre.equals("6º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A DEZEMBRO " + exercicio;
        }

        //parâmetros passados
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("titulo", "DEMONSTRATIVO DA RECEITA DE ALIENAÇÃO DE ATIVOS E APLICAÇÃO DOS RECURSOS.");
        parametros.put("periodo", nome_bim);
        parametros.put("bimestre", bimestre);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(exercicio));

        //dados das assinaturas
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE  FROM EXERCICIO "
                + "WHERE ID_EXERCICIO = " + exercicio;
        // Signatories are stored per exercise in EXERCICIO, looked up by id_exercicio = exercicio.
        EddyDataSource.Query qry_as = acesso.newQuery(sql);

        // Assumes the exercise row exists. The result of next() is not checked before the columns
        // are read.
        qry_as.next();

        String assinal = qry_as.getString("ASSINATURA1");
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
        String conInterno = qry_as.getString("CONTROLE");
        String cargo_conInterno = qry_as.getString("CARGO_CONTROLE");

        // The report parameters are named for roles, but they simply carry signature slots 1, 2, 3
        // and the internal control fields in that order.
        parametros.put("nomePrefeito", assinal);
        parametros.put("cargoPrefeito", cargo_assinal);
        parametros.put("nomeSecretarioFinanca", assina2);
        parametros.put("cargoSecretarioFinanca", cargo_assina2);
        parametros.put("nomeContador", assina3);
        parametros.put("cargoContador", cargo_assina3);
        parametros.put("nomeControleInterno", conInterno);
        parametros.put("cargoControleInterno", cargo_conInterno);


        // Must come after the map is built and before fillReport, because every monetary figure in
        // the report comes from the keys added here.
        getBalancoMSC(parametros);

        // The query serves only as the data source rows. It returns the single exercise row, so
        // the report detail is filled once while the amounts come from the parameters.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + exercicio;
        qry = acesso.getQuery(sql);

        //exibe relatório
        JasperPrint impressao = null;

        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);

            // Loads the compiled template from the classpath. If the resource is missing, the
            // resulting exception is caught below and reported as a generic failure.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/receita_alienacao_MSC.jasper"), parametros, jrRS);

            // In viewer mode, JasperViewer is opened with exit-on-close false, so closing it does
            // not end the application.
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // Hides the progress window before printing, because printReport(…, false) prints
                // without a dialog and the window would otherwise stay over the work.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }


        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Runs after both success and a caught failure. Exceptions thrown before the try block,
        // such as in the signature query, skip it.
        progress.dispose();

    }

    /**
     * Loads the MSC movements and sums each row's final balance into named buckets, then writes
     * every bucket into param under the keys "a" to "z", "a1" to "l1" and "PAExercicioAnterior".
     * An empty list leaves every key at 0.0.
     */
    public void getBalancoMSC(Map param) {
        // The movement source is created for bim2, the end of the selected range, because the
        // period header always counts from January.
        MovimentoMSC mov = new MovimentoMSC(acesso, bim2);
        ArrayList<MovimentoMSC.Movimento> lista = null;
        lista = mov.getArquivoMSCNoMes(isIsolado);
        // Each letter is one report cell. The letters follow the order in which the branches below
        // test them, not any meaning in the report.
        double totalA = 0, totalB = 0, totalC = 0, totalD = 0, totalE = 0, totalF = 0,
                totalG = 0, totalH = 0, totalI = 0, totalJ = 0, totalK = 0, totalL = 0,
                totalM = 0, totalN = 0, totalO = 0, totalP = 0, totalQ = 0, totalR = 0,
                totalS = 0, totalT = 0, totalU = 0, totalV = 0, totalW = 0, totalX = 0,
                totalY = 0, totalZ = 0, totalA1 = 0, totalB1 = 0, totalC1 = 0, totalD1 = 0,
                totalE1 = 0, totalF1 = 0, totalG1 = 0, totalH1 = 0, totalI1 = 0, totalJ1 = 0,
                totalK1 = 0, totalL1 = 0;
        // Summed separately below from account 1111119 with source 2930 only.
        double PAExercicioAnterior = 0;

        //soma os saldos finais por conta contábil, fonte de recursos (FR) e natureza da receita (NR) ou da despesa (ND)
        for (int i = 0; i < lista.size(); i++) {

            MovimentoMSC.Movimento obj = lista.get(i);

            // Revenue side, accounts 5211 and 5212. Only sources 1930 and 2930 count, and within
            // those the NR prefix picks the bucket: 221/821 to A, 222/822 to B, 223/823 to C, and
            // the 1321001 to 1321006 family to D. Rows with any other NR are ignored.
            if (obj.getContaContabil().startsWith("5211") || obj.getContaContabil().startsWith("5212")) {
                if (obj.getValorFR().startsWith("1930") || obj.getValorFR().startsWith("2930")) {
                    if (obj.getValorNR().startsWith("221") || obj.getValorNR().startsWith("821")) {
                        totalA += Util.extrairDouble(obj.getSaldoFinal());
                    } else if (obj.getValorNR().startsWith("222") || obj.getValorNR().startsWith("822")) {
                        totalB += Util.extrairDouble(obj.getSaldoFinal());
                    } else if (obj.getValorNR().startsWith("223") || obj.getValorNR().startsWith("823")) {
                        totalC += Util.extrairDouble(obj.getSaldoFinal());
                    } else if (obj.getValorNR().startsWith("1321001") || obj.getValorNR().startsWith("1321002") || obj.getValorNR().startsWith("1321003")
                            || obj.getValorNR().startsWith("1321004") || obj.getValorNR().startsWith("1321005") || obj.getValorNR().startsWith("1321006")) {
                        totalD += Util.extrairDouble(obj.getSaldoFinal());
                    }
                }
            } else if (obj.getContaContabil().startsWith("6212") || obj.getContaContabil().startsWith("6213")) {
                if (obj.getValorFR().startsWith("1930") || obj.getValorFR().startsWith("2930")) {
                    if (obj.getValorNR().startsWith("221") || obj.getValorNR().startsWith("821")) {
                        totalE += Util.extrairDouble(obj.getSaldoFinal());
                    } else if (obj.getValorNR().startsWith("222") || obj.getValorNR().startsWith("822")) {
                        totalF += Util.extrairDouble(obj.getSaldoFinal());
                    } else if (obj.getValorNR().startsWith("223") || obj.getValorNR().startsWith("823")) {
                        totalG += Util.extrairDouble(obj.getSaldoFinal());
                    } else if (obj.getValorNR().startsWith("1321001") || obj.getValorNR().startsWith("1321002") || obj.getValorNR().startsWith("1321003")
                            || obj.getValorNR().startsWith("1321004") || obj.getValorNR().startsWith("1321005") || obj.getValorNR().startsWith("1321006")) {
                        totalH += Util.extrairDouble(obj.getSaldoFinal());
                    }
                }
            } else if (obj.getContaContabil().startsWith("52211") || obj.getContaContabil().startsWith("52212") || obj.getContaContabil().startsWith("52219")) {
                if (obj.getValorFR().startsWith("1930") || obj.getValorFR().startsWith("2930")) {
                    if (obj.getValorND().startsWith("44")) {
                        totalI += Util.extrairDouble(obj.getSaldoFinal());
                    } else if (obj.getValorND().startsWith("45")) {
                        totalJ += Util.extrairDouble(obj.getSaldoFinal());
                    } else if (obj.getValorND().startsWith("46")) {
                        totalK += Util.extrairDouble(obj.getSaldoFinal());
                    } else if (obj.getValorND().startsWith("319001") || obj.getValorND().startsWith("319003") || obj.getValorND().startsWith("319005")
                            || obj.getValorND().startsWith("319091") || obj.getValorND().startsWith("319092") || obj.getValorND().startsWith("319094")
                            || obj.getValorND().startsWith("31911308") || obj.getValorND().startsWith("31911310") || obj.getValorND().startsWith("31911311")
                            || obj.getValorND().startsWith("31911312") || obj.getValorND().startsWith("31911320") || obj.getValorND().startsWith("31911321")
                            || obj.getValorND().startsWith("31911322") || obj.getValorND().startsWith("31911323") || obj.getValorND().startsWith("339197")) {
                        // Later branches are tested only if this one fails. A code listed in both
                        // lists always lands in L.
                        totalL += Util.extrairDouble(obj.getSaldoFinal());
                    } else if (obj.getValorND().startsWith("319001") || obj.getValorND().startsWith("319003") || obj.getValorND().startsWith("319005")
                            || obj.getValorND().startsWith("319091") || obj.getValorND().startsWith("319092") || obj.getValorND().startsWith("319094")
                            || obj.getValorND().startsWith("31911308") || obj.getValorND().startsWith("3191131") || obj.getValorND().startsWith("31911311")
                            || obj.getValorND().startsWith("31911312") || obj.getValorND().startsWith("3191132") || obj.getValorND().startsWith("31911321")
                            || obj.getValorND().startsWith("31911322") || obj.getValorND().startsWith("31911323") || obj.getValorND().startsWith("339197")) {
                        totalM += Util.extrairDouble(obj.getSaldoFinal());
                    }
                }
            } else if (obj.getContaContabil().startsWith("62213")) {
                if (obj.getValorFR().startsWith("1930") || obj.getValorFR().startsWith("2930")) {
                    if (obj.getValorND().startsWith("44")) {
                        totalN += Util.extrairDouble(obj.getSaldoFinal());
                    } else if (obj.getValorND().startsWith("45")) {
                        totalO += Util.extrairDouble(obj.getSaldoFinal());
                    } else if (obj.getValorND().startsWith("46")) {
                        totalP += Util.extrairDouble(obj.getSaldoFinal());
                    } else if (obj.getValorND().startsWith("319001") || obj.getValorND().startsWith("319003") || obj.getValorND().startsWith("319005")
                            || obj.getValorND().startsWith("319091") || obj.getValorND().startsWith("319092") || obj.getValorND().startsWith("319094")
                            || obj.getValorND().startsWith("31911308") || obj.getValorND().startsWith("3191131") || obj.getValorND().startsWith("31911311")
                            || obj.getValorND().startsWith("31911312") || obj.getValorND().startsWith("31911320") || obj.getValorND().startsWith("31911321")
                            || obj.getValorND().startsWith("31911322") || obj.getValorND().startsWith("31911323") || obj.getValorND().startsWith("33919700")) {
                        totalQ += Util.extrairDouble(obj.getSaldoFinal());
                    } else if (obj.getValorND().startsWith("319001") || obj.getValorND().startsWith("319003") || obj.getValorND().startsWith("319005")
                            || obj.getValorND().startsWith("319091") || obj.getValorND().startsWith("319092") || obj.getValorND().startsWith("319094")
                            || obj.getValorND().startsWith("31911308") || obj.getValorND().startsWith("3191131") || obj.getValorND().startsWith("31911311")
                            || obj.getValorND().startsWith("31911312") || obj.getValorND().startsWith("31911320") || obj.getValorND().startsWith("31911321")
                            || obj.getValorND().startsWith("31911322") || obj.getValorND().startsWith("31911323") || obj.getValorND().startsWith("339197")) {
                        totalR += Util.extrairDouble(obj.getSaldoFinal());
                    }
                }
            }

            // This if is not chained to the one above, so the same row can be counted twice.
            // Account 6221304, for example, adds its balance to a bucket in N to R and to one in S
            // to W.
            if (obj.getContaContabil().startsWith("6221303") || obj.getContaContabil().startsWith("6221304") || obj.getContaContabil().startsWith("6221307")) {
                if (obj.getValorFR().startsWith("1930") || obj.getValorFR().startsWith("2930")) {
                    if (obj.getValorND().startsWith("44")) {
                        totalS += Util.extrairDouble(obj.getSaldoFinal());
                    } else if (obj.getValorND().startsWith("45")) {
                        totalT += Util.extrairDouble(obj.getSaldoFinal());
                    } else if (obj.getValorND().startsWith("46")) {
                        totalU += Util.extrairDouble(obj.getSaldoFinal());
                    } else if (obj.getValorND().startsWith("319001") || obj.getValorND().startsWith("319003") || obj.getValorND().startsWith("319005")
                            || obj.getValorND().startsWith("319091") || obj.getValorND().startsWith("319092") || obj.getValorND().startsWith("319094")
                            || obj.getValorND().startsWith("31911308") || obj.getValorND().startsWith("3191131") || obj.getValorND().startsWith("31911311")
                            || obj.getValorND().startsWith("31911312") || obj.getValorND().startsWith("3191132") || obj.getValorND().startsWith("31911321")
                            || obj.getValorND().startsWith("31911322") || obj.getValorND().startsWith("31911323") || obj.getValorND().startsWith("339197")) {
                        totalV += Util.extrairDouble(obj.getSaldoFinal());
                    } else if (obj.getValorND().startsWith("319001") || obj.getValorND().startsWith("319003") || obj.getValorND().startsWith("319005")
                            || obj.getValorND().startsWith("319091") || obj.getValorND().startsWith("319092") || obj.getValorND().startsWith("319094")
                            || obj.getValorND().startsWith("31911308") || obj.getValorND().startsWith("3191131") || obj.getValorND().startsWith("31911311")
                            || obj.getValorND().startsWith("31911312") || obj.getValorND().startsWith("3191132") || obj.getValorND().startsWith("31911321")
                            || obj.getValorND().startsWith("31911322") || obj.getValorND().startsWith("31911323") || obj.getValorND().startsWith("339197")) {
                        totalW += Util.extrairDouble(obj.getSaldoFinal());
                    }
                }

            }

            // A third independent chain. 6221304 rows feed X to B1 as well, so one such row can
            // add its balance into three buckets. Rows from 6221305 and 6221306 feed C1 to G1, and
            // rows from 6314 and 6322 feed H1 to L1.
            if (obj.getContaContabil().startsWith("6221304")) {
                if (obj.getValorFR().startsWith("1930") || obj.getValorFR().startsWith("2930")) {
                    if (obj.getValorND().startsWith("44")) {
                        totalX += Util.extrairDouble(obj.getSaldoFinal());
                    } else if (obj.getValorND().startsWith("45")) {
                        totalY += Util.extrairDouble(obj.getSaldoFinal());
                    } else if (obj.getValorND().startsWith("46")) {
                        totalZ += Util.extrairDouble(obj.getSaldoFinal());
                    } else if (obj.getValorND().startsWith("319001") || obj.getValorND().startsWith("319003") || obj.getValorND().startsWith("319005")
                            || obj.getValorND().startsWith("319091") || obj.getValorND().startsWith("319092") || obj.getValorND().startsWith("319094")
                            || obj.getValorND().startsWith("31911308") || obj.getValorND().startsWith("3191131") || obj.getValorND().startsWith("31911311")
                            || obj.getValorND().startsWith("31911312") || obj.getValorND().startsWith("3191132") || obj.getValorND().startsWith("31911321")
                            || obj.getValorND().startsWith("31911322") || obj.getValorND().startsWith("31911323") || obj.getValorND().startsWith("339197")) {
                        totalA1 += Util.extrairDouble(obj.getSaldoFinal());
                    } else if (obj.getValorND().startsWith("319001") || obj.getValorND().startsWith("319003") || obj.getValorND().startsWith("319005")
                            || obj.getValorND().startsWith("319091") || obj.getValorND().startsWith("319092") || obj.getValorND().startsWith("319094")
                            || obj.getValorND().startsWith("31911308") || obj.getValorND().startsWith("3191131") || obj.getValorND().startsWith("31911311")
                            || obj.getValorND().startsWith("31911312") || obj.getValorND().startsWith("3191132") || obj.getValorND().startsWith("31911321")
                            || obj.getValorND().startsWith("31911322") || obj.getValorND().startsWith("31911323") || obj.getValorND().startsWith("339197")) {
                        totalB1 += Util.extrairDouble(obj.getSaldoFinal());
                    }
                }

            } else if (obj.getContaContabil().startsWith("6221305") || obj.getContaContabil().startsWith("6221306")) {
                if (obj.getValorFR().startsWith("1930") || obj.getValorFR().startsWith("2930")) {
                    if (obj.getValorND().startsWith("44")) {
                        totalC1 += Util.extrairDouble(obj.getSaldoFinal());
                    } else if (obj.getValorND().startsWith("45")) {
                        totalD1 += Util.extrairDouble(obj.getSaldoFinal());
                    } else if (obj.getValorND().startsWith("46")) {
                        totalE1 += Util.extrairDouble(obj.getSaldoFinal());
                    } else if (obj.getValorND().startsWith("319001") || obj.getValorND().startsWith("319003") || obj.getValorND().startsWith("319005")
                            || obj.getValorND().startsWith("319091") || obj.getValorND().startsWith("319092") || obj.getValorND().startsWith("319094")
                            || obj.getValorND().startsWith("31911308") || obj.getValorND().startsWith("3191131") || obj.getValorND().startsWith("31911311")
                            || obj.getValorND().startsWith("31911312") || obj.getValorND().startsWith("3191132") || obj.getValorND().startsWith("31911321")
                            || obj.getValorND().startsWith("31911322") || obj.getValorND().startsWith("31911323") || obj.getValorND().startsWith("339197")) {
                        totalF1 += Util.extrairDouble(obj.getSaldoFinal());
                    } else if (obj.getValorND().startsWith("319001") || obj.getValorND().startsWith("319003") || obj.getValorND().startsWith("319005")
                            || obj.getValorND().startsWith("319091") || obj.getValorND().startsWith("319092") || obj.getValorND().startsWith("319094")
                            || obj.getValorND().startsWith("31911308") || obj.getValorND().startsWith("3191131") || obj.getValorND().startsWith("31911311")
                            || obj.getValorND().startsWith("31911312") || obj.getValorND().startsWith("3191132") || obj.getValorND().startsWith("31911321")
                            || obj.getValorND().startsWith("31911322") || obj.getValorND().startsWith("31911323") || obj.getValorND().startsWith("339197")) {
                        totalG1 += Util.extrairDouble(obj.getSaldoFinal());
                    }
                }

            } else if (obj.getContaContabil().startsWith("6314") || obj.getContaContabil().startsWith("6322")) {
                if (obj.getValorFR().startsWith("1930") || obj.getValorFR().startsWith("2930")) {
                    if (obj.getValorND().startsWith("44")) {
                        totalH1 += Util.extrairDouble(obj.getSaldoFinal());
                    } else if (obj.getValorND().startsWith("45")) {
                        totalI1 += Util.extrairDouble(obj.getSaldoFinal());
                    } else if (obj.getValorND().startsWith("46")) {
                        totalJ1 += Util.extrairDouble(obj.getSaldoFinal());
                    } else if (obj.getValorND().startsWith("319001") || obj.getValorND().startsWith("319003") || obj.getValorND().startsWith("319005")
                            || obj.getValorND().startsWith("319091") || obj.getValorND().startsWith("319092") || obj.getValorND().startsWith("319094")
                            || obj.getValorND().startsWith("31911308") || obj.getValorND().startsWith("3191131") || obj.getValorND().startsWith("31911311")
                            || obj.getValorND().startsWith("31911312") || obj.getValorND().startsWith("3191132") || obj.getValorND().startsWith("31911321")
                            || obj.getValorND().startsWith("31911322") || obj.getValorND().startsWith("31911323") || obj.getValorND().startsWith("339197")) {
                        totalK1 += Util.extrairDouble(obj.getSaldoFinal());
                    } else if (obj.getValorND().startsWith("319001") || obj.getValorND().startsWith("319003") || obj.getValorND().startsWith("319005")
                            || obj.getValorND().startsWith("319091") || obj.getValorND().startsWith("319092") || obj.getValorND().startsWith("319094")
                            || obj.getValorND().startsWith("31911308") || obj.getValorND().startsWith("3191131") || obj.getValorND().startsWith("31911311")
                            || obj.getValorND().startsWith("31911312") || obj.getValorND().startsWith("3191132") || obj.getValorND().startsWith("31911321")
                            || obj.getValorND().startsWith("31911322") || obj.getValorND().startsWith("31911323") || obj.getValorND().startsWith("339197")) {
                        totalL1 += Util.extrairDouble(obj.getSaldoFinal());
                    }
                }

            }

            // Balance carried from the previous exercise. It is taken from account 1111119 and,
            // unlike every bucket above, only from source 2930, not 1930.
            if (obj.getContaContabil().startsWith("1111119")) {
                if (obj.getValorFR().startsWith("2930")) {
                    PAExercicioAnterior += Util.extrairDouble(obj.getSaldoFinal());
                }
            }
        }

        // Autoboxed to Double. The template fields must be declared with a type that accepts
        // Double, or the fill will fail.
        param.put("a", totalA);
        param.put("b", totalB);
        param.put("c", totalC);
        param.put("d", totalD);
        param.put("e", totalE);
        param.put("f", totalF);
        param.put("g", totalG);
        param.put("h", totalH);
        param.put("i", totalI);
        param.put("j", totalJ);
        param.put("k", totalK);
        param.put("l", totalL);
        param.put("m", totalM);
        param.put("n", totalN);
        param.put("o", totalO);
        param.put("p", totalP);
        param.put("q", totalQ);
        param.put("r", totalR);
        param.put("s", totalS);
        param.put("t", totalT);
        param.put("u", totalU);
        param.put("v", totalV);
        param.put("w", totalW);
        param.put("x", totalX);
        param.put("y", totalY);
        param.put("z", totalZ);
        param.put("a1", totalA1);
        param.put("b1", totalB1);
        param.put("c1", totalC1);
        param.put("d1", totalD1);
        param.put("e1", totalE1);
        param.put("f1", totalF1);
        param.put("g1", totalG1);
        param.put("h1", totalH1);
        param.put("i1", totalI1);
        param.put("j1", totalJ1);
        param.put("k1", totalK1);
        param.put("l1", totalL1);
        param.put("PAExercicioAnterior", PAExercicioAnterior);
    }

    /**
     * The four getter and setter pairs only store and return the totExercicio fields. Nothing in
     * this class reads them when it builds the report.
     */
    public double getTotExercicioAnt() {
        return this.totExercicioAnt;
    }

    public void setTotExercicioAnt(double totExercicioAnt) {
        this.totExercicioAnt = totExercicioAnt;
    }

    public double getTotExercicioAtual() {
        return this.totExercicioAtual;
    }

    public void setTotExercicioAtual(double totExercicioAtual) {
        this.totExercicioAtual = totExercicioAtual;
    }

    public double getTotExercicioAtual2() {
        return this.totExercicioAtual2;
    }

    public void setTotExercicioAtual2(double totExercicioAtual2) {
        this.totExercicioAtual2 = totExercicioAtual2;
    }

    public double getTotExercicioAtual3() {
        return this.totExercicioAtual3;
    }

    public void setTotExercicioAtual3(double totExercicioAtual3) {
        this.totExercicioAtual3 = totExercicioAtual3;
    }

}
