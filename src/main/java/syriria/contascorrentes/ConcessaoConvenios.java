package syriria.contascorrentes;

import syriria.LogInterface;
import syriria.cadastroscontabeis.xml.CNPJ_;
import syriria.cadastroscontabeis.xml.CPF_;
import syriria.cadastroscontabeis.xml.IdentificacaoEspecial_;
import syriria.cadastroscontabeis.xml.IdentificacaoInscricaoGenerica_;
import syriria.contascorrentes.xml.ConcessaoConvenios_;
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
 * Builds the current-account 22 entries (convênios, concessão) for one exercise and month. With
 * validar set, it only collects the per-row checks from the diary. Otherwise it groups the rows of
 * SYRIRIA_CONCESSAO_CONVENIO by current-account id.
 */
public class ConcessaoConvenios {

    private EddyConnection transacao;
    private int id_exercicio;
    /**
     * Organ ids, placed directly after "in" in both SQL texts through their string form, so that
     * form has to read as a SQL list.
     */
    private Conjunto orgaos;
    /**
     * Month being exported. It is bound as the second parameter of both queries and compared with
     * each export row's MES to separate opening value from movement.
     */
    private int mes;
    private LogInterface log;
    /**
     * When true, exportar only fills the list with the diary rows that pass the checks and never
     * runs the export query.
     */
    private boolean validar;
    /**
     * Account codes cut to at most 9 characters and stored already quoted. They are inlined as SQL
     * IN lists and, through a set, used to test each export row's debit and credit accounts.
     */
    private Conjunto contasContabeis;
    private Acesso acesso;
    /**
     * Switches the export query from MES = mes to MES <= mes, which brings earlier months in as
     * opening value.
     */
    private boolean calcularSaldoAnterior;
    /**
     * Shared FROM and WHERE text of the diary query, with two ? parameters bound in order:
     * exercise, then month.
     */
    private String sql_corpo;

