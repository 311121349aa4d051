/*
 * Turns advance-refund rows from SYRIRIA_DEVOLUCAO_ADIANTAMENTO into ContaCorrente entries for
 * current account "21". The constructor first builds the set of quoted nine-character
 * accounting-account prefixes. exportar then uses that set both inside the SQL filter and as an
 * in-memory check on each row's debit and credit accounts. For each matching side, it builds a
 * DevolucaoAdiantamentos_, validates the creditor identification, logs invalid identifications as
 * critical and fills in the movement values. Entries that share getIdCorrente are accumulated into
 * the first one stored, and the merged results are appended to the caller's list.
 */
package syriria.contascorrentes;

import syriria.LogInterface;
import syriria.cadastroscontabeis.xml.CNPJ_;
import syriria.cadastroscontabeis.xml.CPF_;
import syriria.cadastroscontabeis.xml.IdentificacaoEspecial_;
import syriria.cadastroscontabeis.xml.IdentificacaoInscricaoGenerica_;
import syriria.contascorrentes.xml.DevolucaoAdiantamentos_;
import syriria.ppl.xml.MovimentoContabil_;

import componente.Acesso;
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
 * Builds the current-account entries for account 21 (advance refunds) from
 * SYRIRIA_DEVOLUCAO_ADIANTAMENTO and merges them into one entry per current-account id.
 */
public class DevolucaoAdiantamentos {

    private EddyConnection transacao;
    private int id_exercicio;
    /**
     * Inserted into the SQL text through its string form, so it must render as a valid IN list.
     */
    private Conjunto orgaos;
    /**
     * Reference month: with calcularSaldoAnterior, rows up to this month are read and earlier
     * months become opening balance; otherwise only this month is read.
     */
    private int mes;
    private LogInterface log;
    private boolean validar;
    private Acesso acesso;
    /**
     * Quoted nine-character account prefixes, used in the SQL IN clauses, in the per-row
     * membership test and in the log messages.
     */
    private Conjunto contasContabeis;
    /**
     * Switches the month filter from "=" to "<=" so that earlier months can feed the opening
     * balance.
     */
    private boolean calcularSaldoAnterior;
    
    /**
     * Stores the context and resolves the candidate accounts immediately, so exportar depends on
     * the account list computed here.
     */
    public DevolucaoAdiantamentos(EddyConnection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log, boolean validar, Acesso acesso, boolean calcularSaldoAnterior) {
        this.transacao = transacao;
        this.id_exercicio = id_exercicio;
        this.orgaos = orgaos;
        this.mes = mes;
        this.log = log;
        this.validar = validar;
        this.acesso = acesso;
        this.calcularSaldoAnterior = calcularSaldoAnterior;
        //Contem contas possiveis.
        this.contasContabeis = new Conjunto();
        // The branch depends on the static Global.exercicio, not on the id_exercicio argument.
        if (Global.exercicio > 2017) {
            List<String> contasContaCorrente = new ArrayList<>();
            // Accounts linked to current account "21" for the given exercise.
            contasContaCorrente = Funcao.getContasContaCorrente(transacao, "21", id_exercicio);
            for (String conta : contasContaCorrente) {
                // Cuts to nine characters to match substring(..., 1, 9) in the query, e.g.
                // "123456789012" becomes "123456789".
                if (conta.length() > 9) {
                    conta = conta.substring(0, 9);
                }
                contasContabeis.addElemento(Util.quotarStr(conta));
            }
        } else {
            // The literal already carries its own quotes, matching the quoted form produced by
            // Util.quotarStr in the other branch.
            contasContabeis.addElemento("'894330000'");
        }
    }

