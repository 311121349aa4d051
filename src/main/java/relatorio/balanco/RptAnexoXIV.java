/*
 * Builds a balance-sheet annex with JasperReports from ledger totals, then shows it in a viewer or
 * sends it to the printer. A constructor stores the month, a comma-separated organ list and the
 * exercise, and opens a progress dialog straight away. exibirRelatorio loads header data,
 * signatures and organ names. It then calls saldoBanco and each total* method; each one puts
 * computed figures into one shared parameter map. Finally it fills /rpt/anexoXIV.jasper. Each
 * figure is a sum of CONTABIL_RAZAO debits and credits for chart accounts selected by ID_PLANO
 * prefix, under one exercise/month/organ filter.
 */
package relatorio.balanco;

import componente.Acesso;
import componente.EddyDataSource.Query;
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

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * An instance serves one report run: the progress dialog is created by the constructor and
 * disposed at the end of exibirRelatorio. All figures are computed from the fields set at
 * construction.
 */
public class RptAnexoXIV
{
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Captured from the session exercise when the object is built; only the six-argument
     * constructor replaces it. Every ledger query filters R.ID_EXERCICIO by this value, and the
     * template receives it as the "exercicio" parameter.
     */
    private int id_exercicio = Global.exercicio;
    /**
     * Written only by totalServicoDivida and totalDepositos for their month-0 opening query. In
     * both methods a local variable named cmd, declared later, shadows this field for the
     * remaining queries.
     */
    private String cmd = "";
    private String ano;
    /**
     * 0 means no month filter, so every ledger month is included. A positive value keeps rows with
     * R.MES <= mes; mes = 3 therefore covers the MES = 0 rows and months 1 to 3.
     */
    private int mes;
    /**
     * Inserted verbatim inside every SQL "IN (...)" clause. It must already be a comma-separated
     * list of SQL literals, for example '01','02', with quotes supplied by the caller.
     */
    private String orgao;
    /**
     * true opens the filled report in a viewer window; false prints it directly.
     */
    private Boolean ver_tela = true;

    /**
     * Keeps the exercise taken from Global.exercicio by the field initializer. The progress dialog
     * is owned by dlg and shown before any query runs.
     */
    public RptAnexoXIV(Acesso a, Boolean visualizar, int mes, String orgao, Dialog dlg)
    {
        acesso = a;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.orgao = orgao;
        // The range is 0..0 and no shown code advances it, so the dialog only displays its label
        // while the work runs on the calling thread.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog at once through its own Graphics instead of waiting for the event
        // queue. This makes the message visible before exibirRelatorio blocks the same thread on
        // database work.
        progress.update(progress.getGraphics());        
    }
    
