package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2022;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ContabilizacaoNucleo2022 extends contabil.abstrato.ContabilizacaoNucleo {

    private final boolean exibirErro;
    private final boolean cancelado;
    private boolean erros;

    private StringBuilder retornoAgendador;
    private final ProgressoInterface progressoInterface;

    private void recontabilizarDisponibilidade(EddyConnection transacao, String id_orgao, int id_exercicio) {
        try {
            // Opening entries of January whose credit account starts with one of the listed
            // 2371x01 prefixes are reversed on the credit side ("C"). The second query below does
            // the same for the debit side ("D"), so a row matching on both sides is processed
            // twice. All entries are dated 02/01 of the exercise.
            String sql =
                    "select pc.ID_PLANO as ID_PLANO, d.*\n" +
                            "from CONTABIL_DIARIO D\n" +
                            "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
                            "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
                            "where D.TIPO = 'ABE'\n" +
                            "and D.MES = 1 and substring(pc.ID_PLANO from 1 for 7) in ('2371101', '2371201', '2371301', '2371401', '2371501')\n" +
                            "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                            "and D.ID_EXERCICIO = " + id_exercicio;

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            this.setProgress(0);

            // Cancelling stops the loop after the current row, and entries already processed stay
            // in the transaction.
            while (qry.next() && !cancelado) {
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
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
                lancto.id_origem = qry.getString("ID_PLANO");

                // One failing entry is logged and flagged in erros without aborting the rest. The
                // log line reads ID_PLANO again, so it uses the row that failed.
                try {
                    Contabilizacao2022.processarDisponibilidadeABE(transacao, lancto, "C", id_exercicio, id_orgao, transacao.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        addLogItem("Transferencia resultado", e.getMessage(),
                                "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
                    }
                    erros = true;

                    e.printStackTrace();
                }

                // The maximum is not set in this method, so progress only counts rows, starting
                // from 0 again for each of the two passes.
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }

            qry.getStatement().close();

            sql =
                    "select pd.ID_PLANO as ID_PLANO, d.*\n" +
                            "from CONTABIL_DIARIO D\n" +
                            "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
                            "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
                            "where D.TIPO = 'ABE'\n" +
                            "and D.MES = 1 and substring(pd.ID_PLANO from 1 for 7) in ('2371101', '2371201', '2371301', '2371401', '2371501')\n" +
                            "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                            "and D.ID_EXERCICIO = " + id_exercicio;

            qry = transacao.createEddyStatement().executeQuery(sql);
            this.setProgress(0);

            while (qry.next() && !cancelado) {
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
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
                lancto.id_origem = qry.getString("ID_PLANO");

                try {
                    Contabilizacao2022.processarDisponibilidadeABE(transacao, lancto, "D", id_exercicio, id_orgao, transacao.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        addLogItem("Transferencia resultado", e.getMessage(),
                                "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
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
            throw new RuntimeException(e);
        }
    }

    private void recontabilizarAPD(EddyConnection transacao, String id_orgao, int id_exercicio, int mes) {
        try {
            String sql =
                    "SELECT ID_AJUSTE, DATA_INCLUSAO, FONTE_RECURSO, GRUPO_DESPESA, TIPO, \n" +
                            " MES_CONTABIL, MES_REFERENCIA, VALOR, ID_DECRETO, ID_LEI, ID_EXERCICIO, ID_ORGAO\n" +
                            " FROM CONTABIL_AJUSTE_CREDITO\n" +
                            " WHERE MES_CONTABIL = " + mes + "\n" +
                            " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                            "AND ID_EXERCICIO = " + id_exercicio;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            this.setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
                int tipo = qry.getInt("TIPO");

                lancto.valor = qry.getDouble("VALOR");
                // MES_CONTABIL gives the posting date and MES_REFERENCIA the reference date, both
                // on the 1st of the month, for example month 3 gives "01/03/<exercise>".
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
                    // This call uses the global access's database type instead of
                    // transacao.getSgbd(), unlike the disponibilidade pass.
                    Contabilizacao2022.processarAjustePrevisaoInicialDespesa(transacao, lancto, tipo, id_exercicio, id_orgao, Global.gAcesso.getSgbd());

                    // Progress advances only for successful rows, so failures leave the bar short
                    // of its maximum.
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    if (exibirErro) {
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

    private void recontabilizarBLQ(EddyConnection transacao, String id_orgao, int id_exercicio, int mes) {
        try {
            // The first branch selects type-1 adjustments dated in the given month. The second
            // branch selects type-1 adjustments regularised in the given month, using the
            // regularisation date as DATA and appending " Regularização." to the history. The
            // second branch does not filter by exercise, because that condition sits behind an SQL
            // "--" comment. Only rows from the second branch carry a DT_REGULARIZACAO, and that is
            // what tells the two kinds apart further down.
            String sql =
                    "(SELECT\n" +
                            "    caca.id_conciliacao\n" +
                            "    ,caca.id_exercicio\n" +
                            "    ,caca.id_orgao\n" +
                            "    ,caca.mes\n" +
                            "    ,caca.id_conta\n" +
                            "    ,caca.valor\n" +
                            "    ,caca.data\n" +
                            "    ,null AS dt_regularizacao\n" +
                            "    ,caca.tipo\n" +
                            "    ,caca.historico\n" +
                            "    ,cc.id_recurso\n" +
                            "    ,pc.id_regplano\n" +
                            "FROM contabil_syriria_concil_ajuste caca\n" +
                            "INNER JOIN contabil_conta cc\n" +
                            "   ON CC.ID_CONTA = caca.ID_CONTA\n" +
                            "            AND CC.ID_ORGAO = caca.ID_ORGAO\n" +
                            "INNER JOIN contabil_conta_plano PC\n" +
                            "    ON pc.id_conta = caca.id_conta\n" +
                            "            AND pc.id_orgao = caca.id_orgao\n" +
                            "            AND pc.id_exercicio = caca.id_exercicio\n" +
                            "WHERE caca.id_orgao = " + Util.quotarStr(id_orgao) + "\n" +
                            "            AND caca.id_exercicio = " + id_exercicio + "\n" +
                            "            AND (year(caca.data) = " + id_exercicio + " AND month(caca.data) = " + mes + ")\n" +
                            "            AND caca.tipo = 1)\n" +
                            "UNION ALL\n" +
                            "(SELECT\n" +
                            "        caca.id_conciliacao\n" +
                            "        ,caca.id_exercicio\n" +
                            "        ,caca.id_orgao\n" +
                            "        ,caca.mes\n" +
                            "        ,caca.id_conta\n" +
                            "        ,caca.valor\n" +
                            "        ,caca.dt_regularizacao as data\n" +
                            "        ,caca.dt_regularizacao\n" +
                            "        ,caca.tipo\n" +
                            "        ,CONCAT(caca.historico, ' Regularização.')\n" +
                            "        ,cc.id_recurso\n" +
                            "        ,pc.id_regplano\n" +
                            "FROM contabil_syriria_concil_ajuste caca\n" +
                            "INNER JOIN contabil_conta cc\n" +
                            "        ON cc.id_conta = caca.id_conta\n" +
                            "                AND cc.id_orgao = caca.id_orgao\n" +
                            "INNER JOIN contabil_conta_plano PC\n" +
                            "        ON pc.id_conta = caca.id_conta\n" +
                            "                AND pc.id_orgao = caca.id_orgao\n" +
                            "                AND pc.id_exercicio = caca.id_exercicio\n" +
                            "WHERE caca.id_orgao = " + Util.quotarStr(id_orgao) + "\n" +
                            "        --AND caca.id_exercicio = " + id_exercicio + "\n" +
                            "        AND caca.dt_regularizacao is not null\n" +
                            "        AND (year(caca.dt_regularizacao) =  " + id_exercicio + " AND month(caca.dt_regularizacao) = " + mes + ")\n" +
                            "        AND caca.tipo = 1)\n" +
                            "order by data";

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            this.setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
                int tipo = qry.getInt("TIPO");

                lancto.tipo_evento = "BLQ";
                lancto.evento = "BLQ";
                lancto.id_lancto = qry.getInt("ID_CONCILIACAO");
                lancto.id_exercicio = qry.getInt("ID_EXERCICIO");
                lancto.id_orgao = qry.getString("ID_ORGAO");
                lancto.mes = mes;
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.valor = qry.getDouble("VALOR");
                // Keeps the first two characters of ID_RECURSO and pads with six zeros, for
                // example "01310000" becomes "01000000", while the full code goes to id_aplicacao.
                // A null or one-character ID_RECURSO throws here, and the outer catch turns that
                // into a RuntimeException that stops the whole pass.
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "000000";
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");

                // Only regularisation rows carry this date, so a null here marks the original
                // block entry.
                if (qry.getDate("DT_REGULARIZACAO") != null) {
                    lancto.dt_regularizacao = qry.getDate("DT_REGULARIZACAO");
                }

                try {
                    Contabilizacao2022.processarBloqueioDeOrdemJudicial(transacao, lancto, tipo, id_exercicio, id_orgao, Global.gAcesso.getSgbd());

                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (exibirErro) {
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
     * Returns ID_REGPLANO for the level-6 revenue in Global.exercicio, not in a parameter, or 0
     * when none exists. The statement is closed only when a row is found.
     */
    private int getPlanoContaReceita(EddyConnection transacao, String id_receita) {
        int out = 0;

        String sql = "select r.ID_REGPLANO \n" +
                "from CONTABIL_RECEITA r \n" +
                "inner join contabil_plano_conta p on p.id_regplano = r.id_regplano\n" +
                "where r.ID_EXERCICIO = " + Global.exercicio + "\n" +
                "and r.NIVEL = 6 \n" +
                "and r.ID_RECEITA = " + Util.quotarStr(id_receita);

        try {
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);

            if (rs.next()) {
                out = rs.getInt(1);
                rs.getStatement().close();
            }

            return out;

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setRetornoAgendador(StringBuilder retornoAgendador) {
        this.retornoAgendador = retornoAgendador;
    }

    @Override
    public StringBuilder getRetornoAgendador() {
        return retornoAgendador;
    }

    /**
     * The mes parameter is never used, and the outer query filters only by ID_EXERCICIO, so every
     * month and every organ of the exercise is scanned. Despite the method name, no TIPO filter is
     * applied either.
     */
    public void deletePrevisaoReceita(EddyConnection c, int exercicio, int mes) {
        ResultSet rs = null;


        try {
            String sql = "select DISTINCT d.DATA, d.DT_PREVISAO, d.ENCERRAMENTO, d.HISTORICO, d.ID_APLICACAO, d.ID_CONTA, d.ID_CONTA_DEST,\n" +
                    "d.ID_CONTRATO, d.ID_CONVENIO, d.ID_CREDITO, d.ID_CREDITO, d.ID_CREDORA, d.ID_DESPESA, d.ID_DEVEDORA, d.ID_EXERCICIO,\n" +
                    "d.ID_EXERCICIO_FICHA, d.ID_FICHA, d.ID_FORNECEDOR, d.ID_LANCTO, d.ID_ORGAO, d.ID_ORGAO_CONTA, d.ID_ORGAO_CONTA_DEST,\n" +
                    "d.ID_RECEITA, d.ID_RECURSO, d.ID_REGEMPENHO, d.MES, d.PREVISAO_ESPECIE, d.TIPO, d.VALOR \n" +
                    "from CONTABIL_DIARIO d\n" +
                    "where D.ID_EXERCICIO = " + exercicio + "\n";

            rs = c.createEddyStatement().executeQuery(sql);

            // Runs once per CONTABIL_DIARIO row of the exercise, and the SELECT DISTINCT stops
            // identical rows from repeating a pass. Each pass deletes every row that matches it on
            // DATA, HISTORICO, ID_CONTA, ID_EXERCICIO, ID_LANCTO, ID_ORGAO, MES, TIPO and VALOR,
            // and the row that drove the pass is deleted along with its matches.
            while (rs.next()) {
                // Columns are read by position in the outer SELECT: 1 DATA, 4 HISTORICO, 6
                // ID_CONTA, 15 ID_EXERCICIO, 19 ID_LANCTO, 20 ID_ORGAO, 26 MES, 28 TIPO, 29 VALOR.
                // ID_CREDITO appears twice in that list, so adding or removing a column shifts
                // every index after it. A null value is written as "= null", which in SQL matches
                // no row, so rows with a null DATA, HISTORICO, ID_ORGAO or TIPO are never deleted.
                sql = "select ID_DIARIO FROM CONTABIL_DIARIO d\n" +
                        "WHERE d.DATA = " + (rs.getDate(1) != null ? Util.quotarStr(rs.getDate(1)) : "null") + "\nand d.HISTORICO = " + (rs.getString(4) != null ? Util.quotarStr(rs.getString(4)) : "null") + "\n" +
                        "and d.ID_CONTA = " + rs.getInt(6) + "\n" +
                        "and d.ID_EXERCICIO = " + rs.getInt(15) + "\n" +
                        "and d.ID_LANCTO = " + rs.getInt(19) + "\n" +
                        "and d.ID_ORGAO = " + (rs.getString(20) != null ? Util.quotarStr(rs.getString(20)) : "null") + "\n" +
                        "and d.MES = " + rs.getInt(26) + "\n" +
                        "and d.TIPO = " + (rs.getString(28) != null ? Util.quotarStr(rs.getString(28)) : "null") + "\n" +
                        "and d.VALOR = " + rs.getDouble(29);

                ResultSet rs2 = c.createEddyStatement().executeQuery(sql);

                EddyStatement stmt = c.createEddyStatement();


                while (rs2.next()) {

                    sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_DIARIO = " + rs2.getInt(1);

                    stmt = c.createEddyStatement();

                    stmt.executeUpdate(sql);
                    stmt.close();

                }
            }

        } catch (SQLException ex) {
            // SQL failures are reported through Util.erro and are not rethrown, so the caller
            // cannot tell a partial delete from a full one.
            Util.erro("Falha ao Deletar Previsao", ex);
        } finally {
            // The commit runs in finally, so whatever was deleted before an SQLException is
            // committed anyway. If the first query fails, rs is still null and the close call
            // throws a NullPointerException, which is not caught here.
            try {
                rs.getStatement().close();
                c.commit();

            } catch (SQLException ex) {
                Util.erro("Falha ao Deletar Previsao", ex);
            }


        }
    }

}
