package contabil;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2021;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import comum.Funcao;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;
import java.awt.HeadlessException;
import componente.Parceiro;
import java.sql.Statement;
import comum.EspecieRotina;
import comum.OperacaoRotina;
import syriria.contascorrentes.AcertoConsignacoes2020;
import syriria.contascorrentes.ContaCorrente;
import java.sql.PreparedStatement;
import java.util.Map;

/**
 * Classe para contabilização do exercício em seu processamento de Núcleo/Core
 */

public class ContabilizacaoNucleo2021 extends contabil.abstrato.ContabilizacaoNucleo{
	private int id_exercicio;
	private String id_orgao;

    // <editor-fold defaultstate="collapsed" desc="ATRIBUTOS RAIZ">
    private boolean exibirErro;
	private boolean cancelado;
	private boolean silencioso;
	private boolean erros;
	private ProgressoInterface progressoInterface;
	private String id_recurso;
	private StringBuilder retornoAgendador;
	private Acesso acesso;



	public interface ProgressoInterface {
		
		/**
		 * Define o máximo de progressos
		 * @param maximo
		 */
		public void setMaximum(int maximo);

		/**
		 * Método que deve retornar o valor numérico do progresso atual
		 * @return
		 */
		public int getValue();

		/**
		 * Defina se a progressão é indeterminada ou não
		 * @param indeterminado
		 */
		public void setIndeterminate(boolean indeterminado);
		
		/**
		 * Deve adicionar uma item de log com o título selecionado
		 * @param titulo
		 * @param mensagem
		 */
		public void addLogItem(String titulo, String mensagem, TipoItemLog tipo);
		public void addLogItem(Object objeto, String titulo, String mensagem, TipoItemLog tipo);

		/**
		 * Método responsável por apresentar o andamento aos usuários
		 * @param andamento
		 */
		public void setAndamento(String andamento);
		
		/**
		 * Método responsável por reapresentar o objeto se mesmo estiver escondido
		 */
		public void showIfHided();

		public void dispose();

		public void setProgress(int prog);
	}
	
	public ContabilizacaoNucleo2021(int id_exercicio, String id_orgao, boolean exibirErro, boolean cancelado, boolean silencioso, ProgressoInterface progressoInterface) {
		this.id_exercicio = id_exercicio;
		this.id_orgao = id_orgao;
		this.exibirErro = exibirErro;
		this.cancelado = cancelado;
		this.silencioso = silencioso;
		this.progressoInterface = progressoInterface;
	}

	private void addLogItem(String item, String message, TipoItemLog tipoItemLog) {
		if(progressoInterface != null)
			progressoInterface.addLogItem(item, message, tipoItemLog);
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

    private void recontabilizarREO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        
        // The caller's condition is added with AND after the type filter, so it must not start
        // with WHERE. An empty string selects every REO/ROA entry.
        if (where.length() != 0) {
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')\n"
                    + "AND " + where;
        } else {
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA') ";
        }

        try {
            String sql = "SELECT L.ID_LANCTO, L.TIPO, L.ID_FICHA, L.DATA, L.VALOR, L.ID_CONTA, L.HISTORICO, L.NUM_GUIA, \n"
                    + "F.ID_RECURSO, F.ID_APLICACAO, CO.ID_FORNECEDOR, p.ID_PLANO as ID_RECEITA, R.ID_RECEITA AS ID_RUBRICA, S.ID_RECEITA as SUB_ALINEA,\n"
                    + "L.ID_APLICACAO AS ID_DETALHE, L.ID_CONTRATO, F.ENSINO, F.SAUDE, coalesce(L.ID_CONVENIO, '') AS ID_CONVENIO, L.ID_FORNECEDOR AS ID_FORNECEDOR_RECEITA, REC.VINCULO_CONVENIO, L.ID_REGEMPENHO, S.ID_REGPLANO, S.COMPETENCIA, L.VL_ALIENACAO, CONV.TIPO_CONVENIO, CONV.TIPO_CONVENIO,L.DT_REFERENCIA, S.ID_RECEITA AS ID_PLANO_ALINEA, CONV.ORIGEM AS CONV_ORIGEM, F.CONTRATO_CESSAO, F.REDUTOR, F.REDUTOR_FUNDEB, fx.id_regplano as id_regplano_fx \n"
                    + "FROM CONTABIL_LANCTO_RECEITA L\n"
                    + "LEFT JOIN CONTABIL_CONTRATO CO ON CO.ID_CONTRATO = L.ID_CONTRATO and co.ID_ORGAO = l.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO\n"
                    + "LEFT JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = F.ID_REGRECEITA\n"
                    + "LEFT JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "LEFT JOIN CONTABIL_RECURSO REC ON REC.ID_RECURSO = F.ID_APLICACAO\n"
                    + "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = S.ID_REGPLANO\n"
                    + "LEFT JOIN CONTABIL_CONVENIO CONV ON CONV.ID_CONVENIO = F.ID_CONVENIO AND CONV.ID_ORGAO = F.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_EMPENHO EX ON EX.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "LEFT JOIN CONTABIL_FICHA_EXTRA FX ON FX.ID_EXTRA = EX.ID_EXTRA AND FX.ID_EXERCICIO = L.ID_EXERCICIO AND FX.ID_ORGAO = L.ID_ORGAO AND FX.TIPO_FICHA = 'O' " + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);

            if (progressoInterface != null) {
                // The maximum is the number of rows, but the progress counter moves once per
                // written slice.
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            // Cancellation is checked only between entries, so the slices of an entry already
            // started are all processed.
            while (qry.next() && !cancelado) {

                // The same lancto object is reused for every slice of an entry. Each field set
                // inside the loop is overwritten on each pass, and tipo_evento is reloaded from
                // TIPO before the sign check can change it again.
                Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();

                boolean porcentagem = false;

                double saude = 0;
                double educacao = 0;
                double assistencia = 0;

                String aplicacao = "";

                lancto.contabilizouRPE = false;

                if (qry.getInt("SAUDE") > 0 || qry.getInt("ENSINO") > 0) {

                    String sqlAliquota = "SELECT SAUDE, EDUCACAO, ASSISTENCIA FROM CONTABIL_RECEITA_ALIQUOTA_ITENS I \n"
                            + "INNER JOIN CONTABIL_RECEITA_ALIQUOTA A ON A.ID = I.ID_ALIQUOTA\n"
                            + "WHERE A.ID_EXERCICIO = " + id_exercicio + " AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND I.MES = " + Util.getMes(Util.parseBrStrToDate(Util.parseSqlToBrDate(qry.getDate("DATA"))));

                    // Rates are looked up by the month of the entry date for this organ and
                    // exercise. Only the first matching row is read, and if there is none the
                    // entry is not split.
                    ResultSet rsAliquota = transacao.createEddyStatement().executeQuery(sqlAliquota);

                    if (rsAliquota.next()) {

                        // ENSINO equal to 5 fixes the education share at 5%, whatever the monthly
                        // rate table says.
                        if (qry.getInt("ENSINO") == 5) {
                            educacao = 5;
                        } else {
                            educacao = rsAliquota.getDouble("EDUCACAO");
                        }

                        saude = rsAliquota.getDouble("SAUDE");
                        assistencia = rsAliquota.getDouble("ASSISTENCIA");

                        porcentagem = true;
                    }
                }

                // When a rate row is found, the entry is split into four slices, one per fixed
                // application suffix. Otherwise it is written once at 100% with its own
                // ID_APLICACAO.
                int qnt = porcentagem ? 4 : 1;

                BigDecimal valorTotal = new BigDecimal(0);

                //Ira executar em vezes diferentes, para que seja possivel fazer a separação das aplicações dos recursos do tesouro
                for (int i = 0; i < qnt; i++) {

                    double porcents = 0;

                    switch (i) {

                        case 0:
                            porcents = porcentagem ? saude : 100;
                            aplicacao = "3000000";
                            break;
                        case 1:
                            porcents = porcentagem ? educacao : 100;
                            aplicacao = "2000000";

                            break;
                        case 2:
                            porcents = porcentagem ? assistencia : 100;
                            aplicacao = "5000000";
                            break;
                        case 3:
                            // On this pass the percentage only gives valorParcial. The value
                            // actually written is the remainder worked out below.
                            porcents = porcentagem ? 100 - (educacao + saude + assistencia) : 100;
                            aplicacao = "1100000";
                            break;
                    }

                    lancto.id_orgao = id_orgao;
                    lancto.id_exercicio = id_exercicio;
                    lancto.id_exercicio_ficha = lancto.id_exercicio;

                    lancto.id_conta = qry.getInt("ID_CONTA");

                    lancto.id_orgao_conta = id_orgao;
                    lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                    lancto.data_referencia = Util.parseSqlToBrDate(qry.getDate("DT_REFERENCIA"));
                    lancto.historico = qry.getString("HISTORICO");
                    lancto.id_ficha = qry.getInt("ID_FICHA");

                    lancto.id_lancto = qry.getInt("ID_LANCTO");
                    lancto.tipo_evento = qry.getString("TIPO");

                    lancto.fichaReceitaRedutora = qry.getString("REDUTOR").equals("S") ? true : false;
                    lancto.fichaRedutoraFundeb = qry.getString("REDUTOR_FUNDEB") != null ? qry.getString("REDUTOR_FUNDEB").equals("S") : false;

                    lancto.vl_original = qry.getDouble("VALOR");
                    lancto.evento = "REO";
                    lancto.id_convenio = qry.getString("ID_CONVENIO");
                    lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");
                    lancto.nguia = qry.getString("NUM_GUIA");

                    //Trata os valores para que seja possivel realizar as separações de porcentagem
                    BigDecimal valorParcial = new BigDecimal((qry.getDouble("VALOR") * porcents) / 100d).setScale(2, RoundingMode.HALF_EVEN);

                    if (i == 3) {
                        // The last slice takes whatever the first three slices left, so the four
                        // values always add up to VALOR exactly, whatever the rounding did. For
                        // example, VALOR 100.01 with saude 15, educacao 25 and assistencia 0 gives
                        // 15.00, 25.00 and 0.00 from the percentages (15.0015 and 25.0025 are
                        // rounded down), and then 100.01 - 40.00 = 60.01 for the last slice.
                        lancto.valor = Util.extrairDouble(BigDecimal.valueOf(qry.getDouble("VALOR") - Util.extrairDouble(valorTotal)).setScale(2, RoundingMode.HALF_UP));
                    } else {
                        lancto.valor = Util.extrairDouble(valorParcial);
                        valorTotal = BigDecimal.valueOf(Util.extrairDouble(valorTotal) + Util.extrairDouble(valorParcial));
                    }

                    // Only a non-null COMPETENCIA other than "N" is kept. Everything else becomes
                    // "N".
                    lancto.reforco = qry.getString("COMPETENCIA") != null && !qry.getString("COMPETENCIA").equals("N") ? qry.getString("COMPETENCIA") : "N";

                    lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

                    // The supplier comes from the contract when there is one, and from the revenue
                    // entry otherwise.
                    if (qry.getString("ID_CONTRATO") != null) {
                        lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    } else {
                        lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR_RECEITA");
                    }

                    // When the entry is split, only the first two characters of ID_APLICACAO are
                    // kept and the slice suffix is added after them. This needs a non-null
                    // ID_APLICACAO of at least two characters.
                    lancto.id_aplicacao = porcentagem ? qry.getString("ID_APLICACAO").substring(0, 2) + aplicacao : qry.getString("ID_APLICACAO");
                    lancto.id_recurso = qry.getString("ID_RECURSO");
                    lancto.id_detalhe = qry.getInt("ID_DETALHE");
                    lancto.aplicacao_liquidacao = qry.getInt("ENSINO");

                    if (lancto.fichaReceitaRedutora || lancto.fichaRedutoraFundeb) {
                        // For reducing fichas, dt_previsao stays null when there is no reference
                        // date. Other fichas fall back to the entry date.
                        lancto.dt_previsao = lancto.data_referencia != null ? Util.parseBrStrToDate(lancto.data_referencia) : null;
                    } else {
                        lancto.dt_previsao = lancto.data_referencia != null ? Util.parseBrStrToDate(lancto.data_referencia) : Util.parseBrStrToDate(lancto.data);
                    }

                    lancto.id_contrato = qry.getString("ID_CONTRATO");

                    String vinculoConvenio = qry.getString("VINCULO_CONVENIO");
                    lancto.vinculoConvenio = vinculoConvenio != null && vinculoConvenio.equals("S");

                    if (qry.getString("CONV_ORIGEM") != null) {
                        lancto.conv_origem = qry.getString("CONV_ORIGEM");
                    }

                    if (qry.getString("CONTRATO_CESSAO") != null) {
                        lancto.contratoCessao = qry.getString("CONTRATO_CESSAO");
                    }

                    // If the rubrica is missing, a critical item is logged but processing goes on,
                    // so the entry can still be written without id_receita_contabilizar.
                    if (qry.getString("ID_RUBRICA") == null) {
                        addLogItem("Receita Orçamentaria", "", "Problema de Classificação Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                    } else {
                        // Reducing fichas are booked against the rubrica (R.ID_RECEITA), and all
                        // other fichas against the plan account of the receita.
                        if (lancto.fichaReceitaRedutora) {
                            lancto.id_receita_contabilizar = qry.getString("ID_RUBRICA");
                        } else {
                            lancto.id_receita_contabilizar = qry.getString("ID_RECEITA");

                            // A negative slice on a non-reducing ficha is written with the
                            // opposite event type. This is checked per slice, after the split
                            // value is known.
                            if ((lancto.valor < 0) && (lancto.tipo_evento.equals("REO")) && (!lancto.fichaReceitaRedutora) && (!lancto.fichaRedutoraFundeb)) {
                                lancto.tipo_evento = "ROA";
                            } else if ((lancto.valor < 0) && (lancto.tipo_evento.equals("REE")) && (!lancto.fichaReceitaRedutora) && (!lancto.fichaRedutoraFundeb)) {
                                lancto.tipo_evento = "REA";
                            }

                        }
                    }

                    lancto.id_regplano = qry.getInt("ID_REGPLANO");

                    // Without a valid plan account for the subalínea, the slice is logged and not
                    // written, and progress is not advanced for it.
                    if (lancto.id_regplano == 0 || Funcao.getNomeConta(transacao, lancto.id_regplano).isEmpty()) {
                        addLogItem("Plano de contas da subalínea de receita não encontrada", "Receita: " + qry.getString("ID_PLANO_ALINEA") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                    } else {

                        lancto.id_receita = qry.getString("SUB_ALINEA");

                        lancto.vl_alienacao = qry.getDouble("VL_ALIENACAO");
                        lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");

                        // A filled convênio replaces the supplier chosen above with the convênio's
                        // supplier, and a zero result is logged.
                        if ((qry.getString("ID_CONVENIO") != null) && !qry.getString("ID_CONVENIO").equals("")) {
                            lancto.id_fornecedor = getFornecedor(transacao, qry.getString("ID_CONVENIO"));
                            if (lancto.id_fornecedor == 0) {
                                addLogItem("Receita Orçamentaria", "Fornecedor não encontrado para o convênio: " + qry.getString("ID_CONVENIO") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                            }
                        }

                        //Lançamentos com empenho, retenções ou deduções da rubrica 9700 são tratados como concomitantes
                        if ((qry.getInt("ID_REGEMPENHO") > 0) || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN")) || ((qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 4).equals("DEDU")) && !qry.getString("ID_RUBRICA").equals("") && qry.getString("ID_RUBRICA").substring(0, 4).equals("9700"))) {
                            Contabilizacao2021.concomitante(transacao, lancto, false, Global.gAcesso.getSgbd());
                            lancto.id_origem = "RRE";
                        } else {
                            lancto.id_origem = "REO";

                            // A failure on one entry is logged and flagged in erros, and the loop
                            // goes on with the next slice.
                            try {
                                Contabilizacao2021.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd(), porcentagem);
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (exibirErro) {
                                    addLogItem("Receita Orçamentaria", e.getMessage(), "Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                                }
                                erros = true;
                            }

                            if (progressoInterface != null) {
                                setProgress(progressoInterface.getValue() + 1);
                            }
                        }
                    }
                }
            }

            // The statement is closed only on normal completion.
            qry.getStatement().close();

        } catch (Exception e) {
            // Query and read failures stop the whole run, unlike write failures, which are handled
            // per entry.
            throw new RuntimeException(e);
        }

    }

    private void recontabilizarREE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        
        // Entries marked RETENCAO = 'S' are always left out. A null RETENCAO is kept in
        // explicitly, because a plain <> comparison would drop it.
        if (where.length() != 0) {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')   and (a.RETENCAO <> 'S' or  a.RETENCAO is null) and " + where;
        } else {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')  and (a.RETENCAO <> 'S' or  a.RETENCAO is null) ";
        }

        try {
            String sql = "SELECT A.ID_LANCTO, A.TIPO, A.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.HISTORICO, A.NUM_GUIA, f.ID_FORNECEDOR, A.ID_CONTRATO, FH.ID_RECURSO, FH.ID_REGPLANO, A.ID_REGEMPENHO, A.RETENCAO \n"
                    + "FROM CONTABIL_LANCTO_RECEITA A \n"
                    + "left join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = A.ID_EXTRA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO AND FH.TIPO_FICHA = A.TIPO_FICHA\n\n"
                    + "left join FORNECEDOR f ON f.ID_FORNECEDOR = fh.ID_FORNECEDOR and f.ID_ORGAO = fh.ID_ORGAO\n" + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {

                Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();

                lancto.id_orgao = id_orgao;
                lancto.id_orgao_conta = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_ficha = qry.getInt("ID_EXTRA");
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.tipo_evento = qry.getString("TIPO");

                //Lançamentos com empenho ou retenções não são escriturados aqui
                if ((qry.getInt("ID_REGEMPENHO") > 0) || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN"))) {
                    lancto.id_origem = "RRE";
                } else {
                    lancto.id_origem = "REE";
                    lancto.evento = "REE";
                    lancto.nguia = qry.getString("NUM_GUIA");
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lancto.valor = qry.getDouble("VALOR");
                    lancto.id_regplano = qry.getInt("ID_REGPLANO");
                    lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                    lancto.dt_previsao = Util.parseBrStrToDate(lancto.data);
                    lancto.id_contrato = qry.getString("ID_CONTRATO");

                    lancto.id_aplicacao = qry.getString("ID_RECURSO");
                    // The resource is the first two characters of ID_RECURSO followed by six
                    // zeros. For example, "01110000" becomes "01000000". A null ID_RECURSO leaves
                    // it null.
                    lancto.id_recurso = (qry.getString("ID_RECURSO") != null) ? qry.getString("ID_RECURSO").substring(0, 2) + "000000" : null;
                    lancto.id_receita_contabilizar = "0000";
                    lancto.transfere = "N";

                    // A negative extra-budget entry is written as REA.
                    if (lancto.valor < 0) {
                        lancto.tipo_evento = "REA";
                        lancto.transfere = (qry.getString("RETENCAO") != null) && (qry.getString("RETENCAO").equals("S")) ? "S" : "N";
                    }

                    // A failure is logged only when exibirErro is set, but erros is flagged either
                    // way.
                    try {
                        Contabilizacao2021.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd(), false);
                    } catch (Exception e) {
                        if (exibirErro) {
                            e.printStackTrace();
                            addLogItem("Receita Extra-Orçamentaria", e.getMessage(), "Id.: " + lancto.id_lancto + "; Ficha Extra: " + lancto.id_ficha, TipoItemLog.Critico);
                        }
                        erros = true;
                    }


                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                }
            }

            qry.getStatement().close();

        } catch (Exception e) {
            // Any failure while reading the query aborts the run with this message and keeps the
            // cause.
            throw new RuntimeException("Falha ao Contabilizar!", e);
        }
    }

    private void recontabilizarARR(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {


        // A caller-supplied filter is ANDed after the fixed REE/REA and RETENCAO = 'S' filter. The
        // caller's text must be a bare SQL condition with no leading WHERE or AND.
        if (where.length() != 0) {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')   and (a.RETENCAO = 'S') and " + where;
        } else {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')  and (a.RETENCAO = 'S') ";
        }

        try {
            String sql
                    = "SELECT A.ID_LANCTO, A.TIPO, A.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.HISTORICO, A.NUM_GUIA, f.ID_FORNECEDOR, A.ID_CONTRATO, FH.ID_RECURSO, FH.ID_REGPLANO, A.ID_REGEMPENHO, A.RETENCAO \n"
                    + "FROM CONTABIL_LANCTO_RECEITA A \n"
                    + "left join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = A.ID_EXTRA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO AND FH.TIPO_FICHA = A.TIPO_FICHA\n"
                    + "\n"
                    + "left join FORNECEDOR f ON f.ID_FORNECEDOR = fh.ID_FORNECEDOR and f.ID_ORGAO = fh.ID_ORGAO\n"
                    + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            // Cancellation is checked before each row, so setting cancelado stops the loop between
            // entries. Entries already posted on this transaction are not undone here.
            while (qry.next() && !cancelado) {
                Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();

                lancto.id_orgao = id_orgao;
                lancto.id_orgao_conta = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;

                lancto.id_conta = qry.getInt("ID_CONTA");

                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_ficha = qry.getInt("ID_EXTRA");
                lancto.id_lancto = qry.getInt("ID_LANCTO");

                // Every entry is posted with origin REE and event ARR, even rows whose TIPO is
                // REA.
                lancto.id_origem = "REE";
                lancto.evento = "ARR";
                lancto.tipo_evento = "ARR";
                lancto.nguia = qry.getString("NUM_GUIA");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");

                lancto.valor = qry.getDouble("VALOR");

                lancto.id_regplano = qry.getInt("ID_REGPLANO");

                // The month and forecast date are taken from the date after formatting it as a
                // Brazilian string, so both depend on parseSqlToBrDate and parseBrStrToDate
                // round-tripping. A null DATA column flows into both.
                lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                lancto.dt_previsao = Util.parseBrStrToDate(lancto.data);

                lancto.id_contrato = qry.getString("ID_CONTRATO");

                lancto.id_aplicacao = qry.getString("ID_RECURSO");

                // Takes the first two characters of ID_RECURSO and pads them with six zeros, so a
                // value like "01100000" becomes "01000000". An ID_RECURSO shorter than two
                // characters makes substring throw, and that row is then logged and flagged like a
                // posting failure.
                lancto.id_recurso = qry.getString("ID_RECURSO") != null ? qry.getString("ID_RECURSO").substring(0, 2) + "000000" : null;

                lancto.id_receita_contabilizar = "0000";

                // A failure to post one entry is caught per row, so the loop goes on with the next
                // entry. The run only sets the erros flag, and it logs the entry id and extra
                // sheet only when exibirErro is on.
                try {
                    Contabilizacao2021.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd(), false);
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Ajuste receita Extra-Orçamentaria", e.getMessage(), "Id.: " + lancto.id_lancto + "; Ficha Extra: " + lancto.id_ficha, TipoItemLog.Critico);
                    }

                    erros = true;
                }
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }

            }
            qry.getStatement().close();
        } catch (Exception e) {
            // Only the cause is rethrown, and the outer exception is dropped. A query failure
            // whose own cause is null therefore leaves no cause at all in the RuntimeException.
            throw new RuntimeException("Falha ao Contabilizar!", e.getCause());
        }
    }




    private double getProcessado(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;

        String sql;

        // Before 2013 the join to the chart of accounts excludes liquidations booked to plan
        // 212160203. From 2013 on, every liquidation of the commitment counts. Only liquidations
        // dated in or before the given year are summed in either case.
        if (ano < 2013) {
            sql = "SELECT SUM(L.VALOR) \n"
                    + "FROM CONTABIL_LIQUIDACAO L \n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
                    + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = l.ID_APLICACAO\n"
                    + "WHERE E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano + "\n"
                    + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n"
                    + "and p.ID_PLANO <> '212160203'\n"
                    + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND EXTRACT(YEAR FROM L.DATA) <= " + ano;
        } else {
            sql = "SELECT SUM(L.VALOR) \n"
                    + "FROM CONTABIL_LIQUIDACAO L \n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
                    + "WHERE E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano + "\n"
                    + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n"
                    + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND EXTRACT(YEAR FROM L.DATA) <= " + ano;
        }

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // SUM over no rows gives SQL NULL, which getDouble reads as 0. A commitment with no
            // liquidations therefore totals 0.
            qry.next();

            total = qry.getDouble(1);

            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return total;
    }

    private double getCancelado(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;
        String conta = "";

        // The account list follows the instance field id_exercicio, not the ano parameter. Running
        // with id_exercicio still at its default of 0 always takes the pre-2017 list.
        if(id_exercicio >= 2017){
            conta = "'632910000', '632990000'";
        }else{
            conta = "'632910100'";
        }

        // Cancellations are stored as negative variations, so the sum is multiplied by -1 to
        // return a positive amount. Only exercises before Global.exercicio are counted, for the
        // commitment year ano.
        String sql = "SELECT SUM(V.VALOR) * -1 \n"
                + "FROM CONTABIL_VARIACAO V\n"
                + "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
                + "WHERE (V.ID_FICHA IN (8, 53) or p.ID_PLANO IN ("+conta+") ) AND V.ID_EMPENHO = " + id_empenho + "\n"
                + "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND V.ID_EXERCICIO < " + Global.exercicio + " AND V.ANO = " + ano;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();

            total = qry.getDouble(1);

            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return total;
    }

    private double getCanceladoNP(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;
        String conta = "";

        if(id_exercicio >= 2017){
            conta = "'631910000', '631990000'";
        }else{
            conta = "'631990000'";
        }

        // This is the same sign rule as getCancelado, for the non-processed side: sheets 50 and 54
        // or the 6319 accounts.
        String sql = "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V\n\n"
                + "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
                + "WHERE (v.ID_FICHA IN (50, 54)  or p.ID_PLANO IN ("+conta+")) AND v.ID_EMPENHO = " + id_empenho + "\n"
                + "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND V.ID_EXERCICIO < " + Global.exercicio + " AND V.ANO = " + ano;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();

            total = qry.getDouble(1);

            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return total;
    }

    private double getPagamento(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;

        // Only payments from exercises before the current Global.exercicio count. With no payments
        // the total is 0.
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n"
                + "AND P.ID_EXERCICIO < " + Global.exercicio + "\n"
                + "AND E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();

            total = qry.getDouble(1);

            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return total;
    }

    private double getSomaRetencao(EddyConnection transacao, int id_liquidacao, int tipo) {
        double out = 0;

        String where = "";
        // tipo 1 restricts to extra sheets ('E') and tipo 2 to budget sheets ('O'). Any other
        // value sums every withholding of the liquidation.
        if (tipo == 1) {
            where = "\nand fh.tipo_ficha = 'E'";
        } else if (tipo == 2) {
            where = "\nand fh.tipo_ficha = 'O'";
        }

        String sql = "SELECT SUM(r.VALOR) \n"
                + "FROM CONTABIL_RETENCAO r \n"
                + "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXERCICIO = r.ID_EXERCICIO and fh.ID_ORGAO = r.ID_ORGAO\n\n"
                + "    and fh.ID_EXTRA = r.ID_EXTRA and fh.TIPO_FICHA = r.TIPO_FICHA\n"
                + "WHERE r.ID_LIQUIDACAO = " + id_liquidacao + where;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();

            out = qry.getDouble(1);

            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return out;
    }

    private String getDespesa(EddyConnection transacao, int id) {
        String out = "";

        String sql = "select de.ID_DESPESA from CONTABIL_DESPESA de\n"
                + "where de.ID_REGDESPESA = " + id;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // An unknown ID_REGDESPESA returns an empty string, not null.
            if (qry.next()) {
                out = qry.getString(1);
            }

            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return out;
    }

    /**
     * The convenio id is matched against the supplier through the shared CPF/CNPJ within the
     * current organ. With no match the method returns 0.
     */
    private int getFornecedor(EddyConnection transacao, String id) {
        int out = 0;

        String sql = "select f.ID_FORNECEDOR from FORNECEDOR f\n"
                + "inner join CONTABIL_CONVENIO c on f.cpf_cnpj = c.cpf_cnpj and f.id_orgao = c.id_orgao \n"
                + "where c.ID_CONVENIO = " + Util.quotarStr(id) + " and c.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                out = qry.getInt(1);
            }

            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return out;
    }

