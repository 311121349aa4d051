/*
 * Builds a balance-of-variations report for one or more organs up to a given month and either
 * shows it in a viewer or sends it straight to the printer. The constructor stores the inputs and
 * opens a progress dialog. exibirRelatorio then reads header and signature data and calls eleven
 * section methods, one after another. Each section method queries entries or ledger balances,
 * writes its line values into the shared parameter map, and adds its section total to total_ativo
 * or total_passivo. After all sections have run, the difference between the two totals is placed
 * on the smaller side, and the JasperReports template is filled with those parameters.
 */
package relatorio.balancete;

import componente.Acesso;
import componente.EddyDataSource;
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

public class RptBalanceteVariacao
{
    /**
     * Database access used by every query in this class, both for single-row queries and for
     * whole-result matrices.
     */
    private Acesso acesso;
    /**
     * Opened and shown by the constructor. It is hidden before direct printing and disposed at the
     * end of exibirRelatorio.
     */
    private DlgProgresso progress;
    private String cmd = "";
    private String ano;
    /**
     * Upper month bound for every section query, which uses month <= mes, so figures accumulate
     * from the start of the exercise. It also chooses the MENSAL or ACUMULADO label.
     */
    private int mes;
    /**
     * Pasted verbatim into every IN (...) clause, so it must already be valid SQL list text.
     */
    private String orgao;
    /**
     * True opens a JasperViewer; false prints directly without a print dialog.
     */
    private Boolean ver_tela = true;
    /**
     * Running sum that the revenue-side section methods add to. Nothing in this class resets it,
     * so a second exibirRelatorio call on the same instance starts from the previous sums.
     */
    double total_ativo=0;
    /**
     * Taken from Global.exercicio when the object is created. Only the six-argument constructor
     * replaces it.
     */
    private int id_exercicio = Global.exercicio;
    /**
     * Running sum that the expense-side section methods add to, with the same no-reset rule as
     * total_ativo.
     */
    double total_passivo=0;

    /**
     * Keeps the current global exercise. The progress dialog is shown at once, and
     * update(getGraphics()) paints it right away instead of waiting for a queued repaint.
     */
    public RptBalanceteVariacao(Acesso a, Boolean visualizar, int mes, String orgao, Dialog dlg)
    {
        acesso  = a;
        ver_tela = visualizar;
        this.mes = mes;
        this.orgao = orgao;
        progress = new DlgProgresso ( dlg, 0, 0 );
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress( 0 );
        progress.setVisible(true);
        progress.update(progress.getGraphics() );

    }

    /**
     * Same as the other constructor, but the report uses the given exercise for the signature
     * query, all section filters and the report data source.
     */
    public RptBalanceteVariacao(Acesso a, Boolean visualizar, int mes, String orgao, Dialog dlg, int exercicio)
    {
        acesso  = a;
        ver_tela = visualizar;
        this.mes = mes;
        this.id_exercicio = exercicio;
        this.orgao = orgao;
        progress = new DlgProgresso ( dlg, 0, 0 );
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress( 0 );
        progress.setVisible(true);
        progress.update(progress.getGraphics() );

    }

    /**
     * Collects header, signature and organ-list parameters, runs all section methods, balances the
     * two sides, then fills the compiled template and shows or prints it. The progress dialog is
     * disposed at the end.
     */
    public void exibirRelatorio()
    {

        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;
        // The header comes from the logged-in organ in Global.Orgao.id, not from the orgao list.
        // That list is only used for the section figures and the organ names block.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);

        byte[] brasao_bytes = null;
        try
        {
            // Only the first row is read. If there is no row or a getter fails, the catch only
            // logs, and nome_orgao, cidade, estado and the coat of arms stay null.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. "+e);
        }

        // The image is built from the raw column bytes and is passed as logo only when bytes were
        // actually read.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes!=null){
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        if (brasao_bytes!=null)
            parametros.put("logo", brasao.getImage());
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(id_exercicio));
        parametros.put("exercicio", String.valueOf(id_exercicio));
        // The month number is narrowed to byte for the month-name lookup.
        parametros.put("mes", Util.getNomeMes((byte)mes));
        // Any mes of 0 or less is labelled ACUMULADO. The section queries still apply month <= mes
        // unchanged.
        if (mes>0)
            parametros.put("referencia", "MENSAL");
        else
            parametros.put("referencia", "ACUMULADO");
        if (brasao_bytes!=null)
            parametros.put("img", gif_data);

