/*
 * Builds the facts of a fiscal-management report as DallelixCor entries, each a fact name, a
 * formatted value and a context id from C0001 to C0015, plus one Context per id. The constructor
 * loads the organ ids. getGestaoFiscal sets refQuadrimestral from quad, then runs
 * preencherDespesaPessoal and after it preencherDividaConsolidada, which reads the rcl fields the
 * first one sets. Each reader loads stored XML exports per organ from CONTABIL_TRIBUNAL_ARQUIVO
 * and parses them with XStream into lstCorrente or lstContabil. It sums entries by classification
 * code or account prefix into local totals and writes them into name-to-value maps, which
 * preencherLista turns into dallelixCors.
 */
package dallelix.xml;

import syriria.FrmBalancetesExportados;
import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.contascorrentes.xml.DotacaoUtilizada_;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import relatorio.balanco.syriria.RptSyririaAnexoIIIConsolidado;

/**
 * Classe para gestao fiscal do DALLELIX
 * 
 */

public class GestaoFiscal extends EstruturaContext{
    
    /**
     * Database access used for three things: the organ-list query, the stored-file queries with
     * the transaction opened for each organ, and the consolidated report object that supplies the
     * receita corrente liquida totals.
     */
    private Acesso acesso;
    private List<ContaCorrente> contasCorrentes;
    /**
     * Output list returned by getGestaoFiscal. preencherLista appends one entry per map entry, so
     * after a run it holds every key of all fifteen maps, each tagged with its C00nn id. It is
     * created once in the constructor and only grows.
     */
    private List<DallelixCor> dallelixCors;
    /**
     * Contexts, added one per C00nn block in the same order the ids are emitted, so the nth
     * context added goes with the nth id. Exposed through getContexts; like dallelixCors it is
     * never cleared.
     */
    private List<Context> contexts;
    /**
     * Organ ids filled by preencherOrgao at construction. Both readers loop over this list in
     * ascending id order and run one stored-file query per organ.
     */
    private List<String> orgaos;
    /**
     * Two prior-exercise references: the prior year followed by "14" and by "13". With
     * Global.exercicio equal to E they are (E-1) then 14 and (E-1) then 13. The current-account
     * query leaves these references out, so they never count among the twelve files. Both are
     * computed once, when the object is created, from the value Global.exercicio holds at that
     * moment.
     */
    private String refAnual14 = (Global.exercicio - 1) + "14";
    private String refAnual13 = (Global.exercicio - 1) + "13";
    /**
     * Closing month of the period as passed by the caller. getGestaoFiscal handles 4 and 8, and
     * builds any other value like 12. The current-account query also uses it as the minimum number
     * of current-year files an organ must have.
     */
    private int quad;
    /**
     * Year followed by the two-digit closing month, e.g. exercicio E with quad 8 gives E then
     * "08". Only getGestaoFiscal sets it, and both readers splice it into SQL.
     * preencherDividaConsolidada takes substring(4, 6) of it, which assumes a four-digit year. So
     * neither reader can run before getGestaoFiscal has set this field.
     */
    private String refQuadrimestral;
    /**
     * Parsed current-account files of all organs, held as raw DetalheMovimentoMensal_ objects.
     * preencherDespesaPessoal fills and scans it. Nothing resets it, so files read by an earlier
     * getGestaoFiscal call on the same instance stay here and are summed again.
     */
    private ArrayList lstCorrente = new ArrayList();
    /**
     * Parsed account-balance files of all organs, held as raw BalanceteContabilGeral_ objects and
     * filled and scanned by preencherDividaConsolidada. Like lstCorrente, it keeps its contents
     * across calls on the same instance.
     */
    private ArrayList lstContabil = new ArrayList();
    
    /**
     * Receita corrente liquida for the prior exercise and for the three closing points.
     * preencherDespesaPessoal sets them from the consolidated report. preencherDividaConsolidada
     * divides by them for the percentages and scales them for the limits. rclQ2 stays 0 unless
     * quad is 8 or 12, and rclQ3 stays 0 unless quad is 12.
     */
    private double rclAnt = 0;
    private double rclQ1 = 0;
    private double rclQ2 = 0;
    private double rclQ3 = 0;
    
    /**
     * Stores the access and the period, then loads the organ list immediately, so constructing the
     * object already runs a query. No totals are computed until getGestaoFiscal is called.
     */
    public GestaoFiscal(Acesso acesso, int quad) 
     {
        this.acesso = acesso;
        this.quad = quad;
        dallelixCors = new ArrayList<>();
        contexts = new ArrayList<>();
        preencherOrgao();
    }
    
    /**
     * Fills orgaos with every organ id in CONTABIL_ORGAO except '010000', sorted ascending. If the
     * table has no other rows the list is empty. Then both readers load no files and every
     * classification or account total stays 0; the receita corrente liquida figures still come
     * from the report.
     */
    private void preencherOrgao()
    {
        orgaos = new ArrayList<>();

        String sql = "SELECT ID_ORGAO FROM CONTABIL_ORGAO \n"
                    + "WHERE ID_ORGAO <> '010000' \n"
                    + "ORDER BY ID_ORGAO";
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        
        while(qry.next()){
            orgaos.add(qry.getString("ID_ORGAO"));
        }
    }
    
    /**
     * Entry point. It fills the personnel-expense facts (C0001 to C0011) and then the debt facts
     * (C0012 to C0015). It returns the dallelixCors field itself, so the caller gets the same list
     * object this instance keeps appending to.
     */
    public List<DallelixCor> getGestaoFiscal(){
        // Example with exercicio E: quad 4 gives E"04", quad 8 gives E"08", and 12 or any other
        // value gives E"12". The year and the month text are joined by string concatenation, so
        // the result has six characters when the year has four digits.
        switch(quad){
                        case 4:
                            refQuadrimestral = Global.exercicio + "04";
                            break;
                        case 8:
                            refQuadrimestral = Global.exercicio + "08";
                            break;
                        default:
                            refQuadrimestral = Global.exercicio + "12";
                            break;
                    }
        
        // This order is required. preencherDespesaPessoal sets rclAnt, rclQ1, rclQ2 and rclQ3 from
        // the report. preencherDividaConsolidada divides by those fields and scales them for its
        // limits. Run the other way round, it would see the initial 0 values.
        preencherDespesaPessoal();
        preencherDividaConsolidada();
        
        return dallelixCors;
    }
    
