/*
 * Fills the percentual_pessoal template for the current organ and exercise, then either shows it
 * in a viewer window or sends it to the printer. The constructor stores the period values and
 * opens a progress dialog. exibirRelatorio loads the organ header and signatories into a parameter
 * map, calls getBalanco to add totals taken from four other report classes, and fills the template
 * with that map. Global.Orgao.id, Global.exercicio and Global.Usuario are read as shared state, so
 * they must be set before exibirRelatorio runs.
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
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Builds the fiscal management report from one organ's totals, filling percentual_pessoal.jasper
 * with parameters gathered from several other Syriria reports.
 */
public class RptSyririaGestaoFiscal
{
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * True opens the filled report in a JasperViewer; false prints it straight away without a
     * print dialog.
     */
    private Boolean ver_tela   = true;
    private int quad;
    private String quadrimestre;
    private String refQuadrimestral;
    private double totalDivida = 0d;

    public RptSyririaGestaoFiscal( Acesso acesso, boolean visualizar,int quad, String quadrimestre,String refQuadrimestral)
    {
        this.acesso           = acesso;
        this.ver_tela         = visualizar;
        this.quadrimestre     = quadrimestre;
        this.quad             = quad;
        this.refQuadrimestral = refQuadrimestral;
        
        // The dialog is shown only in viewer mode. update(getGraphics()) paints the label at once,
        // before the synchronous queries in exibirRelatorio occupy the calling thread.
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
            // Only the first row is read. If reading fails, the exception is printed and the name,
            // city, state and coat-of-arms bytes stay null, so the report still fills with empty
            // header values.
            qry.next();
            nome_orgao = qry.getString( 1 );
            cidade = qry.getString( 3 );
            estado = qry.getString( 4 );
            brasao_bytes = qry.getBytes( 2 );
        }
        catch (Exception e) { System.out.println( "Falha ao obter orgao. " + e ); }
        
        // Without stored bytes the icon holds no image, so the logo parameter is null.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) brasao.setImage( Toolkit.getDefaultToolkit().createImage( brasao_bytes ) );

        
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
        
        // Signatories come from the same exercise and organ as the header. ASSINATURA3 feeds the
        // Prefeito parameters and ASSINATURA2 feeds the SecretarioFinanca ones.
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
        
        
        // This call has to run before the fill because it adds a0, a1, a2, a4 and a5 to this same
        // map. It also disposes the progress dialog.
        this.getBalanco(parametros);
        
        // This result set only drives the template's rows; the figures computed above reach the
        // template through parametros.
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
            // The viewer's false argument keeps the application running when its window closes. In
            // print mode, printReport's false skips the print dialog.
            if (ver_tela)
            {
            	JasperViewer viewer = new JasperViewer( impressao, false );
            	viewer.setVisible( true );            	
            }
            else 
            {
            	progress.setVisible( false );
            	JasperPrintManager.printReport( impressao, false );            	
            }
            
        }
        catch (Exception e) 
        { 
            // Loading the template, filling or printing can all end here, with an error box for
            // the user and the exception on standard output.
            JOptionPane.showMessageDialog( null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE );
            System.out.println( "Falha ao gerar relatorio. " + e );
        }
        
        progress.dispose();
    }
    
    
    /**
     * Each source report is created with visualizar false, so none opens a window, and its totals
     * are read right after its compute call.
     */
    public void getBalanco( Map param){
        RptSyririaAnexoIII rpt = new RptSyririaAnexoIII(acesso,false,0,0,null,refQuadrimestral);
        rpt.getBalancoSyriria(null);
        param.put("a0",rpt.getTotExercicioAtual());
        
        RptSyririaPessoal rpt2 = new RptSyririaPessoal(acesso,false,0,0,null,refQuadrimestral);
        rpt2.getBalancoSyriria(new HashMap());
        param.put("a1",rpt2.getTotalPessoal());
        
        RptSyririaDividaLiquida rpt3 = new RptSyririaDividaLiquida(acesso,false,0,null,refQuadrimestral);
        rpt3.getBalancoSyriria(null);
        param.put("a2",rpt3.getTotalDivida());
        
        // Characters 4–5 of refQuadrimestral give a month, and meses is the previous month
        // followed by that month, so "04" yields "3,4" and "01" yields "0,1". A refQuadrimestral
        // shorter than six characters throws here.
        String meses = "" + (Util.extrairInteiro(refQuadrimestral.substring( 4, 6)) - 1) + "," + 
                            Util.extrairInteiro( refQuadrimestral.substring( 4, 6)) ;
        
        RptSyririaOperacaoCredito rpt4 = new RptSyririaOperacaoCredito(acesso,false,0,0,null,meses);
        rpt4.getRelatorio(true);
        param.put("a4",rpt4.getTotalCredito());
        param.put("a5",rpt4.getTotalAro());
        
        progress.dispose();
    }
        
}
