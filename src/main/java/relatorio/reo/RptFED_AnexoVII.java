/*
 * Builds a budget-execution report with JasperReports. Almost every figure is computed in Java by
 * SQL aggregate queries and handed to the template as a named parameter; the data source is only a
 * one-row exercise query. The constructor stores the period months, the organ filter and the
 * report type, and shows a progress dialog. The setters must run before exibirRelatorio, which
 * reads their fields, loads header and signature data, and then calls the filler methods in a
 * fixed order. Each filler groups budget fichas by a code prefix and runs helper queries per
 * group. The fillers share one Map and the vl_redutor fields, so call order affects results.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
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
 * Every filler reads bim1, bim2, where and tipo when it builds its SQL, and the constructor is the
 * only place these are assigned, so any code that adds new entry points must still go through the
 * constructor first.
 */
public class RptFED_AnexoVII {

    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    private String ano;
    private String mes;
    /**
     * When true, exibirRelatorio opens a viewer window; when false, it hides the progress dialog
     * and sends the filled report straight to the printer.
     */
    private Boolean ver_tela = true;
    /**
     * Only read by getExercicioAnterior, where it is a 1-based result-set column position. Column
     * 1 is ID, so 2 selects VL_BIM1 and 7 selects VL_BIM6.
     */
    private int bim;
    /**
     * First month of the selected period; every helper called with its bim flag set to true
     * filters dates BETWEEN bim1 AND bim2.
     */
    private int bim1;
    /**
     * Last month of the period and the upper bound for every cumulative figure. With bim1 = 3 and
     * bim2 = 4, a period query covers months 3 to 4 and a cumulative one covers months 1 to 4.
     */
    private int bim2;
    /**
     * Only used to build the titulo parameter, joined to the current exercise with a slash.
     */
    private String bimestre;
    /**
     * Spliced verbatim into each ID_ORGAO IN (...) clause, so it must already be a valid SQL list
     * of organ ids, for example quoted values separated by commas.
     */
    private String where;
    /**
     * Sent to the template as valori99; it stays null unless setVlLDO is called before
     * exibirRelatorio.
     */
    private String vlLDO;
    private String vlSuperavit;
    /**
     * Classpath path of the compiled template, chosen at the start of exibirRelatorio from tipo
     * and publica.
     */
    private String relatorio;
    /**
     * Report mode. tipo 1 selects one of the REO templates and any other value selects the FED
     * template. In the fillers, tipo 0 puts period collections or liquidations in the c and g
     * columns, while any other value puts the budgeted amount there. Only tipo 0 also runs the
     * previous-exercise fillers.
     */
    private int tipo;

    // <editor-fold defaultstate="collapsed" desc="construtor">
    public RptFED_AnexoVII(Component parent, Acesso a, Boolean visualizar, int bim, int bim1, int bim2, 
            String bimestre, String condicao, int tipo) {
        // The constructor only stores its arguments and opens the progress dialog; no query runs
        // until exibirRelatorio is called.
        this.acesso = a;
        this.ver_tela = visualizar;
        this.bim = bim;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.bimestre = bimestre;
        this.where = condicao;
        this.tipo = tipo;

        // The dialog is parented to the caller's window when that is a Dialog or a Frame; any
        // other component, null included, yields an unparented dialog.
        if (parent instanceof Dialog) {
            progress = new DlgProgresso((Dialog) parent, 0, 0);
        } else if (parent instanceof Frame) {
            progress = new DlgProgresso((Frame) parent);
        } else {
            progress = new DlgProgresso(null);
        }
        // The dialog becomes visible here, before any query runs, and stays open until the end of
        // exibirRelatorio disposes it.
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog synchronously, so the label shows at once instead of waiting for a
        // queued repaint.
        progress.update(progress.getGraphics());
    }
    /**
     * Defaults to false. When set through setPublica and tipo is 1, the publication template is
     * used and vlPublicacao is passed to it.
     */
    private boolean publica;
    /**
     * Sent as the vlPublicacao parameter, and only when publica is true.
     */
    private String vlPublicacao;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="exibir relatorio">
    public void exibirRelatorio() {
        // Template choice: tipo 1 with publica gives anexoVII_publica, tipo 1 without it gives
        // REO_anexoVII, and every other tipo gives FED_anexoVII.
        if(tipo == 1){
            if(publica)
              relatorio = "/rpt/anexoVII_publica.jasper";
            else
              relatorio = "/rpt/REO_anexoVII.jasper";
        } else {
            relatorio = "/rpt/FED_anexoVII.jasper";
        }
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String orgao = null;
        // Header data for the organ currently selected in Global; the id is quoted with
        // Util.quotarStr before it is concatenated into the SQL.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        // Only the first row is read. If there is no row or a column read fails, the exception is
        // printed and orgao, cidade, estado and the image bytes stay null, so the report still
        // runs with empty header fields.
        try {
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // An empty ImageIcon is created even without image bytes, but the logo parameter is only
        // added when bytes exist, so in that case the template receives no logo key at all.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        // Produces text made of the user's name, a dash, and today's date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        // Raw Map shared by every filler below. Each filler writes keys formed from a one-letter
        // column prefix and a code, such as b1 or d176, and these must match the parameter names
        // declared in the template.
        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", orgao);
        // For example, a bimestre text X and a current exercise N produce the title X/N.
        parametros.put("titulo", bimestre + "/" + String.valueOf(Global.exercicio));
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        // setor is never assigned in this method, so this parameter is always null.
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        // The ano parameter is the exercise before the current one, as text, while exercicio is
        // the current one.
        parametros.put("ano", String.valueOf(Global.exercicio - 1));
        parametros.put("valori99", vlLDO);
        if(vlSuperavit == null)
            vlSuperavit = "0";

        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }
        //ASSINATURAS
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, " +
             "CONTADOR, CARGO_CONTADOR, CONTROLE, CARGO_CONTROLE  " +
             "FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // Signature names and positions for the current exercise and organ; only the first row is
        // read.
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        qry_as.next();
        String assinal = qry_as.getString("ASSINATURA1"), cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        String assina2 = qry_as.getString("ASSINATURA2"), cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3 = qry_as.getString("ASSINATURA3"), cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
        // The three generic signature pairs are exposed as assinatura1 to assinatura3 and
        // cargo_assina1 to cargo_assina3.
        parametros.put("assinatura1", assinal);
        parametros.put("cargo_assina1", cargo_assinal);
        parametros.put("assinatura2", assina2);
        parametros.put("cargo_assina2", cargo_assina2);
        parametros.put("assinatura3", assina3);
        parametros.put("cargo_assina3", cargo_assina3);
        
        // The same values are repeated under role-named keys: the third pair fills nomePrefeito
        // and cargoPrefeito, and the second pair fills the nomeSecretarioFinanca pair, so a
        // template may use either naming.
        parametros.put("nomePrefeito", assina3);
        parametros.put("cargoPrefeito", cargo_assina3);
        parametros.put("nomeSecretarioFinanca", assina2);
        parametros.put("cargoSecretarioFinanca", cargo_assina2);
        // Accountant and internal-control names and positions are only available under these
        // role-named keys.
        parametros.put("nomeContador", qry_as.getString("CONTADOR"));
        parametros.put("cargoContador", qry_as.getString("CARGO_CONTADOR"));
        parametros.put("nomeControleInterno", qry_as.getString("CONTROLE"));
        parametros.put("cargoControleInterno", qry_as.getString("CARGO_CONTROLE"));
        
        // The publication template also receives vlPublicacao; the other puts in this block store
        // the same values that were already stored above.
        if(publica) {
            parametros.put("vlPublicacao", vlPublicacao);
            parametros.put("nomePrefeito", assina3);
            parametros.put("nomeSecretarioFinanca", assina2);
            parametros.put("nomeContador", qry_as.getString("CONTADOR"));
            parametros.put("cargoContador", qry_as.getString("CARGO_CONTADOR"));
            parametros.put("nomeControleInterno", qry_as.getString("CONTROLE"));
            parametros.put("cargoControleInterno", qry_as.getString("CARGO_CONTROLE"));
        }
        // The maximum of 19 matches the last step of the tipo 0 path; other types stop the bar at
        // 10.
        progress.setMaxProgress(19);
        // Revenue fillers run first, in this order. getCategoria runs while the shared vl_redutor
        // fields are still 0. getSubCategoria then assigns them at its start, getFonte reassigns
        // them for code 176, and getSubAlinea reassigns them for codes starting with 17. Moving a
        // call therefore changes what the next one reads.
        getCategoria(parametros, Global.exercicio);
        progress.setProgress(1);
        getSubCategoria(parametros, Global.exercicio);
        progress.setProgress(2);
        getFonte(parametros, Global.exercicio);
        progress.setProgress(3);
        getRubrica(parametros, Global.exercicio);
        progress.setProgress(3);
        getAlinea(parametros, Global.exercicio);
        progress.setProgress(4);
        getSubAlinea(parametros, Global.exercicio);
        progress.setProgress(5);
        // Expense fillers write the f, g and h columns for current-exercise categories, groups,
        // and the elements 64 and 66.
        getCategoriaDespesa(parametros, Global.exercicio);
        progress.setProgress(6);
        getGrupoDespesa(parametros, Global.exercicio);
        progress.setProgress(7);
        getElemento(parametros, Global.exercicio);
        progress.setProgress(8);
        // Fixed revenue slices follow: leaf codes starting with 242 feed b26, c26 and d26, and
        // leaf codes starting with 247 feed b247, c247 and d247.
        getOutrasTransf(parametros, Global.exercicio);
        progress.setProgress(9);
        getConvenios(parametros, Global.exercicio);
        
        progress.setProgress(10);
        // Runs for every tipo and writes e247 and e26 for the previous exercise, unlike the other
        // previous-exercise fillers, which run only for tipo 0.
        getConvenios_Anterior(parametros, Global.exercicio - 1);
        
        // tipo 0 adds the previous exercise's collected revenue under e keys and its liquidated
        // expense under i keys; each filler receives the exercise minus one.
        if (tipo == 0) {
            getCategoria_Anterior(parametros, Global.exercicio - 1);
            progress.setProgress(11);
            getSubCategoria_Anterior(parametros, Global.exercicio - 1);
            progress.setProgress(12);
            getFonte_Anterior(parametros, Global.exercicio - 1);
            progress.setProgress(13);
            getRubrica_Anterior(parametros, Global.exercicio - 1);
            progress.setProgress(14);
            getAlinea_Anterior(parametros, Global.exercicio - 1);
            progress.setProgress(15);
            getSubAlinea_Anterior(parametros, Global.exercicio - 1);
            progress.setProgress(16);
            getCategoriaDespesa_Anterior(parametros, Global.exercicio - 1);
            progress.setProgress(17);
            getGrupoDespesa_Anterior(parametros, Global.exercicio - 1);
            progress.setProgress(18);
            getElemento_Anterior(parametros, Global.exercicio - 1);
            progress.setProgress(19);
        }
        
        // i77 and i88 hold the getSuperavit credit totals for the current and previous exercise,
        // counted up to month bim2.
        parametros.put("i77", getSuperavit(Global.exercicio));
        parametros.put("i88", getSuperavit(Global.exercicio - 1));
        // The data source is the EXERCICIO row of the current exercise, so the report iterates at
        // most once and all figures travel as parameters. With no matching row, the data source is
        // empty.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        qry = acesso.getQuery(sql);
        JasperPrint impressao = null;

        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // The template is read from the classpath with getResourceAsStream, so relatorio must
            // name a compiled .jasper resource packaged alongside this class.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream(relatorio), parametros, jrRS);
            if (ver_tela) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden before printing; passing false to printReport
                // skips the print dialog and prints directly.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // Any failure while filling, viewing or printing is shown to the user and printed to
            // the console, and the method then continues to dispose the dialog.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Closes the dialog opened by the constructor once the report has been shown, printed, or
        // has failed inside the try block.
        progress.dispose();
    }

