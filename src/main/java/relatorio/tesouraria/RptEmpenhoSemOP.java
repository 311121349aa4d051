/*
 * Builds a report of commitment (empenho) rows from temporary tables and either shows it in a
 * viewer or prints it. The rows are filtered by due date and by payment-order status. The
 * constructor stores the load SQL variants and the dialog parameters, then opens a progress dialog
 * that stays up until exibirRelatorio disposes it. exibirRelatorio calls getRelatorio for the
 * rows, reads the organ header from CONTABIL_ORGAO and fills the compiled Jasper report.
 * getRelatorio loops over expense types and retention modes; each pass rebuilds the temporary
 * tables on one transaction connection, queries them with the SQL built by carregarSqlImpressao,
 * filters the rows in Java and drops the tables again. The parameter object p is shared mutable
 * state: the loop rewrites its type and retention flags, and the SQL builders read them back.
 */
package relatorio.tesouraria;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;
import contabil.pagamento.ParamDlgEmpenhoSemOP;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptEmpenhoSemOP {
	
	/**
	 * Runs the header query, the payment-order and retention lookups and the final row query; it
	 * also opens the transaction connection that holds the temporary tables.
	 */
	private Acesso acesso;
	private DlgProgresso progress;
	/**
	 * Load statements used when exactly one expense type is selected, which is the tipoUnico case
	 * in getRelatorio.
	 */
	private String sqlCarga_SemRet = "";
	private String sqlCarga_ComRet = "";
	/**
	 * Per-type load statements used when all types are selected; the pass's EMO, EME or EMR flag
	 * picks which one runs.
	 */
	private String sqlCargaEMO_SemRet = "";
	private String sqlCargaEMR_SemRet = "";
	private String sqlCargaEME_SemRet = "";
	private String sqlCargaEMO_ComRet = "";
	private String sqlCargaEMR_ComRet = "";
	private String sqlCargaEME_ComRet = "";
	private String subtitulo = "";
	private String titulo = "";
	/**
	 * True opens a viewer window; false sends the report straight to the printer.
	 */
	private Boolean ver_tela = true;
	
	private ParamDlgEmpenhoSemOP p;
	/**
	 * Holds p.getComSemRet() as it was before the constructor cleared it; when true, each type
	 * pass runs twice, once without and once with retention.
	 */
	private boolean comESemRet = false;
	/**
	 * Chooses the payment-order status a row must have to be kept: "N" when true, no order found
	 * ("-1") when false.
	 */
	private boolean OPNAOBaixada = false;
		
	
	/**
	 * Has side effects: it clears p's comSemRet flag and shows the progress dialog at once, so
	 * exibirRelatorio must follow to close that dialog.
	 */
	public RptEmpenhoSemOP(Acesso acesso, Boolean visualizar, String sql_SemRet, String sql_ComRet, String titulo, String subtitulo, ParamDlgEmpenhoSemOP p, String sqlCargaEMO_SemRet, String sqlCargaEME_SemRet, String sqlCargaEMR_SemRet, String sqlCargaEMO_ComRet, String sqlCargaEME_ComRet, String sqlCargaEMR_ComRet, boolean OPNAOBaixada) {
		this.acesso = acesso;
		this.ver_tela = visualizar;
		this.sqlCarga_SemRet = sql_SemRet;
		this.sqlCarga_ComRet = sql_ComRet;
		this.titulo = titulo;
		this.subtitulo = subtitulo;
		this.p = p;
		
		// Sql para carga das tabelas temporarias caso seja marcado todas as modalidades
		this.sqlCargaEMO_SemRet = sqlCargaEMO_SemRet;
		this.sqlCargaEME_SemRet = sqlCargaEME_SemRet;
		this.sqlCargaEMR_SemRet = sqlCargaEMR_SemRet;
		this.sqlCargaEMO_ComRet = sqlCargaEMO_ComRet;
		this.sqlCargaEME_ComRet = sqlCargaEME_ComRet;
		this.sqlCargaEMR_ComRet = sqlCargaEMR_ComRet;
		this.comESemRet = p.getComSemRet();
		
		this.OPNAOBaixada = OPNAOBaixada;
		
		// O valor original de comSemRet fica guardado em comESemRet; no parametro ele passa a ser false
		p.setComSemRet(false);
		
		progress = new DlgProgresso(null);
		progress.getLabel().setText("Preparando relatório...");
		progress.setMinProgress(0);
		progress.setVisible(true);
		// Paints the dialog synchronously so its label shows before the long work starts on the
		// same thread.
		progress.update(progress.getGraphics());
	}
	
	/**
	 * Loads the rows first, then the header data, then fills and shows or prints the report; the
	 * progress dialog is disposed on every path.
	 */
	public void exibirRelatorio() {
		
		String setor = null;
		String estado = null;
                String orgao = null;
		List lista = getRelatorio();
		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, CNPJ, ENDERECO, CEP FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
		ResultSet qry = acesso.getQuery(sql);
		byte[] brasao_bytes = null;
                try {
                    // If no organ row exists, getString fails and the catch only prints, so orgao,
                    // estado and the logo bytes stay null.
                    qry.next();
                    orgao = qry.getString(1);
                    estado = qry.getString(4);
                    
                    brasao_bytes = qry.getBytes(2);
                } catch (Exception e) {
                    System.out.println("Falha ao obter orgao. "+e);
                }
                
                // With no bytes, the no-argument ImageIcon has no image, so the logo parameter is
                // null.
                ImageIcon brasao = new ImageIcon();
                if(brasao_bytes != null) {
                    brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
                }

		String usuario_data = Global.Usuario.nome + " - ";
		usuario_data += Util.parseSqlToBrDate(new Date());
		Map parametros = new HashMap();
		
                parametros.put("orgao", orgao);
		parametros.put("logo", brasao.getImage());
		parametros.put("empresa", Global.getRodape());
		parametros.put("usuario_data", usuario_data);
		parametros.put("setor", setor);
		parametros.put("estado", estado);
		parametros.put("titulo", titulo);
		parametros.put("subtitulo", subtitulo);
		// This put and the next replace the values stored above, so the report receives
		// Util.hoje() followed by the user name for usuario_data.
		parametros.put("empresa", Global.getRodape());
		parametros.put("usuario_data", Util.hoje() + " - " + Global.Usuario.nome);
		parametros.put("ano", String.valueOf(Global.exercicio));
                
		JasperPrint impressao = null;
		try {
			// The compiled report is read from the classpath; if it is not found, the fill fails
			// and the error dialog below is shown.
			InputStream input = this.getClass().getResourceAsStream("/rpt/empenho_semop_sempagto.jasper");
			impressao = JasperFillManager.fillReport(input, parametros, ds);
			if (ver_tela) {
				// Passing false means closing the viewer does not exit the application.
				JasperViewer viewer = new JasperViewer(impressao, false);
				viewer.setVisible(true);
			}
			else {
				// The dialog is hidden before printing because printReport with false prints at
				// once, without a print dialog.
				progress.setVisible(false);
				JasperPrintManager.printReport(impressao, false);
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Falha ao gerar relatório: " + e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
                        System.out.println("Falha ao gerar relatorio. "+e.getMessage());
		}
		progress.dispose();
	}
	
	/**
	 * Returns one map per kept row, keyed by the field names the report uses. With all types
	 * selected, the passes run gerar = 3 (EMR), 2 (EME), 1 (EMO), so rows are appended in that
	 * order and sorted afterwards; p is left with only EMO set. With a single type there is one
	 * pass, and p's type flags are not touched.
	 */
	public List getRelatorio() {
		
		Map tab = null;
		List<Map> lst = new ArrayList<>();
		int interador = 0;
		int i = 0;
		int progresso = 0;
		int cont = 0;
		// One transaction connection holds the temporary tables for every pass and is closed after
		// the loop.
		EddyConnection c = acesso.novaTransacao();
                ResultSet qry = null;
                String oqImprimir = "";
                String sqlTotal = "SELECT * FROM tmpLiq";
                String sqlFiltro = sqlTotal;
                int gerar = 1;
                if (p.getTipDespTodos()) gerar = 3;
		for (; gerar > 0; gerar--) {
			try {
				String sqlCons = "";
				if (p.getTipDespTodos()) {
					switch (gerar) {
						case 1:
							p.setTipDespEMO(true);
							p.setTipDespEME(false);
							p.setTipDespEMR(false);
							break;
						case 2:
							p.setTipDespEMO(false);
							p.setTipDespEME(true);
							p.setTipDespEMR(false);
							break;
						case 3:
							p.setTipDespEMO(false);
							p.setTipDespEME(false);
							p.setTipDespEMR(true);
						default:
							break;
					}
				}
				int gerarComSemRet = 1;
				if (this.comESemRet) {
					gerarComSemRet = 2;
				}
				// True only for the single pass made when one type is selected; in the all-types
				// mode it is always false, so the per-type SQL is used.
				boolean tipoUnico = (gerar == 1) && !p.getTipDespTodos();
				// When comESemRet is set, the count goes 2 then 1: the without-retention rows are
				// loaded and read first, then the with-retention rows. The carregarSqlImpressao
				// call below reads the flags set here.
				for (; gerarComSemRet > 0; gerarComSemRet--) {
					if (this.comESemRet) {
						if (gerarComSemRet == 1) {
							p.setSemRet(false);
							p.setComRet(true);
							if (tipoUnico) {
								sqlCons = this.sqlCarga_ComRet;
							} else if (p.getTipDespEMR()) {
								sqlCons = this.sqlCargaEMR_ComRet;
							} else if (p.getTipDespEME()) {
								sqlCons = this.sqlCargaEME_ComRet;
							} else if (p.getTipDespEMO()) {
								sqlCons = this.sqlCargaEMO_ComRet;
							}
							carregarCargaComSemRetencao(c, "comRet", sqlCons);
						} else if (gerarComSemRet == 2) {
							p.setSemRet(true);
							p.setComRet(false);
							if (tipoUnico) {
								sqlCons = this.sqlCarga_SemRet;
							} else if (p.getTipDespEMR()) {
								sqlCons = this.sqlCargaEMR_SemRet;
							} else if (p.getTipDespEME()) {
								sqlCons = this.sqlCargaEME_SemRet;
							} else if (p.getTipDespEMO()) {
								sqlCons = this.sqlCargaEMO_SemRet;
							}
							carregarCargaComSemRetencao(c, "semRet", sqlCons);
						}
					} else {
						// Without comESemRet, the dialog's own comRet or semRet flag decides the
						// single load; if neither is set, no table is built here.
						if (p.getComRet()) {
							if (tipoUnico) {
								sqlCons = this.sqlCarga_ComRet;
							} else if (p.getTipDespEMR()) {
								sqlCons = this.sqlCargaEMR_ComRet;
							} else if (p.getTipDespEME()) {
								sqlCons = this.sqlCargaEME_ComRet;
							} else if (p.getTipDespEMO()) {
								sqlCons = this.sqlCargaEMO_ComRet;
							}
							carregarCargaComSemRetencao(c, "comRet", sqlCons);
						} else if (p.getSemRet()) {
							if (tipoUnico) {
								sqlCons = this.sqlCarga_SemRet;
							} else if (p.getTipDespEMR()) {
								sqlCons = this.sqlCargaEMR_SemRet;
							} else if (p.getTipDespEME()) {
								sqlCons = this.sqlCargaEME_SemRet;
							} else if (p.getTipDespEMO()) {
								sqlCons = this.sqlCargaEMO_SemRet;
							}
							carregarCargaComSemRetencao(c, "semRet", sqlCons);
						}
					}

					// Only-retention takes precedence over only-liquid-value, and the same
					// precedence is repeated in getExisteOPBaixada and the comparator.
					if (p.getImpSomenteRet()) {
						oqImprimir = "ImpSomenteRet";
					} else if (p.getImpSomenteValLiq()) {
						oqImprimir = "ImpSomenteValLiq";
					} else {
						oqImprimir = "Tudo";
					}

					sqlFiltro = carregarSqlImpressao();

					qry = acesso.createEddyStatement().executeQuery(sqlFiltro, false);

					progress.setMaxProgress(i);
					while (qry.next()) {
						String tipoDesp = qry.getString("tipo_despesa");
						boolean segue = true;
						// EMO/SEO and EMR/SER rows take their due date, value, document and ficha
						// from the liquidation columns; all other types use the commitment
						// columns.
						boolean emo = "EMO".equals(tipoDesp) || "SEO".equals(tipoDesp);
						boolean emr = "EMR".equals(tipoDesp) || "SER".equals(tipoDesp);
						
						String vencimento = "";
						if (emo || emr) {
							vencimento = qry.getString("vencLiq");
						} else {
							vencimento = qry.getString("vencEmp");
						}
						// Keeps the row when vencDe <= vencimento <= vencAte, both ends included.
						// For example, with a range of 01/03 to 31/03, a due date of 31/03 passes
						// through the equals test; the empty branch means "keep".
						if ((Util.extrairDate(vencimento, acesso.getSgbd()).equals(Util.extrairDate(p.getDataVencDe(), acesso.getSgbd())) || Util.extrairDate(vencimento, acesso.getSgbd()).after(Util.extrairDate(p.getDataVencDe(), acesso.getSgbd())))
								&& (Util.extrairDate(vencimento, acesso.getSgbd()).equals(Util.extrairDate(p.getDataVencAte(), acesso.getSgbd())) || Util.extrairDate(vencimento, acesso.getSgbd()).before(Util.extrairDate(p.getDataVencAte(), acesso.getSgbd())))) {
						} else {
							segue = false;
						}

						if (segue) {
							String existeOpBaixada = "";
							// The retention flag follows the pass number in the combined mode, or
							// the dialog's flag otherwise, so the lookup matches the table the row
							// came from.
							if (this.comESemRet) {
								if (gerarComSemRet == 1) {
									existeOpBaixada = getExisteOPBaixada(qry.getInt("id_regempenho"), qry.getInt("id_empenho"), qry.getInt("numero"), Global.exercicio, true);
								} else if (gerarComSemRet == 2) {
									existeOpBaixada = getExisteOPBaixada(qry.getInt("id_regempenho"), qry.getInt("id_empenho"), qry.getInt("numero"), Global.exercicio, false);
								}
							} else {
								if (p.getComRet()) {
									existeOpBaixada = getExisteOPBaixada(qry.getInt("id_regempenho"), qry.getInt("id_empenho"), qry.getInt("numero"), Global.exercicio, true);
								} else if (p.getSemRet()) {
									existeOpBaixada = getExisteOPBaixada(qry.getInt("id_regempenho"), qry.getInt("id_empenho"), qry.getInt("numero"), Global.exercicio, false);
								}
							}
							// An SQL error in the lookup also yields "-1", which in the
							// not-baixada mode drops the row.
							if (this.OPNAOBaixada) {
								if (!existeOpBaixada.equals("N")) {
									segue = false;
								}
							} else {
								if (!existeOpBaixada.equals("-1")) {
									segue = false;
								}
							}
						}

						// The progress bar counts every row read, kept or not.
						progresso += 1;
						progress.setProgress(progresso);

						if (segue) {
							interador += 1;
							System.out.println("Reg_Empenho: " + qry.getInt("id_regempenho") + " Interador: " + interador + "\n");
							tab = new HashMap(10);
							tab.put("id_empenho", qry.getString("id_empenho"));
							tab.put("numero", qry.getString("numero"));
							tab.put("tipo_despesa", tipoDesp);
							String dataImprime = "";
							double valor = 0.0;
							if (emo || emr) {
								valor = qry.getDouble("vlLiq");
							} else {
								valor = qry.getDouble("vlEmp");
							}
							// Worked example: a liquidation of 1000 with retentions of 150 prints
							// 850 in only-liquid-value mode and 150 in only-retention mode; in any
							// other mode it prints the full 1000.
							switch (oqImprimir) {
								case "ImpSomenteValLiq":
									valor = valor - getValorRet(qry.getInt("id_regempenho"));
									break;
								case "ImpSomenteRet":
									valor = getValorRet(qry.getInt("id_regempenho"));
									break;
								default:

									break;
							}

							if (emo || emr) {
								tab.put("data", Util.parseSqlToBrDate(qry.getString("data")));
								tab.put("vencimento", Util.parseSqlToBrDate(qry.getString("vencLiq")));
								tab.put("ficha", qry.getString("id_ficha"));
								tab.put("documento", qry.getString("docLiq"));
								tab.put("valor", valor);
								tab.put("recurso", qry.getString("id_aplicacao"));
							} else {
								// Date for commitment-column rows: with comRet it is dt_retencao;
								// with comSemRet it is dt_retencao, falling back to data when the
								// parsed retention date is null; otherwise it is data.
								if (p.getComRet() || p.getComSemRet()) {
									if (p.getComSemRet()) {
										dataImprime = Util.parseSqlToBrDate(qry.getString("dt_retencao")) != null ? Util.parseSqlToBrDate(qry.getString("dt_retencao")) : Util.parseSqlToBrDate(qry.getString("data"));
									} else {
										dataImprime = Util.parseSqlToBrDate(qry.getString("dt_retencao"));
									}
								} else {
									dataImprime = Util.parseSqlToBrDate(qry.getString("data"));
								}

								tab.put("data", dataImprime);
								tab.put("vencimento", Util.parseSqlToBrDate(qry.getString("vencEmp")));
								// For these rows, the report's ficha column is filled from
								// id_extra instead of id_ficha.
								tab.put("ficha", qry.getString("id_extra"));
								tab.put("documento", qry.getString("docEmp"));
								tab.put("valor", valor);
								tab.put("recurso", qry.getString("id_aplicacao"));
							}
							cont++;
							// The supplier is printed as "id - name".
							tab.put("fornecedor", qry.getString("id_fornecedor") + " - " + qry.getString("nome"));
							lst.add(tab);
						}
					}
				}
			} catch (Exception ex) {
				Logger.getLogger(RptEmpenhoSemOP.class.getName()).log(Level.SEVERE, null, ex);
				JOptionPane.showMessageDialog(null, "Falha ao carregar dados do relatório: " + ex.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
			} finally {
				// Dropping in finally means a failed pass does not leave tables that would make
				// the next pass's SELECT INTO fail.
				dropTempTables(c);
			}
		}
		try {
			System.out.println(cont + "Registros processados");
			c.close();
		} catch (SQLException ex) {
			Logger.getLogger(RptEmpenhoSemOP.class.getName()).log(Level.SEVERE, null, ex);
		}
		// Ordenando por data caso seja marcado todos as modalidades de empenho
		if (p.getTipDespTodos()) {
			// Collections.sort is stable, so rows with equal keys keep the order in which they
			// were loaded (EMR, then EME, then EMO).
			Collections.sort(lst, new Comparator() {
				@Override
				public int compare(Object o1, Object o2) {
					Map m1 = (Map) o1;
					Map m2 = (Map) o2;

					// The print mode is derived again from p on each comparison; p's print flags
					// are not changed by the loop.
					String oqImprimir = "";
					if (p.getImpSomenteRet()) {
						oqImprimir = "ImpSomenteRet";
					} else if (p.getImpSomenteValLiq()) {
						oqImprimir = "ImpSomenteValLiq";
					} else {
						oqImprimir = "Tudo";
					}

					if (oqImprimir.equals("ImpSomenteRet")) {
						String d1 = Util.extrairStr(m1.get("data"));
						String d2 = Util.extrairStr(m2.get("data"));
						// In only-retention mode rows are compared by printed date; a date shorter
						// than 10 characters counts as "", so those rows sort first.
						return (d1.length() < 10 ? "" : dataOrdenavel(d1)).compareTo(d2.length() < 10 ? "" : dataOrdenavel(d2));
					}
					// A due date shorter than 10 characters throws here.
					return dataOrdenavel(Util.extrairStr(m1.get("vencimento"))).compareTo(dataOrdenavel(Util.extrairStr(m2.get("vencimento"))));
				}
			});
		}
		return lst;
	}
	
	/**
	 * Returns the baixado flag of the first matching payment-order row, with 'N' when the flag is
	 * null. It returns "-1" when no row matches or the query fails. Because there is no ORDER BY,
	 * the database decides which row comes first when there are several. Every match is limited to
	 * the given exercise and the current organ.
	 */
	private String getExisteOPBaixada(int idRegEmpenho, int idEmpenho, int numero, int idExercicio, boolean isRetencao) {
		String out = "-1";
                String sql = "select coalesce(op.baixado,'N') as baixado \n"
                        + "from contabil_ordem_item coi \n"
                        + "inner join contabil_ordem_pagto op on op.id_ordem=coi.id_ordem \n"
                        + "  and op.id_exercicio=coi.id_exercicio and op.id_orgao=coi.id_orgao\n"
                        + "inner join contabil_empenho ce on ce.id_regempenho=coi.id_regempenho\n"
                        + "where (1=1) \n";
  
		String oqImprimir;
		if (p.getImpSomenteRet()) {
			oqImprimir = "ImpSomenteRet";
		} else if (p.getImpSomenteValLiq()) {
			oqImprimir = "ImpSomenteValLiq";
		} else {
			oqImprimir = "Tudo";
		}
		
		if (idEmpenho == 3892) {
			System.out.println(idEmpenho);
		}
		
		// For retention lookups the match is by id_empenho, and by numero too when numero is
		// positive, plus the order's PAGAMENTO_RETENCAO flag: 'N' in only-liquid-value mode, 'S'
		// otherwise. Other lookups match the exact id_regempenho.
		if (isRetencao) {
			sql += "and ce.id_empenho = " + idEmpenho + " \n";
			if (oqImprimir.equals("ImpSomenteValLiq")) {
				sql += "and op.PAGAMENTO_RETENCAO = 'N'\n";
			} else {
				sql += "and op.PAGAMENTO_RETENCAO = 'S'\n";
			}
			if (numero > 0 ) {
				sql += "and ce.numero = " + numero + "\n";
			}	
		} else {
			sql += "and ce.id_regempenho = " + idRegEmpenho + "\n";
		}
		
		sql += "and coi.id_exercicio = " + idExercicio + " \n"
			+ "and coi.id_orgao = '" + Global.Orgao.id + "'\n";
		try {
			ResultSet qry = acesso.createEddyStatement().executeQuery(sql, false);

			if (qry.next()) {
				out = qry.getString(1);
			}
		} catch (SQLException ex) {
			Logger.getLogger(RptEmpenhoSemOP.class.getName()).log(Level.SEVERE, null, ex);
		}
		return out;
	}
        
        /**
         * Sums all retentions over every liquidation of the registered commitment; the left joins
         * and coalesce give 0 when there is none.
         */
        private double getValorRet(int idRegEmp){
            double vlRet = 0;
            String sql = "select coalesce(sum(cr.valor),0) vlRet\n" +
                        "from contabil_empenho ce \n" +
                        "left join contabil_liquidacao cl on cl.id_regempenho=ce.id_regempenho\n" +
                        "left join contabil_retencao cr on cr.id_liquidacao=cl.id_liquidacao\n" +
                        "where ce.id_regempenho = " + idRegEmp + " "; 
            ResultSet qry = acesso.getQuery(sql);
            try {
                if (qry.next()){
                    vlRet = qry.getDouble(1);
                }
            } catch (SQLException ex) {
                Logger.getLogger(RptEmpenhoSemOP.class.getName()).log(Level.SEVERE, null, ex);
            }
            
            return vlRet;
        }
	
        /**
         * Rebuilds the temporary tables for one pass. The statements after the load all read
         * tmpLiq, so sqlCargaCons must be the statement that creates it. comSemRet must be
         * "comRet" or "semRet"; any other value leaves only tmpLiq, and tmpEME when it applies.
         */
        private void carregarCargaComSemRetencao(EddyConnection c, String comSemRet, String sqlCargaCons) {
            String tmp = "tmpLiq";
            String sqlSemRet = "";
            String sqlComRet = "";
            // Clears tables left by an earlier pass first, because SELECT INTO fails when the
            // target table already exists.
            dropTempTables(c);
            criarTabelaTemporaria(c, sqlCargaCons);

            // Keeps EME rows whose id_empenho has no SEE row, plus SEE rows whose id_empenho has
            // an EME row.
            String sqlEME = "SELECT EME.* INTO tmpEME FROM (" +
                "(SELECT E.* FROM tmpLiq E \n" +
                 " WHERE E.id_empenho NOT IN (SELECT E1.id_empenho FROM tmpLiq E1 \n" +
                 "                                                    WHERE E1.tipo_despesa = 'SEE') \n" +
                "AND E.tipo_despesa = 'EME') \n" +
                "UNION ALL \n" +
                "(SELECT E.* FROM tmpLiq E \n" +
                " WHERE E.id_empenho IN (SELECT E1.id_empenho FROM tmpLiq E1 \n" +
                "                                           WHERE E1.tipo_despesa = 'EME') \n" +
                " AND E.tipo_despesa = 'SEE') \n" +
            ") AS EME";

            // tmpEME is built, and becomes the source for the retention split, only when EME is
            // the sole selected type.
            if ((p.getTipDespEME() && !p.getTipDespEMO() && !p.getTipDespEMR())) {
                criarTabelaTemporaria(c, sqlEME);
                tmp = "tmpEME";
            }

            // Source rows with at least one retention, where that id_regempenho's retentions total
            // more than zero; DISTINCT removes the duplicates the join creates when a row has
            // several retentions.
            sqlComRet = "SELECT DISTINCT TL.* \n"
                    + "INTO tmpRet FROM " + tmp + " TL \n"
                    + "INNER JOIN contabil_retencao R ON R.id_regempenho = TL.id_regempenho \n"
                    + "WHERE (SELECT COALESCE(SUM(R2.VALOR), 0) \n"
                    + "               FROM contabil_retencao R2 \n"
                    + "               WHERE R2.id_regempenho = R.id_regempenho) > 0";
            String sqlEmpComRet = "SELECT TR.id_regempenho FROM tmpRet TR";
            // The complement of tmpRet within the same source, matched on id_regempenho.
            sqlSemRet = "SELECT DISTINCT TL.* \n"
                    + "INTO tmpSemRet FROM " + tmp + " TL \nWHERE TL.id_regempenho NOT IN (" + sqlEmpComRet + " )";

            if (null != comSemRet) {
                switch (comSemRet) {
                    case "comRet":
                        criarTabelaTemporaria(c, sqlComRet);
                        break;
                    case "semRet":
                        // tmpRet is created first here because the tmpSemRet statement reads it.
                        criarTabelaTemporaria(c, sqlComRet);
                        criarTabelaTemporaria(c, sqlSemRet);
                        break;
                    default:
                        break;
                }
            }
        }

		/**
		 * Each statement is committed on its own. A failure is only logged, so a missing table
		 * shows up later as a query error in getRelatorio.
		 */
		private void criarTabelaTemporaria (EddyConnection c, String sqlTabTemp) {
			try {
				c.createEddyStatement().execute(sqlTabTemp, false);
				c.commit();
			} catch (SQLException ex) {
			Logger.getLogger(RptEmpenhoSemOP.class.getName()).log(Level.SEVERE, null, ex);
			}
		}

		private void dropTempTables(EddyConnection c) {
			dropaTabelaTemporaria(c, "tmpLiq");
			dropaTabelaTemporaria(c, "tmpRet");
			dropaTabelaTemporaria(c, "tmpSemRet");
			dropaTabelaTemporaria(c, "tmpEME");
		}

		/**
		 * Any SQLException here, not only a missing table, is reported as the table not existing.
		 */
		private void dropaTabelaTemporaria(EddyConnection c, String sqlKill) {
			try {
				String sql = "DROP TABLE " + sqlKill;
				c.createEddyStatement().execute(sql, false);
				c.commit();
			} catch (SQLException ex) {
				System.out.println("Não foi possível dropar a tabela temporária " + sqlKill + ", pois a tabela não existe!");
			}
		}

		/**
		 * Builds the SELECT over the temporary table chosen by p's retention flags. It adds
		 * payment-order, payment, check, fixed-list and, for EMO, sub-commitment exclusions, then
		 * ends with the due-date ordering.
		 */
		private String carregarSqlImpressao()  {
			String dtLiqDe = Util.quotarStr(Util.brToJavaDate(p.getDataLiqDe()));
			String dtLiqAte = Util.quotarStr(Util.brToJavaDate(p.getDataLiqAte()));
			Integer whereExercicioOrdem = p.getExercicio();
			String sql = "";
			String iniWhere = "WHERE ";
			String qPagto = "";
			String valor = "";

			// Payments are compared against vlEmp when EME is the only type, and against vlLiq
			// otherwise.
			if (p.getTipDespEME() && !p.getTipDespEMO() && !p.getTipDespEMR()) {
				valor = " T.vlEmp";
			} else {
				valor = " T.vlLiq";
			}
			// retirando o pagamento de retencao
			if (p.getSemRet() || (p.getTipDespEME() && p.getComRet() && p.getImpTudo())) {
			} else {
				// Outside the two exempt cases, a payment counts against the row only when it is
				// not a retention payment and differs from the row value, or is a retention
				// payment equal to it.
				qPagto = " AND (((P1.PAGAMENTO_RETENCAO IS NULL OR P1.PAGAMENTO_RETENCAO = 'N') AND P1.valor <> " + valor + ") \n"
						+ "            OR (P1.PAGAMENTO_RETENCAO = 'S' AND P1.valor = " + valor + ")) \n";
			}   
			// exclui empenhos com pagamento nao anulado
			String whereSemPagto = "AND T.id_regempenho NOT IN (SELECT P1.id_regempenho FROM contabil_pagamento P1\n WHERE (P1.anulacao = 'N' OR P1.anulacao IS NULL) \n" + qPagto + " AND (P1.id_pagto NOT IN (SELECT P2.ID_ANULACAO FROM contabil_pagamento P2\n                                         WHERE (P2.anulacao = 'S') AND P2.id_regempenho = P1.id_regempenho)\n OR P1.id_pagto IN (SELECT P3.id_anulacao FROM contabil_pagamento P3 \n                               WHERE P3.anulacao = 'S' AND P3.id_regempenho = P1.id_regempenho \n AND P1.valor + (SELECT COALESCE(SUM(P4.valor),0.0) FROM contabil_pagamento P4 \n                          WHERE P4.anulacao = 'S' AND P4.id_regempenho = P1.id_regempenho \n                          AND P4.ID_ANULACAO = P1.id_pagto) > 0))) \n";
			// no checks from this period (user selects data de liquidacao as range)
			String sqlCheques = "SELECT C.id_regempenho FROM contabil_cheque C WHERE data BETWEEN " + dtLiqDe + " AND " + dtLiqAte;
			// Any check dated within the liquidation date range removes the row, whatever the
			// check's value.
			String whereSemCheque = " AND T.id_regempenho NOT IN (" + sqlCheques + ") \n";

			// Para EMR considera tambem as ordens do exercicio corrente
			String condicao;
			if (p.getTipDespEMR()) {
				condicao = " AND (OI.id_exercicio = " + whereExercicioOrdem + " OR OI.id_exercicio = " + Global.exercicio + ")";
			} else {
				condicao = " AND OI.id_exercicio = " + whereExercicioOrdem;
			}
			String where = "T.id_regempenho NOT IN (SELECT OI.id_regempenho FROM contabil_ordem_item OI \n"
					+ "                                       INNER JOIN contabil_ordem_pagto OP ON OP.id_ordem = OI.id_ordem AND OP.id_exercicio = OI.id_exercicio AND OP. id_orgao = OI.id_orgao \n"
					+ "                                       WHERE OI.id_orgao = " + Util.quotarStr(Global.Orgao.id) + " AND OI.id_regempenho = T.id_regempenho \n"
					+ "                                       " + condicao + " \n";
			String impSemOPRet = " AND (OP.pagamento_retencao = 'S') ";
			String impSemOPVlLiq = " AND ((OP.pagamento_retencao = 'N') OR (OP.pagamento_retencao IS NULL)) AND  OP.baixado = 'S' ";

			// Each branch leaves one parenthesis open, which the append after the if closes.
			// comRet excludes rows with a settled non-retention order; semRet adds no order
			// condition; the default excludes rows with a retention order and rows with a settled
			// non-retention order.
			if (p.getComRet()) {
				sql = "SELECT DISTINCT T.* FROM tmpRet T \n";
				where = iniWhere + "(" + where + impSemOPVlLiq + ")";
			} else if (p.getSemRet()) {
				sql = "SELECT DISTINCT T.* FROM tmpSemRet T \n";
				where = iniWhere + " (1 = 1 ";
			} else {
				sql = "SELECT DISTINCT T.* FROM tmpLiq T \n";
				where = iniWhere + "(" + where + impSemOPRet + ") \n AND " + where + impSemOPVlLiq + ")";
			}

			sql += where + ") \n";

			String ord = "ORDER BY ";
			String ord1 = "T.vencLiq, ";
			String ord2 = "T.id_empenho, T.numero";

			// EME alone sorts by the commitment due date; the default is the liquidation due date.
			if (p.getTipDespEME() && !p.getTipDespEMO() && !p.getTipDespEMR()) {
				ord1 = "T.vencEmp, ";
			}
			// With EME false, only the all-types case can make this true, which happens in the EMO
			// and EMR passes of getRelatorio; those passes sort by both due dates.
			if (!p.getTipDespEME() && (p.getTipDespTodos()
					|| (p.getTipDespEMO() && p.getTipDespEME())
					|| (p.getTipDespEMR() && p.getTipDespEME()))) {
				ord1 = "T.vencEmp, T.vencLiq, ";
			}
			ord += ord1 + ord2;

			// Rows whose id_regempenho is in this fixed list are left out of every variant.
			String empenhosErrados = "'5320289', '5336676', '5336676', '5336910', '5337105', '5319322', '5337758', '5337860', '5338067', '5337859', '5338065', '5583319', '5337861', '5338068', '5337862', '5338069', '5338707', '5339119', '5305295', '5339372', '5347654', '5347655'";

			sql += whereSemPagto + whereSemCheque + "AND T.id_regempenho NOT IN (" + empenhosErrados + " )\n";
			String empenhosSubEmp = "";
			if (p.getTipDespEMO()) {
				// For EMO, the commitment is excluded when its SEO/SOA rows for the same
				// id_empenho and exercise add up exactly to the EMO value. For example, 200 + 300
				// against an EMO of 500 excludes it; otherwise the CASE yields 0.
				empenhosSubEmp = "and T.id_regempenho NOT IN (select (CASE WHEN sum(ce.valor)=e.valor THEN e.id_regempenho else 0 END)\n"
						+ "from contabil_empenho ce \n"
                                                + "inner join contabil_empenho e on e.id_empenho=ce.id_empenho and e.id_exercicio=ce.id_exercicio and e.id_orgao=ce.id_orgao and e.tipo_despesa = 'EMO'\n"
						+ "where ce.id_empenho = t.id_empenho \n"
						+ "and ce.id_exercicio = "+whereExercicioOrdem+"\n"
						+ "and (ce.tipo_despesa in ('SEO','SOA'))\n"
						+ "group by e.valor, e.id_regempenho)\n";
			}
			sql += empenhosSubEmp;
			// The ORDER BY must come last, after all the AND clauses.
			sql += ord;
			return sql;
		}   

	/**
	 * A dd/MM/yyyy date as yyyy/MM/dd, so that comparing the strings orders rows by year, then
	 * month, then day. For example, 05/03/2024 becomes 2024/03/05.
	 */
	private static String dataOrdenavel(String data) {
		// Needs the dd/MM/yyyy layout; a string shorter than 10 characters throws
		// StringIndexOutOfBoundsException.
		return data.substring(6, 10) + "/" + data.substring(3, 5) + "/" + data.substring(0, 2);
	}
}
