/*
 * Builds and shows or prints a JasperReports report of budgeted revenue grouped by resource source
 * (recurso), comparing each revenue ficha's budgeted value with what was collected in the chosen
 * month and accumulated up to it. The constructor opens a transaction and shows a progress dialog.
 * exibirRelatorio reads the orgao header data, calls getRelatorio to build one Tabela bean per
 * ficha, fills the compiled report, and then disposes the dialog and closes the transaction.
 * getRelatorio calls getReceita twice per ficha, and all of these queries share the one
 * transaction. Because that transaction is closed at the end, each instance supports a single
 * exibirRelatorio call.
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

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptReceitaFonteRecurso {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * True opens the filled report in a viewer window; false sends it straight to the printer.
     */
    private Boolean ver_tela = true;
    /**
     * The one transaction used by every query in this class, opened in the constructor and closed
     * only at the end of exibirRelatorio.
     */
    private EddyConnection transacao;
    /**
     * The month (compared against EXTRACT(MONTH FROM DATA)) that getReceita filters on, either
     * exactly or as an upper bound.
     */
    private int mes;
    private String titulo;

    /**
     * The progress dialog is shown here, before any query runs, so it stays on screen for the
     * whole of the slow data gathering in exibirRelatorio.
     */
    public RptReceitaFonteRecurso(Acesso acessoRelatorio, int mes, Boolean visualizar, String titulo) {
        transacao = acessoRelatorio.novaTransacao();
        ver_tela = visualizar;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog immediately, because the queries that follow run on the calling thread
        // and would otherwise delay its first repaint.
        progress.update(progress.getGraphics());
        this.mes = mes;
        this.titulo = titulo;
    }

    public void exibirRelatorio () {
        String cidade = null;
        String endereco = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        ResultSet qry = null;
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        byte[] brasao_bytes = null;
        try {
            try {
                qry = transacao.createEddyStatement().executeQuery(sql);
                // The result of next() is not checked; if the orgao row is missing, the getString
                // calls throw, and the catch below only logs it, leaving the header fields null.
                qry.next();
                orgao = qry.getString(1);
                brasao_bytes = qry.getBytes(2);
                cidade = qry.getString(3);
                estado = qry.getString(4);
                endereco = qry.getString(5);
            } catch (Exception e) {
                System.out.println("Falha ao obter orgao. " + e);
            }
        } finally {
            try {
                qry.getStatement().close();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
        // When the orgao has no brasao, the icon stays empty and its getImage() is null, so the
        // "logo" parameter is null.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        // This must run before transacao.close() further down, because getRelatorio and getReceita
        // query through the same transaction.
        List lista = getRelatorio();
        JRDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        // The caller-supplied title is shown after the "MES: " prefix and is not derived from mes.
        parametros.put("periodo", "MES: " + titulo);
        JasperPrint impressao = null;
        try {
            InputStream input = getClass().getResourceAsStream("/rpt/ReceitaFonteRecurso.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // printReport with false prints to the default printer without showing a print dialog,
            // so the progress dialog is hidden first.
            if (ver_tela == true) {
                // Passing false for exit-on-close means closing the viewer does not shut down the
                // application.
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
        // Runs in both branches and after a fill failure, and it comes before the transaction
        // close so the dialog disappears even if closing throws.
        progress.dispose();
        try {
            transacao.close();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Each row of the ficha query becomes one Tabela bean, and two getReceita calls per row supply
     * the month and accumulated amounts. An SQLException is rethrown unchecked.
     */
    public List getRelatorio () {
        Tabela tab;
        double vl_acumulado;
        List listaTotalizar = new ArrayList();
        ResultSet qry1 = null;
        try {
            try {
                // The bar's maximum is the highest ficha id of the exercise, with no orgao filter,
                // while the loop advances the bar by one per fetched row.
                qry1 = transacao.createEddyStatement().executeQuery("SELECT MAX(ID_FICHA) FROM CONTABIL_FICHA_RECEITA WHERE ID_EXERCICIO = " + Global.exercicio);
                qry1.next();
                int registro = qry1.getInt(1);
                // Rows are sorted by resource, revenue and ficha, so the report receives beans
                // already grouped by resource source; the LEFT JOIN keeps fichas whose resource
                // has no CONTABIL_RECURSO row, and their descricao is then null.
                qry1 = transacao.createEddyStatement().executeQuery("SELECT F.ID_APLICACAO, R.ID_RECEITA, F.ID_FICHA, R.NOME, F.VL_ORCADA, RE.NOME \n" +
                        "FROM CONTABIL_FICHA_RECEITA F \n" +
                        "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = F.ID_REGRECEITA \n" +
                        "LEFT JOIN CONTABIL_RECURSO RE ON RE.ID_RECURSO = F.ID_APLICACAO \n" +
                        "WHERE F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +  "\n" +
                                "AND F.ID_EXERCICIO = " + Global.exercicio + "\n" +
                        "GROUP BY F.ID_APLICACAO, R.ID_RECEITA, F.ID_FICHA, R.NOME, F.VL_ORCADA,RE.NOME \n" +
                        "ORDER BY F.ID_APLICACAO, R.ID_RECEITA, F.ID_FICHA ");
                progress.setMaxProgress(registro);
                int i = 0;
                while (qry1.next()) {
                    progress.setProgress(i);
                    ++i;
                    tab = new Tabela();
                    tab.setRecurso(qry1.getString(1));
                    tab.setDescricao(qry1.getString(6));
                    tab.setClassificacao(Util.mascarar("####.##.##.##", qry1.getString(2)));
                    tab.setReceita(qry1.getString(4));
                    tab.setFicha(qry1.getInt(3));
                    tab.setVlPrevisao(qry1.getDouble(5));
                    // Status 0 sums only entries dated in month mes.
                    tab.setVlMes(Util.extrairDouble(getReceita(qry1.getString(3), 0)));
                    // Status 1 sums entries from month 1 through mes, giving the year-to-date
                    // amount.
                    vl_acumulado = getReceita(qry1.getString(3), 1);
                    tab.setVlAno(vl_acumulado);
                    // Example: with VL_ORCADA 1000.00 and 250.00 accumulated through mes, the
                    // difference is 750.00; it becomes negative when collection exceeds the
                    // budget.
                    tab.setVlDiferenca(qry1.getDouble(5) - vl_acumulado);
                    listaTotalizar.add(tab);
                }
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
        } finally {
            try {
                qry1.getStatement().close();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
        return listaTotalizar;
    }
    
    // status 0: only the selected month; status 1: accumulated up to the selected month
    public double getReceita (String idFicha, int status) {
        // Sums ficha entries of types REO and ROA for the current orgao and exercise. Any status
        // other than 0 or 1 leaves condicao empty and sums the whole exercise.
        ResultSet qry = null;
        double d;
        String condicao = "";
        if (status == 0) {
            // For example, with mes = 3 this adds " AND EXTRACT(MONTH FROM DATA) = 3", while
            // status 1 uses "<= 3" and so covers January to March.
            condicao = " AND EXTRACT(MONTH FROM DATA) = " + mes;
        } else if (status == 1) {
            condicao = " AND EXTRACT(MONTH FROM DATA) <= " + mes;
        }
        // idFicha is concatenated without quotes, so it must be a numeric string such as the
        // ID_FICHA read in getRelatorio.
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_LANCTO_RECEITA WHERE TIPO IN ('REO', 'ROA') AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio + " AND ID_FICHA = " + idFicha + condicao;
        try {
            try {
                qry = transacao.createEddyStatement().executeQuery(sql);
                // SUM with no matching entries still returns one row holding NULL, and getDouble
                // reads that NULL as 0.
                if (qry.next()) {
                    d = qry.getDouble(1);
                } else {
                    d = 0;
                }
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
        } finally {
            try {
                qry.getStatement().close();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
        return d;
    }
    
    /**
     * A bean read by JRBeanCollectionDataSource through its getters, so the property names must
     * match the field names declared in ReceitaFonteRecurso.jasper.
     */
    public class Tabela {
        private String recurso;
        private String descricao;
        private String classificacao;
        private String receita;
        private int ficha;
        private double vlPrevisao;
        private double vlMes;
        private double vlAno;
        private double vlDiferenca;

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

        public void setDescricao(String nome) {
            this.descricao = nome;
        }

        public String getReceita() {
            return receita;
        }

        public void setReceita(String receita) {
            this.receita = receita;
        }

        public double getVlPrevisao() {
            return vlPrevisao;
        }

        public void setVlPrevisao(double vlPrevisao) {
            this.vlPrevisao = vlPrevisao;
        }

        public double getVlMes() {
            return vlMes;
        }

        public void setVlMes(double vlMes) {
            this.vlMes = vlMes;
        }

        public double getVlAno() {
            return vlAno;
        }

        public void setVlAno(double vlAno) {
            this.vlAno = vlAno;
        }

        public double getVlDiferenca() {
            return vlDiferenca;
        }

        public void setVlDiferenca(double vlDiferenca) {
            this.vlDiferenca = vlDiferenca;
        }
        
        
    }
}
