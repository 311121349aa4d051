/*
 * Collects the export entries for the agreement settlement current account (the log names it
 * "conta corrente 24"). exportar builds the set of nine-digit account codes, then reads
 * SYRIRIA_QUITACAO_CONVENIO rows for the given bodies, exercise and month, and tests each row's
 * debit and credit account against that set. Each matching side becomes a QuitacaoConvenios_
 * entry. The entry carries the creditor identification chosen by ID_TIPO, the agreement number and
 * year, and a settlement date. Entries with the same getIdCorrente key are merged and appended to
 * the caller's list.
 */
package syriria.contascorrentes;

import syriria.LogInterface;
import syriria.cadastroscontabeis.xml.CNPJ_;
import syriria.cadastroscontabeis.xml.CPF_;
import syriria.cadastroscontabeis.xml.IdentificacaoEspecial_;
import syriria.cadastroscontabeis.xml.IdentificacaoInscricaoGenerica_;
import syriria.contascorrentes.xml.QuitacaoConvenios_;
import syriria.ppl.xml.MovimentoContabil_;

import componente.EddyConnection;
import componente.Util;

import comum.Funcao;

import contabil.Global;
import contabil.TipoItemLog;

import eddydata.sql.Conjunto;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QuitacaoConvenios {

	private EddyConnection transacao;
	private int id_exercicio;
	private Conjunto orgaos;
	private int mes;
	private LogInterface log;
	private boolean validar;
	private boolean calcularSaldoAnterior;
	

	public QuitacaoConvenios(EddyConnection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log, boolean validar,boolean calcularSaldoAnterior) {
		this.transacao = transacao;
		this.id_exercicio = id_exercicio;
		this.orgaos = orgaos;
		this.mes = mes;
		this.log = log;
		this.validar = validar;
		this.calcularSaldoAnterior = calcularSaldoAnterior;
	}

	/**
	 * The account list is chosen by the static Global.exercicio, not by id_exercicio.
	 */
	public void exportar(List<ContaCorrente> entradas) throws SQLException {

		Conjunto contasContabeis = new Conjunto();
		if (Global.exercicio > 2017) {
			List<String> contasContaCorrente = new ArrayList<>();
			contasContaCorrente = Funcao.getContasContaCorrente(transacao,"24",id_exercicio);
			for(String conta : contasContaCorrente) {
				// Codes are truncated to nine characters to match the substring(…, 1, 9) SQL
				// filter and the quoted, truncated lookups in the loop.
				if (conta.length() > 9)
					conta = conta.substring(0, 9);
				
				contasContabeis.addElemento(Util.quotarStr(conta));			
			}		
		} else {
			contasContabeis.addElemento("'894610300'");
			contasContabeis.addElemento("'894610400'");
			contasContabeis.addElemento("'894620300'");
			contasContabeis.addElemento("'894620400'");
		}
		
		// With no linked accounts, only an Atencao log item is written and entradas is left
		// untouched.
		if (contasContabeis != null && contasContabeis.size() > 0) {
			Map<String, ContaCorrente> convenios = new HashMap<>();
			Set<String> contasset = new HashSet<>();
			for (int i = 0; i < contasContabeis.size(); i++) {
				String s = contasContabeis.getElementoAt(i);
				contasset.add(s);
			}
			// With calcularSaldoAnterior, the query takes every month up to mes so that earlier
			// months become opening values.
			String sql = "select\n"+
						"NATUREZA_DEBITO,\n"+
						"NATUREZA_CREDITO,\n"+
						"ID_TRIBUNAL,\n"+
						"CPF_CNPJ,\n"+
						"ID_TIPO,\n"+
						"ID_REGPLANO_DEBITO,\n"+
						"ID_REGPLANO_CREDITO,\n"+
						"ID_PLANO_DEBITO,\n"+
						"ID_PLANO_CREDITO,\n"+
						"ID_FORNECEDOR,\n"+
						"ID_CONVENIO,\n"+
						"DATA_QUITACAO,\n"+
						"VALOR,\n"+
						"MES,\n"+
						"TIPO,\n"+
						"DT_PREVISAO,\n"+
						"DT_PREVISAO2, \n"+
						"ID_RECURSO,ID_APLICACAO\n"+
						"from SYRIRIA_QUITACAO_CONVENIO\n"+
						"where ID_ORGAO in " + orgaos + " and ID_EXERCICIO = ?" +
						" and (substring(ID_PLANO_DEBITO, 1, 9) in " + contasContabeis + " or substring(ID_PLANO_CREDITO, 1, 9) in " + contasContabeis + ") and MES " + (calcularSaldoAnterior ? "<=" : "=") + " ?";
			System.out.println(sql);
			PreparedStatement ps = transacao.prepareStatement(sql);
			
			ps.setInt(1, id_exercicio);
			ps.setInt(2, mes);

			ResultSet rs = ps.executeQuery();

			while (rs.next()) {
				String id_debito = rs.getString("ID_PLANO_DEBITO");
				String id_credito = rs.getString("ID_PLANO_CREDITO");
				String id_convenio = rs.getString("ID_CONVENIO");

				String cpf_cnpj = rs.getString("CPF_CNPJ");
				if (contasset.contains(Util.quotarStr(id_debito != null && id_debito.length() > 9 ? id_debito.substring(0, 9) : id_debito))) {

					// A row without CPF_CNPJ is logged and skipped entirely, so its credit side is
					// never examined.
					if (cpf_cnpj == null) {
						log.addLogItem("Quitação de convênios - Conta: " + id_debito, "Convênio sem fornecedor ou fornecedor não cadastrado.", "Convênio: " + Util.mascarar("####/####", id_convenio), TipoItemLog.Critico);
						continue;
					}

					QuitacaoConvenios_ c = new QuitacaoConvenios_();
					c.setContaContabil(id_debito);

					// ID_TIPO 1 selects CNPJ, 2 selects CPF and 3 selects special identification;
					// any other value builds a generic inscription that carries the type. Any
					// exception from these constructors is rethrown unchecked and aborts the whole
					// export.
					try {
						int tipo = rs.getInt("ID_TIPO");
						switch (tipo) {
						case 1:
							c.getCredor().setCNPJ(new CNPJ_(cpf_cnpj));
							break;
						case 2:
							c.getCredor().setCPF(new CPF_(cpf_cnpj));
							break;
						case 3:
							c.getCredor().setIdentificacaoEspecial(new IdentificacaoEspecial_(cpf_cnpj));
							break;
						default:
							c.getCredor().setInscricaoGenerica(new IdentificacaoInscricaoGenerica_(tipo, cpf_cnpj));
						}
					} catch (Exception ex) {
						throw new RuntimeException(ex);
					}

					c.setEntidade(rs.getInt("ID_TRIBUNAL"));

					Date dt = null;

					// For TIPO VAR or E13, the debit side takes DT_PREVISAO and the credit side
					// takes DT_PREVISAO2. Otherwise, or when that date is null, DATA_QUITACAO is
					// used.
					if (rs.getString("TIPO").equals("VAR") || rs.getString("TIPO").equals("E13"))
						dt = rs.getDate("DT_PREVISAO");

					if (dt == null)
						dt = rs.getDate("DATA_QUITACAO");

					// The date from the result set is copied into a plain java.util.Date. If every
					// candidate date is null, getTime throws here.
					dt = new Date(dt.getTime());

					// id_convenio must have at least 8 characters: the first 4 are the number and
					// the next 4 the year, so "00122019" gives number 0012 and year 2019. A null or
					// malformed one is logged as invalid, skipping the row.
					try {
						c.getNumeroConvenio().setNumero(id_convenio.substring(0, 4));
						c.getNumeroConvenio().setAno(new Integer(id_convenio.substring(4, 8)));
					} catch (Exception ex) {
						log.addLogItem("Quitação de convênios - Conta: " + id_debito, "Convênio inválido.", "Convênio: " + id_convenio, TipoItemLog.Critico);
						continue;
					}
					c.setDataQuitacao(dt);

					double vl = rs.getDouble("VALOR");
					double vl_inicial;
					// Rows from months before mes become opening value, and rows from mes become
					// movement. For example, with mes 6, a MES 2 row of 50 gives vl_inicial 50 and
					// vl 0.
					if (rs.getInt("MES") < mes) {
						vl_inicial = vl;
						vl = 0;
					} else
						vl_inicial = 0;

					// From exercise 2021 onward, the raw application and source codes are set;
					// earlier exercises leave them unset.
					if (id_exercicio > 2020) {
						c.setCodigoAplicacao(rs.getString("ID_APLICACAO"));
						c.setFonteRecursos(rs.getString("ID_RECURSO"));
					}

					// Debit-side values go in the third and fifth arguments, and the last argument
					// flags NATUREZA_DEBITO "C". Only rows for which this returns true are kept,
					// and a repeated key is accumulated into the first stored entry.
					if (MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(), 0, vl_inicial, 0, vl, rs.getString("NATUREZA_DEBITO").equals("C"))) {
						ContaCorrente cc = convenios.get(c.getIdCorrente());
						if (cc == null)
							convenios.put(c.getIdCorrente(), c);
						else
							MovimentoContabil_.acumular(cc.getMovimentoContabil(), c.getMovimentoContabil());
					}
				}

				if (contasset.contains(Util.quotarStr(id_credito != null && id_credito.length() > 9 ? id_credito.substring(0, 9) : id_credito))) {

					if (cpf_cnpj == null) {
						log.addLogItem("Quitação de convênios - Conta: " + id_credito, "Convênio sem fornecedor ou fornecedor não cadastrado.", "Convênio: " + Util.mascarar("####/####", id_convenio), TipoItemLog.Critico);
						continue;
					}

					QuitacaoConvenios_ c = new QuitacaoConvenios_();
					c.setContaContabil(id_credito);

					try {
						int tipo = rs.getInt("ID_TIPO");
						switch (tipo) {
						case 1:
							c.getCredor().setCNPJ(new CNPJ_(cpf_cnpj));
							break;
						case 2:
							c.getCredor().setCPF(new CPF_(cpf_cnpj));
							break;
						case 3:
							c.getCredor().setIdentificacaoEspecial(new IdentificacaoEspecial_(cpf_cnpj));
							break;
						default:
							c.getCredor().setInscricaoGenerica(new IdentificacaoInscricaoGenerica_(tipo, cpf_cnpj));
						}
					} catch (Exception ex) {
						throw new RuntimeException(ex);
					}

					c.setEntidade(rs.getInt("ID_TRIBUNAL"));

					Date dt = null;
					// The credit side reads DT_PREVISAO2 rather than the DT_PREVISAO used for the
					// debit side.
					if (rs.getString("TIPO").equals("VAR") || rs.getString("TIPO").equals("E13"))
						dt = rs.getDate("DT_PREVISAO2");

					if (dt == null)
						dt = rs.getDate("DATA_QUITACAO");

					dt = new Date(dt.getTime());

					// The agreement is parsed the same way as on the debit side, and the failure
					// is logged under the credit account.
					try {
						c.getNumeroConvenio().setNumero(id_convenio.substring(0, 4));
						c.getNumeroConvenio().setAno(new Integer(id_convenio.substring(4, 8)));
					} catch (Exception ex) {
						log.addLogItem("Quitação de convênios - Conta: " + id_credito, "Convênio inválido.", "Convênio: " + id_convenio, TipoItemLog.Critico);
						continue;
					}
					c.setDataQuitacao(dt);

					double vl = rs.getDouble("VALOR");
					double vl_inicial;
					if (rs.getInt("MES") < mes) {
						vl_inicial = vl;
						vl = 0;
					} else
						vl_inicial = 0;

					if (id_exercicio > 2020) {
						c.setCodigoAplicacao(rs.getString("ID_APLICACAO"));
						c.setFonteRecursos(rs.getString("ID_RECURSO"));
					}

					// This mirrors the debit side with the values in the second and fourth
					// arguments, and the flag comes from NATUREZA_CREDITO.
					if (MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(), vl_inicial, 0, vl, 0, rs.getString("NATUREZA_CREDITO").equals("C"))) {
						ContaCorrente cc = convenios.get(c.getIdCorrente());
						if (cc == null)
							convenios.put(c.getIdCorrente(), c);
						else
							MovimentoContabil_.acumular(cc.getMovimentoContabil(), c.getMovimentoContabil());
					}
				}
			}
			// The statement is closed only when the loop completes without an exception.
			rs.getStatement().close();
			// The merged map values are added in no defined order.
			entradas.addAll(convenios.values());
		} else {
			log.addLogItem("Conta Corrente", "Conta corrente 24 - CONVÊNIOS-QUITAÇÃO não possui contas vinculadas!", TipoItemLog.Atencao);
		}

	}
}
