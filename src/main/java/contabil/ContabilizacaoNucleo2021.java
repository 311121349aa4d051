package contabil;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2021;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Classe para contabilização do exercício em seu processamento de Núcleo/Core
 */

public class ContabilizacaoNucleo2021 extends contabil.abstrato.ContabilizacaoNucleo{
	private int id_exercicio;
	private String id_orgao;
	private boolean exibirErro;
	private boolean cancelado;
	private boolean silencioso;
	private boolean erros;
	private ProgressoInterface progressoInterface;
	private String id_recurso;
	private StringBuilder retornoAgendador;
	private Acesso acesso;

	public interface ProgressoInterface{
		void setMaximum(int i);
		int getValue();
		void setIndeterminate(boolean b);
		void addLogItem(String string, String message, TipoItemLog tipoItemLog);
		void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog);
		void setAndamento(String processando);
		void showIfHided();
		void dispose();
		void setProgress(int progresso);
	}
	
	public ContabilizacaoNucleo2021(int id_exercicio, String id_orgao, boolean exibirErro, boolean cancelado, boolean silencioso, ProgressoInterface progressoInterface) {
		this.id_exercicio = id_exercicio;
		this.id_orgao = id_orgao;
		this.exibirErro = exibirErro;
		this.cancelado = cancelado;
		this.silencioso = silencioso;
		this.progressoInterface = progressoInterface;
	}

	private void addLogItem(String string, String message, TipoItemLog tipoItemLog) {
		if(progressoInterface != null)
			progressoInterface.addLogItem(string, message, tipoItemLog);
	}

	private void setProgress(int progresso) {
		if(progressoInterface != null)
			progressoInterface.setProgress(progresso);
	}

	/**
	 * Log lines also go to retornoAgendador when it is set, but nothing is recorded when no
	 * progress interface exists.
	 */
	private void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog) {
		if(progressoInterface != null){
			if(retornoAgendador != null){
				retornoAgendador.append("\n<br>");
				retornoAgendador.append(descricao);
				retornoAgendador.append(" - ");
				retornoAgendador.append(id);
			}

			progressoInterface.addLogItem(item, descricao, id, tipoItemLog);
		}
	}
	
	/**
	 * Unlike the log helpers, the status reaches retornoAgendador even without a progress
	 * interface.
	 */
	private void setStatus(String status) {
		if(retornoAgendador != null){
			retornoAgendador.append("\n<br>");
			retornoAgendador.append(status);
		}
		if(progressoInterface != null)
			progressoInterface.setAndamento(status);
	}

	private void showIfHided() {
		if(progressoInterface != null)
			progressoInterface.showIfHided();
	}

	private void dispose() {
		if(progressoInterface != null)
			progressoInterface.dispose();
	}


	private void recontabilizarABE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		try {
			ArrayList<String> contasErros = new ArrayList<>();
			// Opening balances are rebuilt from scratch: month 0 ledger rows and ABE/ATR journal
			// rows of this exercise and organ are removed before being written again from
			// CONTABIL_ABERTURA.
			String sql = "DELETE FROM CONTABIL_RAZAO WHERE MES = 0 AND ID_EXERCICIO = "+id_exercicio+" AND ID_ORGAO = "+Util.quotarStr(id_orgao);
			EddyStatement stmt = transacao.createEddyStatement();
			stmt.executeUpdate(sql);
			sql = "DELETE FROM CONTABIL_DIARIO WHERE TIPO IN ('ABE','ATR') AND ID_EXERCICIO = "+id_exercicio+" AND ID_ORGAO = "+Util.quotarStr(id_orgao);
			stmt.executeUpdate(sql);
			stmt.close();
			
			// Only opening rows with no parent link are read, so child rows are not posted a
			// second time.
			String where_ = "\nWHERE A.ID_EXERCICIO = "+id_exercicio+"\nAND A.ID_ORGAO = "+Util.quotarStr(id_orgao)+
				"\nAND (A.ID_PARENTE IS NULL AND A.TIPO_PARENTE IS NULL)";
			
			sql = "SELECT A.ID_REGPLANO, A.ESPECIE, A.VALOR, A.ID_ABERTURA, A.TIPO_ABERTURA, A.ID_FORNECEDOR, \n"
				+"A.ID_CONTA, A.ID_FICHA, A.ID_APLICACAO, A.ID_RECURSO, C.ID_RECURSO AS RECURSO_CONTA, \n"
				+"F.ID_APLICACAO AS APLICACAO_FICHA, P.ID_PLANO, F.ID_EXERCICIO as ID_EXERCICIO_FICHA, A.ID_RECEITA, \n"
				+"A.ID_EMPENHO, A.ANO, A.ID_CONVENIO, A.ID_CONTRATO, A.ID_DESPESA, A.DATA_PAGTO, P.VAR_NAT_SALDO, P.NATUREZA, \n"
				+" P.CONTA_CORRENTE, ca.ID_CONVENIO, ca.ID_APLICACAO as APLICACAO_CONV, P.ID_PLANO\n"
				+"FROM CONTABIL_ABERTURA A \n"
				+"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO \n"
				+"LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO \n"
				+"LEFT JOIN CONTABIL_FICHA_DESPESA F ON A.ID_FICHA = F.ID_FICHA AND A.ID_ORGAO = F.ID_ORGAO AND A.ID_EXERCICIO_FICHA = F.ID_EXERCICIO \n"
				+"LEFT JOIN CONTABIL_CONVENIO ca ON ca.ID_CONVENIO=a.ID_CONVENIO AND ca.ID_ORGAO=a.ID_ORGAO "
				+where_;

			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);

			setProgress(0);
			if(progressoInterface != null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			// Cancellation is checked only between rows; rows already posted stay in the
			// transaction.
			while(qry.next() && !cancelado) {
				Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
				lancto.tipo_evento = "ABE";
				lancto.evento = "ABE";
				lancto.data = "01/01/"+id_exercicio;
				lancto.dt_previsao = qry.getDate("DATA_PAGTO");
				lancto.id_regplano = qry.getInt("ID_REGPLANO");
				lancto.id_lancto = qry.getInt("ID_ABERTURA");
				lancto.valor = qry.getDouble("VALOR");
				lancto.id_exercicio = id_exercicio;
				lancto.id_orgao = id_orgao;
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_contrato = qry.getString("ID_CONTRATO");

				// Only the first 8 characters are compared, so a non-null ID_DESPESA shorter than
				// 8 characters makes substring throw and aborts the whole ABE rebuild through the
				// outer catch.
				String id_despesa = qry.getString("ID_DESPESA");
				if(id_despesa != null)
					if(id_despesa.substring(0,8).equals("33503900"))
						id_despesa = "33503999";

				lancto.id_despesa = id_despesa;
				lancto.historico = " ";
				
				// Repeats the substitution above using startsWith, which does not throw on short
				// codes; after the first check this finds nothing left to change.
				if(lancto.id_despesa != null)
					if(lancto.id_despesa.startsWith("33503900"))
						lancto.id_despesa = "33503999";

				if(qry.getInt("ID_CONTA") > 0) {
					lancto.id_conta = qry.getInt("ID_CONTA");
					lancto.id_orgao_conta = id_orgao;
					// The resource is the first two characters of the account's resource padded
					// with four zeros, e.g. "011234" gives "010000". A null or too short
					// RECURSO_CONTA throws here.
					lancto.id_recurso = qry.getString("RECURSO_CONTA").substring(0, 2)+"0000";
					lancto.id_aplicacao = qry.getString("RECURSO_CONTA");
				} else if(qry.getInt("ID_FICHA") > 0) {
					lancto.id_ficha = qry.getInt("ID_FICHA");
					lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
					// The row's own ID_APLICACAO wins over the one on the budget line; the same
					// fallback is applied to the resource and the application so both stay
					// consistent.
					lancto.id_recurso = qry.getString("ID_APLICACAO") != null? qry.getString("ID_APLICACAO").substring(0, 2)+"0000": qry.getString("APLICACAO_FICHA").substring(0, 2)+"0000";
					lancto.id_aplicacao = qry.getString("ID_APLICACAO") != null? qry.getString("ID_APLICACAO"): qry.getString("APLICACAO_FICHA");
				} else if(qry.getString("ID_RECEITA") != null) {
					lancto.id_receita = qry.getString("ID_RECEITA");
					lancto.id_recurso = qry.getString("ID_RECURSO");
					lancto.id_aplicacao = qry.getString("ID_APLICACAO");
				
				} else if(qry.getString("ID_CONVENIO") != null){
					lancto.id_convenio = qry.getString("ID_CONVENIO");
				} else {
					lancto.id_recurso = qry.getString("ID_RECURSO");
					lancto.id_aplicacao = qry.getString("ID_APLICACAO");
				}
				
				// When a commitment is linked, its ficha, exercise, supplier and resource
				// overwrite what the branches above filled in.
				if(qry.getInt("ID_EMPENHO") > 0) {
					String tipo_empenho = "EMO";
					int out[] = getId_regempenho(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), tipo_empenho);
					lancto.id_regempenho = out[0];
					lancto.id_exercicio_ficha = out[1];
					lancto.id_ficha = out[2];
					lancto.id_fornecedor = out[3];

					//Recebendo o recurso/aplicação da ficha do empenho
					String rec[] = getRecurso(transacao,qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), tipo_empenho);
					lancto.id_recurso = rec[0];
					lancto.id_aplicacao = rec[1];

					// For commitments from 2003 or earlier without an application on the EMO
					// record, the EMR record is tried instead.
					if(lancto.id_aplicacao == null && qry.getInt("ANO") <= 2003){
						rec = getRecurso(transacao,qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), "EMR");
						lancto.id_recurso = rec[0];
						lancto.id_aplicacao = rec[1];
					}
				}

				// Applied after the branches so a convênio is kept even when an account, ficha or
				// revenue branch was taken.
				if(qry.getString("ID_CONVENIO") != null){
					lancto.id_convenio = qry.getString("ID_CONVENIO");
				}

				// Current-account types 22, 23 and 24 need an application on the convênio; a
				// missing or blank one is only warned about and posting still goes on.
				if(qry.getString("CONTA_CORRENTE") != null && (qry.getString("CONTA_CORRENTE").equals("22") || qry.getString("CONTA_CORRENTE").equals("23") || qry.getString("CONTA_CORRENTE").equals("24")) && (qry.getString("APLICACAO_CONV") == null || qry.getString("APLICACAO_CONV").trim().equals(""))){
					if(exibirErro) {
							if(qry.getString("ID_CONVENIO") != null)
								addLogItem("Abertura", "NÃO encontrado Código da Aplicação no Cadastro do Convênio", "Código Convênio: "+qry.getString("ID_CONVENIO"), TipoItemLog.Atencao);
							else
								addLogItem("Abertura", "Plano de Conta: " + qry.getString("ID_PLANO") + ", com registro no valor: " + String.format("%.2f", qry.getDouble("VALOR")) + " / ID: " + qry.getString("ID_ABERTURA"), "Convênio NÃO encontrado. Verificar em Movimento: Abertura Exercício.", TipoItemLog.Atencao);
					}
				}

				// Type 3 needs a supplier; a missing one is logged but the entry is still posted.
				if("3".equals(qry.getString("CONTA_CORRENTE")) && (qry.getString("ID_FORNECEDOR") == null || qry.getInt("ID_FORNECEDOR") == 0)){
					addLogItem("Abertura", "Plano de Conta: " + qry.getString("ID_PLANO") + ", com registro no valor: " + String.format("%.2f", qry.getDouble("VALOR")) + " / ID: " + qry.getString("ID_ABERTURA"), "Fornecedor NÃO encontrado. Verificar em Movimento: Abertura Exercício.", TipoItemLog.Atencao);
				}

				try {
					comum.Contabilizacao2021.escrituracaoABE2020(transacao, lancto, false, Global.gAcesso.getSgbd());

					// For these four control accounts, restos are also transferred, but only when
					// the ficha belongs to the year before Global.exercicio.
					if(qry.getString("ID_PLANO").equals("632100000") || qry.getString("ID_PLANO").equals("631100000") || qry.getString("ID_PLANO").equals("631200000") || qry.getString("ID_PLANO").equals("631300000")) {
						int ano_anterior = Global.exercicio - 1;
						if(ano_anterior == lancto.id_exercicio_ficha)
							comum.Contabilizacao2021.processarTransferenciaRestos(transacao, lancto, qry.getString("ID_PLANO"), Global.exercicio, Global.Orgao.id, Global.gAcesso.getSgbd());
					}
				} catch (Exception e) {
					if(exibirErro) {
						if(contasErros.isEmpty()){
							contasErros.add(qry.getString("ID_PLANO"));
							addLogItem("Abertura", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
						} else {
							if(!contasErros.contains(qry.getString("ID_PLANO"))){
								contasErros.add(qry.getString("ID_PLANO"));
								addLogItem("Abertura", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
							}
						}
					}
					erros = true;
					e.printStackTrace();
				}
				
				if(progressoInterface != null){
					setProgress(progressoInterface.getValue()+1);
				}
			}

			qry.getStatement().close();
			
		} catch (Exception e) {
			// Any failure, including SQLException, leaves as an unchecked exception so the caller
			// decides on rollback.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Returns {id_regempenho, exercise, ficha, supplier}; all zeros when no commitment matches,
	 * which is only printed to the console.
	 */
	private int[] getId_regempenho(EddyConnection transacao, int id_empenho, int ano, String tipo_empenho) {
		try {
			String sql = "SELECT ID_REGEMPENHO, ID_EXERCICIO, ID_FICHA, ID_FORNECEDOR FROM CONTABIL_EMPENHO\nWHERE ID_EMPENHO = "+id_empenho+
				" AND ID_EXERCICIO = "+ano+" AND NUMERO = 0 AND ID_ORGAO = "+Util.quotarStr(id_orgao);
			String where_sql;
			ResultSet qry;

			// For earlier years the EMR record is preferred and EMO is used only when no EMR row
			// exists; the current year uses EMO only.
			if(ano < Global.exercicio) {
				where_sql = "\n and TIPO_DESPESA = 'EMR'";
				qry = transacao.createEddyStatement().executeQuery(sql+where_sql);
				if(!qry.next()){
					where_sql = "\n and TIPO_DESPESA = 'EMO'";
				}
			} else {
				where_sql = "\n and TIPO_DESPESA = 'EMO'";
			}

			int out[] = new int[4];
			qry = transacao.createEddyStatement().executeQuery(sql+where_sql);
			if(qry.next()) {
				out[0] = qry.getInt(1);
				out[1] = qry.getInt(2);
				out[2] = qry.getInt(3);
				out[3] = qry.getInt(4);
			} else {
				System.out.println("Empenho não encontrado: "+id_empenho+"/"+ano);
			}
			
			return out;
		} catch (Exception exception) {
			throw new RuntimeException(exception);
		}
	}

	/**
	 * Returns {resource, application} from the commitment's budget line; both null when nothing
	 * matches.
	 */
	private String[]  getRecurso(EddyConnection transacao, int id_empenho, int ano, String tipo_despesa) {
		String sql = "SELECT fh.ID_RECURSO, fh.ID_APLICACAO \n"+ "FROM CONTABIL_EMPENHO e\n"
				+"inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_EXERCICIO = e.ID_EXERCICIO and fh.ID_ORGAO = e.ID_ORGAO\n"
				+"WHERE e.ID_EMPENHO = "+id_empenho+"\nAND e.ID_EXERCICIO = " +ano+ "\nAND e.TIPO_DESPESA = " +Util.quotarStr(tipo_despesa) + "\n"
				+"AND e.NUMERO = 0\nAND e.ID_ORGAO = "+Util.quotarStr(id_orgao);

		try {
			String[] out = new String[2];
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			if(qry.next()) {
				out[0] = qry.getString(1);
				out[1] = qry.getString(2);
			}

			return out;
		} catch (Exception exception) {
			throw new RuntimeException(exception);
		}
	}
	
	/**
	 * Returns the plan register of the bank account for this instance's exercise, or 0 after
	 * logging a critical item when no link exists.
	 */
	private int getIdContaBancaria(EddyConnection transacao, int id_conta, String id_orgao){
		try {
			int id_regplano = 0;
			String sql = "select pc.ID_REGPLANO, pc.ID_PLANO\n" +
					"from contabil_conta c\n" +
					"inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = "+this.id_exercicio+"\n" +
					"inner join contabil_plano_conta pc on pc.id_regplano = cp.id_regplano\n"+
					"where c.ID_CONTA = "+id_conta+"\nand c.ID_ORGAO = "+Util.quotarStr(id_orgao);
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

			if(qry.next()){
				id_regplano = qry.getInt(1);
			}else{
				System.out.println(sql);
				addLogItem("Conta Bancária", "Conta bancária ou plano de contas não encontrado. Conta:"+ id_conta + " Órgão: "+ id_orgao, TipoItemLog.Critico);
			}

			return id_regplano;
		} catch (SQLException exception) {
			throw new RuntimeException(exception);
		} catch (RuntimeException exception) {
			throw new RuntimeException(exception);
		}
	}
	
	/**
	 * Maps a expense register to the level 6 expense with the same code in this exercise; when no
	 * level 6 match exists the given id is returned unchanged.
	 */
	private int getId_ContaDespesaRestoAnterior(EddyConnection transacao, int id_regdespesa){
		try {
			String sql = "select d.ID_REGDESPESA, d.ID_DESPESA \n"+
					"from CONTABIL_DESPESA d\n"+
					"where d.ID_REGDESPESA = "+id_regdespesa;

			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

			if (qry.next()){
				sql = "select d.ID_REGDESPESA, d.ID_DESPESA \n"+
						"from CONTABIL_DESPESA d \n"+
						"where d.NIVEL = '6' and d.ID_DESPESA = "+Util.quotarStr(qry.getString("ID_DESPESA"))+
						" and d.ID_EXERCICIO = "+id_exercicio;

				qry = transacao.createEddyStatement().executeQuery(sql);

				if(qry.next())
					id_regdespesa = qry.getInt(1);
			}else{
				throw new RuntimeException("Conta despesa não existe. (Resto a pagar) idRegDespesa: "+id_regdespesa);
			}

			return id_regdespesa;
		} catch (Exception exception) {
			throw new RuntimeException("Conta despesa não existe. (Resto a pagar) idRegDespesa: "+id_regdespesa);
		}
	}
	
}
