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
 * Módulo responsável pela orquestração dos passos da recontabilização.
 * Os dados são divididos entre:
 *  - Razão (CONTABIL_RAZAO)
 *  - Diário (CONTABIL_DIARIO)
 *
 * Cada núcleo (ABE, FIX, REO, EMO, LEO, PGO, ...) recontabiliza as operações
 * de um módulo do gestor.
 */
public class ContabilizacaoNucleo2017 extends contabil.abstrato.ContabilizacaoNucleo {

    private int id_exercicio;

    private String id_orgao;

    private boolean exibirErro;

    private boolean cancelado;

    private boolean silencioso;

    private boolean erros;

    private ProgressoInterface progressoInterface;

    private StringBuilder retornoAgendador;

    /**
     * Remove a contabilização anterior do mês e executa novamente todos os núcleos.
     * Não se pode recontabilizar o mês se houver um balancete armazenado.
     * @param transacao a transação utilizada.
     * @param mes o mês a recontabilizar (-1 para o exercício todo, 13 ou 14 para o encerramento).
     * @return true se a recontabilização terminou sem erros.
     */
    @Override
    public boolean recontabilizar(EddyConnection transacao, int mes) {

        // With a partner other than inSystem, a stored trial balance for the month blocks
        // recontabilization unless the logged-in user is EDDYDATA. Under inSystem this check is
        // skipped and only the silent-mode check below applies.
        if (Global.getParceiro().getParceiria() != Parceiro.Parceiria.inSystem && haBalanceteArmazenadoMes(transacao, mes)) {

            if (!Global.Usuario.login.equalsIgnoreCase("EDDYDATA")) {
                return false;
            }
        }

        // In silent mode a stored trial balance always stops the run, whatever the partner or
        // user. The reason is written to the scheduler's return buffer because no dialog can be
        // shown.
        if (silencioso && haBalanceteArmazenadoMes(transacao, mes)) {

            retornoAgendador.append("\n <br> haBalanceteArmazenadoMes");
            return false;
        }

        // Only months 1 to 12 (and -1) need to be closed before recontabilization. Months 13 and
        // 14 skip this check, and so does silent mode.
        if (!silencioso && mes <= 12 && !Funcao.mesEncerradoContabil(transacao, id_orgao, id_exercicio, mes)) {
            try {
                Util.mensagemAlerta("O mês selecionado não está encerrado e não pode ser recontabilizado!");
            } catch (HeadlessException ex) {
            }

            return false;
        }

        // Months 13 and 14 have no calendar name, so both are labelled "encerramento".
        String mes_str = mes <= 12 ? Util.getNomeMes((byte) mes).toLowerCase() : "encerramento";

        if (!silencioso) {
            setStatus("Contabilizando " + mes_str);
            addLogItem("Recontabilização do mês " + mes_str, "", "Iniciada - " + Util.parseSqlToBrTimestamp(new Date()), TipoItemLog.Normal);
        } else {
            retornoAgendador
                    .append("\n<br>Recontabilização do mês ").append(mes_str)
                    .append("Iniciada - ").append(Util.parseSqlToBrTimestamp(new Date()));
        }

        erros = false;

        try {

            // Each núcleo's query uses different table aliases and date columns, so each one gets
            // its own filter string. All of them start from the same órgão and exercício. Month
            // limits are appended below only when a single month is being processed.
            String where = "ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND ID_EXERCICIO = " + this.id_exercicio;
            String where_razao = " WHERE ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND ID_EXERCICIO = " + this.id_exercicio;
            String where_ree = "A.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND A.ID_EXERCICIO = " + this.id_exercicio;
            String where_inner = "E.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND E.ID_EXERCICIO = " + this.id_exercicio;
            String where_elo = "E.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND extract(year from a.DATA) = " + this.id_exercicio;
            String where_tre = "a.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND tb.ID_EXERCICIO = " + this.id_exercicio;
            String where_pg = "A.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND A.ID_EXERCICIO = " + this.id_exercicio;
            // This filter limits only the órgão and has no exercício condition. For -1 it
            // therefore matches every year of the órgão.
            String where_lrp = "E.ID_ORGAO = " + Util.quotarStr(this.id_orgao);
            String where_pgr = "A.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND A.ID_EXERCICIO = " + this.id_exercicio;
            String where_rdo = "A.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND A.ID_EXERCICIO = " + this.id_exercicio;
            String where_rdo2 = "\nWHERE R.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND R.ID_EXERCICIO = " + this.id_exercicio + "\n and R.TIPO = 0";
            String where_rda2 = "\nWHERE R.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND R.ID_EXERCICIO = " + this.id_exercicio + "\n and R.TIPO = 0";
            String where_eme = "\nA.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + "\nAND A.ID_EXERCICIO = " + this.id_exercicio;
            String where_trb = "(A.ID_ORIGEM = " + Util.quotarStr(this.id_orgao) + " OR A.ID_DESTINO = " + Util.quotarStr(this.id_orgao) + ") AND A.ID_EXERCICIO = " + this.id_exercicio;
            String where_pi = "L.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND L.ID_EXERCICIO = " + this.id_exercicio;
            String where_diario = "ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND ID_EXERCICIO = " + this.id_exercicio;
            String where_adi = "A.DT_TERMINO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND A.ID_EXERCICIO = " + this.id_exercicio;
            // This filter also limits only the órgão, so the year range comes solely from the
            // monthly date clause added below.
            String where_qco = "A.ID_ORGAO = " + Util.quotarStr(this.id_orgao);
            String where_cot = "A.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND extract(YEAR FROM coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) = " + this.id_exercicio;
            String where_conv = " C.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + "\nAND YEAR (coalesce(C.DT_CONTABILIDADE, C.DT_VIGENCIA_INICIAL)) = " + this.id_exercicio;
            String where_status_conv = " C.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + "\nAND extract(YEAR FROM S.DATA) = " + this.id_exercicio;
            String where_aditivo = "A.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND extract(YEAR FROM coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) = " + this.id_exercicio;
            String where_aditivo_conv = " A.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + "\nAND extract(YEAR FROM coalesce (a.dt_contabilidade, a.DT_ADITAMENTO)) = " + this.id_exercicio;
            String where_reajuste_conv = "C.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + "\nAND YEAR(coalesce(C.DT_CONTABILIZACAO, C.DATA)) = " + this.id_exercicio + "\nAND C.tipo_lancamento = 'CONCEDENTE'";
            String where_estorno_conv = " C.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + "\nAND YEAR(coalesce(C.DT_CONTABILIZACAO, C.DATA)) = " + this.id_exercicio + "\nAND C.tipo_lancamento = 'CONCEDENTE'";
            String where_estorno = " A.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO)) = " + this.id_exercicio;
            String where_reajuste = "A.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE)) = " + this.id_exercicio;
            String where_pre = "a.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND EXTRACT(YEAR FROM a.DT_ADJUDICA) = " + this.id_exercicio;
            String where_pre2 = "\na.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + "\nAND I.DATA_ESTORNO IS NULL AND YEAR(COALESCE(I.DT_CONTABILIZACAO, a.DT_ADJUDICA)) = " + this.id_exercicio + "\nAND EXTRACT(YEAR FROM i.DATA) = " + this.id_exercicio;
            String where_qdd = "A.ID_TIPOCRED = 99\n\nAND A.ID_EXERCICIO = " + this.id_exercicio + "\nAND A.ID_ORGAO = " + Util.quotarStr(this.id_orgao);
            // This is deliberately left empty: TOP receives no filter and runs only in the January
            // block.
            String where_trc = "";

            // For -1 (the whole exercício) the strings keep only their year restriction, and the
            // diário and razão deletes remove the entire year.
            if (mes != -1) {

                where += " and DATA " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd());
                // Month 13 uses ">= 13" so that an encerramento run also removes the month-14
                // entries. Month 14 uses "= 14" and removes only its own entries.
                String mes_encerramento = mes == 13 ? " >= 13" : " = " + mes;
                where_razao = " WHERE MES" + mes_encerramento + " AND ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND ID_EXERCICIO = " + this.id_exercicio;
                where_diario = "ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND ID_EXERCICIO = " + this.id_exercicio + " and MES" + mes_encerramento;
                where_inner += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_tre += " and  tb.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_ree += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_pg += " and a.data " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd());
                where_pgr += " and a.data " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd());
                where_rdo += " and a.data " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd());
                where_rdo2 += " and I.data " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd());
                where_eme += " and A.DT_RETENCAO " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd());
                where_lrp += " and a.data " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd());
                where_trb += " and a.data " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd());
                where_pi += " and L.DATA " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd());
                where_adi += " and A.DT_TERMINO " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd());
                where_qco += " and COALESCE (A.dt_contabilizacao, A.DT_PREST) " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd());
                // The contrato, convênio, status, reajuste and aditivo filters also drop zero or
                // negative values, but only when a single month is selected. Annual runs include
                // them.
                where_cot += " and coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)" + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd()) + " and a.valor > 0";
                where_conv += "\n and coalesce(C.DT_CONTABILIDADE, C.DT_VIGENCIA_INICIAL) " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd()) + " and c.valor > 0";
                where_status_conv += " and S.DATA " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd()) + " and S.valor > 0";
                // A record counts in the month of DT_CONTABILIZACAO when that date is set.
                // Otherwise it counts in the month of DATA, so no record is counted in two months.
                where_reajuste_conv += " and ( c.dt_contabilizacao   " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd()) + " \nor ( c.data  " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd()) + " and c.dt_contabilizacao is null ) ) and c.valor > 0";
                where_estorno_conv += " and ( c.dt_contabilizacao   " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd()) + " \nor ( c.data  " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd()) + " and c.dt_contabilizacao is null ) ) and c.valor > 0";
                where_aditivo += " and  coalesce(A.DT_CONTABILIDADE, A.DT_INICIO) " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd()) + " and a.valor > 0";
                // The text after "--" becomes an SQL line comment. Anything the caller appends to
                // this filter on the same line is ignored by the database.
                where_aditivo_conv += " and coalesce (a.dt_contabilidade, a.DT_ADITAMENTO) " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd()) + " -- and a.vl_transf > 0";
                where_estorno += " and  COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO) " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd());
                where_reajuste += " and  COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE) " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd());
                where_pre += " and   a.DT_ADJUDICA " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd());
                where_pre2 += " and COALESCE(I.DT_CONTABILIZACAO, a.DT_ADJUDICA) " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd());
                where_elo += " and   a.DATA " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd());
                where_qdd += " and E.DATA " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd());
            }

            String mes___ = mes == -1 ? "anual" : "mês " + String.valueOf(mes);
            // The exclusion is registered before the deletes, and the insertion after them. Both
            // entries are written inside the same transaction.
            Funcao.registrarRotinaUsuario(transacao, "Contabilizacao2017 - " + mes___, null, EspecieRotina.calculo, OperacaoRotina.exclusao, null, null, "Contabilizacao2017", this.id_orgao);

            this.setStatus("Removendo contabilização anterior...");
            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(true);
            }

            // Auto-commit is switched off before the deletes so that removing the previous entries
            // and rebuilding them belong to one transaction; the commit or rollback at the end
            // then covers both.
            transacao.setAutoCommit(false);

            // Diário and razão are deleted through one statement before any núcleo rebuilds them.
            // Otherwise entries from the previous run would remain alongside the new ones.
            String sql = "DELETE FROM CONTABIL_DIARIO WHERE " + where_diario;
            EddyStatement stmt = transacao.createEddyStatement();
            stmt.executeUpdate(sql);

            sql = "DELETE FROM CONTABIL_RAZAO " + where_razao;
            stmt.executeUpdate(sql);
            stmt.close();

            // For -1 this repeats the same yearly delete that where_diario already performed. For
            // month 1 or 12 the encerramento months 13 and 14 are also cleared, because the
            // January opening entries and the December closing entries feed into them.
            if (mes == -1) {
                sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND ID_EXERCICIO = " + this.id_exercicio;
                stmt = transacao.createEddyStatement();
                stmt.executeUpdate(sql);
                stmt.close();
            } else if (mes == 1 || mes == 12) {
                sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " and MES IN (13, 14) AND ID_EXERCICIO = " + this.id_exercicio;
                stmt = transacao.createEddyStatement();
                stmt.executeUpdate(sql);
                stmt.close();
            }

            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(false);
            }

            Funcao.registrarRotinaUsuario(transacao, "Contabilizacao2017 - " + mes___, null, EspecieRotina.calculo, OperacaoRotina.insercao, null, null, "Contabilizacao2017", this.id_orgao);

            // The núcleos run only for months 1 to 12 and for -1. Months 13 and 14 go straight to
            // the encerramento.
            if (mes <= 12) {
                // Opening balances, initial revenue and transfer forecasts, the initial expense
                // fixation, and the result transfer exist only in January. They run before the
                // monthly changes to those same figures.
                if (mes == 1) {
                    setStatus("Recontabilizando abertura do exercício...");
                    recontabilizarABE(transacao, where, this.id_orgao, this.id_exercicio);

                    setStatus("Recontabilizando Previsão de transferências Financeiras...");
                    recontabilizarPrevisaoTransfere(transacao, this.id_orgao, this.id_exercicio, mes, true);

                    setStatus("Recontabilizando Previsão inicial da receita...");
                    recontabilizarPrevisaoReceita(transacao, this.id_orgao, this.id_exercicio, mes, true);

                    setStatus("Recontabilizando fixação inicial da despesa...");
                    recontabilizarFIX(transacao, this.id_orgao, this.id_exercicio, mes, true);

                    setStatus("Recontabilizando transferência resultado do exercício...");
                    recontabilizarDisponibilidade(transacao, this.id_orgao, this.id_exercicio);

                    setStatus("Recontabilizando transferência resultado do exercício...");
                    recontabilizarTOP(transacao, where_trc, this.id_orgao, this.id_exercicio);
                }

                setStatus("Recontabilizando Alterações da fixação da despesa no mês...");
                // Here the final flag is false, so only the changes made during the month are
                // posted. January already posted the initial values above with the flag set to
                // true.
                recontabilizarFIX(transacao, this.id_orgao, this.id_exercicio, mes, false);

                setStatus("Recontabilizando Alterações da Previsão da receita...");
                recontabilizarPrevisaoReceita(transacao, this.id_orgao, this.id_exercicio, mes, false);

                setStatus("Recontabilizando Alterações da Previsão de transferências Financeiras...");
                recontabilizarPrevisaoTransfere(transacao, this.id_orgao, this.id_exercicio, mes, false);

                setStatus("Recontabilizando receitas orçamentárias...");
                recontabilizarREO(transacao, where_pi, this.id_orgao, this.id_exercicio);

                setStatus("Recontabilizando receitas de retenções...");
                recontabilizarREP(transacao, where_pi, this.id_orgao, this.id_exercicio);

                setStatus("Recontabilizando receitas extra-orçamentárias...");
                recontabilizarREE(transacao, where_ree, this.id_orgao, this.id_exercicio);

                setStatus("Recontabilizando reserva dotação2...");
                // Reservation of appropriation (RDO2) comes before its cancellation (RDA2). The
                // commitment, credit and settlement núcleos that use it follow afterwards.
                recontabilizarRDO2(transacao, where_rdo2, this.id_orgao, this.id_exercicio, mes);

                setStatus("Recontabilizando cancelamento reserva dotação2...");
                recontabilizarRDA2(transacao, where_rda2, this.id_orgao, this.id_exercicio, mes);

                setStatus("Recontabilizando empenhos orçamentários...");
                // EMO receives where_pgr, because both filter A.ID_EXERCICIO and a.data with the
                // same month range.
                recontabilizarEMO(transacao, where_pgr, this.id_orgao, this.id_exercicio);

                setStatus("Recontabilizando retenções extra-orçamentárias...");
                // EME takes where_ree in addition to its own filter, which is limited by
                // DT_RETENCAO.
                recontabilizarEME(transacao, where_eme, this.id_orgao, this.id_exercicio, where_ree);

                setStatus("Recontabilizando créditos adicionais...");
                recontabilizarCRE(transacao, where_inner, this.id_orgao, this.id_exercicio);

                setStatus("Recontabilizando QDD...");
                recontabilizarQDD(transacao, where_qdd, this.id_orgao, this.id_exercicio);

                setStatus("Recontabilizando pré liquidações...");
                recontabilizarELO(transacao, where_elo, this.id_orgao, this.id_exercicio);

                setStatus("Recontabilizando Transferência Educação...");
                recontabilizarTRE(transacao, where_tre, this.id_orgao, this.id_exercicio);

                setStatus("Recontabilizando liquidações orçamentárias...");
                recontabilizarLEO(transacao, where_inner, this.id_orgao, this.id_exercicio);

                setStatus("Recontabilizando liquidações de resto a pagar...");
                recontabilizarLRP(transacao, where_lrp, this.id_orgao, this.id_exercicio);

                setStatus("Recontabilizando pagamentos orçamentários...");
                recontabilizarPGO(transacao, where_pg, this.id_orgao, this.id_exercicio);

                setStatus("Recontabilizando pagamentos extra orçamentários...");
                recontabilizarPGE(transacao, where_pg, this.id_orgao, this.id_exercicio);

                setStatus("Recontabilizando pagamentos de resto a pagar...");
                recontabilizarPGR(transacao, where_pgr, this.id_orgao, this.id_exercicio);

                setStatus("Recontabilizando transferências financeiras...");
                recontabilizarTRB(transacao, where_trb, this.id_orgao, this.id_exercicio);

                setStatus("Recontabilizando variações patrimoniais...");
                recontabilizarVAR(transacao, where_pgr, this.id_orgao, this.id_exercicio);

                setStatus("Recontabilizando baixa de adiantamentos...");
                recontabilizarADU(transacao, where_adi, this.id_orgao, this.id_exercicio, mes);

                setStatus("Recontabilizando quitação de convenios...");
                recontabilizarQCO(transacao, where_qco, this.id_orgao, this.id_exercicio, mes);

                setStatus("Recontabilizando assinatura de contratos...");
                recontabilizarCOT(transacao, where_cot, where_aditivo, where_estorno, where_reajuste, this.id_orgao, this.id_exercicio);

                setStatus("Recontabilizando assinatura de convênio...");
                recontabilizarCOA(transacao, where_conv, where_aditivo_conv, where_estorno_conv, where_reajuste_conv, this.id_orgao, this.id_exercicio);

                setStatus("Recontabilizando status de convênio...");
                recontabilizarSCO(transacao, where_status_conv, this.id_orgao, this.id_exercicio);

                setStatus("Recontabilizando baixa de pré empenho2...");
                recontabilizarEPA2(transacao, where_pre2, this.id_orgao, this.id_exercicio);

                if (!silencioso) {
                    setStatus("Parado");
                } else {
                    retornoAgendador.append("\n<br>Parado");
                }

                setStatus("");
                setProgress(0);
            }

            // Inscribed restos a pagar are transferred only when December is recontabilized. This
            // runs after December's núcleos.
            if (mes == 12) {
                setStatus("Transferindo restos a pagar inscritos...");
                recontabilizarFechamentoResto(transacao, this.id_orgao, this.id_exercicio);

                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(true);
                }
            }

            // Encerramento (13 or 14) replaces the monthly núcleos, and it runs with the progress
            // bar set to indeterminate.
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

            // This log entry is written in silent mode too, unlike the start entry, which goes to
            // the scheduler buffer instead.
            addLogItem("Recontabilização do mês " + mes_str, "", "Finalizada - " + Util.parseSqlToBrTimestamp(new Date()), TipoItemLog.Normal);

            //Finaliza a transação, salva/rollback.
            if (!silencioso) {
                showIfHided();

                // Only the interactive path ends the transaction here: when a step reported errors
                // or the user cancelled, the deletes are rolled back too and the month keeps its
                // previous entries. In silent mode neither commit nor rollback is called, so the
                // caller that owns the connection must end it.
                if (erros || cancelado) {
                    transacao.rollback();
                } else {
                    transacao.commit();
                }
            }

            // The result reflects only the erros flag. A cancelled run returns true even though
            // its work was rolled back.
            return !erros;
        } catch (Exception e) {
            e.printStackTrace();

            if (!silencioso && exibirErro) {
                showIfHided();
                try {

                    Util.erro("Falha durante a recontabilização.", e);
                    return false;
                } catch (HeadlessException ex) {
                    return false;
                }
            } else {
                e.printStackTrace();
                return false;
            }
        } finally {
            // Whatever the outcome, the progress bar is restored. A silent run always disposes of
            // this instance here, so it cannot be reused.
            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(false);
            }
            if (silencioso) {
                dispose();
            }
        }
    }



}
