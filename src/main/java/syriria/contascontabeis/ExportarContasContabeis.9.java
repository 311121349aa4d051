package syriria.contascontabeis;

import syriria.ExportarSyririaAbstrato;
import syriria.LogInterface;
import syriria.TipoBalancete;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.ppl.xml.MovimentoContabil_;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;
import contabil.TipoItemLog;

import eddydata.sql.Conjunto;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the monthly list of accounting-account movements by walking the chart of accounts from
 * each level-0 account down, so every parent carries the sums of its subtree.
 */
public class ExportarContasContabeis extends ExportarSyririaAbstrato {

    private TipoBalancete tipoBalancete;

    /**
     * Static, so shared by every instance. Once true, every recursive call returns null at once.
     */
    private static boolean parar = false;
    /**
     * Reset at the start of exportarNiveis. They add only level-6 accounts, and only the first
     * time each is exported within one pass.
     */
    private static double total_debito, total_credito;
    private static double diff_total_debito, diff_total_credito;
    private static List<Integer> entidadesIgnorar;

    private static Integer id_exercicio;
    private Map mapaAnterior;

    /**
     *
     * @param mapaExportados quando dados contábeis forem zerados, ele é
     * utilizado para afirmar se a conta foi exportada ou não.
     * @return - DadosBalancete dados do balancete até nivel 6, ou se nivel = 6,
     * os dados referentes a tal nivel.
     * @throws SQLException
     */
    private static DadosBalancete exportarRecursivo(int id_regplano, List<MovimentoMensal_> entradas, int nivel, String id_orgao,
            int id_tribunal, LogInterface log, EddyConnection transacao,
            Map<CodigoContabil_, MovimentoMensal_> mapaAnterior, int mes,
            ExportarContasCorrentes corrente,
            String str_progresso,
            Map<String, MovimentoMensal_> mapaExportados, String subver) throws SQLException {

        if (parar) {
            return null;
        }

        double vl_debito = 0.00,
                vl_credito = 0.00;
        double saldo_inicial = 0.00;
        boolean naturezaInicialCredito = false;

        // prepara o texto de filtro pela entidade
        String orgao = (id_orgao == null) ? ""
                : " and R.ID_ORGAO = " + Util.quotarStr(id_orgao);

        String sql = "select NATUREZA, NIVEL, ID_PLANO from CONTABIL_PLANO_CONTA "
                + "where ID_REGPLANO = " + id_regplano;
        ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
        qry.next();
        String nat = Util.extrairStr(qry.getString("NATUREZA")).trim();

        String id_plano = qry.getString("ID_PLANO");
        qry.getStatement().close();

        // The opening balance is only computed from the ledger when no previous-month map is
        // given. Otherwise it stays zero here.
        if (mapaAnterior == null) {
            // calcular o saldo inicial
            sql = "select SUM(R.VL_DEBITO), SUM(R.VL_CREDITO) from CONTABIL_PLANO_CONTA P\n"
                    + "inner join CONTABIL_RAZAO R on R.ID_REGPLANO = P.ID_REGPLANO\n"
                    + "where R.MES < " + mes + "\n"
                    + "and R.ID_EXERCICIO = " + getId_exercicio()
                    + orgao + "\n"
                    + "and P.ID_REGPLANO = " + id_regplano;
            qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();

            // Debit counts positive and credit negative. Debits of 500 and credits of 800 in
            // earlier months give -300, stored as 300 with credit nature.
            saldo_inicial += qry.getDouble(1) - qry.getDouble(2);
            qry.getStatement().close();

            if (saldo_inicial < 0.0) {
                saldo_inicial *= -1;
                naturezaInicialCredito = true;
            } else {
                naturezaInicialCredito = false;
            }
        } else {
            // With a previous-month map, zero is passed on as the opening balance for this account
            // and all its descendants.
            saldo_inicial = 0.00;
        }

        // ver o nível seguinte
        sql = "select ID_REGPLANO from CONTABIL_PLANO_CONTA where ID_EXERCICIO = " + id_exercicio + " and ID_PARENTE = " + id_regplano;
        qry = transacao.createEddyStatement().executeQuery(sql);

        int nFilhos = 0;
        boolean algumFilhoExportou = false;

        while (qry.next()) {
            nFilhos++;
            DadosBalancete vls = exportarRecursivo(qry.getInt(1), entradas, nivel + 1, id_orgao, id_tribunal,
                    log, transacao, mapaAnterior, mes, corrente, str_progresso, mapaExportados, subver);

            vl_debito += vls.getVl_debito();
            vl_credito += vls.getVl_credito();

            // A child's opening balance of the same nature is added and one of the opposite nature
            // is subtracted. A negative result flips the nature: 100 D plus a child's 150 C gives
            // -50, stored as 50 C.
            if (mapaAnterior == null) {
                if (naturezaInicialCredito != vls.isCredito()) {
                    saldo_inicial -= vls.getVl_anterior();
                } else {
                    saldo_inicial += vls.getVl_anterior();
                }

                if (saldo_inicial < 0.0) {
                    saldo_inicial *= -1;
                    naturezaInicialCredito ^= true;
                }
            }

            // assinala a exportação se pelo menos um dos filhos for exportado.
            algumFilhoExportou |= vls.isExportou();
        }
        qry.getStatement().close();
        boolean possuiFilhos = nFilhos != 0;

        // Only leaves read their own ledger amounts for the month. Account 333903200 also adds its
        // own ledger amounts on top of its children's.
        if (possuiFilhos == false || id_plano.equals("333903200")) {
            sql = "select sum(R.VL_DEBITO) as VL_DEBITO, "
                    + "sum(R.VL_CREDITO) as VL_CREDITO from CONTABIL_PLANO_CONTA P\n"
                    + "inner join CONTABIL_RAZAO R on R.ID_REGPLANO = P.ID_REGPLANO\n"
                    + "where R.MES = " + mes + " "
                    + "and R.ID_EXERCICIO = " + getId_exercicio()
                    + orgao + " and P.ID_REGPLANO = " + id_regplano;
            qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            vl_debito += qry.getDouble("VL_DEBITO");
            vl_credito += qry.getDouble("VL_CREDITO");
            qry.getStatement().close();
        }

        // Without a current-account exporter this check always counts as not exported.
        boolean exportadoNoCorrente = corrente == null ? false : corrente.isCodigoContabilExportado(id_tribunal, id_plano);

        // A zero account is still exported if the current-account export used it or a descendant
        // was exported, so the tree stays complete.
        boolean podeExportar = exportadoNoCorrente
                || algumFilhoExportou
                || vl_debito != 0.0
                || vl_credito != 0.0
                || saldo_inicial != 0.0;

        // análise
        if ((vl_debito != 0.0
                || vl_credito != 0.0
                || saldo_inicial != 0.0) && nivel != 6) {
            if (algumFilhoExportou == false) {
                System.out.println("Conta duvidosa: " + id_plano);
                diff_total_credito += vl_credito;
                diff_total_debito += vl_debito;
            }
        }

        boolean exportou;

        if (nivel <= 6 && podeExportar) {
            // id_plano must have at least 7 characters, otherwise substring throws.
            boolean c3339032 = id_plano.substring(0, 7).equals("3339032");
            // Accounts starting with 3339032 are never exported themselves, except 333903200.
            // Their amounts still reach the parent through the returned values.
            if (c3339032 && ((c3339032 && id_plano.equals("333903200")) == false)) {
                exportou = false;
            } else {
                // Within one pass an account already exported is refilled in the same object
                // rather than added again. Because of this, entradas and the level-6 totals count
                // it once.
                MovimentoMensal_ movimento = mapaExportados.get(id_plano);
                boolean jaExportado;

                if (movimento == null) {
                    movimento = new MovimentoMensal_();
                    jaExportado = false;
                } else {
                    jaExportado = true;
                }

                // On failure the account is logged as critical and not marked exported. An object
                // already in mapaExportados stays there.
                if (MovimentoMensal_.fixarMovimentoContabil(movimento, vl_debito, vl_credito, saldo_inicial, naturezaInicialCredito, id_tribunal, id_plano, id_exercicio, subver)) {
                    log.setAndamento(str_progresso + id_plano);
                    exportou = true;
                    mapaExportados.put(id_plano, movimento);

                    if (!jaExportado) {
                        // This runs after fixarMovimentoContabil, so the nature reset reaches only
                        // the value returned to the parent.
                        if (nat.length() == 0 && nivel == 6) {
                            naturezaInicialCredito = false;
                            log.addLogItem("Natureza", "Conta sem natureza: " + id_plano, TipoItemLog.Critico);
                        }

                        entradas.add(movimento);
                        if (nivel == 6) {
                            total_debito += vl_debito;
                            total_credito += vl_credito;
                        }
                    }
                } else {
                    log.addLogItem("Contas contábeis", "Conta inválida para o syriria: " + id_plano, TipoItemLog.Critico);
                    exportou = false;
                }
            }
        } else {
            exportou = false;
        }
        return new DadosBalancete(vl_debito, vl_credito, saldo_inicial, id_plano, naturezaInicialCredito, exportou);
    }

