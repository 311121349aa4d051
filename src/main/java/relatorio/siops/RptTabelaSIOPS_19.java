/*
 * Builds the table-19 report for the current organ and fiscal year, then either shows it in a
 * viewer or sends it to the printer. Its numeric parameters are revenue totals and committed,
 * liquidated and paid expense totals up to month bim2. The constructor stores the options and
 * opens a progress dialog. exibirRelatorio reads the organ header, picks a period label, calls
 * getDados for all figures and fills the compiled template. Revenue figures flow through
 * getRecursoTbl19Adicional, getFichasReceita and getLanctoReceita; expense figures use
 * getFichasFuncao inside getEmpenhado, getLiquidado and getPagamento, all filtered by
 * Global.exercicio and Global.Orgao.id.
 */
package relatorio.siops;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RptTabelaSIOPS_19 {

    /**
     * Opened by the constructor and hidden by exibirRelatorio after the viewer opens, before
     * printing, or when the outer catch runs; getDados advances it from 1 to 4.
     */
    private final DlgProgresso progress;
    private final Acesso acesso;
    private final String titulo;
    private final int bim1;
    /**
     * Last month of the reported period, used directly as the cutoff in every month(...) <= bim2
     * filter and halved to get the bimester number; the label switch only recognises the even
     * values 2 through 12.
     */
    private final int bim2;
    /**
     * Passed through unchanged as the report parameter "tipo_tabela".
     */
    private final String tipo_tab;
    /**
     * True opens the on-screen viewer; false sends the filled report straight to the printer.
     */
    private Boolean ver_tela = true;

    /**
     * The progress dialog is shown as soon as the object is built, so the caller should follow
     * with exibirRelatorio, which hides it again.
     */
    public RptTabelaSIOPS_19(Acesso acesso, boolean visualizar, String titulo, int bim1, int bim2, Dialog dlg, String tipo_tab) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.titulo = titulo;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.tipo_tab = tipo_tab;

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        // The upper bound is set later by getDados to 4, one step per group of queries.
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces an immediate paint so the label is visible before the long, blocking queries in
        // exibirRelatorio start on the same thread.
        progress.update(progress.getGraphics());

    }

    /**
     * Header data and all figures are gathered first, and only then is the template filled; any
     * failure in the header query or in getDados, including the RuntimeException from getPPA,
     * lands in the outer catch.
     */
    public void exibirRelatorio() {
        String estado = null;
        String orgao = null;
        String nome_bim = null;
        byte[] brasao_bytes = null;
        // Only the first row is read; if the organ has no row, the getters below throw and the
        // outer catch reports the error.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        try {
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            // Produces a label like "CITY - UF" from the CIDADE and ESTADO columns.
            estado = qry.getString(3) + " - " + qry.getString(4);
            ImageIcon brasao = new ImageIcon();
            // Without stored crest bytes the icon stays empty, and the "logo" parameter is left
            // out of the map entirely.
            if (brasao_bytes != null) {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }
            // Example: bim2 = 6 gives "JANEIRO A JUNHO <exercicio>/ 3º BIMESTRE "; an odd or
            // out-of-range value leaves nome_bim null.
            switch (bim2) {
                case 2:
                    nome_bim = "JANEIRO A FEVEREIRO " + Global.exercicio + "/ 1º BIMESTRE";
                    break;
                case 4:
                    nome_bim = "JANEIRO A ABRIL " + Global.exercicio + "/ 2º BIMESTRE ";
                    break;
                case 6:
                    nome_bim = "JANEIRO A JUNHO " + Global.exercicio + "/ 3º BIMESTRE ";
                    break;
                case 8:
                    nome_bim = "JANEIRO A AGOSTO " + Global.exercicio + "/ 4º BIMESTRE ";
                    break;
                case 10:
                    nome_bim = "JANEIRO A OUTUBRO " + Global.exercicio + "/ 5º BIMESTRE ";
                    break;
                case 12:
                    nome_bim = "JANEIRO A DEZEMBRO " + Global.exercicio + "/ 6º BIMESTRE ";
                    break;
            }
            Map params = new HashMap();
            // getDados fills the given map with the vl, EMP, LIQ and PAG keys and returns the same
            // map, so the header keys added next sit beside them.
            params = getDados(params);
            params.put("orgao", orgao);
            params.put("estado", estado);
            params.put("bimestre", nome_bim);
            if (brasao_bytes != null) {
                params.put("logo", brasao.getImage());
            }
            params.put("tipo_tabela", tipo_tab);
            params.put("titulo", titulo);
            params.put("subTitulo", "REPASSES DA UNIÃO");
            // Errors while filling, viewing or printing are reported with a message box and logged
            // to standard output.
            try {
                Map p = new HashMap();
                p = params;
                //---------- obter ano de exercicio -------------------------
                sql = "SELECT * FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
                qry = acesso.getQuery(sql);
                JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
                String relatorio = "/rpt/tabelaSIOPS_19.jasper";
                // The compiled template is loaded from the classpath, so
                // /rpt/tabelaSIOPS_19.jasper must be packaged with the application.
                JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream(relatorio), p, jrRS);
                if (ver_tela) {
                    // Passing false means closing the viewer window does not end the application.
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setVisible(true);
                    progress.setVisible(false);
                } else {
                    progress.setVisible(false);
                    // The false argument prints at once to the default printer without a print
                    // dialog.
                    JasperPrintManager.printReport(impressao, false);
                }
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
                System.out.println("Falha ao gerar relatorio. " + e);
            }
        } catch (Exception e) {
            progress.setVisible(false);
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao obter orgao. " + e);
        }
    }

    /**
     * Keys written here must match the template's parameter names. The twelve vl values come from
     * configured resources, one per id_adicional from 1 to 12. The EMP, LIQ and PAG groups have
     * thirteen entries each, with slots 04 to 08 fixed at zero.
     */
    public Map getDados(Map params) {
        // Prefix compared with the first five characters of each expense ficha's ID_APLICACAO in
        // getFichasFuncao.
        String recurso = "05312";

        progress.setMaxProgress(4);
        // When no resource is configured for an id_adicional in this bimester, the empty string
        // makes getFichasReceita return "" and the value is 0.
        double vl01 = getLanctoReceita(getRecursoTbl19Adicional(1));
        double vl02 = getLanctoReceita(getRecursoTbl19Adicional(2));
        double vl03 = getLanctoReceita(getRecursoTbl19Adicional(3));
        double vl04 = getLanctoReceita(getRecursoTbl19Adicional(4));
        double vl05 = getLanctoReceita(getRecursoTbl19Adicional(5));
        double vl06 = getLanctoReceita(getRecursoTbl19Adicional(6));
        double vl07 = getLanctoReceita(getRecursoTbl19Adicional(7));
        double vl08 = getLanctoReceita(getRecursoTbl19Adicional(8));
        double vl09 = getLanctoReceita(getRecursoTbl19Adicional(9));
        double vl10 = getLanctoReceita(getRecursoTbl19Adicional(10));
        double vl11 = getLanctoReceita(getRecursoTbl19Adicional(11));
        double vl12 = getLanctoReceita(getRecursoTbl19Adicional(12));
        progress.setProgress(1);
        // Each call runs getFichasFuncao again for its function code before summing; a code with
        // no matching fichas yields 0 without a sum query.
        double EMP_01 = getEmpenhado("301", recurso, true);
        double EMP_02 = getEmpenhado("301", recurso, true);
        double EMP_03 = getEmpenhado("302", recurso, true);
        double EMP_04 = 0;
        double EMP_05 = 0;
        double EMP_06 = 0;
        double EMP_07 = 0;
        double EMP_08 = 0;
        double EMP_09 = getEmpenhado("302", recurso, true);
        double EMP_10 = getEmpenhado("303", recurso, true);
        double EMP_11 = getEmpenhado("305", recurso, true);
        double EMP_12 = getEmpenhado("306", recurso, true);
        // With igual = false, row 13 totals the fichas whose function is NOT IN this list rather
        // than those in it.
        double EMP_13 = getEmpenhado("122,301,302,303,304,305,306", recurso, false);

        progress.setProgress(2);
        double LIQ_01 = getLiquidado("301", recurso, true);
        double LIQ_02 = getLiquidado("301", recurso, true);
        double LIQ_03 = getLiquidado("302", recurso, true);
        double LIQ_04 = 0;
        double LIQ_05 = 0;
        double LIQ_06 = 0;
        double LIQ_07 = 0;
        double LIQ_08 = 0;
        double LIQ_09 = getLiquidado("302", recurso, true);
        double LIQ_10 = getLiquidado("303", recurso, true);
        double LIQ_11 = getLiquidado("305", recurso, true);
        double LIQ_12 = getLiquidado("306", recurso, true);
        double LIQ_13 = getLiquidado("122,301,302,303,304,305,306", recurso, false);
        progress.setProgress(3);
        double PAG_01 = getPagamento("301", recurso, true);
        double PAG_02 = getPagamento("301", recurso, true);
        double PAG_03 = getPagamento("302", recurso, true);
        double PAG_04 = 0;
        double PAG_05 = 0;
        double PAG_06 = 0;
        double PAG_07 = 0;
        double PAG_08 = 0;
        double PAG_09 = getPagamento("302", recurso, true);
        double PAG_10 = getPagamento("303", recurso, true);
        double PAG_11 = getPagamento("305", recurso, true);
        double PAG_12 = getPagamento("306", recurso, true);
        double PAG_13 = getPagamento("122,301,302,303,304,305,306", recurso, false);
        progress.setProgress(4);
        // The primitive doubles are boxed to Double when stored in the map.
        params.put("vl01", vl01);
        params.put("vl02", vl02);
        params.put("vl03", vl03);
        params.put("vl04", vl04);
        params.put("vl05", vl05);
        params.put("vl06", vl06);
        params.put("vl07", vl07);
        params.put("vl08", vl08);
        params.put("vl09", vl09);
        params.put("vl10", vl10);
        params.put("vl11", vl11);
        params.put("vl12", vl12);

        params.put("EMP_01", EMP_01);
        params.put("EMP_02", EMP_02);
        params.put("EMP_03", EMP_03);
        params.put("EMP_04", EMP_04);
        params.put("EMP_05", EMP_05);
        params.put("EMP_06", EMP_06);
        params.put("EMP_07", EMP_07);
        params.put("EMP_08", EMP_08);
        params.put("EMP_09", EMP_09);
        params.put("EMP_10", EMP_10);
        params.put("EMP_11", EMP_11);
        params.put("EMP_12", EMP_12);
        params.put("EMP_13", EMP_13);

        params.put("LIQ_01", LIQ_01);
        params.put("LIQ_02", LIQ_02);
        params.put("LIQ_03", LIQ_03);
        params.put("LIQ_04", LIQ_04);
        params.put("LIQ_05", LIQ_05);
        params.put("LIQ_06", LIQ_06);
        params.put("LIQ_07", LIQ_07);
        params.put("LIQ_08", LIQ_08);
        params.put("LIQ_09", LIQ_09);
        params.put("LIQ_10", LIQ_10);
        params.put("LIQ_11", LIQ_11);
        params.put("LIQ_12", LIQ_12);
        params.put("LIQ_13", LIQ_13);

        params.put("PAG_01", PAG_01);
        params.put("PAG_02", PAG_02);
        params.put("PAG_03", PAG_03);
        params.put("PAG_04", PAG_04);
        params.put("PAG_05", PAG_05);
        params.put("PAG_06", PAG_06);
        params.put("PAG_07", PAG_07);
        params.put("PAG_08", PAG_08);
        params.put("PAG_09", PAG_09);
        params.put("PAG_10", PAG_10);
        params.put("PAG_11", PAG_11);
        params.put("PAG_12", PAG_12);
        params.put("PAG_13", PAG_13);
        return params;
    }

    /**
     * Returns the matching expense ficha ids joined by commas, e.g. rows 15 and 27 give "15,27",
     * or "" when nothing matches. Callers paste the result into an IN (...) clause.
     */
    private String getFichasFuncao(String recurso, String funcao, boolean igual) {
        String out = "";
        String operador = "";
        // igual chooses between keeping fichas whose function is in the list and keeping those
        // whose function is not.
        if (igual) {
            operador = " IN ";
        } else {
            operador = " NOT IN ";
        }
        // The inner query selects active expense fichas of the current exercise and organ whose
        // application code starts with recurso.
        String sql = "SELECT FICHA, UNIDADE, APLICACAO, ORCADA \n"
                + "FROM (\n"
                + "SELECT F.ID_FICHA as FICHA, U.ID_UNIDADE AS UNIDADE,  F.ID_APLICACAO as APLICACAO, f.vl_orcada AS ORCADA\n"
                + "FROM CONTABIL_FICHA_DESPESA F\n"
                + "INNER JOIN CONTABIL_PROJETO P ON P.ID_PROJETO = F.ID_PROJETO AND P.ID_EXERCICIO = F.ID_EXERCICIO AND P.ID_ORGAO = F.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = F.ID_UNIDADE AND U.ID_EXERCICIO = F.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_FUNCAO S  ON S.ID_REGFUNCAO = F.ID_REGFUNCAO\n"
                + "LEFT JOIN CONTABIL_FUNCAO FN ON FN.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "where F.id_exercicio = " + Global.exercicio + "\n"
                + "and F.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and SUBSTRING(f.ID_APLICACAO, 1, 5) IN (" + Util.quotarStr(recurso) + ")\n";
        // The funcao text is inserted verbatim inside the parentheses, so it must already be a
        // comma-separated SQL list; a blank value adds no function filter at all.
        if (!funcao.trim().equals("")) {
            sql += "AND S.ID_FUNCAO " + operador + " (" + funcao + ")\n";
        }
        // The outer filter keeps a ficha only when the highest level-0 function id among its
        // unit's actions in the current PPA equals 10. A unit with no actions gives NULL, which
        // fails the comparison and drops the ficha.
        sql += "and (F.is_ativo = 'S') \n"
                + ") a \n"
                + "where (SELECT max(F.id_funcao)\n"
                + "FROM PPA_ACAO A (nolock)\n"
                + "INNER JOIN PPA_META M (nolock) \n"
                + "	ON M.ID_META = A.ID_META\n"
                + "INNER JOIN PPA_PROGRAMA PR (nolock)\n"
                + "	ON PR.ID_PROGRAMA = M.ID_PROGRAMA \n"
                + "		AND PR.ID_REGFUNCAO = M.ID_REGFUNCAO \n"
                + "			AND PR.ID_PPA = M.ID_PPA\n"
                + "INNER JOIN CONTABIL_FUNCAO SF (nolock)\n"
                + "	ON SF.ID_REGFUNCAO = PR.ID_REGFUNCAO \n"
                + "		AND SF.NIVEL = 1\n"
                + "INNER JOIN CONTABIL_FUNCAO F (nolock)\n"
                + "	ON F.ID_REGFUNCAO = SF.ID_PARENTE \n"
                + "		AND F.NIVEL = 0\n"
                + "INNER JOIN PPA ppa (nolock)\n"
                + "	on a.id_ppa = ppa.id_ppa\n"
                + "INNER JOIN PPA_UNIDADE U (nolock)\n"
                + "	ON U.ID_UNIDADE = A.ID_UNIDADE \n"
                + "		AND U.ID_PPA = A.ID_PPA \n"
                + "WHERE  A.ID_PPA = " + getPPA() + " \n"
                + "	AND A.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "	AND U.id_unidade = UNIDADE) = 10";

        EddyDataSource.Query qry = acesso.newQuery(sql, false);
        while (qry.next()) {
            out += qry.getString(1) + ",";
        }
        // Drops the trailing comma left by the loop; an empty result is returned as "".
        if (!out.trim().equals("")) {
            out = out.substring(0, out.length() - 1);
        }
        return out;
    }

    /**
     * Picks the PPA whose four-year span contains the current exercise; if several match, the
     * first row returned is used.
     */
    private int getPPA() {
        int ppa = 0;
        String sql = "select ID_PPA from PPA \n"
                + "where ANO1 = " + Global.exercicio
                + " or ANO2 = " + Global.exercicio
                + " or ANO3 = " + Global.exercicio
                + " or ANO4 = " + Global.exercicio + "";
        try {
            // When no PPA matches, getInt on the empty result throws SQLException, which is
            // rethrown unchecked and surfaces in exibirRelatorio's outer catch.
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            rs.next();
            ppa = rs.getInt(1);
            // Closing the statement also releases the result set it produced.
            rs.getStatement().close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }

        return ppa;
    }

    /**
     * Sums committed amounts of the selected fichas dated from the start of the exercise through
     * month bim2, counting only the two expense types in the query. Example: bim2 = 4 covers
     * January to April.
     */
    public double getEmpenhado(String subFuncao, String recurso, boolean igual) {
        double out = 0;
        //================================ obter as fichas da sub funcao ======================================
        String fichasFuncao = getFichasFuncao(recurso, subFuncao, igual);
        // No fichas means no query: the IN clause would otherwise be empty, so 0 is returned
        // directly.
        if (!fichasFuncao.trim().equals("")) {
            String sql = "select coalesce(sum(ce.valor),0) \n"
                    + "from contabil_empenho ce \n"
                    + "where ce.id_exercicio = " + Global.exercicio + " \n"
                    + "and ce.id_orgao = " + Util.quotarStr(Global.Orgao.id) + " \n"
                    + "and ce.id_ficha in (" + fichasFuncao + ") \n"
                    + "and month(ce.[data]) <=" + bim2 + " \n"
                    + "and CE.TIPO_DESPESA in ('EMO','EOA')";
            EddyDataSource.Query qry = acesso.newQuery(sql);
            if (qry.next()) {
                out = qry.getDouble(1);
            }
        }
        return out;
    }

    /**
     * Sums liquidation amounts whose own date falls in months up to bim2, for commitments of the
     * current exercise and organ on the selected fichas; four expense types are counted here
     * instead of two.
     */
    public double getLiquidado(String subFuncao, String recurso, boolean igual) {
        double out = 0;
        //================================ obter as fichas da sub funcao ======================================
        String fichasFuncao = getFichasFuncao(recurso, subFuncao, igual);
        if (!fichasFuncao.trim().equals("")) {
            String sql
                    = "SELECT coalesce(SUM(L.VALOR),0) \nFROM CONTABIL_LIQUIDACAO L\n"
                    + "inner JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "WHERE E.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND E.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")\n"
                    + "and E.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA')\n"
                    + "AND MONTH(L.DATA) <= " + bim2 + "\n"
                    + "and e.id_ficha IN (" + fichasFuncao + ")";
            EddyDataSource.Query qry = acesso.newQuery(sql);
            if (qry.next()) {
                out = qry.getDouble(1);
            }
        }
        return out;
    }

    /**
     * Same shape as getLiquidado, but sums payments and applies the month cutoff to the payment
     * date.
     */
    public double getPagamento(String subFuncao, String recurso, boolean igual) {
        double out = 0;
        //================================ obter as fichas da sub funcao ======================================
        String fichasFuncao = getFichasFuncao(recurso, subFuncao, igual);
        if (!fichasFuncao.trim().equals("")) {
            String sql
                    = "SELECT coalesce(SUM(P.VALOR),0) \nFROM CONTABIL_PAGAMENTO P\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "WHERE E.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND E.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")\n"
                    + "and E.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA')\n"
                    + "AND MONTH(P.DATA) <= " + bim2 + "\n"
                    + "and E.id_ficha IN (" + fichasFuncao + ")";
            EddyDataSource.Query qry = acesso.newQuery(sql);
            if (qry.next()) {
                out = qry.getDouble(1);
            }
        }
        return out;
    }

    /**
     * Looks up the resource configured for one additional row in the current bimester, computed as
     * bim2 / 2 (bim2 = 10 gives 5). Returns the first id found, or "" when none is configured.
     */
    private String getRecursoTbl19Adicional(int idAdicional) {
        String out = "";
        String sql = "select id_recurso \n"
                + "from contabil_tabela19SIOPS_adicional  \n"
                + "where id_exercicio = " + Global.exercicio + "\n"
                + "and id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and bimestre = " + (bim2 / 2) + " \n"
                + "and id_adicional = " + idAdicional;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            out = qry.getString(1);
        }
        return out;
    }

    /**
     * Sums revenue entries of the current exercise and organ on the resource's fichas, up to month
     * bim2; it returns 0 when the resource has no fichas.
     */
    public double getLanctoReceita(String recurso) {
        double out = 0;
        //=============================== obter as fichas do recurso selecionado ========================
        String fichasRec = getFichasReceita(recurso);
        if (!fichasRec.trim().equals("")) {
            //======================================== obter os lancamentos de receita =====================================
            String sql = "select coalesce(sum(clr.valor),0) \n"
                    + "from contabil_lancto_receita clr \n"
                    + "where clr.id_exercicio = " + Global.exercicio + " \n"
                    + "and clr.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and month(clr.[data]) <= " + bim2 + "\n"
                    + "and clr.id_ficha in (" + fichasRec + ") ";
            EddyDataSource.Query qry = acesso.newQuery(sql);
            if (qry.next()) {
                out = qry.getDouble(1);
            }
        }
        return out;
    }

    /**
     * Unlike the expense side, this matches the whole id_aplicacao exactly instead of a
     * five-character prefix. It returns distinct ficha ids joined by commas.
     */
    private String getFichasReceita(String recurso) {
        String out = "";
        // A blank resource skips the query and returns "", which makes getLanctoReceita yield 0.
        if (!recurso.trim().equals("")) {
            String sql = "select distinct cfr.id_ficha \n"
                    + "from contabil_ficha_receita cfr \n"
                    + "where cfr.id_exercicio = " + Global.exercicio + " \n"
                    + "and cfr.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and (cfr.is_ativo = 'S') \n"
                    + "and cfr.id_aplicacao = " + Util.quotarStr(recurso);
            EddyDataSource.Query qry = acesso.newQuery(sql);
            while (qry.next()) {
                out += qry.getString(1) + ",";
            }
            // Removes the trailing comma so the list can be placed directly inside IN (...).
            if (!out.trim().equals("")) {
                out = out.substring(0, out.length() - 1);
            }
        }
        return out;
    }

}
