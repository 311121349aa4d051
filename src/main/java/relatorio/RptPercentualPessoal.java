/*
 * Builds a personnel-spending report for the current organ and exercise, then shows it on screen
 * or sends it to the printer. The constructor stores the filter options and opens a progress
 * dialog. exibirRelatorio reads the organ header data into a parameter map and calls getQuadro1,
 * which adds keys val01 to val24 from the query helpers. It then fills the compiled Jasper
 * template with that map. Every helper returns one SQL SUM as a double and reads the shared fields
 * mes and mensal, plus Global.exercicio, Global.Orgao.id and, for expenses, empenhada. The
 * progress dialog stays open until exibirRelatorio finishes, which hides it before printing and
 * disposes it at the end.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.io.InputStream;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RptPercentualPessoal {
    private Acesso acesso;

    /**
     * Created and shown in the constructor, advanced by getQuadro1 and disposed at the end of
     * exibirRelatorio, so the dialog is on screen for the object's whole working life.
     */
    private DlgProgresso progress;
    /**
     * Month number used by every month filter and by the header, for example mes 3 with mensal
     * false selects months 1 to 3.
     */
    private int mes;
    /**
     * True opens the on-screen viewer; false prints straight away.
     */
    private Boolean ver_tela = true;
    /**
     * Caller-supplied amount placed unchanged in both val17 and val21.
     */
    private double valor1;
    /**
     * Caller-supplied amount placed unchanged in val19.
     */
    private double valor2;
    /**
     * True keeps only rows of month mes; false keeps every month up to and including mes.
     */
    private boolean mensal;
    /**
     * Chooses the expense source: true sums CONTABIL_EMPENHO by commitment date, false sums
     * CONTABIL_LIQUIDACAO by liquidation date; revenue helpers ignore it.
     */
    private boolean empenhada;
    /**
     * Only decides whether val12 is queried or set to zero.
     */
    private boolean isServico;
    /**
     * Read only by getEmpenhada, and only when the code passed is 339047.
     */
    private boolean notPasep;

    public RptPercentualPessoal(Acesso acesso, Boolean visualizar, int mes, double valor1, double valor2, boolean mensal, boolean empenhada, boolean isServico, boolean notPasep) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.valor1 = valor1;
        this.valor2 = valor2;
        this.mensal = mensal;
        this.isServico = isServico;
        this.notPasep = notPasep;
        // The dialog has no owner and is made visible before any query runs; update with its own
        // Graphics paints it at once, so the label shows while this thread stays busy with the
        // report.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        this.empenhada = empenhada;
    }

    /**
     * If the organ query fails, the failure is only logged and the report is still filled with
     * null header values.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String titulo_nome = null;
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // The return of next() is not checked; with no organ row the getters throw, the catch
            // logs it, and name, city, state and crest stay null.
            qry.next();
            titulo_nome = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // The crest bytes are decoded through the AWT toolkit, and the logo key is added only when
        // bytes were read, so a template without a crest gets no logo entry.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        // Footer text is the logged-in user name, a dash and today's date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new java.util.Date());
//        Preencher Parâmetros dos Relatórios:
        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", titulo_nome);
        parametros.put("titulo", estado);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        // mes is formatted with the pattern "00" and followed by a slash and the exercise year.
        parametros.put("exercicio", "REFERÊNCIA: " + Util.formatar("00", mes) + "/" + String.valueOf(Global.exercicio));
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }
        // QUADRO 01
        getQuadro1(parametros);
        // The data source only supplies the rows for the current exercise; every amount the
        // template shows arrives as a parameter.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        qry = acesso.getQuery(sql);
        JasperPrint impressao = null;
        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // The compiled template is loaded from the classpath under /rpt.
            InputStream reportStream = this.getClass().getResourceAsStream("/rpt/mensalpessoal.jasper");
            impressao = JasperFillManager.fillReport(reportStream, parametros, jrRS);
            if (ver_tela) {
                // The second argument is exitOnClose, and false lets the user close the viewer
                // without ending the application.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The dialog is hidden before printing because printReport blocks this thread
                // until the job is sent.
                progress.setVisible(false);
                // Passing false skips the print dialog and uses the default printer.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // Any failure while filling, viewing or printing ends here with one error dialog and a
            // log line; the progress dialog is still disposed below.
            javax.swing.JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", javax.swing.JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
    }

    /**
     * Writes straight into the caller's map, and each double is boxed as it is put. The keys
     * val02, val07 and val23 are not set here.
     */
    public void getQuadro1(Map param) {
        int i = 0;
        progress.setMaxProgress(3);
// ----- 01: Receita Primária Corrente ---------------------------------
        param.put("val01", getArrecadada("P"));
        param.put("val03", getArrecadada("X"));
        param.put("val04", getArrecadada("A"));
        param.put("val05", getArrecadada("F"));
        param.put("val06", getArrecadada("E"));
        progress.setProgress(i++);
// ----- 02: Deduções ---------------------------------------------------
        param.put("val08", getDeducao("'12102907', '12102909', '12102911'"));
        param.put("val09", getDeducao("'19221000'"));
        // Revenue whose grandparent code starts with 95 or 97, the same range getArrecadada leaves
        // out.
        param.put("val10", getRedutor());
// ----- 04: Despesa com Pessoal Empenhada -------------------------------
        param.put("val11", getEmpenhada("319011"));
        param.put("val24", getEmpenhada("339047"));
        // When isServico is false the query for 339036 is not run at all and val12 is a boxed
        // zero.
        if (isServico) {
            param.put("val12", getEmpenhada("339036"));
        } else {
            param.put("val12", new Double(0));
        }
        param.put("val13", getEmpenhada("319013"));
        param.put("val14", getEmpenhada("319001"));
        param.put("val15", getEmpenhada("319003"));
        param.put("val16", getEmpenhada("319009"));
        // The same caller value fills val17 here and val21 below.
        param.put("val17", valor1);
        // Covers the remaining codes that start with 3190 and are not listed in getOutrasDespesas.
        param.put("val18", getOutrasDespesas());
        progress.setProgress(i++);
// ----- 05: Despesa com Pessoal Exec. Orçamentária =====================
        param.put("val19", valor2);
        // Eight-character subelement codes, so only that exact subelement is summed.
        param.put("val20", getSubelemento("31909416"));
        param.put("val21", valor1);
        param.put("val22", getSubelemento("31909403"));
        progress.setProgress(i++);
    }

    /**
     * Sums REO and ROA revenue entries for the exercise across every organ whose TIPO_ORGAO equals
     * the argument. The receipt is reached in three steps: the ficha's receipt D, its parent S and
     * its grandparent A. Only S codes starting with 1 are kept, and A codes starting with 95 or 97
     * are dropped.
     */
    private double getArrecadada(String orgao) {
        String where_sql = "";
        // Example: mes 5 gives month = 5 when mensal is true and month <= 5 otherwise.
        if (mensal) {
            // Referência 01: Mensal
            where_sql = "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
        } else {
            // Referência 02: Acumulado
            where_sql = "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mes;
        }
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n" +
                    "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
                    "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
                    "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                    "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                    "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                    "WHERE L.TIPO IN ('REO', 'ROA') \n" +
                    "AND O.TIPO_ORGAO = " + Util.quotarStr(orgao) + "\n" +
                    "AND L.ID_EXERCICIO = " + Global.exercicio + "\n" +
                    "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 1) = '1'\n" +
                    "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')" + where_sql;
        // SUM without GROUP BY always yields exactly one row, so get(0) exists; when nothing
        // matches, the cell is SQL NULL and is handed to Util.extrairDouble as is.
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Uses the same three-level join as getArrecadada but limits rows to the current organ and
     * keeps only grandparent codes starting with 95 or 97.
     */
    private double getRedutor() {
        String where_sql = "";
        if (mensal) {
            // Referência 01: Mensal
            where_sql = "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
        } else {
            // Referência 02: Acumulado
            where_sql = "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mes;
        }
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n" +
                    "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
                    "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
                    "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                    "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                    "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                    "WHERE L.TIPO IN ('REO', 'ROA') \n" +
                    "AND L.ID_EXERCICIO = " + Global.exercicio + "\n" +
                    "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) IN ('95', '97')" + where_sql;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Joins only two levels and compares the first eight characters of the parent code with the
     * caller's quoted list. The query always carries month <= mes and then appends where_sql, so
     * with mensal true the narrower = mes test decides, for example mes 4 keeps month 4 only.
     */
    private double getDeducao(String id_receita) {
        String where_sql = "";
        if (mensal) {
            // Referência 01: Mensal
            where_sql = "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
        } else {
            // Referência 02: Acumulado
            where_sql = "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mes;
        }
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n" +
                    "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
                    "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                    "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                    "WHERE L.TIPO IN ('REO', 'ROA') \n" +
                    "AND EXTRACT(MONTH FROM L.DATA) <= " + mes + "\n" +
                    "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "AND L.ID_EXERCICIO = " + Global.exercicio + "\n" +
                    "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) IN (" + id_receita + ")" + where_sql;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * The SQL and month column depend on empenhada; the six-character code is quoted with
     * Util.quotarStr.
     */
    public double getEmpenhada(String id_despesa) {
        String where_sql = "";
        String sql = "";
        // With notPasep set and code 339047, this test excludes the very code the query matches,
        // so no row qualifies and the sum is NULL.
        if (notPasep && id_despesa.equals("339047")) {
            where_sql = "\nAND substring(D.ID_DESPESA from 1 for 6) <> '339047' ";
        }
        // where_sql is extended with += here because it may already hold the notPasep condition.
        if (empenhada) {
            if (mensal) {
                // Referência 01: Mensal
                where_sql += "\nAND EXTRACT(MONTH FROM E.DATA) = " + mes;
            } else {
                // Referência 02: Acumulado
                where_sql += "\nAND EXTRACT(MONTH FROM E.DATA) <= " + mes;
            }
            // Commitment branch: sums E.VALOR for commitment types EMO and EOA, filtered on the
            // commitment date.
            sql = "SELECT SUM(E.VALOR)\n" +
                    "FROM CONTABIL_EMPENHO E \n" +
                    "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                    "WHERE E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                    "AND SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) = " + Util.quotarStr(id_despesa) + "\n" +
                    "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " " +
                    "AND E.TIPO_DESPESA IN ('EMO', 'EOA') " + where_sql;
        } else {
            if (mensal) {
                // Referência 01: Mensal
                where_sql += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
            } else {
                // Referência 02: Acumulado
                where_sql += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mes;
            }
            // Liquidation branch: sums L.VALOR over liquidations whose commitment has type EMO,
            // EOA, SEO or SOA, filtered on the liquidation date.
            sql = "SELECT SUM(L.VALOR)\n" +
                    "FROM CONTABIL_LIQUIDACAO L \n" +
                    "INNER JOIN CONTABIL_EMPENHO E ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
                    "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                    "WHERE E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                    "AND SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) = " + Util.quotarStr(id_despesa) + "\n" +
                    "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " " +
                    "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') " + where_sql;
        }
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums every code starting with 3190 except the listed six-character codes, with the same
     * empenhada and mensal branches as getEmpenhada but without the notPasep test.
     */
    public double getOutrasDespesas() {
        String where_sql = "";
        String sql = "";
        if (empenhada) {
            if (mensal) {
                // Referência 01: Mensal
                where_sql = "\nAND EXTRACT(MONTH FROM E.DATA) = " + mes;
            } else {
                // Referência 02: Acumulado
                where_sql = "\nAND EXTRACT(MONTH FROM E.DATA) <= " + mes;
            }
            sql = "SELECT SUM(E.VALOR)\n" +
                    "FROM CONTABIL_EMPENHO E \n" +
                    "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                    "WHERE E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                    "AND SUBSTRING(D.ID_DESPESA FROM 1 FOR 4) = '3190'\n" +
                    "AND SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) NOT IN ('319011', '339036', '319013', '319001', '319003', '319009', '319091')\n" +
                    "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "AND E.TIPO_DESPESA IN ('EMO', 'EOA') " + where_sql;
        } else {
            if (mensal) {
                // Referência 01: Mensal
                where_sql = "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
            } else {
                // Referência 02: Acumulado
                where_sql = "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mes;
            }
            // The liquidation branch adds types SEO and SOA, as in getEmpenhada.
            sql = "SELECT SUM(L.VALOR)\n" +
                    "FROM CONTABIL_LIQUIDACAO L \n" +
                    "INNER JOIN CONTABIL_EMPENHO E ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
                    "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                    "WHERE E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                    "AND SUBSTRING(D.ID_DESPESA FROM 1 FOR 4) = '3190'\n" +
                    "AND SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) NOT IN ('319011', '339036', '319013', '319001', '319003', '319009', '319091')\n" +
                    "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') " + where_sql;
        }
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Matches the first eight characters of the expense code, otherwise the same as
     * getOutrasDespesas.
     */
    public double getSubelemento(String id_despesa) {
        String where_sql = "";
        String sql = "";
        if (empenhada) {
            if (mensal) {
                // Referência 01: Mensal
                where_sql = "\nAND EXTRACT(MONTH FROM E.DATA) = " + mes;
            } else {
                // Referência 02: Acumulado
                where_sql = "\nAND EXTRACT(MONTH FROM E.DATA) <= " + mes;
            }
            sql = "SELECT SUM(E.VALOR)\n" +
                    "FROM CONTABIL_EMPENHO E \n" +
                    "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                    "WHERE E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                    "AND SUBSTRING(D.ID_DESPESA FROM 1 FOR 8) = " + Util.quotarStr(id_despesa) + "\n" +
                    "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "AND E.TIPO_DESPESA IN ('EMO', 'EOA') " + where_sql;
        } else {
            if (mensal) {
                // Referência 01: Mensal
                where_sql = "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
            } else {
                // Referência 02: Acumulado
                where_sql = "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mes;
            }
            sql = "SELECT SUM(L.VALOR)\n" +
                    "FROM CONTABIL_LIQUIDACAO L \n" +
                    "INNER JOIN CONTABIL_EMPENHO E ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
                    "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                    "WHERE E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                    "AND SUBSTRING(D.ID_DESPESA FROM 1 FOR 8) = " + Util.quotarStr(id_despesa) + "\n" +
                    "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') " + where_sql;
        }
        // Single SUM row as in the other helpers; a NULL sum is passed to Util.extrairDouble
        // unchanged.
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
}
