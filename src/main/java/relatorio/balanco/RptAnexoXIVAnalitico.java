/*
 * Builds the balance-sheet report from the ledger and either shows it in a viewer or sends it
 * straight to the printer, using JasperReports. exibirRelatorio gathers header data: the logged-in
 * body's name, coat of arms, city and state, the user and date, the signatures and the list of
 * selected bodies. It then calls totalAtivo and totalPassivo, which put one ledger total per
 * account-plan prefix into the same parameter map. Finally it fills /rpt/bal_anexoXIV.jasper with
 * those parameters. The constructors open a progress dialog that exibirRelatorio disposes at its
 * end, so each instance is meant for one exibirRelatorio call.
 */
package relatorio.balanco;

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

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Holds the report options given to a constructor; exibirRelatorio reads them, and the two total
 * methods read id_exercicio and orgao to filter every ledger query.
 */
public class RptAnexoXIVAnalitico
{
    /**
     * Database access used for every query in this class.
     */
    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    private String ano;
    private int mes;
    /**
     * Exercise (year id) for all queries and the "exercicio" parameter; defaults to the current
     * global exercise unless the second constructor overrides it.
     */
    private int id_exercicio = Global.exercicio;
    /**
     * Pasted as-is inside SQL IN (...) lists, so it must already be a comma-separated list of body
     * ids in valid SQL form; a single id works as a one-item list.
     */
    private String orgao;
    
    /**
     * true opens a JasperViewer window; false prints directly without a viewer.
     */
    private Boolean ver_tela = true;

    /**
     * Uses the global exercise. Opens the progress dialog right away, before any query runs.
     */
    public RptAnexoXIVAnalitico( Acesso a, Boolean visualizar, int mes, String orgao, java.awt.Dialog dlg )
    {
        acesso = a;
        ver_tela = visualizar;
        this.mes = mes;
        this.orgao = orgao;
        
        progress = new DlgProgresso( dlg, 0, 0 );
        progress.getLabel().setText( "Preparando relatório..." );
        progress.setMinProgress( 0 );

        progress.setVisible( true );
        // Paints the dialog immediately through its own Graphics instead of waiting for the event
        // queue, so the message is visible while the queries below block the calling thread.
        progress.update( progress.getGraphics() );
    }
    
    /**
     * Same as the other constructor, but the report is computed for the given exercise instead of
     * Global.exercicio.
     */
    public RptAnexoXIVAnalitico( Acesso a, Boolean visualizar, int mes, String orgao, java.awt.Dialog dlg, int exercicio)
    {
        acesso = a;
        ver_tela = visualizar;
        this.mes = mes;
        this.id_exercicio = exercicio;
        this.orgao = orgao;
        
        progress = new DlgProgresso( dlg, 0, 0 );
        progress.getLabel().setText( "Preparando relatório..." );
        progress.setMinProgress( 0 );

        progress.setVisible( true );
        progress.update( progress.getGraphics() );
    }

