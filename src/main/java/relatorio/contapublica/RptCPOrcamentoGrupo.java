/*
 * Sums VL_ORCADA of expense fichas, grouped by two levels of the expense hierarchy, and exports
 * the result as a JasperReports file in PDF or HTML. The constructor opens a transaction and shows
 * a progress dialog. exibirRelatorio calls getDetalhes, which runs one grouping query and then a
 * getOrcada query for every row on that same transaction, wrapping each row in a Tabela bean. It
 * then reads the current órgão for the heading parameters, fills and exports the report, disposes
 * the dialog and closes the transaction.
 */
package relatorio.contapublica;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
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

/**
 * Use one instance per report, because exibirRelatorio ends by closing the transaction that
 * getDetalhes and getOrcada query through.
 */
public class RptCPOrcamentoGrupo {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Placed verbatim inside ID_ORGAO in (...) in both queries, so it must already be valid SQL
     * list syntax, such as quoted codes separated by commas.
     */
    private String where_sql = "";
    private Boolean ver_tela = true;
    /**
     * Opened in the constructor and shared by getDetalhes and getOrcada; exibirRelatorio closes it
     * at the end.
     */
    private EddyConnection transacao;
    private int opcao;
    private Object outFileName;
    /**
     * Only the text shown in the nome_orgao parameter; the data is filtered by where_sql.
     */
    private String orgaos;

    public RptCPOrcamentoGrupo(JDialog dlg, Acesso acesso, Object outFileName, int opcao, String condicao, String orgaos) {
        this.acesso = acesso;
        this.opcao = opcao;
        this.outFileName = outFileName;
        this.where_sql = condicao;

        transacao = acesso.novaTransacao();

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Indeterminate because the row count is not known yet; update paints the dialog at once,
        // before the caller goes on.
        progress.setIndeterminado(true);
        progress.update(progress.getGraphics());
        
        this.orgaos = orgaos;
    }

