package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Parceiro;
import componente.Util;
import comum.EspecieRotina;
import comum.Funcao;
import comum.OperacaoRotina;

import java.awt.HeadlessException;
import java.sql.ResultSet;
import java.util.Date;

/**
 * Recontabilizes one month of an organ's exercise: deletes the existing diary and ledger rows for
 * that period, then regenerates them through the recontabilizar* steps in a fixed order, and
 * commits or rolls back at the end unless running in silent mode.
 */
public class ContabilizacaoNucleo2013 extends contabil.abstrato.ContabilizacaoNucleo {

    private int id_exercicio;
    private String id_orgao;

    private boolean exibirErro;
    private boolean cancelado;
    private boolean silencioso;
    private boolean erros;
    private ProgressoInterface progressoInterface;
    private StringBuilder retornoAgendador;

    /**
     * Returns true only when an SYRIRIA trial balance is stored for the month and a message could
     * be shown; in silent mode it returns false even when such a balance exists.
     */
    private boolean haBalanceteArmazenadoMes(EddyConnection c, int mes) {
        try {
            String sql = "select count(*) from CONTABIL_TRIBUNAL_ARQUIVO where MES_REFERENCIA = " + mes + " and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and " +
                    "ID_EXERCICIO = " + id_exercicio + " and ARMAZENADO = 'S' and " +
                    "DESCRICAO in ('SYRIRIA - CONTA CONTABIL ISOL', 'SYRIRIA - CONTA CONTABIL CONJ', " +
                    "'SYRIRIA - CONTA CORRENTE ISOL', 'SYRIRIA - CONTA CORRENTE CONJ')";
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            // count(*) always yields exactly one row, so next() is not checked.
            rs.next();
            try {
                if (rs.getInt(1) == 0) {
                    return false;
                } else {
                    if (silencioso) {
                        return false;
                    }
                    try {
                        Util.mensagemAlerta("Há balancete do SYRIRIA armazenado no mês!");
                    } catch (HeadlessException e) {
                    }
                    return true;
                }
            } finally {
                // Closes the statement that produced the result set, releasing both on every
                // return path.
                rs.getStatement().close();
            }
        } catch (Exception ex) {
            // SQL failures are rethrown unchecked, so the caller's catch block handles them like
            // any other recontabilization failure.
            throw new RuntimeException(ex);
        }
    }

