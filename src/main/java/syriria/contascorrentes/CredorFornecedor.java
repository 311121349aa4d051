/*
 * Turns rows of SYRIRIA_CREDOR_FORNECEDOR into per-person current-account entries and appends them
 * to a list the caller supplies. The constructor fixes a list of account codes of at most nine
 * characters, taken either from Funcao.getContasContaCorrente or from a built-in list, and
 * exportar uses that list twice: in the SQL filter and in an in-memory set that decides, for each
 * side of a row, whether its account yields an entry. For each accepted side the code picks one of
 * three identification column pairs and turns it into a typed identifier. It then splits the value
 * into an opening part and a current part by month, and merges entries that share a
 * current-account id. A row side that cannot be identified is reported through the log and
 * skipped, and the export goes on with the next row.
 */
package syriria.contascorrentes;

import syriria.LogInterface;
import syriria.cadastroscontabeis.xml.CNPJ_;
import syriria.cadastroscontabeis.xml.CPF_;
import syriria.cadastroscontabeis.xml.IdentificacaoEspecial_;
import syriria.cadastroscontabeis.xml.IdentificacaoInscricaoGenerica_;
import syriria.contascorrentes.xml.CredorFornecedor_;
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
 * Builds the "conta corrente 3" entries (credor/fornecedor/devedor) for one month. It reads
 * SYRIRIA_CREDOR_FORNECEDOR, picks the person identification for each side of an entry, and adds up
 * the movements per current-account id. The account list is fixed when the object is built, so
 * create a new instance if the year or month changes.
 */
public class CredorFornecedor {

    /**
     * Connection used in two places: by iniciarContas during construction, when Global.exercicio
     * is above 2017, and by exportar for the main query. It must therefore be usable before the
     * constructor runs.
     */
    private EddyConnection transacao;
    /**
     * Year id bound as the first query parameter and passed to the account-list lookup. Whether
     * that lookup runs at all depends on Global.exercicio, not on this field.
     */
    private int id_exercicio;
    /**
     * Organ filter pasted into the SQL text after "ID_ORGAO in " through its string form rather
     * than bound as a parameter, so that string form must already be valid for an SQL IN clause.
     */
    private Conjunto orgaos;
    /**
     * Target month. It is bound as the second query parameter, it is the boundary between opening
     * and current amounts in both halves of the row loop, and it appears in one identification
     * test on the debit side.
     */
    private int mes;
    /**
     * Receives one Critico item for each row side that is rejected, and one Atencao item when
     * there are no accounts to search.
     */
    private LogInterface log;
    private boolean validar;
    private Acesso acesso;
    /**
     * Quoted account codes of at most nine characters. They are pasted into both SQL IN lists and
     * also copied into the lookup set used per row, so one list drives both filters. Filled once
     * by iniciarContas.
     */
    private Conjunto contasContabeis;
    /**
     * When true, the query takes the target month and every earlier MES instead of only the target
     * month, and that is the only way rows land in the opening amount, since only earlier months
     * feed it.
     */
    private boolean calcularSaldoAnterior;

    /**
     * Collaborators are stored as given. Because iniciarContas is called at the end, the account
     * lookup query, when one is made, runs at construction time on the connection passed in,
     * before exportar is ever called.
     */
    public CredorFornecedor(EddyConnection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log, boolean validar, Acesso acesso, boolean calcularSaldoAnterior) {
        this.transacao = transacao;
        this.id_exercicio = id_exercicio;
        this.orgaos = orgaos;
        this.mes = mes;
        this.log = log;
        this.validar = validar;
        this.acesso = acesso;
        this.calcularSaldoAnterior = calcularSaldoAnterior;
        // exportar needs the list before it builds its SQL and only tests it for null or
        // emptiness. If this call were removed, the field would stay null and every export would
        // go to the "no accounts" warning branch.
        iniciarContas();
    }