    /**
     * Runs every query on the calling thread in this order: header, signatures, body list, asset
     * totals, liability totals, then the fill. It ends by disposing the progress dialog whether
     * the fill succeeds or fails.
     */
    public void exibirRelatorio()
    {
        InputStream gif_data = null;
        String nome_orgao = null, cidade = null, estado = null, setor = null;

        // Header data comes from the logged-in body (Global.Orgao.id), not from the orgao list
        // chosen for the totals.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr( Global.Orgao.id );
        ResultSet qry = acesso.getQuery( sql );
        byte[] brasao_bytes = null;
        try
        {
            // Only the first row is read. If the query fails or returns no row, the error is
            // printed and the header values stay null, but the report is still generated.
            qry.next(); nome_orgao = qry.getString( 1 ); cidade = qry.getString( 3 ); estado = qry.getString( 4 );
            brasao_bytes = qry.getBytes( 2 );
        }
        catch( Exception e ) { System.out.println( "Falha ao obter orgao. " + e ); }

        ImageIcon brasao = new ImageIcon();
        // The coat of arms is decoded from the stored bytes only when the column is not null.
        if( brasao_bytes != null ) brasao.setImage( Toolkit.getDefaultToolkit().createImage( brasao_bytes ) );

        // Footer text of the form "<user name> - <today's date>"; the date format comes from
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate( new Date() );

        Map parametros = new HashMap();
        parametros.put( "municipio", cidade );
        // The "logo" key is only added when an image exists, so the template receives null for it
        // otherwise.
        if( brasao_bytes != null ) parametros.put( "logo", brasao.getImage() );
        parametros.put( "orgao", nome_orgao ); parametros.put( "empresa", Global.getRodape() );
        parametros.put( "usuario_data", usuario_data ); parametros.put( "estado", estado );
        parametros.put( "setor", setor ); parametros.put( "exercicio", String.valueOf( id_exercicio ) );
        if( brasao_bytes != null ) parametros.put( "img", gif_data );
        
        // Signatures are looked up for this exercise and the logged-in body; the first row
        // supplies up to three names and job titles.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 "
                + " FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = "+id_exercicio
                + " AND ID_ORGAO = "+Util.quotarStr( Global.Orgao.id );
        EddyDataSource.Query qry_as = acesso.newQuery( sql );
        qry_as.next();
            String assinal = qry_as.getString( "ASSINATURA1" );
            String cargo_assinal = qry_as.getString( "CARGO_ASSINA1" );
            String assina2 = qry_as.getString( "ASSINATURA2" );
            String cargo_assina2 = qry_as.getString( "CARGO_ASSINA2" );
            String assina3 = qry_as.getString( "ASSINATURA3" );
            String cargo_assina3 = qry_as.getString( "CARGO_ASSINA3" );
            
        parametros.put( "assinatura1", assinal );
        parametros.put( "cargo_assina1", cargo_assinal );
        parametros.put( "assinatura2", assina2 );
        parametros.put( "cargo_assina2", cargo_assina2 );
        parametros.put( "assinatura3", assina3 );
        parametros.put( "cargo_assina3", cargo_assina3 );
        
        // Builds one text line per selected body, ordered by id, with the id shown through the
        // ##.##.## mask followed by the body's name.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO " +
                "WHERE ID_ORGAO IN (" + orgao + ") order by 1";
        qry = acesso.getQuery( sql );
        String nome_do_orgao = "";
        try
        {
            while( qry.next() )
                nome_do_orgao += Util.mascarar( "##.##.##", qry.getString( 1 ) ) 
                        +" - "+qry.getString( 2 )+"\n";
        }
        catch( Exception e ) { System.out.println( "Falha ao obter orgao. " + e ); }
        
        parametros.put( "nome_orgao", nome_do_orgao );
        
        // Both totals must be in the map before fillReport, because the template reads every
        // figure as a parameter rather than from the data source.
        totalAtivo( parametros );
        totalPassivo( parametros );

        // The data source is only the EXERCICIO row(s) for this year, which drives the template's
        // detail band; the figures come from the parameters.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + id_exercicio;
        qry = acesso.getQuery( sql );

        net.sf.jasperreports.engine.JasperPrint impressao = null;
        try
        {
            JRResultSetDataSource jrRS = new JRResultSetDataSource( qry );
            // The compiled template is loaded from the classpath; a failure here or while showing
            // or printing falls through to the error dialog below.
            impressao = JasperFillManager.fillReport( getClass().getResourceAsStream( "/rpt/bal_anexoXIV.jasper" ), parametros, jrRS );

            if( ver_tela )
            {
                // false means closing the viewer window does not exit the application.
                JasperViewer viewer = new JasperViewer( impressao, false );
                viewer.setVisible( true );
            }
            else
            {
                // The progress dialog is hidden before printing starts; in the viewer branch it
                // stays up until the dispose below.
                progress.setVisible( false );
                JasperPrintManager.printReport( impressao, false );
            }
        }
        catch( Exception e )
        {
            JOptionPane.showMessageDialog( null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE );
            System.out.println( "Falha ao gerar relatorio. " + e );
        }

        // Reached on both success and failure, so the dialog never outlives this call.
        progress.dispose();
    }
    