    @Override
    public boolean recontabilizar(EddyConnection transacao, int mes) {
        // Partners other than inSystem are blocked by a stored SYRIRIA balance unless the login is
        // SUPORTE; an inSystem partner skips this check.
        if (Global.getParceiro().getParceiria() != Parceiro.Parceiria.inSystem) {
            if (haBalanceteArmazenadoMes(transacao, mes)) {
                if (!Global.Usuario.login.equalsIgnoreCase("SUPORTE")) {
                    return false;
                }
            }
        }
        if (silencioso) {
            // In silent mode haBalanceteArmazenadoMes returns false without alerting, so this
            // branch never fires; silent runs are not blocked by a stored balance.
            if (haBalanceteArmazenadoMes(transacao, mes)) {
                retornoAgendador.append("\n <br> haBalanceteArmazenadoMes");
                return false;
            }
        } else {
            // Months above 12 (the closing period) skip the closed-month check; only months 1 to
            // 12 must be closed before recontabilizing.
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
        // Months above 12 are labelled "encerramento"; for example, 13 gives "encerramento" and 3
        // gives the month name in lower case.
        String mes_str = mes <= 12 ? Util.getNomeMes((byte) mes).toLowerCase() : "encerramento";
        if (!silencioso) {
            setStatus("Contabilizando " + mes_str);
            addLogItem("Recontabilização do mês " + mes_str, "", "Iniciada - " + Util.parseSqlToBrTimestamp(new Date()), TipoItemLog.Normal);
        } else {
            retornoAgendador.append("\n<br>Recontabilização do mês ").append(mes_str).append("Iniciada - ").append(Util.parseSqlToBrTimestamp(new Date()));
        }
        // Reset before the steps run, so a failure left over from an earlier call cannot force a
        // rollback.
        erros = false;
        try {
            String where = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
            String where_razao = " WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
            String where_ree = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_inner = "E.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND E.ID_EXERCICIO = " + id_exercicio;
            // Filtered by the year of A.DATA instead of ID_EXERCICIO, so this filter follows the
            // document date.
            String where_elo = "E.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(year from a.DATA) = "
                    + id_exercicio;
            String where_tre = "a.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND a.ID_EXERCICIO = " + id_exercicio;

            String where_pg = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;

            // Has no exercise filter, so it can match rows from any exercise of the organ.
            String where_lrp = ("E.ID_ORGAO = " + Util.quotarStr(id_orgao));
            String where_pgr = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_rdo = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_eme = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            // Matches transfers where the organ is either origin or destination.
            String where_trb = "(A.ID_ORIGEM = " + Util.quotarStr(id_orgao) + " OR A.ID_DESTINO = "
                    + Util.quotarStr(id_orgao) + ") AND A.ID_EXERCICIO = " + id_exercicio;
            String where_pi = ("L.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND L.ID_EXERCICIO = " + id_exercicio);
            String where_diario = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
            String where_adi = "A.DT_TERMINO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_qco = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND EXTRACT(YEAR FROM A.DT_PREST) = " + id_exercicio;
            String where_cot = "A.ID_FICHA_VARIACAO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(YEAR FROM A.DT_INICIO) = " + id_exercicio;
            String where_aditivo = "C.ID_FICHA_VARIACAO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(YEAR FROM A.DT_INICIO) = " + id_exercicio;
            String where_estorno = "A.ID_FICHA_VARIACAO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(YEAR FROM E.DT_ESTORNO) = " + id_exercicio;
            String where_reajuste = "A.ID_FICHA_VARIACAO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(YEAR FROM E.DT_REAJUSTE) = " + id_exercicio;
            String where_pre = "a.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND EXTRACT(YEAR FROM a.DT_ADJUDICA) = " + id_exercicio;

            // mes == -1 means the whole year: no month filter is added and every filter covers the
            // full exercise.
            if (mes != -1) {
                where += " AND EXTRACT(MONTH FROM DATA) = " + mes;
                // Month 13 also matches MES 14 and higher, so recontabilizing the closing period
                // clears every period from 13 up.
                String mes_encerramento = mes == 13 ? " >= 13" : " = " + mes;
                where_razao = " WHERE MES" + mes_encerramento + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
                // Replaces where_diario completely, so it has to repeat the organ and exercise
                // conditions.
                where_diario = ("ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio + " and MES"+mes_encerramento);
                where_inner += " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
                where_tre += " and extract(month from tb.DATA) = " + mes;
                where_ree += " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
                where_pg += " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
                where_pgr += " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
                where_rdo += " AND EXTRACT(MONTH FROM a.DATA) = " + mes;
                where_eme += " AND EXTRACT(MONTH FROM A.DT_RETENCAO) = " + mes;
                where_lrp += " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
                where_trb += " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
                where_pi += " AND EXTRACT(MONTH FROM L.DATA) = " + mes;
                where_adi += " AND EXTRACT(MONTH FROM A.DT_TERMINO) = " + mes;
                where_qco += " AND EXTRACT(MONTH FROM A.DT_PREST) = " + mes;
                where_cot += " AND EXTRACT(MONTH FROM A.DT_INICIO) = " + mes;
                where_aditivo += " AND EXTRACT(MONTH FROM A.DT_INICIO) = " + mes;
                where_estorno += " AND EXTRACT(MONTH FROM E.DT_ESTORNO) = " + mes;
                where_reajuste += " AND EXTRACT(MONTH FROM E.DT_REAJUSTE) = " + mes;
                where_pre += " and extract(month from a.DT_ADJUDICA) = " + mes;
                where_elo += " and extract(month from a.DATA) = " + mes;
            }
            String mes___ = mes == -1 ? "anual" : "mês " + mes;
            // Records the deletion in the user routine log before any row is removed; the
            // insertion is recorded after the deletes.
            Funcao.registrarRotinaUsuario(transacao, "Contabilizacao2013 - " + mes___, null, EspecieRotina.calculo, OperacaoRotina.exclusao, null, null, "Contabilizacao2013", id_orgao);
            setStatus("Removendo contabilização anterior...");

            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(true);
            }
            // Diary rows go before ledger rows, and both use the same period filter built above.
            String sql = "DELETE FROM CONTABIL_DIARIO WHERE " + where_diario;
            EddyStatement stmt = transacao.createEddyStatement();
            stmt.executeUpdate(sql);

            sql = "DELETE FROM CONTABIL_RAZAO" + where_razao;
            stmt.executeUpdate(sql);
            stmt.close();
            // For a full year this repeats the diary delete with no MES filter, so the closing
            // periods are removed too.
            if (mes == -1) {
                sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao)
                        + " AND ID_EXERCICIO = " + id_exercicio;
                stmt = transacao.createEddyStatement();
                stmt.executeUpdate(sql);
                stmt.close();
            } else {
                // Months 1 and 12 also clear diary periods 13 and 14, because the opening and
                // year-end transfers below regenerate entries that depend on them.
                if(mes == 1 || mes == 12) {
                    sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao)
                            + " and MES IN (13, 14) AND ID_EXERCICIO = " + id_exercicio;
                    stmt = transacao.createEddyStatement();
                    stmt.executeUpdate(sql);
                    stmt.close();
                }
            }
            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(false);
            }
            Funcao.registrarRotinaUsuario(transacao, "Contabilizacao2013 - " + mes___, null, EspecieRotina.calculo, OperacaoRotina.insercao, null, null, "Contabilizacao2013", id_orgao);
            // Month 13 (closing) skips the movement steps and runs only recontabilizarEncerramento
            // below.
            if (mes <= 12) {
                // The opening entries (ABE, balances, remaining payables, initial forecasts and
                // fixation) are rebuilt only in January and only when the opening is closed;
                // declining the prompt aborts the run after the deletes, and the caller must roll
                // back.
                if (mes == 1) {
                    
                    if (!Funcao.mesEncerradoContabil(transacao, id_orgao, id_exercicio, 1)) {
                        if (silencioso) {
                            retornoAgendador.append("\n<br>A abertura não esta encerrada e não pode ser recontabilizada! ");
                            return false;
                        } else {
                            if (!Util.confirmado("A abertura não esta encerrada e não pode ser recontabilizada! Deseja continuar?")) {
                                return false;
                            }
                        }
                    } else {
                        setStatus("Recontabilizando abertura do exercício...");
                        recontabilizarABE(transacao, where, id_orgao, id_exercicio);

                        setStatus("Recontabilizando transferência de saldo de bancos...");
                        recontabilizarSaldoBanco(transacao, where, id_orgao, id_exercicio);
                    
                        // The extra-budget balance transfer applies only to organs in RO.
                        if(Global.Orgao.uf.equals("RO")){
                            setStatus("Recontabilizando transferência de saldo extras...");
                            recontabilizarSaldoExtra(transacao, id_orgao, id_exercicio);
                        }
                        
                        setStatus("Recontabilizando transferência de restos a pagar...");
                        recontabilizarSaldoResto(transacao, where, id_orgao, id_exercicio);

                        setStatus("Recontabilizando Previsão de transferências Financeiras...");
                        // The true flag selects the initial forecasts; the calls below with false
                        // redo the month's changes, so initial values come first.
                        recontabilizarPrevisaoTransfere(transacao, id_orgao, id_exercicio, mes, true);

                        setStatus("Recontabilizando Previsão inicial da receita...");
                        recontabilizarPrevisaoReceita(transacao, id_orgao, id_exercicio, mes, true);

                        setStatus("Recontabilizando fixação inicial da despesa...");
                        recontabilizarFIX(transacao, id_orgao, id_exercicio, mes, true);
                    }
                }
                setStatus("Recontabilizando Alterações da fixação da despesa no mês...");
                // The steps from here on run in a fixed order: forecasts and fixation, then
                // revenues, reservations, commitments, pre-liquidations, liquidations, payments
                // and transfers, then variations and contracts; moving a step can change the
                // entries its successors find.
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

                setStatus("Recontabilizando reserva dotação...");
                recontabilizarRDO(transacao, where_rdo, id_orgao, id_exercicio);

                setStatus("Recontabilizando empenhos orçamentários...");
                recontabilizarEMO(transacao, where_pgr, id_orgao, id_exercicio);

                setStatus("Recontabilizando retenções extra-orçamentárias...");
                // where_ree is passed as well, so withholdings can also be filtered by the revenue
                // dates.
                recontabilizarEME(transacao, where_eme, id_orgao, id_exercicio, where_ree);

                setStatus("Recontabilizando créditos adicionais...");
                recontabilizarCRE(transacao, where_inner, id_orgao, id_exercicio);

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
                // Reuses the where_pgr filter, so variations are filtered by A.DATA in the month.
                recontabilizarVAR(transacao, where_pgr, id_orgao, id_exercicio);
                
                setStatus("Recontabilizando baixa de adiantamentos...");
                recontabilizarADU(transacao, where_adi, id_orgao, id_exercicio, mes);
                
                
                setStatus("Recontabilizando quitação de convenios...");
                recontabilizarQCO(transacao, where_qco, id_orgao,id_exercicio, mes);
                
                setStatus("Recontabilizando assinatura de contratos...");
                recontabilizarCOT(transacao, where_cot, where_aditivo, where_estorno, where_reajuste, id_orgao, id_exercicio);
                
                setStatus("Recontabilizando baixa de pré empenho...");
                recontabilizarEPA(transacao, where_pre, id_orgao, id_exercicio);
                
                if (!silencioso) {
                    setStatus("Parado");
                } else {
                    retornoAgendador.append("\n<br>Parado");
                }
                setStatus("");
                setProgress(0);
            }

