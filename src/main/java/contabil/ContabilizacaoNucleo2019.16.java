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
 * Recontabilization core for exercises handled by the 2019 rules. It rebuilds the journal
 * (CONTABIL_DIARIO) and the ledger (CONTABIL_RAZAO) of one organ and exercise for one month, for
 * the whole year (-1) or for the closing months (13, 14).
 */
public class ContabilizacaoNucleo2019 extends contabil.abstrato.ContabilizacaoNucleo {
    private int id_exercicio;
    private String id_orgao;
    private boolean exibirErro;
    private boolean cancelado;
    private boolean silencioso;
    private boolean erros;
    private ProgressoInterface progressoInterface;
    private StringBuilder retornoAgendador;

    @Override
    public boolean recontabilizar(EddyConnection transacao, int mes) {
        // Unless the partner is inSystem, a month that already has a stored trial balance can be
        // recontabilized only by the SUPORTE_SISTEMA login, compared ignoring case.
        if (Global.getParceiro().getParceiria() != Parceiro.Parceiria.inSystem && haBalanceteArmazenadoMes(transacao, mes) && !Global.Usuario.login.equalsIgnoreCase("SUPORTE_SISTEMA")) {
            return false;
        }
        // Silent (scheduled) runs never overwrite a month with a stored trial balance, whatever
        // the partner or login. The reason is reported to the scheduler instead of a dialog.
        if (silencioso && haBalanceteArmazenadoMes(transacao, mes)) {
            retornoAgendador.append("\n <br> haBalanceteArmazenadoMes");
            return false;
        }
        // The closed-month check applies only to interactive runs, and only to months up to 12.
        // Closing months 13 and 14 skip it.
        if (!silencioso) {
            if (mes <= 12 && !(Funcao.mesEncerradoContabil(transacao, id_orgao, id_exercicio, mes))) {
                try {
                    // A HeadlessException is swallowed so a run without a display still refuses
                    // the month and returns false.
                    Util.mensagemAlerta("O mês selecionado não está encerrado e não pode ser recontabilizado!");
                } catch (HeadlessException e) {
                }
                return false;
            }
        }

        // Every month above 12 is labelled "encerramento" in the status and log texts.
        String mes_str = (mes <= 12) ? Util.getNomeMes((byte) mes).toLowerCase() : "encerramento";
        if (!silencioso) {
            setStatus("Contabilizando " + mes_str);
            addLogItem("Recontabilização do mês " + mes_str, "", "Iniciada - " + Util.parseSqlToBrTimestamp(new java.util.Date()), TipoItemLog.Normal);
        } else {
            retornoAgendador.append("\n<br>Recontabilização do mês ").append(mes_str).append("Iniciada - ").append(Util.parseSqlToBrTimestamp(new java.util.Date()));
        }
        // Reset per run, so the return value and the commit decision reflect only this run.
        erros = false;



        try {
            // Each where_* string is the filter for one step and is written against that step's
            // own table aliases. The organ is quoted and the exercise is appended as a number.
            String where = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
            String where_razao = " WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
            String where_ree = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_arr = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_inner = "E.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND E.ID_EXERCICIO = " + id_exercicio;
            // Pre-liquidations are selected by the year of their date, not by ID_EXERCICIO.
            String where_elo = "E.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(year from a.DATA) = " + id_exercicio;
            String where_tre = "a.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND tb.ID_EXERCICIO = " + id_exercicio;
            String where_pg = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            // Only the organ is filtered here, with no exercise. For a yearly run (-1) no date
            // filter is added either.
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
            // Only the organ is filtered here. The exercise enters only through the monthly date
            // filter, so a yearly run has no year restriction.
            String where_qco = "A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            String where_cot = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(YEAR FROM coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) = " + id_exercicio;
            String where_conv = " C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND YEAR (coalesce(C.DT_CONTABILIDADE, C.DT_VIGENCIA_INICIAL)) = " + id_exercicio;
            String where_status_conv = " C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND extract(YEAR FROM S.DATA) = " + id_exercicio;
            String where_aditivo = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(YEAR FROM coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) = " + id_exercicio;
            String where_aditivo_conv = " A.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND extract(YEAR FROM coalesce (a.dt_contabilidade, a.DT_ADITAMENTO)) = " + id_exercicio;
            String where_reajuste_conv = "C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND YEAR(coalesce(C.DT_CONTABILIZACAO, C.DATA)) = " + id_exercicio + "\nAND C.tipo_lancamento = 'CONCEDENTE'";
            String where_estorno_conv = " C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND YEAR(coalesce(C.DT_CONTABILIZACAO, C.DATA)) = " + id_exercicio + "\nAND C.tipo_lancamento = 'CONCEDENTE'";
            String where_estorno = " A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO)) = " + id_exercicio;
            String where_reajuste = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE)) = " + id_exercicio;
            String where_pre = "a.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND EXTRACT(YEAR FROM a.DT_ADJUDICA) = " + id_exercicio;
            String where_pre2 = "\na.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND I.DATA_ESTORNO IS NULL AND YEAR(COALESCE(I.DT_CONTABILIZACAO, a.DT_ADJUDICA)) = " + id_exercicio + "\n" + "AND EXTRACT(YEAR FROM i.DATA) = " + id_exercicio;
            String where_qdd = "A.ID_TIPOCRED = 99\n\nAND A.ID_EXERCICIO = " + id_exercicio + "\nAND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            // Left empty; the exercise-result transfer step receives no extra filter.
            String where_trc = "";

