/*
 * Builds a daily payments bulletin for the current organ and fiscal year on one date, given as a
 * string, and either shows it in a viewer or sends it straight to the printer. The constructor
 * opens a progress dialog. exibirRelatorio first calls getRelatorio, which runs a three-part UNION
 * over that day's payments. For each row, getRelatorio calls getDespesa, getDespesaResto or
 * getDespesaExtra twice (day and cumulative) to fill a Tabela bean. exibirRelatorio then reads the
 * organ header, the signatures and the cash id, and fills the compiled Jasper template. The dialog
 * is shared state: getRelatorio sets its range, and exibirRelatorio disposes it, so the expected
 * order is the constructor, then exibirRelatorio.
 */
package relatorio.tesouraria;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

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

public class RptBoletimPagto {
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * When true the filled report opens in a viewer window; when false it goes directly to the
     * printer without a dialog.
     */
    private Boolean ver_tela = true;
    /**
     * Date text parsed by Util.extrairDate in every query filter, and also shown verbatim in the
     * report subtitle.
     */
    private String data = "";
    /**
     * Key passed to Funcao.getLanlaBex to fetch the explanatory note printed on this report.
     */
    private final String codigo = "TESOURARIA-BLTMDIAPGTO";

    /**
     * The dialog is shown at construction with minimum 0. Its maximum is set only later, in
     * getRelatorio, once the row count is known.
     */
    public RptBoletimPagto(Acesso a, Boolean visualizar, String data) {
        acesso = a;
        ver_tela = visualizar;
        this.data = data;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relat\u00f3rio...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog at once, so the label is visible before the database work below runs
        // on the same thread.
        progress.update(progress.getGraphics());
    }