    /**
     * Shared reducer totals for columns b, c, d and e. Fillers assign them and then fold them into
     * the figures for codes 1, 17 and 176, so their value at any moment depends on which fillers
     * ran before.
     */
    private double vl_redutor = 0;
    private double vl_redutor_c = 0;
    private double vl_redutor_d = 0;
    private double vl_redutor_e = 0;
    /**
     * Copies each CONTABIL_RESULTADO_PRIMARIO row of the previous exercise into the map twice, as
     * e followed by the row ID and as i followed by the row ID. Both hold the column at position
     * bim. condicao is empty, so only the exercise and the organ list filter the rows.
     */
    public void getExercicioAnterior(Map param){
        int ano_anterior = Global.exercicio - 1;
        String condicao = "";
        String sql = "SELECT ID, L.VL_BIM1, L.VL_BIM2, L.VL_BIM3, L.VL_BIM4, L.VL_BIM5, L.VL_BIM6\n" +
                     "FROM CONTABIL_RESULTADO_PRIMARIO L\n" +
                     "WHERE L.ID_EXERCICIO = " + ano_anterior + condicao + "\n" +
                     "AND L.ID_ORGAO IN (" + where + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        while (qry.next()) {
            param.put("e" + qry.getString(1), qry.getDouble(bim));
            param.put("i" + qry.getString(1), qry.getDouble(bim));
        }
        
    }
    
    // <editor-fold defaultstate="collapsed" desc="RECEITAS">

    public void getCategoria(Map param, int exercicio) {
        // Groups the current budget by the first digit of the top-level account C, reached by
        // walking six ID_PARENTE links up from the ficha's account; the inner joins drop fichas
        // whose account lacks that full chain. For each digit it combines budget, updates,
        // restitutions and collections into the b, c and d keys. Code 1 is kept apart so the code
        // 9 reducer can be added to it, and the total1 keys accumulate all rows.
        String sql = "SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n" +
                     "FROM CONTABIL_FICHA_RECEITA FH\n" +
                     "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                     "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
                     "WHERE FH.ID_EXERCICIO = "+exercicio+" AND FH.ID_ORGAO IN (" + where + ")\n" +
                     "GROUP BY SUBSTRING(C.ID_RECEITA FROM 1 FOR 1)";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        double total_b = 0, total_c = 0, total_d = 0;
        double valor_b = 0, valor_c = 0, valor_d = 0;
        double vl_a = 0, vl_b = 0, vl_c = 0, vl_d = 0;
        double vl_restituicao_b= 0, vl_restituicao_c= 0, vl_restituicao_d= 0;
        // Restitution amounts are fetched for every row, all matched on the leaf account's first
        // digit: budgeted restitution for column b, and period and cumulative collected
        // restitution for columns c and d.
        while (qry.next()) {
            vl_restituicao_b = getOrcadaRestitucao(qry.getString(1), 1, "");
            vl_restituicao_c = getReceitaRestituicao(qry.getString(1), true, 1, exercicio, "");
            vl_restituicao_d = getReceitaRestituicao(qry.getString(1), false, 1, exercicio, "");
            // Code 1 is not written inside the loop. Its figures stay in vl_b, vl_c and vl_d and
            // are written as b1, c1 and d1 after the loop, with the reducers added.
            if(qry.getString(1).equals("1")){
                vl_a = getAtualizada("1", false, "C", 1, exercicio, "");
                // Column b is budget plus restitution budget plus updates. Column c is the period
                // collection plus restitution in tipo 0, or budget plus restitution budget
                // otherwise. Column d is the cumulative collection plus restitution.
                vl_b = qry.getDouble(2) + vl_restituicao_b + vl_a;
                if(tipo == 0)
                    vl_c = getArrecadada("1", true, "C", 1, exercicio, "") + vl_restituicao_c;
                else
                    vl_c = qry.getDouble(2) + vl_restituicao_b;
                    
                vl_d = getArrecadada("1", false, "C", 1, exercicio, "") + vl_restituicao_d;
                total_d += vl_d;
            } else {
                // Code 9 feeds the reducer fields. At this point valor_b, valor_c and valor_d
                // still hold the previous row's figures, or 0 if 9 is the first row, and they are
                // read before being overwritten below.
                if(qry.getString(1).equals("9")){
                    vl_redutor = qry.getDouble(2) + valor_b;
                    vl_redutor_d = valor_d;
                    valor_b = getAtualizada(qry.getString(1), false, "C", 1, exercicio, "");
                    if(tipo == 0) {
                        vl_redutor_c = valor_c;
                        valor_c = getArrecadada(qry.getString(1), true, "C", 1, exercicio, "");
                    } else {
                        vl_redutor_c = qry.getDouble(2) + valor_c;
                        valor_c = qry.getDouble(2);
                    }
                    valor_d = getArrecadada(qry.getString(1), false, "C", 1, exercicio, "");
                    
                } else {
                    valor_b = getAtualizada(qry.getString(1), false, "C", 1, exercicio, "") + vl_restituicao_b;
                    if(tipo == 0)
                        valor_c = getArrecadada(qry.getString(1), true, "C", 1, exercicio, "") + vl_restituicao_c;
                    else
                        valor_c = qry.getDouble(2) + vl_restituicao_b;
                    
                    valor_d = getArrecadada(qry.getString(1), false, "C", 1, exercicio, "") + vl_restituicao_d;
                }
                System.out.println("1) b"+qry.getString(1)+" "+valor_d);
                System.out.println("1) c"+qry.getString(1)+" "+valor_d);
                System.out.println("1) d"+qry.getString(1)+" "+valor_d);
                // b adds this row's budget to valor_b, which already holds updates plus
                // restitution budget for ordinary codes, but only updates for code 9.
                param.put("b" + qry.getString(1), qry.getDouble(2) + valor_b);
                param.put("c" + qry.getString(1), valor_c);
                param.put("d" + qry.getString(1), valor_d);
            }
            // Totals run over every row, code 1 included, using whatever valor_b, valor_c and
            // valor_d hold once the row has been processed.
            total_b += qry.getDouble(2) + valor_b;
            total_c += valor_c;
            total_d += valor_d;
        }
        // Written even when no code 1 row exists. For example, vl_b 1000 and vl_redutor -200 give
        // b1 = 800. With no code 9 row, the reducers keep their earlier value, which is 0 because
        // this method runs first.
        param.put("b1", vl_b + vl_redutor);
        param.put("c1", vl_c + vl_redutor_c);
        param.put("d1", vl_d + vl_redutor_d);

        param.put("total1b", total_b);
        param.put("total1c", total_c);
        param.put("total1d", total_d);
    }

