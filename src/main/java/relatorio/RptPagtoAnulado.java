/*
 * Builds and shows or prints a JasperReports report from an SQL statement supplied by the caller.
 * The constructor stores the settings and shows a progress dialog at once. exibirRelatorio reads
 * the organ's name, state and crest from CONTABIL_ORGAO into a parameter map, picks one of two
 * compiled templates and fills it with the Tabela beans that getRelatorio makes from the query
 * rows. Because getRelatorio drives the progress dialog created in the constructor, the dialog is
 * disposed only at the end of exibirRelatorio.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptPagtoAnulado {
    
    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    private String titulo = "";
    private String subtitulo = "";
    private boolean ver_tela = true;
    private boolean subelemento;

    /**
     * The sql string must return the columns DATA, ID_EMPENHO, NUMERO, FORNECEDOR, VALOR_EMPENHO
     * and VALOR_ANULADO, which getRelatorio reads by name; visualizar chooses between viewer and
     * printer.
     */
    public RptPagtoAnulado( Dialog dlg, Acesso acesso, boolean visualizar, 
            String sql, String titulo, String subtitulo, boolean subelemento ) {
            
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.cmd = sql;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.subelemento = subelemento;
        
        this.progress = new DlgProgresso( dlg, 0, 0 );
        progress.getLabel().setText( "Preparando relatório..." );
        progress.setMinProgress( 0 );
        progress.setVisible( true );
        // Painting the dialog with its own Graphics makes it appear right away, before the queries
        // that follow block the thread.
        progress.update( progress.getGraphics() );
    }

    public void exibirRelatorio() {

        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;

        //Obter nome do orgao
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr( Global.Orgao.id );
        ResultSet qry = acesso.getQuery( sql );

        byte[] brasao_bytes = null;

        try {
            // The result of next() is not checked; with no matching row the first getString
            // throws, the catch only prints, and orgao, estado and brasao_bytes stay null for the
            // report.
            qry.next();
            orgao = qry.getString( 1 );
            estado = qry.getString( 4 );
            brasao_bytes = qry.getBytes( 2 );
        } catch ( Exception e ) {
            System.out.println( "Falha ao obter orgao. " + e );
        }

        // Without crest bytes the icon is left without an image, yet "logo" is still filled from
        // it.
        ImageIcon brasao = new ImageIcon();

        if ( brasao_bytes != null ) {
            brasao.setImage( Toolkit.getDefaultToolkit().createImage( brasao_bytes ) );
        }

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate( new Date() );
        
        //Passa os parametros necessários para o relatório
        Map parametros = new HashMap();
        parametros.put( "orgao", orgao );
        parametros.put( "logo", brasao.getImage() );
        parametros.put( "empresa", Global.getRodape() );
        parametros.put( "usuario_data", usuario_data );
        parametros.put( "secretaria", secretaria );
        parametros.put( "setor", setor );
        parametros.put( "estado", estado );
        parametros.put( "exercicio", String.valueOf( Global.exercicio ) );
        parametros.put( "titulo", titulo );
        parametros.put( "subtitulo", subtitulo );

        try {
            //Obtem as estruturas do relatorio
            String classpath = ( subelemento ? "/rpt/pagto_anulado.jasper" : "/rpt/lanctopagto.jasper");
            InputStream input = this.getClass().getResourceAsStream( classpath );
            List lista = getRelatorio();
            
            // The bean data source reads fields through the getters, so template field names must
            // be data, empenho, numeroEmpenho, fornecedor, valorEmpenho and valorAnulado.
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource( lista );
            JasperPrint impressao = JasperFillManager.fillReport( input, parametros, ds );

            if ( ver_tela ) {
            //Chama a janela de impressao
                JasperViewer viewer = new JasperViewer( impressao, false );
                viewer.setVisible( true );
            } else {
                // The progress dialog is hidden before printing; printReport with false prints
                // without opening a print dialog.
                progress.setVisible( false );
                JasperPrintManager.printReport( impressao, false );
            }
        } catch ( Exception e ) {
            // A missing template, a query error, a fill error or a print error all land here, and
            // the progress dialog is still disposed below.
            Util.erro( "Falha ao gerar relatório. Erro:", e );
        }

        progress.dispose();
    }

    public List getRelatorio() {
        
        List lista = new ArrayList();
        EddyDataSource.Query qry = acesso.newQuery( cmd );
        // The bar runs from 0 to the row count; each row sets the progress to its zero-based index
        // before it is processed, so with 10 rows the last one shows 9.
        progress.setMaxProgress( qry.getRowCount() );
        int i = 0;

        while ( qry.next() ) {
            progress.setProgress( i );
            RptPagtoAnulado.Tabela tab = new RptPagtoAnulado.Tabela();

            // The date is stored as already formatted text, not as a Date.
            tab.setData( Util.parseSqlToBrDate( qry.getDate( "DATA" ) ) );
            tab.setEmpenho( qry.getInt( "ID_EMPENHO" ) );
            tab.setNumeroEmpenho( qry.getInt( "NUMERO" ) );
            tab.setFornecedor( qry.getString( "FORNECEDOR" ) );
            tab.setValorEmpenho( qry.getDouble( "VALOR_EMPENHO") );
            tab.setValorAnulado( qry.getDouble( "VALOR_ANULADO") );

            lista.add( tab );
            i++;
        }

        return lista;
    }

    /**
     * Inner, non-static bean holding one query row; instances need an enclosing RptPagtoAnulado,
     * which is why getRelatorio creates them through this.
     */
    public class Tabela {

        private String data;
        private int empenho;
        private int numeroEmpenho;
        private String fornecedor;
        private double valorEmpenho;
        private double valorAnulado;

        public String getData() {
            return data;
        }

        public void setData( String data ) {
            this.data = data;
        }

        public int getEmpenho() {
            return empenho;
        }

        public void setEmpenho( int empenho ) {
            this.empenho = empenho;
        }

        public int getNumeroEmpenho() {
            return numeroEmpenho;
        }

        public void setNumeroEmpenho( int numeroEmpenho ) {
            this.numeroEmpenho = numeroEmpenho;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor( String fornecedor ) {
            this.fornecedor = fornecedor;
        }

        public double getValorEmpenho() {
            return valorEmpenho;
        }

        public void setValorEmpenho( double valorEmpenho ) {
            this.valorEmpenho = valorEmpenho;
        }

        public double getValorAnulado() {
            return valorAnulado;
        }

        public void setValorAnulado( double valorAnulado ) {
            this.valorAnulado = valorAnulado;
        }

    }
    
}