    private static List<MovimentoMensal_> preencherSaldoAnterior(EddyConnection c,
            Map<CodigoContabil_, MovimentoMensal_> mapaContasContabeisAnterior,
            List<MovimentoMensal_> entradas,
            Set<Integer> entidadesIgnorar,
            ExportarContasCorrentes corrente) {
        // Same as the full overload, without filling a map of carried-over accounts.
        return preencherSaldoAnterior(c, mapaContasContabeisAnterior,
                entradas,
                null,
                entidadesIgnorar,
                corrente);
    }

    private static List<MovimentoMensal_> preencherSaldoAnteriorJaneiro2018(
            EddyConnection c,
            Map<CodigoContabil_, MovimentoMensal_> mapaContasContabeisAnterior,
            List<MovimentoMensal_> entradas,
            Set<Integer> entidadesIgnorar,
            ExportarContasCorrentes corrente) {
        // Same as the full overload, without filling a map of carried-over accounts.
        return preencherSaldoAnteriorJaneiro2018(c, mapaContasContabeisAnterior,
                entradas,
                null,
                entidadesIgnorar,
                corrente);
    }

    private static List<MovimentoMensal_> preencherSaldoAnteriorJaneiro2018(
            EddyConnection c,
            Map<CodigoContabil_, MovimentoMensal_> mapaContasContabeisAnterior,
            List<MovimentoMensal_> entradas,
            Map<CodigoContabil_, MovimentoMensal_> mapaContabil,
            Set<Integer> entidadesIgnorar,
            ExportarContasCorrentes corrente) {

        List<MovimentoMensal_> saida = new ArrayList<>();

        for (int i = 0; i < entradas.size(); i++) {

            MovimentoMensal_ mm = entradas.get(i);

            // Entries found in the previous month are replaced by a clone and removed from the
            // previous map. Only accounts absent this month then reach the carry-over loop below.
            MovimentoMensal_ mm_ant = mapaContasContabeisAnterior.get(mm.getCodigoContabil());

            if (mm_ant != null) {

                mm = mm.clonar();

                boolean credito_inicial = mm_ant.getMovimentoContabil().getNatFinal().equals("C");
                double saldo_inicial = mm_ant.getMovimentoContabil().getSaldoFinalDbl()
                        * (credito_inicial ? 1 : -1);

                double saldo_final = saldo_inicial
                        + (mm.getMovimentoContabil().getMovimentoCreditoDbl()
                        - mm.getMovimentoContabil().getMovimentoDebitoDbl());

                boolean credito_final = saldo_final >= 0.0;
                if (!credito_final) {
                    saldo_final *= -1;
                }

                // This mutates the caller's map. The carry-over loop relies on this removal
                // happening first.
                mapaContasContabeisAnterior.remove(mm.getCodigoContabil());
                entradas.set(i, mm);
            } else {
                String natureza_inicial = null;

                try {
                    // buscar natureza no plano de contas
                    String sql = "select NATUREZA from CONTABIL_PLANO_CONTA \n"
                            + "where ID_EXERCICIO = "
                            + id_exercicio
                            + "\n"
                            + "and ID_PLANO = "
                            + Util.quotarStr(mm.getCodigoContabil().getContaContabil())
                            + "\n"
                            + "and NIVEL = 6";
                    ResultSet rs = c.createEddyStatement().executeQuery(sql);
                    if (rs.next()) {
                        natureza_inicial = rs.getString(1);
                    } else {
                        System.out.println("Conta não encontrada ao buscar natureza: "
                                + mm.getCodigoContabil()
                                .getContaContabil());
                    }

                    rs.getStatement().close();

                    if (natureza_inicial == null) {
                        natureza_inicial = mm.getMovimentoContabil()
                                .getNatInicial();
                    }
                } catch (Exception ex) {
                    natureza_inicial = mm.getMovimentoContabil()
                            .getNatInicial();
                    ex.printStackTrace();
                }

                double saldo_inicial = 0.0;
                double saldo_final = saldo_inicial
                        + (mm.getMovimentoContabil().getMovimentoCreditoDbl()
                        - mm.getMovimentoContabil().getMovimentoDebitoDbl());

                boolean credito_final = saldo_final >= 0.0;
                if (!credito_final) {
                    saldo_final *= -1;
                }
            }
        }

        // contas que estavam no anterior e não no atual. Produz um movimento
        // com movimentos zerados
        Map<String, Boolean> mapaTransferencia = new HashMap<>();
        // Same carry-over rule as in preencherSaldoAnterior: accounts left in the previous map are
        // added with the previous final balance as the opening balance and zero movement.
        for (MovimentoMensal_ mm : mapaContasContabeisAnterior.values()) {
            String strCodTransf = mm.getCodigoContabil().getContaContabil().substring(0, 7);
            boolean contaTransferencia = strCodTransf.equals("1931102") || strCodTransf.equals("2931103");

            boolean transferirSaldoNulo;

            if (contaTransferencia) {
                Boolean b = mapaTransferencia.get(strCodTransf);
                if (b == null) {
                    transferirSaldoNulo = false;
                } else {
                    transferirSaldoNulo = b;
                }
            } else {
                transferirSaldoNulo = false;
            }

            MovimentoContabil_ mc = mm.getMovimentoContabil();

            boolean todosZero = mc.getSaldoInicialDbl() == 0
                    && mc.getSaldoFinalDbl() == 0
                    && mc.getMovimentoCreditoDbl() == 0
                    && mc.getMovimentoDebitoDbl() == 0;

            if (mc.getSaldoFinalDbl() != 0.0 || transferirSaldoNulo || todosZero) {
                if (contaTransferencia) {
                    if (!mapaTransferencia.containsKey(strCodTransf)) {
                        mapaTransferencia.put(strCodTransf, true);
                    }
                } else if (todosZero) {
                    if (corrente != null) {
                        if (!corrente.isCodigoContabilExportado(mm.getCodigoContabil())) {
                            continue;
                        }
                    }
                }

                mc.setSaldoInicial(mc.getSaldoFinal());
                mc.setNatInicial(mc.getNatFinal());
                mc.setMovimentoCredito(0.0);
                mc.setMovimentoDebito(0.0);

                entradas.add(mm);
                saida.add(mm);

                if (mapaContabil != null) {
                    mapaContabil.put(mm.getCodigoContabil(), mm);
                }
            }
        }
        return saida;
    }