    public void getCategoria_Anterior(Map param, int exercicio) {
        // Same grouping as getCategoria for the exercise given, which the caller passes as the
        // previous one, but computes only the cumulative collection plus restitution, written
        // under e keys. Code 1 is held back and written as e1 with the code 9 amount added, and
        // total1e sums the rows.
        String sql = "SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n" +
                     "FROM CONTABIL_FICHA_RECEITA FH\n" +
                     "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                     "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
                     "WHERE FH.ID_EXERCICIO = "+exercicio+" AND FH.ID_ORGAO IN (" + where + ")\n" +
                     "GROUP BY SUBSTRING(C.ID_RECEITA FROM 1 FOR 1)";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        double total_e = 0;
        double valor_e = 0, vl_e = 0;
        double vl_restituicao_e = 0;
        while (qry.next()) {
            vl_restituicao_e = getReceitaRestituicao(qry.getString(1), false, 1, exercicio, "");
            if(qry.getString(1).equals("1")){
                vl_e = getArrecadada("1", false, "C", 1, exercicio, "") + vl_restituicao_e;
                total_e += vl_e;
            } else {
                valor_e = getArrecadada(qry.getString(1), false, "C", 1, exercicio, "") + vl_restituicao_e;
                // vl_redutor_e is set only by a code 9 row; otherwise it keeps its previous value,
                // which is 0 when this method runs first among those that write it.
                if(qry.getString(1).equals("9"))
                    vl_redutor_e = valor_e;
                
                System.out.println("1) e"+qry.getString(1)+" "+valor_e);
                param.put("e" + qry.getString(1), valor_e);
            }
            total_e += valor_e;
        }
        // For example, vl_e 700 and a code 9 amount of -100 give e1 = 600.
        param.put("e1", vl_e + vl_redutor_e);
        param.put("total1e", total_e);
    }

    public void getSubCategoria(Map param, int exercicio) {
        // Groups the budget by the first two characters of the U account, one level below C. Code
        // 17 is held back and written after the loop with the reducers added. Code 13 receives
        // extra restitution terms, and every other code is written straight to b, c and d.
        String sql = "SELECT SUBSTRING(U.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n" +
                     "FROM CONTABIL_FICHA_RECEITA FH\n" +
                     "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                     "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                     "WHERE FH.ID_EXERCICIO = "+exercicio+" AND FH.ID_ORGAO IN (" + where + ")\n" +
                     "GROUP BY SUBSTRING(U.ID_RECEITA FROM 1 FOR 2)";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor_a = 0, valor_b = 0, valor_c = 0, valor_d = 0;
        double vl_a = 0, vl_b = 0, vl_c = 0, vl_d = 0;
        double vl_restituicao_b = 0, vl_restituicao_c = 0, vl_restituicao_d = 0;
        // These assignments replace whatever getCategoria left in the shared reducer fields.
        // getOrcadaRedutor matches C code 9 together with a U prefix chosen by the exercise year,
        // and the two collected reducers cover the period and the cumulative range.
        vl_redutor = getOrcadaRedutor("9", "C", 1, "", "U");
        vl_redutor_c = getReceitaRedutora("9", true, "C", 1, "", exercicio);
        vl_redutor_d = getReceitaRedutora("9", false, "C", 1, "", exercicio);
        
        while (qry.next()) {
            vl_restituicao_b = getOrcadaRestitucao(qry.getString(1), 2, "");
            vl_restituicao_c = getReceitaRestituicao(qry.getString(1), true, 2, exercicio, "");
            vl_restituicao_d = getReceitaRestituicao(qry.getString(1), false, 2, exercicio, "");
            if(qry.getString(1).equals("17")){
                vl_a = getAtualizada("17", false, "U", 2, exercicio, "");
                vl_b = qry.getDouble(2) + vl_restituicao_b + vl_a;
                if(tipo == 0)
                    vl_c = getArrecadada("17", true, "U", 2, exercicio, "") + vl_restituicao_c;
                else
                    vl_c = qry.getDouble(2) + vl_restituicao_b;
                    
                vl_d = getArrecadada("17", false, "U", 2, exercicio, "") + vl_restituicao_d;
                
            } else {
                // Code 13 adds the SemAplicacao restitution variants on top of the ordinary ones,
                // for b, for c in tipo 0, and for d.
                if(qry.getString(1).equals("13")){
                    double vl_rest_b = getOrcadaRestitucaoSemAplicacao(qry.getString(1), 2, "");
                    double vl_rest_c = getReceitaRestituicaoSemAplicacao(qry.getString(1), true, 2, exercicio, "");
                    double vl_rest_d = getReceitaRestituicaoSemAplicacao(qry.getString(1), false, 2, exercicio, "");
                    valor_a = getAtualizada(qry.getString(1), false, "U", 2, exercicio, "");
                    valor_b = qry.getDouble(2) + vl_restituicao_b + vl_rest_b + valor_a;
                    if(tipo == 0)
                        valor_c = getArrecadada(qry.getString(1), true, "U", 2, exercicio, "") + vl_restituicao_c + vl_rest_c;
                    else
                        valor_c = qry.getDouble(2) + vl_restituicao_b;
                            
                    valor_d = getArrecadada(qry.getString(1), false, "U", 2, exercicio, "") + vl_restituicao_d + vl_rest_d;
                    System.out.println("2) b" + qry.getString(1) + " "+valor_d);
                    System.out.println("2) c" + qry.getString(1) + " "+valor_d);
                    System.out.println("2) d" + qry.getString(1) + " "+valor_d);
                    param.put("b" + qry.getString(1), valor_b);
                    param.put("c" + qry.getString(1), valor_c);
                    param.put("d" + qry.getString(1), valor_d);
                } else {
                    valor_a = getAtualizada(qry.getString(1), false, "U", 2, exercicio, "");
                    valor_b = qry.getDouble(2) + vl_restituicao_b + valor_a;
                    if(tipo == 0)
                        valor_c = getArrecadada(qry.getString(1), true, "U", 2, exercicio, "") + vl_restituicao_c;
                    else
                        valor_c = qry.getDouble(2) + vl_restituicao_b;
                            
                    valor_d = getArrecadada(qry.getString(1), false, "U", 2, exercicio, "") + vl_restituicao_d;
                    System.out.println("3) b" + qry.getString(1) + " "+valor_d);
                    System.out.println("3) c" + qry.getString(1) + " "+valor_d);
                    System.out.println("3) d" + qry.getString(1) + " "+valor_d);
                    param.put("b" + qry.getString(1), valor_b);
                    param.put("c" + qry.getString(1), valor_c);
                    param.put("d" + qry.getString(1), valor_d);
                }
            }
        }
        // Written unconditionally: with no code 17 row, these keys carry only the reducer totals
        // computed before the loop.
        param.put("b17", vl_b + vl_redutor);
        param.put("c17", vl_c + vl_redutor_c);
        param.put("d17", vl_d + vl_redutor_d);
    }

