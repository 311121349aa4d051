/*
 * Fills a Jasper report with twelve months of receita figures for the orgs listed in where. Each
 * getter runs SQL over the CONTABIL_RECEITA classification tree, the CONTABIL_FICHA_RECEITA fichas
 * and the CONTABIL_LANCTO_RECEITA postings, and stores the results as named entries in one shared
 * parameter map. Keys combine a prefix letter, a month index and a classification code.
 * exibirRelatorio reads the org header and signatures, calls the getters in a fixed order, then
 * fills the compiled layout, so every figure reaches the report through the map. When
 * Global.lancto_reo is set, most getters then overwrite part of their keys with figures from
 * CONTABIL_EVOLUCAO_RECEITA.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.sql.ResultSet;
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
 * Holds the settings of one report run. The constructor sets them once, and every query builder
 * below reads where and referencia from them.
 */
public class RptFED_AnexoIII_2020 { 

    /**
     * Shown by the constructor and disposed at the end of exibirRelatorio, so it is closed after
     * one run of the report.
     */
    private DlgProgresso progress;
    /**
     * Every query goes through this object, as a plain ResultSet via getQuery or as an
     * EddyDataSource.Query via newQuery.
     */
    private Acesso acesso;
    private String titulo = "";
    private String cmd = "";
    /**
     * Comma-separated org ids already written in SQL quoted form. It is pasted unchanged into
     * every IN (...) filter, so its text must be valid inside those parentheses. A single id such
     * as '020000' also selects the ISOLADO title suffix in exibirRelatorio.
     */
    private String where = "";
    private String ano;
    /**
     * Month that ends the twelve-month window, as a number string. The value "12" is stored as
     * "0". Every getter starts its walk at Integer.parseInt(referencia) + 1.
     */
    private String referencia;
    /**
     * Picks the period text of the title. Only "2", "4", "6", "8", "10" and "12" produce text.
     */
    private String ref;
    /**
     * True opens the filled report in a viewer, false sends it straight to the printer.
     */
    private Boolean ver_tela = true;
    /**
     * When true, the older compiled layout is filled instead of the current one, with the same
     * parameters.
     */
    private boolean antigo, mesCampo;

    /**
     * Only stores the options and shows the progress dialog. No query runs until exibirRelatorio
     * is called.
     */
    public RptFED_AnexoIII_2020(java.awt.Dialog dlg, Acesso acesso, Boolean visualizar, String mes, String condicao, String ref, boolean antigo) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.referencia = mes;

