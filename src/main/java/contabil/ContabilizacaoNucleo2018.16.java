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

/**
 * Year-specific accounting core. It rebuilds the journal (CONTABIL_DIARIO) and ledger
 * (CONTABIL_RAZAO) entries of one organ and exercise, either for one month, for the closing
 * periods 13 and 14, or for the whole year when mes is -1.
 */
public class ContabilizacaoNucleo2018 extends contabil.abstrato.ContabilizacaoNucleo {

    private int id_exercicio;
    private String id_orgao;
    private boolean exibirErro;
    private boolean cancelado;
    private boolean silencioso;
    private ProgressoInterface progressoInterface;
    private StringBuilder retornoAgendador;
    private boolean erros;


    /**
     * Deletes and regenerates the entries for the period. Returns false when a guard refuses the
     * run, when an exception occurs, or when any step set erros. Only in non-silent mode does it
     * commit or roll back; in silent mode the transaction is left open for the caller.
     */
    @Override
    public boolean recontabilizar(EddyConnection transacao, int mes) {

        // For partners other than inSystem, a stored trial balance for the month blocks the run.
        // The login EDDYDATA (compared ignoring case) is the one exception.
        if (Global.getParceiro().getParceiria() != Parceiro.Parceiria.inSystem) {
            if (haBalanceteArmazenadoMes(transacao, mes)
                    && !Global.Usuario.login.equalsIgnoreCase("EDDYDATA")) {
                return false;
            }
        }
        // Silent runs are blocked by a stored balance for every partner and login. The reason is
        // written to retornoAgendador instead of being shown in a dialog.
        if (silencioso && haBalanceteArmazenadoMes(transacao, mes)) {
            retornoAgendador.append("\n <br> haBalanceteArmazenadoMes");
            return false;

        }
            // Interactive runs of months 1 to 12 need the month closed first. Closing periods (mes
            // > 12) and silent runs skip this check. HeadlessException is swallowed so the refusal
            // still returns false without a display.
            if (!silencioso && mes <= 12 && !Funcao.mesEncerradoContabil(transacao, id_orgao, id_exercicio, mes)) {
                try {
                    Util.mensagemAlerta("O mês selecionado não está encerrado e não pode ser recontabilizado!");
                } catch (HeadlessException e) {
                }
                return false;
            }
        
        // Periods above 12 have no month name, so they are all labelled "encerramento".
        String mes_str = mes <= 12 ? Util.getNomeMes((byte) mes).toLowerCase() : "encerramento";
        if (!silencioso) {
            setStatus("Contabilizando " + mes_str);
            addLogItem("Recontabilização do mês " + mes_str, "", "Iniciada - " + Util.parseSqlToBrTimestamp(new java.util.Date()), TipoItemLog.Normal);
        } else {
            retornoAgendador.append("\n<br>Recontabilização do mês ").append(mes_str).append("Iniciada - ").append(Util.parseSqlToBrTimestamp(new java.util.Date()));
        }
        // Reset for each run so a previous run's failure does not leak into this result.
        erros= false;
        try {
            // Every filter below is built for the whole exercise first. When a single month is
            // requested, the block further down narrows it.
            String where = "ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND ID_EXERCICIO = " + id_exercicio;
            String where_razao = 
                    " WHERE ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND ID_EXERCICIO = " + id_exercicio;
            String where_ree = "A.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_arr = 
                    "A.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_inner = 
                    "E.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND E.ID_EXERCICIO = " + id_exercicio;
            // Bounded by the year of a.DATA rather than by ID_EXERCICIO.
            String where_elo = 
                    "E.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND extract(year from a.DATA) = " + id_exercicio;
            String where_tre = 
                    "a.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND tb.ID_EXERCICIO = " + id_exercicio;
            String where_pg = 
                    "A.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND A.ID_EXERCICIO = " + id_exercicio;
            // Has no exercise condition. Only the monthly date range added below limits it in
            // time, so with mes == -1 it covers every year of the organ.
            String where_lrp = 
                    "E.ID_ORGAO = " + Util.quotarStr(id_orgao);
            String where_pgr = 
                    "A.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_rdo = 
                    "A.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND A.ID_EXERCICIO = " + id_exercicio;
            // Unlike the others, this filter carries its own WHERE keyword and keeps only TIPO = 0
            // rows.
            String where_rdo2 = "\nWHERE R.ID_ORGAO = "+Util.quotarStr(id_orgao)+" AND R.ID_EXERCICIO = "+id_exercicio+"\n and R.TIPO = 0";
            String where_rda2 = "\nWHERE R.ID_ORGAO = "+Util.quotarStr(id_orgao)+" AND R.ID_EXERCICIO = "+id_exercicio+"\n and R.TIPO = 0";
            String where_eme =
                    "\nA.ID_ORGAO = " + Util.quotarStr(id_orgao) +
                    "\nAND A.ID_EXERCICIO = " + id_exercicio;
            // Matches a transfer when this organ is either the origin or the destination, so both
            // sides get their entries.
            String where_trb = "(A.ID_ORIGEM = "+Util.quotarStr(id_orgao)+" OR A.ID_DESTINO = "+Util.quotarStr(id_orgao)+") "
                    + "AND A.ID_EXERCICIO = " + id_exercicio;
            String where_pi = "L.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND L.ID_EXERCICIO = " + id_exercicio;
            String where_diario = 
                    "ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND ID_EXERCICIO = " + id_exercicio;
            // Only adiantamentos with a termination date are selected.
            String where_adi = 
                    "A.DT_TERMINO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_qco = 
                    "A.ID_ORGAO = "+Util.quotarStr(id_orgao);
            // The year comes from the accounting date when present, otherwise from the start date.
            // The same coalesce pattern is used by the contract and convenio filters below.
            String where_cot = 
                "A.ID_ORGAO = "+Util.quotarStr(id_orgao)+
                " AND extract(YEAR FROM coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) = "+id_exercicio;
            String where_conv =
                " C.ID_ORGAO = "+Util.quotarStr(id_orgao)
                +"\nAND YEAR (coalesce(C.DT_CONTABILIDADE, C.DT_VIGENCIA_INICIAL)) = "+id_exercicio;
            String where_status_conv =
                " C.ID_ORGAO = "+Util.quotarStr(id_orgao)
                +"\nAND extract(YEAR FROM S.DATA) = "+id_exercicio;
            String where_aditivo = 
                "A.ID_ORGAO = "+Util.quotarStr(id_orgao)+
                " AND extract(YEAR FROM coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) = "+id_exercicio;
             String where_aditivo_conv =
                
                " A.ID_ORGAO = "+Util.quotarStr(id_orgao)
                +"\nAND extract(YEAR FROM coalesce (a.dt_contabilidade, a.DT_ADITAMENTO)) = "+id_exercicio; 
             String where_reajuste_conv =
                "C.ID_ORGAO = "+Util.quotarStr(id_orgao)+
                "\nAND YEAR(coalesce(C.DT_CONTABILIZACAO, C.DATA)) = "+id_exercicio+
                "\nAND C.tipo_lancamento = 'CONCEDENTE'";

                String where_estorno_conv =
                " C.ID_ORGAO = "+Util.quotarStr(id_orgao)+
                "\nAND YEAR(coalesce(C.DT_CONTABILIZACAO, C.DATA)) = "+id_exercicio+
                "\nAND C.tipo_lancamento = 'CONCEDENTE'";
                 
             String where_estorno =
                " A.ID_ORGAO = "+Util.quotarStr(id_orgao)+
                " AND YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO)) = "+id_exercicio;
             String where_reajuste =
                "A.ID_ORGAO = "+Util.quotarStr(id_orgao)+
                " AND YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE)) = "+id_exercicio;
             String where_pre =
                "a.ID_ORGAO = "+Util.quotarStr(id_orgao)+
                " AND EXTRACT(YEAR FROM a.DT_ADJUDICA) = "+id_exercicio;
             String where_pre2 =
                "\na.ID_ORGAO = "+Util.quotarStr(id_orgao)+
                "\nAND I.DATA_ESTORNO IS NULL AND YEAR(COALESCE(I.DT_CONTABILIZACAO, a.DT_ADJUDICA)) = "+id_exercicio+
                "\nAND EXTRACT(YEAR FROM i.DATA) = "+id_exercicio;
             String where_qdd=	"A.ID_TIPOCRED = 99\n"
                                + "\nAND A.ID_EXERCICIO = "+id_exercicio+
                                "\nAND A.ID_ORGAO = "+Util.quotarStr(id_orgao);
	     // Left empty and never narrowed, so recontabilizarTOP always gets no month restriction.
	     String where_trc = "";
            // -1 means the whole exercise, so the year-wide filters are kept unchanged.
            if (mes != -1) {
                where += " and DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                // Period 13 removes ledger rows for MES 13 and above, so it also clears 14. Period
                // 14 removes only MES 14.
                String mes_encerramento = mes == 13 ? " >= 13" : " = " + mes;
                where_razao = " WHERE MES" + mes_encerramento+
                        " AND ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND ID_EXERCICIO = " + id_exercicio;
                where_diario = 
                        "ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND ID_EXERCICIO = " + id_exercicio+" and MES"+mes_encerramento;
                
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
                where_adi += " and A.DT_TERMINO " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_qco += " and COALESCE (A.dt_contabilizacao, A.DT_PREST) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                // Besides the month range, this also keeps only positive values. The same holds
                // for several contract and convenio filters below.
                where_cot += " and coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)" + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and a.valor > 0";
                where_conv +="\n and coalesce(C.DT_CONTABILIDADE, C.DT_VIGENCIA_INICIAL) "+Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and c.valor > 0";
                where_status_conv += " and S.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and S.valor > 0";
                // A row belongs to the month by its accounting date. When that date is null, its
                // own DATA is used instead.
                where_reajuste_conv += " and ( c.dt_contabilizacao   " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd())+" \nor ( c.data  " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd())+" and c.dt_contabilizacao is null ) ) and c.valor > 0";
                where_estorno_conv += " and ( c.dt_contabilizacao   " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd())+" \nor ( c.data  " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd())+" and c.dt_contabilizacao is null ) ) and c.valor > 0";
                where_aditivo += " and  coalesce(A.DT_CONTABILIDADE, A.DT_INICIO) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and a.valor > 0";
                where_aditivo_conv += " and coalesce (a.dt_contabilidade, a.DT_ADITAMENTO) "+Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd())+" -- and a.vl_transf > 0";
                where_estorno += " and  COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_reajuste += " and  COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_pre += " and   a.DT_ADJUDICA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_pre2 += " and COALESCE(I.DT_CONTABILIZACAO, a.DT_ADJUDICA) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_elo += " and   a.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());    
                where_qdd += " and E.DATA "  + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
            }

            // Label used in the routine audit records for this run: "anual" or "mês N".
            String mes___ = mes == -1 ? "anual" : "mês " + mes;
            // Audits the deletion before it happens. A matching insertion record follows once the
            // old entries are gone.
            Funcao.registrarRotinaUsuario(transacao,"Contabilizacao2018 - "+mes___, null, EspecieRotina.calculo, OperacaoRotina.exclusao, null, null,"Contabilizacao2018",id_orgao);
            setStatus("Removendo contabilização anterior...");
            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(true);
            }
            // Auto-commit is turned off so the deletes and all regenerated entries succeed or roll
            // back as one unit.
            transacao.setAutoCommit(false);

            // The journal is cleared before the ledger, using the period filters built above.
            String sql = "DELETE FROM CONTABIL_DIARIO "
                    + "WHERE " + where_diario;
            EddyStatement stmt = transacao.createEddyStatement();
            stmt.executeUpdate(sql);

            sql = "DELETE FROM CONTABIL_RAZAO "+where_razao;
            stmt.executeUpdate(sql);

            stmt.close();

            // A yearly run wipes the organ's whole exercise from the journal.
            if (mes == -1) {

                sql = "DELETE FROM CONTABIL_DIARIO "
                        + "WHERE ID_ORGAO = " + Util.quotarStr(id_orgao)
                        + " AND ID_EXERCICIO = " + id_exercicio;
                stmt = transacao.createEddyStatement();

                stmt.executeUpdate(sql);

                stmt.close();
            } else if (mes == 1 || mes == 12) {
                sql = "DELETE FROM CONTABIL_DIARIO "
                        + "WHERE ID_ORGAO = " + Util.quotarStr(id_orgao)
                        + " AND MES IN (13, 14)"
                        + " AND ID_EXERCICIO = " + id_exercicio;
                stmt = transacao.createEddyStatement();

                stmt.executeUpdate(sql);

                stmt.close();
            }

            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(false);
            }
            Funcao.registrarRotinaUsuario(transacao,"Contabilizacao2018 - "+mes___, null, EspecieRotina.calculo, OperacaoRotina.insercao, null, null,"Contabilizacao2018",id_orgao);

            // Also true for mes == -1, so a yearly run performs every monthly step with year-wide
            // filters.
            if (mes <= 12) {
                // Opening items are generated only in January. The true flag asks for initial
                // amounts; the calls after this block pass false to get the changes made during
                // the month.
                if (mes == 1) {
                    
                    setStatus("Recontabilizando abertura do exercício...");
                    recontabilizarABE(transacao, where, id_orgao, id_exercicio);
                    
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
                // Retentions receive the extra-budgetary revenue filter as well, so they can be
                // related to those revenues.
                recontabilizarEME(transacao, where_eme, id_orgao, id_exercicio,where_ree);

                setStatus("Recontabilizando créditos adicionais...");
                recontabilizarCRE(transacao, where_inner, id_orgao, id_exercicio);

                setStatus("Recontabilizando QDD...");
                // Credit type 99 rows, in the month of E.DATA when a month is given.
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
                recontabilizarVAR(transacao, where_pgr, id_orgao, id_exercicio);

                setStatus("Recontabilizando baixa de adiantamentos...");
                recontabilizarADU(transacao, where_adi, id_orgao, id_exercicio,mes);

                setStatus("Recontabilizando quitação de convenios...");
                recontabilizarQCO(transacao, where_qco, id_orgao, id_exercicio,mes);

                setStatus("Recontabilizando assinatura de contratos...");
                recontabilizarCOT(transacao,where_cot,where_aditivo,where_estorno,where_reajuste,id_orgao,id_exercicio);

                setStatus("Recontabilizando assinatura de convênio...");
                recontabilizarCOA(transacao, where_conv, where_aditivo_conv, where_estorno_conv, where_reajuste_conv, id_orgao, id_exercicio);

                setStatus("Recontabilizando status de convênio...");
                recontabilizarSCO(transacao, where_status_conv, id_orgao, id_exercicio);

                setStatus("Recontabilizando baixa de pré empenho2...");
                recontabilizarEPA2(transacao, where_pre2, id_orgao, id_exercicio);

                setStatus("Recontabilizando ajuste da previsão inicial da despesa...");                
                recontabilizarAPD(transacao, id_orgao, id_exercicio, mes);
                
                setStatus("Recontabilizando bloqueios de ordem judicial...");
                recontabilizarBLQ(transacao,id_orgao,id_exercicio,mes);

                if (!silencioso) {
                    setStatus("Parado");
                } else {
                    retornoAgendador.append("\n<br>Parado");
                }
                setStatus("");
                setProgress(0);
            }
            // December also carries unpaid commitments into restos a pagar, after all the ordinary
            // monthly steps have run.
            if (mes == 12) {
                setStatus("Transferindo restos a pagar inscritos...");                
                recontabilizarFechamentoResto(transacao, id_orgao, id_exercicio);
                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(true);
                }
            }
            // Closing periods skip every ordinary step and only regenerate the closing entries.
            if (mes == 13 || mes == 14) {
                setStatus("Recontabilizando encerramento...");
                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(true);
                }

                recontabilizarEncerramento(transacao, mes);

                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(false);
                }
            }
            // The final log entry is written in silent mode too.
            addLogItem("Recontabilização do mês " + mes_str, "", "Finalizada - " + Util.parseSqlToBrTimestamp(new java.util.Date()), TipoItemLog.Normal);

            // A cancel or any step error discards everything deleted and regenerated. In silent
            // mode the decision is left to the caller.
            if (!silencioso) {
                showIfHided();
                if (erros || cancelado) {
                    transacao.rollback();
                } else {
                  
                  transacao.commit();
               
                }
            }
            return !erros;
        } catch (Exception e) {
            e.printStackTrace();
            // Dialogs only appear in interactive mode with exibirErro set. Otherwise the trace is
            // printed and false is returned without touching the transaction.
            if (!silencioso && exibirErro) {
                showIfHided();
                try {
                    Util.erro("Falha durante a recontabilização.", e);
                  
                    return false;
                } catch (HeadlessException e1) {
                  
                    return false;
                }


            } else {
                e.printStackTrace();
                
                return false;
            }
        } finally {
            // Always clears the indeterminate state, even after an exception. A silent run
            // disposes of this instance when it finishes, whatever the outcome.
            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(false);
            }
            if (silencioso) {
          
                dispose();
            }
        }      
    }

}