    public void getSubCategoria_Anterior(Map param, int exercicio) {
        // Previous-exercise counterpart that writes an e key for each two-character U code. For
        // code 17 it adds the cumulative category 9 reducer of the given exercise and keeps it in
        // vl_redutor_e, overwriting what getCategoria_Anterior left there. e17 is written after
        // the loop and is 0 when no 17 row exists.
        String sql = "SELECT SUBSTRING(U.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n" +
                     "FROM CONTABIL_FICHA_RECEITA FH\n" +
                     "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                     "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                     "WHERE FH.ID_EXERCICIO = "+exercicio+" AND FH.ID_ORGAO IN (" + where + ")\n" +
                     "GROUP BY SUBSTRING(U.ID_RECEITA FROM 1 FOR 2)";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor_e = 0, vl_e = 0;
        double vl_restituicao_e = 0;
        while (qry.next()) {
            vl_restituicao_e = getReceitaRestituicao(qry.getString(1), false, 2, exercicio, "");
            if(qry.getString(1).equals("17")){
                vl_redutor_e = getReceitaRedutora("9", false, "C", 1, "", exercicio);
                vl_e = getArrecadada("17", false, "U", 2, exercicio, "") + vl_redutor_e + vl_restituicao_e;
            } else {
                valor_e = getArrecadada(qry.getString(1), false, "U", 2, exercicio, "") + vl_restituicao_e;
                System.out.println("2) e"+qry.getString(1)+" "+valor_e);
                param.put("e" + qry.getString(1), valor_e);
            }
        }
        param.put("e17", vl_e);
    }

    public void getFonte(Map param, int exercicio) {
        // Groups the budget by the first three characters of the F account, excluding fichas whose
        // leaf account starts with 247, which getConvenios reports. Code 176 is held back and
        // written after the loop with its own reducers; other codes go straight to b, c and d.
        String sql = "SELECT SUBSTRING(F.ID_RECEITA FROM 1 FOR 3), SUM(FH.VL_ORCADA)\n" +
                     "FROM CONTABIL_FICHA_RECEITA FH\n" +
                     "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                     "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                     "WHERE FH.ID_EXERCICIO = "+exercicio+" AND FH.ID_ORGAO IN (" + where + ")\n" +
                     "and SUBSTRING(D.ID_RECEITA FROM 1 FOR 3) not in ('247')\n" +
                     "GROUP BY SUBSTRING(F.ID_RECEITA FROM 1 FOR 3)";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor_a = 0, valor_b = 0, valor_c = 0, valor_d = 0;
        double  vl_a = 0, vl_b = 0, vl_c = 0, vl_d = 0;
        double vl_restituicao_b = 0, vl_restituicao_c = 0, vl_restituicao_d = 0;
        while (qry.next()) {
            vl_restituicao_b = getOrcadaRestitucao(qry.getString(1), 3, "");
            vl_restituicao_c = getReceitaRestituicao(qry.getString(1), true, 3, exercicio, "");
            vl_restituicao_d = getReceitaRestituicao(qry.getString(1), false, 3, exercicio, "");
            if(qry.getString(1).equals("176")){
                // The reducers for 176 replace those set by getSubCategoria, matching F code 176
                // and a U prefix chosen by year. When no 176 row appears, the fields keep
                // getSubCategoria's values, and those are what b176, c176 and d176 receive.
                vl_redutor = getOrcadaRedutor(qry.getString(1), "F", 3, "", "U");
                vl_redutor_c = getReceitaRedutora(qry.getString(1), true, "F", 3, "", exercicio);
                vl_redutor_d = getReceitaRedutora(qry.getString(1), false, "F", 3, "", exercicio);
                
                vl_a = getAtualizada("176", false, "F", 3, exercicio, "");
                vl_b = qry.getDouble(2) + vl_restituicao_b + vl_a;
                if(tipo == 0)
                    vl_c = getArrecadada("176", true, "F", 3, exercicio, "") + vl_restituicao_c;
                else
                    vl_c = qry.getDouble(2) + vl_restituicao_b;
                    
                vl_d = getArrecadada("176", false, "F", 3, exercicio, "") + vl_restituicao_d;
            } else {
                valor_a = getAtualizada(qry.getString(1), false, "F", 3, exercicio, "");
                valor_b = qry.getDouble(2) + vl_restituicao_b + valor_a;
                if(tipo == 0)
                    valor_c = getArrecadada(qry.getString(1), true, "F", 3, exercicio, "") + vl_restituicao_c;
                else
                    valor_c = qry.getDouble(2) + vl_restituicao_b;
                    
                valor_d = getArrecadada(qry.getString(1), false, "F", 3, exercicio, "") + vl_restituicao_d;
                System.out.println("4) b" + qry.getString(1) + " "+valor_d);
                System.out.println("4) c" + qry.getString(1) + " "+valor_d);
                System.out.println("4) d" + qry.getString(1) + " "+valor_d);
                param.put("b" + qry.getString(1), valor_b);
                param.put("c" + qry.getString(1), valor_c);
                param.put("d" + qry.getString(1), valor_d);
            }
            
        }
        // Written after the loop, so the code 176 figures always include the reducer fields as
        // they stand at this point.
        param.put("b176", vl_b + vl_redutor);
        param.put("c176", vl_c + vl_redutor_c);
        param.put("d176", vl_d + vl_redutor_d);
    }

    public void getOutrasTransf(Map param, int exercicio) {
        // Sums leaf accounts whose code starts with 242 into b26, c26 and d26. Grouping on the
        // first two leaf characters gives at most one row, 24, so the += accumulation in c and d
        // runs once. With no row, the keys are not written at all.
        String where_extra = "\nand SUBSTRING(D.ID_RECEITA FROM 1 FOR 3) = '242'";
        String sql = "SELECT SUBSTRING(D.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n" +
                     "FROM CONTABIL_FICHA_RECEITA FH\n" +
                     "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                     "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                     "WHERE FH.ID_EXERCICIO = "+exercicio+" AND FH.ID_ORGAO IN (" + where + ")"+where_extra+"\n" +
                     "GROUP BY SUBSTRING(D.ID_RECEITA FROM 1 FOR 2)";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor_a = 0, valor_b = 0, valor_c = 0, valor_d = 0;
        double vl_restituicao_b = 0, vl_restituicao_c = 0, vl_restituicao_d = 0;
        while (qry.next()) {
            // where_extra is passed on so that the update and collection lookups keep the same 242
            // restriction as the grouping query.
            valor_a = getAtualizada(qry.getString(1), false, "D", 2, exercicio, where_extra);
            valor_b = qry.getDouble(2) + vl_restituicao_b + valor_a;
            vl_restituicao_c = getReceitaRestituicao(qry.getString(1), true, 2, exercicio, where_extra);
            vl_restituicao_d = getReceitaRestituicao(qry.getString(1), false, 2, exercicio, where_extra);
            if(tipo == 0)
                valor_c += getArrecadada(qry.getString(1), true, "D", 2, exercicio, where_extra) + vl_restituicao_c;
            else
                valor_c += qry.getDouble(2) + vl_restituicao_b;
                    
            valor_d += getArrecadada(qry.getString(1), false, "D", 2, exercicio, where_extra) + vl_restituicao_d;
            
            param.put("b26", valor_b);
            param.put("c26", valor_c);
            param.put("d26", valor_d);
        }
    }
    
    public void getConvenios(Map param, int exercicio) {
        // Same shape as getOutrasTransf for leaf codes starting with 247. It writes b247, c247 and
        // d247 only when such a row exists, and at most one row can appear because of the
        // two-character grouping.
        String where_extra = "\nand SUBSTRING(D.ID_RECEITA FROM 1 FOR 3) in ('247')";
        String sql = "SELECT SUBSTRING(D.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n" +
                     "FROM CONTABIL_FICHA_RECEITA FH\n" +
                     "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                     "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                     "WHERE FH.ID_EXERCICIO = "+exercicio+" AND FH.ID_ORGAO IN (" + where + ")"+where_extra+"\n" +
                     "GROUP BY SUBSTRING(D.ID_RECEITA FROM 1 FOR 2)";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor_a = 0, valor_b = 0, valor_c = 0, valor_d = 0;
        double vl_restituicao_b = 0, vl_restituicao_c = 0, vl_restituicao_d = 0;
        while (qry.next()) {
            vl_restituicao_c = getReceitaRestituicao(qry.getString(1), true, 3, exercicio, "");
            vl_restituicao_d = getReceitaRestituicao(qry.getString(1), false, 3, exercicio, "");
            valor_a = getAtualizada(qry.getString(1), false, "D", 2, exercicio, where_extra);
            valor_b = qry.getDouble(2) + vl_restituicao_b + valor_a;
            if(tipo == 0)
                valor_c = getArrecadada(qry.getString(1), true, "D", 2, exercicio, where_extra) + vl_restituicao_c;
            else
                valor_c = qry.getDouble(2) + vl_restituicao_b;
                    
            valor_d = getArrecadada(qry.getString(1), false, "D", 2, exercicio, where_extra) + vl_restituicao_d;
            param.put("b247", valor_b);
            param.put("c247", valor_c);
            param.put("d247", valor_d);
        }
    }
    
