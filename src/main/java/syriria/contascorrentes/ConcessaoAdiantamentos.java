/*
 * Builds the current-account entries for advance grants for an accounting export. The constructor
 * settles which 9-character account prefixes count as advances: for Global.exercicio above 2017
 * they come from the accounts linked to type 19, otherwise one fixed account is used. exportar
 * then reads SYRIRIA_CONCESSAO_ADIANTAMENTO for the given organs, exercise and month. For each row
 * whose debit or credit account matches, it builds a ConcessaoAdiantamentos_ and checks the
 * payment date and creditor identification. Rows that fail are logged and skipped, and the rest
 * are merged by current-account id into the caller's list.
 */
package syriria.contascorrentes;

import syriria.LogInterface;
import syriria.cadastroscontabeis.xml.CNPJ_;
import syriria.cadastroscontabeis.xml.CPF_;
import syriria.cadastroscontabeis.xml.IdentificacaoEspecial_;
import syriria.cadastroscontabeis.xml.IdentificacaoInscricaoGenerica_;
import syriria.contascorrentes.xml.ConcessaoAdiantamentos_;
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

public class ConcessaoAdiantamentos
{
    /**
     * Connection used both for the account lookup in the constructor and for the query in
     * exportar.
     */
    private EddyConnection transacao;
    private int id_exercicio;
    /**
     * Its string form is placed straight after IN in the query, so it must render as an SQL list.
     */
    private Conjunto orgaos;
    /**
     * Reference month: the query filters on it, and rows from earlier months become opening
     * balance instead of movement.
     */
    private int mes;
    private LogInterface log;
    private boolean validar;
    /**
     * Holds quoted account prefixes, so they can be spliced into the IN clauses and compared with
     * quoted prefixes in exportar.
     */
    private Conjunto contasContabeis;
    /**
     * When true the query takes every month up to mes (MES <= ?) instead of only mes, which is
     * what lets opening balances appear.
     */
    private boolean calcularSaldoAnterior;
    
    public ConcessaoAdiantamentos(EddyConnection tr, int id_exerc, Conjunto orgs,  int mes, LogInterface log, boolean validar, Acesso acesso, boolean calcularSaldoAnterior) 
    {
        transacao = tr;
        id_exercicio = id_exerc;
        orgaos = orgs;
        this.mes = mes;
        this.log = log;
        this.validar = validar;
        this.calcularSaldoAnterior = calcularSaldoAnterior;
        
        contasContabeis = new Conjunto();  
        // The branch depends on the static Global.exercicio, not on the id_exerc argument.
        if (Global.exercicio > 2017){
            //19 - ADIANTAMENTOS-CONCESSAO
            List<String> contasContaCorrente = new ArrayList<>();
            contasContaCorrente = Funcao.getContasContaCorrente(tr, "19", id_exercicio);
            for (String conta : contasContaCorrente){
                // Accounts are cut to 9 characters because the query and prefixoConta compare only
                // the first 9 characters of each plan id.
                if (conta.length()>9)
                    conta = conta.substring(0, 9);
                contasContabeis.addElemento(Util.quotarStr(conta));        
            }
        } else {
            // Already written with quotes, to match the quoted form that Util.quotarStr gives in
            // the other branch.
            contasContabeis.addElemento("'894310000'");
        }
    }

