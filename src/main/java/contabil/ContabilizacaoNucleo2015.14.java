package contabil;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Parceiro;
import componente.Util;
import comum.EspecieRotina;
import comum.Funcao;
import comum.OperacaoRotina;

import java.awt.HeadlessException;
import java.util.Date;

public class ContabilizacaoNucleo2015 extends contabil.abstrato.ContabilizacaoNucleo {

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
        // Meses com balancete armazenado só podem ser recontabilizados pelo parceiro inSystem ou pelo usuário de suporte
        if ((Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem || !haBalanceteArmazenadoMes(transacao, mes)) || Global.Usuario.login.equalsIgnoreCase("ADMSUPORTE")) {

            // In scheduled (silent) mode a stored balancete always aborts the run, even for
            // inSystem or ADMSUPORTE, because nobody is there to confirm. The reason is appended
            // to the scheduler report.
            if (silencioso && haBalanceteArmazenadoMes(transacao, mes)) {
                retornoAgendador.append("\n <br> haBalanceteArmazenadoMes");
                return false;
            }
            // Silent runs, and months above 12, skip the check that the month is closed. An
            // interactive run for an open month 1 to 12 goes to the alert branch at the end
            // instead.
            if (silencioso || mes > 12 || Funcao.mesEncerradoContabil(transacao, id_orgao, id_exercicio, mes)) {

                // Months 13 and up are all labelled "encerramento" in the status text and the log.
                final String mes_str = mes <= 12 ? Util.getNomeMes((byte) mes).toLowerCase() : "encerramento";
                if (!silencioso) {
                    setStatus("Contabilizando " + mes_str);
                    addLogItem("Recontabilização do mês " + mes_str, "", "Iniciada - " + Util.parseSqlToBrTimestamp(new Date()), TipoItemLog.Normal);
                } else {
                    retornoAgendador.append("\n<br>Recontabilização do mês ").append(mes_str).append("Iniciada - ").append(Util.parseSqlToBrTimestamp(new Date()));
                }
                // Cleared at the start of each run. The step methods can set it, and it decides
                // both the commit or rollback and the return value.
                erros = false;
                try {
                    // Each where string targets the alias of the query it is passed to, so copying
                    // one to another step can fail or filter the wrong table. The organ code goes
                    // through Util.quotarStr and the year is an int concatenated directly.
                    String where = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
                    String where_razao = " WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
                    String where_ree = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
                    String where_inner = "E.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND E.ID_EXERCICIO = " + id_exercicio;
                    // Pre-liquidations are filtered by the year of their date, not by
                    // ID_EXERCICIO.
                    String where_elo = "E.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(year from a.DATA) = " + id_exercicio;
                    String where_tre = "a.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND a.ID_EXERCICIO = " + id_exercicio;
                    String where_pg = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
                    // Restos a pagar liquidations are not filtered by exercise. Only the organ,
                    // plus the month range below, restricts them.
                    String where_lrp = "E.ID_ORGAO = " + Util.quotarStr(id_orgao);
                    String where_pgr = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
                    String where_rdo = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
                    String where_rdo2 = "\nWHERE R.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND R.ID_EXERCICIO = " + id_exercicio + "\n and R.TIPO = 0";
                    String where_rda2 = "\nWHERE R.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND R.ID_EXERCICIO = " + id_exercicio + "\n and R.TIPO = 0";
                    String where_eme = "\nA.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND A.ID_EXERCICIO = " + id_exercicio;
                    // Financial transfers match when the organ is either the origin or the
                    // destination, so both sides of a transfer are included.
                    String where_trb = "(A.ID_ORIGEM = " + Util.quotarStr(id_orgao) + " OR A.ID_DESTINO = " + Util.quotarStr(id_orgao) + ") AND A.ID_EXERCICIO = " + id_exercicio;
                    String where_pi = "L.ID_EXERCICIO = " + id_exercicio + " AND L.ID_ORGAO = " + Util.quotarStr(id_orgao);
                    String where_diario = "ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);

                    String where_adi = "A.DT_TERMINO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
                    String where_qco = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND EXTRACT(YEAR FROM A.DT_PREST) = " + id_exercicio;
                    String where_cot = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(YEAR FROM A.DT_INICIO) = " + id_exercicio;
                    String where_conv = " C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND extract(YEAR FROM C.DT_VIGENCIA_INICIAL) = " + id_exercicio;
                    String where_status_conv = " C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND extract(YEAR FROM S.DATA) = " + id_exercicio;
                    String where_aditivo = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(YEAR FROM A.DT_INICIO) = " + id_exercicio;
                    String where_aditivo_conv = " A.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND extract(YEAR FROM A.DT_ADITAMENTO) = " + id_exercicio;
                    String where_reajuste_conv = "C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND extract(YEAR FROM C.DATA) = " + id_exercicio + "\nAND C.tipo_lancamento = 'CONCEDENTE'";
                    String where_estorno_conv = " C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND extract(YEAR FROM C.DATA) = " + id_exercicio + "\nAND C.tipo_lancamento = 'CONCEDENTE'";
                    String where_estorno = " A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(YEAR FROM E.DT_ESTORNO) = " + id_exercicio;

                    String where_reajuste = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(YEAR FROM E.DT_REAJUSTE) = " + id_exercicio;
                    String where_pre = "a.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND EXTRACT(YEAR FROM a.DT_ADJUDICA) = " + id_exercicio;
                    // Items with DATA_ESTORNO set are left out. Both the adjudication and the item
                    // date must fall in the exercise.
                    String where_pre2 = "\na.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND I.DATA_ESTORNO IS NULL AND EXTRACT(YEAR FROM a.DT_ADJUDICA) = " + id_exercicio
                            + "\nAND EXTRACT(YEAR FROM i.DATA) = " + id_exercicio;
                    // Only credit type 99 is included. The blank line inside the string has no
                    // effect on the SQL.
                    String where_qdd = "A.ID_TIPOCRED = 99\n" + "\nAND A.ID_EXERCICIO = " + id_exercicio + "\nAND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
                    // Stays empty for every month, so the TRC step receives no filter from here.
                    String where_trc = "";
                    // A month of -1 means the whole year, so no date range is added and every
                    // where string covers the full exercise.
                    if (mes != -1) {
                        where += " and DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                        // Month 13 uses ">= 13", so both closing months, 13 and 14, are matched in
                        // the razao and the diario. Any other month matches exactly, for example "
                        // = 5".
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
                        where_qco += " and A.DT_PREST " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                        // Contracts, convênios, aditivos, reajustes and estornos with zero or
                        // negative value are excluded, but only when a single month is chosen.
                        where_cot += " and A.DT_INICIO " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and a.valor > 0";
                        where_conv += "\n and C.DT_VIGENCIA_INICIAL " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and c.valor > 0";
                        where_status_conv += " and S.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and S.valor > 0";
                       
                        where_aditivo += " and  A.DT_INICIO " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and a.valor > 0";
                        where_aditivo_conv += " and A.DT_ADITAMENTO " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + "  and a.vl_transf > 0";
                        where_reajuste_conv += " and c.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and c.valor > 0";
                        where_estorno_conv += " and c.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and c.valor > 0";
                        where_estorno += " and  E.DT_ESTORNO " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                        where_reajuste += " and  E.DT_REAJUSTE " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                        where_pre += " and   a.DT_ADJUDICA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                        where_pre2 += " and   a.DT_ADJUDICA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                        where_elo += " and   a.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                        where_qdd += " and E.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                    }

                    final String mes___ = mes == -1 ? "anual" : "mês " + mes;
                    // Logged as an exclusion before the old entries are deleted, and logged again
                    // as an insertion at line 146 once rebuilding starts.
                    Funcao.registrarRotinaUsuario(transacao, "Contabilizacao2013 - " + mes___, null, EspecieRotina.calculo, OperacaoRotina.exclusao, null, null, "Contabilizacao2013", id_orgao);
                    setStatus("Removendo contabilização anterior...");

                    // The bar is indeterminate while the deletes run because they report no count.
                    if (progressoInterface != null) {
                        progressoInterface.setIndeterminate(true);
                    }

                    // The previous diario and razao entries for the scope are removed first.
                    // Without this, every rebuild step would add duplicate entries.
                    String sql = "DELETE FROM CONTABIL_DIARIO WHERE " + where_diario;
                    EddyStatement stmt = transacao.createEddyStatement();
                    stmt.executeUpdate(sql, false);
                    sql = "DELETE FROM CONTABIL_RAZAO " + where_razao;
                    stmt.executeUpdate(sql, false);
                    stmt.close();

                    // For a yearly run the whole diario of the organ and exercise is cleared,
                    // which matches the scope of where_diario itself.
                    if (mes == -1) {
                        sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
                        stmt = transacao.createEddyStatement();
                        stmt.executeUpdate(sql);
                        stmt.close();
                    } else if (mes == 1 || mes == 12) {
                        // Remove também os lançamentos dos meses 13 e 14
                        sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " and MES IN (13, 14)";
                        // Months 1 and 12 also drop the closing months 13 and 14. Those entries
                        // depend on the opening and on December, so they must be rebuilt by a
                        // later month-13 run.
                        stmt = transacao.createEddyStatement();
                        stmt.executeUpdate(sql, false);
                        stmt.close();
                    }
                    if (progressoInterface != null) {
                        progressoInterface.setIndeterminate(false);
                    }
                    Funcao.registrarRotinaUsuario(transacao, "Contabilizacao2013 - " + mes___, null, EspecieRotina.calculo, OperacaoRotina.insercao, null, null, "Contabilizacao2013", id_orgao);
                    long timeBefore = System.currentTimeMillis();
                    // Runs for months 1 to 12 and for -1 (yearly). Months 13 and 14 skip every
                    // regular step.
                    if (mes <= 12) {
                        // Only January writes the opening entries, the initial revenue and
                        // transfer forecasts, the initial expense fixation and the result
                        // transfer. These run before the month's regular steps.
                        if (mes == 1) {
                            setStatus("Recontabilizando abertura do exercício...");
                            recontabilizarABE(transacao, where, id_orgao, id_exercicio);
                            System.out.println("\nRecontabilizando abertura do exercício...");
                            System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                            timeBefore = System.currentTimeMillis();

                            setStatus("Recontabilizando Previsão de transferências Financeiras...");
                            // The true flag selects the initial amounts. The same methods are
                            // called later with false to write that month's changes, so January
                            // gets both.
                            recontabilizarPrevisaoTransfere(transacao, id_orgao, id_exercicio, mes, true);
                            System.out.println("\nRecontabilizando Previsão de transferências Financeiras...");
                            System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                            timeBefore = System.currentTimeMillis();

                            setStatus("Recontabilizando Previsão inicial da receita...");
                            recontabilizarPrevisaoReceita(transacao, id_orgao, id_exercicio, mes, true);
                            System.out.println("\nRecontabilizando Previsão inicial da receita...");
                            System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                            timeBefore = System.currentTimeMillis();

                            setStatus("Recontabilizando fixação inicial da despesa...");
                            recontabilizarFIX(transacao, id_orgao, id_exercicio, mes, true);
                            System.out.println("\nRecontabilizando fixação inicial da despesa...");
                            System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                            timeBefore = System.currentTimeMillis();

                            setStatus("Recontabilizando transferência resultado do exercício...");
                            recontabilizarTRC(transacao, where_trc, id_orgao, id_exercicio);
                            System.out.println("\nRecontabilizando transferência resultado do exercício...");
                            System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        }

                        // Each step is timed separately, and the elapsed milliseconds are printed
                        // to standard output.
                        timeBefore = System.currentTimeMillis();
                        setStatus("Recontabilizando Alterações da fixação da despesa no mês...");
                        recontabilizarFIX(transacao, id_orgao, id_exercicio, mes, false);
                        System.out.println("\nRecontabilizando Alterações da fixação da despesa no mês...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando Alterações da Previsão da receita...");
                        recontabilizarPrevisaoReceita(transacao, id_orgao, id_exercicio, mes, false);
                        System.out.println("\nRecontabilizando Alterações da Previsão da receita...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando Alterações da Previsão de transferências Financeiras...");
                        recontabilizarPrevisaoTransfere(transacao, id_orgao, id_exercicio, mes, false);
                        System.out.println("\nRecontabilizando Alterações da Previsão de transferências Financeiras...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando receitas orçamentárias...");
                        recontabilizarREO(transacao, where_pi, id_orgao, id_exercicio);
                        System.out.println("\nRecontabilizando receitas orçamentárias...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando receitas de retenções...");
                        recontabilizarREP(transacao, where_pi, id_orgao, id_exercicio);
                        System.out.println("\nRecontabilizando receitas de retenções...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando receitas extra-orçamentárias...");
                        recontabilizarREE(transacao, where_ree, id_orgao, id_exercicio);
                        System.out.println("\nRecontabilizando receitas extra-orçamentárias...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando reserva dotação2...");
                        // Reserves and their cancellations are rebuilt before commitments
                        // (empenhos). From there the run goes on to pre-liquidations, liquidations
                        // and payments, in the order these documents are created. Reordering
                        // changes the order in which entries are written to the diario.
                        recontabilizarRDO2(transacao, where_rdo2, id_orgao, id_exercicio, mes);
                        System.out.println("\nRecontabilizando reserva dotação2....");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando cancelamento reserva dotação2...");
                        recontabilizarRDA2(transacao, where_rda2, id_orgao, id_exercicio, mes);
                        System.out.println("\nRecontabilizando cancelamento reserva dotação2...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando empenhos orçamentários...");
                        recontabilizarEMO(transacao, where_pgr, id_orgao, id_exercicio);
                        System.out.println("\nRecontabilizando empenhos orçamentários...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando retenções extra-orçamentárias...");
                        // Besides its own filter, this step receives the extra-budget revenue
                        // filter.
                        recontabilizarEME(transacao, where_eme, id_orgao, id_exercicio, where_ree);
                        System.out.println("\nRecontabilizando retenções extra-orçamentárias...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando créditos adicionais...");
                        recontabilizarCRE(transacao, where_inner, id_orgao, id_exercicio);
                        System.out.println("\nRecontabilizando créditos adicionais...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando QDD...");
                        recontabilizarQDD(transacao, where_qdd, id_orgao, id_exercicio);
                        System.out.println("\nRecontabilizando QDD...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando pré liquidações...");
                        recontabilizarELO(transacao, where_elo, id_orgao, id_exercicio);
                        System.out.println("\nRecontabilizando pré liquidações...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando Transferência Educação...");
                        recontabilizarTRE(transacao, where_tre, id_orgao, id_exercicio);
                        System.out.println("\nRecontabilizando Transferência Educação...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando liquidações orçamentárias...");
                        recontabilizarLEO(transacao, where_inner, id_orgao, id_exercicio);
                        System.out.println("\nRecontabilizando liquidações orçamentárias...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando pagamentos orçamentários...");
                        recontabilizarPGO(transacao, where_pg, id_orgao, id_exercicio);
                        System.out.println("\nRecontabilizando pagamentos orçamentários...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando liquidações de resto a pagar...");
                        recontabilizarLRP(transacao, where_lrp, id_orgao, id_exercicio);
                        System.out.println("\nRecontabilizando liquidações de resto a pagar...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando pagamentos extra orçamentários...");
                        recontabilizarPGE(transacao, where_pg, id_orgao, id_exercicio);
                        System.out.println("\nRecontabilizando pagamentos extra orçamentários...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando pagamentos de resto a pagar...");
                        recontabilizarPGR(transacao, where_pgr, id_orgao, id_exercicio);
                        System.out.println("\nRecontabilizando pagamentos de resto a pagar...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando transferências financeiras...");
                        recontabilizarTRB(transacao, where_trb, id_orgao, id_exercicio);
                        System.out.println("\nRecontabilizando transferências financeiras...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando variações patrimoniais...");
                        // Reuses the restos a pagar payment filter, which is organ, exercise and
                        // a.data within the month.
                        recontabilizarVAR(transacao, where_pgr, id_orgao, id_exercicio);
                        System.out.println("\nRecontabilizando variações patrimoniais...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando baixa de adiantamentos...");
                        // The month is passed separately because the filter only limits
                        // DT_TERMINO, and DT_TERMINO must not be null.
                        recontabilizarADU(transacao, where_adi, id_orgao, id_exercicio, mes);
                        System.out.println("\nRecontabilizando baixa de adiantamentos...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();
                        
                        setStatus("Recontabilizando quitação de convenios...");
                        recontabilizarQCO(transacao, where_qco, id_orgao, id_exercicio, mes);
                        System.out.println("\nRecontabilizando quitação de convenios...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();
 
                        setStatus("Recontabilizando assinatura de contratos...");
                        // Contracts receive four filters: signing, aditivos, estornos and
                        // reajustes. Each one is limited to positive values when a month is
                        // chosen.
                        recontabilizarCOT(transacao, where_cot, where_aditivo, where_estorno, where_reajuste, id_orgao, id_exercicio);
                        System.out.println("\nRecontabilizando assinatura de contratos..");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando assinatura de convênio...");
                        recontabilizarCOA(transacao, where_conv, where_aditivo_conv, where_estorno_conv,where_reajuste_conv, id_orgao, id_exercicio);
                        System.out.println("\nRecontabilizando assinatura de convênio...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando status de convênio...");
                        recontabilizarSCO(transacao, where_status_conv,id_orgao, id_exercicio);
                        System.out.println("\nRecontabilizando status de convênio...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        timeBefore = System.currentTimeMillis();

                        setStatus("Recontabilizando baixa de pré empenho2...");
                        recontabilizarEPA2(transacao, where_pre2, id_orgao, id_exercicio);
                        System.out.println("\nRecontabilizando baixa de pré empenho2...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");

                        // "Parado" goes to the screen in interactive mode and to the scheduler
                        // report in silent mode. The status is then cleared either way.
                        if (!silencioso) {
                            setStatus("Parado");
                        } else {
                            retornoAgendador.append("\n<br>Parado");
                        }
                        setStatus("");
                        setProgress(0);
                    }

                    // After January's regular steps, the resource availability is carried into the
                    // new exercise.
                    if (mes == 1) {
                        setStatus("Transferindo disponibilidade de recursos...");
                        recontabilizarDisponibilidade(transacao, id_orgao, id_exercicio);
                        if (progressoInterface != null) {
                            progressoInterface.setIndeterminate(true);
                        }                    
                    }
                    
                    // December also writes the restos a pagar inscriptions, after that month's
                    // regular steps.
                    if (mes == 12) {
                        timeBefore = System.currentTimeMillis();
                        setStatus("Transferindo restos a pagar inscritos...");
                        recontabilizarFechamentoResto(transacao, id_orgao, id_exercicio);
                        System.out.println("\nRecontabilizando restos a pagar inscritos...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        if (progressoInterface != null) {
                            progressoInterface.setIndeterminate(true);
                        }
                    }

                    // Month 13 only runs the adjustment and then the closing. Month 14 reaches
                    // none of these branches, so for month 14 the run only deletes entries.
                    if (mes == 13) {
                        setStatus("Recontabilizando acerto");
                        recontabilizarAcerto(transacao, where, id_orgao, id_exercicio);

                        timeBefore = System.currentTimeMillis();
                        setStatus("Recontabilizando encerramento...");
                        if (progressoInterface != null) {
                            progressoInterface.setIndeterminate(true);
                        }                      
                        recontabilizarEncerramento(transacao);
                        System.out.println("\nRecontabilizando encerramento...");
                        System.out.println("\nTempo Gasto: " + (System.currentTimeMillis() - timeBefore) + "ms\n");
                        if (progressoInterface != null) {
                            progressoInterface.setIndeterminate(false);
                        }
                    }

                    // Logged for both interactive and silent runs, while the start entry is logged
                    // only when interactive.
                    addLogItem("Recontabilização do mês " + mes_str, "", "Finalizada - " + Util.parseSqlToBrTimestamp(new Date()), TipoItemLog.Normal);

                    // Commit or rollback happens only in interactive mode. A silent run leaves the
                    // transaction open for the caller to finish.
                    if (!silencioso) {
                        showIfHided();
                        // A cancelled run is rolled back even when no errors occurred.
                        if (!erros && !cancelado) {
                            transacao.commit();
                        } else {
                            transacao.rollback();
                        }
                    }

                    // The return value reflects only the error flag.
                    return !erros;
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!silencioso && exibirErro) {
                        showIfHided();
                        try {
                            Util.erro("Falha durante a recontabilização.", e);
                        } catch (HeadlessException e2) {

                        }
                    } else {
                        e.printStackTrace();
                    }
                    return false;
                } finally {
                    // The progress bar always leaves indeterminate mode, even after a failure.
                    if (progressoInterface != null) {
                        progressoInterface.setIndeterminate(false);
                    }
                    // Silent runs always dispose the progress window here, whatever the outcome.
                    if (silencioso) {
                        dispose();
                    }
                }
            } else {
                try {
                    // Shown only for interactive runs of an open month from 1 to 12. A
                    // HeadlessException is swallowed and false is still returned.
                    Util.mensagemAlerta("O mês selecionado não está encerrado e não pode ser recontabilizado!");
                } catch (HeadlessException e) {

                }
                return false;
            }
        }
        return false;
    }

    @Override
    public void atualizaGAcessoAgendador(Acesso acesso) {
        // Keeps an access object that is already set. The scheduler's one is only used when none
        // exists.
        if (Global.gAcesso == null)
            Global.gAcesso = acesso;
    }

    /**
     * Progress and log sink used by the process. It may be null, and every call made directly on
     * the field in this class checks for null first.
     */
    public interface ProgressoInterface {
        void setMaximum(int value);
        int getValue();
        void setIndeterminate(boolean value);
        void addLogItem(String msg, String subMsg, TipoItemLog tipo);
        void addLogItem(Object origem, String msg, String subMsg, TipoItemLog tipo);
        void setAndamento(String value);
        void showIfHided();
        void dispose();
        void setProgress(int value);
    }
}