    public void getFonte_Anterior(Map param, int exercicio) {
        // Previous-exercise e key for each three-character F code, leaving out leaf code 247.
        // Collections are matched on the first three characters of the leaf account D rather than
        // F. Code 176 adds its cumulative reducer, which is also stored in vl_redutor_e.
        String sql = "SELECT SUBSTRING(F.ID_RECEITA FROM 1 FOR 3), SUM(FH.VL_ORCADA)\n" +
                     "FROM CONTABIL_FICHA_RECEITA FH\n" +
                     "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                     "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                     "WHERE FH.ID_EXERCICIO = "+exercicio+" AND FH.ID_ORGAO IN (" + where + ")\n" +
                     "and SUBSTRING(D.ID_RECEITA FROM 1 FOR 3) not in ('247')\n" +
                     "GROUP BY SUBSTRING(F.ID_RECEITA FROM 1 FOR 3)";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor_e = 0;
        double vl_restituicao_e = 0;
        while (qry.next()) {
            vl_restituicao_e = getReceitaRestituicao(qry.getString(1), false, 3, exercicio, "");
            if(qry.getString(1).equals("176")){
                vl_redutor_e = getReceitaRedutora(qry.getString(1), false, "F", 3, "", exercicio);
                valor_e = getArrecadada(qry.getString(1), false, "D", 3, exercicio, "") + vl_redutor_e + vl_restituicao_e;
            } else {
                valor_e = getArrecadada(qry.getString(1), false, "D", 3, exercicio, "") + vl_restituicao_e;
            }
            
            System.out.println("3) e"+qry.getString(1)+" "+valor_e);
            param.put("e" + qry.getString(1), valor_e);
        }
    }
    
    public void getConvenios_Anterior(Map param, int exercicio) {
        // Two passes over the given exercise: leaf accounts starting with 247 produce e247, then
        // those starting with 242 produce e26. Each key is written only when its query returns a
        // row.
        String where_extra = "\nand SUBSTRING(D.ID_RECEITA FROM 1 FOR 3) in ('247')";
        String sql = "SELECT SUBSTRING(D.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n" +
                     "FROM CONTABIL_FICHA_RECEITA FH\n" +
                     "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                     "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                     "WHERE FH.ID_EXERCICIO = "+exercicio+" AND FH.ID_ORGAO IN (" + where + ")"+where_extra+"\n" +
                     "GROUP BY SUBSTRING(D.ID_RECEITA FROM 1 FOR 2)";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor_e = 0;
        double vl_restituicao_e = 0;
        while (qry.next()) {
            vl_restituicao_e = getReceitaRestituicao(qry.getString(1), false, 2, exercicio, "");
            valor_e = getArrecadada(qry.getString(1), false, "D", 2, exercicio, where_extra) + vl_restituicao_e;
            param.put("e247", valor_e);
        }
        
        where_extra = "\nand SUBSTRING(D.ID_RECEITA FROM 1 FOR 3) in ('242')";
        sql = "SELECT SUBSTRING(D.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n" +
                     "FROM CONTABIL_FICHA_RECEITA FH\n" +
                     "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                     "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                     "WHERE FH.ID_EXERCICIO = "+exercicio+" AND FH.ID_ORGAO IN (" + where + ")"+where_extra+"\n" +
                     "GROUP BY SUBSTRING(D.ID_RECEITA FROM 1 FOR 2)";
        qry = acesso.newQuery(sql);
        // The accumulators are reset so the 242 pass does not inherit the 247 figures.
        valor_e = 0;
        vl_restituicao_e = 0;
        while (qry.next()) {
            vl_restituicao_e = getReceitaRestituicao(qry.getString(1), false, 2, exercicio, "");
            valor_e = getArrecadada(qry.getString(1), false, "D", 2, exercicio, where_extra) + vl_restituicao_e;
            param.put("e26", valor_e);
        }
    }
    
    public void getRubrica(Map param, int exercicio) {
        // Writes b, c and d for the four listed four-character R codes. Unlike the sibling
        // fillers, the period restitution is added to c in both modes, so in non-zero tipo c is
        // the budget plus the period restitution rather than the budget plus the restitution
        // budget.
        String sql = "SELECT SUBSTRING(R.ID_RECEITA FROM 1 FOR 4), SUM(FH.VL_ORCADA)\n" +
                     "FROM CONTABIL_FICHA_RECEITA FH\n" +
                     "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                     "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                     "WHERE FH.ID_EXERCICIO = "+exercicio+" AND FH.ID_ORGAO IN (" + where + ")\n" +
                     "AND SUBSTRING(R.ID_RECEITA FROM 1 FOR 4) IN ('1321', '1325', '1326', '1328')\n" +
                     "GROUP BY SUBSTRING(R.ID_RECEITA FROM 1 FOR 4)";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        double  valor_a = 0, valor_c = 0, valor_d = 0;
        double vl_restituicao_b = 0, vl_restituicao_c = 0, vl_restituicao_d = 0;
        while (qry.next()) {
            vl_restituicao_b = getOrcadaRestitucao(qry.getString(1), 4, "");
            vl_restituicao_c = getReceitaRestituicao(qry.getString(1), true, 4, exercicio, "");
            vl_restituicao_d = getReceitaRestituicao(qry.getString(1), false, 4, exercicio, "");
            valor_a = getAtualizada(qry.getString(1), false, "R", 4, exercicio, "");
            if(tipo == 0)
                valor_c = getArrecadada(qry.getString(1), true, "R", 4, exercicio, "");
            else
                valor_c = qry.getDouble(2);
                    
            valor_d = getArrecadada(qry.getString(1), false, "R", 4, exercicio, "");
            System.out.println("5) b" + qry.getString(1) + " "+valor_d);
            System.out.println("5) c" + qry.getString(1) + " "+valor_d);
            System.out.println("5) d" + qry.getString(1) + " "+valor_d);
            // b is budget plus restitution budget plus updates, and the restitutions for c and d
            // are added here, at the moment of storing, rather than in the branch above.
            param.put("b" + qry.getString(1), qry.getDouble(2) + vl_restituicao_b + valor_a);
            param.put("c" + qry.getString(1), valor_c + vl_restituicao_c);
            param.put("d" + qry.getString(1), valor_d + vl_restituicao_d);
        }
    }
    
    public void getRubrica_Anterior(Map param, int exercicio) {
        // Previous-exercise e keys for the same four R codes: cumulative collection plus
        // cumulative restitution.
        String sql = "SELECT SUBSTRING(R.ID_RECEITA FROM 1 FOR 4), SUM(FH.VL_ORCADA)\n" +
                     "FROM CONTABIL_FICHA_RECEITA FH\n" +
                     "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                     "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                     "WHERE FH.ID_EXERCICIO = "+exercicio+" AND FH.ID_ORGAO IN (" + where + ")\n" +
                     "AND SUBSTRING(R.ID_RECEITA FROM 1 FOR 4) IN ('1321', '1325', '1326', '1328')\n" +
                     "GROUP BY SUBSTRING(R.ID_RECEITA FROM 1 FOR 4)";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor_e = 0;
        double vl_restituicao_e = 0;
        while (qry.next()) {
            vl_restituicao_e = getReceitaRestituicao(qry.getString(1), false, 4, exercicio, "");
            valor_e = getArrecadada(qry.getString(1), false, "R", 4, exercicio, "") + vl_restituicao_e;
            System.out.println("4) e"+qry.getString(1)+" "+valor_e);
            param.put("e" + qry.getString(1), valor_e);
        }
    }
    
