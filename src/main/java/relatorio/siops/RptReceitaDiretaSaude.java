/*
 * Builds a revenue report over a seven-level revenue classification tree, then shows it in a
 * viewer or sends it to the printer. The constructor stores the filters and opens a progress
 * dialog. exibirRelatorio calls getDados, which reads every classification path from category down
 * to the leaf. For each level of each path, getDados asks getOrcada for the budgeted amount of the
 * current and the next exercise, and getReceita for the amount received in the period. Each of
 * those two adds a second query over codes starting with '92'. The rows become Despesa beans for a
 * JRBeanCollectionDataSource, and the instance totals filled along the way become report
 * parameters.
 */
package relatorio.siops;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * One instance serves one report run. The dialog opened in the constructor is advanced in getDados
 * and disposed at the end of exibirRelatorio. The totals are never reset, so a second
 * exibirRelatorio call on the same instance would add onto the first call's sums.
 */
public class RptReceitaDiretaSaude {

    private Acesso acesso;
    private DlgProgresso progress;
    private String orgao = "";
    private String cmd = "";
    private Boolean ver_tela = true;
    /**
     * Pasted verbatim inside "ID_ORGAO IN (...)" by all four value queries, so it must already be
     * a comma-separated list of SQL literals, such as "'01','02'". An empty string would leave "IN
     * ()" in the SQL.
     */
    private String where = "";
    /**
     * These dates are passed through Util.brToJavaDate and bound the received amounts with
     * BETWEEN, which includes both ends. Budgeted amounts ignore them, and the period header
     * prints them exactly as given.
     */
    private String data1 = "";
    private String data2 = "";
    /**
     * These are filled only by getDados. The sums are taken at category level: total1 for the
     * current budget, total2 for the amount received and total3 for the next exercise's budget.
     */
    double total1 = 0;
    double total2 = 0;
    double total3 = 0;

