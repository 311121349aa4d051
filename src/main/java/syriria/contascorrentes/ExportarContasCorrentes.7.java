package syriria.contascorrentes;

import syriria.ExportarSyririaAbstrato;
import syriria.LogInterface;
import syriria.cadastroscontabeis.xml.CNPJ_;
import syriria.cadastroscontabeis.xml.CPF_;
import syriria.cadastroscontabeis.xml.IdentificacaoEspecial_;
import syriria.cadastroscontabeis.xml.IdentificacaoInscricaoGenerica_;
import syriria.contascorrentes.xml.CredorFornecedor_;
import syriria.contascorrentes.xml.IdentificadorReceitas_;
import syriria.ppl.xml.MovimentoContabil_;
import syriria.validar.ClassificacaoReceita;

import componente.Acesso;
import componente.EddyConnection;

import contabil.Global;
import contabil.TipoItemLog;

import eddydata.sql.Conjunto;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Exports the SYRIRIA current accounts. The prepararMapaAnterior methods take the previous period's
 * map keyed by getIdCorrente and return a new map in the current chart of accounts.
 */
public class ExportarContasCorrentes extends ExportarSyririaAbstrato {

    /**
     * This value is also passed to ClassificacaoReceita.isReceitaValida for every opening revenue
     * row.
     */
    private static Integer id_exercicio;  // Usado na versao 2012 para separar ids de receita válidos antes e depois de 05-2012.
    private Map mapaAnterior;