    /**
     * Chooses where the account list comes from by Global.exercicio. Above 2017 it is read from
     * the database for current-account type "3", the organ Global.Orgao.id and this object's
     * month. Otherwise the built-in list below is used. Either way each stored code is quoted, so
     * it can be pasted into SQL unchanged.
     */
    private void iniciarContas() {
        contasContabeis = new Conjunto();
        if (Global.exercicio > 2017) {
            List<String> contasContaCorrente = new ArrayList<>();
            // The organ passed to the lookup is Global.Orgao.id; the organs that filter the
            // movement rows come separately from the orgaos field, and rows only count when both
            // filters let them through.
            contasContaCorrente = Funcao.getContasContaCorrente(transacao, "3", id_exercicio, Global.Orgao.id, mes);
            for (String conta : contasContaCorrente) {
                // Longer codes are cut to their first nine characters, because both the SQL
                // substring and prefixo compare only nine characters. For example "123456789012"
                // is stored as "123456789". Two codes that share their first nine characters
                // become the same string; the HashSet in exportar collapses such repeats, and an
                // SQL IN list accepts them.
                if (conta.length() > 9) {
                    conta = conta.substring(0, 9);
                }
                // Quoting happens here, at insertion, so the whole Conjunto can later be pasted
                // straight into the SQL where clause without further escaping by exportar.
                contasContabeis.addElemento(Util.quotarStr(conta));
            }
        } else {
            // Built-in list for exercises up to 2017, written with the single quotes already in
            // place so these entries take the same quoted form as the other branch. Nothing here
            // is truncated, so each code must already be nine characters or shorter to match a
            // row.
            contasContabeis.addElemento("'112410201'");
            contasContabeis.addElemento("'112410101'");
            contasContabeis.addElemento("'112410301'");
            contasContabeis.addElemento("'112410302'");
            contasContabeis.addElemento("'112410701'");
            contasContabeis.addElemento("'112410702'");
            contasContabeis.addElemento("'112410703'");
            contasContabeis.addElemento("'112410704'");
            contasContabeis.addElemento("'112420101'");
            contasContabeis.addElemento("'112420201'");
            contasContabeis.addElemento("'112420301'");
            contasContabeis.addElemento("'112420302'");
            contasContabeis.addElemento("'112420701'");
            contasContabeis.addElemento("'112420702'");
            contasContabeis.addElemento("'112420703'");
            contasContabeis.addElemento("'112420704'");
            contasContabeis.addElemento("'112430101'");
            contasContabeis.addElemento("'112430201'");
            contasContabeis.addElemento("'112430301'");
            contasContabeis.addElemento("'112430302'");
            contasContabeis.addElemento("'112430701'");
            contasContabeis.addElemento("'112430702'");
            contasContabeis.addElemento("'112430703'");
            contasContabeis.addElemento("'112430704'");
            contasContabeis.addElemento("'112440101'");
            contasContabeis.addElemento("'112440201'");
            contasContabeis.addElemento("'112440301'");
            contasContabeis.addElemento("'112440302'");
            contasContabeis.addElemento("'112440701'");
            contasContabeis.addElemento("'112440702'");
            contasContabeis.addElemento("'112440703'");
            contasContabeis.addElemento("'112440704'");
            contasContabeis.addElemento("'112440801'");
            contasContabeis.addElemento("'112440802'");
            contasContabeis.addElemento("'112450101'");
            contasContabeis.addElemento("'112450201'");
            contasContabeis.addElemento("'112450301'");
            contasContabeis.addElemento("'112450302'");
            contasContabeis.addElemento("'112450701'");
            contasContabeis.addElemento("'112450702'");
            contasContabeis.addElemento("'112450703'");
            contasContabeis.addElemento("'112450704'");
            contasContabeis.addElemento("'112450801'");
            contasContabeis.addElemento("'112450802'");
            contasContabeis.addElemento("'113110101'");
            contasContabeis.addElemento("'113110102'");
            contasContabeis.addElemento("'113110103'");
            contasContabeis.addElemento("'113110104'");
            contasContabeis.addElemento("'113110105'");
            contasContabeis.addElemento("'113110106'");
            contasContabeis.addElemento("'113110108'");
            contasContabeis.addElemento("'113110109'");
            contasContabeis.addElemento("'113110111'");
            contasContabeis.addElemento("'113110112'");
            contasContabeis.addElemento("'113110113'");
            contasContabeis.addElemento("'113110114'");
            contasContabeis.addElemento("'113110115'");
            contasContabeis.addElemento("'113110116'");
            contasContabeis.addElemento("'113110118'");
            contasContabeis.addElemento("'113110199'");
            contasContabeis.addElemento("'113110200'");
            contasContabeis.addElemento("'113110300'");
            contasContabeis.addElemento("'113110400'");
            contasContabeis.addElemento("'113119900'");
            contasContabeis.addElemento("'113210100'");
            contasContabeis.addElemento("'113210200'");
            contasContabeis.addElemento("'113210300'");
            contasContabeis.addElemento("'113210400'");
            contasContabeis.addElemento("'113210500'");
            contasContabeis.addElemento("'113210600'");
            contasContabeis.addElemento("'113210700'");
            contasContabeis.addElemento("'113210800'");
            contasContabeis.addElemento("'113210900'");
            contasContabeis.addElemento("'113211000'");
            contasContabeis.addElemento("'113211100'");
            contasContabeis.addElemento("'113211200'");
            contasContabeis.addElemento("'113211300'");
            contasContabeis.addElemento("'113211400'");
            contasContabeis.addElemento("'113219900'");
            contasContabeis.addElemento("'113310100'");
            contasContabeis.addElemento("'113410100'");
            contasContabeis.addElemento("'113410200'");
            contasContabeis.addElemento("'113410300'");
            contasContabeis.addElemento("'113510100'");
            contasContabeis.addElemento("'113510200'");
            contasContabeis.addElemento("'113510300'");
            contasContabeis.addElemento("'113519800'");
            contasContabeis.addElemento("'113519900'");
            contasContabeis.addElemento("'113520100'");
            contasContabeis.addElemento("'113529900'");
            contasContabeis.addElemento("'113530100'");
            contasContabeis.addElemento("'113539900'");
            contasContabeis.addElemento("'113540100'");
            contasContabeis.addElemento("'113549900'");
            contasContabeis.addElemento("'113550100'");
            contasContabeis.addElemento("'113559900'");
            contasContabeis.addElemento("'113810100'");
            contasContabeis.addElemento("'113810200'");
            contasContabeis.addElemento("'113810300'");
            contasContabeis.addElemento("'113810400'");
            contasContabeis.addElemento("'113810600'");
            contasContabeis.addElemento("'113810700'");
            contasContabeis.addElemento("'113810800'");
            contasContabeis.addElemento("'113810900'");
            contasContabeis.addElemento("'113811000'");
            contasContabeis.addElemento("'113811100'");
            contasContabeis.addElemento("'113811200'");
            contasContabeis.addElemento("'113811300'");
            contasContabeis.addElemento("'113811400'");
            contasContabeis.addElemento("'113811500'");
            contasContabeis.addElemento("'113811600'");
            contasContabeis.addElemento("'113811700'");
            contasContabeis.addElemento("'113811800'");
            contasContabeis.addElemento("'113812000'");
            contasContabeis.addElemento("'113812300'");
            contasContabeis.addElemento("'113812400'");
            contasContabeis.addElemento("'113812700'");
            contasContabeis.addElemento("'113812800'");
            contasContabeis.addElemento("'113812900'");
            contasContabeis.addElemento("'113813001'");
            contasContabeis.addElemento("'113813002'");
            contasContabeis.addElemento("'113813100'");
            contasContabeis.addElemento("'113819900'");
            contasContabeis.addElemento("'114110100'");
            contasContabeis.addElemento("'114110200'");
            contasContabeis.addElemento("'114110300'");
            contasContabeis.addElemento("'114110500'");
            contasContabeis.addElemento("'114110800'");
            contasContabeis.addElemento("'119110000'");
            contasContabeis.addElemento("'119210000'");
            contasContabeis.addElemento("'119310000'");
            contasContabeis.addElemento("'119410000'");
            contasContabeis.addElemento("'119510000'");
            contasContabeis.addElemento("'119610000'");
            contasContabeis.addElemento("'119710000'");
            contasContabeis.addElemento("'121110301'");
            contasContabeis.addElemento("'121110302'");
            contasContabeis.addElemento("'121110303'");
            contasContabeis.addElemento("'121110399'");
            contasContabeis.addElemento("'121110402'");
            contasContabeis.addElemento("'121120301'");
            contasContabeis.addElemento("'121120302'");
            contasContabeis.addElemento("'121120303'");
            contasContabeis.addElemento("'121120399'");
            contasContabeis.addElemento("'121130301'");
            contasContabeis.addElemento("'121130302'");
            contasContabeis.addElemento("'121130303'");
            contasContabeis.addElemento("'121130399'");
            contasContabeis.addElemento("'121140301'");
            contasContabeis.addElemento("'121140302'");
            contasContabeis.addElemento("'121140303'");
            contasContabeis.addElemento("'121140304'");
            contasContabeis.addElemento("'121140305'");
            contasContabeis.addElemento("'121140306'");
            contasContabeis.addElemento("'121140307'");
            contasContabeis.addElemento("'121140308'");
            contasContabeis.addElemento("'121140309'");
            contasContabeis.addElemento("'121140310'");
            contasContabeis.addElemento("'121150301'");
            contasContabeis.addElemento("'121150302'");
            contasContabeis.addElemento("'121150303'");
            contasContabeis.addElemento("'121150304'");
            contasContabeis.addElemento("'121150305'");
            contasContabeis.addElemento("'121150306'");
            contasContabeis.addElemento("'121150307'");
            contasContabeis.addElemento("'121150308'");
            contasContabeis.addElemento("'121150309'");
            contasContabeis.addElemento("'121150310'");
            contasContabeis.addElemento("'121210101'");
            contasContabeis.addElemento("'121210199'");
            contasContabeis.addElemento("'121210401'");
            contasContabeis.addElemento("'121210402'");
            contasContabeis.addElemento("'121210403'");
            contasContabeis.addElemento("'121210404'");
            contasContabeis.addElemento("'121210405'");
            contasContabeis.addElemento("'121210406'");
            contasContabeis.addElemento("'121210407'");
            contasContabeis.addElemento("'121210408'");
            contasContabeis.addElemento("'121210409'");
            contasContabeis.addElemento("'121210410'");
            contasContabeis.addElemento("'121210499'");
            contasContabeis.addElemento("'121210501'");
            contasContabeis.addElemento("'121210502'");
            contasContabeis.addElemento("'121210503'");
            contasContabeis.addElemento("'121210504'");
            contasContabeis.addElemento("'121210505'");
            contasContabeis.addElemento("'121210506'");
            contasContabeis.addElemento("'121210507'");
            contasContabeis.addElemento("'121210508'");
            contasContabeis.addElemento("'121210509'");
            contasContabeis.addElemento("'121210510'");
            contasContabeis.addElemento("'121210511'");
            contasContabeis.addElemento("'121210512'");
            contasContabeis.addElemento("'121210513'");
            contasContabeis.addElemento("'121210514'");
            contasContabeis.addElemento("'121210515'");
            contasContabeis.addElemento("'121210599'");
            contasContabeis.addElemento("'121210601'");
            contasContabeis.addElemento("'121210602'");
            contasContabeis.addElemento("'121210603'");
            contasContabeis.addElemento("'121210604'");
            contasContabeis.addElemento("'121210605'");
            contasContabeis.addElemento("'121210606'");
            contasContabeis.addElemento("'121210607'");
            contasContabeis.addElemento("'121210699'");
            contasContabeis.addElemento("'121210700'");
            contasContabeis.addElemento("'121219801'");
            contasContabeis.addElemento("'121219802'");
            contasContabeis.addElemento("'121219803'");
            contasContabeis.addElemento("'121219804'");
            contasContabeis.addElemento("'121219805'");
            contasContabeis.addElemento("'121219806'");
            contasContabeis.addElemento("'121219807'");
            contasContabeis.addElemento("'121219810'");
            contasContabeis.addElemento("'121219811'");
            contasContabeis.addElemento("'121219812'");
            contasContabeis.addElemento("'121219899'");
            contasContabeis.addElemento("'121910100'");
            contasContabeis.addElemento("'121910200'");
            contasContabeis.addElemento("'121910300'");
            contasContabeis.addElemento("'121910400'");
            contasContabeis.addElemento("'121910500'");
            contasContabeis.addElemento("'121910600'");
            contasContabeis.addElemento("'121910700'");
            contasContabeis.addElemento("'121919900'");
            contasContabeis.addElemento("'122110101'");
            contasContabeis.addElemento("'122110102'");
            contasContabeis.addElemento("'122110103'");
            contasContabeis.addElemento("'122110104'");
            contasContabeis.addElemento("'122110105'");
            contasContabeis.addElemento("'122110106'");
            contasContabeis.addElemento("'122110107'");
            contasContabeis.addElemento("'122110108'");
            contasContabeis.addElemento("'122110109'");
            contasContabeis.addElemento("'122110195'");
            contasContabeis.addElemento("'122110196'");
            contasContabeis.addElemento("'122110201'");
            contasContabeis.addElemento("'122110203'");
            contasContabeis.addElemento("'122110205'");
            contasContabeis.addElemento("'122110206'");
            contasContabeis.addElemento("'122110299'");
            contasContabeis.addElemento("'122120101'");
            contasContabeis.addElemento("'122120102'");
            contasContabeis.addElemento("'122120103'");
            contasContabeis.addElemento("'122120104'");
            contasContabeis.addElemento("'122120105'");
            contasContabeis.addElemento("'122120106'");
            contasContabeis.addElemento("'122120107'");
            contasContabeis.addElemento("'122120108'");
            contasContabeis.addElemento("'122120109'");
            contasContabeis.addElemento("'122120195'");
            contasContabeis.addElemento("'122120196'");
            contasContabeis.addElemento("'122120199'");
            contasContabeis.addElemento("'122120201'");
            contasContabeis.addElemento("'122120203'");
            contasContabeis.addElemento("'122120205'");
            contasContabeis.addElemento("'122120206'");
            contasContabeis.addElemento("'122120299'");
            contasContabeis.addElemento("'122130101'");
            contasContabeis.addElemento("'122130102'");
            contasContabeis.addElemento("'122130103'");
            contasContabeis.addElemento("'122130104'");
            contasContabeis.addElemento("'122130105'");
            contasContabeis.addElemento("'122130106'");
            contasContabeis.addElemento("'122130107'");
            contasContabeis.addElemento("'122130108'");
            contasContabeis.addElemento("'122130109'");
            contasContabeis.addElemento("'122130195'");
            contasContabeis.addElemento("'122130196'");
            contasContabeis.addElemento("'122130199'");
            contasContabeis.addElemento("'122130201'");
            contasContabeis.addElemento("'122130203'");
            contasContabeis.addElemento("'122130205'");
            contasContabeis.addElemento("'122130206'");
            contasContabeis.addElemento("'122130299'");
            contasContabeis.addElemento("'122140101'");
            contasContabeis.addElemento("'122140102'");
            contasContabeis.addElemento("'122140103'");
            contasContabeis.addElemento("'122140104'");
            contasContabeis.addElemento("'122140105'");
            contasContabeis.addElemento("'122140106'");
            contasContabeis.addElemento("'122140107'");
            contasContabeis.addElemento("'122140108'");
            contasContabeis.addElemento("'122140109'");
            contasContabeis.addElemento("'122140195'");
            contasContabeis.addElemento("'122140196'");
            contasContabeis.addElemento("'122140199'");
            contasContabeis.addElemento("'122140201'");
            contasContabeis.addElemento("'122140203'");
            contasContabeis.addElemento("'122140205'");
            contasContabeis.addElemento("'122140206'");
            contasContabeis.addElemento("'122140299'");
            contasContabeis.addElemento("'122150101'");
            contasContabeis.addElemento("'122150102'");
            contasContabeis.addElemento("'122150103'");
            contasContabeis.addElemento("'122150104'");
            contasContabeis.addElemento("'122150105'");
            contasContabeis.addElemento("'122150106'");
            contasContabeis.addElemento("'122150107'");
            contasContabeis.addElemento("'122150108'");
            contasContabeis.addElemento("'122150109'");
            contasContabeis.addElemento("'122150195'");
            contasContabeis.addElemento("'122150196'");
            contasContabeis.addElemento("'122150199'");
            contasContabeis.addElemento("'122150201'");
            contasContabeis.addElemento("'122150203'");
            contasContabeis.addElemento("'122150205'");
            contasContabeis.addElemento("'122150206'");
            contasContabeis.addElemento("'122150299'");
            // Adding or removing a code in this list changes both which rows the query returns and
            // which sides of a returned row produce entries, because the same list feeds the SQL
            // IN tests and the per-row lookup set.
            contasContabeis.addElemento("'211110106'");
            contasContabeis.addElemento("'211429901'");
            contasContabeis.addElemento("'211429902'");
            contasContabeis.addElemento("'211430701'");
            contasContabeis.addElemento("'211430702'");
            contasContabeis.addElemento("'211439801'");
            contasContabeis.addElemento("'211439802'");
            contasContabeis.addElemento("'212110101'");
            contasContabeis.addElemento("'212110109'");
            contasContabeis.addElemento("'212110111'");
            contasContabeis.addElemento("'212110198'");
            contasContabeis.addElemento("'212110201'");
            contasContabeis.addElemento("'212110209'");
            contasContabeis.addElemento("'212110211'");
            contasContabeis.addElemento("'212110298'");
            contasContabeis.addElemento("'212110301'");
            contasContabeis.addElemento("'212110302'");
            contasContabeis.addElemento("'212110400'");
            contasContabeis.addElemento("'212120100'");
            contasContabeis.addElemento("'212120201'");
            contasContabeis.addElemento("'212129901'");
            contasContabeis.addElemento("'212129902'");
            contasContabeis.addElemento("'212130101'");
            contasContabeis.addElemento("'212130109'");
            contasContabeis.addElemento("'212130111'");
            contasContabeis.addElemento("'212130198'");
            contasContabeis.addElemento("'212130201'");
            contasContabeis.addElemento("'212130205'");
            contasContabeis.addElemento("'212130209'");
            contasContabeis.addElemento("'212130211'");
            contasContabeis.addElemento("'212130298'");
            contasContabeis.addElemento("'212139901'");
            contasContabeis.addElemento("'212139902'");
            contasContabeis.addElemento("'212140101'");
            contasContabeis.addElemento("'212140109'");
            contasContabeis.addElemento("'212140111'");
            contasContabeis.addElemento("'212140198'");
            contasContabeis.addElemento("'212140201'");
            contasContabeis.addElemento("'212140205'");
            contasContabeis.addElemento("'212140209'");
            contasContabeis.addElemento("'212140211'");
            contasContabeis.addElemento("'212140298'");
            contasContabeis.addElemento("'212140301'");
            contasContabeis.addElemento("'212140302'");
            contasContabeis.addElemento("'212150101'");
            contasContabeis.addElemento("'212150109'");
            contasContabeis.addElemento("'212150111'");
            contasContabeis.addElemento("'212150198'");
            contasContabeis.addElemento("'212150201'");
            contasContabeis.addElemento("'212150205'");
            contasContabeis.addElemento("'212150209'");
            contasContabeis.addElemento("'212150211'");
            contasContabeis.addElemento("'212150298'");
            contasContabeis.addElemento("'212150301'");
            contasContabeis.addElemento("'212150302'");
            contasContabeis.addElemento("'212210101'");
            contasContabeis.addElemento("'212210102'");
            contasContabeis.addElemento("'212210201'");
            contasContabeis.addElemento("'212210202'");
            contasContabeis.addElemento("'212310101'");
            contasContabeis.addElemento("'212310102'");
            contasContabeis.addElemento("'212310103'");
            contasContabeis.addElemento("'212310109'");
            contasContabeis.addElemento("'212310111'");
            contasContabeis.addElemento("'212310112'");
            contasContabeis.addElemento("'212310113'");
            contasContabeis.addElemento("'212310198'");
            contasContabeis.addElemento("'212310200'");
            contasContabeis.addElemento("'212311200'");
            contasContabeis.addElemento("'212330101'");
            contasContabeis.addElemento("'212330102'");
            contasContabeis.addElemento("'212330103'");
            contasContabeis.addElemento("'212330109'");
            contasContabeis.addElemento("'212330111'");
            contasContabeis.addElemento("'212330112'");
            contasContabeis.addElemento("'212330113'");
            contasContabeis.addElemento("'212330198'");
            contasContabeis.addElemento("'212330200'");
            contasContabeis.addElemento("'212331200'");
            contasContabeis.addElemento("'212340101'");
            contasContabeis.addElemento("'212340102'");
            contasContabeis.addElemento("'212340103'");
            contasContabeis.addElemento("'212340109'");
            contasContabeis.addElemento("'212340111'");
            contasContabeis.addElemento("'212340112'");
            contasContabeis.addElemento("'212340113'");
            contasContabeis.addElemento("'212340198'");
            contasContabeis.addElemento("'212340200'");
            contasContabeis.addElemento("'212341200'");
            contasContabeis.addElemento("'212350101'");
            contasContabeis.addElemento("'212350102'");
            contasContabeis.addElemento("'212410101'");
            contasContabeis.addElemento("'212410102'");
            contasContabeis.addElemento("'212410111'");
            contasContabeis.addElemento("'212410112'");
            contasContabeis.addElemento("'212510100'");
            contasContabeis.addElemento("'212510200'");
            contasContabeis.addElemento("'212510300'");
            contasContabeis.addElemento("'212510400'");
            contasContabeis.addElemento("'212511100'");
            contasContabeis.addElemento("'212511200'");
            contasContabeis.addElemento("'212511300'");
            contasContabeis.addElemento("'212511400'");
            contasContabeis.addElemento("'212530100'");
            contasContabeis.addElemento("'212530200'");
            contasContabeis.addElemento("'212530300'");
            contasContabeis.addElemento("'212530400'");
            contasContabeis.addElemento("'212531100'");
            contasContabeis.addElemento("'212531200'");
            contasContabeis.addElemento("'212531300'");
            contasContabeis.addElemento("'212531400'");
            contasContabeis.addElemento("'212540100'");
            contasContabeis.addElemento("'212540200'");
            contasContabeis.addElemento("'212540300'");
            contasContabeis.addElemento("'212540400'");
            contasContabeis.addElemento("'212541100'");
            contasContabeis.addElemento("'212541200'");
            contasContabeis.addElemento("'212541300'");
            contasContabeis.addElemento("'212541400'");
            contasContabeis.addElemento("'212550100'");
            contasContabeis.addElemento("'212550200'");
            contasContabeis.addElemento("'212550300'");
            contasContabeis.addElemento("'212550400'");
            contasContabeis.addElemento("'212551100'");
            contasContabeis.addElemento("'212551200'");
            contasContabeis.addElemento("'212551300'");
            contasContabeis.addElemento("'212551400'");
            contasContabeis.addElemento("'212610100'");
            contasContabeis.addElemento("'212610200'");
            contasContabeis.addElemento("'212610300'");
            contasContabeis.addElemento("'212610400'");
            contasContabeis.addElemento("'212611100'");
            contasContabeis.addElemento("'212611200'");
            contasContabeis.addElemento("'212611300'");
            contasContabeis.addElemento("'212611400'");
            contasContabeis.addElemento("'213110101'");
            contasContabeis.addElemento("'213110102'");
            contasContabeis.addElemento("'213110103'");
            contasContabeis.addElemento("'213110109'");
            contasContabeis.addElemento("'213110111'");
            contasContabeis.addElemento("'213110112'");
            contasContabeis.addElemento("'213110113'");
            contasContabeis.addElemento("'213110199'");
            contasContabeis.addElemento("'213110301'");
            contasContabeis.addElemento("'213110311'");
            contasContabeis.addElemento("'213210101'");
            contasContabeis.addElemento("'213210102'");
            contasContabeis.addElemento("'213210103'");
            contasContabeis.addElemento("'213210109'");
            contasContabeis.addElemento("'213210111'");
            contasContabeis.addElemento("'213210112'");
            contasContabeis.addElemento("'213210113'");
            contasContabeis.addElemento("'213210199'");
            contasContabeis.addElemento("'213210201'");
            contasContabeis.addElemento("'213210202'");
            contasContabeis.addElemento("'213210203'");
            contasContabeis.addElemento("'213210209'");
            contasContabeis.addElemento("'213210211'");
            contasContabeis.addElemento("'213210212'");
            contasContabeis.addElemento("'213210213'");
            contasContabeis.addElemento("'213210299'");
            contasContabeis.addElemento("'218110000'");
            contasContabeis.addElemento("'218810103'");
            contasContabeis.addElemento("'218810105'");
            contasContabeis.addElemento("'218810111'");
            contasContabeis.addElemento("'218810113'");
            contasContabeis.addElemento("'218810114'");
            contasContabeis.addElemento("'218810115'");
            contasContabeis.addElemento("'218810199'");
            contasContabeis.addElemento("'218810200'");
            contasContabeis.addElemento("'218810301'");
            contasContabeis.addElemento("'218810302'");
            contasContabeis.addElemento("'218810401'");
            contasContabeis.addElemento("'218810402'");
            contasContabeis.addElemento("'218810403'");
            contasContabeis.addElemento("'218810404'");
            contasContabeis.addElemento("'218810405'");
            contasContabeis.addElemento("'218810499'");
            contasContabeis.addElemento("'218819900'");
            contasContabeis.addElemento("'218820100'");
            contasContabeis.addElemento("'218820200'");
            contasContabeis.addElemento("'218820300'");
            contasContabeis.addElemento("'218820400'");
            contasContabeis.addElemento("'218910101'");
            contasContabeis.addElemento("'218910102'");
            contasContabeis.addElemento("'218910103'");
            contasContabeis.addElemento("'218910104'");
            contasContabeis.addElemento("'218910111'");
            contasContabeis.addElemento("'218910112'");
            contasContabeis.addElemento("'218910113'");
            contasContabeis.addElemento("'218910114'");
            contasContabeis.addElemento("'218910200'");
            contasContabeis.addElemento("'218910300'");
            contasContabeis.addElemento("'218910501'");
            contasContabeis.addElemento("'218910502'");
            contasContabeis.addElemento("'218910511'");
            contasContabeis.addElemento("'218910512'");
            contasContabeis.addElemento("'218910901'");
            contasContabeis.addElemento("'218910902'");
            contasContabeis.addElemento("'218910911'");
            contasContabeis.addElemento("'218910912'");
            contasContabeis.addElemento("'218911000'");
            contasContabeis.addElemento("'218911100'");
            contasContabeis.addElemento("'218911200'");
            contasContabeis.addElemento("'218911300'");
            contasContabeis.addElemento("'218911400'");
            contasContabeis.addElemento("'218912200'");
            contasContabeis.addElemento("'218912300'");
            contasContabeis.addElemento("'218913000'");
            contasContabeis.addElemento("'218913100'");
            contasContabeis.addElemento("'218913200'");
            contasContabeis.addElemento("'218913300'");
            contasContabeis.addElemento("'218913400'");
            contasContabeis.addElemento("'218920101'");
            contasContabeis.addElemento("'218920102'");
            contasContabeis.addElemento("'218920200'");
            contasContabeis.addElemento("'218920301'");
            contasContabeis.addElemento("'218920302'");
            contasContabeis.addElemento("'218920501'");
            contasContabeis.addElemento("'218920502'");
            contasContabeis.addElemento("'218920600'");
            contasContabeis.addElemento("'218929901'");
            contasContabeis.addElemento("'218929902'");
            contasContabeis.addElemento("'221429900'");
            contasContabeis.addElemento("'221439900'");
            contasContabeis.addElemento("'221449900'");
            contasContabeis.addElemento("'221459900'");
            contasContabeis.addElemento("'222110101'");
            contasContabeis.addElemento("'222110102'");
            contasContabeis.addElemento("'222110198'");
            contasContabeis.addElemento("'222110298'");
            contasContabeis.addElemento("'222110301'");
            contasContabeis.addElemento("'222110302'");
            contasContabeis.addElemento("'222120100'");
            contasContabeis.addElemento("'222120201'");
            contasContabeis.addElemento("'222129901'");
            contasContabeis.addElemento("'222129902'");
            contasContabeis.addElemento("'222130101'");
            contasContabeis.addElemento("'222130102'");
            contasContabeis.addElemento("'222130198'");
            contasContabeis.addElemento("'222130298'");
            contasContabeis.addElemento("'222139901'");
            contasContabeis.addElemento("'222139902'");
            contasContabeis.addElemento("'222140101'");
            contasContabeis.addElemento("'222140102'");
            contasContabeis.addElemento("'222140198'");
            contasContabeis.addElemento("'222140298'");
            contasContabeis.addElemento("'222140300'");
            contasContabeis.addElemento("'222140301'");
            contasContabeis.addElemento("'222140302'");
            contasContabeis.addElemento("'222150101'");
            contasContabeis.addElemento("'222150102'");
            contasContabeis.addElemento("'222150198'");
            contasContabeis.addElemento("'222150298'");
            contasContabeis.addElemento("'222150301'");
            contasContabeis.addElemento("'222150302'");
            contasContabeis.addElemento("'222210101'");
            contasContabeis.addElemento("'222210102'");
            contasContabeis.addElemento("'222210201'");
            contasContabeis.addElemento("'222210202'");
            contasContabeis.addElemento("'222210301'");
            contasContabeis.addElemento("'222210302'");
            contasContabeis.addElemento("'222310101'");
            contasContabeis.addElemento("'222310102'");
            contasContabeis.addElemento("'222310103'");
            contasContabeis.addElemento("'222310198'");
            contasContabeis.addElemento("'222310200'");
            contasContabeis.addElemento("'222330100'");
            contasContabeis.addElemento("'222330200'");
            contasContabeis.addElemento("'222330300'");
            contasContabeis.addElemento("'222340100'");
            contasContabeis.addElemento("'222340200'");
            contasContabeis.addElemento("'222340300'");
            contasContabeis.addElemento("'222350000'");
            contasContabeis.addElemento("'222410101'");
            contasContabeis.addElemento("'222410102'");
            contasContabeis.addElemento("'222410200'");
            contasContabeis.addElemento("'222510101'");
            contasContabeis.addElemento("'222510102'");
            contasContabeis.addElemento("'222510201'");
            contasContabeis.addElemento("'222510202'");
            contasContabeis.addElemento("'222510301'");
            contasContabeis.addElemento("'222510302'");
            contasContabeis.addElemento("'222510401'");
            contasContabeis.addElemento("'222510402'");
            contasContabeis.addElemento("'222530100'");
            contasContabeis.addElemento("'222530200'");
            contasContabeis.addElemento("'222540100'");
            contasContabeis.addElemento("'222540200'");
            contasContabeis.addElemento("'222550000'");
            contasContabeis.addElemento("'222610101'");
            contasContabeis.addElemento("'222610102'");
            contasContabeis.addElemento("'222610201'");
            contasContabeis.addElemento("'222610202'");
            contasContabeis.addElemento("'222610301'");
            contasContabeis.addElemento("'222610302'");
            contasContabeis.addElemento("'222610401'");
            contasContabeis.addElemento("'222610402'");
            contasContabeis.addElemento("'222810100'");
            contasContabeis.addElemento("'222810200'");
            contasContabeis.addElemento("'222830000'");
            contasContabeis.addElemento("'222840000'");
            contasContabeis.addElemento("'222850000'");
            contasContabeis.addElemento("'222910100'");
            contasContabeis.addElemento("'222910200'");
            contasContabeis.addElemento("'223110101'");
            contasContabeis.addElemento("'223110102'");
            contasContabeis.addElemento("'223110103'");
            contasContabeis.addElemento("'223110199'");
            contasContabeis.addElemento("'223210101'");
            contasContabeis.addElemento("'223210102'");
            contasContabeis.addElemento("'223210103'");
            contasContabeis.addElemento("'223210199'");
            contasContabeis.addElemento("'228910201'");
            contasContabeis.addElemento("'228910202'");
            contasContabeis.addElemento("'228910300'");
            contasContabeis.addElemento("'228919901'");
            contasContabeis.addElemento("'228919902'");
            contasContabeis.addElemento("'228919903'");
            contasContabeis.addElemento("'228919905'");
            contasContabeis.addElemento("'228919906'");
            contasContabeis.addElemento("'228920100'");
            // The order of entries has no effect: exportar copies the list into a HashSet, and an
            // SQL IN test does not depend on order.
            contasContabeis.addElemento("'811110101'");
            contasContabeis.addElemento("'811110102'");
            contasContabeis.addElemento("'811110103'");
            contasContabeis.addElemento("'811110104'");
            contasContabeis.addElemento("'811110105'");
            contasContabeis.addElemento("'811110106'");
            contasContabeis.addElemento("'811110107'");
            contasContabeis.addElemento("'811110108'");
            contasContabeis.addElemento("'811110109'");
            contasContabeis.addElemento("'811110110'");
            contasContabeis.addElemento("'811110111'");
            contasContabeis.addElemento("'811110112'");
            contasContabeis.addElemento("'811110113'");
            contasContabeis.addElemento("'811110114'");
            contasContabeis.addElemento("'811110115'");
            contasContabeis.addElemento("'811110116'");
            contasContabeis.addElemento("'811110198'");
            contasContabeis.addElemento("'811110199'");
            contasContabeis.addElemento("'811110201'");
            contasContabeis.addElemento("'811110202'");
            contasContabeis.addElemento("'811110203'");
            contasContabeis.addElemento("'811110204'");
            contasContabeis.addElemento("'811110205'");
            contasContabeis.addElemento("'811110206'");
            contasContabeis.addElemento("'811110207'");
            contasContabeis.addElemento("'811110208'");
            contasContabeis.addElemento("'811110209'");
            contasContabeis.addElemento("'811110210'");
            contasContabeis.addElemento("'811110211'");
            contasContabeis.addElemento("'811110212'");
            contasContabeis.addElemento("'811110213'");
            contasContabeis.addElemento("'811110214'");
            contasContabeis.addElemento("'811110215'");
            contasContabeis.addElemento("'811110216'");
            contasContabeis.addElemento("'811110298'");
            contasContabeis.addElemento("'811110299'");
            contasContabeis.addElemento("'811110301'");
            contasContabeis.addElemento("'811110302'");
            contasContabeis.addElemento("'811110303'");
            contasContabeis.addElemento("'811110304'");
            contasContabeis.addElemento("'811110305'");
            contasContabeis.addElemento("'811110306'");
            contasContabeis.addElemento("'811110398'");
            contasContabeis.addElemento("'811110399'");
            contasContabeis.addElemento("'811110401'");
            contasContabeis.addElemento("'811110402'");
            contasContabeis.addElemento("'811110403'");
            contasContabeis.addElemento("'811110404'");
            contasContabeis.addElemento("'811110405'");
            contasContabeis.addElemento("'811110406'");
            contasContabeis.addElemento("'811110498'");
            contasContabeis.addElemento("'811110499'");
            contasContabeis.addElemento("'811210101'");
            contasContabeis.addElemento("'811210104'");
            contasContabeis.addElemento("'811219901'");
            contasContabeis.addElemento("'811219904'");
            contasContabeis.addElemento("'811319901'");
            contasContabeis.addElemento("'811319902'");
            contasContabeis.addElemento("'811319903'");
            contasContabeis.addElemento("'812110101'");
            contasContabeis.addElemento("'812110103'");
            contasContabeis.addElemento("'812110104'");
            contasContabeis.addElemento("'812110106'");
            contasContabeis.addElemento("'812110107'");
            contasContabeis.addElemento("'812110109'");
            contasContabeis.addElemento("'812110110'");
            contasContabeis.addElemento("'812110112'");
            contasContabeis.addElemento("'812110113'");
            contasContabeis.addElemento("'812110115'");
            contasContabeis.addElemento("'812110116'");
            contasContabeis.addElemento("'812110118'");
            contasContabeis.addElemento("'812110119'");
            contasContabeis.addElemento("'812110121'");
            contasContabeis.addElemento("'812110201'");
            contasContabeis.addElemento("'812110203'");
            contasContabeis.addElemento("'812110204'");
            contasContabeis.addElemento("'812110206'");
            contasContabeis.addElemento("'812110207'");
            contasContabeis.addElemento("'812110209'");
            contasContabeis.addElemento("'812110210'");
            contasContabeis.addElemento("'812110212'");
            contasContabeis.addElemento("'812110213'");
            contasContabeis.addElemento("'812110215'");
            contasContabeis.addElemento("'812110216'");
            contasContabeis.addElemento("'812110218'");
            contasContabeis.addElemento("'812110219'");
            contasContabeis.addElemento("'812110221'");
            contasContabeis.addElemento("'812110301'");
            contasContabeis.addElemento("'812110303'");
            contasContabeis.addElemento("'812110304'");
            contasContabeis.addElemento("'812110306'");
            contasContabeis.addElemento("'812110307'");
            contasContabeis.addElemento("'812110309'");
            contasContabeis.addElemento("'812110310'");
            contasContabeis.addElemento("'812110312'");
            contasContabeis.addElemento("'812110401'");
            contasContabeis.addElemento("'812110403'");
            contasContabeis.addElemento("'812110404'");
            contasContabeis.addElemento("'812110406'");
            contasContabeis.addElemento("'812110407'");
            contasContabeis.addElemento("'812110409'");
            contasContabeis.addElemento("'812110410'");
            contasContabeis.addElemento("'812110412'");
            contasContabeis.addElemento("'812210101'");
            contasContabeis.addElemento("'812210104'");
            contasContabeis.addElemento("'812219901'");
            contasContabeis.addElemento("'812219904'");
            contasContabeis.addElemento("'851100000'");
            contasContabeis.addElemento("'851200000'");
            contasContabeis.addElemento("'852100000'");
            contasContabeis.addElemento("'852200000'");
            contasContabeis.addElemento("'852300000'");
            contasContabeis.addElemento("'852400000'");
            contasContabeis.addElemento("'852500000'");
            contasContabeis.addElemento("'852600000'");
            contasContabeis.addElemento("'853100000'");
            contasContabeis.addElemento("'894220101'");
            contasContabeis.addElemento("'894220102'");
            contasContabeis.addElemento("'894220103'");
            contasContabeis.addElemento("'894220104'");
            contasContabeis.addElemento("'894220201'");
            contasContabeis.addElemento("'894220202'");
            contasContabeis.addElemento("'894220203'");
            contasContabeis.addElemento("'894220204'");
            contasContabeis.addElemento("'894220301'");
            contasContabeis.addElemento("'894220302'");
            contasContabeis.addElemento("'894220303'");
            contasContabeis.addElemento("'894220304'");
            contasContabeis.addElemento("'894710000'");
            contasContabeis.addElemento("'894720000'");
            contasContabeis.addElemento("'894730000'");
            contasContabeis.addElemento("'894740000'");
            contasContabeis.addElemento("'894810000'");
            contasContabeis.addElemento("'894820000'");
        }
    }

