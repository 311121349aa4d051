package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2021;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 *
 *          Classe responsável pela contabilização dos fatos contábeis
 *          utilizando a abordagem 2021
 *
 */
public class ContabilizacaoNucleo2021
        extends contabil.abstrato.ContabilizacaoNucleo {
    // <editor-fold defaultstate="collapsed" desc="ATRIBUTOS RAIZ">
    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;
    private StringBuilder retornoAgendador;

    // </editor-fold>

    /**
     * Recontabiliza as contas de disponibilidade relativo as transferencias de
     * resultados
     *
     * @param transacao
     * @param id_orgao
     * @param id_exercicio
     */
    private void recontabilizarDisponibilidade(
            EddyConnection transacao, String id_orgao, int id_exercicio) {
        // <editor-fold defaultstate="collapsed" desc="Flag Disponibilidade">
        try {
            // Salva os lançamentos de disponibilidade
            String sql = "select pc.ID_PLANO as ID_PLANO, d.*\n"
                    + "from CONTABIL_DIARIO D\n"
                    + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                    + "where D.TIPO = 'ABE'\n"
                    + "and D.MES = 1 and substring(pc.ID_PLANO from 1 for 7) in ('2371101', '2371201', '2371301', '2371401', '2371501')\n"
                    + "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and D.ID_EXERCICIO = " + id_exercicio;

            ResultSet qry = transacao.createEddyStatement()
                    .executeQuery(sql);

            // The same lancto variable is reused for both passes, but each row gets a fresh
            // instance, so no field leaks from one row into the next.
            Contabilizacao2021.LanctoEscriturar lancto;

            String mensagem = null, titulo = null;

            // Progress restarts at zero for each pass and no maximum is set here, so the bar only
            // counts rows handled rather than showing a fraction of a known total.
            setProgress(0);

            // The loop stops as soon as cancelado is set, so a cancel leaves the remaining rows of
            // this pass unprocessed while rows already handled stay written in the transaction.
            while (qry.next() && !cancelado) {
                lancto = new Contabilizacao2021.LanctoEscriturar();
                lancto.tipo_evento = "RES";
                lancto.evento = "RES";
                // Every transfer is dated the second of January of the exercise, for example
                // "02/01/2021" when id_exercicio is 2021, whatever date the opening entry carried.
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
                // id_origem holds the credit-side plan code selected in the first query, so it
                // carries the opening account that matched one of the 2371x01 prefixes.
                lancto.id_origem = qry.getString("ID_PLANO");

                // A failure on one row is logged and flagged through erros but does not stop the
                // loop, so the remaining rows of the pass are still processed.
                try {
                    // "C" marks this pass as handling opening entries whose credit account falls
                    // in the prefix list; the second pass repeats the work with "D" for the debit
                    // side.
                    Contabilizacao2021.processarDisponibilidadeABE(transacao,
                            lancto, "C", id_exercicio, id_orgao,
                            transacao.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        // The message is built only when exibirErro is true, yet erros is set
                        // either way so the caller can see that something failed even with the log
                        // off.
                        mensagem = "Conta contabil: " + qry.getString("ID_PLANO");
                        titulo = "Transferencia resultado";
                        addLogItem(titulo, e.getMessage(), mensagem, TipoItemLog.Critico);
                    }
                    erros = true;
                    e.printStackTrace();
                }

                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }

            // The first statement is closed before the second query reuses qry, since the
            // reference would otherwise be lost without closing it.
            qry.getStatement().close();

            // Salva os lançamentos de disponibilidade
            sql = "select pd.ID_PLANO as ID_PLANO, d.*\n"
                    + "from CONTABIL_DIARIO D\n"
                    + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                    + "where D.TIPO = 'ABE'\n"
                    + "and D.MES = 1 and substring(pd.ID_PLANO from 1 for 7) in ('2371101', '2371201', '2371301', '2371401', '2371501')\n"
                    + "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and D.ID_EXERCICIO = " + id_exercicio;

            qry = transacao.createEddyStatement()
                    .executeQuery(sql);

            setProgress(0);

            while (qry.next() && !cancelado) {
                lancto = new Contabilizacao2021.LanctoEscriturar();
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
                // Here id_origem is the debit-side plan code because the second query aliases
                // pd.ID_PLANO as ID_PLANO.
                lancto.id_origem = qry.getString("ID_PLANO");
                try {
                    Contabilizacao2021.processarDisponibilidadeABE(transacao,
                            lancto, "D", id_exercicio, id_orgao,
                            transacao.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        mensagem = "Conta contabil: " + qry.getString("ID_PLANO");
                        titulo = "Transferencia resultado";
                        addLogItem(titulo, e.getMessage(), mensagem, TipoItemLog.Critico);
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
            // Any SQL or other error outside the per-row handling is wrapped unchecked, which
            // skips the remaining pass and leaves the current statement open.
            throw new RuntimeException(e);
        }
        // </editor-fold>
    }

    /**
     * Recontabiliza os ajustes da previsão inicial da despesa de um determinado
     * mes
     *
     * @param transacao
     * @param id_orgao
     * @param id_exercicio
     */
    private void recontabilizarAPD(EddyConnection transacao, String id_orgao, int id_exercicio, int mes) {
        // <editor-fold defaultstate="collapsed" desc="Flag APD">
        try {

            String sql = "SELECT ID_AJUSTE, DATA_INCLUSAO, FONTE_RECURSO, GRUPO_DESPESA, TIPO, \n"
                    + " MES_CONTABIL, MES_REFERENCIA, VALOR, ID_DECRETO, ID_LEI, ID_EXERCICIO, ID_ORGAO\n"
                    + " FROM CONTABIL_AJUSTE_CREDITO\n"
                    + " WHERE MES_CONTABIL = " + mes + "\n"
                    + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "AND ID_EXERCICIO = " + id_exercicio;

            // The true argument is needed because getQuantidadeRegistros below counts the rows
            // before iteration, which presumably needs a scrollable result.
            EddyStatement eddyStatement = transacao.createEddyStatement(true);

            ResultSet qry = eddyStatement
                    .executeQuery(sql);

            // Definindo a progressbar
            Contabilizacao2021.LanctoEscriturar lancto;

            String mensagem;
            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                lancto = new Contabilizacao2021.LanctoEscriturar();
                int tipo = qry.getInt("TIPO");
                lancto.valor = qry.getDouble("VALOR");
                // The entry date is the first day of the accounting month, so MES_CONTABIL 3 in
                // exercise 2021 gives "01/03/2021".
                lancto.data = "01/" + Util.formatar("00", Integer.valueOf(qry.getInt("MES_CONTABIL"))) + "/" + id_exercicio;
                // dt_previsao points at the first day of the reference month, which can differ
                // from the accounting month used for the entry date.
                lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", Integer.valueOf(qry.getInt("MES_REFERENCIA"))) + "/" + id_exercicio);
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
                    // This call uses the global connection's SGBD instead of transacao.getSgbd(),
                    // so both must refer to the same database type.
                    Contabilizacao2021.processarAjustePrevisaoInicialDespesa(transacao, lancto, tipo, id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                    // Progress advances only on success, so after failures the bar stops short of
                    // the maximum set above.
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        mensagem = "Id.: " + lancto.id_lancto;
                        addLogItem("Ajuste da previsão inicial da despesa", e.getMessage(), mensagem, TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // </editor-fold>
    }

    /**
     * Recontabiliza os bloqueios judiciais de um determinado mes.
     *
     * @param transacao
     * @param id_orgao
     * @param id_exercicio
     */
    private void recontabilizarBLQ(EddyConnection transacao, String id_orgao, int id_exercicio, int mes) {
        try {
            // <editor-fold defaultstate="collapsed" desc="FLAG - BLQ">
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
            // Rows come sorted by data, which for regularizations is dt_regularizacao, so blocks
            // and their releases are processed in date order.
            EddyStatement eddyStatement = transacao.createEddyStatement(true);

            ResultSet qry = eddyStatement
                    .executeQuery(sql);

            Contabilizacao2021.LanctoEscriturar lancto;

            String mensagem;

            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                lancto = new Contabilizacao2021.LanctoEscriturar();
                int tipo = qry.getInt("TIPO");
                lancto.tipo_evento = "BLQ";
                lancto.evento = "BLQ";
                lancto.id_lancto = qry.getInt("ID_CONCILIACAO");
                lancto.id_exercicio = qry.getInt("ID_EXERCICIO");
                lancto.id_orgao = qry.getString("ID_ORGAO");
                lancto.mes = mes;
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.valor = qry.getDouble("VALOR");
                // The resource is reduced to its first two characters padded with six zeros, for
                // example "01310000" becomes "01000000", while the full code goes to id_aplicacao;
                // a code shorter than two characters or a null makes this throw and the row is
                // treated as failed.
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "000000";
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                // dt_regularizacao is filled only for rows from the second branch, where it is
                // non-null by the query's filter, letting the processor tell a release from a
                // block.
                if (qry.getDate("DT_REGULARIZACAO") != null) {
                    lancto.dt_regularizacao = qry.getDate("DT_REGULARIZACAO");
                }

                try {
                    Contabilizacao2021.processarBloqueioDeOrdemJudicial(transacao, lancto, tipo, id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        mensagem = "Id.: " + lancto.id_lancto;
                        addLogItem("Bloqueio de Ordem Judicial ", e.getMessage(), mensagem, TipoItemLog.Critico);
                    }
                    erros = true;
                }

            }

            qry.getStatement().close();
            // </editor-fold>
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Recupera a conta do plano contábil de uma receita de nível 6
     *
     * @param id_receita
     * @return
     */
    private int getPlanoContaReceita(EddyConnection transacao, String id_receita) {
        // Zero is returned when no level 6 revenue with a linked plan account exists for the
        // global exercise.
        int out = 0;
        String sql = "select r.ID_REGPLANO \n"
                + "from CONTABIL_RECEITA r \n"
                + "inner join contabil_plano_conta p on p.id_regplano = r.id_regplano\n"
                + "where r.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and r.NIVEL = 6 \n"
                + "and r.ID_RECEITA = " + Util.quotarStr(id_receita);

        try {
            ResultSet rs = transacao.createEddyStatement()
                    .executeQuery(sql);

            if (rs.next()) {
                out = rs.getInt(1);

                // The statement is closed only when a row was found; an empty result leaves it
                // open.
                rs.getStatement().close();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return out;
    }

    @Override
    public void setRetornoAgendador(StringBuilder retornoAgendador) {
        this.retornoAgendador = retornoAgendador;
    }

    @Override
    public StringBuilder getRetornoAgendador() {
        return this.retornoAgendador;
    }

    public void deletePrevisaoReceita(EddyConnection c, int exercicio, int mes) {
        String sql;
        ResultSet rs = null;
        try {
            // Anulando lancamentos
            sql = "select DISTINCT d.DATA, d.DT_PREVISAO, d.ENCERRAMENTO, d.HISTORICO, d.ID_APLICACAO, d.ID_CONTA, d.ID_CONTA_DEST,\n"
                    + "d.ID_CONTRATO, d.ID_CONVENIO, d.ID_CREDITO, d.ID_CREDITO, d.ID_CREDORA, d.ID_DESPESA, d.ID_DEVEDORA, d.ID_EXERCICIO,\n"
                    + "d.ID_EXERCICIO_FICHA, d.ID_FICHA, d.ID_FORNECEDOR, d.ID_LANCTO, d.ID_ORGAO, d.ID_ORGAO_CONTA, d.ID_ORGAO_CONTA_DEST,\n"
                    + "d.ID_RECEITA, d.ID_RECURSO, d.ID_REGEMPENHO, d.MES, d.PREVISAO_ESPECIE, d.TIPO, d.VALOR \n"
                    + "from CONTABIL_DIARIO d\n"
                    + "where D.ID_EXERCICIO = " + exercicio + "\n";
            rs = c.createEddyStatement().executeQuery(sql);
            while (rs.next()) {
                // Each distinct row is used to find every ID_DIARIO with the same date, history,
                // account, exercise, entry, body, month, type and value, so duplicates are all
                // deleted together. A null value renders as "= null", which matches nothing in
                // SQL, so such rows are never deleted.
                sql = "select ID_DIARIO FROM CONTABIL_DIARIO d\n"
                        + "WHERE d.DATA = " + (rs.getDate(1) != null ? Util.quotarStr(rs.getDate(1))
                                : "null") + "\n"
                        + "and d.HISTORICO = " + (rs.getString(4) != null ? Util.quotarStr(rs.getString(4))
                                : "null") + "\n"
                        + "and d.ID_CONTA = " + rs.getInt(6) + "\n"
                        + "and d.ID_EXERCICIO = " + rs.getInt(15) + "\n"
                        + "and d.ID_LANCTO = " + rs.getInt(19) + "\n"
                        + "and d.ID_ORGAO = " + (rs.getString(20) != null ? Util.quotarStr(rs.getString(20))
                                : "null") + "\n"
                        + "and d.MES = " + rs.getInt(26) + "\n"
                        + "and d.TIPO = " + (rs.getString(28) != null ? Util.quotarStr(rs.getString(28))
                                : "null") + "\n"
                        + "and d.VALOR = " + rs.getDouble(29);
                ResultSet rs2 = c.createEddyStatement().executeQuery(sql);
                EddyStatement stmt = c.createEddyStatement();
                while (rs2.next()) {
                    // Rows are deleted one statement at a time by ID_DIARIO.
                    sql = "DELETE FROM CONTABIL_DIARIO WHERE" + " ID_DIARIO = " + rs2.getInt(1);
                    stmt = c.createEddyStatement();
                    stmt.executeUpdate(sql);
                    stmt.close();
                }
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao Deletar Previsao", ex);
        } finally {
            try {
                // The commit runs in finally even after a failure, so deletions done before the
                // error are kept. If the first query itself failed, rs is still null and this line
                // throws NullPointerException.
                rs.getStatement().close();
                c.commit();
            } catch (SQLException ex) {
                Util.erro("Falha ao Deletar Previsao", ex);
            }
        }
    }

}
