package contabil;

import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2017;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ContabilizacaoNucleo2017 extends contabil.abstrato.ContabilizacaoNucleo{

    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;
    private StringBuilder retornoAgendador;

    /**
     * Reprocesses the January opening entries (TIPO 'ABE') of one organ and exercise whose credit
     * or debit account starts with one of the five 2371x01 prefixes. The credit side runs first,
     * then the debit side, each as its own pass. A row with matching accounts on both sides is
     * handled in both passes, once with "C" and once with "D".
     */
    private void recontabilizarDisponibilidade(EddyConnection transacao, String id_orgao, int id_exercicio){
        try{
            // lançamentos de abertura com as contas 2371101..2371501 na credora
            String sql = "select pc.ID_PLANO as ID_PLANO, d.*\n" +
                         "from CONTABIL_DIARIO D\n" +
                         "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
                         "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
                         "where D.TIPO = 'ABE'\n" +
                         "and D.MES = 1 and substring(pc.ID_PLANO from 1 for 7) in ('2371101', '2371201', '2371301', '2371401', '2371501')\n" +
                         "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                         "and D.ID_EXERCICIO = " + id_exercicio;
            // ID_PLANO is aliased from the credit-side account PC, so id_origem below carries the
            // credit account for this pass.
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            // Checking cancelado stops the pass before the next row. Rows already processed stay
            // as they are in the transaction.
            while(qry.next() && !cancelado){
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
                lancto.tipo_evento = "RES";
                lancto.evento = "RES";
                // Every rebuilt entry is dated 2 January of the exercise, so exercise 2017 gives
                // "02/01/2017".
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
                // A failure on one row is logged, if enabled, and sets erros. The loop still goes
                // on to the remaining rows.
                try{
                    Contabilizacao2017.processarDisponibilidadeABE(transacao, lancto, "C", id_exercicio, id_orgao, transacao.getSgbd());
                }catch(Exception e){
                    if(exibirErro){
                        addLogItem("Transferencia resultado", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
                    }
                    erros = true;
                    e.printStackTrace();
                }
                if(progressoInterface != null){
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();
            // lançamentos de abertura com as contas 2371101..2371501 na devedora
            sql = "select pd.ID_PLANO as ID_PLANO, d.*\n" +
                         "from CONTABIL_DIARIO D\n" +
                         "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
                         "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
                         "where D.TIPO = 'ABE'\n" +
                         "and D.MES = 1 and substring(pd.ID_PLANO from 1 for 7) in ('2371101', '2371201', '2371301', '2371401', '2371501')\n" +
                         "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                         "and D.ID_EXERCICIO = " + id_exercicio;
            qry = transacao.createEddyStatement().executeQuery(sql);
            // Progress restarts at zero for the debit pass and counts one step per row.
            setProgress(0);
            while(qry.next() && !cancelado){
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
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
                try{
                    // Same row mapping as the credit pass, but ID_PLANO now comes from the
                    // debit-side account PD and the side passed is "D".
                    Contabilizacao2017.processarDisponibilidadeABE(transacao, lancto, "D", id_exercicio, id_orgao, transacao.getSgbd());
                }catch(Exception e){
                    if(exibirErro){
                        addLogItem("Transferencia resultado", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
                    }
                    erros = true;
                    e.printStackTrace();
                }
                if(progressoInterface != null){
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();
        }catch(Exception e){
            // Query or cursor failures, unlike per-row processing failures, abort the whole
            // method.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the plan record of the level-6 revenue for the global exercise, not for any exercise
     * of the caller. It returns 0 when no revenue matches.
     */
    private int getPlanoContaReceita(EddyConnection transacao, String id_receita){
        int out = 0;
        String sql = "select r.ID_REGPLANO \n" +
                     "from CONTABIL_RECEITA r \n" +
                     "inner join contabil_plano_conta p on p.id_regplano = r.id_regplano\n" +
                     "where r.ID_EXERCICIO = " + Global.exercicio + "\n" +
                     "and r.NIVEL = 6 \n" +
                     "and r.ID_RECEITA = " + Util.quotarStr(id_receita);
        try{
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            if(rs.next()){
                out = rs.getInt(1);
                rs.getStatement().close();
            }
        }catch(Exception e){
            throw new RuntimeException(e);
        }
        return out;
    }

    @Override
    public void setRetornoAgendador(StringBuilder retornoAgendador){
        this.retornoAgendador = retornoAgendador;
    }

    @Override
    public StringBuilder getRetornoAgendador(){
        return retornoAgendador;
    }

    /**
     * For each distinct diary row of the exercise, deletes every diary row equal to it on date,
     * history, account, exercise, entry, organ, month, type and value. The mes argument is not
     * used by the queries.
     */
    public void deletePrevisaoReceita(EddyConnection c, int exercicio, int mes){

        ResultSet rs = null;

        try{
            // The positional reads below depend on this column order. ID_CREDITO appears twice, so
            // removing either copy shifts every later index: ID_EXERCICIO is 15, ID_LANCTO 19,
            // TIPO 28 and VALOR 29.
            String sql = "select DISTINCT d.DATA, d.DT_PREVISAO, d.ENCERRAMENTO, d.HISTORICO, d.ID_APLICACAO, d.ID_CONTA, d.ID_CONTA_DEST,\n"
                    + "d.ID_CONTRATO, d.ID_CONVENIO, d.ID_CREDITO, d.ID_CREDITO, d.ID_CREDORA, d.ID_DESPESA, d.ID_DEVEDORA, d.ID_EXERCICIO,\n"
                    + "d.ID_EXERCICIO_FICHA, d.ID_FICHA, d.ID_FORNECEDOR, d.ID_LANCTO, d.ID_ORGAO, d.ID_ORGAO_CONTA, d.ID_ORGAO_CONTA_DEST,\n"
                    + "d.ID_RECEITA, d.ID_RECURSO, d.ID_REGEMPENHO, d.MES, d.PREVISAO_ESPECIE, d.TIPO, d.VALOR \n"
                    + "from CONTABIL_DIARIO d\n"
                    + "where D.ID_EXERCICIO = " + exercicio + "\n";
            rs = c.createEddyStatement().executeQuery(sql);
            ResultSet rs2;
            EddyStatement stmt;
            while(rs.next()){
                // apaga todos os registros idênticos a esta linha
                sql = "select ID_DIARIO FROM CONTABIL_DIARIO d\n"
                                + "WHERE d.DATA = " + (rs.getDate(1) != null ? Util.quotarStr(rs.getDate(1)) : "null") + "\n"
                                + "and d.HISTORICO = " + (rs.getString(4) != null ? Util.quotarStr(rs.getString(4)) : "null") + "\n"
                                + "and d.ID_CONTA = " + (rs.getInt(6)) + "\n"
                                + "and d.ID_EXERCICIO = " + (rs.getInt(15)) + "\n"
                                + "and d.ID_LANCTO = " + (rs.getInt(19)) + "\n"
                                + "and d.ID_ORGAO = " + (rs.getString(20) != null ? Util.quotarStr(rs.getString(20)) : "null") + "\n"
                                + "and d.MES = " + (rs.getInt(26)) + "\n"
                                + "and d.TIPO = " + (rs.getString(28) != null ? Util.quotarStr(rs.getString(28)) : "null") + "\n"
                                + "and d.VALOR = " + rs.getDouble(29);
                rs2 = c.createEddyStatement().executeQuery(sql);
                stmt = c.createEddyStatement();
                while(rs2.next()){
                    // Rows are deleted one at a time by ID_DIARIO, each with its own statement.
                    sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_DIARIO = " + rs2.getInt(1);
                    stmt = c.createEddyStatement();
                    stmt.executeUpdate(sql);
                    stmt.close();
                }
            }
        }catch(SQLException ex){
            Util.erro("Falha ao Deletar Previsao", ex);
        }finally{
            try{
                rs.getStatement().close();
                c.commit();
            }catch(SQLException ex){
                Util.erro("Falha ao Deletar Previsao", ex);
            }
        }
    }

}
