/*
 * Builds current-account entries for pension transfers, for export. For the given organs, exercise
 * and month it finds each distinct combination of plan account, entity, resource, application,
 * function, subfunction, program and project posted on the accounts linked to current account 31.
 * exportar picks the account list by exercise, runs the main query, and for each row fills a
 * TransferenciaPrevidenciaria_. Unless validating, it also queries that combination's opening
 * balance and monthly movement on each side. Rows are appended to the caller's list when
 * fixarMovimentoContabil accepts their amounts or when validating. If no accounts are found, only
 * a warning is logged.
 */
package syriria.contascorrentes;

import syriria.LogInterface;
import syriria.contascorrentes.xml.TransferenciaPrevidenciaria_;
import syriria.ppl.xml.MovimentoContabil_;

import componente.EddyConnection;
import componente.Util;

import comum.Funcao;

import contabil.Global;
import contabil.TipoItemLog;

import eddydata.sql.Conjunto;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TransferenciaPrevidenciaria {

    /**
     * Every statement is prepared on this connection; the class closes its statements but never
     * the connection.
     */
    private EddyConnection transacao;
    private int id_exercicio;
    private Conjunto orgaos;
    private int mes;
    private LogInterface log;
    /**
     * When true, no sums are queried, all amounts stay zero and every row is added.
     */
    private boolean validar;
    /**
     * When false, the opening credit and debit stay zero.
     */
    private boolean calcularSaldoAnterior;

    public TransferenciaPrevidenciaria(EddyConnection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log, boolean validar, boolean calcularSaldoAnterior) {
        this.transacao = transacao;
        this.id_exercicio = id_exercicio;
        this.orgaos = orgaos;
        this.mes = mes;
        this.log = log;
        this.validar = validar;
        this.calcularSaldoAnterior = calcularSaldoAnterior;
    }

    /**
     * Appends to entradas and never clears it, so repeated calls accumulate entries in the same
     * list. Any SQLException from the queries propagates to the caller.
     */
    public void exportar(List<ContaCorrente> entradas) throws SQLException {
        // Lista de contas contabeis para o calculo dos movimentos
        Conjunto contasContabeis = new Conjunto();

        // As contas são preenchidas de acordo com o exercício
        if (Global.exercicio > 2017) {
            // Contas vinculadas ao conta corrente 31
            List<String> contasContaCorrente = new ArrayList<String>();
            // Linked accounts are cut to nine characters because the main query compares only the
            // first nine characters of P.ID_PLANO. A ten-character code keeps its first nine and
            // is then quoted for the in clause.
            contasContaCorrente = Funcao.getContasContaCorrente(transacao, "31", id_exercicio);
            for (String conta : contasContaCorrente) {
                if (conta.length() > 9) {
                    conta = conta.substring(0, 9);
                }
                contasContabeis.addElemento(Util.quotarStr(conta));
            }
        } else {
            // For 2017 and earlier, a fixed list of ten nine-character codes is used, already
            // quoted.
            contasContabeis.addElemento("'722110401'");
            contasContabeis.addElemento("'722110402'");
            contasContabeis.addElemento("'722110409'");
            contasContabeis.addElemento("'722110501'");
            contasContabeis.addElemento("'722110502'");
            contasContabeis.addElemento("'722110509'");

            contasContabeis.addElemento("'822110401'");
            contasContabeis.addElemento("'822110402'");

            contasContabeis.addElemento("'822110501'");
            contasContabeis.addElemento("'822110502'");
        }

        // Executar somente se conseguirmos levantar as contas contabeis 
        if ((contasContabeis != null) && (contasContabeis.size() > 0)) {
           
            // A null or empty nature becomes D, so only an explicit C marks a credit account. The
            // resource keeps its first two characters. The application becomes characters 3 to 5
            // followed by characters 6 to 9 cast to integer, which drops their leading zeros. GEN
            // entries are excluded. For month 1 every month up to 1 is taken, otherwise only the
            // given month. Exercise and month are bound parameters 1 and 2.
            String sql = "select distinct\n"
                    + "case coalesce(P.NATUREZA, '') when '' then 'D' else P.NATUREZA end as NATUREZA,\n"
                    + "P.ID_REGPLANO,\n"
                    + "P.ID_PLANO,\n"
                    + "O.ID_TRIBUNAL,\n"
                    + "substring(D.ID_RECURSO from 1 for 2) as ID_RECURSO,\n"
                    + "substring(D.ID_APLICACAO from 3 for 3) || cast(substring(D.ID_APLICACAO from 6 for 4) as INTEGER) as ID_APLICACAO,\n"
                    + "SF.ID_FUNCAO as SUBFUNCAO,\n"
                    + "F.ID_FUNCAO as FUNCAO,\n"
                    + "UE.ID_TRIBUNAL as UE,\n"
                    + "UO.ID_TRIBUNAL as UO,\n"
                    + "FD.ID_REGFUNCAO as ID_REGSUBFUNC,\n"
                    + "F.ID_REGFUNCAO,\n"
                    + "FD.ID_PROGRAMA,FD.ID_PROJETO\n"
                    + "from CONTABIL_DIARIO D\n"
                    + "left join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA\n"
                    + "left join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                    + "left join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = SF.ID_PARENTE\n"
                    + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA or P.ID_REGPLANO = D.ID_DEVEDORA\n"
                    + "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
                    + "left join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = FD.ID_UNIDADE and UE.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                    + "left join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and UO.ID_EXERCICIO = UE.ID_EXERCICIO\n"
                    + "where D.TIPO <> 'GEN' and D.ID_ORGAO in " + orgaos + " and D.ID_EXERCICIO = ? and substring(P.ID_PLANO, 1, 9) in " + contasContabeis + " and D.MES "
                    + (mes == 1 ? "<=" : "=") + " ?";
            System.out.println(sql);
            // ps is reassigned to the sum queries below, so this statement is closed through
            // rs.getStatement() at the end.
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setInt(1, id_exercicio);
            ps.setInt(2, mes);
            ResultSet rs = ps.executeQuery();           
            while (rs.next()) {
                
                // credito goes to fixarMovimentoContabil together with the four amounts.
                boolean credito = Util.extrairStr(rs.getObject("NATUREZA")).equals("C");

                //Movimentos
                double deb = 0, cred = 0;

                //Saldo inicial 
                double deb_ini = 0, cred_ini = 0;

                TransferenciaPrevidenciaria_ t = new TransferenciaPrevidenciaria_();

                t.setContaContabil(rs.getString("ID_PLANO"));

                //Entidade
                int id_tribunal = rs.getInt("ID_TRIBUNAL");
                t.setEntidade(id_tribunal);

                //A ID da Aplicacao: 3 primeiros caracteres + restante com 4 digitos
                String id_aplica = "";
                // Restores the four-digit suffix lost by the integer cast. For an SQL value of
                // 1101, the first three characters are 110 and the remainder parses to 1, which
                // strZero turns into four digits. A null ID_APLICACAO throws here and ends the
                // export.
                id_aplica = rs.getString("ID_APLICACAO").substring(0, 3)
                        + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO").substring(3)), 4);
                t.setCodigoAplicacao(id_aplica);

                //Recurso
                t.setFonteRecursos(rs.getString("ID_RECURSO"));

                //Funcao, Sub Funcao
                t.setFuncao(rs.getString("FUNCAO"));
                t.setSubFuncao(rs.getString("SUBFUNCAO"));

                //Acao
                t.setAcao(rs.getString("ID_PROJETO"));

                //Programa
                t.setPrograma(rs.getString("ID_PROGRAMA"));

                // Both sum queries apply the same filters and differ only in the credit or debit
                // side. Each ends with an open "(D.MES" that the appended suffix completes.
                // Parameters 1 to 9 are the plan id, resource, application in the SQL form from
                // the main query, function, subfunction, program, project, exercise and month. The
                // application matches because both queries compute it with the same expression,
                // and the entity is concatenated rather than bound.
                if (!validar) {
                    String sql_cred = "select sum(D.VALOR) from CONTABIL_DIARIO D\n"
                            + "left join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA\n"
                            + "left join CONTABIL_DESPESA DP on DP.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                            + "left join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                            + "left join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = SF.ID_PARENTE\n"
                            + "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
                            + "where D.ID_CREDORA = ? and substring(D.ID_RECURSO from 1 for 2) = ? and substring(D.ID_APLICACAO from 3 for 3) || cast(substring(D.ID_APLICACAO from 6 for 4) as INTEGER) = ? and F.ID_REGFUNCAO = ? and FD.ID_REGFUNCAO = ? and FD.ID_PROGRAMA = ? and FD.ID_PROJETO = ? and O.ID_TRIBUNAL =  " + id_tribunal + " and D.ID_EXERCICIO = ? and (D.MES";
                    String sql_deb = "select sum(D.VALOR) from CONTABIL_DIARIO D\n"
                            + "left join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA\n"
                            + "left join CONTABIL_DESPESA DP on DP.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                            + "left join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                            + "left join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = SF.ID_PARENTE\n"
                            + "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
                            + "where D.ID_DEVEDORA = ? and substring(D.ID_RECURSO from 1 for 2) = ? and substring(D.ID_APLICACAO from 3 for 3) || cast(substring(D.ID_APLICACAO from 6 for 4) as INTEGER) = ? and F.ID_REGFUNCAO = ? and FD.ID_REGFUNCAO = ? and FD.ID_PROGRAMA = ? and FD.ID_PROJETO = ? and O.ID_TRIBUNAL = " + id_tribunal + " and D.ID_EXERCICIO = ? and (D.MES";

                    if (calcularSaldoAnterior) {
                        // The opening balance covers entries before the month, plus ABE entries of
                        // any month, through "(D.MES < ? or D.TIPO = 'ABE')".
                        ps = transacao.prepareStatement(sql_cred + " < ? or D.TIPO = 'ABE')");
                        ps.setInt(1, rs.getInt("ID_REGPLANO"));
                        ps.setString(2, rs.getString("ID_RECURSO"));
                        ps.setString(3, rs.getString("ID_APLICACAO"));
                        ps.setInt(4, rs.getInt("ID_REGFUNCAO"));
                        ps.setInt(5, rs.getInt("ID_REGSUBFUNC"));
                        ps.setString(6, rs.getString("ID_PROGRAMA"));
                        ps.setString(7, rs.getString("ID_PROJETO"));
                        ps.setInt(8, id_exercicio);
                        ps.setInt(9, mes);
                        ResultSet rs2 = ps.executeQuery();
                        rs2.next();
                        // A sum over no rows is SQL NULL, which getDouble reads as 0. Closing the
                        // statement also closes rs2.
                        cred_ini = rs2.getDouble(1);
                        ps.close();

                        ps = transacao.prepareStatement(sql_deb + " < ? or D.TIPO = 'ABE')");
                        ps.setInt(1, rs.getInt("ID_REGPLANO"));
                        ps.setString(2, rs.getString("ID_RECURSO"));
                        ps.setString(3, rs.getString("ID_APLICACAO"));
                        ps.setInt(4, rs.getInt("ID_REGFUNCAO"));
                        ps.setInt(5, rs.getInt("ID_REGSUBFUNC"));
                        ps.setString(6, rs.getString("ID_PROGRAMA"));
                        ps.setString(7, rs.getString("ID_PROJETO"));
                        ps.setInt(8, id_exercicio);
                        ps.setInt(9, mes);
                        rs2 = ps.executeQuery();
                        rs2.next();
                        deb_ini = rs2.getDouble(1);
                        ps.close();
                    } else {
                        cred_ini = 0;
                        deb_ini = 0;
                    }

                    // The month's movement covers entries in exactly the given month, excluding
                    // ABE, so opening entries are not counted twice. With mes 3, a month-3 REO
                    // entry counts here, while an ABE entry counts only in the opening balance.
                    ps = transacao.prepareStatement(sql_cred + " = ?) and D.TIPO <> 'ABE'");
                    ps.setInt(1, rs.getInt("ID_REGPLANO"));
                    ps.setString(2, rs.getString("ID_RECURSO"));
                    ps.setString(3, rs.getString("ID_APLICACAO"));
                    ps.setInt(4, rs.getInt("ID_REGFUNCAO"));
                    ps.setInt(5, rs.getInt("ID_REGSUBFUNC"));
                    ps.setString(6, rs.getString("ID_PROGRAMA"));
                    ps.setString(7, rs.getString("ID_PROJETO"));
                    ps.setInt(8, id_exercicio);
                    ps.setInt(9, mes);
                    ResultSet rs2 = ps.executeQuery();
                    rs2.next();
                    cred = rs2.getDouble(1);
                    ps.close();

                    ps = transacao.prepareStatement(sql_deb + " = ?) and D.TIPO <> 'ABE'");
                    ps.setInt(1, rs.getInt("ID_REGPLANO"));
                    ps.setString(2, rs.getString("ID_RECURSO"));
                    ps.setString(3, rs.getString("ID_APLICACAO"));
                    ps.setInt(4, rs.getInt("ID_REGFUNCAO"));
                    ps.setInt(5, rs.getInt("ID_REGSUBFUNC"));
                    ps.setString(6, rs.getString("ID_PROGRAMA"));
                    ps.setString(7, rs.getString("ID_PROJETO"));
                    ps.setInt(8, id_exercicio);
                    ps.setInt(9, mes);
                    rs2 = ps.executeQuery();
                    rs2.next();
                    deb = rs2.getDouble(1);
                    ps.close();
                }

                // With validar set, the amounts are all zero and the row is added regardless.
                // Otherwise the row is kept only when fixarMovimentoContabil returns true for
                // these amounts.
                if (MovimentoContabil_.fixarMovimentoContabil(t.getMovimentoContabil(), cred_ini, deb_ini, cred, deb, credito) || validar) {
                    entradas.add(t);
                }
            }
            // Closes the main statement, since ps now holds the last sum statement.
            rs.getStatement().close();
        } 
        else
        {
            // Reached only when the account list is empty, for example when no accounts are linked
            // to current account 31 for the exercise.
            log.addLogItem("Conta Corrente", "Conta corrente 31 - TRANSFERÊNCIA PREVIDENCIÁRIA não possui contas vinculadas!", TipoItemLog.Atencao);
        }
    }
}