    /**
     * Remaps the previous entries with getMapaContas2014, then adds revenue identifiers from
     * opening entries in months 0 and 1. The ContaCorrente objects of mapaAnterior are changed in
     * place and reused in the result.
     */
    private static Map<String, ContaCorrente> prepararMapaAnterior2014(Acesso a, Map<String, ContaCorrente> mapaAnterior, 
                                                                       int mes, LogInterface log, Conjunto orgaos,
                                                                       String subver, EddyConnection transacao) throws SQLException {
        Map<String, String> mapContas = getMapaContas2014(a);

        // Sized to the previous map because the result holds at most the old entries plus the
        // opening rows.
        Map<String, ContaCorrente> novoMapa = new HashMap(mapaAnterior.size());
        
        for (ContaCorrente cc : mapaAnterior.values()) {
            // Only the balances of this account are zeroed. The entry is still kept and remapped,
            // so it adds nothing when accumulated.
            if (cc.getContaContabil().equals("832300000")) {
                cc.getMovimentoContabil().setSaldoFinal(0);
                cc.getMovimentoContabil().setSaldoInicial(0);
            }
            // The key is read after the account is replaced. Two old entries that land on the same
            // key are merged into the first one kept.
            String novaConta = mapContas.get(cc.getContaContabil());
            if (novaConta != null) {
                cc.setContaContabil(novaConta);
                ContaCorrente cc__ = novoMapa.get(cc.getIdCorrente());
                if (cc__ != null) {
                    MovimentoContabil_.acumular(cc__.getMovimentoContabil(), cc.getMovimentoContabil());
                } else {
                    novoMapa.put(cc.getIdCorrente(), cc);
                }
            } else {
                // An unmapped entry is stored with put, which replaces any entry already under
                // that key instead of accumulating it.
                novoMapa.put(cc.getIdCorrente(), cc);
            }

        }

        // Identificadores de receita dos lancamentos de abertura sao incluidos no mapa.
        Conjunto contasContabeis = new Conjunto();
        // The single quotes are part of each element, because the Conjunto is concatenated as text
        // into the SQL in list below.
        contasContabeis.addElemento("'832310000'");
        contasContabeis.addElemento("'832320000'");
        Set<String> contasset = new HashSet();
        for (int i = 0; i < contasContabeis.size(); i++) {
            String s = contasContabeis.getElementoAt(i);
            contasset.add(s);
        }
                
        // Only opening entries (TIPO 'ABE') of months 0 and 1 for the current exercicio and the
        // given orgaos are read.
        String sql = "select\n" +
                     "NATUREZA_DEBITO,\n" +
                     "NATUREZA_CREDITO,\n" +
                     "ID_REGPLANO_DEBITO,\n" +
                     "ID_REGPLANO_CREDITO,\n" +
                     "ID_PLANO_DEBITO,\n" +
                     "ID_PLANO_CREDITO,\n" +
                     "ID_TRIBUNAL,\n" +
                     "ID_RECEITA,\n" +
                     "VALOR,\n" +
                     "MES,\n" +
                     "ID_LANCTO,\n" +
                     "TIPO\n" +
                     "from SYRIRIA_IDENTIFICADOR_RECEITA\n" +
                     "where ID_ORGAO in " + orgaos + " and ID_EXERCICIO = ? and " +
                     "(ID_PLANO_DEBITO in " + contasContabeis +   " or " +
                     "ID_PLANO_CREDITO in " + contasContabeis + ") and MES <= 1 and TIPO = 'ABE'";
        PreparedStatement ps = transacao.prepareStatement(sql);
        ps.setInt(1, Global.exercicio);
        ResultSet rs = ps.executeQuery();

        while (rs.next()) {
            int mes_lancto = rs.getInt("MES");
            String subver_ = subver;

            // In 2012, entries before May are validated with subversion "A". For example, MES 4
            // uses "A" and MES 5 uses subver.
            if (id_exercicio == 2012 && mes_lancto < 5) {
                subver_ = "A";
            }
            
            // Written into the log so the rejected entry can be located.
            String id = "Tipo de lançamento: " + rs.getString("TIPO") + " Id.: " + rs.getString("ID_LANCTO");
            String id_debito = rs.getString("ID_PLANO_DEBITO");
            String id_credito = rs.getString("ID_PLANO_CREDITO");
            
            // One row can match both the debit and the credit account. A continue in this branch
            // skips the credit branch for that row.
            if (contasset.contains(id_debito)) {
                String id_receita = rs.getString("ID_RECEITA");
                // Se o identificador de receita for nulo ou curto, eh erro critico.
                if (id_receita == null) {
                    log.addLogItem("Identificador de receita - Conta: " + id_debito,
                                   "Sem código de receita no lançamento.", id, TipoItemLog.Critico);
                    continue;
                }
                // Codes shorter than 8 characters are rejected before the classification check.
                // Either failure is logged as critical and the row is skipped.
                if (id_receita.length() < 8 || !ClassificacaoReceita.isReceitaValida(id_receita, id_exercicio, subver_)) {
                    log.addLogItem("Identificador de receita - Conta: " + id_debito,
                                   "Receita inválida.", id, TipoItemLog.Critico);
                    continue;
                }
                IdentificadorReceitas_ c = new IdentificadorReceitas_();
                c.setClassificacaoEconomicaReceita(rs.getString("ID_RECEITA"));
                c.setContaContabil(id_debito);
                int id_tribunal = rs.getInt("ID_TRIBUNAL");
                c.setEntidade(id_tribunal);
                double vl, vl_inicial;
                vl = rs.getDouble("VALOR");
                // Entries from months before the exported month become the initial balance, with
                // no movement. For example, with mes 2 both MES 0 and MES 1 go to vl_inicial. With
                // mes 1, only MES 0 does.
                if (rs.getInt("MES") < mes) {
                    vl_inicial = vl;
                    vl = 0;
                } else {
                    vl_inicial = 0;
                }
                // The debit branch passes its values in the second and fourth positions. The
                // credit branch uses the first and third. The identifier is stored only when
                // fixarMovimentoContabil returns true.
                if (MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(), 0, vl_inicial, 0, vl, rs.getString("NATUREZA_DEBITO").equals("C"))) {
                    // Opening rows with the same key are summed into one entry, which may be one
                    // carried over from the previous map.
                    ContaCorrente cc = novoMapa.get(c.getIdCorrente());
                    if (cc == null) {
                        novoMapa.put(c.getIdCorrente(), c);
                    } else {
                        MovimentoContabil_.acumular(cc.getMovimentoContabil(), c.getMovimentoContabil());
                    }
                }
            }
            
            if (contasset.contains(id_credito)) {
                String id_receita = rs.getString("ID_RECEITA");
                if (id_receita == null) {
                    log.addLogItem("Identificador de receita - Conta: " + id_credito,
                                   "Sem código de receita no lançamento.", TipoItemLog.Critico);
                    continue;
                }
                if (id_receita.length() < 8 || !ClassificacaoReceita.isReceitaValida(id_receita, id_exercicio, subver_)) {
                    log.addLogItem("Identificador de receita - Conta: " + id_credito,
                                   "Receita inválida.", "Receita: " + id_receita, TipoItemLog.Critico);
                    continue;
                }
                IdentificadorReceitas_ c = new IdentificadorReceitas_();
                c.setClassificacaoEconomicaReceita(rs.getString("ID_RECEITA"));
                c.setContaContabil(id_credito);
                int id_tribunal = rs.getInt("ID_TRIBUNAL");
                c.setEntidade(id_tribunal);
                double vl, vl_inicial;
                vl = rs.getDouble("VALOR");
                if (rs.getInt("MES") < mes) {
                    vl_inicial = vl;
                    vl = 0;
                } else {
                    vl_inicial = 0;
                }
                // Same as the debit side, but using NATUREZA_CREDITO and the first and third value
                // positions.
                if (MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(), vl_inicial, 0, vl, 0, rs.getString("NATUREZA_CREDITO").equals("C"))) {
                    ContaCorrente cc = novoMapa.get(c.getIdCorrente());
                    if (cc == null) {
                        novoMapa.put(c.getIdCorrente(), c);
                    } else {
                        MovimentoContabil_.acumular(cc.getMovimentoContabil(), c.getMovimentoContabil());
                    }
                } 
            }
            
        }

        return novoMapa;
    }
    

    
    /**
     * Remaps the previous entries with getMapaContas2015Etapa0. Entries whose new account is in
     * the dead-account set are dropped. Colliding keys are accumulated, whether or not the account
     * was remapped.
     */
    private static Map<String, ContaCorrente> prepararMapaAnterior2015Etapa0(Acesso a, 
                                                                             Map<String, ContaCorrente> mapaAnterior, 
                                                                             int mes, 
                                                                             LogInterface log, 
                                                                             Conjunto orgaos,
                                                                             String subver, 
                                                                             EddyConnection transacao) throws SQLException{
        
        Map<String, String> mapContas = getMapaContas2015Etapa0(a);
        HashSet<String> contasCorrentesMortas = getContasCorrentesMortas2015();
        Map<String, ContaCorrente> novoMapa = new HashMap(mapaAnterior.size());
                
        for (ContaCorrente cc : mapaAnterior.values()) {
            
            String novaConta = mapContas.get(cc.getContaContabil());
            
            // The dead-account set is checked only against the mapped account. An entry already on
            // a dead account with no mapping is kept.
            if ((novaConta != null) && (contasCorrentesMortas.contains(novaConta))) {
                
                continue;
                
            } else if (novaConta != null) {
                
                cc.setContaContabil(novaConta);
                
                ContaCorrente cc__ = novoMapa.get(cc.getIdCorrente());
                if (cc__ != null) {
                    MovimentoContabil_.acumular(cc__.getMovimentoContabil(), cc.getMovimentoContabil());
                } else {
                    novoMapa.put(cc.getIdCorrente(), cc);
                }
                
            } else {
                
                ContaCorrente cc__ = novoMapa.get(cc.getIdCorrente());
                if (cc__ != null) {
                    MovimentoContabil_.acumular(cc__.getMovimentoContabil(), cc.getMovimentoContabil());
                } else {
                    novoMapa.put(cc.getIdCorrente(), cc);
                }
                
            }

        }
        
        return novoMapa;
        
    }
    
    
    
    /**
     * Same rules as Etapa0, using the mapping of getMapaContas2015Etapa1.
     */
    private static Map<String, ContaCorrente> prepararMapaAnterior2015Etapa1(Acesso a, 
                                                                             Map<String, ContaCorrente> mapaAnterior, 
                                                                             int mes, 
                                                                             LogInterface log, 
                                                                             Conjunto orgaos,
                                                                             String subver, 
                                                                             EddyConnection transacao) throws SQLException{
        
        Map<String, String> mapContas = getMapaContas2015Etapa1(a);
        HashSet<String> contasCorrentesMortas = getContasCorrentesMortas2015();
        Map<String, ContaCorrente> novoMapa = new HashMap(mapaAnterior.size());
                
        for (ContaCorrente cc : mapaAnterior.values()) {
            
            String novaConta = mapContas.get(cc.getContaContabil());
            
            if ((novaConta != null) && (contasCorrentesMortas.contains(novaConta))) {
                
                continue;
                
            } else if (novaConta != null) {
                
                cc.setContaContabil(novaConta);
                
                ContaCorrente cc__ = novoMapa.get(cc.getIdCorrente());
                if (cc__ != null) {
                    MovimentoContabil_.acumular(cc__.getMovimentoContabil(), cc.getMovimentoContabil());
                } else {
                    novoMapa.put(cc.getIdCorrente(), cc);
                }
                
            } else {
                
                ContaCorrente cc__ = novoMapa.get(cc.getIdCorrente());
                if (cc__ != null) {
                    MovimentoContabil_.acumular(cc__.getMovimentoContabil(), cc.getMovimentoContabil());
                } else {
                    novoMapa.put(cc.getIdCorrente(), cc);
                }
                
            }

        }
        
        return novoMapa;
        
    }
    
    
    
    /**
     * A new set is built on each call, so callers cannot affect each other's copy.
     */
    private static HashSet<String> getContasCorrentesMortas2015() {
        
        HashSet<String> contasCorrentesMortas = new HashSet<>();  // Lista de contas correntes que nao existem mais no plano 2015.
        contasCorrentesMortas.add("121310102");
        
        return contasCorrentesMortas;
        
    }
    
    
    
    /**
     * Same remap rules as Etapa0 using getMapaContas2015Etapa2. It then adds creditor and supplier
     * balances from opening entries in months 0 and 1 of SYRIRIA_CREDOR_FORNECEDOR.
     */
    private static Map<String, ContaCorrente> prepararMapaAnterior2015Etapa2(Acesso a, 
                                                                             Map<String, ContaCorrente> mapaAnterior, 
                                                                             int mes, 
                                                                             LogInterface log, 
                                                                             Conjunto orgaos,
                                                                             String subver, 
                                                                             EddyConnection transacao) throws SQLException{
        
        Map<String, String> mapContas = getMapaContas2015Etapa2(a);
        HashSet<String> contasCorrentesMortas = getContasCorrentesMortas2015();
        Map<String, ContaCorrente> novoMapa = new HashMap(mapaAnterior.size());
                
        for (ContaCorrente cc : mapaAnterior.values()) {
            
            String novaConta = mapContas.get(cc.getContaContabil());
            
            if ((novaConta != null) && (contasCorrentesMortas.contains(novaConta))) {
                
                continue;
                
            } else if (novaConta != null) {
                
                cc.setContaContabil(novaConta);
                
                ContaCorrente cc__ = novoMapa.get(cc.getIdCorrente());
                if (cc__ != null) {
                    MovimentoContabil_.acumular(cc__.getMovimentoContabil(), cc.getMovimentoContabil());
                } else {
                    novoMapa.put(cc.getIdCorrente(), cc);
                }
                
            } else {
                
                ContaCorrente cc__ = novoMapa.get(cc.getIdCorrente());
                if (cc__ != null) {
                    MovimentoContabil_.acumular(cc__.getMovimentoContabil(), cc.getMovimentoContabil());
                } else {
                    novoMapa.put(cc.getIdCorrente(), cc);
                }
                
            }

        }
        
        //  Procura na tabela SYRIRIA_CREDOR_FORNECEDOR lancamentos de abertura que impliquem em saldos iniciais.
        
        Conjunto contasContabeis = new Conjunto();
        // Quoted for the same reason as the revenue accounts: the Conjunto is pasted into the SQL
        // in list.
        contasContabeis.addElemento("'112450101'");
        contasContabeis.addElemento("'113810800'");
        contasContabeis.addElemento("'113810900'");
        contasContabeis.addElemento("'218911000'");
        contasContabeis.addElemento("'221439900'");

        Set<String> contasset = new HashSet();
        for (int i = 0; i < contasContabeis.size(); i++) {
            String s = contasContabeis.getElementoAt(i);
            contasset.add(s);
        }
        
        String sql = "select\n" +
                     "NATUREZA_DEBITO,\n" +
                     "NATUREZA_CREDITO,\n" +
                     "ID_TRIBUNAL,\n" +
                     "CPF_CNPJ,\n" +
                     "ID_TIPO,\n" +
                     "ID_REGPLANO_DEBITO,\n" +
                     "ID_REGPLANO_CREDITO,\n" +
                     "ID_PLANO_DEBITO,\n" +
                     "ID_PLANO_CREDITO,\n" +
                     "MES,\n" +
                     "VALOR,TIPO,ID_LANCTO\n" +
                     "from SYRIRIA_CREDOR_FORNECEDOR\n" +
                     "where ID_ORGAO in " + orgaos + "" +
                     " and ID_EXERCICIO = ? and (ID_PLANO_DEBITO in " + contasContabeis + " or " +
                     "ID_PLANO_CREDITO in " + contasContabeis + ") and MES <= 1 and TIPO = 'ABE'";

        PreparedStatement ps = transacao.prepareStatement(sql);
        ps.setInt(1, Global.exercicio);
        ResultSet rs = ps.executeQuery();
        while (rs.next()) {
            
            String id_debito = rs.getString("ID_PLANO_DEBITO");
            String id_credito = rs.getString("ID_PLANO_CREDITO");
            String id;
            
            // A row matching both the debit and the credit account is processed twice. A continue
            // here also skips the credit side for that row.
            if (contasset.contains(id_debito)) {
                CredorFornecedor_ cf = new CredorFornecedor_();
                cf.setContaContabil(id_debito);
                cf.setEntidade(rs.getInt("ID_TRIBUNAL"));
                String cpf_cnpj = rs.getString("CPF_CNPJ");
                id = "Id.: " + rs.getString("ID_LANCTO") + "; Tipo: " + rs.getString("TIPO");
                
                // ID_TIPO is tested with getString because JDBC getInt returns 0 for SQL NULL. A
                // missing type would otherwise reach the default branch as type 0.
                if ((rs.getString("ID_TIPO") == null) || (cpf_cnpj == null)) {
                    log.addLogItem("Credor/Fornecedor - Conta: " + id_debito, 
                                   "Movimento sem fornecedor ou fornecedor sem tipo de pessoa.", 
                                   id, 
                                   TipoItemLog.Critico);
                    continue;
                }
                
                int id_tipo = rs.getInt("ID_TIPO");
                boolean problemaId;
                
                if (cpf_cnpj == null) {
                    log.addLogItem("Credor/Fornecedor - Conta: " + id_debito, 
                                   "Recontabilize", 
                                   "Relacionamento quebrado", 
                                   TipoItemLog.Critico);
                    continue;
                }
                
                try {

                    // 1 is CNPJ, 2 is CPF and 3 is a special identification. Any other type
                    // becomes a generic inscription that carries id_tipo itself.
                    switch (id_tipo) {

                        case 1:

                            cf.getCredor().setCNPJ(new CNPJ_(cpf_cnpj));
                            break;
                        case 2:

                            cf.getCredor().setCPF(new CPF_(cpf_cnpj));
                            break;
                        case 3:

                            cf.getCredor().setIdentificacaoEspecial(new IdentificacaoEspecial_(cpf_cnpj));
                            break;
                        default:

                            cf.getCredor().setInscricaoGenerica(new IdentificacaoInscricaoGenerica_(id_tipo, cpf_cnpj));
                            break;

                    }

                    problemaId = false;

                } catch (CPF_.CPFInvalidoException ex) {

                    problemaId = true;

                } catch (IdentificacaoEspecial_.IdentificacaoEspecialInvalidaException ex) {

                    problemaId = true;

                } catch (CNPJ_.CNPJInvalidoException ex) {

                    problemaId = true;

                }
                
                // An invalid CPF, CNPJ or special identification drops the row with a critical log
                // entry instead of exporting a supplier without an identity.
                if (problemaId) {
                    log.addLogItem("Credor/Fornecedor - Conta: " + id_debito, 
                                   "Problema na identificação do fornecedor.", 
                                   id, TipoItemLog.Critico);

                    continue;
                }

                cf.setEntidade(rs.getInt("ID_TRIBUNAL"));
                double vl, vl_inicial;
                vl = rs.getDouble("VALOR");
                // Before the exported month the value counts as initial balance. From that month
                // on it counts as movement.
                if (rs.getInt("MES") < mes) {
                    vl_inicial = vl;
                    vl = 0;
                } else {
                    vl_inicial = 0;
                }
                // Debit side: the values go in the second and fourth positions, and the nature
                // flag comes from NATUREZA_DEBITO.
                if (MovimentoContabil_.fixarMovimentoContabil(cf.getMovimentoContabil(), 0, vl_inicial, 0, vl, rs.getString("NATUREZA_DEBITO").equals("C"))) {
                    // Suppliers with the same key are summed into a single entry.
                    ContaCorrente cc = novoMapa.get(cf.getIdCorrente());
                    if (cc == null) {
                        novoMapa.put(cf.getIdCorrente(), cf);
                    } else {
                        MovimentoContabil_.acumular(cc.getMovimentoContabil(), cf.getMovimentoContabil());
                    }
                }
            }
            
            if (contasset.contains(id_credito)) {
                
                CredorFornecedor_ cf = new CredorFornecedor_();
                cf.setContaContabil(id_credito);
                cf.setEntidade(rs.getInt("ID_TRIBUNAL"));
                
                String cpf_cnpj = rs.getString("CPF_CNPJ");
                id = "Id.: " + rs.getString("ID_LANCTO") + "; Tipo: " + rs.getString("TIPO");

                // Here only the type is required in this test. A missing document is caught
                // separately below with its own message.
                if (rs.getString("ID_TIPO") == null) {
                    
                    log.addLogItem("Credor/Fornecedor - Conta: " + id_credito, 
                                   "Movimento sem fornecedor ou fornecedor sem tipo de pessoa.", 
                                   id, 
                                   TipoItemLog.Critico);
                    
                    continue;
                    
                }
                
                int id_tipo = rs.getInt("ID_TIPO");
                boolean problemaId;
                
                if (cpf_cnpj == null) {
                    log.addLogItem("Credor/Fornecedor - Conta: " + id_credito, 
                                   "Recontabilize", 
                                   "Relacionamento quebrado", 
                                   TipoItemLog.Critico);
                    
                    continue;
                    
                }
                
                try {

                    switch (id_tipo) {
                        
                        case 1:
                            
                            cf.getCredor().setCNPJ(new CNPJ_(cpf_cnpj));
                            break;
                            
                        case 2:
                            
                            cf.getCredor().setCPF(new CPF_(cpf_cnpj));
                            break;
                            
                        case 3:
                            
                            cf.getCredor().setIdentificacaoEspecial(new IdentificacaoEspecial_(cpf_cnpj));
                            break;
                            
                        default:
                            
                            cf.getCredor().setInscricaoGenerica(new IdentificacaoInscricaoGenerica_(id_tipo, cpf_cnpj));
                            break;
                            
                    }

                    problemaId = false;

                } catch (CPF_.CPFInvalidoException ex) {

                    problemaId = true;

                } catch (IdentificacaoEspecial_.IdentificacaoEspecialInvalidaException ex) {

                    problemaId = true;

                } catch (CNPJ_.CNPJInvalidoException ex) {

                    problemaId = true;

                }
                
                if (problemaId) {
                    
                    log.addLogItem("Credor/Fornecedor - Conta: " + id_credito, 
                                   "Problema na identificação do fornecedor.", 
                                   id, TipoItemLog.Critico);

                    continue;
                    
                }
                
                cf.setEntidade(rs.getInt("ID_TRIBUNAL"));
                
                double vl, vl_inicial;
                vl = rs.getDouble("VALOR");
                
                if (rs.getInt("MES") < mes) {
                    
                    vl_inicial = vl;
                    vl = 0;
                    
                } else {
                    vl_inicial = 0;
                }
                
                // Credit side: the values go in the first and third positions, and the nature flag
                // comes from NATUREZA_CREDITO.
                if (MovimentoContabil_.fixarMovimentoContabil(cf.getMovimentoContabil(), vl_inicial, 0, vl, 0, rs.getString("NATUREZA_CREDITO").equals("C"))) {
                    
                    ContaCorrente cc = novoMapa.get(cf.getIdCorrente());
                    
                    if (cc == null) {
                        
                        novoMapa.put(cf.getIdCorrente(), cf);
                        
                    } else {
                        
                        MovimentoContabil_.acumular(cc.getMovimentoContabil(), cf.getMovimentoContabil());
                        
                    }
                    
                }
                
            }
            
        }
        return novoMapa;
        
    }



    /**
     * Same remap and dead-account rules as Etapa0, using getMapaContas2015Etapa3. No opening rows
     * are read.
     */
    private static Map<String, ContaCorrente> prepararMapaAnterior2015Etapa3(Acesso a, 
                                                                             Map<String, ContaCorrente> mapaAnterior, 
                                                                             int mes, 
                                                                             LogInterface log, 
                                                                             Conjunto orgaos,
                                                                             String subver, 
                                                                             EddyConnection transacao) throws SQLException{
        
        Map<String, String> mapContas = getMapaContas2015Etapa3(a);
        HashSet<String> contasCorrentesMortas = getContasCorrentesMortas2015();
        Map<String, ContaCorrente> novoMapa = new HashMap(mapaAnterior.size());
                
        for (ContaCorrente cc : mapaAnterior.values()) {
            
            String novaConta = mapContas.get(cc.getContaContabil());
            
            if ((novaConta != null) && (contasCorrentesMortas.contains(novaConta))) {
                
                continue;
                
            } else if (novaConta != null) {
                
                cc.setContaContabil(novaConta);
                
                ContaCorrente cc__ = novoMapa.get(cc.getIdCorrente());
                if (cc__ != null) {
                    MovimentoContabil_.acumular(cc__.getMovimentoContabil(), cc.getMovimentoContabil());
                } else {
                    novoMapa.put(cc.getIdCorrente(), cc);
                }
                
            } else {
                
                ContaCorrente cc__ = novoMapa.get(cc.getIdCorrente());
                if (cc__ != null) {
                    MovimentoContabil_.acumular(cc__.getMovimentoContabil(), cc.getMovimentoContabil());
                } else {
                    novoMapa.put(cc.getIdCorrente(), cc);
                }
                
            }

        }
        
        return novoMapa;
        
    }
    


    /**
     * Remaps with getMapaContas2016Etapa0 and merges colliding keys. Unlike the 2015 steps, no
     * account is dropped.
     */
    private static Map<String, ContaCorrente> prepararMapaAnterior2016Etapa0(Acesso a, 
                                                                             Map<String, ContaCorrente> mapaAnterior, 
                                                                             int mes, 
                                                                             LogInterface log, 
                                                                             Conjunto orgaos,
                                                                             String subver, 
                                                                             EddyConnection transacao) throws SQLException{
        
        Map<String, String> mapContas = getMapaContas2016Etapa0(a);
        Map<String, ContaCorrente> novoMapa = new HashMap(mapaAnterior.size());
                
        for (ContaCorrente cc : mapaAnterior.values()) {
            
            String novaConta = mapContas.get(cc.getContaContabil());
            
            if (novaConta != null) {
                
                cc.setContaContabil(novaConta);
                
                ContaCorrente cc__ = novoMapa.get(cc.getIdCorrente());
                if (cc__ != null) {
                    MovimentoContabil_.acumular(cc__.getMovimentoContabil(), cc.getMovimentoContabil());
                } else {
                    novoMapa.put(cc.getIdCorrente(), cc);
                }
                
            } else {
                
                ContaCorrente cc__ = novoMapa.get(cc.getIdCorrente());
                if (cc__ != null) {
                    MovimentoContabil_.acumular(cc__.getMovimentoContabil(), cc.getMovimentoContabil());
                } else {
                    novoMapa.put(cc.getIdCorrente(), cc);
                }
                
            }

        }
        
        return novoMapa;
        
    }
    
}
