/*
 * Builds an accounting-events report from a compiled Jasper template and either shows it in a
 * viewer or sends it straight to the printer. The constructor stores the filter, title and display
 * mode, and opens a progress dialog right away. exibirRelatorio reads the organ's header data,
 * fills the template with parameters and the data source from getRelatorio, and always disposes
 * the dialog at the end. getRelatorio opens its own transaction and sets the progress maximum from
 * a count over the same FROM/WHERE text as the main query. The data source it returns moves the
 * progress bar on each row and closes the connection when the rows run out.
 */
package relatorio;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.awt.Window;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RptEvento{

    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    private String ano;
    private String where;
    private String titulo;
    private String orgao;
    /**
     * When true the filled report opens in a JasperViewer; when false it goes to the printer
     * without a print dialog.
     */
    private boolean ver_tela = true;
    private boolean variacao;
    
    /**
     * Both Boolean arguments must be non-null, because they are unboxed into primitive fields.
     */
    public RptEvento (Acesso acesso, Boolean visualizar, 
            String where, String titulo, Boolean variacao, Window parent){
        
        this.acesso = acesso;
        this.ver_tela = visualizar;
        
        this.where = where;        
        
        this.titulo = titulo;
        
        this.variacao = variacao;
        
       
        // The dialog is shown before any work starts, and update with its own Graphics forces it
        // to paint at once.
        progress = new DlgProgresso (parent);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {
        InputStream gif_data = null;
        String orgao = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        // Only the first row is read; if the query or read fails, the header values stay null and
        // the report is still filled.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO"
                + " WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter órgao. " + e);
        }
        
        ImageIcon brasao = new ImageIcon();

        // Without stored crest bytes no logo parameter is put, so the template receives none.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Produces the user's name, " - ", then today's date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
            usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();

        parametros.put("titulo", titulo);

        parametros.put("municipio", cidade);

        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }

        parametros.put("orgao", orgao);

        parametros.put("empresa", Global.getRodape());
        
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        
        parametros.put("exercicio",String.valueOf(Global.exercicio));

        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        JasperPrint impressao = null;
        try {
            // Abre o arquivo do relatório
            
            InputStream input;
            
            input =  this.getClass().getResourceAsStream("/rpt/EventosContabeis.jasper");
                

            // Preenche o relatório com os dados
            impressao = JasperFillManager.fillReport(
                    input,
                    parametros,
                    getRelatorio());
            
            
            // Passing false keeps the viewer from ending the application when it is closed; the
            // progress dialog is disposed right after it opens.
            if (ver_tela) {
                // Exibe o relatório na tela
                JasperViewer viewer = new JasperViewer(
                        impressao,
                        false);

                viewer.setVisible(true);
            }else{
                // Imprime o relatório sem mostrar a tela
                progress.setVisible(false);
                // The false argument prints without asking the user for printer settings.
                JasperPrintManager.printReport(
                        impressao,
                        false);
            }
        } catch (Exception e) {
            // Any failure in loading, filling or output ends here, and the dialog is still
            // disposed on the next line.
            JOptionPane.showMessageDialog(null,
                    "Falha ao gerar relatório!",
                    "Erro",
                    JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
    }

    public JRDataSource getRelatorio() {


        // Rows come grouped by event type, then event, then item, in the order the template prints
        // them.
        String orderby = "ORDER BY E.TIPO_EVENTO, E.ID_EVENTO, EI.ID_ITEM";
        

        // The body is shared by the count and the select so the progress maximum matches the rows
        // read. The where argument must already begin with WHERE, since " and e.ID_EXERCICIO =
        // ..." is appended to it. The debit and credit joins are LEFT so an item with only one
        // side keeps its row with null account columns.
        String body = 
                "\nFROM CONTABIL_EVENTO E"
                + "\nINNER JOIN CONTABIL_EVENTO_ITEM EI ON (E.ID_EVENTO = EI.ID_EVENTO AND E.TIPO_EVENTO = EI.TIPO_EVENTO)"
                + "\nLEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = EI.ID_DEBITO"
                + "\nLEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = EI.ID_CREDITO"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA PCE ON PCE.ID_REGPLANO = E.ID_REGPLANO"
                + "\n" + where
                + " and e.ID_EXERCICIO = " + Global.exercicio
                
    
        ;

        // getFieldValue reads these columns by position: 1 debit code, 2 debit name, 3 credit
        // code, 4 credit name, 6 and 7 the event's account and name, 8 the type. A VAR event with
        // ficha 12 shows its type as "VAR - Ficha: 12".
        String sql = "SELECT PD.ID_PLANO AS DEVEDORA, PD.NOME AS NOME_DEVEDORA, PC.ID_PLANO AS CREDITO, \n\tPC.NOME AS CREDOR, EI.ID_ITEM, PCE.ID_PLANO, e.NOME, "
                + "\n    case when E.TIPO_EVENTO = 'VAR' then  E.TIPO_EVENTO || ' - Ficha: ' || E.ID_FICHA else   "
                + "\n    E.TIPO_EVENTO end as TIPO_EVENTO"
                + body
                + orderby;
       

        try {
            // This transaction outlives the method; only the data source closes it, when next
            // returns false.
            final EddyConnection conexao = acesso.novaTransacao();
            progress.setMaxProgress(acesso.getPrimeiroValorInt(conexao, "SELECT count(1)" + body));

            final ResultSet rs = conexao.createEddyStatement().executeQuery(sql);
            JRDataSource jRDataSource = new JRDataSource() {
                final EddyConnection c = conexao;
                
                @Override
                public boolean next() throws JRException {
                    try {
                        boolean ret = rs.next();
                        // The progress value also moves on the final call that finds no row.
                        progress.setProgress(progress.getProgress() + 1);
                        if (!ret) {
                            c.close();
                        }
                        return ret;

                    } catch (Exception ex) {
                        // JRDataSource only allows JRException to be declared here, so other
                        // errors are wrapped unchecked.
                        throw new RuntimeException(ex);
                    }
                }

                @Override
                public Object getFieldValue(JRField jrf) throws JRException {
                    try {
                        // Field names map to columns; account codes are masked to
                        // "#.#.#.#.#.##.####" and any unknown field name yields null.
                        if (jrf.getName().equals("conta")) {
                            return rs.getString(6) + " - " + rs.getString(7);
                        }
                        if (jrf.getName().equals("credita")) {
                            return Util.mascarar("#.#.#.#.#.##.####", Util.extrairStr(rs.getString(3)));
                        }
                        if (jrf.getName().equals("debita")) {
                            return Util.mascarar("#.#.#.#.#.##.####", Util.extrairStr(rs.getString(1)));
                        }
                        if (jrf.getName().equals("desc_credita")) {
                            return Util.extrairStr(rs.getString(4));
                        }
                        if (jrf.getName().equals("desc_debita")) {
                            return Util.extrairStr(rs.getString(2));
                        }
                        if (jrf.getName().equals("tipo_evento")) {
                            return Util.extrairStr(rs.getString(8));
                        } else {
                            return null;
                        }
                    } catch (Exception ex) {
                        throw new RuntimeException(ex);
                    }
                }
            };
            // The bar starts at 1 before Jasper begins calling next.
            progress.setProgress(1);
            return jRDataSource;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

    }
}
