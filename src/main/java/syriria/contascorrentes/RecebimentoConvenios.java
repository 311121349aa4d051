package syriria.contascorrentes;

import syriria.LogInterface;
import syriria.cadastroscontabeis.xml.CNPJ_;
import syriria.cadastroscontabeis.xml.CPF_;
import syriria.cadastroscontabeis.xml.IdentificacaoEspecial_;
import syriria.cadastroscontabeis.xml.IdentificacaoInscricaoGenerica_;
import syriria.contascorrentes.xml.RecebimentoConvenios_;
import syriria.ppl.xml.MovimentoContabil_;

import componente.Acesso;
import componente.EddyConnection;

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

public class RecebimentoConvenios {

    /**
     * Connection every query in this class is prepared on.
     */
    private EddyConnection transacao;
    /**
     * Month being processed; compared with MES in both queries and used to split export rows into
     * opening amounts and movements.
     */
    private int mes;
    private LogInterface log;
    private boolean validar;
    /**
     * Quoted SQL list of account prefixes such as "('894610200', '894620200')", built in exportar
     * and concatenated into both queries; it is null until exportar builds it.
     */
    private StringBuffer contas;
    /**
     * Widens both month filters from "=" to "<=" so earlier months are read too, which is what
     * lets export rows fall into the opening-amount branch.
     */
    private boolean calcularSaldoAnterior;
    /**
     * Nine-character account prefixes that make up contas; the set is never cleared, so a second
     * exportar call on the same instance keeps the accounts from the first.
     */
    private Set<String> contasContabeis = new HashSet<String>();
    /**
     * Its string form is placed directly after "in" in both queries, so it must print as an SQL
     * value list.
     */
    private Conjunto orgaos;
    private int id_exercicio;

    /**
     * The acesso argument is not kept; id_exercicio is the exercise used in the queries, and it
     * picks the account list and the newer fields.
     */
    public RecebimentoConvenios(EddyConnection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log, boolean validar, Acesso acesso, boolean calcularSaldoAnterior) {
        this.transacao = transacao;
        this.id_exercicio = id_exercicio;
        this.orgaos = orgaos;

        this.mes = mes;
        this.log = log;
        this.validar = validar;
        this.calcularSaldoAnterior = calcularSaldoAnterior;
    }

