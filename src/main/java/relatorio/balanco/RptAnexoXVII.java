/*
 * Builds a JasperReports report for one fiscal year and either shows it in a viewer or sends it
 * straight to the printer. The report covers the organs listed in a caller-supplied id list and is
 * filled from the template at /rpt/bal_anexoXVII.jasper. Creating the object opens a progress
 * dialog; exibirRelatorio must then be called, and it closes that dialog. The detail rows come
 * from getRelatorio, which uses getVariacao and getInscricao to fill one Tabela bean per account.
 * The header, signature parameters and the r21 to r34 totals come from the current organ and from
 * one of three year-dependent methods. The where list and id_exercicio are shared by every query.
 */
package relatorio.balanco;

import componente.Acesso;
import componente.EddyDataSource;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptAnexoXVII {

    /**
     * Connection wrapper behind every query in this class, reached through newQuery, getVector and
     * getMatrizPura.
     */
    private Acesso acesso;
    /**
     * The constructor shows this dialog, getRelatorio moves its bar while accounts are processed,
     * and exibirRelatorio hides it before printing and disposes it at the end.
     */
    private DlgProgresso progress;
    /**
     * Organ id list pasted unquoted into every IN (...) clause, so it must be non-empty text that
     * is valid inside SQL parentheses.
     */
    private String where;
    /**
     * When true the filled report opens in a JasperViewer; when false it is printed with no print
     * dialog.
     */
    private Boolean ver_tela = true;
    /**
     * Defaults to the session year in contabil.Global; the five-argument constructor overrides it.
     * Its value picks between query variants at 2013, 2016 and 2017.
     */
    private int id_exercicio = contabil.Global.exercicio;

    /**
     * Uses the session year. The dialog becomes visible as soon as the object is built, so
     * exibirRelatorio should follow to dispose it.
     */
    public RptAnexoXVII(Dialog dlg, Acesso conexao, Boolean visualizar, String where) {
        this.acesso = conexao;
        this.ver_tela = visualizar;
        this.where = where;
        // The progress range starts at zero; getRelatorio sets the maximum once it knows how many
        // accounts were returned.
        this.progress = new DlgProgresso(dlg, 0, 0);
        this.progress.getLabel().setText("Preparando relatório...");
        this.progress.setMinProgress(0);
        this.progress.setVisible(true);
        // Forces an immediate paint so the label appears before the long-running queries block the
        // calling thread.
        this.progress.update(this.progress.getGraphics());
    }

    /**
     * Same as the other constructor, but the year comes from the caller instead of the session.
     */
    public RptAnexoXVII(Dialog dlg, Acesso conexao, Boolean visualizar, String where, int exercicio) {
        this.acesso = conexao;
        this.ver_tela = visualizar;
        this.where = where;
        this.id_exercicio = exercicio;
        this.progress = new DlgProgresso(dlg, 0, 0);
        this.progress.getLabel().setText("Preparando relatório...");
        this.progress.setMinProgress(0);
        this.progress.setVisible(true);
        this.progress.update(this.progress.getGraphics());
    }

    /**
     * Emissão do relatório.
     */
    public void exibirRelatorio() {

        // Entrada de dados do relatório.
        InputStream gif_data = null;

        // These header values stay null if the organ query below fails, and they reach the
        // template as null.
        String cidade = null;
        String estado = null;
        String setor = null;
        String orgao = null;

        // The detail rows are built first, so the progress bar advances during the per-account
        // queries before any header query runs.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // The header always describes the session's current organ, not the organs in the where
        // list.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + componente.Util.quotarStr(contabil.Global.Orgao.id);
        EddyDataSource.Query qry = this.acesso.newQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Only the first row is read. If there is no row or any read fails, the exception is
            // printed and the report is still filled with null header values.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // An empty icon is created either way, but the logo parameter is only added when image
        // bytes exist, so otherwise the template receives no logo key at all.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        // Produces text such as "user name - formatted date" for the footer.
        String usuario_data = contabil.Global.Usuario.nome + " - ";
        usuario_data += componente.Util.parseSqlToBrDate(new java.util.Date());

        // Busca nome dos órgãos selecionados
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + where + ")";
        // Lists every organ selected in the where list, not only the current one.
        qry = this.acesso.newQuery(sql);
        String nome_orgao = "";
        try {
            while (qry.next()) {
                // Adds one line per organ: the id passed through Util.mascarar with the ##.##.##
                // pattern, then " - ", the name and a newline.
                nome_orgao += componente.Util.mascarar("##.##.##", qry.getString(1));
                nome_orgao += " - " + qry.getString(2) + "\n";
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // Raw map handed to JasperFillManager; the keys must match the parameter names declared in
        // the template.
        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        parametros.put("nome_orgao", nome_orgao);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        // The year is passed as a String, so the template parameter has to be declared with that
        // type.
        parametros.put("exercicio", String.valueOf(id_exercicio));

        // Signature rows are keyed by the report year and by the session organ.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, "
                + "ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS "
                + "WHERE ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + componente.Util.quotarStr(contabil.Global.Orgao.id);
        EddyDataSource.Query qry_as = this.acesso.newQuery(sql);
        // Only the first signature row is used.
        qry_as.next();

        String assinal = qry_as.getString("ASSINATURA1");

        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");

        String assina2 = qry_as.getString("ASSINATURA2");

        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");

        String assina3 = qry_as.getString("ASSINATURA3");

        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");

        parametros.put("assinatura1", assinal);
        parametros.put("cargo_assina1", cargo_assinal);
        parametros.put("assinatura2", assina2);
        parametros.put("cargo_assina2", cargo_assina2);
        parametros.put("assinatura3", assina3);
        parametros.put("cargo_assina3", cargo_assina3);
        // Chooses how r21 to r24 and r31 to r34 are filled. Before 2013, restoPagarFranca runs
        // when the current organ's name equals the literal below, and restoPagar runs otherwise.
        // From 2013 on, restoPagarFranca1 runs whatever the name. For example, year 2012 with any
        // other organ name goes to restoPagar, and year 2015 always goes to restoPagarFranca1.
        if (this.id_exercicio < 2013) {
            if (contabil.Global.Orgao.nome.equals("MUNICÍPIO DE FRANCA")) {
                restoPagarFranca(parametros);
            } else {
                restoPagar(parametros);
            }
        } else {
            restoPagarFranca1(parametros);
        }
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        net.sf.jasperreports.engine.JasperPrint impressao = null;
        try {
            // The template is read from the classpath. A missing resource makes fillReport fail,
            // and that failure is handled by the catch below.
            InputStream input = getClass().getResourceAsStream("/rpt/bal_anexoXVII.jasper");
            impressao = net.sf.jasperreports.engine.JasperFillManager.fillReport(
                    input, parametros, ds);
            // With false as the second argument, closing the viewer window does not exit the
            // application.
            if (this.ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The dialog is hidden before printing so it does not stay on screen during
                // printing.
                progress.setVisible(false);
                net.sf.jasperreports.engine.JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // Any failure while filling, viewing or printing is reported to the user and logged,
            // and execution then continues to the dispose call.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
    }

    /**
     * Returns one Tabela per account found for the year and organs, in account-code order. Each
     * account triggers three more queries: one through getVariacao and two through getInscricao.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        String where_sql = "";
        // Accounts are selected by a prefix of ID_PLANO: three characters before 2013 and five
        // characters from 2013 on.
        if (this.id_exercicio < 2013) {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '211')";
        } else {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '21881')";
        }

        // Sums VL_ANTERIOR of each account's extra-budget records in the year, excluding ID_TITULO
        // 1. Result columns are ID_PLANO, NOME, ID_REGPLANO, the sum and NATUREZA, read by index
        // in the loop.
        String sql = "SELECT P.ID_PLANO, P.NOME, P.ID_REGPLANO, SUM(FH.VL_ANTERIOR), P.NATUREZA "
                + "\nFROM CONTABIL_FICHA_EXTRA FH"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO"
                + "\nWHERE FH.ID_TITULO <> 1 AND FH.ID_EXERCICIO = " + id_exercicio
                + " AND FH.ID_ORGAO IN (" + this.where + ")"
                + where_sql
                + "\nGROUP BY P.ID_PLANO, P.NOME, P.ID_REGPLANO, P.NATUREZA"
                + "\nORDER BY P.ID_PLANO";

        System.out.println(sql);
        Vector qry = this.acesso.getVector(sql);
        // The maximum is the last index, so the final call to setProgress(i) fills the bar.
        progress.setMaxProgress(qry.size() - 1);

        for (int i = 0; i < qry.size(); i++) {
            progress.setProgress(i);
            Object[] itm = (Object[]) qry.get(i);
            Tabela tab = new Tabela();
            // The row label is ID_PLANO passed through Util.mascarar with the ###.##.##.##
            // pattern, followed by a space and the account name.
            tab.setNome(componente.Util.mascarar("###.##.##.##",
                    componente.Util.extrairStr(itm[0])) + " " + componente.Util.extrairStr(itm[1]));
            double vl_anterior = componente.Util.extrairDouble(itm[3]);
            double vl_cancelar = getVariacao(componente.Util.extrairStr(itm[0]));

            double[] val = new double[2];
            // val[0] is the account's CONTABIL_LANCTO_RECEITA total and val[1] is its payment
            // total for the year.
            val = getInscricao(componente.Util.extrairStr(itm[0]));

            tab.setVal1(vl_anterior);
            tab.setVal2(vl_cancelar);

            double vl_inscricao = val[0];
            tab.setVal3(vl_inscricao);

            double vl_baixa = val[1];
            tab.setVal4(vl_baixa);

            // Resulting balance = previous + inscription - (payments + variation). For example,
            // 1000 + 300 - (200 + 50) gives 1050.
            tab.setVal5(vl_anterior + vl_inscricao - (vl_baixa + vl_cancelar));
            lista.add(tab);
        }
        return lista;
    }

    /**
     * Returns the summed CONTABIL_VARIACAO values for one account code across the selected organs
     * in the report year. Each variation is matched to its extra-budget record on four keys:
     * ID_EXTRA, organ, year and TIPO_FICHA.
     */
    public double getVariacao(String id) {

        // An aggregate with no GROUP BY always yields exactly one row, so reading row zero below
        // is valid even when nothing matches; in that case the sum column is NULL.
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_VARIACAO V\n"
                + "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = V.ID_EXTRA AND FH.ID_ORGAO = V.ID_ORGAO AND FH.ID_EXERCICIO = V.ID_EXERCICIO AND FH.TIPO_FICHA = V.TIPO_FICHA\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n"
                + "WHERE V.ID_ORGAO IN (" + this.where + ")\n"
                + "AND V.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND P.ID_PLANO = " + componente.Util.quotarStr(id);

        // Prints the SQL to standard output.
        System.out.println(sql);

        Vector qry = this.acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return componente.Util.extrairDouble(lin[0]);
    }

    /**
     * Returns the negated sum of variations on extra-budget records with ID_TITULO 1. The argument
     * only picks the filter, because both queries keep ID_TITULO 1. A value of 1 uses
     * Global.condVariacao; any other value uses the year-based filter built here. For example, in
     * 2018 with id_titulo 2 the filter is (p.ID_PLANO IN ('631910000', '631990000') or V.ID_FICHA
     * IN (50, 54)).
     */
    public double getCancelado(int id_titulo) {
        String whereSql1 = "";
        // Before 2013 the filter uses ficha ids only. From 2013 the event's plan account may also
        // match, and from 2017 on a second account code is accepted.
        if (this.id_exercicio < 2013) {
            whereSql1 = "V.ID_FICHA IN (50, 54)";
        } else {
            String conta = "";
            if (this.id_exercicio >= 2017) {
                conta = "'631910000', '631990000'";
            } else {
                conta = "'631990000'";
            }
            whereSql1 = "(p.ID_PLANO IN (" + conta + ") or V.ID_FICHA IN (50, 54))";
        }

        String whereSql2 = contabil.Global.condVariacao;

        String sql = "";
        if (id_titulo == 1) {
            // Multiplying by -1 flips the sign, so variations summing to -500 come back as 500.
            // The left joins keep variations that have no event or no plan; those rows can still
            // pass a ficha-id test.
            sql = "SELECT SUM(V.VALOR) * -1 "
                    + "\nFROM CONTABIL_VARIACAO V "
                    + "\nleft join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO"
                    + "\nleft join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO"
                    + "\nINNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = V.ID_EXTRA AND FH.TIPO_FICHA = V.TIPO_FICHA AND FH.ID_ORGAO = V.ID_ORGAO AND FH.ID_EXERCICIO = V.ID_EXERCICIO"
                    + "\nWHERE " + whereSql2 + " AND FH.ID_TITULO = 1"
                    + "\nAND V.ID_ORGAO IN (" + this.where + ")"
                    + "\nAND V.ID_EXERCICIO = " + id_exercicio;
        } else {

            sql = "SELECT SUM(V.VALOR) * -1 "
                    + "\nFROM CONTABIL_VARIACAO V "
                    + "\nleft join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO"
                    + "\nleft join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO"
                    + "\nINNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = V.ID_EXTRA AND FH.TIPO_FICHA = V.TIPO_FICHA AND FH.ID_ORGAO = V.ID_ORGAO AND FH.ID_EXERCICIO = V.ID_EXERCICIO"
                    + "\nWHERE " + whereSql1 + " AND FH.ID_TITULO = 1"
                    + "\nAND V.ID_ORGAO IN (" + this.where + ")"
                    + "\nAND V.ID_EXERCICIO = " + id_exercicio;

        }

        Vector qry = this.acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return componente.Util.extrairDouble(lin[0]);
    }

    /**
     * Makes two single-row aggregate queries for one account code. out[0] is the
     * CONTABIL_LANCTO_RECEITA total and out[1] is the payment total.
     */
    public double[] getInscricao(String id_reg) {
        double[] out = new double[2];
        String sql = "SELECT SUM(R.VALOR)" + "\nFROM CONTABIL_LANCTO_RECEITA R" + "\nINNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = R.ID_EXTRA AND FH.ID_ORGAO = R.ID_ORGAO AND FH.ID_EXERCICIO = R.ID_EXERCICIO AND FH.TIPO_FICHA = R.TIPO_FICHA" + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO" + "\nWHERE R.ID_EXERCICIO = " + this.id_exercicio + "\nAND R.ID_ORGAO IN (" + this.where + ")" + "\nAND P.ID_PLANO = " + componente.Util.quotarStr(id_reg);

        Vector qry = this.acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        out[0] = componente.Util.extrairDouble(lin[0]);

        // Pagamentos (baixas) da conta
        sql = "SELECT SUM(P.VALOR)" + "\nFROM CONTABIL_PAGAMENTO P" + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO" + "\nINNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.TIPO_FICHA = E.TIPO_FICHA" + "\nINNER JOIN CONTABIL_PLANO_CONTA PL ON PL.ID_REGPLANO = FH.ID_REGPLANO" + "\nWHERE E.ID_EXERCICIO = " + id_exercicio + "\nAND P.ID_EXERCICIO = " + id_exercicio + "\nAND FH.ID_ORGAO IN (" + this.where + ")" + "\nAND PL.ID_PLANO = " + componente.Util.quotarStr(id_reg);

        // Counts only payments made in the report year on commitments of the same year. Here the
        // alias P means the payment table, and PL means the plan account.
        qry = this.acesso.getMatrizPura(sql);
        lin = (Object[]) qry.get(0);
        out[1] = componente.Util.extrairDouble(lin[0]);
        return out;
    }

    /**
     * Before 2013, sums payments on commitments with the listed TIPO_DESPESA codes. A commitment
     * counts only when it has a liquidation whose application account is equal to, or differs
     * from, the fixed code, depending on processado. From 2013 on, it returns credits minus debits
     * in CONTABIL_DIARIO for the filtered accounts.
     */
    public double getPagtoResto(boolean processado) {
        String where_sql = "";
        double valor = 0;
        if (this.id_exercicio < 2013) {
            if (processado) {
                // The trailing ")" closes the correlated subselect opened in the SQL below, so
                // both variants must keep it.
                where_sql = "\nand PC.ID_PLANO = '212160201')";
            } else {
                where_sql = "\nand PC.ID_PLANO <> '212160201')";
            }
            String sql = "SELECT SUM(P.VALOR)"
                    + "\nFROM CONTABIL_PAGAMENTO P"
                    + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO"
                    + "\nWHERE P.ID_EXERCICIO = "
                    + this.id_exercicio + "\nAND E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA') AND E.ID_ORGAO IN (" + this.where
                    + ")"
                    + "\nand e.id_regempenho = (select distinct l.id_regempenho from CONTABIL_LIQUIDACAO L"
                    + "\ninner join CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO"
                    + "\nwhere L.ID_REGEMPENHO = e.ID_REGEMPENHO"
                    + where_sql;

            Vector qry = this.acesso.getMatrizPura(sql);
            Object[] lin = (Object[]) qry.get(0);
            valor = componente.Util.extrairDouble(lin[0]);

        } else {
            // The debit and credit queries differ only in joining the plan on ID_DEVEDORA or on
            // ID_CREDORA.
            String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL"
                    + "\nfrom CONTABIL_DIARIO d"
                    + "\njoin CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA"
                    + "\nleft join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = d.ID_REGEMPENHO"
                    + "\nleft join CONTABIL_DESPESA de on de.ID_REGDESPESA = e.ID_SUBELEMENTO"
                    + "\nwhere d.ID_EXERCICIO = " + this.id_exercicio
                    + "\nand d.ID_ORGAO IN (" + this.where + ")";

            String sql_credor = "SELECT sum(d.VALOR) AS TOTAL"
                    + "\nfrom CONTABIL_DIARIO d"
                    + "\njoin CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA"
                    + "\nleft join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = d.ID_REGEMPENHO"
                    + "\nleft join CONTABIL_DESPESA de on de.ID_REGDESPESA = e.ID_SUBELEMENTO"
                    + "\nwhere d.ID_EXERCICIO = " + this.id_exercicio
                    + "\nand d.ID_ORGAO IN (" + this.where + ")";

            // The test on de.ID_DESPESA in WHERE drops rows where the left joins found no
            // commitment or no expense.
            where_sql = "\nand d.MES <= 12 and substring(p.ID_PLANO from 1 for 7) in ('8912102', '8912203') and "
                    + "substring(de.ID_DESPESA from 2 for 1) = '1'";

            String cmd_sql = sql_devedor + where_sql;
            EddyDataSource.Query qry = this.acesso.newQuery(cmd_sql);
            double valor_891_d = 0;
            if (qry.next()) {
                valor_891_d = qry.getDouble("TOTAL");
            }

            where_sql = "\nand d.MES <= 12 and substring(p.ID_PLANO from 1 for 7) in ('8912102', '8912203') and "
                    + "substring(de.ID_DESPESA from 2 for 1) = '1'";

            cmd_sql = sql_credor + where_sql;
            qry = this.acesso.newQuery(cmd_sql);
            double valor_891_c = 0;
            if (qry.next()) {
                valor_891_c = qry.getDouble("TOTAL");
            }
            // For example, 900 credited and 200 debited gives 700. Each side stays 0 when its
            // query returns no row.
            valor = valor_891_c - valor_891_d;
        }
        return valor;
    }

    /**
     * Liquidations minus payments for commitments of type EMR or SER from the report year,
     * counting liquidations dated up to that year. Payments count only when the commitment has
     * such a liquidation and the payment year is not later than the report year. COALESCE turns
     * either empty side into 0, so for example 5000 liquidated and 3200 paid gives 1800.
     */
    private double getInscricaoResto() {

        String sql = "SELECT "
                + "\nCOALESCE( SUM(L.VALOR), 0.00) - COALESCE( (SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P"
                + "\nJOIN CONTABIL_EMPENHO EP ON EP.ID_REGEMPENHO = P.ID_REGEMPENHO"
                + "\nWHERE EP.TIPO_DESPESA IN ('EMR', 'SER') AND EP.ID_EXERCICIO = " + this.id_exercicio
                + "\nAND EP.ID_ORGAO IN (" + this.where + ")"
                + "\nAND P.ID_EXERCICIO <= " + this.id_exercicio
                + "\nAND EXISTS (SELECT 1 FROM CONTABIL_LIQUIDACAO LP WHERE LP.ID_REGEMPENHO = EP.ID_REGEMPENHO"
                + "\nAND EXTRACT(YEAR FROM LP.DATA) <= " + this.id_exercicio + ")), 0.00)"
                + "\nFROM CONTABIL_LIQUIDACAO L"
                + "\nJOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO"
                + "\nWHERE E.TIPO_DESPESA IN ('EMR', 'SER') "
                + "\nAND E.ID_EXERCICIO = " + this.id_exercicio
                + "\nAND EXTRACT(YEAR FROM L.DATA) <= " + this.id_exercicio
                + "\nAND E.ID_ORGAO IN (" + this.where + ")";

        Vector qry = this.acesso.getMatrizPura(sql);

        Object[] lin = (Object[]) qry.get(0);

        double valor = componente.Util.extrairDouble(lin[0]);
        return valor;
    }

    /**
     * Takes EMR commitments of the year that have no liquidation dated up to the year. It sums
     * their value, then subtracts the liquidations on SER records that share ID_EMPENHO, year and
     * organ, and also subtracts their payments. For example, 10000 committed, 2000 liquidated and
     * 1500 paid gives 6500.
     */
    private double getInscri() {

        String sql = "\nSELECT "
                + "\nSUM(E.VALOR) - (COALESCE( SUM((SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L"
                + "\nINNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = L.ID_REGEMPENHO"
                + "\nWHERE EE.ID_EMPENHO = E.ID_EMPENHO AND EE.ID_EXERCICIO = E.ID_EXERCICIO AND EE.ID_ORGAO = E.ID_ORGAO "
                + "\nAND EE.TIPO_DESPESA IN ('SER') AND EE.ID_EXERCICIO <= " + this.id_exercicio + " AND EXTRACT(YEAR FROM L.DATA) <= " + this.id_exercicio + ")), 0.00) +"
                + "\nCOALESCE( ( SUM((SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P WHERE E.ID_REGEMPENHO = P.ID_REGEMPENHO "
                + "\nAND P.ID_EXERCICIO <= " + this.id_exercicio + "))), 0.00))"
                + "\nFROM CONTABIL_EMPENHO E"
                + "\nWHERE E.ID_ORGAO IN (" + this.where + ") AND E.TIPO_DESPESA IN ('EMR')"
                + "\nAND E.ID_EXERCICIO = " + this.id_exercicio
                + "\nAND (SELECT count(EE.ID_EMPENHO)"
                + "\nFROM CONTABIL_LIQUIDACAO L"
                + "\nINNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = L.ID_REGEMPENHO"
                + "\nWHERE EE.ID_EMPENHO = E.ID_EMPENHO"
                + "\nAND EE.ID_EXERCICIO = E.ID_EXERCICIO"
                + "\nAND EE.ID_ORGAO = E.ID_ORGAO AND EE.TIPO_DESPESA IN ('EMR')"
                + "\nAND EE.ID_EXERCICIO <= " + this.id_exercicio + " AND EXTRACT(YEAR FROM L.DATA) <= " + this.id_exercicio + ") = 0";

        Vector qry = this.acesso.getMatrizPura(sql);

        Object[] lin = (Object[]) qry.get(0);

        double valor = componente.Util.extrairDouble(lin[0]);
        return valor;
    }

    /**
     * Fills r21 to r24 and r31 to r34 from CONTABIL_RAZAO. Opening figures come from rows with MES
     * = 0, and movements come from rows with MES <= 12. Account code 212160203 moves its MES <= 12
     * amount out of r33 and into r23.
     */
    public void restoPagar(Map param) {

        String where_sql = "\nWHERE R.MES = 0 and R.ID_EXERCICIO = " + this.id_exercicio + " AND R.ID_ORGAO IN (" + this.where + ")";

        // Credit minus debit, joined to the plan so that rows can be filtered by the first nine
        // characters of ID_PLANO.
        String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        String sql_where = sql + where_sql + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '212160201'";
        EddyDataSource.Query qry = this.acesso.newQuery(sql_where);
        qry.next();

        param.put("r21", qry.getDouble(1));

        sql_where = sql + where_sql + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('212160202','212160203') ";
        qry = this.acesso.newQuery(sql_where);
        qry.next();

        param.put("r31", qry.getDouble(1));

        // From here on, every query in this method uses MES <= 12 instead of MES = 0.
        where_sql = "\nWHERE R.MES <= 12 and R.ID_EXERCICIO = " + this.id_exercicio + " AND R.ID_ORGAO IN (" + this.where + ")";
        sql_where = sql + where_sql + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '212160203'";
        qry = this.acesso.newQuery(sql_where);
        qry.next();
        double vl_inscrito_212160203 = qry.getDouble(1);

        // For example, with the amount at 400, getInscricaoResto at 1800 and getInscri at 6500,
        // r23 is 2200 and r33 is 6100. Their sum always equals getInscricaoResto plus getInscri.
        param.put("r23", getInscricaoResto() + vl_inscrito_212160203);
        param.put("r33", getInscri() - vl_inscrito_212160203);
        // Later queries in this method use debit minus credit.
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        sql_where = sql + where_sql + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '195200100'";
        qry = this.acesso.newQuery(sql_where);
        qry.next();
        double valor_pagto1 = qry.getDouble(1);

        param.put("r24", valor_pagto1);

        sql_where = sql + where_sql + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '195200200'";
        qry = this.acesso.newQuery(sql_where);
        qry.next();
        double valor_pagto2 = qry.getDouble(1);

        param.put("r34", valor_pagto2);
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        sql_where = sql + where_sql + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '195920000'";
        qry = this.acesso.newQuery(sql_where);
        qry.next();
        double valor1 = qry.getDouble(1);

        sql_where = sql + where_sql + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '195910000'";
        qry = this.acesso.newQuery(sql_where);
        qry.next();
        double valor2 = qry.getDouble(1);

        param.put("r22", valor1);
        param.put("r32", valor2);
    }

    /**
     * Sums two variation rows picked only by their fixed id_variacao values. The where list and
     * year are not applied. restoPagarFranca1 adds the result to r32 only for 2016.
     */
    private double ajuste107224 () {
        double valor = 0;
            String sql = "select sum(v.valor) as valor from contabil_variacao v "
                + "where v.id_variacao in (168016, 168015)";           
            EddyDataSource.Query qry = this.acesso.newQuery(sql);
            // Stays 0 when no row comes back.
            if (qry.next()) {
                valor = qry.getDouble("valor");
            }

        return valor;
    }
    
    /**
     * Pre-2013 variant. r22 and r32 come from getCancelado, r24 and r34 from getPagtoResto, and
     * r21 and r31 from the same ledger queries as restoPagar. The split between r23 and r33 is
     * shifted by two amounts.
     */
    public void restoPagarFranca(Map param) {

        String where_sql = "";
        String sql_where = "";
        String sql = "";
        EddyDataSource.Query qry = null;
        double valor1 = getCancelado(1);
        double valor2 = getCancelado(2);

        param.put("r22", valor1);
        param.put("r32", valor2);

        where_sql = "\nWHERE R.MES = 0 and R.ID_EXERCICIO = " + this.id_exercicio + " AND R.ID_ORGAO IN (" + this.where + ")";

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        sql_where = sql + where_sql + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '212160201'";
        qry = this.acesso.newQuery(sql_where);
        qry.next();

        param.put("r21", qry.getDouble(1));

        sql_where = sql + where_sql + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('212160202','212160203') ";
        qry = this.acesso.newQuery(sql_where);
        qry.next();

        param.put("r31", qry.getDouble(1));

        // Switches to MES <= 12 for the 212160203 amount.
        where_sql = "\nWHERE R.MES <= 12 and R.ID_EXERCICIO = " + this.id_exercicio + " AND R.ID_ORGAO IN (" + this.where + ")";
        sql_where = sql + where_sql + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '212160203'";
        qry = this.acesso.newQuery(sql_where);
        qry.next();
        double vl_inscrito_212160203 = qry.getDouble(1);

        sql = "SELECT SUM(v.VALOR) AS TOTAL"
                + "\nFROM CONTABIL_VARIACAO v"
                + "\nINNER JOIN CONTABIL_EVENTO e ON e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA p ON p.ID_REGPLANO = e.ID_REGPLANO";

        where_sql = "\nWHERE v.ID_EXERCICIO = " + this.id_exercicio + " AND v.ID_ORGAO IN (" + this.where + ")";

        // Variations posted with ficha 214 on an event whose plan starts with 195110000. The event
        // join is inner here, so variations with no event are excluded.
        sql_where = sql + where_sql + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '195110000' and v.ID_FICHA = 214";
        qry = this.acesso.newQuery(sql_where);
        qry.next();
        double vl_inscrito_195 = qry.getDouble(1);

        // Adding both amounts to one side and subtracting them from the other keeps r23 + r33
        // equal to getInscricaoResto + getInscri.
        param.put("r23", (getInscricaoResto() + vl_inscrito_212160203 - vl_inscrito_195));
        param.put("r33", (getInscri() - vl_inscrito_212160203 + vl_inscrito_195));
        param.put("r24", getPagtoResto(true));
        param.put("r34", getPagtoResto(false));
    }

    /**
     * Variant for 2013 onward. Every r value comes from CONTABIL_RAZAO by account code: credit
     * minus debit for r21, r22, r24, r31, r32 and r34, and debit minus credit for r23 and r33.
     */
    public void restoPagarFranca1(Map param) {

        String where_sql = "";
        String sql_where = "";
        String sql = "";
        EddyDataSource.Query qry = null;

        where_sql = "\nWHERE R.MES = 0 and R.ID_EXERCICIO = " + this.id_exercicio + " AND R.ID_ORGAO IN (" + this.where + ")";

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        sql_where = sql + where_sql + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '891210100'";
        qry = this.acesso.newQuery(sql_where);
        qry.next();

        param.put("r21", qry.getDouble(1));

        // Rows with MES = 0 for three codes are combined into r31.
        sql_where = sql + where_sql + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('891220100' , '891220200', '891220500') ";
        qry = this.acesso.newQuery(sql_where);
        qry.next();

        param.put("r31", qry.getDouble(1));

        // The remaining credit-minus-debit figures use MES <= 12.
        where_sql = "\nWHERE R.MES <= 12 and R.ID_EXERCICIO = " + this.id_exercicio + " AND R.ID_ORGAO IN (" + this.where + ")";

        sql_where = sql + where_sql + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '891210300'";
        qry = this.acesso.newQuery(sql_where);

        qry.next();
        param.put("r22", qry.getDouble(1));

        sql_where = sql + where_sql + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('891220400') ";
        qry = this.acesso.newQuery(sql_where);
        qry.next();
        double valor2 = qry.getDouble(1);
        // For 2016 only, r32 also includes the two fixed variation rows summed by ajuste107224.
        if (this.id_exercicio == 2016){
           valor2 += ajuste107224();
        }
        param.put("r32", valor2);

        sql_where = sql + where_sql + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '891210200'";
        qry = this.acesso.newQuery(sql_where);
        qry.next();

        param.put("r24", qry.getDouble(1));

        sql_where = sql + where_sql + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('891220300') ";
        qry = this.acesso.newQuery(sql_where);
        qry.next();
        param.put("r34", qry.getDouble(1));

        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO)  AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        // r23 and r33 use MES <= 13, so month code 13 is included along with months up to 12.
        where_sql = "\nWHERE R.MES <= 13 and R.ID_EXERCICIO = " + this.id_exercicio + " AND R.ID_ORGAO IN (" + this.where + ")";
        sql_where = sql + where_sql + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '532700000'";
        qry = this.acesso.newQuery(sql_where);
        qry.next();
        param.put("r23", qry.getDouble(1));

        sql_where = sql + where_sql + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('531700000') ";
        qry = this.acesso.newQuery(sql_where);
        qry.next();
        param.put("r33", qry.getDouble(1));
    }

    /**
     * Detail-row bean. JRBeanCollectionDataSource reads it through its getters, so the template
     * field names must be nome and val1 to val5. It is a non-static inner class, so it is created
     * from an instance of the enclosing report, as getRelatorio does. Only getRelatorio sets the
     * values: val1 is the previous balance, val2 the variation, val3 the inscription, val4 the
     * payments and val5 the result.
     */
    public class Tabela {

        private String nome;
        private double val1;
        private double val2;
        private double val3;
        private double val4;
        private double val5;

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public double getVal1() {
            return val1;
        }

        public void setVal1(double val1) {
            this.val1 = val1;
        }

        public double getVal2() {
            return val2;
        }

        public void setVal2(double val2) {
            this.val2 = val2;
        }

        public double getVal3() {
            return val3;
        }

        public void setVal3(double val3) {
            this.val3 = val3;
        }

        public double getVal4() {
            return val4;
        }

        public void setVal4(double val4) {
            this.val4 = val4;
        }

        /**
         * This value is computed by getRelatorio; the bean just stores it.
         */
        public double getVal5() {
            return val5;
        }

        public void setVal5(double val5) {
            this.val5 = val5;
        }
    }
}
