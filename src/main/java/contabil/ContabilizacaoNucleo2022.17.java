package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Parceiro;
import componente.Util;
import comum.EspecieRotina;
import comum.Funcao;
import comum.OperacaoRotina;

import java.awt.HeadlessException;
import java.util.Date;

public class ContabilizacaoNucleo2022 extends contabil.abstrato.ContabilizacaoNucleo{
	private final int id_exercicio;
	private final String id_orgao;
	
	private final boolean exibirErro;
	private final boolean cancelado;
    private final boolean silencioso; // para usar no agendador não precisa de interface do usuário. 
	private boolean erros;     // Indica se houve erros; quando verdadeiro, a recontabilização retorna falso.
	
	private final ProgressoInterface progressoInterface;
	private StringBuilder retornoAgendador;
	
	@Override
	public boolean recontabilizar(EddyConnection transacao, int mes) {

		// Outside the inSystem partnership a month with a stored balancete is locked, except for
		// the EDDYDATA login.
		if ( Global.getParceiro().getParceiria() != Parceiro.Parceiria.inSystem ) {
			if (haBalanceteArmazenadoMes(transacao, mes) && !Global.Usuario.login.equalsIgnoreCase("EDDYDATA"))
				return false;
		}
		
		// In silent mode a stored balancete always blocks the run, whatever the partnership or
		// login, and the reason goes to retornoAgendador.
		if(silencioso && haBalanceteArmazenadoMes(transacao, mes) ) {
			retornoAgendador.append("\n <br> ").append("haBalanceteArmazenadoMes");
			return false;
		}

	    // Verifica se o mês informado está ou não encerrado.
	    if (! silencioso && mes <= 12){
	        if (mes == 0) {
	            if (! Funcao.mesEncerradoContabil(transacao, id_orgao, id_exercicio, 1) ){
	                try {
	                    Util.mensagemAlerta("O mês selecionado não está encerrado e não pode ser recontabilizado!");
	                } catch (HeadlessException e) {
	                    e.printStackTrace();
	                }
	                return false;
	            }    	
	        }
	        else{        
	            if (! Funcao.mesEncerradoContabil(transacao, id_orgao, id_exercicio, mes) ){
	                try {
	                    Util.mensagemAlerta("O mês selecionado não está encerrado e não pode ser recontabilizado!");
	                } catch (HeadlessException e1) {
	                    e1.printStackTrace();
	                }
	                return false;
	            }
	        }
	    }    
	    // Months above 12 have no calendar name, so they are all shown as "encerramento"; -1 falls
	    // into the first branch and reaches getNomeMes with (byte)-1.
	    String mes_str = (mes <= 12) ? Util.getNomeMes((byte)mes).toLowerCase() : "encerramento";
	        
	    if (!silencioso) {
	        setStatus("Contabilizando "+mes_str);
	        addLogItem("Recontabilização do mês "+mes_str, "", "Iniciada - "+Util.parseSqlToBrTimestamp(new Date()), TipoItemLog.Normal);
	    }else {
	    	retornoAgendador.append("\n<br>").append("Recontabilização do mês ").append(mes_str)
			.append("Iniciada - ").append(Util.parseSqlToBrTimestamp(new Date()));	
	    }
		// Reset before the steps so a failure from an earlier run on the same instance does not
		// carry over; the steps below set it on failure.
		erros = false;
		
		try {
			// Each filter prefixes columns with the alias its own query uses, so they cannot be
			// swapped between steps even when the text matches.
			String where = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
			String where_razao = " WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
			String where_ree = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
			String where_arr = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
			String where_inner = "E.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND E.ID_EXERCICIO = " + id_exercicio;
			String where_elo = "E.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(year from a.DATA) = " + id_exercicio;
			String where_tre = "a.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND tb.ID_EXERCICIO = " + id_exercicio;
			String where_pg = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
			// where_lrp and where_qco filter only by órgão, not by exercise; when mes is not -1
			// the month range added below limits them by date.
			String where_lrp = "E.ID_ORGAO = " + Util.quotarStr(id_orgao);
			String where_pgr = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
			String where_rdo = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
			String where_rdo2 = "\nWHERE R.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND R.ID_EXERCICIO = " + id_exercicio + "\n and R.TIPO = 0";
			String where_rda2 = "\nWHERE R.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND R.ID_EXERCICIO = " + id_exercicio + "\n and R.TIPO = 0";
			String where_eme = "\nA.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND A.ID_EXERCICIO = " + id_exercicio;
			// Transfers are picked up when the órgão is either the origin or the destination.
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
			// where_trc stays empty, so recontabilizarTOP gets no extra filter from here.
			String where_trc = "";
			String where_var_abe = " A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
			
			// mes == -1 means the whole exercise: no month filter is added, so every base filter
			// still spans the full exercise year of the órgão.
			if (mes != -1) {
				where += " and DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
				
				// Month 13 and above are closing months; ">= 13" makes a run for month 13 also
				// clear month 14 entries in the diário and razão, while 14 itself still uses ">=
				// 13".
				String mes_encerramento = (mes == 13)? " >= 13" : " = " + mes; 
				
				where_razao = " WHERE MES" + mes_encerramento + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
				where_diario = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio + " and MES" + mes_encerramento;
				
				// January drops everything in the month except the ABE and ATR entries, which
				// share month 1 with the regular postings and are rebuilt only by the mes == 0
				// run.
				if (mes == 1) {
					where_diario += " AND (TIPO <> 'ABE') AND (TIPO <> 'ATR')";
				} else if (mes == 0) {
					where_diario += " AND (TIPO = 'ABE') AND (TIPO = 'ATR') ";
				}
				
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
				where_aca +="";
			    where_adi +=  " and A.DT_TERMINO " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
				where_qco += " and COALESCE (A.dt_contabilizacao, A.DT_PREST) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
				where_cot += " and coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)" + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and a.valor > 0";
				where_conv += "\n and coalesce(C.DT_CONTABILIDADE, C.DT_VIGENCIA_INICIAL) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and c.valor > 0";
				// The text after "--" is an SQL line comment; anything appended to this string on
				// the same line later would also be commented out.
				where_status_conv += " and S.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + "-- and S.valor > 0";
				where_reajuste_conv += " and ( c.dt_contabilizacao   " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " \nor ( c.data  " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) +" and c.dt_contabilizacao is null ) ) and c.valor > 0";
				where_estorno_conv += " and ( c.dt_contabilizacao   " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " \nor ( c.data  " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) +" and c.dt_contabilizacao is null ) ) and c.valor > 0";
				where_aditivo += " and  coalesce(A.DT_CONTABILIDADE, A.DT_INICIO) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and a.valor > 0";
				where_aditivo_conv +=" and coalesce (a.dt_contabilidade, a.DT_ADITAMENTO) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " -- and a.vl_transf > 0";
				where_estorno += " and  COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
				where_reajuste += " and  COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_pre += " and   a.DT_ADJUDICA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_pre2 += " and COALESCE(I.DT_CONTABILIZACAO, a.DT_ADJUDICA) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_elo += " and   a.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_qdd += " and E.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
			}
	
