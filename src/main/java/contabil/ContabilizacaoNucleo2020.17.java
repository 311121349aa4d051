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

public class ContabilizacaoNucleo2020 extends contabil.abstrato.ContabilizacaoNucleo {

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



        // Unless the partner is inSystem or the user is the special login, a month that already
        // has a stored trial balance cannot be rebuilt. Otherwise the stored balances would go out
        // of step with the journal.
        if ((Global.getParceiro().getParceiria() != Parceiro.Parceiria.inSystem) && haBalanceteArmazenadoMes(transacao, mes) && !Global.Usuario.login.equalsIgnoreCase("EDDYDATA")) {
            return false;
        }

        // In silent mode the stored-balance check applies to every partner and login. The reason
        // is appended to the scheduler output instead of being shown in a dialog.
        if (silencioso && haBalanceteArmazenadoMes(transacao, mes)) {
            retornoAgendador.append("\n <br> haBalanceteArmazenadoMes");
            return false;
        }


        // The closed-month check runs only interactively. Month 0 (opening) is checked against
        // January, because there is no month 0 to close. Months above 12 are not checked at all.
        if (!silencioso) {

            if (mes <= 12) {
                if (mes == 0) {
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
        }


        // Months 13 and 14 are labelled "encerramento". Months 0 to 12 get their name from
        // Util.getNomeMes.
        String mes_str = (mes <= 12) ? Util.getNomeMes((byte) mes).toLowerCase() : "encerramento";
        if (!silencioso) {
            setStatus("Contabilizando " + mes_str);
            addLogItem("Recontabilização do mês " + mes_str, "", "Iniciada - " + Util.parseSqlToBrTimestamp(new Date()), TipoItemLog.Normal);
        } else {
            retornoAgendador.append("\n<br>Recontabilização do mês ").append(mes_str).append("Iniciada - ").append(Util.parseSqlToBrTimestamp(new Date()));
        }
        erros = false;
        try {


            // All filters are built by text concatenation. id_orgao goes through Util.quotarStr,
            // and id_exercicio is an int, so it needs no quoting.
            String where = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;

            String where_razao = " WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
            String where_ree = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_arr = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_inner = "E.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND E.ID_EXERCICIO = " + id_exercicio;
            // Pre-liquidations are filtered by the calendar year of their date, not by an exercise
            // column.
            String where_elo = "E.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(year from a.DATA) = " + id_exercicio;
            String where_tre = "a.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND tb.ID_EXERCICIO = " + id_exercicio;
            String where_pg = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            // The restos a pagar liquidation filter has no exercise condition. Those commitments
            // come from earlier years, so only the organ and, below, the date limit them.
            String where_lrp = "E.ID_ORGAO = " + Util.quotarStr(id_orgao);
            String where_pgr = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_rdo = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_rdo2 = "\nWHERE R.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND R.ID_EXERCICIO = " + id_exercicio + "\n and R.TIPO = 0";
            String where_rda2 = "\nWHERE R.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND R.ID_EXERCICIO = " + id_exercicio + "\n and R.TIPO = 0";
            String where_eme = "\nA.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND A.ID_EXERCICIO = " + id_exercicio;
            // Financial transfers match the organ on either side, origin or destination, so both
            // halves of a transfer are rebuilt.
            String where_trb = "(A.ID_ORIGEM = " + Util.quotarStr(id_orgao) + " OR A.ID_DESTINO = " + Util.quotarStr(id_orgao) + ") AND A.ID_EXERCICIO = " + id_exercicio;
            String where_pi = "L.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND L.ID_EXERCICIO = " + id_exercicio;

            String where_diario = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
            String where_adi = "A.DT_TERMINO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_aca = " AND A.DT_PRESTACAO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_qco = "A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            // Contracts, agreements, amendments, reversals and adjustments use their accounting
            // date when present and fall back to their event date. A record can therefore be
            // posted in a different month or year from the one it happened in.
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

            // Pre-commitment write-offs skip reversed items and need both the accounting year and
            // the item's own year to match the exercise.
            String where_pre2 = "\na.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + "\nAND I.DATA_ESTORNO IS NULL AND YEAR(COALESCE(I.DT_CONTABILIZACAO, a.DT_ADJUDICA)) = " + id_exercicio
                    + "\nAND EXTRACT(YEAR FROM i.DATA) = " + id_exercicio;
            // QDD only takes credit type 99.
            String where_qdd = "A.ID_TIPOCRED = 99\n\nAND A.ID_EXERCICIO = " + id_exercicio + "\nAND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            String where_trc = "";
            String where_var_abe = " A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;

            // A month of -1 means the whole year. Each filter then keeps only its organ and year
            // conditions. For any other value, a date or month condition is appended to every
            // filter.
            if (mes != -1) {

                where += " and DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                // Months 13 and 14 are closing periods stored under MES values above 12. Asking
                // for 13 selects both, so a closing rebuild clears 13 and 14 together.
                String mes_encerramento = (mes == 13) ? " >= 13" : (" = " + mes);
                where_razao = " WHERE MES" + mes_encerramento + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
                where_diario = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio + " and MES" + mes_encerramento;
                if (mes == 1) {
                    where_diario += " AND (TIPO <> 'ABE') AND (TIPO <> 'ATR')";
                } else if (mes == 0) {
                    where_diario += " AND (TIPO = 'ABE') AND (TIPO = 'ATR') ";
                }
                where_inner = where_inner + " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_tre = where_tre + " and  tb.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_ree = where_ree + " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_arr = where_arr + " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_pg = where_pg + " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_pgr = where_pgr + " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_rdo = where_rdo + " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());

                where_rdo2 = where_rdo2 + " and I.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());

                where_eme = where_eme + " and A.DT_RETENCAO " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_lrp = where_lrp + " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_trb = where_trb + " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_pi = where_pi + " and L.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_aca = where_aca + "";
                where_adi = where_adi + " and A.DT_TERMINO " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_qco = where_qco + " and COALESCE (A.dt_contabilizacao, A.DT_PREST) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_cot = where_cot + " and coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)" + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and a.valor > 0";
                where_conv = where_conv + "\n and coalesce(C.DT_CONTABILIDADE, C.DT_VIGENCIA_INICIAL) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and c.valor > 0";
                // The text after "--" is an SQL line comment. It stays harmless only while nothing
                // is appended to this string afterwards.
                where_status_conv = where_status_conv + " and S.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + "-- and S.valor > 0";

                // A record is selected by its accounting date when it has one. Only when that date
                // is null does its plain date decide the month, so nothing is counted twice.
                where_reajuste_conv = where_reajuste_conv + " and ( c.dt_contabilizacao   " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + 
                        " \nor ( c.data  " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) +
                        " and c.dt_contabilizacao is null ) ) and c.valor > 0";
                where_estorno_conv = where_estorno_conv + " and ( c.dt_contabilizacao   " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) +
                        " \nor ( c.data  " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) +
                        " and c.dt_contabilizacao is null ) ) and c.valor > 0";
                where_aditivo = where_aditivo + " and  coalesce(A.DT_CONTABILIDADE, A.DT_INICIO) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and a.valor > 0";
                where_aditivo_conv = where_aditivo_conv + " and coalesce (a.dt_contabilidade, a.DT_ADITAMENTO) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " -- and a.vl_transf > 0";
                where_estorno = where_estorno + " and  COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_reajuste = where_reajuste + " and  COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_pre = where_pre + " and   a.DT_ADJUDICA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_pre2 = where_pre2 + " and COALESCE(I.DT_CONTABILIZACAO, a.DT_ADJUDICA) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_elo = where_elo + " and   a.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_qdd = where_qdd + " and E.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
            }

            // The same label is used to log both the delete and the insert phases in the user
            // routine log.
            String mes___ = ((mes == -1) ? "anual" : "mês " + mes);
            Funcao.registrarRotinaUsuario(transacao, "Contabilizacao2020 - " + mes___, null, EspecieRotina.calculo, OperacaoRotina.exclusao, null, null, "Contabilizacao2020", id_orgao);

            setStatus("Removendo contabilização anterior...");
            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(true);
            }

            // Everything from the deletes below through the month's rebuild runs in one manual
            // transaction. When not silent, a rollback on error or cancellation restores the
            // previous entries. When silent, nothing here commits or rolls back, so the caller has
            // to end the transaction.
            transacao.setAutoCommit(false);
            String sql = "DELETE FROM CONTABIL_DIARIO WHERE " + where_diario;
            EddyStatement stmt = transacao.createEddyStatement();
            stmt.executeUpdate(sql);

            sql = "DELETE FROM CONTABIL_RAZAO " + where_razao;
            stmt.executeUpdate(sql);
            stmt.close();
            // For a yearly run the journal is cleared for the whole year with no month filter, on
            // top of the month-filtered delete above.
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

            // The bar stays indeterminate only while the deletes run. The step-by-step rebuild
            // reports real progress.
            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(false);
            }
            Funcao.registrarRotinaUsuario(transacao, "Contabilizacao2020 - " + mes___, null, EspecieRotina.calculo, OperacaoRotina.insercao, null, null, "Contabilizacao2020", id_orgao);

            // Months 0 to 12 run the regular per-document rebuild. Month 12 additionally transfers
            // restos a pagar, and 13 and 14 run only the closing routine.
            if( mes <= 12 )
            {
                // Month 0 rebuilds only the opening (ABE) and its patrimonial variations, then
                // falls through to the common steps below with the month-0 filters.
                if( mes == 0 )
                {
                    // This extra mapping adjustment before the opening is done only for the 2020
                    // exercise.
                    if( id_exercicio == 2020 ){
                        setStatus("Ajustando abertura para contabilização...");
                        progressoInterface.setIndeterminate(true);
                        inserirMapa89551( getAcesso() );
                        progressoInterface.setIndeterminate(false);
                    }

                    setStatus("Recontabilizando abertura do exercício...");
                    recontabilizarABE(transacao, where, id_orgao, id_exercicio);

                    setStatus("Recontabilizando variações patrimoniais...");
                    recontabilizarVAR(transacao, where_var_abe, id_orgao, id_exercicio, true);
                }
                else if( mes == 1 )
                {
                    setStatus("Recontabilizando Previsão de transferências Financeiras...");
                    recontabilizarPrevisaoTransfere(transacao, id_orgao, id_exercicio, mes, true);

                    setStatus("Recontabilizando Previsão inicial da receita...");
                    recontabilizarPrevisaoReceita(transacao, id_orgao, id_exercicio, mes, true);

                    setStatus("Recontabilizando fixação inicial da despesa...");
                    recontabilizarFIX(transacao, id_orgao, id_exercicio, mes, true);

                    setStatus("Recontabilizando transferência resultado do exercício...");
                    recontabilizarDisponibilidade(transacao, id_orgao, id_exercicio);
                    
                    setStatus("Recontabilizando transferência resultado do exercício...");
                    // where_trc is empty, so this step receives no organ or year condition from
                    // here.
                    recontabilizarTOP(transacao, where_trc, id_orgao, id_exercicio);
                }

                // The order of the steps follows the life of a document. Budget, reserves and
                // commitments come before pre-liquidations and liquidations, and those come before
                // payments. Later steps may read entries written by earlier ones in the same
                // transaction.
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
                // Retentions also receive the extra-budget revenue filter, so they are matched
                // against the same period's revenues.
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
                // The monthly variations reuse the date filter on A built for restos a pagar
                // payments. The opening variations used where_var_abe, which has no date
                // condition.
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
                recontabilizarAPD(transacao,id_orgao, id_exercicio,mes);

                setStatus("Recontabilizando bloqueios de ordem judicial...");
                recontabilizarBLQ(transacao,id_orgao, id_exercicio,mes);

                if (!silencioso) {
                    setStatus("Parado");
                } else {
                    retornoAgendador.append("\n<br>Parado");
                }

                // The status is cleared and progress reset before any year-end or closing step
                // runs, so those steps report on a fresh bar.
                setStatus("");
                setProgress(0);
            }
            if (mes == 12) {

                setStatus("Transferindo restos a pagar inscritos...");
                recontabilizarFechamentoResto(transacao, id_orgao, id_exercicio);

                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(true);
                }

            }

            // The closing routine receives only the month. Organ and exercise are taken from this
            // object's state.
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

            // The end entry is written to the log even in silent mode, unlike the start entry,
            // which went to the scheduler output.
            addLogItem("Recontabilização do mês " + mes_str, "", "Finalizada - " + Util.parseSqlToBrTimestamp(new Date()), TipoItemLog.Normal);

            if (!silencioso) {

                showIfHided();

                // The rollback covers the deletes as well as the rebuilt entries, so a failed or
                // cancelled run leaves the month as it was before.
                if (erros || cancelado) {
                    transacao.rollback();
                } else {
                    transacao.commit();
                }
            }

            // The result is the accumulated error flag, not whether a commit happened. A cancelled
            // run with no errors still returns true even though its work was rolled back.
            return !erros;

        } catch (Exception e) {
            e.printStackTrace();

            if (!silencioso && exibirErro) {
                this.showIfHided();
                try {
                    Util.erro("Falha durante a recontabilização.", e);
                } catch (HeadlessException e1) {
                    return false;
                }
            } else {
                e.printStackTrace();

            }
            return false;

        } finally {
            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(false);
            }
            // The silent (scheduler) mode disposes this object on every exit path, including
            // errors. An instance run silently cannot be reused afterwards.
            if (silencioso) {
                this.dispose();
            }
        }
    }
}
