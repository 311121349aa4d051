package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2019;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * Recontabiliza aberturas, disponibilidade, ajustes de previsão (APD) e bloqueios judiciais (BLQ)
 * de um órgão e exercício. Falhas por registro marcam erros e seguem para o próximo registro,
 * registrando-se no log só quando exibirErro está ligado. O laço termina assim que cancelado vira
 * true.
 */
public class ContabilizacaoNucleo2019 extends contabil.abstrato.ContabilizacaoNucleo {

    private boolean exibirErro;
    private boolean cancelado = false;
    private boolean erros = false;
    private ProgressoInterface progressoInterface;

    private void recontabilizarTRC(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        int debito = 0;
        int credito = 0;
        String tipoEvento = "";
        // The entry date is derived from 2 January of the year. getDay() returns the weekday (0 =
        // Sunday), not the day of the month, so primeiroDiaUtil gets the weekday together with the
        // date.
        Date data = primeiroDiaUtil(Util.extrairDate("02/01/" + id_exercicio).getDay(), Util.extrairDate("02/01/" + id_exercicio));
        Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();

        String sql = "SELECT a.id_abertura, i.id_debito, i.id_credito, i.tipo_evento, sum(a.valor) FROM contabil_evento_item i\n"
                + "inner join contabil_evento ce on ce.id_evento = i.id_evento\n"
                + "inner join contabil_plano_conta pc on pc.id_regplano = i.id_debito\n"
                + "inner join contabil_abertura a on a.id_regplano  = pc.id_regplano\n"
                + "where ";
        try {
            where = (new StringBuilder()).append("i.tipo_evento in ('TRI', 'TRC', 'TER', 'TRU')\n").append("and a.id_exercicio = ").append(id_exercicio).append("\n").append("and a.id_orgao = ").append(Util.quotarStr(id_orgao)).append("\n").toString();
            where = (new StringBuilder()).append(where).append("group by ").append(" 1,2,3,4").toString();

            for (ResultSet qry = transacao.createEddyStatement().executeQuery((new StringBuilder()).append(sql).append(where).toString()); qry.next();) {
                double valor = qry.getDouble(5);
                debito = qry.getInt(2);
                credito = qry.getInt(3);
                // This uses getNString, whereas recontabilizarTOP reads the same column with
                // getString.
                tipoEvento = qry.getNString(4);
                // A positive sum posts the credit account first and then the debit one, and the
                // journal gets credito/debito in that order. A negative sum is made positive and
                // the accounts are swapped. A sum of exactly zero falls into the negative branch
                // and posts zero.
                if (valor > 0.0D) {
                    Contabilizacao2019.processarRazao(transacao, id_orgao, 1, id_exercicio, credito, true, valor);
                    Contabilizacao2019.processarRazao(transacao, id_orgao, 1, id_exercicio, debito, false, valor);
                    // The date is formatted with toLocaleString, which depends on the JVM locale.
                    // substring(0, 10) assumes the first 10 characters are the date, e.g.
                    // "02/01/2019".
                    Contabilizacao2019.processarDiario(transacao, id_orgao, id_exercicio, 0, tipoEvento, credito, debito, valor, data.toLocaleString().substring(0, 10), lancto, transacao.getSgbd());
                    continue;
                }
                valor *= -1D;
                Contabilizacao2019.processarRazao(transacao, id_orgao, 1, id_exercicio, debito, false, valor);
                Contabilizacao2019.processarRazao(transacao, id_orgao, 1, id_exercicio, credito, true, valor);
                Contabilizacao2019.processarDiario(transacao, id_orgao, id_exercicio, 0, tipoEvento, debito, credito, valor, data.toLocaleString().substring(0, 10), lancto, transacao.getSgbd());
            }

        } catch (Exception e) {
            System.out.println((new StringBuilder()).append("Erro no evento -> ").append(tipoEvento).append(" \ndescrição do erro -> ").append(e).toString());
        }
    }

    /**
     * Same structure as recontabilizarTRC, for the TOP, TOF and TAE event types. The journal is
     * passed 1 in the fourth argument, where TRC passes 0.
     */
    private void recontabilizarTOP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        int debito = 0;
        int credito = 0;
        String tipoEvento = "";
        Date data = primeiroDiaUtil(Util.extrairDate("02/01/" + id_exercicio).getDay(), Util.extrairDate("02/01/" + id_exercicio));
        Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();