    /**
     * Fills the asset-side keys. Each value is debits minus credits from CONTABIL_RAZAO joined to
     * the account plan, for this exercise and the bodies in orgao. The account prefix is matched
     * against the start of P.ID_PLANO.
     */
    public void totalAtivo( Map param )
    {
        // Zero defaults guarantee these keys exist even when the if (qry.next()) blocks below are
        // skipped.
        param.put( "c111110000", 0.0 );
        param.put( "c111120000", 0.0 );
        param.put( "c111130000", 0.0 );
        param.put( "c112000000", 0.0 );
        String where = "";

        where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.MES <> 0 AND R.ID_ORGAO IN (" + orgao + ")";

        // Opening balance for the cash account: debits of month 0 only. The movement query that
        // follows uses the MES <> 0 filter in where, so the opening entries are not counted twice.
        String sql = "SELECT SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
                "WHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.MES = 0 AND R.ID_ORGAO IN (" + orgao + ")\n" +
                "AND P.ID_PLANO IN ('111110000')";
        
        EddyDataSource.Query qry = acesso.newQuery( sql );
        qry.next();
             double saldo_cx_anterior = qry.getDouble( "TOTAL" );
        
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        
        String sql_where = sql + where + "\nAND P.ID_PLANO = '111110000'";
        System.out.println( sql_where );
        qry = acesso.newQuery( sql_where );
        if( qry.next() )
        {
            // Example: opening debit 1,000 plus movements of 500 debit and 200 credit gives 1,000
            // + (500 - 200) = 1,300 for c111110000.
            param.put( "c111110000", qry.getDouble( "TOTAL" ) + saldo_cx_anterior );
        }
        
        // Opening balance for the accounts starting with 1111307, 1111308 or 1111399, again from
        // month-0 debits only.
        sql = "SELECT SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
                "WHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.MES = 0 AND R.ID_ORGAO IN (" + orgao + ")\n" +
                "AND substring(P.ID_PLANO from 1 for 7) IN ('1111307', '1111308', '1111399')";
        qry = acesso.newQuery( sql );
        qry.next();
             double saldo_aplicacao = qry.getDouble( "TOTAL" );
        
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        
        sql_where = sql + where + "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111307', '1111308', '1111399')";
        System.out.println( sql_where );
        qry = acesso.newQuery( sql_where );
        if( qry.next() )
        {
            // Movement for the same three prefixes plus their opening debits, stored under one
            // key.
            param.put( "c111130000", qry.getDouble( "TOTAL" ) + saldo_aplicacao );
        }
        
        double saldo_banco = 0;
        
        // sql still holds the debit-minus-credit query from above, and where still excludes month
        // 0. This is the bank movement, which is added to the month-0 opening debits fetched next.
        sql_where = sql + where + "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111201', '1111299')";
        qry = acesso.newQuery( sql_where );
        qry.next();
            saldo_banco = qry.getDouble( "TOTAL" );
        
        sql = "SELECT SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
                "WHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.MES = 0 AND R.ID_ORGAO IN (" + orgao + ")\n" +
                "AND substring(P.ID_PLANO from 1 for 7) IN ('1111201', '1111299')";
        qry = acesso.newQuery( sql );
        qry.next();
        double saldo_anterior = qry.getDouble( "TOTAL" );
        
        // Bank total = month-0 debits + (debits - credits of the other months) for prefixes
        // 1111201 and 1111299.
        param.put( "c111120000", saldo_anterior + saldo_banco );
        
        where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.ID_ORGAO IN (" + orgao + ")";
        
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        
        // From here where has no MES filter, so month-0 rows are included in the net
        // debit-minus-credit. Each key pads its prefix with zeros to nine digits, for example
        // '112' becomes c112000000.
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '112'";
        qry = acesso.newQuery( sql_where );
        qry.next();
             
        param.put( "c112000000", qry.getDouble( "TOTAL" ) );
        
        // A four-character prefix catches every sub-account below it; for example, '1131' sums all
        // accounts whose code starts with 1131 into c113100000.
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1131'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        
        param.put( "c113100000", qry.getDouble( "TOTAL" ) );
        
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1132'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        
        param.put( "c113200000", qry.getDouble( "TOTAL" ) );
        
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1138'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        
        param.put( "c113800000", qry.getDouble( "TOTAL" ) );
        
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1139'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        
        param.put( "c113900000", qry.getDouble( "TOTAL" ) );
        
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '115'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        
        param.put( "c115000000", qry.getDouble( "TOTAL" ) );
        
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '116'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        
        param.put( "c116000000", qry.getDouble( "TOTAL" ) );
        
        // Five-character prefixes split group 1212 into three separate figures, 12121, 12122 and
        // 12123.
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '12121'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        
        param.put( "c121210000", qry.getDouble( "TOTAL" ) );
        
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '12122'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        
        param.put( "c121220000", qry.getDouble( "TOTAL" ) );
        
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '12123'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        
        param.put( "c121230000", qry.getDouble( "TOTAL" ) );
        
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '122'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        
        param.put( "c122000000", qry.getDouble( "TOTAL" ) );
        
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '123'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        
        param.put( "c123000000", qry.getDouble( "TOTAL" ) );

        // Seven-character prefixes give detail lines; for example, '1411190' is stored as
        // c141119000.
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1411101'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        
        param.put( "c141110100", qry.getDouble( "TOTAL" ) );
        
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1411102'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        
        param.put( "c141110200", qry.getDouble( "TOTAL" ) );
        
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1411103'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        
        param.put( "c141110300", qry.getDouble( "TOTAL" ) );
        
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1411104'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        
        param.put( "c141110400", qry.getDouble( "TOTAL" ) );
        
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1411190'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        
        param.put( "c141119000", qry.getDouble( "TOTAL" ) );
        
        // Only prefixes 14211, 14212 and 14222 are queried in group 142, each under its own key.
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '14211'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        
        param.put( "c142110000", qry.getDouble( "TOTAL" ) );        
        
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '14212'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        
        param.put( "c142120000", qry.getDouble( "TOTAL" ) );
        
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '14222'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        
        param.put( "c142220000", qry.getDouble( "TOTAL" ) );
        
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '143'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        
        param.put( "c143000000", qry.getDouble( "TOTAL" ) );

        where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.ID_ORGAO IN (" + orgao + ")";
        
        // Five four-character prefixes are summed together into the single key c190000000.
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('1991', '1995', '1996', '1997', '1999')";
        qry = acesso.newQuery( sql_where );
        qry.next();
        
        param.put( "c190000000", qry.getDouble( "TOTAL" ) );
    }

