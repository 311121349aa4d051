/*
 * Gathers the entries for current-account code 36 from SYRIRIA_CONTRAPARTIDA_VP rows whose debit
 * or credit plan account is one of the accounts linked to that code, and appends them to the
 * caller's list. The constructor loads and quotes the linked accounts once. exportar turns them
 * into a lookup set and hands off to exportacaoNucleo, which runs the query and builds a
 * ContrapartidaVariacoesPatrimoniais_ for each matching side of a row. Entries with the same
 * getIdCorrente key are merged by accumulating their movements into the first one stored.
 */
package syriria.contascorrentes;

import syriria.LogInterface;
import syriria.contascorrentes.xml.ContrapartidaVariacoesPatrimoniais_;
import syriria.ppl.xml.MovimentoContabil_;

import componente.Acesso;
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

public class ContrapartidaVariacoesPatrimonais {

	private EddyConnection transacao;
	private int id_exercicio;
	private Conjunto orgaos;
	private int mes;
	private LogInterface log;
	private boolean validar;
	private Conjunto contasContabeis;
	private Acesso acesso;
	private boolean calcularSaldoAnterior;

	/**
	 * Raw account codes as returned for code 36; contasContabeis holds the same codes wrapped by
	 * Util.quotarStr so they can be written into the SQL IN lists.
	 */
	List<String> contasContaCorrente = new ArrayList<>();

	public ContrapartidaVariacoesPatrimonais(EddyConnection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log, boolean validar, Acesso acesso,
			boolean calcularSaldoAnterior) {
		this.transacao = transacao;
		this.id_exercicio = id_exercicio;
		this.orgaos = orgaos;
		this.mes = mes;
		this.log = log;
		this.validar = validar;
		this.acesso = acesso;
		this.calcularSaldoAnterior = calcularSaldoAnterior;

		contasContabeis = new Conjunto();
		// Loaded once here, so every later call to exportar filters on the accounts linked when
		// the object was built.
		contasContaCorrente = Funcao.getContasContaCorrente(transacao, "36", id_exercicio);
		for (String conta : contasContaCorrente) {
			contasContabeis.addElemento(Util.quotarStr(conta));
		}
	}

	public void exportar(List<ContaCorrente> entradas) throws SQLException {

		// Holds the quoted account codes; row accounts are quoted the same way before lookup, so
		// an unquoted code would not match.
		Set<String> contasset = new HashSet<>();
		// With no linked accounts nothing is queried and the caller's list is left unchanged; only
		// a normal-level log item is written.
		if (contasContabeis.size() == 0) {
			log.addLogItem("Conta Corrente",
					"Conta corrente 36 - Contrapartida de Variações Patrimonais não possui contas vinculadas!",
					TipoItemLog.Normal);
		} else {
			for (int i = 0; i < contasContabeis.size(); i++) {
				String s = contasContabeis.getElementoAt(i);
				contasset.add(s);
			}
			// Keyed by getIdCorrente, so all rows sharing that key collapse into one entry.
			Map<String, ContaCorrente> contrapartidaVariacoes = new HashMap<>();

			exportacaoNucleo(contasset, entradas, contasContabeis, contrapartidaVariacoes);
		}
	}

