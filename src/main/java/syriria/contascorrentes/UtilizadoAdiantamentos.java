/*
 * Collects utilized-advance balances for conta corrente 20. The constructor resolves the quoted
 * 9-character account prefixes, and exportar queries SYRIRIA_UTILIZADO_ADIANTAMENTO for rows of
 * the given bodies and year whose debit or credit plan code starts with one of those prefixes.
 * Each matching side of a row becomes a UtilizadoAdiantamentos_ entry with the account, budget
 * entity, commitment number, rendering date, creditor identification and a movement. Entries with
 * the same getIdCorrente() are merged by accumulating their movements into the first one. Rows
 * from months before mes feed the opening balance, and rows of mes feed the period movement. A
 * creditor identification that fails validation is logged as critical and its row is skipped.
 */
package syriria.contascorrentes;

import syriria.LogInterface;
import syriria.cadastroscontabeis.xml.CNPJ_;
import syriria.cadastroscontabeis.xml.CPF_;
import syriria.cadastroscontabeis.xml.IdentificacaoEspecial_;
import syriria.cadastroscontabeis.xml.IdentificacaoInscricaoGenerica_;
import syriria.contascorrentes.xml.UtilizadoAdiantamentos_;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the "conta corrente 20" entries (utilized advances) from SYRIRIA_UTILIZADO_ADIANTAMENTO
 * rows, one entry per distinct getIdCorrente() key, for the given month or, with
 * calcularSaldoAnterior, for every month up to it.
 */
public class UtilizadoAdiantamentos {

    /**
     * Connection used both for the account lookup in the constructor and for the query in
     * exportar.
     */
    private EddyConnection transacao;
    private int id_exercicio;
    /**
     * Body filter; its string form is spliced into the query's IN clause, and it is also handed to
     * each SolucaoFornecedor log item.
     */
    private Conjunto orgaos;
    /**
     * Target month: the query takes only this month, or every month up to it when
     * calcularSaldoAnterior is set.
     */
    private int mes;
    private LogInterface log;
    private boolean validar;
    /**
     * Quoted 9-character account prefixes, filled once in the constructor. They are used as the
     * SQL IN list and, copied into a HashSet, as the per-row filter.
     */
    private Conjunto contasContabeis;
    /**
     * Switches the month filter from MES = mes to MES <= mes, which is the only way rows of
     * earlier months, and so opening balances, reach the loop.
     */
    private boolean calcularSaldoAnterior;
    /**
     * Only passed on to the SolucaoFornecedor handlers attached to identification errors.
     */
    private Acesso acesso;

    public UtilizadoAdiantamentos(EddyConnection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log, boolean validar, Acesso acesso, boolean calcularSaldoAnterior) {
        this.transacao = transacao;
        this.id_exercicio = id_exercicio;
        this.orgaos = orgaos;
        this.mes = mes;
        this.log = log;
        this.validar = validar;
        this.calcularSaldoAnterior = calcularSaldoAnterior;
        this.acesso = acesso;

        contasContabeis = new Conjunto();
        // The branch follows Global.exercicio, not the id_exercicio argument. From 2018 on, the
        // accounts come from the conta corrente 20 configuration; earlier years use one fixed
        // account.
        if (Global.exercicio > 2017) {
            List<String> contasContaCorrente = new ArrayList<>();
            contasContaCorrente = Funcao.getContasContaCorrente(transacao, "20", id_exercicio);
            for (String conta : contasContaCorrente) {
                // Codes are cut to 9 characters to line up with substring(..., 1, 9) in the query,
                // so a 12-character code keeps only its first 9.
                if (conta.length() > 9) {
                    conta = conta.substring(0, 9);
                }
                // Elements are stored already quoted so they can be spliced into SQL, which means
                // any lookup in exportar must quote its key the same way.
                contasContabeis.addElemento(Util.quotarStr(conta));
            }
        } else {
            contasContabeis.addElemento("'894320000'");
        }
    }

