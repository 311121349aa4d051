/*
 * Lists, for one exercise and the current organ, payments grouped by expense subelement, supplier
 * and month, and outputs them either as a Jasper report or as a semicolon-separated CSV file. The
 * constructor stores the settings and shows a progress dialog. exibirRelatorio first calls
 * getRelatorio to build the bean list, then reads the organ's name and crest and fills the
 * template. When gerarCsv has been set it writes the same list to a file through gerarCsv;
 * otherwise it views or prints. setGerarCsv and setCaminhoCsv must be called before
 * exibirRelatorio to take effect.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptPagtoDirf {

    private Acesso acesso;
    private DlgProgresso progress;
    private String idExercicio;
    private String ano;
    private String orgao;
    /**
     * Boxed flag: it is unboxed in exibirRelatorio, so a null visualizar throws there, inside the
     * try, and ends in the generic error dialog.
     */
    private Boolean ver_tela = true;
    private ImageIcon brasao;
    /**
     * Directory of the CSV file; gerarCsv joins it with a backslash and
     * Pagamento_DIRF_<idExercicio>.csv.
     */
    private String caminhoCsv;
    private boolean gerarCsv = false;
    
    public RptPagtoDirf( Dialog dlg, Acesso acesso, Boolean visualizar, String idExercicio ) {

        this.acesso = acesso;
        ver_tela = visualizar;
        this.idExercicio = idExercicio;
        this.progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText( "Preparando relatório..." );
        progress.setMinProgress( 0 );
        progress.setVisible( true );
        progress.update( progress.getGraphics() );
    }

    public void exibirRelatorio() {

        // The data is collected before the organ query, so the progress bar advances over the rows
        // before the crest is read.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        String usuario_data = (Global.Usuario.nome + " - ");
        usuario_data += Util.parseSqlToBrDate(new Date());

        String sql1 = "SELECT NOME, BRASAO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry1 = acesso.getQuery(sql1);

        byte[] brasao_bytes = null;
        try {
            // next() is not checked; with no organ row the catch only prints, and orgao and the
            // crest stay null.
            qry1.next();
            orgao = qry1.getString(1);
            brasao_bytes = qry1.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        //Passa os parametros necessários para o relatório
        Map parametros = new HashMap();
        // "brasao" is only put when crest bytes exist, so otherwise the template sees the
        // parameter absent.
        if (brasao_bytes != null) {
            parametros.put("brasao", brasao.getImage());
        }
        parametros.put("orgao", orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("titulo", "PAGAMENTOS DIRF " + idExercicio );
        
        JasperPrint impressao = null;
        try {
                // The report is filled even on the CSV path, so a missing template or a fill error
                // stops the CSV from being written.
                InputStream input = this.getClass().getResourceAsStream("/rpt/pagamento_Dirf.jasper");

                impressao = JasperFillManager.fillReport(input, parametros, ds);

                // CSV output takes precedence over the ver_tela choice; then nothing is shown or
                // printed.
                if ( gerarCsv ) {
                    
                    gerarCsv( lista );
                    
                } else {

                    if (ver_tela) {
                        //Chama a janela de impressao
                        JasperViewer viewer = new JasperViewer(impressao, false);
                        viewer.setVisible( true );
                    } else {
                        progress.setVisible( false );
                        JasperPrintManager.printReport(impressao, false);
                    }
                }

            } 
        catch ( Exception e ) {
            // IOExceptions from writing the CSV are handled inside gerarCsv; any other failure
            // ends here with a generic dialog and a console line.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
    }

    public List getRelatorio() {

        List lista = new ArrayList();

        String assinatura = "";

        // Sums P.VALOR per subelement code, supplier name, CPF/CNPJ and month/year of the
        // commitment date E.DATA. It keeps only commitments with at least one liquidation where
        // ANULACAO = 'N', the four listed expense types, the given exercise and organ, and codes
        // beginning with 339014. The ORDER BY keeps each subelement's rows together, and each
        // supplier's rows contiguous within it, which the grouping in gerarCsv relies on.
        String sql = "SELECT DD.ID_DESPESA, F.NOME, F.CPF_CNPJ, MONTH(E.DATA) AS MES, \n"
                + "YEAR(E.DATA) AS ANO, SUM(P.VALOR) as VALOR\n"
                + "FROM CONTABIL_PAGAMENTO P\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_DESPESA DD ON DD.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "WHERE EXISTS (SELECT 1 FROM CONTABIL_LIQUIDACAO L WHERE L.ID_REGEMPENHO = P.ID_REGEMPENHO AND L.ANULACAO = 'N')\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "AND E.ID_EXERCICIO = " + Util.quotarStr( idExercicio ) + "\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr( Global.Orgao.id ) + "\n"
                + "AND SUBSTRING(DD.ID_DESPESA, 1, 6) = '339014'\n"
                + "GROUP BY DD.ID_DESPESA, F.NOME, F.CPF_CNPJ, MONTH(E.DATA), YEAR(E.DATA)\n"
                + "ORDER BY DD.ID_DESPESA, F.NOME, F.CPF_CNPJ, MONTH(E.DATA), YEAR(E.DATA)";

        System.out.println(sql);

        EddyDataSource.Query qry = acesso.newQuery( sql );
        progress.setMaxProgress( qry.getRowCount() );
        int i = 0;

        while ( qry.next() ) {
            progress.setProgress( i );
            RptPagtoDirf.Tabela tab = new RptPagtoDirf.Tabela();

            tab.setSubelemento( qry.getString( "ID_DESPESA" ) );
            tab.setNome( qry.getString( "NOME" ) );
            tab.setCpfCnpj( qry.getString( "CPF_CNPJ" ) );
            
            // The month column is read as text, turned into an integer and passed as a byte to
            // Util.getNomeMes. "/" and idExercicio are then appended, so the ANO column is never
            // used for the label.
            String data = Util.getNomeMes( (byte) Util.extrairInteiro( qry.getString( "MES" ) ) );
            data += ( "/" + idExercicio );

            tab.setData( data );
            tab.setPagamento( qry.getDouble( "VALOR" ) );
            
            lista.add( tab );
            i++;
        }

        return lista;
    }

    /**
     * Expects the list in getRelatorio's order. It writes a blank line and a title line. For each
     * subelement it then writes a blank line, a "DIÁRIAS - <code>" line and a four-column header,
     * followed by one line per month.
     */
    private void gerarCsv( List<RptPagtoDirf.Tabela> lista ) {
        try {

            String nomeArquivo = "Pagamento_DIRF_" + idExercicio;
            String nomeAnterior = "";
            String subelemento = "";
            String caminho = caminhoCsv + "\\" + nomeArquivo + ".csv";

            // FileWriter with only a path overwrites any existing file and encodes the accented
            // text in the platform default charset.
            FileWriter writer = new FileWriter( caminho );
            writer.append( '\n' );
            
            writer.append( "PAGAMENTOS DE DIÁRIAS EM " + idExercicio + " - SERVIDORES" );

            writer.append( '\n' );

            for ( RptPagtoDirf.Tabela tab : lista ) {
                
                // subelemento starts empty, so the first row always opens a block with its header.
                if ( ! subelemento.equals( tab.getSubelemento() ) ) {

                    writer.append( '\n' );

                    writer.append( "DIÁRIAS - " + tab.getSubelemento() );

                    writer.append( '\n' );

                    writer.append( "FORNECEDOR" );
                    writer.append( ';' );
                    
                    writer.append( "CPF/CNPJ" );                    
                    writer.append( ';' );
                    
                    writer.append( "MÊS PAGO" );                    
                    writer.append( ';' );
                    
                    writer.append( "VALOR PAGO" );

                    writer.append( '\n' );

                    subelemento = tab.getSubelemento();                    
                    nomeAnterior = "";
                }
                
                // Name and CPF/CNPJ are written only on a supplier's first row; later rows leave
                // the two cells empty so the month lines group under it. nomeAnterior is reset
                // on a new subelement, so the first row of each block always shows its supplier.
                if ( ! nomeAnterior.equals( tab.getNome() ) ) {
                    writer.append( tab.getNome() );
                    writer.append( ';' );

                    writer.append( tab.getCpfCnpj() );                    
                    writer.append( ';' );
                    
                    nomeAnterior = tab.getNome();                    
                } else {
                    writer.append( ';' );
                    
                    writer.append( ';' );                    
                }

                // Only the first three characters of the month label are kept, lower-cased. A
                // label shorter than three characters throws StringIndexOutOfBoundsException,
                // which is not caught here and reaches the catch in exibirRelatorio.
                writer.append( tab.getData().substring( 0, 3 ).toLowerCase() );
                writer.append( ';' );

                // Last column, so no separator follows before the line break.
                writer.append( Util.extrairStr( tab.getPagamento() ) );

                writer.append( '\n' );
            }
            
            writer.flush();
            writer.close();

            // The success message shows the full path that was written.
            Util.mensagemInformacao( "Arquivo gerado com sucesso no caminho: \n" + caminho );
            
        } catch ( IOException e ) {
            // The message gives no path or cause, and the exception is not printed.
            Util.mensagemErro( "Falha ao gerar CSV" );
        }
    }   

    public String getCaminhoCsv() {
        return caminhoCsv;
    }

    public void setCaminhoCsv( String caminhoCsv ) {
        this.caminhoCsv = caminhoCsv;
    }

    public boolean isGerarCsv() {
        return gerarCsv;
    }

    public void setGerarCsv( boolean gerarCsv ) {
        this.gerarCsv = gerarCsv;
    }

    /**
     * Inner bean for one grouped row: data holds the month label with the exercise, and pagamento
     * holds the summed value. Its getter names are also the field names the Jasper template reads.
     */
    public class Tabela {

        private String subelemento;
        private String nome;
        private String cpfCnpj;
        private String data;
        private double pagamento;

        public String getSubelemento() {
            return subelemento;
        }

        public void setSubelemento( String subelemento ) {
            this.subelemento = subelemento;
        }

        public String getNome() {
            return nome;
        }

        public void setNome( String nome ) {
            this.nome = nome;
        }

        public String getCpfCnpj() {
            return cpfCnpj;
        }

        public void setCpfCnpj( String cpfCnpj ) {
            this.cpfCnpj = cpfCnpj;
        }

        public String getData() {
            return data;
        }

        public void setData( String data ) {
            this.data = data;
        }

        public double getPagamento() {
            return pagamento;
        }

        public void setPagamento( double pagamento ) {
            this.pagamento = pagamento;
        }

    }
}