    /**
     *
     * @return contas do mês anterior ausentes nas entradas, incluídas com
     * movimento zerado
     */
    private static List<MovimentoMensal_> preencherSaldoAnterior(
            EddyConnection c,
            Map<CodigoContabil_, MovimentoMensal_> mapaContasContabeisAnterior,
            List<MovimentoMensal_> entradas,
            Map<CodigoContabil_, MovimentoMensal_> mapaContabil,
            Set<Integer> entidadesIgnorar,
            ExportarContasCorrentes corrente) {

        List<MovimentoMensal_> saida = new ArrayList<>();

        for (int i = 0; i < entradas.size(); i++) {

            MovimentoMensal_ mm = entradas.get(i);

            MovimentoMensal_ mm_ant = mapaContasContabeisAnterior.get(mm.getCodigoContabil());

            if (mm_ant != null) {

                // The clone is changed and put in the list slot, so the original object, which may
                // also be held elsewhere, keeps its values.
                mm = mm.clonar();

                boolean credito_inicial = mm_ant.getMovimentoContabil().getNatFinal().equals("C");
                // Credit counts positive and debit negative. A previous final balance of 200 D is
                // -200. Adding credit 50 and subtracting debit 120 gives -270, stored as 270 D. A
                // zero result is marked "C".
                double saldo_inicial = mm_ant.getMovimentoContabil().getSaldoFinalDbl()
                        * (credito_inicial ? 1 : -1);

                double saldo_final = saldo_inicial
                        + (mm.getMovimentoContabil().getMovimentoCreditoDbl()
                        - mm.getMovimentoContabil().getMovimentoDebitoDbl());

                boolean credito_final = saldo_final >= 0.0;
                if (!credito_final) {
                    saldo_final *= -1;
                }

                mm.getMovimentoContabil().setNatInicial(mm_ant.getMovimentoContabil().getNatFinal());
                mm.getMovimentoContabil().setSaldoInicial(mm_ant.getMovimentoContabil().getSaldoFinal());
                mm.getMovimentoContabil().setNatFinal(credito_final ? "C" : "D");
                mm.getMovimentoContabil().setSaldoFinal(saldo_final);

                // Removing matched accounts leaves in the map only the accounts that have no
                // movement this month. The loop below depends on that.
                mapaContasContabeisAnterior.remove(mm.getCodigoContabil());

                entradas.set(i, mm);
            } else {
                String natureza_inicial = null;

                // The nature comes from the level-6 plan account of the current exercise. If there
                // is no row, a null value or any exception, the entry's own initial nature is
                // kept.
                try {
                    // buscar natureza no plano de contas
                    String sql = "select NATUREZA from CONTABIL_PLANO_CONTA where ID_EXERCICIO = "
                            + id_exercicio
                            + " and ID_PLANO = "
                            + Util.quotarStr(mm.getCodigoContabil()
                                    .getContaContabil())
                            + " and NIVEL = 6";
                    ResultSet rs = c.createEddyStatement().executeQuery(sql);
                    if (rs.next()) {
                        natureza_inicial = rs.getString(1);
                    } else {
                        System.out.println("Conta não encontrada ao buscar natureza: "
                                + mm.getCodigoContabil()
                                .getContaContabil());
                    }

                    rs.getStatement().close();

                    if (natureza_inicial == null) {
                        natureza_inicial = mm.getMovimentoContabil()
                                .getNatInicial();
                    }
                } catch (Exception ex) {
                    natureza_inicial = mm.getMovimentoContabil()
                            .getNatInicial();
                    ex.printStackTrace();
                }

                // An account absent from the previous month starts from zero, so its final balance
                // is credit minus debit of the month alone.
                double saldo_inicial = 0.0;
                double saldo_final = saldo_inicial
                        + (mm.getMovimentoContabil().getMovimentoCreditoDbl()
                        - mm.getMovimentoContabil().getMovimentoDebitoDbl());

                boolean credito_final = saldo_final >= 0.0;
                if (!credito_final) {
                    saldo_final *= -1;
                }

                mm.getMovimentoContabil().setNatInicial(natureza_inicial);
                mm.getMovimentoContabil().setSaldoInicial(0.0);
                mm.getMovimentoContabil().setNatFinal(credito_final ? "C" : "D");
                mm.getMovimentoContabil().setSaldoFinal(saldo_final);
            }
        }

        // contas que estavam no anterior e não no atual. Produz um movimento
        // com movimentos zerados
        Map<String, Boolean> mapaTransferencia = new HashMap<>();
        // For prefixes 1931102 and 2931103, once one account is carried every later one with the
        // same prefix is carried too, even with a zero final balance. Which one comes first
        // follows the map's iteration order.
        for (MovimentoMensal_ mm : mapaContasContabeisAnterior.values()) {
            String strCodTransf = mm.getCodigoContabil().getContaContabil().substring(0, 7);
            boolean contaTransferencia = strCodTransf.equals("1931102") || strCodTransf.equals("2931103");

            boolean transferirSaldoNulo;

            if (contaTransferencia) {
                Boolean b = mapaTransferencia.get(strCodTransf);
                if (b == null) {
                    transferirSaldoNulo = false;
                } else {
                    transferirSaldoNulo = b;
                }
            } else {
                transferirSaldoNulo = false;
            }

            MovimentoContabil_ mc = mm.getMovimentoContabil();

            boolean todosZero = mc.getSaldoInicialDbl() == 0
                    && mc.getSaldoFinalDbl() == 0
                    && mc.getMovimentoCreditoDbl() == 0
                    && mc.getMovimentoDebitoDbl() == 0;

            if (mc.getSaldoFinalDbl() != 0.0 || transferirSaldoNulo || todosZero) {
                if (contaTransferencia) {
                    if (!mapaTransferencia.containsKey(strCodTransf)) {
                        mapaTransferencia.put(strCodTransf, true);
                    }
                } else if (todosZero) {
                    if (corrente != null) {
                        if (!corrente.isCodigoContabilExportado(mm.getCodigoContabil())) {
                            continue;
                        }
                    }
                }

                // The previous object is reused in place. Its final balance and nature stay as
                // they were, so with zero movement the final equals the new opening balance.
                mc.setSaldoInicial(mc.getSaldoFinal());
                mc.setNatInicial(mc.getNatFinal());
                mc.setMovimentoCredito(0.0);
                mc.setMovimentoDebito(0.0);

                entradas.add(mm);
                saida.add(mm);

                if (mapaContabil != null) {
                    mapaContabil.put(mm.getCodigoContabil(), mm);
                }
            }
        }
        return saida;
    }