            // mes == -1 means the whole year; otherwise restrict every filter to the given month
            if (mes != -1) {
                where += " and DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                // Month 13 uses ">= 13" so that recontabilizing the first closing month also
                // clears month 14. Month 14 uses "= 14" and clears only itself.
                final String mes_encerramento = (mes == 13) ? " >= 13" : (" = " + mes);
                where_razao = " WHERE MES" + mes_encerramento + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
                where_diario = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio + " and MES" + mes_encerramento;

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
                where_cot += " and coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)" + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and a.valor > 0";
                where_conv += "\n and coalesce(C.DT_CONTABILIDADE, C.DT_VIGENCIA_INICIAL) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and c.valor > 0";
                // Text after "--" is an SQL line comment up to the next newline. Any condition
                // appended later must start on a new line to take effect.
                where_status_conv += " and S.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + "-- and S.valor > 0";
                where_reajuste_conv += " and ( c.dt_contabilizacao   " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd())
                        + " \nor ( c.data  " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and c.dt_contabilizacao is null ) ) and c.valor > 0";
                where_estorno_conv += " and ( c.dt_contabilizacao   " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd())
                        + " \nor ( c.data  " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and c.dt_contabilizacao is null ) ) and c.valor > 0";
                where_aditivo += " and  coalesce(A.DT_CONTABILIDADE, A.DT_INICIO) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and a.valor > 0";
                // Same as the status filter: anything appended after "--" on this line is ignored
                // by the database.
                where_aditivo_conv += " and coalesce (a.dt_contabilidade, a.DT_ADITAMENTO) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " -- and a.vl_transf > 0";
                where_estorno += " and  COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_reajuste += " and  COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_pre += " and   a.DT_ADJUDICA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_pre2 += " and COALESCE(I.DT_CONTABILIZACAO, a.DT_ADJUDICA) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_elo += " and   a.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_qdd += " and E.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
            }
            // For example, -1 gives "anual" and 5 gives "mês 5".
            final String mes___ = (mes == -1) ? "anual" : "mês " + mes;
            // The routine is registered as a deletion before the old entries are removed. A
            // matching insertion record follows once the removal is done.
            Funcao.registrarRotinaUsuario(transacao,
                    "Contabilizacao2019 - " + mes___, null, EspecieRotina.calculo,
                    OperacaoRotina.exclusao, null, null,
                    "Contabilizacao2019", id_orgao);
            setStatus("Removendo contabilização anterior...");
            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(true);
            }
            // Auto-commit is turned off before the first delete, so the removal and all
            // regenerated entries commit or roll back together.
            transacao.setAutoCommit(false);
            // The journal is cleared before the ledger, both with the month filter built above.
            String sql = "DELETE FROM CONTABIL_DIARIO WHERE " + where_diario;
            EddyStatement stmt = transacao.createEddyStatement();
            stmt.executeUpdate(sql);
            sql = "DELETE FROM CONTABIL_RAZAO " + where_razao;
            stmt.executeUpdate(sql);
            stmt.close();
            // A yearly run clears the whole exercise's journal, closing months included.
            if (mes == -1) {
                sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
                stmt = transacao.createEddyStatement();
                stmt.executeUpdate(sql);
                stmt.close();
            } else if (mes == 1 || mes == 12) {
                sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND MES IN (13, 14) AND ID_EXERCICIO = " + id_exercicio;
                stmt = transacao.createEddyStatement();
                stmt.executeUpdate(sql);
                stmt.close();
            }

            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(false);
            }

            Funcao.registrarRotinaUsuario(transacao,
                    "Contabilizacao2019 - " + mes___,
                    null, EspecieRotina.calculo,
                    OperacaoRotina.insercao, null, null,
                    "Contabilizacao2019", id_orgao);

            // This branch also runs for the yearly mode (-1), using the unrestricted filters.
            if (mes <= 12) {
                // January first regenerates the opening entries. These are the initial forecasts
                // and fixation (flag true), then the availability and exercise-result transfers.
                // Only after that do the month's regular steps run.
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
                // The order below follows the accounting flow. Forecasts and fixations come first,
                // then revenues, reserves, commitments, liquidations, payments, transfers and
                // contract or agreement events. Each step writes on top of what the earlier ones
                // generated in the same transaction.
                setStatus("Recontabilizando Alterações da fixação da despesa no mês...");
                // With the flag false, only the month's changes to the fixation are processed, not
                // the initial values.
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
                // Retentions also receive the extra-budget revenue filter along with their own.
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
                // Liquidations reuse the credit filter based on E.ID_ORGAO, E.ID_EXERCICIO and
                // a.data.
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
                // Patrimonial variations reuse the filter of the remainders-payable payments.
                recontabilizarVAR(transacao, where_pgr, id_orgao, id_exercicio);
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
                recontabilizarAPD(transacao,
                       id_orgao, id_exercicio, mes);
                setStatus("Recontabilizando bloqueios de ordem judicial...");
                recontabilizarBLQ(transacao, id_orgao, id_exercicio, mes);
                // In silent mode the final status goes to the scheduler report, but the status is
                // still cleared and progress reset below.
                if (!silencioso) {
                    setStatus("Parado");
                } else {
                    retornoAgendador.append("\n<br>Parado");
                }
                setStatus("");
                setProgress(0);
            }
            // December additionally carries the enrolled remainders payable forward, after the
            // regular month steps.
            if (mes == 12) {
                setStatus("Transferindo restos a pagar inscritos...");
                recontabilizarFechamentoResto(transacao, id_orgao, id_exercicio);
                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(true);
                }
            }

            // Closing months run only the closing routine, never the regular month steps.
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
            // The finish is logged in both modes.
            addLogItem("Recontabilização do mês " + mes_str, "", "Finalizada - " + Util.parseSqlToBrTimestamp(new java.util.Date()), TipoItemLog.Normal);
            // in silent mode the caller decides about commit or rollback
            if (!silencioso) {
                showIfHided();
                // Commit happens only with no errors and no cancellation. A cancelled run without
                // errors is rolled back yet still returns true.
                if (!erros && !cancelado) {
                    transacao.commit();
                } else {
                    transacao.rollback();
                }
            }
            // In silent mode nothing has been committed at this point; the transaction stays open
            // for the caller.
            return !erros;
        } catch (Exception e) {
            e.printStackTrace();
            // The error dialog appears only in interactive runs with exibirErro set. Every path
            // out of this block returns false.
            if (!silencioso && exibirErro) {
                showIfHided();
                try {
                    Util.erro("Falha durante a recontabilização.", e);
                    return false;
                } catch (HeadlessException n) {
                    return false;
                }
            }
            e.printStackTrace();
            return false;
        } finally {
            // Progress leaves indeterminate mode on every exit, including after exceptions.
            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(false);
            }
            // A silent instance is disposed after every run, whether it succeeded or failed.
            if (silencioso) {
                dispose();
            }
        }
    }
}
