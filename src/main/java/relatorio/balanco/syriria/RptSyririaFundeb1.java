/*
 * Sums account figures from a list of monthly movement details and uses them to fill, then show or
 * print, the Jasper report fundeb1_syriria.jasper. The constructor stores the connection, display
 * flag, quarter number and detail list, and opens a progress dialog at once. exibirRelatorio reads
 * the organ's name, city, state and crest and puts header values in a parameter map. It then calls
 * getBalancoSyriria to add the summed values to that same map, and fills the report over a query
 * on EXERCICIO. Both methods use the progress dialog opened by the constructor.
 */
package relatorio.balanco.syriria;

import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.xml.AlteracaoDotacaoOrcamentaria_;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.contascorrentes.xml.DisponibilidadeFinanceira_;
import syriria.contascorrentes.xml.DotacaoOrcamentaria_;
import syriria.contascorrentes.xml.DotacaoUtilizada_;
import syriria.contascorrentes.xml.PrevisaoReceitaOrcamentaria_;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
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
 * Used once per report: build it with the inputs, then call exibirRelatorio, which runs the
 * summing step and the report fill in order.
 */
public class RptSyririaFundeb1 {

    /**
     * Database access used for the organ query and for the EXERCICIO query that feeds the report's
     * data source.
     */
    private Acesso acesso;
    /**
     * Created and shown by the constructor, so the dialog is on screen before any work starts;
     * both methods update or dispose it.
     */
    private DlgProgresso progress;
    /**
     * Quarter number from 1 to 4, used only to pick the "exercicio" header label; any other value
     * leaves that parameter unset.
     */
    private int mes;
    /**
     * True opens the filled report in a viewer; false sends it straight to the printer.
     */
    private Boolean ver_tela = true;
    /**
     * Holds the detail being read by the loop in getBalancoSyriria; its value is replaced on each
     * pass.
     */
    private DetalheMovimentoMensal_ corrente;
    /**
     * Raw list replaced by the constructor argument; getBalancoSyriria casts each element to
     * DetalheMovimentoMensal_.
     */
    private ArrayList lstCorrente = new ArrayList();

