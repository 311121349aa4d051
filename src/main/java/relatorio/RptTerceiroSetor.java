/*
 * Turns the rows of a caller-supplied SQL query into a Jasper report of agreement (convênio)
 * movements for the current órgão and exercise, then shows it in a viewer or sends it to the
 * printer. The constructor stores the query and period and opens a progress dialog.
 * exibirRelatorio then calls getRelatorio, which walks the rows and calls the per-agreement lookup
 * methods for balances, commitments, settlements and order numbers. All lookups share the acesso
 * connection, the data1 and data2 period, and the global órgão and exercise; the progress dialog
 * is disposed only at the end of exibirRelatorio.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.awt.Window;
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

public class RptTerceiroSetor {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * SQL run by getRelatorio. Each row must expose at least 20 columns, since indexes up to 19
     * are read; column 0 is the agreement id and column 19 the commitment register id passed to
     * getOP.
     */
    private String cmd = "";
    private String subtitulo = "";
    private String titulo = "";
    private Boolean ver_tela = true;
    /**
     * Period bounds kept as strings. Each lookup converts them with Util.parseSqlDate for the
     * current database, and exibirRelatorio passes them joined as "data1 - data2" in the periodo
     * parameter.
     */
    private String data1;
    private String data2;

    /**
     * Opens the progress dialog at once, before any query runs; the explicit update call paints it
     * right away instead of waiting for a later repaint. The caller must follow with
     * exibirRelatorio, since that is where the dialog is disposed.
     */
    public RptTerceiroSetor(Window parent, Acesso acessoBanco, Boolean visualizar, String sql, String pData1, String pData2) {
        acesso = acessoBanco;
        ver_tela = visualizar;
        cmd = sql;
        this.subtitulo = subtitulo;
        progress = new DlgProgresso(parent);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        data1 = pData1;
        data2 = pData2;

    }

    /**
     * Builds the row list first, then reads the órgão name, state and crest from CONTABIL_ORGAO.
     * It fills the compiled report loaded from the classpath and, depending on ver_tela, either
     * opens a viewer that does not exit the application on close or prints without a print dialog.
     * Errors while filling or printing are shown in a message box, and the progress dialog is
     * disposed in both paths.
     */
    public void exibirRelatorio() {
        String setor = null;
        String estado = null;
        String orgao = null;
        List lista = getRelatorio();

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, CNPJ, ENDERECO, CEP FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;


        // Only the first órgão row is read. If the query fails, the name and state stay null and
        // the crest stays empty, and the report is still generated with those values.
        try {
            qry.next();
            orgao = qry.getString(1);
            estado = qry.getString(4); //estado
            brasao_bytes = qry.getBytes(2); //logo
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // With no crest bytes the icon holds no image, so the logo parameter receives null.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // Map dos parametros para o ireports
        Map parametros = new HashMap();
        parametros.put("orgao", orgao); // Nome orgão
        parametros.put("logo", brasao.getImage()); // Brazão
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("subtitulo", subtitulo);
        // These two puts replace the values stored under the same keys above, so the report
        // receives the date from Util.hoje followed by the user name.
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", Util.hoje() + " - " + Global.Usuario.nome);
        parametros.put("ano", String.valueOf(Global.exercicio));
        parametros.put("periodo", data1 + " - " + data2);

        JasperPrint impressao = null;
        try {
            InputStream input = getClass().getResourceAsStream("/rpt/relatorio_terceiro_setor.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);

            } else {
                // The dialog is hidden before printing; in the viewer path it stays visible until
                // the dispose call below.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório: " + e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e.getMessage());
        }
        progress.dispose();
    }

    /**
     * Maps each query row to a map keyed by the report's field names and returns the maps in query
     * order for JRBeanCollectionDataSource. An extra opening row is inserted only before the first
     * row, so a non-empty result gives one more entry than the query has rows, and an empty result
     * gives an empty list. Each map triggers five lookup calls against the database.
     */
    public List getRelatorio() {
        List lista = new ArrayList();

        Vector qry = acesso.getMatrizPura(cmd);
        // Progress runs from 0 to size-1 to match the loop index; with no rows the maximum becomes
        // -1 and the loop body never runs.
        progress.setMaxProgress(qry.size() - 1);
        // Cleared after the first row, so the opening "Valor Do Convenio" row is produced once,
        // from the first row's agreement, even when later rows belong to other agreements.
        boolean flag = true;
        for (int i = 0; i < qry.size(); i++) {
            progress.setProgress(i);
            Object itm[] = (Object[]) qry.get(i);
            // Linha inicial com o valor do convênio, antes dos lançamentos
            if (flag) {
                Map dados4 = new HashMap();

                dados4.put("convenio", Util.extrairStr(itm[0]));
                dados4.put("entidadeConv", Util.extrairStr(itm[1]));

                dados4.put("recursoTransfe", Util.extrairStr(itm[2]));
                dados4.put("finalidade", Util.extrairStr(itm[3]));
                dados4.put("tipoPessoa", "Fornecedor");
                dados4.put("recursoContrapartidade", Util.extrairStr(itm[5]));
                // Balance before the period: the budgeted amount plus credits dated before data1,
                // minus payments dated before data1. For example, 1000 budgeted, 200 credited and
                // 300 paid gives 900.
                dados4.put("saldoAnterior", getsomaDotacao(Util.extrairStr(itm[0])) - getSomaPagto(Util.extrairStr(itm[0])));
                dados4.put("data", Util.parseSqlToBrDate(itm[6]));
                dados4.put("historico", "Valor Do Convenio");
                dados4.put("ficha", "");
                dados4.put("op", "");
                dados4.put("nDocumento", "");
                dados4.put("recurso", "");
                // The opening row shows the authorized agreement value as revenue and zero as
                // expense, while its saldo column copies column 14 of the first query row.
                dados4.put("receita", getValorAutorizado(Util.extrairStr(itm[0])));
                dados4.put("despesa", 0.00);
                dados4.put("saldo", Util.extrairDouble(itm[14]));
                dados4.put("valorConvenio", Util.extrairDouble(itm[16]));
                dados4.put("empenho", getEmpenho(Util.extrairStr(itm[0])));
                dados4.put("liquidacao", getLiquidacao(Util.extrairStr(itm[0])));
                dados4.put("valorConvenente", Util.extrairDouble(itm[18]));
                lista.add(dados4);
                flag = false;
            }

            Map dados5 = new HashMap();
            dados5.put("convenio", Util.extrairStr(itm[0]));
            dados5.put("entidadeConv", Util.extrairStr(itm[1]));

            dados5.put("recursoTransfe", Util.extrairStr(itm[2]));
            dados5.put("finalidade", Util.extrairStr(itm[3]));
            dados5.put("tipoPessoa", "Fornecedor");
            dados5.put("recursoContrapartidade", Util.extrairStr(itm[5]));
            dados5.put("saldoAnterior", getsomaDotacao(Util.extrairStr(itm[0])) - getSomaPagto(Util.extrairStr(itm[0])));

            dados5.put("data", Util.parseSqlToBrDate(itm[6]));
            dados5.put("historico", Util.extrairStr(itm[7]));
            dados5.put("ficha", Util.extrairStr(itm[8]));
            // Column 19 is used as a commitment register id to look up the payment order number;
            // an empty string comes back when no order item is found.
            dados5.put("op", getOP(Util.extrairStr(itm[19])));
            dados5.put("nDocumento", Util.extrairStr(itm[9]));
            dados5.put("recurso", Util.extrairStr(itm[11]));
            dados5.put("receita", Util.extrairDouble(itm[12]));
            dados5.put("despesa", Util.extrairDouble(itm[13]));
            dados5.put("saldo", Util.extrairDouble(itm[14]));
            dados5.put("valorConvenio", Util.extrairDouble(itm[16]));
            dados5.put("empenho", getEmpenho(Util.extrairStr(itm[0])));
            dados5.put("liquidacao", getLiquidacao(Util.extrairStr(itm[0])));
            dados5.put("valorConvenente", Util.extrairDouble(itm[18]));
            lista.add(dados5);

        }

        return lista;
    }


    /**
     * Sums the commitment values of types EMO and EOA for the agreement, dated from data1 to
     * data2. Any exception, including an empty result vector, returns 0.
     */
    public double getEmpenho(String id_convenio) {
        try {
            String condicao = "";
            condicao += "\nAND E.ID_CONVENIO = " + Util.quotarStr(id_convenio);

            String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E \n"
                    + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO = " + Global.exercicio + " "
                    + "AND E.TIPO_DESPESA IN ('EMO', 'EOA') "
                    + "AND E.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd())
                    + condicao;
            Vector qry1 = acesso.getMatrizPura(sql);
            Object[] lin = (Object[]) qry1.get(0);
            return Util.extrairDouble(lin[0]);
        } catch (Exception ex) {
            return 0.00;
        }

    }

    /**
     * Sums settlement values whose commitments belong to the agreement, órgão and exercise, with
     * the commitment date in the period and its type among the four listed codes. There is no
     * catch here, so an exception from the query reaches getRelatorio and then exibirRelatorio,
     * whose call to getRelatorio is outside its try block.
     */
    public double getLiquidacao(String id_convenio) {
        String condicao = "";
        condicao = "\nAND E.ID_CONVENIO = " + Util.quotarStr(id_convenio);

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "WHERE E.ID_EXERCICIO = "
                + Global.exercicio + "\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND E.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " and " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + "\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + condicao;
        Vector qry2 = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry2.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Returns the budgeted amount plus credits dated before data1 for expense records that carry
     * commitments of the agreement. Both queries join through CONTABIL_EMPENHO, which repeats a
     * record once per matching commitment; DISTINCT on the record id and value keeps each pair
     * once. For example, with two commitments on a record budgeted at 500, the 500 is counted
     * once, not twice.
     */
    public double getsomaDotacao(String id_convenio) {
        String condicao = "";
        condicao = "\nAND E.ID_CONVENIO = " + Util.quotarStr(id_convenio);

        String sql = "SELECT DISTINCT c.ID_FICHA, c.VALOR FROM CONTABIL_CREDITO c \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = c.ID_FICHA AND FH.ID_ORGAO = c.ID_ORGAO AND FH.ID_EXERCICIO = c.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_FICHA = FH.ID_FICHA AND E.ID_ORGAO = FH.ID_ORGAO AND E.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE c.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND c.ID_EXERCICIO = " + Global.exercicio + " "
                + "AND c.DATA < " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + condicao;

        Vector qry1 = acesso.getMatrizPura(sql);
        double valor_credito = 0.00;
        for (int i = 0; i < qry1.size(); i++) {
            Object[] lin = (Object[]) qry1.get(i);
            valor_credito += Util.extrairDouble(lin[1]);
        }

        // The budgeted amount has no date filter; only the credits above are limited to dates
        // before data1.
        sql = "SELECT DISTINCT FH.ID_FICHA, FH.VL_ORCADA FROM CONTABIL_FICHA_DESPESA FH \n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_FICHA = FH.ID_FICHA AND E.ID_ORGAO = FH.ID_ORGAO AND E.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND FH.ID_EXERCICIO = " + Global.exercicio + condicao;

        qry1 = acesso.getMatrizPura(sql);
        double valor_orcado = 0.00;
        for (int i = 0; i < qry1.size(); i++) {
            Object[] lin = (Object[]) qry1.get(i);
            valor_orcado += Util.extrairDouble(lin[1]);

        }

        return valor_orcado + valor_credito;
    }

    /**
     * Sums commitments of types REO and ROA in the period for the agreement, limited to expense
     * codes whose first four characters equal the literal in the query. Any failure returns 0.
     */
    public double getsomaRendimento(String id_convenio) {

        try {
            String condicao = "";
            condicao += "\nAND E.ID_CONVENIO = " + Util.quotarStr(id_convenio);

            String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E \n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                    + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO = " + Global.exercicio + " "
                    + "AND E.TIPO_DESPESA IN ('REO', 'ROA') and substring(d.ID_DESPESA from 1 for 4) = '1325'  "
                    + "AND E.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd())
                    + condicao;

            Vector qry1 = acesso.getMatrizPura(sql);
            Object[] lin = (Object[]) qry1.get(0);
            return Util.extrairDouble(lin[0]);
        } catch (Exception ex) {
            return 0.00;
        }
    }

    /**
     * Sums payments dated before data1 on the agreement's commitments, giving the amount already
     * paid when the period starts. Any failure returns 0.
     */
    public double getSomaPagto(String id_convenio) {
        try {
            String condicao = "";
            condicao = "\nAND E.ID_CONVENIO = " + Util.quotarStr(id_convenio);

            String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P \n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO = " + Global.exercicio + " "
                    + "AND P.DATA < " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd())
                    + condicao;
            Vector qry1 = acesso.getMatrizPura(sql);
            Object[] lin = (Object[]) qry1.get(0);
            return Util.extrairDouble(lin[0]);
        } catch (Exception ex) {
            return 0.00;
        }

    }

    /**
     * Takes the first order item linked to the commitment register and formats its order id with
     * Util.Texto.strZero and width 5. The id is appended to the SQL without quotes, so an empty or
     * non-numeric id makes the query fail; that case, like an empty result, returns an empty
     * string.
     */
    public String getOP(String id_regempenho) {
        String condicao = "";
        condicao = "\nwhere E.ID_REGEMPENHO = " + id_regempenho;
        String sql = "SELECT O.ID_ORDEM FROM CONTABIL_EMPENHO E \n"
                + "INNER JOIN CONTABIL_ORDEM_ITEM O ON O.ID_REGEMPENHO = E.ID_REGEMPENHO" + condicao;
        Vector qry1;
        try {
            qry1 = acesso.getMatrizPura(sql);
            Object[] lin = (Object[]) qry1.get(0);
            return Util.extrairStr(Util.Texto.strZero(lin[0], 5));
        } catch (Exception ex) {
            return "";
        }

    }

    /**
     * Uses revenue records instead of expense records and restricts everything to the period. It
     * returns the sum of credits dated from data1 to data2 plus the summed budgeted amount of
     * records with commitments dated in the period, or 0 on any failure.
     */
    public double getDotacao(String id_convenio) {
        try {

            String condicao = "";
            condicao = "\nAND E.ID_CONVENIO = " + Util.quotarStr(id_convenio);

            String sql = "SELECT SUM(c.VALOR) FROM CONTABIL_CREDITO c \n"
                    + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = c.ID_FICHA AND FH.ID_ORGAO = c.ID_ORGAO AND FH.ID_EXERCICIO = c.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_FICHA = FH.ID_FICHA AND E.ID_ORGAO = FH.ID_ORGAO AND E.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                    + "WHERE c.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                    + "AND c.ID_EXERCICIO = " + Global.exercicio + " "
                    + "AND c.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd())
                    + condicao;

            Vector qry1 = acesso.getMatrizPura(sql);
            Object[] lin = (Object[]) qry1.get(0);
            double valor_credito = Util.extrairDouble(lin[0]);

            sql = "SELECT SUM(FH.VL_ORCADA) FROM CONTABIL_FICHA_RECEITA FH \n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_FICHA = FH.ID_FICHA AND E.ID_ORGAO = FH.ID_ORGAO AND E.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                    + "WHERE FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND FH.ID_EXERCICIO = " + Global.exercicio
                    + "\n AND E.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd())
                    + condicao;
            qry1 = acesso.getMatrizPura(sql);
            lin = (Object[]) qry1.get(0);
            double valor_orcado = Util.extrairDouble(lin[0]);

            return valor_orcado + valor_credito;
        } catch (Exception ex) {
            return 0.00;
        }

    }

    /**
     * Authorized value: VALOR_CONVENENTE plus VALOR_CONTRA of the agreement for the current órgão
     * and exercise, plus the counterpart and transfer amounts of an amendment row, if one exists.
     * For example, 5000 and 1000 on the agreement and an amendment of 400 and 100 give 6500. If no
     * agreement row exists, get(0) throws and 0 is returned.
     */
    public double getValorAutorizado(String id_convenio) {
        try {
            String sql = "SELECT CC.VALOR_CONVENENTE + VALOR_CONTRA  \n"
                    + "FROM CONTABIL_CONVENIO CC\n"
                    + "WHERE CC.ID_CONVENIO = "
                    + Util.quotarStr(id_convenio) + "\n"
                    + "AND CC.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + "\nAND CC.ID_EXERCICIO = " + Global.exercicio;
            Vector qry1 = acesso.getMatrizPura(sql);
            Object[] lin = (Object[]) qry1.get(0);
            double valor1 = Util.extrairDouble(lin[0]);

            sql = "SELECT A.VL_CONTRAPARTIDA + A.VL_TRANSF\n"
                    + "FROM CONTABIL_CONVENIO_ADIT A\n"
                    + "WHERE A.ID_CONVENIO = " + Util.quotarStr(id_convenio)
                    + "\nAND A.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

            qry1 = acesso.getMatrizPura(sql);
            // Without an amendment only the agreement value is returned. When several amendments
            // exist, only the first row returned is added.
            if (qry1.size() == 0) {
                return valor1;
            }
            lin = (Object[]) qry1.get(0);
            double aditamento = Util.extrairDouble(lin[0]);
            return valor1 + aditamento;
        } catch (Exception ex) {
            return 0.00;
        }
    }

}
