package syriria.contascorrentes;

import syriria.ExportarSyririaAbstrato;
import syriria.TipoBalancete;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;

import componente.Acesso;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import syriria.cadastroscontabeis.xml.CNPJ_;
import syriria.cadastroscontabeis.xml.CPF_;
import syriria.cadastroscontabeis.xml.IdentificacaoEspecial_;
import syriria.cadastroscontabeis.xml.IdentificacaoInscricaoGenerica_;
import syriria.cadastroscontabeis.xml.Identificacao_;
import syriria.contascorrentes.xml.AlteracaoDotacaoOrcamentaria_;
import syriria.contascorrentes.xml.AntecipacaoReceitaOrcamentaria_;
import syriria.contascorrentes.xml.AnulacaoEmpenho_;
import syriria.contascorrentes.xml.ArrecadacaoDiaria_;
import syriria.contascorrentes.xml.CancelamentoRP_;
import syriria.contascorrentes.xml.ConcessaoAdiantamentos_;
import syriria.contascorrentes.xml.ConcessaoConvenios_;
import syriria.contascorrentes.xml.ContrapartidaVariacoesPatrimoniais_;
import syriria.contascorrentes.xml.Contratos_;
import syriria.contascorrentes.xml.CredorFornecedor_;
import syriria.contascorrentes.xml.CronogramaDesembolsoMensal_;
import syriria.contascorrentes.xml.CronogramaTransferenciasFinanceiras_;
import syriria.contascorrentes.xml.CronogramaTransferenciasPrevidenciarias_;
import syriria.contascorrentes.xml.DespesaComLicitacao_;
import syriria.contascorrentes.xml.DevolucaoAdiantamentos_;
import syriria.contascorrentes.xml.DisponibilidadeFinanceira_;
import syriria.contascorrentes.xml.DomicilioBancario_;
import syriria.contascorrentes.xml.DotacaoOrcamentaria_;
import syriria.contascorrentes.xml.DotacaoUtilizada_;
import syriria.contascorrentes.xml.EmissaoEmpenho_;
import syriria.contascorrentes.xml.EmpenhoEmitido_;
import syriria.contascorrentes.xml.IdentificadorReceitas_;
import syriria.contascorrentes.xml.InscricaoRPNaoProcessado_;
import syriria.contascorrentes.xml.LiquidacaoEmpenho_;
import syriria.contascorrentes.xml.OrgaoConcessor_;
import syriria.contascorrentes.xml.OrgaoRecebedor_;
import syriria.contascorrentes.xml.PagamentoEmpenho_;
import syriria.contascorrentes.xml.PreEmpenho_;
import syriria.contascorrentes.xml.PrevisaoReceitaOrcamentaria_;
import syriria.contascorrentes.xml.QuitacaoConvenios_;
import syriria.contascorrentes.xml.RecebimentoConvenios_;
import syriria.contascorrentes.xml.ReceitaArrecadar_;
import syriria.contascorrentes.xml.ReforcoEmpenho_;
import syriria.contascorrentes.xml.TransferenciaPrevidenciaria_;
import syriria.contascorrentes.xml.UtilizadoAdiantamentos_;
import syriria.contascorrentes.xml.VencimentoEmpenho_;
import syriria.ppl.xml.Attribute;
import syriria.ppl.xml.AttributeConverter;
import syriria.ppl.xml.DescritorContabil_;
import syriria.ppl.xml.Entidade_;
import syriria.ppl.xml.LegislacaoMunicipal_;
import syriria.ppl.xml.NumeroContrato_;
import syriria.ppl.xml.NumeroConvenio_;
import syriria.ppl.xml.Numero_;
import com.thoughtworks.xstream.XStream;
import syriria.LogInterface;
import syriria.ppl.xml.MovimentoContabil_;
import componente.Util;
import contabil.TipoItemLog;
import java.util.HashSet;
import syriria.validar.ClassificacaoReceita;
import componente.EddyConnection;
import contabil.Global;
import eddydata.sql.Conjunto;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;
import java.sql.Connection;
import comum.Funcao;
import java.util.Date;
import java.util.Iterator;
import syriria.acerto.AcertoContabil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;
import syriria.contascontabeis.ExportarContasContabeis;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;
import java.io.FileNotFoundException;
import java.util.logging.Level;
import java.util.logging.Logger;
import relatorio.syriria.RptContaCorrenteSyriria;

/**
 * Each instance keeps its own access, balance type, sub-version and map of exported accounts,
 * while every static field below is shared by all instances loaded by the same class loader. The
 * static account check further down reads none of these fields, so it can be called without
 * building an exporter or setting any of the shared state first.
 */
public class ExportarContasCorrentes extends ExportarSyririaAbstrato {

    /**
     * Stored exactly as passed to the constructor, with no null check, so it can hold null if the
     * caller gave null.
     */
    private TipoBalancete tipoBalancete;
    /**
     * Stored exactly as passed to the constructor, with no null check; it gets no default, unlike
     * subver.
     */
    private Acesso acesso;
    /**
     * Keyed by CodigoContabil_, so lookups rely on that class's equals and hashCode as usual for a
     * HashMap key. Every new instance starts with its own empty map, so entries recorded by one
     * exporter are never seen by another.
     */
    private Map<CodigoContabil_, Object> mapContasExportadas;
    /**
     * Not assigned in the constructor, so it starts as null on every new instance.
     */
    private List<ContaCorrente> contasCorrentes;


    /**
     * Static, so one value is shared by every instance; writing it through one exporter changes
     * what all the others see. This field and the next one both start as null.
     */
    static private DetalheMovimentoMensal_ errado;
    static private DetalheMovimentoMensal_ certo;

    /**
     * Static and shared like the two fields above; it starts as null, not as an empty list.
     */
    static private List<Integer> entidadesIgnorar;
    /**
     * Static, as are id_exercicio and anularEmpenhos below, so setting any of them for one
     * exporter sets it for every exporter in the same class loader. Code that runs several exports
     * in turn sees whatever value the previous one left.
     */
    private static String id_orgao;


    /**
     * This value is also passed to ClassificacaoReceita.isReceitaValida for every opening revenue
     * row.
     */
    private static Integer id_exercicio;  // Usado na versao 2012 para separar ids de receita válidos antes e depois de 05-2012.
    /**
     * A static primitive, so it starts as false rather than null.
     */
    private static boolean anularEmpenhos;

    /**
     * Starts as true on every new instance; the constructor does not change it.
     */
    private boolean exibirDlg=true;
    /**
     * Keeps the previous-month map built during the last dialog run, so a later run without the
     * dialog reuses it instead of rebuilding it.
     */
    private Map mapaAnterior;
    /**
     * Never null once the constructor has run, because a null argument is replaced with "A" there.
     */
    private String subver;
    

    /**
     * Only subver gets a default value. acesso and tipoBalancete are kept as given, null included,
     * so any check on them has to happen where they are used.
     */
    public ExportarContasCorrentes(Acesso acesso, TipoBalancete tipoBalancete, String subver){
        this.tipoBalancete = tipoBalancete;

        this.acesso = acesso;
        this.subver=subver;
        // Only null is replaced. An empty or blank string is kept as it is, so "A" is the value
        // only when the caller passed null. For example, passing "" leaves subver as "", not "A".
        if (this.subver==null)
            this.subver="A";

        // A raw HashMap is assigned to the typed field, which compiles with an unchecked warning
        // but works at runtime. A fresh map per instance means the exported-account record always
        // starts empty.
        this.mapContasExportadas = new HashMap();
    }


    /**
     * Tells whether the given account must be closed at month 14.
     */
    public static boolean isContaDeveEncerrarMes14(String contaContabil)
    {
        // Tests membership in a fixed list of nine-digit account codes. Each line compares the
        // whole argument with String.equals and returns true on the first hit; if no line matches,
        // the method falls through to false. A null argument throws NullPointerException on this
        // first comparison, because equals is called on the argument itself. Matching is exact:
        // there is no trimming, padding or reformatting. "218911201 " with a trailing space,
        // "21891120" with a digit missing, or a code written with separators all return false, and
        // an empty string matches nothing.
        if (contaContabil.equals("218911201"))
            return true;
        // The order of the lines has no effect on the result, since every branch returns the same
        // true. Lines can be moved, sorted or grouped freely; only the number of comparisons made
        // before a hit changes. There are 2038 comparisons in all, so a listed code near the top
        // (such as "218911201") returns after one, while an unlisted code is compared 2038 times
        // before false comes back.
        if (contaContabil.equals("521110000"))
            return true;
        if (contaContabil.equals("521120100"))
            return true;
        if (contaContabil.equals("521120200"))
            return true;
        if (contaContabil.equals("521210000"))
            return true;
        if (contaContabil.equals("521290000"))
            return true;
        if (contaContabil.equals("522110000"))
            return true;
        if (contaContabil.equals("522120100"))
            return true;
        if (contaContabil.equals("522120201"))
            return true;
        if (contaContabil.equals("522120202"))
            return true;
        if (contaContabil.equals("522120203"))
            return true;
        if (contaContabil.equals("522120301"))
            return true;
        if (contaContabil.equals("522120302"))
            return true;
        if (contaContabil.equals("522120303"))
            return true;
        if (contaContabil.equals("522130100"))
            return true;
        if (contaContabil.equals("522130200"))
            return true;
        if (contaContabil.equals("522130300"))
            return true;
        if (contaContabil.equals("522130400"))
            return true;
        if (contaContabil.equals("522130700"))
            return true;
        if (contaContabil.equals("522139900"))
            return true;
        if (contaContabil.equals("522190101"))
            return true;
        if (contaContabil.equals("522190109"))
            return true;
        if (contaContabil.equals("522190201"))
            return true;
        if (contaContabil.equals("522190209"))
            return true;
        if (contaContabil.equals("522190301"))
            return true;
        if (contaContabil.equals("522190309"))
            return true;
        if (contaContabil.equals("522190400"))
            return true;
        if (contaContabil.equals("522210000"))
            return true;
        if (contaContabil.equals("522220000"))
            return true;
        if (contaContabil.equals("522290000"))
            return true;
        if (contaContabil.equals("522300000"))
            return true;
        if (contaContabil.equals("522910100"))
            return true;
        if (contaContabil.equals("522910200"))
            return true;
        if (contaContabil.equals("522910900"))
            return true;
        if (contaContabil.equals("621110000"))
            return true;
        if (contaContabil.equals("621120100"))
            return true;
        if (contaContabil.equals("621120200"))
            return true;
        if (contaContabil.equals("621200000"))
            return true;
        if (contaContabil.equals("621310000"))
            return true;
        if (contaContabil.equals("621320000"))
            return true;
        if (contaContabil.equals("621330000"))
            return true;
        if (contaContabil.equals("621340000"))
            return true;
        if (contaContabil.equals("622110000"))
            return true;
        if (contaContabil.equals("622120100"))
            return true;
        if (contaContabil.equals("622120200"))
            return true;
        if (contaContabil.equals("622129900"))
            return true;
        if (contaContabil.equals("622130100"))
            return true;
        if (contaContabil.equals("622130200"))
            return true;
        if (contaContabil.equals("622130300"))
            return true;
        if (contaContabil.equals("622130400"))
            return true;
        if (contaContabil.equals("622210000"))
            return true;
        if (contaContabil.equals("622220000"))
            return true;
        if (contaContabil.equals("622290000"))
            return true;
        if (contaContabil.equals("622300000"))
            return true;
        if (contaContabil.equals("622910100"))
            return true;
        if (contaContabil.equals("622910200"))
            return true;
        if (contaContabil.equals("622910300"))
            return true;
        if (contaContabil.equals("631400000"))
            return true;
        if (contaContabil.equals("632200000"))
            return true;
        if (contaContabil.equals("631910000"))
            return true;
        if (contaContabil.equals("631990000"))
            return true;
        if (contaContabil.equals("632990000"))
            return true;
        if (contaContabil.equals("722110101"))
            return true;
        if (contaContabil.equals("722110102"))
            return true;
        if (contaContabil.equals("722110109"))
            return true;
        if (contaContabil.equals("722110201"))
            return true;
        if (contaContabil.equals("722110202"))
            return true;
        if (contaContabil.equals("722110209"))
            return true;
        if (contaContabil.equals("722110301"))
            return true;
        if (contaContabil.equals("722110302"))
            return true;
        if (contaContabil.equals("722110309"))
            return true;
        if (contaContabil.equals("722110401"))
            return true;
        if (contaContabil.equals("722110402"))
            return true;
        if (contaContabil.equals("722110409"))
            return true;
        if (contaContabil.equals("722110501"))
            return true;
        if (contaContabil.equals("722110502"))
            return true;
        if (contaContabil.equals("722110509"))
            return true;
        if (contaContabil.equals("722120100"))
            return true;
        // Codes ending in a run of zeros, such as this one, are compared like any other string.
        // Listing "780000000" does not make "781000000" or "780000001" match; no line tests a
        // prefix.
        if (contaContabil.equals("780000000"))
            return true;
        if (contaContabil.equals("791110000"))
            return true;
        if (contaContabil.equals("791190000"))
            return true;
        if (contaContabil.equals("821140000"))
            return true;
        if (contaContabil.equals("822110101"))
            return true;
        if (contaContabil.equals("822110102"))
            return true;
        if (contaContabil.equals("822110103"))
            return true;
        if (contaContabil.equals("822110104"))
            return true;
        if (contaContabil.equals("822110201"))
            return true;
        if (contaContabil.equals("822110202"))
            return true;
        if (contaContabil.equals("822110301"))
            return true;
        if (contaContabil.equals("822110302"))
            return true;
        if (contaContabil.equals("822110401"))
            return true;
        if (contaContabil.equals("822110402"))
            return true;
        if (contaContabil.equals("822110501"))
            return true;
        if (contaContabil.equals("822110502"))
            return true;
        if (contaContabil.equals("822120101"))
            return true;
        if (contaContabil.equals("822120102"))
            return true;
        if (contaContabil.equals("842200000"))
            return true;
        if (contaContabil.equals("880000000"))
            return true;
        if (contaContabil.equals("891110000"))
            return true;
        if (contaContabil.equals("891120000"))
            return true;
        if (contaContabil.equals("896220400"))
            return true;
        if (contaContabil.equals("896220300"))
            return true;
        if (contaContabil.equals("891190000"))
            return true;
        if (contaContabil.equals("891210200"))
            return true;
        if (contaContabil.equals("891210300"))
            return true;
        // This is the last line of the first run. The next run starts again from lower codes, so
        // the list as a whole is not in numeric order, and a search by eye must cover both runs.
        if (contaContabil.equals("891220300"))
            return true;
        
        // A second run of codes starts here and climbs from the 3 group through 4, 5, 6, 7 and 8.
        // Some codes appear in both runs, for example "521110000", "622110000" and "880000000".
        // Removing a code from the set therefore means deleting every line that compares against
        // it; deleting only one of them leaves the method returning true for that code.
        if (contaContabil.equals("311110101"))
            return true;
        if (contaContabil.equals("311110102"))
            return true;
        if (contaContabil.equals("311110103"))
            return true;
        if (contaContabil.equals("311110104"))
            return true;
        if (contaContabil.equals("311110105"))
            return true;
        if (contaContabil.equals("311110106"))
            return true;
        if (contaContabil.equals("311110107"))
            return true;
        if (contaContabil.equals("311110108"))
            return true;
        if (contaContabil.equals("311110109"))
            return true;
        if (contaContabil.equals("311110110"))
            return true;
        // Worked example: "311110111" has no line between "311110110" and "311110112", so it
        // returns false. Neighbouring listed codes do not cover the gap, because every entry
        // matches only itself.
        if (contaContabil.equals("311110112"))
            return true;
        if (contaContabil.equals("311110113"))
            return true;
        if (contaContabil.equals("311110114"))
            return true;
        if (contaContabil.equals("311110116"))
            return true;
        if (contaContabil.equals("311110117"))
            return true;
        if (contaContabil.equals("311110118"))
            return true;
        if (contaContabil.equals("311110119"))
            return true;
        if (contaContabil.equals("311110120"))
            return true;
        if (contaContabil.equals("311110121"))
            return true;
        if (contaContabil.equals("311110122"))
            return true;
        if (contaContabil.equals("311110123"))
            return true;
        if (contaContabil.equals("311110124"))
            return true;
        if (contaContabil.equals("311110125"))
            return true;
        if (contaContabil.equals("311110126"))
            return true;
        if (contaContabil.equals("311110127"))
            return true;
        if (contaContabil.equals("311110128"))
            return true;
        if (contaContabil.equals("311110129"))
            return true;
        if (contaContabil.equals("311110130"))
            return true;
        if (contaContabil.equals("311110131"))
            return true;
        if (contaContabil.equals("311110132"))
            return true;
        if (contaContabil.equals("311110133"))
            return true;
        // Likewise, "311110134" falls between "311110133" and "311110135" and has no line of its
        // own, so it returns false.
        if (contaContabil.equals("311110135"))
            return true;
        if (contaContabil.equals("311110136"))
            return true;
        // A code ending in 99 is listed as its own entry, like any other code. It does not stand
        // for the codes between it and the previous entry.
        if (contaContabil.equals("311110199"))
            return true;
        if (contaContabil.equals("311110201"))
            return true;
        if (contaContabil.equals("311110202"))
            return true;
        if (contaContabil.equals("311110203"))
            return true;
        if (contaContabil.equals("311110204"))
            return true;
        if (contaContabil.equals("311110205"))
            return true;
        if (contaContabil.equals("311110206"))
            return true;
        if (contaContabil.equals("311110207"))
            return true;
        if (contaContabil.equals("311110208"))
            return true;
        if (contaContabil.equals("311110209"))
            return true;
        if (contaContabil.equals("311110210"))
            return true;
        if (contaContabil.equals("311110211"))
            return true;
        if (contaContabil.equals("311110212"))
            return true;
        if (contaContabil.equals("311110213"))
            return true;
        if (contaContabil.equals("311110299"))
            return true;
        if (contaContabil.equals("311110300"))
            return true;
        if (contaContabil.equals("311119900"))
            return true;
        if (contaContabil.equals("311210101"))
            return true;
        if (contaContabil.equals("311210102"))
            return true;
        if (contaContabil.equals("311210103"))
            return true;
        if (contaContabil.equals("311210104"))
            return true;
        if (contaContabil.equals("311210105"))
            return true;
        if (contaContabil.equals("311210106"))
            return true;
        if (contaContabil.equals("311210107"))
            return true;
        if (contaContabil.equals("311210108"))
            return true;
        if (contaContabil.equals("311210109"))
            return true;
        if (contaContabil.equals("311210110"))
            return true;
        if (contaContabil.equals("311210111"))
            return true;
        if (contaContabil.equals("311210112"))
            return true;
        if (contaContabil.equals("311210113"))
            return true;
        if (contaContabil.equals("311210114"))
            return true;
        if (contaContabil.equals("311210115"))
            return true;
        if (contaContabil.equals("311210116"))
            return true;
        if (contaContabil.equals("311210117"))
            return true;
        if (contaContabil.equals("311210118"))
            return true;
        if (contaContabil.equals("311210119"))
            return true;
        if (contaContabil.equals("311210120"))
            return true;
        if (contaContabil.equals("311210121"))
            return true;
        if (contaContabil.equals("311210122"))
            return true;
        if (contaContabil.equals("311210123"))
            return true;
        if (contaContabil.equals("311210124"))
            return true;
        if (contaContabil.equals("311210125"))
            return true;
        if (contaContabil.equals("311210126"))
            return true;
        if (contaContabil.equals("311210127"))
            return true;
        if (contaContabil.equals("311210128"))
            return true;
        if (contaContabil.equals("311210129"))
            return true;
        if (contaContabil.equals("311210130"))
            return true;
        if (contaContabil.equals("311210131"))
            return true;
        if (contaContabil.equals("311210132"))
            return true;
        if (contaContabil.equals("311210133"))
            return true;
        if (contaContabil.equals("311210135"))
            return true;
        if (contaContabil.equals("311210199"))
            return true;
        if (contaContabil.equals("311210201"))
            return true;
        if (contaContabil.equals("311210202"))
            return true;
        if (contaContabil.equals("311210203"))
            return true;
        if (contaContabil.equals("311210204"))
            return true;
        if (contaContabil.equals("311210205"))
            return true;
        if (contaContabil.equals("311210206"))
            return true;
        if (contaContabil.equals("311210207"))
            return true;
        if (contaContabil.equals("311210208"))
            return true;
        if (contaContabil.equals("311210209"))
            return true;
        if (contaContabil.equals("311210210"))
            return true;
        if (contaContabil.equals("311210299"))
            return true;
        if (contaContabil.equals("311210300"))
            return true;
        if (contaContabil.equals("311210401"))
            return true;
        if (contaContabil.equals("311210402"))
            return true;
        if (contaContabil.equals("311210403"))
            return true;
        if (contaContabil.equals("311210404"))
            return true;
        if (contaContabil.equals("311210405"))
            return true;
        if (contaContabil.equals("311210406"))
            return true;
        if (contaContabil.equals("311210408"))
            return true;
        if (contaContabil.equals("311210409"))
            return true;
        if (contaContabil.equals("311210410"))
            return true;
        if (contaContabil.equals("311210411"))
            return true;
        if (contaContabil.equals("311210412"))
            return true;
        if (contaContabil.equals("311210413"))
            return true;
        if (contaContabil.equals("311210414"))
            return true;
        if (contaContabil.equals("311210415"))
            return true;
        if (contaContabil.equals("311210416"))
            return true;
        if (contaContabil.equals("311210417"))
            return true;
        if (contaContabil.equals("311210418"))
            return true;
        if (contaContabil.equals("311210419"))
            return true;
        if (contaContabil.equals("311210420"))
            return true;
        if (contaContabil.equals("311210421"))
            return true;
        if (contaContabil.equals("311210422"))
            return true;
        if (contaContabil.equals("311210423"))
            return true;
        if (contaContabil.equals("311210424"))
            return true;
        if (contaContabil.equals("311210427"))
            return true;
        if (contaContabil.equals("311210499"))
            return true;
        if (contaContabil.equals("311219900"))
            return true;
        if (contaContabil.equals("312110000"))
            return true;
        if (contaContabil.equals("312120100"))
            return true;
        if (contaContabil.equals("312120200"))
            return true;
        if (contaContabil.equals("312129900"))
            return true;
        if (contaContabil.equals("312130200"))
            return true;
        if (contaContabil.equals("312139900"))
            return true;
        if (contaContabil.equals("312140200"))
            return true;
        if (contaContabil.equals("312149900"))
            return true;
        if (contaContabil.equals("312150200"))
            return true;
        if (contaContabil.equals("312159900"))
            return true;
        if (contaContabil.equals("312210100"))
            return true;
        if (contaContabil.equals("312210300"))
            return true;
        if (contaContabil.equals("312210400"))
            return true;
        if (contaContabil.equals("312210500"))
            return true;
        if (contaContabil.equals("312210600"))
            return true;
        if (contaContabil.equals("312219900"))
            return true;
        if (contaContabil.equals("312230100"))
            return true;
        if (contaContabil.equals("312230300"))
            return true;
        if (contaContabil.equals("312230400"))
            return true;
        if (contaContabil.equals("312230500"))
            return true;
        if (contaContabil.equals("312230600"))
            return true;
        if (contaContabil.equals("312239900"))
            return true;
        if (contaContabil.equals("312310100"))
            return true;
        if (contaContabil.equals("312310200"))
            return true;
        if (contaContabil.equals("312310300"))
            return true;
        if (contaContabil.equals("312410100"))
            return true;
        if (contaContabil.equals("312410200"))
            return true;
        if (contaContabil.equals("312410300"))
            return true;
        if (contaContabil.equals("312419900"))
            return true;
        if (contaContabil.equals("312420000"))
            return true;
        if (contaContabil.equals("312430000"))
            return true;
        if (contaContabil.equals("312440000"))
            return true;
        if (contaContabil.equals("312450000"))
            return true;
        if (contaContabil.equals("312510100"))
            return true;
        if (contaContabil.equals("312510200"))
            return true;
        if (contaContabil.equals("312510300"))
            return true;
        if (contaContabil.equals("312510400"))
            return true;
        if (contaContabil.equals("312519900"))
            return true;
        if (contaContabil.equals("312910100"))
            return true;
        if (contaContabil.equals("312910200"))
            return true;
        if (contaContabil.equals("312910300"))
            return true;
        if (contaContabil.equals("312910400"))
            return true;
        if (contaContabil.equals("312910500"))
            return true;
        if (contaContabil.equals("312910600"))
            return true;
        if (contaContabil.equals("312919900"))
            return true;
        if (contaContabil.equals("312920100"))
            return true;
        if (contaContabil.equals("312920200"))
            return true;
        if (contaContabil.equals("312920300"))
            return true;
        if (contaContabil.equals("312920400"))
            return true;
        if (contaContabil.equals("312920500"))
            return true;
        if (contaContabil.equals("312920600"))
            return true;
        if (contaContabil.equals("312929900"))
            return true;
        if (contaContabil.equals("312930000"))
            return true;
        if (contaContabil.equals("312940100"))
            return true;
        if (contaContabil.equals("312940200"))
            return true;
        if (contaContabil.equals("312940300"))
            return true;
        if (contaContabil.equals("312940400"))
            return true;
        if (contaContabil.equals("312940500"))
            return true;
        if (contaContabil.equals("312940600"))
            return true;
        if (contaContabil.equals("312949900"))
            return true;
        if (contaContabil.equals("312950000"))
            return true;
        if (contaContabil.equals("313110000"))
            return true;
        if (contaContabil.equals("313210000"))
            return true;
        if (contaContabil.equals("319110000"))
            return true;
        if (contaContabil.equals("319210000"))
            return true;
        if (contaContabil.equals("319220000"))
            return true;
        if (contaContabil.equals("319230000"))
            return true;
        if (contaContabil.equals("319240000"))
            return true;
        if (contaContabil.equals("319250000"))
            return true;
        if (contaContabil.equals("319910100"))
            return true;
        if (contaContabil.equals("319910200"))
            return true;
        if (contaContabil.equals("319920000"))
            return true;
        if (contaContabil.equals("319930000"))
            return true;
        if (contaContabil.equals("319940000"))
            return true;
        if (contaContabil.equals("319950000"))
            return true;
        if (contaContabil.equals("321110101"))
            return true;
        if (contaContabil.equals("321110102"))
            return true;
        if (contaContabil.equals("321110103"))
            return true;
        if (contaContabil.equals("321110104"))
            return true;
        if (contaContabil.equals("321110105"))
            return true;
        if (contaContabil.equals("321110106"))
            return true;
        if (contaContabil.equals("321110107"))
            return true;
        if (contaContabil.equals("321110199"))
            return true;
        if (contaContabil.equals("321110200"))
            return true;
        if (contaContabil.equals("321117000"))
            return true;
        if (contaContabil.equals("321119900"))
            return true;
        if (contaContabil.equals("322110100"))
            return true;
        if (contaContabil.equals("322117000"))
            return true;
        if (contaContabil.equals("322119900"))
            return true;
        if (contaContabil.equals("323110100"))
            return true;
        if (contaContabil.equals("323210100"))
            return true;
        if (contaContabil.equals("323910000"))
            return true;
        if (contaContabil.equals("324110000"))
            return true;
        if (contaContabil.equals("324210000"))
            return true;
        if (contaContabil.equals("324310000"))
            return true;
        if (contaContabil.equals("324410000"))
            return true;
        if (contaContabil.equals("324910000"))
            return true;
        if (contaContabil.equals("325010000"))
            return true;
        if (contaContabil.equals("325110000"))
            return true;
        if (contaContabil.equals("329110100"))
            return true;
        if (contaContabil.equals("329110200"))
            return true;
        if (contaContabil.equals("329110300"))
            return true;
        if (contaContabil.equals("329110400"))
            return true;
        if (contaContabil.equals("329110500"))
            return true;
        if (contaContabil.equals("329110600"))
            return true;
        if (contaContabil.equals("329110700"))
            return true;
        if (contaContabil.equals("329110800"))
            return true;
        if (contaContabil.equals("329110900"))
            return true;
        if (contaContabil.equals("329111000"))
            return true;
        if (contaContabil.equals("329111100"))
            return true;
        if (contaContabil.equals("329111201"))
            return true;
        if (contaContabil.equals("329111202"))
            return true;
        if (contaContabil.equals("329111203"))
            return true;
        if (contaContabil.equals("329119900"))
            return true;
        if (contaContabil.equals("329910000"))
            return true;
        if (contaContabil.equals("331110100"))
            return true;
        if (contaContabil.equals("331110300"))
            return true;
        if (contaContabil.equals("331110400"))
            return true;
        if (contaContabil.equals("331110500"))
            return true;
        if (contaContabil.equals("331110600"))
            return true;
        if (contaContabil.equals("331110700"))
            return true;
        if (contaContabil.equals("331110800"))
            return true;
        if (contaContabil.equals("331110900"))
            return true;
        if (contaContabil.equals("331111000"))
            return true;
        if (contaContabil.equals("331111100"))
            return true;
        if (contaContabil.equals("331111300"))
            return true;
        if (contaContabil.equals("331111400"))
            return true;
        if (contaContabil.equals("331111500"))
            return true;
        if (contaContabil.equals("331111600"))
            return true;
        if (contaContabil.equals("331111700"))
            return true;
        if (contaContabil.equals("331111800"))
            return true;
        if (contaContabil.equals("331111900"))
            return true;
        if (contaContabil.equals("331112000"))
            return true;
        if (contaContabil.equals("331112100"))
            return true;
        if (contaContabil.equals("331112200"))
            return true;
        if (contaContabil.equals("331112300"))
            return true;
        if (contaContabil.equals("331112400"))
            return true;
        if (contaContabil.equals("331112500"))
            return true;
        if (contaContabil.equals("331112600"))
            return true;
        if (contaContabil.equals("331112700"))
            return true;
        if (contaContabil.equals("331112800"))
            return true;
        if (contaContabil.equals("331112900"))
            return true;
        if (contaContabil.equals("331113000"))
            return true;
        if (contaContabil.equals("331113100"))
            return true;
        if (contaContabil.equals("331113200"))
            return true;
        if (contaContabil.equals("331113300"))
            return true;
        if (contaContabil.equals("331113400"))
            return true;
        if (contaContabil.equals("331113500"))
            return true;
        if (contaContabil.equals("331113600"))
            return true;
        if (contaContabil.equals("331113700"))
            return true;
        if (contaContabil.equals("331113800"))
            return true;
        if (contaContabil.equals("331113900"))
            return true;
        if (contaContabil.equals("331114000"))
            return true;
        if (contaContabil.equals("331114100"))
            return true;
        if (contaContabil.equals("331114200"))
            return true;
        if (contaContabil.equals("331114300"))
            return true;
        if (contaContabil.equals("331114400"))
            return true;
        if (contaContabil.equals("331114500"))
            return true;
        if (contaContabil.equals("331114600"))
            return true;
        if (contaContabil.equals("331114800"))
            return true;
        if (contaContabil.equals("331114900"))
            return true;
        if (contaContabil.equals("331115000"))
            return true;
        if (contaContabil.equals("331115100"))
            return true;
        if (contaContabil.equals("331115200"))
            return true;
        if (contaContabil.equals("331115300"))
            return true;
        if (contaContabil.equals("331115400"))
            return true;
        if (contaContabil.equals("331115500"))
            return true;
        if (contaContabil.equals("331115600"))
            return true;
        if (contaContabil.equals("331115700"))
            return true;
        if (contaContabil.equals("331115800"))
            return true;
        if (contaContabil.equals("331117000"))
            return true;
        if (contaContabil.equals("331117100"))
            return true;
        if (contaContabil.equals("331119800"))
            return true;
        if (contaContabil.equals("331119900"))
            return true;
        if (contaContabil.equals("331210100"))
            return true;
        if (contaContabil.equals("331210200"))
            return true;
        if (contaContabil.equals("331210300"))
            return true;
        if (contaContabil.equals("331210400"))
            return true;
        if (contaContabil.equals("331210500"))
            return true;
        if (contaContabil.equals("331210600"))
            return true;
        if (contaContabil.equals("331210700"))
            return true;
        if (contaContabil.equals("331210800"))
            return true;
        if (contaContabil.equals("331219900"))
            return true;
        if (contaContabil.equals("331220000"))
            return true;
        if (contaContabil.equals("331230000"))
            return true;
        if (contaContabil.equals("331240000"))
            return true;
        if (contaContabil.equals("331250000"))
            return true;
        if (contaContabil.equals("332110100"))
            return true;
        if (contaContabil.equals("332110300"))
            return true;
        if (contaContabil.equals("332110400"))
            return true;
        if (contaContabil.equals("332119900"))
            return true;
        if (contaContabil.equals("332210100"))
            return true;
        if (contaContabil.equals("332210200"))
            return true;
        if (contaContabil.equals("332210300"))
            return true;
        if (contaContabil.equals("332210400"))
            return true;
        if (contaContabil.equals("332210500"))
            return true;
        if (contaContabil.equals("332210600"))
            return true;
        if (contaContabil.equals("332210700"))
            return true;
        if (contaContabil.equals("332210800"))
            return true;
        if (contaContabil.equals("332210900"))
            return true;
        if (contaContabil.equals("332211000"))
            return true;
        if (contaContabil.equals("332211100"))
            return true;
        if (contaContabil.equals("332211200"))
            return true;
        if (contaContabil.equals("332211300"))
            return true;
        if (contaContabil.equals("332211400"))
            return true;
        if (contaContabil.equals("332211500"))
            return true;
        if (contaContabil.equals("332211600"))
            return true;
        if (contaContabil.equals("332211800"))
            return true;
        if (contaContabil.equals("332211900"))
            return true;
        if (contaContabil.equals("332212000"))
            return true;
        if (contaContabil.equals("332212100"))
            return true;
        if (contaContabil.equals("332212200"))
            return true;
        if (contaContabil.equals("332212300"))
            return true;
        if (contaContabil.equals("332212400"))
            return true;
        if (contaContabil.equals("332212500"))
            return true;
        if (contaContabil.equals("332212600"))
            return true;
        if (contaContabil.equals("332212700"))
            return true;
        if (contaContabil.equals("332212800"))
            return true;
        if (contaContabil.equals("332212900"))
            return true;
        if (contaContabil.equals("332213000"))
            return true;
        if (contaContabil.equals("332213100"))
            return true;
        if (contaContabil.equals("332213400"))
            return true;
        if (contaContabil.equals("332213500"))
            return true;
        if (contaContabil.equals("332213600"))
            return true;
        if (contaContabil.equals("332213700"))
            return true;
        if (contaContabil.equals("332213800"))
            return true;
        if (contaContabil.equals("332213900"))
            return true;
        if (contaContabil.equals("332219800"))
            return true;
        if (contaContabil.equals("332219900"))
            return true;
        if (contaContabil.equals("332310100"))
            return true;
        if (contaContabil.equals("332310200"))
            return true;
        if (contaContabil.equals("332310300"))
            return true;
        if (contaContabil.equals("332310400"))
            return true;
        if (contaContabil.equals("332310500"))
            return true;
        if (contaContabil.equals("332310600"))
            return true;
        if (contaContabil.equals("332310700"))
            return true;
        if (contaContabil.equals("332310800"))
            return true;
        if (contaContabil.equals("332310900"))
            return true;
        if (contaContabil.equals("332311000"))
            return true;
        if (contaContabil.equals("332311100"))
            return true;
        if (contaContabil.equals("332311200"))
            return true;
        if (contaContabil.equals("332311300"))
            return true;
        if (contaContabil.equals("332311400"))
            return true;
        if (contaContabil.equals("332311500"))
            return true;
        if (contaContabil.equals("332311600"))
            return true;
        if (contaContabil.equals("332311700"))
            return true;
        if (contaContabil.equals("332311800"))
            return true;
        if (contaContabil.equals("332311900"))
            return true;
        if (contaContabil.equals("332312000"))
            return true;
        if (contaContabil.equals("332312100"))
            return true;
        if (contaContabil.equals("332312200"))
            return true;
        if (contaContabil.equals("332312300"))
            return true;
        if (contaContabil.equals("332312400"))
            return true;
        if (contaContabil.equals("332312500"))
            return true;
        if (contaContabil.equals("332312600"))
            return true;
        if (contaContabil.equals("332312700"))
            return true;
        if (contaContabil.equals("332312800"))
            return true;
        if (contaContabil.equals("332312900"))
            return true;
        if (contaContabil.equals("332313000"))
            return true;
        if (contaContabil.equals("332313100"))
            return true;
        if (contaContabil.equals("332313200"))
            return true;
        if (contaContabil.equals("332313300"))
            return true;
        if (contaContabil.equals("332313400"))
            return true;
        if (contaContabil.equals("332313500"))
            return true;
        if (contaContabil.equals("332313600"))
            return true;
        if (contaContabil.equals("332313700"))
            return true;
        if (contaContabil.equals("332313800"))
            return true;
        if (contaContabil.equals("332313900"))
            return true;
        if (contaContabil.equals("332314000"))
            return true;
        if (contaContabil.equals("332314100"))
            return true;
        if (contaContabil.equals("332314200"))
            return true;
        if (contaContabil.equals("332314300"))
            return true;
        if (contaContabil.equals("332314400"))
            return true;
        if (contaContabil.equals("332314500"))
            return true;
        if (contaContabil.equals("332314600"))
            return true;
        if (contaContabil.equals("332314700"))
            return true;
        if (contaContabil.equals("332315100"))
            return true;
        if (contaContabil.equals("332315200"))
            return true;
        if (contaContabil.equals("332315400"))
            return true;
        if (contaContabil.equals("332315500"))
            return true;
        if (contaContabil.equals("332315600"))
            return true;
        if (contaContabil.equals("332319800"))
            return true;
        if (contaContabil.equals("332319900"))
            return true;
        if (contaContabil.equals("332325200"))
            return true;
        if (contaContabil.equals("332329900"))
            return true;
        if (contaContabil.equals("332330000"))
            return true;
        if (contaContabil.equals("332340000"))
            return true;
        if (contaContabil.equals("332350000"))
            return true;
        if (contaContabil.equals("332410000"))
            return true;
        if (contaContabil.equals("332420000"))
            return true;
        if (contaContabil.equals("332430000"))
            return true;
        if (contaContabil.equals("332440000"))
            return true;
        if (contaContabil.equals("332450000"))
            return true;
        if (contaContabil.equals("333110101"))
            return true;
        if (contaContabil.equals("333110102"))
            return true;
        if (contaContabil.equals("333210100"))
            return true;
        if (contaContabil.equals("333210200"))
            return true;
        if (contaContabil.equals("333310100"))
            return true;
        if (contaContabil.equals("341110100"))
            return true;
        if (contaContabil.equals("341110200"))
            return true;
        if (contaContabil.equals("341119900"))
            return true;
        if (contaContabil.equals("341120100"))
            return true;
        if (contaContabil.equals("341120200"))
            return true;
        if (contaContabil.equals("341129900"))
            return true;
        if (contaContabil.equals("341130100"))
            return true;
        if (contaContabil.equals("341130200"))
            return true;
        if (contaContabil.equals("341139900"))
            return true;
        if (contaContabil.equals("341140100"))
            return true;
        if (contaContabil.equals("341140200"))
            return true;
        if (contaContabil.equals("341149900"))
            return true;
        if (contaContabil.equals("341150100"))
            return true;
        if (contaContabil.equals("341150200"))
            return true;
        if (contaContabil.equals("341159900"))
            return true;
        if (contaContabil.equals("341210100"))
            return true;
        if (contaContabil.equals("341210200"))
            return true;
        if (contaContabil.equals("341310000"))
            return true;
        if (contaContabil.equals("341320000"))
            return true;
        if (contaContabil.equals("341330000"))
            return true;
        if (contaContabil.equals("341340000"))
            return true;
        if (contaContabil.equals("341350000"))
            return true;
        if (contaContabil.equals("341410100"))
            return true;
        if (contaContabil.equals("341419900"))
            return true;
        if (contaContabil.equals("341810000"))
            return true;
        if (contaContabil.equals("341820000"))
            return true;
        if (contaContabil.equals("341830000"))
            return true;
        if (contaContabil.equals("341840000"))
            return true;
        if (contaContabil.equals("341850000"))
            return true;
        if (contaContabil.equals("341910000"))
            return true;
        if (contaContabil.equals("342110100"))
            return true;
        if (contaContabil.equals("342110200"))
            return true;
        if (contaContabil.equals("342120100"))
            return true;
        if (contaContabil.equals("342120200"))
            return true;
        if (contaContabil.equals("342130100"))
            return true;
        if (contaContabil.equals("342130200"))
            return true;
        if (contaContabil.equals("342140100"))
            return true;
        if (contaContabil.equals("342140200"))
            return true;
        if (contaContabil.equals("342150100"))
            return true;
        if (contaContabil.equals("342150200"))
            return true;
        if (contaContabil.equals("342210100"))
            return true;
        if (contaContabil.equals("342210200"))
            return true;
        if (contaContabil.equals("342310101"))
            return true;
        if (contaContabil.equals("342310102"))
            return true;
        if (contaContabil.equals("342310103"))
            return true;
        if (contaContabil.equals("342310199"))
            return true;
        if (contaContabil.equals("342310201"))
            return true;
        if (contaContabil.equals("342310202"))
            return true;
        if (contaContabil.equals("342310203"))
            return true;
        if (contaContabil.equals("342310299"))
            return true;
        if (contaContabil.equals("342310301"))
            return true;
        if (contaContabil.equals("342310302"))
            return true;
        if (contaContabil.equals("342310303"))
            return true;
        if (contaContabil.equals("342310399"))
            return true;
        if (contaContabil.equals("342319900"))
            return true;
        // Listing a code does not cover its subdivisions. "342319900" is listed, and "342319901"
        // through "342319903" each need their own line. "342319904" has none, so it returns false
        // even though "342319900" is listed.
        if (contaContabil.equals("342319901"))
            return true;
        if (contaContabil.equals("342319902"))
            return true;
        if (contaContabil.equals("342319903"))
            return true;
        if (contaContabil.equals("342320000"))
            return true;
        if (contaContabil.equals("342330000"))
            return true;
        if (contaContabil.equals("342340000"))
            return true;
        if (contaContabil.equals("342350000"))
            return true;
        if (contaContabil.equals("342410100"))
            return true;
        if (contaContabil.equals("342410200"))
            return true;
        if (contaContabil.equals("342410300"))
            return true;
        if (contaContabil.equals("342419900"))
            return true;
        if (contaContabil.equals("342420000"))
            return true;
        if (contaContabil.equals("342430000"))
            return true;
        if (contaContabil.equals("342440000"))
            return true;
        if (contaContabil.equals("342450000"))
            return true;
        if (contaContabil.equals("342510000"))
            return true;
        if (contaContabil.equals("342520101"))
            return true;
        if (contaContabil.equals("342520102"))
            return true;
        if (contaContabil.equals("342520199"))
            return true;
        if (contaContabil.equals("342520201"))
            return true;
        if (contaContabil.equals("342520202"))
            return true;
        if (contaContabil.equals("342520299"))
            return true;
        if (contaContabil.equals("342529900"))
            return true;
        if (contaContabil.equals("342530000"))
            return true;
        if (contaContabil.equals("342540000"))
            return true;
        if (contaContabil.equals("342550000"))
            return true;
        if (contaContabil.equals("342910000"))
            return true;
        if (contaContabil.equals("342920000"))
            return true;
        if (contaContabil.equals("342930000"))
            return true;
        if (contaContabil.equals("342940000"))
            return true;
        if (contaContabil.equals("342950000"))
            return true;
        if (contaContabil.equals("343110100"))
            return true;
        if (contaContabil.equals("343110200"))
            return true;
        if (contaContabil.equals("343120000"))
            return true;
        if (contaContabil.equals("343130100"))
            return true;
        if (contaContabil.equals("343140100"))
            return true;
        if (contaContabil.equals("343150100"))
            return true;
        if (contaContabil.equals("343210100"))
            return true;
        if (contaContabil.equals("343210200"))
            return true;
        if (contaContabil.equals("343310100"))
            return true;
        if (contaContabil.equals("343320000"))
            return true;
        if (contaContabil.equals("343330100"))
            return true;
        if (contaContabil.equals("343340100"))
            return true;
        if (contaContabil.equals("343350100"))
            return true;
        if (contaContabil.equals("343410100"))
            return true;
        if (contaContabil.equals("343410200"))
            return true;
        if (contaContabil.equals("343910101"))
            return true;
        if (contaContabil.equals("343910102"))
            return true;
        if (contaContabil.equals("343910170"))
            return true;
        if (contaContabil.equals("343910199"))
            return true;
        if (contaContabil.equals("343919900"))
            return true;
        if (contaContabil.equals("343920000"))
            return true;
        if (contaContabil.equals("343930101"))
            return true;
        if (contaContabil.equals("343930102"))
            return true;
        if (contaContabil.equals("343930170"))
            return true;
        if (contaContabil.equals("343930171"))
            return true;
        if (contaContabil.equals("343930199"))
            return true;
        if (contaContabil.equals("343930200"))
            return true;
        if (contaContabil.equals("343940100"))
            return true;
        if (contaContabil.equals("343940200"))
            return true;
        if (contaContabil.equals("343950100"))
            return true;
        if (contaContabil.equals("343950200"))
            return true;
        if (contaContabil.equals("344010000"))
            return true;
        if (contaContabil.equals("344110000"))
            return true;
        if (contaContabil.equals("344120000"))
            return true;
        if (contaContabil.equals("344130000"))
            return true;
        if (contaContabil.equals("344140000"))
            return true;
        if (contaContabil.equals("344150000"))
            return true;
        if (contaContabil.equals("349110000"))
            return true;
        if (contaContabil.equals("349120000"))
            return true;
        if (contaContabil.equals("349130000"))
            return true;
        if (contaContabil.equals("349140000"))
            return true;
        if (contaContabil.equals("349150000"))
            return true;
        if (contaContabil.equals("349210000"))
            return true;
        if (contaContabil.equals("349220000"))
            return true;
        if (contaContabil.equals("349230000"))
            return true;
        if (contaContabil.equals("349240000"))
            return true;
        if (contaContabil.equals("349250000"))
            return true;
        if (contaContabil.equals("349910000"))
            return true;
        if (contaContabil.equals("349920000"))
            return true;
        if (contaContabil.equals("349930000"))
            return true;
        if (contaContabil.equals("349940000"))
            return true;
        if (contaContabil.equals("349950000"))
            return true;
        if (contaContabil.equals("351120100"))
            return true;
        if (contaContabil.equals("351120200"))
            return true;
        if (contaContabil.equals("351120300"))
            return true;
        if (contaContabil.equals("351120400"))
            return true;
        if (contaContabil.equals("351120500"))
            return true;
        if (contaContabil.equals("351120800"))
            return true;
        if (contaContabil.equals("351120900"))
            return true;
        if (contaContabil.equals("351121300"))
            return true;
        if (contaContabil.equals("351129900"))
            return true;
        if (contaContabil.equals("351220101"))
            return true;
        if (contaContabil.equals("351220102"))
            return true;
        if (contaContabil.equals("351220103"))
            return true;
        if (contaContabil.equals("351220104"))
            return true;
        if (contaContabil.equals("351220199"))
            return true;
        if (contaContabil.equals("351220201"))
            return true;
        if (contaContabil.equals("351220202"))
            return true;
        if (contaContabil.equals("351220203"))
            return true;
        if (contaContabil.equals("351220204"))
            return true;
        if (contaContabil.equals("351220205"))
            return true;
        if (contaContabil.equals("351220206"))
            return true;
        if (contaContabil.equals("351220299"))
            return true;
        if (contaContabil.equals("351229900"))
            return true;
        if (contaContabil.equals("351320101"))
            return true;
        if (contaContabil.equals("351320102"))
            return true;
        if (contaContabil.equals("351320199"))
            return true;
        if (contaContabil.equals("351320201"))
            return true;
        if (contaContabil.equals("351320202"))
            return true;
        if (contaContabil.equals("351320203"))
            return true;
        if (contaContabil.equals("351320299"))
            return true;
        if (contaContabil.equals("352310000"))
            return true;
        if (contaContabil.equals("352330100"))
            return true;
        if (contaContabil.equals("352330200"))
            return true;
        if (contaContabil.equals("352330300"))
            return true;
        if (contaContabil.equals("352330400"))
            return true;
        if (contaContabil.equals("352339900"))
            return true;
        if (contaContabil.equals("352340100"))
            return true;
        if (contaContabil.equals("352340200"))
            return true;
        if (contaContabil.equals("352340300"))
            return true;
        if (contaContabil.equals("352340400"))
            return true;
        if (contaContabil.equals("352349900"))
            return true;
        if (contaContabil.equals("352350100"))
            return true;
        if (contaContabil.equals("352350200"))
            return true;
        if (contaContabil.equals("352350300"))
            return true;
        if (contaContabil.equals("352350400"))
            return true;
        if (contaContabil.equals("352359900"))
            return true;
        if (contaContabil.equals("352410000"))
            return true;
        if (contaContabil.equals("352430000"))
            return true;
        if (contaContabil.equals("352440000"))
            return true;
        if (contaContabil.equals("352450000"))
            return true;
        if (contaContabil.equals("353110100"))
            return true;
        if (contaContabil.equals("353110200"))
            return true;
        if (contaContabil.equals("353110300"))
            return true;
        if (contaContabil.equals("353119900"))
            return true;
        if (contaContabil.equals("353210100"))
            return true;
        if (contaContabil.equals("353219900"))
            return true;
        if (contaContabil.equals("354010000"))
            return true;
        if (contaContabil.equals("354110000"))
            return true;
        if (contaContabil.equals("355010000"))
            return true;
        if (contaContabil.equals("355110000"))
            return true;
        if (contaContabil.equals("356010000"))
            return true;
        if (contaContabil.equals("356110000"))
            return true;
        if (contaContabil.equals("357130100"))
            return true;
        if (contaContabil.equals("357130200"))
            return true;
        if (contaContabil.equals("357130300"))
            return true;
        if (contaContabil.equals("357130400"))
            return true;
        if (contaContabil.equals("357130500"))
            return true;
        if (contaContabil.equals("357130600"))
            return true;
        if (contaContabil.equals("357130700"))
            return true;
        if (contaContabil.equals("357140100"))
            return true;
        if (contaContabil.equals("357140200"))
            return true;
        if (contaContabil.equals("357140300"))
            return true;
        if (contaContabil.equals("357140400"))
            return true;
        if (contaContabil.equals("357140500"))
            return true;
        if (contaContabil.equals("357140600"))
            return true;
        if (contaContabil.equals("357140700"))
            return true;
        if (contaContabil.equals("357150100"))
            return true;
        if (contaContabil.equals("357150200"))
            return true;
        if (contaContabil.equals("357150300"))
            return true;
        if (contaContabil.equals("357150400"))
            return true;
        if (contaContabil.equals("357150500"))
            return true;
        if (contaContabil.equals("357150600"))
            return true;
        if (contaContabil.equals("357150700"))
            return true;
        if (contaContabil.equals("357210100"))
            return true;
        if (contaContabil.equals("357210200"))
            return true;
        if (contaContabil.equals("357210300"))
            return true;
        if (contaContabil.equals("357210400"))
            return true;
        if (contaContabil.equals("357210500"))
            return true;
        if (contaContabil.equals("357210600"))
            return true;
        if (contaContabil.equals("357210700"))
            return true;
        if (contaContabil.equals("359010100"))
            return true;
        if (contaContabil.equals("359110000"))
            return true;
        // A second comparison against a code already tested just above can never be reached for
        // that code, because the first match has already returned true. It adds one comparison for
        // every code that misses both lines.
        if (contaContabil.equals("359110000"))
            return true;
        if (contaContabil.equals("359120000"))
            return true;
        if (contaContabil.equals("359130000"))
            return true;
        if (contaContabil.equals("359140000"))
            return true;
        if (contaContabil.equals("361110101"))
            return true;
        if (contaContabil.equals("361110102"))
            return true;
        if (contaContabil.equals("361110103"))
            return true;
        if (contaContabil.equals("361110104"))
            return true;
        if (contaContabil.equals("361110105"))
            return true;
        if (contaContabil.equals("361110106"))
            return true;
        if (contaContabil.equals("361110107"))
            return true;
        if (contaContabil.equals("361110108"))
            return true;
        if (contaContabil.equals("361110109"))
            return true;
        if (contaContabil.equals("361110110"))
            return true;
        if (contaContabil.equals("361110199"))
            return true;
        if (contaContabil.equals("361110201"))
            return true;
        if (contaContabil.equals("361110202"))
            return true;
        if (contaContabil.equals("361110203"))
            return true;
        if (contaContabil.equals("361110204"))
            return true;
        if (contaContabil.equals("361110205"))
            return true;
        if (contaContabil.equals("361110206"))
            return true;
        if (contaContabil.equals("361110299"))
            return true;
        if (contaContabil.equals("361210000"))
            return true;
        if (contaContabil.equals("361310000"))
            return true;
        if (contaContabil.equals("361410100"))
            return true;
        if (contaContabil.equals("361410200"))
            return true;
        if (contaContabil.equals("361410300"))
            return true;
        if (contaContabil.equals("361410500"))
            return true;
        if (contaContabil.equals("361419900"))
            return true;
        if (contaContabil.equals("361420100"))
            return true;
        if (contaContabil.equals("361420200"))
            return true;
        if (contaContabil.equals("361420300"))
            return true;
        if (contaContabil.equals("361420500"))
            return true;
        if (contaContabil.equals("361429900"))
            return true;
        if (contaContabil.equals("361430100"))
            return true;
        if (contaContabil.equals("361430200"))
            return true;
        if (contaContabil.equals("361430300"))
            return true;
        if (contaContabil.equals("361430500"))
            return true;
        if (contaContabil.equals("361439900"))
            return true;
        if (contaContabil.equals("361440100"))
            return true;
        if (contaContabil.equals("361440200"))
            return true;
        if (contaContabil.equals("361440300"))
            return true;
        if (contaContabil.equals("361440500"))
            return true;
        if (contaContabil.equals("361449900"))
            return true;
        if (contaContabil.equals("361450100"))
            return true;
        if (contaContabil.equals("361450200"))
            return true;
        if (contaContabil.equals("361450300"))
            return true;
        if (contaContabil.equals("361450500"))
            return true;
        if (contaContabil.equals("361459900"))
            return true;
        if (contaContabil.equals("361510101"))
            return true;
        if (contaContabil.equals("361510102"))
            return true;
        if (contaContabil.equals("361510103"))
            return true;
        if (contaContabil.equals("361510104"))
            return true;
        if (contaContabil.equals("361510105"))
            return true;
        if (contaContabil.equals("361510106"))
            return true;
        if (contaContabil.equals("361510107"))
            return true;
        if (contaContabil.equals("361510108"))
            return true;
        if (contaContabil.equals("361510109"))
            return true;
        if (contaContabil.equals("361510110"))
            return true;
        if (contaContabil.equals("361510199"))
            return true;
        if (contaContabil.equals("361510201"))
            return true;
        if (contaContabil.equals("361510202"))
            return true;
        if (contaContabil.equals("361510203"))
            return true;
        if (contaContabil.equals("361510204"))
            return true;
        if (contaContabil.equals("361510205"))
            return true;
        if (contaContabil.equals("361510206"))
            return true;
        if (contaContabil.equals("361510299"))
            return true;
        if (contaContabil.equals("361510300"))
            return true;
        if (contaContabil.equals("361610100"))
            return true;
        if (contaContabil.equals("361610200"))
            return true;
        if (contaContabil.equals("361610300"))
            return true;
        if (contaContabil.equals("361610400"))
            return true;
        if (contaContabil.equals("361619900"))
            return true;
        if (contaContabil.equals("361710100"))
            return true;
        if (contaContabil.equals("361710200"))
            return true;
        if (contaContabil.equals("361710300"))
            return true;
        if (contaContabil.equals("361710400"))
            return true;
        if (contaContabil.equals("361710500"))
            return true;
        if (contaContabil.equals("361710600"))
            return true;
        if (contaContabil.equals("361710701"))
            return true;
        if (contaContabil.equals("361710702"))
            return true;
        if (contaContabil.equals("361710703"))
            return true;
        if (contaContabil.equals("361719800"))
            return true;
        if (contaContabil.equals("361719900"))
            return true;
        if (contaContabil.equals("361720100"))
            return true;
        if (contaContabil.equals("361720200"))
            return true;
        if (contaContabil.equals("361720300"))
            return true;
        if (contaContabil.equals("361720400"))
            return true;
        if (contaContabil.equals("361720500"))
            return true;
        if (contaContabil.equals("361720600"))
            return true;
        if (contaContabil.equals("361729900"))
            return true;
        if (contaContabil.equals("361730100"))
            return true;
        if (contaContabil.equals("361730200"))
            return true;
        if (contaContabil.equals("361730300"))
            return true;
        if (contaContabil.equals("361730400"))
            return true;
        if (contaContabil.equals("361730500"))
            return true;
        if (contaContabil.equals("361730600"))
            return true;
        if (contaContabil.equals("361739900"))
            return true;
        if (contaContabil.equals("361740100"))
            return true;
        if (contaContabil.equals("361740200"))
            return true;
        if (contaContabil.equals("361740300"))
            return true;
        if (contaContabil.equals("361740400"))
            return true;
        if (contaContabil.equals("361740500"))
            return true;
        if (contaContabil.equals("361740600"))
            return true;
        if (contaContabil.equals("361749900"))
            return true;
        if (contaContabil.equals("361750100"))
            return true;
        if (contaContabil.equals("361750200"))
            return true;
        if (contaContabil.equals("361750300"))
            return true;
        if (contaContabil.equals("361750400"))
            return true;
        if (contaContabil.equals("361750500"))
            return true;
        if (contaContabil.equals("361750600"))
            return true;
        if (contaContabil.equals("361759900"))
            return true;
        if (contaContabil.equals("361810100"))
            return true;
        if (contaContabil.equals("361810200"))
            return true;
        if (contaContabil.equals("361810300"))
            return true;
        if (contaContabil.equals("361810400"))
            return true;
        if (contaContabil.equals("361810500"))
            return true;
        if (contaContabil.equals("361810600"))
            return true;
        if (contaContabil.equals("361810700"))
            return true;
        if (contaContabil.equals("361810800"))
            return true;
        if (contaContabil.equals("362110100"))
            return true;
        if (contaContabil.equals("362110200"))
            return true;
        if (contaContabil.equals("362110300"))
            return true;
        if (contaContabil.equals("362110400"))
            return true;
        if (contaContabil.equals("362120000"))
            return true;
        if (contaContabil.equals("362130000"))
            return true;
        if (contaContabil.equals("362140000"))
            return true;
        if (contaContabil.equals("362150000"))
            return true;
        if (contaContabil.equals("362210101"))
            return true;
        if (contaContabil.equals("362210102"))
            return true;
        if (contaContabil.equals("362210103"))
            return true;
        if (contaContabil.equals("362210104"))
            return true;
        if (contaContabil.equals("362210105"))
            return true;
        if (contaContabil.equals("362210106"))
            return true;
        if (contaContabil.equals("362210107"))
            return true;
        if (contaContabil.equals("362210108"))
            return true;
        if (contaContabil.equals("362210109"))
            return true;
        if (contaContabil.equals("362210110"))
            return true;
        if (contaContabil.equals("362210199"))
            return true;
        if (contaContabil.equals("362210200"))
            return true;
        if (contaContabil.equals("362310100"))
            return true;
        if (contaContabil.equals("362310200"))
            return true;
        if (contaContabil.equals("362310300"))
            return true;
        if (contaContabil.equals("362319900"))
            return true;
        if (contaContabil.equals("362910000"))
            return true;
        if (contaContabil.equals("362920000"))
            return true;
        if (contaContabil.equals("362930000"))
            return true;
        if (contaContabil.equals("362940000"))
            return true;
        if (contaContabil.equals("362950000"))
            return true;
        if (contaContabil.equals("363110101"))
            return true;
        if (contaContabil.equals("363110102"))
            return true;
        if (contaContabil.equals("363110103"))
            return true;
        if (contaContabil.equals("363110104"))
            return true;
        if (contaContabil.equals("363110105"))
            return true;
        if (contaContabil.equals("363110106"))
            return true;
        if (contaContabil.equals("363110107"))
            return true;
        if (contaContabil.equals("363110108"))
            return true;
        if (contaContabil.equals("363110109"))
            return true;
        if (contaContabil.equals("363110110"))
            return true;
        if (contaContabil.equals("363110199"))
            return true;
        if (contaContabil.equals("363110200"))
            return true;
        if (contaContabil.equals("363210100"))
            return true;
        if (contaContabil.equals("363210200"))
            return true;
        if (contaContabil.equals("363210300"))
            return true;
        if (contaContabil.equals("363219900"))
            return true;
        if (contaContabil.equals("363310100"))
            return true;
        if (contaContabil.equals("363310200"))
            return true;
        if (contaContabil.equals("363310300"))
            return true;
        if (contaContabil.equals("363310400"))
            return true;
        if (contaContabil.equals("363310500"))
            return true;
        if (contaContabil.equals("363310600"))
            return true;
        if (contaContabil.equals("363310700"))
            return true;
        if (contaContabil.equals("363319900"))
            return true;
        if (contaContabil.equals("363910000"))
            return true;
        if (contaContabil.equals("364010000"))
            return true;
        if (contaContabil.equals("364110000"))
            return true;
        if (contaContabil.equals("364120000"))
            return true;
        if (contaContabil.equals("364130000"))
            return true;
        if (contaContabil.equals("364140000"))
            return true;
        if (contaContabil.equals("364150000"))
            return true;
        if (contaContabil.equals("365010101"))
            return true;
        if (contaContabil.equals("365010102"))
            return true;
        if (contaContabil.equals("365010103"))
            return true;
        if (contaContabil.equals("365010104"))
            return true;
        if (contaContabil.equals("365010105"))
            return true;
        if (contaContabil.equals("365010106"))
            return true;
        if (contaContabil.equals("365010107"))
            return true;
        if (contaContabil.equals("365010108"))
            return true;
        if (contaContabil.equals("365010109"))
            return true;
        if (contaContabil.equals("365010110"))
            return true;
        if (contaContabil.equals("365010111"))
            return true;
        if (contaContabil.equals("365010112"))
            return true;
        if (contaContabil.equals("365010113"))
            return true;
        if (contaContabil.equals("365010114"))
            return true;
        if (contaContabil.equals("365010115"))
            return true;
        if (contaContabil.equals("365010116"))
            return true;
        if (contaContabil.equals("365010117"))
            return true;
        if (contaContabil.equals("365010118"))
            return true;
        if (contaContabil.equals("365010119"))
            return true;
        if (contaContabil.equals("365010120"))
            return true;
        if (contaContabil.equals("365010121"))
            return true;
        if (contaContabil.equals("365010122"))
            return true;
        if (contaContabil.equals("365010123"))
            return true;
        if (contaContabil.equals("365010124"))
            return true;
        if (contaContabil.equals("365010125"))
            return true;
        if (contaContabil.equals("365010126"))
            return true;
        if (contaContabil.equals("365010127"))
            return true;
        if (contaContabil.equals("365010128"))
            return true;
        if (contaContabil.equals("365010200"))
            return true;
        if (contaContabil.equals("365010300"))
            return true;
        if (contaContabil.equals("365010400"))
            return true;
        if (contaContabil.equals("365010500"))
            return true;
        if (contaContabil.equals("365010600"))
            return true;
        if (contaContabil.equals("365010700"))
            return true;
        if (contaContabil.equals("365010800"))
            return true;
        if (contaContabil.equals("365110100"))
            return true;
        if (contaContabil.equals("365110200"))
            return true;
        if (contaContabil.equals("365110300"))
            return true;
        if (contaContabil.equals("365110400"))
            return true;
        if (contaContabil.equals("365110500"))
            return true;
        if (contaContabil.equals("365110600"))
            return true;
        if (contaContabil.equals("365110700"))
            return true;
        if (contaContabil.equals("365110800"))
            return true;
        if (contaContabil.equals("365119900"))
            return true;
        if (contaContabil.equals("371110100"))
            return true;
        if (contaContabil.equals("371110200"))
            return true;
        if (contaContabil.equals("371110300"))
            return true;
        if (contaContabil.equals("371110400"))
            return true;
        if (contaContabil.equals("371110500"))
            return true;
        if (contaContabil.equals("371110600"))
            return true;
        if (contaContabil.equals("371110700"))
            return true;
        if (contaContabil.equals("371110800"))
            return true;
        if (contaContabil.equals("371110900"))
            return true;
        if (contaContabil.equals("371111000"))
            return true;
        if (contaContabil.equals("371111100"))
            return true;
        if (contaContabil.equals("371119900"))
            return true;
        if (contaContabil.equals("371120000"))
            return true;
        if (contaContabil.equals("371130000"))
            return true;
        if (contaContabil.equals("371140000"))
            return true;
        if (contaContabil.equals("371150000"))
            return true;
        if (contaContabil.equals("371210100"))
            return true;
        if (contaContabil.equals("371210200"))
            return true;
        if (contaContabil.equals("371219900"))
            return true;
        if (contaContabil.equals("371220000"))
            return true;
        if (contaContabil.equals("371230000"))
            return true;
        if (contaContabil.equals("371240000"))
            return true;
        if (contaContabil.equals("371250000"))
            return true;
        if (contaContabil.equals("371310100"))
            return true;
        if (contaContabil.equals("371320000"))
            return true;
        if (contaContabil.equals("371330000"))
            return true;
        if (contaContabil.equals("371340000"))
            return true;
        if (contaContabil.equals("371350000"))
            return true;
        if (contaContabil.equals("372110100"))
            return true;
        if (contaContabil.equals("372110200"))
            return true;
        if (contaContabil.equals("372110300"))
            return true;
        if (contaContabil.equals("372110400"))
            return true;
        if (contaContabil.equals("372110500"))
            return true;
        if (contaContabil.equals("372119900"))
            return true;
        if (contaContabil.equals("372120000"))
            return true;
        if (contaContabil.equals("372130100"))
            return true;
        if (contaContabil.equals("372130200"))
            return true;
        if (contaContabil.equals("372130300"))
            return true;
        if (contaContabil.equals("372130400"))
            return true;
        if (contaContabil.equals("372130500"))
            return true;
        if (contaContabil.equals("372139900"))
            return true;
        if (contaContabil.equals("372140000"))
            return true;
        if (contaContabil.equals("372150000"))
            return true;
        if (contaContabil.equals("372210000"))
            return true;
        if (contaContabil.equals("372220000"))
            return true;
        if (contaContabil.equals("372230000"))
            return true;
        if (contaContabil.equals("372240000"))
            return true;
        if (contaContabil.equals("372250000"))
            return true;
        if (contaContabil.equals("372310000"))
            return true;
        if (contaContabil.equals("372320000"))
            return true;
        if (contaContabil.equals("372330000"))
            return true;
        if (contaContabil.equals("372340000"))
            return true;
        if (contaContabil.equals("372350000"))
            return true;
        if (contaContabil.equals("372910100"))
            return true;
        if (contaContabil.equals("372919900"))
            return true;
        if (contaContabil.equals("372920000"))
            return true;
        if (contaContabil.equals("372930000"))
            return true;
        if (contaContabil.equals("372940000"))
            return true;
        if (contaContabil.equals("372950000"))
            return true;
        if (contaContabil.equals("381010000"))
            return true;
        if (contaContabil.equals("381020000"))
            return true;
        if (contaContabil.equals("381030000"))
            return true;
        if (contaContabil.equals("381040000"))
            return true;
        if (contaContabil.equals("381050000"))
            return true;
        if (contaContabil.equals("381110000"))
            return true;
        if (contaContabil.equals("381120000"))
            return true;
        if (contaContabil.equals("381130000"))
            return true;
        if (contaContabil.equals("381140000"))
            return true;
        if (contaContabil.equals("381150000"))
            return true;
        if (contaContabil.equals("382010000"))
            return true;
        if (contaContabil.equals("382020000"))
            return true;
        if (contaContabil.equals("382030000"))
            return true;
        if (contaContabil.equals("382040000"))
            return true;
        if (contaContabil.equals("382050000"))
            return true;
        if (contaContabil.equals("382110000"))
            return true;
        if (contaContabil.equals("382120000"))
            return true;
        if (contaContabil.equals("382130000"))
            return true;
        if (contaContabil.equals("382140000"))
            return true;
        if (contaContabil.equals("382150000"))
            return true;
        if (contaContabil.equals("383010000"))
            return true;
        if (contaContabil.equals("383020000"))
            return true;
        if (contaContabil.equals("383030000"))
            return true;
        if (contaContabil.equals("383040000"))
            return true;
        if (contaContabil.equals("383050000"))
            return true;
        if (contaContabil.equals("383110000"))
            return true;
        if (contaContabil.equals("383120000"))
            return true;
        if (contaContabil.equals("383130000"))
            return true;
        if (contaContabil.equals("383140000"))
            return true;
        if (contaContabil.equals("383150000"))
            return true;
        if (contaContabil.equals("391110000"))
            return true;
        if (contaContabil.equals("391120000"))
            return true;
        if (contaContabil.equals("391130000"))
            return true;
        if (contaContabil.equals("391140000"))
            return true;
        if (contaContabil.equals("391150000"))
            return true;
        if (contaContabil.equals("391210000"))
            return true;
        if (contaContabil.equals("391220000"))
            return true;
        if (contaContabil.equals("391230000"))
            return true;
        if (contaContabil.equals("391240000"))
            return true;
        if (contaContabil.equals("391250000"))
            return true;
        if (contaContabil.equals("391310000"))
            return true;
        if (contaContabil.equals("391320000"))
            return true;
        if (contaContabil.equals("391330000"))
            return true;
        if (contaContabil.equals("391340000"))
            return true;
        if (contaContabil.equals("391350000"))
            return true;
        if (contaContabil.equals("391410000"))
            return true;
        if (contaContabil.equals("391420000"))
            return true;
        if (contaContabil.equals("391430000"))
            return true;
        if (contaContabil.equals("391440000"))
            return true;
        if (contaContabil.equals("391450000"))
            return true;
        if (contaContabil.equals("391510000"))
            return true;
        if (contaContabil.equals("391520000"))
            return true;
        if (contaContabil.equals("391530000"))
            return true;
        if (contaContabil.equals("391540000"))
            return true;
        if (contaContabil.equals("391550000"))
            return true;
        if (contaContabil.equals("391910000"))
            return true;
        if (contaContabil.equals("391920000"))
            return true;
        if (contaContabil.equals("391930000"))
            return true;
        if (contaContabil.equals("391940000"))
            return true;
        if (contaContabil.equals("391950000"))
            return true;
        if (contaContabil.equals("392110000"))
            return true;
        if (contaContabil.equals("392120000"))
            return true;
        if (contaContabil.equals("392130000"))
            return true;
        if (contaContabil.equals("392140000"))
            return true;
        if (contaContabil.equals("392150000"))
            return true;
        if (contaContabil.equals("394110100"))
            return true;
        if (contaContabil.equals("394110200"))
            return true;
        if (contaContabil.equals("394110300"))
            return true;
        if (contaContabil.equals("394119900"))
            return true;
        if (contaContabil.equals("394210100"))
            return true;
        if (contaContabil.equals("394210200"))
            return true;
        if (contaContabil.equals("394219900"))
            return true;
        if (contaContabil.equals("394310100"))
            return true;
        if (contaContabil.equals("394319900"))
            return true;
        if (contaContabil.equals("394320000"))
            return true;
        if (contaContabil.equals("394330000"))
            return true;
        if (contaContabil.equals("394340000"))
            return true;
        if (contaContabil.equals("394350000"))
            return true;
        if (contaContabil.equals("394410100"))
            return true;
        if (contaContabil.equals("394419900"))
            return true;
        if (contaContabil.equals("394420000"))
            return true;
        if (contaContabil.equals("394430000"))
            return true;
        if (contaContabil.equals("394440000"))
            return true;
        if (contaContabil.equals("394450000"))
            return true;
        if (contaContabil.equals("394910000"))
            return true;
        if (contaContabil.equals("394920000"))
            return true;
        if (contaContabil.equals("394930000"))
            return true;
        if (contaContabil.equals("394940000"))
            return true;
        if (contaContabil.equals("394950000"))
            return true;
        if (contaContabil.equals("395010100"))
            return true;
        if (contaContabil.equals("395010200"))
            return true;
        if (contaContabil.equals("395010300"))
            return true;
        if (contaContabil.equals("395010400"))
            return true;
        if (contaContabil.equals("395010500"))
            return true;
        if (contaContabil.equals("395010600"))
            return true;
        if (contaContabil.equals("395010700"))
            return true;
        if (contaContabil.equals("395010800"))
            return true;
        if (contaContabil.equals("395019900"))
            return true;
        if (contaContabil.equals("395110100"))
            return true;
        if (contaContabil.equals("395110200"))
            return true;
        if (contaContabil.equals("395110300"))
            return true;
        if (contaContabil.equals("395110400"))
            return true;
        if (contaContabil.equals("395110500"))
            return true;
        if (contaContabil.equals("395110600"))
            return true;
        if (contaContabil.equals("395110700"))
            return true;
        if (contaContabil.equals("395110800"))
            return true;
        if (contaContabil.equals("395119900"))
            return true;
        if (contaContabil.equals("395120000"))
            return true;
        if (contaContabil.equals("395130000"))
            return true;
        if (contaContabil.equals("395140000"))
            return true;
        if (contaContabil.equals("395150000"))
            return true;
        if (contaContabil.equals("396110000"))
            return true;
        if (contaContabil.equals("396120000"))
            return true;
        if (contaContabil.equals("396130000"))
            return true;
        if (contaContabil.equals("396140000"))
            return true;
        if (contaContabil.equals("396150000"))
            return true;
        if (contaContabil.equals("396210000"))
            return true;
        if (contaContabil.equals("396310000"))
            return true;
        if (contaContabil.equals("396410000"))
            return true;
        if (contaContabil.equals("396420000"))
            return true;
        if (contaContabil.equals("396430000"))
            return true;
        if (contaContabil.equals("396440000"))
            return true;
        if (contaContabil.equals("396450000"))
            return true;
        if (contaContabil.equals("396510000"))
            return true;
        if (contaContabil.equals("396520000"))
            return true;
        if (contaContabil.equals("396530000"))
            return true;
        if (contaContabil.equals("396540000"))
            return true;
        if (contaContabil.equals("396550000"))
            return true;
        if (contaContabil.equals("397110000"))
            return true;
        if (contaContabil.equals("397120000"))
            return true;
        if (contaContabil.equals("397130000"))
            return true;
        if (contaContabil.equals("397140000"))
            return true;
        if (contaContabil.equals("397150000"))
            return true;
        if (contaContabil.equals("397210000"))
            return true;
        if (contaContabil.equals("397220000"))
            return true;
        if (contaContabil.equals("397230000"))
            return true;
        if (contaContabil.equals("397240000"))
            return true;
        if (contaContabil.equals("397250000"))
            return true;
        if (contaContabil.equals("397310000"))
            return true;
        if (contaContabil.equals("397320000"))
            return true;
        if (contaContabil.equals("397330000"))
            return true;
        if (contaContabil.equals("397340000"))
            return true;
        if (contaContabil.equals("397350000"))
            return true;
        if (contaContabil.equals("397410000"))
            return true;
        if (contaContabil.equals("397420000"))
            return true;
        if (contaContabil.equals("397430000"))
            return true;
        if (contaContabil.equals("397440000"))
            return true;
        if (contaContabil.equals("397450000"))
            return true;
        if (contaContabil.equals("397610000"))
            return true;
        if (contaContabil.equals("397710000"))
            return true;
        if (contaContabil.equals("397720000"))
            return true;
        if (contaContabil.equals("397730000"))
            return true;
        if (contaContabil.equals("397740000"))
            return true;
        if (contaContabil.equals("397750000"))
            return true;
        if (contaContabil.equals("397910000"))
            return true;
        if (contaContabil.equals("397920000"))
            return true;
        if (contaContabil.equals("397930000"))
            return true;
        if (contaContabil.equals("397940000"))
            return true;
        if (contaContabil.equals("397950000"))
            return true;
        if (contaContabil.equals("399130000"))
            return true;
        if (contaContabil.equals("399230000"))
            return true;
        if (contaContabil.equals("399240000"))
            return true;
        if (contaContabil.equals("399250000"))
            return true;
        if (contaContabil.equals("399310000"))
            return true;
        if (contaContabil.equals("399320000"))
            return true;
        if (contaContabil.equals("399330000"))
            return true;
        if (contaContabil.equals("399340000"))
            return true;
        if (contaContabil.equals("399350000"))
            return true;
        if (contaContabil.equals("399410000"))
            return true;
        if (contaContabil.equals("399420000"))
            return true;
        if (contaContabil.equals("399430000"))
            return true;
        if (contaContabil.equals("399440000"))
            return true;
        if (contaContabil.equals("399450000"))
            return true;
        if (contaContabil.equals("399510000"))
            return true;
        if (contaContabil.equals("399520000"))
            return true;
        if (contaContabil.equals("399530000"))
            return true;
        if (contaContabil.equals("399540000"))
            return true;
        if (contaContabil.equals("399550000"))
            return true;
        if (contaContabil.equals("399610000"))
            return true;
        if (contaContabil.equals("399620000"))
            return true;
        if (contaContabil.equals("399630000"))
            return true;
        if (contaContabil.equals("399640000"))
            return true;
        if (contaContabil.equals("399650000"))
            return true;
        if (contaContabil.equals("399710000"))
            return true;
        if (contaContabil.equals("399720000"))
            return true;
        if (contaContabil.equals("399730000"))
            return true;
        if (contaContabil.equals("399910100"))
            return true;
        if (contaContabil.equals("399910200"))
            return true;
        if (contaContabil.equals("399919900"))
            return true;
        if (contaContabil.equals("399920000"))
            return true;
        if (contaContabil.equals("399930000"))
            return true;
        if (contaContabil.equals("399940000"))
            return true;
        if (contaContabil.equals("399950000"))
            return true;
        if (contaContabil.equals("411210100"))
            return true;
        if (contaContabil.equals("411210200"))
            return true;
        if (contaContabil.equals("411210301"))
            return true;
        if (contaContabil.equals("411210302"))
            return true;
        if (contaContabil.equals("411210400"))
            return true;
        if (contaContabil.equals("411219700"))
            return true;
        if (contaContabil.equals("411219900"))
            return true;
        if (contaContabil.equals("411220000"))
            return true;
        if (contaContabil.equals("411230000"))
            return true;
        if (contaContabil.equals("411240000"))
            return true;
        if (contaContabil.equals("411250000"))
            return true;
        if (contaContabil.equals("411310200"))
            return true;
        if (contaContabil.equals("411319700"))
            return true;
        if (contaContabil.equals("411319900"))
            return true;
        if (contaContabil.equals("411320000"))
            return true;
        if (contaContabil.equals("411330000"))
            return true;
        if (contaContabil.equals("411340000"))
            return true;
        if (contaContabil.equals("411350000"))
            return true;
        if (contaContabil.equals("411910000"))
            return true;
        if (contaContabil.equals("411920000"))
            return true;
        if (contaContabil.equals("411930000"))
            return true;
        if (contaContabil.equals("411940000"))
            return true;
        if (contaContabil.equals("411950000"))
            return true;
        if (contaContabil.equals("412110100"))
            return true;
        if (contaContabil.equals("412110200"))
            return true;
        if (contaContabil.equals("412110300"))
            return true;
        if (contaContabil.equals("412110400"))
            return true;
        if (contaContabil.equals("412110500"))
            return true;
        if (contaContabil.equals("412110600"))
            return true;
        if (contaContabil.equals("412111101"))
            return true;
        if (contaContabil.equals("412111102"))
            return true;
        if (contaContabil.equals("412111199"))
            return true;
        if (contaContabil.equals("412111400"))
            return true;
        if (contaContabil.equals("412111501"))
            return true;
        if (contaContabil.equals("412111502"))
            return true;
        if (contaContabil.equals("412117000"))
            return true;
        if (contaContabil.equals("412117100"))
            return true;
        if (contaContabil.equals("412117200"))
            return true;
        // Only the exact suffixes listed here match. "412119711" returns true, while "412119712",
        // which has no line, returns false.
        if (contaContabil.equals("412119711"))
            return true;
        if (contaContabil.equals("412119714"))
            return true;
        if (contaContabil.equals("412119715"))
            return true;
        if (contaContabil.equals("412119770"))
            return true;
        if (contaContabil.equals("412119771"))
            return true;
        if (contaContabil.equals("412119772"))
            return true;
        if (contaContabil.equals("412119798"))
            return true;
        if (contaContabil.equals("412119799"))
            return true;
        if (contaContabil.equals("412119900"))
            return true;
        if (contaContabil.equals("412120000"))
            return true;
        if (contaContabil.equals("412130000"))
            return true;
        if (contaContabil.equals("412140000"))
            return true;
        if (contaContabil.equals("412150000"))
            return true;
        if (contaContabil.equals("412210700"))
            return true;
        if (contaContabil.equals("412210900"))
            return true;
        if (contaContabil.equals("412217000"))
            return true;
        if (contaContabil.equals("412217100"))
            return true;
        if (contaContabil.equals("412217200"))
            return true;
        if (contaContabil.equals("412217300"))
            return true;
        if (contaContabil.equals("412217400"))
            return true;
        if (contaContabil.equals("412219707"))
            return true;
        if (contaContabil.equals("412219709"))
            return true;
        if (contaContabil.equals("412219770"))
            return true;
        if (contaContabil.equals("412219771"))
            return true;
        if (contaContabil.equals("412219772"))
            return true;
        if (contaContabil.equals("412219773"))
            return true;
        if (contaContabil.equals("412219774"))
            return true;
        if (contaContabil.equals("412219798"))
            return true;
        if (contaContabil.equals("412219799"))
            return true;
        if (contaContabil.equals("412219900"))
            return true;
        if (contaContabil.equals("412220000"))
            return true;
        if (contaContabil.equals("412230000"))
            return true;
        if (contaContabil.equals("412240000"))
            return true;
        if (contaContabil.equals("412250000"))
            return true;
        if (contaContabil.equals("413110100"))
            return true;
        if (contaContabil.equals("413119700"))
            return true;
        if (contaContabil.equals("413120000"))
            return true;
        if (contaContabil.equals("413130000"))
            return true;
        if (contaContabil.equals("413140000"))
            return true;
        if (contaContabil.equals("413150000"))
            return true;
        if (contaContabil.equals("413210100"))
            return true;
        if (contaContabil.equals("413219700"))
            return true;
        if (contaContabil.equals("413220000"))
            return true;
        if (contaContabil.equals("413230000"))
            return true;
        if (contaContabil.equals("413240000"))
            return true;
        if (contaContabil.equals("413250000"))
            return true;
        if (contaContabil.equals("413310100"))
            return true;
        if (contaContabil.equals("413319700"))
            return true;
        if (contaContabil.equals("413320000"))
            return true;
        if (contaContabil.equals("413330000"))
            return true;
        if (contaContabil.equals("413340000"))
            return true;
        if (contaContabil.equals("413350000"))
            return true;
        if (contaContabil.equals("413410100"))
            return true;
        if (contaContabil.equals("413419700"))
            return true;
        if (contaContabil.equals("413420000"))
            return true;
        if (contaContabil.equals("413430000"))
            return true;
        if (contaContabil.equals("413440000"))
            return true;
        if (contaContabil.equals("413450000"))
            return true;
        if (contaContabil.equals("413910100"))
            return true;
        if (contaContabil.equals("413919700"))
            return true;
        if (contaContabil.equals("413920000"))
            return true;
        if (contaContabil.equals("413930000"))
            return true;
        if (contaContabil.equals("413940000"))
            return true;
        if (contaContabil.equals("413950000"))
            return true;
        if (contaContabil.equals("421110201"))
            return true;
        if (contaContabil.equals("421110202"))
            return true;
        if (contaContabil.equals("421110203"))
            return true;
        if (contaContabil.equals("421110204"))
            return true;
        if (contaContabil.equals("421110205"))
            return true;
        if (contaContabil.equals("421110206"))
            return true;
        if (contaContabil.equals("421110299"))
            return true;
        if (contaContabil.equals("421110300"))
            return true;
        if (contaContabil.equals("421119701"))
            return true;
        if (contaContabil.equals("421119900"))
            return true;
        if (contaContabil.equals("421120101"))
            return true;
        if (contaContabil.equals("421120102"))
            return true;
        if (contaContabil.equals("421120199"))
            return true;
        if (contaContabil.equals("421120300"))
            return true;
        if (contaContabil.equals("421129701"))
            return true;
        if (contaContabil.equals("421129900"))
            return true;
        if (contaContabil.equals("421130101"))
            return true;
        if (contaContabil.equals("421130102"))
            return true;
        if (contaContabil.equals("421130199"))
            return true;
        if (contaContabil.equals("421139701"))
            return true;
        if (contaContabil.equals("421139900"))
            return true;
        if (contaContabil.equals("421140101"))
            return true;
        if (contaContabil.equals("421140102"))
            return true;
        if (contaContabil.equals("421140199"))
            return true;
        if (contaContabil.equals("421149701"))
            return true;
        if (contaContabil.equals("421149900"))
            return true;
        if (contaContabil.equals("421150101"))
            return true;
        if (contaContabil.equals("421150102"))
            return true;
        if (contaContabil.equals("421150199"))
            return true;
        if (contaContabil.equals("421159701"))
            return true;
        if (contaContabil.equals("421159900"))
            return true;
        if (contaContabil.equals("421910000"))
            return true;
        if (contaContabil.equals("422010000"))
            return true;
        if (contaContabil.equals("422110000"))
            return true;
        if (contaContabil.equals("422120000"))
            return true;
        if (contaContabil.equals("422130000"))
            return true;
        if (contaContabil.equals("423010100"))
            return true;
        if (contaContabil.equals("423110100"))
            return true;
        if (contaContabil.equals("423120000"))
            return true;
        if (contaContabil.equals("423150000"))
            return true;
        if (contaContabil.equals("424010000"))
            return true;
        if (contaContabil.equals("424100000"))
            return true;
        if (contaContabil.equals("424110000"))
            return true;
        if (contaContabil.equals("424120000"))
            return true;
        if (contaContabil.equals("424130000"))
            return true;
        if (contaContabil.equals("431110100"))
            return true;
        if (contaContabil.equals("431111101"))
            return true;
        if (contaContabil.equals("431111102"))
            return true;
        if (contaContabil.equals("431111103"))
            return true;
        if (contaContabil.equals("431111199"))
            return true;
        if (contaContabil.equals("431111201"))
            return true;
        if (contaContabil.equals("431111202"))
            return true;
        if (contaContabil.equals("431111203"))
            return true;
        if (contaContabil.equals("431111204"))
            return true;
        if (contaContabil.equals("431111205"))
            return true;
        if (contaContabil.equals("431111206"))
            return true;
        if (contaContabil.equals("431111207"))
            return true;
        if (contaContabil.equals("431111208"))
            return true;
        if (contaContabil.equals("431111209"))
            return true;
        if (contaContabil.equals("431111210"))
            return true;
        if (contaContabil.equals("431111299"))
            return true;
        if (contaContabil.equals("431111300"))
            return true;
        if (contaContabil.equals("431111401"))
            return true;
        if (contaContabil.equals("431111402"))
            return true;
        if (contaContabil.equals("431111403"))
            return true;
        if (contaContabil.equals("431111404"))
            return true;
        if (contaContabil.equals("431111405"))
            return true;
        if (contaContabil.equals("431111499"))
            return true;
        if (contaContabil.equals("431111599"))
            return true;
        if (contaContabil.equals("431111600"))
            return true;
        if (contaContabil.equals("431119900"))
            return true;
        if (contaContabil.equals("431120000"))
            return true;
        if (contaContabil.equals("431130000"))
            return true;
        if (contaContabil.equals("431140000"))
            return true;
        if (contaContabil.equals("431150000"))
            return true;
        if (contaContabil.equals("431919701"))
            return true;
        if (contaContabil.equals("431919702"))
            return true;
        if (contaContabil.equals("431919703"))
            return true;
        if (contaContabil.equals("431919705"))
            return true;
        if (contaContabil.equals("431919706"))
            return true;
        if (contaContabil.equals("431919707"))
            return true;
        if (contaContabil.equals("431919708"))
            return true;
        if (contaContabil.equals("431919900"))
            return true;
        if (contaContabil.equals("431920000"))
            return true;
        if (contaContabil.equals("431930000"))
            return true;
        if (contaContabil.equals("431940000"))
            return true;
        if (contaContabil.equals("431950000"))
            return true;
        if (contaContabil.equals("432110000"))
            return true;
        if (contaContabil.equals("432120000"))
            return true;
        if (contaContabil.equals("432130000"))
            return true;
        if (contaContabil.equals("432140000"))
            return true;
        if (contaContabil.equals("432150000"))
            return true;
        if (contaContabil.equals("432919701"))
            return true;
        if (contaContabil.equals("432919702"))
            return true;
        if (contaContabil.equals("432919703"))
            return true;
        if (contaContabil.equals("432919704"))
            return true;
        if (contaContabil.equals("432919705"))
            return true;
        if (contaContabil.equals("432919706"))
            return true;
        if (contaContabil.equals("432919707"))
            return true;
        if (contaContabil.equals("432919708"))
            return true;
        if (contaContabil.equals("432919900"))
            return true;
        if (contaContabil.equals("432920000"))
            return true;
        if (contaContabil.equals("432930000"))
            return true;
        if (contaContabil.equals("432940000"))
            return true;
        if (contaContabil.equals("432950000"))
            return true;
        if (contaContabil.equals("433110100"))
            return true;
        if (contaContabil.equals("433110200"))
            return true;
        if (contaContabil.equals("433110300"))
            return true;
        if (contaContabil.equals("433110400"))
            return true;
        if (contaContabil.equals("433110500"))
            return true;
        if (contaContabil.equals("433110600"))
            return true;
        if (contaContabil.equals("433110700"))
            return true;
        if (contaContabil.equals("433110800"))
            return true;
        if (contaContabil.equals("433110900"))
            return true;
        if (contaContabil.equals("433111000"))
            return true;
        if (contaContabil.equals("433111100"))
            return true;
        if (contaContabil.equals("433111200"))
            return true;
        if (contaContabil.equals("433111300"))
            return true;
        if (contaContabil.equals("433111400"))
            return true;
        if (contaContabil.equals("433111500"))
            return true;
        if (contaContabil.equals("433111600"))
            return true;
        if (contaContabil.equals("433111700"))
            return true;
        if (contaContabil.equals("433111800"))
            return true;
        if (contaContabil.equals("433111900"))
            return true;
        if (contaContabil.equals("433112000"))
            return true;
        if (contaContabil.equals("433112100"))
            return true;
        if (contaContabil.equals("433112200"))
            return true;
        if (contaContabil.equals("433112300"))
            return true;
        if (contaContabil.equals("433112400"))
            return true;
        if (contaContabil.equals("433112500"))
            return true;
        if (contaContabil.equals("433112600"))
            return true;
        if (contaContabil.equals("433112700"))
            return true;
        if (contaContabil.equals("433112800"))
            return true;
        if (contaContabil.equals("433112900"))
            return true;
        if (contaContabil.equals("433113000"))
            return true;
        if (contaContabil.equals("433113100"))
            return true;
        if (contaContabil.equals("433113200"))
            return true;
        if (contaContabil.equals("433113300"))
            return true;
        if (contaContabil.equals("433113400"))
            return true;
        if (contaContabil.equals("433113500"))
            return true;
        if (contaContabil.equals("433113600"))
            return true;
        if (contaContabil.equals("433113700"))
            return true;
        if (contaContabil.equals("433113800"))
            return true;
        if (contaContabil.equals("433113900"))
            return true;
        if (contaContabil.equals("433114000"))
            return true;
        if (contaContabil.equals("433114100"))
            return true;
        if (contaContabil.equals("433114200"))
            return true;
        if (contaContabil.equals("433114300"))
            return true;
        if (contaContabil.equals("433114400"))
            return true;
        if (contaContabil.equals("433114500"))
            return true;
        if (contaContabil.equals("433114600"))
            return true;
        if (contaContabil.equals("433114700"))
            return true;
        if (contaContabil.equals("433114800"))
            return true;
        if (contaContabil.equals("433114900"))
            return true;
        if (contaContabil.equals("433115000"))
            return true;
        if (contaContabil.equals("433115100"))
            return true;
        if (contaContabil.equals("433115200"))
            return true;
        if (contaContabil.equals("433115300"))
            return true;
        if (contaContabil.equals("433115400"))
            return true;
        if (contaContabil.equals("433115500"))
            return true;
        if (contaContabil.equals("433115600"))
            return true;
        if (contaContabil.equals("433115700"))
            return true;
        if (contaContabil.equals("433115800"))
            return true;
        if (contaContabil.equals("433115900"))
            return true;
        if (contaContabil.equals("433116000"))
            return true;
        if (contaContabil.equals("433116100"))
            return true;
        if (contaContabil.equals("433119800"))
            return true;
        if (contaContabil.equals("433119900"))
            return true;
        if (contaContabil.equals("433129800"))
            return true;
        if (contaContabil.equals("433130000"))
            return true;
        if (contaContabil.equals("433140000"))
            return true;
        if (contaContabil.equals("433150000"))
            return true;
        if (contaContabil.equals("433910100"))
            return true;
        if (contaContabil.equals("433910200"))
            return true;
        if (contaContabil.equals("433910300"))
            return true;
        if (contaContabil.equals("433910500"))
            return true;
        if (contaContabil.equals("433910600"))
            return true;
        if (contaContabil.equals("433910700"))
            return true;
        if (contaContabil.equals("433910900"))
            return true;
        if (contaContabil.equals("433911000"))
            return true;
        if (contaContabil.equals("433919900"))
            return true;
        if (contaContabil.equals("433920000"))
            return true;
        if (contaContabil.equals("433930000"))
            return true;
        if (contaContabil.equals("433940000"))
            return true;
        if (contaContabil.equals("433950000"))
            return true;
        if (contaContabil.equals("441110000"))
            return true;
        if (contaContabil.equals("441120000"))
            return true;
        if (contaContabil.equals("441130000"))
            return true;
        if (contaContabil.equals("441140000"))
            return true;
        if (contaContabil.equals("441150000"))
            return true;
        if (contaContabil.equals("441210000"))
            return true;
        if (contaContabil.equals("441220000"))
            return true;
        if (contaContabil.equals("441230000"))
            return true;
        if (contaContabil.equals("441240000"))
            return true;
        if (contaContabil.equals("441250000"))
            return true;
        if (contaContabil.equals("441310000"))
            return true;
        if (contaContabil.equals("441320000"))
            return true;
        if (contaContabil.equals("441330000"))
            return true;
        if (contaContabil.equals("441340000"))
            return true;
        if (contaContabil.equals("441350000"))
            return true;
        if (contaContabil.equals("441410000"))
            return true;
        if (contaContabil.equals("442110000"))
            return true;
        if (contaContabil.equals("442120000"))
            return true;
        if (contaContabil.equals("442130000"))
            return true;
        if (contaContabil.equals("442140000"))
            return true;
        if (contaContabil.equals("442150000"))
            return true;
        if (contaContabil.equals("442210000"))
            return true;
        if (contaContabil.equals("442310000"))
            return true;
        if (contaContabil.equals("442320000"))
            return true;
        if (contaContabil.equals("442330000"))
            return true;
        if (contaContabil.equals("442340000"))
            return true;
        if (contaContabil.equals("442350000"))
            return true;
        if (contaContabil.equals("442410100"))
            return true;
        if (contaContabil.equals("442410500"))
            return true;
        if (contaContabil.equals("442410600"))
            return true;
        if (contaContabil.equals("442410700"))
            return true;
        if (contaContabil.equals("442410800"))
            return true;
        if (contaContabil.equals("442410900"))
            return true;
        if (contaContabil.equals("442411000"))
            return true;
        if (contaContabil.equals("442411100"))
            return true;
        if (contaContabil.equals("442411300"))
            return true;
        if (contaContabil.equals("442411400"))
            return true;
        if (contaContabil.equals("442411500"))
            return true;
        if (contaContabil.equals("442411600"))
            return true;
        if (contaContabil.equals("442419700"))
            return true;
        if (contaContabil.equals("442419900"))
            return true;
        if (contaContabil.equals("442420000"))
            return true;
        if (contaContabil.equals("442430000"))
            return true;
        if (contaContabil.equals("442440000"))
            return true;
        if (contaContabil.equals("442450000"))
            return true;
        if (contaContabil.equals("442510000"))
            return true;
        if (contaContabil.equals("442520101"))
            return true;
        if (contaContabil.equals("442520102"))
            return true;
        if (contaContabil.equals("442520199"))
            return true;
        if (contaContabil.equals("442520201"))
            return true;
        if (contaContabil.equals("442520202"))
            return true;
        if (contaContabil.equals("442520299"))
            return true;
        if (contaContabil.equals("442529900"))
            return true;
        if (contaContabil.equals("442530000"))
            return true;
        if (contaContabil.equals("442540000"))
            return true;
        if (contaContabil.equals("442550000"))
            return true;
        if (contaContabil.equals("442910000"))
            return true;
        if (contaContabil.equals("442920000"))
            return true;
        if (contaContabil.equals("442930000"))
            return true;
        if (contaContabil.equals("442940000"))
            return true;
        if (contaContabil.equals("442950000"))
            return true;
        if (contaContabil.equals("443110100"))
            return true;
        if (contaContabil.equals("443110200"))
            return true;
        if (contaContabil.equals("443119900"))
            return true;
        if (contaContabil.equals("443120000"))
            return true;
        if (contaContabil.equals("443130100"))
            return true;
        if (contaContabil.equals("443140100"))
            return true;
        if (contaContabil.equals("443150100"))
            return true;
        if (contaContabil.equals("443210100"))
            return true;
        if (contaContabil.equals("443210200"))
            return true;
        if (contaContabil.equals("443310100"))
            return true;
        if (contaContabil.equals("443319900"))
            return true;
        if (contaContabil.equals("443320000"))
            return true;
        if (contaContabil.equals("443330100"))
            return true;
        if (contaContabil.equals("443340100"))
            return true;
        if (contaContabil.equals("443350100"))
            return true;
        if (contaContabil.equals("443410100"))
            return true;
        if (contaContabil.equals("443410200"))
            return true;
        if (contaContabil.equals("443910101"))
            return true;
        if (contaContabil.equals("443910102"))
            return true;
        if (contaContabil.equals("443910170"))
            return true;
        if (contaContabil.equals("443910199"))
            return true;
        if (contaContabil.equals("443919900"))
            return true;
        if (contaContabil.equals("443920000"))
            return true;
        if (contaContabil.equals("443930101"))
            return true;
        if (contaContabil.equals("443930102"))
            return true;
        if (contaContabil.equals("443930170"))
            return true;
        if (contaContabil.equals("443930171"))
            return true;
        if (contaContabil.equals("443930199"))
            return true;
        if (contaContabil.equals("443930200"))
            return true;
        if (contaContabil.equals("443940100"))
            return true;
        if (contaContabil.equals("443940200"))
            return true;
        if (contaContabil.equals("443950100"))
            return true;
        if (contaContabil.equals("443950200"))
            return true;
        if (contaContabil.equals("444010000"))
            return true;
        if (contaContabil.equals("444110000"))
            return true;
        if (contaContabil.equals("444120000"))
            return true;
        if (contaContabil.equals("444130000"))
            return true;
        if (contaContabil.equals("444140000"))
            return true;
        if (contaContabil.equals("444150000"))
            return true;
        if (contaContabil.equals("445110000"))
            return true;
        if (contaContabil.equals("445210000"))
            return true;
        if (contaContabil.equals("449010000"))
            return true;
        if (contaContabil.equals("449110000"))
            return true;
        if (contaContabil.equals("449120000"))
            return true;
        if (contaContabil.equals("449130000"))
            return true;
        if (contaContabil.equals("449140000"))
            return true;
        if (contaContabil.equals("449150000"))
            return true;
        if (contaContabil.equals("451120100"))
            return true;
        if (contaContabil.equals("451120200"))
            return true;
        if (contaContabil.equals("451120300"))
            return true;
        if (contaContabil.equals("451120400"))
            return true;
        if (contaContabil.equals("451120500"))
            return true;
        if (contaContabil.equals("451120800"))
            return true;
        if (contaContabil.equals("451120900"))
            return true;
        if (contaContabil.equals("451129900"))
            return true;
        if (contaContabil.equals("451220101"))
            return true;
        if (contaContabil.equals("451220102"))
            return true;
        if (contaContabil.equals("451220103"))
            return true;
        if (contaContabil.equals("451220199"))
            return true;
        if (contaContabil.equals("451220201"))
            return true;
        if (contaContabil.equals("451220202"))
            return true;
        if (contaContabil.equals("451220203"))
            return true;
        if (contaContabil.equals("451220204"))
            return true;
        if (contaContabil.equals("451220205"))
            return true;
        if (contaContabil.equals("451220206"))
            return true;
        if (contaContabil.equals("451220299"))
            return true;
        if (contaContabil.equals("451220900"))
            return true;
        if (contaContabil.equals("451229900"))
            return true;
        if (contaContabil.equals("451320101"))
            return true;
        if (contaContabil.equals("451320102"))
            return true;
        if (contaContabil.equals("451320199"))
            return true;
        if (contaContabil.equals("451320201"))
            return true;
        if (contaContabil.equals("451320202"))
            return true;
        if (contaContabil.equals("451320203"))
            return true;
        if (contaContabil.equals("451320204"))
            return true;
        if (contaContabil.equals("451320205"))
            return true;
        if (contaContabil.equals("451320299"))
            return true;
        if (contaContabil.equals("451329900"))
            return true;
        if (contaContabil.equals("452110000"))
            return true;
        if (contaContabil.equals("452130200"))
            return true;
        if (contaContabil.equals("452130300"))
            return true;
        if (contaContabil.equals("452130400"))
            return true;
        if (contaContabil.equals("452130500"))
            return true;
        if (contaContabil.equals("452130600"))
            return true;
        if (contaContabil.equals("452130700"))
            return true;
        if (contaContabil.equals("452130800"))
            return true;
        if (contaContabil.equals("452130900"))
            return true;
        if (contaContabil.equals("452131000"))
            return true;
        if (contaContabil.equals("452139900"))
            return true;
        if (contaContabil.equals("452140100"))
            return true;
        if (contaContabil.equals("452140200"))
            return true;
        if (contaContabil.equals("452140300"))
            return true;
        if (contaContabil.equals("452140400"))
            return true;
        if (contaContabil.equals("452140500"))
            return true;
        if (contaContabil.equals("452140600"))
            return true;
        if (contaContabil.equals("452149900"))
            return true;
        if (contaContabil.equals("452230000"))
            return true;
        if (contaContabil.equals("452240000"))
            return true;
        if (contaContabil.equals("452310000"))
            return true;
        if (contaContabil.equals("452330100"))
            return true;
        if (contaContabil.equals("452330200"))
            return true;
        if (contaContabil.equals("452330300"))
            return true;
        if (contaContabil.equals("452330400"))
            return true;
        if (contaContabil.equals("452339900"))
            return true;
        if (contaContabil.equals("452340100"))
            return true;
        if (contaContabil.equals("452340200"))
            return true;
        if (contaContabil.equals("452340300"))
            return true;
        if (contaContabil.equals("452340400"))
            return true;
        if (contaContabil.equals("452349900"))
            return true;
        if (contaContabil.equals("452350100"))
            return true;
        if (contaContabil.equals("452350200"))
            return true;
        if (contaContabil.equals("452350300"))
            return true;
        if (contaContabil.equals("452350400"))
            return true;
        if (contaContabil.equals("452359900"))
            return true;
        if (contaContabil.equals("452410000"))
            return true;
        if (contaContabil.equals("452430000"))
            return true;
        if (contaContabil.equals("452440000"))
            return true;
        if (contaContabil.equals("452450000"))
            return true;
        if (contaContabil.equals("453110100"))
            return true;
        if (contaContabil.equals("453110200"))
            return true;
        if (contaContabil.equals("453119900"))
            return true;
        if (contaContabil.equals("453210100"))
            return true;
        if (contaContabil.equals("453210200"))
            return true;
        if (contaContabil.equals("453219900"))
            return true;
        if (contaContabil.equals("454019900"))
            return true;
        if (contaContabil.equals("454119900"))
            return true;
        if (contaContabil.equals("455010000"))
            return true;
        if (contaContabil.equals("455110000"))
            return true;
        if (contaContabil.equals("456010000"))
            return true;
        if (contaContabil.equals("456110000"))
            return true;
        if (contaContabil.equals("457130100"))
            return true;
        if (contaContabil.equals("457130200"))
            return true;
        if (contaContabil.equals("457130300"))
            return true;
        if (contaContabil.equals("457130400"))
            return true;
        if (contaContabil.equals("457130500"))
            return true;
        if (contaContabil.equals("457130600"))
            return true;
        if (contaContabil.equals("457139900"))
            return true;
        if (contaContabil.equals("457140100"))
            return true;
        if (contaContabil.equals("457140200"))
            return true;
        if (contaContabil.equals("457140300"))
            return true;
        if (contaContabil.equals("457140400"))
            return true;
        if (contaContabil.equals("457140500"))
            return true;
        if (contaContabil.equals("457140600"))
            return true;
        if (contaContabil.equals("457149900"))
            return true;
        if (contaContabil.equals("457150100"))
            return true;
        if (contaContabil.equals("457150200"))
            return true;
        if (contaContabil.equals("457150300"))
            return true;
        if (contaContabil.equals("457150400"))
            return true;
        if (contaContabil.equals("457150500"))
            return true;
        if (contaContabil.equals("457150600"))
            return true;
        if (contaContabil.equals("457159900"))
            return true;
        if (contaContabil.equals("457210100"))
            return true;
        if (contaContabil.equals("457210200"))
            return true;
        if (contaContabil.equals("457210300"))
            return true;
        if (contaContabil.equals("457210400"))
            return true;
        if (contaContabil.equals("457210500"))
            return true;
        if (contaContabil.equals("457210600"))
            return true;
        if (contaContabil.equals("457219900"))
            return true;
        if (contaContabil.equals("458010000"))
            return true;
        if (contaContabil.equals("458110000"))
            return true;
        if (contaContabil.equals("459010100"))
            return true;
        if (contaContabil.equals("459110100"))
            return true;
        if (contaContabil.equals("459119900"))
            return true;
        if (contaContabil.equals("461110101"))
            return true;
        if (contaContabil.equals("461110102"))
            return true;
        if (contaContabil.equals("461110103"))
            return true;
        if (contaContabil.equals("461110104"))
            return true;
        if (contaContabil.equals("461110105"))
            return true;
        if (contaContabil.equals("461110106"))
            return true;
        if (contaContabil.equals("461110107"))
            return true;
        if (contaContabil.equals("461110108"))
            return true;
        if (contaContabil.equals("461110109"))
            return true;
        if (contaContabil.equals("461110110"))
            return true;
        if (contaContabil.equals("461110199"))
            return true;
        if (contaContabil.equals("461110201"))
            return true;
        if (contaContabil.equals("461110202"))
            return true;
        if (contaContabil.equals("461110203"))
            return true;
        if (contaContabil.equals("461110204"))
            return true;
        if (contaContabil.equals("461110205"))
            return true;
        if (contaContabil.equals("461110206"))
            return true;
        if (contaContabil.equals("461110299"))
            return true;
        // This line sits out of numeric order among the 4611 codes; like every other line, its
        // position makes no difference to the result.
        if (contaContabil.equals("462120000"))
            return true;
        if (contaContabil.equals("461210000"))
            return true;
        if (contaContabil.equals("461910000"))
            return true;
        if (contaContabil.equals("462110100"))
            return true;
        if (contaContabil.equals("462110200"))
            return true;
        if (contaContabil.equals("462110300"))
            return true;
        if (contaContabil.equals("462119900"))
            return true;
        if (contaContabil.equals("462210101"))
            return true;
        if (contaContabil.equals("462210102"))
            return true;
        if (contaContabil.equals("462210103"))
            return true;
        if (contaContabil.equals("462210104"))
            return true;
        if (contaContabil.equals("462210105"))
            return true;
        if (contaContabil.equals("462210107"))
            return true;
        if (contaContabil.equals("462210108"))
            return true;
        if (contaContabil.equals("462210109"))
            return true;
        if (contaContabil.equals("462210110"))
            return true;
        if (contaContabil.equals("462210199"))
            return true;
        if (contaContabil.equals("462210201"))
            return true;
        if (contaContabil.equals("462210202"))
            return true;
        if (contaContabil.equals("462210203"))
            return true;
        if (contaContabil.equals("462210299"))
            return true;
        if (contaContabil.equals("462219701"))
            return true;
        if (contaContabil.equals("462219702"))
            return true;
        if (contaContabil.equals("462310100"))
            return true;
        if (contaContabil.equals("462310200"))
            return true;
        if (contaContabil.equals("462310300"))
            return true;
        if (contaContabil.equals("462319900"))
            return true;
        if (contaContabil.equals("462910000"))
            return true;
        if (contaContabil.equals("463110000"))
            return true;
        if (contaContabil.equals("463210000"))
            return true;
        if (contaContabil.equals("463310000"))
            return true;
        if (contaContabil.equals("463410000"))
            return true;
        if (contaContabil.equals("463910000"))
            return true;
        if (contaContabil.equals("463920000"))
            return true;
        if (contaContabil.equals("464010000"))
            return true;
        if (contaContabil.equals("464110000"))
            return true;
        if (contaContabil.equals("464120000"))
            return true;
        if (contaContabil.equals("465110100"))
            return true;
        if (contaContabil.equals("465110200"))
            return true;
        if (contaContabil.equals("465110300"))
            return true;
        if (contaContabil.equals("465110500"))
            return true;
        if (contaContabil.equals("465119900"))
            return true;
        if (contaContabil.equals("465120100"))
            return true;
        if (contaContabil.equals("465120200"))
            return true;
        if (contaContabil.equals("465120300"))
            return true;
        if (contaContabil.equals("465120500"))
            return true;
        if (contaContabil.equals("465129900"))
            return true;
        if (contaContabil.equals("465130100"))
            return true;
        if (contaContabil.equals("465130200"))
            return true;
        if (contaContabil.equals("465130300"))
            return true;
        if (contaContabil.equals("465130500"))
            return true;
        if (contaContabil.equals("465139900"))
            return true;
        if (contaContabil.equals("465140100"))
            return true;
        if (contaContabil.equals("465140200"))
            return true;
        if (contaContabil.equals("465140300"))
            return true;
        if (contaContabil.equals("465140500"))
            return true;
        if (contaContabil.equals("465149900"))
            return true;
        if (contaContabil.equals("465150100"))
            return true;
        if (contaContabil.equals("465150200"))
            return true;
        if (contaContabil.equals("465150300"))
            return true;
        if (contaContabil.equals("465150500"))
            return true;
        if (contaContabil.equals("465159900"))
            return true;
        if (contaContabil.equals("465210101"))
            return true;
        if (contaContabil.equals("465210102"))
            return true;
        if (contaContabil.equals("465210103"))
            return true;
        if (contaContabil.equals("465210104"))
            return true;
        if (contaContabil.equals("465210105"))
            return true;
        if (contaContabil.equals("465210106"))
            return true;
        if (contaContabil.equals("465210107"))
            return true;
        if (contaContabil.equals("465210108"))
            return true;
        if (contaContabil.equals("465210109"))
            return true;
        if (contaContabil.equals("465210110"))
            return true;
        if (contaContabil.equals("465210199"))
            return true;
        if (contaContabil.equals("465210201"))
            return true;
        if (contaContabil.equals("465210202"))
            return true;
        if (contaContabil.equals("465210203"))
            return true;
        if (contaContabil.equals("465210204"))
            return true;
        if (contaContabil.equals("465210205"))
            return true;
        if (contaContabil.equals("465210206"))
            return true;
        if (contaContabil.equals("465210299"))
            return true;
        if (contaContabil.equals("465210300"))
            return true;
        if (contaContabil.equals("465310100"))
            return true;
        if (contaContabil.equals("465310200"))
            return true;
        if (contaContabil.equals("465310300"))
            return true;
        if (contaContabil.equals("465310400"))
            return true;
        if (contaContabil.equals("465319900"))
            return true;
        if (contaContabil.equals("491010100"))
            return true;
        if (contaContabil.equals("491019900"))
            return true;
        if (contaContabil.equals("491110100"))
            return true;
        if (contaContabil.equals("491119900"))
            return true;
        if (contaContabil.equals("491120000"))
            return true;
        if (contaContabil.equals("491130000"))
            return true;
        if (contaContabil.equals("491140000"))
            return true;
        if (contaContabil.equals("491150000"))
            return true;
        if (contaContabil.equals("492110000"))
            return true;
        if (contaContabil.equals("492120000"))
            return true;
        if (contaContabil.equals("492130000"))
            return true;
        if (contaContabil.equals("492140000"))
            return true;
        if (contaContabil.equals("492150000"))
            return true;
        if (contaContabil.equals("492210000"))
            return true;
        if (contaContabil.equals("492220000"))
            return true;
        if (contaContabil.equals("492230000"))
            return true;
        if (contaContabil.equals("492240000"))
            return true;
        if (contaContabil.equals("492250000"))
            return true;
        if (contaContabil.equals("495010000"))
            return true;
        if (contaContabil.equals("495120000"))
            return true;
        if (contaContabil.equals("495130000"))
            return true;
        if (contaContabil.equals("495140000"))
            return true;
        if (contaContabil.equals("495150000"))
            return true;
        if (contaContabil.equals("497110100"))
            return true;
        if (contaContabil.equals("497110200"))
            return true;
        if (contaContabil.equals("497110300"))
            return true;
        if (contaContabil.equals("497110400"))
            return true;
        if (contaContabil.equals("497110500"))
            return true;
        if (contaContabil.equals("497110600"))
            return true;
        if (contaContabil.equals("497119900"))
            return true;
        if (contaContabil.equals("497120000"))
            return true;
        if (contaContabil.equals("497130000"))
            return true;
        if (contaContabil.equals("497140000"))
            return true;
        if (contaContabil.equals("497150000"))
            return true;
        if (contaContabil.equals("497210100"))
            return true;
        if (contaContabil.equals("497210200"))
            return true;
        if (contaContabil.equals("497210300"))
            return true;
        if (contaContabil.equals("497219900"))
            return true;
        if (contaContabil.equals("497220000"))
            return true;
        if (contaContabil.equals("497230000"))
            return true;
        if (contaContabil.equals("497240000"))
            return true;
        if (contaContabil.equals("497250000"))
            return true;
        if (contaContabil.equals("499120000"))
            return true;
        if (contaContabil.equals("499130000"))
            return true;
        if (contaContabil.equals("499140000"))
            return true;
        if (contaContabil.equals("499150000"))
            return true;
        if (contaContabil.equals("499230000"))
            return true;
        if (contaContabil.equals("499240000"))
            return true;
        if (contaContabil.equals("499250000"))
            return true;
        if (contaContabil.equals("499310000"))
            return true;
        if (contaContabil.equals("499320000"))
            return true;
        if (contaContabil.equals("499330000"))
            return true;
        if (contaContabil.equals("499340000"))
            return true;
        if (contaContabil.equals("499350000"))
            return true;
        if (contaContabil.equals("499410000"))
            return true;
        if (contaContabil.equals("499420000"))
            return true;
        if (contaContabil.equals("499430000"))
            return true;
        if (contaContabil.equals("499440000"))
            return true;
        if (contaContabil.equals("499450000"))
            return true;
        if (contaContabil.equals("499510000"))
            return true;
        if (contaContabil.equals("499520000"))
            return true;
        if (contaContabil.equals("499530000"))
            return true;
        if (contaContabil.equals("499540000"))
            return true;
        if (contaContabil.equals("499550000"))
            return true;
        if (contaContabil.equals("499610100"))
            return true;
        if (contaContabil.equals("499610200"))
            return true;
        if (contaContabil.equals("499610300"))
            return true;
        if (contaContabil.equals("499610400"))
            return true;
        if (contaContabil.equals("499619900"))
            return true;
        if (contaContabil.equals("499620000"))
            return true;
        if (contaContabil.equals("499630000"))
            return true;
        if (contaContabil.equals("499640000"))
            return true;
        if (contaContabil.equals("499650000"))
            return true;
        if (contaContabil.equals("499910000"))
            return true;
        if (contaContabil.equals("499920000"))
            return true;
        if (contaContabil.equals("499930000"))
            return true;
        if (contaContabil.equals("499940000"))
            return true;
        if (contaContabil.equals("499950000"))
            return true;
        // The 5 to 8 codes appear again here. For a code listed both in the first run and here,
        // the first-run line returns true first, so this line is reached only if that earlier line
        // is removed. Codes that appear only here, such as "521120101", are matched only in this
        // run.
        if (contaContabil.equals("521110000"))
            return true;
        if (contaContabil.equals("521120101"))
            return true;
        if (contaContabil.equals("521120200"))
            return true;
        if (contaContabil.equals("521129900"))
            return true;
        if (contaContabil.equals("521210100"))
            return true;
        if (contaContabil.equals("521210200"))
            return true;
        if (contaContabil.equals("521210301"))
            return true;
        if (contaContabil.equals("521210400"))
            return true;
        if (contaContabil.equals("521219900"))
            return true;
        if (contaContabil.equals("521290000"))
            return true;
        if (contaContabil.equals("522110100"))
            return true;
        if (contaContabil.equals("522120100"))
            return true;
        if (contaContabil.equals("522120201"))
            return true;
        if (contaContabil.equals("522120202"))
            return true;
        if (contaContabil.equals("522120203"))
            return true;
        if (contaContabil.equals("522120301"))
            return true;
        if (contaContabil.equals("522120302"))
            return true;
        if (contaContabil.equals("522120303"))
            return true;
        if (contaContabil.equals("522130100"))
            return true;
        if (contaContabil.equals("522130200"))
            return true;
        if (contaContabil.equals("522130300"))
            return true;
        if (contaContabil.equals("522130400"))
            return true;
        if (contaContabil.equals("522130500"))
            return true;
        if (contaContabil.equals("522130600"))
            return true;
        if (contaContabil.equals("522130700"))
            return true;
        if (contaContabil.equals("522130900"))
            return true;
        if (contaContabil.equals("522139900"))
            return true;
        if (contaContabil.equals("522190101"))
            return true;
        if (contaContabil.equals("522190109"))
            return true;
        if (contaContabil.equals("522190201"))
            return true;
        if (contaContabil.equals("522190209"))
            return true;
        if (contaContabil.equals("522190400"))
            return true;
        if (contaContabil.equals("522910100"))
            return true;
        if (contaContabil.equals("522910200"))
            return true;
        if (contaContabil.equals("522910300"))
            return true;
        if (contaContabil.equals("522920101"))
            return true;
        if (contaContabil.equals("522920102"))
            return true;
        if (contaContabil.equals("522920103"))
            return true;
        if (contaContabil.equals("522920104"))
            return true;
        if (contaContabil.equals("621100000"))
            return true;
        if (contaContabil.equals("621200000"))
            return true;
        if (contaContabil.equals("621310100"))
            return true;
        if (contaContabil.equals("621320000"))
            return true;
        if (contaContabil.equals("621390000"))
            return true;
        if (contaContabil.equals("622110000"))
            return true;
        if (contaContabil.equals("622120100"))
            return true;
        if (contaContabil.equals("622120200"))
            return true;
        if (contaContabil.equals("622129900"))
            return true;
        if (contaContabil.equals("622130100"))
            return true;
        if (contaContabil.equals("622130200"))
            return true;
        if (contaContabil.equals("622130300"))
            return true;
        if (contaContabil.equals("622130400"))
            return true;
        if (contaContabil.equals("622910100"))
            return true;
        if (contaContabil.equals("622910200"))
            return true;
        if (contaContabil.equals("622920101"))
            return true;
        if (contaContabil.equals("622920102"))
            return true;
        if (contaContabil.equals("622920103"))
            return true;
        if (contaContabil.equals("622920104"))
            return true;
        if (contaContabil.equals("631400000"))
            return true;
        if (contaContabil.equals("631910000"))
            return true;
        if (contaContabil.equals("631990000"))
            return true;
        if (contaContabil.equals("632200000"))
            return true;
        if (contaContabil.equals("632910000"))
            return true;
        if (contaContabil.equals("632990000"))
            return true;
        if (contaContabil.equals("722110101"))
            return true;
        if (contaContabil.equals("722110102"))
            return true;
        if (contaContabil.equals("722110109"))
            return true;
        if (contaContabil.equals("722110201"))
            return true;
        if (contaContabil.equals("722110202"))
            return true;
        if (contaContabil.equals("722110209"))
            return true;
        if (contaContabil.equals("722110301"))
            return true;
        if (contaContabil.equals("722110302"))
            return true;
        if (contaContabil.equals("722110309"))
            return true;
        if (contaContabil.equals("722110401"))
            return true;
        if (contaContabil.equals("722110402"))
            return true;
        if (contaContabil.equals("722110409"))
            return true;
        if (contaContabil.equals("722110501"))
            return true;
        if (contaContabil.equals("722110502"))
            return true;
        if (contaContabil.equals("722110509"))
            return true;
        if (contaContabil.equals("722120100"))
            return true;
        // Codes found only in this second run, such as "753200000", are just as much in the set as
        // codes from the first run; both runs together make up the set.
        if (contaContabil.equals("753200000"))
            return true;
        if (contaContabil.equals("780000000"))
            return true;
        if (contaContabil.equals("796110000"))
            return true;
        if (contaContabil.equals("796190000"))
            return true;
        if (contaContabil.equals("822110101"))
            return true;
        if (contaContabil.equals("822110102"))
            return true;
        if (contaContabil.equals("822110103"))
            return true;
        if (contaContabil.equals("822110104"))
            return true;
        if (contaContabil.equals("822110201"))
            return true;
        if (contaContabil.equals("822110202"))
            return true;
        if (contaContabil.equals("822110203"))
            return true;
        if (contaContabil.equals("822110204"))
            return true;
        if (contaContabil.equals("822110301"))
            return true;
        if (contaContabil.equals("822110302"))
            return true;
        if (contaContabil.equals("822110401"))
            return true;
        if (contaContabil.equals("822110402"))
            return true;
        if (contaContabil.equals("822110501"))
            return true;
        if (contaContabil.equals("822110502"))
            return true;
        if (contaContabil.equals("822120101"))
            return true;
        if (contaContabil.equals("822120102"))
            return true;
        if (contaContabil.equals("853210000"))
            return true;
        if (contaContabil.equals("853220000"))
            return true;
        if (contaContabil.equals("853230000"))
            return true;
        if (contaContabil.equals("880000000"))
            return true;
        if (contaContabil.equals("895520000"))
            return true;
        if (contaContabil.equals("896110000"))
            return true;
        if (contaContabil.equals("896120000"))
            return true;
        if (contaContabil.equals("896190000"))
            return true;
        if (contaContabil.equals("896210200"))
            return true;
        if (contaContabil.equals("896210300"))
            return true;
        if (contaContabil.equals("896220300"))
            return true;
        if (contaContabil.equals("896220400"))
            return true;
        // This is the last of the 2038 comparisons. An unlisted code reaches the false below only
        // after it has been tested against every line above, duplicates included.
        if (contaContabil.equals("896120200"))
            return true;
        
        
        
        // Reached only when no line matched. Unlisted codes, codes with extra or missing
        // characters, and the empty string all end here; null never gets this far, because it
        // throws on the first comparison.
        return false;
    }

	/*
	 * isContaDeveEncerrarMes13 is static and reads no instance state, so it can be called without
	 * building an exporter.
	 */
	// Contas contábeis que devem ser encerradas no mês 13
	public static boolean isContaDeveEncerrarMes13(String contaContabil){
		// The match is exact and case-sensitive, with no trimming or reformatting, so a code with
		// separators, spaces or a different digit count returns false. A null argument throws
		// NullPointerException, because equals is called on the argument itself. The clauses are
		// only OR-ed, so their order does not change the result, and evaluation stops at the first
		// match. To add or remove an account, add or remove a clause here.
		return (
		       contaContabil.equals("18910102") ||
		       contaContabil.equals("218910112") ||
		       contaContabil.equals("218920501") ||
		       contaContabil.equals("218929901") ||
		       contaContabil.equals("228910102") ||
		       contaContabil.equals("228910501") ||
               contaContabil.equals("632910100") ||
               contaContabil.equals("632910200") ||
		       contaContabil.equals("811110102") ||
		       contaContabil.equals("811110104") ||
		       contaContabil.equals("811110106") ||
		       contaContabil.equals("811110108") ||
		       contaContabil.equals("811110110") ||
		       contaContabil.equals("811110112") ||
		       contaContabil.equals("811110114") ||
		       contaContabil.equals("811110116") ||
		       contaContabil.equals("811110199") ||
		       contaContabil.equals("811110202") ||
		       contaContabil.equals("811110204") ||
		       contaContabil.equals("811110206") ||
		       contaContabil.equals("811110208") ||
		       contaContabil.equals("811110210") ||
		       contaContabil.equals("811110212") ||
		       contaContabil.equals("811110214") ||
		       contaContabil.equals("811110216") ||
		       contaContabil.equals("811110299") ||
		       contaContabil.equals("811110302") ||
		       contaContabil.equals("811110304") ||
		       contaContabil.equals("811110306") ||
		       contaContabil.equals("811110399") ||
		       contaContabil.equals("811110402") ||
		       contaContabil.equals("811110404") ||
		       contaContabil.equals("811110406") ||
		       contaContabil.equals("811110499") ||
		       contaContabil.equals("811210104") ||
		       contaContabil.equals("811210105") ||
		       contaContabil.equals("811210108") ||
		       contaContabil.equals("811210109") ||
		       contaContabil.equals("811210110") ||
		       contaContabil.equals("811210111") ||
		       contaContabil.equals("811210112") ||
		       contaContabil.equals("811210204") ||
		       contaContabil.equals("811210205") ||
		       contaContabil.equals("811210208") ||
		       contaContabil.equals("811210209") ||
		       contaContabil.equals("811210210") ||
		       contaContabil.equals("811219904") ||
		       contaContabil.equals("811219905") ||
		       contaContabil.equals("811219908") ||
		       contaContabil.equals("811219909") ||
		       contaContabil.equals("811219910") ||
		       contaContabil.equals("811310102") ||
		       contaContabil.equals("811310202") ||
		       contaContabil.equals("811310302") ||
		       contaContabil.equals("811310402") ||
		       contaContabil.equals("811310502") ||
		       contaContabil.equals("811310803") ||
		       contaContabil.equals("811319903") ||
		       contaContabil.equals("811910200") ||
		       contaContabil.equals("812110103") ||
		       contaContabil.equals("812110106") ||
		       contaContabil.equals("812110109") ||
		       contaContabil.equals("812110112") ||
		       contaContabil.equals("812110115") ||
		       contaContabil.equals("812110118") ||
		       contaContabil.equals("812110121") ||
		       contaContabil.equals("812110122") ||
		       contaContabil.equals("812110123") ||
		       contaContabil.equals("812110203") ||
		       contaContabil.equals("812110206") ||
		       contaContabil.equals("812110209") ||
		       contaContabil.equals("812110212") ||
		       contaContabil.equals("812110215") ||
		       contaContabil.equals("812110218") ||
		       contaContabil.equals("812110221") ||
		       contaContabil.equals("812110303") ||
		       contaContabil.equals("812110306") ||
		       contaContabil.equals("812110309") ||
		       contaContabil.equals("812110312") ||
		       contaContabil.equals("812110403") ||
		       contaContabil.equals("812110406") ||
		       contaContabil.equals("812110409") ||
		       contaContabil.equals("812110412") ||
		       contaContabil.equals("812210104") ||
		       contaContabil.equals("812210105") ||
		       contaContabil.equals("812210108") ||
		       contaContabil.equals("812210109") ||
		       contaContabil.equals("812210110") ||
		       contaContabil.equals("812210111") ||
		       contaContabil.equals("812210112") ||
		       contaContabil.equals("812210204") ||
		       contaContabil.equals("812210205") ||
		       contaContabil.equals("812210208") ||
		       contaContabil.equals("812210209") ||
		       contaContabil.equals("812210210") ||
		       contaContabil.equals("812219904") ||
		       contaContabil.equals("812219905") ||
		       contaContabil.equals("812219908") ||
		       contaContabil.equals("812219909") ||
		       contaContabil.equals("812219910") ||
		       contaContabil.equals("812310102") ||
		       contaContabil.equals("812310202") ||
		       contaContabil.equals("812310302") ||
		       contaContabil.equals("812310402") ||
		       contaContabil.equals("812310502") ||
		       contaContabil.equals("812310602") ||
		       contaContabil.equals("812310702") ||
		       contaContabil.equals("812310802") ||
		       contaContabil.equals("812310804") ||
		       contaContabil.equals("812310806") ||
		       contaContabil.equals("812310903") ||
		       contaContabil.equals("812311002") ||
		       contaContabil.equals("812311003") ||
		       contaContabil.equals("812311004") ||
		       contaContabil.equals("812311005") ||
		       contaContabil.equals("812311006") ||
		       contaContabil.equals("812311007") ||
		       contaContabil.equals("812311008") ||
		       contaContabil.equals("812311009") ||
		       contaContabil.equals("812311010") ||
		       contaContabil.equals("812311101") ||
		       contaContabil.equals("812311102") ||
		       contaContabil.equals("812311103") ||
		       contaContabil.equals("812311104") ||
		       contaContabil.equals("812311105") ||
		       contaContabil.equals("812311106") ||
		       contaContabil.equals("812311107") ||
		       contaContabil.equals("812311108") ||
		       contaContabil.equals("812311109") ||
		       contaContabil.equals("812311110") ||
		       contaContabil.equals("812311902") ||
		       contaContabil.equals("812319903") ||
		       contaContabil.equals("812910200") ||
		       contaContabil.equals("821140000") ||
		       contaContabil.equals("832210100") ||
		       contaContabil.equals("832210200") ||
		       contaContabil.equals("832220100") ||
		       contaContabil.equals("832220200") ||
		       contaContabil.equals("832310200") ||
		       contaContabil.equals("832320200") ||
		       contaContabil.equals("842200000") ||
		       contaContabil.equals("851200000") ||
		       contaContabil.equals("852400000") ||
		       contaContabil.equals("852500000") ||
		       contaContabil.equals("852600000") ||
		       contaContabil.equals("853240000") ||
		       contaContabil.equals("853340000") ||
		       contaContabil.equals("853380000") ||
		       contaContabil.equals("853420000") ||
		       contaContabil.equals("853450000") ||
		       contaContabil.equals("891220400") ||
		       contaContabil.equals("892120000") ||
		       contaContabil.equals("892220000") ||
		       contaContabil.equals("894110200") ||
		       contaContabil.equals("894210102") ||
		       contaContabil.equals("894210202") ||
		       contaContabil.equals("894320000") ||
		       contaContabil.equals("894330000") ||
		       contaContabil.equals("894410200") ||
		       contaContabil.equals("894420200") ||
		       contaContabil.equals("894520000") ||
		       contaContabil.equals("894610300") ||
		       contaContabil.equals("894610400") ||
		       contaContabil.equals("894620300") ||
		       contaContabil.equals("894620400") ||
		       contaContabil.equals("895110200")
		);
	}
	
	/**
	 * Each instance gets its own map, so exported accounts are tracked per exporter and are not
	 * shared between instances.
	 */
	public ExportarContasCorrentes(){
		// The map starts empty and non-null, so later code can read or add entries without a null
		// check.
		this.mapContasExportadas = new HashMap<CodigoContabil_,Object>();
	}

    /*
     * Exports the contas correntes block to SYRIRIA XML through XStream and tracks which códigos
     * contábeis have been written.
     */
    
    /**
     * Registers on the given XStream the element and attribute names for the contas correntes XML.
     * The month selects the names: null registers every variant, 13 and above put a month suffix
     * on DetalheMovimentoMensal, 14 adds the _14 names, and other months use the plain ones. An
     * id_exercicio of 2020 or later adds the Contrapartida VP mappings. This must run before the
     * stream reads or writes.
     */
    public static void prepararXStream(XStream xstream, Integer mes, int id_exercicio) {
        // XStream refuses unknown types when reading: the stored files hold the syriria beans.
        xstream.allowTypesByWildcard(new String[]{"syriria.**"});
        // Regras de seleção do bloco contábil.
        // Condição Mês de referência.
        if (mes == null) {
            // With no month, both the plain and the _14 name are registered for each class, so XML
            // of any month can be read. When writing, XStream uses the last alias registered for a
            // class, so in this branch the _14 names win.
            xstream.alias("ArrecadacaoDiaria", ArrecadacaoDiaria_.class);               // Mes 1 ao 12
            xstream.alias("ArrecadacaoDiaria_14", ArrecadacaoDiaria_.class);            // Mes 14
            xstream.alias("EmissaoEmpenho", EmissaoEmpenho_.class);                     // Mes 1 ao 12
            xstream.alias("EmissaoEmpenho_14", EmissaoEmpenho_.class);                  // Mes 14
            xstream.alias("DetalheMovimentoMensal", DetalheMovimentoMensal_.class);     // Mes 1 ao 12
            xstream.alias("DetalheMovimentoMensal_13", DetalheMovimentoMensal_.class);  // Mes 13
            xstream.alias("DetalheMovimentoMensal_14", DetalheMovimentoMensal_.class);  // Mes 14
            xstream.aliasField("ContasCorrentes", DetalheMovimentoMensal_.class, "ContasCorrentes"); // Mes 1 ao 13
            xstream.aliasField("ContasCorrentes_14", DetalheMovimentoMensal_.class, "ContasCorrentes"); //Mes 14

            xstream.alias("DisponibilidadeFinanceira", DisponibilidadeFinanceira_.class); // Mes 1 ao 12
            xstream.alias("DisponibilidadeFinanceira_14", DisponibilidadeFinanceira_.class); // Mes 14

            xstream.alias("DomicilioBancario", DomicilioBancario_.class); // Mes 1 ao 12
            xstream.alias("DomicilioBancario_14", DomicilioBancario_.class); // Mes 14
            xstream.alias("CredorFornecedor", CredorFornecedor_.class);   // Mes 1 ao 12
            xstream.alias("CredorFornecedor_14", CredorFornecedor_.class);   // Mes 14
            
            xstream.alias("IdentificadorReceitas", IdentificadorReceitas_.class); // Mes 1 ao 12
            xstream.alias("IdentificadorReceitas_14", IdentificadorReceitas_.class); // Mes 14            
            xstream.alias("VencimentoEmpenho", VencimentoEmpenho_.class); // Mes 1 ao 12
            xstream.alias("VencimentoEmpenho_14", VencimentoEmpenho_.class); // Mes 14
            xstream.alias("InscricaoRPNaoProcessado", InscricaoRPNaoProcessado_.class); // Mes 1 ao 12
            xstream.alias("InscricaoRPNaoProcessado_14", InscricaoRPNaoProcessado_.class); // Mes 14
            xstream.alias("PagamentoEmpenho", PagamentoEmpenho_.class);  // Mes 1 ao 12
            xstream.alias("PagamentoEmpenho_14", PagamentoEmpenho_.class);  // Mes 14
            xstream.alias("CancelamentoRP", CancelamentoRP_.class);    // Mes 1 ao 12
            xstream.alias("CancelamentoRP_14", CancelamentoRP_.class);    // Mes 14
            xstream.alias("ConcessaoAdiantamentos", ConcessaoAdiantamentos_.class); // Mes 1 ao 12
            xstream.alias("ConcessaoAdiantamentos_14", ConcessaoAdiantamentos_.class); // Mes 14
            xstream.alias("UtilizadoAdiantamentos", UtilizadoAdiantamentos_.class); // Mes 1 ao 12
            xstream.alias("UtilizadoAdiantamentos_14", UtilizadoAdiantamentos_.class); // Mes 14
            xstream.alias("DevolucaoAdiantamentos", DevolucaoAdiantamentos_.class); // Mes 1 ao 12
            xstream.alias("DevolucaoAdiantamentos_14", DevolucaoAdiantamentos_.class); // Mes 14
            xstream.alias("ConcessaoConvenios", ConcessaoConvenios_.class); // Mes 1 ao 12
            xstream.alias("ConcessaoConvenios_14", ConcessaoConvenios_.class); // Mes 14
            xstream.alias("RecebimentoConvenios", RecebimentoConvenios_.class); // Mes 1 ao 12
            xstream.alias("RecebimentoConvenios_14", RecebimentoConvenios_.class); // Mes 14
            xstream.alias("QuitacaoConvenios", QuitacaoConvenios_.class); // Mes 1 ao 12
            xstream.alias("QuitacaoConvenios_14", QuitacaoConvenios_.class); // Mes 14
            xstream.alias("Contratos", Contratos_.class); // Mes 1 ao 12
            xstream.alias("Contratos_14", Contratos_.class); // Mes 14
            xstream.alias("OrgaoRecebedor", OrgaoRecebedor_.class); // Mes 1 ao 12
            xstream.alias("OrgaoRecebedor_14", OrgaoRecebedor_.class); // Mes 14
            xstream.alias("TransferenciaPrevidenciaria", TransferenciaPrevidenciaria_.class); // Mes 1 ao 12
            xstream.alias("TransferenciaPrevidenciaria_14", TransferenciaPrevidenciaria_.class); // Mes 14
            xstream.alias("OrgaoConcessor", OrgaoConcessor_.class); // Mes 1 ao 12
            xstream.alias("OrgaoConcessor_14", OrgaoConcessor_.class); // Mes 14            
            xstream.alias("AntecipacaoReceitaOrcamentaria", AntecipacaoReceitaOrcamentaria_.class); // Mes 1 ao 12            
            xstream.alias("AntecipacaoReceitaOrcamentaria_14", AntecipacaoReceitaOrcamentaria_.class); // Mes 14            
            xstream.alias("DotacaoUtilizada", DotacaoUtilizada_.class); // Mes 1 ao 12
            xstream.alias("DotacaoUtilizada_14", DotacaoUtilizada_.class); // Mes 14
        } else if (mes >= 13) {
            xstream.alias("ArrecadacaoDiaria", ArrecadacaoDiaria_.class);

            xstream.alias("EmissaoEmpenho", EmissaoEmpenho_.class);

            // The month goes into the element name: mes 13 gives "DetalheMovimentoMensal_13" and
            // mes 14 gives "DetalheMovimentoMensal_14". The ContasCorrentes field keeps its
            // default name here; only month 14 renames it further below.
            xstream.alias("DetalheMovimentoMensal_" + mes, DetalheMovimentoMensal_.class);
            xstream.alias("DisponibilidadeFinanceira", DisponibilidadeFinanceira_.class);

            xstream.alias("DomicilioBancario", DomicilioBancario_.class);
            xstream.alias("CredorFornecedor", CredorFornecedor_.class);
            xstream.alias("IdentificadorReceitas", IdentificadorReceitas_.class);
            xstream.alias("VencimentoEmpenho", VencimentoEmpenho_.class);
            xstream.alias("InscricaoRPNaoProcessado", InscricaoRPNaoProcessado_.class);
            xstream.alias("PagamentoEmpenho", PagamentoEmpenho_.class);
            xstream.alias("CancelamentoRP", CancelamentoRP_.class);
            xstream.alias("ConcessaoAdiantamentos", ConcessaoAdiantamentos_.class);
            xstream.alias("UtilizadoAdiantamentos", UtilizadoAdiantamentos_.class);
            xstream.alias("DevolucaoAdiantamentos", DevolucaoAdiantamentos_.class);
            xstream.alias("ConcessaoConvenios", ConcessaoConvenios_.class);
            xstream.alias("RecebimentoConvenios", RecebimentoConvenios_.class);
            xstream.alias("QuitacaoConvenios", QuitacaoConvenios_.class);
            xstream.alias("Contratos", Contratos_.class);
            xstream.alias("OrgaoRecebedor", OrgaoRecebedor_.class);
            xstream.alias("TransferenciaPrevidenciaria", TransferenciaPrevidenciaria_.class);
            xstream.alias("OrgaoConcessor", OrgaoConcessor_.class);
            xstream.alias("AntecipacaoReceitaOrcamentaria", AntecipacaoReceitaOrcamentaria_.class);
            xstream.alias("DotacaoUtilizada", DotacaoUtilizada_.class);

        } else {
            xstream.alias("ArrecadacaoDiaria", ArrecadacaoDiaria_.class);               // Mes 1 ao 12
            xstream.alias("EmissaoEmpenho", EmissaoEmpenho_.class);                     // Mes 1 ao 12
            xstream.alias("DetalheMovimentoMensal", DetalheMovimentoMensal_.class);     // Mes 1 ao 12
            xstream.alias("DisponibilidadeFinanceira", DisponibilidadeFinanceira_.class); // Mes 1 ao 12
            xstream.alias("DomicilioBancario", DomicilioBancario_.class); // Mes 1 ao 12
            xstream.alias("CredorFornecedor", CredorFornecedor_.class);   // Mes 1 ao 12
            xstream.alias("IdentificadorReceitas", IdentificadorReceitas_.class); // Mes 1 ao 12
            xstream.alias("VencimentoEmpenho", VencimentoEmpenho_.class); // Mes 1 ao 12
            xstream.alias("InscricaoRPNaoProcessado", InscricaoRPNaoProcessado_.class); // Mes 1 ao 12
            xstream.alias("PagamentoEmpenho", PagamentoEmpenho_.class);  // Mes 1 ao 12
            xstream.alias("CancelamentoRP", CancelamentoRP_.class);    // Mes 1 ao 12
            xstream.alias("ConcessaoAdiantamentos", ConcessaoAdiantamentos_.class); // Mes 1 ao 12
            xstream.alias("UtilizadoAdiantamentos", UtilizadoAdiantamentos_.class); // Mes 1 ao 12
            xstream.alias("DevolucaoAdiantamentos", DevolucaoAdiantamentos_.class); // Mes 1 ao 12
            xstream.alias("ConcessaoConvenios", ConcessaoConvenios_.class); // Mes 1 ao 12
            xstream.alias("RecebimentoConvenios", RecebimentoConvenios_.class); // Mes 1 ao 12
            xstream.alias("QuitacaoConvenios", QuitacaoConvenios_.class); // Mes 1 ao 12
            xstream.alias("Contratos", Contratos_.class); // Mes 1 ao 12
            xstream.alias("OrgaoRecebedor", OrgaoRecebedor_.class); // Mes 1 ao 12
            xstream.alias("TransferenciaPrevidenciaria", TransferenciaPrevidenciaria_.class); // Mes 1 ao 12
            xstream.alias("OrgaoConcessor", OrgaoConcessor_.class); // Mes 1 ao 12
            xstream.alias("AntecipacaoReceitaOrcamentaria", AntecipacaoReceitaOrcamentaria_.class); // Mes 1 ao 12            
            xstream.alias("DotacaoUtilizada", DotacaoUtilizada_.class); // Mes 1 ao 12
        }
        
        // The null check must come first: comparing a null Integer with 14 unboxes it and throws
        // NullPointerException. These aliases are registered after the plain ones on purpose.
        // XStream writes a class under the last alias given to it, so month 14 output uses the _14
        // names while the plain names can still be read.
        if (mes != null && mes == 14) {
            xstream.alias("ArrecadacaoDiaria_14", ArrecadacaoDiaria_.class);            // Mes 14
            xstream.alias("EmissaoEmpenho_14", EmissaoEmpenho_.class);                  // Mes 14            
            xstream.aliasField("ContasCorrentes_14", DetalheMovimentoMensal_.class, "ContasCorrentes"); //Mes 14 
            xstream.alias("DisponibilidadeFinanceira_14", DisponibilidadeFinanceira_.class); // Mes 14
            xstream.alias("DomicilioBancario_14", DomicilioBancario_.class); // Mes 14
            xstream.alias("CredorFornecedor_14", CredorFornecedor_.class);   // Mes 14
            xstream.alias("IdentificadorReceitas_14", IdentificadorReceitas_.class); // Mes 14
            xstream.alias("VencimentoEmpenho_14", VencimentoEmpenho_.class); // Mes 14
            xstream.alias("InscricaoRPNaoProcessado_14", InscricaoRPNaoProcessado_.class); // Mes 14
            xstream.alias("PagamentoEmpenho_14", PagamentoEmpenho_.class);  // Mes 14            
            xstream.alias("CancelamentoRP_14", CancelamentoRP_.class);    // Mes 14
            xstream.alias("ConcessaoAdiantamentos_14", ConcessaoAdiantamentos_.class); // Mes 14
            xstream.alias("UtilizadoAdiantamentos_14", UtilizadoAdiantamentos_.class); // Mes 14
            xstream.alias("DevolucaoAdiantamentos_14", DevolucaoAdiantamentos_.class); // Mes 14
            xstream.alias("ConcessaoConvenios_14", ConcessaoConvenios_.class); // Mes 14
            xstream.alias("RecebimentoConvenios_14", RecebimentoConvenios_.class); // Mes 14
            xstream.alias("QuitacaoConvenios_14", QuitacaoConvenios_.class); // Mes 14
            xstream.alias("Contratos_14", Contratos_.class); // Mes 14
            xstream.alias("OrgaoRecebedor_14", OrgaoRecebedor_.class); // Mes 14
            xstream.alias("TransferenciaPrevidenciaria_14", TransferenciaPrevidenciaria_.class); // Mes 14
            xstream.alias("OrgaoConcessor_14", OrgaoConcessor_.class); // Mes 14            
            xstream.alias("AntecipacaoReceitaOrcamentaria_14", AntecipacaoReceitaOrcamentaria_.class); // Mes 14            
            xstream.alias("DotacaoUtilizada_14", DotacaoUtilizada_.class); // Mes 14
        }
        
        // These prefixed names are valid namespaced XML only when the document declares xmlns:gen
        // and xmlns:aux. The xmlns_gen and xmlns_aux attribute fields below are mapped to those
        // declarations.
        xstream.aliasField("gen:AnoExercicio", DescritorContabil_.class, "AnoExercicio");
        xstream.aliasField("gen:TipoDocumento", DescritorContabil_.class, "TipoDocumento");
        xstream.aliasField("gen:Entidade", DescritorContabil_.class, "Entidade");
        xstream.aliasField("gen:Municipio", DescritorContabil_.class, "Municipio");
        xstream.aliasField("gen:DataCriacaoXML", DescritorContabil_.class, "DataCriacaoXML");
        xstream.aliasField("gen:MesExercicio", DescritorContabil_.class, "MesExercicio");

        // Any field with one of these names whose type is Attribute is written as an XML attribute
        // of its element instead of as a child element.
        xstream.useAttributeFor("xmlns", Attribute.class);
        xstream.useAttributeFor("xmlns_aux", Attribute.class);
        xstream.useAttributeFor("xmlns_gen", Attribute.class);
        xstream.useAttributeFor("xmlns_xsi", Attribute.class);
        xstream.useAttributeFor("xsi_schemaLocation", Attribute.class);

        xstream.useAttributeFor("Modalidade", Attribute.class);
        xstream.useAttributeFor("Tipo", Attribute.class);

        // Java field names cannot contain a colon, so the xmlns_* and xsi_* fields get their
        // prefixed names here. Both steps are needed: useAttributeFor makes them attributes, and
        // aliasAttribute gives them their names.
        xstream.aliasAttribute("xmlns:aux", "xmlns_aux");
        xstream.aliasAttribute("xmlns:gen", "xmlns_gen");
        xstream.aliasAttribute("xmlns:xsi", "xmlns_xsi");
        xstream.aliasAttribute("xsi:schemaLocation", "xsi_schemaLocation");

        xstream.aliasField("gen:CNPJ", Identificacao_.class, "CNPJ");
        xstream.aliasField("gen:CPF", Identificacao_.class, "CPF");
        xstream.aliasField("gen:IdentificacaoEspecial", Identificacao_.class, "IdentificacaoEspecial");
        xstream.aliasField("gen:InscricaoGenerica", Identificacao_.class, "InscricaoGenerica");
        
        // One element name can serve four classes because aliasField applies only to the given
        // class and field.
        xstream.aliasField("gen:Numero", CNPJ_.class, "Numero");
        xstream.aliasField("gen:Numero", CPF_.class, "Numero");
        xstream.aliasField("gen:Numero", IdentificacaoEspecial_.class, "Numero");
        xstream.aliasField("gen:Numero", IdentificacaoInscricaoGenerica_.class, "Numero");
        
        xstream.alias("ReceitaArrecadar", ReceitaArrecadar_.class);
        xstream.alias("DotacaoOrcamentaria", DotacaoOrcamentaria_.class);
        xstream.alias("PrevisaoReceitaOrcamentaria", PrevisaoReceitaOrcamentaria_.class);
        xstream.alias("AlteracaoDotacaoOrcamentaria", AlteracaoDotacaoOrcamentaria_.class);
        xstream.alias("ReforcoEmpenho", ReforcoEmpenho_.class);
        xstream.alias("AnulacaoEmpenho", AnulacaoEmpenho_.class);
        xstream.alias("CronogramaDesembolsoMensal", CronogramaDesembolsoMensal_.class);
        xstream.alias("PreEmpenho", PreEmpenho_.class);
        xstream.alias("EmpenhoEmitido", EmpenhoEmitido_.class);
        xstream.alias("LiquidacaoEmpenho", LiquidacaoEmpenho_.class);
        xstream.alias("CronogramaTransferenciasFinanceiras", CronogramaTransferenciasFinanceiras_.class);
        xstream.alias("CronogramaTransferenciasPrevidenciarias_", CronogramaTransferenciasPrevidenciarias_.class);
        // The Contrapartida VP mappings apply only to exercises from 2020 on. For earlier years
        // these classes and fields keep XStream's default names.
        if(id_exercicio >= 2020) {
            xstream.alias("ContrapartidaVariacoesPatrimoniais", ContrapartidaVariacoesPatrimoniais_.class); 
            xstream.aliasField("Contrapartida VP", ContrapartidaVariacoesPatrimoniais_.class, "Contrapartida_VP");
            xstream.aliasField("Contrapartida VP", OrgaoRecebedor_.class, "Contrapartida_VP");
            
        }
        xstream.aliasField("gen:Numero", Numero_.class, "Numero");
        xstream.aliasField("gen:Ano", Numero_.class, "Ano");
        xstream.aliasField("gen:Orgao", Entidade_.class, "Orgao");
        xstream.aliasField("gen:UO", Entidade_.class, "UO");
        xstream.aliasField("gen:UE", Entidade_.class, "UE");
        xstream.aliasField("gen:Ano", NumeroContrato_.class, "Ano");
        xstream.aliasField("gen:Numero", NumeroContrato_.class, "Numero");
        xstream.aliasField("gen:Ano", NumeroConvenio_.class, "Ano");
        xstream.aliasField("gen:Numero", NumeroConvenio_.class, "Numero");
        xstream.aliasField("aux:CodigoComLicitacao", DespesaComLicitacao_.class, "CodigoComLicitacao");
        xstream.aliasField("aux:NumeroLicitacao", DespesaComLicitacao_.class, "NumeroLicitacao");
        xstream.aliasField("aux:Numero", LegislacaoMunicipal_.class, "Numero");

        // XStream writes a field as an attribute only through a single-value converter for its
        // type. The Attribute fields marked above depend on this one.
        xstream.registerConverter(new AttributeConverter());        
    }
    
    /**
     * Verifica se o código contábil já foi exportado anteriormente.
     * @param cc Código contábil.
     * @return Verdadeiro se o código contábil já foi exportado.
     */      
    public boolean isCodigoContabilExportado(CodigoContabil_ cc) {
        // A match depends on CodigoContabil_.equals and hashCode. The aggregated keys built in
        // gerarMapaContabil are found only if those compare by contents rather than identity.
        return mapContasExportadas.containsKey(cc);
    }

    /**
     * Adds to mapContasExportadas the código contábil of every conta corrente, together with its
     * aggregated form. Entries are only added, never removed. A null list, or a ContaCorrente
     * whose código contábil is null, throws NullPointerException.
     */
    private void gerarMapaContabil(List<ContaCorrente> contasCorrentes) {
        for (ContaCorrente ccorrentes : contasCorrentes) {
            CodigoContabil_ cc = ccorrentes.getCodigoContabil();
            if (!this.mapContasExportadas.containsKey(cc)) {
                // The map serves as a set. Its values are always null, so presence must be tested
                // with containsKey, as isCodigoContabilExportado does, never with get.
                this.mapContasExportadas.put(cc, null);
            }
            
            // Each conta also marks its conta contábil with entidade 0, the aggregated form.
            // Example: a conta with entidade 5 adds (conta, 5) and (conta, 0); another with the
            // same conta contábil and entidade 7 adds only (conta, 7). If entidadeCtb is already 0
            // and CodigoContabil_ compares by content, both keys coincide and only one entry
            // remains.
            CodigoContabil_ cc_agreg = new CodigoContabil_();
            cc_agreg.setContaContabil(cc.getContaContabil());
            cc_agreg.setEntidadeCtb(0);
            if (!this.mapContasExportadas.containsKey(cc_agreg)) {
                this.mapContasExportadas.put(cc_agreg, null);
            }
        }
    }

    /*
     * Exports the monthly current-account balance sheet. The previous month's current accounts can be
     * remapped to new account codes by the static helpers below; those helpers change the
     * ContaCorrente objects they are given in place and return them in a new map keyed by
     * getIdCorrente().
     */
    @Override
    public void exportar() {
        // Results from an earlier run must not leak into this one, which means the map must
        // already exist.
        mapContasExportadas.clear();
        try {
            Map<String, ContaCorrente> mapaContasCorrentesAnterior = null;
            DetalheMovimentoMensal_[] balancetesAconsolidar = null;
            boolean acerto = false;
            // When only validating, no previous map or balance sheets to consolidate are loaded,
            // and acerto stays false.
            if (!validar) {

                if (isExibirDlg()) {
                    DlgContaCorrente dlg = new DlgContaCorrente(null, mes, acesso, tipoBalancete);
                    dlg.setVisible(true);
                    // If the alert cannot be shown, the message goes to the console instead.
                    // Either way nothing is exported.
                    if (dlg.cancelar) {
                        String msg = "Exportação cancelada pelo usuário!";
                        try {
                            Util.mensagemAlerta(msg);
                            return;
                        } catch (Exception ex) {
                            System.out.println(msg);
                            return;
                        }
                    }
                    mapaContasCorrentesAnterior = dlg.mapaContasCorrentesAnterior;
                    // Contas correntes de contas contábeis extintas são retiradas do mapa anterior
                    HashSet<String> contasCorrentesMortas = id_exercicio == 2021
                            ? getContasCorrentesMortas2021()
                            : getContasCorrentesMortas2018();
                    // Ids are collected first and removed afterwards, because removing from the
                    // map while iterating its values() would throw
                    // ConcurrentModificationException.
                    HashSet<String> contasCorrentesMortasExluir = new HashSet<>();
                    if (mapaContasCorrentesAnterior != null) {
                        for (ContaCorrente cc : mapaContasCorrentesAnterior.values()) {
                            if (contasCorrentesMortas.contains(cc.getContaContabil())
                                    && mapaContasCorrentesAnterior.containsKey(cc.getIdCorrente())) {
                                contasCorrentesMortasExluir.add(cc.getIdCorrente());
                            }
                        }
                        for (String excluida : contasCorrentesMortasExluir) {
                            mapaContasCorrentesAnterior.remove(excluida);
                        }
                    }
                    mapaAnterior = mapaContasCorrentesAnterior;
                    acerto = dlg.ckAcerto.isSelected();
                    balancetesAconsolidar = dlg.balancetesAconsolidar;
                } else {
                    // Without the dialog, acerto is true, so neither salvar nor emitir runs below.
                    acerto = true;
                    balancetesAconsolidar = null;
                    mapaContasCorrentesAnterior = mapaAnterior;
                }

            }
            DetalheMovimentoMensal_ balancete = exportar(acesso, transacao, validar, mapaContasCorrentesAnterior, mes, tipoBalancete,
                    log, balancetesAconsolidar, acerto, mapContasExportadas, subver);
            setContasCorrentes(balancete.getContasCorrentes());
            gerarMapaContabil(balancete.getContasCorrentes());
            // The last argument is false when no previous map was given or when mes is 14.
            if (!validar && !acerto) {
                salvar(balancete, caminho, log, mapaContasCorrentesAnterior != null && mes != 14);
            }

            if (!validar && relatorio && !acerto) {
                emitir(acesso, transacao, balancete);
            }
        } catch (Exception ex) {
            try {
                Util.erro("Falha ao exportar.", ex);
            } catch (Exception ex2) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Casting to DotacaoUtilizada_ assumes that every entry under these three accounts is of that
     * type. The substring call assumes a classification of at least six characters.
     */
    public static Map<String, ContaCorrente> prepararMapaAnterior2010(Map<String, ContaCorrente> mapaAnterior, int mes) {
        Map<String, ContaCorrente> novoMapa = new HashMap<String, ContaCorrente>(mapaAnterior.size());
        for (ContaCorrente cc : mapaAnterior.values()) {
            if (cc.getContaContabil().equals("295110000")
                    || cc.getContaContabil().equals("295120000")
                    || cc.getContaContabil().equals("193130201")) {
                DotacaoUtilizada_ d = (DotacaoUtilizada_) cc;
                if (d.getClassificacaoDespesa().substring(0, 6).equals("339013")) {
                    try {
                        d.setClassificacaoDespesa("33904718", id_exercicio, null);
                    } catch (Exception ex) {
                        throw new RuntimeException(ex);
                    }
                }
                // When the id is already present, this entry's movement is added into the stored
                // entry and this entry is dropped. With HashMap iteration order, which of the two
                // is kept is not fixed.
                ContaCorrente ccExistente = novoMapa.get(d.getIdCorrente());
                if (ccExistente == null) {
                    novoMapa.put(d.getIdCorrente(), d);
                } else {
                    MovimentoContabil_.acumular(ccExistente.getMovimentoContabil(), d.getMovimentoContabil());
                }
            } else {
                novoMapa.put(cc.getIdCorrente(), cc);
            }
        }
        mapaAnterior = novoMapa;
        // Ids are read after the rename, so the new map is keyed by the renamed accounts. A clash
        // here replaces the stored entry instead of accumulating it.
        novoMapa = new HashMap<String, ContaCorrente>(mapaAnterior.size());
        for (ContaCorrente cc : mapaAnterior.values()) {
            if (cc.getContaContabil().equals("295110000")) {
                cc.setContaContabil("295110200");
                novoMapa.put(cc.getIdCorrente(), cc);
            } else if (cc.getContaContabil().equals("295120000")) {
                cc.setContaContabil("295120200");
                novoMapa.put(cc.getIdCorrente(), cc);
            } else {
                novoMapa.put(cc.getIdCorrente(), cc);
            }
        }
        // In January, accounts that should have closed in month 13 are forced to a zero final
        // balance by adding their remaining balance to the opposite side.
        if (mes == 1) {
            for (ContaCorrente cc : novoMapa.values()) {
                if (isContaDeveEncerrarMes13(cc.getCodigoContabil().getContaContabil())) {
                    // This is an exact comparison on doubles, so a residue such as 1e-12 still
                    // triggers the closing entry.
                    if (cc.getMovimentoContabil().getSaldoFinalDbl() != 0.0) {
                        // The balance is signed with credit as positive. For example, initial 100
                        // C, credit 30 and debit 50 give 80, so debit becomes 50 + 80 = 130. An
                        // initial 100 D with debit 20 gives -120, so 120 is added to credit.
                        double ini = cc.getMovimentoContabil().getSaldoInicialDbl() * (cc.getMovimentoContabil().getNatInicial().equals("C") ? 1 : -1);
                        double cred = cc.getMovimentoContabil().getMovimentoCreditoDbl();
                        double deb = (cc.getMovimentoContabil().getMovimentoDebitoDbl() * -1);
                        double saldo = ini + cred + deb;
                        if (saldo < 0) {
                            saldo = saldo * -1;
                            cc.getMovimentoContabil().setMovimentoCredito(saldo + cc.getMovimentoContabil().getMovimentoCreditoDbl());
                        } else {
                            cc.getMovimentoContabil().setMovimentoDebito(saldo + cc.getMovimentoContabil().getMovimentoDebitoDbl());
                        }
                        cc.getMovimentoContabil().setSaldoFinal(0.0);
                    }
                }
            }
        }
        return novoMapa;
    }

    /**
     * Rewrites classification 31903401 to 33903400 with the exercise fixed at 2011, and logs a
     * warning for each changed entry. Ids are read after the change.
     */
    private static Map<String, ContaCorrente> prepararMapaAnterior2011(Map<String, ContaCorrente> mapaAnterior, int mes,
            LogInterface log) {
        Map<String, ContaCorrente> novoMapa = new HashMap<String, ContaCorrente>(mapaAnterior.size());
        for (ContaCorrente cc : mapaAnterior.values()) {
            if (cc instanceof DotacaoUtilizada_) {
                DotacaoUtilizada_ du = (DotacaoUtilizada_) cc;
                if (du.getClassificacaoDespesa().equals("31903401")) {
                    try {
                        du.setClassificacaoDespesa("33903400", 2011, null);
                    } catch (Exception ex) {
                        // The checked exception from setClassificacaoDespesa is rethrown
                        // unchecked, which aborts the whole preparation.
                        throw new RuntimeException(ex);
                    }
                    log.addLogItem("Dotação utilizada",
                            "A classificação 31903401 foi alterada para 33903400. Se o documento for rejeitado, solicite o armazenamento manual.", cc.getContaCorrente(),
                            TipoItemLog.Atencao);
                }

            }
            novoMapa.put(cc.getIdCorrente(), cc);
        }
        return novoMapa;

    }

    /**
     * Maps old account codes to new ones. Some keys are put more than once, and the last put wins.
     * For example, 222440100 ends as 221410201, 222470501 as 221210101, 222470402 as 213110304,
     * 142118900 as 123210603, 142124600 as 123111000 and 199710200 as 811300201. Reordering these
     * lines changes the result.
     */
    public static Map<String, String> getMapaContas2013(Acesso acesso) {
        HashMap<String, String> mapContas = new HashMap<String, String>();
        mapContas.put("112490000", "113110199");
        mapContas.put("113180100", "115610100");
        mapContas.put("113180200", "115610200");
        mapContas.put("113180300", "115610300");
        mapContas.put("113180500", "115610400");
        mapContas.put("113180600", "115610500");
        mapContas.put("113180800", "115610800");
        mapContas.put("114110300", "119110000");
        mapContas.put("114110400", "119310000");
        mapContas.put("122110100", "121110301");
        mapContas.put("122110220", "121110400");
        mapContas.put("122310000", "121130501");
        mapContas.put("122490200", "121219807");
        mapContas.put("122510000", "121310103");
        mapContas.put("141110100", "122110101");
        mapContas.put("142110100", "123210202");
        mapContas.put("142110300", "123210203");
        mapContas.put("142110700", "123210402");
        mapContas.put("142119200", "123210700");
        mapContas.put("142119800", "123219904");
        mapContas.put("142119900", "123219999");
        mapContas.put("142120400", "123110101");
        mapContas.put("142120600", "123110102");
        mapContas.put("142120800", "123110103");
        mapContas.put("142121000", "123110104");
        mapContas.put("142121200", "123110301");
        mapContas.put("142121800", "123110402");
        mapContas.put("142122400", "123110105");
        mapContas.put("142122600", "123110403");
        mapContas.put("142123000", "123110107");
        mapContas.put("142123200", "123110108");
        mapContas.put("142123300", "123110405");
        mapContas.put("142123400", "123110199");
        mapContas.put("142123500", "123110201");
        mapContas.put("142123600", "123110302");
        mapContas.put("142123800", "123110109");
        mapContas.put("142123900", "123110121");
        mapContas.put("142124200", "123110303");
        mapContas.put("142124800", "123110501");
        mapContas.put("142125100", "123119999");
        mapContas.put("142125200", "123110503");
        mapContas.put("142125700", "123110112");
        mapContas.put("142129900", "123119999");
        // Several old codes share a target, for example 142125100, 142128700 and 142129900 all map
        // to 123119999. The caller merges such entries by id.
        mapContas.put("193290100", "892110000");
        mapContas.put("193290200", "892210000");
        mapContas.put("199110601", "894310000");
        mapContas.put("199610100", "894610100");
        mapContas.put("199620100", "894620100");
        mapContas.put("199620200", "894620200");
        mapContas.put("199710500", "811300501");
        mapContas.put("199710400", "811300401");
        mapContas.put("199720100", "812300101");
        mapContas.put("199720200", "812300201");
        mapContas.put("199720300", "812300301");
        mapContas.put("199720400", "812300401");
        mapContas.put("199729900", "812309901");
        mapContas.put("222440100", "221410101");
        mapContas.put("222440400", "221410300");
        mapContas.put("222440300", "221419800");
        mapContas.put("222470104", "221210102");
        mapContas.put("222470204", "221210103");
        mapContas.put("222420000", "221110100");
        mapContas.put("222470501", "221110202");
        mapContas.put("222470101", "221110203");
        mapContas.put("222470201", "221110205");
        mapContas.put("222470301", "221110206");
        mapContas.put("222470401", "221110206");
        mapContas.put("222470501", "221210101");
        mapContas.put("222470104", "221210102");
        mapContas.put("222470204", "221210103");
        mapContas.put("222470301", "221210104");
        mapContas.put("222470401", "221210104");
        mapContas.put("222470502", "223110301");
        mapContas.put("222470102", "223110302");
        mapContas.put("222470202", "223110303");
        mapContas.put("222470302", "223110304");
        mapContas.put("222470402", "223110304");
        mapContas.put("222440100", "221410101");
        mapContas.put("222440100", "221410201");
        mapContas.put("222440400", "221410300");
        mapContas.put("222440300", "221419800");
        mapContas.put("222210000", "222210100");
        mapContas.put("222220000", "222210200");
        mapContas.put("222190000", "222330300");
        mapContas.put("222440500", "228910300");
        mapContas.put("222470203", "228910403");
        mapContas.put("222410000", "223110200");
        mapContas.put("122240000", "121219805");
        mapContas.put("142118900", "123110106");
        mapContas.put("142122800", "123210603");
        mapContas.put("199710300", "811300301");
        mapContas.put("199720500", "812300501");
        mapContas.put("199710200", "812300201");
        mapContas.put("222470402", "213110304");
        mapContas.put("111120100", "111110200");
        mapContas.put("212160201", "213110200");
        mapContas.put("212160202", "218919903");
        mapContas.put("211499900", "218810499");
        mapContas.put("111139900", "111110409");
        mapContas.put("299700000", "711300100");
        mapContas.put("142120400", "123110101");
        mapContas.put("142120600", "123110102");
        mapContas.put("142120800", "123110103");
        mapContas.put("142121000", "123110104");
        mapContas.put("142124000", "123110105");
        mapContas.put("142128000", "123110106");
        mapContas.put("142123000", "123110107");
        mapContas.put("142123200", "123110108");
        mapContas.put("142123800", "123110109");
        mapContas.put("142124600", "123110110");
        mapContas.put("142125700", "123110112");
        mapContas.put("142123900", "123110121");
        mapContas.put("142123400", "123110199");
        mapContas.put("142123500", "123110201");
        mapContas.put("142121200", "123110301");
        mapContas.put("142123600", "123110302");
        mapContas.put("142124200", "123110303");
        mapContas.put("142121600", "123110401");
        mapContas.put("142121800", "123110402");
        mapContas.put("142121900", "123110403");
        mapContas.put("142122600", "123110404");
        mapContas.put("142123300", "123110405");
        mapContas.put("142124400", "123110406");
        mapContas.put("142124800", "123110501");
        mapContas.put("142125200", "123110503");
        mapContas.put("142122000", "123110505");
        mapContas.put("142129500", "123110702");
        mapContas.put("142129201", "123110801");
        mapContas.put("142124600", "123111000");
        mapContas.put("142129800", "123119908");
        mapContas.put("142128700", "123119999");
        mapContas.put("142129900", "123119999");
        mapContas.put("142125100", "123119999");
        mapContas.put("142110100", "123210202");
        mapContas.put("142110300", "123210203");
        mapContas.put("142110600", "123210216");
        mapContas.put("142110700", "123210402");
        mapContas.put("142119100", "123210601");
        mapContas.put("142115100", "123210602");
        mapContas.put("142118900", "123210603");
        mapContas.put("142119000", "123210604");
        mapContas.put("142119200", "123210700");
        mapContas.put("142116100", "123219903");
        mapContas.put("142119800", "123219904");
        mapContas.put("142119900", "123219999");
        mapContas.put("142900000", "123810100");
        mapContas.put("142390000", "124219900");
        mapContas.put("295120200", "531200000");
        mapContas.put("295120100", "531700000");
        mapContas.put("295110200", "532200000");
        mapContas.put("295110100", "532700000");
        mapContas.put("195920000", "632990000");
        mapContas.put("195200100", "632200000");
        mapContas.put("195110000", "632100000");
        mapContas.put("293130200", "791200000");
        mapContas.put("293200000", "792000000");
        mapContas.put("296010000", "794100000");
        mapContas.put("199570000", "811100501");
        mapContas.put("199710100", "811300101");
        mapContas.put("199710200", "811300201");
        mapContas.put("199710300", "811300301");
        mapContas.put("199710400", "811300401");
        mapContas.put("199710500", "811300501");
        mapContas.put("199990000", "811900100");
        mapContas.put("199720100", "812300101");
        mapContas.put("199720200", "812300201");
        mapContas.put("199720300", "812300301");
        mapContas.put("199720400", "812300401");
        mapContas.put("199720500", "812300501");
        mapContas.put("199722000", "812300601");
        mapContas.put("199723000", "812300701");
        mapContas.put("199729900", "812309901");
        mapContas.put("193290100", "892110000");
        mapContas.put("193290200", "892210000");
        mapContas.put("193130201", "891210100");
        mapContas.put("193130202", "891220100");
        mapContas.put("241100000", "231110000");
        mapContas.put("195120000", "631100000");
        return mapContas;
    }

    /**
     * Each account is looked up once, so a target that is also a key is not followed further.
     */
    private static Map<String, ContaCorrente> prepararMapaAnterior2013(Acesso a, Map<String, ContaCorrente> mapaAnterior, int mes,
            LogInterface log) {
        Map<String, String> mapContas = getMapaContas2013(a);
        Map<String, ContaCorrente> novoMapa = new HashMap<String, ContaCorrente>(mapaAnterior.size());
        for (ContaCorrente cc : mapaAnterior.values()) {
            String novaConta = mapContas.get(cc.getContaContabil());
            if (novaConta != null) {
                cc.setContaContabil(novaConta);
                // Only renamed entries are merged into an existing entry with the same id. An
                // entry that is not renamed is stored with put.
                ContaCorrente ccExistente = novoMapa.get(cc.getIdCorrente());
                if (ccExistente != null) {
                    MovimentoContabil_.acumular(ccExistente.getMovimentoContabil(), cc.getMovimentoContabil());
                } else {
                    novoMapa.put(cc.getIdCorrente(), cc);
                }
            } else {
                novoMapa.put(cc.getIdCorrente(), cc);
            }
        }
        return novoMapa;
    }

    /**
     * Many pairs are swaps, for example 112200000 ↔ 112100000 and 121110100 ↔ 121110200. The map
     * must therefore be applied with one lookup per account, never repeatedly, or swapped accounts
     * would return to their old codes.
     */
    public static Map<String, String> getMapaContas2014(Acesso acesso) {
        HashMap<String, String> mapContas = new HashMap<String, String>();
        mapContas.put("112200000", "112100000");
        mapContas.put("112210000", "112110000");
        mapContas.put("112220000", "112120000");
        mapContas.put("112230000", "112130000");
        mapContas.put("112240000", "112140000");
        mapContas.put("112250000", "112150000");
        mapContas.put("112100000", "112200000");
        mapContas.put("112110000", "112210000");
        mapContas.put("112110100", "112210100");
        mapContas.put("112110200", "112210200");
        mapContas.put("112110900", "112210900");
        mapContas.put("112119000", "112219000");
        mapContas.put("112120000", "112220000");
        mapContas.put("112120100", "112220100");
        mapContas.put("112120200", "112220200");
        mapContas.put("112120900", "112220900");
        mapContas.put("112129000", "112229000");
        mapContas.put("112500000", "112300000");
        mapContas.put("112530000", "112330000");
        mapContas.put("112540000", "112340000");
        mapContas.put("112550000", "112350000");
        mapContas.put("112600000", "112400000");
        mapContas.put("112610000", "112410000");
        mapContas.put("112610100", "112410100");
        mapContas.put("112610200", "112410200");
        mapContas.put("112610300", "112410300");
        mapContas.put("112610700", "112410700");
        mapContas.put("112610701", "112410701");
        mapContas.put("112610702", "112410702");
        mapContas.put("112630000", "112430000");
        mapContas.put("112630100", "112430100");
        mapContas.put("112630200", "112430200");
        mapContas.put("112630300", "112430300");
        mapContas.put("112640000", "112440000");
        mapContas.put("112650000", "112450000");
        mapContas.put("112300000", "112500000");
        mapContas.put("112310000", "112510000");
        mapContas.put("112310100", "112510100");
        mapContas.put("112310200", "112510200");
        mapContas.put("112320000", "112520000");
        mapContas.put("112320100", "112520100");
        mapContas.put("112320200", "112520200");
        mapContas.put("112330000", "112530000");
        mapContas.put("112330100", "112530100");
        mapContas.put("112330200", "112530200");
        mapContas.put("112340000", "112540000");
        mapContas.put("112350000", "112550000");
        mapContas.put("112400000", "112600000");
        mapContas.put("112410000", "112610000");
        mapContas.put("112420000", "112620000");
        mapContas.put("121110200", "121110100");
        mapContas.put("121110100", "121110200");
        mapContas.put("121110101", "121110201");
        mapContas.put("121110102", "121110202");
        mapContas.put("121110199", "121110299");
        mapContas.put("121110500", "121110300");
        mapContas.put("121110501", "121110301");
        mapContas.put("121110502", "121110302");
        mapContas.put("121110503", "121110303");
        mapContas.put("121110504", "121110304");
        mapContas.put("121110599", "121110399");
        mapContas.put("121110300", "121110400");
        mapContas.put("121110301", "121110401");
        mapContas.put("121110302", "121110402");
        mapContas.put("121110400", "121110500");
        mapContas.put("121130200", "121130100");
        mapContas.put("121130500", "121130300");
        mapContas.put("121130501", "121130301");
        mapContas.put("121130503", "121130303");
        mapContas.put("121130599", "121130399");
        mapContas.put("121130300", "121130400");
        mapContas.put("121130301", "121130401");
        mapContas.put("121140200", "121140100");
        mapContas.put("121140500", "121140300");
        mapContas.put("121140300", "121140400");
        mapContas.put("121150500", "121150300");
        mapContas.put("121150300", "121150400");
        mapContas.put("832400000", "832410000");
        mapContas.put("832500000", "832510000");
        return mapContas;
    }

    /**
     * Old-to-new account codes for the first 2015 step. Each key appears once and each target
     * differs.
     */
    public static Map<String, String> getMapaContas2015Etapa0(Acesso acesso) {
        HashMap<String, String> mapContas = new HashMap<String, String>();
        mapContas.put("113110104", "113110108");
        mapContas.put("113811200", "113812600");
        mapContas.put("223110200", "223110101");
        mapContas.put("218911000", "218910103");
        mapContas.put("113811400", "113819900");
        return mapContas;
    }

    /*
     * Holds two static tables that replace account codes for the two 2015 stages. Neither method reads
     * instance fields or the Acesso argument, so the results are the same on every call.
     */
    

    /**
     * Mapa do código de conta antigo para o código novo (2015, etapa 1).
     * @return mapa conta antiga -> conta nova
     */
    public static Map<String, String> getMapaContas2015Etapa1(Acesso acesso) {
        // A new HashMap is created on each call. Callers may change the returned map without
        // affecting later calls. Iteration order is not defined. Lookups match the exact
        // nine-digit string, so a code with dots, spaces or different padding finds no entry.
        HashMap<String, String> mapContas = new HashMap<String, String>();
        
        
        mapContas.put("113810800", "113811200");
        
        
        mapContas.put("223110300", "223110200");
        mapContas.put("223110303", "223110201");
        mapContas.put("223110302", "223110202");
        mapContas.put("223110304", "223110203");
        mapContas.put("223110301", "223110204");
        
        
        // Keys and values are all nine-digit strings. A code with no entry has no replacement: get
        // returns null for it.
        mapContas.put("121310102", "121310199");
        mapContas.put("113110105", "113110101");
        mapContas.put("113211200", "113219900");
        mapContas.put("113211300", "113211200");
        mapContas.put("113410200", "113410100");
        mapContas.put("113110102", "113110104");
        mapContas.put("113810600", "113811000");
        mapContas.put("113810900", "113811400");
        mapContas.put("113811100", "113811600");
        mapContas.put("113811500", "113812700");
        mapContas.put("113811800", "113819900");
        // 115610700 and 115610800 map to each other, so applying this map twice returns the
        // original code. Only a single pass per code keeps the swap meaningful. 115610900 also
        // maps to 115610800, so that target has two possible sources.
        mapContas.put("115610700", "115610800");
        mapContas.put("115610800", "115610700");
        mapContas.put("115610900", "115610800");
        mapContas.put("121110302", "121110303");
        mapContas.put("121119901", "121119902");
        mapContas.put("121119904", "121119905");
        mapContas.put("121129901", "121129902");
        mapContas.put("121129904", "121129905");
        mapContas.put("121219804", "121219809");
        mapContas.put("121219805", "121219810");
        // Both 121219901 and 121219902 become 121219998, while 121219903 takes over 121219902. A
        // result of 121219902 therefore came from 121219903, never from the old 121219902.
        mapContas.put("121219901", "121219998");
        mapContas.put("121219902", "121219998");
        mapContas.put("121219903", "121219902");
        mapContas.put("123110505", "123110506");
        mapContas.put("123210407", "123210408");
        mapContas.put("123210409", "123210410");
        mapContas.put("123210411", "123210412");
        mapContas.put("123210413", "123210414");
        mapContas.put("123219905", "123219906");
        mapContas.put("211420300", "211420200");
        mapContas.put("211430105", "211430102");
        mapContas.put("211430500", "211430400");
        mapContas.put("211430600", "211430500");
        mapContas.put("211431000", "211430800");
        mapContas.put("212110101", "212110111");
        mapContas.put("212110201", "212110211");
        mapContas.put("212130101", "212130111");
        mapContas.put("212130201", "212130211");
        mapContas.put("212140101", "212140111");
        mapContas.put("212140201", "212140211");
        mapContas.put("212150101", "212150111");
        mapContas.put("212150201", "212150211");
        mapContas.put("212210101", "212210102");
        mapContas.put("212210201", "212210202");
        mapContas.put("212510100", "212511100");
        mapContas.put("212540100", "212541100");
        mapContas.put("212550100", "212551100");
        mapContas.put("212610100", "212611100");
        mapContas.put("213110301", "213110201");
        mapContas.put("213110101", "213110111");
        mapContas.put("213110401", "213110211");
        mapContas.put("213110402", "213110212");
        mapContas.put("213110403", "213110213");
        mapContas.put("213210101", "213210111");
        mapContas.put("218810403", "218819900");
        mapContas.put("218910502", "218911400");
        // These three codes are renumbered in one rotation: 221110201 becomes 221110205, 221110202
        // becomes 221110201, and 221110203 becomes 221110202. Each line depends on the old codes
        // being looked up once, not on the output of the line above.
        mapContas.put("221110201", "221110205");
        mapContas.put("221110202", "221110201");
        mapContas.put("221110203", "221110202");
        mapContas.put("221419900", "221410200");
        // Several old codes map to the same new code, for example 224110100 and 224110200 both to
        // 224119900. The map cannot be inverted to recover the old code from the new one.
        mapContas.put("224110100", "224119900");
        mapContas.put("224110200", "224119900");
        mapContas.put("224130100", "224139900");
        mapContas.put("224130200", "224139900");
        mapContas.put("224210100", "224219900");
        mapContas.put("224310100", "224319900");
        mapContas.put("224320100", "224329900");
        
        
        mapContas.put("112450000", "112450101");
        mapContas.put("218910800", "218910000");
        
        mapContas.put("218910802", "218911200");
        // A value here can also be a key in the same map, and a single lookup does not follow it.
        // For example, 841000000 gives 841100000 and stops there; it does not go on to 841190000.
        // Looking a code up repeatedly until nothing changes would merge these two steps into one.
        mapContas.put("841000000", "841100000");
        mapContas.put("841100000", "841190000");
        
        // This entry maps the code to itself, so a lookup of 218900000 finds a key and returns the
        // same code unchanged. Removing the entry would make the lookup miss instead.
        mapContas.put("218900000", "218900000");
        mapContas.put("218930000", "218930100");
        
        
        // Returns the full stage one table. Each distinct key appears once, however many put calls
        // named it.
        return mapContas;
    }
        
        
    /**
     * Mapa do código de conta antigo para o código novo (2015, etapa 2).
     * @return mapa conta antiga -> conta nova
     */
    public static Map<String, String> getMapaContas2015Etapa2(Acesso acesso) {
        // This builds a new map on every call, separate from the stage one map. Some codes appear
        // in both stages. For example, 113810400 becomes 113810800 here, and stage one maps
        // 113810800 to 113811200. The final code therefore depends on which stage is applied and
        // whether one stage is applied to the output of the other.
        HashMap<String, String> mapContas = new HashMap<String, String>();
        
        
        mapContas.put("113810400", "113810800");
        
        mapContas.put("111110200", "111111900");
        mapContas.put("111110400", "111115000");
        mapContas.put("111110401", "111115002");
        mapContas.put("111110402", "111115003");
        mapContas.put("111110409", "111115099");
        
        mapContas.put("112110000", "112110199");
        mapContas.put("112120000", "112120199");
        mapContas.put("112130000", "112130199");
        mapContas.put("112140000", "112140199");
        mapContas.put("112150000", "112150199");
        
        mapContas.put("112210200", "112210100");
        mapContas.put("112220200", "112220100");
        mapContas.put("112330000", "112330102");
        mapContas.put("112340000", "112340101");
        mapContas.put("112410100", "112410101");
        mapContas.put("112410200", "112410201");
        mapContas.put("112410300", "112410301");
        mapContas.put("112430100", "112430101");
        mapContas.put("112430200", "112430201");
        mapContas.put("112430300", "112430301");
        
        
        mapContas.put("112440000", "112440101");
        mapContas.put("112510100", "112510500");
        mapContas.put("112510200", "112510600");
        mapContas.put("112520100", "112529900");
        mapContas.put("112520200", "112529900");
        mapContas.put("112530100", "112539900");
        mapContas.put("112530200", "112539900");
        mapContas.put("112540000", "112549900");
        mapContas.put("112550000", "112559900");
        mapContas.put("112610000", "112610100");
       mapContas.put("112620000", "112620100");
       mapContas.put("112910200", "112910101");
       mapContas.put("112910100", "112910201");
       mapContas.put("112910300", "112910402");
       mapContas.put("112910400", "112910500");
        // This key starts with 1139 while its value starts with 1129. The entry crosses from one
        // code group to another rather than renumbering within a group.
        mapContas.put("113910200", "112910500");
       mapContas.put("112920200", "112920101");
       mapContas.put("112920100", "112920201");
       mapContas.put("112930200", "112930101");
       mapContas.put("112930100", "112930201");
       mapContas.put("112920300", "112920401");
       mapContas.put("112930300", "112930401");
       mapContas.put("112920400", "112920500");
       mapContas.put("112930400", "112930500");
        mapContas.put("112940200", "112940101");
       mapContas.put("112940100", "112940201");
       mapContas.put("112940300", "112940401");
       mapContas.put("112940400", "112940500");
       mapContas.put("112950200", "112950101");
       mapContas.put("112950100", "112950201");
       mapContas.put("112950300", "112950401");
       mapContas.put("112950400", "112950500");
       mapContas.put("113110101", "113110102");
    mapContas.put("113110103", "113110105");
    mapContas.put("113110200", "113119900");
    mapContas.put("113211400", "113211300");
    mapContas.put("113310000", "113310100");
    // 113310000 and 113610100 both end up as 113310100. Two different starting codes merge into
    // the same account after this stage.
    mapContas.put("113610100", "113310100");
    mapContas.put("113410300", "113410100");
    mapContas.put("113410400", "113410100");
    mapContas.put("113410500", "113410100");
    mapContas.put("113410600", "113410100");
    mapContas.put("113410700", "113410100");
    mapContas.put("113610200", "113410100");
    mapContas.put("113419900", "113410200");
    mapContas.put("113510400", "113510800");
    mapContas.put("113510500", "113510800");
    mapContas.put("113510100", "113519900");
        mapContas.put("113510200", "113519900");
       mapContas.put("113510300", "113519900");
       mapContas.put("113610300", "113810100");
       mapContas.put("113810300", "113810600");
       mapContas.put("113810500", "113810900");
       mapContas.put("113810700", "113811100");
       mapContas.put("113811000", "113811500");
       
       mapContas.put("113811300", "113811800");
       mapContas.put("113811600", "113812800");
       mapContas.put("113811700", "113812900");
       mapContas.put("113812001", "113813001");
       mapContas.put("113812002", "113813002");
       mapContas.put("113811900", "113819900");
       mapContas.put("113910100", "113910401");
       mapContas.put("115110101", "115110100");
       mapContas.put("115510000", "115500100");
       mapContas.put("115611000", "115610900");
       mapContas.put("121110100", "121110101");
       mapContas.put("121110202", "121110201");
       mapContas.put("121110303", "121110302");
       // This is the reverse of the stage one entry that maps 121119901 to 121119902. Running a
       // code through both stages in sequence brings it back to where it started.
       mapContas.put("121119902", "121119901");
       mapContas.put("121119903", "121119904");
       mapContas.put("121120202", "121120201");
       mapContas.put("121120303", "121120302");
       mapContas.put("121129902", "121129901");
       mapContas.put("121129903", "121129904");
       mapContas.put("121130303", "121130302");
       mapContas.put("121210100", "121210101");
       mapContas.put("121210500", "121210501");
       mapContas.put("121219802", "121219804");
       mapContas.put("121219803", "121219805");
       mapContas.put("121219806", "121219811");
       mapContas.put("121219807", "121219812");
       mapContas.put("121219808", "121219813");
       mapContas.put("121219904", "121219901");
       mapContas.put("121219905", "121219903");
       mapContas.put("121310103", "121310102");
       // 121310101 and 121310106 both become 121310199, while 121310103 becomes 121310102. Stage
       // one separately sends 121310102 to 121310199.
       mapContas.put("121310101", "121310199");
       mapContas.put("121310106", "121310199");
       mapContas.put("121319902", "121319901");
       mapContas.put("122110104", "122110106");
       mapContas.put("122110105", "122110106");
       mapContas.put("122110103", "122110107");
       mapContas.put("122110102", "122110108");
       mapContas.put("122110101", "122110195");
       mapContas.put("122110202", "122110203");
       mapContas.put("122120104", "122120106");
       mapContas.put("122120105", "122120106");
       mapContas.put("122120103", "122120107");
       mapContas.put("122120102", "122120108");
       mapContas.put("122120101", "122120195");
       mapContas.put("122120202", "122120203");
       mapContas.put("122130104", "122130106");
       mapContas.put("122130105", "122130106");
       mapContas.put("122130103", "122130107");
       mapContas.put("122130102", "122130108");
       mapContas.put("122130101", "122130195");
       mapContas.put("122130202", "122130203");
       mapContas.put("122140100", "122140101");
       mapContas.put("122140200", "122140299");
       mapContas.put("122150100", "122140101");
       mapContas.put("122150200", "122150299");
       mapContas.put("122210100", "122210101");
       mapContas.put("122210200", "122210201");
       mapContas.put("122710600", "122710200");
       mapContas.put("122710500", "122710400");
       mapContas.put("122810100", "122810199");
       mapContas.put("122910100", "122910101");
       mapContas.put("122910200", "122910201");
       mapContas.put("123110121", "123110199");
       mapContas.put("123110122", "123110199");
       // This is the reverse of the stage one entry that maps 123110505 to 123110506. Applying
       // both stages in sequence leaves these codes unchanged overall.
       mapContas.put("123110506", "123110505");
       mapContas.put("123210200", "123210100");
       mapContas.put("123210201", "123210101");
       mapContas.put("123210215", "123210102");
       mapContas.put("123210216", "123210102");
      mapContas.put("123210202", "123210103");
      mapContas.put("123210203", "123210104");
      mapContas.put("123210204", "123210105");
      mapContas.put("123210205", "123210108");
      mapContas.put("123210206", "123210109");
      mapContas.put("123210207", "123210110");
      mapContas.put("123210208", "123210111");
      mapContas.put("123210209", "123210115");
      mapContas.put("123210210", "123210116");
      mapContas.put("123210211", "123210118");
      mapContas.put("123210212", "123210119");
      mapContas.put("123210213", "123210120");
      mapContas.put("123210214", "123210121");
      mapContas.put("123210217", "123210122");
      mapContas.put("123210218", "123210122");
      mapContas.put("123210298", "123210198");
      mapContas.put("123210406", "123210407");
      mapContas.put("123210408", "123210409");
      mapContas.put("123210410", "123210411");
      mapContas.put("123210412", "123210413");
      mapContas.put("123210414", "123210416");
      mapContas.put("123210415", "123210418");
      mapContas.put("123219904", "123219905");
      mapContas.put("123219903", "123219999");
      mapContas.put("123810100", "123810199");
      mapContas.put("123810200", "123810299");
      mapContas.put("123910100", "123910101");
      mapContas.put("123910200", "123910201");
      mapContas.put("124110200", "124110100");
      mapContas.put("124210200", "124210100");
      mapContas.put("211110304", "211110306");
      mapContas.put("211110404", "211110406");
      mapContas.put("211210304", "211210306");
      mapContas.put("211210404", "211210406");
      mapContas.put("211220000", "211220500");
      mapContas.put("211230000", "211230500");
      mapContas.put("211240000", "211240500");
      mapContas.put("211250000", "211250500");
      mapContas.put("211420401", "211420100");
      mapContas.put("211420402", "211420100");
      mapContas.put("211420403", "211420100");
      mapContas.put("211420101", "211420200");
      mapContas.put("211420102", "211420200");
      mapContas.put("211420103", "211420200");
      mapContas.put("211420104", "211420200");
      mapContas.put("211420500", "211420200");
      mapContas.put("211420600", "211420200");
      mapContas.put("211420900", "211420200");
      mapContas.put("211421900", "211420200");
      mapContas.put("211429800", "211420200");
      mapContas.put("211420404", "211420300");
      mapContas.put("211420105", "211429900");
      mapContas.put("211430300", "211430200");
      mapContas.put("211430402", "211430301");
      mapContas.put("211430401", "211430302");
      mapContas.put("211430404", "211430304");
      mapContas.put("211430403", "211430600");
      mapContas.put("211431900", "211430900");
      mapContas.put("211439800", "211431000");
      mapContas.put("211431100", "211431200");
      mapContas.put("211439900", "211431400");
      mapContas.put("211440000", "211440700");
      mapContas.put("211450000", "211450700");
      mapContas.put("212110103", "212110101");
      mapContas.put("212110203", "212110201");
      mapContas.put("212130103", "212130101");
      mapContas.put("212130203", "212130201");
      mapContas.put("212140103", "212140101");
      mapContas.put("212140203", "212140201");
      mapContas.put("212150103", "212150101");
      mapContas.put("212150203", "212150201");
      mapContas.put("212210103", "212210101");
      mapContas.put("212210203", "212210201");
      mapContas.put("212310300", "212310109");
      mapContas.put("212310100", "212310198");
      mapContas.put("212330300", "212330109");
      mapContas.put("212330100", "212330198");
      mapContas.put("212340300", "212340109");
      mapContas.put("212340100", "212340198");
      mapContas.put("212350300", "212350101");
      mapContas.put("212350100", "212350102");
      mapContas.put("212410300", "212410101");
      mapContas.put("212410100", "212410111");
      mapContas.put("212510300", "212510100");
      mapContas.put("212530300", "212530100");
      mapContas.put("212540300", "212540100");
      mapContas.put("212550300", "212550100");
      mapContas.put("212610300", "212610100");
      mapContas.put("212810000", "212811100");
      mapContas.put("212830000", "212831100");
      mapContas.put("212840000", "212841100");
      mapContas.put("212850000", "212851100");
      mapContas.put("212910000", "212910100");
      mapContas.put("213110200", "213110101");
      mapContas.put("213110302", "213110202");
      mapContas.put("213110303", "213110203");
      mapContas.put("213110305", "213110204");
      mapContas.put("213110304", "213110205");
      mapContas.put("213110405", "213110214");
      mapContas.put("213110404", "213110215");
      mapContas.put("213110500", "213110300");
      mapContas.put("213110503", "213110301");
      mapContas.put("213110501", "213110311");
      mapContas.put("213110601", "213110401");
      mapContas.put("213110602", "213110402");
      mapContas.put("213110603", "213110403");
      mapContas.put("213110604", "213110404");
      mapContas.put("213110701", "213110411");
      mapContas.put("213110702", "213110412");
      mapContas.put("213110703", "213110413");
      mapContas.put("213110704", "213110414");
      mapContas.put("213210200", "213210101");
      mapContas.put("214110700", "214111900");
      mapContas.put("214210400", "214210900");
      mapContas.put("214219900", "214210900");
      mapContas.put("214319900", "214310900");
       mapContas.put("218310000", "218310100");
       mapContas.put("218410000", "218410900");
       mapContas.put("218510000", "218510100");
       mapContas.put("218810406", "218810403");
       mapContas.put("218910401", "218910103");
       mapContas.put("218910402", "218910103");
       mapContas.put("218910499", "218910103");
       mapContas.put("218910600", "218910103");
       mapContas.put("218910701", "218910103");
       mapContas.put("218910702", "218910103");
       // Most of the 21891xxxx codes in this block collapse into 218910103. 218919900 goes to
       // 218910100 instead.
       mapContas.put("218919900", "218910100");
       mapContas.put("218919902", "218910103");
       mapContas.put("218919906", "218910103");
       mapContas.put("218919907", "218910103");
       mapContas.put("218911100", "218910500");
       mapContas.put("218911102", "218910502");
       mapContas.put("218910900", "218911400");
       mapContas.put("218910501", "218911400");
       // Stage one maps 221110201 to 221110205, and this entry maps 221110205 to 221110203.
       // Applying stage one and then stage two takes 221110201 to 221110203.
       mapContas.put("221110205", "221110203");
       mapContas.put("221110206", "221110204");
       // 221410100 becomes 221410000, while 221410101 and 221410201 become 221410100. A single
       // lookup of 221410101 gives 221410100, not 221410000.
       mapContas.put("221410100", "221410000");
       mapContas.put("221410101", "221410100");
       mapContas.put("221410201", "221410100");
       mapContas.put("221419800", "221419900");
       mapContas.put("221420201", "221420100");
       mapContas.put("221420101", "221429900");
       mapContas.put("221429800", "221429900");
       mapContas.put("221450000", "221459900");
       mapContas.put("221430201", "221439900");
       mapContas.put("221430300", "221439900");
       mapContas.put("221439800", "221439900");
       mapContas.put("221440000", "221449900");
       mapContas.put("222110200", "222110298");
       mapContas.put("222130103", "222130102");
       mapContas.put("222130199", "222130198");
       mapContas.put("222130200", "222130298");
       mapContas.put("222140103", "222140102");
       mapContas.put("222140199", "222140198");
       mapContas.put("222140200", "222140298");
       mapContas.put("222150103", "222150102");
       mapContas.put("222150199", "222150198");
       mapContas.put("222150200", "222150298");
       mapContas.put("222310100", "222310101");
       mapContas.put("222310200", "222310102");
       mapContas.put("222310300", "222310198");
       mapContas.put("222410100", "222410101");
       mapContas.put("222510100", "222510101");
       mapContas.put("222510200", "222510301");
       mapContas.put("222610100", "222610101");
       mapContas.put("222610200", "222610301");
       mapContas.put("222810000", "222810200");
       mapContas.put("222910000", "222910100");
       mapContas.put("223210200", "223210101");
       mapContas.put("224110300", "224110100");
       mapContas.put("224110600", "224110200");
       mapContas.put("224110400", "224119900");
       mapContas.put("224110500", "224119900");
       mapContas.put("224120000", "224129900");
       mapContas.put("224130300", "224130100");
       mapContas.put("224130600", "224130200");
       mapContas.put("224130400", "224139900");
       mapContas.put("224130500", "224139900");
       mapContas.put("224210300", "224210100");
       mapContas.put("224210200", "224219900");
       mapContas.put("224210400", "224219900");
       mapContas.put("224220000", "224229900");
       mapContas.put("224310300", "224310100");
       mapContas.put("224310200", "224319900");
       mapContas.put("224310400", "224319900");
       mapContas.put("224320300", "224320100");
       mapContas.put("224320200", "224329900");
       mapContas.put("224320400", "224329900");
        mapContas.put("227310000", "227310101");
        mapContas.put("227410000", "227410100");
        mapContas.put("227910000", "227919900");
        mapContas.put("228810000", "228819900");
        mapContas.put("233919800", "233919900");
        mapContas.put("233929800", "233929900");
        mapContas.put("233939800", "233939900");
        mapContas.put("631700000", "631100000");
        mapContas.put("711100100", "711110101");
        mapContas.put("711100200", "711110102");
        mapContas.put("711100300", "711110103");
        mapContas.put("711100400", "711110104");
        mapContas.put("711100700", "711110105");
        mapContas.put("711100500", "711110107");
        mapContas.put("711100600", "711110108");
        mapContas.put("711100800", "711110199");
        mapContas.put("711200000", "711210000");
        mapContas.put("711200200", "711210100");
        // This repeats the key 711200000 with the same value. A second put on a HashMap replaces
        // the earlier value, so the map keeps one entry. If the two values ever differ, this later
        // line wins.
        mapContas.put("711200000", "711210000");
        mapContas.put("711200100", "711219900");
        mapContas.put("711300100", "711310100");
        mapContas.put("711300200", "711310200");
        mapContas.put("711300300", "711310300");
        mapContas.put("711300400", "711310400");
        mapContas.put("711300500", "711310500");
        mapContas.put("711300600", "711319900");
        mapContas.put("712100100", "712110101");
        mapContas.put("712100200", "712110102");
        mapContas.put("712100300", "712110103");
        mapContas.put("712100400", "712110104");
        mapContas.put("712100500", "712110105");
        mapContas.put("712100600", "712110199");
        mapContas.put("712200200", "712210100");
        mapContas.put("712200100", "712219900");
        mapContas.put("712300100", "712310100");
        mapContas.put("712300200", "712310200");
        mapContas.put("712300300", "712310300");
        mapContas.put("712300400", "712310400");
        mapContas.put("712300500", "712310500");
        mapContas.put("712300600", "712310600");
        mapContas.put("712300700", "712310700");
        mapContas.put("712309900", "712319900");
        mapContas.put("732000000", "732110000");
        mapContas.put("741100000", "741190000");
        mapContas.put("811100101", "811110101");
        mapContas.put("811100200", "811110100");
        mapContas.put("811100201", "811110103");
        mapContas.put("811100300", "811110100");
        mapContas.put("811100301", "811110105");
        mapContas.put("811100400", "811110100");
        mapContas.put("811100401", "811110107");
        mapContas.put("811100701", "811110109");
        mapContas.put("811100501", "811110113");
        mapContas.put("811100601", "811110115");
        mapContas.put("811100801", "811110198");
        mapContas.put("811200200", "811210100");
        mapContas.put("811200201", "811210101");
        mapContas.put("811200100", "811219900");
        mapContas.put("811200101", "811219901");
        mapContas.put("811300101", "811310101");
        mapContas.put("811300200", "811310200");
        mapContas.put("811300201", "811310201");
        mapContas.put("811300300", "811310300");
        mapContas.put("811300301", "811310301");
        mapContas.put("811300400", "811310400");
        mapContas.put("811300401", "811310401");
        mapContas.put("811300500", "811310500");
        mapContas.put("811300501", "811310501");
        mapContas.put("811300601", "811319901");
        mapContas.put("811900100", "811910100");
        mapContas.put("812100101", "812110101");
        mapContas.put("812100201", "812110104");
        mapContas.put("812100301", "812110107");
        mapContas.put("812100401", "812110110");
        mapContas.put("812100501", "812110113");
        mapContas.put("812100601", "812110119");
        mapContas.put("812200200", "812210100");
        mapContas.put("812200201", "812210101");
        mapContas.put("812200100", "812219900");
        mapContas.put("812200101", "812219901");
        mapContas.put("812300100", "812310100");
        mapContas.put("812300101", "812310101");
        mapContas.put("812300200", "812310200");
        mapContas.put("812300201", "812310201");
        mapContas.put("812300300", "812310300");
        mapContas.put("812300301", "812310301");
        mapContas.put("812300400", "812310400");
        mapContas.put("812300401", "812310401");
        mapContas.put("812300500", "812310500");
        mapContas.put("812300501", "812310501");
        mapContas.put("812300601", "812310601");
        mapContas.put("812300701", "812310701");
        mapContas.put("812309900", "812319900");
        mapContas.put("812309901", "812319901");
        mapContas.put("812900100", "812910100");
        mapContas.put("821130000", "821130100");
        mapContas.put("832310000", "832310100");
        mapContas.put("832320000", "832320100");
        
        // Returns the full stage two table. It is independent of the stage one map, which this
        // method neither reads nor changes.
        return mapContas;
    }

    /*
     * Holds static tables that map an account code read from the ledger to the code used in the
     * export, one table per year and stage. Keys and values are nine-digit strings compared as whole
     * strings. A get matches only the exact key, never a prefix or a parent code, and returns null for
     * any code not listed.
     */
    
    /**
     * Builds a new map on every call, so a caller may add or remove entries without affecting
     * later calls. This stage holds a single entry.
     */
    public static Map<String, String> getMapaContas2015Etapa3(Acesso a) {
        // Declared as HashMap but returned as Map; iteration order over the entries is not the
        // insertion order.
        HashMap<String, String> mapContas = new HashMap<>();
        
        mapContas.put("113810200", "113810400");

        return mapContas;
    }

    /**
     * Old code to new code for the first stage of the 2016 table. Several sources often share one
     * target, so the table cannot be inverted to find the original code.
     */
    public static Map<String, String> getMapaContas2016Etapa0(Acesso a) {
        Map<String, String> mapContas = new HashMap<>();

        mapContas.put("211110200", "211110100"); //FERIAS
        mapContas.put("211110201", "211110101"); // 2 ferias

        // 832320100 is also the target of 832520100 further down. One get returns one step only:
        // 832520100 gives 832320100, not 832120100.
        mapContas.put("832320100", "832120100"); // 6.1.2.1.1.00.00.00 Contratos de Rateio 
        // This key is put again on the next line, and the later put replaces it. The table ends up
        // mapping 211430500 to 211430501, not to itself.
        mapContas.put("211430500", "211430500"); // CONTRATOS DE RATEIO 211430500
        mapContas.put("211430500", "211430501"); // a pagar
        mapContas.put("211430400", "211430401"); // pre contratado
        mapContas.put("211431200", "211430502"); // a pagar

        mapContas.put("211420300", "211420102"); // 2.1.4.2.0.00.00.00 - desdobrar 629 (2.1.4.2.0.01.02.00) 
        // The five codes from here on all collapse into 111120000. Their balances land on one
        // target and can no longer be told apart by code.
        mapContas.put("111120601", "111120000"); // 1.1.1.2.0.00.00.00 ERRO ao desdobrar, criar de acordo com lei 4.320/64
        mapContas.put("111120602", "111120000"); // mesmo acima
        mapContas.put("111120603", "111120000"); // mesmo acima
        mapContas.put("111120604", "111120000"); // mesmo acima
        mapContas.put("111122001", "111120000"); // mesmo acima
        // Maps the code to itself. containsKey is true for it, yet a lookup leaves the code
        // unchanged.
        mapContas.put("211430101", "211430101"); // 2.1.4.3.0.01.01.00 - Definição de responsabilidade dos servidores pela guard (copiar o saldo relativo as contas)

        /*Contas do Ativo Financeiro*/
        mapContas.put("113110101", "113110111"); //Emprestimo Concedido Municipio 
        // Each source in this block moves to the code with a 1 inserted before its last digit. For
        // example, 113110102 becomes 113110112. The 2018 table maps the same pairs in the opposite
        // direction.
        mapContas.put("113110102", "113110112"); //Emprestimo Concedido Municipio 
        mapContas.put("113110103", "113110113"); //Emprestimo Concedido Municipio 
        mapContas.put("113110104", "113110114"); //Emprestimo Concedido Municipio 
        mapContas.put("113110105", "113110115"); //Emprestimo Concedido Municipio 
        mapContas.put("113110106", "113110116"); //Emprestimo Concedido Municipio 
        mapContas.put("113110108", "113110118"); //Emprestimo Concedido Municipio 

        /*contas do passivo financeiro*/
        mapContas.put("121140300", "121140301"); // Salvar Devolução Antecipada Transferencias do Municipio Empreg
        mapContas.put("211420200", "211429901"); // desdobrar PessoalEncargos a pagar para outra conta de fininito
        mapContas.put("211429900", "211429902"); // desdobrar SERVIÇOS A PAGAR PARA OUTRA CONTA DE FINITO
        mapContas.put("211431400", "211430702"); //O Ployucia contratadops Empenhada trocou a conta fornecedores Estrangeiros de lotacao
        mapContas.put("211439800", "211439802"); //Troca a conta 2.1.4.3.9.00.00.00 para 2.1.4.3.9.00.02.00 

        mapContas.put("212130301", "212139901"); //201.603.REL. E CIR. TRIB. ANT.
        mapContas.put("212130302", "212139902");

        mapContas.put("221440101", "221449900"); //400,( desdobramento das contas de fornecedores)
        mapContas.put("221450101", "221459900");

        // The pair runs opposite to its neighbours: the 99 ending moves to a 98 ending.
        mapContas.put("222110199", "222110198"); // 2.1.2.2.1.10.02.00 Depositos Eleitorais Contra (invertidos)
        mapContas.put("222110300", "222110302"); //2.1.2.2.1.10.03.00 DEPOSITOS DE DIVERSOS RESPONSABILIDADE
        mapContas.put("222130300", "222139902"); //2.1.2.2.1.30.03.00 DEPOSITOS DE DIVERSOS RESPONSABILIDADE
        mapContas.put("222140300", "222140302"); //2.1.2.2.1.40.03.00 DEPOSITOS DE DIVERSOS RESPONSABILIDADE
        mapContas.put("222150300", "222150302"); //2.1.2.2.1.50.03.00 DEPOSITOS DE DIVERSOS RESPONSABILIDADE

        mapContas.put("222210100", "222210102"); //2.1.2.2.2.10.02.00 (PREFEITO)
        mapContas.put("222210200", "222210202"); //2.1.2.2.2.10.02.00 (PREFEITO)
        mapContas.put("222210300", "222210302"); //2.1.2.2.2.10.02.00 (PREFEITO)

        /*contas de compensacações*/
        mapContas.put("832310100", "832110100"); // (8323101- RESTOS A PAGAR INSCRITOS EM EX ANTERIORES)
        // 832110200 is itself a key in the 2018 table, which sends it back to 832310200. A code
        // put through both tables returns to where it started.
        mapContas.put("832310200", "832110200"); // (8323102-RESTOS A PAGAR INSCRITOS EM EXERCICIOS ENCERRADOS.)

        mapContas.put("832420100", "832220100"); // (8324201-RESTOS A PAGAR PROCESS EM EX ANTERIORES)
        mapContas.put("832420200", "832220200"); // (8324202-RESTOS A PAGAR PROCESSADOS EM EXERCICIOS ENCERRADOS.)

        mapContas.put("832510100", "832310100"); //(8325101-INSCRICAO DE RESTOS A PAGAR NAO PROCESSADOS)
        mapContas.put("832510200", "832310200"); // (8325102-INSCRICAO DE RESTOS A PAGAR NAO PROCESSADOS)

        mapContas.put("832520100", "832320100"); // 8325201-INSCRICAO DE RESTOS A PAGAR (PROCESSADOS)
        mapContas.put("832520200", "832320200"); // 8325202-INSCRICAO DE RESTOS A PAGAR (PROCESSADOS)

        return mapContas;
    }
    
    /**
     * Old code to new code for the first stage of the 2017 table. Most of the liability blocks
     * below are repeated entry for entry in the 2018 table, so a change to one does not carry over
     * to the other.
     */
    public static Map<String, String> getMapaContas2017Etapa0(Acesso a) {
        Map<String, String> mapContas = new HashMap<>();

        mapContas.put("112110501", "113610101");
        mapContas.put("112120501", "113620101");
        mapContas.put("112130501", "113630100");
        mapContas.put("112140501", "113640100");
        mapContas.put("112150501", "113650100");

        // PASSIVO CIRCULANTE
        // 2.1.1.1.0 Pessoal A Pagar 
        mapContas.put("211110406", "211110403");
        mapContas.put("211110306", "211110413");
        mapContas.put("211110402", "211110501");
        mapContas.put("211110401", "211110502");
        mapContas.put("211110404", "211110502");
        mapContas.put("211110405", "211110502");
        // 211110403 is both a key here and the target of 211110406 above. A single get on
        // 211110406 stops at 211110403 and does not continue to 211110503.
        mapContas.put("211110403", "211110503");
        mapContas.put("211110302", "211110511");
        mapContas.put("211110301", "211110512");
        mapContas.put("211110305", "211110512");
        mapContas.put("211110304", "211110512");
        mapContas.put("211110303", "211110513");

        // 2.1.2.1.0 Benefícios Previdenciários a Pagar 
        mapContas.put("211210406", "211210403");
        mapContas.put("211210306", "211210413");
        mapContas.put("211210402", "211210501");
        mapContas.put("211210401", "211210502");
        mapContas.put("211210404", "211210502");
        mapContas.put("211210405", "211210502");
        // Same rule as the personnel block: 211210403 is also the target of 211210406, and a
        // single get does not chain through it.
        mapContas.put("211210403", "211210503");
        mapContas.put("211210302", "211210511");
        mapContas.put("211210301", "211210512");
        mapContas.put("211210304", "211210512");
        mapContas.put("211210305", "211210512");
        mapContas.put("211210303", "211210513");

        // 2.1.3.1.0 Obrigações Trabalhistas A Pagar 
        mapContas.put("211310200", "211310100");

        // 2.1.5.0.0 Dívida Contratada A Pagar Conta Movimentação 
        mapContas.put("213110215", "213110502"); //(Operações de Crédito - Contrato 07 Quinzena de Fevereiro 2009)
        mapContas.put("213110205", "213110512");

        // 2.1.5.0.0 Dívida Contratada A Pagar Conta Movimentação  
        mapContas.put("213110212", "213110601"); //(Operações de Crédito - Contrato 10/2010 4ª Quinzena Dezembro de 2010)
        mapContas.put("213110211", "213110602"); //(Operações de Crédito - Contrato-13/2010 4º Trim/2010)
        // Three contract codes share the target 213110602, so their balances are summed under one
        // code.
        mapContas.put("213110213", "213110602"); //(Operações de Crédito - Contrat-13/2010 4º Trim/2010)
        mapContas.put("213110214", "213110602"); //(Operações de Crédito- Contrat-13/2010 4º Trim/2010)
        mapContas.put("213110202", "213110611");
        mapContas.put("213110201", "213110612");
        mapContas.put("213110203", "213110612");
        mapContas.put("213110204", "213110612");

        // 2.1.5.0.0 Dívida Contratada A Pagar Conta Movimentação  
        mapContas.put("213110412", "213110801"); //(Operações de Crédito - Contrato nº 20/2013 - 3ºt/2013)
        mapContas.put("213110411", "213110802"); // Operações de Crédito - Contrato nº 20/2013 - 3ºt/2013)
        mapContas.put("213110413", "213110802"); // Operações de Crédito - Contrato nº 20/2013 - 3ºt/2013)
        mapContas.put("213110414", "213110802"); // Operações de Crédito - Contrato nº 20/2013 - 3ºt/2013)
        mapContas.put("213110402", "213110811");
        mapContas.put("213110401", "213110812");
        mapContas.put("213110403", "213110812");
        mapContas.put("213110404", "213110812");

        // PASSIVO NÃO CIRCULANTE
        // 2.2.1.1.0 Obrigações Trabalhistas a Pagar a Longo Prazo 
        mapContas.put("221110204", "221110302");
        mapContas.put("221110201", "221110402");
        mapContas.put("221110203", "221110402");
        mapContas.put("221110205", "221110402");

        // 2.2.1.2.0 Previdência Social a Recolher a Longo Prazo 
        mapContas.put("221210104", "221210202");
        mapContas.put("221210102", "221210301");
        mapContas.put("221210101", "221210302");
        mapContas.put("221210103", "221210302");
        mapContas.put("221210105", "221210302");

        // 2.2.3.1.0 Empréstimos e Financiamentos a Pagar a Longo Prazo 
        mapContas.put("223110203", "223110402");
        mapContas.put("223110202", "223110501");
        mapContas.put("223110201", "223110502");
        mapContas.put("223110204", "223110502");

        // 2.2.3.3.0 Outros Empréstimos Financiamentos a Pagar a Longo Prazo 
        mapContas.put("223110303", "223110602");

        // 2.2.3.4.0 Parcelamento Longo Prazo REFIS ADESÃO, PAEX, REFIS METRICULA 
        mapContas.put("223110301", "223110701");
        mapContas.put("223110302", "223110702");
        mapContas.put("223110304", "223110702");

        // Resumo peendente
        // 851100000	Conta de Compensação - A Classificar
        mapContas.put("851100000", "811310802");

        //2.2.1.3.0 Previdência Social a Recolher
        mapContas.put("811310601", "811310803");
        // Twenty sources, 811310601 to 811310610 and 811310701 to 811310710, plus 851100000 just
        // above on a different target, all collapse here. Any 8113106xx or 8113107xx code not
        // listed returns null.
        mapContas.put("811310602", "811310803");
        mapContas.put("811310603", "811310803");
        mapContas.put("811310604", "811310803");
        mapContas.put("811310605", "811310803");
        mapContas.put("811310606", "811310803");
        mapContas.put("811310607", "811310803");
        mapContas.put("811310608", "811310803");
        mapContas.put("811310609", "811310803");
        mapContas.put("811310610", "811310803");

        mapContas.put("811310701", "811310803");
        mapContas.put("811310702", "811310803");
        mapContas.put("811310703", "811310803");
        mapContas.put("811310704", "811310803");
        mapContas.put("811310705", "811310803");
        mapContas.put("811310706", "811310803");
        
        mapContas.put("811310707", "811310803");
        mapContas.put("811310708", "811310803");
        mapContas.put("811310709", "811310803");
        mapContas.put("811310710", "811310803");

        // 2.1.5.0.0 Dívida Contratada a Pagar  
        mapContas.put("213110200", "213110600");
        
        // The parent code 213110200 placed just above matches only itself. Children such as
        // 213110215 are looked up by their own keys, never through this parent entry.
        return mapContas;
    }
    
    /**
     * Old code to new code for the first stage of the 2019 table.
     */
    public static Map<String, String> getMapaContas2019Etapa0(Acesso a) {  
        Map<String, String> mapContas = new HashMap<>();
        
        // 1 - ATIVO
        // 1.1 - ATIVO CIRCULANTE
        // 1.1.3.0.0 Créditos a Curto Prazo  M1.1.3.0.0(2019)
        
        //Bloco Observado
        mapContas.put("113110101", "113110111");
        // This block matches the 2016 "Ativo Financeiro" block except that 113110106 and 113110108
        // are absent here, and 113110199 to 113110198 is present.
        mapContas.put("113110102", "113110112");
        mapContas.put("113110103", "113110113");
        mapContas.put("113110104", "113110114");
        mapContas.put("113110105", "113110115");
        mapContas.put("113110199", "113110198"); // Bloco Observado
        
        // 1.1.3.0.0 Créditos a Curto Prazo M2.1.3.0.0
        mapContas.put("113410100", "113410199");
        mapContas.put("113410200", "113410299");
        //Bloco Obsservado
        mapContas.put("113630100", "113630111");
        // 113630100 and 113640100 are the targets of 112130501 and 112140501 in the 2017 and 2018
        // tables. Here they are keys that move on to a code ending in 111.
        mapContas.put("113640100", "113640111");
        mapContas.put("113650100", "113650111");
        
        // 1.1.4.0.0  Investimentos a Curto Prazo M1.1.4.0.0(2019)
        mapContas.put("114110100", "114110102"); 
        mapContas.put("114110200", "114110202"); 
        mapContas.put("114110300", "114110302"); 
        mapContas.put("114111500", "114111502"); 
        mapContas.put("114119900", "114119901"); 
        
        //1.2.1.0.0 Créditos a Longo Prazo 
        mapContas.put("121210402", "121210499"); 
        
        //1.2.2.0.0 Investimentos 
        mapContas.put("121220000", "121220100"); 
        
        //1.2.3.0.0 Imobilizado 
        mapContas.put("121230000", "121230100"); 
        
        //1.2.4.0.0 Intangível 
        mapContas.put("121240000", "121240100"); 
        // In these four entries the whole sub-group collapses to its first child. For example,
        // 121250000 becomes 121250100, and children such as 121250101 are not keys.
        mapContas.put("121250000", "121250100");
        
        // 2 PASSIVO
        // 2.1 PASSIVO CIRCULANTE
        // 2.1.1.1.0 Pessoal A Pagar M2.1.1.1.0 (2019)
        mapContas.put("211220000", "211220711"); // realcer itens de centralização de contas 212.201.CONTAS DE CENTRALIZAÇÃO ORÇAMENTÁRIA
        
        // 2.1.2.1.0 Benefícios Previdenciários a Pagar M2.1.2.1.0 (2019)
        mapContas.put("211230501", "211230511");
        
        // 2.1.2.2.0 Benefícios Assistenciais a Pagar M2.1.2.2.0 (2019)
        mapContas.put("211230502", "211230512");
        
        // 2.1.3.1.0 Obrigações Trabalhistas A Pagar M2.1.3.1.0 (2019)
        mapContas.put("211240501", "211240511");
        
        // 2.1.3.2.0 Benefícios a Pagar M2.1.3.2.0 (2019)
        mapContas.put("211250501", "211250511");
        
        // 2.1.4.3.0 Outros Serviços Terceiros a Pagar M2.1.4.3.0 (2019)
            // 2.1.4.3.0.05 Contrato de Gestão
                mapContas.put("211430105", "211430102");
            // 2.1.4.3.0.06 Contrato de Terceirização
                mapContas.put("211430106", "211430111");
            // multiplas unidades gestoras
                mapContas.put("211430102", "211430112");

        // 2.1.2.1.0 Benefícios Previdenciários a Pagar M1.2.1.1.0
        mapContas.put("212110109", "212110113");
        // The pairs in this and the following blocks end in 09 and move to 13 under the same
        // prefix. For example, 212110209 becomes 212110213.
        mapContas.put("212110209", "212110213");
        
        // 2.1.7.0.0 Variações Patrimoniais Diminutivas Pagas Antecipadamente M1.2.1.2.0
        mapContas.put("212120100", "212120111"); 
        mapContas.put("212120201", "212120211"); 
        
        // 2.1.2.1.0 Benefícios Previdenciários a Pagar M2.2.1.1.0
        mapContas.put("212130109", "212130113"); 
        mapContas.put("212130209", "212130213");
        
        //2.1.2.3.0 Precatórios Previdenciários a Pagar - Longo Prazo M2.2.1.2.0
        mapContas.put("212140109", "212140113"); 
        mapContas.put("212140209", "212140213"); 
        
        //2.1.3.2.0 Benefícios a Pagar M2.2.1.3.0
        mapContas.put("212150109", "212150113"); 
        mapContas.put("212150209", "212150213");
        
        //2.1.8.1.0 Variações Patrimoniais Diminutivas Pagas Antecipadamente M2.2.1.6.0
        mapContas.put("218110000", "218110200"); 
        
        // 2.1.8.8.1 Descontos de Encargos Sociais M1.2.2.1.0
        mapContas.put("218810101", "218810199");
        
        // 2.1.9.1.0 Valores Restituíveis M2.2.2.6.0 
        mapContas.put("218910103", "218910102");
        // Here each source moves one step down: 03 becomes 02, 13 becomes 12, and the same holds
        // for the 5xx and 9xx pairs.
        mapContas.put("218910113", "218910112");
        mapContas.put("218910502", "218910501");
        mapContas.put("218910512", "218910511");
        mapContas.put("218910902", "218910901");
        mapContas.put("218910912", "218910911");
        
        return mapContas;
    }
    
    /**
     * Old code to new code for the first stage of the 2018 table. It is the largest table and has
     * many many-to-one groups. Entries that share a key overwrite one another, so the last put of
     * a key is the one kept.
     */
    public static Map<String, String> getMapaContas2018Etapa0(Acesso a) {  
        Map<String, String> mapContas = new HashMap<>();
        
        // 1.1.2.0.0 - CRÉDITOS A CURTO PRAZO M2.1.1.2.5
        mapContas.put("112110102", "112110199"); // Desdobrar a conta
        mapContas.put("112110103", "112110199"); // Desdobrar a conta
        mapContas.put("112110104", "112110199"); // Desdobrar a conta
        // The put of this key further down replaces this entry. After the method returns,
        // 112110501 maps to 113610101, not to 112110199.
        mapContas.put("112110501", "112110199"); // Desdobrar a conta
        
        // Keeps the same five pairs as the opening block of the 2017 table.
        mapContas.put("112110501", "113610101");
        mapContas.put("112120501", "113620101");
        mapContas.put("112130501", "113630100");
        mapContas.put("112140501", "113640100");
        mapContas.put("112150501", "113650100");
        
        // 2.1.1.1.0 Pessoal A Pagar M2.1.1.1.0
        mapContas.put("211110406", "211110403");
        // This block repeats the 2017 block for the same accounts. 211110403 is again both a
        // target here and a key below.
        mapContas.put("211110306", "211110413"); // Que tem saldo aparece com o codigo assim.  
        mapContas.put("211110402", "211110501");
        mapContas.put("211110401", "211110502"); 
        mapContas.put("211110404", "211110502"); 
        mapContas.put("211110405", "211110502");
        mapContas.put("211110403", "211110503");
        mapContas.put("211110302", "211110511"); 
        mapContas.put("211110301", "211110512"); 
        mapContas.put("211110305", "211110512");
        mapContas.put("211110304", "211110512");
        mapContas.put("211110303", "211110513");
        
        // 2.1.2.1.0 Benefícios Previdenciários a Pagar M2.1.2.1.0
        mapContas.put("211210406", "211210403");
        mapContas.put("211210306", "211210413"); // Que tem saldo aparece com o codigo assim.  
        mapContas.put("211210402", "211210501");
        mapContas.put("211210401", "211210502"); 
        mapContas.put("211210404", "211210502"); 
        mapContas.put("211210405", "211210502");
        mapContas.put("211210403", "211210503");
        mapContas.put("211210302", "211210511"); 
        mapContas.put("211210301", "211210512"); 
        mapContas.put("211210305", "211210512");
        mapContas.put("211210304", "211210512");
        mapContas.put("211210303", "211210513");
        
        // 2.1.3.1.0 Obrigações Trabalhistas A Pagar M2.1.3.1.0  
        mapContas.put("211310200", "211310100");
        
        // 2.1.5.0.0 Dívida Contratada a Pagar M2.1.5.0.0 
        mapContas.put("213110215", "213110502"); //(CEF OPERAÇÃO DE CRÉDITO - 07/2009 QUINZ. FEV 2009)
        mapContas.put("213110205", "213110512"); //(CEF OPERAÇÃO DE CRÉDITO - 07/2009 QUINZ. FEV 2009)
	
        // 2.1.5.0.0 Dívida Contratada a Pagar M2.1.5.0.0 
        mapContas.put("213110212", "213110601"); //(CEF OPERAÇÃO DE CRÉDITO - CONTRATO 10/2010 4ª QUINZENA DEZEMBRO DE 2010) 
        mapContas.put("213110211", "213110602"); //(CEF OPERAÇÃO DE CRÉDITO - CONTRATO 13/2010 4º TRIM/2010)
        mapContas.put("213110213", "213110602"); //(CEF OPERAÇÃO DE CRÉDITO - CONTRATO 13/2010 4º TRIM/2010")
        mapContas.put("213110214", "213110602"); //(CEF OPERAÇÃO DE CRÉDITO - CONTRATO 13/2010 4º TRIM/2010")
        mapContas.put("213110202", "213110611"); // (CEF OPERAÇÃO DE CRÉDITO )
        mapContas.put("213110201", "213110612"); //(CAIXA ECONOMICA)
        mapContas.put("213110203", "213110612");
        mapContas.put("213110204", "213110612");
	
        // 2.1.5.0.0 Dívida Contratada a Pagar M2.1.5.0.0 
        mapContas.put("213110412", "213110801"); // (BANESE- 20/2013 3ºT/2013)
        mapContas.put("213110411", "213110802"); // (BANESE- 20/2013 3ºT/2013)
        mapContas.put("213110413", "213110802"); // (BANESE- 20/2013 3ºT/2013)
        mapContas.put("213110414", "213110802"); // (BANESE- 20/2013 3ºT/2013)
        mapContas.put("213110402", "213110811"); // (BANESE- 20/2013 3ºT/2013)
        mapContas.put("213110401", "213110812"); // (BANESE- 20/2013 3ºT/2013)
        mapContas.put("213110403", "213110812"); // (BANESE- 20/2013 3ºT/2013)
        mapContas.put("213110404", "213110812"); // (BANESE- 20/2013 3ºT/2013)
        
        // 1.2.1.1.0 Obrigações Trabalhistas a Longo Prazo M1.2.1.1.0
        mapContas.put("221110204", "221110302"); // (SALARIOS, REMUNERAÇÕES E BENEFÍCIOS DO P.REGIME GERAL)
        mapContas.put("221110201", "221110402"); // (SALARIOS, REMUNERAÇÕES E BENEFÍCIOS DO P.REGIME GERAL)
        mapContas.put("221110203", "221110402"); // (SALARIOS, REMUNERAÇÕES E BENEFÍCIOS DO P.REGIME GERAL)
        mapContas.put("221110205", "221110402"); // (SALARIOS, REMUNERAÇÕES E BENEFÍCIOS DO P.REGIME GERAL)
        
        // 1.2.1.1.0 Obrigações Trabalhistas a Longo Prazo M1.2.1.2.0
        mapContas.put("221210104", "221210202"); // (DESCONTOS PRIMEVIDENCIARIOS A RECOLHER P/02-RECEITA  FEDERAL)
        mapContas.put("221210102", "221210301"); // (DESCONTOS PRIMEVIDENCIARIOS A RECOLHER P/02-RECEITA  FEDERAL)
        mapContas.put("221210101", "221210302"); // (DESCONTOS PRIMEVIDENCIARIOS A RECOLHER P/02-RECEITA  FEDERAL)
        mapContas.put("221210103", "221210302"); // (DESCONTOS PRIMEVIDENCIARIOS A RECOLHER P/02-RECEITA  FEDERAL)
        mapContas.put("221210105", "221210302"); // (DESCONTOS PRIMEVIDENCIARIOS A RECOLHER P/02-RECEITA  FEDERAL)
        
        // 2.2.3.1.0 Empréstimos e Financiamentos a Pagar a Longo Prazo M2.2.3.1.0
        mapContas.put("223110203", "223110402"); // (CEF IOC - CONTRATO 13/2010 ALCA)
        mapContas.put("223110202", "223110501"); // (IOC - CESSÃO)
        mapContas.put("223110201", "223110502"); // (CAIXA ECONOMICA FEDERAL - CONTRATO 13/2010)
        mapContas.put("223110204", "223110502"); // (CAIXA ECONOMICA FEDERAL - CONTRATO 13/2010)
        
        // 2.2.3.3.0 Outros Empréstimos Financiamentos a Pagar a Longo Prazo M2.2.3.3.0
        mapContas.put("223110303", "223110602"); // (BANESE IOC 20/2013 INFRAESTRUTURA)
        
        // 2.2.3.4.0 Parcelamento Longo Prazo M2.2.3.4.0
        mapContas.put("223110301", "223110701");
        mapContas.put("223110302", "223110702"); //(REFIS - PAES - DIVIDA POSTERGADA - PGMU)
        mapContas.put("223110304", "223110702"); // (PGMU - REFIS METRICULA)
        
        // 8.9.4.3.0 Anulação de Dotação - Crédito M8.9.4.3.0 
	mapContas.put("894220304", "895220302");
        
        // 8.9.1.0.0 Condição de Disponibilidade M8.9.5.0.0
	mapContas.put("894300000", "895300000");
	// In this group only the third digit changes from 4 to 5 and the rest is kept. For example,
	// 894310000 becomes 895310000.
	mapContas.put("894310000", "895310000");
	mapContas.put("894420100", "895420100");
        mapContas.put("894500000", "895500000");
	mapContas.put("894510000", "895510000");
        
        // 2.2.3.4.0 Parcelamento Longo Prazo M2.2.3.4.0 
        mapContas.put("894600000", "895600000");
	mapContas.put("894610000", "895610000");
	mapContas.put("894610100", "895610100");
        mapContas.put("894610200", "895610200");
	mapContas.put("894610300", "895610300");
	mapContas.put("894610400", "895610400");
	mapContas.put("894620000", "895620000");
	mapContas.put("894620100", "895620100");
	mapContas.put("894620200", "895620200");
	mapContas.put("894620300", "895620300");
	mapContas.put("894620400", "895620400");
        
        // 8.9.1.0.0 Condição de Disponibilidade M8.9.6.0.0
	mapContas.put("891110000", "896110000");
	// In this group the third digit changes from 1 to 6 and the rest is kept. For example,
	// 891120000 becomes 896120000.
	mapContas.put("891120000", "896120000");
	mapContas.put("891190000", "896190000");
	mapContas.put("891210100", "896210100");
	mapContas.put("891210200", "896210200");
	mapContas.put("891210300", "896210300");
	mapContas.put("891220100", "896220100");
	mapContas.put("891220200", "896220200");
	mapContas.put("891220300", "896220300");
	mapContas.put("891220400", "896220400");
	mapContas.put("891220500", "896220500");
        
        // 6.2.2.2.0 Garantias e Contragarantias Concedidas M6.2.2.2.0 
	mapContas.put("228920100", "228920200");
	
	// 2.2.1.9.0 Provisões a Longo Prazo M2.2.1.9.0
	mapContas.put("221430300", "228930200");
        
        // 7.9.4.3.0 Anulação de Dotação - Crédito M7.9.4.3.0
	mapContas.put("794800000", "791130000");
	
        // 7.9.1.0.0 Execução de Retenção de Arrecadação M7.9.1.0.0
	mapContas.put("794700000", "791290000");
        
        // 8.9.5.0.0 Condição de Disponibilidade M8.9.5.0.0 
        mapContas.put("794210000", "795210000");
	mapContas.put("794220000", "795220000");
        
        // 7.9.5.0.0 Condição de Disponibilidade M7.9.1.0.0
        mapContas.put("794300000", "795300000");
	mapContas.put("794400000", "795400000");
        
        // 7.9.5.0.0 Condição de Disponibilidade M7.9.0.0.0
        mapContas.put("794000000", "795000000");
        mapContas.put("794500000", "795500000");
	mapContas.put("794600000", "795600000");
        
        // 7.9.1.0.0 Execução de Retenção de Arrecadação M7.9.1.0.0
        mapContas.put("791110000", "796110000");
	mapContas.put("791190000", "796190000");
        mapContas.put("791200000", "796200000");
        
        // 8.9.1.0.0 Condição de Disponibilidade M8.9.1.0.0
	mapContas.put("894110100", "895110100");
        
        // 8.9.2.1.0 Credito Adicional a Aprovar por Lei M8.9.2.1.0
	mapContas.put("894210101", "895210101");
	
	// 8.9.2.2.0 Crédito Adicional a Aprovar por Decreto 
	mapContas.put("894210201", "895210201");
        
        // 2.1.1.2.0 Soldos e Salários a Pagar 
	mapContas.put("211110107", "211110111");
	
	// 2.1.5.21.0 Cauções de Empréstimos e Financiamentos a Curto Prazo M2.1.5.21.0
	mapContas.put("214310500", "214310600");
	mapContas.put("214320500", "214320600");
	mapContas.put("214350500", "214350600");
        
        // 8.9.2.2.0 Crédito Adicional a Aprovar por Decreto M8.9.2.2.0 (2018) 1 - Especial
	mapContas.put("894220104", "895220102");
	mapContas.put("894220204", "895220202");
        
        //_________________________________________________________
        // 1.2.1.1.0 CRÉDITOS A LONGO PRAZO
        mapContas.put("122117101", "121110603");
	// The four sources in each group of this section share one target. For example, 122117101 to
	// 122117104 all become 121110603.
	mapContas.put("122117102", "121110603");
	mapContas.put("122117103", "121110603");
	mapContas.put("122117104", "121110603");
	
	mapContas.put("122127101", "121120699");
	mapContas.put("122127102", "121120699");
	mapContas.put("122127103", "121120699");
	mapContas.put("122127104", "121120699");
	
	mapContas.put("122137101", "121130699");
	mapContas.put("122137102", "121130699");
	mapContas.put("122137103", "121130699");
	mapContas.put("122137104", "121130699");
	
	mapContas.put("122147101", "121140699");
	mapContas.put("122147102", "121140699");
	mapContas.put("122147103", "121140699");
	mapContas.put("122147104", "121140699");
	
	mapContas.put("122157101", "121150699");
	mapContas.put("122157102", "121150699");
	mapContas.put("122157103", "121150699");
	mapContas.put("122157104", "121150699");
        
        //____________________________________________________________
        // 2.1.2.9.0 Outros Benefícios Previdenciários a Pagar
        mapContas.put("211220511", "218920100");
	mapContas.put("211220512", "218920100");
        
        // 2.1.2.9.0 Outros Benefícios Previdenciários a Pagar
        mapContas.put("211221600", "218920100");
	
        // 2.1.2.9.0 Outros Benefícios Previdenciários a Pagar
        mapContas.put("211221700", "218920100");
        
        //___________________________________________________________
        // 2.1.4.1.0 Fornecedores Nacionais a Pagar
        mapContas.put("214120100", "218920100");
	// From here to the next separator every listed supplier code collapses into 218920100. Only
	// the codes written out are matched, and an unlisted sibling returns null.
	mapContas.put("214120200", "218920100");
	mapContas.put("214120300", "218920100");
	mapContas.put("214120400", "218920100");
	mapContas.put("214120500", "218920100");
	mapContas.put("214120600", "218920100");
	mapContas.put("214120700", "218920100");
	mapContas.put("214120800", "218920100");
	mapContas.put("214120900", "218920100");
	mapContas.put("214121000", "218920100");
	mapContas.put("214121100", "218920100");
	mapContas.put("214121200", "218920100");
	mapContas.put("214121300", "218920100");
	mapContas.put("214121900", "218920100");
        
        //___________________________________________________________
        // 2.1.4.2.0 Fornecedores No Exterior
        mapContas.put("214220101", "218920100");
	mapContas.put("214220102", "218920100");
	mapContas.put("214220200", "218920100");
	mapContas.put("214220300", "218920100");
	mapContas.put("214220400", "218920100");
	mapContas.put("214220500", "218920100");
	mapContas.put("214220600", "218920100");
	mapContas.put("214220700", "218920100");
	mapContas.put("214220800", "218920100");
	mapContas.put("214220900", "218920100");
	
        
        //___________________________________________________________
        // 2.1.3.1.0 Obrigações Trabalhistas A Pagar
        mapContas.put("218820100", "218920100");
	mapContas.put("218820200", "218920100");
	mapContas.put("218820300", "218920100");
	mapContas.put("218820400", "218920100");
        
        //___________________________________________________________
        // 2.1.9.1.0 Outros Valores a Repassar
        mapContas.put("218920501", "218920100");
	mapContas.put("218920502", "218920100");
        
        // 2.1.9.1.0 Outros Valores a Repassar
        mapContas.put("218920600", "218920100");
        
        // 2.1.9.1.0 Outros Valores a Repassar
        mapContas.put("218920700", "218920100");
        //___________________________________________________________
        // 2.1.9.9.0 Outros Valores a Pagar
        mapContas.put("218929901", "218920100");
	mapContas.put("218929902", "218920100");
        
        //___________________________________________________________
        
        // 2.1.1.2.0 Soldos e Salários a Pagar
        mapContas.put("211120000", "218920200");
        
        
        //___________________________________________________________
        // 2.1.2.1.0 Benefícios Previdenciários a Pagar
        mapContas.put("211220501", "218920200");
	mapContas.put("211220502", "218920200");
        
        // 2.1.2.1.0 Benefícios Previdenciários a Pagar
        mapContas.put("211220600", "218920200");
        mapContas.put("211220700", "218920200");
        
        //___________________________________________________________
        // 2.1.2.7.8 Ajuste p/ Perdas Realizáveis a Curtso Prazo
        mapContas.put("211227800", "218920200");
	// With the entry above, two adjustment codes join the collapse into 218920200.
	mapContas.put("211227900", "218920200");
        
        
        //___________________________________________________________
        // 2.1.4.1.2 Fornecedores Nacionais a Pagar
        mapContas.put("214122100", "218920200");
	mapContas.put("214122200", "218920200");
        mapContas.put("214122300", "218920200");
	mapContas.put("214122400", "218920200");
	mapContas.put("214122500", "218920200");
	mapContas.put("214122600", "218920200");
	mapContas.put("214122800", "218920200");
	mapContas.put("214122900", "218920200");
	mapContas.put("214123000", "218920200");
	mapContas.put("214123100", "218920200");
	mapContas.put("214123200", "218920200");
	mapContas.put("214123300", "218920200");
	mapContas.put("214129900", "218920200");
        
        
        //___________________________________________________________
        // 2.1.4.2.2 Fornecedores No Exterior
        mapContas.put("214220111", "218920200");
	mapContas.put("214220112", "218920200");
	mapContas.put("214221200", "218920200");
	mapContas.put("214221300", "218920200");
	mapContas.put("214221400", "218920200");
	mapContas.put("214221500", "218920200");
	mapContas.put("214221600", "218920200");
	mapContas.put("214221700", "218920200");
	mapContas.put("214221800", "218920200");
	mapContas.put("214229900", "218920200");
        
        
        //___________________________________________________________
        // 2.1.9.1.0 Outros Valores a Repassar
        mapContas.put("218920101", "218920200");
	mapContas.put("218920102", "218920200");
	// Maps the code to itself. It is also the shared target of this block, so a lookup on it
	// returns the same code.
	mapContas.put("218920200", "218920200");
	mapContas.put("218920301", "218920200");
	mapContas.put("218920302", "218920200");
        
        
        //___________________________________________________________
        // 2.2.2.1.0 Garantias e Contragarantias Recebidas
        mapContas.put("228910101", "228910200");
	mapContas.put("228910102", "228910200");
	mapContas.put("228910103", "228910200");
	mapContas.put("228910104", "228910200");
	mapContas.put("228910201", "228910200");
	mapContas.put("228910202", "228910200");
	// Fifteen guarantee codes, including 228910200 itself, which is not a key, collapse into
	// 228910200.
	mapContas.put("228910300", "228910200");
	mapContas.put("228910501", "228910200");
	mapContas.put("228910502", "228910200");
	mapContas.put("228919901", "228910200");
	mapContas.put("228919902", "228910200");
	mapContas.put("228919903", "228910200");
        mapContas.put("228919904", "228910200");
	mapContas.put("228919905", "228910200");
	mapContas.put("228919906", "228910200");
        
         //___________________________________________________________
        // 8.9.2.1.0 Crédito Adicional a Aprovar por Lei
        mapContas.put("894220101", "895220101");
	// Three sources per group collapse into one target. For example, 894220101 to 894220103 all
	// become 895220101.
	mapContas.put("894220102", "895220101");
	mapContas.put("894220103", "895220101");
        
        //___________________________________________________________
        // 8.9.2.2.0 Crédito Adicional a Aprovar por Decreto
        mapContas.put("894220201", "895220201");
	mapContas.put("894220202", "895220201");
	mapContas.put("894220203", "895220201");
        
        //___________________________________________________________
        // 8.9.2.3.0 Crédito Adicional a Aprovar por Remanejamento
        mapContas.put("894220301", "895220301");
	mapContas.put("894220302", "895220301");
	mapContas.put("894220303", "895220301");
        
        //___________________________________________________________
        // 8.2.1.1.0 Crédito Disponível
        mapContas.put("821110000", "821110200");
        
        //___________________________________________________________
        // 8.2.1.2.0 Restrições Contratuais
        mapContas.put("821120000", "821120100");
        
        //___________________________________________________________
        mapContas.put("211110106", "211110101"); 
        
        //___________________________________________________________
        // 1.1.3.9.0 Créditos a Curto Prazo
        mapContas.put("113110111", "113110101"); 
        // This block reverses the 2016 and 2019 mappings: 113110112 becomes 113110102 here, while
        // those tables send 113110102 to 113110112.
        mapContas.put("113110112", "113110102");
        mapContas.put("113110113", "113110103");
        mapContas.put("113110114", "113110104");
        mapContas.put("113110115", "113110105");
        //___________________________________________________________
        // 1.2.1.1.99 Outros Créditos a Longo Prazo 
        mapContas.put("121110299", "121110201"); 
        
        //___________________________________________________________
        // 8.3.2.0.0 Passivos Reais 
        mapContas.put("832100000", "832300000");
        
        //___________________________________________________________
        // 8.3.2.0.0 Passivos Reais 
        mapContas.put("832120000", "832320000");
        
        //___________________________________________________________
        // 8.3.1.0.0 Atos Potenciais Passivos 
        mapContas.put("832110000", "832310000");
        // The reverse of the compensation pairs in the 2016 table. That table sends 832310100 to
        // 832110100, and this one sends 832110100 back to 832310100.
        mapContas.put("832110100", "832310100");
        mapContas.put("832110200", "832310200");
        // The reverse of the first entry of the 2016 table, which maps 832320100 to 832120100.
        mapContas.put("832120100", "832320100");
        mapContas.put("832120200", "832320200");
        
        //___________________________________________________________
        // 1.2.3.2.0 Bens Imóveis
        mapContas.put("123210600", "123210600"); 
        
        //___________________________________________________________
        // 1.2.3.2.0 Bens Imóveis
        mapContas.put("123210602", "123210601"); 
        // Together with the line above, both sources collapse into 123210601. 123210600 is listed
        // separately and maps to itself.
        mapContas.put("123210603", "123210601");
        
        //___________________________________________________________
        // 7.1.2.3.1 (-) Amortização Acumulada de Softwares
        mapContas.put("712311000", "712310000"); 
        // 712311000 collapses to the group code 712310000, while 712311900 is renamed to a child
        // of that group.
        mapContas.put("712311900", "712310400");
        
        //___________________________________________________________
        // 8.1.2.3.1 Softwares 
        mapContas.put("812311000", "812310000");
        mapContas.put("812311901", "812310401"); 
        
        //___________________________________________________________
        
        return mapContas;
    }




    /*
     * Exports the SYRIRIA current accounts. The prepararMapaAnterior methods take the previous period's
     * map keyed by getIdCorrente and return a new map in the current chart of accounts.
     */
    /**
     * Remaps the previous entries with getMapaContas2014, then adds revenue identifiers from
     * opening entries in months 0 and 1. The ContaCorrente objects of mapaAnterior are changed in
     * place and reused in the result.
     */
    private static Map<String, ContaCorrente> prepararMapaAnterior2014(Acesso a, Map<String, ContaCorrente> mapaAnterior, 
                                                                       int mes, LogInterface log, Conjunto orgaos,
                                                                       String subver, EddyConnection transacao) throws SQLException {
        Map<String, String> mapContas = getMapaContas2014(a);

        // Sized to the previous map because the result holds at most the old entries plus the
        // opening rows.
        Map<String, ContaCorrente> novoMapa = new HashMap(mapaAnterior.size());
        
        for (ContaCorrente cc : mapaAnterior.values()) {
            // Only the balances of this account are zeroed. The entry is still kept and remapped,
            // so it adds nothing when accumulated.
            if (cc.getContaContabil().equals("832300000")) {
                cc.getMovimentoContabil().setSaldoFinal(0);
                cc.getMovimentoContabil().setSaldoInicial(0);
            }
            // The key is read after the account is replaced. Two old entries that land on the same
            // key are merged into the first one kept.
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
                // An unmapped entry is stored with put, which replaces any entry already under
                // that key instead of accumulating it.
                novoMapa.put(cc.getIdCorrente(), cc);
            }

        }

        // Identificadores de receita dos lancamentos de abertura sao incluidos no mapa.
        Conjunto contasContabeis = new Conjunto();
        // The single quotes are part of each element, because the Conjunto is concatenated as text
        // into the SQL in list below.
        contasContabeis.addElemento("'832310000'");
        contasContabeis.addElemento("'832320000'");
        Set<String> contasset = new HashSet();
        for (int i = 0; i < contasContabeis.size(); i++) {
            String s = contasContabeis.getElementoAt(i);
            contasset.add(s);
        }
                
        // Only opening entries (TIPO 'ABE') of months 0 and 1 for the current exercicio and the
        // given orgaos are read.
        String sql = "select\n" +
                     "NATUREZA_DEBITO,\n" +
                     "NATUREZA_CREDITO,\n" +
                     "ID_REGPLANO_DEBITO,\n" +
                     "ID_REGPLANO_CREDITO,\n" +
                     "ID_PLANO_DEBITO,\n" +
                     "ID_PLANO_CREDITO,\n" +
                     "ID_TRIBUNAL,\n" +
                     "ID_RECEITA,\n" +
                     "VALOR,\n" +
                     "MES,\n" +
                     "ID_LANCTO,\n" +
                     "TIPO\n" +
                     "from SYRIRIA_IDENTIFICADOR_RECEITA\n" +
                     "where ID_ORGAO in " + orgaos + " and ID_EXERCICIO = ? and " +
                     "(ID_PLANO_DEBITO in " + contasContabeis +   " or " +
                     "ID_PLANO_CREDITO in " + contasContabeis + ") and MES <= 1 and TIPO = 'ABE'";
        PreparedStatement ps = transacao.prepareStatement(sql);
        ps.setInt(1, getId_exercicio());
        ResultSet rs = ps.executeQuery();

        while (rs.next()) {
            int mes_lancto = rs.getInt("MES");
            String subver_ = subver;

            // In 2012, entries before May are validated with subversion "A". For example, MES 4
            // uses "A" and MES 5 uses subver.
            if (id_exercicio == 2012 && mes_lancto < 5) {
                subver_ = "A";
            }
            
            // Written into the log so the rejected entry can be located.
            String id = "Tipo de lançamento: " + rs.getString("TIPO") + " Id.: " + rs.getString("ID_LANCTO");
            String id_debito = rs.getString("ID_PLANO_DEBITO");
            String id_credito = rs.getString("ID_PLANO_CREDITO");
            
            // One row can match both the debit and the credit account. A continue in this branch
            // skips the credit branch for that row.
            if (contasset.contains(id_debito)) {
                String id_receita = rs.getString("ID_RECEITA");
                // Se o identificador de receita for nulo ou curto, eh erro critico.
                if (id_receita == null) {
                    log.addLogItem("Identificador de receita - Conta: " + id_debito,
                                   "Sem código de receita no lançamento.", id, TipoItemLog.Critico);
                    continue;
                }
                // Codes shorter than 8 characters are rejected before the classification check.
                // Either failure is logged as critical and the row is skipped.
                if (id_receita.length() < 8 || !ClassificacaoReceita.isReceitaValida(id_receita, id_exercicio, subver_)) {
                    log.addLogItem("Identificador de receita - Conta: " + id_debito,
                                   "Receita inválida.", id, TipoItemLog.Critico);
                    continue;
                }
                IdentificadorReceitas_ c = new IdentificadorReceitas_();
                c.setClassificacaoEconomicaReceita(rs.getString("ID_RECEITA"));
                c.setContaContabil(id_debito);
                int id_tribunal = rs.getInt("ID_TRIBUNAL");
                c.setEntidade(id_tribunal);
                double vl, vl_inicial;
                vl = rs.getDouble("VALOR");
                // Entries from months before the exported month become the initial balance, with
                // no movement. For example, with mes 2 both MES 0 and MES 1 go to vl_inicial. With
                // mes 1, only MES 0 does.
                if (rs.getInt("MES") < mes) {
                    vl_inicial = vl;
                    vl = 0;
                } else {
                    vl_inicial = 0;
                }
                // The debit branch passes its values in the second and fourth positions. The
                // credit branch uses the first and third. The identifier is stored only when
                // fixarMovimentoContabil returns true.
                if (MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(), 0, vl_inicial, 0, vl, rs.getString("NATUREZA_DEBITO").equals("C"))) {
                    // Opening rows with the same key are summed into one entry, which may be one
                    // carried over from the previous map.
                    ContaCorrente cc = novoMapa.get(c.getIdCorrente());
                    if (cc == null) {
                        novoMapa.put(c.getIdCorrente(), c);
                    } else {
                        MovimentoContabil_.acumular(cc.getMovimentoContabil(), c.getMovimentoContabil());
                    }
                }
            }
            
            if (contasset.contains(id_credito)) {
                String id_receita = rs.getString("ID_RECEITA");
                if (id_receita == null) {
                    log.addLogItem("Identificador de receita - Conta: " + id_credito,
                                   "Sem código de receita no lançamento.", TipoItemLog.Critico);
                    continue;
                }
                if (id_receita.length() < 8 || !ClassificacaoReceita.isReceitaValida(id_receita, id_exercicio, subver_)) {
                    log.addLogItem("Identificador de receita - Conta: " + id_credito,
                                   "Receita inválida.", "Receita: " + id_receita, TipoItemLog.Critico);
                    continue;
                }
                IdentificadorReceitas_ c = new IdentificadorReceitas_();
                c.setClassificacaoEconomicaReceita(rs.getString("ID_RECEITA"));
                c.setContaContabil(id_credito);
                int id_tribunal = rs.getInt("ID_TRIBUNAL");
                c.setEntidade(id_tribunal);
                double vl, vl_inicial;
                vl = rs.getDouble("VALOR");
                if (rs.getInt("MES") < mes) {
                    vl_inicial = vl;
                    vl = 0;
                } else {
                    vl_inicial = 0;
                }
                // Same as the debit side, but using NATUREZA_CREDITO and the first and third value
                // positions.
                if (MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(), vl_inicial, 0, vl, 0, rs.getString("NATUREZA_CREDITO").equals("C"))) {
                    ContaCorrente cc = novoMapa.get(c.getIdCorrente());
                    if (cc == null) {
                        novoMapa.put(c.getIdCorrente(), c);
                    } else {
                        MovimentoContabil_.acumular(cc.getMovimentoContabil(), c.getMovimentoContabil());
                    }
                } 
            }
            
        }

        return novoMapa;
    }
    

    
    /**
     * Remaps the previous entries with getMapaContas2015Etapa0. Entries whose new account is in
     * the dead-account set are dropped. Colliding keys are accumulated, whether or not the account
     * was remapped.
     */
    private static Map<String, ContaCorrente> prepararMapaAnterior2015Etapa0(Acesso a, 
                                                                             Map<String, ContaCorrente> mapaAnterior, 
                                                                             int mes, 
                                                                             LogInterface log, 
                                                                             Conjunto orgaos,
                                                                             String subver, 
                                                                             EddyConnection transacao) throws SQLException{
        
        Map<String, String> mapContas = getMapaContas2015Etapa0(a);
        HashSet<String> contasCorrentesMortas = getContasCorrentesMortas2015();
        Map<String, ContaCorrente> novoMapa = new HashMap(mapaAnterior.size());
                
        for (ContaCorrente cc : mapaAnterior.values()) {
            
            String novaConta = mapContas.get(cc.getContaContabil());
            
            // The dead-account set is checked only against the mapped account. An entry already on
            // a dead account with no mapping is kept.
            if ((novaConta != null) && (contasCorrentesMortas.contains(novaConta))) {
                
                continue;
                
            } else if (novaConta != null) {
                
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
     * Same rules as Etapa0, using the mapping of getMapaContas2015Etapa1.
     */
    private static Map<String, ContaCorrente> prepararMapaAnterior2015Etapa1(Acesso a, 
                                                                             Map<String, ContaCorrente> mapaAnterior, 
                                                                             int mes, 
                                                                             LogInterface log, 
                                                                             Conjunto orgaos,
                                                                             String subver, 
                                                                             EddyConnection transacao) throws SQLException{
        
        Map<String, String> mapContas = getMapaContas2015Etapa1(a);
        HashSet<String> contasCorrentesMortas = getContasCorrentesMortas2015();
        Map<String, ContaCorrente> novoMapa = new HashMap(mapaAnterior.size());
                
        for (ContaCorrente cc : mapaAnterior.values()) {
            
            String novaConta = mapContas.get(cc.getContaContabil());
            
            if ((novaConta != null) && (contasCorrentesMortas.contains(novaConta))) {
                
                continue;
                
            } else if (novaConta != null) {
                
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
     * A new set is built on each call, so callers cannot affect each other's copy.
     */
    private static HashSet<String> getContasCorrentesMortas2015() {
        
        HashSet<String> contasCorrentesMortas = new HashSet<>();  // Lista de contas correntes que nao existem mais no plano 2015.
        contasCorrentesMortas.add("121310102");
        
        return contasCorrentesMortas;
        
    }
    
    
    
    /**
     * Same remap rules as Etapa0 using getMapaContas2015Etapa2. It then adds creditor and supplier
     * balances from opening entries in months 0 and 1 of SYRIRIA_CREDOR_FORNECEDOR.
     */
    private static Map<String, ContaCorrente> prepararMapaAnterior2015Etapa2(Acesso a, 
                                                                             Map<String, ContaCorrente> mapaAnterior, 
                                                                             int mes, 
                                                                             LogInterface log, 
                                                                             Conjunto orgaos,
                                                                             String subver, 
                                                                             EddyConnection transacao) throws SQLException{
        
        Map<String, String> mapContas = getMapaContas2015Etapa2(a);
        HashSet<String> contasCorrentesMortas = getContasCorrentesMortas2015();
        Map<String, ContaCorrente> novoMapa = new HashMap(mapaAnterior.size());
                
        for (ContaCorrente cc : mapaAnterior.values()) {
            
            String novaConta = mapContas.get(cc.getContaContabil());
            
            if ((novaConta != null) && (contasCorrentesMortas.contains(novaConta))) {
                
                continue;
                
            } else if (novaConta != null) {
                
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
        
        //  Procura na tabela SYRIRIA_CREDOR_FORNECEDOR lancamentos de abertura que impliquem em saldos iniciais.
        
        Conjunto contasContabeis = new Conjunto();
        // Quoted for the same reason as the revenue accounts: the Conjunto is pasted into the SQL
        // in list.
        contasContabeis.addElemento("'112450101'");
        contasContabeis.addElemento("'113810800'");
        contasContabeis.addElemento("'113810900'");
        contasContabeis.addElemento("'218911000'");
        contasContabeis.addElemento("'221439900'");

        Set<String> contasset = new HashSet();
        for (int i = 0; i < contasContabeis.size(); i++) {
            String s = contasContabeis.getElementoAt(i);
            contasset.add(s);
        }
        
        String sql = "select\n" +
                     "NATUREZA_DEBITO,\n" +
                     "NATUREZA_CREDITO,\n" +
                     "ID_TRIBUNAL,\n" +
                     "CPF_CNPJ,\n" +
                     "ID_TIPO,\n" +
                     "ID_REGPLANO_DEBITO,\n" +
                     "ID_REGPLANO_CREDITO,\n" +
                     "ID_PLANO_DEBITO,\n" +
                     "ID_PLANO_CREDITO,\n" +
                     "MES,\n" +
                     "VALOR,TIPO,ID_LANCTO\n" +
                     "from SYRIRIA_CREDOR_FORNECEDOR\n" +
                     "where ID_ORGAO in " + orgaos + "" +
                     " and ID_EXERCICIO = ? and (ID_PLANO_DEBITO in " + contasContabeis + " or " +
                     "ID_PLANO_CREDITO in " + contasContabeis + ") and MES <= 1 and TIPO = 'ABE'";

        PreparedStatement ps = transacao.prepareStatement(sql);
        ps.setInt(1, getId_exercicio());
        ResultSet rs = ps.executeQuery();
        while (rs.next()) {
            
            String id_debito = rs.getString("ID_PLANO_DEBITO");
            String id_credito = rs.getString("ID_PLANO_CREDITO");
            String id;
            
            // A row matching both the debit and the credit account is processed twice. A continue
            // here also skips the credit side for that row.
            if (contasset.contains(id_debito)) {
                CredorFornecedor_ cf = new CredorFornecedor_();
                cf.setContaContabil(id_debito);
                cf.setEntidade(rs.getInt("ID_TRIBUNAL"));
                String cpf_cnpj = rs.getString("CPF_CNPJ");
                id = "Id.: " + rs.getString("ID_LANCTO") + "; Tipo: " + rs.getString("TIPO");
                
                // ID_TIPO is tested with getString because JDBC getInt returns 0 for SQL NULL. A
                // missing type would otherwise reach the default branch as type 0.
                if ((rs.getString("ID_TIPO") == null) || (cpf_cnpj == null)) {
                    log.addLogItem("Credor/Fornecedor - Conta: " + id_debito, 
                                   "Movimento sem fornecedor ou fornecedor sem tipo de pessoa.", 
                                   id, 
                                   TipoItemLog.Critico);
                    continue;
                }
                
                int id_tipo = rs.getInt("ID_TIPO");
                boolean problemaId;
                
                if (cpf_cnpj == null) {
                    log.addLogItem("Credor/Fornecedor - Conta: " + id_debito, 
                                   "Recontabilize", 
                                   "Relacionamento quebrado", 
                                   TipoItemLog.Critico);
                    continue;
                }
                
                try {

                    // 1 is CNPJ, 2 is CPF and 3 is a special identification. Any other type
                    // becomes a generic inscription that carries id_tipo itself.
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
                
                // An invalid CPF, CNPJ or special identification drops the row with a critical log
                // entry instead of exporting a supplier without an identity.
                if (problemaId) {
                    log.addLogItem("Credor/Fornecedor - Conta: " + id_debito, 
                                   "Problema na identificação do fornecedor.", 
                                   id, TipoItemLog.Critico);

                    continue;
                }

                cf.setEntidade(rs.getInt("ID_TRIBUNAL"));
                double vl, vl_inicial;
                vl = rs.getDouble("VALOR");
                // Before the exported month the value counts as initial balance. From that month
                // on it counts as movement.
                if (rs.getInt("MES") < mes) {
                    vl_inicial = vl;
                    vl = 0;
                } else {
                    vl_inicial = 0;
                }
                // Debit side: the values go in the second and fourth positions, and the nature
                // flag comes from NATUREZA_DEBITO.
                if (MovimentoContabil_.fixarMovimentoContabil(cf.getMovimentoContabil(), 0, vl_inicial, 0, vl, rs.getString("NATUREZA_DEBITO").equals("C"))) {
                    // Suppliers with the same key are summed into a single entry.
                    ContaCorrente cc = novoMapa.get(cf.getIdCorrente());
                    if (cc == null) {
                        novoMapa.put(cf.getIdCorrente(), cf);
                    } else {
                        MovimentoContabil_.acumular(cc.getMovimentoContabil(), cf.getMovimentoContabil());
                    }
                }
            }
            
            if (contasset.contains(id_credito)) {
                
                CredorFornecedor_ cf = new CredorFornecedor_();
                cf.setContaContabil(id_credito);
                cf.setEntidade(rs.getInt("ID_TRIBUNAL"));
                
                String cpf_cnpj = rs.getString("CPF_CNPJ");
                id = "Id.: " + rs.getString("ID_LANCTO") + "; Tipo: " + rs.getString("TIPO");

                // Here only the type is required in this test. A missing document is caught
                // separately below with its own message.
                if (rs.getString("ID_TIPO") == null) {
                    
                    log.addLogItem("Credor/Fornecedor - Conta: " + id_credito, 
                                   "Movimento sem fornecedor ou fornecedor sem tipo de pessoa.", 
                                   id, 
                                   TipoItemLog.Critico);
                    
                    continue;
                    
                }
                
                int id_tipo = rs.getInt("ID_TIPO");
                boolean problemaId;
                
                if (cpf_cnpj == null) {
                    log.addLogItem("Credor/Fornecedor - Conta: " + id_credito, 
                                   "Recontabilize", 
                                   "Relacionamento quebrado", 
                                   TipoItemLog.Critico);
                    
                    continue;
                    
                }
                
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
                    
                    log.addLogItem("Credor/Fornecedor - Conta: " + id_credito, 
                                   "Problema na identificação do fornecedor.", 
                                   id, TipoItemLog.Critico);

                    continue;
                    
                }
                
                cf.setEntidade(rs.getInt("ID_TRIBUNAL"));
                
                double vl, vl_inicial;
                vl = rs.getDouble("VALOR");
                
                if (rs.getInt("MES") < mes) {
                    
                    vl_inicial = vl;
                    vl = 0;
                    
                } else {
                    vl_inicial = 0;
                }
                
                // Credit side: the values go in the first and third positions, and the nature flag
                // comes from NATUREZA_CREDITO.
                if (MovimentoContabil_.fixarMovimentoContabil(cf.getMovimentoContabil(), vl_inicial, 0, vl, 0, rs.getString("NATUREZA_CREDITO").equals("C"))) {
                    
                    ContaCorrente cc = novoMapa.get(cf.getIdCorrente());
                    
                    if (cc == null) {
                        
                        novoMapa.put(cf.getIdCorrente(), cf);
                        
                    } else {
                        
                        MovimentoContabil_.acumular(cc.getMovimentoContabil(), cf.getMovimentoContabil());
                        
                    }
                    
                }
                
            }
            
        }
        return novoMapa;
        
    }



    /**
     * Same remap and dead-account rules as Etapa0, using getMapaContas2015Etapa3. No opening rows
     * are read.
     */
    private static Map<String, ContaCorrente> prepararMapaAnterior2015Etapa3(Acesso a, 
                                                                             Map<String, ContaCorrente> mapaAnterior, 
                                                                             int mes, 
                                                                             LogInterface log, 
                                                                             Conjunto orgaos,
                                                                             String subver, 
                                                                             EddyConnection transacao) throws SQLException{
        
        Map<String, String> mapContas = getMapaContas2015Etapa3(a);
        HashSet<String> contasCorrentesMortas = getContasCorrentesMortas2015();
        Map<String, ContaCorrente> novoMapa = new HashMap(mapaAnterior.size());
                
        for (ContaCorrente cc : mapaAnterior.values()) {
            
            String novaConta = mapContas.get(cc.getContaContabil());
            
            if ((novaConta != null) && (contasCorrentesMortas.contains(novaConta))) {
                
                continue;
                
            } else if (novaConta != null) {
                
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
     * Remaps with getMapaContas2016Etapa0 and merges colliding keys. Unlike the 2015 steps, no
     * account is dropped.
     */
    private static Map<String, ContaCorrente> prepararMapaAnterior2016Etapa0(Acesso a, 
                                                                             Map<String, ContaCorrente> mapaAnterior, 
                                                                             int mes, 
                                                                             LogInterface log, 
                                                                             Conjunto orgaos,
                                                                             String subver, 
                                                                             EddyConnection transacao) throws SQLException{
        
        Map<String, String> mapContas = getMapaContas2016Etapa0(a);
        Map<String, ContaCorrente> novoMapa = new HashMap(mapaAnterior.size());
                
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
        ps.setInt(1, getId_exercicio());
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

    private static Map<String, ContaCorrente> prepararMapaAnterior2020Etapa0(
            Acesso acesso,
            Map<String, ContaCorrente> mapaAnterior,
            int mes, LogInterface log, Conjunto orgaos, String subver,
            EddyConnection transacao) throws SQLException, Exception {
        
        Map<String, String> mapContas = getMapaContas2020Etapa0(acesso);
        Map<String, ContaCorrente> novoMapa = new HashMap<>(mapaAnterior.size());
        for (ContaCorrente cc : mapaAnterior.values()) {
            String novaConta = mapContas.get(cc.getContaContabil());
            // Entries in this account are dropped entirely and never reach the new map.
            if (cc.getContaContabil() != null && cc.getContaContabil().equals("895510000")) {
                continue;
            }
            if (cc instanceof EmissaoEmpenho_) {
                EmissaoEmpenho_ ee = (EmissaoEmpenho_) cc;
                ee.setTipoConvenio("00");
                if (ee.getClassificacaoDespesa().equals("33503900")) {
                    ee.setClassificacaoDespesa("33503999");
                }
            }
            // This runs after the 33503900 rewrite, so the lookup uses the rewritten code. The
            // 339032 collapse below runs after it and applies to whatever the lookup returned.
            if (cc instanceof EmissaoEmpenho_) {
                EmissaoEmpenho_ ee = (EmissaoEmpenho_) cc;
                // Characters 1 to 7 are passed, dropping the first digit, so the code must have at
                // least 8 characters. For example, "33503999" is looked up as "3503999". An empty
                // result keeps the current code.
                String idDespesaAux = Funcao.getIdDespesaAtualPelaAnterior(transacao, ee.getClassificacaoDespesa().substring(1, 8), id_exercicio);
                if (!idDespesaAux.isEmpty()) {
                    ee.setClassificacaoDespesa(idDespesaAux);
                }
            }
            if (cc instanceof EmissaoEmpenho_) {
                EmissaoEmpenho_ ee = (EmissaoEmpenho_) cc;
                if (ee.getClassificacaoDespesa().startsWith("339032")) {
                    ee.setClassificacaoDespesa("33903299");
                }
            }
            if (cc instanceof DotacaoOrcamentaria_) {
                DotacaoOrcamentaria_ dot = (DotacaoOrcamentaria_) cc;
                if (dot.getClassificacaoEconomicaDespesa().equals("33503900")) {
                    dot.setClassificacaoEconomicaDespesa("33503999", Global.exercicio, "A");
                }
            }
            if (cc instanceof AlteracaoDotacaoOrcamentaria_) {
                AlteracaoDotacaoOrcamentaria_ alt = (AlteracaoDotacaoOrcamentaria_) cc;
                if (alt.getClassificacaoEconomicaDespesa().equals("33503900")) {
                    alt.setClassificacaoEconomicaDespesa("33503999", Global.exercicio, "A");
                }
            }
            if (cc instanceof PreEmpenho_) {
                PreEmpenho_ pemp = (PreEmpenho_) cc;
                if (pemp.getClassificacaoEconomicaDespesa().equals("33503900")) {
                    pemp.setClassificacaoEconomicaDespesa("33503999", Global.exercicio, "A");
                }
            }
            if (cc instanceof DotacaoUtilizada_) {
                DotacaoUtilizada_ dut = (DotacaoUtilizada_) cc;
                if (dut.getClassificacaoDespesa().equals("33503900")) {
                    dut.setClassificacaoDespesa("33503999", Global.exercicio, "A");
                }
            }
            // Both branches key on getIdCorrente after any account rewrite. The first entry with
            // an id is kept and later ones only add their movements into it.
            if (novaConta != null) {
                cc.setContaContabil(novaConta);
                ContaCorrente ccExistente = novoMapa.get(cc.getIdCorrente());
                if (ccExistente != null) {
                    MovimentoContabil_.acumular(ccExistente.getMovimentoContabil(), cc.getMovimentoContabil());
                } else {
                    novoMapa.put(cc.getIdCorrente(), cc);
                }
            } else {
                ContaCorrente ccExistente = novoMapa.get(cc.getIdCorrente());
                if (ccExistente != null) {
                    MovimentoContabil_.acumular(ccExistente.getMovimentoContabil(), cc.getMovimentoContabil());
                } else {
                    novoMapa.put(cc.getIdCorrente(), cc);
                }
            }
        }
        AcertoConsignacoes2020 acerto = new AcertoConsignacoes2020(transacao);
        acerto.setAcesso(acesso);
        acerto.setIdExercicio(getId_exercicio());
        acerto.setOrgaos(Global.Orgao.id);
        Map<String, ContaCorrente> acertoMapa = acerto.exportarSYRIRIA();
        // Adjustment entries replace any merged entry with the same id; they are not accumulated.
        novoMapa.putAll(acertoMapa);
        return novoMapa;
    }

    private static Map<String, ContaCorrente> prepararMapaAnterior2021Etapa0(
            Acesso acesso,
            Map<String, ContaCorrente> mapaAnterior,
            int mes, LogInterface log, Conjunto orgaos, String subver,
            Connection transacao) throws SQLException, Exception {
        
        Map<String, String> mapContas = getMapaContas2021Etapa0(acesso);
        HashSet<String> contasCorrentesMortas = getContasCorrentesMortas2021();
        Set<String> ignorar = getContasIgnorarMapaAnterior2021();
        Map<String, ContaCorrente> novoMapa = new HashMap<>(mapaAnterior.size());
        for (ContaCorrente cc : mapaAnterior.values()) {
            String novaConta = mapContas.get(cc.getContaContabil());
            if (novaConta != null) {
                // The ignore list is checked against the mapped account here but against
                // getCodigoContabil's account for unmapped entries.
                if (ignorar.contains(novaConta)) {
                    continue;
                } else if (cc.getContaContabil() != null && contasCorrentesMortas.contains(cc.getContaContabil())) {
                    continue;
                }
                // This changes the entry held in mapaAnterior itself, not a copy.
                cc.setContaContabil(novaConta);
                ContaCorrente ccExistente = novoMapa.get(cc.getIdCorrente());
                if (ccExistente != null) {
                    MovimentoContabil_.acumular(ccExistente.getMovimentoContabil(), cc.getMovimentoContabil());
                } else {
                    novoMapa.put(cc.getIdCorrente(), cc);
                }
            } else {
                if (ignorar.contains(cc.getCodigoContabil().getContaContabil())) {
                    continue;
                }
                ContaCorrente ccExistente = novoMapa.get(cc.getIdCorrente());
                if (ccExistente != null) {
                    MovimentoContabil_.acumular(ccExistente.getMovimentoContabil(), cc.getMovimentoContabil());
                } else {
                    novoMapa.put(cc.getIdCorrente(), cc);
                }
            }
        }
        AcertoConvenios2021 acerto = new AcertoConvenios2021(transacao);
        acerto.setAcesso(acesso);
        acerto.setIdExercicio(getId_exercicio());
        acerto.setOrgaos(Global.Orgao.id);
        Map<String, ContaCorrente> mapaConvenios = acerto.exportarSYRIRIA();
        // Convênio entries override same-id entries built above.
        novoMapa.putAll(mapaConvenios);
        
        // This loop sees the entries after the first loop changed them, so mapped entries are
        // tested by their new account, not the one they had in mapaAnterior.
        for (ContaCorrente cc : mapaAnterior.values()) {
            if (cc.getContaContabil().equals("895620200")
                    || cc.getContaContabil().equals("895610200")
                    || cc.getContaContabil().equals("895620100")
                    || cc.getContaContabil().equals("895610100")) {
                ContaCorrente ccExistente = novoMapa.get(cc.getIdCorrente());
                if (ccExistente != null) {
                    // The two-argument remove deletes only if the map still holds this same
                    // object. A convênio entry or an earlier merged entry under the same id stays.
                    novoMapa.remove(cc.getIdCorrente(), cc);
                }
            }
        }
        return novoMapa;
    }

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
        ps.setInt(1, getId_exercicio());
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
        ps.setInt(1, getId_exercicio());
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


    /**
     * Builds a new set on every call, so a caller may add or remove entries without affecting
     * later calls. Each call pays for allocating and filling the set again. Lookups match the
     * exact text of the nine-digit code, so a value with spaces, missing leading digits or another
     * length never matches.
     */
    private static HashSet<String> getDomicilioBancario2018() {
        HashSet<String> domicilio = new HashSet<String>();
        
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
        domicilio.add("114111001");
        domicilio.add("114111002");
        domicilio.add("114111003");
        domicilio.add("114111004");
        domicilio.add("114111005");
        domicilio.add("114111006");
        domicilio.add("114111101");
        domicilio.add("114111201");
        domicilio.add("114111301");
        domicilio.add("114111401");
        domicilio.add("114111500");
        domicilio.add("114119900");
        domicilio.add("895110200");

        // The set is returned as a plain mutable HashSet. Changes made by the caller stay in that
        // caller's copy, because the next call builds a new one.
        return domicilio;
    }

    /**
     * Same contract as getDomicilioBancario2018: a new mutable set on each call, with exact string
     * matching on nine-digit codes. Iteration order follows HashSet hashing, not the order of the
     * add calls below.
     */
    private static HashSet<String> getContasCorrentesMortas2018() {
        HashSet<String> contasCorrentesMortas = new HashSet<String>();

        contasCorrentesMortas.add("892100000");
        contasCorrentesMortas.add("892110000");
        contasCorrentesMortas.add("892200000");
        contasCorrentesMortas.add("892210000");
        contasCorrentesMortas.add("892000000");
        contasCorrentesMortas.add("211110106");

        contasCorrentesMortas.add("113210200");
        contasCorrentesMortas.add("113210300");
        contasCorrentesMortas.add("113210400");
        contasCorrentesMortas.add("113210500");
        contasCorrentesMortas.add("113210600");
        contasCorrentesMortas.add("113210700");
        contasCorrentesMortas.add("113210800");
        contasCorrentesMortas.add("113210900");
        contasCorrentesMortas.add("113211000");
        contasCorrentesMortas.add("113211100");
        contasCorrentesMortas.add("113211200");
        contasCorrentesMortas.add("113211300");
        contasCorrentesMortas.add("113211400");
        contasCorrentesMortas.add("113219900");
        contasCorrentesMortas.add("113220700");
        contasCorrentesMortas.add("113220900");
        contasCorrentesMortas.add("113221000");
        contasCorrentesMortas.add("113221400");
        contasCorrentesMortas.add("113229900");
        contasCorrentesMortas.add("113819900");
        // "114111500" is also in the set from getDomicilioBancario2018. A code can belong to more
        // than one of these sets, so a caller that checks several of them gets a match from each.
        contasCorrentesMortas.add("114111500");

        contasCorrentesMortas.add("894000000");
        contasCorrentesMortas.add("894100000");
        contasCorrentesMortas.add("894110000");
        contasCorrentesMortas.add("894200000");
        contasCorrentesMortas.add("894210000");
        contasCorrentesMortas.add("894220000");
        contasCorrentesMortas.add("894220100");
        contasCorrentesMortas.add("894220101");
        contasCorrentesMortas.add("894220102");
        contasCorrentesMortas.add("894220103");
        contasCorrentesMortas.add("894220300");
        contasCorrentesMortas.add("894700000");
        contasCorrentesMortas.add("894720000");
        contasCorrentesMortas.add("218929900");
        contasCorrentesMortas.add("812311900");
        return contasCorrentesMortas;

    }

    /**
     * Holds a single code, but callers test membership with contains the same way as for the
     * larger sets. Adding more codes needs no change on the caller's side.
     */
    private static HashSet<String> getArrecadacaoDiariaAlteradas2018() {
        HashSet<String> arrecadacao = new HashSet<String>();

        arrecadacao.add("895110100");

        return arrecadacao;
    }

    /**
     * New mutable set on each call, matched by exact text. The add calls are not in strict numeric
     * order, and repeated codes collapse into one entry. The size of the set can therefore be
     * smaller than the number of calls.
     */
    private static HashSet<String> getIdentificadorReceitaAlteradas2018() {
        HashSet<String> identificadoReceita = new HashSet<String>();

        identificadoReceita.add("112110101");
        identificadoReceita.add("112110106");
        identificadoReceita.add("112110105");
        identificadoReceita.add("112110107");
        identificadoReceita.add("112110108");
        identificadoReceita.add("112110199");
        identificadoReceita.add("112110201");
        identificadoReceita.add("112110202");
        identificadoReceita.add("112110301");
        identificadoReceita.add("112110401");
        identificadoReceita.add("112117000");
        identificadoReceita.add("112120101");
        identificadoReceita.add("112120105");
        identificadoReceita.add("112120106");
        identificadoReceita.add("112120107");
        identificadoReceita.add("112120108");
        identificadoReceita.add("112120199");
        identificadoReceita.add("112120201");
        identificadoReceita.add("112120202");
        identificadoReceita.add("112120301");
        identificadoReceita.add("112120401");
        identificadoReceita.add("112127000");
        identificadoReceita.add("112130101");
        identificadoReceita.add("112130105");
        identificadoReceita.add("112130106");
        identificadoReceita.add("112130107");
        identificadoReceita.add("112130108");
        identificadoReceita.add("112130199");
        identificadoReceita.add("112130201");
        identificadoReceita.add("112130202");
        identificadoReceita.add("112130301");
        identificadoReceita.add("112130401");
        identificadoReceita.add("112137000");
        identificadoReceita.add("112140101");
        identificadoReceita.add("112140105");
        identificadoReceita.add("112140106");
        identificadoReceita.add("112140107");
        identificadoReceita.add("112140108");
        identificadoReceita.add("112140199");
        identificadoReceita.add("112140201");
        identificadoReceita.add("112140202");
        identificadoReceita.add("112140301");
        identificadoReceita.add("112140401");
        identificadoReceita.add("112147000");
        identificadoReceita.add("112150101");
        identificadoReceita.add("112150105");
        identificadoReceita.add("112150106");
        identificadoReceita.add("112150107");
        identificadoReceita.add("112150108");
        identificadoReceita.add("112150199");
        identificadoReceita.add("112150201");
        identificadoReceita.add("112150202");
        identificadoReceita.add("112150301");
        identificadoReceita.add("112150401");
        identificadoReceita.add("112157000");
        identificadoReceita.add("112510101");
        identificadoReceita.add("112510105");
        identificadoReceita.add("112510106");
        identificadoReceita.add("112510107");
        identificadoReceita.add("112510108");
        identificadoReceita.add("112510201");
        identificadoReceita.add("112510202");
        identificadoReceita.add("112510301");
        identificadoReceita.add("112510401");
        identificadoReceita.add("112510500");
        identificadoReceita.add("112510600");
        identificadoReceita.add("112519900");
        identificadoReceita.add("112520101");
        identificadoReceita.add("112520105");
        identificadoReceita.add("112520106");
        identificadoReceita.add("112520107");
        identificadoReceita.add("112520108");
        identificadoReceita.add("112520201");
        identificadoReceita.add("112520202");
        identificadoReceita.add("112520301");
        identificadoReceita.add("112520401");
        identificadoReceita.add("112529900");
        identificadoReceita.add("112530101");
        identificadoReceita.add("112530105");
        identificadoReceita.add("112530106");
        identificadoReceita.add("112530107");
        identificadoReceita.add("112530108");
        identificadoReceita.add("112530201");
        identificadoReceita.add("112530202");
        identificadoReceita.add("112530301");
        identificadoReceita.add("112530401");
        identificadoReceita.add("112539900");
        identificadoReceita.add("112540101");
        identificadoReceita.add("112540105");
        identificadoReceita.add("112540106");
        identificadoReceita.add("112540107");
        identificadoReceita.add("112540108");
        identificadoReceita.add("112540201");
        identificadoReceita.add("112540202");
        identificadoReceita.add("112540301");
        identificadoReceita.add("112540401");
        identificadoReceita.add("112549900");
        identificadoReceita.add("112550101");
        identificadoReceita.add("112550105");
        identificadoReceita.add("112550106");
        identificadoReceita.add("112550107");
        identificadoReceita.add("112550108");
        identificadoReceita.add("112550201");
        identificadoReceita.add("112550202");
        identificadoReceita.add("112550301");
        identificadoReceita.add("112550401");
        identificadoReceita.add("112559900");
        identificadoReceita.add("121110101");
        identificadoReceita.add("121110102");
        identificadoReceita.add("121110103");
        identificadoReceita.add("121110104");
        identificadoReceita.add("121110170");
        identificadoReceita.add("121110401");
        identificadoReceita.add("121120100");
        identificadoReceita.add("121120400");
        identificadoReceita.add("121130100");
        identificadoReceita.add("121130400");
        identificadoReceita.add("121140100");
        identificadoReceita.add("121140400");
        identificadoReceita.add("121150100");
        identificadoReceita.add("121150400");
        identificadoReceita.add("832110000");
        // "112510401" was already added above. HashSet keeps one copy, so this call changes
        // nothing and the set ends with one entry fewer than the number of add calls.
        identificadoReceita.add("112510401");
        identificadoReceita.add("832310100");
        identificadoReceita.add("832310200");
        identificadoReceita.add("832410100");
        identificadoReceita.add("832410200");
        identificadoReceita.add("832510100");
        identificadoReceita.add("832510200");

        return identificadoReceita;
    }

    // Overload that passes false for the extra boolean argument.
    public static DetalheMovimentoMensal_ exportar(Acesso acesso,
            EddyConnection transacao, boolean validar,
            Map<String, ContaCorrente> mapaContasCorrentesAnterior, int mes,
            TipoBalancete tipoBalancete, LogInterface log,
            DetalheMovimentoMensal_[] balancetesAconsolidar,
            Map<CodigoContabil_, Object> mapExportado, String subver) {
        // The literal false fills the boolean parameter between balancetesAconsolidar and
        // mapExportado. Every other argument passes through unchanged, and the result of the full
        // overload is returned as is.
        return exportar(acesso, transacao, validar,
                mapaContasCorrentesAnterior, mes, tipoBalancete, log,
                balancetesAconsolidar, false, mapExportado, subver);
    }

    /*
     * Builds the monthly current-account balancete for the SYRIRIA export. Validation, year-specific
     * prior-balance rules, every exporter, and the month 13/14 closing all happen in exportar.
     */
    public static DetalheMovimentoMensal_ exportar(Acesso acesso, EddyConnection transacao, boolean validar, Map<String, ContaCorrente> mapaAnterior, int mes, TipoBalancete tipoBalancete, LogInterface log, DetalheMovimentoMensal_[] balancetesAconsolidar, boolean acerto, Map<CodigoContabil_, Object> mapExportado, String subver) {
        // Only years 2010 to 2023 inclusive are accepted. Any other year fails here, before any
        // query is run.
        if (getId_exercicio() < 2010 || getId_exercicio() > 2023) {
            throw new UnsupportedOperationException("Exercício não suportado: " + getId_exercicio());
        }

        //--------------------------------
        //Validar códigos do tribunal das unidades e do órgão
        try {
            // Units of the órgão with no tribunal code are logged as critical, but the export
            // still goes on. The check only reports and never aborts.
            String sql = "select ID_UNIDADE from CONTABIL_UNIDADE where ID_ORGAO = " + Util.quotarStr(getId_orgao()) + " and ID_EXERCICIO = " + Global.exercicio + " and\n" +
                    "\tID_TRIBUNAL is null\n" +
                    "order by 1";
            ResultSet rs = transacao.createStatement().executeQuery(sql);

            while (rs.next()) {
                log.addLogItem("Cód. unidade inválido",
                        "Cód. do tribunal não preenchido na unidade " + Util.mascarar("##.##.##", rs.getString(1)), TipoItemLog.Critico);
            }

            rs.getStatement().close();

            sql = "select ID_ORGAO from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(getId_orgao()) + " and \n" +
                    "\t(ID_TRIBUNAL is null or ID_TRIBUNAL = 0)\n" +
                    "order by 1";
            rs = transacao.createStatement().executeQuery(sql);

            while (rs.next()) {
                log.addLogItem("Cód. unidade inválido",
                        "Cód. do tribunal não preenchido para o órgão " + Util.mascarar("##.##.##", rs.getString(1)), TipoItemLog.Critico);
            }

            rs.getStatement().close();
        } catch (Exception ex) {
            // A failure in these checks is thrown to the caller. A failure in the main body below
            // is caught and returns null instead.
            throw new RuntimeException(ex);
        }

        //---------
        DetalheMovimentoMensal_ balancete = new DetalheMovimentoMensal_(id_exercicio.intValue(), subver);

        try {
            //--------------------------
            //Obter lista de códigos de órgãos que farão parte do balancete
            Conjunto orgaos = new Conjunto();
            String descritor = null;

            // Isolado exports only the current órgão. Conjunto has no break, so it falls into the
            // consolidado branch to load the órgãos. Its descritor survives because consolidado
            // only fills descritor when it is still null.
            switch (tipoBalancete) {
                case isolado:
                    // Months 13 and above are closing balancetes and get an explicit schema
                    // location. For example, month 13 of 2015 with subver "B" gives
                    // SYRIRIA_CONTASCORRENTES_13_2015_B.XSD. In 2012 the suffix is always "A",
                    // whatever subver is.
                    if (mes >= 13) {
                        String subverArquivo = subver;
                        if (id_exercicio.intValue() == 2012) {
                            subverArquivo = "A";
                        }
                        descritor = "BALANCETE-ISOLADO-ENCERRAMENTO-" + mes + "-CONTA-CORRENTE";
                        balancete.xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/dadoscontabeis ../dadoscontabeis/SYRIRIA_CONTASCORRENTES_" + mes + "_" + getId_exercicio() + "_" + subverArquivo + ".XSD");
                    } else {
                        descritor = "BALANCETE-ISOLADO-CONTA-CORRENTE";
                    }

                    orgaos.addElemento(Util.quotarStr(getId_orgao()));
                    break;

                case conjunto:
                    if (mes >= 13) {
                        String subverArquivo = subver;
                        if (id_exercicio.intValue() == 2012) {
                            subverArquivo = "A";
                        }
                        descritor = "BALANCETE-CONJUNTO-ENCERRAMENTO-" + mes + "-CONTA-CORRENTE";
                        balancete.xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/dadoscontabeis ../dadoscontabeis/SYRIRIA_CONTASCORRENTES_" + mes + "_" + getId_exercicio() + "_" + subverArquivo + ".XSD");
                    } else {
                        descritor = "BALANCETE-CONJUNTO-CONTA-CORRENTE";
                    }
                    //segue para a carga dos órgãos, como no consolidado

                case consolidado:
                {
                    // Without balancetes to consolidate, every row of CONTABIL_ORGAO is included,
                    // with no exercise filter. With them, only the current órgão is loaded here,
                    // and the others arrive already exported in balancetesAconsolidar.
                    if (balancetesAconsolidar == null) {
                        String sql = "select ID_ORGAO from CONTABIL_ORGAO";
                        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);

                        while (rs.next()) {
                            orgaos.addElemento(Util.quotarStr(rs.getString(1)));
                        }

                        rs.getStatement().close();
                    } else {
                        orgaos.addElemento(Util.quotarStr(getId_orgao()));
                    }
                }

                    if (descritor == null) {
                        if (mes >= 13) {
                            String subverArquivo = subver;
                            if (id_exercicio.intValue() == 2012) {
                                subverArquivo = "A";
                            }
                            descritor = "BALANCETE-CONSOLIDADO-ENCERRAMENTO-" + mes + "-CONTA-CORRENTE";
                            balancete.xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/dadoscontabeis ../dadoscontabeis/SYRIRIA_CONTASCORRENTES_" + mes + "_" + getId_exercicio() + "_" + subverArquivo + ".XSD");
                        } else {
                            descritor = "BALANCETE-CONSOLIDADO-CONTA-CORRENTE";
                        }
                    }
                    break;

                // Any other type leaves descritor null. TipoDocumento is then null, the indexOf
                // call below throws, and the method returns null.
                default:
                    break;
            }

            //-----------------
            //Regras específicas de saldos anteriores
            if (!validar && mapaAnterior != null && mes == 1 && getId_exercicio() == 2010) {
                mapaAnterior = prepararMapaAnterior2010(mapaAnterior, mes);
            }

            if (!validar && mapaAnterior != null && mes == 1 && getId_exercicio() == 2011) {
                mapaAnterior = prepararMapaAnterior2011(mapaAnterior, mes, log);
            }

            if (!validar && mapaAnterior != null && mes == 1 && getId_exercicio() == 2013) {
                mapaAnterior = prepararMapaAnterior2013(acesso, mapaAnterior, mes, log);
            }

            if (!validar && mapaAnterior != null && mes == 1 && getId_exercicio() == 2014) {
                mapaAnterior = prepararMapaAnterior2014(acesso, mapaAnterior, mes, log, orgaos, subver, transacao);
            }

            if (!validar && mapaAnterior != null && mes == 1 && getId_exercicio() == 2015) {
                // The 2015 stages must run in this order, because each one takes the map produced
                // by the one before.
                mapaAnterior = prepararMapaAnterior2015Etapa0(acesso, mapaAnterior, mes, log, orgaos, subver, transacao);
                mapaAnterior = prepararMapaAnterior2015Etapa1(acesso, mapaAnterior, mes, log, orgaos, subver, transacao);
                mapaAnterior = prepararMapaAnterior2015Etapa2(acesso, mapaAnterior, mes, log, orgaos, subver, transacao);
                mapaAnterior = prepararMapaAnterior2015Etapa3(acesso, mapaAnterior, mes, log, orgaos, subver, transacao);
            }

            if (!validar && mapaAnterior != null && mes == 1 && getId_exercicio() == 2016) {
                mapaAnterior = prepararMapaAnterior2016Etapa0(acesso, mapaAnterior, mes, log, orgaos, subver, transacao);
            }

            if (!validar && mapaAnterior != null && mes == 1 && getId_exercicio() == 2017) {
                mapaAnterior = prepararMapaAnterior2017Etapa0(acesso, mapaAnterior, mes, log, orgaos, subver, transacao);
            }

            if (!validar && mapaAnterior != null && mes == 1 && getId_exercicio() == 2018) {
                mapaAnterior = prepararMapaAnterior2018Etapa0(acesso, mapaAnterior, mes, log, orgaos, subver, transacao);
            }

            if (!validar && mapaAnterior != null && mes == 1 && getId_exercicio() == 2019) {
                mapaAnterior = prepararMapaAnterior2019Etapa0(acesso, mapaAnterior, mes, log, orgaos, subver, transacao);
            }

            if (!validar && mapaAnterior != null && mes == 1 && getId_exercicio() == 2020) {
                mapaAnterior = prepararMapaAnterior2020Etapa0(acesso, mapaAnterior, mes, log, orgaos, subver, transacao);
            }

            if (!validar && mapaAnterior != null && mes == 1 && getId_exercicio() == 2021) {
                mapaAnterior = prepararMapaAnterior2021Etapa0(acesso, mapaAnterior, mes, log, orgaos, subver, transacao);
            }

            if (!validar && mapaAnterior != null && mes == 1 && getId_exercicio() == 2022) {
                mapaAnterior = prepararMapaAnterior2022Etapa0(acesso, mapaAnterior, mes, log, orgaos, subver, transacao);
            }

            //----------------
            //Exportar
            String msgExportar = validar ? "Validando" : "Exportando";
            // This is the balancete's own list, so every exporter below appends straight into the
            // balancete.
            ArrayList<ContaCorrente> entradas = balancete.getContasCorrentes();

            balancete.getDescritor().AnoExercicio = getId_exercicio();
            balancete.getDescritor().DataCriacaoXML = Util.parseDateToXML(new Date());

            String sql = "SELECT ID_TRIBUNAL, ID_SIAFI \n" +
                    "FROM CONTABIL_ORGAO\n" +
                    "WHERE ID_ORGAO = " + Util.quotarStr(getId_orgao());
            // The órgão row must exist. Without it, getInt fails and the whole export returns
            // null.
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            // Entidade holds the tribunal code. Later steps compare it with getCodTribunalOrgao to
            // tell this entity's accounts from consolidated ones.
            balancete.getDescritor().Entidade = qry.getInt(1);
            balancete.getDescritor().Municipio = qry.getInt(2);
            balancete.getDescritor().setMesExercicio(mes);
            balancete.getDescritor().TipoDocumento = descritor;
            qry.getStatement().close();

            /* Esta variável define se é o caso de calcular o 
             * saldo anterior ou não. Esse é o caso quando:
             * não há mapaAnterior e não é validar, ou é acerto
             */
            boolean calcularSaldoAnterior = ((mapaAnterior == null && !validar) || acerto);

            //Exportar balancete
            log.setAndamento(msgExportar + " pré-empenhos...");
            // Every exporter appends to entradas. The final order comes from the sort by
            // getOrdemExportacao at the end. That sort is stable, so accounts with equal order
            // keep the sequence of these calls.
            new PreEmpenho(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior, subver).exportar(entradas);

            log.setAndamento(msgExportar + " dotação utilizada...");
            new DotacaoUtilizada(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior, subver).exportar(entradas);

            log.setAndamento(msgExportar + " disponibilidade financeira...");
            new DisponibilidadeFinanceira(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

            log.setAndamento(msgExportar + " domicílio bancário...");
            new DomicilioBancario(transacao, getId_exercicio(), orgaos, mes, log, validar, acesso, calcularSaldoAnterior).exportar(entradas);

            log.setAndamento(msgExportar + " credor/fornecedor...");
            new CredorFornecedor(transacao, getId_exercicio(), orgaos, mes, log, validar, acesso, calcularSaldoAnterior).exportar(entradas);

            log.setAndamento(msgExportar + " identificador receita...");
            new IdentificadorReceita(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior, subver).exportar(entradas);

            log.setAndamento(msgExportar + " receita a arrecadar...");
            new ReceitaArrecadar(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior, subver).exportar(entradas);

            log.setAndamento(msgExportar + " previsão receita orçamentária...");
            new PrevisaoReceitaOrcamentaria(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior, subver).exportar(entradas);

            log.setAndamento(msgExportar + " dotação orçamentária...");
            new DotacaoOrcamentaria(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior, subver).exportar(entradas);

            log.setAndamento(msgExportar + " alteração dotação orçamentária...");
            new AlteracaoDotacaoOrcamentaria(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior, subver).exportar(entradas);

            log.setAndamento(msgExportar + " emissão de empenho...");
            new EmissaoEmpenho(transacao, getId_exercicio(), orgaos, mes, log, validar, acesso, calcularSaldoAnterior, subver).exportar(entradas);

            log.setAndamento(msgExportar + " anulação de empenho...");
            new AnulacaoEmpenho(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

            log.setAndamento(msgExportar + " cronograma de desembolso mensal...");
            new CronogramaDesembolsoMensal(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

            log.setAndamento(msgExportar + " reforço de empenho...");
            new ReforcoEmpenho(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

            log.setAndamento(msgExportar + " liquidação de empenho...");
            new LiquidacaoEmpenho(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

            log.setAndamento(msgExportar + " pagamentos de empenhos...");
            new PagtoEmpenho(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

            log.setAndamento(msgExportar + " vencimento de empenho...");
            new VencimentoEmpenho(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

            log.setAndamento(msgExportar + " restos a pagar não processados...");
            new InscricaoRPNaoProcessado(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

            log.setAndamento(msgExportar + " cancelamento de restos a pagar...");
            new CancelamentoRP(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

            log.setAndamento(msgExportar + " arrecadação diária...");
            new ArrecadacaoDiaria(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior, subver).exportar(entradas);

            log.setAndamento(msgExportar + " concessão de adiantamentos...");
            new ConcessaoAdiantamentos(transacao, getId_exercicio(), orgaos, mes, log, validar, acesso, calcularSaldoAnterior).exportar(entradas);

            log.setAndamento(msgExportar + " utilização de adiantamentos...");
            new UtilizadoAdiantamentos(transacao, getId_exercicio(), orgaos, mes, log, validar, acesso, calcularSaldoAnterior).exportar(entradas);

            log.setAndamento(msgExportar + " devolução de adiantamentos...");
            new DevolucaoAdiantamentos(transacao, getId_exercicio(), orgaos, mes, log, validar, acesso, calcularSaldoAnterior).exportar(entradas);

            log.setAndamento(msgExportar + " concessão de convênios...");
            new ConcessaoConvenios(transacao, getId_exercicio(), orgaos, mes, log, validar, acesso, calcularSaldoAnterior).exportar(entradas);

            log.setAndamento(msgExportar + " recebimentos de convênios...");
            new RecebimentoConvenios(transacao, getId_exercicio(), orgaos, mes, log, validar, acesso, calcularSaldoAnterior).exportar(entradas);

            log.setAndamento(msgExportar + " quitação de convênios...");
            new QuitacaoConvenios(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

            log.setAndamento(msgExportar + " contratos...");
            new Contratos(transacao, getId_exercicio(), orgaos, mes, log, validar, acesso, calcularSaldoAnterior).exportar(entradas);

            log.setAndamento(msgExportar + " empenho emitido...");
            new EmpenhoEmitido(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

            log.setAndamento(msgExportar + " órgão recebedor...");
            new OrgaoRecebedor(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

            log.setAndamento(msgExportar + " transferência previdenciária...");
            new TransferenciaPrevidenciaria(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

            // The órgão concessor exporter runs only when this condition holds.
            if (id_exercicio.intValue() <= 15) {
                log.setAndamento(msgExportar + " órgão concessor...");
                new OrgaoConcessor(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);
            }

            log.setAndamento(msgExportar + " cronograma de tranferências financeiras...");
            new CronogramaTransferenciaFinanceira(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

            // Contrapartida of patrimonial variations is exported only from 2020 on.
            if (id_exercicio.intValue() >= 2020) {
                log.setAndamento(msgExportar + " contrapartida das variações patrimonais...");
                new ContrapartidaVariacoesPatrimonais(transacao, getId_exercicio(), orgaos, mes, log, validar, acesso, calcularSaldoAnterior).exportar(entradas);
            }

            // In acerto mode, consolidation and prior balances are applied later, separately to
            // the wrong and right copies.
            if (!acerto) {
                if (balancetesAconsolidar != null) {
                    log.setAndamento("Consolidando órgãos...");
                    consolidarBalancetes(transacao, mes, mapaAnterior, entradas, balancetesAconsolidar, mapExportado);
                    System.gc();
                } else if (mapaAnterior != null && !validar) {
                    //Sem consolidação, preenche o saldo anterior a partir do mapa anterior
                    preencherSaldoAnterior(transacao, mes, mapaAnterior, entradas, null, mapExportado, getId_exercicio(), false);
                }
            }

            log.setAndamento("Finalizando...");
            // Month 13 closing. Disponibilidade accounts 892210000 and 892110000 whose fonte
            // starts with "0" get a copy in fonte "9" that carries the balance. The original is
            // then zeroed.
            if (mes == 13) {
                List<ContaCorrente> extra = new Vector<>();

                for (ContaCorrente cc : entradas) {
                    //Antes de considerar as contas de disponibilidade não encerradas, copiar o saldo da fonte de recursos 0 para a fonte 9 
                    if ((balancetesAconsolidar == null || cc.getCodTribunalOrgao() == balancete.getDescritor().Entidade) && cc instanceof DisponibilidadeFinanceira_) {
                        DisponibilidadeFinanceira_ dfOriginal = (DisponibilidadeFinanceira_) cc;

                        // FonteRecursos must be non-empty here, because its first character is
                        // read.
                        if ((cc.getContaContabil().equals("892210000") || cc.getContaContabil().equals("892110000")) && dfOriginal.getFonteRecursos().substring(0, 1).equals("0")) {
                            // The copy gets its own cloned movement before being adjusted, so the
                            // edits below go to that object.
                            DisponibilidadeFinanceira_ df = (DisponibilidadeFinanceira_) dfOriginal.clonar();
                            df.setMovimentoContabil(df.getMovimentoContabil().clonar());
                            df.setFonteRecursos("9" + df.getFonteRecursos().substring(1));

                            // Copies are collected in extra and merged after the loop, because
                            // adding to entradas during the for-each would break the iteration.
                            extra.add(df);

                            //Zera o saldo e contra lança com o saldo invertido
                            double ini = (df.getMovimentoContabil().getSaldoInicialDbl()) * (df.getMovimentoContabil().getNatInicial().equals("C") ? +1 : -1);
                            double cred = df.getMovimentoContabil().getMovimentoCreditoDbl();
                            double deb = df.getMovimentoContabil().getMovimentoDebitoDbl() * -1;
                            double saldo = ini + cred + deb;

                            df.getMovimentoContabil().setSaldoInicial(0.0);

                            if (saldo < 0) {
                                saldo *= -1;

                                df.getMovimentoContabil().setMovimentoDebito(df.getMovimentoContabil().getMovimentoDebitoDbl() + saldo);
                            } else {
                                df.getMovimentoContabil().setMovimentoCredito(df.getMovimentoContabil().getMovimentoCreditoDbl() + saldo);
                            }

                            //Reverte o movimento original
                            df = (DisponibilidadeFinanceira_) cc;
                            ini = (df.getMovimentoContabil().getSaldoInicialDbl()) * (df.getMovimentoContabil().getNatInicial().equals("C") ? +1 : -1);
                            cred = df.getMovimentoContabil().getMovimentoCreditoDbl();
                            deb = df.getMovimentoContabil().getMovimentoDebitoDbl() * -1;
                            saldo = ini + cred + deb;

                            if (saldo < 0) {
                                saldo *= -1;

                                df.getMovimentoContabil().setMovimentoCredito(saldo);
                            } else {
                                df.getMovimentoContabil().setMovimentoDebito(saldo);
                            }

                            df.getMovimentoContabil().setSaldoFinal(0.0);
                        }
                    }
                }

                // Closing entries are applied only when exporting, never when validating.
                if (mes >= 13 && !validar) {
                    for (ContaCorrente cc : entradas) {
                        //Aplicar todos encerramentos
                        if ((balancetesAconsolidar == null || cc.getCodTribunalOrgao() == balancete.getDescritor().Entidade) && isContaDeveEncerrarMes13(cc.getCodigoContabil().getContaContabil()) && cc.getMovimentoContabil().getSaldoFinalDbl() != 0) {
                            //Zera toda a conta contabil fazendo contra lançamento
                            double ini = (cc.getMovimentoContabil().getSaldoInicialDbl()) * (cc.getMovimentoContabil().getNatInicial().equals("C") ? +1 : -1);
                            double cred = cc.getMovimentoContabil().getMovimentoCreditoDbl();
                            double deb = cc.getMovimentoContabil().getMovimentoDebitoDbl() * -1;
                            double saldo = ini + cred + deb;

                            // This is the counter-entry. A debit balance is credited and a credit
                            // balance is debited by the same amount. For example, saldo −40 adds
                            // 40 to the credits, leaving a final balance of 0.
                            if (saldo < 0) {
                                saldo *= -1;

                                cc.getMovimentoContabil().setMovimentoCredito(saldo + cc.getMovimentoContabil().getMovimentoCreditoDbl());
                            } else {
                                cc.getMovimentoContabil().setMovimentoDebito(saldo + cc.getMovimentoContabil().getMovimentoDebitoDbl());
                            }

                            cc.getMovimentoContabil().setSaldoFinal(0.0);
                        }
                    }
                }

                //Somar as contas extras às existentes
                Map<String, ContaCorrente> mapaCorrentes = new HashMap<>(entradas.size());

                for (ContaCorrente cc : entradas) {
                    mapaCorrentes.put(cc.getIdCorrente(), cc);
                }

                for (ContaCorrente cc : extra) {
                    ContaCorrente ccExistente = mapaCorrentes.get(cc.getIdCorrente());

                    if (ccExistente == null) {
                        entradas.add(cc);
                        mapaCorrentes.put(cc.getIdCorrente(), cc);
                    } else {
                        MovimentoContabil_.acumular(ccExistente.getMovimentoContabil(), cc.getMovimentoContabil());
                    }
                }

                mapaCorrentes = null;
                System.gc();
            } else if (mes == 14) {
                Map<String, ContaCorrente> mapaCorrentes = new HashMap<>(entradas.size());

                for (ContaCorrente cc : entradas) {
                    mapaCorrentes.put(cc.getIdCorrente(), cc);
                }

                //Entidades dos balancetes a consolidar são ignoradas
                Set<Integer> entIgnorar = new HashSet<>();

                if (balancetesAconsolidar != null) {
                    for (DetalheMovimentoMensal_ d : balancetesAconsolidar) {
                        entIgnorar.add(d.getDescritor().Entidade);
                    }
                }

                for (int i = 0; i < entradas.size(); i++) {
                    ContaCorrente cc = entradas.get(i);

                    // When consolidating, only accounts of this entity pass. Entities of the
                    // consolidated balancetes are excluded as well.
                    if (!entIgnorar.contains(cc.getCodTribunalOrgao()) && (balancetesAconsolidar == null || cc.getCodTribunalOrgao() == balancete.getDescritor().Entidade)) {
                        //Transferir a fonte de recursos 0 para a fonte 9, somando se já existir
                        if (cc instanceof DisponibilidadeFinanceira_) {
                            DisponibilidadeFinanceira_ df = (DisponibilidadeFinanceira_) cc;

                            if ((cc.getContaContabil().equals("892210000") || cc.getContaContabil().equals("892110000")) && df.getFonteRecursos().substring(0, 1).equals("0")) {
                                String idAnterior = df.getIdCorrente();

                                //Passar para a fonte 9
                                df.setFonteRecursos("9" + df.getFonteRecursos().substring(1));

                                //Verificar se já existe a correspondente na fonte 9
                                DisponibilidadeFinanceira_ dfExistente = (DisponibilidadeFinanceira_) mapaCorrentes.get(df.getIdCorrente());

                                if (dfExistente != null) {
                                    if (dfExistente != df) {
                                        //Eliminar a atual e somar a existente
                                        entradas.set(i, null);
                                    }

                                    MovimentoContabil_.acumular(dfExistente.getMovimentoContabil(), df.getMovimentoContabil());
                                } else {
                                    // The map is re-keyed so that a later fonte "0" account with
                                    // the same target id merges into this one.
                                    mapaCorrentes.put(df.getIdCorrente(), df);
                                    mapaCorrentes.remove(idAnterior);
                                }
                            }
                        }

                        if (isContaDeveEncerrarMes14(cc.getCodigoContabil().getContaContabil()) && cc.getMovimentoContabil().getSaldoFinalDbl() != 0) {
                            //Zera toda a conta contabil fazendo contra lançamento
                            double ini = (cc.getMovimentoContabil().getSaldoInicialDbl()) * (cc.getMovimentoContabil().getNatInicial().equals("C") ? +1 : -1);
                            double cred = cc.getMovimentoContabil().getMovimentoCreditoDbl();
                            double deb = cc.getMovimentoContabil().getMovimentoDebitoDbl() * -1;
                            double saldo = ini + cred + deb;

                            if (saldo < 0) {
                                saldo *= -1;

                                // Unlike month 13, the closing amount replaces the credit or debit
                                // instead of being added to it.
                                cc.getMovimentoContabil().setMovimentoCredito(saldo);
                            } else {
                                cc.getMovimentoContabil().setMovimentoDebito(saldo);
                            }

                            cc.getMovimentoContabil().setSaldoFinal(0.0);
                        }

                        //Contas ignoradas no mês 14 mantêm o saldo inicial, sem movimento
                        if (AcertoContabil.ignorarContaMes14(cc.getContaContabil())) {
                            cc.getMovimentoContabil().setSaldoFinal(cc.getMovimentoContabil().getSaldoInicial());
                            cc.getMovimentoContabil().setNatFinal(cc.getMovimentoContabil().getNatInicial());
                            cc.getMovimentoContabil().setMovimentoCredito(0.0);
                            cc.getMovimentoContabil().setMovimentoDebito(0.0);

                            if (cc.getMovimentoContabil().getSaldoInicialDbl() == 0.0) {
                                // Accounts with a zero initial balance are dropped. They would
                                // carry no balance and no movement.
                                entradas.set(i, null);
                            }
                        }
                    }
                }
            }

            //Remover as contas que não pertencem a este tipo de balancete
            boolean consolidado = balancete.getDescritor().TipoDocumento.indexOf("CONSOLIDADO") != -1;
            Set<String> contasConsolidado = getContasConsolidado(getId_exercicio());
            Set<String> contasMes14Iso = getContasMes14Isolado(getId_exercicio());
            Set<String> contasMes14Con = getContasMes14Consolidado(getId_exercicio());

            // The account filter applies to consolidated balancetes in months up to 13, and to
            // every balancete in month 14. Isolado and conjunto balancetes in months up to 13 keep
            // all their accounts. The same filter runs on this balancete and on each balancete to
            // consolidate.
            if (consolidado || mes == 14) {
                List<DetalheMovimentoMensal_> bals = new ArrayList<>();
                bals.add(balancete);

                if (balancetesAconsolidar != null) {
                    bals.addAll(Arrays.asList(balancetesAconsolidar));
                }

                for (DetalheMovimentoMensal_ bal : bals) {
                    int numRemover = 0;

                    for (int i = 0; i < bal.getContasCorrentes().size(); i++) {
                        ContaCorrente cc = bal.getContasCorrentes().get(i);

                        // Entries already nulled are skipped by the cc != null test, but the
                        // compaction below drops them too.
                        if (cc != null && ((!contasConsolidado.contains(cc.getContaContabil()) && mes <= 13)
                                || (!consolidado && mes == 14 && !contasMes14Iso.contains(cc.getContaContabil()))
                                || (consolidado && mes == 14 && !contasMes14Con.contains(cc.getContaContabil())))) {
                            bal.getContasCorrentes().set(i, null);
                            numRemover++;
                        }
                    }

                    System.gc();

                    // numRemover counts only the entries nulled in this loop. It sizes the list's
                    // capacity; entries nulled earlier are still dropped.
                    ArrayList<ContaCorrente> ccs = new ArrayList<>(bal.getContasCorrentes().size() - numRemover);

                    for (ContaCorrente cc : bal.getContasCorrentes()) {
                        if (cc != null) {
                            ccs.add(cc);
                        }
                    }

                    entradas = ccs;
                    bal.setContasCorrentes(ccs);

                    System.gc();
                }
            }

            // Final balances are validated only for month 13, after the closing entries and the
            // account filter have been applied.
            if (mes == 13) {
                validaSaldoFinal(log, entradas, getId_exercicio());
            }

            if (acerto) {
                // In acerto mode, err is cloned before any prior balance is applied. err gets the
                // previous map and balancete gets none, so the two can later be compared through
                // setErrado and setCerto.
                DetalheMovimentoMensal_ err = balancete.clonar();

                if (balancetesAconsolidar != null) {
                    consolidarBalancetes(transacao, mes, mapaAnterior, err.getContasCorrentes(), balancetesAconsolidar, mapExportado);
                    consolidarBalancetes(transacao, mes, null, balancete.getContasCorrentes(), balancetesAconsolidar, mapExportado);

                    List<Integer> entIgnorar = new ArrayList<>();

                    for (DetalheMovimentoMensal_ bal : balancetesAconsolidar) {
                        entIgnorar.add(bal.getDescritor().Entidade);
                    }

                    // The entities of the consolidated balancetes are recorded through
                    // setEntidadesIgnorar before balancetesAconsolidar is cleared.
                    setEntidadesIgnorar(entIgnorar);
                    balancetesAconsolidar = null;
                } else {
                    setEntidadesIgnorar(null);

                    preencherSaldoAnterior(transacao, mes, mapaAnterior, err.getContasCorrentes(), null, mapExportado, getId_exercicio(), false);
                }

                setErrado(err);
                setCerto(balancete);
            }

            //Ordenar
            Collections.sort(entradas, new Comparator() {

                public int compare(Object o1, Object o2) {
                    ContaCorrente cc1 = (ContaCorrente) o1;
                    ContaCorrente cc2 = (ContaCorrente) o2;

                    return (cc1.getOrdemExportacao() - cc2.getOrdemExportacao());
                }
            });

            return balancete;
        } catch (Exception ex) {
            if (log.podeExibirErro()) {
                try {
                    Util.erro("Falha ao exportar contas correntes.", ex);
                } catch (Exception ex2) {
                    ex.printStackTrace();
                }
            } else {
                ex.printStackTrace();
            }

            return null;
        }
    }



    /**
     * Mapa para trocar conta inválida por uma válida
     */
    public static Map<String, String> getMapaContas2020Etapa0(Acesso acesso) {

        Map<String, String> mapContas = new HashMap<>();
        mapContas.put("112330900", "112339900");
        mapContas.put("112610100", "112619900");
        mapContas.put("112620100", "112629900");
        mapContas.put("112630100", "112639900");
        mapContas.put("112640100", "112649900");
        mapContas.put("112650100", "112659900");
        mapContas.put("113510800", "113510802");
        mapContas.put("114210000", "114211100");
        mapContas.put("114310000", "114311100");
        mapContas.put("114910100", "114910111");
        mapContas.put("114910200", "114910211");
        mapContas.put("114910300", "114910311");
        mapContas.put("114910400", "114910411");
        mapContas.put("122310201", "122310299");
        mapContas.put("228210000", "228211100"); // De precatórios para baixa de simulação INSS

        return mapContas;
    }
    
    /**
     * Same contract as the 2020 map: fixed content, new map each call, acesso unused.
     */
    public static Map<String, String> getMapaContas2021Etapa0(Acesso acesso) {

        Map<String, String> mapContas = new HashMap<>();
        //De contas não mapeadas para divida ativa
        mapContas.put("114110911", "114110931");
        mapContas.put("114110912", "114110932");
        mapContas.put("114110913", "114110933");
        mapContas.put("114110914", "114110934");
        mapContas.put("114110915", "114110935");
        mapContas.put("114110916", "114110936");

        mapContas.put("228910100", "228919801");
        mapContas.put("228910200", "228919811");

        // Unlike the other entries, this one moves the balance into a different top-level group
        // (7xx).
        mapContas.put("795600000", "711210100"); //De remuneração para disponibilidade financeira (debito)

        return mapContas;
    }

    /**
     * Both accounts here are also keys in getMapaContas2021Etapa0, so each is both remapped and
     * marked dead for that year.
     */
    private static HashSet<String> getContasCorrentesMortas2021() {

        HashSet<String> contasCorrentesMortas = new HashSet<>();
        contasCorrentesMortas.add("228910100");
        contasCorrentesMortas.add("228910200");

        return contasCorrentesMortas;
    }

    /**
     * Returns a new set each call. It covers 811210102 to 811210112 and the same range under 812.
     */
    public static Set<String> getContasIgnorarMapaAnterior2021() {
        Set<String> ret = new HashSet<>();
        ret.add("811210102");
        ret.add("811210103");
        ret.add("811210104");
        ret.add("811210105");
        ret.add("811210106");
        ret.add("811210107");
        ret.add("811210108");
        ret.add("811210109");
        ret.add("811210110");
        ret.add("811210111");
        ret.add("811210112");
        ret.add("812210102");
        ret.add("812210103");
        ret.add("812210104");
        ret.add("812210105");
        ret.add("812210106");
        ret.add("812210107");
        ret.add("812210108");
        ret.add("812210109");
        ret.add("812210110");
        ret.add("812210111");
        ret.add("812210112");

        return ret;
    }
    
    /**
     * 218840000 is also remapped in getMapaContas2022Etapa0 to 218849900.
     */
    private static HashSet<String> getContasCorrentesMortas2022(){
        HashSet<String> contasCorrentesMortas = new HashSet<>();
        contasCorrentesMortas.add("218840000");
        return contasCorrentesMortas;
    }

    /**
     * Keys are unique; a repeated put would silently replace the earlier target.
     */
    public static Map<String, String> getMapaContas2022Etapa0(Acesso acesso) {        
        Map<String, String> mapContas = new HashMap<>();
        mapContas.put("112910700", "112910701"); //Créditos para financeiro 
        mapContas.put("113510100", "113510101"); //crédito para extrapCod
        mapContas.put("113510200", "113510201"); //debito para extrapCod
        mapContas.put("113510300", "113510301"); //debito para extrapCod
        mapContas.put("113819900", "113819901"); //debito para extrapCod
        // Five source accounts collapse into 111115000, so their balances end up merged and the
        // original account cannot be recovered from the target.
        mapContas.put("111115001", "111115000"); //para disponibilidade
        mapContas.put("111115002", "111115000");
        mapContas.put("111115003", "111115000");
        mapContas.put("111115004", "111115000");
        mapContas.put("111115099", "111115000");
        mapContas.put("218920100", "218929901"); //passivo de credito para debito na conta encerrada (1)
        mapContas.put("218920200", "218929911"); //passivo de credito para debito na conta encerrada (2)
        mapContas.put("218930100", "218939901"); //passivo de credito para credito na conta encerrada
        mapContas.put("218930200", "218939911"); //passivo de credito para credito na conta encerrada
        mapContas.put("218810102", "218830102"); //passivo diferido para debito na conta encerrada
        mapContas.put("218810104", "218830104"); //passivo diferido para debito na conta encerrada
        mapContas.put("218810106", "218830106"); //passivo diferido para debito na conta encerrada
        mapContas.put("218840000", "218849900"); //passivo diferido para debito na conta encerrada
        mapContas.put("218810108", "218850108"); //passivo diferido para credito na conta encerrada
        mapContas.put("218810109", "218840109"); //passivo diferido para credito na conta encerrada
        return mapContas;
    }

    /**
     * Logs a critical item for each entry whose final nature disagrees with the fixed list its
     * account is in. Accounts in neither list are not checked, and nothing stops the export here;
     * it only logs.
     */
    private static void validaSaldoFinal(LogInterface log, List<ContaCorrente> entradas, int id_exercicio) {

        HashSet<String> contasDebito = new HashSet<>(); //tipo de conta deve ser ativo
        contasDebito.add("193130201");
        contasDebito.add("193130202");
        contasDebito.add("193130203");
        contasDebito.add("193130204");
        contasDebito.add("193130205");
        contasDebito.add("193130206");
        contasDebito.add("193130207");
        contasDebito.add("195110000");
        contasDebito.add("195150000");
        contasDebito.add("195120000");
        contasDebito.add("195200100");
        contasDebito.add("195200200");
        contasDebito.add("195910000");
        contasDebito.add("195920000");

        //TIPO DE CONTA DE CRÉDITO - (PASSIVO)
        HashSet<String> contasCredito = new HashSet<>();
        contasCredito.add("295110100"); //FISCAL PREVIDENCIÁRIO
        contasCredito.add("295120100");
        contasCredito.add("295110200"); //FISCAL CONSIGNAÇÃO
        contasCredito.add("295120200");
        contasCredito.add("832120100"); //CONTRAPARTIDA REGULAMENTAÇÃO

        for (ContaCorrente cc : entradas) {
            // The debit and credit lists share no account, so one entry yields at most one
            // message. The comparison is case-sensitive: only "D" and "C" pass.
            if (contasDebito.contains(cc.getContaContabil()) && !cc.getMovimentoContabil().getNatFinal().equals("D")) {
                log.addLogItem("A natureza final da conta deve ser débito", cc.getContaContabil(), TipoItemLog.Critico);
            }
            if (contasCredito.contains(cc.getContaContabil()) && !cc.getMovimentoContabil().getNatFinal().equals("C")) {
                log.addLogItem("A natureza final da conta deve ser crédito", cc.getContaContabil(), TipoItemLog.Critico);
            }

        }
    }


    /*
     * Holds a fixed list of account codes as a static lookup. Nothing in the shown class reads or
     * writes instance state, so the method can be called without an instance.
     */
    /**
     * Returns a fresh, mutable set of nine-digit account code strings for any id_exercicio of 2020
     * or later. Any earlier value, including zero or a negative number, gets an empty set. Each
     * call builds a new set, so a caller can add to or remove from its copy without affecting
     * later calls. The cost is roughly 1,300 insertions per call, so a caller checking many codes
     * against one year should keep the returned set rather than call this method once per code.
     */
    public static Set<String> getContasMes14Isolado(int id_exercicio) {
        // HashSet keeps no order, so iterating the result does not follow the listing order below.
        // Anything that writes these codes out in a fixed sequence has to sort them itself.
        // Membership is plain string equality. "895110100" matches, but " 895110100",
        // "8.9.5.1.1.01.00" or "0895110100" do not. Callers must pass codes in the same unpadded,
        // separator-free nine-digit form.
        Set<String> saida = new HashSet<String>();

        // This is only a lower bound, so 2020, 2021 and every later year all get the identical
        // list. A list that differs for one particular year needs its own condition ahead of this
        // one. Changing this list changes the result for every year from 2020 on.
        if (id_exercicio >= 2020) {
            // Every entry is exactly nine digit characters. An entry of another length, or one
            // with dots or spaces, is accepted by add but never equals a normalised code, so it
            // silently matches nothing. Matching is exact, never by prefix. Listing "853500000"
            // does not make "853500001" a member; each child code that should count has to appear
            // on its own line.
            saida.add("895110100");
            saida.add("111110100");
            saida.add("821110100");
            saida.add("821110200");
            saida.add("821120100");
            saida.add("821120200");
            saida.add("821130100");
            saida.add("821130200");
            saida.add("821130300");
            saida.add("821139900");
            saida.add("853500000");
            saida.add("111110200");
            saida.add("111110601");
            saida.add("111110602");
            saida.add("111110603");
            saida.add("111110604");
            saida.add("111111900");
            saida.add("111113000");
            saida.add("111115001");
            saida.add("111115002");
            saida.add("111115003");
            saida.add("111115004");
            saida.add("111115099");
            saida.add("111120000");
            saida.add("113510600");
            saida.add("113510700");
            saida.add("114110801");
            saida.add("114110811");
            saida.add("114110901");
            saida.add("114110902");
            saida.add("114110903");
            saida.add("114110904");
            saida.add("114110905");
            saida.add("114110906");
            saida.add("114110907");
            saida.add("114110908");
            saida.add("114110909");
            saida.add("114110910");
            saida.add("114110911");
            saida.add("114110912");
            saida.add("114110913");
            saida.add("114110914");
            saida.add("114110915");
            saida.add("114110916");
            saida.add("114110917");
            saida.add("114110918");
            saida.add("114110919");
            saida.add("114110920");
            saida.add("114110921");
            saida.add("114110922");
            saida.add("114110923");
            saida.add("114110924");
            saida.add("114110925");
            saida.add("114110926");
            saida.add("114110931");
            saida.add("114110932");
            saida.add("114110933");
            saida.add("114110934");
            saida.add("114110935");
            saida.add("114110936");
            saida.add("114111001");
            saida.add("114111002");
            saida.add("114111003");
            saida.add("114111004");
            saida.add("114111005");
            saida.add("114111006");
            saida.add("114111007");
            saida.add("114111008");
            saida.add("114111011");
            saida.add("114111012");
            saida.add("114111013");
            saida.add("114111014");
            saida.add("114111015");
            saida.add("114111016");
            saida.add("114111017");
            saida.add("114111018");
            saida.add("114111101");
            saida.add("114111111");
            saida.add("114111201");
            saida.add("114111211");
            saida.add("114111301");
            saida.add("114111311");
            saida.add("114111401");
            saida.add("114111411");
            saida.add("114119901");
            saida.add("114119902");
            // This group does not follow numerically from the lines above it; entries are
            // clustered by leading digits but not sorted overall. Searching by eye for a code
            // should cover the whole block, because related codes also turn up further down.
            saida.add("112410101");
            saida.add("112410201");
            saida.add("112410301");
            saida.add("112410302");
            saida.add("112410701");
            saida.add("112410702");
            saida.add("112410703");
            saida.add("112410704");
            saida.add("112419900");
            saida.add("112420101");
            saida.add("112420201");
            saida.add("112420301");
            saida.add("112420302");
            saida.add("112420701");
            saida.add("112420702");
            saida.add("112420703");
            saida.add("112420704");
            saida.add("112429900");
            saida.add("112430101");
            saida.add("112430201");
            saida.add("112430301");
            saida.add("112430302");
            saida.add("112430701");
            saida.add("112430702");
            saida.add("112430703");
            saida.add("112430704");
            saida.add("112439900");
            saida.add("112440101");
            saida.add("112440201");
            saida.add("112440301");
            saida.add("112440302");
            saida.add("112440701");
            saida.add("112440702");
            saida.add("112440703");
            saida.add("112440704");
            saida.add("112440801");
            saida.add("112440802");
            saida.add("112449900");
            saida.add("112450101");
            saida.add("112450201");
            saida.add("112450301");
            saida.add("112450302");
            saida.add("112450701");
            saida.add("112450702");
            saida.add("112450703");
            saida.add("112450704");
            saida.add("112450801");
            saida.add("112450802");
            saida.add("112459900");
            saida.add("113110101");
            saida.add("113110102");
            saida.add("113110103");
            saida.add("113110104");
            saida.add("113110105");
            saida.add("113110111");
            saida.add("113110112");
            saida.add("113110113");
            saida.add("113110114");
            saida.add("113110115");
            saida.add("113110198");
            saida.add("113110199");
            saida.add("113110200");
            saida.add("113110300");
            saida.add("113110400");
            saida.add("113111200");
            saida.add("113111300");
            saida.add("113111400");
            saida.add("113119800");
            saida.add("113119900");
            saida.add("113120100");
            saida.add("113121100");
            saida.add("113130100");
            saida.add("113131100");
            saida.add("113140100");
            saida.add("113141100");
            saida.add("113150100");
            saida.add("113151100");
            saida.add("113310100");
            saida.add("113320100");
            saida.add("113321100");
            saida.add("113330100");
            saida.add("113331100");
            saida.add("113340100");
            saida.add("113341100");
            saida.add("113350100");
            saida.add("113351100");
            saida.add("113410101");
            saida.add("113410102");
            saida.add("113410103");
            saida.add("113410104");
            saida.add("113410105");
            saida.add("113410106");
            saida.add("113410107");
            saida.add("113410108");
            saida.add("113410109");
            saida.add("113410199");
            saida.add("113410201");
            saida.add("113410202");
            saida.add("113410203");
            saida.add("113410204");
            saida.add("113410205");
            saida.add("113410206");
            saida.add("113410207");
            saida.add("113410208");
            saida.add("113410209");
            saida.add("113410210");
            saida.add("113410211");
            saida.add("113410212");
            saida.add("113410213");
            saida.add("113410214");
            saida.add("113410215");
            saida.add("113410299");
            saida.add("113410300");
            saida.add("113419900");
            saida.add("113420000");
            saida.add("113430000");
            saida.add("113440000");
            saida.add("113450000");
            saida.add("113510100");
            saida.add("113510200");
            saida.add("113510300");
            saida.add("113519900");
            saida.add("113520000");
            saida.add("113530000");
            saida.add("113540000");
            saida.add("113550000");
            saida.add("113810100");
            saida.add("113810200");
            saida.add("113810300");
            saida.add("113810400");
            saida.add("113810600");
            saida.add("113810700");
            saida.add("113810800");
            saida.add("113810900");
            saida.add("113811000");
            saida.add("113811100");
            saida.add("113811200");
            saida.add("113811300");
            saida.add("113811400");
            saida.add("113811500");
            saida.add("113811600");
            saida.add("113811700");
            saida.add("113811800");
            saida.add("113812000");
            saida.add("113812700");
            saida.add("113812800");
            saida.add("113812900");
            saida.add("113813100");
            saida.add("114110101");
            saida.add("114110102");
            saida.add("114110201");
            saida.add("114110202");
            saida.add("114110301");
            saida.add("114110302");
            saida.add("119110000");
            saida.add("119120000");
            saida.add("119130000");
            saida.add("119140000");
            saida.add("119150000");
            saida.add("119210000");
            saida.add("119220000");
            saida.add("119230000");
            saida.add("119240000");
            saida.add("119250000");
            saida.add("119310000");
            saida.add("119320000");
            saida.add("119330000");
            saida.add("119340000");
            saida.add("119350000");
            saida.add("119410000");
            saida.add("119420000");
            saida.add("119430000");
            saida.add("119440000");
            saida.add("119450000");
            saida.add("119510000");
            saida.add("119520000");
            saida.add("119530000");
            saida.add("119540000");
            saida.add("119550000");
            saida.add("119610000");
            saida.add("119620000");
            saida.add("119630000");
            saida.add("119640000");
            saida.add("119650000");
            saida.add("119710000");
            saida.add("119720000");
            saida.add("119730000");
            saida.add("119740000");
            saida.add("119750000");
            saida.add("121110301");
            saida.add("121110302");
            saida.add("121110303");
            saida.add("121110399");
            saida.add("121110402");
            saida.add("121120301");
            saida.add("121120302");
            saida.add("121120303");
            saida.add("121120399");
            saida.add("121130301");
            saida.add("121130302");
            saida.add("121130303");
            saida.add("121130399");
            saida.add("121140301");
            saida.add("121140302");
            saida.add("121140303");
            saida.add("121140304");
            saida.add("121140305");
            saida.add("121140306");
            saida.add("121140307");
            saida.add("121140308");
            saida.add("121140309");
            saida.add("121140310");
            saida.add("121140399");
            saida.add("121150301");
            saida.add("121150302");
            saida.add("121150303");
            saida.add("121150304");
            saida.add("121150305");
            saida.add("121150306");
            saida.add("121150307");
            saida.add("121150308");
            saida.add("121150309");
            saida.add("121150310");
            saida.add("121150399");
            saida.add("121210101");
            saida.add("121210111");
            saida.add("121210198");
            saida.add("121210199");
            saida.add("121210401");
            saida.add("121210403");
            saida.add("121210404");
            saida.add("121210405");
            saida.add("121210406");
            saida.add("121210407");
            saida.add("121210408");
            saida.add("121210409");
            saida.add("121210410");
            saida.add("121210499");
            saida.add("121210501");
            saida.add("121210502");
            saida.add("121210503");
            saida.add("121210504");
            saida.add("121210505");
            saida.add("121210506");
            saida.add("121210507");
            saida.add("121210508");
            saida.add("121210509");
            saida.add("121210510");
            saida.add("121210511");
            saida.add("121210512");
            saida.add("121210513");
            saida.add("121210514");
            saida.add("121210515");
            saida.add("121210599");
            saida.add("121210601");
            saida.add("121210602");
            saida.add("121210603");
            saida.add("121210604");
            saida.add("121210605");
            saida.add("121210606");
            saida.add("121210607");
            saida.add("121210699");
            saida.add("121210700");
            saida.add("121210900");
            saida.add("121219801");
            saida.add("121219802");
            saida.add("121219803");
            saida.add("121219804");
            saida.add("121219805");
            saida.add("121219806");
            saida.add("121219807");
            saida.add("121219899");
            saida.add("121220100");
            saida.add("121220200");
            saida.add("121230100");
            saida.add("121230200");
            saida.add("121240100");
            saida.add("121240200");
            saida.add("121250100");
            saida.add("121250200");
            saida.add("121910100");
            saida.add("121910200");
            saida.add("121910300");
            saida.add("121910400");
            saida.add("121910500");
            saida.add("121910600");
            saida.add("121910700");
            saida.add("121919900");
            saida.add("121920000");
            saida.add("121930000");
            saida.add("121940000");
            saida.add("121950000");
            saida.add("122110101");
            saida.add("122110102");
            saida.add("122110103");
            saida.add("122110104");
            saida.add("122110105");
            saida.add("122110106");
            saida.add("122110107");
            saida.add("122110108");
            saida.add("122110109");
            saida.add("122110195");
            saida.add("122110196");
            saida.add("122110201");
            saida.add("122110203");
            saida.add("122110205");
            saida.add("122110206");
            saida.add("122110299");
            saida.add("122120101");
            saida.add("122120102");
            saida.add("122120103");
            saida.add("122120104");
            saida.add("122120105");
            saida.add("122120106");
            saida.add("122120107");
            saida.add("122120108");
            saida.add("122120109");
            saida.add("122120195");
            saida.add("122120196");
            saida.add("122120199");
            saida.add("122120201");
            saida.add("122120203");
            saida.add("122120205");
            saida.add("122120206");
            saida.add("122120299");
            saida.add("122130101");
            saida.add("122130102");
            saida.add("122130103");
            saida.add("122130104");
            saida.add("122130105");
            saida.add("122130106");
            saida.add("122130107");
            saida.add("122130108");
            saida.add("122130109");
            saida.add("122130195");
            saida.add("122130196");
            saida.add("122130199");
            saida.add("122130201");
            saida.add("122130203");
            saida.add("122130205");
            saida.add("122130206");
            saida.add("122130299");
            saida.add("122140101");
            saida.add("122140102");
            saida.add("122140103");
            saida.add("122140104");
            saida.add("122140105");
            saida.add("122140106");
            saida.add("122140107");
            saida.add("122140108");
            saida.add("122140109");
            saida.add("122140195");
            saida.add("122140196");
            saida.add("122140199");
            saida.add("122140201");
            saida.add("122140203");
            saida.add("122140205");
            saida.add("122140206");
            saida.add("122140299");
            saida.add("122150101");
            saida.add("122150102");
            saida.add("122150103");
            saida.add("122150104");
            saida.add("122150105");
            saida.add("122150106");
            saida.add("122150107");
            saida.add("122150108");
            saida.add("122150109");
            saida.add("122150195");
            saida.add("122150196");
            saida.add("122150199");
            saida.add("122150201");
            saida.add("122150203");
            saida.add("122150205");
            saida.add("122150206");
            saida.add("122150299");
            // From here the codes start with 2. Some families that begin in this part are extended
            // near the end of the method, for example the 2121102xx codes, so one family can be
            // split across distant lines.
            saida.add("211429901");
            saida.add("211429902");
            saida.add("211430701");
            saida.add("211430702");
            saida.add("211439801");
            saida.add("211439802");
            saida.add("212110101");
            saida.add("212110111");
            saida.add("212110113");
            saida.add("212110198");
            saida.add("212110201");
            saida.add("212110211");
            saida.add("212110213");
            saida.add("212110298");
            saida.add("212110301");
            saida.add("212110302");
            saida.add("212110400");
            saida.add("212120101");
            saida.add("212120111");
            saida.add("212120201");
            saida.add("212120211");
            saida.add("212120298");
            saida.add("212120299");
            saida.add("212129901");
            saida.add("212129902");
            saida.add("212130101");
            saida.add("212130111");
            saida.add("212130113");
            saida.add("212130198");
            saida.add("212130201");
            saida.add("212130205");
            saida.add("212130211");
            saida.add("212130212");
            saida.add("212130213");
            saida.add("212130298");
            saida.add("212139901");
            saida.add("212139902");
            saida.add("212140101");
            saida.add("212140111");
            saida.add("212140113");
            saida.add("212140198");
            saida.add("212140201");
            saida.add("212140205");
            saida.add("212140211");
            saida.add("212140212");
            saida.add("212140213");
            saida.add("212140298");
            saida.add("212140301");
            saida.add("212140302");
            saida.add("212150101");
            saida.add("212150111");
            saida.add("212150113");
            saida.add("212150198");
            saida.add("212150201");
            saida.add("212150205");
            saida.add("212150211");
            saida.add("212150212");
            saida.add("212150213");
            saida.add("212150298");
            saida.add("212150301");
            saida.add("212150302");
            saida.add("212210101");
            saida.add("212210102");
            saida.add("212210201");
            saida.add("212210202");
            saida.add("212210301");
            saida.add("212210302");
            saida.add("212310101");
            saida.add("212310102");
            saida.add("212310103");
            saida.add("212310109");
            saida.add("212310111");
            saida.add("212310112");
            saida.add("212310113");
            saida.add("212310198");
            saida.add("212310200");
            saida.add("212311200");
            saida.add("212320100");
            saida.add("212321100");
            saida.add("212330101");
            saida.add("212330102");
            saida.add("212330103");
            saida.add("212330109");
            saida.add("212330111");
            saida.add("212330112");
            saida.add("212330113");
            saida.add("212330198");
            saida.add("212330200");
            saida.add("212331200");
            saida.add("212340101");
            saida.add("212340102");
            saida.add("212340103");
            saida.add("212340109");
            saida.add("212340111");
            saida.add("212340112");
            saida.add("212340113");
            saida.add("212340198");
            saida.add("212340200");
            saida.add("212341200");
            saida.add("212350101");
            saida.add("212350102");
            saida.add("212410101");
            saida.add("212410102");
            saida.add("212410111");
            saida.add("212410112");
            saida.add("212410198");
            saida.add("212410199");
            saida.add("212410201");
            saida.add("212410202");
            saida.add("212510100");
            saida.add("212510200");
            saida.add("212510300");
            saida.add("212510400");
            saida.add("212511100");
            saida.add("212511200");
            saida.add("212511300");
            saida.add("212511400");
            saida.add("212520100");
            saida.add("212520200");
            saida.add("212520300");
            saida.add("212520400");
            saida.add("212521100");
            saida.add("212521200");
            saida.add("212521300");
            saida.add("212521400");
            saida.add("212530100");
            saida.add("212530200");
            saida.add("212530300");
            saida.add("212530400");
            saida.add("212531100");
            saida.add("212531200");
            saida.add("212531300");
            saida.add("212531400");
            saida.add("212540100");
            saida.add("212540200");
            saida.add("212540300");
            saida.add("212540400");
            saida.add("212541100");
            saida.add("212541200");
            saida.add("212541300");
            saida.add("212541400");
            saida.add("212550100");
            saida.add("212550200");
            saida.add("212550300");
            saida.add("212550400");
            saida.add("212551100");
            saida.add("212551200");
            saida.add("212551300");
            saida.add("212551400");
            saida.add("212610100");
            saida.add("212610200");
            saida.add("212610300");
            saida.add("212610400");
            saida.add("212611100");
            saida.add("212611200");
            saida.add("212611300");
            saida.add("212611400");
            saida.add("213110101");
            saida.add("213110102");
            saida.add("213110103");
            saida.add("213110109");
            saida.add("213110111");
            saida.add("213110112");
            saida.add("213110113");
            saida.add("213110199");
            saida.add("213110301");
            saida.add("213110311");
            saida.add("213120100");
            saida.add("213121100");
            saida.add("213130100");
            saida.add("213131100");
            saida.add("213140100");
            saida.add("213141100");
            saida.add("213150100");
            saida.add("213151100");
            saida.add("213210101");
            saida.add("213210102");
            saida.add("213210103");
            saida.add("213210109");
            saida.add("213210111");
            saida.add("213210112");
            saida.add("213210113");
            saida.add("213210199");
            saida.add("213210201");
            saida.add("213210202");
            saida.add("213210203");
            saida.add("213210209");
            saida.add("213210211");
            saida.add("213210212");
            saida.add("213210213");
            saida.add("213210299");
            saida.add("218110100");
            saida.add("218110200");
            saida.add("218120000");
            saida.add("218130000");
            saida.add("218140000");
            saida.add("218150000");
            saida.add("218810103");
            saida.add("218810105");
            saida.add("218810111");
            saida.add("218810113");
            saida.add("218810114");
            saida.add("218810115");
            saida.add("218810199");
            saida.add("218810200");
            saida.add("218810301");
            saida.add("218810302");
            saida.add("218810401");
            saida.add("218810402");
            saida.add("218810403");
            saida.add("218810404");
            saida.add("218810405");
            saida.add("218810499");
            saida.add("218810802");
            saida.add("218819900");
            saida.add("218910101");
            saida.add("218910102");
            saida.add("218910104");
            saida.add("218910111");
            saida.add("218910112");
            saida.add("218910114");
            saida.add("218910200");
            saida.add("218910300");
            saida.add("218910501");
            saida.add("218910511");
            saida.add("218910901");
            saida.add("218910911");
            saida.add("218911000");
            saida.add("218911100");
            saida.add("218911200");
            saida.add("218911300");
            saida.add("218911400");
            saida.add("218911500");
            saida.add("218912200");
            saida.add("218912300");
            saida.add("218913000");
            saida.add("218913100");
            saida.add("218913200");
            saida.add("218913300");
            saida.add("218913400");
            saida.add("218913500");
            saida.add("218919801");
            saida.add("218919811");
            saida.add("218920100");
            saida.add("218920200");
            saida.add("221429900");
            saida.add("221439900");
            saida.add("221449900");
            saida.add("221459900");
            saida.add("222110101");
            saida.add("222110102");
            saida.add("222110198");
            saida.add("222110298");
            saida.add("222110301");
            saida.add("222110302");
            saida.add("222120100");
            saida.add("222120201");
            saida.add("222129901");
            saida.add("222129902");
            saida.add("222130101");
            saida.add("222130102");
            saida.add("222130198");
            saida.add("222130298");
            saida.add("222130501");
            saida.add("222139901");
            saida.add("222139902");
            saida.add("222140101");
            saida.add("222140102");
            saida.add("222140198");
            saida.add("222140298");
            saida.add("222140301");
            saida.add("222140302");
            saida.add("222150101");
            saida.add("222150102");
            saida.add("222150198");
            saida.add("222150298");
            saida.add("222150301");
            saida.add("222150302");
            saida.add("222210101");
            saida.add("222210102");
            saida.add("222210201");
            saida.add("222210202");
            saida.add("222210301");
            saida.add("222210302");
            saida.add("222310101");
            saida.add("222310102");
            saida.add("222310103");
            saida.add("222310198");
            saida.add("222310200");
            saida.add("222330100");
            saida.add("222330200");
            saida.add("222330300");
            saida.add("222340100");
            saida.add("222340200");
            saida.add("222340300");
            saida.add("222350000");
            saida.add("222410101");
            saida.add("222410102");
            saida.add("222410200");
            saida.add("222419801");
            saida.add("222419811");
            saida.add("222510101");
            saida.add("222510102");
            saida.add("222510201");
            saida.add("222510202");
            saida.add("222510301");
            saida.add("222510302");
            saida.add("222510401");
            saida.add("222510402");
            saida.add("222520100");
            saida.add("222521100");
            saida.add("222530100");
            saida.add("222530200");
            saida.add("222540100");
            saida.add("222540200");
            saida.add("222550000");
            saida.add("222610101");
            saida.add("222610102");
            saida.add("222610201");
            saida.add("222610202");
            saida.add("222610301");
            saida.add("222610302");
            saida.add("222610401");
            saida.add("222610402");
            saida.add("222810100");
            saida.add("222810200");
            saida.add("222811100");
            saida.add("222811200");
            saida.add("222820100");
            saida.add("222821100");
            saida.add("222830000");
            saida.add("222840000");
            saida.add("222850000");
            saida.add("222910100");
            saida.add("222910200");
            saida.add("222911100");
            saida.add("222911200");
            saida.add("223110101");
            saida.add("223110102");
            saida.add("223110103");
            saida.add("223110199");
            saida.add("223111001");
            saida.add("223111002");
            saida.add("223111003");
            saida.add("223111099");
            saida.add("223111101");
            saida.add("223111111");
            saida.add("223120100");
            saida.add("223121100");
            saida.add("223130100");
            saida.add("223131100");
            saida.add("223140100");
            saida.add("223141100");
            saida.add("223150100");
            saida.add("223151100");
            saida.add("223210101");
            saida.add("223210102");
            saida.add("223210103");
            saida.add("223210199");
            saida.add("223210201");
            saida.add("223210202");
            saida.add("223210203");
            saida.add("223210299");
            saida.add("228920100");
            saida.add("228920200");
            saida.add("228930100");
            saida.add("228930200");
            saida.add("228940100");
            saida.add("228940200");
            saida.add("228950100");
            saida.add("228950200");
            saida.add("811110101");
            saida.add("811110103");
            saida.add("811110105");
            saida.add("811110107");
            saida.add("811110109");
            saida.add("811110111");
            saida.add("811110113");
            saida.add("811110115");
            saida.add("811110198");
            saida.add("811110201");
            saida.add("811110203");
            saida.add("811110205");
            saida.add("811110207");
            saida.add("811110209");
            saida.add("811110211");
            saida.add("811110213");
            saida.add("811110215");
            saida.add("811110298");
            saida.add("811110301");
            saida.add("811110303");
            saida.add("811110305");
            saida.add("811110398");
            saida.add("811110401");
            saida.add("811110403");
            saida.add("811110405");
            saida.add("811110498");
            saida.add("811120101");
            saida.add("811120103");
            saida.add("811120105");
            saida.add("811120107");
            saida.add("811120109");
            saida.add("811120111");
            saida.add("811120113");
            saida.add("811120115");
            saida.add("811120198");
            saida.add("811120201");
            saida.add("811120203");
            saida.add("811120205");
            saida.add("811120207");
            saida.add("811120209");
            saida.add("811120211");
            saida.add("811120213");
            saida.add("811120215");
            saida.add("811120298");
            saida.add("811120301");
            saida.add("811120303");
            saida.add("811120305");
            saida.add("811120398");
            saida.add("811120401");
            saida.add("811120403");
            saida.add("811120405");
            saida.add("811120498");
            saida.add("811130101");
            saida.add("811130103");
            saida.add("811130105");
            saida.add("811130107");
            saida.add("811130109");
            saida.add("811130111");
            saida.add("811130113");
            saida.add("811130115");
            saida.add("811130198");
            saida.add("811130201");
            saida.add("811130203");
            saida.add("811130205");
            saida.add("811130207");
            saida.add("811130209");
            saida.add("811130211");
            saida.add("811130213");
            saida.add("811130215");
            saida.add("811130298");
            saida.add("811130301");
            saida.add("811130303");
            saida.add("811130305");
            saida.add("811130398");
            saida.add("811130401");
            saida.add("811130403");
            saida.add("811130405");
            saida.add("811130498");
            saida.add("811140101");
            saida.add("811140103");
            saida.add("811140105");
            saida.add("811140107");
            saida.add("811140109");
            saida.add("811140111");
            saida.add("811140113");
            saida.add("811140115");
            saida.add("811140198");
            saida.add("811140201");
            saida.add("811140203");
            saida.add("811140205");
            saida.add("811140207");
            saida.add("811140209");
            saida.add("811140211");
            saida.add("811140213");
            saida.add("811140215");
            saida.add("811140298");
            saida.add("811140301");
            saida.add("811140303");
            saida.add("811140305");
            saida.add("811140398");
            saida.add("811140401");
            saida.add("811140403");
            saida.add("811140405");
            saida.add("811140498");
            saida.add("811150101");
            saida.add("811150103");
            saida.add("811150105");
            saida.add("811150107");
            saida.add("811150109");
            saida.add("811150111");
            saida.add("811150113");
            saida.add("811150115");
            saida.add("811150198");
            saida.add("811150201");
            saida.add("811150203");
            saida.add("811150205");
            saida.add("811150207");
            saida.add("811150209");
            saida.add("811150211");
            saida.add("811150213");
            saida.add("811150215");
            saida.add("811150298");
            saida.add("811150301");
            saida.add("811150303");
            saida.add("811150305");
            saida.add("811150398");
            saida.add("811150401");
            saida.add("811150403");
            saida.add("811150405");
            saida.add("811150498");
            saida.add("811210101");
            saida.add("811219901");
            saida.add("811319901");
            saida.add("811319902");
            saida.add("812110101");
            saida.add("812110104");
            saida.add("812110107");
            saida.add("812110110");
            saida.add("812110113");
            saida.add("812110116");
            saida.add("812110119");
            saida.add("812110122");
            saida.add("812110201");
            saida.add("812110204");
            saida.add("812110207");
            saida.add("812110210");
            saida.add("812110213");
            saida.add("812110216");
            saida.add("812110219");
            saida.add("812110301");
            saida.add("812110304");
            saida.add("812110307");
            saida.add("812110310");
            saida.add("812110401");
            saida.add("812110404");
            saida.add("812110407");
            saida.add("812110410");
            saida.add("812120101");
            saida.add("812120104");
            saida.add("812120107");
            saida.add("812120110");
            saida.add("812120113");
            saida.add("812120116");
            saida.add("812120119");
            saida.add("812120122");
            saida.add("812120201");
            saida.add("812120204");
            saida.add("812120207");
            saida.add("812120210");
            saida.add("812120213");
            saida.add("812120216");
            saida.add("812120219");
            saida.add("812120301");
            saida.add("812120304");
            saida.add("812120307");
            saida.add("812120310");
            saida.add("812120401");
            saida.add("812120404");
            saida.add("812120407");
            saida.add("812120410");
            saida.add("812130101");
            saida.add("812130104");
            saida.add("812130107");
            saida.add("812130110");
            saida.add("812130113");
            saida.add("812130116");
            saida.add("812130119");
            saida.add("812130122");
            saida.add("812130201");
            saida.add("812130204");
            saida.add("812130207");
            saida.add("812130210");
            saida.add("812130213");
            saida.add("812130216");
            saida.add("812130219");
            saida.add("812130301");
            saida.add("812130304");
            saida.add("812130307");
            saida.add("812130310");
            saida.add("812130401");
            saida.add("812130404");
            saida.add("812130407");
            saida.add("812130410");
            saida.add("812140101");
            saida.add("812140104");
            saida.add("812140107");
            saida.add("812140110");
            saida.add("812140113");
            saida.add("812140116");
            saida.add("812140119");
            saida.add("812140122");
            saida.add("812140201");
            saida.add("812140204");
            saida.add("812140207");
            saida.add("812140210");
            saida.add("812140213");
            saida.add("812140216");
            saida.add("812140219");
            saida.add("812140301");
            saida.add("812140304");
            saida.add("812140307");
            saida.add("812140310");
            saida.add("812140401");
            saida.add("812140404");
            saida.add("812140407");
            saida.add("812140410");
            saida.add("812150101");
            saida.add("812150104");
            saida.add("812150107");
            saida.add("812150110");
            saida.add("812150113");
            saida.add("812150116");
            saida.add("812150119");
            saida.add("812150122");
            saida.add("812150201");
            saida.add("812150204");
            saida.add("812150207");
            saida.add("812150210");
            saida.add("812150213");
            saida.add("812150216");
            saida.add("812150219");
            saida.add("812150301");
            saida.add("812150304");
            saida.add("812150307");
            saida.add("812150310");
            saida.add("812150401");
            saida.add("812150404");
            saida.add("812150407");
            saida.add("812150410");
            saida.add("812210101");
            saida.add("812219901");
            // These entries end in several zeros, yet they are still compared as whole nine-digit
            // strings. A code sharing only their leading digits does not match them.
            saida.add("852100000");
            saida.add("852200000");
            saida.add("852300000");
            saida.add("853100000");
            saida.add("891290000");
            saida.add("892100000");
            saida.add("892200000");
            saida.add("892300000");
            saida.add("892400000");
            saida.add("892500000");
            saida.add("892600000");
            saida.add("892700000");
            saida.add("892800000");
            saida.add("892910100");
            saida.add("892910200");
            saida.add("892910400");
            saida.add("892910500");
            saida.add("892910600");
            saida.add("895220101");
            saida.add("895220102");
            saida.add("895220201");
            saida.add("895220202");
            saida.add("895220301");
            saida.add("895220302");
            saida.add("895220401");
            saida.add("895220402");
            saida.add("895710000");
            saida.add("895720000");
            saida.add("895730000");
            saida.add("895740000");
            saida.add("895810000");
            saida.add("895820000");
            // This run restarts at 112... after the 8... codes above, so numeric order is broken
            // again here. It adds codes next to the 112410101 to 112459900 range earlier, for
            // example 112110101 and 112510101. None of these values appear earlier, so moving the
            // block would not change the set.
            saida.add("112110101");
            saida.add("112110105");
            saida.add("112110106");
            saida.add("112110107");
            saida.add("112110108");
            saida.add("112110199");
            saida.add("112110201");
            saida.add("112110202");
            saida.add("112110301");
            saida.add("112110401");
            saida.add("112117000");
            saida.add("112117100");
            saida.add("112119900");
            saida.add("112120101");
            saida.add("112120105");
            saida.add("112120106");
            saida.add("112120107");
            saida.add("112120108");
            saida.add("112120199");
            saida.add("112120201");
            saida.add("112120202");
            saida.add("112120301");
            saida.add("112120401");
            saida.add("112127000");
            saida.add("112127100");
            saida.add("112129900");
            saida.add("112130101");
            saida.add("112130105");
            saida.add("112130106");
            saida.add("112130107");
            saida.add("112130108");
            saida.add("112130199");
            saida.add("112130201");
            saida.add("112130202");
            saida.add("112130301");
            saida.add("112130401");
            saida.add("112137000");
            saida.add("112137100");
            saida.add("112139900");
            saida.add("112140101");
            saida.add("112140105");
            saida.add("112140106");
            saida.add("112140107");
            saida.add("112140108");
            saida.add("112140199");
            saida.add("112140201");
            saida.add("112140202");
            saida.add("112140301");
            saida.add("112140401");
            saida.add("112147000");
            saida.add("112147100");
            saida.add("112149900");
            saida.add("112150101");
            saida.add("112150105");
            saida.add("112150106");
            saida.add("112150107");
            saida.add("112150108");
            saida.add("112150199");
            saida.add("112150201");
            saida.add("112150202");
            saida.add("112150301");
            saida.add("112150401");
            saida.add("112157000");
            saida.add("112157100");
            saida.add("112159900");
            saida.add("112510101");
            saida.add("112510105");
            saida.add("112510106");
            saida.add("112510107");
            saida.add("112510108");
            saida.add("112510199");
            saida.add("112510201");
            saida.add("112510202");
            saida.add("112510301");
            saida.add("112510401");
            saida.add("112510500");
            saida.add("112510600");
            saida.add("112519900");
            saida.add("112520101");
            saida.add("112520105");
            saida.add("112520106");
            saida.add("112520107");
            saida.add("112520108");
            saida.add("112520199");
            saida.add("112520201");
            saida.add("112520202");
            saida.add("112520301");
            saida.add("112520401");
            saida.add("112529900");
            saida.add("112530101");
            saida.add("112530105");
            saida.add("112530106");
            saida.add("112530107");
            saida.add("112530108");
            saida.add("112530199");
            saida.add("112530201");
            saida.add("112530202");
            saida.add("112530301");
            saida.add("112530401");
            saida.add("112539900");
            saida.add("112540101");
            saida.add("112540105");
            saida.add("112540106");
            saida.add("112540107");
            saida.add("112540108");
            saida.add("112540199");
            saida.add("112540201");
            saida.add("112540202");
            saida.add("112540301");
            saida.add("112540401");
            saida.add("112549900");
            saida.add("112550101");
            saida.add("112550105");
            saida.add("112550106");
            saida.add("112550107");
            saida.add("112550108");
            saida.add("112550199");
            saida.add("112550201");
            saida.add("112550202");
            saida.add("112550301");
            saida.add("112550401");
            saida.add("112559900");
            // These 1211... and 1212... codes complete families whose other members are listed in
            // the 121110301 to 121150399 range above. A check for whether a 121... code is present
            // has to look in both places.
            saida.add("121110101");
            saida.add("121110102");
            saida.add("121110103");
            saida.add("121110104");
            saida.add("121110170");
            saida.add("121110401");
            saida.add("121120100");
            saida.add("121120400");
            saida.add("121130100");
            saida.add("121130400");
            saida.add("121140100");
            saida.add("121140400");
            saida.add("121150100");
            saida.add("121150400");
            // These short runs (832..., 531..., 532..., 631..., 632..., 853..., 895..., 896...)
            // each hold only a few codes that share their first digits. Codes with the same first
            // digits that are absent from these lines are simply not members.
            saida.add("832110000");
            saida.add("832310100");
            saida.add("832310200");
            saida.add("531200000");
            saida.add("531600000");
            saida.add("531700000");
            saida.add("532200000");
            saida.add("532600000");
            saida.add("532700000");
            saida.add("631600000");
            saida.add("632600000");
            saida.add("853250000");
            saida.add("853260000");
            saida.add("853270000");
            saida.add("853310000");
            saida.add("853320000");
            saida.add("853330000");
            saida.add("853370000");
            saida.add("853410000");
            saida.add("853440000");
            saida.add("895510000");
            saida.add("896210100");
            saida.add("896220100");
            saida.add("896220200");
            saida.add("896220500");
            // 631300000, 632100000, 631100000 and 631200000 follow 632600000 instead of sitting
            // beside 631600000. Their position has no effect on membership.
            saida.add("631300000");
            saida.add("632100000");
            saida.add("631100000");
            saida.add("631200000");
            saida.add("632700000");
            saida.add("891210100");
            saida.add("895310000");
            // 811210102 belongs next to 811210101 and 811219901 listed further up, and 811310101
            // onward sit beside 811319901 and 811319902. The split placement is irrelevant to
            // lookups but matters when checking a family by eye.
            saida.add("811210102");
            saida.add("811310101");
            saida.add("811310201");
            saida.add("811310301");
            saida.add("811310401");
            saida.add("811310501");
            saida.add("811310801");
            saida.add("811310802");
            // The 8123... codes here have no counterpart earlier in the method. This block is the
            // only place they are added, so deleting it removes the whole family from the result.
            saida.add("812310101");
            saida.add("812310201");
            saida.add("812310301");
            saida.add("812310401");
            saida.add("812310501");
            saida.add("812310601");
            saida.add("812310701");
            saida.add("812310801");
            saida.add("812310803");
            saida.add("812310805");
            saida.add("812310901");
            saida.add("812310902");
            saida.add("812311001");
            saida.add("812311101");
            saida.add("812311102");
            saida.add("812311103");
            saida.add("812311104");
            saida.add("812311105");
            saida.add("812311106");
            saida.add("812311107");
            saida.add("812311108");
            saida.add("812311109");
            saida.add("812311110");
            saida.add("812319901");
            saida.add("812319902");
            saida.add("812320000");
            saida.add("812330000");
            saida.add("812340000");
            saida.add("812350000");
            // These two codes fill gaps in the 2121102xx family listed earlier (212110201,
            // 212110211, 212110213). 212110205 and 212110212 are only added here, so this is the
            // line to edit if either is no longer needed.
            saida.add("212110205");
            saida.add("212110212");
        }
        // The result is never null. When id_exercicio is below 2020 the set is empty, so every
        // contains check returns false and callers need no null or year guard before using it.
        return saida;
    }

    /**
     * Each call builds a new set, so callers may change it. The four 295 accounts are included
     * only for exercises after 2010.
     */
    public static Set<String> getContasMes14Consolidado(int exercicio) {
        Set<String> contas = new HashSet<>();
        contas.add("111110000");
        contas.add("111120100");
        contas.add("111129900");
        contas.add("111130700");
        contas.add("111130800");
        contas.add("111139900");
        contas.add("112161200");
        contas.add("112180000");
        contas.add("122110100");
        contas.add("193290100");
        contas.add("193290200");
        contas.add("211610000");
        contas.add("214110100");
        contas.add("214119000");
        contas.add("214200000");
        contas.add("193130202");
        contas.add("193130201");

        if (exercicio > 2010) {
            contas.add("295110100");
            contas.add("295110200");
            contas.add("295120100");
            contas.add("295120200");
        }

        contas.add("512120000");
        contas.add("512170101");
        contas.add("512170102");
        contas.add("512170201");
        contas.add("512170202");
        contas.add("512170401");
        contas.add("512170499");

        contas.add("612120000");
        contas.add("612170105");
        contas.add("612170106");
        contas.add("612170109");
        contas.add("612170205");
        contas.add("612170206");
        contas.add("612170209");
        contas.add("612170301");
        contas.add("612170302");

        return contas;
    }

    /**
     * Each call builds a new set. As in getContasMes14Consolidado, the four 295 accounts are added
     * only when exercicio is above 2010.
     */
    public static Set<String> getContasConsolidado(int exercicio) {
        Set saida = new HashSet();
        saida.add("111110000");
        saida.add("111120100");
        saida.add("111120700");
        saida.add("111129900");
        saida.add("111130700");
        saida.add("111130800");
        saida.add("111139900");
        saida.add("112140100");
        saida.add("112160400");
        saida.add("112160800");
        saida.add("112161200");
        saida.add("112180000");
        saida.add("115110200");
        saida.add("115110400");
        saida.add("115119900");
        saida.add("115120100");
        saida.add("115120200");
        saida.add("115120300");
        saida.add("115129900");
        saida.add("115130100");
        saida.add("115130200");
        saida.add("115140200");
        saida.add("115150100");
        saida.add("115150200");
        saida.add("115150300");
        saida.add("115150400");
        saida.add("115150500");
        saida.add("115160000");
        saida.add("115190000");
        saida.add("115210000");
        saida.add("115220000");
        saida.add("115230000");
        saida.add("115290000");
        saida.add("122110100");
        saida.add("122110230");
        saida.add("191110000");
        saida.add("191130000");
        saida.add("191140000");
        saida.add("191150000");
        saida.add("192110000");
        saida.add("192120100");
        saida.add("192120200");
        saida.add("192120300");
        saida.add("192120400");
        saida.add("192120500");
        saida.add("192130100");
        saida.add("192130200");
        saida.add("192130300");
        saida.add("192130400");
        saida.add("192130500");
        saida.add("192130600");
        saida.add("192140100");
        saida.add("192140200");
        saida.add("192150000");
        saida.add("192190101");
        saida.add("192190109");
        saida.add("193110101");
        saida.add("193110102");
        saida.add("193110103");
        saida.add("193110104");
        saida.add("193110210");
        saida.add("193110220");
        saida.add("193110331");
        saida.add("193110332");
        saida.add("193110339");
        saida.add("193110410");
        saida.add("193110420");
        saida.add("193110531");
        saida.add("193110532");
        saida.add("193110539");
        saida.add("193120101");
        saida.add("193120102");
        saida.add("193130101");
        saida.add("193130102");
        saida.add("193130109");
        saida.add("193130201");
        saida.add("193130202");
        saida.add("193130203");
        saida.add("193130204");
        saida.add("193130205");
        saida.add("193130206");
        saida.add("193130207");
        saida.add("193290100");
        saida.add("193290200");

        saida.add("196010102");

        saida.add("211610000");
        saida.add("214110100");
        saida.add("214119000");
        saida.add("214200000");
        saida.add("291110000");
        saida.add("291120000");
        saida.add("291130000");
        saida.add("291190000");

        saida.add("292110000");
        saida.add("292120200");
        saida.add("292130100");
        saida.add("292130200");
        saida.add("293110101");
        saida.add("293110102");
        saida.add("293110109");

        saida.add("293110211");
        saida.add("293110212");
        saida.add("293110219");

        saida.add("293110310");
        saida.add("293110320");
        saida.add("293110411");
        saida.add("293110412");
        saida.add("293110419");
        saida.add("293110510");
        saida.add("293110520");

        if (exercicio > 2010) {
            saida.add("295110100");
            saida.add("295110200");
            saida.add("295120100");
            saida.add("295120200");
        }

        saida.add("491100000");
        saida.add("491200000");
        saida.add("492100000");
        saida.add("492200000");
        saida.add("493100000");
        saida.add("493200000");
        saida.add("495100000");
        saida.add("496100000");
        saida.add("496200000");
        saida.add("498100000");
        saida.add("498200000");
        saida.add("499100000");
        saida.add("499200000");
        saida.add("512120000");
        saida.add("512170101");
        saida.add("512170102");
        saida.add("512170109");
        saida.add("512170201");
        saida.add("512170202");
        saida.add("512170209");
        saida.add("512170401");
        saida.add("512170499");
        saida.add("522210200");
        saida.add("522290000");
        saida.add("612120000");
        saida.add("612170105");
        saida.add("612170106");
        saida.add("612170109");
        saida.add("612170205");
        saida.add("612170206");
        saida.add("612170209");
        saida.add("612170301");
        saida.add("612170302");
        saida.add("612170401");
        saida.add("612179900");

        return saida;
    }

    /**
     * Carries each account's balance into this period: an entry found in
     * mapaContasCorrentesAnterior opens with that entry's final balance, and one not found opens
     * at zero. Without a previous entry, in a non-consolidated 2018 or 2021 export, accounts
     * listed by getContasCorrentesMortas2018 or getContasCorrentesMortas2021 are left as they are.
     * Entries matched here are removed from the map, so the map is changed by the call.
     */
    private static void preencherSaldoAnterior(EddyConnection c, int mes, Map<String, ContaCorrente> mapaContasCorrentesAnterior, List<ContaCorrente> entradas, Set<Integer> entidadesIgnorar, Map<CodigoContabil_, Object> mapExportado, int id_exercicio, boolean consolidado) {
        for (int i = 0; i < entradas.size(); i++) {
            ContaCorrente cc = entradas.get(i);

            ContaCorrente cc_ant = mapaContasCorrentesAnterior.get(cc.getIdCorrente());

            if (cc_ant != null) {
                boolean credito_inicial = cc_ant.getMovimentoContabil().getNatFinal().equals("C");
                // Balances are signed, with credit positive and debit negative. If the previous
                // final is 100 D, this gives -100; with credit 30 and debit 50, the final is -120,
                // stored as 120 with nature "D".
                double saldo_inicial = cc_ant.getMovimentoContabil().getSaldoFinalDbl() * (credito_inicial ? 1 : -1);

                double saldo_final = saldo_inicial + (cc.getMovimentoContabil().getMovimentoCreditoDbl() - cc.getMovimentoContabil().getMovimentoDebitoDbl());
                // A final balance of exactly zero is recorded with nature "C".
                boolean credito_final = saldo_final >= 0;
                if (!credito_final) {
                    saldo_final *= -1;
                }

                cc.getMovimentoContabil().setNatInicial(cc_ant.getMovimentoContabil().getNatFinal());
                cc.getMovimentoContabil().setSaldoInicial(cc_ant.getMovimentoContabil().getSaldoFinal());
                cc.getMovimentoContabil().setNatFinal(credito_final ? "C" : "D");
                cc.getMovimentoContabil().setSaldoFinal(saldo_final);

                // The previous entry object is kept and takes this period's movement, then
                // replaces the current entry in the list, so the list holds the object that came
                // from the previous map.
                cc_ant.setMovimentoContabil(cc.getMovimentoContabil());

                entradas.set(i, cc_ant);

                // Removing matched entries leaves in the map only accounts with no entry this
                // period, which the loop after this one carries forward.
                mapaContasCorrentesAnterior.remove(cc.getIdCorrente());
            } else {
                // contas correntes mortas do exercício (fora do consolidado) não recebem saldo
                if ((id_exercicio == 2018 && !consolidado ? !getContasCorrentesMortas2018().contains(cc.getContaContabil())
                        : (id_exercicio != 2021 || consolidado) || !getContasCorrentesMortas2021().contains(cc.getContaContabil()))) {

                    // sem saldo anterior: parte de zero
                    double saldo_inicial = 0;

                    String natureza_inicial;
                    try {
                        // The opening nature comes from the level-6 account plan row for this
                        // exercise. A null value, no row (getString after a false next() throws)
                        // or any other failure falls back to the nature already on the movement.
                        String sql = "select NATUREZA from CONTABIL_PLANO_CONTA where ID_EXERCICIO = " + id_exercicio + " and ID_PLANO = " + Util.quotarStr(cc.getContaContabil()) + " and NIVEL = 6";

                        ResultSet rs = c.createEddyStatement().executeQuery(sql);
                        rs.next();
                        natureza_inicial = rs.getString(1);
                        rs.getStatement().close();

                        if (natureza_inicial == null) {
                            natureza_inicial = cc.getMovimentoContabil().getNatInicial();
                        }
                    } catch (Exception ex) {
                        natureza_inicial = cc.getMovimentoContabil().getNatInicial();
                    }

                    double saldo_final = saldo_inicial + (cc.getMovimentoContabil().getMovimentoCreditoDbl() - cc.getMovimentoContabil().getMovimentoDebitoDbl());
                    boolean credito_final = saldo_final >= 0;
                    if (!credito_final) {
                        saldo_final *= -1;
                    }

                    // The changes below go to the object returned by clonar(), not to the movement
                    // previously held by cc.
                    cc.setMovimentoContabil(cc.getMovimentoContabil().clonar());
                    cc.getMovimentoContabil().setNatInicial(natureza_inicial);
                    cc.getMovimentoContabil().setSaldoInicial(0);
                    cc.getMovimentoContabil().setNatFinal(credito_final ? "C" : "D");
                    cc.getMovimentoContabil().setSaldoFinal(saldo_final);

                }
            }
        }

        // Accounts from the previous period with no entry now are added only when their final
        // balance is nonzero. They get that balance as both initial and final, with zero movement,
        // and are marked as exported in mapExportado when it is given.
        for (ContaCorrente cc : mapaContasCorrentesAnterior.values()) {
            MovimentoContabil_ mc = cc.getMovimentoContabil();
            if (mc.getSaldoFinalDbl() != 0) {
                mc.setSaldoInicial(mc.getSaldoFinal());
                mc.setNatInicial(mc.getNatFinal());
                mc.setMovimentoCredito(0);
                mc.setMovimentoDebito(0);

                entradas.add(cc);
                if (mapExportado != null) {
                    mapExportado.put(cc.getCodigoContabil(), null); // foi exportado!
                }
            }
        }

    }

    /**
     * Merges the entries of every balancete into entradas, keyed by getIdCorrente. A new id is
     * appended, and an existing id is accumulated into the entry already present. If
     * mapaContasCorrentesAnterior is not null, opening balances are then applied with the
     * consolidated rules, which skip the dead-account filters.
     */
    public static void consolidarBalancetes(EddyConnection c, int mes, Map<String, ContaCorrente> mapaContasCorrentesAnterior, List<ContaCorrente> entradas, DetalheMovimentoMensal_[] balancetesAconsolidar, Map<CodigoContabil_, Object> mapExportado) {
        int count = 0;
        for (DetalheMovimentoMensal_ b : balancetesAconsolidar) {
            count += b.getContasCorrentes().size();
        }

        // With load factor 1 and a capacity equal to all possible entries, the map never grows.
        // For example, 10 entries plus balancetes of 5 and 7 give a capacity of 22.
        Map<String, ContaCorrente> mapaCorrentes = new HashMap<String, ContaCorrente>(entradas.size() + count, 1f); // evitar redimensionamento

        for (ContaCorrente cc : entradas) {
            mapaCorrentes.put(cc.getIdCorrente(), cc);
        }
        for (DetalheMovimentoMensal_ b : balancetesAconsolidar) {
            for (ContaCorrente cc : b.getContasCorrentes()) {
                ContaCorrente cc_exportada = mapaCorrentes.get(cc.getIdCorrente());

                if (cc_exportada == null) {
                    // não existe! Vamos incluir!
                    ContaCorrente cc__ = cc.clonar();
                    cc__.setMovimentoContabil(cc__.getMovimentoContabil().clonar());
                    entradas.add(cc__);
                    mapaCorrentes.put(cc__.getIdCorrente(), cc__);
                } else {
                    // existe! Vamos atualizar!
                    MovimentoContabil_ codigoContabil = cc_exportada.getMovimentoContabil();
                    // When acumular returns false, the entry leaves both the list and the map, so
                    // a later balancete with the same id is added again as a new entry.
                    if (!MovimentoContabil_.acumular(codigoContabil, cc.getMovimentoContabil())) {
                        // não foi possível acumular: a conta corrente é retirada
                        entradas.remove(cc_exportada);
                        mapaCorrentes.remove(cc_exportada.getIdCorrente());
                    }
                }
            }
        }

        if (mapaContasCorrentesAnterior != null) {

            Set<Integer> entIgnorar = new HashSet<Integer>();

            if (balancetesAconsolidar != null) {
                for (DetalheMovimentoMensal_ bal : balancetesAconsolidar) {
                    entIgnorar.add(bal.getDescritor().Entidade);
                }
            }

            // consolidado is passed as true, and the exercise comes from getId_exercicio(), which
            // follows setId_exercicio or else Global.exercicio.
            preencherSaldoAnterior(c, mes, mapaContasCorrentesAnterior, entradas, entIgnorar, mapExportado, getId_exercicio(), true);
        }
    }

    public boolean isCodigoContabilExportado(int id_tribunal, String id_plano) {
        CodigoContabil_ cc = new CodigoContabil_();
        cc.setContaContabil(id_plano);
        cc.setEntidadeCtb(id_tribunal);
        return isCodigoContabilExportado(cc);
    }

    @Override
    public boolean suportaValidar() {
        return true;
    }

    @Override
    public boolean suportaRelatorio() {
        return true;
    }

    @Override
    public void setValidar(boolean b) {
        super.setValidar(b);
    }

    @Override
    public String getDescricao() {
        String extra = null;

        // A null tipoBalancete makes the switch throw NullPointerException. A constant not listed
        // leaves extra null, and the text ends in "null".
        switch (tipoBalancete) {
            case conjunto:
                extra = "conjunto (ver. 2010A)";
                break;
            case consolidado:
                extra = "consolidado (ver. 2010A)";
                break;
            case isolado:
                extra = "isolado (ver. 2010A)";
                break;
        }

        return "Contas correntes " + extra;
    }

    @Override
    public boolean suportaMes() {
        return true;
    }

    public List<ContaCorrente> getContasCorrentes() {
        return contasCorrentes;
    }

    public void setContasCorrentes(List<ContaCorrente> contasCorrentes) {
        this.contasCorrentes = contasCorrentes;
        // Setting the list also passes it to gerarMapaContabil; assigning the field directly would
        // skip that.
        gerarMapaContabil(contasCorrentes);
    }

    public static DetalheMovimentoMensal_ getErrado() {
        return errado;
    }

    public static void setErrado(DetalheMovimentoMensal_ errado) {
        ExportarContasCorrentes.errado = errado;
    }

    public static DetalheMovimentoMensal_ getCerto() {
        return certo;
    }

    public static void setCerto(DetalheMovimentoMensal_ certo) {
        ExportarContasCorrentes.certo = certo;
    }

    /**
     * Filters the entries, stores the filtered list back into the balancete and writes the XML.
     * The balancete passed in keeps the filtered list afterwards.
     */
    public static void salvar(DetalheMovimentoMensal_ balancete, String caminho, LogInterface log, boolean otimizarTamanho) throws FileNotFoundException {
        log.setAndamento("Gerando XML...");

        // The replacer writes '$' as "_-" and keeps '_' as a single underscore, so names ending in
        // '_' are not doubled in the XML.
        XStream xstream = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));

        // The aliases depend on the month and year of the descriptor, so they are registered
        // before serializing.
        prepararXStream(xstream, balancete.getDescritor().getMesExercicio(), balancete.getDescritor().AnoExercicio);

        // In this mode an entry with no credit or debit movement is dropped even if it carries a
        // balance.
        if (otimizarTamanho) {
            // retirar as contas correntes sem movimento
            int numRemover = 0;
            ArrayList<ContaCorrente> entradas = balancete.getContasCorrentes();
            for (int i = 0; i < entradas.size(); i++) {
                ContaCorrente cc = entradas.get(i);
                
                if (cc.getMovimentoContabil().getMovimentoCreditoDbl() == 0
                        && cc.getMovimentoContabil().getMovimentoDebitoDbl() == 0) {
                    // Entries are nulled and compacted in a second pass, which avoids shifting the
                    // list on every removal.
                    entradas.set(i, null);
                    numRemover++;
                }
            }

            ArrayList entradasLimpo = new ArrayList(entradas.size() - numRemover);
            for (int i = 0; i < entradas.size(); i++) {
                ContaCorrente cc = entradas.get(i);
                if (cc != null) {
                    entradasLimpo.add(cc);
                }
            }
            entradas = entradasLimpo;
            // The filtered list must be set back before toXML, because the serialized object is
            // the balancete, not the local variable.
            balancete.setContasCorrentes(entradasLimpo);
        } else {
            // In this mode an entry is dropped only when it has no movement and a zero initial
            // balance.
            int numRemover = 0;
            ArrayList<ContaCorrente> entradas = balancete.getContasCorrentes();
            for (int i = 0; i < entradas.size(); i++) {
                ContaCorrente cc = entradas.get(i);
                
                if (cc.getMovimentoContabil().getMovimentoCreditoDbl() == 0
                        && cc.getMovimentoContabil().getMovimentoDebitoDbl() == 0 && cc.getMovimentoContabil().getSaldoInicialDbl() == 0) {
                    entradas.set(i, null);
                    numRemover++;
                }
            }

            ArrayList entradasLimpo = new ArrayList(entradas.size() - numRemover);
            for (int i = 0; i < entradas.size(); i++) {
                ContaCorrente cc = entradas.get(i);
                if (cc != null) {
                    entradasLimpo.add(cc);
                }
            }
            entradas = entradasLimpo;

            balancete.setContasCorrentes(entradasLimpo);
        }

        String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + ExportarContasContabeis.getEddydataComment() + xstream.toXML(balancete);

        // Every U+0081 character is removed from the text before it is saved.
        xml = xml.replaceAll("\\x81", "");

        log.setAndamento("Salvando XML...");
        Util.criarArquivoTexto(caminho, xml);
    }

    public static void emitir(Acesso acesso, EddyConnection transacao, DetalheMovimentoMensal_ balancete) {
        String subtitulo = "Mês: " + balancete.getDescritor().getMesExercicio() + " - SIAFI do município do documento: " + balancete.getDescritor().Municipio;
        RptContaCorrenteSyriria rpt = new RptContaCorrenteSyriria(acesso, transacao, "CONTAS CORRENTES", subtitulo, balancete);
        // Report errors are printed and swallowed, so the caller is not told that emission failed.
        try {
            rpt.emitir(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean isExibirDlg() {
        return exibirDlg;
    }

    public void setExibirDlg(boolean exibirDlg) {
        this.exibirDlg = exibirDlg;
    }

    public Map getMapaAnterior() {
        return mapaAnterior;
    }

    public void setMapaAnterior(Map mapaAnterior) {
        this.mapaAnterior = mapaAnterior;
    }

    public static List<Integer> getEntidadesIgnorar() {
        return entidadesIgnorar;
    }

    public static void setEntidadesIgnorar(List<Integer> aEntidadesIgnorar) {
        entidadesIgnorar = aEntidadesIgnorar;
    }

    public static String getId_orgao() {
        // When no value is set, or after it is set to null, this falls back to Global.Orgao.id.
        return id_orgao == null ? Global.Orgao.id : id_orgao;
    }

    public static void setId_orgao(String aId_orgao) {
        id_orgao = aId_orgao;
    }

    public static Integer getId_exercicio() {
        // When no value is set, or after it is set to null, this falls back to Global.exercicio.
        return id_exercicio == null ? Global.exercicio : id_exercicio;
    }

    public static void setId_exercicio(Integer aId_exercicio) {
        id_exercicio = aId_exercicio;
    }

    public static boolean getAnularEmpenhos() {
        return anularEmpenhos;
    }

    public static void setAnularEmpenhos(boolean aAnularEmpenhos) {
        anularEmpenhos = aAnularEmpenhos;
    }

    /**
     * Runs the domicílio bancário export on its own transaction, opened in the constructor from
     * acesso.novaTransacao(). The rows go into the balancete's own entry list, read once at
     * construction.
     */
    static class DomicilioBancarioThread extends Thread {

        private final LogInterface log;
        private final String msgExportar;
        private final EddyConnection transacao;
        private final Conjunto orgaos;
        private final int mes;
        private final boolean validar;
        private final boolean calcularSaldoAnterior;
        private final Acesso acesso;
        private final DetalheMovimentoMensal_ balancete;
        private final ArrayList<ContaCorrente> entradas;

        public DomicilioBancarioThread(LogInterface log, String msgExportar, Conjunto orgaos, int mes, boolean validar, boolean calcularSaldoAnterior, Acesso acesso, DetalheMovimentoMensal_ balancete) {
            this.log = log;
            this.msgExportar = msgExportar;
            this.orgaos = orgaos;
            this.mes = mes;
            this.validar = validar;
            this.calcularSaldoAnterior = calcularSaldoAnterior;
            this.acesso = acesso;
            this.transacao = acesso.novaTransacao();
            this.balancete = balancete;
            this.entradas = this.balancete.getContasCorrentes();
        }

        @Override
        public void run() {
            try {
                // An SQLException is logged at SEVERE and the thread ends without rethrowing, and
                // the progress message is not sent.
                DomicilioBancario db = new DomicilioBancario(transacao, getId_exercicio(), orgaos, mes, log, validar, acesso, calcularSaldoAnterior);
                db.exportar(entradas);
                log.setAndamento(msgExportar + " domicílio bancário...");
                transacao.close();
            } catch (SQLException ex) {
                Logger.getLogger(ExportarContasCorrentes.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        /**
         * This is the same list the thread fills, so read it only after the thread has finished,
         * for example after join().
         */
        public ArrayList<ContaCorrente> getEntradas() {
            return entradas;
        }
    }
}
