/*
 * Turns the daily-collection rows of SYRIRIA_ARRECADACAO_DIARIA into ArrecadacaoDiaria_ entries
 * for current account 18, one per debit or credit side that falls on a linked account. exportar
 * builds the quoted 9-digit prefix set, uses it in the SQL filter, and tests it again per side in
 * Java. Each matching side first needs a revenue code that ClassificacaoReceita accepts for the
 * row's subversion; otherwise it is logged as critical and produces no entry. Amounts are split
 * into opening or period value by month, and entries sharing getIdCorrente() are merged before
 * being appended.
 */
package syriria.contascorrentes;

import syriria.LogInterface;
import syriria.contascorrentes.xml.ArrecadacaoDiaria_;
import syriria.ppl.xml.MovimentoContabil_;
import syriria.validar.ClassificacaoReceita;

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
 * No exercício de 2012, lançamentos anteriores ao 5o bimestre são validados
 * com a subversão "A".
 *
 * @see syriria.validar.ClassificacaoReceita
 */
public class ArrecadacaoDiaria {
  /**
   * The query is prepared on this connection; only the statement is closed by exportar.
   */
  private EddyConnection transacao; 
  private int id_exercicio;
  /**
   * Spliced verbatim into the SQL as the ID_ORGAO in list.
   */
  private Conjunto orgaos;
  /**
   * Bound as the second query parameter and compared with each row's MES to split amounts into
   * opening and period value.
   */
  private int mes;
  private LogInterface log;
  private boolean validar;
  /**
   * When set, the query uses MES <= ? (months 1 through mes); otherwise it uses MES = ?.
   */
  private boolean calcularSaldoAnterior;
  /**
   * Default subversion given to ClassificacaoReceita.isReceitaValida; individual rows of 2012 can
   * replace it with "A".
   */
  private String subver;

  public ArrecadacaoDiaria(EddyConnection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log, boolean validar, boolean calcularSaldoAnterior, String subver) {
    this.transacao = transacao;
    this.id_exercicio = id_exercicio;
    this.orgaos = orgaos;
    this.mes = mes;
    this.log = log;
    this.validar = validar;
    this.calcularSaldoAnterior = calcularSaldoAnterior;
    this.subver = subver;
  }

