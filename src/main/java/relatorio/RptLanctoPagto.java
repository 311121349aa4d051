/*
 * Builds payment-entry reports with JasperReports and either shows them in a viewer or prints
 * them. The header comes from the CONTABIL_ORGAO row and the signature block from
 * CONTABIL_ASSINATURAS, both for the current Global organ and exercise. Two constructors set the
 * shared state (SQL in cmd, titles, flags, month and template path), and each opens a progress
 * dialog at once; the caller then runs one of the two emitting methods, and each of them disposes
 * that dialog at its end. exibirRelatorio feeds cmd straight into a template, which it picks from
 * the flags when none is fixed. obterFonteDados instead runs its own month query through
 * getRelatorio, turns each row into a map, and always uses the monthly template.
 */
package relatorio;

import componente.Acesso;
import componente.EddyConnection;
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
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptLanctoPagto
{

	/**
	 * Database access behind every query: getRelatorio opens a new transaction from it, and the
	 * other reads go through its query helpers.
	 */
	private Acesso acesso;
	/**
	 * Created and shown by both constructors, disposed at the end of exibirRelatorio and
	 * obterFonteDados, and hidden before direct printing.
	 */
	private DlgProgresso progress; 
        /**
         * SQL whose rows exibirRelatorio passes to the template; the caller supplies it in the
         * first constructor and the second builds it for one month. obterFonteDados never reads
         * it.
         */
        private String cmd = "";
	private String titulo = "";
	private String subtitulo = "";
	/**
	 * True opens the filled report in a JasperViewer window; false sends it straight to printing
	 * without a print dialog.
	 */
	private boolean ver_tela = true;
        /**
         * Picks the per-subelement template over the plain one when exibirRelatorio must choose a
         * template and group_unidade is false.
         */
        private boolean subelemento;        
        /**
         * Template resource path: null after the first constructor, so exibirRelatorio picks it
         * from the flags, and fixed to the monthly layout by the second constructor.
         */
        private String classpath;
        /**
         * Month text; Util.extrairInteiro turns it into the number used in the SQL month filters
         * and in the subtitle. Only the second constructor sets it.
         */
        private String mes;

        /**
         * When true, exibirRelatorio uses the per-unit template whatever subelemento holds.
         */
        private boolean group_unidade = false;

        /**
         * Report over SQL the caller supplies; that SQL must return columns named like the chosen
         * template's fields, because JRResultSetDataSource reads each field by its column name.
         */
        public RptLanctoPagto(Dialog dlg, Acesso a, boolean visualizar, String sql, String titulo, String subtitulo, boolean subelemento, boolean group_unidade)
        {
                acesso = a;
                ver_tela = visualizar;
                cmd = sql;
                this.titulo = titulo;
                this.subtitulo = subtitulo;
                this.subelemento = subelemento;
                this.group_unidade = group_unidade;

                // Calling update with the dialog's own Graphics paints the label at once instead
                // of waiting for a later repaint, so the message shows while the queries run.
                progress = new DlgProgresso(dlg, 0,0);
                progress.getLabel().setText("Preparando relatório...");
                progress.setMinProgress(0);
                progress.setVisible(true);
                progress.update(progress.getGraphics());
        }

        /**
         * Monthly report: always shows on screen, builds cmd for the payments of the given month
         * in the current exercise and organ, and fixes subelemento and the monthly template.
         */
        public RptLanctoPagto(Dialog dlg, Acesso a, String titulo, String mes)
        {
                acesso = a;
                ver_tela = true;
                this.mes = mes;

                // The month number and the Global values are joined into the SQL text, with only
                // the organ id in quotes. RECURSO2 is a constant NULL so the column exists for the
                // template. The WHERE tests on E columns drop payments that have no matching
                // commitment, even though the joins are LEFT. DISTINCT merges rows that repeat
                // because a commitment has several liquidations.
                cmd = "SELECT DISTINCT P.DATA, E.ID_EMPENHO, FO.NOME AS FORNECEDOR, C.NOME||' '||C.NUMERO AS CONTA, P.VALOR, e.ID_PROCESSO as DOCUMENTO, E.ID_EMPENHO as NUMERO, "+
                      "substring(d.ID_DESPESA from 1 for 8) as SUBELEMENTO, "+
                      "F.ID_APLICACAO AS RECURSO1, "+
                      "NULL AS RECURSO2, "+
                      "P.ID_PAGTO, IO.ID_ORDEM "+
                      "FROM CONTABIL_PAGAMENTO P "+
                      "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO "+
                      "LEFT JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO AND L.ANULACAO = 'N' "+
                      "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO13 "+
                      "LEFT JOIN FORNECEDOR FO ON FO.ID_FORNECEDOR = E.ID_FORNECEDOR AND FO.ID_ORGAO = P.ID_ORGAO "+
                      "LEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_ORGAO = E.ID_ORGAO AND F.ID_EXERCICIO = E.ID_EXERCICIO "+
                      "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO "+
                      "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO "+
                      "LEFT JOIN CONTABIL_ORDEM_ITEM IO ON IO.ID_REGEMPENHO = E.ID_REGEMPENHO "+
                      "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA', 'EMR', 'ERA', 'SER', 'SRA') AND E.ID_ORGAO = '" + Global.Orgao.id + "' AND P.ID_EXERCICIO = " + Global.exercicio + " "+
		      "AND extract(month from P.DATA ) = "+Util.extrairInteiro(mes)+" ORDER BY P.DATA";

                this.titulo = titulo;
                this.subtitulo = "";
                this.subelemento = true;

                progress = new DlgProgresso(dlg, 0,0);
                progress.getLabel().setText("Preparando relatório...");
                progress.setMinProgress(0);
                progress.setVisible(true);
                progress.update(progress.getGraphics());

                // layout fixo do relatorio mensal
                classpath = "/rpt/lanctopagto_subelemento_RO.jasper";
        }

        /**
         * Runs its own month query, not cmd, in a new transaction and turns each row into a
         * HashMap keyed by the template's field names. The transaction is closed in finally. Any
         * failure comes back wrapped in a RuntimeException. The list is empty when no payment
         * matches.
         */
        private List getRelatorio()
	{
		try
		{
                        ResultSet rs;
			ArrayList lst = new ArrayList();

			EddyConnection c = acesso.novaTransacao();

	                // Adds the commitment date, the project id and, for each payment, the latest
	                // non-annulled liquidation date through the correlated subquery. SUBELEMENTO
	                // is the first 8 characters of ID_DESPESA, and the month and organ filter
	                // matches the monthly cmd.
	                String sql = "SELECT DISTINCT P.DATA, E.ID_EMPENHO, e.DATA as DT_EMPENHO, FO.NOME AS FORNECEDOR, C.NOME||' '||C.NUMERO AS CONTA, P.VALOR, "+
	                            "e.ID_PROCESSO as DOCUMENTO, E.ID_EMPENHO as NUMERO, "+
	                            "substring(d.ID_DESPESA from 1 for 8) as SUBELEMENTO, "+
	                            "F.ID_APLICACAO AS RECURSO1, "+
	                            "P.ID_PAGTO, "+
                            "F.ID_PROJETO, "+
	                            "(select max(L.DATA) from CONTABIL_LIQUIDACAO L "+
	                            "where L.ID_REGEMPENHO = P.ID_REGEMPENHO and L.ANULACAO = 'N') as DT_LIQUIDACAO "+
	                            "FROM CONTABIL_PAGAMENTO P "+
	                            "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO "+
	                            "LEFT JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO AND L.ANULACAO = 'N' "+
	                            "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO13 "+
	                            "LEFT JOIN FORNECEDOR FO ON FO.ID_FORNECEDOR = E.ID_FORNECEDOR AND FO.ID_ORGAO = P.ID_ORGAO "+
	                            "LEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_ORGAO = E.ID_ORGAO AND F.ID_EXERCICIO = E.ID_EXERCICIO "+
	                            "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO "+
	                            "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO "+
	                            "LEFT JOIN CONTABIL_ORDEM_ITEM IO ON IO.ID_REGEMPENHO = E.ID_REGEMPENHO "+
	                            "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA', 'EMR', 'ERA', 'SER', 'SRA') AND E.ID_ORGAO = '" + Global.Orgao.id + "' AND p.ID_EXERCICIO = " + Global.exercicio + " "+
			            "AND extract(month from P.DATA ) = "+Util.extrairInteiro(mes)+" ORDER BY P.DATA";
	                try
	                {
	                        rs = c.createEddyStatement().executeQuery(sql);

		                while( rs.next() )
		                {
		                	// campos do layout reaproveitados: dia do pagamento, data de liquidacao e data de pagamento
		                	HashMap fields = new HashMap();
		                        // Util.getDia of the payment date, concatenated with "" so the map
		                        // holds a String.
		                        fields.put("ID_ORDEM", Util.getDia(rs.getDate("DATA")) + "");
		                        fields.put("DOCUMENTO", rs.getString("DOCUMENTO"));
		                        fields.put("ID_EMPENHO", rs.getInt("ID_EMPENHO"));
                             // DATA holds the commitment date, not the payment date, formatted by
                             // Util.parseSqlToBrDate.
                             fields.put("DATA", Util.parseSqlToBrDate(rs.getDate("DT_EMPENHO")));
		                        fields.put("SUBELEMENTO", rs.getString("SUBELEMENTO"));
		                        // RECURSO2 and PROJETO both receive the same project id.
		                        fields.put("RECURSO2", rs.getString("ID_PROJETO"));
		                        fields.put("RECURSO1", rs.getString("ID_APLICACAO"));
		                        fields.put("CONTA", Util.parseSqlToBrDate(rs.getDate("DT_LIQUIDACAO")));
		                        fields.put("NUMERO", Util.parseSqlToBrDate(rs.getDate("DATA")));
		                        fields.put("FORNECEDOR", rs.getString("FORNECEDOR"));
                                        fields.put("PROJETO", rs.getString("ID_PROJETO"));
		                        // getDouble returns 0.0 when VALOR is SQL NULL.
		                        fields.put("VALOR", rs.getDouble("VALOR"));
		                        lst.add(fields);
		                }                       
	                }	                
	                finally
	                {
	                	c.close();
	                }	                	                
	                
	                return lst;	        
		}
		catch(Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}        



        /**
         * Monthly emission path: fills the fixed monthly template from the maps that getRelatorio
         * builds, so it depends on mes, which only the second constructor sets. Exceptions from
         * getRelatorio are not caught here and reach the caller.
         */
        public void obterFonteDados() {
            InputStream gif_data = null;
            String cidade = null;
            String estado = null;
            String setor = null;
            String nome_orgao = null;

            Map parametros = new HashMap();

            List lista = getRelatorio();

            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            EddyDataSource.Query qry = acesso.newQuery(sql);
            byte[] brasao_bytes = null;
            // A failure here is only printed: name, city, state and crest stay null, and the
            // report is still built with them.
            try {
                qry.next();
                nome_orgao = qry.getString(1);
                cidade = qry.getString(3);
                estado = qry.getString(4);
                brasao_bytes = qry.getBytes(2);
            } catch (Exception e) {
                System.out.println("Falha ao obter orgao. " + e);
            }

            ImageIcon brasao = new ImageIcon();
            // Without crest bytes no logo entry is put in the parameters at all.
            if (brasao_bytes != null) {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }

            String usuario_data = Global.Usuario.nome + " - ";
            usuario_data += Util.parseSqlToBrDate(new Date());

            // The subtitle becomes "MÊS DE: ", then the name Util.getNomeMes gives for the month
            // number, then "/" and the exercise.
            String nome_mes = Util.getNomeMes((byte) Util.extrairInteiro(mes));

            parametros.put("subtitulo", "MÊS DE: " + nome_mes + "/" + Global.exercicio);

            parametros.put("municipio", cidade);
            if (brasao_bytes != null) {
                parametros.put("logo", brasao.getImage());
            }
            parametros.put("orgao", nome_orgao);
            parametros.put("empresa", Global.getRodape());
            parametros.put("usuario_data", usuario_data);
            parametros.put("estado", estado);
            parametros.put("setor", setor);
            parametros.put("exercicio", String.valueOf(Global.exercicio));
            
            // Signature block for the current exercise and organ; only the first row is read.
            sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, "
                    + "CONTROLE, CARGO_CONTROLE  "
                    + "FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = "
                    + Util.quotarStr(Global.Orgao.id);
            EddyDataSource.Query qry_as = acesso.newQuery(sql);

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

            parametros.put("nomeControleInterno", qry_as.getString("CONTROLE"));
            parametros.put("cargoControleInterno", qry_as.getString("CARGO_CONTROLE"));
            
            if (brasao_bytes != null) {
                parametros.put("img", gif_data);
            }                        

            try
            {
                    // Loads the monthly template by its literal path, not through the classpath
                    // field.
                    InputStream input = getClass().getResourceAsStream("/rpt/lanctopagto_subelemento_RO.jasper");

                    JasperPrint impressao = JasperFillManager.fillReport( input, parametros , ds);
                    // After the second constructor ver_tela is true, so this opens the viewer; the
                    // viewer's false argument stops closing it from exiting the application.
                    if( ver_tela )
                    {
                            JasperViewer viewer = new JasperViewer(impressao, false);
                            viewer.setVisible(true);
                    }
                    else
                    {
                            // Hides the progress dialog before printing starts.
                            progress.setVisible(false);
                            JasperPrintManager.printReport(impressao, false);
                    }

            }
            catch(Exception e)
            {
                    JOptionPane.showMessageDialog(null,"Falha ao gerar relatório!","Erro",
                    JOptionPane.ERROR_MESSAGE);
                    System.out.println("Falha ao gerar relatorio. " + e);
            }
            // Sits after the try/catch, so it runs whether filling succeeded or the error message
            // was shown.
            progress.dispose();
	}


        /**
         * General emission path: reads the organ header and the signatures, then runs cmd through
         * a JRResultSetDataSource into the template picked from the flags, or into the monthly one
         * when classpath is already set.
         */
        public void exibirRelatorio()
        {
                String cidade, secretaria, setor, estado, orgao;

                cidade = null;
                secretaria = null;
                setor = null;
                estado = null;
                orgao = null;
                String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+
                Util.quotarStr(Global.Orgao.id);
                ResultSet qry = acesso.getQuery(sql);
                byte[] brasao_bytes = null;
                try
                {
                        qry.next();
                        orgao = qry.getString(1);
                        cidade = qry.getString(3);
                        estado = qry.getString(4);
                        brasao_bytes = qry.getBytes(2);
                }
                catch(Exception e)
                {
                        // A failed organ lookup is printed, and the report goes on with null
                        // header values.
                        System.out.println("Falha ao obter orgao. "+e);
                }

                ImageIcon brasao = new ImageIcon();
                if (brasao_bytes != null)
                        brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

                String usuario_data = Global.Usuario.nome+ " - ";
                usuario_data += Util.parseSqlToBrDate(new Date());

                Map parametros = new HashMap();
                parametros.put("orgao", orgao);
                // Unlike obterFonteDados, logo is always set here, using the empty ImageIcon's
                // image when the organ has no crest.
                parametros.put("logo", brasao.getImage());
                parametros.put("empresa", Global.getRodape());
                parametros.put("usuario_data", usuario_data);
                // secretaria and setor are never assigned, so the template always gets null for
                // them.
                parametros.put("secretaria", secretaria);
                parametros.put("setor", setor);
                parametros.put("estado", estado);
                parametros.put("exercicio", String.valueOf(Global.exercicio));
                parametros.put("titulo", titulo);
                
                sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, "
                        + "CONTROLE, CARGO_CONTROLE  "
                        + "FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = "
                        + Util.quotarStr(Global.Orgao.id);
                EddyDataSource.Query qry_as = acesso.newQuery(sql);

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

                parametros.put("nomeControleInterno", qry_as.getString("CONTROLE"));
                parametros.put("cargoControleInterno", qry_as.getString("CARGO_CONTROLE"));
                
                // A null classpath means the caller's subtitle is used; otherwise the subtitle is
                // built from mes as "MÊS DE: " plus month name, "/" and exercise.
                if (classpath == null)
                {
                    parametros.put("subtitulo", subtitulo);
                } else
                {
                    String nome_mes = Util.getNomeMes((byte) Util.extrairInteiro(mes));
                    parametros.put("subtitulo", "MÊS DE: " + nome_mes + "/" + Global.exercicio);
                }
                
                try
                {                        
                        // qry now holds cmd's result set, which the data source reads while the
                        // template is filled.
                        qry = acesso.getQuery(cmd);
                        System.out.println(cmd);
                        JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);                        

                        // Template choice: group_unidade wins, then subelemento. For example,
                        // group_unidade false and subelemento true gives
                        // lanctopagto_subelemento.jasper. The chosen path is kept in classpath.
                        if( classpath == null )
                        {                              
                           if (group_unidade)
                                classpath = "/rpt/lanctopagto_subelemento_unidade.jasper";
                           else classpath = subelemento ? "/rpt/lanctopagto_subelemento.jasper" : "/rpt/lanctopagto.jasper";
                        }
                       
                        JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream(classpath), parametros , jrRS);                                                
                        if( ver_tela )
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
                catch(Exception e)
                {
                        // Shows the exception message to the user and prints the stack trace; the
                        // dialog is still disposed afterwards.
                        JOptionPane.showMessageDialog(null,"Falha ao gerar relatório: "+e.getMessage(),"Erro",
                        JOptionPane.ERROR_MESSAGE);

                        e.printStackTrace();                        
                }
                progress.dispose();
        }
}
