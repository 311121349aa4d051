/*
 * Builds a SIOPS expenditure table report with JasperReports from sums read from the accounting
 * database. The constructor stores the settings and opens a progress dialog. exibirRelatorio reads
 * the organ header and builds the period label. It then calls getDados to put every figure into
 * the report parameter map, and fills the compiled report over the current exercise row to show or
 * print it. Each expense sum first asks getFichasFuncao, which calls getPPA, for a comma list of
 * matching expense record ids; an empty list gives zero without querying. The sum queries are
 * limited to Global.exercicio, Global.Orgao.id and months up to bim2.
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

public class RptTabelaSIOPS_21 {

    /**
     * Shared by every step: getDados sets its range to 0–25 and advances it, and exibirRelatorio
     * hides it.
     */
    private DlgProgresso progress;
    private Acesso acesso;
    private String titulo;
    private int bim1;
    /**
     * Last month of the period: it picks the period label and caps every month filter, so 4 counts
     * entries dated January to April of the exercise.
     */
    private int bim2;
    /**
     * "Tabela 20" selects resource prefix "02312" and the subtitle "REPASSES DO ESTADO"; any other
     * value selects "01312" and "RECURSOS PRÓPRIOS". A null value throws in getDados before its
     * try block, so exibirRelatorio's outer handler reports it.
     */
    private String tipo_tab;
    /**
     * True opens the report in a viewer; false sends it straight to the printer without a print
     * dialog.
     */
    private Boolean ver_tela = true;

    /**
     * Opens the progress dialog at construction, so it shows before any query runs;
     * exercicioRelatorio hides it on the fill path and when an earlier step fails, and a failure
     * while filling leaves it open.
     */
    public RptTabelaSIOPS_21(Acesso a, boolean visualizar, String titulo, int bim1, int bim2, Dialog dlg, String tipo_tab) {
        this.acesso = a;
        this.ver_tela = visualizar;
        this.titulo = titulo;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.tipo_tab = tipo_tab;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Runs the whole report; a failure before filling starts is caught by the outer handler, which
     * also hides the progress dialog.
     */
    public void exibirRelatorio() {
        String qrySql, estado = null, orgao = null, nome_bim = null;
        byte[] brasao_bytes = null;
        // Reads only the first row of the organ lookup; if no row matches, next() returns false
        // and the getString call throws, ending the report with the "Falha ao gerar relatório!"
        // message.
        qrySql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(qrySql);
        try {
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            estado = qry.getString(3) + " - " + qry.getString(4);
            // The icon stays empty when the organ has no image, and the logo parameter is then
            // left out of the map.
            ImageIcon brasao = new ImageIcon();
            if (brasao_bytes != null) {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }
            // Only even values from 2 to 12 give a label: bim2 = 6 gives "JANEIRO A JUNHO " +
            // exercise + "/ 3º BIMESTRE ". Any other value leaves nome_bim null, so the bimestre
            // parameter is null.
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
            // getDados runs all sum queries here, before the header values are added. It handles
            // its own errors, and all its puts follow the queries, so a failed query leaves no
            // figure keys in the map while the report is still filled.
            params = this.getDados(params);
            params.put("orgao", orgao); // Nome do orgao
            params.put("estado", estado);
            params.put("bimestre", nome_bim);
            if (brasao_bytes != null) {
                params.put("logo", brasao.getImage());// Logo do orgao
            }
            params.put("tipo_tabela", this.tipo_tab);
            params.put("titulo", this.titulo);
            String subTitulo = tipo_tab.equals("Tabela 20") ? "REPASSES DO ESTADO" : "RECURSOS PRÓPRIOS";
            params.put("subTitulo", subTitulo);

            try {
                Map p = new HashMap();
                p = params;
                // The figures travel as parameters; the report's rows come from the single
                // EXERCICIO row of the current year.
                qrySql = "SELECT * FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
                qry = acesso.getQuery(qrySql);
                JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
                String relatorio = "/rpt/tabelaSIOPS_21.jasper";
                JasperPrint impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream(relatorio), p, jrRS);
                if (ver_tela) {
                    JasperViewer viewer = new JasperViewer(impressao, false);//true fecha aplicacao ao fechar o relatorio
                    viewer.setVisible(true);
                    // The progress dialog is hidden only after the viewer is visible, while the
                    // print path hides it before printing.
                    progress.setVisible(false);
                } else {
                    progress.setVisible(false);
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
     * Fills params with eight rows of three figures each, a revenue value and the three column
     * totals. Keys are de_, dl_ and dp_ plus the row code, taken from getEmpenhado, getLiquidado
     * and getPagamento. The same map is returned, even after an error.
     */
    public Map getDados(Map params) {
        String recurso = tipo_tab.equals("Tabela 20") ? "02312" : "01312";
        try {
            // Progress runs from 0 to 25 in steps of three, one step per row, ending at 25 after
            // the last row.
            progress.setMaxProgress(25);
            double de_122, de_301, de_302, de_303, de_304, de_305, de_306;
            double dl_122, dl_301, dl_302, dl_303, dl_304, dl_305, dl_306;
            double dp_122, dp_301, dp_302, dp_303, dp_304, dp_305, dp_306;
            double de_comp, dl_comp, dp_comp;
            double sumDeTotal = 0.0d;
            double sumDlTotal = 0.0d;
            double sumDpTotal = 0.0d;
            // Revenue from getLanctoReceita goes only into vl_recurso and takes no part in the
            // totals.
            double vlRecurso = this.getLanctoReceita(recurso);
            //LINHA1
            progress.setProgress(1);
            // Each of the first seven rows passes one subfunction code with igual = true, so
            // getFichasFuncao keeps only records whose S.ID_FUNCAO is that code.
            de_122 = getEmpenhado("122", recurso, true);
            dl_122 = getLiquidado("122", recurso, true);
            dp_122 = getPagamento("122", recurso, true);
            //LINHA2
            progress.setProgress(4);
            de_301 = getEmpenhado("301", recurso, true);
            dl_301 = getLiquidado("301", recurso, true);
            dp_301 = getPagamento("301", recurso, true);
            //LINHA3
            progress.setProgress(7);
            de_302 = getEmpenhado("302", recurso, true);
            dl_302 = getLiquidado("302", recurso, true);
            dp_302 = getPagamento("302", recurso, true);
            //LINHA4
            progress.setProgress(10);
            de_303 = getEmpenhado("303", recurso, true);
            dl_303 = getLiquidado("303", recurso, true);
            dp_303 = getPagamento("303", recurso, true);
            //LINHA5
            progress.setProgress(13);
            de_304 = getEmpenhado("304", recurso, true);
            dl_304 = getLiquidado("304", recurso, true);
            dp_304 = getPagamento("304", recurso, true);
            //LINHA6
            progress.setProgress(16);
            de_305 = getEmpenhado("305", recurso, true);
            dl_305 = getLiquidado("305", recurso, true);
            dp_305 = getPagamento("305", recurso, true);
            //LINHA7
            progress.setProgress(19);
            de_306 = getEmpenhado("306", recurso, true);
            dl_306 = getLiquidado("306", recurso, true);
            dp_306 = getPagamento("306", recurso, true);
            //LINHA8
            progress.setProgress(22);
            // The eighth row passes all seven codes with igual = false, so it sums the resource's
            // records whose subfunction is none of them. Under SQL's NOT IN, records with a null
            // S.ID_FUNCAO are not counted here either.
            de_comp = getEmpenhado("122,301,302,303,304,305,306", recurso, false);
            dl_comp = getLiquidado("122,301,302,303,304,305,306", recurso, false);
            dp_comp = getPagamento("122,301,302,303,304,305,306", recurso, false);

            progress.setProgress(25);

            // Each total adds the seven coded rows and the remainder row; for example de_122 =
            // 100, de_comp = 50 and the rest zero give de_total = 150.
            sumDeTotal = de_122 + de_301 + de_302 + de_303 + de_304 + de_305 + de_306 + de_comp;
            sumDlTotal = dl_122 + dl_301 + dl_302 + dl_303 + dl_304 + dl_305 + dl_306 + dl_comp;
            sumDpTotal = dp_122 + dp_301 + dp_302 + dp_303 + dp_304 + dp_305 + dp_306 + dp_comp;

            params.put("de_122", de_122);
            params.put("dl_122", dl_122);
            params.put("dp_122", dp_122);

            params.put("de_301", de_301);
            params.put("dl_301", dl_301);
            params.put("dp_301", dp_301);

            params.put("de_302", de_302);
            params.put("dl_302", dl_302);
            params.put("dp_302", dp_302);

            params.put("de_303", de_303);
            params.put("dl_303", dl_303);
            params.put("dp_303", dp_303);

            params.put("de_304", de_304);
            params.put("dl_304", dl_304);
            params.put("dp_304", dp_304);

            params.put("de_305", de_305);
            params.put("dl_305", dl_305);
            params.put("dp_305", dp_305);

            params.put("de_306", de_306);
            params.put("dl_306", dl_306);
            params.put("dp_306", dp_306);

            params.put("de_comp", de_comp);
            params.put("dl_comp", dl_comp);
            params.put("dp_comp", dp_comp);

            params.put("vl_recurso", vlRecurso);

            params.put("de_total", sumDeTotal);
            params.put("dl_total", sumDlTotal);
            params.put("dp_total", sumDpTotal);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao preencher dados do relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao preencher dados do relatorio. " + e);
        }
        return params;
    }

    /**
     * Returns ID_PPA of the first plan whose ANO1 to ANO4 includes the exercise. With no such
     * plan, rs.getInt throws and the SQLException comes back wrapped in a RuntimeException. It
     * runs once per getFichasFuncao call, 24 times per report.
     */
    private int getPPA() {
        int ppa = 0;
        String sql = "select ID_PPA from PPA \n"
                + "where ANO1 = " + Global.exercicio + " or ANO2 = " + Global.exercicio + " or ANO3 = " + Global.exercicio + " or ANO4 = " + Global.exercicio + "";
        try {

            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            rs.next();
            ppa = rs.getInt(1);
            rs.getStatement().close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        return ppa;
    }

    /**
     * Returns a comma list of expense record ids (FICHA) that pass every filter, or "" when
     * nothing matches. A record must be active, belong to the exercise and organ, have an
     * application id starting with recurso, and pass the subfunction filter.
     */
    private String getFichasFuncao(String recurso, String funcao, boolean igual) {
        String out = "";
        String operador = "";
        if (igual) {
            // igual picks between IN and NOT IN for the subfunction filter.
            operador = " IN ";
        } else {
            operador = " NOT IN ";
        }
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
        // A blank funcao drops the subfunction filter. Otherwise it is pasted in unquoted, so
        // "122" becomes AND S.ID_FUNCAO IN (122) and a list like "122,301" works as is.
        if (!funcao.trim().equals("")) {
            sql += "AND S.ID_FUNCAO " + operador + " (" + funcao + ")\n";
        }
        // The outer filter keeps a row only if the highest function id reached from its unit's
        // actions equals 10. Only actions for this organ in the plan from getPPA count.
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
                + "WHERE  A.ID_PPA = " + this.getPPA() + " \n"
                + "	AND A.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "	AND U.id_unidade = UNIDADE) = 10";
        EddyDataSource.Query qry = acesso.newQuery(sql, false);

        // Joins the ids with commas and drops the trailing one: rows 12 and 15 give "12,15," and
        // then "12,15".
        while (qry.next()) {
            out += qry.getString(1) + ",";
        }

        if (!out.trim().equals("")) {
            out = out.substring(0, out.length() - 1);
        }

        return out;
    }

    /**
     * Sums contabil_empenho values of types EMO and EOA for the records from getFichasFuncao dated
     * up to month bim2; coalesce turns no matching rows into 0.
     */
    public double getEmpenhado(String subFuncao, String recurso, boolean igual) {
        double out = 0.0;
        String fichasFuncao = this.getFichasFuncao(recurso, subFuncao, igual);

        // An empty list skips the query, since IN () would not be valid SQL, and the result stays
        // 0.
        if (!fichasFuncao.trim().equals("")) {
            String sql = "select coalesce(sum(ce.valor),0) \n"
                    + "from contabil_empenho ce \n"
                    + "where ce.id_exercicio = " + Global.exercicio + " \n"
                    + "and ce.id_orgao = " + Util.quotarStr(Global.Orgao.id) + " \n"
                    + "and ce.id_ficha in (" + fichasFuncao + ") \n"
                    + "and month(ce.[data]) <=" + this.bim2 + " \n"
                    + "and CE.TIPO_DESPESA in ('EMO','EOA')";
            EddyDataSource.Query qry = acesso.newQuery(sql);
            if (qry.next()) {
                out = qry.getDouble(1);
            }
        }
        return out;
    }

    /**
     * Sums liquidation values dated up to month bim2, using the liquidation's own date. Each is
     * joined to its parent empenho for exercise, organ, record and type, and the type list here
     * also takes SEO and SOA.
     */
    public double getLiquidado(String subFuncao, String recurso, boolean igual) {
        double out = 0.0;
        String fichasFuncao = this.getFichasFuncao(recurso, subFuncao, igual);
        if (!fichasFuncao.trim().equals("")) {
            String sql = "SELECT coalesce(SUM(L.VALOR),0) \n"
                    + "FROM CONTABIL_LIQUIDACAO L\n"
                    + "inner JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "WHERE E.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND E.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")\n"
                    + "and E.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA')\n"
                    + "AND MONTH(L.DATA) <= " + this.bim2 + "\n"
                    + "and e.id_ficha IN (" + fichasFuncao + ")";
            EddyDataSource.Query qry = acesso.newQuery(sql);
            if (qry.next()) {
                out = qry.getDouble(1);
            }
        }
        return out;
    }

    /**
     * Same as getLiquidado but over contabil_pagamento, dated by the payment.
     */
    public double getPagamento(String subFuncao, String recurso, boolean igual) {
        double out = 0.0;
        String fichasFuncao = this.getFichasFuncao(recurso, subFuncao, igual);
        if (!fichasFuncao.trim().equals("")) {
            String sql = "SELECT coalesce(SUM(P.VALOR),0) \n"
                    + "FROM CONTABIL_PAGAMENTO P\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "WHERE E.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND E.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")\n"
                    + "and E.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA')\n"
                    + "AND MONTH(P.DATA) <= " + this.bim2 + "\n"
                    + "and E.id_ficha IN (" + fichasFuncao + ")";
            EddyDataSource.Query qry = acesso.newQuery(sql);
            if (qry.next()) {
                out = qry.getDouble(1);
            }
        }
        return out;
    }

    /**
     * Sums contabil_lancto_receita values up to month bim2 for the revenue records from
     * getFichasReceita, or 0 when that list is empty.
     */
    public double getLanctoReceita(String recurso) {
        double out = 0.0;
        String fichasRec = this.getFichasReceita(recurso);
        if (!fichasRec.trim().equals("")) {
            String sql = "select coalesce(sum(clr.valor),0) \n"
                    + "from contabil_lancto_receita clr \n"
                    + "where clr.id_exercicio = " + Global.exercicio + " \n"
                    + "and clr.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and month(clr.[data]) <= " + this.bim2 + "\n"
                    + "and clr.id_ficha in (" + fichasRec + ") ";
            EddyDataSource.Query qry = acesso.newQuery(sql);
            if (qry.next()) {
                out = qry.getDouble(1);
            }
        }
        return out;
    }

    /**
     * Returns a comma list of distinct active revenue record ids whose application id starts with
     * recurso. It leaves out any whose resource name matches '%assist%ncia social%', where the
     * inner % stands for any characters.
     */
    private String getFichasReceita(String recurso) {
        String out = "";
        String sql = "select distinct cfr.id_ficha \n"
                + "from contabil_ficha_receita cfr \n"
                + "inner join contabil_recurso cr on cr.id_recurso = cfr.id_aplicacao \n"
                + "where cfr.id_exercicio = " + Global.exercicio + " \n"
                + "and cfr.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and (cfr.is_ativo = 'S') \n"
                + "and SUBSTRING(cfr.id_aplicacao, 1, 5) = " + Util.quotarStr(recurso) + "\n"
                + "and cr.nome not like '%assist%ncia social%'";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        while (qry.next()) {
            out += qry.getString(1) + ",";
        }

        if (!out.trim().equals("")) {
            out = out.substring(0, out.length() - 1);
        }

        return out;
    }

}
