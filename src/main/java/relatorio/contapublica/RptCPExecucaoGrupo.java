/*
 * Builds a budget execution report that groups expenses by category and group, fills a Jasper
 * template with the rows and exports it to a PDF or HTML file. The constructor stores the filters,
 * opens a transaction and shows an indeterminate progress dialog. exibirRelatorio then calls
 * getDetalhes, which runs one grouping query and, for each resulting row, six sum queries through
 * getMovimento, getEspecial, getEmpenhada and getLiquidada. All of these share the transaction,
 * the organ list in where_sql and the month bounds bim1 and bim2. The progress dialog is disposed
 * and the transaction closed at the end of exibirRelatorio, so each instance serves one report.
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

public class RptCPExecucaoGrupo {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Pasted unchanged into every query as the contents of "ID_ORGAO in (...)", so it must already
     * be a valid SQL list of organ ids.
     */
    private String where_sql = "";
    private Boolean ver_tela = true;
    private EddyConnection transacao;
    /**
     * 1 selects the PDF exporter and any other value selects HTML.
     */
    private int opcao;
    /**
     * Month numbers that bound the report period: sums "in the period" use months bim1 through
     * bim2, and accumulated sums use every month up to bim2.
     */
    private int bim1, bim2;
    /**
     * Passed to the exporter as the output file name.
     */
    private Object outFileName;
    /**
     * Label put before the exercise year in the report's "exercicio" parameter.
     */
    private String bimestre;
    private int ano;
    /**
     * Sent to the template as the "nome_orgao" parameter.
     */
    private String orgaos;

    public RptCPExecucaoGrupo(JDialog dlg, Acesso acessoSistema, Object outFileName, int opcao, int bim1, int bim2, String bimestre, int exercicio, String condicao, String orgaos) {
        this.acesso = acessoSistema;
        this.opcao = opcao;
        this.outFileName = outFileName;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.bimestre = bimestre;
        this.ano = exercicio;
        where_sql = condicao;
        this.orgaos = orgaos;

        // The transaction belongs to this object and is closed in exibirRelatorio on both the
        // failure path and the normal path.
        transacao = acessoSistema.novaTransacao();
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setIndeterminado(true);
        progress.setVisible(true);
        // Paints the dialog at once so the label shows before the report work starts.
        progress.update(progress.getGraphics());
    }

    /**
     * Gathers the rows, reads the organ header, builds the template parameters, then fills and
     * exports the report, showing an error dialog on failure.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        ResultSet qry = null;
        String nome_orgao = "";
        String estado = "";
        String setor = "";
        String sql = "";
        String strorg = "";

        List lista;
        // If getDetalhes fails, the early return skips the cleanup at the end of the method, so
        // the dialog and transaction are released here instead.
        try {
            lista = getDetalhes();
        } catch (RuntimeException e) {
            progress.dispose();
            try {
                transacao.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
            return;
        }
        // Jasper reads each Tabela as a row through its getters, so the template fields are
        // titulo, categoria and valor1 to valor5.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // The header query runs through acesso.getQuery rather than the report transaction.
        sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO "
                + "FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;

        // With no row or a read error, the name, state and crest stay empty or null and the report
        // is still produced.
        try {
            qry.next();
            // Masks the organ id with the pattern ##.##.## before adding the name.
            strorg = Util.mascarar("##.##.##", (qry.getString(1)));
            strorg = strorg + " - " + qry.getString(2);
            brasao_bytes = qry.getBytes(3);
            nome_orgao = qry.getString(2);
            estado = qry.getString(5);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        parametros.put("municipio", nome_orgao);
        // The logo parameter is set only when the organ has crest bytes, so the template must
        // tolerate a missing logo.
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", bimestre + " - " + String.valueOf(Global.exercicio));
        parametros.put("nome_orgao", orgaos);

        JasperPrint impressao = null;

        try {
            // The compiled template is loaded from the classpath.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/CPexecucaogrupo.jasper"), parametros, ds);
            JRExporter exportador;
            if (opcao == 1) {
                exportador = new JRPdfExporter();
            } else {
                exportador = new JRHtmlExporter();
            }

            exportador.setParameter(JRExporterParameter.JASPER_PRINT, impressao);
            exportador.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, outFileName);
            // These HTML exporter parameters are set whichever exporter was chosen.
            exportador.setParameter(JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN, Boolean.FALSE);
            exportador.setParameter(JRHtmlExporterParameter.CHARACTER_ENCODING, "ISO-8859-1");
            exportador.exportReport();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
        try {
            transacao.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns one Tabela per category and group. Any failure, including in the per-group sum
     * methods, is rethrown as a RuntimeException, which exibirRelatorio catches.
     */
    public List getDetalhes() {
        List lista = new ArrayList();
        try {
            // This statement serves only the grouping query, and its result set is read while the
            // helper methods run their own statements on the same transaction.
            Statement stmt = transacao.createEddyStatement();

            // sobe a hierarquia da despesa (D -> E -> M -> G -> C) e agrupa por categoria e grupo
            String sql = "select C.ID_DESPESA, C.NOME, G.ID_DESPESA AS ID_GRUPO, G.NOME AS GRUPO, SUM(FH.VL_ORCADA) AS TOTAL"
                    + "\nfrom CONTABIL_FICHA_DESPESA FH"
                    + "\ninner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA"
                    + "\ninner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE"
                    + "\ninner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE"
                    + "\ninner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE"
                    + "\ninner join CONTABIL_DESPESA C on C.ID_REGDESPESA = G.ID_PARENTE"
                    + "\nwhere FH.ID_EXERCICIO = " + Global.exercicio + " and FH.ID_ORGAO in (" + where_sql + ")"
                    + " \ngroup by C.ID_DESPESA, C.NOME, G.ID_DESPESA, G.NOME order by 1, 3";

            ResultSet qry = stmt.executeQuery(sql);
            progress.setMaxProgress(qry.getRow());
            Tabela tab = null;

            while (qry.next()) {
                tab = new Tabela();
                tab.setCategoria(qry.getString("ID_DESPESA") + " " + qry.getString("NOME"));
                tab.setTitulo(qry.getString("ID_GRUPO") + " " + qry.getString("GRUPO"));

                // The credit is the budgeted total plus the credits from getMovimento. For
                // example, TOTAL 1000 plus movimento 200 gives 1200, and adding especial 50 on the
                // valor1 line gives 1250.
                double vl_credito = qry.getDouble("TOTAL") + getMovimento(qry.getString("ID_GRUPO"));
                double vl_especial = getEspecial(qry.getString("ID_GRUPO"));

                // The false call sums the period bim1 to bim2, and the true call sums every month
                // up to bim2.
                double vl_empenhada = getEmpenhada(qry.getString("ID_GRUPO"), false);
                double vl_empenhada_total = getEmpenhada(qry.getString("ID_GRUPO"), true);

                double vl_liquidada = getLiquidada(qry.getString("ID_GRUPO"), false);
                double vl_liquidada_total = getLiquidada(qry.getString("ID_GRUPO"), true);

                // The column order here is the one the template shows: credit, committed in the
                // period, committed accumulated, liquidated in the period, liquidated accumulated.
                tab.setValor1(vl_credito + vl_especial);
                tab.setValor2(vl_empenhada);
                tab.setValor3(vl_empenhada_total);
                tab.setValor4(vl_liquidada);
                tab.setValor5(vl_liquidada_total);

                lista.add(tab);
            }
            stmt.close();
            return lista;

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sums commitments of types EMO and EOA for one expense group. With bim1 = 3 and bim2 = 4, the
     * period filter keeps months 3 and 4, and the accumulated filter keeps months 1 to 4.
     */
    private double getEmpenhada(String id_despesa, boolean acumulado) {
        String condicao;
        if (acumulado) {
            condicao = "\nand extract(month from EM.DATA) <= " + bim2;
        } else {
            condicao = "\nand extract(month from EM.DATA) BETWEEN " + bim1 + " and " + bim2;
        }

        // The joins climb the same five levels as in getDetalhes, so G.ID_DESPESA matches the
        // group id taken from that row.
        String sql = "select SUM(EM.VALOR) AS TOTAL"
                + "\nfrom CONTABIL_EMPENHO EM"
                + "\ninner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = EM.ID_FICHA and FH.ID_ORGAO = EM.ID_ORGAO and FH.ID_EXERCICIO = EM.ID_EXERCICIO"
                + "\ninner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA"
                + "\ninner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE"
                + "\ninner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE"
                + "\ninner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE"
                + "\ninner join CONTABIL_DESPESA C on C.ID_REGDESPESA = G.ID_PARENTE"
                + "\nwhere EM.TIPO_DESPESA in ('EMO', 'EOA') "
                + "\nand FH.ID_EXERCICIO = " + Global.exercicio + " and FH.ID_ORGAO in (" + where_sql + ")"
                + " \nand G.ID_DESPESA = " + Util.quotarStr(id_despesa) + condicao;

        double total = 0;

        try {
            ResultSet qry_tot = transacao.createEddyStatement().executeQuery(sql);
            // SUM over no matching rows yields SQL NULL, and getDouble returns 0 for it, so a
            // group with no commitments reports zero.
            qry_tot.next();
            total = qry_tot.getDouble("TOTAL");
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        return total;
    }

    /**
     * Sums liquidations through their commitment. Unlike getEmpenhada, it also counts commitment
     * types SEO and SOA, and it filters months on the liquidation date rather than the commitment
     * date.
     */
    private double getLiquidada(String id_despesa, boolean acumulado) {
        String condicao;
        if (acumulado) {
            condicao = "\nand extract(month from L.DATA) <= " + bim2;
        } else {
            condicao = "\nand extract(month from L.DATA) BETWEEN " + bim1 + " and " + bim2;
        }

        String sql = "select SUM(L.VALOR) AS TOTAL"
                + "\nfrom CONTABIL_LIQUIDACAO L"
                + "\ninner join CONTABIL_EMPENHO EM on EM.ID_REGEMPENHO = L.ID_REGEMPENHO"
                + "\ninner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = EM.ID_FICHA and FH.ID_ORGAO = EM.ID_ORGAO and FH.ID_EXERCICIO = EM.ID_EXERCICIO"
                + "\ninner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA"
                + "\ninner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE"
                + "\ninner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE"
                + "\ninner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE"
                + "\ninner join CONTABIL_DESPESA C on C.ID_REGDESPESA = G.ID_PARENTE"
                + "\nwhere EM.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA')\nand FH.ID_EXERCICIO = " + Global.exercicio + " and FH.ID_ORGAO in (" + where_sql + ")"
                + " \nand G.ID_DESPESA = " + Util.quotarStr(id_despesa) + condicao;

        double total = 0;

        try {
            ResultSet qry_tot = transacao.createEddyStatement().executeQuery(sql);
            // As in getEmpenhada, a NULL sum is read as 0.
            qry_tot.next();
            total = qry_tot.getDouble("TOTAL");
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        return total;
    }

    /**
     * Sums credits on budget sheets of type O or S from the start of the year up to bim2, with no
     * lower month bound. getDetalhes adds this to the budgeted amount.
     */
    public double getMovimento(String id_despesa) {
        String sql = "select SUM(CR.VALOR) AS TOTAL"
                + "\n from CONTABIL_CREDITO CR"
                + "\ninner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO"
                + "\ninner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA"
                + "\ninner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE"
                + "\ninner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE"
                + "\ninner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE"
                + "\ninner join CONTABIL_DESPESA C on C.ID_REGDESPESA = G.ID_PARENTE"
                + "\nwhere FH.TIPO_FICHA IN ('O', 'S')\nand CR.ID_EXERCICIO = " + Global.exercicio + " and CR.ID_ORGAO in (" + where_sql + ")"
                + " \nand G.ID_DESPESA = " + Util.quotarStr(id_despesa) + "\nand extract(month from CR.DATA) <= " + bim2;

        double total = 0;

        try {
            ResultSet qry_tot = transacao.createEddyStatement().executeQuery(sql);
            qry_tot.next();
            total = qry_tot.getDouble("TOTAL");
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        return total;
    }

    /**
     * Same query as getMovimento except that it keeps budget sheets of type E or X. getDetalhes
     * adds the result separately to valor1.
     */
    public double getEspecial(String id_despesa) {

        String sql = "select SUM(CR.VALOR) AS TOTAL"
                + "\nfrom CONTABIL_CREDITO CR"
                + "\ninner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO"
                + "\ninner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA"
                + "\ninner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE"
                + "\ninner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE"
                + "\ninner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE"
                + "\ninner join CONTABIL_DESPESA C on C.ID_REGDESPESA = G.ID_PARENTE"
                + "\nwhere FH.TIPO_FICHA IN ('E', 'X')\nand CR.ID_EXERCICIO = " + Global.exercicio + " and CR.ID_ORGAO in (" + where_sql + ")"
                + " \nand G.ID_DESPESA = " + Util.quotarStr(id_despesa) + "\nand extract(month from CR.DATA) <= " + bim2;

        double total = 0;

        try {
            ResultSet qry_tot = transacao.createEddyStatement().executeQuery(sql);
            qry_tot.next();
            total = qry_tot.getDouble("TOTAL");
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        return total;
    }

    /**
     * Row bean for the Jasper data source. Categoria and titulo hold "id name" of the category and
     * the group, and valor1 to valor5 hold the credit, committed period, committed accumulated,
     * liquidated period and liquidated accumulated amounts set in getDetalhes.
     */
    public class Tabela {

        private String titulo;
        private String categoria;
        private double valor1;
        private double valor2;
        private double valor3;
        private double valor4;
        private double valor5;

        public String getTitulo() {
            return titulo;
        }

        public void setTitulo(String titulo) {
            this.titulo = titulo;
        }

        public String getCategoria() {
            return categoria;
        }

        public void setCategoria(String categoria) {
            this.categoria = categoria;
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

        public double getValor5() {
            return valor5;
        }

        public void setValor5(double valor5) {
            this.valor5 = valor5;
        }
    }
}