        //Obtem dados da assinatura
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 "+
              " FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = "+id_exercicio +
              " AND ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
        // Signature names and roles for this exercise and the logged-in organ. Only the first
        // matching row is used.
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        qry_as.next();

        String assinal = qry_as.getString("ASSINATURA1");
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
        parametros.put("assinatura1",assinal);
        parametros.put("cargo_assina1",cargo_assinal);
        parametros.put("assinatura2",assina2);
        parametros.put("cargo_assina2",cargo_assina2);
        parametros.put("assinatura3",assina3);
        parametros.put("cargo_assina3",cargo_assina3);

        // Builds one text line per selected organ, in id order: the id formatted through the
        // ##.##.## mask, then " - " and the name, then a newline.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN ("+orgao+") order by 1";
        qry = acesso.getQuery(sql);
        String nome_do_orgao = "";
        try
        {
            while (qry.next()) {
                nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1))+" - "+qry.getString(2)+"\n";
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. "+e);
        }
        parametros.put("nome_orgao", nome_do_orgao);

        // Revenue-side sections run first, then expense-side ones. Each writes its own distinct
        // keys, so they can run in any order, but all must finish before the totals are compared
        // below.
        lanctoReceita(parametros);
        interveniencia(parametros);
        mutacoesAtivas(parametros);
        receitaExtra(parametros);
        acrescimos(parametros);
        ajustes(parametros);
        mutacoesPassivas(parametros);
        lanctoDespesa(parametros);
        despesaExtra(parametros);
        decrescimos(parametros);
        ajustePassivo(parametros);

        // Puts the difference on the smaller side so the two columns close. For example, ativo
        // 1000 and passivo 800 give passivo 200 and ativo 0. Equal totals take the else branch and
        // give 0 on both sides.
        if ( total_ativo > total_passivo ) {
            parametros.put("ativo", 0.00);
            parametros.put("passivo", (total_ativo - total_passivo));
        } else {
            parametros.put("ativo", (total_passivo - total_ativo));
            parametros.put("passivo", 0.00);
        }

        // The data source is a single row when the exercise exists. Every figure reaches the
        // template through parametros, not through this query.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = "+id_exercicio;
        qry = acesso.getQuery(sql);
        JasperPrint impressao = null;
        try
        {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // Loads the compiled template from the classpath root folder rpt. A missing resource
            // or fill error ends in the catch below.
            impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/balancetevariacao.jasper"), parametros, jrRS);
            if (ver_tela)
            {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }
            else
            {
                // The progress dialog is hidden first so it does not sit over the printing.
                // Passing false to printReport skips the print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // Any failure in filling, viewing or printing only shows this message and logs the
            // exception. The dialog is still disposed afterwards.
            JOptionPane.showMessageDialog(null,"Falha ao gerar relatório!","Erro",JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. "+e);
        }
        progress.dispose();
    }

    /**
     * Sums revenue entries of types REO and ROA up to mes. Each entry's revenue record is walked
     * up three parent levels, and the sums are grouped by the first two characters of that top
     * code.
     */
    public void lanctoReceita(Map param){
    String where = "";

        where = "WHERE L.TIPO IN ('REO', 'ROA') AND L.ID_ORGAO IN ("+orgao+") AND L.ID_EXERCICIO = "+id_exercicio+" AND EXTRACT(MONTH FROM L.DATA) <= "+mes;
        // The join chain R to S to A to RU climbs four hierarchy levels. An entry without a
        // matching ficha has a null FH, so the following inner joins drop it even though the first
        // join is LEFT.
        String sql = "SELECT SUBSTRING(RU.ID_RECEITA FROM 1 FOR 2), SUM(L.VALOR)" +
                     "\nFROM CONTABIL_LANCTO_RECEITA L" +
                     "\nLEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO" +
                     "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA" +
                     "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE" +
                     "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
                     "\nINNER JOIN CONTABIL_RECEITA RU ON RU.ID_REGRECEITA = A.ID_PARENTE"+
                     "\n" + where +
                     " GROUP BY SUBSTRING(RU.ID_RECEITA FROM 1 FOR 2)" +
                     "\nORDER BY 1"  ;
          System.out.println(sql);
        Vector matriz = acesso.getMatrizPura(sql);
        // Only the bar maximum is set here, to rows minus one, which is -1 when the result is
        // empty. Nothing in this method moves the bar.
        progress.setMaxProgress( matriz.size()-1);

        double totalD11=0;
        double totalD22=0;
        double totalD23=0;

        for (int i=0;i<matriz.size();i++)
        {
            Object [] itm = (Object[])matriz.get(i);

            // Buckets by the first character of the two-character group: 1 to c10, 2 to c11 and 9
            // to c12. Groups starting with any other digit are left out of every total. For
            // example, rows 11:500, 17:300, 21:200 and 92:50 give c10 800, c11 200, c12 50 and d12
            // 1050.
            if (Util.extrairStr(itm[0]).substring(0,1).equals("1")){
                totalD11 = totalD11 + Util.extrairDouble( itm[1] );
            }
             else if (Util.extrairStr(itm[0]).substring(0,1).equals("2")){
                totalD22 = totalD22 + Util.extrairDouble( itm[1] );
            }
             else if (Util.extrairStr(itm[0]).substring(0,1).equals("9")){
                totalD23 = totalD23 + Util.extrairDouble( itm[1] );
            }
        }
        param.put("c10", totalD11);
        param.put("c11", totalD22);
        param.put("c12", totalD23);
        param.put("d12", (totalD23 + totalD11 + totalD22));
        // The same sum as d12 goes into the revenue side of the final balance.
        total_ativo += (totalD23 + totalD11 + totalD22);
        System.out.println(Util.parseSqlToBrFloat ( totalD23 + totalD11 + totalD22 ) );
    }

    /**
     * Sums commitment values of types EMO and EOA up to mes, grouped by the first two characters
     * of the expense code, mirroring lanctoReceita on the expense side.
     */
    public void lanctoDespesa(Map param){

        String where = "";
        where = "WHERE C.ID_ORGAO IN ("+orgao+") AND C.ID_EXERCICIO = "+id_exercicio+" AND EXTRACT(MONTH FROM C.DATA) <= "+mes;
        String tipo = " AND C.TIPO_DESPESA IN ('EMO', 'EOA') ";
        String sql = "SELECT SUBSTRING(D.ID_DESPESA FROM 1 FOR 2), SUM(C.VALOR)"+
                     "\nFROM CONTABIL_EMPENHO C" +
                     "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO" +
                     "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"+
                     "\n" + where +tipo+
                     " GROUP BY SUBSTRING(D.ID_DESPESA FROM 1 FOR 2)"+
                     "\n";
        System.out.println(sql);
        Vector matriz = acesso.getMatrizPura(sql);
        progress.setMaxProgress( matriz.size()-1);

        double totalD11=0;
        double totalD22=0;
        double totalD23=0;

        for (int i=0;i<matriz.size();i++)
        {
            Object [] itm = (Object[])matriz.get(i);

            // Only groups starting with 3 or 4 are counted. totalD23 is never added to, so g12 is
            // always 0 and h12 equals g10 plus g11. For example, 31:700, 33:100 and 44:250 give
            // g10 800, g11 250 and h12 1050.
            if (Util.extrairStr(itm[0]).substring(0,1).equals("3")){
                totalD11 = totalD11 + Util.extrairDouble( itm[1] );
            }
             else if (Util.extrairStr(itm[0]).substring(0,1).equals("4")){
                totalD22 = totalD22 + Util.extrairDouble( itm[1] );
            }

        }
        param.put("g10", totalD11);
        param.put("g11", totalD22);
        param.put("g12", totalD23);
        param.put("h12", (totalD23 + totalD11 + totalD22));
        // The expense-side counterpart of the lanctoReceita total, feeding total_passivo.
        total_passivo += (totalD23 + totalD11 + totalD22);
    }

    /**
     * Ledger balances for four five-character plan prefixes. The 612xx accounts go to the revenue
     * side as credit minus debit, and the 512xx accounts go to the expense side as debit minus
     * credit.
     */
    public void interveniencia(Map param){
        // Defaults that stay in place only if a query reports no row.
        param.put("c14", 0.00);
        param.put("c15", 0.00);
        param.put("g14", 0.00);
        param.put("g15", 0.00);
        String where = "";
        double total = 0;

        where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio +" AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgao + ")";

        // An aggregate with no GROUP BY returns one row even when nothing matches, so next()
        // normally succeeds here.
        String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO)  AS TOTAL"+
                      "\nFROM CONTABIL_RAZAO R"+
                      "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        // Each query appends one prefix condition to the shared WHERE, so one balance is read per
        // prefix. For example, credits of 900 and debits of 100 on 61212 give c14 800.
        String where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '61212'";
        EddyDataSource.Query qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("c14", qry.getDouble("TOTAL"));
        }
        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '61217'";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("c15", qry.getDouble("TOTAL"));
        }

        // d16 is c14 plus c15, and the same amount is added to total_ativo.
        param.put("d16", total);
        total_ativo += total;
        System.out.println(Util.parseSqlToBrFloat( total));

        // From here on the sign is reversed, debit minus credit, for the 5-prefixed accounts.
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"+
                      "\nFROM CONTABIL_RAZAO R"+
                      "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        // The total is reset so that h16 holds only g14 plus g15.
        total = 0;
        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '51212'";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("g14", qry.getDouble("TOTAL"));
        }
        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '51217'";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("g15", qry.getDouble("TOTAL"));
        }
        param.put("h16", total);
        total_passivo += total;
    }

    /**
     * Two revenue-side groups of ledger balances, each credit minus debit: 61311 to 61314 into c19
     * to c22 with subtotal c18, and 61331, 61332, 61333 and 61339 into c24 to c27 with subtotal
     * c23.
     */
    public void mutacoesAtivas(Map param){
        param.put("c19", 0.00);
        param.put("c20", 0.00);
        param.put("c21", 0.00);
        param.put("c22", 0.00);
        param.put("c23", 0.00);
        param.put("c24", 0.00);
        param.put("c25", 0.00);
        param.put("c26", 0.00);
        param.put("c27", 0.00);
        String where = "";
        double total = 0;

        where = "\nWHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES <= "+mes+" AND R.ID_ORGAO IN ("+orgao+")";

        String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL" +
                     "\nFROM CONTABIL_RAZAO R" +
                     "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        String where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '61311'";
        EddyDataSource.Query qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("c19", qry.getDouble("TOTAL"));
        }

        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '61312'";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("c20", qry.getDouble("TOTAL"));
        }
        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '61313'";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("c21", qry.getDouble("TOTAL"));
        }
        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '61314'";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("c22", qry.getDouble("TOTAL"));
        }

        // c18 is the sum of c19 to c22. It is added to total_ativo before the running total is
        // reused.
        param.put("c18", total);
        total_ativo += total;
        System.out.println(Util.parseSqlToBrFloat( total));

        // Reset so the second group's subtotal does not include the first group.
        total = 0;
        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '61331'";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("c24", qry.getDouble("TOTAL"));
        }
        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '61332'";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("c25", qry.getDouble("TOTAL"));
        }
        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '61333'";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("c26", qry.getDouble("TOTAL"));
        }
        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '61339'";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("c27", qry.getDouble("TOTAL"));
        }
        // c23 starts as a zero default and is overwritten here with c24 plus c25 plus c26 plus
        // c27. Both subtotals reach total_ativo.
        param.put("c23", total);
        total_ativo += total;
        System.out.println(Util.parseSqlToBrFloat( total));
    }

    /**
     * Balances of the three-character prefixes 621 and 622, as credit minus debit, written to d29
     * and d30.
     */
    public void receitaExtra(Map param){
        param.put("d29", 0.00);
        param.put("d30", 0.00);
        String where = "";
        double total = 0;
        where = "\nWHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES <= "+mes+" AND R.ID_ORGAO IN ("+orgao+")";


        String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"+
                     "\nFROM CONTABIL_RAZAO R"+
                     "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        String where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '621'";
        EddyDataSource.Query qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("d29", qry.getDouble("TOTAL"));
        }
        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '622'";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("d30", qry.getDouble("TOTAL"));
        }
        // The sum of d29 and d30 is added to total_ativo only. No subtotal key is written for this
        // section.
        total_ativo += total;
        System.out.println(Util.parseSqlToBrFloat( total));

    }

    /**
     * Revenue-side balances for 62311 to 62317 into c32 to c38 one by one, plus 62318 and 62319
     * combined into c39. All are credit minus debit.
     */
    public void acrescimos(Map param){

        param.put("c32", 0.00);
        param.put("c33", 0.00);
        param.put("c34", 0.00);
        param.put("c35", 0.00);
        param.put("c36", 0.00);
        param.put("c37", 0.00);
        param.put("c38", 0.00);
        param.put("c39", 0.00);
        String where = "";
        double total = 0;
        where = "\nWHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES <= "+mes+" AND R.ID_ORGAO IN ("+orgao+")";

        String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"+
                     "\nFROM CONTABIL_RAZAO R"+
                     "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        String where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '62311'";
        EddyDataSource.Query qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("c32", qry.getDouble("TOTAL"));
        }
        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '62312'";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("c33", qry.getDouble("TOTAL"));
        }
        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '62313'";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("c34", qry.getDouble("TOTAL"));
        }
        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '62314'";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("c35", qry.getDouble("TOTAL"));
        }
        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '62315'";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("c36", qry.getDouble("TOTAL"));
        }
        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '62316'";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("c37", qry.getDouble("TOTAL"));
        }
        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '62317'";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("c38", qry.getDouble("TOTAL"));
        }
        // Both prefixes are summed by one query, so c39 is their combined balance.
        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('62318', '62319')";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("c39", qry.getDouble("TOTAL"));
        }
        // d39 is c32 through c39 added together, and the same value is added to total_ativo.
        param.put("d39", total);
        total_ativo += total;
        System.out.println(Util.parseSqlToBrFloat( total));
    }

    /**
     * Revenue-side adjustments, credit minus debit. The five-character prefixes 62321, 62322 and
     * 62323/62328 fill c41 to c43. The four-character prefixes 6233, 6234, 6235/6238/6239 and 6237
     * fill d44 to d47.
     */
    public void ajustes(Map param){

        param.put("c41", 0.00);
        param.put("c42", 0.00);
        param.put("c43", 0.00);
        param.put("d44", 0.00);
        param.put("d45", 0.00);
        param.put("d46", 0.00);
        param.put("d47", 0.00);
        param.put("d43", 0.00);
        String where = "";
        double total = 0;

        where = "\nWHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES <= "+mes+" AND R.ID_ORGAO IN ("+orgao+")";

        String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"+
                     "\nFROM CONTABIL_RAZAO R"+
                     "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        String where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '62321'";
        EddyDataSource.Query qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("c41", qry.getDouble("TOTAL"));
        }
        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '62322'";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("c42", qry.getDouble("TOTAL"));
        }
        System.out.println(Util.parseSqlToBrFloat( total));
        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('62323', '62328')";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("c43", qry.getDouble("TOTAL"));
        }
        // d43 captures the running total at this point, so it holds only c41 plus c42 plus c43.
        // The next four balances keep adding to the same variable.
        param.put("d43", total);
        System.out.println(Util.parseSqlToBrFloat( total));
        // These four-character prefixes cover every account beneath them, so the match is wider
        // than the five-character ones above.
        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '6233'";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("d44", qry.getDouble("TOTAL"));
        }
        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '6234'";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("d45", qry.getDouble("TOTAL"));
        }
        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('6235', '6238', '6239')";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("d46", qry.getDouble("TOTAL"));
        }
        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '6237'";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("d47", qry.getDouble("TOTAL"));
        }
        // total_ativo gets all seven balances. For example, c41 10, c42 20 and c43 30 give d43 60,
        // and with d44 5 and no other balances, 65 is added.
        total_ativo += total;
    }

    /*************** PASSIVO *******************/

   public void mutacoesPassivas(Map param){
        // mutacoesPassivas mirrors mutacoesAtivas on the expense side, with debit minus credit.
        // 51311, 51312, 51313, 51317/51318 and 51319 fill g19 to g23 with subtotal g18. 51331,
        // 51333 and 51337/51339 fill g25 to g27 with subtotal g24. g28 keeps its zero default.
        param.put("g19", 0.00);
        param.put("g20", 0.00);
        param.put("g21", 0.00);
        param.put("g22", 0.00);
        param.put("g23", 0.00);
        param.put("g24", 0.00);
        param.put("g25", 0.00);
        param.put("g26", 0.00);
        param.put("g27", 0.00);
        param.put("g28", 0.00);
        String where = "";
        double total = 0;

        where = "\nWHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES <= "+mes+" AND R.ID_ORGAO IN ("+orgao+")";

        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL" +
                     "\nFROM CONTABIL_RAZAO R" +
                     "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        String where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '51311'";
        EddyDataSource.Query qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("g19", qry.getDouble("TOTAL"));
        }

        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '51312'";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("g20", qry.getDouble("TOTAL"));
        }
        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '51313'";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("g21", qry.getDouble("TOTAL"));
        }
        // Two prefixes are summed by one query into g22.
        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('51317', '51318')";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("g22", qry.getDouble("TOTAL"));
        }
        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '51319'";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("g23", qry.getDouble("TOTAL"));
        }

        // g18 is g19 through g23. It reaches total_passivo before the running total is reused.
        param.put("g18", total);
        total_passivo += total;


        // Reset so g24 covers only the second group.
        total = 0;
        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '51331'";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("g25", qry.getDouble("TOTAL"));
        }

        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '51333'";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("g26", qry.getDouble("TOTAL"));
        }
        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('51337', '51339')";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("g27", qry.getDouble("TOTAL"));
        }
        // g24 replaces its zero default with g25 plus g26 plus g27, which is also added to
        // total_passivo.
        param.put("g24", total);
        total_passivo += total;


    }

    /**
     * Expense-side counterpart of receitaExtra: the prefixes 521 and 522, as debit minus credit,
     * go to h29 and h30.
     */
    public void despesaExtra(Map param){
        param.put("h29", 0.00);
        param.put("h30", 0.00);
        String where = "";
        double total = 0;
        where = "\nWHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES <= "+mes+" AND R.ID_ORGAO IN ("+orgao+")";

        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"+
                     "\nFROM CONTABIL_RAZAO R"+
                     "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        String where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '521'";
        EddyDataSource.Query qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("h29", qry.getDouble("TOTAL"));
        }
        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '522'";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("h30", qry.getDouble("TOTAL"));
        }
        // Their sum feeds total_passivo only. No subtotal key is written.
        total_passivo += total;


    }

    /**
     * Expense-side balances, debit minus credit, for 52311 to 52315 into g32 to g36, 52317 into
     * g37 and 52318 into g38. Their sum is written to h38.
     */
    public void decrescimos(Map param){

        param.put("g32", 0.00);
        param.put("g33", 0.00);
        param.put("g34", 0.00);
        param.put("g35", 0.00);
        param.put("g36", 0.00);
        param.put("g37", 0.00);
        param.put("g38", 0.00);
        String where = "";
        double total = 0;
        where = "\nWHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES <= "+mes+" AND R.ID_ORGAO IN ("+orgao+")";

        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"+
                     "\nFROM CONTABIL_RAZAO R"+
                     "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        String where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '52311'";
        EddyDataSource.Query qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("g32", qry.getDouble("TOTAL"));
        }
        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '52312'";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("g33", qry.getDouble("TOTAL"));
        }
        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '52313'";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("g34", qry.getDouble("TOTAL"));
        }
        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '52314'";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("g35", qry.getDouble("TOTAL"));
        }
        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '52315'";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("g36", qry.getDouble("TOTAL"));
        }
        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '52317'";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("g37", qry.getDouble("TOTAL"));
        }
        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '52318'";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("g38", qry.getDouble("TOTAL"));
        }
        // h38 and the total_passivo addition carry the same sum of g32 to g38.
        param.put("h38", total);
         total_passivo += total;

    }

    /**
     * Expense-side adjustments, debit minus credit. 52321, 52322, 52323 and 52328 fill g40 to g43
     * with partial sum h43. Then the four-character prefixes 5233, 5234, 5238 and 5237 fill h44 to
     * h47.
     */
    public void ajustePassivo(Map param){

        param.put("g40", 0.00);
        param.put("g41", 0.00);
        param.put("g42", 0.00);
        param.put("g43", 0.00);
        param.put("h43", 0.00);
        param.put("h44", 0.00);
        param.put("h45", 0.00);
        param.put("h46", 0.00);
        param.put("h47", 0.00);
        String where = "";
        double total = 0;

        where = "\nWHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES <= "+mes+" AND R.ID_ORGAO IN ("+orgao+")";

        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"+
                     "\nFROM CONTABIL_RAZAO R"+
                     "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        String where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '52321'";
        EddyDataSource.Query qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("g40", qry.getDouble("TOTAL"));
        }
        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '52322'";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("g41", qry.getDouble("TOTAL"));
        }

        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '52323'";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("g42", qry.getDouble("TOTAL"));
        }
        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '52328'";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("g43", qry.getDouble("TOTAL"));
        }
        // h43 is g40 plus g41 plus g42 plus g43. The running total then keeps growing with the
        // four-character balances.
        param.put("h43", total);

        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '5233'";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("h44", qry.getDouble("TOTAL"));
        }
        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '5234'";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("h45", qry.getDouble("TOTAL"));
        }
        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '5238'";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("h46", qry.getDouble("TOTAL"));
        }
        where_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '5237'";
        qry = acesso.newQuery(where_sql);
        if (qry.next()) {
            total += qry.getDouble("TOTAL");
            param.put("h47", qry.getDouble("TOTAL"));
        }
        // All eight balances go into total_passivo. For example, g40 to g43 summing to 40, plus
        // h45 of 15, add 55 while h43 shows 40.
        total_passivo += total;

    }
}