    public void exportar(List<ContaCorrente> entradas) throws SQLException {
        // The set is empty when the post-2017 lookup returns no accounts; then only a warning is
        // logged and entradas is left unchanged.
        if (contasContabeis != null && contasContabeis.size() > 0) {

            // Keyed by getIdCorrente(); it holds the first entry seen for each key, and later
            // entries with that key are accumulated into it.
            Map<String, ContaCorrente> adiantamentos = new HashMap<>();

            Set<String> contasset = new HashSet<>();

            // Copied into a HashSet so each row's two membership checks are HashSet lookups on the
            // same quoted strings.
            for (int i = 0; i < contasContabeis.size(); i++) {
                String s = contasContabeis.getElementoAt(i);
                contasset.add(s);
            }

            String sql = "select \n"
                    + "NATUREZA_DEBITO,\n"
                    + "NATUREZA_CREDITO,\n"
                    + "ID_REGPLANO_DEBITO,\n"
                    + "ID_REGPLANO_CREDITO,\n"
                    + "ID_PLANO_DEBITO,\n"
                    + "ID_PLANO_CREDITO,\n"
                    + "ID_TRIBUNAL,ID_REGEMPENHO,\n"
                    + "ID_EMPENHO,\n"
                    + "DATA,\n"
                    + "UE,\n"
                    + "UO,\n"
                    + "ID_TIPO,\n"
                    + "ID_ORGAO,\n"
                    + "ID_EXERCICIO_EMP,\n"
                    + "CPF_CNPJ,\n"
                    + "ID_LANCTO,\n"
                    + "TIPO,\n"
                    + "VALOR,\n"
                    + "MES\n"
                    + "\n"
                    + "from SYRIRIA_UTILIZADO_ADIANTAMENTO\n"
                    + "where ID_ORGAO in " + orgaos
                    + "\n"
                    + "and ID_EXERCICIO = ? \n"
                    + "and (substring(ID_PLANO_DEBITO, 1, 9) in " + contasContabeis + " or substring(ID_PLANO_CREDITO, 1, 9) in " + contasContabeis + ")\n"
                    + "and MES " + (calcularSaldoAnterior ? "<=" : "=") + " ?";

            System.out.println(sql);
            // Parameter 1 is the exercise and parameter 2 the month, following the order of the
            // two placeholders in the text.
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setInt(1, id_exercicio);
            ps.setInt(2, mes);
            ResultSet rs = ps.executeQuery();

            while (rs.next()) {
                String id_debito = rs.getString("ID_PLANO_DEBITO");
                String id_credito = rs.getString("ID_PLANO_CREDITO");

                // The first 9 characters of the plan code are compared, as the SQL prefix match
                // does. A row whose debit and credit accounts are both listed yields two entries,
                // one from each side.
                if (contasset.contains(Util.quotarStr(id_debito != null && id_debito.length() > 9 ? id_debito.substring(0, 9) : id_debito))) {
                    UtilizadoAdiantamentos_ c = new UtilizadoAdiantamentos_();
                    c.setContaContabil(id_debito);
                    c.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
                    c.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
                    c.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
                    c.getNumeroEmpenho().setAno(rs.getInt("ID_EXERCICIO_EMP"));
                    c.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));
                    c.setDataPrestacaoContas(new java.util.Date(rs.getDate("DATA").getTime()));

                    // ID_TIPO picks the creditor document type: 1 is CNPJ, 2 is CPF, 3 is special
                    // identification, and any other value becomes a generic registration carrying
                    // the type code.
                    int id_tipo = rs.getInt("ID_TIPO");
                    String cpf_cnpj = rs.getString("CPF_CNPJ");
                    boolean problemaId = false;
                    try {
                        switch (id_tipo) {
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

                    // An invalid identification is logged as critical with a SolucaoFornecedor
                    // handler. The continue then moves to the next row, so the credit side of this
                    // same row is not processed either.
                    if (problemaId) {
                        String id = "CPF/CNPJ: " + cpf_cnpj + " Tipo pessoa: " + id_tipo;
                        log.addLogItem(new SolucaoFornecedor(acesso, "Utilização adiantamentos - Conta: " + id_debito, mes, orgaos, id_exercicio, contasContabeis), "Problema na identificação do fornecedor.", id, TipoItemLog.Critico);
                        continue;
                    }

                    double vl_inicial, vl = 0;

                    vl = rs.getDouble("VALOR");

                    // Splits the value by month. With mes = 5 and calcularSaldoAnterior set, a row
                    // with MES 3 and VALOR 100 gives vl_inicial = 100 and vl = 0, while a row with
                    // MES 5 gives vl_inicial = 0 and vl = 100. Without calcularSaldoAnterior every
                    // row has MES = mes, so vl_inicial stays 0.
                    if (rs.getInt("MES") < mes) {
                        vl_inicial = vl;
                        vl = 0;
                    } else {
                        vl_inicial = 0;
                    }

                    // On the debit side the opening value goes in the second argument and the
                    // period value in the fourth, and the flag is true when the debit nature is C.
                    // The entry is stored or merged only when this call returns true.
                    if (MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(), 0, vl_inicial, 0, vl, rs.getString("NATUREZA_DEBITO").equals("C"))) {
                        ContaCorrente cc = adiantamentos.get(c.getIdCorrente());
                        if (cc == null) {
                            adiantamentos.put(c.getIdCorrente(), c);
                        } else {
                            // The new entry is dropped after its movement is added into the stored
                            // one, so the stored entry's movement ends up as the sum over all rows
                            // with this key.
                            MovimentoContabil_.acumular(cc.getMovimentoContabil(), c.getMovimentoContabil());
                        }
                    }
                }

                // Same steps as the debit side, with the credit plan code as the entry's account.
                if (contasset.contains(Util.quotarStr(id_credito != null && id_credito.length() > 9 ? id_credito.substring(0, 9) : id_credito))) {

                    UtilizadoAdiantamentos_ c = new UtilizadoAdiantamentos_();
                    c.setContaContabil(id_credito);
                    c.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
                    c.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
                    c.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
                    c.getNumeroEmpenho().setAno(rs.getInt("ID_EXERCICIO_EMP"));
                    c.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));
                    c.setDataPrestacaoContas(new java.util.Date(rs.getDate("DATA").getTime()));

                    int id_tipo = rs.getInt("ID_TIPO");
                    String cpf_cnpj = rs.getString("CPF_CNPJ");
                    boolean problemaId = false;

                    try {
                        switch (id_tipo) {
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

                    if (problemaId) {
                        String id = "CPF/CNPJ: " + cpf_cnpj + " Tipo pessoa: " + id_tipo;
                        log.addLogItem(new SolucaoFornecedor(acesso, "Utilização adiantamentos - Conta: " + id_credito, mes, orgaos, id_exercicio, contasContabeis), "Problema na identificação do fornecedor.", id, TipoItemLog.Critico);
                        continue;
                    }

                    double vl_inicial, vl = 0;

                    vl = rs.getDouble("VALOR");

                    if (rs.getInt("MES") < mes) {
                        vl_inicial = vl;
                        vl = 0;
                    } else {
                        vl_inicial = 0;
                    }

                    // The credit side mirrors the debit side: the opening value goes in the first
                    // argument, the period value in the third, and the flag comes from
                    // NATUREZA_CREDITO.
                    if (MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(), vl_inicial, 0, vl, 0, rs.getString("NATUREZA_CREDITO").equals("C"))) {
                        ContaCorrente cc = adiantamentos.get(c.getIdCorrente());
                        if (cc == null) {
                            adiantamentos.put(c.getIdCorrente(), c);
                        } else {
                            MovimentoContabil_.acumular(cc.getMovimentoContabil(), c.getMovimentoContabil());
                        }
                    }
                }
            }

            // Closing the statement also closes its current result set, per JDBC.
            rs.getStatement().close();

            // Appends one entry per distinct getIdCorrente() key; the HashMap gives them no
            // defined order.
            entradas.addAll(adiantamentos.values());

        } else {
            log.addLogItem("Conta Corrente", "Conta corrente 20 - ADIANTAMENTOS-UTILIZADO não possui contas vinculadas!", TipoItemLog.Atencao);
        }
    }
}
