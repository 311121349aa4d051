/*
 * Turns the annulment rows of SYRIRIA_ANULACAO_EMPENHO into AnulacaoEmpenho_ entries for current
 * account 11. exportar first gathers the quoted 9-digit prefixes of the linked accounts. That set
 * filters the SQL and is also tested against each row's debit and credit sides in Java. Each
 * matching side becomes one entry whose amount is split into an opening or a period value by
 * month. Entries with the same getIdCorrente() are summed into one before all of them are appended
 * to the caller's list.
 */
package syriria.contascorrentes;

import syriria.LogInterface;
import syriria.contascorrentes.xml.AnulacaoEmpenho_;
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

/**
 * Builds the current-account entries for account 11 from SYRIRIA_ANULACAO_EMPENHO, one per debit or
 * credit side that falls on a linked account, merged by getIdCorrente().
 */
public class AnulacaoEmpenho {
    /**
     * The query is prepared on this connection; exportar closes the statement it creates but
     * leaves the connection open.
     */
    private EddyConnection transacao;
    /**
     * Bound as the first query parameter, passed to Funcao.getContasContaCorrente, and stored as
     * the commitment year of every entry built here.
     */
    private int id_exercicio;
    /**
     * Its text is spliced straight into the SQL as the ID_ORGAO in list, so it must render as a
     * valid SQL list.
     */
    private Conjunto orgaos;
    /**
     * Bound as the second query parameter and compared with each row's MES to decide whether the
     * amount counts as opening or period value.
     */
    private int mes;
    private LogInterface log;
    private boolean validar;
    private boolean calcularSaldoAnterior;


    // calcularSaldoAnterior: considera de 01 até o mês (saldo inicial e corrente) em vez de somente o mês
    public AnulacaoEmpenho(EddyConnection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log, boolean validar, boolean calcularSaldoAnterior) {
        this.transacao = transacao;
        this.id_exercicio = id_exercicio;
        this.orgaos = orgaos;
        this.mes = mes;
        this.log = log;
        this.validar = validar;
        this.calcularSaldoAnterior = calcularSaldoAnterior;
    }
     /**
      * The list passed in only receives new entries, appended once after the whole result set has
      * been read and merged.
      */
     public void exportar(List<ContaCorrente> entradas) throws SQLException {
      Conjunto contasContabeis = new Conjunto();
      // When Global.exercicio is after 2017, the linked accounts are read from the database for
      // current account 11; earlier years use one fixed account.
      if(Global.exercicio > 2017) {
          List<String> contasContaCorrente = new ArrayList();
          contasContaCorrente = Funcao.getContasContaCorrente(transacao, "11", this.id_exercicio);
          for (String conta : contasContaCorrente) {
              if (conta.length() > 9) {
                  conta = conta.substring(0, 9); // Usar contas reduzidas de 9 dígitos.
              }
              // Quoting lets the same value serve as an SQL IN element and as the key that the
              // quoted lookups below compare against.
              contasContabeis.addElemento(Util.quotarStr(conta));
          }
      } else {
          contasContabeis.addElemento("'522920103'");
      }
      
      // contasContabeis is never null here, so this branch is skipped only when a post-2017 lookup
      // returned no accounts.
      if (contasContabeis != null && contasContabeis.size() > 0) {
        // Keyed by getIdCorrente(): the first entry for a key is stored as it is, and later
        // entries with that key are added into it.
        Map<String, ContaCorrente> anulacoes = new HashMap<String, ContaCorrente>();

        // Quebrar o parâmetro, ou usar match do banco (melhorar performance)
        Set<String> contasset = new HashSet<String>();

        // A HashSet lets each row side be checked without scanning the Conjunto; two linked codes
        // with the same first nine digits collapse into one element.
        for (int i = 0; i < contasContabeis.size(); i++) {
          String s = contasContabeis.getElementoAt(i);
          contasset.add(s);
        }

        // Pegar somente as contas das contas correntes
          
        String sql = "select\n"
                + "NATUREZA_DEBITO,\n"
                + "NATUREZA_CREDITO,\n"
                + "ID_REGPLANO_DEBITO,\n"
                + "ID_REGPLANO_CREDITO,\n"
                + "ID_PLANO_DEBITO,\n"
                + "ID_PLANO_CREDITO,\n"
                + "ID_TRIBUNAL,ID_ORGAO,\n"
                + "ID_EMPENHO,\n"
                + "DATA,\n"
                + "UE,\n"
                + "UO,\n"
                + "VALOR,\n"
                + "MES\n"
                + "from SYRIRIA_ANULACAO_EMPENHO\n"
                + "where ID_ORGAO in " + orgaos + " and ID_EXERCICIO = ? and (substring(ID_PLANO_DEBITO, 1, 9) in " + contasContabeis
                + " or substring(ID_PLANO_CREDITO, 1, 9) in " + contasContabeis + ") and MES " + (calcularSaldoAnterior ? "<=" : "=") + " ?";
        
        
        // With calcularSaldoAnterior the query takes months 1 through mes, otherwise mes alone.
        System.out.println(sql);
        // Only the year and month are bound as parameters; the organ and account lists are already
        // part of the SQL text.
        PreparedStatement ps = transacao.prepareStatement(sql);
          ps.setInt(1, id_exercicio);
          ps.setInt(2, mes);
          ResultSet rs = ps.executeQuery();
          // A row passes the query if either side matches, so each side is tested again here, and
          // one row can yield zero, one or two entries.
          while (rs.next()) {
              
            String id_debito = rs.getString("ID_PLANO_DEBITO");
            String id_credito = rs.getString("ID_PLANO_CREDITO");
        
            // The comparison uses the 9-digit prefix of ID_PLANO_DEBITO, as the SQL filter does.
            if (contasset.contains(Util.quotarStr(prefixo9(id_debito)))) {
              AnulacaoEmpenho_ c = new AnulacaoEmpenho_();
                
              // The entry keeps the full plan id, not the 9-digit prefix used for matching.
              c.setContaContabil(id_debito);
              // The organ field of the entity is filled from ID_TRIBUNAL, not ID_ORGAO.
              c.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
                
                c.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
              c.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
              c.getNumeroEmpenho().setAno(id_exercicio);
              c.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));
              // A NULL DATA makes rs.getDate return null, and getTime then throws
              // NullPointerException.
              c.setDataEmissaoAnulacao(new java.util.Date(rs.getDate("DATA").getTime()));

              double vl_inicial, vl_final;
              vl_final = rs.getDouble("VALOR");
              // For example, with mes 6 and calcularSaldoAnterior set, a month-4 row worth 100
              // gives vl_inicial 100 and vl_final 0, while a month-6 row gives 0 and 100. Without
              // the flag every row is month 6, so vl_inicial stays 0.
              if(rs.getInt("mes") < this.mes){
                vl_inicial = vl_final;
                vl_final = 0;
              } else {
                vl_inicial = 0;
              }

              // On the debit side the amounts go in the second and fourth value positions, and the
              // flag is true when NATUREZA_DEBITO is "C". The entry is kept only if this call
              // returns true.
              if(MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(), 0, vl_inicial, 0, vl_final, 
                      rs.getString("NATUREZA_DEBITO").equals("C"))){
                ContaCorrente cc = anulacoes.get(c.getIdCorrente());
                if (cc == null) {
                    anulacoes.put(c.getIdCorrente(), c);
                } else {
                  // The new entry's movement is added into the stored one, and the new object is
                  // then dropped.
                  MovimentoContabil_.acumular(cc.getMovimentoContabil(), c.getMovimentoContabil());
                }

              }              
            }
              
