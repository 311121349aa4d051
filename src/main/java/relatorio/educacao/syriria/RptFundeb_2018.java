/*
 * Gathers budget, revenue, commitment, liquidation, payment and ledger totals for one órgão and
 * exercise, puts them into a parameter map, fills a compiled Jasper report with it, then either
 * shows the report in a viewer or sends it to the printer. The constructor stores the period
 * choice and opens a progress dialog. exibirRelatorio reads the órgão header, then calls the
 * private get* methods. Each of those appends a period filter, built from the fields mensal, mes1,
 * mes2 and the converted SQL dates, to a caller-supplied SQL fragment and returns one summed
 * double. setBuscarDiario, if used, has to be called before exibirRelatorio, because it switches
 * several paid totals from the payment table to ledger entries.
 */
package relatorio.educacao.syriria;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * One instance holds the settings for a single run; the progress dialog it opens in the
 * constructor is disposed when exibirRelatorio finishes.
 */
public class RptFundeb_2018
{

    /**
     * Database access used for every query, both the ResultSet reads of the header and the Vector
     * reads of the totals.
     */
    private Acesso acesso;
    /**
     * Shown from construction until the end of exibirRelatorio; it is hidden earlier only on the
     * print path.
     */
    private DlgProgresso progress;
    /**
     * When mensal is false, mes1 picks the quarter: 1, 4, 7 or 10 give the first to fourth
     * quarter, and any other value adds no period filter, so totals then cover the whole exercise.
     * mes2 is read only by the two-argument getPrevisao in monthly mode.
     */
    private int mes1, mes2;
    /**
     * data1 and data2 are the dates as typed and are used for the period label. The _sql versions
     * are the same dates converted for the BETWEEN filters and are filled only when mensal is
     * true; in quarterly mode they stay null, and no quarterly branch reads them.
     */
    private String data2_sql, data1_sql, data2, data1;
    /**
     * True selects the date range data1..data2 as the period; false selects the quarter given by
     * mes1.
     */
    private boolean mensal;

    /**
     * True opens a JasperViewer window; false prints directly. It is unboxed in an if, so it must
     * not be null.
     */
    private Boolean ver_tela = true;
    /**
     * True loads signatory names from the exercise record and uses the publication layout of the
     * report.
     */
    private boolean publica;
    /**
     * Defaults to false. When it is true and the exercise is 2017 or later, the paid columns are
     * read from ledger entries through getPagaDiario instead of from payments.
     */
    private boolean buscarDiario;

    /**
     * Passed through unchanged as the vlPublicacao report parameter, and only when publica is set.
     */
    private String vlPublica;

    /**
     * Stores the run settings and converts the dates only in monthly mode. It then shows the
     * progress dialog at once, so the dialog is up during the long series of blocking queries in
     * exibirRelatorio.
     */
    public RptFundeb_2018(Dialog dlg, Acesso a, Boolean visualizar, int mes1, int mes2, boolean mensal, String data1, String data2, boolean publica, String vlPublica)
    {
        acesso = a;
        ver_tela = visualizar;
        this.mensal = mensal;
        this.mes1 = mes1;
        this.mes2 = mes2;
        if (mensal)
        {
            // Util.extrairDate followed by Util.parseSqlDate turns the typed text into a literal
            // that the get* methods concatenate into their BETWEEN filters.
            data1_sql = Util.parseSqlDate(Util.extrairDate(data1));
            data2_sql = Util.parseSqlDate(Util.extrairDate(data2));
        }
        this.data1 = data1;
        this.data2 = data2;
        this.publica = publica;
        this.vlPublica = vlPublica;

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog right away with its own Graphics instead of waiting for a later
        // repaint, so the label is drawn before the calling thread starts the work.
        progress.update(progress.getGraphics());
    }

