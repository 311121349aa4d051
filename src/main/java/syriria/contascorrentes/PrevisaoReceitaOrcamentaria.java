/*
 * Collects the export entries for the budget revenue forecast current account (the log names it
 * "conta corrente 6"). exportar first builds the set of nine-digit accounting account codes, then
 * reads SYRIRIA_PREVISAO_REC_ORC rows for the given bodies, exercise and month, and tests each
 * row's debit and credit account against that set. Each matching side whose revenue code passes
 * validation becomes a PrevisaoReceitaOrcamentaria_ entry. Entries with the same getIdCorrente key
 * are merged into the first one, and the merged entries are appended to the caller's list.
 */
package syriria.contascorrentes;

import syriria.LogInterface;
import syriria.contascorrentes.xml.PrevisaoReceitaOrcamentaria_;
import syriria.ppl.xml.MovimentoContabil_;
import syriria.validar.ClassificacaoReceita;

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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PrevisaoReceitaOrcamentaria {

	private EddyConnection transacao;
	private int id_exercicio;
	private Conjunto orgaos;
	private int mes;
	private LogInterface log;
	private boolean validar;
	private boolean calcularSaldoAnterior;
	private String subver;

	public PrevisaoReceitaOrcamentaria(EddyConnection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log, boolean validar, boolean calcularSaldoAnterior, String subver) {
		this.transacao = transacao;
		this.id_exercicio = id_exercicio;
		this.orgaos = orgaos;
		this.mes = mes;
		this.log = log;
		this.validar = validar;
		this.calcularSaldoAnterior = calcularSaldoAnterior;
		this.subver = subver;
	}

	/**
	 * The account list is chosen by the static Global.exercicio, not by this object's
	 * id_exercicio, so the two must refer to the same year.
	 */
	public void exportar(List<ContaCorrente> entradas) throws SQLException {

		Conjunto contasContabeis = new Conjunto();
		
		if (Global.exercicio > 2017) {
			List<String> contasContaCorrente = new ArrayList<>();
			contasContaCorrente = Funcao.getContasContaCorrente(transacao,"6",id_exercicio);
			for(String conta : contasContaCorrente) {
				// Codes are cut to nine characters so they match the substring(…, 1, 9) filter in
				// the SQL and the truncated lookups below; for example, "62120000001" becomes
				// "621200000".
				if (conta.length() > 9)
					conta = conta.substring(0, 9);
				
				contasContabeis.addElemento(Util.quotarStr(conta));			
			}		
		} else {
			contasContabeis.addElemento("'521110000'");
			contasContabeis.addElemento("'521120101'");
			contasContabeis.addElemento("'521120200'");
			contasContabeis.addElemento("'521210100'");
			contasContabeis.addElemento("'521210200'");
			contasContabeis.addElemento("'521290000'");
			contasContabeis.addElemento("'621200000'");
			contasContabeis.addElemento("'621310100'");
			contasContabeis.addElemento("'621320000'");
			contasContabeis.addElemento("'621390000'");
		}
		

		// With no linked accounts, only an Atencao log item is written and nothing is added to
		// entradas.
		if (contasContabeis != null && contasContabeis.size() > 0) {
			Map<String, ContaCorrente> contratos = new HashMap<>();
			// The set stores the quoted form produced by Util.quotarStr, so every lookup below
			// quotes the truncated code before calling contains.
			Set<String> contasset = new HashSet<>();
			for (int i = 0; i < contasContabeis.size(); i++) {
				String s = contasContabeis.getElementoAt(i);
				contasset.add(s);
			}
			String sql = "select\n" + "NATUREZA_DEBITO,\n" + "NATUREZA_CREDITO,\n" + "ID_PLANO_DEBITO,\n" + "ID_PLANO_CREDITO,\n" + "ID_TRIBUNAL,\n" + "ID_RECEITA,\n" + "ID_RECURSO,\n" + "ID_APLICACAO,\n" + "DATA,VALOR,\n" + "MES,\n" + "ID_LANCTO,\n" + "TIPO,\n" + "ID_RECURSO2,\n" + "ID_APLICACAO2\n" + "from SYRIRIA_PREVISAO_REC_ORC\n" + "where ID_ORGAO in " +
					orgaos + " and ID_EXERCICIO = ?" +
					" and (substring(ID_PLANO_CREDITO, 1, 9) in " + contasContabeis + " or substring(ID_PLANO_DEBITO, 1, 9) in " + contasContabeis + ") and MES " + (calcularSaldoAnterior ? "<=" : "=") + " ?";
			System.out.println(sql);
			PreparedStatement ps = this.transacao.prepareStatement(sql, false);

			ps.setInt(1, id_exercicio);
			ps.setInt(2, this.mes);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				int mes_lancto = rs.getInt("MES");
				String subver_ = subver;
				// In exercise 2012, rows from months 1 to 4 are validated against revenue
				// classification subversion "A" instead of the configured one.
				if (id_exercicio == 2012 && mes_lancto < 5)
					subver_ = "A";
				String id_debito = rs.getString("ID_PLANO_DEBITO");
				String id_credito = rs.getString("ID_PLANO_CREDITO");

				if (contasset.contains(Util.quotarStr(id_debito != null && id_debito.length() > 9 ? id_debito.substring(0, 9) : id_debito))) {

					String id_receita = rs.getString("ID_RECEITA");
					int mes_movimento = rs.getInt("DATA");

					// A continue here skips the whole row, including its credit-side check below.
					if (id_receita == null) {
						this.log.addLogItem("Previsão receita orçamentária - Conta: " + id_debito, "Sem código de receita no lançamento. É necessário refazer a contabilização dos lançamentos. id:" + rs.getString("ID_LANCTO") + " tipo:" + rs.getString("TIPO"), TipoItemLog.Critico);
						continue;
					}

					if (ClassificacaoReceita.isReceitaValida(id_receita, this.id_exercicio, subver_) == false) {
						this.log.addLogItem("Previsão receita orçamentária - Conta: " + id_debito, "Receita inválida. id:" + rs.getString("ID_LANCTO") + " tipo:" + rs.getString("TIPO"), "Receita: " + id_receita, TipoItemLog.Critico);
						continue;
					}

					int id_tribunal = rs.getInt("ID_TRIBUNAL");

					PrevisaoReceitaOrcamentaria_ c = new PrevisaoReceitaOrcamentaria_();
					c.setClassificacaoEconomicaReceita(id_receita);
					c.setContaContabil(id_debito);
					c.setEntidade(id_tribunal);

					String id_aplica = "";
					// The first three characters are kept, and the rest is parsed as an integer
					// and passed to strZero with width 4. A null or non-numeric ID_APLICACAO
					// throws and ends the export.
					id_aplica = rs.getString("ID_APLICACAO").substring(0, 3) + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO").substring(3)), 4);

					if (DotacaoOrcamentaria.omitirConta(rs.getString("ID_PLANO_DEBITO")) == true) {
						c.setCodigoAplicacao(null);
					} else
						c.setCodigoAplicacao(id_aplica);

					c.setFonteRecursos(rs.getString("ID_RECURSO"));
					c.setMes(mes_movimento);

					double vl = rs.getDouble("VALOR");
					double vl_inicial;
					// Rows from months before mes count as opening value, and rows from mes count
					// as movement. For example, with mes 3, a MES 1 row of 100 gives vl_inicial
					// 100 and vl 0.
					if (rs.getInt("MES") < this.mes) {
						vl_inicial = vl;
						vl = 0;
					} else
						vl_inicial = 0;

					// For account 621200000 with both secondary fields present, the raw
					// ID_APLICACAO2 replaces the application code, even if it was nulled above.
					// The source becomes "0" plus ID_RECURSO2 without its first character, so
					// "1110000" gives "0110000".
					if (id_debito.equals("621200000") && rs.getString("ID_RECURSO2") != null && rs.getString("ID_APLICACAO2") != null) {
						c.setCodigoAplicacao(rs.getString("ID_APLICACAO2"));
						c.setFonteRecursos("0" + rs.getString("ID_RECURSO2").substring(1));
					}

					// The debit side passes its values in the third and fifth arguments, and the
					// credit side uses the second and fourth. An entry is kept only when the call
					// returns true. A later entry with an equal key is folded into the stored one
					// through acumular.
					if (MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(), 0, vl_inicial, 0, vl, rs.getString("NATUREZA_DEBITO").equals("C"))) {
						ContaCorrente cc = contratos.get(c.getIdCorrente());
						if (cc == null)
							contratos.put(c.getIdCorrente(), c);
						else
							MovimentoContabil_.acumular(cc.getMovimentoContabil(), c.getMovimentoContabil());
					}
				}

				if (contasset.contains(Util.quotarStr(id_credito != null && id_credito.length() > 9 ? id_credito.substring(0, 9) : id_credito))) {

					String id_receita = rs.getString("ID_RECEITA");
					int mes_movimento = rs.getInt("DATA");

					if (id_receita == null) {
						this.log.addLogItem("Previsão receita orçamentária - Conta: " + id_credito, "Sem código de receita no lançamento. É necessário refazer a contabilização dos lançamentos. id:" + rs.getString("ID_LANCTO") + " tipo:" + rs.getString("TIPO"), TipoItemLog.Critico);
						continue;
					}

					if (ClassificacaoReceita.isReceitaValida(id_receita, this.id_exercicio, subver_) == false) {
						this.log.addLogItem("Previsão receita orçamentária - Conta: " + id_credito, "Receita inválida. id:" + rs.getString("ID_LANCTO") + " tipo:" + rs.getString("TIPO"), "Receita: " + id_receita, TipoItemLog.Critico);
						continue;
					}

					int id_tribunal = rs.getInt("ID_TRIBUNAL");

					PrevisaoReceitaOrcamentaria_ c = new PrevisaoReceitaOrcamentaria_();
					c.setClassificacaoEconomicaReceita(id_receita);
					c.setContaContabil(id_credito);
					c.setEntidade(id_tribunal);

					String id_aplica = "";
					id_aplica = rs.getString("ID_APLICACAO").substring(0, 3) + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO").substring(3)), 4);

					if (DotacaoOrcamentaria.omitirConta(rs.getString("ID_PLANO_CREDITO")) == true) {
						c.setCodigoAplicacao(null);
					} else
						c.setCodigoAplicacao(id_aplica);

					c.setFonteRecursos(rs.getString("ID_RECURSO"));
					c.setMes(mes_movimento);

					double vl = rs.getDouble("VALOR");
					double vl_inicial;
					if (rs.getInt("MES") < this.mes) {
						vl_inicial = vl;
						vl = 0;
					} else
						vl_inicial = 0;

					if (id_credito.equals("621200000") && rs.getString("ID_RECURSO2") != null && rs.getString("ID_APLICACAO2") != null) {
						c.setCodigoAplicacao(rs.getString("ID_APLICACAO2"));
						c.setFonteRecursos("0" + rs.getString("ID_RECURSO2").substring(1));
					}

					// This mirrors the debit side with the value positions swapped, using
					// NATUREZA_CREDITO as the flag.
					if (MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(), vl_inicial, 0, vl, 0, rs.getString("NATUREZA_CREDITO").equals("C"))) {
						ContaCorrente cc = contratos.get(c.getIdCorrente());
						if (cc == null)
							contratos.put(c.getIdCorrente(), c);
						else
							MovimentoContabil_.acumular(cc.getMovimentoContabil(), c.getMovimentoContabil());
					}
				}

			}
			// The statement is closed only after the loop finishes normally.
			rs.getStatement().close();
			entradas.addAll(contratos.values());
		} else {
			this.log.addLogItem("Conta Corrente", "Conta corrente 6 - PREVISÃO/ARRECADAÇÃO DA RECEITA ORÇAMENTÁRIA não possui contas vinculadas!", TipoItemLog.Atencao);
		}

	}
}