    public ConcessaoConvenios(EddyConnection transacao, int id_exercicio, Conjunto orgaos,
            int mes, LogInterface log, boolean validar,
            Acesso acesso, boolean calcularSaldoAnterior) {
        this.transacao = transacao;
        this.id_exercicio = id_exercicio;
        this.orgaos = orgaos;
        this.mes = mes;
        this.log = log;
        this.validar = validar;
        this.acesso = acesso;
        this.calcularSaldoAnterior = calcularSaldoAnterior;

        // Filled here and never changed afterwards; an empty result makes exportar only log a
        // warning.
        contasContabeis = new Conjunto();
        //
        // contas contábeis vinculadas à conta corrente 22 (até 9 dígitos)
        if (Global.exercicio > 2017) {
            List<String> contasContaCorrente = new ArrayList<>();
            // Accounts linked to current account 22 for this exercise. The branch above tests
            // Global.exercicio, not the id_exercicio argument.
            contasContaCorrente = Funcao.getContasContaCorrente(transacao, "22", id_exercicio);
            for (String conta : contasContaCorrente) {
                // Longer codes keep their first 9 characters, e.g. an 11-character code is cut to
                // 9. This matches substring(P.ID_PLANO, 1, 9) in the diary query.
                if (conta.length() > 9) {
                    conta = conta.substring(0, 9);
                }
                // Elements are quoted once here, so the set lookups in exportar must quote a code
                // the same way before comparing.
                contasContabeis.addElemento(Util.quotarStr(conta));
            }
        } else {
            // From 2017 back, the two linked accounts are fixed instead of looked up.
            contasContabeis.addElemento("'894610100'");
            contasContabeis.addElemento("'894620100'");
        }
        //
        sql_corpo = "" + "from CONTABIL_DIARIO D\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA or P.ID_REGPLANO = D.ID_DEVEDORA\n"
                + "left join FORNECEDOR fd on fd.ID_FORNECEDOR = d.ID_FORNECEDOR and fd.ID_ORGAO = d.ID_ORGAO\n"
                + "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
                + "left join CONTABIL_ABERTURA AB on AB.ID_ABERTURA = D.ID_LANCTO and D.TIPO = 'ABE'\n"
                + "left join FORNECEDOR ff on ff.ID_FORNECEDOR = ab.ID_FORNECEDOR and ff.ID_ORGAO = ab.ID_ORGAO\n"
                + "left join CONTABIL_VARIACAO V on V.ID_VARIACAO = D.ID_LANCTO and D.TIPO = 'VAR'\n"
                + "left join FORNECEDOR fv on fv.ID_FORNECEDOR = v.ID_FORNECEDOR and fv.ID_ORGAO = v.ID_ORGAO\n"
                + "left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_REGEMPENHO\n"
                + "left join CONTABIL_PAGAMENTO pg on pg.ID_REGEMPENHO = D.ID_REGEMPENHO and pg.ANULACAO = 'N'\n"
                + "left join FORNECEDOR F on f.ID_FORNECEDOR = e.ID_FORNECEDOR and f.ID_ORGAO = e.ID_ORGAO\n"
                + "left join CONTABIL_CONVENIO C on C.ID_CONVENIO = E.ID_CONVENIO and C.ID_ORGAO = E.ID_ORGAO and D.TIPO <> 'QCO'"
                + " or D.TIPO = 'QCO' and D.ID_CONVENIO = C.ID_CONVENIO and C.ID_ORGAO = D.ID_ORGAO"
                + " or (AB.ID_CONVENIO = C.ID_CONVENIO and D.TIPO = 'ABE' and AB.ID_ORGAO = C.ID_ORGAO)\n"
                + " or (V.ID_CONVENIO = C.ID_CONVENIO and D.TIPO = 'VAR' and V.ID_ORGAO = C.ID_ORGAO) \n "
                + "or (D.ID_CONVENIO = C.ID_CONVENIO and D.TIPO = 'OMC' and D.ID_ORGAO = C.ID_ORGAO) \n"
                + "where D.TIPO <> 'GEN' \n"
                + "and D.ID_ORGAO in " + orgaos + "\n"
                + "and D.ID_EXERCICIO = ? "
                + "and substring(P.ID_PLANO, 1, 9) in " + contasContabeis + "\n"
                + "and D.MES " + (mes == 1 ? "<=" : "=") + " ?";
    }

