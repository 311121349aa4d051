package syriria.contascorrentes;

import syriria.ExportarSyririaAbstrato;
import syriria.LogInterface;
import syriria.cadastroscontabeis.xml.CNPJ_;
import syriria.cadastroscontabeis.xml.CPF_;
import syriria.cadastroscontabeis.xml.IdentificacaoEspecial_;
import syriria.cadastroscontabeis.xml.IdentificacaoInscricaoGenerica_;
import syriria.contascorrentes.xml.ArrecadacaoDiaria_;
import syriria.contascorrentes.xml.CredorFornecedor_;
import syriria.contascorrentes.xml.DomicilioBancario_;
import syriria.contascorrentes.xml.IdentificadorReceitas_;
import syriria.ppl.xml.MovimentoContabil_;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;
import contabil.TipoItemLog;

import eddydata.sql.Conjunto;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ExportarContasCorrentes extends ExportarSyririaAbstrato {

    private Map mapaAnterior;

    /**
     * Carries the prior map into the 2017 chart. Accounts found in the mapping are rewritten, and
     * the rest keep their code. The ContaCorrente objects are mutated and reused, not copied, so
     * mapaAnterior holds rewritten entries afterwards.
     */
    private static Map<String, ContaCorrente> prepararMapaAnterior2017Etapa0(
        Acesso a,
        Map<String, ContaCorrente> mapaAnterior,
        int mes,
        LogInterface log,
        Conjunto orgaos,
        String subver,
        EddyConnection transacao) throws SQLException {

        Map<String, String> mapContas = getMapaContas2017Etapa0(a);

        // The result can never exceed the input size, because each input entry is either put or
        // accumulated.
        Map<String, ContaCorrente> novoMapa = new HashMap<>(mapaAnterior.size());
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

    /**
     * Works like the 2017 step, but first drops the listed accounts and then adjusts revenue
     * classifications and bank-domicile funding fields for the entries in the given sets.
     */
    private static Map<String, ContaCorrente> prepararMapaAnterior2018Etapa0(
        Acesso a,
        Map<String, ContaCorrente> mapaAnterior,
        int mes,
        LogInterface log,
        Conjunto orgaos,
        String subver,
        Connection transacao) throws SQLException {

        Map<String, String> mapContas = getMapaContas2018Etapa0(a);

        Map<String, ContaCorrente> novoMapa = new HashMap<>(mapaAnterior.size());

        // These sets are rebuilt on every call.
        HashSet<String> contasCorrentesMortas = getContasCorrentesMortas2018();
        HashSet<String> identificaReceita = getIdentificadorReceitaAlteradas2018();
        HashSet<String> domicilio = getDomicilioBancario2018();
        HashSet<String> arrecadacaoDiario = getArrecadacaoDiariaAlteradas2018();

        for (ContaCorrente cc : mapaAnterior.values()) {
    
            String novaConta = mapContas.get(cc.getContaContabil());

            // Entries on these accounts are dropped before any rewrite or merge, so their
            // movements are not carried over.
            if ( cc.getContaContabil() != null && 
                contasCorrentesMortas.contains(cc.getContaContabil()))
                continue;
          
                if ( novaConta != null && 
                    arrecadacaoDiario.contains(novaConta) && 
                    cc instanceof ArrecadacaoDiaria_) {

                    ArrecadacaoDiaria_ ar = (ArrecadacaoDiaria_) cc;
                    try {
                        // The substring is 1-based and keeps the first 8 characters of the current
                        // revenue code. Only the first row found replaces the classification; with
                        // no row, the classification stays as it was. Any failure aborts the whole
                        // remap as a RuntimeException.
                        String sql = " SELECT DISTINCT substring ( r.ID_RECEITA FROM  1 FOR 8) as id_receita"
                                + " FROM CONTABIL_RECEITA_ANTERIOR a\n"
                                + " INNER JOIN contabil_receita r ON r.ID_REGRECEITA = a.ID_REGRECEITA\n"
                                + " WHERE a.ID_EXERCICIO = "
                                + Global.exercicio
                                + " and a.id_receita LIKE " + Util.quotarStr(ar.getClassificacaoEconomicaReceita() + "%");

                        PreparedStatement ps = transacao.prepareStatement(sql);
                        ResultSet rs = ps.executeQuery();
                        if (rs.next()) {
                            ar.setClassificacaoEconomicaReceita(rs.getString("ID_RECEITA"));
                        }
                    } catch (Exception ex) {
                        throw new RuntimeException(ex);
                    }

                }

                // This matches on either the remapped or the original account. It runs
                // independently of the block above, so an entry that passes both tests is
                // rewritten twice.
                if ((( novaConta != null && identificaReceita.contains(novaConta) ) || 
                    identificaReceita.contains(cc.getContaContabil())) 
                        &&
                    cc instanceof IdentificadorReceitas_) {

                    IdentificadorReceitas_ ir = (IdentificadorReceitas_) cc;
                    try {
                        // Rows with ID_REGRECEITA 0 are excluded here but not in the
                        // ArrecadacaoDiaria_ query.
                        String sql = "SELECT DISTINCT substring(r.ID_RECEITA FROM  1 FOR 8) as id_receita"
                                + " FROM CONTABIL_RECEITA_ANTERIOR a\n"
                                + " INNER JOIN contabil_receita r ON r.ID_REGRECEITA = a.ID_REGRECEITA\n" +
                                " WHERE a.ID_EXERCICIO = "
                                + Global.exercicio
                                + " and a.id_receita LIKE " + Util.quotarStr(ir.getClassificacaoEconomicaReceita() + "%") +
                                " and a.ID_REGRECEITA <> 0";

                        PreparedStatement ps = transacao.prepareStatement(sql);
                        ResultSet rs = ps.executeQuery();
                        if (rs.next()) {
                            ir.setClassificacaoEconomicaReceita(rs.getString("ID_RECEITA"));
                        } else {
                            System.out.println("teste não achou");
                        }
                    } catch (Exception ex) {
                        throw new RuntimeException(ex);
                    }

                }

                // Every entry whose current account is in this set must be a DomicilioBancario_,
                // or the cast throws ClassCastException. The test uses the account before the
                // remap below, not novaConta.
                if ( cc.getContaContabil() != null && domicilio.contains(cc.getContaContabil()) ) {

                    DomicilioBancario_ db = (DomicilioBancario_) cc;

                    String sql = "select ID_RECURSO from CONTABIL_CONTA where ID_ORGAO = "
                            + Util.quotarStr(Global.Orgao.id)
                            + " and NUMERO = " + Util.quotarStr(db.getNumeroContaCorrente())
                            + " and AGENCIA like  " + Util.quotarStr("%" + Util.extrairInteiro(db.getAgencia()) + "%");

                    PreparedStatement ps = transacao.prepareStatement(sql);
                    ResultSet rs = ps.executeQuery();

                    if (rs.next()) {

                        // ID_RECURSO must be at least 5 characters long, or substring throws. For
                        // "01100012", the fonte is "9" + "1" = "91". The application code is "100"
                        // followed by the tail "012" passed through strZero with width 4. Only the
                        // first matching row is used.
                        db.setFonteRecursos("9" + rs.getString(1).substring(1, 2));

                        String variavel = Util.isNumeric(rs.getString(1).substring(5)) ? Util.extrairStr(Integer.valueOf(Util.extrairInteiro(rs.getString(1).substring(5)))) : "0";

                        db.setCodigoAplicacao(rs.getString(1).substring(2, 5) + Util.Texto.strZero(variavel, 4));

                    } else {
                        // If no bank account matches, the entry is still kept and merged with its
                        // old fonte and application code. Only a critical log item marks it.
                        log.addLogItem("Domicilio bancário não localizado - ABERTURA: " + novaConta, "Conta: " + db.getBanco() + " " + db.getAgencia() + " " + db.getContaCorrente() + " - " + db.getDVContaCorrente(), TipoItemLog.Critico);
                    }
                    
                }

            // The account is replaced before getIdCorrente is read; keep this order so the merge
            // key is taken from the rewritten entry. Entries with an equal id are folded into the
            // first one kept, so the result holds one entry per id.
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

    /**
     * A fixed list of account codes, returned as a new set on each call.
     */
    private static HashSet<String> getContasCorrentesMortas2019() {
        HashSet<String> contasCorrentesMortas = new HashSet<String>();
        contasCorrentesMortas.add("212130209");
        contasCorrentesMortas.add("212140109");
        contasCorrentesMortas.add("212140209");
        contasCorrentesMortas.add("212150109");
        contasCorrentesMortas.add("212150209");
        contasCorrentesMortas.add("218910103");
        contasCorrentesMortas.add("218910113");
        contasCorrentesMortas.add("218910502");
        contasCorrentesMortas.add("218910512");
        contasCorrentesMortas.add("218910902");
        contasCorrentesMortas.add("218910912");
        return contasCorrentesMortas;
    }

    /**
     * A fixed list of account codes, returned as a new set on each call.
     */
    private static HashSet<String> getDomicilioBancario2019() {
        HashSet<String> domicilio = new HashSet<>();
        domicilio.add("111110200");
        domicilio.add("111110601");
        domicilio.add("111110602");
        domicilio.add("111110603");
        domicilio.add("111110604");
        domicilio.add("111111900");
        domicilio.add("111113000");
        domicilio.add("111115001");
        domicilio.add("111115002");
        domicilio.add("111115003");
        domicilio.add("111115004");
        domicilio.add("111115099");
        domicilio.add("111120000");
        domicilio.add("113510600");
        domicilio.add("113510700");
        domicilio.add("114110901");
        domicilio.add("114110902");
        domicilio.add("114110903");
        domicilio.add("114110904");
        domicilio.add("114110905");
        domicilio.add("114110906");
        domicilio.add("114110907");
        domicilio.add("114110908");
        domicilio.add("114110909");
        domicilio.add("114110910");
        domicilio.add("114110911");
        domicilio.add("114110912");
        domicilio.add("114110913");
        domicilio.add("114110914");
        domicilio.add("114110915");
        domicilio.add("114110916");
        domicilio.add("114110917");
        domicilio.add("114110918");
        domicilio.add("114110919");
        domicilio.add("114110920");
        domicilio.add("114111001");
        domicilio.add("114111002");
        domicilio.add("114111003");
        domicilio.add("114111004");
        domicilio.add("114111005");
        domicilio.add("114111006");
        domicilio.add("114111011");
        domicilio.add("114111012");
        domicilio.add("114111013");
        domicilio.add("114111014");
        domicilio.add("114111015");
        domicilio.add("114111016");
        domicilio.add("114111101");
        domicilio.add("114111111");
        domicilio.add("114111201");
        domicilio.add("114111211");
        domicilio.add("114111301");
        domicilio.add("114111311");
        domicilio.add("114111401");
        domicilio.add("114111411");
        domicilio.add("114119901");
        domicilio.add("114119902");
        domicilio.add("114111500");
        domicilio.add("114119900");
        domicilio.add("895110200");
        return domicilio;
    }

    /**
     * Carries the prior map into the 2019 chart, except that account 218810199 is rebuilt from
     * SYRIRIA_CREDOR_FORNECEDOR for the current exercise.
     */
    private static Map<String, ContaCorrente> prepararMapaAnterior2019Etapa0(
        Acesso a,
        Map<String, ContaCorrente> mapaAnterior,
        int mes,
        LogInterface log,
        Conjunto orgaos,
        String subver,
        Connection transacao) throws SQLException {

        Map<String, String> mapContas = getMapaContas2019Etapa0(a);
        Map<String, ContaCorrente> novoMapa = new HashMap<String, ContaCorrente>(mapaAnterior.size());
        getContasCorrentesMortas2019();
        getDomicilioBancario2019();

        for (ContaCorrente cc : mapaAnterior.values()) {
            String novaConta = mapContas.get(cc.getContaContabil());

            // Prior entries on this account are discarded, so the rebuilt values replace them
            // instead of adding to them.
            if (cc.getContaContabil() != null && cc.getContaContabil().equals("218810199")) {
                continue;
            }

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

        // INCLUSAO DA CONTA 218810199
        // VAI SER MONTADO DO ZERO
        Conjunto contasContabeis = new Conjunto();
        contasContabeis.addElemento("218810199");

        // Row membership is tested against this set, while contasContabeis itself is concatenated
        // into the SQL, so its string form must be a valid IN list.
        Set<String> contasset = new HashSet<String>();
        for (int i = 0; i < contasContabeis.size(); i++) {
            String s = contasContabeis.getElementoAt(i);
            contasset.add(s);
        }

        new HashMap<>();
        String sql = "select\n"
                + "NATUREZA_DEBITO,\n"
                + "NATUREZA_CREDITO,\n"
                + "ID_TRIBUNAL,\n"
                + "CPF_CNPJ,\n"
                + "CPF_CNPJ2,\n"
                + "ID_TIPO,\n"
                + "ID_REGPLANO_DEBITO,\n"
                + "ID_REGPLANO_CREDITO,\n"
                + "ID_PLANO_DEBITO,\n"
                + "ID_PLANO_CREDITO,\n"
                + "MES,\n"
                + "VALOR,\n"
                + "TIPO,\n"
                + "ID_LANCTO,\n"
                + "ID_TIPO2\n"
                + "from SYRIRIA_CREDOR_FORNECEDOR\n"
                + "where ID_ORGAO in " + orgaos + " and ID_EXERCICIO = ? and (ID_PLANO_DEBITO in " + contasContabeis + " or ID_PLANO_CREDITO in " + contasContabeis + ") and MES = 0";

        PreparedStatement ps = transacao.prepareStatement(sql);
        // Only the exercise is bound as a parameter; orgaos and the account list are part of the
        // SQL text.
        ps.setInt(1, Global.exercicio);
        ResultSet rs = ps.executeQuery();

        // A row whose debit and credit are both tracked accounts produces two separate
        // CredorFornecedor_ entries, one per side.
        while (rs.next()) {
            String cpf_cnpj;
            boolean problemaId;
            int id_tipo;

            String id_debito = rs.getString("ID_PLANO_DEBITO");
            String id_credito = rs.getString("ID_PLANO_CREDITO");

            if (contasset.contains(id_debito)) {
                CredorFornecedor_ cf = new CredorFornecedor_();
                cf.setContaContabil(id_debito);
                cf.setEntidade(rs.getInt("ID_TRIBUNAL"));

                cpf_cnpj = null;
                // The party comes from the column on the other side of the entry. When the tracked
                // debit account starts with 2188 and the credit starts with 213, 211 or 1138,
                // CPF_CNPJ is used. When the roles are reversed, CPF_CNPJ2 is used. The
                // credit-side block applies the mirror-image choice.
                if (id_credito.startsWith("213") && id_debito.startsWith("2188")) {
                    cpf_cnpj = rs.getString("CPF_CNPJ");
                    id_tipo = rs.getInt("ID_TIPO");
                } else if (id_debito.startsWith("213") && id_credito.startsWith("2188")) {
                    cpf_cnpj = rs.getString("CPF_CNPJ2");
                    id_tipo = rs.getInt("ID_TIPO2");
                } else if (id_credito.startsWith("211") && id_debito.startsWith("2188")) {
                    cpf_cnpj = rs.getString("CPF_CNPJ");
                    id_tipo = rs.getInt("ID_TIPO");
                } else if (id_debito.startsWith("211") && id_credito.startsWith("2188")) {
                    cpf_cnpj = rs.getString("CPF_CNPJ2");
                    id_tipo = rs.getInt("ID_TIPO2");
                } else if (id_credito.startsWith("1138") && id_debito.startsWith("2188")) {
                    cpf_cnpj = rs.getString("CPF_CNPJ");
                    id_tipo = rs.getInt("ID_TIPO");
                } else if (id_debito.startsWith("1138") && id_credito.startsWith("2188")) {
                    cpf_cnpj = rs.getString("CPF_CNPJ2");
                    id_tipo = rs.getInt("ID_TIPO2");
                } else {
                    cpf_cnpj = rs.getString("CPF_CNPJ");
                    id_tipo = rs.getInt("ID_TIPO");
                }

                // If the chosen column is empty, this falls back to the primary pair, and the type
                // is reread with it so the document and its type always come from the same column
                // pair.
                if (cpf_cnpj == null) {
                    cpf_cnpj = rs.getString("CPF_CNPJ");
                    id_tipo = rs.getInt("ID_TIPO");
                }

                String id = "Id.: " + rs.getString("ID_LANCTO") + "; Tipo: " + rs.getString("TIPO");

                // This tests the primary ID_TIPO column even when the party was read from
                // CPF_CNPJ2 and ID_TIPO2. The continue here also skips the credit-side block below
                // for the same row, so a failure on the debit side drops both sides of the row.
                if (rs.getString("ID_TIPO") == null || cpf_cnpj == null) {
                    log.addLogItem("Credor/Fornecedor - Conta: " + id_debito, "Movimento sem fornecedor ou fornecedor sem tipo de pessoa.", id, TipoItemLog.Critico);
                    continue;
                } else if (cpf_cnpj == null) {
                    log.addLogItem("Credor/Fornecedor - Conta: " + id_debito, "Recontabilize", "Relacionamento quebrado", TipoItemLog.Critico);
                    continue;
                } else {

                    try {
                        // Type 1 is CNPJ, type 2 is CPF and type 3 is the special identification.
                        // Any other type is passed through with its number. An invalid document
                        // skips the row with a critical log item.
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
                        log.addLogItem("Credor/Fornecedor - Conta: " + id_debito, "Problema na identificação do fornecedor.", id, TipoItemLog.Critico);
                        // This continue likewise skips the credit side of the row, while a failure
                        // on the credit side only logs.
                        continue;
                    } else {
                        cf.setEntidade(rs.getInt("ID_TRIBUNAL"));

                        double vl = rs.getDouble("VALOR");
                        double vl_inicial;

                        // The query only returns rows with MES = 0, so any mes above 0 moves the
                        // whole value into the opening balance. For example, with mes = 3 and
                        // VALOR 150.0, the result is vl_inicial 150.0 and vl 0.0. With mes = 0 it
                        // is vl_inicial 0.0 and vl 150.0.
                        if (rs.getInt("MES") < mes) {
                            vl_inicial = vl;
                            vl = 0.0;
                        } else {
                            vl_inicial = 0.0;
                        }

                        // Debit-side values go in the second and fourth positions, and credit-side
                        // values in the first and third. A row is only added or accumulated when
                        // fixarMovimentoContabil returns true; otherwise it is dropped without a
                        // log entry.
                        if (MovimentoContabil_.fixarMovimentoContabil(cf.getMovimentoContabil(), 0.0, vl_inicial, 0.0, vl, rs.getString("NATUREZA_DEBITO").equals("C"))) {
                            // A rebuilt entry whose id already exists is accumulated into the
                            // existing one rather than replacing it.
                            ContaCorrente cc = novoMapa.get(cf.getIdCorrente());

                            if (cc == null) {
                                novoMapa.put(cf.getIdCorrente(), cf);
                            } else {
                                MovimentoContabil_.acumular(cc.getMovimentoContabil(), cf.getMovimentoContabil());
                            }
                        }
                    }
                }
            }

            // This mirrors the debit block with the roles of the two columns swapped.
            if (contasset.contains(id_credito)) {
                CredorFornecedor_ cf = new CredorFornecedor_();
                cf.setContaContabil(id_credito);
                cf.setEntidade(rs.getInt("ID_TRIBUNAL"));

                cpf_cnpj = null;
                if (id_credito.startsWith("213") && id_debito.startsWith("2188")) {
                    cpf_cnpj = rs.getString("CPF_CNPJ2");
                    id_tipo = rs.getInt("ID_TIPO2");
                } else if (id_debito.startsWith("213") && id_credito.startsWith("2188")) {
                    cpf_cnpj = rs.getString("CPF_CNPJ");
                    id_tipo = rs.getInt("ID_TIPO");
                } else if (id_credito.startsWith("211") && id_debito.startsWith("2188")) {
                    cpf_cnpj = rs.getString("CPF_CNPJ2");
                    id_tipo = rs.getInt("ID_TIPO2");
                } else if (id_debito.startsWith("211") && id_credito.startsWith("2188")) {
                    cpf_cnpj = rs.getString("CPF_CNPJ");
                    id_tipo = rs.getInt("ID_TIPO");
                } else if (id_credito.startsWith("1138") && id_debito.startsWith("2188")) {
                    cpf_cnpj = rs.getString("CPF_CNPJ2");
                    id_tipo = rs.getInt("ID_TIPO2");
                } else if (id_debito.startsWith("1138") && id_credito.startsWith("2188")) {
                    cpf_cnpj = rs.getString("CPF_CNPJ");
                    id_tipo = rs.getInt("ID_TIPO");
                } else {
                    cpf_cnpj = rs.getString("CPF_CNPJ");
                    id_tipo = rs.getInt("ID_TIPO");
                }

                if (cpf_cnpj == null) {
                    cpf_cnpj = rs.getString("CPF_CNPJ");
                    id_tipo = rs.getInt("ID_TIPO");
                }

                String id = "Id.: " + rs.getString("ID_LANCTO") + "; Tipo: " + rs.getString("TIPO");

                // Only the primary ID_TIPO is tested here, just as on the debit side.
                if (rs.getString("ID_TIPO") == null) {
                    log.addLogItem("Credor/Fornecedor - Conta: " + id_credito, "Movimento sem fornecedor ou fornecedor sem tipo de pessoa.", id, TipoItemLog.Critico);
                } else if (cpf_cnpj == null) {
                    log.addLogItem("Credor/Fornecedor - Conta: " + id_credito, "Recontabilize", "Relacionamento quebrado", TipoItemLog.Critico);
                } else {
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
                        log.addLogItem("Credor/Fornecedor - Conta: " + id_credito, "Problema na identificação do fornecedor.", id, TipoItemLog.Critico);
                    } else {
                        cf.setEntidade(rs.getInt("ID_TRIBUNAL"));

                        double vl = rs.getDouble("VALOR");
                        double vl_inicial;

                        if (rs.getInt("MES") < mes) {
                            vl_inicial = vl;
                            vl = 0.0;
                        } else {
                            vl_inicial = 0.0;
                        }

                        // Credit-side values go in the first and third positions; a false return
                        // drops the row.
                        if (MovimentoContabil_.fixarMovimentoContabil(cf.getMovimentoContabil(), vl_inicial, 0.0, vl, 0.0, rs.getString("NATUREZA_CREDITO").equals("C"))) {
                            ContaCorrente cc = novoMapa.get(cf.getIdCorrente());
                            if (cc == null) {
                                novoMapa.put(cf.getIdCorrente(), cf);
                            } else {
                                MovimentoContabil_.acumular(cc.getMovimentoContabil(), cf.getMovimentoContabil());
                            }
                        }
                    }
                }
            }
        }// FIM 218810199

        return novoMapa;
    }

}