        // Turning "12" into "0" makes every getter start at mes = 0 + 1 = 1 with ano_ =
        // Global.exercicio, so the window is January to December of the current exercise. Any
        // other month m gives a window from month m+1 of the previous exercise to month m of the
        // current one. For example, "04" covers months 5 to 12 of the earlier year and then 1 to
        // 4.
        if (mes.equals("12")) {
            this.referencia = "0";
        }
        this.where = condicao;
        this.ref = ref;
        this.antigo = antigo;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog at once through its own Graphics instead of waiting for the next
        // repaint, so the label shows before the queries start.
        progress.update(progress.getGraphics());
    }

    /**
     * Collects the header, title, signatures and every figure into parametros, then fills the
     * layout and shows or prints it. A failure in the org lookup only prints a message and leaves
     * the header values null. A failure while loading, filling or printing shows an error dialog.
     */
    public void exibirRelatorio() {
        String cidade = null, secretaria = null, setor = null, estado = null, orgao = null, nome_bim = "";
        // The org id is quoted by Util.quotarStr. This header query uses a plain ResultSet from
        // getQuery, unlike the EddyDataSource.Query objects used by the getters.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Only the first row is read. If there is none, or a column read throws, the catch
            // keeps what was read before the failure and the other header values stay null; the
            // report still runs with them.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // With no brasão bytes the icon holds no image, so getImage returns null and the "logo"
        // parameter is put as null.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        // Produces the user name, a dash and today's date in the format of Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new java.util.Date());

        // ref picks the period text. For example, "4" yields the January to April period with the
        // March–April bimester, followed by the exercise year. Any other value leaves nome_bim
        // empty, and the title then holds only the ISOLADO or CONSOLIDADO suffix.
        if (ref.equals("2")) {
            nome_bim = "PERÍODO: JANEIRO A FEVEREIRO " + Global.exercicio + "/BIMESTRE JANEIRO - FEVEREIRO";
        } else if (ref.equals("4")) {
            nome_bim = "PERÍODO: JANEIRO A ABRIL " + Global.exercicio + "/BIMESTRE MARÇO - ABRIL";
        } else if (ref.equals("6")) {
            nome_bim = "PERÍODO: JANEIRO A JUNHO " + Global.exercicio + "/BIMESTRE MAIO - JUNHO";
        } else if (ref.equals("8")) {
            nome_bim = "PERÍODO: JANEIRO A AGOSTO " + Global.exercicio + "/BIMESTRE JULHO - AGOSTO";
        } else if (ref.equals("10")) {
            nome_bim = "PERÍODO: JANEIRO A OUTUBRO " + Global.exercicio + "/BIMESTRE SETEMBRO - OUTUBRO";
        } else if (ref.equals("12")) {
            nome_bim = "PERÍODO: JANEIRO A DEZEMBRO " + Global.exercicio + "/BIMESTRE NOVEMBRO - DEZEMBRO";
        }
        String condicaoIsolado = "";

        // Only an exact match with one of these six single quoted ids counts as ISOLADO. A list of
        // several ids, or any other single id, gets CONSOLIDADO.
        if (where.equals("'020000'") || where.equals("'010000'")
                || where.equals("'030000'") || where.equals("'040000'")
                || where.equals("'050000'") || where.equals("'060000'")) {
            condicaoIsolado = " / ISOLADO";
        } else {
            condicaoIsolado = " / CONSOLIDADO";
        }
        Map parametros = new HashMap();
        // The "orgao" parameter receives the city read from column 3. secretaria and setor are
        // declared null above and are put into the map unchanged.
        parametros.put("orgao", cidade);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("titulo", nome_bim + condicaoIsolado);
        // Signer names and roles come from the EXERCICIO row of the current exercise. Only the
        // first row returned by next() is read.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTADOR, CARGO_CONTADOR, CONTROLE, CARGO_CONTROLE "
                + " FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        qry_as.next();
        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
        // ASSINATURA3 goes to the nomePrefeito pair and ASSINATURA2 to the nomeSecretarioFinanca
        // pair. ASSINATURA1 and CARGO_ASSINA1 are selected but not put into the map.
        parametros.put("nomePrefeito", assina3);
        parametros.put("cargoPrefeito", cargo_assina3);
        parametros.put("nomeSecretarioFinanca", assina2);
        parametros.put("cargoSecretarioFinanca", cargo_assina2);
        parametros.put("nomeContador", qry_as.getString("CONTADOR"));
        parametros.put("cargoContador", qry_as.getString("CARGO_CONTADOR"));
        parametros.put("nomeControleInterno", qry_as.getString("CONTROLE"));
        parametros.put("cargoControleInterno", qry_as.getString("CARGO_CONTROLE"));

        // Ten steps scale the bar. Each setProgress call below marks how many getters have
        // finished.
        progress.setMaxProgress(10);

        // From here the getters fill parametros one after another. For each result row, each
        // getter issues one more query per month of the window, so most of the run time is spent
        // in these calls.
        getSubCategoria(parametros);
        progress.setProgress(1);

        getAlinea(parametros);
        progress.setProgress(2);

        getAlinea1(parametros);
        progress.setProgress(3);

        getOutrosTributarios(parametros);
        progress.setProgress(4);

        progress.setProgress(5);

        getOutraTransferencia(parametros);
        progress.setProgress(6);

        // getTransferenciasCorrentes has no progress step of its own. The bar moves to 7 only
        // after getCategoria.
        getTransferenciasCorrentes(parametros);

        getCategoria(parametros);
        progress.setProgress(7);

        getContribuicao(parametros);
        progress.setProgress(8);

        getCompensacao(parametros);
        progress.setProgress(9);
        // The last three getters run after step 9, so the bar stays short of its maximum of 10
        // until it is disposed.
        getDeducao(parametros);

        getRendimentoAplicacao(parametros);
        getOutrasReceitasPatrimoniais(parametros);
        // The report's data source is only the EXERCICIO rows of the current exercise. The figures
        // arrive through parametros, not through this result set.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        qry = acesso.getQuery(sql);

        JasperPrint impressao = null;
        try {
            // Both layouts are loaded from the classpath by getResourceAsStream and receive the
            // same parameter map.
            String nome_relatorio = "/rpt/FED_anexoIII_2020.jasper";
            if(antigo){
               nome_relatorio = "/rpt/FED_anexoIII_2009.jasper"; 
            }
            // JRResultSetDataSource walks the ResultSet in qry, giving the layout one detail row
            // per EXERCICIO row returned.
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);

            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream(nome_relatorio), parametros, jrRS);
            // The viewer is built with exitOnClose false, so closing it does not end the
            // application. In this path the progress dialog stays open until dispose below.
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The dialog is hidden before printing. printReport is called with false, so no
                // print dialog appears.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // Errors from loading the layout, filling or printing all end up here. The user sees a
            // dialog and the exception text goes to the console.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // dispose runs after both the successful path and the caught-error path of the fill step.
        progress.dispose();
    }

    /**
     * Fills the top-level line for classification codes starting with 1. It writes labels a0..a11,
     * monthly lancto sums "b" + index + code, budget "p" + code and totals t0..t13. t0..t11 are
     * per-month sums over all rows, t12 is the sum of every monthly value added, and t13 is the
     * summed VL_ORCADA.
     */
    public void getCategoria(Map param) {
        //  Primeira e segunda categoria
        double total_previsto = 0;
        double total_arrecada = 0;
        // soma holds one sum per month index of the window. Index 0 is the first month after
        // referencia.
        double[] soma = new double[12];
        double valor = 0;
        // Window start: mes = referencia + 1. The window begins in the previous exercise unless
        // mes is 1. With referencia 4 and exercise E, the walk covers months 5..12 of E-1, then
        // 1..4 of E.
        int mes = Integer.parseInt(referencia) + 1;

        int ano_;
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }
        double total = 0;
        // D is the ficha's own classification, and S, A, R, F, U and C each climb one parent
        // level. The inner joins keep only fichas whose classification has all six ancestors. With
        // C fixed to '1' and grouping by its first character, at most one row comes back. U codes
        // starting 95 or 97 are left out.
        String sql = "SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) = '1'\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n"
                + "AND FH.ID_ORGAO IN ("
                + where + ")\n"
                + "GROUP BY SUBSTRING(C.ID_RECEITA FROM 1 FOR 1)";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        // Labels are written before any figure, using the same year wrap as the value loop. With
        // referencia 4 and exercise E, a0 is 05/E-1, a7 is 12/E-1, a8 is 01/E and a11 is 04/E;
        // Util.formatar with "00" supplies the two-digit month.
        for (int i = 0; i <= 11; i++) {
            param.put("a" + i, Util.formatar("00", mes) + "/" + ano_);

            // The wrap: once month 12 has been used, mes becomes 0 and the increment below makes
            // it 1 while ano_ moves to the next year. With referencia 0 this happens only after
            // the last index, so all twelve labels stay in E.
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        total = 0;
        while (qry.next()) {
            // mes and ano_ are reset for each row, so every row walks the same twelve months in
            // the same order.
            mes = Integer.parseInt(referencia) + 1;

            if (mes > 1) {
                ano_ = Global.exercicio - 1;
            } else {
                ano_ = Global.exercicio;
            }
            total = 0;
            for (int i = 0; i <= 11; i++) {
                // Alias "S" with length 1 sums L.VALOR of postings whose parent classification
                // starts with the row's code, for one month of year ano_.
                valor = getArrecadada(qry.getString(1), mes, ano_, "S", 1);
                param.put("b" + i + qry.getString(1), valor);
                total += valor;
                if (mes > 11) {
                    ano_++;
                    mes = 0;
                }
                mes++;
                // soma[i] adds month i over all rows. With the single '1' row it equals that row's
                // "b" value for the month.
                soma[i] += valor;
            }
            // total_previsto accumulates, so "p" + code holds the running VL_ORCADA sum up to and
            // including this row.
            total_previsto += qry.getDouble(2);
            total_arrecada += total;
            param.put("p" + qry.getString(1), total_previsto);
        }
        // Insere os valores da evolução da receita do exercício anterior
        if (Global.lancto_reo) {
            // ano_ is whatever the loop above left. After a full row it has wrapped once: for
            // referencia 4 it is E, so ano_anterior is E-1; for referencia 0 it ends at E+1,
            // giving E. With no rows, ano_ keeps its start value and ano_anterior is one year
            // lower than in those cases.
            int ano_anterior = ano_ - 1;
            sql = "SELECT SUBSTRING(u.ID_RECEITA FROM 1 FOR 1), sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n"
                    + "FROM CONTABIL_EVOLUCAO_RECEITA E\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.ID_EXERCICIO = " + ano_anterior + "\n"
                    + "AND SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) = '1'\n"
                    + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n"
                    + "AND E.ID_ORGAO IN (" + where + ")\n"
                    + "group by 1";
            System.out.println(sql);
            qry = acesso.newQuery(sql);
            // For each evolution row, i and mes both start at referencia + 1 and rise together up
            // to 11, while z counts from 0. With referencia 4, months 5..11 go to "b" keys 0..6
            // and to "a" and "p" keys indexed 5..11. They are also added to soma and to
            // total_arrecada.
            while (qry.next()) {
                total = 0;
                mes = Integer.parseInt(referencia) + 1;
                int z = 0;
                for (int i = mes; i <= 11; i++) {
                    // getDouble(mes + 1) reads month mes, because column 1 of the row above holds
                    // the code. The values depend on that column layout.
                    param.put("b" + z + qry.getString(1), qry.getDouble(mes + 1));
                    param.put("a" + i + qry.getString(1), qry.getDouble(mes + 1));
                    param.put("p" + i + qry.getString(1), qry.getDouble(mes + 1));
                    z++;
                    total += qry.getDouble(mes + 1);
                    if (mes > 11) {
                        break;
                    }
                    mes++;
                    // soma reads column i + 1. At this point i still equals the month before mes
                    // was incremented, so this is the same month just written to the keys.
                    soma[z - 1] += qry.getDouble(i + 1);
                }
                total_arrecada += total;
            }
        }

        // These sums include the evolution months added above when lancto_reo is set, as well as
        // the lancto sums from the main loop.
        param.put("t0", soma[0]);
        param.put("t1", soma[1]);
        param.put("t2", soma[2]);
        param.put("t3", soma[3]);
        param.put("t4", soma[4]);
        param.put("t5", soma[5]);
        param.put("t6", soma[6]);
        param.put("t7", soma[7]);
        param.put("t8", soma[8]);
        param.put("t9", soma[9]);
        param.put("t10", soma[10]);
        param.put("t11", soma[11]);
        param.put("t12", total_arrecada);
        param.put("t13", total_previsto);
    }

    /**
     * Fills the second level: for each two-character code of the parent classification under 1, it
     * writes "c" + index + code for monthly lancto sums and "p" + code for VL_ORCADA. With
     * lancto_reo, evolution figures then overwrite the "c" keys for the months they cover and also
     * write "e" and "d" keys with the same values.
     */
    public void getSubCategoria(Map param) {
        //2| Primeira e segunda subCategoria
        String sql = "SELECT SUBSTRING(s.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND SUBSTRING(s.ID_RECEITA FROM 1 FOR 1) = '1'\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n"
                + "AND FH.ID_ORGAO IN ("
                + where + ")\n"
                + "GROUP BY SUBSTRING(s.ID_RECEITA FROM 1 FOR 2)";
        // The budget query runs once. For each returned code, the loop below issues twelve more
        // month queries through getArrecadada.
        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor = 0;
        int mes = Integer.parseInt(referencia) + 1;

        int ano_;
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }

        while (qry.next()) {
            mes = Integer.parseInt(referencia) + 1;

            if (mes > 1) {
                ano_ = Global.exercicio - 1;
            } else {
                ano_ = Global.exercicio;
            }
            double total = 0;
            for (int i = 0; i <= 11; i++) {
                // Alias "S" with length 2 matches postings whose parent code starts with this
                // row's two characters, for example 11.
                valor = getArrecadada(qry.getString(1), mes, ano_, "S", 2);
                param.put("c" + i + qry.getString(1), valor);
                String teste = i + qry.getString(1);
                if (teste.equals("013")) {
                }
                total += valor;
                if (mes > 11) {
                    ano_++;
                    mes = 0;
                }
                mes++;
            }
            // The budget is stored per code without accumulating, because the grouping gives one
            // row per code.
            param.put("p" + qry.getString(1), qry.getDouble(2));
        }

        // Insere os valores da evolução da receita do exercício anterior
        if (Global.lancto_reo) {
            // ano_anterior is derived as in getCategoria: it depends on where the loop above left
            // ano_, and on whether that loop ran at all.
            int ano_anterior = ano_ - 1;
            // Unlike the budget query, this one keeps every code prefix and does not exclude U
            // codes 95 and 97. It can therefore write keys for codes that have no budget row.
            sql = "SELECT SUBSTRING(s.ID_RECEITA FROM 1 FOR 2), sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n"
                    + "FROM CONTABIL_EVOLUCAO_RECEITA E\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.ID_EXERCICIO = " + ano_anterior + "\n"
                    + "AND E.ID_ORGAO IN (" + where + ")\n"
                    + "group by 1";
            System.out.println(sql);
            qry = acesso.newQuery(sql);
            while (qry.next()) {
                double total = 0;
                mes = Integer.parseInt(referencia) + 1;

                // Columns 2..13 hold January..December, so getDouble(mes + 1) is month mes. The
                // break comes right after month 12 is written. With referencia 4, "c" keys 0..7
                // take months 5..12 from the evolution table, while keys 8..11 keep the current
                // exercise's lancto sums; with referencia 0 all twelve are replaced.
                for (int i = 0; i <= 11; i++) {
                    param.put("e" + i + qry.getString(1), qry.getDouble(mes + 1));
                    param.put("c" + i + qry.getString(1), qry.getDouble(mes + 1));
                    param.put("d" + i + qry.getString(1), qry.getDouble(mes + 1));
                    String temp = "d" + i + qry.getString(1);
                    if (temp.equals("d11")) {
                        System.out.println("");
                    }
                    total += qry.getDouble(mes);
                    System.out.print("e" + i + qry.getString(1) + " ");
                    if (mes > 11) {
                        break;
                    }
                    mes++;
                }
            }
        }
    }

    /**
     * Fills the lines for individual codes under 11. From exercise 2018 it selects five
     * eight-character parent codes and files them under six-character codes; before 2018 it
     * selects four six-character codes directly. Each line gets "c" + index + code for monthly
     * sums and "p" + code for VL_ORCADA.
     */
    public void getAlinea(Map param) {
        //3| Primeira alinea da primeira subCategoria
        String and_receita = "";
        String substring = "";
        // The branch depends on Global.exercicio only. The month-level fallbacks below decide per
        // month instead.
        if (Global.exercicio >= 2018) {
            and_receita = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) IN ('11180111', '11180141', '11130311', '11130341', '11180231')";
            substring = " SUBSTRING(s.ID_RECEITA FROM 1 FOR 8)";
        } else {
            and_receita = "\nAND SUBSTRING(s.ID_RECEITA FROM 1 FOR 6) IN ('111202', '111305', '111208', '111204')";
            substring = " SUBSTRING(s.ID_RECEITA FROM 1 FOR 6)";
        }
        String sql = "SELECT " + substring + ", SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio
                + and_receita + "\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n"
                + "AND FH.ID_ORGAO IN (" + where + ")\n"
                + "GROUP BY " + substring;
        // The query's first column holds the eight- or six-character prefix, depending on the
        // branch above. The mapping that follows relies on that length.
        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor = 0;
        int mes = Integer.parseInt(referencia) + 1;

        int ano_;
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }
        while (qry.next()) {
            String id_receita = "";
            // Converte os códigos de 2018 para os códigos anteriores
            if (qry.getString(1).equals("11180111")) {
                id_receita = "111202";
            } else if (qry.getString(1).equals("11180141")) {
                id_receita = "111208";
            } else if (qry.getString(1).equals("11130311") || qry.getString(1).equals("11130341")) {
                id_receita = "111204";
            } else if (qry.getString(1).equals("11180231")) {
                id_receita = "111305";
            } else {
                id_receita = qry.getString(1);
            }
            // The window is reset for every row, so each code covers the same twelve months.
            mes = Integer.parseInt(referencia) + 1;

            if (mes > 1) {
                ano_ = Global.exercicio - 1;
            } else {
                ano_ = Global.exercicio;
            }
            double total = 0;
            for (int i = 0; i <= 11; i++) {
                if (mes == 1 && ano_ == 2018 && id_receita.equals("111202")) {
                    System.out.println("Pause");
                }

                // For 111204 the month is summed by the first six characters of the row's code,
                // which is 111303 for both source codes. Both rows thus compute identical monthly
                // figures, and the second overwrites the first with the same numbers.
                if (id_receita.equals("111204")) {
                    valor = getArrecadada(qry.getString(1).substring(0, 6), mes, ano_, "S", 6);
                    // A zero result is retried with the six-character code, so a month whose
                    // postings sit under that code still gets a value.
                    if (valor == 0) {
                        valor = getArrecadada(id_receita, mes, ano_, "S", 6);
                    }
                } else {
                    // Other codes use at most seven characters, each as a prefix at level S. For
                    // example, 11180111 becomes 1118011 with length 7, while a six-character code
                    // such as 111202 stays whole with length 6.
                    int tam = Math.min(7, qry.getString(1).length());
                    valor = getArrecadada(qry.getString(1).substring(0, tam), mes, ano_, "S", tam);
                    if (valor == 0) {
                        valor = getArrecadada(id_receita, mes, ano_, "S", 6);
                    }
                }
                // Keys use the mapped code, so from 2018 the entries still read like c0111202,
                // whichever eight-character code the row carried.
                param.put("c" + i + id_receita, valor);
                total += valor;
                if (mes > 11) {
                    ano_++;
                    mes = 0;
                }
                mes++;
            }
            // Adds this row's VL_ORCADA to whatever Util.extrairDouble returns for the entry
            // already stored. For 111204 the entry ends as the sum of both source codes' budgets.
            param.put("p" + id_receita, Util.extrairDouble(param.get("p" + id_receita)) + qry.getDouble(2));
        }
        // Insere os valores da evolução da receita do exercício anterior
        if (Global.lancto_reo) {
            // The same derivation as in getCategoria: ano_anterior follows from the final ano_ of
            // the loop above.
            int ano_anterior = ano_ - 1;
            // This query sums the evolution records per six-character code, so each code produces
            // one row and writes its keys once.
            sql = "SELECT SUBSTRING(s.ID_RECEITA FROM 1 FOR 6), sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n"
                    + "FROM CONTABIL_EVOLUCAO_RECEITA E\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.ID_EXERCICIO = " + ano_anterior + "\n"
                    + "AND E.ID_ORGAO IN (" + where + ")\n"
                    + "group by 1";
            System.out.println(sql);
            qry = acesso.newQuery(sql);
            while (qry.next()) {
                double total = 0;
                mes = Integer.parseInt(referencia) + 1;

                // Keys use each evolution row's raw six-character code. For the mapped codes
                // (111202 and the others) they replace "c" keys for the months covered: with
                // referencia 4 that is indexes 0..7, for months 5..12, after which the break stops
                // the loop.
                for (int i = 0; i <= 11; i++) {
                    param.put("e" + i + qry.getString(1), qry.getDouble(mes + 1));
                    param.put("c" + i + qry.getString(1), qry.getDouble(mes + 1));
                    param.put("d" + i + qry.getString(1), qry.getDouble(mes + 1));
                    System.out.println("d" + i + qry.getString(1) + " = " + valor);
                    total += qry.getDouble(mes);
                    System.out.print("e" + i + qry.getString(1) + " ");

                    if (mes > 11) {
                        break;
                    }
                    mes++;
                }
            }
        }
    }

    /**
     * Fills the lines for seven eight-character codes under 17, stored under older codes. From
     * 2018 the newer list is used and fichas with REDUTOR 'S' are excluded; before that the older
     * list is used and U codes starting with 9 are excluded. Monthly sums come from the
     * four-argument getArrecadada with an explicit ficha list, so only postings above zero count.
     */
    public void getAlinea1(Map param) {
        String and_receita = "";

        if (Global.exercicio >= 2018) {
            and_receita = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) IN ('17180121', '17280111', '17280121', '17580111', '17180151', '17180611', '17280131')\nAND FH.REDUTOR NOT IN ('S')";
        } else {
            and_receita = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) IN ('17210102', '17220101', '17220102', '17240100', '17210105', '17213600', '17220104')\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 1) NOT IN ('9')";
        }

        String sql = "SELECT SUBSTRING(S.ID_RECEITA FROM 1 FOR 8), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio
                + and_receita + "\n"
                + "AND FH.ID_ORGAO IN (" + where + ")\n"
                + "GROUP BY SUBSTRING(S.ID_RECEITA FROM 1 FOR 8)";
        // One row per selected eight-character code. The budget comes from column 2.
        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor = 0;
        int mes = Integer.parseInt(referencia) + 1;

        int ano_;
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }
        // A row whose code is not mapped uses its own code as the key. Declared outside the loop,
        // so after it this holds the last main-loop row's key, and the evolution block below
        // writes every one of its rows under that key, whatever the row's own code.
        String id_receita_anterior = "";
        while (qry.next()) {
            // Converte os códigos de 2018 para os códigos anteriores
            if (qry.getString(1).equals("17180121")) {
                id_receita_anterior = "17210102";
            } else if (qry.getString(1).equals("17280111")) {
                id_receita_anterior = "17220101";
            } else if (qry.getString(1).equals("17280121")) {
                id_receita_anterior = "17220102";
            } else if (qry.getString(1).equals("17580111")) {
                id_receita_anterior = "17240100";
            } else if (qry.getString(1).equals("17180151")) {
                id_receita_anterior = "17210105";
            } else if (qry.getString(1).equals("17180611")) {
                id_receita_anterior = "17213600";
            } else if (qry.getString(1).equals("17280131")) {
                id_receita_anterior = "17220104";
            } else {
                id_receita_anterior = qry.getString(1);
            }

            mes = Integer.parseInt(referencia) + 1;

            if (mes > 1) {
                ano_ = Global.exercicio - 1;
            } else {
                ano_ = Global.exercicio;
            }
            double total = 0;
            // Rows whose code starts with 9 get no monthly keys, but they still get their budget
            // below.
            if (!qry.getString(1).substring(0, 1).equals("9")) {
                for (int i = 0; i <= 11; i++) {
                    if (mes == 4) {
                        System.out.println("Pause");
                    }
                    // The ficha list is fetched for every month because ano_ changes when the
                    // window crosses into the next year. For months in 2017, getFichasReceita
                    // itself switches to the older code before matching.
                    String fichas = getFichasReceita(qry.getString(1), ano_);
                    valor = getArrecadada(qry.getString(1), mes, ano_, fichas);
                    // The retry with the older code happens only for months in 2017. It reuses the
                    // ficha list found for this month, so it still counts only those fichas.
                    if (valor == 0 && ano_ == 2017) {
                        valor = getArrecadada(id_receita_anterior, mes, ano_, fichas);
                    }

                    // For example, for row code 17180121 the first month of the window goes to
                    // c017210102.
                    param.put("c" + i + id_receita_anterior, valor);
                    total += valor;
                    if (mes > 11) {
                        ano_++;
                        mes = 0;
                    }
                    mes++;
                }
            }
            // The mapping in this method is one-to-one, so each older code receives the budget of
            // exactly one row.
            param.put("p" + id_receita_anterior, qry.getDouble(2));
        }
        // Insere os valores da evolução da receita do exercício anterior
        if (Global.lancto_reo) {
            int ano_anterior = ano_ - 1;
            // This query reuses and_receita, filters 95 and 97 on F rather than U, and groups by
            // the first eight characters of D.
            sql = "SELECT SUBSTRING(d.ID_RECEITA FROM 1 FOR 8), sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n"
                    + "FROM CONTABIL_EVOLUCAO_RECEITA E\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.ID_EXERCICIO = " + ano_anterior
                    + and_receita + "\n"
                    + "AND SUBSTRING(f.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n"
                    + "AND E.ID_ORGAO IN (" + where + ")\n"
                    + "GROUP BY SUBSTRING(d.ID_RECEITA FROM 1 FOR 8)";
            System.out.println(sql);
            qry = acesso.newQuery(sql);
            while (qry.next()) {
                double total = 0;
                mes = Integer.parseInt(referencia) + 1;

                // Columns 2..13 are January..December. The loop writes months referencia + 1
                // through 12 and then breaks, for example "c" indexes 0..7 for referencia 4.
                for (int i = 0; i <= 11; i++) {
                    param.put("c" + i + id_receita_anterior, qry.getDouble(mes + 1));
                    total += qry.getDouble(mes);
                    if (mes > 11) {
                        break;
                    }
                    mes++;
                }
            }
        }
    }

    /**
     * Returns the ids of the fichas of year ano, within where, whose own classification starts
     * with id_receita, joined as "id, id". It returns an empty string when no row is found or the
     * query throws. The result is pasted straight into the IN list of the four-argument
     * getArrecadada.
     */
    public String getFichasReceita(String id_receita, int ano) {
        String fichas = "";
        String cond_extra = "";
        // For 2017 a newer code is swapped for its older counterpart before matching, and F codes
        // starting with 9 are excluded. For 2018, fichas with REDUTOR 'S' are excluded. Other
        // years get no extra filter.
        if (ano == 2017) {
            if (id_receita.equals("17180121")) {
                id_receita = "17210102";
            } else if (id_receita.equals("17280111")) {
                id_receita = "17220101";
            } else if (id_receita.equals("17280121")) {
                id_receita = "17220102";
            } else if (id_receita.equals("17580111")) {
                id_receita = "17240100";
            } else if (id_receita.equals("17180151")) {
                id_receita = "17210105";
            } else if (id_receita.equals("17180611")) {
                id_receita = "17213600";
            } else if (id_receita.equals("17280131")) {
                id_receita = "17220104";
            }
            cond_extra = "\nAND SUBSTRING(F.ID_RECEITA FROM 1 FOR 1) NOT IN ('9')";
        }
        if (ano == 2018) {
            cond_extra = "\nAND FH.REDUTOR NOT IN ('S')";
        }
        // This chain puts C directly above F, one level lower than in the other queries, so a
        // ficha here needs only five ancestors to match.
        String sql = "SELECT FH.ID_FICHA\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "WHERE FH.ID_EXERCICIO = " + ano + " \n"
                + "AND FH.ID_ORGAO IN (" + where + ")\n"
                + "AND D.ID_RECEITA LIKE '" + id_receita + "%'" + cond_extra;

        try {
            EddyDataSource.Query rs = acesso.newQuery(sql);
            while (rs.next()) {
                // The first id is written without a separator. For example, ids 12 and 15 give
                // "12, 15".
                if (fichas.length() == 0) {
                    fichas = Util.extrairStr(rs.getInt(1));
                } else {
                    fichas += ", " + Util.extrairStr(rs.getInt(1));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return fichas;
    }

    /**
     * Fills the line for codes under 11 that are not among the codes handled by getAlinea. Monthly
     * lancto sums go to d0..d11, their total to d12, and VL_ORCADA to d13.
     */
    public void getOutrosTributarios(Map param) {
        String and_not_receita = "\nAND SUBSTRING(d.ID_RECEITA FROM 1 FOR 6) NOT IN ('111202', '111305', '111208', '111204')";
        if (Global.exercicio >= 2018) {
            and_not_receita = "\nAND SUBSTRING(d.ID_RECEITA FROM 1 FOR 8) NOT IN ('11180111', '11180231', '11180141', '11130341', 11130311)";
        }

        // An aggregate query without GROUP BY returns exactly one row, so the loop below runs once
        // even when no ficha matches.
        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio
                + and_not_receita + "\n"
                + "AND SUBSTRING(d.ID_RECEITA FROM 1 FOR 2) IN ('11')\n"
                + "AND SUBSTRING(F.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n"
                + "AND FH.ID_ORGAO IN ("
                + where + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor = 0;
        int mes = Integer.parseInt(referencia) + 1;

        int ano_;
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }

        while (qry.next()) {
            mes = Integer.parseInt(referencia) + 1;

            if (mes > 1) {
                ano_ = Global.exercicio - 1;
            } else {
                ano_ = Global.exercicio;
            }
            double total = 0;
            for (int i = 0; i <= 11; i++) {
                // getArrecadadaOutros picks its exclusion list from the month's own year. A window
                // that crosses into 2018 therefore uses the six-character list for the earlier
                // months.
                valor = getArrecadadaOutros(mes, ano_);
                param.put("d" + i, valor);
                total += valor;
                if (mes > 11) {
                    ano_++;
                    mes = 0;
                }
                mes++;
            }
            // d12 is the total of the twelve lancto sums, and the evolution block does not touch
            // it. d13 holds the budget.
            param.put("d12", total);
            param.put("d13", qry.getDouble(1));
        }

        // Insere os valores da evolução da receita do exercício anterior
        if (Global.lancto_reo) {
            int ano_anterior = ano_ - 1;
            // There is no SUM here. Each evolution record is its own row, and the loop below adds
            // the records into evolucao.
            sql = "SELECT SUBSTRING(s.ID_RECEITA FROM 1 FOR 8), E.VL_JAN, E.VL_FEV, E.VL_MAR, E.VL_ABR, E.VL_MAI, E.VL_JUN, E.VL_JUL, E.VL_AGO, E.VL_SET, E.VL_OUT, E.VL_NOV, E.VL_DEZ, E.VL_PREVISAO\n"
                    + "FROM CONTABIL_EVOLUCAO_RECEITA E\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.ID_EXERCICIO = " + ano_anterior
                    + and_not_receita + "\n"
                    + "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 2) IN ('11')\n"
                    + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n"
                    + "AND E.ID_ORGAO IN ("
                    + where + ")";
            System.out.println(sql);
            qry = acesso.newQuery(sql);
            // evolucao adds up across records, so after the last record each "d" key holds the
            // total over all records for its month.
            double[] evolucao = new double[12];
            while (qry.next()) {
                double total = 0;
                mes = Integer.parseInt(referencia) + 1;
                int z = 0;
                // i and mes start at referencia + 1 and rise together to 11, so months referencia
                // + 1 through 11 are written from d0 onward. Each record rewrites those keys with
                // the running sum.
                for (int i = mes; i <= 11; i++) {
                    evolucao[z] += qry.getDouble(mes + 1);
                    param.put("d" + z, evolucao[z]);
                    z++;
                    total += qry.getDouble(mes);
                    if (mes > 11) {
                        break;
                    }
                    mes++;
                }
                // Stores each record's VL_PREVISAO under d12 followed by its eight-character code.
                // Records sharing a code replace one another.
                param.put("d12" + qry.getString(1), qry.getDouble(14));
            }
        }
    }

    /**
     * Fills the ra line for codes under 13. ra0..ra11 hold monthly lancto sums and ra12 holds
     * VL_ORCADA. From exercise 2018 the selection is six seven-character prefixes; for earlier
     * exercises the condition is empty.
     */
    public void getRendimentoAplicacao(Map param) {

        String and_not_receita = "";
        // For earlier exercises and_not_receita stays empty, so the budget query has no code
        // filter. It then sums every ficha of the exercise for the selected orgs that has a
        // posting.
        if (Global.exercicio >= 2018) {
            and_not_receita = "\nAND substring (RE.ID_RECEITA FROM 1 FOR 7) IN ('1321002', '1321003', '1321001', '1321004', '1321005', '1329001')";
        }

        // Only fichas that have at least one lancto are counted, and each ficha's VL_ORCADA is
        // added once.
        String sql = "SELECT SUM(FH.VL_ORCADA)  FROM CONTABIL_FICHA_RECEITA FH \n"
                + "INNER JOIN CONTABIL_RECEITA RE ON RE.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio
                + and_not_receita + "\n"
                + "AND FH.id_orgao in(" + where + ")\n"
                + "AND EXISTS (SELECT 1 FROM CONTABIL_LANCTO_RECEITA LR WHERE LR.ID_FICHA = FH.ID_FICHA AND LR.ID_EXERCICIO = FH.ID_EXERCICIO AND LR.ID_ORGAO = FH.ID_ORGAO)";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor = 0;
        int mes = Integer.parseInt(referencia) + 1;

        int ano_;
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }

        while (qry.next()) {
            mes = Integer.parseInt(referencia) + 1;

            if (mes > 1) {
                ano_ = Global.exercicio - 1;
            } else {
                ano_ = Global.exercicio;
            }
            double total = 0;
            for (int i = 0; i <= 11; i++) {
                // getArrecadadaAtual applies this condition only to months in 2018 or later. For
                // earlier months it uses its own filter on codes under 11 instead.
                valor = getArrecadadaAtual(mes, ano_, and_not_receita);
                param.put("ra" + i, valor);
                total += valor;
                if (mes > 11) {
                    ano_++;
                    mes = 0;
                }
                mes++;
            }
            // ra12 is the budget. No key for the total of the monthly values is written.
            param.put("ra12", qry.getDouble(1));
        }

        // Insere os valores da evolução da receita do exercício anterior
        if (Global.lancto_reo) {
            int ano_anterior = ano_ - 1;
            sql = "SELECT SUBSTRING(s.ID_RECEITA FROM 1 FOR 8), E.VL_JAN, E.VL_FEV, E.VL_MAR, E.VL_ABR, E.VL_MAI, E.VL_JUN, E.VL_JUL, E.VL_AGO, E.VL_SET, E.VL_OUT, E.VL_NOV, E.VL_DEZ, E.VL_PREVISAO\n"
                    + "FROM CONTABIL_EVOLUCAO_RECEITA E\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.ID_EXERCICIO = " + ano_anterior
                    + and_not_receita + "\n"
                    + "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 2) IN ('13')\n"
                    + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n"
                    + "AND E.ID_ORGAO IN ("
                    + where + ")";
            System.out.println(sql);
            qry = acesso.newQuery(sql);
            // evolucao adds up across records, so after the last record each ra key holds the sum
            // for months referencia + 1 through 11, indexed from 0.
            double[] evolucao = new double[12];
            while (qry.next()) {
                double total = 0;
                mes = Integer.parseInt(referencia) + 1;
                int z = 0;
                // This evolution block writes the "ra" keys and replaces the monthly yield
                // figures when lancto_reo is set.
                for (int i = mes; i <= 11; i++) {
                    evolucao[z] += qry.getDouble(mes + 1);
                    param.put("ra" + z, evolucao[z]);
                    z++;
                    total += qry.getDouble(mes);
                    if (mes > 11) {
                        break;
                    }
                    mes++;
                }
                // Each record's VL_PREVISAO goes under ra12 followed by its code, next to the
                // plain ra12 budget.
                param.put("ra12" + qry.getString(1), qry.getDouble(14));
            }
        }
    }

    /**
     * The counterpart of getRendimentoAplicacao for the other codes under 13. From 2018 it
     * excludes the six prefixes that method selects; before 2018 the condition is empty. It writes
     * op0..op11 and op12 the same way.
     */
    public void getOutrasReceitasPatrimoniais(Map param) {

        String and_not_receita = "";
        if (Global.exercicio >= 2018) {
            and_not_receita = "\nAND substring (RE.ID_RECEITA FROM 1 FOR 7) NOT IN ('1321001', '1321002', '1321003', '1321004', '1321005', '1329001')\nAND substring (re.ID_RECEITA FROM 1 FOR 2) IN ('13')";
        }

        // As for ra, only fichas with at least one posting count. Before 2018 the empty condition
        // makes this the whole exercise's budget for the selected orgs.
        String sql = "SELECT SUM(FH.VL_ORCADA)  FROM CONTABIL_FICHA_RECEITA FH \n"
                + "INNER JOIN CONTABIL_RECEITA RE ON RE.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio
                + and_not_receita + "\n"
                + "AND FH.id_orgao IN (" + where + ")\n"
                + "AND EXISTS (SELECT 1 FROM CONTABIL_LANCTO_RECEITA LR WHERE LR.ID_FICHA = FH.ID_FICHA AND LR.ID_EXERCICIO = FH.ID_EXERCICIO AND LR.ID_ORGAO = FH.ID_ORGAO)";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor = 0;
        int mes = Integer.parseInt(referencia) + 1;

        int ano_;
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }

        while (qry.next()) {
            mes = Integer.parseInt(referencia) + 1;

            if (mes > 1) {
                ano_ = Global.exercicio - 1;
            } else {
                ano_ = Global.exercicio;
            }
            double total = 0;
            for (int i = 0; i <= 11; i++) {
                valor = getArrecadadaAtual(mes, ano_, and_not_receita);
                param.put("op" + i, valor);
                total += valor;
                if (mes > 11) {
                    ano_++;
                    mes = 0;
                }
                mes++;
            }
            param.put("op12", qry.getDouble(1));
        }

        // Insere os valores da evolução da receita do exercício anterior
        if (Global.lancto_reo) {
            int ano_anterior = ano_ - 1;
            sql = "SELECT SUBSTRING(s.ID_RECEITA FROM 1 FOR 8), E.VL_JAN, E.VL_FEV, E.VL_MAR, E.VL_ABR, E.VL_MAI, E.VL_JUN, E.VL_JUL, E.VL_AGO, E.VL_SET, E.VL_OUT, E.VL_NOV, E.VL_DEZ, E.VL_PREVISAO\n"
                    + "FROM CONTABIL_EVOLUCAO_RECEITA E\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.ID_EXERCICIO = " + ano_anterior
                    + and_not_receita + "\n"
                    + "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 2) IN ('13')\n"
                    + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n"
                    + "AND E.ID_ORGAO IN ("
                    + where + ")";
            System.out.println(sql);
            qry = acesso.newQuery(sql);
            double[] evolucao = new double[12];
            while (qry.next()) {
                double total = 0;
                mes = Integer.parseInt(referencia) + 1;
                int z = 0;
                // As in getRendimentoAplicacao, this writes the "op" keys and replaces the monthly
                // figures when lancto_reo is set.
                for (int i = mes; i <= 11; i++) {
                    evolucao[z] += qry.getDouble(mes + 1);
                    param.put("op" + z, evolucao[z]);
                    // The running sum in evolucao makes each op key the total over all evolution
                    // records for that month.
                    z++;
                    total += qry.getDouble(mes);
                    if (mes > 11) {
                        break;
                    }
                    mes++;
                }
                // Each record's VL_PREVISAO goes under op12 followed by its code.
                param.put("op12" + qry.getString(1), qry.getDouble(14));
            }
        }
    }

    /**
     * Fills the line for code 1210 for orgs whose FUNCAO is 'F'. Monthly sums and the budget are
     * stored negated, in "p" + index + "1210" and in x9.
     */
    public void getContribuicao(Map param) {

        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 4) = '1210'\n"
                + "AND FH.ID_ORGAO IN ("
                + where + ") and O.FUNCAO = 'F'\n"
                + "GROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 4)";
        // Grouped by the first four characters of A, so several rows can come back. Each rewrites
        // the same keys, and the monthly values do not depend on the row, so only x9 can differ;
        // it ends with the last row's budget.
        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor = 0;
        int mes = Integer.parseInt(referencia) + 1;

        int ano_;
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }

        while (qry.next()) {
            mes = Integer.parseInt(referencia) + 1;

            if (mes > 1) {
                ano_ = Global.exercicio - 1;
            } else {
                ano_ = Global.exercicio;
            }
            double total = 0;
            for (int i = 0; i <= 11; i++) {
                // Negation means a month with postings summing to 500.0 is stored as -500.0.
                valor = getSomaContribuicao(mes, ano_) * -1;
                param.put("p" + i + "1210", valor);
                total += valor;
                if (mes > 11) {
                    ano_++;
                    mes = 0;
                }
                mes++;
            }
            // x9 holds the negated budget, for example -1000.0 for a VL_ORCADA sum of 1000.0.
            param.put("x9", qry.getDouble(1) * -1);
        }

        // Insere os valores da evolução da receita do exercício anterior
        if (Global.lancto_reo) {
            int ano_anterior = ano_ - 1;
            sql = "SELECT SUBSTRING(s.ID_RECEITA FROM 1 FOR 4), sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n"
                    + "FROM CONTABIL_EVOLUCAO_RECEITA E\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.ID_EXERCICIO = " + ano_anterior + "\n"
                    + "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 4) = '1210'\n"
                    + "AND E.ID_ORGAO IN ("
                    + where + ")\n"
                    + "group by 1";
            System.out.println(sql);
            qry = acesso.newQuery(sql);
            while (qry.next()) {
                double total = 0;
                mes = Integer.parseInt(referencia) + 1;
                // This loop only adds to a local total. No key is written from it.
                for (int i = 0; i <= 11; i++) {
                    total += qry.getDouble(mes);
                    if (mes > 11) {
                        break;
                    }
                    mes++;
                }
                // Only the forecast column is written, under x9 followed by the four-character
                // code. The monthly keys keep the values from the main loop.
                param.put("x9" + qry.getString(1), qry.getDouble(14));
            }
        }
    }

    /**
     * Fills the line for 192210, or for the D code 19900311 from exercise 2018, for FUNCAO 'F'
     * orgs. Values are negated as in getContribuicao, into "p" + index + "192210" and y9. The key
     * suffix stays 192210 whichever code is filtered.
     */
    public void getCompensacao(Map param) {
        String cond_receita = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) = '192210'";
        if (Global.exercicio >= 2018) {
            cond_receita = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = '19900311'";
        }
        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio
                + cond_receita + "\n"
                + "AND FH.ID_ORGAO IN (" + where + ") and O.FUNCAO = 'F'\n"
                + "GROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 6)";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor = 0;
        int mes = Integer.parseInt(referencia) + 1;

        int ano_;
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }

        while (qry.next()) {
            mes = Integer.parseInt(referencia) + 1;

            if (mes > 1) {
                ano_ = Global.exercicio - 1;
            } else {
                ano_ = Global.exercicio;
            }
            double total = 0;
            for (int i = 0; i <= 11; i++) {
                // getSomaCompensacao chooses the code from the month's own year, so a window
                // crossing into 2018 mixes both codes.
                valor = getSomaCompensacao(mes, ano_) * -1;
                param.put("p" + i + "192210", valor);
                total += valor;
                if (mes > 11) {
                    ano_++;
                    mes = 0;
                }
                mes++;
            }
            // y9 holds the negated VL_ORCADA sum, rewritten by each row, so the last row's value
            // remains.
            param.put("y9", qry.getDouble(1) * -1);
        }

        // Insere os valores da evolução da receita do exercício anterior
        if (Global.lancto_reo) {
            int ano_anterior = ano_ - 1;
            // This query always filters on 192210, regardless of the exercise.
            sql = "SELECT SUBSTRING(s.ID_RECEITA FROM 1 FOR 6), sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n"
                    + "FROM CONTABIL_EVOLUCAO_RECEITA E\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.ID_EXERCICIO = " + ano_anterior + "\n"
                    + "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) = '192210'\n"
                    + "AND E.ID_ORGAO IN ("
                    + where + ")\n"
                    + "group by 1";
            System.out.println(sql);
            qry = acesso.newQuery(sql);
            while (qry.next()) {
                double total = 0;
                mes = Integer.parseInt(referencia) + 1;
                for (int i = 0; i <= 11; i++) {
                    total += qry.getDouble(mes);
                    if (mes > 11) {
                        break;
                    }
                    mes++;
                }
                // Writes VL_PREVISAO under y9 followed by the six-character code. The monthly "p"
                // keys are not changed here.
                param.put("y9" + qry.getString(1), qry.getDouble(14));
            }
        }
    }

    /**
     * Fills the line for codes under 17 other than the seven codes of getAlinea1, choosing the
     * list by exercise. Monthly sums go to "f" + index + "99" (f099 through f1199), the total to
     * f1299 and the budget to f1399.
     */
    public void getOutraTransferencia(Map param) {

        String condicao = "\nAND (SUBSTRING(S.ID_RECEITA FROM 1 FOR 2) = ('17')AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) NOT IN ('17210102', '17220101', '17220102', '17240100', '17210105', '17213600', '17220104'))";
        if (Global.exercicio >= 2018) {
            condicao = "\nAND (SUBSTRING(S.ID_RECEITA FROM 1 FOR 2) = ('17') AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) NOT IN ('17180121', '17280111', '17280121', '17580111', '17180151', '17180611', '17280131'))";
        }

        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 2) = '17'" + condicao + "\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n"
                + "AND FH.ID_ORGAO IN ("
                + where + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor = 0, vl_deducao = 0;
        int mes = Integer.parseInt(referencia) + 1;

        int ano_;
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }

        while (qry.next()) {
            mes = Integer.parseInt(referencia) + 1;

            if (mes > 1) {
                ano_ = Global.exercicio - 1;
            } else {
                ano_ = Global.exercicio;
            }
            double total = 0;
            for (int i = 0; i <= 11; i++) {
                if (mes == 12 && ano_ == 2017) {
                    System.out.println("Pause");
                }
                // getArrecadadaTransferencia chooses its exclusion list from each month's own
                // year.
                valor = getArrecadadaTransferencia(mes, ano_);
                param.put("f" + i + "99", valor);
                total += valor;
                if (mes > 11) {
                    ano_++;
                    mes = 0;
                }
                mes++;
            }
            // f1299 keeps the total of the lancto sums even when the evolution block replaces
            // single months.
            param.put("f1299", total);
            param.put("f1399", qry.getDouble(1));
        }
        // Insere os valores da evolução da receita do exercício anterior
        if (Global.lancto_reo) {
            int ano_anterior = ano_ - 1;
            // This query has no code column, so column 1 is January and getDouble(mes) is month
            // mes. As an aggregate without GROUP BY, it returns one row.
            sql = "SELECT  sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n"
                    + "FROM CONTABIL_EVOLUCAO_RECEITA E\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.ID_EXERCICIO = " + ano_anterior + "\n"
                    + "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 2) = '17'\n"
                    + "AND SUBSTRING(d.ID_RECEITA FROM 1 FOR 8) NOT IN ('17210102', '17210105', '17213600', '17220101', '17220102', '17220104', '17240100')\n"
                    + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n"
                    + "AND E.ID_ORGAO IN ("
                    + where + ")";
            System.out.println(sql);
            qry = acesso.newQuery(sql);
            while (qry.next()) {
                double total = 0;
                mes = Integer.parseInt(referencia) + 1;
                // Months referencia + 1 through 12 overwrite "f" keys from index 0. With
                // referencia 4 that is f099 through f799; the break follows month 12.
                for (int i = 0; i <= 11; i++) {
                    param.put("f" + i + "99", qry.getDouble(mes));

                    if (mes > 11) {
                        break;
                    }
                    mes++;
                }
            }
        }
    }

    /**
     * Fills tc0..tc11 with monthly lancto sums for codes under 17. From 2018 fichas with REDUTOR
     * 'S' are left out; before that U codes starting with 9 are left out. No budget or total key
     * is written. The budget query only decides whether the loop runs, and as an aggregate it
     * returns one row.
     */
    public void getTransferenciasCorrentes(Map param) {
        String condicao_extra = "";
        if (Global.exercicio >= 2018) {
            condicao_extra = "\nAND FH.REDUTOR NOT IN ('S')";
        } else {
            condicao_extra = "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 1) NOT IN ('9')";
        }
        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 2) = '17'" + condicao_extra + "\n"
                + "AND FH.ID_ORGAO IN ("
                + where + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor = 0, vl_deducao = 0;
        int mes = Integer.parseInt(referencia) + 1;

        int ano_;
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }

        while (qry.next()) {
            mes = Integer.parseInt(referencia) + 1;

            if (mes > 1) {
                ano_ = Global.exercicio - 1;
            } else {
                ano_ = Global.exercicio;
            }
            double total = 0;
            for (int i = 0; i <= 11; i++) {
                if (mes == 1 && ano_ == 2018) {
                    System.out.println("Pause");
                }
                // The year-dependent filter is applied inside
                // getArrecadadaTransferenciasCorrentes, using the month's own year.
                valor = getArrecadadaTransferenciasCorrentes(mes, ano_);
                param.put("tc" + i, valor);
                total += valor;
                if (mes > 11) {
                    ano_++;
                    mes = 0;
                }
                mes++;
            }
        }
        // Insere os valores da evolução da receita do exercício anterior
        if (Global.lancto_reo) {
            int ano_anterior = ano_ - 1;
            sql = "SELECT  sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n"
                    + "FROM CONTABIL_EVOLUCAO_RECEITA E\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.ID_EXERCICIO = " + ano_anterior + "\n"
                    + "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 2) = '17'\n"
                    + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n"
                    + "AND E.ID_ORGAO IN ("
                    + where + ")";
            System.out.println(sql);
            qry = acesso.newQuery(sql);
            while (qry.next()) {
                double total = 0;
                mes = Integer.parseInt(referencia) + 1;
                for (int i = 0; i <= 11; i++) {
                    // The column layout is the same as in getOutraTransferencia: column mes is
                    // month mes, written from index 0 and stopping after December.
                    param.put("tc" + i, qry.getDouble(mes));

                    if (mes > 11) {
                        break;
                    }
                    mes++;
                }
            }
        }
    }

    /**
     * Sums REO and ROA postings of month mes in year ano for codes under 11, outside the codes
     * used by getAlinea. From 2018 it excludes by seven-character prefix, the same prefixes
     * getAlinea queries (for example 1118011 for 11180111). Before 2018 it excludes the
     * six-character codes. It returns 0 only when no row comes back.
     */
    public double getArrecadadaOutros(int mes, int ano) {
        String condicao = "";
        String substring = "";
        if (ano >= 2018) {
            condicao = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 7) NOT IN ('1118011', '1118014', '1113031', '1113034', '1118023')"
                    + "AND SUBSTRING(s.ID_RECEITA FROM 1 FOR 2) IN ('11')";
            substring = " SUBSTRING(s.ID_RECEITA FROM 1 FOR 8)";
        } else {
            condicao = "\nAND SUBSTRING(s.ID_RECEITA FROM 1 FOR 6) NOT IN ('111202', '111305', '111208', '111204')"
                    + "AND SUBSTRING(s.ID_RECEITA FROM 1 FOR 2) IN ('11')";
        }
        // EXTRACT(MONTH) matches the month alone. The year comes only from FH.ID_EXERCICIO = ano,
        // joined to the posting's own exercise.
        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano
                + condicao + "\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n"
                + "AND FH.ID_ORGAO IN (" + where + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Monthly lancto sum with a caller-supplied condition for years from 2018. For earlier years
     * the caller's condition is replaced by a filter on codes under 11 without the four
     * six-character codes. Any supplied condition must use this query's aliases, such as RE for
     * the ficha's own classification.
     */
    public double getArrecadadaAtual(int mes, int ano, String condicaoAtual) {
        String condicao = "";
        if (ano >= 2018) {
            condicao = condicaoAtual;
        } else {
            condicao = "\nAND SUBSTRING(s.ID_RECEITA FROM 1 FOR 6) NOT IN ('111202', '111305', '111208', '111204')"
                    + "AND SUBSTRING(s.ID_RECEITA FROM 1 FOR 2) IN ('11')";
        }
        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA RE ON RE.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = RE.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano
                + condicao + "\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n"
                + "AND FH.ID_ORGAO IN (" + where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Monthly sum of REO and ROA postings under 1210 at level S for FUNCAO 'F' orgs. The caller
     * flips the sign.
     */
    public double getSomaContribuicao(int mes, int ano) {
        String condicao = "";

        condicao = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 4) = '1210' ";

        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') and O.FUNCAO = 'F' and FH.ID_EXERCICIO = " + ano
                + condicao + "\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n"
                + "AND FH.ID_ORGAO IN (" + where + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Like getSomaContribuicao, for code 192210 at level S, or for the D code 19900311 when ano is
     * 2018 or later.
     */
    public double getSomaCompensacao(int mes, int ano) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) = '192210' ";
        if (ano >= 2018) {
            condicao = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = '19900311' ";
        }
        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') and O.FUNCAO = 'F' and FH.ID_EXERCICIO = " + ano
                + condicao + "\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n"
                + "AND FH.ID_ORGAO IN (" + where + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Monthly lancto sum for codes under 17 outside the seven codes of getAlinea1. It uses the
     * older list for years before 2018 and the newer list from 2018.
     */
    public double getArrecadadaTransferencia(int mes, int ano) {
        String condicao = "";
        condicao = "\nAND (SUBSTRING(S.ID_RECEITA FROM 1 FOR 2) = ('17')AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) NOT IN ('17210102', '17220101', '17220102', '17240100', '17210105', '17213600', '17220104'))";
        if (ano >= 2018) {
            condicao = "\nAND (SUBSTRING(S.ID_RECEITA FROM 1 FOR 2) = ('17') AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) NOT IN ('17180121', '17280111', '17280121', '17580111', '17180151', '17180611', '17280131'))";
        }
        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano
                + condicao + "\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n"
                + "AND FH.ID_ORGAO IN (" + where + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Monthly lancto sum for codes under 17. From 2018 fichas with REDUTOR 'S' are left out; up to
     * 2017, U codes starting with 9 are left out. The two year tests do not overlap, so exactly
     * one extra filter applies.
     */
    public double getArrecadadaTransferenciasCorrentes(int mes, int ano) {
        String condicao = "";

        condicao = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 2) = ('17') ";
        if (ano >= 2018) {
            condicao = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 2) = ('17') \n"
                    + "AND FH.REDUTOR NOT IN ('S')";
        }
        if (ano <= 2017) {
            condicao += "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 1) NOT IN ('9')";
        }
        if (mes == 4) {
            System.out.println("Test");
        }

        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano
                + condicao + "\n"
                + "AND FH.ID_ORGAO IN (" + where + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Fills the deduction line from fichas with REDUTOR 'S' under 17. Monthly sums go to "e" +
     * index + "9" (e09 through e119), their total to s9 and the budget to p9.
     */
    public void getDeducao(Map param) {
        //4| Deduções
        String sql = "SELECT SUBSTRING(A.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) IN ('17') \n"
                + "AND FH.REDUTOR = 'S'\n"
                + "AND FH.ID_ORGAO IN ("
                + where + ")\n"
                + "GROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 2)";
        System.out.println(sql);
        double valor = 0;
        int mes = Integer.parseInt(referencia) + 1;

        int ano_;
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }
        //Adiciona a tabela de ficha dos redutores do exercicio anterior 
        if (mes != 1) {
            sql += "UNION\n"
                    + "SELECT SUBSTRING(A.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n"
                    + "FROM CONTABIL_FICHA_RECEITA FH\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                    + "WHERE FH.ID_EXERCICIO = " + (Global.exercicio - 1) + "\n"
                    + "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) IN ('17') \n"
                    + "AND FH.REDUTOR = 'S'\n"
                    + "AND FH.ID_ORGAO IN ("
                    + where + ")\n"
                    + "GROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 2)";
        }
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // Every row rewrites the "e" keys, s9 and p9. The monthly values depend only on code and
        // month, which both rows share, so only p9 differs; it ends with the budget of the last
        // row read.
        while (qry.next()) {
            mes = Integer.parseInt(referencia) + 1;

            if (mes > 1) {
                ano_ = Global.exercicio - 1;
            } else {
                ano_ = Global.exercicio;
            }
            double total = 0;

            for (int i = 0; i <= 11; i++) {

                // For months in 2017, the query below finds each top-level code C that has fichas
                // with U codes 95 or 97. getSomaRedutor then sums each of them with alias C, and
                // valor keeps the last code's sum. If that query returns nothing, valor keeps the
                // previous month's value.
                if (ano_ == 2017) {
                    String sql_anterior = "SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n"
                            + "FROM CONTABIL_FICHA_RECEITA FH\n"
                            + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                            + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                            + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                            + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                            + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                            + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                            + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                            + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                            + "WHERE FH.ID_EXERCICIO = " + ano_ + "\n"
                            + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) IN ('95', '97') \n"
                            + "AND FH.ID_ORGAO IN (" + where + ")\n"
                            + "GROUP BY SUBSTRING(C.ID_RECEITA FROM 1 FOR 1)";
                    EddyDataSource.Query qry_anterior = acesso.newQuery(sql_anterior);

                    while (qry_anterior.next()) {
                        valor = getSomaRedutor(qry_anterior.getString(1), mes, ano_, "C", 1);
                    }

                } else {
                    // For any other year, the row's code 17 is matched at level A with length 2.
                    // getSomaRedutor then adds its own year-dependent filter.
                    valor = getSomaRedutor(qry.getString(1), mes, ano_, "A", 2);
                }
                // For example, month index 3 is stored under e39.
                param.put("e" + i + "9", valor);
                System.out.println("e" + i + "9 = " + valor);
                total += valor;
                if (mes > 11) {
                    ano_++;
                    mes = 0;
                }
                mes++;
            }
            // s9 is the total of the twelve monthly values. The evolution block below does not
            // change it.
            param.put("s9", total);
            param.put("p9", qry.getDouble(2));
        }
        // Insere os valores da evolução da receita do exercício anterior
        if (Global.lancto_reo) {
            int ano_anterior = ano_ - 1;
            sql = "SELECT  sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n"
                    + "FROM CONTABIL_EVOLUCAO_RECEITA E\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                    + "WHERE E.ID_EXERCICIO = " + ano_anterior + "\n"
                    + "AND (SUBSTRING(D.ID_RECEITA FROM 1 FOR 2) IN ('17') OR SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) IN ('17', '97') )\n"
                    + "AND E.ID_ORGAO IN ("
                    + where + ")";
            System.out.println(sql);
            qry = acesso.newQuery(sql);
            while (qry.next()) {
                int z = 0;
                mes = Integer.parseInt(referencia) + 1;
                // Column 1 is January here, because there is no code column. i starts at mes - 1
                // so the loop reaches month 12 and breaks after it. With referencia 4, months
                // 5..12 overwrite e09 through e79.
                for (int i = mes - 1; i <= 11; i++) {
                    param.put("e" + z + "9", qry.getDouble(mes));
                    System.out.println(">>>>>> e" + z + "9 --" + qry.getDouble(mes));
                    z++;
                    if (mes > 11) {
                        break;
                    }
                    mes++;
                }
            }
        }
    }

    /**
     * Monthly REO and ROA sum for classifications whose code at level alias starts with id over
     * quant characters, limited to deduction entries. Before 2018 these are U codes 95 or 97; from
     * 2018 they are U codes 17 on fichas with REDUTOR 'S'. Example: ("17", 3, y, "A", 2) matches
     * the first two characters of A's code against the quoted 17, for month 3.
     */
    public double getSomaRedutor(String id, int mes, int ano, String alias, int quant) {
        String condicao = "";

        String receita = "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) IN ('95', '97')";
        if (ano >= 2018) {
            receita = "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) IN ('17')\n"
                    + "AND FH.REDUTOR = 'S'";
        }
        // id is quoted by Util.quotarStr, but alias and quant are pasted in as text. They must be
        // one of the join aliases and a positive length.
        condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano
                + condicao
                + receita
                + "\nAND FH.ID_ORGAO IN (" + where + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Monthly sum over an explicit ficha list. It counts only REO and ROA rows with VALOR > 0
     * whose ficha's own classification starts with id_receita. Here R is the ficha's own
     * classification, not an ancestor as in the other queries.
     */
    public double getArrecadada(String id_receita, int mes, int ano, String fichas) {
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA \n"
                + "AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA \n"
                + "WHERE TIPO IN ('REO', 'ROA')\n"
                + "AND L.ID_ORGAO IN (" + where + ")\n"
                + "AND L.ID_EXERCICIO = " + ano + "\n"
                + "AND EXTRACT(MONTH FROM L.DATA) = " + mes + "\n"
                + "AND L.ID_FICHA in (" + fichas + ")\n"
                + "AND R.ID_RECEITA LIKE '" + id_receita + "%'\n"
                + "AND L.VALOR > 0";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * General monthly sum used by most getters. alias picks the tree level (D own code, S parent,
     * then A, R, F, U, C further up), and quant sets the prefix length compared with id. Unlike
     * the four-argument overload, postings of any sign count.
     */
    public double getArrecadada(String id, int mes, int ano, String alias, int quant) {
        String condicao = "";
        // Example: ("11", 5, y, "S", 2) produces a filter on the first two characters of S's code
        // equal to the quoted 11, plus EXTRACT(MONTH FROM L.DATA) = 5.
        condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano
                + condicao + "\n"
                + "AND FH.ID_ORGAO IN (" + where + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Monthly VALOR sum from CONTABIL_EXCESSO, matched by classification prefix as in
     * getArrecadada but without a TIPO filter. Because FH.ID_EXERCICIO is tested in WHERE and the
     * later joins are inner, rows without a matching ficha drop out despite the LEFT JOIN.
     */
    public double getAtualizada(String id, int mes, int ano, String alias, int quant) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_EXCESSO L\n"
                + "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + ano
                + condicao + "\n"
                + "AND FH.ID_ORGAO IN (" + where + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }
}
