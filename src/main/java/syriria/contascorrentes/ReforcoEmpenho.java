/*
 * Builds commitment-reinforcement current-account entries from the accounting diary for the
 * selected bodies, year and month, and appends them to a caller's list. exportar collects the
 * nine-character account codes and lists the distinct diary entries on those accounts, with their
 * commitment, issue date and budget units. Outside validation mode it sums the credits and debits
 * of each account and commitment into an opening balance and the month's movement. Each row
 * becomes its own ReforcoEmpenho_ record, with no merging. When no account is linked, only a
 * warning is logged.
 */
package syriria.contascorrentes;

import syriria.LogInterface;
import syriria.contascorrentes.xml.ReforcoEmpenho_;
import syriria.ppl.xml.MovimentoContabil_;

import componente.EddyConnection;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.sql.Conjunto;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ReforcoEmpenho {

    private EddyConnection transacao;
    private int id_exercicio;
    private Conjunto orgaos;
    private int mes;
    private LogInterface log;
    private boolean validar;
	private boolean calcularSaldoAnterior;

    public ReforcoEmpenho(EddyConnection transacao,int id_exercicio, Conjunto orgaos, int mes, LogInterface log,
            boolean validar,boolean calcularSaldoAnterior) {
        this.transacao = transacao;
        this.id_exercicio = id_exercicio;
        this.orgaos = orgaos;
        this.mes = mes;
        this.log = log;
        this.validar = validar;
		this.calcularSaldoAnterior = calcularSaldoAnterior;
    }

    /**
     * In validation mode every row is added with zero sums; otherwise a row is added only when
     * fixarMovimentoContabil accepts its movement.
     */
    public void exportar(java.util.List<ContaCorrente> entradas) throws SQLException {
        Conjunto contasContabeis = new Conjunto();
        // After 2017 the accounts of current-account type "10" are read, cut to nine characters
        // and quoted for the SQL in-list; earlier years use one fixed code.
        if(Global.exercicio>2017) {
            java.util.List<String> contasContaCorrente = new ArrayList<String>();
            contasContaCorrente = Funcao.getContasContaCorrente(transacao, "10", id_exercicio);
            for(String conta: contasContaCorrente) {
                if(conta.length() > 9) {
                    conta = conta.substring(0, 9);
                }
                contasContabeis.addElemento(Util.quotarStr(conta));
            }
        }else {
            contasContabeis.addElemento("'522920102'");
        }
        
        if (contasContabeis != null && contasContabeis.size() > 0) {

            // The plan join matches the account on either side of an entry, and distinct drops
            // repeated rows. A null or empty NATUREZA is read as 'D', and 'GEN' entries are
            // excluded. UO is the parent of the expense form's unit UE, and the month test is <=
            // only when mes is 1.
            String sql = "select distinct\n"
                    + "case coalesce(P.NATUREZA, '') when '' then 'D' else P.NATUREZA end as NATUREZA,\n" 
                    + "P.ID_REGPLANO,\n"
                    + "P.ID_PLANO,\n"
                    + "O.ID_TRIBUNAL,E.ID_REGEMPENHO,\n"
                    + "E.ID_EMPENHO,\n"
                    + "D.ID_ORGAO,\n"
                    + "E.DATA,\n" 
                    + "UE.ID_TRIBUNAL as UE,\n"
                    + "UO.ID_TRIBUNAL as UO\n" 
                    + "from CONTABIL_DIARIO D\n"
                    + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA or P.ID_REGPLANO = D.ID_DEVEDORA\n"
                    + "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n" 
                    + "left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_REGEMPENHO\n"
                    + "left join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and D.ID_EXERCICIO_FICHA = FD.ID_EXERCICIO\n"
                    + "left join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = FD.ID_UNIDADE and UE.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                    + "left join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and UO.ID_EXERCICIO = UE.ID_EXERCICIO\n"
                    + "where D.TIPO <> 'GEN' and D.ID_ORGAO in " + orgaos + " and D.ID_EXERCICIO = ? and substring(P.ID_PLANO, 1, 9) in " + contasContabeis + " and D.MES " + (mes == 1 ? "<=" : "=") + " ?\n"
                    + "order by D.DATA";

            System.out.println(sql);
            
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setInt(1, id_exercicio);
            ps.setInt(2, mes);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // credito is true only for nature 'C'.
                boolean credito = Util.extrairStr(rs.getObject("NATUREZA")).equals("C");
                ReforcoEmpenho_ p = new ReforcoEmpenho_();
                p.setContaContabil(rs.getString("ID_PLANO"));
                p.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
                p.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
                p.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
                p.getNumeroEmpenho().setAno(id_exercicio);
                p.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));
                p.setDataEmissaoReforco(new java.util.Date(rs.getDate("DATA").getTime()));
                double deb = 0, cred = 0, deb_ini = 0, cred_ini = 0;
                // The four sums are queried only outside validation mode; in validation mode all
                // of them stay 0.
                if (!validar) {
                    // Both base texts end in an open "(D.MES" that each use completes, giving
                    // "(D.MES < ? or D.TIPO = 'ABE')" for the opening balance and "(D.MES = ?) and
                    // D.TIPO <> 'ABE'" for the month, so 'ABE' entries count only as opening.
                    String sql_cred = "select sum(D.VALOR) from CONTABIL_DIARIO D\n"
                            + "left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_REGEMPENHO\n"
                            + "where D.ID_CREDORA = ? and E.ID_REGEMPENHO = ? and D.ID_ORGAO = ? and D.ID_EXERCICIO = ? and (D.MES";
                    String sql_deb = "select sum(D.VALOR) from CONTABIL_DIARIO D\n"
                            + "left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_REGEMPENHO\n"
                            + "where D.ID_DEVEDORA = ? and E.ID_REGEMPENHO = ? and D.ID_ORGAO = ? and D.ID_EXERCICIO = ? and (D.MES";
					// With calcularSaldoAnterior the opening balance is every entry before mes
					// plus every 'ABE' entry; otherwise it stays zero.
					if(calcularSaldoAnterior)
					{
						// Reassigning ps does not touch the main query, because rs keeps its own
						// statement, which is closed through rs.getStatement() after the loop.
						ps = transacao.prepareStatement(sql_cred + " < ? or D.TIPO = 'ABE')");
						ps.setInt(1, rs.getInt("ID_REGPLANO"));
						ps.setInt(2, rs.getInt("ID_REGEMPENHO"));
						ps.setString(3, rs.getString("ID_ORGAO"));
						ps.setInt(4, id_exercicio);
						ps.setInt(5, mes);
						ResultSet rs2 = ps.executeQuery();
						// A SUM over no rows yields SQL NULL, which getDouble reads as 0.
						rs2.next();
						cred_ini = rs2.getDouble(1);
						ps.close();
						ps = transacao.prepareStatement(sql_deb + " < ? or D.TIPO = 'ABE')");
						ps.setInt(1, rs.getInt("ID_REGPLANO"));
						ps.setInt(2, rs.getInt("ID_REGEMPENHO"));
						ps.setString(3, rs.getString("ID_ORGAO"));
						ps.setInt(4, id_exercicio);
						ps.setInt(5, mes);
						rs2 = ps.executeQuery();
						rs2.next();
						deb_ini = rs2.getDouble(1);
						ps.close();
					}
					else
					{
						cred_ini = 0;
                        deb_ini = 0;
					}
                    ps = transacao.prepareStatement(sql_cred + " = ?) and D.TIPO <> 'ABE'");
                    ps.setInt(1, rs.getInt("ID_REGPLANO"));
                    ps.setInt(2, rs.getInt("ID_REGEMPENHO"));
                    ps.setString(3, rs.getString("ID_ORGAO"));
                    ps.setInt(4, id_exercicio);
                    ps.setInt(5, mes);
                    ResultSet rs2 = ps.executeQuery();
                    rs2.next();
                    cred = rs2.getDouble(1);
                    ps.close();
                    ps = transacao.prepareStatement(sql_deb + " = ?) and D.TIPO <> 'ABE'");
                    ps.setInt(1, rs.getInt("ID_REGPLANO"));
                    ps.setInt(2, rs.getInt("ID_REGEMPENHO"));
                    ps.setString(3, rs.getString("ID_ORGAO"));
                    ps.setInt(4, id_exercicio);
                    ps.setInt(5, mes);
                    rs2 = ps.executeQuery();
                    rs2.next();
                    deb = rs2.getDouble(1);
                    ps.close();
                }
                // Arguments go in this order: credit opening, debit opening, credit movement,
                // debit movement, then the nature flag.
                if (MovimentoContabil_.fixarMovimentoContabil(p.getMovimentoContabil(),
                        cred_ini,
                        deb_ini,
                        cred,
                        deb,
                        credito)
                        || validar) {
                    entradas.add(p);
                }
            }
            rs.getStatement().close();
        } else {
            log.addLogItem("Conta Corrente", "Conta corrente 10 - REFORÇO DO EMPENHO não possui contas vinculadas!", contabil.TipoItemLog.Atencao);
        }
    }
}