    /**
     * First reads the twelve most recent current-account files of each organ. For
     * DotacaoUtilizada_ entries it sums credit minus debit into personnel-expense totals chosen by
     * classification code, and derives gross, excluded and net personnel expense. It then takes
     * receita corrente liquida from the consolidated report, which sets the rcl fields and the
     * C0004 limit amounts. Finally it emits contexts C0001 to C0011.
     */
    private void preencherDespesaPessoal()
    {        
        // Each map is seeded with its full key set at 0.0, so every key is emitted even when
        // nothing below overwrites it; a put on an existing key replaces the seed. Maps from the
        // same factory share keys but are separate instances. Writing to mapC1 therefore leaves
        // mapC2 unchanged.
        Map<String,Double> mapC1 = getMapC1C2();
        Map<String,Double> mapC2 = getMapC1C2();
        Map<String,Double> mapC3 = getMapC3();
        Map<String,Double> mapC4 = getMapC4C5();
        Map<String,Double> mapC5 = getMapC4C5();
        Map<String,Double> mapC6 = getMapC6C7C8C9();
        Map<String,Double> mapC7 = getMapC6C7C8C9();
        Map<String,Double> mapC8 = getMapC6C7C8C9();
        Map<String,Double> mapC9 = getMapC6C7C8C9();
        Map<String,Double> mapC10 = getMapC10C11();
        Map<String,Double> mapC11 = getMapC10C11();
        
        for(String org : orgaos){
            try{
                // For one organ, takes up to twelve stored current-account files whose reference
                // (year plus two-digit month) is at or before refQuadrimestral. Files must belong
                // to the current or prior exercise, prior-year references ending 13 or 14 are left
                // out, and the newest come first. Example with quad 4 and exercicio E: E04, E03,
                // E02, E01, then (E-1)12 back to (E-1)05. The subquery empties the result unless
                // the organ has at least quad current-exercise files with this description,
                // counted without the ARMAZENADO filter.
                String sql = "SELECT FIRST 12 COMPACTADO, DOCUMENTO, ID_EXERCICIO ||  LPAD(MES_REFERENCIA,2,'0') AS REFERENCIA\n"
                        + "FROM CONTABIL_TRIBUNAL_ARQUIVO\n"
                        + "WHERE ID_ORGAO = " + Util.quotarStr(org) 
                        + "\nAND DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'\n"
                        + "AND ARMAZENADO = 'S'\n"
                        + "AND ID_EXERCICIO ||  LPAD (MES_REFERENCIA, 2, '0') <= "+ refQuadrimestral + "\n"
                        + "AND ID_EXERCICIO ||  LPAD (MES_REFERENCIA, 2, '0') NOT IN (" +refAnual14  +", "+ refAnual13 + ")\n"
                        + "AND ID_EXERCICIO IN (" + Global.exercicio + ", " + (Global.exercicio - 1) + ")\n"
                        + "AND (SELECT COUNT(*) FROM CONTABIL_TRIBUNAL_ARQUIVO \n"
                        + "WHERE ID_ORGAO = " + Util.quotarStr(org) + "\n"
                        + "AND DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'\n"
                        + "AND ID_EXERCICIO = " + Global.exercicio + ") >= " + this.quad + "\n"
                        + "ORDER BY REFERENCIA DESC";
                        
                // A transaction is opened for each organ and closed in the finally block. The
                // query itself is issued through acesso.newQuery, not through c.
                EddyConnection c = null;
                try {
                    c = acesso.novaTransacao();

                    EddyDataSource.Query rs = acesso.newQuery(sql);
                   
                    // Fewer than twelve rows, including the empty result the subquery forces, only
                    // leads to a Util.erro call. The loop below still parses whatever rows came
                    // back, so the totals then cover fewer months for that organ.
                    if(rs.getRowCount() < 12){
                        Util.erro("Faltam arquivos corrente no Orgão "+ org,"");
                    }

                    while (rs.next()) {
                        String xml;
                        // Column 1 marks compression. "S", after Util.extrairStr, means column 2
                        // holds a compressed document that FrmBalancetesExportados.descompactar
                        // expands. Any other value means column 2 is the XML bytes as stored.
                        if (Util.extrairStr(rs.getString(1)).equals("S")) {
                            xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                        } else {
                            // new String(byte[]) decodes with the platform default charset. The
                            // resulting XML text therefore depends on the JVM's default encoding,
                            // in both branches.
                            xml = new String(rs.getBytes(2));
                        }
                        
                        try{
                            XStream x;
                            // A new XStream is built for every document. XmlFriendlyReplacer("_-",
                            // "_") maps a dollar sign in a name to "_-" and keeps an underscore as
                            // a single underscore instead of the library's default doubled form.
                            // That matters for underscore-suffixed classes such as
                            // DetalheMovimentoMensal_.
                            x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-","_")));
                            ExportarContasCorrentes.prepararXStream(x, null, 0);
                            // The root object must be a DetalheMovimentoMensal_. A different type
                            // fails the cast, and that exception is caught just below along with
                            // any parse error. It is reported, only this file is skipped, and the
                            // remaining rows are still read.
                            lstCorrente.add((DetalheMovimentoMensal_) x.fromXML(xml));
                            
                        }catch(Exception ex){
                            Util.erro("Arquivo Invalido" , ex);
                        }                        
                     }    
                    
                } finally{
                    // Runs once per organ, whether its rows were all read or an exception left the
                    // try block. System.gc() then requests a collection after that organ's batch
                    // of decoded documents.
                    c.close();
                    System.gc();
                }
                
            }catch(Exception ex){
                // A failure outside the per-file parse, such as in the query or the transaction,
                // is reported here. The loop then moves to the next organ, and files already added
                // to lstCorrente stay there.
                Util.erro("Falha ao gerar arquivo." , ex);
            }
            
        }
        // Running totals over all organs and all their files. Each one adds credit minus debit of
        // matching entries, so an entry with more debit than credit lowers it. subtotalIP1 and
        // subtotalIP2 matter only through their difference, computed after the loop.
        double pessoalAtivo = 0;
        double pessoalInativo = 0;
        double outrasDespesas = 0;
        double indenizacoesPorDemissao = 0;
        double subtotalIP1 = 0;
        double subtotalIP2 = 0;
        double decisaoJudicial = 0;
        double despesaExercicioAnterior = 0;
        
        // Scans every parsed file of every organ into the same totals, so the result is one figure
        // summed over organs and months. An exception thrown here is not caught in this method and
        // leaves getGestaoFiscal, for example from substring on a classification code shorter than
        // the positions tested.
        for (int i = 0; i < lstCorrente.size(); i++) {
            
            DetalheMovimentoMensal_ corrente = (DetalheMovimentoMensal_)lstCorrente.get(i);                                    
            
            for (ContaCorrente mm : corrente.getContasCorrentes()){
                // Only DotacaoUtilizada_ entries are counted. Any other ContaCorrente subtype in
                // the file is skipped entirely, including for subtotalIP1.
                if(mm instanceof DotacaoUtilizada_) {
                // subtotalIP1 takes credit minus debit for three accounts compared by exact
                // equality. The test sits before, and apart from, the two-account filter below, so
                // these entries do not need to pass that filter.
                if(mm.getContaContabil().equals("451120201") 
                        || mm.getContaContabil().equals("451120203") 
                        || mm.getContaContabil().equals("451320101") ){             
                    subtotalIP1 += mm.getMovimentoContabil().getMovimentoCreditoDbl() 
                            - mm.getMovimentoContabil().getMovimentoDebitoDbl();
                }
                
                // The cast holds because of the instanceof test above; du and mm refer to the same
                // object.
                DotacaoUtilizada_ du = (DotacaoUtilizada_)mm;
                
               
                // The classification tests below run only for entries whose account equals one of
                // these two values. Each following if is separate rather than else-if, so one
                // entry can add to several totals.
                if((du.getContaContabil().equals("622130300") 
                        || du.getContaContabil().equals("622130400"))) {
                    
                    //Pessoal Ativo
                    if(du.getClassificacaoDespesa().startsWith("31") 
                        && (du.getClassificacaoDespesa().substring(2,4).equals("90") || du.getClassificacaoDespesa().substring(2,4).equals("95") || du.getClassificacaoDespesa().substring(2,4).equals("96")) 
                        && du.getClassificacaoDespesa().substring(4,6).equals("11") 
                        && !du.getClassificacaoDespesa().substring(6,8).equals("60")){
                            // The classification code is read at fixed positions: 0-2, 2-4, 4-6
                            // and 6-8. Example "31901101": it starts with "31", positions 2-4 are
                            // "90", 4-6 are "11" and 6-8 are "01", which is not "60", so it is
                            // added here. "31901160" goes to the block after next instead. Once
                            // the "31" test passes, these substrings assume at least eight
                            // characters.
                            pessoalAtivo += du.getMovimentoContabil().getMovimentoCreditoDbl() 
                                - du.getMovimentoContabil().getMovimentoDebitoDbl();

                    }    
                    
                    //Pessoal Ativo
                    if(du.getClassificacaoDespesa().startsWith("31") 
                        && (du.getClassificacaoDespesa().substring(2,4).equals("90") || du.getClassificacaoDespesa().substring(2,4).equals("95") || du.getClassificacaoDespesa().substring(2,4).equals("96")) 
                        && du.getClassificacaoDespesa().substring(4,6).equals("04")){
                        
                        // Same "31" and 90/95/96 tests as above, with "04" at positions 4-6, e.g.
                        // "31900401". Positions 6-8 are not checked.
                        pessoalAtivo += du.getMovimentoContabil().getMovimentoCreditoDbl() 
                                - du.getMovimentoContabil().getMovimentoDebitoDbl();
                    }
                    
                    //Pessoal Ativo
                    if(du.getClassificacaoDespesa().startsWith("31") 
                        && (du.getClassificacaoDespesa().substring(2,4).equals("90") || du.getClassificacaoDespesa().substring(2,4).equals("95") || du.getClassificacaoDespesa().substring(2,4).equals("96")) 
                        && du.getClassificacaoDespesa().substring(4,6).equals("11") 
                        && du.getClassificacaoDespesa().substring(6,8).equals("60")){
                                // Complement of the first block: "11" at positions 4-6 with "60"
                                // at 6-8, e.g. "31901160". Between them, the two blocks add every
                                // "31" plus 90/95/96 plus "11" code to pessoalAtivo exactly once.
                                pessoalAtivo += du.getMovimentoContabil().getMovimentoCreditoDbl() 
                                - du.getMovimentoContabil().getMovimentoDebitoDbl();
                                                        
                    }
                    
                    //Pessoal Ativo
                    if(du.getClassificacaoDespesa().startsWith("31") 
                        && (du.getClassificacaoDespesa().substring(2,4).equals("90") || du.getClassificacaoDespesa().substring(2,4).equals("91") || du.getClassificacaoDespesa().substring(2,4).equals("95") || du.getClassificacaoDespesa().substring(2,4).equals("96")) 
                        && (du.getClassificacaoDespesa().substring(4,6).equals("07") || du.getClassificacaoDespesa().substring(4,6).equals("13"))){
                                // The only block here that also accepts "91" at positions 2-4. It
                                // needs "07" or "13" at positions 4-6, e.g. "31910701" or
                                // "31901301".
                                pessoalAtivo += du.getMovimentoContabil().getMovimentoCreditoDbl() 
                                - du.getMovimentoContabil().getMovimentoDebitoDbl();
                                                        
                    }
                    
                    //Pessoal Ativo
                    if(du.getClassificacaoDespesa().startsWith("31") 
                        && (du.getClassificacaoDespesa().substring(2,4).equals("90") || du.getClassificacaoDespesa().substring(2,4).equals("95") || du.getClassificacaoDespesa().substring(2,4).equals("96")) 
                        && du.getClassificacaoDespesa().substring(4,6).equals("08")){
                                // "08" at positions 4-6, e.g. "31900801", with the usual "31" and
                                // 90/95/96 tests.
                                pessoalAtivo += du.getMovimentoContabil().getMovimentoCreditoDbl() 
                                - du.getMovimentoContabil().getMovimentoDebitoDbl();
                                                        
                    }
                    
                    //Pessoal Ativo
                    if(du.getClassificacaoDespesa().startsWith("31") 
                        && ((du.getClassificacaoDespesa().substring(2,4).equals("90") || du.getClassificacaoDespesa().substring(2,4).equals("95") || du.getClassificacaoDespesa().substring(2,4).equals("96")) 
                        && (du.getClassificacaoDespesa().substring(4,6).equals("16") || du.getClassificacaoDespesa().substring(4,6).equals("67")
                                    || du.getClassificacaoDespesa().substring(4,6).equals("96"))
                            || (du.getClassificacaoDespesa().substring(2,4).equals("20") && (du.getClassificacaoDespesa().substring(4,8).equals("0101") || du.getClassificacaoDespesa().substring(4,8).equals("0301"))))
                            || (du.getClassificacaoDespesa().substring(0,2).equals("33") && (du.getClassificacaoDespesa().substring(2,4).equals("90") || du.getClassificacaoDespesa().substring(2,4).equals("95") || du.getClassificacaoDespesa().substring(2,4).equals("96")) 
                                    && du.getClassificacaoDespesa().substring(4,8).equals("4712"))){
                                // Precedence groups this condition as A || B. A: starts with "31"
                                // and either has 90/95/96 with "16", "67" or "96" at 4-6, or has
                                // "20" at 2-4 with "0101" or "0301" at 4-8. B: starts with "33",
                                // has 90/95/96, and has "4712" at 4-8. Example: "33904712" passes
                                // through B alone and "31200101" through the "20" branch of A. B's
                                // substring(0, 2) runs for every code that reaches this test.
                                pessoalAtivo += du.getMovimentoContabil().getMovimentoCreditoDbl() 
                                - du.getMovimentoContabil().getMovimentoDebitoDbl();
                                                        
                    }
                    
                    //Pessoal Ativo
                    if(du.getClassificacaoDespesa().startsWith("31") 
                        && (du.getClassificacaoDespesa().substring(2,4).equals("90") || du.getClassificacaoDespesa().substring(2,4).equals("95") || du.getClassificacaoDespesa().substring(2,4).equals("96")) 
                        && du.getClassificacaoDespesa().substring(4,6).equals("92")){
                                // "92" at positions 4-6, e.g. "31909201". The same entries are
                                // added again to despesaExercicioAnterior below, and those with
                                // "9291" also to decisaoJudicial. They therefore sit in both the
                                // gross and the excluded totals, and only the net figure removes
                                // them.
                                pessoalAtivo += du.getMovimentoContabil().getMovimentoCreditoDbl() 
                                - du.getMovimentoContabil().getMovimentoDebitoDbl();
                                                        
                    }
                    
                    //Pessoal Ativo
                    if(du.getClassificacaoDespesa().startsWith("31") 
                        && (du.getClassificacaoDespesa().substring(2,4).equals("90") || du.getClassificacaoDespesa().substring(2,4).equals("95") || du.getClassificacaoDespesa().substring(2,4).equals("96")) 
                        && du.getClassificacaoDespesa().substring(4,6).equals("91")){
                                // "91" at positions 4-6, e.g. "31909101". Several "319091.."
                                // prefixes in the subtotalIP2 list below match codes that are also
                                // counted here.
                                pessoalAtivo += du.getMovimentoContabil().getMovimentoCreditoDbl() 
                                - du.getMovimentoContabil().getMovimentoDebitoDbl();
                                                        
                    }
                    
                    //Pessoal Ativo
                    if(du.getClassificacaoDespesa().startsWith("31") 
                        && (du.getClassificacaoDespesa().substring(2,4).equals("90") || du.getClassificacaoDespesa().substring(2,4).equals("95") || du.getClassificacaoDespesa().substring(2,4).equals("96")) 
                        && du.getClassificacaoDespesa().substring(4,6).equals("94")){
                                // "94" at positions 4-6, e.g. "31909401". Codes with "9415" or
                                // "9416" at positions 4-8 also feed indenizacoesPorDemissao below.
                                pessoalAtivo += du.getMovimentoContabil().getMovimentoCreditoDbl() 
                                - du.getMovimentoContabil().getMovimentoDebitoDbl();
                                                        
                    }
                    
                    //Pessoal Inativo
                    if(du.getClassificacaoDespesa().startsWith("31") 
                        && (du.getClassificacaoDespesa().substring(2,4).equals("90") || du.getClassificacaoDespesa().substring(2,4).equals("95") || du.getClassificacaoDespesa().substring(2,4).equals("96")) 
                        && (du.getClassificacaoDespesa().substring(4,6).equals("01") || du.getClassificacaoDespesa().substring(4,6).equals("03")
                                        || du.getClassificacaoDespesa().substring(4,6).equals("05"))){
                                // "01", "03" and "05" at positions 4-6 go to pessoalInativo, e.g.
                                // "31900101". The same elements under "90" make up the subtotalIP2
                                // prefixes "319001", "319003" and "319005" further down.
                                pessoalInativo += du.getMovimentoContabil().getMovimentoCreditoDbl() 
                                - du.getMovimentoContabil().getMovimentoDebitoDbl();
                                
                    }
                    
                    // Outras despesas de pessoal
                    if( (du.getClassificacaoDespesa().startsWith("31") || du.getClassificacaoDespesa().startsWith("33"))
                        && (du.getClassificacaoDespesa().substring(2,4).equals("90") || du.getClassificacaoDespesa().substring(2,4).equals("95") || du.getClassificacaoDespesa().substring(2,4).equals("96")) 
                        && du.getClassificacaoDespesa().substring(4,6).equals("34")){
                                // Unlike the blocks above, this one accepts a "33" start as well
                                // as "31", with "34" at positions 4-6, e.g. "33903401".
                                outrasDespesas += du.getMovimentoContabil().getMovimentoCreditoDbl() 
                                - du.getMovimentoContabil().getMovimentoDebitoDbl();
                                
                    }
                    
                    //Indenizações por demissão e Incentivos a Demissões Voluntárias
                    if(du.getClassificacaoDespesa().startsWith("31") 
                        && (du.getClassificacaoDespesa().substring(2,4).equals("90") || du.getClassificacaoDespesa().substring(2,4).equals("95") || du.getClassificacaoDespesa().substring(2,4).equals("96")) 
                        && du.getClassificacaoDespesa().substring(4,6).equals("94") 
                        && du.getClassificacaoDespesa().substring(6,8).equals("15")){
                                // "9415" at positions 4-8, e.g. "31909415"; that code has also
                                // gone into pessoalAtivo through the "94" block.
                                indenizacoesPorDemissao += du.getMovimentoContabil().getMovimentoCreditoDbl() 
                                - du.getMovimentoContabil().getMovimentoDebitoDbl();
                                                        
                    }
                    
                    if(du.getClassificacaoDespesa().startsWith("31") 
                        && (du.getClassificacaoDespesa().substring(2,4).equals("90") || du.getClassificacaoDespesa().substring(2,4).equals("95") || du.getClassificacaoDespesa().substring(2,4).equals("96")) 
                        && (du.getClassificacaoDespesa().substring(4,8).equals("9416") || du.getClassificacaoDespesa().substring(4,8).equals("1311"))){
                                // "9416" or "1311" at positions 4-8. "31909416" also matched the
                                // "94" block of pessoalAtivo, and "31901311" the "13" block.
                                indenizacoesPorDemissao += du.getMovimentoContabil().getMovimentoCreditoDbl() 
                                - du.getMovimentoContabil().getMovimentoDebitoDbl();
                                                        
                    }
                                
                    //Decisão Judicial 
                    if(du.getClassificacaoDespesa().startsWith("31") 
                        && (du.getClassificacaoDespesa().substring(2,4).equals("90") || du.getClassificacaoDespesa().substring(2,4).equals("95") || du.getClassificacaoDespesa().substring(2,4).equals("96")) 
                        && du.getClassificacaoDespesa().substring(4,8).equals("9291")){
                                // "9291" at positions 4-8, e.g. "31909291"; such codes also
                                // satisfy both tests for "92" at positions 4-6.
                                decisaoJudicial += du.getMovimentoContabil().getMovimentoCreditoDbl() 
                                - du.getMovimentoContabil().getMovimentoDebitoDbl();
                                                        
                    }
                    
                    //Despesa de Exercicios Anteriores
                    if(du.getClassificacaoDespesa().startsWith("31") 
                        && (du.getClassificacaoDespesa().substring(2,4).equals("90") || du.getClassificacaoDespesa().substring(2,4).equals("95") || du.getClassificacaoDespesa().substring(2,4).equals("96")) 
                        && du.getClassificacaoDespesa().substring(4,6).equals("92")){
                                // Same condition as the "92" pessoalAtivo block, so
                                // despesaExercicioAnterior always equals that block's
                                // contribution.
                                despesaExercicioAnterior += du.getMovimentoContabil().getMovimentoCreditoDbl() 
                                - du.getMovimentoContabil().getMovimentoDebitoDbl();
                    }
                    
                    //Inativos e Pesionistas com recursos vinculados
                    if(du.getClassificacaoDespesa().startsWith("319001") 
                        || du.getClassificacaoDespesa().startsWith("319003")
                        || du.getClassificacaoDespesa().startsWith("319005")
                        || du.getClassificacaoDespesa().startsWith("31909123") 
                        || du.getClassificacaoDespesa().startsWith("31909136") 
                        || du.getClassificacaoDespesa().startsWith("31909145") 
                        || du.getClassificacaoDespesa().startsWith("31909147") 
                        || du.getClassificacaoDespesa().startsWith("31909153") 
                        || du.getClassificacaoDespesa().startsWith("31909154") 
                        || du.getClassificacaoDespesa().startsWith("31909156") 
                        || du.getClassificacaoDespesa().startsWith("31909157") 
                        || du.getClassificacaoDespesa().startsWith("31909202") 
                        || du.getClassificacaoDespesa().startsWith("31909206") 
                        || du.getClassificacaoDespesa().startsWith("31909212") ){                                
                        // Plain prefix tests with no position checks, applied only after the
                        // two-account filter above. The "319001", "319003" and "319005" prefixes
                        // cover the pessoalInativo codes that have "90" at positions 2-4.
                        subtotalIP2 += du.getMovimentoContabil().getMovimentoCreditoDbl() 
                                - du.getMovimentoContabil().getMovimentoDebitoDbl();
                    }
                }
            }
            }
        }
        
        // Example: subtotalIP2 500.00 and subtotalIP1 120.00 give inativoPensionista 380.00. If
        // subtotalIP1 is the larger one, the result is negative and lowers the excluded total.
        double inativoPensionista = subtotalIP2 - subtotalIP1;
        // Gross is the sum of the three classification totals. The indemnity, court-decision and
        // prior-exercise amounts enter gross only through the blocks their codes also matched.
        double totalPessoalBruta = pessoalAtivo + pessoalInativo + outrasDespesas;
        
        // These puts reuse the seeded key names exactly, so each one replaces a 0.0 seed. A key
        // that differs in any character adds a new entry and leaves the seed in place.
        mapC1.put("DespesaComPessoalBruta", totalPessoalBruta);
        mapC1.put("DespesaComPessoalAtivoBruta", pessoalAtivo);
        mapC1.put("DespesaComPessoalInativoEPensionistasBruta" , pessoalInativo);
        // This key is not among the getMapC1C2 seeds, so the put adds a tenth entry to mapC1
        // instead of replacing one; mapC2 does not get it.
        mapC1.put("DespesaComPessoalDecorrenteDeTerceirizacaoPorSubstituicaoBruta", outrasDespesas);
        
        // Example: indemnities 10, court decisions 5, prior-exercise 20 and inativoPensionista 380
        // add up to 415. With a gross of 5,000, the net written here and the C0003 total below are
        // both 4,585.
        double totalPessoalNaoComputada = indenizacoesPorDemissao + decisaoJudicial 
                + despesaExercicioAnterior + inativoPensionista;
        
        mapC1.put("DespesaComPessoalNaoComputada", totalPessoalNaoComputada);
        mapC1.put("DespesaComPessoalNaoComputadaIndenizacaoDemissaoVoluntaria", indenizacoesPorDemissao);
        mapC1.put("DespesaComPessoalNaoComputadaDecisaoJudicialPeriodoAnteriorAoDaApuracao", decisaoJudicial);
        mapC1.put("DespesaComPessoalNaoComputadaExerciciosAnterioresAoPeriodoDaApuracao", despesaExercicioAnterior);
        mapC1.put("DespesaComPessoalNaoComputadaInativosEPensionistasComRecursosVinculados", inativoPensionista);
        mapC1.put("DespesaComPessoalLiquida", totalPessoalBruta - totalPessoalNaoComputada);
        
        mapC3.put("DespesaComPessoalTotal", totalPessoalBruta - totalPessoalNaoComputada);
        
        // Receita corrente liquida comes from the consolidated report for refQuadrimestral, not
        // from the organ files read above, so it is one figure for all organs.
        double receitaCorrenteLiquida = 0;
        
        // pega sempre o consolidado
        RptSyririaAnexoIIIConsolidado rpt = new RptSyririaAnexoIIIConsolidado(acesso, false, 0, 0, null, refQuadrimestral);
        // getBalancoSyriria(null) runs first; the getTot values are read from rpt only after it.
        rpt.getBalancoSyriria(null);
        
        // For quad 4, and any value other than 8 or 12, the base is the current-exercise total.
        // rclQ1 takes this same total in every case, and rclAnt takes the prior-exercise total.
        receitaCorrenteLiquida = rpt.getTotExercicioAtual();
        
        rclAnt = rpt.getTotExercicioAnt();
        rclQ1 = rpt.getTotExercicioAtual();
        
        // quad 8 uses the second total both for rclQ2 and as the C0004 base. quad 12 uses the
        // third total for rclQ3 and the base, and also fills rclQ2. So only a quad 12 run sets all
        // four rcl fields.
        if(quad == 8){
            rclQ2 = rpt.getTotExercicioAtual2();
            receitaCorrenteLiquida = rpt.getTotExercicioAtual2();
        }else if(quad == 12){
            rclQ2 = rpt.getTotExercicioAtual2();
            rclQ3 = rpt.getTotExercicioAtual3();
            receitaCorrenteLiquida = rpt.getTotExercicioAtual3();
        }
        
        // The C0004 base is the receita corrente liquida of the selected closing point, e.g. the
        // second total when quad is 8.
        mapC4.put("ReceitaCorrenteLiquidaLimiteLegal", receitaCorrenteLiquida);
        // Example: receita 1,000,000.00 divided by 100 is 10,000.00. Times 54 gives 540,000.00,
        // times 51.3 gives 513,000.00, and times 48.6 gives 486,000.00. Each result goes through
        // Util.truncarValor with 2. mapC5 holds the same three factors as plain numbers.
        mapC4.put("LimiteMaximoDespesaComPessoalTotal", Util.truncarValor((receitaCorrenteLiquida/100)*54,2));
        mapC4.put("LimitePrudencialDespesaComPessoalTotal", Util.truncarValor((receitaCorrenteLiquida/100)*51.3,2));
        mapC4.put("LimiteDeAlertaDespesaComPessoalTotal", Util.truncarValor((receitaCorrenteLiquida/100)*48.6,2));
        
        // C0005 holds the three factors themselves as fixed values, independent of any data read.
        // Only these three keys are written, so mapC5's ReceitaCorrenteLiquidaLimiteLegal keeps
        // the seeded 0.0.
        mapC5.put("LimiteMaximoDespesaComPessoalTotal", 54.0);
        mapC5.put("LimitePrudencialDespesaComPessoalTotal", 51.3);
        mapC5.put("LimiteDeAlertaDespesaComPessoalTotal", 48.6);
        
        
        // Each block copies one map's entries into a list, emits them under C00nn and adds the
        // Context numbered nn. The shown code keeps the id and the number equal. HashMap iteration
        // order is unspecified, so the facts within one id come out in no fixed order.
        List listC1 = new LinkedList(mapC1.entrySet());
        preencherLista(listC1,"C0001");
        // criarContext, inherited from EstruturaContext, receives an axis name, a member name and
        // the context number. C0001 and C0002 use the same axis with different members.
        contexts.add(criarContext("dallelix-dim:EstagiosDespesaOrcamentariaAxis", "dallelix-dim:DespesasLiquidadasUltimos12MesesMember", 1));
        
        List listC2 = new LinkedList(mapC2.entrySet());
        preencherLista(listC2,"C0002");
        contexts.add(criarContext("dallelix-dim:EstagiosDespesaOrcamentariaAxis", "dallelix-dim:DespesasInscritasEmRestosAPagarNaoProcessadosUltimos12MesesMember", 2));
        
        List listC3 = new LinkedList(mapC3.entrySet());
        preencherLista(listC3,"C0003");
        contexts.add(criarContext("dallelix-dim:ExercicioApuracaoAxis", "dallelix-dim:ApuracaoValorMember", 3));
        
        List listC4 = new LinkedList(mapC4.entrySet());
        preencherLista(listC4,"C0004");
        contexts.add(criarContext("dallelix-dim:ApuracaoOperacoesDeCreditoAxis", "dallelix-dim:ApuracaoValorMember", 4));
        
        List listC5 = new LinkedList(mapC5.entrySet());
        preencherLista(listC5,"C0005");
        contexts.add(criarContext("dallelix-dim:ApuracaoOperacoesDeCreditoAxis", "dallelix-dim:ApuracaoPercentualSobreARCLMember", 5));
        
        List listC6 = new LinkedList(mapC6.entrySet());
        preencherLista(listC6,"C0006");
        contexts.add(criarContext("dallelix-dim:ComparativoSaldoGarantiaAxis", "dallelix-dim:SaldoExercicioAnteriorMember", 6));
        
        List listC7 = new LinkedList(mapC7.entrySet());
        preencherLista(listC7,"C0007");
        contexts.add(criarContext("dallelix-dim:ComparativoSaldoGarantiaAxis", "dallelix-dim:SaldoExercicioAtePrimeiroQuadrimestreMember", 7));
        
        List listC8 = new LinkedList(mapC8.entrySet());
        preencherLista(listC8,"C0008");
        contexts.add(criarContext("dallelix-dim:ComparativoSaldoGarantiaAxis", "dallelix-dim:SaldoExercicioAteSegundoQuadrimestreMember", 8));
        
        List listC9 = new LinkedList(mapC9.entrySet());
        preencherLista(listC9,"C0009");
        contexts.add(criarContext("dallelix-dim:ValorRealizadoPeriodoAxis", "dallelix-dim:SaldoExercicioAteTerceiroQuadrimestreMember", 9));
        
        List listC10 = new LinkedList(mapC10.entrySet());
        preencherLista(listC10,"C0010");
        contexts.add(criarContext("dallelix-dim:ValorRealizadoPeriodoAxis", "dallelix-dim:NoQuadrimestreDeReferenciaMember", 10));
        
        List listC11 = new LinkedList(mapC11.entrySet());
        preencherLista(listC11,"C0011");
        contexts.add(criarContext("dallelix-dim:ValorRealizadoPeriodoAxis", "dallelix-dim:AteOQuadrimestreDeReferenciaMember", 11));
    }
    