    public synchronized void exibirRelatorio() {
        String cidade = null, secretaria = null, setor = null, estado = null,
                orgao = null;

        // Row data is loaded before the header queries, so the progress bar moves while rows are
        // being processed.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // The column indexes read below (1, 3, 4 for text, 2 for the crest bytes) follow this
        // SELECT order.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // If no organ row exists or a read fails, the exception is only logged. The header
            // variables stay null and the report is still filled.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // With no crest bytes, the icon holds no image, so the logo parameter receives null.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Produces "user name - current date" in Brazilian date format.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());


        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio +
              " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        // Only the first signature row for this exercise and organ is read.
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        qry_as.next();
        String assinal = qry_as.getString("ASSINATURA1");
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");

        // Looks up the cash register opened on the report date. Its id becomes the title padded to
        // four digits (id 7 gives "0007"); with no match the title stays empty.
        sql = "SELECT ID_CAIXA FROM CONTABIL_CAIXA WHERE DATA = " + Util.parseSqlDate(Util.extrairDate(data, acesso.getSgbd()), Global.gAcesso.getSgbd())+
              " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry_cx = acesso.newQuery(sql);
        String titulo = "";
        if (qry_cx.next())
            titulo = Util.formatar("0000", qry_cx.getInt("ID_CAIXA"));        
        
        
        // Keys must match the parameter names declared in boletimpagto.jasper, or the template
        // shows nothing for them.
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("titulo", titulo);
        parametros.put("subtitulo", "DATA: " + data);
        parametros.put("assinatura1", assinal);
        parametros.put("cargo_assina1", cargo_assinal);
        parametros.put("assinatura2", assina2);
        parametros.put("cargo_assina2", cargo_assina2);
        parametros.put("assinatura3", assina3);
        parametros.put("cargo_assina3", cargo_assina3);
        parametros.put("nota_explicativa", Funcao.getLanlaBex(acesso, Global.Orgao.id, Global.exercicio, codigo));

        JasperPrint impressao = null;

        try {
            InputStream input = getClass().getResourceAsStream("/rpt/boletimpagto.jasper");
            
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            if (ver_tela) {
                // Passing false keeps closing the viewer from exiting the whole application.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The dialog is hidden before printing so it does not sit over the print job; it
                // is disposed afterwards in either branch.
                progress.setVisible(false);
                
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // Any failure in loading or filling the template, or in showing or printing, ends here
            // with a generic message, and the dialog is still disposed below.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
    }

    /**
     * Returns one Tabela per ficha that had a payment on the report date, grouped by payment kind:
     * TIPO 1, 2 and 3 match the expense-type lists used in getDespesa, getDespesaResto and
     * getDespesaExtra. ORCADA and ARRECADADA from this query are not read; the amounts come from
     * the per-ficha queries instead. ORDER BY 1,2,3 sorts by TIPO, then ficha, then expense code,
     * which is the order the report lists them.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        String sql = "SELECT '1' AS TIPO, FH.ID_FICHA, D.ID_DESPESA, D.NOME, SUM(FH.VL_ORCADA) AS ORCADA, SUM(P.VALOR) AS ARRECADADA\n"
                +
                "FROM CONTABIL_PAGAMENTO P \n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO \n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND FH.ID_EXERCICIO = " + Global.exercicio + "\n" +
                "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND P.DATA = " + Util.parseSqlDate(Util.extrairDate(data, acesso.getSgbd()), Global.gAcesso.getSgbd()) + "\n" +
                "GROUP BY FH.ID_FICHA, D.ID_DESPESA, D.NOME\n" +
                "UNION\n" +
                "SELECT '2' AS TIPO, FH.ID_FICHA, D.ID_DESPESA, D.NOME, SUM(FH.VL_ORCADA) AS ORCADA, SUM(P.VALOR) AS ARRECADADA\n" +
                "FROM CONTABIL_PAGAMENTO P \n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO \n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                "WHERE E.TIPO_DESPESA IN ('EMR', 'SER') AND P.ID_EXERCICIO = " + Global.exercicio + "\n" +
                "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND P.DATA = " + Util.parseSqlDate(Util.extrairDate(data, acesso.getSgbd()), Global.gAcesso.getSgbd()) + "\n" +
                "GROUP BY FH.ID_FICHA, D.ID_DESPESA, D.NOME\n" +
                "UNION\n" +
                "SELECT '3' AS TIPO, FH.ID_EXTRA, null, FH.NOME, 0 AS ORCADA, SUM(P.VALOR) AS ARRECADADA\n" +
                "FROM CONTABIL_PAGAMENTO P \n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO \n" +
                "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.TIPO_FICHA = E.TIPO_FICHA\n" +
                "WHERE E.TIPO_DESPESA IN ('EME', 'EEA', 'SEE', 'SEA') AND E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND P.DATA = " + Util.parseSqlDate(Util.extrairDate(data, acesso.getSgbd()), Global.gAcesso.getSgbd()) + "\n" +
                "GROUP BY FH.ID_EXTRA, FH.NOME\n" +
                "ORDER BY 1,2,3";

        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The row count sets the bar maximum. The bar is set to i before the increment, so it runs
        // from 0 to count minus one.
        progress.setMaxProgress(qry.getRowCount());
        
        int i = 0;
        while (qry.next()) {
            progress.setProgress(i);
            i++;
            
            Tabela tab = new Tabela();
            // In the third UNION branch this column carries ID_EXTRA, because a UNION takes its
            // column names from the first SELECT.
            tab.setFicha(qry.getInt("ID_FICHA"));
            tab.setNome(Util.mascarar("#.#.##.##", qry.getString("ID_DESPESA")) + " " + qry.getString("NOME"));
            
            double vl_acumulado = 0.00, vl_dia = 0.00, vl_dotacao = 0.00, vl_saldo = 0.00;
            
            // For TIPO 1 the balance is budget minus paid to date. For example, a dotação of 10000
            // with 3500 paid up to the date gives a saldo of 6500.
            if (qry.getString("TIPO").equals("1")) {
                vl_dotacao = Funcao.getDotacao(acesso, Global.Orgao.id, Global.exercicio, qry.getInt("ID_FICHA"));
                
                vl_dia = getDespesa(qry.getInt("ID_FICHA"), 1);
                vl_acumulado = getDespesa(qry.getInt("ID_FICHA"), 2);
                vl_saldo = vl_dotacao - vl_acumulado;
                
            } else if (qry.getString("TIPO").equals("2")) {
                vl_dia = getDespesaResto(qry.getInt("ID_FICHA"), qry.getString("ID_DESPESA"), 1);
                vl_acumulado = getDespesaResto(qry.getInt("ID_FICHA"), qry.getString("ID_DESPESA"), 2);
                vl_saldo = vl_acumulado;
                tab.setFicha(0);
                
            } else {
                vl_dia = getDespesaExtra(qry.getInt("ID_FICHA"), 1);
                vl_acumulado = getDespesaExtra(qry.getInt("ID_FICHA"), 2);
                vl_saldo = vl_acumulado;
            }
            
            tab.setOrcada(vl_dotacao);
            tab.setAcumulado(vl_acumulado);
            tab.setDia(vl_dia);
            tab.setSaldo(vl_saldo);

            lista.add(tab);
        }

        return lista;
        
    }

    /**
     * With tipo 1 the sum is for the report date alone; any other value sums every payment up to
     * and including that date within the exercise. An aggregate without GROUP BY always yields one
     * row, so reading index 0 is valid even when no payment matches.
     */
    public double getDespesa (int id_ficha, int tipo) {
        String where = "";
        
        if (tipo == 1) //diario
            where = " AND P.DATA = " + Util.parseSqlDate(Util.extrairDate(data, acesso.getSgbd()), Global.gAcesso.getSgbd());
        else
            where = " AND P.DATA <= " + Util.parseSqlDate(Util.extrairDate(data, acesso.getSgbd()), Global.gAcesso.getSgbd());

        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P \n"+
                     "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO \n"+
                     "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"+
                     "AND P.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
                     "AND P.ID_EXERCICIO = "+Global.exercicio+"\n"+
                     "AND E.ID_FICHA = "+id_ficha+where;
        
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[])qry.get(0);        
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Works like getDespesa over the other expense-type list. The EXISTS clause also requires that
     * the ficha's expense code equals id_despesa, so the total belongs to the same code as the
     * report row.
     */
    public double getDespesaResto (int id_ficha, String id_despesa, int tipo) {
        String where = "";
        
        if (tipo == 1) //diario
            where = " AND P.DATA = " + Util.parseSqlDate(Util.extrairDate(data, acesso.getSgbd()), Global.gAcesso.getSgbd());
        else
            where = " AND P.DATA <= " + Util.parseSqlDate(Util.extrairDate(data, acesso.getSgbd()), Global.gAcesso.getSgbd());

        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P \n"+
                     "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO \n"+
                     "WHERE E.TIPO_DESPESA IN ('EMR', 'SER')\n"+
                     "AND P.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
                     "AND P.ID_EXERCICIO = "+Global.exercicio+"\n"+
                     "AND E.ID_FICHA = "+id_ficha+where+
                     "\nAND EXISTS (SELECT 1 FROM CONTABIL_FICHA_DESPESA FH INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA " +
                     "WHERE FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND D.ID_DESPESA = " + Util.quotarStr(id_despesa) + ")";
        
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[])qry.get(0);        
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Here id_ficha is an extra id matched against E.ID_EXTRA. Organ and exercise are filtered on
     * the empenho, not on the payment. tipo 1 means the day only; any other value means up to the
     * date.
     */
    public double getDespesaExtra (int id_ficha, int tipo) {
        String where = "";
        
        if (tipo == 1) //diario
            where = " AND P.DATA = " + Util.parseSqlDate(Util.extrairDate(data, acesso.getSgbd()), Global.gAcesso.getSgbd());
        else
            where = " AND P.DATA <= " + Util.parseSqlDate(Util.extrairDate(data, acesso.getSgbd()), Global.gAcesso.getSgbd());


        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P \n"+
                     "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO "+
                     "WHERE E.TIPO_DESPESA IN ('EME', 'EEA', 'SEE', 'SEA') AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                     " AND E.ID_EXERCICIO = " + Global.exercicio + " AND E.ID_EXTRA = " + id_ficha + where;
        
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[])qry.get(0);
        return Util.extrairDouble(lin[0]);
    }


    /**
     * A bean read by JRBeanCollectionDataSource through its getters, so property names must match
     * the template's field names. It is an inner class, so instances are created from an enclosing
     * report, as getRelatorio does.
     */
    public class Tabela {
        private int ficha;
        private String nome;
        private double orcada;
        private double dia;
        private double acumulado;
        private double saldo;

        public int getFicha() {
            return ficha;
        }

        public void setFicha(int ficha) {
            this.ficha = ficha;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public double getOrcada() {
            return orcada;
        }

        public void setOrcada(double orcada) {
            this.orcada = orcada;
        }

        public double getDia() {
            return dia;
        }

        public void setDia(double dia) {
            this.dia = dia;
        }

        public double getAcumulado() {
            return acumulado;
        }

        public void setAcumulado(double acumulado) {
            this.acumulado = acumulado;
        }

        public double getSaldo() {
            return saldo;
        }

        public void setSaldo(double saldo) {
            this.saldo = saldo;
        }
    }

}