    /**
     * Same setup as the other constructor, but reports on the given exercise instead of the
     * session's current one.
     */
    public RptAnexoXIV(Acesso a, Boolean visualizar, int mes, String orgao, Dialog dlg, int exercicio)
    {
        acesso = a;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.id_exercicio = exercicio; 
        this.orgao = orgao;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());        
    }

    /**
     * Runs synchronously in a fixed order: header, signatures, organ list, all computed figures,
     * then fill and output. The parameter map must be complete before fillReport, because the
     * template reads every figure from it; the data source itself carries no amounts.
     */
    public void exibirRelatorio()
    {
        InputStream gif_data = null;
        String cidade = null, usuario, data, estado = null, setor = null, nome_orgao = null;
        // The header always uses the session's current organ (Global.Orgao.id), not the orgao
        // list. A report over several organs therefore carries one organ's name, coat of arms,
        // city and state.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try
        {
            // If the organ row is missing or a read fails, the catch only logs the problem.
            // nome_orgao, cidade, estado and brasao_bytes then stay null, and the report is still
            // filled with those nulls.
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

        // monta brasao
        ImageIcon brasao = new ImageIcon();
        // Without stored image bytes the "logo" key is never put, so the template sees no logo
        // parameter instead of an empty image.
        if (brasao_bytes != null)
        {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // usuario_data is the user name, " - ", then today's date formatted by
        // Util.parseSqlToBrDate.
        usuario = Global.Usuario.nome + " - ";
        data = Util.parseSqlToBrDate(new Date());
        usuario += data;

        // parametros para o relatorio jasper
        Map parametros = new HashMap();
        parametros.put("municipio", cidade);

        if (brasao_bytes != null)
            parametros.put("logo", brasao.getImage());

        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(id_exercicio));

        // Only the label depends on mes: any positive month gives "MENSAL" and 0 gives
        // "ACUMULADO". The totals themselves use R.MES <= mes, so they run from the start of the
        // exercise up to that month.
        if (mes > 0)
            parametros.put("referencia", "MENSAL");
        else
            parametros.put("referencia", "ACUMULADO");

        if (brasao_bytes != null)
            parametros.put("img", gif_data);

        // Signatures are looked up for the selected exercise and the session organ. The three
        // name/role pairs go to the template unchanged under matching parameter names.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  " +
              "FROM CONTABIL_ASSINATURAS " +
              "WHERE ID_EXERCICIO = " + id_exercicio + " " +
              "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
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
        
        // Collects every selected organ, ordered by ID, into one multi-line header string. The
        // first query in this method is reused as the variable qry here.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgao + ") order by 1";
        qry = acesso.getQuery(sql);
        String nome_do_orgao = "";
        try
        {
            while(qry.next())
            {
                // Each entry is the ID passed through the "##.##.##" mask, " - ", the name and a
                // newline, so the text ends with a newline. If no organ matches or the query
                // fails, the string stays empty.
                nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) + "\n";
            }
        }
        catch (Exception e)
        {
            System.out.println("Falha ao obter orgao. " + e);
        }
        
        // Two keys carry organ names: "orgao" holds the single session organ, and "nome_orgao"
        // holds the full selected list built above.
        parametros.put("nome_orgao", nome_do_orgao);

        
        // Each call first seeds its own keys and then writes the computed values. No two calls
        // write the same key, so their relative order does not change any value. All of them must
        // finish before fillReport reads the map.
        saldoBanco(parametros);
        totalRealizavel(parametros);
        totalDiversos(parametros);
        totalBensMoveis(parametros);
        totalBensImoveis(parametros);
        totalCredito(parametros);
        totalValores(parametros);
        totalDepreciado(parametros);
        totalDiferido(parametros);
        
        totalResponsabilidade(parametros);
        totalGarantia(parametros);
        totalConveniado(parametros);
        totalContratual(parametros);
        totalOutraCompensacao(parametros);
        totalFlutuante(parametros);
        totalServicoDivida(parametros);
        totalDepositos(parametros);
        totalExigivel(parametros);
        totalPassivoDiverso(parametros);
        totalTitulos(parametros);
        totalDividaExterna(parametros);
        totalDiverso2(parametros);
        totalPassivoResponsa(parametros);

        // query principal
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + id_exercicio;

        qry = acesso.getQuery(sql);

        JasperPrint impressao = null;

        try
        {
            // Wraps the open ResultSet directly, so the rows are read while the report is being
            // filled.
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // The compiled template is loaded from the classpath. Any exception from loading,
            // filling, viewing or printing lands in the catch below.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/anexoXIV.jasper"), parametros, jrRS);

            if (ver_tela)
            {
                // The false argument stops the application from exiting when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }
            else
            {
                // The dialog is hidden first. printReport with false then sends the pages to the
                // default printer without opening a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        }
        catch (Exception e)
        {
            // Mensagem de erro na geração do relatório
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            // Apresenta mensagem no console
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Reached on both output paths and after a caught fill failure. In the viewer case the
        // viewer window stays open after the progress dialog is gone.
        progress.dispose();
    }
    
    /**
     * Sets d21 to debit minus credit summed over six ID_PLANO prefix groups: 121, 116, 12211,
     * 1222, 1223 and 1224. Each group is one query, and the results are added in Java. For
     * example, 121 giving 500 and 116 giving -50 leave 450 before the remaining groups are added.
     */
    public void totalCredito(Map param)
    {
        // The 0.0 seed puts the key in the map at the start; the final put replaces it with the
        // sum.
        param.put("d21", 0.0);
        
        String where = "";
        double total_credito = 0;
        
        // monta condicao
        if ( mes != 0 )
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgao + ")";
        else
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.ID_ORGAO IN (" + orgao + ")";
        
        // Base query shared by every prefix in this method: one aggregate row holding debit minus
        // credit. Without GROUP BY an aggregate always returns exactly one row, so the following
        // qry.next() checks succeed even when no ledger line matches; SUM is then NULL.
        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                     "FROM CONTABIL_RAZAO R\n" +
                     "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        
        // SUBSTRING(P.ID_PLANO FROM 1 FOR n) compares the first n characters of the account code.
        // '121' therefore matches any code that starts with 121, at any depth.
        String cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '121'";
        Query qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total_credito += qry.getDouble("TOTAL");

        // A separate subtotal for the 12211 group. It is folded into total_credito below and is
        // not published under a key of its own.
        double divida_ativa = 0;
        
        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '116'";
        qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total_credito += qry.getDouble("TOTAL");

        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '12211'";
        qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            divida_ativa += qry.getDouble("TOTAL");

        total_credito += divida_ativa;
        
        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1222'";
        qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total_credito += qry.getDouble("TOTAL");

        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1223'";
        qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total_credito += qry.getDouble("TOTAL");

        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1224'";
        qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total_credito += qry.getDouble("TOTAL");
        
        param.put("d21", total_credito);
    }
    
    /**
     * Sets d22 to debit minus credit over prefixes 1132 and 1225 (one query), 115, 141, 143 and
     * 12215. The groups are queried separately and added in Java.
     */
    public void totalValores(Map param)
    {
        param.put("d22", 0.0);
        
        String where = "";
        double total_valores = 0;
        
        // monta condicao
        if ( mes != 0 )
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgao + ")";
        else
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.ID_ORGAO IN (" + orgao + ")";
        
        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                     "FROM CONTABIL_RAZAO R\n" +
                     "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        
        String cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1132', '1225')";
        Query qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total_valores += qry.getDouble("TOTAL");

        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '115'";
        qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total_valores += qry.getDouble("TOTAL");

        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '141'";
        qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total_valores += qry.getDouble("TOTAL");

        // An intermediate subtotal of groups 143 and 12215. It is added into d22 only and is not
        // exposed separately.
        double total = 0;
        
        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '143'";
        qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total += qry.getDouble("TOTAL");

        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '12215'";
        qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total += qry.getDouble("TOTAL");
        
        total_valores += total;

        param.put("d22", total_valores);
    }
    
    /**
     * Sets d23 from a single query covering prefixes 1429 and 1439 together. Unlike the other
     * methods, it writes the TOTAL directly instead of accumulating in Java.
     */
    public void totalDepreciado(Map param)
    {
        param.put("d23", 0.0);
        
        String where = "";
        double total_valores = 0;
        
        // monta condicao
        if ( mes != 0 )
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgao + ")";
        else
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.ID_ORGAO IN (" + orgao + ")";
        
        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                     "FROM CONTABIL_RAZAO R\n" +
                     "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        
        String cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1429', '1439')";
        Query qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            param.put("d23", qry.getDouble("TOTAL"));
    }
    
    /**
     * Sets d20 to the debit-minus-credit sum of prefix groups 11312 and 14211.
     */
    public void totalBensImoveis(Map param)
    {
        param.put("d20", 0.0);
        
        String where = "";
        double total_imoveis = 0;
        
        // monta condicao
        if ( mes != 0 )
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgao + ")";
        else
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.ID_ORGAO IN (" + orgao + ")";
        
        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                     "FROM CONTABIL_RAZAO R\n" +
                     "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        
        String cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '11312'";
        Query qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total_imoveis += qry.getDouble("TOTAL");

        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '14211'";
        qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total_imoveis += qry.getDouble("TOTAL");
        
        param.put("d20", total_imoveis);
    }
    
    /**
     * Sets d19 from prefix groups 11311, 11313, 11316, 11314 and 11318, 11317 and 11319, and 1138
     * and 1139. Group 11312 is counted in d20 by totalBensImoveis, and 11315 is not queried here.
     */
    public void totalBensMoveis(Map param)
    {
        param.put("d19", 0.0);
        
        String where = "";
        double total_moveis = 0;
        
        // monta condicao
        if ( mes != 0 )
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgao + ")";
        else
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.ID_ORGAO IN (" + orgao + ")";
        
        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                     "FROM CONTABIL_RAZAO R\n" +
                     "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        
        String cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '11311'";
        Query qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total_moveis += qry.getDouble("TOTAL");

        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '11313'";
        qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total_moveis += qry.getDouble("TOTAL");

        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '11316'";
        qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total_moveis += qry.getDouble("TOTAL");

        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('11318', '11314') ";
        qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total_moveis += qry.getDouble("TOTAL");

        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('11317', '11319')";
        qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total_moveis += qry.getDouble("TOTAL");

        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1138', '1139')";
        qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total_moveis += qry.getDouble("TOTAL");
        
        param.put("d19", total_moveis);
    }
    
    /**
     * Sets d24 to the debit-minus-credit sum of prefixes 1431, 1432, 1433 and 1438, one query
     * each.
     */
    public void totalDiferido(Map param)
    {
        param.put("d24", 0.0);
        
        String where = "";
        double total_diferido = 0;
        
        // monta condicao
        if ( mes != 0 )
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgao + ")";
        else
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.ID_ORGAO IN (" + orgao + ")";
        
        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                     "FROM CONTABIL_RAZAO R\n" +
                     "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        
        String cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1431'";
        Query qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total_diferido += qry.getDouble("TOTAL");

        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1432'";
        qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total_diferido += qry.getDouble("TOTAL");

        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1433'";
        qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total_diferido += qry.getDouble("TOTAL");

        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1438'";
        qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total_diferido += qry.getDouble("TOTAL");
        
        param.put("d24", total_diferido);
    }
    
    /**
     * Sets d16 to the debit-minus-credit sum of prefixes 1141 and 1149.
     */
    public void totalDiversos(Map param)
    {
        param.put("d16", 0.0);
        
        String where = "";
        double total_diversos = 0;
        
        // monta condicao
        if ( mes != 0 )
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgao + ")";
        else
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.ID_ORGAO IN (" + orgao + ")";
        
        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                     "FROM CONTABIL_RAZAO R\n" +
                     "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        
        String cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1141'";
        Query qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total_diversos += qry.getDouble("TOTAL");

        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1149'";
        qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total_diversos += qry.getDouble("TOTAL");
        
        param.put("d16", total_diversos);
    }
    
    /**
     * Sets d15 to the debit-minus-credit sum of prefixes 1121 to 1126 and 1129, seven queries in
     * all. Codes starting with 1127 or 1128 are not included.
     */
    public void totalRealizavel(Map param)
    {
        param.put("d15", 0.0);
        
        String where = "";
        double total_realizavel = 0;
        
        // monta condicao
        if ( mes != 0 )
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgao + ")";
        else
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.ID_ORGAO IN (" + orgao + ")";
        
        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                     "FROM CONTABIL_RAZAO R\n" +
                     "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        
        String cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1121'";
        Query qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total_realizavel += qry.getDouble("TOTAL");

        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1122'";
        qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total_realizavel += qry.getDouble("TOTAL");

        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1123'";
        qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total_realizavel += qry.getDouble("TOTAL");

        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1124'";
        qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total_realizavel += qry.getDouble("TOTAL");

        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1125'";
        qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total_realizavel += qry.getDouble("TOTAL");

        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1126'";
        qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total_realizavel += qry.getDouble("TOTAL");

        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1129'";
        qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total_realizavel += qry.getDouble("TOTAL");
        
        param.put("d15", total_realizavel);
    }

    /**
     * Builds three figures plus their total: c12 for one exact account, c14 for three
     * seven-character prefixes, and c13 for an opening balance plus the later movement. d14 is c12
     * + c14 + c13. The month-0 and later-month rows of c13 come from separate queries, so each
     * ledger row is counted once.
     */
    public void saldoBanco(Map param)
    {
        param.put("c12", 0.0); // caixa
        param.put("c13", 0.0); // banco - mov
        param.put("c14", 0.0); // banco - vinda
        param.put("d14", 0.0); // TOTAL
        
        String where = "";
        double total_disponivel = 0;
        
        // monta condicao
        if ( mes != 0 )
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgao + ")";
        else
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.ID_ORGAO IN (" + orgao + ")";
        
        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                     "FROM CONTABIL_RAZAO R\n" +
                     "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        
        // An exact match on the full account code, not a prefix.
        String cmd = sql + where + "\nAND P.ID_PLANO = '111110000'";
        // Prints this query text to standard output on every run.
        System.out.println(cmd);
        Query qry = acesso.newQuery(cmd);
        
        // caixa
        if ( qry.next() )
        {
            param.put("c12", qry.getDouble("TOTAL"));
            total_disponivel += qry.getDouble("TOTAL");
        }
        
        // banco vinda
        cmd = sql + where + "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111307', '1111308', '1111399')";
        qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
        {
            // c14 is the debit-minus-credit balance of prefixes 1111307, 1111308 and 1111399 under
            // the normal month/organ filter.
            param.put("c14", qry.getDouble("TOTAL"));
            total_disponivel += qry.getDouble("TOTAL");
        }
        
        // banco mov
        cmd = sql + where + "\nAND R.MES > 0 AND substring(P.ID_PLANO from 1 for 7) IN ('1111201', '1111299')";
        // R.MES > 0 keeps month 0 out of the movement figure, because the month-0 amount is added
        // separately below from debits only.
        qry = acesso.newQuery(cmd);
        
        // The row is read without a check; the aggregate still returns one row when nothing
        // matches.
        qry.next();
        
        double saldo_banco = qry.getDouble("TOTAL");

        // The opening balance uses debits only, from month 0 only, and ignores mes. For example,
        // opening debits of 1000 and a later debit-minus-credit movement of 250 give c13 = 1250.
        sql = "SELECT SUM(R.VL_DEBITO) AS TOTAL\n" +
                     "FROM CONTABIL_RAZAO R\n" +
                     "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
                     "WHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.MES = 0 AND R.ID_ORGAO IN (" + orgao + ")\n" +
                     "AND substring(P.ID_PLANO from 1 for 7) IN ('1111201', '1111299')";
        
        qry = acesso.newQuery(sql);
        qry.next();
        
        double saldo_anterior = qry.getDouble("TOTAL");
        
        param.put("c13", saldo_anterior + saldo_banco);
        total_disponivel += saldo_anterior + saldo_banco;
        
        // d14 adds all three figures; for example, c12 = 200, c14 = 50 and c13 = 1250 give d14 =
        // 1500.
        param.put("d14", total_disponivel);
    }
    
    /**
     * Sets d38 to the debit-minus-credit sum of five-character prefixes 19911, 19912 and 19913.
     */
    public void totalResponsabilidade(Map param)
    {
        param.put("d38", 0.0);
        
        String where = "";
        double total = 0;
        
        if ( mes != 0 )
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgao + ")";
        else
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.ID_ORGAO IN (" + orgao + ")";
        
        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                     "FROM CONTABIL_RAZAO R\n" +
                     "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        
        String cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='19911'";
        Query qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total += qry.getDouble("TOTAL");

        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '19912'";
        qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total += qry.getDouble("TOTAL");

        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '19913'";
        qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total += qry.getDouble("TOTAL");
        
        param.put("d38", total);
    }
    
    /**
     * Sets d39 to the debit-minus-credit sum of prefixes 19951, 19953, 19954, 19957 and 19959.
     * Codes starting with 19952, 19955, 19956 and 19958 are not counted.
     */
    public void totalGarantia(Map param)
    {
        param.put("d39", 0.0);
        
        String where = "";
        double total = 0;
        
        if ( mes != 0 )
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgao + ")";
        else
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.ID_ORGAO IN (" + orgao + ")";
        
        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                     "FROM CONTABIL_RAZAO R\n" +
                     "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        
        String cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='19951'";
        Query qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total += qry.getDouble("TOTAL");

        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '19953'";
        qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total += qry.getDouble("TOTAL");

        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '19954'";
        qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total += qry.getDouble("TOTAL");

        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '19957'";
        qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total += qry.getDouble("TOTAL");

        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '19959'";
        qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total += qry.getDouble("TOTAL");
        
        param.put("d39", total);
    }
    
    /**
     * Sets d40 to the debit-minus-credit sum of prefixes 19961 and 19962.
     */
    public void totalConveniado(Map param)
    {
        param.put("d40", 0.0);
        
        String where = "";
        double total = 0;
        
        if ( mes != 0 )
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgao + ")";
        else
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.ID_ORGAO IN (" + orgao + ")";
        
        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                     "FROM CONTABIL_RAZAO R\n" +
                     "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        
        String cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='19961'";
        Query qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total += qry.getDouble("TOTAL");

        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '19962'";
        qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total += qry.getDouble("TOTAL");
        
        param.put("d40", total);
    }
    
    /**
     * Sets d41 to the debit-minus-credit sum of prefixes 19971 and 19972.
     */
    public void totalContratual(Map param)
    {
        param.put("d41", 0.0);
        
        String where = "";
        double total = 0;
        
        if ( mes != 0 )
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgao + ")";
        else
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.ID_ORGAO IN (" + orgao + ")";
        
        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                     "FROM CONTABIL_RAZAO R\n" +
                     "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        
        String cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='19971'";
        Query qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total += qry.getDouble("TOTAL");

        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '19972'";
        qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total += qry.getDouble("TOTAL");
        
        param.put("d41", total);
    }
    
    /**
     * Sets d42 from prefix 1999. This does not overlap the 1991x–1997x groups of the preceding
     * methods, because those differ in the fourth character.
     */
    public void totalOutraCompensacao(Map param)
    {
        param.put("d42", 0.0);
        
        String where = "";
        double total = 0;
        
        if ( mes != 0 )
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgao + ")";
        else
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.ID_ORGAO IN (" + orgao + ")";
        
        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                     "FROM CONTABIL_RAZAO R\n" +
                     "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        
        String cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1999'";
        Query qry = acesso.newQuery(cmd);
        
        if ( qry.next() )
            total += qry.getDouble("TOTAL");
        
        param.put("d42", total);
    }
    
    /**
     * Sets g11 to credits minus debits on three exact accounts. vl_inicial stays 0 here, so only
     * movement inside the month/organ filter counts; for example, credits of 1000 and debits of
     * 400 give 600.
     */
    public void totalFlutuante(Map param)
    {
        param.put("g11", 0.0);

        String where = "";
        double vl_inicial = 0, vl_debito = 0, vl_credito = 0;

        if ( mes != 0 )
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgao + ")";
        else
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.ID_ORGAO IN (" + orgao + ")";

        // Credits and debits are summed by two separate queries over the same accounts and filter,
        // then combined in Java.
        String sql = "SELECT SUM(R.VL_CREDITO) AS TOTAL\n" +
                     "FROM CONTABIL_RAZAO R\n" +
                     "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        String cmd = sql + where + "\nAND P.ID_PLANO IN ('212160201', '212160202', '212160203')";
        Query qry = acesso.newQuery(cmd);

        if ( qry.next() )
            vl_credito += qry.getDouble("TOTAL");

        sql = "SELECT SUM(R.VL_DEBITO) AS TOTAL\n" +
                     "FROM CONTABIL_RAZAO R\n" +
                     "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        cmd = sql + where + "\nAND P.ID_PLANO IN ('212160201', '212160202', '212160203')";
        qry = acesso.newQuery(cmd);

        if ( qry.next() )
            vl_debito += qry.getDouble("TOTAL");

        param.put("g11", vl_inicial + vl_credito - vl_debito);
    }

    /**
     * Sets g12 to the opening debits plus credits minus debits over accounts 212220205 and
     * 212220206. For example, opening 100, credits 900 and debits 300 give 700.
     */
    public void totalServicoDivida(Map param)
    {
        param.put("g12", 0.0);

        String where = "";
        double vl_inicial = 0, vl_debito = 0, vl_credito = 0;

        if ( mes != 0 )
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgao + ")";
        else
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.ID_ORGAO IN (" + orgao + ")";

        String sql = "SELECT SUM(R.VL_DEBITO) AS TOTAL\n" +
                     "FROM CONTABIL_RAZAO R\n" +
                     "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        // The opening query always reads month 0, whatever mes is, and is stored in the field cmd.
        // The credit and debit queries below use the normal filter through the local cmd.
        this.cmd = sql + "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.MES = 0 AND R.ID_ORGAO IN (" + orgao + ")\n" +
                     "AND P.ID_PLANO IN ('212220205', '212220206')";

        Query qry = acesso.newQuery(this.cmd);

        if ( qry.next() )
            vl_inicial += qry.getDouble("TOTAL");

        sql = "SELECT SUM(R.VL_CREDITO) AS TOTAL\n" +
                     "FROM CONTABIL_RAZAO R\n" +
                     "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        String cmd = sql + where + "\nAND P.ID_PLANO IN ('212220205', '212220206')";
        qry = acesso.newQuery(cmd);

        if ( qry.next() )
            vl_credito += qry.getDouble("TOTAL");

        sql = "SELECT SUM(R.VL_DEBITO) AS TOTAL\n" +
                     "FROM CONTABIL_RAZAO R\n" +
                     "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        cmd = sql + where + "\nAND P.ID_PLANO IN ('212220205', '212220206')";
        qry = acesso.newQuery(cmd);

        if ( qry.next() )
            vl_debito += qry.getDouble("TOTAL");

        param.put("g12", vl_inicial + vl_credito - vl_debito);
    }

    /**
     * Same formula as totalServicoDivida, but over four-character prefixes 2111, 2112, 2114 and
     * 2116, with the result stored in g13. The month-0 opening query is again kept in the field
     * cmd.
     */
    public void totalDepositos(Map param)
    {
        param.put("g13", 0.0);

        String where = "";
        double vl_inicial = 0, vl_debito = 0, vl_credito = 0;

        if ( mes != 0 )
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgao + ")";
        else
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.ID_ORGAO IN (" + orgao + ")";

        String sql = "SELECT SUM(R.VL_DEBITO) AS TOTAL\n" +
                     "FROM CONTABIL_RAZAO R\n" +
                     "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        
        
        this.cmd = sql + "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.MES = 0 AND R.ID_ORGAO IN (" + orgao + ")\n" +
                     "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('2111', '2112', '2114', '2116')";

        Query qry = acesso.newQuery(this.cmd);

        if ( qry.next() )
            vl_inicial += qry.getDouble("TOTAL");

        sql = "SELECT SUM(R.VL_CREDITO) AS TOTAL\n" +
                     "FROM CONTABIL_RAZAO R\n" +
                     "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        String cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('2111', '2112', '2114', '2116')";
        qry = acesso.newQuery(cmd);

        if ( qry.next() )
            vl_credito += qry.getDouble("TOTAL");

        sql = "SELECT SUM(R.VL_DEBITO) AS TOTAL\n" +
                     "FROM CONTABIL_RAZAO R\n" +
                     "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('2111', '2112', '2114', '2116')";
        qry = acesso.newQuery(cmd);

        if ( qry.next() )
            vl_debito += qry.getDouble("TOTAL");

        param.put("g13", vl_inicial + vl_credito - vl_debito);
    }
    
    /**
     * Sets h14 to credits minus debits. It adds one query for eight five-character prefixes (21211
     * to 21219, excluding 21216) and one for prefixes 2122, 2123, 2124, 2141 and 2142.
     */
    public void totalExigivel(Map param)
    {
        param.put("h14", 0.0);

        String where = "";
        double total = 0;

        if ( mes != 0 )
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgao + ")";
        else
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.ID_ORGAO IN (" + orgao + ")";

        // From here on the sign is credit minus debit, so a group whose credits exceed its debits
        // comes out positive; for example, credits of 800 and debits of 300 give 500.
        String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                     "FROM CONTABIL_RAZAO R\n" +
                     "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        String cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) " +
                                               "IN ('21211', '21212', '21213', '21214', '21215', '21217', '21218', '21219')";
        Query qry = acesso.newQuery(cmd);

        if ( qry.next() )
            total += qry.getDouble("TOTAL");

        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('2122', '2123', '2124', '2141', '2142')";
        qry = acesso.newQuery(cmd);

        if ( qry.next() )
            total += qry.getDouble("TOTAL");

        param.put("h14", total);
    }
    
    /**
     * Sets h15 to credits minus debits over prefixes 2141 and 2142. These same two prefixes also
     * form part of h14's second query.
     */
    public void totalPassivoDiverso(Map param)
    {
        param.put("h15", 0.0);

        String where = "";
        double total = 0;

        if ( mes != 0 )
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgao + ")";
        else
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.ID_ORGAO IN (" + orgao + ")";

        String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                     "FROM CONTABIL_RAZAO R\n" +
                     "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        String cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('2141', '2142')";
        Query qry = acesso.newQuery(cmd);

        if ( qry.next() )
            total += qry.getDouble("TOTAL");

        param.put("h15", total);
    }
    
    /**
     * Puts each group's credit-minus-debit figure under its own key: g19 for 22211, g20 for 22212
     * and g21 for 22219. h21 receives the sum of all three.
     */
    public void totalTitulos(Map param)
    {
        param.put("g19", 0.0);
        param.put("g20", 0.0);

        String where = "";
        double total = 0;

        if ( mes != 0 )
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgao + ")";
        else
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.ID_ORGAO IN (" + orgao + ")";

        String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                     "FROM CONTABIL_RAZAO R\n" +
                     "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        String cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '22211'";
        Query qry = acesso.newQuery(cmd);

        if ( qry.next() )
        {
            total += qry.getDouble("TOTAL");
            param.put("g19", qry.getDouble("TOTAL"));
        }

        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '22212'";
        qry = acesso.newQuery(cmd);

        if ( qry.next() )
        {
            total += qry.getDouble("TOTAL");
            param.put("g20", qry.getDouble("TOTAL"));
        }

        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '22219'";
        qry = acesso.newQuery(cmd);

        if ( qry.next() )
        {
            total += qry.getDouble("TOTAL");
            param.put("g21", qry.getDouble("TOTAL"));
        }

        param.put("h21", total);
    }
    
    /**
     * g23 holds prefix 22221 and g24 holds prefix 22222, each as credit minus debit; h24 receives
     * their sum.
     */
    public void totalDividaExterna(Map param)
    {
        param.put("g23", 0.0);
        param.put("g24", 0.0);

        String where = "";
        double total = 0;

        if ( mes != 0 )
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgao + ")";
        else
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.ID_ORGAO IN (" + orgao + ")";

        String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                     "FROM CONTABIL_RAZAO R\n" +
                     "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        String cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '22221'";
        Query qry = acesso.newQuery(cmd);

        if ( qry.next() )
        {
            total += qry.getDouble("TOTAL");
            param.put("g23", qry.getDouble("TOTAL"));
        }

        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '22222'";
        qry = acesso.newQuery(cmd);

        if ( qry.next() )
        {
            total += qry.getDouble("TOTAL");
            param.put("g24", qry.getDouble("TOTAL"));
        }
        
        param.put("h24", total);
    }

    /**
     * Writes five groups to separate keys: g25 for 221, g26 for 2223, g27 for 2224, g28 for 224
     * and g29 for 2225. h29 receives their sum, and h30 receives prefix 23 on its own.
     */
    public void totalDiverso2(Map param)
    {
        param.put("g25", 0.0);
        param.put("g26", 0.0);
        param.put("g27", 0.0);
        param.put("g28", 0.0);
        param.put("g29", 0.0);
        
        // h29 and h30 are seeded as well, so both keys exist before the queries run.
        param.put("h29", 0.0);
        param.put("h30", 0.0);

        String where = "";
        double total = 0;

        if ( mes != 0 )
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgao + ")";
        else
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.ID_ORGAO IN (" + orgao + ")";

        String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                     "FROM CONTABIL_RAZAO R\n" +
                     "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        String cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '221'";
        Query qry = acesso.newQuery(cmd);

        if ( qry.next() )
        {
            total += qry.getDouble("TOTAL");
            param.put("g25", qry.getDouble("TOTAL"));
        }

        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2223'";
        qry = acesso.newQuery(cmd);

        if ( qry.next() )
        {
            total += qry.getDouble("TOTAL");
            param.put("g26", qry.getDouble("TOTAL"));
        }

        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2224'";
        qry = acesso.newQuery(cmd);

        if ( qry.next() )
        {
            total += qry.getDouble("TOTAL");
            param.put("g27", qry.getDouble("TOTAL"));
        }
        
        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '224'";
        qry = acesso.newQuery(cmd);

        if ( qry.next() )
        {
            total += qry.getDouble("TOTAL");
            param.put("g28", qry.getDouble("TOTAL"));
        }

        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2225'";
        qry = acesso.newQuery(cmd);

        if ( qry.next() )
        {
            total += qry.getDouble("TOTAL");
            param.put("g29", qry.getDouble("TOTAL"));
        }
        
        // The prefix-23 figure goes only to h30 and is not added into the h29 total.
        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 2) = '23'";
        qry = acesso.newQuery(cmd);

        if ( qry.next() )
        {
            param.put("h30", qry.getDouble("TOTAL"));
        }
        

        param.put("h29", total);
    }
    
    /**
     * Puts credit minus debit for prefixes 2991, 2995, 2996, 2997 and 2999 under h38 to h42
     * respectively. i42 receives the sum of all five.
     */
    public void totalPassivoResponsa(Map param)
    {
        param.put("g38", 0.0);
        param.put("g39", 0.0);
        param.put("g40", 0.0);        
        param.put("g41", 0.0);        
        param.put("g42", 0.0);        

        String where = "";
        double total = 0;

        if ( mes != 0 )
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgao + ")";
        else
            where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.ID_ORGAO IN (" + orgao + ")";

        String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                     "FROM CONTABIL_RAZAO R\n" +
                     "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        String cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2991'";
        Query qry = acesso.newQuery(cmd);

        if ( qry.next() )
        {
            total += qry.getDouble("TOTAL");
            param.put("h38", qry.getDouble("TOTAL"));
        }

        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2995'";
        qry = acesso.newQuery(cmd);

        if ( qry.next() )
        {
            total += qry.getDouble("TOTAL");
            param.put("h39", qry.getDouble("TOTAL"));
        }

        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2996'";
        qry = acesso.newQuery(cmd);

        if ( qry.next() )
        {
            total += qry.getDouble("TOTAL");
            param.put("h40", qry.getDouble("TOTAL"));
        }
        
        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2997'";
        qry = acesso.newQuery(cmd);

        if ( qry.next() )
        {
            total += qry.getDouble("TOTAL");
            param.put("h41", qry.getDouble("TOTAL"));
        }
        
        cmd = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2999'";
        qry = acesso.newQuery(cmd);

        if ( qry.next() )
        {
            total += qry.getDouble("TOTAL");
            param.put("h42", qry.getDouble("TOTAL"));
        }
        
        // i42 accumulates the five h38–h42 amounts in query order; for example, 10, 0, 5, 0 and 20
        // give 35.
        param.put("i42", total);        
    }
}