    public void getAlinea(Map param, int exercicio) {
        // Writes b, c and d for the four listed six-character A codes using the standard
        // combination. b is budget plus restitution budget plus updates; c is period collection
        // plus restitution, or budget plus restitution budget; d is cumulative collection plus
        // restitution.
        String sql = "SELECT SUBSTRING(A.ID_RECEITA FROM 1 FOR 6), SUM(FH.VL_ORCADA)\n" +
                     "FROM CONTABIL_FICHA_RECEITA FH\n" +
                     "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                     "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                     "WHERE FH.ID_EXERCICIO = "+exercicio+" AND FH.ID_ORGAO IN (" + where + ")\n" +
                     "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 6) IN ('111202', '111204', '111208', '111305')\n" +
                     "GROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 6)";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor_a = 0, valor_b = 0, valor_c = 0, valor_d = 0;
        double vl_restituicao_b = 0, vl_restituicao_c = 0, vl_restituicao_d = 0;
        while (qry.next()) {
            vl_restituicao_b = getOrcadaRestitucao(qry.getString(1), 6, "");
            vl_restituicao_c = getReceitaRestituicao(qry.getString(1), true, 6, exercicio, "");
            vl_restituicao_d = getReceitaRestituicao(qry.getString(1), false, 6, exercicio, "");
            
            valor_a = getAtualizada(qry.getString(1), false, "A", 6, exercicio, "");
            valor_b = qry.getDouble(2) + vl_restituicao_b + valor_a;
            if(tipo == 0)
                valor_c = getArrecadada(qry.getString(1), true, "A", 6, exercicio, "") + vl_restituicao_c;
            else
                valor_c = qry.getDouble(2) + vl_restituicao_b;
                    
            valor_d = getArrecadada(qry.getString(1), false, "A", 6, exercicio, "") + vl_restituicao_d;
            System.out.println("6) b" + qry.getString(1) + " "+valor_d);
            System.out.println("6) c" + qry.getString(1) + " "+valor_d);
            System.out.println("6) d" + qry.getString(1) + " "+valor_d);
            param.put("b" + qry.getString(1), valor_b);
            param.put("c" + qry.getString(1), valor_c);
            param.put("d" + qry.getString(1), valor_d);
        }
    }
    
    public void getAlinea_Anterior(Map param, int exercicio) {
        // Previous-exercise e keys for the same four A codes, each being the cumulative collection
        // plus cumulative restitution.
        String sql = "SELECT SUBSTRING(A.ID_RECEITA FROM 1 FOR 6), SUM(FH.VL_ORCADA)\n" +
                     "FROM CONTABIL_FICHA_RECEITA FH\n" +
                     "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                     "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                     "WHERE FH.ID_EXERCICIO = "+exercicio+" AND FH.ID_ORGAO IN (" + where + ")\n" +
                     "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 6) IN ('111202', '111204', '111208', '111305')\n" +
                     "GROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 6)";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor_e = 0;
        double vl_restituicao_e = 0;
        while (qry.next()) {
            vl_restituicao_e = getReceitaRestituicao(qry.getString(1), false, 6, exercicio, "");
            valor_e = getArrecadada(qry.getString(1), false, "A", 6, exercicio, "") + vl_restituicao_e;
            System.out.println("5) e"+qry.getString(1)+" "+valor_e);
            param.put("e" + qry.getString(1), valor_e);
        }
    }
    
    public void getSubAlinea(Map param, int exercicio) {
        // Writes b, c and d for the three listed eight-character S codes. All three start with 17,
        // so each one reassigns the shared reducers; b subtracts the budget reducer, while c in
        // tipo 0 and d add the collected reducers. getFonte has already written its keys, so these
        // reassignments leave b176 unchanged.
        String sql = "SELECT SUBSTRING(S.ID_RECEITA FROM 1 FOR 8), SUM(FH.VL_ORCADA)\n" +
                     "FROM CONTABIL_FICHA_RECEITA FH\n" +
                     "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                     "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                     "WHERE FH.ID_EXERCICIO = "+exercicio+" AND FH.ID_ORGAO IN (" + where + ")\n" +
                     "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) IN ('17210102', '17220101', '17220102')\n" +
                     "GROUP BY SUBSTRING(S.ID_RECEITA FROM 1 FOR 8)";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor_a = 0, valor_b = 0, valor_c = 0, valor_d = 0;
        double vl_restituicao_b = 0, vl_restituicao_c = 0, vl_restituicao_d = 0;
        while (qry.next()) {
            vl_restituicao_b = getOrcadaRestitucao(qry.getString(1), 8, "");
            vl_restituicao_c = getReceitaRestituicao(qry.getString(1), true, 8, exercicio, "");
            vl_restituicao_d = getReceitaRestituicao(qry.getString(1), false, 8, exercicio, "");
            if(qry.getString(1).substring(0, 2).equals("17")){
                vl_redutor = getOrcadaRedutor(qry.getString(1), "S", 8, "", "F");
                vl_redutor_c = getReceitaRedutora(qry.getString(1), true, "S", 8, "", exercicio);
                vl_redutor_d = getReceitaRedutora(qry.getString(1), false, "S", 8, "", exercicio);
                
                valor_a = getAtualizada(qry.getString(1), false, "S", 8, exercicio, "");
                // For example, budget 1000, restitution budget 0, reducer 150 and updates 50 give
                // b = 1000 + 0 - 150 + 50 = 900.
                valor_b = qry.getDouble(2) + vl_restituicao_b - vl_redutor + valor_a;
                if(tipo == 0)
                    valor_c = getArrecadada(qry.getString(1), true, "S", 8, exercicio, "") + vl_redutor_c + vl_restituicao_c;
                else
                    valor_c = qry.getDouble(2) + vl_restituicao_b;
                    
                valor_d = getArrecadada(qry.getString(1), false, "S", 8, exercicio, "") + vl_redutor_d + vl_restituicao_d;
            } else {
                valor_a = getAtualizada(qry.getString(1), false, "S", 8, exercicio, "");
                valor_b = qry.getDouble(2) + vl_restituicao_b + valor_a;
                if(tipo == 0)
                    valor_c = getArrecadada(qry.getString(1), true, "S", 8, exercicio, "") + vl_restituicao_c;
                else
                    valor_c = qry.getDouble(2) + vl_restituicao_b;
                    
                valor_d = getArrecadada(qry.getString(1), false, "S", 8, exercicio, "") + vl_restituicao_d;
            }
            System.out.println("7) b" + qry.getString(1) + " "+valor_d);
            System.out.println("7) c" + qry.getString(1) + " "+valor_d);
            System.out.println("7) d" + qry.getString(1) + " "+valor_d);
            param.put("b" + qry.getString(1), valor_b);
            param.put("c" + qry.getString(1), valor_c);
            param.put("d" + qry.getString(1), valor_d);
        }
    }
    
    public void getSubAlinea_Anterior(Map param, int exercicio) {
        // Previous-exercise e keys for the same S codes; codes starting with 17 add their
        // cumulative reducer and leave it in vl_redutor_e.
        String sql = "SELECT SUBSTRING(S.ID_RECEITA FROM 1 FOR 8), SUM(FH.VL_ORCADA)\n" +
                     "FROM CONTABIL_FICHA_RECEITA FH\n" +
                     "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                     "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                     "WHERE FH.ID_EXERCICIO = "+exercicio+" AND FH.ID_ORGAO IN (" + where + ")\n" +
                     "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) IN ('17210102', '17220101', '17220102')\n" +
                     "GROUP BY SUBSTRING(S.ID_RECEITA FROM 1 FOR 8)";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor_e = 0;
        double vl_restituicao_e = 0;
        while (qry.next()) {
            vl_restituicao_e = getReceitaRestituicao(qry.getString(1), false, 8, exercicio, "");
            if(qry.getString(1).substring(0, 2).equals("17")){
                vl_redutor_e = getReceitaRedutora(qry.getString(1), false, "S", 8, "", exercicio);
                valor_e = getArrecadada(qry.getString(1), false, "S", 8, exercicio, "") + vl_redutor_e + vl_restituicao_e;
            } else {
                valor_e = getArrecadada(qry.getString(1), false, "S", 8, exercicio, "") + vl_restituicao_e;
            }
            System.out.println("6) e"+qry.getString(1)+valor_e);
            param.put("e" + qry.getString(1), valor_e);
        }
    }
    
    /**
     * Sums revenue entries of types REO and ROA in the given exercise whose account at the given
     * alias starts with id, with quant as the prefix length. With bim true, the months run from
     * bim1 to bim2; otherwise they run from the start of the year to bim2. where_extra is appended
     * raw and must begin with its own AND.
     */
    private double getArrecadada(String id, boolean bim, String alias, int quant, int exercicio, String where_extra) {
        String condicao = "";
        // For example, alias F, quant 3 and id 176 produce a comparison of SUBSTRING(F.ID_RECEITA
        // FROM 1 FOR 3) with 176 as quoted by Util.quotarStr.
        condicao = "\nAND SUBSTRING("+alias+".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        }
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "left JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND l.ID_EXERCICIO = " + exercicio + condicao + "\n"
                + "AND l.ID_ORGAO IN (" + where + ") "+where_extra;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // Returns the first column of the single aggregate row; 0 is returned only when the query
        // yields no row at all.
        if (qry.next()) {
            return qry.getDouble(1);
        }
        return 0;
    }
    
