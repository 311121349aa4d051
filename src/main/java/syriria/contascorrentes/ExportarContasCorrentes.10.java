package syriria.contascorrentes;

import syriria.ExportarSyririaAbstrato;
import syriria.LogInterface;
import syriria.cadastroscontabeis.xml.CNPJ_;
import syriria.cadastroscontabeis.xml.CPF_;
import syriria.cadastroscontabeis.xml.IdentificacaoEspecial_;
import syriria.cadastroscontabeis.xml.IdentificacaoInscricaoGenerica_;
import syriria.contascorrentes.xml.ConcessaoConvenios_;
import syriria.contascorrentes.xml.IdentificadorReceitas_;
import syriria.contascorrentes.xml.RecebimentoConvenios_;
import syriria.ppl.xml.MovimentoContabil_;

import componente.Acesso;
import componente.Util;

import contabil.Global;
import contabil.TipoItemLog;

import eddydata.sql.Conjunto;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ExportarContasCorrentes extends ExportarSyririaAbstrato {

    /**
     * This field is static, so it is shared by all instances and must hold the exercise year
     * before the method below runs.
     */
    private static Integer id_exercicio;
    private Map mapaAnterior;

    /**
     * Builds a new map keyed by getIdCorrente. It holds the previous entries remapped to the new
     * accounts, plus the opening concession and receipt entries read below. Entries whose key
     * repeats are summed into the first one kept. Opening values from months before mes go to the
     * initial balance.
     */
    private static Map<String, ContaCorrente> prepararMapaAnterior2022Etapa0(Acesso a, Map<String, ContaCorrente> mapaAnterior,
            int mes, LogInterface log, Conjunto orgaos, String subver,
            Connection transacao) throws SQLException, Exception {

        // Maps old account to new account. A null lookup means the account has no mapping.
        Map<String, String> mapContas = getMapaContas2022Etapa0(a);

        HashSet<String> contasCorrentesMortas = getContasCorrentesMortas2022();

        //Mapeia as contas do mapa anterior para as contas do novo plano
        Map<String, ContaCorrente> novoMapa = new HashMap<String, ContaCorrente>(mapaAnterior.size());
        for (Iterator it = mapaAnterior.values().iterator(); it.hasNext();) {
            ContaCorrente cc = (ContaCorrente) it.next();

            String novaConta = mapContas.get(cc.getContaContabil());

            if (novaConta != null) {

                // Dead accounts are dropped only when they also have a mapping. Unmapped entries
                // in the else branch are kept whatever the dead set holds.
                if (cc.getContaContabil() != null && contasCorrentesMortas.contains(cc.getContaContabil())) {
                    continue;
                }

                // Replaces the revenue classification with the first 8 characters of a current
                // revenue whose previous code starts with it (prefix LIKE). Only the first row
                // returned is used, and with no row the classification stays unchanged.
                if (cc instanceof IdentificadorReceitas_) {
                    final IdentificadorReceitas_ id = (IdentificadorReceitas_) cc;
                    String id_receita = "";
                    String sql = "SELECT DISTINCT SUBSTRING(r.ID_RECEITA FROM  1 FOR 8) AS ID_RECEITA \n"
                            + "FROM CONTABIL_RECEITA_ANTERIOR a\n"
                            + "INNER JOIN contabil_receita r ON r.ID_REGRECEITA = a.ID_REGRECEITA\n"
                            + "WHERE a.ID_EXERCICIO = " + Global.exercicio + "\n"
                            + "and a.id_receita LIKE " + Util.quotarStr(id.getClassificacaoEconomicaReceita() + "%") + "\n"
                            + "and a.ID_REGRECEITA <> 0";
                    PreparedStatement ps = transacao.prepareStatement(sql);
                    ResultSet rs = ps.executeQuery();
                    while (rs.next()) {
                        id_receita = rs.getString("ID_RECEITA");
                        id.setClassificacaoEconomicaReceita(id_receita);
                        break;
                    }
                    rs.getStatement().close();
                }

                // This changes the object taken from mapaAnterior, and the same instance is placed
                // in the returned map, so the caller's old map sees the new account as well.
                cc.setContaContabil(novaConta);

                // The key is read only after the account and classification are rewritten above.
                // Entries that now share a key merge here: the first one kept receives the sum and
                // later ones are discarded.
                ContaCorrente cc__ = novoMapa.get(cc.getIdCorrente());
                if (cc__ != null) {
                    //Aqui vem a regra da soma
                    MovimentoContabil_.acumular(cc__.getMovimentoContabil(), cc.getMovimentoContabil());
                } else {
                    novoMapa.put(cc.getIdCorrente(), cc);
                }
            } else {
                // Unmapped entries keep their old account but still get the revenue classification
                // rewrite and the duplicate sum.
                if (cc instanceof IdentificadorReceitas_) {
                    IdentificadorReceitas_ id = (IdentificadorReceitas_) cc;
                    String id_receita = "";
                    String sql = "SELECT DISTINCT SUBSTRING(r.ID_RECEITA FROM  1 FOR 8) AS ID_RECEITA \n"
                            + "FROM CONTABIL_RECEITA_ANTERIOR a\n"
                            + "INNER JOIN contabil_receita r ON r.ID_REGRECEITA = a.ID_REGRECEITA\n"
                            + "WHERE a.ID_EXERCICIO = " + Global.exercicio + "\n"
                            + "and a.id_receita LIKE " + Util.quotarStr(id.getClassificacaoEconomicaReceita() + "%") + "\n"
                            + "and a.ID_REGRECEITA <> 0";
                    PreparedStatement ps = transacao.prepareStatement(sql);
                    ResultSet rs = ps.executeQuery();
                    while (rs.next()) {
                        id_receita = rs.getString("ID_RECEITA");
                        id.setClassificacaoEconomicaReceita(id_receita);
                        break;
                    }
                    rs.getStatement().close();
                }

                ContaCorrente cc__ = novoMapa.get(cc.getIdCorrente());
                if (cc__ != null) {
                    //Aqui vem a regra da soma
                    MovimentoContabil_.acumular(cc__.getMovimentoContabil(), cc.getMovimentoContabil());
                } else {
                    novoMapa.put(cc.getIdCorrente(), cc);
                }
            }
        }

        // These two accounts feed the IN lists of the query below. contasset, built from them,
        // decides which leg of each row becomes an entry.
        Conjunto contasContabeis = new Conjunto();
        contasContabeis.addElemento("812210102");
        contasContabeis.addElemento("812210103");
        Set<String> contasset = new HashSet<String>();
        for (int i = 0; i < contasContabeis.size(); i++) {
            final String s = contasContabeis.getElementoAt(i);
            contasset.add(s);
        }

        String sql;
        PreparedStatement ps;
        ResultSet rs;

        // Reads only opening entries (TIPO ABE, MES 1) of the given orgaos and exercise that touch
        // either account on either side. The supplier is taken from the commitment first, then the
        // opening, the variation and the diary entry. A blank account nature counts as 'D'.
        sql = "select\n"
                + "coalesce(F.CPF_CNPJ, coalesce(ff.CPF_CNPJ, coalesce(fv.CPF_CNPJ, fd.CPF_CNPJ))) AS CPF_CNPJ,\n"
                + "coalesce(F.ID_TIPO, coalesce(ff.ID_TIPO, coalesce(fv.ID_TIPO, fd.ID_TIPO))) AS ID_TIPO,\n"
                + "PD.ID_PLANO as ID_PLANO_DEBITO,\n"
                + "PC.ID_PLANO as ID_PLANO_CREDITO,\n"
                + "PD.ID_REGPLANO as ID_REGPLANO_DEBITO,\n"
                + "PC.ID_REGPLANO as ID_REGPLANO_CREDITO,\n"
                + "coalesce(F.ID_FORNECEDOR, coalesce(ff.ID_FORNECEDOR, coalesce(fv.ID_FORNECEDOR, fd.ID_FORNECEDOR))) AS ID_FORNECEDOR,\n"
                + "C.ID_CONVENIO,\n"
                + "AB.DATA_PAGTO as DATA_CONCESSAO,\n"
                + "case when D.TIPO = 'ABE' then 0 else D.MES end as MES,\n"
                + "D.VALOR,\n"
                + "D.ID_EXERCICIO,\n"
                + "O.ID_TRIBUNAL,\n"
                + "case coalesce(PD.NATUREZA, '') when '' then 'D' else PD.NATUREZA end as NATUREZA_DEBITO,\n"
                + "case coalesce(PC.NATUREZA, '') when '' then 'D' else PC.NATUREZA end as NATUREZA_CREDITO,\n"
                + "D.ID_ORGAO,\n"
                + "D.TIPO,\n"
                + "D.ID_LANCTO,\n"
                + "AB.DATA_PAGTO as DATA_CONCESSAO2,\n"
                + "AB.ID_RECURSO AS ID_RECURSO,\n"
                + "AB.ID_APLICACAO AS ID_APLICACAO\n"
                + "from CONTABIL_DIARIO D\n"
                + "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                + "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                + "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
                + "left join FORNECEDOR fd on fd.ID_FORNECEDOR = d.ID_FORNECEDOR and fd.ID_ORGAO = d.ID_ORGAO\n"
                + "left join CONTABIL_ABERTURA AB on AB.ID_ABERTURA = D.ID_LANCTO and D.TIPO = 'ABE'\n"
                + "left join FORNECEDOR ff on ff.ID_FORNECEDOR = ab.ID_FORNECEDOR and ff.ID_ORGAO = ab.ID_ORGAO\n"
                + "left join CONTABIL_VARIACAO v on v.ID_VARIACAO = d.ID_LANCTO and d.TIPO = 'VAR'\n"
                + "left join FORNECEDOR fv on fv.ID_FORNECEDOR = v.ID_FORNECEDOR and fv.ID_ORGAO = v.ID_ORGAO\n"
                + "left join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = d.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_FICHA_DESPESA fcd ON fcd.ID_FICHA = E.ID_FICHA AND fcd.ID_ORGAO = E.ID_ORGAO AND fcd.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "left join FORNECEDOR f on f.ID_FORNECEDOR = e.ID_FORNECEDOR and f.ID_ORGAO = e.ID_ORGAO\n"
                + "left join CONTABIL_CONVENIO_STATUS s on s.ID_CONVENIO_STATUS = d.ID_LANCTO and (d.TIPO = 'OMC' or d.TIPO = 'SMC' or d.TIPO = 'TAF' or d.TIPO = 'TAC' or d.TIPO = 'CER' or d.TIPO = 'CUR' or d.TIPO = 'SER' or d.TIPO = 'AER' or d.TIPO = 'AMC' or d.TIPO = 'AUR')\n"
                + "left join CONTABIL_CONVENIO C on C.ID_CONVENIO = E.ID_CONVENIO and C.ID_ORGAO = E.ID_ORGAO and D.TIPO <> 'QCO' or D.TIPO = 'QCO' and D.ID_CONVENIO = C.ID_CONVENIO and C.ID_ORGAO = D.ID_ORGAO or (AB.ID_CONVENIO = C.ID_CONVENIO and D.TIPO = 'ABE' and AB.ID_ORGAO = C.ID_ORGAO)\n"
                + "or (V.ID_CONVENIO = C.ID_CONVENIO and D.TIPO = 'VAR' and V.ID_ORGAO = C.ID_ORGAO)\n"
                + "or (s.ID_CONVENIO = c.ID_CONVENIO and D.TIPO = 'OMC' and s.ID_ORGAO = C.ID_ORGAO)\n"
                + "where D.TIPO <> 'GEN' and \n"
                + "D.ID_ORGAO in " + orgaos + " and D.ID_EXERCICIO = ? and (PD.ID_PLANO in " + contasContabeis + " OR PC.ID_PLANO in " + contasContabeis + ") and D.MES = 1 AND D.TIPO = 'ABE' ";

        ps = transacao.prepareStatement(sql);
        // The year filter uses Global.exercicio, while the field gate below reads the static
        // id_exercicio.
        ps.setInt(1, Global.exercicio);
        rs = ps.executeQuery();

        while (rs.next()) {

            final String id_debito = rs.getString("ID_PLANO_DEBITO");
            final String id_credito = rs.getString("ID_PLANO_CREDITO");

            // A row whose debit and credit accounts are both in the set yields two entries, one
            // per leg.
            if (contasset.contains(id_debito)) {
                ConcessaoConvenios_ c = new ConcessaoConvenios_();
                c.setContaContabil(id_debito);

                final String cpf_cnpj = rs.getString("CPF_CNPJ");
                // Type 1 is CNPJ, 2 CPF, 3 special identification, and any other value goes to the
                // generic registration. A failure is logged as critical and the entry goes on
                // without a creditor.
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
                    log.addLogItem("Problema na identificação do Fornecedor",
                            "Problema na Identicação do fornecedor",
                            "Id.: " + rs.getInt("ID_LANCTO") + " ; Tipo : " + rs.getString("TIPO") + "",
                            TipoItemLog.Critico);
                }

                final String id_convenio = rs.getString("ID_CONVENIO");
                String id = id_convenio != null ? "Convênio: " + id_convenio : "Tipo: " + rs.getString("TIPO") + "; Id.: " + rs.getString("ID_LANCTO");
                c.setEntidade(rs.getInt("ID_TRIBUNAL"));
                Date dtConcessao;
                // DATA_CONCESSAO and DATA_CONCESSAO2 are both aliases of AB.DATA_PAGTO in the
                // query above, so either branch reads the same date.
                if (id_debito.equals("812210103")) {
                    dtConcessao = rs.getDate("DATA_CONCESSAO2");
                } else {
                    dtConcessao = rs.getDate("DATA_CONCESSAO");
                }

                // An entry without a date is logged as critical and skipped, so nothing is added
                // for this leg.
                if (dtConcessao == null) {
                    log.addLogItem("Concessão Convênios - Conta: " + id_credito,
                            "Convênio sem data de concessão.",
                            id,
                            TipoItemLog.Critico);
                    continue;
                }
                // Copies the value into a plain java.util.Date instead of keeping the
                // java.sql.Date from the ResultSet.
                Date dt = new Date(dtConcessao.getTime());
                // There is no null or length check here, unlike part 2. ID_CONVENIO must have at
                // least 8 characters: the first four are the number and the next four the year.
                // For example, "00122021" gives number "0012" and year 2021. A null or shorter
                // value throws and ends the whole method.
                c.getNumeroConvenio().setNumero(id_convenio.substring(0, 4));
                c.getNumeroConvenio().setAno(new Integer(id_convenio.substring(4, 8)));
                c.setDataConcessao(dt);

                double vl = rs.getDouble("VALOR");
                double vl_inicial;
                // The query turns MES into 0 for every opening (ABE) entry, so any mes of 1 or
                // more moves the value into the initial balance. For example, VALOR 1500.00 with
                // mes 3 gives vl_inicial 1500.00 and vl 0. Only mes 0 keeps it as movement.
                if (rs.getInt("MES") < mes) {
                    vl_inicial = vl;
                    vl = 0d;
                } else {
                    vl_inicial = 0d;
                }

                // Unboxes the static id_exercicio, which must be set before this runs or a
                // NullPointerException follows. Application code and resource source are sent only
                // for years after 2020.
                if (id_exercicio > 2020) {
                    c.setCodigoAplicacao(rs.getString("ID_APLICACAO"));
                    c.setFonteRecursos(rs.getString("ID_RECURSO"));
                }

                // The debit leg fills the second and fourth amounts. The entry enters the map only
                // when this returns true; otherwise this leg of the row is dropped.
                if (MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(),
                        0d, vl_inicial,
                        0d, vl,
                        rs.getString("NATUREZA_DEBITO").equals("C"))) {
                    ContaCorrente cc = novoMapa.get(c.getIdCorrente());
                    if (cc == null) {
                        novoMapa.put(c.getIdCorrente(), c);
                    } else {
                        //Aqui vem a regra da soma
                        MovimentoContabil_.acumular(cc.getMovimentoContabil(), c.getMovimentoContabil());
                    }
                }
            }
            if (contasset.contains(id_credito)) {
                ConcessaoConvenios_ c = new ConcessaoConvenios_();
                c.setContaContabil(id_credito);

                final String cpf_cnpj = rs.getString("CPF_CNPJ");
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
                    log.addLogItem("Problema na identificação do Fornecedor",
                            "Problema na Identicação do fornecedor",
                            "Id.: " + rs.getInt("ID_LANCTO") + " ; Tipo : " + rs.getString("TIPO") + "",
                            TipoItemLog.Critico);
                }

                final String id_convenio = rs.getString("ID_CONVENIO");
                c.setEntidade(rs.getInt("ID_TRIBUNAL"));
                Date dtConcessao = new Date();
                dtConcessao = rs.getDate("DATA_CONCESSAO");

                String id = id_convenio != null ? "Convênio: " + id_convenio : "Tipo: " + rs.getString("TIPO") + "; Id.: " + rs.getString("ID_LANCTO");

                if (dtConcessao == null) {
                    log.addLogItem("Concessão Convênios - Conta: " + id_debito,
                            "Convênio sem data de concessão.",
                            id,
                            TipoItemLog.Critico);
                    continue;
                }
                Date dt = new Date(dtConcessao.getTime());
                c.getNumeroConvenio().setNumero(id_convenio.substring(0, 4));
                c.getNumeroConvenio().setAno(new Integer(id_convenio.substring(4, 8)));
                c.setDataConcessao(dt);

                double vl = rs.getDouble("VALOR");
                double vl_inicial;
                if (rs.getInt("MES") < mes) {
                    vl_inicial = vl;
                    vl = 0d;
                } else {
                    vl_inicial = 0d;
                }

                if (id_exercicio > 2020) {
                    c.setCodigoAplicacao(rs.getString("ID_APLICACAO"));
                    c.setFonteRecursos(rs.getString("ID_RECURSO"));
                }

                // The amounts sit in the first and third positions because this is the credit leg;
                // swapping them would put the value on the other side.
                if (MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(),
                        vl_inicial, 0d,
                        vl, 0d,
                        rs.getString("NATUREZA_CREDITO").equals("C"))) {
                    ContaCorrente cc = novoMapa.get(c.getIdCorrente());
                    if (cc == null) {
                        novoMapa.put(c.getIdCorrente(), c);
                    } else {
                        //Aqui vem a regra da soma
                        MovimentoContabil_.acumular(cc.getMovimentoContabil(), c.getMovimentoContabil());
                    }
                }

            }

        }

        /*
        COMEÇA AQUI PARTE 2 :: RECEBIMENTO DE CONVENIOS
         */
        Set<String> contasset_23 = new HashSet<String>();
        // This must match the literal account in the query below: the SQL filters on it and this
        // set picks the leg.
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
                + "from SYRIRIA_RECEBIMENTO_CONVENIO where ID_ORGAO in (" + orgaos + ") and ID_EXERCICIO = ? and (ID_PLANO_CREDITO in ('811210103') or ID_PLANO_DEBITO in ('811210103') ) and MES = ?";
        ps = transacao.prepareStatement(sql);
        ps.setInt(1, Global.exercicio);
        // Only month 0 rows are read in this part.
        ps.setInt(2, 0);
        rs = ps.executeQuery();

        while (rs.next()) {
            final String id_debito = rs.getString("ID_PLANO_DEBITO");
            final String id_credito = rs.getString("ID_PLANO_CREDITO");

            if (contasset_23.contains(id_debito)) {
                RecebimentoConvenios_ rc = new RecebimentoConvenios_();
                rc.setContaContabil(id_debito);

                final String cpf_cnpj = rs.getString("CPF_CNPJ");
                final String id_convenio = rs.getString("ID_CONVENIO");

                double vl = rs.getDouble("VALOR");
                double vl_inicial;
                // MES is bound to 0 in the query, so 0 < 1 always holds and every value here lands
                // in the initial balance.
                if (rs.getInt("MES") < 1) {
                    vl_inicial = vl;
                    vl = 0d;
                } else {
                    vl_inicial = 0d;
                }

                int id_tipo = rs.getInt("ID_TIPO");
                try {
                    // Types 1 to 9 are recognised. Any other value leaves the creditor unset
                    // without error.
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
                    // Unlike part 1, a creditor failure is not logged; it ends the whole method
                    // with a RuntimeException.
                    throw new RuntimeException(ex);
                }

                rc.setEntidade(rs.getInt("ID_TRIBUNAL"));
                Date dt;

                dt = rs.getDate("DATA_RECEBIMENTO2");

                // Conventions that are missing or shorter than 8 characters are skipped without a
                // log entry. This check comes after the creditor is built, so a creditor failure
                // above still aborts first.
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

                if (MovimentoContabil_.fixarMovimentoContabil(rc.getMovimentoContabil(), 0d, vl_inicial, 0d, vl, rs.getString("NATUREZA_DEBITO").equals("C"))) {
                    ContaCorrente cc = novoMapa.get(rc.getIdCorrente());
                    if (cc == null) {
                        novoMapa.put(rc.getIdCorrente(), rc);
                    } else {
                        //Aqui vem a regra da soma
                        MovimentoContabil_.acumular(cc.getMovimentoContabil(), rc.getMovimentoContabil());
                    }
                }
            }
            if (contasset_23.contains(id_credito)) {
                RecebimentoConvenios_ rc = new RecebimentoConvenios_();
                rc.setContaContabil(id_credito);

                final String cpf_cnpj = rs.getString("CPF_CNPJ");
                final String id_convenio = rs.getString("ID_CONVENIO");

                double vl = rs.getDouble("VALOR");
                double vl_inicial;
                if (rs.getInt("MES") < 1) {
                    vl_inicial = vl;
                    vl = 0d;
                } else {
                    vl_inicial = 0d;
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
                Date dt = new Date();
                // Opening entries (ABE) take DATA_RECEBIMENTO and all others DATA_RECEBIMENTO2.
                // The debit leg always uses DATA_RECEBIMENTO2.
                if (rs.getString("TIPO").equals("ABE")) {
                    dt = rs.getDate("DATA_RECEBIMENTO");
                } else {
                    dt = rs.getDate("DATA_RECEBIMENTO2");
                }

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

                if (MovimentoContabil_.fixarMovimentoContabil(rc.getMovimentoContabil(), vl_inicial, 0d, vl, 0d, rs.getString("NATUREZA_CREDITO").equals("C"))) {
                    ContaCorrente cc = novoMapa.get(rc.getIdCorrente());
                    if (cc == null) {
                        novoMapa.put(rc.getIdCorrente(), rc);
                    } else {
                        //Aqui vem a regra da soma
                        MovimentoContabil_.acumular(cc.getMovimentoContabil(), rc.getMovimentoContabil());
                    }
                }

            }

        }

        /*
        FIM DA PARTE 2 :: RECEBIMENTO DE CONVENIO
         */
        rs.getStatement().close();
        return novoMapa;
    }

}