    /**
     * Runs the movement query once and appends one ContaCorrente per distinct current-account id
     * to entradas. It never clears the list, so calling it twice with the same list adds the
     * results twice. The appending happens only after the row loop ends, so an exception while
     * rows are read leaves entradas as it was.
     */
    public void exportar(List<ContaCorrente> entradas) throws SQLException {
        // With no accounts there is nothing to match, so the method skips the query, logs a
        // warning and leaves entradas untouched.
        if (contasContabeis != null && contasContabeis.size() > 0) {
            // The Conjunto is copied into a HashSet so that the two account tests made for each
            // row are hash lookups; duplicate codes collapse into one member.
            Set<String> contasset = new HashSet<>();
            for (int i = 0; i < contasContabeis.size(); i++) {
                String s = contasContabeis.getElementoAt(i);
                contasset.add(s);
            }
            // Keyed by getIdCorrente of each built entry. The first entry seen for an id is stored
            // as it is, and later entries with the same id are folded into it, so the map holds
            // one object per current-account id, whether it came from a debit side or a credit
            // side.
            Map<String, ContaCorrente> credor_fornecedor = new HashMap<>();
            // Three identification column pairs are selected: CPF_CNPJ with ID_TIPO, CPF_CNPJ2
            // with ID_TIPO2, and CPF_CNPJ_EXTRA with ID_TIPO_EXTRA. The branch chains below choose
            // one pair for each side of each row.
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
                    + "CPF_CNPJ_EXTRA \n";
            sql += "from SYRIRIA_CREDOR_FORNECEDOR\n";
            // A row is returned when the first nine characters of either its debit or its credit
            // account (SQL substring counts from 1) are in the list. The loop then tests each side
            // again on its own, so a returned row can give two entries, one, or none. Only the
            // year and the month are bound; the organ list and the account list are pasted in as
            // text. Example with mes 5: with calcularSaldoAnterior true the test is MES <= 5, with
            // it false only MES = 5.
            sql += "where ID_ORGAO in " + this.orgaos + " and ID_EXERCICIO = ? and (substring(ID_PLANO_DEBITO, 1, 9) in " + this.contasContabeis + " or substring(ID_PLANO_CREDITO, 1, 9) in " + this.contasContabeis + ") and MES " + (this.calcularSaldoAnterior ? "<=" : "=") + " ?";
            PreparedStatement ps = transacao.prepareStatement(sql);
            // Parameter order follows the two placeholders in the where clause: the year comes
            // first and the month second, so the month test has to stay at the end of the SQL
            // text.
            ps.setInt(1, id_exercicio);
            ps.setInt(2, mes);
            ResultSet rs = ps.executeQuery();
            // Each row is handled in two independent halves, debit first and credit second. A
            // continue inside the debit half ends the whole row, so when the debit side is
            // rejected the credit side of that same row is never looked at.
            while (rs.next()) {
                // Either account column may be null. contasNaoNulas guards the startsWith tests,
                // and prefixo returns a null unchanged. TIPO feeds the IPO, IPE and PGE tests in
                // both halves.
                String id_debito = rs.getString("ID_PLANO_DEBITO");
                String id_credito = rs.getString("ID_PLANO_CREDITO");
                String tipo = rs.getString("TIPO");
                // The lookup uses the first 9 characters of ID_PLANO_DEBITO, as the SQL does,
                // quoted the same way as the set entries. Changing the quoting in either place
                // breaks every match.
                if (contasset.contains(Util.quotarStr(prefixo(id_debito)))) {
                    // A fresh entry for this side. Its credor identification, entity and movement
                    // are filled below, and it reaches the map only if identification succeeds and
                    // fixarMovimentoContabil returns true.
                    CredorFornecedor_ cf = new CredorFornecedor_();
                    cf.setContaContabil(id_debito);
                    cf.setEntidade(rs.getInt("ID_TRIBUNAL"));
                    int id_tipo;
                    String cpf_cnpj = null;
                    // The pair tests are ordered and the first match wins. On the debit side, when
                    // the debit account starts with 2188 and the credit account starts with 213,
                    // 211, 1138 or 2189, the first pair is read. When the prefixes are the other
                    // way round, the second pair is read. Example: debit "218810199" with credit
                    // "213110101" stops at the first test and reads CPF_CNPJ and ID_TIPO.
                    boolean contasNaoNulas = id_credito != null && id_debito != null;
                    if (contasNaoNulas && id_credito.startsWith("213") && id_debito.startsWith("2188")) {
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
                    } else if (contasNaoNulas && id_credito.startsWith("2188") && id_debito.startsWith("2188") && rs.getString("CPF_CNPJ2") != null && !rs.getString("CPF_CNPJ2").equals("0") && mes <= 13) {
                        cpf_cnpj = rs.getString("CPF_CNPJ2");
                        id_tipo = rs.getInt("ID_TIPO2");
                    } else if (rs.getString("CPF_CNPJ_EXTRA") != null && !rs.getString("CPF_CNPJ_EXTRA").equals("0") && (tipo.equals("IPO") || tipo.equals("IPE") || tipo.equals("PGE")) && (contasNaoNulas && id_credito.equals("218810199") || id_debito.equals("218810199"))) {
                        cpf_cnpj = rs.getString("CPF_CNPJ_EXTRA");
                        id_tipo = rs.getInt("ID_TIPO_EXTRA");
                    } else if (tipo.equals("IPO") || tipo.equals("IPE")) {
                        cpf_cnpj = rs.getString("CPF_CNPJ2");
                        id_tipo = rs.getInt("ID_TIPO2");
                    } else if (contasNaoNulas && id_credito.startsWith("11111") && id_debito.startsWith("2188")) {
                        cpf_cnpj = rs.getString("CPF_CNPJ2");
                        id_tipo = rs.getInt("ID_TIPO2");
                    } else {
                        cpf_cnpj = rs.getString("CPF_CNPJ");
                        id_tipo = rs.getInt("ID_TIPO");
                    }
                    // Whatever pair was chosen, a null identification falls back to the first
                    // pair, so CPF_CNPJ is the last resort after every branch. The type is
                    // replaced at the same time, so the number and the type always come from the
                    // same pair.
                    if (cpf_cnpj == null) {
                        cpf_cnpj = rs.getString("CPF_CNPJ");
                        id_tipo = rs.getInt("ID_TIPO");
                    }
                    String id = "Id.: " + rs.getString("ID_LANCTO") + "; Tipo: " + rs.getString("TIPO");
                    // The type test reads ID_TIPO with getString, because JDBC getInt returns 0
                    // for SQL NULL and cannot show that the value is missing. It checks that
                    // column even when the identification came from another pair. A row that fails
                    // here is logged as critical and the whole row is skipped, its credit side
                    // included.
                    if (rs.getString("ID_TIPO") == null || cpf_cnpj == null) {
                        this.log.addLogItem("Credor/Fornecedor - Conta: " + id_debito, "Movimento sem fornecedor ou fornecedor sem tipo de pessoa.", id, TipoItemLog.Critico);
                        continue;
                    }
                    if (cpf_cnpj == null) {
                        this.log.addLogItem("Credor/Fornecedor - Conta: " + id_debito, "Recontabilize", "Relacionamento quebrado", TipoItemLog.Critico);
                        continue;
                    }
                    // id_tipo picks the identifier class: 1 builds a CNPJ_, 2 a CPF_, 3 an
                    // IdentificacaoEspecial_. Any other value becomes a generic inscription
                    // carrying that type number, and that includes the 0 that getInt yields when
                    // the chosen pair's type column is null while its number is not. Any of the
                    // three caught exceptions marks the identification as a problem.
                    boolean problemaId;
                    try {
                        switch (id_tipo) {
                            case 1:
                                cf.getCredor().setCNPJ(new CNPJ_(cpf_cnpj));
                                break;
                            case 2:
                                cf.getCredor().setCPF(new CPF_(cpf_cnpj));
                                break;
                            case 3:
                                IdentificacaoEspecial_ id3 = new IdentificacaoEspecial_(cpf_cnpj);
                                cf.getCredor().setIdentificacaoEspecial(id3);
                                break;
                            default:
                                IdentificacaoInscricaoGenerica_ idGenerica = new IdentificacaoInscricaoGenerica_(id_tipo, cpf_cnpj);
                                cf.getCredor().setInscricaoGenerica(idGenerica);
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
                    // A rejected identification is logged with the launch id and TIPO, and the row
                    // is abandoned before the credit half is reached.
                    if (problemaId) {
                        this.log.addLogItem("Credor/Fornecedor - Conta: " + id_debito, "Problema na identificação do fornecedor.", id, TipoItemLog.Critico);
                        continue;
                    }
                    cf.setEntidade(rs.getInt("ID_TRIBUNAL"));
                    // Splits the amount by month. A row from before mes becomes an opening amount
                    // with no movement, and a row of mes itself becomes movement with no opening
                    // amount. With mes 5, MES 3 and VALOR 100 give vl_inicial 100 and vl 0, while
                    // MES 5 and VALOR 100 give vl_inicial 0 and vl 100. Without
                    // calcularSaldoAnterior every row has MES equal to mes, so the opening part
                    // stays 0.
                    double vl = rs.getDouble("VALOR");
                    double vl_inicial;
                    if (rs.getInt("MES") < mes) {
                        vl_inicial = vl;
                        vl = 0;
                    } else {
                        vl_inicial = 0;
                    }
                    // On the debit side the amounts go into the second and fourth value arguments,
                    // while the credit side passes them as the first and third. The final argument
                    // is true when NATUREZA_DEBITO is "C", and that column is read with equals, so
                    // it is expected to be present. Only when fixarMovimentoContabil returns true
                    // is the entry stored or merged; otherwise this side contributes nothing.
                    if (MovimentoContabil_.fixarMovimentoContabil(cf.getMovimentoContabil(), 0.0, vl_inicial, 0.0, vl, rs.getString("NATUREZA_DEBITO").equals("C"))) {
                        // The first entry for an id stays as the stored object. Later ones only
                        // add their movement to it through acumular, and their own credor and
                        // account fields are not kept.
                        ContaCorrente cc = credor_fornecedor.get(cf.getIdCorrente());
                        if (cc == null) {
                            credor_fornecedor.put(cf.getIdCorrente(), cf);
                        } else {
                            MovimentoContabil_.acumular(cc.getMovimentoContabil(), cf.getMovimentoContabil());
                        }
                    }
                }
                // The credit half repeats the same steps for the credit account. It runs even when
                // the debit half already produced an entry, so one row can feed two current
                // accounts.
                if (contasset.contains(Util.quotarStr(prefixo(id_credito)))) {
                    CredorFornecedor_ cf = new CredorFornecedor_();
                    cf.setContaContabil(id_credito);
                    cf.setEntidade(rs.getInt("ID_TRIBUNAL"));
                    int id_tipo;
                    String cpf_cnpj = null;
                    boolean contasNaoNulas = id_credito != null && id_debito != null;
                    // Each pair test here mirrors its debit-side counterpart but reads the other
                    // column pair. A row with debit "218810199" and credit "213110101" therefore
                    // files the first pair's person under the debit account and the second pair's
                    // person under the credit account.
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
                    } else if (rs.getString("CPF_CNPJ_EXTRA") != null && !rs.getString("CPF_CNPJ_EXTRA").equals("0") && (tipo.equals("IPO") || tipo.equals("IPE") || tipo.equals("PGE")) && (id_credito.equals("218810199") || id_debito.equals("218810199"))) {
                        cpf_cnpj = rs.getString("CPF_CNPJ_EXTRA");
                        id_tipo = rs.getInt("ID_TIPO_EXTRA");
                    } else if (contasNaoNulas && id_debito.startsWith("111110100") && id_credito.startsWith("2188")) {
                        cpf_cnpj = rs.getString("CPF_CNPJ");
                        id_tipo = rs.getInt("ID_TIPO");
                    } else if (!tipo.equals("IPO") && !tipo.equals("IPE")) {
                        cpf_cnpj = rs.getString("CPF_CNPJ");
                        id_tipo = rs.getInt("ID_TIPO");
                    } else {
                        cpf_cnpj = rs.getString("CPF_CNPJ2");
                        id_tipo = rs.getInt("ID_TIPO2");
                    }
                    // As on the debit side, a null identification falls back to the first pair
                    // together with its type.
                    if (cpf_cnpj == null) {
                        cpf_cnpj = rs.getString("CPF_CNPJ");
                        id_tipo = rs.getInt("ID_TIPO");
                    }
                    String id = "Id.: " + rs.getString("ID_LANCTO") + "; Tipo: " + rs.getString("TIPO");
                    // This side tests only the ID_TIPO column here, and a null identification is
                    // reported separately below with its own message. Either way, continue moves
                    // on to the next row, and on this side no later step of the same row is left
                    // undone.
                    if (rs.getString("ID_TIPO") == null) {
                        this.log.addLogItem("Credor/Fornecedor - Conta: " + id_credito, "Movimento sem fornecedor ou fornecedor sem tipo de pessoa.", id, TipoItemLog.Critico);
                        continue;
                    }
                    // Reached when even CPF_CNPJ is null after the fallback. The log item carries
                    // fixed text in place of the launch id.
                    if (cpf_cnpj == null) {
                        this.log.addLogItem("Credor/Fornecedor - Conta: " + id_credito, "Recontabilize", "Relacionamento quebrado", TipoItemLog.Critico);
                        continue;
                    }
                    boolean problemaId;
                    try {
                        // Type numbers map to the same identifier classes as in the debit half.
                        // Keep the two switches in step, or the same person would be identified
                        // differently depending on the side.
                        switch (id_tipo) {
                            case 1:
                                cf.getCredor().setCNPJ(new CNPJ_(cpf_cnpj));
                                break;
                            case 2:
                                cf.getCredor().setCPF(new CPF_(cpf_cnpj));
                                break;
                            case 3:
                                IdentificacaoEspecial_ id3 = new IdentificacaoEspecial_(cpf_cnpj);
                                cf.getCredor().setIdentificacaoEspecial(id3);
                                break;
                            default:
                                IdentificacaoInscricaoGenerica_ idGenerica = new IdentificacaoInscricaoGenerica_(id_tipo, cpf_cnpj);
                                cf.getCredor().setInscricaoGenerica(idGenerica);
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
                        this.log.addLogItem("Credor/Fornecedor - Conta: " + id_credito, "Problema na identificação do fornecedor.", id, TipoItemLog.Critico);
                        continue;
                    }
                    cf.setEntidade(rs.getInt("ID_TRIBUNAL"));
                    // The month split into opening and current amounts follows the same rule as on
                    // the debit side.
                    double vl = rs.getDouble("VALOR");
                    double vl_inicial;
                    if (rs.getInt("MES") < mes) {
                        vl_inicial = vl;
                        vl = 0;
                    } else {
                        vl_inicial = 0;
                    }
                    // Here the amounts fill the first and third value arguments, and the nature
                    // flag comes from NATUREZA_CREDITO, not NATUREZA_DEBITO. A false return drops
                    // this side just as on the debit side.
                    if (MovimentoContabil_.fixarMovimentoContabil(cf.getMovimentoContabil(), vl_inicial, 0.0, vl, 0.0, rs.getString("NATUREZA_CREDITO").equals("C"))) {
                        // Debit and credit entries share this one map, so an entry from a credit
                        // side merges with one from a debit side whenever their getIdCorrente
                        // values are equal.
                        ContaCorrente cc = credor_fornecedor.get(cf.getIdCorrente());
                        if (cc == null) {
                            credor_fornecedor.put(cf.getIdCorrente(), cf);
                        } else {
                            MovimentoContabil_.acumular(cc.getMovimentoContabil(), cf.getMovimentoContabil());
                        }
                    }
                }
            }
            // Values come out of a HashMap, so their order in entradas follows neither row order
            // nor account code.
            entradas.addAll(credor_fornecedor.values());
            // Closing the statement also closes the ResultSet, since JDBC closes a Statement's
            // current result with it.
            rs.getStatement().close();
        } else {
            // No query is made on this path, and entradas receives nothing from this object.
            this.log.addLogItem("Conta Corrente", "Conta corrente 3 - CREDOR/FORNECEDOR/DEVEDOR não possui contas vinculadas!", TipoItemLog.Atencao);
        }
    }

    /**
     * Java side of the nine-character rule, matching the SQL substring and the truncation in
     * iniciarContas. "1234567890" gives "123456789", while "12345" and null are returned
     * unchanged.
     */
    private static String prefixo(String conta) {
        return conta != null && conta.length() > 9 ? conta.substring(0, 9) : conta;
    }
}
