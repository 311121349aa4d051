/*
 * Sums VL_ORCADA of revenue fichas and exports a JasperReports file in PDF or HTML, with one row
 * per level-S item listed under its level-F and level-U ancestors. The constructor opens a
 * transaction and shows a progress dialog. exibirRelatorio first calls getDetalhes, which lists
 * the rows and runs three getOrcada queries per row on that transaction to get the S, F and U
 * sums. getDetalhes also adds the S sums into the total field. exibirRelatorio passes total to the
 * report as a parameter, then fills and exports the report, disposes the dialog and closes the
 * transaction.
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
 * Use one instance per report: total is never reset, and the transaction is closed when
 * exibirRelatorio ends.
 */
public class RptCPOrcamentoReceita {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Placed verbatim inside ID_ORGAO IN (...) in every query, so it must already be a valid SQL
     * value list.
     */
    private String where_sql = "";
    private Boolean ver_tela = true;
    /**
     * Shared by getDetalhes, getOrcada and getArrecadada, and closed at the end of
     * exibirRelatorio.
     */
    private EddyConnection transacao;
    private int opcao;
    private Object outFileName;
    /**
     * Running sum of each row's valor1, built during getDetalhes; rows of 100.0 and 250.5 leave
     * 350.5.
     */
    private double total = 0;
    private String orgaos;

