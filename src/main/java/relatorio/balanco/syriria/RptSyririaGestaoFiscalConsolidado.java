/*
 * Produces the consolidated fiscal management report from the percentual_pessoal template and
 * shows it in a viewer or prints it. exibirRelatorio collects header and signatory parameters and
 * hands the map to getBalanco for the consolidated totals a0, a1, a2, a4 and a5. It then fills the
 * template against the EXERCICIO row for the current exercise. The progress dialog opened by the
 * constructor is disposed both in getBalanco and after the fill.
 */
package relatorio.balanco.syriria;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Consolidated variant, same flow as RptSyririaGestaoFiscal, but each total comes from the
 * *Consolidado source reports. The signatures and header still use the single Global.Orgao.id.
 */
public class RptSyririaGestaoFiscalConsolidado
{
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Chooses between opening a JasperViewer and printing without a dialog.
     */
    private Boolean ver_tela   = true;
    private int quad;
    private String quadrimestre;
    private String refQuadrimestral;
    private List<String> orgaos;
    private double totalDivida = 0d;

    public RptSyririaGestaoFiscalConsolidado( Acesso acesso, boolean visualizar,int quad, String quadrimestre,String refQuadrimestral)
    {
        this.acesso           = acesso;
        this.ver_tela         = visualizar;
        this.quadrimestre     = quadrimestre;
        this.quad             = quad;
        this.refQuadrimestral = refQuadrimestral;
        
        
        // The dialog appears only when visualizar is true. The explicit update paints its text
        // before the blocking queries start.
        progress = new DlgProgresso( null );
        progress.getLabel().setText( "Preparando relatório..." );
        progress.setMinProgress( 0 );
        if (visualizar) progress.setVisible( true );
        progress.update( progress.getGraphics() );
    }


