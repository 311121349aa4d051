/*
 * Reads opening-balance rows (MES bound to 0) for fixed lists of control accounts from four
 * SYRIRIA tables, turns each matching debit or credit side into a current-account object carrying
 * a credor identification, agreement number, date and accounting movement, and merges objects that
 * share getIdCorrente(). getMapaContabil then sums those current accounts per leaf account and
 * climbs the plan of accounts through CONTABIL_PLANO_CONTA, posting the sums on the leaf and, when
 * the leaf is absent from mapaAnterior, on its parents. Both methods share the connection, orgaos
 * and idExercicio, which callers set before exporting. getMapaContabil also needs mapaAnterior
 * from the constructor that takes it.
 */
package syriria.contascorrentes;

import syriria.cadastroscontabeis.xml.CNPJ_;
import syriria.cadastroscontabeis.xml.CPF_;
import syriria.cadastroscontabeis.xml.IdentificacaoEspecial_;
import syriria.cadastroscontabeis.xml.IdentificacaoInscricaoGenerica_;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.xml.ConcessaoConvenios_;
import syriria.contascorrentes.xml.CredorFornecedor_;
import syriria.contascorrentes.xml.QuitacaoConvenios_;
import syriria.contascorrentes.xml.RecebimentoConvenios_;
import syriria.ppl.xml.MovimentoContabil_;

import componente.Acesso;

import contabil.Global;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Holds the connection and the filters that both export methods share. No method shown here
 * commits, rolls back or closes transacao, so its lifecycle stays with whoever passed it in.
 */
public class AcertoConvenios2021 {

    /**
     * Only reached through getAcesso and setAcesso. The Acesso constructor takes only the
     * connection from it and leaves this field null until setAcesso is called.
     */
    private Acesso acesso;
    /**
     * Every query in both methods is prepared on this connection. The export loops close their
     * statements through rs.getStatement().close(), and the parent lookup closes each one with
     * ps.close().
     */
    private Connection transacao;
    /**
     * Concatenated verbatim into the IN clause of all four exportarSYRIRIA queries. If it is left
     * null, the text becomes "in (null)", which by standard SQL matches no ID_ORGAO, so the export
     * returns an empty map.
     */
    private String orgaos;
    /**
     * Bound as the first parameter of every exportarSYRIRIA query and concatenated into the parent
     * lookup in getMapaContabil. It stays 0 until setIdExercicio is called.
     */
    private int idExercicio;
    /**
     * Prior balances keyed by account code and tribunal. They are only read in getMapaContabil,
     * where an existing entry found for a parent level is passed to MovimentoMensal_.acumular and
     * then put into the returned map as the same object.
     */
    private Map<CodigoContabil_, MovimentoMensal_> mapaAnterior;

    /**
     * Takes only the connection from acesso.getEddyConexao(). Both acesso and mapaAnterior stay
     * null, so getMapaContabil cannot run on an instance built this way.
     */
    public AcertoConvenios2021(Acesso acesso) {
        this.transacao = acesso.getEddyConexao();
    }

    /**
     * mapaAnterior stays null, so only exportarSYRIRIA is usable on an instance built this way.
     */
    public AcertoConvenios2021(Connection transacao) {
        this.transacao = transacao;
    }

    /**
     * The only constructor that fills mapaAnterior, which getMapaContabil dereferences for every
     * leaf account it posts.
     */
    public AcertoConvenios2021(Connection transacao, Map<CodigoContabil_, MovimentoMensal_> mapaAnterior) {
        this.transacao = transacao;
        this.mapaAnterior = mapaAnterior;
    }

