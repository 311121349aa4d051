/*
 * Builds a report of asset and liability account totals for one or more organs up to a reference
 * month, and either shows it in a viewer or sends it to the printer. exibirRelatorio reads the
 * header data of the current organ, builds a text list of the selected organs, then calls
 * ativoPermanente and passivoPermanente, which add one ledger total per account group to the same
 * parameter map. Each total is queried twice: for the current exercise and for the previous one
 * over the same months. The filled map goes into the compiled Jasper template, with a query on
 * EXERCICIO as data source. The organ list, month and exercise are fixed by the constructors and
 * shared by every query, and the progress dialog created there is disposed at the end of
 * exibirRelatorio.
 */
package relatorio.balancete.mcasp;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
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

/**
 * No method changes the fields after construction, so exibirRelatorio and the two total methods
 * all see the same organ list, month, exercise and output mode.
 */
public class RptAnexoXIV_b_MCASP
{
    /**
     * Database access used two ways: getQuery returns a JDBC ResultSet in exibirRelatorio, and
     * newQuery returns the EddyDataSource.Query read by the total methods.
     */
    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    /**
     * Inserted verbatim into every IN (...) clause, so it must already be a valid SQL value list.
     * It is also compared as a whole string with "010000" to choose the poder label.
     */
    private String orgao;
    /**
     * Last month included in every total through R.MES <= mes. The two-argument constructor leaves
     * it at 0, so totals there only take ledger rows with month 0 or below.
     */
    private int mes;
    /**
     * True opens the report in a viewer window; false prints it directly.
     */
    private Boolean ver_tela = true;
    /**
     * Read from Global.exercicio once, when the instance is created. The ledger queries use this
     * value and id_exercicio - 1, while the data-source query in exibirRelatorio reads
     * Global.exercicio again at call time.
     */
    private int id_exercicio = Global.exercicio;

    /**
     * Keeps ver_tela at true and mes at 0, and creates the progress dialog without showing it.
     */
    public RptAnexoXIV_b_MCASP(Acesso a, String orgao)
    {
        acesso = a;
        this.orgao = orgao;
        progress = new DlgProgresso(null);
    }