    public void exibirRelatorio() 
    {
        InputStream gif_data = null;
        String cidade        = null;
        String estado        = null;
        String setor         = null;
        String nome_orgao    = null;
        String sql           = "SELECT NOME, BRASAO, CIDADE, ESTADO " +
                                 "FROM CONTABIL_ORGAO " +
                                "WHERE ID_ORGAO = " + Util.quotarStr( Global.Orgao.id );
        ResultSet qry = acesso.getQuery( sql );
        byte[] brasao_bytes = null;
        
        try
        {
            // A missing row or read error is only printed, leaving the header values null; the
            // report is still filled with them.
            qry.next();
            nome_orgao = qry.getString( 1 );
            cidade = qry.getString( 3 );
            estado = qry.getString( 4 );
            brasao_bytes = qry.getBytes( 2 );
        }
        catch (Exception e) { System.out.println( "Falha ao obter orgao. " + e ); }
        
        ImageIcon brasao = new ImageIcon();
        // The logo parameter stays null when BRASAO holds no bytes.
        if (brasao_bytes != null) brasao.setImage( Toolkit.getDefaultToolkit().createImage( brasao_bytes ) );

        
        // Holds the current user's name, a dash and today's date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";        
        usuario_data += Util.parseSqlToBrDate( new Date() );
        
        Map parametros = new HashMap();
        parametros.put( "orgao", nome_orgao );
        parametros.put("quadrimestre",this.quadrimestre);
        parametros.put("ano",String.valueOf(Global.exercicio));
        parametros.put( "logo", brasao.getImage() );
        parametros.put( "empresa", Global.getRodape() );
        parametros.put( "usuario_data", usuario_data );
        parametros.put( "setor", setor );
        parametros.put( "estado", estado );
        parametros.put("exercicio",String.valueOf(Global.exercicio));
        
        // Looks up the signatories of the current exercise and organ. ASSINATURA3 and ASSINATURA2
        // are mapped to the Prefeito and SecretarioFinanca parameters, followed by the contador
        // and controle pairs.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, "+
              "ASSINATURA2, CARGO_ASSINA2, "+
              "ASSINATURA3, CARGO_ASSINA3, "+
              "CONTADOR, CARGO_CONTADOR, "+
              "CONTROLE, CARGO_CONTROLE "+                                          
              "  FROM CONTABIL_ASSINATURAS "+
              " WHERE ID_EXERCICIO = "+Global.exercicio+ " AND ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id);
        
        EddyDataSource.Query qry_as = acesso.newQuery( sql );
        qry_as.next();
        String assina2       = qry_as.getString( "ASSINATURA2" );
        String cargo_assina2 = qry_as.getString( "CARGO_ASSINA2" );
        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
        
        parametros.put("nomePrefeito",assina3);
        parametros.put("cargoPrefeito",cargo_assina3);
        parametros.put("nomeSecretarioFinanca",assina2);
        parametros.put("cargoSecretarioFinanca",cargo_assina2);
        parametros.put( "nomeContador", qry_as.getString( "CONTADOR" ) );
        parametros.put( "cargoContador", qry_as.getString( "CARGO_CONTADOR" ) );
        parametros.put( "nomeControleInterno", qry_as.getString( "CONTROLE" ) );
        parametros.put( "cargoControleInterno", qry_as.getString( "CARGO_CONTROLE" ) );
        
        
        // Called before the fill so the consolidated totals are already in parametros. It disposes
        // the progress dialog on its way out.
        this.getBalanco(parametros);
        
        // The fill uses the rows EXERCICIO returns for the exercise as its data source; the totals
        // travel as parameters.
        sql = "SELECT ID_EXERCICIO "+
              "  FROM EXERCICIO "+
              " WHERE ID_EXERCICIO = "+Global.exercicio;
        
        qry = acesso.getQuery( sql );  
        
        JasperPrint impressao = null;
        
        try
        {
            JRResultSetDataSource jrRS = new JRResultSetDataSource( qry );            
            impressao = JasperFillManager.fillReport( 
                                getClass().getResourceAsStream( "/rpt/percentual_pessoal.jasper" ), 
                                     parametros, jrRS );            
            // false in the viewer constructor stops the viewer from exiting the application on
            // close. false in printReport sends the job without showing a print dialog.
            if (ver_tela)
            {
            	JasperViewer viewer = new JasperViewer( impressao, false );
            	viewer.setVisible( true );            	
            }
            else 
            {
            	// The dialog is hidden before printing so it is not left on screen during the
            	// print job.
            	progress.setVisible( false );
            	JasperPrintManager.printReport( impressao, false );            	
            }
            
        }
        catch (Exception e) 
        { 
            // Failures from resource loading, filling, viewing and printing are all caught here,
            // and the user sees one generic message.
            JOptionPane.showMessageDialog( null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE );
            System.out.println( "Falha ao gerar relatorio. " + e );
        }
        
        progress.dispose();
    }
    
    
    /**
     * Runs four consolidated reports without display and stores their totals: a0 from the Anexo
     * III report's current exercise, a1 from the personnel report, a2 from
     * RptSyririaDividaLiquidaConsolidado, and a4 and a5 from the credit report.
     */
    public void getBalanco( Map param)
    {
        RptSyririaAnexoIIIConsolidado rpt = new RptSyririaAnexoIIIConsolidado(acesso,false,0,0,null,refQuadrimestral);
        rpt.getBalancoSyriria(null);
        param.put("a0",rpt.getTotExercicioAtual());
        
        RptSyririaPessoalConsolidado rpt2 = new RptSyririaPessoalConsolidado(acesso,false,0,0,null,refQuadrimestral);
        rpt2.getBalancoSyriria(new HashMap());
        param.put("a1",rpt2.getTotalPessoal());
        
        RptSyririaDividaLiquidaConsolidado rpt3 = new RptSyririaDividaLiquidaConsolidado(acesso,false,0,null,refQuadrimestral);
        rpt3.getBalancoSyriria(null);
        param.put("a2",rpt3.getTotalDivida());
        
        // Takes the month from characters 4–5 of refQuadrimestral and lists it after the month
        // before it, so "10" gives "9,10". refQuadrimestral must have at least six characters.
        String meses = "" + (Util.extrairInteiro(refQuadrimestral.substring( 4, 6)) - 1) + "," + 
                            Util.extrairInteiro( refQuadrimestral.substring( 4, 6)) ;
        
        RptSyririaOperacaoCreditoConsolidado rpt4 = new RptSyririaOperacaoCreditoConsolidado(acesso,false,0,0,null,meses);
        rpt4.getRelatorio(true);
        param.put("a4",rpt4.getTotalCredito());
        param.put("a5",rpt4.getTotalAro());
        
        progress.dispose();
    }
        
}