    /**
     * Fills the liability and equity keys. Here each value is credits minus debits, over all
     * months of the exercise including month 0, for the bodies in orgao, with the same
     * prefix-to-key padding as the asset side.
     */
    public void totalPassivo( Map param )
    {
        String where = "";
        String sql_where = "";
        String sql = "";
        
        EddyDataSource.Query qry = null;

        where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.ID_ORGAO IN (" + orgao + ")";
        
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        
        // Prefix '2111' becomes key c211100000; a positive value means credits exceed debits.
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2111'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        
        param.put( "c211100000", qry.getDouble( "TOTAL" ));
        
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2114'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        param.put( "c211400000", qry.getDouble( "TOTAL" ));
        
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2116'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        param.put( "c211600000", qry.getDouble( "TOTAL" ));
        
        // Nine characters is a full account code, so these three keys each cover one exact account
        // (and anything whose code extends it).
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '212160201'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        param.put( "c212160201", qry.getDouble( "TOTAL" ));
        
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '212160202'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        param.put( "c212160202", qry.getDouble( "TOTAL" ));
        
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '212160203'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        
        param.put( "c212160203", qry.getDouble( "TOTAL" ));
        
        // Three-character prefixes cover whole groups, for example everything starting with 214.
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '214'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        
        param.put( "c214000000", qry.getDouble( "TOTAL" ));
        
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '221'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        
        param.put( "c221000000", qry.getDouble( "TOTAL" ));
        
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2222'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        
        param.put( "c222200000", qry.getDouble( "TOTAL" ));
        
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2223'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        
        param.put( "c222300000", qry.getDouble( "TOTAL" ));
        
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2224'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        
        param.put( "c222400000", qry.getDouble( "TOTAL" ));

        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2225'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        
        param.put( "c222500000", qry.getDouble( "TOTAL" ));
        
        // Only the 22271 subgroup is read here, not the whole of 2227.
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '22271'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        
        param.put( "c222710000", qry.getDouble( "TOTAL" ));
        
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '224'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        
        param.put( "c224000000", qry.getDouble( "TOTAL" ));
        
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '231'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        
        param.put( "c231000000", qry.getDouble( "TOTAL" ));
        
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '232'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        
        param.put( "c232000000", qry.getDouble( "TOTAL" ));
              
        // The total for prefix 2411 is stored under c241100000.
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2411'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        
        double vl_patrimonio  = qry.getDouble( "TOTAL" );
        param.put( "c241100000", vl_patrimonio);
        
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2412'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        
        param.put( "c241200000", qry.getDouble( "TOTAL" ));
        
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2421'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        
        param.put( "c242100000", qry.getDouble( "TOTAL" ));
        
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2422'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        
        param.put( "c242200000", qry.getDouble( "TOTAL" ));
        
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2423'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        
        param.put( "c242300000", qry.getDouble( "TOTAL" ));
        
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2424'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        
        param.put( "c242400000", qry.getDouble( "TOTAL" ));
        
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2427'";
        qry = acesso.newQuery( sql_where );
        qry.next();
        
        param.put( "c242700000", qry.getDouble( "TOTAL" ));

        where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.ID_ORGAO IN (" + orgao + ")";
        
        // Five four-character prefixes are summed into the single key c290000000, mirroring
        // c190000000 on the asset side.
        sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2991', '2995', '2996', '2997', '2999')";
        qry = acesso.newQuery( sql_where );
        qry.next();
        
        param.put( "c290000000", qry.getDouble( "TOTAL" ));
    }
}