    /**
     * Unlike getFornecedor, the argument is compared with the convênio's CPF_CNPJ, not with
     * ID_CONVENIO.
     */
    private int getFornecedorPorCNPJ(EddyConnection transacao, String cnpj) {
        int out = 0;

        String sql = "select f.ID_FORNECEDOR from FORNECEDOR f\n"
                + "inner join CONTABIL_CONVENIO c on f.cpf_cnpj = c.cpf_cnpj and f.id_orgao = c.id_orgao \n"
                + "where c.CPF_CNPJ = " + Util.quotarStr(cnpj) + " and c.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                out = qry.getInt(1);
            }

            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return out;
    }

    /**
     * The array holds ficha, exercise and subelement, in that order. If the commitment is not
     * found, all three stay 0.
     */
    private int[] getFichaOrcamentaria(EddyConnection transacao, int id) {
        int[] out = new int[3];

        String sql = "select f.ID_FICHA, f.ID_EXERCICIO, e.ID_SUBELEMENTO from CONTABIL_EMPENHO e\n"
                + "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO \n"
                + "where e.ID_REGEMPENHO = " + id;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                out[0] = qry.getInt(1);
                out[1] = qry.getInt(2);
                out[2] = qry.getInt(3);
            }

            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return out;
    }

    private String[] getRecursoFichaOrcamentaria(EddyConnection transacao, int id) {
        String[] out = new String[2];
        String sql;

        try {
            sql = "select e.tipo_despesa \n"
                    + "from CONTABIL_EMPENHO e\n"
                    + "where e.ID_REGEMPENHO = " + id;

            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                String tipoDespesa = rs.getString("tipo_despesa");

                // For an SEE commitment, resource and application come from the budget sheet of a
                // sibling commitment with the same number, organ and exercise. If several rows
                // match, the first returned row wins. A null tipo_despesa throws here and is
                // rethrown as a RuntimeException.
                if (tipoDespesa.equals("SEE")) {
                    sql = "select f.ID_RECURSO, f.ID_APLICACAO \n"
                            + "from CONTABIL_EMPENHO e\n"
                            + "inner join contabil_empenho ee on ee.ID_EMPENHO = e.ID_EMPENHO\n\n"
                            + "and ee.ID_ORGAO = e.ID_ORGAO  and ee.ID_EXERCICIO = e.ID_EXERCICIO\n\n"
                            + "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = ee.ID_FICHA \n\n"
                            + "and f.ID_EXERCICIO = ee.ID_EXERCICIO and f.ID_ORGAO = ee.ID_ORGAO\n"
                            + "where e.ID_REGEMPENHO = " + id;
                } else {
                    sql = "select f.ID_RECURSO, f.ID_APLICACAO \n"
                            + "from CONTABIL_EMPENHO e\n"
                            + "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO \n"
                            + "where e.ID_REGEMPENHO = " + id;
                }
            } else {
                // This returns null only when the commitment itself is missing. If the commitment
                // exists but no sheet is found, the array comes back with two nulls, so callers
                // must handle both cases.
                return null;
            }

            // The first statement is never closed explicitly before rs is reassigned; only the
            // second statement is closed below.
            rs = transacao.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                out[0] = rs.getString(1);
                out[1] = rs.getString(2);
            }

            rs.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return out;
    }

    private List<Date> getDataLiquidacao(EddyConnection transacao, int id_empenho, int exercicio, int numero, String tipoDespesa, String evento, int mes, String dataPagto, int id_liquidacao) {
        List<Date> out = new ArrayList<>();
        // The and, order and liqNAnula fragments are built here but never appended to any query
        // below.
        String sql = null, sqlPOA = null, and = "\nand p.data_referencia = l.vencimento ", order = "\n order by 2 asc";
        String liqNAnula = "\nAND l.ID_LIQUIDACAO NOT IN (SELECT COALESCE(ll.ID_ANULACAO, 0) \n"
                + "                                                         FROM CONTABIL_LIQUIDACAO ll\n"
                + "                                                         WHERE ll.id_regempenho = l.id_regempenho\n"
                + "                                                         AND ll.DATA_REFERENCIA = l.DATA\n"
                + "                                                         AND ll.anulacao = 'S' \n"
                + "                                                         AND ID_ANULACAO IS NOT NULL)";
        // An event with no case here leaves sql null, so no query runs and an empty list is
        // returned. A null evento makes the switch throw a NullPointerException.
        switch (evento) {
            case "LRA":
                sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_LIQUIDACAO  \n"
                        + "FROM CONTABIL_LIQUIDACAO l \n"
                        + "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "WHERE l.ANULACAO = 'N' and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\n"
                        + "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "AND e.ID_EXERCICIO = " + exercicio + "\n"
                        + "AND e.ID_EMPENHO = " + id_empenho + "\n"
                        + "AND e.NUMERO = " + numero + "\n"
                        + "ORDER BY 2 desc ";
                break;
            case "PGR":
            case "PRA":
                sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_LIQUIDACAO  \n"
                        + "FROM CONTABIL_LIQUIDACAO l \n"
                        + "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "WHERE l.ANULACAO = 'N'  and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\n"
                        + "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "AND e.ID_EXERCICIO = " + exercicio + "\n"
                        + "AND e.ID_EMPENHO = " + id_empenho + "\n"
                        + "AND e.NUMERO = " + numero + "\n"
                        + "ORDER BY 2 desc ";
                break;
            case "LOA":
                // This query selects only two columns, so column 2 is ID_LIQUIDACAO rather than a
                // date.
                sql = "SELECT l.VENCIMENTO, l.ID_LIQUIDACAO \n"
                        + "FROM CONTABIL_LIQUIDACAO l\n"
                        + "INNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "WHERE e.ID_EMPENHO = " + id_empenho + "\n"
                        + "AND e.ID_EXERCICIO = " + exercicio + "\n"
                        + "AND e.NUMERO = " + numero + "\n"
                        + "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "AND l.ANULACAO = 'N'\n"
                        + "AND EXTRACT(year from l.DATA) = " + exercicio + "\n"
                        + "and ORDER BY 2 desc";
                break;
            case "PGO":
                sql = "SELECT L.VENCIMENTO, l.DATA, l.ID_LIQUIDACAO \n"
                        + "FROM CONTABIL_LIQUIDACAO l\n"
                        + "INNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "LEFT JOIN contabil_pagamento p ON p.id_regempenho = l.id_regempenho\n"
                        + "WHERE e.ID_EMPENHO = " + id_empenho + "\n"
                        + "AND e.ID_EXERCICIO = " + exercicio + "\n"
                        + "AND e.NUMERO = " + numero + "\n"
                        + "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "AND l.ANULACAO = 'N'\n"
                        + "AND year(l.DATA) = " + exercicio + "\n"
                        + "AND month(l.DATA) <= " + mes;
                // For exercises before 2020, unless the empenho passes isEmp2019, liquidations are
                // cut off at the payment date when one is given. In every other case they are tied
                // to a payment of the same liquidation through the joined contabil_pagamento row.
                if (Global.exercicio < 2020
                        && !isEmp2019(transacao, id_empenho, numero, exercicio, id_orgao)) {
                    // An empty or null dataPagto adds no date limit, so every liquidation up to
                    // the month is considered.
                    if ((dataPagto != null) && (!dataPagto.equals(""))) {
                        sql += "\nAND L.DATA <= " + Util.parseSqlDate(dataPagto);
                    }
                } else {
                    sql += "\nAND l.id_liquidacao = p.id_liquidacao ";
                }
                sql += "\norder by l.ID_LIQUIDACAO desc";
                break;
            case "POA":
                sql = "SELECT distinct L.VENCIMENTO, l.DATA, l.ID_LIQUIDACAO \n"
                        + "FROM CONTABIL_LIQUIDACAO l\n"
                        + "INNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "LEFT JOIN contabil_pagamento p ON p.id_regempenho = l.id_regempenho\n"
                        + "WHERE e.ID_EMPENHO = " + id_empenho + "\n"
                        + "AND e.ID_EXERCICIO = " + exercicio + "\n"
                        + "AND e.NUMERO = " + numero + "\n"
                        + "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "AND l.ANULACAO = 'N'\n"
                        + "AND year(l.DATA) = " + exercicio + "\n"
                        + "AND month(l.DATA) <= " + mes;
                // This is the reverse of the PGO test. Only from 2020 onward, or for empenhos that
                // pass isEmp2019, is the liquidation matched to its payment and optionally
                // narrowed to one id_liquidacao.
                if (Global.exercicio >= 2020
                        || isEmp2019(transacao, id_empenho, numero, exercicio, id_orgao)) {
                    sql += "\nAND l.id_liquidacao = p.id_liquidacao ";
                    // Zero or a negative id_liquidacao means no single liquidation is requested.
                    if (id_liquidacao > 0) {
                        sql += "\nAND p.id_liquidacao = " + id_liquidacao;
                    }
                }
                // sqlPOA and sql end up identical here, so the POA branch below runs the same text
                // a second time.
                sqlPOA = sql + "\norder by 2 desc";
                sql += "\norder by 2 desc";
                break;
            case "PLO":
                sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_PRELIQUIDACAO \n"
                        + "FROM CONTABIL_PRELIQUIDACAO l \n"
                        + "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "WHERE l.ANULACAO = 'N' and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\n"
                        + "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "AND e.ID_EXERCICIO = " + exercicio + "\n"
                        + "AND e.ID_EMPENHO = " + id_empenho + "\n"
                        + "AND e.NUMERO = " + numero + "\n"
                        + "order by 2 desc";
                break;
            case "PLA":
                sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_PRELIQUIDACAO \n"
                        + "FROM CONTABIL_PRELIQUIDACAO l \n"
                        + "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "WHERE l.ANULACAO = 'N' and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\n"
                        + "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "AND e.ID_EXERCICIO = " + exercicio + "\n"
                        + "AND e.ID_EMPENHO = " + id_empenho + "\n"
                        + "AND e.NUMERO = " + numero + "\n"
                        + "order by 2 desc";
                break;
        }
        try {
            if (sql != null) {
                ResultSet qry = transacao.createEddyStatement().executeQuery(sql, true);
                // Only the first row is read; each SELECT orders by its second column descending,
                // except PGO which orders by ID_LIQUIDACAO descending, so for most events the
                // first row is the latest one by that column. For POA the result of this first
                // query is not used.
                if (qry.next() && (!evento.equals("POA"))) {
                    // On a match the list holds two dates, from the first and second selected
                    // columns. An unknown event, or no row, leaves it empty, so callers must check
                    // its size before indexing.
                    out.add(qry.getDate(1));
                    out.add(qry.getDate(2));
                } else if (evento.equals("POA")) {
                    // POA reads its dates from a separate query
                    qry = transacao.createEddyStatement().executeQuery(sqlPOA);
                    if (qry.next()) {
                        out.add(qry.getDate(1));
                        out.add(qry.getDate(2));
                    }
                }
                // Only the statement behind the last ResultSet is closed. For POA this is the
                // second query's statement.
                qry.getStatement().close();
            }
        } catch (Exception e) {
            // SQL and driver failures come back unchecked, wrapped with their cause.
            throw new RuntimeException(e);
        }
        return out;
    }

    /**
     * Despite the name, this filters ANULACAO = 'N' and returns the date of an arbitrary first
     * row, since there is no ORDER BY. It returns null when no liquidation matches.
     */
    private Date getDataLiquidacaoAnulada(EddyConnection transacao, int idEmpenho, String tipoDespesa, int exercicio, int numero) {
        String sql = "SELECT TOP 1 l.data  \n"
                + "FROM CONTABIL_LIQUIDACAO l \n"
                + "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "WHERE l.ANULACAO = 'N'  and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\n"
                + "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "AND e.ID_EXERCICIO = " + exercicio + "\n"
                + "AND e.ID_EMPENHO = " + idEmpenho + "\n"
                + "AND e.NUMERO = " + numero;
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            Date out;
            if (qry.next()) {
                out = qry.getDate(1);
                // The statement is closed only when a row was found.
                qry.getStatement().close();
            } else {
                out = null;
            }
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * No row matching id makes qry.next() false, and getDate then fails; that failure is rethrown
     * as a RuntimeException.
     */
    private Date getDataReferenciaReserva(EddyConnection transacao, int id) {
        String sql = "SELECT ri.DATA \n"
                + "from CONTABIL_RESERVA2_ITEM ri \n"
                + "join CONTABIL_RESERVA2 r ON r.ID_RESERVA = ri.ID_RESERVA\n"
                + "join CONTABIL_FICHA_DESPESA f ON f.ID_FICHA = ri.ID_FICHA and f.ID_EXERCICIO = ri.ID_EXERCICIO and f.ID_ORGAO = ri.ID_ORGAO\n"
                + "where ri.ID_RESERVA_ITEM = " + id + "\norder by 1 desc";
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            Date out = qry.getDate(1);
            qry.getStatement().close();
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs the year-end FRP entries for ATR diary lines in two passes over the same statement. The
     * first pass uses debit account 532100000 with flag 'P', and the second uses 531100000 with
     * flag 'N'. Each entry is dated 31/12 of id_exercicio, for example "31/12/2021".
     */
    private void recontabilizarFechamentoResto(EddyConnection transacao, String id_orgao, int id_exercicio) {
        try {
            String contaGuardaPossivel = "532100000";
            String contaEscrituradoPasse = "531100000";
            // First pass: entries on account 532100000, closed with flag 'P'
            String sql = "select d.*\n"
                    + "from CONTABIL_DIARIO D\n"
                    + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                    + "where D.TIPO = 'ATR'\n"
                    + "and pd.ID_PLANO = '" + contaGuardaPossivel + "'\n"
                    + "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and D.ID_EXERCICIO = " + id_exercicio;
            // One statement serves both queries. It is reused for the second pass, so the first
            // ResultSet is replaced rather than closed separately.
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            // The progress count restarts at zero for each pass, with its maximum set to that
            // pass's row count.
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(
                        eddyStatement.getQuantidadeRegistros(qry));
            }
            // Cancelling stops the current loop but not the second query. That query still runs
            // and its loop ends at once.
            while (qry.next() && !cancelado) {
                Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
                lancto.tipo_evento = "FRP";
                lancto.evento = "FRP";
                lancto.data = "31/12/" + id_exercicio;
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_exercicio = qry.getInt("ID_EXERCICIO");
                lancto.id_orgao = id_orgao;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = id_orgao;
                lancto.id_recurso = qry.getString("ID_RECURSO");
                lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                // A failure on one entry is logged, if exibirErro is set, and marks erros. The
                // loop then carries on with the next entry, so one bad line does not stop the
                // closing.
                try {
                    Contabilizacao2021.processarFechamentoResto(
                            transacao, lancto, 'P', id_exercicio, id_orgao,
                            Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        addLogItem("Fechamento", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
                    }
                    erros = true;
                    e.printStackTrace();
                }
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            // Second pass: entries on account 531100000, closed with flag 'N'
            sql = "select d.*\n"
                    + "from CONTABIL_DIARIO D\n"
                    + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                    + "where d.TIPO = 'ATR'\n"
                    + "and pd.ID_PLANO = '" + contaEscrituradoPasse + "'\n"
                    + "and d.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and d.ID_EXERCICIO = " + id_exercicio;
            qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(
                        eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
                lancto.tipo_evento = "FRP";
                lancto.evento = "FRP";
                lancto.data = "31/12/" + id_exercicio;
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.valor = qry.getDouble("VALOR");
                // Unlike the first pass, the exercise comes from the parameter, not from the diary
                // row.
                lancto.id_exercicio = id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = id_orgao;
                lancto.id_recurso = qry.getString("ID_RECURSO");
                lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                try {
                    Contabilizacao2021.processarFechamentoResto(
                            transacao, lancto, 'N', id_exercicio, id_orgao,
                            Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        addLogItem("Fechamento", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
                    }
                    erros = true;
                    e.printStackTrace();
                }
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Tells whether a restos empenho counts as processed. When the EMR row is missing it returns
     * false.
     */
    private boolean estaProcessado(EddyConnection transacao, int id_empenho, int ano, int numero) {
        try {
            String sql = "SELECT E.DATA, E.ID_EMPENHO, e.VALOR\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and e.ID_EMPENHO = " + id_empenho + " and e.ID_EXERCICIO = " + ano + "\n"
                    + "AND E.TIPO_DESPESA = 'EMR' ";

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (!qry.next()) {
                return false;
            }

            double vl_cancelado = getCancelado(transacao, id_empenho, ano);
            double vl_canceladoNP = getCanceladoNP(transacao, id_empenho, ano);
            double vl_processado = getProcessado(transacao, id_empenho, ano);
            double vl_pagamento = getPagamento(transacao, id_empenho, ano);
            // The remaining balance is the value minus cancelled, cancelled-NP and paid amounts.
            // For example, 1000 - (100 + 50 + 300) = 550.
            double vl_resto = qry.getDouble("VALOR") - (vl_cancelado + vl_canceladoNP + vl_pagamento);
            double vl_naoprocessado = 0;

            // The processed amount is net of cancelled and paid amounts. With a processed value of
            // 600 in the example above, this gives 600 - (100 + 300) = 200, so the unprocessed
            // amount is 550 - 200 = 350.
            vl_processado -= (vl_cancelado + vl_pagamento);
            // With no balance left, the unprocessed amount stays at zero.
            if (vl_resto != 0) {
                vl_naoprocessado = vl_resto - vl_processado;
            }
            boolean out;
            // When both parts are positive, the answer depends on whether an SER liquidation dated
            // before the current exercise exists.
            if ((vl_processado > 0) && (vl_naoprocessado > 0)) {
                sql = "SELECT count(1)\n"
                        + "from CONTABIL_LIQUIDACAO l\n"
                        + "inner join CONTABIL_EMPENHO E ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "and e.ID_EMPENHO = " + id_empenho + " and e.ID_EXERCICIO = " + ano + "\n"
                        + "AND e.NUMERO = " + numero + "\n"
                        + "AND e.TIPO_DESPESA = 'SER' and extract(year from l.DATA) < " + Global.exercicio;
                qry = transacao.createEddyStatement().executeQuery(sql);
                qry.next();
                out = qry.getInt(1) > 0;
            } else {
                out = (vl_processado > 0) && (vl_naoprocessado == 0);
            }
            qry.getStatement().close();
            // An annulled empenho is checked through the one it refers to
            sql = "SELECT e.ID_REGEMPENHO_ANULA\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and e.ID_EMPENHO = " + id_empenho + " and e.ID_EXERCICIO = " + ano + "\n"
                    + "AND E.TIPO_DESPESA = 'SER' and e.NUMERO = " + numero;
            qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next() && qry.getInt(1) > 0) {
                int numRegempenho = qry.getInt(1);
                qry.getStatement().close();
                sql = "SELECT e.NUMERO, e.ID_EMPENHO, e.ID_EXERCICIO, e.TIPO_DESPESA\n"
                        + "FROM CONTABIL_EMPENHO e\n"
                        + "WHERE e.ID_REGEMPENHO = " + numRegempenho;
                qry = transacao.createEddyStatement().executeQuery(sql);
                if (qry.next()) {
                    sql = "SELECT count(1)\n"
                            + "from CONTABIL_LIQUIDACAO l\n"
                            + "inner join CONTABIL_EMPENHO E ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                            + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                            + "and e.ID_EMPENHO = " + qry.getString(2) + " and e.ID_EXERCICIO = " + qry.getString(3) + "\n"
                            + "AND e.NUMERO = " + qry.getString(1) + "\n"
                            + "AND e.TIPO_DESPESA in ('EMR', 'SER')\n"
                            + "and extract(year from l.DATA) < " + Global.exercicio;
                    ResultSet qry1 = transacao.createEddyStatement().executeQuery(sql);
                    qry1.next();
                    out = qry1.getInt(1) > 0;
                    qry1.getStatement().close();
                    qry.getStatement().close();
                }
            }
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns true when there is no opening balance for the empenho on account 631300000 in the
     * current exercise. The ResultSet is never closed here.
     */
    private boolean naoProcessadoLiquidar(EddyConnection transacao, int id_empenho, int ano) {
        try {
            String sql = "select a.ID_EMPENHO \n"
                    + "from CONTABIL_ABERTURA a\n"
                    + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = a.ID_REGPLANO\n"
                    + "where a.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and a.ID_EMPENHO = " + id_empenho + " and a.ANO = " + ano + "\n"
                    + "and p.ID_PLANO = '631300000' and a.ID_EXERCICIO = " + Global.exercicio;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            return !qry.next();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

	  private void recontabilizarADU(EddyConnection transacao, String sqlOrgaoGestao, String id_orgao, int id_exercicio, int mes) {
	    String ADU = "ADU";
	    // Only advances with at least one payment dated up to the given month, and whose term ends
	    // in that month and year, are picked. The month filter on PG.DATA has no year bound.
	    // sqlOrgaoGestao is appended raw and must begin with a condition that fits after AND.
	    String sqlWhere = " WHERE (SELECT coalesce(sum(PG.VALOR),0) FROM CONTABIL_PAGAMENTO PG INNER JOIN CONTABIL_EMPENHO EA ON EA.ID_REGEMPENHO = PG.ID_REGEMPENHO " +
	                                 "WHERE EA.ID_EMPENHO = E.ID_EMPENHO AND EA.ID_ORGAO = E.ID_ORGAO AND EA.ID_EXERCICIO = E.ID_EXERCICIO AND EXTRACT(MONTH FROM PG.DATA) <= "+mes+" ) > 0" +
	    						 " AND EXTRACT(YEAR FROM DT_TERMINO) =  " + id_exercicio + " AND \n" +
	  	                           "extract(month FROM DT_TERMINO) =  " + mes + " AND \n"+sqlOrgaoGestao;
	  	try {
	  	  // VL_UTILIZADO sums the non-annulled payments ('N') and VL_DEVOLUCAO sums the annulled
	  	  // ones ('S'). Both are restricted to the listed expense types and cover every register
	  	  // of the same empenho/exercise/organ, so each is 0 when nothing matches.
	  	  String sql = "SELECT A.ID_ADIANTAMENTO, A.ID_REGEMPENHO, A.DT_TERMINO, E.ID_FORNECEDOR, F.ID_APLICACAO AS ID_RECURSO, F.ID_FICHA,\n" + 
	 	  		"(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA\n" + 
	 	  		"inner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO\n" + 
	 	  		"where PA.ANULACAO = 'N' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')\n" + 
	 	  		"and EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and EE.ID_ORGAO = E.ID_ORGAO) " + 
	 	  		" AS VL_UTILIZADO,\n" + 
	 	  		"(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA\n" + 
	 	  		"inner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO\n" + 
	 	  		"where PA.ANULACAO = 'S' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')\n" + 
	 	  		"and EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and EE.ID_ORGAO = E.ID_ORGAO) " + 
	 	  		" AS VL_DEVOLUCAO,\n" +
	 	  		"E.ID_CONTRATO, d.ID_VPDADIANTA, d.ID_REGPLANO\n" + 
	 	  		"from CONTABIL_ADIANTAMENTO A\n" + 
	 	  		"inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" + 
	            "left join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
	 	  		"INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_EXERCICIO = E.ID_EXERCICIO AND F.ID_ORGAO = E.ID_ORGAO\n" + sqlWhere;
	  	  EddyStatement eddyStatement = transacao.createEddyStatement(true);
	  	  java.sql.ResultSet qry = eddyStatement.executeQuery(sql);
	  	  setProgress(0);
	  	  if (progressoInterface != null)
	  		  progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
	  	  // Checking cancelado between rows lets a cancel stop the run without rolling back rows
	  	  // already posted.
	  	  while (qry.next() && !cancelado)
	  	  {
	  		Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
	        lancto.id_lancto = qry.getInt("ID_ADIANTAMENTO");
	        lancto.tipo_evento = ADU;
	        lancto.evento = ADU;            
	        lancto.data = Util.parseSqlToBrDate(qry.getDate(3)); //DT_TERMINO
	        lancto.valor = qry.getDouble("VL_UTILIZADO");
	        lancto.id_orgao = id_orgao;
	        lancto.id_exercicio = id_exercicio;
	        lancto.id_ficha = qry.getInt("ID_FICHA");
	        lancto.id_exercicio_ficha = lancto.id_exercicio;
	        lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
	        lancto.id_aplicacao = qry.getString("ID_RECURSO");
	        // The resource is the first two characters of the application code followed by six
	        // zeros, so "01110000" gives "01000000". A null or one-character ID_RECURSO throws
	        // here, outside the inner try, and aborts the whole method.
	        lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
	        lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
	        lancto.id_contrato = qry.getString("ID_CONTRATO");
	        lancto.id_regplano = qry.getInt("ID_VPDADIANTA");
	        lancto.aplicacao_liquidacao = qry.getInt("ID_REGPLANO");
	       	
	        // A failing row is logged when exibirErro is set and flagged in erros, and the loop
	        // moves on. Because of that, only the posting call is isolated.
	        try {	  
	          Contabilizacao2021.adiantamentoGasto(transacao, lancto, qry.getDouble("VL_DEVOLUCAO"), Global.gAcesso.getSgbd());	
	          if (progressoInterface != null) {
	            setProgress(progressoInterface.getValue() + 1);
	          } 
	        } catch (Exception e) {    
	          e.printStackTrace();
	          if (exibirErro)     	    			 
	        	 addLogItem("Baixa de Adiantamento", "", e.getMessage(), TipoItemLog.Critico);
	              erros = true;
	        }
	  	  } // while
	  	  // Closing the statement is skipped when an exception escapes the loop.
	  	  qry.getStatement().close();
	  	} catch(Exception e) {		  	  
	  	  throw new RuntimeException(e); 		  
	  	}    
	  } // method recontabilizarADU
	
	  private void recontabilizarACA(EddyConnection transacao, String sqlOrgaoGestao, String id_orgao, int id_exercicio, int mes) {
	    String ACA = "ACA";
	    // Unlike ADU, this counts only payments whose desconsiderar_adiantamento is 'S' or null,
	    // and it filters on the accountability date's month and year. MONTH/YEAR are used here
	    // where ADU uses EXTRACT.
	    String sqlWhere = " WHERE (SELECT coalesce(sum(PG.VALOR),0) FROM CONTABIL_PAGAMENTO PG \n" +
                "                  INNER JOIN CONTABIL_EMPENHO EA ON EA.ID_REGEMPENHO = PG.ID_REGEMPENHO \n" +
                "                  WHERE EA.ID_EMPENHO = E.ID_EMPENHO \n" +
                "                  AND EA.ID_ORGAO = E.ID_ORGAO \n" +
                "                  AND EA.ID_EXERCICIO = E.ID_EXERCICIO \n" +
	    						 "AND MONTH(PG.DATA) <= "+mes+" and (pg.desconsiderar_adiantamento = 'S' or pg.desconsiderar_adiantamento is null)) > 0 \n" +
                                 "AND YEAR(DT_PRESTACAO) =  " + id_exercicio + " \n" +
	  	                         "AND MONTH(DT_PRESTACAO) =  " + mes + " \n"+
	  		  		             sqlOrgaoGestao;
	  	try {
	  	  // Column 3 falls back to DT_TERMINO when DT_PRESTACAO is null, but the WHERE clause
	  	  // already requires DT_PRESTACAO in the month, so in practice the fallback is not
	  	  // reached.
	  	  String sql = "SELECT A.ID_ADIANTAMENTO, A.ID_REGEMPENHO, coalesce(A.DT_PRESTACAO, A.DT_TERMINO), E.ID_FORNECEDOR, F.ID_APLICACAO AS ID_RECURSO, F.ID_FICHA, \n" +
	  	  		"(SELECT COALESCE(SUM(PA.VALOR),0) \n" +
	  	  		"     FROM CONTABIL_PAGAMENTO PA \n" +
	  	  		"     INNER JOIN CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO \n" +
	  	  		"     WHERE PA.ANULACAO = 'N' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA') \n" +
	  	  		"     AND EE.ID_EMPENHO = E.ID_EMPENHO \n" +
	  	  		"     AND EE.ID_EXERCICIO = E.ID_EXERCICIO \n" +
	  	  		"     AND EE.ID_ORGAO = E.ID_ORGAO)  AS VL_UTILIZADO, \n" + 
	  	  		"(SELECT COALESCE(sum(PA.VALOR),0)  \n" +
	  	  		"     FROM CONTABIL_PAGAMENTO PA \n" +
	  	  		"     INNER JOIN CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO \n" +
	  	  		"     WHERE PA.ANULACAO = 'S' \n" +
	  	  		"     AND EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA') \n" +
	  	  		"     AND EE.ID_EMPENHO = E.ID_EMPENHO \n" +
	  	  		"     AND EE.ID_EXERCICIO = E.ID_EXERCICIO \n" +
	  	  		"     AND EE.ID_ORGAO = E.ID_ORGAO)  AS VL_DEVOLUCAO, \n" +
	  	  		" E.ID_CONTRATO, d.ID_VPDADIANTA, d.ID_REGPLANO, \n" +
        " (SELECT DISTINCT(PA.desconsiderar_adiantamento)\n" +
        "     FROM CONTABIL_PAGAMENTO PA \n" +
        "     INNER JOIN CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO \n" +
        "     WHERE PA.DESCONSIDERAR_ADIANTAMENTO = 'S'\n" +
        "     AND PA.ANULACAO = 'S' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA') \n" +
        "     AND EE.ID_EMPENHO = E.ID_EMPENHO \n" +
        "     AND EE.ID_EXERCICIO = E.ID_EXERCICIO \n" +
        "     AND EE.ID_ORGAO = E.ID_ORGAO)  AS DESCONSIDERAR_ADIANTAMENTO, "

                +  "A.VALOR AS VALOR_ADIANTAMENTO FROM CONTABIL_ADIANTAMENTO A \n" +
	  	  		"INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO \n" + 
	  	  		"LEFT JOIN CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO \n" + 	  	  		
	  	  		"INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_EXERCICIO = E.ID_EXERCICIO AND F.ID_ORGAO = E.ID_ORGAO \n" + sqlWhere;
	  	  EddyStatement eddyStatement = transacao.createEddyStatement(true);
          java.sql.ResultSet qry = eddyStatement.executeQuery(sql, false);
	  	  setProgress(0);
	  	  if (progressoInterface != null)
	  	    progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
	  	  while (qry.next() && !cancelado)
	  	  {
	  		Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
            lancto.id_lancto = qry.getInt("ID_ADIANTAMENTO");
            lancto.tipo_evento = ACA;
            lancto.evento = ACA;
	        lancto.data = Util.parseSqlToBrDate(qry.getDate(3)); //DT_PRESTACAO coalesce(DT_PRESTACAO, DT_TERMINO)
			lancto.vl_original = qry.getDouble("VALOR_ADIANTAMENTO");
	        lancto.valor = qry.getDouble("VL_UTILIZADO");            
	        
	        lancto.id_orgao = id_orgao;
	        lancto.id_exercicio = id_exercicio;
	        lancto.id_ficha = qry.getInt("ID_FICHA");
	        lancto.id_exercicio_ficha = lancto.id_exercicio;
	        lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
	        lancto.id_aplicacao = qry.getString("ID_RECURSO");
	        lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
	        lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
	        lancto.tipo = qry.getString("DESCONSIDERAR_ADIANTAMENTO") != null ? qry.getString("DESCONSIDERAR_ADIANTAMENTO") : "N";
	        
	        try {	  	        	
	          Contabilizacao2021.adiantamentoGasto(transacao, lancto, qry.getDouble("VL_DEVOLUCAO"), Global.gAcesso.getSgbd());	
	          if (progressoInterface != null) {
	            setProgress(progressoInterface.getValue() + 1);
	          }        
	        } catch (Exception e) {	          
	          e.printStackTrace();
	          if (exibirErro)
	        	 addLogItem("Prestação de Contas do Adiantamento", "", e.getMessage(), TipoItemLog.Critico);
	              erros = true;
	        }
	  	  } // while
	  	  qry.getStatement().close();
	  	} catch(Exception e) {		  	  
	  	  throw new RuntimeException(e); 		  
	  	}    
	  } // method recontabilizarACA
 
  private void recontabilizarQCO(EddyConnection transacao, String sqlOrgaoGestao, String id_orgao, int id_exercicio, int mes_) {
	  
	  // sqlOrgaoGestao is the entire filter here, and mes_ is never used, so all agreement
	  // accountabilities of the organ are reprocessed regardless of the month.
	  String sqlWhere = " WHERE  " + sqlOrgaoGestao;
	  
	  try {
		  String 	sql = "SELECT P.ID_CONVENIO, coalesce(e.ID_FORNECEDOR, F.ID_FORNECEDOR) as ID_FORNECEDOR, \n" +
		  		"A.DT_PREST , A.VALOR, P.ID_APLICACAO AS ID_RECURSO, \n" +
		  		"P.TIPO_FORNECEDOR, P.ID_EXERCICIO, A.VL_PRESTACAO, trim(p.TIPO_CONVENIO) as TIPO_CONVENIO, \n" +
		  		"pg.DATA as DT_PAGO, l.DATA as DT_RECEBE, P.ORIGEM, e.ID_REGEMPENHO, r.id_receita, A.DT_CONTABILIZACAO  \n" +
		  		"from CONTABIL_CONVENIO_PREST A \n" + 
		  		"inner join CONTABIL_CONVENIO p on a.ID_CONVENIO = p.ID_CONVENIO AND a.ID_ORGAO = p.ID_ORGAO \n" +
		  		"left join CONTABIL_LANCTO_RECEITA l ON l.TIPO = a.TIPO AND l.ID_LANCTO = a.ID_LANCTO \n" + 
		  		"left join contabil_ficha_receita fr on fr.id_ficha = l.id_ficha and l.id_exercicio = fr.id_exercicio \n" +
		  		"left join contabil_receita r on r.id_regreceita = fr.id_regreceita \n" + 
		  		"left join CONTABIL_PAGAMENTO pg ON pg.ID_PAGTO = a.ID_PAGTO \n" + 
		  		"left join CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = pg.ID_REGEMPENHO \n" + 
                "left join FORNECEDOR F on F.CPF_CNPJ = P.CPF_CNPJ and F.ID_ORGAO = " +  Util.quotarStr(id_orgao) + "\n"  + sqlWhere + " ";
		  
          EddyStatement eddyStatement = transacao.createEddyStatement(true);
		  java.sql.ResultSet qry = eddyStatement.executeQuery(sql);
		  setProgress(0);
		  if (progressoInterface != null)
		    progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
		  while (qry.next() && !cancelado){
			Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
			// Spaces in ID_CONVENIO are replaced by zeros before parsing, so " 12/2020"-style
			// padding does not break the integer. Any non-digit left over still makes the parse
			// throw.
			lancto.id_lancto = new Integer(qry.getString(1).replaceAll(" ","0").trim());
            lancto.tipo_evento = "QCO";
            lancto.evento = qry.getString(6)  ;
			// The returned value is discarded.
			qry.getString("ID_RECEITA");
			
			// dt_previsao2 is set only when a receipt exists. Otherwise it keeps whatever default
			// LanctoEscriturar gives it.
			if(qry.getDate("DT_RECEBE")!=null){
			    lancto.dt_previsao2 = qry.getDate("DT_RECEBE");
			}       
			lancto.data = Util.parseSqlToBrDate(qry.getDate("DT_CONTABILIZACAO"));

			lancto.dt_previsao = qry.getDate("DT_PREST");  
            lancto.id_orgao = id_orgao;
            lancto.id_exercicio = id_exercicio;                
            lancto.historico = "QUITAÇÃO DO CONVENIO - " + Util.mascarar("####/####",qry.getString(1));
			// Atribuindo o exercício do lançamento ao exercício da ficha
			lancto.id_exercicio_ficha = lancto.id_exercicio;
			lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
			lancto.id_convenio = qry.getString("ID_CONVENIO");
			lancto.id_detalhe = Util.extrairInteiro(qry.getString("TIPO_CONVENIO"));
			lancto.valor = qry.getDouble("VL_PRESTACAO");
                        

			// The first character of TIPO_FORNECEDOR ('F' or 'C') together with the number
			// extracted from TIPO_CONVENIO chooses the event code. Detail 94 maps to QCS, the same
			// as detail 2. An empty TIPO_FORNECEDOR makes charAt(0) throw, and a null one throws a
			// NullPointerException.
			if (lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 1) {
                lancto.evento = "QCA";
                lancto.tipo_evento = "QCA";
	            lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
			} else if (lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 2) {
                lancto.evento = "QCS";
                lancto.tipo_evento = "QCS";
	            lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
			} else if (lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 3) {
                lancto.evento = "QCC";
                lancto.tipo_evento = "QCC";
	            lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
			} else if (lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 7) {
                lancto.evento = "QCT";
	            lancto.tipo_evento = "QCT";
	            lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
			} else if (lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 8) {
                lancto.evento = "QTF";
                lancto.tipo_evento = "QTF";
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
			} else if (lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 10) {
                lancto.evento = "QAC";
	            lancto.tipo_evento = "QAC";
	            lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
			} else if(lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 11 ){
	            lancto.evento = "QCG";
	            lancto.tipo_evento = "QCG";
	            lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");  
			} else if(lancto.evento.charAt(0) == 'F'  && lancto.id_detalhe == 9  ){
	            lancto.evento = "QCO";
	            lancto.tipo_evento = "QCO";
	            lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
			} else if(lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 94 ){
	            lancto.evento = "QCS";
	            lancto.tipo_evento = "QCS";
	            lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
			} else if (lancto.evento.charAt(0) == 'C' && lancto.id_detalhe == 4) {
				if((qry.getString("ORIGEM") != null) && (qry.getString("ORIGEM").equals("E"))) {
					lancto.evento = "QEA";
				} else 
					lancto.evento = "QUA";
	        } else if (lancto.evento.charAt(0) == 'C' && lancto.id_detalhe == 5) {
				if((qry.getString("ORIGEM") != null) && (qry.getString("ORIGEM").equals("E"))) {
					lancto.evento = "QES";
				} else 
					lancto.evento = "QUS";
            } else if (lancto.evento.charAt(0) == 'C' && lancto.id_detalhe == 6) {
				if((qry.getString("ORIGEM") != null) && (qry.getString("ORIGEM").equals("E"))) {
					lancto.evento = "QEC";
				} else 
					lancto.evento = "QUC";
            } else if (lancto.evento.charAt(0) == 'C' && lancto.id_detalhe == 91) {
				if((qry.getString("ORIGEM") != null) && (qry.getString("ORIGEM").equals("E"))) {
					lancto.evento = "QCE";
				} else 
					lancto.evento = "CRQ";
            } else {
                // An unknown supplier-type and agreement-type pair is thrown outside the inner
                // try, so the whole recalculation stops rather than skipping the row.
                throw new RuntimeException("Tipo de quitação desconhecido: Convênio" + lancto.evento.charAt(0) + " tipo de convenio: " + lancto.id_detalhe);
            }

			// Date.getYear() counts years from 1900, so 115 is 2015 and 114 is 2014. This posts an
			// extra ARC entry only when the quittance is accounted in 2015 or later and the
			// receipt was in 2014 or earlier. Both dates must be non-null here: getYear on a null
			// DT_RECEBE or DT_CONTABILIZACAO throws an exception, and that exception escapes the
			// row loop and aborts the whole method.
			if((lancto.evento.equals("CRQ") || lancto.evento.equals("QCE")) && 
				qry.getDate("DT_CONTABILIZACAO").getYear() >= 115 &&
				qry.getDate("DT_RECEBE").getYear() <= 114){
				// The event is swapped to ARC for one call and then restored, because
				// processarQuitacaoConvenio receives the same lancto object and the checks below
				// still need the original event code.
				String lanctoAux = lancto.evento;
				lancto.evento = "ARC";				


				Contabilizacao2021.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0), lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());		
				lancto.evento = lanctoAux;
				
			}

			if((lancto.evento.equals("QUC") || lancto.evento.equals("QEC") || 
			   lancto.evento.equals("QEA") || lancto.evento.equals("QUA") ||
			   lancto.evento.equals("QES") || lancto.evento.equals("QUS")) && 
				qry.getDate("DT_CONTABILIZACAO").getYear() >= 115 &&
				qry.getDate("DT_RECEBE").getYear() <= 114){
				String lanctoAux = lancto.evento;
				lancto.evento = "ARA";				                
        Contabilizacao2021.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0), lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());		
				lancto.evento = lanctoAux;
				
			}

				try {	
					        // A negative value on any of these receivable-type events posts
					        // nothing; only the progress counter moves. Every other event is
					        // posted whatever its sign.
					        if (lancto.valor < 0 && (lancto.evento.equals("CRQ") || lancto.evento.equals("QUA")
							|| lancto.evento.equals("QUC") || lancto.evento.equals("QUS")
							|| lancto.evento.equals("QEA") || lancto.evento.equals("QES")
							|| lancto.evento.equals("QEC") || lancto.evento.equals("QCE"))) {
                                } else {
                                    Contabilizacao2021.processarQuitacaoConvenio(transacao,  lancto , lancto.evento.charAt(0),  lancto.id_exercicio,lancto.id_orgao, Global.gAcesso.getSgbd());
                                }
                                if (progressoInterface != null) {
					        setProgress(progressoInterface.getValue() + 1);
					        }
				}
				catch (Exception e)
				{    
					e.printStackTrace();
		            if (exibirErro)     	    			 
		        	addLogItem("Quitação de Convenios", "", e.getMessage(), TipoItemLog.Critico);
		            erros = true;
		        }

		  } // while	   
		  qry.getStatement().close();
		} catch(Exception e) {	 	  
		  throw new RuntimeException(e); 		  
		}    
	  }  // method recontabilizarQCO

    private void recontabilizarCOT(EddyConnection transacao, String where, String where_aditivo, String where_estorno,
            String where_reajuste, String id_orgao, int id_exercicio) {
        where = " WHERE  " + where;
        where_aditivo = " where " + where_aditivo;
        where_estorno = " where " + where_estorno;
        where_reajuste = " where " + where_reajuste;

        try {
            // The first branch takes the contracts with no parent. The second takes the amendments
            // and uses the parent's ID_FICHA_VARIACAO and ID_CONTRATACAO, so an amendment is
            // posted under its parent's hiring type. In a UNION ALL the result columns are named
            // by the first SELECT, which is why reading "VL_MESCLADO" also works for the amendment
            // rows aliased VL_SERVICO.
            String sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, coalesce(A.DT_CONTABILIDADE, A.DT_INICIO) as DT_INICIO , A.VALOR, A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) as ID_EXERCICIO, A.ID_SEQUENCIAL, A.ID_CONTRATACAO, A.VALOR2 as VL_MATERIAL, A.VALOR3 AS VL_MESCLADO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n" + where
                    + " and A.id_parente IS NULL \n"
                    + "union all\n"
                    + "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, coalesce(A.DT_CONTABILIDADE, A.DT_INICIO), A.VALOR, C.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) as ID_EXERCICIO, \n"
                    + "A.ID_SEQUENCIAL, C.ID_CONTRATACAO, A.VALOR2 as VL_MATERIAL, A.VALOR3 AS VL_SERVICO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "inner join CONTABIL_CONTRATO C ON C.ID_CONTRATO = A.ID_PARENTE AND C.ID_ORGAO = A.ID_ORGAO\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO" + where_aditivo;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);

            if (progressoInterface != null) {
                // The maximum counts only the signature rows, yet the estorno and reajuste loops
                // below keep adding to the same progress value, so the value can pass the maximum.
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            // Cancelling stops before the next row. Rows already posted stay in the transaction,
            // and the remaining rows and later queries are skipped.
            while (qry.next() && !cancelado) {
                Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();

                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                // Column 3 is the coalesced accounting date, so the entry date falls back to
                // DT_INICIO when DT_CONTABILIDADE is null.
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                // The exercise comes from the parameter, not from the row's computed ID_EXERCICIO,
                // so every entry is booked in the exercise being processed.
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "ASSINATURA DE CONTRATO - "
                        + Util.mascarar("####/####-########", qry.getString(1));

                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");

                // Each row has its own try block, so one failing row is logged and flags erros
                // while the loop continues with the next row.
                try {

                    // Hiring types 13, 92 and 93 are split into two postings, a material part and
                    // a mixed or service part, instead of a single posting of VALOR.
                    if (qry.getInt("ID_CONTRATACAO") == 13 || qry.getInt("ID_CONTRATACAO") == 92 || qry.getInt("ID_CONTRATACAO") == 93) {
                        // A signature is skipped only when both parts are zero; if just one part
                        // is zero it is still posted, with a zero value. The estorno and reajuste
                        // loops below make no such check.
                        if (qry.getDouble("VL_MATERIAL") == 0.0 && qry.getDouble("VL_MESCLADO") == 0.0) {
                            if (exibirErro) {
                                addLogItem("Assinatura de Contratos ", "","Valor de Material e Serviço zerados - Verifique o contrato - " 
                                        + Util.mascarar("####/####-########", qry.getString(1)), TipoItemLog.Atencao);
                            }
                        } else {
                            // For the material part, type 92 uses event code 2 (CAS) and types 13
                            // and 93 use code 1 (CAB).
                            if (qry.getInt("ID_CONTRATACAO") == 92) {
                                lancto.valor = qry.getDouble("VL_MATERIAL");
                                getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                                Contabilizacao2021.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                            } else {
                                lancto.valor = qry.getDouble("VL_MATERIAL");
                                getTipoEventoAssContrato(1, qry.getString("ID_CONTRATO"), lancto);
                                Contabilizacao2021.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                            }

                            // The same lancto object is reused here, so the second posting
                            // overwrites valor, evento and tipo_evento set for the first. The
                            // escriturar call therefore has to come before this point.
                            switch (qry.getInt("ID_CONTRATACAO")) {
                                // For the mixed part, type 13 uses code 2 (CAS) and types 92 and
                                // 93 use code 4 (CAA).
                                case 13: {
                                    lancto.valor = qry.getDouble("VL_MESCLADO");
                                    getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                                    Contabilizacao2021.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                                    break;
                                }
                                case 92:
                                case 93: {
                                    lancto.valor = qry.getDouble("VL_MESCLADO");
                                    getTipoEventoAssContrato(4, qry.getString("ID_CONTRATO"), lancto);
                                    Contabilizacao2021.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                                    break;
                                }
                            }
                        }
                    } else {
                        // For all other types the hiring code itself selects the event, and the
                        // whole VALOR is posted once.
                        lancto.valor = qry.getDouble("VALOR");
                        getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2021.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                    }
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    // The exceptions of single rows are always flagged in erros. exibirErro only
                    // decides whether they also reach the log.
                    e.printStackTrace();

                    if (exibirErro) {
                        addLogItem("Assinatura de Contrato", "", e.getMessage(), TipoItemLog.Critico);
                    }

                    erros = true;
                }
            }
            // This closes the statement that produced the result set before the next query reuses
            // the qry variable.
            qry.getStatement().close();

            sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO) AS DT_ESTORNO, E.VL_ESTORNO, \n"
                    + "A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO)) as ID_EXERCICIO, A.ID_SEQUENCIAL, E.OBSERVACAO, A.ID_CONTRATACAO, E.VALOR2 as VL_MATERIAL, E.VALOR3 AS VL_MESCLADO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_CONTRATO_ESTORNO E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n"
                    + where_estorno;
            qry = transacao.createEddyStatement().executeQuery(sql);

            while (qry.next() && !cancelado) {
                Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();

                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "ESTORNO DE CONTRATO: " + qry.getString("OBSERVACAO");
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");

                try {
                    // Estornos follow the same split and event codes as signatures, but every
                    // value is negated. For example, VL_ESTORNO 1500.00 is posted as -1500.00
                    // under the same event.
                    if (qry.getInt("ID_CONTRATACAO") == 13 || qry.getInt("ID_CONTRATACAO") == 92 || qry.getInt("ID_CONTRATACAO") == 93) {
                        if (qry.getInt("ID_CONTRATACAO") == 92) {
                            // Unlike signatures, no check for both parts being zero is made here,
                            // so zero values are posted.
                            lancto.valor = qry.getDouble("VL_MATERIAL") * -1D;
                            getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                            Contabilizacao2021.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                        } else {
                            lancto.valor = qry.getDouble("VL_MATERIAL") * -1D;
                            getTipoEventoAssContrato(1, qry.getString("ID_CONTRATO"), lancto);
                            Contabilizacao2021.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                        }

                        switch (qry.getInt("ID_CONTRATACAO")) {
                            case 13: {
                                lancto.valor = qry.getDouble("VL_MESCLADO") * -1D;
                                getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                                Contabilizacao2021.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                                break;
                            }
                            case 92:
                            case 93: {
                                lancto.valor = qry.getDouble("VL_MESCLADO") * -1D;
                                getTipoEventoAssContrato(4, qry.getString("ID_CONTRATO"), lancto);
                                Contabilizacao2021.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                                break;
                            }
                        }

                    } else {
                        lancto.valor = qry.getDouble("VL_ESTORNO") * -1D;
                        getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2021.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                    }
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (exibirErro) {
                        addLogItem("Estorno de Contrato", "", e.getMessage(), TipoItemLog.Critico);
                    }

                    erros = true;
                }
            }
            qry.getStatement().close();

            sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE) AS DT_REAJUSTE, E.VL_REAJUSTE, \n"
                    + "A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE)) as ID_EXERCICIO,\n"
                    + "A.ID_SEQUENCIAL, E.OBSERVACAO, A.ID_CONTRATACAO, E.VALOR2 as VL_MATERIAL, E.VALOR3 AS VL_SERVICO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_CONTRATO_REAJUSTE E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n"
                    + "AND E.ID_ORGAO = A.ID_ORGAO\n"
                    + where_reajuste;
            qry = transacao.createEddyStatement().executeQuery(sql);

            while (qry.next() && !cancelado) {
                Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();

                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "REAJUSTE DE CONTRATO: " + qry.getString("OBSERVACAO");
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");

                try {
                    // Reajustes use the same split and event codes as signatures, with positive
                    // values, and no check for zero values.
                    if (qry.getInt("ID_CONTRATACAO") == 13 || qry.getInt("ID_CONTRATACAO") == 92 || qry.getInt("ID_CONTRATACAO") == 93) {
                        if (qry.getInt("ID_CONTRATACAO") == 92) {
                            lancto.valor = qry.getDouble("VL_MATERIAL");
                            getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                            Contabilizacao2021.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                        } else {
                            lancto.valor = qry.getDouble("VL_MATERIAL");
                            getTipoEventoAssContrato(1, qry.getString("ID_CONTRATO"), lancto);
                            Contabilizacao2021.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                        }

                        switch (qry.getInt("ID_CONTRATACAO")) {
                            case 13: {
                                // This query aliases the mixed part as VL_SERVICO, so the column
                                // name read here differs from the other two loops.
                                lancto.valor = qry.getDouble("VL_SERVICO");
                                getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                                Contabilizacao2021.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                                break;
                            }
                            case 92:
                            case 93: {
                                lancto.valor = qry.getDouble("VL_SERVICO");
                                getTipoEventoAssContrato(4, qry.getString("ID_CONTRATO"), lancto);
                                Contabilizacao2021.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                                break;
                            }
                        }

                    } else {
                        lancto.valor = qry.getDouble("VL_REAJUSTE");
                        getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2021.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                    }
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (exibirErro) {
                        addLogItem("Reajuste de Contrato", "", e.getMessage(), TipoItemLog.Critico);
                    }

                    erros = true;
                }
            }
            qry.getStatement().close();

        } catch (Exception ex) {
            // A failure outside the per-row blocks, such as in a query, stops the whole run and is
            // rethrown unchecked, leaving the rollback to the caller that owns the transaction.
            throw new RuntimeException(ex);
        }
    }

    // Define o evento contábil do lançamento conforme o tipo de contratação
    private void getTipoEventoAssContrato(int tipo, String idContrato, Contabilizacao2021.LanctoEscriturar lancto) {
        switch (tipo) {
            case 11:
                lancto.evento = "APC";
                lancto.tipo_evento = "APC";
                break;
            case 2:
            case 3:
            case 95:
                lancto.evento = "CAS";
                lancto.tipo_evento = "CAS";
                break;
            case 4:
                lancto.evento = "CAA";
                lancto.tipo_evento = "CAA";
                break;
            case 1:
                lancto.evento = "CAB";
                lancto.tipo_evento = "CAB";
                break;
            case 13:
                lancto.evento = "AMS";
                lancto.tipo_evento = "AMS";
                break;
            case 96:
                lancto.evento = "ACS";
                lancto.tipo_evento = "ACS";
                break;
            case 97:
                lancto.evento = "CAP";
                lancto.tipo_evento = "CAP";
                break;
            case 98:
                lancto.evento = "CAE";
                lancto.tipo_evento = "CAE";
                break;
            case 94:
                lancto.evento = "CAI";
                lancto.tipo_evento = "CAI";
                break;
            case 99:
                lancto.evento = "CAO";
                lancto.tipo_evento = "CAO";
                break;
            // An unknown code leaves evento and tipo_evento unchanged and only flags erros. The
            // caller still goes on to call escriturar afterwards. On the second call of a split,
            // the event kept is the one set by the first call.
            default:
                if (exibirErro) {
                    addLogItem("Evento não cadastrado. Contrato: " + idContrato, "Verifique com a Acme Sistemas" ,"", TipoItemLog.Critico);
                }
                erros = true;
                break;
        }
    }

    /**
     * Builds one accounting entry per agreement, amendment, readjustment and reversal row, then
     * books each through Contabilizacao2021.escrituracaoCON. Each where argument must be a bare
     * condition without the keyword, since "where" is prefixed here; passing an empty string
     * leaves a dangling "where" and the query fails.
     */
    private void recontabilizarCOA(EddyConnection transacao, String where,
            String where_aditivo, String where_estorno_conv,
            String where_reajuste_conv, String id_orgao, int id_exercicio) {
        where = "\nwhere  " + where;
        // Each branch of the union gets its own filter because the aliases differ: the amendment
        // branch uses "a" and "c", the readjustment and reversal branches use "C" for the child
        // table and "CC" for the agreement.
        where_aditivo = "\nwhere " + where_aditivo;
        where_reajuste_conv = "\nwhere " + where_reajuste_conv;
        where_estorno_conv = "\nwhere " + where_estorno_conv;

        try {

            // Agreements, their amendments, readjustments and reversals in one result set
            String sql = "SELECT C.ID_CONVENIO, "
                    + "coalesce(C.DT_CONTABILIDADE, C.DT_VIGENCIA_INICIAL) as DT_VIGENCIA_INICIAL, (C.VALOR - C.valor_contra) as valor,\n"
                    + "extract(year from C.DT_VIGENCIA_INICIAL) as ID_EXERCICIO, C.TIPO_CONVENIO,\n"
                    + "F.ID_FORNECEDOR, C.ORIGEM, null as FinalidadeAdit, null as tipo_estorno, null as dt_contabilizacao , 'N'  as EXERCICIO_ANTERIOR\n"
                    + "FROM CONTABIL_CONVENIO C\n"
                    + "LEFT JOIN FORNECEDOR F on F.CPF_CNPJ = C.CPF_CNPJ and F.ID_ORGAO = C.ID_ORGAO" + where
                    + " and c.id_convenio not in ('0021 018') \n"
                    + "union all\n"
                    + "select a.ID_CONVENIO, coalesce (a.dt_contabilidade, a.DT_ADITAMENTO) as DT_ADITAMENTO, coalesce(a.VL_TRANSF, 0), \n"
                    + "extract(year from a.DT_ADITAMENTO) as ID_EXERCICIO, \n"
                    + "c.TIPO_CONVENIO, F.ID_FORNECEDOR, C.ORIGEM, a.cod_finalidade, null as tipo_estorno, null as dt_contabilizacao , 'N' as EXERCICIO_ANTERIOR\n"
                    + "from CONTABIL_CONVENIO_ADIT a\n"
                    + "left join contabil_convenio c on c.id_convenio = a.id_convenio and a.id_orgao = c.id_orgao\n"
                    + "LEFT JOIN FORNECEDOR F on F.CPF_CNPJ = C.CPF_CNPJ and F.ID_ORGAO = C.ID_ORGAO" + where_aditivo
                    + "\n"
                    + "union all\n"
                    + "SELECT C.ID_CONVENIO, C.DATA, C.VALOR,\n"
                    + "extract(year from C.DATA) as ID_EXERCICIO, CC.TIPO_CONVENIO,\n"
                    + "F.ID_FORNECEDOR, CC.ORIGEM, null as FinalidadeAdit, null as tipo_estorno, c.dt_contabilizacao, 'N' as EXERCICIO_ANTERIOR\n"
                    + "FROM CONTABIL_CONVENIO_REAJUSTE C\n"
                    + "INNER JOIN contabil_convenio CC ON CC.id_convenio = C.id_convenio AND CC.id_orgao = C.id_orgao\n"
                    + "LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = CC.CPF_CNPJ AND F.id_orgao = CC.id_orgao"
                    + where_reajuste_conv + "\n"
                    + "union all\n"
                    + "SELECT C.ID_CONVENIO, C.DATA, C.VALOR * -1,\n"
                    + "extract(year from C.DATA) as ID_EXERCICIO, CC.TIPO_CONVENIO,\n"
                    + "F.ID_FORNECEDOR, CC.ORIGEM, null as FinalidadeAdit, c.tipo_estorno, c.dt_contabilizacao, C.EXERCICIO_ANTERIOR\n"
                    + "FROM CONTABIL_CONVENIO_ESTORNO C\n"
                    + "INNER JOIN contabil_convenio CC ON CC.id_convenio = C.id_convenio AND CC.id_orgao = C.id_orgao\n"
                    + "LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = CC.CPF_CNPJ AND F.id_orgao = CC.id_orgao"
                    + where_estorno_conv;

            // All four branches must keep the same column order and types for the union to work;
            // the loop reads columns by alias from the first branch, so DT_VIGENCIA_INICIAL also
            // carries the amendment date and the readjustment or reversal DATA.
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            Contabilizacao2021.LanctoEscriturar lancto;

            setProgress(0);

            if (progressoInterface != null) {

                // The maximum is the total row count of the union, so the progress bar reaches it
                // only if every row is booked without error.
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            // Cancellation is checked once per row; rows already booked stay in the transaction,
            // and the caller decides whether to commit or roll back.
            while (qry.next() && !cancelado) {
                lancto = new Contabilizacao2021.LanctoEscriturar();

                lancto.id_lancto = qry.getInt("ID_CONVENIO");
                System.out.println(lancto.id_lancto);

                // Only readjustment and reversal rows carry dt_contabilizacao; for agreements and
                // amendments it is always null, so their own date column is used.
                if (qry.getDate("dt_contabilizacao") != null
                        && !"".equals(qry.getDate("dt_contabilizacao").toString())) {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate("dt_contabilizacao"));
                } else {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate("DT_VIGENCIA_INICIAL"));
                }

                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                // Column 1 is ID_CONVENIO, read as text here for the mask, while id_lancto reads
                // the same column as an int.
                lancto.historico = "ASSINATURA DE CONVENIO - " + Util.mascarar("####/####-########", qry.getString(1));
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                // Reversal rows arrive already negated by the query (VALOR * -1); amendment values
                // default to 0 when VL_TRANSF is null.
                lancto.valor = qry.getDouble("VALOR");
                // A null FinalidadeAdit reads as 0 through getInt, so only amendment rows with a
                // positive code enter here; otherwise finalidadeAdit keeps whatever default
                // LanctoEscriturar gives it.
                if (qry.getInt("FinalidadeAdit") > 0) {
                    lancto.finalidadeAdit = qry.getInt("FinalidadeAdit");
                    // Purpose 1 is treated as a suppression: a negative amount is made positive,
                    // for example -500.00 becomes 500.00, because the suppression event itself
                    // carries the direction.
                    if (lancto.finalidadeAdit == 1 && lancto.valor < 0) {
                        lancto.valor *= -1;
                    }
                }

                // Event chosen by agreement type: suppression, reversal or signature
                switch (qry.getInt("TIPO_CONVENIO")) {
                    case 1:
                        // The "> 0" test is redundant with "== 1"; both must hold for the
                        // suppression event.
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCA";
                            lancto.tipo_evento = "SCA";

                        } else if (qry.getInt("tipo_estorno") == 2) {
                            // Reversal rows were negated in the query, so this second negation
                            // makes the booked amount positive again, for example a stored 200.00
                            // comes back as -200.00 and is booked as 200.00; the ERV event
                            // supplies the direction.
                            lancto.valor *= -1;
                            lancto.evento = "ERV";
                            lancto.tipo_evento = "ERV";
                        } else {
                            lancto.evento = "AAC";
                            lancto.tipo_evento = "AAC";
                        }

                        break;
                    case 2:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCA";
                            lancto.tipo_evento = "SCA";
                        } else if (qry.getInt("tipo_estorno") == 2) {
                            lancto.valor *= -1;
                            lancto.evento = "ERV";
                            lancto.tipo_evento = "ERV";
                        } else {
                            lancto.evento = "SAC";
                            lancto.tipo_evento = "SAC";
                        }

                        break;
                    case 3:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCA";
                            lancto.tipo_evento = "SCA";
                            lancto.historico = "Supressão de " + lancto.historico;
                        } else if (qry.getInt("tipo_estorno") == 2) {
                            lancto.valor *= -1;
                            lancto.evento = "ERV";
                            lancto.tipo_evento = "ERV";
                        } else {
                            lancto.evento = "CAC";
                            lancto.tipo_evento = "CAC";
                        }
                        break;
                    case 4:
                        // Types 4, 5, 6 and 91 depend on ORIGEM to pick the event. When ORIGEM is
                        // null a critical log item is added, but the entry is still passed to
                        // escrituracaoCON with no event set.
                        if (qry.getString("ORIGEM") != null) {
                            if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                                lancto.evento = "SRA";
                                lancto.tipo_evento = "SRA";
                                lancto.historico = "Supressão de " + lancto.historico;
                            } else if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor *= -1;
                                lancto.evento = "ESV";
                                lancto.tipo_evento = "ESV";
                            } else if (qry.getString("ORIGEM").equals("U")) {
                                lancto.evento = "AAU";
                                lancto.tipo_evento = "AAU";
                            } else {
                                lancto.evento = "ARE";
                                lancto.tipo_evento = "ARE";
                            }
                        } else {
                            addLogItem("Campo Origem Vazio", " Numero do Convenio",
                                    Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);
                        }
                        break;
                    case 5:
                        if (qry.getString("ORIGEM") != null) {
                            if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                                lancto.evento = "SRA";
                                lancto.tipo_evento = "SRA";
                                lancto.historico = "Supressão de " + lancto.historico;
                            } else if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor *= -1;
                                lancto.evento = "ESV";
                                lancto.tipo_evento = "ESV";
                            } else if (qry.getString("ORIGEM").equals("U")) {
                                lancto.evento = "SRU";
                                lancto.tipo_evento = "SRU";
                            } else {
                                lancto.evento = "AAE";
                                lancto.tipo_evento = "AAE";
                            }
                        } else {
                            addLogItem("Campo Origem Vazio", " Numero do Convenio",
                                    Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);
                        }

                        break;
                    case 6:
                        if (qry.getString("ORIGEM") != null) {
                            if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                                lancto.evento = "SRA";
                                lancto.tipo_evento = "SRA";
                                lancto.historico = "Supressão de " + lancto.historico;
                            } else if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor *= -1;
                                lancto.evento = "ESV";
                                lancto.tipo_evento = "ESV";
                            } else if (qry.getString("ORIGEM").equals("U")) {
                                lancto.evento = "CAU";
                                lancto.tipo_evento = "CAU";
                            } else {
                                lancto.evento = "SRE";
                                lancto.tipo_evento = "SRE";
                            }
                        } else {
                            addLogItem("Campo Origem Vazio", " Numero do Convenio",
                                    Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);
                        }

                        break;
                    case 7:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "STC";
                            lancto.tipo_evento = "STC";
                        } else if (qry.getInt("tipo_estorno") == 2) {
                            lancto.valor *= -1;
                            lancto.evento = "ETC";
                            lancto.tipo_evento = "ETC";
                        } else {
                            lancto.evento = "ACT";
                            lancto.tipo_evento = "ACT";
                        }

                        break;
                    case 8:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "STF";
                            lancto.tipo_evento = "STF";
                        } else if (qry.getInt("tipo_estorno") == 2) {
                            lancto.valor *= -1;
                            lancto.evento = "ETF";
                            lancto.tipo_evento = "ETF";
                        } else {
                            // EXERCICIO_ANTERIOR is the literal 'N' for agreement, amendment and
                            // readjustment rows, so AFA can only be chosen for reversal rows
                            // marked 'S'. A null value from the reversal table would throw here
                            // and abort the whole run through the outer catch.
                            if (!qry.getString("EXERCICIO_ANTERIOR").equals("S")) {
                                lancto.evento = "ATF";
                                lancto.tipo_evento = "ATF";
                            } else {
                                lancto.evento = "AFA";
                                lancto.tipo_evento = "AFA";
                            }
                        }
                        break;
                    case 9:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCC";
                            lancto.tipo_evento = "SCC";
                            lancto.historico = "Supressão de " + lancto.historico;
                        } else if (qry.getInt("tipo_estorno") == 2) {
                            lancto.valor *= -1;
                            lancto.evento = "ECV";
                            lancto.tipo_evento = "ECV";
                        } else {
                            lancto.evento = "OCC";
                            lancto.tipo_evento = "OCC";
                        }

                        break;
                    case 10:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCX";
                            lancto.tipo_evento = "SCX";
                        } else if (qry.getInt("tipo_estorno") == 2) {
                            lancto.valor *= -1;
                            lancto.evento = "EAC";
                            lancto.tipo_evento = "EAC";
                        } else {
                            lancto.evento = "ACO";
                            lancto.tipo_evento = "ACO";
                        }

                        break;
                    case 11:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCG";
                            lancto.tipo_evento = "SCG";
                        } else if (qry.getInt("tipo_estorno") == 2) {
                            lancto.valor *= -1;
                            lancto.evento = "ECG";
                            lancto.tipo_evento = "ECG";
                        } else {
                            lancto.evento = "ACG";
                            lancto.tipo_evento = "ACG";
                        }

                        break;
                    case 91:

                        if (qry.getString("ORIGEM") != null) {
                            if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                                lancto.evento = "SCR";
                                lancto.tipo_evento = "SCR";
                                lancto.historico = "Supressão de " + lancto.historico;
                            } else if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor *= -1;
                                lancto.evento = "EVR";
                                lancto.tipo_evento = "EVR";
                            } else if (qry.getString("ORIGEM").equals("U")) {
                                lancto.evento = "OCR";
                                lancto.tipo_evento = "OCR";
                            } else {
                                lancto.evento = "ACE";
                                lancto.tipo_evento = "ACE";
                            }
                        } else {
                            addLogItem("Campo Origem Vazio", " Numero do Convenio",
                                    Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);
                        }

                        break;
                    case 94:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCA";
                            lancto.tipo_evento = "SCA";
                        } else if (qry.getInt("tipo_estorno") == 2) {
                            lancto.valor *= -1;
                            lancto.evento = "ERV";
                            lancto.tipo_evento = "ERV";
                        } else {
                            lancto.evento = "SAC";
                            lancto.tipo_evento = "SAC";
                        }

                        break;

                }

                // A failure on one entry is caught so the remaining rows are still booked; the
                // erros flag records it, and a log item is added only when exibirErro is set.
                try {
                    Contabilizacao2021.escrituracaoCON(transacao, lancto, false, Global.gAcesso.getSgbd());

                    // Progress advances only for entries booked without error.
                    if (progressoInterface != null)
                        setProgress(progressoInterface.getValue() + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro)
                        addLogItem("Assinatura de Convênio", "", e.getMessage(), TipoItemLog.Critico);
                    erros = true;
                }

            }

            // Closing the statement also releases its result set. It is skipped if an exception
            // reaches the outer catch.
            qry.getStatement().close();
        } catch (Exception e) {
            // Query or reading errors are rethrown unchecked so the caller can roll back the
            // transaction.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

	/**
	 * Rebuilds the convenio status entries for the rows picked by the given filter, which is
	 * appended after WHERE unchanged and must be a valid SQL condition. The year and organ written
	 * on each entry come from the parameters, not from the row.
	 */
	private void recontabilizarSCO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = "\nwhere "+ where;
		try {
			String sql = "SELECT C.ID_CONVENIO, s.data as data , cp.vl_prestacao as valor,\n" + "extract(year from C.DT_VIGENCIA_INICIAL) as ID_EXERCICIO, C.TIPO_CONVENIO,\n"
					+ "F.ID_FORNECEDOR, C.ORIGEM, s.tipo, s.id_convenio_status, s.dt_orgao, p.data as dt_pagto, ff.ID_RECURSO, ff.ID_APLICACAO\n"
					+ "FROM contabil_convenio_status s\n" + "inner join contabil_convenio c on c.id_convenio = s.id_convenio and c.id_orgao = s.id_orgao\n"
					+ "LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = C.cpf_cnpj AND F.ID_ORGAO = C.id_orgao\n"
					+ "inner join contabil_convenio_prest cp on cp.id_convenio = s.id_convenio and cp.id_orgao = s.id_orgao and cp.dt_prest = s.dt_prestacao\n"
					+ "inner join contabil_pagamento p on p.id_pagto = cp.id_pagto \n" + "inner join contabil_empenho ee on ee.id_regempenho = p.id_regempenho \n"
					+ "inner join contabil_ficha_despesa ff on ff.id_ficha = ee.id_ficha and ff.id_orgao = ee.id_orgao and ff.id_exercicio = ee.id_exercicio" + where;
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);
			setProgress(0);
			if(progressoInterface != null) {
				// The row count sets the progress bar length; setProgress(0) resets it before each
				// pass.
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			}
			// The cancel flag is checked before each row, so a cancel stops after the current
			// entry; entries already written stay in the transaction.
			while(qry.next() && !cancelado) {
				Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
				lancto.id_lancto = qry.getInt("id_convenio_status");
				lancto.data = Util.parseSqlToBrDate(qry.getDate("data"));
				lancto.dt_previsao = qry.getDate("dt_orgao");
				lancto.dt_previsao2 = qry.getDate("dt_pagto");
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				// Column 1 is ID_CONVENIO, shown in the history through the mask.
				lancto.historico = "STATUS DE CONVENIO - " + Util.mascarar("####/####-########", qry.getString(1));
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_convenio = qry.getString("ID_CONVENIO");
				lancto.valor = qry.getDouble("VALOR");
				lancto.id_recurso = qry.getString("ID_RECURSO");
				lancto.id_aplicacao = qry.getString("ID_APLICACAO");

				// TIPO is the status type: 0 signing, 1 signing cancelled, 2 to 8 further
				// statuses, each split by whether TIPO_CONVENIO is 1, 2, 3, 9 or 94. For any other
				// TIPO, or a TIPO_CONVENIO not listed under case 0, no event is set and the entry
				// is still passed on.
				switch (qry.getInt("TIPO"))
				{
					case 0: // Assinatura
					{
						switch (qry.getInt("TIPO_CONVENIO"))
						{
						case 9: //Obras
						{
							lancto.evento = "OMC";
							lancto.tipo_evento = "OMC";
							break;
						}
						case 8: //TFA
						{
							lancto.evento = "TFA";
							lancto.tipo_evento = "TFA";

							break;
						}
						case 7: //TAC
						{
							lancto.evento = "TAC";
							lancto.tipo_evento = "TAC";
							break;
						}
						case 6: //CONSORCIO
						{
							// ORIGEM must not be null here, or equals throws and the whole run
							// fails, not just this row.
							if (qry.getString("ORIGEM").equals("U"))
							{
								lancto.evento = "CUR";
								lancto.tipo_evento = "CUR";
							}
							else
							{
								lancto.evento = "CER";
								lancto.tipo_evento = "CER";
							}
							break;
						}
						case 5: //SERVICOS
						{
							if (qry.getString("ORIGEM").equals("U"))
							{
								lancto.evento = "SUR";
								lancto.tipo_evento = "SUR";
							}
							else
							{
								lancto.evento = "SER";
								lancto.tipo_evento = "SER";
							}
							break;
						}
						case 4: //ALIENACAO
						{
							if (qry.getString("ORIGEM").equals("U"))
							{
								lancto.evento = "AUR";
								lancto.tipo_evento = "AUR";
							}
							else
							{
								lancto.evento = "AER";
								lancto.tipo_evento = "AER";
							}
							break;
						}
						case 11:
						{
							lancto.evento = "CAG";
							lancto.tipo_evento = "CAG";
							break;
						}
						case 10:
						{
							lancto.evento = "CAT";
							lancto.tipo_evento = "CAT";
							break;
						}
						case 3: //CONVENIOS
						{
							lancto.evento = "CMC";
							lancto.tipo_evento = "CMC";
							break;
						}
						case 91:
						{
							if (qry.getString("ORIGEM").equals("U"))
							{
								lancto.evento = "OUR";
								lancto.tipo_evento = "OUR";
							}
							else
							{
								lancto.evento = "OER";
								lancto.tipo_evento = "OER";
							}
							// segue para o caso seguinte, que define SMC
						}
						// Case 91 has no break, so it falls through here: the OUR/OER just set is
						// overwritten and every 91 row ends as SMC, like 94 and 2.
						case 94:
						case 2:
						{
							lancto.evento = "SMC";
							lancto.tipo_evento = "SMC";
							break;
						}
						case 1: //AMC
						{
							lancto.evento = "AMC";
							lancto.tipo_evento = "AMC";
							break;
						}
						}
						break;
					}
					case 1: //Cancelamento Assinatura
					{ if(qry.getInt("TIPO_CONVENIO") == 9) {
							lancto.evento = "CCI";
							lancto.tipo_evento = "CCI";
						} else if(qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 94) {
							lancto.evento = "SCI";
							lancto.tipo_evento = "SCI";
						} else {
							lancto.evento = "CRI";
							lancto.tipo_evento = "OER";
						}
						break;
					}
					case 2:
					{
						if(qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9 || qry.getInt("TIPO_CONVENIO") == 94) {
							lancto.evento = "CEE";
							lancto.tipo_evento = "CEE";
						} else {
							lancto.evento = "CRN";
							lancto.tipo_evento = "CRN";
						}
						break;
					}
					case 3:
					{
						if(qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9 || qry.getInt("TIPO_CONVENIO") == 94) {
							lancto.evento = "CCS";
							lancto.tipo_evento = "CCS";
						} else {
							lancto.evento = "CRS";
							lancto.tipo_evento = "CRS";
						}
						break;
					}
					case 4:
					{
						if(qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9 || qry.getInt("TIPO_CONVENIO") == 94) {
							lancto.evento = "CCH";
							lancto.tipo_evento = "CCH";
						} else {
							lancto.evento = "CRH";
							lancto.tipo_evento = "CRH";
						}
						break;
					}
					case 5:
					{
						if(qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9 || qry.getInt("TIPO_CONVENIO") == 94) {
							lancto.evento = "CCC";
							lancto.tipo_evento = "CCC";
						} else {
							lancto.evento = "CRC";
							lancto.tipo_evento = "CRC";
						}
						break;
					}
					case 6:
					{
						if(qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9 || qry.getInt("TIPO_CONVENIO") == 94) {
							lancto.evento = "CCA";
							lancto.tipo_evento = "CCA";
						} else {
							lancto.evento = "CRA";
							lancto.tipo_evento = "CRA";
						}
						break;
					}
					case 7:
					{
						if(qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9 || qry.getInt("TIPO_CONVENIO") == 94) {
							lancto.evento = "CCR";
							lancto.tipo_evento = "CCR";
						} else {
							lancto.evento = "CRR";
							lancto.tipo_evento = "CRR";
						}
						break;
					}
					case 8:
					{
						if(qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9 || qry.getInt("TIPO_CONVENIO") == 94) {
							lancto.evento = "CCF";
							lancto.tipo_evento = "CCF";
						} else {
							lancto.evento = "CRF";
							lancto.tipo_evento = "CRF";
						}
						break;
					}
				}
				
				try {
					// A failure on one entry is logged only when exibirErro is set; the flag erros
					// is always raised and the loop goes on to the next row.
					Contabilizacao2021.escrituracaoSCO(transacao, lancto, false, Global.gAcesso.getSgbd());
					if(progressoInterface != null) {
						// Progress advances only on success here, so after failures it ends below
						// the maximum.
						setProgress(progressoInterface.getValue() + 1);
					}
				} catch(Exception e) {
					e.printStackTrace();
					if(exibirErro) {
						addLogItem("Assinatura de Convênio", "", e.getMessage(), TipoItemLog.Critico);	
					}
					erros = true;
				}
			}
			// The statement is closed only on the normal path; an exception before this line
			// leaves it open.
			qry.getStatement().close();
		} catch(Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	
	private boolean haBalanceteArmazenadoMes(EddyConnection c, int mes) {
		try {
			// Counts only rows flagged ARMAZENADO = 'S' whose DESCRICAO is one of the four SYRIRIA
			// account files, for this organ, exercise and month.
			String sql = "select count(1) from CONTABIL_TRIBUNAL_ARQUIVO where MES_REFERENCIA = " + mes + " and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio + " and ARMAZENADO = 'S' and DESCRICAO in ('SYRIRIA - CONTA CONTABIL ISOL', 'SYRIRIA - CONTA CONTABIL CONJ', 'SYRIRIA - CONTA CORRENTE ISOL', 'SYRIRIA - CONTA CORRENTE CONJ')";
			ResultSet rs = c.createEddyStatement().executeQuery(sql);
			rs.next();
			try {
				// In silent mode a stored balance is reported without the alert.
				if (rs.getInt(1) == 0)
					return false;
				if (silencioso)
					return true;
				// The alert is skipped when there is no display, but the method still reports
				// true.
				try{ Util.mensagemAlerta("Há balancete do SYRIRIA armazenado no mês!");}catch(HeadlessException e){}
				return true;
			} finally {
				rs.getStatement().close();
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	// CREDITOS
	private void recontabilizarCRE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " where "+ where;
		try {
			String sql = "SELECT A.ID_CREDITO, E.CREDITO_ADICIONAL, E.ID_TIPOCRED, A.DATA, A.VALOR as VALOR, A.ID_FICHA, FH.ID_APLICACAO AS ID_RECURSO FROM CONTABIL_CREDITO A\n" + 
		"INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND A.ID_LEI = E.ID_LEI AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_TIPOCRED = A.ID_TIPOCRED AND A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n" + 
		"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO\n" + where;
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet rs = eddyStatement.executeQuery(sql);
			setProgress(0);
			if(progressoInterface != null) {
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
			}
			while(rs.next() && !cancelado) {
				Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
				lancto.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
				lancto.id_exercicio = id_exercicio;
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				lancto.id_ficha = rs.getInt("ID_FICHA");
				lancto.id_lancto = rs.getInt("ID_CREDITO");
				lancto.id_orgao = id_orgao;
				lancto.tipo_evento = "CRE";
				lancto.evento = "CRE";
				lancto.valor = rs.getDouble("VALOR");
				lancto.id_ocorrencia = rs.getInt("ID_TIPOCRED");
				lancto.id_credito = rs.getInt("CREDITO_ADICIONAL");
				lancto.id_aplicacao = rs.getString("ID_RECURSO");
				// Keeps the first two characters of ID_APLICACAO and pads with six zeros, e.g.
				// "01110000" gives "01000000". A null ID_APLICACAO throws here, outside the inner
				// try, which aborts the whole loop instead of logging the row.
				lancto.id_recurso = lancto.id_aplicacao.substring(0, 2)+"000000";
				lancto.id_credito_id = lancto.id_lancto;
				try {
					Contabilizacao2021.escriturarCredito(transacao, lancto, false, Global.gAcesso.getSgbd());
				} catch(Exception e) {
					if(exibirErro) {
						e.printStackTrace();
						addLogItem("Créditos", e.getMessage(), "Id.: "+ lancto.id_lancto, TipoItemLog.Critico);	
					}
					// Errors are marked but the row is still counted in the progress below.
					erros = true;
				}
				if(progressoInterface != null) {
					setProgress(progressoInterface.getValue() + 1);
				}
			}
		} catch(Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * The SQL is only the WHERE clause, so the query has no SELECT, and rows are read without
	 * writing any entry.
	 */
	private void recontabilizarIDB(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " where "+ where;
		try {
			String sql = ""+ where;
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet rs = eddyStatement.executeQuery(sql);
			setProgress(0);
			if(progressoInterface != null) {
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
			}
			while(rs.next() && !cancelado) {
				new Contabilizacao2021.LanctoEscriturar();
			}
		} catch(Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	// QDD / QDA CREDITOS
	private void recontabilizarQDD(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " where "+ where;
		try {
			String sql = "SELECT A.ID_CREDITO, E.CREDITO_ADICIONAL, E.ID_TIPOCRED, A.DATA, A.VALOR as VALOR, A.ID_FICHA, FH.ID_APLICACAO AS ID_RECURSO \n" + 
		    "FROM CONTABIL_CREDITO A\n" + 
		    "INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND A.ID_LEI = E.ID_LEI AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_TIPOCRED = A.ID_TIPOCRED AND A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n" + 
		    "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO" + where;
		    EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet rs = eddyStatement.executeQuery(sql);
			setProgress(0);
			if(progressoInterface != null) {
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
			}
			while(rs.next() && !cancelado) {
				Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
				lancto.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
				lancto.id_exercicio = id_exercicio;
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				lancto.id_ficha = rs.getInt("ID_FICHA");
				lancto.id_lancto = rs.getInt("ID_CREDITO");
				lancto.id_orgao = id_orgao;
				lancto.valor = rs.getDouble("VALOR");
				// The sign of the credit picks the event: a negative value is a reduction (QDD),
				// while zero or positive is an addition (QDA).
				if(lancto.valor < 0) {
					lancto.tipo_evento = "QDD";
					lancto.evento = "QDD";
				} else {
					lancto.tipo_evento = "QDA";
					lancto.evento = "QDA";
				}
				lancto.id_ocorrencia = rs.getInt("ID_TIPOCRED");
				lancto.id_credito = rs.getInt("CREDITO_ADICIONAL");
				lancto.id_aplicacao = rs.getString("ID_RECURSO");
				// Same derivation as in recontabilizarCRE: the first two characters plus "000000".
				// A null or one-character ID_APLICACAO ends the run with a RuntimeException.
				lancto.id_recurso = lancto.id_aplicacao.substring(0, 2)+"000000";
				lancto.id_credito_id = lancto.id_lancto;
				try {
					Contabilizacao2021.escriturarCredito(transacao, lancto, false, Global.gAcesso.getSgbd());
				} catch(Exception e) {
					if(exibirErro) {
						e.printStackTrace();
						addLogItem("Créditos", e.getMessage(), "Id.: "+ lancto.id_lancto, TipoItemLog.Critico);	
					}
					erros = true;
				}
				if(progressoInterface != null) {
					setProgress(progressoInterface.getValue() + 1);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

    /**
     * Re-posts the transfer forecasts of one agency and exercise. With inicial it posts the
     * opening kind 'I' entries on 01/01. Otherwise it posts month mes, dated the first of that
     * month.
     */
    private void recontabilizarPrevisaoTransfere(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {

        String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND P.ID_EXERCICIO = " + id_exercicio;

        try {
            String sql = "";
            if (!inicial) {
                String especie = "'A','R', 'I'";
                // In January only kinds 'A' and 'R' are taken. Kind 'I' for month 1 is handled by
                // the initial branch, which reads only MES = 1, so it is not posted twice.
                if (mes == 1) {
                    especie = "'A','R'";
                }
                where_ += " and p.ESPECIE in (" + especie + ") and P.MES = " + mes;

                sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_TRANSFERE, P.ID_TRANSFERE,"
                        + "P.PREVIDENCIA, P.ID_RECURSO, p.MES_REFERENCIA, p.ID_CONCESSOR, p.ID_RECEBEDOR from CONTABIL_PREVISAO_TRANSFERE P\n" + where_;

            } else {

                // The initial branch replaces the filter rather than extending it. It ignores the
                // mes argument and always reads kind 'I' of month 1.
                where_ = "WHERE p.VALOR <> 0 AND p.ID_ORGAO = " + Util.quotarStr(id_orgao)
                        + " and P.ESPECIE = 'I' AND p.ID_EXERCICIO = " + id_exercicio + " and P.MES = 1";

                // This select has more columns than the non-initial one. Only positions 1 to 5 and
                // 7 and the named columns are read, so both selects must keep those at the same
                // places.
                sql = "SELECT 'I' as ESPECIE, p.VALOR, P.MES, p.TIPO_TRANSFERE, ID_TRANSFERE,"
                        + "p.PREVIDENCIA, p.ID_RECURSO, null as DATA, p.ID_EXERCICIO, p.MES_REFERENCIA, p.ID_CONCESSOR, p.ID_RECEBEDOR"
                        + "  FROM CONTABIL_PREVISAO_TRANSFERE p\n" + where_;

            }

            System.out.println(sql);

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet rs = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
            }

            // The cancel flag is checked before each row. Rows already posted stay inside the
            // caller's transaction.
            while (rs.next() && !cancelado) {

                Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
                // A null ESPECIE is read as 'I' here, but line 98 and line 107 still call methods
                // on column 1 directly, so only a non-null ESPECIE gets through the whole loop.
                char tipo = rs.getString(1) == null ? 'I' : rs.getString(1).charAt(0);

                lancto.valor = rs.getDouble(2);
                if (inicial) {
                    lancto.data = "01/01/" + id_exercicio;
                }else{
                    lancto.data = "01/" + rs.getInt(3) + "/" + id_exercicio;
                }

                // MES_REFERENCIA of 0 (or SQL NULL, which getInt returns as 0) falls back to MES
                // for the forecast date. Example: MES 3, MES_REFERENCIA 0 and exercise 2021 give
                // 01/3/2021.
                if (rs.getInt("MES_REFERENCIA") == 0) {
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + rs.getInt("MES") + "/" + id_exercicio);
                } else {
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + rs.getInt("MES_REFERENCIA") + "/" + id_exercicio);
                }

                // TIPO_TRANSFERE and kind map to an event code. Any pair not listed keeps
                // TIPO_TRANSFERE itself as the event. Column 4 must be non-null, or equals throws
                // and the whole method fails, not just the row.
                if (rs.getString(4).equals("PTC") && tipo == 'A') {
                    lancto.tipo_evento = "PCA";
                    lancto.evento = "PCA";
                } else if (rs.getString(4).equals("PTC") && tipo == 'R') {
                    lancto.tipo_evento = "PCE";
                    lancto.evento = "PCE";
                } else if (rs.getString(4).equals("PTR") && tipo == 'A') {
                    lancto.tipo_evento = "PRA";
                    lancto.evento = "PRA";
                } else if (rs.getString(4).equals("PTE") && tipo == 'R') {
                    lancto.tipo_evento = "PRE";
                    lancto.evento = "PRE";
                } else if (rs.getString(4).equals("PRE") && tipo == 'A') {
                    lancto.tipo_evento = "PRA";
                    lancto.evento = "PRA";
                } else {
                    lancto.tipo_evento = rs.getString(4);
                    lancto.evento = rs.getString(4);
                }

                lancto.id_lancto = rs.getInt(5);
                lancto.id_aplicacao = rs.getString(7);
                lancto.previsao_especie = rs.getString(1).trim();

                lancto.id_origem = rs.getString("ID_CONCESSOR");
                lancto.id_destino = rs.getString("ID_RECEBEDOR");
                lancto.id_orgao_conta = rs.getString("ID_CONCESSOR");
                lancto.id_orgao_recebedor = rs.getString("ID_RECEBEDOR");

                try {

                    // A failure in one row is logged only when exibirErro is set. It always sets
                    // erros and moves on to the next row, so one bad record does not stop the
                    // batch.
                    Contabilizacao2021.processarTransferencia2013(transacao, lancto, tipo, 0.0, rs.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());

                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    if (exibirErro) {
                        addLogItem("Previsão de transferência financeira", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }

                    erros = true;
                }

            }

            rs.getStatement().close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Re-posts expense fixing. Kind 'I' becomes event FOD and kinds 'A' and 'E' become PAD. The
     * left join keeps forecasts with no matching record in CONTABIL_FICHA_DESPESA; their F columns
     * come back null, so getInt gives 0.
     */
    private void recontabilizarFIX(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {

        String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND P.ID_EXERCICIO = " + id_exercicio;

        try {
            String sql = "";
            if (!inicial) {
                where_ += " and p.ESPECIE in ('A','E') and p.MES = " + mes;
                sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,\n"
                        + "F.ID_FICHA, F.ID_APLICACAO, P.DATA, F.ID_EXERCICIO FROM \n"
                        + "CONTABIL_PREVISAO_DESPESA P\n\n"
                        + "LEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = P.ID_FICHA AND \n"
                        + "F.ID_ORGAO = P.ID_ORGAO AND F.ID_EXERCICIO = P.ID_EXERCICIO\n" + where_;

            } else {
                // The initial select has no month filter, so every kind 'I' row of the exercise is
                // posted on 01/01, whatever its MES.
                where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and P.ESPECIE = 'I' and P.ID_EXERCICIO = " + id_exercicio;
                sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,\n"
                        + "F.ID_FICHA, F.ID_APLICACAO, P.DATA, F.ID_EXERCICIO FROM \n"
                        + "CONTABIL_PREVISAO_DESPESA P\n\n"
                        + "LEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = P.ID_FICHA AND \n"
                        + "F.ID_ORGAO = P.ID_ORGAO AND F.ID_EXERCICIO = P.ID_EXERCICIO\n" + where_;
            }

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
                char tipo = qry.getString(1).charAt(0);
                lancto.valor = qry.getDouble(2);

                Date dt = qry.getDate("DATA");

                if (inicial) {
                    lancto.data = "01/01/" + id_exercicio;
                } else {
                    // Outside the initial load, the entry date and the forecast date both come
                    // from P.DATA, not from mes.
                    lancto.data = Util.parseSqlToBrDate(dt);
                }

                if(inicial){
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES")) + "/" + id_exercicio);
                }else{
                    lancto.dt_previsao = qry.getDate("DATA");
                }

                lancto.tipo_evento = qry.getString(1).charAt(0) == 'I' ? "FOD" : "PAD";
                lancto.evento = qry.getString(1).charAt(0) == 'I' ? "FOD" : "PAD";
                lancto.id_lancto = qry.getInt(5);
                lancto.id_aplicacao = qry.getString(7);
                lancto.id_ficha = qry.getInt(6);
                lancto.id_exercicio_ficha = qry.getInt(9);
                // The exercise is taken from the joined record, so a forecast with no match gets
                // exercise 0.
                lancto.id_exercicio = qry.getInt(9);
                lancto.previsao_especie = qry.getString(1).trim();

                try {
                    Contabilizacao2021.processarPrevisaoDespesa2013(transacao, lancto, tipo, 0.0, qry.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());

                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    if (exibirErro) {
                        addLogItem("Fixação da despesa", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }

                    erros = true;
                }
            }

            qry.getStatement().close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Re-posts revenue forecasts. Kind 'I' uses TIPO_PREVISAO as its event, 'A' uses PAR and 'E'
     * uses PAA. Reducing records override this afterwards: FUNDEB gives PRR, and otherwise a
     * reducer gives PRI.
     */
    private void recontabilizarPrevisaoReceita(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {

        String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao)
                + "\nAND P.ID_EXERCICIO = " + id_exercicio;

        try {
            String sql = "";
            if (!inicial) {
                // Rows whose top-level revenue code starts with '92' are left out of monthly
                // postings only. The initial branch does not filter them.
                where_ += " and substring(ru.ID_RECEITA from 1 for 2) <> '92'"
                        + " and p.ESPECIE in ('A','E') and p.MES = " + mes;
                sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,"
                        + "P.ID_FICHA, F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, P.MES_REFERENCIA AS MES_REFERENCIA, DATA, F.REDUTOR, F.REDUTOR_FUNDEB FROM CONTABIL_PREVISAO_RECEITA P\n"
                        + "left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and f.ID_ORGAO = p.ID_ORGAO and f.ID_EXERCICIO = p.ID_EXERCICIO\n"
                        + "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                        + "left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n"
                        + "left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n"
                        + where_;

            } else {
                where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and P.ESPECIE = 'I' and P.ID_EXERCICIO = " + id_exercicio;

                sql = "SELECT P.ESPECIE, P.VALOR, P.MES AS MES, P.TIPO_PREVISAO, P.ID_PREVISAO,"
                        + "P.ID_FICHA, F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, P.MES_REFERENCIA AS MES_REFERENCIA, F.REDUTOR, F.REDUTOR_FUNDEB FROM CONTABIL_PREVISAO_RECEITA P\n"
                        + "left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and F.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n"
                        + "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                        + "left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n"
                        + "left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n"
                        + where_;
            }

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
                String tipo = qry.getString(1);
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.id_aplicacao = qry.getString(7);
                // This stays 0, so the posted value is always the raw VALOR. getSomaRestituicao is
                // never called here.
                double valor_restituicao = 0.0;

                if (inicial) {
                    lancto.data = "01/01/" + id_exercicio;
                } else if (qry.getString("DATA") == null) {
                    lancto.data = "01/" + Util.formatar("00", qry.getInt(3)) + "/" + id_exercicio;
                } else {
                    lancto.data = Util.parseSqlToBrDate(qry.getString("DATA"));
                }

                if (qry.getString(1).charAt(0) == 'I') {
                    lancto.tipo_evento = qry.getString(4);
                    lancto.evento = qry.getString(4);
                } else if (qry.getString(1).charAt(0) == 'A') {
                    lancto.tipo_evento = "PAR";
                    lancto.evento = "PAR";
                } else if (qry.getString(1).charAt(0) == 'E') {
                    lancto.tipo_evento = "PAA";
                    lancto.evento = "PAA";
                }

                // REDUTOR must be non-null. Unlike REDUTOR_FUNDEB it has no null guard, so a
                // forecast with no matching record throws out of the whole method.
                lancto.fichaReceitaRedutora = qry.getString("REDUTOR").equals("S");
                lancto.fichaRedutoraFundeb = qry.getString("REDUTOR_FUNDEB") != null ? qry.getString("REDUTOR_FUNDEB").equals("S") : false;
                lancto.valor = qry.getDouble(2) - valor_restituicao;
                lancto.id_lancto = qry.getInt(5);
                lancto.id_ficha = qry.getInt(6);
                lancto.previsao_especie = qry.getString(1).trim();
                lancto.id_rubrica = qry.getString("ID_RUBRICA");

                if (inicial) {
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES")) + "/" + id_exercicio);
                } else {
                    // For monthly postings the forecast date uses MES_REFERENCIA only. A value of
                    // 0 yields month "00", whatever Util.parseBrStrToDate makes of it.
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES_REFERENCIA")) + "/" + id_exercicio);
                }

                if (lancto.fichaRedutoraFundeb) {
                    lancto.tipo_evento = "PRR";
                    lancto.evento = "PRR";
                } else if (lancto.fichaReceitaRedutora) {
                    lancto.tipo_evento = "PRI";
                    lancto.evento = "PRI";
                }

                try {
                    Contabilizacao2021.processarPrevisaoReceita2013(transacao, lancto, tipo, 0.0, qry.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());

                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Previsão da receita", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }

                    erros = true;
                }
            }

            qry.getStatement().close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sums the reducing revenue forecasts for the first 8 characters of id_receita, the given
     * recurso and month, and returns the negated sum. Example: a sum of 150.0 returns -150.0.
     * id_receita needs at least 8 characters. The agency comes from Global.Orgao and the exercise
     * from the field, not from parameters. SUM over no rows is SQL NULL, which getDouble returns
     * as 0, giving -0.0.
     */
    private double getSomaRestituicao(EddyConnection transacao, String id_receita, String id_recurso, int mes) {

        String sql = "select sum(p.VALOR)\n"
                + "from CONTABIL_PREVISAO_RECEITA p\n"
                + "join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and F.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n"
                + "join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                + "join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n"
                + "join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n"
                + "where F.REDUTOR = 'S'\n"
                + "and substring(r.ID_RECEITA from 1 for 8) = " + Util.quotarStr(id_receita.substring(0, 8)) + "\n"
                + "and f.ID_APLICACAO = " + Util.quotarStr(id_recurso) + "\n"
                + "and p.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and p.MES = " + mes + "\n"
                + "and p.ID_EXERCICIO = " + id_exercicio;

        try {

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            double valor = qry.getDouble(1) * -1;
            return valor;

        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }

    }

    /**
     * Posts RDO reservation items. The where argument is appended after the last join condition,
     * so it must start with a space and a keyword such as AND or WHERE.
     */
    private void recontabilizarRDO2(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {
        try {
            String sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n"
                    + "fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n"
                    + "COALESCE(i.DT_CONTABILIZACAO, R.DT_ADJUDICA), i.data_estorno \n"
                    + "from CONTABIL_RESERVA2 R\n"
                    + "inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n"
                    + "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n"
                    + "AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO" + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {

                Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();

                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDO";
                lancto.evento = "RDO";

                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.dt_previsao = qry.getDate(4);
                // Negative item values are posted as positive amounts.
                lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1 : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // Keeps the first two characters of the application code and fills the rest with
                // zeros. Example: "01100000" becomes "01000000". ID_RECURSO must have at least 2
                // characters.
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("PROCESSO");

                try {
                    Contabilizacao2021.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());

                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }

                } catch (Exception e) {
                    // Unlike the other loops, the stack trace is printed only when exibirErro is
                    // set.
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Reserva de Empenho", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }

                    erros = true;
                }

            }

            qry.getStatement().close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /*
     * Recontabilization of the 2021 accounting core. Each method selects source records, builds one
     * LanctoEscriturar per row and hands it to the matching Contabilizacao2021 escriturar routine
     * inside the caller's transaction.
     */
    //RECONTABILIZAR RESERVA
    private void recontabilizarRDA2(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {
        try {
            String sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n" +
                    "fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n" +
                    "COALESCE(i.DT_CONTABILIZACAO, R.DT_ADJUDICA), i.data_estorno \n" +
                    "from CONTABIL_RESERVA2 R\n" +
                    "inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n" +
                    "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n" +
                    "AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO" +
                    where + " and extract(month from i.DATA_ESTORNO) = " + mes;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            // Progress restarts at zero for each method, and each one sets its own maximum from
            // its first query.
            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            // Cancellation is checked only between rows. Rows already posted stay in the
            // transaction.
            while (qry.next() && !cancelado) {
                Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();

                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDA";
                lancto.evento = "RDA";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                // Posting date precedence: column 10 (i.data_estorno) first, then column 8
                // (R.DT_CANCELAMENTO), then column 9, which is DT_CONTABILIZACAO or else
                // DT_ADJUDICA.
                if (qry.getDate(10) != null) {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(10));
                } else if (qry.getDate(8) != null) {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(8));
                } else {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(9));
                }
                lancto.dt_previsao = qry.getDate(4);
                // The amount is always posted as a positive value; the event type, not the sign,
                // carries the direction.
                lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1 : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // Resource code is the first two characters of the application code followed by
                // six zeros, e.g. "01110000" becomes "01000000". A null or one-character
                // ID_RECURSO throws outside the per-row try, which aborts the whole method through
                // the outer catch.
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("PROCESSO");

                try {
                    Contabilizacao2021.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Reserva de Empenho", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }

            // Close the first statement before qry is reassigned to the second query's result set.
            qry.getStatement().close();


            // Second pass covers cancelled reservations with no item reversal. Rows with
            // data_estorno set are left out because the first pass already selects them by
            // reversal month.
            sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n" +
                    "fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n" +
                    "COALESCE(i.DT_CONTABILIZACAO, R.DT_ADJUDICA), i.data_estorno \n" +
                    "from CONTABIL_RESERVA2 R\n" +
                    "inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n" +
                    "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n" +
                    "AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO" +
                    where + " and i.data_estorno is null and extract(month from r.DT_CANCELAMENTO) = " + mes;

            // No setMaximum here, so the progress bar keeps the first query's count while this
            // pass keeps adding to it.
            qry = transacao.createEddyStatement().executeQuery(sql);

            while (qry.next() && !cancelado) {
                Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();

                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDA";
                lancto.evento = "RDA";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                // This query keeps only rows whose data_estorno is null, so column 10 never wins
                // here and the date comes from DT_CANCELAMENTO.
                if (qry.getDate(10) != null) {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(10));
                } else if (qry.getDate(8) != null) {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(8));
                } else {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(9));
                }
                lancto.dt_previsao = qry.getDate(4);
                lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1 : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("PROCESSO");

                try {
                    Contabilizacao2021.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Reserva de Empenho", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }

            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    //RECONTABILIZAR EMPENHO
    private void recontabilizarEMO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE (A.TIPO_DESPESA = 'EMO' OR A.TIPO_DESPESA = 'EOA') AND " + where;

        try {
            // distinct collapses identical rows produced by the left joins, for example when
            // several reservations share the same PROCESSO.
            String sql = "select distinct A.ID_REGEMPENHO, A.TIPO_DESPESA, A.ID_FICHA, A.DATA, A.VALOR, A.REFORCO, FH.ID_APLICACAO AS ID_RECURSO, \n" +
                    "A.ID_FORNECEDOR, A.ADIANTAMENTO, A.ID_CONVENIO, A.ID_CONTRATO, r.PROCESSO, de.ID_DESPESA," +
                    "(SELECT DATA FROM CONTABIL_EMPENHO EA where EA.ID_EMPENHO = A.ID_EMPENHO AND EA.ID_EXERCICIO = A.ID_EXERCICIO AND EA.ID_ORGAO = A.ID_ORGAO AND " +
                    "EA.TIPO_DESPESA = 'EMO') AS DT_REF, rc.id_reserva_item, a.DISPONIBILIDADE_ANTERIOR \n" +
                    "from CONTABIL_EMPENHO a\n" +
                    "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO\n" +
                    "left join CONTABIL_RESERVA2 r ON r.PROCESSO = a.ID_PROCESSO\n" +
                    "left join CONTABIL_DESPESA de ON de.ID_REGDESPESA = a.ID_SUBELEMENTO \n" +
                    "left join COMPRA c on c.ID_COMPRA = a.ID_COMPRA and c.ID_EXERCICIO = a.ID_EXERCICIO and c.ID_ORGAO = a.ID_ORGAO\n" +
                    "left join RCMS rc on rc.ID_RCMS = c.ID_RCMS and rc.ID_EXERCICIO = a.ID_EXERCICIO and rc.ID_ORGAO = a.ID_ORGAO" +
                    where;


            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();

                lancto.id_lancto = qry.getInt(1);
                lancto.tipo_evento = qry.getString(2);
                lancto.evento = qry.getString(2);
                lancto.id_ficha = qry.getInt(3);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1 : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                // Blank or null REFORCO and ADIANTAMENTO both default to "N".
                lancto.reforco = qry.getString(6) != null && !qry.getString(6).equals("") ? qry.getString(6) : "N";
                lancto.adiantamento = qry.getString(9) != null && !qry.getString(9).equals("") ? qry.getString(9) : "N";
                // Any non-null value other than "N" counts as an earlier availability.
                lancto.disponibilidadeAnterior = (qry.getString("DISPONIBILIDADE_ANTERIOR") != null && !qry.getString("DISPONIBILIDADE_ANTERIOR").equals("N"));
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_processo = qry.getString("PROCESSO");
                lancto.id_despesa = qry.getString("ID_DESPESA");
                // DT_REF is the date of the EMO record with the same ID_EMPENHO. It stays null
                // when no such record exists.
                lancto.dt_previsao = qry.getDate("DT_REF");
                lancto.id_detalhe = qry.getInt("ID_RESERVA_ITEM");

                // When the purchase request points to a reservation item, that item's reference
                // date replaces DT_REF. It does so only if a date is found.
                if (qry.getInt("ID_RESERVA_ITEM") > 0) {
                    Date data_ref = getDataReferenciaReserva(transacao, lancto.id_detalhe);
                    if (data_ref != null) {
                        lancto.dt_previsao = data_ref;
                    }
                }

                try {
                    Contabilizacao2021.escriturarEmpenho(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Empenho Orçamentário", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }

            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Extra-budget retentions (EME, EEA, SEE, SEA). The caller's where must be a bare condition,
     * because it is joined with AND.
     */
    private void recontabilizarEME(EddyConnection transacao, String where, String id_orgao, int id_exercicio, String tipo_proviso) {
        where = "\nWHERE A.TIPO_DESPESA in ('EME', 'EEA', 'SEE', 'SEA') AND " + where;

        try {
            String sql = "select distinct A.ID_REGEMPENHO, A.TIPO_DESPESA, A.ID_EXTRA, A.DT_RETENCAO, A.VALOR, A.REFORCO, " +
                    "fh.ID_RECURSO, A.ID_FORNECEDOR, A.ADIANTAMENTO, A.ID_CONVENIO, A.ID_CONTRATO, p.ID_REGPLANO, a.ID_ORIGEM_EXTRA, " +
                    "fh.TIPO_FICHA, case\n" +
                    " when a.tipo_despesa = 'EEA' then\n" +
                    "  (select ee.[data] from contabil_empenho ee where ee.id_empenho = a.id_empenho and ee.id_orgao = a.id_orgao and" +
                    " ee.id_exercicio = a.id_exercicio and ee.tipo_despesa = 'EME')\n" +
                    " when a.tipo_despesa = 'SEA' then\n" +
                    "  (select ee.[data] from contabil_empenho ee where ee.id_empenho = a.id_empenho and" +
                    " ee.id_orgao = a.id_orgao and ee.id_exercicio = a.id_exercicio and ee.tipo_despesa = 'SEE')\n" +
                    " else \n" +
                    " A.DT_RETENCAO end as DT_ORIGINAL\n\n" +
                    "from CONTABIL_EMPENHO a\n" +
                    "inner join CONTABIL_RETENCAO r ON r.ID_REGEMPENHO = a.ID_REGEMPENHO\n" +
                    "inner join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = a.ID_EXTRA AND FH.ID_EXERCICIO = a.ID_EXERCICIO AND" +
                    " FH.ID_ORGAO = a.ID_ORGAO AND FH.TIPO_FICHA = a.TIPO_FICHA\n" +
                    "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = fh.ID_REGPLANO " + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();

                lancto.id_lancto = qry.getInt(1);
                lancto.tipo_evento = qry.getString(2);
                lancto.evento = qry.getString(2);
                lancto.id_ficha = qry.getInt(3);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1 : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.reforco = qry.getString(6) != null && !qry.getString(6).equals("") ? qry.getString(6) : "N";
                lancto.adiantamento = qry.getString(9) != null && !qry.getString(9).equals("") ? qry.getString(9) : "N";
                lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_aplicacao3 = lancto.id_aplicacao;
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_recurso3 = lancto.id_aplicacao3.substring(0, 2) + "000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                // Month used for the retention posting, derived from the already formatted posting
                // date.
                lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

                // A positive ID_ORIGEM_EXTRA ties the retention to a budget commitment. Ficha,
                // ficha exercise, expense and resource are then taken from that origin record
                // instead of the extra ficha: out[0] is the ficha, out[1] its exercise, out[2]
                // feeds getDespesa, and rec[1] is the application code.
                if (qry.getInt("ID_ORIGEM_EXTRA") > 0) {
                    lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
                    lancto.id_origem = "S";
                    int[] out = getFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
                    lancto.id_ficha = out[0];
                    lancto.id_exercicio_ficha = out[1];
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lancto.id_despesa = this.getDespesa(transacao, out[2]);
                    String[] rec = getRecursoFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
                    if (rec != null && rec[1] != null) {
                        lancto.id_recurso = rec[1].substring(0, 2) + "000000";
                        lancto.id_aplicacao = rec[1];
                    } else {
                        if (exibirErro) {
                            addLogItem("Empenho Extra", "", "recurso não encontrado ID_ORIGEM_EXTRA: " + qry.getInt("ID_ORIGEM_EXTRA"), TipoItemLog.Critico);
                        }
                        erros = true;
                    }
                } else {
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                    lancto.id_exercicio_ficha = lancto.id_exercicio;
                    lancto.id_ficha = qry.getInt("ID_EXTRA");
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                }

                // A missing retention date is logged as critical, but the row is still passed on
                // to escriturarRetencao.
                if (lancto.data == null) {
                    addLogItem("Empenho Extra", "Empenho sem data de retenção", "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                }

                try {
                    // The same plan account is passed for both account arguments.
                    Contabilizacao2021.escriturarRetencao(transacao, lancto, lancto.id_regplano, lancto.id_regplano, lancto.mes, Global.gAcesso.getSgbd(), true);
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Empenho Extra", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }

            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Pre-commitment settlement for items whose adjudicated amount differs from the reserved
     * amount. The caller's where must be a bare condition joined with AND.
     */
    private void recontabilizarEPA2(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE i.VALOR <> i.VL_ADJUDICA and tipo = 0 AND " + where;

        try {
            String sql = "select a.ID_RESERVA, I.ID_FICHA, a.ID_EXERCICIO, COALESCE(I.DT_CONTABILIZACAO, a.DT_ADJUDICA), i.VALOR, \n" +
                    "fh.ID_APLICACAO as ID_RECURSO, a.PROCESSO, i.VL_ADJUDICA, i.DATA \n" +
                    "from CONTABIL_RESERVA2 a\n" +
                    "INNER JOIN CONTABIL_RESERVA2_ITEM I ON I.ID_RESERVA = A.ID_RESERVA\n" +
                    "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = I.ID_FICHA \n" +
                    "AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO " + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();

                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                // Signed difference, adjudicated minus reserved, with no absolute value applied.
                // For example, VALOR 100 and VL_ADJUDICA 80 give -20, which is posted as RDA.
                // VALOR 80 and VL_ADJUDICA 100 give 20, which is posted as RPP.
                lancto.valor = (qry.getDouble(8) - qry.getDouble(5));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("PROCESSO");

                // Only a positive difference is RPP. Zero would fall to RDA, but the filter VALOR
                // <> VL_ADJUDICA already excludes equal values.
                if (lancto.valor > 0) {
                    lancto.tipo_evento = "RPP";
                    lancto.evento = "RPP";
                } else {
                    lancto.tipo_evento = "RDA";
                    lancto.evento = "RDA";
                }

                // The item's own DATA is the reference date here, while the posting date comes
                // from column 4.
                lancto.dt_previsao = qry.getDate(9);

                try {
                    Contabilizacao2021.escriturarBaixaPreEmpenho(transacao, lancto, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Baixa Pré Empenho ", e.getMessage(), "Id. Empenho: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }

            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Rebuilds the "TRE" entries for education transfers. The where argument must be a bare
     * condition without the WHERE keyword, because it is prefixed here and then ANDed with the
     * DUODECIMO filter.
     */
    private void recontabilizarTRE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " where " + where;
        try {
            String sql = "select a.ID_DESCENDIAL, a.ID_FICHA, a.ID_EXERCICIO, a.DT_LANCTO, a.ID_ORGAO, a.VALOR, fh.ID_APLICACAO as ID_RECURSO, \n"
                    + "tb.DATA, tb.ID_CONTA_ORIGEM, tb.ID_CONTA_DESTINO, tb.ID_ORIGEM, tb.ID_DESTINO, r.ID_RECEITA, FH.REDUTOR, TB.DUODECIMO \n"
                    + "from CONTABIL_TRANSF_DESCENDIAL a\n"
                    + "inner join CONTABIL_TRANSF_BANCARIA tb on tb.ID_TRANSFERE = a.ID_TRANSFERE \n"
                    + "inner join CONTABIL_FICHA_RECEITA fh ON fh.ID_FICHA = a.ID_FICHA AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO\n"
                    + "inner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = fh.ID_REGRECEITA" + where
                    + " AND TB.DUODECIMO IN ('EDUCAÇÃO', 'ESTORNO EDUCAÇÃO') ";
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            // Checking cancelado stops the pass between records. Records already booked in the
            // transaction stay booked.
            while (qry.next() && !cancelado) {
                Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();

                lancto.id_lancto = qry.getInt("ID_DESCENDIAL");
                lancto.tipo_evento = "TRE";
                lancto.evento = "TRE";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.dt_previsao = qry.getDate("DT_LANCTO");
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_conta_destino = qry.getInt("ID_CONTA_DESTINO");
                lancto.id_conta_origem = qry.getInt("ID_CONTA_ORIGEM");
                lancto.id_orgao_conta = qry.getString("ID_ORIGEM");
                lancto.id_conta = qry.getInt("ID_CONTA_ORIGEM");
                lancto.id_origem = qry.getString("ID_ORIGEM");
                lancto.id_destino = qry.getString("ID_DESTINO");
                lancto.id_plano_destino = getIdContaBancaria(transacao, lancto.id_conta_destino, lancto.id_destino);
                lancto.id_plano_origem = getIdContaBancaria(transacao, lancto.id_conta_origem, lancto.id_origem);
                lancto.id_aplicacao = "012000000";
                // Yields "01" + "000000" = "01000000" from the fixed application code above.
                lancto.id_recurso = lancto.id_aplicacao.substring(0,2)+"000000";
                // REDUTOR must not be null. A null here throws outside the per-record try, so the
                // whole pass aborts with a RuntimeException instead of logging one record.
                lancto.fichaReceitaRedutora = qry.getString("REDUTOR").equals("S");
                lancto.tipo = qry.getString("DUODECIMO");

                // A failing record does not stop the loop. Progress advances only for records that
                // were booked successfully.
                try {
                    Contabilizacao2021.escriturarEducacao(transacao, lancto, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Transferencia Educacao ", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    // Unlike the ELO and LEO passes, the error flag is set even when exibirErro is
                    // off.
                    erros = true;
                }
            }
            qry.getStatement().close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Rebuilds pre-liquidation entries for the listed TIPO_DESPESA codes. The where argument must
     * be a bare condition, because it is appended after "AND".
     */
    private void recontabilizarELO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA', 'EMR', 'SER', 'SRA') AND " + where;
        try {
            /**
             * O ID_EXERCICIO usado e o do EMPENHO (join na CONTABIL_EMPENHO),
             * e nao o contido na CONTABIL_PRELIQUIDACAO.
             */
            String sql = "select A.ID_PRELIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO13,\n"
                    + "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, E.ID_REGEMPENHO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_CONTRATO, E.ID_SUBELEMENTO, D.ID_REGPLANO, e.ADIANTAMENTO, e.ID_EMPENHO, e.ID_EXERCICIO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA,A.DT_REFERENCIA\n"
                    + "from CONTABIL_PRELIQUIDACAO A\n"
                    + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_EXERCICIO = E.ID_EXERCICIO and FH.ID_ORGAO = E.ID_ORGAO\n" + where
                    + "";
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
                // A positive VALOR is a pre-liquidation. Zero or a negative value is handled as an
                // annulment.
                if (qry.getDouble("VALOR") > 0) {
                    //Se o exercicio do empenho for o mesmo que o exercicio da aplicacao
                    if (qry.getInt("ID_EXERCICIO") == Global.exercicio){
                        lancto.tipo_evento = "ELO";
                        lancto.evento = "ELO";
                    }else{ // EXERCICIO DE EXECUCAO DIFERENTE DO EM USO
                        lancto.tipo_evento = "ELR";
                        lancto.evento = "ELR";
                        
                    }
                    
                } else {
                    if (qry.getInt("ID_EXERCICIO") == Global.exercicio){
                        lancto.tipo_evento = "ELA";
                        lancto.evento = "ELA";
                    } else if (Util.getAno(qry.getDate("DT_REFERENCIA")) < Global.exercicio) {
                        lancto.evento = "EAP";
                        lancto.tipo_evento = "EAP";
                    } else {
                        lancto.tipo_evento = "ELX";
                        lancto.evento = "ELR";
                    }
                    // dt_previsao is only filled for annulments that carry a reference date.
                    // Otherwise it keeps the default from LanctoEscriturar.
                    if (qry.getDate("DT_REFERENCIA") != null) {
                        lancto.dt_previsao = qry.getDate("DT_REFERENCIA");
                    }
                }
                lancto.adiantamento = qry.getString("ADIANTAMENTO");
                // The positional indexes depend on the select order: 1=ID_PRELIQUIDACAO,
                // 3=ID_FICHA, 4=DATA, 5=VALOR. Reordering the columns silently changes these
                // fields.
                lancto.valor = qry.getDouble(5);
                lancto.id_lancto = qry.getInt(1);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.id_ficha = qry.getInt(3);
                lancto.dt_previsao2 = qry.getDate(4);
                // The last argument 0 selects the retention sum. The LEO pass also asks for 1 to
                // get the alienation sum.
                lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1), 0);
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                // Conta de despesa obtida pela regra de restos anteriores
                lancto.id_regdespesa = getId_ContaDespesaRestoAnterior(transacao, qry.getInt("ID_SUBELEMENTO"));
                lancto.id_rubrica = qry.getString("ID_DESPESA");
                lancto.id_despesa = qry.getString("ID_DESPESA");
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                lancto.id_orgao = id_orgao;
                lancto.consorcio = Util.extrairStr(qry.getString("CONSORCIO"));
                lancto.convenio = Util.extrairStr(qry.getString("CONVENIO"));
                lancto.incorporar = Util.extrairStr(qry.getString("INCORPORAR"));
                lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO13");
                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // The first two characters of the resource are kept and padded to nine:
                // "0123456789" gives "010000000". ID_RECURSO must have at least two characters, or
                // substring throws and the pass aborts.
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                // id_detalhe is overwritten with ID_EMPENHO. The log entry below therefore prints
                // the commitment number after "Emp.:".
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");
                try {
                    Contabilizacao2021.escriturarPreLiquidacao(transacao, lancto, false, Global.exercicio, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    // The stack trace is always printed. The log entry and the error flag depend
                    // on exibirErro.
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Pré Liquidação", e.getMessage(), "Id.: " + lancto.id_lancto + " Emp.: " + lancto.id_detalhe, TipoItemLog.Critico);
                        erros = true;
                    }
                }
                // In this pass, progress advances whether or not the booking succeeded.
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Rebuilds liquidation entries. Only ordinary and global commitment types are selected here, a
     * narrower set than in the ELO pass.
     */
    private void recontabilizarLEO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + where;
        try {
            String sql = "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO13,\n"
                    + "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, E.ID_REGEMPENHO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_CONTRATO, E.ID_SUBELEMENTO, D.ID_REGPLANO, e.ADIANTAMENTO, e.ID_EMPENHO, D.MATERIAL, e.NUMERO, a.VENCIMENTO, A.ID_PRELIQUIDACAO, A.data_referencia\n"
                    + "FROM CONTABIL_LIQUIDACAO A\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" + where
                    + "";

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                String historico = "";
                Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
                /**
                 * Abaixo na condicao  qry.getInt("ID_PRELIQUIDACAO") > 0 , valida se foi gerada anteriormente uma
                 * PRE_LIQUIDACAO (PLO) e agora esta sendo gerada uma LIQUIDACAO
                 */
                if (qry.getInt("ID_PRELIQUIDACAO") > 0) {
                    // Index 6 is ANULACAO, and both "S" and "A" count as annulment. A null
                    // ANULACAO throws outside the per-record try and aborts the whole pass.
                    if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                        lancto.tipo_evento = "PLA";
                        lancto.evento = "PLA";
                    } else {
                        lancto.tipo_evento = "PLO";
                        lancto.evento = "PLO";
                    }
                } else {
                    if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                        // The annulment without a pre-liquidation is typed LOA but booked with the
                        // event LEA. Only this case sets a history text.
                        lancto.tipo_evento = "LOA";
                        historico = " Liquidação ";
                        lancto.evento = "LEA";
                    } else {
                        lancto.tipo_evento = "LEO";
                        lancto.evento = "LEO";
                    }
                }

                lancto.adiantamento = qry.getString("ADIANTAMENTO");
                lancto.valor = qry.getDouble(5);
                lancto.id_lancto = qry.getInt(1);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.dt_previsao = qry.getDate("VENCIMENTO");
                // The reference date replaces DATA only when ANULACAO is "S" and DATA_REFERENCIA
                // is non-empty. An "A" annulment always uses DATA.
                lancto.dt_previsao2 = (qry.getString(6).equals("S")) && (qry.getString("DATA_REFERENCIA") != null) && (!qry.getString("DATA_REFERENCIA").isEmpty()) ? qry.getDate("DATA_REFERENCIA") : qry.getDate(4);
                lancto.historico = historico;
                lancto.id_ficha = qry.getInt(3);
                lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1), 0);
                lancto.vl_alienacao = getSomaRetencao(transacao, qry.getInt(1), 1);
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                // Here the subelement is used directly, while the ELO pass maps it through the
                // earlier-years rule.
                lancto.id_regdespesa = qry.getInt("ID_SUBELEMENTO");
                lancto.id_despesa = qry.getString("ID_DESPESA");
                lancto.id_rubrica = qry.getString("ID_DESPESA");
                lancto.id_exercicio = id_exercicio;
                // The ficha year is taken from the id_exercicio parameter, not from the ficha row
                // as in the ELO pass.
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.consorcio = Util.extrairStr(qry.getString("CONSORCIO"));
                lancto.convenio = Util.extrairStr(qry.getString("CONVENIO"));
                lancto.incorporar = Util.extrairStr(qry.getString("INCORPORAR"));
                lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO13");
                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso_origem = qry.getString("ID_RECURSO");
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");
                // MATERIAL is true only for "S". Util.extrairStr is applied first so that "S" can
                // be compared with the column value.
                lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");
                
                try {
                    Contabilizacao2021.escriturarLiquidacao(transacao, lancto, false, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Liquidação", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                        erros = true;
                    }
                }
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            // The statement is closed only after a normal end of the loop or a cancellation.
            qry.getStatement().close();

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /*
     * Re-posts the liquidations whose retentions were paid through settled payment orders.
     */
    private void recontabilizarRET(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        String sql;
        where = " WHERE A.BAIXADO = 'S' AND A.PAGAMENTO_RETENCAO = 'S' AND " + where;
        try {
            sql = "SELECT L.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, L.VALOR, L.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO13,\n"
                    + "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, L.INCORPORAR, E.ID_REGEMPENHO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, L.ID_DETALHE, "
                    + "E.ID_CONTRATO, E.ID_SUBELEMENTO, D.ID_REGPLANO, e.ADIANTAMENTO, e.ID_EMPENHO, D.MATERIAL, e.NUMERO, L.VENCIMENTO, L.ID_PRELIQUIDACAO, L.data_referencia\n"
                    + "FROM CONTABIL_ORDEM_PAGTO A\n"
                    + "INNER JOIN CONTABIL_ORDEM_ITEM OI ON OI.ID_ORDEM = A.ID_ORDEM AND OI.ID_EXERCICIO = A.ID_EXERCICIO AND OI.ID_ORGAO = A.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = OI.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                    + where + "";
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            // Cancelling stops before the next row, so rows already posted stay posted in the
            // transaction, and the statement is not closed on that path.
            while (qry.next() && !cancelado) {
                String historico = "";
                Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
                if (qry.getInt("ID_PRELIQUIDACAO") > 0) {
                    // Column 6 is TIPO_DESPESA here; 'S' and 'A' pick the annulment events. The
                    // pre-liquidation branch keeps the event code equal to the event type, while
                    // the plain branch posts "LEA" under type "LOA".
                    if (!qry.getString(6).equals("S") && !qry.getString(6).equals("A")) {
                        lancto.tipo_evento = "PLO";
                        lancto.evento = "PLO";
                    } else {
                        lancto.tipo_evento = "PLA";
                        lancto.evento = "PLA";
                    }
                } else {
                    if (!qry.getString(6).equals("S") && !qry.getString(6).equals("A")) {
                        lancto.tipo_evento = "LEO";
                        lancto.evento = "LEO";
                    } else {
                        lancto.tipo_evento = "LOA";
                        historico = " Liquidação ";
                        lancto.evento = "LEA";
                    }
                }
                lancto.adiantamento = qry.getString("ADIANTAMENTO");
                lancto.valor = qry.getDouble(5);
                lancto.id_lancto = qry.getInt(1);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.dt_previsao = qry.getDate("VENCIMENTO");
                // For rows with TIPO_DESPESA 'S', a non-empty DATA_REFERENCIA replaces the order
                // date as the second forecast date; every other row, including an empty
                // DATA_REFERENCIA, falls back to the order DATA (column 4).
                lancto.dt_previsao2 = qry.getString(6).equals("S") && qry.getString("DATA_REFERENCIA") != null && !qry.getString("DATA_REFERENCIA").isEmpty() ? qry.getDate("DATA_REFERENCIA") : qry.getDate(4);
                lancto.historico = historico;
                lancto.id_ficha = qry.getInt(3);
                // The retention and alienation totals are looked up per liquidation id with the
                // selector 0 or 1, so each row costs two extra queries on the same transaction.
                lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1), 0);
                lancto.vl_alienacao = getSomaRetencao(transacao, qry.getInt(1), 1);
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_regdespesa = qry.getInt("ID_SUBELEMENTO");
                lancto.id_despesa = qry.getString("ID_DESPESA");
                lancto.id_rubrica = "RET";
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.consorcio = Util.extrairStr(qry.getString("CONSORCIO"));
                lancto.convenio = Util.extrairStr(qry.getString("CONVENIO"));
                lancto.incorporar = Util.extrairStr(qry.getString("INCORPORAR"));
                lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO13");
                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso_origem = qry.getString("ID_RECURSO");
                // Keeps only the first two characters of the resource code and pads with seven
                // zeros, e.g. "123456789" becomes "120000000". A null or shorter-than-two
                // ID_RECURSO throws here, and the outer catch aborts the whole run.
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                // This overwrites the ID_DETALHE value set a few lines above, so the liquidation
                // detail read from L is never what gets posted; the empenho id wins.
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");
                lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");
                // A failure on one liquidation is logged and flagged only when exibirErro is set,
                // and the loop continues, so a single bad row does not stop the batch.
                try {
                    Contabilizacao2021.escriturarRetencaoLiquidacao(transacao, lancto, false, false,
                            Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Liquidação", e.getMessage(), "Id.: " + lancto.id_lancto,
                                TipoItemLog.Critico);
                        erros = true;
                    }
                }
                // The progress bar only advances when an interface was supplied; the maximum comes
                // from the row count of the same result set.
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /*
     * Re-posts the budget payments (ordinary and annulled).
     */
    private void recontabilizarPGO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        String sql;
        where = "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + where;
        try {
            sql = "SELECT DISTINCT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, \n"
                    + "d.ID_CONTRAPARTIDA as ID_APLICACAO, A.VL_RETENCAO, A.DOCUMENTO, A.HISTORICO, \n"
                    + "A.ID_CONTA, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_REGEMPENHO, A.ID_RECURSO, \n"
                    + "coalesce (e.adiantamento, (select top 1 ee.adiantamento \n"
                    + "                                           from contabil_empenho ee \n"
                    + "                                           where ee.id_empenho = e.id_empenho \n"
                    + "                                           and ee.id_orgao = e.id_orgao \n"
                    + "                                           and ee.id_exercicio = e.id_exercicio \n"
                    + "                                           and ee.tipo_despesa = 'EMO')) as adiantamento,  \n"
                    + "E.ID_CONVENIO, E.ID_CONTRATO, D.MATERIAL, CO.TIPO_FORNECEDOR, D.ID_REGPLANO, \n"
                    + "fh.ID_EXERCICIO, E.ID_EMPENHO, CO.TIPO_CONVENIO, E.NUMERO, A.DESCONSIDERAR_ADIANTAMENTO, \n"
                    + "C.ID_RECURSO AS ID_RECURSO_CONTA, coalesce(a.PAGAMENTO_RETENCAO, 'N') as pagamento_retencao,\n" +
                    "(select top 1 ll.id_liquidacao \n" +
                    "        from contabil_liquidacao ll\n" +
                    "        inner join contabil_empenho ce on ce.id_regempenho = ll.id_regempenho \n" +
                    "        where ll.anulacao = 'S' and ce.id_empenho = e.id_empenho \n" +
                    "        and ce.id_orgao = e.id_orgao \n" +
                    "        and ce.id_exercicio = e.id_exercicio \n" +
                    "        and ce.tipo_despesa = e.tipo_despesa) as id_liquidacao_anulada, A.ID_LIQUIDACAO\n"
                    + "FROM CONTABIL_PAGAMENTO A \n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO \n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO \n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO \n"
                    + "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO \n"
                    + "LEFT JOIN CONTABIL_CONTA C on C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO \n"
                    + where + "";

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            // historico is declared outside the loop and only set for annulments, so once an
            // annulled payment is seen, every later ordinary payment also gets the " Pagamento - "
            // prefix.
            String historico = "";
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
                // Column 6 is TIPO_DESPESA in the liquidation query but ANULACAO in the payment
                // query. Here 'S' or 'A' marks an annulled payment, and a null ANULACAO throws.
                if (!qry.getString(6).equals("S") && !qry.getString(6).equals("A")) {
                    lancto.tipo_evento = "PGO";
                    lancto.evento = "PGO";
                } else {
                    lancto.tipo_evento = "POA";
                    historico = " Pagamento - ";
                    lancto.evento = "PGA";
                }
                lancto.valor = qry.getDouble(5);
                lancto.id_lancto = qry.getInt("ID_PAGTO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.vl_retencao = qry.getDouble("VL_RETENCAO");
                lancto.id_despesa = qry.getString("ID_DESPESA");
                lancto.id_orgao = id_orgao;
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.convenio = qry.getString("TIPO_FORNECEDOR");
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_orgao = id_orgao;
                lancto.documento = qry.getString("DOCUMENTO");
                lancto.historico = historico + qry.getString("HISTORICO");
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = id_orgao;
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lancto.id_recurso_origem = qry.getString("ID_RECURSO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.adiantamento = qry.getString("ADIANTAMENTO");
                lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");
                lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");
                // A null DESCONSIDERAR_ADIANTAMENTO is treated as "N".
                lancto.tipo = qry.getString("DESCONSIDERAR_ADIANTAMENTO") != null ? qry.getString("DESCONSIDERAR_ADIANTAMENTO") : "N";
                lancto.pagamento_retencao = qry.getString("pagamento_retencao").equals("S");
                lancto.id_detalhe = qry.getInt("id_liquidacao_anulada");

                // When the account's resource starts with "0" but the payment's resource starts
                // with "9", both resource pairs are rebuilt with a leading "9" and the original
                // second digit. Both strings are assumed to be at least nine characters long, or
                // substring(1, 9) throws.
                if ((!qry.getString("ID_RECURSO_CONTA").equals("")) && qry.getString("ID_RECURSO_CONTA").startsWith("0")
                        && qry.getString("ID_RECURSO").startsWith("9")) {
                    lancto.id_recurso = "9" + qry.getString("ID_RECURSO").substring(1, 2) + "0000000";
                    lancto.id_aplicacao = "9" + qry.getString("ID_RECURSO").substring(1, 9);
                    lancto.id_recurso2 = "9" + qry.getString("ID_RECURSO_CONTA").substring(1, 2) + "0000000";
                    lancto.id_aplicacao2 = "9" + qry.getString("ID_RECURSO_CONTA").substring(1, 9);
                } else {
                    // ID_RECURSO_CONTA comes from a LEFT JOIN, so a payment without a matching
                    // account yields null and this line, or the equals check above, throws a
                    // NullPointerException that aborts the loop.
                    lancto.id_recurso2 = qry.getString("ID_RECURSO_CONTA").substring(0, 2) + "0000000";
                    lancto.id_aplicacao2 = qry.getString("ID_RECURSO_CONTA");
                }
                lancto.id_aplicacao3 = qry.getString("ID_RECURSO");
                // The first date returned is the liquidation date and the second is used as the
                // second forecast date; when the list is non-empty it must hold at least two
                // entries.
                List<Date> data_liquidacao = getDataLiquidacao(transacao, qry.getInt("ID_EMPENHO"), id_exercicio, qry.getInt("NUMERO"), qry.getString("TIPO_DESPESA"), lancto.tipo_evento, Util.getMes(qry.getDate(4)), lancto.data, qry.getInt("ID_LIQUIDACAO"));
                if (data_liquidacao.size() > 0) {
                    // Dates are compared through their string forms, so only the calendar text
                    // matters. If the liquidation date equals the payment date, the payment date
                    // itself is kept as the first forecast.
                    if (!Util.extrairStr(data_liquidacao.get(0)).equals(Util.extrairStr(qry.getDate("DATA")))) {
                        lancto.dt_previsao = data_liquidacao.get(0);
                        lancto.dt_previsao2 = data_liquidacao.get(1);
                    } else {
                        lancto.dt_previsao = qry.getDate("DATA");
                        lancto.dt_previsao2 = data_liquidacao.get(1);
                    }
                } else {
                    lancto.dt_previsao = qry.getDate("DATA");
                    lancto.dt_previsao2 = qry.getDate("DATA");
                }
                // Each payment is posted on its own; errors are always printed but are recorded in
                // the log, and set the erros flag, only when exibirErro is true.
                try {
                    Contabilizacao2021.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Pagamento Orçamentario", "", e.getMessage(), TipoItemLog.Critico);
                        erros = true;
                    }
                    e.printStackTrace();
                }
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

	private void recontabilizarPGE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

		where = "WHERE E.TIPO_FICHA = 'E' \n"
				+ "AND E.TIPO_DESPESA IN ('EME', 'EEA', 'SEE', 'SEA') \n"
				+ "AND " + where;

		// Any failure outside the per-row try, such as the query, a null column or a lookup, is
		// wrapped and rethrown. It ends the whole recontabilization rather than skipping the row.
		try {
			String sql = "SELECT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO, A.VL_RETENCAO,\n"
					+ "A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, E.ID_FORNECEDOR, E.ID_REGEMPENHO, coalesce(E.ID_ORIGEM_EXTRA, (select ee.ID_ORIGEM_EXTRA \n"
					+ "                             from CONTABIL_EMPENHO ee \n"
					+ "                             where ee.NUMERO = 0 and ee.TIPO_DESPESA = 'EME'\n"
					+ "                             and ee.ID_EMPENHO = e.ID_EMPENHO \n"
					+ "                             and ee.ID_EXERCICIO = e.ID_EXERCICIO \n"
					+ "                             and e.ID_ORGAO = ee.ID_ORGAO)) as ID_ORIGEM_EXTRA ,\n"
					+ "  E.ID_EMPENHO, E.TIPO_FICHA, E.ID_CONVENIO, FH.ID_RECURSO, A.ID_RECURSO AS RECURSO_PAGTO, E.ID_CONTRATO,\n"
					+ " FH.ID_REGPLANO, CFH.ID_PLANO AS PLANO_EXTRA, FH.ID_FORNECEDOR as FORNECEDOR_FICHA, coalesce(a.PAGAMENTO_RETENCAO, 'N') as pagamento_retencao\n"
					+ "FROM CONTABIL_PAGAMENTO A\n"
					+ "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
					+ "LEFT JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA\n"
					+ "LEFT JOIN CONTABIL_PLANO_CONTA CFH ON CFH.ID_REGPLANO = FH.ID_REGPLANO\n"
					+ where
					+ "\nORDER BY A.DATA";

			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);
			setProgress(0);
			if (progressoInterface != null) {
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			}

			// Rows are ordered by date, so postings are written in chronological order. Cancelling
			// stops after the current row and leaves the earlier postings in place.
			while (qry.next()) {
				if (cancelado) {
					break;
				}
				Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
				// Column 7 is A.ANULACAO. "S" and "A" both turn the payment into a reversal event
				// (PEA). A null ANULACAO throws and aborts the run.
				if (qry.getString(7).equals("S") || qry.getString(7).equals("A")) {
					lancto.tipo_evento = "PEA";
				} else {
					lancto.tipo_evento = "PGE";
				}


				lancto.valor = qry.getDouble("VALOR");
				lancto.id_lancto = qry.getInt("ID_PAGTO");
				lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
				lancto.vl_retencao = qry.getDouble("VL_RETENCAO");
				lancto.id_orgao = id_orgao;
				lancto.id_convenio = qry.getString("ID_CONVENIO");
				lancto.id_exercicio = id_exercicio;
				lancto.id_orgao = id_orgao;
				lancto.id_orgao_conta = id_orgao;
				lancto.documento = qry.getString("DOCUMENTO");
				lancto.historico = qry.getString("HISTORICO");
				lancto.id_conta = qry.getInt("ID_CONTA");
				lancto.id_regplano = qry.getInt("ID_REGPLANO");
				lancto.nguia = qry.getString("PLANO_EXTRA");
				lancto.transfere = qry.getString("FORNECEDOR_FICHA");
				lancto.id_fornecedor2 = qry.getInt("FORNECEDOR_FICHA");
				lancto.tipoFicha = qry.getString("TIPO_FICHA");
				lancto.id_rubrica = Funcao.getPlanoConta(transacao, lancto.id_regplano, Global.exercicio);
				lancto.id_origem = "N";
				lancto.id_plano_origem = qry.getInt("ID_REGEMPENHO");
				lancto.id_fornecedor_extra = qry.getInt("ID_FORNECEDOR");
				lancto.pagamento_retencao = qry.getString("pagamento_retencao").equals("S");

				// Recurso do pagamento tem prioridade sobre o da ficha extra
				if (qry.getString("RECURSO_PAGTO") != null) {
					// The fund code keeps only its first two characters and pads with seven zeros,
					// e.g. "0110000123" becomes "010000000". A value shorter than two characters
					// throws here and aborts the whole run, because the outer catch rethrows.
					lancto.id_recurso = qry.getString("RECURSO_PAGTO").substring(0, 2) + "0000000";
					lancto.id_aplicacao = qry.getString("RECURSO_PAGTO");
					lancto.id_recurso_origem = qry.getString("RECURSO_PAGTO");
				} else {
					// ID_RECURSO comes from a LEFT JOIN, so it is null when the extra-budget sheet
					// is missing. A null here ends the whole run, not just this payment.
					lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
					lancto.id_aplicacao = qry.getString("ID_RECURSO");
					lancto.id_recurso_origem = qry.getString("ID_RECURSO");
				}

				// The payment is treated as tied to a budget commitment when it has an origin, or
				// when its account rubric is one of the two listed codes. In the listed-code case
				// ID_ORIGEM_EXTRA can be zero or negative and is still used as the commitment id.
				if (qry.getInt("ID_ORIGEM_EXTRA") <= 0 && !lancto.id_rubrica.equals("113810800") && !lancto.id_rubrica.equals("113810900")) {
					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
					lancto.evento = "PEE";
					lancto.id_exercicio_ficha = lancto.id_exercicio;
					lancto.id_ficha = qry.getInt("ID_EXTRA");
					lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				} else {
					lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
					lancto.id_origem_extra = qry.getInt("ID_ORIGEM_EXTRA");
					lancto.id_origem = "S";
					// The array is read as sheet id, sheet year and an id passed to getDespesa. It
					// must have at least three elements.
					int[] out = getFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
					lancto.id_ficha = out[0];
					lancto.id_exercicio_ficha = out[1];
					lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
					lancto.id_despesa = getDespesa(transacao, out[2]);
					lancto.evento = "PGE";
				}

				lancto.id_contrato = qry.getString("ID_CONTRATO");

				// A freshly built lancto never sets these fields before this point, so the check
				// passes whenever the origin is positive.
				if (lancto.id_aplicacao2 == null && lancto.id_recurso2 == null) {
					if (qry.getInt("ID_ORIGEM_EXTRA") > 0) {
						lancto.id_recurso2 = getRecursoFichaOrcamentaria(transacao, lancto.id_regempenho) != null ? getRecursoFichaOrcamentaria(transacao, lancto.id_regempenho)[0] : "";
						lancto.id_aplicacao2 = getRecursoFichaOrcamentaria(transacao, lancto.id_regempenho) != null ? getRecursoFichaOrcamentaria(transacao, lancto.id_regempenho)[1] : "";
					}
				}

				// Per-row posting failures are only logged and flagged in erros, so the remaining
				// payments are still processed.
				try {
					Contabilizacao2021.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro) {
						addLogItem("Pagamento Extra-Orçamentario", "",  e.getMessage(), TipoItemLog.Critico);
					}
					erros = true;
				}
				if (progressoInterface != null) {
					setProgress(progressoInterface.getValue() + 1);
				}
			}
			qry.getStatement().close();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	private void recontabilizarLRP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " WHERE EXTRACT(YEAR FROM A.DATA) = " + id_exercicio + " AND E.ID_EXERCICIO < " + id_exercicio + 
				 " AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND " + where;
		try {
			String sql = "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO,\n" +
					"D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, d.ID_CONTRAPARTIDA AS ID_APLICACAO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_REGEMPENHO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA, E.ID_CONTRATO, e.ID_SUBELEMENTO, e.ID_EMPENHO, e.ID_EXERCICIO as ANO, p.ID_REGPLANO, e.NUMERO, p.ID_PLANO, D.MATERIAL, CO.TIPO_CONVENIO, A.VENCIMENTO, coalesce (null, (select id_preliquidacao from contabil_preliquidacao pr where pr.id_preliquidacao = A.ID_PRELIQUIDACAO)) AS ID_PRELIQUIDACAO\n" +
					"FROM CONTABIL_LIQUIDACAO A\n" +
					"INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
					"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
					"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
					"LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = D.ID_CONTRAPARTIDA\n" +
					"LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n" +
					where;

			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);
			setProgress(0);
			if (progressoInterface != null) {
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			}

			while (qry.next()) {
				if (cancelado) {
					break;
				}
				Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();

				// A settlement linked to a pre-settlement always uses event PLR. Only settlements
				// without one are split into processed (LRP) and unprocessed (LRN).
				if (qry.getInt("ID_PRELIQUIDACAO") > 0) {
					// Column 6 is A.ANULACAO. "S" or "A" marks a reversal.
					if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
						lancto.tipo_evento = "PRA";
					} else {
						lancto.tipo_evento = "PLR";
					}
					lancto.evento = "PLR";
				} else {
					if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
						lancto.tipo_evento = "LRA";
					} else {
						lancto.tipo_evento = "LRP";
					}

					boolean processado = estaProcessado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), qry.getInt("NUMERO"));
					// This condition always holds on this branch, so an already processed
					// commitment is re-evaluated by naoProcessadoLiquidar.
					if ((lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA")) && processado) {
						processado = naoProcessadoLiquidar(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"));
					}

					if (processado) {
						lancto.evento = "LRP";
					} else {
						lancto.evento = "LRN";
					}
				}

				lancto.valor = qry.getDouble("VALOR");

				// For negative values the history is replaced with the commitment number.
				// Otherwise it stays unset.
				if (lancto.valor < 0) {
					lancto.historico = " EMP. " + qry.getInt("ID_EMPENHO");
				}

				lancto.id_lancto = qry.getInt("ID_LIQUIDACAO");
				lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
				lancto.id_ficha = qry.getInt("ID_FICHA");
				lancto.dt_previsao = qry.getDate("VENCIMENTO");
				lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1), 0);

				lancto.id_regplano = getRegMimeRix(transacao, qry.getInt("ID_REGPLANO"), qry.getInt("ANO"));
				lancto.id_exercicio = id_exercicio;
				lancto.id_exercicio_emp = qry.getInt("ANO");

				if (lancto.tipo_evento.equals("PRA") || lancto.tipo_evento.equals("LRA")) {
					lancto.dt_previsao2 = getDataLiquidacaoAnulada(transacao, qry.getInt("ID_EMPENHO"), "SER", qry.getInt("ano"), qry.getInt("NUMERO")) != null ? getDataLiquidacaoAnulada(transacao, qry.getInt("ID_EMPENHO"), "SER", qry.getInt("ano"), qry.getInt("NUMERO")) : null;
				}

				String id_despesa = qry.getString("ID_DESPESA");
				// Every subelement under 33503900 is posted to the generic 33503999, and the
				// detailed code is kept in id_despesa_aux. An id_despesa shorter than 8 characters
				// throws here.
				if (id_despesa != null && id_despesa.substring(0, 8).equals("33503900")) {
					lancto.id_despesa_aux = id_despesa;
					id_despesa = "33503999";
				}
				lancto.id_despesa = id_despesa;

				String[] dadDespExercicio = getDespDeParaDespExercicio(transacao, qry.getString("ID_DESPESA"), Global.exercicio);
				// A zero register from the mapping means there is no current-year equivalent, and
				// the old subelement is used instead.
				int regDespExercicio = Util.extrairInteiro(dadDespExercicio[0]);
				String despExercicio = dadDespExercicio[1];

				int idRegDesp = regDespExercicio != 0 ? getId_ContaDespesaRestoAnterior(transacao, regDespExercicio) : getId_ContaDespesaRestoAnterior(transacao, qry.getInt("ID_SUBELEMENTO")); // REG. DESP. ANT.
				lancto.id_regdespesa = idRegDesp;
				lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
				lancto.id_orgao = id_orgao;
				lancto.consorcio = Util.extrairStr(qry.getString("CONSORCIO"));
				lancto.convenio = Util.extrairStr(qry.getString("CONVENIO"));
				lancto.incorporar = Util.extrairStr(qry.getString("INCORPORAR"));
				// In 2013 the application account comes straight from the query. Other years look
				// up the remainder account through the current-year mapping when one exists.
				if (id_exercicio == 2013) {
					lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO");
				} else {
					if (!"0".equals(despExercicio)) {
						lancto.aplicacao_liquidacao = Funcao.getContaResto(transacao, despExercicio, Global.exercicio);
					} else {
						lancto.aplicacao_liquidacao = Funcao.getContaResto(transacao, qry.getString("ID_DESPESA"), Global.exercicio);
						// When no remainder account is found, this settlement is logged and
						// skipped without posting, and the progress bar is not advanced for it.
						if (lancto.aplicacao_liquidacao == -1) {
							addLogItem("Pagamento de Restos a Pagar", "Verifique a despesa " + qry.getString("ID_DESPESA"), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
							continue;
						}
					}
				}
				lancto.id_detalhe = qry.getInt("ID_DETALHE");
				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				lancto.id_contrato = qry.getString("ID_CONTRATO");
				// This overwrites the ID_DETALHE assigned a few lines above, so the commitment
				// number is what gets posted.
				lancto.id_detalhe = qry.getInt("ID_EMPENHO");
				lancto.id_rubrica = qry.getString("ID_DESPESA");
				// A null MATERIAL throws and aborts the whole run.
				lancto.material = qry.getString("MATERIAL").equals("S");
				lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");

				try {
					Contabilizacao2021.escriturarLiquidacao(transacao, lancto, false, false, Global.gAcesso.getSgbd());
				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro) {
						addLogItem("Liquidação de Restos a Pagar", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
					}
					erros = true;
				}
				if (progressoInterface != null) {
					setProgress(progressoInterface.getValue() + 1);
				}
			}
			qry.getStatement().close();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

    /**
     * The caller's filter follows WHERE and may use the aliases A, CO and CD. The resource is the
     * origin account's only when the money leaves id_orgao for another body; in every other case
     * the destination account's is used.
     */
    private void recontabilizarTRB(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        where = " WHERE " + where;
        try {
            String sql
                    = "SELECT A.ID_TRANSFERE, A.ID_CONTA_ORIGEM, A.ID_CONTA_DESTINO, A.DATA, A.VALOR, \n"
                    + "A.ID_TIPO, A.ID_ORIGEM, A.ID_DESTINO, A.HISTORICO, CASE WHEN (A.ID_ORIGEM = " + Util.quotarStr(id_orgao) + " AND A.ID_DESTINO <> " + Util.quotarStr(id_orgao) + ") THEN CO.ID_RECURSO ELSE CD.ID_RECURSO END AS ID_RECURSO_ORIGEM, coalesce(DUODECIMO, 'NORMAL') as DUODECIMO, A.DEPOSITO_DESCENDIAL, TRANSF_RECURSO, A.ID_RECEITA, A.DATA_COMPETENCIA, A.ID_TRANSF_RECURSO AS ID_DETALHE,\n"
                    + "CO.ID_RECURSO AS ID_RECURSO_CONCOMITANTE, CD.ID_RECURSO AS ID_RECURSO_DESTINO \n"
                    + "FROM CONTABIL_TRANSF_BANCARIA A\n"
                    + "left join CONTABIL_CONTA CO on CO.ID_CONTA = A.ID_CONTA_ORIGEM AND CO.ID_ORGAO = A.ID_ORIGEM\n"
                    + "left join CONTABIL_CONTA CD on CD.ID_CONTA = A.ID_CONTA_DESTINO AND CD.ID_ORGAO = A.ID_DESTINO\n"
                    + where + " ";

            EddyStatement eddyStatement = transacao.createEddyStatement(true);

            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            // Cancelling stops after the current row, and rows already posted stay in the
            // transaction. A failure inside one posting is logged and flags erros, but the loop
            // goes on.
            while (qry.next() && !cancelado) {

                Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_TRANSFERE");

                lancto.id_conta = lancto.id_conta_origem = qry.getInt("ID_CONTA_ORIGEM");
                lancto.id_conta_destino = qry.getInt("ID_CONTA_DESTINO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                lancto.tipo_evento = "TRB";
                // Partner inSystem stores numeric transfer types that must be translated into
                // events; other partners store the event code itself.
                if (Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem) {
                    lancto.evento = tipoTransferencia(qry.getString("ID_TIPO"));
                } else {
                    lancto.evento = qry.getString("ID_TIPO");
                }
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_orgao_conta = lancto.id_origem = qry.getString("ID_ORIGEM");
                lancto.id_destino = qry.getString("ID_DESTINO");

                lancto.incorporar = qry.getString("DUODECIMO");
                lancto.id_plano_destino = getIdContaBancaria(transacao, lancto.id_conta_destino, lancto.id_destino);
                // For incorporations only the destination bank plan is looked up, and the origin
                // plan is left unset.
                if (!qry.getString("DUODECIMO").equals("INCORPORAÇÃO")) {
                    lancto.id_plano_origem = getIdContaBancaria(transacao, lancto.id_conta_origem, lancto.id_origem);
                }

                lancto.id_orgao = id_orgao; // nao buscar o do usuario
                // id_exercicio_ficha is taken from the object's current exercise before it is
                // overwritten below, so these two lines must stay in this order.
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_exercicio = id_exercicio;

                // The resource group keeps the first two characters of the origin resource and
                // pads with seven zeros, e.g. "0110000" gives "010000000"; a null or one-character
                // resource throws here and aborts the whole loop, not just this row.
                lancto.id_recurso = qry.getString("ID_RECURSO_ORIGEM").substring(0, 2) + "0000000";
                lancto.id_aplicacao = qry.getString("ID_RECURSO_ORIGEM");
                lancto.id_aplicacao2 = qry.getString("ID_RECURSO_CONCOMITANTE");
                lancto.id_aplicacao3 = qry.getString("ID_RECURSO_DESTINO");
                lancto.consorcio = qry.getString("DEPOSITO_DESCENDIAL");
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.reforco = qry.getString("TRANSF_RECURSO") != null ? qry.getString("TRANSF_RECURSO") : "N";
                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.dt_previsao = qry.getDate("DATA_COMPETENCIA");
                try {
                    Contabilizacao2021.escriturarTransferencia(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        addLogItem("Transferência Financeira", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }

                if (progressoInterface != null) {
                    // The maximum is the row count, and skipped rows leave the bar short of it.
                    setProgress(progressoInterface.getValue() + 1);
                }
            }

            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Maps a numeric transfer type to its event code, with pairs 0/9, 1/8 and 2/3 sharing one
     * event. Text that is not a number throws NumberFormatException; any other value throws
     * RuntimeException.
     */
    private String tipoTransferencia(String tipo) {
        String evento;
        switch (Integer.parseInt(tipo)) {
            case 0:
            case 9:
                evento = "1";
                break;
            case 1:
            case 8:
                evento = "2";
                break;
            case 2:
            case 3:
                evento = "3";
                break;
            case 4:
                evento = "4";
                break;
            case 5:
                evento = "5";
                break;
            case 6:
                evento = "6";
                break;
            case 7:
                evento = "7";
                break;
            default:
                throw new RuntimeException("Tipo de lançamento desconhecido.");
        }
        return evento;
    }

    /**
     * Only months 13 and 14 post anything, but the transaction is committed for every month.
     */
    private void recontabilizarEncerramento(EddyConnection transacao, int mes) throws SQLException {
        if (mes == 13) {
            setStatus("Recontabilizando encerramento mês 13");
            ContabilizacaoEncerramento2013.contabilizarMesTreze(transacao);
        } else if (mes == 14) {
            setStatus("Recontabilizando encerramento mês 14");
            ContabilizacaoEncerramento2013.contabilizarMesQuatorze(transacao);
        }
        transacao.commit();
    }

    /**
     * Only payments of commitment types EMR, SER and SRA are selected. The caller's filter is
     * joined with AND and may use the aliases A, E, FD, D, CO and C.
     */
    private void recontabilizarPGR(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        where = " WHERE E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND " + where;

        try {
            String sql
                    = "SELECT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO,\n"
                    + "A.VL_RETENCAO, A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, D.ID_DESPESA, A.ID_RECURSO AS ID_RECURSO_PAGTO, C.ID_RECURSO AS ID_RECURSO_CONTA, \n"
                    + "E.ID_FORNECEDOR, E.ID_REGEMPENHO, E.ID_CONTRATO, E.ID_EXERCICIO AS ID_EXERCICIO_FICHA, E.ID_CONVENIO, \n"
                    + "D.MATERIAL, CO.TIPO_FORNECEDOR, D.ID_REGPLANO, e.ID_EMPENHO, E.NUMERO, CO.TIPO_CONVENIO, A.ID_LIQUIDACAO\n"
                    + "FROM CONTABIL_PAGAMENTO A\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "LEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_CONTA C on C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO\n"
                    + where + " ";

            EddyStatement eddyStatement = transacao.createEddyStatement(true);

            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {

                Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();

                String sql_l = "select d.ID_CONTRAPARTIDA AS ID_APLICACAO, L.DATA, PC.ID_PLANO from CONTABIL_LIQUIDACAO L\n"
                        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                        + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = d.ID_CONTRAPARTIDA\n"
                        + "where e.ID_REGEMPENHO = " + qry.getInt("ID_REGEMPENHO")
                        + " order by l.ID_LIQUIDACAO asc";

                ResultSet qry_l = transacao.createEddyStatement().executeQuery(sql_l);

                // Annulment flags "S" and "A" both post as PRA; a null ANULACAO throws.
                if (qry.getString("ANULACAO").equals("S") || qry.getString("ANULACAO").equals("A")) {
                    lancto.tipo_evento = "PRA";
                } else {
                    lancto.tipo_evento = "PGR";
                }
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_lancto = qry.getInt("ID_PAGTO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.vl_retencao = qry.getDouble("VL_RETENCAO");
                lancto.id_orgao = id_orgao; // não buscar Global
                List<Date> data_liquidacao = getDataLiquidacao(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO_FICHA"), qry.getInt("NUMERO"), qry.getString("TIPO_DESPESA"), lancto.tipo_evento, Util.getMes(qry.getDate(4)), null, qry.getInt("ID_LIQUIDACAO"));

                // When the first liquidation date differs from the payment date, it becomes the
                // forecast date; otherwise the payment date is kept. The second date is used
                // either way, so the list must hold at least two entries.
                if (!Util.extrairStr(data_liquidacao.get(0)).equals(Util.extrairStr(qry.getDate("DATA")))) {
                    lancto.dt_previsao = data_liquidacao.get(0);
                    lancto.dt_previsao2 = data_liquidacao.get(1);
                } else {
                    lancto.dt_previsao = qry.getDate("DATA");
                    lancto.dt_previsao2 = data_liquidacao.get(1);
                }

                boolean processado = estaProcessado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO_FICHA"), qry.getInt("NUMERO"));

                // For PGR and PRA a commitment reported as processed is checked again, and
                // naoProcessadoLiquidar decides the final flag, which picks event PGR or PRN.
                if (((lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA")) && processado)) {

                    processado = naoProcessadoLiquidar(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO_FICHA"));
                }

                if (processado) {
                    lancto.evento = "PGR";
                } else {
                    lancto.evento = "PRN";
                }

                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.convenio = qry.getString("TIPO_FORNECEDOR");
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");

                String id_despesa = qry.getString("ID_DESPESA");
                // Any expense starting with "33503900" is posted under "33503999". An ID_DESPESA
                // shorter than eight characters throws here.
                if (id_despesa != null && id_despesa.substring(0, 8).equals("33503900")) {
                    id_despesa = "33503999";
                }
                lancto.id_despesa = id_despesa;
                lancto.id_orgao = id_orgao; // nao buscar o do usuario
                lancto.documento = qry.getString("DOCUMENTO");
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = id_orgao; // nao buscar o do usuario
                lancto.id_regplano = qry.getInt("ID_REGPLANO");

                lancto.id_aplicacao = qry.getString("ID_RECURSO_PAGTO");
                lancto.id_recurso = qry.getString("ID_RECURSO_PAGTO").substring(0, 2) + "0000000";
                lancto.id_recurso_origem = qry.getString("ID_RECURSO_PAGTO");

                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");
                lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");

                // When the account's resource is empty, does not start with "0", or the payment
                // resource does not start with "9", the account's own resource is used; an empty
                // value reaches substring(0, 2) and throws, which the outer catch turns into a
                // RuntimeException for the whole run.
                if (qry.getString("ID_RECURSO_CONTA").equals("") || !qry.getString("ID_RECURSO_CONTA").startsWith("0") || !qry.getString("ID_RECURSO_PAGTO").startsWith("9")) {
                    lancto.id_recurso2 = qry.getString("ID_RECURSO_CONTA").substring(0, 2) + "0000000";
                    lancto.id_aplicacao2 = qry.getString("ID_RECURSO_CONTA");
                } else {
                    // conta com recurso "0" paga por recurso "9": usa o equivalente "9" da conta
                    lancto.id_recurso2 = "9" + qry.getString("ID_RECURSO_CONTA").substring(1, 2) + "0000000";
                    lancto.id_aplicacao2 = "9" + qry.getString("ID_RECURSO_CONTA").substring(1, 9);
                }
                lancto.id_aplicacao3 = qry.getString("ID_RECURSO_PAGTO");
                Integer contaResto = -1;
                // Only the first liquidation, by ascending ID_LIQUIDACAO, is used. Commitments
                // with no liquidation are still posted, without liquidation date, application or
                // rubric.
                if (qry_l.next()) {
                    lancto.dt_liquidacao = Util.parseSqlToBrDate(qry_l.getString("DATA"));
                    // Up to 2013 the counterpart account of the liquidation is used directly. In
                    // later years the residual account is resolved from the expense, depending on
                    // whether the liquidation falls before the current exercise.
                    if (id_exercicio <= 2013) {
                        lancto.aplicacao_liquidacao = qry_l.getInt("ID_APLICACAO");
                    } else {
                        int dataLiq = Util.getAno(Util.extrairDate(lancto.dt_liquidacao));
                        // For a liquidation in an earlier year, the residual account is mapped to
                        // the current exercise's plan when a positive equivalent exists.
                        if (dataLiq < Global.exercicio) {
                            contaResto = Funcao.getContaResto(transacao, qry.getString("ID_DESPESA"), lancto.id_exercicio_ficha);
                            Integer contaContabil = getRegMimeRix(transacao, contaResto, Global.exercicio);
                            if (contaContabil > 0) {
                                contaResto = contaContabil;
                            }
                        } else {
                            // usa a despesa equivalente do exercício, quando houver de-para configurado
                            String despExercicio = getDespDeParaDespExercicio(transacao, qry.getString("ID_DESPESA"), Global.exercicio)[1];
                            if (!"0".equals(despExercicio)) {
                                contaResto = Funcao.getContaResto(transacao, despExercicio, Global.exercicio);
                            } else {
                                contaResto = Funcao.getContaResto(transacao, qry.getString("ID_DESPESA"), Global.exercicio);
                            }
                        }
                        lancto.aplicacao_liquidacao = contaResto;
                        if (lancto.aplicacao_liquidacao == -1) {
                            addLogItem("Pagamento de Restos a Pagar", "Verifique a despesa " + qry.getString("ID_DESPESA"), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                            // The row is skipped with no posting when no residual account is
                            // found. The statement opened for the liquidation query is not closed
                            // on this path, and the progress counter is not advanced.
                            continue;
                        }
                    }
                    lancto.id_rubrica = qry_l.getString("ID_PLANO");
                } else {
                    System.out.println("EMPENHO NÃO LIQUIDADO (DETALHAMENTO): " + qry.getString("ID_REGEMPENHO"));
                }

                qry_l.getStatement().close();

                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");

                try {
                    Contabilizacao2021.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        addLogItem("Pagamento de Restos a Pagar", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                    e.printStackTrace();
                }

                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }

            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * The same filter is called once with abertura true and once with it false; each variation row
     * falls into exactly one of the two runs, decided by whether its DATA equals January 1st of
     * id_exercicio.
     */
    private void recontabilizarVAR(EddyConnection transacao, String where, String id_orgao, int id_exercicio, boolean abertura) {
        // abertura: apenas lançamentos de 1º de janeiro; caso contrário, todos os demais
        if (abertura) {
            where = where + " AND A.DATA = '" + id_exercicio + "-01-01' ";
        } else {
            where = where + " AND A.DATA <> '" + id_exercicio + "-01-01' ";
        }
        where = " WHERE " + where;
        // The COALESCE chains prefer the variation's own columns, then the previous-year
        // commitment (E, type EMR), then the current commitment (EO, type EMO). Reordering them
        // changes which ficha, supplier and resource a row inherits.
        String sql = "SELECT A.ID_VARIACAO, A.ID_FICHA as ID_FICHA_VARIACAO, \n" +
                "coalesce( E.ID_FICHA, EO.ID_FICHA, a.ID_FICHA_DESPESA) AS ID_FICHA, \n" +
                "COALESCE(A.ANO, 0), A.DATA, A.VALOR, A.ID_EMPENHO, coalesce( a.ID_REGPLANO,da.id_contrapartida_resto) as ID_REGPLANO, \n" +
                "coalesce(coalesce(A.ID_FORNECEDOR, E.ID_FORNECEDOR, EO.ID_FORNECEDOR), FE.ID_FORNECEDOR, \n" +
                "(select f.id_fornecedor " +
                " from contabil_convenio cc \n" +
                " inner join fornecedor f on f.cpf_cnpj = cc.cpf_cnpj and f.id_orgao = cc.id_orgao\n" +
                " where cc.id_convenio = a.id_convenio and f.id_orgao = a.id_orgao )) as ID_FORNECEDOR,  \n" +
                "A.ID_RECEITA, coalesce(A.ANO_FICHA, E.ID_EXERCICIO, eo.ID_EXERCICIO, a.ANO) AS ID_EXERCICIO_FICHA, \n" +
                "coalesce(E.ID_REGEMPENHO, eo.ID_REGEMPENHO) as ID_REGEMPENHO, \n" +
                "coalesce(FD.ID_APLICACAO, FDO.ID_APLICACAO) AS ID_APLICACAO, \n" +
                "coalesce(FD.ID_RECURSO, FDO.ID_RECURSO, (select top 1 co.id_recurso from contabil_conta co \n" +
                "                                                                              where co.id_conta = a.id_conta )) AS ID_RECURSO, \n" +
                "coalesce (A.ID_RECURSO, (select top 1 co.id_recurso from contabil_conta co \n" +
                "                                            where co.id_conta = a.id_conta )) AS ID_APLICA_VAR, \n" +
                "A.ID_RECURSO as ID_APLICA_CRED, A.ID_RECURSO2 as ID_APLICA_DEB, \n" +
                "coalesce(A.ID_CONVENIO, E.ID_CONVENIO, EO.ID_CONVENIO) as ID_CONVENIO, \n" +
                "coalesce(A.ID_CONTRATO, E.ID_CONTRATO, EO.ID_CONTRATO) as ID_CONTRATO, a.ID_CONTA, a.DT_REFERENCIA, \n"
                +
                "coalesce(de.ID_DESPESA, dd.ID_DESPESA, D2.ID_DESPESA) as ID_DESPESA, a.DT_REFERENCIA2, EV.estorno, A.ID_DECRETO, \n"
                +
                "A.ID_ORGAO_RECEBEDOR\n" +
                "FROM CONTABIL_VARIACAO A \n" +
                "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = A.ID_EMPENHO and E.NUMERO = 0 and E.ID_EXERCICIO = A.ANO and E.ID_ORGAO = A.ID_ORGAO and e.tipo_despesa = 'EMR' and e.id_exercicio <"+Global.exercicio+" \n" +
                "LEFT JOIN CONTABIL_EMPENHO EO ON EO.ID_EMPENHO = A.ID_EMPENHO and EO.NUMERO = 0 and EO.ID_EXERCICIO = A.ANO and EO.ID_ORGAO = A.ID_ORGAO and eo.tipo_despesa = 'EMO' \n"
                +
                "LEFT JOIN CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and FD.ID_EXERCICIO = E.ID_EXERCICIO and FD.ID_ORGAO = E.ID_ORGAO \n"
                +
                "LEFT JOIN CONTABIL_FICHA_DESPESA FDO on FDO.ID_FICHA = EO.ID_FICHA and FDO.ID_EXERCICIO = EO.ID_EXERCICIO and FDO.ID_ORGAO = EO.ID_ORGAO \n"
                +
                "LEFT JOIN CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = A.ID_EXTRA AND FE.ID_EXERCICIO = A.ID_EXERCICIO and FE.ID_ORGAO = A.ID_ORGAO AND FE.TIPO_FICHA = A.TIPO_FICHA \n"
                +
                "LEFT JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = A.ID_REGDESPESA \n" +
                "LEFT JOIN CONTABIL_DESPESA DD ON DD.ID_REGDESPESA = E.ID_SUBELEMENTO \n" +
                "LEFT JOIN CONTABIL_DESPESA D2 ON D2.ID_REGDESPESA = EO.ID_SUBELEMENTO \n" +
                "LEFT JOIN CONTABIL_DESPESA DA ON DA.ID_DESPESA = DD.ID_DESPESA AND DA.id_exercicio = " + Global.exercicio + " \n"
                + "INNER JOIN contabil_evento EV ON EV.id_ficha = A.id_ficha and EV.id_exercicio = A.id_exercicio \n" +
                "LEFT JOIN CONTABIL_CREDITO EC ON EC.ID_DECRETO = A.ID_DECRETO AND EC.ID_EXERCICIO = A.ID_EXERCICIO AND EC.ID_ORGAO = A.ID_ORGAO AND FD.ID_FICHA = EC.ID_FICHA \n"
                +
                where;

        try {
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null)
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            // The cancel flag is checked only between rows, so the row being posted always
            // finishes before the loop stops.
            while (qry.next() && !cancelado) {
                // Each row has its own try block, so one failing row sets erros and is logged, and
                // the remaining rows are still posted.
                try {
                    Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
                    lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                    lancto.id_exercicio = id_exercicio;
                    lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                    lancto.id_ficha_variacao = qry.getInt("ID_FICHA_VARIACAO");
                    lancto.id_ficha = qry.getInt("ID_FICHA");
                    lancto.id_lancto = qry.getInt("ID_VARIACAO");
                    lancto.id_orgao = id_orgao;
                    lancto.tipo_evento = "VAR";
                    lancto.evento = "VAR";
                    lancto.valor = qry.getDouble("VALOR");
                    lancto.id_regplano = qry.getInt("ID_REGPLANO");
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lancto.id_receita = qry.getString("ID_RECEITA");
                    lancto.id_convenio = qry.getString("ID_CONVENIO");
                    lancto.id_contrato = qry.getString("ID_CONTRATO");
                    lancto.id_conta = qry.getInt("ID_CONTA");
                    lancto.id_orgao_recebedor = qry.getString("ID_ORGAO_RECEBEDOR");

                    // evento de estorno inverte as datas de referência
                    if ( qry.getString("ESTORNO") !=null && !qry.getString("ESTORNO").equals("N")) {
                        lancto.dt_previsao = qry.getDate("DT_REFERENCIA2");
                        lancto.dt_previsao2 = qry.getDate("DT_REFERENCIA");
                    }else {
                        lancto.dt_previsao = qry.getDate("DT_REFERENCIA");
                        lancto.dt_previsao2 = qry.getDate("DT_REFERENCIA2");
                    }

                    String id_despesa;

                    if (qry.getString("ID_DESPESA") != null) {
                        id_despesa = qry.getString("ID_DESPESA");
                        // Any expense starting with 33503900 is collapsed to 33503999.
                        // substring(0, 8) requires ID_DESPESA to have at least 8 characters,
                        // otherwise the row fails and goes to the catch below.
                        if (id_despesa != null && id_despesa.substring(0, 8).equals("33503900")) {
                            id_despesa = "33503999";
                        }
                        lancto.id_despesa = id_despesa.substring(0, 8);
                    }
                    if (lancto.id_receita != null)
                        lancto.aplicacao_liquidacao = getPlanoContaReceita(transacao, lancto.id_receita);

                    lancto.id_recurso2 = "";
                    lancto.id_recurso3 = "";
                    lancto.id_aplicacao2 = "";
                    lancto.id_aplicacao3 = "";


                    // Resources are taken from the variation's own credit and debit resource pair
                    // first, then from ID_APLICA_VAR, and only then from the commitment's ficha.
                    // The resource code is the first two digits followed by seven zeros, so an
                    // application "0110000" gives resource "010000000".
                    if (qry.getString("ID_APLICA_CRED") != null && qry.getString("ID_APLICA_DEB") != null) {
                        lancto.id_aplicacao = qry.getString("ID_APLICA_CRED");
                        lancto.id_recurso = qry.getString("ID_APLICA_CRED").substring(0, 2) + "0000000";
                        lancto.id_aplicacao2 = qry.getString("ID_APLICA_DEB");
                        lancto.id_recurso2 = qry.getString("ID_APLICA_DEB").substring(0, 2) + "0000000";
                    } else if (qry.getString("ID_APLICA_VAR") != null) {
                        lancto.id_aplicacao = qry.getString("ID_APLICA_VAR");
                        lancto.id_recurso = qry.getString("ID_APLICA_VAR").substring(0, 2) + "0000000";
                    } else {
                        lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                        lancto.id_recurso = qry.getString("ID_RECURSO");
                    }

                    // When the join found no commitment record, the lookup by ID_EMPENHO and ANO
                    // supplies the record, ficha year, ficha and supplier together. This
                    // overwrites the values read from the query above.
                    if (qry.getObject("ID_REGEMPENHO") != null) {
                        lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                    } else if (qry.getInt("ID_EMPENHO") > 0) {
                        int[] out = getId_regempenho(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), "");
                        lancto.id_regempenho = out[0];
                        lancto.id_exercicio_ficha = out[1];
                        lancto.id_ficha = out[2];
                        lancto.id_fornecedor = out[3];
                    }
                    // An explicit ID_REGPLANO takes precedence over the revenue account assigned
                    // above. Only a row from a prior-year ficha that has no ID_REGPLANO gets the
                    // restos account, mapped to this year's plan when a match exists.
                    if (qry.getInt("ID_REGPLANO")>0)
                        lancto.aplicacao_liquidacao = qry.getInt("ID_REGPLANO");
                    else {
                        Integer anoEmp = qry.getInt("ID_EXERCICIO_FICHA");
                        if (qry.getInt("ID_REGPLANO") == 0 && anoEmp != 0 && anoEmp < Global.exercicio && !"".equals(lancto.id_ficha_variacao) && isFichaAnuEstEmpResto(transacao, lancto.id_ficha_variacao)) {
                            Integer contaResto = Funcao.getContaResto(transacao, qry.getString("ID_DESPESA"), lancto.id_exercicio_ficha);
                            Integer contaContabil = getRegMimeRix(transacao, contaResto, Global.exercicio);
                            contaResto = (contaContabil > 0) ? contaContabil : contaResto;
                            lancto.aplicacao_liquidacao = contaResto;
                        }
                    }

                    // The supplier is searched for only when none was resolved. The extra lookup
                    // depends on the event accounts, so it is skipped when a supplier was already
                    // found.
                    if (lancto.id_fornecedor == 0 && (Funcao.buscarNomeFornecedor(transacao,id_orgao,lancto.id_fornecedor)==null || Funcao.buscarNomeFornecedor(transacao,id_orgao,lancto.id_fornecedor).isEmpty())){

                        int id_regplanoD = 0;
                        int id_regplanoC = 0;
                        Statement stmt = transacao.createEddyStatement();

                        sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO, e.REQUER_FICHA_EXTRA\n"
                                + "FROM CONTABIL_EVENTO E \n"
                                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                                + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                                + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                                + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio
                                + " and E.ID_FICHA = " + lancto.id_ficha_variacao;
                        ResultSet qryitem = stmt.executeQuery(sql);

                        // If the event has several items, only the last one's debit and credit
                        // accounts are kept.
                        while(qryitem.next()){
                             id_regplanoD = qryitem.getInt(1);
                             id_regplanoC = qryitem.getInt(2);
                        }

                        sql = "select conta_corrente from CONTABIL_PLANO_CONTA "
                                + "where id_regplano in ( " + id_regplanoD + " , " + id_regplanoC + " )";

                        ArrayList<String> numeroConta = new ArrayList<>();
                        EddyStatement eddyStatement2 = transacao.createEddyStatement(true);
                        ResultSet qryId = eddyStatement2.executeQuery(sql);

                        while(qryId.next()){
                            numeroConta.add(qryId.getString("conta_corrente"));
                        }

                        // conta corrente "3" exige fornecedor: busca pelo contrato ou pelo convênio
                        EddyStatement eddyStatement3 = transacao.createEddyStatement(true);
                        // A contract takes precedence over an agreement. When neither exists but a
                        // "3" account is involved, the row is still posted and a critical log item
                        // is written.
                        if(lancto.id_contrato != null && numeroConta.contains("3")){
                            sql = "select id_fornecedor from contabil_contrato where id_contrato =  " + Util.quotarStr(qry.getString("ID_CONTRATO"));
                            ResultSet qryFornecedor = eddyStatement3.executeQuery(sql);
                            while(qryFornecedor.next()){
                                lancto.id_fornecedor = qryFornecedor.getInt("id_fornecedor");
                            }
                        }else if(lancto.id_convenio != null && numeroConta.contains("3")){
                            String idConvenio = qry.getString("ID_CONVENIO");
                            sql = "select cpf_cnpj from contabil_convenio where id_convenio = " + Util.quotarStr(idConvenio);
                            ResultSet qryFornecedor = eddyStatement3.executeQuery(sql);
                            while(qryFornecedor.next()){
                                lancto.id_fornecedor = getFornecedorPorCNPJ(transacao, qryFornecedor.getString("cpf_cnpj"));
                            }
                        }else{
                            if(numeroConta.contains("3")){
                                addLogItem("Variação sem fornecedor relacionado"," Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                            }
                        }
                    }

                    Contabilizacao2021.escriturarVariacao(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        // qry.getInt(1) is ID_VARIACAO, the first selected column.
                        addLogItem("Variação Patrimonial", e.getMessage(), "Id.: " + "" + qry.getInt(1), TipoItemLog.Critico);
                    }
                    erros = true;
                }
                if (progressoInterface != null)
                    setProgress(progressoInterface.getValue() + 1);
            }
            // The result set is closed only on the normal path; an exception from the query jumps
            // straight to the RuntimeException.
            qry.getStatement().close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Se 2 de janeiro cair no sábado ou no domingo, avança a data para a segunda-feira seguinte
     * do exercício.
     */
    public Date primeiroDiaUtil(int diaSemana, Date data) {
        if (diaSemana == 6) {
            // The day is set before year and month here but after them in the Sunday branch; both
            // orders give the same result because the 4th and the 3rd exist in every month.
            data.setDate(4);
            // A Saturday gives the 4th and a Sunday the 3rd of January of id_exercicio; any other
            // weekday returns the date unchanged. Only the values 6 and 0 from Date.getDay() are
            // handled, so the caller must pass the weekday of the same date.
            data.setYear(id_exercicio - 1900);
            data.setMonth(0);

        } else if (diaSemana == 0) {
            data.setYear(id_exercicio - 1900);
            data.setMonth(0);
            data.setDate(3);
        }

        return data;
    }


    private void recontabilizarTRC(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        int debito = 0;
        int credito = 0;
        double valor;
        String tipoEvento = "";

        // The opening transfers are always dated on the first business day of the exercise, never
        // on January 1st. For example, if January 2nd falls on a Saturday the entries are dated
        // January 4th.
        Date data = primeiroDiaUtil(Util.extrairDate("02/01/" + id_exercicio).getDay(), Util.extrairDate("02/01/" + id_exercicio));
        Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
        // The amounts are summed per opening record and event item, and the join uses only the
        // debit account of the item to match opening balances.
        String sql = "SELECT a.id_abertura, i.id_debito, i.id_credito, i.tipo_evento, sum(a.valor) FROM contabil_evento_item i\n" +
                "inner join contabil_evento ce on ce.id_evento = i.id_evento\n" +
                "inner join contabil_plano_conta pc on pc.id_regplano = i.id_debito\n" +
                "inner join contabil_abertura a on a.id_regplano  = pc.id_regplano\n" +
                "where ";
        try {
            where = "i.tipo_evento in ('TRI', 'TRC', 'TER', 'TRU')\n" +
                    "and a.id_exercicio = " + id_exercicio + "\n" +
                    "and a.id_orgao = '" + id_orgao + "'\n" +
                    "group by  1,2,3,4";

            Statement stmt = transacao.createEddyStatement();

            ResultSet qry = stmt.executeQuery(sql + where);

            while (qry.next()) {
                valor = qry.getDouble(5);
                debito = qry.getInt(2);
                credito = qry.getInt(3);
                tipoEvento = qry.getNString(4);
                // A value of exactly zero takes the negative branch and posts zero amounts.
                if (valor > 0) {

                    Contabilizacao2021.processarRazao(transacao, id_orgao, 1, id_exercicio, credito, true, valor);

                    Contabilizacao2021.processarRazao(transacao, id_orgao, 1, id_exercicio, debito, false, valor);

                    // For TRC the diary entry gets flag 0, while recontabilizarTOP passes 1. The
                    // date passed is the first 10 characters of the locale string, so its format
                    // follows the JVM locale.
                    Contabilizacao2021.processarDiario(transacao, id_orgao, id_exercicio, 0, tipoEvento, credito, debito, valor, data.toLocaleString().substring(0, 10), lancto, transacao.getSgbd());
                } else {
                    // valor negativo: lança com o valor absoluto e débito/crédito invertidos no diário
                    valor = valor * (-1);
                    Contabilizacao2021.processarRazao(transacao, id_orgao, 1, id_exercicio, debito, false, valor);

                    Contabilizacao2021.processarRazao(transacao, id_orgao, 1, id_exercicio, credito, true, valor);

                    Contabilizacao2021.processarDiario(transacao, id_orgao, id_exercicio, 0, tipoEvento,debito,credito, valor, data.toLocaleString().substring(0, 10), lancto , transacao.getSgbd());

                }
            }
        } catch (Exception e) {
            System.out.println(
                    "Erro no evento -> " + tipoEvento + " " +
                            "\ndescrição do erro -> " + e);
        }
    }

    private void recontabilizarTOP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        int debito = 0;
        int credito = 0;
        double valor;
        String tipoEvento = "";

        // This uses the same date rule as recontabilizarTRC, so both transfer groups land on the
        // same business day.
        Date data = primeiroDiaUtil(Util.extrairDate("02/01/" + id_exercicio).getDay(), Util.extrairDate("02/01/" + id_exercicio));
        Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
        String sql = "SELECT a.id_abertura, i.id_debito, i.id_credito, i.tipo_evento, sum(a.valor) FROM contabil_evento_item i\n" +
                "inner join contabil_evento ce on ce.id_evento = i.id_evento\n" +
                "inner join contabil_plano_conta pc on pc.id_regplano = i.id_debito\n" +
                "inner join contabil_abertura a on a.id_regplano  = pc.id_regplano\n" +
                "where ";
        try {
            where = "i.tipo_evento in ('TOP', 'TOF', 'TAE')\n" +
                    "and a.id_exercicio = " + id_exercicio + "\n" +
                    "and a.id_orgao = '" + id_orgao + "'\n" +
                    "group by  1,2,3,4";

            Statement stmt = transacao.createEddyStatement();
            ResultSet qry = stmt.executeQuery(sql + where);

            while (qry.next()) {
                valor = qry.getDouble(5);
                debito = qry.getInt(2);
                credito = qry.getInt(3);
                tipoEvento = qry.getString(4);
                if (valor > 0) {

                    Contabilizacao2021.processarRazao(transacao, id_orgao, 1, id_exercicio, credito, true, valor);

                    Contabilizacao2021.processarRazao(transacao, id_orgao, 1, id_exercicio, debito, false, valor);

                    Contabilizacao2021.processarDiario(transacao, id_orgao, id_exercicio, 1, tipoEvento, credito, debito, valor, data.toLocaleString().substring(0, 10), lancto, transacao.getSgbd());
                } else {
                    valor = valor * (-1);
                    // Unlike TRC, the negative branch here also swaps the ledger sides: the debit
                    // account is posted as credit and the credit account as debit.
                    Contabilizacao2021.processarRazao(transacao, id_orgao, 1, id_exercicio, debito, true, valor);

                    Contabilizacao2021.processarRazao(transacao, id_orgao, 1, id_exercicio, credito, false, valor);

                    Contabilizacao2021.processarDiario(transacao, id_orgao, id_exercicio, 1, tipoEvento, debito, credito, valor, data.toLocaleString().substring(0, 10), lancto, transacao.getSgbd());

                }
            }

        } catch (Exception e) {
            System.out.println(
                    "Erro no evento -> " + tipoEvento + " " +
                            "\ndescrição do erro -> " + e);
            erros = true;
        }
    }

    /*
     *
     *          Classe responsável pela contabilização dos fatos contábeis
     *          utilizando a abordagem 2021
     *
     */
    // </editor-fold>

    /**
     * Recontabiliza as contas de disponibilidade relativo as transferencias de
     * resultados
     *
     * @param transacao
     * @param id_orgao
     * @param id_exercicio
     */
    private void recontabilizarDisponibilidade(
            EddyConnection transacao, String id_orgao, int id_exercicio) {
        // <editor-fold defaultstate="collapsed" desc="Flag Disponibilidade">
        try {
            // Salva os lançamentos de disponibilidade
            String sql = "select pc.ID_PLANO as ID_PLANO, d.*\n"
                    + "from CONTABIL_DIARIO D\n"
                    + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                    + "where D.TIPO = 'ABE'\n"
                    + "and D.MES = 1 and substring(pc.ID_PLANO from 1 for 7) in ('2371101', '2371201', '2371301', '2371401', '2371501')\n"
                    + "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and D.ID_EXERCICIO = " + id_exercicio;

            ResultSet qry = transacao.createEddyStatement()
                    .executeQuery(sql);

            // The same lancto variable is reused for both passes, but each row gets a fresh
            // instance, so no field leaks from one row into the next.
            Contabilizacao2021.LanctoEscriturar lancto;

            String mensagem = null, titulo = null;

            // Progress restarts at zero for each pass and no maximum is set here, so the bar only
            // counts rows handled rather than showing a fraction of a known total.
            setProgress(0);

            // The loop stops as soon as cancelado is set, so a cancel leaves the remaining rows of
            // this pass unprocessed while rows already handled stay written in the transaction.
            while (qry.next() && !cancelado) {
                lancto = new Contabilizacao2021.LanctoEscriturar();
                lancto.tipo_evento = "RES";
                lancto.evento = "RES";
                // Every transfer is dated the second of January of the exercise, for example
                // "02/01/2021" when id_exercicio is 2021, whatever date the opening entry carried.
                lancto.data = "02/01/" + id_exercicio;
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_exercicio = qry.getInt("ID_EXERCICIO");
                lancto.id_orgao = id_orgao;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = id_orgao;
                lancto.id_recurso = qry.getString("ID_RECURSO");
                lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                // id_origem holds the credit-side plan code selected in the first query, so it
                // carries the opening account that matched one of the 2371x01 prefixes.
                lancto.id_origem = qry.getString("ID_PLANO");

                // A failure on one row is logged and flagged through erros but does not stop the
                // loop, so the remaining rows of the pass are still processed.
                try {
                    // "C" marks this pass as handling opening entries whose credit account falls
                    // in the prefix list; the second pass repeats the work with "D" for the debit
                    // side.
                    Contabilizacao2021.processarDisponibilidadeABE(transacao,
                            lancto, "C", id_exercicio, id_orgao,
                            transacao.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        // The message is built only when exibirErro is true, yet erros is set
                        // either way so the caller can see that something failed even with the log
                        // off.
                        mensagem = "Conta contabil: " + qry.getString("ID_PLANO");
                        titulo = "Transferencia resultado";
                        addLogItem(titulo, e.getMessage(), mensagem, TipoItemLog.Critico);
                    }
                    erros = true;
                    e.printStackTrace();
                }

                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }

            // The first statement is closed before the second query reuses qry, since the
            // reference would otherwise be lost without closing it.
            qry.getStatement().close();

            // Salva os lançamentos de disponibilidade
            sql = "select pd.ID_PLANO as ID_PLANO, d.*\n"
                    + "from CONTABIL_DIARIO D\n"
                    + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                    + "where D.TIPO = 'ABE'\n"
                    + "and D.MES = 1 and substring(pd.ID_PLANO from 1 for 7) in ('2371101', '2371201', '2371301', '2371401', '2371501')\n"
                    + "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and D.ID_EXERCICIO = " + id_exercicio;

            qry = transacao.createEddyStatement()
                    .executeQuery(sql);

            setProgress(0);

            while (qry.next() && !cancelado) {
                lancto = new Contabilizacao2021.LanctoEscriturar();
                lancto.tipo_evento = "RES";
                lancto.evento = "RES";
                lancto.data = "02/01/" + id_exercicio;
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_exercicio = qry.getInt("ID_EXERCICIO");
                lancto.id_orgao = id_orgao;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = id_orgao;
                lancto.id_recurso = qry.getString("ID_RECURSO");
                lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                // Here id_origem is the debit-side plan code because the second query aliases
                // pd.ID_PLANO as ID_PLANO.
                lancto.id_origem = qry.getString("ID_PLANO");
                try {
                    Contabilizacao2021.processarDisponibilidadeABE(transacao,
                            lancto, "D", id_exercicio, id_orgao,
                            transacao.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        mensagem = "Conta contabil: " + qry.getString("ID_PLANO");
                        titulo = "Transferencia resultado";
                        addLogItem(titulo, e.getMessage(), mensagem, TipoItemLog.Critico);
                    }
                    erros = true;
                    e.printStackTrace();
                }
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            // Any SQL or other error outside the per-row handling is wrapped unchecked, which
            // skips the remaining pass and leaves the current statement open.
            throw new RuntimeException(e);
        }
        // </editor-fold>
    }

    /**
     * Recontabiliza os ajustes da previsão inicial da despesa de um determinado
     * mes
     *
     * @param transacao
     * @param id_orgao
     * @param id_exercicio
     */
    private void recontabilizarAPD(EddyConnection transacao, String id_orgao, int id_exercicio, int mes) {
        // <editor-fold defaultstate="collapsed" desc="Flag APD">
        try {

            String sql = "SELECT ID_AJUSTE, DATA_INCLUSAO, FONTE_RECURSO, GRUPO_DESPESA, TIPO, \n"
                    + " MES_CONTABIL, MES_REFERENCIA, VALOR, ID_DECRETO, ID_LEI, ID_EXERCICIO, ID_ORGAO\n"
                    + " FROM CONTABIL_AJUSTE_CREDITO\n"
                    + " WHERE MES_CONTABIL = " + mes + "\n"
                    + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "AND ID_EXERCICIO = " + id_exercicio;

            // The true argument is needed because getQuantidadeRegistros below counts the rows
            // before iteration, which presumably needs a scrollable result.
            EddyStatement eddyStatement = transacao.createEddyStatement(true);

            ResultSet qry = eddyStatement
                    .executeQuery(sql);

            // Definindo a progressbar
            Contabilizacao2021.LanctoEscriturar lancto;

            String mensagem;
            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                lancto = new Contabilizacao2021.LanctoEscriturar();
                int tipo = qry.getInt("TIPO");
                lancto.valor = qry.getDouble("VALOR");
                // The entry date is the first day of the accounting month, so MES_CONTABIL 3 in
                // exercise 2021 gives "01/03/2021".
                lancto.data = "01/" + Util.formatar("00", Integer.valueOf(qry.getInt("MES_CONTABIL"))) + "/" + id_exercicio;
                // dt_previsao points at the first day of the reference month, which can differ
                // from the accounting month used for the entry date.
                lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", Integer.valueOf(qry.getInt("MES_REFERENCIA"))) + "/" + id_exercicio);
                lancto.dt_previsao2 = qry.getDate("DATA_INCLUSAO");
                lancto.tipo_evento = "APD";
                lancto.evento = "APD";
                lancto.id_lancto = qry.getInt("ID_AJUSTE");
                lancto.id_recurso = qry.getString("FONTE_RECURSO");
                lancto.id_despesa = qry.getString("GRUPO_DESPESA");
                lancto.id_exercicio = qry.getInt("ID_EXERCICIO");
                lancto.id_orgao = qry.getString("ID_ORGAO");
                lancto.mes = mes;

                try {
                    // This call uses the global connection's SGBD instead of transacao.getSgbd(),
                    // so both must refer to the same database type.
                    Contabilizacao2021.processarAjustePrevisaoInicialDespesa(transacao, lancto, tipo, id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                    // Progress advances only on success, so after failures the bar stops short of
                    // the maximum set above.
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        mensagem = "Id.: " + lancto.id_lancto;
                        addLogItem("Ajuste da previsão inicial da despesa", e.getMessage(), mensagem, TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // </editor-fold>
    }

    /**
     * Recontabiliza os bloqueios judiciais de um determinado mes.
     *
     * @param transacao
     * @param id_orgao
     * @param id_exercicio
     */
    private void recontabilizarBLQ(EddyConnection transacao, String id_orgao, int id_exercicio, int mes) {
        try {
            // <editor-fold defaultstate="collapsed" desc="FLAG - BLQ">
            String sql = "(SELECT\n"
                    + "    caca.id_conciliacao\n"
                    + "    ,caca.id_exercicio\n"
                    + "    ,caca.id_orgao\n"
                    + "    ,caca.mes\n"
                    + "    ,caca.id_conta\n"
                    + "    ,caca.valor\n"
                    + "    ,caca.data\n"
                    + "    ,null AS dt_regularizacao\n"
                    + "    ,caca.tipo\n"
                    + "    ,caca.historico\n"
                    + "    ,cc.id_recurso\n"
                    + "    ,pc.id_regplano\n"
                    + "FROM contabil_syriria_concil_ajuste caca\n"
                    + "INNER JOIN contabil_conta cc\n"
                    + "   ON CC.ID_CONTA = caca.ID_CONTA\n"
                    + "            AND CC.ID_ORGAO = caca.ID_ORGAO\n"
                    + "INNER JOIN contabil_conta_plano PC\n"
                    + "    ON pc.id_conta = caca.id_conta\n"
                    + "            AND pc.id_orgao = caca.id_orgao\n"
                    + "            AND pc.id_exercicio = caca.id_exercicio\n"
                    + "WHERE caca.id_orgao = " + Util.quotarStr(id_orgao) + "\n"
                    + "            AND caca.id_exercicio = " + id_exercicio + "\n"
                    + "            AND (year(caca.data) = " + id_exercicio + " AND month(caca.data) = " + mes + ")\n"
                    + "            AND caca.tipo = 1)\n"
                    + "UNION ALL\n"
                    + "(SELECT\n"
                    + "        caca.id_conciliacao\n"
                    + "        ,caca.id_exercicio\n"
                    + "        ,caca.id_orgao\n"
                    + "        ,caca.mes\n"
                    + "        ,caca.id_conta\n"
                    + "        ,caca.valor\n"
                    + "        ,caca.dt_regularizacao as data\n"
                    + "        ,caca.dt_regularizacao\n"
                    + "        ,caca.tipo\n"
                    + "        ,CONCAT(caca.historico, ' Regularização.')\n"
                    + "        ,cc.id_recurso\n"
                    + "        ,pc.id_regplano\n"
                    + "FROM contabil_syriria_concil_ajuste caca\n"
                    + "INNER JOIN contabil_conta cc\n"
                    + "        ON cc.id_conta = caca.id_conta\n"
                    + "                AND cc.id_orgao = caca.id_orgao\n"
                    + "INNER JOIN contabil_conta_plano PC\n"
                    + "        ON pc.id_conta = caca.id_conta\n"
                    + "                AND pc.id_orgao = caca.id_orgao\n"
                    + "                AND pc.id_exercicio = caca.id_exercicio\n"
                    + "WHERE caca.id_orgao = " + Util.quotarStr(id_orgao) + "\n"
                    + "        --AND caca.id_exercicio = " + id_exercicio + "\n"
                    + "        AND caca.dt_regularizacao is not null\n"
                    + "        AND (year(caca.dt_regularizacao) =  " + id_exercicio + " AND month(caca.dt_regularizacao) = " + mes + ")\n"
                    + "        AND caca.tipo = 1)\n"
                    + "order by data";
            // Rows come sorted by data, which for regularizations is dt_regularizacao, so blocks
            // and their releases are processed in date order.
            EddyStatement eddyStatement = transacao.createEddyStatement(true);

            ResultSet qry = eddyStatement
                    .executeQuery(sql);

            Contabilizacao2021.LanctoEscriturar lancto;

            String mensagem;

            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                lancto = new Contabilizacao2021.LanctoEscriturar();
                int tipo = qry.getInt("TIPO");
                lancto.tipo_evento = "BLQ";
                lancto.evento = "BLQ";
                lancto.id_lancto = qry.getInt("ID_CONCILIACAO");
                lancto.id_exercicio = qry.getInt("ID_EXERCICIO");
                lancto.id_orgao = qry.getString("ID_ORGAO");
                lancto.mes = mes;
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.valor = qry.getDouble("VALOR");
                // The resource is reduced to its first two characters padded with six zeros, for
                // example "01310000" becomes "01000000", while the full code goes to id_aplicacao;
                // a code shorter than two characters or a null makes this throw and the row is
                // treated as failed.
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "000000";
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                // dt_regularizacao is filled only for rows from the second branch, where it is
                // non-null by the query's filter, letting the processor tell a release from a
                // block.
                if (qry.getDate("DT_REGULARIZACAO") != null) {
                    lancto.dt_regularizacao = qry.getDate("DT_REGULARIZACAO");
                }

                try {
                    Contabilizacao2021.processarBloqueioDeOrdemJudicial(transacao, lancto, tipo, id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        mensagem = "Id.: " + lancto.id_lancto;
                        addLogItem("Bloqueio de Ordem Judicial ", e.getMessage(), mensagem, TipoItemLog.Critico);
                    }
                    erros = true;
                }

            }

            qry.getStatement().close();
            // </editor-fold>
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Recupera a conta do plano contábil de uma receita de nível 6
     *
     * @param id_receita
     * @return
     */
    private int getPlanoContaReceita(EddyConnection transacao, String id_receita) {
        // Zero is returned when no level 6 revenue with a linked plan account exists for the
        // global exercise.
        int out = 0;
        String sql = "select r.ID_REGPLANO \n"
                + "from CONTABIL_RECEITA r \n"
                + "inner join contabil_plano_conta p on p.id_regplano = r.id_regplano\n"
                + "where r.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and r.NIVEL = 6 \n"
                + "and r.ID_RECEITA = " + Util.quotarStr(id_receita);

        try {
            ResultSet rs = transacao.createEddyStatement()
                    .executeQuery(sql);

            if (rs.next()) {
                out = rs.getInt(1);

                // The statement is closed only when a row was found; an empty result leaves it
                // open.
                rs.getStatement().close();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return out;
    }

    @Override
    public void setRetornoAgendador(StringBuilder retornoAgendador) {
        this.retornoAgendador = retornoAgendador;
    }

    @Override
    public StringBuilder getRetornoAgendador() {
        return this.retornoAgendador;
    }

    public void deletePrevisaoReceita(EddyConnection c, int exercicio, int mes) {
        String sql;
        ResultSet rs = null;
        try {
            // Anulando lancamentos
            sql = "select DISTINCT d.DATA, d.DT_PREVISAO, d.ENCERRAMENTO, d.HISTORICO, d.ID_APLICACAO, d.ID_CONTA, d.ID_CONTA_DEST,\n"
                    + "d.ID_CONTRATO, d.ID_CONVENIO, d.ID_CREDITO, d.ID_CREDITO, d.ID_CREDORA, d.ID_DESPESA, d.ID_DEVEDORA, d.ID_EXERCICIO,\n"
                    + "d.ID_EXERCICIO_FICHA, d.ID_FICHA, d.ID_FORNECEDOR, d.ID_LANCTO, d.ID_ORGAO, d.ID_ORGAO_CONTA, d.ID_ORGAO_CONTA_DEST,\n"
                    + "d.ID_RECEITA, d.ID_RECURSO, d.ID_REGEMPENHO, d.MES, d.PREVISAO_ESPECIE, d.TIPO, d.VALOR \n"
                    + "from CONTABIL_DIARIO d\n"
                    + "where D.ID_EXERCICIO = " + exercicio + "\n"
                    + "and D.ID_ORGAO = ? and D.MES = ? and D.PREVISAO_ESPECIE is not null and D.ID_RECEITA is not null\n";
            PreparedStatement ps = c.prepareStatement(sql);
            ps.setString(1, id_orgao);
            ps.setInt(2, mes);
            rs = ps.executeQuery();
            while (rs.next()) {
                // Each distinct row is used to find every ID_DIARIO with the same date, history,
                // account, exercise, entry, body, month, type and value, so duplicates are all
                // deleted together. A null value renders as "= null", which matches nothing in
                // SQL, so such rows are never deleted.
                sql = "select ID_DIARIO FROM CONTABIL_DIARIO d\n"
                        + "WHERE d.DATA = " + (rs.getDate(1) != null ? Util.quotarStr(rs.getDate(1))
                                : "null") + "\n"
                        + "and d.HISTORICO = " + (rs.getString(4) != null ? Util.quotarStr(rs.getString(4))
                                : "null") + "\n"
                        + "and d.ID_CONTA = " + rs.getInt(6) + "\n"
                        + "and d.ID_EXERCICIO = " + rs.getInt(15) + "\n"
                        + "and d.ID_LANCTO = " + rs.getInt(19) + "\n"
                        + "and d.ID_ORGAO = " + (rs.getString(20) != null ? Util.quotarStr(rs.getString(20))
                                : "null") + "\n"
                        + "and d.MES = " + rs.getInt(26) + "\n"
                        + "and d.TIPO = " + (rs.getString(28) != null ? Util.quotarStr(rs.getString(28))
                                : "null") + "\n"
                        + "and d.VALOR = " + rs.getDouble(29);
                ResultSet rs2 = c.createEddyStatement().executeQuery(sql);
                EddyStatement stmt = c.createEddyStatement();
                while (rs2.next()) {
                    // Rows are deleted one statement at a time by ID_DIARIO.
                    sql = "DELETE FROM CONTABIL_DIARIO WHERE" + " ID_DIARIO = " + rs2.getInt(1);
                    stmt = c.createEddyStatement();
                    stmt.executeUpdate(sql);
                    stmt.close();
                }
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao Deletar Previsao", ex);
        } finally {
            try {
                // The commit runs in finally even after a failure, so deletions done before the
                // error are kept. If the first query itself failed, rs is still null and this line
                // throws NullPointerException.
                rs.getStatement().close();
                c.commit();
            } catch (SQLException ex) {
                Util.erro("Falha ao Deletar Previsao", ex);
            }
        }
    }

	@Override
	public boolean recontabilizar(EddyConnection transacao, int mes) {
		// Outside the inSystem partnership, a month with a stored balancete can only be
		// recontabilized by the SUPORTE login. Any other user gets false before anything is
		// deleted.
		if (Global.getParceiro().getParceiria() != Parceiro.Parceiria.inSystem && haBalanceteArmazenadoMes(transacao, mes) && !Global.Usuario.login.equalsIgnoreCase("SUPORTE")) {
			return false;
		}
		// Silent runs never overwrite a month with a stored balancete, whatever the login. The
		// reason is written to the scheduler's return text.
		if (silencioso && haBalanceteArmazenadoMes(transacao, mes)) {
			retornoAgendador.append("\n <br> haBalanceteArmazenadoMes");
			return false;
		}
		// The closed-month check applies only to interactive runs for months 0 to 12. Month 0
		// (abertura) is checked against January, as the comment below says. Months above 12 skip
		// the check.
		if (!silencioso && mes <= 12) {
			if (mes == 0) {
				// A abertura depende do encerramento de janeiro
				if (!Funcao.mesEncerradoContabil(transacao, id_orgao, id_exercicio, 1)) {
					try {
						Util.mensagemAlerta("O mês selecionado não está encerrado e não pode ser recontabilizado!");
					} catch (HeadlessException ex) {
						ex.printStackTrace();
					}
					return false;
				}
			} else if (!Funcao.mesEncerradoContabil(transacao, id_orgao, id_exercicio, mes)) {
				try {
					Util.mensagemAlerta("O mês selecionado não está encerrado e não pode ser recontabilizado!");
				} catch (HeadlessException ex) {
					ex.printStackTrace();
				}
				return false;
			}
		}

		// Values above 12 are labelled "encerramento" rather than looked up as a month name, so 13
		// and 14 never reach getNomeMes. For -1, getNomeMes still receives (byte) -1.
		String mes_str = mes > 12 ? "encerramento" : Util.getNomeMes((byte) mes).toLowerCase();
		if (!silencioso) {
			setStatus("Contabilizando " + mes_str);

			addLogItem("Recontabilização do mês " + mes_str, "", "Iniciada - " + Util.parseSqlToBrTimestamp(new Date()), TipoItemLog.Normal);
		} else
			retornoAgendador.append("\n<br>Recontabilização do mês ").append(mes_str).append("Iniciada - ").append(Util.parseSqlToBrTimestamp(new Date()));
		erros = false;
		try {

			String where = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;

			String where_razao = " WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;

			String where_ree = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
			String where_arr = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
			String where_inner = "E.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND E.ID_EXERCICIO = " + id_exercicio;
			String where_elo = "E.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(year from a.DATA) = " + id_exercicio;
			String where_tre = "a.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND tb.ID_EXERCICIO = " + id_exercicio;
			String where_pg = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
			String where_lrp = "E.ID_ORGAO = " + Util.quotarStr(id_orgao);
			String where_pgr = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
			String where_rdo = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
			String where_rdo2 = "\nWHERE R.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND R.ID_EXERCICIO = " + id_exercicio + "\n and R.TIPO = 0";
			String where_rda2 = "\nWHERE R.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND R.ID_EXERCICIO = " + id_exercicio + "\n and R.TIPO = 0";
			String where_eme = "\nA.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND A.ID_EXERCICIO = " + id_exercicio;
			String where_trb = "(A.ID_ORIGEM = " + Util.quotarStr(id_orgao) + " OR A.ID_DESTINO = " + Util.quotarStr(id_orgao) + ") AND A.ID_EXERCICIO = " + id_exercicio;
			String where_pi = "L.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND L.ID_EXERCICIO = " + id_exercicio;
			String where_diario = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
			String where_adi = "A.DT_TERMINO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
			String where_aca = " AND A.DT_PRESTACAO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
			String where_qco = "A.ID_ORGAO = " + Util.quotarStr(id_orgao);
			String where_cot = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(YEAR FROM coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) = " + id_exercicio;
			String where_conv = " C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND YEAR (coalesce(C.DT_CONTABILIDADE, C.DT_VIGENCIA_INICIAL)) = " + id_exercicio;
			String where_status_conv = " C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND extract(YEAR FROM S.DATA) = " + id_exercicio + "\nAND extract(YEAR FROM CP.dt_contabilizacao) = " + id_exercicio;
			String where_aditivo = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(YEAR FROM coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) = " + id_exercicio;
			String where_aditivo_conv = " A.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND extract(YEAR FROM coalesce (a.dt_contabilidade, a.DT_ADITAMENTO)) = " + id_exercicio;
			String where_reajuste_conv = "C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND YEAR(coalesce(C.DT_CONTABILIZACAO, C.DATA)) = " + id_exercicio + "\nAND C.tipo_lancamento = 'CONCEDENTE'";
			String where_estorno_conv = " C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND YEAR(coalesce(C.DT_CONTABILIZACAO, C.DATA)) = " + id_exercicio + "\nAND C.tipo_lancamento = 'CONCEDENTE'";
			String where_estorno = " A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO)) = " + id_exercicio;
			String where_reajuste = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE)) = " + id_exercicio;
			String where_pre = "a.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND EXTRACT(YEAR FROM a.DT_ADJUDICA) = " + id_exercicio;
			String where_pre2 = "\na.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND I.DATA_ESTORNO IS NULL AND YEAR(COALESCE(I.DT_CONTABILIZACAO, a.DT_ADJUDICA)) = " + id_exercicio + "\nAND EXTRACT(YEAR FROM i.DATA) = " + id_exercicio;
			String where_qdd = "A.ID_TIPOCRED = 99\n\nAND A.ID_EXERCICIO = " + id_exercicio + "\nAND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
			String where_trc = "";
			String where_var_abe = " A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
			// mes == -1 recontabiliza o exercício inteiro, sem filtro de período
			if (mes != -1) {
				where += " and DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
				// Month 13 matches MES >= 13, so it also removes month-14 entries from razao and
				// diario. Any other value matches exactly. For example, mes 5 gives " = 5".
				String mes_encerramento = mes == 13 ? " >= 13" : " = " + mes;

				where_razao = " WHERE MES" + mes_encerramento + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
				where_diario = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio + " and MES" + mes_encerramento;

				// January and abertura share a month range but split the diario by entry type.
				// Month 1 removes everything except ABE/ATR, and month 0 removes only ABE/ATR.
				// Changing either condition would delete or duplicate the other's entries.
				if (mes == 1) where_diario = where_diario + " AND (TIPO <> 'ABE') AND (TIPO <> 'ATR')";
				else if (mes == 0) where_diario = where_diario + " AND (TIPO = 'ABE' OR TIPO = 'ATR') ";

				where_inner += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());

				where_tre += " and  tb.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
				where_ree += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
				where_arr += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());

				where_pg += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
				where_pgr += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
				where_rdo += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());

				where_rdo2 += " and I.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());

				where_eme += " and A.DT_RETENCAO " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
				where_lrp += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
				where_trb += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
				where_pi += " and L.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
				where_aca += "";
				where_adi += " and A.DT_TERMINO " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
				where_qco += " and COALESCE (A.dt_contabilizacao, A.DT_PREST) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
				where_cot += " and coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)" + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and a.valor > 0";
				where_conv += "\n and coalesce(C.DT_CONTABILIDADE, C.DT_VIGENCIA_INICIAL) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and c.valor > 0";
				where_status_conv += " and S.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + "-- and S.valor > 0";
				where_reajuste_conv += " and ( c.dt_contabilizacao   " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " \nor ( c.data  " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and c.dt_contabilizacao is null ) ) and c.valor > 0";
				where_estorno_conv += " and ( c.dt_contabilizacao   " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " \nor ( c.data  " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and c.dt_contabilizacao is null ) ) and c.valor > 0";
				where_aditivo += " and  coalesce(A.DT_CONTABILIDADE, A.DT_INICIO) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and a.valor > 0";
				where_aditivo_conv += " and coalesce (a.dt_contabilidade, a.DT_ADITAMENTO) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " -- and a.vl_transf > 0";
				where_estorno += " and  COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
				where_reajuste += " and  COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
				where_pre += " and   a.DT_ADJUDICA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
				where_pre2 += " and COALESCE(I.DT_CONTABILIZACAO, a.DT_ADJUDICA) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
				where_elo += " and   a.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
				where_qdd += " and E.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
			}
			String mes___ = mes == -1 ? "anual" : "mês " + mes;
			Funcao.registrarRotinaUsuario(transacao, "Contabilizacao2021 - " + mes___, null, EspecieRotina.calculo, OperacaoRotina.exclusao, null, null, "Contabilizacao2021", id_orgao);
			setStatus("Removendo contabilização anterior...");
			if (this.progressoInterface != null) this.progressoInterface.setIndeterminate(true);

			// All deletes and inserts run in one manual transaction. When not silent, it is
			// committed only if no step set erros and the run was not cancelled; otherwise it is
			// rolled back.
			transacao.setAutoCommit(false);
			// The deletes must run before any recontabilizar step, since each step re-inserts
			// entries for the same filters. Reversing the order would erase the new entries.
			String sql = "DELETE FROM CONTABIL_DIARIO WHERE " + where_diario;
			EddyStatement stmt = transacao.createEddyStatement();
			stmt.executeUpdate(sql);
			sql = "DELETE FROM CONTABIL_RAZAO " + where_razao;
			stmt.executeUpdate(sql);
			stmt.close();
			// A yearly run deletes the whole exercise diario again, with no month filter, covering
			// entries the first delete might not match.
			if (mes == -1) {
				sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
				stmt = transacao.createEddyStatement();
				stmt.executeUpdate(sql);
				// Closing December or reopening January invalidates the closing entries, so months
				// 13 and 14 are cleared too. They are rebuilt only by a later run with mes 13 or
				// 14.
				stmt.close();
			} else if (mes == 1 || mes == 12) {
				// Lançamentos de encerramento (meses 13 e 14) também são removidos
				sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND MES IN (13, 14) AND ID_EXERCICIO = " + id_exercicio;
				stmt = transacao.createEddyStatement();
				stmt.executeUpdate(sql);
				stmt.close();
			}

			if (this.progressoInterface != null) this.progressoInterface.setIndeterminate(false);

			Funcao.registrarRotinaUsuario(transacao, "Contabilizacao2021 - " + mes___, null, EspecieRotina.calculo, OperacaoRotina.insercao, null, null, "Contabilizacao2021", id_orgao);

			// Months 0 to 12 and -1 all run the monthly sequence below. Month 0 first adds
			// abertura and opening variations, and month 1 first adds the initial forecast,
			// fixation, disponibilidade and TOP entries. The step order is kept as written because
			// later steps may read the diario rows earlier ones produced.
			if (mes <= 12) {
				if (mes == 0) {
					// The 2020 exercise needs an abertura adjustment before ABE is rebuilt. This
					// block calls progressoInterface without a null check, unlike the rest of the
					// method.
					if (id_exercicio == 2020) {
						this.setStatus("Ajustando abertura para contabilização...");
						this.progressoInterface.setIndeterminate(true);

						inserirMapa89551(getAcesso());

						this.progressoInterface.setIndeterminate(false);
					}
					setStatus("Recontabilizando abertura do exercício...");
					recontabilizarABE(transacao, where, id_orgao, id_exercicio);
					setStatus("Recontabilizando variações patrimoniais...");
					recontabilizarVAR(transacao, where_var_abe, id_orgao, id_exercicio, true);
				}
				else if (mes == 1) {
					setStatus("Recontabilizando Previsão de transferências Financeiras...");
					// The final true argument selects the initial-amount variant. The
					// unconditional calls below pass false for the in-month changes.
					recontabilizarPrevisaoTransfere(transacao, id_orgao, id_exercicio, mes, true);
					setStatus("Recontabilizando Previsão inicial da receita...");
					recontabilizarPrevisaoReceita(transacao, id_orgao, id_exercicio, mes, true);
					setStatus("Recontabilizando fixação inicial da despesa...");
					recontabilizarFIX(transacao, id_orgao, id_exercicio, mes, true);
					setStatus("Recontabilizando transferência resultado do exercício...");
					recontabilizarDisponibilidade(transacao, id_orgao, id_exercicio);
					setStatus("Recontabilizando transferência resultado do exercício...");
					recontabilizarTOP(transacao, where_trc, id_orgao, id_exercicio);

				}
				setStatus("Recontabilizando Alterações da fixação da despesa no mês...");
				recontabilizarFIX(transacao, id_orgao, id_exercicio, mes, false);
				setStatus("Recontabilizando Alterações da Previsão da receita...");
				recontabilizarPrevisaoReceita(transacao, id_orgao, id_exercicio, mes, false);
				setStatus("Recontabilizando Alterações da Previsão de transferências Financeiras...");
				recontabilizarPrevisaoTransfere(transacao, id_orgao, id_exercicio, mes, false);
				setStatus("Recontabilizando receitas orçamentárias...");
				recontabilizarREO(transacao, where_pi, id_orgao, id_exercicio);
				setStatus("Recontabilizando receitas extra-orçamentárias...");
				recontabilizarREE(transacao, where_ree, id_orgao, id_exercicio);
				setStatus("Recontabilizando ajuste de receitas extra-orçamentárias...");
				recontabilizarARR(transacao, where_arr, id_orgao, id_exercicio);
				setStatus("Recontabilizando reserva dotação2...");
				recontabilizarRDO2(transacao, where_rdo2, id_orgao, id_exercicio, mes);
				setStatus("Recontabilizando cancelamento reserva dotação2...");
				recontabilizarRDA2(transacao, where_rda2, id_orgao, id_exercicio, mes);
				setStatus("Recontabilizando empenhos orçamentários...");
				recontabilizarEMO(transacao, where_pgr, id_orgao, id_exercicio);
				setStatus("Recontabilizando retenções extra-orçamentárias...");
				// EME also receives the REE filter, so retentions can be matched against the same
				// extra-budget receipts.
				recontabilizarEME(transacao, where_eme, id_orgao, id_exercicio, where_ree);
				setStatus("Recontabilizando créditos adicionais...");
				recontabilizarCRE(transacao, where_inner, id_orgao, id_exercicio);
				setStatus("Recontabilizando QDD...");
				recontabilizarQDD(transacao, where_qdd, id_orgao, id_exercicio);
				setStatus("Recontabilizando pré liquidações...");
				recontabilizarELO(transacao, where_elo, id_orgao, id_exercicio);
				setStatus("Recontabilizando Transferência Educação...");
				recontabilizarTRE(transacao, where_tre, id_orgao, id_exercicio);
				setStatus("Recontabilizando liquidações orçamentárias...");
				recontabilizarLEO(transacao, where_inner, id_orgao, id_exercicio);
				setStatus("Recontabilizando liquidações de resto a pagar...");
				recontabilizarLRP(transacao, where_lrp, id_orgao, id_exercicio);
				setStatus("Recontabilizando pagamentos orçamentários...");
				recontabilizarPGO(transacao, where_pg, id_orgao, id_exercicio);
				setStatus("Recontabilizando pagamentos extra orçamentários...");
				recontabilizarPGE(transacao, where_pg, id_orgao, id_exercicio);
				setStatus("Recontabilizando pagamentos de resto a pagar...");
				recontabilizarPGR(transacao, where_pgr, id_orgao, id_exercicio);
				setStatus("Recontabilizando transferências financeiras...");
				recontabilizarTRB(transacao, where_trb, id_orgao, id_exercicio);
				setStatus("Recontabilizando variações patrimoniais...");
				// VAR reuses the restos-a-pagar payment filter (where_pgr), while abertura uses
				// where_var_abe with no date range.
				recontabilizarVAR(transacao, where_pgr, id_orgao, id_exercicio, false);
				setStatus("Recontabilizando de adiantamentos concedidos à aprovar...");
				recontabilizarACA(transacao, where_aca, id_orgao, id_exercicio, mes);
				setStatus("Recontabilizando baixa de adiantamentos...");
				recontabilizarADU(transacao, where_adi, id_orgao, id_exercicio, mes);
				setStatus("Recontabilizando quitação de convenios...");
				recontabilizarQCO(transacao, where_qco, id_orgao, id_exercicio, mes);
				setStatus("Recontabilizando assinatura de contratos...");
				recontabilizarCOT(transacao, where_cot, where_aditivo, where_estorno, where_reajuste, id_orgao, id_exercicio);
				setStatus("Recontabilizando assinatura de convênio...");
				recontabilizarCOA(transacao, where_conv, where_aditivo_conv, where_estorno_conv, where_reajuste_conv, id_orgao, id_exercicio);
				setStatus("Recontabilizando status de convênio...");
				recontabilizarSCO(transacao, where_status_conv, id_orgao, id_exercicio);
				setStatus("Recontabilizando baixa de pré empenho2...");
				recontabilizarEPA2(transacao, where_pre2, id_orgao, id_exercicio);
				setStatus("Recontabilizando ajuste da previsão inicial da despesa...");
				recontabilizarAPD(transacao, id_orgao, id_exercicio, mes);

				setStatus("Recontabilizando bloqueios de ordem judicial...");
				recontabilizarBLQ(transacao, id_orgao, id_exercicio, mes);

				// setStatus("") and setProgress(0) still run right after "Parado" in both modes.
				if (!this.silencioso)
					setStatus("Parado");
				else
					retornoAgendador.append("\n<br>Parado");
				setStatus("");
				setProgress(0);
			}

			// December also transfers the inscribed restos a pagar after the monthly sequence. The
			// progress bar is left indeterminate until the finally block resets it.
			if (mes == 12) {
				setStatus("Transferindo restos a pagar inscritos...");
				recontabilizarFechamentoResto(transacao, id_orgao, id_exercicio);

				if (this.progressoInterface != null) this.progressoInterface.setIndeterminate(true);
			}
			// Closing months skip the monthly sequence entirely, so only the encerramento entries
			// are rebuilt.
			if (mes == 13 || mes == 14) {
				setStatus("Recontabilizando encerramento...");
				if (this.progressoInterface != null) this.progressoInterface.setIndeterminate(true);
				recontabilizarEncerramento(transacao, mes);
				if (this.progressoInterface != null) this.progressoInterface.setIndeterminate(false);
			}

			// The finish log entry is added even in silent mode, where the start entry went to the
			// scheduler text instead.
			addLogItem("Recontabilização do mês " + mes_str, "", "Finalizada - " + Util.parseSqlToBrTimestamp(new Date()), TipoItemLog.Normal);

			// In silent mode neither commit nor rollback happens here, so the caller owns the
			// transaction outcome. The finally block still disposes this object.
			if (!this.silencioso) {
				showIfHided();
				if (erros || cancelado)
					transacao.rollback();
				else
					transacao.commit();
			}

			// The return value reflects only erros. A cancelled run that rolled back with no
			// errors still returns true.
			return !erros;
		} catch (Exception e) {
			e.printStackTrace();
			if (!this.silencioso && exibirErro) {
				showIfHided();
				try {
					Util.erro("Falha durante a recontabilização.", e);
					return false;
				} catch (HeadlessException e1) {
					return false;
				}
			}
			e.printStackTrace();
			return false;
		} finally {
			// Always resets the progress bar. Silent instances are disposed after every attempt,
			// including early failures inside the try block.
			if (this.progressoInterface != null) this.progressoInterface.setIndeterminate(false);
			if (this.silencioso) dispose();
		}
	}

	/**
	 * Only sets the global access when none is set yet, so an existing Global.gAcesso is never
	 * replaced.
	 */
	public void atualizaGAcessoAgendador(Acesso acesso) {
		if(Global.gAcesso == null) {
			Global.gAcesso = acesso;
		}
	}
		
	/**
	 * Returns true when at least one payment of this empenho in the given exercise and órgão is
	 * tied to a liquidação.
	 */
	private boolean isEmp2019(EddyConnection transacao, int id_empenho, int numero, int exercicio, String orgao) {
		String sql;
		int pagLiq = 0;
		sql = "SELECT count(*) FROM contabil_pagamento p \n" +
			  "inner JOIN contabil_empenho e ON e.id_regempenho = p.id_regempenho \n" +
			  "WHERE e.id_exercicio = " + exercicio + " AND e.id_orgao = " + Util.quotarStr(orgao) + " \n" +
			  "AND e.id_empenho = " + id_empenho + " AND e.numero = " + numero + " \n" +
			  "AND p.id_liquidacao IS NOT NULL ";
		try {
			ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
			if (rs.next()) {
				pagLiq = rs.getInt(1);
				// The statement is closed only when a row is read; count(*) always yields one row.
				rs.getStatement().close();
			}							
		} catch (Exception e) {
			throw new RuntimeException(e);
		}												
		return (pagLiq > 0);
	}
	
	private void inserirMapa89551(Acesso acesso) {
		EddyConnection transacao = acesso.novaConexao();
		String delete = "delete from contabil_abertura where id_abertura in (select id_abertura from contabil_abertura a\n" + 
				"inner join contabil_plano_conta pc on pc.id_regplano = a.id_regplano\n" + 
				"where a.id_exercicio = 2020\n" + 
				"and pc.id_plano = '895510000')";
		String sql_insert_abertura = "insert into CONTABIL_ABERTURA (ID_EXERCICIO, ID_ORGAO, TIPO_ABERTURA, ESPECIE, ID_REGPLANO, VALOR, ID_FORNECEDOR, ID_RECURSO, ID_APLICACAO, ID_EMPENHO, ANO, DATA_PAGTO, ID_FICHA, ID_EXERCICIO_FICHA, ID_DESPESA) "
				+ "values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
				
		AcertoConsignacoes2020 acerto = new AcertoConsignacoes2020(acesso);
		
		try {

			transacao.setAutoCommit(false);
			
			// The delete and all inserts share one transaction with auto-commit off, so the old
			// 2020 rows for 895510000 are only removed once every new row has been inserted and
			// commit is reached.
			transacao.createEddyStatement().executeUpdate(delete);
			// Each entry of this map becomes one CONTABIL_ABERTURA row of type "ABE".
			Map<String,ContaCorrente> mp895510000 = acerto.getEmpenhos(12, false);			
			
			for(Map.Entry<String,ContaCorrente> cc : mp895510000.entrySet()) {
				ContaCorrente ccAux = cc.getValue();
				
				PreparedStatement ps = transacao.prepareStatement(sql_insert_abertura);
				
				ps.setInt(1, Global.exercicio);
				ps.setString(2, Global.Orgao.id);
				ps.setString(3, "ABE");
												
				String sql = "select ID_REGPLANO, NATUREZA, ID_PLANO \n" + 
						"from CONTABIL_PLANO_CONTA \n" + 
						"where ID_EXERCICIO = " + Global.exercicio + "\n" + 
						"and ID_PLANO = '895510000'\n" + 
						"and NIVEL = 6";
				
				ResultSet rs__ = transacao.createStatement().executeQuery(sql);
				
				// If no level-6 account 895510000 exists, Util.erro is called but execution
				// continues to read rs__, which then throws and is swallowed by the outer catch
				// without a commit.
				if(!rs__.next()) {
					Util.erro("Plano de contas não encontrado: " + ccAux.getContaContabil(), (String) null);
				}
				
				String natureza = rs__.getString(2);
				int id_regplano = rs__.getInt(1);
				
				rs__.getStatement().close();
				
				String especie = ccAux.getMovimentoContabil().getNatFinal();
				double valor   = ccAux.getMovimentoContabil().getSaldoFinalDbl();
				
				// When the plan account's natureza differs from the final nature of the current
				// account, the balance is stored negated, so the row keeps the account's own sign
				// convention.
				if(!especie.equals(natureza) && natureza != null) {
					valor  *= -1;
				}
				
				ps.setString(4, especie);
				ps.setInt(5, id_regplano);
				ps.setDouble(6, valor);
				
				// Only EmissaoEmpenho__ entries fill parameters 7 to 15; for any other
				// ContaCorrente those parameters stay unset before executeUpdate.
				if(ccAux instanceof AcertoConsignacoes2020.EmissaoEmpenho__) {
					AcertoConsignacoes2020.EmissaoEmpenho__ ee = (AcertoConsignacoes2020.EmissaoEmpenho__)ccAux;
					sql = "select ID_FORNECEDOR from FORNECEDOR where CPF_CNPJ = " + Util.quotarStr(ee.getIdFornedor()) + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
					Integer id_fornecedor = acesso.getPrimeiroValorInt(transacao, sql);
					ps.setObject(7, id_fornecedor);
					// The resource id is the fonte followed by seven zeros, while the application
					// id appends the codigo de aplicação to the same fonte.
					ps.setString(8, ee.getFonteRecursos() + "0000000");
					ps.setString(9, ee.getFonteRecursos() + ee.getCodigoAplicacao());
					ps.setInt(10, ee.getNumeroEmpenho().getNumero());
					ps.setInt(11, ee.getNumeroEmpenho().getAno());
					java.sql.Date dataEmissao = new java.sql.Date(ee.getDataEmissao().getTime());
					ps.setDate(12, dataEmissao);
					ps.setInt(13, ee.getIdFicha());
					// The empenho year is written both as ANO and as ID_EXERCICIO_FICHA.
					ps.setInt(14, ee.getNumeroEmpenho().getAno());
					ps.setString(15, ee.getClassificacaoDespesa());
				}
					
				ps.executeUpdate();
										
			}				
			
			transacao.commit();
		} catch (Exception ex) {
			// Any failure is only printed; the transaction is neither committed nor rolled back
			// here.
			ex.printStackTrace();
		}		
	}

	public Acesso getAcesso() {
        return acesso;
    }

    public void setAcesso(Acesso acesso) {
        this.acesso = acesso;
    }

    /**
     * Looks up the account's register in contabil_plano_conta_anterior for the current exercise,
     * falling back to the level-6 account with the same id_plano; returns 0 when neither exists.
     */
    private Integer getRegMimeRix(EddyConnection transacao, Integer idRegPlano, Integer idExercicioLancto) throws SQLException {
        String idPlano = Funcao.getPlanoConta(transacao, idRegPlano, idExercicioLancto);
        String sql = "SELECT pa.id_regplano\n" +
                     "FROM contabil_plano_conta_anterior pa\n" +
                     "WHERE pa.id_plano = " + Util.quotarStr(idPlano) + "\n" +
                     "AND pa.id_exercicio = " + Global.exercicio;
        Statement s = transacao.createEddyStatement();
        ResultSet rs = s.executeQuery(sql);
        if (rs.next()) {
            return rs.getInt(1);
        } else {
            sql = "SELECT p.id_regplano\n" +
                  "FROM contabil_plano_conta p\n" +
                  "WHERE p.id_plano = " + Util.quotarStr(idPlano) + "\n" +
                  "AND p.id_exercicio = " + Global.exercicio + "\n" +
                  "AND p.nivel = 6";
            rs = transacao.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                return rs.getInt(1);
            }
        }
        return 0;
    }

    /**
     * True only when the event for this ficha in the current exercise has requer_ficha_extra equal
     * to "S"; a missing event gives false.
     */
    private boolean isFichaAnuEstEmpResto(EddyConnection transacao, int id_ficha_variacao) {
        boolean out = false;
        String sql = "SELECT requer_ficha_extra FROM contabil_evento \n" +
        		"WHERE id_exercicio = " + Global.exercicio + "\n" +
        		"AND id_ficha = " + id_ficha_variacao;
            try {
            	ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            	if (qry.next()) {
            		out = "S".equals(qry.getString(1));
            	}
            return out;
        } catch (Exception e) {
        	throw new RuntimeException(e);
        }
	}

    /**
     * Maps a previous-year despesa to its register and id in the given exercise; when no mapping
     * exists both entries are "0", never null.
     */
    private String[] getDespDeParaDespExercicio(EddyConnection transacao, String despAnterior, int exercicio) {
        String sql = "SELECT id_regdespesa, id_despesa FROM contabil_despesa_anterior \n" +
                "WHERE id_exercicio = " + exercicio + " \n" +
        		"AND id_despesa_anterior = " + Util.quotarStr(despAnterior);
		String[] out = null;
		try {
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			out = new String[2];
			if (qry.next()) {
				out[0] = qry.getString("id_regdespesa");
				out[1] = qry.getString("id_despesa");
			} else {
				out[0] = "0";
				out[1] = "0";
			}
			return out;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
