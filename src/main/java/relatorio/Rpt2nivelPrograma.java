/*
 * Builds a budget-execution report grouped by function, subfunction and program, then shows it in
 * a viewer or sends it to the printer. The constructor stores the caller's SQL and date range and
 * opens a progress dialog. exibirRelatorio calls getRelatorio, which walks the rows of that SQL
 * and fills one map per row by calling the aggregate methods (getDotacao, getOrcada, getEmpenhado
 * and the others). Each aggregate method filters by a function or subfunction record and
 * optionally by a program, and is scoped to Global.Orgao.id and Global.exercicio. The maps become
 * a bean data source for relatorioOCA2_programa.jasper, with header parameters read from
 * CONTABIL_ORGAO.
 */
package relatorio;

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

public class Rpt2nivelPrograma {

    private Acesso acesso;
    /**
     * The constructor shows this dialog, getRelatorio advances it once per row, and
     * exibirRelatorio hides it before printing and disposes of it at the end.
     */
    private DlgProgresso progress;
    /**
     * Caller's SQL. getRelatorio reads its columns by position: 0 is the function code, 1 the
     * subfunction code, 2 the subfunction record id, 3 the function record id, 4 the program label
     * and 5 the program id.
     */
    private String cmd = "";
    private String subtitulo = "";
    private String titulo = "";
    /**
     * True opens a JasperViewer; false prints directly without a print dialog.
     */
    private Boolean ver_tela = true;
    /**
     * data1 and data2 are date strings that Util.parseSqlDate turns into BETWEEN bounds for the
     * active database; getOrcada and the budget half of getDotacao ignore them.
     */
    private String data1;
    private String data2;

    /**
     * The dialog becomes visible during construction, so it is on screen before exibirRelatorio
     * runs; the update call paints it at once rather than waiting for the event queue.
     */
    public Rpt2nivelPrograma(Acesso a, Boolean visualizar, String sql,  String subtitulo, String pData1, String pData2) {
        acesso = a;
        ver_tela = visualizar;
        cmd = sql;
        this.subtitulo = subtitulo;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        data1 = pData1;
        data2 = pData2;
    }

    public void exibirRelatorio() {
        String setor = null;
        String estado = null;
        String orgao = null;
        // The rows are built first, so the progress bar advances over the detail queries before
        // the header lookup and fill.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        String sql;
        sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, CNPJ, ENDERECO, CEP FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Only the first organ row is read. An empty result or a failed read is only logged,
            // and it leaves orgao and the logo bytes null.
            qry.next();
            orgao = qry.getString(1);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon brasao = new ImageIcon();
        // Without logo bytes the icon has no image, so the "logo" parameter gets the icon's unset
        // image.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        // HashMap keeps the last put for a key, so "empresa" and "usuario_data" end up with the
        // values set further down, where the date comes before the user name.
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        // setor is never assigned, so this parameter is always null.
        parametros.put("setor", setor);

        parametros.put("subtitulo", subtitulo);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", Util.hoje() + " - " + Global.Usuario.nome);
        parametros.put("ano", String.valueOf(Global.exercicio));

        JasperPrint impressao = null;
        try {
            // The compiled template is loaded from the classpath; if it is missing, the fill fails
            // and is reported by the catch below.
            InputStream input = getClass().getResourceAsStream("/rpt/relatorioOCA2_programa.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                // Passing false means closing the viewer window does not exit the application.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The dialog is hidden before printing so it does not remain on screen while the
                // report goes to the printer.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // Any fill, view or print error is shown to the user and also written to standard
            // output.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório: " + e.getMessage(), "Erro",
                    JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e.getMessage());
        }
        // Every exception above is caught, so this runs on every path and closes the progress
        // dialog.
        progress.dispose();
    }

