package contabil.liquidacao;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;
import contabil.Global;

import eddydata.modelo.ModeloCadastro;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class LiquidacaoCad extends ModeloCadastro
{
	private Acesso acesso;
	private int id_regempenho;
	private int id_liquidacao;
	private String tipo_despesa;
        private String subelemento;
	private int id_fornecedor;
	private boolean atualiza = false;
	private final DecimalFormat df = new DecimalFormat("#.00");
        private String[] chaveRetencao = new String[]{"ID_RETENCAO"};

	private JComboBox cbNumMedicao;
	private JComboBox cbUFDocumentoFiscal;
	private JCheckBox chkEnviadoFaseIV;
	private JCheckBox chkRecolhimento;
	private EddyNumericField txtAno;
	private EddyFormattedTextField txtData;
	private EddyFormattedTextField txtDataDocumentoFiscal;
	private JTextField txtDocumento;
	private JTextField txtDocumentoFiscal;
	private EddyFormattedTextField txtEmissao;
	private JTextArea txtHistorico;
	private JTextField txtModeloNF;
	private EddyNumericField txtNumero;
	private JTextField txtPatrimonio;
	private JTextField txtPreLiquidacao;
	private EddyNumericField txtRfEmpenhoAlmoxarifado;
	private JTextField txtSerie;
	private JComboBox txtTipoDocumento;
	private EddyNumericField txtValor;
	private EddyFormattedTextField txtVencimento;

	private void buscaIdPreLiquidacao()
	{
		try
		{
			// Fills the pre-liquidação field only when a row exists; otherwise its text is left as
			// it was.
			String sql = "SELECT PL.ID_PRELIQUIDACAO \n"
					+ "FROM CONTABIL_PRELIQUIDACAO PL\n"
					+ "WHERE PL.ID_LIQUIDACAO = " + id_liquidacao;

			ResultSet rs = acesso.novaTransacao().createEddyStatement().executeQuery(sql);

			if ( rs.next() )
				txtPreLiquidacao.setText(rs.getString("ID_PRELIQUIDACAO"));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void salvarDocFiscal()
	{
		try
		{
			String sql = "SELECT LP.ENVIAR_SYRIRIA FROM LICITACAO_PROCESSO LP\n" +
					"INNER JOIN CONTABIL_EMPENHO E ON E.ID_LICITACAO = LP.ID_PROCESSO \n" +
					"AND E.ID_MODALIDADE = LP.ID_MODALIDADE AND E.ID_ORGAO = LP.ID_ORGAO\n" +
					"AND LP.ID_EXERCICIO = E.ID_EXERCICIO\n" +
					"WHERE E.ID_REGEMPENHO = "+ id_regempenho +"\n"+
					"AND E.ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id);

			ResultSet rs = acesso.novaTransacao().createEddyStatement().executeQuery(sql);

			// The fiscal document fields are required only when the licitação process is flagged
			// to go to SYRIRIA ("S"); with no linked process they are saved unchecked.
			if ( rs.next() &&  Objects.equals(rs.getString(1), "S"))
			{
				if (!Util.isDate(txtDataDocumentoFiscal.getText(), Global.gAcesso.getSgbd()))
				{
					Util.mensagemAlerta("Data Documento Fiscal invalida!");
					return;
				}
				if (txtDocumentoFiscal.getText().trim().isEmpty())
				{
					Util.mensagemAlerta("Digite o Documento Fiscal!");
					return;
				}
				// Index 0 counts as no UF chosen, so the first item of the list cannot be
				// accepted.
				if (cbUFDocumentoFiscal.getSelectedIndex() < 1)
				{
					Util.mensagemAlerta("Selecione a UF do Documento Fiscal!");
					return;
				}
				if (cbNumMedicao.getSelectedIndex() == -1)
				{
					Util.mensagemAlerta("Selecione o Número da Medição!");
					return;
				}
			}
			// Runs only when every required check passed, since each failed check returns before
			// the update.
			sql = "UPDATE CONTABIL_LIQUIDACAO SET DATA_DOC_FISCAL = "+ Util.parseSqlDate(txtDataDocumentoFiscal.getText()) + ", " +
					"NUMERO_DOC_FISCAL = "+ Util.quotarStr(txtDocumentoFiscal.getText()) +", " +
					"UF_DOC_FISCAL = "+ Util.quotarStr(cbUFDocumentoFiscal.getSelectedItem()) +", " +
					"NUMERO_MEDICAO = "+ Util.quotarStr(cbNumMedicao.getSelectedItem()) +", " +
					"RECOLHIMENTO_ENCARGOS_PREV = "+ Util.quotarStr((chkRecolhimento.isSelected()?"S":"N"))+ ", " +
					"ENVIADO_FASE_IV = "+ Util.quotarStr((chkEnviadoFaseIV.isSelected()?"S":"N")) + "\n" +
					"WHERE ID_LIQUIDACAO = "+ id_liquidacao;

			EddyConnection c = acesso.novaTransacao();
											
			c.createEddyStatement().execute(sql);
			
			c.commit();

			Util.mensagemInformacao("Dados do Documento Fiscal salvos com sucesso!");
			
			// The form closes only after a successful commit; on an exception it stays open.
			fechar();
		}
		catch (Exception ex)
		{
			Util.mensagemErro("Erro ao salvar dados do Documento Fiscal");
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns true when the liquidation may go ahead. A SQL failure shows an error and returns
	 * whatever `out` held at that point.
	 */
	private boolean validaAlmoxarifado(int empenho, int numero)
	{
		// Validar Almoxarifado para verificar se o Empenho já não teve os itens entrado ou saido do Estoque;
		boolean out = true;

		int idCompra = 0;
		int idExercicioof = Global.exercicio;
		int idSubElemento = 0;
		double valorEstMov = 0;
		double valorSubEmpOf = 0;
		double valorLiquidar = Util.parseBrStrToDouble(txtValor.getText());

		// PRIMEIRO -> SE SUBELEMENTO 339030 -> BUSCA EMPENHO ID_COMPRA
		if(subelemento.equals("339030"))
		{
			// Verifica qual o Id_compra e o id_exercicio do EMPENHO 
			String sql = "select ce.id_compra, ce.id_exercicio, ce.id_subelemento \n"
				+ "from contabil_empenho ce \n"
				+ "where ce.id_exercicio = "+ Global.exercicio +" \n"
				+ "and ce.id_orgao = "+ Util.quotarStr(Global.Orgao.id) +"\n"
				+ "and ce.id_empenho = "+ empenho +" \n";
				// A zero or negative `numero` leaves the filter off, so the first matching empenho
				// row is used.
				if(numero > 0)
					sql += "and ce.numero = "+ numero +"\n";

			try
			{
				ResultSet rs = acesso.novaTransacao().createEddyStatement().executeQuery(sql);

				if (rs.next())
				{
					idCompra = rs.getInt(1);
					idExercicioof = rs.getInt(2);
					idSubElemento = rs.getInt(3);
				}

				// SEGUNDO se encontrou o ID_COMPRA -> BUSCA SEU VALOR NO ESTOQUE
				if( idCompra > 0)
				{
					// Busca o plano de conta do elemento do despesa
					String planoContaSubElem = getPlanoContaDesdob(idSubElemento);
					
					// Only a sub-element whose account plan is not 113110400 needs an almoxarifado
					// balance; for that account `out` stays true and the check passes.
					if(!planoContaSubElem.equals("113110400"))
					{
						// From here on `out` starts false and only a stock balance that covers the
						// amount to liquidate turns it back to true.
						out = false;
						
						sql = "select coalesce(sum(i.vl_total),0)\n" +
								"from estoque_movimento_item i \n" +
								"inner join estoque_movimento e on e.id_movimento=i.id_movimento\n" +
								"where e.entrada = 'S'\n" +
								"and e.id_orgao = "+ Util.quotarStr(Global.Orgao.id) +"\n" +
								"and e.id_exercicioof = "+ idExercicioof +"\n" +
								"and e.id_compra = "+ idCompra +"\n";


						rs = acesso.novaTransacao().createEddyStatement().executeQuery(sql);

						if (rs.next())
						{
							// TERCEIRO se retornar 0 aplica a TRAVA -> "Almoxarifado Não há entrada no almoxarifado para a Compra referente ao Empenho"
							if(rs.getInt(1) == 0)
								out = false;
							else // SE ENCONTROU SOMA VALOR ESTOQUE MOVIMENTO
							{
								// Stock entered for this purchase, summed from entry movements
								// ('S') of the same órgão and exercício.
								valorEstMov = rs.getDouble(1);

								// BUSCA O VALOR DE TODOS OS EMPENHOS APENAS DA UNIDADE GESTORA E REFERENCIA DO ALMOXARIFADO QUE ENTROU EM ALGUMA LIQUIDAÇÃO
								sql = "select sum(valor) from (\n"
										+ "select distinct ce.id_regempenho, ce.tipo_despesa, ce.valor as valor\n"
										+ "from contabil_empenho ce \n"
										+ "left join contabil_liquidacao cl on cl.id_regempenho=ce.id_regempenho \n"
										+ "where ce.id_exercicio = "+ idExercicioof +"\n"
										+ "and ce.id_orgao = "+ Util.quotarStr(Global.Orgao.id) +"\n"
										+ "and ce.id_compra = "+ idCompra +" \n"
										+ "and ce.tipo_despesa in ('SOA', 'SEO')\n";

								// Em alteração, desconsidera a própria liquidação
								if(id_liquidacao > 0)
									sql += "and coalesce(cl.id_liquidacao,0) <> "+ id_liquidacao +"\n";
								
								// The inner DISTINCT keeps one row per empenho, so an empenho with
								// several liquidations is not summed once per liquidation.
								sql += ") a ";

								rs = acesso.novaTransacao().createEddyStatement().executeQuery(sql);

								if (rs.next())
								{
									// QUARTO SOME O VALOR DE TODOS OS EMPENHOS RELACIONADO A  UNIDADE GESTORA E A REFERENCIA
									valorSubEmpOf = rs.getDouble(1);
								}

								// QUINTO BUSCAR O VALOR EM TODAS AS LIQUIDACOES relacionadas a GESTORA E A REFERENCIA E DESCONTAR OS VALORES DE ANULACOES
								sql = "select (valor_liq - valor_anul) as valor from ( \n"
										+ "select coalesce(sum(cl.valor),0) as valor_liq, coalesce(sum(abs(anl.valor)),0) as valor_anul \n"
										+ "from contabil_liquidacao cl \n"
										+ "inner join contabil_empenho ce on ce.id_regempenho=cl.id_regempenho\n"
										+ "left join contabil_liquidacao anl on anl.ID_ANULACAO=cl.id_liquidacao \n"
										+ "where (cl.RF_EMPENHO_ALMOXARIFADO = "+ idCompra +") \n"
										+ "and ce.id_exercicio = "+ idExercicioof +"\n"
										+ "and ce.id_orgao = "+ Util.quotarStr(Global.Orgao.id) +"\n"
										+ "and ce.id_compra <> "+ idCompra +" \n";

								// Em alteração, desconsidera a própria liquidação
								if(id_liquidacao > 0)
									sql += "and coalesce(cl.id_liquidacao,0) <> "+ id_liquidacao +"\n";

								// Only normal liquidations count here; each one's value is reduced
								// by the absolute value of the anulações that point at it.
								sql += " and cl.anulacao = 'N' ) a";

								rs = acesso.novaTransacao().createEddyStatement().executeQuery(sql);

								if (rs.next())
								{
									// QUINTO SOME O VALOR EM TODAS AS LIQUIDACOES relacionadas a GESTORA E A REFERENCIA
									valorSubEmpOf += rs.getDouble(1); // SOMAR SUB EMPENHO COM -> (SOMA DE TODAS NORMAIS E MENOS TODAS ANULADAS) 
								}

								// SEXTO SE A SOMA DE TODAS LIQUIDACOES VINCULADAS FOR MENOR QUE O VALOR DO ESTOQUE -> VERIFICA O SALDO
								if( ( valorEstMov - valorSubEmpOf ) > 0 )
								{
									// B) VAMOS SUBTRAIR AS LIQUIDAÇÕES VINCULADAS COM O SOMATÓRIO VALOR DA NOTA (ARREDONDA VALORES COM 2 CASAS DECIMAIS)
									double saldoAlmox = (valorEstMov - valorSubEmpOf );
									
									// C) ARREDONDA O RESULTADO DA SUBTRAÇÃO PARA 2 CASAS DECIMAIS
									saldoAlmox = Util.extrairDouble(df.format(saldoAlmox).replace(".", "").replace(",", "."));
									
									// D) SE O SALDO COBRE O VALOR A LIQUIDAR
									if(saldoAlmox >= valorLiquidar)									
										out = true;
								}
							}
						}
					}
				}
				// Closes only the statement of the last query; earlier result sets are left to
				// their transactions.
				rs.getStatement().close();
			} catch (SQLException ex) {
				Util.mensagemErro("Erro ao validar referência com almoxarifado.");
				ex.printStackTrace();
			}
		}

		return out;
	}
	
	/**
	 * Returns the id_plano of the account linked to the given despesa record, or "" when none is
	 * found or the query fails, so callers compare against "" rather than null.
	 */
	private String getPlanoContaDesdob(int idRegDespesa)
	{
		String out = "";		
		String sql = "select pc.id_plano\n"
				+ "from contabil_despesa cd \n"
				+ "inner join contabil_plano_conta pc on pc.id_regplano=cd.id_regplano\n"
				+ "where cd.id_regdespesa = "+ idRegDespesa;
			
		try
		{
			ResultSet rs = acesso.createEddyStatement().executeQuery(sql, true);
			
			if (rs.next())
			{
				out = rs.getString(1);
			}
		} catch (SQLException ex) {
			Logger.getLogger(LiquidacaoCad.class.getName()).log(Level.SEVERE, null, ex);
		}
		
		return out;
	}
	
	/**
	 * Writes the same reference to every liquidation of the empenho and to the empenho itself; an
	 * empty field stores null in both.
	 */
	private void salvarRfEmpenhoAlmoxarifado()
	{
		String rfEmpenho = null;

		if (!txtRfEmpenhoAlmoxarifado.getText().equals(""))
			rfEmpenho = txtRfEmpenhoAlmoxarifado.getText();

		try
		{
			String sql = "UPDATE CONTABIL_LIQUIDACAO SET RF_EMPENHO_ALMOXARIFADO = "+ (rfEmpenho == null ? "null" : Util.parseSqlInt(rfEmpenho)) + " where ID_REGEMPENHO = "+ id_regempenho;

			if (!acesso.executarSQL(sql))
			{
				Util.mensagemErro("Falha ao atualizar Referência Empenho no Almoxarifado!");
				// The thrown exception is caught below, so the failure ends here after the message
				// and the second update is skipped.
				throw new RuntimeException("Falha ao salvar Referência Empenho no Almoxarifado!");
			}

			sql = "UPDATE CONTABIL_EMPENHO SET RF_EMPENHO_ALMOXARIFADO = "+ (rfEmpenho == null ? "null" : Util.parseSqlInt(rfEmpenho)) + " where ID_REGEMPENHO = "+ id_regempenho;

			if (!acesso.executarSQL(sql))
			{
				Util.mensagemErro("Falha ao atualizar Referência Empenho no Almoxarifado!");
				throw new RuntimeException("Falha ao salvar Referência Empenho no Almoxarifado!");
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private boolean exibirTelaConferencia()
	{
		boolean confere = true;

		String dados = "";

		dados += "OS DADOS ESTÃO CORRETOS?\n\n";
		dados += "EMPENHO Nº: "+ txtNumero.getText() +"\n";
		dados += "ANO: "+ txtAno.getText() +"\n";
		dados += "DATA: "+ txtData.getText() +"\n";
		dados += "VENCIMENTO: "+ txtVencimento.getText() +"\n";
		dados += "PATRIMÔNIO: "+ txtPatrimonio.getText() +"\n";
		dados += "DOCUMENTO: "+ txtDocumento.getText() +"\n";
		dados += "DATA DOCUMENTO FISCAL: "+ txtDataDocumentoFiscal.getText() +"\n";
		dados += "REFERÊNCIA EMPENHO NO ALMOXARIFADO: "+ txtRfEmpenhoAlmoxarifado.getText() +"\n";
		dados += "DOCUMENTO FISCAL: "+ txtDocumentoFiscal.getText() +"\n";
		dados += "UF DOCUMENTO FISCAL: "+ (cbUFDocumentoFiscal.getSelectedIndex() == -1?"":cbUFDocumentoFiscal.getSelectedItem()) +"\n";
		dados += "Nº MEDIÇÃO: "+ (cbNumMedicao.getSelectedIndex() == -1?"":cbNumMedicao.getSelectedItem()) +"\n";
		dados += "RECOLHIMENTO ENCARGOS PREVIDENCIÁRIOS: "+ (chkRecolhimento.isSelected()?"Sim":"Não") +"\n";
		dados += "ENVIADO PARA FASE IV - SYRIRIA: "+ (chkEnviadoFaseIV.isSelected()?"Sim":"Não") +"\n";
		dados += "HISTÓRICO: "+ txtHistorico.getText() +"\n";
		dados += "\n";
		dados += "OUTRAS INFORMAÇÕES\n";
		dados += "\n";
		dados += "EMISSÃO NOTA: "+ txtEmissao.getText() +"\n";
		dados += "SÉRIE: "+ txtSerie.getText() +"\n";
		dados += "TIPO DOCUMENTO: "+ txtTipoDocumento.getSelectedItem() +"\n";
		dados += "MODELO NF: "+ txtModeloNF.getText() +"\n";
		dados += "PRÉ-LIQUIDAÇÃO: "+ txtPreLiquidacao.getText() +"\n";
		dados += "\n";
		dados += "\n";

		String valor = txtValor.getText();

		// The dialog decides both the return value and whether the record must be updated
		// afterwards.
		DlgConfereDados dlg = new DlgConfereDados(acesso, dados, tipo_despesa, id_liquidacao, id_regempenho, valor, chaveRetencao);
		dlg.setVisible(true);
		atualiza = dlg.isAtualiza();
		confere = dlg.isRetorno();

		return confere;
	}

	private void atualizarDadosLiquidacao()
	{
		txtVencimento.getText().trim().equals("/  /");
		txtEmissao.getText().trim().equals("/  /");

		String sql = "UPDATE CONTABIL_LIQUIDACAO SET"
				+ " DATA = "+ Util.parseSqlDate(txtData.getText())
				+ ", VENCIMENTO = "+ Util.parseSqlDate(txtVencimento.getText())
				+ ", DOCUMENTO = "+ Util.quotarStr(txtDocumentoFiscal.getText())
				+ ", RF_EMPENHO_ALMOXARIFADO = "+ Util.parseSqlInt(txtRfEmpenhoAlmoxarifado.getText())
				+ ", DATA_DOC_FISCAL = "+ Util.parseSqlDate(txtDataDocumentoFiscal.getText())
				+ ", NUMERO_DOC_FISCAL = "+ Util.quotarStr(txtDocumentoFiscal.getText())
				+ ", UF_DOC_FISCAL = "+ Util.quotarStr(cbUFDocumentoFiscal.getSelectedItem())
				+ ", NUMERO_MEDICAO = "+ Util.quotarStr(cbNumMedicao.getSelectedItem())
				+ ", RECOLHIMENTO_ENCARGOS_PREV = "+ Util.quotarStr((chkRecolhimento.isSelected()?"S":"N"))
				+ ", ENVIADO_FASE_IV = "+ Util.quotarStr((chkEnviadoFaseIV.isSelected()?"S":"N"))
				+ ", DT_EMISSAO = "+ (txtEmissao.getText().trim().equals("/  /") ? "''" : Util.parseSqlDate(txtEmissao.getText()))
				+ ", SERIE = "+ Util.quotarStr(txtSerie.getText())
				+ ", TIPO_DOCUMENTO = "+ Util.parseSqlInt(txtTipoDocumento.getSelectedIndex())
				+ ", MODELO_NF = "+ Util.quotarStr(txtModeloNF.getText())
				+ ", ID_PRELIQUIDACAO = "+ Util.quotarStr(txtPreLiquidacao.getText())
			+ "\nWHERE ID_LIQUIDACAO = "+ id_liquidacao;

		if (!acesso.executarSQLDireto(sql))
			Util.erro("Falha ao alterar liquidação.", acesso.getUltimaMensagem());
	}

	/**
	 * Returns the reference stored on the empenho, or null when the empenho row does not exist.
	 */
	private String getRfEmpenhoAlmoxarifado()
	{
		String sql = "select RF_EMPENHO_ALMOXARIFADO \n"
				+ "from CONTABIL_EMPENHO \n"
				+ "WHERE ID_REGEMPENHO = "+ id_regempenho;

		EddyDataSource.Query qry = acesso.newQuery(sql);

		if (qry.next())
		{
			return qry.getString(1);
		}
		return null;
	}

	/**
	 * Accepts the reference only when some empenho with that number in the current exercício and
	 * órgão belongs to this liquidation's supplier. On a failed check the field is cleared and
	 * false is returned; a query exception lets it pass as true.
	 */
	private boolean validaRfEmpenhoAlmoxarifado()
	{
		String sql = "select id_fornecedor from contabil_empenho where id_empenho = "+ Util.parseSqlInt(txtRfEmpenhoAlmoxarifado.getText()) +" and id_exercicio = "+ Global.exercicio +" and id_orgao = "+ Util.quotarStr(Global.Orgao.id);

		ResultSet rs;

		try
		{
			rs = acesso.createEddyStatement().executeQuery(sql, true);

			if (rs.next())
			{
				boolean fornecedor_diferente = true;

				// Several empenho rows may share the number, so every row is checked for a
				// matching supplier.
				do
				{
					if (Util.extrairStr(id_fornecedor).equals(rs.getString(1)))
					{
						fornecedor_diferente = false;
					}
				} while (rs.next());

				if (fornecedor_diferente)
				{
					Util.mensagemAlerta("O empenho informado no campo Referência Empenho no Almoxarifado não é do mesmo fornecedor!");
					txtRfEmpenhoAlmoxarifado.setText("");
					return false;
				}
			}
			else
			{
				Util.mensagemAlerta("O empenho informado no campo Referência Empenho no Almoxarifado não existe!");
				txtRfEmpenhoAlmoxarifado.setText("");
				return false;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return true;
	}

}
