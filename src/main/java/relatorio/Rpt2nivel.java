/*
 * Builds and shows or prints a Jasper report with one row per record returned by the caller's SQL,
 * where columns 0 and 1 give function and subfunction text and column 2 gives the CONTABIL_FUNCAO
 * id that every total is filtered by. The constructor stores the query, the period bounds and the
 * connection, and opens a progress dialog at once. exibirRelatorio then calls getRelatorio, which
 * runs seven aggregate queries per row against the current organ and exercise held in Global. It
 * then loads the organ name and coat of arms, fills /rpt/relatorioOCA2.jasper and disposes the
 * dialog, so each instance supports one exibirRelatorio call.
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

public class Rpt2nivel {

    private Acesso acesso;
    /**
     * Created in the constructor, advanced by getRelatorio, hidden before printing and disposed at
     * the end of exibirRelatorio.
     */
    private DlgProgresso progress;
    private String cmd = "";
    private String subtitulo = "";
    private String titulo = "";
    private Boolean ver_tela = true;
    /**
     * Start and end of the period, converted by Util.parseSqlDate for the database type of
     * Global.gAcesso; every total except getOrcada restricts its date column to this inclusive
     * BETWEEN range.
     */
    private String data1;
    private String data2;

    public Rpt2nivel(Acesso a, Boolean visualizar, String sql, String subtitulo, String pData1, String pData2) {
        acesso = a;
        ver_tela = visualizar;
        cmd = sql;
        this.subtitulo = subtitulo;
        // The dialog is shown before any query runs, and update with its own Graphics paints it
        // immediately so the label is visible while later work blocks.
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

        // The whole row list, with its progress updates, is built before the organ lookup and
        // report fill.
        List lista = getRelatorio();
        // Each element is a Map, so the report's fields are resolved by the map keys set in
        // getRelatorio.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // obter dados do orgao
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, CNPJ, ENDERECO, CEP FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // The result of next() is not checked; with no matching organ row the getString call
            // throws, the catch only logs, and orgao and brasao_bytes stay null.
            qry.next();
            orgao = qry.getString(1);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }


        // With no image bytes the icon holds no image, so the "logo" parameter is passed as null.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // Later puts replace earlier ones for the same key, so "usuario_data" ends as Util.hoje()
        // plus the user name, not the value built from parseSqlToBrDate above.
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("setor", setor);
        parametros.put("subtitulo", subtitulo);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", Util.hoje() + " - " + Global.Usuario.nome);
        parametros.put("ano", String.valueOf(Global.exercicio));

        JasperPrint impressao = null;

        try {
            // The compiled report is read from the classpath; if it is absent the stream is null,
            // fillReport fails and the catch below shows the error dialog.
            InputStream input = this.getClass().getResourceAsStream("/rpt/relatorioOCA2.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            if (ver_tela) {
                // Passing false means closing the viewer window does not exit the application.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                // Printing goes straight to the default printer without a print dialog, so the
                // progress dialog is hidden first.
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório: " + e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e.getMessage());
        }

        // Reached after both success and a caught failure, so the dialog is always released.
        progress.dispose();
    }

    /**
     * For each source row, itm[2] is the function id passed to all seven totals; with N rows this
     * issues at least 8N queries, since getDotacao runs two.
     */
    public List getRelatorio() {
        List lista = new ArrayList();

        Vector qry = acesso.getMatrizPura(cmd);
        // Max is size - 1 so the last loop index fills the bar; an empty result sets max to -1 and
        // the loop does not run.
        progress.setMaxProgress(qry.size() - 1);
        for (int i = 0; i < qry.size(); i++) {
            progress.setProgress(i);
            Object[] itm = (Object[]) qry.get(i);
            Map tab = new HashMap();
            tab.put("funcao", Util.extrairStr(itm[0]));
            tab.put("subfuncao", Util.extrairStr(itm[1]));
            // The alias "S" makes each total match the id against the CONTABIL_FUNCAO row joined
            // directly to the ficha, not its parent F.
            tab.put("dotacao", getDotacao(Util.extrairStr(itm[2]), "S"));
            tab.put("orcado", getOrcada(Util.extrairStr(itm[2])));
            tab.put("empenhado", getEmpenhado(Util.extrairStr(itm[2]), "S"));
            tab.put("processado", getLiquidacao(Util.extrairStr(itm[2]), "S"));
            tab.put("pago", getPagamentoF(Util.extrairStr(itm[2]), "S"));
            tab.put("ocaNaoEx", getNaoExclusivoF(Util.extrairStr(itm[2]), "S"));
            // getExclusivoF takes the id as an int, so it is extracted with extrairInteiro instead
            // of extrairStr.
            tab.put("ocaEx", getExclusivoF(Util.extrairInteiro(itm[2]), "S"));
            lista.add(tab);
        }
        return lista;
    }

    /**
     * Sums the initial budget of the fichas linked to the given function for the current organ and
     * year, with no date or TIPO_FICHA filter; the join to CONTABIL_DESPESA keeps only fichas that
     * have a despesa row.
     */
    public double getOrcada(String id_regfuncao) {
        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH  \n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND FH.ID_EXERCICIO = " + Global.exercicio
                + " AND S.ID_REGFUNCAO = " + id_regfuncao;

        Vector qry = acesso.getMatrizPura(sql);
        // An aggregate without GROUP BY returns exactly one row, so index 0 exists even when
        // nothing matches.
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Adds credits dated inside the period to the initial budget of fichas of types O, S, E and X.
     * For example, credits of 1000 plus a budget of 5000 return 6000.
     */
    public double getDotacao(String id_regfuncao, String alias) {
        // The alias picks which joined CONTABIL_FUNCAO row the id is matched on: S is linked to
        // the ficha, and F is its parent through ID_PARENTE.
        String condicao = "\nAND " + alias + ".ID_REGFUNCAO = " + id_regfuncao;

        String sql = "SELECT SUM(C.VALOR) "
                + " FROM CONTABIL_CREDITO C "
                + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE"
                + " WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "and C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND C.ID_EXERCICIO = " + Global.exercicio
                + " AND C.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + condicao;
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        double vl_atualizado = Util.extrairDouble(lin[0]);

        // Same ficha filter as the credit query but without the date range, since the budget
        // amount is not dated.
        sql = "SELECT SUM(FH.VL_ORCADA) "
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
     * Sums payments whose own date falls in the period, for empenhos of the current organ and year
     * with expense type EMO, EOA, SEO or SOA.
     */
    public double getPagamentoF(String id_regfuncao, String alias) {
        String condicao = "";

        condicao = "\nAND " + alias + ".ID_REGFUNCAO = " + id_regfuncao;

        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND E.ID_EXERCICIO = " + Global.exercicio + " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND P.DATA BETWEEN "
                + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + condicao;
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Returns one value per liquidation, VL_EXCLUSIVO times the liquidated amount divided by 100,
     * for fichas with CRIANCA 'S' and EXCLUSIVO 'N', and sums them in Java. For example, 40 and
     * 250 give 100.
     */
    public double getNaoExclusivoF(String id_regfuncao, String alias) {
        String condicao = "";
        condicao = "\nAND " + alias + ".ID_REGFUNCAO = " + id_regfuncao;
        String sql = "SELECT  (FH.VL_EXCLUSIVO * L.VALOR)/100 FROM CONTABIL_LIQUIDACAO L "
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO "
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH  ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND FH.CRIANCA = 'S' "
                + "AND FH.EXCLUSIVO = 'N' "
                + " AND E.ID_EXERCICIO = " + Global.exercicio
                + " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "AND L.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " and " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + condicao;
        ResultSet rs = acesso.getQuery(sql);
        double soma = 0;
        try {
            // An exception while reading stops the loop and is swallowed, so the sum read so far
            // is returned, or 0 if nothing was read.
            while (rs.next()) {
                soma += rs.getDouble(1);
            }
        } catch (Exception e) {
        } finally {
            // Closing happens in finally so the result set is released even after a read error; a
            // failure to close is ignored.
            try { rs.close(); } catch (Exception e) {}
        }
        return soma;
    }

    /**
     * Sums full liquidated amounts for fichas with CRIANCA 'S' whose EXCLUSIVO is 'S' or null.
     * This complements getNaoExclusivoF, which covers 'N'.
     */
    public double getExclusivoF(int id_regfuncao, String alias) {
        String condicao = "";
        // The int id is boxed and passed through Util.quotarStr, unlike the other totals, which
        // append the id text directly.
        condicao = "\nAND " + alias + ".ID_REGFUNCAO = " + Util.quotarStr(Integer.valueOf(id_regfuncao));
        String sql = "SELECT SUM(L.VALOR)"
                + "FROM CONTABIL_LIQUIDACAO L "
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO "
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH  ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND FH.CRIANCA = 'S' "
                + "AND (FH.EXCLUSIVO = 'S' OR FH.EXCLUSIVO IS NULL) "
                + " AND E.ID_EXERCICIO = " + Global.exercicio
                + " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                + " AND L.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " and " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + condicao;
        Vector qry = acesso.getMatrizPura(sql);
        // Returns 0 when the query yields no rows; otherwise the single aggregate row is read.
        if (qry.size() > 0) {
            Object[] lin = (Object[]) qry.get(0);
            double valor = Util.extrairDouble(lin[0]);
            return valor;
        }
        return 0;
    }

    /**
     * Counts only expense types EMO and EOA, filtered by the empenho date within the period; this
     * is narrower than the four types used by the liquidation and payment totals.
     */
    public double getEmpenhado(String id_regfuncao, String alias) {
        String condicao = "";

        condicao = "\nAND " + alias + ".ID_REGFUNCAO = " + id_regfuncao;

        String sql = "SELECT SUM(E.VALOR)\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE E.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND E.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " and " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + "\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA')" + condicao;

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Restricts the year through EXTRACT on the liquidation date instead of E.ID_EXERCICIO,
     * combined with the period range. As a result, only liquidations dated both in the exercise
     * year and in the period are summed.
     */
    public double getLiquidacao(String id_regfuncao, String alias) {
        String condicao = "";

        condicao = "\nAND " + alias + ".ID_REGFUNCAO = " + id_regfuncao;

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE EXTRACT(YEAR FROM L.DATA) = " + Global.exercicio + "\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND L.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " and " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + "\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" + condicao;
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
}
