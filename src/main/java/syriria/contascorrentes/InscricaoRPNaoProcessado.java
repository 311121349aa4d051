/*
 * Builds current-account 15 entries for restos a pagar não processados for one exercise and month.
 * exportar settles the ledger codes, formats them into an IN list and queries
 * SYRIRIA_IRP_NAO_PROCESSADO. Each matching debit or credit side becomes an
 * InscricaoRPNaoProcessado_ carrying entity, commitment number, inscription date and movement.
 * Sides without a date are logged as critical and skipped. Entries with the same current-account
 * id are merged by accumulating their movements, then added to the caller's list.
 */
package syriria.contascorrentes;

import syriria.LogInterface;
import syriria.contascorrentes.xml.InscricaoRPNaoProcessado_;
import syriria.ppl.xml.MovimentoContabil_;

import componente.EddyConnection;

import comum.Funcao;

import contabil.Global;
import contabil.TipoItemLog;

import eddydata.sql.Conjunto;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InscricaoRPNaoProcessado {

    private EddyConnection transacao;
    /**
     * Bound as the exercise parameter and passed to the account lookup.
     */
    private int id_exercicio;
    /**
     * Concatenated after IN in the SQL text, so its string form must be a parenthesized list.
     */
    private Conjunto orgaos;
    /**
     * Bound as the month parameter and used as the boundary between opening value and movement.
     */
    private int mes;
    private LogInterface log;
    private boolean validar;
    /**
     * Switches the month filter from = to <=, which brings earlier months into the query.
     */
    private boolean calcularSaldoAnterior;

    public InscricaoRPNaoProcessado(EddyConnection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log, boolean validar, boolean calcularSaldoAnterior) {
        this.transacao = transacao;
        this.id_exercicio = id_exercicio;
        this.orgaos = orgaos;
        this.mes = mes;
        this.log = log;
        this.validar = validar;
        this.calcularSaldoAnterior = calcularSaldoAnterior;
    }

    /**
     * Returns the first 9 characters of a plan id, or the id itself when it is null or at most 9
     * characters long. The result is compared with the unquoted codes.
     */
    private static String prefixoConta(String id) {
        if (id != null && id.length() > 9) {
            return id.substring(0, 9);
        }
        return id;
    }

    /**
     * The code list is rebuilt on every call as a set of unquoted codes, chosen by
     * Global.exercicio rather than by id_exercicio.
     */
    public void exportar(List<ContaCorrente> entradas) throws SQLException {

        Set<String> contasContabeis = new HashSet<>();
        if (Global.exercicio > 2017) {
            List<String> contasContaCorrente = new ArrayList<>();
            // After 2017 the codes come from the database for current account 15. Each is cut to 9
            // characters, and duplicates collapse in the set.
            contasContaCorrente = Funcao.getContasContaCorrente(transacao, "15", id_exercicio);
            for (String conta : contasContaCorrente) {
                if (conta.length() > 9) {
                    conta = conta.substring(0, 9);
                }
                contasContabeis.add(conta);
            }

        } else {
            // Earlier exercises use these two fixed codes.
            contasContabeis.add("631100000");
            contasContabeis.add("631200000");
        }
        // If the lookup returned no codes, only a warning is logged and entradas is left
        // unchanged.
        if (contasContabeis == null || contasContabeis.size() <= 0) {
            log.addLogItem("Conta Corrente",
                    "Conta corrente 15 - INSCRIÇÃO DE RESTOS A PAGAR NÃO PROCESSADOS não possui contas vinculadas!",
                    TipoItemLog.Atencao);
        } else {
            // Quotes each code into an SQL list. The two fixed codes give ('631100000',
            // '631200000'), in whatever order the HashSet iterates.
            StringBuffer contas = new StringBuffer();
            for (String conta : contasContabeis) {
                if (contas.length() == 0) {
                    contas.append("('").append(conta).append("'");
                } else {
                    contas.append(", '").append(conta).append("'");
                }
            }
            contas.append(")");

            Map<String, ContaCorrente> inscricao_rp_nao_processado = new HashMap<>();

            String sql = "select\n" +
                    "NATUREZA_DEBITO,\n" +
                    "NATUREZA_CREDITO,\n" +
                    "ID_REGPLANO_DEBITO,\n" +
                    "ID_REGPLANO_CREDITO,\n" +
                    "ID_PLANO_DEBITO,\n" +
                    "ID_PLANO_CREDITO,\n" +
                    "ID_TRIBUNAL,\n" +
                    "ID_EMPENHO,\n" +
                    "DATA,\n" +
                    "ID_ORGAO,\n" +
                    "ANO,\n" +
                    "MES,\n" +
                    "UE,\n" +
                    "VALOR,\n" +
                    "UO,\n" +
                    "TIPO,\n" +
                    "ID_LANCTO\n" +
                    "from SYRIRIA_IRP_NAO_PROCESSADO\n" +
                    "where ID_ORGAO in " + orgaos + " and ID_EXERCICIO = ? and (substring(ID_PLANO_CREDITO, 1, 9) in " + contas + " or substring(ID_PLANO_DEBITO, 1, 9) in " + contas + ") and MES " + (calcularSaldoAnterior ? "<=" : "=") + " ?";
            // Parameter 1 is id_exercicio and parameter 2 is mes. With calcularSaldoAnterior
            // set, earlier months are included too.
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setInt(1, id_exercicio);
            ps.setInt(2, mes);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {

                String id_debito = rs.getString("ID_PLANO_DEBITO");
                String id_credito = rs.getString("ID_PLANO_CREDITO");

                // The plan id prefix is compared without quoting, because this set holds unquoted
                // codes.
                if (contasContabeis.contains(prefixoConta(id_debito))) {
                    // Debit side: the entry takes the debit plan id, the entity parts from
                    // ID_TRIBUNAL, UO and UE, and the commitment year and number.
                    InscricaoRPNaoProcessado_ ir = new InscricaoRPNaoProcessado_();
                    ir.setContaContabil(id_debito);
                    ir.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
                    ir.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
                    ir.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
                    ir.getNumeroEmpenho().setAno(rs.getInt("ANO"));
                    ir.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));
                    Date dt = rs.getDate("DATA");
                    // A null DATA is logged as critical, and continue moves to the next row. The
                    // credit side of that row, which has the same DATA, is skipped too.
                    if (dt == null) {
                        log.addLogItem("Inscrição de restos não processados - Conta: " + id_debito,
                                "Data em branco; Tipo: " + rs.getString("TIPO") + "; Id.: " + rs.getString("ID_LANCTO"),
                                TipoItemLog.Critico);
                        continue;
                    } else {
                        // Copies the SQL date into a java.util.Date through its millisecond value.
                        ir.setDataInscricao(new java.util.Date(dt.getTime()));
                        double vl = rs.getDouble("VALOR");
                        double vl_inicial;
                        // Rows from months before mes appear only with calcularSaldoAnterior set,
                        // and count as opening value. With mes 6, a month-2 row with VALOR 50
                        // gives vl_inicial 50 and vl 0.
                        if (rs.getInt("MES") < mes) {
                            vl_inicial = vl;
                            vl = 0;
                        } else {
                            vl_inicial = 0;
                        }
                        // Debit values go in the second and fourth arguments. The entry is kept
                        // only if fixarMovimentoContabil returns true; it is then stored under
                        // getIdCorrente or accumulated into the entry already there.
                        if (MovimentoContabil_.fixarMovimentoContabil(ir.getMovimentoContabil(), 0, vl_inicial, 0, vl, rs.getString("NATUREZA_DEBITO").equals("C"))) {
                            ContaCorrente cc = inscricao_rp_nao_processado.get(ir.getIdCorrente());
                            if (cc == null) {
                                inscricao_rp_nao_processado.put(ir.getIdCorrente(), ir);
                            } else {
                                MovimentoContabil_.acumular(cc.getMovimentoContabil(), ir.getMovimentoContabil());
                            }
                        }
                    }
                }

                // Credit side: the same steps with the credit plan id, the first and third value
                // arguments, and the flag from NATUREZA_CREDITO.
                if (contasContabeis.contains(prefixoConta(id_credito))) {
                    InscricaoRPNaoProcessado_ ir = new InscricaoRPNaoProcessado_();
                    ir.setContaContabil(id_credito);
                    ir.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
                    ir.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
                    ir.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
                    ir.getNumeroEmpenho().setAno(rs.getInt("ANO"));
                    ir.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));
                    Date dt = rs.getDate("DATA");
                    if (dt == null) {
                        log.addLogItem("Inscrição de restos não processados - Conta: " + id_credito,
                                "Data em branco; Tipo: " + rs.getString("TIPO") + "; Id.: " + rs.getString("ID_LANCTO"),
                                TipoItemLog.Critico);
                    } else {
                        ir.setDataInscricao(new java.util.Date(dt.getTime()));
                        double vl = rs.getDouble("VALOR");
                        double vl_inicial;
                        if (rs.getInt("MES") < mes) {
                            vl_inicial = vl;
                            vl = 0;
                        } else {
                            vl_inicial = 0;
                        }
                        if (MovimentoContabil_.fixarMovimentoContabil(ir.getMovimentoContabil(), vl_inicial, 0, vl, 0, rs.getString("NATUREZA_CREDITO").equals("C"))) {
                            ContaCorrente cc = inscricao_rp_nao_processado.get(ir.getIdCorrente());
                            if (cc == null) {
                                inscricao_rp_nao_processado.put(ir.getIdCorrente(), ir);
                            } else {
                                MovimentoContabil_.acumular(cc.getMovimentoContabil(), ir.getMovimentoContabil());
                            }
                        }
                    }
                }

            }

            // The merged entries are added before the statement is closed. Closing the statement
            // also closes its result set.
            entradas.addAll(inscricao_rp_nao_processado.values());
            rs.getStatement().close();

        }
    }

}
