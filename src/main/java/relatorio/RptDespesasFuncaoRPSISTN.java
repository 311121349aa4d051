/*
 * Builds a Jasper report that totals payments and payment annulments per function and subfunction
 * for the current exercise and a date range. The constructor stores the query, filters and dates,
 * and opens a progress dialog. exibirRelatorio then calls getRelatorio, which runs the stored
 * query and, for each function/subfunction row, runs four summing queries to fill one Tabela bean.
 * exibirRelatorio then reads the órgão header data, fills the compiled report and either shows or
 * prints it. The progress dialog opened by the constructor is disposed only at the end of
 * exibirRelatorio, so the constructor should be followed by that call.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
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

public class RptDespesasFuncaoRPSISTN {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Query run by getRelatorio; each row is read as column 0 function id, 1 function name, 2
     * subfunction id, 3 subfunction name.
     */
    private String cmd = "";
    private String titulo = "";
    private String subtitulo = "";
    private String sql_tipo = "";
    private String sql_empe = "";
    private Boolean ver_tela = true;
    /**
     * data1 and data2 are pasted verbatim after BETWEEN in every summing query, so they must
     * already be complete SQL date literals, quotes included.
     */
    private String data1;
    private String data2;
    private boolean comQuebra;
    /**
     * Empty string means no extra filter; otherwise it is placed inside "fu.ID_FUNCAO IN (...)" as
     * is, so it must be a ready comma-separated SQL list and never null, since equals is called on
     * it.
     */
    private String condicao;

    public RptDespesasFuncaoRPSISTN(Dialog dlg, Acesso a, Boolean visualizar, String sql, String titulo, String subtitulo, String data1, String data2, boolean comQuebra, String condicao) {
        this.acesso = a;
        this.ver_tela = visualizar;
        this.cmd = sql;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.comQuebra = comQuebra;
        this.data1 = data1;
        this.data2 = data2;
        this.condicao = condicao;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces the dialog to paint now, before the caller's thread goes on to the long database
        // work.
        progress.update(progress.getGraphics());

        sql_tipo = "'EMR', 'ERA', 'SER', 'SRA'";
        sql_empe = "'EMR'";

    }

    public synchronized void exibirRelatorio() {
        String cidade = null, secretaria = null,
                setor = null, estado = null, orgao = null;


        // The data is gathered first so the progress dialog advances while the header query and
        // fill are still pending.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // The result of next() is not checked; if the órgão row is missing, the getters throw,
            // the exception is printed, and orgao, cidade, estado and the crest stay null.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);

        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // With no crest bytes the icon holds no image, so the "logo" parameter becomes null.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text is the user name, " - ", then today's date in Brazilian format.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("titulo", this.titulo);
        parametros.put("subtitulo", this.subtitulo);

        JasperPrint impressao = null;

        try {
            // The compiled report is read from the classpath root folder rpt.
            InputStream input = getClass().getResourceAsStream("/rpt/despesasfuncaoRPSISTN.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
                // The viewer is created with exit-on-close false, so closing it does not end the
                // application.
                if (this.ver_tela) {
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setVisible(true);
                } else {
                    // The progress dialog is hidden before printing, and printReport is called
                    // with false, so it prints straight to the default printer with no print
                    // dialog.
                    this.progress.setVisible(false);
                    JasperPrintManager.printReport(impressao, false);
                }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Reached after both success and failure, so the dialog opened in the constructor is
        // always closed here.
        progress.dispose();
    }

    /**
     * Returns one Tabela per row of the stored query, in query order, and drives the progress bar
     * by row index.
     */
    public List getRelatorio() {

        List lista = new ArrayList();

        Vector qry = acesso.getVector(this.cmd);
        // The maximum is size - 1 because progress is set to the zero-based index; with no rows
        // the loop never runs.
        progress.setMaxProgress(qry.size() - 1);
        for (int i = 0; i < qry.size(); i++) {
            progress.setProgress(i);
            Object[] itm = (Object[]) qry.get(i);
            Tabela tab = new Tabela();

            // For a row {"10", "Saúde", "301", "Atenção Básica"}, funcao becomes "10 - Saúde" and
            // recurso becomes "10.301 Atenção Básica".
            tab.setFuncao(Util.extrairStr(itm[0]) + " - " + Util.extrairStr(itm[1]));
            tab.setRecurso(Util.extrairStr(itm[0]) + "." + itm[2] + " " + Util.extrairStr(itm[3]));



            // Each row issues four more queries, so a result of n rows costs 4n + 1 round trips in
            // total.
            tab.setPagop(getPagoProcessado(Util.extrairStr(itm[0]), Util.extrairStr(itm[2])));
            tab.setPagonp(getPagoNaoProcessado(Util.extrairStr(itm[0]), Util.extrairStr(itm[2])));
            tab.setCanceladop(getCanceladoProcessado(Util.extrairStr(itm[0]), Util.extrairStr(itm[2])));
            tab.setCanceladonp(getCanceladoNaoProcessado(Util.extrairStr(itm[0]), Util.extrairStr(itm[2])));

            lista.add(tab);

        }
        return lista;
    }

    /**
     * Sums payments not annulled (ANULACAO = 'N') in the exercise and date range for the given
     * function and subfunction, of expense types EMR, SER, ERA or SRA, whose commitment has a
     * liquidation on plan account '212160201'.
     */
    public double getPagoProcessado(String id_funcao, String sub_funcao) {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P"
                + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO"
                + "\nLEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO "
                + "AND FH.ID_EXERCICIO = E.ID_EXERCICIO"
                + "\nLEFT join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO"
                + "\nLEFT join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE"
                + "\nWHERE fu.ID_FUNCAO = " + Util.quotarStr(id_funcao) + "\nAND sf.ID_FUNCAO = " + Util.quotarStr(sub_funcao)
                + "\nAND P.ID_EXERCICIO = " + Global.exercicio
                + (this.condicao.equals("") ? "" : "\nAND fu.ID_FUNCAO IN (" + this.condicao + ")")
                + "\nAND P.DATA BETWEEN " + this.data1 + " AND " + this.data2
                + "\nAND EXISTS (SELECT 1 FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO"
                + "\nWHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO AND PC.ID_PLANO = '212160201') AND P.ANULACAO = 'N'"
                + "\nAND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA')";

        Vector v = acesso.getVector(sql);

        // An aggregate with no GROUP BY returns exactly one row even when nothing matches, so
        // index 0 always exists; the single column holds the SUM.
        Object[] itm = (Object[]) v.get(0);

        return Util.extrairDouble(itm[0]);
    }

    /**
     * Same filters as getPagoProcessado except that the liquidation must be on a plan account
     * other than '212160201'.
     */
    public double getPagoNaoProcessado(String id_funcao, String sub_funcao) {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P"
                + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO"
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO "
                + "AND FH.ID_EXERCICIO = E.ID_EXERCICIO"
                + "\ninner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO"
                + "\ninner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE"
                + "\nWHERE fu.ID_FUNCAO = " + Util.quotarStr(id_funcao) + "\nAND sf.ID_FUNCAO = " + Util.quotarStr(sub_funcao)
                + "\nAND P.ID_EXERCICIO = " + Global.exercicio
                + (this.condicao.equals("") ? "" : "\nAND fu.ID_FUNCAO IN (" + this.condicao + ")")
                + "\nAND P.DATA BETWEEN " + this.data1 + " AND " + this.data2
                + "\nAND EXISTS (SELECT 1 FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO"
                + "\nWHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO AND PC.ID_PLANO <> '212160201') AND P.ANULACAO = 'N'"
                + "\nAND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA')";

        Vector v = acesso.getVector(sql);

        Object[] itm = (Object[]) v.get(0);

        return Util.extrairDouble(itm[0]);
    }

    /**
     * Sums annulment payments (ANULACAO = 'S') whose commitment has a liquidation on a plan
     * account other than '212160201'.
     */
    public double getCanceladoNaoProcessado(String id_funcao, String sub_funcao) {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P"
                + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO"
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO "
                + "AND FH.ID_EXERCICIO = E.ID_EXERCICIO"
                + "\ninner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO"
                + "\ninner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE"
                + "\nWHERE fu.ID_FUNCAO = " + Util.quotarStr(id_funcao) + "\nAND sf.ID_FUNCAO = " + Util.quotarStr(sub_funcao)
                + "\nAND P.ID_EXERCICIO = " + Global.exercicio
                + (this.condicao.equals("") ? "" : "\nAND fu.ID_FUNCAO IN (" + this.condicao + ")")
                + "\nAND P.DATA BETWEEN " + this.data1 + " AND " + this.data2
                + "\nAND EXISTS (SELECT 1 FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO"
                + "\nWHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO AND PC.ID_PLANO <> '212160201') AND (P.ANULACAO = 'S')"
                + "\nAND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA')";

        Vector v = acesso.getVector(sql);

        Object[] itm = (Object[]) v.get(0);

        return Util.extrairDouble(itm[0]);
    }

    /**
     * Sums annulment payments (ANULACAO = 'S') whose commitment has a liquidation on plan account
     * '212160201'.
     */
    public double getCanceladoProcessado(String id_funcao, String sub_funcao) {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P"
                + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO"
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO "
                + "AND FH.ID_EXERCICIO = E.ID_EXERCICIO"
                + "\ninner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO"
                + "\ninner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE"
                + "\nWHERE fu.ID_FUNCAO = " + Util.quotarStr(id_funcao) + "\nAND sf.ID_FUNCAO = " + Util.quotarStr(sub_funcao)
                + "\nAND P.ID_EXERCICIO = " + Global.exercicio
                + (this.condicao.equals("") ? "" : "\nAND fu.ID_FUNCAO IN (" + this.condicao + ")")
                + "\nAND P.DATA BETWEEN " + this.data1 + " AND " + this.data2
                + "\nAND EXISTS (SELECT 1 FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO"
                + "\nWHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO AND PC.ID_PLANO = '212160201') AND (P.ANULACAO = 'S')"
                + "\nAND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA')";

        Vector v = acesso.getVector(sql);

        Object[] itm = (Object[]) v.get(0);

        return Util.extrairDouble(itm[0]);
    }

    /**
     * Row bean for JRBeanCollectionDataSource, which reads report fields through these getters, so
     * property names must match the field names in the compiled report.
     */
    public class Tabela {

        private String recurso, funcao;
        /**
         * pagop, pagonp, canceladop and canceladonp are filled by getPagoProcessado,
         * getPagoNaoProcessado, getCanceladoProcessado and getCanceladoNaoProcessado respectively.
         */
        private double pagonp, pagop, canceladonp, canceladop;

        public String getFuncao() {
            return funcao;
        }

        public void setFuncao(String funcao) {
            this.funcao = funcao;
        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public double getCanceladonp() {
            return canceladonp;
        }

        public void setCanceladonp(double canceladonp) {
            this.canceladonp = canceladonp;
        }

        public double getCanceladop() {
            return canceladop;
        }

        public void setCanceladop(double canceladop) {
            this.canceladop = canceladop;
        }

        public double getPagonp() {
            return pagonp;
        }

        public void setPagonp(double pagonp) {
            this.pagonp = pagonp;
        }

        public double getPagop() {
            return pagop;
        }

        public void setPagop(double pagop) {
            this.pagop = pagop;
        }
    }
}
