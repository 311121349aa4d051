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
 * Recomputes the accounting entries (diary and ledger) of one órgão and exercício, month by month
 * or for the closing months 13 and 14, by deleting what exists and replaying every generator in a
 * fixed order inside one transaction.
 */
public class ContabilizacaoNucleo2016 extends contabil.abstrato.ContabilizacaoNucleo {
    private int id_exercicio;
    private String id_orgao;
    private boolean exibirErro;
    private boolean cancelado;
    private boolean silencioso;
    private boolean erros;
    private ProgressoInterface progressoInterface;
    private StringBuilder retornoAgendador;

    /**
     * Apaga e refaz a contabilização do mês informado (-1 para o exercício, 13 e 14 para o encerramento).
     */
    @Override
    public boolean recontabilizar(EddyConnection transacao, int mes) {

        // Outside the inSystem partnership, a month that already has a stored balancete can only
        // be redone when the login is SUPORTE, compared without case; any other user gets false
        // before anything is deleted.
        if (Global.getParceiro().getParceiria() != Parceiro.Parceiria.inSystem) {
            if (haBalanceteArmazenadoMes(transacao, mes)) {
                if (!Global.Usuario.login.equalsIgnoreCase("SUPORTE")) {
                    return false;
                }
            }
        }

        // In silent (scheduled) mode a stored balancete always blocks the run, even for SUPORTE,
        // and the reason is written to the scheduler report instead of shown on screen.
        if (silencioso) {
            if (haBalanceteArmazenadoMes(transacao, mes)) {
                retornoAgendador.append("\n <br> haBalanceteArmazenadoMes");
                return false;
            }
        }

        // Interactive runs may only redo a regular month (mes up to 12, including -1) once it is
        // closed; months 13 and 14 skip this check. The alert may throw HeadlessException where
        // there is no display, which is ignored so the method still returns false.
        if (!silencioso) {
            if (mes <= 12) {
                if (!Funcao.mesEncerradoContabil(transacao, id_orgao, id_exercicio, mes)) {
                    try {
                        Util.mensagemAlerta("O mês selecionado não está encerrado e não pode ser recontabilizado!");
                    } catch (HeadlessException e) {
                    }
                    return false;
                }
            }
        }

        // Months above 12 are named "encerramento"; for -1 this still calls getNomeMes with -1
        // cast to byte.
        String mes_str = mes <= 12 ? Util.getNomeMes((byte) mes).toLowerCase() : "encerramento";

        if (!silencioso) {
            setStatus("Contabilizando " + mes_str);

            addLogItem("Recontabilização do mês " + mes_str, "",
                    "Iniciada - " + Util.parseSqlToBrTimestamp(new java.util.Date()), TipoItemLog.Normal);
        } else {
            // The scheduler report gets the month name and "Iniciada" glued with no space between
            // them, e.g. "marçoIniciada - ...".
            retornoAgendador.append("\n<br>Recontabilização do mês ").append(mes_str)
                    .append("Iniciada - ").append(Util.parseSqlToBrTimestamp(new java.util.Date()));
        }

        // Reset per call, so a failure flagged by an earlier run on this instance does not carry
        // into this one.
        erros = false;

        try {
            // Each filter below carries the table alias and date column its generator's query
            // expects; they share órgão and exercício but differ in alias, date column and extra
            // conditions, so they cannot be merged into one string.
            String where = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
            String where_razao = " WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
            String where_ree = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_inner = "E.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND E.ID_EXERCICIO = " + id_exercicio;
            String where_elo = "E.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(year from a.DATA) = " + id_exercicio;
            String where_tre = "a.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND a.ID_EXERCICIO = " + id_exercicio;
            String where_pg = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            // Restos a pagar liquidations are filtered by órgão only, because the empenho belongs
            // to an earlier exercício; the month filter added below is the only date restriction.
            String where_lrp = "E.ID_ORGAO = " + Util.quotarStr(id_orgao);
            String where_pgr = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_rdo = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_rdo2 = "\nWHERE R.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND R.ID_EXERCICIO = " + id_exercicio + "\n and R.TIPO = 0";
            String where_rda2 = "\nWHERE R.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND R.ID_EXERCICIO = " + id_exercicio + "\n and R.TIPO = 0";
            String where_eme = "\nA.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND A.ID_EXERCICIO = " + id_exercicio;
            // Financial transfers are matched when the órgão is either the origin or the
            // destination.
            String where_trb = "(A.ID_ORIGEM = " + Util.quotarStr(id_orgao) + " OR A.ID_DESTINO = " + Util.quotarStr(id_orgao) + ") AND A.ID_EXERCICIO = " + id_exercicio;
            String where_pi = "L.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND L.ID_EXERCICIO = " + id_exercicio;
            String where_diario = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
            String where_adi = "A.DT_TERMINO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_qco = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND EXTRACT(YEAR FROM A.DT_PREST) = " + id_exercicio;
            String where_cot = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(YEAR FROM coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) = " + id_exercicio;
            String where_conv = " C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND YEAR (coalesce(C.DT_CONTABILIDADE, C.DT_VIGENCIA_INICIAL)) = " + id_exercicio;
            String where_status_conv = " C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND extract(YEAR FROM S.DATA) = " + id_exercicio;
            String where_aditivo = "A.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND extract(YEAR FROM coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) = " + id_exercicio;
            String where_aditivo_conv =
                    " A.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND extract(YEAR FROM coalesce (a.dt_contabilidade, a.DT_ADITAMENTO)) = " + id_exercicio;

            String where_reajuste_conv =
                    "C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND extract(YEAR FROM C.DATA) = " + id_exercicio + "\nAND C.tipo_lancamento = 'CONCEDENTE'";
            String where_estorno_conv =
                    " C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND extract(YEAR FROM C.DATA) = " + id_exercicio + "\nAND C.tipo_lancamento = 'CONCEDENTE'";
            String where_estorno = " A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO)) = " + id_exercicio;
            String where_reajuste = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE)) = " + id_exercicio;
            String where_pre =
                    "a.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND EXTRACT(YEAR FROM a.DT_ADJUDICA) = " + id_exercicio;

