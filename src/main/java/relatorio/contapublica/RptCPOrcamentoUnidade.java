/*
 * Builds a budget report of planned expense amounts for each executing unit, grouped under its
 * parent unit, and exports it as PDF or HTML. The constructor opens a dedicated transaction and
 * shows an indeterminate progress dialog. exibirRelatorio loads rows through getDetalhes, which
 * calls getOrcada once per row to get the amount. It then reads the orgao header data, fills the
 * compiled template, writes the file, and releases the dialog and transaction, so each instance
 * serves a single run.
 */
package relatorio.contapublica;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporterParameter;
import net.sf.jasperreports.engine.export.JRPdfExporter;

public class RptCPOrcamentoUnidade {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Caller's condition, pasted as is inside "ID_ORGAO in (...)" in both queries, so it must be a
     * SQL value list valid there.
     */
    private String where_sql = "";
    private Boolean ver_tela = true;
    /**
     * Transaction used by getDetalhes and getOrcada and closed at the end of exibirRelatorio; the
     * header query goes through acesso.
     */
    private EddyConnection transacao;
    /**
     * Output format selector: 1 yields PDF, anything else HTML.
     */
    private int opcao;
    private Object outFileName;
    /**
     * Sent to the template as nome_orgao, separate from the name read from CONTABIL_ORGAO.
     */
    private String orgaos;

    public RptCPOrcamentoUnidade(JDialog dlg, Acesso a, Object outFileName, int opcao, String condicao, String orgaos) {
        this.acesso = a;
        this.opcao = opcao;
        this.outFileName = outFileName;

        where_sql = condicao;

        this.transacao = a.novaTransacao();

        progress = new DlgProgresso(dlg, 0, 0);

        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setIndeterminado(true);
        progress.setVisible(true);
        // Paints the dialog immediately, since the report work that follows runs synchronously on
        // the calling thread.
        progress.update(progress.getGraphics());
        
        this.orgaos = orgaos;
    }

    @SuppressWarnings("unchecked")
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String nome_orgao = "";
        String estado = "";
        String setor = "";
        String sql = "";
        String strorg = "";

        // Runs first; any query failure in it escapes this method as a RuntimeException.
        List lista1 = getDetalhes();

        // Obtem dados do orgao
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista1);
        sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " +
                Util.quotarStr(Global.Orgao.id);

        ResultSet qry = acesso.getQuery(sql);

        byte[] brasao_bytes = null;

        try {
            // next() is not checked: with no orgao row the getters throw, the catch logs it, and
            // the header keeps its empty defaults without a logo.
            qry.next();
            strorg = Util.mascarar("##.##.##", qry.getString(1));
            strorg += " - " + qry.getString(2);
            brasao_bytes = qry.getBytes(3);
            nome_orgao = qry.getString(2);
            estado = qry.getString(5);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map<String, Object> parametros = new HashMap<>();

        parametros.put("municipio", nome_orgao);
        // The logo parameter is omitted when the orgao has no stored image.
        if (brasao_bytes != null)
            parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("nome_orgao", orgaos);

        JasperPrint impressao = null;

        try {
            // Template is read from the classpath and filled from the Tabela beans built by
            // getDetalhes.
            impressao = JasperFillManager.fillReport(this.getClass()
                    .getResourceAsStream("/rpt/CPorcamentounidade.jasper"), parametros, ds);

            JRExporter exportador;
            if (opcao == 1) {
                exportador = new JRPdfExporter();
            } else {
                exportador = new JRHtmlExporter();
            }
            exportador.setParameter(JRExporterParameter.JASPER_PRINT, impressao);
            exportador.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, outFileName);

            // These parameters target HTML output and are set on whichever exporter was chosen.
            exportador.setParameter(JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN, Boolean.FALSE);
            exportador.setParameter(JRHtmlExporterParameter.CHARACTER_ENCODING, "ISO-8859-1");
            exportador.exportReport();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Reached whether or not export succeeded, because export errors are caught above.
        progress.dispose();

        try {
            transacao.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lists each executing unit (EX) with its parent unit (U, matched through ID_PARENTE in the
     * same exercise) that has fichas for the current exercise and selected orgaos. Rows are
     * ordered by parent id then unit id, so units of one parent sit together. The inner joins drop
     * fichas whose unit or parent unit is absent for that exercise. Unlike the source report,
     * there is no filter on zero amounts.
     */
    public List getDetalhes() {
        List lista1 = new ArrayList();

        try {
            Statement stmt = transacao.createEddyStatement();
            String sql =
                    "select U.ID_UNIDADE, U.NOME, EX.ID_UNIDADE AS ID_EXECUTORA, EX.NOME AS EXECUTORA, SUM(FH.VL_ORCADA) AS TOTAL\n" +
                    "from CONTABIL_FICHA_DESPESA FH\n" +
                    "inner join CONTABIL_UNIDADE EX on EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
                    "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n" +
                    "where FH.ID_EXERCICIO = " + Global.exercicio + " and FH.ID_ORGAO in (" + this.where_sql + ") \n" +
                    "group by U.ID_UNIDADE, U.NOME, EX.ID_UNIDADE, EX.NOME order by 1,3";
            ResultSet qry = stmt.executeQuery(sql);
            progress.setMaxProgress(qry.getRow());
            Tabela tab = null;
            while (qry.next()) {
                tab = new Tabela();
                // Both ids go through the ##.##.## mask before being joined with the unit name.
                tab.setUnidade(Util.mascarar("##.##.##", qry.getString("ID_UNIDADE")) + " " + qry.getString("NOME"));
                tab.setTitulo(Util.mascarar("##.##.##", qry.getString("ID_EXECUTORA")) + " " + qry.getString("EXECUTORA"));
                // The amount comes from a separate getOrcada query per row, not from the grouped
                // TOTAL column, so N rows mean N extra queries on the same transaction.
                tab.setValor1(getOrcada(qry.getString("ID_EXECUTORA")));

                lista1.add(tab);
            }

            stmt.close();
            return lista1;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sums VL_ORCADA over all fichas of one executing unit id, with the same exercise, orgao and
     * join filters as getDetalhes. A SQL error is printed and yields 0.0; a NULL sum, when no
     * ficha matches, also reads as 0.
     */
    private double getOrcada(String id) {
        String sql =
                "select SUM(FH.VL_ORCADA) AS TOTAL\n" +
                "from CONTABIL_FICHA_DESPESA FH\n" +
                "inner join CONTABIL_UNIDADE EX on EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
                "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n" +
                "where FH.ID_EXERCICIO = " + Global.exercicio + " and FH.ID_ORGAO in (" + this.where_sql + ") \n" +
                "and EX.ID_UNIDADE = " + Util.quotarStr(id);

        double total = 0.0;
        try {
            ResultSet qry_tot = transacao.createEddyStatement().executeQuery(sql);
            qry_tot.next();
            total = qry_tot.getDouble("TOTAL");
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return total;
    }

    /**
     * Bean for JRBeanCollectionDataSource, which maps template fields to properties by name, so
     * the getters titulo, unidade and valor1 must match the template's field names.
     */
    public class Tabela {

        private String titulo;
        private String unidade;
        private double valor1;

        public String getTitulo() {
            return titulo;
        }

        public void setTitulo(String titulo) {
            this.titulo = titulo;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public double getValor1() {
            return valor1;
        }

        public void setValor1(double valor1) {
            this.valor1 = valor1;
        }
    }
}