            if (mes == 1) {
                setStatus("Transferindo disponibilidade de recursos...");
                // The resource-availability transfer runs for January regardless of whether the
                // opening step ran above.
                recontabilizarDisponibilidade(transacao, id_orgao, id_exercicio);

                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(true);
                }
            }

            if (mes == 12) {
                setStatus("Transferindo restos a pagar inscritos...");
                // December also carries the registered remaining payables into the closing
                // entries.
                recontabilizarFechamentoResto(transacao, id_orgao, id_exercicio);

                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(true);
                }
            }

            if (mes == 13) {
                setStatus("Recontabilizando encerramento...");
                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(true);
                }
                recontabilizarEncerramento(transacao);

                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(false);
                }

            }
            // This log item is written in silent mode too, unlike the start entry, which goes to
            // retornoAgendador there.
            addLogItem("Recontabilização do mês " + mes_str, "", "Finalizada - " + Util.parseSqlToBrTimestamp(new Date()), TipoItemLog.Normal);
            // In silent mode this method neither commits nor rolls back; the caller that owns the
            // transaction decides.
            if (!silencioso) {
                showIfHided();
                // A cancellation or any step error undoes the whole recontabilization, including
                // the deletions.
                if (erros || cancelado) {
                    transacao.rollback();
                } else {
                    transacao.commit();
                }
            }
            // Returns false on errors even if the transaction was committed because of
            // cancellation handling; cancellation alone still returns true.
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
            } else {
                e.printStackTrace();
                return false;
            }
        } finally {
            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(false);
            }
            // Silent runs dispose this instance after each call, so it must not be reused.
            if (silencioso) {
                dispose();
            }
        }
    }
}