            String where_pre2 =
                    "\na.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND I.DATA_ESTORNO IS NULL AND EXTRACT(YEAR FROM a.DT_ADJUDICA) = " + id_exercicio
                            + "\nAND EXTRACT(YEAR FROM i.DATA) = " + id_exercicio;


            String where_qdd = "A.ID_TIPOCRED = 99"
                    + "\n\nAND A.ID_EXERCICIO = " + id_exercicio + "\nAND A.ID_ORGAO = " + Util.quotarStr(id_orgao);

            // where_trc stays empty: the TOP step runs with no extra filter.
            String where_trc = "";

            // restringe os filtros ao mês informado
            if (mes != -1) {
                where += " and DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                // Month 13 uses ">= 13" so redoing the first closing month also removes month 14
                // rows from diary and ledger; month 14 matches only itself.
                String mes_encerramento = mes == 13 ? " >= 13" : " = " + mes;

                where_razao = " WHERE MES" + mes_encerramento + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
                where_diario = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio + " and MES" + mes_encerramento;
                where_inner += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_tre += " and  tb.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_ree += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_pg += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_pgr += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_rdo += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_rdo2 += " and I.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_eme += " and A.DT_RETENCAO " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());

                where_lrp += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_trb += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_pi += " and L.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_adi += " and A.DT_TERMINO " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                // Contract and agreement filters use the accounting date when set and fall back to
                // the event date, so a record booked in a month other than its event is picked up
                // by its booked month. The "valor > 0" checks keep zero-value records out.
                where_qco +=
                        " and COALESCE (A.dt_contabilizacao, A.DT_PREST) "
                                + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_cot +=
                        " and coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)" + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd())
                                + " and a.valor > 0";
                where_conv +=
                        "\n and coalesce(C.DT_CONTABILIDADE, C.DT_VIGENCIA_INICIAL) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd())
                                + " and c.valor > 0";
                where_status_conv +=
                        " and S.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and S.valor > 0";
                where_reajuste_conv +=
                        " and ( c.dt_contabilizacao   " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd())
                                + " \nor ( c.data  " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd())
                                + " and c.dt_contabilizacao is null ) ) and c.valor > 0";
                where_estorno_conv +=
                        " and ( c.dt_contabilizacao   " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd())
                                + " \nor ( c.data  " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd())
                                + " and c.dt_contabilizacao is null ) ) and c.valor > 0";
                where_aditivo +=
                        " and  coalesce(A.DT_CONTABILIDADE, A.DT_INICIO) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd())
                                + " and a.valor > 0";
                where_aditivo_conv +=
                        " and coalesce (a.dt_contabilidade, a.DT_ADITAMENTO) "
                                + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " -- and a.vl_transf > 0";

                where_estorno +=
                        " and  COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO) "
                                + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_reajuste +=
                        " and  COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE) "
                                + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_pre +=
                        " and   a.DT_ADJUDICA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_pre2 +=
                        " and   a.DT_ADJUDICA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_elo +=
                        " and   a.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                // where_qdd ends with E.DATA, so the QDD query must expose alias E when a month is
                // given.
                where_qdd += " and E.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());

            }

            String mes__ = mes == -1 ? "anual" : "mês " + mes;
            // Logs the deletion as an exclusion and, after it, the rebuild as an insertion, both
            // under the same label ("anual" or "mês N").
            Funcao.registrarRotinaUsuario(transacao, "Contabilizacao2016 - " + mes__, null, EspecieRotina.calculo, OperacaoRotina.exclusao,
                    null, null, "Contabilizacao2016", id_orgao);
            setStatus("Removendo contabilização anterior...");
            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(true);
            }

            // Autocommit is turned off before the first DELETE so the deletes and every
            // regeneration commit or roll back together.
            transacao.setAutoCommit(false);

            // For -1, where_diario and where_razao have no month condition, so the whole exercício
            // is removed.
            String sql = "DELETE FROM CONTABIL_DIARIO WHERE " + where_diario;

            EddyStatement stmt = transacao.createEddyStatement();
            stmt.executeUpdate(sql);
            sql = "DELETE FROM CONTABIL_RAZAO " + where_razao;
            stmt.executeUpdate(sql);
            stmt.close();

            // The extra deletes clear the closing months: for -1 the whole exercício again, and
            // for January or December months 13 and 14, whose entries depend on the opening and on
            // the inscribed restos a pagar.
            if (mes == -1) {
                sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = "
                        + id_exercicio;

                stmt = transacao.createEddyStatement();
                stmt.executeUpdate(sql);
                stmt.close();
            } else if (mes == 1 || mes == 12) {
                sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " and MES IN (13, 14) AND ID_EXERCICIO = "
                        + id_exercicio;

                stmt = transacao.createEddyStatement();
                stmt.executeUpdate(sql);
                stmt.close();
            }

            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(false);
            }


            Funcao.registrarRotinaUsuario(transacao, "Contabilizacao2016 - " + mes__, null, EspecieRotina.calculo, OperacaoRotina.insercao,
                    null, null, "Contabilizacao2016", id_orgao);

            // Months 13 and 14 skip the regular generators and only run the closing step further
            // down; -1 runs them with the unfiltered clauses, covering the whole year.
            if (mes <= 12) {

                // Only January rebuilds the opening entries: the opening balance, the initial
                // revenue and transfer forecasts, the initial appropriation (flag true), the
                // result transfer and the TOP step. These must run before the month's changes that
                // follow.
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
                // With false, the FIX and forecast steps book only the changes made within the
                // month, on top of the initial values rebuilt for January.
                recontabilizarFIX(transacao, id_orgao, id_exercicio, mes, false);

                setStatus("Recontabilizando Alterações da Previsão da receita...");
                recontabilizarPrevisaoReceita(transacao, id_orgao, id_exercicio, mes, false);

                setStatus("Recontabilizando Alterações da Previsão de transferências Financeiras...");
                recontabilizarPrevisaoTransfere(transacao, id_orgao, id_exercicio, mes, false);

                setStatus("Recontabilizando receitas orçamentárias...");
                recontabilizarREO(transacao, where_pi, id_orgao, id_exercicio);

                setStatus("Recontabilizando receitas de retenções...");
                recontabilizarREP(transacao, where_pi, id_orgao, id_exercicio);

                setStatus("Recontabilizando receitas extra-orçamentárias...");
                recontabilizarREE(transacao, where_ree, id_orgao, id_exercicio);

                // Reservations and their cancellations are rebuilt before empenhos, and empenhos
                // before liquidations and payments, keeping each event after the ones it consumes
                // within the month.
                setStatus("Recontabilizando reserva dotação2...");
                recontabilizarRDO2(transacao, where_rdo2, id_orgao, id_exercicio, mes);

                setStatus("Recontabilizando cancelamento reserva dotação2...");
                recontabilizarRDA2(transacao, where_rda2, id_orgao, id_exercicio, mes);

                setStatus("Recontabilizando empenhos orçamentários...");
                recontabilizarEMO(transacao, where_pgr, id_orgao, id_exercicio);

                setStatus("Recontabilizando retenções extra-orçamentárias...");
                // EME gets where_ree too, to match retentions against extra-budget receipts.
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
                // LEO reuses the credit filter (alias E, with the month applied on a.data).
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
                // VAR reuses the restos a pagar payment filter.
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

                if (!silencioso) {
                    setStatus("Parado");
                } else {
                    retornoAgendador.append("\n<br>Parado");
                }

                setStatus("");
                setProgress(0);

            }

            // Restos a pagar inscription runs only when month 12 itself is redone, after all of
            // December's events. Progress is left indeterminate here and only reset in finally.
            if (mes == 12) {
                setStatus("Transferindo restos a pagar inscritos...");
                recontabilizarFechamentoResto(transacao, id_orgao, id_exercicio);

                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(true);
                }
            }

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

            addLogItem("Recontabilização do mês " + mes_str, "",
                    "Finalizada - " + Util.parseSqlToBrTimestamp(new java.util.Date()), TipoItemLog.Normal);

            // Silent runs never commit or roll back here, so the caller owns the transaction.
            // Interactive runs roll back the whole rebuild, deletes included, when any step set
            // erros or the user cancelled.
            if (!silencioso) {
                showIfHided();

                if (erros || cancelado) {
                    transacao.rollback();
                } else {
                    transacao.commit();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The error dialog appears only for interactive runs with exibirErro; a display
            // failure is ignored. No rollback is issued here, so an interactive failure leaves the
            // transaction open with autocommit off.
            if (!silencioso && exibirErro) {
                showIfHided();
                try {
                    Util.erro("Falha durante a recontabilização.", e);
                } catch (HeadlessException e1) {
                }
                return false;
            }
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every exit path, including the early error return, so the progress bar never
            // stays indeterminate.
            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(false);
            }
            // Silent runs release this instance when they finish, so it must not be reused
            // afterwards.
            if (silencioso) {
                dispose();
            }
        }
        // Returns false when a step flagged an error, even if no exception was thrown. A cancelled
        // interactive run that hit no errors is rolled back but still returns true.
        return !erros;
    }
}
