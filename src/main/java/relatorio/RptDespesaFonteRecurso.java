/*
 * Builds a monthly expense report grouped by resource source for the current organ and exercise,
 * and either shows it in a JasperReports viewer or prints it. The constructor opens a transaction
 * and shows a progress dialog; exibirRelatorio reads the organ's header data, calls getRelatorio
 * for the rows, fills the compiled template, and then disposes the dialog and closes the
 * transaction. getRelatorio runs one grouped query for budget allocations, and for each row calls
 * the credit, empenho, liquidação and pagamento sum helpers, each a separate query on the shared
 * transaction filtered by the month in mes. Because exibirRelatorio closes the transaction it was
 * built with, each instance serves one run.
 */
package relatorio;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptDespesaFonteRecurso {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Overwritten by the constructor: true opens the viewer, false sends the report straight to
     * the printer without a print dialog.
     */
    private Boolean ver_tela = true;
    /**
     * Single transaction used by every query in this class; opened in the constructor and closed
     * at the end of exibirRelatorio.
     */
    private EddyConnection transacao;
    /**
     * Compared with EXTRACT(MONTH ...) of entry dates: the monthly columns match it exactly, and
     * the accumulated columns and credits match every month up to and including it.
     */
    private int mes;
    /**
     * Used only as display text in the "periodo" parameter, so it should describe the same month
     * as mes.
     */
    private String titulo;

    /**
     * The dialog is made visible here, before any query runs. update(getGraphics()) paints it at
     * once so the label appears while the later work blocks this thread.
     */
    public RptDespesaFonteRecurso(Acesso acesso, int mes, Boolean visualizar, String titulo) {
        this.transacao = acesso.novaTransacao();
        this.ver_tela = visualizar;
        this.progress = new DlgProgresso(null);
        this.progress.getLabel().setText("Preparando relatório...");
        this.progress.setMinProgress(0);
        this.progress.setVisible(true);
        this.progress.update(progress.getGraphics());
        this.mes = mes;
        this.titulo = titulo;
    }

    public void exibirRelatorio() {
        //dados do orgão
        String cidade = null;
        String endereco = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        ResultSet qry = null;
        // Only the first returned row is read. If the organ is missing, next() is false, the
        // getString call throws, and the exception is caught below, so the header fields stay null
        // and the report is still generated.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        byte[] brasao_bytes = null;
        try {
            qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            endereco = qry.getString(5);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        } finally {
            // Closing the statement also closes its ResultSet, as JDBC requires.
            try {
                qry.getStatement().close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        // When there is no stored coat of arms the icon stays empty, so getImage() returns null
        // and the "logo" parameter is null.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // getRelatorio sits outside the try below, so a RuntimeException from its queries
        // propagates out of this method instead of showing the error dialog.
        List lista = getRelatorio();
        // The data source reads each Tabela through its getters, so the template's field names
        // must match the bean property names (recurso, vlOrcada, vlPagar and so on).
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("periodo", "MES: " + titulo);

        JasperPrint impressao = null;
        try {
            InputStream input;
            // The compiled template is loaded from the classpath root; fillReport receives the
            // stream together with the parameters above.
            input = getClass().getResourceAsStream("/rpt/DespesaFonteRecurso.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                // The false argument keeps the viewer from exiting the application when its window
                // closes.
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
        // Reached after both a successful fill and a caught failure, because exceptions from the
        // fill are handled above.
        progress.dispose();
        try {
            transacao.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns one Tabela per allocation row, in the query's order of application, expense and
     * ficha. Every monetary column is filled by separate queries on the shared transaction.
     */
    public List getRelatorio() {
        List listaTotalizar = new ArrayList();
        ResultSet qry1 = null;

        try {
            qry1 = transacao.createEddyStatement().executeQuery("SELECT MAX(ID_FICHA) FROM CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = " + Global.exercicio);
            qry1.next();
            // The highest ficha id of the exercise becomes the progress maximum, while i counts
            // the rows actually read.
            int registro = qry1.getInt(1);

            //dotacoes
            qry1 = transacao.createEddyStatement().executeQuery("SELECT FD.ID_APLICACAO, SUM(FD.VL_ORCADA) AS ORCADA, FD.ID_ORGAO, R.ID_DESPESA, R.NOME, FD.ID_FICHA, RE.NOME \n"
                    + "FROM CONTABIL_FICHA_DESPESA FD\n"
                    + "INNER JOIN CONTABIL_DESPESA R ON R.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                    + "INNER JOIN CONTABIL_RECURSO RE ON RE.ID_RECURSO = FD.ID_APLICACAO \n"
                    + "WHERE FD.ID_EXERCICIO = " + Global.exercicio
                    + " AND FD.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " GROUP BY FD.ID_APLICACAO, R.ID_DESPESA, FD.ID_FICHA, FD.ID_ORGAO, R.NOME, RE.NOME\n"
                    + "ORDER BY FD.ID_APLICACAO, R.ID_DESPESA, FD.ID_FICHA\n");
            progress.setMaxProgress(registro);
            int i = 0;
            // Columns: 1 application (resource) id, 2 summed budget, 3 organ id, 4 expense code, 5
            // expense name, 6 ficha, 7 resource name. Grouping by ficha and organ gives each ficha
            // its own row.
            while (qry1.next()) {
                progress.setProgress(i);
                i++;
                Tabela tab = new Tabela();

                tab.setRecurso(qry1.getString(1));
                tab.setDescricao(qry1.getString(7));
                // Formats the expense code with the mask Util.mascarar applies for display.
                tab.setClassificacao(Util.mascarar("#.#.##.##.##", qry1.getString(4)));
                tab.setDespesa(qry1.getString(5));
                tab.setFicha(qry1.getInt(6));
                //suplementação
                double total_credito = getSaldoCredito(qry1.getInt(6), qry1.getString(3));
                // The updated allocation is the budgeted sum plus credits up to mes, e.g. 10000
                // budgeted plus 2500 in credits gives 12500.
                double dotacao_atualizada = total_credito + qry1.getDouble(2);
                tab.setVlOrcada(dotacao_atualizada);
                //empenho
                tab.setVlEmpenhado(getEmpenhado(qry1.getInt(6), qry1.getString(3), 0));
                // Status 0 means the month only, and 1 means January through mes; the same
                // convention applies to liquidação and pagamento.
                tab.setVlEmpAcumulado(getEmpenhado(qry1.getInt(6), qry1.getString(3), 1));
                // Needs vlOrcada and vlEmpAcumulado to be set first. Example: 12500 − 8000
                // accumulated empenho leaves a balance of 4500.
                tab.setVlSaldo(tab.getVlOrcada() - tab.getVlEmpAcumulado());
                //liquidacao
                tab.setVlLiquidado(getLiquidado(qry1.getInt(6), qry1.getString(3), 0));
                tab.setVlLiqAcumulado(getLiquidado(qry1.getInt(6), qry1.getString(3), 1));
                // Accumulated empenho minus accumulated liquidação, e.g. 8000 − 5000 = 3000 still
                // to liquidate.
                tab.setVlLiquidar(tab.getVlEmpAcumulado() - tab.getVlLiqAcumulado());
                //pagamento
                tab.setVlPaga(getPagamento(qry1.getInt(6), qry1.getString(3), 0));
                tab.setVlPagAcumulado(getPagamento(qry1.getInt(6), qry1.getString(3), 1));
                // Accumulated liquidação minus accumulated payment, e.g. 5000 − 4200 = 800 still
                // to pay.
                tab.setVlPagar(tab.getVlLiqAcumulado() - tab.getVlPagAcumulado());
                listaTotalizar.add(tab);
            }
        } catch (SQLException ex) {
            // SQL failures are rethrown unchecked, which abandons the whole list.
            throw new RuntimeException(ex);
        } finally {
            try {
                qry1.getStatement().close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return listaTotalizar;
    }

    /**
     * Sums credit entries for one ficha, organ and exercise dated up to mes. The join to the ficha
     * table matches on all three keys. SUM over no rows yields a single NULL, which getDouble
     * reads as 0, so a ficha without credits adds nothing.
     */
    private double getSaldoCredito(int idFicha, String idOrgao) {
        ResultSet qry = null;
        String sql = "SELECT SUM(e.VALOR) FROM CONTABIL_CREDITO e\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON E.ID_FICHA = FH.ID_FICHA AND E.ID_ORGAO = FH.ID_ORGAO AND E.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE fh.ID_ORGAO = " + Util.quotarStr(idOrgao) + "\n"
                + "AND E.ID_FICHA = " + idFicha + "\n"
                + "AND E.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND EXTRACT(MONTH FROM E.DATA) <= " + mes;
        try {
            qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                return qry.getDouble(1);
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        } finally {
            try {
                qry.getStatement().close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        // Reached only when the query returns no row at all.
        return 0;
    }

    /**
     * Any status other than 1 is treated like 0 and restricts the sum to exactly mes. Liquidations
     * are linked to their empenho by ID_REGEMPENHO, so the ficha, organ and exercise filters apply
     * to the empenho while the month filter uses the liquidation date.
     */
    public double getLiquidado(int idFicha, String idOrgao, int status) {
        String and;
        if (status == 1) {
            and = "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mes;
        } else {
            and = "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
        }

        ResultSet qry = null;
        String sql = "SELECT SUM(L.VALOR) \n"
                + "FROM CONTABIL_LIQUIDACAO L \n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(idOrgao) + "\n"
                + "AND E.ID_FICHA = " + idFicha + "\n"
                + "AND E.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" + and;
        try {
            qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                return qry.getDouble(1);
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        } finally {
            try {
                qry.getStatement().close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return 0;
    }

    /**
     * Same status convention as getLiquidado. Payments join their empenho through ID_REGEMPENHO,
     * the ficha, organ and exercise filters apply to the empenho, and the month is taken from the
     * payment date.
     */
    public double getPagamento(int idFicha, String idOrgao, int status) {
        String and;
        if (status == 1) {
            and = "\nAND EXTRACT(MONTH FROM P.DATA) <= " + mes;
        } else {
            and = "\nAND EXTRACT(MONTH FROM P.DATA) = " + mes;
        }
        ResultSet qry = null;
        String sql = "SELECT SUM(P.VALOR) \n"
                + "FROM CONTABIL_EMPENHO E \n"
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO \n"
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(idOrgao) + "\n"
                + "AND E.ID_FICHA = " + idFicha + "\n"
                + "AND E.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" + and;
        try {
            qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                return qry.getDouble(1);
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        } finally {
            try {
                qry.getStatement().close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return 0;
    }

    /**
     * Unlike the liquidação and pagamento sums, which also accept 'SEO' and 'SOA', only the 'EMO'
     * and 'EOA' types are counted here. The month filter applies to the empenho's own date, and a
     * missing row or NULL sum gives 0.
     */
    public double getEmpenhado(int idFicha, String idOrgao, int status) {
        String and;
        if (status == 1) {
            and = "\nAND EXTRACT(MONTH FROM E.DATA) <= " + mes;
        } else {
            and = "\nAND EXTRACT(MONTH FROM E.DATA) = " + mes;
        }
        ResultSet qry = null;
        String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON E.ID_FICHA = FH.ID_FICHA AND E.ID_ORGAO = FH.ID_ORGAO AND E.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE FH.ID_ORGAO = " + Util.quotarStr(idOrgao) + "\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA')\n"
                + "AND E.ID_FICHA = " + idFicha + "\n"
                + "AND E.ID_EXERCICIO = " + Global.exercicio + and;
        try {
            qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                return qry.getDouble(1);
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        } finally {
            try {
                qry.getStatement().close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return 0;
    }

    /**
     * A bean holding one report row. It is a non-static inner class, so each instance belongs to
     * an enclosing report object. vlSaldo, vlLiquidar and vlPagar are plain stored values that
     * getRelatorio computes before setting, not values the getters derive.
     */
    public class Tabela {

        private String recurso;
        private String descricao;
        private String classificacao;
        private String despesa;
        private int ficha;
        /**
         * Holds the updated allocation (budget plus credits up to mes), not the budgeted value
         * alone.
         */
        private double vlOrcada;
        private double vlEmpenhado;
        private double vlEmpAcumulado;
        private double vlSaldo;
        private double vlLiquidado;
        private double vlLiquidar;
        private double vlLiqAcumulado;
        private double vlPaga;
        private double vlPagar;
        private double vlPagAcumulado;

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public String getClassificacao() {
            return classificacao;
        }

        public void setClassificacao(String classificacao) {
            this.classificacao = classificacao;
        }

        public int getFicha() {
            return ficha;
        }

        public void setFicha(int ficha) {
            this.ficha = ficha;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        public double getVlOrcada() {
            return vlOrcada;
        }

        public void setVlOrcada(double vlOrcada) {
            this.vlOrcada = vlOrcada;
        }

        public double getVlEmpenhado() {
            return vlEmpenhado;
        }

        public void setVlEmpenhado(double vlEmpenhado) {
            this.vlEmpenhado = vlEmpenhado;
        }

        public double getVlSaldo() {
            return vlSaldo;
        }

        public void setVlSaldo(double vlSaldo) {
            this.vlSaldo = vlSaldo;
        }

        public double getVlLiquidado() {
            return vlLiquidado;
        }

        public void setVlLiquidado(double vlLiquidado) {
            this.vlLiquidado = vlLiquidado;
        }

        public double getVlLiquidar() {
            return vlLiquidar;
        }

        public void setVlLiquidar(double vlLiquidar) {
            this.vlLiquidar = vlLiquidar;
        }

        public double getVlPaga() {
            return vlPaga;
        }

        public void setVlPaga(double vlPaga) {
            this.vlPaga = vlPaga;
        }

        public double getVlPagar() {
            return vlPagar;
        }

        public void setVlPagar(double vlPagar) {
            this.vlPagar = vlPagar;
        }

        public double getVlEmpAcumulado() {
            return vlEmpAcumulado;
        }

        public void setVlEmpAcumulado(double vlEmpAcumulado) {
            this.vlEmpAcumulado = vlEmpAcumulado;
        }

        public double getVlLiqAcumulado() {
            return vlLiqAcumulado;
        }

        public void setVlLiqAcumulado(double vlLiqAcumulado) {
            this.vlLiqAcumulado = vlLiqAcumulado;
        }

        public double getVlPagAcumulado() {
            return vlPagAcumulado;
        }

        public void setVlPagAcumulado(double vlPagAcumulado) {
            this.vlPagAcumulado = vlPagAcumulado;
        }

    }

}