    /**
     * The label is set and the dialog painted at once through update(getGraphics()), so the dialog
     * is visible while the same thread goes on into the database queries.
     */
    public RptReceitaDiretaSaude(java.awt.Dialog dlg, Acesso acesso, String orgao, Boolean visualizar, String where, String data1, String data2) {
        this.acesso = acesso;
        this.orgao = orgao;
        this.ver_tela = visualizar;
        this.where = where;
        this.data1 = data1;
        this.data2 = data2;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * The data is collected before the header and parameters are built. A failure while loading or
     * filling the report is shown to the user and printed, and the progress dialog is disposed
     * afterwards in either case.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String sql = null;
        String cidade = "";
        String estado = "";
        String strorg = "";
        byte[] brasao_bytes = null;
        // This must run before the totals are put into the parameters below, because getDados is
        // what accumulates total1, total2 and total3.
        List dados = getDados();

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(dados);
        String usuario_data = "";
        // Today's date, formatted by Util.parseSqlToBrDate, becomes the usuario_data parameter.
        usuario_data += Util.parseSqlToBrDate(new java.util.Date());
        /*
        =================
            ORGAO
        =================
         */
        sql = "select ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO \n"
                + "from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr("020000");

        // Only the first row returned for the fixed organ id is read; it supplies the header's
        // name, coat of arms, city and state.
        ResultSet qry = acesso.getQuery(sql);
        // If no row exists or a column read fails, the exception is only printed. The header
        // values then keep their empty defaults, and the report is still filled.
        try {
            qry.next();
            strorg = Util.mascarar("##.##.##", qry.getString(1));
            strorg += " - " + qry.getString(2);
            brasao_bytes = qry.getBytes(3);
            cidade = qry.getString(4);
            estado = qry.getString(5);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // An empty ImageIcon is created even without image bytes, so the "logo" parameter is
        // always present; with no bytes its getImage returns null.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        parametros.put("estado", estado);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        // These labels match the two getOrcada calls per level: exercise N labels the val3 column
        // "PREVISÃO N", and the val1 column "PREVISÃO N+1".
        parametros.put("ano1", "PREVISÃO " + Global.exercicio);
        int ano = Global.exercicio + 1;
        parametros.put("ano2", "PREVISÃO " + ano);
        parametros.put("usuario_data", usuario_data);
        // The "orgao" parameter carries the period text, built from data1 and data2 as typed by
        // the caller.
        parametros.put("orgao", "PERÍODO: " + data1 + " à " + data2);
        
        parametros.put("total1", total1);
        parametros.put("total2", total2);
        parametros.put("total3", total3);

        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        JasperPrint impressao = null;
        try {
            // The compiled template is loaded from the classpath root. Its fields are read from
            // each Despesa bean through the getter of the same property name, so renaming a getter
            // breaks the matching template field.
            impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/receitasaude.jasper"), parametros, ds);

            // The viewer is opened with exitOnClose false, so closing it does not end the
            // application. On the print path the progress dialog is hidden first, and
            // printReport's false argument skips the print dialog.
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
        // Reached on both the success and the failure path, because the catch above does not
        // rethrow.
        progress.dispose();
    }

    /*
     * =======================================================
     * fun: getDados()
     * =======================================================
     * des: obtem dados do relatorio
     * =======================================================
     */
    public List getDados() {
        // The query walks the tree through ID_PARENTE to the parent's ID_REGRECEITA at fixed NIVEL
        // values 1 to 6, so only branches that reach level 6 give rows. Each column is "ID_RECEITA
        // - NOME". The LEFT JOIN to fichas adds no selected column, so DISTINCT folds its repeats
        // into one row.
        List dados = new ArrayList();
        String sql = "select distinct C.ID_RECEITA || ' - ' || C.NOME AS CATEGORIA,\n"
                + "SC.ID_RECEITA || ' - ' || SC.NOME AS SUBCATEGORIA,\n"
                + "F.ID_RECEITA || ' - ' || F.NOME AS FONTE,\n"
                + "R.ID_RECEITA || ' - ' || R.NOME AS RUBRICA,\n"
                + "A.ID_RECEITA || ' - ' || A.NOME AS ALINEA,\n"
                + "SA.ID_RECEITA || ' - ' || SA.NOME AS SUBALINEA,\n"
                + "D.ID_RECEITA || ' - ' || D.NOME AS DESDOBRA\n"
                + "from CONTABIL_RECEITA C\n"
                + "INNER JOIN CONTABIL_RECEITA SC ON SC.ID_PARENTE = C.ID_REGRECEITA AND SC.NIVEL = 1\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_PARENTE = SC.ID_REGRECEITA AND F.NIVEL = 2\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_PARENTE = F.ID_REGRECEITA AND R.NIVEL = 3\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_PARENTE = R.ID_REGRECEITA AND A.NIVEL = 4\n"
                + "INNER JOIN CONTABIL_RECEITA SA ON SA.ID_PARENTE = A.ID_REGRECEITA AND SA.NIVEL = 5\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_PARENTE = SA.ID_REGRECEITA AND D.NIVEL = 6\n"
                + "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_REGRECEITA = D.ID_REGRECEITA\n"
                + "where c.NOME <> 'Sem Classificacao' and substring(SC.ID_RECEITA from 1 for 2) <> '92' \n"
                + "order by 1 DESC, 2 DESC, 3 DESC, 4 DESC, 5 DESC, 6 DESC";
        // Each element is an Object[] of the seven label columns, in select order.
        Vector matriz = acesso.getVector(sql);
        // The maximum is size minus 1 because i runs from 0 to size-1. On an empty result the
        // maximum becomes -1 and the loop below never runs.
        progress.setMaxProgress(matriz.size() - 1);

        // These are caches for the seven levels. Index k keeps the three amounts last queried for
        // level k, and u[k] keeps the key that produced them. Because rows arrive sorted, a row
        // that repeats its parent reuses these values. For example, three rows under one category
        // query that category once, and copy the cached values into the second and third rows.
        double[] val_orc = new double[7];
        double[] val_rec = new double[7];
        double[] val_ano = new double[7];
        String[] u = new String[7];

        for (int i = 0; i < matriz.size(); i++) {
            progress.setProgress(i);
            Despesa row = new Despesa();
            Object itm[] = (Object[]) matriz.get(i);
            // The category's amounts are queried, and added to the report totals, only when the
            // category changes. For example, with categories X (three rows) and Y (two rows),
            // total1 to total3 each get exactly two additions from this block.
            if (!itm[0].toString().equals(u[0])) {
                // The third argument names the table alias whose ID_RECEITA is matched in
                // getOrcada and getReceita: C here, then U, F, R, A, S and D for the deeper
                // levels.
                val_orc[0] = getOrcada(Util.extrairStr(itm[0]), Global.exercicio, "C");
                val_rec[0] = getReceita(Util.extrairStr(itm[0]), "C");
                val_ano[0] = getOrcada(Util.extrairStr(itm[0]), Global.exercicio + 1, "C");
                u[0] = Util.extrairStr(itm[0]);
                // val3 is the current budget, val2 the amount received and val1 the next
                // exercise's budget. The deeper levels use the same order with suffix 1 to 6.
                row.setVal3(val_orc[0]);
                row.setVal2(val_rec[0]);
                row.setVal1(val_ano[0]);
                total1 += val_orc[0];
                total2 += val_rec[0];
                total3 += val_ano[0];
            } else {
                row.setVal3(val_orc[0]);
                row.setVal2(val_rec[0]);
                row.setVal1(val_ano[0]);
            }
            // Same caching for level 1 (alias U), stored in the fields ending in 1.
            if (!itm[1].toString().equals(u[1])) {
                val_orc[1] = getOrcada(Util.extrairStr(itm[1]), Global.exercicio, "U");
                val_rec[1] = getReceita(Util.extrairStr(itm[1]), "U");
                val_ano[1] = getOrcada(Util.extrairStr(itm[1]), Global.exercicio + 1, "U");
                u[1] = itm[1].toString();
                row.setVal31(val_orc[1]);
                row.setVal21(val_rec[1]);
                row.setVal11(val_ano[1]);
            } else {
                row.setVal31(val_orc[1]);
                row.setVal21(val_rec[1]);
                row.setVal11(val_ano[1]);
            }
            // Same caching for level 2 (alias F), stored in the fields ending in 2.
            if (!itm[2].toString().equals(u[2])) {
                val_orc[2] = getOrcada(Util.extrairStr(itm[2]), Global.exercicio, "F");
                val_rec[2] = getReceita(Util.extrairStr(itm[2]), "F");
                val_ano[2] = getOrcada(Util.extrairStr(itm[2]), Global.exercicio + 1, "F");
                u[2] = itm[2].toString();
                row.setVal32(val_orc[2]);
                row.setVal22(val_rec[2]);
                row.setVal12(val_ano[2]);
            } else {
                row.setVal32(val_orc[2]);
                row.setVal22(val_rec[2]);
                row.setVal12(val_ano[2]);
            }
            // Same caching for level 3 (alias R), stored in the fields ending in 3.
            if (!itm[3].toString().equals(u[3])) {
                val_orc[3] = getOrcada(Util.extrairStr(itm[3]), Global.exercicio, "R");
                val_rec[3] = getReceita(Util.extrairStr(itm[3]), "R");
                val_ano[3] = getOrcada(Util.extrairStr(itm[3]), Global.exercicio + 1, "R");
                u[3] = itm[3].toString();
                row.setVal33(val_orc[3]);
                row.setVal23(val_rec[3]);
                row.setVal13(val_ano[3]);
            } else {
                row.setVal33(val_orc[3]);
                row.setVal23(val_rec[3]);
                row.setVal13(val_ano[3]);
            }
            // Same caching for level 4 (alias A), stored in the fields ending in 4.
            if (!itm[4].toString().equals(u[4])) {
                val_orc[4] = getOrcada(Util.extrairStr(itm[4]), Global.exercicio, "A");
                val_rec[4] = getReceita(Util.extrairStr(itm[4]), "A");
                val_ano[4] = getOrcada(Util.extrairStr(itm[4]), Global.exercicio + 1, "A");
                u[4] = itm[4].toString();
                row.setVal34(val_orc[4]);
                row.setVal24(val_rec[4]);
                row.setVal14(val_ano[4]);
            } else {
                row.setVal34(val_orc[4]);
                row.setVal24(val_rec[4]);
                row.setVal14(val_ano[4]);
            }
            // Same caching for level 5 (alias S), stored in the fields ending in 5.
            if (!itm[5].toString().equals(u[5])) {
                val_orc[5] = getOrcada(Util.extrairStr(itm[5]), Global.exercicio, "S");
                val_rec[5] = getReceita(Util.extrairStr(itm[5]), "S");
                val_ano[5] = getOrcada(Util.extrairStr(itm[5]), Global.exercicio + 1, "S");
                u[5] = itm[5].toString();
                row.setVal35(val_orc[5]);
                row.setVal25(val_rec[5]);
                row.setVal15(val_ano[5]);
            } else {
                row.setVal35(val_orc[5]);
                row.setVal25(val_rec[5]);
                row.setVal15(val_ano[5]);
            }
            // For the leaf level (alias D) a fresh query runs only when the leaf label differs
            // from the previous row's.
            if (!itm[6].toString().equals(u[6])) {
                val_orc[6] = getOrcada(Util.extrairStr(itm[6]), Global.exercicio, "D");
                val_rec[6] = getReceita(Util.extrairStr(itm[6]), "D");
                val_ano[6] = getOrcada(Util.extrairStr(itm[6]), Global.exercicio + 1, "D");
                u[6] = itm[6].toString();
                row.setVal36(val_orc[6]);
                row.setVal26(val_rec[6]);
                row.setVal16(val_ano[6]);
            } else {
                row.setVal36(val_orc[6]);
                row.setVal26(val_rec[6]);
                row.setVal16(val_ano[6]);
                total1 += val_rec[6];
            }
            // The first three labels keep the full "ID - NOME" text; the deeper four are passed
            // through Util.extrairStr first.
            row.setCategoria(itm[0].toString());
            row.setNatureza(itm[1].toString());
            row.setGrupo(itm[2].toString());
            row.setElemento(Util.extrairStr(itm[3]));
            row.setAlinea(Util.extrairStr(itm[4]));
            row.setSubalinea(Util.extrairStr(itm[5]));
            row.setDesdobra(Util.extrairStr(itm[6]));

            // a consulta vem em ordem decrescente; inserir no inicio inverte a ordem
            if (val_orc[6] != 0 || val_rec[6] != 0 || val_ano[6] != 0) {
                dados.add(0, row);
            }
        }
        // The three totals are printed to the console in the format of Util.parseSqlToBrFloat.
        System.out.println("TOTAL GERAL 1 => "+Util.parseSqlToBrFloat(total1));
        System.out.println("TOTAL GERAL 2 => "+Util.parseSqlToBrFloat(total2));
        System.out.println("TOTAL GERAL 3 => "+Util.parseSqlToBrFloat(total3));
        return dados;
    }

    /**
     * The query sums L.VALOR for entries of type REO or ROA in the current exercise, dated within
     * data1 to data2, for the organs in where. Six parent joins climb from the ficha's
     * classification row D to category C, and nivel picks the alias whose ID_RECEITA must equal
     * the code. Entries whose U code starts with '92' are excluded here, and getReceitaRestituicao
     * adds them back by code prefix.
     */
    private double getReceita(String id_receita, String nivel) {
        double out = 0;
        // Only the code before the first space is kept, so "ABC - Nome" becomes "ABC".
        id_receita = id_receita.split(" ")[0];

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
                + "WHERE L.TIPO IN ('REO', 'ROA') \n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) <> '92'\n"
                + "and l.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and " + nivel + ".ID_RECEITA = " + Util.quotarStr(id_receita) + "\n"
                + "and l.DATA between " + Util.quotarStr(Util.brToJavaDate(data1)) + "\n"
                + "and " + Util.quotarStr(Util.brToJavaDate(data2)) + "\n"               
                + "and l.ID_ORGAO IN (" + where + ") ";        
        // SUM over no rows gives SQL NULL, which getDouble reads as 0. If the second query throws,
        // out keeps the first sum; if the first throws, the method returns 0.
        ResultSet qry = acesso.getQuery(sql);
        try {
            qry.next();
            out = qry.getDouble(1);
            qry.getStatement().close();
            out += getReceitaRestituicao(id_receita, nivel);
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
        }
        return out;
    }

    /**
     * Sums REO and ROA entries whose A-level code starts with '92'. Rather than matching a parent
     * alias, it compares the first n characters of the leaf code D.ID_RECEITA, with n running from
     * 1 for C to 7 for D. For example, nivel "F" with code "ABCDEFG" compares "ABC".
     */
    public double getReceitaRestituicao(String id_receita, String nivel) {
        id_receita = id_receita.split(" ")[0];
        String where_sql = "";
        if (nivel.equals("C")) {
            // A code shorter than its level's length makes substring throw
            // StringIndexOutOfBoundsException, which getReceita catches. A nivel outside C to D
            // adds no prefix filter at all.
            id_receita = id_receita.substring(0, 1);
            where_sql = "\nand substring(d.ID_RECEITA from 1 for 1) = " + Util.quotarStr(id_receita);
        } else if (nivel.equals("U")) {
            id_receita = id_receita.substring(0, 2);
            where_sql = "\nand substring(d.ID_RECEITA from 1 for 2) = " + Util.quotarStr(id_receita);
        } else if (nivel.equals("F")) {
            id_receita = id_receita.substring(0, 3);
            where_sql = "\nand substring(d.ID_RECEITA from 1 for 3) = " + Util.quotarStr(id_receita);
        } else if (nivel.equals("R")) {
            id_receita = id_receita.substring(0, 4);
            where_sql = "\nand substring(d.ID_RECEITA from 1 for 4) = " + Util.quotarStr(id_receita);
        } else if (nivel.equals("A")) {
            id_receita = id_receita.substring(0, 5);
            where_sql = "\nand substring(d.ID_RECEITA from 1 for 5) = " + Util.quotarStr(id_receita);
        } else if (nivel.equals("S")) {
            id_receita = id_receita.substring(0, 6);
            where_sql = "\nand substring(d.ID_RECEITA from 1 for 6) = " + Util.quotarStr(id_receita);
        } else if (nivel.equals("D")) {
            id_receita = id_receita.substring(0, 7);
            where_sql = "\nand substring(d.ID_RECEITA from 1 for 7) = " + Util.quotarStr(id_receita);
        }
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') \n"
                + "AND SUBSTRING(a.ID_RECEITA FROM 1 FOR 2) = '92'\n"
                + "and l.ID_EXERCICIO = " + Global.exercicio + where_sql + "\n"
                + "and l.DATA between " + Util.quotarStr(Util.brToJavaDate(data1)) + "\n"
                + "and " + Util.quotarStr(Util.brToJavaDate(data2)) + "\n"
                + "and l.ID_ORGAO IN (" + where + ") ";        
                
        // With no row, 0 is returned; otherwise the sum in column 1 is returned.
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Sums VL_ORCADA of the fichas in exercise ano for the organs in where, through the same
     * six-join chain and alias selection as getReceita. No date filter applies, and the '92'
     * prefix part is added by getOrcadaRestituicao.
     */
    private double getOrcada(String id_receita, int ano, String nivel) {
        double out = 0;
        id_receita = id_receita.split(" ")[0];

        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "where fh.ID_EXERCICIO = " + ano + "\n"
                + "and " + nivel + ".ID_RECEITA = " + Util.quotarStr(id_receita) + "\n"
                + "and fh.ID_ORGAO IN (" + where + ") ";
        ResultSet qry = acesso.getQuery(sql);
        try {
            qry.next();
            out = qry.getDouble(1);
            // The statement is closed before the second query runs. An exception there leaves out
            // holding the first sum, which is then returned.
            qry.getStatement().close();
            out += getOrcadaRestituicao(id_receita, ano, nivel);
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
        }
        return out;
    }

    /**
     * Sums VL_ORCADA for fichas in exercise ano whose A-level code starts with '92'. It uses the
     * same leading-character rule on D.ID_RECEITA as getReceitaRestituicao, with the same
     * substring exception on short codes.
     */
    public double getOrcadaRestituicao(String id_receita, int ano, String nivel) {
        id_receita = id_receita.split(" ")[0];   
        String where_sql = "";
        if (nivel.equals("C")) {
            id_receita = id_receita.substring(0, 1);
            where_sql = "\nand substring(d.ID_RECEITA from 1 for 1) = " + Util.quotarStr(id_receita);
        } else if (nivel.equals("U")) {
            id_receita = id_receita.substring(0, 2);
            where_sql = "\nand substring(d.ID_RECEITA from 1 for 2) = " + Util.quotarStr(id_receita);
        } else if (nivel.equals("F")) {
            id_receita = id_receita.substring(0, 3);
            where_sql = "\nand substring(d.ID_RECEITA from 1 for 3) = " + Util.quotarStr(id_receita);
        } else if (nivel.equals("R")) {
            id_receita = id_receita.substring(0, 4);
            where_sql = "\nand substring(d.ID_RECEITA from 1 for 4) = " + Util.quotarStr(id_receita);
        } else if (nivel.equals("A")) {
            id_receita = id_receita.substring(0, 5);
            where_sql = "\nand substring(d.ID_RECEITA from 1 for 5) = " + Util.quotarStr(id_receita);
        } else if (nivel.equals("S")) {
            id_receita = id_receita.substring(0, 6);
            where_sql = "\nand substring(d.ID_RECEITA from 1 for 6) = " + Util.quotarStr(id_receita);
        } else if (nivel.equals("D")) {
            id_receita = id_receita.substring(0, 7);
            where_sql = "\nand substring(d.ID_RECEITA from 1 for 7) = " + Util.quotarStr(id_receita);
        }
        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE SUBSTRING(a.ID_RECEITA FROM 1 FOR 2) = '92'\n"
                + "and FH.ID_EXERCICIO = " + ano + where_sql + "\n"
                + "and FH.ID_ORGAO IN (" + where + ") ";        
        // With no row, 0 is returned.
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * One report line. The text fields hold the labels of the seven levels of one path, and the 21
     * doubles hold three amounts for each level. The JRBeanCollectionDataSource reads everything
     * through the getters.
     */
    public class Despesa {

        /**
         * categoria through desdobra receive path levels 0 to 6 in order.
         */
        private String categoria;
        private String natureza;
        private String grupo;
        private String elemento;
        private String alinea;
        private String subalinea;
        private String desdobra;
        /**
         * val1, val2 and val3 are the category's next budget, amount received and current budget.
         * The fields with suffix k (1 to 6) hold the same three amounts for level k.
         */
        private double val1;
        private double val2;
        private double val3;
        private double val11;
        private double val21;
        private double val31;
        private double val12;
        private double val22;
        private double val32;
        private double val13;
        private double val23;
        private double val33;
        private double val14;
        private double val24;
        private double val34;
        private double val15;
        private double val25;
        private double val35;
        private double val16;
        private double val26;
        private double val36;

        public String getCategoria() {
            return categoria;
        }

        public void setCategoria(String categoria) {
            this.categoria = categoria;
        }

        public String getNatureza() {
            return natureza;
        }

        public void setNatureza(String natureza) {
            this.natureza = natureza;
        }

        public String getGrupo() {
            return grupo;
        }

        public void setGrupo(String grupo) {
            this.grupo = grupo;
        }

        public String getElemento() {
            return elemento;
        }

        public void setElemento(String elemento) {
            this.elemento = elemento;
        }

        public String getAlinea() {
            return alinea;
        }

        public void setAlinea(String alinea) {
            this.alinea = alinea;
        }

        public String getDesdobra() {
            return desdobra;
        }

        public void setDesdobra(String desdobra) {
            this.desdobra = desdobra;
        }

        public String getSubalinea() {
            return subalinea;
        }

        public void setSubalinea(String subalinea) {
            this.subalinea = subalinea;
        }

        public double getVal1() {
            return val1;
        }

        public void setVal1(double val1) {
            this.val1 = val1;
        }

        public double getVal2() {
            return val2;
        }

        public void setVal2(double val2) {
            this.val2 = val2;
        }

        public double getVal3() {
            return val3;
        }

        public void setVal3(double val3) {
            this.val3 = val3;
        }

        public double getVal11() {
            return val11;
        }

        public void setVal11(double val11) {
            this.val11 = val11;
        }

        public double getVal21() {
            return val21;
        }

        public void setVal21(double val21) {
            this.val21 = val21;
        }

        public double getVal31() {
            return val31;
        }

        public void setVal31(double val31) {
            this.val31 = val31;
        }

        public double getVal12() {
            return val12;
        }

        public void setVal12(double val12) {
            this.val12 = val12;
        }

        public double getVal22() {
            return val22;
        }

        public void setVal22(double val22) {
            this.val22 = val22;
        }

        public double getVal32() {
            return val32;
        }

        public void setVal32(double val32) {
            this.val32 = val32;
        }

        public double getVal13() {
            return val13;
        }

        public void setVal13(double val13) {
            this.val13 = val13;
        }

        public double getVal23() {
            return val23;
        }

        public void setVal23(double val23) {
            this.val23 = val23;
        }

        public double getVal33() {
            return val33;
        }

        public void setVal33(double val33) {
            this.val33 = val33;
        }

        public double getVal34() {
            return val34;
        }

        public void setVal34(double val34) {
            this.val34 = val34;
        }

        public double getVal14() {
            return val14;
        }

        public void setVal14(double val14) {
            this.val14 = val14;
        }

        public double getVal24() {
            return val24;
        }

        public void setVal24(double val24) {
            this.val24 = val24;
        }

        public double getVal15() {
            return val15;
        }

        public void setVal15(double val15) {
            this.val15 = val15;
        }

        /**
         * val16, val26 and val36 are the leaf-level amounts, the ones getDados tests before
         * keeping a row.
         */
        public double getVal16() {
            return val16;
        }

        public void setVal16(double val16) {
            this.val16 = val16;
        }

        public double getVal25() {
            return val25;
        }

        public void setVal25(double val25) {
            this.val25 = val25;
        }

        public double getVal26() {
            return val26;
        }

        public void setVal26(double val26) {
            this.val26 = val26;
        }

        public double getVal35() {
            return val35;
        }

        public void setVal35(double val35) {
            this.val35 = val35;
        }

        public double getVal36() {
            return val36;
        }

        public void setVal36(double val36) {
            this.val36 = val36;
        }
    }
}