    /**
     * Control-break over the caller's rows. Function totals are added only on the first row of a
     * function, subfunction totals only when the function or subfunction changes, and program
     * totals on every row. Keys that are skipped are absent from the map, which the template
     * receives as null. Example with rows (01,122), (01,122), (01,361), (04,122): row 0 gets both
     * group totals, row 1 gets neither, row 2 gets only subfunction totals, and row 3 gets both.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        Vector qry = acesso.getMatrizPura(cmd);
        // The maximum is size minus one, so the last index reaches it; an empty query sets it to
        // -1 and the loop does not run.
        progress.setMaxProgress(qry.size() - 1);
        // Both starting values are empty, so the first row opens both groups unless its function
        // code is itself empty.
        String vlAnteriorFun = "";
        String vlAnteriorSub = "";

        for (int i = 0; i < qry.size(); i++) {
            progress.setProgress(i);
            Object[] itm = (Object[]) qry.get(i);
            Map tab = new HashMap();
            tab.put("funcao", Util.extrairStr(itm[0]));
            tab.put("subfuncao", Util.extrairStr(itm[1]));
            tab.put("programa", Util.extrairStr(itm[4]));
            //INICIALIZA SUBTOTAIS - FUNÇÃO
            if (!Util.extrairStr(itm[0]).equals(vlAnteriorFun)) {//itm[0] será a função
                // Function totals pass the function record id (column 3) with alias "F", which
                // filters F.ID_REGFUNCAO, the parent of the ficha's subfunction. A program id of 0
                // turns off the program filter.
                tab.put("dotacao", getDotacao(Util.extrairStr(itm[3]), "F", 0));
                tab.put("orcado", getOrcada(Util.extrairStr(itm[3]), "F", 0));
                tab.put("empenhado", getEmpenhado(Util.extrairStr(itm[3]), "F", 0));
                tab.put("processado", getLiquidacao(Util.extrairStr(itm[3]), "F", 0));
                tab.put("pago", getPagamentoF(Util.extrairStr(itm[3]), "F", 0));
                tab.put("ocaNaoEx", getNaoExclusivoF(Util.extrairStr(itm[3]), "F", 0));
                // getExclusivoF takes an int, so the id goes through extrairInteiro here and is
                // quoted inside that method.
                tab.put("ocaEx", getExclusivoF(Util.extrairInteiro(itm[3]), "F", 0));
            }
            //SUBTOTAIS SUBFUNCAO
            if (!Util.extrairStr(itm[0]).equals(vlAnteriorFun) || !Util.extrairStr(itm[1]).equals(vlAnteriorSub)) {//itm 1 será a subfuncao
                tab.put("SubDotacao", getDotacao(Util.extrairStr(itm[2]), "S", 0));
                tab.put("SubOrcado", getOrcada(Util.extrairStr(itm[2]), "S", 0));
                tab.put("SubEmpenhado", getEmpenhado(Util.extrairStr(itm[2]), "S", 0));
                tab.put("SubProcessado", getLiquidacao(Util.extrairStr(itm[2]), "S", 0));
                tab.put("SubPago", getPagamentoF(Util.extrairStr(itm[2]), "S", 0));
                tab.put("SubOcaNaoEx", getNaoExclusivoF(Util.extrairStr(itm[2]), "S", 0));
                tab.put("SubOcaEx", getExclusivoF(Util.extrairInteiro(itm[2]), "S", 0));
            }

            //campos da tabela - PROGRAMA
            tab.put("ProgDotacao", getDotacao(Util.extrairStr(itm[2]), "S", Util.extrairInteiro(itm[5])));
            tab.put("ProgOrcado", getOrcada(Util.extrairStr(itm[2]), "S", Util.extrairInteiro(itm[5])));
            tab.put("ProgEmpenhado", getEmpenhado(Util.extrairStr(itm[2]), "S", Util.extrairInteiro(itm[5])));
            tab.put("ProgProcessado", getLiquidacao(Util.extrairStr(itm[2]), "S", Util.extrairInteiro(itm[5])));
            tab.put("ProgPago", getPagamentoF(Util.extrairStr(itm[2]), "S", Util.extrairInteiro(itm[5])));
            tab.put("ProgOcaNaoEx", getNaoExclusivoF(Util.extrairStr(itm[2]), "S", Util.extrairInteiro(itm[5])));
            tab.put("ProgOcaEx", getExclusivoF(Util.extrairInteiro(itm[2]), "S", Util.extrairInteiro(itm[5])));
            // The previous values are updated only after all totals, so the comparisons above
            // always see the prior row.
            vlAnteriorFun = Util.extrairStr(itm[0]);
            vlAnteriorSub = Util.extrairStr(itm[1]);
            lista.add(tab);
        }
        return lista;
    }

    /**
     * Sums VL_ORCADA over the organ's fichas for the exercise, with no date range. The join to
     * CONTABIL_DESPESA keeps only fichas with a matching expense record. The alias must be "F" or
     * "S", the join aliases, and id_regfuncao is concatenated unquoted.
     */
    public double getOrcada(String id_regfuncao, String alias, int id_programa) {
        String condicao = "\nAND " + alias + ".ID_REGFUNCAO = " + id_regfuncao;
        if (id_programa != 0) {
            condicao += " AND FH.ID_PROGRAMA = " + id_programa;
        }
        String sql =   "SELECT SUM(FH.VL_ORCADA)\n"
                    +  "FROM CONTABIL_FICHA_DESPESA FH  \n"
                    +  "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                    +  "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                    +  "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                    +  "WHERE FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    +  "AND FH.ID_EXERCICIO = " + Global.exercicio + condicao;

        Vector qry = acesso.getMatrizPura(sql);
        // SUM without GROUP BY returns exactly one row even when nothing matches, so get(0) always
        // exists; the value may be SQL null, which is left to Util.extrairDouble.
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Adds the credits dated between data1 and data2 to the original budget, both limited to
     * TIPO_FICHA O, S, E and X. For example, 1,000 of credits plus 5,000 budgeted returns 6,000.
     * Unlike getOrcada, it has no join to CONTABIL_DESPESA.
     */
    public double getDotacao(String id_regfuncao, String alias, int id_programa) {
        String condicao = "\nAND " + alias + ".ID_REGFUNCAO = " + id_regfuncao;
        if (id_programa != 0) {
            condicao += " AND FH.ID_PROGRAMA = " + id_programa;
        }

        String sql =    "SELECT SUM(C.VALOR) "
                    + " FROM CONTABIL_CREDITO C "
                    + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE"
                    + " WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                    + "and C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND C.ID_EXERCICIO = " + Global.exercicio + " AND C.DATA BETWEEN "
                    + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND "
                    + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + condicao;

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        double vl_atualizado = Util.extrairDouble(lin[0]);
        // The budget half has no date filter, so the budget counts in full whatever range is
        // chosen.
        sql =   "SELECT SUM(FH.VL_ORCADA) "
                + "  FROM CONTABIL_FICHA_DESPESA FH\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE"
                + " WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "and FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND FH.ID_EXERCICIO = " + Global.exercicio + condicao;
        qry = acesso.getMatrizPura(sql);
        lin = (Object[]) qry.get(0);
        double vl_orcada = Util.extrairDouble(lin[0]);

        return vl_atualizado + vl_orcada;
    }

    /**
     * Sums payments whose own P.DATA falls in the range, not the commitment date, for commitments
     * of types EMO, EOA, SEO and SOA in the current exercise.
     */
    public double getPagamentoF(String id_regfuncao, String alias, int id_programa) {
        String condicao = "";
        condicao = "\nAND " + alias + ".ID_REGFUNCAO = " + id_regfuncao;
        if (id_programa != 0) {
            condicao += " AND FH.ID_PROGRAMA = " + id_programa;
        }

        String sql =   "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO \n"
                    +  "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    +  "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                    +  "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                    +  "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    +  " AND E.ID_EXERCICIO = " + Global.exercicio + " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                    +  " AND P.DATA BETWEEN "
                    +  Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND "
                    +  Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) +  condicao;

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Liquidations on records flagged CRIANCA = 'S' whose EXCLUSIVO flag is 'N'. Each
     * liquidation is weighted by VL_EXCLUSIVO as a percentage: 40 × 500 / 100 = 200.
     */
    public double getNaoExclusivoF(String id_regfuncao, String alias, int id_programa) {
        String condicao = "";
        condicao = "\nAND " + alias + ".ID_REGFUNCAO = " + id_regfuncao;

        if (id_programa != 0) {
            condicao += " AND FH.ID_PROGRAMA = " + id_programa;
        }

        // Selects one weighted value per liquidation rather than a SUM, so the loop below adds
        // them up in Java, and no match gives 0.
        String sql =    "SELECT  (FH.VL_EXCLUSIVO * L.VALOR)/100 " +
                        "FROM CONTABIL_LIQUIDACAO L " +
                        "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO " +
                        "INNER JOIN CONTABIL_FICHA_DESPESA FH  ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO \n" +
                        "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                        "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
                        "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                        " AND FH.CRIANCA = 'S' AND FH.EXCLUSIVO = 'N'  AND E.ID_EXERCICIO = " + Global.exercicio +
                        " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" +
                        "\nAND L.DATA BETWEEN " +
                        Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " and " +
                        Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + condicao;

        ResultSet rs = acesso.getQuery(sql);
        double soma = 0;
        try {
            // Any exception while reading ends the loop and returns the sum gathered so far; the
            // finally block closes the result set in every case.
            while (rs.next()) {
                soma += rs.getDouble(1);
            }

        } catch (Exception e) {

        } finally {
            try { rs.close(); } catch (Exception e) {}
        }

        return soma;
    }

    public double getExclusivoF(int id_regfuncao, String alias, int id_programa) {
        String condicao = "";
        // The int id is quoted through Util.quotarStr, unlike the other methods, which concatenate
        // a string id directly.
        condicao = "\nAND " + alias + ".ID_REGFUNCAO = " + Util.quotarStr(id_regfuncao);

        if (id_programa != 0) {
            condicao += " AND FH.ID_PROGRAMA = " + id_programa;
        }

        // Full liquidation value on records with CRIANCA = 'S' whose EXCLUSIVO flag is 'S' or
        // null. A record with a null flag is counted only here, not in getNaoExclusivoF.
        String sql =    "SELECT SUM(L.VALOR)" +
                        "FROM CONTABIL_LIQUIDACAO L " +
                        "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO " +
                        "INNER JOIN CONTABIL_FICHA_DESPESA FH  ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO \n" +
                        "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                        "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
                        "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                        " AND FH.CRIANCA = 'S' AND (FH.EXCLUSIVO = 'S' OR FH.EXCLUSIVO IS NULL)  AND E.ID_EXERCICIO = " + Global.exercicio +
                        " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') " +
                        " AND L.DATA BETWEEN " +
                        Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " and " +
                        Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + condicao;

        Vector qry = acesso.getMatrizPura(sql);
        // With no row it returns 0; an aggregate query normally returns one row, so the value is
        // usually what extrairDouble gives for the SUM.
        if (qry.size() > 0) {
            Object[] lin = (Object[]) qry.get(0);
            double valor = Util.extrairDouble(lin[0]);
            return valor;
        } else {
            return 0;
        }
    }

    /**
     * Sums commitments dated in the range for types EMO and EOA only; SEO and SOA, which the
     * payment and liquidation methods include, are left out here.
     */
    public double getEmpenhado(String id_regfuncao, String alias, int id_programa) {
        String condicao = "";
        condicao = "\nAND " + alias + ".ID_REGFUNCAO = " + id_regfuncao;

        if (id_programa != 0) {
            condicao += " AND FH.ID_PROGRAMA = " + id_programa;
        }

        String sql =    "SELECT SUM(E.VALOR)\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                    + "WHERE E.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + "\nAND E.DATA BETWEEN "
                    + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " and "
                    + Util.parseSqlDate(data2, Global.gAcesso.getSgbd())
                    + "\n" + "AND E.TIPO_DESPESA IN ('EMO', 'EOA')" + condicao;

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums liquidations whose date lies in the range and whose year equals the exercise; the
     * commitment's own ID_EXERCICIO is not filtered, only its organ and type.
     */
    public double getLiquidacao(String id_regfuncao, String alias, int id_programa) {
        String condicao = "";
        condicao = "\nAND " + alias + ".ID_REGFUNCAO = " + id_regfuncao;
        if (id_programa != 0) {
            condicao += " AND FH.ID_PROGRAMA = " + id_programa;
        }
        String sql =    "SELECT SUM(L.VALOR)\n"
                    +  "FROM CONTABIL_LIQUIDACAO L\n"
                    +  "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    +  "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    +  "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                    +  "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                    +  "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                    +  "WHERE EXTRACT(YEAR FROM L.DATA) = " + Global.exercicio + "\n"
                    +  "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    +  "AND L.DATA BETWEEN "
                    +  Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " and "
                    +  Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + "\n"
                    +  "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                    + condicao;

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
}