    public RptCPOrcamentoReceita(JDialog dlg, Acesso acesso, Object outFileName, int opcao, String condicao, String orgaos) {
        this.acesso = acesso;
        this.opcao = opcao;
        this.outFileName = outFileName;
        this.where_sql = condicao;

        transacao = acesso.novaTransacao();

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setIndeterminado(true);
        progress.setVisible(true);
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

        // Must run before the parameter map is built, because it fills total; a failure here
        // leaves the method as a RuntimeException.
        lista = getDetalhes();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // obtem orgao
        sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        java.sql.ResultSet qry_orgao = acesso.getQuery(sql);

        byte[] brasao_bytes = null;
        try {
            // Reads only the first row. A failure or an empty result is caught, and the heading
            // values stay empty.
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

        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // obtem data e usuario
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

        // imprime
        Map parametros = new HashMap();

        parametros.put("municipio", nome_orgao);
        
        // With no stored image the logo key is absent, and the report sees null.
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        // Autoboxed to Double; it is only meaningful because getDetalhes has already run earlier
        // in this call.
        parametros.put("total", total);
        parametros.put("nome_orgao", orgaos);

        JasperPrint impressao = null;

        try {

            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/CPorcamentoreceita.jasper"), parametros, ds);

            // opcao 1 exporta em pdf, as demais em html
            JRExporter exportador = null;

            if (opcao == 1) {
                exportador = new JRPdfExporter();
            } else {
                exportador = new JRHtmlExporter();
            }

            exportador.setParameter(JRExporterParameter.JASPER_PRINT, impressao);

            exportador.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, outFileName);

            // HTML-only settings, applied to whichever exporter was chosen.
            exportador.setParameter(JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN, Boolean.FALSE);
            exportador.setParameter(JRHtmlExporterParameter.CHARACTER_ENCODING, "ISO-8859-1");

            exportador.exportReport();

        } catch (Exception e) {
            // The failure is only shown and printed; the dialog and the transaction are still
            // released below.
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
     * Lists one row per distinct S item together with its F and U ancestors. The joins climb from
     * the ficha's item D through S, A, R, F and U to C, so fichas missing any of those seven
     * levels are dropped even though C is not selected. Fichas with zero VL_ORCADA are excluded,
     * so an S item whose fichas are all zero is not listed. Grouping also on the ID_REGRECEITA
     * keys keeps nodes that share a code but have different registry ids as separate rows.
     */
    public List getDetalhes() {
        
        try {
            List lista = new ArrayList();

            Statement stmt = transacao.createEddyStatement();
            
            String sql = 
                "select U.ID_RECEITA AS ID_CATEGORIA, U.NOME AS CATEGORIA, F.ID_RECEITA AS ID_FONTE,\n"
                + "F.NOME AS FONTE, S.ID_RECEITA, S.NOME AS SUBALINEA\n"
                + "from CONTABIL_FICHA_RECEITA FH\n"
                + "inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA F on F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA U on U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA C on C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "where FH.VL_ORCADA <> 0 and FH.ID_EXERCICIO = " + Global.exercicio + " AND FH.ID_ORGAO IN ("+where_sql+") \n"
                + "group by U.ID_RECEITA, U.NOME, F.ID_RECEITA, F.NOME, S.ID_RECEITA, S.NOME,\n"
                + "U.ID_REGRECEITA, F.ID_REGRECEITA, S.ID_REGRECEITA\n"
                + "order by U.ID_RECEITA, F.ID_RECEITA, S.ID_RECEITA";

            // Prints the full query to the console on every run.
            System.out.println(sql);
            
            java.sql.ResultSet qry = stmt.executeQuery(sql);

            progress.setMaxProgress(qry.getRow());

            Tabela tab = null;
            double total3 = 0;
            while (qry.next()) {
                tab = new Tabela();

                // categoria, grupo and titulo receive the U, F and S names without their codes.
                tab.setCategoria(qry.getString("CATEGORIA"));
                tab.setGrupo(qry.getString("FONTE"));
                tab.setTitulo(qry.getString("SUBALINEA"));
                // Each row costs three more queries. id_categoria is always the U code, so
                // getOrcada picks its category filter from the row's own category. valor1 is the S
                // sum, valor2 the F sum and valor3 the U sum, so valor2 and valor3 repeat across
                // rows that share an F or a U.
                tab.setValor1(this.getOrcada(qry.getString("ID_CATEGORIA"), qry.getString("ID_RECEITA"), 3));

                // Only the S-level sums are added, so total equals the sum of valor1 over all
                // listed rows.
                total += tab.getValor1();

                tab.setValor2(this.getOrcada(qry.getString("ID_CATEGORIA"), qry.getString("ID_FONTE"), 2));
                tab.setValor3(this.getOrcada(qry.getString("ID_CATEGORIA"), qry.getString("ID_CATEGORIA"), 1));

                lista.add(tab);
            }
            
            stmt.close();
            
            return lista;
        } catch (Exception e) {
            // This also wraps the runtime exceptions that getOrcada raises from a null category
            // code or one shorter than two characters.
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Sums VL_ORCADA for one node at the level given by nivel: 1 matches the U code, 2 the F code
     * and 3 the S code, and any other value adds no code filter. Unlike getDetalhes it joins no
     * level above U and has no zero filter, which cannot change a sum. A NULL sum reads as 0, and
     * a query failure is printed and returns 0.
     */
    private double getOrcada(String id_categoria, String id, int nivel) {
        
        String where = "";
        
        if (nivel == 1) {
            where = "\nand U.ID_RECEITA = " + Util.quotarStr(id);
        } else if (nivel == 2) {
            where = "\nand F.ID_RECEITA = " + Util.quotarStr(id);
        } else if (nivel == 3) {
            where = "\nand S.ID_RECEITA = " + Util.quotarStr(id);
        }
        
        // categorias iniciadas em 9 somam apenas no proprio grupo; as demais excluem essas categorias
        if (id_categoria.substring(0, 2).equals("92")) {
            where += "\nand SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'";
        } else if (id_categoria.substring(0, 2).equals("97") && Global.exercicio >= 2015) {
            where += "\nand SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '97'";
        } else if (id_categoria.substring(0, 2).equals("95") && Global.exercicio <= 2016) {
            where += "\nand SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '95'";
        } else {
            where += "\nand SUBSTRING(U.ID_RECEITA FROM 1 FOR 1) <> '9'";
        }
        
        // The where clause carries both the code filter and the category filter. For example, an
        // id_categoria starting with 92 limits U codes to those starting with 92, while one
        // starting with 1 excludes every U code starting with 9. Codes starting with 97 or 95 get
        // their own branch only inside the exercise-year bounds in their conditions; outside those
        // bounds they fall to the last branch, which excludes every U code starting with 9.
        String sql = 
              "select SUM(FH.VL_ORCADA) AS TOTAL\n"
            + "from CONTABIL_FICHA_RECEITA FH\n"
            + "inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
            + "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE\n"
            + "inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE\n"
            + "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = A.ID_PARENTE\n"
            + "inner join CONTABIL_RECEITA F on F.ID_REGRECEITA = R.ID_PARENTE\n"
            + "inner join CONTABIL_RECEITA U on U.ID_REGRECEITA = F.ID_PARENTE\n"
            + "where FH.ID_EXERCICIO = " + Global.exercicio + " AND FH.ID_ORGAO IN ("+where_sql+") " + where;

        double total = 0;
        
        try {
            java.sql.ResultSet qry_tot = transacao.createEddyStatement().executeQuery(sql);
            
            // An aggregate without GROUP BY returns exactly one row, so next() lands on it even
            // when nothing matched.
            qry_tot.next();
            total = qry_tot.getDouble("TOTAL");
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        
        return total;
            
    }

    /**
     * Sums L.VALOR of revenue entries joined to their ficha by ficha, órgão and exercise. nivel 1
     * and 2 filter by the U or F registry id, while nivel 3 filters by the ficha's own item D
     * rather than by S. The órgão is limited both to Global.Orgao.id and to where_sql, and no
     * category filter applies. Returns 0 on a NULL sum or a query failure.
     */
    private double getArrecadada(int id, int nivel) {
        
        String where = "";
        
        if (nivel == 1) {
            where = "\nand U.ID_REGRECEITA = " + id;
        } else if (nivel == 2) {
            where = "\nand F.ID_REGRECEITA = " + id;
        } else if (nivel == 3) {
            where = "\nand D.ID_REGRECEITA = " + id;
        }
        
        String sql = 
              "select SUM(L.VALOR) AS TOTAL\n"
            + "from CONTABIL_LANCTO_RECEITA L\n"
            + "inner join CONTABIL_FICHA_RECEITA FH on FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
            + "inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
            + "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE\n"
            + "inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE\n"
            + "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = A.ID_PARENTE\n"
            + "inner join CONTABIL_RECEITA F on F.ID_REGRECEITA = R.ID_PARENTE\n"
            + "inner join CONTABIL_RECEITA U on U.ID_REGRECEITA = F.ID_PARENTE\n"
            + "where FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + "and FH.ID_EXERCICIO = " + Global.exercicio + " AND FH.ID_ORGAO IN ("+where_sql+") " + where;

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
     * JRBeanCollectionDataSource reads this bean through its getters. getDetalhes fills categoria,
     * grupo, titulo and valor1 to valor3, while ficha stays null and total1 to total3 stay 0.
     */
    public class Tabela {

        private String ficha;
        private String titulo;
        private String categoria;
        private String grupo;
        private double valor1;
        private double valor2;
        private double valor3;
        private double total1;
        private double total2;
        private double total3;

        public void setTitulo(String val) {
            titulo = val;
        }
        
        public String getTitulo() {
            return titulo;
        }

        public void setValor1(double val) {
            valor1 = val;
        }

        public double getValor1() {
            return valor1;
        }

        public void setValor2(double val) {
            valor2 = val;
        }

        public double getValor2() {
            return valor2;
        }

        public void setValor3(double val) {
            valor3 = val;
        }

        public double getValor3() {
            return valor3;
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

        public String getCategoria() {
            return categoria;
        }

        public void setCategoria(String categoria) {
            this.categoria = categoria;
        }

        public String getGrupo() {
            return grupo;
        }

        public void setGrupo(String grupo) {
            this.grupo = grupo;
        }

        public String getFicha() {
            return ficha;
        }

        public void setFicha(String ficha) {
            this.ficha = ficha;
        }
    }
}