  /**
   * Exporta a arrecadação diária das contas vinculadas à conta corrente 18,
   * acumulando os movimentos por conta corrente.
   */
  public void exportar(List<ContaCorrente> entradas) throws SQLException {
      
      Conjunto contasContabeis = new Conjunto();
      // When Global.exercicio is after 2017, the linked accounts come from the database for
      // current account 18; earlier years use one fixed account.
      if(Global.exercicio > 2017) {
          List<String> contasContaCorrente = new ArrayList();
          contasContaCorrente = Funcao.getContasContaCorrente(transacao, "18", this.id_exercicio);
          for (String conta : contasContaCorrente) {
              if (conta.length() > 9) {
                  conta = conta.substring(0, 9); // Usar contas reduzidas de 9 dígitos.
              }
              // The quoted form goes into the SQL IN list and is also the form the per-row lookups
              // compare against.
              contasContabeis.addElemento(Util.quotarStr(conta));
          }
      } else {
          contasContabeis.addElemento("'894110100'");
      }
      // contasContabeis is never null, so the warning branch runs only when a post-2017 lookup
      // returned nothing.
      if (contasContabeis != null && contasContabeis.size() > 0) {
          // Keyed by getIdCorrente(): the first entry for a key is stored, and later ones are
          // accumulated into it.
          Map<String, ContaCorrente> arrecadacao = new HashMap<String, ContaCorrente>();
          // Quebrar o parâmetro, ou usar match do banco (melhorar performance)
        Set<String> contasset = new HashSet<String>();

        // Codes that shared a 9-digit prefix after truncation appear once in the set.
        for (int i = 0; i < contasContabeis.size(); i++) {
            String s = contasContabeis.getElementoAt(i);
            contasset.add(s);
        }
          // Buscar apenas pelos 09 dígitos principais
        String sql = "select\n"
                + "NATUREZA_DEBITO,\n"
                + "NATUREZA_CREDITO,\n"
                + "ID_REGPLANO_DEBITO,\n"
                + "ID_REGPLANO_CREDITO,\n"
                + "ID_PLANO_DEBITO,\n"
                + "ID_PLANO_CREDITO,\n"
                + "ID_TRIBUNAL,\n"
                + "ID_RECEITA,\n"
                + "ID_RECURSO,\n"
                + "ID_APLICACAO,\n"
                + "DATA,\n"
                + "VALOR,\n"
                + "MES\n"
                + "from SYRIRIA_ARRECADACAO_DIARIA\n"
                + "where ID_ORGAO in " + orgaos + " and ID_EXERCICIO = ? and (substring(ID_PLANO_DEBITO, 1, 9) in " + contasContabeis
                + " or substring(ID_PLANO_CREDITO, 1, 9) in " + contasContabeis + ") and MES " + (calcularSaldoAnterior ? "<=" : "=") + " ?";
        
        System.out.println(sql);
        PreparedStatement ps = transacao.prepareStatement(sql);
          // Only the year and month are bound; the organ and account lists are part of the SQL
          // text.
          ps.setInt(1, id_exercicio);
          ps.setInt(2, mes);
          ResultSet rs = ps.executeQuery();
          while (rs.next()) {
              int mes_lancto = rs.getInt("MES");
              // The subversion is chosen per row, so one export can validate rows of the same year
              // under two subversions.
              String subver_ = this.subver;
              // For example, in 2012 a row with MES 4 is validated with "A", while a row with MES
              // 5 keeps this.subver; other years always use this.subver.
              if(this.id_exercicio == 2012) {
                  if (mes_lancto < 5) { // Lançamentos anteriores à participação a partir do 5o bimestre de 2012
                      subver_ = "A";
                  }
              }
              String id_debito = rs.getString("ID_PLANO_DEBITO");
              String id_credito = rs.getString("ID_PLANO_CREDITO");
              // The 9-digit prefix of the plan id is compared, matching the SQL prefix filter.
              if (contasset.contains(Util.quotarStr(prefixoPlano(id_debito)))) {
                  
                  String id_receita = rs.getString("ID_RECEITA");
                  
                  // A missing revenue code is logged as critical with the debit account, and no
                  // entry is built for this side.
                  if(id_receita == null) {
                      log.addLogItem("Receita arrecadar - Conta: " + id_debito, "Sem código de receita no lançamento.", TipoItemLog.Critico);
                      continue;
                  } else if(!ClassificacaoReceita.isReceitaValida(id_receita, id_exercicio, subver_)) {
                      log.addLogItem("Receita arrecadar - Conta: " + id_debito, "Receita inválida.", "Receita: " + id_receita, TipoItemLog.Critico);
                      continue;
                  } else {
                    ArrecadacaoDiaria_ c = new ArrecadacaoDiaria_();
                    // ID_TRIBUNAL becomes the entity of the entry; ID_ORGAO is used only in the
                    // filter.
                    int id_tribunal = rs.getInt("ID_TRIBUNAL");
                    c.setClassificacaoEconomicaReceita(id_receita);
                    c.setContaContabil(id_debito);
                    c.setEntidade(id_tribunal);

                    c.setFonteRecursos(rs.getString("ID_RECURSO"));
                    // ID_APLICACAO must be non-null, at least three characters long and numeric
                    // after the third character. Its first three characters are kept, and the rest
                    // is parsed as an int and given to strZero with width 4. For example,
                    // "1100012" becomes "110" followed by strZero(12, 4). A non-numeric tail
                    // throws NumberFormatException and ends the export.
                    c.setCodigoAplicacao(rs.getString("ID_APLICACAO").substring(0,3) + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO").substring(3)), 4)); 
                    
                    // A NULL DATA makes getTime throw NullPointerException.
                    c.setMesDia(new java.util.Date(rs.getDate("DATA").getTime()));

                      double vl_inicial, vl_final;
                      vl_final = rs.getDouble("VALOR");
                      // For example, with mes 3 and calcularSaldoAnterior set, a month-1 row of 50
                      // goes wholly to vl_inicial, and a month-3 row goes wholly to vl_final.
                      if(rs.getInt("mes") < this.mes){
                        vl_inicial = vl_final;
                        vl_final = 0;
                      } else {
                        vl_inicial = 0;
                      }

                      // On the debit side the amounts fill the second and fourth positions, and
                      // the flag is true when NATUREZA_DEBITO is "C". The entry is stored or
                      // merged only if this call returns true.
                      if(MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(), 0, vl_inicial, 0, vl_final,
                              rs.getString("NATUREZA_DEBITO").equals("C"))) {
                        ContaCorrente cc = arrecadacao.get(c.getIdCorrente());
                        if (cc == null) {
                            arrecadacao.put(c.getIdCorrente(), c);
                        } else {
                            MovimentoContabil_.acumular(cc.getMovimentoContabil(), c.getMovimentoContabil());
                        }
                      }
                  }
              }
              // The credit test does not depend on the debit outcome, so both sides of one row can
              // add entries.
              if (contasset.contains(Util.quotarStr(prefixoPlano(id_credito)))) {
                  
                  String id_receita = rs.getString("ID_RECEITA");
                  
                  // Rejected credit sides are only logged; since nothing follows in the loop body,
                  // the loop then moves to the next row.
                  if(id_receita == null) {
                      log.addLogItem("Receita arrecadar - Conta: " + id_credito, "Sem código de receita no lançamento.", TipoItemLog.Critico);
                  } else if(!ClassificacaoReceita.isReceitaValida(id_receita, id_exercicio , subver_)) {
                      log.addLogItem("Receita arrecadar - Conta: " + id_credito, "Receita inválida.", "Receita: " + id_receita, TipoItemLog.Critico);
                  } else {
                    ArrecadacaoDiaria_ c = new ArrecadacaoDiaria_();
                    
                    int id_tribunal = rs.getInt("ID_TRIBUNAL");
                    c.setClassificacaoEconomicaReceita(id_receita);
                    c.setContaContabil(id_credito);
                    c.setEntidade(id_tribunal);

                    c.setFonteRecursos(rs.getString("ID_RECURSO"));
                    c.setCodigoAplicacao(rs.getString("ID_APLICACAO").substring(0,3) + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO").substring(3)), 4));

                    c.setMesDia(new java.util.Date(rs.getDate("DATA").getTime()));

                      double vl_inicial, vl_final;
                      vl_final = rs.getDouble("VALOR");
                      if(rs.getInt("mes") < this.mes){
                        vl_inicial = vl_final;
                        vl_final = 0;
                      } else {
                        vl_inicial = 0;
                      }

                      // This mirrors the debit call, with the amounts in the first and third
                      // positions and the flag taken from NATUREZA_CREDITO.
                      if(MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(), vl_inicial, 0, vl_final, 0,
                              rs.getString("NATUREZA_CREDITO").equals("C"))) {
                        ContaCorrente cc = arrecadacao.get(c.getIdCorrente());
                        if (cc == null) {
                            arrecadacao.put(c.getIdCorrente(), c);
                        } else {
                            MovimentoContabil_.acumular(cc.getMovimentoContabil(), c.getMovimentoContabil());
                        }
                      }
                  }
              }
          }
          // fechar statement
          rs.getStatement().close();

        // Merged entries are appended in HashMap order.
        entradas.addAll(arrecadacao.values());
      } else {
        log.addLogItem("Conta Corrente", "Conta corrente 18 - ARRECADAÇÃO DIÁRIA não possui contas vinculadas!", TipoItemLog.Atencao);
      }

  }

  /**
   * Mirrors substring(ID_PLANO_..., 1, 9) in the query: null and ids of nine or fewer characters
   * are returned unchanged.
   */
  private static String prefixoPlano(String id) {
    return id != null && id.length() > 9 ? id.substring(0, 9) : id;
  }

}
