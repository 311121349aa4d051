/*
 * Builds a quarterly spending report from the accounting tables and either previews or prints it:
 * one row per expense element under each subfunction of functions whose code starts with '12',
 * limited to resources with QUADRO 22. The constructor turns the period dates into SQL literals
 * and opens a progress dialog. exibirRelatorio then calls getRelatorio, which runs one grouping
 * query and, for each row, calls getEmpenhado once per quarter plus getPago and getLiquidada,
 * filling a Tabela bean with the row's values and running totals. The beans feed a compiled Jasper
 * template, together with header parameters read from the CONTABIL_ORGAO row of Global.Orgao.id.
 */
package relatorio.educacao;

import componente.Acesso;
import componente.EddyDataSource;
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

/**
 * Construct it, which shows the progress dialog at once, then call exibirRelatorio. The queries
 * take the organ and year from Global.Orgao.id and Global.exercicio, not from the constructor
 * arguments.
 */
public class RptQuadro2b {

    private Acesso acesso;
    private DlgProgresso progress;
    private int trimestre;
    private String exercicio;
    private String orgao;
    /**
     * SQL date literal for the period end, pasted straight into every query as the upper bound on
     * E.DATA or P.DATA.
     */
    private String data2_sql;
    /**
     * SQL date literal for the period start. Only the commitment queries (getEmpenhado,
     * getRecurso) use it as a lower bound; the payment and liquidation queries count everything up
     * to data2_sql.
     */
    private String data1_sql;
    /**
     * The period strings as entered, kept only for the report title.
     */
    private String data2;
    private String data1;
    /**
     * True means on-screen preview and false means direct printing; the constructor always
     * overwrites this default.
     */
    private Boolean ver_tela = true;