              // This test runs whatever the debit test found, so a row whose two accounts are both
              // linked adds to both.
              if (contasset.contains(Util.quotarStr(prefixo9(id_credito)))) {
              AnulacaoEmpenho_ c = new AnulacaoEmpenho_();
              c.setContaContabil(id_credito);
                
                c.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
                c.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
                
              c.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
              c.getNumeroEmpenho().setAno(id_exercicio);
              c.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));
              c.setDataEmissaoAnulacao(new java.util.Date(rs.getDate("DATA").getTime()));

              double vl_inicial, vl_final;
              vl_final = rs.getDouble("VALOR");
              if(rs.getInt("mes") < this.mes){
                vl_inicial = vl_final;
                vl_final = 0;
              } else {
                vl_inicial = 0;
              }

              // This mirrors the debit call: the amounts sit in the first and third positions, and
              // the flag comes from NATUREZA_CREDITO.
              if(MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(), vl_inicial, 0, vl_final,0,
                      rs.getString("NATUREZA_CREDITO").equals("C"))) {
                ContaCorrente cc = anulacoes.get(c.getIdCorrente());
                if (cc == null) {
                    anulacoes.put(c.getIdCorrente(), c);
                } else {
                  MovimentoContabil_.acumular(cc.getMovimentoContabil(), c.getMovimentoContabil());
                }
              }
            }
          }
          // fechar statement
          rs.getStatement().close();

        // Only the merged values are appended, in HashMap iteration order, which need not follow
        // the query order.
        entradas.addAll(anulacoes.values());
      } else {
        log.addLogItem("Conta Corrente", "Conta corrente 11 - ANULAÇÃO DO EMPENHO não possui contas vinculadas!", TipoItemLog.Atencao);
      }
    }

    /**
     * Null, and codes of nine or fewer characters, come back unchanged; longer codes keep their
     * first nine characters, mirroring substring(..., 1, 9) in the SQL.
     */
    private static String prefixo9(String conta) {
      return (conta != null && conta.length() > 9) ? conta.substring(0, 9) : conta;
    }
}
