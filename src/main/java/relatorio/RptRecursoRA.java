/*
 * Builds a bank-account-by-resource report for the current órgão and date range, then shows it in
 * a viewer or sends it straight to the printer. The constructor stores the quoted date bounds and
 * opens a progress dialog. exibirRelatorio then loads the órgão header data and builds the
 * parameter map. It calls getReport for the rows, fills the recurso_ra.jasper template and
 * disposes the dialog. getReport runs one query for account/resource pairs, then calls the private
 * helpers, which each run a SUM over the same date window, Global.Orgao and Global.exercicio. The
 * constructor must run first because progress is created there and used by getReport.
 */
package relatorio;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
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
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptRecursoRA {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Both bounds are kept already quoted, so every helper splices them straight into "between ...
     * and ...", and exibirRelatorio strips the quotes again before formatting them for display.
     */
    private String data1;
    private String data2;
    /**
     * A value of zero or less adds no account filter in getReport, so every account of the órgão
     * is listed.
     */
    private int id_conta;
    private Boolean ver_tela = true;
    /**
     * When false, getReport skips the transfer and withdrawal queries and writes 0.0 for valor11
     * and valor12.
     */
    private boolean transferencia;

    public RptRecursoRA(Dialog dlg, Acesso a, Boolean visualizar, String data1, String data2, int id_conta, boolean transferencia) {

        acesso = a;
        ver_tela = visualizar;
        this.id_conta = id_conta;
        // Quotes are removed from the input before quoting, so a date that arrives already quoted
        // is not quoted twice.
        this.data1 = Util.quotarStr(data1.replace("'", ""));
        this.data2 = Util.quotarStr(data2.replace("'", ""));
        this.transferencia = transferencia;

        // The dialog is shown and painted at once, before the queries start on the same thread, so
        // the user sees it while the report is being built.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {

        InputStream gif_data = null;

        String cidade = null;
        String estado = null;
        String nome_orgao = null;
        // Reads the header fields of the current órgão; column 2 holds the coat-of-arms image
        // bytes.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);

        byte[] brasao_bytes = null;

        try {
            // If there is no row or a read fails, the error is printed and the name, city, state
            // and image stay null, so the header parameters are null and the image is skipped.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon brasao = new ImageIcon();
        // The image is only built when bytes were read, and the "logo" parameter below follows the
        // same check.
        if (brasao_bytes != null) {

            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

        }

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();

        // The stored dates carry quotes, so they are stripped before Util.parseSqlToBrDate formats
        // the period label.
        parametros.put("exercicio", "Período:" + Util.parseSqlToBrDate(data1.replace("'", "")) + " a " + Util.parseSqlToBrDate(data2.replace("'", "")));
        parametros.put("municipio", nome_orgao);
        parametros.put("estado", estado);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);

        // The opening-balance label names the last day of the year before the current exercício,
        // matching getSaldoInicial, which sums the amounts carried over into this exercício.
        int ano = Global.exercicio - 1;
        parametros.put("texto0", "SALDO DA CONTA EM 31/12/" + ano + ": ");

        parametros.put("texto6", "SALDO EM RELAÇÃO AOS PAGTOS ATÉ " + Util.parseSqlToBrDate(data2.replace("'", "")) + ": ");
        parametros.put("texto8", "SALDO EM RELAÇÃO A EMPENHADA ATÉ " + Util.parseSqlToBrDate(data2.replace("'", "")) + ": ");
        parametros.put("texto9", "SALDO EM RELAÇÃO A EMP.E PAGTO RESTOS ATÉ:" + Util.parseSqlToBrDate(data2.replace("'", "")) + ": ");

        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }


        // Each returned Map becomes one report row, with fields banco, conta, recurso and valor0
        // through valor12.
        List mainLst = getReport(parametros);

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(mainLst);
        JasperPrint impressao = null;

        try {

            // The compiled template is loaded from the classpath, so a missing resource is handled
            // by the catch below.
            InputStream input = getClass().getResourceAsStream("/rpt/recurso_ra.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            // In view mode the viewer is opened with exit-on-close off, so closing it does not end
            // the application. In print mode the progress dialog is hidden first and the report
            // goes to the default printer without a print dialog.
            if (ver_tela) {

                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {

                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {

            // Any failure while loading, filling, viewing or printing ends here with an error
            // dialog, and the progress dialog is still disposed below.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);

        }

        progress.dispose();

    }

    public List getReport(Map param) {
        int i = 0;

        Map tab = null;
        List<Map> lst = new ArrayList<Map>(50);

        // The bar's maximum is fixed at 500, while the value set in the loop is the row count.
        progress.setMaxProgress(500);

        String where_sql = "";

        if (id_conta > 0) {
            where_sql = "\nand c.ID_CONTA = " + id_conta;
        }

        // Yields one row per account-resource link, ordered by account and then by resource. An
        // account linked to two resources therefore appears twice, once per resource.
        String sql = "select c.ID_CONTA, c.AGENCIA||'-'||c.NUMERO as NUMERO, c.NOME, r.ID_RECURSO, r.NOME as RECURSO, b.NOME as BANCO\n"
                + "from CONTABIL_CONTA c\n"
                + "inner join CONTABIL_CONTA_RECURSO cr on cr.ID_CONTA = c.ID_CONTA and cr.ID_ORGAO = c.ID_ORGAO\n"
                + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = cr.ID_RECURSO\n"
                + "inner join CONTABIL_BANCO b on b.ID_BANCO = c.ID_BANCO\n"
                + "where c.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + where_sql
                + "\norder by 1, 4";

        EddyConnection c = null;

        try {
            // Uses a separate transaction connection, closed in the finally block whether the loop
            // finishes or throws.
            c = acesso.novaTransacao();

            ResultSet rs = c.createEddyStatement().executeQuery(sql);

            while (rs.next()) {
                progress.setProgress(i);

                tab = new HashMap(10);

                tab.put("banco", rs.getString("BANCO"));
                tab.put("conta", rs.getString("ID_CONTA") + " " + rs.getString("NOME") + " " + rs.getString("NUMERO"));
                tab.put("recurso", rs.getString("ID_RECURSO") + " " + rs.getString("RECURSO"));

                // The opening balance depends only on the account, so it repeats on every resource
                // row of that account.
                double valor0 = getSaldoInicial(rs.getInt("ID_CONTA"));
                tab.put("valor0", valor0);

                // valor1 is ordinary revenue, which excludes yield codes, and valor2 below is
                // yield revenue only, so the two never count the same entry.
                double valor1 = getArrecadada(rs.getString("ID_CONTA"), rs.getString("ID_RECURSO"), false);
                tab.put("valor1", valor1);

                double valor2 = getArrecadada(rs.getString("ID_CONTA"), rs.getString("ID_RECURSO"), true);//Arrecadação Rendimento
                tab.put("valor2", valor2);

                double valor10 = getTransferenciaContra(rs.getInt("ID_CONTA"), rs.getString("ID_RECURSO"));
                tab.put("valor10", valor10);

                // With transfers off, the keys are still filled with 0.0 so every row carries the
                // same set of fields.
                if (transferencia == true) {
                    double valor11 = getTransferencia(rs.getInt("ID_CONTA"), rs.getString("ID_RECURSO"));
                    tab.put("valor11", valor11);

                    double valor12 = getTransferenciaRetirada(rs.getInt("ID_CONTA"));
                    tab.put("valor12", valor12);
                } else {
                    tab.put("valor11", 0.0);
                    tab.put("valor12", 0.0);
                }


                // Total collected. For example, valor1 = 1000 and valor2 = 50 give valor3 = 1050.
                Double valor3 = (valor1 + valor2);
                tab.put("valor3", valor3);

                double valor4 = getPagtoResto(rs.getString("ID_CONTA"), rs.getString("ID_RECURSO"));
                tab.put("valor4", valor4);

                double valor5 = getPagto(rs.getInt("ID_CONTA"), rs.getString("ID_RECURSO"));
                tab.put("valor5", valor5);

                // Collected minus payments of prior-year commitments and current payments. With
                // 1050 collected, valor4 = 200 and valor5 = 300, valor6 = 1050 - 500 = 550.
                double valor6 = (valor1 + valor2) - (valor4 + valor5);
                tab.put("valor6", valor6);

                // The committed amount is filtered by resource only, so every account linked to
                // the same resource gets the same valor7.
                double valor7 = getEmpenhada(rs.getString("ID_RECURSO"));
                tab.put("valor7", valor7);

                // Continuing the example, with valor7 = 700, valor8 = 1050 - 700 = 350, and valor9
                // below is 350 - 200 = 150.
                double valor8 = (valor1 + valor2) - valor7;
                tab.put("valor8", valor8);

                double valor9 = valor8 - valor4;
                tab.put("valor9", valor9);


                lst.add(tab);

                i++;
            }

            rs.getStatement().close();
            return lst;
        } catch (SQLException ex) {
            // SQL failures are rethrown unchecked to the caller.
            throw new RuntimeException(ex);
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    // Indica se o recurso da conta tem "52" nas posições 2 e 3 (educação)
    private boolean educacao(String idConta) {
        boolean educacao = false;
        // Takes the two characters starting at position 2 of the account's own id_recurso.
        String sql = "select cc.id_recurso,  substring (cc.id_recurso from 2 for 2)\n"
                + "from contabil_conta cc\n"
                + "where cc.id_conta =" + idConta;

        EddyConnection c = null;
        // Opens its own transaction for this single lookup and closes it in the finally block;
        // getArrecadada calls it once per ordinary-revenue row.
        c = acesso.novaTransacao();
        try {
            ResultSet rs = c.createEddyStatement().executeQuery(sql);

            // Only the last row read decides the result, and with no row the method returns false.
            // On an exception the error is printed and the value reached so far is returned.
            while (rs.next()) {
                if (rs.getString(2).equals("52")) {
                    educacao = true;
                } else {
                    educacao = false;
                }
            }
        } catch (Exception e) {
            System.out.println("Erro -> " + e);
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }

        return educacao;
    }

    private double getArrecadada(String id_conta, String id_recurso, boolean rendimento) {

        String condicao = "";

        condicao = " and l.DATA between " + data1 + " and " + data2;

        // Yield revenue is selected by the receita code prefixes 1325 and 1321.
        if (rendimento) {

            condicao += "\nand substring(d.ID_RECEITA from 1 for 4) in ('1325', '1321')";
        } else {
            
            // For education accounts, revenue is narrowed to fixed code prefixes, with one set
            // before exercício 2018 and another from 2018 on. Every non-yield branch excludes the
            // yield prefixes.
            if (educacao(id_conta)) {
                if (Global.exercicio < 2018) {
                    condicao += "\nand substring(d.ID_RECEITA from 1 for 6) in ('172135', '242102', '247102')";
                } else {
                    condicao += "\nand (substring(d.ID_RECEITA from 1 for 6) in ('171805')\n"
                            + "or substring(d.ID_RECEITA from 1 for 8) in ('24180511', '24181021'))";
                }

                condicao += "\nand substring(d.ID_RECEITA from 1 for 4) not in ('1325', '1321')";
            } else {
                condicao += "\nand substring(d.ID_RECEITA from 1 for 4) not in ('1325', '1321')";
            }

        }

        // The two extra joins up ID_PARENTE require each receita to have a parent and a
        // grandparent, and only REO/ROA entries whose aplicação does not start with '9' and equals
        // the resource are summed. The account itself is not a filter here; it matters only
        // through educacao.
        String sql = "select sum(L.VALOR) from CONTABIL_LANCTO_RECEITA l\n"
                + "inner join CONTABIL_FICHA_RECEITA FH on FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where l.TIPO in ('REO', 'ROA') \n"
                + "and (substring(fh.ID_APLICACAO from 1 for 1) <> '9'  and fh.ID_APLICACAO = " + Util.quotarStr(id_recurso) + ")"
                + "\nand l.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nand l.ID_EXERCICIO = " + Global.exercicio + condicao;

        Vector qry = acesso.getVector(sql);
        // An aggregate query returns a single row, whose first column is converted by
        // Util.extrairDouble.
        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    private double getPagtoResto(String id_conta, String id_recurso) {

        String condicao = "";

        condicao = " and p.DATA between " + data1 + " AND " + data2;


        // Sums payments of commitments typed EMR, SER, ERA or SRA, filtered by the payment's
        // resource rather than by the account.
        String sql = "select sum(p.VALOR) from CONTABIL_PAGAMENTO p\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA AND fh.ID_ORGAO = e.ID_ORGAO AND fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "where e.TIPO_DESPESA in ('EMR', 'SER', 'ERA', 'SRA') and P.ID_RECURSO = " + Util.quotarStr(id_recurso) + "\n" + "and p.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" + "and p.ID_EXERCICIO = " + Global.exercicio + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    private double getTransferenciaContra(int id_conta, String id_recurso) {

        String condicao = "";

        condicao = " and t.DATA between " + data1 + " AND " + data2;

        // Sums transfers marked CONTRA whose destination is this account, reaching the resource
        // through the account's resource link.
        String sql = "select sum(t.VALOR) \n"
                + "from CONTABIL_TRANSF_BANCARIA t\n"
                + "inner join CONTABIL_CONTA d on d.ID_CONTA = t.ID_CONTA_DESTINO and d.ID_ORGAO = t.ID_ORIGEM\n"
                + "inner join CONTABIL_CONTA_RECURSO cr on cr.ID_CONTA = d.ID_CONTA and cr.ID_ORGAO = d.ID_ORGAO\n"
                + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = cr.ID_RECURSO\n"
                + "where t.DUODECIMO = 'CONTRA' and r.ID_RECURSO = " + Util.quotarStr(id_recurso) + "\n"
                + "and t.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and d.ID_CONTA = " + id_conta + "\n"
                + "and t.ID_EXERCICIO = " + Global.exercicio + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);

    }

    private double getTransferencia(int id_conta, String id_recurso) {

        String condicao = "";

        condicao = " and t.DATA between " + data1 + " AND " + data2;

        // Sums the other incoming transfers to the account, leaving out the CONTRA and OUTRAS
        // kinds.
        String sql = "select sum(t.VALOR) from CONTABIL_TRANSF_BANCARIA t\n"
                + "inner join CONTABIL_CONTA d on d.ID_CONTA = t.ID_CONTA_DESTINO and d.ID_ORGAO = t.ID_ORIGEM\n"
                + "inner join CONTABIL_CONTA_RECURSO cr on cr.ID_CONTA = d.ID_CONTA and cr.ID_ORGAO = d.ID_ORGAO\n"
                + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = cr.ID_RECURSO\n"
                + "where t.DUODECIMO not in ('CONTRA', 'OUTRAS') and r.ID_RECURSO = "
                + Util.quotarStr(id_recurso) + "\n"
                + "and t.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and d.ID_CONTA = " + id_conta + "\n"
                + "and t.ID_EXERCICIO = " + Global.exercicio + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);

    }

    private double getTransferenciaRetirada(int id_conta) {

        String condicao = "";
        condicao = " and t.DATA between " + data1 + " AND " + data2;

        // First sum: EDUCAÇÃO transfers out of this account, counted only when the account's
        // id_recurso starts with 012.
        String sqlEduc = "SELECT sum(t.valor) FROM dbo.contabil_conta cc\n"
                + "INNER JOIN dbo.contabil_transf_bancaria t on t.id_conta_origem = cc.id_conta AND t.id_orgao = cc.id_orgao \n"
                + "WHERE substring(cc.id_recurso from 1 for 3) in ('012') \n"
                + "AND t.id_exercicio = " + Global.exercicio + "\n"
                + "AND t.ID_CONTA_ORIGEM = " + id_conta + "\n"
                + "AND cc.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND t.duodecimo = 'EDUCAÇÃO'\n"
                + condicao;

        Vector qry1 = acesso.getVector(sqlEduc);
        Object[] lin1 = (Object[]) qry1.get(0);
        Double valEdu = Util.extrairDouble(lin1[0]);

        // Second sum: NORMAL transfers out of the account; the return value adds both sums
        // together.
        String sql = "select sum(t.VALOR) \n"
                + "from CONTABIL_TRANSF_BANCARIA t\n"
                + "where t.DUODECIMO  = 'NORMAL'\n"
                + "and t.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and t.ID_CONTA_ORIGEM = " + id_conta + "\n"
                + "and t.ID_EXERCICIO = " + Global.exercicio + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]) + valEdu;

    }

    private double getEmpenhada(String id_recurso) {

        String condicao = "";

        condicao = " and e.DATA between " + data1 + " AND " + data2;

        // Sums commitments typed EMO or EOA whose ficha aplicação equals the resource, in the date
        // window.
        String sql = "select sum(e.VALOR) from CONTABIL_EMPENHO e\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA AND fh.ID_ORGAO = e.ID_ORGAO AND fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "where e.TIPO_DESPESA in ('EMO', 'EOA') and fh.ID_APLICACAO = " + Util.quotarStr(id_recurso) + "\n"
                + "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and e.ID_EXERCICIO = " + Global.exercicio + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    private double getPagto(int id_conta, String id_recurso) {

        String condicao = "";

        condicao = " and p.DATA between " + data1 + " AND " + data2;

        // Sums payments of commitments typed EMO, SEO, EOA or SOA for the resource, in the date
        // window.
        String sql = "select sum(p.VALOR) from CONTABIL_PAGAMENTO p\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA AND fh.ID_ORGAO = e.ID_ORGAO AND fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "where e.TIPO_DESPESA in ('EMO', 'SEO', 'EOA', 'SOA') and p.ID_RECURSO = " + Util.quotarStr(id_recurso) + "\n"
                + "and p.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and p.ID_EXERCICIO = " + Global.exercicio + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    public double getSaldoInicial(int id_conta) {

        // Adds the deposit entries (ESPECIE 'D') flagged TRANSF_ANTERIOR = 'S' for the account in
        // the current exercício, with no date-window filter.
        String sql = "select sum(VALOR) from CONTABIL_MOVIMENTO_BANCO \n"
                + "where TRANSF_ANTERIOR = 'S' \n"
                + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and ESPECIE = 'D' and ID_CONTA = " + id_conta;

        Vector qry = acesso.getVector(sql);
        double vl_deposito = Util.extrairDouble((((Object[]) qry.get(0))[0]));

        return vl_deposito;
    }
}