	private void exportacaoNucleo(Set<String> contasset, List<ContaCorrente> entradas, Conjunto contasContabeis,
			Map<String, ContaCorrente> contrapartidaVariacoes) throws SQLException {
		// With calcularSaldoAnterior the month filter becomes MES <= ?, which reads every earlier
		// month of the year as well as the requested one; otherwise only rows of that exact month
		// are read.
		String sql = "select\n"
				+ "ID_LANCTO,\n"
				+ "ID_TRIBUNAL,\n"
				+ "ID_PLANO_CREDITO,\n"
				+ "ID_PLANO_DEBITO,\n"
				+ "NATUREZA_DEBITO,\n"
				+ "NATUREZA_CREDITO,\n"
				+ "DATA_LANCAMENTO,\n"
				+ "TIPO,\n"
				+ "ID_EXERCICIO,\n"
				+ "ID_ORGAO, MES,"
				+ "VALOR\n"
				+ "from SYRIRIA_CONTRAPARTIDA_VP\n"
				+ "where ID_ORGAO in " + this.orgaos
				+ " and ID_EXERCICIO = ?"
				+ " and (ID_PLANO_DEBITO in " + contasContabeis + " or ID_PLANO_CREDITO in " + contasContabeis + ") and MES "
				+ (this.calcularSaldoAnterior ? "<=" : "=") + " ?";

		PreparedStatement ps = this.transacao.prepareStatement(sql);

		System.out.println(sql);

		// The year bound here is the id_exercicio given to the constructor.
		ps.setInt(1, this.id_exercicio);
		ps.setInt(2, this.mes);

		ResultSet rs = ps.executeQuery();

		while (rs.next()) {

			String id_debito = rs.getString("ID_PLANO_DEBITO");
			String id_credito = rs.getString("ID_PLANO_CREDITO");

			// The debit and credit sides are tested independently, so one row whose two accounts
			// are both linked can yield two entries, one for each account.
			if (contasset.contains(Util.quotarStr(id_debito))) {

				if (rs.getString("TIPO").equals("RES") && rs.getDate("DATA_LANCAMENTO") == null) {
					this.log.addLogItem("Contrapartida de Variações Patrimoniais - Conta: " + rs.getString("ID_PLANO_DEBITO"), "Restituição de Receita sem data de referência ", rs.getString("ID_LANCTO"), TipoItemLog.Critico);
					// lançamento inválido: não é considerado nem pelo lado crédito
					continue;
				} else {

					double vl = rs.getDouble("VALOR");
					ContrapartidaVariacoesPatrimoniais_ cvp = new ContrapartidaVariacoesPatrimoniais_();
					// On the debit side the entry takes its launch-type code from the credit
					// nature and records the credit account as its counterpart; the credit branch
					// below mirrors this.
					cvp.setCodigoTipoLançamento(rs.getString("NATUREZA_CREDITO"));
					cvp.setDataLancamento(rs.getDate("DATA_LANCAMENTO"));
					cvp.setEntidade(rs.getInt("ID_TRIBUNAL"));
					cvp.setContaContabil(id_debito);
					cvp.setContrapartidaVP(id_credito);

					double vl_inicial = 0;
					// Splits the value by month: with mes = 5 and calcularSaldoAnterior set, a
					// month-3 row worth 100 goes in as opening value 100 and movement 0, while a
					// month-5 row stays a movement. Without calcularSaldoAnterior the query
					// returns only month mes, so the opening value stays 0.
					if (rs.getInt("MES") < this.mes) {
						vl_inicial = vl;
						vl = 0;
					}

					// The debit side passes its amounts in the second and fourth value positions,
					// the credit side in the first and third; an entry is kept only when
					// fixarMovimentoContabil returns true.
					if (MovimentoContabil_.fixarMovimentoContabil(cvp.getMovimentoContabil(), 0, vl_inicial, 0, vl,
							rs.getString("NATUREZA_DEBITO").equals("D"))) {
						ContaCorrente cc = contrapartidaVariacoes.get(cvp.getIdCorrente());
						// The first entry for a key is stored as it is and later ones are added
						// into its MovimentoContabil, so the stored object itself is changed.
						if (cc == null) {
							contrapartidaVariacoes.put(cvp.getIdCorrente(), cvp);
						} else {
							MovimentoContabil_.acumular(cc.getMovimentoContabil(), cvp.getMovimentoContabil());
						}
					}
				}
			}

			if (contasset.contains(Util.quotarStr(id_credito))) {

				double vl = rs.getDouble("VALOR");

				// An undated RES row is logged as critical and this side produces no entry.
				if (rs.getString("TIPO").equals("RES") && rs.getDate("DATA_LANCAMENTO") == null)
					this.log.addLogItem("Contrapartida de Variações Patrimoniais - Conta: " + rs.getString("ID_PLANO_CREDITO"), "Restituição de Receita sem data de referência ", rs.getString("ID_LANCTO"), TipoItemLog.Critico);
				else {
					ContrapartidaVariacoesPatrimoniais_ cvp = new ContrapartidaVariacoesPatrimoniais_();

					cvp.setCodigoTipoLançamento(rs.getString("NATUREZA_DEBITO"));
					cvp.setDataLancamento(rs.getDate("DATA_LANCAMENTO"));
					cvp.setEntidade(rs.getInt("ID_TRIBUNAL"));
					cvp.setContaContabil(id_credito);
					cvp.setContrapartidaVP(id_debito);

					double vl_inicial = 0;
					if (rs.getInt("MES") < this.mes) {
						vl_inicial = vl;
						vl = 0;
					}

					if (MovimentoContabil_.fixarMovimentoContabil(cvp.getMovimentoContabil(), vl_inicial, 0, vl, 0,
							rs.getString("NATUREZA_CREDITO").equals("C"))) {
						ContaCorrente cc = contrapartidaVariacoes.get(cvp.getIdCorrente());
						if (cc == null) {
							contrapartidaVariacoes.put(cvp.getIdCorrente(), cvp);
						} else {
							MovimentoContabil_.acumular(cc.getMovimentoContabil(), cvp.getMovimentoContabil());
						}
					}
				}
			}
		}

		// HashMap values come out in no defined order, so the merged entries are appended to
		// entradas in no particular order.
		entradas.addAll(contrapartidaVariacoes.values());
		// Closing the statement also closes its ResultSet.
		rs.getStatement().close();
	}
}