    public void exportar(List<ContaCorrente> entradas) throws SQLException
    {
        // With no accounts the IN clauses would be empty, so the query is skipped and only a
        // warning is logged below.
        if (contasContabeis != null && contasContabeis.size() > 0) {
            Map<String,ContaCorrente> adiantamentos = new HashMap<>();
            
            Set<String> contasset =  new HashSet<>();
            for(int i=0, is=contasContabeis.size(); i<is; i++) { // Contém as contas aceitas como adiantamentos.
                String s = contasContabeis.getElementoAt(i);
                contasset.add(s);
            }
            
    
            // The two placeholders are bound below in order: exercise first, then month; organs
            // and accounts are concatenated, not bound.
            String sql = "select\n" +
                    "NATUREZA_DEBITO,\n" +
                    "NATUREZA_CREDITO,\n" +
                    "ID_REGPLANO_DEBITO,\n" +
                    "ID_REGPLANO_CREDITO,\n" +
                    "ID_PLANO_DEBITO,\n" +
                    "ID_PLANO_CREDITO,\n" +
                    "ID_TRIBUNAL,ID_EMPENHO,\n" +
                    "DATA,\n" +
                    "UE,\n" +
                    "UO,\n" +
                    "ID_TIPO,\n" +
                    "CPF_CNPJ,\n" +
                    "ID_ORGAO,\n" +
                    "DT_PAGTO,\n" +
                    "ID_EXERCICIO,\n" +
                    "VALOR,\n" +
                    "MES,\n" +
                    "TIPO,\n" +
                    "ID_LANCTO,\n" +
                    "ID_EXERCICIO_EMP\n" +
                    "from SYRIRIA_CONCESSAO_ADIANTAMENTO\n" +
                    "where ID_ORGAO in " + orgaos + " and ID_EXERCICIO = ? and " +
                    "(substring(ID_PLANO_DEBITO, 1, 9) in " + contasContabeis + " or " +
                    "substring(ID_PLANO_CREDITO, 1, 9) in " + contasContabeis + ") and " +
                    "MES " + (calcularSaldoAnterior ? "<=" : "=") + " ?";
            System.out.println(sql);
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setInt(1, id_exercicio);
            ps.setInt(2, mes);
            ResultSet rs = ps.executeQuery();
            while (rs.next())
            {
                // Débitos reconhecidos como concessão de adiantamento.
                String id_debito = rs.getString("ID_PLANO_DEBITO");
                String id_credito = rs.getString("ID_PLANO_CREDITO");
                // The prefix is quoted before lookup because contasset holds quoted strings. A row
                // whose debit and credit both match is handled by both blocks, unless the debit
                // block hits a continue, which skips the credit block too.
                if (contasset.contains(Util.quotarStr(prefixoConta(id_debito)))) {
                    ConcessaoAdiantamentos_ c = new ConcessaoAdiantamentos_();
                    c.setContaContabil(id_debito);
                    c.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
                    c.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
                    c.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
                    c.getNumeroEmpenho().setAno(rs.getInt("ID_EXERCICIO_EMP"));
                    c.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));
                    // A missing payment date drops the row; the log hint points to exercise
                    // opening or variation entries as likely causes.
                    if(rs.getDate("DT_PAGTO") != null) {
                        c.setDataPagamento(new java.util.Date(rs.getDate("DT_PAGTO").getTime()));
                    } else {
                        log.addLogItem("Concessão adiantamentos - Conta: " + id_debito, "Problema na data do pagamento.", "Emp.: " + c.getNumeroEmpenho() + " Veja se o problema é abertura de exercício ou lancto por variação", TipoItemLog.Critico);
                        continue;
                    }            
                    // Every entry gets the same fixed application period of 30.
                    c.setPeriodoAplicacao(30);
                    int id_tipo = rs.getInt("ID_TIPO");
                    String cpf_cnpj = rs.getString("CPF_CNPJ");
                    // A null document, a type of 0 or a type above 9 is rejected without trying to
                    // parse it.
                    if (cpf_cnpj != null && id_tipo != 0 && id_tipo <= 9) {
                        boolean problemaId = false;
                        try {
                            // Type 1 is parsed as CNPJ, 2 as CPF, 3 as a special identification,
                            // and any other accepted type as a generic inscription that keeps the
                            // type code.
                            switch(id_tipo) {
                                case 1:
                                    c.getCredor().setCNPJ(new CNPJ_(cpf_cnpj));
                                    break;
                                case 2:
                                    c.getCredor().setCPF(new CPF_(cpf_cnpj));
                                    break;
                                case 3:
                                    c.getCredor().setIdentificacaoEspecial(new IdentificacaoEspecial_(cpf_cnpj));
                                    break;
                                default:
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
                        // Any of the three parse exceptions drops only this row; the loop goes on
                        // with the next one.
                        if (problemaId) {
                            log.addLogItem("Concessão adiantamentos - Conta: " + id_debito, "Problema na identificação do fornecedor.", "CPF/CNPJ: " + cpf_cnpj + " Tipo pessoa: " + id_tipo, TipoItemLog.Critico);
                            continue;
                        }
                    } else {
                        log.addLogItem("Concessão adiantamentos - Conta: " + id_debito, "Problema na identificação do fornecedor.", "CPF/CNPJ: " + cpf_cnpj + "; Tipo:" + rs.getString("TIPO") + "; Id.: " + rs.getString("ID_LANCTO"), TipoItemLog.Critico);
                        continue;
                    }
                    double vl = rs.getDouble("VALOR");
                    double vl_inicial;
                    // Splits the value by month: with mes = 3 and calcularSaldoAnterior true, a
                    // row of month 1 worth 100 gives vl_inicial = 100 and vl = 0, while a row of
                    // month 3 gives vl_inicial = 0 and vl = 100. With calcularSaldoAnterior false
                    // only month mes is read, so vl_inicial stays 0.
                    if(rs.getInt("MES") < mes) {
                        vl_inicial = vl;
                        vl = 0;
                    } else
                        vl_inicial = 0;

                    // On the debit side the values go in the second and fourth positions, while
                    // the credit block uses the first and third. The entry is kept only when the
                    // call returns true.
                    if (MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(), 0, vl_inicial, 0, vl, rs.getString("NATUREZA_DEBITO").equals("C"))) {
                        // Rows sharing a current-account id are merged into the first instance
                        // stored. Later rows add only their movement; their other fields are
                        // dropped.
                        ContaCorrente cc = adiantamentos.get(c.getIdCorrente());
                        if (cc == null) {
                            adiantamentos.put(c.getIdCorrente(), c);
                        } else {
                            MovimentoContabil_.acumular(cc.getMovimentoContabil(), c.getMovimentoContabil());
                        }
                    }
                } // if (contasset.contains...)
                // Mirrors the debit block for the credit account; the differences are the value
                // positions passed to fixarMovimentoContabil, the NATUREZA_CREDITO flag and the
                // log details.
                if (contasset.contains(Util.quotarStr(prefixoConta(id_credito)))) {
                    ConcessaoAdiantamentos_ c = new ConcessaoAdiantamentos_();
                    c.setContaContabil(id_credito);
                    c.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
                    c.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
                    c.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
                    c.getNumeroEmpenho().setAno(rs.getInt("ID_EXERCICIO_EMP"));
                    c.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));
                    if(rs.getDate("DT_PAGTO") != null) {
                        c.setDataPagamento(new java.util.Date(rs.getDate("DT_PAGTO").getTime()));
                    } else {
                        log.addLogItem("Concessão adiantamentos - Conta: " + id_credito, "Problema na data do pagamento.", "Emp.: " + c.getNumeroEmpenho() + " Veja se o problema é abertura de exercício ou lancto por variação", TipoItemLog.Critico);
                        continue;
                    }            
                    c.setPeriodoAplicacao(30);
                    int id_tipo = rs.getInt("ID_TIPO");
                    String cpf_cnpj = rs.getString("CPF_CNPJ");
                    // Same rule as on the debit side: a null document, type 0 or type above 9 is
                    // logged and the row is skipped.
                    if (cpf_cnpj != null && id_tipo != 0 && id_tipo <= 9) {
                        boolean problemaId = false;
                        try {
                            switch(id_tipo) {
                                case 1:
                                    c.getCredor().setCNPJ(new CNPJ_(cpf_cnpj));
                                    break;
                                case 2:
                                    c.getCredor().setCPF(new CPF_(cpf_cnpj));
                                    break;
                                case 3:
                                    c.getCredor().setIdentificacaoEspecial(new IdentificacaoEspecial_(cpf_cnpj));
                                    break;
                                default:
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
                        if(problemaId){
                            log.addLogItem("Concessão adiantamentos - Conta: " + id_credito, "Problema na identificação do fornecedor.", "CPF/CNPJ: " + cpf_cnpj + " Tipo pessoa: " + id_tipo, TipoItemLog.Critico);
                            continue;
                        }
                    } else {
                        // This message reports the commitment number instead of the entry type and
                        // id used by the debit-side message.
                        log.addLogItem("Concessão adiantamentos - Conta: " + id_credito, "Problema na identificação do fornecedor.", "CPF/CNPJ: " + cpf_cnpj + "Emp.: " + c.getNumeroEmpenho() + " Veja se o problema é abertura de exercício ou lancto por variação", TipoItemLog.Critico);
                        continue;
                    }
                    double vl = rs.getDouble("VALOR");
                    double vl_inicial;
                    if(rs.getInt("MES") < mes) {
                        vl_inicial = vl;
                        vl = 0;
                    } else
                        vl_inicial = 0;

                    // The credit side fills the first and third value positions, the reverse of
                    // the debit call.
                    if (MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(), vl_inicial, 0, vl, 0, rs.getString("NATUREZA_CREDITO").equals("C"))) {
                        ContaCorrente cc = adiantamentos.get(c.getIdCorrente());
                        if (cc == null) {
                            adiantamentos.put(c.getIdCorrente(), c);
                        } else {
                            MovimentoContabil_.acumular(cc.getMovimentoContabil(), c.getMovimentoContabil());
                        }
                    }
                } // if (contasset.contains...)    
            } // while (rs.next())
            // Closing the statement through the result set ends the query once all rows are read.
            rs.getStatement().close();
            // Only merged entries are appended, one per current-account id. Their order follows
            // the HashMap and is not defined.
            entradas.addAll(adiantamentos.values());
        } else {
            // The caller's list is left untouched in this case.
            log.addLogItem("Conta Corrente", "Conta corrente 19 - ADIANTAMENTOS-CONCESSÃO não possui contas vinculadas!", TipoItemLog.Atencao);
        }
    }

    // Keeps the first 9 characters, matching the substring used by the query.
    private static String prefixoConta(String id) {
        // Null and ids of 9 characters or fewer are returned unchanged, so a 12-character id keeps
        // its first 9 characters while a 7-character id stays whole.
        return (id != null && id.length() > 9) ? id.substring(0, 9) : id;
    }

}
