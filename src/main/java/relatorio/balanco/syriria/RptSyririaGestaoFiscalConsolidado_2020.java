/*
 * Generates the consolidated fiscal personnel report and shows it or prints it. exibirRelatorio
 * loads the header, coat of arms and signatories for Global.Orgao.id into a parameter map. It adds
 * a0, a00 and a1 through getBalanco, then fills the template against the EXERCICIO row of
 * Global.exercicio. Output goes to a JasperViewer when visualizar was true and to the printer
 * otherwise, and the progress dialog is closed on both paths.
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
 * Consolidated variant that fills percentual_pessoal_2020.jasper. Its getBalanco takes a0 and a00
 * from the Anexo III consolidated _2019 class and a1 from the consolidated personnel report.
 */
public class RptSyririaGestaoFiscalConsolidado_2020
{
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Decides the output path in exibirRelatorio: the viewer when true, direct printing when
     * false.
     */
    private Boolean ver_tela   = true;
    private int quad;
    private String quadrimestre;
    private String refQuadrimestral;
    private List<String> orgaos;
    private double totalDivida = 0d;

    /**
     * refQuadrimestral is passed through to RptSyririaAnexoIIIConsolidado_2019 and
     * RptSyririaPessoalConsolidado; quad and quadrimestre only feed fields and parameters.
     */
    public RptSyririaGestaoFiscalConsolidado_2020( Acesso acesso, boolean visualizar,int quad, String quadrimestre,String refQuadrimestral)
    {
        this.acesso           = acesso;
        this.ver_tela         = visualizar;
        this.quadrimestre     = quadrimestre;
        this.quad             = quad;
        this.refQuadrimestral = refQuadrimestral;
        
        
        // Made visible only in viewer mode. update(getGraphics()) draws the "Preparando
        // relatório..." label before the database work begins.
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
            // If the organ row cannot be read, the error is printed and the header parameters go
            // out as null rather than stopping the report.
            qry.next();
            nome_orgao = qry.getString( 1 );
            cidade = qry.getString( 3 );
            estado = qry.getString( 4 );
            brasao_bytes = qry.getBytes( 2 );
        }
        catch (Exception e) { System.out.println( "Falha ao obter orgao. " + e ); }
        
        ImageIcon brasao = new ImageIcon();
        // ImageIcon's image stays null without bytes, so the template receives a null logo.
        if (brasao_bytes != null) brasao.setImage( Toolkit.getDefaultToolkit().createImage( brasao_bytes ) );

        
        String usuario_data = Global.Usuario.nome + " - ";        
        usuario_data += Util.parseSqlToBrDate( new Date() );
        
        Map parametros = new HashMap();
        parametros.put( "orgao", nome_orgao );
        parametros.put("quadrimestre",this.quadrimestre);
        // ano and exercicio both hold Global.exercicio as text.
        parametros.put("ano",String.valueOf(Global.exercicio));
        parametros.put( "logo", brasao.getImage() );
        parametros.put( "empresa", Global.getRodape() );
        parametros.put( "usuario_data", usuario_data );
        parametros.put( "setor", setor );
        parametros.put( "estado", estado );
        parametros.put("exercicio",String.valueOf(Global.exercicio));
        
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, "+
              "ASSINATURA2, CARGO_ASSINA2, "+
              "ASSINATURA3, CARGO_ASSINA3, "+
              "CONTADOR, CARGO_CONTADOR, "+
              "CONTROLE, CARGO_CONTROLE "+                                          
              "  FROM CONTABIL_ASSINATURAS "+
              " WHERE ID_EXERCICIO = "+Global.exercicio+ " AND ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id);
        
        // The first matching signature row is read. The Prefeito parameters take ASSINATURA3 and
        // the SecretarioFinanca ones take ASSINATURA2.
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
        
        
        // Adds a0, a00 and a1 before the fill. The progress dialog is disposed inside this call,
        // ahead of the template fill.
        this.getBalanco(parametros);
        
        sql = "SELECT ID_EXERCICIO "+
              "  FROM EXERCICIO "+
              " WHERE ID_EXERCICIO = "+Global.exercicio;
        
        // EXERCICIO supplies the rows the template iterates over; the computed totals are passed
        // through parametros.
        qry = acesso.getQuery( sql );  
        
        JasperPrint impressao = null;
        
        try
        {
            JRResultSetDataSource jrRS = new JRResultSetDataSource( qry );            
            // The _2020 template is loaded from the classpath. A missing resource makes the fill
            // fail and lands in the catch below.
            impressao = JasperFillManager.fillReport( 
                                getClass().getResourceAsStream( "/rpt/percentual_pessoal_2020.jasper" ), 
                                     parametros, jrRS );            
            // With exit-on-close false, the viewer window can be closed without ending the
            // program. The print branch hides the dialog and prints with no print dialog.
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
            // Shows one generic error box for any failure in filling, viewing or printing, and
            // logs the exception to standard output.
            JOptionPane.showMessageDialog( null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE );
            System.out.println( "Falha ao gerar relatorio. " + e );
        }
        
        progress.dispose();
    }
    
    
    /**
     * Sets a0, the indebtedness total, and a00, the personnel total, both from one Anexo III
     * consolidated _2019 run, and a1, the annual personnel expense. No credit or ARO figures, so
     * refQuadrimestral is not parsed here.
     */
    public void getBalanco( Map param){
        // Built with visualizar false, zeros and null for the other arguments, so it computes
        // without opening a window. getBalancoSyriria(null) runs before either getter is read.
        RptSyririaAnexoIIIConsolidado_2019 rpt = new RptSyririaAnexoIIIConsolidado_2019(acesso,false,0,0,null,refQuadrimestral);
        rpt.getBalancoSyriria(null);
        param.put("a0",rpt.getTotEndividamento());
        param.put("a00",rpt.getTotPessoal());
        
        // The personnel report gets a fresh HashMap of its own, separate from param; only its
        // getTotalPessoal result is copied into a1.
        RptSyririaPessoalConsolidado rpt2 = new RptSyririaPessoalConsolidado(acesso,false,0,0,null,refQuadrimestral);
        rpt2.getBalancoSyriria(new HashMap());
        param.put("a1",rpt2.getTotalPessoal());
        // After this the progress dialog is gone; exibirRelatorio disposes it once more after the
        // fill.
        progress.dispose();
    }
        
    
}