			// Used only to label the routine records below: "anual" for -1, otherwise "mês N".
			String mes___ = (mes == -1) ? "anual" : "mês "+mes;
			// The routine is recorded twice: as exclusão before the old entries are deleted and as
			// inserção before the new ones are posted.
			Funcao.registrarRotinaUsuario(transacao, "Contabilizacao2022" +  " - " + mes___, null, EspecieRotina.calculo, OperacaoRotina.exclusao, null, null, "Contabilizacao2022",id_orgao);
	        setStatus("Removendo contabilização anterior...");
	        if (progressoInterface != null) progressoInterface.setIndeterminate(true);
	
	        // Auto-commit is switched off before the first DELETE so the removals and every
	        // rebuild below are committed or rolled back together; in silent mode neither commit
	        // nor rollback happens here.
	        transacao.setAutoCommit(false);
			String sql = "DELETE FROM CONTABIL_DIARIO WHERE " + where_diario;
			EddyStatement stmt = transacao.createEddyStatement();
			stmt.executeUpdate(sql);
	
			// where_razao already begins with WHERE, unlike where_diario, so no keyword is added
			// here.
			sql = "DELETE FROM CONTABIL_RAZAO " + where_razao;
			stmt.executeUpdate(sql);
			stmt.close();
						
			// An annual run wipes the whole diário of the exercise, closing months included, on
			// top of the filtered delete above.
			if (mes == -1) {
				sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
				stmt = transacao.createEddyStatement();
				stmt.executeUpdate(sql);
				stmt.close();
			}else if (mes == 1 || mes == 12){
				sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND MES IN (13, 14) AND ID_EXERCICIO = " + id_exercicio;
				stmt = transacao.createEddyStatement();
				stmt.executeUpdate(sql);
				stmt.close();
			}
			
