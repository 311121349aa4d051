/*
 * Builds a bimester budget-execution report by function and subfunction from MSC movement rows,
 * then fills a JasperReports template with it. exibirRelatorio calls getRelatorio, which loads the
 * movements and splits them into no-intra, intra and ND99 lists held in fields. getRelatorio then
 * calls preencherRelatorio once for each of the first two lists; each call collects the distinct
 * FS codes and builds one Tabela row per code, with values from the somaSe* helpers, which filter
 * the shared lists by FS, month and account prefix and add up through somar. Percentages against
 * column totals are set last, and exibirRelatorio adds organ, period and signature parameters read
 * from the database before it shows or prints the report. The lists are filled only by
 * getRelatorio, so the sum helpers depend on it having run first.
 */
package relatorio.msc;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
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

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

import relatorio.msc.MovimentoMSC.Movimento;

/**
 * State shared by the report steps: the constructor inputs, the three movement lists split by
 * getRelatorio, the FS code list rebuilt for each part of the table, and the row list handed to
 * JasperReports.
 */
public class RptFED_AnexoII_MSC {

    /**
     * Opened in the constructor, hidden just before direct printing, and disposed at the end of
     * exibirRelatorio.
     */
    private DlgProgresso progress;
    private Acesso acesso;
    /**
     * Month numbers. Movement inside the bimester is summed over bim1..bim2 inclusive, and
     * balances are read at month bim2. For example bim1 = 3 and bim2 = 4 sums March and April
     * movement and reads April balances.
     */
    private int bim1;
    private int bim2;
    /**
     * Matched exactly against "1º BIMESTRE" to "6º BIMESTRE" to choose the report title; any other
     * text leaves the title empty.
     */
    private String bimestre;
    private String where;
    /**
     * True opens the report in a viewer window; false sends it straight to the default printer.
     */
    private Boolean ver_tela = true;
    /**
     * Read only by exibirRelatorio, to add the vlPublicacao parameter when publica is true.
     */
    private boolean publica;
    private String vlPublicacao;
    private double vl_orcada_total = 0.00;
    private double vl_atualiza_total = 0.00;
    private double vl_empenho_bim = 0.00;
    private double vl_empenho_total = 0.00;
    private double vl_liquida_bim = 0.00;
    private double vl_liquida_total = 0.00;
    private double vl_total = 0.00;
    private double vl_total_intra = 0.00;
    /**
     * Tabela rows in output order; its contents become the report's bean data source.
     */
    List listaRelatorio = new ArrayList();
    /**
     * Filled by getRelatorio and null before it runs; every somaSe* helper reads one of these
     * lists.
     */
    ArrayList<Movimento> listaNoIntra = null, listaReservaND99 = null, listaIntra = null;
    /**
     * Distinct, sorted FS codes for the part of the table being built; preencherFuncoes clears and
     * refills it on each call.
     */
    List<String> listaFuncoes = new ArrayList();
    /**
     * Keys for the list type (tipoLista) and the amount kind (tipoSoma). They are compared with
     * equalsIgnoreCase against these same constants, so their text only needs to stay distinct.
     */
    final String excetoIntra = "exceto intra", intra = "intra", nd99 = "nd99", sfDebitoMenosCredito = "saldo final debito - credito",
               movimentoDebitoMenosCredito = "mov debito - credito", movimentoCreditoMenosDebito = "mov credito - debito", movimentoCredito = "mov credio",
               movimentoDebito = "mov debito", saldoFinal = "saldo final", saldoInicial = "saldo inicial";
    /**
     * Passed unchanged to getArquivoMSCAteMes when the movements are loaded.
     */
    boolean isIsolado;

    /**
     * Stores the inputs and shows the progress dialog at once, owned by dlg, before any data is
     * read.
     */
    public RptFED_AnexoII_MSC(Acesso a, Boolean ver_tela, int bim1, int bim2,
                                    String bimestre, Dialog dlg, boolean isIsolado) {
        acesso = a;
        this.ver_tela = ver_tela;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.bimestre = bimestre;
        this.isIsolado = isIsolado;
        
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog right away through its own Graphics instead of waiting for a repaint
        // request, so the label shows while this thread keeps working.
        progress.update(progress.getGraphics());

    }