    /**
     * Returns true only if no ledger row in the selected accounts and months fails a check; each
     * failing row is logged as critical and skipped with continue, so one bad row does not stop
     * the checks on the rows after it. The month uses "<=" when mes is 1 or calcularSaldoAnterior
     * is set. For example, with mes 1 and no previous balance, this check reads MES <= 1 while the
     * export in exportar reads only MES = 1.
     */
    private boolean todosValidos(List<ContaCorrente> entradas) throws SQLException {
        boolean saida = true;

        String sql = "select distinct\n"
                + "O.ID_TRIBUNAL,\n"
                + "coalesce(C.CPF_CNPJ, F.CPF_CNPJ) as CPF_CNPJ,\n"
                + "coalesce(C.ID_TIPO_FORNECEDOR, F.ID_TIPO) as ID_TIPO,\n"
                + "P.ID_REGPLANO,\n"
                + "P.ID_PLANO,\n"
                + "C.ID_CONVENIO,\n"
                + "LR.ID_LANCTO,\n"
                + "C.DT_VIGENCIA_FINAL as DATA_RECEBIMENTO,\n"
                + "D.ID_LANCTO as ID_DIARIO,\n"
                + "D.ID_REGEMPENHO,\n"
                + "D.TIPO\n"
                + "from CONTABIL_DIARIO D\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA or P.ID_REGPLANO = D.ID_DEVEDORA \n"
                + "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
                + "left join CONTABIL_LANCTO_RECEITA LR on LR.ID_LANCTO = D.ID_LANCTO and LR.TIPO = D.TIPO\n"
                + "left join CONTABIL_ABERTURA AB on AB.ID_ABERTURA = D.ID_LANCTO and D.TIPO = 'ABE'\n"
                + "left join CONTABIL_CONVENIO C on (C.ID_CONVENIO = LR.ID_CONVENIO and C.ID_ORGAO = LR.ID_ORGAO) "
                + "or (AB.ID_CONVENIO = C.ID_CONVENIO and AB.ID_ORGAO = C.ID_ORGAO and D.TIPO = 'ABE')"
                + "or (D.ID_CONVENIO = C.ID_CONVENIO and D.ID_ORGAO = C.ID_ORGAO and D.TIPO in ('PGO', 'PGA'))"
                + "or (D.ID_CONVENIO = C.ID_CONVENIO and D.ID_ORGAO = C.ID_ORGAO and D.TIPO = 'VAR') "
                + "or (AB.ID_ABERTURA is null and C.ID_ORGAO = D.ID_ORGAO and C.ID_CONVENIO = (select V.ID_CONVENIO from CONTABIL_VARIACAO V where V.ID_ORGAO = D.ID_ORGAO and V.ID_EXERCICIO = D.ID_EXERCICIO and V.ID_VARIACAO = D.ID_LANCTO and D.TIPO = 'ABE'))\n"
                + "or (/*D.TIPO = 'QCO' and */C.ID_CONVENIO = D.ID_CONVENIO and C.ID_ORGAO = D.ID_ORGAO) "
                + "left join FORNECEDOR F on F.ID_FORNECEDOR = D.ID_FORNECEDOR and F.ID_ORGAO = D.ID_ORGAO\n"
                + "where D.ID_ORGAO in " + this.orgaos + "\n"
                + "and D.ID_EXERCICIO = ? \n"
                + "and P.ID_PLANO in " + contas + "\n"
                + "and D.MES " + ((mes == 1 || calcularSaldoAnterior) ? "<=" : "=") + " ?";
        System.out.println(sql);
        PreparedStatement ps = transacao.prepareStatement(sql);
        ps.setInt(1, id_exercicio);
        ps.setInt(2, mes);
        ResultSet rs = ps.executeQuery();
        while (rs.next()) {
            RecebimentoConvenios_ cf = new RecebimentoConvenios_();
            String cpf_cnpj = rs.getString("CPF_CNPJ");
            String id_convenio = rs.getString("ID_CONVENIO");
            // The type is read as a string first because getInt returns 0 for SQL NULL, which
            // would otherwise fall into the default branch below as a generic inscription.
            if (rs.getString("ID_TIPO") == null) {
                // Variation rows are reported by the diary id and all other rows by the revenue
                // id; the convênio is appended only when the row has one.
                if (rs.getString("TIPO").equals("VAR")) {
                    log.addLogItem("Recebimento convênios - Conta: " + rs.getString("ID_PLANO"),
                            "Lançamento sem convênio ou convênio sem tipo de fornecedor.",
                            "Id. variação: " + rs.getInt("ID_DIARIO") + (id_convenio == null ? "" : "; Convênio: " + id_convenio),
                            TipoItemLog.Critico);
                    saida = false;
                } else {
                    log.addLogItem("Recebimento convênios - Conta: " + rs.getString("ID_PLANO"),
                            "Lançamento sem convênio ou convênio sem tipo de fornecedor.",
                            "Id. receita: " + rs.getInt("ID_LANCTO") + (id_convenio == null ? "" : "; Convênio: " + id_convenio),
                            TipoItemLog.Critico);
                    saida = false;
                }

                continue;
            }
            int id_tipo = rs.getInt("ID_TIPO");
            boolean problemaId;
            try {
                // Types 1, 2 and 3 build CNPJ, CPF and special identifications; any other value,
                // including 0 or negatives, becomes a generic inscription that carries the type
                // number.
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
                }
                problemaId = false;
            } catch (CPF_.CPFInvalidoException ex) {
                problemaId = true;
            } catch (IdentificacaoEspecial_.IdentificacaoEspecialInvalidaException ex) {
                problemaId = true;
            } catch (CNPJ_.CNPJInvalidoException ex) {
                problemaId = true;
            }

            // Only the three invalid-identification exceptions above set the flag; the message
            // again names the variation or the revenue according to TIPO.
            if (problemaId) {
                if (rs.getString("TIPO").equals("VAR")) {
                    String id = "Id. variação: " + rs.getString("ID_DIARIO") + " CPF/CNPJ: " + cpf_cnpj + " Tipo pessoa: " + id_tipo;
                    log.addLogItem("Recebimento convênios - Conta: " + rs.getString("ID_PLANO"),
                            "Problema na identificação do fornecedor.",
                            id,
                            TipoItemLog.Critico);
                    saida = false;
                } else {
                    String id = "Id. receita: " + rs.getString("ID_LANCTO") + " CPF/CNPJ: " + cpf_cnpj + " Tipo pessoa: " + id_tipo;
                    log.addLogItem("Recebimento convênios - Conta: " + rs.getString("ID_PLANO"),
                            "Problema na identificação do fornecedor.",
                            id,
                            TipoItemLog.Critico);
                    saida = false;
                }

                continue;
            }
            // The message is chosen by TIPO: VAR is a variation, ABE an opening, any type starting
            // with "PG" (PGO, PGA) is reported through its commitment id, and everything else is a
            // revenue.
            if (id_convenio == null || id_convenio.length() == 0) {
                if (rs.getString("TIPO").equals("VAR")) {
                    log.addLogItem("Recebimento convênios - Conta: " + rs.getString("ID_PLANO"),
                            "Variação sem convênio.",
                            "Id. variação: " + rs.getString("ID_DIARIO"),
                            TipoItemLog.Critico);
                    saida = false;
                } else if (rs.getString("TIPO").equals("ABE")) {
                    log.addLogItem("Recebimento convênios - Conta: " + rs.getString("ID_PLANO"),
                            "Abertura sem convênio.",
                            "Id. abertura: " + rs.getString("ID_DIARIO"),
                            TipoItemLog.Critico);
                    saida = false;
                } else if (rs.getString("TIPO").substring(0, 2).equals("PG")) {
                    log.addLogItem("Recebimento convênios - Conta: " + rs.getString("ID_PLANO"),
                            "Empenho sem convênio.",
                            "Id.: " + rs.getString("ID_REGEMPENHO"),
                            TipoItemLog.Critico);
                    saida = false;
                } else {
                    log.addLogItem("Recebimento convênios - Conta: " + rs.getString("ID_PLANO"),
                            "Receita sem convênio.",
                            "Id. receita: " + rs.getString("ID_LANCTO"),
                            TipoItemLog.Critico);
                    saida = false;
                }
                continue;
            }
            cf.setEntidade(rs.getInt("ID_TRIBUNAL"));
            cf.setContaContabil(rs.getString("ID_PLANO"));
            Date dt = rs.getDate("DATA_RECEBIMENTO");
            try {
                // The convênio id is read as four characters of number followed by four of year:
                // "00122019" gives number "0012" and year 2019. A shorter id or a non-numeric year
                // throws, and the catch logs it as an invalid convênio.
                cf.getNumeroConvenio().setNumero(id_convenio.substring(0, 4));
                cf.getNumeroConvenio().setAno(new Integer(id_convenio.substring(4, 8)));
            } catch (Exception ex) {
                log.addLogItem("Recebimento convênios - Conta: " + rs.getString("ID_PLANO"),
                        "Convênio da receita inválido.",
                        "Id. receita: " + rs.getString("ID_LANCTO"),
                        TipoItemLog.Critico);
                saida = false;
                continue;
            }
            // The date check runs after parsing, so the logged message can already show the parsed
            // convênio number.
            if (dt == null) {
                log.addLogItem("Recebimento convênios - Conta: " + rs.getString("ID_PLANO"),
                        "Convênio sem data de vigência final.",
                        "Id. receita: " + rs.getString("ID_LANCTO") + "; Convênio: " + cf.getNumeroConvenio(),
                        TipoItemLog.Critico);
                saida = false;
                continue;
            }

            cf.setDataRecebimento(dt);
            // Rows are only collected for the caller in validation mode; in export mode this
            // method serves only as a gate.
            if (validar) {
                entradas.add(cf);
            }
        }
        ps.close();
        return saida;
    }

    public void exportar(List<ContaCorrente> entradas) throws SQLException {
        // The account list is chosen by Global.exercicio, not by the id_exercicio field: after
        // 2017 it is the list linked to current account "23", cut to nine characters to match the
        // substring(…, 1, 9) filters in the queries.
        if (Global.exercicio > 2017) {
            List<String> contasContaCorrente = new ArrayList<>();
            contasContaCorrente = Funcao.getContasContaCorrente(transacao, "23", this.id_exercicio);

            for (String conta : contasContaCorrente) {
                if (conta.length() > 9) {
                    conta = conta.substring(0, 9);
                }

                this.contasContabeis.add(conta);
            }
        } else {
            this.contasContabeis.add("894610200");
            this.contasContabeis.add("894620200");
        }

        // The set is never null here and always holds two accounts up to 2017, so the else branch
        // is reached only when the account lookup returns no account.
        if (contasContabeis != null && contasContabeis.size() > 0) {
            contas = new StringBuffer();
            // The first element opens the list with "(" and each later one is prefixed with ", ",
            // giving "('a', 'b')".
            for (String conta : contasContabeis) {
                if (contas.length() == 0) {
                    contas.append("('").append(conta).append("'");
                } else {
                    contas.append(", '").append(conta).append("'");
                }
            }
            contas.append(")");

            // Keyed by getIdCorrente, so rows that map to the same current account are summed into
            // one entry instead of being added twice.
            Map<String, ContaCorrente> recebimento_convenio = new HashMap<String, ContaCorrente>();
            if (todosValidos(entradas) && !validar) {
                String sql = "select\n"
                        + "NATUREZA_DEBITO,\n"
                        + "NATUREZA_CREDITO,\n"
                        + "ID_PLANO_DEBITO,\n"
                        + "ID_PLANO_CREDITO,\n"
                        + "ID_TRIBUNAL,\n"
                        + "CPF_CNPJ,\n"
                        + "ID_TIPO,\n"
                        + "ID_CONVENIO,\n"
                        + "DATA_RECEBIMENTO,\n"
                        + "DATA_RECEBIMENTO2,\n"
                        + "VALOR,\n"
                        + "MES,\n"
                        + "TIPO, \n"
                        + "ID_RECURSO,ID_APLICACAO\n"
                        + "from SYRIRIA_RECEBIMENTO_CONVENIO "
                        + "where ID_ORGAO in " + orgaos
                        + " and ID_EXERCICIO = ? "
                        + "and (substring(ID_PLANO_CREDITO, 1, 9) in " + contas + " or substring(ID_PLANO_DEBITO, 1, 9) in " + contas + ") "
                        + "and MES " + (this.calcularSaldoAnterior ? "<=" : "=") + " ?";

                PreparedStatement ps = transacao.prepareStatement(sql);
                ps.setInt(1, this.id_exercicio);
                ps.setInt(2, this.mes);

                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                        // A single row can add to both its debit and its credit account when both
                        // prefixes are in the set; each side builds its own entry.
                        String id_debito = rs.getString("ID_PLANO_DEBITO");
                        String id_credito = rs.getString("ID_PLANO_CREDITO");
                        // The SQL matches accounts by their 9-character prefix, and here the same
                        // prefix of the account id is looked up in the set.
                        if (id_debito != null && contasContabeis.contains(id_debito.length() > 9 ? id_debito.substring(0, 9) : id_debito)) {
                            RecebimentoConvenios_ rc = new RecebimentoConvenios_();
                            rc.setContaContabil(id_debito);
                            String cpf_cnpj = rs.getString("CPF_CNPJ");
                            String id_convenio = rs.getString("ID_CONVENIO");
                            double vl = rs.getDouble("VALOR");
                            double vl_inicial;
                            // Rows from months before mes, which only appear when
                            // calcularSaldoAnterior is set, count as opening amounts rather than
                            // movement. With mes 5, a row with MES 3 and VALOR 100 gives
                            // vl_inicial 100 and vl 0, while a row with MES 5 gives vl_inicial 0
                            // and vl 100.
                            if (rs.getInt("MES") < mes) {
                                vl_inicial = vl;
                                vl = 0;
                            } else {
                                vl_inicial = 0;
                            }
                            int id_tipo = rs.getInt("ID_TIPO");
                            try {
                                switch (id_tipo) {
                                    case 1:
                                        rc.getCredor().setCNPJ(new CNPJ_(cpf_cnpj));
                                        break;
                                    case 2:
                                        rc.getCredor().setCPF(new CPF_(cpf_cnpj));
                                        break;
                                    case 3:
                                        rc.getCredor().setIdentificacaoEspecial(new IdentificacaoEspecial_(cpf_cnpj));
                                        break;
                                    case 4:
                                    case 5:
                                    case 6:
                                    case 7:
                                    case 8:
                                    case 9:
                                        rc.getCredor().setInscricaoGenerica(new IdentificacaoInscricaoGenerica_(id_tipo, cpf_cnpj));
                                        break;
                                    default:
                                        log.addLogItem("Recebimento Convênio - Conta: " + id_debito, "Problema na identificação do fornecedor.", "Convênio: " + id_convenio, TipoItemLog.Critico);
                                        continue;
                                }
                            } catch (Exception ex) {
                                throw new RuntimeException(ex);
                            }
                            rc.setEntidade(rs.getInt("ID_TRIBUNAL"));
                            // The debit side always takes DATA_RECEBIMENTO2, while the credit side
                            // chooses by TIPO.
                            Date dt = rs.getDate("DATA_RECEBIMENTO2");
                            // This continue also acts on the while loop, so a missing or short
                            // convênio id on the debit side skips the row's credit side too; the
                            // credit side below only guards its own block.
                            if (id_convenio == null || id_convenio.length() < 8) {
                                continue;
                            }
                            rc.getNumeroConvenio().setNumero(id_convenio.substring(0, 4));
                            rc.getNumeroConvenio().setAno(new Integer(id_convenio.substring(4, 8)));

                            if (rc != null) {
                                rc.setDataRecebimento(dt);
                            }
                            // Application code and resource source are set only for exercises
                            // after 2020.
                            if (this.id_exercicio > 2020) {
                                rc.setCodigoAplicacao(rs.getString("ID_APLICACAO"));
                                rc.setFonteRecursos(rs.getString("ID_RECURSO"));
                            }
                            // The debit side passes its amounts in the second and fourth amount
                            // arguments, and the credit side passes them in the first and third.
                            // The flag is whether the debit nature is "C". The entry is kept only
                            // when this call returns true.
                            if (MovimentoContabil_.fixarMovimentoContabil(rc.getMovimentoContabil(), 0, vl_inicial, 0, vl, rs.getString("NATUREZA_DEBITO").equals("C"))) {
                                // The first entry for an id is stored as is; later ones add their
                                // movements into that stored object.
                                ContaCorrente cc = recebimento_convenio.get(rc.getIdCorrente());
                                if (cc == null) {
                                    recebimento_convenio.put(rc.getIdCorrente(), rc);
                                } else {
                                    MovimentoContabil_.acumular(cc.getMovimentoContabil(), rc.getMovimentoContabil());
                                }
                            }
                        }
                        if (id_credito != null && contasContabeis.contains(id_credito.length() > 9 ? id_credito.substring(0, 9) : id_credito)) {
                            RecebimentoConvenios_ rc = new RecebimentoConvenios_();
                            rc.setContaContabil(id_credito);
                            String cpf_cnpj = rs.getString("CPF_CNPJ");
                            String id_convenio = rs.getString("ID_CONVENIO");
                            double vl = rs.getDouble("VALOR");
                            double vl_inicial;
                            if (rs.getInt("MES") < mes) {
                                vl_inicial = vl;
                                vl = 0;
                            } else {
                                vl_inicial = 0;
                            }
                            int id_tipo = rs.getInt("ID_TIPO");
                            try {
                                switch (id_tipo) {
                                    case 1:
                                        rc.getCredor().setCNPJ(new CNPJ_(cpf_cnpj));
                                        break;
                                    case 2:
                                        rc.getCredor().setCPF(new CPF_(cpf_cnpj));
                                        break;
                                    case 3:
                                        rc.getCredor().setIdentificacaoEspecial(new IdentificacaoEspecial_(cpf_cnpj));
                                        break;
                                    case 4:
                                    case 5:
                                    case 6:
                                    case 7:
                                    case 8:
                                    case 9:
                                        rc.getCredor().setInscricaoGenerica(new IdentificacaoInscricaoGenerica_(id_tipo, cpf_cnpj));
                                        break;
                                    default:
                                        log.addLogItem("Recebimento Convênio - Conta: " + id_credito, "Problema na identificação do fornecedor.", "Convênio: " + id_convenio, TipoItemLog.Critico);
                                        continue;
                                }
                            } catch (Exception ex) {
                                throw new RuntimeException(ex);
                            }
                            rc.setEntidade(rs.getInt("ID_TRIBUNAL"));
                            // Opening rows (TIPO "ABE") take DATA_RECEBIMENTO, and all other rows
                            // take DATA_RECEBIMENTO2.
                            Date dt = new Date();
                            if (rs.getString("TIPO").equals("ABE")) {
                                dt = rs.getDate("DATA_RECEBIMENTO");
                            } else {
                                dt = rs.getDate("DATA_RECEBIMENTO2");
                            }

                            if (id_convenio != null && id_convenio.length() >= 8) {
                                rc.getNumeroConvenio().setNumero(id_convenio.substring(0, 4));
                                rc.getNumeroConvenio().setAno(new Integer(id_convenio.substring(4, 8)));

                                if (rc != null) {
                                    rc.setDataRecebimento(dt);
                                }
                                if (this.id_exercicio > 2020) {
                                    rc.setCodigoAplicacao(rs.getString("ID_APLICACAO"));
                                    rc.setFonteRecursos(rs.getString("ID_RECURSO"));
                                }
                                // This uses the credit nature and the first and third amount
                                // positions, mirroring the debit call above.
                                if (MovimentoContabil_.fixarMovimentoContabil(rc.getMovimentoContabil(), vl_inicial, 0, vl, 0, rs.getString("NATUREZA_CREDITO").equals("C"))) {
                                    ContaCorrente cc = recebimento_convenio.get(rc.getIdCorrente());
                                    if (cc == null) {
                                        recebimento_convenio.put(rc.getIdCorrente(), rc);
                                    } else {
                                        MovimentoContabil_.acumular(cc.getMovimentoContabil(), rc.getMovimentoContabil());
                                    }
                                }
                            }
                        }
                    }
                // The statement is reached through the result set because ps is scoped inside this
                // block.
                rs.getStatement().close();
                // Map values are appended in HashMap order, so the order of the added entries is
                // not fixed.
                entradas.addAll(recebimento_convenio.values());
                recebimento_convenio = null;
                // Only a request to the JVM after dropping the map reference; the entries
                // themselves stay referenced by the caller's list.
                System.gc();
            }
        } else {
            // Logged as a warning, not as a critical item, and nothing is added to the list.
            log.addLogItem("Conta Corrente", "Conta corrente 23 - CONVÊNIOS-RECEBIMENTO não possui contas vinculadas!", TipoItemLog.Atencao);
        }
    }
}
