/*
 * Builds the bank-domicile current-account entries for an export and offers two repair actions for
 * rows that fail validation. The constructor fixes the set of nine-character accounting-code
 * prefixes that count as bank-domicile accounts. exportar reads SYRIRIA_DOMICILIO_BANCARIO through
 * transacao and turns the debit side and the credit side of each matching row into a
 * DomicilioBancario_. It merges entries that share getIdCorrente and appends them to the caller's
 * list. Rows with a bad bank or account are logged with a Solucao carrying bancoAction or
 * contaAction; when fired, these query CONTABIL_DIARIO through acesso with the same organ,
 * exercise, month and code filters and hand the offending ids to Global.
 */
package syriria.contascorrentes;

import syriria.LogInterface;
import syriria.contascorrentes.xml.DomicilioBancario_;
import syriria.ppl.xml.MovimentoContabil_;
import syriria.validar.Banco;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import comum.Funcao;

import contabil.Global;
import contabil.TipoItemLog;

import eddydata.modelo.janela.ProgressoIndeterminado;
import eddydata.sql.Conjunto;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Classe para exportar os dados de domicílio bancário.
 */
public class DomicilioBancario {

    /**
     * Connection for the prepared export query and for the Funcao lookups; the two listeners use
     * acesso instead.
     */
    private EddyConnection transacao;
    private int id_exercicio;
    /**
     * Organ ids, concatenated as text after "in" in every query of this class, so its string form
     * has to be a valid SQL list.
     */
    private Conjunto orgaos;
    /**
     * Reference month: exportar takes rows of this month, or of every month up to it when
     * calcularSaldoAnterior is set. contaAction looks only at this month, bancoAction at every
     * month up to it.
     */
    private int mes;
    /**
     * Receives the warning for an empty code set and one critical item per skipped row or side.
     */
    private LogInterface log;
    private boolean validar;
    /**
     * Quoted prefixes of the accounting codes to export, filled once by the constructor. If it is
     * empty, exportar logs a warning and adds nothing.
     */
    private Conjunto contasContabeis;
    /**
     * Query helper used by both repair listeners and passed on to Global.
     */
    private Acesso acesso;