			if (progressoInterface != null) progressoInterface.setIndeterminate(false);
			
			Funcao.registrarRotinaUsuario(transacao, "Contabilizacao2022" +  " - " + mes___, null, EspecieRotina.calculo, OperacaoRotina.insercao, null, null, "Contabilizacao2022",id_orgao);
	
			// Months above 12 are closing months: abertura, previsão, fixação and variações are
			// not posted for them, only the closing steps further down.
			if (mes <=12){ //se o mês > 12 trata-se do encerramento, portanto, abertura de exercício e variações não são contabilizadas
				// Month 0 is the opening of the exercise; it posts ABE and the opening variations
				// before the regular per-month steps that follow.
				if (mes == 0) {    //abertura de exercício, com variações
					// Tratamento para Mapa 89551
					if(this.id_exercicio == 2020) {
						setStatus("Ajustando abertura para contabilização...");
						if (progressoInterface != null) progressoInterface.setIndeterminate(true);
						inserirMapa89551(getAcesso());
						if (progressoInterface != null) progressoInterface.setIndeterminate(false);
					}
					setStatus("Recontabilizando abertura do exercício...");
					recontabilizarABE(transacao, where, id_orgao, id_exercicio);
					setStatus("Recontabilizando variações patrimoniais...");
					recontabilizarVAR(transacao, where_var_abe, id_orgao, id_exercicio, true);
				}
				else if (mes == 1){
					setStatus("Recontabilizando Previsão de transferências Financeiras...");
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
				// The order of the steps is kept as is: receipts and commitments come before
				// liquidations, which come before payments, then transfers, variations, advances,
				// contracts and convênios.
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
				recontabilizarVAR(transacao, where_pgr, id_orgao, id_exercicio,false);
									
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

				// setStatus("") right below overwrites "Parado" in both modes, so the displayed
				// status ends empty.
				if (!silencioso) setStatus("Parado");
				else retornoAgendador.append("\n<br>").append("Parado");
				setStatus("");
				setProgress(0);
			}
			
			// December also moves restos a pagar inscritos from month 12 into month 13, after the
			// regular December postings are rebuilt.
			if (mes == 12){
				// transfere para contas de inscrição de resto a compensar ...DE: Mês 12 para o PARA: Mês 13
	            setStatus("Transferindo restos a pagar inscritos...");
	            recontabilizarFechamentoResto(transacao, id_orgao, id_exercicio);	
	            if (progressoInterface != null) progressoInterface.setIndeterminate(true);
				
			}
			// Closing months skip the regular steps entirely and are rebuilt only by
			// recontabilizarEncerramento.
			if (mes == 13 || mes == 14){
				setStatus("Recontabilizando encerramento...");
				if (progressoInterface != null) progressoInterface.setIndeterminate(true);
				recontabilizarEncerramento(transacao, mes);
				
				if (progressoInterface != null) progressoInterface.setIndeterminate(false);
			}
			
	        // This log entry is written in silent mode too, unlike the one at the start of the
	        // run.
	        addLogItem("Recontabilização do mês "+mes_str, "", "Finalizada - "+Util.parseSqlToBrTimestamp(new Date()), TipoItemLog.Normal);
	        
	        // Only the interactive mode decides here: it commits when no step flagged erros and
	        // the run was not cancelled, otherwise rolls back everything deleted and posted.
	        if (!silencioso) {
				showIfHided();
				
				if (!erros && !cancelado) transacao.commit();
				else transacao.rollback();
	        }
			
			// The result reflects only the erros flag; a cancelled run still returns true even
			// though its work was rolled back.
			return !erros;
		} catch (Exception e) {
			e.printStackTrace();
			
	        if (!silencioso && exibirErro) {
	        	showIfHided();
	        	try {
					Util.erro("Falha durante a recontabilização.", e);
					return false;
				} catch (HeadlessException e1) {
					return false;
				}
	        }else {
	        	e.printStackTrace();
	        }
        	return false;

		} finally {
			if (progressoInterface != null) progressoInterface.setIndeterminate(false);
			// Silent runs release this window after every call, so the instance serves a single
			// recontabilização.
			if (silencioso) dispose();
		}
	}
}
