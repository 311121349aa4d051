/*
 * Builds the entries for current-account code 12 from SYRIRIA_CRONOGRAMA_DESEN rows and appends
 * them to the caller's list. exportar first picks the linked accounts, cut to their first nine
 * characters. It then queries rows whose debit or credit account starts with one of them, turns
 * each matching side into a CronogramaDesembolsoMensal_, and merges entries that share a
 * getIdCorrente key. primeiros9 applies the same nine-character cut to row accounts, so the
 * in-memory check agrees with the SQL substring filter.
 */
package syriria.contascorrentes;

import syriria.LogInterface;
import syriria.contascorrentes.xml.CronogramaDesembolsoMensal_;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CronogramaDesembolsoMensal {

	private EddyConnection transacao;
	private int id_exercicio;
	private Conjunto orgaos;
	private int mes;
	private LogInterface log;
	private boolean validar;
	private boolean calcularSaldoAnterior;

	public CronogramaDesembolsoMensal(EddyConnection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log, boolean validar,
			boolean calcularSaldoAnterior) {
		this.transacao = transacao;
		this.id_exercicio = id_exercicio;
		this.orgaos = orgaos;
		this.mes = mes;
		this.log = log;
		this.validar = validar;
		this.calcularSaldoAnterior = calcularSaldoAnterior;
	}

	public void exportar(List<ContaCorrente> entradas) throws SQLException {
		Conjunto contasContabeis = new Conjunto();

		// The account source depends on Global.exercicio rather than the id_exercicio passed in.
		// After 2017 the accounts linked to code 12 are read; otherwise the fixed list below is
		// used.
		if (Global.exercicio > 2017) {

			List<String> contasContaCorrente = new ArrayList<>();

			contasContaCorrente = Funcao.getContasContaCorrente(transacao, "12", id_exercicio);
			for (String conta : contasContaCorrente) {
				// Longer codes are cut to nine characters, so a code such as 722110101001 is
				// stored as 722110101.
				if (conta.length() > 9)
					conta = conta.substring(0, 9);
				contasContabeis.addElemento(Util.quotarStr(conta));
			}

		} else {

			contasContabeis.addElemento("'722110101'");
			contasContabeis.addElemento("'722110102'");
			contasContabeis.addElemento("'722110109'");

			contasContabeis.addElemento("'822110101'");
			contasContabeis.addElemento("'822110102'");
			contasContabeis.addElemento("'822110103'");
			contasContabeis.addElemento("'822110104'");
			contasContabeis.addElemento("'822120101'");
			contasContabeis.addElemento("'822120102'");

		}

		// With no accounts nothing is queried and entradas is left unchanged; only an
		// attention-level log item is written.
		if (contasContabeis == null || contasContabeis.size() <= 0) {
			log.addLogItem("Conta Corrente",
					"Conta corrente 12 - CRONOGRAMA DE DESEMBOLSO MENSAL  não possui contas vinculadas!",
					TipoItemLog.Atencao);
		} else {

			Set<String> contasset = new HashSet<>();
			for (int i = 0; i < contasContabeis.size(); i++) {
				String s = contasContabeis.getElementoAt(i);
				contasset.add(s);
			}

			Map<String, ContaCorrente> cronogramaDesembolsoMensal = new HashMap<>();
			// Accounts are compared by their first nine characters, matching how the list was cut;
			// with calcularSaldoAnterior the month condition is MES <= ?, otherwise MES = ?.
			String sql = "select "
					+ "NATUREZA_DEBITO,"
					+ "NATUREZA_CREDITO, "
					+ "ID_PLANO_DEBITO, "
					+ "ID_PLANO_CREDITO, "
					+ "ID_TRIBUNAL, "
					+ "ID_EXERCICIO, "
					+ "VALOR, "
					+ "MES_LANCTO, MES,"
					+ "ID_RECURSO, "
					+ "ID_APLICACAO, "
					+ "GRUPO, "
					+ "GRUPODESPESA "
					+ "from SYRIRIA_CRONOGRAMA_DESEN\n"
					+ "where ID_ORGAO in " + this.orgaos
					+ " and ID_EXERCICIO = ?"
					+ " and (substring(ID_PLANO_DEBITO, 1, 9) in " + contasContabeis + " or substring(ID_PLANO_CREDITO, 1, 9) in " + contasContabeis
					+ ") and MES " + (calcularSaldoAnterior ? "<=" : "=") + " ?";

			PreparedStatement ps = this.transacao.prepareStatement(sql);
			ps.setInt(1, id_exercicio);
			ps.setInt(2, this.mes);

			ResultSet rs = ps.executeQuery();
			while (rs.next()) {

				String id_debito = rs.getString("ID_PLANO_DEBITO");
				String id_credito = rs.getString("ID_PLANO_CREDITO");

				// primeiros9 plus quoting reproduces the form stored in contasset. Each side of a
				// row is tested on its own, so one row can produce both a debit and a credit
				// entry.
				if (contasset.contains(Util.quotarStr(primeiros9(id_debito)))) {
					int mes_movimento = rs.getInt("MES_LANCTO");

					CronogramaDesembolsoMensal_ cf = new CronogramaDesembolsoMensal_();
					cf.setContaContabil(id_debito);
					cf.setEntidade(rs.getInt("ID_TRIBUNAL"));
					cf.setFonteRecursos(rs.getString("ID_RECURSO"));
					// The entry's month comes from MES_LANCTO, while the split between opening
					// value and movement uses MES.
					cf.setMes(mes_movimento);
					cf.setGrupoDespesa(rs.getString("GRUPODESPESA"));
					double vl = rs.getDouble("VALOR");

					double vl_inicial = 0;
					// For example, with mes = 6 and calcularSaldoAnterior set, a row with MES 2
					// and VALOR 50 becomes opening value 50 and movement 0.
					if (rs.getInt("MES") < this.mes) {
						vl_inicial = vl;
						vl = 0;
					}

					// An entry is kept only when fixarMovimentoContabil returns true; the debit
					// side fills the second and fourth value positions, and the credit side below
					// fills the first and third.
					if (MovimentoContabil_.fixarMovimentoContabil(cf.getMovimentoContabil(), 0, vl_inicial, 0, vl, rs
							.getString("NATUREZA_DEBITO").equals("C"))) {
						ContaCorrente cc = cronogramaDesembolsoMensal.get(cf.getIdCorrente());
						// The first entry per key is stored and later ones are accumulated into
						// its MovimentoContabil.
						if (cc == null) {
							cronogramaDesembolsoMensal.put(cf.getIdCorrente(), cf);
						} else {
							MovimentoContabil_.acumular(cc.getMovimentoContabil(), cf.getMovimentoContabil());
						}
					}
				}

				if (contasset.contains(Util.quotarStr(primeiros9(id_credito)))) {
					int mes_movimento = rs.getInt("MES_LANCTO");

					CronogramaDesembolsoMensal_ cf = new CronogramaDesembolsoMensal_();
					cf.setContaContabil(id_credito);
					cf.setEntidade(rs.getInt("ID_TRIBUNAL"));
					cf.setFonteRecursos(rs.getString("ID_RECURSO"));
					cf.setMes(mes_movimento);
					cf.setGrupoDespesa(rs.getString("GRUPODESPESA"));
					double vl = rs.getDouble("VALOR");

					double vl_inicial = 0;
					if (rs.getInt("MES") < this.mes) {
						vl_inicial = vl;
						vl = 0;
					}

					if (MovimentoContabil_.fixarMovimentoContabil(cf.getMovimentoContabil(), vl_inicial, 0, vl, 0,
							rs.getString("NATUREZA_CREDITO").equals("C"))) {
						ContaCorrente cc = cronogramaDesembolsoMensal.get(cf.getIdCorrente());
						if (cc == null) {
							cronogramaDesembolsoMensal.put(cf.getIdCorrente(), cf);
						} else {
							MovimentoContabil_.acumular(cc.getMovimentoContabil(), cf.getMovimentoContabil());
						}
					}
				}
			}

			entradas.addAll(cronogramaDesembolsoMensal.values());

			// Closing the statement also closes the ResultSet read above.
			rs.getStatement().close();
		}
	}

	/**
	 * Leaves null and codes of up to nine characters unchanged; longer codes are cut to their
	 * first nine characters.
	 */
	private static String primeiros9(String id) {
		return id != null && id.length() > 9 ? id.substring(0, 9) : id;
	}
}