    /**
     * Repair action for bank errors: collects the banks linked to this period's entries whose code
     * is null or fails Banco.isBancoValido, and opens them through Global.alterarBancos.
     */
    private ActionListener bancoAction = new ActionListener() {

        public void actionPerformed(final ActionEvent e) {
            //Abre uma trhead com o progresso
            final ProgressoIndeterminado p = new ProgressoIndeterminado((Frame) null, "Gerando relação de itens errados. Aguarde...");
            // The dialog is shown on the event thread and closed from the worker thread once the
            // query has been read.
            p.exibir();

            //Codigo a ser feito enquanto esta carregando
            new Thread() {

                public void run() {
                    
                    // Same filters as exportar, but over CONTABIL_DIARIO, excluding TIPO 'GEN' and
                    // always with MES <= mes. The bank is reached through the entry's account,
                    // joined on ID_ORGAO_CONTA.
                    String sql = "select distinct\n" +
                                "B.ID_BANCO,B.COD_BANCO from CONTABIL_DIARIO D\n" +
                                "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA or P.ID_REGPLANO = D.ID_DEVEDORA\n" +
                                "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n" +
                                "left join CONTABIL_CONTA C on C.ID_CONTA = D.ID_CONTA and C.ID_ORGAO = D.ID_ORGAO_CONTA\n" +
                                "left join CONTABIL_BANCO B on B.ID_BANCO = C.ID_BANCO\n" +
                                "where D.TIPO <> 'GEN'" +
                                " and D.ID_ORGAO in " + orgaos +
                                " and D.ID_EXERCICIO = " + id_exercicio +
                                " and substring(P.ID_PLANO, 1, 9) in " + contasContabeis +
                                " and D.MES <= " + mes;
                    Vector<Object[]> v = acesso.getVector(sql);
                    Conjunto bancos = new Conjunto();
                    for (Object[] objs : v) {
                        // A row is skipped only when it has a code and that code passes
                        // validation, so both a null code and an invalid one keep the bank in the
                        // list.
                        if (objs[1] != null && Banco.isBancoValido((Integer) objs[1])) {
                            continue;
                        }
                        bancos.addElemento(objs[0].toString());
                    }
                    p.fechar();
                    // With no bad bank, nothing is opened.
                    if (bancos.size() == 0) {
                        return;
                    }
                    Global.alterarBancos(acesso, bancos);
                }
            }.start();
        }
    };
    /**
     * Repair action for account errors. Unlike bancoAction, it runs its query on the calling
     * thread and looks only at entries of the month itself.
     */
    private ActionListener contaAction = new ActionListener() {

        public void actionPerformed(final ActionEvent e) {
            final ProgressoIndeterminado p = new ProgressoIndeterminado((Frame) null, "Gerando relação de itens errados. Aguarde...");
            p.exibir();

            // Reads each account's agency, number and check digits together with the entry's
            // resource and application codes. The account is joined by the entry's own organ.
            String sql = "select distinct\n" +
                        "C.AGENCIA,C.NUMERO, C.DIGITO_AGENCIA, C.DIGITO_CONTA as DIGITO_CORRENTE, C.ID_CONTA, D.ID_RECURSO, D.ID_APLICACAO from CONTABIL_DIARIO D\n" +
                        "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA or P.ID_REGPLANO = D.ID_DEVEDORA\n" +
                        "left join CONTABIL_CONTA C on C.ID_CONTA = D.ID_CONTA and C.ID_ORGAO = D.ID_ORGAO\n" +
                        "where D.TIPO <> 'GEN' " +
                        "and D.ID_ORGAO in " + orgaos +
                        " and D.ID_EXERCICIO = " + id_exercicio +
                        " and substring(P.ID_PLANO, 1, 9) in " + contasContabeis +
                        " and D.MES = " + mes;
            // One holder is reused for every row. It only serves to run the setters' checks, and
            // its contents are discarded.
            DomicilioBancario_ d = new DomicilioBancario_();
            Conjunto contas = new Conjunto();
            Vector<Object[]> v = acesso.getVector(sql);
            for (Object[] objs : v) {
                // Any exception raised by a cast or a setter marks the row's account, and its
                // ID_CONTA, as text, goes into contas.
                try {
                    d.setAgencia((String) objs[0]);
                    d.setContaCorrente((String) objs[1]);
                    d.setDVAgencia(Util.extrairStr((String) objs[2]).trim());
                    d.setDVContaCorrente((String) objs[3]);
                    d.setFonteRecursos((String) objs[5]);
                    d.setCodigoAplicacao((String) objs[6]);
                } catch (Exception ex) {
                    contas.addElemento(String.valueOf((Integer) objs[4]));
                }
            }
            boolean b = true;
            p.fechar();
            // With no failing account, nothing is opened; otherwise Global.alterarContas receives
            // the ids and the organ list.
            if (contas.size() == 0) {
                return;
            }
            Global.alterarContas(acesso, contas, orgaos);
            
        }
    };
    /**
     * When true, exportar also reads earlier months of the exercise and books their values as
     * opening balance.
     */
    private boolean calcularSaldoAnterior;