    /**
     * Runs the diary query and checks each distinct row. A failing row is logged as critical,
     * skipped, and makes the result false. Passing rows are added to entradas only in validation
     * mode, so with validar set the list receives the passing rows even when the result is false.
     * Supplier fields fall back from F to ff, fv and fd. The concession date falls back from the
     * payment date to the variation reference date, DT_PREVISAO2 and then the convênio start date.
     */
    private boolean todosValidos(List<ContaCorrente> entradas) throws SQLException {

        boolean todosValidos = true;

        String sql = "" + "select distinct\n"
                + "E.ID_EMPENHO,\n"
                + "E.NUMERO,\n"
                + "AB.ID_ABERTURA,\n"
                + "D.TIPO,\n"
                + "E.TIPO_DESPESA,\n"
                + "O.ID_TRIBUNAL,\n"
                + "coalesce(F.CPF_CNPJ, coalesce(ff.CPF_CNPJ, coalesce(fv.CPF_CNPJ, fd.CPF_CNPJ))) AS CPF_CNPJ,\n"
                + "coalesce(F.ID_TIPO, coalesce(ff.ID_TIPO, coalesce(fv.ID_TIPO, fd.ID_TIPO))) as ID_TIPO,\n"
                + "P.ID_REGPLANO,\n"
                + "P.ID_PLANO,\n"
                + "coalesce(F.ID_FORNECEDOR, coalesce(ff.ID_FORNECEDOR, coalesce(fv.ID_FORNECEDOR, fd.ID_FORNECEDOR))) AS ID_FORNECEDOR,\n"
                + "C.ID_CONVENIO,"
                + "coalesce(pg.DATA, v.DT_REFERENCIA, d.DT_PREVISAO2, C.DT_VIGENCIA_INICIAL) as DATA_CONCESSAO, \n"
                + "D.ID_RECURSO,D.ID_APLICACAO\n"
                + sql_corpo;

        PreparedStatement ps = transacao.prepareStatement(sql);
        ps.setInt(1, id_exercicio);
        ps.setInt(2, mes);
        ResultSet rs = ps.executeQuery();
        while (rs.next()) {
            ConcessaoConvenios_ cf = new ConcessaoConvenios_();
            //
            cf.setContaContabil(rs.getString("ID_PLANO"));
            //
            String cpf_cnpj = rs.getString("CPF_CNPJ");
            //
            String tipo_lancto = rs.getString("TIPO");
            // Label used in the log items. It is set only for ABE, EMO and PGO rows; other types
            // log a null id.
            String id = null;
            //
            if (tipo_lancto.equals("ABE")) {
                id = "Abertura cód.: " + rs.getString("ID_ABERTURA");
            } else if (tipo_lancto.equals("EMO") || tipo_lancto.equals("PGO")) {
                id = "Tipo empenho: " + rs.getString("TIPO_DESPESA")
                        + " Empenho: " + rs.getString("ID_EMPENHO") + " Núm.: " + rs.getString("NUMERO");
            }
            //
            if (cpf_cnpj == null) {
                // A row with no supplier document from any of the four supplier joins fails before
                // the id type is read.
                log.addLogItem("Convênio - Conta: "
                        + rs.getString("ID_PLANO"),
                        "Sem fornecedor.",
                        id,
                        TipoItemLog.Critico);
                todosValidos = false;
                continue;
            }
            //
            boolean problemaId;
            //
            try {
                int tipo = rs.getInt("ID_TIPO"); //1=CNPJ, 2=CPF, 3=Identificação Especial, demais=Inscrição Genérica.
                switch (tipo) {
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
                        cf.getCredor().setInscricaoGenerica(new IdentificacaoInscricaoGenerica_(tipo, cpf_cnpj));
                }
                problemaId = false;
            } catch (CPF_.CPFInvalidoException ex) {
                problemaId = true;
            } catch (IdentificacaoEspecial_.IdentificacaoEspecialInvalidaException ex) {
                problemaId = true;
            } catch (CNPJ_.CNPJInvalidoException ex) {
                problemaId = true;
            }
            //
            int id_fornecedor = rs.getInt("ID_FORNECEDOR");
            if (problemaId) {
                log.addLogItem("Concessão convênios - Conta: " + rs.getString("ID_PLANO"),
                        "Há um problema com a identificação do fornecedor cód.: " + id_fornecedor
                        + ". As contas correntes referentes "
                        + " tipo: " + tipo_lancto + " lancto id: " + id + "a esse fornecedor foram ignoradas.", TipoItemLog.Critico);
                todosValidos = false;
                continue;
            }
            //
            String id_convenio = rs.getString("ID_CONVENIO");
            // A null or empty convênio id fails here, before the positional parsing below needs 8
            // characters.
            if ((id_convenio == null) || (id_convenio.length() == 0)) {
                log.addLogItem("Concessão convênios - Conta: "
                        + rs.getString("ID_PLANO"),
                        "Empenho sem convênio.",
                        id,
                        TipoItemLog.Critico);
                todosValidos = false;
                continue;
            }
            //
            cf.setEntidade(rs.getInt("ID_TRIBUNAL"));
            cf.setContaContabil(rs.getString("ID_PLANO"));
            // The date comes from the coalesce in the query. It is copied from java.sql.Date into
            // a plain java.util.Date.
            Date dt = new Date(rs.getDate("DATA_CONCESSAO").getTime());

            //
            try {
                // The convênio id is split by position: characters 0–3 are the number and 4–7 the
                // year. For example, 00122019 gives number 0012 and year 2019. A shorter id or a
                // non-numeric year throws, and the row is logged as invalid.
                cf.getNumeroConvenio().setNumero(id_convenio.substring(0, 4));
                cf.getNumeroConvenio().setAno(new Integer(id_convenio.substring(4, 8)));
            } catch (Exception ex) {
                log.addLogItem("Concessão convênios - Conta: " + rs.getString("ID_PLANO"),
                        "Convênio inválido.", id, TipoItemLog.Critico);
                todosValidos = false;
                continue;
            }
            //
            cf.setDataConcessao(dt);
            //
            if (validar) {
                // Outside validation mode the built object is dropped, and only the returned flag
                // matters to exportar.
                entradas.add(cf);
            }
        }
        return todosValidos;
    }