    public void exibirRelatorio() {

        InputStream gif_data = null;
        String nome_orgao = "";
        String estado = "";
        String setor = "";
        String sql = "";
        List lista;
        String strorg = "";

        // Rows are loaded first; a failure in getDetalhes reaches this point as a RuntimeException
        // and leaves the method.
        lista = getDetalhes();

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // obtem orgao
        sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        java.sql.ResultSet qry_orgao = acesso.getQuery(sql);

        byte[] brasao_bytes = null;
        try {
            // Only the first row is read. A failed query or an empty result throws inside this
            // try, and the heading values keep their empty defaults.
            qry_orgao.next();

            strorg = Util.mascarar("##.##.##", qry_orgao.getString(1));
            strorg = strorg + " - " + qry_orgao.getString(2);
            
            brasao_bytes = qry_orgao.getBytes(3);

            nome_orgao = qry_orgao.getString(2);
            estado = qry_orgao.getString(5);

        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon brasao = new ImageIcon();

        // Without stored bytes no image is built and the logo key is left out, so the report
        // receives null for it.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // obtem data e usuario
        String usuario_data = Global.Usuario.nome + " - ";
        // Gives the user's name, a dash, and then today's date as formatted by
        // Util.parseSqlToBrDate.
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

        // imprime
        Map parametros = new HashMap();

        parametros.put("municipio", nome_orgao);
        
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        // setor is never assigned, so this is always an empty string.
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("nome_orgao", orgaos);

        JasperPrint impressao = null;

        try {

            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/CPorcamentogrupo.jasper"), parametros, ds);

            // opcao 1 exporta em pdf, as demais em html
            JRExporter exportador = null;

            if (opcao == 1) {
                exportador = new JRPdfExporter();
            } else {
                exportador = new JRHtmlExporter();
            }

            exportador.setParameter(JRExporterParameter.JASPER_PRINT, impressao);

            exportador.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, outFileName);

            // These are HTML exporter settings, and they are set whichever exporter was chosen.
            exportador.setParameter(JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN, Boolean.FALSE);
            exportador.setParameter(JRHtmlExporterParameter.CHARACTER_ENCODING, "ISO-8859-1");

            exportador.exportReport();
            System.out.println("Created file: " + outFileName);

        } catch (Exception e) {
            // The failure is only shown and printed and nothing is thrown, so the cleanup below
            // still runs.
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
     * Returns one Tabela for each pair of top level C and level G. The joins climb four ID_PARENTE
     * links from the ficha's expense D through E, M and G to C, so any ficha whose expense lacks
     * one of those ancestors is dropped. Rows are sorted by C code and then by G code.
     */
    public List getDetalhes() {
        try {
            List lista = new ArrayList();

            Statement stmt = transacao.createEddyStatement();
            
            String sql = 
                "select C.ID_DESPESA, C.NOME, G.ID_DESPESA AS ID_GRUPO, G.NOME AS GRUPO, SUM(FH.VL_ORCADA) AS TOTAL\n"
                + "from CONTABIL_FICHA_DESPESA FH\n"
                + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "inner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "inner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "inner join CONTABIL_DESPESA C on C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "where FH.ID_EXERCICIO = " + Global.exercicio + " and FH.ID_ORGAO in (" + where_sql + ") \n"
                + "group by C.ID_DESPESA, C.NOME, G.ID_DESPESA, G.NOME order by 1, 3";

            java.sql.ResultSet qry = stmt.executeQuery(sql);

            progress.setMaxProgress(qry.getRow());

            Tabela tab = null;
            while (qry.next()) {
                tab = new Tabela();

                // grupo holds the top level C and titulo holds level G, each as code, space, name;
                // for example code 3 with name X gives "3 X".
                tab.setGrupo(qry.getString("ID_DESPESA") + " " + qry.getString("NOME"));
                tab.setTitulo(qry.getString("ID_GRUPO") + " " + qry.getString("GRUPO"));
                // The value comes from a separate getOrcada query for each row, not from this
                // query's TOTAL column.
                tab.setValor1(this.getOrcada(qry.getString("ID_GRUPO")));
                
                lista.add(tab);
            }
            
            stmt.close();
            
            return lista;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Sums VL_ORCADA over the same joins and órgão/exercise filter as getDetalhes, limited to the
     * level-G code id. A SUM over no rows is SQL NULL, which getDouble reads as 0. A query failure
     * is printed and also returns 0.
     */
    private double getOrcada(String id) {
        
        String sql = 
              "select SUM(FH.VL_ORCADA) AS TOTAL\n"
            + "from CONTABIL_FICHA_DESPESA FH\n"
            + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
            + "inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n"
            + "inner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\n"
            + "inner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE\n"
            + "inner join CONTABIL_DESPESA C on C.ID_REGDESPESA = G.ID_PARENTE\n"
            + "where FH.ID_EXERCICIO = " + Global.exercicio + " and FH.ID_ORGAO in (" + where_sql + ") \n"
            + "and G.ID_DESPESA = " + Util.quotarStr(id);

        double total = 0;
        
        try {
            java.sql.ResultSet qry_tot = transacao.createEddyStatement().executeQuery(sql);
            
            qry_tot.next();
            total = qry_tot.getDouble("TOTAL");
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        
        return total;
            
    }

    /**
     * JRBeanCollectionDataSource reads this bean through its getters, so the template's fields
     * must be named grupo, titulo and valor1.
     */
    public class Tabela {

        private String titulo;
        private String grupo;
        private double valor1;

        public String getTitulo() {
            return titulo;
        }

        public void setTitulo(String titulo) {
            this.titulo = titulo;
        }

        public String getGrupo() {
            return grupo;
        }

        public void setGrupo(String grupo) {
            this.grupo = grupo;
        }

        public double getValor1() {
            return valor1;
        }

        public void setValor1(double valor1) {
            this.valor1 = valor1;
        }
    }
}