    /**
     * Only stores the arguments and builds contasContabeis; no export query runs here.
     */
    public DomicilioBancario(EddyConnection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log, boolean validar, Acesso acesso, boolean calcularSaldoAnterior) {
        this.transacao = transacao;
        this.id_exercicio = id_exercicio;
        this.orgaos = orgaos;
        this.mes = mes;
        this.log = log;
        this.validar = validar;
        this.acesso = acesso;
        this.calcularSaldoAnterior = calcularSaldoAnterior;
        contasContabeis = new Conjunto();
        // The branch depends on Global.exercicio, not on the id_exercicio argument. From 2018 on,
        // the codes come from Funcao.getContasContaCorrente for current-account type "2". Each is
        // cut to nine characters so it matches the substring(…, 1, 9) tests in the queries; for
        // example, a 13-character code keeps only its first 9 characters.
        if (Global.exercicio > 2017) {
            List<String> contasContaCorrente = new ArrayList<>();
            contasContaCorrente = Funcao.getContasContaCorrente(transacao, "2", id_exercicio);
            for (String conta : contasContaCorrente) {
                if (conta.length() > 9) {
                    conta = conta.substring(0, 9);
                }
                contasContabeis.addElemento(Util.quotarStr(conta));
            }

        } else {
            // Up to 2017 a fixed list of codes is used, each written already quoted for the SQL
            // list.
            contasContabeis.addElemento("'111110200'");
            contasContabeis.addElemento("'111110601'");
            contasContabeis.addElemento("'111110602'");
            contasContabeis.addElemento("'111110603'");
            contasContabeis.addElemento("'111110604'");
            contasContabeis.addElemento("'111111900'");
            contasContabeis.addElemento("'111113000'");
            contasContabeis.addElemento("'111115001'");
            contasContabeis.addElemento("'111115002'");
            contasContabeis.addElemento("'111115003'");
            contasContabeis.addElemento("'111115004'");
            contasContabeis.addElemento("'111115099'");
            contasContabeis.addElemento("'111120000'");
            contasContabeis.addElemento("'113510600'");
            contasContabeis.addElemento("'113510700'");
            contasContabeis.addElemento("'114110901'");
            contasContabeis.addElemento("'114110902'");
            contasContabeis.addElemento("'114110903'");
            contasContabeis.addElemento("'114110904'");
            contasContabeis.addElemento("'114110905'");
            contasContabeis.addElemento("'114110906'");
            contasContabeis.addElemento("'114110907'");
            contasContabeis.addElemento("'114110908'");
            contasContabeis.addElemento("'114110909'");
            contasContabeis.addElemento("'114110910'");
            contasContabeis.addElemento("'114111001'");
            contasContabeis.addElemento("'114111002'");
            contasContabeis.addElemento("'114111003'");
            contasContabeis.addElemento("'114111004'");
            contasContabeis.addElemento("'114111005'");
            contasContabeis.addElemento("'114111006'");
            contasContabeis.addElemento("'114111101'");
            contasContabeis.addElemento("'114111201'");
            contasContabeis.addElemento("'114111301'");
            contasContabeis.addElemento("'114111401'");
            contasContabeis.addElemento("'114111500'");
            contasContabeis.addElemento("'114119900'");
            contasContabeis.addElemento("'894110200'");
        }

    }