    /**
     * Cria um relatório simples, sem agrupamento
     *
     * @param a Acesso
     * @param visualizar Visualizar o relatório na tela, ou não
     * @param orgao Órgãos para gerar o relatório
     * @param mes Mês de referência
     */
    public RptAnexoXIV_b_MCASP(Acesso a, boolean visualizar, String orgao, int mes)
    {
        acesso = a;
        ver_tela = visualizar;
        this.orgao = orgao;
        this.mes = mes;
        // The dialog is shown and repainted before any query runs, so it is on screen while
        // exibirRelatorio works. Calling update with its own Graphics paints it at once, without
        // waiting for the Swing event queue.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Collects header values, the organ list and all account totals into one map, fills the
     * template, and then shows or prints the result. Any fill or print failure is reported in an
     * error dialog instead of being thrown to the caller.
     */
    public void exibirRelatorio()
    {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;
        // The heading comes from Global.Orgao.id, the organ currently selected in the program, and
        // not from the orgao list. The organ name, coat of arms, city and state therefore come
        // from that single organ even when several organs are listed.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try
        {
            // Only the first row is read. If there is no row or a column read fails, the catch
            // only logs, the header values stay null, and the report is still filled with them.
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
        // An image is built from the raw bytes only when the column held data; otherwise the logo
        // parameter is not put at all.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null)
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        // The footer text is the user name, a dash and today's date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        if (brasao_bytes != null)
            parametros.put("logo", brasao.getImage());
        // The whole orgao string is compared, so "Legislativo" is chosen only when the list is
        // exactly 010000. A list with several ids always yields "Executivo".
        if (orgao.equals("010000"))
            parametros.put("poder", "Legislativo");
        else
            parametros.put("poder", "Executivo");
        // The month is narrowed to byte for Util.getNomeMes; values 1 to 12 pass through
        // unchanged.
        parametros.put("mes", Util.getNomeMes((byte) mes));
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        // This is the value captured at construction, the same one the ledger queries use, so the
        // printed year matches the current-year columns.
        parametros.put("exercicio", String.valueOf(id_exercicio));
        if (brasao_bytes != null)
            parametros.put("img", gif_data);

        // Lists the selected organs in id order. Each becomes one line of the nome_orgao
        // parameter: the id formatted with the mask ##.##.##, then " - " and the name.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgao + ") order by 1";
        qry = acesso.getQuery(sql);
        String nome_do_orgao = "";
        try
        {
            // Each line ends with a newline, so the template shows one organ per line. If reading
            // fails partway, the text built so far is kept and passed on.
            while (qry.next())
                nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) + "\n";
        }
        catch (SQLException e)
        {
            System.out.println("Falha ao obter orgao. " + e);

        }
        parametros.put("nome_orgao", nome_do_orgao);

        // Both calls only add entries to parametros and must run before fillReport, which reads
        // the map once. Asset totals use c/d keys and liability totals use f/g keys, so neither
        // call overwrites the other's values.
        ativoPermanente(parametros);
        passivoPermanente(parametros);

        // The data source only selects ID_EXERCICIO of the current exercise; every figure the
        // template prints reaches it through parametros.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        qry = acesso.getQuery(sql);
        JasperPrint impressao = null;
        try
        {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // The compiled template is loaded from the classpath. A missing resource or a fill
            // error falls into the catch below, which shows the error dialog.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_anexoXIVb.jasper"), parametros, jrRS);
            // In view mode the progress dialog stays up until the dispose call below; in print
            // mode it is hidden before printing. The false passed to JasperViewer keeps closing
            // the viewer from exiting the application, and the false passed to printReport skips
            // the print dialog.
            if (ver_tela)
            {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }
            else
            {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after success and also after a caught failure, so the dialog opened by either
        // constructor is closed.
        progress.dispose();
    }

    /**
     * Adds asset totals to param: for each account group, a cNN key holds the current-exercise
     * balance and a dNN key holds the same group in the previous exercise. It is public, but it
     * depends on mes, orgao and id_exercicio set by a constructor.
     */
    public void ativoPermanente(Map param)
    {
        // Debit minus credit, so accounts with a normal debit balance come out positive. The sum
        // covers every month of the exercise up to mes, only for the listed organs and for
        // accounts flagged SUPERAVIT = 'P'. Both the chart row and the ledger row must belong to
        // the exercise.
        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                     + "FROM CONTABIL_RAZAO R\n"
                     + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                     + "WHERE P.ID_EXERCICIO = " + id_exercicio +"\n"
                     + "AND R.ID_EXERCICIO = " + id_exercicio +"\n"
                     + "AND R.MES <= " + mes + "\n"
                     + "AND R.ID_ORGAO IN (" + orgao + ")\n"
                     + "AND p.SUPERAVIT = 'P' ";
        
        // Same query one exercise back, with the same month cut-off. For example, exercise 2015
        // with mes 6 sums the 2014 ledger for months up to 6; this gives the comparison column.
        String sql_anterior = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                            + "FROM CONTABIL_RAZAO R\n"
                            + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                            + "WHERE P.ID_EXERCICIO = " + (id_exercicio-1) +"\n"
                            + "AND R.ID_EXERCICIO = " + (id_exercicio-1) +"\n"
                            + "AND R.MES <= " + mes + "\n"
                            + "AND R.ID_ORGAO IN (" + orgao + ")\n"
                            + "AND p.SUPERAVIT = 'P'";
        
        //11211;11212 - CIRCULANTE 
        String where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('11211', '11212')";
        // Each group appends its filter to the base query. SUBSTRING(P.ID_PLANO FROM 1 FOR 5)
        // matches by prefix, so a nine-digit account such as 112110100 starts with 11211 and is
        // counted in this group.
        String cmd_sql = sql+where_sql;
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        // A SUM without GROUP BY returns one row even when no ledger row matches, with TOTAL null
        // in that case. The key is put only when next() finds a row.
        if(qry.next())
        {
            param.put("c11", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            // The previous-year column is forced to 0 for exercises up to 2013. For example,
            // exercise 2013 puts 0 in d11, while 2014 puts the 2013 balance; the query runs in
            // both cases. The ternary promotes 0 to double, so the map holds a Double either way.
            param.put("d11", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        //11231, 11232, 11233, 11234, 11235 - INVESTIMENTOS E APLICACOES TEMPORARIAS A LONGO PRAZO 
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('11231', '11232', '11233', '11234', '11235')";
        // Five prefixes are summed into one figure: c12 for now and d12 for the year before.
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("c12", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("d12", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        //11221, 11223, 11224, 11225 - BENS MOVEIS; 11411 - SOFTWARE COM VIDA UTIL DEFINIDA; 11491 - SOFTWARE COM VIDA UTIL INDEFINIDA
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('11221', '11223', '11224', '11225')";
        // c31 takes only the four 1122x prefixes; the software prefixes named in the comment above
        // are summed separately into c32.
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("c31", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("d31", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('11411', '11491')";
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("c32", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("d32", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        //1211101
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1211101'";
        // A seven-character prefix narrows the match to a sub-level: 1211101 matches 121110100 but
        // not 121110200.
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("c33", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("d33", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        //1211102, 1211302, 1211402, 1211502
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211102', '1211302', '1211402', '1211502')";
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("c34", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("d34", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        //12141
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '12141'";
        // A single prefix is compared with = instead of IN; the effect is the same.
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("c35", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("d35", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        //12191 OUTROS NAO-CIRCULANTES
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '12191'";
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("c36", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("d36", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        //11241, 11242, 1136    INVESTIMENTOS FINANCEIROS COM RPPS PREVIDENCIARIOS A LONGO PRAZO
        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('11241', '11242') OR SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1136')";
        // The OR is wrapped in parentheses because AND binds tighter than OR. Without them, any
        // row whose account starts with 1136 would match regardless of exercise, month, organ or
        // flag.
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("c13", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("d13", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        //11261, 11263, 112530000, 112540000, 112550000, 112640000, 112650000 - DEMAIS CREDITOS E VALORES - LONGO PRAZO
        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('11261', '11263') OR P.ID_PLANO IN ('112530000', '112540000', '112550000', '112640000', '112650000'))";
        // Prefix and exact matches are mixed here. 11261 and 11263 take every account below them,
        // while the nine-digit ids take only that single account: 112530000 counts, but 112530100
        // does not.
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("c14", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("d14", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        //11291,11292, 11293, 11294, 11295 ESTOQUES
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('11291', '11292', '11293', '11294', '11295') ";
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("c15", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("d15", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        //11311, 11341, 11351, 11352, 11353, 11354, 11355, 11361, 11381, 11391, 113310000, 113920000, 113930000, 113940000, 113950000 INVESTIMENTOS  AVALIADOS PELO METODO DE EQUIVALENCIA PATRIMONIAL
        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('11311', '11341', '11351', '11352', '11353', '11354', '11355', '11361', '11381', '11391') OR P.ID_PLANO IN ('113310000', '113920000', '113930000', '113940000', '113950000'))";
        // Ten five-digit prefixes plus five single accounts, all joined inside one parenthesised
        // OR so the base filters still apply to every branch.
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("c16", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("d16", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        //11511, 11521, 11531, 11541, 11551, 11561, 11581, 11591, 115710000 IMOBILIZADO
        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('11511', '11521', '11531', '11541', '11551', '11561', '11581', '11591') OR P.ID_PLANO = '115710000')";
        // Eight prefixes plus the single account 115710000 make up c17.
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("c17", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("d17", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        //11981, 119110000, 119310000, 119410000, 119610000, 119710000 Diferido
        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '11981' OR P.ID_PLANO IN ('119110000', '119310000', '119410000', '119610000', '119710000'))";
        // One prefix plus five single accounts make up c18, with the same parentheses rule as
        // above.
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("c18", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("d18", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        //1211103, 1211203, 1211303, 1211403, 1211503
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211103', '1211203', '1211303', '1211403', '1211503')";
        // Several groups here split the 12111 through 12115 accounts by their sixth and seventh
        // digits: the 03 accounts go to c20, 05 to c22 and 99 to c23.
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("c20", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("d20", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        //1211104, 1211204, 121210700
        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211104', '1211204') OR P.ID_PLANO = '121210700')";
        // Besides two seven-digit prefixes, the single account 121210700 is counted here; the c24
        // filter below excludes it so its balance is not counted twice.
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("c21", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("d21", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        //1211105, 1211205, 1211305, 1211405, 1211505
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211105', '1211205', '1211305', '1211405', '1211505')";
        // Five seven-digit prefixes ending in 05 make up c22.
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("c22", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("d22", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        //Ativo permanente (-) Depreciação Acumulada - Bens Móveis
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211599', '1211199', '1211299', '1211399', '1211499')";
        // The 99 sub-accounts of the five 1211x groups make up c23.
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("c23", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("d23", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        //12121*, exceto 121210700
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '12121' AND P.ID_PLANO <> '121210700' ";
        // Prefix 12121 minus the one account 121210700, which c21 already holds.
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("c24", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("d24", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        //12131;
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '12131'";
        // Every account beginning with 12131 makes up c25.
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("c25", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("d25", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        //'12211', '12212', '12213', '12214', '12215', '12221', '12231', '12271', '12281', '12291', '12292', '12293', '12294', '12295'
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('12211', '12212', '12213', '12214', '12215', '12221', '12231', '12271', '12281', '12291', '12292', '12293', '12294', '12295')";
        // Fourteen prefixes are summed into c26.
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("c26", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("d26", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        //(-) Amortização Acumulada - Elaboração de Projetos e Pesquisas
        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '12311' OR P.ID_PLANO IN ('123810100', '123810300', '123810500', '123910100'))";
        // A whole five-digit prefix plus four single accounts, inside parentheses so the OR stays
        // bound to the base filters.
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("c28", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("d28", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        //(-) Amortização Acumulada - Desenvolvimento de Sistemas
        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '12321' OR P.ID_PLANO IN ('123810200', '123810400', '123810600', '123910200'))";
        // Same shape as c28, using prefix 12321 and a different set of four single accounts.
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("c29", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("d29", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        //'12411', '12421', '12431', '12481', '12491'
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('12411', '12421', '12431', '12481', '12491')";
        // Five prefixes make up c30, the last asset pair filled by this method.
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("c30", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            // The last asset comparison value follows the same 2013 cut-off as every other d key.
            param.put("d30", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }
    }
    
    /**
     * Adds liability totals under fNN (current exercise) and gNN (previous exercise) keys, with
     * the same filters, month cut-off and 2013 rule as ativoPermanente. It is private, so only
     * exibirRelatorio calls it.
     */
    private void passivoPermanente(Map param)
    {
        // Credit minus debit, the reverse of the asset query, so liabilities with a normal credit
        // balance come out positive.
        String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                     + "FROM CONTABIL_RAZAO R\n"
                     + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                     + "WHERE P.ID_EXERCICIO = " + id_exercicio +"\n"
                     + "AND R.ID_EXERCICIO = " + id_exercicio +"\n"
                     + "AND R.MES <= " + mes + "\n"
                     + "AND R.ID_ORGAO IN (" + orgao + ")\n"
                     + "AND p.SUPERAVIT = 'P'";
        
        // The previous-exercise version, used for every gNN key.
        String sql_anterior = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                            + "FROM CONTABIL_RAZAO R\n"
                            + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                            + "WHERE P.ID_EXERCICIO = " + (id_exercicio-1) +"\n"
                            + "AND R.ID_EXERCICIO = " + (id_exercicio-1) +"\n"
                            + "AND R.MES <= " + mes + "\n"
                            + "AND R.ID_ORGAO IN (" + orgao + ")\n"
                            + "AND p.SUPERAVIT = 'P'";
        
        
        //'2111101', '211120000', '211130000', '211140000', '211150000'
        String where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111101' OR P.ID_PLANO IN ('211120000', '211130000', '211140000', '211150000'))";
        // A seven-digit prefix plus four single accounts, parenthesised so the OR does not bypass
        // the exercise, month and organ filters.
        String cmd_sql = sql+where_sql;
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("f11", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("g11", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        //21141, 21142, 21143, 21144, 21145, REQUISICAO DE DEPOSITO JUDICIAL
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21141', '21142', '21143', '21144', '21145')";
        // Five prefixes make up f12.
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("f12", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("g12", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        //21123, 21124, 21125, 2112105, CREDITO DO RPPS
        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21123', '21124', '21125')"
                + "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2112105')";
        // The two string pieces join as "...')OR SUBSTRING...", which is still valid SQL because
        // the closing parenthesis separates the tokens.
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("f16", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("g16", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        //21211, 21213, 21214, 21215, 21221, 21231, 21233, 21234, 21235, 21241, 21251, 21253, 21254, 21255, 21261, 21281, 21283, 21284, 21285, 21291
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21211', '21213', '21214', '21215', '21221', '21231', '21233', '21234', '21235', '21241', '21251', '21253', '21254', '21255', '21261', '21281', '21283', '21284', '21285', '21291')";
        // Twenty five-digit prefixes are summed into f17.
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("f17", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("g17", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        //2131101,2131105,21321
        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2131101', '2131105') OR SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '21321')";
        // Mixes two seven-digit prefixes with one five-digit prefix in a single parenthesised
        // condition.
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("f18", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("g18", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        // 2111104 PERÍODICOS
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2111104')";
        // IN with a single value behaves like =.
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("f19", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("g19", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        //2112104
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2112104')";
        // Only accounts under 2112104 make up f20.
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("f20", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("g20", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        //2131104, 2131107
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2131104', '2131107')";
        // Two seven-digit prefixes make up f21.
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("f21", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("g21", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        //21411, 21421, 21431
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21411', '21421', '21431')";
        // Three prefixes make up f22.
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("f22", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("g22", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        //21821 Outras Obrigaçoes
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21821')";
        // Only accounts under 21821 make up f23.
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("f23", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("g23", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }


        //2211101 EMPRÉSTIMOS INTERNOS
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2211101')";
        // Only accounts under 2211101 make up f24.
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("f24", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("g24", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }


        //2213101
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2213101')";
        // Only accounts under 2213101 make up f25.
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("f25", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("g25", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        // 222*
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('222')";
        // A three-character prefix takes every account starting with 222.
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("f26", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("g26", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        //2231101, 2231102, 22321
        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2231101', '2231102') OR SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = 22321)";
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("f27", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("g27", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        //2211102
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2211102')";
        // Only accounts under 2211102 make up f28.
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("f28", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("g28", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        //2212101
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2212101')";
        // Only accounts under 2212101 make up f29.
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("f29", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("g29", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        //2231103
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2231103')";
        // Only accounts under 2231103 make up f30.
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("f30", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("g30", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        //22411, 22413, 22414, 22415, 22421, 22422, 22431 Obrigações Decorrentes de Arrendamento Mercantil
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('22411', '22413', '22414', '22415', '22421', '22422', '22431')";
        // Seven prefixes make up f31.
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("f31", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("g31", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        //22811, 22821, 22891, 22831, 22841 Provisões decorrentes de arrendamento mercantil                + Provisões de Longo Prazo
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('22811', '22821', '22891', '22831', '22841')";
        // Five prefixes, listed out of numeric order, make up f32; the order inside IN does not
        // affect the sum.
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("f32", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("g32", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        //229*
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('229')";
        // Every account starting with 229 makes up f33.
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("f33", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("g33", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        //21711, 21731, 21741, 21761, 21791
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21711', '21731', '21741', '21761', '21791')";
        // f13 to f15 are computed after f33. Map keys do not depend on the order of the blocks, so
        // moving these blocks does not change the report.
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("f13", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("g13", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        //22141, 22142, 22143, 22144, 22145
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('22141', '22142', '22143', '22144', '22145')";
        // Five prefixes make up f14.
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("f14", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("g14", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

        //227*
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '227'";
        // Every account starting with 227 makes up f15, the last liability pair.
        cmd_sql = sql+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            param.put("f15", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())
        {
            // The last comparison value follows the same 2013 cut-off; after this, parametros
            // holds all the liability keys the method puts.
            param.put("g15", (id_exercicio>2013) ? qry.getDouble("TOTAL") : 0 );
        }

    }
}