    /**
     * Shows the progress dialog right away, so the caller should call exibirRelatorio next;
     * otherwise that dialog is left open.
     */
    public RptSyririaFundeb1(Acesso acessoSistema, Boolean visualizar, int mes,
            ArrayList<DetalheMovimentoMensal_> lstCorrente) {
        acesso = acessoSistema;
        ver_tela = visualizar;
        this.mes = mes;
        this.lstCorrente = lstCorrente;

        // A null owner gives the dialog no parent window; the explicit update with its own
        // Graphics paints the label at once, before the caller starts the slower work.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Reads the organ's data, builds the header parameters, adds the computed totals, fills the
     * report and either shows or prints it. Errors during the fill or output are reported in a
     * dialog and on the console, and the progress dialog is disposed in both cases.
     */
    public void exibirRelatorio() {

        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String nome_orgao = null;

        //ler orgão
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // Util.quotarStr wraps the organ id for the WHERE clause; only the first row of the result
        // is read.
        ResultSet qry = acesso.getQuery(sql);

        byte[] brasao_bytes = null;

        try {
            // The result of next() is not checked; with no matching row the getString call throws,
            // the catch below prints it, and the name, city, state and crest stay null.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);

            brasao_bytes = qry.getBytes(2);

        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // With no crest bytes the icon keeps no image, so the "logo" parameter below receives that
        // icon's image as it stands.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text is the user name, a dash, and today's date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        //populate parameters
        if (mes == 1) {
            // Maps the quarter to a header label, for example mes = 2 with exercise 2020 gives "2º
            // TRIMESTRE - 2020".
            parametros.put("exercicio", "1º TRIMESTRE - " + Global.exercicio);
        } else if (mes == 2) {
            parametros.put("exercicio", "2º TRIMESTRE - " + Global.exercicio);
        } else if (mes == 3) {
            parametros.put("exercicio", "3º TRIMESTRE - " + Global.exercicio);
        } else if (mes == 4) {
            parametros.put("exercicio", "4º TRIMESTRE - " + Global.exercicio);
        }

        // The organ name fills both the "municipio" and the "orgao" parameters.
        parametros.put("municipio", nome_orgao);
        parametros.put("estado", estado);
        parametros.put("logo", brasao.getImage());
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        getBalancoSyriria(parametros);

        // The report's rows come from this query, which selects only the EXERCICIO rows whose
        // ID_EXERCICIO equals the current exercise; the figures themselves travel as parameters.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        qry = acesso.getQuery(sql);

        JasperPrint impressao = null;

        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // The compiled report is loaded from the classpath; if the resource is missing, the
            // fill fails and the catch below shows the error dialog.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/fundeb1_syriria.jasper"), parametros, jrRS);

            if (ver_tela) {
                // The second argument false means closing the viewer does not exit the
                // application.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden before printing; the false argument prints without
                // showing a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after both the success and the failure path, so the dialog opened by the
        // constructor is closed either way.
        progress.dispose();
    }

    /**
     * Scans every ContaCorrente of every detail, checks its concrete type and its codes, and adds
     * its movement to running totals. The totals are written into param after each detail, so the
     * final values are the sums over the whole list. Each total starts at zero, and an empty list
     * leaves the map without these keys. Field values are compared with equals and startsWith, so
     * a null code would throw.
     */
    public void getBalancoSyriria(Map param) {

        // The C values come from budget allocations and their changes: C10 for the expense classes
        // 319011, 319013, 319096 and 319092, and C11 for every other class that passes the same
        // filter.
        double c10 = 0.00;
        double c11 = 0.00;

        double e10 = 0.00;
        double e11 = 0.00;
        double e14 = 0.00;
        double e15 = 0.00;
        double e16 = 0.00;
        double e18 = 0.00;
        double e19 = 0.00;
        double e20 = 0.00;

        double g3 = 0.00;
        double g4 = 0.00;
        double g10 = 0.00;
        double g11 = 0.00;
        double g14 = 0.00;
        double g15 = 0.00;
        double g16 = 0.00;
        double g18 = 0.00;
        double g19 = 0.00;
        double g20 = 0.00;
        double g26 = 0.00;

        double i10 = 0.00;
        double i11 = 0.00;
        double i14 = 0.00;
        double i15 = 0.00;
        double i16 = 0.00;
        double i18 = 0.00;
        double i19 = 0.00;
        double i20 = 0.00;

        // The loop index drives the progress bar, from 0 up to one less than the list size.
        for (int i = 0; i < lstCorrente.size(); i++) {
            corrente = (DetalheMovimentoMensal_) lstCorrente.get(i);
            progress.setProgress(i);

            // One ContaCorrente can match several instanceof tests only if its class extends more
            // than one of these types; each test is checked on its own.
            for (ContaCorrente mm : corrente.getContasCorrentes()) {
                //Calculando G.3
                if (mm instanceof DisponibilidadeFinanceira_) {
                    DisponibilidadeFinanceira_ df = (DisponibilidadeFinanceira_) mm;
                    if ((df.getFonteRecursos().equals("92") || df.getFonteRecursos().equals("95"))
                            && df.getCodigoAplicacao().startsWith("25")
                            && df.getContaContabil().equals("892110000")) {
                        // G3 uses the opening balance rather than the month's movement, and only
                        // for the listed sources, application codes starting 25, and account
                        // 892110000.
                        g3 += df.getMovimentoContabil().getSaldoInicialDbl();
                    }
                }

                //Calculando G.4
                if (mm instanceof PrevisaoReceitaOrcamentaria_) {
                    PrevisaoReceitaOrcamentaria_ pr = (PrevisaoReceitaOrcamentaria_) mm;
                    if ((pr.getFonteRecursos().equals("02") || pr.getFonteRecursos().equals("05"))
                            && pr.getCodigoAplicacao().startsWith("25300")
                            && (pr.getClassificacaoEconomicaReceita().equals("13250105")
                            || pr.getClassificacaoEconomicaReceita().equals("13210105"))
                            && pr.getContaContabil().equals("621200000")) {
                        // Receipts add credit minus debit, the reverse of the expense sums below;
                        // for example credit 500 and debit 100 add 400.
                        g4 += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();
                    }
                }

                //Calculando C.10
                if (mm instanceof DotacaoOrcamentaria_) {
                    // An account starting 5221 passes only if it does not start 52213; for example
                    // 522110000 is counted and 522130000 is skipped.
                    DotacaoOrcamentaria_ dt = (DotacaoOrcamentaria_) mm;
                    if ((dt.getFonteRecursos().equals("02") || dt.getFonteRecursos().equals("05"))
                            && dt.getFuncao().equals("12")
                            && dt.getSubFuncao().equals("361")
                            && dt.getContaContabil().startsWith("5221") && !dt.getContaContabil().startsWith("52213")) {
                        if (dt.getClassificacaoEconomicaDespesa().startsWith("319011")
                                || dt.getClassificacaoEconomicaDespesa().startsWith("319013")
                                || dt.getClassificacaoEconomicaDespesa().startsWith("319096")
                                || dt.getClassificacaoEconomicaDespesa().startsWith("319092")) {
                            // Expenses add debit minus credit; for example debit 1000 and credit
                            // 200 add 800, and a larger credit makes the addition negative.
                            c10 += dt.getMovimentoContabil().getMovimentoDebitoDbl() - dt.getMovimentoContabil().getMovimentoCreditoDbl();
                        } else {
                            c11 += dt.getMovimentoContabil().getMovimentoDebitoDbl() - dt.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                    }
                }

                if (mm instanceof AlteracaoDotacaoOrcamentaria_) {
                    // Changes to allocations use the same filter and the same split as
                    // DotacaoOrcamentaria_, so both feed the same C10 and C11 totals.
                    AlteracaoDotacaoOrcamentaria_ ad = (AlteracaoDotacaoOrcamentaria_) mm;
                    if ((ad.getFonteRecursos().equals("02") || ad.getFonteRecursos().equals("05"))
                            && ad.getFuncao().equals("12")
                            && ad.getSubFuncao().equals("361")
                            && ad.getContaContabil().startsWith("5221") && !ad.getContaContabil().startsWith("52213")) {
                        if (ad.getClassificacaoEconomicaDespesa().startsWith("319011")
                                || ad.getClassificacaoEconomicaDespesa().startsWith("319013")
                                || ad.getClassificacaoEconomicaDespesa().startsWith("319096")
                                || ad.getClassificacaoEconomicaDespesa().startsWith("319092")) {
                            c10 += ad.getMovimentoContabil().getMovimentoDebitoDbl() - ad.getMovimentoContabil().getMovimentoCreditoDbl();
                        } else {
                            c11 += ad.getMovimentoContabil().getMovimentoDebitoDbl() - ad.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                    }
                }

                if (mm instanceof DotacaoUtilizada_) {
                    // One used allocation can feed several rows. Application code 25100 with
                    // subfunction 361 feeds row 10, and 25100 alone also feeds rows 14 to 16.
                    // Codes 25000, 25200 and 25300 feed row 11 and rows 18 to 20.
                    DotacaoUtilizada_ du = (DotacaoUtilizada_) mm;
                    //Calculando E.10
                    if ((du.getFonteRecursos().equals("02") || du.getFonteRecursos().equals("05"))
                            && du.getFuncao().equals("12")
                            && du.getCodigoAplicacao().startsWith("25100")
                            && du.getSubFuncao().equals("361")) {
                        // This test and the two below are independent ifs, not else-ifs. For
                        // example, account 622130400 adds its amount to e10, g10 and i10, account
                        // 622130300 adds it to e10 and g10, and 622131000 adds it only to e10.
                        if (du.getContaContabil().startsWith("62213")) {
                            e10 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        if (du.getContaContabil().equals("622130300") || du.getContaContabil().equals("622130400")) {
                            g10 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        if (du.getContaContabil().equals("622130400")) {
                            i10 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                    }

                    //Calculando E.11
                    if ((du.getFonteRecursos().equals("02") || du.getFonteRecursos().equals("05"))
                            && du.getFuncao().equals("12")
                            && (du.getCodigoAplicacao().startsWith("25000")
                            || du.getCodigoAplicacao().startsWith("25200")
                            || du.getCodigoAplicacao().startsWith("25300"))) {
                        // Row 11 has no subfunction test, unlike row 10, so any subfunction under
                        // function 12 counts.
                        if (du.getContaContabil().startsWith("62213")) {
                            e11 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        if (du.getContaContabil().equals("622130300") || du.getContaContabil().equals("622130400")) {
                            g11 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        if (du.getContaContabil().equals("622130400")) {
                            i11 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                    }

                    //Calculando E.14
                    if ((du.getFonteRecursos().equals("02") || du.getFonteRecursos().equals("05"))
                            && du.getFuncao().equals("12")
                            && du.getCodigoAplicacao().startsWith("25100")) {
                        // The expense class picks one row only: 319001 goes to row 14, 319003 goes
                        // to row 15, and the listed exact codes go to row 16. Classes outside
                        // these three branches add nothing to this group.
                        if (du.getClassificacaoDespesa().startsWith("319001")) {
                            if (du.getContaContabil().startsWith("62213")) {
                                e14 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                            if (du.getContaContabil().equals("622130300") || du.getContaContabil().equals("622130400")) {
                                g14 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                            if (du.getContaContabil().equals("622130400")) {
                                i14 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                        } else if (du.getClassificacaoDespesa().startsWith("319003")) {
                            if (du.getContaContabil().startsWith("62213")) {
                                e15 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                            if (du.getContaContabil().equals("622130300") || du.getContaContabil().equals("622130400")) {
                                g15 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                            if (du.getContaContabil().equals("622130400")) {
                                i15 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                        } else if (du.getClassificacaoDespesa().equals("31900803")
                                || du.getClassificacaoDespesa().equals("31900807")
                                || du.getClassificacaoDespesa().equals("31900811")
                                || du.getClassificacaoDespesa().equals("31900902")
                                || du.getClassificacaoDespesa().equals("31901342")
                                || du.getClassificacaoDespesa().equals("31901352")
                                || du.getClassificacaoDespesa().equals("31909202")
                                || du.getClassificacaoDespesa().equals("31909206")
                                || du.getClassificacaoDespesa().equals("31909403")
                                || du.getClassificacaoDespesa().equals("31911342")
                                || du.getClassificacaoDespesa().equals("31911352")
                                || du.getClassificacaoDespesa().equals("31919202")
                                || du.getClassificacaoDespesa().equals("31919206")
                                || du.getClassificacaoDespesa().equals("31919403")
                                || du.getClassificacaoDespesa().equals("33900902")) {
                            // Row 16 matches the full eight-digit codes with equals, so a class
                            // such as 31900804 is not counted.
                            if (du.getContaContabil().startsWith("62213")) {
                                e16 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                            if (du.getContaContabil().equals("622130300") || du.getContaContabil().equals("622130400")) {
                                g16 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                            if (du.getContaContabil().equals("622130400")) {
                                i16 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                        }
                    }

                    //Calculando E.18
                    if ((du.getFonteRecursos().equals("02") || du.getFonteRecursos().equals("05"))
                            && du.getFuncao().equals("12")
                            && (du.getCodigoAplicacao().startsWith("25000")
                            || du.getCodigoAplicacao().startsWith("25200")
                            || du.getCodigoAplicacao().startsWith("25300"))) {

                        // Same class split as rows 14 to 16, applied to the application codes
                        // 25000, 25200 and 25300.
                        if (du.getClassificacaoDespesa().startsWith("319001")) {
                            if (du.getContaContabil().startsWith("62213")) {
                                e18 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                            if (du.getContaContabil().equals("622130300") || du.getContaContabil().equals("622130400")) {
                                g18 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                            if (du.getContaContabil().equals("622130400")) {
                                i18 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                            }

                        } else if (du.getClassificacaoDespesa().startsWith("319003")) {
                            if (du.getContaContabil().startsWith("62213")) {
                                e19 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                            if (du.getContaContabil().equals("622130300") || du.getContaContabil().equals("622130400")) {
                                g19 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                            if (du.getContaContabil().equals("622130400")) {
                                i19 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                            }

                        } else if (du.getClassificacaoDespesa().equals("31900803")
                                || du.getClassificacaoDespesa().equals("31900807")
                                || du.getClassificacaoDespesa().equals("31900811")
                                || du.getClassificacaoDespesa().equals("31900902")
                                || du.getClassificacaoDespesa().equals("31901342")
                                || du.getClassificacaoDespesa().equals("31901352")
                                || du.getClassificacaoDespesa().equals("31909202")
                                || du.getClassificacaoDespesa().equals("31909206")
                                || du.getClassificacaoDespesa().equals("31909403")
                                || du.getClassificacaoDespesa().equals("31911342")
                                || du.getClassificacaoDespesa().equals("31911352")
                                || du.getClassificacaoDespesa().equals("31919202")
                                || du.getClassificacaoDespesa().equals("31919206")
                                || du.getClassificacaoDespesa().equals("31919403")
                                || du.getClassificacaoDespesa().equals("33900902")) {
                            // Same exact-code list as row 16, applied to the row 18 to 20 group.
                            if (du.getContaContabil().startsWith("62213")) {
                                e20 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                            if (du.getContaContabil().equals("622130300") || du.getContaContabil().equals("622130400")) {
                                g20 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                            if (du.getContaContabil().equals("622130400")) {
                                i20 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                        }
                    }
                }
            }
            // These puts sit inside the outer loop, so each detail overwrites the keys with the
            // running totals so far.
            param.put("C10", c10);
            param.put("C5", c11);

            param.put("E10", e10);
            param.put("E11", e11);
            param.put("E14", e14);
            param.put("E15", e15);
            param.put("E16", e16);
            param.put("E18", e18);
            param.put("E19", e19);
            param.put("E20", e20);

            // G26 is put as it was declared, at zero.
            param.put("G3", g3);
            param.put("G4", g4);
            param.put("G10", g10);
            param.put("G11", g11);
            param.put("G14", g14);
            param.put("G15", g15);
            param.put("G16", g16);
            param.put("G18", g18);
            param.put("G19", g19);
            param.put("G20", g20);
            param.put("G26", g26);

            param.put("I10", i10);
            param.put("I11", i11);
            param.put("I14", i14);
            param.put("I15", i15);
            param.put("I16", i16);
            param.put("I18", i18);
            param.put("I19", i19);
            param.put("I20", i20);

            // This dispose call runs once per detail inside the loop.
            progress.dispose();
        }

    }
}
