/*
 * Builds the bimonthly Anexo VI fiscal statement by summing ledger balances for account-code
 * prefixes over several month ranges, placing each sum in a JasperReports parameter map, then
 * filling a compiled template and either showing or printing it. The constructor stores the period
 * bounds and the órgão filter, opens a transaction and shows a progress dialog. The setters for
 * the publication flag, publication cost and LDO value must be called before exibirRelatorio,
 * which reads them. exibirRelatorio loads the header and signatures, calls getQuadro1 and then
 * getQuadro4 to fill the figures, and finally renders the report. Each total helper runs one SUM
 * query over CONTABIL_RAZAO and returns 0 when the query finds no rows or fails.
 */
package relatorio.reo;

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
import java.sql.SQLException;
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

public class RptFED_AnexoVI {

	private Acesso acesso;
	private DlgProgresso progress;
	private int trimestre;
	private String exercicio;
	private String orgao;
	/**
	 * Every ledger SUM query runs on this transaction. getQuadro4 closes it at its end, so the
	 * total helpers only work before that call returns.
	 */
	private EddyConnection transacao;
	/**
	 * When true the filled report opens in a viewer window; when false it goes straight to the
	 * printer.
	 */
	private Boolean ver_tela = true;
	/**
	 * Only compared with 1: in that case the prior-period columns repeat the opening balance
	 * instead of adding any movement.
	 */
	private int bim1;
	/**
	 * Last month summed for the current-period columns. The prior-period helpers stop two months
	 * earlier, or three when this is 13.
	 */
	private int bim2;
	private String pre = "";
	private String cam = "";
	private String aut = "";
	private String fun = "";
	/**
	 * Inserted as raw text into "R.ID_ORGAO IN (...)" by the helpers that are not Previd, so it
	 * must already be a valid SQL value list.
	 */
	private String where = "";
	private String bimestre;
	/**
	 * Adds the "vlPublicacao" parameter only when true; read in exibirRelatorio, so set it
	 * beforehand.
	 */
	private boolean publica;
	private String vlPublicacao;
	private String vlLDO;
        /**
         * The value 1 selects the anexoVI_publica1 template; any other value selects FED_anexoVI.
         */
        private int tipo;

	/**
	 * Stores the period bounds and the SQL órgão list, opens a fresh transaction for the ledger
	 * queries and shows the progress dialog before any query runs.
	 */
	public RptFED_AnexoVI(Dialog dlg, Acesso a, boolean visualizar,int bim, int bim1,	int bim2, String bimestre, String condicao,int tipo) {
        /*bim = Bimestre */
		acesso = a;
		ver_tela = visualizar;
		this.bimestre = bimestre;
		this.bim1 = bim1;
		this.bim2 = bim2;
		where = condicao;
                this.tipo = tipo;
                transacao = acesso.novaTransacao();
		progress = new DlgProgresso(dlg, 0, 0);
		progress.getLabel().setText("Preparando relatório...");
		progress.setMinProgress(0);
		progress.setVisible(true);
		// Painting through update makes the dialog text appear now rather than at some later
		// repaint.
		progress.update(progress.getGraphics());
                
	}