    /**
     * Appends one ContaCorrente per distinct bank domicile found in SYRIRIA_DOMICILIO_BANCARIO for
     * the month, or up to the month when calcularSaldoAnterior is set. Rows that fail validation
     * are logged and left out.
     */
    public void exportar(List<ContaCorrente> entradas) throws SQLException {
        // A null or empty code set gives one warning and no entries, and entradas is left
        // unchanged.
        if (contasContabeis == null || contasContabeis.size() <= 0) {
            log.addLogItem("Conta Corrente", "Conta corrente 2 - DOMICÍLIO BANCÁRIO não possui contas vinculadas!", TipoItemLog.Atencao);
            return;
        }
        //DOMICÍLIO BANCÁRIO
        Map<String, ContaCorrente> domicilios = new HashMap<>();

        // The same quoted codes are placed in a hash set, so each row's plan codes can be tested
        // by lookup instead of scanning the Conjunto.
        Set<String> contasset = new HashSet<>();

        for (int i = 0; i < contasContabeis.size(); i++) {
            String s = contasContabeis.getElementoAt(i);
            contasset.add(s);
        }
        // Each row carries origin bank fields and destination fields with the _DEST suffix, plus
        // two resource pairs: ID_RECURSO/ID_APLICACAO and ID_RECURSO2/ID_APLICACAO2. The SQL keeps
        // a row when either plan code starts with a listed prefix, and the two contasset checks in
        // the loop then decide which sides become entries. Parameter 1 is the exercise and
        // parameter 2 the month.
        String sql = "select\n"
                + "NATUREZA_DEBITO,\n"
                + "NATUREZA_CREDITO,\n"
                + "ID_REGPLANO_DEBITO,\n"
                + "ID_REGPLANO_CREDITO,\n"
                + "ID_PLANO_DEBITO,\n"
                + "ID_PLANO_CREDITO,\n"
                + "COD_BANCO,\n"
                + "AGENCIA,\n"
                + "DIGITO_AGENCIA,\n"
                + "DIGITO_CORRENTE,\n"
                + "NUMERO,\n"
                + "COD_BANCO_DEST,\n"
                + "AGENCIA_DEST,\n"
                + "DIGITO_AGENCIA_DEST,\n"
                + "DIGITO_CORRENTE_DEST,\n"
                + "NUMERO_DEST,\n"
                + "ID_TRIBUNAL,\n"
                + "VALOR,\n"
                + "MES,\n"
                + "TIPO,\n"
                + "ID_LANCTO,DUODECIMO,\n"
                + "CONTA_ORIGEM,\n"
                + "CONTA_DESTINO,\n"
                + "ID_RECURSO,\n"
                + "ID_APLICACAO,\n"
                + "ID_RECURSO2,\n"
                + "ID_APLICACAO2, TRANSF_MANUAL, RECURSO_ORIGEM,RECURSO_DESTINO\n"
                + "from SYRIRIA_DOMICILIO_BANCARIO\n"
                + "where ID_ORGAO in " + orgaos
                + " and ID_EXERCICIO = ? and (substring(ID_PLANO_DEBITO, 1, 9) in " + contasContabeis
                + " or substring(ID_PLANO_CREDITO, 1, 9) in " + contasContabeis + ")"
                + " and MES " + (calcularSaldoAnterior ? "<=" : "=") + " ? ";
        // The full query text is written to standard output on every call.
        System.out.println(sql);
        PreparedStatement ps = transacao.prepareStatement(sql);
        ps.setInt(1, id_exercicio);
        ps.setInt(2, mes);

        ResultSet rs = ps.executeQuery();
        // i counts only rows that reach the end of the loop body; rows left by continue are not
        // counted.
        int i = 0;
        // Each row is examined twice, debit side then credit side, and may yield one entry for
        // each, so a transfer between two listed accounts touches both domiciles.
        while (rs.next()) {
            String id_debito = rs.getString("ID_PLANO_DEBITO");
            String id_credito = rs.getString("ID_PLANO_CREDITO");
            // Worked match: ID_PLANO_DEBITO "1111102000102" is cut to "111110200", quoted, and
            // looked up in contasset. A code of nine characters or fewer is used whole.
            if (contasset.contains(Util.quotarStr(id_debito != null && id_debito.length() > 9 ? id_debito.substring(0, 9) : id_debito))) {
                DomicilioBancario_ c = new DomicilioBancario_();
                String id_plano = id_debito;
                // The setters below can throw BancoInvalidoException or ContaInvalidaException.
                // Either one logs the row and ends it, so its credit side is skipped as well.
                try {
                    c.setContaContabil(id_plano);
                    c.setEntidade(rs.getInt("ID_TRIBUNAL"));
                    // The two education-duodecimo cases must come before the general transfer
                    // branch. That branch also matches TRE and E13 and would take the destination
                    // account; these cases put the debit on the origin account instead.
                    if (rs.getString("TIPO").equals("TRE") && rs.getString("ID_PLANO_DEBITO").equals("894110200") && rs.getString("RECURSO_ORIGEM").equals("012000000")
                            && rs.getString("DUODECIMO") != null && rs.getString("DUODECIMO").equals("EDUCAÇÃO")) {
                        //Duodecimo educação origem
                        c.setAgencia(rs.getString("AGENCIA"));
                        c.setContaCorrente(rs.getString("NUMERO"));
                        c.setDVAgencia(Util.extrairStr(rs.getString("DIGITO_AGENCIA")).trim());
                        c.setDVContaCorrente(rs.getString("DIGITO_CORRENTE"));
                        c.setBanco(Util.extrairStr(rs.getString("COD_BANCO")));
                    } else if ((rs.getString("TIPO").equals("TRE") || rs.getString("TIPO").equals("E13")) && rs.getString("ID_PLANO_DEBITO").equals("895110200") && rs.getString("RECURSO_ORIGEM").equals("012000000")
                            && rs.getString("DUODECIMO") != null && rs.getString("DUODECIMO").equals("ESTORNO EDUCAÇÃO")) {
                        //Estorno do duodecimo educação: conta de origem
                        c.setAgencia(rs.getString("AGENCIA"));
                        c.setContaCorrente(rs.getString("NUMERO"));
                        c.setDVAgencia(Util.extrairStr(rs.getString("DIGITO_AGENCIA")).trim());
                        c.setDVContaCorrente(rs.getString("DIGITO_CORRENTE"));
                        c.setBanco(Util.extrairStr(rs.getString("COD_BANCO")));
                    } else if (rs.getString("TIPO").equals("TRB") || rs.getString("TIPO").equals("TRE") || rs.getString("TIPO").equals("E13")) {
                        //Transferências usam a conta de destino
                        c.setAgencia(rs.getString("AGENCIA_DEST"));
                        c.setContaCorrente(rs.getString("NUMERO_DEST"));
                        c.setDVAgencia(Util.extrairStr(rs.getString("DIGITO_AGENCIA_DEST")).trim());
                        c.setDVContaCorrente(rs.getString("DIGITO_CORRENTE_DEST"));
                        c.setBanco(Util.extrairStr(rs.getString("COD_BANCO_DEST")));
                    } else {
                        c.setAgencia(rs.getString("AGENCIA"));
                        // Outside transfers, a missing account number is logged with the bank
                        // repair action, and the whole row is dropped, credit side included.
                        if (rs.getString("NUMERO") == null) {
                            log.addLogItem(new Solucao("Domicílio bancário - Conta: " + id_plano, bancoAction), "Conta sem número com problema ID: " + rs.getString("ID_LANCTO") + " TIPO: " + rs.getString("TIPO"), TipoItemLog.Critico);
                            continue;
                        }
                        c.setContaCorrente(rs.getString("NUMERO"));
                        c.setDVAgencia(Util.extrairStr(rs.getString("DIGITO_AGENCIA")).trim());
                        c.setDVContaCorrente(rs.getString("DIGITO_CORRENTE"));
                        c.setBanco(Util.extrairStr(rs.getString("COD_BANCO")));
                    }
                } catch (DomicilioBancario_.BancoInvalidoException ex) {
                    // The row's COD_BANCO, read as an integer, identifies the bank in the log
                    // item, and bancoAction is offered as the solution.
                    int cod_banco = rs.getInt("COD_BANCO");
                    String id = "Cód. tribunal do banco: " + cod_banco;
                    log.addLogItem(new Solucao("Domicílio bancário - Conta: " + id_plano, bancoAction), "Banco com problema no cadastro: " + ex.getMessage(), id, TipoItemLog.Critico);
                    continue;
                } catch (DomicilioBancario_.ContaInvalidaException ex) {
                    // The row's NUMERO identifies the account in the log item, and contaAction is
                    // offered as the solution.
                    String numeroConta = rs.getString("NUMERO");
                    String id = "Número da conta: " + numeroConta;
                    log.addLogItem(new Solucao("Domicílio bancário - Conta: " + id_plano, contaAction), "Conta com problema no cadastro: " + ex.getMessage(), id, TipoItemLog.Critico);
                    continue;
                }
                // A manual transfer whose ID_APLICACAO2 is neither null nor "0" takes the second
                // resource pair. The application code keeps its first three characters and
                // rebuilds the rest from its integer value with Util.Texto.strZero at width 4. A
                // rest that is not an integer throws NumberFormatException, which no catch clause
                // here handles, so it ends exportar.
                if (rs.getString("TRANSF_MANUAL") != null && rs.getString("TRANSF_MANUAL").equals("S") && (rs.getString("ID_APLICACAO2") != null && !rs.getString("ID_APLICACAO2").equals("0"))) {
                    c.setFonteRecursos(rs.getString("ID_RECURSO2"));
                    String id_aplica = rs.getString("ID_APLICACAO2").substring(0, 3) + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO2").substring(3)), 4);
                    c.setCodigoAplicacao(id_aplica);
                } else if (rs.getString("TIPO").equals("VAR") && rs.getString("ID_RECURSO") != null && rs.getString("ID_RECURSO2") != null) {
                    String id_recurso = rs.getString("ID_RECURSO2").trim();
                    String id_aplica = rs.getString("ID_APLICACAO2").trim();
                    c.setCodigoAplicacao(id_aplica);
                    c.setFonteRecursos(id_recurso);
                }

                // If no resource source was set, or no application code was set while the row has
                // a non-zero ID_APLICACAO, the row's own ID_RECURSO and ID_APLICACAO apply. This
                // can overwrite the value chosen above. ID_APLICACAO is then reformatted as in the
                // manual-transfer branch. A row with no resource source whose ID_APLICACAO is null or
                // "0" has no resource at all: it is logged as critical and skipped, as
                // DotacaoUtilizada does, and the continue skips its credit side too.
                if (c.getFonteRecursos() == null || c.getFonteRecursos().equals("") || ((c.getCodigoAplicacao() == null || c.getCodigoAplicacao().equals("")) && rs.getString("ID_APLICACAO") != null && !rs.getString("ID_APLICACAO").equals("0"))) {
                    if (rs.getString("ID_APLICACAO") == null || rs.getString("ID_APLICACAO").equals("0")) {
                        log.addLogItem("Domicílio bancário - Conta: " + id_plano, "Registro sem recurso; Tipo: " + rs.getString("TIPO") + "; Id.: " + rs.getString("ID_LANCTO"), TipoItemLog.Critico);
                        continue;
                    }
                    c.setFonteRecursos(rs.getString("ID_RECURSO"));
                    String id_aplica = rs.getString("ID_APLICACAO").substring(0, 3) + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO").substring(3)), 4);
                    c.setCodigoAplicacao(id_aplica);
                }
                // Values of months before mes are moved to the opening balance; this can only
                // happen with calcularSaldoAnterior. With mes 5 and a month-3 row worth 100.0,
                // vl_inicial becomes 100.0 and vl becomes 0.
                double vl = rs.getDouble("VALOR");
                double vl_inicial = 0;
                if (rs.getInt("MES") < mes) {
                    vl_inicial = vl;
                    vl = 0;
                }
                // The debit side passes its values in the second and fourth numeric slots; the
                // flag is whether NATUREZA_DEBITO is "C". An entry is kept only when
                // fixarMovimentoContabil returns true. The first entry for an id is stored, and
                // later ones are folded into it with acumular.
                if (MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(), 0, vl_inicial, 0, vl, rs.getString("NATUREZA_DEBITO").equals("C"))) {
                    ContaCorrente cc = domicilios.get(c.getIdCorrente());
                    if (cc == null) {
                        domicilios.put(c.getIdCorrente(), c);
                    } else {
                        MovimentoContabil_.acumular(cc.getMovimentoContabil(), c.getMovimentoContabil());
                    }
                }
            }
            // The credit side is tested independently of the debit side, with the same
            // nine-character match on ID_PLANO_CREDITO.
            if (contasset.contains(Util.quotarStr(id_credito != null && id_credito.length() > 9 ? id_credito.substring(0, 9) : id_credito))) {
                DomicilioBancario_ c = new DomicilioBancario_();
                String id_plano = id_credito;
                try {
                    // The destination account is used for an ESTORNODUO duodecimo, for a TRE whose
                    // origin resource is not "012000000", and for an E13 with a duodecimo other
                    // than "ESTORNO EDUCAÇÃO". A TRE on "012000000" and an E13 education reversal
                    // fall through to the branches below.
                    if ((rs.getString("DUODECIMO") != null && rs.getString("DUODECIMO").equals("ESTORNODUO") || (rs.getString("TIPO").equals("TRE") && !rs.getString("RECURSO_ORIGEM").equals("012000000") || (rs.getString("TIPO").equals("E13") && rs.getString("DUODECIMO") != null && !rs.getString("DUODECIMO").equals("ESTORNO EDUCAÇÃO"))))) {
                        c.setAgencia(rs.getString("AGENCIA_DEST"));
                        c.setContaCorrente(rs.getString("NUMERO_DEST"));
                        c.setDVAgencia(Util.extrairStr(rs.getString("DIGITO_AGENCIA_DEST")).trim());
                        c.setDVContaCorrente(rs.getString("DIGITO_CORRENTE_DEST"));
                        c.setBanco(Util.extrairStr(rs.getString("COD_BANCO_DEST")));
                    } else if ((rs.getString("TIPO").equals("TRE") || rs.getString("TIPO").equals("E13")) && rs.getString("ID_PLANO_DEBITO").equals("895110200") && rs.getString("RECURSO_ORIGEM").equals("012000000")
                            && rs.getString("DUODECIMO") != null && rs.getString("DUODECIMO").equals("ESTORNO EDUCAÇÃO")) {
                        //Estorno do duodecimo educação: conta de origem
                        c.setAgencia(rs.getString("AGENCIA"));
                        c.setContaCorrente(rs.getString("NUMERO"));
                        c.setDVAgencia(Util.extrairStr(rs.getString("DIGITO_AGENCIA")).trim());
                        c.setDVContaCorrente(rs.getString("DIGITO_CORRENTE"));
                        c.setBanco(Util.extrairStr(rs.getString("COD_BANCO")));
                    } else {
                        // Every other credit, TRB included, uses the origin account, whereas on
                        // the debit side TRB takes the destination.
                        c.setAgencia(rs.getString("AGENCIA"));
                        c.setContaCorrente(rs.getString("NUMERO"));
                        c.setDVAgencia(Util.extrairStr(rs.getString("DIGITO_AGENCIA")).trim());
                        c.setDVContaCorrente(rs.getString("DIGITO_CORRENTE"));
                        c.setBanco(Util.extrairStr(rs.getString("COD_BANCO")));
                    }
                    // Unlike on the debit side, entity and accounting code are set after the bank
                    // data, so a bank or account failure is raised before they are set.
                    c.setEntidade(rs.getInt("ID_TRIBUNAL"));
                    c.setContaContabil(id_plano);
                    // For TIPO DOM, or for an origin resource starting with "01110" where
                    // Funcao.acionarConcomitanteDomicilio returns true for the destination
                    // resource, the credit takes the second pair, reformatted as on the debit
                    // side. That lookup runs through transacao for each such row. A null or empty
                    // ID_APLICACAO2 leaves both values unset, so the fallback below applies.
                    if (rs.getString("TIPO").equals("DOM") || (rs.getString("RECURSO_ORIGEM").startsWith("01110") && Funcao.acionarConcomitanteDomicilio(transacao, rs.getString("RECURSO_DESTINO")))) {
                        if (rs.getString("ID_APLICACAO2") != null && !rs.getString("ID_APLICACAO2").equals("")) {
                            c.setFonteRecursos(rs.getString("ID_RECURSO2"));
                            String id_aplica = rs.getString("ID_APLICACAO2").substring(0, 3) + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO2").substring(3)), 4);
                            c.setCodigoAplicacao(id_aplica);
                        }
                    } else if (rs.getString("TIPO").equals("VAR") && rs.getString("ID_RECURSO") != null && rs.getString("ID_RECURSO2") != null) {
                        String id_recurso = rs.getString("ID_RECURSO").trim();
                        String id_aplica = rs.getString("ID_APLICACAO").trim();
                        c.setCodigoAplicacao(id_aplica);
                        c.setFonteRecursos(id_recurso);
                    }

                    // A missing resource, or a missing application code while ID_APLICACAO is
                    // non-zero, is replaced by the row's first pair in reformatted form.
                    if (c.getFonteRecursos() == null || c.getFonteRecursos().equals("") || ((c.getCodigoAplicacao() == null || c.getCodigoAplicacao().equals("")) && rs.getString("ID_APLICACAO") != null && !rs.getString("ID_APLICACAO").equals("0"))) {
                        // As on the debit side, a row with no resource at all is logged and skipped.
                        if (rs.getString("ID_APLICACAO") == null || rs.getString("ID_APLICACAO").equals("0")) {
                            log.addLogItem("Domicílio bancário - Conta: " + id_plano, "Registro sem recurso; Tipo: " + rs.getString("TIPO") + "; Id.: " + rs.getString("ID_LANCTO"), TipoItemLog.Critico);
                            continue;
                        }
                        c.setFonteRecursos(rs.getString("ID_RECURSO"));
                        String id_aplica = rs.getString("ID_APLICACAO").substring(0, 3) + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO").substring(3)), 4);
                        c.setCodigoAplicacao(id_aplica);
                    }

                } catch (DomicilioBancario_.BancoInvalidoException ex) {
                    int cod_banco = rs.getInt("COD_BANCO");
                    String id = "Cód. tribunal do banco: " + cod_banco;
                    log.addLogItem(new Solucao("Domicílio bancário - Conta: " + id_plano, bancoAction), "Banco com problema no cadastro: " + ex.getMessage(), id, TipoItemLog.Critico);
                    continue;
                } catch (DomicilioBancario_.ContaInvalidaException ex) {
                    String numeroConta = rs.getString("NUMERO");
                    String id = "Número da conta: " + numeroConta;
                    log.addLogItem(new Solucao("Domicílio bancário - Conta: " + id_plano, contaAction), "Conta com problema no cadastro: " + ex.getMessage(), id, TipoItemLog.Critico);
                    continue;
                }
                // Same month split as on the debit side.
                double vl = rs.getDouble("VALOR");
                double vl_inicial = 0;
                if (rs.getInt("MES") < mes) {
                    vl_inicial = vl;
                    vl = 0;
                }
                // The credit side passes its values in the first and third slots, with the flag
                // from NATUREZA_CREDITO. Merging by getIdCorrente is shared with the debit side,
                // so a debit and a credit with the same id end up in one entry.
                if (MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(), vl_inicial, 0, vl, 0, rs.getString("NATUREZA_CREDITO").equals("C"))) {
                    ContaCorrente cc = domicilios.get(c.getIdCorrente());
                    if (cc == null) {
                        domicilios.put(c.getIdCorrente(), c);
                    } else {
                        MovimentoContabil_.acumular(cc.getMovimentoContabil(), c.getMovimentoContabil());
                    }
                }
            }

            i++;
            // A garbage collection is requested after every 5000 counted rows.
            if (i % 5000 == 0) {
                System.gc();
            }
        }
        // Closing the statement also closes its ResultSet, as JDBC specifies.
        rs.getStatement().close();

        // Entries are appended after whatever entradas already holds, in HashMap iteration order,
        // which is not defined.
        entradas.addAll(domicilios.values());
    }

}
