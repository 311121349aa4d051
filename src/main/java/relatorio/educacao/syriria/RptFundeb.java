/*
 * Builds an education-fund report for the organization and fiscal year held in Global.Orgao.id and
 * Global.exercicio, then shows it in a viewer or sends it to the printer. The constructor stores
 * the period choice (a date range when mensal is true, otherwise a quarter picked by mes1) and
 * opens a progress dialog. exibirRelatorio reads the organization header, then calls the private
 * helpers in a fixed order and puts each result into a Jasper parameter map keyed by template cell
 * names such as C4 or G26. Each helper joins its own tables and appends the SQL fragment its
 * caller passes in, and most of them also add a period filter built from mensal and mes1. Call
 * exibirRelatorio once after construction, because it disposes the progress dialog that the
 * constructor opened.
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

public class RptFundeb
{
    /**
     * Database access object; every query in this class goes through it, as a ResultSet for the
     * header and signatures and as a Vector of rows for the sums.
     */
    private Acesso acesso;
    /**
     * Opened and made visible by the constructor, disposed at the end of exibirRelatorio.
     */
    private DlgProgresso progress;

    /**
     * First month of the chosen quarter; only 1, 4, 7 and 10 produce a title and a period filter.
     * Any other value, with mensal false, leaves the title out and applies no date filter at all.
     */
    private int mes1;
    /**
     * Last month of the range; read only by the revenue-forecast getPrevisao overload, which
     * filters by month number rather than by date.
     */
    private int mes2;
    /**
     * SQL date literals built from data1 and data2. They are set only when mensal is true and are
     * read only inside mensal branches, so they stay null in quarterly mode without being touched.
     */
    private String data2_sql;
    private String data1_sql;
    /**
     * Dates as the caller typed them, used unchanged in the report title.
     */
    private String data2;
    private String data1;
    /**
     * True selects the data1..data2 date range; false selects quarter filtering by mes1.
     */
    private boolean mensal;
    /**
     * True opens an on-screen viewer; false prints directly.
     */
    private Boolean ver_tela = true;
    /**
     * Selects the publication template and loads the signature names.
     */
    private boolean publica;
    /**
     * Sent to the publication template unchanged as vlPublicacao.
     */
    private String vlPublica;

    /**
     * The date strings are parsed with the SGBD of acesso_ and rendered as literals for the SGBD
     * of Global.gAcesso, so both connections are expected to point at the same kind of database.
     */
    public RptFundeb(Dialog dlg, Acesso acesso_, Boolean visualizar, int mes1, int mes2, boolean mensal, String data1, String data2, boolean publica, String vlPublica)
    {
        this.acesso = acesso_;
        this.ver_tela = visualizar;
        this.mensal = mensal;
        this.mes1 = mes1;
        this.mes2 = mes2;
        // Conversion happens only in monthly mode; in quarterly mode the dates are kept only as
        // text.
        if(mensal)
        {
            this.data1_sql = Util.parseSqlDate(Util.extrairDate(data1, acesso_.getSgbd()), Global.gAcesso.getSgbd());
            this.data2_sql = Util.parseSqlDate(Util.extrairDate(data2, acesso_.getSgbd()), Global.gAcesso.getSgbd());
        }
        this.data1 = data1;
        this.data2 = data2;
        this.publica = publica;
        this.vlPublica = vlPublica;

        // The progress dialog has no owner and appears before any query runs;
        // update(getGraphics()) paints it at once, so its label is visible while the long queries
        // are running.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Collects all parameters with one query per figure, picks the template, fills it and then
     * displays or prints it. Database failures in the header and signature blocks are only logged,
     * so the report is still produced with those fields empty. A failure while filling or showing
     * the report brings up an error dialog instead.
     */
    public void exibirRelatorio()
    {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String nome_orgao = null;
        // The organization id is quoted with Util.quotarStr; this SQL string is also reused later
        // as the report's data source query.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try
        {
            // Only the first row is read. If there is none, or the read fails, the failure is
            // logged and name, city, state and crest stay null.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e)
        {
            System.out.println("Falha ao obter orgao. "+e);
        }
        ImageIcon brasao = new ImageIcon();
        // The crest is decoded only when bytes exist, and the logo parameter is added under the
        // same condition, so the template gets no logo key at all when there is no crest.
        if (brasao_bytes != null)
        {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        //Usuario
        String usuario_data = Global.Usuario.nome+" - ";
        // Footer text is the user name, a dash and today's date in Brazilian format.
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        // Title for the period. Monthly mode shows both dates. Quarterly mode names the quarter
        // and the fiscal year, for example mes1 = 7 gives "3º TRIMESTRE - " followed by
        // Global.exercicio.
        if(mensal) parametros.put("exercicio", "PERIODO: "+data1+" A "+data2);
        else
        {
            if(mes1==1) parametros.put("exercicio", "1º TRIMESTRE - "+Global.exercicio);
            else if(mes1==4) parametros.put("exercicio", "2º TRIMESTRE - "+Global.exercicio);
            else if(mes1==7) parametros.put("exercicio", "3º TRIMESTRE - "+Global.exercicio);
            else if(mes1==10) parametros.put("exercicio", "4º TRIMESTRE - "+Global.exercicio);
        }
        // The same organization name fills both the municipio and the orgao parameters.
        parametros.put("municipio", nome_orgao);
        parametros.put("estado", estado);

        if (brasao_bytes != null) parametros.put("logo", brasao.getImage());
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);

        // Signatures come from the row for the current fiscal year and organization, read in the
        // column order of the SELECT.
        if(publica)
        {
            //Assinaturas - publicacao
            sql = "SELECT ASSINATURA3, CONTADOR, CARGO_CONTADOR, SEC_EDUCACAO, CARGO_SEC_EDUCACAO, PRES_EDUCACAO, CARGO_PRES_EDUCACAO  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = "+Global.exercicio+" AND ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
            qry = acesso.getQuery(sql);
            try
            {
                // If no signature row exists, vlPublicacao is still set, the first getString
                // fails, and the remaining signature keys are left out of the map.
                qry.next();
                //Assinaturas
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
                System.out.println("Falha ao obter assinaturas. "+e);
            }
        }

        if (brasao_bytes != null) parametros.put("img", gif_data);

        //Receita destinada ao FUNDEB
        parametros.put("C4", getPrevisaoReceita("\nand substring(ru.ID_RECEITA from 1 for 2) not in ('95', '97') \nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') and substring(r.ID_RECEITA from 1 for 6) in ('172401', '172402') ")); //estimativa
        // The received amount is kept in a local because the credit or refund split below needs
        // it.
        double vl_recebido = getReceita("\nand substring(ru.ID_RECEITA from 1 for 2) not in ('95', '97') \nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') and substring(r.ID_RECEITA from 1 for 6) in ('172401', '172402') "); //recebida
        parametros.put("D4", vl_recebido);
        // Same source filter as C4/D4, but matched on the first eight characters of the revenue
        // code instead of six.
        parametros.put("C5", getPrevisaoReceita("\nand substring(ru.ID_RECEITA from 1 for 2) not in ('95', '97') \nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') and substring(r.ID_RECEITA from 1 for 8) in ('13250102', '13210102') ")); //estimativa
        parametros.put("D5", getReceita("\nand substring(ru.ID_RECEITA from 1 for 2) not in ('95', '97') \nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') and substring(r.ID_RECEITA from 1 for 8) in ('13250102', '13210102') ")); //recebida

        //Retencoes
        double vl_previsao = getPrevisaoReceita("\nand substring(ru.ID_RECEITA from 1 for 2) in ('95', '97') and substring(r.ID_RECEITA from 1 for 6) in ('172101', '172136', '172201') ") * -1;//estimativa
        // Retentions sit under top-level codes 95 or 97 and are sign-flipped before use, so a sum
        // of -1200 is reported as 1200.
        parametros.put("E4",  vl_previsao);
        double vl_retido = getReceita("\nand substring(ru.ID_RECEITA from 1 for 2) in ('95', '97') and substring(r.ID_RECEITA from 1 for 6) in ('172101', '172136', '172201') ") * -1; //recebida
        // The retained amount, made positive in the same way, is compared with vl_recebido just
        // below.
        parametros.put("F4",  vl_retido);

        //Total de Créditos de Repasse de Recursos Destinados ao FUNDEB
        parametros.put("E9",  new Double(0)); //total credito
        // Both cells start at zero so the template always receives both keys, and only one of them
        // is then overwritten.
        parametros.put("F9",  new Double(0)); //restituicao
        // Only one of the two cells gets the net amount. Received 1000 and retained 1200 give F9 =
        // 200 with E9 = 0; received 1500 and retained 1200 give E9 = 300 with F9 = 0; equal
        // amounts put 0 in F9.
        if(vl_recebido > vl_retido) parametros.put("E9",  vl_recebido - vl_retido);
        else parametros.put("F9",  vl_retido - vl_recebido);

        //Despesas com MDE - Crédito Orçamentário Atualizado
        double vl_orcada = getPrevisao("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \nand substring(fu.ID_FUNCAO from 1 for 2) = 12  \nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \nand substring(de.ID_DESPESA from 5 for 2) <> '91' and de.ID_DESPESA <> '33903900' ");
        // Updated credit for application 02261/05261 is the full-year budget from getPrevisao plus
        // the additional credits of the period from getCredito. The same filter goes to both
        // calls, except that it excludes element 91 and item 33903900.
        parametros.put("C10", vl_orcada + getCredito("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \nand substring(de.ID_DESPESA from 5 for 2) <> '91' and de.ID_DESPESA <> '33903900' "));

        //Despesas com MDE - Crédito Atualizado
        double vl_orcada2 = getPrevisao("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') "); //inicial
        // Same budget-plus-credits sum as C10, for applications 02260, 02262, 02263 and their 05
        // counterparts, with no element exclusions.
        parametros.put("C11", vl_orcada2 + getCredito("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') "));//valor atualizado

        //Despesas com MDE fora dos 25% do FUNDEB - Empenhadas Exceto Inter Orc
        parametros.put("E10", getEmpenhada("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \nand substring(de.ID_DESPESA from 2 for 1) = '1' \nand substring(de.ID_DESPESA from 5 for 2) <> '91' "));
        // Commitments for the second application group; getEmpenhada counts only EMO and EOA
        // commitments.
        parametros.put("E11", getEmpenhada("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') "));

        //Despesas com MDE fora dos 25% do FUNDEB - Liquidadas Exceto Inter Orc
        parametros.put("G10", getLiquidada("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \nand substring(de.ID_DESPESA from 2 for 1) = '1' \nand substring(de.ID_DESPESA from 5 for 2) <> '91' "));
        // Liquidations for the second application group; getLiquidada also counts SEO and SOA
        // commitments.
        parametros.put("G11", getLiquidada("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') "));

        //Despesas com MDE fora dos 25% do FUNDEB - Pagas Exceto Inter Orc
        parametros.put("I10", getPagaDiario("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \nand substring(de.ID_DESPESA from 2 for 1) = '1' \nand substring(de.ID_DESPESA from 5 for 2) <> '91' "));
        // Paid amounts in rows 10 and 11 come from journal movements on account 622130400 through
        // getPagaDiario, while rows 14 and 15 below use the payment table through getPaga.
        parametros.put("I11", getPagaDiario("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') "));

        //Pessoal e encargos do magisterio
        parametros.put("E14", getEmpenhada("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') \nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \nand substring(de.ID_DESPESA from 1 for 6) = '319001' ")); //pessoal e encargos
        // Rows 14 and 15 differ only in the expense element prefix, 319001 versus 319003, and both
        // cover any application starting 02 or 05.
        parametros.put("E15", getEmpenhada("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') \nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \nand substring(de.ID_DESPESA from 1 for 6) = '319003' ")); //pessoal e encargos
        parametros.put("G14", getLiquidada("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') \nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \nand substring(de.ID_DESPESA from 1 for 6) = '319001' ")); //liquidadas
        parametros.put("G15", getLiquidada("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') \nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \nand substring(de.ID_DESPESA from 1 for 6) = '319003' ")); //liquidadas
        // Paid amounts are taken from payment records dated inside the period.
        parametros.put("I14", getPaga("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') \nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \nand substring(de.ID_DESPESA from 1 for 6) = '319001' ")); //pagas
        parametros.put("I15", getPaga("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') \nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \nand substring(de.ID_DESPESA from 1 for 6) = '319003' ")); //pagas

        // The account list is passed as an already quoted SQL list because getDisponibilidade
        // places it directly inside IN (...).
        parametros.put("G26", getDisponibilidade("'193290100'", "and substring(d.ID_APLICACAO from 1 for 2) in ('02', '05')")); //disponibilidade total

        // Runs again whichever SQL was built last (the signature query when publica is true,
        // otherwise the organization query) and uses its rows as the report's data source.
        qry = acesso.getQuery(sql);
        JasperPrint impressao = null;

        try
        {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // Compiled templates are loaded from the classpath, and publica switches to the
            // publication layout.
            String camiho = "/rpt/fundeb.jasper";
            if(publica) camiho = "/rpt/fundeb_publica.jasper";
            // A missing template or a fill error lands in the catch below.
            impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream(camiho), parametros, jrRS);

            if(ver_tela)
            {
                // false means closing the viewer does not exit the application.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }
            else
            {
                // The progress dialog is hidden before printing; passing false prints without
                // showing a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        }
        catch (Exception e)
        {
            // Any failure while filling, viewing or printing is shown to the user and also logged.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. "+e);
        }
        // Runs after both success and a caught exception, so the dialog opened by the constructor
        // is released either way.
        progress.dispose();
    }

    /**
     * Net paid amount from journal entries: the sum of values credited to account 622130400 minus
     * the sum debited to it, for commitments of types EMO, EOA, SEO and SOA. For example, credits
     * of 500 and debits of 120 give 380.
     */
    private double getPagaDiario(String where_sql)
    {
        double credito = 0, debito = 0;

        String condicao = "";
        // Monthly mode filters by the exact date range. The first quarter covers months 1 to 3,
        // while later quarters count from January, so they return year-to-date totals (mes1 = 4
        // covers months 1 to 6).
        if(mensal) condicao = "\nAND d.DATA BETWEEN "+data1_sql+ " AND "+data2_sql;
        else if(mes1==1) condicao = " and extract(month from d.DATA) between 1 AND 3";
        else if(mes1==4) condicao = " and extract(month from d.DATA) <= 6";
        else if(mes1==7) condicao = " and extract(month from d.DATA) <= 9";
        else if(mes1==10) condicao = " and extract(month from d.DATA) <= 12";

        //diario credito
        String sql = "select sum(d.VALOR) \n"+
                     "from CONTABIL_DIARIO d\n"+
                     "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n"+
                     "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = d.ID_REGEMPENHO\n"+
                     "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"+
                     "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"+
                     "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"+
                     "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"+
                     "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"+
                     "and d.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
                     "and d.ID_EXERCICIO = "+Global.exercicio+"\n"+
                     "and pc.ID_PLANO = '622130400'\n"+
                     condicao+
                     where_sql;
        // A SUM with no GROUP BY returns exactly one row, so index 0 is always present; the single
        // column goes through Util.extrairDouble.
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        credito = Util.extrairDouble(lin[0]);

        //diario debito
        sql = "select sum(d.VALOR) \n"+
              "from CONTABIL_DIARIO d\n"+
              "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA\n"+
              "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = d.ID_REGEMPENHO\n"+
              "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"+
              "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"+
              "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"+
              "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"+
              "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"+
              "and d.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
              "and d.ID_EXERCICIO = "+Global.exercicio+"\n"+
              "and pd.ID_PLANO = '622130400'\n"+
              condicao+
              where_sql;
        qry = acesso.getVector(sql);
        lin = (Object[]) qry.get(0);
        debito = Util.extrairDouble(lin[0]);

        // Both sums use the same joins and filters and differ only in whether the account sits on
        // the credit side or the debit side.
        return (credito - debito);
    }

    /**
     * Monthly revenue forecast from CONTABIL_PREVISAO_RECEITA. Because the filter uses the month
     * number, monthly mode includes every month up to mes2 rather than the data1..data2 range. The
     * caller's fragment is placed before the period condition.
     */
    private double getPrevisao(String where_sql, boolean inicial)
    {
        String condicao = "";
        if(mensal) condicao = " AND l.MES <= "+mes2;
        else if(mes1==1) condicao = " and L.MES BETWEEN 1 AND 3";
        else if(mes1==4) condicao = " and L.MES <= 6";
        else if(mes1==7) condicao = " and L.MES <= 9";
        else if(mes1==10) condicao = " and L.MES <= 12";

        // inicial restricts the rows to those with ESPECIE 'I'; the text is appended directly
        // after the month condition.
        if(inicial) condicao += "and L.ESPECIE = 'I'";

        // The ficha's revenue D is climbed three levels through ID_PARENTE (S, A, r), so caller
        // fragments can test codes on D, S, A or r.
        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"+
                    "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"+
                    "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
                    "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"+
                    "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"+
                    "inner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = a.ID_PARENTE\n"+
                    "where L.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
                    "and L.ID_EXERCICIO = "+Global.exercicio+
                    where_sql+
                    condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Balance movement on the accounts whose first nine plan characters appear in id_conta:
     * credits minus debits in the period. Expense fichas are left-joined, so journal lines with no
     * ficha still count unless where_sql tests their columns.
     */
    private double getDisponibilidade(String id_conta, String where_sql)
    {
        double resultado = 0;

        String condicao = "";
        // Here the first quarter is written as month <= 3, which selects the same months 1 to 3 as
        // the between form used in other helpers.
        if(mensal) condicao = "\nAND d.DATA BETWEEN "+data1_sql+ " AND "+data2_sql;
        else if(mes1==1) condicao = " and extract(month from d.DATA) <= 3";
        else if(mes1==4) condicao = " and extract(month from d.DATA) <= 6";
        else if(mes1==7) condicao = " and extract(month from d.DATA) <= 9";
        else if(mes1==10) condicao = " and extract(month from d.DATA) <= 12";

        //credito
        String sql = "select sum(d.VALOR) from CONTABIL_DIARIO d\n"+
                     "inner join CONTABIL_PLANO_CONTA pc ON pc.ID_REGPLANO = d.ID_CREDORA\n"+
                     "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = d.id_ficha and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO\n"+   
                    "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"+
                     "where d.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
                     "and d.ID_EXERCICIO = "+Global.exercicio+"\n"+
                     "and substring(pc.ID_PLANO from 1 for 9) in ("+id_conta+")"+
                     condicao+
                     where_sql;
        // The credit sum is read first, then the same query is built again on the debit account.
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        double vl_credito = Util.extrairDouble(lin[0]);

        //debito
        sql = "select sum(d.VALOR) from CONTABIL_DIARIO d\n"+
        "inner join CONTABIL_PLANO_CONTA pd ON pd.ID_REGPLANO = d.ID_DEVEDORA\n"+
        "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = d.id_ficha and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO\n"+
        "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"+
        "where d.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
        "and d.ID_EXERCICIO = "+Global.exercicio+"\n"+
        "and substring(pd.ID_PLANO from 1 for 9) in ("+id_conta+")"+
        condicao+
        where_sql;
        qry = acesso.getVector(sql);
        lin = (Object[]) qry.get(0);
        double vl_debito = Util.extrairDouble(lin[0]);

        // For example, credits of 8000 and debits of 6500 give 1500.
        resultado = (vl_credito - vl_debito);
        return resultado;
    }

    /**
     * Full-year expense budget (VL_ORCADA) with no period filter. Functions are left-joined, but a
     * caller filter on fu or su still drops fichas that have none.
     */
    private double getPrevisao(String condicao)
    {
        String sql = "select sum(fh.VL_ORCADA) from CONTABIL_FICHA_DESPESA fh\n"+
                     "inner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n"+
                     "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"+
                     "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"+
                     "where fh.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
                     "and fh.ID_EXERCICIO = "+Global.exercicio+
                     condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Full-year revenue estimate with no period filter. The ficha's revenue r is climbed three
     * levels to ru, which callers test on its first two characters.
     */
    private double getPrevisaoReceita(String condicao)
    {
        String sql = "select sum(fh.VL_ORCADA) from CONTABIL_FICHA_RECEITA fh\n"+
                     "inner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = fh.ID_REGRECEITA\n"+
                     "inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE\n"+
                     "inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n"+
                     "inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\n"+
                     "where fh.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
                     "and fh.ID_EXERCICIO = "+Global.exercicio+
                     condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Committed amount over the period for EMO and EOA commitments only. The joins are left joins,
     * so the caller's fragment decides which fichas match.
     */
    private double getEmpenhada(String where_sql)
    {
        double resultado = 0;

        String condicao = "";
        if(mensal) condicao = "\nAND e.DATA BETWEEN "+data1_sql+ " AND "+data2_sql;
        else if(mes1==1) condicao = " and extract(month from e.DATA) between 1 AND 3";
        else if(mes1==4) condicao = " and extract(month from e.DATA) <= 6";
        else if(mes1==7) condicao = " and extract(month from e.DATA) <= 9";
        else if(mes1==10) condicao = " and extract(month from e.DATA) <= 12";

        String sql = "select sum(e.VALOR) from CONTABIL_EMPENHO e\n"+
                     "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"+
                     "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"+
                     "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"+
                     "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"+
                     "where E.TIPO_DESPESA in ('EMO', 'EOA')\n"+
                     "and e.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
                     "and e.ID_EXERCICIO = "+Global.exercicio+"\n"+
                     condicao+
                     where_sql;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }
    /**
     * Additional credits recorded in CONTABIL_CREDITO over the period. The alias e here refers to
     * the credit table, not to commitments.
     */
    private double getCredito(String where_sql)
    {
        double resultado = 0;

        String condicao = "";
        if(mensal) condicao = "\nAND e.DATA BETWEEN "+data1_sql+ " AND "+data2_sql;
        else if(mes1==1) condicao = " and extract(month from e.DATA) between 1 AND 3";
        else if(mes1==4) condicao = " and extract(month from e.DATA) <= 6";
        else if(mes1==7) condicao = " and extract(month from e.DATA) <= 9";
        else if(mes1==10) condicao = " and extract(month from e.DATA) <= 12";

        String sql = "select sum(e.VALOR) from CONTABIL_CREDITO e\n"+
                     "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"+
                     "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"+
                     "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"+
                     "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"+
                     "where e.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
                     "and e.ID_EXERCICIO = "+Global.exercicio+"\n"+
                     condicao+
                     where_sql;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }

    /**
     * Liquidations over the period, dated by the liquidation itself. The commitment supplies the
     * ficha and the type filter, which here includes EMO, EOA, SEO and SOA.
     */
    private double getLiquidada(String where_sql)
    {
        double resultado = 0;

        String condicao = "";
        if(mensal) condicao = "\nAND l.DATA BETWEEN "+data1_sql+ " AND "+data2_sql;
        else if(mes1==1) condicao = " and extract(month from l.DATA) between 1 AND 3";
        else if(mes1==4) condicao = " and extract(month from l.DATA) <= 6";
        else if(mes1==7) condicao = " and extract(month from l.DATA) <= 9";
        else if(mes1==10) condicao = " and extract(month from l.DATA) <= 12";

        String sql = "select sum(l.VALOR) \n"+
                     "from CONTABIL_LIQUIDACAO l\n"+
                     "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"+
                     "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"+
                     "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"+
                     "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"+
                     "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"+
                     "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"+
                     "and e.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
                     "and e.ID_EXERCICIO = "+Global.exercicio+"\n"+
                     condicao+
                     where_sql;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }

    /**
     * Payments over the period, dated by the payment. Joins and type filter match getLiquidada.
     */
    private double getPaga(String where_sql)
    {
        double resultado = 0;

        String condicao = "";
        if(mensal) condicao = "\nAND p.DATA BETWEEN "+data1_sql+ " AND "+data2_sql;
        else if(mes1==1) condicao = " and extract(month from p.DATA) between 1 AND 3";
        else if(mes1==4) condicao = " and extract(month from p.DATA) <= 6";
        else if(mes1==7) condicao = " and extract(month from p.DATA) <= 9";
        else if(mes1==10) condicao = " and extract(month from p.DATA) <= 12";

        String sql = "select sum(p.VALOR) \n"+
                     "from CONTABIL_PAGAMENTO p\n"+
                     "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n"+
                     "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"+
                     "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"+
                     "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"+
                     "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"+
                     "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"+
                     "and e.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
                     "and e.ID_EXERCICIO = "+Global.exercicio+"\n"+
                     condicao+
                     where_sql;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }

    /**
     * Revenue collected over the period. The ficha is left-joined, but the inner joins after it
     * require a revenue record, so entries without a ficha drop out.
     */
    private double getReceita(String where_sql)
    {
        double resultado = 0;

        String condicao = "";
        if(mensal) condicao = "\nAND l.DATA BETWEEN "+data1_sql+ " AND "+data2_sql;
        else if(mes1==1) condicao = " and extract(month from l.DATA) <= 3";
        else if(mes1==4) condicao = " and extract(month from l.DATA) <= 6";
        else if(mes1==7) condicao = " and extract(month from l.DATA) <= 9";
        else if(mes1==10) condicao = " and extract(month from l.DATA) <= 12";

        // ru, three levels above the ficha's revenue, is what callers test to include or exclude
        // codes 95 and 97.
        String sql = "select sum(l.VALOR) from CONTABIL_LANCTO_RECEITA l\n"+
                     "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = l.id_ficha and fh.ID_ORGAO = l.ID_ORGAO and fh.ID_EXERCICIO = l.ID_EXERCICIO\n"+
                     "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = fh.ID_REGRECEITA\n"+
                     "inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE\n"+
                     "inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n"+
                     "inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\n"+
                     "where l.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
                     "and l.ID_EXERCICIO = "+Global.exercicio+"\n"+
                     condicao+
                     where_sql;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
     * Same query as getReceita, fixed to top-level revenue codes 95 and 97 and returned with its
     * sign flipped.
     */
    private double getRedutor(String where_sql)
    {
        double resultado = 0;

        String condicao = "";
        if(mensal) condicao = "\nAND l.DATA BETWEEN "+data1_sql+ " AND "+data2_sql;
        else if(mes1==1) condicao = " and extract(month from l.DATA) <= 3";
        else if(mes1==4) condicao = " and extract(month from l.DATA) <= 6";
        else if(mes1==7) condicao = " and extract(month from l.DATA) <= 9";
        else if(mes1==10) condicao = " and extract(month from l.DATA) <= 12";

        String sql = "select sum(l.VALOR) from CONTABIL_LANCTO_RECEITA l\n"+
                     "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = l.id_ficha and fh.ID_ORGAO = l.ID_ORGAO and fh.ID_EXERCICIO = l.ID_EXERCICIO\n"+
                     "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = fh.ID_REGRECEITA\n"+
                     "inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE\n"+
                     "inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n"+
                     "inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\n"+
                     "where l.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
                     "and l.ID_EXERCICIO = "+Global.exercicio+"\n"+
                     "and substring(ru.ID_RECEITA from 1 for 2) in ('95', '97') \n"+
                     condicao+
                     where_sql;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        // Negation turns a stored negative total such as -300 into 300.
        return resultado * -1;
    }
}