    /**
     * Reads every stored account-balance file of the current exercise up to refQuadrimestral for
     * each organ. It sorts each balance line by account prefix into totals for four columns: Ant
     * from month-1 opening balances, and Q1, Q2 and Q3 from the closing balances of months 4, 8
     * and 12. It then derives debt, deductions, net debt and percentages over the rcl fields, and
     * emits contexts C0012 to C0015.
     */
    private void preencherDividaConsolidada()
    {               
        // Four separate maps with identical keys, one per column. The puts near the end of the
        // method overwrite every seeded key.
        Map<String,Double> mapC12 = getMapC12C13C14C15();
        Map<String,Double> mapC13 = getMapC12C13C14C15();   
        Map<String,Double> mapC14 = getMapC12C13C14C15();
        Map<String,Double> mapC15 = getMapC12C13C14C15();
        
        for(String org : orgaos){
            try{
                // Unlike the current-account query, this one has no row limit and no prior-year
                // rows. It returns every stored file of the current exercise with reference at or
                // before refQuadrimestral, newest first. Example with quad 8: months 08 down to
                // 01, eight rows when each month has one file.
                String sql = "SELECT COMPACTADO, DOCUMENTO, ID_EXERCICIO ||  LPAD(MES_REFERENCIA,2,'0') AS REFERENCIA\n"
                        + "FROM CONTABIL_TRIBUNAL_ARQUIVO\n"
                        + "WHERE ID_ORGAO = " + Util.quotarStr(org) 
                        + "\nAND DESCRICAO = 'SYRIRIA - CONTA CONTABIL ISOL'\n"
                        + "AND ARMAZENADO = 'S'\n"
                        + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "AND ID_EXERCICIO ||  LPAD (MES_REFERENCIA, 2, '0') <= "+ refQuadrimestral + "\n"
                        + "ORDER BY REFERENCIA DESC";
                        
                EddyConnection c = null;
                try {

                    c = acesso.novaTransacao();

                    EddyDataSource.Query rs = acesso.newQuery(sql);
                    
                    
                    // refQuadrimestral.substring(4, 6) is the closing month, e.g. "08", which
                    // Util.extrairInteiro turns into 8; at least that many rows are then required
                    // for this organ. The test counts rows, not distinct months.
                    if(rs.getRowCount() <  Util.extrairInteiro(refQuadrimestral.substring(4, 6))){
                        Util.erro("Falta arquivo contabil no orgão "+ org, "");
                        // This return leaves the whole method once the finally block has closed
                        // the transaction. Later organs are not read, no totals are computed, and
                        // no C0012 to C0015 facts or contexts are added. Files read for earlier
                        // organs stay in lstContabil.
                        return;
                    }

                    while (rs.next()) {
                         
                        String xml;
                        if (Util.extrairStr(rs.getString(1)).equals("S")) {
                            xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                        } else {
                            xml = new String(rs.getBytes(2));
                        }
                        
                        try{
                            XStream x;
                            x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-","_")));
                            ExportarContasContabeis.prepararXStream(x, null, 0);
                            // The root object must be a BalanceteContabilGeral_. A parse or cast
                            // failure is reported, and only that file is skipped.
                            lstContabil.add((BalanceteContabilGeral_) x.fromXML(xml));
                            
                        }catch(Exception ex){
                            Util.erro("Arquivo Invalido" , ex);
                        }                        
                    }  
                } finally{
                    // Same cleanup as in the current-account reader. It also runs on the early
                    // return above, before the method exits.
                    c.close();
                    System.gc();
                }
                
            }catch(Exception ex){
                Util.erro("Falha ao gerar arquivo." , ex);
            }
        }                    
        
        // Totals per group, four columns each. Files of all organs add into the same variables. A
        // column stays 0 when no file for its month was read, e.g. Q2 and Q3 when quad is 4.
        double mobiliariaAnt = 0;
        double mobiliariaQ1 = 0;
        double mobiliariaQ2 = 0;
        double mobiliariaQ3 = 0;        
        double contratualAnt = 0;
        double contratualQ1 = 0;
        double contratualQ2 = 0;
        double contratualQ3 = 0;
        double precatorioAnt = 0;
        double precatorioQ1 = 0;
        double precatorioQ2 = 0;
        double precatorioQ3 = 0;
        double otrDividasAnt = 0;
        double otrDividasQ1 = 0;
        double otrDividasQ2 = 0;
        double otrDividasQ3 = 0;
        double caixaAnt = 0;
        double caixaQ1 = 0;
        double caixaQ2 = 0;
        double caixaQ3 = 0;
        double haveresAnt= 0;
        double haveresQ1= 0;
        double haveresQ2= 0;
        double haveresQ3= 0;
        double restosAnt = 0;
        double restosQ1 = 0;
        double restosQ2 = 0;
        double restosQ3 = 0;
        double tributosAnt = 0;
        double tributosQ1 = 0;
        double tributosQ2 = 0;
        double tributosQ3 = 0;
        double previdenciariaAnt = 0;
        double previdenciariaQ1 = 0;
        double previdenciariaQ2 = 0;
        double previdenciariaQ3 = 0;
        double sociaisAnt = 0;
        double sociaisQ1 = 0;
        double sociaisQ2 = 0;
        double sociaisQ3 = 0;
        double fgtsAnt = 0;
        double fgtsQ1 = 0;
        double fgtsQ2 = 0;
        double fgtsQ3 = 0;
        double demaisDividasAnt = 0;
        double demaisDividasQ1 = 0;
        double demaisDividasQ2 = 0;
        double demaisDividasQ3 = 0;
        double precAnteriorAnt = 0;
        double precAnteriorQ1 = 0;
        double precAnteriorQ2 = 0;
        double precAnteriorQ3 = 0;
        double precPosteriorAnt = 0;
        double precPosteriorQ1 = 0;
        double precPosteriorQ2 = 0;
        double precPosteriorQ3 = 0;
        double insuficienciaAnt = 0;
        double insuficienciaQ1 = 0;
        double insuficienciaQ2 = 0;
        double insuficienciaQ3 = 0;
        double depositoAnt = 0;
        double depositoQ1 = 0;
        double depositoQ2 = 0;
        double depositoQ3 = 0;
        double rpnpAnt = 0;
        double rpnpQ1 = 0;
        double rpnpQ2 = 0;
        double rpnpQ3 = 0;
        double antecipacaoAnt = 0;
        double antecipacaoQ1 = 0;
        double antecipacaoQ2 = 0;
        double antecipacaoQ3 = 0;
        
        // Every file of every organ is scanned. Files for months other than 1, 4, 8 and 12 pass
        // through all the tests, but every switch ignores them in its default branch.
        for (int i = 0; i < lstContabil.size(); i++) {
            
            BalanceteContabilGeral_ contabil = (BalanceteContabilGeral_)lstContabil.get(i);                                            
            
            // Each group below is its own if, so one balance line can feed several groups. For
            // instance, a code beginning "221410100" matches both the contractual list and the
            // previdenciária list. Codes beginning "212" feed both contratual and demaisDividas.
            for (MovimentoMensal_ mm : contabil.getMovimentoContabil()){
                
                double valor;
                // valor is the closing balance signed by the opening nature. When getNatInicial()
                // is "D" the balance is negated, so 1,500.00 contributes -1,500.00; any other
                // nature contributes +1,500.00. The nature of the closing balance is not
                // consulted.
                if(mm.getMovimentoContabil().getNatInicial().equals("D")){
                    valor = mm.getMovimentoContabil().getSaldoFinalDbl() * -1;
                }else{
                    valor = mm.getMovimentoContabil().getSaldoFinalDbl();
                }
                
                // Dívida Mobiliária
                if(mm.getCodigoContabil().getContaContabil().equals("222110100")
                    || mm.getCodigoContabil().getContaContabil().equals("222130100")
                    || mm.getCodigoContabil().getContaContabil().equals("222140100")
                    || mm.getCodigoContabil().getContaContabil().equals("222150100")
                    || mm.getCodigoContabil().getContaContabil().equals("222210100")){
                    
                    // The file descriptor's getMesExercicio() picks the column. Month 1 takes the
                    // opening balance, signed like valor, so Ant is the balance at the start of
                    // the exercise; months 4, 8 and 12 take valor. Unlike the later groups, the
                    // mobiliária accounts are compared by exact equality rather than by prefix.
                    switch(contabil.getDescritor().getMesExercicio()){
                        case 1:
                            if(mm.getMovimentoContabil().getNatInicial().equals("D")){
                                mobiliariaAnt += mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
                            }else{
                                mobiliariaAnt += mm.getMovimentoContabil().getSaldoInicialDbl();
                            }
                            break;
                        case 4:
                            // Q1 receives the month-4 closing balance from each organ's file. With
                            // two organs at 300 and 200, mobiliariaQ1 ends at 500.
                            mobiliariaQ1 += valor;

                            break;
                        case 8:
                            mobiliariaQ2 += valor;

                            break;
                        case 12:
                            mobiliariaQ3 += valor;

                            break;
                        default:

                            break;
                    }
                }
                
                //Dívida Contratual
                if((mm.getCodigoContabil().getContaContabil().startsWith("212") && !mm.getCodigoContabil().getContaContabil().startsWith("212110205")
                        && !mm.getCodigoContabil().getContaContabil().startsWith("212130205")
                        && !mm.getCodigoContabil().getContaContabil().startsWith("212140205")
                        && !mm.getCodigoContabil().getContaContabil().startsWith("212150205")
                    || mm.getCodigoContabil().getContaContabil().startsWith("221410100")
                    || mm.getCodigoContabil().getContaContabil().startsWith("221410200")
                    || mm.getCodigoContabil().getContaContabil().startsWith("221410300")
                    || mm.getCodigoContabil().getContaContabil().startsWith("221430101")
                    || mm.getCodigoContabil().getContaContabil().startsWith("221440101")
                    || mm.getCodigoContabil().getContaContabil().startsWith("221450101")
                    || mm.getCodigoContabil().getContaContabil().startsWith("222110200")
                    || mm.getCodigoContabil().getContaContabil().startsWith("222130200")
                    || mm.getCodigoContabil().getContaContabil().startsWith("222140200")
                    || mm.getCodigoContabil().getContaContabil().startsWith("222150200")
                    || mm.getCodigoContabil().getContaContabil().startsWith("222210200")
                    || mm.getCodigoContabil().getContaContabil().startsWith("222300000")
                    || mm.getCodigoContabil().getContaContabil().startsWith("222400000")
                    || mm.getCodigoContabil().getContaContabil().startsWith("222500000")
                    || mm.getCodigoContabil().getContaContabil().startsWith("222600000")
                    || mm.getCodigoContabil().getContaContabil().startsWith("222800000")
                    || mm.getCodigoContabil().getContaContabil().startsWith("222900000")
                    || mm.getCodigoContabil().getContaContabil().startsWith("224110200")
                    || mm.getCodigoContabil().getContaContabil().startsWith("224130200")
                    || mm.getCodigoContabil().getContaContabil().startsWith("224210100")
                    || mm.getCodigoContabil().getContaContabil().startsWith("224240100")
                    || mm.getCodigoContabil().getContaContabil().startsWith("224210100")
                    || mm.getCodigoContabil().getContaContabil().startsWith("224310100")
                    || mm.getCodigoContabil().getContaContabil().startsWith("224350100")) 
                    ){
                    
                    
                    // The && exclusions bind only to the "212" test. A code qualifies if it starts
                    // with "212" and with none of the four excluded nine-digit prefixes, or if it
                    // starts with any prefix in the rest of the list. Example: a code beginning
                    // "212110205" fails the first part and matches no later prefix, so it is left
                    // out here and counted under antecipação below.
                    switch(contabil.getDescritor().getMesExercicio()){
                        case 1:
                            if(mm.getMovimentoContabil().getNatInicial().equals("D")){
                                contratualAnt += mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
                            }else{
                                contratualAnt += mm.getMovimentoContabil().getSaldoInicialDbl();
                            }
                            break;
                        case 4:
                            contratualQ1 += valor;

                            break;
                        case 8:
                            contratualQ2 += valor;

                            break;
                        case 12:
                            contratualQ3 += valor;

                            break;
                        default:

                            break;
                    }
                }
                
                //Precatório
                if(mm.getCodigoContabil().getContaContabil().startsWith("211110303")
                    || mm.getCodigoContabil().getContaContabil().startsWith("211110403")
                    || mm.getCodigoContabil().getContaContabil().startsWith("211210303")
                    || mm.getCodigoContabil().getContaContabil().startsWith("211210403")
                    || mm.getCodigoContabil().getContaContabil().startsWith("211230303")
                    || mm.getCodigoContabil().getContaContabil().startsWith("211230403")
                    || mm.getCodigoContabil().getContaContabil().startsWith("211240303")
                    || mm.getCodigoContabil().getContaContabil().startsWith("211240403")
                    || mm.getCodigoContabil().getContaContabil().startsWith("211250303")
                    || mm.getCodigoContabil().getContaContabil().startsWith("211250403")
                    || mm.getCodigoContabil().getContaContabil().startsWith("213110203")
                    || mm.getCodigoContabil().getContaContabil().startsWith("213110213")
                    || mm.getCodigoContabil().getContaContabil().startsWith("213110403")
                    || mm.getCodigoContabil().getContaContabil().startsWith("213110413")){
                    
                    
                    // Several of these prefixes, such as "211110303", are also in the list
                    // subtracted from restos below. One line can therefore raise precatório and
                    // lower restos in the same column.
                    switch(contabil.getDescritor().getMesExercicio()){
                        case 1:
                            if(mm.getMovimentoContabil().getNatInicial().equals("D")){
                                precatorioAnt += mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
                            }else{
                                precatorioAnt += mm.getMovimentoContabil().getSaldoInicialDbl();
                            }
                            break;
                        case 4:
                            precatorioQ1 += valor;

                            break;
                        case 8:
                            precatorioQ2 += valor;

                            break;
                        case 12:
                            precatorioQ3 += valor;

                            break;
                        default:

                            break;
                    }
                }
                
                //Outras dívidas
                if(mm.getCodigoContabil().getContaContabil().startsWith("221110100")
                    || mm.getCodigoContabil().getContaContabil().startsWith("221110201")
                    || mm.getCodigoContabil().getContaContabil().startsWith("221110204")
                    || mm.getCodigoContabil().getContaContabil().startsWith("221110205")
                    || mm.getCodigoContabil().getContaContabil().startsWith("221210101")
                    || mm.getCodigoContabil().getContaContabil().startsWith("221210104")
                    || mm.getCodigoContabil().getContaContabil().startsWith("221210105")
                    || mm.getCodigoContabil().getContaContabil().startsWith("221300000")
                    || mm.getCodigoContabil().getContaContabil().startsWith("221419900")
                    || mm.getCodigoContabil().getContaContabil().startsWith("221439900")
                    || mm.getCodigoContabil().getContaContabil().startsWith("221449900")
                    || mm.getCodigoContabil().getContaContabil().startsWith("221459900")
                    || mm.getCodigoContabil().getContaContabil().startsWith("223110100")
                    || mm.getCodigoContabil().getContaContabil().startsWith("223110203")
                    || mm.getCodigoContabil().getContaContabil().startsWith("223110204")
                    || mm.getCodigoContabil().getContaContabil().startsWith("223110303")
                    || mm.getCodigoContabil().getContaContabil().startsWith("223110304")
                    || mm.getCodigoContabil().getContaContabil().startsWith("223200000")
                    || mm.getCodigoContabil().getContaContabil().startsWith("224110100")
                    || mm.getCodigoContabil().getContaContabil().startsWith("224119900")
                    || mm.getCodigoContabil().getContaContabil().startsWith("224130100")
                    || mm.getCodigoContabil().getContaContabil().startsWith("224139900")
                    || mm.getCodigoContabil().getContaContabil().startsWith("224140000")
                    || mm.getCodigoContabil().getContaContabil().startsWith("224150000")
                    || mm.getCodigoContabil().getContaContabil().startsWith("224219900")
                    || mm.getCodigoContabil().getContaContabil().startsWith("224229900")
                    || mm.getCodigoContabil().getContaContabil().startsWith("224249900")
                    || mm.getCodigoContabil().getContaContabil().startsWith("224319900")
                    || mm.getCodigoContabil().getContaContabil().startsWith("224359900")
                    || mm.getCodigoContabil().getContaContabil().startsWith("228100000")
                    || mm.getCodigoContabil().getContaContabil().startsWith("228200000")
                    || mm.getCodigoContabil().getContaContabil().startsWith("228300000")
                    || mm.getCodigoContabil().getContaContabil().startsWith("228400000")
                    || mm.getCodigoContabil().getContaContabil().startsWith("228810100")
                    || mm.getCodigoContabil().getContaContabil().startsWith("228910100")
                    || mm.getCodigoContabil().getContaContabil().startsWith("228910200")
                    || mm.getCodigoContabil().getContaContabil().startsWith("228910401")
                    || mm.getCodigoContabil().getContaContabil().startsWith("228910404")
                    || mm.getCodigoContabil().getContaContabil().startsWith("228910500")
                    || mm.getCodigoContabil().getContaContabil().startsWith("228919904")
                    || mm.getCodigoContabil().getContaContabil().startsWith("228919905")
                    || mm.getCodigoContabil().getContaContabil().startsWith("228919906")){
                    
                    
                    // Outras dívidas is emitted under its own key but is not part of
                    // dividaConsolidada, which adds only mobiliária, contratual and precatório.
                    switch(contabil.getDescritor().getMesExercicio()){
                        case 1:
                            if(mm.getMovimentoContabil().getNatInicial().equals("D")){
                                otrDividasAnt += mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
                            }else{
                                otrDividasAnt += mm.getMovimentoContabil().getSaldoInicialDbl();
                            }
                            break;
                        case 4:
                            otrDividasQ1 += valor;

                            break;
                        case 8:
                            otrDividasQ2 += valor;

                            break;
                        case 12:
                            otrDividasQ3 += valor;

                            break;
                        default:

                            break;
                    }
                }
                
                
                
                //Disponibilidades
                if(mm.getCodigoContabil().getContaContabil().startsWith("111000000")){
                    
                    // "111000000" is compared as a full nine-character prefix, so its trailing
                    // zeros must match literally. The next block subtracts, with the same column
                    // rules, lines beginning "111120000".
                    switch(contabil.getDescritor().getMesExercicio()){
                        case 1:
                            if(mm.getMovimentoContabil().getNatInicial().equals("D")){
                                caixaAnt += mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
                            }else{
                                caixaAnt += mm.getMovimentoContabil().getSaldoInicialDbl();
                            }
                            break;
                        case 4:
                            caixaQ1 += valor;

                            break;
                        case 8:
                            caixaQ2 += valor;

                            break;
                        case 12:
                            caixaQ3 += valor;

                            break;
                        default:
                            
                            break;
                    }
                }
                
                // Same switch as the block above, with -= instead of +=. A month-1 line with
                // nature "D" and opening balance 200 therefore does caixaAnt -= -200, raising
                // caixaAnt by 200.
                if(mm.getCodigoContabil().getContaContabil().startsWith("111120000")){
                    
                    switch(contabil.getDescritor().getMesExercicio()){
                        case 1:
                            if(mm.getMovimentoContabil().getNatInicial().equals("D")){
                                caixaAnt -= mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
                            }else{
                                caixaAnt -= mm.getMovimentoContabil().getSaldoInicialDbl();
                            }
                            break;
                        case 4:
                            caixaQ1 -= valor;

                            break;
                        case 8:
                            caixaQ2 -= valor;

                            break;
                        case 12:
                            caixaQ3 -= valor;

                            break;
                        default:
                            
                            break;
                    }
                }
                
                //Demais Haveres Financeiros
                if(mm.getCodigoContabil().getContaContabil().startsWith("112210000")
                    || mm.getCodigoContabil().getContaContabil().startsWith("112230000")
                    || mm.getCodigoContabil().getContaContabil().startsWith("112240000")
                    || mm.getCodigoContabil().getContaContabil().startsWith("112250000")
                    || mm.getCodigoContabil().getContaContabil().startsWith("112310000")
                    || mm.getCodigoContabil().getContaContabil().startsWith("112330000")
                    || mm.getCodigoContabil().getContaContabil().startsWith("112340000")
                    || mm.getCodigoContabil().getContaContabil().startsWith("112410000")
                    || mm.getCodigoContabil().getContaContabil().startsWith("112430000")
                    || mm.getCodigoContabil().getContaContabil().startsWith("112440000")
                    || mm.getCodigoContabil().getContaContabil().startsWith("112450000")
                    || mm.getCodigoContabil().getContaContabil().startsWith("112910200")
                    || mm.getCodigoContabil().getContaContabil().startsWith("112910300")
                    || mm.getCodigoContabil().getContaContabil().startsWith("112930200")
                    || mm.getCodigoContabil().getContaContabil().startsWith("112930300")
                    || mm.getCodigoContabil().getContaContabil().startsWith("112940200")
                    || mm.getCodigoContabil().getContaContabil().startsWith("112940300")
                    || mm.getCodigoContabil().getContaContabil().startsWith("112950200")
                    || mm.getCodigoContabil().getContaContabil().startsWith("112950300")
                    || mm.getCodigoContabil().getContaContabil().startsWith("113210000")
                    || mm.getCodigoContabil().getContaContabil().startsWith("113310000")
                    || mm.getCodigoContabil().getContaContabil().startsWith("113410000")
                    || mm.getCodigoContabil().getContaContabil().startsWith("113810000")
                    || mm.getCodigoContabil().getContaContabil().startsWith("113830000")
                    || mm.getCodigoContabil().getContaContabil().startsWith("113840000")
                    || mm.getCodigoContabil().getContaContabil().startsWith("113850000")
                    || mm.getCodigoContabil().getContaContabil().startsWith("113910000")
                    || mm.getCodigoContabil().getContaContabil().startsWith("113910000")
                    || mm.getCodigoContabil().getContaContabil().startsWith("113930000")
                    || mm.getCodigoContabil().getContaContabil().startsWith("113940000")
                    || mm.getCodigoContabil().getContaContabil().startsWith("113950000")){
                    
                    
                    // Exact nine-character prefixes summed into the same four columns. The
                    // repeated "113910000" test does not double the amount, because || stops at
                    // the first true test.
                    switch(contabil.getDescritor().getMesExercicio()){
                        case 1:
                            if(mm.getMovimentoContabil().getNatInicial().equals("D")){
                                haveresAnt += mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
                            }else{
                                haveresAnt += mm.getMovimentoContabil().getSaldoInicialDbl();
                            }
                            break;
                        case 4:
                            haveresQ1 += valor;
                            
                            break;
                        case 8:
                            haveresQ2 += valor;
                            
                            break;
                        case 12:
                            haveresQ3 += valor;
                            
                            break;
                        default:
                            
                            break;
                    }
                }
                
                //Restos a Pagar Processados
                if(mm.getCodigoContabil().getContaContabil().startsWith("631300000")
                    || mm.getCodigoContabil().getContaContabil().startsWith("632100000")){
                    
                    // Restos starts from these two prefixes and is reduced by the long list in the
                    // next block. deduções later adds restos as it stands after both blocks.
                    switch(contabil.getDescritor().getMesExercicio()){
                        case 1:
                            if(mm.getMovimentoContabil().getNatInicial().equals("D")){
                                restosAnt += mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
                            }else{
                                restosAnt += mm.getMovimentoContabil().getSaldoInicialDbl();
                            }
                            break;
                        case 4:
                            restosQ1 += valor;

                            break;
                        case 8:
                            restosQ2 += valor;

                            break;
                        case 12:
                            restosQ3 += valor;

                            break;
                        default:
                            
                            break;
                    }
                }
                
                // Lines under these prefixes are subtracted from restos with the same column
                // rules. Example for Q1: a month-4 line under "631300000" with valor 1,000.00 and
                // one under "212110101" with valor 300.00 leave restosQ1 at 700.00.
                if(mm.getCodigoContabil().getContaContabil().startsWith("211110303")
                    || mm.getCodigoContabil().getContaContabil().startsWith("211210303")
                    || mm.getCodigoContabil().getContaContabil().startsWith("211230303")
                    || mm.getCodigoContabil().getContaContabil().startsWith("211240303")
                    || mm.getCodigoContabil().getContaContabil().startsWith("211250303")
                    || mm.getCodigoContabil().getContaContabil().startsWith("213110203")
                    || mm.getCodigoContabil().getContaContabil().startsWith("213110403")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212110101")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212110102")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212110109")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212110201")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212110205")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212110209")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212110301")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212130101")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212130102")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212130109")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212130201")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212130205")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212130209")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212130301")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212140101")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212140102")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212140109")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212140201")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212140205")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212140209")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212140301")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212150101")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212150102")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212150109")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212150201")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212150205")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212150209")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212150301")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212210101")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212210201")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212310101")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212310102")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212310103")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212310109")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212310200")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212330101")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212330102")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212330103")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212330109")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212330200")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212340101")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212340102")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212340103")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212340109")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212340200")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212350101")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212410101")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212410102")
                    ){
                    
                    switch(contabil.getDescritor().getMesExercicio()){
                        case 1:
                            if(mm.getMovimentoContabil().getNatInicial().equals("D")){
                                restosAnt -= mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
                            }else{
                                restosAnt -= mm.getMovimentoContabil().getSaldoInicialDbl();
                            }
                            break;
                        case 4:
                            // The month-4 closing balance of these lines lowers restosQ1 by valor;
                            // with nature "D", valor is already negative, so restosQ1 rises.
                            restosQ1 -= valor;

                            break;
                        case 8:
                            restosQ2 -= valor;

                            break;
                        case 12:
                            restosQ3 -= valor;

                            break;
                        default:
                            
                            break;
                    }
                }
                
                //Tributos
                if(mm.getCodigoContabil().getContaContabil().startsWith("224110200")
                    || mm.getCodigoContabil().getContaContabil().startsWith("224130200")
                    || mm.getCodigoContabil().getContaContabil().startsWith("224210100")
                    || mm.getCodigoContabil().getContaContabil().startsWith("224240100")
                    || mm.getCodigoContabil().getContaContabil().startsWith("224310100")
                    || mm.getCodigoContabil().getContaContabil().startsWith("224350100")){
                    
                    
                    // Every tributos prefix also appears in the contractual list, so these lines
                    // count both in contratual and in tributos.
                    switch(contabil.getDescritor().getMesExercicio()){
                        case 1:
                            if(mm.getMovimentoContabil().getNatInicial().equals("D")){
                                tributosAnt += mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
                            }else{
                                tributosAnt += mm.getMovimentoContabil().getSaldoInicialDbl();
                            }
                            break;
                        case 4:
                            tributosQ1 += valor;

                            break;
                        case 8:
                            tributosQ2 += valor;

                            break;
                        case 12:
                            tributosQ3 += valor;

                            break;
                        default:
                            
                            break;
                    }
                }
                
                //Previdenciária
                if(mm.getCodigoContabil().getContaContabil().startsWith("221410100")
                    || mm.getCodigoContabil().getContaContabil().startsWith("221430101")
                    || mm.getCodigoContabil().getContaContabil().startsWith("221440101")
                    || mm.getCodigoContabil().getContaContabil().startsWith("221450101")){
                    
                    
                    // The four previdenciária prefixes are also in the contractual list.
                    // parcelamento later adds tributos, previdenciária and sociais for each
                    // column.
                    switch(contabil.getDescritor().getMesExercicio()){
                        case 1:
                            if(mm.getMovimentoContabil().getNatInicial().equals("D")){
                                previdenciariaAnt += mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
                            }else{
                                previdenciariaAnt += mm.getMovimentoContabil().getSaldoInicialDbl();
                            }
                            break;
                        case 4:
                            previdenciariaQ1 += valor;

                            break;
                        case 8:
                            previdenciariaQ2 += valor;

                            break;
                        case 12:
                            previdenciariaQ3 += valor;

                            break;
                        default:
                            
                            break;
                    }
                }
                
                //Sociais
                if(mm.getCodigoContabil().getContaContabil().startsWith("221410200")){
                    
                    // Sociais and the FGTS block below each use one prefix, and both prefixes are
                    // also in the contractual list. FGTS is emitted under its own key and is not
                    // added into parcelamento.
                    switch(contabil.getDescritor().getMesExercicio()){
                        case 1:
                            if(mm.getMovimentoContabil().getNatInicial().equals("D")){
                                sociaisAnt += mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
                            }else{
                                sociaisAnt += mm.getMovimentoContabil().getSaldoInicialDbl();
                            }
                            break;
                        case 4:
                            sociaisQ1 += valor;

                            break;
                        case 8:
                            sociaisQ2 += valor;

                            break;
                        case 12:
                            sociaisQ3 += valor;

                            break;
                        default:
                            
                            break;
                    }
                }
                
                //FGTS
                if(mm.getCodigoContabil().getContaContabil().startsWith("221410300")){
                    
                    
                    switch(contabil.getDescritor().getMesExercicio()){
                        case 1:
                            // As in the groups above, the month-1 initial balance is negated when
                            // natureza is "D", matching valor in the quadrimestre columns.
                            if(mm.getMovimentoContabil().getNatInicial().equals("D")){
                                fgtsAnt += mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
                            }else{
                                fgtsAnt += mm.getMovimentoContabil().getSaldoInicialDbl();
                            }
                            break;
                        case 4:
                            fgtsQ1 += valor;

                            break;
                        case 8:
                            fgtsQ2 += valor;

                            break;
                        case 12:
                            fgtsQ3 += valor;

                            break;
                        default:
                            
                            break;
                    }
                }
                
                //Demais Dívidas Contratuais
                if((mm.getCodigoContabil().getContaContabil().startsWith("212") 
                        && !mm.getCodigoContabil().getContaContabil().startsWith("212110205")
                        && !mm.getCodigoContabil().getContaContabil().startsWith("212130205")
                        && !mm.getCodigoContabil().getContaContabil().startsWith("212140205")
                        && !mm.getCodigoContabil().getContaContabil().startsWith("212150205")
                    ||   mm.getCodigoContabil().getContaContabil().startsWith("222110200")
                    ||   mm.getCodigoContabil().getContaContabil().startsWith("222130200")
                    ||   mm.getCodigoContabil().getContaContabil().startsWith("222140200")
                    ||   mm.getCodigoContabil().getContaContabil().startsWith("222150200")
                    ||   mm.getCodigoContabil().getContaContabil().startsWith("222210200")
                    ||   mm.getCodigoContabil().getContaContabil().startsWith("222300000")
                    ||   mm.getCodigoContabil().getContaContabil().startsWith("222400000")
                    ||   mm.getCodigoContabil().getContaContabil().startsWith("222500000")
                    ||   mm.getCodigoContabil().getContaContabil().startsWith("222600000")
                    ||   mm.getCodigoContabil().getContaContabil().startsWith("222800000")
                    ||   mm.getCodigoContabil().getContaContabil().startsWith("222900000"))
                    ){
                    
                    
                    // demaisDividas repeats the "212" rule of the contractual block and the
                    // "222..." prefixes from that block's list, but not its "221..." and "224..."
                    // prefixes. On the same data it equals contratual minus the lines that only
                    // those prefixes catch.
                    switch(contabil.getDescritor().getMesExercicio()){
                        case 1:
                            if(mm.getMovimentoContabil().getNatInicial().equals("D")){
                                demaisDividasAnt += mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
                            }else{
                                demaisDividasAnt += mm.getMovimentoContabil().getSaldoInicialDbl();
                            }
                            break;
                        case 4:
                            demaisDividasQ1 += valor;

                            break;
                        case 8:
                            demaisDividasQ2 += valor;

                            break;
                        case 12:
                            demaisDividasQ3 += valor;

                            break;
                        default:
                            
                            break;
                    }
                }
                
                //Precatórios anteriores a 05 05 2000
                if(mm.getCodigoContabil().getContaContabil().startsWith("211110302")
                    || mm.getCodigoContabil().getContaContabil().startsWith("211210511")
                    || mm.getCodigoContabil().getContaContabil().startsWith("211237900")
                    || mm.getCodigoContabil().getContaContabil().startsWith("211237800")
                    || mm.getCodigoContabil().getContaContabil().startsWith("213110601")
                    || mm.getCodigoContabil().getContaContabil().startsWith("213110811")
                    || mm.getCodigoContabil().getContaContabil().startsWith("213110801")
                    || mm.getCodigoContabil().getContaContabil().startsWith("221110401")
                    || mm.getCodigoContabil().getContaContabil().startsWith("221210301")
                    || mm.getCodigoContabil().getContaContabil().startsWith("223110501")
                    || mm.getCodigoContabil().getContaContabil().startsWith("223110701")
                    || mm.getCodigoContabil().getContaContabil().startsWith("211210302")
                    || mm.getCodigoContabil().getContaContabil().startsWith("211210302")
                    || mm.getCodigoContabil().getContaContabil().startsWith("211230302")
                    || mm.getCodigoContabil().getContaContabil().startsWith("211230402")
                    || mm.getCodigoContabil().getContaContabil().startsWith("211240302")
                    || mm.getCodigoContabil().getContaContabil().startsWith("211240402")
                    || mm.getCodigoContabil().getContaContabil().startsWith("211250302")
                    || mm.getCodigoContabil().getContaContabil().startsWith("211250402")
                    || mm.getCodigoContabil().getContaContabil().startsWith("213110212")
                    || mm.getCodigoContabil().getContaContabil().startsWith("213110402")
                    || mm.getCodigoContabil().getContaContabil().startsWith("213110412")
                    || mm.getCodigoContabil().getContaContabil().startsWith("221110202")
                    || mm.getCodigoContabil().getContaContabil().startsWith("221210102")
                    || mm.getCodigoContabil().getContaContabil().startsWith("223110202")
                    || mm.getCodigoContabil().getContaContabil().startsWith("223110301")
                    || mm.getCodigoContabil().getContaContabil().startsWith("228910402")){
                    
                    
                    // The repeated "211210302" test adds nothing extra, because || stops at the
                    // first true test. These lines are emitted only under their own key.
                    switch(contabil.getDescritor().getMesExercicio()){
                        case 1:
                            if(mm.getMovimentoContabil().getNatInicial().equals("D")){
                                precAnteriorAnt += mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
                            }else{
                                precAnteriorAnt += mm.getMovimentoContabil().getSaldoInicialDbl();
                            }
                            break;
                        case 4:
                            precAnteriorQ1 += valor;

                            break;
                        case 8:
                            precAnteriorQ2 += valor;

                            break;
                        case 12:
                            precAnteriorQ3 += valor;

                            break;
                        default:
                            
                            break;
                    }
                }
                
                // Precatórios posteriores a 05052000
                if(mm.getCodigoContabil().getContaContabil().startsWith("211110402")
                    || mm.getCodigoContabil().getContaContabil().startsWith("211210402")
                    || mm.getCodigoContabil().getContaContabil().startsWith("221110203")
                    || mm.getCodigoContabil().getContaContabil().startsWith("221210103")
                    || mm.getCodigoContabil().getContaContabil().startsWith("223110201")
                    || mm.getCodigoContabil().getContaContabil().startsWith("223110302")
                    || mm.getCodigoContabil().getContaContabil().startsWith("228910403")
                    || mm.getCodigoContabil().getContaContabil().startsWith("221110402")
                    || mm.getCodigoContabil().getContaContabil().startsWith("221210302")
                    || mm.getCodigoContabil().getContaContabil().startsWith("223110502")
                    || mm.getCodigoContabil().getContaContabil().startsWith("223110702")){
                    
                    
                    // Same column rules as the other groups. This list shares no prefix with the
                    // precatório group above, so the two totals never take the same line.
                    switch(contabil.getDescritor().getMesExercicio()){
                        case 1:
                            if(mm.getMovimentoContabil().getNatInicial().equals("D")){
                                precPosteriorAnt += mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
                            }else{
                                precPosteriorAnt += mm.getMovimentoContabil().getSaldoInicialDbl();
                            }
                            break;
                        case 4:
                            precPosteriorQ1 += valor;

                            break;
                        case 8:
                            precPosteriorQ2 += valor;

                            break;
                        case 12:
                            precPosteriorQ3 += valor;

                            break;
                        default:
                            
                            break;
                    }
                }
                
                //Depositos
                if(mm.getCodigoContabil().getContaContabil().startsWith("218810200")
                    || mm.getCodigoContabil().getContaContabil().startsWith("218810300")
                    || mm.getCodigoContabil().getContaContabil().startsWith("218810400")
                    || mm.getCodigoContabil().getContaContabil().startsWith("228810200")
                    || mm.getCodigoContabil().getContaContabil().startsWith("228810300")
                    || mm.getCodigoContabil().getContaContabil().startsWith("228810400")){
                    
                    
                    // Six exact nine-character prefixes, emitted only under their own key.
                    switch(contabil.getDescritor().getMesExercicio()){
                        case 1:
                            if(mm.getMovimentoContabil().getNatInicial().equals("D")){
                                depositoAnt += mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
                            }else{
                                depositoAnt += mm.getMovimentoContabil().getSaldoInicialDbl();
                            }
                            break;
                        case 4:
                            depositoQ1 += valor;

                            break;
                        case 8:
                            depositoQ2 += valor;

                            break;
                        case 12:
                            depositoQ3 += valor;

                            break;
                        default:
                            
                            break;
                    }
                }
                
                //RPNP
                if(mm.getCodigoContabil().getContaContabil().startsWith("631100000")
                    || mm.getCodigoContabil().getContaContabil().startsWith("631200000")){
                    
                    
                    // RPNP sums two prefixes and shares none with restos, which uses a third
                    // prefix from the same leading digits.
                    switch(contabil.getDescritor().getMesExercicio()){
                        case 1:
                            if(mm.getMovimentoContabil().getNatInicial().equals("D")){
                                rpnpAnt += mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
                            }else{
                                rpnpAnt += mm.getMovimentoContabil().getSaldoInicialDbl();
                            }
                            break;
                        case 4:
                            rpnpQ1 += valor;

                            break;
                        case 8:
                            rpnpQ2 += valor;

                            break;
                        case 12:
                            rpnpQ3 += valor;

                            break;
                        default:
                            
                            break;
                    }
                }
                
                //Antecipação de receita
                if(mm.getCodigoContabil().getContaContabil().startsWith("212110205")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212130205")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212140205")
                    || mm.getCodigoContabil().getContaContabil().startsWith("212150205")){
                    
                    
                    // Antecipação takes exactly the four prefixes that the contractual and
                    // demaisDividas tests exclude from their "212" rule, so those lines land here
                    // instead.
                    switch(contabil.getDescritor().getMesExercicio()){
                        case 1:
                            if(mm.getMovimentoContabil().getNatInicial().equals("D")){
                                antecipacaoAnt += mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
                            }else{
                                antecipacaoAnt += mm.getMovimentoContabil().getSaldoInicialDbl();
                            }
                            break;
                        case 4:
                            antecipacaoQ1 += valor;

                            break;
                        case 8:
                            antecipacaoQ2 += valor;

                            break;
                        case 12:
                            antecipacaoQ3 += valor;

                            break;
                        default:
                            
                            break;
                    }
                }
            }
        }        
        
        // Example: mobiliária 100, contratual 200 and precatório 50 give dividaConsolidada 350.
        // caixa 80, haveres 20 and restos 10 give deduções 110, so net debt is 350 - 110 = 240.
        // Outras dívidas is in neither sum.
        double dividaConsolidadaAnt = mobiliariaAnt + contratualAnt + precatorioAnt;
        double deducoesAnt = caixaAnt + haveresAnt + restosAnt;
        double dividaConsolidadaLiquidaAnt = dividaConsolidadaAnt - deducoesAnt;
        // Parcelamento adds tributos, previdenciária and sociais. FGTS is reported under its own
        // key and is not part of this sum.
        double parcelamentoDividaAnt = tributosAnt + previdenciariaAnt + sociaisAnt;
        
        // All 27 seeded keys are written for each column from the matching Ant, Q1, Q2 or Q3
        // variables, so no 0.0 seed survives in these four maps.
        mapC12.put("DividaConsolidada", dividaConsolidadaAnt);
        mapC12.put("DividaMobiliaria", mobiliariaAnt);
        mapC12.put("DividaContratual", contratualAnt);
        mapC12.put("PrecatoriosPosterioresA05052000VencidosENaoPagos", precatorioAnt);
        mapC12.put("OutrasDividas", otrDividasAnt);
        mapC12.put("DeducoesDaDividaConsolidada", deducoesAnt);
        mapC12.put("DisponibilidadeDeCaixaBrutaAnexo02", caixaAnt);
        mapC12.put("DemaisHaveresFinanceiros", haveresAnt);
        mapC12.put("RestosAPagarProcessadosExcetoPrecatorios", restosAnt);
        mapC12.put("DividaConsolidadaLiquida", dividaConsolidadaLiquidaAnt);
        mapC12.put("RGF2ReceitaCorrenteLiquida", rclAnt);
        // With rclAnt 1,000 and the example above: 350 / 1,000 * 100 = 35.00 and 240 / 1,000 * 100
        // = 24.00, each passed through Util.truncarValor with 2.
        mapC12.put("PercentualDaDCSobreARCL", Util.truncarValor((dividaConsolidadaAnt / rclAnt) * 100 ,2));
        mapC12.put("PercentualDaDCLSobreARCL", Util.truncarValor((dividaConsolidadaLiquidaAnt/rclAnt) * 100,2));
        // The limit is 120% of the receita corrente liquida, and the alert is 90% of that limit.
        // rclAnt 1,000 gives 1,200.00 and 1,080.00.
        mapC12.put("LimiteDefinidoPorResolucaoDoSenadoFederal", Util.truncarValor((rclAnt*120)/100,2));
        mapC12.put("LimiteDeAlerta", Util.truncarValor(((rclAnt*120)/100)* 90/100,2));
        mapC12.put("RGF2ParcelamentoERenegociacaoDeDividas", parcelamentoDividaAnt);
        mapC12.put("RGF2ParcelamentoERenegociacaoDeDividasDeTributos", tributosAnt);
        mapC12.put("RGF2ParcelamentoERenegociacaoDeDividasDeContribuicoesSociaisPrevidenciarias", previdenciariaAnt);
        mapC12.put("RGF2ParcelamentoERenegociacaoDeDividasDeContribuicoesSociaisDemaisContribuicoesSociais", sociaisAnt);
        mapC12.put("RGF2ParcelamentoERenegociacaoDeDividasDoFGTS", fgtsAnt);
        mapC12.put("RGF2DemaisDividasContratuais", demaisDividasAnt);
        mapC12.put("PrecatoriosAnterioresA05052000", precAnteriorAnt);
        mapC12.put("PrecatoriosAPartirDe05052000", precPosteriorAnt);
        mapC12.put("InsuficienciaFinanceira", insuficienciaAnt);
        mapC12.put("Depositos", depositoAnt);
        mapC12.put("RPNaoProcessadosDeExerciciosAnteriores", rpnpAnt);
        mapC12.put("AntecipacoesDeReceitaOrcamentaria", antecipacaoAnt);
        
        // Same derivation for the first closing point, using the month-4 closing balances and
        // rclQ1.
        double dividaConsolidadaQ1 = mobiliariaQ1 + contratualQ1 + precatorioQ1;
        double deducoesQ1 = caixaQ1 + haveresQ1 + restosQ1;
        double dividaConsolidadaLiquidaQ1 = dividaConsolidadaQ1 - deducoesQ1;
        double parcelamentoDividaQ1 = tributosQ1 + previdenciariaQ1 + sociaisQ1;
        
        mapC13.put("DividaConsolidada", dividaConsolidadaQ1);
        mapC13.put("DividaMobiliaria", mobiliariaQ1);
        mapC13.put("DividaContratual", contratualQ1);
        mapC13.put("PrecatoriosPosterioresA05052000VencidosENaoPagos", precatorioQ1);
        mapC13.put("OutrasDividas", otrDividasQ1);
        mapC13.put("DeducoesDaDividaConsolidada", deducoesQ1);
        mapC13.put("DisponibilidadeDeCaixaBrutaAnexo02", caixaQ1);
        mapC13.put("DemaisHaveresFinanceiros", haveresQ1);
        mapC13.put("RestosAPagarProcessadosExcetoPrecatorios", restosQ1);
        mapC13.put("DividaConsolidadaLiquida", dividaConsolidadaLiquidaQ1);
        mapC13.put("RGF2ReceitaCorrenteLiquida", rclQ1);
        mapC13.put("PercentualDaDCSobreARCL", Util.truncarValor((dividaConsolidadaQ1 / rclQ1) * 100 ,2));
        mapC13.put("PercentualDaDCLSobreARCL", Util.truncarValor((dividaConsolidadaLiquidaQ1/rclQ1) * 100,2));
        mapC13.put("LimiteDefinidoPorResolucaoDoSenadoFederal", Util.truncarValor((rclQ1 * 120)/100,2));
        mapC13.put("LimiteDeAlerta", Util.truncarValor(((rclQ1*120)/100)* 90/100,2));
        mapC13.put("RGF2ParcelamentoERenegociacaoDeDividas", parcelamentoDividaQ1);
        mapC13.put("RGF2ParcelamentoERenegociacaoDeDividasDeTributos", tributosQ1);
        mapC13.put("RGF2ParcelamentoERenegociacaoDeDividasDeContribuicoesSociaisPrevidenciarias", previdenciariaQ1);
        mapC13.put("RGF2ParcelamentoERenegociacaoDeDividasDeContribuicoesSociaisDemaisContribuicoesSociais", sociaisQ1);
        mapC13.put("RGF2ParcelamentoERenegociacaoDeDividasDoFGTS", fgtsQ1);
        mapC13.put("RGF2DemaisDividasContratuais", demaisDividasQ1);
        mapC13.put("PrecatoriosAnterioresA05052000", precAnteriorQ1);
        mapC13.put("PrecatoriosAPartirDe05052000", precPosteriorQ1);
        mapC13.put("InsuficienciaFinanceira", insuficienciaQ1);
        mapC13.put("Depositos", depositoQ1);
        mapC13.put("RPNaoProcessadosDeExerciciosAnteriores", rpnpQ1);
        mapC13.put("AntecipacoesDeReceitaOrcamentaria", antecipacaoQ1);
        
        // Same derivation using the month-8 closing balances and rclQ2, which is set only when
        // quad is 8 or 12.
        double dividaConsolidadaQ2 = mobiliariaQ2 + contratualQ2 + precatorioQ2;
        double deducoesQ2 = caixaQ2 + haveresQ2 + restosQ2;
        double dividaConsolidadaLiquidaQ2 = dividaConsolidadaQ2 - deducoesQ2;
        double parcelamentoDividaQ2 = tributosQ2 + previdenciariaQ2 + sociaisQ2;
        
        mapC14.put("DividaConsolidada", dividaConsolidadaQ2);
        mapC14.put("DividaMobiliaria", mobiliariaQ2);
        mapC14.put("DividaContratual", contratualQ2);
        mapC14.put("PrecatoriosPosterioresA05052000VencidosENaoPagos", precatorioQ2);
        mapC14.put("OutrasDividas", otrDividasQ2);
        mapC14.put("DeducoesDaDividaConsolidada", deducoesQ2);
        mapC14.put("DisponibilidadeDeCaixaBrutaAnexo02", caixaQ2);
        mapC14.put("DemaisHaveresFinanceiros", haveresQ2);
        mapC14.put("RestosAPagarProcessadosExcetoPrecatorios", restosQ2);
        mapC14.put("DividaConsolidadaLiquida", dividaConsolidadaLiquidaQ2);
        mapC14.put("RGF2ReceitaCorrenteLiquida", rclQ2);
        mapC14.put("PercentualDaDCSobreARCL", Util.truncarValor((dividaConsolidadaQ2 / rclQ2) * 100 ,2));
        mapC14.put("PercentualDaDCLSobreARCL", Util.truncarValor((dividaConsolidadaLiquidaQ2/rclQ2) * 100,2));
        mapC14.put("LimiteDefinidoPorResolucaoDoSenadoFederal", Util.truncarValor((rclQ2 * 120)/100,2));
        mapC14.put("LimiteDeAlerta", Util.truncarValor(((rclQ2*120)/100)* 90/100,2));
        mapC14.put("RGF2ParcelamentoERenegociacaoDeDividas", parcelamentoDividaQ2);
        mapC14.put("RGF2ParcelamentoERenegociacaoDeDividasDeTributos", tributosQ2);
        mapC14.put("RGF2ParcelamentoERenegociacaoDeDividasDeContribuicoesSociaisPrevidenciarias", previdenciariaQ2);
        mapC14.put("RGF2ParcelamentoERenegociacaoDeDividasDeContribuicoesSociaisDemaisContribuicoesSociais", sociaisQ2);
        mapC14.put("RGF2ParcelamentoERenegociacaoDeDividasDoFGTS", fgtsQ2);
        mapC14.put("RGF2DemaisDividasContratuais", demaisDividasQ2);
        mapC14.put("PrecatoriosAnterioresA05052000", precAnteriorQ2);
        mapC14.put("PrecatoriosAPartirDe05052000", precPosteriorQ2);
        mapC14.put("InsuficienciaFinanceira", insuficienciaQ2);
        mapC14.put("Depositos", depositoQ2);
        mapC14.put("RPNaoProcessadosDeExerciciosAnteriores", rpnpQ2);
        mapC14.put("AntecipacoesDeReceitaOrcamentaria", antecipacaoQ2);
        
        // Same derivation using the month-12 closing balances and rclQ3, which is set only when
        // quad is 12.
        double dividaConsolidadaQ3 = mobiliariaQ3 + contratualQ3 + precatorioQ3;
        double deducoesQ3 = caixaQ3 + haveresQ3 + restosQ3;
        double dividaConsolidadaLiquidaQ3 = dividaConsolidadaQ3 - deducoesQ3;
        double parcelamentoDividaQ3 = tributosQ3 + previdenciariaQ3 + sociaisQ3;
        
        mapC15.put("DividaConsolidada", dividaConsolidadaQ3);
        mapC15.put("DividaMobiliaria", mobiliariaQ3);
        mapC15.put("DividaContratual", contratualQ3);
        mapC15.put("PrecatoriosPosterioresA05052000VencidosENaoPagos", precatorioQ3);
        mapC15.put("OutrasDividas", otrDividasQ3);
        mapC15.put("DeducoesDaDividaConsolidada", deducoesQ3);
        mapC15.put("DisponibilidadeDeCaixaBrutaAnexo02", caixaQ3);
        mapC15.put("DemaisHaveresFinanceiros", haveresQ3);
        mapC15.put("RestosAPagarProcessadosExcetoPrecatorios", restosQ3);
        mapC15.put("DividaConsolidadaLiquida", dividaConsolidadaLiquidaQ3);
        mapC15.put("RGF2ReceitaCorrenteLiquida", rclQ3);
        mapC15.put("PercentualDaDCSobreARCL", Util.truncarValor((dividaConsolidadaQ3 / rclQ3) * 100 ,2));
        mapC15.put("PercentualDaDCLSobreARCL", Util.truncarValor((dividaConsolidadaLiquidaQ3/rclQ3) * 100,2));
        mapC15.put("LimiteDefinidoPorResolucaoDoSenadoFederal", Util.truncarValor((rclQ3 * 120)/100,2));
        mapC15.put("LimiteDeAlerta", Util.truncarValor(((rclQ3*120)/100)* 90/100,2));
        mapC15.put("RGF2ParcelamentoERenegociacaoDeDividas", parcelamentoDividaQ3);
        mapC15.put("RGF2ParcelamentoERenegociacaoDeDividasDeTributos", tributosQ3);
        mapC15.put("RGF2ParcelamentoERenegociacaoDeDividasDeContribuicoesSociaisPrevidenciarias", previdenciariaQ3);
        mapC15.put("RGF2ParcelamentoERenegociacaoDeDividasDeContribuicoesSociaisDemaisContribuicoesSociais", sociaisQ3);
        mapC15.put("RGF2ParcelamentoERenegociacaoDeDividasDoFGTS", fgtsQ3);
        mapC15.put("RGF2DemaisDividasContratuais", demaisDividasQ3);
        mapC15.put("PrecatoriosAnterioresA05052000", precAnteriorQ3);
        mapC15.put("PrecatoriosAPartirDe05052000", precPosteriorQ3);
        mapC15.put("InsuficienciaFinanceira", insuficienciaQ3);
        mapC15.put("Depositos", depositoQ3);
        mapC15.put("RPNaoProcessadosDeExerciciosAnteriores", rpnpQ3);
        mapC15.put("AntecipacoesDeReceitaOrcamentaria", antecipacaoQ3);

        
        // Four contexts on one axis, one per column, numbered 12 to 15 so they follow the C0011
        // context that preencherDespesaPessoal added.
        List listC12 = new LinkedList(mapC12.entrySet());
        preencherLista(listC12,"C0012");
        contexts.add(criarContext("dallelix-dim:ComparativoSaldoDividaAxis", "dallelix-dim:SaldoExercicioAnteriorMember", 12));
        
        List listC13 = new LinkedList(mapC13.entrySet());
        preencherLista(listC13,"C0013");
        contexts.add(criarContext("dallelix-dim:ComparativoSaldoDividaAxis", "dallelix-dim:SaldoExercicioAtePrimeiroQuadrimestreMember", 13));
        
        List listC14 = new LinkedList(mapC14.entrySet());
        preencherLista(listC14,"C0014");
        contexts.add(criarContext("dallelix-dim:ComparativoSaldoDividaAxis", "dallelix-dim:SaldoExercicioAteSegundoQuadrimestreMember", 14));
        
        List listC15 = new LinkedList(mapC15.entrySet());
        preencherLista(listC15,"C0015");
        contexts.add(criarContext("dallelix-dim:ComparativoSaldoDividaAxis", "dallelix-dim:SaldoExercicioAteTerceiroQuadrimestreMember", 15));
        
    }
    
    /**
     * Adds one DallelixCor per map entry to the shared dallelixCors list, tagged with the given
     * context id. Values are formatted with parseDoubleToXML.
     */
    private void preencherLista(List lista, String context){
        // Walks the list in the order it was copied from the HashMap's entry set, which follows
        // hash iteration, not insertion. Every entry becomes one DallelixCor; zero values are not
        // skipped, which is why seeded 0.0 keys still appear.
        Iterator it = lista.iterator();
        
        while(it.hasNext()){
            Map.Entry entry = (Map.Entry) it.next();
            
            String domain = entry.getKey().toString();
            // The key's toString() is used as the fact name. Util.extrairDouble converts the map
            // value before Util.parseDoubleToXML renders it as text.
            String value = Util.parseDoubleToXML(Util.extrairDouble(entry.getValue()));
            
            // The context argument, e.g. "C0012", is stored on every fact made from this list.
            dallelixCors.add(new DallelixCor(domain, value, context));
        }
    }
    
    /**
     * Seed for C0001 and C0002: nine keys at 0.0. It returns a raw Map, which the callers assign
     * to Map<String,Double> variables.
     */
    private Map getMapC1C2(){
       Map<String,Double> map = new HashMap<>(); 
        map.put("DespesaComPessoalBruta", 0.0);
        map.put("DespesaComPessoalAtivoBruta", 0.0);
        map.put("DespesaComPessoalInativoEPensionistasBruta", 0.0);
        map.put("DespesaComPessoalNaoComputada", 0.0);
        map.put("DespesaComPessoalNaoComputadaIndenizacaoDemissaoVoluntaria", 0.0);
        map.put("DespesaComPessoalNaoComputadaDecisaoJudicialPeriodoAnteriorAoDaApuracao", 0.0);
        map.put("DespesaComPessoalNaoComputadaExerciciosAnterioresAoPeriodoDaApuracao", 0.0);
        map.put("DespesaComPessoalNaoComputadaInativosEPensionistasComRecursosVinculados", 0.0);
        map.put("DespesaComPessoalLiquida", 0.0);
        return map; 
    }
    
    /**
     * Single-key seed for C0003, whose value preencherDespesaPessoal later sets to the net
     * personnel expense.
     */
    private Map getMapC3(){
       Map<String,Double> map = new HashMap<>(); 
        map.put("DespesaComPessoalTotal", 0.0);
        return map; 
    }
    
    /**
     * Four-key seed shared by the C0004 amounts and the C0005 factors. mapC4 has all four keys
     * written; mapC5 has only the three limit keys written.
     */
    private Map getMapC4C5(){
       Map<String,Double> map = new HashMap<>(); 
        map.put("ReceitaCorrenteLiquidaLimiteLegal", 0.0);
        map.put("LimiteMaximoDespesaComPessoalTotal", 0.0);
        map.put("LimitePrudencialDespesaComPessoalTotal", 0.0);
        map.put("LimiteDeAlertaDespesaComPessoalTotal", 0.0);
        return map; 
    }
    
    /**
     * Three-key seed used to build four separate maps, for C0006 to C0009.
     */
    private Map getMapC6C7C8C9(){
        Map<String,Double> map = new HashMap<>(); 
        map.put("TotalGarantiasConcedidas", 0.0);
        map.put("GarantiasConcedidasInternas", 0.0);
        map.put("GarantiasInternasOutrasGarantiasNosTermosDaLRF", 0.0);
    return map;
    }
    
    /**
     * Three-key seed used to build two separate maps, for C0010 and C0011.
     */
    private Map getMapC10C11(){
       Map<String,Double> map = new HashMap<>(); 
        
        map.put("OperacoesDeCreditoContratual", 0.0);
        map.put("OperacoesDeCreditoContratualInterna", 0.0);
        map.put("RGF4OperacoesDeCreditoTotal", 0.0);
        
        return map; 
    }
    
    /**
     * Seed of 27 keys for the four debt columns. preencherDividaConsolidada writes every one of
     * them for each column.
     */
    private Map getMapC12C13C14C15(){
       Map<String,Double> map = new HashMap<>(); 
        
        map.put("DividaConsolidada", 0.0);
        map.put("DividaMobiliaria", 0.0);
        map.put("DividaContratual", 0.0);
        map.put("PrecatoriosPosterioresA05052000VencidosENaoPagos", 0.0);
        map.put("OutrasDividas", 0.0);
        map.put("DeducoesDaDividaConsolidada", 0.0);
        map.put("DisponibilidadeDeCaixaBrutaAnexo02", 0.0);
        map.put("DemaisHaveresFinanceiros", 0.0);
        map.put("RestosAPagarProcessadosExcetoPrecatorios", 0.0);
        map.put("DividaConsolidadaLiquida", 0.0);
        map.put("RGF2ReceitaCorrenteLiquida", 0.0);
        map.put("PercentualDaDCSobreARCL", 0.0);
        map.put("PercentualDaDCLSobreARCL", 0.0);
        map.put("LimiteDefinidoPorResolucaoDoSenadoFederal", 0.0);
        map.put("LimiteDeAlerta", 0.0);
        map.put("RGF2ParcelamentoERenegociacaoDeDividas", 0.0);
        map.put("RGF2ParcelamentoERenegociacaoDeDividasDeTributos", 0.0);
        map.put("RGF2ParcelamentoERenegociacaoDeDividasDeContribuicoesSociaisPrevidenciarias", 0.0);
        map.put("RGF2ParcelamentoERenegociacaoDeDividasDeContribuicoesSociaisDemaisContribuicoesSociais", 0.0);
        map.put("RGF2ParcelamentoERenegociacaoDeDividasDoFGTS", 0.0);
        map.put("RGF2DemaisDividasContratuais", 0.0);
        map.put("PrecatoriosAnterioresA05052000", 0.0);
        map.put("PrecatoriosAPartirDe05052000", 0.0);
        map.put("InsuficienciaFinanceira", 0.0);
        map.put("Depositos", 0.0);
        map.put("RPNaoProcessadosDeExerciciosAnteriores", 0.0);
        map.put("AntecipacoesDeReceitaOrcamentaria", 0.0);
        
        return map; 
    }
    
    public List<ContaCorrente> getContasCorrentes() {
        return contasCorrentes;
    }

    public void setContasCorrentes(List<ContaCorrente> contasCorrentes) {
        this.contasCorrentes = contasCorrentes;
    }

    /**
     * Returns the list getGestaoFiscal fills, not a copy. It is empty until that method has run
     * and grows with each later run.
     */
    public List<Context> getContexts() {
        return contexts;
    }

}
