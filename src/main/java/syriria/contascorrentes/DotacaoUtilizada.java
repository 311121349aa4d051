/*
 * Builds current-account entries of used budget allocation ("dotação utilizada") for one fiscal
 * year, one month and a set of organs, from rows of SYRIRIA_DOTACAO_UTILIZADA whose debit or
 * credit plan account starts with one of a chosen set of nine-character account prefixes. The
 * constructor only stores settings, and exportar does all the work: it picks the account set,
 * turns it into an SQL IN list, runs the query and turns the debit side and the credit side of
 * each row into separate DotacaoUtilizada_ entries. Rows with a bad classification, no function,
 * no resource or a program outside range are logged as critical and skipped. Entries that share a
 * current-account id are merged by accumulating their movements, and the merged entries are
 * appended to the caller's list.
 */
package syriria.contascorrentes;

import syriria.LogInterface;
import syriria.contascorrentes.xml.DotacaoUtilizada_;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DotacaoUtilizada {

  private EddyConnection transacao;
  private int id_exercicio;
  /**
   * Its string form is spliced straight after "ID_ORGAO in" in the query, so it must render as a
   * parenthesised SQL list of organ ids.
   */
  private Conjunto orgaos;
  /**
   * Month being exported; when calcularSaldoAnterior is set, rows of earlier months are read too
   * and their values go into the opening balance instead of the month's movement.
   */
  private int mes;
  private LogInterface log;
  private boolean validar;
  private boolean calcularSaldoAnterior;
  /**
   * Passed unchanged to setClassificacaoDespesa for every entry built.
   */
  private String subver;

  public DotacaoUtilizada(EddyConnection conn,
                          int id_exercicio,
                          Conjunto orgaos,
                          int mes,
                          LogInterface log,
                          boolean validar,
                          boolean calcularSaldoAnterior,
                          String subver) {
    
    this.transacao = conn;
    this.id_exercicio = id_exercicio;
    this.orgaos = orgaos;
    this.mes = mes;
    this.log = log;
    this.validar = validar;
    this.calcularSaldoAnterior = calcularSaldoAnterior;
    this.subver = subver;
    
  }
  
  /**
   * Appends the merged entries to entradas and adds nothing when no linked accounts exist.
   * SQLException from the query goes to the caller, and so do unchecked exceptions raised while
   * reading row fields outside the classification try block, in which case nothing is appended.
   */
  public void exportar(List<ContaCorrente> entradas) throws SQLException {
    Set<String> contas_dotacao = new HashSet<String>();
    // The branch is chosen by the static Global.exercicio, not the id_exercicio field. After 2017
    // the accounts come from those linked to current-account code "27" for this year; for earlier
    // years a fixed list is used.
    if (Global.exercicio > 2017) {
      List<String> contasContaCorrente = new ArrayList<String>();
      contasContaCorrente = Funcao.getContasContaCorrente(transacao,"27", id_exercicio);
      
      for (String str : contasContaCorrente) {
        // Truncating to nine characters makes the codes comparable with the nine-character
        // substring in the query and with prefixo; codes that share the same nine-character prefix
        // collapse into one set entry.
        if (str.length() > 9) {
          str = str.substring(0, 9);
        }
        
        contas_dotacao.add(str);
      }
    } else {

      contas_dotacao.add("622130100");
      contas_dotacao.add("622130200");
      contas_dotacao.add("622130300");
      contas_dotacao.add("622130400");
      
      contas_dotacao.add("632700000");
  
      contas_dotacao.add("791110000");
  
      contas_dotacao.add("791190000");
      contas_dotacao.add("894510000");
      contas_dotacao.add("894520000");
    }
    
    
    StringBuffer contas = new StringBuffer();
    
    // The set is never null here, so only its size decides; with the fixed list it is always
    // non-empty, while the linked-account lookup may return nothing.
    if(contas_dotacao != null && contas_dotacao.size() > 0) {
      for (String str : contas_dotacao) {
        // The first code opens the parenthesis and each later one is preceded by a comma, so
        // {"622130100", "632700000"} becomes ('622130100', '632700000'); HashSet iteration order
        // does not matter inside IN.
        if(contas.length() == 0) {
          contas.append("('").append(str).append("'");
        } else {
          contas.append(", '").append(str).append("'");
        }
      }
      
      contas.append(")"); 

      // Keyed by getIdCorrente, so all rows that describe the same current account end up in one
      // entry.
      Map<String, ContaCorrente> dotacaoUtilizada = new HashMap<String, ContaCorrente>();

      // A row is selected when either side's nine-character prefix is in the list, so the Java
      // loop must check each side again. MES uses "<=" when calcularSaldoAnterior is set and "="
      // otherwise; the two placeholders are the year and the month, in that order.
      String sql = "select\n" +
              "NATUREZA_DEBITO,\n" +
              "NATUREZA_CREDITO,\n" +
              "ID_PLANO_DEBITO,\n" +
              "ID_PLANO_CREDITO,\n" +
              "ID_TRIBUNAL,\n" +
              "ID_RECURSO,\n" +
              "ID_APLICACAO,\n" +
              "ID_RECURSO2,\n" +
              "ID_APLICACAO2,\n" +
              "SUBFUNCAO,\n" +
              "FUNCAO,\n" +
              "UE,\n" +
              "UO,\n" +
              "ID_DESPESA,\n" +
              "ID_PROGRAMA,\n" +
              "ID_ORGAO,\n" +
              "ID_PROJETO,MES,\n" +
              "VALOR,\n" +
              "TIPO,\n" +
              "ID_LANCTO,\n" +
              "TIPO_CONVENIO\n" +
              "FROM SYRIRIA_DOTACAO_UTILIZADA\n" +
              "where ID_ORGAO in "+orgaos+" and ID_EXERCICIO = ? and (substring(ID_PLANO_DEBITO, 1, 9) in "+contas+" or substring(ID_PLANO_CREDITO, 1, 9) in "+contas+") and MES "+ ((calcularSaldoAnterior) ? "<=" : "=") +" ?";
      System.out.println(sql);
      PreparedStatement ps = transacao.prepareStatement(sql);
      ps.setInt(1, id_exercicio);
      ps.setInt(2, mes);
      ResultSet rs = ps.executeQuery();
      // A row can give up to two entries, one for the debit account and one for the credit
      // account. A "continue" in the debit branch skips the whole row, credit side included.
      while (rs.next()) {
        String id_debito = rs.getString("ID_PLANO_DEBITO");
        String id_credito = rs.getString("ID_PLANO_CREDITO");
        
         // prefixo makes a longer plan id match its nine-character prefix, and a null id never
         // matches because HashSet.contains(null) is false for a set of codes.
         if (contas_dotacao.contains(prefixo(id_debito))) {
          DotacaoUtilizada_ d = new DotacaoUtilizada_();
          try {

            String id_despesa = rs.getString("ID_DESPESA");
            
            // From 2020 on, any expense code starting with 33503900 is replaced as a whole, so
            // "3350390001" becomes "33503999". A null code or one shorter than eight characters
            // throws here and lands in the catch below.
            if (Global.exercicio >= 2020) {
              if (id_despesa.substring(0, 8).equals("33503900")) {
                id_despesa = "33503999";
              }
            }
            
            d.setClassificacaoDespesa(id_despesa, id_exercicio, subver);
        
          } catch(Exception ex) {
            ex.printStackTrace();
              log.addLogItem("Dotação utilizada - Conta: "+ id_debito,
                             ex.getMessage()+ "; Tipo: "+ rs.getString("TIPO") + "; Id.: "+rs.getString("ID_LANCTO"),
                             TipoItemLog.Critico);
            continue;
          }          
          // A null or blank function skips the row; the credit side of the same row is not
          // processed either.
          if (rs.getString("FUNCAO") == null || rs.getString("FUNCAO").trim().equals("")) {
              log.addLogItem("Dotação utilizada - Conta: "+ id_debito,
                             "Registro sem função; Tipo: "+ rs.getString("TIPO") + "; Id.: "+rs.getString("ID_LANCTO"),
                             TipoItemLog.Critico);
            continue;            
          } 
          d.setContaContabil(id_debito);
          d.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
          d.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
          d.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
          String id_aplica = "";
          // On the debit side a null or "0" application code counts as missing; the credit side
          // instead rejects null or blank.
          if (rs.getString("ID_APLICACAO") == null || rs.getString("ID_APLICACAO").equals("0")) {
            log.addLogItem("Dotação utilizada - Conta: "+ id_debito,
                           "Registro sem recurso; Tipo: "+ rs.getString("TIPO") + "; Id.: "+rs.getString("ID_LANCTO"),
                           TipoItemLog.Critico);
            continue;            
          } else {
            // When the text after the first three characters is shorter than seven characters, it
            // is parsed as an integer and rebuilt with Util.Texto.strZero at width 4 behind the
            // three-character head. A non-numeric tail, or a code shorter than three characters,
            // throws outside the try block and ends exportar.
            if (rs.getString("ID_APLICACAO").substring(3).length() < 7) {
              id_aplica = rs.getString("ID_APLICACAO").substring(0,3) + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO").substring(3)),4);
            } else
              id_aplica = rs.getString("ID_APLICACAO");
          }
          
          d.setCodigoAplicacao(id_aplica);
          d.setFonteRecursos(rs.getString("ID_RECURSO"));
          d.setFuncao(rs.getString("FUNCAO"));
          d.setSubFuncao(rs.getString("SUBFUNCAO"));
          d.setAcao(rs.getString("ID_PROJETO"));
          String id_programa = rs.getString("ID_PROGRAMA");
          // A null or non-numeric program id throws NumberFormatException out of exportar. A
          // numeric one outside 0 to 32766 is logged and the row is skipped.
          int prog = new Integer(id_programa);
          if (prog < 0 || prog> 32766) {
              log.addLogItem("Dotação utilizada - Conta: "+ id_debito,
                             "Código do programa inválido.",
                             "Programa: "+id_programa,
                             TipoItemLog.Critico);
              continue;
          }
          d.setPrograma(id_programa);
          double vl = rs.getDouble("VALOR");
          double vl_inicial = 0.0;
          // Only rows from months before mes can reach this, and only when calcularSaldoAnterior
          // widened the query. With mes = 5 and a row of MES = 3, VALOR = 100, the opening value
          // is 100 and the month's value is 0.
          if (rs.getInt("MES") < mes) {
            vl_inicial = vl;
            vl = 0;
          } else
            vl_inicial = 0;
          
          if (Global.exercicio >= 2020) {
            // From 2020 on TIPO_CONVENIO must be non-null, since trim on null throws out of
            // exportar.
            d.setTipoConvenio(rs.getString("TIPO_CONVENIO").trim());
          }
          
          // The blocks from here on may each overwrite the application code and resource source,
          // so the last matching block wins. A PGE row on 895510000 that has both secondary fields
          // ends with the secondary pair: the 895510000 block restores the primary pair, but the
          // PGE block for 895510000/895520000 runs after it and sets the secondary pair again.
          if (rs.getString("TIPO").equals("PGE") && rs.getString("ID_APLICACAO2") != null && rs.getString("ID_RECURSO2") != null) {
            if (rs.getString("ID_APLICACAO2").substring(3).length() < 7) {
              id_aplica = rs.getString("ID_APLICACAO2").substring(0,3) + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO2").substring(3)),4);
            } else
              id_aplica = rs.getString("ID_APLICACAO2");
            
            d.setCodigoAplicacao(id_aplica);
            d.setFonteRecursos(rs.getString("ID_RECURSO2"));
          }

          // For account 895510000 the primary pair is put back, undoing the general PGE override
          // unless a later block sets it again.
          if (id_debito.equals("895510000") && rs.getString("ID_APLICACAO") != null && rs.getString("ID_RECURSO") != null) {
            if (rs.getString("ID_APLICACAO").substring(3).length() < 7) {
              id_aplica = rs.getString("ID_APLICACAO").substring(0, 3) + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO").substring(3)),4);
            } else
              id_aplica = rs.getString("ID_APLICACAO");
            
            d.setCodigoAplicacao(id_aplica);
            d.setFonteRecursos(rs.getString("ID_RECURSO"));
          }
          
          if(rs.getString("TIPO").equals("PGE") && (id_debito.equals("895510000") || id_debito.equals("895520000"))) {

            
            if(rs.getString("ID_APLICACAO2") != null && rs.getString("ID_RECURSO2") != null) {
              if(rs.getString("ID_APLICACAO2").substring(3).length() < 7) {
                id_aplica = rs.getString("ID_APLICACAO2").substring(0, 3) + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO2").substring(3)), 4);
              } else {
                id_aplica = rs.getString("ID_APLICACAO2");
              }

              d.setCodigoAplicacao(id_aplica);
              d.setFonteRecursos(rs.getString("ID_RECURSO2"));
            }
          }

          // JDBC column labels are case-insensitive, so "tipo" reads the same TIPO column. PEA
          // rows on 895520000 take the secondary pair.
          if(id_debito.equals("895520000") && rs.getString("ID_APLICACAO2") != null && rs.getString("ID_RECURSO2") != null && rs.getString("tipo").equals("PEA")) {
            
            
            if(rs.getString("ID_APLICACAO2") != null && rs.getString("ID_RECURSO2") != null) {
              if(rs.getString("ID_APLICACAO2").substring(3).length() < 7) {
                id_aplica = rs.getString("ID_APLICACAO2").substring(0, 3) + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO2").substring(3)), 4);
              } else {
                id_aplica = rs.getString("ID_APLICACAO2");
              }

              d.setCodigoAplicacao(id_aplica);
              d.setFonteRecursos(rs.getString("ID_RECURSO2"));
            }
          }          

          // RER rows on 895510000 keep the primary pair, the same result the 895510000 block
          // already gave.
          if (rs.getString("TIPO").equals("RER") && id_debito.equals("895510000") && rs.getString("ID_APLICACAO") != null && rs.getString("ID_RECURSO") != null) {
            if(rs.getString("ID_APLICACAO").substring(3).length() < 7) {
              id_aplica = rs.getString("ID_APLICACAO").substring(0, 3) + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO").substring(3)), 4);
            } else {
              id_aplica = rs.getString("ID_APLICACAO");
            }

            d.setCodigoAplicacao(id_aplica);
            d.setFonteRecursos(rs.getString("ID_RECURSO"));
          }

          // E14 rows on 895520000 take the secondary pair.
          if(rs.getString("TIPO").equals("E14") && id_debito.equals("895520000") && rs.getString("ID_APLICACAO2") != null && rs.getString("ID_RECURSO2") != null) {
            if(rs.getString("ID_APLICACAO2").substring(3).length() < 7) {
              id_aplica = rs.getString("ID_APLICACAO2").substring(0, 3) + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO2").substring(3)), 4);
            } else {
              id_aplica = rs.getString("ID_APLICACAO2");
            }

            d.setCodigoAplicacao(id_aplica);
            d.setFonteRecursos(rs.getString("ID_RECURSO2"));
          }          
          
          
          // On the debit side the opening value and the month's value go in the second and fourth
          // arguments, and the flag tells whether the debit nature is "C"; a null NATUREZA_DEBITO
          // throws out of exportar. The entry is kept only when this call returns true.
          if (MovimentoContabil_.fixarMovimentoContabil(d.getMovimentoContabil(),
                                                        0.0,
                                                        vl_inicial,
                                                        0.0,
                                                        vl,
                                                        rs.getString("NATUREZA_DEBITO").equals("C") 
                                                        )) {
            // The first entry seen for an id is stored as is; each later one only adds its
            // movement into that stored entry and is then dropped.
            ContaCorrente cc = dotacaoUtilizada.get(d.getIdCorrente());
            if (cc == null)
              dotacaoUtilizada.put(d.getIdCorrente(), d);
            else {
              MovimentoContabil_.acumular(cc.getMovimentoContabil(), d.getMovimentoContabil());
            }
          }
        }
        // This is a separate check, not an else branch, so a row whose two sides both match gives
        // a debit entry and a credit entry that are merged under their own ids.
        if (contas_dotacao.contains(prefixo(id_credito)))  {
          DotacaoUtilizada_ d = new DotacaoUtilizada_();
          try {

            String id_despesa = rs.getString("ID_DESPESA");
            if (Global.exercicio >= 2020) {
              if (id_despesa.substring(0, 8).equals("33503900")) {
                id_despesa = "33503999";
              }
            }
            
            d.setClassificacaoDespesa(id_despesa, id_exercicio, subver);
          } catch(Exception ex) {
            ex.printStackTrace();            
            log.addLogItem("Dotação utilizada - Conta: "+ id_credito,
                           ex.getMessage()+ "; Tipo: "+ rs.getString("TIPO") + "; Id.: "+rs.getString("ID_LANCTO"),
                           TipoItemLog.Critico);
            continue;
          }
          if (rs.getString("FUNCAO") == null || rs.getString("FUNCAO").trim().equals("")) {
            log.addLogItem("Dotação utilizada - Conta: "+ id_credito,
                           "Registro sem função; Tipo: "+ rs.getString("TIPO") + "; Id.: "+rs.getString("ID_LANCTO"),
                           TipoItemLog.Critico);
            continue;            
          } else {
            // The credit side does not treat "0" as missing, unlike the debit side, so such a code
            // goes on to the normalisation below.
            if (rs.getString("ID_APLICACAO") == null || rs.getString("ID_APLICACAO").trim().equals("")) {
              log.addLogItem("Dotação utilizada - Conta: "+ id_credito,
                             "Registro sem recurso; Tipo: "+ rs.getString("TIPO") + "; Id.: "+rs.getString("ID_LANCTO"),
                             TipoItemLog.Critico);
              continue;            
            } else {
              d.setContaContabil(id_credito);
              d.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
              d.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
              d.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
              String id_aplica = "";
              if (rs.getString("ID_APLICACAO").substring(3).length() < 7) {
                id_aplica = rs.getString("ID_APLICACAO").substring(0,3) + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO").substring(3)),4);
              } else
                id_aplica = rs.getString("ID_APLICACAO");
              
              d.setCodigoAplicacao(id_aplica);
              d.setFonteRecursos(rs.getString("ID_RECURSO"));
              d.setFuncao(rs.getString("FUNCAO"));
              d.setSubFuncao(rs.getString("SUBFUNCAO"));
              d.setAcao(rs.getString("ID_PROJETO"));
              String id_programa = rs.getString("ID_PROGRAMA");
              int prog = new Integer(id_programa);
              if (prog< 0 || prog> 32766) {
                log.addLogItem("Dotação utilizada - Conta: "+ id_credito,
                               "Código do programa inválido.",
                               "Programa: "+id_programa,
                               TipoItemLog.Critico);
                continue;
              }
              d.setPrograma(id_programa);
              double vl = rs.getDouble("VALOR");
              double vl_inicial = 0.0;
              if (rs.getInt("MES") < mes) {
                vl_inicial = vl;
                vl = 0;
              } else
                vl_inicial = 0;
              
              if (Global.exercicio >= 2020) {
                d.setTipoConvenio(rs.getString("TIPO_CONVENIO").trim());
              }
              
              // The overrides below follow the debit side's order and conditions, tested against
              // the credit account instead.
              if (rs.getString("TIPO").equals("PGE") && rs.getString("ID_APLICACAO2") != null && rs.getString("ID_RECURSO2") != null) {
                if (rs.getString("ID_APLICACAO2").substring(3).length() < 7) {
                  id_aplica = rs.getString("ID_APLICACAO2").substring(0,3) + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO2").substring(3)),4);
                } else
                  id_aplica = rs.getString("ID_APLICACAO2");
                
                d.setCodigoAplicacao(id_aplica);
                d.setFonteRecursos(rs.getString("ID_RECURSO2"));
              }
              if (id_credito.equals("895510000") && rs.getString("ID_APLICACAO") != null && rs.getString("ID_RECURSO") != null) {
                if (rs.getString("ID_APLICACAO").substring(3).length() < 7) {
                  id_aplica = rs.getString("ID_APLICACAO").substring(0, 3) + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO").substring(3)),4);
                } else
                  id_aplica = rs.getString("ID_APLICACAO");
                
                d.setCodigoAplicacao(id_aplica);
                d.setFonteRecursos(rs.getString("ID_RECURSO"));
              }
              
              if(rs.getString("TIPO").equals("PGE") && (id_credito.equals("895510000") || id_credito.equals("895520000"))) {
      
                  
                  if(rs.getString("ID_APLICACAO2") != null && rs.getString("ID_RECURSO2") != null) {
                    if(rs.getString("ID_APLICACAO2").substring(3).length() < 7) {
                      id_aplica = rs.getString("ID_APLICACAO2").substring(0, 3) + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO2").substring(3)), 4);
                    } else {
                      id_aplica = rs.getString("ID_APLICACAO2");
                    }
      
                    d.setCodigoAplicacao(id_aplica);
                    d.setFonteRecursos(rs.getString("ID_RECURSO2"));
                  }
                }
      
                if(id_credito.equals("895520000") && rs.getString("ID_APLICACAO2") != null && rs.getString("ID_RECURSO2") != null && rs.getString("tipo").equals("PEA")) {
                  
                  
                  if(rs.getString("ID_APLICACAO2") != null && rs.getString("ID_RECURSO2") != null) {
                    if(rs.getString("ID_APLICACAO2").substring(3).length() < 7) {
                      id_aplica = rs.getString("ID_APLICACAO2").substring(0, 3) + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO2").substring(3)), 4);
                    } else {
                      id_aplica = rs.getString("ID_APLICACAO2");
                    }
      
                    d.setCodigoAplicacao(id_aplica);
                    d.setFonteRecursos(rs.getString("ID_RECURSO2"));
                  }
                }          
      
                if (rs.getString("TIPO").equals("RER") && id_credito.equals("895510000") && rs.getString("ID_APLICACAO") != null && rs.getString("ID_RECURSO") != null) {
                  if(rs.getString("ID_APLICACAO").substring(3).length() < 7) {
                    id_aplica = rs.getString("ID_APLICACAO").substring(0, 3) + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO").substring(3)), 4);
                  } else {
                    id_aplica = rs.getString("ID_APLICACAO");
                  }
      
                  d.setCodigoAplicacao(id_aplica);
                  d.setFonteRecursos(rs.getString("ID_RECURSO"));
                }
      
                if(rs.getString("TIPO").equals("E14") && id_credito.equals("895520000") && rs.getString("ID_APLICACAO2") != null && rs.getString("ID_RECURSO2") != null) {
                  if(rs.getString("ID_APLICACAO2").substring(3).length() < 7) {
                    id_aplica = rs.getString("ID_APLICACAO2").substring(0, 3) + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO2").substring(3)), 4);
                  } else {
                    id_aplica = rs.getString("ID_APLICACAO2");
                  }
      
                  d.setCodigoAplicacao(id_aplica);
                  d.setFonteRecursos(rs.getString("ID_RECURSO2"));
                }          

              
              // On the credit side the opening value and the month's value go in the first and
              // third arguments, the mirror of the debit call, and the flag reads
              // NATUREZA_CREDITO.
              if (MovimentoContabil_.fixarMovimentoContabil(d.getMovimentoContabil(),
                                                            vl_inicial,
                                                            0.0,
                                                            vl,
                                                            0,
                                                            rs.getString("NATUREZA_CREDITO").equals("C")
                                                            )) {
                ContaCorrente cc = dotacaoUtilizada.get(d.getIdCorrente());
                if (cc == null)
                  dotacaoUtilizada.put(d.getIdCorrente(), d);
                else {
                  MovimentoContabil_.acumular(cc.getMovimentoContabil(), d.getMovimentoContabil());
                }
              }
            }
          }
        }      
      }
      // Closing the statement also closes its result set.
      rs.getStatement().close();
      // Entries are appended in HashMap order, which follows no particular sorting.
      entradas.addAll(dotacaoUtilizada.values());
      dotacaoUtilizada = null;
      System.gc();
    } else {
      // Only a warning is logged; the caller's list is left unchanged.
      log.addLogItem("Conta Corrente",
                     "Conta corrente 27 - DOTAÇÃO UTILIZADA não possui contas vinculadas!",
                     TipoItemLog.Atencao);
    }
  }

  /**
   * Returns the first nine characters of a longer code and returns shorter codes and null
   * unchanged, matching the truncation applied to the account set.
   */
  private static String prefixo(String conta) {
    return conta != null && conta.length() > 9 ? conta.substring(0, 9) : conta;
  }
  
}