    private static void exportarNiveis(EddyConnection transacao,
            List<MovimentoMensal_> entradas,
            LogInterface log,
            TipoBalancete tipoBalancete,
            BalanceteContabilGeral_[] balanceteAconsolidar, Conjunto orgaos,
            int mes, Map mapaAnterior,
            ExportarContasCorrentes corrente,
            String str_progresso,
            String subver)
            throws SQLException {
        // The totals are static and accumulate across calls, so they must be reset before each
        // export.
        total_debito = 0;
        total_credito = 0;

        /**
         * Essa coleção serve para evitar que a mesma conta
         * seja exportada várias vezes.
         */
        Map<String, MovimentoMensal_> mapaExportados = new HashMap<>();

        if (tipoBalancete == TipoBalancete.consolidado
                || tipoBalancete == TipoBalancete.conjunto) {
            // For consolidated or joint balances without balances to consolidate, the whole chart
            // is first walked without an entity filter and with tribunal id 0, before the
            // per-entity passes below.
            if (balanceteAconsolidar == null) { // exporta a contabilidade como um todo
                String sql = "select ID_REGPLANO from CONTABIL_PLANO_CONTA \n"
                        + "where ID_EXERCICIO = "
                        + id_exercicio
                        + "\n"
                        + "and NIVEL = 0\n\n"
                        + "order by ID_PLANO";
                ResultSet qry_plano_contas = transacao.createEddyStatement()
                        .executeQuery(sql);

                while (qry_plano_contas.next()) {
                    exportarRecursivo(qry_plano_contas.getInt(1), entradas,
                            0, // nivel
                            null, // id_orgao
                            0, // id_tribunal
                            log, transacao, mapaAnterior, mes, corrente, str_progresso,
                            mapaExportados, subver);
                }
                qry_plano_contas.getStatement().close();
                // Clearing per pass lets the same account produce a separate movement for each
                // entity, instead of refilling the previous entity's object.
                mapaExportados.clear();
            }
        }

        // The string form of orgaos is placed directly after IN.
        String sql = "select ID_ORGAO, ID_TRIBUNAL from CONTABIL_ORGAO where ID_ORGAO in " + orgaos;
        ResultSet qryPlano = transacao.createEddyStatement().executeQuery(sql);
        while (qryPlano.next()) {
            // The level-0 accounts do not depend on the entity row, so the same roots are walked
            // again for each entity with its own filter.
            sql = "select ID_REGPLANO from CONTABIL_PLANO_CONTA where ID_EXERCICIO = "
                    + id_exercicio
                    + " and NIVEL = 0\n"
                    + "order by ID_PLANO";
            ResultSet qry_plano_contas = transacao.createEddyStatement().executeQuery(sql);
            while (qry_plano_contas.next()) {
                // recursivamente processar o balancete
                exportarRecursivo(qry_plano_contas.getInt(1), entradas,
                        0, // nivel
                        qryPlano.getString(1), qryPlano.getInt(2), log, transacao, mapaAnterior,
                        mes, corrente, str_progresso, mapaExportados, subver);
            }
            qry_plano_contas.getStatement().close();
            mapaExportados.clear();
        }
        System.out.println(" Total débito: " + Util.parseSqlToBrFloat(total_debito));
        System.out.println("Total crédito: " + Util.parseSqlToBrFloat(total_credito));
    }

