/*
 * Builds a balance-style Jasper report from ledger totals, then shows it on screen or sends it
 * straight to the printer. The constructor stores the options and opens a progress dialog.
 * exibirRelatorio reads header data and signatures, then calls seven section methods. Each section
 * seeds its map keys with zero, runs aggregate queries over CONTABIL_RAZAO joined to
 * CONTABIL_PLANO_CONTA filtered by account-code prefixes, writes each total into the shared
 * parameter map and adds its sum to total_ativo or total_passivo. Those two fields are compared
 * afterwards to fill the balancing keys. They are never reset, so a second exibirRelatorio call on
 * the same instance adds to the earlier sums.
 */
package relatorio.balancete;

import componente.Acesso;
import componente.EddyDataSource.Query;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RptBalanceteXIV
{
    /**
     * Database access object behind every query in this class, both the ResultSet-returning
     * getQuery calls and the Query wrappers from newQuery.
     */
    private Acesso acesso;
    /**
     * Opened by the constructor. It is hidden just before direct printing and disposed at the end
     * of exibirRelatorio on every path.
     */
    private DlgProgresso progress;
    private String cmd = "";
    private String ano;
    /**
     * Last month included in the sums through "MES <= mes". Zero selects the opening-balance title
     * and the opening-only branch for account 241100000.
     */
    private int mes;
    /**
     * Text pasted verbatim inside every "ID_ORGAO IN (...)" clause, so it must already be a valid
     * SQL list fragment. It chooses whose ledger rows are summed, while the header organ comes
     * from Global.Orgao.id.
     */
    private String orgao;
    /**
     * True opens the report in a viewer window; false prints it without a print dialog.
     */
    private Boolean ver_tela = true;
    /**
     * Running sums filled by the section methods: asset sections add to total_ativo, liability
     * sections and the month-0 variation add to total_passivo. Both start at zero for each new
     * instance.
     */
    private double total_ativo=0, total_passivo=0;
    private int modelo;

    /**
     * Only stores its arguments and shows the progress dialog; no database work happens until
     * exibirRelatorio is called.
     */
    public RptBalanceteXIV(Acesso acesso, boolean visualizar, int mes, String orgao, int modelo) 
    {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.orgao = orgao;
        this.modelo = modelo;

        // The progress minimum is set, but no maximum or step updates appear in this class, so the
        // dialog acts as a busy indicator that stays up during the queries.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);

        // Paints the dialog right away, so its label is drawn before the long queries that follow
        // on the same thread.
        progress.update(progress.getGraphics());
    }

    /**
     * Gathers every report parameter, then fills and outputs the template. The section calls must
     * come before the variation block because that block reads the totals the sections accumulate.
     */
    public void exibirRelatorio() 
    {       
        InputStream gif_data = null;
        String cidade=null, estado=null, setor=null, nome_orgao=null;

        // Name, coat-of-arms bytes, city and state come from the organ in Global.Orgao.id alone,
        // not from the orgao list used for the figures.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);

        byte[] brasao_bytes = null;
        try
        {
            // The result of next() is not checked. With no row, the getters throw, the message is
            // printed, and the header values stay null, so the template receives nulls for them.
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

        // The image is built only when bytes exist, and the "logo" key is put only in that case,
        // so the template sees no logo entry at all when there are no bytes.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null)
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

        // Footer text made of the user's name, a dash and today's date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // Raw Map shared by reference with every section method. The template reads its values by
        // key, so key names and Double value types must match what the template expects.
        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        if (brasao_bytes != null)
            parametros.put("logo", brasao.getImage());
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        // Month 0 gives an opening-of-exercise title. Any other month gives "REFERÊNCIA - " plus
        // the month name, one backslash and the exercise year, for example the name of month 3
        // followed by \ and the year.
        if (mes == 0)
            parametros.put("exercicio", "ABERTURA DO EXERCÍCIO - " + String.valueOf(Global.exercicio));
        else
            parametros.put("exercicio", "REFERÊNCIA - " + Util.getNomeMes((byte) mes) + "\\" + String.valueOf(Global.exercicio));
        parametros.put("mes", Util.getNomeMes((byte) mes));

        // Lists every organ in the orgao selection in ID order. Each line is the ID formatted with
        // the "##.##.##" mask, " - ", the name and a trailing newline, and all lines are joined
        // into one string.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgao + ") order by 1";
        qry = acesso.getQuery(sql);
        String nome_do_orgao = "";

        try
        {
            // A failure part-way through keeps the lines already appended and prints the
            // exception.
            while (qry.next())
                nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) + "\n";
        }
        catch (Exception e)
        {
            System.out.println("Falha ao obter orgao. " + e);
        }

        parametros.put("nome_orgao", nome_do_orgao);
        if(brasao_bytes != null) parametros.put("img", gif_data);

        // Signatures are chosen by the current exercise and the header organ, not by the orgao
        // list. Only the first returned row is read, giving three name and role pairs that are
        // copied into the map under their own keys.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS " +
              "WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        Query qry_as = acesso.newQuery(sql);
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

//Banco
        Banco(parametros);
//Realizavel
        Realizavel(parametros);
//Permanente
        Permanente(parametros);
//Ativo compensado
        ativoCompensado(parametros);
//Passivo financeiro
        passivoFinanceiro(parametros);
//Passivo permanente
        passivoPermanente(parametros);
//Passivo compensado
        passivoCompensado(parametros);

        // Holds credit minus debit of account 241100000 in month 0. Its sign picks the key: a
        // positive value goes to d30 and anything else goes negated to c29. For example, credit
        // 500 and debit 200 give 300 in d30, while credit 100 and debit 400 give 300 in c29.
        double vl_variacao=0;
//Variação patrimonial
        parametros.put("h33", 0d);
        // Zero defaults for keys the template reads. They are put after the sections, so c29 and
        // d37 can still be overwritten by the branch below.
        parametros.put("c29", 0d);

        // d36 stays zero; d37 is replaced when liabilities are at least equal to assets in the
        // month branch.
        parametros.put("d36", 0d);
        parametros.put("d37", 0d);


//Buscar saldo de abertura (mes 0) da conta 241100000
        if (mes == 0)
        {
            
            // Opening run: sums the whole month-0 movement of the account in one aggregate row. In
            // this branch the totals are not compared, so h34, ativo and passivo are not put into
            // the map.
            sql = "select sum(R.VL_DEBITO) AS VL_DEBITO, SUM(R.VL_CREDITO) AS VL_CREDITO from CONTABIL_RAZAO R \n" +
                  "inner join CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO \n" +
                  "where R.ID_EXERCICIO = " + Global.exercicio + " AND R.ID_ORGAO IN (" + orgao + ")\n" +
                  "and P.ID_PLANO = '241100000' and R.MES = 0 ";
                  
            Query qry_ab = acesso.newQuery(sql);

            // An aggregate without GROUP BY returns one row, so this check passes even when
            // nothing matches.
            if (qry_ab.next())
            {                

                // The c29 case also catches zero, which puts zero times minus one into c29.
                vl_variacao = qry_ab.getDouble("VL_CREDITO") - qry_ab.getDouble("VL_DEBITO");
                
                if (vl_variacao > 0)
                    parametros.put("d30", vl_variacao);
                else
                    parametros.put("c29", vl_variacao * -1);
                            
            }
        }
        else
        {
            // Month run: selects raw month-0 rows of the same account without summing, and only
            // the first returned row feeds the variation. When no row matches, the whole block is
            // skipped and no comparison keys are put.
            sql = "SELECT R.VL_DEBITO, R.VL_CREDITO FROM CONTABIL_RAZAO R \n" + 
                  "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO \n" +
                  "WHERE R.ID_EXERCICIO = " + Global.exercicio + " AND R.ID_ORGAO IN (" + orgao + ")\n" + 
                  "AND P.ID_PLANO = '241100000' AND R.MES = 0";
            Query qry_ab = acesso.newQuery(sql);

            if (qry_ab.next())
            {
                vl_variacao = qry_ab.getDouble("VL_CREDITO") - qry_ab.getDouble("VL_DEBITO");
                
                
                if (vl_variacao > 0)
                    parametros.put("d30", vl_variacao);
                else
                    parametros.put("c29", vl_variacao * -1);
                
                                
                // The signed variation joins total_passivo, so a debit-heavy value lowers the
                // liability side before the comparison.
                total_passivo += vl_variacao;

                // Puts the gap on the smaller side. Assets 1000 against liabilities 800 give h34 =
                // 200, ativo 0 and passivo 800. Assets 800 against liabilities 1000 give d37 =
                // 200, ativo 800 and passivo 0. Equal totals take the else branch with d37 = 0.
                if (total_ativo > total_passivo)
                {
                    parametros.put("h34", total_ativo - total_passivo);
                    parametros.put("ativo", 0d);
                    parametros.put("passivo", total_passivo);
                }
                else
                {
                    parametros.put("d37", total_passivo - total_ativo);
                    parametros.put("ativo", total_ativo);
                    parametros.put("passivo", 0d);
                }
            }
        }

        
        // The data source is one row per matching exercise. Every figure travels in the
        // parameters; the row only drives the template's filling.
        sql = "select ID_EXERCICIO from EXERCICIO where ID_EXERCICIO = " + Global.exercicio;
        qry = acesso.getQuery(sql);
        
        JasperPrint impressao = null;

        try
        {
            // Wraps the open ResultSet so Jasper iterates it during fillReport.
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);

            // Loaded from the classpath as a compiled template. A missing resource or a failed
            // fill ends in the catch below.
            String relatorio1 = "/rpt/balancete_anexoXIV.jasper";

            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream(relatorio1), parametros, jrRS);

            // The viewer is built with exitOnClose false, so closing it does not end the
            // application. The progress dialog stays visible until the dispose at the end of the
            // method.
            if (ver_tela)
            {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }
            else
            {
                // Hidden before printing. The false argument sends the job without showing a print
                // dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        }
        catch (Exception e)
        {
            // Any failure while filling, viewing or printing shows one generic message to the
            // user, and the exception text goes only to the console.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Runs on success and after the catch, so the dialog never outlives the call.
        progress.dispose();
    }

    /**
     * Cash and bank section. Each group is an opening figure (the month-0 debit sum) plus the net
     * debit minus credit of months 1 through mes. It adds all three groups to total_ativo.
     */
    public void Banco(Map param)
    {
        // d14 and d30 are zeroed here too. passivoFinanceiro later puts d14 again, and the
        // variation step in exibirRelatorio may put d30 again.
        param.put("c12", 0d);
        param.put("c13", 0d);
        param.put("c14", 0d);
        param.put("d14", 0d);
        param.put("d30", 0d);
        // "MES <> 0" keeps month-0 rows out of the movement sums so the opening figure is not
        // counted twice. With mes = 0 this where matches no rows, leaving only the opening figure.
        String where = "", sql_where;
        where = "\nwhere r.ID_EXERCICIO = " + Global.exercicio + " and r.MES <> 0 and r.MES <= " + mes + "\n" +
                "and r.ID_ORGAO IN (" + orgao + ")";

        // SUBSTRING FROM 1 FOR 7 compares the first seven characters of the account code, so every
        // account under that prefix is included.
        String sql = "select sum(r.VL_DEBITO) as TOTAL\n" +
                     "from CONTABIL_RAZAO r\n" +
                     "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n" +
                     "where R.ID_EXERCICIO = " + Global.exercicio + " and R.MES = 0 AND R.ID_ORGAO IN (" + orgao + ")\n" +
                     "and substring(P.ID_PLANO from 1 for 7) IN ('1111100')";
        Query qry = acesso.newQuery(sql);
        qry.next();

        // The opening figure uses debits only, not debit minus credit.
        double saldo_cx_anterior = qry.getDouble("TOTAL");

        // Net movement expression reused by the three groups below. Each group adds its own prefix
        // filter to the shared where.
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        // Example: an opening debit of 1000 plus movements of 300 debit and 100 credit up to mes
        // give c12 = 1200.
        sql_where = sql + where + "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111100')";
        // The built SQL is echoed to standard output.
        System.out.println(sql_where);
        qry = acesso.newQuery(sql_where);

        if (qry.next())
            param.put("c12", qry.getDouble("TOTAL") + saldo_cx_anterior);

        // Opening debit sum for the three prefixes that feed c14, read the same way as the first
        // group.
        sql = "SELECT SUM(R.VL_DEBITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
              "WHERE R.ID_EXERCICIO = " + Global.exercicio + " AND R.MES = 0 AND R.ID_ORGAO IN (" + orgao + ")\n" +
              "AND substring(P.ID_PLANO from 1 for 7) IN ('1111307', '1111308', '1111399')";
        qry = acesso.newQuery(sql);
        qry.next();

        double saldo_aplicacao = qry.getDouble("TOTAL");

        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        // Same net expression and period as c12, restricted to the c14 prefixes. It is printed
        // before it runs.
        sql_where = sql + where + "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111307', '1111308', '1111399')";

        System.out.println(sql_where);
        qry = acesso.newQuery(sql_where);

        if(qry.next())
            param.put("c14", qry.getDouble("TOTAL") + saldo_aplicacao);

//Banco contas bancárias
        double saldo_banco = 0d;
        // Bank group: the net movement over the two listed prefixes. The result of next() is not
        // checked before the read.
        sql_where = sql + where + "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111201', '1111299')";
        qry = acesso.newQuery(sql_where);
        qry.next();
        saldo_banco = qry.getDouble("TOTAL");


//Buscar o saldo anterior
        sql = "SELECT SUM(R.VL_DEBITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
              "WHERE R.ID_EXERCICIO = " + Global.exercicio + " AND R.MES = 0 AND R.ID_ORGAO IN (" + orgao + ")\n" +
              "AND substring(P.ID_PLANO from 1 for 7) IN ('1111201', '1111299')";
        // Opening debit sum for the same two bank prefixes, combined with the net movement to form
        // c13.
        qry = acesso.newQuery(sql);
        qry.next();
        double saldo_anterior = qry.getDouble("TOTAL");
        // c13 is the opening bank debit plus the bank movement of months 1 through mes.
        param.put("c13", saldo_anterior + saldo_banco);
        // Reads c12 and c14 back from the map and casts them to Double. This works because every
        // put for those keys stores a Double, either 0d or getDouble's result.
        total_ativo += (Double) param.get("c12") + (Double) param.get("c14") + saldo_anterior + saldo_banco;

    }

    /**
     * Groups realizable accounts into four keys by debit minus credit. Unlike Banco, its where has
     * no "MES <> 0", so month-0 rows are part of each net total.
     */
    public void Realizavel(Map param)
    {
        // Zero seeds keep every key present when a query returns no row.
        param.put("c15", 0d);
        param.put("c16", 0d);
        param.put("c17", 0d);
        param.put("c18", 0d);
        String where = "";
        double soma_ativo = 0;
        
        where = "\nWHERE R.ID_EXERCICIO = " + Global.exercicio + " AND R.MES <= " + mes + "\n" +
                 "AND R.ID_ORGAO IN (" + orgao + ")";

        // The debit-minus-credit expression and the shared where are reused for each of the four
        // filters in this method.
        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                     "FROM CONTABIL_RAZAO R\n" +
                     "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        // The first three keys each take one seven-character prefix; the fourth takes the rest of
        // the three-character group.
        String sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1121901'";
        Query qry = acesso.newQuery(sql_where);

        // Each total is read twice from the same row: once for the map and once for the section
        // sum.
        if (qry.next())
        {
            param.put("c15", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }
                
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1121902')";
        qry = acesso.newQuery(sql_where);
        if (qry.next())
        {
            param.put("c16", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }
                
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1121903'";
        qry = acesso.newQuery(sql_where);        
        if (qry.next())
        {
            param.put("c17", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }
                
        // Catch-all for the remaining '112' accounts. It excludes the three prefixes already used,
        // so no account is counted in two keys.
        sql_where = sql + where + "\n" + 
                    "and substring(P.ID_PLANO from 1 FOR 3) = '112' \n" +
                    "and substring(P.ID_PLANO from 1 FOR 7) not in ('1121901', '1121902', '1121903')";
        qry = acesso.newQuery(sql_where);
        if (qry.next())
        {
            param.put("c18", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }
        // The section sum is added to the shared asset total used by the final comparison.
        total_ativo += soma_ativo;
                
    }

    /**
     * Groups permanent and other non-financial asset accounts into c19 to c28, using debit minus
     * credit over months 0 through mes, and adds the sum to total_ativo.
     */
    public void Permanente(Map param)
    {
        // All ten keys are seeded, so the template finds each one even when its query returns no
        // row.
        param.put("c19", 0d);
        param.put("c20", 0d);
        param.put("c21", 0d);
        param.put("c22", 0d);
        param.put("c23", 0d);
        param.put("c24", 0d);
        param.put("c25", 0d);
        param.put("c26", 0d);
        param.put("c27", 0d);
        param.put("c28", 0d);
        String where = "";
        double soma_ativo = 0;
        
        where = "\nWHERE R.ID_EXERCICIO = " + Global.exercicio + " AND R.MES <= " + mes + "\n" +
                 "AND R.ID_ORGAO IN (" + orgao + ")";

        // Shared net expression; each block adds a five- or three-character prefix filter to it.
        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                     "FROM CONTABIL_RAZAO R\n" +
                     "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        // c19 and c20 take single five-character codes, and c21 takes the rest of the '142' group.
        String sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '14211'";
        Query qry = acesso.newQuery(sql_where);

        if (qry.next())
        {
            param.put("c19", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }
                
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('14212')";
        qry = acesso.newQuery(sql_where);
        if (qry.next())
        {
            param.put("c20", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }
                
        // Excludes 14211 and 14212, which c19 and c20 already cover, so those rows are not counted
        // twice.
        sql_where = sql + where + "\n" + 
                    "and substring(P.ID_PLANO from 1 FOR 3) = '142' \n" +
                    "and substring(P.ID_PLANO from 1 FOR 5) not in ('14211', '14212')";
        qry = acesso.newQuery(sql_where);
        if (qry.next())
        {
            param.put("c21", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }
                
        // Each key is filled by its own query, so the order of the queries does not affect which
        // key gets which total.
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('11318', '11314')";
        qry = acesso.newQuery(sql_where);
        if (qry.next())
        {
            param.put("c23", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }
                
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('12211')";
        qry = acesso.newQuery(sql_where);
        if (qry.next())
        {
            param.put("c24", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }
                
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('12250', '11320')";
        qry = acesso.newQuery(sql_where);
        if (qry.next())
        {
            param.put("c25", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }
                
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('115')";
        qry = acesso.newQuery(sql_where);
        if (qry.next())
        {
            param.put("c26", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }
                
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('116')";
        qry = acesso.newQuery(sql_where);
        if (qry.next())
        {
            param.put("c27", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }
                
        // c22 is computed last, yet it lands under its own key like the others.
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('14111')";
        qry = acesso.newQuery(sql_where);
        if (qry.next())
        {
            param.put("c22", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }
                                        
        
        // Catch-all c28 over the four three-character groups. It leaves out the five-character
        // codes given to c22 to c25 so they are not summed again.
        sql_where = sql + where + "\n" + 
                    "and substring(P.ID_PLANO from 1 FOR 3) in ('113','114','121','122') \n" +
                    "and substring(P.ID_PLANO from 1 FOR 5) not in ('11318', '11314', '11320', '12211', '12250', '14111')\n" +
                    "and substring(P.ID_PLANO from 1 FOR 3) not in ('115', '116')";
        qry = acesso.newQuery(sql_where);
        if (qry.next())
        {
            param.put("c28", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }
        // Adds the ten-key sum to total_ativo.
        total_ativo += soma_ativo;
                                        
    }

    /**
     * Compensated asset accounts: five four-character prefixes, one per key from c30 to c34. Each
     * takes debit minus credit over months 0 through mes, and the sum goes to total_ativo.
     */
    public void ativoCompensado(Map param)
    {
        param.put("c30", 0d);
        param.put("c31", 0d);
        param.put("c32", 0d);
        param.put("c33", 0d);
        param.put("c34", 0d);
        String where = "";
        double soma_ativo = 0;
        
        where = "\nWHERE R.ID_EXERCICIO = " + Global.exercicio + " AND R.MES <= " + mes + "\n" +
                 "AND R.ID_ORGAO IN (" + orgao + ")";

        // Net debit minus credit, the same sign used by the other asset sections.
        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                     "FROM CONTABIL_RAZAO R\n" +
                     "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        // Four-character prefixes; only the exact groups listed are summed, with no catch-all for
        // other 199x accounts.
        String sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1991'";
        Query qry = acesso.newQuery(sql_where);

        if (qry.next())
        {
            param.put("c30", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }
                
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('1995')";
        qry = acesso.newQuery(sql_where);
        if (qry.next())
        {
            param.put("c31", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }
                
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1996'";
        qry = acesso.newQuery(sql_where);
        if (qry.next())
        {
            param.put("c32", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }
                
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1997'";
        qry = acesso.newQuery(sql_where);
        if (qry.next())
        {
            param.put("c33", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }
                
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1999'";
        qry = acesso.newQuery(sql_where);
        if (qry.next())
        {
            param.put("c34", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }
        // The compensated sum joins the asset total.
        total_ativo += soma_ativo;
                                
    }

    /**
     * Financial liabilities use credit minus debit, so normal liability balances come out
     * positive. The sum of every block, including d19, d20 and d38, goes to total_passivo.
     */
    public void passivoFinanceiro(Map param)
    {
        // Only d12 through d18 are seeded. d19, d20 and d38 enter the map only when their query
        // returns a row.
        param.put("d12", 0d);
        param.put("d13", 0d);
        param.put("d14", 0d);
        param.put("d15", 0d);
        param.put("d16", 0d);
        param.put("d17", 0d);
        param.put("d18", 0d);

        String where = "";
        double soma_ativo = 0;
        
        where = "\nWHERE R.ID_EXERCICIO = " + Global.exercicio + " AND R.MES <= " + mes + "\n" +
                 "AND R.ID_ORGAO IN (" + orgao + ")";

        // Reversed sign relative to the asset sections, so the sum added to total_passivo is
        // positive for credit balances.
        String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                     "FROM CONTABIL_RAZAO R\n" +
                     "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        
        // Nine-character codes: two accounts summed together for d12 and one for d13.
        String sql_where = sql + where + "\n" + 
                 "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('212160201', '212160203')";
        Query qry = acesso.newQuery(sql_where);

        if (qry.next())
        {
            param.put("d12", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }

        sql_where = sql + where + "\n" +                
                 "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('212160202')";
        qry = acesso.newQuery(sql_where);
        if (qry.next())
        {
            param.put("d13", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }
        
        // Two five-character prefixes are summed into d38, and the result is also part of the
        // section sum.
        sql_where = sql + where + "\n" +                
                 "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('21221', '21490')";
        qry = acesso.newQuery(sql_where);
        if (qry.next())
        {
            param.put("d38", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }
        
        sql_where = sql + where + "\n" + 
                 "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111101'";
        qry = acesso.newQuery(sql_where);
        if (qry.next())
        {
            param.put("d14", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }
                
        sql_where = sql + where + "\n" +
                 "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111102'";
        qry = acesso.newQuery(sql_where);
        if (qry.next())
        {
            param.put("d15", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }
                
        sql_where = sql + where + "\n" +
                 "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111115'";
        qry = acesso.newQuery(sql_where);
        if (qry.next())
        {
            param.put("d16", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }
                
        sql_where = sql + where + "\n" +
                 "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111116'";
        qry = acesso.newQuery(sql_where);
        if (qry.next())
        {
            param.put("d17", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }
                
        sql_where = sql + where + "\n" +
                 "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111117'";
        qry = acesso.newQuery(sql_where);
        if (qry.next())
        {
            param.put("d18", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }
                
        // d19 has no zero seed, unlike d14 to d18.
        sql_where = sql + where + "\n" +
                 "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111118'";
        qry = acesso.newQuery(sql_where);
        if (qry.next())
        {
            param.put("d19", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }

        // Catch-all for '211' accounts outside the six seven-character codes already assigned to
        // d14 to d19.
        sql_where = sql + where + "\n" + 
                    "and substring(P.ID_PLANO from 1 FOR 3) in ('211') \n" +
                    "and substring(P.ID_PLANO from 1 FOR 7) not in ('2111101','2111102','2111115','2111116', '2111117', '2111118')";
        qry = acesso.newQuery(sql_where);
        if (qry.next())
        {
            param.put("d20", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }
        // Adds the section sum to total_passivo before the month-0 variation is added in
        // exibirRelatorio.
        total_passivo += soma_ativo;
                        
        

    }

    /**
     * Permanent liabilities: eight seven-character codes for d21 to d28 and a catch-all for the
     * rest of group '222' in d29. Each uses credit minus debit over months 0 through mes, and the
     * sum goes to total_passivo.
     */
    public void passivoPermanente(Map param)
    {
        param.put("d21", 0d);
        param.put("d22", 0d);
        param.put("d23", 0d);
        param.put("d24", 0d);
        param.put("d25", 0d);
        param.put("d26", 0d);
        param.put("d27", 0d);
        param.put("d28", 0d);
        param.put("d29", 0d);

        String where = "";
        double soma_ativo = 0;
        
        where = "\nWHERE R.ID_EXERCICIO = " + Global.exercicio + " AND R.MES <= " + mes + "\n" +
                 "AND R.ID_ORGAO IN (" + orgao + ")";

        // Credit-minus-debit expression shared by all nine blocks of this section.
        String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                     "FROM CONTABIL_RAZAO R\n" +
                     "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        
        String sql_where = sql + where + "\n" + 
                 "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2222100'";
        Query qry = acesso.newQuery(sql_where);

        if (qry.next())
        {
            param.put("d21", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }

        sql_where = sql + where + "\n" +                
                 "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2222200')";
        qry = acesso.newQuery(sql_where);
        if (qry.next())
        {
            param.put("d22", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }
        
        sql_where = sql + where + "\n" + 
                 "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224401'";
        qry = acesso.newQuery(sql_where);
        if (qry.next())
        {
            param.put("d23", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }
                
        sql_where = sql + where + "\n" +
                 "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224403'";
        qry = acesso.newQuery(sql_where);
        if (qry.next())
        {
            param.put("d24", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }
                
        sql_where = sql + where + "\n" +
                 "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224404'";
        qry = acesso.newQuery(sql_where);
        if (qry.next())
        {
            param.put("d25", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }
                
        sql_where = sql + where + "\n" +
                 "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224405'";
        qry = acesso.newQuery(sql_where);
        if (qry.next())
        {
            param.put("d26", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }
                
        sql_where = sql + where + "\n" +
                 "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224701'";
        qry = acesso.newQuery(sql_where);
        if (qry.next())
        {
            param.put("d27", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }
                
        sql_where = sql + where + "\n" +
                 "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224702'";
        qry = acesso.newQuery(sql_where);
        if (qry.next())
        {
            param.put("d28", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }
                
        // Excludes all eight codes used above, so each '222' account lands in one key only.
        sql_where = sql + where + "\n" + 
                    "and substring(P.ID_PLANO from 1 FOR 3) in ('222') \n" +
                    "and substring(P.ID_PLANO from 1 FOR 7) not in ('2222100','2222200','2224401','2224403', '2224404', '2224405', '2224701', '2224702')";
        qry = acesso.newQuery(sql_where);
        if (qry.next())
        {
            param.put("d29", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }
        // The sum joins total_passivo for the comparison in exibirRelatorio.
        total_passivo += soma_ativo;
                        
        
    }

    /**
     * Compensated liabilities: four-character prefixes from 2991 to 2999 mapped to d31 to d35 by
     * credit minus debit, with the sum added to total_passivo.
     */
    public void passivoCompensado(Map param)
    {
        param.put("d31", 0d);
        param.put("d32", 0d);
        param.put("d33", 0d);
        param.put("d34", 0d);
        param.put("d35", 0d);

        String where = "";
        double soma_ativo = 0;
        
        where = "\nWHERE R.ID_EXERCICIO = " + Global.exercicio + " AND R.MES <= " + mes + "\n" +
                 "AND R.ID_ORGAO IN (" + orgao + ")";

        // Credit minus debit mirrors the debit-minus-credit expression used in ativoCompensado.
        String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                     "FROM CONTABIL_RAZAO R\n" +
                     "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        
        // Only the listed four-character groups are summed; there is no catch-all in this section.
        String sql_where = sql + where + "\n" + 
                 "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2991'";
        Query qry = acesso.newQuery(sql_where);

        if (qry.next())
        {
            param.put("d31", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }

        sql_where = sql + where + "\n" +                
                 "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2995')";
        qry = acesso.newQuery(sql_where);
        if (qry.next())
        {
            param.put("d32", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }
        
        sql_where = sql + where + "\n" + 
                 "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2996'";
        qry = acesso.newQuery(sql_where);
        if (qry.next())
        {
            param.put("d33", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }
                
        sql_where = sql + where + "\n" +
                 "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2997'";
        qry = acesso.newQuery(sql_where);
        if (qry.next())
        {
            param.put("d34", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }
                
        sql_where = sql + where + "\n" +
                 "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2999'";
        qry = acesso.newQuery(sql_where);
        if (qry.next())
        {
            param.put("d35", qry.getDouble("TOTAL"));
            soma_ativo += qry.getDouble("TOTAL");
        }
        // This is the last section before exibirRelatorio adds the variation and compares the two
        // totals.
        total_passivo += soma_ativo;
                
        
    }
}
