/*
 * Turns the restos-a-pagar cancellation rows of SYRIRIA_CANCELAMENTO_RP into CancelamentoRP_
 * entries for current account 17, one per debit or credit side that falls on a linked account.
 * exportar builds the quoted 9-digit prefix set, uses it in the SQL filter, and retests each side
 * of every row in Java. A side without a DATA is logged as critical and dropped. Other sides get
 * their amount split into opening or period value by month, and entries with the same
 * getIdCorrente() are merged before being appended to the caller's list.
 */
package syriria.contascorrentes;

import syriria.LogInterface;
import syriria.contascorrentes.xml.CancelamentoRP_;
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
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CancelamentoRP {
    /**
     * The query is prepared on this connection; exportar closes only its own statement.
     */
    private EddyConnection transacao;
    private int id_exercicio;
    /**
     * Spliced verbatim into the SQL as the ID_ORGAO in list.
     */
    private Conjunto orgaos;
    /**
     * Bound as the second query parameter and compared with each row's MES for the opening/period
     * split.
     */
    private int mes;
    private LogInterface log;
    private boolean validar;
    /**
     * When set, the query takes months 1 through mes (MES <= ?); otherwise it takes mes alone.
     */
    private boolean calcularSaldoAnterior;

    public CancelamentoRP(EddyConnection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log, boolean validar, boolean calcularSaldoAnterior) {
        this.transacao = transacao;
        this.id_exercicio = id_exercicio;
        this.orgaos = orgaos;
        this.mes = mes;
        this.log = log;
        this.validar = validar;
        this.calcularSaldoAnterior = calcularSaldoAnterior;
    }

  /**
   * The caller's list only receives new entries, all appended after the result set has been read.
   */
  public void exportar(List<ContaCorrente> entradas) throws SQLException {
      
      Conjunto contasContabeis = new Conjunto();
      // When Global.exercicio is after 2017, the accounts come from the database for current
      // account 17; earlier years use the five fixed accounts below.
      if(Global.exercicio > 2017) {
          List<String> contasContaCorrente = new ArrayList();
          contasContaCorrente = Funcao.getContasContaCorrente(transacao, "17", this.id_exercicio);
          for (String conta : contasContaCorrente) {
              if (conta.length() > 9) {
                  conta = conta.substring(0, 9); // Usar contas reduzidas de 9 dígitos.
              }
              // The quoted prefix feeds the SQL IN list and the quoted lookups against contasset.
              contasContabeis.addElemento(Util.quotarStr(conta));
          }
      } else {
          contasContabeis.addElemento("'631910000'");
          contasContabeis.addElemento("'631990000'");
          contasContabeis.addElemento("'632910100'");
          contasContabeis.addElemento("'632910200'");
          contasContabeis.addElemento("'632990000'");
      }
      // contasContabeis is never null, so the warning branch runs only when a post-2017 lookup
      // returned no accounts.
      if (contasContabeis != null && contasContabeis.size() > 0) {
          // Keyed by getIdCorrente(): the first entry is stored, and later ones with the same key
          // are summed into it.
          Map<String, ContaCorrente> cancelamentorp = new HashMap<String, ContaCorrente>();

          Set<String> contasset = new HashSet<String>();
          // The HashSet gives each row side a direct membership test, and duplicate prefixes
          // appear once.
          for (int i = 0; i < contasContabeis.size(); i++) {
              String s = contasContabeis.getElementoAt(i);
              contasset.add(s);
        }

        String sql = "select\n"
                + "NATUREZA_DEBITO,\n"
                + "NATUREZA_CREDITO,\n"
                + "ID_REGPLANO_DEBITO,\n"
                + "ID_REGPLANO_CREDITO,\n"
                + "ID_PLANO_DEBITO,\n"
                + "ID_PLANO_CREDITO,\n"
                + "ID_ORGAO,\n"
                + "ID_TRIBUNAL,\n"
                + "ID_REGEMPENHO,\n"
                + "ID_EMPENHO,\n"
                + "ID_EXERCICIO_EMP,\n"
                + "DATA,\n"
                + "UE,\n"
                + "UO,\n"
                + "VALOR,\n"
                + "MES\n"
                + "from SYRIRIA_CANCELAMENTO_RP\n"
                + "where ID_ORGAO in " + this.orgaos + " and ID_EXERCICIO = ? and (substring(ID_PLANO_DEBITO, 1, 9) in " + contasContabeis
                + " or substring(ID_PLANO_CREDITO, 1, 9) in " + contasContabeis + ") and MES " + (calcularSaldoAnterior ? "<=" : "=") + " ?";
        
          // Parameters are id_exercicio and mes. The comparison is <= when
          // calcularSaldoAnterior is set.
          System.out.println(sql);
          PreparedStatement ps = transacao.prepareStatement(sql);
          // Only the year and month are bound; the organ and account lists are already in the SQL
          // text.
          ps.setInt(1, id_exercicio);
          ps.setInt(2, mes);
          ResultSet rs = ps.executeQuery();
          // Each row passed because at least one side matched, so both sides are tested again, and
          // a row may give zero, one or two entries.
          while (rs.next()) {
            String id_debito = rs.getString("ID_PLANO_DEBITO");
            String id_credito = rs.getString("ID_PLANO_CREDITO");
                
            // This matches on the 9-digit prefix of the plan id, as the query filter does.
            if (contasset.contains(Util.quotarStr(id_debito != null && id_debito.length() > 9 ? id_debito.substring(0, 9) : id_debito))) {
                CancelamentoRP_ c = new CancelamentoRP_();
                // The full plan id is stored, not the 9-digit prefix used for matching.
                c.setContaContabil(id_debito);
                // The entity's organ is taken from ID_TRIBUNAL, not ID_ORGAO.
                c.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
                
                c.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
                c.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));

                // The commitment year comes from ID_EXERCICIO_EMP, the commitment's own year,
                // rather than the export year bound in the query.
                c.getNumeroEmpenho().setAno(rs.getInt("ID_EXERCICIO_EMP"));
                c.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));

                // A NULL DATA is logged with the debit account and skipped; continue goes to the
                // next row, whose credit side would read the same NULL DATA.
                if(rs.getDate("DATA") == null){
                  log.addLogItem("Cancelamento de Restos a Pagar", "Problema na data do registro. Talvez seja necessário recontabilizar. ", "ID_PLANO_DEBITO:" + id_debito, TipoItemLog.Critico);
                  continue;
                } else {
                  c.setDataCancelamento(new java.util.Date(rs.getDate("DATA").getTime()));

                  double vl_inicial, vl_final;
                  vl_final = rs.getDouble("VALOR");
                  // For example, with mes 12 and calcularSaldoAnterior set, a month-7 row worth
                  // 300 gives vl_inicial 300 and vl_final 0, and a month-12 row gives 0 and 300.
                  // Without the flag vl_inicial stays 0.
                  if(rs.getInt("mes") < this.mes){
                    vl_inicial = vl_final;
                    vl_final = 0;
                  } else {
                    vl_inicial = 0;
                  }

                  // On the debit side the amounts fill the second and fourth positions, and the
                  // flag is true when NATUREZA_DEBITO is "C". The entry is kept only when the call
                  // returns true.
                  if(MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(), 0, vl_inicial, 0, vl_final, 
                          rs.getString("NATUREZA_DEBITO").equals("C"))){
                    ContaCorrente cc = cancelamentorp.get(c.getIdCorrente());
                    if (cc == null) {
                        cancelamentorp.put(c.getIdCorrente(), c);
                    } else {
                      MovimentoContabil_.acumular(cc.getMovimentoContabil(), c.getMovimentoContabil());
                    }

                  }              
                }
            }
              
              // The credit test runs independently of the debit result, so a row with two linked
              // accounts feeds both.
              if (contasset.contains(Util.quotarStr(id_credito != null && id_credito.length() > 9 ? id_credito.substring(0, 9) : id_credito))) {
                CancelamentoRP_ c = new CancelamentoRP_();
                c.setContaContabil(id_credito);
                
                c.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
                c.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
                
                c.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));

                c.getNumeroEmpenho().setAno(rs.getInt("ID_EXERCICIO_EMP"));
                c.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));

                if(rs.getDate("DATA") == null){
                  // The credit-side message carries no plan id, unlike the debit-side one.
                  log.addLogItem("Cancelamento de Restos a Pagar", "Problema na data do registro. Talvez seja necessário recontabilizar.", TipoItemLog.Critico);
                } else {                
                  c.setDataCancelamento(new java.util.Date(rs.getDate("DATA").getTime()));

                  double vl_inicial, vl_final;
                  vl_final = rs.getDouble("VALOR");
                  if(rs.getInt("mes") < this.mes){
                    vl_inicial = vl_final;
                    vl_final = 0;
                  } else {
                    vl_inicial = 0;
                  }

                  // This mirrors the debit call, with the amounts in the first and third positions
                  // and the flag from NATUREZA_CREDITO.
                  if(MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(), vl_inicial, 0, vl_final,0,
                          rs.getString("NATUREZA_CREDITO").equals("C"))) {
                    ContaCorrente cc = cancelamentorp.get(c.getIdCorrente());
                    if (cc == null) {
                        cancelamentorp.put(c.getIdCorrente(), c);
                    } else {
                      MovimentoContabil_.acumular(cc.getMovimentoContabil(), c.getMovimentoContabil());
                    }
                  }
                }
              }
          }
          // fechar statement
          rs.getStatement().close();

        // The merged entries are appended in HashMap order, which need not follow the query order.
        entradas.addAll(cancelamentorp.values());
      } else {
        log.addLogItem("Conta Corrente", "Conta corrente 17 - CANCELAMENTO DE RP não possui contas vinculadas!", TipoItemLog.Atencao);
      }
  }
}