    /**
     * Builds the rows, reads the organ and signature data, fills the template and then shows or
     * prints it. Failures in the organ read or the fill are caught, so the method returns
     * normally.
     */
    public void exibirRelatorio() {
        String cidade = null, secretaria = null, setor = null, estado = null, orgao = null, nome_bim = "";
        
        // Must run first: it fills listaRelatorio, which the data source below wraps.
        getRelatorio();

        // Each public getter of Tabela can be read by the template as a field of the row.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(listaRelatorio);
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " +
                                         Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // The return of next() is not checked. When there is no row the reads fail and are
            // caught below, leaving orgao, cidade and estado null and the crest empty.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // With no crest bytes the icon stays empty, so the logo parameter receives a null image.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        
        // Footer text built from the logged-in user's name and today's date in the format of
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // Each bimester label gives a title covering January up to the bimester's last month, with
        // the year from Global.exercicio.
        if(bimestre.equals("1º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A FEVEREIRO " + Global.exercicio + "/BIMESTRE JANEIRO-FEVEREIRO";
        } else if(bimestre.equals("2º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A ABRIL " + Global.exercicio +"/BIMESTRE MARÇO-ABRIL";
        } else if(bimestre.equals("3º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A JUNHO " + Global.exercicio + "/BIMESTRE MAIO-JUNHO";
        } else if(bimestre.equals("4º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A AGOSTO " + Global.exercicio+ "/BIMESTRE JULHO-AGOSTO";
        } else if(bimestre.equals("5º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A OUTUBRO " + Global.exercicio + "/BIMESTRE SETEMBRO-OUTUBRO";
        } else if(bimestre.equals("6º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A DEZEMBRO " + Global.exercicio + "/BIMESTRE NOVEMBRO-DEZEMBRO";
        }
        
        // secretaria and setor are never assigned in this method, so those parameters are passed
        // as null.
        Map parametros = new HashMap();
        parametros.put("orgao", cidade);
        parametros.put("titulo", nome_bim);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));

            // Signatures and their roles come from the EXERCICIO row of the current year.
            sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, "
                + "CONTADOR, CARGO_CONTADOR, CONTROLE, CARGO_CONTROLE FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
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

        // Only when setPublica(true) was called; orgao may be null here if the organ read failed.
        if (publica) {
            parametros.put("vlPublicacao", "Publicação " + orgao + ". Custo: R$ " + vlPublicacao + " § 3º do art. 86 da LOMF");
        }
        
        // Same values repeated under role-named keys: the third signature goes to the mayor keys
        // and the second to the finance keys.
        parametros.put("nomePrefeito", assina3);
        parametros.put("cargoPrefeito", cargo_assina3);
        parametros.put("nomeSecretarioFinanca", assina2);
        parametros.put("cargoSecretarioFinanca", cargo_assina2);
        parametros.put("nomeContador", qry_as.getString("CONTADOR"));
        parametros.put("cargoContador", qry_as.getString("CARGO_CONTADOR"));
        parametros.put("nomeControleInterno", qry_as.getString("CONTROLE"));
        parametros.put("cargoControleInterno", qry_as.getString("CARGO_CONTROLE"));

        JasperPrint impressao = null;
        try {
            // Loaded from the classpath; if the resource is missing the null stream makes the fill
            // fail, and the catch below handles it.
            java.io.InputStream input = getClass().getResourceAsStream("/rpt/FED_anexoII_MSC.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                // The false argument prints without showing a print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // Any fill, view or print failure shows an error dialog and is logged; the caller is
            // not notified.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after success or after a caught failure, so the dialog never stays open.
        progress.dispose();
    }
    
    /**
     * Loads the movements, splits them by expense nature, builds the rows for the exceto-intra
     * part and then the intra part, and finally sets each row's percentage columns.
     */
    public void getRelatorio() {
        MovimentoMSC mov = new MovimentoMSC(acesso, bim2);
        ArrayList<Movimento> listaMovimento = null;
        listaMovimento = mov.getArquivoMSCAteMes(isIsolado);
        // New lists on every call, so the sum helpers see only this run's movements.
        listaNoIntra = new ArrayList(); listaReservaND99 = new ArrayList(); listaIntra = new ArrayList();

        // Separa os movimentos pela natureza da despesa: modalidade 91 e intra-orçamentária
        for (int i = 0; i < listaMovimento.size(); i++) {
            Movimento obj = listaMovimento.get(i);
            // Only natures starting with 31, 32, 33, 44, 45, 46 or 99 are kept. Characters 2-4
            // select the list: "319011" gives "90" and goes to listaNoIntra, while "319111" gives
            // "91" and goes to listaIntra. substring(2, 4) needs at least four characters.
            if(obj.getValorND().startsWith("31") || obj.getValorND().startsWith("32") || obj.getValorND().startsWith("33")
                    || obj.getValorND().startsWith("44") || obj.getValorND().startsWith("45") || obj.getValorND().startsWith("46") || obj.getValorND().startsWith("99")) {
                if(!obj.getValorND().substring(2, 4).equals("91") && !obj.getValorND().isEmpty()) {
                    listaNoIntra.add(obj);
                } else if(!obj.getValorND().isEmpty() && obj.getValorND().substring(2, 4).equals("91")) {
                    listaIntra.add(obj);
                }
            } else if(obj.getValorND().startsWith("99")) {
                listaReservaND99.add(obj);
            }
        }
        // Drops the reference to the full list, since only the split lists are read from here on.
        listaMovimento = null;

        // Exceto-intra rows are added before intra rows, which fixes their order in the report.
        preencherRelatorio(excetoIntra);
        preencherRelatorio(intra);

        double totalIntra = 0, totalNoIntra = 0, totalB2 = 0, totalD2 = 0;
        List listaAuxiliar = new ArrayList(); 
        // Column totals across every row of both parts; they are the denominators for the
        // percentages below.
        for (int i = 0; i < listaRelatorio.size(); i++) {
            RptFED_AnexoII_MSC.Tabela tab = (RptFED_AnexoII_MSC.Tabela) listaRelatorio.get(i);
            totalB2 += tab.getEmp2();
            totalD2 += tab.getLiquida2();
        }
        
        // Each percentage is taken against the subfunction-level totals and is 0 when the total is
        // 0. For example, rows with emp2 of 100 and 300 give totalB2 = 400, so the first row gets
        // percentualB2 = 25.
        for (int i = 0; i < listaRelatorio.size(); i++) {
            RptFED_AnexoII_MSC.Tabela tab = (RptFED_AnexoII_MSC.Tabela) listaRelatorio.get(i);
            double percentualB = (totalB2==0)?0:(tab.getEmpenho2()/totalB2)*100;
            double percentualB2 = (totalB2==0)?0:(tab.getEmp2()/totalB2)*100;
            double percentualD = (totalD2==0)?0:(tab.getLiquidada2()/totalD2)*100;
            double percentualD2 = (totalD2==0)?0:(tab.getLiquida2()/totalD2)*100;
            tab.setPercentualB(percentualB);
            tab.setPercentualB2(percentualB2);
            tab.setPercentualD(percentualD);
            tab.setPercentualD2(percentualD2);
            listaAuxiliar.add(tab);

        }
        // Same Tabela objects in the same order, now with percentages set.
        listaRelatorio = listaAuxiliar;   
        
    }
    
    /**
     * Chooses the subfunction-level helper for the list type and returns the absolute value. An
     * unknown tipoLista returns 0. The six dispatchers below differ only in scope (exact FS or its
     * first two characters) and month filter (one month, up to a month, or a range).
     */
    private double somaSeSubFuncaoNoMes(String FS, List<String> contas, int mes, String tipoSoma, String tipoLista) {
        Double resposta = 0.00;
        if (tipoLista.equalsIgnoreCase(excetoIntra)) {
            resposta = somaSeSubFuncaoNoIntraNoMes(FS, contas, mes, tipoSoma);
        } else if (tipoLista.equalsIgnoreCase(intra)) {
            resposta = somaSeSubFuncaoIntraNoMes(FS, contas, mes, tipoSoma);
        } else if (tipoLista.equalsIgnoreCase(nd99)) {
            resposta = somaSeSubFuncaoND99NoMes(FS, contas, mes, tipoSoma);
        }
        // Absolute value, so a balance that nets credit-heavy, such as -150, is reported as 150.
        return (resposta < 0) ? resposta * -1 : resposta;
    }

    private double somaSeSubFuncaoAteMes(String FS, List<String> contas, int mes, String tipoSoma, String tipoLista) {
        Double resposta = 0.00;
        if (tipoLista.equalsIgnoreCase(excetoIntra)) {
            resposta = somaSeSubFuncaoNoIntraAteMes(FS, contas, mes, tipoSoma);
        } else if (tipoLista.equalsIgnoreCase(intra)) {
            resposta = somaSeSubFuncaoIntraAteMes(FS, contas, mes, tipoSoma);
        } else if (tipoLista.equalsIgnoreCase(nd99)) {
            resposta = somaSeSubFuncaoND99AteMes(FS, contas, mes, tipoSoma);
        }
        return (resposta < 0) ? resposta * -1 : resposta;
    }

    /**
     * Both months are inclusive; mes1 greater than mes2 matches nothing and yields 0.
     */
    private double somaSeSubFuncaoEntreMeses(String FS, List<String> contas, int mes1, int mes2, String tipoSoma, String tipoLista) {
        Double resposta = 0.00;
        if (tipoLista.equalsIgnoreCase(excetoIntra)) {
            resposta = somaSeSubFuncaoNoIntraEntreMeses(FS, contas, mes1, mes2, tipoSoma);
        } else if (tipoLista.equalsIgnoreCase(intra)) {
            resposta = somaSeSubFuncaoIntraEntreMeses(FS, contas, mes1, mes2, tipoSoma);
        } else if (tipoLista.equalsIgnoreCase(nd99)) {
            resposta = somaSeSubFuncaoND99EntreMeses(FS, contas, mes1, mes2, tipoSoma);
        }
        return (resposta < 0) ? resposta * -1 : resposta;
    }

    /**
     * Function level: every FS with the same first two characters counts, so for "10301" the codes
     * "10302" and "10122" are included too.
     */
    private double somaSeFuncaoNoMes(String FS, List<String> contas, int mes, String tipoSoma, String tipoLista) {
        Double resposta = 0.00;
        if (tipoLista.equalsIgnoreCase(excetoIntra)) {
            resposta = somaSeFuncaoNoIntraNoMes(FS, contas, mes, tipoSoma);
        } else if (tipoLista.equalsIgnoreCase(intra)) {
            resposta = somaSeFuncaoIntraNoMes(FS, contas, mes, tipoSoma);
        } else if (tipoLista.equalsIgnoreCase(nd99)) {
            resposta = somaSeFuncaoND99NoMes(FS, contas, mes, tipoSoma);
        }
        return (resposta < 0) ? resposta * -1 : resposta;
    }

    private double somaSeFuncaoAteMes(String FS, List<String> contas, int mes, String tipoSoma, String tipoLista) {
        Double resposta = 0.00;
        if (tipoLista.equalsIgnoreCase(excetoIntra)) {
            resposta = somaSeFuncaoNoIntraAteMes(FS, contas, mes, tipoSoma);
        } else if (tipoLista.equalsIgnoreCase(intra)) {
            resposta = somaSeFuncaoIntraAteMes(FS, contas, mes, tipoSoma);
        } else if (tipoLista.equalsIgnoreCase(nd99)) {
            resposta = somaSeFuncaoND99AteMes(FS, contas, mes, tipoSoma);
        }
        return (resposta < 0) ? resposta * -1 : resposta;
    }

    private double somaSeFuncaoEntreMeses(String FS, List<String> contas, int mes1, int mes2, String tipoSoma, String tipoLista) {
        Double resposta = 0.00;
        if (tipoLista.equalsIgnoreCase(excetoIntra)) {
            resposta = somaSeFuncaoNoIntraEntreMeses(FS, contas, mes1, mes2, tipoSoma);
        } else if (tipoLista.equalsIgnoreCase(intra)) {
            resposta = somaSeFuncaoIntraEntreMeses(FS, contas, mes1, mes2, tipoSoma);
        } else if (tipoLista.equalsIgnoreCase(nd99)) {
            resposta = somaSeFuncaoND99EntreMeses(FS, contas, mes1, mes2, tipoSoma);
        }
        return (resposta < 0) ? resposta * -1 : resposta;
    }

    /**
     * Scans listaNoIntra for rows with exactly this FS and month equal to mes. A row is added once
     * for each prefix in contas that its account starts with; the prefix lists used here do not
     * overlap, so each row counts once.
     */
    private double somaSeSubFuncaoNoIntraNoMes(String FS, List<String> contas, int mes, String tipoSoma) {
        Double resposta = 0.00;
        for (int i = 0; i < listaNoIntra.size(); i++) {
            Movimento obj = listaNoIntra.get(i);
            if (FS.equals(obj.getValorFS()) && obj.getMesReferencia() == mes) {
                for (String c : contas) {
                    if (obj.getContaContabil().startsWith(c)) {
                        resposta = somar(resposta, obj, tipoSoma);
                    }
                }
            }
        }
        // Also takes the absolute value, before the dispatcher does so again.
        return (resposta < 0) ? resposta * -1 : resposta;
    }

    /**
     * Includes every month up to and including mes. With a balance key this adds the balance of
     * each month rather than reading a single month.
     */
    private double somaSeSubFuncaoNoIntraAteMes(String FS, List<String> contas, int mes, String tipoSoma) {
        Double resposta = 0.00;
        for (int i = 0; i < listaNoIntra.size(); i++) {
            Movimento obj = listaNoIntra.get(i);
            if (FS.equals(obj.getValorFS()) && obj.getMesReferencia() <= mes) {
                for (String c : contas) {
                    if (obj.getContaContabil().startsWith(c)) {
                        resposta = somar(resposta, obj, tipoSoma);
                    }
                }
            }
        }
        return resposta;
    }

    /**
     * Movement within mes1..mes2 inclusive, matched on the exact FS.
     */
    private double somaSeSubFuncaoNoIntraEntreMeses(String FS, List<String> contas, int mes1, int mes2, String tipoSoma) {
        Double resposta = 0.00;
        for (int i = 0; i < listaNoIntra.size(); i++) {
            Movimento obj = listaNoIntra.get(i);
            if (FS.equals(obj.getValorFS()) && obj.getMesReferencia() >= mes1 && obj.getMesReferencia() <= mes2) {
                for (String c : contas) {
                    if (obj.getContaContabil().startsWith(c)) {
                        resposta = somar(resposta, obj, tipoSoma);
                    }
                }
            }
        }
        return resposta;
    }

    /**
     * Compares only the first two characters of FS, which gives the function total. Both this FS
     * and each row's FS need at least two characters, or substring throws.
     */
    private double somaSeFuncaoNoIntraNoMes(String FS, List<String> contas, int mes, String tipoSoma) {
        Double resposta = 0.00;
        for (int i = 0; i < listaNoIntra.size(); i++) {
            Movimento obj = listaNoIntra.get(i);
            if (FS.substring(0, 2).equals(obj.getValorFS().substring(0, 2)) && obj.getMesReferencia() == mes) {
                for (String c : contas) {
                    if (obj.getContaContabil().startsWith(c)) {
                        resposta = somar(resposta, obj, tipoSoma);
                    }
                }
            }
        }
        return resposta;
    }

    /**
     * Same as the subfunction version but summed across all subfunctions of the function, up to
     * and including mes.
     */
    public double somaSeFuncaoNoIntraAteMes(String FS, List<String> contas, int mes, String tipoSoma) {
        Double resposta = 0.00;
        for (int i = 0; i < listaNoIntra.size(); i++) {
            Movimento obj = listaNoIntra.get(i);
            if (FS.substring(0, 2).equals(obj.getValorFS().substring(0, 2)) && obj.getMesReferencia() <= mes) {
                for (String c : contas) {
                    if (obj.getContaContabil().startsWith(c)) {
                        resposta = somar(resposta, obj, tipoSoma);
                    }
                }
            }
        }
        return resposta;
    }

    /**
     * Function-level sum over the inclusive month range mes1..mes2.
     */
    public double somaSeFuncaoNoIntraEntreMeses(String FS, List<String> contas, int mes1, int mes2, String tipoSoma) {
        Double resposta = 0.00;
        for (int i = 0; i < listaNoIntra.size(); i++) {
            Movimento obj = listaNoIntra.get(i);
            if (FS.substring(0, 2).equals(obj.getValorFS().substring(0, 2)) && obj.getMesReferencia() >= mes1 && obj.getMesReferencia() <= mes2) {
                for (String c : contas) {
                    if (obj.getContaContabil().startsWith(c)) {
                        resposta = somar(resposta, obj, tipoSoma);
                    }
                }
            }
        }
        return resposta;
    }

    /**
     * Intra counterpart of the no-intra helpers: same filters, but over listaIntra.
     */
    private double somaSeSubFuncaoIntraNoMes(String FS, List<String> contas, int mes, String tipoSoma) {
        Double resposta = 0.00;
        for (int i = 0; i < listaIntra.size(); i++) {
            Movimento obj = listaIntra.get(i);
            if (FS.equals(obj.getValorFS()) && obj.getMesReferencia() == mes) {
                for (String c : contas) {
                    if (obj.getContaContabil().startsWith(c)) {
                        resposta = somar(resposta, obj, tipoSoma);
                    }
                }
            }
        }
        return resposta;
    }

    /**
     * listaIntra rows with the exact FS and month not after mes.
     */
    private double somaSeSubFuncaoIntraAteMes(String FS, List<String> contas, int mes, String tipoSoma) {
        Double resposta = 0.00;
        for (int i = 0; i < listaIntra.size(); i++) {
            Movimento obj = listaIntra.get(i);
            if (FS.equals(obj.getValorFS()) && obj.getMesReferencia() <= mes) {
                for (String c : contas) {
                    if (obj.getContaContabil().startsWith(c)) {
                        resposta = somar(resposta, obj, tipoSoma);
                    }
                }
            }
        }
        return resposta;
    }

    /**
     * listaIntra rows with the exact FS whose month lies in mes1..mes2.
     */
    private double somaSeSubFuncaoIntraEntreMeses(String FS, List<String> contas, int mes1, int mes2, String tipoSoma) {
        Double resposta = 0.00;
        for (int i = 0; i < listaIntra.size(); i++) {
            Movimento obj = listaIntra.get(i);
            if (FS.equals(obj.getValorFS()) && obj.getMesReferencia() >= mes1 && obj.getMesReferencia() <= mes2) {
                for (String c : contas) {
                    if (obj.getContaContabil().startsWith(c)) {
                        if(obj.getValorFS().equals("27812") && obj.getContaContabil().startsWith("62213")&& obj.getValorND().substring(2, 4).equals("90")&& obj.getValorPO().equals("10101"))
                            System.out.println(obj.toString());
                        resposta = somar(resposta, obj, tipoSoma);

                     
                    }
                }
            }
        }
        return resposta;
    }
    
    private void somaSeSubFuncaoTesteDoIntra(int mes1, int mes2) {
        double resposta = 0;
        System.out.println("vendo os favores da lista do Intra");
        for (int i = 0; i < listaIntra.size(); i++) {
            Movimento obj = listaIntra.get(i);
            if((obj.getMesReferencia() == mes1|| obj.getMesReferencia() == mes2) && obj.getValorFS().equals("27812") && obj.getContaContabil().startsWith("62213")) {
                System.out.println(obj.toString());
                resposta += Double.parseDouble(obj.getMovimentoDebito()) - Double.parseDouble(obj.getMovimentoCredito());
            }
        }
        System.out.println("reposta final: " + resposta);
    }

    private void somaSeSubFuncaoTesteDoExcetoIntra(int mes1, int mes2) {
        double resposta = 0;
        System.out.println("vendo os favores da lista do Exceto intra:\n");
        for (int i = 0; i < listaNoIntra.size(); i++) {
            Movimento obj = listaNoIntra.get(i);
            if((obj.getMesReferencia() == mes1|| obj.getMesReferencia() == mes2) && obj.getValorFS().equals("27812") && obj.getContaContabil().startsWith("62213") && obj.getValorPO().equals("10101")) {
                System.out.println(obj.toString());
                resposta += Double.parseDouble(obj.getMovimentoDebito()) - Double.parseDouble(obj.getMovimentoCredito());

            }
         }
        System.out.println("reposta final: " + resposta);
    }

    /**
     * Function-level sum over listaIntra for the single month mes.
     */
    private double somaSeFuncaoIntraNoMes(String FS, List<String> contas, int mes, String tipoSoma) {
        Double resposta = 0.00;
        for (int i = 0; i < listaIntra.size(); i++) {
            Movimento obj = listaIntra.get(i);
            if (FS.substring(0, 2).equals(obj.getValorFS().substring(0, 2)) && obj.getMesReferencia() == mes) {
                for (String c : contas) {
                    if (obj.getContaContabil().startsWith(c)) {
                        resposta = somar(resposta, obj, tipoSoma);
                    }
                }
            }
        }
        return resposta;
    }

    /**
     * Function-level sum over listaIntra up to and including mes.
     */
    public double somaSeFuncaoIntraAteMes(String FS, List<String> contas, int mes, String tipoSoma) {
        Double resposta = 0.00;
        for (int i = 0; i < listaIntra.size(); i++) {
            Movimento obj = listaIntra.get(i);
            if (FS.substring(0, 2).equals(obj.getValorFS().substring(0, 2)) && obj.getMesReferencia() <= mes) {
                for (String c : contas) {
                    if (obj.getContaContabil().startsWith(c)) {
                        resposta = somar(resposta, obj, tipoSoma);
                    }
                }
            }
        }
        return resposta;
    }

    /**
     * Function-level sum over listaIntra for the inclusive range mes1..mes2.
     */
    public double somaSeFuncaoIntraEntreMeses(String FS, List<String> contas, int mes1, int mes2, String tipoSoma) {
        Double resposta = 0.00;
        for (int i = 0; i < listaIntra.size(); i++) {
            Movimento obj = listaIntra.get(i);
            if (FS.substring(0, 2).equals(obj.getValorFS().substring(0, 2)) && obj.getMesReferencia() >= mes1 && obj.getMesReferencia() <= mes2) {
                for (String c : contas) {
                    if (obj.getContaContabil().startsWith(c)) {
                        resposta = somar(resposta, obj, tipoSoma);
                    }
                }
            }
        }
        return resposta;
    }

    /**
     * Same filters over listaReservaND99, which getRelatorio may leave empty; an empty list gives
     * 0.
     */
    private double somaSeSubFuncaoND99NoMes(String FS, List<String> contas, int mes, String tipoSoma) {
        Double resposta = 0.00;
        for (int i = 0; i < listaReservaND99.size(); i++) {
            Movimento obj = listaReservaND99.get(i);
            if (FS.equals(obj.getValorFS()) && obj.getMesReferencia() == mes) {
                for (String c : contas) {
                    if (obj.getContaContabil().startsWith(c)) {
                        resposta = somar(resposta, obj, tipoSoma);
                    }
                }
            }
        }
        return resposta;
    }

    /**
     * ND99 rows with the exact FS up to and including mes.
     */
    private double somaSeSubFuncaoND99AteMes(String FS, List<String> contas, int mes, String tipoSoma) {
        Double resposta = 0.00;
        for (int i = 0; i < listaReservaND99.size(); i++) {
            Movimento obj = listaReservaND99.get(i);
            if (FS.equals(obj.getValorFS()) && obj.getMesReferencia() <= mes) {
                for (String c : contas) {
                    if (obj.getContaContabil().startsWith(c)) {
                        resposta = somar(resposta, obj, tipoSoma);
                    }
                }
            }
        }
        return resposta;
    }

    /**
     * ND99 rows with the exact FS in the inclusive range mes1..mes2.
     */
    private double somaSeSubFuncaoND99EntreMeses(String FS, List<String> contas, int mes1, int mes2, String tipoSoma) {
        Double resposta = 0.00;
        for (int i = 0; i < listaReservaND99.size(); i++) {
            Movimento obj = listaReservaND99.get(i);
            if (FS.equals(obj.getValorFS()) && obj.getMesReferencia() >= mes1 && obj.getMesReferencia() <= mes2) {
                for (String c : contas) {
                    if (obj.getContaContabil().startsWith(c)) {
                        resposta = somar(resposta, obj, tipoSoma);
                    }
                }
            }
        }
        return resposta;
    }

    /**
     * Function-level sum over listaReservaND99 for the single month mes.
     */
    private double somaSeFuncaoND99NoMes(String FS, List<String> contas, int mes, String tipoSoma) {
        Double resposta = 0.00;
        for (int i = 0; i < listaReservaND99.size(); i++) {
            Movimento obj = listaReservaND99.get(i);
            if (FS.substring(0, 2).equals(obj.getValorFS().substring(0, 2)) && obj.getMesReferencia() == mes) {
                for (String c : contas) {
                    if (obj.getContaContabil().startsWith(c)) {
                        resposta = somar(resposta, obj, tipoSoma);
                    }
                }
            }
        }
        return resposta;
    }

    /**
     * Function-level sum over listaReservaND99 up to and including mes.
     */
    public double somaSeFuncaoND99AteMes(String FS, List<String> contas, int mes, String tipoSoma) {
        Double resposta = 0.00;
        for (int i = 0; i < listaReservaND99.size(); i++) {
            Movimento obj = listaReservaND99.get(i);
            if (FS.substring(0, 2).equals(obj.getValorFS().substring(0, 2)) && obj.getMesReferencia() <= mes) {
                for (String c : contas) {
                    if (obj.getContaContabil().startsWith(c)) {
                        resposta = somar(resposta, obj, tipoSoma);
                    }
                }
            }
        }
        return resposta;
    }

    /**
     * Function-level sum over listaReservaND99 for the inclusive range mes1..mes2.
     */
    public double somaSeFuncaoND99EntreMeses(String FS, List<String> contas, int mes1, int mes2, String tipoSoma) {
        Double resposta = 0.00;
        for (int i = 0; i < listaReservaND99.size(); i++) {
            Movimento obj = listaReservaND99.get(i);
            if (FS.substring(0, 2).equals(obj.getValorFS().substring(0, 2)) && obj.getMesReferencia() >= mes1 && obj.getMesReferencia() <= mes2) {
                for (String c : contas) {
                    if (obj.getContaContabil().startsWith(c)) {
                        resposta = somar(resposta, obj, tipoSoma);
                    }
                }
            }
        }
        return resposta;
    }

    /**
     * Adds one movement row's amount of the chosen kind to the running total and returns the new
     * total. Amounts are stored as strings and parsed here, so text that is not a number throws
     * NumberFormatException. An unknown tipoSoma leaves the total unchanged.
     */
    private Double somar(Double valorAcumulado, Movimento obj, String tipoSoma) {
        Double resposta = valorAcumulado;
        if (tipoSoma.equalsIgnoreCase(saldoFinal)) {
            resposta += Double.parseDouble(obj.getSaldoFinal());
        } else if (tipoSoma.equalsIgnoreCase(movimentoCredito)) {
            resposta += Double.parseDouble(obj.getMovimentoCredito());
        } else if (tipoSoma.equalsIgnoreCase(movimentoDebito)) {
            resposta += Double.parseDouble(obj.getMovimentoDebito());
        } else if (tipoSoma.equalsIgnoreCase(saldoInicial)) {
            resposta += Double.parseDouble(obj.getSaldoInicial());
        } else if (tipoSoma.equalsIgnoreCase(movimentoCreditoMenosDebito)) {
            // Credit-minus-debit movement; for example credit 80 and debit 30 add 50.
            resposta += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
        } else if (tipoSoma.equalsIgnoreCase(movimentoDebitoMenosCredito)) {
            resposta += Double.parseDouble(obj.getMovimentoDebito()) - Double.parseDouble(obj.getMovimentoCredito());
        } else if (tipoSoma.equalsIgnoreCase(sfDebitoMenosCredito)) {
            if (obj.getNatFinal().equals("D")) {
                resposta += Double.parseDouble(obj.getSaldoFinal());
            } else if (obj.getNatFinal().equals("C")) {
                resposta -= Double.parseDouble(obj.getSaldoFinal());
            }
        }
        if(obj.getValorFS().equals("27812") && obj.getContaContabil().startsWith("62213")&& obj.getValorND().substring(2, 4).equals("90")&& obj.getValorPO().equals("10101")) {
        }

        return resposta;
    }

    /**
     * Looks up the level-0 name of the function given by the first two characters. For "10301" it
     * returns "10 " followed by the name, or the literal "Procurar no banco" when no row exists.
     */
    public String getNomeFuncao(String numeroFuncao) {
        String sql = "SELECT NOME FROM CONTABIL_FUNCAO \n"
                   + "WHERE  NIVEL = 0  and ID_FUNCAO = " + Util.quotarStr(numeroFuncao.substring(0, 2));
        EddyDataSource.Query qry = acesso.newQuery(sql);
        String comecoNome = numeroFuncao.substring(0, 2) + " ";
        return qry.next() ? comecoNome + qry.getString(1) : "Procurar no banco";
    }

    /**
     * Looks up the level-1 name from characters 2-5. For "10301" it returns "10.301 " followed by
     * the name, or an empty string when not found. numeroFuncao needs at least five characters.
     */
    public String getNomeSubFuncao(String numeroFuncao) {
        String sql = "SELECT NOME FROM CONTABIL_FUNCAO \n"
                   + "WHERE  NIVEL = 1  and ID_FUNCAO = " + Util.quotarStr(numeroFuncao.substring(2, 5));
        EddyDataSource.Query qry = acesso.newQuery(sql);

        String comeco = (numeroFuncao.substring(0, 2) + "." + numeroFuncao.substring(2, 5) + " ");
        return qry.next() ? comeco + qry.getString(1) : "";
    }
    
    private void limparFuncoes() {
        listaFuncoes.clear();
    }
    
    /**
     * Adds the code only if it is not blank and not already present, so listaFuncoes stays free of
     * duplicates.
     */
    private void preencherListaFuncao(String FS) {
        if (!FS.trim().isEmpty()) {
            if(listaFuncoes.isEmpty()) 
                listaFuncoes.add(FS);
            else if(!listaFuncoes.contains(FS))
                listaFuncoes.add(FS);
        }
    }
    
    /**
     * Rebuilds listaFuncoes from the list matching tipoLista; for nd99 it holds only the single
     * code "99999".
     */
    private void preencherFuncoes(String tipoLista) {
        limparFuncoes();
        if (tipoLista.equalsIgnoreCase(excetoIntra)) {
            for(int i = 0; i < listaNoIntra.size(); i++) {
                Movimento obj = listaNoIntra.get(i);
                preencherListaFuncao(obj.getValorFS());
            }
        } else if (tipoLista.equalsIgnoreCase(intra)) {
            for(int i = 0; i < listaIntra.size(); i++) {
                Movimento obj = listaIntra.get(i);
                preencherListaFuncao(obj.getValorFS());
            }
        } else if (tipoLista.equalsIgnoreCase(nd99)) {
            preencherListaFuncao("99999");
        }
        
        // Plain string order, so codes sort character by character: "10301" comes before "12361".
        Comparator<String> comparator = new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        };
        Collections.sort(listaFuncoes, comparator);
    }
    
    /**
     * Adds one Tabela per FS code of the given part to listaRelatorio. Each column pairs a
     * function-level sum (the function total shown on every subfunction row) with a
     * subfunction-level sum, using the account prefixes for that column.
     */
    private void preencherRelatorio(String tipo) {
        int teste = 0;
        Double totalTest = 0.00;
        List<String> listaContas = null;
        Tabela tab = null;
        preencherFuncoes(tipo);
        Double totalFuncao = 0.00;
        for (String fs : listaFuncoes) {
            if (fs.equals("")) {
                System.out.println("para");
            }
            tab = new Tabela();
            // The nd99 type gets the same group heading as exceto-intra rows.
            if (tipo.equalsIgnoreCase(excetoIntra) || tipo.equalsIgnoreCase(nd99)) {
                tab.setIntra("DESPESA (EXCETO INTRA-ORÇAMENTÁRIA) I");
            } else if (tipo.equalsIgnoreCase(intra)) {
                tab.setIntra("DESPESA INTRA-ORÇAMENTÁRIAS II");
            }

            tab.setFuncao(getNomeFuncao(fs));
            tab.setSubfuncao(getNomeSubFuncao(fs));
            // Only code "99999" adds the contingency-reserve prefix to the initial-appropriation
            // accounts.
            listaContas = contasDotacaoInicial((fs.equals("99999")) ? nd99 : "");
            // The month-bim2 final balance in debit-minus-credit form gives the position at the
            // end of the bimester; for example D 1000 gives 1000.
            tab.setInicial(somaSeFuncaoNoMes(fs, listaContas, bim2, sfDebitoMenosCredito, tipo));

            tab.setDotacao(somaSeSubFuncaoNoMes(fs, listaContas, bim2, sfDebitoMenosCredito, tipo));
            listaContas = contasDotacaoAtualizada();
            tab.setAtualizada(somaSeFuncaoNoMes(fs, listaContas, bim2, sfDebitoMenosCredito, tipo));
            tab.setDotacao_atual(somaSeSubFuncaoNoMes(fs, listaContas, bim2, sfDebitoMenosCredito, tipo));

            // The code "99999" gets only appropriation columns; the committed, liquidated and
            // registered columns stay 0.
            if(!fs.equals("99999")) {
                listaContas = contasDespesasEmpenhadasNoBimestre();
                // Bimester columns use net debit movement in bim1..bim2, while the columns up to
                // the bimester use the bim2 final balance.
                tab.setEmpenho1(somaSeFuncaoEntreMeses(fs, listaContas, bim1, bim2, movimentoDebitoMenosCredito, tipo));
                tab.setEmp1(somaSeSubFuncaoEntreMeses(fs, listaContas, bim1, bim2, movimentoDebitoMenosCredito, tipo));

                listaContas = contasDespesasEmpenhadasAteBimestre();
                tab.setEmpenho2(somaSeFuncaoNoMes(fs, listaContas, bim2, sfDebitoMenosCredito, tipo));
                tab.setEmp2(somaSeSubFuncaoNoMes(fs, listaContas, bim2, sfDebitoMenosCredito, tipo));

                listaContas = contasDespesasLiquidadasNoBimestre();
                tab.setLiquidada1(somaSeFuncaoEntreMeses(fs, listaContas, bim1, bim2, movimentoDebitoMenosCredito, tipo));
                tab.setLiquida1(somaSeSubFuncaoEntreMeses(fs, listaContas, bim1, bim2, movimentoDebitoMenosCredito, tipo));

                listaContas = contasDespesasLiquidadasAteBimestre();
                tab.setLiquidada2(somaSeFuncaoNoMes(fs, listaContas, bim2, sfDebitoMenosCredito, tipo));
                tab.setLiquida2(somaSeSubFuncaoNoMes(fs, listaContas, bim2, sfDebitoMenosCredito, tipo));

                // Function and subfunction amounts for accounts 6221305 and 6221306.
                listaContas = contasInscritos();
                tab.setTotalInscritosFuncao(somaSeFuncaoNoMes(fs, listaContas, bim2, sfDebitoMenosCredito, tipo));
                tab.setInscritos(somaSeSubFuncaoNoMes(fs, listaContas, bim2, sfDebitoMenosCredito, tipo));
                teste++;
                double totalTestando = 2.5 + teste;
                totalTest = totalTest + (2.5 + teste);
                tab.setInscritosSomaTotal(totalTestando);
                tab.setSoma1(totalTest);
            }
            // The row is added even when every sum is 0, as long as its FS code occurred in the
            // chosen list.
            listaRelatorio.add(tab);
        
        }    
        
    }

    /**
     * Initial appropriation prefix; the nd99 type also matches the contingency-reserve account.
     */
    private List contasDotacaoInicial(String tipo) {
        List<String> listaContas = new ArrayList<String>();
        listaContas.add("52211"); // Dotação Inicial
        if(tipo.equals(nd99))
            listaContas.add("5221901"); // Reserva de contingência

        return listaContas;
    }

    /**
     * Updated appropriation: the initial prefix plus 52212 and 52219.
     */
    private List contasDotacaoAtualizada() {
        List<String> listaContas = new ArrayList<String>();
        listaContas.add("52211"); // Dotacao Inicial
        listaContas.add("52212");
        listaContas.add("52219");
        return listaContas;
    }

    /**
     * Same prefix as the list up to the bimester; the two differ only in how preencherRelatorio
     * sums them.
     */
    private List contasDespesasEmpenhadasNoBimestre() {
        List<String> listaContas = new ArrayList<String>();
        listaContas.add("62213");
        return listaContas;
    }

    private List contasDespesasEmpenhadasAteBimestre() {
        List<String> listaContas = new ArrayList<String>();
        listaContas.add("62213");
        return listaContas;
    }

    /**
     * Three sub-accounts of 62213, reused unchanged for the liquidated column up to the bimester.
     */
    private List contasDespesasLiquidadasNoBimestre() {
        List<String> listaContas = new ArrayList<String>();
        listaContas.add("6221303");
        listaContas.add("6221304");
        listaContas.add("6221307");
        return listaContas;
    }

    private List contasDespesasLiquidadasAteBimestre() {
        List<String> listaContas = new ArrayList<String>();
        listaContas.add("6221303");
        listaContas.add("6221304");
        listaContas.add("6221307");
        return listaContas;
    }

    /**
     * Accounts summed into the inscritos columns.
     */
    private List contasInscritos() {
        List<String> listaContas = new ArrayList<String>();
        listaContas.add("6221305");
        listaContas.add("6221306");
        return listaContas;
    }
    
    private boolean fs28(String fs) {
        if(fs.substring(0, 2).equals("28"))
            return true;
        return false;
    }

    /**
     * Must be called before exibirRelatorio to affect the report.
     */
    public void setPublica(boolean publica) {
        this.publica = publica;
    }

    /**
     * Stores only the value text used in the publication line.
     */
    public void setVlPublicacao(String vlPublicacao, String idOrgao) {
        this.vlPublicacao = vlPublicacao;
    }

    /**
     * One report line for a function/subfunction pair. JasperReports reads it through its getters,
     * so renaming a getter breaks the matching template field.
     */
    public class Tabela {

        /**
         * Group heading text that separates exceto-intra rows from intra rows.
         */
        private String Intra;

        /**
         * Function name from getNomeFuncao and subfunction name from getNomeSubFuncao.
         */
        private String funcao;
        private String subfuncao;
        /**
         * Pairs of columns: the first of each pair is the function-level sum and the second is the
         * subfunction-level sum (inicial/dotacao, atualizada/dotacao_atual).
         */
        private double inicial = 0.00;

        private double dotacao = 0.00;
        private double atualizada = 0.00;

        private double dotacao_atual = 0.00;

        /**
         * empenho1 and emp1 hold net committed movement within the bimester, at function and
         * subfunction level.
         */
        private double empenho1 = 0.00;

        private double emp1 = 0.00;
        /**
         * empenho2 and emp2 hold the committed balance at the end of the bimester; emp2 feeds the
         * totalB2 denominator.
         */
        private double empenho2 = 0.00;

        private double emp2 = 0.00;
        /**
         * liquidada1/liquida1 cover the bimester and liquidada2/liquida2 the period up to it;
         * liquida2 feeds the totalD2 denominator.
         */
        private double liquidada1 = 0.00;

        private double liquida1 = 0.00;
        private double liquidada2 = 0.00;

        private double liquida2 = 0.00;
        /**
         * Function-level and subfunction-level sums for the inscritos accounts.
         */
        private double totalInscritosFuncao = 0.00;
        private double inscritos = 0.00;
        private double saldo = 0.00;

        private double totalC = 0.00;
        private double totalE = 0.00;

        /**
         * Set by getRelatorio as percentages of the column totals across all rows.
         */
        private double percentualB = 0.00;
        private double percentualB2 = 0.00;
        private double percentualD = 0.00;
        private double percentualD2 = 0.00;

        private double saldo1 = 0.00;
        private double total1e = 0.00;

        private double soma1 = 0.00;
        private double soma2 = 0.00;
        private double soma3 = 0.00;
        private double soma4 = 0.00;
        private double soma5 = 0.00;
        private double soma6 = 0.00;
        private double soma7 = 0.00;
        private double soma8 = 0.00;
        private double soma9 = 0.00;
        
        private double inscritosSomaTotal = 0.00;


        public String getFuncao() {
            return funcao;
        }

        public void setFuncao(String funcao) {
            this.funcao = funcao;
        }

        public double getInicial() {
            return inicial;
        }

        public void setInicial(double inicial) {
            this.inicial = inicial;
        }

        public double getAtualizada() {
            return atualizada;
        }

        public void setAtualizada(double atualizada) {
            this.atualizada = atualizada;
        }

        public double getEmpenho1() {
            return empenho1;
        }

        public void setEmpenho1(double empenho1) {
            this.empenho1 = empenho1;
        }

        public double getEmpenho2() {
            return empenho2;
        }

        public void setEmpenho2(double empenho2) {
            this.empenho2 = empenho2;
        }

        public double getLiquidada1() {
            return liquidada1;
        }

        public void setLiquidada1(double liquidada1) {
            this.liquidada1 = liquidada1;
        }

        public double getLiquidada2() {
            return liquidada2;
        }

        public void setLiquidada2(double liquidada2) {
            this.liquidada2 = liquidada2;
        }

        public double getSaldo() {
            return saldo;
        }

        public void setSaldo(double saldo) {
            this.saldo = saldo;
        }

        public double getTotalC() {
            return totalC;
        }

        public void setTotalC(double totalC) {
            this.totalC = totalC;
        }

        public double getTotalE() {
            return totalE;
        }

        public void setTotalE(double totalE) {
            this.totalE = totalE;
        }

        public double getPercentualB() {
            return percentualB;
        }

        public void setPercentualB(double percentualB) {
            this.percentualB = percentualB;
        }

        public String getSubfuncao() {
            return subfuncao;
        }

        public void setSubfuncao(String subfuncao) {
            this.subfuncao = subfuncao;
        }

        public double getDotacao() {
            return dotacao;
        }

        public void setDotacao(double dotacao) {
            this.dotacao = dotacao;
        }

        public double getDotacao_atual() {
            return dotacao_atual;
        }

        public void setDotacao_atual(double dotacao_atual) {
            this.dotacao_atual = dotacao_atual;
        }

        public double getEmp1() {
            return emp1;
        }

        public void setEmp1(double emp1) {
            this.emp1 = emp1;
        }

        public double getEmp2() {
            return emp2;
        }

        public void setEmp2(double emp2) {
            this.emp2 = emp2;
        }

        public double getLiquida1() {
            return liquida1;
        }

        public void setLiquida1(double liquida1) {
            this.liquida1 = liquida1;
        }

        public double getLiquida2() {
            return liquida2;
        }

        public void setLiquida2(double liquida2) {
            this.liquida2 = liquida2;
        }

        public double getSaldo1() {
            return saldo1;
        }

        public void setSaldo1(double saldo1) {
            this.saldo1 = saldo1;
        }

        public double getTotal1e() {
            return total1e;
        }

        public void setTotal1e(double total1e) {
            this.total1e = total1e;
        }

        public double getPercentualB2() {
            return percentualB2;
        }

        public void setPercentualB2(double percentualB2) {
            this.percentualB2 = percentualB2;
        }

        public String getIntra() {
            return Intra;
        }

        public void setIntra(String Intra) {
            this.Intra = Intra;
        }

        public double getSoma1() {
            return soma1;
        }

        public void setSoma1(double soma1) {
            this.soma1 = soma1;
        }

        public double getSoma2() {
            return soma2;
        }

        public void setSoma2(double soma2) {
            this.soma2 = soma2;
        }

        public double getSoma3() {
            return soma3;
        }

        public void setSoma3(double soma3) {
            this.soma3 = soma3;
        }

        public double getSoma4() {
            return soma4;
        }

        public void setSoma4(double soma4) {
            this.soma4 = soma4;
        }

        public double getSoma5() {
            return soma5;
        }

        public void setSoma5(double soma5) {
            this.soma5 = soma5;
        }

        public double getSoma6() {
            return soma6;
        }

        public void setSoma6(double soma6) {
            this.soma6 = soma6;
        }

        public double getSoma7() {
            return soma7;
        }

        public void setSoma7(double soma7) {
            this.soma7 = soma7;
        }

        public double getSoma8() {
            return soma8;
        }

        public void setSoma8(double soma8) {
            this.soma8 = soma8;
        }

        public double getSoma9() {
            return soma9;
        }

        public void setSoma9(double soma9) {
            this.soma9 = soma9;
        }

        public double getTotalInscritosFuncao() {
            return totalInscritosFuncao;
        }

        public void setTotalInscritosFuncao(double totalInscritosFuncao) {
            this.totalInscritosFuncao = totalInscritosFuncao;
        }

        public double getInscritos() {
            return inscritos;
        }

        public void setInscritos(double inscritos) {
            this.inscritos = inscritos;
        }

        public double getInscritosSomaTotal() {
            return inscritosSomaTotal;
        }

        public void setInscritosSomaTotal(double inscritosSomaTotal) {
            this.inscritosSomaTotal = inscritosSomaTotal;
        }

        /**
         * Function-level liquidated amount as a percentage of the sum of liquida2 over all rows; 0
         * when that sum is 0.
         */
        public double getPercentualD() {
            return percentualD;
        }

        public void setPercentualD(double percentualD) {
            this.percentualD = percentualD;
        }

        /**
         * This row's own liquida2 as a percentage of the same total, so the values across all rows
         * add up to 100 when the total is not 0.
         */
        public double getPercentualD2() {
            return percentualD2;
        }

        public void setPercentualD2(double percentualD2) {
            this.percentualD2 = percentualD2;
        }

    }
}