    /**
     * Logs a warning and adds nothing when no accounts are linked. Otherwise it validates first,
     * and in export mode it goes on only if every diary row passed. Each export row can yield a
     * debit entry, a credit entry or both. These are merged by getIdCorrente into one entry per
     * current account, and those entries are appended to entradas.
     */
    public void exportar(List<ContaCorrente> entradas) throws SQLException {

        if ((contasContabeis == null) || (contasContabeis.size() <= 0)) {
            log.addLogItem("Conta Corrente",
                    "Conta corrente 22 - CONVÊNIOS-CONCESSÃO não possui contas vinculadas!", TipoItemLog.Atencao);
        } else {
            if (todosValidos(entradas)) {
                if (!validar) {

                    // entradas agrupadas pelo id da conta corrente
                    //
                    Map<String, ContaCorrente> convenios = new HashMap<>();

                    // Same quoted codes as contasContabeis, held in a set for the per-row lookups.
                    Set<String> contasset = new HashSet<>();
                    //
                    for (int i = 0; i < contasContabeis.size(); i++) {
                        String s = contasContabeis.getElementoAt(i);
                        contasset.add(s);
                    }
                    //
                    String sql = "" + "select\n"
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
                            + "ID_CONVENIO,"
                            + "DATA_CONCESSAO,\n"
                            + "VALOR,\n"
                            + "MES,\n"
                            + "TIPO,\n"
                            + "ID_LANCTO,\n"
                            + "DATA_CONCESSAO2, \n"
                            + "ID_RECURSO,ID_APLICACAO\n"
                            + "from SYRIRIA_CONCESSAO_CONVENIO\n"
                            + "where ID_ORGAO in " + orgaos + " and ID_EXERCICIO = ? "
                            + "and (substring(ID_PLANO_DEBITO, 1, 9) in " + contasContabeis + " "
                            + "or ID_PLANO_CREDITO in " + contasContabeis + ") "
                            + "and MES " + (calcularSaldoAnterior ? "<=" : "=") + " ?";
                    //
                    System.out.println(sql);

                    // Debit codes are cut to 9 characters in the SQL while credit codes are
                    // compared whole, and the Java checks below mirror that.
                    PreparedStatement ps = transacao.prepareStatement(sql);
                    ps.setInt(1, id_exercicio);
                    ps.setInt(2, mes);

                    ResultSet rs = ps.executeQuery();
                    while (rs.next()) {
                        String id_debito = rs.getString("ID_PLANO_DEBITO");
                        String id_credito = rs.getString("ID_PLANO_CREDITO");

                        // Cuts the debit code to 9 characters and quotes it the way the set
                        // elements were quoted. For example, an 11-character code is matched by
                        // its first 9.
                        if (contasset.contains(Util.quotarStr(id_debito != null && id_debito.length() > 9 ? id_debito.substring(0, 9) : id_debito))) {
                            ConcessaoConvenios_ c = new ConcessaoConvenios_();
                            c.setContaContabil(id_debito);
                            String cpf_cnpj = rs.getString("CPF_CNPJ");
                            try {
                                int tipo = rs.getInt("ID_TIPO"); //1=CNPJ, 2=CPF, 3=Identificação Especial, demais=Inscrição Genérica.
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
                                }

                            } catch (Exception ex) {

                                log.addLogItem("Problema na identificação do Fornecedor",
                                        "Problema na Identicação do fornecedor",
                                        "Id.: " + rs.getInt("ID_LANCTO") + " ; Tipo : " + rs.getString("TIPO") + "",
                                        TipoItemLog.Critico);
                            }
                            //
                            String id_convenio = rs.getString("ID_CONVENIO");
                            // Log label: the convênio id when present, otherwise the row type and
                            // lançamento id.
                            String id = (id_convenio != null) ? "Convênio: " + id_convenio
                                    : ("Tipo: " + rs.getString("TIPO") + "; Id.: " + rs.getString("ID_LANCTO"));
                            //
                            c.setEntidade(rs.getInt("ID_TRIBUNAL"));

                            // a conta 812210103 usa a data DATA_CONCESSAO2
                            Date dtConcessao;

                            if (id_debito.equals("812210103")) {
                                dtConcessao = rs.getDate("DATA_CONCESSAO2");
                            } else {
                                dtConcessao = rs.getDate("DATA_CONCESSAO");
                            }
                            // A missing date drops the debit entry. Because continue moves to the
                            // next row, the credit side of the same row is not processed either.
                            if (dtConcessao == null) {
                                log.addLogItem("Concessão Convênios - Conta: " + id_debito,
                                        "Convênio sem data de concessão.", id,
                                        TipoItemLog.Critico);
                                continue;
                            }

                            Date dt = new Date(dtConcessao.getTime());
                            // A null or malformed ID_CONVENIO gets past the date check and is
                            // logged here as invalid, skipping the row.
                            try {
                                c.getNumeroConvenio().setNumero(id_convenio.substring(0, 4));
                                c.getNumeroConvenio().setAno(new Integer(id_convenio.substring(4, 8)));
                            } catch (Exception ex) {
                                log.addLogItem("Concessão Convênios - Conta: " + id_debito,
                                        "Convênio inválido.", id, TipoItemLog.Critico);
                                // Same as the date case: continue here also skips this row's
                                // credit side.
                                continue;
                            }
                            c.setDataConcessao(dt);

                            double vl = rs.getDouble("VALOR");
                            double vl_inicial;
                            // Rows from earlier months appear only when calcularSaldoAnterior
                            // widens the filter, and they count as opening value; current-month
                            // rows count as movement. For example, with mes 3 and VALOR 100, a MES
                            // 1 row gives vl_inicial 100 and vl 0, while a MES 3 row gives 0 and
                            // 100.
                            if (rs.getInt("MES") < mes) {
                                vl_inicial = vl;
                                vl = 0;
                            } else {
                                vl_inicial = 0;
                            }
                            // a partir de 2021 informa aplicação e fonte de recursos
                            if (id_exercicio > 2020) {
                                c.setCodigoAplicacao(rs.getString("ID_APLICACAO"));
                                c.setFonteRecursos(rs.getString("ID_RECURSO"));
                            }

                            // The debit side passes its amounts in the second and fourth value
                            // positions, with the flag true when NATUREZA_DEBITO is C. The entry
                            // is kept only when this returns true.
                            if (MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(), 0, vl_inicial, 0, vl,
                                    rs.getString("NATUREZA_DEBITO").equals("C"))) {

                                // The first entry seen for an id is stored as it is. Later entries
                                // with the same id only add their movement to it, so every other
                                // field comes from that first row.
                                ContaCorrente cc = convenios.get(c.getIdCorrente());

                                if (cc == null) {
                                    convenios.put(c.getIdCorrente(), c);
                                } else {
                                    MovimentoContabil_.acumular(cc.getMovimentoContabil(),
                                            c.getMovimentoContabil());
                                }
                            }
                        }
                        // Credit codes are looked up whole, without the 9-character cut applied to
                        // debit codes.
                        if (contasset.contains(Util.quotarStr(id_credito))) {
                            ConcessaoConvenios_ c = new ConcessaoConvenios_();
                            c.setContaContabil(id_credito);

                            String cpf_cnpj = rs.getString("CPF_CNPJ");
                            try {
                                int tipo = rs.getInt("ID_TIPO"); //1=CNPJ, 2=CPF, 3=Identificação Especial, demais=Inscrição Genérica.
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
                                }
                            } catch (Exception ex) {
                                // As on the debit side, a failing id is logged and the entry goes
                                // on.
                                log.addLogItem("Problema na identificação do Fornecedor",
                                        "Problema na Identicação do fornecedor",
                                        "Id.: " + rs.getInt("ID_LANCTO") + " ; Tipo : " + rs.getString("TIPO") + "",
                                        TipoItemLog.Critico);
                            }

                            String id_convenio = rs.getString("ID_CONVENIO");
                            c.setEntidade(rs.getInt("ID_TRIBUNAL"));

                            // aberturas e a conta 812210104 usam DATA_CONCESSAO; os demais, DATA_CONCESSAO2
                            Date dtConcessao = new Date();
                            // The 812210104 test reads the same row's debit account, so the debit
                            // code decides the date even for the credit entry.
                            if (rs.getString("TIPO").equals("ABE") || id_debito.equals("812210104")) {
                                dtConcessao = rs.getDate("DATA_CONCESSAO");
                            } else {
                                dtConcessao = rs.getDate("DATA_CONCESSAO2");
                            }

                            String id = (id_convenio != null) ? "Convênio: " + id_convenio
                                    : ("Tipo: " + rs.getString("TIPO") + "; Id.: " + rs.getString("ID_LANCTO"));

                            // Here continue skips only the credit entry; this row's debit entry,
                            // if any, has already been merged.
                            if (dtConcessao == null) {
                                log.addLogItem("Concessão Convênios - Conta: " + id_credito,
                                        "Convênio sem data de concessão.", id,
                                        TipoItemLog.Critico);
                                continue;
                            }
                            Date dt = new Date(dtConcessao.getTime());
                            try {
                                c.getNumeroConvenio().setNumero(id_convenio.substring(0, 4));
                                c.getNumeroConvenio().setAno(new Integer(id_convenio.substring(4, 8)));
                            } catch (Exception ex) {
                                log.addLogItem("Concessão Convênios - Conta: " + id_credito,
                                        "Convênio inválido.", id, TipoItemLog.Critico);
                                continue;
                            }
                            c.setDataConcessao(dt);

                            double vl = rs.getDouble("VALOR");
                            double vl_inicial;
                            if (rs.getInt("MES") < mes) {
                                vl_inicial = vl;
                                vl = 0;
                            } else {
                                vl_inicial = 0;
                            }
                            // a partir de 2021 informa aplicação e fonte de recursos
                            if (id_exercicio > 2020) {
                                c.setCodigoAplicacao(rs.getString("ID_APLICACAO"));
                                c.setFonteRecursos(rs.getString("ID_RECURSO"));
                            }
                            // Credit amounts go in the first and third value positions, with the
                            // flag taken from NATUREZA_CREDITO.
                            if (MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(), vl_inicial, 0, vl, 0,
                                    rs.getString("NATUREZA_CREDITO").equals("C"))) {

                                ContaCorrente cc = convenios.get(c.getIdCorrente());
                                if (cc == null) {
                                    convenios.put(c.getIdCorrente(), c);
                                } else {
                                    MovimentoContabil_.acumular(cc.getMovimentoContabil(),
                                            c.getMovimentoContabil());
                                }
                            }
                        }
                    }
                    // Closing the statement also closes its result set.
                    rs.getStatement().close();
                    // Only the merged map values are appended, one per current-account id, in
                    // HashMap iteration order.
                    entradas.addAll(convenios.values());
                }
            }
        }
    }
}