    public RptQuadro2b(Acesso acesso, Boolean visualizar, int trimestre, String exercicio, String data1, String data2) {
        this.acesso = acesso;
        this.ver_tela = visualizar;

        this.trimestre = trimestre;
        this.exercicio = exercicio;
        // The text date is parsed by the rules of acesso.getSgbd() and formatted for
        // Global.gAcesso.getSgbd(); callers concatenate the result into SQL as it is.
        this.data1_sql = Util.parseSqlDate(Util.extrairDate(data1, acesso.getSgbd()), Global.gAcesso.getSgbd());
        this.data2_sql = Util.parseSqlDate(Util.extrairDate(data2, acesso.getSgbd()), Global.gAcesso.getSgbd());

        this.data1 = data1;
        this.data2 = data2;

        // The dialog opens before any query runs and stays up until exibirRelatorio disposes it.
        // The update call paints it at once, so the label shows before the long work starts.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {
        List lista = null;
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        // This local hides the field of the same name and receives the organ name for the header.
        String orgao = null;

        // All detail queries run inside this call, so the progress bar moves here, before the
        // header is read.
        lista = this.getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        //Obtem informação para CABEÇALHO --------------------------------------
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO "
                + "FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);

        byte[] brasao_bytes = null;
        try {
            // Only the first row is read. If no row is found or a read fails, the exception is
            // printed, the header values stay null and the report is still filled.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // The coat of arms is built from the raw bytes only when the column was not null;
        // otherwise the logo parameter is left out.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text is the user's name, a dash, then the current date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();

        // The title uses the raw input strings, not the SQL literals.
        parametros.put("titulo", "PERIODO: " + this.data1 + " A " + this.data2);
        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        // The year parameter comes from Global.exercicio, the same year every query filters on.
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        JasperPrint impressao = null;

        try {
            // The compiled template is loaded from the classpath. A missing resource or a fill
            // error ends in the catch below, which shows an error dialog instead of the report.
            InputStream input = this.getClass().getResourceAsStream("/rpt/quadro2b.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The dialog is hidden before printing. printReport with false sends the job to
                // the default printer without showing a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Reached whether filling succeeded or failed, because both paths are caught above.
        progress.dispose();
    }

    public List getRelatorio() {
        List lista = new ArrayList();
        // Rows are grouped per parent function, subfunction and expense element. S is the
        // subfunction on the budget record and F is its parent through ID_PARENTE, so CODIGO joins
        // both codes. Only parent codes starting with '12', resources with QUADRO 22, and
        // application codes whose first five characters are outside the two listed prefixes are
        // kept. ORDER BY 2, 6 sorts by CODIGO, then ID_DESPESA.
        String sql = "SELECT '1' AS TIPO, F.ID_FUNCAO||S.ID_FUNCAO AS CODIGO, FH.ID_REGFUNCAO AS ID_REGFUNCAO, D.ID_REGDESPESA AS ID_REGDESPESA, S.NOME AS FUNCAO, D.ID_DESPESA, D.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE SUBSTRING(F.ID_FUNCAO FROM 1 FOR 2) = '12'\n"
                + "AND R.QUADRO = 22\n"
                + "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) NOT IN ('01211', '01231')\n"
                + "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "GROUP BY F.ID_FUNCAO, S.ID_FUNCAO, FH.ID_REGFUNCAO, D.ID_REGDESPESA, S.NOME, D.ID_DESPESA, D.NOME\n"
                + "ORDER BY 2, 6";
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);

        // The bar's maximum is the row count, and each pass sets the progress to the number of
        // rows already done.
        progress.setMaxProgress(qry.getRowCount());

        int i = 0;

        // Running totals over all rows. They are never reset, so each bean carries the sum up to
        // and including its own row, and the last bean holds the grand totals. Example: trim1
        // values of 100 and 50 on two rows give total1 = 100 on the first bean and 150 on the
        // second.
        double total1 = 0.00;
        double total2 = 0.00;
        double total3 = 0.00;
        double total4 = 0.00;
        double total6 = 0.00;
        double total7 = 0.00;

        // These grow the same way. soma1 to soma4 equal total1 to total4 after every row, and
        // soma5 adds each row's four-quarter sum, matching total5 up to floating-point rounding.
        // soma6 and soma7 match total6 and total7.
        double soma1 = 0.00;
        double soma2 = 0.00;
        double soma3 = 0.00;
        double soma4 = 0.00;
        double soma5 = 0.00;
        double soma6 = 0.00;
        double soma7 = 0.00;

        // Each row costs six more queries: four calls to getEmpenhado and one each to getPago and
        // getLiquidada, all keyed by the record ids ID_REGDESPESA and ID_REGFUNCAO.
        while (qry.next()) {
            progress.setProgress(i);
            i++;

            // Tabela is an inner class, so each bean is created through this report instance.
            Tabela tab = new Tabela();

            //SUBFUNCAO
            tab.setSubfuncao(qry.getString("CODIGO") + " " + qry.getString("FUNCAO"));

            //ELEMENTO DE DESPESA
            tab.setId_elemento(Util.mascarar("#.#.##.##", qry.getString("ID_DESPESA")));
            tab.setElemento(qry.getString("NOME"));

            //VALORES
            double vl_trim1 = 0;
            double vl_trim2 = 0;
            double vl_trim3 = 0;
            double vl_trim4 = 0;

            // Quarters are counted separately and only inside data1..data2. Example: for a period
            // from February to May, trim1 holds February and March, trim2 holds April and May, and
            // trim3 and trim4 sum no commitments.
            vl_trim1 = getEmpenhado(qry.getInt("ID_REGDESPESA"), qry.getInt("ID_REGFUNCAO"), 1);
            vl_trim2 = getEmpenhado(qry.getInt("ID_REGDESPESA"), qry.getInt("ID_REGFUNCAO"), 2);
            vl_trim3 = getEmpenhado(qry.getInt("ID_REGDESPESA"), qry.getInt("ID_REGFUNCAO"), 3);
            vl_trim4 = getEmpenhado(qry.getInt("ID_REGDESPESA"), qry.getInt("ID_REGFUNCAO"), 4);

            total1 += vl_trim1;
            total2 += vl_trim2;
            total3 += vl_trim3;
            total4 += vl_trim4;

            //Usados para linha soma
            soma1 += vl_trim1;
            soma2 += vl_trim2;
            soma3 += vl_trim3;
            soma4 += vl_trim4;
            soma5 += vl_trim1 + vl_trim2 + vl_trim3 + vl_trim4;

            tab.setTrim1(vl_trim1);
            tab.setTrim2(vl_trim2);
            tab.setTrim3(vl_trim3);
            tab.setTrim4(vl_trim4);
            //TOTAL EMPENHADO
            tab.setTotal(vl_trim1 + vl_trim2 + vl_trim3 + vl_trim4);

            //Calcula PAGOS / LIQUIDADOS
            double vl_pago = 0;
            double vl_liquidado = 0;
            // Paid and liquidated amounts are not split by quarter. They cover every matching
            // record dated up to data2_sql, with no lower date bound, and they also include the
            // SEO and SOA commitment types that the quarter columns leave out.
            vl_pago = getPago(qry.getInt("ID_REGDESPESA"), qry.getInt("ID_REGFUNCAO"));
            tab.setPago(vl_pago);
            total6 += vl_pago;
            soma6 += vl_pago;

            vl_liquidado = getLiquidada(qry.getInt("ID_REGDESPESA"), qry.getInt("ID_REGFUNCAO"));
            tab.setLiquidado(vl_liquidado);
            total7 += vl_liquidado;
            soma7 += vl_liquidado;

            //TOTAL dos elementos
            tab.setTotal1(total1);
            // total5 is worked out again from the running quarter totals on each row rather than
            // kept as its own accumulator.
            tab.setTotal2(total2);
            tab.setTotal3(total3);
            tab.setTotal4(total4);
            tab.setTotal5(total1 + total2 + total3 + total4);
            tab.setTotal6(total6);
            tab.setTotal7(total7);

            //soma total
            tab.setSoma1(soma1);
            tab.setSoma2(soma2);
            tab.setSoma3(soma3);
            tab.setSoma4(soma4);
            tab.setSoma5(soma5);
            tab.setSoma6(soma6);
            tab.setSoma7(soma7);

            lista.add(tab);
        }

        return lista;
    }

    private double getPago(int id_despesa, int id_funcao) {
        String sql;
        // Joins each payment to its commitment, and that commitment to its budget record by ficha,
        // organ and year. Organ and year are matched on the payment row itself.
        sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND P.ID_EXERCICIO = " + Global.exercicio
                + "\nAND FH.ID_REGDESPESA = " + id_despesa
                + "\nAND FH.ID_REGFUNCAO = " + id_funcao
                + "\nAND R.QUADRO = 22"
                + "\nAND P.DATA <= " + data2_sql;
        Vector qry = acesso.getMatrizPura(sql);

        Object[] lin;
        // SUM without GROUP BY always returns exactly one row, holding NULL when nothing matches,
        // so index 0 exists; turning that NULL into a number is left to Util.extrairDouble.
        lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    private double getLiquidada(int id_despesa, int id_funcao) {
        String sql;
        // Same shape as getPago but over CONTABIL_LIQUIDACAO, with organ and year taken from the
        // budget record FH instead of the liquidation row.
        sql = "SELECT SUM(P.VALOR) FROM CONTABIL_LIQUIDACAO P\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND FH.ID_EXERCICIO = " + Global.exercicio
                + "\nAND FH.ID_REGDESPESA = " + id_despesa
                + "\nAND FH.ID_REGFUNCAO = " + id_funcao
                + "\nAND R.QUADRO = 22"
                + "\nAND P.DATA <= " + data2_sql;
        Vector qry = acesso.getMatrizPura(sql);

        Object[] lin;
        lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums commitments of types EMO and EOA for one expense/function pair, within data1..data2 and
     * the month window of the quarter. Each quarter keeps only its own three months (1 to 3, 4 to
     * 6, 7 to 9, 10 to 12). Any other trim adds no month filter.
     */
    private double getEmpenhado(int id_despesa, int id_funcao, int trim) {
        String sql;
        String condicao = "";

        if (trim == 1) {
            condicao = " AND EXTRACT(MONTH FROM E.DATA) BETWEEN 1 AND 3";
        } else if (trim == 2) {
            condicao = " AND EXTRACT(MONTH FROM E.DATA) BETWEEN 4 AND 6";
        } else if (trim == 3) {
            condicao = " AND EXTRACT(MONTH FROM E.DATA) BETWEEN 7 AND 9";
        } else if (trim == 4) {
            condicao = " AND EXTRACT(MONTH FROM E.DATA) BETWEEN 10 AND 12";
        }

        // The join to CONTABIL_FUNCAO adds no filter of its own; it only drops budget records
        // whose ID_REGFUNCAO has no function row.
        sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND E.ID_EXERCICIO = " + Global.exercicio
                + "\nAND FH.ID_REGDESPESA = " + id_despesa
                + "\nAND FH.ID_REGFUNCAO = " + id_funcao
                + "\nAND R.QUADRO = 22"
                + "\nAND E.DATA BETWEEN " + data1_sql + " AND " + data2_sql
                + condicao;
        Vector qry = acesso.getMatrizPura(sql);

        Object[] lin;
        lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums payments for one application code, compared with FH.ID_APLICACAO through the id_despesa
     * parameter. It keeps parent function codes starting with '12', subfunctions starting with
     * 365, 366 or 367, and application codes whose first seven characters are in the listed set.
     * Unlike getPago it does not test QUADRO; the resource join only requires a matching resource
     * row.
     */
    private double getPagoRecurso(String id_despesa) {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE SUBSTRING(F.ID_FUNCAO FROM 1 FOR 2) = '12'\n"
                + "AND SUBSTRING(S.ID_FUNCAO FROM 1 FOR 3) IN ('365', '366', '367')\n"
                + "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 7) IN ('0121000', '0121100', '012300', '0123100', '0124000', '0124100', '0921000', '0921100', "
                + "'092300', '0923100', '0924000', '0924100')\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND P.ID_EXERCICIO = " + Global.exercicio
                + "\nAND FH.ID_APLICACAO = " + Util.quotarStr(id_despesa)
                + "\nAND P.DATA <= " + data2_sql;
        Vector qry = acesso.getMatrizPura(sql);

        Object[] lin;
        lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Liquidation counterpart of getPagoRecurso. As in getLiquidada, organ and year are matched on
     * the budget record, and every liquidation up to data2_sql counts.
     */
    private double getLiquidadoRecurso(String id_despesa) {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_LIQUIDACAO P\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE SUBSTRING(F.ID_FUNCAO FROM 1 FOR 2) = '12'\n"
                + "AND SUBSTRING(S.ID_FUNCAO FROM 1 FOR 3) IN ('365', '366', '367')\n"
                + "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 7) IN ('0121000', '0121100', '012300', '0123100', '0124000', '0124100', '0921000', '0921100', "
                + "'092300', '0923100', '0924000', '0924100')\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND FH.ID_EXERCICIO = " + Global.exercicio
                + "\nAND FH.ID_APLICACAO = " + Util.quotarStr(id_despesa)
                + "\nAND P.DATA <= " + data2_sql;
        Vector qry = acesso.getMatrizPura(sql);

        Object[] lin;
        lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Commitment sum for one application code, cumulative from January. Each quarter keeps every
     * month up to its last, so trim 2 includes trim 1's amounts, unlike the separate quarters of
     * getEmpenhado. The month test is still combined with the data1..data2 range, and a trim
     * outside 1..4 adds no month test.
     */
    private double getRecurso(String id_despesa, int trim) {
        String sql;
        String condicao = "";

        // Example: a commitment dated in February counts for trims 1 through 4, while one dated in
        // August counts only for trims 3 and 4.
        if (trim == 1) {
            condicao = " AND EXTRACT(MONTH FROM DATA) <= 3";
        } else if (trim == 2) {
            condicao = " AND EXTRACT(MONTH FROM DATA) <= 6";
        } else if (trim == 3) {
            condicao = " AND EXTRACT(MONTH FROM DATA) <= 9";
        } else if (trim == 4) {
            condicao = " AND EXTRACT(MONTH FROM DATA) <= 12";
        }
        sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE SUBSTRING(F.ID_FUNCAO FROM 1 FOR 2) = '12'\n"
                + "AND SUBSTRING(S.ID_FUNCAO FROM 1 FOR 3) IN ('365', '366', '367')\n"
                + "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 7) IN ('0121000', '0121100', '012300', '0123100', '0124000', '0124100', '0921000', '0921100', "
                + "'092300', '0923100', '0924000', '0924100')\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA')\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND E.ID_EXERCICIO = " + Global.exercicio
                + "\nAND FH.ID_APLICACAO = " + Util.quotarStr(id_despesa)
                + "\nAND E.DATA BETWEEN " + data1_sql + " AND " + data2_sql
                + condicao;
        Vector qry = acesso.getMatrizPura(sql);

        Object[] lin;
        lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Bean handed to JRBeanCollectionDataSource, which reads each value through its getter by
     * property name. Renaming a getter therefore changes the field name the template has to use.
     */
    public class Tabela {

        /**
         * Display text: the concatenated function code, a space, then the subfunction name.
         */
        private String subfuncao;
        /**
         * Expense code formatted with the mask #.#.##.## by Util.mascarar.
         */
        private String id_elemento;
        private String elemento;
        /**
         * This row's commitments per quarter; total holds their sum.
         */
        private double trim1;
        private double trim2;
        private double trim3;
        private double trim4;
        private double total;
        /**
         * Running totals up to this row: total1 to total4 per quarter, total5 their sum, total6
         * paid and total7 liquidated.
         */
        private double total1;
        private double total2;
        private double total3;
        private double total4;
        private double total5;
        private double total6;
        /**
         * Amount paid for this row up to the period end; liquidado holds the liquidated
         * counterpart.
         */
        private double pago;
        /**
         * Running sums kept alongside the totals. soma5 adds up row totals, and the others mirror
         * total1 to total4, total6 and total7.
         */
        private double soma1;
        private double soma2;
        private double soma3;
        private double soma4;
        private double soma5;
        private double soma6;
        private double soma7;
        private double total7;
        private double liquidado;

        public Tabela() {
        }

        public String getSubfuncao() {
            return subfuncao;
        }

        public void setSubfuncao(String subfuncao) {
            this.subfuncao = subfuncao;
        }

        public String getId_elemento() {
            return id_elemento;
        }

        public void setId_elemento(String id_elemento) {
            this.id_elemento = id_elemento;
        }

        public String getElemento() {
            return elemento;
        }

        public void setElemento(String elemento) {
            this.elemento = elemento;
        }

        public double getTrim1() {
            return trim1;
        }

        public void setTrim1(double trim1) {
            this.trim1 = trim1;
        }

        public double getTrim2() {
            return trim2;
        }

        public void setTrim2(double trim2) {
            this.trim2 = trim2;
        }

        public double getTrim3() {
            return trim3;
        }

        public void setTrim3(double trim3) {
            this.trim3 = trim3;
        }

        public double getTrim4() {
            return trim4;
        }

        public void setTrim4(double trim4) {
            this.trim4 = trim4;
        }

        public double getTotal() {
            return total;
        }

        public void setTotal(double total) {
            this.total = total;
        }

        public double getPago() {
            return pago;
        }

        public void setPago(double pago) {
            this.pago = pago;
        }

        public double getTotal1() {
            return total1;
        }

        public void setTotal1(double total1) {
            this.total1 = total1;
        }

        public double getTotal2() {
            return total2;
        }

        public void setTotal2(double total2) {
            this.total2 = total2;
        }

        public double getTotal3() {
            return total3;
        }

        public void setTotal3(double total3) {
            this.total3 = total3;
        }

        public double getTotal4() {
            return total4;
        }

        public void setTotal4(double total4) {
            this.total4 = total4;
        }

        public double getTotal5() {
            return total5;
        }

        public void setTotal5(double total5) {
            this.total5 = total5;
        }

        public double getTotal6() {
            return total6;
        }

        public void setTotal6(double total6) {
            this.total6 = total6;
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

        public double getTotal7() {
            return total7;
        }

        public void setTotal7(double total7) {
            this.total7 = total7;
        }

        public double getLiquidado() {
            return liquidado;
        }

        public void setLiquidado(double liquidado) {
            this.liquidado = liquidado;
        }

    }

}