    /**
     * Reads the refund rows, converts every debit or credit side whose account prefix is in
     * contasContabeis, and adds the merged entries to entradas; it only logs a warning when no
     * accounts were resolved.
     */
    public void exportar(List<ContaCorrente> entradas) throws SQLException {
        if (this.contasContabeis != null && this.contasContabeis.size() > 0) {
            // Keyed by getIdCorrente; the first entry for a key is stored as is and later ones are
            // accumulated into it.
            Map<String, ContaCorrente> convenios = new HashMap<>();
            // Copies the quoted prefixes into a set so each row side can be tested without
            // scanning the Conjunto.
            Set<String> contasset = new HashSet<>();
            for (int i = 0; i < this.contasContabeis.size(); i++) {
                String s = this.contasContabeis.getElementoAt(i);
                contasset.add(s);
            }
            // The organ list and account prefixes are concatenated into the text, while the
            // exercise and month are bound as parameters 1 and 2.
            String sql
                    = "select\n"
                    + "NATUREZA_DEBITO,\n"
                    + "NATUREZA_CREDITO,\n"
                    + "ID_REGPLANO_DEBITO,\n"
                    + "ID_REGPLANO_CREDITO,\n"
                    + "ID_PLANO_DEBITO,\n"
                    + "ID_PLANO_CREDITO,\n"
                    + "ID_TRIBUNAL,\n"
                    + "ID_EMPENHO,\n"
                    + "DATA,\n"
                    + "UE,\n"
                    + "UO,\n"
                    + "ID_TIPO,\n"
                    + "ID_ORGAO,\n"
                    + "CPF_CNPJ,\n"
                    + "ID_EXERCICIO,\n"
                    + "VALOR,\n"
                    + "MES,\n"
                    + "ID_EXERCICIO_EMP\n"
                    + "from SYRIRIA_DEVOLUCAO_ADIANTAMENTO\n"
                    + "where ID_ORGAO in " + orgaos + "\n"
                    + "and ID_EXERCICIO = ? \n"
                    + "and (substring(ID_PLANO_DEBITO, 1, 9) in " + contasContabeis + " or substring(ID_PLANO_CREDITO, 1, 9) in " + contasContabeis + ")\n"
                    + "and MES " + (this.calcularSaldoAnterior ? "<=" : "=") + " ?";
            System.out.println(sql);
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setInt(1, id_exercicio);
            ps.setInt(2, mes);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                String id_debito = rs.getString("ID_PLANO_DEBITO");
                String id_credito = rs.getString("ID_PLANO_CREDITO");
                //Verifico se debito está entre as contas vinculadas a conta 21
                if (contasset.contains(Util.quotarStr(id_debito != null && id_debito.length() > 9 ? id_debito.substring(0, 9) : id_debito))) {
                    DevolucaoAdiantamentos_ c = new DevolucaoAdiantamentos_();
                    c.setContaContabil(id_debito);
                    c.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
                    c.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
                    c.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
                    c.getNumeroEmpenho().setAno(rs.getInt("ID_EXERCICIO_EMP"));
                    c.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));
                    c.setDataDevolucao(new java.util.Date(rs.getDate("DATA").getTime()));
                    boolean problemaId;
                    int id_tipo = rs.getInt("ID_TIPO");
                    String cpf_cnpj = rs.getString("CPF_CNPJ");
                    try {
                        // Type 1 is read as CNPJ, 2 as CPF and 3 as special identification; any
                        // other code becomes a generic inscription that keeps the type code.
                        switch (id_tipo) {
                            case 1:
                                problemaId = false;
                                c.getCredor().setCNPJ(new CNPJ_(cpf_cnpj));
                                break;
                            case 2:
                                c.getCredor().setCPF(new CPF_(cpf_cnpj));
                                problemaId = false;
                                break;
                            case 3:
                                c.getCredor().setIdentificacaoEspecial(new IdentificacaoEspecial_(cpf_cnpj));
                                problemaId = false;
                                break;
                            default:
                                problemaId = false;
                                c.getCredor().setInscricaoGenerica(new IdentificacaoInscricaoGenerica_(id_tipo, cpf_cnpj));
                                break;
                        }
                    } catch (CPF_.CPFInvalidoException ex) {
                        problemaId = true;
                    } catch (IdentificacaoEspecial_.IdentificacaoEspecialInvalidaException ex) {
                        problemaId = true;
                    } catch (CNPJ_.CNPJInvalidoException ex) {
                        problemaId = true;
                    }
                    // Invalid identifications are logged as critical with a SolucaoFornecedor
                    // description. The continue also skips the credit-side check for this same
                    // row.
                    if (problemaId) {
                        String id = "CPF/CNPJ: " + cpf_cnpj + " Tipo pessoa: " + id_tipo;
                        log.addLogItem(new SolucaoFornecedor(acesso, "Devolução adiantamentos - Conta: " + id_debito, mes, orgaos, id_exercicio, contasContabeis) + ". Problema na identificação do fornecedor.", id, TipoItemLog.Critico);
                        continue;
                    } else {
                        double vl = rs.getDouble("VALOR");
                        double vl_inicial;
                        //Tem que vir o saldo anterior.
                        if (rs.getInt("MES") < mes) {
                            vl_inicial = vl;
                            vl = 0.0;
                        } else {
                            vl_inicial = 0;
                        }                        
                        // The debit side passes its values in the second and fourth slots and zero
                        // in the first and third. The last argument tells whether the debit nature
                        // is "C". The entry is kept only when the call returns true.
                        if (MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(), 0.0, vl_inicial, 0.0, vl, rs.getString("NATUREZA_DEBITO").equals("C"))) {
                            // On a repeated key, only the movement of the new record is added to
                            // the stored entry; its other fields are dropped.
                            ContaCorrente cc = convenios.get(c.getIdCorrente());
                            if (cc == null) {
                                convenios.put(c.getIdCorrente(), c);
                            } else {
                                MovimentoContabil_.acumular(cc.getMovimentoContabil(), c.getMovimentoContabil());
                            }
                        }
                    }
                }
                //Verifico se credito está entre as contas vinculadas a conta 21
                if (contasset.contains(Util.quotarStr(id_credito != null && id_credito.length() > 9 ? id_credito.substring(0, 9) : id_credito))) {
                    DevolucaoAdiantamentos_ c = new DevolucaoAdiantamentos_();
                    c.setContaContabil(id_credito);
                    c.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
                    c.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
                    c.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
                    c.getNumeroEmpenho().setAno(rs.getInt("ID_EXERCICIO_EMP"));
                    c.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));
                    c.setDataDevolucao(new java.util.Date(rs.getDate("DATA").getTime()));
                    boolean problemaId;
                    int id_tipo = rs.getInt("ID_TIPO");
                    String cpf_cnpj = rs.getString("CPF_CNPJ");
                    try {
                        switch (id_tipo) {
                            case 1:
                                problemaId = false;
                                c.getCredor().setCNPJ(new CNPJ_(cpf_cnpj));
                                break;
                            case 2:
                                c.getCredor().setCPF(new CPF_(cpf_cnpj));
                                problemaId = false;
                                break;
                            case 3:
                                c.getCredor().setIdentificacaoEspecial(new IdentificacaoEspecial_(cpf_cnpj));
                                problemaId = false;
                                break;
                            default:
                                problemaId = false;
                                c.getCredor().setInscricaoGenerica(new IdentificacaoInscricaoGenerica_(id_tipo, cpf_cnpj));
                                break;
                        }
                    } catch (CPF_.CPFInvalidoException ex) {
                        problemaId = true;
                    } catch (IdentificacaoEspecial_.IdentificacaoEspecialInvalidaException ex) {
                        problemaId = true;
                    } catch (CNPJ_.CNPJInvalidoException ex) {
                        problemaId = true;
                    }
                    // There is no continue here because this is the last step for the row.
                    if (problemaId) {
                        String id = "CPF/CNPJ: " + cpf_cnpj + " Tipo pessoa: " + id_tipo;
                        log.addLogItem(new SolucaoFornecedor(acesso, "Devolução adiantamentos - Conta: " + id_credito, mes, orgaos, id_exercicio, contasContabeis) + ". Problema na identificação do fornecedor.", id, TipoItemLog.Critico);
                    } else {
                        double vl = rs.getDouble("VALOR");
                        double vl_inicial;
                        //Tem que vir o saldo anterior.
                        if (rs.getInt("MES") < mes) {
                            vl_inicial = vl;
                            vl = 0.0;
                        } else {
                            vl_inicial = 0;
                        }                        
                        // The credit side passes its values in the first and third slots, the
                        // reverse of the debit side.
                        if (MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(), vl_inicial, 0.0, vl, 0.0, rs.getString("NATUREZA_CREDITO").equals("C"))) {
                            ContaCorrente cc = convenios.get(c.getIdCorrente());
                            if (cc == null) {
                                convenios.put(c.getIdCorrente(), c);
                            } else {
                                MovimentoContabil_.acumular(cc.getMovimentoContabil(), c.getMovimentoContabil());
                            }
                        }
                    }
                }
            }
            // Closes the statement through the result set once every row has been read.
            rs.getStatement().close();
            // HashMap values come out in no defined order.
            entradas.addAll(convenios.values());
        } else {
            // Without linked accounts, the IN lists would be empty, so no query is run and only a
            // warning is logged.
            log.addLogItem("Conta Corrente", "Conta corrente 21 - ADIANTAMENTOS-DEVOLUÇÃO não possui contas vinculadas!", TipoItemLog.Atencao);
        }
    }
}