    /**
     * Same filters as getArrecadada but sums CONTABIL_EXCESSO, with the exercise and organ taken
     * from the joined ficha. Every caller passes bim false, so the figure is cumulative up to
     * month bim2.
     */
    private double getAtualizada(String id, boolean bim, String alias, int quant, int exercicio, String where_extra) {
        String condicao = "";
        condicao = "\nAND SUBSTRING("+alias+".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        }
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_EXCESSO L\n"
                + "left JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio + condicao + "\n"
                + "AND FH.ID_ORGAO IN (" + where + ") "+where_extra;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        }
        return 0;
    }
    
    /**
     * Collected amounts, as in getArrecadada, for year ano, further limited to U accounts starting
     * with 95 for years before the cutoff year in the code and with 97 from that year on. The year
     * tested here is ano, while getOrcadaRedutor tests Global.exercicio.
     */
    private double getReceitaRedutora(String id, boolean bim, String alias, int quant, String where_extra, int ano) {
        String condicao = "";
        condicao = "\nAND SUBSTRING("+alias+".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        }
        if(ano < 2015)
            condicao += "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '95'";
        else
            condicao += "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '97'";
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "left JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND l.ID_EXERCICIO = " + ano + condicao + "\n"
                + "AND l.ID_ORGAO IN (" + where + ") "+where_extra;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        }
        return 0;
    }
    
    /**
     * Collected amounts whose leaf account D starts with id and whose U account starts with 92.
     * The alias is fixed to D, whatever level the caller grouped on, so id is always compared with
     * the leaf code's prefix.
     */
    private double getReceitaRestituicao(String id, boolean bim, int quant, int exercicio, String where_extra) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        }
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "left JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND l.ID_EXERCICIO = " + exercicio + condicao + "\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'\n"
                + "AND l.ID_ORGAO IN (" + where + ") "+where_extra;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        }
        return 0;
    }
    
    /**
     * As getReceitaRestituicao, but drops rows whose S account starts with 13.
     */
    private double getReceitaRestituicaoSemAplicacao(String id, boolean bim, int quant, int exercicio, String where_extra) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        }
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "left JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND l.ID_EXERCICIO = " + exercicio + condicao + "\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'\n"
                + "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 2) <> '13'\n"
                + "AND l.ID_ORGAO IN (" + where + ") "+where_extra;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        }
        return 0;
    }
    
    /**
     * As getReceitaRestituicao, but drops rows whose S account starts with 22 or 23.
     */
    private double getReceitaRestituicaoSemCapital(String id, boolean bim, int quant, int exercicio, String where_extra) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        }
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "left JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND l.ID_EXERCICIO = " + exercicio + condicao + "\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'\n"
                + "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 2) not in ('22', '23')\n"
                + "AND l.ID_ORGAO IN (" + where + ") "+where_extra;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        }
        return 0;
    }
    
    /**
     * Budgeted amount of fichas whose leaf account starts with id and whose U account starts with
     * 92. The exercise is always Global.exercicio, whatever exercise the caller is working on, and
     * no month filter applies.
     */
    private double getOrcadaRestitucao(String id, int quant, String where_extra) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
            
        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH \n"
                + "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio + condicao + "\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'\n"
                + "AND FH.ID_ORGAO IN (" + where + ") "+where_extra;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        }
        return 0;
    }
    
    /**
     * As getOrcadaRestitucao, limited to S accounts whose first four characters are 1325.
     */
    private double getOrcadaRestitucaoSemAplicacao(String id, int quant, String where_extra) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH \n"
                + "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio + condicao + "\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'\n"
                + "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 4) = '1325'\n"
                + "AND FH.ID_ORGAO IN (" + where + ") "+where_extra;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        }
        return 0;
    }
    
    /**
     * As getOrcadaRestitucao, excluding S accounts that start with 22 or 23.
     */
    private double getOrcadaRestitucaoSemCapital(String id, int quant, String where_extra) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH \n"
                + "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio + condicao + "\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'\n"
                + "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 2) not in ('22', '23')\n"
                + "AND FH.ID_ORGAO IN (" + where + ") "+where_extra;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        }
        return 0;
    }
    
    /**
     * Budgeted amount for the current exercise whose account at alias starts with id and whose
     * account at aliasX starts with 95 before the cutoff year, or with 92 or 97 from that year on.
     * Callers choose aliasX: getSubCategoria and getFonte pass U, and getSubAlinea passes F.
     */
    public double getOrcadaRedutor(String id, String alias, int quant, String where_extra, String aliasX) {
        String condicao = "";
        condicao = "\nAND SUBSTRING("+alias+".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        if(Global.exercicio < 2015)
            condicao += "\nAND SUBSTRING("+aliasX+".ID_RECEITA FROM 1 FOR 2) = '95'";
        else
            condicao += "\nAND SUBSTRING("+aliasX+".ID_RECEITA FROM 1 FOR 2) in ('92', '97')";
        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio + condicao + "\n"
                + "AND FH.ID_ORGAO IN (" + where + ") "+where_extra;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        }
        return 0;
    }
    
    /**
     * Sums liquidations of empenhos of types EMO, EOA, SEO and SOA in the given exercise whose
     * expense account at alias starts with id. Months are filtered on the liquidation date, by
     * period or cumulatively as in the revenue helpers; the exercise and organ filters apply to
     * the empenho.
     */
    public double getDespesaLiquidada(String id, boolean bim, String alias, int quant, int exercicio) {
        String condicao = "";
        condicao = "\nAND SUBSTRING("+alias+".ID_DESPESA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        }
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "left JOIN CONTABIL_EMPENHO EM ON EM.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" 
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n"
                + "AND EM.ID_EXERCICIO = " + exercicio + condicao + "\n"
                + "AND EM.ID_ORGAO IN (" + where + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        }
        return 0;
    }
    
    /**
     * Like getDespesaLiquidada, but compares quant characters starting at position idx. For
     * example, idx 5 and quant 2 on an E code 339039 compare the substring 39.
     */
    public double getDespesaElemento(String id, boolean bim, String alias, int idx, int quant, int exercicio) {
        String condicao = "";
        condicao = "\nAND SUBSTRING("+alias+".ID_DESPESA FROM "+idx+" FOR " + quant + ") = " + Util.quotarStr(id);
        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        }
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "left JOIN CONTABIL_EMPENHO EM ON EM.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n"
                + "AND EM.ID_EXERCICIO = " + exercicio + condicao + "\n"
                + "AND EM.ID_ORGAO IN (" + where + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        }
        return 0;
    }
    
    /**
     * Sums CONTABIL_CREDITO values for fichas of types O, S, E and X whose expense account at
     * alias has id at positions idx to idx + quant - 1. The expense fillers always pass bim false
     * and add this cumulative figure to the budget to form column f.
     */
    public double getMovimento(String id, boolean bim, String alias, int idx, int quant, int exercicio) {
        String condicao = "";
        condicao = "\nAND SUBSTRING("+alias+".ID_DESPESA FROM "+idx+" FOR " + quant + ") = " + Util.quotarStr(id);
        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM CR.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM CR.DATA) <= " + bim2;
        }
        String sql = "SELECT SUM(CR.VALOR) \n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE "
                + "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND CR.ID_EXERCICIO = " + exercicio + condicao + "\n"
                + "AND CR.ID_ORGAO IN (" + where + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        }
        return 0;
    }
    
    public void getCategoriaDespesa(Map param, int exercicio) {
        // Groups the expense budget by the first character of the top category C. f is budget plus
        // cumulative credits; g is the period liquidation in tipo 0, or the budget otherwise; h is
        // the cumulative liquidation.
        String sql = "SELECT SUBSTRING(C.ID_DESPESA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n" +
                     "FROM CONTABIL_FICHA_DESPESA FH\n" +
                     "left JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                     "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +
                     "WHERE FH.ID_EXERCICIO = "+exercicio+"\n" +
                     "AND FH.ID_ORGAO IN (" + where + ")\n" +
                     "GROUP BY SUBSTRING(C.ID_DESPESA FROM 1 FOR 1)";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor_f = 0, valor_g = 0, valor_h = 0;
        while (qry.next()) {
            valor_f = getMovimento(qry.getString(1), false, "C", 1, 1, exercicio) + qry.getDouble(2);
            if(tipo == 0)
                valor_g = getDespesaLiquidada(qry.getString(1), true, "C", 1, exercicio);
            else
                valor_g = qry.getDouble(2);
                    
            valor_h = getDespesaLiquidada(qry.getString(1), false, "C", 1, exercicio);
            
            param.put("f" + qry.getString(1), valor_f);
            param.put("g" + qry.getString(1), valor_g);
            param.put("h" + qry.getString(1), valor_h);
        }
    }
    
    public void getCategoriaDespesa_Anterior(Map param, int exercicio) {
        // Previous-exercise i keys: the cumulative liquidation for each category digit.
        String sql = "SELECT SUBSTRING(C.ID_DESPESA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n" +
                     "FROM CONTABIL_FICHA_DESPESA FH\n" +
                     "left JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                     "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +
                     "WHERE FH.ID_EXERCICIO = "+exercicio+"\n" +
                     "AND FH.ID_ORGAO IN (" + where + ")\n" +
                     "GROUP BY SUBSTRING(C.ID_DESPESA FROM 1 FOR 1)";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor_i = 0;
        while (qry.next()) {
            valor_i = getDespesaLiquidada(qry.getString(1), false, "C", 1, exercicio);
            param.put("i" + qry.getString(1), valor_i);
        }
    }
    
    public void getGrupoDespesa(Map param, int exercicio) {
        // Same f, g and h columns, computed for two-character G codes.
        String sql = "SELECT SUBSTRING(G.ID_DESPESA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n" +
                     "FROM CONTABIL_FICHA_DESPESA FH\n" +
                     "left JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                     "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +
                     "WHERE FH.ID_EXERCICIO = "+exercicio+"\n" +
                     "AND FH.ID_ORGAO IN (" + where + ")\n" +
                     "GROUP BY SUBSTRING(G.ID_DESPESA FROM 1 FOR 2)";
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor_f = 0, valor_g = 0, valor_h = 0;
        while (qry.next()) {
            valor_f = getMovimento(qry.getString(1), false, "G", 1, 2, exercicio) + qry.getDouble(2);
            if(tipo == 0)
                valor_g = getDespesaLiquidada(qry.getString(1), true, "G", 2, exercicio);
            else
                valor_g = qry.getDouble(2);
                    
            valor_h = getDespesaLiquidada(qry.getString(1), false, "G", 2, exercicio);
            
            param.put("f" + qry.getString(1), valor_f);
            param.put("g" + qry.getString(1), valor_g);
            param.put("h" + qry.getString(1), valor_h);
        }
    }
    
    public void getGrupoDespesa_Anterior(Map param, int exercicio) {
        // Previous-exercise i keys for each two-character G code, each being the cumulative
        // liquidation.
        String sql = "SELECT SUBSTRING(G.ID_DESPESA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n" +
                     "FROM CONTABIL_FICHA_DESPESA FH\n" +
                     "left JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                     "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +
                     "WHERE FH.ID_EXERCICIO = "+exercicio+"\n" +
                     "AND FH.ID_ORGAO IN (" + where + ")\n" +
                     "GROUP BY SUBSTRING(G.ID_DESPESA FROM 1 FOR 2)";
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor_i = 0;
        while (qry.next()) {
            valor_i = getDespesaLiquidada(qry.getString(1), false, "G", 2, exercicio);
            param.put("i" + qry.getString(1), valor_i);
        }
    }
    
    public void getElemento(Map param, int exercicio) {
        // Same columns for elements whose E code has 64 or 66 at positions 5 to 6. Liquidations
        // use getDespesaElemento because the match is not a prefix.
        String sql = "SELECT SUBSTRING(E.ID_DESPESA FROM 5 FOR 2), SUM(FH.VL_ORCADA)\n" +
                     "FROM CONTABIL_FICHA_DESPESA FH\n" +
                     "left JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                     "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +
                     "WHERE FH.ID_EXERCICIO = "+exercicio+"\n" +
                     "AND FH.ID_ORGAO IN (" + where + ")\n" +
                     "AND SUBSTRING(E.ID_DESPESA FROM 5 FOR 2) IN ('66', '64')\n" +
                     "GROUP BY SUBSTRING(E.ID_DESPESA FROM 5 FOR 2)";
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor_f = 0, valor_g = 0, valor_h = 0;
        while (qry.next()) {
            valor_f = getMovimento(qry.getString(1), false, "E", 5, 2, exercicio) + qry.getDouble(2);
            if(tipo == 0)
                valor_g = getDespesaElemento(qry.getString(1), true, "E", 5, 2, exercicio);
            else
                valor_g = qry.getDouble(2);
                    
            valor_h = getDespesaElemento(qry.getString(1), false, "E", 5, 2, exercicio);
            
            param.put("f" + qry.getString(1), valor_f);
            param.put("g" + qry.getString(1), valor_g);
            param.put("h" + qry.getString(1), valor_h);
        }
    }
    
    public void getElemento_Anterior(Map param, int exercicio) {
        // Previous-exercise i keys for elements 64 and 66, using the same positional match.
        String sql = "SELECT SUBSTRING(E.ID_DESPESA FROM 5 FOR 2), SUM(FH.VL_ORCADA)\n" +
                     "FROM CONTABIL_FICHA_DESPESA FH\n" +
                     "left JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                     "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +
                     "WHERE FH.ID_EXERCICIO = "+exercicio+"\n" +
                     "AND FH.ID_ORGAO IN (" + where + ")\n" +
                     "AND SUBSTRING(E.ID_DESPESA FROM 5 FOR 2) IN ('66', '64')\n" +
                     "GROUP BY SUBSTRING(E.ID_DESPESA FROM 5 FOR 2)";
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor_i = 0;
        while (qry.next()) {
            valor_i = getDespesaElemento(qry.getString(1), false, "E", 5, 2, exercicio);
            param.put("i" + qry.getString(1), valor_i);
        }
    }
    
    public void getRPPS(Map param, int exercicio) {
        // Compares the whole budget of organs whose FUNCAO is F with their cumulative collected
        // revenue up to bim2, and stores collected minus budget as x1; for example, 800 collected
        // and 1000 budgeted give -200. Neither query applies the where organ list.
        String sql = "SELECT SUM(FH.VL_ORCADA)\n" +
                     "FROM CONTABIL_FICHA_DESPESA FH\n" +
                     "inner join CONTABIL_ORGAO o ON o.ID_ORGAO = fh.ID_ORGAO\n" +
                     "left JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                     "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +
                     "WHERE FH.ID_EXERCICIO = "+exercicio+"\n" +
                     "AND o.FUNCAO = 'F'";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        double valor_1 = qry.getDouble(1);
        
        String condicao = "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "inner join CONTABIL_ORGAO o ON o.ID_ORGAO = fh.ID_ORGAO\n"
                + "left JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND l.ID_EXERCICIO = " + exercicio + condicao + "\n"
                + "AND o.FUNCAO = 'F'";
        qry = acesso.newQuery(sql);
        qry.next();
        double valor_2 = qry.getDouble(1);
        
        param.put("x1", valor_2 - valor_1);
        
    }
    // </editor-fold>
    
    public double getSuperavit(int rlExercico) {
        // Sums credits of type 3 for the given exercise dated up to month bim2. No organ filter is
        // applied, so credits of every organ are included.
        String condicao = "<= " + bim2;
        String sql = "SELECT SUM(C.VALOR) \n" + 
                     "FROM CONTABIL_CREDITO C \n" + 
                     "WHERE C.ID_EXERCICIO = " + rlExercico + "\n" +
                     "AND C.ID_TIPOCRED = 3\n" +
                     "AND EXTRACT(MONTH FROM C.DATA) " + condicao;
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0;
        }
    }
    
    /**
     * Must be called before exibirRelatorio, which copies the value into the valori99 parameter.
     */
    public void setVlLDO(String vlLDO) {
        this.vlLDO = vlLDO;
    }

    /**
     * Stored for exibirRelatorio, which replaces a null value with 0.
     */
    public void setVlSuperavit(String vlSuperavit) {
        this.vlSuperavit = vlSuperavit;
    }

    /**
     * Read when exibirRelatorio picks the template and when it decides whether to pass
     * vlPublicacao, so it must be called first.
     */
    public void setPublica(boolean publica) {
        this.publica = publica;
    }

    /**
     * Passed to the template as vlPublicacao only when publica is true.
     */
    public void setVlPublicacao(String vlPublicacao) {
        this.vlPublicacao = vlPublicacao;
    }
}
