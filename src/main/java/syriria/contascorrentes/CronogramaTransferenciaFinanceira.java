/*
 * Builds the entries for current-account code 33 from SYRIRIA_CRON_TRANSF_FINAN rows and appends
 * them to the caller's list. exportar chooses the linked accounts, cut to nine characters, and
 * queries rows whose debit or credit account starts with one of them. For each matching side it
 * builds a CronogramaTransferenciasFinanceiras_ carrying origin, destination, transfer month and
 * resource. Entries sharing a getIdCorrente key are merged by accumulating their movements.
 * DotacaoOrcamentaria.omitirConta decides, account by account, whether the application code is
 * kept.
 */
package syriria.contascorrentes;

import syriria.LogInterface;
import syriria.contascorrentes.xml.CronogramaTransferenciasFinanceiras_;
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

public class CronogramaTransferenciaFinanceira {

	private EddyConnection transacao;
	private int id_exercicio;
	private Conjunto orgaos;
	private int mes;
	private LogInterface log;
	private boolean validar;
	private boolean calcularSaldoAnterior;

	public CronogramaTransferenciaFinanceira(EddyConnection transacao, int id_exercicio, Conjunto orgaos, int mes,
			LogInterface log, boolean validar, boolean calcularSaldoAnterior) {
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

		// The account source depends on Global.exercicio: after 2017 the accounts linked to code
		// 33 are read, otherwise the fixed list below is used.
		if (Global.exercicio > 2017) {

			List<String> contasContaCorrente = new ArrayList<>();

			contasContaCorrente = Funcao.getContasContaCorrente(transacao, "33", id_exercicio);
			for (String conta : contasContaCorrente) {
				// Codes longer than nine characters are cut, matching the substring(…, 1, 9)
				// comparison in the query.
				if (conta.length() > 9)
					conta = conta.substring(0, 9);
				contasContabeis.addElemento(Util.quotarStr(conta));
			}

		} else {

			contasContabeis.addElemento("'722110201'");
			contasContabeis.addElemento("'722110202'");
			contasContabeis.addElemento("'722110209'");

			contasContabeis.addElemento("'722110301'");
			contasContabeis.addElemento("'722110302'");
			contasContabeis.addElemento("'722110309'");

			contasContabeis.addElemento("'822110201'");
			contasContabeis.addElemento("'822110202'");

			contasContabeis.addElemento("'822110301'");
			contasContabeis.addElemento("'822110302'");

		}

		// An empty account list means no query runs and entradas is left unchanged; only an
		// attention-level log item is written.
		if (contasContabeis == null || contasContabeis.size() <= 0) {
			log.addLogItem("Conta Corrente",
					"Conta corrente 33 - CRONOGRAMA TRANSFERÊNCIAS FINANCEIRAS não possui contas vinculadas!",
					TipoItemLog.Atencao);
		} else {

			Map<String, ContaCorrente> cronograma = new HashMap<>();
			// Holds the quoted nine-character codes, the same form the row accounts are converted
			// to before lookup.
			Set<String> contasset = new HashSet<>();

			for (int i = 0; i < contasContabeis.size(); i++) {
				String s = contasContabeis.getElementoAt(i);
				contasset.add(s);
			}

			// The Conjunto values are concatenated into the IN clauses. With calcularSaldoAnterior
			// the month filter widens to MES <= ?, reading every earlier month of the year too.
			String sql = "select\n"
					+ "NATUREZA_DEBITO,\n"
					+ "NATUREZA_CREDITO,\n"
					+ "ID_REGPLANO_DEBITO,\n"
					+ "ID_REGPLANO_CREDITO,\n"
					+ "ID_PLANO_DEBITO,\n"
					+ "ID_PLANO_CREDITO,\n"
					+ "MES_TRANSF,\n"
					+ "ORIGEM,\n"
					+ "DESTINO,\n"
					+ "ID_RECURSO,\n"
					+ "ID_APLICACAO,\n"
					+ "ENTIDADE,\n"
					+ "VALOR,\n"
					+ "MES\n"
					+ "from SYRIRIA_CRON_TRANSF_FINAN\n"
					+ "where ID_ORGAO in " + this.orgaos
					+ " and ID_EXERCICIO = ?"
					+ " and (substring(ID_PLANO_DEBITO, 1, 9) in " + contasContabeis
					+ " or substring(ID_PLANO_CREDITO, 1, 9) in " + contasContabeis + ") and MES "
					+ (this.calcularSaldoAnterior ? "<=" : "=") + " ?";

			System.out.println(sql);

			PreparedStatement ps = this.transacao.prepareStatement(sql);
			ps.setInt(1, id_exercicio);
			ps.setInt(2, this.mes);

			ResultSet rs = ps.executeQuery();

			while (rs.next()) {

				String id_debito = rs.getString("ID_PLANO_DEBITO");
				String id_credito = rs.getString("ID_PLANO_CREDITO");

				// Cuts the debit account to nine characters before quoting, as the SQL does with
				// substring. The credit check below is separate, so one row can produce two
				// entries.
				if (contasset.contains(Util.quotarStr(id_debito != null && id_debito.length() > 9 ? id_debito.substring(0, 9) : id_debito))) {

					String id_aplicacao = rs.getString("ID_APLICACAO");
					String id_recurso = rs.getString("ID_RECURSO");

					CronogramaTransferenciasFinanceiras_ c = new CronogramaTransferenciasFinanceiras_();
					c.setContaContabil(id_debito);

					// When omitirConta reports true for the account, the entry carries no
					// application code.
					if (DotacaoOrcamentaria.omitirConta(id_debito))
						c.setCodigoAplicacao(null);
					else
						c.setCodigoAplicacao(id_aplicacao);

					c.setFonteRecursos(id_recurso);
					// The entity comes from the ENTIDADE column here. The month stored on the
					// entry is MES_TRANSF, not the MES used for the split below.
					int id_tribunal = rs.getInt("ENTIDADE");
					c.setEntidade(id_tribunal);
					c.setMes(rs.getInt("MES_TRANSF"));
					c.setOrgaoConcessor(rs.getInt("ORIGEM"));
					c.setOrgaoRecebedor(rs.getInt("DESTINO"));

					double vl = rs.getDouble("VALOR");

					double vl_inicial = 0;
					// For example, with mes = 4 and calcularSaldoAnterior set, a MES 3 row worth
					// 200 goes in as opening value 200 and movement 0, while a MES 4 row stays a
					// movement.
					if (rs.getInt("MES") < this.mes) {
						vl_inicial = vl;
						vl = 0;
					}

					// Kept only when fixarMovimentoContabil returns true; the debit side fills the
					// second and fourth value positions, and the credit side the first and third.
					if (MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(), 0, vl_inicial, 0, vl, rs
							.getString("NATUREZA_DEBITO").equals("C"))) {
						ContaCorrente cc = cronograma.get(c.getIdCorrente());
						// The first entry per key is stored and later ones are accumulated into
						// its MovimentoContabil, changing the stored object.
						if (cc == null) {
							cronograma.put(c.getIdCorrente(), c);
						} else {
							MovimentoContabil_.acumular(cc.getMovimentoContabil(), c.getMovimentoContabil());
						}
					}
				}

				if (contasset.contains(Util.quotarStr(id_credito != null && id_credito.length() > 9 ? id_credito.substring(0, 9) : id_credito))) {

					String id_aplicacao = rs.getString("ID_APLICACAO");
					String id_recurso = rs.getString("ID_RECURSO");

					CronogramaTransferenciasFinanceiras_ c = new CronogramaTransferenciasFinanceiras_();
					c.setContaContabil(id_credito);

					if (DotacaoOrcamentaria.omitirConta(id_credito))
						c.setCodigoAplicacao(null);
					else
						c.setCodigoAplicacao(id_aplicacao);

					c.setFonteRecursos(id_recurso);
					int id_tribunal = rs.getInt("ENTIDADE");
					c.setEntidade(id_tribunal);
					c.setMes(rs.getInt("MES_TRANSF"));
					c.setOrgaoConcessor(rs.getInt("ORIGEM"));
					c.setOrgaoRecebedor(rs.getInt("DESTINO"));

					double vl = rs.getDouble("VALOR");

					double vl_inicial = 0;
					if (rs.getInt("MES") < this.mes) {
						vl_inicial = vl;
						vl = 0;
					}

					if (MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(), vl_inicial, 0, vl, 0, rs
							.getString("NATUREZA_CREDITO").equals("C"))) {
						ContaCorrente cc = cronograma.get(c.getIdCorrente());
						if (cc == null) {
							cronograma.put(c.getIdCorrente(), c);
						} else {
							MovimentoContabil_.acumular(cc.getMovimentoContabil(), c.getMovimentoContabil());
						}
					}
				}
			}

			// Closing the statement also closes the ResultSet; the map is already complete, so
			// appending it afterwards is unaffected.
			rs.getStatement().close();

			entradas.addAll(cronograma.values());
		}
	}
}