    /**
     * Runs every query on the calling thread, collects the results into parametros and fills the
     * report. A failure in the header or signature reads is only logged, and the run goes on with
     * whatever values were read. A failure while filling, viewing or printing shows an error
     * dialog. The progress dialog is disposed at the end of the method.
     */
    public void exibirRelatorio()
    {
        InputStream gif_data = null;

        String cidade = null;
        String estado = null;
        String nome_orgao = null;
        // The órgão id is quoted by Util.quotarStr and concatenated into the query; only the first
        // row of the result is used.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;

        try
        {
            // If there is no row, reading a column throws, the catch logs it, and nome_orgao,
            // estado and the image bytes stay null, so the matching parameters are put as null.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        }
        catch (Exception e)
        {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // An empty ImageIcon is always created, but an image is set on it, and the "logo"
        // parameter is put, only when the órgão row had image bytes.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null)
        {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text is the logged-in user's name, " - ", and today's date as formatted by Util.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();

        // Monthly mode labels the period with both typed dates. Quarterly mode maps mes1 values 1,
        // 4, 7 and 10 to the first to fourth quarter label plus the exercise year. For any other
        // mes1, no "exercicio" parameter is put.
        if (mensal)
        {
            parametros.put("exercicio", "PERIODO: " + data1 + " A " + data2);
        }
        else
        {
            if (mes1 == 1)
            {
                parametros.put("exercicio", "1º TRIMESTRE - " + Global.exercicio);
            }
            else if (mes1 == 4)
            {
                parametros.put("exercicio", "2º TRIMESTRE - " + Global.exercicio);
            }
            else if (mes1 == 7)
            {
                parametros.put("exercicio", "3º TRIMESTRE - " + Global.exercicio);
            }
            else if (mes1 == 10)
            {
                parametros.put("exercicio", "4º TRIMESTRE - " + Global.exercicio);
            }
        }

        // Both "municipio" and "orgao" receive the órgão name; the template decides where each one
        // is printed.
        parametros.put("municipio", nome_orgao);
        parametros.put("estado", estado);
        if (brasao_bytes != null)
        {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());

        parametros.put("usuario_data", usuario_data);

        // Signature names come from the first row of the exercise record. If next() returns false,
        // vlPublicacao is still put and the first getString then throws, so the signature keys are
        // left out and only the log line appears.
        if (publica)
        {
            // The exercise year is concatenated unquoted because it is numeric.
            sql = "SELECT ASSINATURA3, CONTADOR, CARGO_CONTADOR, SEC_EDUCACAO, CARGO_SEC_EDUCACAO, PRES_EDUCACAO, CARGO_PRES_EDUCACAO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
            qry = acesso.getQuery(sql);

            try
            {
                qry.next();
                parametros.put("vlPublicacao", vlPublica);
                parametros.put("prefeito", qry.getString(1));
                parametros.put("contador", qry.getString(2));
                parametros.put("cargoContador", qry.getString(3));
                parametros.put("secretarioE", qry.getString(4));
                parametros.put("cargoSecretarioE", qry.getString(5));
                parametros.put("presidenteE", qry.getString(6));
                parametros.put("cargoPresidenteE", qry.getString(7));
            }
            catch (Exception e)
            {
                System.out.println("Falha ao obter assinaturas. " + e);
            }
        }

        if (brasao_bytes != null)
        {
            parametros.put("img", gif_data);
        }

        // Each C/D pair shares one filter: C is the budgeted amount on the revenue fichas, and D
        // is the amount actually posted in the period. The REDUTOR test keeps fichas whose flag is
        // anything but 'S', including NULL. A bare <> 'S' would drop the NULL rows, because a
        // comparison with NULL is never true.
        parametros.put("C4", getPrevisaoReceita("\nand (FH.REDUTOR <> 'S' or fh.REDUTOR is NULL) "
                + "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') "
                + "and substring(r.ID_RECEITA from 1 for 6) in ('175801') "));
        // Kept in a local as well as put in the map, because it is compared below with the
        // retained amount to derive E9 and F9.
        double vl_recebido = getReceita("\nand (FH.REDUTOR <> 'S' or fh.REDUTOR is NULL) "
                + "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') "
                + "and substring(r.ID_RECEITA from 1 for 6) in ('175801') ");
        parametros.put("D4", vl_recebido);

        // Same pattern as C4/D4 but with a five-character application prefix and an
        // eight-character receipt prefix.
        parametros.put("C5", getPrevisaoReceita("\nand (FH.REDUTOR <> 'S' or fh.REDUTOR is NULL) "
                + "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02263', '05263') "
                + "and substring(r.ID_RECEITA from 1 for 8) in ('13210051') "));
        parametros.put("D5", getReceita("\nand (FH.REDUTOR <> 'S' or fh.REDUTOR is NULL) "
                + "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02263', '05263') "
                + "and substring(r.ID_RECEITA from 1 for 8) in ('13210051') "));

        // Both sums cover only fichas flagged REDUTOR_FUNDEB = 'S' and are multiplied by -1 to
        // flip their sign; for example, a stored sum of -800 is reported as 800.
        double vl_previsao = (getPrevisaoReceita("\nand (FH.REDUTOR_FUNDEB = 'S') "
                + "and substring(r.ID_RECEITA from 1 for 6) in ('171801', '171806', '172801') ") * -1);
        parametros.put("E4", vl_previsao);
        double vl_retido = (getReceita("\nand (FH.REDUTOR_FUNDEB = 'S') "
                + "and substring(r.ID_RECEITA from 1 for 6) in ('171801', '171806', '172801') ") * -1);
        parametros.put("F4", vl_retido);

        // Both keys are first set to zero so the template always receives a value; then only one
        // is overwritten with the positive difference. Received 1000 and retained 800 give E9 =
        // 200 and F9 = 0. Received 500 and retained 800 give F9 = 300 and E9 = 0. Equal amounts
        // take the else branch and leave both at 0.
        parametros.put("E9", new Double(0));
        parametros.put("F9", new Double(0));
        if (vl_recebido > vl_retido)
        {
            parametros.put("E9", (vl_recebido - vl_retido));
        }
        else
        {
            parametros.put("F9", (vl_retido - vl_recebido));
        }

        // The fragment refers to the aliases fh, fu, su and de, so it only works with queries that
        // define them, as getPrevisao(String) and getCredito do. The ID_DESPESA tests keep
        // elements whose second character is '1' and whose characters 5 to 6 are not '91'.
        double vl_orcada = getPrevisao("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') "
                + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') "
                + "\nand substring(de.ID_DESPESA from 2 for 1) = '1' "
                + "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ");

        // C10 adds the period's credits to the annual budget; for example, 100000 budgeted plus
        // 20000 in credits gives 120000. The filter must stay identical to the one used for
        // vl_orcada so that both halves cover the same fichas.
        parametros.put("C10", (vl_orcada + getCredito("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') "
                + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') "
                + "\nand substring(de.ID_DESPESA from 2 for 1) = '1' "
                + "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ")));

        // The second budget row covers the other listed application codes and has no element
        // restriction.
        double vl_orcada2 = getPrevisao("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '02273', '02274', '05260', '05262', '05263', '05273',  '05274') "
                + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') ");

        parametros.put("C11", (vl_orcada2 + getCredito("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263',  '02273',  '02274', '05260', '05262', '05263', '05273', '05274') "
                + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') ")));

        // From the 2017 exercise on, the application code is matched in two parts: the first two
        // characters must be '02' or '05', and characters 3 to 7 must be in the list, so an
        // application starting '0226100' passes both tests. Subfunction '368' is also accepted.
        // The parenthesis opened before the second test is closed at the end of the last line, so
        // any edit to these fragments must keep the pair balanced. Before 2017, the first five
        // characters are matched directly.
        if (Global.exercicio >= 2017)
        {
            parametros.put("E10", getEmpenhada("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                    + "\nand (substring(fh.ID_APLICACAO from 3 for 5) IN ('26100', '27100', '27200')"
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') "
                    + "\nand substring(de.ID_DESPESA from 2 for 1) = '1' "
                    + "\nand substring(de.ID_DESPESA from 5 for 2) <> '91') "));
        }
        else
        {
            parametros.put("E10", getEmpenhada("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') "
                    + "\nand substring(de.ID_DESPESA from 2 for 1) = '1' "
                    + "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' "));
        }

        // E11 uses the other group of application suffixes and has no element restriction.
        if (Global.exercicio >= 2017)
        {
            parametros.put("E11", getEmpenhada("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')"
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                    + "\nand (substring(fh.ID_APLICACAO from 3 for 5) in ('26000', '26200', '26300', '27300', '27400') "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368')) "));
        }
        else
        {
            parametros.put("E11", getEmpenhada("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') "));
        }

        // G10 and G11 repeat the E10 and E11 filters against liquidations, which getLiquidada
        // filters by the liquidation date rather than by the commitment date.
        if (Global.exercicio >= 2017)
        {
            parametros.put("G10", getLiquidada("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                    + "\nand (substring(fh.ID_APLICACAO from 3 for 5) IN ('26100', '27100', '27200')"
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') "
                    + "\nand substring(de.ID_DESPESA from 2 for 1) = '1' "
                    + "\nand substring(de.ID_DESPESA from 5 for 2) <> '91') "));
        }
        else
        {
            parametros.put("G10", getLiquidada("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') "
                    + "\nand substring(de.ID_DESPESA from 2 for 1) = '1' "
                    + "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' "));
        }

        // The closing parenthesis after the subfunction list ends the group that was opened before
        // the application-suffix test.
        if (Global.exercicio >= 2017)
        {
            parametros.put("G11", getLiquidada("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')"
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                    + "\nand (substring(fh.ID_APLICACAO from 3 for 5) in ('26000', '26200', '26300', '27300', '27400') "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368')) "));
        }
        else
        {
            parametros.put("G11", getLiquidada("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') "));
        }

        // The filter text is built once into condicoes, so the payment-table path and the ledger
        // path receive exactly the same conditions.
        if (Global.exercicio >= 2017)
        {
            String condicoes = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                    + "\nand (substring(fh.ID_APLICACAO from 3 for 5) IN ('26100', '27100', '27200')"
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') "
                    + "\nand substring(de.ID_DESPESA from 2 for 1) = '1' "
                    + "\nand substring(de.ID_DESPESA from 5 for 2) <> '91') ";

            // buscarDiario chooses the source here; the pre-2017 branch below always reads from
            // payments.
            if (buscarDiario)
            {
                parametros.put("I10", getPagaDiario(condicoes));
            }
            else
            {
                parametros.put("I10", getPaga(condicoes));
            }
        }
        else
        {
            parametros.put("I10", getPaga("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') "
                    + "\nand substring(de.ID_DESPESA from 2 for 1) = '1' "
                    + "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' "));
        }

        // Same routing as I10, with the E11/G11 filter.
        if (Global.exercicio >= 2017)
        {
            String condicoes = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')"
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                    + "\nand (substring(fh.ID_APLICACAO from 3 for 5) in ('26000', '26200', '26300', '27300', '27400') "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368')) ";
            if (buscarDiario)
            {
                parametros.put("I11", getPagaDiario(condicoes));
            }
            else
            {
                parametros.put("I11", getPaga(condicoes));
            }
        }
        else
        {
            parametros.put("I11", getPaga("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') "));
        }

        // Rows 14 and 15 are restricted to the six-character elements '319001' and '319003'. Only
        // the 2017-and-later branch also fills rows 16, 18 and 19, so the template gets no values
        // for those keys in earlier exercises.
        if (Global.exercicio < 2017)
        {
            parametros.put("E14", getEmpenhada("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') "
                    + "\nand substring(de.ID_DESPESA from 1 for 6) = '319001' "));
            parametros.put("E15", getEmpenhada("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') "
                    + "\nand substring(de.ID_DESPESA from 1 for 6) = '319003' "));

            parametros.put("G14", getLiquidada("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') "
                    + "\nand substring(de.ID_DESPESA from 1 for 6) = '319001' "));
            parametros.put("G15", getLiquidada("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') "
                    + "\nand substring(de.ID_DESPESA from 1 for 6) = '319003' "));

            parametros.put("I14", getPaga("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') "
                    + "\nand substring(de.ID_DESPESA from 1 for 6) = '319001' "));
            parametros.put("I15", getPaga("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') "
                    + "\nand substring(de.ID_DESPESA from 1 for 6) = '319003' "));
        }
        else
        {
            // The parenthesised group starts before the suffix test and ends after the element
            // test, keeping all three inside one AND chain.
            parametros.put("E14", getEmpenhada("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                    + "\nand (substring(fh.ID_APLICACAO from 3 for 5) IN ('26100', '27100', '27200')"
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') "
                    + "\nand substring(de.ID_DESPESA from 1 for 6) = '319001')"));
            parametros.put("E15", getEmpenhada("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                    + "\nand (substring(fh.ID_APLICACAO from 3 for 5) IN ('26100', '27100', '27200')"
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') "
                    + "\nand substring(de.ID_DESPESA from 1 for 6) = '319003') "));

            // Row 16 matches eight-character element codes from an explicit list. The line breaks
            // inside the literal are plain whitespace to SQL.
            parametros.put("E16", getEmpenhada("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                    + "\nand (substring(fh.ID_APLICACAO from 3 for 5) IN ('26100', '27100', '27200')"
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') "
                    + "\nand substring(de.ID_DESPESA from 1 for 8) in ('31900803', '31900807', '31900811', '31900902' , '31901342', \n"
                    + "'31901352', '31909202', '31909206',  '31909403', '31911342', '31911352',  \n"
                    + " '31919202', '31919206', '31919403', '33900902') )"));

            // Liquidated counterparts of E14 to E16, with identical fragments so each row compares
            // like with like.
            parametros.put("G14", getLiquidada("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                    + "\nand (substring(fh.ID_APLICACAO from 3 for 5) IN ('26100', '27100', '27200')"
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') "
                    + "\nand substring(de.ID_DESPESA from 1 for 6) = '319001' )"));
            parametros.put("G15", getLiquidada("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                    + "\nand (substring(fh.ID_APLICACAO from 3 for 5) IN ('26100', '27100', '27200')"
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') "
                    + "\nand substring(de.ID_DESPESA from 1 for 6) = '319003') "));
            parametros.put("G16", getLiquidada("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                    + "\nand (substring(fh.ID_APLICACAO from 3 for 5) IN ('26100', '27100', '27200')"
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') "
                    + "\nand substring(de.ID_DESPESA from 1 for 8) in ('31900803', '31900807', '31900811', '31900902' , '31901342', \n"
                    + "'31901352', '31909202', '31909206',  '31909403', '31911342', '31911352',  \n"
                    + " '31919202', '31919206', '31919403', '33900902') )"));

            // Each paid value for rows 14 to 16 is routed through condicoes and buscarDiario in
            // the same way as I10.
            String condicoes = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                    + "\nand (substring(fh.ID_APLICACAO from 3 for 5) IN ('26100', '27100', '27200')"
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') "
                    + "\nand substring(de.ID_DESPESA from 1 for 6) = '319001' )";
            if (buscarDiario)
            {
                parametros.put("I14", getPagaDiario(condicoes));
            }
            else
            {
                parametros.put("I14", getPaga(condicoes));
            }

            // condicoes is reassigned for each row before use, so the branches that follow always
            // see the current row's filter.
            condicoes = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                    + "\nand (substring(fh.ID_APLICACAO from 3 for 5) IN ('26100', '27100', '27200')"
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') "
                    + "\nand substring(de.ID_DESPESA from 1 for 6) = '319003') ";
            if (buscarDiario)
            {
                parametros.put("I15", getPagaDiario(condicoes));
            }
            else
            {
                parametros.put("I15", getPaga(condicoes));
            }

            condicoes = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                    + "\nand (substring(fh.ID_APLICACAO from 3 for 5) IN ('26100', '27100', '27200')"
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') "
                    + "\nand substring(de.ID_DESPESA from 1 for 8) in ('31900803', '31900807', '31900811', '31900902' , '31901342', \n"
                    + "'31901352', '31909202', '31909206',  '31909403', '31911342', '31911352',  \n"
                    + " '31919202', '31919206', '31919403', '33900902') ) ";
            if (buscarDiario)
            {
                parametros.put("I16", getPagaDiario(condicoes));
            }
            else
            {
                parametros.put("I16", getPaga(condicoes));
            }

            // Rows 18 and 19 use a different group of application suffixes from rows 14 to 16. All
            // their conditions sit inside one group opened right after the first "and".
            parametros.put("E18", getEmpenhada("\nand (substring(fh.ID_APLICACAO from 1 for 2) IN ('02', '05')"
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                    + "\nand substring(fh.ID_APLICACAO from 3 for 5) in ('26000', '26200', '27300', '27400')"
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368')"
                    + "\nand substring(de.ID_DESPESA from 1 for 6) = ('319001')) "));

            parametros.put("G18", getLiquidada("\nand (substring(fh.ID_APLICACAO from 1 for 2) IN ('02', '05')"
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                    + "\nand substring(fh.ID_APLICACAO from 3 for 5) in ('26000', '26200', '27300', '27400')"
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368')"
                    + "\nand substring(de.ID_DESPESA from 1 for 6) = ('319001')) "));

            // Paid value for row 18, routed like the others; its filter repeats E18 and G18.
            condicoes = "\nand (substring(fh.ID_APLICACAO from 1 for 2) IN ('02', '05')"
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                    + "\nand substring(fh.ID_APLICACAO from 3 for 5) in ('26000', '26200', '27300', '27400')"
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368')"
                    + "\nand substring(de.ID_DESPESA from 1 for 6) = ('319001')) ";
            if (buscarDiario)
            {
                parametros.put("I18", getPagaDiario(condicoes));
            }
            else
            {
                parametros.put("I18", getPaga(condicoes));
            }

            // Row 19 is the '319003' counterpart of row 18, with the same suffix group.
            parametros.put("E19", getEmpenhada("\nand (substring(fh.ID_APLICACAO from 1 for 2) IN ('02', '05')"
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                    + "\nand substring(fh.ID_APLICACAO from 3 for 5) in ('26000', '26200', '27300', '27400')"
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368')"
                    + "\nand substring(de.ID_DESPESA from 1 for 6) = ('319003'))"));

            parametros.put("G19", getLiquidada("\nand (substring(fh.ID_APLICACAO from 1 for 2) IN ('02', '05')"
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                    + "\nand substring(fh.ID_APLICACAO from 3 for 5) in ('26000', '26200', '27300', '27400')"
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368')"
                    + "\nand substring(de.ID_DESPESA from 1 for 6) = ('319003'))"));

            // Paid value for row 19, chosen by buscarDiario in the same way.
            condicoes = "\nand (substring(fh.ID_APLICACAO from 1 for 2) IN ('02', '05')"
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                    + "\nand substring(fh.ID_APLICACAO from 3 for 5) in ('26000', '26200', '27300', '27400')"
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368')"
                    + "\nand substring(de.ID_DESPESA from 1 for 6) = ('319003'))";
            if (buscarDiario)
            {
                parametros.put("I19", getPagaDiario(condicoes));
            }
            else
            {
                parametros.put("I19", getPaga(condicoes));
            }
        }

        //Disponibilidade
        parametros.put("G26", getDisponibilidade("'193290100'", "and substring(d.ID_APLICACAO from 1 for 2) in ('02', '05')"));

        // The data source rows come from running sql again. At this point sql holds the signature
        // query when publica is set and the órgão header query otherwise, so the template iterates
        // over that result.
        qry = acesso.getQuery(sql);
        JasperPrint impressao = null;

        try
        {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // The compiled template is loaded from the classpath, and publica switches it to the
            // publication layout.
            String camiho = "/rpt/fundeb.jasper";
            if (publica)
            {
                camiho = "/rpt/fundeb_publica.jasper";
            }
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream(camiho), parametros, jrRS);

            if (ver_tela)
            {
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }
            else
            {
                // The dialog is hidden before printing; printReport with false prints without
                // showing a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        }
        catch (Exception e)
        {
            // Any failure while filling, viewing or printing ends here: the user sees a generic
            // message, and the exception text goes to standard output.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Placed after the try block so that it runs whether the report step succeeded or was
        // caught.
        progress.dispose();

    }

    /**
     * Sums revenue forecast entries for the órgão and exercise. The joins climb three parent
     * levels, so here r is the top of the four-level chain that starts at the ficha's receipt. The
     * filter uses the entry's month number: monthly mode takes every month up to mes2, and
     * quarterly mode takes months 1 to 3 for the first quarter and months from January to the
     * quarter's end for the others. With inicial set, only entries of kind 'I' are counted.
     */
    private double getPrevisao(String where_sql, boolean inicial)
    {
        String condicao = "";
        if (mensal)
        {
            condicao = " AND l.MES <= " + mes2;
        }
        else if (mes1 == 1)
        {
            condicao += " and L.MES BETWEEN 1 AND 3";
        }
        else if (mes1 == 4)
        {
            condicao += " and L.MES <= 6";
        }
        else if (mes1 == 7)
        {
            condicao += " and L.MES <= 9";
        }
        else if (mes1 == 10)
        {
            condicao += " and L.MES <= 12";
        }

        if (inicial)
        {
            condicao += "and L.ESPECIE = 'I'";
        }
        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = a.ID_PARENTE\n"
                + "where L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nand L.ID_EXERCICIO = " + Global.exercicio + where_sql + condicao;

        // An aggregate SELECT without GROUP BY always returns exactly one row, so get(0) exists.
        // Its single column holds the sum, or SQL NULL when no row matched, and Util.extrairDouble
        // converts it.
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Returns a ledger balance for the given accounts: the sum of entries where the account is on
     * the credit side minus the sum where it is on the debit side. Credits of 5000 and debits of
     * 1200 give 3800. id_conta is raw SQL placed inside IN (...), so it must carry its own quotes,
     * as the caller's "'193290100'" does.
     */
    private double getDisponibilidade(String id_conta, String where_sql)
    {
        double resultado = 0;
        String condicao = "";
        // Monthly mode uses the date range. Quarterly mode counts from January, so the first
        // quarter covers months up to 3 and the fourth covers months up to 12.
        if (mensal)
        {
            condicao = "\nAND d.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        }
        else if (mes1 == 1)
        {
            condicao = " and extract(month from d.DATA) <= 3";
        }
        else if (mes1 == 4)
        {
            condicao = " and extract(month from d.DATA) <= 6";
        }
        else if (mes1 == 7)
        {
            condicao = " and extract(month from d.DATA) <= 9";
        }
        else if (mes1 == 10)
        {
            condicao = " and extract(month from d.DATA) <= 12";
        }

        // The left joins keep ledger entries that have no ficha, unless where_sql tests a column
        // of fh or de, which is NULL for those rows. where_sql is appended after the period
        // filter, so it must begin with "and".
        String sql = "select sum(d.VALOR) from CONTABIL_DIARIO d\n"
                + "inner join CONTABIL_PLANO_CONTA pc ON pc.ID_REGPLANO = d.ID_CREDORA\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = d.id_ficha and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "where d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\nand d.ID_EXERCICIO = " + Global.exercicio
                + "\nand substring(pc.ID_PLANO from 1 for 9) in (" + id_conta + ")" + condicao + where_sql;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        double vl_credito = Util.extrairDouble(lin[0]);

        // The same query with the account matched on the debit side. Both queries must share
        // condicao and where_sql so that the difference covers the same entries.
        sql = "select sum(d.VALOR) from CONTABIL_DIARIO d\n"
                + "inner join CONTABIL_PLANO_CONTA pd ON pd.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = d.id_ficha and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "where d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\nand d.ID_EXERCICIO = " + Global.exercicio
                + "\nand substring(pd.ID_PLANO from 1 for 9) in (" + id_conta + ")" + condicao + where_sql;

        qry = acesso.getVector(sql);
        lin = (Object[]) qry.get(0);

        double vl_debito = Util.extrairDouble(lin[0]);

        // A negative result means more was debited than credited on the accounts in the period.
        resultado = vl_credito - vl_debito;

        return resultado;
    }

    /**
     * Sums the budgeted amount VL_ORCADA on expense fichas for the órgão and exercise. There is no
     * period filter, because VL_ORCADA is an annual figure on the ficha. fu is the parent of the
     * ficha's function su, and the caller's fragments test both by two- and three-character
     * prefixes.
     */
    private double getPrevisao(String condicao)
    {

        String sql = "select sum(fh.VL_ORCADA) from CONTABIL_FICHA_DESPESA fh\n"
                + "inner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nand fh.ID_EXERCICIO = " + Global.exercicio + condicao;

        // Writes the final SQL to standard output on every call.
        System.out.println("\nSQL Previsao Fundeb: " + sql);
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums VL_ORCADA on revenue fichas, with no period filter. r is the ficha's own receipt, and
     * s, a and ru are its parent, grandparent and great-grandparent. Because every join is inner,
     * a ficha counts only if its receipt has three ancestor levels.
     */
    private double getPrevisaoReceita(String condicao)
    {
        String sql = "select sum(fh.VL_ORCADA) from CONTABIL_FICHA_RECEITA fh\n"
                + "inner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\n"
                + "where fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nand fh.ID_EXERCICIO = " + Global.exercicio + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums commitments of types 'EMO' and 'EOA' for the órgão and exercise, filtered by commitment
     * date. The first quarter takes months 1 to 3, and later quarters count from January; for
     * example, mes1 = 7 keeps months 1 to 9. The left joins keep commitments without a ficha until
     * a where_sql test on fh, de, su or fu removes them.
     */
    private double getEmpenhada(String where_sql)
    {
        double resultado = 0;
        String condicao = "";
        if (mensal)
        {
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        }
        else if (mes1 == 1)
        {
            condicao = " and extract(month from e.DATA) between 1 AND 3";
        }
        else if (mes1 == 4)
        {
            condicao = " and extract(month from e.DATA) <= 6";
        }
        else if (mes1 == 7)
        {
            condicao = " and extract(month from e.DATA) <= 9";
        }
        else if (mes1 == 10)
        {
            condicao = " and extract(month from e.DATA) <= 12";
        }

        // condicao and where_sql are appended in that order, so both must start with "and" or a
        // newline followed by "and".
        String sql = "select sum(e.VALOR) from CONTABIL_EMPENHO e\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where E.TIPO_DESPESA in ('EMO', 'EOA')\n"
                + "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and e.ID_EXERCICIO = " + Global.exercicio + "\n" + condicao + where_sql;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);

        resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }

    /**
     * Same period logic and joins as getEmpenhada, but applied to credit records and with no type
     * restriction. Its result is added to getPrevisao(String) to form C10 and C11.
     */
    private double getCredito(String where_sql)
    {
        double resultado = 0;
        String condicao = "";
        if (mensal)
        {
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        }
        else if (mes1 == 1)
        {
            condicao = " and extract(month from e.DATA) between 1 AND 3";
        }
        else if (mes1 == 4)
        {
            condicao = " and extract(month from e.DATA) <= 6";
        }
        else if (mes1 == 7)
        {
            condicao = " and extract(month from e.DATA) <= 9";
        }
        else if (mes1 == 10)
        {
            condicao = " and extract(month from e.DATA) <= 12";
        }

        String sql = "select sum(e.VALOR) from CONTABIL_CREDITO e\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and e.ID_EXERCICIO = " + Global.exercicio + "\n" + condicao + where_sql;

        // Writes the final SQL to standard output on every call.
        System.out.println("\nSQL Credito Fundeb :" + sql);

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);

        resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }

    /**
     * Sums liquidations, filtered by the liquidation's own date, whose commitment has type 'EMO',
     * 'EOA', 'SEO' or 'SOA'. Órgão and exercise are taken from the commitment. Every join is
     * inner, so a liquidation is left out when its ficha, despesa or function chain is incomplete.
     */
    private double getLiquidada(String where_sql)
    {
        double resultado = 0;
        String condicao = "";
        if (mensal)
        {
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        }
        else if (mes1 == 1)
        {
            condicao = " and extract(month from l.DATA) between 1 AND 3";
        }
        else if (mes1 == 4)
        {
            condicao = " and extract(month from l.DATA) <= 6";
        }
        else if (mes1 == 7)
        {
            condicao = " and extract(month from l.DATA) <= 9";
        }
        else if (mes1 == 10)
        {
            condicao = " and extract(month from l.DATA) <= 12";
        }

        String sql = "select sum(l.VALOR) \n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and e.ID_EXERCICIO = " + Global.exercicio + "\n" + condicao + where_sql;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);

        resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }

    private double getPaga(String where_sql)
    {
        double resultado = 0;
        String condicao = "";
        if (mensal)
        {
            condicao = "\nAND p.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        }
        else if (mes1 == 1)
        {
            condicao = " and extract(month from p.DATA) between 1 AND 3";
        }
        else if (mes1 == 4)
        {
            condicao = " and extract(month from p.DATA) <= 6";
        }
        else if (mes1 == 7)
        {
            condicao = " and extract(month from p.DATA) <= 9";
        }
        else if (mes1 == 10)
        {
            condicao = " and extract(month from p.DATA) <= 12";
        }

        String sql = "select sum(p.VALOR) \n"
                + "from CONTABIL_PAGAMENTO p\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and e.ID_EXERCICIO = " + Global.exercicio + "\n" + condicao + where_sql;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);

        resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }

    /**
     * Sums receipt postings in the period for the órgão and exercise. The left join to the ficha
     * is followed by inner joins through fh.ID_REGRECEITA, so postings without a matching ficha
     * drop out just as with an inner join. The alias r means the same here as in
     * getPrevisaoReceita, so both accept the same caller fragments.
     */
    private double getReceita(String where_sql)
    {
        double resultado = 0;
        String condicao = "";
        if (mensal)
        {
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        }
        else if (mes1 == 1)
        {
            condicao = " and extract(month from l.DATA) <= 3";
        }
        else if (mes1 == 4)
        {
            condicao = " and extract(month from l.DATA) <= 6";
        }
        else if (mes1 == 7)
        {
            condicao = " and extract(month from l.DATA) <= 9";
        }
        else if (mes1 == 10)
        {
            condicao = " and extract(month from l.DATA) <= 12";
        }

        String sql = "select sum(l.VALOR) from CONTABIL_LANCTO_RECEITA l\n"
                + "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = l.id_ficha and fh.ID_ORGAO = l.ID_ORGAO and fh.ID_EXERCICIO = l.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\n"
                + "where l.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and l.ID_EXERCICIO = " + Global.exercicio + "\n" + condicao + where_sql;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);

        resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }

    /**
     * Like getReceita, but restricted to receipts whose great-grandparent code starts with '95' or
     * '97'. The sum is returned with its sign flipped; for example, a posted total of -300 returns
     * 300.
     */
    private double getRedutor(String where_sql)
    {
        double resultado = 0;
        String condicao = "";
        if (mensal)
        {
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        }
        else if (mes1 == 1)
        {
            condicao = " and extract(month from l.DATA) <= 3";
        }
        else if (mes1 == 4)
        {
            condicao = " and extract(month from l.DATA) <= 6";
        }
        else if (mes1 == 7)
        {
            condicao = " and extract(month from l.DATA) <= 9";
        }
        else if (mes1 == 10)
        {
            condicao = " and extract(month from l.DATA) <= 12";
        }

        String sql = "select sum(l.VALOR) from CONTABIL_LANCTO_RECEITA l\n"
                + "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = l.id_ficha and fh.ID_ORGAO = l.ID_ORGAO and fh.ID_EXERCICIO = l.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\n"
                + "where l.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and l.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and substring(ru.ID_RECEITA from 1 for 2) in ('95', '97') \n"
                + condicao + where_sql;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);

        resultado = Util.extrairDouble(lin[0]);

        return resultado * -1;
    }

    /**
     * Sums ledger entries joined through the debit account, commitment, ficha, despesa and
     * function. It adds no órgão, exercise or type filter of its own. The caller's where must
     * start with whitespace and the WHERE keyword, because it is appended right after the last
     * join with no separator. pc follows it, and then the period filter, which begins with "and".
     */
    public double getDiario(String where, String pc)
    {
        String sql = "";
        String condicao = "";
        double resultado = 0;

        if (mensal)
        {
            condicao = "\nAND d.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        }
        else if (mes1 == 1)
        {
            condicao = " and extract(month from d.DATA) between 1 AND 3";
        }
        else if (mes1 == 4)
        {
            condicao = " and extract(month from d.DATA) <= 6";
        }
        else if (mes1 == 7)
        {
            condicao = " and extract(month from d.DATA) <= 9";
        }
        else if (mes1 == 10)
        {
            condicao = " and extract(month from d.DATA) <= 12";
        }

        sql = "\n"
                + "select sum(d.VALOR)\n"
                + "from CONTABIL_DIARIO d\n"
                + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = d.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA \n"
                + "and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                + where
                + pc
                + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);

        resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }

    /**
     * Derives a paid amount from the ledger: the sum of entries whose credit account is
     * '622130400' minus the sum of entries whose debit account is that account. Both sums are
     * limited to commitments of the four listed types, the órgão, the exercise and the period. For
     * example, 9000 credited and 500 debited return 8500. The commitment is reached through the
     * entry's ID_REGEMPENHO, so entries with no commitment are left out.
     */
    private double getPagaDiario(String where_sql)
    {
        double credito = 0;
        double debito = 0;
        String condicao = "";
        if (mensal)
        {
            condicao = "\nAND d.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        }
        else if (mes1 == 1)
        {
            condicao = " and extract(month from d.DATA) between 1 AND 3";
        }
        else if (mes1 == 4)
        {
            condicao = " and extract(month from d.DATA) <= 6";
        }
        else if (mes1 == 7)
        {
            condicao = " and extract(month from d.DATA) <= 9";
        }
        else if (mes1 == 10)
        {
            condicao = " and extract(month from d.DATA) <= 12";
        }

        String sql = "select sum(d.VALOR) \n"
                + "from CONTABIL_DIARIO d\n"
                + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = d.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "and d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and d.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and pc.ID_PLANO = '622130400'\n" + condicao + where_sql;

        // Each sum is read from the single aggregate row; a NULL sum is handed to
        // Util.extrairDouble as it is.
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);

        credito = Util.extrairDouble(lin[0]);

        // The second query must use the same condicao and where_sql as the first so that both sums
        // cover the same entries; only the joined account side differs.
        sql = "select sum(d.VALOR) \n"
                + "from CONTABIL_DIARIO d\n"
                + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = d.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "and d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and d.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and pd.ID_PLANO = '622130400'\n" + condicao + where_sql;

        qry = acesso.getVector(sql);
        lin = (Object[]) qry.get(0);

        debito = Util.extrairDouble(lin[0]);

        return credito - debito;

    }

    /**
     * Has effect only if called before exibirRelatorio, and it only changes how the paid amounts
     * are read for exercises from 2017 on.
     */
    public void setBuscarDiario(boolean buscarDiario)
    {
        this.buscarDiario = buscarDiario;
    }
}