	public void exibirRelatorio() {
		InputStream gif_data = null;
		String cidade = null;
		String estado = null;

		String setor = null;
		String nome_orgao = null;

		// Reads the header data of the current órgão from Global; these values go into report
		// parameters.
		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
				+ Util.quotarStr(Global.Orgao.id);

		ResultSet qry = acesso.getQuery(sql);
		byte[] brasao_bytes = null;
		try {
			// If no row exists, the getString calls throw and are caught, so the name, city, state
			// and crest stay null and the report still gets built.
			qry.next();
			nome_orgao = qry.getString(1);

			cidade = qry.getString(3);
			estado = qry.getString(4);
			brasao_bytes = qry.getBytes(2);
		} catch (Exception e) {
			System.out.println("Falha ao obter orgao. " + e);
		}

		// With no crest bytes the icon keeps no image, so the "logo" parameter receives null.
		ImageIcon brasao = new ImageIcon();
		if (brasao_bytes != null) {
			brasao.setImage(Toolkit.getDefaultToolkit().createImage(
					brasao_bytes));
		}

		String usuario_data = Global.Usuario.nome + " - ";
		usuario_data += Util.parseSqlToBrDate(new Date());

		// All figures reach the template as parameters keyed by the cell names used in getQuadro1
		// and getQuadro4, such as "a0" or "f44".
		Map parametros = new HashMap();

		parametros.put("orgao", nome_orgao);
		// The title is the bimestre text, a slash and the exercise year.
		parametros.put("titulo", bimestre + "/" + String.valueOf(Global.exercicio) );

		parametros.put("logo", brasao.getImage());
		parametros.put("empresa", Global.getRodape());
		parametros.put("usuario_data", usuario_data);
		parametros.put("setor", setor);

		parametros.put("estado", estado);
		parametros.put("exercicio", String.valueOf(Global.exercicio));
		// Holds null unless setVlLDO was called before this method.
		parametros.put("a999",this.vlLDO);

		//Adicionando Demonstrativo Quadro 1
		getQuadro1(parametros);
		//Adicionando Demonstrativo Quadro 4
		getQuadro4(parametros);
		//Adicionando nome das assinaturas.
		sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE  "+
			     " FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = "
				  + Util.quotarStr(Global.Orgao.id);

			 // Signatures are read through acesso rather than transacao, so this query still works
			 // after getQuadro4 has closed the transaction.
			 EddyDataSource.Query qry_as = this.acesso.newQuery(sql);
			 // Reads only the first matching row for this exercise and órgão; no fallback applies
			 // if none exists.
			 qry_as.next();
			 String assinal = qry_as.getString("ASSINATURA1");
			 String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
			 String assina2 = qry_as.getString("ASSINATURA2");
			 String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
			 String assina3 = qry_as.getString("ASSINATURA3");
			 String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
			 String conInterno = qry_as.getString("CONTROLE");
			 String cargo_conInterno = qry_as.getString("CARGO_CONTROLE");
			 parametros.put("nomePrefeito",assinal);
			 parametros.put("cargoPrefeito",cargo_assinal);
			 parametros.put("nomeSecretarioFinanca",assina2);
			 parametros.put("cargoSecretarioFinanca",cargo_assina2);
			 parametros.put("nomeContador",assina3);
			 parametros.put("cargoContador",cargo_assina3);
			 parametros.put("nomeControleInterno",conInterno);
			 parametros.put("cargoControleInterno",cargo_conInterno);

		// Imprime o campo publicacao para camara.
		if (this.publica) {
			// Text built from the órgão field, the cost string and a fixed legal reference; the
			// template only receives it when publica is set.
			parametros.put("vlPublicacao","Publicação "+ this.orgao + ". Custo: R$ " +  this.vlPublicacao + "§ 3º do art. 86 da LOMF" );

		}

            // This query only drives the data source for the fill; every figure comes from the
            // parameter map.
            sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;

		qry = acesso.getQuery(sql);
		
		try {
			
			// Wraps the open ResultSet, so the fill consumes it directly.
			JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);                       
                        
                        JasperPrint impressao;
                        // Templates load from the classpath; a missing resource makes the fill
                        // throw into the catch below.
                        if(this.tipo == 1)
                           impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/anexoVI_publica1.jasper"),parametros, jrRS);
                        else impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/FED_anexoVI.jasper"),parametros, jrRS);

			// The viewer's false argument keeps closing the window from exiting the application.
			if (ver_tela) {
				JasperViewer viewer = new JasperViewer(impressao, false);
				viewer.setVisible(true);
			} else {
				progress.setVisible(false);
				// The false argument prints without a print dialog, on the default printer.
				JasperPrintManager.printReport(impressao, false);
			}
			// Runs only when filling succeeded; on failure the catch skips it.
			transacao.close();
			
		} catch (Exception e) {

			// A fill or print failure is reported to the user and logged, and the method returns
			// normally.
			JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!",
					"Erro", JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. " + e);
		}
		// Runs on both the success and failure paths, so the progress dialog always closes.
		progress.dispose();

	}

