package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2016;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class ContabilizacaoNucleo2016 extends contabil.abstrato.ContabilizacaoNucleo {

    /**
     * exibirErro controls whether row failures go to the log. erros records that at least one row
     * failed, and cancelado stops the row loops.
     */
    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;
    private StringBuilder retornoAgendador;

    private void recontabilizarTRC(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        int debito = 0;
        int credito = 0;
        String tipoEvento = "";
        // The posting date is the first business day found from 2 January of the exercise year,
        // and every entry in this run shares it.
        Date data = primeiroDiaUtil(Util.extrairDate("02/01/" + id_exercicio).getDay(), Util.extrairDate("02/01/" + id_exercicio));
        Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();

        String sql = "SELECT a.id_abertura, i.id_debito, i.id_credito, i.tipo_evento, sum(a.valor) FROM contabil_evento_item i" + "\n"
                + "inner join contabil_evento ce on ce.id_evento = i.id_evento" + "\n"
                + "inner join contabil_plano_conta pc on pc.id_regplano = i.id_debito" + "\n"
                + "inner join contabil_abertura a on a.id_regplano  = pc.id_regplano" + "\n"
                + "where ";
        try {
            where = "i.tipo_evento in ('TRI', 'TRC', 'TER', 'TRU')" + "\n"
                    + "and a.id_exercicio = " + id_exercicio + "\n"
                    + "and a.id_orgao = " + Util.quotarStr(id_orgao) + "\n"
                    + "group by  1,2,3,4";

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql + where);
            while (qry.next()) {

                // Column 5 is the opening balance summed per opening, debit account, credit
                // account and event type, as set by "group by 1,2,3,4".
                double valor = qry.getDouble(5);
                debito = qry.getInt(2);
                credito = qry.getInt(3);
                tipoEvento = qry.getNString(4);

                // The sign of the sum decides the direction: a positive sum credits the event's
                // credit account and debits its debit account, while a negative one is made
                // positive and the roles are swapped in the diary, so that the diary never
                // receives a negative value.
                if (valor > 0) {
                    Contabilizacao2016.processarRazao(transacao, id_orgao, 1, id_exercicio, credito, true, valor);
                    Contabilizacao2016.processarRazao(transacao, id_orgao, 1, id_exercicio, debito, false, valor);
                    // The date is passed as the first 10 characters of the default-locale string,
                    // so the format that reaches the diary depends on the JVM locale.
                    Contabilizacao2016.processarDiario(transacao, id_orgao, id_exercicio, 0, tipoEvento, credito, debito, valor, data.toLocaleString().substring(0, 10), lancto, transacao.getSgbd());
                } else {
                    valor = valor * -1;
                    Contabilizacao2016.processarRazao(transacao, id_orgao, 1, id_exercicio, debito, false, valor);
                    Contabilizacao2016.processarRazao(transacao, id_orgao, 1, id_exercicio, credito, true, valor);
                    Contabilizacao2016.processarDiario(transacao, id_orgao, id_exercicio, 0, tipoEvento, debito, credito, valor, data.toLocaleString().substring(0, 10), lancto, transacao.getSgbd());
                }
            }
        } catch (Exception e) {
            System.out.println("Erro no evento -> " + tipoEvento + " \ndescrição do erro -> " + e);
        }
    }

    /**
     * This does the same work as recontabilizarTRC for the TOP, TOF and TAE event types, but
     * passes 0 instead of 1 as the third argument of processarRazao.
     */
    private void recontabilizarTOP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        int debito = 0;
        int credito = 0;
        String tipoEvento = "";
        Date data = primeiroDiaUtil(Util.extrairDate("02/01/" + id_exercicio).getDay(), Util.extrairDate("02/01/" + id_exercicio));
        Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();

        String sql = "SELECT a.id_abertura, i.id_debito, i.id_credito, i.tipo_evento, sum(a.valor) FROM contabil_evento_item i" + "\n"
                + "inner join contabil_evento ce on ce.id_evento = i.id_evento" + "\n"
                + "inner join contabil_plano_conta pc on pc.id_regplano = i.id_debito" + "\n"
                + "inner join contabil_abertura a on a.id_regplano  = pc.id_regplano" + "\n"
                + "where ";
        try {
            where = "i.tipo_evento in ('TOP', 'TOF', 'TAE')" + "\n"
                    + "and a.id_exercicio = " + id_exercicio + "\n"
                    + "and a.id_orgao = " + Util.quotarStr(id_orgao) + "\n"
                    + "group by  1,2,3,4";
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql + where);
            while (qry.next()) {
                double valor = qry.getDouble(5);
                debito = qry.getInt(2);
                credito = qry.getInt(3);
                tipoEvento = qry.getString(4);
                if (valor > 0) {
                    Contabilizacao2016.processarRazao(transacao, id_orgao, 0, id_exercicio, credito, true, valor);
                    Contabilizacao2016.processarRazao(transacao, id_orgao, 0, id_exercicio, debito, false, valor);
                    Contabilizacao2016.processarDiario(transacao, id_orgao, id_exercicio, 0, tipoEvento, credito, debito, valor, data.toLocaleString().substring(0, 10), lancto, transacao.getSgbd());
                } else {
                    valor = valor * -1;
                    // In this branch the debit account is sent with true and the credit account
                    // with false, the reverse of the flags used in the negative branch of
                    // recontabilizarTRC.
                    Contabilizacao2016.processarRazao(transacao, id_orgao, 0, id_exercicio, debito, true, valor);
                    Contabilizacao2016.processarRazao(transacao, id_orgao, 0, id_exercicio, credito, false, valor);
                    Contabilizacao2016.processarDiario(transacao, id_orgao, id_exercicio, 0, tipoEvento, debito, credito, valor, data.toLocaleString().substring(0, 10), lancto, transacao.getSgbd());
                }
            }
        } catch (Exception e) {
            System.out.println("Erro no evento -> " + tipoEvento + " \ndescrição do erro -> " + e);
        }
    }

    /**
     * Reposts the January opening ("ABE") diary entries whose account starts with one of the five
     * 7-digit prefixes. The first pass matches the credit-side account and sends "C", and the
     * second matches the debit-side account and sends "D".
     */
    private void recontabilizarDisponibilidade(EddyConnection transacao, String id_orgao, int id_exercicio) {
        try {
            String sql = "select pc.ID_PLANO as ID_PLANO, d.*" + "\n" + "from CONTABIL_DIARIO D" + "\n"
                    + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA" + "\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA" + "\n"
                    + "where D.TIPO = 'ABE'" + "\n"
                    + "and D.MES = 1 and substring(pc.ID_PLANO from 1 for 7) in ('2371101', '2371201', '2371301', '2371401', '2371501')" + "\n"
                    + "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and D.ID_EXERCICIO = " + id_exercicio;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            // Cancellation is checked before each row, so a cancelled run keeps the rows it has
            // already posted.
            while (qry.next() && !cancelado) {
                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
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

                // id_origem takes the plan code of the side that matched the prefix, which is the
                // credit side in this pass.
                lancto.id_origem = qry.getString("ID_PLANO");
                try {
                    Contabilizacao2016.processarDisponibilidadeABE(transacao, lancto, "C", id_exercicio, id_orgao, transacao.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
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

            sql = "select pd.ID_PLANO as ID_PLANO, d.*" + "\n" + "from CONTABIL_DIARIO D" + "\n"
                    + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA" + "\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA" + "\n"
                    + "where D.TIPO = 'ABE'" + "\n"
                    + "and D.MES = 1 and substring(pd.ID_PLANO from 1 for 7) in ('2371101', '2371201', '2371301', '2371401', '2371501')" + "\n"
                    + "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and D.ID_EXERCICIO = " + id_exercicio;
            qry = transacao.createEddyStatement().executeQuery(sql);
            // The progress count restarts at zero for each pass, not for the method as a whole.
            setProgress(0);
            while (qry.next() && !cancelado) {

                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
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
                // Here ID_PLANO comes from the debit side (pd), because this query aliases
                // pd.ID_PLANO.
                lancto.id_origem = qry.getString("ID_PLANO");
                try {
                    Contabilizacao2016.processarDisponibilidadeABE(transacao, lancto, "D", id_exercicio, id_orgao, transacao.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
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
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the plan register of a level-6 revenue in the global exercise, not in an exercise
     * passed by the caller, and returns 0 when no row matches. Only the first row is read.
     */
    private int getPlanoContaReceita(EddyConnection transacao, String id_receita) {
        int out = 0;
        String sql = "select r.ID_REGPLANO " + "\n"
                + "from CONTABIL_RECEITA r " + "\n"
                + "inner join contabil_plano_conta p on p.id_regplano = r.id_regplano" + "\n"
                + "where r.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and r.NIVEL = 6 " + "\n"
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

    @Override
    public void setRetornoAgendador(StringBuilder retornoAgendador) {
        this.retornoAgendador = retornoAgendador;
    }

    @Override
    public StringBuilder getRetornoAgendador() {
        return retornoAgendador;
    }

    /**
     * Deletes, one ID at a time, every diary row of the exercise that matches the key fields of
     * each distinct diary entry. The mes argument does not filter anything.
     */
    public void deletePrevisaoReceita(EddyConnection c, int exercicio, int mes) {
        ResultSet rs = null;
        try {

            String sql = "select DISTINCT d.DATA, d.DT_PREVISAO, d.ENCERRAMENTO, d.HISTORICO, d.ID_APLICACAO, d.ID_CONTA, d.ID_CONTA_DEST," + "\n"
                    + "d.ID_CONTRATO, d.ID_CONVENIO, d.ID_CREDITO, d.ID_CREDITO, d.ID_CREDORA, d.ID_DESPESA, d.ID_DEVEDORA, d.ID_EXERCICIO," + "\n"
                    + "d.ID_EXERCICIO_FICHA, d.ID_FICHA, d.ID_FORNECEDOR, d.ID_LANCTO, d.ID_ORGAO, d.ID_ORGAO_CONTA, d.ID_ORGAO_CONTA_DEST," + "\n"
                    + "d.ID_RECEITA, d.ID_RECURSO, d.ID_REGEMPENHO, d.MES, d.PREVISAO_ESPECIE, d.TIPO, d.VALOR " + "\n"
                    + "from CONTABIL_DIARIO d" + "\n"
                    + "where D.ID_EXERCICIO = " + exercicio + "\n";

            rs = c.createEddyStatement().executeQuery(sql);
            while (rs.next()) {
                // deletes every diary row that matches this distinct entry
                sql = "select ID_DIARIO FROM CONTABIL_DIARIO d" + "\n"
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
            try {
                rs.getStatement().close();
                c.commit();
            } catch (SQLException ex) {
                Util.erro("Falha ao Deletar Previsao", ex);
            }
        }
    }
}