    /**
     * Builds one map of current accounts for the convênio control accounts, keyed by
     * getIdCorrente(). Rows that resolve to the same id are summed with
     * MovimentoContabil_.acumular instead of being replaced. The map is filled from four tables in
     * turn: credor/fornecedor, concessão, recebimento and quitação. Every query is bound to MES =
     * 0, so only opening-balance rows are read. orgaos must already be set and be a ready SQL list
     * (for example "1, 2"), because it is pasted into the IN clause as is. The year comes from
     * idExercicio.
     */
    public Map<String, ContaCorrente> exportarSYRIRIA() throws SQLException {
        // Shared by all four table passes. When a later object has an id already present, only its
        // movement is added to the stored object. The stored object keeps the credor, dates and
        // agreement number of the first row seen for that id.
        Map<String, ContaCorrente> mapa_retorno = new HashMap<>();

        // Mirrors the IN lists of the query below. SQL returns a row when either side matches, so
        // Java tests the debit and the credit side separately. A row whose two accounts are both
        // in the set yields two objects, one per side.
        Set<String> contasset_03 = new HashSet<>();
        contasset_03.add("811210105");
        contasset_03.add("811210106");
        contasset_03.add("811210107");
        contasset_03.add("811210108");
        contasset_03.add("811210109");
        contasset_03.add("811210110");
        contasset_03.add("811210111");
        contasset_03.add("812210105");
        contasset_03.add("812210106");
        contasset_03.add("812210107");
        contasset_03.add("812210108");
        contasset_03.add("812210109");
        contasset_03.add("812210110");
        contasset_03.add("812210111");

        // orgaos is pasted into the text. The two placeholders are, in order, the year and MES.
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
                + "ID_TIPO2, \n"
                + "ID_TIPO_EXTRA, \n"
                + "CPF_CNPJ_EXTRA \n"
                + "from SYRIRIA_CREDOR_FORNECEDOR\n"
                + "where ID_ORGAO in (" + orgaos + ") and ID_EXERCICIO = ? and (ID_PLANO_DEBITO in ('811210105',\n"
                + "'811210106',\n"
                + "'811210107',\n"
                + "'811210108',\n"
                + "'811210109',\n"
                + "'811210110',\n"
                + "'811210111',\n"
                + "'812210105',\n"
                + "'812210106',\n"
                + "'812210107',\n"
                + "'812210108',\n"
                + "'812210109',\n"
                + "'812210110',\n"
                + "'812210111') or ID_PLANO_CREDITO in ('811210105',\n"
                + "'811210106',\n"
                + "'811210107',\n"
                + "'811210108',\n"
                + "'811210109',\n"
                + "'811210110',\n"
                + "'811210111',\n"
                + "'812210105',\n"
                + "'812210106',\n"
                + "'812210107',\n"
                + "'812210108',\n"
                + "'812210109',\n"
                + "'812210110',\n"
                + "'812210111')) and MES = ?";

        PreparedStatement ps = transacao.prepareStatement(sql);
        ps.setInt(1, idExercicio);
        // MES is bound to 0, so every row returned has MES 0. The later "MES < 1" tests therefore
        // always move VALOR into the opening balance and leave the period movement at 0.
        ps.setInt(2, 0);
        ResultSet rs = ps.executeQuery();

        while (rs.next()) {
            String id_debito = rs.getString("ID_PLANO_DEBITO");
            String id_credito = rs.getString("ID_PLANO_CREDITO");
            // Read once per row. The later tipo.equals calls have no null check, so rows that
            // reach the IPO/IPE/PGE tests need TIPO to be present.
            String tipo = rs.getString("TIPO");
            // HashSet.contains(null) is false, so a null debit account skips this block without
            // throwing.
            if (contasset_03.contains(id_debito)) {
                CredorFornecedor_ cf = new CredorFornecedor_();
                cf.setContaContabil(id_debito);
                cf.setEntidade(rs.getInt("ID_TRIBUNAL"));
                String cpf_cnpj = null;
                int id_tipo;
                boolean problemaId;
                // Inside this block id_debito already matched the set and is non-null, so this
                // flag depends only on whether id_credito is null.
                boolean contasNaoNulas = (id_credito != null && id_debito != null);

                // escolhe o credor conforme a contrapartida do lançamento
                if (contasNaoNulas && id_credito.startsWith("213") && id_debito.startsWith("2188")) {
                    // The chain is tested top to bottom and the first match wins. Each
                    // account-prefix pair appears twice, once in each direction, and the two
                    // directions read opposite identification columns: the first pair (CPF_CNPJ,
                    // ID_TIPO) or the second pair (CPF_CNPJ2, ID_TIPO2).
                    cpf_cnpj = rs.getString("CPF_CNPJ");
                    id_tipo = rs.getInt("ID_TIPO");
                } else if (contasNaoNulas && id_debito.startsWith("213") && id_credito.startsWith("2188")) {
                    cpf_cnpj = rs.getString("CPF_CNPJ2");
                    id_tipo = rs.getInt("ID_TIPO2");

                } else if (contasNaoNulas && id_credito.startsWith("211") && id_debito.startsWith("2188")) {
                    cpf_cnpj = rs.getString("CPF_CNPJ");
                    id_tipo = rs.getInt("ID_TIPO");
                } else if (contasNaoNulas && id_debito.startsWith("211") && id_credito.startsWith("2188")) {
                    cpf_cnpj = rs.getString("CPF_CNPJ2");
                    id_tipo = rs.getInt("ID_TIPO2");
                } else if (contasNaoNulas && id_credito.startsWith("1138") && id_debito.startsWith("2188")) {
                    cpf_cnpj = rs.getString("CPF_CNPJ");
                    id_tipo = rs.getInt("ID_TIPO");
                } else if (contasNaoNulas && id_debito.startsWith("1138") && id_credito.startsWith("2188")) {
                    cpf_cnpj = rs.getString("CPF_CNPJ2");
                    id_tipo = rs.getInt("ID_TIPO2");
                } else if (contasNaoNulas && id_credito.startsWith("2189") && id_debito.startsWith("2188")) {
                    cpf_cnpj = rs.getString("CPF_CNPJ");
                    id_tipo = rs.getInt("ID_TIPO");
                } else if (contasNaoNulas && id_debito.startsWith("2189") && id_credito.startsWith("2188")) {
                    cpf_cnpj = rs.getString("CPF_CNPJ2");
                    id_tipo = rs.getInt("ID_TIPO2");
                } else if (contasNaoNulas && id_credito.startsWith("11241") && id_debito.startsWith("21")) {
                    cpf_cnpj = rs.getString("CPF_CNPJ2");
                    id_tipo = rs.getInt("ID_TIPO2");
                } else if (contasNaoNulas && id_credito.startsWith("2188") && id_debito.startsWith("2188")
                        && rs.getString("CPF_CNPJ2") != null && !rs.getString("CPF_CNPJ2").equals("0")) {
                    cpf_cnpj = rs.getString("CPF_CNPJ2");
                    id_tipo = rs.getInt("ID_TIPO2");

                } else if (rs.getString("CPF_CNPJ_EXTRA") != null
                        && !rs.getString("CPF_CNPJ_EXTRA").equals("0") && ((tipo.equals("IPO") || tipo.equals("IPE") || tipo.equals("PGE")) && ((contasNaoNulas && id_credito.equals("218810199")) || id_debito.equals("218810199")))) {
                    cpf_cnpj = rs.getString("CPF_CNPJ_EXTRA");
                    id_tipo = rs.getInt("ID_TIPO_EXTRA");
                } else if (!tipo.equals("IPO") && !tipo.equals("IPE")) {
                    if (contasNaoNulas && id_credito.startsWith("11111") && id_debito.startsWith("2188")) {
                        cpf_cnpj = rs.getString("CPF_CNPJ2");
                        id_tipo = rs.getInt("ID_TIPO2");
                    } else {
                        cpf_cnpj = rs.getString("CPF_CNPJ");
                        id_tipo = rs.getInt("ID_TIPO");
                    }
                } else {
                    cpf_cnpj = rs.getString("CPF_CNPJ2");
                    id_tipo = rs.getInt("ID_TIPO2");
                }
                // This fallback covers every branch above. For example, an IPO row whose CPF_CNPJ2
                // is null ends up with CPF_CNPJ and ID_TIPO. id_tipo is replaced together with the
                // number, so the two always come from the same column pair.
                if(cpf_cnpj==null){
                    cpf_cnpj=rs.getString("CPF_CNPJ");
                    id_tipo=rs.getInt("ID_TIPO");
                }

                String id = "Id.: " + rs.getString("ID_LANCTO") + "; Tipo: " + rs.getString("TIPO");
                if (rs.getString("ID_TIPO") != null && cpf_cnpj == null) {
                }

                // ID_TIPO 1 builds a CNPJ, 2 a CPF and 3 a special identification. Every other
                // value goes to the generic inscription, including 0, which ResultSet.getInt
                // returns for SQL NULL. An invalid CPF, CNPJ or special id is caught, so the
                // setter is skipped and the row is still posted without an identification.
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

                cf.setEntidade(rs.getInt("ID_TRIBUNAL"));

                // MES 0 é lançado como saldo inicial
                double vl = rs.getDouble("VALOR");
                // Worked case: VALOR 1500.00 with MES 0 gives vl_inicial 1500.00 and vl 0. A row
                // with a MES of 1 or more would keep 1500.00 as movement instead.
                double vl_inicial = 0;
                if (rs.getInt("MES") < 1) {
                    vl_inicial = vl;
                    vl = 0;
                }
                // On the debit side the values go in the second and fourth arguments, and the
                // nature flag is true when NATUREZA_DEBITO is "C". The credit side uses the first
                // and third. The row enters the map only when the call returns true. A null
                // NATUREZA_DEBITO throws here.
                if (MovimentoContabil_.fixarMovimentoContabil(cf.getMovimentoContabil(),
                        0, vl_inicial, 0, vl,
                        rs.getString("NATUREZA_DEBITO").equals("C"))) {
                    // Merges by current-account id. The first object for an id is stored as is,
                    // and later ones only have their movement added to it by acumular(target,
                    // source).
                    ContaCorrente cc = mapa_retorno.get(cf.getIdCorrente());
                    if (cc == null) {
                        mapa_retorno.put(cf.getIdCorrente(), cf);
                    } else {
                        MovimentoContabil_.acumular(cc.getMovimentoContabil(), cf.getMovimentoContabil());
                    }
                }

            }
            // This is not an else of the debit test, so the same row is checked again for its
            // credit account and can produce a second entry.
            if (contasset_03.contains(id_credito)) {
                CredorFornecedor_ cf = new CredorFornecedor_();
                cf.setContaContabil(id_credito);

                cf.setEntidade(rs.getInt("ID_TRIBUNAL"));
                String cpf_cnpj = null;
                int id_tipo;
                boolean problemaId;
                // id_credito is non-null here because it matched the set, but id_debito may still
                // be null. The 218810199 test below runs without contasNaoNulas and reads
                // id_debito only when the credit id did not match.
                boolean contasNaoNulas = (id_credito != null && id_debito != null);

                // For each prefix pair, this side reads the opposite column pair from the debit
                // block. For example, credit 213 with debit 2188 reads the second pair here but
                // the first pair there.
                if (contasNaoNulas && id_credito.startsWith("213") && id_debito.startsWith("2188")) {
                    cpf_cnpj = rs.getString("CPF_CNPJ2");
                    id_tipo = rs.getInt("ID_TIPO2");
                } else if (contasNaoNulas && id_debito != null && id_debito.startsWith("213") && id_credito.startsWith("2188")) {
                    cpf_cnpj = rs.getString("CPF_CNPJ");
                    id_tipo = rs.getInt("ID_TIPO");

                } else if (contasNaoNulas && id_credito.startsWith("211") && id_debito.startsWith("2188")) {
                    cpf_cnpj = rs.getString("CPF_CNPJ2");
                    id_tipo = rs.getInt("ID_TIPO2");
                } else if (contasNaoNulas && id_debito.startsWith("211") && id_credito.startsWith("2188")) {
                    cpf_cnpj = rs.getString("CPF_CNPJ");
                    id_tipo = rs.getInt("ID_TIPO");
                } else if (contasNaoNulas && id_credito.startsWith("1138") && id_debito.startsWith("2188")) {
                    cpf_cnpj = rs.getString("CPF_CNPJ2");
                    id_tipo = rs.getInt("ID_TIPO2");
                } else if (contasNaoNulas && id_debito.startsWith("1138") && id_credito.startsWith("2188")) {
                    cpf_cnpj = rs.getString("CPF_CNPJ");
                    id_tipo = rs.getInt("ID_TIPO");
                } else if (contasNaoNulas && id_debito.startsWith("11241") && id_credito.startsWith("21")) {
                    cpf_cnpj = rs.getString("CPF_CNPJ2");
                    id_tipo = rs.getInt("ID_TIPO2");
                } else if (rs.getString("CPF_CNPJ_EXTRA") != null && !rs.getString("CPF_CNPJ_EXTRA").equals("0")
                        && ((tipo.equals("IPO") || tipo.equals("IPE") || tipo.equals("PGE"))
                        && (id_credito.equals("218810199") || "218810199".equals(id_debito)))) {
                    cpf_cnpj = rs.getString("CPF_CNPJ_EXTRA");
                    id_tipo = rs.getInt("ID_TIPO_EXTRA");
                } else if (contasNaoNulas && id_debito.startsWith("111110100") && id_credito.startsWith("2188")) {
                    cpf_cnpj = rs.getString("CPF_CNPJ");
                    id_tipo = rs.getInt("ID_TIPO");
                } else if (tipo.equals("IPO") || tipo.equals("IPE")) {
                    cpf_cnpj = rs.getString("CPF_CNPJ2");
                    id_tipo = rs.getInt("ID_TIPO2");
                } else {
                    cpf_cnpj = rs.getString("CPF_CNPJ");
                    id_tipo = rs.getInt("ID_TIPO");
                }
                // Same null fallback as on the debit side. It also replaces id_tipo with ID_TIPO.
                if(cpf_cnpj==null){
                    cpf_cnpj=rs.getString("CPF_CNPJ");
                    id_tipo=rs.getInt("ID_TIPO");
                }

                String id = "Id.: " + rs.getString("ID_LANCTO") + "; Tipo: " + rs.getString("TIPO");
                if (rs.getString("ID_TIPO") == null) {
                }

                // Same ID_TIPO mapping as the debit side, with the same three validation
                // exceptions caught.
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

                cf.setEntidade(rs.getInt("ID_TRIBUNAL"));

                // MES is always 0 here as well, so VALOR becomes the opening balance, as on the
                // debit side.
                double vl = rs.getDouble("VALOR");
                double vl_inicial = 0;
                if (rs.getInt("MES") < 1) {
                    vl_inicial = vl;
                    vl = 0;
                }
                // Credit-side argument order: the values sit in the first and third positions, and
                // the nature comes from NATUREZA_CREDITO.
                if (MovimentoContabil_.fixarMovimentoContabil(cf.getMovimentoContabil(),
                        vl_inicial, 0, vl, 0,
                        rs.getString("NATUREZA_CREDITO").equals("C"))) {
                    ContaCorrente cc = mapa_retorno.get(cf.getIdCorrente());
                    if (cc == null) {
                        mapa_retorno.put(cf.getIdCorrente(), cf);
                    } else {
                        MovimentoContabil_.acumular(cc.getMovimentoContabil(), cf.getMovimentoContabil());
                    }
                }
            }

        }

        // Closing the statement also closes its ResultSet under JDBC, so ps and rs can be
        // reassigned for the next table.
        rs.getStatement().close();

        // Concessão accounts. Rows from this table carry a single identification column pair.
        Set<String> contasset_22 = new HashSet<>();
        contasset_22.add("812210102");
        contasset_22.add("812210103");

        // Same filter shape as the first query: orgaos is pasted in, then year and MES
        // placeholders bound to idExercicio and 0.
        sql = "select\n"
                + "NATUREZA_DEBITO,\n"
                + "NATUREZA_CREDITO,\n"
                + "ID_TRIBUNAL,\n"
                + "CPF_CNPJ,\n"
                + "ID_TIPO,\n"
                + "ID_REGPLANO_DEBITO,\n"
                + "ID_REGPLANO_CREDITO,\n"
                + "ID_PLANO_DEBITO,\n"
                + "ID_PLANO_CREDITO,\n"
                + "ID_FORNECEDOR,\n"
                + "ID_CONVENIO,DATA_CONCESSAO,\n"
                + "VALOR,\n"
                + "MES,\n"
                + "TIPO,\n"
                + "ID_LANCTO,\n"
                + "DATA_CONCESSAO2, \n"
                + "ID_RECURSO,ID_APLICACAO\n"
                + "from SYRIRIA_CONCESSAO_CONVENIO\n"
                + "where ID_ORGAO in (" + orgaos + ") and ID_EXERCICIO = ? and (ID_PLANO_DEBITO in ('812210102', '812210103')  or ID_PLANO_CREDITO in ('812210102', '812210103') ) and MES = ?";
        System.out.println(sql);
        ps = transacao.prepareStatement(sql);
        ps.setInt(1, idExercicio);
        ps.setInt(2, 0);

        rs = ps.executeQuery();
        while (rs.next()) {
            String id_debito = rs.getString("ID_PLANO_DEBITO");
            String id_credito = rs.getString("ID_PLANO_CREDITO");
            if (contasset_22.contains(id_debito)) {
                ConcessaoConvenios_ c = new ConcessaoConvenios_();
                c.setContaContabil(id_debito);
                String cpf_cnpj = rs.getString("CPF_CNPJ");
                // Any failure while building the identification, not only the three validation
                // exceptions, is ignored, and the row continues without it. The recebimento and
                // quitação passes wrap the same failure in a RuntimeException instead.
                try {
                    int tipo = rs.getInt("ID_TIPO");
                    switch (tipo) {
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
                            c.getCredor().setInscricaoGenerica(new IdentificacaoInscricaoGenerica_(tipo, cpf_cnpj));
                            break;
                    }
                } catch (Exception ex) {
                }
                String id_convenio = rs.getString("ID_CONVENIO");

                String id = id_convenio != null ? "Convênio: " + id_convenio : "Tipo: " + rs.getString("TIPO") + "; Id.: " + rs.getString("ID_LANCTO");

                c.setEntidade(rs.getInt("ID_TRIBUNAL"));

                // The debit side always uses DATA_CONCESSAO, whatever TIPO is. A null date throws
                // at getTime below.
                java.util.Date dtConcessao = rs.getDate("DATA_CONCESSAO");

                // Copies into a plain java.util.Date with the same millisecond value.
                java.util.Date dt = new java.util.Date(dtConcessao.getTime());

                // ID_CONVENIO is split by position: characters 0 to 3 are the number and 4 to 7
                // the year. For example, "00122021" gives numero "0012" and ano 2021. A null
                // value, fewer than 8 characters or a non-numeric year throws.
                c.getNumeroConvenio().setNumero(id_convenio.substring(0, 4));
                c.getNumeroConvenio().setAno(new Integer(id_convenio.substring(4, 8)));
                c.setDataConcessao(dt);

                double vl = rs.getDouble("VALOR");
                double vl_inicial = 0;
                if (rs.getInt("MES") < 1) {
                    vl_inicial = vl;
                    vl = 0;
                }
                // Application code and resource source are set before posting, so a merged entry
                // keeps the first row's values.
                c.setCodigoAplicacao(rs.getString("ID_APLICACAO"));
                c.setFonteRecursos(rs.getString("ID_RECURSO"));
                if (MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(),
                        0, vl_inicial, 0, vl,
                        rs.getString("NATUREZA_DEBITO").equals("C"))) {
                    ContaCorrente cc = mapa_retorno.get(c.getIdCorrente());
                    if (cc == null) {
                        mapa_retorno.put(c.getIdCorrente(), c);
                    } else {
                        MovimentoContabil_.acumular(cc.getMovimentoContabil(), c.getMovimentoContabil());
                    }
                }

            }
            // Credit side of the same row, built independently of the debit side.
            if (contasset_22.contains(id_credito)) {
                ConcessaoConvenios_ c = new ConcessaoConvenios_();
                c.setContaContabil(id_credito);
                String cpf_cnpj = rs.getString("CPF_CNPJ");
                try {
                    int tipo = rs.getInt("ID_TIPO");
                    switch (tipo) {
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
                            c.getCredor().setInscricaoGenerica(new IdentificacaoInscricaoGenerica_(tipo, cpf_cnpj));
                            break;
                    }
                } catch (Exception ex) {
                }
                String id_convenio = rs.getString("ID_CONVENIO");

                c.setEntidade(rs.getInt("ID_TRIBUNAL"));

                // The initial new Date is overwritten in both branches. TIPO "ABE" reads
                // DATA_CONCESSAO and every other TIPO reads DATA_CONCESSAO2. A null TIPO throws
                // here and a null date throws at getTime.
                java.util.Date dtConcessao = new java.util.Date();
                if (rs.getString("TIPO").equals("ABE")) {
                    dtConcessao = rs.getDate("DATA_CONCESSAO");
                } else {
                    dtConcessao = rs.getDate("DATA_CONCESSAO2");
                }

                String id = id_convenio != null ? "Convênio: " + id_convenio : "Tipo: " + rs.getString("TIPO") + "; Id.: " + rs.getString("ID_LANCTO");

                java.util.Date dt = new java.util.Date(dtConcessao.getTime());

                // Same positional split of ID_CONVENIO as on the debit side, with the same need
                // for at least 8 characters.
                c.getNumeroConvenio().setNumero(id_convenio.substring(0, 4));
                c.getNumeroConvenio().setAno(new Integer(id_convenio.substring(4, 8)));
                c.setDataConcessao(dt);

                double vl = rs.getDouble("VALOR");
                double vl_inicial = 0;
                if (rs.getInt("MES") < 1) {
                    vl_inicial = vl;
                    vl = 0;
                }
                c.setCodigoAplicacao(rs.getString("ID_APLICACAO"));
                c.setFonteRecursos(rs.getString("ID_RECURSO"));
                // Credit-side argument order and NATUREZA_CREDITO nature, as in the other passes.
                if (MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(),
                        vl_inicial, 0, vl, 0,
                        rs.getString("NATUREZA_CREDITO").equals("C"))) {
                    ContaCorrente cc = mapa_retorno.get(c.getIdCorrente());
                    if (cc == null) {
                        mapa_retorno.put(c.getIdCorrente(), c);
                    } else {
                        MovimentoContabil_.acumular(cc.getMovimentoContabil(), c.getMovimentoContabil());
                    }
                }
            }

        }
        rs.getStatement().close();

        // Recebimento accounts. These rows carry no ID_LANCTO or ID_FORNECEDOR columns.
        Set<String> contasset_23 = new HashSet<>();
        contasset_23.add("811210102");
        contasset_23.add("811210103");

        sql = "select\n"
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
                + "from SYRIRIA_RECEBIMENTO_CONVENIO where ID_ORGAO in (" + orgaos + ") and ID_EXERCICIO = ? and (ID_PLANO_CREDITO in ('811210102', '811210103') or ID_PLANO_DEBITO in ('811210102', '811210103') ) and MES = ?";

        // Placeholders are bound as in the earlier queries: year first, then MES 0.
        ps = transacao.prepareStatement(sql);
        ps.setInt(1, idExercicio);
        ps.setInt(2, 0);

        rs = ps.executeQuery();
        while (rs.next()) {
            String id_debito = rs.getString("ID_PLANO_DEBITO");
            String id_credito = rs.getString("ID_PLANO_CREDITO");
            if (contasset_23.contains(id_debito)) {
                RecebimentoConvenios_ rc = new RecebimentoConvenios_();
                rc.setContaContabil(id_debito);
                String cpf_cnpj = rs.getString("CPF_CNPJ");

                String id_convenio = rs.getString("ID_CONVENIO");
                double vl = rs.getDouble("VALOR");
                double vl_inicial = 0;
                if (rs.getInt("MES") < 1) {
                    vl_inicial = vl;
                    vl = 0;
                }

                // Only ids 1 to 9 set an identification. Any other value, including 0 from a NULL
                // ID_TIPO, leaves the credor empty. A failure is rethrown as an unchecked
                // RuntimeException, which ends the whole export and is not caught by
                // getMapaContabil's SQLException handler.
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

                    }
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
                rc.setEntidade(rs.getInt("ID_TRIBUNAL"));

                // The debit side always takes DATA_RECEBIMENTO2, while the credit side chooses by
                // TIPO.
                java.util.Date dt = rs.getDate("DATA_RECEBIMENTO2");
                // continue jumps to the next row, so a debit-side match with a missing or short
                // ID_CONVENIO also skips the credit-side check for that row. The credor has
                // already been built and a failing identification has already thrown by this
                // point.
                if (id_convenio == null || id_convenio.length() < 8) {
                    continue;
                }
                rc.getNumeroConvenio().setNumero(id_convenio.substring(0, 4));
                rc.getNumeroConvenio().setAno(new Integer(id_convenio.substring(4, 8)));
                if (rc != null) {
                    rc.setDataRecebimento(dt);
                }
                rc.setCodigoAplicacao(rs.getString("ID_APLICACAO"));
                rc.setFonteRecursos(rs.getString("ID_RECURSO"));
                // Debit-side argument order, with the nature taken from NATUREZA_DEBITO.
                if (MovimentoContabil_.fixarMovimentoContabil(rc.getMovimentoContabil(),
                        0, vl_inicial, 0, vl,
                        rs.getString("NATUREZA_DEBITO").equals("C"))) {
                    ContaCorrente cc = mapa_retorno.get(rc.getIdCorrente());
                    if (cc == null) {
                        mapa_retorno.put(rc.getIdCorrente(), rc);
                    } else {
                        MovimentoContabil_.acumular(cc.getMovimentoContabil(), rc.getMovimentoContabil());
                    }
                }

            }
            // Reached only when the debit side did not take the continue above.
            if (contasset_23.contains(id_credito)) {
                RecebimentoConvenios_ rc = new RecebimentoConvenios_();
                rc.setContaContabil(id_credito);
                String cpf_cnpj = rs.getString("CPF_CNPJ");

                String id_convenio = rs.getString("ID_CONVENIO");
                double vl = rs.getDouble("VALOR");
                double vl_inicial = 0;
                if (rs.getInt("MES") < 1) {
                    vl_inicial = vl;
                    vl = 0;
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

                    }
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
                rc.setEntidade(rs.getInt("ID_TRIBUNAL"));

                // TIPO "ABE" reads DATA_RECEBIMENTO and any other TIPO reads DATA_RECEBIMENTO2.
                // The date may stay null, because it is stored without a getTime copy.
                java.util.Date dt = new java.util.Date();
                if (rs.getString("TIPO").equals("ABE")) {
                    dt = rs.getDate("DATA_RECEBIMENTO");
                } else {
                    dt = rs.getDate("DATA_RECEBIMENTO2");
                }

                // The same length rule as the debit side, applied as a guard, so a short
                // ID_CONVENIO drops only this side.
                if (id_convenio != null && id_convenio.length() >= 8) {
                    rc.getNumeroConvenio().setNumero(id_convenio.substring(0, 4));
                    rc.getNumeroConvenio().setAno(new Integer(id_convenio.substring(4, 8)));
                    if (rc != null) {
                        rc.setDataRecebimento(dt);
                    }
                    rc.setCodigoAplicacao(rs.getString("ID_APLICACAO"));
                    rc.setFonteRecursos(rs.getString("ID_RECURSO"));
                    if (MovimentoContabil_.fixarMovimentoContabil(rc.getMovimentoContabil(),
                            vl_inicial, 0, vl, 0,
                            rs.getString("NATUREZA_CREDITO").equals("C"))) {
                        ContaCorrente cc = mapa_retorno.get(rc.getIdCorrente());
                        if (cc == null) {
                            mapa_retorno.put(rc.getIdCorrente(), rc);
                        } else {
                            MovimentoContabil_.acumular(cc.getMovimentoContabil(), rc.getMovimentoContabil());
                        }
                    }
                }

            }
        }
        rs.getStatement().close();

        // Quitação accounts, covering both the 811 and 812 groups.
        Set<String> contasset_24 = new HashSet<>();
        contasset_24.add("811210104");
        contasset_24.add("811210112");
        contasset_24.add("812210104");
        contasset_24.add("812210112");

        // Filter built the same way as the other three queries: orgaos pasted in, year and MES
        // bound below.
        sql = "select\n"
                + "NATUREZA_DEBITO,\n"
                + "NATUREZA_CREDITO,\n"
                + "ID_TRIBUNAL,\n"
                + "CPF_CNPJ,\n"
                + "ID_TIPO,\n"
                + "ID_REGPLANO_DEBITO,\n"
                + "ID_REGPLANO_CREDITO,\n"
                + "ID_PLANO_DEBITO,\n"
                + "ID_PLANO_CREDITO,\n"
                + "ID_FORNECEDOR,\n"
                + "ID_CONVENIO,\n"
                + "DATA_QUITACAO,\n"
                + "VALOR,\n"
                + "MES,\n"
                + "TIPO,\n"
                + "DT_PREVISAO,\n"
                + "DT_PREVISAO2, \n"
                + "ID_RECURSO,ID_APLICACAO\n"
                + "from SYRIRIA_QUITACAO_CONVENIO\n"
                + "where ID_ORGAO in (" + orgaos + ") and ID_EXERCICIO = ? and (ID_PLANO_DEBITO in ('811210104', '811210112', '812210104', '812210112')  or ID_PLANO_CREDITO in ('811210104', '811210112', '812210104', '812210112') ) and MES = ?";
        System.out.println(sql);
        // Placeholders are bound as before: year first, then MES 0.
        ps = transacao.prepareStatement(sql);
        ps.setInt(1, idExercicio);
        ps.setInt(2, 0);

        rs = ps.executeQuery();
        while (rs.next()) {
            String id_debito = rs.getString("ID_PLANO_DEBITO");
            String id_credito = rs.getString("ID_PLANO_CREDITO");
            // Read once per row and shared by both sides. Unlike recebimento, there is no length
            // check, so each matching side needs a non-null ID_CONVENIO of at least 8 characters.
            String id_convenio = rs.getString("ID_CONVENIO");
            String cpf_cnpj = rs.getString("CPF_CNPJ");

            if (contasset_24.contains(id_debito)) {
                QuitacaoConvenios_ c = new QuitacaoConvenios_();
                c.setContaContabil(id_debito);
                try {
                    // Any failure building the identification, including an invalid document, is
                    // rethrown unchecked and stops the export.
                    int tipo = rs.getInt("ID_TIPO");
                    switch (tipo) {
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
                            c.getCredor().setInscricaoGenerica(new IdentificacaoInscricaoGenerica_(tipo, cpf_cnpj));
                            break;
                    }
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }

                c.setEntidade(rs.getInt("ID_TRIBUNAL"));

                // TIPO "VAR" or "E13" first tries DT_PREVISAO. Other types, or a null DT_PREVISAO,
                // fall back to DATA_QUITACAO. For example, a "VAR" row with no forecast date takes
                // its quitação date. If both are null, getTime throws.
                java.util.Date dt = null;
                if (rs.getString("TIPO").equals("VAR") || rs.getString("TIPO").equals("E13")) {
                    dt = rs.getDate("DT_PREVISAO");
                }
                if (dt == null) {
                    dt = rs.getDate("DATA_QUITACAO");
                }

                dt = new java.util.Date(dt.getTime());

                // Same positional split as the other passes: the first four characters are the
                // number and the next four the year.
                c.getNumeroConvenio().setNumero(id_convenio.substring(0, 4));
                c.getNumeroConvenio().setAno(new Integer(id_convenio.substring(4, 8)));

                c.setDataQuitacao(dt);

                double vl = rs.getDouble("VALOR");
                double vl_inicial = 0;
                if (rs.getInt("MES") < 1) {
                    vl_inicial = vl;
                    vl = 0;
                }
                c.setCodigoAplicacao(rs.getString("ID_APLICACAO"));
                c.setFonteRecursos(rs.getString("ID_RECURSO"));
                // Debit-side argument order and NATUREZA_DEBITO nature, then the usual merge by
                // current-account id.
                if (MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(),
                        0, vl_inicial, 0, vl,
                        rs.getString("NATUREZA_DEBITO").equals("C"))) {
                    ContaCorrente cc = mapa_retorno.get(c.getIdCorrente());
                    if (cc == null) {
                        mapa_retorno.put(c.getIdCorrente(), c);
                    } else {
                        MovimentoContabil_.acumular(cc.getMovimentoContabil(), c.getMovimentoContabil());
                    }
                }

            }

            if (contasset_24.contains(id_credito)) {
                QuitacaoConvenios_ c = new QuitacaoConvenios_();
                c.setContaContabil(id_credito);
                try {
                    // Same identification mapping and unchecked rethrow as the debit side.
                    int tipo = rs.getInt("ID_TIPO");
                    switch (tipo) {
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
                            c.getCredor().setInscricaoGenerica(new IdentificacaoInscricaoGenerica_(tipo, cpf_cnpj));
                            break;
                    }
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }

                c.setEntidade(rs.getInt("ID_TRIBUNAL"));

                // The credit side reads DT_PREVISAO2 instead of DT_PREVISAO, with the same
                // fallback to DATA_QUITACAO.
                java.util.Date dt = null;
                if (rs.getString("TIPO").equals("VAR") || rs.getString("TIPO").equals("E13")) {
                    dt = rs.getDate("DT_PREVISAO2");
                }
                if (dt == null) {
                    dt = rs.getDate("DATA_QUITACAO");
                }
                dt = new java.util.Date(dt.getTime());

                c.getNumeroConvenio().setNumero(id_convenio.substring(0, 4));
                c.getNumeroConvenio().setAno(new Integer(id_convenio.substring(4, 8)));

                c.setDataQuitacao(dt);

                double vl = rs.getDouble("VALOR");
                double vl_inicial = 0;
                if (rs.getInt("MES") < 1) {
                    vl_inicial = vl;
                    vl = 0;
                }
                c.setCodigoAplicacao(rs.getString("ID_APLICACAO"));
                c.setFonteRecursos(rs.getString("ID_RECURSO"));
                // Credit-side argument order, with the nature taken from NATUREZA_CREDITO.
                if (MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(),
                        vl_inicial, 0, vl, 0,
                        rs.getString("NATUREZA_CREDITO").equals("C"))) {
                    ContaCorrente cc = mapa_retorno.get(c.getIdCorrente());
                    if (cc == null) {
                        mapa_retorno.put(c.getIdCorrente(), c);
                    } else {
                        MovimentoContabil_.acumular(cc.getMovimentoContabil(), c.getMovimentoContabil());
                    }
                }
            }

        }
        // Keys are getIdCorrente() values from all four passes, so an id produced by two tables is
        // merged as well.
        return mapa_retorno;
    }

    /**
     * Builds the accounting balances for the convênio accounts from the current accounts returned
     * by exportarSYRIRIA(). Each leaf account is posted at level 6 and, when it is missing from
     * mapaAnterior, its values are also posted on every parent account up the plan. mapaAnterior
     * must not be null, so the class has to be built with the two-argument map constructor. A
     * SQLException is printed and the map built so far is returned.
     */
    public Map<CodigoContabil_, MovimentoMensal_> getMapaContabil() {
        // Keyed by CodigoContabil_ built from account and tribunal. It receives both the leaf
        // entries and the parent entries.
        Map<CodigoContabil_, MovimentoMensal_> mapaContabil = new HashMap<>();
        try {
            // The union of the four account sets used in exportarSYRIRIA(). A leaf account outside
            // this list is never summed.
            Set<String> contasset = new HashSet<>();
            contasset.add("811210105");
            contasset.add("811210106");
            contasset.add("811210107");
            contasset.add("811210108");
            contasset.add("811210109");
            contasset.add("811210110");
            contasset.add("811210111");
            contasset.add("812210105");
            contasset.add("812210106");
            contasset.add("812210107");
            contasset.add("812210108");
            contasset.add("812210109");
            contasset.add("812210110");
            contasset.add("812210111");
            contasset.add("812210102");
            contasset.add("812210103");
            contasset.add("811210102");
            contasset.add("811210103");
            contasset.add("811210104");
            contasset.add("811210112");
            contasset.add("812210104");
            contasset.add("812210112");

            // Runs the whole four-table export once. Every leaf sum below is taken from this map.
            Map<String, ContaCorrente> conveniosAbertos = exportarSYRIRIA();

            // HashSet iteration order is unspecified. Each parent total still comes from the same
            // set of leaves whatever the order.
            for (Object a : contasset) {
                double valorInicial = 0;
                double valorFinal = 0;
                double valorCredito = 0;
                double valorDebito = 0;
                int codTribunal = 0;
                // Scans every current account for each of the 22 accounts, adding up those whose
                // account code equals this one.
                for (Map.Entry e : conveniosAbertos.entrySet()) {
                    ContaCorrente c = (ContaCorrente) e.getValue();
                    if (c.getContaContabil().equals(a.toString())) {
                        // Taken from the last matching entry, so when matches carry different
                        // tribunals, only the last one keys the output. With no match it stays 0.
                        codTribunal = c.getCodTribunalOrgao();
                        valorCredito += c.getMovimentoContabil().getMovimentoCreditoDbl();
                        valorDebito += c.getMovimentoContabil().getMovimentoDebitoDbl();
                        valorFinal += c.getMovimentoContabil().getSaldoFinalDbl();
                        valorInicial += c.getMovimentoContabil().getSaldoInicialDbl();
                    }
                }
                // Accounts with no current account, or whose tribunal code is not positive, post
                // nothing.
                if (codTribunal > 0) {
                    boolean acumular = false;
                    String planoConta = a.toString();
                    // The walk starts at level 6. The parent query filters on pc.NIVEL = nivel, so
                    // a leaf not stored at level 6 finds no parent, and only the leaf itself is
                    // posted.
                    int nivel = 6;
                    // sobe pela hierarquia do plano de contas até o nível mais alto
                    while (planoConta.equals("") == false && nivel > 0) {
                        // A new entry is built for every level, each carrying the same leaf sums
                        // and the same tribunal.
                        CodigoContabil_ co = new CodigoContabil_(planoConta, codTribunal);
                        MovimentoMensal_ mm = new MovimentoMensal_();
                        mm.setCodigoContabil(co);
                        // Each value is set twice: once as the double and once through
                        // componente.Util.extrairStr of that double.
                        mm.getMovimentoContabil().setSaldoFinal(valorFinal);
                        mm.getMovimentoContabil().setSaldoFinal(componente.Util.extrairStr(valorFinal));
                        mm.getMovimentoContabil().setSaldoInicial(valorInicial);
                        mm.getMovimentoContabil().setSaldoInicial(componente.Util.extrairStr(valorInicial));
                        mm.getMovimentoContabil().setMovimentoCredito(valorCredito);
                        mm.getMovimentoContabil().setMovimentoCredito(componente.Util.extrairStr(valorCredito));
                        mm.getMovimentoContabil().setMovimentoDebito(valorDebito);
                        mm.getMovimentoContabil().setMovimentoDebito(componente.Util.extrairStr(valorDebito));
                        // Both natures are fixed to "C" regardless of the sign of the sums.
                        mm.getMovimentoContabil().setNatFinal("C");
                        mm.getMovimentoContabil().setNatInicial("C");

                        // The leaf entry is always stored with fresh sums, even when mapaAnterior
                        // already has the code. Only the absence test decides whether parents are
                        // touched.
                        if (nivel == 6) {
                            mapaContabil.put(mm.getCodigoContabil(), mm);
                            MovimentoMensal_ mm__ = mapaAnterior.get(mm.getCodigoContabil());
                            if (mm__ == null) {
                                // conta ausente no mapa anterior: acumula nos níveis superiores
                                acumular = true;
                            }
                        } else {
                            // Parent levels are touched only when the leaf was absent before. An
                            // existing parent gets the sums added through
                            // MovimentoMensal_.acumular with the year and "A", and is stored as
                            // that object. A parent missing from mapaAnterior is stored with this
                            // leaf's sums, added to those of earlier leaves under it.
                            if (acumular == true) {
                                MovimentoMensal_ mm__ = mapaAnterior.get(mm.getCodigoContabil());
                                if (mm__ != null) {
                                    // The year passed here is Global.exercicio, not this object's
                                    // idExercicio.
                                    MovimentoMensal_.acumular(mm__, mm, Global.exercicio, "A");
                                    mapaContabil.put(mm__.getCodigoContabil(), mm__);
                                } else {
                                    // Worked case: leaves 811210105 and 811210106 share a parent
                                    // missing from mapaAnterior. The first leaf stores its own
                                    // entry for the parent, and the second is combined into it
                                    // through MovimentoMensal_.acumular.
                                    MovimentoMensal_ mmAtual = mapaContabil.get(mm.getCodigoContabil());
                                    if (mmAtual != null) {
                                        MovimentoMensal_.acumular(mmAtual, mm, Global.exercicio, "A");
                                    } else {
                                        mapaContabil.put(mm.getCodigoContabil(), mm);
                                    }
                                }
                            }
                        }

                        // Looks up the row whose ID_REGPLANO is this account's ID_PARENTE, giving
                        // the parent's code and level. The account code goes in through
                        // componente.Util.quotarStr, and the year and level are concatenated as
                        // numbers.
                        String sql = "SELECT par.ID_PLANO, par.NIVEL \n"
                                + "FROM CONTABIL_PLANO_CONTA pc \n"
                                + "INNER JOIN CONTABIL_PLANO_CONTA par ON par.ID_REGPLANO=pc.ID_PARENTE\n"
                                + "WHERE pc.ID_EXERCICIO = " + idExercicio + " \n"
                                + "AND pc.ID_PLANO = " + componente.Util.quotarStr(planoConta) + " \n"
                                + "AND pc.NIVEL = " + nivel;
                        PreparedStatement ps = transacao.prepareStatement(sql);
                        ResultSet rs = ps.executeQuery();
                        // Only the first parent row is used. With no row, the empty code and level
                        // 0 end the while loop after this level.
                        if (rs.next()) {
                            planoConta = rs.getString("ID_PLANO");
                            nivel = rs.getInt("NIVEL");
                        } else {
                            planoConta = "";
                            nivel = 0;
                        }
                        // Closing the statement also closes its ResultSet. Each level opens and
                        // closes its own statement.
                        ps.close();
                    }
                }
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }

        // After a SQLException this holds only the accounts processed before the failure.
        return mapaContabil;
    }

    public String getOrgaos() {
        return orgaos;
    }

    /**
     * Stored without checks. It must be a comma-separated list that is valid SQL inside IN ( ),
     * because exportarSYRIRIA pastes it as is.
     */
    public void setOrgaos(String orgaos) {
        this.orgaos = orgaos;
    }

    /**
     * Returns 0 until setIdExercicio is called.
     */
    public int getIdExercicio() {
        return idExercicio;
    }

    /**
     * The year both export methods read.
     */
    public void setIdExercicio(int idExercicio) {
        this.idExercicio = idExercicio;
    }

    /**
     * Null after the Acesso or Connection constructors unless setAcesso was called. Neither export
     * method reads it.
     */
    public Acesso getAcesso() {
        return acesso;
    }

    public void setAcesso(Acesso acesso) {
        this.acesso = acesso;
    }
}