        String sql = "SELECT a.id_abertura, i.id_debito, i.id_credito, i.tipo_evento, sum(a.valor) FROM contabil_evento_item i\n"
                + "inner join contabil_evento ce on ce.id_evento = i.id_evento\n"
                + "inner join contabil_plano_conta pc on pc.id_regplano = i.id_debito\n"
                + "inner join contabil_abertura a on a.id_regplano  = pc.id_regplano\n"
                + "where ";
        try {
            where = (new StringBuilder()).append("i.tipo_evento in ('TOP', 'TOF', 'TAE')\n").append("and a.id_exercicio = ").append(id_exercicio).append("\n").append("and a.id_orgao = ").append(Util.quotarStr(id_orgao)).append("\n").toString();
            where = (new StringBuilder()).append(where).append("group by ").append(" 1,2,3,4").toString();

            for (ResultSet qry = transacao.createEddyStatement().executeQuery((new StringBuilder()).append(sql).append(where).toString()); qry.next();) {
                double valor = qry.getDouble(5);
                debito = qry.getInt(2);
                credito = qry.getInt(3);
                tipoEvento = qry.getString(4);
                if (valor > 0.0D) {
                    Contabilizacao2019.processarRazao(transacao, id_orgao, 1, id_exercicio, credito, true, valor);
                    Contabilizacao2019.processarRazao(transacao, id_orgao, 1, id_exercicio, debito, false, valor);
                    Contabilizacao2019.processarDiario(transacao, id_orgao, id_exercicio, 1, tipoEvento, credito, debito, valor, data.toLocaleString().substring(0, 10), lancto, transacao.getSgbd());
                    continue;
                }
                // In the negative branch the razão flags are the reverse of recontabilizarTRC.
                // Here the debit account goes with true and the credit one with false.
                valor *= -1D;
                Contabilizacao2019.processarRazao(transacao, id_orgao, 1, id_exercicio, debito, true, valor);
                Contabilizacao2019.processarRazao(transacao, id_orgao, 1, id_exercicio, credito, false, valor);
                Contabilizacao2019.processarDiario(transacao, id_orgao, id_exercicio, 1, tipoEvento, debito, credito, valor, data.toLocaleString().substring(0, 10), lancto, transacao.getSgbd());
            }

        } catch (Exception e) {
            System.out.println((new StringBuilder()).append("Erro no evento -> ").append(tipoEvento).append(" \ndescrição do erro -> ").append(e).toString());
        }
    }

    /**
     * Runs two passes over the January ABE entries. The first takes those whose credit account
     * starts with one of the listed plan prefixes and posts with "C". The second takes those whose
     * debit account matches and posts with "D". An entry whose two sides both match is processed
     * in both passes.
     */
    private void recontabilizarDisponibilidade(EddyConnection transacao, String id_orgao, int id_exercicio) {
        try {
            // Aberturas (ABE) de janeiro cuja conta credora pertence aos planos listados: disponibilidade a crédito
            String sql = "select pc.ID_PLANO as ID_PLANO, d.*\n"
                    + "from CONTABIL_DIARIO D\n"
                    + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                    + "where D.TIPO = 'ABE'\n"
                    + "and D.MES = 1 and substring(pc.ID_PLANO from 1 for 7) in ('2371101', '2371201', '2371301', '2371401', '2371501')\n"
                    + "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and D.ID_EXERCICIO = " + id_exercicio;

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // No maximum is set for the progress bar in this method, unlike APD and BLQ. The
            // counter only goes up from zero.
            setProgress(0);
            while (qry.next() && !cancelado) {
                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
                lancto.tipo_evento = "RES";
                lancto.evento = "RES";
                // Every RES generated uses 2 January of the exercício as its date, whatever the
                // date of the original entry.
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
                // id_origem receives the plano of the matched side. In this pass that is the
                // credit account, because of the alias in the SELECT.
                lancto.id_origem = qry.getString("ID_PLANO");
                try {
                    Contabilizacao2019.processarDisponibilidadeABE(transacao, lancto, "C", id_exercicio, id_orgao, transacao.getSgbd());
                } catch (Exception e) {
                    if (exibirErro == true) {
                        addLogItem("Transferencia resultado", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
                    }
                    erros = true;
                    e.printStackTrace();
                }
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            // The first pass's statement is closed before qry is reused for the second query.
            qry.getStatement().close();


            // Aberturas (ABE) de janeiro cuja conta devedora pertence aos planos listados: disponibilidade a débito
            sql = "select pd.ID_PLANO as ID_PLANO, d.*\n"
                    + "from CONTABIL_DIARIO D\n"
                    + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                    + "where D.TIPO = 'ABE'\n"
                    + "and D.MES = 1 and substring(pd.ID_PLANO from 1 for 7) in ('2371101', '2371201', '2371301', '2371401', '2371501')\n"
                    + "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and D.ID_EXERCICIO = " + id_exercicio;

            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            while (qry.next() && !cancelado) {
                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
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
                // In this pass ID_PLANO comes from the debit account (alias pd).
                lancto.id_origem = qry.getString("ID_PLANO");
                try {
                    Contabilizacao2019.processarDisponibilidadeABE(transacao, lancto, "D", id_exercicio, id_orgao, transacao.getSgbd());
                } catch (Exception e) {
                    if (exibirErro == true) {
                        addLogItem("Transferencia resultado", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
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
            // Query errors or errors outside the per-entry processing are wrapped in
            // RuntimeException and propagate to the caller.
            throw new RuntimeException(e);
        }
    }

    /**
     * Processes the initial spending forecast adjustments whose accounting month equals mes. The
     * TIPO column decides the direction of the adjustment in
     * processarAjustePrevisaoInicialDespesa.
     */
    private void recontabilizarAPD(EddyConnection transacao, String id_orgao, int id_exercicio, int mes) {
        try {
            String sql = "SELECT ID_AJUSTE, DATA_INCLUSAO, FONTE_RECURSO, GRUPO_DESPESA, TIPO, \n"
                    + " MES_CONTABIL, MES_REFERENCIA, VALOR, ID_DECRETO, ID_LEI, ID_EXERCICIO, ID_ORGAO\n"
                    + " FROM CONTABIL_AJUSTE_CREDITO\n"
                    + " WHERE MES_CONTABIL = " + mes + "\n"
                    + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "AND ID_EXERCICIO = " + id_exercicio;

            // createEddyStatement(true) is used because getQuantidadeRegistros is called to set
            // the progress bar maximum before the loop.
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
                int tipo = qry.getInt("TIPO");

                lancto.valor = qry.getDouble("VALOR");
                // The posting date is the first day of the accounting month. For example,
                // MES_CONTABIL 3 in 2019 gives "01/03/2019". The reference month goes into
                // dt_previsao.
                lancto.data = "01/" + Util.formatar("00", qry.getInt("MES_CONTABIL")) + "/" + id_exercicio;
                lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES_REFERENCIA")) + "/" + id_exercicio);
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
                    // Here the SGBD comes from Global.gAcesso and not from the transaction, unlike
                    // recontabilizarDisponibilidade.
                    Contabilizacao2019.processarAjustePrevisaoInicialDespesa(transacao, lancto, tipo, id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro == true) {
                        addLogItem("Ajuste da previsão inicial da despesa", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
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
     * Joins two sets of type-1 conciliation adjustments. The first is the blocks dated in the
     * month. The second is the regularisations whose dt_regularizacao falls in the month, with the
     * history suffixed with " Regularização.". Both are ordered by date.
     */
    private void recontabilizarBLQ(EddyConnection transacao, String id_orgao, int id_exercicio, int mes) {
        try {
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
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
                int tipo = qry.getInt("TIPO");

                lancto.tipo_evento = "BLQ";
                lancto.evento = "BLQ";
                lancto.id_lancto = qry.getInt("ID_CONCILIACAO");
                lancto.id_exercicio = qry.getInt("ID_EXERCICIO");
                lancto.id_orgao = qry.getString("ID_ORGAO");
                lancto.mes = mes;
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.valor = qry.getDouble("VALOR");
                // The resource keeps the first 2 characters and zero-fills the rest. For example,
                // "01100000" becomes "01000000". The full code goes into id_aplicacao. A NULL or
                // shorter-than-2 ID_RECURSO throws here, outside the inner try, and aborts the
                // whole method.
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "000000";
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                // dt_regularizacao is only filled for rows from the second SELECT. In the first it
                // comes as null.
                if (qry.getDate("DT_REGULARIZACAO") != null) {
                    lancto.dt_regularizacao = qry.getDate("DT_REGULARIZACAO");
                }
                try {
                    Contabilizacao2019.processarBloqueioDeOrdemJudicial(transacao, lancto, tipo, id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro == true) {
                        addLogItem("Bloqueio de Ordem Judicial ", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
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
     * Returns the ID_REGPLANO of the level-6 revenue in the global exercício (Global.exercicio),
     * not one passed in. If nothing is found it returns 0, and in that case the statement is not
     * closed.
     */
    private int getPlanoContaReceita(EddyConnection transacao, String id_receita) {
        int out = 0;
        String sql = "select r.ID_REGPLANO \n"
                + "from CONTABIL_RECEITA r \n"
                + "inner join contabil_plano_conta p on p.id_regplano = r.id_regplano\n"
                + "where r.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and r.NIVEL = 6 \n"
                + "and r.ID_RECEITA = " + Util.quotarStr(id_receita);
        try {
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                out = rs.getInt(1);
                rs.getStatement().close();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return out;
    }

    private StringBuilder retornoAgendador;

    @Override
    public void setRetornoAgendador(StringBuilder retornoAgendador) {
        this.retornoAgendador = retornoAgendador;
    }

    @Override
    public StringBuilder getRetornoAgendador() {
        return retornoAgendador;
    }

    /**
     * Removes duplicates from CONTABIL_DIARIO in the given exercício. For each distinct
     * combination it finds the ID_DIARIOs with the same date, history, account, lançamento, órgão,
     * month, type and value and deletes them. Despite the name, it does not filter by previsão,
     * and the mes parameter is not used.
     */
    public void deletePrevisaoReceita(EddyConnection c, int exercicio, int mes) {
        ResultSet rs = null;
        String sql = null;

        try {
            sql = "select DISTINCT d.DATA, d.DT_PREVISAO, d.ENCERRAMENTO, d.HISTORICO, d.ID_APLICACAO, d.ID_CONTA, d.ID_CONTA_DEST,\n"
                    + "d.ID_CONTRATO, d.ID_CONVENIO, d.ID_CREDITO, d.ID_CREDITO, d.ID_CREDORA, d.ID_DESPESA, d.ID_DEVEDORA, d.ID_EXERCICIO,\n"
                    + "d.ID_EXERCICIO_FICHA, d.ID_FICHA, d.ID_FORNECEDOR, d.ID_LANCTO, d.ID_ORGAO, d.ID_ORGAO_CONTA, d.ID_ORGAO_CONTA_DEST,\n"
                    + "d.ID_RECEITA, d.ID_RECURSO, d.ID_REGEMPENHO, d.MES, d.PREVISAO_ESPECIE, d.TIPO, d.VALOR \n"
                    + "from CONTABIL_DIARIO d\n"
                    + "where D.ID_EXERCICIO = " + exercicio + "\n";

            rs = c.createEddyStatement().executeQuery(sql);

            while (rs.next()) {

                sql = "select ID_DIARIO FROM CONTABIL_DIARIO d\n"
                        + "WHERE d.DATA = " + ((rs.getDate(1) != null) ? Util.quotarStr(rs.getDate(1)) : "null") + "\n"
                        + "and d.HISTORICO = " + ((rs.getString(4) != null) ? Util.quotarStr(rs.getString(4)) : "null") + "\n"
                        + "and d.ID_CONTA = " + rs.getInt(6) + "\n"
                        + "and d.ID_EXERCICIO = " + rs.getInt(15) + "\n"
                        + "and d.ID_LANCTO = " + rs.getInt(19) + "\n"
                        + "and d.ID_ORGAO = " + ((rs.getString(20) != null) ? Util.quotarStr(rs.getString(20)) : "null") + "\n"
                        + "and d.MES = " + rs.getInt(26) + "\n"
                        + "and d.TIPO = " + ((rs.getString(28) != null) ? Util.quotarStr(rs.getString(28)) : "null") + "\n"
                        + "and d.VALOR = " + rs.getDouble(29);

                ResultSet rs2 = c.createEddyStatement().executeQuery(sql);

                EddyStatement stmt = c.createEddyStatement();
                // This loop deletes every row that matches, including the first occurrence. It
                // does not leave one copy of each group.
                while (rs2.next()) {
                    sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_DIARIO = " + rs2.getInt(1);
                    stmt = c.createEddyStatement();
                    stmt.executeUpdate(sql);
                    stmt.close();
                }

            }


        } catch (SQLException ex) {
            Util.erro("Falha ao Deletar Previsao", ex);
        } finally {
            // The commit always runs in finally, even after an SQLException. Whatever was deleted
            // up to the failure is committed. If the first query fails, rs is null here and throws
            // NullPointerException.
            try {
                rs.getStatement().close();
                c.commit();
            } catch (SQLException ex) {
                Util.erro("Falha ao Deletar Previsao", ex);
            }
        }
    }
}