    @Override
    public boolean suportaValidar() {
        return true;
    }

    @Override
    public boolean suportaRelatorio() {
        return true;
    }

    @Override
    public boolean suportaMes() {
        return true;
    }

    @Override
    public String getDescricao() {
        String extra = null;
        // Values outside these three cases leave extra null, which is appended as the text "null".
        switch (tipoBalancete) {
            case conjunto:
                extra = "conjunto (ver. 2012A)";
                break;
            case consolidado:
                extra = "consolidado (ver. 2012A)";
                break;
            case isolado:
                extra = "isolado (ver. 2012A)";
                break;
        }
        return "Contas contábeis " + extra;
    }

    /**
     * Recursivamente acumula os saldos dos códigos contábeis nas contas pais.
     */
    private static void acumularSaldosRecursivo(Acesso acesso, Map<CodigoContabil_, MovimentoMensal_> mapaPai, CodigoContabil_ cc, MovimentoContabil_ mc, List<MovimentoMensal_> saida, ArrayList<CodigoContabil_> codigosContabeisRever) {
        String cod_pai = getPrimeiroPai(acesso, cc.getContaContabil());

        if (cod_pai != null) {
            CodigoContabil_ ccPai = new CodigoContabil_();

            ccPai.setContaContabil(cod_pai);
            ccPai.setEntidadeCtb(cc.getEntidadeCtb());

            MovimentoMensal_ mmPai = mapaPai.get(ccPai);

            // A new parent takes the child's initial nature and is added to saida and
            // codigosContabeisRever once.
            if (mmPai == null) {
                mmPai = new MovimentoMensal_();
                mapaPai.put(ccPai, mmPai);

                mmPai.getMovimentoContabil().setNatInicial(mc.getNatInicial());

                mmPai.setCodigoContabil(ccPai);
                saida.add(mmPai);

                codigosContabeisRever.add(ccPai);

                MovimentoContabil_.acumular(mmPai.getMovimentoContabil(), mc);
            }
            acumularSaldosRecursivo(acesso, mapaPai, mmPai.getCodigoContabil(),
                    mc, saida, codigosContabeisRever);
        }
    }

    /**
     * Returns 0 for an empty code or an unknown account, the same value as a real level-0 account.
     * It uses Global.exercicio, not the class's id_exercicio.
     */
    public static int getNivelConta(Acesso acesso, String conta) {
        int nivel = 0;
        if (!"".equals(conta)) {
            String sql = "select p.nivel from contabil_plano_conta  p"
                    + "\nwhere p.id_plano = " + Util.quotarStr(conta)
                    + "\nand p.id_exercicio = " + Global.exercicio;

            EddyDataSource.Query qry = acesso.newQuery(sql);

            if (qry.next()) {
                nivel = qry.getInt(1);
            }
        }
        return nivel;
    }
}