/*========================QUADRO 1====================================*/
	public void getQuadro1(Map param) {
		int i = 0;

		// Progress steps below go up to 11 against this maximum; some branches set lower values
		// again.
		progress.setMaxProgress(11);
		try
		{
			int ano = Global.exercicio - 1; //exercício anterior

			double valor0; //Divida Encerramento
			double valor1; //Disponibilidade de Caixa
			double valor2;  //Demais Haveres Financeiros
			double valor3;  //Restos a Pagar

			progress.setProgress(1);
			//Encerramento ano anterior
                        double vl_divida = 0;
                      // The account codes differ by exercise: years up to 2012 use one list of
                      // codes, later years use another.
                      if(Global.exercicio <= 2012) {

                         // The second argument is the prefix length compared, so it must match the
                         // length of the codes in the list: 3 for '221', 9 for '222320000'.
                         vl_divida = total_Anterior("'221'", 3, "C");
                         vl_divida = vl_divida + total_Anterior("'222320000', '222350000', '222490000', '212170200'", 9, "C");
                         vl_divida = vl_divida + total_Anterior("'22210','22220', '22231', '21230', '22236', '22239', '22241', '22242', '22244', '22247'", 5, "C" );
                         // Before 2013 the "a5" debt uses its own codes; in later years a0 and a5
                         // come from the same accounts and so are equal.
                         valor0 = total_Anterior("'22241', '22242' , '22244', '22249'", 5, "C") + total_Anterior("'224'", 3, "C");
                      } else {

                         vl_divida = total_Anterior("'221', '223' ", 3, "C") + total_Anterior("'228919905', '228919906'", 9, "C");
                         valor0 = total_Anterior("'221', '223' ", 3, "C") + total_Anterior("'228919905', '228919906'", 9, "C");
                      }

                        // The "a" cells are opening balances (month 0) from total_Anterior; "b"
                        // adds movement up to the end of the previous bimester and "c" adds
                        // movement up to bim2.
                        param.put("a0",vl_divida);
			param.put("a5", valor0);
			progress.setProgress(2);

			/**1.DISPONIBILIDADE DE CAIXA **/
			valor1= total_Anterior("'111'", 3, "D");

			// Cash uses natureza "D" (debit minus credit); liabilities use "C" (credit minus
			// debit).
			param.put("a111",valor1);
			progress.setProgress(3);

			/** 2. Demais Haveres Financeiros **/
			if(Global.exercicio <= 2012) {
                                                // Other financial assets use prefix 112 up to 2012;
                                                // later years add 113 and 114.
                                                valor2=total_Anterior("'112'", 3, "D");
						valor3=total_Anterior("'212160201', '212160203'", 9, "C");
			} else {

                                                valor2=total_Anterior("'112', '113', '114'", 3, "D");
						valor3=total_Anterior("'211110201','211110202','211210200','211310200','213110200','213110200','213110503','213210200','218910103','218910802','218911102','218919902','218920502','218929902'", 9, "C");

			}
			param.put("a122",valor2);
			progress.setProgress(4);
			param.put("a21216",valor3);
			progress.setProgress(5);

                        // When bim1 is 1 there is no earlier bimester, so each "b" cell equals the
                        // matching "a" value.
                        if(bim1 == 1) {

                            param.put("b0",vl_divida); //b5 - Divida Encerramento
                            param.put("b5", valor0 ); //b5 - Divida Encerramento
                            progress.setProgress(2);
                            param.put("b1",valor1); //b1 - Disponibilidade da CAIXA
                            progress.setProgress(3);
                            param.put("b2",valor2); //b2 - Demais Haveres
                            progress.setProgress(4);
                            param.put("b3",valor3); //b3 - Restos a Pagar
                            progress.setProgress(5);
                        } else {
                            // Each "b" cell is the opening balance plus movement in months 1 to
                            // bim2 - 2; with bim2 = 6 that is months 1 to 4.
                            progress.setProgress(2);
                            param.put("b1", valor1 + total_Bimestre_Anterior("'111'", 3, "D") );  //b1 - Disponibilidade da CAIXA
                            progress.setProgress(3);
                            double vl_anterior = 0;
                            if(Global.exercicio <= 2012) {

                               // vl_anterior collects prior-period debt movement with the same
                               // code lists as vl_divida, so "b0" is the opening debt plus that
                               // movement.
                               vl_anterior = total_Bimestre_Anterior("'221'", 3, "C");
                               vl_anterior = vl_anterior + total_Bimestre_Anterior("'222320000', '222350000', '222490000', '212170200'", 9, "C");
                               vl_anterior = vl_anterior + total_Bimestre_Anterior("'22210','22220', '22231', '21230', '22236', '22239', '22241', '22242', '22244', '22247'",5, "C" );
                            param.put("b2", valor2 + total_Bimestre_Anterior("'112'", 3, "D"));  //b2 - Demais Haveres
                            param.put("b3", valor3 + total_Bimestre_Anterior("'212160201', '212160203'", 9, "C") );  //b3 - Restos a Pagar
                            progress.setProgress(4);
                            } else {
                               vl_anterior = total_Bimestre_Anterior("'221', '223' ", 3, "C") + total_Bimestre_Anterior("'228919905', '228919906'", 9, "C");
                            param.put("b2", valor2 + total_Bimestre_Anterior("'112', '113', '114'", 3, "D"));  //b2 - Demais Haveres
                            param.put("b3", valor3 + total_Bimestre_Anterior("'211110201','211110202','211210200','211310200','213110200','213110200','213110503','213210200','218910103','218910802','218911102','218919902','218920502','218929902'", 9, "C") );  //b3 - Restos a Pagar
                            progress.setProgress(4);

                            }
                            // After 2012 the b5 debt adds the same accounts as vl_anterior.
                            param.put("b5", valor0 + (Global.exercicio <= 2012 ? total_Bimestre_Anterior("'22241', '22242' , '22244', '22249'", 5, "C") + total_Bimestre_Anterior("'224'", 3, "C") : vl_anterior)); //b5 - Divida Encerramento
                            param.put("b0",vl_divida + vl_anterior);
                            progress.setProgress(5);
			}

			// Each "c" cell adds movement from month 1 through bim2 to the opening balance; with
			// bim2 = 6, months 1 to 6.
			progress.setProgress(8);
			param.put("c1", valor1 + total_Bimestre_Atual("'111'", 3, "D") );  //c1 - Disponibilidade da CAIXA
			progress.setProgress(9);

			/** C2  **/
			double vl_atual = 0;
                        // vl_atual mirrors vl_divida's code lists for the current range, and "c0"
                        // below adds it to vl_divida.
                        if(Global.exercicio <= 2012) {

                            vl_atual =  total_Bimestre_Atual("'221'", 3, "C");
                            vl_atual = vl_atual + total_Bimestre_Atual("'222320000', '222350000', '222490000', '212170200'", 9, "C");
                            vl_atual =  vl_atual + total_Bimestre_Atual("'22210','22220', '22231', '21230', '22236', '22239', '22241', '22242', '22244', '22247'", 5, "C" );
                            param.put("c2", valor2 + total_Bimestre_Atual("'112'", 3, "D"));  //c2 - Demais Haveres
                            progress.setProgress(10);

			/** C3 **/
                            param.put("c3", valor3 + total_Bimestre_Atual("'212160201', '212160203'", 9, "C") );  //c3 - Restos a Pagar
                        }else {

                           // After 2012 a single expression covers 221 and 223 at three digits
                           // plus two nine-digit codes.
                           vl_atual =  total_Bimestre_Atual("'221', '223' ", 3, "C") + total_Bimestre_Atual("'228919905', '228919906'", 9, "C");
                           param.put("c2", valor2 + total_Bimestre_Atual("'112', '113', '114'", 3, "D"));  //c2 - Demais Haveres + de 2012
                           progress.setProgress(10);
                           param.put("c3", valor3 + total_Bimestre_Atual("'211110201','211110202','211210200','211310200','213110200','213110200','213110503','213210200','218910103','218910802','218911102','218919902','218920502','218929902'", 9, "C") );  //c3 - Restos a Pagar + de 2012
                        }
                        progress.setProgress(11);
                        // After 2012 the c5 debt adds the same accounts as vl_atual.
                        param.put("c5", valor0 + (Global.exercicio <= 2012 ? total_Bimestre_Atual("'22241', '22242' , '22244', '22249'", 5, "C") + total_Bimestre_Atual("'224'", 3, "C") : vl_atual)); //c5 - Divida Encerramento
                        // Any exception in this method is rethrown unchecked, so exibirRelatorio's
                        // catch does not cover it and the progress dialog stays open.
                        param.put("c0",vl_divida + vl_atual); //divida total encerram anos anteriores


		}catch(Exception e){throw new RuntimeException(e);}
	}

	/*========================QUADRO 4====================================*/
	public void getQuadro4(Map param) {
		int i = 0;
		// Resets the bar's maximum to 12 for the second table.
		progress.setMaxProgress(12);
		try
		{
			int ano = Global.exercicio - 1; //exercício anterior

			double vld1; //Saldo Inicial
			double vld2; //Saldo Inicial

			double valor1;
			double valor2;
			double valor3;
			double valor4;
			progress.setProgress(1);
			// Previd helpers ignore the where field and sum over every órgão whose FUNCAO is 'F'.
			vld1 = total_AnteriorPrevid("'2225'", 4, "C", "");  //d1
			param.put("d1", vld1);
			// Type "S" excludes codes starting with 2225, so d2 covers the rest of 222 without
			// overlapping d1 and d0 = d1 + d2.
			vld2 = total_AnteriorPrevid("'222'", 3, "C", "S");  //d2
			param.put("d2", vld2);

			/***1. DISPONIBILIDADE DE CAIXA **/
			valor1 = total_AnteriorPrevid("'111'", 3, "D", "");
                        if(Global.exercicio <= 2012) {

                            valor2 = total_AnteriorPrevid("'112'", 3, "D", "");
                            valor3 = total_AnteriorPrevid("'212160201', '212160203'", 9, "C", "");
                        } else {

                            valor2 = total_AnteriorPrevid("'112', '113', '114'", 3, "D", "");
                            valor3 = total_AnteriorPrevid("'211110201','211110202','211210200','211310200','213110200','213110200','213110503','213210200','218910103','218910802','218911102','218919902','218920502','218929902'", 9, "C", "");

                        }
			// Listing '344' twice matches the same prefix as listing it once.
			valor4 = total_AnteriorPrevid("'344', '344'", 3, "D", "");

			// d0/d42/d5 are the opening values; d42 equals d1 and d5 equals d2.
			param.put("d0", vld1 + vld2);
			param.put("d42", vld1);
			param.put("d5", vld2 );
			progress.setProgress(2);

			param.put("d111",valor1);
			progress.setProgress(3);
			param.put("d122",valor2);
			progress.setProgress(4);
			param.put("d21216",valor3);

			progress.setProgress(5);
			param.put("d44",valor4);
			progress.setProgress(6);

                        // As in getQuadro1, when bim1 is 1 the "e" cells repeat the opening values
                        // unchanged.
                        if(bim1 == 1) {

                            param.put("e0",vld1 + vld2 );
                            param.put("e6", vld1);
                            param.put("e7", vld2 );
                            param.put("e4", vld1);
                            param.put("e5", vld2 );

                            progress.setProgress(2);
                            param.put("e1",valor1);
                            progress.setProgress(3);
                            param.put("e2",valor2);
                            progress.setProgress(4);
                            param.put("e3",valor3);
                            param.put("e44",valor4);
                            progress.setProgress(5);
                        }else {

                            // vle6 is the prior-period movement of the 2225 accounts.
                            double vle6 = total_Bimestre_Anterior_Previd("'2225'", 4, "C");
                            param.put("e6", vld1 + vle6);  //e6 - Divida Encerramento

                            double vle7 = total_Bimestre_Anterior_Previd("'222'", 3, "C");
                            // The bimester helper has no 2225 exclusion, so the 222 sum includes
                            // vle6; it is removed only when the sum is positive. With vle6 = 100
                            // and a 222 sum of 300, vle7 = 200.
                            if(vle7 > 0) vle7 = vle7 - vle6;
                            param.put("e7", vld2 + vle7);
                            param.put("e0", vld1 + vld2 + vle6 + vle7);


                            // vle4 repeats vle6's query; vle5 subtracts it whatever the sign, so
                            // e5 and e7 differ when the 222 sum is zero or negative.
                            double vle4 = total_Bimestre_Anterior_Previd("'2225'", 4, "C");
                            double vle5 = total_Bimestre_Anterior_Previd("'222'", 3, "C") - vle4;
                            param.put("e4", vld1 + vle4);
                            param.put("e5", vld2 + vle5);

                            progress.setProgress(2);
                            // Each remaining "e" cell adds prior-period movement for funções 'F'
                            // to the matching opening value.
                            param.put("e1", valor1 + total_Bimestre_Anterior_Previd("'111'", 3, "D") );
                            progress.setProgress(3);
                            if(Global.exercicio <= 2012) {
                                param.put("e2", valor2 + total_Bimestre_Anterior_Previd("'112'", 3, "D") );  //e2 - Demais Haveres
                                progress.setProgress(4);
                                param.put("e3", valor3 + total_Bimestre_Anterior_Previd("'212160201', '212160203'", 9, "C") );
                            } else {
                                param.put("e2", valor2 + total_Bimestre_Anterior_Previd("'112', '113', '114'", 3, "D") );  //e2 - Demais Haveres
                                progress.setProgress(4);
                            param.put("e3", valor3 + total_Bimestre_Anterior_Previd("'211110201','211110202','211210200','211310200','213110200','213110200','213110503','213210200','218910103','218910802','218911102','218919902','218920502','218929902'", 9, "C") );
                            }

                            progress.setProgress(5);
                            // Prior movement of prefix 344 is added to the opening value in d44.
                            param.put("e44",valor4 + total_Bimestre_Anterior_Previd("'344'", 3, "D"));
                            progress.setProgress(5);
                        }

			// The "f" cells use movement from month 1 through bim2; f6 and f4 hold the same sum.
			double vlf6 = total_Bimestre_Atual_Previd("'2225'", 4, "C"); //f6 - Divida Encerramento
			param.put("f6", vld1 + vlf6);
			double vlf7 = total_Bimestre_Atual_Previd("'222'", 3, "C"); //f7 - Divida Encerramento
			// As with e7, the 2225 part is subtracted from the 222 sum only when that sum is
			// positive; f5 below equals f7.
			if(vlf7 > 0) vlf7 = vlf7 - vlf6;
			param.put("f7", vld2 + vlf7);
			param.put("f0", vld1 + vld2 + vlf6 + vlf7);

			param.put("f4", vld1 + vlf6); //f4 - Divida Encerramento
			param.put("f5", vld2 + vlf7 );

			progress.setProgress(8);
			// Cash, other assets and payables follow the same era split as in getQuadro1.
			param.put("f1",valor1 + total_Bimestre_Atual_Previd("'111'", 3, "D") );
			progress.setProgress(9);
			if(Global.exercicio <= 2012) {
                                                        param.put("f2",valor2 + total_Bimestre_Atual_Previd("'112'", 3, "D") );
                                                        progress.setProgress(10);
                                                        param.put("f3",valor3 + total_Bimestre_Atual_Previd("'212160201', '212160203'", 9, "C") );
			} else {

                                    param.put("f2", valor2 + total_Bimestre_Atual_Previd("'112', '113', '114'", 3, "D") );  //f2 - Demais Haveres
					progress.setProgress(10);
                                    param.put("f3",valor3 + total_Bimestre_Atual_Previd("'211110201','211110202','211210200','211310200','213110200','213110200','213110503','213210200','218910103','218910802','218911102','218919902','218920502','218929902'", 9, "C") );
			}
                        progress.setProgress(11);
                        // Same 344 prefix as valor4, now with the current period's movement.
                        param.put("f44",valor4 + total_Bimestre_Atual_Previd("'344'", 3, "D"));
			progress.setProgress(12);
			// Closes the shared transaction, so no total helper may run after this;
			// exibirRelatorio's later queries use acesso.
			transacao.close();
		}catch(Exception e){throw new RuntimeException(e);}
	}

	/**BIMESTRE ATUAL**/
	//Executa operacao de cada Celula nas operacoes.
	private double total_Bimestre_Atual(String id, int quant, String natureza) {
		// Sums from month 1 through bim2 for the órgãos in where, returning the balance for the
		// chosen side.
		ResultSet qry = null;
		String condicao = "";
		String select = "";
		double out = 0;

		// The id list is inserted as raw SQL, so each code must carry its own quotes, as in
		// "'111'".
		condicao = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR " + quant + ") IN ("
			+ id + ")";

		// Month 0 holds the opening balance, so starting at 1 gives movement only; callers add the
		// opening value themselves.
		condicao += "\nAND R.MES BETWEEN 1 AND " + this.bim2;

		// Any natureza other than "D" is treated as credit-side.
		if (natureza.equals("D"))
			select = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";
		else
			select = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";

		try {

			String sql = select
					+ "\nFROM CONTABIL_RAZAO R\n"
					+ "JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
					+ "WHERE R.ID_ORGAO IN (" + where + ")\n"
					+ "AND R.ID_EXERCICIO = " + Global.exercicio + "\n"
					+ condicao;

			qry = transacao.createEddyStatement().executeQuery(sql);

			// SUM over no rows yields SQL NULL, and getDouble then returns 0, so an unused prefix
			// contributes 0.
			qry.next();
			double vl_inicial = qry.getDouble(1);
			// Closing the statement also releases this ResultSet; the transaction stays open for
			// later queries.
			qry.getStatement().close();

			out = vl_inicial ;
		} catch (SQLException ex) {
			// Query errors are only printed; the method then returns 0, which is added silently
			// into the cell.
			ex.printStackTrace();
		}

		return out;
	}

	/**BIMESTRE ATUAL PREVID**/
	private double total_Bimestre_Atual_Previd(String id, int quant, String natureza) {
		// Same month range as total_Bimestre_Atual, but it selects órgãos whose FUNCAO is 'F'
		// instead of using where.
		ResultSet qry = null;
		String condicao = "";
		String select = "";
		double out = 0;

		condicao = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR " + quant + ") IN ("
			+ id + ")";

		condicao += "\nAND R.MES BETWEEN 1 AND " + this.bim2;

		if (natureza.equals("D"))
			select = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";
		else
			select = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";

		try {
			// The join to CONTABIL_ORGAO supplies the FUNCAO filter.
			String sql = select
					+ "\nFROM CONTABIL_RAZAO R\n"
					+ "JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
					+ "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = R.ID_ORGAO\n"
					+ "WHERE R.ID_EXERCICIO = " + Global.exercicio	+ "\n"
					+ condicao
					+ "\nAND O.FUNCAO = 'F'";

			qry = transacao.createEddyStatement().executeQuery(sql);

			qry.next();
			double vl_inicial = qry.getDouble(1);
			qry.getStatement().close();

			out = vl_inicial ;
		} catch (SQLException ex) {
			ex.printStackTrace();
		}

		return out;
	}

	/**ANTERIOR**/

	//Executa operacao de cada Celula nas operacoes.
	private double total_Anterior(String id, int quant, String natureza) {
		// Reads only month 0, the opening balance of the exercise, for the órgãos in where.
		ResultSet qry = null;
		String select = "";
		double out = 0;

		if (natureza.equals("D"))
			select = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";
		else
			select = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";

		try {
			//Saldo de abertura do exercicio: MES = 0
			String sql = select
					+ "\nFROM CONTABIL_RAZAO R\n"
					+ "JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
					+ "WHERE R.ID_ORGAO IN (" + where + ")\n"
					+ "AND R.MES = 0 AND R.ID_EXERCICIO = " + Global.exercicio + "\n"
					+ "AND SUBSTRING(P.ID_PLANO FROM 1 FOR " + quant + ") IN (" + id + ")";

			// Returns 0 when no opening rows match or the query fails.
			qry = transacao.createEddyStatement().executeQuery(sql);

			qry.next();
			double vl_inicial = qry.getDouble(1);
			qry.getStatement().close();

			out = vl_inicial;
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return out;
	}

	/**PREVIDENCIA**/
	//Executa operacao de cada Celula nas operacoes.
	private double total_AnteriorPrevid(String id, int quant, String natureza, String tipo)
	{
		// Opening balance (month 0) for órgãos whose FUNCAO is 'F'.
		ResultSet qry = null;
		double out = 0;
		String select;
		if (natureza.equals("D"))
			select = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";
		else
			select = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";

		String sql_where = "";
		// Only "S" adds the exclusion; any other type, including "", applies none.
		if (tipo.equals("S"))
			sql_where = "\nand SUBSTRING(P.ID_PLANO FROM 1 FOR 4) not in ('2225')";

		try
		{
			// This filter ignores the where field, so the result does not depend on the órgão list
			// passed to the constructor.
			String sql = select
					+ "\nFROM CONTABIL_RAZAO R\n"
					+ "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
					+ "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = R.ID_ORGAO\n"
					+ "WHERE R.MES = 0 AND R.ID_EXERCICIO = " + Global.exercicio +"\n"
					+ "AND SUBSTRING(P.ID_PLANO FROM 1 FOR " + quant + ") IN (" + id + ")\n"
					+ "AND O.FUNCAO = 'F' "
					+ sql_where;

			qry = transacao.createEddyStatement().executeQuery(sql);

			qry.next();
			double vl_inicial = qry.getDouble(1);
			qry.getStatement().close();

			out = vl_inicial;
		} catch (SQLException ex)
		{
			ex.printStackTrace();
		}
		return out;
	}

	/**BIMESTRE ANTERIOR**/
	//Executa operacao de cada Celula nas operacoes.
	private double total_Bimestre_Anterior(String id, int quant, String natureza) {
		// Sums movement up to the end of the previous bimester for the órgãos in where.
		double out = 0;
		String condicao = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR " + quant + ") IN (" + id + ")";

		// bim1_anterior is computed but no condition uses it.
		int bim1_anterior = bim1 -2;
		int bim2_anterior = 0;
		// The end month steps back three when bim2 is 13 and two otherwise: 13 gives 10, 6 gives
		// 4, and 2 gives 0, which makes "BETWEEN 1 AND 0" match nothing and return 0.
		if(bim2 == 13)
			bim2_anterior = bim2 - 3;
		else bim2_anterior = bim2 - 2;

		condicao += "\nAND R.MES BETWEEN 1 AND "+ bim2_anterior;

		String select;
		if (natureza.equals("D"))
			select = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";
		else
			select = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";

		try
		{
			String sql = select
				   + "\nFROM CONTABIL_RAZAO R\n"
				   + "JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
				   + "WHERE R.ID_ORGAO IN (" + where + ")\n"
				   + "AND R.ID_EXERCICIO = " + Global.exercicio + "\n"
				   + condicao;


			// The statement is closed right after reading the single aggregate row.
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

			qry.next();
			double vl_inicial = qry.getDouble(1);
			qry.getStatement().close();

			out = vl_inicial ;

		} catch (SQLException ex)
		{
			ex.printStackTrace();
		}

		return out;
	}

	/**BIMESTRE ANTERIOR**/
	private double total_Bimestre_Anterior_Previd(String id, int quant, String natureza) {
		// Same month range as total_Bimestre_Anterior, restricted to órgãos whose FUNCAO is 'F'.
		ResultSet qry = null;
		double out = 0;
		String condicao = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR " + quant + ") IN (" + id + ")";

		int bim1_anterior = this.bim1 - 2;
		// With bim2 = 13 the range ends at month 10; otherwise it ends at bim2 - 2.
		int bim2_anterior = this.bim2 == 13 ? this.bim2 - 3 : this.bim2 - 2;


		condicao += "\nAND R.MES BETWEEN 1 AND "+ bim2_anterior;


		String select;
		if (natureza.equals("D"))
			select = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";
		else
			select = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";

		try {
			// There is no órgão IN clause here; the FUNCAO filter alone picks the órgãos.
			String sql = select
				+ "\nFROM CONTABIL_RAZAO R\n"
				+ "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
				+ "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = R.ID_ORGAO\n"
				+ "WHERE R.ID_EXERCICIO = " + Global.exercicio + "\n"
				+ condicao
				+ "\nAND O.FUNCAO = 'F'";

		qry = transacao.createEddyStatement().executeQuery(sql);

		 qry.next();
		 double vl_inicial = qry.getDouble(1);
		 qry.getStatement().close();

		out = vl_inicial ;
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return out;
	}

	/**
	 * Must be called before exibirRelatorio, which checks it to decide whether to add the
	 * publication text.
	 */
	public void setPublica(boolean publica) {

		this.publica = publica;

	}
	/**
	 * Inserted verbatim into the publication text after "R$ ".
	 */
	public void setVlPublicacao(String vlPublicacao) {

		this.vlPublicacao = vlPublicacao;
	}
	/**
	 * Passed unchanged as the "a999" parameter.
	 */
	public void setVlLDO(String vlLDO) {

		this.vlLDO = vlLDO;
	}
}
