/*
 * Builds and shows an annual report of revenue fichas with their resource, budgeted value and
 * collected value. The constructor stores the database access, builds an optional SQL filter on
 * the third character of FH.ID_APLICACAO, and opens a progress dialog. exibirRelatorio calls
 * getRelatorio to build one Tabela bean per ficha, reads the órgão's city, state and coat of arms,
 * then fills the Jasper report and opens a viewer. The filter string and the progress dialog are
 * shared between the two steps. The dialog is disposed only at the end of exibirRelatorio.
 */
package relatorio.balancete;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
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
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptReceitaRecursoAnual {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Extra WHERE clause appended to the main query in getRelatorio. It stays empty when no
     * resource is chosen, so every ficha is listed.
     */
    private String cmd = "";

    public RptReceitaRecursoAnual(Acesso acesso, String id_recurso) {
        this.acesso = acesso;
        // An empty id_recurso leaves the filter off. A null one throws here, because length() is
        // called on it.
        if (id_recurso.length() > 0) {
            cmd = " AND substring(FH.ID_APLICACAO from 3 for 1) = " + Util.quotarStr(id_recurso);
        }
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog at once, so the label is visible before the queries that follow start
        // to run.
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {
        String cidade = null;
        String estado = null;
        String setor = null;
        // Runs first so the progress bar advances while rows are built. Any RuntimeException from
        // the queries leaves this method before the report is filled.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // The result of next() is ignored. If no órgão row matches, the getString call throws,
            // the catch only logs it, and city, state and logo stay null.
            qry.next();
            cidade = qry.getString(3);
            estado = qry.getString(4);
            //obtem o brasao de bytes.
            brasao_bytes = qry.getBytes(2);
            qry.getStatement().close();
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        //gera imagem a partir dos bytes
        ImageIcon brasao = new ImageIcon();
        // An empty ImageIcon is still created, but the logo parameter below is only set when bytes
        // were read, so without them the report gets no "logo" key at all.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        //parametros
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", "EXERCÍCIO - " + String.valueOf(Global.exercicio));
        //gerar relatorio
        JasperPrint impressao = null;
        try {
            // The compiled report is loaded from the classpath. A missing resource or a fill error
            // is caught below and shown as an error dialog, and the progress dialog is closed
            // either way.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/receita_recurso_anual.jasper"), parametros, ds);
            JasperViewer viewer = new JasperViewer(impressao, false);
            viewer.setVisible(true);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
    }

    public List getRelatorio() {
        final List lista = new ArrayList();
        double total_arrecadado = 0;

        // The joins climb five parent levels above the ficha's receita D (S, A, R, F, C). Because
        // they are inner joins, a ficha whose receita lacks that full chain, or whose ID_APLICACAO
        // has no CONTABIL_RECURSO row, is dropped. The ORDER BY puts rows of the same aplicação
        // together.
        String sql = "SELECT FH.ID_FICHA, S.ID_RECEITA, D.NOME, FH.ID_APLICACAO, RE.NOME\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECURSO RE ON RE.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio + " AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + cmd + "\n"
                + "ORDER BY FH.ID_APLICACAO, D.ID_RECEITA, FH.ID_FICHA";

        Vector qry = acesso.getVector(sql);

        // Progress indices run from 0 to size-1. With no rows the maximum becomes -1 and the loop
        // never runs.
        progress.setMaxProgress(qry.size() - 1);

        // A single transaction connection serves all four sum queries for every row, and the
        // finally block closes it even when a query fails.
        final EddyConnection c = acesso.novaTransacao();
        try {
            try {
                for (int i = 0; i < qry.size(); i++) {
                    progress.setProgress(i);
                    // Column order follows the SELECT: 0 ficha, 1 parent receita code
                    // S.ID_RECEITA, 2 receita name D.NOME, 3 ID_APLICACAO, 4 resource name.
                    Object itm[] = (Object[]) qry.get(i);

                    Tabela tab = new Tabela();
                    tab.setId_receita(Util.mascarar("#.#.#.#.##.##", Util.extrairStr(itm[1])));
                    tab.setFicha(Util.extrairStr(itm[0]));
                    tab.setId_recurso(Util.mascarar("##.###.####", Util.extrairStr(itm[3])));
                    tab.setRecurso(Util.extrairStr(itm[4]));
                    tab.setNome(Util.extrairStr(itm[2]));

                    double val_acao3 = 0;
                    double val_acao4 = 0;

                    // valor3 holds the budgeted amount and valor4 the collected amount. valor1 and
                    // valor2 are never set here, so they stay 0.
                    val_acao3 = somaReceitaOrcada(c, Util.extrairInteiro(itm[0]));
                    tab.setValor3(val_acao3);

                    val_acao4 = somaReceita(c, Util.extrairInteiro(itm[0]));
                    tab.setValor4(val_acao4);

                    // Uses the unmasked ID_APLICACAO, so every row of the same aplicação gets the
                    // same total.
                    double total_recurso = somaRecurso(c, Util.extrairStr(itm[3]));
                    tab.setTotalrecurso(total_recurso);

                    // The result does not depend on the row, yet the query runs again on every
                    // iteration.
                    total_arrecadado = somaTotal(c);

                    // Percentual divides the collected value of this ficha by the total collected
                    // for the whole órgão and exercício. Both count only collection (REO, ROA),
                    // not the budget, so with 500 collected against 5000 total the value is 0.1.
                    // When nothing was collected the total is 0 and the double division yields
                    // Infinity or NaN rather than throwing.
                    tab.setPercentual(val_acao4 / total_arrecadado);
                    lista.add(tab);
                }
            } finally {
                c.close();
            }
            return lista;
        } catch (SQLException ex) {
            // somaReceita and somaReceitaOrcada throw SQLException directly. It is wrapped here,
            // while the other two sums wrap their own.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Sums collection entries of types REO and ROA for the current órgão and exercício, counting
     * only fichas whose aplicação exists in CONTABIL_RECURSO. The WHERE on fd columns drops the
     * rows the LEFT JOIN would keep unmatched.
     */
    private double somaTotal(EddyConnection c) throws SQLException {
        try {
            String sql = "";

            sql = "select sum(L.VALOR) from CONTABIL_LANCTO_RECEITA L\n"
                    + "LEFT JOIN CONTABIL_FICHA_RECEITA FD on FD.ID_FICHA = L.ID_FICHA and FD.ID_ORGAO = L.ID_ORGAO and FD.ID_EXERCICIO = L.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FD.ID_APLICACAO \n"
                    + "where L.TIPO IN ('REO', 'ROA')\n"
                    + "and fd.ID_ORGAO = ? and fd.ID_EXERCICIO = ?";


            PreparedStatement ps = c.prepareStatement(sql);
            try {
                ps.setString(1, Global.Orgao.id);
                ps.setInt(2, Global.exercicio);

                ResultSet rs = ps.executeQuery();
                rs.next();
                // SUM over no rows yields SQL NULL, which getDouble returns as 0. With nothing
                // collected, the percentual division then has a zero divisor.
                return rs.getDouble(1);
            } finally {
                ps.close();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Same collection sum as somaTotal, narrowed to one ID_APLICACAO.
     */
    private double somaRecurso(EddyConnection c, String id_recurso) throws SQLException {
        try {
            String sql = "select sum(L.VALOR) from CONTABIL_LANCTO_RECEITA L\n"
                    + "inner join CONTABIL_FICHA_RECEITA FD on FD.ID_FICHA = L.ID_FICHA and FD.ID_ORGAO = L.ID_ORGAO and FD.ID_EXERCICIO = L.ID_EXERCICIO\n"
                    + "where L.TIPO IN ('REO', 'ROA')"
                    + "and FD.ID_ORGAO = ? and FD.ID_EXERCICIO = ? and FD.ID_APLICACAO = ? ";

            PreparedStatement ps = c.prepareStatement(sql);
            try {

                ps.setString(1, Global.Orgao.id);
                ps.setInt(2, Global.exercicio);
                ps.setString(3, id_recurso);

                ResultSet rs = ps.executeQuery();
                rs.next();
                return rs.getDouble(1);
            } finally {
                ps.close();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Collected amount of a single ficha, with the same REO and ROA types as the other sums, so it
     * adds up to the per-resource and overall totals.
     */
    private double somaReceita(EddyConnection c, int idFicha) throws SQLException {

        String sql = "";

        sql = "select sum(L.VALOR) from CONTABIL_LANCTO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FD on FD.ID_FICHA = L.ID_FICHA and FD.ID_ORGAO = L.ID_ORGAO and FD.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "where L.TIPO IN ('REO', 'ROA')"
                + "and FD.ID_ORGAO = ? and FD.ID_EXERCICIO = ? and FD.ID_FICHA = ? ";

        PreparedStatement ps = c.prepareStatement(sql);
        try {

            ps.setString(1, Global.Orgao.id);
            ps.setInt(2, Global.exercicio);
            ps.setInt(3, idFicha);

            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getDouble(1);
        } finally {
            ps.close();
        }

    }

    /**
     * Budgeted amount comes from VL_ORCADA on the ficha row itself rather than from the entries
     * table. The join to CONTABIL_RECURSO yields NULL, read as 0, for an aplicação with no
     * resource row.
     */
    private double somaReceitaOrcada(EddyConnection c, int idFicha) throws SQLException {

        String sql = "";

        sql = "select sum(fd.VL_ORCADA) from CONTABIL_FICHA_RECEITA fd\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FD.ID_APLICACAO "
                + "where fd.ID_ORGAO = ? and fd.ID_EXERCICIO = ? and fd.ID_FICHA = ? ";

        PreparedStatement ps = c.prepareStatement(sql);
        try {

            ps.setString(1, Global.Orgao.id);
            ps.setInt(2, Global.exercicio);
            ps.setInt(3, idFicha);

            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getDouble(1);
        } finally {
            ps.close();
        }

    }

    /**
     * Bean read by JRBeanCollectionDataSource through its getters, so each report field name must
     * match a property name here. As a non-static inner class, it holds a reference to the
     * enclosing report object.
     */
    public class Tabela {

        private String id_receita;
        private String ficha;
        private String nome;
        /**
         * Assigned nowhere in this class, so the report receives 0 for valor1 and valor2.
         */
        private double valor1;
        private double valor2;
        private double valor3;
        private double valor4;
        private String recurso;
        private String id_recurso;
        private double totalrecurso;
        /**
         * Stored as a fraction, not multiplied by 100. For example, 500 collected out of 2000
         * gives 0.25.
         */
        private double percentual;

        public String getFicha() {
            return ficha;
        }

        public void setFicha(String ficha) {
            this.ficha = ficha;
        }

        public String getId_receita() {
            return id_receita;
        }

        public void setId_receita(String id_receita) {
            this.id_receita = id_receita;
        }

        public String getId_recurso() {
            return id_recurso;
        }

        public void setId_recurso(String id_recurso) {
            this.id_recurso = id_recurso;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public double getPercentual() {
            return percentual;
        }

        public void setPercentual(double percentual) {
            this.percentual = percentual;
        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public double getTotalrecurso() {
            return totalrecurso;
        }

        public void setTotalrecurso(double totalrecurso) {
            this.totalrecurso = totalrecurso;
        }

        public double getValor1() {
            return valor1;
        }

        public void setValor1(double valor1) {
            this.valor1 = valor1;
        }

        public double getValor2() {
            return valor2;
        }

        public void setValor2(double valor2) {
            this.valor2 = valor2;
        }

        public double getValor3() {
            return valor3;
        }

        public void setValor3(double valor3) {
            this.valor3 = valor3;
        }

        public double getValor4() {
            return valor4;
        }

        public void setValor4(double valor4) {
            this.valor4 = valor4;
        }
    }
}
